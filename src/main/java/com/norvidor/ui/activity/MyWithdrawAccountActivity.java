/*
 * Lists the user's withdrawal accounts and lets them be added, edited or deleted. The list is
 * fetched with "getfundaccount" when the activity is created, and the response is kept in
 * foundAccountBean and handed to the adapter. Tapping a row opens AddAccountActivity in update
 * mode with that account, and the add button opens it in add mode. Both use startActivityForResult
 * so that onActivityResult refetches the list. A long press asks for confirmation and then posts a
 * "del" request to "setfundaccount", after which the list is fetched again.
 */
package com.norvidor.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.norvidor.R;
import com.norvidor.adapter.MyWithdrawAccountAdapter;
import com.norvidor.base.BaseActivity;
import com.norvidor.bean.my.AddAccountBean;
import com.norvidor.bean.my.FoundAccountBean;
import com.norvidor.model.network.CallBack;
import com.norvidor.model.network.NetWorkUtils;
import com.norvidor.utils.AppConstants;
import com.norvidor.utils.Log;
import com.norvidor.utils.ToastUtils;
import com.norvidor.widget.dialog.LoadingDialog;
import com.norvidor.widget.dialoganim.SweetAlertDialog;

import java.util.HashMap;
import java.util.Map;

/**
 * 我的提现账户
 *
 */
public class MyWithdrawAccountActivity extends BaseActivity implements BaseActivity.NetworkStateObserver {

    private ListView listview_foundAccountBean;
    private LoadingDialog loading;
    /**
     * Shows the accounts list that requestFoundAccount passes to setData.
     */
    private MyWithdrawAccountAdapter myWithdrawAccountAdapter = new MyWithdrawAccountAdapter(this);
    /**
     * Starts as an empty bean and is replaced by each successful response. Click positions index
     * into its account list.
     */
    private FoundAccountBean foundAccountBean = new FoundAccountBean();
    private TextView tv_add_account;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_my_withdraw_account);
        initView();
        setUpView();
        // Runs once here. Later refreshes come from onActivityResult and from a successful delete,
        // not from onResume.
        requestFoundAccount();
    }

    @Override
    public void initView() {
        setObserver(this);

        loading = new LoadingDialog(context);
        listview_foundAccountBean = (ListView) findViewById(R.id.listview_foundAccountBean);
        tv_add_account = (TextView) findViewById(R.id.tv_add_account);
    }

    @Override
    public void setUpView() {
        listview_foundAccountBean.setAdapter(myWithdrawAccountAdapter);
        listview_foundAccountBean.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if(!isNetworkState2(context)){
                    ToastUtils.showMessage(context, "暂无可用网络");
                }else{
                    Intent intent = new Intent(MyWithdrawAccountActivity.this, AddAccountActivity.class);
                    // The position indexes the same list handed to the adapter, so the tapped
                    // row's account is the one passed on.
                    intent.putExtra("foundAccountItem",foundAccountBean.getFundaccount().get(position));
                    intent.putExtra("type","update");
                    // Request code 1 is not checked on return, because onActivityResult refetches
                    // for any result.
                    startActivityForResult(intent,1);
                }
            }
        });
        listview_foundAccountBean.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                if(!isNetworkState2(context)){
                    ToastUtils.showMessage(context, "暂无可用网络");
                }else{
                    showDialogDeleteAccount(position);
                }
                // Returning true consumes the long press, so the item click does not also fire and
                // open the edit screen.
                return true;
            }
        });
        tv_add_account.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!isNetworkState2(context)){
                    ToastUtils.showMessage(context, "暂无可用网络");
                }else{
                    Intent intent = new Intent(MyWithdrawAccountActivity.this, AddAccountActivity.class);
                    intent.putExtra("type","add");
                    startActivityForResult(intent,1);
                }
            }
        });
    }

    @Override
    public void networkChanged(boolean isConnected, String t, String activityTag) {

    }

    /**
     * Fetches the account list with an empty parameter map and replaces both foundAccountBean and
     * the adapter data with the result.
     */
    private void requestFoundAccount() {
        loading.show();
        HashMap<String, String> params = new HashMap<String, String>();
        NetWorkUtils.requestNet(this, AppConstants.register, "getfundaccount", params, null, FoundAccountBean.class,
                getClass().getSimpleName(), new CallBack<FoundAccountBean>() {
                    @Override
                    public void onSuccess(FoundAccountBean result) {
                        loading.dismiss();
                        foundAccountBean = result;
                        myWithdrawAccountAdapter.setData(foundAccountBean.getFundaccount());
                    }

                    @Override
                    public void onError(String errorMsg) {
                        loading.dismiss();
                        ToastUtils.showMessage(context, errorMsg);
                        Log.i("alipay", errorMsg);
                    }

                });

    }

    /**
     * 提示用户删除指定的账号，position = foundAccountBean的索引
     */
    private void showDialogDeleteAccount(final int position){
        // Builds a warning dialog whose confirm action deletes the account at the given position.
        final SweetAlertDialog alertDialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
        alertDialog.setTitleText("提示");
        alertDialog.setContentText("您确定要删除此账号吗?");
        alertDialog.setCancelText("取消");
        alertDialog.setConfirmText("确定");
        alertDialog.showCancelButton(true); 
        alertDialog.setCancelable(true);
        // The back key can dismiss the dialog, but a touch outside it cannot.
        alertDialog.setCanceledOnTouchOutside(false);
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
                // The list must be non-null and non-empty before deleting. delAccount repeats the
                // same check, since it is a separate entry point.
                if(foundAccountBean!=null &&
                        foundAccountBean.getFundaccount()!=null &&
                        foundAccountBean.getFundaccount().size()>=1){
                    delAccount(position);
                }
            }
        });
        alertDialog.show();
    }

    /**
     * 删除指定的账号，position = foundAccountBean的索引
     */
    private void delAccount(int position){
        if(foundAccountBean!=null &&
                foundAccountBean.getFundaccount()!=null &&
                foundAccountBean.getFundaccount().size()>=1){
            loading.show();
            Map<String,String> params = new HashMap<String,String>();
            // Identifies the account to delete by its id, payment method, number and name. All
            // four are sent with type "del".
            FoundAccountBean.FoundAccountItem foundAccountItem = foundAccountBean.getFundaccount().get(position);
            params.put("type","del");
            params.put("account_id",foundAccountItem.getAccount_id());
            params.put("paymethod",foundAccountItem.getPaymethod_id());
            params.put("account",foundAccountItem.getAccount_no());
            params.put("account_name",foundAccountItem.getAccount_name());
            NetWorkUtils.requestNet(this, AppConstants.register, "setfundaccount", params, null, AddAccountBean.class,
                    getClass().getSimpleName(), new CallBack<AddAccountBean>() {
                        @Override
                        public void onSuccess(AddAccountBean result) {
                            loading.dismiss();
                            ToastUtils.showMessage(context, "删除成功");
                            // Refetches so the deleted row disappears. The list is not edited
                            // locally.
                            requestFoundAccount();
                        }

                        @Override
                        public void onError(String errorMsg) {
                            loading.dismiss();
                            ToastUtils.showMessage(context, errorMsg);
                            Log.i("alipay", errorMsg);
                        }

                    });

        }
    }

    /**
     * 从添加/编辑账户页返回后重新请求账户列表
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Refetches whatever the request code, result code or data are, so cancelling the add/edit
        // screen also reloads the list.
        requestFoundAccount();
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
