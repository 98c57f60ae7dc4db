package com.norvidor.mqtt.mqttclient;

/**
 * Start-up work of MQTTService, run off the main thread from onCreate: the repeating watcher
 * alarm, then the in-process watcher.
 */
public class ServiceInitTask implements Runnable {

	private final MQTTService service;

	public ServiceInitTask(MQTTService service) {
		this.service = service;
	}

	@Override
	public void run() {
		service.scheduleWatcherAlarm();
		service.startWatcher();
	}
}
