/*
 * Lets the user book an expert home visit: it loads the expert's service price and tiered
 * discounts, takes a day count and a description, shows the running total, and submits an order.
 * onCreate reads the expertid extra, binds views, wires listeners and then requests the price.
 * Until that reply fills fiendCarryBean, the detail rows do nothing and the total is not computed.
 * The day count and the loaded bean feed getDiscount and the total, both from the text watcher and
 * from the price reply. A successful submit opens the payment screen with the returned order id,
 * and leaving goes through a confirmation dialog.
 */
package com.norvidor.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvidor.R;
import com.norvidor.base.BaseActivity;
import com.norvidor.bean.orders.FriendCarryBean;
import com.norvidor.bean.orders.OrderIdBean;
import com.norvidor.model.network.CallBack;
import com.norvidor.model.network.NetWorkUtils;
import com.norvidor.utils.AppConstants;
import com.norvidor.utils.Log;
import com.norvidor.utils.ToastUtils;
import com.norvidor.widget.dialoganim.SweetAlertDialog;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ExpertToDoorActivity extends BaseActivity {
	/**
	 * Formats totals with two decimals, e.g. 540 becomes 540.00.
	 */
	private DecimalFormat df = new DecimalFormat("#####0.00");
	/**
	 * Holds the price, the discount tiers and the explanation memo from the getserviceprice reply;
	 * it is null until that reply arrives, so the detail clicks and the text watcher return early
	 * while it is null.
	 */
	private FriendCarryBean fiendCarryBean;
	private LinearLayout ll_details;
	private LinearLayout ll_details2;
	private TextView tv_decrease;
	private TextView tv_add;
	private TextView tv_discount;
	private EditText et_count;
	private EditText et_memo;
	private TextView tv_count_monty;
	private Button btn_commint;
	private String expertid;
	/**
	 * Discount percent for the current day count, or 0 when no tier matches.
	 */
	private int rebate;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_expert_to_door);
		Intent intent = getIntent();
		if (intent != null && intent.getExtras() != null) {
			// This expert id is sent with both the price request and the order; it stays null if
			// no extras were passed.
			expertid = intent.getStringExtra("expertid");
		}
		initView();
		setUpView();
		getSendPrice();
	}

	@Override
	public void initView() {
		ll_details = (LinearLayout) findViewById(R.id.ll_details);
		ll_details2 = (LinearLayout) findViewById(R.id.ll_details2);
		tv_decrease = (TextView) findViewById(R.id.tv_decrease);
		tv_add = (TextView) findViewById(R.id.tv_add);
		tv_discount = (TextView) findViewById(R.id.tv_discount);
		et_count = (EditText) findViewById(R.id.et_count);
		et_memo = (EditText) findViewById(R.id.et_memo);
		btn_commint = (Button) findViewById(R.id.btn_commint);
		tv_count_monty = (TextView) findViewById(R.id.tv_count_monty);
	}

	@Override
	public void setUpView() {
		ll_details.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (fiendCarryBean == null) {
					return;
				}
				Intent intent = new Intent(ExpertToDoorActivity.this, ExplainActivity.class);
				// Both detail rows open the same explanation screen with the memo's title and
				// text.
				intent.putExtra("title", fiendCarryBean.getMemo().getTitle());
				intent.putExtra("memo", fiendCarryBean.getMemo().getMemo());
				startActivity(intent);
			}
		});
		ll_details2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (fiendCarryBean == null) {
					return;
				}
				Intent intent = new Intent(ExpertToDoorActivity.this, ExplainActivity.class);
				intent.putExtra("title", fiendCarryBean.getMemo().getTitle());
				intent.putExtra("memo", fiendCarryBean.getMemo().getMemo());
				startActivity(intent);
			}
		});

		// Limits the day count to four digits, matching the 9999 ceiling of the add button.
		et_count.setFilters(new InputFilter[] { new InputFilter.LengthFilter(4) });
		et_count.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable editable) {
			}

			@Override
			public void beforeTextChanged(CharSequence sequence, int start,
					int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence sequence, int start,
					int before, int count) {
				if (!TextUtils.isEmpty(et_count.getText().toString())) {
					// Values below 1 are rewritten to 1; setText runs this watcher again with the
					// new text, so decreasing from 1 ends at 1.
					if (Integer.parseInt(et_count.getText().toString()) < 1) {
						et_count.setText("1");
					}
					if (fiendCarryBean == null) {
						return;
					}
					// Total = days × rebate percent × price / 100, with 100 percent used when no
					// tier matches; e.g. 3 days, rebate 90 and price 20000 give 3 × 90 × 0.0001 ×
					// 20000 = 540.00, and with no tier 600.00.
					rebate = getDiscount(et_count.getText().toString());
					if (rebate != 0) {
						tv_count_monty.setText(df.format(Integer.parseInt(et_count.getText().toString()) * rebate
								* 0.01 * 0.01 * Integer.parseInt(fiendCarryBean.getPrice())));
					} else {
						tv_count_monty.setText(df.format(Integer.parseInt(et_count.getText().toString()) * 100 * 0.01
								* 0.01 * Integer.parseInt(fiendCarryBean.getPrice())));
					}
				}
			}
		});
		tv_add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// An empty or zero field jumps to 1; otherwise the count grows by one until it
				// reaches 9999.
				if (TextUtils.isEmpty(et_count.getText().toString())
						|| et_count.getText().toString().equals("0")) {
					et_count.setText("1");
				} else if (Integer.parseInt(et_count.getText().toString()) < 9999) {
					et_count.setText((Integer.parseInt(et_count.getText()
							.toString()) + 1)
							+ "");
				}
				// Moves the cursor to the end of the rewritten text and takes focus off the field.
				et_count.setSelection(et_count.getText().length());
				et_count.clearFocus();
			}
		});
		tv_decrease.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// An empty or zero field is set to 0, which the text watcher then turns back into
				// 1.
				if (TextUtils.isEmpty(et_count.getText().toString())
						|| et_count.getText().toString().equals("0")) {
					et_count.setText("0");
				} else {
					et_count.setText((Integer.parseInt(et_count.getText()
							.toString()) - 1)
							+ "");
				}
				et_count.setSelection(et_count.getText().length());
				et_count.clearFocus();
			}
		});
		btn_commint.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				commint();
			}
		});
	}

	// 提交
	private void commint() {
		// Nothing is sent unless there is a day count of at least one and a non-empty description.
		if (TextUtils.isEmpty(et_count.getText().toString())
				|| et_count.getText().toString().equals("0")) {
			ToastUtils.showMessage(context,"请输入专家上门天数,最少一天");
		} else if(TextUtils.isEmpty(et_memo.getText().toString())){
			ToastUtils.showMessage(context,"请填写描述信息");
		} else {
			loading.show();
			Map<String, String> param = new HashMap<String, String>();
			// Order type 4 and memo type 1 are fixed for this screen; amount is the day count as
			// typed.
			param.put("ordertype", "4");
			param.put("amount", et_count.getText().toString());
			param.put("memo", et_memo.getText().toString());
			param.put("memotype", "1");
			param.put("expertid", expertid);
			NetWorkUtils.requestNet(this, AppConstants.register, "addorder", param, "1",
					OrderIdBean.class, this.getClass().getSimpleName(),
					new CallBack<OrderIdBean>() {
						@Override
						public void onSuccess(OrderIdBean orderidbean) {
							loading.dismiss();
							// The payment screen receives service id 3 and the new order id; this
							// screen is not finished and stays beneath it.
							Intent intent = new Intent(ExpertToDoorActivity.this, OrderPaymentActivity.class);
							intent.putExtra("servideId", "3");
							intent.putExtra("orderId", orderidbean.getOrder_id());
							startActivity(intent);
						}

						@Override
						public void onError(String errormsg) {
							// On failure only the loading dialog closes, and the form keeps its
							// input.
							loading.dismiss();
						}
					});
		}
	}

	/**
	 * 获取服务价格及折扣信息
	 */
	private void getSendPrice() {
		loading.show();
		Map<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("expertid", expertid);
		// Asks for the price of service 4 for this expert.
		paramMap.put("serviceid", "4");
		NetWorkUtils.requestNet(this, AppConstants.register, "getserviceprice",
				paramMap, "1", FriendCarryBean.class, this.getClass()
						.getSimpleName(), new CallBack<FriendCarryBean>() {
					@Override
					public void onSuccess(FriendCarryBean bean) {
						loading.dismiss();
						if (bean != null) {
							// Stores the reply and computes the first total with the same formula
							// as the text watcher, since the count can be set before the price
							// arrives.
							fiendCarryBean = bean;
							rebate = getDiscount(et_count.getText().toString());
							if (rebate != 0) {
								tv_count_monty.setText(df.format(Integer.parseInt(et_count.getText().toString()) * rebate * 0.01 * 0.01
										* Integer.parseInt(fiendCarryBean.getPrice())));
							} else {
								tv_count_monty.setText(df.format(Integer.parseInt(et_count.getText().toString()) * 100 * 0.01 * 0.01
										* Integer.parseInt(fiendCarryBean.getPrice())));
							}
							et_count.setSelection(et_count.getText().length());
							// Shows the discount description text sent by the server.
							tv_discount.setText(fiendCarryBean.getRebatememo());
						}
					}

					@Override
					public void onError(String errormsg) {
						loading.dismiss();
					}
				});

	}

	// 根据天数查找对应折扣
	private int getDiscount(String count){
		// Parses the day count and returns the rebate of the tier whose min–max range contains it,
		// with both bounds inclusive.
		int amount = Integer.parseInt(count);
		List<FriendCarryBean.RebatelistItemBean> rebatelist = this.fiendCarryBean.getRebatelist();
		int rebateInt = 0;
		// The loop never stops early, so when tiers overlap the last match wins; e.g. count 5 with
		// tiers 1–7 at 95 and 5–10 at 90 returns 90.
		for (int i = 0; i < rebatelist.size(); i++) {
			if (amount >= Integer.parseInt(rebatelist.get(i).getMinamount()) && amount <= Integer.parseInt(rebatelist.get(i).getMaxamount())) {
				rebateInt = Integer.parseInt(rebatelist.get(i).getRebate());
			}
		}
		Log.e("getDiscount", "rebate=" +rebateInt);
		return rebateInt;
	}

	public void hideSoftInputView() {
		InputMethodManager manager = ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE));
		// Hides the keyboard only when the window's soft input mode is not already the hidden
		// state and some view has focus.
		if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
			if (getCurrentFocus() != null)
				manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}


	@Override
	public void back(View v) {
		// The title bar back button asks for confirmation and does not close the screen directly.
		dialogWarn(context);
	}

	public void dialogWarn(Context ctx){
		final SweetAlertDialog alertDialog = new SweetAlertDialog(ExpertToDoorActivity.this, SweetAlertDialog.WARNING_TYPE);
		alertDialog.setTitleText("是否离开当前页面");
		alertDialog.setContentText("离开后本页面内容将不保留");
		// The dialog's cancel button carries the leave action and its confirm button only
		// dismisses, so the labels are set crosswise.
		alertDialog.setCancelText("离开");
		alertDialog.setConfirmText("取消");
		alertDialog.setCancelable(true);
		alertDialog.setCanceledOnTouchOutside(true);
		
		alertDialog.showCancelButton(true);
		alertDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
			public void onClick(SweetAlertDialog sweetAlertDialog) {
				// Leaving hides the keyboard, closes the dialog and then finishes this screen.
				hideSoftInputView();
				alertDialog.dismiss();
				ExpertToDoorActivity.this.finish();
			}
		});
		alertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
			public void onClick(SweetAlertDialog sweetAlertDialog) {
				alertDialog.dismiss();
			}
		});
		alertDialog.show();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		// The hardware back key is consumed and routed to the same leave confirmation; other keys
		// get the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			dialogWarn(ExpertToDoorActivity.this);
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}
}
