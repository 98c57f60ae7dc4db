/*
 * Shows a money detail list whose rows carry an action name, a full creation timestamp, a sign and
 * an amount in yuan. Amounts arrive as strings in hundredths and are divided by 100, then
 * formatted to two decimals. A null entry renders as the foot row. Rows of action type "2" show
 * the frozen amount with a minus sign, and every other type shows the money field with a plus sign
 * unless the value is negative. Views are found once in initView and kept in a tagged ViewHolder.
 */
package com.norvidor.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvidor.R;
import com.norvidor.base.MyBaseAdapter;
import com.norvidor.bean.my.MoneyDetailListBean;
import com.norvidor.utils.NumberUtil;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class MoneyDetailListAdapter extends MyBaseAdapter<MoneyDetailListBean.MoneyDetailItenBean> {


    public MoneyDetailListAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_money_detail_list, null);
            viewHolder = initView(convertView);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        MoneyDetailListBean.MoneyDetailItenBean item = getItem(position);

        // Both layouts are set in each branch because recycled views may arrive in either state.
        if(item == null){
            viewHolder.contentLayout.setVisibility(View.GONE);
            viewHolder.footLayout.setVisibility(View.VISIBLE);
        }else {
            viewHolder.contentLayout.setVisibility(View.VISIBLE);
            viewHolder.footLayout.setVisibility(View.GONE);

            viewHolder.actionNameView.setText(item.getAction_name());

            SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
            // Seconds become milliseconds by appending three zeros to the string before parsing;
            // for example, "12" becomes 12000.
            long createTimeMillis = NumberUtil.parseLong(item.getCreate_time()+"000");
            Date date = new Date();
            date.setTime(createTimeMillis);
            String time = sdf.format(date);
            viewHolder.createTimeView.setText(time);


            // The sign and amount are cleared first, so a row whose amount field is empty shows
            // nothing instead of a recycled row's value.
            viewHolder.actionTypeView.setText("");
            viewHolder.moneyView.setText("");
            if("2".equals(item.getAction_type())){
                if(!TextUtils.isEmpty(item.getFreeze_money())){
                    float totalPrice = NumberUtil.parseFloat(item.getFreeze_money());
                    viewHolder.actionTypeView.setText("-");
                    DecimalFormat decimalFormat=new DecimalFormat("#0.00");
                    // For example, freeze_money "1234" parses to 1234.0 and divides to 12.34, so
                    // the row shows "-" followed by "12.34元".
                    String price = decimalFormat.format(totalPrice/100);
                    viewHolder.moneyView.setText(price + "元");
                }
            }else {
                if(!TextUtils.isEmpty(item.getMoney())){
                    float totalPrice = NumberUtil.parseFloat(item.getMoney());
                    // A negative amount gets no added sign because the formatted number carries
                    // its own minus, so "-500" shows "-5.00元"; zero and above get "+".
                    viewHolder.actionTypeView.setText(totalPrice < 0  ? "" :  "+");
                    DecimalFormat decimalFormat=new DecimalFormat("#0.00");
                    String price = decimalFormat.format(totalPrice/100);
                    viewHolder.moneyView.setText(price + "元");
                }
            }


        }

        return convertView;
    }

    public ViewHolder initView(View convertView){
        ViewHolder viewHolder = new ViewHolder();

        viewHolder.actionNameView = (TextView) convertView.findViewById(R.id.tv_action_name);
        viewHolder.createTimeView = (TextView) convertView.findViewById(R.id.tv_create_time);
        viewHolder.actionTypeView = (TextView) convertView.findViewById(R.id.tv_action_type);
        viewHolder.moneyView = (TextView) convertView.findViewById(R.id.tv_money);
        viewHolder.contentLayout =(LinearLayout) convertView.findViewById(R.id.ll_content);
        viewHolder.footLayout =(RelativeLayout) convertView.findViewById(R.id.rl_foot);

        return viewHolder;
    }

    public class ViewHolder{
        TextView actionNameView;    //明细描述
        TextView createTimeView;    //创建时间
        TextView actionTypeView;        //金额符号
        TextView moneyView;         //金额
        LinearLayout contentLayout;
        RelativeLayout footLayout;
    }
}
