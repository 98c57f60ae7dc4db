/*
 * Binds expert entries from HomeRecommendBean items into a recycled row layout. An entry flagged
 * as gone shows only the bottom layout; any other entry fills name, industry, title, avatar,
 * completed count, price and queue text. The view holder caches child lookups per row, so on reuse
 * getView only binds data. Price and queue count arrive as strings and are converted with
 * NumberUtil before display.
 */
package com.norvidor.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvidor.R;
import com.norvidor.base.MyBaseAdapter;
import com.norvidor.bean.home.HomeRecommendBean;
import com.norvidor.utils.AppConstants;
import com.norvidor.utils.NumberUtil;
import com.norvidor.utils.TextUtil;

/**
 * 
 * <强推专家>item
 */
public class RecommendedExpertAdapter extends MyBaseAdapter<HomeRecommendBean> {

    /**
     * Stores the context in the base class field that getView passes to the inflater.
     */
    public RecommendedExpertAdapter(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * This lint check is suppressed; the colors below are ARGB integer literals passed to
     * setTextColor.
     */
    @SuppressLint("ResourceAsColor")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.recommended_expert_item, null);
            holder = new ViewHolder();
            holder.item_heard = (ImageView) convertView
                    .findViewById(R.id.recommended_expert_item_heard);
            holder.item_icon = (ImageView) convertView
                    .findViewById(R.id.recommended_expert_item_icon);
            holder.item_name = (TextView) convertView
                    .findViewById(R.id.recommended_expert_item_name);
            holder.item_type = (TextView) convertView
                    .findViewById(R.id.recommended_expert_item_type);
            holder.item_content = (TextView) convertView
                    .findViewById(R.id.recommended_expert_item_content);
            holder.item_queue = (TextView) convertView
                    .findViewById(R.id.recommended_expert_item_queue);
            holder.item_num = (TextView) convertView
                    .findViewById(R.id.recommended_expert_item_num);
            holder.item_price = (TextView) convertView
                    .findViewById(R.id.recommended_expert_item_price);
            holder.item_layout = (LinearLayout) convertView
                    .findViewById(R.id.recommended_expert_item_layout);
            holder.bottomLayout = (RelativeLayout) convertView.findViewById(R.id.recommended_expert_item_bottom_layout);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        HomeRecommendBean bean = getItem(position);
        // Both branches set the visibility of both layouts, so a recycled row never keeps the
        // other state.
        if(bean.isGone()){
            holder.item_layout.setVisibility(View.GONE);
            holder.bottomLayout.setVisibility(View.VISIBLE);
        }else {
            holder.item_layout.setVisibility(View.VISIBLE);
            holder.bottomLayout.setVisibility(View.GONE);
            holder.item_name.setText(bean.getUser_name());
            holder.item_type.setText(bean.getIndustry_name());
            holder.item_content.setText(bean.getUser_title());
            String imageUrl;
            if (TextUtil.isEmpty(bean.getUser_thumb())) {
                imageUrl = "drawable://" + R.drawable.defaulthead;
            } else {
                imageUrl = AppConstants.ImagePrefix + bean.getUser_thumb();
            }
            displayCircleImage(holder.item_heard, imageUrl);
            // The completed count string is shown after the fixed label 已鉴宝.
            holder.item_num.setText("已鉴宝: " + bean.getOrder_fin_cnt());
            // A null or empty price shows 暂无; other values are treated as cents, so "1500" shows
            // ¥15.0.
            if (bean.getService_price() == null || bean.getService_price().equals("")) {
                holder.item_price.setText("暂无");
            } else {
                holder.item_price
                        .setText("¥"
                                + NumberUtil.parseDouble(bean.getService_price()) / 100.0);// 除以100
            }

            // The parsed count only picks the branch; the queue text below shows the original
            // string.
            int user_wait_num = NumberUtil.parseInt(bean.getOrder_wait_cnt());
            if (user_wait_num == 0) {
                holder.item_queue.setText("前方顺畅");
                // Zero waiting shows a fixed message in teal and hides the icon.
                holder.item_queue.setTextColor(0xff00c4ca);
                holder.item_icon.setVisibility(View.GONE);
            } else {
                SpannableString spanStr = new SpannableString("前方还有"
                        + bean.getOrder_wait_cnt() + "人排队");
                // Colors only the number: for "前方还有5人排队" indexOf gives 2, so the span runs from 4
                // to length 8 minus 3 = 5, covering the digit 5 and leaving the last three
                // characters 人排队 uncolored.
                int start = spanStr.toString().indexOf("还有");
                spanStr.setSpan(new ForegroundColorSpan(0xfff8bd00),
                        start + 2, spanStr.toString().length() - 3, 0);
                holder.item_queue.setText(spanStr);
                holder.item_icon.setVisibility(View.VISIBLE);
                // Resets the text to gray because a recycled row may still carry the teal set in
                // the zero branch.
                holder.item_queue.setTextColor(0xff999999);
            }
        }

        return convertView;
    }

    /**
     * Caches one row's child views so findViewById runs only when a row is first inflated.
     */
    class ViewHolder {
        private ImageView item_heard;
        private ImageView item_icon;
        private TextView item_name;
        private TextView item_type;
        private TextView item_content;
        private TextView item_queue;
        private TextView item_num;
        private TextView item_price;
        private LinearLayout item_layout;
        private RelativeLayout bottomLayout;
    }
}
