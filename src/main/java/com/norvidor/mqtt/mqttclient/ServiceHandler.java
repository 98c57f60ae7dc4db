package com.norvidor.mqtt.mqttclient;

import android.os.Handler;
import android.os.Looper;

/**
 * Main-thread handler of MQTTService. The service creates it in a field initializer, before the
 * service has a base context, so it binds to the main looper directly rather than asking the
 * service for it.
 */
public class ServiceHandler extends Handler {

	public ServiceHandler(MQTTService service) {
		super(Looper.getMainLooper());
	}
}
