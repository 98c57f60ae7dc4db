/*
 * Adds or edits a payout account: the user enters a name, an account number and an SMS code, then
 * submits. The intent's "type" decides the mode, so "add" shows a radio group for the pay method,
 * and any other value hides it and reuses the id and pay method of the passed foundAccountItem.
 * Pressing the code button enables submit and asks the server for an SMS code. Only on success
 * does it start a 60-second countdown, driven by a Timer whose ticks are posted to
 * countdownHandler on the main thread. The fields count and mTimer are shared by the timer thread,
 * the handler and onDestroy. A successful submit returns the server's AddAccountBean to the
 * caller.
 */
package com.norvidor.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.norvidor.R;
import com.norvidor.base.BaseActivity;
import com.norvidor.bean.my.AddAccountBean;
import com.norvidor.bean.my.FoundAccountBean;
import com.norvidor.model.network.CallBack;
import com.norvidor.model.network.NetWorkUtils;
import com.norvidor.utils.AppConstants;
import com.norvidor.utils.Log;
import com.norvidor.utils.ToastUtils;
import com.norvidor.widget.dialog.LoadingDialog;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class AddAccountActivity extends BaseActivity implements BaseActivity.NetworkStateObserver {

    private EditText account_first;
    private EditText account_again;
    private EditText short_message;
    private TextView button_action;
    private TextView activity_registere_sms_bt;
    private AddAccountBean addAccountBean;
    /**
     * Needed only outside "add" mode, where addAccount reads its account id and pay method; it can
     * be null in "add" mode.
     */
    private FoundAccountBean.FoundAccountItem foundAccountItem;
    /**
     * Must be present in the intent: initView calls equals on it directly.
     */
    private String type;
    private LoadingDialog loading;
    private RadioGroup radioGroup1;

    //短信倒数
    private static final int TIME_START = 1;
    /**
     * Message code for each timer tick; TIME_START (1) asks the handler to start the countdown.
     */
    private static final int TIME_FINISH = 0;
    private static final int RETRY_INTERVAL = 60;

    /**
     * Seconds left before another code can be requested; it equals RETRY_INTERVAL exactly when no
     * countdown is running, and the handler uses that as its idle test.
     */
    private int count = RETRY_INTERVAL;
    /**
     * Created anew for each countdown, because a cancelled Timer cannot be scheduled again.
     */
    private Timer mTimer;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_add_alipay);
        foundAccountItem = (FoundAccountBean.FoundAccountItem) getIntent().getSerializableExtra("foundAccountItem");
        type = getIntent().getStringExtra("type");
        initView();
        setUpView();
    }
    /**
     * Runs on the main thread, so all button changes for the countdown happen here and not on the
     * timer thread.
     */
    Handler countdownHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case TIME_FINISH:
                    // Worked run: the first tick fires at once, so the label shows "59s"; after 60
                    // ticks, about a minute, count is 0, the timer stops, count goes back to 60
                    // and the button is enabled again with the retry text.
                    if (count == 0) {
                        mTimer.cancel();
                        activity_registere_sms_bt.setEnabled(true);
                        count = RETRY_INTERVAL;//重置时间
                        activity_registere_sms_bt.setText("重新获取");
                        activity_registere_sms_bt.setBackgroundResource(R.drawable.order_submit_select);
                        activity_registere_sms_bt.setTextColor(Color.WHITE);
                    } else {
                        activity_registere_sms_bt.setText(count + "s");
                    }
                    break;
                case TIME_START:
                    // Starts a timer only when idle, so a second TIME_START during a countdown
                    // cannot schedule two timers that would count down twice as fast.
                    if (count == RETRY_INTERVAL) {//初次点击获取验证码
                        try {
                            mTimer = new Timer();
                            timerTask();
                            activity_registere_sms_bt.setEnabled(false);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
            }
        }
    };

    private void timerTask() {
        // Zero delay and a 1000 ms period: count is decremented on the timer thread and only the
        // display work is passed to the handler.
        mTimer.schedule(new TimerTask() {

            @Override
            public void run() {
                count--;
                Message message = countdownHandler.obtainMessage();
                message.what = TIME_FINISH;
                countdownHandler.sendMessage(message);
            }
        }, 0, 1000);
    }
    @Override
    public void initView() {
        setObserver(this);
        loading =new LoadingDialog(context);
        account_first = (EditText) findViewById(R.id.account_first);
        account_again = (EditText) findViewById(R.id.account_again);
        short_message = (EditText) findViewById(R.id.short_message);
        button_action = (TextView) findViewById(R.id.activity_registere_submit);
        activity_registere_sms_bt = (TextView) findViewById(R.id.activity_registere_sms_bt);
        radioGroup1 = (RadioGroup) findViewById(R.id.radioGroup1);
        // Outside "add" mode the pay method comes from foundAccountItem, so the choice is hidden.
        if(!type.equals("add")){
            radioGroup1.setVisibility(View.GONE);
        }
    }

    @Override
    public void setUpView() {
        // The SMS code field accepts at most 6 characters.
        short_message.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
        // Submit stays disabled, with the inactive background, until the user has asked for an SMS
        // code.
        button_action.setEnabled(false);
        button_action.setEnabled(false);
        button_action.setBackgroundResource(R.drawable.shape_registered_submit_bg);
        button_action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fields are checked in order (name, account number, code) and the first empty one
                // stops submission with its own toast.
                if (!isNetworkState2(context)){
                    ToastUtils.showMessage(context, "暂无可用网络");
                } else {
                    String name = account_first.getText().toString();
                    String accountNo = account_again.getText().toString();
                    String messageCode = short_message.getText().toString();
                    if(TextUtils.isEmpty(name)){
                        ToastUtils.showMessage(context, "请填写您的姓名");
                        return;
                    }
                    if(TextUtils.isEmpty(accountNo)){
                        ToastUtils.showMessage(context, "请填写绑定账号");
                        return;
                    }
                    if(TextUtils.isEmpty(messageCode)){
                        ToastUtils.showMessage(context, "请填写短信验证码");
                        return;
                    }
                    // They are passed as (account_no, name).
                    addAccount(accountNo,name,messageCode);
                }
            }

        });
        // Submit is enabled as soon as this is pressed, before the server has answered, and the
        // code button is greyed out here although it is only disabled once the countdown starts.
        activity_registere_sms_bt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                //验证码
                button_action.setEnabled(true);
                button_action.setEnabled(true);
                button_action.setBackgroundResource(R.drawable.order_submit_select);
                activity_registere_sms_bt.setTextColor(0xFF949494);
                activity_registere_sms_bt.setBackgroundResource(R.drawable.shape_registered_submit_bg);
                Map<String, String> params = new HashMap<>();
                params.put("codekey", "fundaccount");

                NetWorkUtils.requestNet(AddAccountActivity.this, AppConstants.register, "smscode", params, null, AddAccountBean.class, getClass().getSimpleName(), new CallBack<AddAccountBean>() {

                    @Override
                    public void onSuccess(AddAccountBean t) {
                        loading.dismiss();
                        ToastUtils.showMessage(context, "短信验证码已发送,请注意查收!");

                        // The countdown starts only after the server accepts the request; on error
                        // the code button stays enabled for another try.
                        Message message = countdownHandler.obtainMessage();
                        message.what = TIME_START;
                        countdownHandler.sendMessage(message);
                    }

                    @Override
                    public void onError(String errorMsg) {
                        loading.dismiss();
                        ToastUtils.showMessage(context, errorMsg);
                        Log.i("alipay", errorMsg);

                    }
                });
            }
        });

    }
    /**
     * Shows the loading dialog, which both callbacks close, then posts the account with the SMS
     * code under the same "fundaccount" codekey used when requesting it.
     */
    private void addAccount(String accountNo,String name,String messageCode){
        loading.show();
        Map<String, String> params = new HashMap<String, String>();
        params.put("type",type);
        if("add".equals(type)){
            // In "add" mode the pay method follows the checked radio: radio0 sends "10", radio1
            // sends "20", and with neither checked neither account_id nor paymethod is sent.
            if(radioGroup1.getCheckedRadioButtonId()==R.id.radio0){
                params.put("account_id","");
                params.put("paymethod","10");
            }else if(radioGroup1.getCheckedRadioButtonId()==R.id.radio1){
                params.put("account_id","");
                params.put("paymethod","20");
            }
        }else{
            params.put("account_id", foundAccountItem.getAccount_id());
            params.put("paymethod", foundAccountItem.getPaymethod_id());
        }
        params.put("codekey", "fundaccount");
        params.put("checkcode", messageCode);
        params.put("account_no", accountNo);
        params.put("account_name", name);
        NetWorkUtils.requestNet(this, AppConstants.register, "setfundaccount", params, null, AddAccountBean.class, getClass().getSimpleName(), new CallBack<AddAccountBean>() {

            @Override
            public void onSuccess(AddAccountBean t) {
                loading.dismiss();
                addAccountBean =t;
                ToastUtils.showMessage(context,"添加成功");
                Intent intent=new Intent();
                intent.putExtra("addAccountBean", addAccountBean);
                // Result code 1 is used here, not RESULT_OK, so the caller must check for 1 to
                // pick up "addAccountBean".
                setResult(1,intent);
                finish();
            }

            @Override
            public void onError(String errorMsg) {
                loading.dismiss();
                ToastUtils.showMessage(context, errorMsg);
                Log.i("alipay",errorMsg);

            }
        });


    }
    @Override
    public void networkChanged(boolean state, String statectode, String url) {
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Stops the timer and drops queued tick messages so no handler call touches the views
        // after the activity is destroyed.
        if (mTimer != null) {
            mTimer.cancel();
        }
        countdownHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

}
