package com.norvidor.mqtt.mqttclient;

/**
 * Runs MQTTService.connectClient on the thread it is given, since connecting blocks on the
 * network and must stay off the main thread.
 */
public class ConnectTask implements Runnable {

	private final MQTTService service;

	public ConnectTask(MQTTService service) {
		this.service = service;
	}

	@Override
	public void run() {
		service.connectClient();
	}
}
