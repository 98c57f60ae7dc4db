/*
 * Drives the Me tab and the screens it opens under Robolectric, then checks both what those
 * screens show and what the test server stored. Most tests start with me(), which installs a fresh
 * Media provider in the static field and registers a new phone, so me() must come before any step
 * that reads media.paths. Requests the app starts for a result are played out by answer(), and
 * finished child screens pass their results up through back(). api() and someone() post to the
 * server as other users to set up favourites, follows and products before the app reads them.
 */
package com.norvidor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import com.norvidor.ui.activity.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** The Me tab, the profile, coupons, points, favourites, follows, the campaign page, sharing. */
@RunWith(RobolectricTestRunner.class)
public class MeTest {
	/**
	 * Replaced by each call to me(); tests that skip me() must not read it, since it then holds
	 * whatever an earlier test left, or null.
	 */
	static Media media;

	/** Registers the phone and opens the Me tab: the home screen. */
	static Activity me(String phone) throws Exception {
		// MediaStore content uris use the "media" authority, so the app's media store inserts and
		// queries land in this provider; it is set up before registering so it is in place before
		// any screen opens.
		media = Robolectric.setupContentProvider(Media.class, "media");
		Activity home = AppDriver.register(phone, "secret8");
		AppDriver.click(home, R.id.home_tab_person);
		// The wait ends once the QR-code view has an animation, which is taken as the sign that
		// the Me tab has finished binding the user.
		AppDriver.until(() -> home.findViewById(R.id.person_main_eqcode).getAnimation() != null);
		return home;
	}

	/** The device's media store: each inserted row gets a file path, where the camera or crop app writes the picture. */
	public static class Media extends ContentProvider {
		/**
		 * The list index is the row id: insert and call both append, so their ids share one
		 * sequence, e.g. a first insert gets 0 and a later scan gets 1.
		 */
		final List<String> paths = new ArrayList<>();
		@Override public boolean onCreate() { return true; }
		@Override public Uri insert(Uri uri, ContentValues values) {
			// The name uses the size before the add, so the first row is IMG_0.jpg, and size() - 1
			// after the add is that same index.
			paths.add(new File(getContext().getExternalCacheDir(), "IMG_" + paths.size() + ".jpg").getPath());
			return ContentUris.withAppendedId(uri, paths.size() - 1);
		}
		/** scan_file: the platform registers a file:// capture output (MediaStore.scanFile). */
		@Override public android.os.Bundle call(String method, String arg, android.os.Bundle extras) {
			// The file path in arg becomes a new row, so a later query on the returned uri yields
			// exactly this path.
			paths.add(arg);
			android.os.Bundle out = new android.os.Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, paths.size() - 1));
			return out;
		}
		/**
		 * Projection, selection and order are ignored: every query returns one row with one DATA
		 * column, taken from paths at the id in the uri; an id past the end throws.
		 */
		@Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor c = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
			c.addRow(new Object[]{paths.get((int) ContentUris.parseId(uri))});
			return c;
		}
		/**
		 * Every uri is reported as JPEG, whatever row it names.
		 */
		@Override public String getType(Uri uri) { return "image/jpeg"; }
		@Override public int delete(Uri uri, String s, String[] a) { return 0; }
		@Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
	}

	/** A small real JPEG, as a camera writes it. */
	static byte[] jpeg(int rgb) throws Exception {
		// A 40 by 30 picture is small enough to write fast and still decodes as a real JPEG.
		java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(40, 30, java.awt.image.BufferedImage.TYPE_INT_RGB);
		// Adding x * y (at most 39 * 29 = 1131) varies the pixels and can carry into the green
		// byte, so different seeds give different files and uploads can be told apart by their
		// bytes.
		for (int x = 0; x < 40; x++) for (int y = 0; y < 30; y++) img.setRGB(x, y, rgb + x * y);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		javax.imageio.ImageIO.write(img, "jpg", out);
		return out.toByteArray();
	}

	/** Plays the device app that the screen started for a result: writes the picture to its output, returns RESULT_OK. */
	static Intent answer(Activity screen, String action, Uri output, byte[] picture, Intent result) throws Exception {
		ShadowActivity.IntentForResult started;
		// Entries with other actions are popped and dropped; if none matches, the queue runs out
		// and the test errors on a null entry.
		do started = shadowOf(screen).getNextStartedActivityForResult();
		while (!action.equals(started.intent.getAction()));
		// With no uri given, the picture goes where the app asked the camera or crop screen to
		// write it.
		if (output == null) output = started.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// A null picture writes nothing, as for an album pick whose file already exists.
		if (picture != null) Files.write(new File(path(screen, output)).toPath(), picture);
		// Robolectric delivers no result by itself; this runs the screen's onActivityResult with
		// RESULT_OK and the given data, which may be null.
		shadowOf(screen).receiveResult(started.intent, Activity.RESULT_OK, result);
		// The request itself is returned, so callers can check what the app handed the device app,
		// such as the crop input uri.
		return started.intent;
	}

	static String path(Activity screen, Uri uri) {
		if ("file".equals(uri.getScheme())) return uri.getPath();
		try (Cursor c = screen.getContentResolver().query(uri, null, null, null, null)) { c.moveToFirst(); return c.getString(0); }
	}

	/** Hands the result of a finished screen to the screen that started it. */
	static void back(Activity child, Activity parent) {
		// Only a finishing child has a final result to hand over.
		assertTrue(child.isFinishing());
		ShadowActivity.IntentForResult started;
		// Other pending requests are popped until the one that started this child's component
		// turns up.
		do started = shadowOf(parent).getNextStartedActivityForResult();
		while (!child.getComponentName().equals(started.intent.getComponent()));
		// The parent sees the child's own result code and intent, as it would after a real return.
		shadowOf(parent).receiveResult(started.intent, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
	}

	static byte[] served(String path) throws Exception {
		// Trailing slashes on the server base are stripped before the path is appended, so a base
		// ending in "/" and a path "/a.jpg" join with a single slash.
		try (java.io.InputStream in = new java.net.URL(System.getProperty("norvidor.server").replaceAll("/*$", "") + path).openStream()) { return in.readAllBytes(); }
	}

	/** Taps the view showing this text in the latest dialog. */
	static void tapDialog(String label) {
		// Only the most recent dialog is searched.
		tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), label);
	}

	/** Taps the view showing this text (or the nearest container around it that takes taps). */
	static void tap(View root, String label) {
		View view = find(root, label);
		assertTrue("no " + label, view != null);
		while (!view.hasOnClickListeners() && view.getParent() instanceof View) view = (View) view.getParent();
		view.performClick();
		// Idling the main looper runs work the click posted before the caller asserts.
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	private static View find(View v, String label) {
		// isShown also checks ancestors, so labels on hidden views are skipped; the search is
		// depth-first and the first match wins.
		if (v instanceof TextView && v.isShown() && label.contentEquals(((TextView) v).getText().toString())) return v;
		// The instanceof test in the loop condition makes leaf views loop zero times.
		for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++) {
			View found = find(((android.view.ViewGroup) v).getChildAt(i), label);
			if (found != null) return found;
		}
		return null;
	}

	/** Another person's phone talking to the server as the app does (a form post to index.php): the reply's data. */
	static com.alibaba.fastjson.JSONObject api(String token, String oper, String body, byte[] picture) throws Exception {
		okhttp3.MultipartBody.Builder form = new okhttp3.MultipartBody.Builder().setType(okhttp3.MultipartBody.FORM)
				.addFormDataPart("oper", oper).addFormDataPart("body", body).addFormDataPart("token", token == null ? "" : token);
		// The picture, when given, goes as a JPEG part named files.
		if (picture != null) form.addFormDataPart("files", "item.jpg", okhttp3.RequestBody.create(okhttp3.MediaType.parse("image/jpeg"), picture));
		okhttp3.Request request = new okhttp3.Request.Builder().url(System.getProperty("norvidor.server").replaceAll("/*$", "") + "/index.php").post(form.build()).build();
		try (okhttp3.Response response = new okhttp3.OkHttpClient().newCall(request).execute()) {
			com.alibaba.fastjson.JSONObject reply = com.alibaba.fastjson.JSON.parseObject(response.body().string());
			// Any code other than "1" fails the test with the server's message as the failure
			// text.
			assertEquals(reply.getString("message"), "1", reply.getString("code"));
			return reply.getJSONObject("data");
		}
	}

	/** Someone else registers with this phone and nickname: the token. */
	static String someone(String phone, String nickname) throws Exception {
		// The JSON is left open so each call appends its own fields and closes it, e.g. the
		// smscode body is {"codekey":"reg","cellphone":"<phone>"}.
		String p = "{\"codekey\":\"reg\",\"cellphone\":\"" + phone + "\"";
		api(null, "smscode", p + "}", null);
		// The check code is read from what the test server recorded for this phone and the "reg"
		// key, so no SMS is needed.
		api(null, "verifysmscode", p + ",\"checkcode\":\"" + TestServer.get().lastSmsCode(phone, "reg") + "\"}", null);
		String token = api(null, "reg", p + ",\"passwd\":\"e14fcd72fc01736928c70c08a0328de5\"}", null).getString("token");
		// Values are spliced into JSON unescaped, so a nickname with a double quote would break
		// the body.
		api(token, "setuserinfo", "{\"type\":\"nickname\",\"value\":\"" + nickname + "\"}", null);
		return token;
	}

	static String text(Activity screen, int id) {
		// The id must name a TextView, or the cast throws.
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	@Test
	public void meTabShowsUserAndOpensEveryShortcut() throws Exception {
		Activity home = me("13800080001");
		String uid = TestServer.get().userIdOf("13800080001");
		// A new account's nickname is "用户" followed by its server user id.
		assertEquals("用户" + uid, text(home, R.id.person_main_nikename));
		assertEquals("暂无个性签名", text(home, R.id.person_main_signature));
		assertEquals(View.GONE, home.findViewById(R.id.person_main_no_login).getVisibility());
		assertEquals("", text(home, R.id.fragment_person_my_coupon_hine));
		assertEquals("", text(home, R.id.fragment_person_my_balance)); // nothing reads the wallet here: no made-up 0.00
		assertEquals(View.VISIBLE, home.findViewById(R.id.person_main_eqcode).getVisibility());
		// ids and screens pair by index, fourteen each; adding a shortcut means adding to both at
		// the same position.
		int[] ids = {R.id.person_main_name_layout, R.id.person_main_eqcode, R.id.fragment_person_collection, R.id.fragment_person_comment,
				R.id.fragment_person_integral, R.id.fragment_person_my_pendingpay, R.id.fragment_person_my_wallet, R.id.fragment_person_my_coupon,
				R.id.fragment_person_square_antique, R.id.fragment_person_my_treasury, R.id.fragment_person_my_expert,
				R.id.fragment_person_blacklist, R.id.person_main_help, R.id.person_main_setup};
		Class<?>[] screens = {PersonalCenterActivity.class, SendRedEnvelopeActivity.class, MyCollectionActivity.class,
				DiscoverMomentsMessageListActivity.class, MyIntegralActivity.class, MyAppraisalActivity.class, MyWalletActivity.class,
				CouponActivity.class, SquareAntiqueActivity.class, MyTreasuryNewActivity.class, DiscoverMomentsMyAttentionActivity.class,
				ChatBlackListActivity.class, HelpAndFeedbackActivity.class, SetupActivity.class};
		// Each click starts from home, so every shortcut is tried from the Me tab.
		for (int i = 0; i < ids.length; i++) assertEquals(screens[i], AppDriver.click(home, ids[i], 500).getClass());
	}

	/** A home screen opened without a login (e.g. from a notification): the login layout, the name opens login, shortcuts ask to log in. */
	@Test
	public void meTabLoggedOut() throws Exception {
		// Opened with no registration, so there is no token and the logged-out layout shows.
		Activity home = AppDriver.open(new android.content.Intent(org.robolectric.RuntimeEnvironment.getApplication(), HomeActivity.class));
		AppDriver.click(home, R.id.home_tab_person);
		assertEquals(View.VISIBLE, home.findViewById(R.id.person_main_no_login).getVisibility());
		assertEquals(View.GONE, home.findViewById(R.id.person_main_on_login).getVisibility());
		// Getting home back means the wallet shortcut opened no screen; the login prompt dialog
		// shows instead.
		assertEquals(home, AppDriver.click(home, R.id.fragment_person_my_wallet, 300));
		// All shown dialogs are searched, not only the latest.
		assertTrue(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d.isShowing() && AppDriver.texts(d.getWindow().getDecorView()).contains("您尚未登录，现在登录吗？")));
		assertEquals(LoginActivity.class, AppDriver.click(home, R.id.person_main_name_layout, 500).getClass());
	}

	/** Avatar from the album and from the camera (cropped, setuserthumb), nickname and signature (setuserinfo). */
	@Test
	public void editProfile() throws Exception {
		Activity home = me("13800080002");
		String uid = TestServer.get().userIdOf("13800080002");
		Activity center = AppDriver.click(home, R.id.person_main_name_layout, 500);
		assertEquals("13800080002", text(center, R.id.personal_center_callphone));

		// This is the first insert, so it becomes row 0 and paths.get(0) is its file.
		Uri album = center.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
		// A real JPEG is written first, so the picked album entry points at an existing image.
		Files.write(new File(media.paths.get(0)).toPath(), jpeg(0x336699));
		AppDriver.click(center, R.id.h_onSetHead);
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_photo_picture).performClick();
		// The pick writes nothing: its result only carries the album uri as data.
		answer(center, Intent.ACTION_PICK, null, null, new Intent().setData(album));
		// The crop screen must be handed the picked uri; its output goes to the EXTRA_OUTPUT the
		// app supplied, which is row 1 here.
		assertEquals(album, answer(center, "com.android.camera.action.CROP", null, jpeg(0x112233), null).getData());
		AppDriver.until(() -> "头像上传成功!".equals(AppDriver.toast()));
		String first = TestServer.get().user(uid).getString("thumb");
		// The server must serve back byte for byte the cropped file that the app read.
		assertTrue(java.util.Arrays.equals(Files.readAllBytes(new File(media.paths.get(1)).toPath()), served(first)));

		// Clearing toasts keeps the wait below from matching the first upload's toast.
		org.robolectric.shadows.ShadowToast.reset();
		AppDriver.click(center, R.id.h_onSetHead);
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_photo_camera_picture).performClick();
		// The returned capture request names the shot's uri in EXTRA_OUTPUT.
		Uri shot = answer(center, MediaStore.ACTION_IMAGE_CAPTURE, null, jpeg(0x445566), null).getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// The crop must be fed the camera's output, not an album entry.
		assertEquals(shot, answer(center, "com.android.camera.action.CROP", null, jpeg(0x778899), null).getData());
		AppDriver.until(() -> "头像上传成功!".equals(AppDriver.toast()));
		assertTrue(!first.equals(TestServer.get().user(uid).getString("thumb")));
		// The stored avatar is the cropped picture, not the raw capture.
		assertTrue(java.util.Arrays.equals(jpeg(0x778899), served(TestServer.get().user(uid).getString("thumb"))));

		Activity nick = AppDriver.click(center, R.id.personal_center_nikename, 500);
		AppDriver.click(nick, R.id.activity_update_info_title_text2);
		assertTrue(nick.isFinishing()); // unchanged: just closes
		// Delivering the result lets the center update before the editor is opened again.
		back(nick, center);
		nick = AppDriver.click(center, R.id.personal_center_nikename, 500);
		// A single space counts as an empty nickname.
		AppDriver.type(nick, R.id.activity_update_info_update, " ");
		AppDriver.click(nick, R.id.activity_update_info_title_text2);
		assertEquals("昵称不能为空!", AppDriver.toast());
		// The inner space is dropped: "藏 友八号" is shown and stored as "藏友八号".
		AppDriver.type(nick, R.id.activity_update_info_update, "藏 友八号");
		AppDriver.click(nick, R.id.activity_update_info_title_text2);
		// nick is reassigned later, so the lambda needs this effectively final copy.
		Activity n = nick;
		AppDriver.until(n::isFinishing);
		back(nick, center);
		assertEquals("藏友八号", text(center, R.id.personal_center_nikename));
		assertEquals("藏友八号", TestServer.get().user(uid).getString("nickname"));

		Activity sign = AppDriver.click(center, R.id.personal_center_signature_hint, 500);
		AppDriver.type(sign, R.id.activity_update_info_update, "只收瓷器");
		AppDriver.click(sign, R.id.activity_update_info_title_text2);
		AppDriver.until(sign::isFinishing);
		back(sign, center);
		assertEquals("只收瓷器", text(center, R.id.personal_center_signature_hint));
		sign = AppDriver.click(center, R.id.personal_center_signature_hint, 500);
		// An empty signature is refused and the server keeps "只收瓷器".
		AppDriver.type(sign, R.id.activity_update_info_update, "");
		AppDriver.click(sign, R.id.activity_update_info_title_text2);
		assertEquals("个性签名不能为空!", AppDriver.toast());
		assertEquals("只收瓷器", TestServer.get().user(uid).getString("signature"));
	}

	/** An expert (seed account) may change the signature but not the avatar or the nickname. */
	@Test
	public void expertCannotEditProfile() throws Exception {
		Activity login = AppDriver.toLogin();
		// This seed account's nickname is the expert name shown on the home feed.
		AppDriver.type(login, R.id.activity_login_usernaem, "13900000501");
		AppDriver.type(login, R.id.activity_login_password, "123456");
		Activity home = AppDriver.click(login, R.id.activity_login_login, 5000);
		AppDriver.click(home, R.id.home_tab_person);
		Activity center = AppDriver.click(home, R.id.person_main_name_layout, 500);
		assertEquals("王明远", text(center, R.id.personal_center_nikename));
		// Both the avatar and the nickname leave the center on top and show the same
		// contact-support toast.
		for (int id : new int[]{R.id.h_onSetHead, R.id.personal_center_nikename}) {
			assertEquals(center, AppDriver.click(center, id, 300));
			assertEquals("您不能自主修改用户信息,请联系客服修改", AppDriver.toast());
		}
		assertEquals(Activity_Update_info.class, AppDriver.click(center, R.id.personal_center_signature_hint, 500).getClass());
	}

	/** Three ID photos from the camera, addidcardpic; fewer than three are refused. */
	@Test
	public void realNameVerification() throws Exception {
		Activity home = me("13800080003");
		Activity center = AppDriver.click(home, R.id.person_main_name_layout, 500);
		assertEquals("未认证", text(center, R.id.tv_identification));
		Activity id = AppDriver.click(center, R.id.ll_identification, 500);
		assertEquals(IdentityActivity.class, id.getClass());
		int[] cards = {R.id.iv_card_face, R.id.iv_card_back, R.id.iv_card_hold};
		// With storage marked removed, the capture is refused even though a picture was written.
		org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_REMOVED);
		AppDriver.click(id, cards[0]);
		answer(id, MediaStore.ACTION_IMAGE_CAPTURE, null, jpeg(0x203040), null);
		assertEquals("您没有安装外部存储卡,无法保存图片", AppDriver.toast());
		org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
		// Submitting is tried with zero, one and two photos, and each time it is refused before
		// the next photo is taken.
		for (int i = 0; i < 3; i++) {
			AppDriver.click(id, R.id.btn_commint);
			assertEquals("请拍摄三张照片后上传", AppDriver.toast());
			AppDriver.click(id, cards[i]);
			// Seeds 0x203040 times 1, 2 and 3 give three different pictures.
			answer(id, MediaStore.ACTION_IMAGE_CAPTURE, null, jpeg(0x203040 * (i + 1)), null);
			assertTrue(((android.widget.ImageView) id.findViewById(cards[i])).getDrawable() != null);
		}
		AppDriver.click(id, R.id.btn_commint);
		AppDriver.until(id::isFinishing);
		assertEquals("实名认证上传成功", AppDriver.toast());
		// After upload the server stores is_realname "2" and three idcard entries, and the center
		// shows "审核中".
		assertEquals("2", TestServer.get().user(TestServer.get().userIdOf("13800080003")).getString("is_realname"));
		assertEquals(3, TestServer.get().user(TestServer.get().userIdOf("13800080003")).getJSONArray("idcard").size());
		back(id, center);
		assertEquals("审核中", text(center, R.id.tv_identification));
	}

	/** Coupons from the Me tab, redeem codes (addcouponbycode) with their checks, the coupon hint, expired coupons. */
	@Test
	public void couponsAndRedeemCodes() throws Exception {
		Activity home = me("13800080004");
		String uid = TestServer.get().userIdOf("13800080004");
		Activity coupons = AppDriver.click(home, R.id.fragment_person_my_coupon, 500);
		View root = coupons.getWindow().getDecorView();
		AppDriver.until(() -> AppDriver.texts(root).contains("暂无可用优惠劵,查看过期优惠劵>"));
		tap(root, "暂无可用优惠劵,查看过期优惠劵>");
		Activity overdue = AppDriver.follow(coupons, 500);
		assertEquals(CouponOverdueActivity.class, overdue.getClass());
		AppDriver.until(() -> AppDriver.texts(overdue.getWindow().getDecorView()).contains("暂无过期优惠劵"));

		// The redeem button stays disabled until something is typed.
		assertTrue(!coupons.findViewById(R.id.activity_coupon_bt).isEnabled());
		// Order matters: "new10" is redeemed before "NEW10", so the second is refused as already
		// redeemed, with case ignored; a blank code counts as no input.
		String[][] codes = {{"    ", "您还没有输入兑换码"}, {"ZZ99", "优惠码不存在"}, {"new10", "兑换成功"}, {"NEW10", "您已兑换过该优惠码"}};
		for (String[] c : codes) {
			AppDriver.type(coupons, R.id.activity_coupon_et, c[0]);
			AppDriver.click(coupons, R.id.activity_coupon_bt);
			// Each c is a fresh loop variable, so the lambda may capture it.
			AppDriver.until(() -> c[1].equals(AppDriver.toast()));
		}
		List<String> shown = AppDriver.texts(root);
		assertTrue(shown.toString(), shown.contains("新人优惠券") && shown.contains("满20元可用") && shown.contains("代金券"));
		AppDriver.click(coupons, R.id.h_back);
		back(coupons, home);
		// Back on the Me tab, the hint counts the one redeemed coupon.
		AppDriver.until(() -> "1张可用优惠劵".equals(text(home, R.id.fragment_person_my_coupon_hine)));

		// Expiring the user's coupons on the server moves the new-user coupon to the overdue list,
		// while the one redeemed next is still usable.
		TestServer.get().expireCoupons(uid);
		Activity again = AppDriver.click(home, R.id.fragment_person_my_coupon, 500);
		AppDriver.type(again, R.id.activity_coupon_et, "jb05");
		AppDriver.click(again, R.id.activity_coupon_bt);
		AppDriver.until(() -> "兑换成功".equals(AppDriver.toast()));
		((com.handmark.pulltorefresh.library.PullToRefreshListView) again.findViewById(R.id.activity_coupon_listview)).setRefreshing(true);
		View list = again.getWindow().getDecorView();
		AppDriver.until(() -> AppDriver.texts(list).contains("已经没有更多优惠劵了,查看过期优惠劵>"));
		assertTrue(AppDriver.texts(list).contains("鉴宝优惠券") && !AppDriver.texts(list).contains("新人优惠券"));
		tap(list, "已经没有更多优惠劵了,查看过期优惠劵>");
		Activity old = AppDriver.follow(again, 500);
		AppDriver.until(() -> AppDriver.texts(old.getWindow().getDecorView()).contains("新人优惠券"));
		assertTrue(!AppDriver.texts(old.getWindow().getDecorView()).contains("鉴宝优惠券"));
	}

	/** Points total and history (getpointslist), the rules tab, the campaigns tab. */
	@Test
	public void points() throws Exception {
		Activity home = me("13800080005");
		String total = TestServer.get().user(TestServer.get().userIdOf("13800080005")).getString("points");
		Activity points = AppDriver.click(home, R.id.fragment_person_integral, 500);
		// The shown total must equal the server's points value for this user.
		AppDriver.until(() -> total.equals(text(points, R.id.tv_point_all)));
		View pager = points.findViewById(R.id.my_viewpager);
		AppDriver.until(() -> AppDriver.texts(pager).contains("注册"));
		// A new user's only history entry is registration, so its amount equals the total.
		assertTrue(AppDriver.texts(pager).contains("+" + total));
		AppDriver.click(points, R.id.radio1);
		// The radio buttons switch the pager: radio1 is page 1, the rules.
		assertEquals(1, ((android.support.v4.view.ViewPager) pager).getCurrentItem());
		assertTrue(AppDriver.texts(pager).contains("1. 注册用户首次登录赠送50积分"));
		AppDriver.click(points, R.id.radio2);
		assertEquals(2, ((android.support.v4.view.ViewPager) pager).getCurrentItem());
		// The campaigns tab lists three entries from the seed data.
		assertEquals(3, ((android.widget.ListView) points.findViewById(R.id.fragment_intehral_campaign_listview)).getCount());
	}

	/** Favourites (favlist), open one, remove it (addfav status 0). */
	@Test
	public void favourites() throws Exception {
		Activity home = me("13800080006");
		String other = someone("13800080021", "藏友乙");
		// Another user posts the product with a picture, so the favourite belongs to someone else.
		String pid = api(other, "addquanminprod", "{\"memo\":\"清代青花瓷瓶\",\"cateid\":\"1\"}", jpeg(0x8899aa)).getString("prod_id");
		String mine = com.norvidor.utils.UserUtils.getToken(home);
		api(mine, "addfav", "{\"id\":\"" + pid + "\",\"type\":\"1\",\"status\":\"1\"}", null); // as the item's page sends it
		Activity favs = AppDriver.click(home, R.id.fragment_person_collection, 500);
		View root = favs.getWindow().getDecorView();
		AppDriver.until(() -> AppDriver.texts(root).contains("清代青花瓷瓶"));
		android.widget.ListView list = ((com.handmark.pulltorefresh.library.PullToRefreshListView) favs.findViewById(R.id.my_collection_listview)).getRefreshableView();
		// The inner ListView counts header rows, so position getHeaderViewsCount() is the first
		// data row.
		list.performItemClick(null, list.getHeaderViewsCount(), 0);
		Activity item = AppDriver.follow(favs, 500);
		assertEquals(DiscoverMomentsProductActivity.class, item.getClass());
		// The product page receives the product id in the peopleId extra.
		assertEquals(pid, item.getIntent().getStringExtra("peopleId"));

		tap(root, "取消收藏");
		// The button label switches from 取消收藏 to 收藏 once removal succeeds.
		AppDriver.until(() -> AppDriver.texts(root).contains("收藏"));
		// The server list is checked directly, so the result does not depend on the screen's own
		// state.
		assertTrue(api(mine, "favlist", "{}", null).getJSONArray("fav").isEmpty());
		((com.handmark.pulltorefresh.library.PullToRefreshListView) favs.findViewById(R.id.my_collection_listview)).setRefreshing(true);
		AppDriver.until(() -> AppDriver.texts(root).contains("您还没有收藏过宝贝呢"));
	}

	/** Followed experts, followed people and followers (getfollowlist types 1, 2, 3), each opening its page. */
	@Test
	public void follows() throws Exception {
		Activity home = me("13800080007");
		String mine = com.norvidor.utils.UserUtils.getToken(home);
		String uid = TestServer.get().userIdOf("13800080007");
		String friend = someone("13800080022", "藏友丙"), fan = someone("13800080023", "藏友丁");
		// 501 is the seed expert shown as 王明远.
		api(mine, "addfollow", "{\"id\":\"501\"}", null);
		api(mine, "addfollow", "{\"id\":\"" + TestServer.get().userIdOf("13800080022") + "\"}", null);
		// The fan follows this user, so the fan appears only under followers.
		api(fan, "addfollow", "{\"id\":\"" + uid + "\"}", null);
		Activity follows = AppDriver.click(home, R.id.fragment_person_my_expert, 500);
		String[] names = {"王明远", "藏友丙", "藏友丁"};
		int[] tabs = {R.id.radio0, R.id.radio1, R.id.radio2};
		Class<?>[] opens = {ExpertDetailsActivity.class, MyTreasuryNewActivity.class, MyTreasuryNewActivity.class};
		android.support.v4.view.ViewPager pager = follows.findViewById(R.id.my_viewpager);
		for (int i = 0; i < 3; i++) {
			AppDriver.click(follows, tabs[i]);
			// The i-th page's view is taken from its fragment in the adapter.
			View page = ((com.norvidor.adapter.MyFragmentTabPagerAdapter) pager.getAdapter()).getItem(i).getView();
			String name = names[i];
			AppDriver.until(() -> AppDriver.texts(page).contains(name));
			// Exactly one known name per page shows that the three lists do not mix.
			assertEquals(1, AppDriver.texts(page).stream().filter(t -> t.startsWith("藏友") || t.equals("王明远")).count());
			android.widget.ListView list = ((com.handmark.pulltorefresh.library.PullToRefreshListView) page.findViewById(R.id.my_expert_listview)).getRefreshableView();
			list.performItemClick(null, list.getHeaderViewsCount(), 0);
			assertEquals(opens[i], AppDriver.follow(follows, 500).getClass());
		}
	}

	/** The campaign page from the Me tab, loaded with the user's x-token; its share request (js.toshare) shares and answers the page. */
	@Test
	public void campaignPage() throws Exception {
		Activity home = me("13800080008");
		Activity page = AppDriver.click(home, R.id.person_main_eqcode, 500);
		assertEquals(SendRedEnvelopeActivity.class, page.getClass());
		assertEquals("春季鉴宝节", text(page, R.id.expert_details_title_value));
		org.robolectric.shadows.ShadowWebView web = shadowOf((android.webkit.WebView) page.findViewById(R.id.webview));
		String url = web.getLastLoadedUrl(), token = com.norvidor.utils.UserUtils.getToken(home);
		// The page loads from the campaign path, with the user's token in the x-token header.
		assertTrue(url, url.endsWith("/act/redenvelope.php"));
		assertEquals(token, web.getLastAdditionalHttpHeaders().get("x-token"));
		// The test fetches the same page with the same header to read its HTML.
		java.net.URLConnection get = new java.net.URL(url).openConnection();
		get.setRequestProperty("x-token", token);
		String html = new String(get.getInputStream().readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
		assertTrue(html, html.contains("用户" + TestServer.get().userIdOf("13800080008") + ",分享活动给好友") && html.contains("function sharefin(r)"));
		// The pattern takes the four single-quoted arguments of the first js.toshare call;
		// arguments containing quotes would not match.
		java.util.regex.Matcher button = java.util.regex.Pattern.compile("js\\.toshare\\('([^']*)','([^']*)','([^']*)','([^']*)'\\)").matcher(html);
		assertTrue(button.find());
		// The page reaches the app through the JavaScript interface named "js".
		Object js = web.getJavascriptInterface("js");
		java.lang.reflect.Method toshare = js.getClass().getMethod("toshare", String.class, String.class, String.class, String.class);
		// getMethod finds the public method, but invoking it fails if its class is not public;
		// setAccessible lets it run either way.
		toshare.setAccessible(true);
		toshare.invoke(js, button.group(1), button.group(2), button.group(3), button.group(4)); // the page's button
		// The app answers the page by loading javascript:sharefin('1').
		AppDriver.until(() -> "javascript:sharefin('1')".equals(web.getLastLoadedUrl()));
	}

	/** Share the app from the Me tab (the share stand-in reports through the fragment's listener); offline it only says so. */
	@Test
	public void shareTheApp() throws Exception {
		Activity home = me("13800080009");
		android.net.ConnectivityManager cm = (android.net.ConnectivityManager) home.getApplicationContext().getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
		// The live network info is kept so it can be restored after the offline check.
		android.net.NetworkInfo online = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		// The broadcast and the idle let connectivity receivers see the change before the tap.
		home.sendBroadcast(new Intent(android.net.ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(android.os.Looper.getMainLooper()).idle();
		AppDriver.click(home, R.id.my_share);
		assertEquals("暂无可用网络", AppDriver.toast());
		shadowOf(cm).setActiveNetworkInfo(online);
		home.sendBroadcast(new Intent(android.net.ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(android.os.Looper.getMainLooper()).idle();
		AppDriver.click(home, R.id.my_share);
		// Back online, sharing completes and shows its success toast.
		AppDriver.until(() -> "WEIXIN 分享成功啦".equals(AppDriver.toast()));
	}
}
