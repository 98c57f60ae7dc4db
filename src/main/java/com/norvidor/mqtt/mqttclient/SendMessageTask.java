package com.norvidor.mqtt.mqttclient;

import com.norvidor.utils.LogUtils;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttException;

import java.io.UnsupportedEncodingException;

/**
 * Publishes one message on the server topic (Constant.SERVER_TOPIC) with the service's client.
 * Nothing is sent while the client is missing or disconnected.
 */
public class SendMessageTask implements Runnable {

	private final String message;

	public SendMessageTask(String message) {
		this.message = message;
	}

	@Override
	public void run() {
		publish(Constant.SERVER_TOPIC, message);
	}

	/**
	 * Shared by SendTopicTask. QoS 1, not retained.
	 */
	static void publish(String topic, String message) {
		MqttClient client = MQTTService.client;
		if (client == null || !client.isConnected() || message == null) {
			LogUtils.e("MQTTService", "未连接，消息未发送: " + topic);
			return;
		}
		try {
			client.publish(topic, message.getBytes("UTF-8"), 1, false);
		} catch (MqttException e) {
			LogUtils.logException("MQTTService", "publish " + topic, e);
		} catch (UnsupportedEncodingException e) {
			LogUtils.logException("MQTTService", "publish " + topic, e);
		}
	}
}
