package com.norvidor;

import android.app.Activity;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start command (README): launches the app from its launcher intent and prints each screen it
 * reaches until it rests. -Dnorvidor.clicks=id1,id2 clicks those views where they show;
 * a view not shown yet is reached by swiping the screen's pagers to their last page;
 * -Dnorvidor.launches=N launches again from the launcher after resting.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
	@Test
	public void start() throws Exception {
		String[] clicks = System.getProperty("norvidor.clicks", "").split(",");
		int launches = Integer.parseInt(System.getProperty("norvidor.launches", "1"));
		int click = 0;
		for (int launch = 0; launch < launches; launch++) {
			Activity current = AppDriver.open(AppDriver.launcherIntent());
			AppDriver.print(current);
			current = AppDriver.follow(current, 5000);
			while (click < clicks.length && clicks[click].length() > 0) {
				int id = RuntimeEnvironment.getApplication().getResources()
						.getIdentifier(clicks[click], "id", "com.norvidor");
				View view = id == 0 ? null : current.findViewById(id);
				if (view == null) break;
				System.out.println("-- click " + clicks[click++]);
				if (!view.isShown()) AppDriver.swipeToEnd(current.getWindow().getDecorView());
				view.performClick();
				current = AppDriver.follow(current, 5000);
			}
		}
	}
}
