/*
 * Builds coupon list rows. Whether a coupon is usable decides the colour of all five texts, with
 * grey for unusable coupons. The amount is shown with a currency sign in a fixed size, and the
 * validity range is formatted from two epoch-second times. Rows are reused through a ViewHolder
 * kept in the tag, so each field is set or cleared on every bind.
 */
package com.norvidor.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norvidor.R;
import com.norvidor.base.MyBaseAdapter;
import com.norvidor.bean.my.CouponBean;
import com.norvidor.utils.NumberUtil;
import com.norvidor.utils.TextUtil;
import com.norvidor.utils.TimeUtil;

/**
 * 优惠券适配器类
 */
public class CouponAdapter extends MyBaseAdapter<CouponBean> {

    public CouponAdapter(Context context) {
        super(context);
    }

    /**
     * Every text and colour is written on each bind, so a recycled row never keeps another
     * coupon's values.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_coupon, null);
            holder = initViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        CouponBean couponInfo = getItem(position);
        // Only an is_available of exactly "1" counts as usable; an empty value or any other value
        // gives the grey style.
        boolean state = false;
        if (!TextUtil.isEmpty(couponInfo.getIs_available())
                && couponInfo.getIs_available().equals("1")) {
            state = true;
        }
        // Both branches set all five colours, so a row reused from a usable coupon is fully
        // greyed.
        if (!state) { //不可用
            holder.coupon_title.setTextColor(0xffcccccc);
            holder.coupon_expiry.setTextColor(0xffcccccc);
            holder.coupon_type.setTextColor(0xffcccccc);
            holder.coupon_content.setTextColor(0xffcccccc);
            holder.coupon_meony.setTextColor(0xffcccccc);
        }else {
            holder.coupon_title.setTextColor(0xff333333);
            holder.coupon_expiry.setTextColor(0xff666666);
            holder.coupon_type.setTextColor(0xffdc411d);
            holder.coupon_content.setTextColor(0xff666666);
            holder.coupon_meony.setTextColor(0xffdc411d);
        }
        // An empty amount hides the amount view.
        if (!TextUtil.isEmpty(couponInfo.getMoney())) {
            // The stored amount is divided by 100, so "550" becomes 5.5 before it is formatted; a
            // zero or negative result hides the view.
            double money = NumberUtil.parseDouble(couponInfo.getMoney()) / 100;
            if (money > 0) {
                holder.coupon_meony.setVisibility(View.VISIBLE);
                SpannableString spannableString = new SpannableString("￥" + NumberUtil.format2Integer(money, 2));
                // The span covers only the one-character currency sign and gives it an absolute
                // size of 32 pixels, leaving the digits at the view's own size.
                spannableString.setSpan(new AbsoluteSizeSpan(32), 0, "￥".length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.coupon_meony.setText(spannableString);
            } else {
                holder.coupon_meony.setVisibility(View.GONE);
            }
        }else {
            holder.coupon_meony.setVisibility(View.GONE);
        }
        // The type, title and memo texts are set when non-empty and cleared otherwise.
        if (!TextUtil.isEmpty(couponInfo.getGift_type())) {
            holder.coupon_type.setText(couponInfo.getGift_type());
        } else {
            holder.coupon_type.setText("");
        }
        if (!TextUtil.isEmpty(couponInfo.getGift_item_name())) {
            holder.coupon_title.setText(couponInfo.getGift_item_name());
        } else {
            holder.coupon_title.setText("");
        }
        if (!TextUtil.isEmpty(couponInfo.getUse_memo())) {
            holder.coupon_content.setText(couponInfo.getUse_memo());
        } else {
            holder.coupon_content.setText("");
        }
        // The times are epoch seconds. Appending "000" turns them into milliseconds, e.g.
        // "1500000000" becomes 1500000000000. The expiry line is written when both times
        // exist and cleared otherwise.
        if (!TextUtil.isEmpty(couponInfo.getStart_time()) && !TextUtil.isEmpty(couponInfo.getEnd_time())) {
            holder.coupon_expiry.setText("有效期: " +
                    TimeUtil.formatTime(NumberUtil.parseLong(couponInfo.getStart_time() + "000"), "yyyy.MM.dd")
                    + "-" +
                    TimeUtil.formatTime(NumberUtil.parseLong(couponInfo.getEnd_time() + "000"), "yyyy.MM.dd")
            );
        } else {
            holder.coupon_expiry.setText("");
        }
        return convertView;
    }

    /**
     * Looks up the five text views once through the base class's findView; getView calls it only
     * for newly inflated rows.
     */
    public ViewHolder initViewHolder(View convertView) {
        ViewHolder holder = new ViewHolder();
        holder.coupon_meony = (TextView) findView(convertView, R.id.item_coupon_money);
        holder.coupon_type = (TextView) findView(convertView, R.id.item_coupon_type);
        holder.coupon_title = (TextView) findView(convertView, R.id.item_coupon_title_name);
        holder.coupon_content = (TextView) findView(convertView, R.id.item_coupon_content);
        holder.coupon_expiry = (TextView) findView(convertView, R.id.item_coupon_expiry);
        return holder;
    }

    /**
     * Holds the row's text views so that reused rows skip the lookups.
     */
    class ViewHolder {

        private TextView coupon_meony;
        private TextView coupon_type;
        private TextView coupon_title;
        private TextView coupon_content;
        private TextView coupon_expiry;

    }
}
