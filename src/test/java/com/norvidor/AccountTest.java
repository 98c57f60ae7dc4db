/*
 * Drives the account screens end to end under Robolectric through AppDriver. Each test launches
 * from the launcher intent, types into fields and clicks views by id, follows the activities those
 * clicks start, and checks toasts, view state and the records kept by TestServer. TestServer
 * supplies the SMS codes, looked up by phone and by a purpose key ("reg", "login" or "resetpwd"),
 * the user ids it assigned, and control over tokens and sessions. The tests that register each use
 * a different number, so their server records stay apart. Robolectric does not return picker
 * results on its own, so `pick` and `returnTo` tap a country and hand the result back by hand.
 */
package com.norvidor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.norvidor.bean.country.CountrySortModelBean;
import com.norvidor.ui.activity.HomeActivity;
import com.norvidor.ui.activity.LoginActivity;
import com.norvidor.ui.activity.SelectCountryActivity;
import com.norvidor.utils.UserUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Login, country, registration, SMS login, password reset, session upkeep, logout. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
	@Test
	public void registerThenHome() throws Exception {
		// AppDriver.register passes the intro, sends the registration SMS, types the code the
		// server issued and sets the password; it returns the screen where the last submit lands.
		Activity home = AppDriver.register("13800000001", "secret1");
		assertEquals(HomeActivity.class, home.getClass());
		assertNotNull(TestServer.get().userIdOf("13800000001"));
		// The id the app stored must equal the id the server assigned, which ties the saved login
		// state to the server's record.
		assertEquals(TestServer.get().userIdOf("13800000001"), UserUtils.getUserId(home));
	}

	/** Registration with a number of the 19 range, which the +86 check takes as it takes 13 to 18. */
	@Test
	public void registerWithNumberFrom19() throws Exception {
		assertEquals(HomeActivity.class, AppDriver.register("19900000001", "secret1").getClass());
	}

	/** Registration checks: number format, blank and non-digit codes, the server's refusal, country change, mismatched passwords. */
	@Test
	public void registerChecks() throws Exception {
		String phone = "13300030002";
		// 3000 is how many milliseconds follow waits for another activity to start before it
		// treats the current one as settled.
		Activity reg = AppDriver.click(AppDriver.toLogin(), R.id.h_goRegistered, 3000);
		// A 12 prefix lies outside the ranges the +86 check accepts, so typing alone raises the
		// format toast and keeps the SMS button disabled.
		AppDriver.type(reg, R.id.activity_registere_phone_number, "12012345678");
		assertEquals("手机号格式不正确！", AppDriver.toast());
		assertFalse(reg.findViewById(R.id.activity_registere_sms_bt).isEnabled());
		AppDriver.type(reg, R.id.activity_registere_phone_number, phone);
		AppDriver.click(reg, R.id.activity_registere_sms_bt);
		// The send completes on OkHttp threads. `until` runs the main looper until the server
		// holds a code, and then until the confirmation toast shows.
		AppDriver.until(() -> TestServer.get().lastSmsCode(phone, "reg") != null);
		AppDriver.until(() -> AppDriver.toast().startsWith("验证码已发送到手机号 " + phone));
		// Six spaces have the right length but are blank, so this reaches the blank check rather
		// than the digit check.
		AppDriver.type(reg, R.id.activity_registere_sms_code, "      ");
		AppDriver.click(reg, R.id.activity_registere_submit);
		assertEquals("注册信息全部不能为空！", AppDriver.toast());
		AppDriver.type(reg, R.id.activity_registere_sms_code, "12345a");
		AppDriver.click(reg, R.id.activity_registere_submit);
		assertEquals("短信验证密码为手机上接受的6位数字", AppDriver.toast());
		// Builds a code that always differs from the one issued: if the server sent 000000 this
		// uses 111111, otherwise 000000.
		String wrong = TestServer.get().lastSmsCode(phone, "reg").equals("000000") ? "111111" : "000000";
		AppDriver.type(reg, R.id.activity_registere_sms_code, wrong);
		AppDriver.click(reg, R.id.activity_registere_submit);
		// The earlier toast began with that prefix, so a change means the server's refusal has
		// arrived. Its exact wording comes from the server, so only the keyword is checked.
		AppDriver.until(() -> !AppDriver.toast().startsWith("短信"));
		assertTrue(AppDriver.toast(), AppDriver.toast().contains("验证码"));
		// With nothing started within 300 ms, follow hands back the same activity, which shows the
		// refused code kept the user on the form.
		assertEquals(reg, AppDriver.follow(reg, 300));
		// another country after the code was sent: the code no longer counts
		Activity select = AppDriver.click(reg, R.id.activity_registere_country_name, 3000);
		pick(select, "中国香港");
		returnTo(reg, select);
		assertEquals("国家更改，请重新接收验证码！", AppDriver.toast());
		assertEquals("中国香港 +852", ((TextView) reg.findViewById(R.id.activity_registere_country_name)).getText().toString());
		// Picking the original country again still voids the code, which is why a fresh code is
		// sent before the submit.
		select = AppDriver.click(reg, R.id.activity_registere_country_name, 3000);
		pick(select, "中国");
		returnTo(reg, select);
		AppDriver.click(reg, R.id.activity_registere_sms_bt);
		AppDriver.until(() -> AppDriver.toast().startsWith("验证码已发送到手机号"));
		AppDriver.type(reg, R.id.activity_registere_sms_code, TestServer.get().lastSmsCode(phone, "reg"));
		// The longer wait covers the server round trip that checks the code before the password
		// screen opens.
		Activity setup = AppDriver.click(reg, R.id.activity_registere_submit, 5000);
		AppDriver.type(setup, R.id.activity_registere_password, "secret1");
		AppDriver.type(setup, R.id.activity_registere_password_confirm, "secret2");
		// The prompt changes as the boxes are typed. Because the password step is never submitted,
		// the server has no user for this number.
		assertEquals("两次输入不一致", ((TextView) setup.findViewById(R.id.activity_registere_prompt)).getText().toString());
		assertFalse(setup.findViewById(R.id.activity_registere_passwor_submit).isEnabled());
		assertEquals(null, TestServer.get().userIdOf(phone));
	}

	/** A mismatch mended in the first box and then in the second still registers. */
	@Test
	public void registerAfterMendedMismatch() throws Exception {
		String phone = "13300030008";
		Activity reg = AppDriver.click(AppDriver.toLogin(), R.id.h_goRegistered, 3000);
		AppDriver.type(reg, R.id.activity_registere_phone_number, phone);
		AppDriver.click(reg, R.id.activity_registere_sms_bt);
		AppDriver.until(() -> TestServer.get().lastSmsCode(phone, "reg") != null);
		AppDriver.type(reg, R.id.activity_registere_sms_code, TestServer.get().lastSmsCode(phone, "reg"));
		Activity setup = AppDriver.click(reg, R.id.activity_registere_submit, 5000);
		AppDriver.type(setup, R.id.activity_registere_password, "secret1");
		AppDriver.type(setup, R.id.activity_registere_password_confirm, "secret2");
		// After this line the boxes still differ (secret3 against secret2). Only the next line
		// makes them match, so the button must be rechecked whenever either box changes.
		AppDriver.type(setup, R.id.activity_registere_password, "secret3");
		AppDriver.type(setup, R.id.activity_registere_password_confirm, "secret3");
		assertTrue(setup.findViewById(R.id.activity_registere_passwor_submit).isEnabled());
		assertEquals(HomeActivity.class, AppDriver.click(setup, R.id.activity_registere_passwor_submit, 5000).getClass());
		assertNotNull(TestServer.get().userIdOf(phone));
	}

	/** Login checks before the server: a blank password, a malformed number; the server's refusal of an unknown number. */
	@Test
	public void loginChecks() throws Exception {
		Activity login = AppDriver.toLogin();
		AppDriver.type(login, R.id.activity_login_usernaem, "12012345678");
		assertEquals("手机号格式不正确！", AppDriver.toast());
		assertFalse(login.findViewById(R.id.activity_login_login).isEnabled());
		AppDriver.type(login, R.id.activity_login_usernaem, "13300030003");
		// A valid number with a blank password passes the format check but fails the non-blank
		// check.
		AppDriver.type(login, R.id.activity_login_password, "      ");
		AppDriver.click(login, R.id.activity_login_login);
		assertEquals("登录信息全部不能为空！", AppDriver.toast());
		AppDriver.type(login, R.id.activity_login_password, "secret1");
		AppDriver.click(login, R.id.activity_login_login);
		// Waits for the server's answer; until fails after about ten seconds.
		AppDriver.until(() -> AppDriver.toast().startsWith("哎呀"));
		assertEquals("哎呀该手机号尚未注册", AppDriver.toast());
		assertFalse(UserUtils.isLogin(login));
	}

	/** The sorted country list, its side index and filter; the picked country comes back to the login screen. */
	@Test
	public void chooseCountry() throws Exception {
		Activity login = AppDriver.toLogin();
		Activity select = AppDriver.click(login, R.id.activity_login_country_name, 3000);
		assertEquals(SelectCountryActivity.class, select.getClass());
		ListView list = select.findViewById(R.id.country_lv_list);
		int n = list.getAdapter().getCount();
		// n is kept for later, to prove that clearing the filter restores every row.
		assertTrue(n >= 30);
		for (int i = 1; i < n; i++) {
			String a = ((CountrySortModelBean) list.getAdapter().getItem(i - 1)).getPreLetters(), b = ((CountrySortModelBean) list.getAdapter().getItem(i)).getPreLetters();
			// Header letters must never decrease, except that a "#" row may follow any letter. For
			// example, "Z" then "#" passes through the second clause.
			assertTrue(a + " before " + b, a.compareTo(b) <= 0 || "#".equals(b));
		}
		View bar = select.findViewById(R.id.country_sidebar);
		long t = SystemClock.uptimeMillis();
		// The touch lands at 12.5/27 of the bar's height, the middle of slot 12 when the bar is
		// split into 27 equal slots. The test expects that slot to be "M" and the dialog letter to
		// show it.
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, bar.getHeight() * 12.5f / 27, 0));
		assertEquals("M", ((TextView) select.findViewById(R.id.country_dialog)).getText().toString());
		int m = list.getSelectedItemPosition();
		assertEquals("M", ((CountrySortModelBean) list.getAdapter().getItem(m)).getPreLetters());
		// The list must jump to the first M row, so the row before it has another letter.
		assertTrue(m > 0 && !"M".equals(((CountrySortModelBean) list.getAdapter().getItem(m - 1)).getPreLetters()));
		// Filtering by pinyin must put 美国 first; filtering by the dialling code "+852" must leave
		// one row.
		AppDriver.type(select, R.id.search_ed_view, "meiguo");
		assertEquals("美国", ((CountrySortModelBean) list.getAdapter().getItem(0)).getCountryName());
		AppDriver.type(select, R.id.search_ed_view, "+852");
		assertEquals(1, list.getAdapter().getCount());
		AppDriver.type(select, R.id.search_ed_view, "");
		assertEquals(n, list.getAdapter().getCount());
		pick(select, "美国");
		returnTo(login, select);
		assertEquals("+1", ((TextView) login.findViewById(R.id.activity_login_country_code)).getText().toString());
		assertEquals("美国", ((TextView) login.findViewById(R.id.activity_login_country_name)).getText().toString());
	}

	/** A mistyped code, then the country from the list: the login button comes on. */
	@Test
	public void countryFromListAfterBadCode() throws Exception {
		Activity login = AppDriver.toLogin();
		AppDriver.type(login, R.id.activity_login_usernaem, "13300030008");
		AppDriver.type(login, R.id.activity_login_password, "secret1");
		// An unknown code disables login even when the number and password are valid. Picking 中国
		// below sets +86 and enables it again.
		AppDriver.type(login, R.id.activity_login_country_code, "+99");
		assertFalse(login.findViewById(R.id.activity_login_login).isEnabled());
		Activity select = AppDriver.click(login, R.id.activity_login_country_name, 3000);
		pick(select, "中国");
		returnTo(login, select);
		assertEquals("+86", ((TextView) login.findViewById(R.id.activity_login_country_code)).getText().toString());
		assertTrue(login.findViewById(R.id.activity_login_login).isEnabled());
	}

	/** Logout from the settings, then login: a wrong password is refused with the server's message, the right one lands on home. */
	@Test
	public void logoutThenLoginWithPassword() throws Exception {
		String phone = "13300030004";
		// `logout` returns the login screen straight away, so the toast read next is the one it
		// left.
		Activity login = logout(AppDriver.register(phone, "secret1"));
		assertEquals("账号退出登录成功", AppDriver.toast());
		AppDriver.type(login, R.id.activity_login_usernaem, phone);
		AppDriver.type(login, R.id.activity_login_password, "secret9");
		AppDriver.click(login, R.id.activity_login_login);
		AppDriver.until(() -> AppDriver.toast().startsWith("哎呀"));
		assertEquals("哎呀手机号或密码错误", AppDriver.toast());
		AppDriver.type(login, R.id.activity_login_password, "secret1");
		Activity home = AppDriver.click(login, R.id.activity_login_login, 5000);
		assertEquals(HomeActivity.class, home.getClass());
		assertEquals("登录成功！", AppDriver.toast());
		assertEquals(TestServer.get().userIdOf(phone), UserUtils.getUserId(home));
	}

	/** A login code by SMS, then home. */
	@Test
	public void loginWithSmsCode() throws Exception {
		String phone = "13300030005";
		// The SMS login screen opens from the login screen that logout returned.
		Activity sms = AppDriver.click(logout(AppDriver.register(phone, "secret1")), R.id.h_onSmsLogin, 3000);
		AppDriver.type(sms, R.id.activity_sms_login_phone_number, phone);
		AppDriver.click(sms, R.id.activity_sms_login_sms_bt);
		// SMS login codes are kept under the purpose key "login", apart from registration codes.
		AppDriver.until(() -> TestServer.get().lastSmsCode(phone, "login") != null);
		AppDriver.type(sms, R.id.activity_sms_login_sms_code, TestServer.get().lastSmsCode(phone, "login"));
		Activity home = AppDriver.click(sms, R.id.activity_sms_login_submit, 5000);
		assertEquals(HomeActivity.class, home.getClass());
		assertEquals("登录成功", AppDriver.toast());
		assertEquals(TestServer.get().userIdOf(phone), UserUtils.getUserId(home));
	}

	/** Reset the password with an SMS code; the old one is refused, the new one logs in. */
	@Test
	public void resetForgottenPassword() throws Exception {
		String phone = "13300030006";
		Activity login = logout(AppDriver.register(phone, "secret1"));
		Activity forget = AppDriver.click(login, R.id.h_onGetPassword, 3000);
		AppDriver.type(forget, R.id.activity_registere_phone_number, phone);
		AppDriver.click(forget, R.id.activity_registere_sms_bt);
		AppDriver.until(() -> TestServer.get().lastSmsCode(phone, "resetpwd") != null);
		AppDriver.type(forget, R.id.activity_registere_sms_code, TestServer.get().lastSmsCode(phone, "resetpwd"));
		AppDriver.type(forget, R.id.activity_update_password, "newpass1");
		AppDriver.click(forget, R.id.activity_registere_submit);
		// The reset reports success in a dialog, not a toast. The wait ends once the latest dialog
		// is showing and holds that text.
		AppDriver.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& AppDriver.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("密码重置成功"));
		assertTrue(AppDriver.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("请到登陆页面登录"));
		// `login` is still the login screen from before the reset screen opened, so the new
		// credentials are typed there.
		AppDriver.type(login, R.id.activity_login_usernaem, phone);
		AppDriver.type(login, R.id.activity_login_password, "secret1");
		AppDriver.click(login, R.id.activity_login_login);
		AppDriver.until(() -> AppDriver.toast().startsWith("哎呀"));
		assertEquals("哎呀手机号或密码错误", AppDriver.toast());
		AppDriver.type(login, R.id.activity_login_password, "newpass1");
		assertEquals(HomeActivity.class, AppDriver.click(login, R.id.activity_login_login, 5000).getClass());
	}

	/** A lapsed token is renewed silently and the call retried; a refused renewal logs out to the login screen. */
	@Test
	public void sessionUpkeep() throws Exception {
		String phone = "13300030007";
		Activity home = AppDriver.register(phone, "secret1");
		String userId = TestServer.get().userIdOf(phone), token = UserUtils.getToken(home);
		// Only the tokens lapse while the session stays, so the app's next call should renew the
		// token and retry without showing anything.
		TestServer.get().expireTokens(userId);
		AppDriver.click(home, R.id.home_tab_person);
		// the retried getmy shows the activity icon, swinging
		AppDriver.until(() -> home.findViewById(R.id.person_main_eqcode).getAnimation() != null);
		// A different stored token shows that the renewal took place.
		assertNotEquals(token, UserUtils.getToken(home));
		assertTrue(UserUtils.isLogin(home));
		// the server no longer knows the device: the renewal is refused
		TestServer.get().endSessions(userId);
		// The person tab is left and entered again so its request runs once more, now against the
		// ended session.
		AppDriver.click(home, R.id.home_tab_home);
		Activity login = AppDriver.click(home, R.id.home_tab_person, 5000);
		assertEquals(LoginActivity.class, login.getClass());
		assertFalse(UserUtils.isLogin(login));
		// After the refused renewal the app clears the login and finishes home behind the login
		// screen.
		assertTrue(home.isFinishing());
	}

	/** A protected action while logged out (home opened by a push router) asks to log in and opens the login screen. */
	@Test
	public void loginPromptWhenLoggedOut() throws Exception {
		// Home is opened on its own with no login. NEW_TASK is needed because the intent is
		// started from the application context rather than an activity.
		Activity home = AppDriver.open(new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		AppDriver.click(home, R.id.home_tab_person);
		AppDriver.click(home, R.id.fragment_person_my_wallet);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(AppDriver.texts(dialog.getWindow().getDecorView()).contains("您尚未登录，现在登录吗？"));
		// Tapping the dialog's login button must start the login screen, which follow picks up.
		byText(dialog.getWindow().getDecorView(), "立即登录").performClick();
		assertEquals(LoginActivity.class, AppDriver.follow(home, 3000).getClass());
	}

	/** Person tab, settings, logout: the login screen. */
	private static Activity logout(Activity home) throws Exception {
		AppDriver.click(home, R.id.home_tab_person);
		// The settings screen opens from the person tab, and its logout button leads back to the
		// login screen.
		Activity setup = AppDriver.click(home, R.id.person_main_setup, 3000);
		Activity login = AppDriver.click(setup, R.id.h_onOutLogin, 5000);
		assertEquals(LoginActivity.class, login.getClass());
		assertFalse(UserUtils.isLogin(login));
		return login;
	}

	/** Taps the row of this country in the picker. */
	private static void pick(Activity select, String name) {
		ListView list = select.findViewById(R.id.country_lv_list);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (name.equals(((CountrySortModelBean) list.getAdapter().getItem(i)).getCountryName())) {
				// The click passes no row view and uses the index as the item id. When no name
				// matches, the loop ends in an AssertionError.
				list.performItemClick(null, i, i);
				return;
			}
		}
		throw new AssertionError("no country " + name);
	}

	/** The finished screen's result goes back to the screen that started it. */
	private static void returnTo(Activity parent, Activity child) {
		// The child must already be finishing; otherwise the result code and data it set are not
		// final.
		assertTrue(child.isFinishing());
		// Delivers the child's result to the parent's onActivityResult, then idles the looper so
		// the work it posts runs before the next assertion.
		shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Depth-first and in child order, returns the first TextView whose text equals the given one
	 * exactly, or null. Unlike AppDriver.texts it does not trim and ignores visibility.
	 */
	private static View byText(View view, String text) {
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = byText(((ViewGroup) view).getChildAt(i), text);
				if (found != null) return found;
			}
		}
		return null;
	}
}
