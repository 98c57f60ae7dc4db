/*
 * Displays a pull-to-refresh feed of posted items, each a TreasuryDetilasBean held in the shared
 * list data, with a user header, an unread-message bar, an empty-state view and a loading footer
 * wrapped around the item adapter. Pages are fetched by onRequest using a start_id cursor and a
 * filter name. Both network callbacks post to messageHandler, which merges the page, moves the
 * cursor and switches header and footer states through viewSetVisibility. Item actions reported by
 * DiscoverMomentsAdapter call ProductModel or OrderModel and, on success, patch the matching bean
 * in data before notifying recycleAdapter. Broadcasts from a details screen apply the same kinds
 * of edits by product id. Audio playback goes through the binder of AuduoService, which is bound
 * only when a broadcast carrying ownerActivityName arrives.
 */
package com.norvidor.ui.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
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
import com.norvidor.utils.AudioPlayr;
import com.norvidor.utils.AuduoService;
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

import java.util.ArrayList;
import java.util.List;

/**
 * Registered as a BaseActivity.NetworkStateObserver so that networkChanged can refresh the image
 * viewer's network flag. Most list actions below first check isNetworkState2 and, where they need
 * a user, isLogin before doing anything.
 */
public class DiscoverMomentsActivity22 extends BaseActivity implements BaseActivity.NetworkStateObserver {


    /**
     * Full-screen image viewer built in code and added over topLayout in setUpView. While it is
     * showing, the back key hides it and onViewImage refuses to open another set.
     */
    private MaskImage maskImage;
    private RelativeLayout topLayout;
    private View v_view;
    private FaceRelativeLayout faceRelativeLayout; //表情布局
    /**
     * Comment and reply input bar. hideInput, onKeyDown, onPause and the v_view touch listener all
     * test its visibility to decide whether an input session is open.
     */
    private LinearLayout rl_bottom; //整个布局
    private EditText mEditTextContent;
    private Button mBtnSend;
    /**
     * Time the last delete dialog was opened; onDeleteDialog ignores new requests within 3000 ms
     * of it. The next field holds the time of the last confirmed delete, and a second confirm
     * within 2000 ms of it does not call onDeletePro again.
     */
    private long delete_time_last = 0;
    private long bt_delete_time_last = 0;
    /**
     * Actions broadcast by the details screen. The same strings are added to the IntentFilter in
     * onCreate and compared in mHomeKeyEventReceiver, so a change must be made both in the sender
     * and here.
     */
    private final String DETAILS_DELETE_PRODUCT_ACTION = "jb_details_delete_pro";
    private final String DETAILS_DELETE_COMMENT_ACTION = "jb_details_delete_comment";
    private final String DETAILS_LIKE_ACTION = "jb_details_like";
    private final String DETAILS_COMMENT_ACTION = "jb_details_comment";
    private final String DETAILS_EXPERT_RESULT_ACTION = "jb_details_expert_result";
    /**
     * Used twice: as the action of the start intent sent to AuduoService, and as a broadcast
     * action the receiver listens for. Receiving it triggers connect().
     */
    final String ownerActivityName = "com.norvidor.ui.activity.DiscoverMomentsActivity";

    // 网络请求标志
    private String tag = "DiscoverMomentsActivity";
    /**
     * Backing list passed by reference to DiscoverMomentsAdapter, so any edit here followed by a
     * notify on recycleAdapter redraws the feed. Positions handed back by adapter callbacks are
     * used directly as indices into this list.
     */
    private List<TreasuryDetilasBean> data = new ArrayList<TreasuryDetilasBean>();
    private WanRecycleView recycleview;
    private DRecyclerViewAdapter recycleAdapter = null;
    private LinearLayoutManager linearLayoutManager = null;
    private DiscoverMomentsAdapter adapter = null;
    /**
     * Paging cursor sent with each feed request. "0" asks for the first page and makes the success
     * handler clear data; any other value is the prod_id of the last item of the previous page.
     */
    private String start_id = "0";

    private LinearLayout screenLayout = null;

    private LinearLayout titleLayout;

    // 头部view
    private View headerView = null;
    private ImageView headImageView;
    private TextView headSignature;
    private TextView headUserName;


    // 空布局
    private View emptyView = null;
    private TextView emptyHint = null; // 空布局提示内容

    private LoadingDialog loading = null;

    private DiscoverMomentsFavoriteDialog frDialog; // 收藏或举报
    private DeletePopupWindow delelePop;
    private DiscoverMomentsNextSubmitDialog nextSubmitDialog;

    // 判断是否全部加载完毕 、 网络请求标志
    private boolean isDataAllEnd = false;
    /**
     * Set true by onRequest and back to false in both messageHandler branches; onLoadNextPage
     * starts no new request while it is true. The isDataAllEnd flag declared above becomes true
     * when a page returns fewer items than pagesize, and a refresh resets it.
     */
    private boolean isLoadingData = false;

    // 判断是否请求
    private boolean isData = true;

    // 拍照视频标准对象
    private VideoStandardBean videoStandard = null;

    // 上滑加载view视图
    private LoadingBottomLayout footView = null;


    /**
     * Binds AuduoService with BIND_AUTO_CREATE. The binder arrives later in
     * serviceConnection.onServiceConnected; the receiver calls this on the ownerActivityName
     * broadcast.
     */
    private void connect() {
        bindService(new Intent(this, AuduoService.class), serviceConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Called from onDestroy inside its try block.
     */
    private void disconnect() {
        unbindService(serviceConnection);
    }


    /**
     * Unread-message info from the latest response. setNewMessageInfo reads its count, and
     * hideNewMssageVisibility zeroes the count and drops the object.
     */
    private DiscoverMomentNewMessage messageBean = null; // 新消息

    private View newMessage = null;
    private LinearLayout newMessageLayout = null;
    private ImageView newMessageHead = null;
    private TextView newMessageTitle = null;

    /**
     * Mirrors whether the new-message bar is shown, so setNewMssageVisibility(true) returns early
     * when it already is.
     */
    private boolean isShowNewMessage = false; // 是否显示新消息
    /**
     * Player handed to the binder helpers on every call. Its play listener and audio-focus
     * listener are attached in setUpView.
     */
    private AudioPlayr playr = null;
    /**
     * Binder of AuduoService. It stays null until onServiceConnected runs, and that only follows
     * the ownerActivityName broadcast leading to connect().
     */
    private AuduoService.MediaBinder playrUtils = null;

    /**
     * Row and verify-result index of the order whose points purchase was launched with request
     * code 902. onActivityResult uses them to update that entry and then resets both to -1.
     */
    private int purchase_position = -1;
    private int purchase_index = -1;


    /*
    *
    *   筛选
    *
    * */

    private String typeBody = "";


    /*
    *
    *   筛选监听
    * */


    TypePopupWindow.OnTypePopWindowListener typePopListener = new TypePopupWindow.OnTypePopWindowListener() {
        // Stores the name reported at initialization as the filter sent by onRequest. Filter picks
        // made later are handled by the separate popup created in onScreen.
        @Override
        public void onInitialization(String name) {
            typeBody = name;
        }

        @Override
        public void onCheck(String name) {

        }
    };


    /**
     * 实现下拉刷新监听
     */
    PullToRefreshBase.OnRefreshListener<RecyclerView> refreshListener = new PullToRefreshBase.OnRefreshListener<RecyclerView>() {

        // Pull-down refresh rewinds the cursor to "0". Existing rows stay visible until the
        // response arrives, and only then does messageHandler clear data before adding the new
        // page.
        @Override
        public void onRefresh(PullToRefreshBase<RecyclerView> refreshView) {
            start_id = "0";
            onRequest(); // 网络请求
        }
    };


    /**
     * Order matters here. The receiver is registered before startService, so a broadcast with
     * ownerActivityName sent once the service starts can reach it. initView must run before
     * setUpView, which uses the views it finds. The feed itself is not requested here: onResume
     * sends the first request because isData starts true.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.e("mservice", "启动服务");

        FaceConversionUtil.getInstace().getFileText(this.getApplicationContext());

        // 设置屏幕常亮
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setLayout(R.layout.activity_discover_moments);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        intentFilter.addAction(DETAILS_DELETE_PRODUCT_ACTION);
        intentFilter.addAction(DETAILS_DELETE_COMMENT_ACTION);
        intentFilter.addAction(DETAILS_LIKE_ACTION);
        intentFilter.addAction(DETAILS_COMMENT_ACTION);
        intentFilter.addAction(DETAILS_EXPERT_RESULT_ACTION);
        intentFilter.addAction(ownerActivityName);

        // Passing a permission limits delivery to broadcasters that hold
        // Manifest.permission.BROADCAST.
        registerReceiver(mHomeKeyEventReceiver, intentFilter, Manifest.permission.BROADCAST, null);

        // The service is only started here, not bound. Binding waits for the broadcast carrying
        // ownerActivityName.
        Intent intent = new Intent(this, AuduoService.class);
        intent.setAction(ownerActivityName);
        this.startService(intent);

        initView();
        setUpView();

        // 请求
        if (DiscoverMomentsActivity22.this == null || DiscoverMomentsActivity22.this.isFinishing()) {

        } else {
            // Shows the loading dialog unless the activity is already finishing. messageHandler
            // dismisses it when the first feed response or error arrives.
            loading.show();
        }
    }


    // 显示发布对话框
    public void goCamera(View view) {
        // goCamera and goSerach both take a View and act only with network available and isLogin
        // returning true. They then open the publish dialog or the search screen.
        if (!isNetworkState2(context)) {
            ToastUtils.showMessage(context, "当前网络不可用");
        } else {
            if (isLogin(context)) {
                onShowPublishDialog();
            }
        }
    }

    //搜索发现圈子数据
    public void goSerach(View view) {
        if (!isNetworkState2(context)) {
            ToastUtils.showMessage(context, "当前网络不可用");
        } else {
            if (isLogin(context)) {
                Intent intent = new Intent(context, SerachDiscoverMomentsActivity.class);
                startActivity(intent);
            }
        }
    }

    @Override
    public void initView() {
        // Only creates and looks up views and helpers. Listeners, headers and the footer are
        // attached afterwards in setUpView.
        topLayout = (RelativeLayout) findView(R.id.rl_rootview);
        v_view = (View) findViewById(R.id.v_view);
        faceRelativeLayout = (FaceRelativeLayout) findViewById(R.id.faceRelativeLayout); //表情布局
        rl_bottom = (LinearLayout) findViewById(R.id.rl_bottom);
        mBtnSend = (Button) findViewById(R.id.btn_send);
        mEditTextContent = (EditText) findViewById(R.id.et_sendmessage);

        loading = new LoadingDialog(context);

        // 查找控件
        recycleview = (WanRecycleView) findView(R.id.activity_discover_moments_recycle);
        // The adapter keeps the same data list that this activity mutates.
        adapter = new DiscoverMomentsAdapter(data, context); // 适配器
        // The wrapper lets headers and a footer sit around the item rows. Its getHeaderCount()
        // turns a data index into an adapter position.
        recycleAdapter = new DRecyclerViewAdapter(adapter);
        linearLayoutManager = new LinearLayoutManager(this);

        // 头部View
        headerView = getLayoutInflater().inflate(R.layout.view_people_appraisal_head, null);
        headUserName = (TextView) findViewFrom(headerView, R.id.people_appraisal_username_tv);
        RelativeLayout headerTopLayout = (RelativeLayout) findViewFrom(headerView,
                R.id.people_appraisal_head_top_Layout1);

        titleLayout = (LinearLayout) findView(R.id.discover_moments_title_bg);


        // Same color value the title bar gets in setUpView.
        headerTopLayout.setBackgroundColor(0xFFF8BD00);
        headSignature = (TextView) findViewFrom(headerView, R.id.people_appraisal_signature_tv);
        headImageView = (ImageView) findViewFrom(headerView, R.id.people_appraisal_userhead_view);


        // 自定上滑加载view
        footView = new LoadingBottomLayout(context);


        // 空布局
        emptyView = View.inflate(context, R.layout.view_people_appraisal_news_empty, null);
        emptyHint = (TextView) findViewFrom(emptyView, R.id.footer_loading_empty_tv_new);

        // 新消息
        newMessage = getLayoutInflater().inflate(R.layout.view_discover_moment_news_message, null);
        newMessageLayout = (LinearLayout) findViewFrom(newMessage, R.id.view_discover_moment_new_message_layout);
        newMessageHead = (ImageView) findViewFrom(newMessage, R.id.view_discover_moment_new_message_head);
        newMessageTitle = (TextView) findViewFrom(newMessage, R.id.view_discover_moment_new_message_title);

        screenLayout = (LinearLayout) findView(R.id.activity_discover_moments_title_rigth_screenlayaout);

        newMessageLayout.setBackgroundResource(R.drawable.view_discover_moment_new_message_bg);
        // Created in code rather than found in the layout. setUpView sizes it to match the parent,
        // hides it and adds it to topLayout.
        maskImage = new MaskImage(this);

        playr = new AudioPlayr(context);
        frDialog = new DiscoverMomentsFavoriteDialog(context);

        delelePop = new DeletePopupWindow(context);
        nextSubmitDialog = new DiscoverMomentsNextSubmitDialog(context);

        // The popup is not stored. Its listener, typePopListener, writes typeBody when
        // onInitialization is called.
        new TypePopupWindow(context, typePopListener);

    }

    @Override
    public void setUpView() {

        playr.setIOnPlayListener(playListener);
        playr.setOnAudioLossOfFocusListener(audioFocusListener);

        // Passes true when the device is not on Wi-Fi. networkChanged recomputes this each time
        // the device comes back online.
        maskImage.setNetworkStatus(!isWifi());
        maskImage.setBackgroundResource(R.color.black);
        maskImage.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        maskImage.setVisibility(View.GONE);
        topLayout.addView(maskImage);


        // When the input bar is open, a touch here closes it and marks isShowInput true for 500 ms
        // from a background thread. A reply tap landing in that window is then ignored by onReply.
        // Returning false leaves the touch for other handlers.
        v_view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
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
                return false;
            }

        });


        titleLayout.setBackgroundColor(0xFFF8BD00);

        // 设置空布局提示语言
        emptyHint.setText("呀！快下拉刷新一下吧");

        headImageView.setOnClickListener(headClickListener);

        // 新消息监听
        newMessageLayout.setOnClickListener(newMessageClickListener);

        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout emptyLayout = new LinearLayout(context);
        emptyLayout.setLayoutParams(params);
        emptyLayout.addView(emptyView);

        LinearLayout newMessageSubLayout = new LinearLayout(context);
        newMessageSubLayout.setLayoutParams(params);
        newMessage.setLayoutParams(params);
        newMessageSubLayout.addView(newMessage);

        // Headers are added in this order: user header, unread-message bar, empty-state view. Data
        // row 0 comes after all of them, which is why onDeletePro offsets by getHeaderCount().
        recycleAdapter.addHeaderView(headerView); // 头部view
        recycleAdapter.addHeaderView(newMessageSubLayout); // 新消息listView
        recycleAdapter.addHeaderView(emptyLayout); // 添加空布局

        recycleAdapter.addFooterView(footView);

        // 设置RycleView模式
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recycleview.getRefreshableView().setLayoutManager(linearLayoutManager);
        // Only pull-down refresh is enabled; further pages come from
        // scrollListener.onLoadNextPage.
        recycleview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

        adapter.setOnDisconverMomentActionListener(momentActionListener);
        adapter.setOnPlayAduioAction(playAudioAction);

        // Lets the list scroll while a refresh is running.
        recycleview.setScrollingWhileRefreshingEnabled(true);
        recycleview.setOnRefreshListener(refreshListener);
        recycleview.getRefreshableView().addOnScrollListener(scrollListener);

        recycleview.getRefreshableView().setAdapter(recycleAdapter);

        footView.setFocusable(false);
        newMessage.setVisibility(View.GONE);


        // 初始化状态
        viewSetVisibility(3, false, false);
        // Starts with the empty view, footer and unread bar hidden until the first response
        // decides which to show.
        setNewMssageVisibility(false);

        userInfo();

        // A quick double tap on the title bar scrolls the list back to the header.
        registerDoubleClickListener(titleLayout);

    }


    /**
     * 监听CustomRecyclerView滑动记录位置
     */
    OnRecycleViewScrollImageLoaderPauseListener scrollListener = new OnRecycleViewScrollImageLoaderPauseListener(getImageLoader(), false, false) {

        // Called when the end of the list is reached. Once isDataAllEnd is set it only shows a
        // toast. Otherwise, unless a request is already running, it shows the footer spinner and
        // requests the page after start_id.
        @Override
        public void onLoadNextPage(RecyclerView view) {
            if (isDataAllEnd) {
                ToastUtils.showMessage(context, "全部加载完毕");
            } else {
                if (!isLoadingData) { // 判断是否正在请求网络
                    // 显示上拉加载布局
                    viewSetVisibility(2, true, false);
                    onRequest(); // 网络请求
                }
            }
        }
    };

    /**
     * 监听每个列表item所操作事件
     */
    DiscoverMomentsAdapter.OnDisconverMomentActionListener momentActionListener = new DiscoverMomentsAdapter.OnDisconverMomentActionListener() {

        @Override
        public void onOriginal(int infoIndex, int imageIndex, final TreasuryDetilasBean bean) {

            // Negative indices are ignored, and onViewImage checks the row index again against
            // data.
            if (infoIndex >= 0 && imageIndex >= 0) {
                // 展示原图
                if (!isNetworkState2(context)) {
                    ToastUtils.showMessage(context, "当前网络不可用");
                } else {
                    // 显示原图
                    onViewImage(infoIndex, imageIndex);
                }
            }
        }

        @Override
        public void onLikes(int position, final TreasuryDetilasBean bean) {

            if (!isNetworkState2(context)) {
                ToastUtils.showMessage(context, "当前网络不可用");
            } else {
                if (isLogin(context)) { // 用户是否登录
                    if (position >= 0 && bean != null) {
                        if (bean != null && bean.getProdinfo() != null) { // 产品对象
                            if (!TextUtil.isEmpty(bean.getProdinfo().getProd_id())
                                    && !TextUtil.isEmpty(bean.getProdinfo().getUser_id())) {
                                // 点赞
                                onLikeAction(bean.getProdinfo().getProd_id(), bean.getProdinfo().getUser_id(),
                                        position);
                            }
                        }
                    }
                }
            }


        }

        @Override
        public void onCancleLikes(int position, final TreasuryDetilasBean bean) {
            if (!isNetworkState2(context)) {
                ToastUtils.showMessage(context, "当前网络不可用");
            } else {
                if (isLogin(context)) { // 用户是否登录
                    if (bean != null && bean.getSelf_like_id() != null) {
                        onDeleteLike(bean.getSelf_like_id(), position);
                    }
                }
            }

        }

        @Override
        public void onDelete(int position, TreasuryDetilasBean bean) {
            if (!isNetworkState2(context)) {
                ToastUtils.showMessage(context, "当前网络不可用");
            } else {
                if (isLogin(context)) { // 用户是否登录

                    if (position >= 0 && !CollectionUtil.isEmpty(data) && data.size() > position && bean != null && bean.getProdinfo() != null
                            && !TextUtil.isEmpty(bean.getProdinfo().getProd_id())) {
                        // 删除
                        onDeleteDialog(position, bean.getProdinfo().getProd_id());
                    }
                }
            }

        }

        @Override
        public void onComment(final int position, final TreasuryDetilasBean bean) {
            // 评论
            if (!isNetworkState2(context)) {
                ToastUtils.showMessage(context, "当前网络不可用");
            } else {
                if (isLogin(context)) { // 判断是否登录
                    if (bean != null && bean.getProdinfo() != null && bean.getUserinfo() != null) {
                        final TreasuryInfoBean prodinfo = bean.getProdinfo();
                        if (prodinfo != null) {
                            if (!TextUtil.isEmpty(prodinfo.getUser_id()) && !TextUtil.isEmpty(prodinfo.getProd_id())) {
                                // 假如延时,解决当表情图标消失后，软键盘显示两次

                                new Handler().postDelayed(new Runnable() {
                                    // Runs 100 ms later in comment mode "2", with remark_id and
                                    // to_remark_id both "0".
                                    public void run() {
                                        // 显示评论软键盘
                                        showIuput(bean.getUserinfo().getNickname(),
                                                prodinfo.getUser_id(), prodinfo.getProd_id(), position, "2",
                                                "0", "0");
                                    }

                                }, 100);
                            }
                        }
                    }
                }
            }

        }

        // Reply mode "3" carries the remark ids from the adapter. While isShowInput is true,
        // within 500 ms of a touch that closed the input bar, the reply input is not opened.
        @Override
        public void onReply(int position, String nickname, String user_id, String prod_id, String remark_id,
                            String to_remark_id) {
            // 回复
            if (!isNetworkState2(context)) {
                ToastUtils.showMessage(context, "当前网络不可用");
            } else {
                if (isLogin(context)) { // 判断是否登录
                    // 判断当前输入软键盘是否显示
                    if (!isShowInput) {
                        // 显示评论/回复软键盘
                        showIuput(nickname, user_id, prod_id, position, "3", remark_id, to_remark_id);
                    }
                }
            }

        }

        @Override
        public void Collection(int position, final TreasuryDetilasBean bean) {
            if (!isNetworkState2(context)) {
                ToastUtils.showMessage(context, "当前网络不可用");
            } else {
                if (bean != null && bean.getProdinfo() != null && !TextUtil.isEmpty(bean.getProdinfo().getProd_id())) {
                    // 处于收藏或举报
                    onShowFavoriteOrReport(bean.getProdinfo().getProd_id());
                }
            }

        }

        @Override
        public void onVideo(int position, TreasuryDetilasBean bean) {
            // 播放视频
            if (!isNetworkState2(context)) {
                ToastUtils.showMessage(context, "当前网络不可用");
            } else {
                // Needs the video standard captured from a feed response. It is set onto the bean
                // before the bean is put into the intent for DiscoverMomentsVideoActivity.
                if (bean != null && videoStandard != null) {
                    bean.setVideo_standard(videoStandard); // 标准对象
                    // 播放
                    Intent intent = new Intent(context, DiscoverMomentsVideoActivity.class);
                    intent.putExtra("treasuryDetilasBean", bean);
                    startActivity(intent);
                }
            }

        }

        @Override
        public void onDeleteComment(int position, int index, TreasuryDetilasBean bean) {
            // 删除评论
            if (position >= 0 && index >= 0 && bean != null && !CollectionUtil.isEmpty(bean.getRemark()) && bean.getRemark().size() > index
                    && bean.getRemark().get(index) != null) {
                String from_user_id = bean.getRemark().get(index).getFrom_user_id(); // 评论者id
                if (!TextUtil.isEmpty(from_user_id)) {
                    String userid = UserUtils.getUserId(context); // 获取用户id
                    if (from_user_id.equals(
                            TextUtil.isEmpty(userid) ? "" : userid)) { // 判断是否是评论者本人
                        // 判断用户是否登录
                        if (isLogin(context)) {
                            // 弹出删除评论窗口
                            onShowDeletePro(bean.getRemark().get(index).getRemark_id(),
                                    position, index);

                        }

                    }
                }
            }

        }

        @Override
        public void onSkipToUser(int position, String userId, String type) {
            // 跳转到用户
            onSkipToUserAction(position, userId, type);
        }

        @Override
        public void onSkipToExpert(int position, String userId) {
            // 跳转到专家
            onSkipToExpertAction(userId);

        }

        @Override
        public void onNextSubmitOrder(int positon, TreasuryDetilasBean bean) {
            // 下次估价
            if (!isNetworkState2(context)) {
                ToastUtils.showMessage(context, "当前网络不可用");
            } else {
                if (isLogin(context)) { // 是否登录
                    if (bean != null) {
                        // 显示下次估价对话框
                        onShowNextSubmit(positon, bean);

                    }
                }
            }

        }

        @Override
        public void onChat(int position, TreasuryDetilasBean bean) {
            // 聊天
            if (!isNetworkState2(context)) {
                ToastUtils.showMessage(context, "当前网络不可用");
            } else {
                if (isLogin(context)) {  // 用户是否登录

                    if (bean != null) {
                        final OrderUserInfoBean userinfo = bean.getUserinfo();
                        if (userinfo != null && !TextUtil.isEmpty(userinfo.getUser_id())) {
                            String userId = UserUtils.getUserId(context);

                            if (!TextUtil.isEmpty(userId) && userId.equals(userinfo.getUser_id())) {
                                ToastUtils.showMessage(context, "不能与自己聊天");
                                return;// 不能和自己聊天
                            }

                            UserBean userBean = new UserBean();
                            userBean.setUserid(userinfo.getUser_id());
                            userBean.setNickName(userinfo.getNickname());
                            if (!TextUtil.isEmpty(userinfo.getUser_thumb())) {
                                userBean.setThumb_s(userinfo.getUser_thumb());
                            }

                            final TreasuryInfoBean infoBean = bean.getProdinfo();
                            boolean isFrom = false;
                            ChatMessageCacheContentProdbean prod = null;// 产品
                            if (infoBean != null && bean.getProddetail() != null) {
                                isFrom = TextUtils.isEmpty(infoBean.getIs_from()) ? false : (infoBean
                                        .getIs_from().equals("0") ? false : true);
                                if (!TextUtil.isEmpty(infoBean.getProd_id())
                                        && !TextUtils.isEmpty(bean.getProddetail().getMemo())) {

                                    String imagePath = null;
                                    if (!TextUtil.isEmpty(infoBean.getProd_thumb())) {
                                        imagePath = infoBean.getProd_thumb();
                                    }

                                    prod = new ChatMessageCacheContentProdbean(
                                            infoBean.getProd_id(), imagePath, bean.getProddetail().getMemo());
                                }
                            }
                            // Asks BaseActivity to finish any open ChatActivity by class name
                            // before a new one is started for this user.
                            BaseActivity.finishActivity("com.norvidor.ui.activity.ChatActivity");
                            Intent intent = new Intent(context, ChatActivity.class);
                            intent.putExtra("userBean", userBean);
                            intent.putExtra("entrance", 2);
                            if (prod != null && isFrom) {
                                intent.putExtra("prod", prod);
                            }
                            startActivity(intent);
                        }
                    }
                }
            }
        }
    };

    /**
     * 播放音乐
     */
    DiscoverMomentsAdapter.OnPlayAduioAction playAudioAction = new DiscoverMomentsAdapter.OnPlayAduioAction() {

        // Relies on a bound playrUtils. It gets data, the row and clip indices, the player and
        // recycleAdapter, and any exception it throws is logged and dropped.
        @Override
        public void onPaly(int position, int index, boolean is_create_view, boolean is_call_cb) {

            if (!isNetworkState2(context)) {
                ToastUtils.showMessage(context, "当前网络不可用");
            } else {
                if (isLogin(context)) {
                    // 播放音乐
                    if (position >= 0 && index >= 0 && !CollectionUtil.isEmpty(data)) {
                        try {
                            Log.e("mmmmm", "播放音乐");
                            playrUtils.onPalyAction(data, position, index, playr, recycleAdapter, context);
                        } catch (Exception e) {
                            Log.e("播放失败" + e);
                            e.printStackTrace();
                        }
                    }
                }
            }

        }

        @Override
        public void onViewDetails(int position, int index) {
            // 订单id
            if (!isNetworkState2(context)) {
                ToastUtils.showMessage(context, "当前网络不可用");
            } else {
                if (isLogin(context)) {
                    if (!CollectionUtil.isEmpty(data) && data.get(position) != null
                            && !CollectionUtil.isEmpty(data.get(position).getVerifyresult()) && data.get(position).getVerifyresult().get(index) != null) {
                        onViewDetailsAction(data.get(position).getVerifyresult().get(index).getOrder_id(), position, index);
                    }
                }
            }
        }
    };


    /**
     * 最新消息监听
     */
    View.OnClickListener newMessageClickListener = new View.OnClickListener() {

        // Opens the message list with request code 901; onActivityResult hides the bar when that
        // screen returns RESULT_OK.
        @Override
        public void onClick(View v) {

            if (!isNetworkState2(context)) {
                ToastUtils.showMessage(context, "当前网络不可用");
            } else {
                if (isLogin(context)) {
                    // 跳转到最新消息界面Activity
                    Intent intent = new Intent(context, DiscoverMomentsMessageListActivity.class);
                    intent.putExtra("type", "1");
                    startActivityForResult(intent, 901);
                }
            }

        }
    };


    /**
     * 请求数据handler
     */
    Handler messageHandler = new Handler() {
        // The Handler is created with the activity on the main looper, so all list and view
        // updates from network callbacks happen here. what 0 carries an error string in obj; what
        // 1 carries the DiscoverMomentsBean under "discoverMomentsBean" in its data bundle.
        @Override
        public void handleMessage(final android.os.Message msg) {

            if (msg.what == 0) { // 提示网络
                String errorMsg = (String) msg.obj;
                loading.dismiss();
                recycleview.onRefreshComplete();
                recycleAdapter.notifyDataSetChanged();
                isLoadingData = false;

                // With an empty error text the refresh still finishes, but no toast is shown. The
                // empty and footer state is then left as it was; with text, an empty list shows
                // the error in the empty view.
                if (!TextUtil.isEmpty(errorMsg)) {
                    ToastUtils.showMessage(context, errorMsg);

                    if (CollectionUtil.isEmpty(data)) { // 数据为空
                        emptyHint.setText(errorMsg);
                        viewSetVisibility(1, true, false);
                    } else {
                        viewSetVisibility(3, true, false);
                    }
                }

            } else if (msg.what == 1) { // 请求网络成功
                Bundle bundle = msg.getData();
                DiscoverMomentsBean moments = (DiscoverMomentsBean) bundle.getSerializable("discoverMomentsBean");

                // Skips the dismiss when the activity is finishing.
                if (null != DiscoverMomentsActivity22.this && !DiscoverMomentsActivity22.this.isFinishing()) {
                    loading.dismiss();
                }

                // A refresh clears the list only here, after a successful response, so an error
                // response keeps the old rows.
                if (start_id.equals("0")) { // 判断是否是刷新 ，是，则清空原始数据
                    isDataAllEnd = false;
                    data.clear();
                }

                if (moments != null) { // 返回数据是否为空
                    if (moments.getVideo_standard() != null) { // 拍照标准
                        // The first video standard received is kept for the life of the activity;
                        // later responses do not replace it.
                        if (videoStandard == null) {
                            videoStandard = moments.getVideo_standard();
                        }
                    }

                    // A positive emoji limit becomes the global FaceConversionUtil.maxface. A
                    // missing or non-positive value leaves the previous limit.
                    if (moments.getEmoji_limit() != null && Integer.parseInt(moments.getEmoji_limit()) > 0) { // 表情限制最大个数
                        FaceConversionUtil.maxface = Integer.parseInt(moments.getEmoji_limit());
                    }

                    messageBean = moments.getUnread(); // 获取新消息实体

                    List<TreasuryDetilasBean> discoverList = moments.getFeed();
                    int pagesize = NumberUtil.parseInt(moments.getPagesize()); // 返回数据的条数
                    if (!CollectionUtil.isEmpty(discoverList)) {
                        int currentLoadSize = CollectionUtil.size(discoverList);
                        CollectionUtil.addAllIgnoreContains(data, discoverList);
                        // The cursor moves to the prod_id of the last item in this page, not of
                        // the whole list. If that item's prod_id is "523", the next load sends
                        // start_id "523". A last item without a product id leaves the cursor
                        // unchanged.
                        int lastIndex = currentLoadSize - 1;
                        if (lastIndex > -1 && discoverList.size() > lastIndex) {
                            TreasuryDetilasBean bean = discoverList.get(lastIndex);
                            if (bean != null && bean.getProdinfo() != null) {
                                if (!TextUtil.isEmpty(bean.getProdinfo().getProd_id())) {
                                    start_id = bean.getProdinfo().getProd_id();
                                }
                            }
                        }

                        // A full page means more may follow. With pagesize 10, receiving 10 items
                        // hides the footer and keeps loading enabled, while receiving 7 sets
                        // isDataAllEnd and shows the all-loaded footer.
                        if (pagesize <= currentLoadSize) { // 判断数据全部加载完毕
                            viewSetVisibility(3, false, false);
                            isDataAllEnd = false;
                        } else {
                            isDataAllEnd = true;
                            viewSetVisibility(2, true, true);
                        }
                    } else {
                        // An empty page ends paging. With nothing loaded at all the empty view
                        // appears; otherwise the all-loaded footer does.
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
                // Runs after the visibility switch because setNewMssageVisibility(true) refuses to
                // show the bar while the empty view is visible.
                setNewMessageInfo();
                recycleview.onRefreshComplete();
                recycleAdapter.notifyDataSetChanged();
                isLoadingData = false;
            }
        }
    };


    /**
     * 我的头像监听
     */
    View.OnClickListener headClickListener = new View.OnClickListener() {

        // Opens the current user's treasury page using the stored user id.
        @Override
        public void onClick(View v) {
            if (!isNetworkState2(context)) {
                ToastUtils.showMessage(context, "当前网络不可用");
            } else {
                if (isLogin(context)) {
                    Intent intent = new Intent(context, MyTreasuryNewActivity.class);
                    intent.putExtra("userid", UserUtils.getUserId(context));
                    startActivity(intent);
                }
            }

        }
    };


    /**
     * Each call builds a new filter popup under the title bar. A pick reloads from the first page
     * and scrolls to the top, unless both the old and the new filter names are empty. The new name
     * becomes typeBody for this and later requests.
     */
    public void onScreen(View view) {
        TypePopupWindow typePop = new TypePopupWindow(context, new TypePopupWindow.OnTypePopWindowListener() {
            @Override
            public void onInitialization(String name) {

            }

            @Override
            public void onCheck(String name) {
                if (!TextUtil.isEmpty(typeBody) || !TextUtil.isEmpty(name)) {
                    typeBody = name;
                    start_id = "0";
                    onTitleDonbleClick();
                    onRequest();
                }
            }
        });
        typePop.showPopupWindow(titleLayout);
    }


    /**
     * 发送评论/回复
     */
    private void send(String to_user_id, String prod_id, int index, String type, String remark_id, String to_remark_id) {

        // Comments and replies both come through here. The type and ids come from the showIuput
        // call that installed the send listener.
        if (!isNetworkState2(context)) {
            ToastUtils.showMessage(context, "当前网络不可用");
        } else {
            if (isLogin(context)) {
                // type: 2-评价 3-回复
                String content = getCommentContent(); // 获取评论/回复内容

                // Content made only of spaces counts as empty and is rejected with a toast, and
                // the input stays open.
                if (TextUtil.isEmpty(content.replaceAll(" ", "").trim())) {
                    ToastUtils.showMessage(context, "输入不能为空");
                } else {
                    // Closes the input before submitting. Line breaks in the content are then
                    // replaced with the literal text chr(13) for the request, and the edit text is
                    // cleared only when the submit succeeds.
                    hideInput();
                    // 评论/回复
                    onSubmitComment(content.replaceAll("\n", "chr(13)"), prod_id, to_user_id, type, index, remark_id,
                            to_remark_id);
                }
            }
        }

    }


    /**
     * 隐藏最新指示消息
     */
    private void hideNewMssageVisibility() {
        // Zeroes the cached count as well as dropping the bean, then hides the bar. Called when a
        // response has no positive unread count and when the message list returns RESULT_OK.
        if (messageBean != null) {
            if (messageBean.getCnt() != null) {
                messageBean.setCnt("0");
            }
            messageBean = null;
        }
        setNewMssageVisibility(false);
    }


    /**
     * 网络请求
     */
    private void onRequest() {

        // 表示正在请求数据
        isLoadingData = true;

        // Sends the filter, a fixed "0" and the cursor. Neither callback touches views: each wraps
        // its result in a Message for messageHandler, which also clears isLoadingData.
        ProductModel.getDiscoverMoments(context,
                typeBody, "0", start_id + "",
                "tag", new AllCallBackListener<DiscoverMomentsBean>() {

                    @Override
                    public void error(String err) {
                        super.error(err);

                        Message msg = new Message();
                        msg.obj = err;
                        msg.what = 0;
                        messageHandler.sendMessage(msg);
                    }

                    @Override
                    public void callback(DiscoverMomentsBean info) {
                        super.callback(info);

                        Message msg = new Message();
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("discoverMomentsBean", info);
                        msg.setData(bundle);
                        msg.what = 1;
                        messageHandler.sendMessage(msg);

                    }
                });
    }


    /**
     * Volatile because the v_view touch listener resets it from a background thread while onReply
     * reads it on the main thread.
     */
    private volatile boolean isShowInput = false;

    /**
     * 获取评论/回复内容
     *
     * @return
     */
    private String getCommentContent() {
        // Returns trimmed text, or "" when the edit text is missing.
        return mEditTextContent == null ? "" : mEditTextContent.getText().toString().trim();
    }

    /**
     * 重置评论内容
     */
    private void onResetCommentContent() {

        if (mEditTextContent != null) {
            mEditTextContent.setText("");
        }

    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = true;
        // Back first closes an open comment input, then a visible image viewer, and only otherwise
        // falls through to the default handling. Returning true consumes the key.
        if (keyCode == KeyEvent.KEYCODE_BACK && rl_bottom.getVisibility() == View.VISIBLE) {
            // 处于评论/回复软键盘
            rl_bottom.setVisibility(View.GONE);
        } else if (keyCode == KeyEvent.KEYCODE_BACK && maskImage.getMaskVisibility()) {
            // 隐藏大图
            maskImage.onHideAnim();
        } else {
            result = super.onKeyDown(keyCode, event);
        }

        return result;
    }


    /**
     * 加载状态显示
     *
     * @param type      加载类型 1：空布局 2：上拉加载 3：隐藏空布局和加载布局
     * @param isVisible 是否显示布局
     * @param tip       是否全部加载完毕
     */
    public void viewSetVisibility(int type, boolean isVisible, boolean tip) {
        // Type 1 shows the empty view and hides the footer and unread bar. Type 2 shows the footer
        // and hides the empty view, with tip choosing the all-loaded label over the spinner. Type
        // 3 hides both and ignores the flags. isVisible false hides just the view that type names,
        // and unknown types do nothing. For example, viewSetVisibility(2, true, true) after the
        // last page leaves only the all-loaded footer visible.
        switch (type) {
            case 1:
                if (isVisible) {
                    if (emptyView.getVisibility() == View.GONE) {
                        emptyView.setVisibility(View.VISIBLE);
                    }

                    if (footView.getVisibility() == View.VISIBLE) {
                        footView.setVisibility(View.GONE);
                    }

                    // 不显示最新消息
                    setNewMssageVisibility(false);
                } else {
                    if (emptyView.getVisibility() == View.VISIBLE) {
                        emptyView.setVisibility(View.GONE);
                    }
                }
                break;
            case 2:
                if (isVisible) {
                    if (footView.getVisibility() == View.GONE) {
                        footView.setVisibility(View.VISIBLE);
                    }

                    if (emptyView.getVisibility() == View.VISIBLE) {
                        emptyView.setVisibility(View.GONE);
                    }

                    // 判断是否全部加载完毕显示内容


                    if (tip) {  // 全部加载完成
                        footView.onAllEnd();
                    } else {

                        // 加载更多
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
            default:
                break;
        }
    }

    /**
     * 显示头部用户信息
     */
    private void userInfo() {
        // 判断用户是否登录
        if (isLogin2(context)) {
            // 判断用户是否存在
            UserBean userBean = UserUtils.getUser(context);
            // When logged in with a stored user, shows the nickname and the signature passed
            // through TextUtil.ToDBC, or a placeholder. The avatar comes from
            // AppConstants.ImagePrefix plus the thumb path, or the default drawable. Every other
            // case shows guest text and the default drawable.
            if (userBean != null) {
                headUserName.setText(userBean.getNickName()); // 用户昵称

                // 签名为空
                if (!TextUtil.isEmpty(userBean.getSignature())) {
                    headSignature
                            .setText(TextUtil.ToDBC(userBean.getSignature()));
                } else {
                    headSignature.setText("暂无个性签名");
                }

                // 判断头像是否为空
                if (!TextUtil.isEmpty(userBean.getThumb_s())) {
                    loadImage(headImageView,
                            AppConstants.ImagePrefix
                                    + userBean.getThumb_s(),
                            ImageOptions.userCircleHeadOption());
                } else {
                    loadImage(headImageView,
                            "drawable://" + R.drawable.uc_wait_pingjia_info_img_selector,
                            ImageOptions.userCircleHeadOption());
                }

            } else {
                headUserName.setText("游客"); // 用户昵称
                headSignature.setText("您还没有登录");
                loadImage(headImageView,
                        "drawable://" + R.drawable.uc_wait_pingjia_info_img_selector,
                        ImageOptions.userCircleHeadOption());
            }
        } else {
            headUserName.setText("游客"); // 用户昵称
            headSignature.setText("您还没有登录");
            loadImage(headImageView,
                    "drawable://" + R.drawable.uc_wait_pingjia_info_img_selector,
                    ImageOptions.userCircleHeadOption());
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // isData makes only the first resume request the feed. Later loads come from pull-down,
        // filter picks, refreshData or paging.
        if (isData) {
            onRequest(); // 发送网络请求
            isData = false;
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Re-reads the stored user each time the activity returns from stopped, so the header
        // follows the current login state.
        userInfo();
    }

    @Override
    protected void refreshData() {
        // Reloads the header, shows loading, scrolls to the top and requests the first page.
        super.refreshData();
        userInfo();
        loading.show();
        onTitleDonbleClick();
        start_id = "0";
        onRequest();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        try {
            // Restore errors are printed and ignored, and the activity runs on with the state
            // built in onCreate.
            super.onRestoreInstanceState(savedInstanceState);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    @Override
    protected void onPause() {
        super.onPause();
        // Stopping playback is posted to run after onPause returns, and playrUtils must be bound
        // by then. An open comment input is also closed.
        if (!CollectionUtil.isEmpty(data) && playr != null && recycleAdapter != null) {
            new Handler().post(new Runnable() {

                @Override
                public void run() {
                    playrUtils.stopAllPlay(data, playr, recycleAdapter);
                }
            });

        }

        if (rl_bottom.getVisibility() == View.VISIBLE) {
            // 处于评论/回复软键盘
            faceRelativeLayout.hideSoftImput();//隐藏软键盘
            rl_bottom.setVisibility(View.GONE);//隐藏表情
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {

            // All three cleanup steps share one try block, so an exception in one skips the steps
            // after it.
            if (!CollectionUtil.isEmpty(data) && playr != null && recycleAdapter != null) {
                playrUtils.stopAllPlay(data, playr, recycleAdapter);
            }

            unregisterReceiver(mHomeKeyEventReceiver);
            disconnect();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * One receiver handles the system-dialog broadcast, the details-screen sync actions and the
     * service announcement. Each sync branch reads its extras, checks them, passes them to the
     * matching onDetails method and catches any exception.
     */
    private BroadcastReceiver mHomeKeyEventReceiver = new BroadcastReceiver() {
        String SYSTEM_REASON = "reason";
        String SYSTEM_HOME_KEY = "homekey";
        String SYSTEM_RECENT_APPS = "recentapps";

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            if (TextUtil.isEmpty(intent.getAction())) {
                return;
            }
            String action = intent.getAction();
            if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                String reason = intent.getStringExtra(SYSTEM_REASON);
                // The home-key reason closes the comment input; the recent-apps reason does
                // nothing.
                if (TextUtils.equals(reason, SYSTEM_HOME_KEY)) {
                    //表示按了home键,程序到了后台
                    hideInput();
                } else if (TextUtils.equals(reason, SYSTEM_RECENT_APPS)) {
                    //表示长按home键,显示最近使用的程序列表
                }

            } else if (action.equals(DETAILS_DELETE_PRODUCT_ACTION)) { // 处于详情页中广播删除某个产品
                try {
                    String pro_id = intent.getStringExtra("pro_id");

                    if (!TextUtil.isEmpty(pro_id)) {
                        Log.e("BRDE", "广播删除产品 —— 准备执行 ");
                        onDetailsDeletePro(pro_id);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else if (action.equals(DETAILS_DELETE_COMMENT_ACTION)) { // 处于详情页中广播删除某条评论
                try {
                    String remark_id = intent.getStringExtra("remark_id");
                    String prod_id = intent.getStringExtra("pro_id");

                    if (!TextUtil.isEmpty(remark_id) && !TextUtil.isEmpty(prod_id)) {
                        Log.e("BRDE", "广播删除评论 —— 准备执行 ");
                        onDetailsDeleteComment(prod_id, remark_id);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else if (action.equals(DETAILS_LIKE_ACTION)) { // 详情页广播点赞或着取消点赞
                try {
                    String remark_id = intent.getStringExtra("remark_id");
                    String prod_id = intent.getStringExtra("pro_id");
                    String type = intent.getStringExtra("type");
                    // The bean is needed only for a like (type "0"); an unlike uses remark_id, as
                    // onDetailsLikeAction shows.
                    OrderRemarkBean orderRemarkBean = (OrderRemarkBean) intent.getSerializableExtra("orderRemarkBean");

                    if (!TextUtil.isEmpty(prod_id) && !TextUtil.isEmpty(type)) {
                        Log.e("BRDE", "广播删除评论 —— 准备执行 ");
                        onDetailsLikeAction(prod_id, type, remark_id, orderRemarkBean);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else if (action.equals(DETAILS_COMMENT_ACTION)) { // 详情据广播评价or回复事件
                try {
                    String prod_id = intent.getStringExtra("pro_id");
                    String type = intent.getStringExtra("type");
                    OrderRemarkBean orderRemarkBean = (OrderRemarkBean) intent.getSerializableExtra("orderRemarkBean");

                    // type is passed on, but OnDetailsAddComment appends the bean in either case.
                    if (!TextUtil.isEmpty(prod_id) && orderRemarkBean != null) {
                        Log.e("BRDE", "广播评价 or 回复 —— 准备执行 ");
                        OnDetailsAddComment(prod_id, type, orderRemarkBean);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else if (action.equals(ownerActivityName)) {
                Log.e("mservice", "服务已经启动了，绑定服务");
                // Binding happens only on this broadcast, so playrUtils stays null until it
                // arrives.
                connect();
            } else if (action.equals(DETAILS_EXPERT_RESULT_ACTION)) { // 查看鉴定结果
                try {
                    Log.e("BRDE", "广播  查看鉴定结果  —— 进来了 ");

                    String prod_id = intent.getStringExtra("pro_id");
                    String type = intent.getStringExtra("type");
                    String orderid = intent.getStringExtra("orderid");
                    OrderVerifyResultBean orderVerifyResultBean = (OrderVerifyResultBean) intent.getSerializableExtra("orderVerifyResultBean");
                    // All four extras must be present before the result is applied.
                    if (!TextUtil.isEmpty(prod_id) && !TextUtil.isEmpty(type) && !TextUtil.isEmpty(orderid) && orderVerifyResultBean != null) {
                        Log.e("BRDE", "广播  查看鉴定结果  —— 准备执行 ");
                        onDetailsExpert(prod_id, orderid, orderVerifyResultBean, type);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

        }
    };


    /**
     * 注册双击头部Title监听
     *
     * @param v 触摸View
     */

    public void registerDoubleClickListener(View v) {

        // The first tap clears waitDouble and starts a thread that sleeps 350 ms. A second tap
        // within that window sets waitDouble again and scrolls to the top, so the woken thread
        // finds it set and does nothing; with no second tap, the thread resets waitDouble itself.
        // For example, taps at 0 and 200 ms scroll to the top, while taps at 0 and 400 ms count as
        // two single taps.
        v.setOnClickListener(new View.OnClickListener() {
            private boolean waitDouble = true;
            private final static int DOUBLE_CLICK_TIME = 350;


            @Override
            public void onClick(final View v1) {
                if (waitDouble) {
                    waitDouble = false;
                    new Thread() {
                        public void run() {
                            try {
                                Thread.sleep(DOUBLE_CLICK_TIME);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            if (!waitDouble) {
                                waitDouble = true;

                                Message m = handler.obtainMessage();
                                m.obj = v1;
                                handler.sendMessage(m);
                            }
                        }

                    }.start();

                } else {
                    waitDouble = true;
                    onTitleDonbleClick();
                }
            }


            @SuppressLint("HandlerLeak")
            private Handler handler = new Handler() {
                @Override
                public void handleMessage(android.os.Message msg) {

                }
            };

        });
    }


    /**
     * 点击Title滑动到列表顶部
     */

    private void onTitleDonbleClick() {

        // Scrolls the inner RecyclerView to adapter position 0, the user header; any exception is
        // ignored.
        try {
            recycleview.getRefreshableView().scrollToPosition(0);
        } catch (Exception e) {
            // 忽略滚动失败
        }
    }


    /**
     * 是否显示最新消息
     *
     * @param visible
     */
    public void setNewMssageVisibility(boolean visible) {

        // Showing is refused while the bar is already shown or the empty view is visible. Hiding
        // always clears isShowNewMessage.
        if (visible) { // 显示
            if (isShowNewMessage || emptyView.getVisibility() == View.VISIBLE) {
                // 最新消息隐藏
                return;
            }
            isShowNewMessage = true;

            // 判断最新消息可见性
            if (newMessage.getVisibility() == View.GONE) {
                newMessage.setVisibility(View.VISIBLE);
            }
        } else { // 隐藏
            isShowNewMessage = false;
            if (newMessage.getVisibility() == View.VISIBLE) {
                newMessage.setVisibility(View.GONE);
            }
        }
    }


    /**
     * 设置最新消息显示内容
     */
    public void setNewMessageInfo() {
        // The bar is shown only when the count parses to more than 0. A count of "3" loads the
        // sender's avatar or the default drawable and titles the bar with the count followed by
        // the label. Otherwise the bar is hidden and the cached info cleared.
        if (messageBean != null && !TextUtil.isEmpty(messageBean.getCnt())
                && NumberUtil.parseInt(messageBean.getCnt()) > 0) {

            if (newMessageHead != null) {
                String imageUrl = "";

                if (TextUtil.isEmpty(messageBean.getUser_thumb())) {
                    imageUrl = "drawable://" + R.drawable.uc_wait_pingjia_info_img_selector;
                } else {
                    imageUrl = AppConstants.ImagePrefix + messageBean.getUser_thumb();
                }

                loadImage(newMessageHead, imageUrl, ImageOptions.userHeadOption());
            }

            if (newMessageTitle != null) {
                newMessageTitle.setText(messageBean.getCnt() + "条新消息");
            }
            setNewMssageVisibility(true);
        } else {
            hideNewMssageVisibility();
        }
    }


    /**
     * 点赞
     */
    public void onLikeAction(final String prod_id, String user_id, final int position) {
        // The row object is captured before the request, so the response updates that same bean
        // even if data was refreshed or reordered in the meantime. If the bean is no longer in
        // data, the response is dropped.
        final TreasuryDetilasBean item = position >= 0 && position < data.size() ? data.get(position) : null;
        ProductModel.onLikeAction(context, prod_id, user_id, "1", tag, new AllCallBackListener<OrderRemarkBean>() {
            @Override
            public void error(String error) {
                super.error(error);
                ToastUtils.showMessage(context, error);
            }

            @Override
            public void callback(OrderRemarkBean info) {
                super.callback(info);
                // The returned remark is copied into a new MomentsLikeBean and appended to the
                // row's likes. Its remark id becomes self_like_id, so a later unlike can find it.
                if (info != null && item != null && data.contains(item)) {
                    MomentsLikeBean bean = new MomentsLikeBean();
                    bean.setFrom_user_type(info.getFrom_user_type());
                    bean.setTo_user_type(info.getTo_user_type());
                    bean.setFrom_user_id(info.getFrom_user_id());
                    bean.setProd_id(info.getProd_id());
                    bean.setUser_name(info.getUser_name());
                    bean.setRemark_id(info.getRemark_id());

                    if (CollectionUtil.isEmpty(item.getLike())) {
                        List<MomentsLikeBean> likes = new ArrayList<MomentsLikeBean>();
                        likes.add(bean);
                        item.setLike(likes);
                    } else {
                        item.getLike().add(bean);
                    }
                    //商品对象记录 用户自己点赞绑定id
                    item.setSelf_like_id(info.getRemark_id());
                    recycleAdapter.notifyDataSetChanged();
                }
            }
        });
    }


    /**
     * 取消点赞
     *
     * @param position
     */
    public void onDeleteLike(final String remark_id, final int position) {

        // Uses the position held when the request started. On success it removes the first like
        // with this remark id and sets self_like_id to "0".
        ProductModel.onDeleteLike(context, remark_id, tag, new AllCallBackListener() {
            @Override
            public void error(String error) {
                super.error(error);
                ToastUtils.showMessage(context, error);
            }

            @Override
            public void success() {
                super.success();

                if (!CollectionUtil.isEmpty(data) && data.get(position) != null && !CollectionUtil.isEmpty(data.get(position).getLike())) {
                    List<MomentsLikeBean> likes = data.get(position).getLike();
                    for (int i = 0; i < likes.size(); i++) {
                        if (data.get(position).getLike().get(i).getRemark_id().equals(remark_id)) {
                            // 删除总数内该用户id删除自己
                            data.get(position).getLike().remove(i);
                            //商品对象记录 用户自己点赞绑定id 清空变未点赞
                            data.get(position).setSelf_like_id("0");
                            recycleAdapter.notifyDataSetChanged();
                            break;
                        }
                    }
                }
            }
        });
    }


    /**
     * 删除商品
     */
    public void onDeletePro(final String prod_id, final int position) {

        // Deletion goes through OrderModel.onPrivacySet with "0"; on success the row at position
        // is removed locally.
        OrderModel.onPrivacySet(context, prod_id, "0", tag, new AllCallBackListener<OrderPrivacyBean>() {
            @Override
            public void error(String error) {
                super.error(error);
                ToastUtils.showMessage(context, error);
            }

            @Override
            public void success() {
                super.success();

                boolean isRequest = false;

                if (!CollectionUtil.isEmpty(data) && data.size() > position && data.get(position) != null && data.get(position) != null) {
                    data.remove(position);

                    // Deleting the last row shows the empty view and resets the cursor and end
                    // flag. The first page is then reloaded after the removal has been notified.
                    if (CollectionUtil.isEmpty(data)) { // 判断是否为空
                        viewSetVisibility(1, true, false);
                        start_id = "0";

                        isDataAllEnd = false;
                        isRequest = true; // 需要重新请求
                    }

                    try {
                        // Adapter position is the data index plus the header count: with the three
                        // headers from setUpView, data index 2 is position 5. On an exception the
                        // inner adapter gets a full refresh instead.
                        recycleAdapter.notifyItemRemoved(position + recycleAdapter.getHeaderCount());
                    } catch (Exception e) {
                        e.printStackTrace();
                        adapter.notifyDataSetChanged();
                    }

                    if (isRequest) {
                        onRequest();// 设置为从头开始
                    }
                }

            }

        });


    }


    /**
     * 删除评论
     */
    public void onDeleteComment(final String remark_id, final int position, final int index) {
        // Uses the same ProductModel.onDeleteLike request as unliking, with the comment's remark
        // id. The comment is removed only if the entry at index still has that id when the
        // response arrives.
        ProductModel.onDeleteLike(context, remark_id, tag, new AllCallBackListener() {
            @Override
            public void error(String error) {
                super.error(error);
                ToastUtils.showMessage(context, error);
            }

            @Override
            public void success() {
                super.success();

                if (!CollectionUtil.isEmpty(data) && data.get(position) != null && !CollectionUtil.isEmpty(data.get(position).getRemark())) {
                    List<OrderRemarkBean> orderRemarkBeans = data.get(position).getRemark();
                    if (!CollectionUtil.isEmpty(orderRemarkBeans) && orderRemarkBeans.size() > index) {
                        OrderRemarkBean orderRemarkBean = orderRemarkBeans.get(index);
                        if (orderRemarkBean != null && !TextUtil.isEmpty(orderRemarkBean.getRemark_id())) {
                            if (remark_id.equals(orderRemarkBean.getRemark_id())) {
                                data.get(position).getRemark().remove(index);
                                recycleAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                }
            }
        });
    }


    /**
     * 收藏商品
     */
    public void onFavorites(String prod_id) {
        // Shows loading for the whole request and dismisses it in both outcomes.
        loading.show();
        ProductModel.onCollection(context, prod_id, "1", "1", tag, new AllCallBackListener() {
            @Override
            public void error(String error) {
                super.error(error);
                loading.dismiss();
                ToastUtils.showMessage(context, error);
            }

            @Override
            public void success() {
                super.success();
                loading.dismiss();
                ToastUtils.showMessage(context, "收藏成功");
            }
        });
    }


    /**
     * 查看
     */
    public void onViewDetailsAction(final String order_id, final int position, final int index) {
        // Three outcomes are handled. error shows a toast; fail with a points value opens the
        // recharge dialog for the same row and index; callback writes the verify detail into that
        // entry, marks it viewed with "1" and shows the server message.
        loading.show();
        ProductModel.onViewDetails(context, order_id, tag, new AllCallBackListener<OrderVerifyResultBean>() {
            @Override
            public void error(String error) {
                super.error(error);
                loading.dismiss();
                ToastUtils.showMessage(context, error);
            }

            @Override
            public void fail(OrderVerifyResultBean info, String error) {
                super.fail(info, error);
                loading.dismiss();

                if (info != null && info.getVerify_detail() != null && !TextUtil.isEmpty(info.getVerify_detail().getPoints())) { // 回调失败显示积分
                    String points = info.getVerify_detail().getPoints();
                    // 显示积分不够dialog
                    onShowRechargeIntegral(points, error, position, index, order_id);
                }

            }

            @Override
            public void callback(OrderVerifyResultBean info, String msg) {
                super.callback(info);
                loading.dismiss();
                if (info != null && info.getVerify_detail() != null) {
                    if (!CollectionUtil.isEmpty(data) && !CollectionUtil.isEmpty(data.get(position).getVerifyresult()) && data.get(position).getVerifyresult().size() > index && data.get(position).getVerifyresult().get(index) != null) {
                        data.get(position).getVerifyresult().get(index).setVerify_detail(info.getVerify_detail());
                        data.get(position).getVerifyresult().get(index).setIs_viewed("1");
                        recycleAdapter.notifyDataSetChanged();
                        ToastUtils.showMessage(context, msg);
                    }
                }

            }
        });
    }

    /**
     * 评论/回复
     */
    public void onSubmitComment(String content, String prod_id, String to_user_id, final String type, final int position, String remark_id, String to_remark_id) {
        loading.show();
        ProductModel.onSubmitComment(context, content, prod_id, to_user_id, type, remark_id, to_remark_id, tag, new AllCallBackListener<OrderRemarkBean>() {
            @Override
            public void error(String error) {
                super.error(error);
                ToastUtils.showMessage(context, error);
                loading.dismiss();
            }

            @Override
            public void callback(OrderRemarkBean info) {
                super.callback(info);
                loading.dismiss();

                // 处理返回数据（刷新当前item）
                if (info != null && !CollectionUtil.isEmpty(data) && data.size() > position && data.get(position) != null) {
                    List<OrderRemarkBean> remarks = data.get(position).getRemark();
                    // Type "2" appends a top-level comment, creating the remark list if the row
                    // has none; any other type appends a reply to the existing list. The text box
                    // is cleared only after success, so a failed send keeps the draft.
                    if (type.equals("2")) { // 评价
                        if (CollectionUtil.isEmpty(remarks)) {
                            List<OrderRemarkBean> dataList = new ArrayList<OrderRemarkBean>();
                            dataList.add(info);
                            data.get(position).setRemark(dataList);
                        } else {
                            if (!CollectionUtil.isEmpty(remarks)) {
                                data.get(position).getRemark().add(info);
                            }
                        }

                    } else { // 回复
                        data.get(position).getRemark().add(info);
                    }
                    recycleAdapter.notifyDataSetChanged();
                    onResetCommentContent();
                }
            }

        });
    }

    /**
     * 弹出删除评论窗口
     *
     * @param remark_id 删除评论id
     */
    public void onShowDeletePro(final String remark_id, final int position, final int index) {
        // The popup instance is reused, and its click listener is replaced on each show so it
        // deletes the comment chosen this time. Nothing happens if it is already showing.
        if (!delelePop.isShowing()) {
            delelePop.setOnDeletePopupWindowItemClickListener(new DeletePopupWindow.OnDeletePopupWindowItemClickListener() {

                @Override
                public void onItemClick() {
                    delelePop.dismiss();

                    if (!isNetworkState2(context)) {
                        ToastUtils.showMessage(context, "当前网络不可用");
                    } else {
                        // 删除评论
                        onDeleteComment(remark_id, position, index);
                    }

                }
            });
            delelePop.show();
        }
    }

    /**
     * 显示收藏或者举报
     */
    public void onShowFavoriteOrReport(final String prod_id) {
        // Same reuse pattern as the delete popup, with the product id captured by the new
        // listener. Reporting opens the report screen with obj_type "2", favoriting calls
        // onFavorites, and both require login.
        if (!frDialog.isShowing()) {
            frDialog.setOnDiscoverMomentsFavoriteDialogListener(new DiscoverMomentsFavoriteDialog.OnDiscoverMomentsFavoriteDialogListener() {

                @Override
                public void onReport() {
                    if (isLogin(context)) {
                        // 跳转到举报
                        Intent intent = new Intent(DiscoverMomentsActivity22.this,
                                DiscoverMomentsReportOptActivity.class);
                        intent.putExtra("id", prod_id);
                        intent.putExtra("obj_type", "2");
                        startActivity(intent);
                    }

                }

                @Override
                public void onFavorite() {
                    if (isLogin(context)) {
                        // 收藏
                        onFavorites(prod_id);
                    }
                }
            });
            frDialog.show();
        }
    }


    /**
     * 显示下次估价对话框
     *
     * @param bean
     */
    public void onShowNextSubmit(final int position, final TreasuryDetilasBean bean) {
        // onSpeed resubmits with type "1" and no expert, which leads to payment. onOnline needs a
        // non-zero industry id, parsed by NumberUtil.parseInt, and opens the expert list with that
        // id as "type".
        if (!nextSubmitDialog.isShowing()) {
            nextSubmitDialog.setOnDiscoverMomentsNextSubmitDialogListener(new DiscoverMomentsNextSubmitDialog.OnDiscoverMomentsNextSubmitDialogListener() {

                @Override
                public void onSpeed() {
                    // 极速估价
                    if (bean != null && bean.getProdinfo() != null && !TextUtil.isEmpty(bean.getProdinfo().getProd_id())) {
                        // 重新提交订单
                        onNextSubmit("1", bean.getProdinfo().getProd_id(), "", 0);
                    }
                }

                @Override
                public void onOnline() {
                    // 网络约请专家估价
                    if (bean != null && bean.getProdinfo() != null && !TextUtil.isEmpty(bean.getProdinfo().getProd_id())
                            && bean.getProdinfo().getIndustry_id() != null
                            && NumberUtil.parseInt(bean.getProdinfo().getIndustry_id()) != 0
                            ) {
                        Intent intent = new Intent(context, RecommendedExpertActivity.class);
                        intent.putExtra("isOrder", 2);
                        intent.putExtra("orderId", bean.getProdinfo().getProd_id());
                        intent.putExtra("type", NumberUtil.parseInt(bean.getProdinfo().getIndustry_id())); // 行业id
                        intent.putExtra("appraisalType", "online_type");
                        intent.putExtra("isPay", 1);
                        intent.putExtra("experid", "");
                        startActivity(intent);

                    }
                }
            });
            nextSubmitDialog.show();
        }
    }


    /**
     * 跳转用户动作、
     */
    public void onSkipToUserAction(int position, String user_id, String type) {

        if (!isNetworkState2(context)) {
            ToastUtils.showMessage(context, "当前网络不可用");
        } else {
            // 判断是否是专家
            if (type.equals("1")) {  // 用户
                // Type "1" opens the user's treasury page; any other value goes to the expert
                // page.
                Intent intent = new Intent(context, MyTreasuryNewActivity.class);
                intent.putExtra("userid", user_id);
                startActivity(intent);

            } else { // 专家
                onSkipToExpertAction(user_id);
            }
        }

    }

    /**
     * 跳转专家动作
     */
    public void onSkipToExpertAction(String user_id) {
        if (!isNetworkState2(context)) {
            ToastUtils.showMessage(context, "当前网络不可用");
        } else {
            Intent intent = new Intent(context, ExpertDetailsActivity.class);
            intent.putExtra("userId", user_id);
            startActivity(intent);
        }

    }


    @Override
    public void networkChanged(boolean isOnline, String type, String typeName) {
        // Only an online transition updates the viewer; going offline leaves its last setting in
        // place.
        if (isOnline && maskImage != null) {
            maskImage.setNetworkStatus(!isWifi());
        }
    }


    /**
     * 显示大图
     *
     * @param position 点击图片所在列表的位置
     * @param index    点击图片在适配器中的位置
     */
    public void onViewImage(int position, int index) {
        Log.e("显示大图");
        // Opens only when the viewer is hidden and position is a valid row with pictures. For each
        // non-null picture, the s, m and l paths get AppConstants.ImagePrefix, an absent path
        // stays "", and the three file sizes come from pic_s, pic_m and pic_l. index picks the
        // picture shown first.
        if (!maskImage.getMaskVisibility() && position >= 0 && !CollectionUtil.isEmpty(data) && data.size() > position && getItem(position, data) != null) {
            OrderDetailsInfoBean infoBean = getItem(position, data).getProddetail();
            if (infoBean != null && !CollectionUtil.isEmpty(infoBean.getPic())) {
                List<MaskBean> dataList = new ArrayList<MaskBean>();
                for (int i = 0; i < infoBean.getPic().size(); i++) {
                    ImageThumbBean imageThumbBean = infoBean.getPic().get(i);
                    if (imageThumbBean != null) {
                        String s = "";
                        String m = "";
                        String l = "";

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


                        dataList.add(new MaskBean(s, m, l, imageThumbBean.getPic_s().getFilesize(), imageThumbBean.getPic_m().getFilesize(), imageThumbBean.getPic_l().getFilesize()));
                    }
                }

                if (!CollectionUtil.isEmpty(dataList)) {
                    maskImage.showImage(dataList, index);
                }
            }
        }
    }


    /**
     * 显示评论键盘
     *
     * @param nikeName 评论或回复人昵称
     * @param user_id  评论或回复人id
     * @param prod_id  产品id
     * @param position 列表当前位置
     * @param type     2：评论 3：回复
     */
    public void showIuput(String nikeName, final String user_id,
                          final String prod_id, final int position, final String type,
                          final String remark_id, final String to_remark_id) {


        // Opens the bar and sets the hint, then clears the send listener before focusing and
        // raising the keyboard. Each call then installs a listener bound to this target's ids and
        // type, so only the most recent target receives the text.
        rl_bottom.setVisibility(View.VISIBLE);
        // 判断type
        if (type.equals("2")) {
            // 评论
            mEditTextContent.setHint("评论:" + nikeName);
        } else {
            mEditTextContent.setHint("回复:" + nikeName);
        }

        // 软键盘
        mBtnSend.setOnClickListener(null); // 这个必须加上，解决点击发送按钮发送两次bug
        mEditTextContent.setFocusable(true);
        mEditTextContent.setFocusableInTouchMode(true);
        mEditTextContent.requestFocus();
        faceRelativeLayout.showSoftImput();

        mBtnSend.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                send(user_id, prod_id, position, type, remark_id, to_remark_id);
            }
        });
    }


    /**
     * 隐藏输入键盘
     */
    public void hideInput() {

        // Does nothing when the bar is already hidden.
        if (rl_bottom.getVisibility() == View.VISIBLE) {
            // 处于评论/回复软键盘
            faceRelativeLayout.hideSoftImput();//隐藏软键盘
            rl_bottom.setVisibility(View.GONE);//隐藏表情
        }
    }


    /*
    *
    *     连接服务
    *
    * */

    ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            android.util.Log.d("Demo", "<-----onServiceDisconnected---->");
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            android.util.Log.d("Demo", "onServiceConnected---->");
            // Stores the binder; every playback helper call in this activity goes through it.
            playrUtils = (AuduoService.MediaBinder) service;

        }
    };


    /**
     * 播放音乐监听
     */
    IOnPlayListener playListener = new IOnPlayListener() {

        // On start, the clip with this URL is marked as playing and its loading indicator is
        // stopped, both matched by URL. All pending audio downloads are cancelled, the list is
        // redrawn, and the volume check runs one second later.
        @Override
        public void onStartPlay(MediaPlayer player, String playUrl) {

            Log.e("IOP", "onStartPlay " + playUrl);

            playrUtils.startPlayAnimMd5(data, true, playUrl);
            playrUtils.startLoadingPbMd5(data, false, playUrl);

            // 停止所有下载
            playrUtils.onCancleAllDownloadAudio(data, playr);
            recycleAdapter.notifyDataSetChanged();
            // 初始化音量检测
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    playrUtils.checkVolumeSetting();
                }
            }, 1000);
        }

        @Override
        public void onCompletePlay(MediaPlayer player, boolean success) {
            Log.e("onCompletePlay" + success);
            // A failed completion shows a toast; in both cases all play state is reset afterwards.
            if (!success) { // 播放异常
                ToastUtils.showMessage(context, "播放失败,请稍后再试");
            }
            playrUtils.stopAllPlay(data, playr, recycleAdapter);
        }


        @Override
        public void onCancle(String url) {

            // Cancellation is forwarded only with a non-empty URL and a loaded list.
            if (!CollectionUtil.isEmpty(data) && !TextUtil.isEmpty(url)) {
                playrUtils.onCancle(url, data, recycleAdapter);
            }

        }


    };


    OnAudioLossOfFocusListener audioFocusListener = new OnAudioLossOfFocusListener() {

        @Override
        public void onAudioLossOfFocus(int focusChange) {
            // Losing audio focus stops every clip through the binder.
            playrUtils.stopAllPlayAction(data, playr, recycleAdapter);
        }
    };


    /*
    *
    *     处于详情中
    * 广播删除产品
    * 广播删除评论
    * 广播点赞或着取消点赞
    * 广播评价or回复
    * */

    public void onDetailsDeleteComment(String prod_id, String remark_id) {
        // Scans rows in order for the product id, then that row's remarks for the remark id. stop
        // ends the outer loop after the first removal; a row with the product but not the remark
        // lets the scan continue.
        if (!CollectionUtil.isEmpty(data)) {
            int size = data.size();
            boolean stop = false;
            for (int i = 0; i < size && stop == false; i++) {
                TreasuryDetilasBean bean = getItem(i, data);
                if (bean != null && bean.getProdinfo() != null) {
                    if (!TextUtil.isEmpty(bean.getProdinfo().getProd_id())) {
                        if (bean.getProdinfo().getProd_id().equals(prod_id)) { // 找到指定的产品
                            List<OrderRemarkBean> beans = bean.getRemark();
                            if (!CollectionUtil.isEmpty(beans)) {
                                int length = beans.size();
                                for (int j = 0; j < length; j++) {
                                    String remark_id_temp = beans.get(j).getRemark_id(); // 遍历查找这个评论
                                    if (!TextUtil.isEmpty(remark_id_temp) && remark_id.equals(remark_id_temp)) {
                                        // 找到这条评论 开始删除
                                        stop = true;
                                        Log.e("BRDE", "广播删除评论 —— 找到了  开始执行 ");
                                        data.get(i).getRemark().remove(j);
                                        recycleAdapter.notifyDataSetChanged();
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    public void onDetailsDeletePro(String prod_id) {
        if (!CollectionUtil.isEmpty(data)) {
            int size = data.size();
            boolean stop = false;
            // size is read before the loop, but a removal sets stop, so the loop ends before the
            // stale size is used. Deleting the last row resets the cursor and reloads, as in
            // onDeletePro.
            for (int i = 0; i < size && stop == false; i++) {
                TreasuryDetilasBean bean = getItem(i, data);
                if (bean != null && bean.getProdinfo() != null) {
                    if (!TextUtil.isEmpty(bean.getProdinfo().getProd_id())) {
                        if (bean.getProdinfo().getProd_id().equals(prod_id)) { // 找到指定的产品
                            stop = true;
                            data.remove(i);
                            boolean isRequest = false;
                            if (CollectionUtil.isEmpty(data)) { // 判断是否为空
                                viewSetVisibility(1, true, false);
                                start_id = "0";
                                isDataAllEnd = false;
                                isRequest = true; // 需要重新请求
                            }
                            recycleAdapter.notifyDataSetChanged();
                            if (isRequest) {
                                onRequest();// 设置为从头开始
                            }
                            Log.e("BRDE", "广播删除产品 —— 找到了  开始执行 ");
                        }
                    }
                }
            }
        }
    }


    /**
     * 添加评论或回复
     */
    public void OnDetailsAddComment(String prod_id, String type, OrderRemarkBean bean) {
        if (!CollectionUtil.isEmpty(data)) {
            int size = data.size();
            boolean stop = false;
            // The first row with the product gets the remark appended, with the list created if
            // needed, and the comment box is cleared too.
            for (int i = 0; i < size && stop == false; i++) {
                TreasuryDetilasBean treasuryDetilasBean = getItem(i, data);
                if (treasuryDetilasBean != null && treasuryDetilasBean.getProdinfo() != null) {
                    if (!TextUtil.isEmpty(treasuryDetilasBean.getProdinfo().getProd_id())) {
                        if (treasuryDetilasBean.getProdinfo().getProd_id().equals(prod_id)) { // 找到指定的产品
                            stop = true;
                            List<OrderRemarkBean> remarks = treasuryDetilasBean.getRemark();
                            if (CollectionUtil.isEmpty(remarks)) {
                                List<OrderRemarkBean> dataList = new ArrayList<OrderRemarkBean>();
                                dataList.add(bean);
                                data.get(i).setRemark(dataList);
                            } else {
                                if (!CollectionUtil.isEmpty(remarks)) {
                                    data.get(i).getRemark().add(bean);
                                }
                            }

                            recycleAdapter.notifyDataSetChanged();
                            onResetCommentContent();// 重置内容
                            Log.e("BRDE", "广播评价 or 回复 —— 找到了  开始执行 ");
                        }
                    }
                }
            }
        }
    }


    /**
     * 点赞或取消点赞
     *
     * @param prod_id
     * @param type
     * @param remark_id
     */
    public void onDetailsLikeAction(String prod_id, String type, String remark_id, OrderRemarkBean orderRemarkBean) {
        // Type "0" adds a like built from orderRemarkBean and records its remark id as
        // self_like_id. Any other type removes the like with remark_id and sets self_like_id to
        // "0". A missing remark id or bean returns without redrawing.
        if (!CollectionUtil.isEmpty(data)) {
            int size = data.size();
            boolean stop = false;
            for (int i = 0; i < size && stop == false; i++) {
                TreasuryDetilasBean treasuryDetilasBean = getItem(i, data);
                if (treasuryDetilasBean != null && treasuryDetilasBean.getProdinfo() != null) {
                    if (!TextUtil.isEmpty(treasuryDetilasBean.getProdinfo().getProd_id())) {
                        if (treasuryDetilasBean.getProdinfo().getProd_id().equals(prod_id)) { // 找到指定的产品
                            stop = true;
                            if (!type.equals("0")) { // 取消点赞
                                if (TextUtil.isEmpty(remark_id)) {
                                    return;
                                }
                                List<MomentsLikeBean> beans = data.get(i).getLike();

                                for (int j = 0; j < beans.size(); j++) {
                                    if (data.get(i).getLike().get(j).getRemark_id().equals(remark_id)) {
                                        // 删除总数内该用户id删除自己
                                        data.get(i).getLike().remove(j);
                                        //商品对象记录 用户自己点赞绑定id 清空变未点赞
                                        data.get(i).setSelf_like_id("0");
                                        break;
                                    }
                                }
                            } else { //  点赞
                                if (orderRemarkBean == null) {
                                    return;
                                }

                                MomentsLikeBean bean = new MomentsLikeBean();
                                bean.setFrom_user_type(orderRemarkBean.getFrom_user_type());
                                bean.setTo_user_type(orderRemarkBean.getTo_user_type());
                                bean.setFrom_user_id(orderRemarkBean.getFrom_user_id());
                                bean.setProd_id(orderRemarkBean.getProd_id());
                                bean.setUser_name(orderRemarkBean.getUser_name());
                                bean.setRemark_id(orderRemarkBean.getRemark_id());

                                if (CollectionUtil.isEmpty(data.get(i).getLike())) {
                                    List<MomentsLikeBean> likes = new ArrayList<MomentsLikeBean>();
                                    likes.add(bean);
                                    data.get(i).setLike(likes);
                                } else {
                                    data.get(i).getLike().add(bean);
                                }
                                //商品对象记录 用户自己点赞绑定id
                                data.get(i).setSelf_like_id(orderRemarkBean.getRemark_id());
                            }
                            recycleAdapter.notifyDataSetChanged();
                            Log.e("BRDE", "广播点赞 or 取消点赞 —— 找到了  开始执行 ");
                        }
                    }
                }
            }
        }
    }


    /**
     * 查看鉴定结果
     */
    public void onDetailsExpert(String prod_id, String order_id, OrderVerifyResultBean bean, String type) {
        if (!CollectionUtil.isEmpty(data)) {
            int size = data.size();
            boolean stop = false;
            for (int i = 0; i < size && stop == false; i++) {
                TreasuryDetilasBean treasuryDetilasBean = getItem(i, data);
                if (treasuryDetilasBean != null && treasuryDetilasBean.getProdinfo() != null) {
                    // Only rows with is_from "1" and a matching product are searched, and only
                    // when the broadcast bean has a verify detail. The first verify result with
                    // that order_id takes the detail and is marked viewed; type only picks the
                    // label written to the log.
                    if (!TextUtil.isEmpty(treasuryDetilasBean.getProdinfo().getProd_id()) && !TextUtil.isEmpty(treasuryDetilasBean.getProdinfo().getIs_from())) {
                        if (bean.getVerify_detail() != null && treasuryDetilasBean.getProdinfo().getProd_id().equals(prod_id)
                                && treasuryDetilasBean.getProdinfo().getIs_from().equals("1")) {
                            if (!CollectionUtil.isEmpty(treasuryDetilasBean.getVerifyresult())) { // 获取集合
                                List<OrderVerifyResultBean> verifyResultBeans = treasuryDetilasBean.getVerifyresult();

                                int verifyResultBeansSize = verifyResultBeans.size();
                                for (int j = 0; j < verifyResultBeansSize; j++) {
                                    OrderVerifyResultBean verifyResultBean = verifyResultBeans.get(j);
                                    if (verifyResultBean != null) { // 判断当前结果集是否为空
                                        if (!TextUtil.isEmpty(verifyResultBean.getOrder_id()) && verifyResultBean.getOrder_id().equals(order_id)) { // 判断订单id是否相等，找到了返回数据对象
                                            stop = true; // 销毁变量
                                            verifyResultBeans.get(j).setVerify_detail(bean.getVerify_detail());
                                            verifyResultBeans.get(j).setIs_viewed("1");

                                            String pay_type = "";
                                            if (type.equals("0")) { // 积分
                                                pay_type = "扣除积分";
                                                recycleAdapter.notifyDataSetChanged();
                                            } else if (type.equals("1")) { // 积分余额支付
                                                pay_type = "扣除积分余额支付";
                                                recycleAdapter.notifyDataSetChanged();
                                            } else if (type.equals("2")) { // 其他支付
                                                pay_type = "扣除积分 第三方支付";

                                            }
                                            recycleAdapter.notifyDataSetChanged();
                                            Log.e("BRDE", "广播 查看鉴定结果 —— 找到了  开始执行    " + pay_type);
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }


    /**
     * 删除对话框
     *
     * @param position 删除产品的位置
     * @param prod_id  删除产品id
     */
    public void onDeleteDialog(final int position, final String prod_id) {

        // 防止连续点击
        if (System.currentTimeMillis() - delete_time_last >= 3000) {
            // Opening is throttled to one dialog per 3000 ms. The cancel button carries the delete
            // label and the confirm button the cancel label, so the cancel listener performs the
            // deletion.
            final SweetAlertDialog alertDialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
            alertDialog.setTitleText("确认删除吗？");
            alertDialog.setCancelText("删除");
            alertDialog.setConfirmText("取消");
            alertDialog.setCancelable(true);
            alertDialog.setCanceledOnTouchOutside(true);
            alertDialog.showCancelButton(true);
            alertDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {

                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    alertDialog.dismiss();

                    // 防止连续点击
                    if (System.currentTimeMillis() - bt_delete_time_last >= 2000) {
                        // A second delete within 2000 ms of the last one is ignored.
                        bt_delete_time_last = System.currentTimeMillis();
                        onDeletePro(prod_id, position);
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
            // The throttle time is recorded only once the dialog has actually been shown.
            delete_time_last = System.currentTimeMillis();
        }
    }

    /**
     * 下次估价
     *
     * @param type 1：极速估价
     */
    private void onNextSubmit(final String type, String prod_id, String experid, int isDelaySubmit) {
        // Resubmits the product with fixed "1" and "2" arguments. Only type "1" continues to the
        // payment screen with the returned order id.
        loading.show();

        OrderModel.nextSubmit(context, prod_id, experid, "1", "2", tag, new AllCallBackListener() {
            @Override
            public void error(String error) {
                super.error(error);
                ToastUtils.showMessage(context, error);
                loading.dismiss();
            }

            @Override
            public void callback(String orderId) {
                super.callback(orderId);
                loading.dismiss();
                if (type.equals("1")) {
                    // 下单成功
                    Intent intent = new Intent(context, OrderPaymentActivity.class);
                    intent.putExtra("appraisalType", "Rapid_type");
                    intent.putExtra("orderId", orderId);
                    intent.putExtra("IsReturn", true);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * 显示积分不足不够dialog
     *
     * @param points    积分
     * @param tip_error 提示语
     * @param position  员订单位置
     * @param index     订单数组索引
     */
    public void onShowRechargeIntegral(String points, String tip_error, final int position, final int index, final String orderId) {
        final SweetAlertDialog alertDialog = new SweetAlertDialog(DiscoverMomentsActivity22.this, SweetAlertDialog.NORMAL_TYPE);
        SpannableString temp = new SpannableString("当前剩余积分:" + points);
        // Colors the points value inside the content. For points "120", the span starts at
        // indexOf("120") in the text and covers 3 characters.
        int start = temp.toString().indexOf(points);
        temp.setSpan(new ForegroundColorSpan(0xFFF3DD23), start, start + points.length(), 0);
        alertDialog.setTitleTextSize(18);
        alertDialog.setTitleText(tip_error);

        alertDialog.setContentText(temp);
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
                //跳转到购买界面
                Intent intent = new Intent(context, DiscoverMomentsPaymentActivity.class);
                // Stored so that the 902 result can find the entry that started the purchase.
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
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The parameter named data shadows the feed list, so the list is reached as this.data
        // below.
        if (requestCode == 901 && RESULT_OK == resultCode) { // 最新消息返回
            hideNewMssageVisibility();
        } else if (requestCode == 902) { // 处于订单支付界面
            // Result 101 brings back the paid verify result: its detail is written into the stored
            // entry, which is marked viewed. Result 102 requests details again for the stored
            // entry, which can lead to the recharge dialog once more.
            if (resultCode == 101) {

                if (data == null || data.getExtras() == null) {
                    return;
                }
                OrderVerifyResultBean resultBean = (OrderVerifyResultBean) data
                        .getSerializableExtra("orderVerifyResultBean");
                // 支付成功
                // 判断积分是否更新
                if (resultBean == null || resultBean.getVerify_detail() == null
                        || purchase_position < 0
                        || purchase_index < 0
                        || CollectionUtil.isEmpty(this.data)
                        || CollectionUtil.isEmpty(this.data.get(purchase_position).getVerifyresult())
                        || this.data.get(purchase_position).getVerifyresult().size() <= purchase_index
                        || this.data.get(purchase_position).getVerifyresult().get(purchase_index) == null) {
                    return;
                }
                this.data.get(purchase_position).getVerifyresult().get(purchase_index).setVerify_detail(resultBean.getVerify_detail());
                this.data.get(purchase_position).getVerifyresult().get(purchase_index).setIs_viewed("1");
                recycleAdapter.notifyDataSetChanged();
                ToastUtils.showMessage(context, "购买成功");
            } else if (resultCode == 102) { // 重新获取积分
                if (purchase_position < 0 || purchase_index < 0
                        || CollectionUtil.isEmpty(this.data)
                        || CollectionUtil.isEmpty(this.data.get(purchase_position).getVerifyresult())
                        || this.data.get(purchase_position).getVerifyresult().size() <= purchase_index
                        || this.data.get(purchase_position).getVerifyresult().get(purchase_index) == null) {
                    return;
                }
                onViewDetailsAction(this.data.get(purchase_position).getVerifyresult().get(purchase_index).getOrder_id(), purchase_position, purchase_index);

            }
            // Reset so that a later 902 result without a fresh purchase does not touch an old
            // entry.
            purchase_position = -1;
            purchase_index = -1;
        }
    }


    /**
     * 显示发布对话框
     */
    public void onShowPublishDialog() {
        // A new dialog is built on each call.
        DiscoverMomentsPublishDialog dialog = new DiscoverMomentsPublishDialog(context);
        dialog.setonDiscoverMomentsPublishDialogListener(new DiscoverMomentsPublishDialog.OnDiscoverMomentsPublishDialogListener() {

            @Override
            public void onShotVideo() {

            }

            @Override
            public void onPublishInfo() {
                // 选择图片
                Intent intent = new Intent(context, SelectPicturePublishActivity.class);
                // Picture publishing allows at most 9 images; the antiques option opens the expert
                // finder with subclassification "2".
                intent.putExtra("intent_max_num", 9);
                intent.putExtra("cameraType", "continuous_type");
                startActivity(intent);
            }

            @Override
            public void onPublishAntiques() {
                // 发布古玩
                Intent intent = new Intent(context, FindexpertActivity.class);
                intent.putExtra("subclassification", "2");
                startActivity(intent);


            }
        });
        dialog.show();
    }
}
