/*
 * Renders each FoundAccountItem as a row with the account name, the account number and a
 * payment-method icon. A fresh item_my_withdraw_account view is inflated on every call, so
 * convertView is never reused and no holder is kept.
 */
package com.norvidor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvidor.R;
import com.norvidor.base.MyBaseAdapter;
import com.norvidor.bean.my.FoundAccountBean;

/**
 * 提现账户列表呈现adapter
 */
public class MyWithdrawAccountAdapter extends MyBaseAdapter<FoundAccountBean.FoundAccountItem> {

	public MyWithdrawAccountAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = LayoutInflater.from(context).inflate(R.layout.item_my_withdraw_account, null);
		FoundAccountBean.FoundAccountItem bean = getItem(position);

		TextView accountName = (TextView) view.findViewById(R.id.account_name);
		TextView accountNumber=(TextView) view.findViewById(R.id.account_number);
		ImageView ivPaymethord=(ImageView)view.findViewById(R.id.iv_paymethord);
		accountName.setText(bean.getAccount_name());
		accountNumber.setText(bean.getAccount_no());
		String accountId=bean.getPaymethod_id();
		// Paymethod id "10" picks bank1 and "20" picks bank2; any other id, including null, leaves
		// the ImageView with whatever the layout inflated.
		if ("10".equals(accountId)) {
			ivPaymethord.setImageDrawable(context.getResources().getDrawable(R.drawable.bank1));
		} else if ("20".equals(accountId)) {
			ivPaymethord.setImageDrawable(context.getResources().getDrawable(R.drawable.bank2));
		}
		return view;
	}
}
