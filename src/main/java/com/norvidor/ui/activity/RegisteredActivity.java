/*
 * Drives a phone-number registration screen: the user picks a country, types a phone number and a
 * six-digit SMS code, and accepts an agreement; the code is then checked and the user moves on to
 * password setup. Two text watchers and the agreement toggle set phone_flag, sms_flag and
 * check_flag, and onSumitAction combines them to enable the submit button. The network callbacks
 * and a one-second Timer post messages to messageHandler, which changes the send button and the
 * countdown. The countdown state is shared by isSendSms, count and mTimer. A successful send
 * starts it, and a later number or country change resets it. Results from the country picker and
 * from password setup both return through onActivityResult.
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
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.norvidor.R;
import com.norvidor.base.BaseActivity;
import com.norvidor.bean.country.CountrySortModelBean;
import com.norvidor.listener.AllCallBackListener;
import com.norvidor.model.RegisteredLoginModel;
import com.norvidor.utils.TextUtil;
import com.norvidor.utils.ToastUtils;
import com.norvidor.widget.ClearEditText;
import com.norvidor.widget.dialog.EgistrationProtocolDialog;
import com.norvidor.widget.dialog.LoadingDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Implements the network observer with an empty networkChanged. The dialog listener's onCheck()
 * lets the agreement dialog set the agreement flag.
 */
public class RegisteredActivity extends BaseActivity implements BaseActivity.NetworkStateObserver, EgistrationProtocolDialog.OnEgDialogCheckListener {
    private TextView country_name;
    private ClearEditText phone_number, sms_code;
    private TextView sms_bt, submit;
    /**
     * Labels the verify request so that cancelRequests(tag) in onDestroy can drop it. The
     * code-sending request is not given this tag.
     */
    private String tag = "Registere";
    private ImageView rdiaoImg;
    private LoadingDialog loading = null;
    /**
     * Request code for the password setup screen. Its result is handled by the non-101 branch of
     * onActivityResult.
     */
    private int requestCode = 200;
    /**
     * phone_flag, sms_flag and check_flag are the three gates read by onSumitAction. check_flag
     * starts true, so the agreement counts as accepted until it is toggled off.
     */
    private boolean phone_flag = false;
    private boolean sms_flag = false;
    private boolean check_flag = true;
    /**
     * phoneNumber holds the number as it was when a code was requested. phoneChange turns true
     * after the first successful send. From then on, the watchers compare edits against
     * phoneNumber.
     */
    public String phoneNumber = "";
    public boolean phoneChange = false;
    /**
     * Seconds left in the resend countdown. It is reset to RETRY_INTERVAL whenever the countdown
     * stops or restarts.
     */
    private int count = RETRY_INTERVAL;
    /**
     * True while a countdown runs. The watchers keep the send button disabled while it is set, and
     * TimeFinish ticks are ignored once it is cleared.
     */
    private boolean isSendSms = false;
    private EgistrationProtocolDialog egDialog;
    private CountrySortModelBean countryBean = null;
    private Timer mTimer;
    /**
     * Written by the network callbacks just before they post ChkcellcodeFail. The handler then
     * shows it as a toast.
     */
    private String failmessage;


    /**
     * Message codes for messageHandler. The codes 22 and 23 are also used as bare literals by the
     * phone watchers.
     */
    private static final int CheckCode     = 2;
    private static final int GetcellcodeFinish = 12;
    private static final int TimeFinish = 3;
    private static final int IsEmpty = 4;
    private static final int IsPhoneEmpty = 5;
    private static final int RETRY_INTERVAL = 60;
    private static final int GetcellcodeFail = 13;
    private static final int ChkcellcodeSuccess = 14;
    private static final int ChkcellcodeFail = 15;
    private static final int CheckPhoneNumber = 9;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, otherwise Android throws an
        // AndroidRuntimeException.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_registere);
        initView();
        setUpView();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Sends an analytics event every time the screen starts, including when it returns from
        // the picker or from password setup.
        MobclickAgent.onEvent(this.context,"into_regpage");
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
    public void initView() {
        // Registers this screen with the base class for network changes. networkChanged ignores
        // them.
        this.setObserver(this);

        country_name = (TextView) findView(R.id.activity_registere_country_name);
        phone_number = (ClearEditText) this.findViewById(R.id.activity_registere_phone_number);
        sms_code = (ClearEditText) this.findViewById(R.id.activity_registere_sms_code);
        sms_bt = (TextView) this.findViewById(R.id.activity_registere_sms_bt);
        submit = (TextView) this.findViewById(R.id.activity_registere_submit);
        rdiaoImg = (ImageView) this.findViewById(R.id.activity_registere_radio_img);
        loading = new LoadingDialog(context);
        egDialog = new EgistrationProtocolDialog(context);

        // Default country until the picker returns one. The watchers, checkPhoneReg and
        // onActivityResult all read countryBean, so it must be set before the first keystroke.
        countryBean = new CountrySortModelBean("中国", "+86", "","1");
    }

    @Override
    public void setUpView() {
        country_name.setText(countryBean.getCountryName() + " " + countryBean.getCountryNumber());
        phone_number.setHintTextColor(0xff999999);
        sms_code.setHintTextColor(0xff999999);
        // Both buttons start disabled. Only the watchers and the handler enable them.
        sms_bt.setEnabled(false);
        submit.setEnabled(false);
        egDialog.onSetEdDialogCheckListener(this);
        submit.setBackgroundResource(R.drawable.shape_registered_submit_bg);

        sms_code.addTextChangedListener(smsCodeTextWatcher);
        phone_number.addTextChangedListener(phoneTextWatcher);

        // Caps input at 11 characters. This is why the +86 rules test for exactly 11 and other
        // countries accept 7 to 11. The code field is capped at 6, matching smsCodeTextWatcher.
        phone_number.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
        sms_code.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
    }

    @Override
    public void networkChanged(boolean flag, String subtype, String errorMessage) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the tagged requests and the countdown timer, so no further TimeFinish ticks are
        // posted once the screen is gone.
        cancelRequests(tag);
        if (mTimer != null) {
            mTimer.cancel();
        }
    }

    public void onGoCuntryList(View view) {
        Intent intent = new Intent(context, SelectCountryActivity.class);
        // The request code 101 is matched in onActivityResult to read the chosen country.
        startActivityForResult(intent, 101);
    }

    public void onSmsCode(View view) {


        if(!isNetworkState2(context)){
            ToastUtils.showMessage(context, "暂无可用网络");
        }else {

            MobclickAgent.onEvent(this.context,"send_pin_click");

            // Refuses to send when the country has an empty name, number or id, or when its name
            // contains the invalid marker word.
            if (countryBean == null || TextUtil.isEmpty(countryBean.getCountryName())
                    || TextUtil.isEmpty(countryBean.getCountryNumber())
                    || countryBean.getCountryName().contains("无效")
                    || TextUtil.isEmpty(countryBean.getCountryId())) {
                ToastUtils.showMessage(context, "您选择的国家信息有误!");
            } else {
                loading.show();
                // Records the untrimmed number at send time. The watchers later compare edits
                // against it.
                phoneNumber = phone_number.getText().toString();
                // Drops the first character of the dialling code, so "+86" becomes "86". The
                // isEmpty check above keeps substring from failing on an empty string.
                String countryNumber = countryBean.getCountryNumber().substring(1, countryBean.getCountryNumber().length());
                RegisteredLoginModel.smsCode(context, "reg", phoneNumber, countryNumber, countryBean.getCountryId(), new AllCallBackListener() {
                    @Override
                    public void success() {
                        super.success();
                        // Starts the countdown through the handler rather than here, because the
                        // UI changes are made in messageHandler.
                        messageHandler.sendEmptyMessage(GetcellcodeFinish);
                        loading.dismiss();
                    }

                    @Override
                    public void error(String msg) {
                        super.error(msg);
                        failmessage=msg;
                        // A send failure reuses the ChkcellcodeFail message, so it ends up as a
                        // toast of the server message.
                        messageHandler.sendEmptyMessage(ChkcellcodeFail);
                        loading.dismiss();
                    }

                });
            }
        }
    }

    public void onSubimt(View view) {
        if(!isNetworkState2(context)){
            ToastUtils.showMessage(context, "暂无可用网络");
        }else {

            MobclickAgent.onEvent(this.context,"to_setpass_click");

            if (countryBean == null || TextUtil.isEmpty(countryBean.getCountryName())
                    || TextUtil.isEmpty(countryBean.getCountryNumber())
                    || countryBean.getCountryName().contains("无效")
                    || TextUtil.isEmpty(countryBean.getCountryId())) {
                ToastUtils.showMessage(context, "您选择的国家信息有误!");
            } else {
                String countryNumber = countryBean.getCountryNumber().substring(1, countryBean.getCountryNumber().length());
                // checkPhoneReg toasts the first problem it finds. The request is sent only when
                // every check passes.
                if (checkPhoneReg()) {
                    // Sends trimmed values, with the tag attached so that onDestroy can cancel the
                    // request.
                    RegisteredLoginModel.submitSmsCode(context, "reg", phone_number.getText().toString().trim(), sms_code.getText().toString().trim(), countryNumber, countryBean.getCountryId(), tag, new AllCallBackListener() {
                        @Override
                        public void success() {
                            super.success();
                            // On success the handler opens password setup, passing the number and
                            // country.
                            messageHandler.sendEmptyMessage(ChkcellcodeSuccess);
                        }

                        @Override
                        public void error() {
                            super.error();
                            // The error overload without a message falls back to a fixed failure
                            // text.
                            failmessage="验证失败";
                            messageHandler.sendEmptyMessage(ChkcellcodeFail);
                        }

                        @Override
                        public void error(String msg) {
                            super.error(msg);
                            failmessage=msg;
                            messageHandler.sendEmptyMessage(ChkcellcodeFail);
                        }

                    });
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results without extras are ignored in every branch, including a picker that returned
        // nothing.
        if (data != null && data.getExtras() != null) {
            if (requestCode == 101 && resultCode == RESULT_OK) {
                CountrySortModelBean bean = (CountrySortModelBean) data.getSerializableExtra("countrySortModelBean");

                if (bean != null) {
                    boolean countryChanged = true;
                    // The country counts as changed only when its id differs. Picking the same
                    // country again leaves the countdown running.
                    if (bean.getCountryId().equals(countryBean.getCountryId())) {
                        countryChanged = false;
                    }
                    countryBean = bean;
                    country_name.setText(countryBean.getCountryName() + " " + countryBean.getCountryNumber());

                    // Only re-checks a number that is already typed. An empty field just clears
                    // phone_flag below.
                    String str = phone_number.getText().toString().trim();
                    if (!TextUtil.isEmpty(str)) {
                        int lens = str.length();
                        if (countryBean == null || TextUtil.isEmpty(countryBean.getCountryNumber())) {
                            return;
                        }

                        String strNum = countryBean.getCountryNumber().trim().replaceAll(" ", "");
                        // A code sent for the old country no longer applies. The countdown is
                        // cancelled and the button goes back to its initial label.
                        if (countryChanged) {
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
                            // Applies the same rules as the phone watcher. For +86 the number
                            // needs exactly 11 digits that pass phoneReg. For other countries it
                            // needs at least 7 digits.
                            if (strNum.equals("+86")) {
                                if (lens == 11) {
                                    // On failure, phoneReg also posts the format toast.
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
                                if (lens >= 7) {
                                    phone_flag = true;
                                    if (isSendSms) {
                                    } else {
                                    }
                                } else {
                                    phone_flag = false;
                                    sms_bt.setEnabled(false);
                                    sms_bt.setBackgroundResource(R.drawable.shape_registere_sms_bg);
                                    sms_bt.setTextColor(0xff949494);
                                }
                            }
                        }


                    } else {
                        phone_flag = false;
                        // With an empty field, a country change only resets the countdown and the
                        // label. The empty field already keeps phone_flag false.
                        if (countryChanged) {
                            if (mTimer != null) {
                                mTimer.cancel();
                            }
                            isSendSms = false;
                            count = RETRY_INTERVAL;
                            sms_bt.setText("获取验证码");
                        }
                    }
                    // Recomputes the submit button from the updated flags.
                    onSumitAction();
                }

            } else {
                // Handles every other result, including 101 with a non-OK code. When the data
                // carries flag "reg", the result is passed back to the caller and this screen
                // closes. resultCode is not checked here.
                String flag = data.getStringExtra("flag");
                if (!TextUtil.isEmpty(flag) && flag.equals("reg")) {
                    setResult(RESULT_OK, data);
                    this.finish();
                }
            }
        }
    }

    public void onSumitAction() {
        // All three gates must hold. For example, a valid number with a five-digit code leaves
        // sms_flag false, so submit stays disabled.
        if (sms_flag && phone_flag && check_flag) {
            submit.setEnabled(true);
             submit.setBackgroundResource(R.drawable.order_submit_select);
        } else {
            submit.setEnabled(false);
            submit.setBackgroundResource(R.drawable.shape_registered_submit_bg);
        }
    }

    TextWatcher phoneTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // lens is the length of the whole field, not of the edit.
            int lens = s.length();
            if (countryBean == null || TextUtil.isEmpty(countryBean.getCountryNumber())) {
                return;
            }
            // Removes spaces, so a code stored as "+ 86" still selects the China rules.
            String str = countryBean.getCountryNumber().trim().replaceAll(" ", "");
            if (str.equals("+86")) {
                onChinaPhoneNumberChange(lens, s);
            } else {
                if (lens >= 7) {
                    phone_flag = true;
                    sms_bt.setBackgroundResource(R.drawable.shape_registere_sms_ok_bg);
                    sms_bt.setTextColor(0xffffffff);
                    // While a countdown runs, the button keeps its enabled look but cannot be
                    // pressed.
                    sms_bt.setEnabled(!isSendSms);
                    // After a send, a different number of 7 or more digits posts 22. That stops
                    // the countdown and offers an immediate resend.
                    if (phoneChange) {
                        if (!s.toString().equals(phoneNumber)) {
                            messageHandler.sendEmptyMessage(22);
                        }
                    }
                } else {
                    // Below 7 digits, the number is invalid and the button is greyed out in both
                    // branches.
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

    public void onRegisteredAgreement(View view) {
        // The isShowing check keeps repeated taps from opening the dialog again.
        if (!egDialog.isShowing()) {
            egDialog.show();
        }
    }

    /**
     * 同意注册协议
     *
     * @param view
     */
    public void onCheck(View view) {
        // Each tap flips the agreement flag, swaps the image to match it, and re-evaluates submit.
        if (check_flag) {
            check_flag = false;
            rdiaoImg.setBackgroundResource(R.drawable.diaglog_recommended_check_highlighted);
        } else {
            check_flag = true;
            rdiaoImg.setBackgroundResource(R.drawable.diaglog_recommended_check);
        }
        onSumitAction();
    }

    public void onChinaPhoneNumberChange(int lens, CharSequence s) {
        // Numbers shorter than 11 digits are treated as incomplete. Because the length filter
        // stops input at 11, this branch covers every +86 edit except a full-length one.
        if (lens == 11) {
            // phoneReg posts a format toast each time it fails. With phoneChange set, it is called
            // twice below for the same text.
            if (phoneReg()) {
                phone_flag = true;
                sms_bt.setBackgroundResource(R.drawable.shape_registere_sms_ok_bg);
                sms_bt.setTextColor(0xffffffff);
                sms_bt.setEnabled(!isSendSms);
            } else {
                phone_flag = false;
            }

            // After a send, a different valid number posts 22 to allow a resend. A different
            // invalid number posts 23, which disables the button.
            if (phoneChange) {
                if (phoneReg()) {
                    if (!s.toString().equals(phoneNumber)) {
                        messageHandler.sendEmptyMessage(22);
                    }
                } else {
                    if (!s.toString().equals(phoneNumber)) {
                        messageHandler.sendEmptyMessage(23);

                    }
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
    // 得到sms验证码的文本监听
    TextWatcher smsCodeTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Only the length is tested here. The field may still contain non-digits, which
            // checkPhoneReg rejects at submit time.
            if (s.length() == 6) {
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
     * The no-argument Handler binds to the looper of the thread that creates the activity, which
     * is the main thread. This lets the timer and the network callbacks change views by posting to
     * it.
     */
    Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case CheckCode:
                    ToastUtils.showMessage(context, "短信验证密码为手机上接受的6位数字");
                    break;
                // Counts down from RETRY_INTERVAL. At 0 the timer is cancelled, count is restored
                // to 60 and the button offers a resend if the number is valid; otherwise the
                // remaining seconds are shown, e.g. "12s".
                case TimeFinish:
                    // Ticks already queued when the countdown was reset arrive with isSendSms
                    // false and are dropped.
                    if (!isSendSms) {
                        break;
                    }
                    count--;
                    if (count == 0) {
                        if (mTimer != null) {
                            mTimer.cancel();
                        }
                        isSendSms = false;
                        // The resend button is enabled only when the current number is valid, and
                        // it is styled to match.
                        sms_bt.setEnabled(phone_flag);
                        count = RETRY_INTERVAL;
                        sms_bt.setText("重新获取");
                        sms_bt.setBackgroundResource(phone_flag ? R.drawable.shape_registere_sms_ok_bg : R.drawable.shape_registere_sms_bg);
                        sms_bt.setTextColor(phone_flag ? 0xffffffff : 0xff949494);
                    } else {
                        sms_bt.setText(count + "s");
                    }
                    break;
                case IsEmpty:
                    ToastUtils.showMessage(context, "注册信息全部不能为空！");
                    break;
                case IsPhoneEmpty:
                    ToastUtils.showMessage(context, "手机号码不能为空！");
                    break;
                case GetcellcodeFail:
                    break;
                case GetcellcodeFinish:
                    // From the first successful send on, the watchers compare edits against
                    // phoneNumber.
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
                        // count is reset before scheduling, so a send during a running countdown
                        // starts again from 60.
                        count = RETRY_INTERVAL;
                        // A new Timer is required because a cancelled java.util.Timer rejects
                        // further schedules.
                        mTimer = new Timer();
                        timerTask();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case ChkcellcodeSuccess:
                    Intent intent = new Intent(context, RegisterSetupPasswordActivity.class);
                    intent.putExtra("phoneNumber", phone_number.getText().toString().trim());
                    intent.putExtra("country", countryBean);
                    // The result comes back with request code 200 and is handled by the non-101
                    // branch of onActivityResult.
                    startActivityForResult(intent, requestCode);
                    break;
                case ChkcellcodeFail:
                    ToastUtils.showMessage(context,failmessage);
                    break;
                case CheckPhoneNumber:
                    ToastUtils.showMessage(context, "手机号格式不正确！");
                    break;
                // The number was changed to another valid one after a send. The countdown stops,
                // and the button is enabled in the active style for a resend.
                case 22:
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
                // The number was changed to an invalid 11-digit one after a send. The countdown
                // stops and the button is disabled and shown in the grey style.
                case 23:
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
                default:
                    break;
            }
        }
    };
    /**
     * Fires immediately and then every second, so the first tick already shows "59s". After 60
     * ticks count reaches 0 and the handler stops the timer. count is decremented and read only
     * on the UI thread, in messageHandler.
     */
    private void timerTask() {
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                Message msg = messageHandler.obtainMessage();
                msg.what = TimeFinish;
                messageHandler.sendMessage(msg);
            }
        }, 0, 1000);
    }

    /**
     * Submit-time validation. The checks run in order (empty phone, phone format, empty code,
     * six-digit code), and only the first failure is toasted. For +86 the number must be 11 digits
     * starting with 13 to 19; other countries accept 7 to 11 digits.
     */
    private boolean checkPhoneReg() {
        // With no country dialling code, the check returns false without posting any toast.
        if (countryBean == null || TextUtil.isEmpty(countryBean.getCountryNumber())) {
            return false;
        }
        boolean isMatch = true;
        Pattern pattern;
        // Compares the raw dialling code. Unlike the watchers, it does not strip spaces first.
        if (countryBean.getCountryNumber().equals("+86")) {
            // For example, "13812345678" matches, while "12812345678" fails because its second
            // digit is 2.
            pattern = Pattern.compile("^(13[0-9]|14[0-9]|15[0-9]|16[0-9]|17[0-9]|18[0-9]|19[0-9])[0-9]{8}$");
        } else {
            // For example, "1234567" passes, while "123456" fails because it has only 6 digits.
            pattern = Pattern.compile("^\\d{7,11}$");
        }
        Pattern code = Pattern.compile("^\\d{6}$");
        Matcher matcher = pattern.matcher(phone_number.getText().toString().trim());
        Matcher matcher2 = code.matcher(sms_code.getText().toString().trim());

        if ("".equals(phone_number.getText().toString().trim())) {
            Message msg = new Message();
            msg.what = IsPhoneEmpty;
            messageHandler.sendMessage(msg);
            isMatch = false;
        } else {
            if (!matcher.matches()) {
                Message msg = new Message();
                msg.what = CheckPhoneNumber;
                messageHandler.sendMessage(msg);
                isMatch = false;
            } else {
                // The phone is already known to be non-empty here, so this branch fires only for
                // an empty code.
                if ("".equals(phone_number.getText().toString().trim()) || "".equals(sms_code.getText().toString().trim())) {
                    Message msg = new Message();
                    msg.what = IsEmpty;
                    messageHandler.sendMessage(msg);
                    isMatch = false;
                } else {
                    // For example, "12a456" is rejected here even though the watcher counted its
                    // six characters.
                    if (!matcher2.matches()) {
                        Message msg = messageHandler.obtainMessage();
                        msg.what = CheckCode;
                        messageHandler.sendMessage(msg);
                        isMatch = false;
                    }
                }
            }
        }
        return isMatch;
    }

    /**
     * A narrower pattern than the one in checkPhoneReg, with a limited set of second digits. For
     * example, "13812345678" passes, while "16612345678" fails here but passes at submit. The
     * optional prefixes cannot fit in an 11-character field, so in practice only bare 11-digit
     * numbers match.
     */
    public boolean phoneReg() {
        boolean isLegal = true;
        String rex = "^(0|86|17951)?(13[0-9]|15[012356789]|17[0678]|18[0-9]|14[57])[0-9]{8}$";
        Pattern pattern = Pattern.compile(rex);
        Matcher matcher = pattern.matcher(phone_number.getText().toString().trim());
        if (!matcher.matches()) {
            Message msg = new Message();
            msg.what = CheckPhoneNumber;
            messageHandler.sendMessage(msg);
            isLegal = false;
        }
        return isLegal;
    }

    /**
     * Called by the agreement dialog. It sets the flag and image but does not call onSumitAction,
     * so submit is re-evaluated only on the next edit or toggle.
     */
    @Override
    public void onCheck() {
        rdiaoImg.setBackgroundResource(R.drawable.diaglog_recommended_check);
        check_flag = true;
    }
}
