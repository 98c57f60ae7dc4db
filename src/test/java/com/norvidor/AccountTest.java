package com.norvidor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;

import com.norvidor.ui.activity.HomeActivity;
import com.norvidor.utils.UserUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A6 register by phone and SMS code, A7 set the password; A3 log in with phone and password. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
	@Test
	public void registerThenHome() throws Exception {
		Activity home = AppDriver.register("13800000001", "secret1");
		assertEquals(HomeActivity.class, home.getClass());
		assertNotNull(TestServer.get().userIdOf("13800000001"));
		assertEquals(TestServer.get().userIdOf("13800000001"), UserUtils.getUserId(home));
	}
}
