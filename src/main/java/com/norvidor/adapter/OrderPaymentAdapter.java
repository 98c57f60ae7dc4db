/*
 * Renders each payment option as a newly built SingleView with its name and icon. It clears the
 * hint text for options marked as bound and shows a balance only when one is present.
 */
package com.norvidor.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.norvidor.base.MyBaseAdapter;
import com.norvidor.bean.orders.OrderPaymentBean;
import com.norvidor.widget.SingleView;

/**
 * 订单，支付方式选择adapter
 */
public class OrderPaymentAdapter extends MyBaseAdapter<OrderPaymentBean> {

	public OrderPaymentAdapter(Context context) {
		super(context);
		this.context = context;
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		OrderPaymentBean bean = getItem(position) ;
		// Built fresh on every call and convertView is ignored, so no row state carries over.
		SingleView item = new SingleView(context);
		item.setTitle(bean.getName());
		item.setImage(bean.getIcon());

		if(bean.isBinding()){
			item.setHintText("");
		}

		if(bean.getBalance() != null&&!"".equals(bean.getBalance())){
			item.setBalance(bean.getBalance());
		}

		return item;
	}
}
