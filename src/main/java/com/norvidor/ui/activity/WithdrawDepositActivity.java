/*
 * Withdraws funds from the user's balance to a chosen account. On creation it fetches the user's
 * withdrawal accounts and available balance, fills the account list, and shows the balance. Typing
 * an amount enables the submit button. Tapping submit opens a password dialog, and confirming it
 * posts the amount, the selected account's method and id, and the hashed password. After a
 * successful withdrawal the amount field is cleared and the account data is fetched again, so the
 * shown balance follows the server.
 */
package com.norvidor.ui.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.norvidor.R;
import com.norvidor.adapter.WithdrawDepositAdapter;
import com.norvidor.base.BaseActivity;
import com.norvidor.bean.my.FoundAccountBean;
import com.norvidor.bean.orders.OrderPayBean;
import com.norvidor.model.network.CallBack;
import com.norvidor.model.network.NetWorkUtils;
import com.norvidor.utils.AppConstants;
import com.norvidor.utils.MD5;
import com.norvidor.utils.NumberUtil;
import com.norvidor.utils.ToastUtils;
import com.norvidor.widget.ClearEditText;
import com.norvidor.widget.dialog.LoadingDialog;
import com.norvidor.widget.passworddialog.dialog.CustomDialog;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

/**
 * 功能描述：提现
 */
public class WithdrawDepositActivity extends BaseActivity implements BaseActivity.NetworkStateObserver {
    private ClearEditText edit;

    private ListView listview;
    private TextView submit, activity_withdraw_money;
    private LoadingDialog loading;

    /**
     * Holds both the account rows and the selected row index, which the password callback reads to
     * pick the paymethod and account ids.
     */
    private WithdrawDepositAdapter myWithdrawAccountAdapter = new WithdrawDepositAdapter(this);
    /**
     * Starts empty so the submit path's null check on getFundaccount() can run before the first
     * fetch returns; each successful fetch replaces it.
     */
    private FoundAccountBean foundAccountBean = new FoundAccountBean();

    private ListView activity_withdraw_listview;
    private CustomDialog customDialog;
    private CustomDialog.InputDialogListener inputDialogListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_withdraw_deposit);
        initView();
        setUpView();
        // Runs after initView because the request shows the loading dialog created there.
        requestFoundAccount();
    }

    @Override
    public void initView() {

        // Registers this activity so networkChanged is called on connectivity changes.
        setObserver(this);
        edit = ((ClearEditText) findViewById(R.id.activity_withdraw_edit));
        listview = (ListView) findViewById(R.id.activity_withdraw_listview);
        submit = (TextView) findViewById(R.id.activity_withdraw_submit);
        activity_withdraw_money = (TextView) findViewById(R.id.activity_withdraw_money);
        loading = new LoadingDialog(context);
        // Looks up the same view id as listview, so the adapter set here and the item click
        // listener in setUpView act on one list.
        activity_withdraw_listview = (ListView) findViewById(R.id.activity_withdraw_listview);

        activity_withdraw_listview.setAdapter(myWithdrawAccountAdapter);
    }

    @Override
    public void setUpView() {
        edit.addTextChangedListener(editTextWatcher);
        // Starts disabled and stays so until editTextWatcher sees at least one character.
        submit.setEnabled(false);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isNetworkState2(context)) {
                    // A new dialog and listener are built on each tap, so each submit asks for the
                    // password again.
                    customDialog = new CustomDialog(WithdrawDepositActivity.this, R.style.mystyle, R.layout.customdialog);

                    inputDialogListener = new CustomDialog.InputDialogListener() {
                        @Override
                        public void onOK(String password) {
                            // Stops when no accounts are loaded or the adapter's selection is
                            // outside the account list, for example a selection of -1 or a list of
                            // size 0.
                            if (foundAccountBean.getFundaccount() == null || myWithdrawAccountAdapter.getSelectPosition() < 0
                                    || myWithdrawAccountAdapter.getSelectPosition() >= foundAccountBean.getFundaccount().size()) {
                                ToastUtils.showMessage(context, "暂无提现账户");
                                return;
                            }
                            loading.show();

                            // The amount is sent exactly as typed; the only check on it is the
                            // non-empty one in editTextWatcher.
                            Map<String, String> data = new HashMap<String, String>();
                            data.put("money", edit.getText().toString());
                            data.put("paymethod", foundAccountBean.getFundaccount().get(myWithdrawAccountAdapter.getSelectPosition()).getPaymethod_id());
                            // Only the MD5 hash of the entered password is put in the request.
                            data.put("paypasswd", MD5.makeMd5(password));
                            data.put("account", foundAccountBean.getFundaccount().get(myWithdrawAccountAdapter.getSelectPosition()).getAccount_id());

                            NetWorkUtils.requestNet(WithdrawDepositActivity.this, AppConstants.registers, "withdraw", data, null,
                                    OrderPayBean.class, getClass().getSimpleName(), new CallBack<OrderPayBean>() {
                                        @Override
                                        public void onSuccess(OrderPayBean bean) {
                                            loading.dismiss();
                                            ToastUtils.showMessage(context, "提现成功");

                                            // Clearing the field fires editTextWatcher, which
                                            // disables submit again; the refetch then reloads the
                                            // accounts and balance.
                                            edit.setText("");
                                            requestFoundAccount();
                                        }

                                        @Override
                                        public void onError(String message) {
                                            // Errors are logged under the "alipay" tag and also
                                            // shown to the user as a toast.
                                            com.norvidor.utils.Log.i("alipay", message);

                                            loading.dismiss();
                                            ToastUtils.showMessage(context, message);
                                        }
                                    });
                        }
                    };

                    customDialog.setListener(inputDialogListener);
                    customDialog.show();
                } else {
                    ToastUtils.showMessage(context, "暂无可用网络");
                }
            }
        });

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter records the tapped row; the password callback later reads it to
                // choose the account.
                myWithdrawAccountAdapter.setSelectPosition(position);
            }
        });
    }
    public void onSubmit(View view) {
    }

    TextWatcher editTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            // Only the length is checked, so any non-empty text enables submit and emptying the
            // field disables it again.
            if (s.length() > 0) {
                submit.setBackgroundResource(R.drawable.order_submit_select);
                submit.setTextColor(Color.WHITE);
                submit.setEnabled(true);
            } else {
                submit.setBackgroundResource(R.drawable.shape_registered_submit_bg);
                submit.setTextColor(0xff999999);
                submit.setEnabled(false);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    @Override
    public void networkChanged(boolean isConnected, String connectedName, String type) {
        // Only disconnects produce a message; reconnects are ignored.
        if (!isConnected) {
            ToastUtils.showMessage(context, "网络连接已断开");
        }
    }

    private void requestFoundAccount() {
        // Shown before the request and dismissed in both onSuccess and onError, so it does not
        // stay open on either outcome.
        loading.show();

        HashMap<String, String> data = new HashMap<String, String>();
        NetWorkUtils.requestNet(WithdrawDepositActivity.this, AppConstants.register, "getwithdraw", data, null, FoundAccountBean.class,
                getClass().getSimpleName(), new CallBack<FoundAccountBean>() {
                    @Override
                    public void onSuccess(FoundAccountBean bean) {
                        loading.dismiss();

                        // Replacing the field rather than merging means a refetch drops the old
                        // account list in full.
                        foundAccountBean = bean;
                        myWithdrawAccountAdapter.setData(foundAccountBean.getFundaccount());

                        // The available money is treated as an amount in hundredths and parsed as
                        // a float.
                        float available_money = NumberUtil.parseFloat(foundAccountBean.getFund().getAvailable_money());
                        DecimalFormat df = new DecimalFormat("0.00");
                        // Divides by 100 and formats with two decimals, so a value of 12345 is
                        // shown as 123.45 and 5 is shown as 0.05.
                        String money = df.format(available_money / 100);
                        activity_withdraw_money.setText(money);
                    }

                    @Override
                    public void onError(String message) {
                        loading.dismiss();
                        ToastUtils.showMessage(context, message);
                        com.norvidor.utils.Log.i("alipay", message);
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
}
