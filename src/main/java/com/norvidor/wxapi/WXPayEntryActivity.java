/*
 * Receives WeChat Pay results and decides where the user goes next. onCreate and onNewIntent pass
 * the intent to IWXAPI.handleIntent, which calls onResp with the result. onResp stores the error
 * code in code and calls startIntent. startIntent passes screen class names to
 * BaseActivity.finishActivity. Then, depending on code and the shared BaseApplication.isRecharge
 * flag, it either shows a recharge toast or opens MyAppraisalActivity, and finishes this activity.
 */
package com.norvidor.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.norvidor.base.BaseActivity;
import com.norvidor.base.BaseApplication;
import com.norvidor.ui.activity.MyAppraisalActivity;
import com.norvidor.utils.Log;
import com.norvidor.utils.ToastUtils;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private static final String TAG = "MicroMsg.SDKSample.WXPayEntryActivity";

    private IWXAPI api;

    private Button button1;

    private Button button2;
    private int code=0;

    private TextView tv_result;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        api = WXAPIFactory.createWXAPI(this, "WX_APP_ID_PLACEHOLDER");

        api.handleIntent(getIntent(), this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // code starts at 0, the value the success branch tests, so a back press before any result
        // takes the success path. super.onKeyDown still handles the key afterwards.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            startIntent();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return the newest intent before it is handled.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {

        Log.d(TAG, "onPayFinish, errCode = " + resp.errCode);

        code=resp.errCode;
        // 0 is the success code, and only then is the analytics event logged. Both branches call
        // startIntent.
        if(code==0){
            MobclickAgent.onEvent(this," payorder_sucess");
            startIntent();
        }else {
            startIntent();
        }

    }

    private void startIntent(){
        BaseActivity.finishActivity("com.norvidor.ui.activity.MyAppraisalActivity");
        BaseActivity.finishActivity("com.norvidor.ui.activity.OrderDetailsActivity");
        // Example: code 0 with isRecharge true shows the success toast and only finishes. A
        // nonzero code with isRecharge false opens MyAppraisalActivity with index 0.
        if(code==0){
            if(BaseApplication.isRecharge){
                // Cleared so that a later payment is not treated as a recharge unless the flag is
                // set again.
                BaseApplication.isRecharge =false;
                ToastUtils.showMessage(WXPayEntryActivity.this, "充值成功");
                finish();

            }else{
                BaseActivity.finishActivity("com.norvidor.ui.activity.DiscoverMomentsActivity");
                BaseActivity.finishActivity("com.norvidor.ui.activity.ExpertDetailsActivity");
                Intent intent = new Intent(this, MyAppraisalActivity.class);
                intent.putExtra("index", 1);
                startActivity(intent);
                finish();
            }
        }else{
            if(BaseApplication.isRecharge){
                BaseApplication.isRecharge =false;
                ToastUtils.showMessage(WXPayEntryActivity.this, "充值失败");
                finish();

            }else{
                BaseActivity.finishActivity("com.norvidor.ui.activity.DiscoverMomentsActivity");
                BaseActivity.finishActivity("com.norvidor.ui.activity.ExpertDetailsActivity");
                Intent intent = new Intent(this, MyAppraisalActivity.class);
                intent.putExtra("index", 0);
                startActivity(intent);
                finish();
            }

        }
    }
}
