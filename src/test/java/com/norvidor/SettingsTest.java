/*
 * Drives the settings screen, password change, about page, help and feedback through the real
 * activities under Robolectric. It uses AppDriver's static helpers to tap, type and wait, and
 * TestServer to check what the server recorded. Each test registers its own phone number, so
 * accounts never collide between tests. Switch state is checked both on screen and in the
 * setup.txt text that IOUtils.readTopid returns. push() calls the app's broadcast receiver
 * directly, so notification behaviour is tested without any network message.
 */
package com.norvidor;

import static com.norvidor.AppDriver.click;
import static com.norvidor.AppDriver.texts;
import static com.norvidor.AppDriver.toast;
import static com.norvidor.AppDriver.type;
import static com.norvidor.AppDriver.until;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.norvidor.mqtt.push.MyBroadcastReceiver;
import com.norvidor.ui.activity.AboutActivity;
import com.norvidor.ui.activity.ActivityUpdatePasswrod;
import com.norvidor.ui.activity.FeedbackActivity;
import com.norvidor.ui.activity.HelpActivity;
import com.norvidor.ui.activity.HomeActivity;
import com.norvidor.ui.activity.LoginActivity;
import com.norvidor.ui.activity.SetupActivity;
import com.norvidor.utils.DownLoadUtils;
import com.norvidor.utils.FileUtils;
import com.norvidor.widget.dialog.UpdateVersionDialog;
import com.norvidor.utils.IOUtils;
import com.norvidor.utils.UserUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;

/** Settings (Me tab → SetupActivity), help and feedback. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	/**
	 * Registers a fresh account with password secret1 and walks from the Me tab to settings; click
	 * returns the activity the tap opens, and the class check fails at once if the row led
	 * anywhere else.
	 */
	private static Activity setup(String phone) throws Exception {
		Activity home = AppDriver.register(phone, "secret1");
		click(home, R.id.home_tab_person);
		Activity setup = click(home, R.id.person_main_setup, 2000);
		assertEquals(SetupActivity.class, setup.getClass());
		return setup;
	}

	/** The app directory as the class fixed it when the app's process first used it. */
	private static String field(Class<?> type, Object owner, String name) throws ReflectiveOperationException {
		// Reads a String field by reflection: owner is null for a static field, as in clearCache,
		// or the instance, as DownLoadUtils.getInstance() in checkForUpdates; setAccessible lets
		// the read pass whatever the field's access modifier is.
		java.lang.reflect.Field f = type.getDeclaredField(name);
		f.setAccessible(true);
		return (String) f.get(owner);
	}

	/** Taps the row that holds the view (the row carries the click handler). */
	private static Activity tapRow(Activity screen, int id, long ms) throws Exception {
		// The id often names a label inside a row, so the loop climbs parents to the first
		// clickable view; if no ancestor is clickable, the climb leaves the view tree and the cast
		// or isClickable throws.
		View v = screen.findViewById(id);
		while (!v.isClickable()) v = (View) v.getParent();
		v.performClick();
		// Returns the activity, if any, that the tap started within ms.
		return AppDriver.follow(screen, ms);
	}

	private static void push(String text) {
		// the phone's notification sound
		android.net.Uri sound = android.media.RingtoneManager.getDefaultUri(android.media.RingtoneManager.TYPE_NOTIFICATION);
		// Gives ShadowMediaPlayer a 500 ms entry for the default notification sound, so a
		// MediaPlayer the receiver points at that sound has media info to prepare.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), sound), new ShadowMediaPlayer.MediaInfo(500, 0));
		com.norvidor.bean.mqtt.MqttBean bean = new com.norvidor.bean.mqtt.MqttBean();
		bean.setType("1");
		bean.setContent(text);
		// The bean and the MqttType extra both carry type "1".
		Intent intent = new Intent("JBMQTT.push").putExtra("JBMqttBean", bean).putExtra("MqttType", "1");
		new MyBroadcastReceiver().onReceive(RuntimeEnvironment.getApplication(), intent);
	}

	@Test
	public void notificationSwitches() throws Exception {
		Activity setup = setup("13900090001");
		NotificationManager nm = (NotificationManager) setup.getSystemService(Context.NOTIFICATION_SERVICE);
		// A new account's stored settings start with messages on.
		assertTrue(IOUtils.readTopid("/setup.txt").contains("\"message_state\":\"on\""));
		// Turning messages off hides the sound and vibration group and writes "off" to setup.txt.
		click(setup, R.id.sv_setup_message);
		assertEquals(View.GONE, setup.findViewById(R.id.ll_sound_and_vibration).getVisibility());
		assertFalse(setup.findViewById(R.id.sv_sound).isShown() || setup.findViewById(R.id.sv_vibration).isShown());
		assertTrue(IOUtils.readTopid("/setup.txt").contains("\"message_state\":\"off\""));
		push("关闭时不通知");
		// With message_state off, a push posts no notification at all.
		assertEquals(0, shadowOf(nm).size());
		click(setup, R.id.sv_setup_message);
		// Messages back on, then vibration off, so the saved file must hold both changes at once.
		click(setup, R.id.sv_vibration);
		assertEquals(View.VISIBLE, setup.findViewById(R.id.ll_sound_and_vibration).getVisibility());
		String saved = IOUtils.readTopid("/setup.txt");
		assertTrue(saved, saved.contains("\"message_state\":\"on\"") && saved.contains("\"vibration_state\":\"off\""));
		push("鉴宝头条更新");
		// The receiver posts under notification id 2, and the pushed content ends up in the
		// android.text extra.
		assertEquals("鉴宝头条更新", shadowOf(nm).getNotification(2).extras.getString("android.text"));
		// reopened, the screen reads the stored switches
		Activity again = AppDriver.open(new Intent(setup, SetupActivity.class));
		assertTrue(IOUtils.readTopid("/setup.txt").contains("\"vibration_state\":\"off\""));
		// The group is visible again because message_state is "on" in the stored file.
		assertEquals(View.VISIBLE, again.findViewById(R.id.ll_sound_and_vibration).getVisibility());
	}

	@Test
	public void clearCache() throws Exception {
		Activity setup = setup("13900090002");
		File cached = new File(field(FileUtils.class, null, "appDirectory") + "cache/old.bin"); // where the cleaner looks
		cached.getParentFile().mkdirs();
		// 300 KiB of zeros, enough to make the shown size differ from the formatted size of 0.
		java.nio.file.Files.write(cached.toPath(), new byte[300 * 1024]);
		// Reopening is needed because the screen opened by setup() measured the cache before this
		// file existed.
		setup = AppDriver.open(new Intent(setup, SetupActivity.class));
		TextView size = setup.findViewById(R.id.activity_setup_cache_size);
		assertNotEquals(FileUtils.convertFileSize(0), size.getText().toString());
		// The size label's row carries the clear handler.
		tapRow(setup, R.id.activity_setup_cache_size, 100);
		until(() -> "全部清空".equals(toast()));
		// The label is compared with what onCacheSize reports after clearing rather than with
		// zero, so other files left behind do not break the test.
		assertEquals(FileUtils.convertFileSize(FileUtils.onCacheSize()), size.getText().toString());
		assertFalse(cached.exists());
	}

	/** Taps the view that shows this text in the dialog. */
	private static void tapText(View root, String text) {
		// Recursion continues through every sibling, so each TextView whose text matches exactly
		// is tapped, not only the first.
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) { root.performClick(); return; }
		if (root instanceof android.view.ViewGroup)
			for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) tapText(((android.view.ViewGroup) root).getChildAt(i), text);
	}

	private static View updatePrompt(Activity setup) throws Exception {
		// Returns the update dialog's decor view once a showing dialog contains 新版本提示.
		tapRow(setup, R.id.activity_setup_update_info, 100);
		until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("新版本提示"));
		return ShadowDialog.getLatestDialog().getWindow().getDecorView();
	}

	@Test
	public void checkForUpdates() throws Exception {
		Activity setup = setup("13900090003");
		// the phone already runs the server's newest build
		PackageInfo installed = shadowOf(setup.getPackageManager()).getInternalMutablePackageInfo(setup.getPackageName());
		// Set on Robolectric's stored PackageInfo, so the app's own version lookup reads 2.
		installed.versionCode = 2;
		tapRow(setup, R.id.activity_setup_update_info, 100);
		until(() -> "已是最新版本,无需更新".equals(toast()));
		// an older build: the new version is offered, downloaded and installed
		installed.versionCode = 1;
		// The same Signature object goes on the installed package and on the archive, so the two
		// signatures compare equal.
		Signature key = new Signature("30820122300d06092a864886f70d01010105000382010f00");
		installed.signatures = new Signature[]{key};
		// Download path: DownLoadUtils' targetPath plus the file name the app builds for version
		// 2.
		String apk = field(DownLoadUtils.class, DownLoadUtils.getInstance(), "targetPath") + "norvidor_2_.apk";
		PackageInfo archive = new PackageInfo();
		archive.packageName = "com.norvidor";
		archive.versionCode = 2;
		archive.signatures = new Signature[]{key};
		// a package the phone cannot read as this app's (unsigned) is refused and deleted
		View prompt = updatePrompt(setup);
		assertTrue(texts(prompt).contains("1.1版新增资讯视频,修复已知问题"));
		tapText(prompt, "立即更新");
		until(() -> "很抱歉,您下载的安装包有异常,请您重新更新或联系客服!".equals(toast()));
		// The refused package is deleted, and no installer activity starts.
		assertFalse(new File(apk).exists());
		assertNull(shadowOf(setup.getApplication()).peekNextStartedActivity());
		shadowOf(setup.getPackageManager()).setPackageArchiveInfo(apk, archive); // what the phone's package parser reads in a signed one
		tapText(updatePrompt(setup), "立即更新");
		// With archive info registered, the download passes the check and an install intent is
		// started.
		until(() -> shadowOf(setup.getApplication()).peekNextStartedActivity() != null);
		Intent install = shadowOf(setup.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The intent's data points at the downloaded file itself.
		assertEquals(apk, install.getData().getPath());
		boolean progressShown = false;
		// ShadowDialog keeps every dialog shown, so this finds the progress dialog even though it
		// is no longer the latest.
		for (android.app.Dialog d : ShadowDialog.getShownDialogs()) progressShown |= d instanceof UpdateVersionDialog;
		assertTrue(progressShown);
		// The downloaded bytes must equal what the server at the norvidor.server address serves
		// for /apk/app.apk.
		try (java.io.InputStream in = new java.net.URL(System.getProperty("norvidor.server") + "/apk/app.apk").openStream()) {
			assertArrayEquals(readAll(in), java.nio.file.Files.readAllBytes(new File(apk).toPath()));
		}
		TextView label = AppDriver.open(new Intent(setup, SetupActivity.class)).findViewById(R.id.activity_setup_update_info);
		// A reopened settings screen labels the row with the newer version name.
		assertEquals("有新版本:1.1", label.getText().toString());
	}

	private static byte[] readAll(java.io.InputStream in) throws java.io.IOException {
		java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		// For a non-empty buffer, read blocks until at least one byte arrives or returns -1 at end
		// of stream, which ends the loop.
		for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
		return out.toByteArray();
	}

	@Test
	public void changePasswordThenLogin() throws Exception {
		Activity setup = setup("13900090005");
		Activity pw = click(setup, R.id.h_onUpdatePassword, 2000);
		assertEquals(ActivityUpdatePasswrod.class, pw.getClass());
		View submit = pw.findViewById(R.id.activity_update_password_subimt);
		TextView prompt = pw.findViewById(R.id.activity_update_password_prompt);
		type(pw, R.id.activity_update_password_old, "12345");
		// The prompt updates while typing: five characters are below the 6-character minimum.
		assertEquals("旧密码不得少于6位", prompt.getText().toString());
		type(pw, R.id.activity_update_password_old, "wrong1");
		type(pw, R.id.activity_update_password, "newpass1");
		type(pw, R.id.activity_update_password_confirm, "newpass2");
		assertEquals("新密码和确认密码输入不一致", prompt.getText().toString());
		// Submit stays disabled while new and confirm differ.
		assertFalse(submit.isEnabled());
		type(pw, R.id.activity_update_password_confirm, "newpass1");
		assertTrue(submit.isEnabled());
		click(pw, R.id.activity_update_password_subimt);
		// The server rejects the wrong old password; secret1 is the one set at registration.
		until(() -> "原密码错误".equals(toast()));
		type(pw, R.id.activity_update_password_old, "secret1");
		click(pw, R.id.activity_update_password_subimt);
		until(() -> "密码修改成功".equals(toast()));
		// A successful change finishes the password screen.
		assertTrue(pw.isFinishing());
		// logged out, the new password logs in and the old one no longer does
		Activity login = click(setup, R.id.h_onOutLogin, 3000);
		assertEquals(LoginActivity.class, login.getClass());
		type(login, R.id.activity_login_usernaem, "13900090005");
		type(login, R.id.activity_login_password, "secret1");
		click(login, R.id.activity_login_login);
		// After the change the old password is refused.
		until(() -> "哎呀手机号或密码错误".equals(toast()));
		type(login, R.id.activity_login_password, "newpass1");
		Activity home = click(login, R.id.activity_login_login, 5000);
		assertEquals(HomeActivity.class, home.getClass());
		// The logged-in user is the same server account, not a new one.
		assertEquals(TestServer.get().userIdOf("13900090005"), UserUtils.getUserId(home));
	}

	/** The new password counts without the spaces around it, as it is sent: four letters padded with spaces are too short. */
	@Test
	public void paddedShortPasswordRefused() throws Exception {
		Activity pw = click(setup("13900090521"), R.id.h_onUpdatePassword, 2000);
		TextView prompt = pw.findViewById(R.id.activity_update_password_prompt);
		type(pw, R.id.activity_update_password_old, "secret1");
		type(pw, R.id.activity_update_password, " abcd ");
		// " abcd " is six characters, but only four count once the spaces are trimmed.
		assertEquals("新密码不得少于6位", prompt.getText().toString());
		type(pw, R.id.activity_update_password_confirm, " abcd ");
		assertFalse(pw.findViewById(R.id.activity_update_password_subimt).isEnabled());
	}

	@Test
	public void about() throws Exception {
		Activity about = click(setup("13900090006"), R.id.h_onAbout, 2000);
		assertEquals(AboutActivity.class, about.getClass());
		// The about page shows the version text from the installed build.
		assertTrue(texts(about.getWindow().getDecorView()).contains("版本 1.0"));
	}

	@Test
	public void helpAndFeedback() throws Exception {
		// Help sits under its own Me row, so setup() is not used here.
		Activity home = AppDriver.register("13900090007", "secret1");
		click(home, R.id.home_tab_person);
		Activity helpFeedback = click(home, R.id.person_main_help, 2000);
		Activity help = click(helpFeedback, R.id.h_goToHelp, 2000);
		assertEquals(HelpActivity.class, help.getClass());
		WebView web = help.findViewById(R.id.activity_help_web);
		// Help loads a page bundled in the APK assets; opening it below throws if the file is
		// missing.
		assertEquals("file:///android_asset/html/userHelp.html", shadowOf(web).getLastLoadedUrl());
		help.getAssets().open("html/userHelp.html").close();

		// Clicks on the help and feedback screen again, which the help activity was opened from.
		Activity feedback = click(helpFeedback, R.id.h_goToFeedBack, 2000);
		assertEquals(FeedbackActivity.class, feedback.getClass());
		click(feedback, R.id.activity_feedback_submit);
		// An empty submit is refused on the spot, so no wait is needed for this toast.
		assertEquals("您还没有填写反馈意见", toast());
		type(feedback, R.id.activity_feedback_edit, "希望增加书画类专家");
		click(feedback, R.id.activity_feedback_submit);
		until(() -> ShadowDialog.getLatestDialog() != null && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("反馈成功"));
		assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("感谢您的宝贵的反馈意见"));
		// The server stored the text under this user's id.
		assertEquals("希望增加书画类专家", TestServer.get().feedbackOf(TestServer.get().userIdOf("13900090007")));
	}
}
