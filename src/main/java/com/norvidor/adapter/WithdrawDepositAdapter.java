/*
 * Lists withdrawal accounts as single-choice rows, each showing the account name, account number
 * and a payment-method icon. A radio image is checked only on the row whose position equals
 * selectPosition. setSelectPosition changes the selection and triggers a redraw of every row, and
 * getSelectPosition lets callers read which account is chosen.
 */
package com.norvidor.adapter;

import android.annotation.SuppressLint;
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
 * @Description ：提现账户列表
 * @package 包名 : com.norvidor.adapter
 */
public class WithdrawDepositAdapter extends MyBaseAdapter<FoundAccountBean.FoundAccountItem> {
    // 记录当前选中的条目位置
    private int selectPosition = 0;

    public WithdrawDepositAdapter(Context context) {
        super(context);
    }

    /**
     * No bounds check is made; a position outside the list leaves every row unchecked.
     */
    public void setSelectPosition(int position) {
        selectPosition = position;
        notifyDataSetChanged();
    }

    public int getSelectPosition() {
        return selectPosition;
    }

    @SuppressLint("ViewHolder")
	@Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh row is inflated on every call and convertView is not reused, so no icon or radio
        // state carries over from an earlier row.
        convertView = LayoutInflater.from(context).inflate(R.layout.item_withdraw_weposit, null);
        FoundAccountBean.FoundAccountItem accountItem = getItem(position);
        TextView accountName = (TextView) convertView.findViewById(R.id.account_name);
        TextView accountNumber = (TextView) convertView.findViewById(R.id.account_number);
        ImageView imageViewPayment = (ImageView) convertView.findViewById(R.id.iv_paymethord);
        ImageView imageViewRadio = (ImageView) convertView.findViewById(R.id.imageViewRadio);
        accountName.setText(accountItem.getAccount_name());
        accountNumber.setText(accountItem.getAccount_no());
        // 支付方式
        String paramethodId = accountItem.getPaymethod_id();
        // Id "10" selects bank1 and "20" selects bank2; any other id leaves the icon the layout
        // defines.
        if ("10".equals(paramethodId)) {
            imageViewPayment.setImageDrawable(context.getResources().getDrawable(R.drawable.bank1));
        } else if ("20".equals(paramethodId)) {
            imageViewPayment.setImageDrawable(context.getResources().getDrawable(R.drawable.bank2));
        }
        // Because selectPosition starts at 0, the first account is shown checked until another
        // position is set.
        if (selectPosition == position) {
            imageViewRadio.setImageDrawable(context.getResources().getDrawable(R.drawable.radio_button_check));
        } else {
            imageViewRadio.setImageDrawable(context.getResources().getDrawable(R.drawable.radio_button_bg));
        }
        return convertView;
    }
}
