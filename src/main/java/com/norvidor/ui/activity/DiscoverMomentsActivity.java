/*
 * Shows a paginated, pull-to-refresh feed of posts in a RecyclerView and lets the user like,
 * comment, reply, delete, collect, report, chat, play audio, zoom images and buy appraisal results
 * from each item. onRequest asks ProductModel for a page, and its callbacks post Messages to
 * dataHandler, which runs on the main thread and merges the page into the shared data list.
 * start_id is the paging cursor: "0" makes the handler replace the list, and any other value is
 * the last item's prod_id, which appends the next page. Adapter callbacks and broadcasts from a
 * details screen edit data in place and then notify recycleAdapter. viewSetVisibility and
 * setNewMssageVisibility decide which of the empty hint, loading footer and new-message bar are
 * visible.
 */
package com.norvidor.ui.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.recyclerviewtest.recycler.DRecyclerViewAdapter;
import com.example.recyclerviewtest.recycler.WanRecycleView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.norvidor.Manifest;
import com.norvidor.R;
import com.norvidor.adapter.DiscoverMomentsAdapter;
import com.norvidor.base.BaseActivity;
import com.norvidor.bean.chat.ChatMessageCacheContentProdbean;
import com.norvidor.bean.orders.OrderDetailsInfoBean;
import com.norvidor.bean.orders.OrderPrivacyBean;
import com.norvidor.bean.orders.OrderRemarkBean;
import com.norvidor.bean.orders.OrderUserInfoBean;
import com.norvidor.bean.orders.OrderVerifyResultBean;
import com.norvidor.bean.product.DiscoverMomentNewMessage;
import com.norvidor.bean.product.DiscoverMomentsBean;
import com.norvidor.bean.product.MomentsLikeBean;
import com.norvidor.bean.product.TreasuryDetilasBean;
import com.norvidor.bean.product.TreasuryInfoBean;
import com.norvidor.bean.product.VideoStandardBean;
import com.norvidor.bean.user.ImageThumbBean;
import com.norvidor.bean.utils.MaskBean;
import com.norvidor.chat.FaceConversionUtil;
import com.norvidor.chat.FaceRelativeLayout;
import com.norvidor.db.bean.UserBean;
import com.norvidor.listener.AllCallBackListener;
import com.norvidor.listener.OnRecycleViewScrollImageLoaderPauseListener;
import com.norvidor.model.OrderModel;
import com.norvidor.model.ProductModel;
import com.norvidor.utils.AppConstants;
import com.norvidor.utils.AudioPlayUtils;
import com.norvidor.utils.AudioPlayr;
import com.norvidor.utils.CollectionUtil;
import com.norvidor.utils.ImageOptions;
import com.norvidor.utils.Log;
import com.norvidor.utils.NumberUtil;
import com.norvidor.utils.TextUtil;
import com.norvidor.utils.ToastUtils;
import com.norvidor.utils.UserUtils;
import com.norvidor.widget.LoadingBottomLayout;
import com.norvidor.widget.MaskImage;
import com.norvidor.widget.dialog.DeletePopupWindow;
import com.norvidor.widget.dialog.DiscoverMomentsFavoriteDialog;
import com.norvidor.widget.dialog.DiscoverMomentsNextSubmitDialog;
import com.norvidor.widget.dialog.DiscoverMomentsPublishDialog;
import com.norvidor.widget.dialog.LoadingDialog;
import com.norvidor.widget.dialoganim.SweetAlertDialog;
import com.norvidor.widget.pop.TypePopupWindow;
import com.brivezo.media.IOnPlayListener;
import com.brivezo.media.OnAudioLossOfFocusListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements NetworkStateObserver so that networkChanged can tell the full-screen image viewer
 * whether the current connection is Wi-Fi.
 */
public class DiscoverMomentsActivity extends BaseActivity implements BaseActivity.NetworkStateObserver {

	private FaceRelativeLayout faceRelativeLayout;
	private LinearLayout rl_bottom;
	private Button mBtnSend;
	private EditText mEditTextContent;

	private LoadingDialog loading;

	// 列表
	private WanRecycleView recycleview;

	/**
	 * Binds the shared data list. recycleAdapter wraps it and adds header and footer views, so an
	 * index into data has to be shifted by getHeaderCount before it is used as a RecyclerView
	 * position.
	 */
	private DiscoverMomentsAdapter adapter;

	private DRecyclerViewAdapter recycleAdapter;

	private LinearLayoutManager linearLayoutManager;

	/**
	 * Feed items in display order. Every network callback and broadcast handler in this class
	 * edits this list and then notifies recycleAdapter. Positions passed in by the adapter
	 * listeners are used directly as indices into it.
	 */
	private List<TreasuryDetilasBean> data = new ArrayList<TreasuryDetilasBean>();

	private View headerView;
	// 头部布局
	private TextView headUserName;
	private TextView headSignature;
	private ImageView headImageView;

	private LinearLayout titleLayout;

	private RelativeLayout topLayout;
	private View v_view;

	// 底部加载布局
	private LoadingBottomLayout footView;

	private LinearLayout screenLayout;

	// 空数据替代布局
	private View emptyView;
	private TextView emptyHint;
	private View newMessage;
	private LinearLayout newMessageLayout;
	private ImageView newMessageHead;
	private TextView newMessageTitle;
	// 判断数据是否全部都加载完成
	private boolean isDataAllEnd;

	private MaskImage maskImage;

	private DiscoverMomentsFavoriteDialog frDialog;

	private DiscoverMomentsNextSubmitDialog nextSubmitDialog;

	private DeletePopupWindow delelePop;

	/**
	 * Paging cursor sent with each feed request. "0" requests the first page and makes dataHandler
	 * clear data. After a page arrives it holds the last item's prod_id; for example, a page
	 * ending in prod_id "881" makes the next scroll load send "881".
	 */
	private String start_id = "0";
	private String tag = DiscoverMomentsActivity.class.getSimpleName();

	/**
	 * isLoadingData is set by onRequest and cleared by dataHandler on both success and error, so
	 * onLoadNextPage cannot start a second request while one is running. isData stays true only
	 * until the first onResume fires the initial request.
	 */
	private boolean isLoadingData = false;
	private boolean isData = true;

	/**
	 * Taken from the first response that carries one and then kept. onVideo does nothing until it
	 * is set, because it copies this value into the bean it hands to the video screen.
	 */
	private VideoStandardBean videoStandard = null;

	/**
	 * Unread-message summary from the most recent feed response. It is replaced on every success,
	 * even by null, and setNewMessageInfo reads it.
	 */
	private DiscoverMomentNewMessage messageBean = null;

	/**
	 * Records whether the new-message bar is currently shown, so a repeated show request does
	 * nothing.
	 */
	private boolean isShowNewMessage = false;

	private AudioPlayr playr = null;

	private AudioPlayUtils playrUtils = null;

	/**
	 * delete_time_last limits the delete confirmation to one dialog per 3000 ms.
	 * bt_delete_time_last ensures at least 2000 ms pass between delete requests that are actually
	 * sent.
	 */
	private long delete_time_last = 0;
	private long bt_delete_time_last = 0;

	/**
	 * Volatile because a background thread clears it. It is true for 500 ms after a touch on
	 * v_view closes the input bar, and onReply checks it so the same touch cannot reopen the bar
	 * straight away.
	 */
	private volatile boolean isShowInput = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Loads the emoji text table before the layout is inflated, so the input panel has it
		// ready.
		FaceConversionUtil.getInstace().getFileText(getApplicationContext());
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setLayout(R.layout.activity_discover_moments);
		// Listens for the system-dialog close broadcast (used to spot the Home key) and for the
		// five actions a details screen sends after it changes a post.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);

		intentFilter.addAction(DETAILS_DELETE_PRODUCT_ACTION);
		intentFilter.addAction(DETAILS_DELETE_COMMENT_ACTION);
		intentFilter.addAction(DETAILS_LIKE_ACTION);
		intentFilter.addAction(DETAILS_COMMENT_ACTION);
		intentFilter.addAction(DETAILS_EXPERT_RESULT_ACTION);

		// Registers with the app's broadcast permission, so Android delivers only broadcasts from
		// senders that hold it. The receiver stays registered until onDestroy.
		registerReceiver(mHomeKeyEventReceiver, intentFilter, Manifest.permission.BROADCAST, null);

		// initView creates another AudioPlayr and stores it in playr. setUpView runs after that,
		// so its play and focus listeners are attached to the later instance.
		playr = new AudioPlayr(context);
		playrUtils = new AudioPlayUtils(context);
		// initView must run before setUpView, because setUpView uses the views, dialogs and
		// adapters that initView creates.
		initView();
		setUpView();
		// The loading dialog stays up until dataHandler dismisses it. The first request itself is
		// sent from onResume.
		if (!DiscoverMomentsActivity.this.isFinishing()) {
			loading.show();
		}
	}

	/**
	 * Public method that takes a View, as a layout click handler does. It opens the publish dialog
	 * only when there is a network connection and isLogin passes; otherwise it shows a toast or
	 * returns.
	 */
	public void goCamera(View v) {
		if (!isNetworkState2(context)) {
			ToastUtils.showMessage(context, "当前网络不可用");
			return;
		}
		if (!isLogin(context)) {
			return;
		}
		onShowPublishDialog();
	}

	/**
	 * Uses the same network and login checks as goCamera, then opens the search screen.
	 */
	public void goSerach(View v) {
		if (!isNetworkState2(context)) {
			ToastUtils.showMessage(context, "当前网络不可用");
			return;
		}
		if (!isLogin(context)) {
			return;
		}
		startActivity(new Intent(context, SerachDiscoverMomentsActivity.class));
	}

	@Override
	public void initView() {
		topLayout = (RelativeLayout) findView(R.id.rl_rootview);
		v_view = findViewById(R.id.v_view);
		faceRelativeLayout = (FaceRelativeLayout) findViewById(R.id.faceRelativeLayout);
		rl_bottom = (LinearLayout) findViewById(R.id.rl_bottom);
		mBtnSend = (Button) findViewById(R.id.btn_send);
		mEditTextContent = (EditText) findViewById(R.id.et_sendmessage);
		loading = new LoadingDialog(context);
		recycleview = (WanRecycleView) findView(R.id.activity_discover_moments_recycle);
		// The adapter receives the shared data list, and recycleAdapter decorates it with header
		// and footer views.
		adapter = new DiscoverMomentsAdapter(data, context);
		recycleAdapter = new DRecyclerViewAdapter(adapter);
		linearLayoutManager = new LinearLayoutManager(this);
		// Inflated with no parent, because setUpView adds it to recycleAdapter as the first
		// header.
		headerView = getLayoutInflater().inflate(R.layout.view_people_appraisal_head, null);
		headUserName = (TextView) findViewFrom(headerView, R.id.people_appraisal_username_tv);
		RelativeLayout headerLayout = (RelativeLayout) findViewFrom(headerView, R.id.people_appraisal_head_top_Layout1);
		titleLayout = (LinearLayout) findView(R.id.discover_moments_title_bg);
		headerLayout.setBackgroundColor(0xFFF8BD00);
		headSignature = (TextView) findViewFrom(headerView, R.id.people_appraisal_signature_tv);
		headImageView = (ImageView) findViewFrom(headerView, R.id.people_appraisal_userhead_view);

		// 创建 RecyclerView 底部的栏
		footView = new LoadingBottomLayout(context);

		// Empty-state view. Its hint text changes between the default pull-down prompt, a server
		// error message and the no-posts text.
		emptyView = View.inflate(context, R.layout.view_people_appraisal_news_empty, null);
		emptyHint = (TextView) findViewFrom(emptyView, R.id.footer_loading_empty_tv_new);

		// New-message bar. setUpView wraps it in its own LinearLayout and adds that as the second
		// header.
		newMessage = getLayoutInflater().inflate(R.layout.view_discover_moment_news_message, null);

		newMessageLayout = (LinearLayout) findViewFrom(newMessage, R.id.view_discover_moment_new_message_layout);

		newMessageHead = (ImageView) findViewFrom(newMessage, R.id.view_discover_moment_new_message_head);
		newMessageTitle = (TextView) findViewFrom(newMessage, R.id.view_discover_moment_new_message_title);
		screenLayout = (LinearLayout) findView(R.id.activity_discover_moments_title_rigth_screenlayaout);
		newMessageLayout.setBackgroundResource(R.drawable.view_discover_moment_new_message_bg);
		maskImage = new MaskImage(this);
		playr = new AudioPlayr(context);
		frDialog = new DiscoverMomentsFavoriteDialog(context);
		delelePop = new DeletePopupWindow(context);
		nextSubmitDialog = new DiscoverMomentsNextSubmitDialog(context);
		// The window is created only for its callbacks. typePopListener.onInitialization stores
		// the type it receives in typeBody, which onRequest sends with every feed request.
		new TypePopupWindow(context, typePopListener);
	}

	/**
	 * Only onInitialization has an effect. It writes typeBody.
	 */
	TypePopupWindow.OnTypePopWindowListener typePopListener = new TypePopupWindow.OnTypePopWindowListener() {

		@Override
		public void onInitialization(String type) {
			typeBody = type;
		}

		@Override
		public void onCheck(String type) {

		}
	};

	@Override
	public void setUpView() {
		//我们的播放库  注册播放器成功和播放结束监听，注册全局失焦监听
		playr.setIOnPlayListener(playListener);
		// Losing audio focus stops every item that is playing, through audioFocusListener.
		playr.setOnAudioLossOfFocusListener(audioFocusListener);
		// The image viewer is told whether the connection is not Wi-Fi. networkChanged updates
		// this later, whenever the network reconnects.
		maskImage.setNetworkStatus(
				!isWifi());
		maskImage.setBackgroundResource(R.color.black);
		maskImage.setLayoutParams(
				new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
		maskImage.setVisibility(View.GONE);
		// The viewer is laid over the whole root layout but stays GONE until onViewImage calls
		// showImage. The back key hides it through onKeyDown.
		topLayout.addView(maskImage);

		// A touch on this view closes the comment bar if it is open.
		v_view.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// While the bar is open, isShowInput is set for 500 ms. The thread clears it
				// afterwards, so an onReply fired by the same gesture is ignored.
				if (rl_bottom.getVisibility() == View.VISIBLE) {
					isShowInput = true;
					new Thread(new Runnable() {
						@Override
						public void run() {
							try {
								Thread.sleep(500);
								isShowInput = false;
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
					}).start();
					hideInput();
				} else {
					isShowInput = false;
				}

				Log.e("isShowInput", isShowInput + "执行contouch");
				// Returning false leaves the touch event unconsumed, so normal handling of the
				// gesture carries on.
				return false;
			}
		});
		// 设置标题的背景
		titleLayout.setBackgroundColor(0xFFF8BD00);
		// 设置默认样式的文字
		emptyHint.setText("呀！快下拉刷新一下吧");
		// 给话题头部添加事件监听
		headImageView.setOnClickListener(headClickListener);
		newMessageLayout.setOnClickListener(messageClickListener);

		// 封装 HeadView 和 FootView 的容器

		LinearLayout frameFoot = new LinearLayout(context);
		// One params object (full width, wrap height) is shared by both wrapper layouts and by the
		// new-message view.
		ViewGroup.LayoutParams frameFootLayout = new ViewGroup.LayoutParams(new ViewGroup.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT));
		frameFoot.setLayoutParams(frameFootLayout);
		frameFoot.addView(emptyView);

		LinearLayout frameMessage = new LinearLayout(context);
		frameMessage.setLayoutParams(frameFootLayout);
		newMessage.setLayoutParams(frameFootLayout);
		frameMessage.addView(newMessage);

		// Headers are added in this order: profile header, new-message bar, empty hint. The empty
		// hint therefore appears below the bar, and both sit above the first feed item.
		recycleAdapter.addHeaderView(headerView);
		recycleAdapter.addHeaderView(frameMessage); // 设置头视图
		recycleAdapter.addHeaderView(frameFoot);
		recycleAdapter.addFooterView(footView);
		linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		recycleview.getRefreshableView().setLayoutManager(linearLayoutManager);
		// Only pull-down refresh is enabled here. More pages are loaded by
		// scrollLoaderListener.onLoadNextPage.
		recycleview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

		// Item actions and audio actions from the adapter go to the two listener objects below.
		adapter.setOnDisconverMomentActionListener(momentActionListener);
		adapter.setOnPlayAduioAction(playAudioActionListener);

		recycleview.setScrollingWhileRefreshingEnabled(true);
		recycleview.setOnRefreshListener(refreshListener);
		recycleview.getRefreshableView().addOnScrollListener(scrollLoaderListener);
		recycleview.getRefreshableView().setAdapter(recycleAdapter);
		footView.setFocusable(false);
		// The bar stays hidden until setNewMessageInfo finds a positive unread count.
		newMessage.setVisibility(View.GONE);
		// 关于头部布局和底部布局的显示合辙控制
		viewSetVisibility(3, false, false);

		// 界面加载时候隐藏新消息布局
		setNewMssageVisibility(false);
		userInfo();
		// A double tap on the title bar scrolls the list back to the top.
		registerDoubleClickListener(titleLayout);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Fetches only on the first resume. Later resumes keep the current list, and refreshes
		// come from a pull, the type popup, refreshData or a deletion that empties the list.
		if (isData) {
			onRequest();
			isData = false;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// 停止播放
		if (!CollectionUtil.isEmpty(data) && playr != null && recycleAdapter != null) {
			Handler handler = new Handler();
			handler.post(new Runnable() {
				@Override
				public void run() {
					playrUtils.stopAllPlay(data, playr, recycleAdapter);
				}
			});
		}
		try {
			if (!CollectionUtil.isEmpty(data) && playr != null && recycleAdapter != null) {
				playrUtils.stopAllPlay(data, playr, recycleAdapter);
				Log.e("service", "停止播放");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (this.rl_bottom.getVisibility() == View.VISIBLE) {
			this.faceRelativeLayout.hideSoftImput();
			this.rl_bottom.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stopping audio is inside the try/catch with the unregister, so an exception from either
		// one is logged and does not fail onDestroy.
		try {
			// 详情页的广播在本页被遮住(onPause)时也要收到，所以到销毁时才注销
			unregisterReceiver(mHomeKeyEventReceiver);
			if (!CollectionUtil.isEmpty(data) && playr != null && recycleAdapter != null) {
				playrUtils.stopAllPlay(data, playr, recycleAdapter);
				Log.e("service", "停止播放");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Type value sent as the second argument of every feed request. An empty string is allowed.
	 */
	private String typeBody = "";

	/**
	 * A new popup is built on each tap. When the user picks a type, the feed is reset and
	 * reloaded, unless both the old and the new type are empty.
	 */
	public void onScreen(View v) {
		TypePopupWindow typePop = new TypePopupWindow(context,new TypePopupWindow.OnTypePopWindowListener() {
			@Override
			public void onInitialization(String type){}

			@Override
			public void onCheck(String type) {
				if (!TextUtil.isEmpty(typeBody) || !TextUtil.isEmpty(type)) {
					typeBody = type;
					// Setting start_id to "0" makes dataHandler replace the list. Scrolling to the
					// top first means the reloaded first page is what the user sees.
					start_id = "0";
					onTitleDonbleClick();
					onRequest();
				}
			}
		});
		typePop.showPopupWindow(titleLayout);
	}

	// 下拉刷新监听
	PullToRefreshBase.OnRefreshListener<RecyclerView> refreshListener = new PullToRefreshBase.OnRefreshListener<RecyclerView>() {

		@Override
		public void onRefresh(PullToRefreshBase<RecyclerView> recyclerViewPullToRefreshBase) {
			// Resetting the cursor makes this refresh replace the list instead of appending to it.
			start_id = "0";
			onRequest();
		}
	};

	// RecyclerView 滑动监听
	OnRecycleViewScrollImageLoaderPauseListener scrollLoaderListener = new OnRecycleViewScrollImageLoaderPauseListener(getImageLoader(), false, false) {

		@Override
		public void onLoadNextPage(RecyclerView view) {
			// isDataAllEnd is set by dataHandler when a page comes back shorter than pagesize or
			// empty, and it is cleared again on every first-page load.
			if (isDataAllEnd) {
				ToastUtils.showMessage(context, "全部加载完毕");
				return;
			}
			if (isLoadingData) {
				return;
			}
			// Shows the footer spinner (case 2, not at the end) before the next page is requested
			// from the current start_id.
			viewSetVisibility(2, true, false);
			onRequest();
		}

	};

	/**
	 * Actions sent by the details screen. They must match the sender's strings exactly, and only
	 * the five DETAILS_ constants are added to the receiver's filter.
	 */
	private final String DETAILS_DELETE_PRODUCT_ACTION = "jb_details_delete_pro";
	private final String DETAILS_DELETE_COMMENT_ACTION = "jb_details_delete_comment";
	private final String DETAILS_LIKE_ACTION = "jb_details_like";
	private final String DETAILS_COMMENT_ACTION = "jb_details_comment";
	private final String DETAILS_EXPERT_RESULT_ACTION = "jb_details_expert_result";
	private final String AUDIO_PLAY_ACTION = "audio_play_back";

	// 话题点击事件的监听
	DiscoverMomentsAdapter.OnDisconverMomentActionListener momentActionListener = new DiscoverMomentsAdapter.OnDisconverMomentActionListener() {

		@Override
		public void onOriginal(final int imageIndex, int position, final TreasuryDetilasBean bean) {
			// Negative indices mean the adapter had no valid item or image, so the tap is ignored.
			if (imageIndex < 0 || position < 0) {
				return;
			}
			// 检查网络
			if (!isNetworkState2(context)) {
				ToastUtils.showMessage(context, "当前网络不可用");
				return;
			}
			// 如果网络正常，即查看大图
			onViewImage(position, imageIndex);
		}

		@Override
		public void onLikes(final int position, final TreasuryDetilasBean bean) {
			// 检查网络
			if (!isNetworkState2(context)) {
				ToastUtils.showMessage(context, "当前网络不可用");
				return;
			}
			// 检查是否登录
			if (!isLogin(context)) {
				return;
			}
			// A like needs both the post id and the owner id. The position is passed along so the
			// result can be applied to the right item.
			if (position < 0 || bean == null || bean.getProdinfo() == null || TextUtil.isEmpty(bean.getProdinfo().getProd_id()) || TextUtil.isEmpty(bean.getProdinfo().getUser_id())) {
				return;
			}
			onLikeAction(bean.getProdinfo().getProd_id(), bean.getProdinfo().getUser_id(), position);
		}

		@Override
		public void onCancleLikes(int position, final TreasuryDetilasBean bean) {
			// 检查网络
			if (!isNetworkState2(context)) {
				ToastUtils.showMessage(context, "当前网络不可用");
				return;
			}
			// 检查是否登录
			if (!isLogin(context)) {
				return;
			}
			// Unliking sends the user's own like id, which onLikeAction stores after a successful
			// like.
			if (bean == null || bean.getSelf_like_id() == null) {
				return;
			}
			// 执行删除请求
			onDeleteLike(bean.getSelf_like_id(), position);
		}

		@Override
		public void onDelete(int position, final TreasuryDetilasBean bean) {
			// 检查网络
			if (!isNetworkState2(context)) {
				ToastUtils.showMessage(context, "当前网络不可用");
				return;
			}
			// 检查是否登录
			if (!isLogin(context)) {
				return;
			}
			// Checks the position against data's bounds before the confirmation dialog captures
			// it. onDeletePro checks the bounds again after the request, because the list may
			// change while the dialog is open.
			if (position < 0 || CollectionUtil.isEmpty(data) || data.size() <= position || bean == null || bean.getProdinfo() == null
					|| TextUtil.isEmpty(bean.getProdinfo().getProd_id())) {
				return;
			}
			// 处理删除请求
			onDeleteDialog(position, bean.getProdinfo().getProd_id());
		}

		@Override
		public void onComment(final int position, final TreasuryDetilasBean bean) {
			// 检查网络
			if (!isNetworkState2(context)) {
				ToastUtils.showMessage(context, "当前网络不可用");
				return;
			}
			// 检查是否登录
			if (!isLogin(context)) {
				return;
			}
			if (bean == null || bean.getProdinfo() == null || bean.getUserinfo() == null) {
				return;
			}
			final TreasuryInfoBean prodInfo = bean.getProdinfo();
			if (TextUtil.isEmpty(prodInfo.getUser_id()) || TextUtil.isEmpty(prodInfo.getProd_id())) {
				return;
			}
			// 打开评论功能
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					showIuput(bean.getUserinfo().getNickname(), prodInfo.getUser_id(), prodInfo.getProd_id(), position, "2", "0", "0");
				}
			}, 100);

		}

		@Override
		public void onReply(final int position, final String nickname, final String userId, final String prodId, final String obj_id, final String thread_id) {
			// 检查网络
			if (!isNetworkState2(context)) {
				ToastUtils.showMessage(context, "当前网络不可用");
				return;
			}
			// 检查是否登录
			if (!isLogin(context)) {
				return;
			}
			// Skips a reply tap that arrives while the same touch is closing the bar.
			if (!isShowInput) {
				showIuput(nickname, userId, prodId, position, "3", obj_id, thread_id);
			}
		}

		// Does not check login here; each choice in the dialog checks it.
		@Override
		public void Collection(int position, final TreasuryDetilasBean bean) {
			// 检查网络
			if (!isNetworkState2(context)) {
				ToastUtils.showMessage(context, "当前网络不可用");
				return;
			}
			if (bean == null || bean.getProdinfo() == null || TextUtil.isEmpty(bean.getProdinfo().getProd_id())) {
				return;
			}
			// 创建 收藏或者举报 dialog
			onShowFavoriteOrReport(bean.getProdinfo().getProd_id());
		}

		@Override
		public void onVideo(int position, TreasuryDetilasBean bean) {
			// 检查网络
			if (!isNetworkState2(context)) {
				ToastUtils.showMessage(context, "当前网络不可用");
				return;
			}
			// The video screen needs the feed's video settings, so the tap is ignored until a
			// response has supplied videoStandard.
			if (bean == null || videoStandard == null) {
				return;
			}
			// 前往视频播放页面
			bean.setVideo_standard(videoStandard);
			Intent intent = new Intent(context, DiscoverMomentsVideoActivity.class);
			intent.putExtra("treasuryDetilasBean", bean);
			startActivity(intent);
		}

		@Override
		public void onDeleteComment(int position, int index, final TreasuryDetilasBean bean) {
			if (position < 0 || index < 0 || bean == null || CollectionUtil.isEmpty(bean.getRemark()) || bean.getRemark().size() < index || bean.getRemark().get(index) == null) {
				return;
			}
			// 判断用户是否是自己电评论
			String from_user_id = bean.getRemark().get(index).getFrom_user_id();
			if (TextUtil.isEmpty(from_user_id)) {
				return;
			}
			String userId = UserUtils.getUserId(context);
			String userid = TextUtil.isEmpty(userId) ? "" : userId;
			if (!from_user_id.equals(userid)) {
				return;
			}

			if (!isLogin(context)) {
				return;
			}

			// The remark id, item position and comment index are all captured, so the deletion can
			// be checked against the same comment after the request.
			onShowDeletePro(bean.getRemark().get(index).getRemark_id(), position, index);

		}

		@Override
		public void onSkipToUser(int position, String userId, String type) {
			// Type "1" opens the user's post page. Any other type opens the expert details page.
			onSkipToUserAction(position, userId, type);
		}

		@Override
		public void onSkipToExpert(int position, String userId) {
			onSkipToExpertAction(userId);
		}

		@Override
		public void onNextSubmitOrder(int position, TreasuryDetilasBean bean) {
			// 检查网络
			if (!isNetworkState2(context)) {
				ToastUtils.showMessage(context, "当前网络不可用");
				return;
			}
			// 检查是否登录
			if (!isLogin(context)) {
				return;
			}
			if (bean == null) {
				return;
			}
			// 创建提交订单dialog
			onShowNextSubmit(position, bean);
		}

		@Override
		public void onChat(int position, TreasuryDetilasBean bean) {
			// 检查网络
			if (!isNetworkState2(context)) {
				ToastUtils.showMessage(context, "当前网络不可用");
				return;
			}
			// 检查是否登录
			if (!isLogin(context)) {
				return;
			}
			if (bean == null) {
				return;
			}
			// The chat partner is the post's owner. Chatting with yourself is refused with a
			// toast.
			OrderUserInfoBean userinfo = bean.getUserinfo();
			// 获取用户信息
			if (userinfo == null || TextUtil.isEmpty(userinfo.getUser_id())) {
				return;
			}
			// 判断用户是否是自己
			String id = UserUtils.getUserId(context);
			if (!TextUtil.isEmpty(id) && id.equals(userinfo.getUser_id())) {
				ToastUtils.showMessage(context, "不能与自己聊天");
				return;
			}
			UserBean userBean = new UserBean();
			userBean.setUserid(userinfo.getUser_id());
			userBean.setNickName(userinfo.getNickname());
			if (!TextUtil.isEmpty(userinfo.getUser_thumb())) {
				userBean.setThumb_s(userinfo.getUser_thumb());
			}
			TreasuryInfoBean productInfoBean = bean.getProdinfo();
			OrderDetailsInfoBean productDetailsBean = bean.getProddetail();

			Serializable prod = null;
			// entrance becomes 0 when is_from is empty or "0". For example, is_from "1" with a
			// prod_id and a non-empty memo leaves it at 1 and builds a product snapshot for the
			// chat.
			int entrance = 1;// 设置聊天界面的商品进入方式
			if (productInfoBean != null && productDetailsBean != null) {
				if (TextUtils.isEmpty(productInfoBean.getIs_from()) || productInfoBean.getIs_from().equals("0")) {
					entrance = 0;
				}
				if (!TextUtil.isEmpty(productInfoBean.getProd_id()) && !TextUtils.isEmpty(productDetailsBean.getMemo())) {
					String prod_thumb = null;
					if (!TextUtil.isEmpty(productInfoBean.getProd_thumb())) {
						prod_thumb = productInfoBean.getProd_thumb();
					}
					prod = new ChatMessageCacheContentProdbean(productInfoBean.getProd_id(), prod_thumb, productDetailsBean.getMemo());
				}
			}

			// finishActivity is called with ChatActivity's class name before a new chat is
			// started.
			finishActivity(ChatActivity.class.getName());
			Intent intent = new Intent(context, ChatActivity.class);
			intent.putExtra("userBean", userBean);
			// The extra is always 2 for this screen. The local entrance value only decides whether
			// the product snapshot is attached.
			intent.putExtra("entrance", 2);// 2： 晒宝页面跳转
			if (prod != null && entrance != 0) {
				intent.putExtra("prod", prod);
			}
			startActivity(intent);
		}
	};

	DiscoverMomentsAdapter.OnPlayAduioAction playAudioActionListener = new DiscoverMomentsAdapter.OnPlayAduioAction() {

		@Override
		public void onPaly(int position, int index, boolean isPaly, boolean isLocal) {
			// 检查网络
			if (!isNetworkState2(context)) {
				ToastUtils.showMessage(context, "当前网络不可用");
				return;
			}
			// 检查是否登录
			if (!isLogin(context)) {
				return;
			}
			// Playback, download cancelling and the item state shown on screen are handled by
			// playrUtils through data and recycleAdapter. Any exception it throws is logged and
			// the tap is dropped.
			if (position < 0 || index < 0 || CollectionUtil.isEmpty(data)) {
				return;
			}
			try {
				Log.e("mmmmm", "播放音乐");
				playrUtils.onPalyAction(data, position, index, playr, recycleAdapter);
			} catch (Exception e) {
				Log.e("播放失败" + e);
				e.printStackTrace();
			}

		}

		@Override
		public void onViewDetails(int position, int index) {
			// 检查网络
			if (!isNetworkState2(context)) {
				ToastUtils.showMessage(context, "当前网络不可用");
				return;
			}
			// 检查是否登录
			if (!isLogin(context)) {
				return;
			}
			if (CollectionUtil.isEmpty(data) || data.get(position) == null || CollectionUtil.isEmpty(data.get(position).getVerifyresult())
					|| data.get(position).getVerifyresult().get(index) == null) {
				return;
			}
			// Asks for the appraisal result of one order: index picks the entry in the item's
			// verifyresult list.
			onViewDetailsAction(data.get(position).getVerifyresult().get(index).getOrder_id(), position, index);
		}
	};

	View.OnClickListener messageClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// 检查网络
			if (!isNetworkState2(context)) {
				ToastUtils.showMessage(context, "当前网络不可用");
				return;
			}
			// 检查是否登录
			if (!isLogin(context)) {
				return;
			}
			Intent intent = new Intent(context, DiscoverMomentsMessageListActivity.class);
			intent.putExtra("type", "1");
			// Request code 901. onActivityResult hides the new-message bar when this screen
			// returns RESULT_OK.
			startActivityForResult(intent, 901);
		}
	};

	private void send(String userId, String prodId, int position, String type, String obj_id, String thread_id) {
		if (!isNetworkState2(context)) {
			ToastUtils.showMessage(context, "当前网络不可用");
			return;
		}
		// 验证登录
		if (!isLogin(context)) {
			return;
		}
		String content = getCommentContent();
		// Input made only of spaces counts as empty. Newlines are kept, then replaced with the
		// literal text "chr(13)" before submission.
		if (TextUtil.isEmpty(content.replaceAll(" ", "").trim())) {
			ToastUtils.showMessage(context, "输入不能为空");
			return;
		}
		// The bar is closed before the request, but the text is kept and only cleared by
		// onSubmitComment on success.
		hideInput();
		// 执行提交评论
		onSubmitComment(content.replaceAll("\n", "chr(13)"), prodId, userId, type, position, obj_id, thread_id);
	}

	/**
	 * Position and index of the appraisal being bought. They are set when the payment screen is
	 * opened, read by onActivityResult for request 902, and reset to -1 afterwards.
	 */
	private int purchase_position = -1;
	private int purchase_index = -1;

	private void hideNewMssageVisibility() {
		// Sets the unread count of the current bean to "0" and then drops the reference, so
		// setNewMessageInfo hides the bar until a new response brings a positive count.
		if (messageBean != null) {
			if (messageBean.getCnt() != null) {
				messageBean.setCnt("0");
			}
			messageBean = null;
		}
		setNewMssageVisibility(false);
	}

	// 获取数据
	private void onRequest() {
		// Marks a request as running. The callbacks only build Messages, and dataHandler handles
		// them on the main thread whichever thread the callback runs on.
		isLoadingData = true;
		ProductModel.getDiscoverMoments(context, typeBody, "0", start_id + "", "tag", new AllCallBackListener<DiscoverMomentsBean>() {

			@Override
			public void error(String msg) {
				super.error(msg);
				Message newMessage = new Message();
				newMessage.obj = msg;
				newMessage.what = 0;
				// what 0 carries the error text in obj. what 1 carries the response bean in a
				// Bundle under "discoverMomentsBean".
				dataHandler.sendMessage(newMessage);
			}

			@Override
			public void callback(DiscoverMomentsBean obj) {
				super.callback(obj);
				Message newMessage = new Message();
				Bundle bundle = new Bundle();
				bundle.putSerializable("discoverMomentsBean", obj);
				newMessage.setData(bundle);
				newMessage.what = 1;
				dataHandler.sendMessage(newMessage);
			}

		});
	}

	// 获取输入框内的评论内容
	private String getCommentContent() {
		// Trimmed text, or "" when the edit box was never bound.
		return mEditTextContent == null ? "" : mEditTextContent.getText().toString().trim();
	}

	// 清空编辑框内容
	private void onResetCommentContent() {
		if (mEditTextContent != null) {
			mEditTextContent.setText("");
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the comment bar first, then the image viewer. Only when neither is open does
		// the default back handling run; in the other cases the key is consumed by returning true.
		if (keyCode == KeyEvent.KEYCODE_BACK && rl_bottom.getVisibility() == View.VISIBLE) {
			rl_bottom.setVisibility(View.GONE);
		} else if (keyCode == KeyEvent.KEYCODE_BACK && maskImage.getMaskVisibility()) {
			// 如果查看大图时点击了返回键，隐藏大图
			maskImage.onHideAnim();
		} else {
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}

	/**
	 * positon picks a mode. 1 shows the empty hint (hiding the footer and the new-message bar), or
	 * hides it when falg is false. 2 shows the footer in its end state when isNext is true and its
	 * spinner otherwise, or hides it when falg is false. 3 hides both views and ignores the flags.
	 * For example, (2, true, true) hides the empty hint and shows "all loaded" in the footer.
	 */
	public void viewSetVisibility(int positon, boolean falg, boolean isNext) {
		switch (positon) {
		case 1:
			if (falg) {
				if (emptyView.getVisibility() == View.GONE) {
					emptyView.setVisibility(View.VISIBLE);
				}
				if (footView.getVisibility() == View.VISIBLE) {
					footView.setVisibility(View.GONE);
				}
				setNewMssageVisibility(false);
			} else {
				if (emptyView.getVisibility() == View.VISIBLE) {
					emptyView.setVisibility(View.GONE);
				}
			}
			break;
		case 2:
			if (falg) {
				if (footView.getVisibility() == View.GONE) {
					footView.setVisibility(View.VISIBLE);
				}
				if (emptyView.getVisibility() == View.VISIBLE) {
					emptyView.setVisibility(View.GONE);
				}
				if (isNext) {
					footView.onAllEnd();
				} else {
					footView.showLoading();
				}
			} else {
				if (footView.getVisibility() == View.VISIBLE) {
					footView.setVisibility(View.GONE);
				}
			}
			break;
		case 3:
			if (emptyView.getVisibility() == View.VISIBLE) {
				emptyView.setVisibility(View.GONE);
			}
			if (footView.getVisibility() == View.VISIBLE) {
				footView.setVisibility(View.GONE);
			}
			break;
		}
	}

	private void userInfo() {
		// A logged-out user and a login with no stored user both show the same guest name, guest
		// signature and default avatar.
		if (isLogin2(context)) {
			UserBean user = UserUtils.getUser(context);
			if (user != null) {
				headUserName.setText(user.getNickName());
				if (!TextUtil.isEmpty(user.getSignature())) {
					// The signature is converted with TextUtil.ToDBC before it is shown.
					headSignature.setText(TextUtil.ToDBC(user.getSignature()));
				} else {
					headSignature.setText("暂无个性签名");
				}
				if (!TextUtil.isEmpty(user.getThumb_s())) {
					loadImage(headImageView, AppConstants.ImagePrefix + user.getThumb_s(), ImageOptions.userCircleHeadOption());
				} else {
					loadImage(headImageView, "drawable://" + R.drawable.defaulthead, ImageOptions.userCircleHeadOption());
				}
			} else {
				headUserName.setText("游客");
				headSignature.setText("您还没有登录");
				loadImage(headImageView, "drawable://" + R.drawable.defaulthead, ImageOptions.userCircleHeadOption());
			}
		} else {
			headUserName.setText("游客");
			headSignature.setText("您还没有登录");
			loadImage(headImageView, "drawable://" + R.drawable.defaulthead, ImageOptions.userCircleHeadOption());
		}
	}

	@Override
	protected void onRestart() {
		// The header is refreshed on return because the user may have logged in or edited the
		// profile on another screen.
		super.onRestart();
		// 设置头部的布局
		userInfo();
	}

	@Override
	protected void refreshData() {
		super.refreshData();
		userInfo();
		loading.show();
		onTitleDonbleClick();
		start_id = "0";
		onRequest();
	}

	View.OnClickListener headClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View headView) {
			// 检查网络
			if (!isNetworkState2(context)) {
				ToastUtils.showMessage(context, "当前网络不可用");
				return;
			}
			// 检查是否登录
			if (!isLogin(context)) {
				return;
			}
			// Opens the current user's own post page, using the logged-in user id.
			Intent intent = new Intent(context, MyTreasuryNewActivity.class);
			intent.putExtra("userid", UserUtils.getUserId(context));
			startActivity(intent);
		}
	};

	// 播放库播放和停止的回调
	IOnPlayListener playListener = new IOnPlayListener() {
		@Override
		public void onStartPlay(MediaPlayer mp, String md5) {
			// The item whose audio matches md5 is marked as playing and its loading indicator is
			// cleared. Other downloads are cancelled, and the volume check runs 1 s later on the
			// main thread.
			Log.e("IOP", "onStartPlay " + md5);
			playrUtils.startPlayAnimMd5(data, true, md5);
			playrUtils.startLoadingPbMd5(data, false, md5);
			playrUtils.onCancleAllDownloadAudio(data, playr);
			recycleAdapter.notifyDataSetChanged();

			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					playrUtils.checkVolumeSetting();
				}
			}, 1000);
		}

		@Override
		public void onCompletePlay(MediaPlayer mp, boolean isPlaySuccess) {
			Log.e("onCompletePlay" + isPlaySuccess);
			// On a failed play a toast is shown. Either way every item is reset to stopped.
			if (!isPlaySuccess) {
				ToastUtils.showMessage(context, "播放失败,请稍后再试");
			}
			playrUtils.stopAllPlay(data, playr, recycleAdapter);
		}

		@Override
		public void onCancle(String md5) {
			// Cancellation is passed on only when there is a list and an md5 to match against.
			if (CollectionUtil.isEmpty(data) || TextUtil.isEmpty(md5)) {
				return;
			}
			playrUtils.onCancle(md5, data, recycleAdapter);
		}
	};

	OnAudioLossOfFocusListener audioFocusListener = new OnAudioLossOfFocusListener() {
		@Override
		public void onAudioLossOfFocus(int s) {
			// 音频焦点被抢占时（如来电、语音助手）停止全部播放
			playrUtils.stopAllPlayAction(data, playr, recycleAdapter);
		}
	};

	private BroadcastReceiver mHomeKeyEventReceiver = new BroadcastReceiver() {
		// Extra key and values carried by the system-dialog close broadcast when Home or Recents
		// is pressed.
		String reasonKey = "reason";
		String homeKey = "homekey";
		String recentAppsKey = "recentapps";

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent == null || TextUtil.isEmpty(intent.getAction())) {
				return;
			}
			String action = intent.getAction();
			if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
				// 如果是android.intent.action.CLOSE_SYSTEM_DIALOGS
				String reason = intent.getStringExtra(reasonKey);
				// 如果是按下home键或者多任务键
				if (TextUtils.equals(reason, homeKey)) {
					// Home closes the comment bar. Recents has no action.
					hideInput();
				} else if (TextUtils.equals(reason, recentAppsKey)) {
				}
			} else if (action.equals(DETAILS_DELETE_PRODUCT_ACTION)) {
				// 删除产品action
				try {
					String pro_id = intent.getStringExtra("pro_id");
					// A deletion is applied only when pro_id is present. It removes the first
					// matching post.
					if (!TextUtil.isEmpty(pro_id)) {
						Log.e("BRDE", "广播删除产品 —— 准备执行 ");
						onDetailsDeletePro(pro_id);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (action.equals(DETAILS_DELETE_COMMENT_ACTION)) {
				// 删除评价
				try {
					String remark_id = intent.getStringExtra("remark_id");
					String pro_id = intent.getStringExtra("pro_id");
					// Both the remark id and the post id are needed to find the comment.
					if (!TextUtil.isEmpty(remark_id) && !TextUtil.isEmpty(pro_id)) {
						Log.e("BRDE", "广播删除评论 —— 准备执行 ");
						onDetailsDeleteComment(pro_id, remark_id);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (action.equals(DETAILS_LIKE_ACTION)) {
				// 点赞或取消点赞
				try {
					String remark_id = intent.getStringExtra("remark_id");
					String pro_id = intent.getStringExtra("pro_id");
					String type = intent.getStringExtra("type");
					OrderRemarkBean orderRemarkBean = (OrderRemarkBean) intent.getSerializableExtra("orderRemarkBean");
					// pro_id and type are required. The remark id is needed only for an unlike,
					// and the remark bean only for a like.
					if (!TextUtil.isEmpty(pro_id) && !TextUtil.isEmpty(type)) {
						Log.e("BRDE", "广播删除评论 —— 准备执行 ");
						onDetailsLikeAction(pro_id, type, remark_id, orderRemarkBean);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			} else if (action.equals(DETAILS_COMMENT_ACTION)) {
				try {
					// 评论或者回复
					String pro_id = intent.getStringExtra("pro_id");
					String type = intent.getStringExtra("type");
					OrderRemarkBean orderRemarkBean = (OrderRemarkBean) intent.getSerializableExtra("orderRemarkBean");
					// The new remark bean is needed because it is appended to the matching post as
					// it is.
					if (!TextUtil.isEmpty(pro_id) && orderRemarkBean != null) {
						Log.e("BRDE", "广播评价 or 回复 —— 准备执行 ");
						OnDetailsAddComment(pro_id, type, orderRemarkBean);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			} else if (action.equals(DETAILS_EXPERT_RESULT_ACTION)) {
				try {
					Log.e("BRDE", "广播  查看鉴定结果  —— 进来了 ");
					String pro_id = intent.getStringExtra("pro_id");
					String type = intent.getStringExtra("type");
					String orderid = intent.getStringExtra("orderid");
					OrderVerifyResultBean orderVerifyResultBean = (OrderVerifyResultBean) intent.getSerializableExtra("orderVerifyResultBean");
					// All four values are required before the matching appraisal entry is updated.
					if (!TextUtil.isEmpty(pro_id) && !TextUtil.isEmpty(type) && !TextUtil.isEmpty(orderid) && orderVerifyResultBean != null) {
						Log.e("BRDE", "广播  查看鉴定结果  —— 准备执行 ");
						onDetailsExpert(pro_id, orderid, orderVerifyResultBean, type);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	};

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		// A failure while restoring state is logged instead of thrown, so the screen still opens.
		try {
			super.onRestoreInstanceState(savedInstanceState);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 给视图绑定双击事件
	 * 
	 * @param v
	 *            需要绑定的视图
	 */
	public void registerDoubleClickListener(View v) {
		// Detects a double tap without a gesture detector. The first tap starts a 350 ms timer
		// thread, and a second tap inside that window scrolls to the top.
		v.setOnClickListener(new View.OnClickListener() {
			private static final int DOUBLE_CLICK_TIME = 350;
			private boolean waitDouble = true;
			@SuppressLint("HandlerLeak")
			private Handler handler = new Handler() {

				@Override
				public void handleMessage(Message msg) {
				}
			};

			@Override
			public void onClick(final View v) {
				// First tap: clear the flag and start the timer. Second tap while the flag is
				// false: set it back to true and scroll.
				if (waitDouble) {
					waitDouble = false;
					new Thread() {
						@Override
						public void run() {
							try {
								Thread.sleep(DOUBLE_CLICK_TIME);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							// Only when no second tap came does the thread find the flag still
							// false. It then re-arms the flag and posts a message to the handler.
							if (!waitDouble) {
								waitDouble = true;
								Message msg = handler.obtainMessage();
								msg.obj = v;
								handler.sendMessage(msg);
							}
						}
					}.start();
				} else {
					waitDouble = true;
					onTitleDonbleClick();
				}
			}
		});
	}

	// 标题双击事件
	private void onTitleDonbleClick() {
		try {
			// Scrolls the inner RecyclerView to position 0, which is the first header. Any
			// exception is swallowed.
			recycleview.getRefreshableView().scrollToPosition(0);
		} catch (Exception e) {
		}
	}

	public void setNewMssageVisibility(boolean flag) {
		if (flag) {
			// The bar is never shown while the empty hint is visible, so an empty feed hides
			// unread notices even when a count is present.
			if (!isShowNewMessage && emptyView.getVisibility() != View.VISIBLE) {
				isShowNewMessage = true;
				// 给新消息布局做一个显示
				if (newMessage.getVisibility() == View.GONE) {
					newMessage.setVisibility(View.VISIBLE);
				}
			}

		} else {
			isShowNewMessage = false;
			if (newMessage.getVisibility() == View.VISIBLE) {
				newMessage.setVisibility(View.GONE);
			}
		}
	}

	public void setNewMessageInfo() {
		// The count must parse to more than 0. For example, cnt "3" shows the sender's avatar (or
		// the default one) and the title "3条新消息", while "0" or an empty value hides the bar and
		// drops the bean.
		if (messageBean != null && !TextUtil.isEmpty(messageBean.getCnt()) && NumberUtil.parseInt(messageBean.getCnt()) > 0) {
			if (newMessageHead != null) {
				String url = null;
				if (TextUtil.isEmpty(messageBean.getUser_thumb())) {
					url = "drawable://" + R.drawable.defaulthead;
				} else {
					url = AppConstants.ImagePrefix + messageBean.getUser_thumb();
				}
				loadImage(newMessageHead, url, ImageOptions.userHeadOption());
			}
			if (newMessageTitle != null) {
				newMessageTitle.setText(messageBean.getCnt() + "条新消息");
			}
			// 显示新消息条
			setNewMssageVisibility(true);
		} else {
			// 隐藏新消息条
			hideNewMssageVisibility();
		}
	}

	// 数据请求返回数据处理
	Handler dataHandler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			if (msg.what == 0) {
				String errorMsg = (String) msg.obj;
				// Error path: stop the dialog and the refresh spinner and allow new requests. When
				// the list is empty, the error text becomes the empty hint; otherwise the footer
				// is hidden.
				loading.dismiss();
				recycleview.onRefreshComplete();
				recycleAdapter.notifyDataSetChanged();
				isLoadingData = false;
				if (!TextUtil.isEmpty(errorMsg)) {
					ToastUtils.showMessage(context, errorMsg);
					if (CollectionUtil.isEmpty(data)) {
						emptyHint.setText(errorMsg);
						viewSetVisibility(1, true, false);
					} else {
						viewSetVisibility(3, true, false);
					}
				}
			} else if (msg.what == 1) {

				DiscoverMomentsBean discoverMomentsBean = (DiscoverMomentsBean) msg.getData().getSerializable("discoverMomentsBean");
				// The loading dialog is dismissed only if the screen is not finishing.
				if (DiscoverMomentsActivity.this != null && !DiscoverMomentsActivity.this.isFinishing()) {
					loading.dismiss();
				}

				// 下拉刷新时候重置起始id
				if (start_id.equals("0")) {
					isDataAllEnd = false;
					data.clear();
				}
				if (discoverMomentsBean != null) {
					// Only the first video settings received are stored. Later responses do not
					// replace them.
					if (discoverMomentsBean.getVideo_standard() != null && videoStandard == null) {
						videoStandard = discoverMomentsBean.getVideo_standard();
					}
					// A positive emoji limit from the server becomes the global maximum number of
					// emojis in the input panel.
					if (discoverMomentsBean.getEmoji_limit() != null && Integer.parseInt(discoverMomentsBean.getEmoji_limit()) > 0) {
						FaceConversionUtil.maxface = Integer.parseInt(discoverMomentsBean.getEmoji_limit());
					}
					messageBean = discoverMomentsBean.getUnread();
					List<TreasuryDetilasBean> cacheList = discoverMomentsBean.getFeed();
					int pageSize = NumberUtil.parseInt(discoverMomentsBean.getPagesize());
					if (!CollectionUtil.isEmpty(cacheList)) {
						int size = CollectionUtil.size(cacheList);
						// Merges the page through CollectionUtil.addAllIgnoreContains and then
						// reads the page's own last item for the cursor.
						CollectionUtil.addAllIgnoreContains(data, cacheList);
						int i = size - 1;
						if (i > -1 && cacheList.size() > i) {
							TreasuryDetilasBean treasuryBean = cacheList.get(i);
							// 如果最后一个元素有效，则用它的id作为下一页的起始id
							if (treasuryBean != null && treasuryBean.getProdinfo() != null && !TextUtil.isEmpty(treasuryBean.getProdinfo().getProd_id())) {
								start_id = treasuryBean.getProdinfo().getProd_id();
							}
						}
						// A full page means more may follow. For example, pagesize "10" with 10
						// items hides the footer, while 7 items set isDataAllEnd and show the
						// footer in its end state.
						if (pageSize <= size) {
							viewSetVisibility(3, false, false);
							isDataAllEnd = false;
						} else {
							isDataAllEnd = true;
							viewSetVisibility(2, true, true);
						}
					} else {
						// An empty page ends paging. It shows the no-posts hint only when nothing
						// was loaded before.
						isDataAllEnd = true;
						if (CollectionUtil.isEmpty(data)) {
							emptyHint.setText("大家都还没有开始晒宝呢");
							viewSetVisibility(1, true, false);
						} else {
							viewSetVisibility(2, true, true);
						}
					}
				} else {
					if (CollectionUtil.isEmpty(data)) {
						emptyHint.setText("大家都还没有开始晒宝呢");
						viewSetVisibility(1, true, false);
					} else {
						viewSetVisibility(3, false, false);
					}
				}
				// Runs after the empty hint's visibility is settled, because
				// setNewMssageVisibility will not show the bar while the hint is visible.
				setNewMessageInfo();
				recycleview.onRefreshComplete();
				recycleAdapter.notifyDataSetChanged();
				isLoadingData = false;
			}
		};
	};

	// 点赞
	public void onLikeAction(String pro_id, String userId, final int position) {
		// The item is captured by reference before the request. The result is applied only if that
		// same object is still in data, so a refresh or deletion in the meantime cannot put the
		// like on another post.
		final TreasuryDetilasBean item = position >= 0 && position < data.size() ? data.get(position) : null;
		ProductModel.onLikeAction(context, pro_id, userId, "1", tag, new AllCallBackListener<OrderRemarkBean>() {

			@Override
			public void error(String msg) {
				super.error(msg);
				ToastUtils.showMessage(context, msg);
			}

			@Override
			public void callback(OrderRemarkBean obj) {
				super.callback(obj);
				if (obj != null && item != null && data.contains(item)) {
					MomentsLikeBean momentsLikeBean = new MomentsLikeBean();
					momentsLikeBean.setFrom_user_type(obj.getFrom_user_type());
					momentsLikeBean.setTo_user_type(obj.getTo_user_type());
					momentsLikeBean.setFrom_user_id(obj.getFrom_user_id());
					momentsLikeBean.setProd_id(obj.getProd_id());
					momentsLikeBean.setUser_name(obj.getUser_name());
					momentsLikeBean.setRemark_id(obj.getRemark_id());
					if (CollectionUtil.isEmpty(item.getLike())) {
						List<MomentsLikeBean> like = new ArrayList<MomentsLikeBean>();
						like.add(momentsLikeBean);
						item.setLike(like);
					} else {
						item.getLike().add(momentsLikeBean);
					}
					// The returned remark id becomes the user's like id, which onCancleLikes later
					// sends to remove it.
					item.setSelf_like_id(obj.getRemark_id());
					recycleAdapter.notifyDataSetChanged();
				}

			}
		});
	}

	// 取消点赞

	public void onDeleteLike(final String remark_id, final int position) {
		ProductModel.onDeleteLike(context, remark_id, tag, new AllCallBackListener() {

			@Override
			public void error(String msg) {
				super.error(msg);
				ToastUtils.showMessage(context, msg);
			}

			@Override
			public void success() {
				super.success();
				// Works on the item at the given position when the request finishes, and removes
				// the like whose remark id matches. "0" is then stored as the user's like id.
				if (CollectionUtil.isEmpty(data) || data.get(position) == null || CollectionUtil.isEmpty(data.get(position).getLike())) {
					return;
				}
				List<MomentsLikeBean> like = data.get(position).getLike();
				for (int i = 0; i < like.size(); i++) {
					if (data.get(position).getLike().get(i).getRemark_id().equals(remark_id)) {
						data.get(position).getLike().remove(i);
						data.get(position).setSelf_like_id("0");
						recycleAdapter.notifyDataSetChanged();
						return;
					}
				}

			}
		});
	}

	// 更换隐私设置 删除产品

	public void onDeletePro(String pro_id, final int position) {
		// The item is removed only after the server confirms, and by position, as long as that
		// index is still in range.
		OrderModel.onPrivacySet(context, pro_id, "0", tag, new AllCallBackListener<OrderPrivacyBean>() {

			@Override
			public void error(String msg) {
				super.error(msg);
				ToastUtils.showMessage(context, msg);
			}

			@Override
			public void success() {
				super.success();
				boolean isRequest = true;
				if (CollectionUtil.isEmpty(data) || data.size() <= position || data.get(position) == null || data.get(position) == null) {
					return;
				}
				data.remove(position);
				// When the last item is gone, the empty hint is shown and the cursor is reset, and
				// the first page is requested again. Otherwise only the removal is animated.
				if (CollectionUtil.isEmpty(data)) {
					viewSetVisibility(1, true, false);
					start_id = "0";
					isDataAllEnd = false;
				} else {
					isRequest = false;
				}
				try {
					// The list index is shifted by the header count. For example, item 2 with
					// three headers is removed at adapter position 5. If the call throws, the
					// inner adapter is fully refreshed instead.
					recycleAdapter.notifyItemRemoved(position + recycleAdapter.getHeaderCount());
				} catch (Exception e) {
					e.printStackTrace();
					adapter.notifyDataSetChanged();
				}
				if (isRequest) {
					onRequest();
				}
			}
		});
	}

	// 删除评论
	public void onDeleteComment(final String remark_id, final int position, final int index) {
		// Uses the same request as unliking, with the comment's remark id.
		ProductModel.onDeleteLike(context, remark_id, tag, new AllCallBackListener() {

			@Override
			public void error(String msg) {
				super.error(msg);
				ToastUtils.showMessage(context, msg);
			}

			@Override
			public void success() {
				super.success();
				if (CollectionUtil.isEmpty(data) || data.get(position) == null || CollectionUtil.isEmpty(data.get(position).getRemark())) {
					return;
				}
				List<OrderRemarkBean> remark = data.get(position).getRemark();
				if (CollectionUtil.isEmpty(remark) || remark.size() <= index) {
					return;
				}
				OrderRemarkBean orderRemarkBean = remark.get(index);
				if (orderRemarkBean == null || TextUtil.isEmpty(orderRemarkBean.getRemark_id())) {
					return;
				}
				// The comment is removed only if the entry at index still has the id that was
				// sent, so a list that shifted during the request is left as it is.
				if (remark_id.equals(orderRemarkBean.getRemark_id())) {
					data.get(position).getRemark().remove(index);
					recycleAdapter.notifyDataSetChanged();
				}
			}
		});
	}

	// 收藏
	public void onFavorites(String prod_id) {
		loading.show();
		// The loading dialog covers the request and is dismissed on success or error.
		ProductModel.onCollection(context, prod_id, "1", "1", tag, new AllCallBackListener() {

			@Override
			public void error(String msg) {
				super.error(msg);
				loading.dismiss();
				ToastUtils.showMessage(context, msg);
			}

			@Override
			public void success() {
				super.success();
				loading.dismiss();
				ToastUtils.showMessage(context, "收藏成功");
			}
		});
	}

	// 查看详情
	public void onViewDetailsAction(final String order_id, final int position, final int index) {
		// There are three outcomes. error shows a toast. fail with a points value opens the
		// recharge prompt. callback stores the result detail on the entry and marks it viewed with
		// "1".
		loading.show();
		ProductModel.onViewDetails(context, order_id, tag, new AllCallBackListener<OrderVerifyResultBean>() {

			@Override
			public void error(String msg) {
				super.error(msg);
				loading.dismiss();
				ToastUtils.showMessage(context, msg);
			}

			@Override
			public void fail(OrderVerifyResultBean obj, String msg) {
				super.fail(obj, msg);
				loading.dismiss();
				if (obj != null && obj.getVerify_detail() != null && !TextUtil.isEmpty(obj.getVerify_detail().getPoints())) {
					String points = obj.getVerify_detail().getPoints();
					onShowRechargeIntegral(points, msg, position, index, order_id);
				}
			}

			@Override
			public void callback(OrderVerifyResultBean obj, String msg) {
				super.callback(obj);
				loading.dismiss();
				if (obj != null && obj.getVerify_detail() != null) {
					if (!CollectionUtil.isEmpty(data) && !CollectionUtil.isEmpty(data.get(position).getVerifyresult())
							&& data.get(position).getVerifyresult().size() > index && data.get(position).getVerifyresult().get(index) != null) {
						data.get(position).getVerifyresult().get(index).setVerify_detail(obj.getVerify_detail());
						data.get(position).getVerifyresult().get(index).setIs_viewed("1");
						recycleAdapter.notifyDataSetChanged();
						ToastUtils.showMessage(context, msg);
					}
				}
			}
		});
	}

	// 提交评论
	public void onSubmitComment(String content, String pro_id, final String userId, final String type, final int position, String obj_id, String thread_id) {
		loading.show();
		ProductModel.onSubmitComment(context, content, pro_id, userId, type, obj_id, thread_id, tag, new AllCallBackListener<OrderRemarkBean>() {

			@Override
			public void error(String msg) {
				super.error(msg);
				ToastUtils.showMessage(context, msg);
				loading.dismiss();
			}

			@Override
			public void callback(OrderRemarkBean obj) {
				super.callback(obj);
				loading.dismiss();
				if (obj == null || CollectionUtil.isEmpty(data) || data.size() <= position || data.get(position) == null) {
					return;
				}
				List<OrderRemarkBean> remark = data.get(position).getRemark();
				// Type "2" adds a top-level comment and creates the remark list when it is empty.
				// Any other type appends to the existing list.
				if (type.equals("2")) {// 评论
					if (CollectionUtil.isEmpty(remark)) {
						List<OrderRemarkBean> orderRemarkList = new ArrayList<OrderRemarkBean>();
						orderRemarkList.add(obj);
						data.get(position).setRemark(orderRemarkList);
					} else if (!CollectionUtil.isEmpty(remark)) {
						data.get(position).getRemark().add(obj);

					}
				} else {// 回复
					data.get(position).getRemark().add(obj);

				}
				recycleAdapter.notifyDataSetChanged();
				// The edit box is cleared only after a successful submission, so failed text is
				// kept for another try.
				onResetCommentContent();
			}
		});
	}

	// 添加评论
	public void OnDetailsAddComment(String pro_id, String type, OrderRemarkBean orderRemarkBean) {
		if (CollectionUtil.isEmpty(data)) {
			return;
		}
		int size = data.size();
		TreasuryDetilasBean treasuryDetilasBean = null;

		for (int i = 0; i < size; i++) {
			treasuryDetilasBean = getItem(i, data);
			if (treasuryDetilasBean == null || treasuryDetilasBean.getProdinfo() == null || TextUtil.isEmpty(treasuryDetilasBean.getProdinfo().getProd_id())
					|| !treasuryDetilasBean.getProdinfo().getProd_id().equals(pro_id)) {
				continue;
			}
			if (CollectionUtil.isEmpty(treasuryDetilasBean.getRemark())) {
				List<OrderRemarkBean> orderRemarkList = new ArrayList<OrderRemarkBean>();
				orderRemarkList.add(orderRemarkBean);
				data.get(i).setRemark(orderRemarkList);
			} else {
				data.get(i).getRemark().add(orderRemarkBean);
			}
			recycleAdapter.notifyDataSetChanged();
			onResetCommentContent();
			Log.e("BRDE", "广播评价 or 回复 —— 找到了  开始执行 ");
			break;
		}

	}

	// 点赞或取消点赞
	public void onDetailsLikeAction(String pro_id, String type, String remark_id, OrderRemarkBean orderRemarkBean) {
		if (CollectionUtil.isEmpty(data)) {
			return;
		}
		int size = data.size();
		TreasuryDetilasBean treasuryDetilasBean = null;

		for (int i = 0; i < size; i++) {
			treasuryDetilasBean = getItem(i, data);
			if (treasuryDetilasBean == null || treasuryDetilasBean.getProdinfo() == null || TextUtil.isEmpty(treasuryDetilasBean.getProdinfo().getProd_id())
					|| !treasuryDetilasBean.getProdinfo().getProd_id().equals(pro_id)) {
				continue;
			}
			if (!type.equals("0")) {// 取消点赞
				// Returns without a refresh when the id or bean needed for the chosen branch is
				// missing.
				if (TextUtil.isEmpty(remark_id)) {
					return;
				}
				List<MomentsLikeBean> like = data.get(i).getLike();
				for (int j = 0; j < like.size(); j++) {
					if (data.get(i).getLike().get(j).getRemark_id().equals(remark_id)) {
						data.get(i).getLike().remove(j);
						data.get(i).setSelf_like_id("0");
						break;
					}
				}
			} else {// 点赞
				if (orderRemarkBean == null) {
					return;
				}
				MomentsLikeBean momentsLikeBean = new MomentsLikeBean();
				momentsLikeBean.setFrom_user_type(orderRemarkBean.getFrom_user_type());
				momentsLikeBean.setTo_user_type(orderRemarkBean.getTo_user_type());
				momentsLikeBean.setFrom_user_id(orderRemarkBean.getFrom_user_id());
				momentsLikeBean.setProd_id(orderRemarkBean.getProd_id());
				momentsLikeBean.setUser_name(orderRemarkBean.getUser_name());
				momentsLikeBean.setRemark_id(orderRemarkBean.getRemark_id());
				if (CollectionUtil.isEmpty(data.get(i).getLike())) {
					List<MomentsLikeBean> like = new ArrayList<MomentsLikeBean>();
					like.add(momentsLikeBean);
					data.get(i).setLike(like);
				} else {
					data.get(i).getLike().add(momentsLikeBean);
				}
				data.get(i).setSelf_like_id(orderRemarkBean.getRemark_id());
			}
			recycleAdapter.notifyDataSetChanged();
			Log.e("BRDE", "广播点赞 or 取消点赞 —— 找到了  开始执行 ");
			break;
		}

	}

	// 删除评论
	public void onDetailsDeleteComment(String pro_id, String remark_id) {
		if (CollectionUtil.isEmpty(data)) {
			return;
		}
		int size = data.size();
		TreasuryDetilasBean treasuryDetilasBean = null;

		// 遍历数组查找修改的项
		boolean flag = false;
		for (int i = 0; i < size; i++) {
			if (flag) {
				break;
			}
			treasuryDetilasBean = getItem(i, data);
			if (treasuryDetilasBean == null || treasuryDetilasBean.getProdinfo() == null || TextUtil.isEmpty(treasuryDetilasBean.getProdinfo().getProd_id())
					|| !treasuryDetilasBean.getProdinfo().getProd_id().equals(pro_id)) {
				continue;
			}
			List<OrderRemarkBean> remark = treasuryDetilasBean.getRemark();
			// 如果评论表为空 继续查找
			if (CollectionUtil.isEmpty(remark)) {
				continue;
			}
			int remarkSize = remark.size();
			for (int j = 0; j < remarkSize; j++) {
				String id = remark.get(j).getRemark_id();
				if (TextUtil.isEmpty(id)) {
					continue;
				}
				if (remark_id.equals(id)) {
					flag = true;
					Log.e("BRDE", "广播删除评论 —— 找到了  开始执行 ");
					data.get(i).getRemark().remove(j);
					recycleAdapter.notifyDataSetChanged();
					break;
				}
			}
		}
	}

	// 删除产品
	public void onDetailsDeletePro(String pro_id) {
		if (!CollectionUtil.isEmpty(data)) {
			int size = data.size();
			TreasuryDetilasBean treasuryDetilasBean = null;
			// 不为空时遍历数组删除有数组中已经删除的此项
			boolean flag = false;
			for (int i = 0; i < size; i++) {
				if (flag) {
					break;
				}
				treasuryDetilasBean = getItem(i, data);
				// 获取元素为空或者元素不具备有效内容，继续寻找
				if (treasuryDetilasBean == null || treasuryDetilasBean.getProdinfo() == null || TextUtil.isEmpty(treasuryDetilasBean.getProdinfo().getProd_id())) {
					continue;
				}
				if (treasuryDetilasBean.getProdinfo().getProd_id().equals(pro_id)) {
					data.remove(i);
					flag = true;
					boolean isRequest = true;
					if (CollectionUtil.isEmpty(data)) {
						viewSetVisibility(1, true, false);
						start_id = "0";
						isDataAllEnd = false;
					} else {
						isRequest = false;
					}
					recycleAdapter.notifyDataSetChanged();
					if (isRequest) {
						onRequest();
					}
					Log.e("BRDE", "广播删除产品 —— 找到了  开始执行 ");
					break;
				}
			}
		}
	}

	// 查看鉴定结果
	public void onDetailsExpert(String pro_id, String orderid, OrderVerifyResultBean orderVerifyResultBean, String type) {
		if (CollectionUtil.isEmpty(data)) {
			return;
		}
		String payType = "";
		int size = data.size();
		TreasuryDetilasBean treasuryDetilasBean = null;

		// 遍历数组查找修改的项
		boolean flag = false;
		for (int i = 0; i < size; i++) {
			if (flag) {
				break;
			}
			treasuryDetilasBean = getItem(i, data);
			if (treasuryDetilasBean == null || treasuryDetilasBean.getProdinfo() == null || TextUtil.isEmpty(treasuryDetilasBean.getProdinfo().getProd_id())
					|| TextUtil.isEmpty(treasuryDetilasBean.getProdinfo().getIs_from()) || orderVerifyResultBean.getVerify_detail() == null
					|| !treasuryDetilasBean.getProdinfo().getProd_id().equals(pro_id) || !treasuryDetilasBean.getProdinfo().getIs_from().equals("1")
					|| CollectionUtil.isEmpty(treasuryDetilasBean.getVerifyresult())) {
				continue;
			}
			List<OrderVerifyResultBean> verifyresult = treasuryDetilasBean.getVerifyresult();
			int verifySize = verifyresult.size();
			for (int j = 0; j < verifySize; j++) {
				OrderVerifyResultBean verifyResultBean = verifyresult.get(j);
				if (verifyResultBean == null || TextUtil.isEmpty(verifyResultBean.getOrder_id()) || !verifyResultBean.getOrder_id().equals(orderid)) {
					continue;
				}
				verifyresult.get(j).setVerify_detail(orderVerifyResultBean.getVerify_detail());
				verifyresult.get(j).setIs_viewed("1");
				if (type.equals("0")) {
					payType = "扣除积分";
					recycleAdapter.notifyDataSetChanged();
				} else if (type.equals("1")) {
					payType = "扣除积分余额支付";
					recycleAdapter.notifyDataSetChanged();
				} else if (type.equals("2")) {
					payType = "扣除积分 第三方支付";
				}
				recycleAdapter.notifyDataSetChanged();
				Log.e("BRDE", "广播 查看鉴定结果 —— 找到了  开始执行    " + payType);
				flag = true;
				break;
			}
		}
	}

	// 提示框
	public void onShowDeletePro(final String remark_id, final int position, final int index) {
		// One popup instance is reused. Its listener is replaced on each call so that it captures
		// the current comment, and a call while the popup is open does nothing.
		if (!delelePop.isShowing()) {
			delelePop.setOnDeletePopupWindowItemClickListener(new DeletePopupWindow.OnDeletePopupWindowItemClickListener() {

				@Override
				public void onItemClick() {
					delelePop.dismiss();
					// 检查网络
					if (!isNetworkState2(context)) {
						ToastUtils.showMessage(context, "当前网络不可用");
						return;
					}
					// 执行删除评论功能
					onDeleteComment(remark_id, position, index);
				}
			});
			delelePop.show();
		}
	}

	// 提示框—— 收藏或者举报
	public void onShowFavoriteOrReport(final String prod_id) {
		// Reuses one dialog and replaces its listener each time, so report and favorite act on the
		// current prod_id.
		if (!frDialog.isShowing()) {
			frDialog.setOnDiscoverMomentsFavoriteDialogListener(new DiscoverMomentsFavoriteDialog.OnDiscoverMomentsFavoriteDialogListener() {

				@Override
				public void onReport() {

					if (!isLogin(context)) {
						return;
					}
					// 前往举报页面进行举报
					Intent intent = new Intent(DiscoverMomentsActivity.this, DiscoverMomentsReportOptActivity.class);
					intent.putExtra("id", prod_id);
					intent.putExtra("obj_type", "2");
					startActivity(intent);

				}

				@Override
				public void onFavorite() {
					if (!isLogin(context)) {
						return;
					}
					// 执行收藏
					onFavorites(prod_id);
				}
			});
			frDialog.show();
		}
	}

	public void onShowNextSubmit(final int position, final TreasuryDetilasBean bean) {
		if (!nextSubmitDialog.isShowing()) {
			nextSubmitDialog.setOnDiscoverMomentsNextSubmitDialogListener(new DiscoverMomentsNextSubmitDialog.OnDiscoverMomentsNextSubmitDialogListener() {

				@Override
				public void onSpeed() {
					// The quick option submits an order of type "1" for the post. onNextSubmit
					// opens payment when it succeeds.
					if (bean == null || bean.getProdinfo() == null || TextUtil.isEmpty(bean.getProdinfo().getProd_id())) {
						return;
					}
					// 提交快速鉴定订单
					onNextSubmit("1", bean.getProdinfo().getProd_id(), "", 0);

				}

				@Override
				public void onOnline() {
					// The online option needs an industry_id that parses to a non-zero value. That
					// number is passed as the expert list's type, and prod_id is passed as
					// orderId.
					if (bean == null || bean.getProdinfo() == null || TextUtil.isEmpty(bean.getProdinfo().getProd_id()) || bean.getProdinfo().getIndustry_id() == null
							|| NumberUtil.parseInt(bean.getProdinfo().getIndustry_id()) == 0) {
						return;
					}
					// 提交订单到网络鉴定
					Intent intent = new Intent(context, RecommendedExpertActivity.class);
					intent.putExtra("isOrder", 2);
					intent.putExtra("orderId", bean.getProdinfo().getProd_id());
					intent.putExtra("type", NumberUtil.parseInt(bean.getProdinfo().getIndustry_id()));
					intent.putExtra("appraisalType", "online_type");
					intent.putExtra("isPay", 1);
					intent.putExtra("experid", "");
					startActivity(intent);
				}
			});
			nextSubmitDialog.show();
		}
	}

	public void onSkipToUserAction(int position, String user_id, String type) {
		if (!isNetworkState2(context)) {
			ToastUtils.showMessage(context, "当前网络不可用");
			return;
		}
		// Type "1" opens a user's post page. Any other type goes to the expert page.
		if (type.equals("1")) {
			Intent intent = new Intent(context, MyTreasuryNewActivity.class);
			intent.putExtra("userid", user_id);
			startActivity(intent);
		} else {
			onSkipToExpertAction(user_id);
		}
	}

	public void onSkipToExpertAction(String user_id) {
		if (!isNetworkState2(context)) {
			ToastUtils.showMessage(context, "当前网络不可用");
			return;
		}
		Intent intent = new Intent(context, ExpertDetailsActivity.class);
		intent.putExtra("userId", user_id);
		startActivity(intent);
	}

	// 显示剩余积分，确认后前往购买

	public void onShowRechargeIntegral(String points, String message, final int position, final int index, final String orderId) {
		final SweetAlertDialog alertDialog = new SweetAlertDialog(this, SweetAlertDialog.NORMAL_TYPE);
		String surplusPoints = "当前剩余积分:" + points;
		SpannableString s = new SpannableString(surplusPoints);
		// 确定要设置的数字位置
		int SpanStart = s.toString().indexOf(points);
		int setSpanLength = points.length();
		s.setSpan(new ForegroundColorSpan(0xFFF3DD23), SpanStart, SpanStart + setSpanLength, 0);
		alertDialog.setTitleTextSize(18);
		alertDialog.setTitleText(message);
		alertDialog.setContentText(s);
		alertDialog.setCancelText("取消");
		alertDialog.setConfirmText("购买");
		alertDialog.setCancelable(true);
		alertDialog.setCanceledOnTouchOutside(true);
		alertDialog.showCancelButton(true);
		alertDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {

			@Override
			public void onClick(SweetAlertDialog sweetAlertDialog) {
				alertDialog.dismiss();
			}
		});
		alertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {

			@Override
			public void onClick(SweetAlertDialog sweetAlertDialog) {
				alertDialog.dismiss();
				Intent intent = new Intent(context, DiscoverMomentsPaymentActivity.class);
				// The target entry is stored in fields because the payment result arrives later in
				// onActivityResult with request code 902.
				purchase_position = position;
				purchase_index = index;
				intent.putExtra("orderId", orderId);
				intent.putExtra("position", position);
				intent.putExtra("appraisalType", "points_type");
				startActivityForResult(intent, 902);
			}
		});
		alertDialog.show();
	}

	@Override
	public void networkChanged(boolean isNetConnect, String netType, String error) {
		// Updates the viewer only when connected. Losing the connection leaves the last setting in
		// place.
		if (isNetConnect && maskImage != null) {
			maskImage.setNetworkStatus(
					!isWifi());
		}
	}

	public void onViewImage(int position, int imageIndex) {
		Log.e("显示大图");
		// Ignored while the viewer is already showing or when the position is not a valid item.
		if (maskImage.getMaskVisibility() || position < 0 || CollectionUtil.isEmpty(data) || data.size() <= position || getItem(position, data) == null) {
			return;
		}
		OrderDetailsInfoBean orderDetailsInfoBean = getItem(position, data).getProddetail();
		if (orderDetailsInfoBean == null || CollectionUtil.isEmpty(orderDetailsInfoBean.getPic())) {
			return;
		}
		List<MaskBean> maskBeans = new ArrayList<MaskBean>();
		for (int i = 0; i < orderDetailsInfoBean.getPic().size(); i++) {
			ImageThumbBean imageThumbBean = orderDetailsInfoBean.getPic().get(i);
			if (imageThumbBean == null) {
				continue;
			}
			// Each size gets the image prefix. A missing size stays as an empty string, so the
			// viewer still receives one MaskBean per picture, along with its three file sizes.
			String s = "", m = "", l = "";
			if (!TextUtil.isEmpty(imageThumbBean.getS())) {
				s = AppConstants.ImagePrefix + imageThumbBean.getS();
			}
			if (!TextUtil.isEmpty(imageThumbBean.getM())) {
				m = AppConstants.ImagePrefix + imageThumbBean.getM();
			}
			if (!TextUtil.isEmpty(imageThumbBean.getL())) {
				l = AppConstants.ImagePrefix + imageThumbBean.getL();
				Log.e("大图url" + l);
			}
			MaskBean maskBean = new MaskBean(s, m, l, imageThumbBean.getPic_s().getFilesize(), imageThumbBean.getPic_m().getFilesize(), imageThumbBean.getPic_l().getFilesize());
			maskBeans.add(maskBean);
		}

		if (!CollectionUtil.isEmpty(maskBeans)) {
			maskImage.showImage(maskBeans, imageIndex);
		}
	}

	public void showIuput(final String nick_name, final String user_id, final String prod_id, final int position, final String type, final String id, final String p_id) {
		rl_bottom.setVisibility(View.VISIBLE);
		// Type "2" uses the comment hint. Any other type uses the reply hint with the target's
		// nickname.
		if (type.equals("2")) {
			mEditTextContent.setHint("评论:" + nick_name);
		} else {
			mEditTextContent.setHint("回复:" + nick_name);
		}
		// The send listener is replaced on every call, so one send button always posts to the most
		// recently chosen post and reply target.
		mBtnSend.setOnClickListener(null);
		mEditTextContent.setFocusable(true);
		mEditTextContent.setFocusableInTouchMode(true);
		mEditTextContent.requestFocus();
		faceRelativeLayout.showSoftImput();
		mBtnSend.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				send(user_id, prod_id, position, type, id, p_id);
			}
		});
	}

	public void hideInput() {
		// Does nothing when the bar is already hidden.
		if (rl_bottom.getVisibility() == View.VISIBLE) {
			faceRelativeLayout.hideSoftImput();
			rl_bottom.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 901 && RESULT_OK == resultCode) {
			// 隐藏消息
			hideNewMssageVisibility();
		} else if (requestCode == 902) {
			// 101 carries the bought result, which is written onto the stored entry. 102 fetches
			// the result again through onViewDetailsAction. Any 902 result then clears the stored
			// position and index.
			if (resultCode == 101) {
				if (data == null || data.getExtras() == null) {
					return;
				}
				OrderVerifyResultBean orderVerifyResultBean = (OrderVerifyResultBean) data.getSerializableExtra("orderVerifyResultBean");
				if (orderVerifyResultBean == null || orderVerifyResultBean.getVerify_detail() == null) {
					return;
				}
				if (purchase_position < 0 || purchase_index < 0 || CollectionUtil.isEmpty(this.data) || CollectionUtil.isEmpty(this.data.get(purchase_position).getVerifyresult())
						|| this.data.get(purchase_position).getVerifyresult().size() <= purchase_index || this.data.get(purchase_position).getVerifyresult().get(purchase_index) == null) {
					return;
				}

				this.data.get(purchase_position).getVerifyresult().get(purchase_index).setVerify_detail(orderVerifyResultBean.getVerify_detail());
				this.data.get(purchase_position).getVerifyresult().get(purchase_index).setIs_viewed("1");
				recycleAdapter.notifyDataSetChanged();
				ToastUtils.showMessage(context, "购买成功");
			} else if (resultCode == 102) {
				if (purchase_position < 0 || purchase_index < 0 || CollectionUtil.isEmpty(this.data) || CollectionUtil.isEmpty(this.data.get(purchase_position).getVerifyresult())
						|| this.data.get(purchase_position).getVerifyresult().size() <= purchase_index || this.data.get(purchase_position).getVerifyresult().get(purchase_index) == null) {
					return;
				}
				onViewDetailsAction(this.data.get(purchase_position).getVerifyresult().get(purchase_index).getOrder_id(), purchase_position, purchase_index);
			}
			purchase_position = -1;
			purchase_index = -1;
		}
	}

	// 删除确认框，3秒内不重复弹出
	public void onDeleteDialog(final int position, final String pro_id) {
		// Ignores calls within 3000 ms of the last dialog. The time is recorded only after the
		// dialog is shown.
		if (System.currentTimeMillis() - delete_time_last < 3000) {
			return;
		}
		final SweetAlertDialog alertDialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
		alertDialog.setTitleText("确认删除吗？");
		// The cancel-side button carries the delete label and runs the deletion. The confirm-side
		// button carries the cancel label and only dismisses.
		alertDialog.setCancelText("删除");
		alertDialog.setConfirmText("取消");
		alertDialog.setCancelable(true);
		alertDialog.setCanceledOnTouchOutside(true);
		alertDialog.showCancelButton(true);
		alertDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {

			@Override
			public void onClick(SweetAlertDialog sweetAlertDialog) {
				alertDialog.dismiss();
				// 防止重复提交删除
				if (System.currentTimeMillis() - bt_delete_time_last >= 2000) {
					bt_delete_time_last = System.currentTimeMillis();
					onDeletePro(pro_id, position);
				}
			}
		});
		alertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {

			@Override
			public void onClick(SweetAlertDialog sweetAlertDialog) {
				alertDialog.dismiss();
			}
		});
		alertDialog.show();
		delete_time_last = System.currentTimeMillis();
	}

	// 提交订单
	private void onNextSubmit(final String type, String pro_id, String expert_id, int position) {
		loading.show();
		// The loading dialog is shown until the request returns. On success with type "1", the
		// returned orderId opens the payment screen for a quick appraisal.
		OrderModel.nextSubmit(context, pro_id, expert_id, "1", "2", tag, new AllCallBackListener() {

			@Override
			public void error(String msg) {
				super.error(msg);
				ToastUtils.showMessage(context, msg);
				loading.dismiss();
			}

			@Override
			public void callback(String orderId) {
				super.callback(orderId);
				loading.dismiss();
				if (type.equals("1")) {
					Intent intent = new Intent(context, OrderPaymentActivity.class);
					intent.putExtra("appraisalType", "Rapid_type");
					intent.putExtra("orderId", orderId);
					intent.putExtra("IsReturn", true);
					startActivity(intent);
				}
			}
		});
	}

	public void onShowPublishDialog() {
		// A new dialog is built on each call. Its three choices open the short-video recorder, the
		// picture picker (at most 9 pictures) and the expert finder.
		DiscoverMomentsPublishDialog publishDialog = new DiscoverMomentsPublishDialog(context);
		publishDialog.setonDiscoverMomentsPublishDialogListener(new DiscoverMomentsPublishDialog.OnDiscoverMomentsPublishDialogListener() {

			@Override
			public void onShotVideo() {
				startActivity(new Intent(context, ShortVideoMainActivity.class));
			}

			@Override
			public void onPublishInfo() {
				// 问鉴定
				Intent intent = new Intent(context, SelectPicturePublishActivity.class);
				intent.putExtra("intent_max_num", 9);
				intent.putExtra("cameraType", "continuous_type");
				startActivity(intent);
			}

			@Override
			public void onPublishAntiques() {
				// 找专家
				Intent intent = new Intent(context, FindexpertActivity.class);
				intent.putExtra("subclassification", "2");
				startActivity(intent);
			}
		});
		publishDialog.show();
	}
}
