/*
 * Drives an SMS-code login screen where the user picks a country, types a phone number, requests a
 * six-digit code and then submits both. The country-picker result and the text watchers on the two
 * inputs recompute phone_flag and sms_flag, and onSumitAction enables submit only when both are
 * true. Network callbacks and the one-second countdown timer do not change views directly; they
 * post message codes to the shared handler, which updates the SMS button, shows toasts or opens
 * the home screen. The fields isSendSms, phoneChange, phoneNumber, count and mTimer are shared by
 * these paths and decide whether the button shows a countdown, is re-enabled or is greyed out.
 * initView must run before setUpView, because setUpView uses the views that initView looks up.
 */
package com.norvidor.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import com.norvidor.R;
import com.norvidor.base.BaseActivity;
import com.norvidor.bean.country.CountrySortModelBean;
import com.norvidor.listener.AllCallBackListener;
import com.norvidor.model.RegisteredLoginModel;
import com.norvidor.utils.TextUtil;
import com.norvidor.utils.ToastUtils;
import com.norvidor.widget.ClearEditText;
import com.norvidor.widget.dialog.LoadingDialog;

import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 短信登录
 */

public class SmsLoginActivity extends BaseActivity implements BaseActivity.NetworkStateObserver {

    /**
     * Key passed to cancelRequests in onDestroy.
     */
    private String tag = "SmsLoginActivity";

    // 初始化页面
    private TextView country_name;// 选择国家
    private ClearEditText phone_number;// 手机号码
    private ClearEditText sms_code;// 短信验证码
    private TextView sms_bt;//短信验证码按钮
    private TextView submit;//提交

    /**
     * Created once in initView and reused; shown before each network call and dismissed in each of
     * its callbacks.
     */
    private LoadingDialog loading = null;

    /**
     * Starting value of count, restored after the countdown ends or after a number or country
     * change. At one tick per second it gives a countdown of about a minute.
     */
    private static final int RETRY_INTERVAL = 60; // 短信的发送的响应时间60s
    private int requestCode = 200;
    // 通过判断手机号以及短信验证码（必须全部符合要求）来判断能否提交。
    private boolean phone_flag = false;// 判断短信验证码按钮
    /**
     * True only when the code field holds exactly six characters.
     */
    private boolean sms_flag = false;// 判断短信验证码
    /**
     * True from a successful send until the countdown ends or the number or country changes. While
     * it is true, TimeFinish ticks decrement count, and the watchers keep the button disabled if
     * the number still equals phoneNumber.
     */
    private boolean isSendSms = false;// 判断是否发送了短信验证码

    /**
     * Number captured in onSmsCode at send time, without trimming. The watchers compare it with
     * the untrimmed field text to tell whether the user has edited the number since the code was
     * sent.
     */
    public String phoneNumber = "";// 最后一次输入的手机号
    /**
     * Set on the first successful send, and nothing in this class clears it. After that, any edit
     * that leaves a number different from phoneNumber posts 22 or 23 to reset the countdown.
     */
    public boolean phoneChange = false;

    private boolean isPhoneTouch;
    private boolean isCountryTouch;
    private boolean isSmsCodeTouch = false;

    /**
     * Seconds left, shown on the button as "Ns" while a code is pending.
     */
    private int count = RETRY_INTERVAL;//默认60秒
    /**
     * A fresh Timer is made for each send, because a cancelled java.util.Timer cannot schedule new
     * tasks. It is cancelled before being replaced, on each reset and in onDestroy.
     */
    private Timer mTimer;

    /**
     * Values of Message.what handled by the handler below. The reset codes 22 and 23 are used as
     * literals.
     */
    private static final int CheckCode = 2;// 检查验证码
    private static final int TimeFinish = 3;// 倒计时
    private static final int IsEmpty = 4;// 注册信息全部不能为空
    private static final int IsPhoneEmpty = 5;// 手机号码不能为空
    private static final int CheckPhoneNumber = 9;// 检查手机号码
    private static final int GetcellcodeFinish = 12;// 短信发送成功
    private static final int GetcellcodeFail = 13;// 获取短信失败
    private static final int ChkcellcodeSuccess = 14;// 验证成功
    private static final int ChkcellcodeFail = 15;// 请求失败
    /**
     * Written by a failing callback just before it posts ChkcellcodeFail. The handler reads it to
     * show the server message.
     */
    private String failmessage;

    /**
     * Set to a default in initView and replaced by each non-null picker result. The network calls
     * read its number, id and name.
     */
    private CountrySortModelBean countryBean = null;// 选择国家的实体类

    /**
     * Opens the country picker with request code 101, the value onActivityResult checks for.
     */
    public void onGoCuntryList(View view) {
        Intent intent = new Intent(context, SelectCountryActivity.class);
        startActivityForResult(intent, 101);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null && data.getExtras() != null) {
            if (requestCode == 101 && resultCode == RESULT_OK) {
                CountrySortModelBean countrySortModelBean = (CountrySortModelBean) data.getSerializableExtra("countrySortModelBean");
                if (countrySortModelBean != null) {
                    // 如果与上次选择的不一致，就重新计时
                    // 判断手机号的码符不符合该国家的规则来改变短信按钮
                    boolean isChanged = true;
                    // Reselecting the same id, for example the default id "1" again, leaves
                    // isChanged false. Only the label and the submit state are refreshed, and a
                    // running countdown continues.
                    if (countrySortModelBean.getCountryId().equals(countryBean.getCountryId()))
                        isChanged = false;
                    countryBean = countrySortModelBean;
                    country_name.setText(countryBean.getCountryName() + " " + countryBean.getCountryNumber());
                    String phoneStr = phone_number.getText().toString().trim();
                    // With no number typed, phone_flag goes false so submit stays disabled. The
                    // countdown is reset only if the country changed.
                    if (TextUtil.isEmpty(phoneStr)) {
                        phone_flag = false;
                        if (isChanged) {
                            if (mTimer != null) {
                                mTimer.cancel();
                            }
                            isSendSms = false;
                            count = RETRY_INTERVAL;
                            sms_bt.setText("获取验证码");
                        }
                    } else {
                        int phoneLength = phoneStr.length();

                        // countryBean was just assigned the non-null picker result, so this return
                        // triggers only when the new country has no number. It also skips
                        // onSumitAction.
                        if (countryBean == null || TextUtil.isEmpty(countryBean.getCountryNumber()))
                            return;
                        String countryNumber = countryBean.getCountryNumber();
                        // Strips spaces so that, for example, "+ 86" still compares equal to
                        // "+86".
                        countryNumber = countryNumber.trim().replaceAll(" ", "");

                        if (isChanged) {
                            if (mTimer != null) {
                                mTimer.cancel();
                            }
                            isSendSms = false;
                            sms_bt.setEnabled(true);
                            count = RETRY_INTERVAL;
                            sms_bt.setText("获取验证码");
                            sms_bt.setBackgroundResource(R.drawable.shape_registere_sms_ok_bg);
                            sms_bt.setTextColor(0xffffffff);

                            ToastUtils.showMessage(context, "国家更改，请重新接收验证码！", android.widget.Toast.LENGTH_SHORT);

                            // 判断手机号的码符不符合该国家的规则来改变短信按钮
                            if (countryNumber.equals("+86")) {// 首先是+86的情况
                                if (phoneLength == 11) {// 输入11个字符长度
                                    boolean ok = phoneReg();
                                    if (ok) {
                                        phone_flag = true;
                                        sms_bt.setBackgroundResource(R.drawable.shape_registere_sms_ok_bg);
                                        sms_bt.setTextColor(0xffffffff);
                                        sms_bt.setEnabled(true);
                                    } else {
                                        phone_flag = false;
                                        sms_bt.setEnabled(false);
                                        sms_bt.setBackgroundResource(R.drawable.shape_registere_sms_bg);
                                        sms_bt.setTextColor(0xff949494);
                                        sms_bt.setText("获取验证码");
                                    }
                                } else {
                                    phone_flag = false;
                                    sms_bt.setEnabled(false);
                                    sms_bt.setBackgroundResource(R.drawable.shape_registere_sms_bg);
                                    sms_bt.setTextColor(0xff949494);
                                    sms_bt.setText("获取验证码");
                                }
                            } else {
                                // 不是+86
                                if (phoneLength >= 7) {
                                    phone_flag = true;
                                    if (isSendSms) {
                                    }
                                } else {
                                    phone_flag = false;
                                    sms_bt.setEnabled(false);
                                    sms_bt.setBackgroundResource(R.drawable.shape_registere_sms_bg);
                                    sms_bt.setTextColor(0xff949494);
                                }
                            }
                        }

                    }

                    // Refreshes submit, since phone_flag may have changed in either branch.
                    onSumitAction();
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView looks up its views, and initView must run before
        // setUpView uses them.
        setContentView(R.layout.activity_sms_login);
        initView();
        setUpView();
    }

    @Override
    public void setUpView() {
        // 默认为不能获取短信验证码
        sms_bt.setEnabled(false);
        submit.setEnabled(false);
        submit.setBackgroundResource(R.drawable.shape_registered_submit_bg);
        // 实时检测,sms输入框
        sms_code.addTextChangedListener(smsCodeWatcher);
        // 实时检测,输入手机号码输入框
        phone_number.addTextChangedListener(phoneWatcher);
        // Caps every country's input at 11 characters. The non-China rule of "7 or more" is
        // therefore 7 to 11 in practice, which matches the \d{7,11} pattern in checkPhoneReg.
        phone_number.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
        // With a six-character cap, sms_flag is true exactly when the field is full. The watcher
        // checks only the length; whether the characters are digits is checked in checkPhoneReg on
        // submit.
        sms_code.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
    }

    @Override
    public void initView() {
        // Registers for network change callbacks; networkChanged ignores them. Both button
        // handlers check connectivity themselves.
        setObserver(this);//网络监听变化

        // Default selection used until the picker returns a country.
        countryBean = new CountrySortModelBean("中国", "+86", "", "1");

        country_name = (TextView) findView(R.id.activity_sms_login_country_name);
        phone_number = (ClearEditText) findViewById(R.id.activity_sms_login_phone_number);
        sms_code = (ClearEditText) findViewById(R.id.activity_sms_login_sms_code);
        sms_bt = (TextView) findViewById(R.id.activity_sms_login_sms_bt);
        submit = (TextView) findViewById(R.id.activity_sms_login_submit);
        // A single dialog instance is shared by the send and submit requests.
        loading = new LoadingDialog(context);
        country_name.setText(countryBean.getCountryName() + " " + countryBean.getCountryNumber());
    }

    // 点击获取短信验证码
    public void onSmsCode(View view) {
        //验证网络
        if (!isNetworkState2(context)) {
            ToastUtils.showMessage(context, "暂无可用网络");
            return;
        }
        //验证国家是否获取到
        if (countryBean == null || TextUtil.isEmpty(countryBean.getCountryName()) || TextUtil.isEmpty(countryBean.getCountryNumber()) || countryBean.getCountryName().contains("无效") || TextUtil.isEmpty(countryBean.getCountryId())) {
            ToastUtils.showMessage(context, "您选择的国家信息有误!");
            return;
        }
        loading.show();
        // Remembered so the watchers can tell later whether the number was edited after this send.
        phoneNumber = phone_number.getText().toString();// 注册手机号码
        String countryCode = countryBean.getCountryNumber();
        // Drops the first character, so "+86" becomes "86".
        if (countryCode.contains("+")) {
            countryCode = countryCode.substring(1, countryBean.getCountryNumber().length());
        }
        RegisteredLoginModel.smsCode(context, "login", phoneNumber, countryCode, countryBean.getCountryId(), new AllCallBackListener() {
            @Override
            public void success() {
                super.success();
                //提示发送成功
                SmsLoginActivity.this.handler.sendEmptyMessage(GetcellcodeFinish);
                loading.dismiss();
            }

            @Override
            public void error(String errorMsg) {
                super.error(errorMsg);
                failmessage = errorMsg;
                SmsLoginActivity.this.handler.sendEmptyMessage(ChkcellcodeFail);
                loading.dismiss();
            }
        });
    }

    //提交
    public void onSubimt(View view) {
        // Submits the number and code. It repeats the network and country checks, then
        // checkPhoneReg posts a toast for the first problem it finds and blocks the request.
        // Success is reported through callback(Object) and posts ChkcellcodeSuccess; failure
        // stores errorMsg and posts ChkcellcodeFail.
        if (!isNetworkState2(context)) {
            ToastUtils.showMessage(context, "暂无可用网络");
            return;
        }
        //验证国家是否获取到
        if (countryBean == null || TextUtil.isEmpty(countryBean.getCountryName()) || TextUtil.isEmpty(countryBean.getCountryNumber()) || countryBean.getCountryName().contains("无效") || TextUtil.isEmpty(countryBean.getCountryId())) {
            ToastUtils.showMessage(context, "您选择的国家信息有误!");
            return;
        }
        boolean ok = checkPhoneReg();// 核验用户输入的手机号格式以及验证码格式
        if (ok) {
            loading.show();
            String countryCode = countryBean.getCountryNumber();
            if (countryCode.contains("+")) {
                countryCode = countryCode.substring(1, countryBean.getCountryNumber().length());
            }
            // Removes all spaces from the id and the name, so "United States" would be sent as
            // "UnitedStates".
            String id = countryBean.getCountryId().trim().replaceAll(" ", "");
            String countryName = countryBean.getCountryName().trim().replaceAll(" ", "");
            RegisteredLoginModel.login(context, phone_number.getText().toString().trim(), "", "1", sms_code.getText().toString(), "login", countryCode, id, countryName, new AllCallBackListener() {
                @Override
                public void callback(Object o) {
                    loading.dismiss();
                    SmsLoginActivity.this.handler.sendEmptyMessage(ChkcellcodeSuccess);
                }

                @Override
                public void error(String errorMsg) {
                    super.error(errorMsg);
                    loading.dismiss();
                    failmessage = errorMsg;
                    SmsLoginActivity.this.handler.sendEmptyMessage(ChkcellcodeFail);
                }
            });
        }
    }

    /**
     * The only code that toggles submit after setUpView. Every watcher change and every picker
     * result ends here.
     */
    public void onSumitAction() {
        // 如果两个条件都成立,就可以提交
        if (sms_flag && phone_flag) {
            submit.setEnabled(true);
            submit.setBackgroundResource(R.drawable.order_submit_select);
        } else {
            submit.setEnabled(false);
            submit.setBackgroundResource(R.drawable.shape_registered_submit_bg);
        }
    }

    /**
     * 《注册协议》
     */
    public void onRegisteredAgreement(View view) {


    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling the timer stops further TimeFinish ticks from reaching the handler after the
        // screen is gone.
        cancelRequests(tag);
        if (mTimer != null)
            mTimer.cancel();
        // 关闭软键盘
        try {
            // Any exception from hiding the keyboard is printed and ignored, so onDestroy
            // finishes.
            hideKeyboard2();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 实时检测输入手机号码的输入框变化
    TextWatcher phoneWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // 根据不同的国家,国家手机号码的位数以及规则都有所不同,这里可以根据不同的国家类型,填写相应的规则。
            int phoneLength = s.length();
            if (countryBean == null || TextUtil.isEmpty(countryBean.getCountryNumber())) {
                return;
            }
            if (countryBean.getCountryNumber().trim().replaceAll(" ", "").equals("+86")) {// 首先是+86的情况
                onChinaPhoneNumberChange(phoneLength, s);
            } else {// 不是+86
                if (phoneLength >= 7) {
                    phone_flag = true;
                    sms_bt.setBackgroundResource(R.drawable.shape_registere_sms_ok_bg);
                    sms_bt.setTextColor(0xffffffff);
                    sms_bt.setEnabled(true);
                    // The button is first enabled and then disabled again here, so a number that
                    // already has a pending code cannot bypass the countdown. For example, after
                    // sending to "1234567", deleting a digit and retyping it gives the same text
                    // while isSendSms is still true. The button stays disabled in the sent style
                    // and the countdown continues.
                    if (isSendSms && s.toString().equals(phoneNumber)) {
                        sms_bt.setEnabled(false);
                        sms_bt.setBackgroundResource(R.drawable.shape_reqistere_sms_bt_send_bg);
                        sms_bt.setTextColor(0xff000000);
                    }
                    if (phoneChange) {// 手机号码修改过了,重新读秒
                        // After any send, changing to a different number of 7 or more characters,
                        // for example "1234568", posts 22. That cancels the countdown and
                        // re-enables the button for a new send.
                        if (!s.toString().equals(phoneNumber)) {
                            handler.sendEmptyMessage(22);
                        }
                    }
                } else {
                    phone_flag = false;
                    sms_bt.setEnabled(false);
                    if (phoneChange) {
                        sms_bt.setBackgroundResource(R.drawable.shape_registere_sms_bg);
                        sms_bt.setTextColor(0xff949494);
                    } else {
                        sms_bt.setBackgroundResource(R.drawable.shape_registere_sms_bg);
                        sms_bt.setTextColor(0xff949494);
                    }
                }
            }
            onSumitAction();
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * Only an 11-character input is format-checked. A valid number enables the button unless its
     * code is still pending.
     */
    public void onChinaPhoneNumberChange(int phoneLength, CharSequence s) {
        // "13800000000" passes the check. "12800000000" fails on its "12" prefix, so phone_flag
        // goes false and phoneReg posts the format toast.
        if (phoneLength == 11) {// 输入11个字符长度
            boolean ok = phoneReg();
            // When the check fails, phone_flag is cleared.
            if (ok) {
                phone_flag = true;
                sms_bt.setBackgroundResource(R.drawable.shape_registere_sms_ok_bg);
                sms_bt.setTextColor(0xffffffff);
                sms_bt.setEnabled(true);
                // 可以获取验证码
                if (isSendSms && s.toString().equals(phoneNumber)) {
                    sms_bt.setEnabled(false);
                    sms_bt.setBackgroundResource(R.drawable.shape_reqistere_sms_bt_send_bg);
                    sms_bt.setTextColor(0xff000000);
                }
            } else {
                phone_flag = false;
            }
            // After a send, a different valid number posts 22, which resets the countdown and
            // enables the button.
            if (phoneChange) {// 手机号码修改过了,重新读秒
                if (phoneReg()) {// 核验手机号的格式及规则
                    if (!s.toString().equals(phoneNumber)) {
                        handler.sendEmptyMessage(22);
                    }
                } else {
                    if (!s.toString().equals(phoneNumber)) {
                        // Unlike code 22, code 23 keeps the button disabled in the grey style,
                        // because the new number failed the format check.
                        handler.sendEmptyMessage(23);
                    }
                }
            }
        } else {
            // Any length other than 11 disables both phone_flag and the button.
            phone_flag = false;
            sms_bt.setEnabled(false);
            if (phoneChange) {
                sms_bt.setBackgroundResource(R.drawable.shape_registere_sms_bg);
                sms_bt.setTextColor(0xff949494);
            } else {
                sms_bt.setBackgroundResource(R.drawable.shape_registere_sms_bg);
                sms_bt.setTextColor(0xff949494);
            }
        }
    }

    // 实时检测短信验证码的输入框变化
    TextWatcher smsCodeWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            int codeLength = s.length();// 短信验证码的长度
            if (codeLength == 6) {
                sms_flag = true;
            } else {
                sms_flag = false;
            }

            onSumitAction();
        }

        @Override
        public void afterTextChanged(Editable s) {

        }

    };

    /**
     * Runs every UI update that is triggered by the timer thread and the network callbacks,
     * switching on Message.what.
     */
    Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // The old Timer is cancelled before a new one is made. The first tick fires at
                // delay 0, so count goes 60 → 59 at once. The button shows "59s" down to "1s", and
                // the sixtieth tick, about 59 seconds after the send, reaches 0 and ends the
                // countdown.
                case GetcellcodeFinish: {// 短信发送成功
                    phoneChange = true;
                    isSendSms = true;
                    sms_bt.setEnabled(false);
                    sms_bt.setBackgroundResource(R.drawable.shape_reqistere_sms_bt_send_bg);
                    sms_bt.setTextColor(0xff000000);

                    ToastUtils.showMessage(context, "验证码已发送到手机号 " + phone_number.getText().toString() + " 请注意查收");
                    try {
                        if (mTimer != null) {
                            mTimer.cancel();
                        }
                        mTimer = new Timer();
                        timerTask();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
                case TimeFinish: {// 时间减少
                    // Zero is the end of the countdown. The timer is cancelled and count goes back
                    // to RETRY_INTERVAL, so the next send counts down from 60 again. A tick that
                    // arrives after the countdown was stopped is ignored.
                    if (!isSendSms) {
                        break;
                    }
                    count--;
                    if (count == 0) {
                        if (mTimer != null) {
                            mTimer.cancel();
                        }

                        isSendSms = false;

                        // If the number became invalid during the countdown, the button comes back
                        // grey and disabled rather than enabled.
                        sms_bt.setEnabled(phone_flag);
                        count = RETRY_INTERVAL;
                        sms_bt.setText("重新获取");
                        sms_bt.setBackgroundResource(phone_flag ? R.drawable.shape_registere_sms_ok_bg : R.drawable.shape_registere_sms_bg);
                        sms_bt.setTextColor(phone_flag ? 0xffffffff : 0xff949494);
                    } else {
                        sms_bt.setText(count + "s");
                    }
                    break;
                }
                // Posted by the watchers when a code was already sent and the number now differs.
                // It resets count, so the next send counts down from 60 again.
                case 22: {// 修改了手机号码,重新获取验证码
                    if (mTimer != null) {
                        mTimer.cancel();
                    }

                    isSendSms = false;

                    sms_bt.setEnabled(true);
                    count = RETRY_INTERVAL;
                    sms_bt.setText("重新获取");
                    sms_bt.setBackgroundResource(R.drawable.shape_registere_sms_ok_bg);
                    sms_bt.setTextColor(0xffffffff);
                    break;
                }
                case 23: {// 修改了手机号码,重新获取验证码
                    if (mTimer != null) {
                        mTimer.cancel();
                    }

                    isSendSms = false;

                    sms_bt.setEnabled(false);
                    count = RETRY_INTERVAL;
                    sms_bt.setText("重新获取");
                    sms_bt.setBackgroundResource(R.drawable.shape_registere_sms_bg);
                    sms_bt.setTextColor(0xff949494);
                    break;
                }
                // Toasts posted by checkPhoneReg, one per failed check.
                case IsPhoneEmpty: {// 手机号为空
                    ToastUtils.showMessage(context, "手机号码不能为空！");
                }
                break;
                case IsEmpty: {// 注册信息都不能为空
                    ToastUtils.showMessage(context, "注册信息全部不能为空！");
                }
                break;
                case CheckCode: {
                    ToastUtils.showMessage(context, "短信验证密码为手机上接受的6位数字");
                }
                break;
                // No toast for this code; send failures arrive as ChkcellcodeFail instead.
                case GetcellcodeFail:
                    break;
                case ChkcellcodeFail:
                    // Shows the server message that the failing callback stored in failmessage.
                    ToastUtils.showMessage(context, failmessage);
                    break;
                case ChkcellcodeSuccess:
                    // The same intent is returned with the "reg" flag as this activity's result
                    // and started as the home screen. This activity then finishes, and the base
                    // class closes the other open pages except HomeActivity.
                    Intent intent = new Intent(SmsLoginActivity.this, HomeActivity.class);
                    intent.putExtra("flag", "reg");
                    setResult(RESULT_OK, intent);
                    ToastUtils.showMessage(context, "登录成功");
                    startActivity(intent);
                    finish();
                    //调用baseActivity 关闭已经打开的页面
                    finishAllNoContainThis("com.norvidor.ui.activity.HomeActivity");
                    break;
                case CheckPhoneNumber:{
                    ToastUtils.showMessage(context, "手机号格式不正确！");
                }
                break;
            }
        }
    };

    /**
     * Requires mTimer to be a fresh, uncancelled Timer. schedule with a period uses fixed-delay
     * timing: the first run is at once and each later run about 1000 ms after the previous one.
     */
    private void timerTask() {

        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // This runs on the Timer's own background thread, so it only posts TimeFinish.
                // The counter and the button text are changed in the handler.
                Message msg = handler.obtainMessage();
                msg.what = TimeFinish;
                handler.sendMessage(msg);
            }
        }, 0, 1000);
    }

    // 检查输入的手机号码格式以及验证码格式
    private boolean checkPhoneReg() {
        if (countryBean == null || TextUtil.isEmpty(countryBean.getCountryNumber())) {
            return false;
        }
        Pattern p;
        Matcher m = null;

        if (countryBean.getCountryNumber().equals("+86")) {
            // For +86, a valid number is a prefix of 13 to 19 followed by 8 digits, 11
            // digits in all. Other countries accept 7 to 11 digits.
            p = Pattern.compile("^(13[0-9]|14[0-9]|15[0-9]|16[0-9]|17[0-9]|18[0-9]|19[0-9])[0-9]{8}$");
        } else {
            // For example, "1234567" and "12345678901" match, while a number of six digits or
            // containing a letter does not.
            p = Pattern.compile("^\\d{7,11}$");
        }
        m = p.matcher(phone_number.getText().toString().trim());

        Pattern codePattern = Pattern.compile("^\\d{6}$");// 短信验证码

        boolean isMatch = true;
        Matcher codeMatcher = codePattern.matcher(sms_code.getText().toString().trim());
        // An empty number is tested before the pattern so that it gets its own message instead of
        // the format one.
        if ("".equals(phone_number.getText().toString().trim())) {
            // 手机号码不能为空
            Message msg = new Message();
            msg.what = IsPhoneEmpty;
            handler.sendMessage(msg);
            isMatch = false;
        } else if (!m.matches()) {
            Message msg = new Message();
            msg.what = CheckPhoneNumber;
            handler.sendMessage(msg);
            isMatch = false;
        } else if ("".equals(phone_number.getText().toString().trim())
                || "".equals(sms_code.getText().toString().trim())) {
            Message msg = new Message();
            msg.what = IsEmpty;
            handler.sendMessage(msg);
            isMatch = false;
        } else if (!codeMatcher.matches()) {
            Message msg = handler.obtainMessage();
            msg.what = CheckCode;
            handler.sendMessage(msg);
            isMatch = false;
        }
        return isMatch;
    }

    /**
     * 检测手机号码格式
     */
    public boolean phoneReg() {
        boolean isLegal = true;
        // "13800000000" matches it.
        Pattern p = Pattern.compile("^(0|86|17951)?(13[0-9]|14[0-9]|15[0-9]|16[0-9]|17[0-9]|18[0-9]|19[0-9])[0-9]{8}$");
        Matcher m = p.matcher(phone_number.getText().toString().trim());

        if (!m.matches()) {
            Message msg = new Message();
            msg.what = CheckPhoneNumber;
            handler.sendMessage(msg);
            isLegal = false;
        }
        return isLegal;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void networkChanged(boolean isOk, String netType, String netContext) {

    }
}
