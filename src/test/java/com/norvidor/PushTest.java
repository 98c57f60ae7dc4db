package com.norvidor;

import static com.norvidor.AppDriver.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.norvidor.bean.chat.ChatMessageCacheBean;
import com.norvidor.db.dao.ChatUtils;
import com.norvidor.mqtt.mqttclient.MQTTService;
import com.norvidor.mqtt.mqttclient.MqttCallbackHandler;
import com.norvidor.mqtt.receiver.WatcherBroadcastReceiver;
import com.norvidor.ui.activity.AntiquesDetailsNewsActivity;
import com.norvidor.ui.activity.ChatActivity;
import com.norvidor.ui.activity.HomeActivity;
import com.norvidor.ui.activity.MessageActivity;
import com.norvidor.ui.activity.NewsListActivity;
import com.norvidor.utils.IOUtils;
import com.norvidor.utils.SharePrefUtil;
import com.xiaomi.mipush.sdk.MiPushMessage;

import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemProperties;

import java.io.File;
import java.lang.management.ManagementFactory;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Start-up push choice, MQTT, watchdog, notifications, opening them, Xiaomi and Huawei push. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
	private static final String EXPERT = "501", NAME = "王明远", PHONE_B = "13700070011";

	/** The JSON every channel carries: {"msg_type", "data": MqttBean}; chat ("2") with a message from the expert to the user. */
	private static String payload(String msgType, String type, String to, String content, String userId, long msgId) {
		JSONObject bean = new JSONObject(true);
		bean.put("type", type);
		bean.put("to", to);
		bean.put("content", content);
		if ("2".equals(msgType)) {
			JSONObject msg = new JSONObject(true);
			msg.put("msg_id", "" + msgId);
			msg.put("from_user_id", EXPERT);
			msg.put("from_obj_id", EXPERT);
			msg.put("to_obj_id", userId);
			msg.put("is_group_msg", "0");
			msg.put("memo_type", "0");
			msg.put("memo", JSONObject.parseObject("{\"memo\":\"" + content + "\"}"));
			msg.put("create_time", "" + System.currentTimeMillis() / 1000);
			bean.put("msg", JSONObject.parseObject("{\"user_info\":{\"user_id\":\"" + EXPERT + "\",\"nickname\":\"" + NAME + "\",\"user_thumb\":\"\"}}"));
			bean.getJSONObject("msg").put("msg", msg);
		}
		JSONObject o = new JSONObject(true);
		o.put("msg_type", msgType);
		o.put("data", bean.toJSONString());
		return o.toJSONString();
	}

	/** The settings screen's switches (/setup.txt): notices on, sound off (the host has no ringtone), vibration on. */
	private static void notices(String state) {
		IOUtils.writeTopid("{\"message_state\":\"" + state + "\",\"sound_state\":\"off\",\"vibration_state\":\"on\"}", IOUtils.SETUP);
	}

	private static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	private static List<Notification> notifications() {
		return shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
	}

	private static void idle() throws Exception {
		for (int i = 0; i < 20; i++) {
			shadowOf(android.os.Looper.getMainLooper()).idle();
			Thread.sleep(5);
		}
	}

	/** Taps the last notification: its PendingIntent reaches NotificationReceiver, which opens screens. */
	private static Activity tapNotification(Activity current) throws Exception {
		List<Notification> all = notifications();
		all.get(all.size() - 1).contentIntent.send();
		idle();
		return opened(current);
	}

	/** Follows the screens a receiver opens with the home screen underneath: the one above home. */
	private static Activity opened(Activity current) throws Exception {
		int before = screens.size();
		follow(current, 3000);
		Activity top = null;
		boolean home = false;
		for (Activity a : screens.subList(before, screens.size())) {
			if (a instanceof HomeActivity) home = true;
			else top = a;
		}
		assertTrue("home screen stacked underneath", home);
		return top;
	}

	/** A phone without EMUI registers with Xiaomi push, an EMUI 5 phone with Huawei push (whose service is absent here). */
	@Test
	public void startUpChoosesPushService() throws Exception {
		MyApplication application = (MyApplication) app();
		idle();
		assertEquals("mipush", SharePrefUtil.getString(application, "push_type", ""));
		assertNotNull(application.getSharedPreferences("mipush_standin", 0).getString("regId", null));
		ShadowSystemProperties.override("ro.build.version.emui", "EmotionUI_5.0.1");
		application.setpush();
		assertEquals("hwpush", SharePrefUtil.getString(application, "push_type", ""));
		ShadowSystemProperties.override("ro.build.version.emui", "EmotionUI_4.1");
		application.setpush();
		assertEquals("mipush", SharePrefUtil.getString(application, "push_type", ""));
	}

	/**
	 * Chat live through the broker: the watchdog starts the MQTT service on unlock, which connects under the
	 * key of the user just registered; the expert types to the user on his own phone (PhoneA, a second app process). The
	 * message is stored, counted on the chat tab, listed and notified; the tap opens the chat, where the next
	 * message shows at once without a notification; a notice that the server creates is notified too.
	 */
	@Test
	public void liveChatAndNoticeThroughBroker() throws Exception {
		MyApplication.setCurrent_chat_id(null); // a new process has no chat open (the field is static)
		Activity home = register(PHONE_B, "secret7");
		notices("on");
		String me = TestServer.get().userIdOf(PHONE_B);
		click(home, R.id.home_tab_chat);

		new WatcherBroadcastReceiver().onReceive(app(), new Intent(Intent.ACTION_USER_PRESENT));
		Intent start = null;
		for (Intent next; (next = shadowOf(app()).getNextStartedService()) != null; ) start = next;
		assertEquals(MQTTService.class.getName(), start.getComponent().getClassName());
		Robolectric.buildService(MQTTService.class, start).create().startCommand(0, 1);
		AlarmManager alarms = (AlarmManager) app().getSystemService(Context.ALARM_SERVICE);
		until(() -> MQTTService.isClientConnected() && shadowOf(alarms).peekNextScheduledAlarm() != null);
		org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).peekNextScheduledAlarm();
		assertEquals("com.norvidor.clock", shadowOf(alarm.operation).getSavedIntent().getAction());
		assertEquals(5000, alarm.interval);

		List<String> command = new ArrayList<>(Arrays.asList(System.getProperty("java.home") + "/bin/java", "-cp", System.getProperty("java.class.path")));
		command.addAll(ManagementFactory.getRuntimeMXBean().getInputArguments());
		command.addAll(Arrays.asList(JUnitCore.class.getName(), PhoneA.class.getName()));
		Process phoneA = new ProcessBuilder(command).redirectErrorStream(true).redirectOutput(new File("target/phone-a.log")).start();
		try {
			for (int i = 0; i < 1500 && phoneA.isAlive() && notifications().isEmpty(); i++) idle();
			until(() -> !notifications().isEmpty());
			List<ChatMessageCacheBean> kept = new ChatUtils(home).getChatMessage(501, "0", 0, Integer.parseInt(me));
			assertTrue(kept.get(kept.size() - 1).getMsg_content().contains("那便宜点卖我？"));
			until(() -> "1".equals(((TextView) home.findViewById(R.id.home_tab_chat_count)).getText().toString()));
			assertTrue(texts(home.findViewById(R.id.listview_main)).contains("那便宜点卖我？"));
			Notification shown = notifications().get(notifications().size() - 1);
			assertEquals(NAME, shown.extras.getString(Notification.EXTRA_TITLE));
			assertEquals("那便宜点卖我？", shown.extras.getString(Notification.EXTRA_TEXT));

			Activity chat = tapNotification(home);
			assertEquals(ChatActivity.class, chat.getClass());
			assertTrue(texts(chat.findViewById(R.id.activity_chat_listview)).contains("那便宜点卖我？"));
			((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
			phoneA.getOutputStream().write('\n');
			phoneA.getOutputStream().flush();
			until(() -> texts(chat.findViewById(R.id.activity_chat_listview)).contains("六百可以吗"));
			assertTrue(notifications().isEmpty());
			phoneA.getOutputStream().close();
			assertEquals(0, phoneA.waitFor());
		} finally {
			phoneA.destroy();
		}

		TestServer.get().notice(me, "3", "3", "9001", "订单已发货");
		until(() -> !notifications().isEmpty());
		assertEquals("订单消息", notifications().get(0).extras.getString(Notification.EXTRA_TITLE));
		assertEquals("订单已发货", notifications().get(0).extras.getString(Notification.EXTRA_TEXT));
	}

	/** The expert's phone, run by liveChatAndNoticeThroughBroker as a process of its own (target/phone-a.log): logs in, opens the chat with B, types a message, types another when B's side writes a line, ends when B's side closes its input. */
	@RunWith(RobolectricTestRunner.class)
	public static class PhoneA {
		@Test
		public void typeToB() throws Exception {
			Activity login = toLogin();
			type(login, R.id.activity_login_usernaem, "13900000501");
			type(login, R.id.activity_login_password, "123456");
			Activity chat = ChatTest.chatWith(click(login, R.id.activity_login_login, 5000), PHONE_B);
			for (String text : new String[]{"那便宜点卖我？", "六百可以吗"}) {
				type(chat, R.id.et_sendmessage, text);
				click(chat, R.id.btn_send);
				System.in.read();
			}
		}
	}

	/** For the other kinds: the title by type, the screen each opens; with notices switched off in the settings none shows. */
	@Test
	public void noticeMessagesOpenTheirScreens() throws Exception {
		Activity home = register("13700070012", "secret7");
		notices("on");
		String me = TestServer.get().userIdOf("13700070012");
		MQTTService service = Robolectric.buildService(MQTTService.class).get();
		Object[][] cases = {{"3", "3", "8801", "订单消息", AntiquesDetailsNewsActivity.class}, {"1", "3", "0", "鉴宝头条", NewsListActivity.class},
				{"4", "6", "0", "评论消息", MessageActivity.class}};
		for (Object[] c : cases) {
			new MqttCallbackHandler(service).messageArrived(me, new MqttMessage(payload((String) c[0], (String) c[1], (String) c[2], "有新消息", me, 0).getBytes("UTF-8")));
			idle();
			assertEquals(c[3], notifications().get(notifications().size() - 1).extras.getString(Notification.EXTRA_TITLE));
			Activity opened = tapNotification(home);
			assertEquals(c[4], opened.getClass());
			if ("8801".equals(c[2])) assertEquals("8801", opened.getIntent().getStringExtra("peopleId"));
			opened.finish();
		}
		((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
		notices("off");
		new MqttCallbackHandler(service).messageArrived(me, new MqttMessage(payload("3", "3", "8802", "有新消息", me, 0).getBytes("UTF-8")));
		idle();
		assertTrue(notifications().isEmpty());
	}

	/** A Xiaomi chat push is stored and counted when it arrives; its tap opens the chat over the home screen. */
	@Test
	public void xiaomiPushArrivesAndOpensChat() throws Exception {
		Activity home = register("13700070013", "secret7");
		notices("on");
		String me = TestServer.get().userIdOf("13700070013");
		String content = payload("2", "2", EXPERT, "小米推送来的消息", me, 9100011);
		for (String kind : new String[]{"arrived", "clicked"}) {
			Intent push = new Intent("com.xiaomi.mipush.RECEIVE_MESSAGE").setPackage(app().getPackageName());
			push.putExtra("kind", kind);
			push.putExtra("message", new MiPushMessage(content, null, me, null));
			app().sendBroadcast(push);
			idle();
			if ("arrived".equals(kind)) assertEquals("1", ((TextView) home.findViewById(R.id.home_tab_chat_count)).getText().toString());
		}
		Activity chat = opened(home);
		assertEquals(ChatActivity.class, chat.getClass());
		assertTrue(texts(chat.findViewById(R.id.activity_chat_listview)).contains("小米推送来的消息"));
	}

	/** Huawei push keeps the device token, stores a pushed chat message, and its notification tap opens the screen it names. */
	@Test
	public void huaweiPushTokenMessageAndTap() throws Exception {
		Activity home = register("13700070014", "secret7");
		notices("on");
		String me = TestServer.get().userIdOf("13700070014");
		Intent token = new Intent("com.huawei.android.push.intent.REGISTRATION").setPackage(app().getPackageName());
		app().sendBroadcast(token.putExtra("token", "hw-token-7"));
		idle();
		assertEquals("hw-token-7", SharePrefUtil.getString(app(), "devicetoken", ""));

		Intent msg = new Intent("com.huawei.android.push.intent.RECEIVE").setPackage(app().getPackageName());
		app().sendBroadcast(msg.putExtra("msg", payload("2", "2", EXPERT, "华为推送来的消息", me, 9100021).getBytes("UTF-8")));
		idle();
		assertEquals("1", ((TextView) home.findViewById(R.id.home_tab_chat_count)).getText().toString());

		Intent click = new Intent("com.huawei.android.push.intent.CLICK").setPackage(app().getPackageName());
		click.putExtra("event", "NOTIFICATION_OPENED");
		click.putExtra("pushMsg", new JSONArray(java.util.Collections.singletonList(JSONObject.parseObject(payload("3", "3", "8803", "订单已鉴定", me, 0)))).toJSONString());
		app().sendBroadcast(click);
		idle();
		Activity order = opened(home);
		assertEquals(AntiquesDetailsNewsActivity.class, order.getClass());
		assertEquals("8803", order.getIntent().getStringExtra("peopleId"));
	}
}
