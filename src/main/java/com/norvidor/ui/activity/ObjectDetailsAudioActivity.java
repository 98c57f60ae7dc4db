/*
 * Shows one item's detail screen for the id passed in the "peopleId" extra. On the first resume it
 * fetches the detail bean, and bindDetail fills the owner header, memo, image carousel,
 * verification list and first remark page, and sets a result intent carrying hot level and display
 * count. Scroll position drives the title bar's fade by posting message 0 to scrollHandler.
 * Reaching the bottom requests more remarks and appends them to remarkList; the submit path
 * inserts new remarks at its front. favoriteState, maskBeans and commentText are shared by the
 * favorite toggle, the full-screen image viewer and the comment popup.
 */
package com.norvidor.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.handmark.pulltorefresh.library.listener.OnScrollLastLoadListener;
import com.handmark.pulltorefresh.library.listener.OnScrollListener;
import com.norvidor.R;
import com.norvidor.adapter.CommentListAdapter;
import com.norvidor.adapter.VerifyResultAdapter;
import com.norvidor.api.ProductApi;
import com.norvidor.api.RemarkApi;
import com.norvidor.api.http.ApiClient;
import com.norvidor.base.BaseActivity;
import com.norvidor.bean.orders.OrderDetailsInfoBean;
import com.norvidor.bean.orders.OrderRemarkBean;
import com.norvidor.bean.orders.OrderUserInfoBean;
import com.norvidor.bean.orders.OrderVerifyResultBean;
import com.norvidor.bean.product.TreasuryDetilasBean;
import com.norvidor.bean.product.TreasuryInfoBean;
import com.norvidor.bean.user.ImageThumbBean;
import com.norvidor.bean.utils.MaskBean;
import com.norvidor.callback.DataCallback;
import com.norvidor.callback.ResponseCallback;
import com.norvidor.utils.ApiConfig;
import com.norvidor.utils.ImageOptionsHelper;
import com.norvidor.utils.ListUtils;
import com.norvidor.utils.LogUtils;
import com.norvidor.utils.NumberUtils;
import com.norvidor.utils.ResourceUtils;
import com.norvidor.utils.StringUtils;
import com.norvidor.utils.TimeUtils;
import com.norvidor.utils.ToastUtils;
import com.norvidor.widget.ImageCycleView;
import com.norvidor.widget.ListViewForScrollView;
import com.norvidor.widget.MaskImage;
import com.norvidor.widget.animIcon.LikeButton;
import com.norvidor.widget.layout.ResizeRelativeLayout;
import com.norvidor.widget.periscope.PeriscopeLayout;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 宝贝详情
 */
public class ObjectDetailsAudioActivity extends BaseActivity implements
        AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ScrollView>, OnScrollListener,
        BaseActivity.BaseNetworkListener, ImageCycleView.OnImageCycleListener {

    /**
     * Passed as the request tag to the ProductApi and RemarkApi calls; submitComment passes
     * getClass().getSimpleName(), which is the same string.
     */
    private String logTag = "ObjectDetailsAudioActivity";

    /**
     * Set to true by goComment just before showCommentPopup, which sets it back to false once the
     * popup is shown.
     */
    private boolean commentPending = false;

    PullToRefreshScrollView scrollRefreshView;

    private ImageCycleView imageCycleView;

    /**
     * Carousel URLs used off wifi: for each image, the medium URL if that image is already cached,
     * otherwise the small URL.
     */
    private ArrayList<String> picUrls;
    /**
     * Carousel URLs used on wifi, always the medium size.
     */
    private ArrayList<String> mediumPicUrls;
    /**
     * One entry per non-null thumbnail, in carousel order, so onCycleImageClick can open the
     * viewer at the tapped position.
     */
    private ArrayList<MaskBean> maskBeans;

    private ImageView userHeadView;

    private TextView userNameView;

    private ImageView officialIconView;

    private ImageView userLevelView;

    private TextView submitTimeView;

    private TextView userMemoView;

    private TextView commentNumberView;

    private LinearLayout userCommentMoreLayout;

    private ListViewForScrollView expertCommentListView;

    private VerifyResultAdapter verifyResultAdapter;

    ListViewForScrollView userCommentListView;

    CommentListAdapter remarkAdapter;

    private TextView commentEditView;

    // 详细数据
    private List<OrderVerifyResultBean> verifyResults;

    List<OrderRemarkBean> remarkList;

    String peopleId;

    /**
     * Holds only 0 or 255, recording whether the opaque title message has already been sent.
     */
    private int scrollAlpha = 0;

    /**
     * Starts from the server's remark_cnt when that is non-zero, and grows by one for each comment
     * submitted successfully.
     */
    private int remarkCount = 0;

    /**
     * Placeholder header for an empty first remark page; it is added in bindDetail and removed
     * when the first comment is submitted.
     */
    View emptyCommentView = null;

    /**
     * Holds "0" or "1" and is sent unchanged to ProductApi.onCollection. "1" pairs with the hollow
     * star icons and "0" with the solid ones, and each successful toggle flips it.
     */
    String favoriteState = "0";

    /**
     * Stays null until loadDetail succeeds, so every handler that reads it checks for null first.
     */
    TreasuryDetilasBean detailBean = null;

    // 发表评论
    PopupWindow commentPopup;

    private LikeButton likeButton;
    private MaskImage maskImage;

    /**
     * Sent as a string in the first argument of each remark-list request; bindDetail switches it
     * to 1 when the first page has no remarks.
     */
    int remarkPageType = 2;
    /**
     * True while the title bar is at least half opaque, so onCollection can pick the white star
     * icons to match.
     */
    boolean titleLight = false;

    // 是否为第一次加载
    private boolean firstLoad= true;

    /**
     * The scroll view calls this when the bottom is reached; it shows the loading dialog and
     * requests another remark page for the same id.
     */
    OnScrollLastLoadListener scrollLastLoadListener = new OnScrollLastLoadListener() {

        @Override
        public void onScrollLastLoad() {
            // Before the base class provides a dialog, nothing is loaded.
            if (loadingDialog == null) {
                return;
            }
            if (!loadingDialog.isShowing()) {
                // 请求下一页
                loadingDialog.show();
            }
            loadRemarks(peopleId);
        }

    };

    /**
     * The no-title feature is requested before the layout is set, because Android only accepts
     * window features before content is added. peopleId must be read before onResume calls
     * loadDetail, and the views must exist before setupListeners wires them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentLayout(R.layout.activity_object_details_audio);
        readIntentExtras();
        initViews();
        setupListeners();
    }

    private void readIntentExtras() {
        Intent mIntent = getIntent();
        if (mIntent != null && mIntent.getExtras() != null) {
            // Without extras peopleId stays null, and that null is what loadDetail sends.
            peopleId = (String) mIntent.getSerializableExtra("peopleId");
        }
    }

    /**
     * 初始化布局
     */
    @Override
    public void initViews() {
        // Registers this activity for onNetworkStatus, which keeps the image viewer's wifi mode
        // current.
        setNetworkListener(this);
        // The lists start empty rather than null, so the adapters and bindDetail's clear-and-add
        // steps have something to work on before any data arrives.
        picUrls = new ArrayList<String>();
        mediumPicUrls = new ArrayList<String>();
        maskBeans = new ArrayList<MaskBean>();
        verifyResults = new ArrayList<OrderVerifyResultBean>();
        expertCommentListView = findView(R.id.product_details_expert_comment_listview);

        remarkList = new ArrayList<OrderRemarkBean>();

        titleBgLayout = findView(R.id.product_details_title_bg1);
        titleImageView = findView(R.id.product_details_title_img);
        titleValueView = findView(R.id.product_details_title_value);
        favoriteIconView = findView(R.id.product_details_title_img2);
        scrollRefreshView = findView(R.id.product_details_scrollview);
        periscopeLayout = findView(R.id.product_wholeLayout);
        userCommentMoreLayout = findView(R.id.product_details_user_comment_more);
        imageCycleView = findView(R.id.product_details_imageCycle);
        userHeadView = findView(R.id.product_details_user_head);
        userNameView = findView(R.id.product_details_user_name);
        officialIconView = findView(R.id.product_details_is_official);
        userLevelView = findView(R.id.product_details_user_level);
        rightTitleLayout = findView(R.id.product_details_righttitle_layout);
        submitTimeView = findView(R.id.product_details_user_submit_time);
        userMemoView = findView(R.id.product_details_user_memo);
        commentNumberView = findView(R.id.product_details_user_comment_number);
        userCommentListView = findView(R.id.product_details_user_comment_listview);
        commentEditView = findView(R.id.product_details_edit);
        // Inflated with no parent, so that bindDetail can later add it as a list header.
        emptyCommentView = LayoutInflater.from(mContext).inflate(
                R.layout.view_order_comment_empty, null);
        remarkAdapter = new CommentListAdapter(this);
        verifyResultAdapter = new VerifyResultAdapter(mContext);
        maskImage = new MaskImage(this);
    }

    @Override
    public void setupListeners() {
        // Both pull gestures are turned off; only the bottom-reached load stays active. The
        // sendScrollStateMessage call at the end of this method makes the title start fully
        // transparent.
        scrollRefreshView.setMode(PullToRefreshBase.Mode.DISABLED);

        scrollRefreshView.setBottomRefresh(true);

        scrollRefreshView.setOnScrollLastLoadListener(scrollLastLoadListener);

        scrollRefreshView.setOnScroll(this);

        verifyResultAdapter.setCallback(verifyLoadCallback);

        expertCommentListView.setDividerHeight(0);

        expertCommentListView.setAdapter(verifyResultAdapter);

        // bindDetail later appends to verifyResults and only calls notifyDataSetChanged, without
        // calling setData again.
        verifyResultAdapter.setData(verifyResults);

        remarkAdapter.setItemListener(remarkItemListener);

        initListView(mContext, userCommentListView);

        remarkAdapter.setImageCallback(remarkLoadCallback);

        expertCommentListView.setFocusable(false);

        userCommentListView.setFocusable(false);

        userCommentListView.setDividerHeight(0);

        // The viewer is told whether the connection is not wifi; onNetworkStatus updates this when
        // the network changes.
        maskImage.setNetworkStatus(!isWifi());

        maskImage.setBackgroundResource(R.color.semi_transparent);

        // The viewer fills the whole layout and stays hidden until showImages; the back key hides
        // it again.
        maskImage.setLayoutParams(new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        maskImage.setVisibility(View.GONE);

        periscopeLayout.addView(maskImage);

        scrollRefreshView.setOnScroll(this);

        // 默认透明
        sendScrollStateMessage();

    }

    /**
     * 处理滚动监听
     */
    Handler scrollHandler = new Handler() {

        // Only what == 0 is handled: arg1 is the title background alpha and arg2 its complement.
        // The handler is created while the activity is constructed, so the update runs on the UI
        // thread.
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // 更新标题过渡动画
                    updateTitleBar(msg.arg1, msg.arg2);
                    break;
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();

        // The detail is fetched only on the first resume. Later resumes keep the bound data and
        // only restart the carousel.
        if (firstLoad) {
            loadDetail(peopleId);
            firstLoad = false;
        }

        // onPause stops the carousel cycling, so every resume hands it the list for the current
        // network type; before the detail arrives these lists are empty.
        if (imageCycleView != null) {
            if (!isWifi()) {
                imageCycleView.setImageResources(picUrls, this, 0);
            } else {
                imageCycleView.setImageResources(mediumPicUrls, this, 0);
            }
        }

        // This page-start and resume pair is matched by onPageEnd and onPause in onPause.
        MobclickAgent.onPageStart(this.getClass().getCanonicalName());// 统计页面
        MobclickAgent.onResume(mContext);
    }

    /**
     * 首次加载详情数据
     */
    public void loadDetail(String peopleId) {
        // The dialog is dismissed in onSuccess.
        loadingDialog.show();

        ProductApi.getProductDetail(mContext, peopleId, logTag,
                new ResponseCallback<TreasuryDetilasBean>() {
                    @Override
                    public void onSuccess(TreasuryDetilasBean response) {
                        loadingDialog.dismiss();
                        detailBean = response;
                        // 初始化详细数据
                        bindDetail();

                        // Called after binding so that no view focused during setup keeps the soft
                        // keyboard open.
                        hideKeyboard(ObjectDetailsAudioActivity.this);
                    }

                });
    }

    /**
     * 绑定详细数据
     */
    protected void bindDetail() {
        // Each part of the response is checked for null on its own; a missing part leaves its
        // views as they were.
        if (detailBean != null) {
            OrderUserInfoBean userinfo = detailBean.getUserinfo();
            TreasuryInfoBean prodinfo = detailBean.getProdinfo();
            OrderDetailsInfoBean proddetail = detailBean.getProddetail();
            List<OrderVerifyResultBean> verifyresult = detailBean
                    .getVerifyresult();
            List<OrderRemarkBean> remark = detailBean.getRemark();

            if (userinfo != null) {
                if (!StringUtils.isEmpty(userinfo.getNickname())) {
                    // 用户名
                    userNameView.setText(userinfo.getNickname());
                }

                if (!StringUtils.isEmpty(userinfo.getUser_thumb())) {
                    displayImage(userHeadView, ApiConfig.IMAGE_BASE_URL + userinfo.getUser_thumb(),
                            ImageOptionsHelper.headOptions());
                } else {
                    displayImage(userHeadView, "drawable://" + R.drawable.icon_macor_user_default,
                            ImageOptionsHelper.headOptions());
                }

                // Only the exact value "1" shows the official badge; an empty value or any other
                // value hides it.
                if (!StringUtils.isEmpty(userinfo.getIs_offical())) {
                    if (userinfo.getIs_offical().equals("1")) {
                        officialIconView.setVisibility(View.VISIBLE);
                        officialIconView
                                .setBackgroundResource(R.drawable.icon_persent);
                    } else {
                        officialIconView.setVisibility(View.GONE);
                    }
                } else {
                    officialIconView.setVisibility(View.GONE);
                }

                if (!StringUtils.isEmpty(userinfo.getUser_level())) {
                    // 用户级别
                    userLevelView.setVisibility(View.VISIBLE);
                    // The drawable is looked up by name, so level "3" resolves "icon_v3".
                    userLevelView.setBackgroundResource(ResourceUtils.getDrawableId(
                            mContext, "icon_v" + userinfo.getUser_level()));
                } else {
                    userLevelView.setVisibility(View.GONE);
                }

            }
            if (prodinfo != null) {
                if (!StringUtils.isEmpty(prodinfo.getCreate_time())) {// 添加时间
                    // create_time is in seconds; appending "000" turns it into milliseconds before
                    // parsing, for example "1234567890" becomes 1234567890000.
                    submitTimeView.setText(TimeUtils.formatTime(NumberUtils.parseLong(prodinfo
                            .getCreate_time() + "000")));
                }

                // 带参数返回标签
                Intent intent = new Intent();
                // The caller receives hot_level and hot_count with RESULT_OK when this screen
                // finishes. The result is only set when prodinfo is present.
                intent.putExtra("hot_level", prodinfo.getHot_level());
                intent.putExtra("hot_count", prodinfo.getDisplay_cnt());
                setResult(Activity.RESULT_OK, intent);
            }

            if (proddetail != null) {
                if (!StringUtils.isEmpty(proddetail.getMemo())) {
                    userMemoView.setText(StringUtils
                            .formatMemo(proddetail.getMemo()));
                } else {
                    // The placeholder reads "no description yet".
                    userMemoView.setText("暂无说明");
                }

                if (picUrls == null) {
                    picUrls = new ArrayList<String>();
                }
                if (mediumPicUrls == null) {
                    mediumPicUrls = new ArrayList<String>();
                }
                if (maskBeans == null) {
                    maskBeans = new ArrayList<MaskBean>();
                }

                // The three image lists are cleared together, keyed on mediumPicUrls, so a second
                // bind does not duplicate images.
                if (!ListUtils.isEmpty(mediumPicUrls)) {
                    picUrls.clear();
                    mediumPicUrls.clear();
                    maskBeans.clear();
                }
                if (!ListUtils.isEmpty(proddetail.getPic())) {
                    for (int i = 0; i < proddetail.getPic().size(); i++) {
                        ImageThumbBean thumbInfo = proddetail.getPic()
                                .get(i);
                        if (thumbInfo != null) {
                            // The small, medium and large URLs are all built by prefixing
                            // IMAGE_BASE_URL to the thumbnail's relative paths.
                            String smlPath = ApiConfig.IMAGE_BASE_URL
                                    + thumbInfo.getS();
                            String midPath = ApiConfig.IMAGE_BASE_URL
                                    + thumbInfo.getM();
                            // Off wifi, a medium image that is already cached is reused instead of
                            // the small one; otherwise the small one is used.
                            if (isImageCached(midPath)) {
                                picUrls.add(midPath);
                            } else if (!StringUtils.isEmpty(smlPath)) {
                                picUrls.add(smlPath);
                            }
                            if (!StringUtils.isEmpty(midPath)) {
                                mediumPicUrls.add(midPath);
                            }

                            String lgePath = ApiConfig.IMAGE_BASE_URL
                                    + thumbInfo.getL();
                            // The viewer entry also carries the three file sizes, which the mask
                            // receives alongside its non-wifi flag.
                            MaskBean bean = new MaskBean(smlPath, midPath,
                                    lgePath, thumbInfo.getPic_s()
                                    .getFilesize(), thumbInfo.getPic_m()
                                    .getFilesize(), thumbInfo.getPic_l()
                                    .getFilesize());
                            maskBeans.add(bean);

                        }
                    }
                }
            }
            // The carousel is refreshed here as well as in onResume, because the detail usually
            // arrives after the first resume has already set empty lists.
            if (!isWifi()) {
                imageCycleView.setImageResources(picUrls, this, 0);
            } else {
                imageCycleView.setImageResources(mediumPicUrls, this, 0);
            }

            ListUtils.isEmpty(verifyresult);

            // Verification results are appended to the list the adapter already holds, not swapped
            // in.
            if (!ListUtils.isEmpty(verifyresult)) {
                ListUtils.addAll(verifyResults, verifyresult);
                verifyResultAdapter.notifyDataSetChanged();
            }

            // Existing remarks are cleared so the first page starts a fresh list; bottom loads
            // then append to it.
            if (!ListUtils.isEmpty(remarkList)) {
                remarkList.clear();
            }

            // When there are remarks, the bottom-scroll load stays enabled by marking the data as
            // not ended.
            if (!ListUtils.isEmpty(remark)) {
                ListUtils.addAll(remarkList, remark);
                int size = remarkList.size();
                userCommentListView.setAdapter(remarkAdapter);
                remarkAdapter.setData(remarkList);
                remarkAdapter.notifyDataSetChanged();
                scrollRefreshView.setIsAllDataEnd(false);
            } else {
                // With no remarks, the page type switches to 1, the placeholder header is shown
                // and further bottom loads are stopped. The header is added before setAdapter
                // because older Android versions require that order.
                remarkPageType = 1;
                // 显示暂无评论
                userCommentListView.addHeaderView(emptyCommentView);
                userCommentListView.setAdapter(remarkAdapter);
                remarkAdapter.setData(remarkList);
                remarkAdapter.notifyDataSetChanged();
                // 都显示则下拉不可用
                scrollRefreshView.setIsAllDataEnd(true);
            }

            updateCommentCount();

            // A count of "12" shows "( 12 )" and sets remarkCount to 12. An empty count or "0"
            // leaves both the text and remarkCount unchanged.
            if (!StringUtils.isEmpty(detailBean.getRemark_cnt())
                    && !detailBean.getRemark_cnt().equals("0")) {
                commentNumberView.setText("( " + detailBean.getRemark_cnt() + " )");
                remarkCount = NumberUtils.parseInt(detailBean.getRemark_cnt());
            }

            // 收藏状态
            if (!StringUtils.isEmpty(detailBean.getIs_fav())
                    && !detailBean.getIs_fav().equals("0")) {
                // A non-zero is_fav shows the solid star and stores "0"; otherwise the hollow star
                // and "1". A later updateTitleBar call may swap in the white variants.
                favoriteState = "0";
                favoriteIconView
                        .setBackgroundResource(R.drawable.icon_star_solid);
            } else {
                favoriteState = "1";
                favoriteIconView
                        .setBackgroundResource(R.drawable.icon_star_hollow);
            }

            if (!StringUtils.isEmpty(detailBean.getShare_url())) {
                // The share fields are only filled when a share URL is present; the thumbnail also
                // needs prod_thumb.
                shareUrl = detailBean.getShare_url();// 分享获取 分享url
                shareTitle = detailBean.getShare_title();
                LogUtils.e("url", shareUrl);
                if (detailBean.getProdinfo() != null) {
                    if (!StringUtils.isEmpty(detailBean.getProdinfo().getProd_thumb())) {
                        shareThumb = ApiConfig.IMAGE_BASE_URL
                                + detailBean.getProdinfo().getProd_thumb();
                    }

                }
            }

            StringUtils.isEmpty(shareThumb);
            // 描述
            if (StringUtils.isEmpty(shareContent) && proddetail != null) {
                // shareContent is only filled while it is still empty, so the memo from the first
                // bind is kept. When there is no memo, the fixed default text is used.
                if (!StringUtils.isEmpty(proddetail.getMemo())) {
                    shareContent = proddetail.getMemo();
                }
            }
            if (StringUtils.isEmpty(shareContent)) {
                shareContent = "极速鉴宝藏友宝贝分享";
            }
        }
    }

    /**
     * Pull gestures are disabled in setupListeners, so more remarks are loaded through
     * scrollLastLoadListener instead.
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cycling is stopped on pause and restarted by setImageResources in onResume.
        if (imageCycleView != null) {
            imageCycleView.stopImageCycle();
        }
        if (verifyResultAdapter != null) {
            verifyResultAdapter.release();
        }
        MobclickAgent.onPageEnd(this.getClass().getCanonicalName());
        MobclickAgent.onPause(mContext);
    }

    @Override
    public void onDestroy() {
        // The same cleanup as onPause runs again here before the image lists are dropped.
        super.onDestroy();
        if (imageCycleView != null) {
            imageCycleView.stopImageCycle();
        }
        if (verifyResultAdapter != null) {
            verifyResultAdapter.release();
        }

        // The lists are nulled only here. bindDetail recreates them if a callback arrives later.
        picUrls = null;
        mediumPicUrls = null;
        maskBeans = null;
        // Asks the runtime to collect garbage after the lists are released; the runtime may ignore
        // the request.
        System.gc();
    }

    @Override
    public void onNetworkStatus(boolean isNetwork, String status, String detail) {
        // When the network is lost, the viewer keeps its previous mode; it only updates once a
        // network is available again.
        if (isNetwork) {
            if (maskImage != null) {
                maskImage.setNetworkStatus(!isWifi());
            }
        }
    }

    @Override
    public void onScroll(int scrollY) {
        // The carousel's bottom edge is the scroll distance at which the title becomes opaque. If
        // the carousel has not been laid out yet, this is 0, and any scroll takes the opaque
        // branch.
        int height = imageCycleView.getBottom();
        if (scrollY >= height) {
            // scrollAlpha stops repeated opaque messages while scrolling past the carousel. The
            // partial and top branches reset it to 0, so crossing back over the carousel bottom sends the
            // opaque state again.
            if (scrollAlpha != 255) {
                Message message = new Message();
                message.what = 0;
                message.arg1 = 255;
                message.arg2 = 0;
                scrollHandler.sendMessage(message);
                scrollAlpha = 255;
            }
        } else {
            // At the top, the title is reset to fully transparent.
            if (scrollY == 0) {
                scrollAlpha = 0;
                Message message = new Message();
                message.what = 0;
                message.arg1 = 0;
                message.arg2 = 255;
                scrollHandler.sendMessage(message);
            } else {
                scrollAlpha = 0;
                // The alpha grows linearly with scroll distance. With the bottom at 600 and
                // scrollY 300: 300/600*255 = 127.5, cast down to 127, with a complement of 128,
                // which already switches to the light style.
                int alpha = (int) ((float) scrollY / (float) height * 255);
                Message message = new Message();
                message.what = 0;
                message.arg1 = alpha;
                message.arg2 = 255 - alpha;
                // Small offsets snap to transparent. For example, scrollY 4 of 600 gives 1, which
                // is sent as 0/255.
                if (alpha <= 2) {
                    message.arg1 = 0;
                    message.arg2 = 255;
                }
                scrollHandler.sendMessage(message);
            }
        }
    }

    /**
     * 更新标题栏状态
     */
    private void updateTitleBar(int alpha, int tranAlpha) {
        // 标题背景
        titleBgLayout.getBackground().mutate().setAlpha(alpha);

        // mutate() gives the background its own drawable state, so the alpha change does not reach
        // other views sharing that drawable. At alpha 127 or more, roughly half opaque, the white
        // arrow, white text and white star icons are used.
        if (alpha >= 127) {
            titleImageView
                    .setImageResource(R.drawable.return_arrow_write);
            titleValueView.setTextColor(Color.WHITE);
            titleLight = true;
            if (favoriteState.equals("1")) {
                favoriteIconView
                        .setBackgroundResource(R.drawable.icon_star_write);
            } else {
                favoriteIconView
                        .setBackgroundResource(R.drawable.icon_star_solid_write);
            }
        } else {
            titleLight = false;
            titleImageView
                    .setImageResource(R.drawable.return_arrow_yellow);
            titleValueView.setTextColor(-1790425);
            if (favoriteState.equals("1")) {
                favoriteIconView
                        .setBackgroundResource(R.drawable.icon_star_hollow);
            } else {
                favoriteIconView
                        .setBackgroundResource(R.drawable.icon_star_solid);
            }
        }
    }

    /**
     * 初始化滚动状态
     */
    private void sendScrollStateMessage() {
        // arg2 stays 0, and only arg1 matters to updateTitleBar.
        Message message = new Message();
        message.what = 0;
        message.arg1 = 0;
        scrollHandler.sendMessage(message);
    }

    /**
     * All four share fields start empty and are set by bindDetail.
     */
    String shareUrl = "";
    String shareThumb = "";
    String shareTitle = "";
    String shareContent = "";
    PeriscopeLayout periscopeLayout;
    LinearLayout rightTitleLayout;
    RelativeLayout titleBgLayout;
    ImageView titleImageView;
    TextView titleValueView;
    ImageView favoriteIconView;

    /**
     * 分享
     */
    public void onShare(View v) {
        // Nothing happens until the detail has loaded. Without a network it shows a toast and
        // returns.
        if (detailBean != null) {
            // 判断是否有网络，有的话，获取分享相关参数
            if (!isNetworkAvailable(mContext)) {
                ToastUtils.show(mContext, "暂无可用网络");
                return;
            }
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                }
            });
        }
    }

    UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            // Each toast joins the display name from getShareMediaName with the platform's
            // toString.
            Toast.makeText(
                    ObjectDetailsAudioActivity.this,
                    getShareMediaName(platform) + " 分享"
                            + platform.toString() + "失败啦" + "", Toast.LENGTH_SHORT)
                    .show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(
                    ObjectDetailsAudioActivity.this,
                    getShareMediaName(platform) + " 分享"
                            + platform.toString() + "已取消啦" + "", Toast.LENGTH_SHORT)
                    .show();
        }
    };

    /**
     * Returns a display name for four known platforms and an empty string for any other, in which
     * case the toast text starts with a space.
     */
    public String getShareMediaName(SHARE_MEDIA platform) {
        String name = "";
        if (platform.equals(SHARE_MEDIA.WEIXIN)) {
            name = "微信";
        } else if (platform.equals(SHARE_MEDIA.WEIXIN_CIRCLE)) {
            name = "微信-朋友圈";
        } else if (platform.equals(SHARE_MEDIA.QQ)) {
            name = "QQ";
        } else if (platform.equals(SHARE_MEDIA.QZONE)) {
            name = "QQ空间";
        }
        return name;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
    }

    @Override
    public void loadCycleImage(String imageUrl, ImageView imageView) {
        // The carousel calls this for each URL it shows, so every slide loads with the carousel
        // image options.
        displayImage(imageView, imageUrl, ImageOptionsHelper.cycleImageOptions());
    }

    @Override
    public void onCycleImageClick(int position, View v) {
        if (!isNetworkAvailable(mContext)) {
            ToastUtils.show(mContext, "暂无可用网络");
            return;
        }
        // The carousel position indexes maskBeans, so the viewer opens at the tapped image.
        maskImage.showImages(maskBeans, position);
    }

    /**
     * 收藏
     */
    public void onCollection(View view) {
        if (!isNetworkAvailable(mContext)) {
            ToastUtils.show(mContext, "暂无可用网络");
            return;
        }
        // A network connection, a login and a product id are all required before the request is
        // sent.
        if (checkLogin(mContext)) {
            if (detailBean != null && detailBean.getProdinfo() != null
                    && !StringUtils.isEmpty(detailBean.getProdinfo().getProd_id())) {
                loadingDialog.show();
                // The current favoriteState and the fixed value "1" are sent, and the icon only
                // changes after a successful response.
                ProductApi.onCollection(
                        mContext,
                        detailBean.getProdinfo().getProd_id(),
                        favoriteState,
                        "1",
                        logTag,
                        new ResponseCallback<Object>() {
                            @Override
                            public void onSuccess(Object response) {
                                loadingDialog.dismiss();
                                // 切换收藏状态
                                favoriteState = favoriteState.equals("1") ? "0" : "1";
                                // For example, "1" with the hollow star flips to "0" and shows the
                                // solid star, or the solid white star while titleLight is true.
                                if (favoriteState.equals("1")) {
                                    favoriteIconView
                                            .setBackgroundResource(titleLight ? R.drawable.icon_star_write
                                                    : R.drawable.icon_star_hollow);
                                } else {
                                    favoriteIconView
                                            .setBackgroundResource(titleLight ? R.drawable.icon_star_solid_write
                                                    : R.drawable.icon_star_solid);
                                }
                            }
                        });
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back first closes the full-screen viewer and consumes the event; only when the
            // viewer is hidden does it finish the activity.
            if (maskImage.getMaskVisibility()) {
                maskImage.setVisibility(View.GONE);
                return true;
            } else {
                // The event still reaches super after finish().
                finish();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 用户头像
     */
    public void onUserHeadClick(View v) {
        if (!isNetworkAvailable(mContext)) {
            ToastUtils.show(mContext, "暂无可用网络");
            return;
        }

        // Without a loaded owner id, the tap is ignored.
        if (detailBean == null || detailBean.getUserinfo() == null
                || StringUtils.isEmpty(detailBean.getUserinfo().getUser_id())) {
            return;
        }

        Intent intent = new Intent(mContext,
                MyTreasuryNewActivity.class);
        intent.putExtra("userid", detailBean.getUserinfo().getUser_id());
        startActivity(intent);
    }

    /**
     * 验货榜评论加载事件
     */
    DataCallback<OrderVerifyResultBean> verifyLoadCallback = new DataCallback<OrderVerifyResultBean>() {
        @Override
        public void executeAction(Context context, OrderVerifyResultBean item) {
        }
    };

    /**
     * 加载评论照片更多事件
     */
    DataCallback<OrderRemarkBean> remarkLoadCallback = new DataCallback<OrderRemarkBean>() {
        @Override
        public void executeAction(Context context, OrderRemarkBean item) {
            // Builds viewer entries from a remark's thumbnails and opens the viewer at the first
            // one.
            if (item == null) {
                return;
            }
            List<String> imagesUrl = item.getPic();
            if (ListUtils.isEmpty(imagesUrl)) {
                return;
            }
            // The loop runs over the size of the pic list but reads pic_thumb, so pic_thumb needs
            // at least that many entries; a null thumbnail is skipped.
            int imageSize = imagesUrl.size();
            ArrayList<MaskBean> remarkMaskBeans = new ArrayList<MaskBean>();
            for (int i = 0; i < imageSize; i++) {
                ImageThumbBean thumbInfo = item.getPic_thumb().get(i);
                if (thumbInfo != null) {
                    String smlPath = ApiConfig.IMAGE_BASE_URL
                            + thumbInfo.getS();
                    String midPath = ApiConfig.IMAGE_BASE_URL
                            + thumbInfo.getM();
                    String lgePath = ApiConfig.IMAGE_BASE_URL
                            + thumbInfo.getL();
                    MaskBean bean = new MaskBean(smlPath, midPath, lgePath,
                            thumbInfo.getPic_s().getFilesize(), thumbInfo
                            .getPic_m().getFilesize(), thumbInfo
                            .getPic_l().getFilesize());
                    remarkMaskBeans.add(bean);
                }
            }
            maskImage.showImages(remarkMaskBeans, 0);
        }
    };

    /**
     * 评论操作事件
     */
    CommentListAdapter.CommentItemListener remarkItemListener = new CommentListAdapter.CommentItemListener() {

        @Override
        public void onLoadAllData(OrderRemarkBean remarkItem, boolean right) {
            // Hands the adapter the full remarkList again and refreshes it, so that every loaded
            // remark is shown.
            remarkAdapter.setData(remarkList);
            remarkAdapter.notifyDataSetChanged();
        }

        @Override
        public void executeAction(Context context, OrderRemarkBean item) {
        }

        @Override
        public void executeAction(Context context, int action, int positionFlag,
                                  OrderRemarkBean item) {
        }
    };

    boolean imageDisplayed = false;
    boolean secondImageDisplayed = false;

    /**
     * 获取评论
     */
    private void loadRemarks(final String targetId) {
        // Each call sends the current remarkPageType and the target id, and every response is
        // appended to the end of remarkList.
        RemarkApi.getRemarkList(mContext, remarkPageType + "", targetId, logTag,
                new ResponseCallback<List<OrderRemarkBean>>() {
                    @Override
                    public void onSuccess(List<OrderRemarkBean> response) {
                        loadingDialog.dismiss();
                        ListUtils.addAll(remarkList, response);
                        remarkAdapter.setData(remarkList);
                        remarkAdapter.notifyDataSetChanged();
                    }
                });
    }

    /**
     * Hides the soft keyboard whenever a popup it is attached to is dismissed.
     */
    PopupWindow.OnDismissListener popupDismissListener = new PopupWindow.OnDismissListener() {
        @Override
        public void onDismiss() {
            hideKeyboard(ObjectDetailsAudioActivity.this);
        }
    };

    /**
     * Keeps the comment draft between popups: showCommentPopup builds a new view each time and
     * restores this text with the cursor at the end.
     */
    CharSequence commentText = "";

    /**
     * Builds a new bottom popup on each call. The draft is saved on every text change and again
     * when the layout height changes, since the adjust-resize mode resizes it as the keyboard
     * opens or closes. Send calls submitComment, a tap on the outer layout dismisses the popup,
     * and dismissing hides the keyboard for its EditText.
     */
    public void showCommentPopup() {
        LayoutInflater mLayoutInflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View pView = mLayoutInflater.inflate(
                R.layout.popwindow_suggest_window_test, null);
        Button commitBtn = (Button) pView.findViewById(R.id.btn_content);
        final EditText etContent = (EditText) pView
                .findViewById(R.id.et_content);
        etContent.setHint("请输入评论内容...");
        if (!StringUtils.isEmpty(commentText)) {
            etContent.setText(commentText);
            etContent.setSelection(etContent.getText().length());
        }
        etContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                commentText = s;
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        LinearLayout llPLayout = (LinearLayout) pView
                .findViewById(R.id.ll_p_layout);
        ResizeRelativeLayout llTop = findViewIn(pView, R.id.ll_top);
        llTop.setIOnResizeListener(new ResizeRelativeLayout.OnResizeListener() {

            @Override
            public void onResize(int w, int h, int oldw, int oldh) {
                // Sizes of zero come from layout passes before the view is measured and are
                // ignored.
                if (w == 0 || h == 0) {
                    return;
                }
                // A height change means the keyboard opened or closed, so the text is copied into
                // commentText.
                if (h != oldh) {
                    commentText = etContent.getText().toString();
                }
            }
        });
        commitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitComment(etContent.getText().toString());
            }
        });
        llPLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (commentPopup != null && commentPopup.isShowing())
                    commentPopup.dismiss();
            }
        });

        pView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                    }
                });

        commentPopup = new PopupWindow(pView, LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        // 结合PopupWindow，设置一个透明背景
        commentPopup.setBackgroundDrawable(new BitmapDrawable());
        // A focusable popup lets the EditText receive keyboard input. The transparent background
        // set just above lets older Android versions dismiss the popup on outside touches and the
        // back key.
        commentPopup.setFocusable(true);
        commentPopup.setOutsideTouchable(true);
        commentPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Anchored to the decor view at the bottom, so the popup sits above the keyboard once
        // adjust-resize takes effect.
        commentPopup.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        commentPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                hideSoftInput(etContent);
            }
        });

        showKeyboard(this);
        commentPending = false;

    }

    public static void hideKeyboard(Context context) {
        // The context must be an Activity, otherwise the cast throws. The keyboard is only hidden
        // when some view has focus.
        Activity at = (Activity) context;
        if (at != null) {
            InputMethodManager imm = (InputMethodManager) at
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm.isActive() && at.getCurrentFocus() != null) {
                imm.hideSoftInputFromWindow(at.getCurrentFocus().getWindowToken(), 0);
            }
        }
    }

    public void hideSoftInput(EditText editText) {
        InputMethodManager imm = (InputMethodManager) mContext
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    public static void showKeyboard(Context context) {
        Activity at = (Activity) context;
        if (at != null) {
            InputMethodManager imm = (InputMethodManager) at.getSystemService(Context.INPUT_METHOD_SERVICE);
            // Only acts when a focused view with a window token exists; toggleSoftInput then flips
            // the keyboard's current state.
            if (imm != null && at.getCurrentFocus() != null && at.getCurrentFocus().getWindowToken() != null) {
                imm.showSoftInputFromInputMethod(at.getCurrentFocus().getWindowToken(), 0);
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    public void showSoftInput(EditText editText) {
        InputMethodManager imm = (InputMethodManager) mContext
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // Forces the keyboard open for the given field, then toggles it with the forced-show flag.
        imm.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    /**
     * 进入评论界面
     */
    public void goComment(View v) {
        // Requires a network connection and a login before the comment popup opens.
        if (!isNetworkAvailable(mContext)) {
            ToastUtils.show(mContext, "当前网络不可用");
            return;
        }
        if (!checkLogin(mContext)) {
            return;
        }
        commentPending = true;
        showCommentPopup();
    }

    /**
     * 提交评论
     *
     * @param value
     */
    private void submitComment(String value) {
        if (!isNetworkAvailable(mContext)) {
            ToastUtils.show(mContext, "暂无可用网络");
            return;
        }
        // The text is trimmed, then each newline is replaced with the literal text "chr(13)", so
        // "a\nb" is sent as "achr(13)b". Blank input sends nothing.
        String commentContent = value.toString().trim();
        String memoContent = commentContent.replaceAll("\n", "chr(13)");
        if (memoContent.length() == 0) {
            return;
        }
        // No request is sent until the detail, including the product info, has loaded.
        if (detailBean == null || detailBean.getProdinfo() == null) {
            return;
        }
        loadingDialog.show();
        TreasuryInfoBean obInfo = detailBean.getProdinfo();
        // remark_type is always "2"; id is the product and touser is its owner.
        Map<String, String> parameters = new HashMap<String, String>();
        parameters.put("remark_type", "2");
        parameters.put("id", obInfo.getProd_id());
        parameters.put("touser", obInfo.getUser_id());
        parameters.put("memo", memoContent);
        // The request is posted to API_BASE_URL with the "addremark" action, and the response is
        // parsed as one OrderRemarkBean.
        ApiClient.request(mContext, ApiConfig.API_BASE_URL,
                "addremark", parameters, null, OrderRemarkBean.class,
                getClass().getSimpleName(), new DataCallback<OrderRemarkBean>() {
                    @Override
                    public void executeAction(Context context,
                                              final OrderRemarkBean response) {
                        loadingDialog.dismiss();
                        // The count is raised before the list changes, so the "( n )" text updates
                        // even if the list step fails.
                        incrementRemarkCount();
                        // The empty-comment header is removed when remarkList was empty before
                        // this comment was added.
                        if (ListUtils.isEmpty(remarkList)) {
                            userCommentListView.removeHeaderView(emptyCommentView);
                        }
                        // 当前评论最前方拼接
                        if (!ListUtils.isEmpty(remarkList)) {
                            // Either branch puts the new remark first; on an empty list, add and
                            // add(0) both insert at index 0.
                            remarkList.add(0, response);
                        } else {
                            remarkList.add(response);
                        }
                        remarkAdapter.setData(remarkList);
                        remarkAdapter.notifyDataSetChanged();
                    }
                });
    }

    /**
     * 评论数加一
     */
    public void incrementRemarkCount() {
        // From 12 this becomes 13 and shows "( 13 )". If the server count was empty or "0", the
        // first comment shows "( 1 )".
        remarkCount++;
        commentNumberView.setText("( " + remarkCount + " )");
    }


}
