/*
 * Handles Xiaomi push callbacks for chat, order, system and comment messages. When a notification
 * arrives, the JSON content is read for "msg_type" and a nested "data" string, which is parsed
 * into an MqttBean; chat messages (type "2") are saved locally and announced with a "chat"
 * broadcast. When a notification is clicked and the app process is alive, msg_type and the bean's
 * type pick a target screen, which is opened on top of HomeActivity; when the process is dead,
 * only the launcher screen opens. Command and register results store the registration id, alias,
 * topic or accepted time window, but only when the result code is 0.
 */
package com.norvidor.mqtt.push;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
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
import com.norvidor.utils.NumberUtil;
import com.norvidor.utils.ParseUtil;
import com.norvidor.utils.TextUtil;
import com.norvidor.utils.UserUtils;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.util.List;

/**
 * Every field is per instance, so state such as Arrived links arrival and click only when both
 * callbacks reach this same object.
 */
public class MiMessageReceiver extends PushMessageReceiver {
	protected Context mContext;

	private String mRegId;
	private String mAlias;
	private String mTopic;
	private String mUserAccount;
	private String mStartTime;
	private String mEndTime;
	private String mMessage;
	private String mReason;
	private String mCommand;
	private long mResultCode = -1L;

	/**
	 * 透传消息
	 */
	@Override
	public void onReceivePassThroughMessage(Context context, MiPushMessage miPushMessage) {
		// Only the first non-empty value among topic, alias and user account is stored; the other
		// two fields keep whatever they held before.
		mMessage = miPushMessage.getContent();
		if (!TextUtils.isEmpty(miPushMessage.getTopic())) {
			mTopic = miPushMessage.getTopic();
		} else if (!TextUtils.isEmpty(miPushMessage.getAlias())) {
			mAlias = miPushMessage.getAlias();
		} else if (!TextUtils.isEmpty(miPushMessage.getUserAccount())) {
			mUserAccount = miPushMessage.getUserAccount();
		}
	}

	/**
	 * Set only by onNotificationMessageArrived; the click handler reads it to decide whether
	 * unread chats must be fetched from the server.
	 */
	private boolean Arrived = false;

	/**
	 * 通知消息到达
	 */
	@Override
	public void onNotificationMessageArrived(Context context, MiPushMessage miPushMessage) {
		mContext = context;
		// The content is expected to be a JSON object with "msg_type" and "data" keys, where
		// "data" is itself a JSON string.
		JSONObject userInfo = JSONObject.parseObject(miPushMessage.getContent());
		Arrived = true;
		Log.i("message", "messagemessagemessage:" + userInfo);
		String msgType = userInfo.getString("msg_type");
		String data = userInfo.getString("data");
		// The bean may be null, so each branch below checks it before use.
		MqttBean mqttBean = ParseUtil.parseObject(data, MqttBean.class);
		com.norvidor.utils.Log.e("来了新消息bean=" + (mqttBean != null ? mqttBean.getContent() : null));
		com.norvidor.utils.Log.e("来了新消息" + data);

		// Only chat messages are written to the local store at arrival; other types are handled
		// only when clicked.
		if ("2".equals(msgType) && mqttBean != null) {//如果2是会话，写入数据库
			String last_chat_id = ChatDataUtils.addChatMessage(context, mqttBean);
			//---------收到一条会话消息--更新会话未读数
			com.norvidor.utils.Log.e("LY_II","--im -- 收到 :service_chat_id= "+last_chat_id);
			// Both an empty id and the marker "-1_ly" suppress the broadcast.
			if(!TextUtil.isEmpty(last_chat_id) && !last_chat_id.equals("-1_ly")) {
				com.norvidor.utils.Log.e("IOP","收到一条会话消息");
				// Listeners for the "chat" action receive the stored chat id and can refresh their
				// unread counts.
				Intent intent = new Intent("chat");
				intent.putExtra("service_chat_id",last_chat_id);
				context.sendBroadcast(intent);
			}
		}
	}

	/**
	 * 通知的点击事件
	 */
	@Override
	public void onNotificationMessageClicked(Context context, MiPushMessage miPushMessage) {
		mContext = context;
		Log.e("mipush", "onNotificationMessageClicked is called. " + miPushMessage.toString());
		// If this instance never saw the arrival, the message was not stored here, so unread chats
		// are pulled from the server instead.
		if (!Arrived){
			getChatUnreadMessageList(mContext);
		}
		if (!TextUtils.isEmpty(miPushMessage.getTopic())) {
			mTopic = miPushMessage.getTopic();
		} else if (!TextUtils.isEmpty(miPushMessage.getAlias())) {
			mAlias = miPushMessage.getAlias();
		}
		JSONObject userInfo = JSONObject.parseObject(miPushMessage.getContent());
		Log.i("message", "messagemessagemessage:" + userInfo);
		String msgType = userInfo.getString("msg_type");
		String data = userInfo.getString("data");
		MqttBean mqttBean = ParseUtil.parseObject(data, MqttBean.class);
		com.norvidor.utils.Log.e("来了新消息" + data);
		Intent intent = null;
		// The alive check decides between building a two-screen back stack and a plain app launch.
		boolean appIsAlive = SystemUtils.isAppAlive(context, context.getPackageName());
		if (appIsAlive) {
			com.norvidor.utils.Log.e("NotificationReceiver", "the app process is alive");
			Intent targetIntent = null;
			// Placing HomeActivity first in startActivities means Back from the target screen
			// returns home; NEW_TASK is needed because a receiver has no activity task of its own.
			Intent homeIntent = new Intent(context, HomeActivity.class);
			homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// Order messages: bean type "3" opens AntiquesDetailsNewsActivity with the bean's "to"
			// value as peopleId, and bean type "4" (return) fetches the order first.
			if (msgType != null && "3".equals(msgType)) {//如果3是订单消息
				com.norvidor.utils.Log.e("NotificationReceiver", "mpttTypes" + msgType);
				if (mqttBean != null && "3".equals(mqttBean.getType())) {
					com.norvidor.utils.Log.e("NotificationReceiver", "mqttBean.getType()" + mqttBean.getType());
					targetIntent = new Intent(context, AntiquesDetailsNewsActivity.class);
					targetIntent.putExtra("peopleId", mqttBean.getTo());
				}
				//退货
				else if (mqttBean != null && "4".equals(mqttBean.getType())) {//退货
					com.norvidor.utils.Log.e("NotificationReceiver", "mqttBean.getType()" + mqttBean.getType());
					// targetIntent stays null on this path, so nothing starts below; the fetch
					// callback opens the screens itself.
					getReturnOrderDetails(context,mqttBean.getTo());
				}
			} else if (msgType != null && "1".equals(msgType)) {//如果1是系统消息
				if (mqttBean != null && "3".equals(mqttBean.getType())) {
					if (mqttBean.getTo().equals("0")) {
						targetIntent = new Intent(context, NewsListActivity.class);
					} else {
						com.norvidor.utils.Log.e("NotificationReceiver", "mqttBean.getType()" + mqttBean.getType());
						targetIntent = new Intent(context, NewsWebActivity.class);
						targetIntent.putExtra("newsId", mqttBean.getTo());
					}
				} else if (mqttBean != null && "4".equals(mqttBean.getType())) {
					com.norvidor.utils.Log.e("NotificationReceiver", "mqttBean.getType()" + mqttBean.getType());
					if (mqttBean.getTo().equals("0")) {
						targetIntent = new Intent(context, DiscoverMomentsActivity.class);
					} else {
						targetIntent = new Intent(context, DiscoverMomentsProductActivity.class);
						targetIntent.putExtra("peopleId", mqttBean.getTo());
					}
				}
			} else if (msgType != null && "4".equals(msgType)) {//评论消息
				if (mqttBean != null && "0".equals(mqttBean.getType())) {
					com.norvidor.utils.Log.e("NotificationReceiver", "mqttBean.getType()" + mqttBean.getType());
					targetIntent = new Intent(context, DiscoverMomentsProductActivity.class);
					targetIntent.putExtra("peopleId", mqttBean.getTo());
					com.norvidor.utils.Log.e("NotificationReceiver", "mpttTypes" + msgType);
				} else if (mqttBean != null && "2".equals(mqttBean.getType())) {
					com.norvidor.utils.Log.e("NotificationReceiver", "mqttBean.getType()" + mqttBean.getType());
					targetIntent = new Intent(context, DiscoverMomentsProductActivity.class);
					targetIntent.putExtra("peopleId", mqttBean.getTo());
				} else if (mqttBean != null && "3".equals(mqttBean.getType())) {
					com.norvidor.utils.Log.e("NotificationReceiver", "mqttBean.getType()" + mqttBean.getType());
					targetIntent = new Intent(context, DiscoverMomentsProductActivity.class);
					targetIntent.putExtra("peopleId", mqttBean.getTo());
				} else if (mqttBean != null && "4".equals(mqttBean.getType())) {
					com.norvidor.utils.Log.e("NotificationReceiver", "mqttBean.getType()" + mqttBean.getType());
					targetIntent = new Intent(context, DiscoverMomentsProductActivity.class);
					targetIntent.putExtra("peopleId", mqttBean.getTo());
				} else if (mqttBean != null && "5".equals(mqttBean.getType())) {
					com.norvidor.utils.Log.e("NotificationReceiver", "mqttBean.getType()" + mqttBean.getType());
					targetIntent = new Intent(context, DiscoverMomentsProductActivity.class);
					targetIntent.putExtra("peopleId", mqttBean.getTo());
				} else if (mqttBean != null && "6".equals(mqttBean.getType())) {
					com.norvidor.utils.Log.e("NotificationReceiver", "mqttBean.getType()" + mqttBean.getType());
					targetIntent = new Intent(context, MessageActivity.class);
				}
			} else if (msgType != null && "2".equals(msgType)) {//如果2是会话
				if (mqttBean != null) {
					BaseActivity.finishActivity("com.norvidor.ui.activity.ChatActivity");
					targetIntent = new Intent(context, ChatActivity.class);
					UserBean user = new UserBean();
					user.setNickName(mqttBean.getMsg().getUser_info().getNickname());
					user.setUserid( mqttBean.getMsg().getMsg().getFrom_obj_id());
					com.norvidor.utils.Log.e("onCreateonCreate","id="+mqttBean.getMsg().getMsg().getFrom_obj_id());
					// The thumbnail is copied only when it is non-empty, so the UserBean keeps its
					// own value otherwise.
					if (!TextUtil.isEmpty(mqttBean.getMsg().getUser_info().getUser_thumb())){
						user.setThumb_s(mqttBean.getMsg().getUser_info().getUser_thumb());
					}
					targetIntent.putExtra("userBean", user);
					targetIntent.putExtra("entrance", 3);
				}
			}
			// When no branch set a target, the click opens nothing.
			if (targetIntent != null) {
				context.startActivities(new Intent[]{homeIntent, targetIntent});
			}
		} else {

			com.norvidor.utils.Log.e("NotificationReceiver", "the app process is dead");
			//启动app
			intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
			context.startActivity(intent);
		}
	}

	/**
	 * Loads an order's details by order number, with an empty second argument, and on success
	 * opens HomeActivity then OrderDetailsActivity in return mode (orderType 2) with the details
	 * serialized; errors open nothing.
	 */
	private void getReturnOrderDetails(final Context context,String orderNo){
		OrderModel.orderDetails(context, orderNo, "", new AllCallBackListener<OrderDetailsDataBean>(){


			@Override
			public void error(String msg) {
				super.error(msg);

			}

			@Override
			public void callback(OrderDetailsDataBean detailsDataBean) {
				super.callback(detailsDataBean);
				// The array is filled and started only when the details are non-null.
				Intent[] startIntent = new Intent[2];
				if (detailsDataBean != null){
					Intent mainIntent = new Intent(context,HomeActivity.class);
					mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					Intent intent = new Intent(context,OrderDetailsActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("OrderDetails", detailsDataBean);
					intent.putExtra("orderType", 2); //退货
					intent.putExtras(bundle);
					startIntent[0] = mainIntent;
					startIntent[1] = intent;
					context.startActivities(startIntent);
				}
			}
		});
	}

	@Override
	public void onCommandResult(Context context, MiPushCommandMessage message) {
		// Each recognised command stores its first argument, or for "accept-time" its first two as
		// start and end, only when the result code is 0; unknown commands are ignored.
		String command = message.getCommand();
		Log.e("mipush", "onCommandResult is called. " + message.toString());

		List<String> arguments = message.getCommandArguments();
		// A null or short argument list yields null here; for example, a single-element list gives
		// cmdArg1 set and cmdArg2 null.
		String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
		String cmdArg2 = ((arguments != null && arguments.size() > 1) ? arguments.get(1) : null);
		if ("register".equals(command)) {
			if (message.getResultCode() == 0L) {
				mRegId = cmdArg1;
			}
		} else if ("set-alias".equals(command)) {
			if (message.getResultCode() == 0L) {
				mAlias = cmdArg1;
			}
		} else if ("unset-alias".equals(command)) {
			if (message.getResultCode() == 0L) {
				mAlias = cmdArg1;
			}
		} else if ("subscribe-topic".equals(command)) {
			if (message.getResultCode() == 0L) {
				mTopic = cmdArg1;
			}
		} else if ("unsubscibe-topic".equals(command)) {
			if (message.getResultCode() == 0L) {
				mTopic = cmdArg1;
			}
		} else if ("accept-time".equals(command)) {
			if (message.getResultCode() == 0L) {
				mStartTime = cmdArg1;
				mEndTime = cmdArg2;
			}
		}
	}

	@Override
	public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
		String command = message.getCommand();
		List<String> arguments = message.getCommandArguments();
		String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
		String cmdArg2 = ((arguments != null && arguments.size() > 1) ? arguments.get(1) : null);
		if ("register".equals(command)) {
			if (message.getResultCode() == 0L) {
				mRegId = cmdArg1;
			}
		}
	}

	private String tag = "MiMessageReceiver";

	/**
	 * Asks the server for chat messages newer than the highest id stored locally for the current
	 * user, then saves the returned unread messages.
	 */
	private void getChatUnreadMessageList(final Context context) {
        ChatUtils chatUtils = new ChatUtils(context);
        // Stays 0 when no user id is stored, so the request then starts from id 0.
        long maxid = 0;
        String userid = UserUtils.getUserId(context);
        if (!TextUtil.isEmpty(userid)){
            maxid = chatUtils.getMaxId(NumberUtil.parseInt(userid));
        }
        com.norvidor.utils.Log.e("homelog","maxid"+maxid);
        // The id is sent as text, for example 57 becomes "57"; the tag goes along with the request
        // to ChatModel.
        ChatModel.getChatUnreadMessage(context, maxid+"", tag, new AllCallBackListener<ChatMessageUnreadBean>() {

            @Override
            public void error(String msg) {
                super.error(msg);
            }

            @Override
            public void callback(ChatMessageUnreadBean unreadBean) {
                super.callback(unreadBean);
				Message message = new Message();
				message.obj = unreadBean;
				message.what = 1;
                // Uses the mContext field, which the click handler sets before calling this
                // method.
                ChatDataUtils.addUnreadMessage(mContext, unreadBean);
            }
        });

	}
}
