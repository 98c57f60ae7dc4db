package com.norvidor.mqtt.mqttclient;

import android.content.Context;
import android.content.Intent;

import com.norvidor.utils.LogUtils;

/**
 * Watchdog of the MQTT link inside the app process: one daemon thread per process that every
 * CHECK_INTERVAL asks for a start command while the client is down, so MQTTService reconnects
 * (onStartCommand runs ConnectTask). The user serial only names the thread in logs.
 */
public class Watcher {

	private static final long CHECK_INTERVAL = 10 * 1000;

	private static Thread monitor;

	private final Context context;

	public Watcher(MQTTService service) {
		this.context = service.getApplicationContext();
	}

	public boolean isMonitorRunning() {
		synchronized (Watcher.class) {
			return monitor != null && monitor.isAlive();
		}
	}

	public void createAppMonitor(String userSerial) {
		synchronized (Watcher.class) {
			if (monitor != null && monitor.isAlive()) {
				return;
			}
			monitor = new Thread(new Runnable() {
				@Override
				public void run() {
					while (!Thread.currentThread().isInterrupted()) {
						try {
							Thread.sleep(CHECK_INTERVAL);
						} catch (InterruptedException e) {
							return;
						}
						if (!MQTTService.isClientConnected()) {
							LogUtils.i("MQTTService", "Watcher - client down, restarting");
							try {
								context.startService(new Intent(context, MQTTService.class));
							} catch (IllegalStateException e) {
								// Background start refused (API 26+); the alarm retries later.
								LogUtils.e("MQTTService", "Watcher - " + e.getMessage());
							}
						}
					}
				}
			}, "MQTTWatcher-" + userSerial);
			monitor.setDaemon(true);
			monitor.start();
		}
	}
}
