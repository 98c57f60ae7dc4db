/*
 * Shows price options as radio buttons in a reusable list row. Each button's checked state is
 * copied from its entry's isCheck flag on every bind. The selection therefore lives in the data,
 * so changing it means updating the flags and refreshing the adapter.
 */
package com.norvidor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import com.norvidor.R;
import com.norvidor.base.MyBaseAdapter;
import com.norvidor.bean.orders.SubmitOrderFastpriceBean;

public class SubmitOrderMeonyAdapter extends
		MyBaseAdapter<SubmitOrderFastpriceBean.SubmitOrderFastpriceListBean> {
	public SubmitOrderMeonyAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (null == convertView) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_order_submit_meony, null);
			holder.radio = (RadioButton) convertView
					.findViewById(R.id.item_order_submit_radio);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		SubmitOrderFastpriceBean.SubmitOrderFastpriceListBean data = getItem(position);

		// The price text becomes the button's label.
		holder.radio.setText(data.getPrice());

		// Both states are set explicitly, so a recycled button never keeps the checked state of
		// the row it showed before.
		if (data.isCheck()) {
			holder.radio.setChecked(true);
		} else {
			holder.radio.setChecked(false);
		}
		return convertView;
	}

	class ViewHolder {
		RadioButton radio;
	}
}
