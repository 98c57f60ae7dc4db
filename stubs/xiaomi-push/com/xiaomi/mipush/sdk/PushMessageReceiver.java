/*
 * Stand-in for the Xiaomi push client SDK, which no registry serves: the receiver base class the
 * app subclasses. onReceive hands the stand-in's broadcasts (action ACTION, sent by MiPushClient
 * to this package; a test may send the same) to the callbacks below, which do nothing by default.
 */
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class PushMessageReceiver extends BroadcastReceiver {
	/** Action of the broadcasts this receiver handles (declare it in the receiver's intent-filter). */
	public static final String ACTION = "com.xiaomi.mipush.RECEIVE_MESSAGE";
	/** Extra "kind": one of the KIND_* values; extra "message": the MiPushMessage or MiPushCommandMessage. */
	public static final String KIND_PASS_THROUGH = "pass_through";
	public static final String KIND_ARRIVED = "arrived";
	public static final String KIND_CLICKED = "clicked";
	public static final String KIND_COMMAND = "command";
	public static final String KIND_REGISTER = "register";

	@Override
	public void onReceive(Context context, Intent intent) {
		String kind = intent.getStringExtra("kind");
		Object message = intent.getSerializableExtra("message");
		if (message instanceof MiPushCommandMessage) {
			MiPushCommandMessage command = (MiPushCommandMessage) message;
			if (KIND_REGISTER.equals(kind)) {
				onReceiveRegisterResult(context, command);
			} else {
				onCommandResult(context, command);
			}
		} else if (message instanceof MiPushMessage) {
			MiPushMessage push = (MiPushMessage) message;
			if (KIND_ARRIVED.equals(kind)) {
				onNotificationMessageArrived(context, push);
			} else if (KIND_CLICKED.equals(kind)) {
				onNotificationMessageClicked(context, push);
			} else {
				onReceivePassThroughMessage(context, push);
			}
		}
	}

	public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
	}

	public void onNotificationMessageClicked(Context context, MiPushMessage message) {
	}

	public void onNotificationMessageArrived(Context context, MiPushMessage message) {
	}

	public void onCommandResult(Context context, MiPushCommandMessage message) {
	}

	public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
	}
}
