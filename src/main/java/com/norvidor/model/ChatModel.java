package com.norvidor.model;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.norvidor.base.BaseModel;
import com.norvidor.bean.chat.ChatMessageUnreadBean;
import com.norvidor.bean.chat.MsgBean;
import com.norvidor.listener.AllCallBackListener;
import com.norvidor.utils.AppConstants;
import com.norvidor.utils.Log;
import com.norvidor.utils.OkHttpClientManager;
import com.norvidor.utils.ParseUtil;
import com.norvidor.utils.TextUtil;
import com.norvidor.utils.UserUtils;

import okhttp3.Request;

public class ChatModel extends BaseModel {

    /**
     * Limits the re-login retry below to a single attempt. Every final outcome resets it to 0.
     */
    private static int index = 0;

    /**
     * 获取未读的聊天消息：服务器返回 msg_id 大于 maxId 的消息和发送者信息
     */
    public static void getChatUnreadMessage(final Context context, final String maxId, final Object tag,
                                            final AllCallBackListener<ChatMessageUnreadBean> listener) {
        String token = UserUtils.getToken(context);
        // Without a token nothing is sent.
        if (TextUtil.isEmpty(token)) {
            listener.error("您还没有登录");
            return;
        }
        JSONObject body = new JSONObject(true);
        body.put("maxid", maxId);
        String url = AppConstants.register;

        OkHttpClientManager.getInstance().postAsyn(url, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                listener.error("网络异常,请求网络失败");
                index = 0;
            }

            @Override
            public void onResponse(String response) {

                Log.i("== 未读聊天消息 == " + response);

                JSONObject object = ParseUtil.parseJSONObject(response);
                String code = object == null ? "" : object.getString("code");

                if ("1".equals(code)) {
                    index = 0;
                    ChatMessageUnreadBean bean = ParseUtil.parseObject(object.getString("data"), ChatMessageUnreadBean.class);
                    // The callers store the reply without a null check.
                    if (bean == null) {
                        listener.error("当前暂无可有网络,请您稍后再试");
                    } else {
                        listener.callback(bean);
                    }
                } else if ("-1".equals(code)) {
                    index = 0;
                    listener.error(object.getString("message"));
                } else if ("2".equals(code)) {
                    overdueLogin(context, new AllCallBackListener() {
                        @Override
                        public void error(String message) {
                            listener.error(message);
                            index = 0;
                        }

                        @Override
                        public void success() {
                            if (index == 0) {
                                getChatUnreadMessage(context, maxId, tag, listener);
                                index++;
                            }
                        }
                    });
                } else {
                    index = 0;
                    listener.error("当前暂无可有网络,请您稍后再试");
                }
            }
        }, new OkHttpClientManager.Param[]{
                new OkHttpClientManager.Param("oper", "getchatunread"),
                new OkHttpClientManager.Param("body", body.toJSONString()),
                new OkHttpClientManager.Param("token", token)}, tag);
    }

    /**
     * 发送聊天消息：to 对方用户id，memo 内容，memo_type "0" 文字 / "4" 宝贝，prod_id 宝贝id（没有时为空）。
     * 成功时回调服务器保存的消息（msg_id、create_time 秒）。
     */
    public static void sendChatMessage(final Context context, final String to, final String memo, final String memoType,
                                       final String prodId, final Object tag, final AllCallBackListener<MsgBean> listener) {
        String token = UserUtils.getToken(context);
        if (TextUtil.isEmpty(token)) {
            listener.error("您还没有登录");
            return;
        }
        JSONObject body = new JSONObject(true);
        body.put("to", to);
        body.put("memo", memo);
        body.put("memo_type", memoType);
        body.put("prod_id", prodId);
        String url = AppConstants.register;

        OkHttpClientManager.getInstance().postAsyn(url, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                listener.error("网络异常,请求网络失败");
                index = 0;
            }

            @Override
            public void onResponse(String response) {

                Log.i("== 发送聊天消息 == " + response);

                JSONObject object = ParseUtil.parseJSONObject(response);
                String code = object == null ? "" : object.getString("code");

                if ("1".equals(code)) {
                    index = 0;
                    MsgBean bean = ParseUtil.parseObject(object.getString("data"), MsgBean.class);
                    if (bean == null) {
                        listener.error("当前暂无可有网络,请您稍后再试");
                    } else {
                        listener.callback(bean);
                    }
                } else if ("-1".equals(code)) {
                    index = 0;
                    listener.error(object.getString("message"));
                } else if ("2".equals(code)) {
                    overdueLogin(context, new AllCallBackListener() {
                        @Override
                        public void error(String message) {
                            listener.error(message);
                            index = 0;
                        }

                        @Override
                        public void success() {
                            if (index == 0) {
                                sendChatMessage(context, to, memo, memoType, prodId, tag, listener);
                                index++;
                            }
                        }
                    });
                } else {
                    index = 0;
                    listener.error("当前暂无可有网络,请您稍后再试");
                }
            }
        }, new OkHttpClientManager.Param[]{
                new OkHttpClientManager.Param("oper", "sendchat"),
                new OkHttpClientManager.Param("body", body.toJSONString()),
                new OkHttpClientManager.Param("token", token)}, tag);
    }
}
