/*
 * Single chat screen backed entirely by the local chat tables. In onCreate it makes sure both
 * users exist in the chat user table, marks unfinished sends as failed, adds a warning row to an
 * empty conversation and sends an optional product card. It then pulls offline messages from the
 * server. Every display refresh rereads the newest page from the database and marks it read;
 * scrolling to the top prepends older pages. A sent message is first stored with status "2" under
 * a random uuid key, then sent, and the same row is updated by that key to "0" on success or "1"
 * on failure.
 */
package com.norvidor.ui.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.norvidor.MyApplication;
import com.norvidor.R;
import com.norvidor.adapter.ChatAdapter;
import com.norvidor.base.BaseActivity;
import com.norvidor.bean.chat.ChatMessageCacheBean;
import com.norvidor.bean.chat.ChatMessageCacheContentBean;
import com.norvidor.bean.chat.ChatMessageCacheContentProdbean;
import com.norvidor.bean.chat.ChatMessageUnreadBean;
import com.norvidor.bean.chat.ChatMessageUserBean;
import com.norvidor.bean.chat.MsgBean;
import com.norvidor.db.bean.UserBean;
import com.norvidor.db.dao.ChatUtils;
import com.norvidor.listener.AllCallBackListener;
import com.norvidor.model.ChatModel;
import com.norvidor.utils.ChatDataUtils;
import com.norvidor.utils.CollectionUtil;
import com.norvidor.utils.NumberUtil;
import com.norvidor.utils.ParseUtil;
import com.norvidor.utils.TextUtil;
import com.norvidor.utils.ToastUtils;
import com.norvidor.utils.UserUtils;
import com.norvidor.widget.TitleBarView;
import com.norvidor.widget.dialog.ReSendChatMessageDialog;
import com.norvidor.widget.pop.ChatActivityPopWindow;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * 和一个用户的单聊。消息都从本地数据库读出（ChatUtils），发送走 ChatModel.sendChatMessage。
 * Extras: "userBean" 对方（UserBean），"entrance" 0 会话列表 / 1 个人主页 / 2 晒宝（可带 "prod" 宝贝卡片）/ 3 通知栏。
 * 关闭时结果为 RESULT_OK，会话列表（请求码 2001）据此刷新。
 */
public class ChatActivity extends BaseActivity {
	/** ChatDao 每页取 20 条 */
	private static final int PAGE_SIZE = 20;
	/**
	 * Passed as the request tag of every ChatModel call made here.
	 */
	private String tag = "ChatActivity";
	private ListView listView;
	private EditText etContent;
	private Button btnSend;
	private ChatAdapter adapter;
	private List<ChatMessageCacheBean> data = null;
	private ChatUtils chatUtils = null;
	/** 对方 */
	private UserBean userBean;
	/** 当前登录用户 */
	private UserBean self;
	/**
	 * objId and selfId are the parsed user ids used in every ChatUtils query. They are set in
	 * initView.
	 */
	private int objId;
	private int selfId;
	private int entrance;
	private ChatMessageCacheContentProdbean prod;
	/** 最近一次读出的一页是满的，往上还可能有更早的消息 */
	private boolean hasMore = false;
	private ChatActivityPopWindow popWindow = null;
	private ReSendChatMessageDialog reSendDialog = null;
	private boolean isRegistered = false;

	/** 推送收到新消息并已写入数据库（extra service_chat_id），是这个会话的就重新读 */
	private BroadcastReceiver chatReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String serviceChatId = intent.getStringExtra("service_chat_id");
			if (!TextUtil.isEmpty(serviceChatId)) {
				// The broadcast carries the stored row id as a string, parsed to a long for the
				// lookup.
				ChatMessageCacheBean bean = chatUtils.getChatMessageObj(NumberUtil.parseLong(serviceChatId));
				// A row found for another conversation is ignored. A missing id or a row not found
				// still triggers a reload.
				if (bean != null && bean.getFrom_obj_id() != objId && bean.getTo_obj_id() != objId) {
					return;
				}
			}
			loadMessages();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		userBean = (UserBean) getIntent().getSerializableExtra("userBean");
		entrance = getIntent().getIntExtra("entrance", 0);
		prod = (ChatMessageCacheContentProdbean) getIntent().getSerializableExtra("prod");
		self = UserUtils.getUser(context);
		// Finishing here skips initView, which is why onResume returns early when chatUtils is
		// null.
		if (userBean == null || TextUtil.isEmpty(userBean.getUserid())) {
			finish();
			return;
		}
		if (self == null) {
			ToastUtils.showMessage(context, "您还没有登录");
			finish();
			return;
		}
		setLayout(R.layout.activity_chat);
		initView();
		setUpView();
	}

	@Override
	public void initView() {
		chatUtils = new ChatUtils(context);
		// The peer's string id is converted once. All later queries and comparisons use this int.
		objId = NumberUtil.parseInt(userBean.getUserid());
		selfId = NumberUtil.parseInt(self.getUserid());
		data = new ArrayList<>();
		titleBar = (TitleBarView) findViewById(R.id.activity_chat_title);
		listView = (ListView) findViewById(R.id.activity_chat_listview);
		etContent = (EditText) findViewById(R.id.et_sendmessage);
		btnSend = (Button) findViewById(R.id.btn_send);
		adapter = new ChatAdapter(context);
	}

	@Override
	public void setUpView() {
		titleBar.setTitle(userBean.getNickName());
		titleBar.setLeftLayoutClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		titleBar.setRightLayoutClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showChatAction(v);
			}
		});
		listView.setAdapter(adapter);
		adapter.setData(data);
		adapter.setChatAdapterListener(chatAdapterListener);
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// 滑到顶部时读更早的一页
				if (scrollState == SCROLL_STATE_IDLE && view.getFirstVisiblePosition() == 0) {
					loadOlderMessages();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});
		btnSend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendText();
			}
		});
		// 会话列表按 RESULT_OK 刷新（已读、新发的消息）
		setResult(Activity.RESULT_OK);

		// 查询时按发送人关联用户表，双方都要在用户表里
		saveChatUser(self);
		saveChatUser(userBean);
		// 上次没发完（正在发送）的消息标记为发送失败，可以重发
		chatUtils.onAllChatMessageSendStatusMarkError(selfId, objId, "0", selfId);
		// Anchor 0 reads the newest page. An empty result means this pair has never chatted.
		if (CollectionUtil.isEmpty(chatUtils.getChatMessage(objId, "0", 0, selfId))) {
			// 第一次聊天：防骗提示
			chatUtils.addNewChatMessageCacheBean(ChatDataUtils.addSystemData(self, userBean, context));
		}
		if (entrance == 2 && prod != null && !TextUtil.isEmpty(prod.getProd_id())) {
			// The card is stored first, then sent as memo_type "4" with its uuid, so the send
			// result updates that row. When the insert returns null, nothing is sent.
			ChatMessageCacheBean card = chatUtils.addNewProdChatMessage(ChatDataUtils.setProdData(prod, self, userBean, context));
			if (card != null) {
				send(card.getUuid_key(), prod.getProd_text(), "4", prod.getProd_id());
			}
		}
		// Offline messages are pulled only once per screen creation. While resumed, later messages
		// arrive through chatReceiver.
		getChatUnreadMessage();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (chatUtils == null) {
			return;
		}
		// 当前会话的新消息不再弹通知
		MyApplication.setCurrent_chat_id(userBean.getUserid());
		// The receiver lives only between onResume and onPause. isRegistered keeps onPause from
		// unregistering twice.
		registerReceiver(chatReceiver, new IntentFilter("chat"));
		isRegistered = true;
		// Rereads on every resume, which catches messages stored while the screen was paused.
		loadMessages();
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (isRegistered) {
			unregisterReceiver(chatReceiver);
			isRegistered = false;
		}
		// Cleared on pause so messages from this user are no longer treated as the open
		// conversation.
		MyApplication.setCurrent_chat_id(null);
	}

	private void saveChatUser(UserBean user) {
		ChatMessageUserBean chatUser = new ChatMessageUserBean();
		// is_group_chat "0" marks a single-chat user, matching the "0" type in every query here.
		chatUser.setUser_id(NumberUtil.parseInt(user.getUserid()));
		chatUser.setUser_head(user.getThumb_s());
		chatUser.setUser_name(user.getNickName());
		chatUser.setIs_group_chat("0");
		chatUtils.addNewChatMessageUser(chatUser);
	}

	/**
	 * 读最新的一页并标记已读，滚到最后一条
	 */
	private void loadMessages() {
		// Each reload replaces the list with the newest page only, so older pages loaded by
		// scrolling are dropped.
		List<ChatMessageCacheBean> list = chatUtils.getChatMessage(objId, "0", 0, selfId);
		data.clear();
		if (list != null) {
			data.addAll(list);
		}
		// For example, 20 rows set hasMore and 7 rows clear it. With exactly 20 in total, one more
		// scroll returns nothing and clears it.
		hasMore = list != null && list.size() >= PAGE_SIZE;
		// Read status is set on every reload, so anything shown counts as read.
		chatUtils.onAllMarkReadStatus(objId, "0", selfId);
		adapter.notifyDataSetChanged();
		listView.setSelection(data.size() - 1);
	}

	/**
	 * 读当前第一条之前的一页，加在前面
	 */
	private void loadOlderMessages() {
		if (!hasMore || CollectionUtil.isEmpty(data)) {
			return;
		}
		// The oldest loaded row's id is the anchor for the page before it.
		List<ChatMessageCacheBean> list = chatUtils.getChatMessage(objId, "0", data.get(0).getId(), selfId);
		hasMore = list != null && list.size() >= PAGE_SIZE;
		if (!CollectionUtil.isEmpty(list)) {
			data.addAll(0, list);
			adapter.notifyDataSetChanged();
			// Selecting the count of prepended rows keeps the previously top row in view. With 20
			// rows added, position 20 is that row.
			listView.setSelection(list.size());
		}
	}

	/**
	 * 拉取离线消息，存入数据库后重新读
	 */
	private void getChatUnreadMessage() {
		// getMaxId is turned into a string because the request body takes string values.
		ChatModel.getChatUnreadMessage(context, chatUtils.getMaxId(selfId) + "", tag, new AllCallBackListener<ChatMessageUnreadBean>() {
			@Override
			public void callback(ChatMessageUnreadBean unreadBean) {
				super.callback(unreadBean);
				// Unread messages are written to the database first; the screen only ever displays
				// what loadMessages reads back.
				ChatDataUtils.addUnreadMessage(context, unreadBean);
				loadMessages();
			}
		});
	}

	private void sendText() {
		String content = etContent.getText().toString().trim();
		// Input made only of spaces is rejected before any row is written.
		if (TextUtil.isEmpty(content.replaceAll(" ", "").trim())) {
			ToastUtils.showMessage(context, "输入不能为空");
			return;
		}
		ChatMessageCacheBean bean = new ChatMessageCacheBean();
		bean.setFrom_obj_id(selfId);
		bean.setFrom_user_id(selfId);
		bean.setTo_obj_id(objId);
		bean.setUser_id(selfId);
		bean.setFrom_time(System.currentTimeMillis());
		// A hyphen-free random key that identifies this row when the send result returns.
		bean.setUuid_key(UUID.randomUUID().toString().replaceAll("-", ""));
		bean.setIs_at("0");
		bean.setIs_from("0");
		bean.setIs_group_chat("0");
		bean.setIs_read("0");
		bean.setIs_send_success("2"); // 正在发送
		bean.setMedia_read("0");
		bean.setMsg_type("0");
		bean.setMsg_content(ParseUtil.toJSONString(new ChatMessageCacheContentBean(content, "", "")));
		// user_* 是发送人（自己），to_user_* 是对方
		bean.setUser_head(self.getThumb_s());
		bean.setUser_name(self.getNickName());
		bean.setTo_user_head(userBean.getThumb_s());
		bean.setTo_user_name(userBean.getNickName());
		chatUtils.addNewChatMessage(bean);
		etContent.setText("");
		// Reloading before the request makes the message appear at once with its sending status.
		loadMessages();
		// memo_type "0" is text, and text has no product id.
		send(bean.getUuid_key(), content, "0", "");
	}

	/**
	 * 发送已存入数据库的消息（uuidKey），成功记下服务器的消息id和时间，失败标记为发送失败
	 */
	private void send(final String uuidKey, String memo, final String memoType, String prodId) {
		ChatModel.sendChatMessage(context, userBean.getUserid(), memo, memoType, prodId, tag, new AllCallBackListener<MsgBean>() {
			@Override
			public void callback(MsgBean msg) {
				super.callback(msg);
				// create_time is in seconds, and appending "000" gives milliseconds, so 1234
				// becomes 1234000. The server msg_id is stored on the row found by uuidKey.
				chatUtils.updateSendChatMessageInfo(uuidKey, "0", NumberUtil.parseLong(msg.getCreate_time() + "000"),
						NumberUtil.parseLong(msg.getMsg_id()), NumberUtil.parseInt(memoType), uuidKey, selfId);
				loadMessages();
			}

			@Override
			public void error(String message) {
				super.error(message);
				// Status "1" marks the row as failed, so the adapter can offer resending it.
				chatUtils.updateSendChatMessageState(uuidKey, "1", 0, uuidKey, selfId);
				ToastUtils.showMessage(context, message);
				loadMessages();
			}
		});
	}

	/**
	 * Content that cannot be parsed, or a row without a uuid key, is left unchanged.
	 */
	private void reSend(ChatMessageCacheBean cacheBean) {
		ChatMessageCacheContentBean content = ParseUtil.parseObject(cacheBean.getMsg_content(), ChatMessageCacheContentBean.class);
		if (content == null || TextUtil.isEmpty(cacheBean.getUuid_key())) {
			return;
		}
		// The row returns to "2" and reuses its uuid key, so the send result updates the same row.
		chatUtils.reSendMessageSendState("2", cacheBean.getUuid_key(), selfId);
		loadMessages();
		// Always resent as text, memo_type "0", with an empty product id.
		send(cacheBean.getUuid_key(), content.getMsg_content(), "0", "");
	}

	private void showChatAction(View view) {
		// Built once and reused on later taps.
		if (popWindow == null) {
			popWindow = new ChatActivityPopWindow(context, new ChatActivityPopWindow.ChatActionPopWindowListener() {
				@Override
				public void onClick(int type) {
					// Only type 1 is handled here. Clearing also resets hasMore so scrolling does
					// not query a cleared conversation.
					if (type == 1) {
						// 清空聊天记录
						chatUtils.onClearObjMsg(objId, selfId, "0");
						data.clear();
						hasMore = false;
						adapter.notifyDataSetChanged();
					}
				}
			});
		}
		popWindow.showPopupWindow(view);
	}

	ChatAdapter.ChatAdapterListener chatAdapterListener = new ChatAdapter.ChatAdapterListener() {
		@Override
		public void onReSendChatMessage(int position, final ChatMessageCacheBean cacheBean) {
			// A tap while the dialog is showing is ignored, so only one resend can be pending from
			// the dialog.
			if (reSendDialog != null && reSendDialog.isShowing()) {
				return;
			}
			reSendDialog = new ReSendChatMessageDialog(context);
			reSendDialog.setReSendChatMessageDialogListener(new ReSendChatMessageDialog.ReSendChatMessageDialogListener() {
				@Override
				public void onSend() {
					reSend(cacheBean);
				}

				@Override
				public void onCancel() {
				}
			});
			reSendDialog.show();
		}

		@Override
		public void onClickUserHead(int position, ChatMessageCacheBean cacheBean) {
			// 对方头像进个人主页
			if (cacheBean.getFrom_user_id() == objId) {
				Intent intent = new Intent(context, DiscoverMomentsDetailsActivity.class);
				intent.putExtra("userId", userBean.getUserid());
				startActivity(intent);
			}
		}

		@Override
		public void onClickChatMessag(int position, ChatMessageCacheBean cacheBean) {
		}

		@Override
		public void onClickProd(int position, ChatMessageCacheBean cacheBean) {
			// The product is read from the row's msg_prod JSON. A row without a product id opens
			// nothing.
			ChatMessageCacheContentProdbean prodBean = ParseUtil.parseObject(cacheBean.getMsg_prod(), ChatMessageCacheContentProdbean.class);
			if (prodBean != null && !TextUtil.isEmpty(prodBean.getProd_id())) {
				Intent intent = new Intent(context, DiscoverMomentsProductActivity.class);
				intent.putExtra("peopleId", prodBean.getProd_id());
				startActivity(intent);
			}
		}

		@Override
		public void onLongClickChatMessage(int position, ChatMessageCacheBean cacheBean) {
		}
	};
}
