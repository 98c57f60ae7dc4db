package com.norvidor.mqtt.mqttclient;

/**
 * Publishes one message on the shared client topic (Constant.CLIENT_TOPIC).
 */
public class SendTopicTask implements Runnable {

	private final String message;

	public SendTopicTask(String message) {
		this.message = message;
	}

	@Override
	public void run() {
		SendMessageTask.publish(Constant.CLIENT_TOPIC, message);
	}
}
