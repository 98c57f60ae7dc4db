/*
 * Lets a user reset a password by phone: choose a country, enter the number, request an SMS code,
 * then enter the code and a new password and submit. Three text watchers keep phone_flag, sms_flag
 * and news_flag up to date, and onRefreshEnabled enables submit only when all three are true.
 * onSmsCode requests a "resetpwd" code. On success the handler starts a 60-step countdown, driven
 * by a Timer that posts one TimeFinish message per second. Request results and timer ticks become
 * handler messages, so the button, toast and dialog changes happen in handleMessage. onSubimt
 * re-checks the input with checkPhoneReg before calling UserModel.resetPwd, and success shows a
 * dialog that closes the activity.
 */
package com.norvidor.ui.activity.user;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.norvidor.R;
import com.norvidor.base.BaseActivity;
import com.norvidor.bean.country.CountrySortModelBean;
import com.norvidor.listener.AllCallBackListener;
import com.norvidor.model.RegisteredLoginModel;
import com.norvidor.model.UserModel;
import com.norvidor.ui.activity.SelectCountryActivity;
import com.norvidor.utils.Log;
import com.norvidor.utils.TextUtil;
import com.norvidor.utils.ToastUtils;
import com.norvidor.widget.ClearEditText;
import com.norvidor.widget.dialog.EgistrationProtocolDialog;
import com.norvidor.widget.dialog.LoadingDialog;
import com.norvidor.widget.dialoganim.SweetAlertDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 忘记密码
 */
public class ForgetPwdActivity extends BaseActivity implements BaseActivity.NetworkStateObserver, EgistrationProtocolDialog.OnEgDialogCheckListener {
    private TextView country_name;
    private ClearEditText phone_number, sms_code;
    private TextView sms_bt;
    private TextView submit;
    private ClearEditText password_news;
    /**
     * Request tag passed to cancelRequests in onDestroy.
     */
    private String tag = "ForgetPwd";
    private ImageView rdiaoImg;
    private LoadingDialog loading = null;
    private EgistrationProtocolDialog egDialog;
    private int requestCode = 200;
    /**
     * phone_flag, sms_flag and news_flag mirror the validity of the phone, code and password
     * fields and are combined in onRefreshEnabled. check_flag follows the radio image toggled in
     * onCheck and starts true.
     */
    private boolean phone_flag = false, sms_flag = false, check_flag = true, news_flag = false;
    /**
     * Trimmed new password, rewritten on every edit by passwordWatcher.
     */
    private String pw = "";
    String countryCallingCode;

    /**
     * Number the last code request was sent to. The watchers compare the current text with it to
     * detect that the user changed the number after sending.
     */
    public String phoneNumber = "";

    /**
     * These constants are the message "what" codes read by handler and must stay distinct. The
     * sums give IsEmpty 4, IsPhoneEmpty 5, CheckPhoneNumber 9, GetcellcodeFinish 12 and
     * ChkcellcodeFail 15, next to CheckCode 2 and TimeFinish 3.
     */
    private static final int IsEmpty = 4;// 注册信息全部不能为空!
    private static final int IsPhoneEmpty = IsEmpty + 1;// 手机号码不能为空
    private static final int CheckCode = 2;// 请输入正确的验证码
    private static final int CheckPhoneNumber = IsEmpty + 5;// 手机格式不正确
    private static final int TimeFinish = 3;// 倒计时结束
    private static final int GetcellcodeFinish = IsEmpty + 8;// 获取验证码提交结束
    private static final int GetcellcodeFail = IsEmpty + 9;// 获取验证码提交失败
    private static final int ChkcellcodeSuccess = IsEmpty + 10;// 验证码比较成功
    private static final int ChkcellcodeFail = IsEmpty + 11;// 验证码比较失败

    /**
     * Set true once a code has been sent (GetcellcodeFinish) and never cleared in this class. From
     * then on, number edits can cancel the countdown.
     */
    public boolean phoneChange = false;

    /**
     * Further handler codes: 20 for a reset error whose text is in msg.obj, 21 for a successful
     * reset, 22 for a changed number. Code 23 is used as a literal.
     */
    private final int FAILL = 20;
    private final int SUCCESS = 21;
    private final int PHONE_CHANGED = 22;
    private String failmessage;

    /**
     * Seconds left in the resend countdown. It restarts at RETRY_INTERVAL (60) whenever the
     * countdown ends or is cancelled.
     */
    private int count = RETRY_INTERVAL;
    private Timer mTimer;
    private static final int RETRY_INTERVAL = 60;
    /**
     * True while the countdown runs. The watchers keep the send button disabled while it is set,
     * and the handler ignores ticks once it is cleared.
     */
    private boolean isSendSms = false;
    /**
     * Current country. It starts as a fixed entry with calling code "+86" and id "1", and is
     * replaced only by a result from SelectCountryActivity.
     */
    private CountrySortModelBean countryBean = null;// 国家名称、号码字典表

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be requested before setContentView for the window feature to take effect.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_forgetpwd);
        initView();
        setUpView();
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
    protected void onStart() {
        super.onStart();
        // Analytics event, sent each time the activity becomes visible.
        MobclickAgent.onEvent(context, "into_regpage");
    }

    @Override
    public void initView() {
        setObserver(this);
        country_name = (TextView) findView(R.id.activity_registere_country_name);
        phone_number = (ClearEditText) findViewById(R.id.activity_registere_phone_number);
        sms_code = (ClearEditText) findViewById(R.id.activity_registere_sms_code);
        sms_bt = (TextView) findViewById(R.id.activity_registere_sms_bt);
        submit = (TextView) findViewById(R.id.activity_registere_submit);
        rdiaoImg = (ImageView) findViewById(R.id.activity_registere_radio_img);
        loading = new LoadingDialog(context);
        egDialog = new EgistrationProtocolDialog(context);
        password_news = (ClearEditText) findViewById(R.id.activity_update_password);
        countryBean = new CountrySortModelBean("中国", "+86", "", "1");
    }

    @Override
    public void setUpView() {
        // Shows name and calling code separated by a space, e.g. "中国 +86".
        country_name.setText(countryBean.getCountryName() + " " + countryBean.getCountryNumber());
        phone_number.setHintTextColor(0xff999999);
        sms_code.setHintTextColor(0xff999999);
        // Both buttons start disabled. The watchers and onRefreshEnabled turn them on once the
        // input is valid.
        sms_bt.setEnabled(false);
        submit.setEnabled(false);
        egDialog.onSetEdDialogCheckListener(this);
        submit.setBackgroundResource(R.drawable.shape_registered_submit_bg);
        sms_code.addTextChangedListener(smsCodeWatcher);
        phone_number.addTextChangedListener(phoneWatcher);
        // Length caps: the phone number at 11 characters, the code at 6, the password at 32.
        // Because of the 11 cap, only a bare 11-digit China number can satisfy phoneReg, since any
        // allowed prefix would make it longer.
        phone_number.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(11)});
        sms_code.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(6)});
        password_news.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(32)});
        password_news.addTextChangedListener(passwordWatcher);
    }

    /**
     * Sets news_flag when the trimmed password has at least 6 characters. For example, "abc12" (5)
     * keeps submit disabled and "abc123" (6) allows it.
     */
    TextWatcher passwordWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            pw = s.toString().trim();
            int length = pw.length();
            Log.i("--w--");
            // The length check counts the trimmed text held in pw.
            if (length >= 6)
                news_flag = true;
            else
                news_flag = false;
            onRefreshEnabled();

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };
    /**
     * Sets phone_flag and styles the send button for the current number. "+86" numbers go to
     * onChinaPhoneNumberChange. Other countries only need at least 7 characters, so "1234567" is
     * accepted here, while checkPhoneReg later also requires all digits.
     */
    TextWatcher phoneWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            int length = s.length();
            // With no calling code nothing is updated, not even the submit state.
            if (countryBean != null && !TextUtil.isEmpty(countryBean.getCountryNumber())) {
                // Spaces are stripped so a code like "+ 86" still takes the China path.
                String countryCode = countryBean.getCountryNumber().trim().replaceAll(" ", "");
                if (countryCode.equals("+86")) {
                    onChinaPhoneNumberChange(length, s);
                } else {
                    if (length >= 7) {
                        phone_flag = true;
                        sms_bt.setBackgroundResource(R.drawable.shape_registere_sms_ok_bg);
                        sms_bt.setTextColor(0xffffffff);
                        // While a countdown runs (isSendSms), the button looks active but stays
                        // disabled.
                        sms_bt.setEnabled(!isSendSms);
                        // After a code was sent, any other valid-length number cancels the
                        // countdown through PHONE_CHANGED and lets the user resend at once.
                        if (phoneChange) {
                            if (!s.toString().equals(phoneNumber))
                                handler.sendEmptyMessage(PHONE_CHANGED);// 手机号码改变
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
                onRefreshEnabled();
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * A code counts as complete only at exactly 6 characters, which is also the input cap.
     */
    TextWatcher smsCodeWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            if (s.length() == 6)
                sms_flag = true;
            else
                sms_flag = false;
            onRefreshEnabled();
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * Single place that derives the submit button state. Every watcher, the country result and
     * onCheck call it after changing a flag.
     */
    private void onRefreshEnabled() {
        if (news_flag && phone_flag && sms_flag) {
            submit.setEnabled(true);
            submit.setBackgroundResource(R.drawable.shape_update_info_save_bg);
            submit.setTextColor(0xfff8bd00);
            submit.setEnabled(true);
        } else {
            submit.setEnabled(false);
            submit.setBackgroundResource(R.drawable.shape_update_info_save_ban_bg);
            submit.setTextColor(0xff949494);
            submit.setEnabled(false);
        }
    }

    /*
     * 国家列表
     */
    public void onGoCuntryList(View view) {
        // Request code 101 is the one onActivityResult checks for a picked country.
        Intent intent = new Intent(context, SelectCountryActivity.class);
        startActivityForResult(intent, 101);
    }

    /**
     * Click handler for the send button. It needs a network and a usable country: non-null, with a
     * name, code and id, and a name that does not contain "无效".
     */
    public void onSmsCode(View view) {
        if (isNetworkState2(context)) {
            MobclickAgent.onEvent(context, "send_pin_click");
            //发送短信验证码
            if (!(countryBean == null || TextUtil.isEmpty(countryBean.getCountryName()) || TextUtil.isEmpty(countryBean.getCountryNumber()) || countryBean.getCountryName().contains("无效") || TextUtil.isEmpty(countryBean.getCountryId()))) {
                loading.show();
                // Kept in phoneNumber so later edits can be compared with the number the code went
                // to.
                phoneNumber = phone_number.getText().toString();
                // Drops the leading character of the calling code, so "+86" is sent as "86".
                countryCallingCode = countryBean.getCountryNumber().substring(1, countryBean.getCountryNumber().length());
                // Success posts GetcellcodeFinish, which starts the countdown. An error stores its
                // text in failmessage and posts ChkcellcodeFail, whose handler case shows that
                // text as a toast. In both cases loading is dismissed.
                RegisteredLoginModel.smsCode(context, "resetpwd", phoneNumber, countryCallingCode, countryBean.getCountryId(), new AllCallBackListener() {
                    @Override
                    public void success() {
                        super.success();
                        handler.sendEmptyMessage(GetcellcodeFinish);
                        loading.dismiss();
                    }

                    @Override
                    public void error(String errorMsg) {
                        super.error(errorMsg);
                        failmessage = errorMsg;
                        handler.sendEmptyMessage(ChkcellcodeFail);
                        loading.dismiss();
                    }
                });
            } else {
                ToastUtils.showMessage(context, "您选择的国家信息有误!");
            }
        } else {
            ToastUtils.showMessage(context, "暂无可用网络");// 无网络可用
        }
    }

    /*
     * 提交
     */
    public void onSubimt(View view) {
        // Click handler for submit. The number is read again here, so phoneNumber reflects the
        // field at submit time.
        phoneNumber = phone_number.getText().toString();
        if (isNetworkState2(context)) {
            MobclickAgent.onEvent(context, "to_setpass_click");
            // Same country check as in onSmsCode, and the calling code is reduced the same way
            // ("+86" to "86").
            if (countryBean != null && !TextUtil.isEmpty(countryBean.getCountryName()) && !TextUtil.isEmpty(countryBean.getCountryNumber())
                    && !countryBean.getCountryName().contains("无效") && !TextUtil.isEmpty(countryBean.getCountryId())) {
                String countryCallingCode = countryBean.getCountryNumber().substring(1, countryBean.getCountryNumber().length());
                // checkPhoneReg posts its own error toast and returns false, so nothing is sent
                // for invalid input.
                if (checkPhoneReg()) {
                    // Sends the number, trimmed password, trimmed code and country details. An
                    // error passes its text to the handler as message.obj under FAILL; success
                    // posts SUCCESS.
                    UserModel.resetPwd(context, phoneNumber, password_news.getText().toString().trim(), sms_code.getText().toString().trim(), countryCallingCode, countryBean.getCountryId(), countryBean.getCountryName(), new AllCallBackListener() {
                        @Override
                        public void error(String msg) {
                            super.error(msg);
                            Message message = new Message();
                            message.what = FAILL;
                            message.obj = msg;
                            handler.sendMessage(message);
                            loading.dismiss();
                        }

                        @Override
                        public void success() {
                            super.success();
                            loading.dismiss();
                            handler.sendEmptyMessage(SUCCESS);
                        }
                    });
                }
            } else {
                ToastUtils.showMessage(context, "您选择的国家信息有误!");
            }
        } else {
            ToastUtils.showMessage(context, "暂无可用网络");// 无网络可用
        }
    }

    /*
     * 结果返回
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles two kinds of result: a picked country (101 with RESULT_OK) and any other result
        // that carries a "flag" extra.
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null && data.getExtras() != null) {
            if (requestCode == 101 && resultCode == RESULT_OK) {
                // The picker returns the country as a Serializable extra named
                // "countrySortModelBean".
                CountrySortModelBean change_countrySortModelBean = (CountrySortModelBean) data.getSerializableExtra("countrySortModelBean");
                if (change_countrySortModelBean != null) {
                    // isSame is computed before countryBean is replaced, so it compares the new id
                    // with the old one.
                    boolean isSame = change_countrySortModelBean.getCountryId().equals(countryBean.getCountryId());
                    countryBean = change_countrySortModelBean;
                    country_name.setText(countryBean.getCountryName() + " " + countryBean.getCountryNumber());
                    String s = phone_number.getText().toString().trim();
                    // With an empty phone field, phone_flag is cleared, and the countdown is reset
                    // if the country changed.
                    if (TextUtil.isEmpty(s)) {
                        phone_flag = false;
                        if (!isSame) {
                            if (mTimer != null) {
                                mTimer.cancel();
                            }
                            isSendSms = false;
                            count = RETRY_INTERVAL;
                            sms_bt.setText("获取验证码");
                        }
                    } else {
                        int length = s.length();
                        if (countryBean == null || TextUtil.isEmpty(countryBean.getCountryNumber()))
                            return;
                        String countryCode = countryBean.getCountryNumber().trim().replaceAll(" ", "");
                        // A different country invalidates a code that was already sent: the
                        // countdown stops and the button is reset to its active look before the
                        // number is checked again.
                        if (!isSame) {
                            if (mTimer != null) {
                                mTimer.cancel();
                            }
                            isSendSms = false;
                            sms_bt.setEnabled(true);
                            count = RETRY_INTERVAL;
                            sms_bt.setText("获取验证码");
                            sms_bt.setBackgroundResource(R.drawable.shape_registere_sms_ok_bg);
                            sms_bt.setTextColor(0xffffffff);
                            ToastUtils.showMessage(context, "国家更改，请重新接收验证码！", Toast.LENGTH_SHORT);
                            // "+86" numbers are re-checked for length 11 and phoneReg. A failing
                            // check disables the button again and resets its label.
                            if (countryCode.equals("+86")) {
                                if (length == 11) {
                                    if (phoneReg()) {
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
                                // For other countries, 7 or more characters keep phone_flag set
                                // and leave the button active as reset above.
                                if (length >= 7) {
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
                    onRefreshEnabled();
                }
            } else {
                // Any other result carrying flag "reg" is forwarded to this activity's caller with
                // RESULT_OK, and the activity then finishes.
                String flag = data.getStringExtra("flag");
                if (!TextUtil.isEmpty(flag) && flag.equals("reg")) {
                    setResult(RESULT_OK, data);
                    finish();
                }
            }
        }

    }

    /*
     * 选择
     */
    public void onCheck(View view) {
        // Flips check_flag and swaps the radio image between the highlighted and plain drawables.
        if (check_flag) {
            check_flag = false;
            rdiaoImg.setBackgroundResource(R.drawable.diaglog_recommended_check_highlighted);
        } else {
            check_flag = true;
            rdiaoImg.setBackgroundResource(R.drawable.diaglog_recommended_check);
        }
        onRefreshEnabled();
    }

    // 手机号码判断
    public void onChinaPhoneNumberChange(int length, CharSequence s) {
        // Only a full 11-character number is tested with phoneReg. Each failing phoneReg call also
        // posts the format toast, so with phoneChange set an invalid number posts it twice.
        if (length == 11) {
            if (phoneReg()) {
                phone_flag = true;
                sms_bt.setBackgroundResource(R.drawable.shape_registere_sms_ok_bg);
                sms_bt.setTextColor(0xffffffff);
                // Stays disabled while a countdown is running, even if the number is valid.
                sms_bt.setEnabled(!isSendSms);
            } else {
                phone_flag = false;
            }
            // phoneChange becomes true after a code was sent. From then on, typing a number that
            // differs from the one the code went to cancels the countdown. A number that passes
            // phoneReg gets an active button (PHONE_CHANGED); one that fails gets a grey, disabled
            // button (23).
            if (phoneChange) {
                if (phoneReg()) {
                    if (!s.toString().equals(phoneNumber))
                        handler.sendEmptyMessage(PHONE_CHANGED);// 手机号码改变
                } else {
                    if (!s.toString().equals(phoneNumber))
                        handler.sendEmptyMessage(23);// 手机号码改变
                }
            }
        } else {
            // A shorter number clears phone_flag and greys out the send button. Both phoneChange
            // branches apply the same style.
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

    /**
     * Created on the main thread, so handleMessage runs there. This is what lets the Timer thread
     * and the network callbacks update views through it.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // One countdown tick. Example: count 60 becomes 59 and the label shows "59s".
                case TimeFinish:// 剩余时间
                    // A tick that arrives after the countdown was stopped is ignored.
                    if (!isSendSms) {
                        break;
                    }
                    count--;
                    // When the countdown ends, the timer stops and the button comes back as
                    // "重新获取". It is enabled and styled active only if phone_flag is still set.
                    if (count == 0) {
                        if (mTimer != null) {
                            mTimer.cancel();
                        }
                        isSendSms = false;
                        // Uses the current validity, so a number edited into an invalid state
                        // stays disabled after the countdown.
                        sms_bt.setEnabled(phone_flag);
                        count = RETRY_INTERVAL;
                        sms_bt.setText("重新获取");
                        sms_bt.setBackgroundResource(phone_flag ? R.drawable.shape_registere_sms_ok_bg : R.drawable.shape_registere_sms_bg);
                        sms_bt.setTextColor(phone_flag ? 0xffffffff : 0xff949494);
                    } else {
                        sms_bt.setText(count + "s");
                    }
                    break;
                // The code was sent: phoneChange and isSendSms are set and the button is disabled
                // with the "sent" style until the countdown ends.
                case GetcellcodeFinish:// 获取验证码提交结束
                    phoneChange = true;
                    isSendSms = true;
                    sms_bt.setEnabled(false);
                    sms_bt.setBackgroundResource(R.drawable.shape_reqistere_sms_bt_send_bg);
                    sms_bt.setTextColor(0xff000000);
                    ToastUtils.showMessage(context, "验证码已发送到手机号 " + phone_number.getText().toString() + " 请注意查收");
                    try {
                        // A new Timer for each send. Any earlier one is cancelled first.
                        if (mTimer != null) {
                            mTimer.cancel();
                        }
                        mTimer = new Timer();
                        timerTask();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case CheckCode:// 请输入正确的验证码
                    ToastUtils.showMessage(context, "短信验证密码为手机上接受的6位数字");
                    break;
                case IsEmpty:// 注册信息全部不能为空
                    ToastUtils.showMessage(context, "注册信息全部不能为空！");
                    break;
                case CheckPhoneNumber:// 手机格式不正确
                    ToastUtils.showMessage(context, "手机号格式不正确！");
                    break;
                case IsPhoneEmpty:// 手机号码不能为空
                    ToastUtils.showMessage(context, "手机号码不能为空！");
                    break;
                case ChkcellcodeFail:// 验证码校验失败
                    ToastUtils.showMessage(context, failmessage);
                    break;
                case FAILL:// 错误
                    ToastUtils.showMessage(context, msg.obj.toString());
                    break;
                // Number changed to another valid number after a code was sent: cancel the
                // countdown and enable the button for an immediate resend.
                case PHONE_CHANGED:// 手机号码改变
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
                // Number changed to one that fails phoneReg: the countdown is cancelled as in case
                // 22, but the button stays disabled and grey.
                case 23:// 手机号码改变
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
                // Password reset succeeded: a success dialog is shown, and its confirm button
                // dismisses it and closes the activity.
                case SUCCESS:// 密码重置成功
                    final SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE);
                    sweetAlertDialog.setTitleText("密码重置成功");
                    sweetAlertDialog.setContentText("请到登陆页面登录");
                    sweetAlertDialog.setCancelable(true);
                    sweetAlertDialog.setCanceledOnTouchOutside(true);
                    sweetAlertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog dialog) {
                            sweetAlertDialog.dismiss();
                            finish();
                        }
                    });
                    sweetAlertDialog.show();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Runs the first tick at once, then one per second. Each tick posts TimeFinish, and the
     * main-thread handler decrements count and makes every button change. Example:
     * tick at 0s shows "59s", and the tick at 59s reaches 0 and re-enables the button.
     */
    private void timerTask() {
        // Delay 0 and period 1000 ms. The TimerTask runs on the Timer's own thread, so it only
        // posts a message and does not touch views itself.
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                Message message = handler.obtainMessage();
                message.what = TimeFinish;
                handler.sendMessage(message);
            }
        }, 0, 1000);
    }

    /*
     * 基本注册信息判断
     */
    private boolean checkPhoneReg() {
        // Final check before submit. Each failure posts one handler message for a toast and
        // returns false. The checks run in order: empty number, number format, empty code, code
        // format.
        if (countryBean == null || TextUtil.isEmpty(countryBean.getCountryNumber()))
            return false;
        String regExp;
        // China numbers must be 11 digits starting with 13, 14, 15, 17 or 18, e.g. "13812345678".
        // Other countries accept 7 to 11 digits. A China number starting with 16 or 19 passes
        // phoneReg but is rejected here with CheckPhoneNumber.
        if (countryBean.getCountryNumber().equals("+86")) {
            //中国
            regExp = "^(13[0-9]|15[0-9]|17[0-9]|18[0-9]|14[0-9])[0-9]{8}$";
        } else {
            //非中国
            regExp = "^\\d{7,11}$";
        }
        Pattern p = Pattern.compile(regExp);
        Matcher m = p.matcher(phone_number.getText().toString().trim());
        Pattern sms = Pattern.compile("^\\d{6}$");
        Matcher s = sms.matcher(sms_code.getText().toString().trim());
        // The empty-number case is checked first so it shows its own message rather than the
        // format error.
        if ("".equals(phone_number.getText().toString().trim())) {
            Message message = new Message();
            message.what = IsPhoneEmpty;
            handler.sendMessage(message);
            return false;
        } else if (!m.matches()) {
            Message message = new Message();
            message.what = CheckPhoneNumber;
            handler.sendMessage(message);
            return false;
        } else if ("".equals(phone_number.getText().toString().trim()) || "".equals(sms_code.getText().toString().trim())) {
            Message message = new Message();
            message.what = IsEmpty;
            handler.sendMessage(message);
            return false;
        } else if (!s.matches()) {
            Message message = handler.obtainMessage();
            message.what = CheckCode;
            handler.sendMessage(message);
            return false;
        }
        return true;
    }

    /**
     * 手机号验证
     *
     * @return 验证通过返回true
     */
    public boolean phoneReg() {
        // Accepts an optional 0, 86 or 17951 prefix, then a 1x prefix from 13 to 19 and 8 more
        // digits. Example: "13912345678" matches; "12345678901" does not.
        Pattern p = Pattern.compile("^(0|86|17951)?(13[0-9]|14[0-9]|15[0-9]|16[0-9]|17[0-9]|18[0-9]|19[0-9])[0-9]{8}$");
        Matcher m = p.matcher(phone_number.getText().toString().trim());
        // Posts the format toast on every failed call, including calls from the watchers and
        // onActivityResult.
        if (!m.matches()) {
            Message message = new Message();
            message.what = CheckPhoneNumber;
            handler.sendMessage(message);
            return false;
        }
        return true;
    }

    @Override
    public void networkChanged(boolean state, String type, String name) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels pending requests tagged "ForgetPwd" and stops the timer, so no ticks reach the
        // handler after the activity is gone.
        cancelRequests(tag);
        if (mTimer != null) {
            mTimer.cancel();
        }
    }

    /**
     * Callback from EgistrationProtocolDialog, registered in setUpView. It always restores the
     * checked state, in both check_flag and the radio image.
     */
    @Override
    public void onCheck() {
        rdiaoImg.setBackgroundResource(R.drawable.diaglog_recommended_check);
        check_flag = true;
    }
}
