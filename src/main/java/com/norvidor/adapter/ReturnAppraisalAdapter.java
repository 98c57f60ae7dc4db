/*
 * Binds appraisal order items into a recycled row. A flagged item shows only the bottom layout;
 * others show product image, memo text, service icon, service name, price and status, plus an
 * action button for some services. The action button reports the tapped item to an
 * OnAdapterActionListener set through setOnAdapterListener. The delete icon calls showDialog from
 * the base adapter with the row's position and item.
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
import com.norvidor.listener.OnAdapterActionListener;
import com.norvidor.utils.AppConstants;
import com.norvidor.utils.ImageOptions;
import com.norvidor.utils.NumberUtil;
import com.norvidor.utils.TextUtil;

/**
 * 
 * <返回鉴定详情列表>adapter
 */
public class ReturnAppraisalAdapter extends MyAppraisalAdapter<OrderBean.OrderListBean> {
	/**
	 * Receives the tapped item when the action button is pressed; it stays null until set, and
	 * taps then do nothing.
	 */
	private OnAdapterActionListener<OrderBean.OrderListBean> onAdapterListener;

	public ReturnAppraisalAdapter(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_return_appraisal, null);
			viewHolder.productImage = (ImageView) convertView
					.findViewById(R.id.item_return_next_img);// 展示图片
			viewHolder.contentText = (TextView) convertView
					.findViewById(R.id.item_return_next_content);// 展示文字
			viewHolder.typeText = (TextView) convertView
					.findViewById(R.id.item_return_next_type);// 鉴定类型
			viewHolder.moneyText = (TextView) convertView
					.findViewById(R.id.item_return_next_money);// 鉴定费用
			viewHolder.serviceIcon = (ImageView) convertView.findViewById(R.id.item_return_next_icon);// 鉴定服务
			viewHolder.deleteIcon = (ImageView) convertView.findViewById(R.id.item_return_del);// 删除
			viewHolder.completedButton = (TextView) convertView
					.findViewById(R.id.item_completed_next_bt);// 完成鉴定
			viewHolder.timeoutText = (TextView) convertView.findViewById(R.id.item_return_next_timeout);// 鉴定状态提示
			viewHolder.actionButton = (TextView) convertView.findViewById(R.id.item_return_next_bt);// 最下面按钮
			viewHolder.contentLayout = (LinearLayout) convertView.findViewById(R.id.item_return_show_layout);
			viewHolder.bottomLayout = (RelativeLayout) convertView.findViewById(R.id.item_return_bottom_layout);
			viewHolder.actionBar = convertView.findViewById(R.id.item_return_appraosal_bottom_lin);
			viewHolder.actionLayout = (RelativeLayout) convertView.findViewById(R.id.item_return_appraosal_bottom_action_layout);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		final OrderBean.OrderListBean bean = getItem(position);
		// A flagged item shows the bottom layout in place of the content layout; both branches set
		// both layouts so recycled rows switch cleanly.
		if(bean.isIsgone()){
			viewHolder.bottomLayout.setVisibility(View.VISIBLE);
			viewHolder.contentLayout.setVisibility(View.GONE);
		}else {
			viewHolder.bottomLayout.setVisibility(View.GONE);
			viewHolder.contentLayout.setVisibility(View.VISIBLE);
			displayCircleImageWithOptions(viewHolder.productImage,
					AppConstants.ImagePrefix + bean.getProd_thumb(), ImageOptions.circleImageOption());// 商品图片
			// Memo text is shown only when memo_type parses to 1; otherwise the text is cleared so
			// a recycled row does not show an earlier memo.
			int type = NumberUtil.parseInt(bean.getMemo_type());
			if ( type == 1 ) {
				viewHolder.contentText.setText(TextUtil.ToDBC(bean.getMemo()));// 商品文字介绍
			} else {
				viewHolder.contentText.setText("");
			}
			// Service ids "1" to "4" each select an icon; an empty or other id clears the image so
			// a recycled row loses its old icon.
			if (!TextUtil.isEmpty(bean.getService_id()) && bean.getService_id().equals("1")) {// 服务类型图标
				viewHolder.serviceIcon.setImageResource(R.drawable.order_speed);
			} else if (!TextUtil.isEmpty(bean.getService_id()) && bean.getService_id().equals("2")) {
				viewHolder.serviceIcon.setImageResource(R.drawable.order_online);
			} else if (!TextUtil.isEmpty(bean.getService_id()) && bean.getService_id().equals("3")) {
				viewHolder.serviceIcon.setImageResource(R.drawable.icon_order_ordered);
			} else if (!TextUtil.isEmpty(bean.getService_id()) && bean.getService_id().equals("4")) {
				viewHolder.serviceIcon.setImageResource(R.drawable.icon_order_door);
			} else {
				viewHolder.serviceIcon.setImageDrawable(null);
			}
			viewHolder.moneyText.setTextColor(0xfff27152);
			// The action bar, its layout and its button show only for service ids "1" and "2";
			// every other case, including an empty id, hides all three.
			if (!TextUtil.isEmpty(bean.getService_id())) {
				if (bean.getService_id().equals("1") || bean.getService_id().equals("2")) {
					viewHolder.actionBar.setVisibility(View.VISIBLE);
					viewHolder.actionLayout.setVisibility(View.VISIBLE);
					viewHolder.actionButton.setVisibility(View.VISIBLE);
					// A new listener is set on each bind so it captures this row's position and
					// item.
					viewHolder.actionButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if(onAdapterListener != null){
								onAdapterListener.itemOnCilck(position, bean);
							}
						}
					});
				}else {
					viewHolder.actionBar.setVisibility(View.GONE);
					viewHolder.actionLayout.setVisibility(View.GONE);
					viewHolder.actionButton.setVisibility(View.GONE);
				}
			}else {
				viewHolder.actionBar.setVisibility(View.GONE);
				viewHolder.actionLayout.setVisibility(View.GONE);
				viewHolder.actionButton.setVisibility(View.GONE);
			}

			viewHolder.typeText.setText(bean.getService_name());// 鉴定类型名称

			// Money is treated as cents: "2500" gives 25.0, shown as ¥25.0.
			viewHolder.moneyText.setText("¥"
					+ NumberUtil.parseFloat(bean.getMoney()) / 100.0);// 鉴定需要钱

			viewHolder.timeoutText.setText(bean.getStatus_memo());// 鉴定状态提示
			// Rebound on every bind so the dialog receives the current row's position and item.
			viewHolder.deleteIcon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showDialog(position, bean);
				}
			});
		}
		return convertView;
	}

	/**
	 * A null argument is ignored, so once a listener is set this method cannot clear it.
	 */
	public void setOnAdapterListener(OnAdapterActionListener<OrderBean.OrderListBean> onAdapterListener) {
		if(onAdapterListener != null){
			this.onAdapterListener = onAdapterListener;
		}
	}

	class ViewHolder {
		ImageView productImage;// 展示图片
		TextView contentText;// 展示文字
		TextView typeText;// 鉴定类型
		TextView moneyText; // 鉴定费用
		ImageView serviceIcon;// 鉴定服务
		ImageView deleteIcon;// 删除
		TextView completedButton;// 完成鉴定
		TextView timeoutText;// 鉴定状态提示
		TextView actionButton;// 最下面按钮
		LinearLayout contentLayout;
		RelativeLayout bottomLayout;
		RelativeLayout actionLayout;
		View actionBar;
	}
}
