/*
 * Renders the user's treasury entries as a dated timeline list. getView reuses a tagged ViewHolder
 * and compares each item's date with the previous item to decide whether to show a day header. It
 * then sets the verified badge, picks the background by origin, and shows the circular product
 * thumbnail and the product name. The static dayTime helper formats the header date and is also
 * called by the recycler-based treasury adapters in this package.
 */
package com.norvidor.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvidor.R;
import com.norvidor.base.MyBaseAdapter;
import com.norvidor.bean.product.TreasuryItemDetailsBean;
import com.norvidor.listener.OnAdapterActionListener;
import com.norvidor.utils.AppConstants;
import com.norvidor.utils.ImageOptions;
import com.norvidor.utils.TextUtil;

public class MyTreasuryAdapter extends MyBaseAdapter<TreasuryItemDetailsBean> {

	private OnAdapterActionListener<TreasuryItemDetailsBean> listener;

	public MyTreasuryAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// The holder's lookups run only when a row is first inflated; reused rows take the
			// holder from the tag.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_my_treasury, null);
			holder.image = (ImageView) convertView.findViewById(R.id.item_my_treasury_item_img);
			holder.content = (TextView) convertView.findViewById(R.id.item_my_treasury_item_content);
			holder.layout = (LinearLayout) convertView.findViewById(R.id.item_my_treasury_item_layout);
			holder.picture = (ImageView) convertView.findViewById(R.id.item_my_treasury_item_picture);
			holder.result = (ImageView) convertView.findViewById(R.id.item_my_treasury_item_result);
			holder.time = (TextView) convertView.findViewById(R.id.item_my_treasury_time);
			holder.dayLine = convertView.findViewById(R.id.item_my_treasury_time_day_line);
			convertView.setTag(holder);
		} else
			holder = (ViewHolder) convertView.getTag();
		final TreasuryItemDetailsBean item = getItem(position);

		// A header shows only where a new date starts. Row 0 always starts one, and a later row
		// hides it when the previous item's dt equals its own; e.g. dts "A","A","B" show headers
		// on rows 0 and 2 only.
		boolean isSamDay = false;
		if (0 == position) {
			isSamDay = false;
		}else{
			TreasuryItemDetailsBean lastItem = getItem(position - 1);
			// An empty or null previous date never matches, so the row after it always gets its
			// own header.
			if(null != lastItem && !TextUtil.isEmpty(lastItem.getDt()) && lastItem.getDt().equals(item.getDt()))
				isSamDay = true;
		}
		
		if(isSamDay){
			holder.dayLine.setVisibility(View.GONE);
			holder.time.setVisibility(View.GONE);
		}else{
			holder.dayLine.setVisibility(View.VISIBLE);
			holder.time.setVisibility(View.VISIBLE);
			holder.time.setText(dayTime(item.getDt()));
		}

		// The badge shows only when is_verify is exactly "1"; null, empty or any other value hides
		// it.
		if (item != null && !TextUtil.isEmpty(item.getIs_verify())) {
			if (item.getIs_verify().equals("1"))
				holder.result.setVisibility(View.VISIBLE);
			else
				holder.result.setVisibility(View.GONE);
		} else
			holder.result.setVisibility(View.GONE);

		// is_from "1" gets the selectable drawable background and anything else, including null,
		// gets the flat colour, so every recycled row is reset.
		if ("1".equals(item.getIs_from())) {
			holder.layout.setBackgroundResource(R.drawable.item_layout_click_select);
		} else
			holder.layout.setBackgroundColor(0xffcadbe9);
		String imgPath = AppConstants.ImagePrefix + item.getProd_thumb();
		displayCircleImageWithOptions(holder.image, imgPath, ImageOptions.circleImageOption());
		
		// An empty name clears the text so a recycled row doesn't keep the previous product's
		// name.
		if (!TextUtil.isEmpty(item.getProd_name())) {
			holder.content.setText(item.getProd_name());
		} else {
			holder.content.setText("");
		}
		return convertView;
	}

	/**
	 * The date with its first two characters drawn 1.8 times larger and bold; a shorter or missing
	 * date has only the characters it has styled. The other treasury adapters show theirs so too.
	 */
	static Spannable dayTime(String date) {
		// Null is treated as an empty string, so the spannable is always built from a real string.
		String dt = date == null ? "" : date;
		Spannable span = new SpannableString(dt);
		// Clamping to the length keeps setSpan inside the text: "7" styles one character, ""
		// styles none.
		int end = Math.min(2, dt.length());
		if (end > 0) {
			span.setSpan(new RelativeSizeSpan(1.8f), 0, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			span.setSpan(new StyleSpan(Typeface.BOLD), 0, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return span;
	}

	class ViewHolder {
		TextView time;
		ImageView image;
		TextView content;
		LinearLayout layout;
		ImageView picture;
		ImageView result;
		View dayLine;
	}

	/**
	 * Replaces any listener set earlier.
	 */
	public void setAdapterListener(OnAdapterActionListener listener) {
		this.listener = listener;
	}

}
