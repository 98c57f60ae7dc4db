/*
 * Stand-in for the Huawei HMS push SDK, which no registry serves: the receiver base class the app
 * subclasses. onReceive hands a broadcast (sent by a test; no HMS sends any here) to the callbacks:
 * extra "token" -> onToken, byte[] extra "msg" -> onPushMsg, extra "event" (an Event name) ->
 * onEvent, boolean extra "pushState" -> onPushState; the intent's extras go along as the Bundle.
 */
package com.huawei.hms.support.api.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public abstract class PushReceiver extends BroadcastReceiver {
	public enum Event {
		NOTIFICATION_OPENED, NOTIFICATION_CLICK_BTN, PLUGINRSP
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle extras = intent.getExtras() == null ? new Bundle() : intent.getExtras();
		if (extras.containsKey("token")) {
			onToken(context, extras.getString("token"), extras);
		} else if (extras.containsKey("msg")) {
			onPushMsg(context, extras.getByteArray("msg"), extras);
		} else if (extras.containsKey("event")) {
			onEvent(context, Event.valueOf(extras.getString("event")), extras);
		} else if (extras.containsKey("pushState")) {
			onPushState(context, extras.getBoolean("pushState"));
		}
	}

	public void onToken(Context context, String token, Bundle extras) {
	}

	public boolean onPushMsg(Context context, byte[] msg, Bundle bundle) {
		return false;
	}

	public void onEvent(Context context, Event event, Bundle extras) {
	}

	public void onPushState(Context context, boolean pushState) {
	}
}
