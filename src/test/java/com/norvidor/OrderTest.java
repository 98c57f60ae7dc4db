package com.norvidor;

import static com.norvidor.AppDriver.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.norvidor.ui.activity.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Finding an expert, ordering an appraisal (camera, album, services), paying for it. */
@RunWith(RobolectricTestRunner.class)
public class OrderTest {
	/** The texts of each row of a list (through its adapter, as the list shows them), without headers and footers. */
	static List<String> rows(AdapterView<?> list) {
		android.widget.Adapter a = list.getAdapter();
		if (a instanceof android.widget.HeaderViewListAdapter) a = ((android.widget.HeaderViewListAdapter) a).getWrappedAdapter();
		List<String> out = new ArrayList<>();
		for (int i = 0; a != null && i < a.getCount(); i++) out.add(String.join("|", texts(a.getView(i, null, list))));
		return out;
	}

	/** Taps row i (not counting headers) of the list and follows the screens it opens. */
	static Activity tap(Activity screen, AdapterView<?> list, int i) throws Exception {
		if (list instanceof ListView) i += ((ListView) list).getHeaderViewsCount();
		list.performItemClick(list.getAdapter().getView(i, null, list), i, list.getAdapter().getItemId(i));
		return follow(screen, 3000);
	}

	static void untilRows(AdapterView<?> list) throws Exception {
		until(() -> rows(list).size() > 0);
	}

	static ListView list(Activity screen, int id) {
		return ((PullToRefreshListView) screen.findViewById(id)).getRefreshableView();
	}

	/** Clicks the button with this text in the dialog on top. */
	static void press(String text) {
		android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		android.view.View v = find(d.getWindow().getDecorView(), text);
		assertNotNull("no " + text, v);
		v.performClick();
		org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	static android.view.View find(android.view.View v, String text) {
		if (v instanceof android.widget.TextView && text.equals(((android.widget.TextView) v).getText().toString())) return v;
		if (v instanceof android.view.ViewGroup)
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
				android.view.View f = find(((android.view.ViewGroup) v).getChildAt(i), text);
				if (f != null) return f;
			}
		return null;
	}

	/** Opens the experts of one category from the home grid (the first cell, 瓷器, gives type 1). */
	static ListView experts(Activity home, int cell) throws Exception {
		Activity experts = click(home, cell, 3000);
		assertEquals(RecommendedExpertActivity.class, experts.getClass());
		ListView lv = list(experts, R.id.recommendedexpert_listview);
		untilRows(lv);
		return lv;
	}

	/** Pick a category, the experts of it and the sort by fee, search with the history kept in the local database. */
	@Test
	public void findAndSearchExperts() throws Exception {
		Activity home = register("13400040001", "secret1");
		Activity find = click(home, R.id.home_findexpert_item13, 3000);
		assertEquals(FindexpertActivity.class, find.getClass());
		Activity experts = click(find, R.id.findexpert_layout_id_2, 3000);
		assertEquals(RecommendedExpertActivity.class, experts.getClass());
		ListView lv = list(experts, R.id.recommendedexpert_listview);
		untilRows(lv);
		assertEquals(1, rows(lv).size());
		assertTrue(rows(lv).get(0), rows(lv).get(0).contains("李书华"));
		Activity search = click(find, R.id.find_expert_search_layout, 3000);
		assertEquals(SearchActivity.class, search.getClass());
		android.widget.TextView field = search.findViewById(R.id.search_ed_view);
		field.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEND);
		assertEquals("您还没输入要搜索的关键字", toast());
		field.setText("鉴定");
		field.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEND);
		Activity found = follow(search, 3000);
		ListView lv2 = list(found, R.id.recommendedexpert_listview);
		untilRows(lv2);
		assertEquals(3, rows(lv2).size());
		// Sort by the fee: the cheapest first
		click(found, R.id.recommendedexpert_sort);
		android.widget.PopupWindow sort = org.robolectric.Shadows.shadowOf(found.getApplication()).getLatestPopupWindow();
		sort.getContentView().findViewById(R.id.popupwindow_layout3).performClick();
		assertEquals("鉴宝费用", text(found, R.id.recommendedexpert_sort));
		until(() -> rows(lv2).size() == 3 && rows(lv2).get(0).contains("张玉成"));
		assertTrue(rows(lv2).get(2).contains("李书华"));
		Activity again = click(found, R.id.recommendedexpert_search_tv, 3000);
		ListView history = again.findViewById(R.id.search_listview);
		assertEquals("鉴定", rows(history).get(0));
	}

	/** Search with the keyboard's own action key (the search key the field asks for). */
	@Test
	public void searchExpertsWithKeyboardKey() throws Exception {
		Activity find = click(register("13400040008", "secret1"), R.id.home_findexpert_item13, 3000);
		Activity search = click(find, R.id.find_expert_search_layout, 3000);
		android.widget.TextView field = search.findViewById(R.id.search_ed_view);
		field.setText("鉴定");
		field.onEditorAction(field.getImeOptions() & android.view.inputmethod.EditorInfo.IME_MASK_ACTION);
		Activity found = follow(search, 3000);
		assertEquals(RecommendedExpertActivity.class, found.getClass());
		ListView lv = list(found, R.id.recommendedexpert_listview);
		untilRows(lv);
		assertEquals(3, rows(lv).size());
	}

	/** An expert's page: follow, the closed service, the offline expert (online switch); the full profile, the remarks. */
	@Test
	public void expertPage() throws Exception {
		Activity home = register("13400040002", "secret1");
		ListView lv = experts(home, R.id.home_findexpert_item02);
		Activity page = tap(screens.get(screens.size() - 1), lv, 0);
		assertEquals(ExpertDetailsActivity.class, page.getClass());
		until(() -> texts(page.getWindow().getDecorView()).contains("李书华"));
		assertFalse(texts(page.getWindow().getDecorView()).contains("暂无专家数据"));
		click(page, R.id.expert_details_follow_bt);
		until(() -> "已关注".equals(((android.widget.TextView) page.findViewById(R.id.expert_details_follow_bt)).getText().toString()));
		android.widget.GridView services = page.findViewById(R.id.expert_details_service);
		assertTrue(rows(services).get(2), rows(services).get(2).contains("专家上门"));
		tap(page, services, 2);
		assertEquals("专家已将该服务关闭", toast());
		Activity detailed = click(page, R.id.h_goExprtDetails2, 3000);
		assertEquals(ExpertDetailedActivity.class, detailed.getClass());
		until(() -> texts(detailed.getWindow().getDecorView()).contains("专注近现代书画鉴定。"));
		List<String> profile = texts(detailed.getWindow().getDecorView());
		assertTrue(profile.toString(), profile.contains("美术学院书画专业毕业。") && !profile.contains("暂无专家数据"));
		Activity remarks = click(page, R.id.expert_details_evaluation_more, 3000);
		assertEquals(ExpertAllRemarkActivity.class, remarks.getClass());
		until(() -> texts(remarks.getWindow().getDecorView()).contains("暂无更多的评论"));
		// the follow is kept by the server: the page opened again shows it
		Activity page2 = tap(screens.get(1), lv, 0);
		until(() -> texts(page2.getWindow().getDecorView()).contains("已关注"));
		// an expert who takes no orders shows only with the online switch off
		ListView lv3 = list(click(home, R.id.home_findexpert_item03, 3000), R.id.recommendedexpert_listview);
		Activity coins = screens.get(screens.size() - 1);
		until(() -> coins.findViewById(R.id.activity_recommended_expert_empty_layut).getVisibility() == android.view.View.VISIBLE);
		assertEquals(0, rows(lv3).size());
		click(coins, R.id.recommendedexpert_switch);
		untilRows(lv3);
		Activity offline = tap(coins, lv3, 0);
		until(() -> texts(offline.getWindow().getDecorView()).contains("赵钱"));
		tap(offline, (android.widget.GridView) offline.findViewById(R.id.expert_details_service), 0);
		assertEquals("专家暂时不在线不能接单", toast());
	}

	/** The expert's page shows his signature under his name. */
	@Test
	public void expertPageSignature() throws Exception {
		Activity home = register("13400040009", "secret1");
		ListView lv = experts(home, R.id.home_findexpert_item00);
		Activity page = tap(screens.get(screens.size() - 1), lv, 0);
		until(() -> texts(page.getWindow().getDecorView()).contains("王明远"));
		assertEquals("三十年瓷器鉴定经验", text(page, R.id.expert_details_signature));
	}

	/** The expert's page of the first expert in the first category (王明远, 瓷器) and one of his services. */
	static Activity service(Activity home, int index) throws Exception {
		ListView lv = experts(home, R.id.home_findexpert_item00);
		Activity page = tap(screens.get(screens.size() - 1), lv, 0);
		until(() -> texts(page.getWindow().getDecorView()).contains("王明远"));
		return tap(page, (android.widget.GridView) page.findViewById(R.id.expert_details_service), index);
	}

	static String text(Activity screen, int id) {
		return ((android.widget.TextView) screen.findViewById(id)).getText().toString();
	}

	/** Chooses a row of the payment methods and submits. */
	static Activity pay(Activity payment, int row) throws Exception {
		ListView methods = payment.findViewById(R.id.order_payment_listview_id);
		methods.setItemChecked(row, true);
		return click(payment, R.id.h_onSubmit, 3000);
	}

	/** The friend-carry order with its checks and its explanation; payment: wallet "余额不足", Alipay and WeChat answer unpaid; WeChat's result. */
	@Test
	public void friendCarry() throws Exception {
		Activity home = register("13400040003", "secret1");
		Activity carry = service(home, 1);
		assertEquals(FriendCarryActivity.class, carry.getClass());
		until(() -> "30.00".equals(text(carry, R.id.tv_count_monty)));
		type(carry, R.id.et_count, "");
		click(carry, R.id.btn_commint);
		assertEquals("请输入藏品件数,最少一件", toast());
		type(carry, R.id.et_count, "5");
		assertEquals("135.00", text(carry, R.id.tv_count_monty));
		type(carry, R.id.et_count, "12");
		assertEquals("288.00", text(carry, R.id.tv_count_monty)); // the top tier, 10 items and more: 80%
		click(carry, R.id.btn_commint);
		assertEquals("请填写描述信息", toast());
		Activity explain = click(carry, R.id.ll_details, 3000);
		assertEquals(ExplainActivity.class, explain.getClass());
		assertEquals("好友代鉴说明", text(explain, R.id.tv_title));
		type(carry, R.id.et_memo, "十二件瓷器请代为鉴定");
		Activity payment = click(carry, R.id.btn_commint, 3000);
		assertEquals(OrderPaymentActivity.class, payment.getClass());
		until(() -> "288.00".equals(text(payment, R.id.order_payment_money)));
		assertEquals("没有可用优惠券", text(payment, R.id.order_payment_money_ico_coupon));
		pay(payment, 0);
		assertEquals("余额不足", toast());
		pay(payment, 1);
		until(() -> "支付失败".equals(toast()));
		String uid = TestServer.get().userIdOf("13400040003");
		String trade = TestServer.get().lastPayment(uid);
		assertNotNull(trade);
		pay(payment, 2);
		until(payment::isFinishing);
		String wxTrade = TestServer.get().lastPayment(uid);
		assertNotEquals(trade, wxTrade);
		// WeChat answers the app's pay entry; a cancel leads to the unpaid orders, a payment (marked paid by the test) to those awaiting appraisal
		Activity unpaid = fromWeChat(payment, -2);
		assertEquals(MyAppraisalActivity.class, unpaid.getClass());
		assertEquals(0, unpaid.getIntent().getIntExtra("index", -1));
		assertTrue(TestServer.get().markPaid(wxTrade));
		Activity paid = fromWeChat(unpaid, 0);
		assertEquals(MyAppraisalActivity.class, paid.getClass());
		assertEquals(1, paid.getIntent().getIntExtra("index", -1));
		until(() -> texts(paid.getWindow().getDecorView()).contains("十二件瓷器请代为鉴定"));
	}

	/** WeChat delivers its pay response to the app's entry screen, as the WeChat app does through the SDK; the screen that follows. */
	static Activity fromWeChat(Activity screen, int errCode) throws Exception {
		com.tencent.mm.opensdk.modelpay.PayResp resp = new com.tencent.mm.opensdk.modelpay.PayResp();
		resp.errCode = errCode;
		android.os.Bundle bundle = new android.os.Bundle();
		resp.toBundle(bundle);
		bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
		com.tencent.mm.opensdk.channel.MMessageActV2.Args args = new com.tencent.mm.opensdk.channel.MMessageActV2.Args();
		args.targetPkgName = screen.getPackageName();
		args.targetClassName = screen.getPackageName() + ".wxapi.WXPayEntryActivity";
		args.token = "com.tencent.mm.openapi.token";
		args.content = "weixin://sendresp";
		args.bundle = bundle;
		assertTrue(com.tencent.mm.opensdk.channel.MMessageActV2.send(screen, args));
		return follow(screen, 3000);
	}

	/** Sends one operation to the server as the logged-in user (test setup the app's own screens here don't do). */
	static com.alibaba.fastjson.JSONObject api(Activity screen, String oper, String body) throws Exception {
		java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(com.norvidor.utils.AppConstants.register).openConnection();
		c.setDoOutput(true);
		String form = "oper=" + oper + "&token=" + com.norvidor.utils.UserUtils.getToken(screen) + "&body=" + java.net.URLEncoder.encode(body, "UTF-8");
		c.getOutputStream().write(form.getBytes("UTF-8"));
		com.alibaba.fastjson.JSONObject reply = com.alibaba.fastjson.JSON.parseObject(new java.util.Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next());
		assertEquals(reply.toString(), "1", reply.getString("code"));
		return reply.getJSONObject("data");
	}

	/** Delivers the result of a screen started for a result back to the screen that started it. */
	static void result(Activity from, Activity to) {
		org.robolectric.shadows.ShadowActivity child = org.robolectric.Shadows.shadowOf(from);
		org.robolectric.Shadows.shadowOf(to).receiveResult(from.getIntent(), child.getResultCode(), child.getResultIntent());
		org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	/** The home-visit order and its checks; a coupon; wallet payment with the pay password set on the way. */
	@Test
	public void homeVisitPaidFromWallet() throws Exception {
		String phone = "13400040004";
		Activity home = register(phone, "secret1");
		String uid = TestServer.get().userIdOf(phone);
		api(home, "recharge", "{\"money\":\"1000\",\"paymethod\":\"10\"}");
		assertTrue(TestServer.get().markPaid(TestServer.get().lastPayment(uid)));
		api(home, "addcouponbycode", "{\"coupon_code\":\"JB05\"}");
		Activity visit = service(home, 2);
		assertEquals(ExpertToDoorActivity.class, visit.getClass());
		type(visit, R.id.et_count, "");
		click(visit, R.id.btn_commint);
		assertEquals("请输入专家上门天数,最少一天", toast());
		type(visit, R.id.et_count, "3");
		assertEquals("2550.00", text(visit, R.id.tv_count_monty)); // 3 days and more: 85%
		type(visit, R.id.et_count, "1");
		click(visit, R.id.btn_commint);
		assertEquals("请填写描述信息", toast());
		type(visit, R.id.et_memo, "请专家上门看一批瓷器");
		Activity payment = click(visit, R.id.btn_commint, 3000);
		assertEquals(OrderPaymentActivity.class, payment.getClass());
		until(() -> "1000.00".equals(text(payment, R.id.order_payment_money)));
		assertEquals("5.0元优惠券", text(payment, R.id.order_payment_money_ico_coupon));
		assertEquals("995.00", text(payment, R.id.actual_money));
		Activity coupons = click(payment, R.id.order_payment_layout_coupon, 3000);
		assertEquals(CouponCanuseActivity.class, coupons.getClass());
		ListView cl = list(coupons, R.id.activity_coupon_listview);
		untilRows(cl);
		tap(coupons, cl, 0);
		assertTrue(coupons.isFinishing());
		result(coupons, payment);
		assertEquals("995.00", text(payment, R.id.actual_money));
		pay(payment, 0);
		press("确定");
		Activity pwd = follow(payment, 3000);
		assertEquals(PayPasswordActivity.class, pwd.getClass());
		click(pwd, R.id.activity_registere_submit);
		assertEquals("请输入6位数字密码", toast());
		type(pwd, R.id.cet_pay_password, "123456");
		type(pwd, R.id.cet_pay_password_again, "123457");
		assertEquals("两次密码输入不一致", toast());
		assertEquals("", text(pwd, R.id.cet_pay_password));
		type(pwd, R.id.cet_pay_password, "12345");
		type(pwd, R.id.cet_pay_password_again, "123456");
		type(pwd, R.id.short_message, "0000");
		click(pwd, R.id.activity_registere_submit);
		assertEquals("您两次输入的密码不一致", toast());
		type(pwd, R.id.cet_pay_password, "123456");
		click(pwd, R.id.activity_registere_sms_bt);
		until(() -> TestServer.get().lastSmsCode(phone, "paypwd") != null);
		click(pwd, R.id.activity_registere_submit);
		until(() -> "验证码错误".equals(toast())); // the server refuses the wrong code
		type(pwd, R.id.short_message, TestServer.get().lastSmsCode(phone, "paypwd"));
		click(pwd, R.id.activity_registere_submit);
		until(() -> pwd.isFinishing() && "设置成功".equals(toast()));
		result(pwd, payment);
		// the payment screen asks again for the order (now with the pay password set)
		android.app.Dialog reload = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		assertEquals("LoadingDialog", reload.getClass().getSimpleName());
		until(() -> !reload.isShowing());
		pay(payment, 0);
		android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		((android.widget.TextView) dialog.findViewById(R.id.dialog_pwd_edit)).setText("123456");
		press("确定");
		Activity appraisals = follow(payment, 3000);
		assertEquals("支付成功", toast());
		assertEquals(MyAppraisalActivity.class, appraisals.getClass());
		assertEquals("500", TestServer.get().user(uid).getString("money"));
	}

	/** The phone's camera: focuses at once and delivers a real JPEG for each shot. */
	@org.robolectric.annotation.Implements(android.hardware.Camera.class)
	public static class JpegCamera extends org.robolectric.shadows.ShadowCamera {
		@org.robolectric.annotation.RealObject android.hardware.Camera real;

		@org.robolectric.annotation.Implementation
		protected void autoFocus(android.hardware.Camera.AutoFocusCallback callback) {
			callback.onAutoFocus(true, real);
		}

		@org.robolectric.annotation.Implementation
		protected void takePicture(android.hardware.Camera.ShutterCallback shutter, android.hardware.Camera.PictureCallback raw, android.hardware.Camera.PictureCallback jpeg) {
			if (shutter != null) shutter.onShutter();
			jpeg.onPictureTaken(jpeg(0x8855aa), real);
		}
	}

	/** A small JPEG picture as a camera or the album holds it. */
	static byte[] jpeg(int rgb) {
		try {
			java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(64, 48, java.awt.image.BufferedImage.TYPE_INT_RGB);
			for (int x = 0; x < 64; x++) for (int y = 0; y < 48; y++) img.setRGB(x, y, rgb + x * y);
			java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
			javax.imageio.ImageIO.write(img, "jpg", out);
			return out.toByteArray();
		} catch (java.io.IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Focuses by touching the preview and takes a picture; waits until the camera screen has saved it. */
	static void shoot(Activity camera) throws Exception {
		android.view.ViewGroup preview = camera.findViewById(R.id.camera_preview);
		preview.getChildAt(0).dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 100, 100, 0));
		click(camera, R.id.h_onPhotograph);
	}

	/** Photograph the item for an online appraisal; the order form's checks and the upload (addorder), then payment; re-assign the appraised order (reorder). */
	@Test
	@org.robolectric.annotation.Config(shadows = JpegCamera.class)
	public void photographAndOrderOnline() throws Exception {
		Activity home = register("13400040005", "secret1");
		Activity camera = service(home, 0);
		assertEquals(CameraActivity.class, camera.getClass());
		Activity submit = shootFour(camera);
		assertEquals(SubmitOrdersActivity.class, submit.getClass());
		assertEquals("50.0", text(submit, R.id.submit_orders_money));
		// the cell after the four pictures adds one: it shows the add picture
		android.view.ViewGroup photos = submit.findViewById(R.id.submit_orders_gridview);
		until(() -> ((android.widget.ImageView) photos.getChildAt(4).findViewById(R.id.submit_orders_photo_img)).getDrawable() != null);
		click(submit, R.id.submit_orders_subbt);
		assertEquals("鉴定要求不能为空", toast());
		find(submit.findViewById(R.id.viewgroup), "市场估值，行情怎么样？").performClick();
		assertEquals("市场估值，行情怎么样？", text(submit, R.id.submit_orders_description));
		Activity payment = click(submit, R.id.submit_orders_subbt, 5000);
		assertEquals(OrderPaymentActivity.class, payment.getClass());
		until(() -> "50.00".equals(text(payment, R.id.order_payment_money)));
		// the server holds the four pictures of the item
		com.alibaba.fastjson.JSONObject order = api(payment, "orderdetail", "{\"id\":\"" + payment.getIntent().getStringExtra("orderId") + "\"}");
		assertEquals(4, order.getJSONObject("orderdetail").getJSONArray("pic").size());
		assertEquals("市场估值，行情怎么样？", order.getJSONObject("orderinfo").getString("memo"));
		// Re-assign: Alipay answers unpaid; the test marks it paid, the expert gives a doubtful verdict,
		// and from the completed orders the item goes to another expert (reorder) and to payment
		pay(payment, 1);
		until(() -> "支付失败".equals(toast()));
		String orderId = payment.getIntent().getStringExtra("orderId");
		assertTrue(TestServer.get().markPaid(TestServer.get().lastPayment(TestServer.get().userIdOf("13400040005"))));
		assertTrue(TestServer.get().appraise(orderId, "2", "需上手细看", "5000"));
		click(home, R.id.home_tab_person);
		Activity completed = click(home, R.id.fragment_person_my_completed, 3000);
		assertEquals(MyAppraisalActivity.class, completed.getClass());
		ListView done = list(completed, R.id.completed_listview);
		untilRows(done);
		android.widget.ListAdapter rows = ((android.widget.HeaderViewListAdapter) done.getAdapter()).getWrappedAdapter();
		rows.getView(0, null, done).findViewById(R.id.item_completed_next_bt).performClick();
		Activity experts = follow(completed, 3000);
		assertEquals(RecommendedExpertActivity.class, experts.getClass());
		ListView lv = list(experts, R.id.recommendedexpert_listview);
		untilRows(lv);
		Activity repay = tap(experts, lv, 0);
		assertEquals(OrderPaymentActivity.class, repay.getClass());
		assertNotEquals(orderId, repay.getIntent().getStringExtra("orderId"));
		until(() -> "50.00".equals(text(repay, R.id.order_payment_money)));
	}

	/** The phone's media store: the pictures of the album. */
	public static class MediaStore extends android.content.ContentProvider {
		static final List<String> pictures = new ArrayList<>();
		@Override public boolean onCreate() { return true; }
		@Override public android.database.Cursor query(android.net.Uri uri, String[] columns, String where, String[] args, String order) {
			android.database.MatrixCursor c = new android.database.MatrixCursor(new String[]{android.provider.MediaStore.Images.ImageColumns.DATA});
			for (String p : pictures) c.addRow(new Object[]{p});
			return c;
		}
		@Override public String getType(android.net.Uri uri) { return null; }
		@Override public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues values) { return null; }
		@Override public int delete(android.net.Uri uri, String where, String[] args) { return 0; }
		@Override public int update(android.net.Uri uri, android.content.ContentValues values, String where, String[] args) { return 0; }
	}

	/** The phone's album: n JPEG files in the media store. */
	static void album(Activity screen, int n) throws Exception {
		MediaStore.pictures.clear();
		java.io.File dir = new java.io.File(screen.getFilesDir(), "DCIM");
		dir.mkdirs();
		for (int i = 0; i < n; i++) {
			java.io.File f = new java.io.File(dir, "photo" + i + ".jpg");
			java.nio.file.Files.write(f.toPath(), jpeg(0x336699 * (i + 1)));
			MediaStore.pictures.add(f.getPath());
		}
		org.robolectric.Robolectric.setupContentProvider(MediaStore.class, "media");
	}

	/** Ticks picture i in the album grid. */
	static void pick(Activity album, int i) {
		android.widget.GridView grid = album.findViewById(R.id.gridview);
		grid.getAdapter().getView(i, null, grid).findViewById(R.id.layout_check).performClick();
	}

	/** Pick photos from the album; post an item for crowd appraisal (addquanminprod): the empty slot, a slot filled from the album, the moments feed. */
	@Test
	public void albumAndPostForCrowd() throws Exception {
		Activity home = register("13400040006", "secret1");
		Activity moments = click(home, R.id.fragment_home_inlet_1, 3000);
		click(moments, R.id.h_goCamera);
		org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.dialog_publish_ant_layout).performClick();
		Activity kinds = follow(moments, 3000);
		assertEquals(FindexpertActivity.class, kinds.getClass());
		List<String> title = texts(kinds.getWindow().getDecorView()); // FindexpertActivity in its category mode
		assertTrue(title.toString(), title.contains("宝贝分类") && !title.contains("找专家"));
		Activity camera = click(kinds, R.id.findexpert_layout_id_1, 3000);
		assertEquals(CameraActivity.class, camera.getClass());
		album(camera, 10);
		Activity album = click(camera, R.id.h_goSelectPrictrue, 3000);
		assertEquals(SelectPictureActivity.class, album.getClass());
		for (int i = 0; i < 10; i++) pick(album, i);
		assertEquals("最多选择9张", toast());
		for (int i = 3; i < 9; i++) pick(album, i);
		assertEquals("完成 3/9", text(album, R.id.btn_ok));
		click(album, R.id.btn_ok);
		until(album::isFinishing);
		Activity submit = follow(album, 3000);
		assertEquals(SubmitOrdersActivity.class, submit.getClass());
		type(submit, R.id.submit_orders_description, "一件青花瓷盘\n请大家看看");
		click(submit, R.id.submit_orders_subbt);
		assertEquals("局部细节不可以为空", toast());
		// the empty slot: the album again, one picture at most
		android.widget.GridView slots = submit.findViewById(R.id.submit_orders_gridview);
		tap(submit, slots, 3);
		press("相册");
		Activity one = follow(submit, 3000);
		pick(one, 9);
		click(one, R.id.btn_ok);
		until(one::isFinishing);
		result(one, submit);
		Activity feed = click(submit, R.id.submit_orders_subbt, 5000);
		assertEquals(DiscoverMomentsActivity.class, feed.getClass());
		until(() -> texts(feed.getWindow().getDecorView()).contains("一件青花瓷盘\n请大家看看"));
	}

	/** Takes the four pictures of an order on the camera screen; the order form that follows. */
	static Activity shootFour(Activity camera) throws Exception {
		// each picture is saved and compressed on a worker thread: a shot taken meanwhile is refused ("图片正在处理中")
		for (int shot = 1; shot <= 4; shot++) {
			String next = (shot + 1) + "/4";
			for (int i = 0; i < 100 && (shot < 4 ? !text(camera, R.id.camera_page_tv).equals(next) : follow(camera, 100) == camera); i++) {
				shoot(camera);
				Thread.sleep(50);
			}
		}
		return screens.get(screens.size() - 1);
	}

	/** The rapid appraisal from the home banner (its storage check), the rapid price (getfastprice) and the order. */
	@Test
	@org.robolectric.annotation.Config(shadows = JpegCamera.class)
	public void rapidAppraisal() throws Exception {
		Activity home = register("13400040007", "secret1");
		android.support.v4.view.ViewPager banner = home.findViewById(R.id.adv_pager);
		until(() -> banner.getAdapter() != null && banner.getAdapter().getCount() == 5);
		// the third banner: pages 1..3 show the three entries, page 0 and 4 repeat the ends
		((android.view.ViewGroup) banner.getAdapter().instantiateItem(banner, 3)).getChildAt(0).performClick();
		Activity rapid = follow(home, 3000);
		assertEquals(RapidIdentificationActivity.class, rapid.getClass());
		android.view.ViewGroup tiles = rapid.findViewById(R.id.flowlayout);
		tiles.getChildAt(0).performClick();
		assertEquals("您当前的手机内存不足50M,为了不影响您的正常使用,请您清理手机内存空间后再来体验", toast());
		org.robolectric.shadows.ShadowStatFs.registerStats(android.os.Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
		tiles.getChildAt(0).performClick();
		Activity camera = follow(rapid, 3000);
		assertEquals(CameraActivity.class, camera.getClass());
		Activity submit = shootFour(camera);
		assertEquals(SubmitOrdersActivity.class, submit.getClass());
		until(() -> "10.0".equals(text(submit, R.id.submit_orders_money)));
		type(submit, R.id.submit_orders_description, "请看看这件瓷瓶");
		Activity payment = click(submit, R.id.submit_orders_subbt, 5000);
		assertEquals(OrderPaymentActivity.class, payment.getClass());
		until(() -> "10.00".equals(text(payment, R.id.order_payment_money)));
	}

	/** Enters the pay password in the wallet's password dialog and confirms. */
	static void password(Activity payment, String pwd) throws Exception {
		pay(payment, 0);
		((android.widget.TextView) org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.dialog_pwd_edit)).setText(pwd);
		press("确定");
	}

	/** Pay to see another user's verdict in the feed: with too few points it is bought (getorderverifyresultpaymethod,
	 *  payorderverifyresult); Alipay answers unpaid; the wallet: "余额不足", after a recharge a wrong pay password, then the verdict shows. */
	@Test
	@org.robolectric.annotation.Config(qualifiers = "w400dp-h4000dp")
	public void payToSeeVerdict() throws Exception {
		String bob = MomentsTest.otherUser("13400049001", "老柴");
		String order = MomentsTest.upload("addorder", bob, "{\"ordertype\":\"1\",\"price\":\"10\",\"memo\":\"乾隆粉彩碗\"}", "image/jpeg", jpeg(0x884422))
				.getJSONObject("data").getString("order_id");
		MomentsTest.api("orderpay", bob, "{\"id\":\"" + order + "\",\"paymethod\":\"10\"}");
		assertTrue(TestServer.get().markPaid(TestServer.get().lastPayment(TestServer.get().userIdOf("13400049001"))));
		assertTrue(TestServer.get().appraise(order, "1", "釉色温润", "86000"));
		MomentsTest.api("orderprivacyset", bob, "{\"id\":\"" + order + "\",\"privacy\":\"1\"}");
		String phone = "13400049002";
		Activity feed = MomentsTest.feed(phone);
		String uid = TestServer.get().userIdOf(phone);
		api(feed, "smscode", "{\"codekey\":\"paypwd\"}");
		api(feed, "setpaypasswd", "{\"paypasswd\":\"" + com.norvidor.utils.MD5.makeMd5("123456") + "\",\"checkcode\":\"" + TestServer.get().lastSmsCode(phone, "paypwd") + "\"}");
		TestServer.get().points(uid, -95);
		java.util.concurrent.Callable<android.view.View> row = () -> MomentsTest.row(feed, "乾隆粉彩碗", R.id.item_discover_moments_expert_list);
		assertFalse(texts(row.call()).contains("86000"));
		row.call().findViewById(R.id.view_discover_moment_expert_result_bt).performClick();
		until(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null && find(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), "购买") != null);
		assertNotNull(find(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), "当前剩余积分:5")); // the user's points, not the cost
		press("购买");
		Activity payment = follow(feed, 3000);
		assertEquals(DiscoverMomentsPaymentActivity.class, payment.getClass());
		until(() -> "1.00".equals(text(payment, R.id.order_payment_money)));
		pay(payment, 1);
		until(() -> "支付失败".equals(toast()));
		password(payment, "123456");
		until(() -> "余额不足".equals(toast()));
		api(feed, "recharge", "{\"money\":\"5\",\"paymethod\":\"10\"}");
		assertTrue(TestServer.get().markPaid(TestServer.get().lastPayment(uid)));
		password(payment, "654321");
		until(() -> "支付密码错误".equals(toast()));
		password(payment, "123456");
		until(payment::isFinishing);
		assertEquals("支付成功", toast());
		result(payment, feed);
		assertEquals("购买成功", toast());
		until(() -> texts(row.call()).contains("86000"));
		assertEquals("400", TestServer.get().user(uid).getString("money"));
		assertEquals("5", TestServer.get().user(uid).getString("points"));
	}
}
