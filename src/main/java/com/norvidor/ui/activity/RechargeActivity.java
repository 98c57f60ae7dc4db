/*
 * Recharge screen. The user types an amount or picks one of four preset buttons, whose labels are
 * copied into the field, and chooses a payment method from a two-row list: index 0 is Alipay,
 * index 1 is WeChat. Next is enabled only while the field is non-empty. Tapping it posts a
 * "recharge" request and stores the returned OrderPayBean, which is then used either to run the
 * Alipay PayTask on a worker thread, with its result sent back through mHandler, or to build a
 * WeChat PayReq. Each Alipay outcome finishes the activity; the WeChat path finishes after sending
 * the request.
 */
package com.norvidor.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.norvidor.R;
import com.norvidor.adapter.OrderPaymentAdapter;
import com.norvidor.base.BaseActivity;
import com.norvidor.base.BaseApplication;
import com.norvidor.bean.orders.OrderPayBean;
import com.norvidor.bean.orders.OrderPaymentBean;
import com.norvidor.model.network.CallBack;
import com.norvidor.model.network.NetWorkUtils;
import com.norvidor.ui.activity.alipay.PayResult;
import com.norvidor.utils.AppConstants;
import com.norvidor.utils.Log;
import com.norvidor.utils.ToastUtils;
import com.norvidor.widget.ClearEditText;
import com.norvidor.widget.dialog.LoadingDialog;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 充值
 * 
 */
public class RechargeActivity extends BaseActivity implements
		BaseActivity.NetworkStateObserver {
	private RadioGroup rg;
	private ListView listview;
	/**
	 * Payment options; their position in the list is the value the Next click handler switches on.
	 */
	private List<OrderPaymentBean> data;
	private OrderPaymentAdapter adapter;
	private TextView nextView, activity_recharge_next;
	private ClearEditText edit;
	private RadioButton rb1, rb2, rb3, rb4;
	/**
	 * Set in each request's onSuccess before pay or weixinPay reads it; getOrderInfo and
	 * getOutTradeNo read it too, so they need a completed request first.
	 */
	private OrderPayBean orderPayBean;
	/**
	 * Shown before each recharge request and dismissed in both its success and error callbacks.
	 */
	private LoadingDialog loading;

	/**
	 * Message.what used when the payment worker thread posts the Alipay result string to mHandler.
	 */
	private static final int SDK_PAY_FLAG = 1;

	private static final int SDK_CHECK_FLAG = 2;

	// 支付宝公钥
	public static final String RSA_PUBLIC = "";
	/**
	 * Created in weixinPay with the app id returned by the server.
	 */
	private IWXAPI api;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 去掉标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_recharge);
		// initView must run first, because setUpView uses the views and the list it creates.
		initView();
		setUpView();
	}

	@Override
	public void initView() {
		setObserver(this);
		data = new ArrayList<OrderPaymentBean>();
		rg = (RadioGroup) findViewById(R.id.activity_recharge_radioGroup);
		listview = (ListView) findViewById(R.id.activity_recharge_listview);
		nextView = (TextView) findViewById(R.id.activity_recharge_next);
		adapter = new OrderPaymentAdapter(context);
		edit = (ClearEditText) findViewById(R.id.activity_recharge_edit);
		rb1 = (RadioButton) findViewById(R.id.activity_recharge_radio1);
		rb2 = (RadioButton) findViewById(R.id.activity_recharge_radio2);
		rb3 = (RadioButton) findViewById(R.id.activity_recharge_radio3);
		rb4 = (RadioButton) findViewById(R.id.activity_recharge_radio4);
		loading = new LoadingDialog(context);
	}

	public void addList() {
		// The order of these adds fixes the indices that the Next handler relies on: 0 is Alipay
		// and 1 is WeChat.
		data.add(new OrderPaymentBean("bank1", "支付宝充值", null, true));
		data.add(new OrderPaymentBean("bank2", "微信充值", null, true));
	}

	@Override
	public void setUpView() {
		addList();
		edit.setOnClearTextListener(clearTextListener);
		edit.addTextChangedListener(amountTextWatcher);
		rg.setOnCheckedChangeListener(radioCheckedListener);
		nextView.setEnabled(false);
		// 订单选择
		listview.setAdapter(adapter);
		adapter.setData(data);
		// Preselects Alipay, so getCheckedItemPosition returns 0 unless the user picks another
		// row.
		listview.setItemChecked(0, true);
		edit.setCursorVisible(false);
		nextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!isNetworkState2(context)) {
					ToastUtils.showMessage(context, "暂无可用网络");
					return;
				} else {
					// With nothing checked this is ListView.INVALID_POSITION (-1), which matches
					// neither branch, so no request is made.
					int i = listview.getCheckedItemPosition();
					if (i == 0) {
						loading.show();
						Map<String, String> map = new HashMap<String, String>();
						// The Alipay branch sends paymethod 10; money is the raw field text and is
						// not validated here.
						map.put("paymethod", "10");
						map.put("payversion", "4");
						map.put("money", edit.getText().toString());
						NetWorkUtils.requestNet(RechargeActivity.this,
								AppConstants.register, "recharge", map, null,
								OrderPayBean.class, getClass().getSimpleName(),
								new CallBack<OrderPayBean>() {

									@Override
									public void onSuccess(OrderPayBean result) {
										loading.dismiss();
										orderPayBean = result;
										// orderPayBean is assigned before pay(), because the
										// worker thread reads its sign.
										pay();// 支付宝支付
									}

									@Override
									public void onError(String e) {
										loading.dismiss();
										ToastUtils.showMessage(context, e);
										Log.i("alipay", e);
									}

								});
					} else if (i == 1) {
						// 微信支付
						loading.show();
						Map<String, String> map = new HashMap<String, String>();
						map.put("paymethod", "20");
						map.put("payversion", "4");
						map.put("money", edit.getText().toString());
						NetWorkUtils.requestNet(RechargeActivity.this,
								AppConstants.register, "recharge", map, null,
								OrderPayBean.class, getClass().getSimpleName(),
								new CallBack<OrderPayBean>() {

									@Override
									public void onSuccess(OrderPayBean result) {
										loading.dismiss();
										orderPayBean = result;
										// This global flag is set only on the WeChat path, before
										// weixinPay sends the request and finishes the activity.
										BaseApplication.isRecharge = true;
										weixinPay();
									}

									@Override
									public void onError(String e) {
										loading.dismiss();
										ToastUtils.showMessage(context, e);
										Log.i("alipay", e);
									}

								});
					}
				}
			}
		});
	}

	TextWatcher amountTextWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

			// Only the length decides; the text is not parsed, so any non-empty input enables
			// Next.
			if (s.length() > 0) {
				nextView.setBackgroundResource(R.drawable.order_submit_select);
				// Colours are ARGB: 0xffffffff is opaque white and 0xff999999 is grey.
				nextView.setTextColor(0xffffffff);
				nextView.setEnabled(true);
			} else {
				// clearCheck calls the check listener with -1, which matches no case, so the field
				// stays empty and no preset stays selected.
				rg.clearCheck();
				nextView.setBackgroundResource(R.drawable.shape_registered_submit_bg);
				nextView.setTextColor(0xff999999);
				nextView.setEnabled(false);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
				int arg3) {
		}

		@Override
		public void afterTextChanged(Editable arg0) {
		}
	};
	RadioGroup.OnCheckedChangeListener radioCheckedListener = new RadioGroup.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkId) {
			// Example: checking radio2 copies its label into the field, which fires the text
			// watcher and enables Next, so a preset's label text is the amount sent.
			switch (checkId) {
			case R.id.activity_recharge_radio1:
				edit.setText(rb1.getText());
				break;
			case R.id.activity_recharge_radio2:
				edit.setText(rb2.getText());
				break;
			case R.id.activity_recharge_radio3:
				edit.setText(rb3.getText());
				break;
			case R.id.activity_recharge_radio4:
				edit.setText(rb4.getText());
				break;
			}
			edit.setCursorVisible(false);
		}
	};
	ClearEditText.onClearText clearTextListener = new ClearEditText.onClearText() {

		@Override
		public void clearText() {
			// Emptying the field triggers the watcher, which disables Next and clears the preset
			// choice.
			edit.setText("");
		}

		@Override
		public void onFocus() {
			edit.setCursorVisible(true);
		}
	};

	@Override
	public void networkChanged(boolean isConnected, String netWorkName,
			String extraInfo) {
		// Only a disconnect is reported; reconnecting shows nothing.
		if (!isConnected) {
			ToastUtils.showMessage(context, "网络连接已断开");
		}
	}

	public void onNext(View v) {
		if (!isNetworkState2(context)) {
			ToastUtils.showMessage(context, "暂无可用网络");
			return;
		}

	}

	public void pay() {
		// PayTask.pay blocks, so it runs on a new thread, and the result goes back as a Message
		// rather than touching the UI here.
		Runnable payRunnable = new Runnable() {

			@Override
			public void run() {
				PayTask alipay = new PayTask(RechargeActivity.this);
				// Kept as the result if pay throws, so a message is still posted to mHandler and a
				// result toast is still shown.
				String result = "没有获得支付宝返回结果";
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

		// 必须异步调用支付接口
		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}

	/**
	 * Created without a Looper while the activity is constructed on the main thread, so
	 * handleMessage runs there, where the toasts and finish are called.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SDK_PAY_FLAG: {
				PayResult payResult = new PayResult((String) msg.obj);

				// 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支持的公钥做验签

				payResult.getResult();

				// Only the status string picks the branch; the rest of the result is not checked
				// here.
				String resultStatus = payResult.getResultStatus();

				// 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
				if (TextUtils.equals(resultStatus, "9000")) {
					Toast.makeText(RechargeActivity.this, "支付成功",
							Toast.LENGTH_SHORT).show();
					// Every branch finishes, so the user returns to the previous screen whatever
					// the outcome.
					finish();
				} else if (TextUtils.equals(resultStatus, "8000")) {
					Toast.makeText(RechargeActivity.this, "支付结果确认中",
							Toast.LENGTH_SHORT).show();
					finish();
				} else {
					// 判断resultStatus 为非“9000”则代表可能支付失败
					// “8000”代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）

					Toast.makeText(RechargeActivity.this, "支付失败",
							Toast.LENGTH_SHORT).show();
					finish();
				}
				break;
			}
			// Shows msg.obj as text, joined to the label by string concatenation.
			case SDK_CHECK_FLAG: {
				Toast.makeText(RechargeActivity.this,
						"检查结果为：" + msg.obj, Toast.LENGTH_SHORT)
						.show();
				break;
			}
			default:
				break;
			}
		};
	};

	/*
	 * 调支付宝接口
	 */
	public String getOrderInfo(String subject, String body, String price, String outorder_id) {

		// 合作者身份ID
		String orderInfo = "partner=" + "\"" + orderPayBean.getPartner() + "\"";

		// 卖家支付宝账号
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
		orderInfo += "&notify_url=" + "\"" + outorder_id + "\"";

		// 服务接口名称， 固定值
		orderInfo += "&service=\"mobile.securitypay.pay\"";

		// 支付类型， 固定值
		orderInfo += "&payment_type=\"1\"";

		// 参数编码， 固定值
		orderInfo += "&_input_charset=\"utf-8\"";

		// 设置未付款交易的超时时间
		// 默认30分钟，一旦超时，该笔交易就会自动被关闭。
		// 取值范围：1m～15d。
		// m-分钟，h-小时，d-天，1c-当天（无论交易何时创建，都在0点关闭）。
		// 该参数数值不接受小数点，如1.5h，可转换为90m。
		orderInfo += "&it_b_pay=\"30m\"";

		// Builds key="value" pairs joined by &; partner and seller come from orderPayBean,
		// out_trade_no from getOutTradeNo, and notify_url takes the outorder_id argument. For
		// example, a subject of A adds &subject="A". Values are inserted unescaped.
		return orderInfo;
	}

	/**
	 * get the out_trade_no for an order. 获取服务端返回的商户订单号
	 * 
	 */
	public String getOutTradeNo() {
		// Reads the server-issued trade number, so orderPayBean must already be set.
		return orderPayBean.getOut_trade_no();
	}

	/**
	 * get the sign type we use. 获取签名方式
	 * 
	 */
	public String getSignType() {
		// Uses the same key="value" form as getOrderInfo, so the two can be joined with &.
		return "sign_type=\"RSA\"";
	}

	private boolean isWXAppInstalledAndSupported() {
		// 微信支付
		IWXAPI msgApi = WXAPIFactory.createWXAPI(this, null);
		msgApi.registerApp("YOUR_WX_APP_ID");
		// The test passes only if WeChat is installed and its supported API level is at least the
		// SDK's pay minimum.
		boolean isPaySupported = msgApi.isWXAppInstalled()
				&& msgApi.getWXAppSupportAPI() >= com.tencent.mm.opensdk.constants.Build.PAY_SUPPORTED_SDK_INT;
		return isPaySupported;
	}

	/**
	 * 微信支付的操作
	 */
	private void weixinPay() {
		// The app id from the server response is used both to create the API and to register it.
		api = WXAPIFactory.createWXAPI(this, orderPayBean.getWeixin().getAppid());
		api.registerApp(orderPayBean.getWeixin().getAppid());
		boolean isPaySupported = api.isWXAppInstalled()
				&& api.getWXAppSupportAPI() >= com.tencent.mm.opensdk.constants.Build.PAY_SUPPORTED_SDK_INT;

		if (isPaySupported) {
			// Every field is copied from the server's weixin block; none is computed on the
			// device.
			final PayReq request = new PayReq();
			request.appId = orderPayBean.getWeixin().getAppid();
			request.partnerId = orderPayBean.getWeixin().getMch_id();
			request.prepayId = orderPayBean.getWeixin().getPrepay_id();
			request.nonceStr = orderPayBean.getWeixin().getNonce_str();
			request.timeStamp = orderPayBean.getWeixin().getTimestamp();
			request.packageValue = orderPayBean.getWeixin().getPkg();
			request.sign = orderPayBean.getWeixin().getSign();
			request.extData = "app data"; // optional

			// sendReq hands the request to WeChat, and the activity finishes at once without
			// waiting for the payment result.
			api.sendReq(request);
			finish();

		} else {
			// This branch also runs when WeChat is installed but its API level is below the pay
			// minimum.
			ToastUtils.showMessage(context, "没有安装微信");
			Log.e("没有安装微信");
		}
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
