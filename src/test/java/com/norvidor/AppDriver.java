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
		Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		Activity activity = Robolectric.buildActivity(type, intent).setup().get();
		screens.add(activity);
		return activity;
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
