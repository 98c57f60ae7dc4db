/*
 * Chat requests built on BaseModel.post: fetching unread messages and sending one message. Each
 * method first needs a stored token, then posts a JSON body. It hands post a Runnable that repeats
 * the same call with the same arguments, and a DataHandler that parses the reply. The parsed bean
 * goes through callback, which turns a null parse result into an error instead of a callback.
 */
package com.norvidor.model;

import android.content.Context;

import com.norvidor.base.BaseModel;
import com.norvidor.bean.chat.ChatMessageUnreadBean;
import com.norvidor.bean.chat.MsgBean;
import com.norvidor.listener.AllCallBackListener;
import com.norvidor.utils.ParseUtil;
import com.norvidor.utils.TextUtil;
import com.norvidor.utils.UserUtils;

/**
 * All members are static. Requests are told apart by the tag passed to post.
 */
public class ChatModel extends BaseModel {

    /**
     * 获取未读的聊天消息：服务器返回 msg_id 大于 maxId 的消息和发送者信息
     */
    public static void getChatUnreadMessage(final Context context, final String maxId, final Object tag,
                                            final AllCallBackListener<ChatMessageUnreadBean> listener) {
        // Without a token nothing is sent.
        if (TextUtil.isEmpty(UserUtils.getToken(context))) {
            // The listener learns of the missing login at once, on the caller's thread, and
            // nothing is posted.
            listener.error("您还没有登录");
            return;
        }
        // The empty string is the page argument. These chat requests are not paged.
        post(context, "getchatunread", toJsonBody("maxid", maxId), "", tag, listener, new Runnable() {
            @Override
            public void run() {
                // Re-enters the whole method, so the token check runs again before any repeat.
                getChatUnreadMessage(context, maxId, tag, listener);
            }
        }, new DataHandler() {
            @Override
            public void onData(String data) {
                // The callers store the reply without a null check.
                callback(listener, ParseUtil.parseObject(data, ChatMessageUnreadBean.class));
            }
        });
    }

    /**
     * 发送聊天消息：to 对方用户id，memo 内容，memo_type "0" 文字 / "4" 宝贝，prod_id 宝贝id（没有时为空）。
     * 成功时回调服务器保存的消息（msg_id、create_time 秒）。
     */
    public static void sendChatMessage(final Context context, final String to, final String memo, final String memoType,
                                       final String prodId, final Object tag, final AllCallBackListener<MsgBean> listener) {
        if (TextUtil.isEmpty(UserUtils.getToken(context))) {
            listener.error("您还没有登录");
            return;
        }
        // prod_id is sent even when empty. Text messages use "" with memo_type "0".
        String body = toJsonBody("to", to, "memo", memo, "memo_type", memoType, "prod_id", prodId);
        post(context, "sendchat", body, "", tag, listener, new Runnable() {
            @Override
            public void run() {
                sendChatMessage(context, to, memo, memoType, prodId, tag, listener);
            }
        }, new DataHandler() {
            @Override
            public void onData(String data) {
                callback(listener, ParseUtil.parseObject(data, MsgBean.class));
            }
        });
    }

    /**
     * A null bean, meaning the reply could not be parsed, gets a network-error message instead of
     * a callback.
     */
    private static <T> void callback(AllCallBackListener<T> listener, T bean) {
        if (bean == null) {
            listener.error("当前暂无可有网络,请您稍后再试");
        } else {
            listener.callback(bean);
        }
    }
}
