/*
 * Lets the user set a six-digit payment password, confirmed by an SMS code. Three text watchers
 * keep the flags isPassword, isCheck and isSms, and submitButtonAction turns them into the submit
 * button's enabled state. Tapping the SMS button requests a code; on success a TIME_START message
 * goes to countdownHandler, which starts a Timer whose ticks post TIME_FINISH messages to drive a
 * 60-second resend countdown. Submitting re-validates the fields, hashes the password with
 * MD5.makeMd5 and sends it with the SMS code. onDestroy cancels the timer and clears pending
 * handler messages.
 */
package com.norvidor.ui.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.DialerKeyListener;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.norvidor.R;
import com.norvidor.base.BaseActivity;
import com.norvidor.bean.my.AddAccountBean;
import com.norvidor.model.network.CallBack;
import com.norvidor.model.network.NetWorkUtils;
import com.norvidor.utils.AppConstants;
import com.norvidor.utils.Log;
import com.norvidor.utils.MD5;
import com.norvidor.utils.ToastUtils;
import com.norvidor.widget.dialog.LoadingDialog;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class PayPasswordActivity extends BaseActivity {

    private EditText cet_pay_password, cet_pay_password_again, short_message;
    private TextView button_action;
    private LoadingDialog loading;
    /**
     * isPassword and isCheck mean the first and second password fields hold six characters and,
     * when both do, that they match. isSms means the SMS field holds six characters. Together they
     * gate the submit button.
     */
    private boolean isCheck, isPassword, isSms = false;
    /**
     * Only the input filters use TEXTLENGTH; the watchers and the submit check use a literal 6, so
     * changing the length means changing both.
     */
    private final int TEXTLENGTH = 6;
    private static final int RETRY_INTERVAL = 60;
    private TextView activity_registere_sms_bt;
    private static final int TIME_FINISH = 0;
    private static final int TIME_START = 1;
    private Timer mTimer;
    /**
     * count doubles as an idle marker: TIME_START only creates a timer while count equals
     * RETRY_INTERVAL, and the countdown's end resets it to that value.
     */
    private int count = RETRY_INTERVAL;

    // Drives the SMS resend countdown shown on the SMS button
    Handler countdownHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Each tick posts TIME_FINISH after decrementing count. At zero the timer is
                // cancelled, count goes back to 60 and the button is re-enabled; otherwise the
                // remaining seconds are shown with the button disabled.
                case TIME_FINISH:
                    if (count <= 0) {
                        mTimer.cancel();
                        count = RETRY_INTERVAL;
                        activity_registere_sms_bt.setText("重新获取");
                        setSmsButtonBackground(true);
                    } else {
                        setSmsButtonBackground(false);
                        activity_registere_sms_bt.setText(count + "s");
                    }
                    break;
                case TIME_START:
                    // A TIME_START that arrives while a countdown is running finds count below 60
                    // and is ignored, so no second timer is created.
                    if (count == RETRY_INTERVAL) {
                        try {
                            mTimer = new Timer();
                            timerTask();
                            setSmsButtonBackground(false);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;

                default:
                    break;

            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_password);

        initView();
        setUpView();

    }

    private void timerTask() {
        // The timer has no initial delay and a 1000 ms period. The first tick runs at once, taking
        // count from 60 to 59, so the button first shows 59s and re-enables after about 59 more
        // seconds. count is decremented on the Timer thread, and the Message hands the view update
        // to countdownHandler.
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                count--;
                Message msg = countdownHandler.obtainMessage();
                msg.what = TIME_FINISH;
                countdownHandler.sendMessage(msg);

            }
        }, 0, 1000);
    }

    @Override
    public void initView() {
        loading = new LoadingDialog(context);
        cet_pay_password = (EditText) findViewById(R.id.cet_pay_password);
        cet_pay_password_again = (EditText) findViewById(R.id.cet_pay_password_again);
        short_message = (EditText) findViewById(R.id.short_message);
        button_action = (TextView) findViewById(R.id.activity_registere_submit);
        activity_registere_sms_bt = (TextView) findViewById(R.id.activity_registere_sms_bt);
    }

    @Override
    public void setUpView() {

        // Each filter caps its field at six characters, so typing a seventh has no effect.
        cet_pay_password.setFilters(new InputFilter[]{new InputFilter.LengthFilter(TEXTLENGTH)});
        cet_pay_password_again.setFilters(new InputFilter[]{new InputFilter.LengthFilter(TEXTLENGTH)});
        short_message.setFilters(new InputFilter[]{new InputFilter.LengthFilter(TEXTLENGTH)});
        cet_pay_password.addTextChangedListener(passwordWatcher);
        cet_pay_password_again.addTextChangedListener(passwordAgainWatcher);
        short_message.addTextChangedListener(smsCodeWatcher);
        // DialerKeyListener accepts dialer characters such as * and #, not only digits, so the
        // submit handler still checks for digits. The SMS field gets no key listener.
        cet_pay_password.setKeyListener(DialerKeyListener.getInstance());
        cet_pay_password_again.setKeyListener(DialerKeyListener.getInstance());

        activity_registere_sms_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no network the method returns before the loading dialog is shown, so there
                // is nothing to dismiss.
                if (!isNetworkState2(context)) {
                    ToastUtils.showMessage(context, "暂无可用网络");
                    return;
                }
                loading.show();
                Map<String, String> map = new HashMap<>();
                // The same codekey value is sent again with setpaypasswd in ActionPayPassword.
                map.put("codekey", "paypwd");
                NetWorkUtils.requestNet(PayPasswordActivity.this, AppConstants.register, "smscode", map, null, AddAccountBean.class, getClass().getSimpleName(), new CallBack<AddAccountBean>() {
                    @Override
                    public void onSuccess(AddAccountBean object) {
                        loading.dismiss();
                        ToastUtils.showMessage(context, "短信验证码已发送,请注意查收!");
                        // The countdown starts only after the request succeeds. On error the SMS
                        // button stays enabled, so the user can retry at once.
                        Message msg = countdownHandler.obtainMessage();
                        msg.what = TIME_START;
                        countdownHandler.sendMessage(msg);
                    }

                    @Override
                    public void onError(String msg) {
                        loading.dismiss();
                        ToastUtils.showMessage(context, msg);
                        Log.i("alipay", msg);
                    }
                });
            }
        });

        button_action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isNetworkState2(context)) {
                    ToastUtils.showMessage(context, "暂无可用网络");
                    return;
                }

                String passward = cet_pay_password.getText().toString();
                String passward_again = cet_pay_password_again.getText().toString();
                String message = short_message.getText().toString();
                // The checks run in order and only the first failing one shows its message.
                // Because the filter caps input at six and shorter input is rejected below, only
                // exactly six digits that match in both fields reach ActionPayPassword.
                if (TextUtils.isEmpty(passward)) {
                    ToastUtils.showMessage(context, "请输入6位数字密码");
                } else if (TextUtils.isEmpty(passward_again)) {
                    ToastUtils.showMessage(context, "请再次输入6位数字密码");
                } else if (TextUtils.isEmpty(message)) {
                    ToastUtils.showMessage(context, "请填写短信验证码");
                } else if (!passward.equals(passward_again)) {
                    ToastUtils.showMessage(context, "您两次输入的密码不一致");
                } else if (!passward.matches("[0-9]+") || !passward_again.matches("[0-9]+")) {
                    ToastUtils.showMessage(context, "密码必须由纯数字组成");
                } else if (passward.length() < 6 || passward_again.length() < 6) {
                    ToastUtils.showMessage(context, "密码长度需要6位");
                } else {
                    ActionPayPassword();
                }
            }
        });
        // Submit starts disabled and stays so until all three watchers report six-character input.
        setSubmitButtonBackground(false);
    }

    private void ActionPayPassword() {
        loading.show();
        Map<String, String> map = new HashMap<>();
        // The password is sent through MD5.makeMd5, while the SMS code is sent as typed.
        map.put("paypasswd", MD5.makeMd5(cet_pay_password.getText().toString()));
        map.put("codekey", "paypwd");
        map.put("checkcode", short_message.getText().toString());
        NetWorkUtils.requestNet(PayPasswordActivity.this, AppConstants.registers, "setpaypasswd", map, null, AddAccountBean.class, getClass().getSimpleName(), new CallBack<AddAccountBean>() {
            @Override
            public void onSuccess(AddAccountBean object) {
                loading.dismiss();
                ToastUtils.showMessage(context, "设置成功");
                // The activity closes only on success. On error it stays open with the fields as
                // they were, so the user can resubmit.
                finish();
            }

            @Override
            public void onError(String msg) {
                loading.dismiss();
                ToastUtils.showMessage(context, msg);
                Log.i("alipay", msg);
            }
        });
    }

    TextWatcher passwordWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            // Fields are compared only once both reach six characters. Example: typing 123456 here
            // sets isPassword, but isCheck is still false, so nothing is compared yet. The
            // comparison then happens in passwordAgainWatcher when the second field reaches six.
            if (s.length() == 6) {
                isPassword = true;
                if (isCheck) {
                    String passward_again = cet_pay_password_again.getText()
                            .toString().trim();
                    if (s.toString().equals(passward_again)) {
                        isPassword = true;
                        isCheck = true;
                    } else {
                        isPassword = false;
                        isCheck = false;
                        ToastUtils.showMessage(context, "两次密码输入不一致");
                        // Clearing both fields re-enters both watchers with length zero, which
                        // keeps isPassword and isCheck false and disables submit again.
                        cet_pay_password.setText("");
                        cet_pay_password_again.setText("");
                    }
                }
            } else {
                isPassword = false;
            }
            submitButtonAction();
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    TextWatcher passwordAgainWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            // This mirrors passwordWatcher. For example, 123457 typed here against 123456 in the
            // first field clears both flags, shows the mismatch message and empties both fields.
            if (s.length() == 6) {
                isCheck = true;
                if (isPassword) {
                    String passward = cet_pay_password.getText().toString()
                            .trim();
                    if (s.toString().equals(passward)) {
                        isPassword = true;
                        isCheck = true;
                    } else {
                        isPassword = false;
                        isCheck = false;
                        ToastUtils.showMessage(context, "两次密码输入不一致");
                        cet_pay_password.setText("");
                        cet_pay_password_again.setText("");
                    }
                }
            } else {
                isCheck = false;
            }
            submitButtonAction();
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    TextWatcher smsCodeWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            // Only the length of the SMS code is checked here; its content is left for the server
            // to verify.
            if (s.length() == 6) {
                isSms = true;
            } else {
                isSms = false;
            }
            submitButtonAction();
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Cancelling the timer stops further ticks, and removing the handler's messages drops any
        // TIME_FINISH already queued, so neither updates views after destruction.
        if (mTimer != null) {
            mTimer.cancel();
        }
        countdownHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    public void submitButtonAction() {
        // The single & still evaluates isSms, but with booleans the result is the same as && and
        // submit is enabled only when all three flags are true.
        if (isPassword && isCheck & isSms) {
            setSubmitButtonBackground(true);
        } else {
            setSubmitButtonBackground(false);
        }
    }

    private void setSubmitButtonBackground(boolean enable) {
        // The enabled state and the background always change together, so the button's look
        // reflects whether taps are accepted.
        if (enable) {
            button_action.setEnabled(true);
            button_action.setBackgroundResource(R.drawable.order_submit_select);
        } else {
            button_action.setEnabled(false);
            button_action.setBackgroundResource(R.drawable.shape_registered_submit_bg);
        }
    }

    private void setSmsButtonBackground(boolean enable) {
        // In the disabled branch the button is disabled before restyling. The countdown calls this
        // on every tick, so during a countdown it is reapplied each second.
        if (enable) {
            activity_registere_sms_bt
                    .setBackgroundResource(R.drawable.shape_registere_sms_ok_bg);
            activity_registere_sms_bt.setTextColor(Color.WHITE);
            activity_registere_sms_bt.setEnabled(true);
        } else {
            activity_registere_sms_bt.setEnabled(false);
            activity_registere_sms_bt
                    .setBackgroundResource(R.drawable.shape_reqistere_sms_bt_send_bg);
            activity_registere_sms_bt.setTextColor(Color.BLACK);
        }
    }
}
