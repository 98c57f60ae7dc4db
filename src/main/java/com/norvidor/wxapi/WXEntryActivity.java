/*
 * Receives WeChat SDK responses in an activity built on Umeng's WXCallbackActivity. The
 * two-argument onCreate creates and registers an IWXAPI and passes the launching intent to
 * handleIntent, with this activity as the handler, which leads to onResp. Every response,
 * successful or not, finishes the activity and is then forwarded to the superclass onResp.
 */
package com.norvidor.wxapi;

import android.os.Bundle;
import android.os.PersistableBundle;
import android.support.annotation.Nullable;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.socialize.utils.DeviceConfig;
import com.umeng.socialize.utils.Log;
import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {
    private IWXAPI
            mWxApi;

    private ImageView imgShareResult;

    private TextView txtShareResult;

    private final static int RETURN_MSG_TYPE_LOGIN = 1;

    private final static int RETURN_MSG_TYPE_SHARE = 2;


    @Override
    public void onResp(BaseResp resp) {
        Log.e("微信登" + resp.errCode);

        // Types 1 and 2 change only the log text; every branch finishes the activity and forwards
        // the response in the same way.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                switch (resp.getType()) {
                    case RETURN_MSG_TYPE_LOGIN:
                        Log.e("微信登陆成功");
                        finish();
                        super.onResp(resp);
                        break;
                    case RETURN_MSG_TYPE_SHARE:
                        Log.e("微信分享成功");
                        finish();
                        super.onResp(resp);
                        break;
                    default:
                        finish();
                        super.onResp(resp);
                        break;
                }
                break;
            default:
                finish();
                super.onResp(resp);
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState, @Nullable PersistableBundle
            persistentState) {
        // The same app id string is used both to create the API and to register it.
        mWxApi = WXAPIFactory.createWXAPI(DeviceConfig.context, "WX_APP_ID_PLACEHOLDER", false);
        mWxApi.registerApp("WX_APP_ID_PLACEHOLDER");
        mWxApi.handleIntent(getIntent(), this);
        super.onCreate(savedInstanceState, persistentState);
    }

}
