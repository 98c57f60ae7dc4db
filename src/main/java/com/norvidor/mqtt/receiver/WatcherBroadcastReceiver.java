/*
 * Restarts the MQTT service from broadcasts. If the service is not running, some actions start it.
 * If it is running but its client is not connected, it is started again once a mobile or Wi-Fi
 * network reports CONNECTED. Each start sends an explicit intent for MQTTService through
 * Context.startService, so a running service gets another start request rather than a second
 * instance.
 */
package com.norvidor.mqtt.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;

import com.norvidor.mqtt.mqttclient.MQTTService;
import com.norvidor.utils.LogUtils;
import com.norvidor.utils.ServiceChecker;

/**
 * 守护广播，用于唤醒MQTT服务
 */
public class WatcherBroadcastReceiver extends BroadcastReceiver{
	@Override
	public void onReceive(Context context, Intent intent) {
		// The running check comes first, so the intent action is examined only while the service
		// is down; while it runs, every action goes to the connection check instead.
		if (!ServiceChecker.isServiceRunning(context, MQTTService.class)) {
			if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
				LogUtils.error("MQTTService", "开机启动");
			} else if (Intent.ACTION_USER_PRESENT.equals(intent.getAction())) {
				// 如果service停止了
				LogUtils.error("MQTTService", "手机被唤醒");
				Intent sevice = new Intent();
				sevice.setClass(context, MQTTService.class);
				context.startService(sevice);
			} else if("com.norvidor.service_destory".equals(intent.getAction())){
				//接收到destoryService事件
				LogUtils.error("MQTTService", "上次服务被挂了");
				Intent sevice = new Intent();
				sevice.setClass(context, MQTTService.class);
				context.startService(sevice);
			}else if("com.norvidor.clock".equals(intent.getAction())){
			}
		} else if (!MQTTService.isClientConnected()) {
			// Reached only when the service runs but its client is not connected; if no
			// ConnectivityManager is returned, nothing happens.
			ConnectivityManager mConnectivity = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (mConnectivity != null) {
				State mobileState = null, wifiState = null;
				// 设备可能没有对应的网络类型，此时返回null
				NetworkInfo mobileInfo = mConnectivity.getNetworkInfo(
						ConnectivityManager.TYPE_MOBILE);
				NetworkInfo wifiInfo = mConnectivity.getNetworkInfo(
						ConnectivityManager.TYPE_WIFI);
				mobileState = mobileInfo != null ? mobileInfo.getState() : null; // 手机网络状态
				wifiState = wifiInfo != null ? wifiInfo.getState() : null; // wifi状态
				// Nothing happens unless the device reports a mobile or a Wi-Fi network. The
				// service is started when either of them is CONNECTED.
				if (wifiState != null || mobileState != null) {
					// Mobile is tested before Wi-Fi, so with both connected only the mobile
					// message is logged; either way the same start intent is sent.
					if (State.CONNECTED == mobileState) {
						// 手机网络连接成功
						LogUtils.error("MQTTService", "手机网络连接成功！");
						Intent sevice = new Intent();
						sevice.setClass(context, MQTTService.class);
						context.startService(sevice);
					} else if (State.CONNECTED == wifiState) {
						// 无线网络连接成功
						LogUtils.error("MQTTService", "无线网络连接成功！");
						Intent sevice = new Intent();
						sevice.setClass(context, MQTTService.class);
						context.startService(sevice);
					} else if (wifiState != null && mobileState != null
							&& State.CONNECTED != wifiState
							&& State.CONNECTED != mobileState) {
						// 手机没有任何的网络
						LogUtils.error("MQTTService", "没有可用网络");
					}
				}
			}
		} 
	}
}
