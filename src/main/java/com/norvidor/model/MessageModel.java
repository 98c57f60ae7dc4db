/*
 * Reports the view status of one message to the AppConstants.register endpoint as a form post and
 * relays the outcome through an AllCallBackListener. The reply's "code" picks the path: "1" calls
 * success, "-1" passes the server message to error, "2" goes through overdueLogin and may resend
 * the same request, and any other code becomes a generic error. The static index counter limits
 * that resend, and each final outcome sets it back to 0.
 */
package com.norvidor.model;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.norvidor.base.BaseModel;
import com.norvidor.listener.AllCallBackListener;
import com.norvidor.utils.AppConstants;
import com.norvidor.utils.Log;
import com.norvidor.utils.OkHttpClientManager;
import com.norvidor.utils.ParseUtil;
import com.norvidor.utils.UserUtils;

import okhttp3.Request;

public class MessageModel extends BaseModel{

    /**
     * Retry counter shared by every onSetNoticeStatus call in this class. 0 means a resend after
     * code "2" is still allowed.
     */
    private static int index = 0;

    /**
     * 标签message消息查看状态
     */
    public static void onSetNoticeStatus(final Context context, final String msgId, final String status, final Object tag,
                                          final AllCallBackListener listener) {
        // msgId and status are placed between quotes as they are. For example, msgId 42 and status
        // 1 give {"msg_id":"42","status":"1"}.
        String body = "{\"msg_id\":\"" + msgId  + "\",\"status\":\""+status+"\"}";

        // The token is sent as read, with no login check before the post.
        String token = UserUtils.getToken(context);
        String url = AppConstants.register;

        OkHttpClientManager.getInstance().postAsyn(url, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                listener.error("网络异常,请求网络失败");
                index = 0;
            }

            @Override
            public void onResponse(String response) {

                Log.i("== 标签message消息查看状态== "+ response);

                JSONObject object = ParseUtil.parseJSONObject(response);
                String code = object.getString("code");

                if ("1".equals(code)) {
                    index = 0;
                    listener.success();
                } else if ("-1".equals(code)) {
                    index = 0;
                    listener.error(object.getString("message"));
                }else if ("2".equals(code)){
                    overdueLogin(context, new AllCallBackListener() {
                        @Override
                        public void error(String message) {
                            // A failed overdueLogin forwards its message and frees the counter for
                            // later calls.
                            listener.error(message);
                            index = 0;
                        }

                        @Override
                        public void success() {
                            // Retry only after the first re-login. index is raised once the retry
                            // is queued, so a second "2" is reported as an error.
                            if (index == 0){
                                onSetNoticeStatus(context, msgId, status, tag, listener);
                                index ++;
                            } else {
                                index = 0;
                                listener.error("当前暂无可有网络,请您稍后再试");
                            }
                        }
                    });
                } else {
                    index = 0;
                    listener.error("当前暂无可有网络,请您稍后再试");
                }
            }
        }, new OkHttpClientManager.Param[]{
                new OkHttpClientManager.Param("oper", "setnoticestatus"),
                new OkHttpClientManager.Param("body", body),
                new OkHttpClientManager.Param("token",token)},tag);
    }
}
