package com.norvidor;

import static com.norvidor.AppDriver.click;
import static com.norvidor.AppDriver.follow;
import static com.norvidor.AppDriver.texts;
import static com.norvidor.AppDriver.toast;
import static com.norvidor.AppDriver.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.norvidor.ui.activity.MyAppraisalActivity;
import com.norvidor.ui.activity.OrderDetailsActivity;
import com.norvidor.ui.activity.OrderPaymentActivity;
import com.norvidor.ui.activity.RecommendedExpertActivity;
import com.norvidor.utils.AppConstants;
import com.norvidor.utils.UserUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

/** My appraisal orders in four tabs, paying, cancelling, details, results, rating the expert. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class AppraisalTest {
	static final byte[] JPEG = jpeg();

	/** A small photo (a JPEG drawn here). */
	static byte[] jpeg() {
		try {
			java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(64, 64, java.awt.image.BufferedImage.TYPE_INT_RGB);
			img.getGraphics().fillOval(8, 8, 48, 48);
			java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
			javax.imageio.ImageIO.write(img, "jpg", out);
			return out.toByteArray();
		} catch (java.io.IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Calls the server as the app does (form or multipart with one photo); returns the reply's data. */
	static JSONObject call(Activity app, String oper, String body, boolean photo) throws Exception {
		JSONObject reply = reply(app, oper, body, photo);
		assertEquals(reply.getString("message"), "1", reply.getString("code"));
		return reply.getJSONObject("data");
	}

	static JSONObject reply(Activity app, String oper, String body, boolean photo) throws Exception {
		return reply(UserUtils.getToken(app), oper, body, photo);
	}

	static JSONObject reply(String token, String oper, String body, boolean photo) throws Exception {
		MultipartBody.Builder form = new MultipartBody.Builder().setType(MultipartBody.FORM)
				.addFormDataPart("oper", oper).addFormDataPart("body", body).addFormDataPart("token", token);
		if (photo) form.addFormDataPart("files[0]", "a.jpg", RequestBody.create(MediaType.parse("image/jpeg"), JPEG));
		okhttp3.Response r = new OkHttpClient().newCall(new okhttp3.Request.Builder().url(AppConstants.register).post(form.build()).build()).execute();
		return JSON.parseObject(r.body().string());
	}

	/** Another user, registered over HTTP (SMS code from the server): the token. */
	static String someone(String phone) throws Exception {
		TestServer.get();
		String p = "{\"cellphone\":\"" + phone + "\",\"codekey\":\"reg\"";
		reply("", "smscode", p + "}", false);
		reply("", "verifysmscode", p + ",\"checkcode\":\"" + TestServer.get().lastSmsCode(phone, "reg") + "\"}", false);
		return reply("", "reg", p + ",\"passwd\":\"e10adc3949ba59abbe56e057f20f883e\"}", false).getJSONObject("data").getString("token");
	}

	/** A rapid order (service 1) with one photo: its order_id. */
	static String order(Activity app, String memo) throws Exception {
		return order(app, memo, "1");
	}

	/** An order of service 1 (rapid) or 2 (online, expert 501) with one photo. */
	static String order(Activity app, String memo, String service) throws Exception {
		return call(app, "addorder", "{\"ordertype\":\"" + service + "\",\"expertid\":\"501\",\"cateid\":\"1\",\"memotype\":\"1\",\"memo\":\"" + memo + "\",\"price\":\"10\"}", true).getString("order_id");
	}

	/** An order paid (Alipay, marked paid by the test): waiting for the verdict. */
	static String paidOrder(Activity app, String memo, String service) throws Exception {
		String id = order(app, memo, service);
		call(app, "orderpay", "{\"id\":\"" + id + "\",\"paymethod\":\"10\",\"coupon_id\":\"0\"}", false);
		assertTrue(TestServer.get().markPaid(TestServer.get().lastPayment(UserUtils.getUserId(app))));
		return id;
	}

	/** The Me tab, then one of its order shortcuts: My appraisals on that tab. */
	static Activity myAppraisals(Activity home, int shortcut) throws Exception {
		click(home, R.id.home_tab_person);
		Activity screen = click(home, shortcut, 3000);
		assertEquals(MyAppraisalActivity.class, screen.getClass());
		return screen;
	}

	/** The list inside the pull-to-refresh view with this id. */
	static ListView rows(Activity screen, int listId) {
		return ((PullToRefreshListView) screen.findViewById(listId)).getRefreshableView();
	}

	/** The view of the list's item at this position (laid out on the tall screen). */
	static View row(ListView list, int position) {
		return list.getChildAt(position + list.getHeaderViewsCount() - list.getFirstVisiblePosition());
	}

	/** The memos of the orders the list holds. */
	static List<String> memos(ListView list) {
		List<String> out = new java.util.ArrayList<>();
		for (int i = 0; i < list.getCount(); i++)
			if (list.getItemAtPosition(i) instanceof com.norvidor.bean.orders.OrderBean.OrderListBean) out.add(((com.norvidor.bean.orders.OrderBean.OrderListBean) list.getItemAtPosition(i)).getMemo());
		return out;
	}

	/** The texts of the rows laid out, a line per row. */
	static String rowTexts(ListView list) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < list.getChildCount(); i++) sb.append(texts(list.getChildAt(i))).append('\n');
		return sb.toString();
	}

	/** Pulls the list down with a finger, as a person refreshes it. */
	static void pull(View v) {
		drag(v, 5, 600);
	}

	/** Drags a finger over the view from y0 to y1. */
	static void drag(View v, int y0, int y1) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y0, 0));
		for (int i = 1; i <= 8; i++) v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, 10, y0 + (y1 - y0) * i / 8, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 10, y1, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Hands the finished screen's result back to the screen that started it, as the system does. */
	static void returnResult(Activity parent, Activity child) {
		shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The last view that shows exactly this text under root, or null. */
	static View withText(View root, String text) {
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString().trim()) && root.getVisibility() == View.VISIBLE) return root;
		if (root instanceof ViewGroup)
			for (int i = ((ViewGroup) root).getChildCount() - 1; i >= 0; i--) {
				View v = withText(((ViewGroup) root).getChildAt(i), text);
				if (v != null) return v;
			}
		return null;
	}

	/** Taps the button with this text on the dialog shown last. */
	static void dialogButton(String text) {
		Dialog d = ShadowDialog.getLatestDialog();
		View b = withText(d.getWindow().getDecorView(), text);
		if (b == null) throw new AssertionError("no " + text + " in " + texts(d.getWindow().getDecorView()));
		b.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void unpaidTabPayCancelOpen() throws Exception {
		Activity home = AppDriver.register("13500050001", "secret5");
		String first = order(home, "青花瓷碗第一件");
		order(home, "铜镜第二件");
		Activity mine = myAppraisals(home, R.id.fragment_person_my_pendingpay);
		ListView list = rows(mine, R.id.pending_pay_listview);
		until(() -> list.getAdapter().getCount() >= 2 && list.getChildCount() >= 2);
		String shown = rowTexts(list);
		assertTrue(shown, shown.contains("铜镜第二件") && shown.contains("青花瓷碗第一件") && shown.contains("¥10.0"));
		// another order, then a pull refreshes the list
		String third = order(home, "玉佩第三件");
		pull(mine.findViewById(R.id.pending_pay_listview));
		until(() -> list.getAdapter().getCount() >= 3);
		// pay → the payment screen of that order
		row(list, 0).findViewById(R.id.item_pending_pay_bt).performClick();
		Activity pay = follow(mine, 3000);
		assertEquals(OrderPaymentActivity.class, pay.getClass());
		assertEquals("Rapid_type", pay.getIntent().getStringExtra("appraisalType"));
		// cancel the last row: the dialog's 删除 asks the server (orderdel)
		int before = list.getAdapter().getCount();
		row(list, 2).findViewById(R.id.item_pending_pay_del).performClick();
		dialogButton("删除");
		until(() -> list.getAdapter().getCount() == before - 1);
		assertEquals("订单不存在", reply(home, "orderdetail", "{\"id\":\"" + first + "\"}", false).getString("message"));
		// open a row → orderdetail → the details screen
		list.performItemClick(row(list, 0), list.getHeaderViewsCount(), 0);
		Activity details = follow(mine, 3000);
		assertEquals(OrderDetailsActivity.class, details.getClass());
		// An unpaid order's details pay through the payment screen
		click(details, R.id.activity_order_details_submit);
		Activity pay2 = follow(details, 3000);
		assertEquals(OrderPaymentActivity.class, pay2.getClass());
		assertEquals(third, pay2.getIntent().getStringExtra("orderId"));
	}

	@Test
	public void completedTabPublishRateResubmit() throws Exception {
		Activity home = AppDriver.register("13500050002", "secret5");
		String rapid = paidOrder(home, "汝窑洗", "1");
		String online = paidOrder(home, "宣德炉", "2");
		assertTrue(TestServer.get().appraise(rapid, "1", "汝窑真品", "200000"));
		assertTrue(TestServer.get().appraise(online, "0", "仿品", "0"));
		Activity mine = myAppraisals(home, R.id.fragment_person_my_completed);
		ListView list = rows(mine, R.id.completed_listview);
		until(() -> list.getAdapter().getCount() >= 2 && list.getChildCount() >= 2);
		assertTrue(texts(row(list, 0)).contains("假") && texts(row(list, 0)).contains("宣德炉"));
		assertTrue(texts(row(list, 1)).contains("真") && texts(row(list, 1)).contains("汝窑洗"));
		// make the rapid one public, then private again (orderprivacyset)
		row(list, 1).findViewById(R.id.item_completed_switch).performClick();
		until(() -> "宝贝已公开到藏友圈，进入精品库预审!".equals(toast()));
		row(list, 1).findViewById(R.id.item_completed_switch).performClick();
		until(() -> "宝贝已关闭，藏友圈不可见!".equals(toast()));
		// Rate its expert: no tag → message; a tag and 满意 → the remark is on the server, the button goes
		row(list, 1).findViewById(R.id.item_completed_comment_bt).performClick();
		Activity rate = follow(mine, 3000);
		click(rate, R.id.h_onSubmit);
		assertEquals("最少选择一条评论", toast());
		click(rate, R.id.user_comment_radio2);
		ViewGroup tags = rate.findViewById(R.id.user_comment_addflowlayout);
		tags.getChildAt(0).performClick();
		click(rate, R.id.h_onSubmit);
		until(rate::isFinishing);
		assertEquals("您已评价过该订单", reply(home, "addremark", "{\"id\":\"" + rapid + "\",\"score\":\"1\",\"memo\":\"x\"}", false).getString("message"));
		returnResult(mine, rate);
		assertEquals(View.GONE, row(list, 1).findViewById(R.id.item_completed_comment_bt).getVisibility());
		// re-submit the rapid one (reorder) → payment of the new order
		row(list, 1).findViewById(R.id.item_completed_next_bt).performClick();
		Activity pay = follow(mine, 3000);
		assertEquals(OrderPaymentActivity.class, pay.getClass());
		assertTrue(pay.getIntent().getBooleanExtra("IsReturn", false));
		assertFalse(rapid.equals(pay.getIntent().getStringExtra("orderId")));
		// the online one goes to another expert
		row(list, 0).findViewById(R.id.item_completed_next_bt).performClick();
		Activity experts = follow(mine, 3000);
		assertEquals(RecommendedExpertActivity.class, experts.getClass());
		assertEquals(online, experts.getIntent().getStringExtra("orderId"));
		// delete the online one
		int before = list.getAdapter().getCount();
		row(list, 0).findViewById(R.id.item_completed_del).performClick();
		dialogButton("删除");
		until(() -> list.getAdapter().getCount() == before - 1);
		assertFalse(rowTexts(list).contains("宣德炉"));
	}

	@Test
	public void resultPageFavouriteCommentShareRate() throws Exception {
		Activity home = AppDriver.register("13500050003", "secret5");
		String id = paidOrder(home, "康熙青花盘", "1");
		assertTrue(TestServer.get().appraise(id, "1", "康熙官窑真品", "300000"));
		Activity mine = myAppraisals(home, R.id.fragment_person_my_completed);
		ListView list = rows(mine, R.id.completed_listview);
		until(() -> list.getChildCount() >= 1 && texts(row(list, 0)).contains("康熙青花盘"));
		list.performItemClick(row(list, 0), list.getHeaderViewsCount(), 0);
		Activity result = follow(mine, 3000);
		until(() -> texts(result.getWindow().getDecorView()).contains("康熙官窑真品"));
		String shown = texts(result.getWindow().getDecorView()).toString();
		assertTrue(shown, shown.contains("康熙青花盘"));
		// favourite (addfav): this screen starts from the filled star, so the first tap takes it off, the second puts it on
		click(result, R.id.product_details_title_img2);
		until(() -> ShadowDialog.getLatestDialog() != null && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("取消收藏成功"));
		click(result, R.id.product_details_title_img2);
		until(() -> texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("收藏成功"));
		assertTrue(call(home, "favlist", "{\"type\":\"1\"}", false).toString().contains("康熙青花盘"));
		// comment: empty text → message, then a comment that shows in the list
		click(result, R.id.product_details_edit);
		android.widget.PopupWindow pop = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		pop.getContentView().findViewById(R.id.btn_content).performClick();
		assertEquals("请输入内容!", toast());
		((TextView) pop.getContentView().findViewById(R.id.et_content)).setText("釉色很漂亮");
		pop.getContentView().findViewById(R.id.btn_content).performClick();
		until(() -> "评论成功  +1积分".equals(toast()));
		assertTrue(texts(result.getWindow().getDecorView()).contains("釉色很漂亮"));
		// share: the share board's first platform answers
		click(result, R.id.h_onShare);
		until(() -> "微信 分享成功啦".equals(toast()));
		// rate the expert from here
		click(result, R.id.antiques_score_linearlayout);
		Activity rate = follow(result, 3000);
		assertEquals(com.norvidor.ui.activity.UserCommentActivity.class, rate.getClass());
		// the top level (checked first) thanks in a dialog; its button closes the screen
		((ViewGroup) rate.findViewById(R.id.user_comment_addflowlayout)).getChildAt(1).performClick();
		click(rate, R.id.h_onSubmit);
		until(() -> texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("提交评价成功！感谢您对该专家给予了好评"));
		dialogButton("确定");
		assertTrue(rate.isFinishing());
	}

	/** A completed order of another service (好友代鉴) asks for its details once, however quickly its row is tapped twice. */
	@Test
	public void completedFriendOrderOpensOnce() throws Exception {
		Activity home = AppDriver.register("13500050071", "secret5");
		String id = call(home, "addorder", "{\"ordertype\":\"3\",\"expertid\":\"501\",\"amount\":\"1\",\"memo\":\"好友的铜镜\"}", false).getString("order_id");
		call(home, "orderpay", "{\"id\":\"" + id + "\",\"paymethod\":\"10\",\"coupon_id\":\"0\"}", false);
		assertTrue(TestServer.get().markPaid(TestServer.get().lastPayment(UserUtils.getUserId(home))));
		assertTrue(TestServer.get().appraise(id, "1", "真品", "1000"));
		Activity mine = myAppraisals(home, R.id.fragment_person_my_completed);
		ListView list = rows(mine, R.id.completed_listview);
		until(() -> memos(list).contains("好友的铜镜") && list.getChildCount() >= 1);
		list.performItemClick(row(list, 0), list.getHeaderViewsCount(), 0);
		list.performItemClick(row(list, 0), list.getHeaderViewsCount(), 0);
		assertEquals(OrderDetailsActivity.class.getName(), AppDriver.nextStarted(3000).getComponent().getClassName());
		assertEquals(null, AppDriver.nextStarted(1000));
	}

	@Test
	public void waitingAndReturnedTabsDetails() throws Exception {
		Activity home = AppDriver.register("13500050004", "secret5");
		paidOrder(home, "待鉴定瓷瓶", "1");
		String rapid = paidOrder(home, "退回的铜钱", "1");
		String online = paidOrder(home, "退回的玉璧", "2");
		assertTrue(TestServer.get().giveBack(rapid) && TestServer.get().giveBack(online));
		// waiting tab: the order and its details (orderdetail)
		Activity mine = myAppraisals(home, R.id.fragment_person_my_pendingapp);
		ListView waiting = rows(mine, R.id.pending_appraisal_listview);
		until(() -> waiting.getChildCount() >= 1 && rowTexts(waiting).contains("待鉴定瓷瓶"));
		assertFalse(rowTexts(waiting).contains("退回的"));
		waiting.performItemClick(row(waiting, 0), waiting.getHeaderViewsCount(), 0);
		Activity details = follow(mine, 3000);
		assertEquals(OrderDetailsActivity.class, details.getClass());
		assertTrue(texts(details.getWindow().getDecorView()).contains("专家将尽快完成鉴定"));
		// the returned tab, by its tab button
		click(mine, R.id.my_appraisal_rb_4);
		ListView returned = rows(mine, R.id.return_appraisal_listview);
		until(() -> returned.getChildCount() >= 2 && rowTexts(returned).contains("退回的铜钱") && rowTexts(returned).contains("退回的玉璧"));
		// the online one → another expert; the rapid one → re-submitted (reorder) and paid for anew
		row(returned, 0).findViewById(R.id.item_return_next_bt).performClick();
		Activity experts = follow(mine, 3000);
		assertEquals(RecommendedExpertActivity.class, experts.getClass());
		assertEquals(1, experts.getIntent().getIntExtra("isPay", 0));
		row(returned, 1).findViewById(R.id.item_return_next_bt).performClick();
		Activity pay = follow(mine, 3000);
		assertEquals(OrderPaymentActivity.class, pay.getClass());
		assertTrue(pay.getIntent().getBooleanExtra("IsReturn", false));
		// the rapid one's details: its button re-submits too
		returned.performItemClick(row(returned, 1), returned.getHeaderViewsCount() + 1, 0);
		Activity returnedDetails = follow(mine, 3000);
		assertEquals(2, returnedDetails.getIntent().getIntExtra("orderType", 0));
		click(returnedDetails, R.id.activity_order_details_submit);
		Activity pay2 = follow(returnedDetails, 3000);
		assertEquals(OrderPaymentActivity.class, pay2.getClass());
		assertTrue(pay2.getIntent().getBooleanExtra("IsReturn", false));
		// the online one's details: its button re-assigns it to another expert
		returned.performItemClick(row(returned, 0), returned.getHeaderViewsCount(), 0);
		Activity onlineDetails = follow(mine, 3000);
		click(onlineDetails, R.id.activity_order_details_submit);
		Activity experts2 = follow(onlineDetails, 3000);
		assertEquals(RecommendedExpertActivity.class, experts2.getClass());
		assertEquals(online, experts2.getIntent().getStringExtra("orderId"));
		// delete the online one
		row(returned, 0).findViewById(R.id.item_return_del).performClick();
		dialogButton("删除");
		until(() -> !rowTexts(returned).contains("退回的玉璧"));
		assertEquals("订单不存在", reply(home, "orderdetail", "{\"id\":\"" + online + "\"}", false).getString("message"));
	}

	/** A tab first opened without network closes its loading dialog. */
	@Test
	public void waitingTabOpenedOfflineClosesItsDialog() throws Exception {
		Activity home = AppDriver.register("13500050072", "secret5");
		Activity mine = myAppraisals(home, R.id.fragment_person_my_pendingpay);
		until(() -> !ShadowDialog.getLatestDialog().isShowing());
		shadowOf((android.net.ConnectivityManager) home.getSystemService(android.content.Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		home.sendBroadcast(new android.content.Intent(android.net.ConnectivityManager.CONNECTIVITY_ACTION));
		click(mine, R.id.my_appraisal_rb_2);
		assertEquals("暂无可用网络", toast());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void unpaidTabPagesAndLapsedToken() throws Exception {
		Activity home = AppDriver.register("13500050005", "secret5");
		for (int i = 1; i <= 12; i++) order(home, "藏品" + i + "号");
		Activity mine = myAppraisals(home, R.id.fragment_person_my_pendingpay);
		ListView list = rows(mine, R.id.pending_pay_listview);
		until(() -> rowTexts(list).contains("藏品12号"));
		// a person scrolls to the end: the second page (orderlist page 2) comes after the first ten
		drag(mine.findViewById(R.id.pending_pay_listview), 900, 100);
		until(() -> memos(list).size() == 12 && memos(list).get(11).equals("藏品1号"));
		// the token lapses on the server: a pull logs in again (oper login) and the list comes back
		order(home, "藏品13号");
		TestServer.get().expireTokens(UserUtils.getUserId(home));
		drag(mine.findViewById(R.id.pending_pay_listview), 100, 1500);
		pull(mine.findViewById(R.id.pending_pay_listview));
		until(() -> memos(list).size() == 10 && memos(list).get(0).equals("藏品13号"));
		// paid meanwhile (on another phone): cancelling it is refused with the server's message and the row stays
		call(home, "orderpay", "{\"id\":\"" + ((com.norvidor.bean.orders.OrderBean.OrderListBean) list.getItemAtPosition(list.getHeaderViewsCount())).getOrder_id() + "\",\"paymethod\":\"10\"}", false);
		assertTrue(TestServer.get().markPaid(TestServer.get().lastPayment(UserUtils.getUserId(home))));
		row(list, 0).findViewById(R.id.item_pending_pay_del).performClick();
		dialogButton("删除");
		until(() -> "订单鉴定中,不能删除".equals(toast()));
		assertEquals("藏品13号", memos(list).get(0));
	}

	@Test
	public void withoutNetworkNothingIsAsked() throws Exception {
		Activity home = AppDriver.register("13500050006", "secret5");
		order(home, "断网前的订单");
		Activity mine = myAppraisals(home, R.id.fragment_person_my_pendingpay);
		ListView list = rows(mine, R.id.pending_pay_listview);
		until(() -> rowTexts(list).contains("断网前的订单"));
		// the phone loses its network
		shadowOf((android.net.ConnectivityManager) home.getSystemService(android.content.Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		home.sendBroadcast(new android.content.Intent(android.net.ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
		pull(mine.findViewById(R.id.pending_pay_listview));
		assertEquals("暂无可用网络", toast());
		list.performItemClick(row(list, 0), list.getHeaderViewsCount(), 0);
		click(home, R.id.fragment_person_my_completed);
		assertEquals("暂无可用网络", toast());
		assertEquals(null, AppDriver.nextStarted(500));
		assertTrue(rowTexts(list).contains("断网前的订单"));
	}
}
