package com.norvidor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Runs the app's screens as the app itself starts them: launcher intent, then each started activity. */
public class AppDriver {
	public static final List<Activity> screens = new ArrayList<>();

	public static Intent launcherIntent() {
		Application app = RuntimeEnvironment.getApplication();
		return app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
	}

	/** Creates, starts and resumes the activity that the intent names. */
	@SuppressWarnings("unchecked")
	public static Activity open(Intent intent) throws ClassNotFoundException {
		TestServer.get();
		newProcess();
		// as on a phone, the connectivity broadcast is sticky: a screen's receiver gets it when it registers
		RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(android.net.ConnectivityManager.CONNECTIVITY_ACTION));
		Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		Activity activity = Robolectric.buildActivity(type, intent).setup().get();
		screens.add(activity);
		return activity;
	}

	private static Application process;

	/**
	 * Robolectric gives each test a new application but keeps static fields: the first screen of a test
	 * clears the caches that live as long as the app's process (the app's settings, the database helper).
	 */
	private static void newProcess() {
		if (process == RuntimeEnvironment.getApplication()) return;
		process = RuntimeEnvironment.getApplication();
		screens.clear();
		try {
			java.lang.reflect.Field prefs = com.norvidor.utils.Configurators.class.getDeclaredField("sConfigPrefs");
			prefs.setAccessible(true);
			prefs.set(null, null);
			java.lang.reflect.Field helper = com.j256.ormlite.android.apptools.OpenHelperManager.class.getDeclaredField("helper");
			helper.setAccessible(true);
			helper.set(null, null);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Runs the main looper (and lets OkHttp threads answer) until an activity is started or maxMillis pass. */
	public static Intent nextStarted(long maxMillis) {
		Application app = RuntimeEnvironment.getApplication();
		for (long waited = 0; waited <= maxMillis; waited += 50) {
			Intent next = shadowOf(app).getNextStartedActivity();
			if (next != null) return next;
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
			try { Thread.sleep(5); } catch (InterruptedException e) { return null; }
		}
		return null;
	}

	/** Follows started activities until none starts for maxMillis; returns the last screen. */
	public static Activity follow(Activity current, long maxMillis) throws ClassNotFoundException {
		Intent next;
		while ((next = nextStarted(maxMillis)) != null && next.getComponent() != null) {
			current = open(next);
			print(current);
		}
		return current;
	}

	public static void print(Activity activity) {
		System.out.println("== " + activity.getClass().getName());
		for (String text : texts(activity.getWindow().getDecorView())) System.out.println("   " + text);
	}

	/** Clicks the view with this id on the screen, as a person taps it. */
	public static void click(Activity screen, int id) {
		View view = screen.findViewById(id);
		if (view == null) throw new AssertionError("no view " + screen.getResources().getResourceEntryName(id) + " on " + screen);
		view.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Types the text into the field with this id. */
	public static void type(Activity screen, int id, String text) {
		((TextView) screen.findViewById(id)).setText(text);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper, letting OkHttp threads answer, until the condition holds (10 s at most). */
	public static void until(java.util.concurrent.Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 1000 && !condition.call(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(10));
			Thread.sleep(10);
		}
		if (!condition.call()) throw new AssertionError("condition not reached");
	}

	/** The last toast the app showed. */
	public static String toast() {
		return org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
	}

	/** Launches the app and passes the first-run intro: the login screen. */
	public static Activity toLogin() throws Exception {
		Activity welcome = follow(open(launcherIntent()), 3000);
		swipeToEnd(welcome.getWindow().getDecorView());
		click(welcome, R.id.start_Button);
		return follow(welcome, 3000);
	}

	/** Registers the phone number through the app (SMS code from the server, then the password): the home screen. */
	public static Activity register(String phone, String password) throws Exception {
		Activity registered = click(toLogin(), R.id.h_goRegistered, 3000);
		type(registered, R.id.activity_registere_phone_number, phone);
		click(registered, R.id.activity_registere_sms_bt);
		until(() -> TestServer.get().lastSmsCode(phone, "reg") != null);
		type(registered, R.id.activity_registere_sms_code, TestServer.get().lastSmsCode(phone, "reg"));
		Activity setup = click(registered, R.id.activity_registere_submit, 5000);
		type(setup, R.id.activity_registere_password, password);
		type(setup, R.id.activity_registere_password_confirm, password);
		return click(setup, R.id.activity_registere_passwor_submit, 5000);
	}

	/** Clicks and follows the screens that the click starts. */
	public static Activity click(Activity screen, int id, long maxMillis) throws Exception {
		click(screen, id);
		return follow(screen, maxMillis);
	}

	/** Swipes every pager on the screen to its last page, as a person does. */
	public static void swipeToEnd(View view) {
		if (view instanceof android.support.v4.view.ViewPager) {
			android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) view;
			for (int i = pager.getCurrentItem() + 1; i < pager.getAdapter().getCount(); i++) pager.setCurrentItem(i);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) swipeToEnd(((ViewGroup) view).getChildAt(i));
		}
	}

	public static List<String> texts(View view) {
		List<String> out = new ArrayList<>();
		if (view.getVisibility() != View.VISIBLE) return out;
		if (view instanceof TextView) {
			CharSequence text = ((TextView) view).getText();
			if (text != null && text.toString().trim().length() > 0) out.add(text.toString().trim());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) out.addAll(texts(group.getChildAt(i)));
		}
		return out;
	}
}
