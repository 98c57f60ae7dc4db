/*
 * Turns two kinds of broadcasts into system notifications, with clicks routed back to
 * NotificationReceiver along with the bean and type. "JBMQTT.push" produces a notification with id
 * 2, titled by message type, so each one replaces the last. "chat_notificaton" produces one
 * notification per sender, tagged "chat_tag" with an id taken from the sender's id, and is skipped
 * when that sender's chat is already open. Both paths read the user's message, sound and vibration
 * switches from a JSON settings file and use default values when it is empty.
 */
package com.norvidor.mqtt.push;

import android.annotation.TargetApi;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Vibrator;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.norvidor.MyApplication;
import com.norvidor.R;
import com.norvidor.bean.mqtt.MqttBean;
import com.norvidor.mqtt.receiver.NotificationReceiver;
import com.norvidor.utils.IOUtils;
import com.norvidor.utils.Log;
import com.norvidor.utils.NumberUtil;

import java.util.HashMap;
import java.util.Map;

public class MyBroadcastReceiver extends BroadcastReceiver {

	private Context mContext;
	public NotificationManager mNotificationManager;

	NotificationCompat.Builder notificationBuilder;

	int notificationId = 101;

	@Override
	public void onReceive(Context context, Intent intent) {
		// ring() and vibrator() read this field, so it must be set before either notify method
		// runs.
		mContext = context;
		Log.e("我来通知了");
		mNotificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
		// Broadcasts without extras are ignored entirely.
		if (intent != null && intent.getExtras() != null) {
			String action = intent.getAction();
			if (action.equals("JBMQTT.push")) {
				MqttBean mqttBean = (MqttBean) intent.getSerializableExtra("JBMqttBean");
				String mqttType = intent.getStringExtra("MqttType");
				Log.e("MqttType" + mqttType);
				String title = getNotifyTitle(mqttType, mqttBean.getType());
				shwoNotify(context, title, mqttBean.getContent(), mqttBean, mqttType);
			} else if (action.equals("chat_notificaton")) {
				final MqttBean mqttBean = (MqttBean) intent.getSerializableExtra("MqttBean");
				if (mqttBean != null && mqttBean.getMsg() != null && mqttBean.getMsg().getMsg() != null && !TextUtils.isEmpty(mqttBean.getMsg().getMsg().getFrom_user_id())) {
					// If the app is showing a chat with this same sender, no notification is
					// raised.
					String currentChatId = MyApplication.getCurrent_chat_id();
					if (TextUtils.isEmpty(currentChatId) || !currentChatId.equals(mqttBean.getMsg().getMsg().getFrom_user_id())) {
						shwoNewChatMessageNotify(mContext, "", mqttBean, "chat_type");
					}
				}
			}
		}

	}

	/**
	 * 获取通知的标题
	 */
	private String getNotifyTitle(String mqttType, String bean_type) {
		// Combinations not listed give an empty title; for example, mqttType "1" with bean type
		// "2" returns "".
		String title = "";
		if ("1".equals(mqttType)) {//如果1是系统
			if ("1".equals(bean_type)) {//一般
				title = "系统消息";
			} else if ("3".equals(bean_type)) {//鉴宝头条
				title = "鉴宝头条";
			} else if ("4".equals(bean_type)) {//藏友圈
				title = "藏友圈";
			}
		} else if ("2".equals(mqttType)) {//如果2是会话
			title = "聊天消息";
		} else if ("3".equals(mqttType)) {
			title = "订单消息";
		} else if ("4".equals(mqttType)) {
			title = "评论消息";
		}
		return title;
	}

	public void shwoNotify(Context context, String title, String message, MqttBean bean, String mqttType) {

		Log.e("chat", "message=" + message);

		HashMap<String, String> map = new HashMap<>();
		// The settings file is parsed as a JSON object of string values keyed by message_state,
		// sound_state and vibration_state.
		String data = IOUtils.readTopid("/setup.txt");

		Intent intent = new Intent(context, NotificationReceiver.class);
		intent.putExtra("mqttBean", bean);
		intent.putExtra("mpttTypes", mqttType);
		// Request code 0 with FLAG_UPDATE_CURRENT makes every such notification share one
		// PendingIntent, so its extras are replaced by the newest bean.
		PendingIntent pIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

		if (!TextUtils.isEmpty(data)) {
			Map<String, String> hashMaps = (Map<String, String>) JSON.parse(data);
			// "on" posts the notification and "off" returns before any sound or vibration; a
			// missing or other value posts nothing but still continues to sound and vibration.
			if (hashMaps.containsKey("message_state") && "on".equals(hashMaps.get("message_state"))) {
				NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(mContext);
				notificationBuilder.setContentIntent(pIntent)
						.setContentTitle(title)
						.setContentText(message)
						.setAutoCancel(true)
						.setTicker(title)//会显示在通知栏
						.setSmallIcon(R.drawable.ic_launcher);
				NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
				notificationManager.notify(2, notificationBuilder.build());
			} else if (hashMaps.containsKey("message_state") && "off".equals(hashMaps.get("message_state"))) {
				return;
			}
			// Sound plays unless the value is exactly "off", so a missing key defaults to ringing;
			// vibration below follows the same rule.
			if (hashMaps.containsKey("sound_state") && "on".equals(hashMaps.get("sound_state"))) {
				ring();
			} else if (hashMaps.containsKey("sound_state") && "off".equals(hashMaps.get("sound_state"))) {
			} else {
				ring();
			}
			if (hashMaps.containsKey("vibration_state") && "on".equals(hashMaps.get("vibration_state"))) {
				vibrator();
			} else if (hashMaps.containsKey("vibration_state") && "off".equals(hashMaps.get("vibration_state"))) {
			} else {
				vibrator();
			}
		} else {
			// With no settings, the notification is posted and both sound and vibration fire.
			NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(mContext);
			notificationBuilder.setContentIntent(pIntent)
					.setContentTitle(title)
					.setContentText(message)
					.setAutoCancel(true)
					.setTicker(title)//会显示在通知栏
					.setSmallIcon(R.drawable.ic_launcher);
			NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
			notificationManager.notify(2, notificationBuilder.build());
			ring();
			vibrator();
		}
	}

	@TargetApi(23)
	public void shwoNewChatMessageNotify(Context context, String title, MqttBean bean, String mqttType) {

		String msg_id = bean.getMsg().getMsg().getFrom_obj_id();

		// For example, a sender id "42" gives request code 42 and notification id 42 under the
		// "chat_tag" tag, keeping each sender's notification and click extras separate.
		int chat_id = NumberUtil.parseInt(msg_id);

		HashMap<String, String> map = new HashMap<>();
		String data = IOUtils.readTopid("/setup.txt");

		Intent intent = new Intent(context, NotificationReceiver.class);
		intent.putExtra("mqttBean", bean);
		intent.putExtra("mpttTypes", mqttType);

		PendingIntent pIntent = PendingIntent.getBroadcast(context, NumberUtil.parseInt(msg_id), intent, PendingIntent.FLAG_UPDATE_CURRENT);

		if (!TextUtils.isEmpty(data)) {
			Map<String, String> hashMaps = (Map<String, String>) JSON.parse(data);
			if (hashMaps.containsKey("message_state") && "on".equals(hashMaps.get("message_state"))) {
				Log.e("OOP", "------1------");
				NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
				NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(mContext);
				notificationBuilder.setContentIntent(pIntent)
						.setAutoCancel(true)
						.setContentTitle(bean.getMsg().getUser_info().getNickname())
						.setContentIntent(pIntent)
						.setContentText(bean.getContent())
						.setTicker(bean.getMsg().getUser_info().getNickname() + " : " + bean.getContent())//会显示在通知栏
						.setSmallIcon(R.drawable.ic_launcher);
				notificationManager.notify("chat_tag", chat_id, notificationBuilder.build());
			} else if (hashMaps.containsKey("message_state") && "off".equals(hashMaps.get("message_state"))) {
				return;
			}
			// Here sound and vibration need the value "on" explicitly; a missing key means no ring
			// or vibration, unlike shwoNotify.
			if (hashMaps.containsKey("sound_state") && "on".equals(hashMaps.get("sound_state"))) {
				ring();
			} else if (hashMaps.containsKey("sound_state") && "off".equals(hashMaps.get("sound_state"))) {
			}
			if (hashMaps.containsKey("vibration_state") && "on".equals(hashMaps.get("vibration_state"))) {
				vibrator();
			} else if (hashMaps.containsKey("vibration_state") && "off".equals(hashMaps.get("vibration_state"))) {
			}
		} else {
			// No settings file content: ring, vibrate and post the notification, all enabled by
			// default.
			Log.e("OOP", "------2------");
			ring();
			vibrator();
			NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
			NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(mContext);
			notificationBuilder.setContentIntent(pIntent)
					.setAutoCancel(true)
					.setContentTitle(bean.getMsg().getUser_info().getNickname())
					.setContentText(bean.getContent())
					.setTicker(bean.getMsg().getUser_info().getNickname() + " : " + bean.getContent())//会显示在通知栏
					.setSmallIcon(R.drawable.ic_launcher);
			notificationManager.notify("chat_tag", chat_id, notificationBuilder.build());
		}
	}

	/**
	 * 提示音
	 */
	private void ring() {
		// Plays the device's default notification sound once through a Ringtone.
		Uri notification_uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
		Ringtone r = RingtoneManager.getRingtone(mContext, notification_uri);
		r.play();
	}

	/**
	 * 振动器
	 */
	private void vibrator() {
		((Vibrator) mContext.getSystemService(mContext.VIBRATOR_SERVICE)).vibrate(new long[]{0, 0, 0, 1000}, -1);
	}
}
