/*
 * Starts the app from the launcher intent and checks where the splash sends it: to the intro pager
 * on first run, then to login once the intro's start button is used. A second launch in the same
 * test goes straight to login, so first-run state persists between launches. Pressing back on the
 * splash opens nothing.
 */
package com.norvidor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.norvidor.ui.activity.LoginActivity;
import com.norvidor.ui.activity.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Splash and routing, first-run intro: from the launcher intent. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@Test
	public void firstLaunchShowsIntroThenLaterLaunchGoesToLogin() throws Exception {
		Activity start = AppDriver.open(AppDriver.launcherIntent());
		assertEquals(StartActivity.class, start.getClass());
		// The activity runs in the same Application object that MyApplication.getInstance returns.
		assertSame(start.getApplication(), MyApplication.getInstance());
		Activity welcome = AppDriver.follow(start, 3000);
		assertEquals(WelcomeActivity.class, welcome.getClass());
		View button = welcome.findViewById(R.id.start_Button);
		assertFalse(button.isShown()); // 开始 shows on the last page only
		// Paging to the last intro page is what reveals the start button.
		AppDriver.swipeToEnd(welcome.getWindow().getDecorView());
		assertTrue(button.isShown());
		button.performClick();
		assertEquals(LoginActivity.class, AppDriver.follow(welcome, 3000).getClass());

		// Same process, second launch: the intro is skipped.
		Activity again = AppDriver.follow(AppDriver.open(AppDriver.launcherIntent()), 3000);
		assertEquals(LoginActivity.class, again.getClass());
		assertTrue(again.findViewById(R.id.activity_login_login).isShown());
	}

	/** Back on the splash leaves the app: no screen opens after it. */
	@Test
	public void backOnSplashOpensNoScreen() throws Exception {
		// Makes sure the in-process server is started or found before the splash is built.
		TestServer.get();
		ActivityController<StartActivity> splash = Robolectric.buildActivity(StartActivity.class, AppDriver.launcherIntent()).setup();
		splash.get().onBackPressed();
		// Running the rest of the lifecycle lets any pending routing fire; nextStarted then
		// expects nothing to start within 3 seconds.
		splash.pause().stop().destroy();
		assertNull(AppDriver.nextStarted(3000));
	}
}
