package com.norvidor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.norvidor.ui.activity.ChatActivity;
import com.norvidor.ui.activity.DiscoverMomentsActivity;
import com.norvidor.ui.activity.DiscoverMomentsDetailsActivity;
import com.norvidor.ui.activity.SearchUserActivity;
import com.norvidor.ui.activity.MyTreasuryNewActivity;
import com.norvidor.ui.activity.DiscoverMomentsVideoActivity;
import com.norvidor.ui.activity.DiscoverMomentsReportOptActivity;
import com.norvidor.ui.activity.DiscoverMomentsMessageListActivity;
import com.norvidor.ui.activity.DiscoverMomentsProductActivity;
import com.norvidor.ui.activity.SerachDiscoverMomentsActivity;
import com.norvidor.ui.activity.PublishInformationActivity;
import com.norvidor.ui.activity.SelectPicturePublishActivity;
import com.norvidor.ui.activity.ShortVideoMainActivity;
import com.norvidor.ui.activity.ShortVideoSendActivity;
import com.norvidor.utils.UserUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/** The moments feed, publishing, detail, search, messages, report, video, items, profiles. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h4000dp")
public class MomentsTest {
	private static int phones = 0;

	/** A new phone number of this test class (1360006xxxx); the server lives as long as the test JVM. */
	private static String phone() { return "1360006" + String.format("%04d", ++phones); }

	/** Calls the server as another device would (POST form); returns the reply. */
	static JSONObject api(String oper, String token, String body) throws Exception {
		TestServer.get();
		HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("norvidor.server") + "/index.php").openConnection();
		c.setDoOutput(true);
		byte[] form = ("oper=" + oper + "&uuid=other&token=" + (token == null ? "" : token) + "&body=" + URLEncoder.encode(body, "UTF-8")).getBytes(StandardCharsets.UTF_8);
		c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		try (OutputStream out = c.getOutputStream()) { out.write(form); }
		try (InputStream in = c.getInputStream()) {
			ByteArrayOutputStream b = new ByteArrayOutputStream();
			in.transferTo(b);
			return JSON.parseObject(b.toString("UTF-8"));
		}
	}

	/** Registers a second user over HTTP: its token. */
	static String otherUser(String phone, String nickname) throws Exception {
		api("smscode", null, "{\"codekey\":\"reg\",\"cellphone\":\"" + phone + "\"}");
		api("verifysmscode", null, "{\"codekey\":\"reg\",\"cellphone\":\"" + phone + "\",\"checkcode\":\"" + TestServer.get().lastSmsCode(phone, "reg") + "\"}");
		String token = api("reg", null, "{\"cellphone\":\"" + phone + "\",\"passwd\":\"e10adc3949ba59abbe56e057f20f883e\"}").getJSONObject("data").getString("token");
		api("setuserinfo", token, "{\"type\":\"nickname\",\"value\":\"" + nickname + "\"}");
		return token;
	}

	/** Posts a text moment over HTTP: its prod_id. */
	static String post(String token, String memo) throws Exception {
		return api("addfeed", token, "{\"memo\":\"" + memo + "\",\"feedType\":\"0\"}").getJSONObject("data").getString("prod_id");
	}

	/** Registers through the app and opens the moments feed from the home page's Discovery tab. */
	static Activity feed(String phone) throws Exception {
		Activity home = AppDriver.register(phone, "secret6");
		AppDriver.click(home, R.id.home_tab_discovery);
		Activity feed = AppDriver.click(home, R.id.fragment_discovery_discover_layout, 3000);
		assertEquals(DiscoverMomentsActivity.class, feed.getClass());
		return feed;
	}

	/** The view showing exactly this text, or null. */
	static View withText(View v, String text) {
		if (v.getVisibility() != View.VISIBLE) return null;
		if (v instanceof TextView && text.equals(String.valueOf(((TextView) v).getText()).trim())) return v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = withText(((ViewGroup) v).getChildAt(i), text);
				if (f != null) return f;
			}
		return null;
	}

	/** Waits until the screen shows the text; the row (the ancestor holding the id) around it. */
	static View row(Activity screen, String text, int rowChild) throws Exception {
		View root = screen.getWindow().getDecorView();
		try { AppDriver.until(() -> withText(root, text) != null); } catch (AssertionError e) { throw new AssertionError(text + " not in " + AppDriver.texts(root)); }
		View v = withText(root, text);
		while (v.findViewById(rowChild) == null) v = (View) v.getParent();
		return v;
	}

	static boolean shows(Activity screen, String text) { return AppDriver.texts(screen.getWindow().getDecorView()).contains(text); }

	static void idle() { shadowOf(Looper.getMainLooper()).idle(); }

	static PopupWindow popup() { return shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow(); }

	static Dialog dialog() { return ShadowDialog.getLatestDialog(); }

	/** The views of a dialog's or popup's window: clicks the one showing the text. */
	static void tap(View root, String text) {
		View v = withText(root, text);
		if (v == null) throw new AssertionError("no \"" + text + "\" in " + AppDriver.texts(root));
		v.performClick();
		idle();
	}

	static JSONObject feedItem(String token, String pid) throws Exception {
		JSONObject r = api("getfeed", token, "{\"id\":\"" + pid + "\"}");
		return "1".equals(r.getString("code")) ? r.getJSONObject("data").getJSONArray("feed").getJSONObject(0) : null;
	}

	static String nick(Activity screen) { return TestServer.get().user(UserUtils.getUserId(screen)).getString("nickname"); }

	/** The feed shows others' posts; like, unlike, comment (empty refused), favourite, chat, delete own. */
	@Test
	public void feedActions() throws Exception {
		String bob = otherUser(phone(), "老周");
		String pid = post(bob, "青花缠枝莲纹瓶");
		Activity home = AppDriver.register(phone(), "secret6");
		String me = UserUtils.getToken(home), mine = post(me, "我的铜镜");
		AppDriver.click(home, R.id.home_tab_discovery);
		Activity feed = AppDriver.click(home, R.id.fragment_discovery_discover_layout, 3000);
		assertEquals(DiscoverMomentsActivity.class, feed.getClass());
		java.util.concurrent.Callable<View> row = () -> row(feed, "青花缠枝莲纹瓶", R.id.item_discover_moments_sns_layout);
		assertTrue(AppDriver.texts(row.call()).contains("老周"));
		// like: the server keeps it and the row names me among the likes
		row.call().findViewById(R.id.item_discover_moments_sns_layout).performClick();
		popup().getContentView().findViewById(R.id.pop_layout_1).performClick();
		AppDriver.until(() -> feedItem(bob, pid).getJSONArray("like").size() == 1);
		AppDriver.until(() -> String.valueOf(((TextView) row.call().findViewById(R.id.item_discover_moments_praise_ListView)).getText()).contains(nick(feed)));
		// unlike
		row.call().findViewById(R.id.item_discover_moments_sns_layout).performClick();
		popup().getContentView().findViewById(R.id.pop_layout_1).performClick();
		AppDriver.until(() -> feedItem(bob, pid).getJSONArray("like").isEmpty());
		// comment: empty input refused, then sent
		row.call().findViewById(R.id.item_discover_moments_sns_layout).performClick();
		popup().getContentView().findViewById(R.id.pop_layout_2).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
		AppDriver.click(feed, R.id.btn_send);
		assertEquals("输入不能为空", AppDriver.toast());
		AppDriver.type(feed, R.id.et_sendmessage, "包浆自然");
		AppDriver.click(feed, R.id.btn_send);
		AppDriver.until(() -> feedItem(bob, pid).getJSONArray("remark").size() == 1);
		assertEquals("包浆自然", feedItem(bob, pid).getJSONArray("remark").getJSONObject(0).getJSONObject("remark_memo").getString("memo"));
		AppDriver.until(() -> AppDriver.texts(row.call().findViewById(R.id.item_discover_moments_comment_list)).toString().contains("包浆自然"));
		// favourite: long press on the text, then the dialog
		row.call().findViewById(R.id.item_discover_moments_user_memo).performLongClick();
		dialog().findViewById(R.id.dialog_favorite_layout).performClick();
		AppDriver.until(() -> "收藏成功".equals(AppDriver.toast()));
		assertEquals(pid, api("favlist", me, "{}").getJSONObject("data").getJSONArray("fav").getJSONObject(0).getString("prod_id"));
		// chat with the author
		row.call().findViewById(R.id.item_discover_moments_sns_layout).performClick();
		popup().getContentView().findViewById(R.id.pop_layout_3).performClick();
		android.content.Intent chat = shadowOf(feed).getNextStartedActivity();
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals(2, chat.getIntExtra("entrance", 0));
		// delete my own post after the confirm
		View own = row(feed, "我的铜镜", R.id.item_discover_moments_detele);
		own.findViewById(R.id.item_discover_moments_detele).performClick();
		assertTrue(AppDriver.texts(dialog().getWindow().getDecorView()).contains("确认删除吗？"));
		tap(dialog().getWindow().getDecorView(), "删除");
		AppDriver.until(() -> feedItem(me, mine) == null && !shows(feed, "我的铜镜"));
	}

	/** The device's gallery: small JPEGs on external storage, listed by the media provider. */
	static void gallery(String... names) throws Exception {
		java.io.File dir = new java.io.File(android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_DCIM), "Camera");
		dir.mkdirs();
		android.database.MatrixCursor rows = new android.database.MatrixCursor(new String[]{"_data"});
		for (String name : names) {
			java.io.File f = new java.io.File(dir, name);
			java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(64, 48, java.awt.image.BufferedImage.TYPE_INT_RGB);
			img.setRGB(5, 5, name.hashCode() & 0xffffff);
			javax.imageio.ImageIO.write(img, "jpg", f);
			rows.addRow(new Object[]{f.getAbsolutePath()});
		}
		org.robolectric.shadows.ShadowContentResolver.registerProviderInternal("media", new android.content.ContentProvider() {
			@Override public boolean onCreate() { return true; }
			@Override public android.database.Cursor query(android.net.Uri u, String[] p, String s, String[] a, String o) { rows.moveToPosition(-1); return rows; }
			@Override public String getType(android.net.Uri u) { return "image/jpeg"; }
			@Override public android.net.Uri insert(android.net.Uri u, android.content.ContentValues v) { return null; }
			@Override public int delete(android.net.Uri u, String s, String[] a) { return 0; }
			@Override public int update(android.net.Uri u, android.content.ContentValues v, String s, String[] a) { return 0; }
		});
	}

	/** Publish a photo post from the feed's camera button: at most 9 pictures, pick two, write, publish, back on the feed. */
	@Test
	public void publishPhotos() throws Exception {
		String[] names = new String[10];
		for (int i = 0; i < names.length; i++) names[i] = "p" + i + ".jpg";
		gallery(names);
		Activity feed = feed(phone());
		AppDriver.click(feed, R.id.h_goCamera);
		dialog().findViewById(R.id.dialog_publish_img_layout).performClick();
		Activity pick = AppDriver.follow(feed, 2000);
		assertEquals(SelectPicturePublishActivity.class, pick.getClass());
		android.widget.GridView grid = pick.findViewById(R.id.gridview);
		AppDriver.until(() -> grid.getChildCount() == 10);
		for (int i = 0; i < 10; i++) grid.getChildAt(i).findViewById(R.id.layout_check).performClick();
		assertEquals("最多选择9张", AppDriver.toast());
		assertEquals("完成 9/9", String.valueOf(((TextView) pick.findViewById(R.id.btn_ok)).getText()));
		for (int i = 2; i < 9; i++) grid.getChildAt(i).findViewById(R.id.layout_check).performClick();
		assertEquals("完成 2/9", String.valueOf(((TextView) pick.findViewById(R.id.btn_ok)).getText()));
		Activity publish = AppDriver.click(pick, R.id.btn_ok, 3000);
		assertEquals(PublishInformationActivity.class, publish.getClass());
		AppDriver.type(publish, R.id.pulish_info_edit, "宋代青瓷碗\n求鉴定");
		Activity back = AppDriver.click(publish, R.id.publish_title_right_layout, 5000);
		assertEquals(DiscoverMomentsActivity.class, back.getClass());
		View row = row(back, "宋代青瓷碗\n求鉴定", R.id.item_discover_moments_sns_layout);
		assertNotNull(row);
		JSONObject p = api("getfeed", UserUtils.getToken(back), "{\"id\":\"0\"}").getJSONObject("data").getJSONArray("feed").getJSONObject(0);
		assertEquals(2, p.getJSONObject("proddetail").getJSONArray("pic").size());
	}

	static void touch(View v, int action) {
		android.view.MotionEvent e = android.view.MotionEvent.obtain(0, 0, action, 1, 1, 0);
		v.dispatchTouchEvent(e);
		e.recycle();
		idle();
	}

	/**
	 * Record a short video (the camera and microphone are Robolectric's; the test writes the bytes the
	 * recorder would), too short a press is refused, then the video is sent and shows on the feed. The recorder
	 * opens from the moments feed's publish dialog (发布视频).
	 */
	@Test
	public void shortVideo() throws Exception {
		Activity moments = feed(phone());
		AppDriver.click(moments, R.id.h_goCamera);
		org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.dialog_publish_video_layout).performClick();
		Activity rec = AppDriver.follow(moments, 3000);
		assertEquals(ShortVideoMainActivity.class, rec.getClass());
		View shoot = rec.findViewById(R.id.shoot_button);
		touch(shoot, android.view.MotionEvent.ACTION_DOWN);
		touch(shoot, android.view.MotionEvent.ACTION_UP);
		assertEquals("视频录制时间太短", AppDriver.toast());
		Thread.sleep(3100);
		touch(shoot, android.view.MotionEvent.ACTION_DOWN);
		com.norvidor.widget.MovieRecorderView view = rec.findViewById(R.id.movieRecorderView);
		java.nio.file.Files.write(view.getmRecordFile().toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p', 'm', 'p', '4', '2'});
		Thread.sleep(2300);
		touch(shoot, android.view.MotionEvent.ACTION_UP);
		Activity send = AppDriver.follow(rec, 2000);
		assertEquals(ShortVideoSendActivity.class, send.getClass());
		AppDriver.type(send, R.id.et_sendmessage, "紫砂壶开箱");
		send.findViewById(R.id.btn_send).performClick();
		assertTrue(!send.findViewById(R.id.btn_send).isEnabled());
		Activity feed = AppDriver.follow(send, 5000);
		assertEquals("小视频上传成功", AppDriver.toast());
		assertEquals(DiscoverMomentsActivity.class, feed.getClass());
		row(feed, "紫砂壶开箱", R.id.item_discover_moments_sns_layout);
		JSONObject p = api("getfeed", UserUtils.getToken(feed), "{\"id\":\"0\"}").getJSONObject("data").getJSONArray("feed").getJSONObject(0);
		assertEquals("3", p.getJSONObject("prodinfo").getString("memo_type"));
		assertTrue(p.getJSONObject("proddetail").getJSONObject("media").getJSONObject("D480P").getString("url").endsWith(".mp4"));
	}

	/** Submits the search field with the action key its keyboard shows (the field's IME action). */
	static void search(Activity screen, int field, String text) {
		AppDriver.type(screen, field, text);
		TextView f = screen.findViewById(field);
		f.onEditorAction(f.getImeOptions() & android.view.inputmethod.EditorInfo.IME_MASK_ACTION);
		idle();
	}

	/** Clicks the list row showing the text, as a tap on it does. */
	static void clickRow(Activity screen, android.widget.ListView list, String text) throws Exception {
		AppDriver.until(() -> withText(list, text) != null);
		View row = withText(list, text);
		while (row.getParent() != list) row = (View) row.getParent();
		int pos = list.getPositionForView(row);
		list.performItemClick(row, pos, list.getItemIdAtPosition(pos));
		idle();
	}

	/** Search moments from the feed: an empty keyword is refused, a keyword finds posts, one opens its detail. */
	@Test
	public void searchMoments() throws Exception {
		String bob = otherUser(phone(), "老孙");
		String pid = post(bob, "乾隆款粉彩盘");
		post(bob, "民国铜炉");
		Activity feed = feed(phone());
		Activity find = AppDriver.click(feed, R.id.h_goSerach, 2000);
		assertEquals(SerachDiscoverMomentsActivity.class, find.getClass());
		search(find, R.id.activity_prod_search_edit_view, " ");
		assertEquals("您还没输入要搜索的关键字", AppDriver.toast());
		search(find, R.id.activity_prod_search_edit_view, "没有这种东西");
		AppDriver.until(() -> shows(find, "没有搜索到相关信息"));
		search(find, R.id.activity_prod_search_edit_view, "粉彩");
		android.widget.ListView list = ((com.handmark.pulltorefresh.library.PullToRefreshListView) find.findViewById(R.id.activity_prod_search_listview)).getRefreshableView();
		AppDriver.until(() -> withText(list, "乾隆款粉彩盘") != null);
		assertTrue(!AppDriver.texts(list).contains("正在加载中...")); // no loading text under the rows just loaded
		clickRow(find, list, "乾隆款粉彩盘");
		assertTrue(!shows(find, "民国铜炉"));
		Activity detail = AppDriver.follow(find, 2000);
		assertEquals(DiscoverMomentsProductActivity.class, detail.getClass());
		assertEquals(pid, detail.getIntent().getStringExtra("peopleId"));
		AppDriver.until(() -> shows(detail, "乾隆款粉彩盘") && shows(detail, "老孙"));
	}

	/**
	 * A moment's detail page (opened from the search): like, comment, favourite; the like is broadcast
	 * back to the feed, which shows it on return.
	 */
	@Test
	public void momentDetail() throws Exception {
		String bob = otherUser(phone(), "老钱");
		String pid = post(bob, "明代黄花梨笔筒");
		Activity feed = feed(phone());
		java.util.concurrent.Callable<View> row = () -> row(feed, "明代黄花梨笔筒", R.id.item_discover_moments_sns_layout);
		row.call();
		// as on a phone, the feed pauses under the screens it opens
		android.app.Instrumentation phone = new android.app.Instrumentation();
		phone.callActivityOnPause(feed);
		Activity find = AppDriver.click(feed, R.id.h_goSerach, 2000);
		search(find, R.id.activity_prod_search_edit_view, "黄花梨笔筒");
		clickRow(find, ((com.handmark.pulltorefresh.library.PullToRefreshListView) find.findViewById(R.id.activity_prod_search_listview)).getRefreshableView(), "明代黄花梨笔筒");
		Activity detail = AppDriver.follow(find, 2000);
		AppDriver.until(() -> shows(detail, "明代黄花梨笔筒"));
		// like
		AppDriver.click(detail, R.id.item_discover_moments_pro_sns_layout);
		popup().getContentView().findViewById(R.id.pop_layout_1).performClick();
		AppDriver.until(() -> feedItem(bob, pid).getJSONArray("like").size() == 1);
		// comment: empty refused, then sent
		AppDriver.click(detail, R.id.item_discover_moments_pro_sns_layout);
		popup().getContentView().findViewById(R.id.pop_layout_2).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
		AppDriver.click(detail, R.id.btn_send);
		assertEquals("输入不能为空", AppDriver.toast());
		AppDriver.type(detail, R.id.et_sendmessage, "木纹漂亮");
		AppDriver.click(detail, R.id.btn_send);
		AppDriver.until(() -> feedItem(bob, pid).getJSONArray("remark").size() == 1 && shows(detail, "木纹漂亮"));
		// favourite from the long press on the text
		detail.findViewById(R.id.item_discover_moments_pro_user_memo).performLongClick();
		dialog().findViewById(R.id.dialog_favorite_layout).performClick();
		AppDriver.until(() -> "收藏成功".equals(AppDriver.toast()));
		// the feed got the like and the comment while it waited behind
		phone.callActivityOnResume(feed);
		String name = nick(feed);
		AppDriver.until(() -> String.valueOf(((TextView) row.call().findViewById(R.id.item_discover_moments_praise_ListView)).getText()).contains(name)
				&& AppDriver.texts(row.call().findViewById(R.id.item_discover_moments_comment_list)).toString().contains("木纹漂亮"));
		// another app that sends the detail's delete broadcast is not heard: the post stays
		android.content.pm.PackageInfo other = new android.content.pm.PackageInfo();
		other.packageName = "com.example.other";
		shadowOf(feed.getPackageManager()).installPackage(other);
		feed.createPackageContext(other.packageName, 0).sendBroadcast(new android.content.Intent("jb_details_delete_pro").putExtra("pro_id", pid));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(shows(feed, "明代黄花梨笔筒"));
	}

	/** A comment on a post over HTTP. */
	static void comment(String token, String pid, String memo) throws Exception {
		api("addremark", token, "{\"id\":\"" + pid + "\",\"remark_type\":\"2\",\"memo\":\"" + memo + "\",\"topid\":\"0\",\"parentid\":\"0\"}");
	}

	/** Others' comments on my posts: the feed's new-message banner opens the list, a row opens the post, a deleted post is named. */
	@Test
	public void postMessages() throws Exception {
		String bob = otherUser(phone(), "老李");
		Activity home = AppDriver.register(phone(), "secret6");
		String me = UserUtils.getToken(home), pid = post(me, "清代竹雕笔架"), gone = post(me, "旧报纸");
		comment(bob, pid, "刀工精细");
		comment(bob, gone, "这是什么");
		api("prodset", me, "{\"id\":\"" + gone + "\",\"status\":\"0\"}");
		AppDriver.click(home, R.id.home_tab_discovery);
		Activity feed = AppDriver.click(home, R.id.fragment_discovery_discover_layout, 3000);
		AppDriver.until(() -> shows(feed, "2条新消息"));
		feed.findViewById(R.id.view_discover_moment_new_message_layout).performClick();
		Activity list = AppDriver.follow(feed, 2000);
		assertEquals(DiscoverMomentsMessageListActivity.class, list.getClass());
		android.widget.ListView rows = ((com.handmark.pulltorefresh.library.PullToRefreshListView) list.findViewById(R.id.activity_message_listview)).getRefreshableView();
		clickRow(list, rows, "这是什么");
		assertEquals("此宝贝已被删除", AppDriver.toast());
		clickRow(list, rows, "刀工精细");
		assertTrue(shows(list, "老李"));
		Activity detail = AppDriver.follow(list, 2000);
		assertEquals(DiscoverMomentsProductActivity.class, detail.getClass());
		AppDriver.until(() -> shows(detail, "清代竹雕笔架") && shows(detail, "刀工精细"));
		// read: the banner count is gone
		assertEquals("0", api("getfeed", me, "{\"id\":\"0\"}").getJSONObject("data").getJSONObject("unread").getString("cnt"));
	}

	/** Picks the reason on the report screen and submits; the screen closes with the toast. */
	static void report(Activity opt, String reason) throws Exception {
		assertEquals(DiscoverMomentsReportOptActivity.class, opt.getClass());
		AppDriver.until(() -> opt.findViewById(R.id.btn_confirm) != null && shows(opt, reason));
		AppDriver.click(opt, R.id.btn_confirm);
		assertEquals("请选择一项举报原因", AppDriver.toast());
		View r = row(opt, reason, R.id.ll_check);
		r.findViewById(R.id.ll_check).performClick();
		AppDriver.click(opt, R.id.btn_confirm);
		AppDriver.until(() -> opt.isFinishing());
		assertEquals("投诉提交成功", AppDriver.toast());
	}

	/** Report a post from the feed (long press on its text, then 举报): no reason is refused, a reason is kept. */
	@Test
	public void reportPost() throws Exception {
		String bob = otherUser(phone(), "老赵");
		String pid = post(bob, "高价回收古币加微信");
		Activity feed = feed(phone());
		View row = row(feed, "高价回收古币加微信", R.id.item_discover_moments_user_memo);
		row.findViewById(R.id.item_discover_moments_user_memo).performLongClick();
		dialog().findViewById(R.id.dialog_report_layout).performClick();
		Activity opt = AppDriver.follow(feed, 2000);
		assertEquals("2", opt.getIntent().getStringExtra("obj_type"));
		report(opt, "广告骚扰");
		assertEquals(java.util.Arrays.asList("2"), TestServer.get().reports("2", pid));
	}

	/** A multipart call with one file part, as the app uploads: the reply. */
	static JSONObject upload(String oper, String token, String body, String type, byte[] file) throws Exception {
		TestServer.get();
		String b = "----moments6";
		HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("norvidor.server") + "/index.php").openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + b);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		String[][] fields = {{"oper", oper}, {"token", token}, {"body", body}};
		for (String[] f : fields) out.write(("--" + b + "\r\nContent-Disposition: form-data; name=\"" + f[0] + "\"\r\n\r\n" + f[1] + "\r\n").getBytes(StandardCharsets.UTF_8));
		out.write(("--" + b + "\r\nContent-Disposition: form-data; name=\"files[0]\"; filename=\"f." + type.substring(6) + "\"\r\nContent-Type: " + type + "\r\n\r\n").getBytes(StandardCharsets.UTF_8));
		out.write(file);
		out.write(("\r\n--" + b + "--\r\n").getBytes(StandardCharsets.UTF_8));
		try (OutputStream o = c.getOutputStream()) { o.write(out.toByteArray()); }
		try (InputStream in = c.getInputStream()) {
			ByteArrayOutputStream r = new ByteArrayOutputStream();
			in.transferTo(r);
			return JSON.parseObject(r.toString("UTF-8"));
		}
	}

	/** Posts a short video over HTTP (multipart, as ShortVideoSendActivity sends it): its prod_id. */
	static String postVideo(String token, String memo) throws Exception {
		return upload("addfeed", token, "{\"cateid\":\"0\",\"memotype\":\"3\",\"memo\":\"" + memo + "\"}", "video/mp4", new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'})
				.getJSONObject("data").getString("prod_id");
	}

	/** The URL a posted video plays from. */
	static String videoUrl(String token, String pid) throws Exception {
		return feedItem(token, pid).getJSONObject("proddetail").getJSONObject("media").getJSONObject("D480P").getString("url");
	}

	/** Lets Robolectric's media player read the video at this URL, as 3 s long. */
	static void readable(String url) {
		org.robolectric.shadows.ShadowMediaPlayer.addMediaInfo(org.robolectric.shadows.util.DataSource.toDataSource(com.norvidor.utils.AppConstants.VideoPrefix + url),
				new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(3000, 0));
	}

	/** Taps the cover of the video post with this text in the feed: the video screen. */
	static Activity openVideo(Activity feed, String memo) throws Exception {
		View row = row(feed, memo, R.id.item_discover_moments_multy_pic);
		((ViewGroup) row.findViewById(R.id.item_discover_moments_multy_pic)).getChildAt(0).performClick();
		return AppDriver.follow(feed, 2000);
	}

	/** Watch a moment's video from the feed: on mobile data the app asks first, then plays it to the end and closes. */
	@Test
	public void watchVideo() throws Exception {
		String bob = otherUser(phone(), "老吴");
		String pid = postVideo(bob, "鎏金佛像视频");
		Activity feed = feed(phone());
		readable(videoUrl(bob, pid));
		Activity video = openVideo(feed, "鎏金佛像视频");
		assertEquals(DiscoverMomentsVideoActivity.class, video.getClass());
		AppDriver.click(video, R.id.imageView1);
		assertTrue(AppDriver.texts(dialog().getWindow().getDecorView()).contains("您当前网络为流量模式"));
		tap(dialog().getWindow().getDecorView(), "观看");
		tv.danmaku.ijk.media.example.widget.media.IjkVideoView player = video.findViewById(R.id.video_view);
		AppDriver.until(player::isPlaying);
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(3500));
		assertTrue(video.isFinishing());
	}

	/** A video that fails to load shows the error image; a tap on it brings the preview back and the video plays. */
	@Test
	public void watchVideoAfterError() throws Exception {
		String bob = otherUser(phone(), "老钱");
		String pid = postVideo(bob, "青花瓷瓶视频");
		Activity video = openVideo(feed(phone()), "青花瓷瓶视频");
		View error = video.findViewById(R.id.image_view_error);
		AppDriver.until(() -> error.getVisibility() == View.VISIBLE);
		// the video can be read now: a tap on the error image loads it again
		readable(videoUrl(bob, pid));
		error.performClick();
		assertEquals(View.GONE, error.getVisibility());
		assertEquals(View.VISIBLE, video.findViewById(R.id.imageView1).getVisibility());
		AppDriver.click(video, R.id.imageView1);
		tap(dialog().getWindow().getDecorView(), "观看");
		tv.danmaku.ijk.media.example.widget.media.IjkVideoView player = video.findViewById(R.id.video_view);
		AppDriver.until(player::isPlaying);
	}

	/** Long-presses the row showing the text (its nearest long-clickable view). */
	static void longPress(Activity screen, String text) throws Exception {
		View root = screen.getWindow().getDecorView();
		AppDriver.until(() -> withText(root, text) != null);
		View v = withText(root, text);
		while (!v.isLongClickable()) v = (View) v.getParent();
		v.performLongClick();
		idle();
	}

	/**
	 * My item page from the feed's head: my items show, a long press deletes one after the confirm (the feed
	 * drops it too); on another user's page a long press deletes nothing and a tap opens the item.
	 */
	@Test
	public void itemPage() throws Exception {
		String bob = otherUser(phone(), "老郑");
		String his = post(bob, "鸡血石印章");
		Activity home = AppDriver.register(phone(), "secret6");
		String me = UserUtils.getToken(home), mine = post(me, "紫檀手串");
		post(me, "和田玉牌");
		AppDriver.click(home, R.id.home_tab_discovery);
		Activity feed = AppDriver.click(home, R.id.fragment_discovery_discover_layout, 3000);
		row(feed, "紫檀手串", R.id.item_discover_moments_sns_layout);
		new android.app.Instrumentation().callActivityOnPause(feed);
		Activity items = AppDriver.click(feed, R.id.people_appraisal_userhead_view, 2000);
		assertEquals(MyTreasuryNewActivity.class, items.getClass());
		AppDriver.until(() -> shows(items, "紫檀手串") && shows(items, "和田玉牌"));
		assertTrue(!shows(items, "鸡血石印章"));
		longPress(items, "紫檀手串");
		assertTrue(AppDriver.texts(dialog().getWindow().getDecorView()).contains("确认删除吗?"));
		tap(dialog().getWindow().getDecorView(), "删除");
		AppDriver.until(() -> !shows(items, "紫檀手串") && feedItem(me, mine) == null);
		assertTrue(shows(items, "和田玉牌"));
		// My own profile offers neither follow nor chat
		Activity self = AppDriver.click(items, R.id.activity_myTreasury_head, 2000);
		assertEquals(DiscoverMomentsDetailsActivity.class, self.getClass());
		AppDriver.until(() -> shows(self, nick(self)));
		assertEquals(View.GONE, self.findViewById(R.id.btn_attention).getVisibility());
		assertEquals(View.GONE, self.findViewById(R.id.btn_chat_message).getVisibility());
		new android.app.Instrumentation().callActivityOnResume(feed);
		assertTrue(!shows(feed, "紫檀手串"));
		// another user's page, from his name on the feed
		row(feed, "鸡血石印章", R.id.item_discover_moments_user_name).findViewById(R.id.item_discover_moments_user_name).performClick();
		Activity his_ = AppDriver.follow(feed, 2000);
		assertEquals(api("getuserinfo", bob, "{}").getJSONObject("data").getString("user_id"), his_.getIntent().getStringExtra("userid"));
		AppDriver.until(() -> shows(his_, "老郑"));
		Dialog before = dialog();
		longPress(his_, "鸡血石印章");
		assertTrue(dialog() == before);
		View row = withText(his_.getWindow().getDecorView(), "鸡血石印章");
		while (!row.isClickable()) row = (View) row.getParent();
		row.performClick();
		Activity detail = AppDriver.follow(his_, 2000);
		assertEquals(his, detail.getIntent().getStringExtra("peopleId"));
	}

	static String uid(String token) throws Exception { return api("getuserinfo", token, "{}").getJSONObject("data").getString("user_id"); }

	/**
	 * A user's profile (feed → his name → his items → his head): follow and unfollow, "don't see him"
	 * hides his posts from my feed, blacklist, and a report on him.
	 */
	@Test
	public void userProfile() throws Exception {
		String bobPhone = phone(), bob = otherUser(bobPhone, "老冯"), bobId = uid(bob);
		String pid = post(bob, "汉代五铢钱");
		Activity feed = feed(phone());
		String me = UserUtils.getToken(feed);
		row(feed, "汉代五铢钱", R.id.item_discover_moments_user_name).findViewById(R.id.item_discover_moments_user_name).performClick();
		Activity items = AppDriver.follow(feed, 2000);
		AppDriver.until(() -> items.findViewById(R.id.activity_myTreasury_head) != null);
		Activity profile = AppDriver.click(items, R.id.activity_myTreasury_head, 2000);
		assertEquals(DiscoverMomentsDetailsActivity.class, profile.getClass());
		String masked = "手机号:  " + bobPhone.substring(0, 3) + "****" + bobPhone.substring(7);
		AppDriver.until(() -> shows(profile, "老冯") && shows(profile, masked) && shows(profile, "这家伙很懒,什么也没有留下"));
		// follow, unfollow
		AppDriver.click(profile, R.id.btn_attention);
		AppDriver.until(() -> "关注成功".equals(AppDriver.toast()));
		assertEquals("1", api("getfriendsuserinfo", me, "{\"id\":\"" + bobId + "\"}").getJSONObject("data").getString("is_follow"));
		assertEquals("取消关注", String.valueOf(((TextView) profile.findViewById(R.id.btn_attention)).getText()));
		AppDriver.click(profile, R.id.btn_attention);
		AppDriver.until(() -> "已取消关注".equals(AppDriver.toast()));
		assertEquals("0", api("getfriendsuserinfo", me, "{\"id\":\"" + bobId + "\"}").getJSONObject("data").getString("is_follow"));
		// privacy menu: don't see him, then his post is gone from my feed
		AppDriver.click(profile, R.id.ll_more);
		AppDriver.until(() -> popup() != null && popup().isShowing());
		View menu = popup().getContentView();
		menu.findViewById(R.id.ll_net_see_he).performClick();
		AppDriver.until(() -> ((android.widget.CheckBox) menu.findViewById(R.id.cb_net_see_he)).isChecked());
		assertEquals("1", api("getfriendspriv", me, "{\"id\":\"" + bobId + "\"}").getJSONObject("data").getString("not_allow_me"));
		assertTrue(api("getfeed", me, "{\"id\":\"" + pid + "\"}").getString("code").equals("-1"));
		menu.findViewById(R.id.ll_blacklist).performClick();
		AppDriver.until(() -> "移出黑名单".equals(String.valueOf(((TextView) menu.findViewById(R.id.tv_blacklist)).getText())));
		assertEquals("1", api("getfriendspriv", me, "{\"id\":\"" + bobId + "\"}").getJSONObject("data").getString("blacklist"));
		// report him
		menu.findViewById(R.id.ll_complain).performClick();
		Activity opt = AppDriver.follow(profile, 2000);
		assertEquals("1", opt.getIntent().getStringExtra("obj_type"));
		report(opt, "虚假欺诈");
		assertEquals(java.util.Arrays.asList("3"), TestServer.get().reports("1", bobId));
	}

	/** Search users from the chat tab: an empty name is refused, a name finds the user, a row opens the profile. */
	@Test
	public void searchUsers() throws Exception {
		String bob = otherUser(phone(), "鉴宝老韩"), bobId = uid(bob);
		Activity home = AppDriver.register(phone(), "secret6");
		AppDriver.click(home, R.id.home_tab_chat);
		Activity find = AppDriver.click(home, R.id.fragment_list_search_layout, 2000);
		assertEquals(SearchUserActivity.class, find.getClass());
		search(find, R.id.activity_user_search_edit_view, "");
		assertEquals("您还没输入要搜索的关键字", AppDriver.toast());
		search(find, R.id.activity_user_search_edit_view, "老韩");
		android.widget.ListView list = ((com.handmark.pulltorefresh.library.PullToRefreshListView) find.findViewById(R.id.activity_user_search_listview)).getRefreshableView();
		clickRow(find, list, "鉴宝老韩");
		Activity profile = AppDriver.follow(find, 2000);
		assertEquals(DiscoverMomentsDetailsActivity.class, profile.getClass());
		assertEquals(bobId, profile.getIntent().getStringExtra("userId"));
		AppDriver.until(() -> shows(profile, "鉴宝老韩"));
	}

	/** Swipes the list to its last row and lets it settle. */
	static void swipeToLast(android.support.v7.widget.RecyclerView list) {
		list.smoothScrollToPosition(list.getAdapter().getItemCount() - 1);
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
	}

	/** The memo texts of the rows at these adapter positions. */
	static java.util.List<String> memos(android.support.v7.widget.RecyclerView list, int... positions) {
		java.util.List<String> out = new java.util.ArrayList<>();
		for (int p : positions) {
			list.scrollToPosition(p);
			idle();
			out.add(String.valueOf(((TextView) list.findViewHolderForAdapterPosition(p).itemView.findViewById(R.id.item_discover_moments_user_memo)).getText()));
		}
		return out;
	}

	/** Feed paging: the feed pages by start_id (10 a page); at the end it says so. */
	@Test
	@Config(qualifiers = "w400dp-h600dp")
	public void feedPaging() throws Exception {
		String bob = otherUser(phone(), "老陈");
		for (int i = 1; i <= 12; i++) post(bob, String.format("藏品第%02d号", i));
		Activity feed = feed(phone());
		android.support.v7.widget.RecyclerView list = ((com.example.recyclerviewtest.recycler.WanRecycleView) feed.findViewById(R.id.activity_discover_moments_recycle)).getRefreshableView();
		AppDriver.until(() -> shows(feed, "藏品第12号"));
		int first = list.getAdapter().getItemCount();
		swipeToLast(list);
		AppDriver.until(() -> list.getAdapter().getItemCount() > first);
		// rows 11 and 12 (after the headers) came with the second page: the two oldest posts
		int headers = ((com.example.recyclerviewtest.recycler.DRecyclerViewAdapter) list.getAdapter()).getHeaderCount();
		list.scrollToPosition(headers + 11);
		idle();
		assertTrue(shows(feed, "藏品第01号"));
		assertEquals(java.util.Arrays.asList("藏品第02号", "藏品第01号"), memos(list, headers + 10, headers + 11));
	}

	/**
	 * Feed verdicts: another user's appraised order, made public, shows its expert on the feed; viewing the verdict
	 * costs points (getorderverifyresult), then the voice verdict plays through utils.AudioPlayr.
	 */
	@Test
	public void feedVerdict() throws Exception {
		String bob = otherUser(phone(), "老林"), bobId = uid(bob);
		java.io.ByteArrayOutputStream jpg = new java.io.ByteArrayOutputStream();
		javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(32, 32, java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg", jpg);
		String order = upload("addorder", bob, "{\"ordertype\":\"1\",\"price\":\"10\",\"memo\":\"祖传官窑瓶\"}", "image/jpeg", jpg.toByteArray())
				.getJSONObject("data").getString("order_id");
		api("orderpay", bob, "{\"id\":\"" + order + "\",\"paymethod\":\"10\"}");
		assertTrue(TestServer.get().markPaid(TestServer.get().lastPayment(bobId)));
		assertTrue(TestServer.get().appraise(order, "1", "包浆老到", "50000", new byte[]{'I', 'D', '3', 4, 0, 0}, 3));
		api("orderprivacyset", bob, "{\"id\":\"" + order + "\",\"privacy\":\"1\"}");
		Activity feed = feed(phone());
		String me = UserUtils.getUserId(feed);
		java.util.concurrent.Callable<View> row = () -> row(feed, "祖传官窑瓶", R.id.item_discover_moments_expert_list);
		View look = row.call().findViewById(R.id.view_discover_moment_expert_result_bt);
		assertEquals("10积分偷偷看", String.valueOf(((TextView) look).getText()));
		look.performClick();
		AppDriver.until(() -> AppDriver.texts(row.call()).contains("50000") && AppDriver.texts(row.call()).contains("00:03"));
		assertEquals("消耗10积分", AppDriver.toast());
		assertEquals("90", TestServer.get().user(me).getString("points"));
		// the voice verdict: a file the player cannot read is reported, then it plays (Robolectric's media player
		// stands in for the device's and reads what it is given media info for)
		row.call().findViewById(R.id.view_discover_moment_expert_audio_ll_voice_layout).performClick();
		AppDriver.until(() -> "播放失败,请稍后再试".equals(AppDriver.toast()));
		org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(ds -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(3000, 0));
		java.lang.reflect.Field f = DiscoverMomentsActivity.class.getDeclaredField("playr");
		f.setAccessible(true);
		row.call().findViewById(R.id.view_discover_moment_expert_audio_ll_voice_layout).performClick();
		AppDriver.until(() -> ((com.norvidor.utils.AudioPlayr) f.get(feed)).isPlaying());
	}

	/** Feed error replies: a comment on a post its author deleted meanwhile shows the server's message; a lapsed token is renewed and the like still goes through. */
	@Test
	public void feedServerReplies() throws Exception {
		String bob = otherUser(phone(), "老黄");
		String kept = post(bob, "象牙白瓷杯"), gone = post(bob, "马上删除的帖子");
		Activity feed = feed(phone());
		View row = row(feed, "马上删除的帖子", R.id.item_discover_moments_sns_layout);
		api("prodset", bob, "{\"id\":\"" + gone + "\",\"status\":\"0\"}");
		row.findViewById(R.id.item_discover_moments_sns_layout).performClick();
		popup().getContentView().findViewById(R.id.pop_layout_2).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
		AppDriver.type(feed, R.id.et_sendmessage, "还在吗");
		AppDriver.click(feed, R.id.btn_send);
		AppDriver.until(() -> "该藏品不存在或已删除".equals(AppDriver.toast()));
		// the session lapses: the app signs in again silently and the like is kept
		String lapsed = UserUtils.getToken(feed);
		TestServer.get().expireTokens(UserUtils.getUserId(feed));
		View other = row(feed, "象牙白瓷杯", R.id.item_discover_moments_sns_layout);
		other.findViewById(R.id.item_discover_moments_sns_layout).performClick();
		popup().getContentView().findViewById(R.id.pop_layout_1).performClick();
		AppDriver.until(() -> feedItem(bob, kept).getJSONArray("like").size() == 1);
		assertTrue(!lapsed.equals(UserUtils.getToken(feed)));
	}

	/** The feed's "去鉴定" on my own post: the quick appraisal makes an order of the post (reorder) and opens its payment. */
	@Test
	public void orderFromPost() throws Exception {
		Activity home = AppDriver.register(phone(), "secret6");
		String me = UserUtils.getToken(home), pid = post(me, "待鉴定的铜佛");
		AppDriver.click(home, R.id.home_tab_discovery);
		Activity feed = AppDriver.click(home, R.id.fragment_discovery_discover_layout, 3000);
		View row = row(feed, "待鉴定的铜佛", R.id.item_discover_moments_go_order);
		row.findViewById(R.id.item_discover_moments_go_order).performClick();
		dialog().findViewById(R.id.dialog_speed_layout).performClick();
		android.content.Intent pay = AppDriver.nextStarted(5000);
		assertEquals(com.norvidor.ui.activity.OrderPaymentActivity.class.getName(), pay.getComponent().getClassName());
		JSONObject order = api("orderdetail", me, "{\"id\":\"" + pay.getStringExtra("orderId") + "\"}").getJSONObject("data");
		assertEquals(pid, order.getJSONObject("orderinfo").getString("prod_id"));
		assertEquals("1", order.getJSONObject("orderinfo").getString("order_status_id"));
	}
}
