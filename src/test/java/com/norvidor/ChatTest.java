/*
 * Robolectric tests that drive the app's chat and notice screens through the AppDriver helpers
 * (register, click, type, follow, until) against TestServer, which is also queried for user ids
 * and SMS codes. Each test registers or logs in, reaches a screen by taps, then checks both the
 * views and the local chat cache read through ChatUtils. Two users share one device by logging out
 * and relaunching (relaunch), then registering (registerFrom) or logging in (login) as the other
 * account. The helpers sent and status read results back out of the cache rows and the notice
 * list.
 */
package com.norvidor;

import static com.norvidor.AppDriver.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.norvidor.bean.chat.ChatMessageCacheBean;
import com.norvidor.db.dao.ChatUtils;
import com.norvidor.bean.mqtt.MessageListBean;
import com.norvidor.ui.activity.AntiquesDetailsNewsActivity;
import com.norvidor.ui.activity.ChatActivity;
import com.norvidor.ui.activity.ChatBlackListActivity;
import com.norvidor.ui.activity.MessageActivity;
import com.norvidor.ui.activity.DiscoverMomentsDetailsActivity;
import com.norvidor.ui.activity.HomeActivity;
import com.norvidor.utils.UserUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** Conversation list, chat with a user. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {
	/**
	 * Every account here uses this password, whether created by AppDriver.register or
	 * registerFrom, so a later login after relaunch succeeds with it.
	 */
	private static final String PW = "secret7";

	/** The login screen after logging the current user out and launching the app again. */
	private static Activity relaunch(Activity screen) throws Exception {
		UserUtils.outLogin(screen);
		// Per the doc comment, the screen reached from the launcher intent after the logout is the
		// login screen, which login and registerFrom expect.
		return follow(open(launcherIntent()), 3000);
	}

	private static Activity login(Activity login, String phone) throws Exception {
		type(login, R.id.activity_login_usernaem, phone);
		type(login, R.id.activity_login_password, PW);
		// Callers assert the returned screen is HomeActivity to confirm the login worked.
		return click(login, R.id.activity_login_login, 5000);
	}

	private static Activity registerFrom(Activity login, String phone) throws Exception {
		Activity registered = click(login, R.id.h_goRegistered, 3000);
		type(registered, R.id.activity_registere_phone_number, phone);
		click(registered, R.id.activity_registere_sms_bt);
		// The code only exists on the server after the SMS button is tapped, so it is polled for
		// the "reg" purpose before being typed.
		until(() -> TestServer.get().lastSmsCode(phone, "reg") != null);
		type(registered, R.id.activity_registere_sms_code, TestServer.get().lastSmsCode(phone, "reg"));
		// Submitting the code leads to a second screen where the password is entered twice.
		Activity setup = click(registered, R.id.activity_registere_submit, 5000);
		type(setup, R.id.activity_registere_password, PW);
		type(setup, R.id.activity_registere_password_confirm, PW);
		return click(setup, R.id.activity_registere_passwor_submit, 5000);
	}

	/** Chat tab → search users by phone → the user's profile → 私聊: the chat screen. */
	static Activity chatWith(Activity home, String phone) throws Exception {
		Activity profile = profile(home, phone);
		// The tap is repeated inside until, and the loop ends only once Robolectric records a
		// started activity, so follow below has an activity to pick up.
		until(() -> { profile.findViewById(R.id.btn_chat_message).performClick(); return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null; });
		return follow(profile, 3000);
	}

	@Test
	public void messageReachesOtherUser() throws Exception {
		String phoneA = "13700070001", phoneB = "13700070002";
		// B is registered first, then logged out so A registers and is the current user when the
		// chat opens.
		Activity home = register(phoneB, PW);
		home = registerFrom(relaunch(home), phoneA);
		assertEquals(HomeActivity.class, home.getClass());
		// Ids are parsed to int because the ChatUtils queries take numeric user ids.
		int a = Integer.parseInt(TestServer.get().userIdOf(phoneA)), b = Integer.parseInt(TestServer.get().userIdOf(phoneB));

		Activity chat = chatWith(home, phoneB);
		assertEquals(ChatActivity.class, chat.getClass());
		type(chat, R.id.et_sendmessage, "你好，这件瓷器还在吗");
		click(chat, R.id.btn_send);
		ChatUtils db = new ChatUtils(chat);
		// Here and below the cache is read with the peer's id first and the current user's id
		// last; the wait ends once sent finds A's message with a nonzero server id.
		until(() -> sent(db.getChatMessage(b, "0", 0, a)) > 0);
		assertTrue(texts(chat.findViewById(R.id.activity_chat_listview)).contains("你好，这件瓷器还在吗"));
		// Kept to prove that B's cache later holds the same server id.
		long msgId = sent(db.getChatMessage(b, "0", 0, a));

		// B on the same phone: the chat tab pulls the message from the server (getchatunread)
		home = login(relaunch(chat), phoneB);
		assertEquals(HomeActivity.class, home.getClass());
		click(home, R.id.home_tab_chat);
		TextView badge = home.findViewById(R.id.home_tab_chat_count);
		// One message was sent, so the unread badge must reach exactly "1".
		until(() -> "1".equals(badge.getText().toString()));
		ListView conversations = home.findViewById(R.id.listview_main);
		assertTrue(texts(conversations).contains("你好，这件瓷器还在吗"));
		List<ChatMessageCacheBean> kept = db.getChatMessage(a, "0", 0, b);
		// B's newest cached row carries the server id A's send received, so it is the same
		// message.
		assertEquals(msgId, kept.get(kept.size() - 1).getService_chat_id());

		conversations.performItemClick(conversations.getChildAt(0), 0, 0);
		Activity bChat = follow(home, 3000);
		assertEquals(ChatActivity.class, bChat.getClass());
		assertTrue(texts(bChat.findViewById(R.id.activity_chat_listview)).contains("你好，这件瓷器还在吗"));
		// Opening the conversation clears B's unread count.
		assertEquals(0, db.getUnreadCount(b));

		// 更多 → 清空聊天记录
		android.widget.PopupWindow old = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		click(bChat, R.id.titleBar_right_layout);
		android.widget.PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertNotSame(old, menu);
		assertEquals("[清空聊天记录]", texts(menu.getContentView()).toString());
		menu.getContentView().findViewById(R.id.pop_chat_action_layou1).performClick();
		// Clearing removes B's cached rows with A and empties the open list.
		assertTrue(db.getChatMessage(a, "0", 0, b).isEmpty());
		assertEquals(0, ((ListView) bChat.findViewById(R.id.activity_chat_listview)).getAdapter().getCount());

		// the conversation list's 更多 → 清空全部聊天记录
		bChat.finish();
		click(home, R.id.fragment_chat_list_right_layout);
		menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertEquals("[清空会话列表, 清空全部聊天记录]", texts(menu.getContentView()).toString());
		// layou2 is the second entry, 清空全部聊天记录, per the text order checked above.
		menu.getContentView().findViewById(R.id.pop_chat_list_action_layou2).performClick();
		assertEquals(0, conversations.getAdapter().getCount());
		assertTrue(db.getChatList(b).isEmpty());
	}

	/** A voice message (memo_type 2) has no row layout yet: the chat shows it as an empty row. */
	@Test
	public void voiceMessageOpens() throws Exception {
		Activity home = register("13700070031", PW);
		String sender = AppraisalTest.someone("13700070032");
		// The other user sends the voice message through the server to the current user's id.
		AppraisalTest.reply(sender, "sendchat", "{\"to\":\"" + UserUtils.getUserId(home) + "\",\"memo_type\":\"2\",\"memo\":\"语音\"}", false);
		click(home, R.id.home_tab_chat);
		ListView conversations = home.findViewById(R.id.listview_main);
		until(() -> conversations.getChildCount() == 1);
		conversations.performItemClick(conversations.getChildAt(0), 0, 0);
		Activity chat = follow(home, 3000);
		assertEquals(ChatActivity.class, chat.getClass());
		// Exactly one row must appear even though it shows no content.
		until(() -> ((ListView) chat.findViewById(R.id.activity_chat_listview)).getChildCount() == 1);
	}

	private static ListView rows(Activity screen, int id) {
		// Lists here sit inside PullToRefreshListView; tap and status work on the inner
		// refreshable list.
		return ((PullToRefreshListView) screen.findViewById(id)).getRefreshableView();
	}

	/** Taps the first row that shows the text. */
	private static Activity tap(Activity screen, ListView list, String text) throws Exception {
		for (int i = 0; i < list.getChildCount(); i++)
			if (texts(list.getChildAt(i)).contains(text)) {
				// Children cover only visible rows, so child i is adapter position
				// getFirstVisiblePosition() + i.
				list.performItemClick(list.getChildAt(i), list.getFirstVisiblePosition() + i, 0);
				// The notice test asserts this returns the same screen when a tap starts no
				// activity.
				return follow(screen, 3000);
			}
		// The failure message lists every text found, to show what the list held.
		throw new AssertionError("no row " + text + " in " + texts(list));
	}

	/** The home bell opens the notices; a tap marks a notice read on the server, an order notice opens the order. */
	@Test
	public void noticesOpenTheirScreen() throws Exception {
		Activity home = register("13700070003", PW);
		String uid = TestServer.get().userIdOf("13700070003");
		TestServer.get().notice(uid, "您的藏品有新的鉴定结果");
		// The order notice carries extra fields; its "9001" is later expected as the opened
		// screen's peopleId extra.
		TestServer.get().notice(uid, "3", "3", "9001", "订单已发货");
		Activity notices = click(home, R.id.home_title_right_layout, 3000);
		assertEquals(MessageActivity.class, notices.getClass());
		ListView list = rows(notices, R.id.activity_message_listview);
		until(() -> texts(list).contains("订单已发货") && texts(list).contains("您的藏品有新的鉴定结果"));

		assertSame(notices, tap(notices, list, "您的藏品有新的鉴定结果"));
		// A tap marks the notice read on the server; status "1" is how the list shows it.
		until(() -> "1".equals(status(list, "您的藏品有新的鉴定结果")));
		Activity order = tap(notices, list, "订单已发货");
		assertEquals(AntiquesDetailsNewsActivity.class, order.getClass());
		assertEquals("9001", order.getIntent().getStringExtra("peopleId"));

		// the server keeps both as read
		notices.finish();
		Activity again = click(home, R.id.home_title_right_layout, 3000);
		ListView list2 = rows(again, R.id.activity_message_listview);
		until(() -> texts(list2).contains("订单已发货"));
		assertEquals("1", status(list2, "订单已发货"));
		assertEquals("1", status(list2, "您的藏品有新的鉴定结果"));
	}

	private static String status(ListView list, String text) {
		// Walks adapter items rather than children, so rows off screen count too; returns the
		// first match, or null when none matches.
		for (int i = 0; i < list.getCount(); i++) {
			Object item = list.getItemAtPosition(i);
			// Items not of the notice type are skipped.
			if (item instanceof MessageListBean.MessageListItemBean && text.equals(((MessageListBean.MessageListItemBean) item).getMsg_memo()))
				return ((MessageListBean.MessageListItemBean) item).getMsg_status();
		}
		return null;
	}

	/** Chat tab → search → the user's profile. */
	private static Activity profile(Activity home, String phone) throws Exception {
		click(home, R.id.home_tab_chat);
		Activity search = click(home, R.id.fragment_list_search_layout, 3000);
		TextView edit = search.findViewById(R.id.activity_user_search_edit_view);
		edit.setText(phone);
		// Enter is sent as a down and an up event to start the search.
		edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
		ListView list = rows(search, R.id.activity_user_search_listview);
		// Waits for more than one child and some text before picking a row.
		until(() -> list.getChildCount() > 1 && texts(list).size() > 0);
		// The first text shown is the first result row, which opens that user's profile.
		Activity profile = tap(search, list, texts(list).get(0));
		assertEquals(DiscoverMomentsDetailsActivity.class, profile.getClass());
		// The search screen is finished so it does not stay under the profile.
		search.finish();
		return profile;
	}

	/** The profile's "more" menu: taps the row and waits for the server to confirm. */
	private static void privacy(Activity profile, int row) throws Exception {
		// The old popup is captured so the wait below ends only when a new menu opens.
		android.widget.PopupWindow old = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		click(profile, R.id.ll_more);
		until(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != old);
		android.view.View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		// A snapshot of the menu texts and both checkbox states; the wait below ends when any of
		// them changes, which is how the server's confirmation shows.
		String before = texts(menu).toString() + ((android.widget.CheckBox) menu.findViewById(R.id.cb_net_see_me)).isChecked() + ((android.widget.CheckBox) menu.findViewById(R.id.cb_net_see_he)).isChecked();
		menu.findViewById(row).performClick();
		until(() -> !before.equals(texts(menu).toString() + ((android.widget.CheckBox) menu.findViewById(R.id.cb_net_see_me)).isChecked() + ((android.widget.CheckBox) menu.findViewById(R.id.cb_net_see_he)).isChecked()));
		// Finishing the profile leaves home on top for the next profile call.
		profile.finish();
	}

	/** Three users put on the three privacy lists from their profiles show on the Me tab's blacklist screen, one per tab. */
	@Test
	public void privacyListsShowEachUser() throws Exception {
		Activity home = register("13700070004", PW);
		privacy(profile(home, "13900000501"), R.id.ll_blacklist);
		privacy(profile(home, "13900000502"), R.id.ll_net_see_me);
		privacy(profile(home, "13900000503"), R.id.ll_net_see_he);
		click(home, R.id.home_tab_person);
		Activity lists = click(home, R.id.fragment_person_blacklist, 3000);
		assertEquals(ChatBlackListActivity.class, lists.getClass());
		// each tab, found by its label, lists the user put on that list: 502 in 不让他看我, 503 in 不看他
		String[][] tabs = {{"黑名单", "王明远"}, {"不看他", "张玉成"}, {"不让他看", "李书华"}};
		android.view.ViewGroup labels = lists.findViewById(R.id.radioGroup1);
		for (String[] tab : tabs) {
			// Each tab is found by its label's index among the radio group's children, so the
			// label texts must follow the child order.
			click(lists, labels.getChildAt(texts(labels).indexOf(tab[0])).getId());
			android.support.v4.view.ViewPager pager = lists.findViewById(R.id.my_viewpager);
			until(() -> {
				// The current page comes from the adapter's fragment, whose view is null until
				// created.
				android.view.View page = ((android.support.v4.app.FragmentStatePagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()).getView();
				return page != null && texts(page).contains(tab[1]);
			});
		}
	}

	/** Conversation and chat rules: a reply opened from the conversation list; blank input refused; a reply to a user who blocked you fails and stays marked failed; long-press deletes the conversation. */
	@Test
	public void blockedReplyFailsAndConversationDeletes() throws Exception {
		String phoneA = "13700070005", phoneB = "13700070006";
		// A is registered, logged out, then B registers, so B is the current user.
		Activity home = registerFrom(relaunch(register(phoneA, PW)), phoneB);
		int a = Integer.parseInt(TestServer.get().userIdOf(phoneA)), b = Integer.parseInt(TestServer.get().userIdOf(phoneB));
		// B blacklists A first, so A's reply later fails.
		privacy(profile(home, phoneA), R.id.ll_blacklist);
		Activity chat = chatWith(home, phoneA);
		type(chat, R.id.et_sendmessage, "我先说一句");
		click(chat, R.id.btn_send);
		ChatUtils db = new ChatUtils(chat);
		// B's own message must get a server id before switching to A.
		until(() -> sent(db.getChatMessage(a, "0", 0, b)) > 0);

		home = login(relaunch(chat), phoneA);
		click(home, R.id.home_tab_chat);
		ListView conversations = home.findViewById(R.id.listview_main);
		until(() -> texts(conversations).contains("我先说一句"));
		conversations.performItemClick(conversations.getChildAt(0), 0, 0);
		Activity reply = follow(home, 3000);
		// Spaces only: the send is refused with a toast.
		type(reply, R.id.et_sendmessage, "   ");
		click(reply, R.id.btn_send);
		assertEquals("输入不能为空", toast());
		type(reply, R.id.et_sendmessage, "好的");
		click(reply, R.id.btn_send);
		// The server rejects A's reply because B blocked A.
		until(() -> "对方已将你拉黑".equals(toast()));
		List<ChatMessageCacheBean> rows = db.getChatMessage(b, "0", 0, a);
		// "1" marks the row failed, unlike the "0" that sent counts as delivered.
		assertEquals("1", rows.get(rows.size() - 1).getIs_send_success());
		assertTrue(texts(reply.findViewById(R.id.activity_chat_listview)).contains("好的"));
		// back: the list (request 2001) reloads
		reply.finish();
		// The chat's result is handed back to home by hand and the main looper idled so the list
		// reload runs; it must still hold one conversation.
		shadowOf(home).receiveResult(reply.getIntent(), shadowOf(reply).getResultCode(), null);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(1, conversations.getAdapter().getCount());

		// The long click is called straight through the listener, which opens the delete dialog.
		conversations.getOnItemLongClickListener().onItemLongClick(conversations, conversations.getChildAt(0), 0, 0);
		org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.dialog_chat_list_delete_layout).performClick();
		until(() -> conversations.getAdapter().getCount() == 0);
		assertTrue(db.getChatList(a).isEmpty());
	}

	/** Server id of the last message the user sent (0 while it is still being sent). */
	private static long sent(List<ChatMessageCacheBean> rows) {
		// Scans from the newest row and returns the first whose send flag and message type are
		// both "0"; 0 when none match, which the until checks treat as not sent yet.
		for (int i = rows.size() - 1; i >= 0; i--) if ("0".equals(rows.get(i).getIs_send_success()) && "0".equals(rows.get(i).getMsg_type())) return rows.get(i).getService_chat_id();
		return 0;
	}
}
