/*
 * Runs an Android service that owns one MQTT client, held in a static field and shared by every
 * thread in the process. onCreate and onStartCommand each hand work to a task on a new thread.
 * connectClient replaces the client, subscribes to the client id, then subscribes to topics listed
 * as JSON arrays in two files. The static send methods each start their own thread. onDestroy
 * disconnects and closes the client, then broadcasts a destroy action.
 */
package com.norvidor.mqtt.mqttclient;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.norvidor.mqtt.receiver.WatcherBroadcastReceiver;
import com.norvidor.utils.AppConstants;
import com.norvidor.utils.FileUtil;
import com.norvidor.utils.LogUtils;
import com.norvidor.utils.ListUtil;
import com.norvidor.utils.DeviceUtil;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

public class MQTTService extends Service{

	/**
	 * It is volatile because connect threads write it and send threads read it. connectClient
	 * replaces it and onDestroy closes it.
	 */
	static volatile MqttClient client;
	private Watcher watcher = null;

	private final IBinder binder = new LocalBinder();
	//获取handler实例
	private Handler handler=new ServiceHandler(MQTTService.this);
	@Override
	public IBinder onBind(Intent i) {

		return binder;
	}
	public class LocalBinder extends Binder {
		public MQTTService getService() {
			// Return this instance of MQTTService so clients can call public methods
			return MQTTService.this;
		}
	}


	/**
	 * Each call starts a new thread, so the caller never blocks on network work. Two calls run on
	 * separate threads with no ordering between them.
	 */
	public static void sendMessage(final String message){
		new Thread(new SendMessageTask(message)).start();
	}

	public static void sendTopicMessage(final String message){
		new Thread(new SendTopicTask(message)).start();
	}
	public static boolean isClientConnected(){
		// Checking for null first means a call made before any connect returns false rather than
		// throwing.
		return client != null && client.isConnected();
	}
	@Override
	public void onCreate() {
		super.onCreate();
		// onCreate returns at once and the initialisation runs on a separate thread.
		new Thread(new ServiceInitTask(MQTTService.this)).start();
	}

	//闹钟回调广播监听
	final void scheduleWatcherAlarm(){
		AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
		Intent intent = new Intent(this, WatcherBroadcastReceiver.class);
		intent.setAction("com.norvidor.clock");
		// With RTC and a trigger time of 0, the first alarm is already due. It then repeats every
		// 5 * 1000 = 5000 ms, and RTC does not wake a sleeping device.
		alarmManager.setRepeating(AlarmManager.RTC, 0, 5 * 1000, PendingIntent.getBroadcast(this, 0, intent, 0));
	}

	public void startWatcher(){
		LogUtils.i("MQTTService", "Lifecycle - onCreate");

		// Each call makes a new Watcher and drops the previous reference. The monitor is only
		// created when it is not already running.
		watcher = new Watcher(this);
		if (!watcher.isMonitorRunning()) {
			// When the lookup returns null, "" + null passes the string "null".
			watcher.createAppMonitor("" + getUserSerialNumber());
			LogUtils.i("MQTTService", "Lifecycle - createAppMonitor");
		}
	}

	// Looks up the serial number of the current user through reflection
	private String getUserSerialNumber() {
		final Object userManager = getSystemService(Context.USER_SERVICE);
		if (userManager == null) {
			LogUtils.e("TAG", "userManager not exsit !!!");
			return null;
		}
		try {
			// myUserHandle is static, so the target given to invoke is ignored. The result is then
			// passed to UserManager.getSerialNumberForUser, and its long is unboxed. Each
			// reflection failure is logged and ends in returning null.
			final Method myUserHandleMethod = android.os.Process.class.getMethod("myUserHandle", new Class<?>[0]);
			final Object myUserHandle = myUserHandleMethod.invoke(android.os.Process.class);

			final Method getSerialNumberForUser = userManager.getClass().getMethod("getSerialNumberForUser",
					new Class<?>[] { myUserHandle.getClass() });
			final long userHandle = (Long) getSerialNumberForUser.invoke(userManager, new Object[] { myUserHandle });
			return String.valueOf(userHandle);
		} catch (NoSuchMethodException e) {
			LogUtils.logException("TAG", "", e);
		} catch (IllegalArgumentException e) {
			LogUtils.logException("TAG", "", e);
		} catch (IllegalAccessException e) {
			LogUtils.logException("TAG", "", e);
		} catch (InvocationTargetException e) {
			LogUtils.logException("TAG", "", e);
		}
		return null;
	}
	@Override
	@Deprecated
	public void onStart(Intent intent, int startId) {
		LogUtils.i("MQTTService", "MQTTService已经启动");
	}
	@Override
	public int onStartCommand(final Intent intent, int flags, int startId) {
		LogUtils.e("un", "Service onStartCommand");
		// Every start request, repeats included, starts another connect thread. Because
		// connectClient is synchronized, those connects run one at a time.
		new Thread(new ConnectTask(this)).start();
		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * Any previous client is disconnected and closed before a new one replaces the static field. The client
	 * id comes from /client_id.txt, or from the device id when that file is empty.
	 */
	final synchronized void connectClient(){
		try {
			String fileid = FileUtil.readFile("/client_id.txt");
			String id = "";
			if (TextUtils.isEmpty(fileid)){
				if (client != null) {
					if (client.isConnected()) {
						client.disconnect();
					}
					client.close();
				}
				id = DeviceUtil.getDeviceId(MQTTService.this) ;
			}else {
				//订阅之前删除
				if (client != null) {
					if (client.isConnected()) {
						client.disconnect();
					}
					client.close();
				}
				id = fileid;
			}
			LogUtils.i("HomeFragment","MqttService253行添加连接id:" + id);
			// MemoryPersistence keeps in-flight message state only in memory. The callback is set
			// before connect so that messages arriving after the subscriptions are delivered.
			client = new MqttClient(AppConstants.MQTT_SERVERURL, id, new MemoryPersistence());
			client.setCallback(new MqttCallbackHandler(MQTTService.this));
			client.connect();
			// The client id itself is subscribed first, as a topic.
			client.subscribe(id);
			String sub = FileUtil.readFile("/topid.txt");
			String sub_login = FileUtil.readFile("/topid_login.txt");
			LogUtils.e("topid",sub);
			if (!TextUtils.isEmpty(sub)) {
				// The file holds a JSON array of strings: for example, ["a","b"] gives two
				// subscriptions. A topic is only subscribed while the client is connected, and a
				// failure on one topic is printed before the loop goes on.
				ArrayList<String> topid = (ArrayList<String>) JSON.parseArray(sub, String.class);
				if (!ListUtil.isEmpty(topid)) {
					for (int i = 0; i < topid.size(); i++) {
						if (client != null && client.isConnected()) {
							try {
								client.subscribe(topid.get(i));
								LogUtils.i("HomeFragment","MqttService175行添加主题:" + topid.get(i));
							} catch (MqttException e) {
								e.printStackTrace();
							}
						}
					}
				}
			}

			// When the login topic file is empty, the method ends after the first list.
			if (TextUtils.isEmpty(sub_login))return ;
			ArrayList<String> topid_login = (ArrayList<String>) JSON.parseArray(sub_login, String.class);
			if (!ListUtil.isEmpty(topid_login)) {
				for (int i = 0; i < topid_login.size(); i++) {
					if (client != null && client.isConnected()) {
						try {
							client.subscribe(topid_login.get(i));
							LogUtils.i("HomeFragment","MqttService175行添加主题:" + topid_login.get(i));
						} catch (MqttException e) {
							e.printStackTrace();
						}
					}
				}
			}
		} catch (MqttException e) {
			LogUtils.i("Log", e.getMessage());
			e.printStackTrace();
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		try {
			if (client != null) {
				if (client.isConnected()) {
					// A quiesce timeout of 0 makes disconnect return without waiting for in-flight
					// work.
					client.disconnect(0);
				}
				client.close();
			}
		} catch (MqttException e) {
			LogUtils.i("Log", e.getMessage());
			e.printStackTrace();
		}
		Intent intent = new Intent("com.norvidor.service_destory");
		sendBroadcast(intent);
		LogUtils.i("MQTTService", "MQTTService已经销毁");
	}
	
	
}
