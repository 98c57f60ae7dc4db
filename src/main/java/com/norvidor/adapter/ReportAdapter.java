/*
 * Shows report reasons as a single-choice list. select_number holds the chosen position, and each
 * bind draws a checked or unchecked box from it. Tapping a row's check layout stores that position
 * and redraws the list.
 */
package com.norvidor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvidor.R;
import com.norvidor.base.MyBaseAdapter;
import com.norvidor.bean.home.ReportOptInfoBean;

/**
 * <举报>适配器
 * 
 */
public class ReportAdapter extends MyBaseAdapter<ReportOptInfoBean.ReportOptInfoBeanItem> {
	 /**
	  * -1 means nothing is selected; callers read the choice through getSelect_number.
	  */
	 private int select_number = -1;
	public ReportAdapter(Context context) {
		super(context);
	}

	public int getSelect_number() {
		return select_number;
	}

	public void setSelect_number(int select_number) {
		this.select_number = select_number;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null){
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_report, null);
			viewHolder = initView(convertView);
			convertView.setTag(viewHolder);
		}else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		ReportOptInfoBean.ReportOptInfoBeanItem bean = getItem(position);
		// The background is set in both branches so a recycled row does not keep a previous check.
		if (select_number == position) {
			viewHolder.checkImage.setBackgroundResource(R.drawable.mm_checkbox_mini_checked);
		}else{
			viewHolder.checkImage.setBackgroundResource(R.drawable.mm_checkbox_mini_normal);
		}
		viewHolder.contentText.setText(bean.getReport_opt());
		// A new listener is set on each bind so it captures this row's position.
		viewHolder.checkLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// notifyDataSetChanged rebinds every visible row, which clears the box on the
				// previously selected one.
				select_number = position;
				notifyDataSetChanged();
			}
		});
		return convertView;
	}
	
	public ViewHolder initView(View convertView) {
		ViewHolder viewHolder = new ViewHolder();
		viewHolder.contentText = (TextView) convertView.findViewById(R.id.tv_content);
		viewHolder.checkImage = (ImageView) convertView.findViewById(R.id.iv_check);
		viewHolder.checkLayout = (LinearLayout) convertView.findViewById(R.id.ll_check);
		return viewHolder;
	}

	public class ViewHolder {
		TextView contentText;
		ImageView checkImage;
		LinearLayout checkLayout;
	}
}
