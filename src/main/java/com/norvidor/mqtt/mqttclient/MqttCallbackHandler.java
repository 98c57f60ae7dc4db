package com.norvidor.mqtt.mqttclient;

import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.norvidor.bean.mqtt.MqttBean;
import com.norvidor.utils.ChatDataUtils;
import com.norvidor.utils.LogUtils;
import com.norvidor.utils.ParseUtil;
import com.norvidor.utils.TextUtil;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttMessage;

/**
 * Client callbacks of MQTTService. A message carries the same JSON as the push channels,
 * {"msg_type":"1|2|3|4","data":"<MqttBean>"}. Chat ("2") is stored like a pushed chat message
 * and announced with the "chat" broadcast, then shown through MyBroadcastReceiver's
 * "chat_notificaton"; every other type goes to MyBroadcastReceiver as "JBMQTT.push".
 */
public class MqttCallbackHandler implements MqttCallback {

	private final MQTTService service;

	public MqttCallbackHandler(MQTTService service) {
		this.service = service;
	}

	/**
	 * One reconnect attempt; the watcher and the alarm retry after that.
	 */
	@Override
	public void connectionLost(Throwable cause) {
		LogUtils.e("MQTTService", "connectionLost: " + cause);
		new Thread(new ConnectTask(service)).start();
	}

	/**
	 * Runs on the client's thread. Nothing may escape from here, because a thrown exception makes
	 * the client drop the connection.
	 */
	@Override
	public void messageArrived(String topic, MqttMessage message) {
		try {
			String payload = new String(message.getPayload(), "UTF-8");
			LogUtils.i("MQTTService", "messageArrived " + topic + ": " + payload);
			JSONObject object = ParseUtil.parseJSONObject(payload);
			if (object == null) {
				return;
			}
			String msgType = object.getString("msg_type");
			MqttBean mqttBean = ParseUtil.parseObject(object.getString("data"), MqttBean.class);
			if (mqttBean == null) {
				return;
			}
			if ("2".equals(msgType)) {//会话，写入数据库
				String service_chat_id = ChatDataUtils.addChatMessage(service, mqttBean);
				if (!TextUtil.isEmpty(service_chat_id) && !service_chat_id.equals("-1_ly")) {
					Intent intent = new Intent("chat");
					intent.putExtra("service_chat_id", service_chat_id);
					service.sendBroadcast(intent);
					Intent notify = new Intent("chat_notificaton");
					notify.setPackage(service.getPackageName());
					notify.putExtra("MqttBean", mqttBean);
					service.sendBroadcast(notify);
				}
			} else {
				Intent notify = new Intent("JBMQTT.push");
				notify.setPackage(service.getPackageName());
				notify.putExtra("JBMqttBean", mqttBean);
				notify.putExtra("MqttType", msgType);
				service.sendBroadcast(notify);
			}
		} catch (Exception e) {
			LogUtils.logException("MQTTService", "messageArrived", e);
		}
	}

	@Override
	public void deliveryComplete(IMqttDeliveryToken token) {
		LogUtils.i("MQTTService", "deliveryComplete");
	}
}
