/*
 * Lets the user order a friend-carry service (service id "3") from the expert passed in as
 * "expertid". On start it fetches the expert's price and discount tiers into fiendCarryBean, then
 * recomputes the total in tv_count_monty whenever the item count changes, whether typed or changed
 * with the +/- buttons. The count must be at least 1 and the memo non-empty before commint posts
 * an addorder request and moves to payment with the returned order id. Back, by key or button,
 * asks for confirmation before finishing.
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

/**发起代办
 * 好友代搬服务
 */
public class FriendCarryActivity extends BaseActivity {
    private LinearLayout ll_details,ll_details2;
    private TextView tv_decrease, tv_discount, tv_add;
    private EditText et_count, et_memo;
    private Button btn_commint;
    /**
     * Read once from the launching intent and sent with both the price query and the order; stays
     * null when the intent has no extras.
     */
    private String expertid;//专家id
    /**
     * Null until getserviceprice succeeds; the click and text handlers check it before using the
     * price or the tier list.
     */
    private FriendCarryBean fiendCarryBean;//接口数据
    /**
     * Percentage from the matching discount tier, or 0 when no tier covers the count, which the
     * price code treats as 100.
     */
    private int rebate;//折扣
    private TextView tv_count_monty;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friend_carry);
        Intent intent = getIntent();
        if (intent != null && intent.getExtras() != null) {
            // Extras are only read when a bundle exists, so a bare intent leaves expertid null
            // rather than throwing.
            expertid = intent.getStringExtra("expertid");
        }
        initView();
        setUpView();
        // Price loading comes after the views exist because its callback writes into et_count,
        // tv_count_monty and tv_discount.
        getSendPrice();
    }

    @Override
    public void initView() {
        ll_details = (LinearLayout) findViewById(R.id.ll_details);
        ll_details2 = (LinearLayout) findViewById(R.id.ll_details2);
        tv_decrease = (TextView) findViewById(R.id.tv_decrease);
        tv_discount = (TextView) findViewById(R.id.tv_discount);
        tv_add = (TextView) findViewById(R.id.tv_add);

        et_count = (EditText) findViewById(R.id.et_count);
        et_memo = (EditText) findViewById(R.id.et_memo);
        btn_commint = (Button) findViewById(R.id.btn_commint);
        tv_count_monty = (TextView) findViewById(R.id.tv_count_monty);
    }

    @Override
    public void setUpView() {
        // Both detail rows open the same explanation screen using the memo block of the fetched
        // price data, and they do nothing until that data has arrived.
        ll_details.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fiendCarryBean == null) return;
                Intent intent = new Intent(FriendCarryActivity.this, ExplainActivity.class);
                intent.putExtra("title", fiendCarryBean.getMemo().getTitle());
                intent.putExtra("memo", fiendCarryBean.getMemo().getMemo());
                startActivity(intent);
            }
        });
        ll_details2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fiendCarryBean == null) return;
                Intent intent = new Intent(FriendCarryActivity.this, ExplainActivity.class);
                intent.putExtra("title", fiendCarryBean.getMemo().getTitle());
                intent.putExtra("memo", fiendCarryBean.getMemo().getMemo());
                startActivity(intent);
            }
        });
        // Limits typing to 4 digits, so the count cannot go past 9999, which matches the cap
        // tv_add enforces.
        et_count.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)});//4位数
        et_count.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Empty text is skipped, so clearing the field leaves the last total shown.
                if (!TextUtils.isEmpty(et_count.getText().toString())) {
                    // Any value below 1, such as "0", is replaced with "1". That setText fires
                    // this watcher again, and the second pass computes the total for 1.
                    if (Integer.parseInt(et_count.getText().toString()) < 1) {
                        et_count.setText("1");
                    }
                    if (fiendCarryBean == null) return;
                    rebate = getDiscount(et_count.getText().toString());
                    if (rebate != 0) {
                        // Total = count × rebate% × price / 100. For example, 3 items at rebate 90
                        // and price 500 gives 3 × 90 × 0.0001 × 500 = 13.5, shown as "13.50".
                        tv_count_monty.setText(df.format(Integer.parseInt(et_count.getText().toString()) * rebate * 0.01 * 0.01 * Integer.parseInt(fiendCarryBean.getPrice())) + "");
                    } else {
                        // No tier matched, so the full rate of 100 is used: 2 items at price 500
                        // gives 2 × 100 × 0.0001 × 500 = 10.00.
                        tv_count_monty.setText(df.format(Integer.parseInt(et_count.getText().toString()) * 100 * 0.01 * 0.01 * Integer.parseInt(fiendCarryBean.getPrice())) + "");
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        tv_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty field or "0" jumps straight to 1. Otherwise the count goes up by one
                // but stops at 9999, so the 4-digit filter never truncates it.
                if (TextUtils.isEmpty(et_count.getText().toString()) || et_count.getText().toString().equals("0")) {
                    et_count.setText("1");
                } else if (Integer.parseInt(et_count.getText().toString()) < 9999) {
                    et_count.setText(Integer.parseInt(et_count.getText().toString()) + 1 + "");
                }
                // Puts the cursor after the new text and drops focus, so the keyboard does not
                // stay attached after a tap.
                et_count.setSelection(et_count.getText().length());
                et_count.clearFocus();
            }
        });
        tv_decrease.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // From empty or "0" this writes "0", and from "1" it writes "0". The text watcher
                // then resets both cases to "1", so the count never ends below 1.
                if (TextUtils.isEmpty(et_count.getText().toString()) || et_count.getText().toString().equals("0")) {
                    et_count.setText("0");
                } else {
                    et_count.setText(Integer.parseInt(et_count.getText().toString()) - 1 + "");
                }
                et_count.setSelection(et_count.getText().length());
                et_count.clearFocus();
            }
        });
        btn_commint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commint();
            }
        });
    }

    /**
     * 提交
     */
    private void commint() {
        // An order needs a count other than empty or "0" and a non-empty description; each failing
        // check shows its own toast and sends nothing.
        if (!TextUtils.isEmpty(et_count.getText().toString()) && !et_count.getText().toString().equals("0")) {
            if (TextUtils.isEmpty(et_memo.getText().toString())) {
                ToastUtils.showMessage(context, "请填写描述信息");
            } else {
                loading.show();
                Map<String, String> params = new HashMap<String, String>();
                // Order type "3" matches the service id used for the price query, and memotype "1"
                // marks the memo as typed text.
                params.put("ordertype", "3");
                params.put("amount", et_count.getText().toString());
                params.put("memo", et_memo.getText().toString());
                params.put("memotype", "1");
                params.put("expertid", expertid);
                NetWorkUtils.requestNet(this, AppConstants.register, "addorder",
                        params, "1", OrderIdBean.class, getClass().getSimpleName(), new CallBack<OrderIdBean>() {
                            @Override
                            public void onSuccess(OrderIdBean returnData) {
                                // The loading dialog is dismissed on both success and error so it
                                // cannot stay on screen after the request ends.
                                loading.dismiss();
                                // Payment gets the same service id "3" and the order id the server
                                // just created. This screen stays on the back stack under it.
                                Intent intent = new Intent(FriendCarryActivity.this, OrderPaymentActivity.class);
                                intent.putExtra("servideId", "3");
                                intent.putExtra("orderId", returnData.getOrder_id());
                                startActivity(intent);
                            }

                            @Override
                            public void onError(String errorString) {
                                loading.dismiss();
                            }
                        });
            }
        } else {
            ToastUtils.showMessage(context, "请输入藏品件数,最少一件");
        }
    }

    /**
     * 获取服务价格
     */
    private void getSendPrice() {
        // The loading dialog blocks the screen until the price request ends in either callback.
        loading.show();
        Map<String, String> params = new HashMap<String, String>();
        params.put("expertid", expertid);
        params.put("serviceid", "3");
        NetWorkUtils.requestNet(this, AppConstants.register, "getserviceprice", params, "1", FriendCarryBean.class, getClass().getSimpleName(), new CallBack<FriendCarryBean>() {
            @Override
            public void onSuccess(FriendCarryBean bean) {
                loading.dismiss();
                if (bean != null) {
                    fiendCarryBean = bean;
                    // Recomputes the total for whatever count is already in et_count, using the
                    // same formula as the text watcher, now that the tiers and price exist.
                    rebate = getDiscount(et_count.getText().toString());
                    if (rebate != 0) {
                        tv_count_monty.setText(df.format(Integer.parseInt(et_count.getText().toString()) * rebate * 0.01 * 0.01 * Integer.parseInt(fiendCarryBean.getPrice())) + "");
                    } else {
                        tv_count_monty.setText(df.format(Integer.parseInt(et_count.getText().toString()) * 100 * 0.01 * 0.01 * Integer.parseInt(fiendCarryBean.getPrice())) + "");
                    }
                    et_count.setSelection(et_count.getText().length());
                    // Shows the server-supplied text describing the discount tiers.
                    tv_discount.setText(fiendCarryBean.getRebatememo());
                }
            }

            @Override
            public void onError(String errorString) {
                loading.dismiss();
            }
        });
    }

    /**
     * Formats totals with at least one integer digit and exactly two decimals, e.g. 10 becomes
     * "10.00".
     */
    private DecimalFormat df = new DecimalFormat("#####0.00");

    //获取折扣
    private int getDiscount(String count) {
        // Expects a numeric count and a loaded fiendCarryBean; callers check the text is non-empty
        // and the bean non-null first.
        int amount = Integer.parseInt(count);
        List<FriendCarryBean.RebatelistItemBean> rebatelist = fiendCarryBean.getRebatelist();
        int rebate = 0;
        // Every tier is checked with inclusive bounds and there is no break, so if ranges overlap
        // the last matching tier wins. An empty list or no match returns 0.
        for (int j = 0; j < rebatelist.size(); j++) {
            if (amount >= Integer.parseInt(rebatelist.get(j).getMinamount()) && amount <= Integer.parseInt(rebatelist.get(j).getMaxamount())) {
                rebate = Integer.parseInt(rebatelist.get(j).getRebate());
            }
        }
        Log.e("getDiscount", "rebate=" + rebate);
        return rebate;
    }

    /**
     * Builds a discount summary from the tier list: each tier except the last becomes
     * "min-max件N折." with N = rebate/10. Any "10折" is replaced with "全价", and the last tier becomes
     * "min件以上N折.". For example, a last tier with min 10 and rebate 80 gives "10件以上8折.".
     */
    private int getDiscountText(){
        String text="";
        List<FriendCarryBean.RebatelistItemBean> list = fiendCarryBean.getRebatelist();
        for (int i=0;i<list.size()-1;i++){
         text=text+list.get(i).getMinamount()+"-"+list.get(i).getMaxamount()+"件"+Integer.parseInt(list.get(i).getRebate())/10+"折.";
        }
        text=text.replace("10折","全价");
        text=text+list.get(list.size()-1).getMinamount()+"件以上"+Integer.parseInt(list.get(list.size()-1).getRebate())/10+"折.";
        tv_discount.setText(text);
        return 0;
    }

    @Override
    public void back(View v) {
        // The back button goes through the same leave confirmation as the hardware back key.
        dialogWarn(context);
    }

    /**
     * 隐藏键盘
     */
    public void hideSoftInputView() {
        InputMethodManager manager = ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE));
        // Hides the keyboard only when the window is not already set to hide it and some view has
        // focus to supply a window token.
        if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            if (getCurrentFocus() != null)
                manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * 退出警告
     */
    public void dialogWarn(Context context) {
        final SweetAlertDialog alertDialog = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE);
        alertDialog.setTitleText("是否离开当前页面");
        alertDialog.setContentText("离开后本页面内容将不保留");
        // The button labelled to leave is the dialog's cancel button, and the confirm button is
        // the one that stays. Only the cancel listener finishes the activity.
        alertDialog.setCancelText("离开");
        alertDialog.setConfirmText("取消");
        // Tapping outside or pressing back on the dialog just closes it and keeps the page open.
        alertDialog.setCancelable(true);
        alertDialog.setCanceledOnTouchOutside(true);
        alertDialog.showCancelButton(true);
        alertDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                // Hides the keyboard before finishing so it does not stay up over the previous
                // screen.
                hideSoftInputView();
                alertDialog.dismiss();
                finish();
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
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the back key and shows the leave dialog instead of finishing at once; every
        // other key goes to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            dialogWarn(FriendCarryActivity.this);
            return true;
        }

        return super.onKeyDown(keyCode, event);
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
