package com.norvidor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.norvidor.ui.activity.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J1–J3, J9–J14: the Me tab, the profile, coupons, points, favourites, follows, the campaign page, sharing. */
@RunWith(RobolectricTestRunner.class)
public class MeTest {
	/** Registers the phone and opens the Me tab: the home screen. */
	static Activity me(String phone) throws Exception {
		Activity home = AppDriver.register(phone, "secret8");
		AppDriver.click(home, R.id.home_tab_person);
		AppDriver.until(() -> !"优惠券".equals(text(home, R.id.fragment_person_my_coupon_hine)));
		return home;
	}

	static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	@Test
	public void meTabShowsUserAndOpensEveryShortcut() throws Exception {
		Activity home = me("13800080001");
		String uid = TestServer.get().userIdOf("13800080001");
		assertEquals("用户" + uid, text(home, R.id.person_main_nikename));
		assertEquals("暂无个性签名", text(home, R.id.person_main_signature));
		assertEquals(View.GONE, home.findViewById(R.id.person_main_no_login).getVisibility());
		assertEquals("", text(home, R.id.fragment_person_my_coupon_hine));
		assertEquals(View.VISIBLE, home.findViewById(R.id.person_main_eqcode).getVisibility());
		int[] ids = {R.id.person_main_name_layout, R.id.person_main_eqcode, R.id.fragment_person_collection, R.id.fragment_person_comment,
				R.id.fragment_person_integral, R.id.fragment_person_my_pendingpay, R.id.fragment_person_my_wallet, R.id.fragment_person_my_coupon,
				R.id.fragment_person_square_antique, R.id.fragment_person_my_treasury, R.id.fragment_person_my_expert,
				R.id.fragment_person_blacklist, R.id.person_main_help, R.id.person_main_setup};
		Class<?>[] screens = {PersonalCenterActivity.class, SendRedEnvelopeActivity.class, MyCollectionActivity.class,
				DiscoverMomentsMessageListActivity.class, MyIntegralActivity.class, MyAppraisalActivity.class, MyWalletActivity.class,
				CouponActivity.class, SquareAntiqueActivity.class, MyTreasuryNewActivity.class, DiscoverMomentsMyAttentionActivity.class,
				ChatBlackListActivity.class, HelpAndFeedbackActivity.class, SetupActivity.class};
		for (int i = 0; i < ids.length; i++) assertEquals(screens[i], AppDriver.click(home, ids[i], 500).getClass());
	}

	/** A home screen opened without a login (e.g. from a notification): the login layout, the name opens login, shortcuts ask to log in. */
	@Test
	public void meTabLoggedOut() throws Exception {
		Activity home = AppDriver.open(new android.content.Intent(org.robolectric.RuntimeEnvironment.getApplication(), HomeActivity.class));
		AppDriver.click(home, R.id.home_tab_person);
		assertEquals(View.VISIBLE, home.findViewById(R.id.person_main_no_login).getVisibility());
		assertEquals(View.GONE, home.findViewById(R.id.person_main_on_login).getVisibility());
		assertEquals(home, AppDriver.click(home, R.id.fragment_person_my_wallet, 300));
		assertTrue(AppDriver.texts(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("您尚未登录，现在登录吗？"));
		assertEquals(LoginActivity.class, AppDriver.click(home, R.id.person_main_name_layout, 500).getClass());
	}
}
