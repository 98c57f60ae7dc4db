/*
 * Receives push-service callbacks and turns them into app actions. onToken saves the device token
 * in shared preferences. Like onPushState, it then announces the change with an ACTION_UPDATEUI
 * broadcast whose integer "type" extra tells the two apart. onPushMsg parses a pass-through JSON
 * payload; for chat messages it stores the message and broadcasts the conversation id. onEvent
 * handles notification taps: it requests unread chat messages, dismisses the tapped notification,
 * then reads the payload's msg_type and MqttBean type to pick a screen to open above HomeActivity,
 * or relaunches the app if its process is not alive.
 */
package com.norvidor.mqtt.push;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.huawei.hms.support.api.push.PushReceiver;
import com.norvidor.base.BaseActivity;
import com.norvidor.bean.chat.ChatMessageUnreadBean;
import com.norvidor.bean.mqtt.MqttBean;
import com.norvidor.bean.orders.OrderDetailsDataBean;
import com.norvidor.db.bean.UserBean;
import com.norvidor.db.dao.ChatUtils;
import com.norvidor.listener.AllCallBackListener;
import com.norvidor.model.ChatModel;
import com.norvidor.model.OrderModel;
import com.norvidor.mqtt.util.SystemUtils;
import com.norvidor.ui.activity.AntiquesDetailsNewsActivity;
import com.norvidor.ui.activity.ChatActivity;
import com.norvidor.ui.activity.DiscoverMomentsActivity;
import com.norvidor.ui.activity.DiscoverMomentsProductActivity;
import com.norvidor.ui.activity.HomeActivity;
import com.norvidor.ui.activity.MessageActivity;
import com.norvidor.ui.activity.NewsListActivity;
import com.norvidor.ui.activity.NewsWebActivity;
import com.norvidor.ui.activity.OrderDetailsActivity;
import com.norvidor.utils.ChatDataUtils;
import com.norvidor.utils.Log;
import com.norvidor.utils.NumberUtil;
import com.norvidor.utils.ParseUtil;
import com.norvidor.utils.SharePrefUtil;
import com.norvidor.utils.TextUtil;
import com.norvidor.utils.UserUtils;

/**
 * 华为官方push
 */

public class HuaweiPushRevicer extends PushReceiver {

    public static final String TAG = "hwpushlog";

    /**
     * Shared by onToken and onPushState; listeners read "type", where 1 comes with a "token" extra
     * and 2 with a "pushState" extra.
     */
    public static final String ACTION_UPDATEUI = "action.updateUI";

    /**
     * Set by onEvent before getChatUnreadMessageList runs, because the asynchronous callback there
     * reads this field rather than its own parameter.
     */
    protected Context context;
    /**
     * Request tag handed to ChatModel.getChatUnreadMessage.
     */
    private String tag = "HomeActivity";

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.arg1) {
                case 1:
                    break;
            }
        }
    };

    /**
     * 当收到token后回调此方法
     *
     * @param context
     * @param token token string
     * @param extras belongId
     */
    @Override
    public void onToken(Context context, String token, Bundle extras) {
        // Reads extras without a null check, so callers must supply a Bundle; belongId is only
        // logged.
        String belongId = extras.getString("belongId");
        Log.i(TAG, "belongId为:" + belongId);
        Log.i(TAG, "Token为:" + token);
        // Saved under "devicetoken" so the latest token can be read after this receiver returns.
        SharePrefUtil.saveString(context, "devicetoken", token);
        Intent intent = new Intent();
        intent.setAction(ACTION_UPDATEUI);
        intent.putExtra("type", 1);
        intent.putExtra("token", token);
        context.sendBroadcast(intent);
    }



    /**
     * 透传消息回调此接口
     *
     * @param context
     * @param msg 透传消息
     * @param bundle
     * @return
     */
    @Override
    public boolean onPushMsg(Context context, byte[] msg, Bundle bundle) {
        try {

            // CP可以自己解析消息内容，然后做相应的处理
            String content = new String(msg, "UTF-8");
            Log.i(TAG, "收到PUSH透传消息,消息内容为:" + content);
            JSONObject jsonObject = JSONObject.parseObject(content);
            android.util.Log.i("message", "messagemessagemessage:" + jsonObject);
            // The payload is expected to be an object with a "msg_type" string and a "data" value
            // that ParseUtil maps onto MqttBean.
            String msgType = jsonObject.getString("msg_type");
            String data = jsonObject.getString("data");
            MqttBean mqttBean = ParseUtil.parseObject(data, MqttBean.class);
            Log.e("来了新消息bean=" + mqttBean.getContent());
            Log.e("来了新消息" + data);
            // Only msg_type "2" (chat) is acted on; other types are parsed and logged but have no
            // further effect.
            if ("2".equals(msgType)) {
                String service_chat_id = ChatDataUtils.addChatMessage(context, mqttBean);
                Log.e("LY_II", "--im -- 收到 :service_chat_id= " + service_chat_id);

                // An empty returned id or the "-1_ly" value suppresses the broadcast; any other
                // id, e.g. "42", goes out on action "chat" as extra service_chat_id=42.
                if (!TextUtil.isEmpty(service_chat_id) && !service_chat_id.equals("-1_ly")) {
                    Log.e("IOP", "收到一条会话消息");
                    Intent intent = new Intent("chat");
                    intent.putExtra("service_chat_id", service_chat_id);
                    context.sendBroadcast(intent);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returns false on every path, whether or not the message was handled.
        return false;
    }

    /**
     * Push消息回调此接口
     *
     * @param context
     * @param event
     * @param extras
     */
    @Override
    public void onEvent(Context context, Event event, Bundle extras) {
        // Every event, not only notification taps, triggers the unread-message request, and the
        // context field is set before that request because its callback reads the field.
        super.onEvent(context, event, extras);
        Log.i(TAG, "收到通知栏消息点击事件,notifyId:");
        this.context = context;
        getChatUnreadMessageList(context);

        // For an opened notification or a button click, the id in "pushNotifyId" is cancelled; the
        // default 0 means no id was sent, so nothing is cancelled.
        if (Event.NOTIFICATION_OPENED.equals(event) || Event.NOTIFICATION_CLICK_BTN.equals(event)) {
            int notifyId = extras.getInt("pushNotifyId", 0);
            Log.i(TAG, "收到通知栏消息点击事件,notifyId:" + notifyId);
            if (0 != notifyId) {
                NotificationManager notificationManager =
                        (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                notificationManager.cancel(notifyId);
            }
        }
        // Other event kinds stop here, after the unread-message request has already been sent.
        if (!Event.NOTIFICATION_OPENED.equals(event) && !Event.NOTIFICATION_CLICK_BTN.equals(event)) {
            return;
        }
        String pushString = extras.getString("pushMsg");

        // pushMsg must parse as a JSON array; a null result ends handling, and only the first
        // element is read.
        JSONArray jsonArray = JSONArray.parseArray(pushString);
        if (jsonArray == null) {
            return;
        }
        JSONObject jsonObject = jsonArray.getJSONObject(0);
        Log.i("message", "messagemessagemessage:" + jsonArray);
        String mpttTypes = jsonObject.getString("msg_type");
        String data = jsonObject.getString("data");
        MqttBean mqttBean = ParseUtil.parseObject(data, MqttBean.class);
        Log.e("hwpushlog", "点击通知hwpush" + data);

        // With the process alive, a two-screen stack is built from the payload; otherwise the
        // app's launch intent starts it and the payload is not used.
        if (SystemUtils.isAppAlive(context, context.getPackageName())) {
            Log.e("NotificationReceiver", "the app process is alive");

            // HomeActivity sits beneath the target so Back from the target returns home; NEW_TASK
            // is set because the start comes from a receiver context, not an activity.
            Intent mainIntent = new Intent(context, HomeActivity.class);
            mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            // Stays null when no branch below matches, and then no activity is started.
            Intent intents = null;
            // msg_type "3": bean type "3" opens AntiquesDetailsNewsActivity with peopleId set to
            // the bean's "to" value; bean type "4" fetches an order instead.
            if (mpttTypes != null && "3".equals(mpttTypes)) {
                Log.e("NotificationReceiver", "mpttTypes" + mpttTypes);
                if (mqttBean != null && "3".equals(mqttBean.getType())) {
                    Log.e("NotificationReceiver", "mqttBean.getType()" + mqttBean.getType());
                    intents = new Intent(context, AntiquesDetailsNewsActivity.class);
                    intents.putExtra("peopleId", mqttBean.getTo());
                } else if (mqttBean != null && "4".equals(mqttBean.getType())) {
                    Log.e("NotificationReceiver", "mqttBean.getType()" + mqttBean.getType());
                    // Leaves intents null; getReturnOrderDetails starts its own HomeActivity and
                    // OrderDetailsActivity stack once the order arrives.
                    getReturnOrderDetails(context, mqttBean.getTo());
                }
            } else if (mpttTypes != null && "1".equals(mpttTypes)) {
                if (mqttBean != null && "3".equals(mqttBean.getType())) {
                    if(mqttBean.getTo().equals("0")){
                        intents = new Intent(context, NewsListActivity.class);
                    }else{
                        Log.e("NotificationReceiver", "mqttBean.getType()" + mqttBean.getType());
                        intents = new Intent(context, NewsWebActivity.class);
                        intents.putExtra("newsId", mqttBean.getTo());
                    }

                } else if (mqttBean != null && "4".equals(mqttBean.getType())) {
                    Log.e("NotificationReceiver", "mqttBean.getType()" + mqttBean.getType());
                    if(mqttBean.getTo().equals("0")){
                        intents = new Intent(context, DiscoverMomentsActivity.class);
                    }else{
                        intents = new Intent(context, DiscoverMomentsProductActivity.class);
                        intents.putExtra("peopleId", mqttBean.getTo());
                    }
                }
            } else if (mpttTypes != null && "4".equals(mpttTypes)) {
                if (mqttBean != null && "0".equals(mqttBean.getType())) {
                    Log.e("NotificationReceiver", "mqttBean.getType()" + mqttBean.getType());
                    intents = new Intent(context, DiscoverMomentsProductActivity.class);
                    intents.putExtra("peopleId", mqttBean.getTo());
                    Log.e("NotificationReceiver", "mpttTypes" + mpttTypes);
                } else if (mqttBean != null && "2".equals(mqttBean.getType())) {
                    Log.e("NotificationReceiver", "mqttBean.getType()" + mqttBean.getType());
                    intents = new Intent(context, DiscoverMomentsProductActivity.class);
                    intents.putExtra("peopleId", mqttBean.getTo());
                } else if (mqttBean != null && "3".equals(mqttBean.getType())) {
                    Log.e("NotificationReceiver", "mqttBean.getType()" + mqttBean.getType());
                    intents = new Intent(context, DiscoverMomentsProductActivity.class);
                    intents.putExtra("peopleId", mqttBean.getTo());
                } else if (mqttBean != null && "4".equals(mqttBean.getType())) {
                    Log.e("NotificationReceiver", "mqttBean.getType()" + mqttBean.getType());
                    intents = new Intent(context, DiscoverMomentsProductActivity.class);
                    intents.putExtra("peopleId", mqttBean.getTo());
                } else if (mqttBean != null && "5".equals(mqttBean.getType())) {
                    Log.e("NotificationReceiver", "mqttBean.getType()" + mqttBean.getType());
                    intents = new Intent(context, DiscoverMomentsProductActivity.class);
                    intents.putExtra("peopleId", mqttBean.getTo());
                } else if (mqttBean != null && "6".equals(mqttBean.getType())) {
                    Log.e("NotificationReceiver", "mqttBean.getType()" + mqttBean.getType());
                    intents = new Intent(context, MessageActivity.class);
                }
            } else if ("2".equals(mpttTypes) && mqttBean != null) {
                BaseActivity.finishActivity("com.norvidor.ui.activity.ChatActivity");
                intents = new Intent(context, ChatActivity.class);
                UserBean user = new UserBean();
                user.setNickName(mqttBean.getMsg().getUser_info().getNickname());
                user.setUserid(mqttBean.getMsg().getMsg().getFrom_obj_id());
                Log.e("onCreateonCreate", "id=" + mqttBean.getMsg().getMsg().getFrom_obj_id());
                // The thumbnail is copied only when it is non-empty; otherwise the UserBean keeps
                // its default.
                if (!TextUtil.isEmpty(mqttBean.getMsg().getUser_info().getUser_thumb())) {
                    user.setThumb_s(mqttBean.getMsg().getUser_info().getUser_thumb());
                }

                intents.putExtra("userBean", user);
                intents.putExtra("entrance", 3);
            }

            if (null != intents) {
                // startActivities launches both intents in order, giving the two-level back stack.
                context.startActivities(new Intent[] {mainIntent, intents});
            }

        } else {
            Log.e("NotificationReceiver", "the app process is dead");

            Intent launchIntent =
                    context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            // RESET_TASK_IF_NEEDED returns the app's task to its launch state, so the tapped
            // content is not opened on this path.
            launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            context.startActivity(launchIntent);

        }
    }

    /**
     * 服务端订单详情获取
     * 
     * @param context
     * @param order_id
     */
    private void getReturnOrderDetails(final Context context, String order_id) {
        // Fetches the order by id with an empty second argument; on error nothing is started, so
        // the tap opens no screen.
        OrderModel.orderDetails(context, order_id, "", new AllCallBackListener<OrderDetailsDataBean>() {

            @Override
            public void error(String e) {
                super.error(e);
            }

            @Override
            public void callback(OrderDetailsDataBean o) {
                super.callback(o);
                // A null result also opens nothing.
                if (o != null) {
                    Intent intent = new Intent(context, HomeActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    Intent oIntent = new Intent(context, OrderDetailsActivity.class);
                    Bundle bundle = new Bundle();
                    // The order is passed as a Serializable under "OrderDetails" together with
                    // orderType 2, and HomeActivity is placed beneath it as in onEvent.
                    bundle.putSerializable("OrderDetails", o);
                    oIntent.putExtra("orderType", 2);
                    oIntent.putExtras(bundle);
                    Intent[] intents = {intent, oIntent};
                    context.startActivities(intents);

                }
            }

        });
    }

    /**
     * PUSH连接状态变更时回调此接口
     * 
     * @param context
     * @param pushState true:已连接，false:未连接
     */
    @Override
    public void onPushState(Context context, boolean pushState) {
        // Broadcasts type 2 with pushState true when connected and false when not.
        Log.i("TAG", "Push连接状态为:" + pushState);
        Intent intent = new Intent();
        intent.setAction(ACTION_UPDATEUI);
        intent.putExtra("type", 2);
        intent.putExtra("pushState", pushState);
        context.sendBroadcast(intent);
    }

    /**
     * Asks the server for chat messages after the highest message id stored locally for the
     * current user, then passes the reply to ChatDataUtils.addUnreadMessage.
     */
    private void getChatUnreadMessageList(final Context context) {
        final ChatUtils chatUtils = new ChatUtils(context);

        // Stays 0 when no user id is stored, so "0" is sent; with a stored max id of 1500 the
        // request carries "1500".
        long timeline = 0;
        String userId = UserUtils.getUserId(context);
        if (!TextUtil.isEmpty(userId))
            timeline = chatUtils.getMaxId(NumberUtil.parseInt(userId));
        Log.e("homelog", "maxid" + timeline);
        ChatModel.getChatUnreadMessage(context, "" + timeline, tag,
                new AllCallBackListener<ChatMessageUnreadBean>() {
                    @Override
                    public void error(String o) {
                        super.error(o);
                    }

                    @Override
                    public void callback(ChatMessageUnreadBean o) {
                        super.callback(o);
                        Message msg = new Message();
                        msg.obj = o;
                        msg.what = 1;
                        // Uses the context field set by onEvent, not this method's parameter.
                        ChatDataUtils.addUnreadMessage(HuaweiPushRevicer.this.context, o);
                    }
                });
    }
}
