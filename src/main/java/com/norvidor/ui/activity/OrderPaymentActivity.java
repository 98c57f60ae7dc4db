/*
 * Lets the user pay one order from account balance, Alipay or WeChat, and, when a service ID is
 * passed in, shows the details for a transfer to a public account. onCreate reads the intent
 * extras, builds the list of payment rows, then fetches the order from "orderpaymethodselect".
 * That fetch fills shared state: orderIdBean, doubleMoney, availableMoney and couponBean (amounts
 * come in cents and are divided by 100). onSubmit and onActivityResult read that state. onSubmit
 * picks a branch by the checked row, and the first three rows each post "orderpay" with a
 * different paymethod: balance is settled by the server, Alipay runs PayTask on a worker thread
 * and passes its result to mHandler, and WeChat sends a PayReq and finishes. Each path that opens
 * MyAppraisalActivity first calls onNextSubmitFinishActivity, and both back routes go through a
 * confirm dialog.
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.norvidor.R;
import com.norvidor.adapter.OrderPaymentAdapter;
import com.norvidor.base.BaseActivity;
import com.norvidor.bean.my.CouponBean;
import com.norvidor.bean.orders.OrderIdBean;
import com.norvidor.bean.orders.OrderPayBean;
import com.norvidor.bean.orders.OrderPaymentBean;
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
import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/***
 * 订单支付
 */
public class OrderPaymentActivity extends BaseActivity implements
        AdapterView.OnItemClickListener, BaseActivity.NetworkStateObserver {

    private String tag = "OrderPayment";

    /**
     * moneyText shows the order total, actual_money shows the total minus the chosen coupon (never
     * below 0.00), and order_payment_money_ico_coupon shows the coupon label.
     */
    private TextView appraisalTypeText, moneyText, actual_money, order_payment_money_ico_coupon;
    private ListView listview;
    private OrderPaymentAdapter adapter;
    /**
     * Payment rows; a row's index in this list is the position that onSubmit and onItemClick
     * branch on, so the order in addList matters.
     */
    private List<OrderPaymentBean> data;

    /**
     * Response of the order fetch; it stays null until the first fetch succeeds, and onSubmit
     * refuses to pay while it is null.
     */
    private OrderIdBean orderIdBean;
    /**
     * Response of "orderpay" for Alipay or WeChat, holding the sign string and the WeChat request
     * fields; it is assigned in the callback before aliPay or weixinPay read it.
     */
    private OrderPayBean orderPayBean;
    /**
     * Coupon currently applied, with its money as a string in cents; null means none, and each
     * payment request then sends coupon_id "0".
     */
    private CouponBean couponBean;

    private LoadingDialog loading;

    /**
     * Filled from intent extras; servideId decides whether the fourth payment row exists.
     */
    private String appraisalType = "", money = "", orderId, servideId;


    private IWXAPI api;
    /**
     * From the "IsReturn" extra; when true, leaving through the warn dialog also clears the listed
     * screens and opens MyAppraisalActivity at index 0.
     */
    private boolean isReturn = false;
    /**
     * Amounts in yuan after dividing the server's cent values by 100: order total, account balance
     * and the default coupon.
     */
    private double doubleMoney = 0, availableMoney = 0, defultDouponMoney = 0;
    /**
     * Always two decimals with at least one integer digit and no grouping, e.g. 0.5 becomes "0.50"
     * and 1234.5 becomes "1234.50".
     */
    private DecimalFormat df = new DecimalFormat("#####0.00");
    /**
     * Text that ExplainActivity shows for the transfer row; both stay "" unless the server returns
     * a title and a memo.
     */
    private String title = "", memo = "";
    /**
     * Password entry dialog, created anew for each balance payment.
     */
    private CustomDialog customDialog;
    private CustomDialog.InputDialogListener inputDialogListener;
    private LinearLayout order_payment_layout_coupon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: getIntentData must run before initView, because addList reads servideId,
        // and requestOrderId runs last because its callback uses loading, the text views, data and
        // adapter.
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.order_payment_activity);
        getIntentData();
        initView();
        setUpView();
        requestOrderId();
    }

    /**
     * Fetches the order's amounts, balance, default coupon and password flag. It runs at start and
     * again when the password setup screen returns.
     */
    private void requestOrderId() {
        if (orderId == null) {
            Log.i("alipay", "orderId是null");
        }
        // Both callbacks dismiss the loading dialog, so it never stays up after a reply.
        loading.show();
        Map<String, String> orderIdMap = new HashMap<String, String>();
        orderIdMap.put("id", orderId);// 订单ID

        NetWorkUtils.requestNet(
                this,
                AppConstants.register,
                "orderpaymethodselect",
                orderIdMap,
                null,
                OrderIdBean.class,
                this.getClass().getSimpleName(),
                new CallBack<OrderIdBean>() {

                    @Override
                    public void onSuccess(OrderIdBean bean) {
                        loading.dismiss();
                        orderIdBean = bean;
                        // Without the total or the balance nothing can be shown or checked, so the
                        // screen closes.
                        if (orderIdBean == null || TextUtils.isEmpty(orderIdBean.getAvailablemoney()) || TextUtils.isEmpty(orderIdBean.getMoney())) {
                            ToastUtils.showMessage(context, "获取订单信息失败");
                            finish();
                            return;
                        }
                        if (orderIdBean != null && orderIdBean.getPublic_account().getMemo() != null && orderIdBean.getPublic_account().getTitle() != null) {
                            title = orderIdBean.getPublic_account().getTitle();
                            memo = orderIdBean.getPublic_account().getMemo();
                        }
                        // Reset before parsing, so on a refresh a bad number leaves 0 instead of a
                        // stale value.
                        doubleMoney = 0;
                        availableMoney = 0;
                        try {
                            // Server sends cents, e.g. "12345" becomes 123.45.
                            doubleMoney = Double.parseDouble(orderIdBean.getMoney()) / 100;
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                        try {
                            availableMoney = Double.parseDouble(orderIdBean.getAvailablemoney()) / 100;
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }

                        moneyText.setText("" + df.format(doubleMoney));
                        // Row 0 is the balance row from addList; its balance label starts empty
                        // and is filled here.
                        data.get(0).setBalance("" + df.format(availableMoney));
                        adapter.notifyDataSetChanged();

                        // Shows the full total first; it is overwritten below when a default
                        // coupon applies.
                        actual_money.setText("" + df.format(doubleMoney));

                        // Coupon id "0" means no coupon, the same value the payment requests send.
                        // Otherwise the server's coupon is preselected into couponBean.
                        if (!orderIdBean.getCoupon_id().equals("0") && orderIdBean.getCoupon_money() != null) {
                            couponBean = new CouponBean();
                            couponBean.setCoupon_id(orderIdBean.getCoupon_id());
                            couponBean.setMoney(orderIdBean.getCoupon_money());
                            defultDouponMoney = Double.parseDouble(orderIdBean.getCoupon_money()) / 100;
                            // Clamped at zero, e.g. total 30.00 with a 50.00 coupon shows 0.00,
                            // while 100.00 with a 20.00 coupon shows 80.00.
                            if (doubleMoney - defultDouponMoney < 0) {
                                actual_money.setText("0.00");
                            } else {
                                actual_money.setText("" + df.format(doubleMoney - defultDouponMoney));
                            }
                            // The label joins the raw double rather than df output, so 2000 cents
                            // reads "20.0元优惠券".
                            order_payment_money_ico_coupon.setText(Double.parseDouble(orderIdBean.getCoupon_money()) / 100 + "元优惠券");
                        } else {
                            order_payment_money_ico_coupon.setText("没有可用优惠券");
                        }
                    }

                    @Override
                    public void onError(String result) {
                        loading.dismiss();
                        ToastUtils.showMessage(context, result);
                        Log.i("alipay", result);
                    }
                });
    }

    @Override
    public void initView() {
        // Registers this screen for network change callbacks; networkChanged takes no action.
        this.setObserver(this);
        // The list is filled here, before setUpView hands it to the adapter.
        data = new ArrayList<OrderPaymentBean>();
        addList();
        appraisalTypeText = (TextView) findViewById(R.id.order_payment_appraisalType);
        order_payment_money_ico_coupon = (TextView) findViewById(R.id.order_payment_money_ico_coupon);
        moneyText = (TextView) findViewById(R.id.order_payment_money);
        order_payment_layout_coupon = (LinearLayout) findViewById(R.id.order_payment_layout_coupon);
        actual_money = (TextView) findViewById(R.id.actual_money);
        listview = (ListView) findViewById(R.id.order_payment_listview_id);
        adapter = new OrderPaymentAdapter(OrderPaymentActivity.this);
        loading = new LoadingDialog(context);
    }

    @Override
    public void setUpView() {
        listview.setOnItemClickListener(this);
        // Single choice lets onSubmit read the selection through getCheckedItemPosition.
        listview.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listview.setAdapter(adapter);
        adapter.setData(data);
        // Row 0 (balance) is preselected, so submitting without touching the list pays from the
        // balance.
        listview.setItemChecked(0, true);

        // Opens the coupon picker with the formatted total; its answer arrives in onActivityResult
        // with request code 2.
        order_payment_layout_coupon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(OrderPaymentActivity.this, CouponCanuseActivity.class);
                intent.putExtra("money", "" + df.format(doubleMoney));
                startActivityForResult(intent, 2);
            }
        });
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
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key, so the screen closes only through the dialog's
        // leave button.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            dialogWarn(OrderPaymentActivity.this);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * When there are no extras, the fields keep their defaults and orderId stays null.
     */
    private void getIntentData() {
        Intent intent = getIntent();
        if (intent != null && intent.getExtras() != null) {
            appraisalType = intent.getStringExtra("appraisalType");
            isReturn = intent.getBooleanExtra("IsReturn", false);
            money = intent.getStringExtra("money");
            // A missing or empty amount is normalised to "0".
            if (money == null || money.equals("")) {
                money = "0";
            }
            orderId = intent.getStringExtra("orderId");
            servideId = intent.getStringExtra("servideId");
        }
    }

    /***
     * 支付方式列表
     */
    public void addList() {
        // Fixed row order: 0 balance, 1 Alipay, 2 WeChat, and 3 the public account transfer, which
        // is added only when servideId is non-empty.
        data.add(new OrderPaymentBean("pay_account", "账户余额", "", false));
        data.add(new OrderPaymentBean("bank1", "支付宝", null, true));
        data.add(new OrderPaymentBean("bank2", "微信支付", null, true));
        if (!TextUtils.isEmpty(servideId)) {
            data.add(new OrderPaymentBean("bank3", "对公账户转账", null, true));
        }
    }

    /**
     * The button roles are swapped against their labels: the cancel button, labelled "离开", leaves
     * the screen, and the confirm button, labelled "取消", only closes the dialog.
     */
    public void dialogWarn(Context context) {
        final SweetAlertDialog alertDialog = new SweetAlertDialog(OrderPaymentActivity.this, SweetAlertDialog.WARNING_TYPE);
        alertDialog.setTitleText("是否离开当前页面");
        alertDialog.setContentText("离开后本页面内容将会不保留");
        alertDialog.setCancelText("离开");
        alertDialog.setConfirmText("取消");
        alertDialog.setCancelable(true);
        alertDialog.setCanceledOnTouchOutside(true);
        alertDialog.showCancelButton(true);
        alertDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                alertDialog.dismiss();
                // When isReturn is set, the listed screens are cleared and MyAppraisalActivity
                // opens at index 0 before this screen closes; otherwise it just closes.
                if (isReturn) {

                    onNextSubmitFinishActivity();

                    Intent intent = new Intent(OrderPaymentActivity.this, MyAppraisalActivity.class);
                    intent.putExtra("index", 0);
                    startActivity(intent);
                    finish();
                } else {
                    finish();
                }

            }
        });
        alertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                alertDialog.dismiss();
            }
        });
        alertDialog.show();
    }

    @Override
    public void back(View view) {
        // The title bar back button goes through the same confirmation as the hardware back key.
        dialogWarn(OrderPaymentActivity.this);
    }

    @Override
    public void onItemClick(
            AdapterView<?> parent,
            View view,
            int position,
            long id) {
        // Tapping row 3 opens the transfer instructions at once; other rows only change the
        // checked item through the single choice mode.
        if (position == 3) {
            Intent intent = new Intent(this, ExplainActivity.class);
            intent.putExtra("title", title);
            intent.putExtra("memo", memo);
            startActivity(intent);
        }
    }

    public void onSubmit(View view) {
        // The analytics event is sent before any check, so rejected submits are counted too.
        MobclickAgent.onEvent(context, "paysubmit_click");
        // Blocks payment until the order fetch has succeeded, because each branch needs order_id
        // and the amounts.
        if (orderIdBean == null) {
            ToastUtils.showMessage(context, "订单获取，请稍后再试");
            return;
        } else if (!this.isNetworkState2(context)) {
            ToastUtils.showMessage(context, "暂无可用网络");
            return;
        }
        // -1 means no row is checked, and then nothing happens. Rows 0 to 2 also do nothing when
        // order_id is empty.
        int checkedPosition = listview.getCheckedItemPosition();
        if (-1 != checkedPosition) {
            if (checkedPosition == 1 && !TextUtils.isEmpty(orderIdBean.getOrder_id())) {
                // 支付宝支付
                loading.show();
                Map<String, String> orderPayIdMap = new HashMap<String, String>();
                orderPayIdMap.put("id", orderIdBean.getOrder_id());
                orderPayIdMap.put("payversion", "4");
                // The coupon travels with the payment request, so the server applies the same
                // coupon that the screen shows.
                orderPayIdMap.put("coupon_id", couponBean == null ? "0" : couponBean.getCoupon_id());
                orderPayIdMap.put("paymethod", "10");// 支付方式

                NetWorkUtils.requestNet(
                        this,
                        AppConstants.register,
                        "orderpay",
                        orderPayIdMap,
                        null,
                        OrderPayBean.class,
                        this.getClass().getSimpleName(),
                        new CallBack<OrderPayBean>() {

                            @Override
                            public void onSuccess(OrderPayBean data) {
                                loading.dismiss();
                                // 获取订单信息
                                orderPayBean = data;
                                // Alipay starts only after orderPayBean holds the server's sign
                                // string.
                                aliPay();
                            }

                            @Override
                            public void onError(String result) {
                                loading.dismiss();
                                ToastUtils.showMessage(context, result);
                                Log.i("alipay", result);
                            }
                        });
            } else if (checkedPosition == 0 && !TextUtils.isEmpty(orderIdBean.getOrder_id())) {
                // 账户余额支付
                if (couponBean == null) {
                    if (availableMoney - doubleMoney < 0) {
                        ToastUtils.showMessage(context, "余额不足");
                        return;
                    }
                } else {
                    // Balance plus coupon must cover the total, e.g. balance 50, coupon 20, total
                    // 60 leaves 10 and passes, while balance 30 gives -10 and shows "余额不足".
                    if (availableMoney + Double.parseDouble(couponBean.getMoney()) / 100 - doubleMoney < 0) {
                        ToastUtils.showMessage(context, "余额不足");
                        return;
                    }
                }
                // A pay_passwd of "1" lets the user enter the password; any other value offers
                // password setup instead, and its return triggers a refetch that picks up the new
                // flag.
                if (!"1".equals(orderIdBean.getPay_passwd())) {
                    showGoSetupPasswordDialog();
                } else {
                    customDialog = new CustomDialog(OrderPaymentActivity.this,
                            R.style.mystyle, R.layout.customdialog);
                    inputDialogListener = new CustomDialog.InputDialogListener() {
                        @Override
                        public void onOK(String string) {
                            // 获取订单验证密码
                            loading.show();
                            Map<String, String> orderPayIdMap = new HashMap<String, String>();
                            orderPayIdMap.put("id", orderIdBean.getOrder_id());

                            orderPayIdMap.put("coupon_id", couponBean == null ? "0" : couponBean.getCoupon_id());
                            orderPayIdMap.put("paymethod", "1");
                            // Only the MD5 hash of the entered password is sent.
                            orderPayIdMap.put("paypasswd", MD5.makeMd5(string));// 支付密码

                            NetWorkUtils.requestNet(
                                    OrderPaymentActivity.this,
                                    AppConstants.registers,
                                    "orderpay",
                                    orderPayIdMap,
                                    null,
                                    OrderPayBean.class,
                                    OrderPaymentActivity.this.getClass().getSimpleName(),
                                    new CallBack<OrderPayBean>() {
                                        @Override
                                        public void onSuccess(OrderPayBean data) {
                                            MobclickAgent.onEvent(context, " payorder_sucess");
                                            loading.dismiss();
                                            ToastUtils.showMessage(OrderPaymentActivity.this, "支付成功");

                                            // A balance payment is settled by the server reply
                                            // itself, so success goes straight to
                                            // MyAppraisalActivity at index 1.
                                            onNextSubmitFinishActivity();

                                            Intent intent = new Intent(OrderPaymentActivity.this, MyAppraisalActivity.class);
                                            intent.putExtra("index", 1);
                                            startActivity(intent);
                                            finish();
                                        }

                                        @Override
                                        public void onError(String result) {
                                            Log.i("alipay", result);
                                            loading.dismiss();
                                            ToastUtils.showMessage(context, result);
                                        }
                                    });
                        }
                    };
                    customDialog.setListener(inputDialogListener);
                    customDialog.show();
                }
            } else if (checkedPosition == 2 && !TextUtils.isEmpty(orderIdBean.getOrder_id())) {
                // 微信支付
                loading.show();
                Map<String, String> orderPayIdMap = new HashMap<String, String>();
                orderPayIdMap.put("id", orderIdBean.getOrder_id());
                orderPayIdMap.put("paymethod", "20");// 支付方式
                // Same request shape as the Alipay branch, but with a different paymethod value;
                // the reply carries the WeChat fields in place of a sign string.
                orderPayIdMap.put("payversion", "4");// app支付标志

                orderPayIdMap.put("coupon_id", couponBean == null ? "0" : couponBean.getCoupon_id());

                NetWorkUtils.requestNet(
                        this,
                        AppConstants.register,
                        "orderpay",
                        orderPayIdMap,
                        null,
                        OrderPayBean.class,
                        this.getClass().getSimpleName(),
                        new CallBack<OrderPayBean>() {

                            @Override
                            public void onSuccess(OrderPayBean data) {
                                loading.dismiss();
                                // 获取订单信息
                                orderPayBean = data;
                                // weixinPay reads orderPayBean, so it must run after the
                                // assignment.
                                weixinPay();
                            }

                            @Override
                            public void onError(String result) {
                                loading.dismiss();
                                ToastUtils.showMessage(context, result);
                                Log.i("微信支付", result);
                            }
                        });
            } else if (checkedPosition == 3) {
                // Submitting with row 3 selected only shows the transfer details; no payment
                // request is sent.
                Intent intent = new Intent(this, ExplainActivity.class);
                intent.putExtra("title", title);
                intent.putExtra("memo", memo);
                startActivity(intent);
            }
        }
    }

    private void showGoSetupPasswordDialog() {
        final SweetAlertDialog alertDialog = new SweetAlertDialog(OrderPaymentActivity.this, SweetAlertDialog.WARNING_TYPE);
        alertDialog.setTitleText("是否前往设置支付密码");
        alertDialog.setContentText("您暂时还没有设置支付密码");
        alertDialog.setCancelText("取消");
        alertDialog.setConfirmText("确定");
        alertDialog.setCancelable(true);
        alertDialog.setCanceledOnTouchOutside(true);
        alertDialog.showCancelButton(true);
        alertDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                alertDialog.dismiss();
            }
        });
        alertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                alertDialog.dismiss();
                Intent intent = new Intent(OrderPaymentActivity.this, PayPasswordActivity.class);
                // Request code 1 makes onActivityResult refetch the order once the setup screen
                // returns.
                startActivityForResult(intent, 1);
            }
        });
        alertDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Refetches whatever the result code is, so the new pay_passwd flag is seen. This also
        // resets the amounts and the default coupon display.
        if (requestCode == 1) {
            requestOrderId();
        }
        if (requestCode == 2) {
            // Result code 2 brings back the chosen coupon as a serialized CouponBean under
            // "coupon_id"; result code 3 means the coupon was cleared.
            if (resultCode == 2) {
                if (data != null && data.getSerializableExtra("coupon_id") != null) {
                    couponBean = (CouponBean) data.getSerializableExtra("coupon_id");
                    order_payment_money_ico_coupon.setText(Double.parseDouble(couponBean.getMoney()) / 100 + "元优惠券");
                    // Same zero clamp as for the default coupon: the shown amount is the total
                    // minus the coupon, never below 0.00.
                    if (doubleMoney - Double.parseDouble(couponBean.getMoney()) / 100 < 0) {
                        actual_money.setText("0.00");
                    } else {
                        actual_money.setText("" + df.format(doubleMoney - Double.parseDouble(couponBean.getMoney()) / 100));
                    }
                }
            } else if (resultCode == 3) {
                couponBean = null;

                // The label says no coupon exists when the server offered none, and otherwise asks
                // the user to pick one.
                if (orderIdBean.getCoupon_id().equals("0")) {
                    order_payment_money_ico_coupon.setText("没有可用优惠券");
                } else {
                    order_payment_money_ico_coupon.setText("请选择优惠券");
                }

                // With no coupon the payable amount equals the full total.
                actual_money.setText("" + df.format(doubleMoney));
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    /***
     * 支付成功弹出框
     *
     * @param title
     * @param content
     */
    public void dialogMessage(Context context, String title, String content) {
        // 自定义消息框
        final SweetAlertDialog alertDialog = new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE);
        // The dialog's confirm button and the delayed task below end the same way: they clear the
        // listed screens and open MyAppraisalActivity at index 0.
        alertDialog.setTitleText(title);
        alertDialog.setContentText(content);
        alertDialog.setCancelable(true);
        alertDialog.setCanceledOnTouchOutside(true);
        // 设置点击确定后的事件
        alertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {

                alertDialog.dismiss();

                onNextSubmitFinishActivity();

                Intent intent = new Intent(OrderPaymentActivity.this, MyAppraisalActivity.class);
                intent.putExtra("index", 0);
                startActivity(intent);
                finish();
            }
        });
        // 显示对话框
        alertDialog.show();
        // If the dialog is still open after 3000 ms the screen moves on by itself; confirming
        // dismisses the dialog first, so isShowing keeps this from navigating a second time.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (alertDialog.isShowing()) {

                    onNextSubmitFinishActivity();

                    Intent intent = new Intent(OrderPaymentActivity.this, MyAppraisalActivity.class);
                    intent.putExtra("index", 0);
                    startActivity(intent);
                    finish();
                }
            }
        }, 3000);
    }

    @Override
    public void networkChanged(boolean isNetWork, String typeName, String extraInfo) {
    }

    /**
     * call alipay sdk pay. 调用SDK支付
     */
    public void aliPay() {
        // PayTask.pay blocks until the payment UI returns, so it runs on a new thread and hands
        // its result to mHandler.
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask alipay = new PayTask(OrderPaymentActivity.this);
                // 调用支付接口，获取支付结果
                String result = "";
                try {
                    result = alipay.pay(orderPayBean.getSign(), true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        // 在子线程中调用支付
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Message code that mHandler uses to recognise an Alipay result.
     */
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_CHECK_FLAG = 2;

    /**
     * Built during activity construction on the main thread, so handleMessage runs on the UI
     * thread, where the toasts and startActivity calls are made.
     */
    private Handler mHandler = new Handler() {
        @Override
        @SuppressLint("ShowToast")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    PayResult payResult = new PayResult((String) msg.obj);
                    Log.e("msg", (String) msg.obj);
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        String money = "";

                        // A missing total_fee stays "", which can never equal the order total and
                        // so counts as a mismatch.
                        if (payResult.getTotal_fee() != null) {
                            money = payResult.getTotal_fee();
                        }

                        Log.e("msg", "金额" + orderPayBean.getTotal_fee() + "支付成功金额" + money);

                        // The paid amount is compared to the order total as strings, e.g. "0.01"
                        // and "0.01" match but "0.01" and "0.010" do not. On a mismatch the screen
                        // stays open after the message.
                        if (!money.equals(orderPayBean.getTotal_fee())) {
                            Toast.makeText(OrderPaymentActivity.this, "支付金额错误,您本次的支付金额已进入您的钱包", Toast.LENGTH_LONG).show();
                        } else {

                            MobclickAgent.onEvent(context, " payorder_sucess");

                            ToastUtils.showMessage(OrderPaymentActivity.this, "支付成功");

                            onNextSubmitFinishActivity();

                            Intent intent = new Intent(OrderPaymentActivity.this, MyAppraisalActivity.class);
                            intent.putExtra("index", 1);
                            startActivity(intent);
                            finish();
                        }

                    } else {
                        // “8000”代表支付结果还在等待确认
                        if (TextUtils.equals(resultStatus, "8000")) {
                            ToastUtils.showMessage(OrderPaymentActivity.this, "支付结果确认中");


                            // A pending result is treated like success for navigation, so the user
                            // lands on MyAppraisalActivity at index 1.
                            onNextSubmitFinishActivity();


                            Intent intent = new Intent(OrderPaymentActivity.this, MyAppraisalActivity.class);
                            intent.putExtra("index", 1);
                            startActivity(intent);
                            finish();

                        } else {
                            // 其他值判断为支付失败
                            ToastUtils.showMessage(OrderPaymentActivity.this, "支付失败");
                        }
                    }
                    break;
                }
                case SDK_CHECK_FLAG: {
                    ToastUtils.showMessage(OrderPaymentActivity.this, "检查结果为：" + msg.obj);
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * 支付宝公钥
     */
    public static final String RSA_PUBLIC = "";

    /**
     * create the order info. 创建订单信息
     */
    public String getOrderInfo(String subject, String body, String price, String url) {
        // 签约合作者身份ID
        String orderInfo = "partner=" + "\"" + orderPayBean.getPartner() + "\"";
        // 签约卖家支付宝账号
        orderInfo += "&seller_id=" + "\"" + orderPayBean.getSeller() + "\"";
        // 商户网站唯一订单号
        orderInfo += "&out_trade_no=" + "\"" + getOutTradeNo() + "\"";
        // 商品名称
        orderInfo += "&subject=" + "\"" + subject + "\"";
        // 商品详情
        orderInfo += "&body=" + "\"" + body + "\"";
        // 商品金额
        orderInfo += "&total_fee=" + "\"" + price + "\"";
        // 服务器异步通知页面路径
        orderInfo += "&notify_url=" + "\"" + url + "\"";
        // 服务接口名称， 固定值
        orderInfo += "&service=\"mobile.securitypay.pay\"";
        // 支付类型， 固定值
        orderInfo += "&payment_type=\"1\"";
        // 参数编码， 固定值
        orderInfo += "&_input_charset=\"utf-8\"";

        // 设置未付款交易的超时时间为30分钟
        orderInfo += "&it_b_pay=\"30m\"";

        // The string is built from quoted key="value" pairs joined by "&", with partner, seller
        // and out_trade_no taken from orderPayBean, so orderPayBean must be set before this is
        // called.
        Log.e("orderInfo", orderInfo);
        return orderInfo;
    }

    /**
     * get the out_trade_no for an order. 获取外部订单号
     */
    public String getOutTradeNo() {
        // Logs orderId, but the value returned is the server's trade number from orderPayBean.
        Log.i("alipay", orderId);
        return orderPayBean.getOut_trade_no();
    }


    /**
     * 返回服务器给出的订单签名
     *
     * @param content 待签名订单信息
     */
    public String sign(String content) {
        // Ignores content and returns the sign string that the server sent with the order.
        return orderPayBean.getSign();
    }

    /***
     * 微信支付
     */
    private void weixinPay() {
        // The app id comes from the server reply; the API is created and registered with it before
        // the request is filled in.
        api = WXAPIFactory.createWXAPI(this, orderPayBean.getWeixin().getAppid());
        api.registerApp(orderPayBean.getWeixin().getAppid());
        PayReq req = new PayReq();
        req.appId = orderPayBean.getWeixin().getAppid();// 应用APPID
        req.partnerId = orderPayBean.getWeixin().getMch_id(); // 商户号
        req.prepayId = orderPayBean.getWeixin().getPrepay_id(); // 支付交易会话ID
        req.nonceStr = orderPayBean.getWeixin().getNonce_str(); // 随机字符串
        req.timeStamp = orderPayBean.getWeixin().getTimestamp(); // 时间戳
        req.packageValue = orderPayBean.getWeixin().getPkg(); // 服务器返回的package值
        req.sign = orderPayBean.getWeixin().getSign(); // 签名
        req.extData = "app data"; // optional
        // sendReq hands the payment to WeChat, and the screen closes right after, so the payment
        // outcome is not handled here.
        api.sendReq(req);
        finish();
    }

    /**
     * Passes the fully qualified class name of each listed screen to finishActivity from
     * BaseActivity. Every path that opens MyAppraisalActivity calls this first, and
     * MyAppraisalActivity is in the list itself.
     */
    private void onNextSubmitFinishActivity() {
        finishActivity("com.norvidor.ui.activity.RecommendedExpertActivity");
        finishActivity("com.norvidor.ui.activity.MyAppraisalActivity");
        finishActivity("com.norvidor.ui.activity.OrderDetailsActivity");
        finishActivity("com.norvidor.ui.activity.ObjectDetailsImageActivity");
        finishActivity("com.norvidor.ui.activity.PeopleAppraisalNewsActivity");
        finishActivity("com.norvidor.ui.activity.ExpertDetailsActivity");
        finishActivity("com.norvidor.ui.activity.DiscoverMomentsActivity");
        finishActivity("com.norvidor.ui.activity.DiscoverMomentsMessageListActivity");
        finishActivity("com.norvidor.ui.activity.ExpertAllRemarkActivity");
        finishActivity("com.norvidor.ui.activity.MessageActivity");
        finishActivity("com.norvidor.ui.activity.MyCollectionActivity");
        finishActivity("com.norvidor.ui.activity.MyCommentActivity");
        finishActivity("com.norvidor.ui.activity.MyTreasuryNewActivity");
        finishActivity("com.norvidor.ui.activity.DiscoverMomentsProductActivity");
        finishActivity("com.norvidor.ui.activity.FriendCarryActivity");
        finishActivity("com.norvidor.ui.activity.ExpertToDoorActivity");
    }
}
