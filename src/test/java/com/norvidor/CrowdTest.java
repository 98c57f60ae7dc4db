package com.norvidor;

import static com.norvidor.AppDriver.click;
import static com.norvidor.AppDriver.follow;
import static com.norvidor.AppDriver.texts;
import static com.norvidor.AppDriver.toast;
import static com.norvidor.AppDriver.type;
import static com.norvidor.AppDriver.until;
import static com.norvidor.AppraisalTest.reply;
import static com.norvidor.AppraisalTest.returnResult;
import static com.norvidor.AppraisalTest.someone;
import static com.norvidor.OrderTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.norvidor.ui.activity.AllPeopleAppraisalRemarkActivity;
import com.norvidor.ui.activity.CommentActivity;
import com.norvidor.ui.activity.EvaluateListActivity;
import com.norvidor.ui.activity.ObjectCommentActivity;
import com.norvidor.ui.activity.ObjectDetailsActivity;
import com.norvidor.ui.activity.PeopleAppraisalActivity;
import com.norvidor.ui.activity.ProductDetailsActivity;
import com.norvidor.ui.activity.SquareAntiqueActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The crowd-appraisal feed, an item's page and verdicts, the show field, a product's page and its remarks. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class CrowdTest {
	/** Another user posts an item for crowd appraisal (addquanminprod): its prod_id. */
	static String post(String phone, String memo) throws Exception {
		return reply(someone(phone), "addquanminprod", "{\"cateid\":\"1\",\"memotype\":\"1\",\"memo\":\"" + memo + "\"}", true).getJSONObject("data").getString("prod_id");
	}

	/** Taps the tile or row that holds this view, as a person taps it. */
	static void tap(View v) {
		while (!v.hasOnClickListeners()) v = (View) v.getParent();
		v.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	static boolean shows(Activity screen, String text) {
		return texts(screen.getWindow().getDecorView()).contains(text);
	}

	static boolean dialogShows(String text) {
		return ShadowDialog.getLatestDialog() != null && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(text);
	}

	@Test
	public void crowdFeedItemVerdictRemarks() throws Exception {
		String pid = post("13500050101", "宋代建盏");
		reply(someone("13500050107"), "addremark", "{\"id\":\"" + pid + "\",\"type\":\"3\",\"score\":\"1\",\"star\":\"4\",\"valuation\":\"12000\",\"memo\":\"真品\"}", false);
		Activity home = AppDriver.register("13500050102", "secret5");
		// The feed (getbaozhilinprod). Only the older HomeFragment, which no screen hosts, starts it;
		// the current home has no place for it, so the test opens it as that fragment does; the tile counts
		// the crowd's verdict (真, four stars).
		home.startActivity(new Intent(home, PeopleAppraisalActivity.class));
		Activity feed = follow(home, 3000);
		until(() -> feed.findViewById(R.id.cell_stgv_username) != null);
		assertEquals("1", text(feed, R.id.cell_stgv_genuine));
		assertEquals("8.0分", text(feed, R.id.cell_score_text));
		// The newest item's page (proddetail)
		tap(feed.findViewById(R.id.cell_stgv_username));
		Activity item = follow(feed, 3000);
		assertEquals(ObjectDetailsActivity.class, item.getClass());
		until(() -> shows(item, "宋代建盏"));
		click(item, R.id.product_details_title_img2);
		until(() -> dialogShows("收藏成功"));
		click(item, R.id.h_onShareWX);
		until(() -> toast() != null && toast().endsWith("分享成功啦"));
		// A crowd verdict: blank text sends nothing; 一般, three stars, a valuation and a text
		click(item, R.id.product_details_edit);
		Activity verdict = follow(item, 3000);
		assertEquals(ObjectCommentActivity.class, verdict.getClass());
		click(verdict, R.id.comment_radioButton3);
		((ViewGroup) verdict.findViewById(R.id.ll_star)).getChildAt(2).performClick();
		type(verdict, R.id.estimate_value, "8000");
		type(verdict, R.id.comment_edit, "   ");
		click(verdict, R.id.comment_right_layout);
		assertFalse(verdict.isFinishing());
		type(verdict, R.id.comment_edit, "像是宋代的");
		click(verdict, R.id.comment_right_layout);
		until(verdict::isFinishing);
		returnResult(item, verdict);
		until(() -> shows(item, "像是宋代的"));
		// the page counts both verdicts: 真 1, 存疑 1, the mean valuation and stars ((4 + 3) / 2 of 5 = 7.0 of 10)
		until(() -> "1".equals(text(item, R.id.tv_doubt)));
		assertEquals("1", text(item, R.id.tv_true));
		assertEquals("0", text(item, R.id.tv_false));
		assertEquals("10000", text(item, R.id.tv_estimate_value));
		assertEquals("7.0", text(item, R.id.tv_star_num));
		click(item, R.id.product_details_edit);
		assertEquals("您已经参与过评论,不能再评论!", toast());
		// All remarks of the item
		click(item, R.id.product_details_user_comment_more);
		Activity remarks = follow(item, 3000);
		assertEquals(AllPeopleAppraisalRemarkActivity.class, remarks.getClass());
		until(() -> shows(remarks, "像是宋代的"));
		// a reply to the remark (addremark remark_type 3): empty text → message
		remarks.findViewById(R.id.btn_reply).performClick();
		android.widget.PopupWindow pop = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		pop.getContentView().findViewById(R.id.btn_content).performClick();
		assertEquals("请输入内容!", toast());
		((android.widget.TextView) pop.getContentView().findViewById(R.id.et_content)).setText("同意楼上");
		pop.getContentView().findViewById(R.id.btn_content).performClick();
		until(() -> "回复成功".equals(toast()) && shows(remarks, "同意楼上"));
		// the product page lists the reply in the remark's thread, under it
		com.alibaba.fastjson.JSONArray listed = reply(item, "proddetail", "{\"id\":\"" + pid + "\"}", false).getJSONObject("data").getJSONArray("remark");
		assertEquals("像是宋代的|同意楼上|真品", String.join("|", listed.stream().map(m -> ((com.alibaba.fastjson.JSONObject) m).getJSONObject("remark_memo").getString("memo")).toArray(String[]::new)));
		assertEquals(listed.getJSONObject(0).getString("remark_id"), listed.getJSONObject(1).getString("top_remark_id"));
		// the favourite shows in the Me tab's 我的收藏 (favlist)
		click(home, R.id.home_tab_person);
		Activity favourites = click(home, R.id.fragment_person_collection, 3000);
		until(() -> shows(favourites, "宋代建盏"));
	}

	@Test
	public void showFieldProductCommentRemarks() throws Exception {
		post("13500050103", "清代鼻烟壶");
		Activity home = AppDriver.register("13500050104", "secret5");
		// The show field from the Me tab (getshowprod)
		click(home, R.id.home_tab_person);
		Activity field = click(home, R.id.fragment_person_square_antique, 3000);
		assertEquals(SquareAntiqueActivity.class, field.getClass());
		until(() -> field.findViewById(R.id.item_square_antique_layout) != null);
		// The newest item's page (proddetail)
		field.findViewById(R.id.item_square_antique_layout).performClick();
		Activity product = follow(field, 3000);
		assertEquals(ProductDetailsActivity.class, product.getClass());
		assertTrue(shows(product, "清代鼻烟壶"));
		click(product, R.id.product_details_title_img2);
		until(() -> dialogShows("收藏成功"));
		click(product, R.id.h_onShareQQ);
		until(() -> toast() != null && toast().endsWith("分享成功啦"));
		// Comment on it
		click(product, R.id.product_details_edit);
		Activity comment = follow(product, 3000);
		assertEquals(CommentActivity.class, comment.getClass());
		type(comment, R.id.comment_edit, "包浆自然");
		click(comment, R.id.comment_right_layout);
		until(comment::isFinishing);
		assertEquals("评论成功!", toast());
		returnResult(product, comment);
		until(() -> shows(product, "包浆自然"));
		// All its remarks
		click(product, R.id.product_details_user_comment_more);
		Activity remarks = follow(product, 3000);
		assertEquals(EvaluateListActivity.class, remarks.getClass());
		until(() -> shows(remarks, "包浆自然"));
	}

	/** Leaving the show field while its first page loads closes its loading dialog. */
	@Test
	public void showFieldLeftWhileLoading() throws Exception {
		TestServer.get();
		org.robolectric.android.controller.ActivityController<SquareAntiqueActivity> field = org.robolectric.Robolectric.buildActivity(SquareAntiqueActivity.class).create();
		assertTrue(org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
		field.destroy();
		assertFalse(org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	@Config(qualifiers = "w360dp-h640dp")
	public void crowdFeedPages() throws Exception {
		String token = someone("13500050105");
		for (int i = 1; i <= 11; i++) reply(token, "addquanminprod", "{\"cateid\":\"2\",\"memotype\":\"1\",\"memo\":\"青铜器" + i + "\"}", true);
		Activity home = AppDriver.register("13500050106", "secret5");
		home.startActivity(new Intent(home, PeopleAppraisalActivity.class));
		Activity feed = follow(home, 3000);
		ViewGroup grid = feed.findViewById(R.id.ptrstgv);
		until(() -> tiles(grid) == 10);
		// a person scrolls to the end: the next page (page 2) adds the rest
		until(() -> {
			AppraisalTest.drag(grid, 500, 50);
			return tiles(grid) > 10;
		});
	}

	static int tiles(View v) {
		int n = v.getId() == R.id.cell_stgv_username ? 1 : 0;
		if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) n += tiles(((ViewGroup) v).getChildAt(i));
		return n;
	}
}
