/*
 * Stand-in for the Xiaomi push client SDK, which no registry serves. No push service is reached:
 * registration, aliases and topics are kept in this app's SharedPreferences, and each command's
 * result (code 0) is broadcast to the app's PushMessageReceiver as the real client would report it.
 */
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

public class MiPushClient {
	private static final String PREFS = "mipush_standin";

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	public static void registerPush(Context context, String appId, String appKey) {
		SharedPreferences sp = prefs(context);
		String regId = sp.getString("regId", null);
		if (regId == null) {
			regId = UUID.randomUUID().toString();
			sp.edit().putString("regId", regId).putString("appId", appId).apply();
		}
		Logger.log("registerPush appId=" + appId + " regId=" + regId);
		MiPushCommandMessage result = new MiPushCommandMessage("register", Arrays.asList(regId), 0L);
		deliver(context, PushMessageReceiver.KIND_REGISTER, result);
		deliver(context, PushMessageReceiver.KIND_COMMAND, result);
	}

	public static void setAlias(Context context, String alias, String category) {
		changeSet(context, "alias", alias, true);
		deliver(context, PushMessageReceiver.KIND_COMMAND,
				new MiPushCommandMessage("set-alias", Arrays.asList(alias), 0L));
	}

	public static void unsetAlias(Context context, String alias, String category) {
		changeSet(context, "alias", alias, false);
		deliver(context, PushMessageReceiver.KIND_COMMAND,
				new MiPushCommandMessage("unset-alias", Arrays.asList(alias), 0L));
	}

	public static List<String> getAllAlias(Context context) {
		return new ArrayList<String>(prefs(context).getStringSet("alias", new HashSet<String>()));
	}

	public static void subscribe(Context context, String topic, String category) {
		changeSet(context, "topic", topic, true);
		deliver(context, PushMessageReceiver.KIND_COMMAND,
				new MiPushCommandMessage("subscribe-topic", Arrays.asList(topic), 0L));
	}

	private static void changeSet(Context context, String key, String value, boolean add) {
		SharedPreferences sp = prefs(context);
		Set<String> values = new HashSet<String>(sp.getStringSet(key, new HashSet<String>()));
		if (add) {
			values.add(value);
		} else {
			values.remove(value);
		}
		sp.edit().putStringSet(key, values).apply();
		Logger.log((add ? "add " : "remove ") + key + " " + value);
	}

	private static void deliver(Context context, String kind, MiPushCommandMessage message) {
		Intent intent = new Intent(PushMessageReceiver.ACTION);
		intent.setPackage(context.getPackageName());
		intent.putExtra("kind", kind);
		intent.putExtra("message", message);
		context.sendBroadcast(intent);
	}
}
