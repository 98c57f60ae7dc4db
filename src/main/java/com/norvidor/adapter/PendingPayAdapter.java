/*
 * Shows unpaid appraisal orders, relying on MyAppraisalAdapter for the listener field and
 * showDialog. When an order's isgone flag is set, its row shows only the bottom layout. Otherwise
 * the row shows a circular product thumbnail, the memo text for memo type 1, a service icon, the
 * service name and the price. It also shows a delete icon that calls showDialog and a pay button
 * that passes the order to listener.skipUp.
 */
package com.norvidor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvidor.R;
import com.norvidor.bean.orders.OrderBean;
import com.norvidor.utils.AppConstants;
import com.norvidor.utils.ImageOptions;
import com.norvidor.utils.NumberUtil;
import com.norvidor.utils.TextUtil;

public class PendingPayAdapter extends MyAppraisalAdapter<OrderBean.OrderListBean> {

    public PendingPayAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null ;
        if (convertView == null) {
            holder = new ViewHolder() ;
            convertView = LayoutInflater.from(context).inflate(R.layout.item_pending_payment, null) ;
            // The tag is set before the fields are filled; this works because the tag holds the
            // same ViewHolder object that the following lookups complete.
            convertView.setTag(holder);

            holder.image = (ImageView) convertView.findViewById(R.id.item_pending_pay_img) ;
            holder.content = (TextView) convertView.findViewById(R.id.item_pending_pay_content) ;
            holder.type = (TextView) convertView.findViewById(R.id.item_pending_pay_type) ;
            holder.money = (TextView) convertView.findViewById(R.id.item_pending_pay_money) ;
            holder.icon = (ImageView) convertView.findViewById(R.id.item_pending_pay_icon) ;
            holder.deleteImage = (ImageView) convertView.findViewById(R.id.item_pending_pay_del) ;
            holder.updateButton = (TextView) convertView.findViewById(R.id.item_pending_pay_uptate_bt);
            holder.button = (TextView) convertView.findViewById(R.id.item_pending_pay_bt) ;
            holder.showLayout = (LinearLayout) convertView.findViewById(R.id.item_pending_pay_show_layout) ;
            holder.bottomLayout = (RelativeLayout) convertView.findViewById(R.id.item_pending_pay_bottom_layout) ;
        }else{
            holder = (ViewHolder) convertView.getTag() ;
        }

        final OrderBean.OrderListBean appraisalBean = getItem(position) ;
        // When isgone is true, bottomLayout is shown and showLayout hidden; when false, the
        // reverse. Both visibilities are set in each branch, so a recycled row never shows both.
        if (appraisalBean.isIsgone()) {
            holder.bottomLayout.setVisibility(View.VISIBLE) ;
            holder.showLayout.setVisibility(View.GONE);
        }else{
            holder.bottomLayout.setVisibility(View.GONE) ;
            holder.showLayout.setVisibility(View.VISIBLE);

            // 图片
            String imageId = AppConstants.ImagePrefix + appraisalBean.getProd_thumb() ;
            displayCircleImageWithOptions(holder.image, imageId, ImageOptions.circleImageOption()) ;

            // 内容
            if (NumberUtil.parseInt(appraisalBean.getMemo_type()) == 1) {
                holder.content.setText(TextUtil.ToDBC(appraisalBean.getMemo())) ;
            }else{
                holder.content.setText("") ;
            }

            // 鉴定订单服务类型图标
            if(!TextUtil.isEmpty(appraisalBean.getService_id()) && appraisalBean.getService_id().equals("1")){
                holder.icon.setImageResource(R.drawable.order_speed);
            }else if(!TextUtil.isEmpty(appraisalBean.getService_id()) && appraisalBean.getService_id().equals("2")){
                holder.icon.setImageResource(R.drawable.order_online);
            }else if(!TextUtil.isEmpty(appraisalBean.getService_id()) && appraisalBean.getService_id().equals("3")){
                holder.icon.setImageResource(R.drawable.icon_order_ordered);
            }else if(!TextUtil.isEmpty(appraisalBean.getService_id()) && appraisalBean.getService_id().equals("4")){
                holder.icon.setImageResource(R.drawable.icon_order_door);
            }else{
                holder.icon.setImageDrawable(null);
            }

            // 服务类型和价格,服务类型
            holder.money.setTextColor(0xFFF27152);
            holder.type.setText(appraisalBean.getService_name());
            // The amount is divided by 100.0 before display, so "1250" shows as "¥12.5"; the
            // result is a double, so "1200" shows as "¥12.0".
            holder.money.setText("¥" + (NumberUtil.parseFloat(appraisalBean.getMoney()) / 100.0)) ;

            // The click listeners are replaced on every bind and capture this row's position and
            // order, so taps refer to the item currently shown.
            holder.deleteImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDialog(position, appraisalBean) ;
                }
            });

            // 立即支付
            holder.button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // listener is inherited and may be null, in which case the pay tap does
                    // nothing.
                    if (listener != null) {
                        listener.skipUp(appraisalBean) ;
                    }
                }
            });

        }

        return convertView;
    }

    class ViewHolder{
        ImageView image,icon,deleteImage;
        TextView content,type,money,button,updateButton;
        LinearLayout showLayout;
        RelativeLayout bottomLayout;
    }
}
