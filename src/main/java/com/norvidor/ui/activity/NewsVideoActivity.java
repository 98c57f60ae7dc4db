/*
 * Shows a news item's video with its comment list below, and lets the user play the video, switch
 * its resolution, go full-screen landscape, post comments and share the item. onCreate reads the
 * news id from the intent, wires the views and requests the detail. Each accepted response fills
 * newsWebDetailBean and rebuilds the share fields. The first page also sets up the ijk player, and
 * later pages append comments through the scroll-to-last listener. Tapping the cover image plays
 * at once on Wi-Fi, or asks first in a dialog on mobile data. The media controller calls back here
 * for orientation, the resolution menu and track selection, and the shared isLandscape flag
 * decides which layout every rebuild of the player uses.
 */
package com.norvidor.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.DateUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.recyclerviewtest.recycler.DensityUtil;
import com.handmark.pulltorefresh.library.LoadingBottomLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.listener.OnScrollLastLoadListener;
import com.norvidor.R;
import com.norvidor.adapter.NewsWebDetailAdapter;
import com.norvidor.adapter.ObjectDetailsVideoAdapter;
import com.norvidor.base.BaseActivity;
import com.norvidor.bean.discovery.NewsWebDetailBean;
import com.norvidor.bean.discovery.OrderRemarkBean;
import com.norvidor.bean.orders.VideoResolutionInfo;
import com.norvidor.model.network.CallBack;
import com.norvidor.model.network.NetWorkUtils;
import com.norvidor.utils.AppConstants;
import com.norvidor.utils.CollectionUtil;
import com.norvidor.utils.ImageOptions;
import com.norvidor.utils.Log;
import com.norvidor.utils.TextUtil;
import com.norvidor.utils.ToastUtils;
import com.norvidor.utils.UserUtils;
import com.norvidor.widget.dialoganim.SweetAlertDialog;
import com.norvidor.widget.layout.IOnResizeListener;
import com.norvidor.widget.layout.ResizeRelativeLayout;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tv.danmaku.ijk.media.example.content.RecentMediaStorage;
import tv.danmaku.ijk.media.example.fragments.TracksFragment;
import tv.danmaku.ijk.media.example.widget.media.AndroidMediaController;
import tv.danmaku.ijk.media.example.widget.media.IjkVideoView;
import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;
import tv.danmaku.ijk.media.player.misc.ITrackInfo;

/**
 * Implements the pull-to-refresh, media-controller, media-info and track-holder callbacks itself,
 * so the list and the player both report back to the fields declared below.
 */
public class NewsVideoActivity extends BaseActivity implements AdapterView.OnItemClickListener,
        PullToRefreshBase.OnRefreshListener2<ListView>, BaseActivity.NetworkStateObserver, TracksFragment.ITrackHolder,
        AndroidMediaController.MediaOrientation, IjkVideoView.MediaInfoListener, IMediaPlayer.OnBufferingUpdateListener {

    /**
     * The share fields start empty and are filled by initShare after each accepted detail
     * response; onShare reads them as they stand, so Simg stays null until the first response
     * arrives.
     */
    private String share_url = "";// 标题
    private String share_img = "";
    private UMImage Simg;
    private String share_title = "";
    private String share_text = "";
    /**
     * Next comment page to request: starts at 1, is incremented after each accepted response and
     * is reset to 1 by pull-down refresh.
     */
    private int page = 1;
    private ProgressBar bar;
    private ImageView iv_send_comment;
    private ImageView imageView1;
    /**
     * Starts as an empty bean so initShare and the adapter never see null before the first
     * response; each accepted response replaces it.
     */
    private NewsWebDetailBean newsWebDetailBean = new NewsWebDetailBean();
    private ImageView iv_icon_video_play;
    /**
     * Row 0 is a blank OrderRemarkBean placeholder added on page 1, so real comments start at
     * index 1.
     */
    private ArrayList<OrderRemarkBean> listData = new ArrayList<OrderRemarkBean>();
    private NewsWebDetailAdapter newWebDetailAdapter;
    private ImageView image_view_error;
    private String newsId, title;

    private PullToRefreshListView listview;
    private ListView listView1;
    private ImageView image_view_black;
    private LinearLayout center_layout;
    private boolean mBackPressed;
    private IjkVideoView mVideoView;
    private AndroidMediaController mMediaController;
    private Uri mVideoUri;
    private LinearLayout rl_input_comment;

    private PopupWindow popupWindowList;
    private ProgressBar probar;
    private LinearLayout bgLayout;
    @SuppressLint("NewApi")
    List<VideoResolutionInfo> videoResolutionList;
    private String tvDefinition = "";
    private String path;
    /**
     * Runs when the list scrolls to its last item: loads the next page if the network is up,
     * otherwise ends the refresh indicator. The completion is posted so it runs after the current
     * callback returns.
     */
    OnScrollLastLoadListener scrollLoadListener = new OnScrollLastLoadListener() {
        @Override
        public void onReset(LoadingBottomLayout loadLayout, boolean noMessage) {
        }

        public void onLoad() {
            if (isNetworkState2(context)) {
                requestNewsDetail();

            } else {
                ToastUtils.showMessage(context, "暂无可用网络");
                listview.post(new Runnable() {
                    @Override
                    public void run() {
                        listview.onRefreshComplete();
                    }
                });
            }

        }
    };
    /**
     * Read once in onCreate from the default display and reused for every layout switch; the
     * landscape layouts pass them swapped.
     */
    private int screenWidth, screenHeight;
    /**
     * Toasts the outcome for the platforms offered by onShare, using getShareName for the label.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            ToastUtils.showMessage(NewsVideoActivity.this.context, getShareName(platform) + " 分享成功啦");
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            ToastUtils.showMessage(NewsVideoActivity.this.context, getShareName(platform) + " 分享失败啦");
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            ToastUtils.showMessage(NewsVideoActivity.this.context, getShareName(platform) + " 分享取消了");
        }
    };
    private PopupWindow pop;
    /**
     * Carried from one comment popup to the next. A popup's one-time layout check sets it when the
     * root height is at most 1080 pixels. A later popup whose check finds a taller root dismisses
     * itself once and clears it.
     */
    private boolean isOncePop = false;
    /**
     * True while the comment popup's layout is shrunk, which the resize listener takes as the
     * keyboard being open; isShowKeyboard reports it and onResume uses it to close the popup.
     */
    private boolean isLyPop = false;
    /**
     * Draft comment text kept across popups so a reopened popup restores it; cleared only after a
     * comment posts successfully.
     */
    private CharSequence stringInEdittext = "";
    private boolean popIsShow = false;
    /**
     * Playback position saved just before a resolution switch and sought to once the new source is
     * set.
     */
    private int mPosition = 0;
    /**
     * Whether the player is in the full-screen landscape layout. setupVideoPlayer reads it so a
     * rebuilt player keeps the mode; back, the back key and completion reset it to false.
     */
    private boolean isLandscape = false;
    /**
     * Set once the user agrees in a mobile-data dialog to watch; while it is set, a buffering
     * start off Wi-Fi pauses playback and asks again.
     */
    private boolean isLook;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_news_video);

        // Must run before setUpView, which binds the adapter created here; if the intent has no
        // extras the adapter stays null.
        decodeIntent();

        Display display = this.getWindowManager().getDefaultDisplay();
        screenWidth = display.getWidth();
        screenHeight = display.getHeight();

        initView();
        setUpView();
        // Loads page 1; the player is only built once that response arrives.
        requestNewsDetail();

    }

    /**
     * 解析intent
     */
    private void decodeIntent() {
        Intent intent = getIntent();
        if (intent != null && intent.getExtras() != null) {
            newsId = intent.getStringExtra("newsId");
            title = intent.getStringExtra("title");
            // The adapter is given listData here, and the same instance is then changed in place
            // before notifyDataSetChanged.
            newWebDetailAdapter = new NewsWebDetailAdapter(this, newsId, title);
            newWebDetailAdapter.setData(listData);
        }
    }

    public void initView() {
        bar = (ProgressBar) findView(R.id.myProgressBar);
        rl_input_comment = (LinearLayout) findViewById(R.id.rl_input_comment);
        iv_send_comment = (ImageView) findViewById(R.id.iv_send_comment);
        listview = (PullToRefreshListView) findViewById(R.id.money_detail_listview);
        image_view_error = (ImageView) findViewById(R.id.image_view_error);
        image_view_black = (ImageView) findViewById(R.id.image_view_black);
        iv_icon_video_play = (ImageView) findViewById(R.id.iv_icon_video_play);
        bgLayout = (LinearLayout) findViewById(R.id.bgLayout);
        imageView1 = (ImageView) findViewById(R.id.imageView1);

    }

    /**
     * 设置监听事件
     */
    public void setUpView() {

        rl_input_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopwindow();
            }
        });
        iv_send_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onShare();
            }
        });

        // Pull-down mode is disabled, so more pages arrive only through the bottom-refresh scroll
        // listener.
        listview.setMode(PullToRefreshBase.Mode.DISABLED);
        listview.setBottomRefresh(true);
        listview.setOnScrollLastLoadListener(scrollLoadListener);
        listview.setOnItemClickListener(this);
        listview.setOnRefreshListener(this);
        // Pauses image loading while the list is scrolled or flung.
        listview.setOnScrollListener(new PauseOnScrollListener(getImageLoader(), true, true));
        listview.setAdapter(newWebDetailAdapter);
        listView1 = listview.getRefreshableView();

    }

    /**
     * Fetches the detail and one page of comments for newsId, sending the current page; the
     * callback decides whether to keep the response.
     */
    private void requestNewsDetail() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("id", newsId);
        // Captures the page this request is for. A response that returns after page has changed is
        // dropped instead of applied: for example, page 3 is in flight, pull-down resets page to
        // 1, and the page-3 result is ignored.
        final int requestPage = page;
        NetWorkUtils.requestNet(NewsVideoActivity.this, AppConstants.register, "getnewsdetail", map, page + "",
                NewsWebDetailBean.class, getClass().getSimpleName(), new CallBack<NewsWebDetailBean>() {
                    @Override
                    public void onSuccess(NewsWebDetailBean bean) {
                        loading.dismiss();
                        if (requestPage != page) {
                            listview.onRefreshComplete();
                            return;
                        }
                        // A first page clears the list and reinserts the placeholder header row at
                        // index 0.
                        if (page == 1) {
                            listData.clear();
                            listData.add(0, new OrderRemarkBean());
                        }
                        newsWebDetailBean = bean;
                        initShare();
                        newWebDetailAdapter.setLikeCnt(newsWebDetailBean.getLike_cnt());// 点赞数
                        // The comment count is only updated when the response carries a remark
                        // block.
                        if (newsWebDetailBean.getRemark() != null)
                            newWebDetailAdapter.setRemarkCnt(newsWebDetailBean.getRemark().getRemark_cnt());// 评论数

                        newWebDetailAdapter.setNewsWebDetailBean(newsWebDetailBean);
                        // An empty or missing remark list marks the end, so the scroll listener
                        // stops asking for more. Otherwise the new comments are merged through
                        // CollectionUtil.addAllIgnoreContains, and its result replaces listData.
                        if (bean == null || bean.getRemark() == null || bean.getRemark().getRemark().size() < 1) {
                            listview.setIsAllDataEnd(true);
                        } else {
                            listview.setIsAllDataEnd(false);
                            listData = (ArrayList<OrderRemarkBean>) CollectionUtil.addAllIgnoreContains(listData, newsWebDetailBean.getRemark().getRemark());
                        }
                        // The player is built only for the first page, so loading more comments
                        // doesn't restart playback.
                        if (page == 1)
                            setupVideoPlayer();
                        // Example: after page 1 is accepted, page becomes 2 and the next onLoad
                        // requests page 2.
                        page++;

                        newWebDetailAdapter.notifyDataSetChanged();
                        listview.onRefreshComplete();
                    }

                    @Override
                    public void onError(String msg) {
                        loading.dismiss();
                        // On failure the end flag is cleared so reaching the bottom can retry the
                        // same page, since page was not incremented.
                        listview.setIsAllDataEnd(false);
                        listview.onRefreshComplete();
                        ToastUtils.showMessage(context, msg);
                        Log.i("alipay", msg);
                    }
                });
    }

    /**
     * 记录视频播放
     */
    private void recordVideoPlay() {
        // Reports one play of this news item to the server and ignores both the response and any
        // error; the current page value is sent as well.
        Map<String, String> map = new HashMap<String, String>();
        map.put("id", newsId);
        NetWorkUtils.requestNet(NewsVideoActivity.this, AppConstants.register, "setnewsmediaplay", map, page + "",
                NewsWebDetailBean.class, getClass().getSimpleName(), new CallBack<NewsWebDetailBean>() {
                    @Override
                    public void onSuccess(NewsWebDetailBean bean) {
                    }

                    @Override
                    public void onError(String msg) {
                    }
                });
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Shows the current date and time as the last-updated label.
        String label = DateUtils.formatDateTime(this, System.currentTimeMillis(),
                DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
        refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("\n" + "最后刷新时间：" + label);

        if (!isNetworkState2(this.context)) {
            ToastUtils.showMessage(this.context, "暂无可用网络");
            listview.post(new Runnable() {
                @Override
                public void run() {
                    listview.onRefreshComplete();
                }
            });
            return;
        } else {
            // Resets paging and the end flag so the next load fetches page 1, which rebuilds
            // listData from the header row.
            page = 1;// 重新刷新，page置为1
            listview.setIsAllDataEnd(false);
            listview.hideLoading();
        }
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    protected void onPause() {
        super.onPause();

    }

    @Override
    public void networkChanged(boolean isAvailable, String type, String msg) {
    }

    /**
     * 分享
     */
    public void onShare() {
        if (!isNetworkState2(this.context)) {
            ToastUtils.showMessage(this.context, "暂无可用网络");
            return;
        } else {
            // The share panel is opened from a runnable posted to the main thread's queue rather
            // than inline.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    if (TextUtil.isEmpty(UserUtils.getNickName(context))) {
                    }
                    if (share_url == null) {
                        Log.e("aaaaaaaaa", "分享视频啊啊啊啊啊啊啊啊啊啊啊啊啊啊啊啊");
                    }
                    Log.e("share_url", "share_url" + share_url);
                    Log.e("share_img", "share_img" + share_img);
                    Log.e("share_text", "share_text" + share_text);
                    // Builds the shared link from the values initShare set last.
                    UMWeb web = new UMWeb(share_url);
                    web.setTitle(share_title);
                    web.setDescription(share_text);
                    web.setThumb(Simg);

                    // umShareListener receives the result for whichever of the four offered
                    // platforms the user picks.
                    new ShareAction(NewsVideoActivity.this).setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE).setListenerList(umShareListener, umShareListener)
                            .withMedia(web).open();

                }
            });
        }
    }

    /**
     * Maps the four offered platforms to display names; any other platform yields an empty string.
     */
    public String getShareName(SHARE_MEDIA platform) {
        String shareName = "";
        if (platform.equals(SHARE_MEDIA.WEIXIN))
            shareName = "微信";
        else if (platform.equals(SHARE_MEDIA.WEIXIN_CIRCLE))
            shareName = "微信-朋友圈";
        else if (platform.equals(SHARE_MEDIA.QQ))
            shareName = "QQ";
        else if (platform.equals(SHARE_MEDIA.QZONE))
            shareName = "QQ空间";
        return shareName;
    }

    /**
     * Rebuilds the share fields from newsWebDetailBean, using the fallback link, title and
     * description when the item's value is null or empty.
     */
    private void initShare() {

        Log.e("NewsWebDetailBean", "NewsWebDetailBean" + newsWebDetailBean.toString());
        // share_img only changes when the item has an image; otherwise only the thumbnail is reset
        // to the launcher icon.
        if (!"".equals(newsWebDetailBean.getImg_1()) && newsWebDetailBean.getImg_1() != null) {
            share_img = (AppConstants.ImagePrefix + newsWebDetailBean.getImg_1());
            Simg = new UMImage(context, share_img);
        } else {
            Simg = new UMImage(context, R.drawable.ic_launcher);
        }
        share_url = (newsWebDetailBean.getShare_news_url() != null && !"".equals(newsWebDetailBean.getShare_news_url())) ? newsWebDetailBean.getShare_news_url() : AppConstants.downloadUri;
        share_title = (newsWebDetailBean.getNews_title() != null && !"".equals(newsWebDetailBean.getNews_title())) ? newsWebDetailBean.getNews_title() : "极速鉴宝";
        share_text = (newsWebDetailBean.getMemo() != null && !"".equals(newsWebDetailBean.getMemo())) ? newsWebDetailBean.getMemo() : "一个找权威专家鉴宝的服务平台,极速方便";

        Log.e("初始化initshare", "share_url" + share_url + "share_text" + share_text + "share_title" + share_title + "img" + newsWebDetailBean.getImg_1());

    }

    /**
     * Inflates and shows a new bottom comment popup on each call, restoring any draft, and stores
     * it in pop in place of the previous one.
     */
    public void showPopwindow() {
        View view = ((LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.popwindow_suggest_window_test, null);

        final Button btn_content = (Button) view.findViewById(R.id.btn_content);
        final EditText et_content = (EditText) view.findViewById(R.id.et_content);
        et_content.setHint("请输入评论内容...");

        // Restores the saved draft and puts the cursor at its end.
        if (!TextUtil.isEmpty(this.stringInEdittext)) {
            et_content.setText(stringInEdittext);
            et_content.setSelection(et_content.getText().length());
        }

        et_content.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                stringInEdittext = s;
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        LinearLayout ll_p_layout = (LinearLayout) view.findViewById(R.id.ll_p_layout);
        ResizeRelativeLayout resizeRelativeLayout = (ResizeRelativeLayout) findViewFrom(view, R.id.ll_top);

        // A shrinking layout is taken as the keyboard opening. When the layout grows back after
        // that, the popup is dismissed, so hiding the keyboard also closes the comment box.
        resizeRelativeLayout.setIOnResizeListener(new IOnResizeListener() {
            @Override
            public void onResizeSmaller(int w, int h, int oldw, int oldh) {
                isLyPop = true;
            }

            @Override
            public void onResizeLarger(int w, int h, int oldw, int oldh) {
                if (pop != null && pop.isShowing() && isLyPop) {
                    pop.dismiss();
                }
                isLyPop = false;
            }
        });

        // Send hides the keyboard first, then needs a logged-in user and non-empty text before
        // posting.
        btn_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard(NewsVideoActivity.this);
                if (!isLogin(NewsVideoActivity.this.context)) {
                    return;
                }
                if (TextUtils.isEmpty(et_content.getText().toString())) {
                    ToastUtils.showMessage(NewsVideoActivity.this.context, "请输入内容!");
                    return;
                }
                onComment(et_content.getText().toString());
            }
        });

        // Tapping the popup's outer layout hides the keyboard, which lets the resize listener
        // close the popup once the layout grows back.
        ll_p_layout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                closeKeybord(et_content);
                hideKeyboard(NewsVideoActivity.this);

            }
        });

        ViewTreeObserver observer = view.getViewTreeObserver();
        // Runs once on the first layout pass and removes itself at the end. A root height above
        // 1080 pixels dismisses this popup only if an earlier popup set isOncePop; a smaller
        // height sets the flag.
        observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int rootViewHeight = view.getRootView().getHeight();
                Log.e("popwindow", "高度是" + rootViewHeight);
                if (rootViewHeight > 1080) {
                    if (isOncePop) {
                        pop.dismiss();
                        isOncePop = false;
                    }
                } else {
                    isOncePop = true;
                }
                view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });

        // Focusable so the EditText can take input. The background drawable lets touches outside
        // the popup dismiss it.
        this.pop = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.pop.setBackgroundDrawable(new BitmapDrawable());
        this.pop.setFocusable(true);
        this.pop.setOutsideTouchable(true);
        // The popup content resizes when the keyboard opens.
        // The resize listener above depends on that.
        this.pop.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        // The popup is pinned to the bottom edge of the window.
        this.pop.showAtLocation(view, Gravity.BOTTOM, 0, 0);
        // However the popup closes, the keyboard of its input field is hidden.
        this.pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                Log.e("IOP", "--onDismiss-- ");
                closeKeybord(et_content);
            }
        });
        // Asks for the keyboard right after showing. popIsShow is then cleared, so the true value
        // goComment sets lasts only for this call.
        showKeyboard(this);
        popIsShow = false;

    }

    /**
     * 隐藏键盘
     */
    public static void hideKeyboard(Context context) {
        // The context must be an Activity, or the cast throws. The keyboard is only hidden when
        // the input method is active and some view has focus.
        Activity activity = (Activity) context;
        if (activity != null) {
            InputMethodManager inputManager = (InputMethodManager) activity
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputManager.isActive() && activity.getCurrentFocus() != null) {
                inputManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
            }
        }
    }

    /**
     * Hides the keyboard attached to the given field's window; does nothing for null.
     */
    public void closeKeybord(EditText mEditText) {
        if (mEditText != null) {
            InputMethodManager imm = (InputMethodManager) context
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
        }
    }

    /**
     * 显示键盘
     */
    public static void showKeyboard(Context context) {
        // Needs a focused view with a window token; without one nothing happens.
        Activity activity = (Activity) context;
        if (activity != null) {
            InputMethodManager inputManager = (InputMethodManager) activity
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputManager != null && activity.getCurrentFocus() != null && activity.getCurrentFocus().getWindowToken() != null) {
                inputManager.showSoftInputFromInputMethod(activity.getCurrentFocus().getWindowToken(), 0);
                inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    /**
     * 开启键盘
     */
    public void openKeybord(EditText mEditText) {
        // Requests the keyboard for the given field with SHOW_FORCED and then toggles the soft
        // input.
        InputMethodManager imm = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(mEditText, InputMethodManager.SHOW_FORCED);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    /**
     * Reports the popup's shrink state as tracked by the resize listener, not a value read from
     * the input method.
     */
    public boolean isShowKeyboard() {
        return isLyPop;
    }

    /**
     * Layout click handler: checks network and login before opening the comment popup.
     */
    public void goComment(View view) {
        if (!isNetworkState2(context)) {
            ToastUtils.showMessage(context, "当前网络不可用");
            return;
        }
        if (isLogin(context)) {
            popIsShow = true;
            showPopwindow();
        }

    }

    /**
     * 评论
     */
    private void onComment(String str) {
        // Trims the text and replaces each newline with the literal text chr(13) before sending;
        // whitespace-only input is dropped without a request. Example: a, newline, b is sent as
        // achr(13)b.
        String edittext = str.toString().trim().replaceAll("\n", "chr(13)");
        if (edittext.length() != 0) {
            loading.show();
            Map<String, String> param = new HashMap<String, String>();
            param.put("remark_type", "2");
            param.put("touser", UserUtils.getUserId(this.context));
            param.put("id", this.newsId);
            param.put("type", "6");
            param.put("memo", edittext);
            NetWorkUtils.requestNet(this.context, AppConstants.register, "addremark", param, null,
                    OrderRemarkBean.class, getClass().getSimpleName(), new CallBack<OrderRemarkBean>() {

                        @Override
                        public void onSuccess(OrderRemarkBean orderRemarkBeanData) {
                            loading.dismiss();
                            ToastUtils.ImageToast(NewsVideoActivity.this.context, "评论成功  +1积分", 1000);
                            if (orderRemarkBeanData != null) {
                                // Puts the new comment at index 1, just under the header
                                // placeholder. If the list is empty, a placeholder is added first
                                // so that index 1 is valid.
                                if (listData.isEmpty())
                                    listData.add(new OrderRemarkBean());
                                listData.add(1, orderRemarkBeanData);
                                newWebDetailAdapter.notifyDataSetChanged();
                            }
                            // The draft is cleared only on success, so after a failed post the
                            // text is still there when the popup reopens.
                            stringInEdittext = "";
                        }

                        @Override
                        public void onError(String msg) {
                            loading.dismiss();
                            ToastUtils.showMessage(NewsVideoActivity.this.context, msg);
                        }

                    });
        }
    }

    /**
     * 创建popwindow
     *
     * @param anchor
     */
    @SuppressLint("NewApi")
    public void showPopupWindow(View anchor) {

        // Builds the resolution menu, 200 pixels wide, shown below the controller's label. It
        // lists only the renditions the item has, from 144P up to 1080P in that order.
        View contentView = LayoutInflater.from(this.context).inflate(R.layout.pop_window, null);
        this.popupWindowList = new PopupWindow(contentView, 200, ViewGroup.LayoutParams.WRAP_CONTENT, true);

        ListView listView1 = (ListView) contentView.findViewById(R.id.listView1);
        listView1.setDividerHeight(0);

        videoResolutionList = new ArrayList<VideoResolutionInfo>();

        // Expects news_detail and its media to be non-null. Each rendition present adds one entry
        // whose URL is VideoPrefix plus its url.
        if (this.newsWebDetailBean.getNews_detail().getMedia().getD144P() != null) {
            String D144P = AppConstants.VideoPrefix
                    + this.newsWebDetailBean.getNews_detail().getMedia().getD144P().getUrl();
            VideoResolutionInfo videoResolution = new VideoResolutionInfo();
            videoResolution.setResolution("流畅");
            videoResolution.setUrl(D144P);
            videoResolutionList.add(videoResolution);
        }
        if (this.newsWebDetailBean.getNews_detail().getMedia().getD288P() != null) {
            String D288P = AppConstants.VideoPrefix
                    + this.newsWebDetailBean.getNews_detail().getMedia().getD288P().getUrl();
            VideoResolutionInfo videoResolution = new VideoResolutionInfo();
            videoResolution.setResolution("普清");
            videoResolution.setUrl(D288P);
            videoResolutionList.add(videoResolution);
        }
        if (this.newsWebDetailBean.getNews_detail().getMedia().getD360P() != null) {
            String D360P = AppConstants.VideoPrefix
                    + this.newsWebDetailBean.getNews_detail().getMedia().getD360P().getUrl();
            VideoResolutionInfo videoResolution = new VideoResolutionInfo();
            videoResolution.setResolution("标清");
            videoResolution.setUrl(D360P);
            videoResolutionList.add(videoResolution);
        }
        if (this.newsWebDetailBean.getNews_detail().getMedia().getD480P() != null) {
            String D480P = AppConstants.VideoPrefix
                    + this.newsWebDetailBean.getNews_detail().getMedia().getD480P().getUrl();
            VideoResolutionInfo videoResolution = new VideoResolutionInfo();
            videoResolution.setResolution("高清");
            videoResolution.setUrl(D480P);
            videoResolutionList.add(videoResolution);
        }
        if (this.newsWebDetailBean.getNews_detail().getMedia().getD720P() != null) {
            String D720P = AppConstants.VideoPrefix
                    + this.newsWebDetailBean.getNews_detail().getMedia().getD720P().getUrl();
            VideoResolutionInfo videoResolution = new VideoResolutionInfo();
            videoResolution.setResolution("超清");
            videoResolution.setUrl(D720P);
            videoResolutionList.add(videoResolution);
        }
        if (this.newsWebDetailBean.getNews_detail().getMedia().getD1080P() != null) {
            String D1080P = AppConstants.VideoPrefix
                    + this.newsWebDetailBean.getNews_detail().getMedia().getD1080P().getUrl();
            VideoResolutionInfo videoResolution = new VideoResolutionInfo();
            videoResolution.setResolution("蓝光");
            videoResolution.setUrl(D1080P);
            videoResolutionList.add(videoResolution);
        }
        ObjectDetailsVideoAdapter objectDetailsVideoAdapter = new ObjectDetailsVideoAdapter(this);
        objectDetailsVideoAdapter.addData(videoResolutionList);
        listView1.setAdapter(objectDetailsVideoAdapter);

        listView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Order matters: the position is saved before the player is released, and
                // setupVideoPlayer resets path to its default, so the chosen URL has to be
                // assigned after that call.
                mPosition = mVideoView.getCurrentPosition(); //记录下当前播放的位置。
                releaseVideo();
                popupWindowList.dismiss();
                setupVideoPlayer();
                path = videoResolutionList.get(position).getUrl();
                mVideoView.setVideoPath(path);
                // Resumes at the saved position: a switch made at 42000 ms starts the new
                // rendition at 42000 ms.
                mVideoView.seekTo(mPosition); //将位置定位到之前的播放位置
                // The controller's label now shows the chosen resolution's name.
                mMediaController.changeText(videoResolutionList.get(position).getResolution());
                mVideoView.start();
                mVideoViewToggleAspectRatio();

            }
        });

        popupWindowList.setTouchable(true);
        popupWindowList.setBackgroundDrawable(new BitmapDrawable());
        popupWindowList.showAsDropDown(anchor);

    }

    /**
     * 播放视频
     */
    protected void setupVideoPlayer() {

        // Needs getNews_detail() non-null; when it has no media the method only logs.
        if (this.newsWebDetailBean.getNews_detail().getMedia() == null) {
            Log.e("eeee", "视频为空");
        } else {
            // Loads the cover image shown over the player before playback.
            getImageLoader().displayImage(AppConstants.ImagePrefix + this.newsWebDetailBean.getNews_detail().getMedia().getCover(), this.imageView1, ImageOptions.setImage_M_Option());

            // The checks run from lowest to highest, so the last rendition present wins, up to
            // 480P. With 144P and 360P available, path ends as the 360P URL; if none is present,
            // path keeps its earlier value.
            if (newsWebDetailBean.getNews_detail().getMedia().getD144P() != null) {
                this.path = (AppConstants.VideoPrefix + newsWebDetailBean.getNews_detail().getMedia().getD144P().getUrl());

            }
            if (newsWebDetailBean.getNews_detail().getMedia().getD288P() != null) {
                this.path = (AppConstants.VideoPrefix + newsWebDetailBean.getNews_detail().getMedia().getD288P().getUrl());

            }
            if (newsWebDetailBean.getNews_detail().getMedia().getD360P() != null) {
                this.path = (AppConstants.VideoPrefix + newsWebDetailBean.getNews_detail().getMedia().getD360P().getUrl());

            }
            if (newsWebDetailBean.getNews_detail().getMedia().getD480P() != null) {
                this.path = (AppConstants.VideoPrefix + newsWebDetailBean.getNews_detail().getMedia().getD480P().getUrl());

            }
            // center_layout and probar are only looked up here, so they stay null until the player
            // is first set up.
            center_layout = (LinearLayout) findViewById(R.id.center_layout);
            probar = (ProgressBar) findViewById(R.id.probar);

            // Saves the chosen URL through RecentMediaStorage in the background.
            if (!TextUtils.isEmpty(path)) {
                new RecentMediaStorage(this).saveUrlAsync(path);
            }

            // init player
            this.mMediaController = new AndroidMediaController(this, false);
            // Loads the native libraries on first use; native_profileBegin is paired with
            // native_profileEnd in releaseVideo.
            IjkMediaPlayer.loadLibrariesOnce(null);
            IjkMediaPlayer.native_profileBegin("libijkplayer.so");

            // Each call rebinds the same video_view and installs a new controller and error
            // listener.
            this.mVideoView = (IjkVideoView) findViewById(R.id.video_view);
            // 播放失败时回调
            this.mVideoView.setOnMediaErrorListener(new IjkVideoView.OnMediaErrorListener() {
                @Override
                public void onMediaError() {
                    // On a playback error it shows the error image and hides the cover, the play
                    // icon and the spinner, then forces portrait. Tapping the error image rebuilds
                    // the player, and the failed player is released last.
                    image_view_error.setVisibility(View.VISIBLE);
                    center_layout.setVisibility(View.GONE);
                    NewsVideoActivity.this.imageView1.setVisibility(View.GONE);
                    image_view_black.setVisibility(View.GONE);
                    iv_icon_video_play.setVisibility(View.GONE);
                    probar.setVisibility(View.GONE);
                    bgLayout.setVisibility(View.VISIBLE);
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    image_view_error.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            setupVideoPlayer();
                            Log.e("image_view_error", "走了错误图片的点击事件");
                        }
                    });

                    releaseVideo();

                }
            });
            // Completion and buffering events from the view come back to this activity through
            // MediaInfoListener.
            this.mVideoView.SetMediaInfoListener(this);
            this.mVideoView.setMediaController(this.mMediaController);

            // prefer mVideoPath
            if (this.path != null)
                this.mVideoView.setVideoPath(path);
            else if (this.mVideoUri != null)
                this.mVideoView.setVideoURI(this.mVideoUri);
            else {
                // With neither a path nor a URI the activity closes.
                Log.e("ObjectVideoActivity", "Null Data Source\n");
                finish();
                return;
            }
            // Rebuilding the player keeps the current mode.
            if (isLandscape) {
                // Landscape passes the stored sizes swapped so the view spans the rotated screen,
                // shows the controller's label and hides the comment bar and background.
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                isLandscape = true;
                LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(
                        screenHeight, screenWidth, 1);
                this.mVideoView.setLayoutParams(mParams);
                mVideoViewToggleAspectRatio();
                mMediaController.setTextViewVisibility(View.VISIBLE);
                rl_input_comment.setVisibility(View.GONE);
                bgLayout.setVisibility(View.GONE);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                isLandscape = false;
                // Portrait uses the full screen width and a height of 233 dp converted to pixels.
                LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(screenWidth, DensityUtil.dip2px(this, 233), 1);
                this.mVideoView.setLayoutParams(mParams);
                mVideoViewToggleAspectRatio();
                mMediaController.setTextViewVisibility(View.GONE);
                rl_input_comment.setVisibility(View.VISIBLE);
                bgLayout.setVisibility(View.VISIBLE);

            }

            // Tapping the cover starts playback through the Wi-Fi check and reports one play to
            // the server per tap.
            imageView1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    if (NewsVideoActivity.this.mVideoView != null) {
                        showIsInWifiPlay();
                        recordVideoPlay();

                    }

                }
            });
        }

    }

    /**
     * 设置声音
     */
    private void audioStreamVolume() {
        // Raises the music stream to level 5 only when it is fully muted; any other volume is left
        // unchanged.
        final AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        int volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        if (volume == 0) {
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 5, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
        }
    }

    @Override
    public void onTextClick(TextView view) {
        // A tap on the controller's resolution label opens the resolution menu below it.
        showPopupWindow(view);
    }

    @Override
    public String getTvDefinition() {
        return tvDefinition;
    }

    @Override
    public void hidePop() {
        // Dismisses the resolution menu only if it exists and is showing.
        if (popupWindowList != null) {
            if (popupWindowList.isShowing()) {
                popupWindowList.dismiss();
            }
        }
    }

    @Override
    public void changeOrientation() {


        // Toggles between the landscape full-screen layout and the 233 dp portrait layout; the
        // view sizes and visibilities change before the new orientation is requested.
        if (!isLandscape) {
            isLandscape = true;
            LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(screenHeight, screenWidth, 1);

            this.mVideoView.setLayoutParams(mParams);
            mVideoViewToggleAspectRatio();
            mMediaController.setTextViewVisibility(View.VISIBLE);
            rl_input_comment.setVisibility(View.GONE);
            bgLayout.setVisibility(View.GONE);

            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            isLandscape = false;

            LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(screenWidth, DensityUtil.dip2px(this, 233), 1);

            this.mVideoView.setLayoutParams(mParams);
            mVideoViewToggleAspectRatio();
            mMediaController.setTextViewVisibility(View.GONE);
            rl_input_comment.setVisibility(View.VISIBLE);
            bgLayout.setVisibility(View.VISIBLE);

            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

    }

    protected void releaseVideo() {
        // If background play is disabled, playback stops and the player is released; otherwise the
        // player is moved to the background. In both cases the native profile ends, provided a
        // view exists.
        if (this.mVideoView != null) {
            if (!mVideoView.isBackgroundPlayEnabled()) {
                this.mVideoView.stopPlayback();
                this.mVideoView.release(true);
                this.mVideoView.stopBackgroundPlay();
            } else {
                this.mVideoView.enterBackground();
            }
            IjkMediaPlayer.native_profileEnd();
        }
    }

    @Override
    public ITrackInfo[] getTrackInfo() {
        // Returns null before the player exists, and getSelectedTrack below returns -1 in that
        // case.
        if (this.mVideoView == null)
            return null;

        return this.mVideoView.getTrackInfo();
    }

    @Override
    public void selectTrack(int stream) {
        if (this.mVideoView != null)
            this.mVideoView.selectTrack(stream);

    }

    @Override
    public void deselectTrack(int stream) {
        if (this.mVideoView != null)
            this.mVideoView.deselectTrack(stream);

    }

    @Override
    public int getSelectedTrack(int trackType) {
        if (this.mVideoView == null)
            return -1;

        return this.mVideoView.getSelectedTrack(trackType);
    }

    /**
     * 播放完成
     */
    @Override
    public void OnCompletionListener() {
        // Always ends in the portrait layout with the cover, the dark overlay and the play icon
        // visible, then releases the player; the next cover tap builds a new one.
        if (mVideoView != null) {

            if (!isLandscape) {
                imageView1.setVisibility(View.VISIBLE);
                image_view_black.setVisibility(View.VISIBLE);
                iv_icon_video_play.setVisibility(View.VISIBLE);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(screenWidth, DensityUtil.dip2px(this, 233), 1);
                this.mVideoView.setLayoutParams(mParams);
                mVideoViewToggleAspectRatio();
                mMediaController.setTextViewVisibility(View.GONE);
                rl_input_comment.setVisibility(View.VISIBLE);
                imageView1.setVisibility(View.VISIBLE);
                image_view_black.setVisibility(View.VISIBLE);
                iv_icon_video_play.setVisibility(View.VISIBLE);
            }
            isLandscape = false;

            bgLayout.setVisibility(View.VISIBLE);
            releaseVideo();
        }
    }

    @Override
    public void OnMediaInfoBufferingStart() {
        // Shows the spinner. Off Wi-Fi, once the user has already agreed to use mobile data,
        // playback pauses and the confirmation dialog asks again.
        probar.setVisibility(View.VISIBLE);
        if (!isWifi()) {
            if (isLook) {
                mVideoView.pause();
                dialogWarnOnStartButton();
            }

        }
    }

    @Override
    public void OnMediaInfoBufferingEnd() {
        probar.setVisibility(View.GONE);
    }

    @Override
    public void onBufferingUpdate(IMediaPlayer mp, int percent) {
    }

    /**
     * 设置画面比例
     */
    public void mVideoViewToggleAspectRatio() {
        if (mVideoView != null) {
            // Called after every layout change to reapply aspect mode 0 to the resized view; does
            // nothing before the player exists.
            mVideoView.toggleAspectRatio(0);
        }
    }

    /**
     * 返回键事件
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back in landscape returns to portrait and consumes the event instead of leaving; in
        // portrait it finishes the activity. Other keys get the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isLandscape) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                isLandscape = false;
                LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(screenWidth, DensityUtil.dip2px(this, 233), 1);
                this.mVideoView.setLayoutParams(mParams);
                mVideoViewToggleAspectRatio();
                mMediaController.setTextViewVisibility(View.GONE);
                rl_input_comment.setVisibility(View.VISIBLE);
                bgLayout.setVisibility(View.VISIBLE);
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 返回按钮
     */
    public void back(View view) {
        // Same behaviour as the back key, for the on-screen back button.
        if (isLandscape) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            isLandscape = false;
            LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(screenWidth, DensityUtil.dip2px(this, 233), 1);
            this.mVideoView.setLayoutParams(mParams);
            mVideoViewToggleAspectRatio();
            mMediaController.setTextViewVisibility(View.GONE);
            rl_input_comment.setVisibility(View.VISIBLE);
            bgLayout.setVisibility(View.VISIBLE);
        } else {
            finish();

        }
    }

    /**
     * activity从onStop到onRestart执行
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        // When a player exists, isn't playing and the dark overlay is hidden, playback is started
        // with the music stream muted. It is paused after 100 ms, and the saved volume is restored
        // after 1000 ms, so the brief start makes no sound.
        if (mVideoView != null && !mVideoView.isPlaying() && image_view_black.getVisibility() != View.VISIBLE) {
            final AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            final int volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
            mVideoView.start();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mVideoView.pause();

                }
            }, 100);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
                }
            }, 1000);

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Closes a comment popup that was left open with its layout shrunk.
        if (pop != null && pop.isShowing() && isLyPop) {
            pop.dismiss();
        }
    }

    /**
     * 重置清除所有
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops or backgrounds the player when the activity is destroyed.
        releaseVideo();
    }

    /**
     * Asked before the first play on mobile data. Confirming shows the player area, builds and
     * starts the player, and sets isLook; cancelling only closes the dialog.
     */
    public void dialogWarn() {
        final SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE);
        sweetAlertDialog.setTitleText("您当前网络为流量模式");
        sweetAlertDialog.setContentText("是否以流量模式观看");
        sweetAlertDialog.setCancelText("不看");
        sweetAlertDialog.setConfirmText("观看");
        sweetAlertDialog.setCancelable(true);
        sweetAlertDialog.setCanceledOnTouchOutside(true);
        sweetAlertDialog.showCancelButton(true);
        sweetAlertDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog dialog) {
                sweetAlertDialog.dismiss();

            }
        });
        sweetAlertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog dialog) {
                sweetAlertDialog.dismiss();
                center_layout.setVisibility(View.VISIBLE);
                imageView1.setVisibility(View.GONE);
                image_view_black.setVisibility(View.GONE);
                iv_icon_video_play.setVisibility(View.GONE);
                setupVideoPlayer();
                isLook = true;
                mVideoView.start();
            }
        });
        sweetAlertDialog.show();

    }

    /**
     * Asked when buffering starts on mobile data: confirming resumes the paused player and
     * cancelling releases it.
     */
    public void dialogWarnOnStartButton() {
        final SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE);
        sweetAlertDialog.setTitleText("您当前网络为流量模式");
        sweetAlertDialog.setContentText("是否以流量模式观看");
        sweetAlertDialog.setCancelText("不看");
        sweetAlertDialog.setConfirmText("观看");
        sweetAlertDialog.setCancelable(true);
        sweetAlertDialog.setCanceledOnTouchOutside(true);
        sweetAlertDialog.showCancelButton(true);
        sweetAlertDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog dialog) {
                sweetAlertDialog.dismiss();
                releaseVideo();
            }
        });
        sweetAlertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog dialog) {
                sweetAlertDialog.dismiss();
                mVideoView.start();
                isLook = true;
            }
        });
        sweetAlertDialog.show();
    }

    /**
     * 根据wifi 播放
     */
    public void showIsInWifiPlay() {
        // Needs a network. On Wi-Fi it rebuilds and starts the player straight away; otherwise it
        // leaves the choice to dialogWarn.
        if (!isNetworkState2(context)) {
            ToastUtils.showMessage(context, "当前网络不可用");
            return;
        }
        if (isWifi()) {
            center_layout.setVisibility(View.VISIBLE);
            imageView1.setVisibility(View.GONE);
            image_view_black.setVisibility(View.GONE);
            iv_icon_video_play.setVisibility(View.GONE);
            setupVideoPlayer();
            mVideoView.start();
        } else {
            dialogWarn();
        }

    }

    @Override
    public void showPop() {

        // Controller callback that only shows the controller's label.
        mMediaController.setTextViewVisibility(View.VISIBLE);

    }

}
