/*
 * Lets the user pay an order from their account balance, with Alipay or with WeChat Pay. On
 * creation it reads the order id and a return flag from the intent. It then fetches the amount due
 * and the available balance from the server and shows them above a three-row list of payment
 * methods. On submit, the checked row decides the path: balance asks for the pay password and pays
 * directly, while Alipay and WeChat first fetch signed payment data from the server and hand it to
 * the matching SDK. Alipay results come back through mHandler on the main thread, and payment
 * paths finish with result code 101 (balance), 102 (Alipay success or pending) or 103 (WeChat
 * request sent).
 */
package com.norvidor.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.norvidor.R;
import com.norvidor.adapter.OrderPaymentAdapter;
import com.norvidor.base.BaseActivity;
import com.norvidor.bean.orders.OrderIdBean;
import com.norvidor.bean.orders.OrderPayBean;
import com.norvidor.bean.orders.OrderPaymentBean;
import com.norvidor.bean.orders.OrderVerifyResultBean;
import com.norvidor.model.network.CallBack;
import com.norvidor.model.network.NetWorkUtils;
import com.norvidor.ui.activity.alipay.PayResult;
import com.norvidor.utils.AppConstants;
import com.norvidor.utils.Log;
import com.norvidor.utils.MD5;
import com.norvidor.utils.ToastUtils;
import com.norvidor.widget.dialog.LoadingDialog;
import com.norvidor.widget.dialoganim.SweetAlertDialog;
import com.norvidor.widget.passworddialog.dialog.CustomDialog;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择支付界面
 */
public class DiscoverMomentsPaymentActivity extends BaseActivity implements
        AdapterView.OnItemClickListener, BaseActivity.NetworkStateObserver {

    /**
     * Log tag passed to Log.i when the order id is missing.
     */
    private String tag = "DiscoverMomentsPaymentActivity";

    private ListView listview;
    private OrderPaymentAdapter adapter;
    /**
     * Rows backing the method list, filled by addList; position 0 is balance, 1 is Alipay and 2 is
     * WeChat, and onSubmit depends on this order.
     */
    private List<OrderPaymentBean> data;

    /**
     * Chooses the label in setUpView; it keeps this empty default only when the intent has no
     * extras.
     */
    private String appraisalType = "";
    private String money = "";
    private String orderId;
    /**
     * When true, leaving through dialogWarn also closes the appraisal screens and opens
     * MyAppraisalActivity instead of only finishing.
     */
    private boolean isReturn = false;
    private TextView appraisalTypeText;
    private TextView moneyText;
    private TextView actual_money;

    /**
     * Amount due in yuan, derived in requestOrderId by dividing the server's integer amount by
     * 100.
     */
    private double doubleMoney = 0.0d;
    /**
     * Balance in yuan, derived the same way; it stays 0 if the server value does not parse.
     */
    private double availableMoney = 0d;
    /**
     * Always shows two decimals with at least one integer digit, so 12.5 becomes "12.50" and 0
     * becomes "0.00".
     */
    private DecimalFormat df = new DecimalFormat("#####0.00");
    private LoadingDialog loading;

    // 支付返回数据
    private OrderPayBean orderPayBean;
    /**
     * Order info from the server; onSubmit does nothing while this is null, so no payment starts
     * before requestOrderId succeeds.
     */
    private OrderIdBean orderIdBean;

    private TextView order_payment_money_ico_coupon;

    // 支付宝公钥
    public static final String RSA_PUBLIC = "";

    /**
     * Message code for the Alipay result that aliPay posts to mHandler.
     */
    private static final int SDK_PAY_FLAG = 1;

    /**
     * Message code that only shows a toast with the message object.
     */
    private static final int SDK_CHECK_FLAG = 2;

    private IWXAPI api;

    private CustomDialog.InputDialogListener inputDialogListener;
    private CustomDialog customDialog;

    /**
     * 用于支付宝控件传递参数用
     */
    private Handler mHandler = new Handler() {
        @SuppressLint("ShowToast")
        @Override
        public void handleMessage(Message msg) {
            // This handler was created with the no-argument constructor during field
            // initialisation, so it runs on the activity's main thread, where UI calls and finish
            // are allowed.
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // msg.obj is the raw result string from PayTask.pay, or an empty string if pay
                    // threw.
                    PayResult payResult = new PayResult((String) msg.obj);
                    // 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
                    Log.e("msg", (String) msg.obj);
                    @SuppressWarnings("unused")
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    // Only resultStatus decides the branch below; resultInfo is read but not
                    // checked here.
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // A missing total_fee becomes an empty string so the equals call below
                        // cannot hit null.
                        String total_fee;
                        if (payResult.getTotal_fee() != null)
                            total_fee = payResult.getTotal_fee();
                        else
                            total_fee = "";
                        Log.e("msg", "金额" + orderPayBean.getTotal_fee() + "支付成功金额"
                                + total_fee);
                        // Success counts only when the paid amount string equals the amount the
                        // server returned for this order; for example, "0.01" against "0.01"
                        // passes, but "0.01" against "0.010" does not, because this is a plain
                        // string comparison.
                        if (total_fee.equals(orderPayBean.getTotal_fee())) {
                            ToastUtils.showMessage(
                                    DiscoverMomentsPaymentActivity.this, "支付成功");
                            // Closes each of these screens by class name so the user does not
                            // return to an unpaid order after paying; the same set is closed after
                            // a balance payment and in dialogWarn.
                            BaseActivity
                                    .finishActivity(RecommendedExpertActivity.class
                                            .getName());
                            BaseActivity.finishActivity(MyAppraisalActivity.class
                                    .getName());
                            BaseActivity
                                    .finishActivity(OrderDetailsActivity.class
                                            .getName());
                            BaseActivity
                                    .finishActivity("com.norvidor.ui.activity.ObjectDetailsImageActivity");
                            BaseActivity
                                    .finishActivity(PeopleAppraisalNewsActivity.class
                                            .getName());

                            // 102 tells the caller that an Alipay payment went through; the
                            // pending 8000 branch below sends the same code.
                            setResult(102);
                            finish();
                        } else {
                            // On an amount mismatch the activity stays open and sets no result, so
                            // the user can still act on the page.
                            Toast.makeText(DiscoverMomentsPaymentActivity.this,
                                    "支付金额错误,您本次的支付金额已进入您的钱包", Toast.LENGTH_LONG)
                                    .show();
                        }

                    } else {
                        // 该笔订单真实的支付结果，需要依赖服务端的异步通知。
                        if (TextUtils.equals(resultStatus, "8000")) {
                            // Status 8000 is not treated as success here: no screens are closed,
                            // but the activity still finishes with 102.
                            ToastUtils.showMessage(
                                    DiscoverMomentsPaymentActivity.this,
                                    "支付结果确认中");
                            setResult(102);
                            finish();
                        } else {
                            // Any other status leaves the page open so another method can be
                            // tried.
                            ToastUtils.showMessage(
                                    DiscoverMomentsPaymentActivity.this, "支付失败");
                        }

                    }
                    break;
                }
                case SDK_CHECK_FLAG: {
                    // Shows whatever object the message carried after a fixed prefix.
                    ToastUtils.showMessage(
                            DiscoverMomentsPaymentActivity.this,
                            "检查结果为：" + msg.obj);
                    break;
                }
            }
        }

        ;
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature must be requested before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_discover_moments_payment);
        // Intent data is read first because setUpView uses appraisalType and requestOrderId uses
        // orderId.
        getIntentData();
        initView();
        setUpView();

        // Runs last because it shows loading, which initView creates, and fills the adapter that
        // setUpView attached.
        requestOrderId();


    }

    /**
     * Loads the amount due and balance for orderId into the UI; it is called again after returning
     * from the pay-password screen so the password flag is refreshed.
     */
    private void requestOrderId() {

        if (orderId == null) {
            Log.i(tag, "orderId是null");
        }

        // The dialog stays up until onSuccess or onError dismisses it.
        loading.show();
        Map<String, String> datas = new HashMap<>();
        datas.put("id", orderId);

        NetWorkUtils.requestNet(this, AppConstants.register,
                "getorderverifyresultpaymethod", datas, null,
                OrderIdBean.class, getClass().getSimpleName(),
                new CallBack<OrderIdBean>() {

                    @Override
                    public void onSuccess(OrderIdBean data) {
                        loading.dismiss();
                        orderIdBean = data;

                        // Both amounts must be present; otherwise the page cannot show what to
                        // pay, so it toasts and closes.
                        if (orderIdBean != null && !TextUtils.isEmpty(orderIdBean.getAvailablemoney())
                                && !TextUtils.isEmpty(orderIdBean.getMoney())) {

                            // Resets both amounts so a repeated call does not keep figures from an
                            // earlier response when parsing fails.
                            doubleMoney = 0;
                            availableMoney = 0;

                            // The server sends amounts in cents; for example, "1250" parses to
                            // 1250.0 and becomes 12.50 here, and a parse failure leaves 0.
                            try {
                                doubleMoney = Double.parseDouble(orderIdBean.getMoney()) / 100.0d;
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }

                            try {
                                availableMoney = Double.parseDouble(orderIdBean.getAvailablemoney()) / 100.0d;
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }

                            // moneyText and actual_money both show the full amount due, because
                            // nothing is deducted on this page.
                            moneyText.setText("" + df.format(doubleMoney));

                            // Writes the formatted balance into the first row, the account balance
                            // row, and notifies the adapter so the list redraws it.
                            DiscoverMomentsPaymentActivity.this.data.get(0).setBalance("" + df.format(availableMoney));
                            adapter.notifyDataSetChanged();

                            actual_money.setText("" + df.format(doubleMoney));
                        } else {
                            ToastUtils.showMessage(context, "获取订单信息失败");
                            finish();
                        }
                    }

                    @Override
                    public void onError(String error) {
                        // On a network error the page stays open with no amounts filled in, but
                        // orderIdBean remains null, so onSubmit will not start a payment.
                        loading.dismiss();
                        ToastUtils.showMessage(context, error);
                        Log.i("alipay", error);
                    }
                });
    }

    @Override
    public void initView() {
        // Registers this activity as the network observer; networkChanged is its callback.
        setObserver(this);
        data = new ArrayList<OrderPaymentBean>();
        // data must be filled before setUpView passes it to the adapter.
        addList();

        appraisalTypeText = (TextView) findViewById(R.id.order_payment_appraisalType);
        order_payment_money_ico_coupon = (TextView) findViewById(R.id.order_payment_money_ico_coupon);
        moneyText = (TextView) findViewById(R.id.order_payment_money);
        actual_money = (TextView) findViewById(R.id.actual_money);

        listview = (ListView) findViewById(R.id.order_payment_listview_id);
        adapter = new OrderPaymentAdapter(this);

        // Created here so requestOrderId can show it as soon as onCreate reaches it.
        loading = new LoadingDialog(context);
    }

    @Override
    public void setUpView() {
        // Clicks go to onItemClick, but single-choice mode alone tracks the selection that
        // onSubmit reads.
        listview.setOnItemClickListener(this);
        listview.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listview.setAdapter(adapter);
        adapter.setData(data);

        // appraisalType values with no matching branch leave the label as set in the layout.
        if (appraisalType.equals("online_type"))
            appraisalTypeText.setText("在线鉴宝");
        else if (appraisalType.equals("Rapid_type"))
            appraisalTypeText.setText("极速鉴宝");
        else if (appraisalType.equals("points_type"))
            appraisalTypeText.setText("积分充值");
        else if (appraisalType.equals("online_type"))
            appraisalTypeText.setText("在线鉴宝");

        // Preselects the balance row so getCheckedItemPosition returns 0 instead of -1 if the user
        // submits without choosing.
        listview.setItemChecked(0, true);
    }

    @Override
    public void onResume() {
        super.onResume();

        if (adapter.isEmpty()) {
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back is consumed and routed to the leave-confirmation dialog instead of closing the page
        // directly.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            dialogWarn(this);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 获取意图传递过来的值
     */
    private void getIntentData() {
        // Extras are read only when the intent has them; otherwise the field defaults stay.
        Intent intent = getIntent();
        if (intent != null && intent.getExtras() != null) {
            appraisalType = intent.getStringExtra("appraisalType");

            isReturn = intent.getBooleanExtra("IsReturn", false);

            money = intent.getStringExtra("money");

            // A missing or empty amount is stored as "0".
            if (money == null || money.equals("")) {
                money = "0";
            }

            orderId = intent.getStringExtra("orderId");
        }
    }

    /**
     * 将数据填充到List数据源中
     */
    public void addList() {
        // The balance row starts with an empty balance that requestOrderId fills in; the order of
        // these three adds fixes the positions that onSubmit checks.
        data.add(new OrderPaymentBean("pay_account", "账户余额", "", false));
        data.add(new OrderPaymentBean("bank1", "支付宝", null, true));
        data.add(new OrderPaymentBean("bank2", "微信支付", null, true));
    }

    public void dialogWarn(Context context) {
        // The button labels are crossed: the cancel button reads "离开" (leave) and leaves, and the
        // confirm button reads "取消" (cancel) and only closes the dialog.
        final SweetAlertDialog aDialog = new SweetAlertDialog(this,
                SweetAlertDialog.WARNING_TYPE);
        aDialog.setTitleText("是否离开当前页面");
        aDialog.setContentText("离开后本页面内容将会不保留");
        aDialog.setCancelText("离开");
        aDialog.setConfirmText("取消");
        aDialog.setCancelable(true);
        aDialog.setCanceledOnTouchOutside(true);
        aDialog.showCancelButton(true);

        // Leaving with isReturn set closes the appraisal screens and opens MyAppraisalActivity on
        // tab index 0; without it, only this page finishes.
        aDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                aDialog.dismiss();
                if (isReturn) {
                    BaseActivity
                            .finishActivity(RecommendedExpertActivity.class
                                    .getName());
                    BaseActivity.finishActivity(MyAppraisalActivity.class
                            .getName());
                    BaseActivity
                            .finishActivity(OrderDetailsActivity.class
                                    .getName());
                    BaseActivity
                            .finishActivity("com.norvidor.ui.activity.ObjectDetailsImageActivity");
                    BaseActivity
                            .finishActivity(PeopleAppraisalNewsActivity.class
                                    .getName());

                    // Started after the other screens are finished so MyAppraisalActivity is
                    // opened fresh on the first tab.
                    Intent intent = new Intent();
                    intent.setClass(DiscoverMomentsPaymentActivity.this,
                            MyAppraisalActivity.class);
                    intent.putExtra("index", 0);
                    startActivity(intent);

                    finish();
                } else {
                    finish();
                }
            }
        });
        // Dismissing only, so the user stays on the payment page.
        aDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                aDialog.dismiss();
            }
        });
        aDialog.show();
    }

    /**
     * 自定义标题上返回按钮点击事件重写
     */
    @Override
    public void back(View view) {
        // The title-bar back button shares the same confirmation as the hardware Back key.
        dialogWarn(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {

    }

    /**
     * 提交
     *
     * @param view
     */
    public void onSubmit(View view) {

        // Without a network it only shows a toast; nothing is sent.
        if (!isNetworkState2(context))
            ToastUtils.showMessage(context, "暂无可用网络");
        else {
            // The checked row chooses the method; nothing happens if no row is checked or order
            // info has not loaded, and each branch also needs a non-empty order id.
            int checkedItemPosition = listview.getCheckedItemPosition();
            if (-1 != checkedItemPosition && orderIdBean != null) {
                // Alipay: the server returns a signed order string, and aliPay then runs the SDK
                // with it.
                if (checkedItemPosition == 1
                        && !TextUtils.isEmpty(orderIdBean.getOrder_id())) {

                    loading.show();
                    Map<String, String> datas = new HashMap<>();
                    datas.put("id", orderIdBean.getOrder_id());
                    // payversion "4" is sent with both the Alipay and the WeChat request;
                    // paymethod tells the server which channel to prepare.
                    datas.put("payversion", "4");
                    datas.put("paymethod", "10");

                    NetWorkUtils.requestNet(this, AppConstants.register,
                            "payorderverifyresult", datas,
                            null, OrderPayBean.class,
                            getClass().getSimpleName(),
                            new CallBack<OrderPayBean>() {

                                @Override
                                public void onSuccess(OrderPayBean data) {
                                    loading.dismiss();
                                    orderPayBean = data;
                                    aliPay();
                                }

                                @Override
                                public void onError(String error) {
                                    loading.dismiss();
                                    ToastUtils.showMessage(context, error);
                                    Log.i("alipay", error);
                                }
                            });
                } else if (checkedItemPosition == 0
                        && !TextUtils.isEmpty(orderIdBean.getOrder_id())) {

                    // The pay_passwd flag must be exactly "1" to ask for the password; any other
                    // value, null included, sends the user to set one first.
                    if (!"1".equals(orderIdBean.getPay_passwd())) {
                        showGoSetupPasswordDialog();
                    } else {
                        customDialog = new CustomDialog(this, R.style.mystyle,
                                R.layout.customdialog);
                        // The payment request is sent only when the user confirms the password in
                        // the custom dialog.
                        inputDialogListener = new CustomDialog.InputDialogListener() {
                            @Override
                            public void onOK(String InputText) {
                                loading.show();
                                Map<String, String> datas = new HashMap<String, String>();
                                datas.put("id", orderIdBean.getOrder_id());
                                datas.put("paymethod", "1");
                                // Only the MD5 hash of the typed password is sent, never the plain
                                // text.
                                datas.put("paypasswd", MD5.makeMd5(InputText));

                                // The balance payment is posted to AppConstants.registers, while
                                // the other requests on this page use AppConstants.register.
                                NetWorkUtils.requestNet(DiscoverMomentsPaymentActivity.this,
                                        AppConstants.registers,
                                        "payorderverifyresult", datas,
                                        null,
                                        OrderVerifyResultBean.class,
                                        getClass().getSimpleName(),
                                        new CallBack<OrderVerifyResultBean>() {

                                            @Override
                                            public void onSuccess(
                                                    OrderVerifyResultBean data) {
                                                loading.dismiss();
                                                ToastUtils.showMessage(DiscoverMomentsPaymentActivity.this,
                                                        "支付成功");
                                                BaseActivity
                                                        .finishActivity(RecommendedExpertActivity.class
                                                                .getName());
                                                BaseActivity
                                                        .finishActivity(MyAppraisalActivity.class
                                                                .getName());
                                                BaseActivity
                                                        .finishActivity(OrderDetailsActivity.class
                                                                .getName());
                                                BaseActivity
                                                        .finishActivity("com.norvidor.ui.activity.ObjectDetailsImageActivity");
                                                BaseActivity
                                                        .finishActivity(PeopleAppraisalNewsActivity.class
                                                                .getName());

                                                // Returns the server's verify result to the caller
                                                // with result code 101, which marks a balance
                                                // payment.
                                                Intent intent = new Intent();
                                                intent.putExtra("orderVerifyResultBean", data);
                                                setResult(101, intent);

                                                finish();
                                            }

                                            @Override
                                            public void onError(String error) {
                                                Log.i("alipay", error);
                                                loading.dismiss();
                                                ToastUtils
                                                        .showMessage(context, error);
                                            }
                                        });

                            }
                        };
                        customDialog.setListener(inputDialogListener);
                        customDialog.show();
                    }
                } else if (checkedItemPosition == 2
                        && !TextUtils.isEmpty(orderIdBean.getOrder_id())) {
                    // WeChat: the server returns prepay data in the weixin block of OrderPayBean,
                    // and weixinPay sends it to the WeChat app.
                    loading.show();
                    Map<String, String> datas = new HashMap<String, String>();
                    datas.put("id", orderIdBean.getOrder_id());

                    // 支付方式 20-微信支付
                    datas.put("paymethod", "20");
                    datas.put("payversion", "4");
                    NetWorkUtils.requestNet(DiscoverMomentsPaymentActivity.this,
                            AppConstants.register, "payorderverifyresult", datas,
                            null, OrderPayBean.class, getClass()
                                    .getSimpleName(),
                            new CallBack<OrderPayBean>() {

                                @Override
                                public void onSuccess(OrderPayBean data) {
                                    loading.dismiss();
                                    orderPayBean = data;
                                    // weixinPay finishes this activity right after sending the
                                    // request, so no UI here waits for the WeChat outcome.
                                    weixinPay();
                                }

                                @Override
                                public void onError(String error) {
                                    loading.dismiss();
                                    ToastUtils.showMessage(context,
                                            error);
                                    Log.i("微信支付", error);
                                }
                            });
                }
            }
        }
    }

    /**
     * Offers to open PayPasswordActivity with request code 1; onActivityResult then reloads the
     * order info.
     */
    private void showGoSetupPasswordDialog() {
        final SweetAlertDialog aDialog = new SweetAlertDialog(this,
                SweetAlertDialog.WARNING_TYPE);
        aDialog.setTitleText("是否前往设置支付密码");
        aDialog.setContentText("您暂时还没有设置支付密码");
        aDialog.setCancelText("取消");
        aDialog.setConfirmText("确定");
        aDialog.setCancelable(true);
        aDialog.setCanceledOnTouchOutside(true);
        aDialog.showCancelButton(true);

        aDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                aDialog.dismiss();
            }
        });
        aDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                aDialog.dismiss();

                // Request code 1 is the only one onActivityResult acts on.
                Intent intent = new Intent(DiscoverMomentsPaymentActivity.this, PayPasswordActivity.class);
                startActivityForResult(intent, 1);
            }
        });
        aDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The order info is reloaded whatever resultCode is returned, so the pay_passwd flag
        // reflects whatever the password screen did.
        if (requestCode == 1) {
            requestOrderId();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Shows a success dialog that goes to MyAppraisalActivity on tab index 0, either when the user
     * confirms or three seconds after it is shown.
     */
    public void dialogMessage(Context context, String Title, String message) {
        final SweetAlertDialog aDialog = new SweetAlertDialog(context,
                SweetAlertDialog.SUCCESS_TYPE);
        aDialog.setTitleText(Title);
        aDialog.setContentText(message);
        aDialog.setCancelable(true);
        aDialog.setCanceledOnTouchOutside(true);

        aDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                aDialog.dismiss();
                Intent intent = new Intent();
                intent.setClass(DiscoverMomentsPaymentActivity.this, MyAppraisalActivity.class);
                intent.putExtra("index", 0);
                startActivity(intent);

                finish();
            }
        });
        aDialog.show();
        // 3秒后若对话框仍在显示，则自动关闭并跳转
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The isShowing check keeps the timer from navigating a second time when the user
                // has already confirmed and the dialog was dismissed.
                if (aDialog.isShowing()) {
                    aDialog.dismiss();

                    Intent intent = new Intent();
                    intent.setClass(DiscoverMomentsPaymentActivity.this, MyAppraisalActivity.class);
                    intent.putExtra("index", 0);
                    startActivity(intent);

                    finish();
                }
            }
        }, 3000);
    }

    @Override
    public void networkChanged(boolean isConnected, String type, String name) {

    }

    /**
     * call alipay sdk pay. 调用alipay sdk支付
     */
    public void aliPay() {
        // PayTask.pay blocks until the Alipay flow returns, so it runs on a new thread and the
        // result is handed back to mHandler.
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(DiscoverMomentsPaymentActivity.this);
                String result = "";
                try {
                    // orderPayBean.getSign() is the complete signed order string from the server;
                    // true lets the SDK show its loading indicator.
                    result = alipay.pay(orderPayBean.getSign(), true);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Sent even when pay threw, so the handler always gets a result; an empty string
                // falls into the failure branch.
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * 创建支付宝订单信息
     *
     * @param subject    支付宝中商品名称参数
     * @param body       支付宝支付中商品的详情
     * @param price      支付的价钱
     * @param notify_url 通知地址
     * @return 返回可支付的订单信息
     */
    public String getOrderInfo(String subject, String body, String price, String notify_url) {
        // Builds Alipay's key="value" parameter string joined with "&"; for example, subject "A"
        // adds &subject="A". It reads orderPayBean, so it needs a server pay response first.
        String orderInfo = "";
        orderInfo = "partner=" + "\"" + orderPayBean.getPartner() + "\"";
        orderInfo += "&seller_id=" + "\"" + orderPayBean.getSeller() + "\"";
        orderInfo += "&out_trade_no=" + "\"" + getOutTradeNo() + "\"";
        orderInfo += "&subject=" + "\"" + subject + "\"";
        orderInfo += "&body=" + "\"" + body + "\"";
        orderInfo += "&total_fee=" + "\"" + price + "\"";
        orderInfo += "&notify_url=" + "\"" + notify_url + "\"";
        // These three parameters are fixed for every order; only the values above change.
        orderInfo += "&service=\"mobile.securitypay.pay\"";
        orderInfo += "&payment_type=\"1\"";
        orderInfo += "&_input_charset=\"utf-8\"";

        return orderInfo;
    }

    /**
     * 获取订单号
     *
     * @return 返回订单号
     */
    public String getOutTradeNo() {
        // Taken from the server response rather than generated locally, so it matches the order
        // the server created.
        return orderPayBean.getOut_trade_no();
    }

    /**
     * 调用微信平台进行支付
     */
    private void weixinPay() {

        // The WeChat API is created and registered with the app id from the server response,
        // before any request is sent.
        api = WXAPIFactory.createWXAPI(DiscoverMomentsPaymentActivity.this, orderPayBean.getWeixin().getAppid());

        api.registerApp(orderPayBean.getWeixin().getAppid());

        // 在支付之前，如果应用没有注册到微信，应该先调用IWXMsg.registerApp将应用注册到微信

        PayReq req = new PayReq();
        // Each PayReq field is copied from the server's weixin block; the server's signature
        // covers these values, so none are changed here.
        req.appId = orderPayBean.getWeixin().getAppid();
        req.partnerId = orderPayBean.getWeixin().getMch_id();
        req.prepayId = orderPayBean.getWeixin().getPrepay_id();

        req.nonceStr = orderPayBean.getWeixin().getNonce_str();
        req.timeStamp = orderPayBean.getWeixin().getTimestamp();
        req.packageValue = orderPayBean.getWeixin().getPkg();
        req.sign = orderPayBean.getWeixin().getSign();
        // extData is a fixed label; nothing on this page reads it back.
        req.extData = "app data"; // optional
        api.sendReq(req);

        // 103 tells the caller a WeChat request was handed off; unlike the balance and Alipay
        // paths, no other screens are closed here.
        setResult(103);
        finish();

    }


}
