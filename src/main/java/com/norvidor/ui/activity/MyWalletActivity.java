/*
 * Shows the user's wallet balances and gates recharging and withdrawing behind two flags from the
 * server. Each onResume calls requestMyMoney, which posts a "getmoney" request. On success it
 * keeps the response in getMoneyBean and fills the three balance views and the two set/unset
 * labels. The click handlers read that stored bean, so until the first response arrives the
 * recharge and withdraw rows only show a prompt. The other three rows check the network and open
 * their own screens, and coming back from any of them refetches the balances through onResume.
 */
package com.norvidor.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvidor.R;
import com.norvidor.base.BaseActivity;
import com.norvidor.bean.my.GetMoneyBean;
import com.norvidor.model.network.CallBack;
import com.norvidor.model.network.NetWorkUtils;
import com.norvidor.utils.AppConstants;
import com.norvidor.utils.Log;
import com.norvidor.utils.NumberUtil;
import com.norvidor.utils.ToastUtils;

import java.text.DecimalFormat;
import java.util.HashMap;

/**
 * 我的钱包
 *
 */
public class MyWalletActivity extends BaseActivity implements BaseActivity.NetworkStateObserver{
    private RelativeLayout add_money;
    private RelativeLayout withdraw;
    private RelativeLayout rl_pay_password;
    private RelativeLayout my_withdraw_account ;
    private RelativeLayout rv_money_detail;
    private TextView tv_my_money;
    private TextView tv_chongzhi_money;
    private TextView tv_zengsong_money;
    /**
     * Latest successful getmoney response. It stays null until one arrives and is read by the
     * recharge and withdraw click handlers.
     */
    private GetMoneyBean getMoneyBean;
    /**
     * Labels showing whether a withdrawal account (textView1) and a payment password (textView2)
     * are set, filled from is_fundaccount and pay_passwd.
     */
    private TextView textView1;
    private TextView textView2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because Android rejects window feature requests once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_my_wallet);
        initView();
        setUpView();
    }

    @Override
    public void initView() {
        // Registers this activity with the base class for network changes, though networkChanged
        // below does nothing.
        setObserver(this);

        add_money = (RelativeLayout) findViewById(R.id.add_money);
        withdraw = (RelativeLayout) findViewById(R.id.withdraw);
        rl_pay_password = (RelativeLayout) findViewById(R.id.rl_pay_password);
        my_withdraw_account = (RelativeLayout) findViewById(R.id.my_withdraw_account);
        rv_money_detail = (RelativeLayout) findViewById(R.id.rv_money_detail);
        tv_my_money = (TextView) findViewById(R.id.tv_my_money);
        tv_chongzhi_money = (TextView) findViewById(R.id.tv_chongzhi_money);
        tv_zengsong_money = (TextView) findViewById(R.id.tv_zengsong_money);
        textView1 = (TextView) findViewById(R.id.textView1);
        textView2 = (TextView) findViewById(R.id.textView2);
    }

    @Override
    public void setUpView() {

        add_money.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Recharging needs pay_passwd to equal "1". A null bean (no response yet) or any
                // other value shows the prompt to set a payment password first.
                if(getMoneyBean!=null && "1".equals(getMoneyBean.getPay_passwd())){
                    Intent intent = new Intent(MyWalletActivity.this,RechargeActivity.class);
                    startActivity(intent);
                }else{
                    ToastUtils.showMessage(context, "请在\"支付密码\"中添加支付密码");
                }
            }
        });
        withdraw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Two flags are checked in order, the withdrawal account first and then the
                // payment password, so a user missing both is told only about the account.
                if(getMoneyBean!=null && "1".equals(getMoneyBean.getIs_fundaccount())){
                    if(getMoneyBean!=null && "1".equals(getMoneyBean.getPay_passwd())){
                        Intent intent = new Intent(MyWalletActivity.this,WithdrawDepositActivity.class);
                        startActivity(intent);
                    }else{
                        ToastUtils.showMessage(context, "请在\"支付密码\"中添加支付密码");
                    }
                }else{
                    ToastUtils.showMessage(context, "请在\"我的提现账户\"中添加提现账户");
                }
            }
        });
        //我的提现账户
        my_withdraw_account.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike recharge and withdraw, these rows depend only on connectivity, not on the
                // fetched flags.
                if(!isNetworkState2(context)){
                    ToastUtils.showMessage(context, "暂无可用网络");
                }else{
                    Intent intent = new Intent(MyWalletActivity.this,MyWithdrawAccountActivity.class);
                    startActivity(intent);
                }
            }
        });
        //资金明细
        rv_money_detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!isNetworkState2(context)){
                    ToastUtils.showMessage(context, "暂无可用网络");
                }else{
                    Intent intent = new Intent(MyWalletActivity.this,MoneyDetailListActivity.class);
                    startActivity(intent);
                }

            }
        });
        //支付密码
        rl_pay_password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!isNetworkState2(context)){
                    ToastUtils.showMessage(context, "暂无可用网络");
                }else{
                    Intent intent = new Intent(MyWalletActivity.this,PayPasswordActivity.class);
                    startActivity(intent);
                }

            }
        });
    }

    @Override
    public void networkChanged(boolean isConnected, String t, String activityTag) {

    }


    /**
     * Fetches balances and flags with an empty parameter map. The loading dialog is shown here and
     * dismissed in both callbacks, so a failed request does not leave it open.
     */
    private void requestMyMoney() {
        loading.show();
        HashMap<String, String> params = new HashMap<String, String>();
        NetWorkUtils.requestNet(this, AppConstants.register, "getmoney", params, null, GetMoneyBean.class,
                getClass().getSimpleName(), new CallBack<GetMoneyBean>() {
                    @Override
                    public void onSuccess(GetMoneyBean result) {
                        loading.dismiss();
                        if (result!=null) {
                            getMoneyBean = result;
                            // Amounts are treated as hundredths and divided by 100 with two
                            // decimals, e.g. "12345" gives 123.45 and is shown as "123.45元"; "5"
                            // gives "0.05元".
                            double d = NumberUtil.parseDouble(getMoneyBean.getAvailable_money());
                            String number = new DecimalFormat("#0.00").format(d/100);
                            tv_my_money.setText(number+"元");
                            d = NumberUtil.parseDouble(getMoneyBean.getRecharge_money());
                            number = new DecimalFormat("#0.00").format(d/100);
                            tv_chongzhi_money.setText(number+"元");
                            d = NumberUtil.parseDouble(getMoneyBean.getReward_money());
                            number = new DecimalFormat("#0.00").format(d/100);
                            tv_zengsong_money.setText(number+"元");
                            // Only the exact string "1" counts as set; any other value, including
                            // null, shows the unset label.
                            if(getMoneyBean!=null && "1".equals(getMoneyBean.getIs_fundaccount())){
                                textView1.setText("已设置");
                            }else{
                                textView1.setText("未设置");
                            }
                            if(getMoneyBean!=null && "1".equals(getMoneyBean.getPay_passwd())){
                                textView2.setText("已设置");
                            }else{
                                textView2.setText("未设置");
                            }
                        }
                    }

                    @Override
                    public void onError(String errorMsg) {
                        // On failure the previous getMoneyBean and the displayed values stay as
                        // they were.
                        loading.dismiss();
                        ToastUtils.showMessage(context, errorMsg);
                        Log.i("alipay", errorMsg);
                    }

                });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the first one after onCreate, so the balances and flags
        // are current after returning from the recharge, withdraw or password screens.
        requestMyMoney();
        Log.e("rechange","走了onResume");
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
}
