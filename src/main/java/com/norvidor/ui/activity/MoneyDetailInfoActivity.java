/*
 * Shows one fund-ledger entry handed over by MoneyDetailListActivity: onCreate reads the entry
 * from the launching intent, closes at once if it is absent, and otherwise builds the view.
 * setUpView then fills the time, action name, signed amount and memo from that entry. The fields
 * are set in initView and read in setUpView, so that order must hold.
 */
package com.norvidor.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.norvidor.R;
import com.norvidor.base.BaseActivity;
import com.norvidor.bean.my.MoneyDetailListBean;
import com.norvidor.utils.NumberUtil;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 资金流水账详情
 */

public class MoneyDetailInfoActivity extends BaseActivity {


    private TextView tv_money,tv_type,tv_time,tv_message;
    /**
     * Required entry; onCreate finishes the activity before any view work when it is null.
     */
    private MoneyDetailListBean.MoneyDetailItenBean bean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The extra key must match the one MoneyDetailListActivity uses with putExtra.
        bean = (MoneyDetailListBean.MoneyDetailItenBean)getIntent().getSerializableExtra("moneyDetailItenBean");
        // Returning right after finish keeps setContentView and setUpView from running, since both
        // depend on bean and the views.
        if(bean == null){
            finish();
            return;
        }

        setContentView(R.layout.activity_money_detail_info);

        initView();
        setUpView();
    }


    @Override
    public void initView() {

        tv_money = (TextView)findViewById(R.id.tv_money);
        tv_type = (TextView)findViewById(R.id.tv_type);
        tv_time = (TextView)findViewById(R.id.tv_time);
        tv_message = (TextView)findViewById(R.id.tv_message);

    }

    @Override
    public void setUpView() {

        SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");// 这个是你要转成后的时间的格式
        // create_time is in seconds and is turned into milliseconds by appending three zeros as
        // text: "1500000000" becomes 1500000000000.
        long createTimeMillis = NumberUtil.parseLong(bean.getCreate_time() + "000");
        Date date = new Date();
        date.setTime(createTimeMillis);
        String createTime = format.format(date);

        tv_time.setText(createTime);

        tv_type.setText(bean.getAction_name());

        // Action type "2" shows the frozen amount and always puts a minus sign before it; other
        // types show the plain money field.
        if("2".equals(bean.getAction_type())){
            if(!TextUtils.isEmpty(bean.getFreeze_money())){
                float money = NumberUtil.parseFloat(bean.getFreeze_money());
                DecimalFormat df = new DecimalFormat("#0.00");
                // Amounts are stored in cents, so "1234" becomes 12.34 and is shown as "-12.34元".
                // An empty field leaves the text view unchanged.
                String moneyText = df.format(money / 100f);
                tv_money.setText("-" + moneyText + "元");
            }

        }else{
            if(!TextUtils.isEmpty(bean.getMoney())){
                float money = NumberUtil.parseFloat(bean.getMoney());
                DecimalFormat df = new DecimalFormat("#0.00");
                String moneyText = df.format(money / 100f);
                // A negative value already carries its own minus from DecimalFormat, so only
                // values of zero or more get "+": "-500" shows "-5.00元" and "0" shows "+0.00元".
                tv_money.setText((money < 0 ? "" : "+") + moneyText + "元");
            }
        }



        tv_message.setText(bean.getMemo());


    }


    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

}
