/*
 * Builds the list rows for completed appraisal orders, reusing each row's views through a
 * ViewHolder kept in the row's tag. When an order's isgone flag is set, only the bottom layout is
 * shown. Otherwise the row is filled with the product image, memo, service badge, type and price.
 * Orders with service id "1" or "2" also get a verdict tag, a comment button, a privacy toggle and
 * a next button. Taps on these are passed to two optional listeners installed through the setters,
 * and the delete icon hands the row to showDialog.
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
import android.widget.ToggleButton;

import com.norvidor.R;
import com.norvidor.bean.orders.OrderBean;
import com.norvidor.listener.OnAdapterActionListener;
import com.norvidor.utils.AppConstants;
import com.norvidor.utils.ImageOptions;
import com.norvidor.utils.NumberUtil;
import com.norvidor.utils.TextUtil;

/**
 * 鉴定单 -- 已完成适配器类
 */
public class CompletedAppraisalAdapter extends MyAppraisalAdapter<OrderBean.OrderListBean> {

    /**
     * Receives next-button taps with action code 1 and comment-button taps with code 2; while it
     * is null those taps do nothing.
     */
    private OnAdapterActionListener<OrderBean.OrderListBean> onAdapterListener;
    /**
     * Receives the privacy toggle's new state together with the row's position and order; while it
     * is null toggling only changes the button.
     */
    private onSwitchListener switchListener;

    /**
     * Stores the context that getView later uses to inflate rows.
     */
    public CompletedAppraisalAdapter(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Because rows are recycled, every view a branch can change must be set again on each bind, or
     * a reused row keeps the previous order's text, visibility or listener.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // The row is inflated once per new row and its views are looked up once; later binds
            // reuse the same holder from the tag.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_completed, null);
            holder.image = (ImageView) convertView.findViewById(R.id.item_completed_img);
            holder.content = (TextView) convertView.findViewById(R.id.item_completed_content);
            holder.type = (TextView) convertView.findViewById(R.id.item_completed_type);
            holder.money = (TextView) convertView.findViewById(R.id.item_completed_money);
            holder.icon = (ImageView) convertView.findViewById(R.id.item_completed_icon);
            holder.commentButton = (TextView) convertView.findViewById(R.id.item_completed_comment_bt);
            holder.nextButton = (TextView) convertView.findViewById(R.id.item_completed_next_bt);
            holder.result = (TextView) convertView.findViewById(R.id.item_completed_result);
            holder.switchButton = (ToggleButton) convertView.findViewById(R.id.item_completed_switch);
            holder.delete = (ImageView) convertView.findViewById(R.id.item_completed_del);
            holder.showLayout = (LinearLayout) convertView.findViewById(R.id.item_completed_show_layout);
            holder.bottomLayout = (RelativeLayout) convertView.findViewById(R.id.item_completed_bottom_layout);
            holder.actionBottomLayout = (RelativeLayout)convertView.findViewById(R.id.item_completed_action_bottom_layout);
            holder.actionBottomLinear = convertView.findViewById(R.id.item_completed_action_bottom_lin);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final OrderBean.OrderListBean item = getItem(position);

        // With the flag set, only the visibility of the two layouts changes and nothing else in
        // the row is rebound.
        if (item.isIsgone()) {
            holder.bottomLayout.setVisibility(View.VISIBLE);
            holder.showLayout.setVisibility(View.GONE);
        } else {
            holder.bottomLayout.setVisibility(View.GONE);
            holder.showLayout.setVisibility(View.VISIBLE);

            displayCircleImageWithOptions(holder.image, AppConstants.ImagePrefix+item.getProd_thumb(), ImageOptions.circleImageOption());
            // The memo text is shown only when memo_type parses to 1; otherwise it is cleared.
            int type = NumberUtil.parseInt(item.getMemo_type());
            if (type == 1) {
                holder.content.setText(TextUtil.ToDBC(item.getMemo()));
            } else {
                holder.content.setText("");
            }
            // Service ids "1" to "4" each pick a badge icon; other ids clear the icon.
            if (!TextUtil.isEmpty(item.getService_id()) && item.getService_id().equals("1")) {
                holder.icon.setImageResource(R.drawable.order_speed);
            } else if (!TextUtil.isEmpty(item.getService_id()) && item.getService_id().equals("2")) {
                holder.icon.setImageResource(R.drawable.order_online);
            } else if (!TextUtil.isEmpty(item.getService_id()) && item.getService_id().equals("3")) {
                holder.icon.setImageResource(R.drawable.icon_order_ordered);
            }else if (!TextUtil.isEmpty(item.getService_id()) && item.getService_id().equals("4")) {
                holder.icon.setImageResource(R.drawable.icon_order_door);
            } else {
                holder.icon.setImageDrawable(null);
            }
            // The price colour is set on every bind, whatever the service id.
            holder.money.setTextColor(0xfff27152);
            holder.type.setText(item.getService_name());

            // The listener is replaced on each bind so that a recycled row deletes its current
            // order and not the one it showed earlier.
            holder.delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDialog(position, item);
                }
            });
            // The stored amount is divided by 100 and printed as a double, so "1250" shows "¥12.5"
            // and "1200" shows "¥12.0".
            double money = NumberUtil.parseFloat(item.getMoney()) / 100.0;
            holder.money.setText("¥" + money);
            // An empty service id hides the whole action area, the same way any id other than "1"
            // or "2" does below.
            if(!TextUtil.isEmpty(item.getService_id())){
                // All action views are made visible first; the verdict tag may then be set
                // invisible again when there is no result.
                if(item.getService_id().equals("1") || item.getService_id().equals("2")){
                    holder.nextButton.setVisibility(View.VISIBLE);
                    holder.commentButton.setVisibility(View.VISIBLE);
                    holder.switchButton.setVisibility(View.VISIBLE);
                    holder.result.setVisibility(View.VISIBLE);
                    holder.actionBottomLayout.setVisibility(View.VISIBLE);
                    holder.actionBottomLinear.setVisibility(View.VISIBLE);

                        // "1" shows true, "0" shows false, and any other non-empty value shows
                        // doubt; an empty result hides the tag.
                        if (!TextUtil.isEmpty(item.getVerify_result())) {
                            if (item.getVerify_result().equals("1")) {
                                holder.result.setText("真");
                                holder.result.setTextColor(0xfff17252);
                                holder.result.setBackgroundResource(R.drawable.completed_result_true_bg);
                            } else if (item.getVerify_result().equals("0")) {
                                holder.result.setText("假");
                                holder.result.setTextColor(0xff74cdd3);
                                holder.result.setBackgroundResource(R.drawable.completed_result_false_bg);
                            } else {
                                holder.result.setText("疑");
                                holder.result.setTextColor(0xfff8bd00);
                                holder.result.setBackgroundResource(R.drawable.completed_result_doubt_bg);
                            }
                        } else {
                            // INVISIBLE rather than GONE keeps the tag's space in the layout.
                            holder.result.setVisibility(View.INVISIBLE);
                        }

                        // An empty is_remark or "0" shows the comment button; any other value,
                        // such as "1", hides it.
                        if (!TextUtil.isEmpty(item.getIs_remark()) && !"0".equals(item.getIs_remark())) {
                            holder.commentButton.setVisibility(View.GONE);
                        } else {
                            holder.commentButton.setVisibility(View.VISIBLE);
                        }   

                        // "0" or an empty value unchecks the toggle and "1" checks it; any other
                        // non-empty value leaves the checked state unchanged from the last bind.
                        if (!TextUtil.isEmpty(item.getPrivacy_set())) {
                            if (item.getPrivacy_set().equals("0")) {
                                holder.switchButton.setChecked(false);
                            } else if (item.getPrivacy_set().equals("1")) {
                                holder.switchButton.setChecked(true);
                            }
                        } else {
                            holder.switchButton.setChecked(false);
                        }
                        // isChecked is read inside the click handler, after the ToggleButton has
                        // already flipped, so the listener gets the new state.
                        holder.switchButton.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                if (holder.switchButton.isChecked()) {
                                    if (switchListener != null) {
                                        switchListener.onSwitch(true, position, item);
                                    }
                                } else {
                                    if (switchListener != null) {
                                        switchListener.onSwitch(false, position, item);
                                    }
                                }
                            }
                        });

                    // The next-button listener is attached only for service ids "1" and "2"; other
                    // rows hide the button instead.
                    holder.nextButton.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if (onAdapterListener != null) {
                                onAdapterListener.itemOnCilck(position, item, 1);
                            }
                        }
                    });
                }else{
                    // The verdict tag keeps its space as INVISIBLE while the other action views
                    // collapse.
                    holder.actionBottomLinear.setVisibility(View.GONE);
                    holder.actionBottomLayout.setVisibility(View.GONE);
                    holder.nextButton.setVisibility(View.GONE);
                    holder.commentButton.setVisibility(View.GONE);
                    holder.switchButton.setVisibility(View.GONE);
                    holder.result.setVisibility(View.INVISIBLE);
                }
            }else{
                holder.actionBottomLinear.setVisibility(View.GONE);
                holder.actionBottomLayout.setVisibility(View.GONE);
                holder.nextButton.setVisibility(View.GONE);
                holder.commentButton.setVisibility(View.GONE);
                holder.switchButton.setVisibility(View.GONE);
                holder.result.setVisibility(View.INVISIBLE);
            }

            // This listener is attached for every row that shows content, but the button is only
            // visible for service ids "1" and "2".
            holder.commentButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onAdapterListener != null) {
                        onAdapterListener.itemOnCilck(position, item, 2);
                    }
                }
            });
        }

        return convertView;
    }

    /**
     * A null argument is ignored, so once a listener is set it cannot be cleared through this
     * method.
     */
    public void setOnSwitchListener(onSwitchListener switchListener) {
        if (switchListener != null) {
            this.switchListener = switchListener;
        }
    }
    /**
     * A null argument is ignored here as well, which keeps any listener set before.
     */
    public void setOnAdapterListener(OnAdapterActionListener<OrderBean.OrderListBean> onAdapterListener) {
        if (onAdapterListener != null) {
            this.onAdapterListener = onAdapterListener;
        }
    }

    /**
     * The field holding this listener uses the raw type, so the order reaches onSwitch untyped.
     */
    public interface onSwitchListener<T> {
        void onSwitch(boolean check, int position, T t);
    }

    /**
     * Holds the row's child views so that getView skips the findViewById lookups on reused rows.
     */
    class ViewHolder {
        ImageView image;
        TextView content;
        TextView type;
        TextView money;
        ImageView icon;
        TextView commentButton;
        TextView nextButton;
        TextView result;
        ToggleButton switchButton;
        ImageView delete;
        LinearLayout showLayout;
        RelativeLayout bottomLayout;
        RelativeLayout actionBottomLayout;
        View actionBottomLinear;
    }
}
