/*
 * Robolectric tests drive the Discovery screens from a newly registered user: the news list into
 * an article or a video with likes, comments, replies and sharing, the daily vote, and the ranking
 * with its past rounds. Helpers unwrap pull-to-refresh lists, find and tap views by the text they
 * show, and scroll lists until a row appears. After UI steps, the tests query the test server
 * through the app's own URL, so they check what the server stored and not only the screen. Waiting
 * is done with AppDriver's until, which polls a condition while the app's asynchronous work runs.
 */
package com.norvidor;

import static com.norvidor.AppDriver.click;
import static com.norvidor.AppDriver.texts;
import static com.norvidor.AppDriver.toast;
import static com.norvidor.AppDriver.type;
import static com.norvidor.AppDriver.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.norvidor.ui.activity.DiscoverMomentsProductActivity;
import com.norvidor.ui.activity.NewsListActivity;
import com.norvidor.ui.activity.NewsVideoActivity;
import com.norvidor.ui.activity.NewsWebActivity;
import com.norvidor.ui.activity.RangkingBeforeActivity;
import com.norvidor.ui.activity.VotingActivity;
import com.norvidor.utils.AppConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/** News list, article and video (likes, comments, share), voting and the ranking. */
@RunWith(RobolectricTestRunner.class)
public class NewsTest {
	/** Home → Discovery tab → the entry with this id. */
	static Activity discovery(String phone, int entry) throws Exception {
		Activity home = AppDriver.register(phone, "secret1");
		click(home, R.id.home_tab_discovery);
		// The three-argument click returns an Activity, which each caller takes as the entry
		// screen and checks for its class.
		return click(home, entry, 3000);
	}

	static ListView list(Activity screen, int id) {
		// The screens wrap their lists in PullToRefreshListView, and rows, headers and item clicks
		// belong to the inner ListView that getRefreshableView returns.
		return ((PullToRefreshListView) screen.findViewById(id)).getRefreshableView();
	}

	/** Taps the list row whose views show this text. */
	static void tapRow(ListView lv, String text) {
		// Only rows that are laid out are searched, so a row scrolled off screen is not found;
		// shows can bring it into view first.
		for (int i = 0; i < lv.getChildCount(); i++) {
			if (texts(lv.getChildAt(i)).contains(text)) {
				// The child index counts from the first visible row, so the adapter position is
				// that offset plus getFirstVisiblePosition. For example, child 2 with row 5 first
				// visible gives position 7.
				int pos = lv.getFirstVisiblePosition() + i;
				lv.performItemClick(lv.getChildAt(i), pos, lv.getItemIdAtPosition(pos));
				return;
			}
		}
		throw new AssertionError("no row " + text + " in " + texts(lv));
	}

	/** Scrolls the list to its end (as a person does) and tells whether a row shows the text. */
	static boolean shows(ListView lv, String text) {
		// Scrolls down by half the list's height, at least 1 pixel so a list with zero height
		// still moves, and stops early once the text shows. After at most 20 steps it gives up,
		// and it never scrolls back up.
		for (int i = 0; i < 20 && !texts(lv).contains(text); i++) lv.scrollListBy(Math.max(1, lv.getHeight() / 2));
		// Checked again after the loop, because the loop can end on its step limit.
		return texts(lv).contains(text);
	}

	/** The shown row that holds the text. */
	static View row(ListView lv, String text) {
		for (int i = 0; i < lv.getChildCount(); i++) if (texts(lv.getChildAt(i)).contains(text)) return lv.getChildAt(i);
		throw new AssertionError("no row " + text);
	}

	/** The first view of this type under root. */
	@SuppressWarnings("unchecked")
	static <T extends View> T find(View root, Class<T> type) {
		// Depth-first search that checks the root before its children, so the first match in
		// layout order wins; returns null when nothing matches.
		if (type.isInstance(root)) return (T) root;
		if (root instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				T t = find(((ViewGroup) root).getChildAt(i), type);
				if (t != null) return t;
			}
		return null;
	}

	/** The server's reply to an operation, asked as the app asks it (for checking the server's state). */
	static JSONObject api(String oper, String body) throws Exception {
		TestServer.get();
		// No token is added, so the operation is asked without a logged-in user; the body is
		// URL-encoded so JSON quotes and braces survive the query string.
		URL url = new URL(AppConstants.register + "oper=" + oper + "&body=" + URLEncoder.encode(body, "UTF-8"));
		try (InputStream in = url.openStream()) {
			return JSON.parseObject(new String(in.readAllBytes(), "UTF-8"));
		}
	}

	/** The shown dialog's window that holds this text. */
	static View dialogWith(String text) throws Exception {
		// Only the latest dialog is examined, so the wanted dialog must be the last one shown.
		until(() -> ShadowDialog.getLatestDialog() != null && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(text));
		return ShadowDialog.getLatestDialog().getWindow().getDecorView();
	}

	/** Taps the view that shows this text. */
	static void tapText(View root, String text) {
		// Needs an exact match of the whole text. After a match, the caller's loop goes on, so
		// every view with that text gets tapped.
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) { root.performClick(); return; }
		if (root instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) tapText(((ViewGroup) root).getChildAt(i), text);
		// Idling the main looper runs the work that the click posted before the test goes on.
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	/** Writes the text in the comment window the screen opened and sends it. */
	static void sendComment(String text) {
		// The comment window must be the last popup the app showed, which is why the tests tap the
		// input area just before sending.
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		((TextView) pop.getContentView().findViewById(R.id.et_content)).setText(text);
		pop.getContentView().findViewById(R.id.btn_content).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	@Test
	public void newsArticle() throws Exception {
		Activity news = discovery("13900090101", R.id.fragment_discovery_news_layout);
		assertEquals(NewsListActivity.class, news.getClass());
		ListView lv = list(news, R.id.money_detail_listview);
		until(() -> texts(lv).contains("古钱币收藏入门"));
		assertTrue(texts(lv).contains("专家讲解:和田玉的鉴别"));
		tapRow(lv, "古钱币收藏入门");
		Activity article = AppDriver.follow(news, 2000);
		assertEquals(NewsWebActivity.class, article.getClass());
		WebView web = find(article.getWindow().getDecorView(), WebView.class);
		assertEquals(AppConstants.WEB_URL + "2", shadowOf(web).getLastLoadedUrl());
		try (InputStream in = new URL(shadowOf(web).getLastLoadedUrl()).openStream()) {
			assertTrue(new String(in.readAllBytes(), "UTF-8").contains("古钱币收藏入门"));
		}
		// Robolectric's WebView runs no page, so the test calls the screen's chrome client with
		// progress 100 itself. The like bar is looked up only after this.
		shadowOf(web).getWebChromeClient().onProgressChanged(web, 100); // the page has loaded
		ListView comments = list(article, R.id.money_detail_listview);
		until(() -> article.findViewById(R.id.tv_like_cnt) != null);
		TextView likes = article.findViewById(R.id.tv_like_cnt);
		assertEquals("0", likes.getText().toString());

		// like the article
		click(article, R.id.ll_news_like);
		until(() -> "点赞成功".equals(toast()));
		until(() -> "1".equals(((TextView) article.findViewById(R.id.tv_like_cnt)).getText().toString()));
		// Reads the like count back from the server, so the assertion covers the stored value and
		// not just the label.
		assertEquals("1", api("getnewsdetail", "{\"id\":\"2\"}").getJSONObject("data").getString("like_cnt"));

		// comment: empty text refused, then sent
		click(article, R.id.rl_input_comment);
		// The empty text is refused at once with a toast, and the same popup stays usable for the
		// next send.
		sendComment("");
		assertEquals("请输入内容!", toast());
		sendComment("版别讲得很清楚");
		until(() -> "评论成功  +1积分".equals(toast()));
		until(() -> shows(comments, "版别讲得很清楚"));
		JSONObject detail = api("getnewsdetail", "{\"id\":\"2\"}").getJSONObject("data").getJSONObject("remark");
		assertEquals("1", detail.getString("remark_cnt"));

		// like the comment: the comment's count, not the article's
		row(comments, "版别讲得很清楚").findViewById(R.id.item_people_likes_layout).performClick();
		// Polls the server until the first remark's good_cnt becomes 1. The next line then checks
		// that the article's like_cnt is still 1.
		until(() -> "1".equals(api("getnewsdetail", "{\"id\":\"2\"}").getJSONObject("data").getJSONObject("remark").getJSONArray("remark").getJSONObject(0).getString("good_cnt")));
		assertEquals("1", api("getnewsdetail", "{\"id\":\"2\"}").getJSONObject("data").getString("like_cnt"));

		// reply to the comment
		row(comments, "版别讲得很清楚").findViewById(R.id.btn_reply).performClick();
		sendComment("");
		assertEquals("请输入内容!", toast());
		sendComment("同意");
		until(() -> "回复成功".equals(toast()));
		until(() -> shows(comments, "同意"));
		JSONObject thread = api("getnewsdetail", "{\"id\":\"2\"}").getJSONObject("data").getJSONObject("remark");
		assertEquals("1", thread.getString("remark_cnt")); // still one comment, the reply in its thread
		// The reply sits at index 1 of the flat remark array, after its parent comment at index 0,
		// and it is typed 3.
		JSONObject reply = thread.getJSONArray("remark").getJSONObject(1);
		assertEquals("3", reply.getString("remark_type"));
		// Taken from the detail fetched before the reply, when index 0 was the only comment.
		String top = detail.getJSONArray("remark").getJSONObject(0).getString("remark_id");
		assertEquals(top, reply.getString("parent_remark_id"));
		assertEquals(top, reply.getString("top_remark_id"));

		// share
		click(article, R.id.iv_send_comment);
		until(() -> toast().contains("分享成功啦"));
	}

	@Test
	public void newsVideo() throws Exception {
		String video = AppConstants.VideoPrefix + "/video/seed/news3.mp4";
		// Robolectric's media player decodes nothing: it plays what it is told of the source (the file's 2 s)
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video), new ShadowMediaPlayer.MediaInfo(2000, 0));
		// The play count is read before playback, so the later check compares against this value
		// plus one and not a fixed number.
		int plays = api("getnewsdetail", "{\"id\":\"3\"}").getJSONObject("data").getIntValue("play_cnt");
		try (InputStream in = new URL(video).openStream()) {
			// In an MP4 file, bytes 4 to 8 hold the first box's type.
			assertEquals("ftyp", new String(in.readAllBytes(), 4, 4, "US-ASCII")); // the server serves a real MP4
		}
		Activity news = discovery("13900090103", R.id.fragment_discovery_news_layout);
		ListView lv = list(news, R.id.money_detail_listview);
		until(() -> texts(lv).contains("专家讲解:和田玉的鉴别"));
		tapRow(lv, "专家讲解:和田玉的鉴别");
		Activity player = AppDriver.follow(news, 2000);
		assertEquals(NewsVideoActivity.class, player.getClass());
		ListView comments = list(player, R.id.money_detail_listview);
		until(() -> texts(comments).contains("专家讲解:和田玉的鉴别"));
		click(player, R.id.imageView1); // the cover
		// the phone is on mobile data: the app asks first
		tapText(dialogWith("是否以流量模式观看"), "观看");
		tv.danmaku.ijk.media.example.widget.media.IjkVideoView view = player.findViewById(R.id.video_view);
		// Playback starts only after the data warning is confirmed and the shadow media player has
		// the registered 2-second source.
		until(view::isPlaying);
		until(() -> api("getnewsdetail", "{\"id\":\"3\"}").getJSONObject("data").getIntValue("play_cnt") == plays + 1);

		click(player, R.id.rl_input_comment);
		sendComment("讲得很好");
		until(() -> "评论成功  +1积分".equals(toast()));
		until(() -> shows(comments, "讲得很好"));
		click(player, R.id.iv_send_comment);
		until(() -> "微信 分享成功啦".equals(toast()));
	}

	/**
	 * Moves both the main looper's clock and the wall clock forward by more than a second, so any
	 * elapsed-time check passes whichever clock the app reads.
	 */
	static void pause() throws InterruptedException {
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1100));
		Thread.sleep(1100);
	}

	/** The vote count the item's row shows ("35票" → 35). */
	static int votes(ListView lv, String name) {
		// Only a text that is wholly digits followed by the suffix counts, so the first such label
		// in the row gives the number.
		for (String t : texts(row(lv, name))) if (t.matches("\\d+票")) return Integer.parseInt(t.replace("票", ""));
		throw new AssertionError("no count for " + name);
	}

	@Test
	public void vote() throws Exception {
		Activity voting = discovery("13900090104", R.id.fragment_discovery_vot_layout);
		assertEquals(VotingActivity.class, voting.getClass());
		TextView left = voting.findViewById(R.id.fragment_vot_number_tv);
		until(() -> "您今天可用票数5张".equals(left.getText().toString()));
		ListView lv = list(voting, R.id.fragment_vot_listview);
		until(() -> shows(lv, "藏友乙"));
		int before = votes(lv, "藏友乙");
		for (int i = 1; i <= 5; i++) {
			pause(); // taps a second apart
			row(lv, "藏友乙").findViewById(R.id.item_vot_bt).performClick();
			// A fresh effectively-final copy of i for the lambda, which cannot capture the loop
			// variable.
			int n = i;
			// Waits for the count shown on the row to rise by exactly one per tap from the
			// starting value.
			until(() -> votes(lv, "藏友乙") == before + n);
		}
		assertEquals("今天票数已经用完，欢迎明天再来~", left.getText().toString());
		// no votes left: the tap is ignored
		pause();
		row(lv, "藏友乙").findViewById(R.id.item_vot_bt).performClick();
		AppDriver.nextStarted(500);
		assertEquals(before + 5, votes(lv, "藏友乙"));
		// opened again: the server kept the votes and the day's count
		Activity again = AppDriver.open(new android.content.Intent(voting, VotingActivity.class));
		TextView left2 = again.findViewById(R.id.fragment_vot_number_tv);
		ListView lv2 = list(again, R.id.fragment_vot_listview);
		until(() -> shows(lv2, "藏友乙") && votes(lv2, "藏友乙") == before + 5);
		assertEquals("今天票数已经用完，欢迎明天再来~", left2.getText().toString());
		// Because shows scrolls through the whole list, this negative check covers rows below the
		// first screen too.
		assertTrue(!shows(lv2, "藏友丁")); // an item of a past round
		// the item's picture opens its post
		row(lv2, "藏友乙").findViewById(R.id.item_vot_pro_thumb_layout).performClick();
		Activity post = AppDriver.follow(again, 2000);
		assertEquals(DiscoverMomentsProductActivity.class, post.getClass());
		until(() -> texts(post.getWindow().getDecorView()).contains("明代铜鎏金佛像"));
	}

	@Test
	public void rankingAndPastRound() throws Exception {
		Activity voting = discovery("13900090105", R.id.fragment_discovery_vot_layout);
		click(voting, R.id.activity_voting_rb_rangking);
		ListView lv = list(voting, R.id.rangking_listview);
		until(() -> texts(lv).contains("藏友甲"));
		List<String> now = texts(lv);
		// Checks the ranking order through the first index of each name in the list's texts.
		assertTrue(now.indexOf("藏友乙") < now.indexOf("藏友甲") && now.indexOf("藏友甲") < now.indexOf("藏友丙"));
		CrowdTest.tap(AppraisalTest.withText(lv, "藏友乙")); // a ranked item opens its post
		Activity post = AppDriver.follow(voting, 2000);
		assertEquals(DiscoverMomentsProductActivity.class, post.getClass());
		until(() -> texts(post.getWindow().getDecorView()).contains("明代铜鎏金佛像"));
		// The past-round rows come after the current ranking, so the list is scrolled until one
		// appears.
		until(() -> shows(lv, "第1期"));
		assertTrue(texts(row(lv, "第1期")).contains("藏友丁")); // the past round's winner
		tapRow(lv, "第1期");
		Activity past = AppDriver.follow(voting, 2000);
		assertEquals(RangkingBeforeActivity.class, past.getClass());
		List<String> shown = texts(past.getWindow().getDecorView());
		// The check that the index is at least 0 requires the winner to be present, since indexOf
		// returns -1 for a missing text, and that alone would pass the ordering test.
		assertTrue(shown.toString(), shown.indexOf("藏友丁") >= 0 && shown.indexOf("藏友丁") < shown.indexOf("藏友戊"));
		assertTrue(shown.contains("88票") && shown.contains("41票") && !shown.contains("藏友甲"));
		CrowdTest.tap(AppraisalTest.withText(past.getWindow().getDecorView(), "藏友丁"));
		Activity pastPost = AppDriver.follow(past, 2000);
		assertEquals(DiscoverMomentsProductActivity.class, pastPost.getClass());
		// The past winner's post opens with its own item, unlike the current-round post checked
		// earlier.
		until(() -> texts(pastPost.getWindow().getDecorView()).contains("和田玉籽料手把件"));
	}
}
