/*
 * Shows one posted item's detail page. The first onResume sends a single detail request, and the
 * result is kept in detailBean and rendered by updateDetailViews into the poster's info, an image
 * carousel, the description and a first page of comments. Scrolling feeds a Handler that fades the
 * title bar in as the carousel leaves view, and reaching the bottom pages in more comments until
 * the server reports that all are loaded. Carousel taps open a full-screen image overlay. The
 * favorite, share, appraisal and comment-sending paths check detailBean and do nothing until it
 * has arrived. The comment popup keeps an unsent draft between openings and bumps the shown
 * comment count after a successful post.
 */
package com.norvidor.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import android.view.ViewGroup;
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

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.handmark.pulltorefresh.library.listener.OnScrollLastLoadListener;
import com.handmark.pulltorefresh.library.listener.OnScrollListener;
import com.norvidor.R;
import com.norvidor.adapter.CommentListAdapter;
import com.norvidor.api.CommentRequest;
import com.norvidor.api.ProductRequest;
import com.norvidor.api.http.HttpClient;
import com.norvidor.base.BaseActivity;
import com.norvidor.bean.ResultBean;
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
import com.norvidor.utils.ImageOptions;
import com.norvidor.utils.ListUtil;
import com.norvidor.utils.LogUtils;
import com.norvidor.utils.NumberUtils;
import com.norvidor.utils.ResourceUtils;
import com.norvidor.utils.StringUtils;
import com.norvidor.utils.TimeUtils;
import com.norvidor.utils.ToastUtils;
import com.norvidor.utils.UserUtils;
import com.norvidor.widget.ImageCycleView;
import com.norvidor.widget.ListViewForScrollView;
import com.norvidor.widget.MaskImage;
import com.norvidor.widget.layout.ResizeRelativeLayout;
import com.norvidor.widget.periscope.PeriscopeLayout;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 宝贝详情
 */
public class ObjectDetailsImageActivity extends BaseActivity implements AdapterView.OnItemClickListener,
		PullToRefreshBase.OnRefreshListener2<ScrollView>, OnScrollListener, BaseActivity.BaseNetworkListener,
		ImageCycleView.OnImageCycleListener {

	/** 日志标记. */
	private String logTag = "ObjectDetailsImageActivity";

	/** 是否去评论. */
	private boolean isCommenting = false;

	/** 最后一次滚动的透明度. */
	private int lastScrollAlpha = 0;

	/** 评论数目. */
	private int remarkCount = 0;

	/** 轮播图标题栏. */
    // 头部的背景布局
	RelativeLayout titleBgLayout;

    // 头部的返回箭头
	ImageView titleBackIcon;
    // 头部的标题
	TextView titleValueView;
    // 头部的收藏按钮
	ImageView titleStarIcon;

	/** 滚动布局. */
	PullToRefreshScrollView scrollView;

    // 最外层布局
	PeriscopeLayout periscopeLayout;

	private LinearLayout commentMoreLayout;

	// 轮播图布局
	private ImageCycleView imageCycleView;

    // ---------------------------------------------------------------------------------
	// 用户基础信息布局:用户详情
    // 用户头像
	private ImageView userHeadView;

    // 用户姓名
	private TextView userNameView;

    // 认证图标
	private ImageView officialIcon;

    // 用户等级标志
	private ImageView userLevelIcon;

    // 右边布局
	LinearLayout rightTitleLayout;

    // 投稿时间
	private TextView submitTimeView;

    // 用户评论内容
	private TextView memoView;

    // 继续投稿按钮
	private LinearLayout nextSubmitLayout = null;


	// 评论信息布局

    // 用户评论数
	private TextView commentCountView;

    // 用户评论列表
	ListViewForScrollView commentListView;

	// 评论适配器
	CommentListAdapter remarkAdapter;

    // 修改按钮
	private TextView editView;

	/**
	 * Item id read from the launching intent. It is used for the detail request and, through the
	 * last-load listener, for later remark pages. It stays null when the intent has no extras.
	 */
	String peopleId;

	/** 轮播图片地址列表. */
	private ArrayList<String> imageUrls;

	/** 中图列表. */
	private ArrayList<String> middleImageUrls;


	/**
	 * Full-screen overlay for browsing the carousel images. It is added on top of the root layout
	 * in initListeners and shown by onImageClick. The back key hides it before it closes the page.
	 */
	private MaskImage maskImage;

	/** 看图对象集合. */
	private ArrayList<MaskBean> maskBeans;

	/** 评论列表. */
	List<OrderRemarkBean> remarkList;

	/** 评论为空时的头部View. */
	View emptyRemarkView = null;

	/** 标记 是否收藏. */
	String favFlag = "0";

	/**
	 * Latest detail response. It is null until the first successful load, which is why the action
	 * handlers check it before reading product or user info.
	 */
	TreasuryDetilasBean detailBean = null;

    // 标题的设置,如果为true文字颜色均为白色
	boolean isTitleDark = false;

    // 分享
	String shareUrl = "";
	/**
	 * Filled in updateDetailViews. The thumbnail stays empty when the response has no product
	 * thumbnail.
	 */
	String shareThumb = "";
	String shareTitle = "";
	String shareDesc = "";

	/** 评论请求类型. */
	int remarkType = 2;

	/** 是否第一次加载页面,规避每次onResume会执行的问题. */
	private boolean isFirstLoad = true;

	/** 评论弹窗. */
	PopupWindow commentPopup;

	/** 评论是否已发送. */
	boolean isCommentSent = false;

	/** 评论是否待处理. */
	boolean isCommentPending = false;

	/** 评论草稿. */
	CharSequence commentDraft = "";

	/**
	 * 最后加载.
	 * 当显示最后一条数据时自动加载
	 */
	OnScrollLastLoadListener lastLoadListener = new OnScrollLastLoadListener() {

		@Override
		public void onScrollToLast() {
			// Called when the last row scrolls into view. A page is requested only while
			// remarkType is 2. Once a response reports everything loaded, or the first page was
			// empty, remarkType becomes 1 and scrolling to the end stops sending requests.
			if (isNetworkAvailable(context)) {
				if (remarkType == 2) {
					loadRemarks(peopleId);
				}
			} else {
				ToastUtils.show(context, "暂无可用网络");
			}

		}
	};

	/** 评论条目点击回调. */
	DataCallback<OrderRemarkBean> remarkItemListener = new DataCallback<OrderRemarkBean>() {

		@Override
		public boolean callback(int position, View v, OrderRemarkBean data) {
			// When offline it returns true and starts nothing. When online it opens the
			// commenter's page and returns false.
			if (!isNetworkAvailable(context)) {
				ToastUtils.show(context, "暂无可用网络");
			} else {
				Intent intent = new Intent(context, MyTreasuryNewActivity.class);
				intent.putExtra("userid", data.getUser_id());
				startActivity(intent);
				return false;
			}
			return true;
		}

	};

	/** 评论适配器的回调. */
	CommentListAdapter.CommentItemListener remarkAdapterListener = new CommentListAdapter.CommentItemListener() {
		public void onItemClick(int position) {
			// Looks the remark up through the adapter by position, so position must index the
			// adapter's current data.
			Intent intent = new Intent(context, MyTreasuryNewActivity.class);
			intent.putExtra("userid", ((OrderRemarkBean) remarkAdapter.getItem(position)).getUser_id());
			startActivity(intent);
		}
	};

	/** 滚动回调Handler. */
	Handler scrollHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// arg1 is the title background alpha and arg2 its complement. A zero arg1 both applies
			// a transparent title and lets the scroll view intercept touches again. A positive
			// arg1 only updates the title, and a negative one only releases touches.
			if (msg.arg1 >= 0) {
				updateTitleAlpha(msg.arg1, msg.arg2);
			}

			if (msg.arg1 <= 0) {
				scrollView.requestDisallowInterceptTouchEvent(false);
			}
		}
	};

	/** 分享监听器. */
	UMShareListener shareListener = new UMShareListener() {
		@Override
		public void onResult(SHARE_MEDIA platform) {
		}

		@Override
		public void onError(SHARE_MEDIA platform, Throwable t) {
		}

		@Override
		public void onCancel(SHARE_MEDIA platform) {
		}
	};

	/** 评论弹窗消失监听. */
	PopupWindow.OnDismissListener popupDismissListener = new PopupWindow.OnDismissListener() {
		@Override
		public void onDismiss() {
			// Once a comment has been sent, dismissal only marks it pending. Otherwise the popup
			// was closed without sending, and the commenting flag is cleared.
			if (isCommentSent) {
				isCommentPending = true;
			} else {
				isCommenting = false;
			}
		}
	};


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature must run before the content layout is set. initViews must run
		// before initListeners, because the listeners are attached to the views it looks up.
		super.onCreate(savedInstanceState);

		// 去除默认标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentLayout(R.layout.activity_object_details_image);

		// 解析节点id.
		parsePeopleId();

		// 初始化配置.
		initViews();

		// 初始化监听器.
		initListeners();
	}


	/**
	 * 解析节点id.
	 * 获取到产品ID,根据ID请求数据
	 */
	private void parsePeopleId() {
		Intent intent = getIntent();
		if (intent != null && intent.getExtras() != null) {
			// peopleId stays null if there are no extras, and the detail request in onResume is
			// still made with it.
			peopleId = (String) intent.getSerializableExtra("peopleId");
		}

	}

	/**
	 * 初始化配置.
	 */
	@Override
	public void initViews() {
		// Registers this activity for onNetworkChange callbacks. The lists are created here,
		// before any request, because updateDetailViews and the remark loader append to them.
		setNetworkListener(this);

		imageUrls = new ArrayList<String>();
		middleImageUrls = new ArrayList<String>();
		maskBeans = new ArrayList<MaskBean>();
		remarkList = new ArrayList<OrderRemarkBean>();

		// 标题相关配置
		titleBgLayout = (RelativeLayout) findView(R.id.product_details_title_bg1); // 标题栏背景
		titleBackIcon = (ImageView) findView(R.id.product_details_title_img); // 后退图标
		titleValueView = (TextView) findView(R.id.product_details_title_value); // 标题
		titleStarIcon = (ImageView) findView(R.id.product_details_title_img2); // 是否加入收藏
        // 控制上下滑动的pullToRequest
		scrollView = (PullToRefreshScrollView) findView(R.id.product_details_scrollview);
		periscopeLayout = (PeriscopeLayout) findView(R.id.product_wholeLayout);

		// 用户评论部分 : 到此用户的全部评论
		commentMoreLayout = (LinearLayout) findView(R.id.product_details_user_comment_more);

		// 轮播图布局
		imageCycleView = (ImageCycleView) findView(R.id.product_details_imageCycle);

		// 用户基础信息： 用户详情
		userHeadView = (ImageView) findView(R.id.product_details_user_head);
		userNameView = (TextView) findView(R.id.product_details_user_name);
		officialIcon = (ImageView) findView(R.id.product_details_is_official);
		userLevelIcon = (ImageView) findView(R.id.product_details_user_level);
		rightTitleLayout = (LinearLayout) findView(R.id.product_details_righttitle_layout);
		submitTimeView = (TextView) findView(R.id.product_details_user_submit_time);
		memoView = (TextView) findView(R.id.product_details_user_memo);
		nextSubmitLayout = (LinearLayout) findView(R.id.product_details_next_submit_layout);

		// 评论信息
		commentCountView = (TextView) findView(R.id.product_details_user_comment_number);
		commentListView = (ListViewForScrollView) findView(R.id.product_details_user_comment_listview);

		// edit
		editView = (TextView) findView(R.id.product_details_edit);

		// Inflated once. It is added as a list header only when a detail response carries no
		// remarks.
		emptyRemarkView = LayoutInflater.from(context).inflate(R.layout.view_order_comment_empty, null);
		remarkAdapter = new CommentListAdapter(this);

		maskImage = new MaskImage(this);

	}

	/**
	 * 初始化监听器.
	 */
	@Override
	public void initListeners() {
		// With pull modes disabled, more remarks are fetched only through the last-load listener,
		// not through onPullUpToRefresh, which does nothing.
		scrollView.setMode(PullToRefreshBase.Mode.DISABLED); // 默认禁用PullToRequest 滑动方式
		scrollView.setBottomRefresh(true); // 向上加载模式
		scrollView.setOnScrollLastLoadListener(lastLoadListener); // 滚动到底部时回调 onScrollToLast()
		scrollView.setOnRefreshListener(this);
		scrollView.setOnScroll(this);

		remarkAdapter.setCommentItemListener(remarkAdapterListener);
		setupListView(context, commentListView);
		commentListView.setDividerHeight(0); // 设置间隔,为零，表示没有间隔

		remarkAdapter.setDataCallback(remarkItemListener);

		// The overlay is told whether the connection is not Wi-Fi, the same test the carousel uses
		// to pick between its two image lists.
		maskImage.setNetworkStatus(!isWifi());
		commentListView.setFocusable(false);
		maskImage.setBackgroundResource(R.color.semi_transparent); // 看图效果的半透明背景
		// -1 is MATCH_PARENT for both dimensions, so the overlay covers the whole root layout once
		// it is made visible.
		maskImage.setLayoutParams(new RelativeLayout.LayoutParams(-1, -1));
		maskImage.setVisibility(View.GONE);
		periscopeLayout.addView(maskImage);

		scrollView.setOnScroll(this); // 透明导航栏
		// Sends alpha 0 so the title bar starts transparent with its yellow icons before any
		// scroll happens.
		resetScroll();

	}

	@Override
	public void onResume() {
		super.onResume();

		// onResume runs on every return to the page. The flag limits the detail request to the
		// first time, so coming back from a child screen does not reload it.
		if (isFirstLoad) {
			// 开始加载数据.
			loadDetail(peopleId);

			isFirstLoad = false;
		}

		// 按网络状态选择轮播图片
		if (imageCycleView != null) {
			// Off Wi-Fi the small list is used (medium for GIFs), and on Wi-Fi the medium list.
			// Both are empty until the detail arrives, so the first resume hands the carousel
			// empty lists.
			if (!isWifi()) {
				imageCycleView.setImageResources(imageUrls, this, 0);
			} else {
				imageCycleView.setImageResources(middleImageUrls, this, 0);
			}
		}

		// Analytics page tracking. Each start here pairs with the page end in onPause.
		MobclickAgent.onPageStart(getClass().getCanonicalName());
		MobclickAgent.onResume(context);
	}

	/**
	 * 更新详情内容.
	 */
	final void updateDetailViews() {
		// Renders each part of detailBean, skipping any section whose bean is null, so a partial
		// response leaves earlier text in place. It also sets the activity result, updates the
		// favorite and share state, and calls onLoadFinished.
		if (detailBean != null) {
			// 基础信息
			OrderUserInfoBean userinfo = detailBean.getUserinfo();
			// 宝贝信息
			TreasuryInfoBean prodinfo = detailBean.getProdinfo();
			// 宝贝详情
			OrderDetailsInfoBean proddetail = detailBean.getProddetail();
			// 鉴定结果
			List<OrderVerifyResultBean> verifyresult = detailBean.getVerifyresult();
			// 评论列表
			List remark = detailBean.getRemark();

			// 基础信息
			if (userinfo != null) {

                // 更新用户昵称
				if (!StringUtils.isEmpty(userinfo.getNickname())) {
					userNameView.setText(userinfo.getNickname());
				}
                // 更新用户头像
				if (!StringUtils.isEmpty(userinfo.getUser_thumb())) {
					displayImage(userHeadView, ApiConfig.IMAGE_URL + userinfo.getUser_thumb(),
							ImageOptions.getUserOrTribeIconOptions());
				} else {
					// Falls back to a bundled default avatar, passed through the same loader as a
					// drawable URI.
					displayImage(userHeadView, "drawable://" + R.drawable.icon_macor_user_default, ImageOptions.getUserOrTribeIconOptions());
				}
                // 更新是否认证
				if (!StringUtils.isEmpty(userinfo.getIs_offical())) {
					if (userinfo.getIs_offical().equals("1")) {
						officialIcon.setVisibility(View.VISIBLE);
						officialIcon.setBackgroundResource(R.drawable.icon_persent);
					} else {
						officialIcon.setVisibility(View.GONE);
					}
				} else {
					officialIcon.setVisibility(View.GONE);
				}
                // 更新用户等级
				if (!StringUtils.isEmpty(userinfo.getUser_level())) {
					userLevelIcon.setVisibility(View.VISIBLE);
					// The level string picks a drawable by name. For example, level "3" looks up
					// icon_v3.
					int level = ResourceUtils.getDrawableId(context, "icon_v" + userinfo.getUser_level());
					userLevelIcon.setBackgroundResource(level);
				} else {
					userLevelIcon.setVisibility(View.GONE);
				}
                // 更新是否用户本人
				String currentUserId = UserUtils.getUserId(context);
				// The continue-submitting entry is shown only when both ids are present and equal,
				// meaning the viewer is the poster.
				if (StringUtils.isEmpty(currentUserId) || StringUtils.isEmpty(userinfo.getUser_id())) {
					nextSubmitLayout.setVisibility(View.GONE);
				} else {
                    // 判断当前用户是否为本人
					if (currentUserId.equals(userinfo.getUser_id())) {
						nextSubmitLayout.setVisibility(View.VISIBLE);
					} else {
						nextSubmitLayout.setVisibility(View.GONE);
					}
				}
			}

			// 宝贝信息
			if (prodinfo != null) {
				// 提交时间
				if (!StringUtils.isEmpty(prodinfo.getCreate_time())) {
					// create_time is in seconds. Appending "000" turns it into milliseconds as a
					// string, so "12" becomes 12000.
					submitTimeView.setText(TimeUtils
							.formatDate(NumberUtils.toLong(prodinfo.getCreate_time() + "000")));
				}

				// 将热度信息返回给上一页面
				Intent intent = new Intent();
				// The result intent is set on every render, so the calling screen gets the latest
				// hot level and display count when this page finishes.
				intent.putExtra("hot_level", prodinfo.getHot_level());
				intent.putExtra("hot_count", prodinfo.getDisplay_cnt());
				setResult(RESULT_OK, intent);

			}

			// 宝贝详情
			if (proddetail != null) {

				if (!StringUtils.isEmpty(proddetail.getMemo())) {
					memoView.setText(StringUtils.formatText(proddetail.getMemo()));
				} else {
					memoView.setText("暂无说明");
				}

				// The three lists are filled together, so a non-empty medium list means an earlier
				// render. Clearing them stops images from doubling on a reload.
				if (!ListUtil.isEmpty(middleImageUrls)) {
					imageUrls.clear();
					middleImageUrls.clear();
					maskBeans.clear();
				}

				if (!ListUtil.isEmpty(proddetail.getPic())) {
					ImageThumbBean b = null;
					for (int i = 0; i < proddetail.getPic().size(); i++) {

						b = (ImageThumbBean) proddetail.getPic().get(i);

						String s = ApiConfig.IMAGE_URL + b.getS();
						String m = ApiConfig.IMAGE_URL + b.getM();
						// A GIF puts its medium URL into the small-image list; any other picture
						// uses its small URL. The medium list always gets the medium URL. All
						// three lists therefore hold one entry per picture in the same order,
						// which keeps carousel positions aligned with maskBeans.
						if (isGif(m)) {
							// 判断是否为GIF图
							imageUrls.add(m);
						} else {
							imageUrls.add(s);
						}

						middleImageUrls.add(m);
						String l = ApiConfig.IMAGE_URL + b.getL();

						MaskBean bean = new MaskBean(s, m, l,
                                b.getPic_s().getFilesize(), b.getPic_m().getFilesize(),
                                b.getPic_l().getFilesize());
						maskBeans.add(bean);
					}
				}

			}

			// Same network rule as onResume, applied now that the lists are filled.
			if (!isWifi()) {
				imageCycleView.setImageResources(imageUrls, this, 0);
			} else {
				imageCycleView.setImageResources(middleImageUrls, this, 0);
			}

			// 鉴定结果
			ListUtil.isEmpty(verifyresult);

			// 评论列表
			if (!ListUtil.isEmpty(remarkList)) {
				remarkList.clear();
			}
			// A non-empty first page keeps remarkType as it was (2 on a first load) and leaves
			// paging open. An empty one switches remarkType to 1, shows the empty header and marks
			// all data loaded, so no further page is requested.
			if (!ListUtil.isEmpty(remark)) {
				ListUtil.addAll(remarkList, remark);

				remarkList.size();

				commentListView.setAdapter(remarkAdapter);
				remarkAdapter.setData(remarkList); // 动态更新 - 集合
				remarkAdapter.notifyDataSetChanged(); // 动态更新 - 集合

				scrollView.setIsAllDataEnd(false);
			} else { // 添加空页面
				remarkType = 1;
				commentListView.addHeaderView(emptyRemarkView);
				commentListView.setAdapter(remarkAdapter);
				remarkAdapter.setData(remarkList); // 动态更新 - 集合
				remarkAdapter.notifyDataSetChanged(); // 动态更新 - 集合

				scrollView.setIsAllDataEnd(true);
			}

			onLoadFinished();

			// 评论数目
			if (!StringUtils.isEmpty(detailBean.getRemark_cnt())
					&& !detailBean.getRemark_cnt().equals("0")) {
				commentCountView.setText("( " + detailBean.getRemark_cnt() + " )");
				// The count text and remarkCount change only for a non-empty, non-zero count. With
				// none, they keep their previous values and increaseRemarkCount starts from 0.
				remarkCount = NumberUtils.toInt(detailBean.getRemark_cnt());
			}
			// 收藏状态
			if (!StringUtils.isEmpty(detailBean.getIs_fav())
					&& !detailBean.getIs_fav().equals("0")) {
				// favFlag is the inverse of the favorite state: "0" while favorited and "1" while
				// not. It is the value sent by onCollection.
				favFlag = "0";
				titleStarIcon.setBackgroundResource(R.drawable.icon_star_solid);
			} else {
				favFlag = "1";
				titleStarIcon.setBackgroundResource(R.drawable.icon_star_hollow);
			}

            // 分享
			if (!StringUtils.isEmpty(detailBean.getShare_url())) {
				// Share data is taken only when a share URL exists. Otherwise the earlier share
				// fields are kept.
				shareUrl = detailBean.getShare_url();
				shareTitle = detailBean.getShare_title();
				LogUtils.e("url", shareUrl);

				if (detailBean.getProdinfo() != null
						&& !StringUtils.isEmpty(detailBean.getProdinfo().getProd_thumb())) {
					shareThumb = ApiConfig.IMAGE_URL + detailBean.getProdinfo().getProd_thumb();
				}
			}
			StringUtils.isEmpty(shareThumb);
			// 设置分享内容
			if (StringUtils.isEmpty(shareDesc)) {
				if (proddetail != null && !StringUtils.isEmpty(proddetail.getMemo())) {
					shareDesc = proddetail.getMemo();
				}
			}
			if (StringUtils.isEmpty(shareDesc)) {
				shareDesc = "极速鉴宝藏友宝贝分享";
			}
		}
	}

	/**
	 * 加载详情信息
	 *
	 * @param peopleId 宝贝id
	 */
	public void loadDetail(String peopleId) {
		progressDialog.show();
		// The dialog is cancelled on every callback path. Rendering errors on success are caught
		// and logged, so a malformed response does not crash the page. A null data payload leaves
		// the page as it was.
		ProductRequest.getProductDetail(context, peopleId, logTag, new ResponseCallback<TreasuryDetilasBean>() {

			@Override
			public void success(ResultBean<TreasuryDetilasBean> result) {
				try {
					progressDialog.cancel();
					// 更新详情内容.
					if (result.getData() != null) {
						detailBean = result.getData();
						updateDetailViews();
					}
				} catch (Exception e) {
					LogUtils.e(logTag, "success : " + e.getMessage());
				}
			}

			@Override
			public void failure(ResultBean<TreasuryDetilasBean> result) {
				progressDialog.cancel();
				LogUtils.e(logTag, "loaddetail fail.");
				ToastUtils.show(context, result.getExceptionMsg());
			}

			@Override
			public void exception(ResultBean<TreasuryDetilasBean> result) {
				progressDialog.cancel();
				LogUtils.e(logTag, "loaddetail exception : " + result.getExceptionMsg());
				ToastUtils.show(context, result.getExceptionMsg());
			}

		});

	}

    // ---------------------------------------------下拉刷新-----------------------------------------------
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        // 不做任何处理
	}
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        // 不做任何处理
	}

	@Override
	public void onNetworkChange(boolean isNetConnect, String typeString, String extraString) {
		// Only a reconnect updates the overlay. A disconnect leaves its last setting.
		if (isNetConnect) {
			if (maskImage != null) {
				maskImage.setNetworkStatus(!isWifi());
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

	}


	@Override
	public void onPause() {
		super.onPause();

		if (imageCycleView != null) {
			// Stops the carousel while the page is hidden. onResume supplies the images again.
			imageCycleView.stopImageCycle();
		}

		MobclickAgent.onPageEnd(getClass().getCanonicalName());
		MobclickAgent.onPause(context);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Stops the carousel before dropping the image lists it was given.
		if (imageCycleView != null) {
			imageCycleView.stopImageCycle();
		}
		imageUrls = null;
		middleImageUrls = null;
		maskBeans = null;

		System.gc();
	}

	public void onAllRemark(View v) {
		// Opens the full remark list only when the detail has a product id. Otherwise the tap does
		// nothing.
		if (!isNetworkAvailable(context)) {
			ToastUtils.show(context, "暂无可用网络");
		} else {
			if (detailBean != null && detailBean.getProdinfo() != null
					&& !StringUtils.isEmpty(detailBean.getProdinfo().getProd_id())) {
				Intent intent = new Intent(context, AllPeopleAppraisalRemarkActivity.class);
				intent.putExtra("prodid", detailBean.getProdinfo().getProd_id());
				startActivity(intent);
			}
		}
	}

	/**
	 * 收藏.
	 *
	 * @param v 点击的View
	 */
	public void onCollection(View v) {
		// Needs network, login and a loaded product id. favFlag is sent as the action and flips on
		// success, and the star icon follows. For example, "0" (favorited) reports the favorite
		// cancelled and becomes "1" with a hollow star. Failure keeps the flag unchanged.
		if (!isNetworkAvailable(context)) {
			ToastUtils.show(context, "暂无可用网络");
		} else if (checkLogin(context)) {
			// 收藏/取消收藏
			if (detailBean != null && detailBean.getProdinfo() != null
					&& !StringUtils.isEmpty(detailBean.getProdinfo().getProd_id())) {
				progressDialog.show();
				ProductRequest.onCollection(context, detailBean.getProdinfo().getProd_id(),
						favFlag, "1", logTag, new ResponseCallback() {

							@Override
							public void success(ResultBean result) {
								progressDialog.cancel();

								if (favFlag.equals("0")) {
									favFlag = "1";
									ToastUtils.show(context, "已取消收藏");
									titleStarIcon.setBackgroundResource(R.drawable.icon_star_hollow);
								} else {
									favFlag = "0";
									ToastUtils.show(context, "宝贝已收藏");
									titleStarIcon.setBackgroundResource(R.drawable.icon_star_solid);
								}
							}

							@Override
							public void failure(ResultBean result) {
								progressDialog.cancel();
								LogUtils.e(logTag, "onCollection failure");
							}

							@Override
							public void exception(ResultBean result) {
								progressDialog.cancel();
								LogUtils.e(logTag, "onCollection exception : "
										+ result.getExceptionMsg());
								ToastUtils.show(context, result.getExceptionMsg());
							}
						});
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back first closes the image overlay and consumes the key. With no overlay, it
			// finishes the page and still passes the key to the superclass.
			if (maskImage.getMaskVisibility()) {
				maskImage.setVisibility(View.GONE);
				return true;
			} else {
				finish();
			}
		}

		return super.onKeyDown(keyCode, event);
	}



	public void onUserHeadClick(View v) {
		// Opens the poster's page only when the poster's user id is known.
		if (!isNetworkAvailable(context)) {
			ToastUtils.show(context, "暂无可用网络");
		} else {
			if (detailBean != null && detailBean.getUserinfo() != null
					&& !StringUtils.isEmpty(detailBean.getUserinfo().getUser_id())) {
				Intent intent = new Intent(context, MyTreasuryNewActivity.class);
				intent.putExtra("userid", detailBean.getUserinfo().getUser_id());
				startActivity(intent);
			}
		}

	}


	@Override
	public void onScroll(int ScrollY) {
		// The carousel's bottom edge is the fade distance: scrolling that far makes the title
		// fully opaque. For h = 600 and ScrollY = 300, alpha is 127 and its complement 128, which
		// already switches the title to the white style in updateTitleAlpha.
		int h = imageCycleView.getBottom();
		// Once the carousel has scrolled out of view, the opaque message is sent only once.
		// lastScrollAlpha stays 255 until a partial scroll or the top resets it to 0.
		if (ScrollY >= h) {
			if (lastScrollAlpha != 255) {
				Message msg = new Message();
				msg.what = 0;
				msg.arg1 = 255;
				msg.arg2 = 0;
				scrollHandler.sendMessage(msg);
				lastScrollAlpha = 255;
			}

		} else {
			if (ScrollY == 0) {
				lastScrollAlpha = 0;
				Message msg = new Message();
				msg.what = 0;
				msg.arg1 = 0;
				msg.arg2 = 255;
				scrollHandler.sendMessage(msg);
			} else {
				lastScrollAlpha = 0;
                // 计算每一次滚动透明度的渐变变化
				int alpha = (int) (ScrollY / (float) h * 255);
				Message msg = new Message();
				msg.what = 0;
				msg.arg1 = alpha;
				msg.arg2 = 255 - alpha;
				// Tiny offsets snap to fully transparent. For example, ScrollY = 4 with h = 600
				// gives alpha 1, which is sent as 0 and 255.
				if (alpha <= 2) {
					msg.arg1 = 0;
					msg.arg2 = 255;
				}
				scrollHandler.sendMessage(msg);
			}
		}
	}

	/**
	 * 设置透明度.
	 * @param alpha1 Alpha_1
	 * @param alpha2 Alpha_2
	 */
	private void updateTitleAlpha(int alpha1, int alpha2) {

		// mutate() gives this view its own drawable state, so the alpha change does not spread to
		// other views that share the background. At 127 and above the title uses white icons and
		// text over the opaque bar; below that it uses the yellow set. The star follows favFlag in
		// both styles.
		titleBgLayout.getBackground().mutate().setAlpha(alpha1);
		if (alpha1 >= 127) {
			titleBackIcon.setImageResource(R.drawable.return_arrow_write);
			titleValueView.setTextColor(0xffffffff);
			isTitleDark = true;
			if (favFlag.equals("1")) {
				titleStarIcon.setBackgroundResource(R.drawable.icon_star_write);
			} else {
				titleStarIcon.setBackgroundResource(R.drawable.icon_star_solid_write);
			}
		} else {
			isTitleDark = false;
			titleBackIcon.setImageResource(R.drawable.return_arrow_yellow);
			titleValueView.setTextColor(0xffe4ae27);
			if (favFlag.equals("1")) {
				titleStarIcon.setBackgroundResource(R.drawable.icon_star_hollow);
			} else {
				titleStarIcon.setBackgroundResource(R.drawable.icon_star_solid);
			}
		}
	}

	/**
	 * 每次滚动至0.
	 */
	private void resetScroll() {
		// Only arg1 is set, so arg2 is 0. arg1 = 0 makes the handler apply a transparent title and
		// release touch interception.
		Message msg = new Message();
		msg.what = 0;
		msg.arg1 = 0;
		scrollHandler.sendMessage(msg);
	}

	/**
	 * 分享.
	 *
	 * @param v 点击的View
	 */
	public void onShare(View v) {

		// Nothing happens before the detail loads. The share panel is posted to run after the
		// current click finishes and uses the share fields set by updateDetailViews.
		if (detailBean == null)
			return;
		if (!isNetworkAvailable(context)) {
			ToastUtils.show(context, "暂无可用网络");
		} else {
			new Handler().post(new Runnable() {

				@Override
				public void run() {
					// 分享代码逻辑
					new ShareAction(ObjectDetailsImageActivity.this)
							.setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE,
									SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE)
							.withTitle(shareTitle)
							.withText(shareDesc)
							.withTargetUrl(shareUrl)
							.withMedia(new UMImage(context, shareThumb))
							.setCallback(shareListener)
							.open();
				}
			});
		}
	}

	/**
	 * Maps each of the four share targets offered in onShare to a display label. Any other
	 * platform gives an empty string, and a null argument throws.
	 */
	public String getShareMediaName(SHARE_MEDIA share) {
		String result = "";
		if (share.equals(SHARE_MEDIA.WEIXIN)) {
			result = "微信";
		} else if (share.equals(SHARE_MEDIA.WEIXIN_CIRCLE)) {
			result = "微信-朋友圈";
		} else if (share.equals(SHARE_MEDIA.QQ)) {
			result = "QQ";
		} else if (share.equals(SHARE_MEDIA.QZONE)) {
			result = "QQ空间";
		}
		return result;
	}

	@Override
	public void loadImage(String url, ImageView imageView) {
		// Carousel image-loading callback. Each URL goes through the shared loader with the
		// carousel options.
		displayImage(imageView, url, ImageOptions.getCycleImageOptions());
	}

	@Override
	public void onImageClick(int position, View imageView) {
		// position indexes maskBeans, which has one entry per picture in carousel order.
		if (!isNetworkAvailable(context)) {
			ToastUtils.show(context, "暂无可用网络");
		} else {
			maskImage.showImages(maskBeans, position);
		}
	}

	/**
	 * 加载单一用户评论列表.
	 *
	 * @param prodid 宝贝id
	 */
	private void loadRemarks(String prodid) {
		// remarkType is sent as the request type and prodid as the item id. A non-empty page is
		// appended to remarkList and redrawn. all_loaded == 1 ends paging by setting remarkType to
		// 1, and any other value keeps it at 2. An empty page changes nothing, so the next scroll
		// to the end asks again.
		CommentRequest.getRemarkList(context, remarkType + "", prodid, logTag,
				new ResponseCallback<List<OrderRemarkBean>>() {
					@Override
					public void success(ResultBean<List<OrderRemarkBean>> result) {

						if (!ListUtil.isEmpty(result.getData())) {
							ListUtil.addAll(remarkList, result.getData());
							remarkAdapter.setData(remarkList);
							remarkAdapter.notifyDataSetChanged();
							if (result.getAll_loaded() == 1) {
								remarkType = 1;
								scrollView.setIsAllDataEnd(true);
							} else {
								remarkType = 2;
								scrollView.setIsAllDataEnd(false);
							}
						}

					}

					@Override
					public void failure(ResultBean<List<OrderRemarkBean>> result) {
						LogUtils.e(logTag, "loadRemark failure");
					}

					@Override
					public void exception(ResultBean<List<OrderRemarkBean>> result) {
						LogUtils.e(logTag, "loadRemark exception : " + result.getExceptionMsg());
					}

				});
	}

	/**
	 * 点击鉴定-发现.
	 *
	 * @param v 点击的View
	 */
	public void onAppraisalFind(View v) {
		if (!isNetworkAvailable(context)) {
			ToastUtils.show(context, "暂无可用网络");
		} else if (checkLogin(context)) {
			// Type 2 goes to the expert screen; type 1 posts an appraisal request directly.
			startAppraisal(2);
		}
	}

	/**
	 * 点击鉴定-速评.
	 *
	 * @param v 点击的View
	 */
	public void onAppraisalFast(View v) {
		if (!isNetworkAvailable(context)) {
			ToastUtils.show(context, "暂无可用网络");
		} else if (checkLogin(context)) {
			startAppraisal(1);
		}
	}


	public void startAppraisal(int appraisalType) {
		if (detailBean != null) {
			// Type 1 needs only the product. The other type also needs an industry id that parses
			// to non-zero. That id is passed as the screen's type extra, along with the product id
			// as orderId.
			if (appraisalType == 1) {
				if (detailBean.getProdinfo() != null) {
					requestAppraisal("1", detailBean.getProdinfo().getProd_id(), "", 0);
				}
			} else {
				if (detailBean.getProdinfo() != null
						&& detailBean.getProdinfo().getIndustry_id() != null
						&& NumberUtils.toInt(detailBean.getProdinfo().getIndustry_id()) != 0) {
					Intent count = new Intent(context,
							RecommendedExpertActivity.class);
					count.putExtra("isOrder", 2);
					count.putExtra("orderId", detailBean.getProdinfo().getProd_id());
					count.putExtra("type",
							NumberUtils.toInt(detailBean.getProdinfo().getIndustry_id()));
					count.putExtra("appraisalType", "online_type");
					count.putExtra("isPay", 1);
					count.putExtra("experid", "");
					startActivity(count);
				}
			}
		}
	}

	private void requestAppraisal(final String appraisalType, String prodid, String titid, int screenType) {
		progressDialog.show();
		// prodid and titid go to the request together with two fixed values. The dialog is closed
		// on every outcome, and success is only logged, for type "1".
		CommentRequest.submitAppraisal(context, prodid, titid, "1", "2", logTag, new ResponseCallback() {
			@Override
			public void success(ResultBean result) {
				progressDialog.cancel();
				if (appraisalType.equals("1")) {
					LogUtils.e(logTag, "requestAppraisal success");
				}
			}

			@Override
			public void failure(ResultBean result) {
				progressDialog.cancel();
				LogUtils.e(logTag, "requestAppraisal failure");
			}

			@Override
			public void exception(ResultBean result) {
				progressDialog.cancel();
				LogUtils.e(logTag, "requestAppraisal exception : " + result.getExceptionMsg());
			}

		});
	}

	/**
	 * 显示评论弹窗.
	 */
	public void showCommentPopup() {
		// 获取LayoutInflater实例
		LayoutInflater inflater = (LayoutInflater) context.getSystemService("layout_inflater");
		// 这里inflate两个参数，resource和root，resource是PopupWindow的布局，root是这布局的容器布局。
		View pLayout = inflater.inflate(R.layout.popwindow_suggest_window_test, null);
		// Builds a new popup on every call. A saved draft is restored with the cursor placed at
		// its end.
		Button btnOk = (Button) pLayout.findViewById(R.id.btn_content);
		final EditText commentView = (EditText) pLayout.findViewById(R.id.et_content);
		commentView.setHint("请输入评论内容...");
		if (!StringUtils.isEmpty(commentDraft)) {
			commentView.setText(commentDraft);
			// 设置此时焦点
			commentView.setSelection(commentView.getText().length());
		}

		// 设置监听
		commentView.addTextChangedListener(new TextWatcher() {
			private CharSequence temp;

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The watcher copies the latest text into commentDraft after each change, so
				// closing the popup without sending keeps the draft for the next opening.
				temp = s;
			}

			@Override
			public void afterTextChanged(Editable s) {
				// 存草稿
				commentDraft = temp;
			}
		});

		LinearLayout popwinLayout = (LinearLayout) pLayout.findViewById(R.id.ll_p_layout);
		ResizeRelativeLayout rootLayout = (ResizeRelativeLayout) findChildView(
				pLayout, R.id.ll_top);
		rootLayout.setIOnResizeListener(new ResizeRelativeLayout.IOnResizeListener() {
			@Override
			public void onBigger() {
			}

			@Override
			public void onSmaller() {
			}
		});

		// Sending submits the current text and closes the popup. submitComment returns early if
		// the trimmed text is empty.
		btnOk.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				submitComment(commentView.getText().toString());
				isCommenting = false;
				if (commentPopup != null) {
					commentPopup.dismiss();
				}

			}
		});

		// Tapping the popup's outer layout hides the keyboard and closes the popup without
		// sending.
		popwinLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				hideInput(commentView);
				if (commentPopup != null) {
					commentPopup.dismiss();
				}
			}
		});

		pLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            // 监听键盘的变化,通过对键盘的监听来控制键盘弹出时键盘以上页面的控制
			@Override
			public void onGlobalLayout() {
			}
		});

		// 创建一个PopuWidow对象
		commentPopup = new PopupWindow(pLayout, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// A background drawable is set so the focusable popup can be dismissed by outside touches
		// and the back key. ADJUST_RESIZE lets the window resize for the keyboard so the input
		// stays visible.
		commentPopup.setBackgroundDrawable(new BitmapDrawable());
		commentPopup.setFocusable(true);
		// 设置允许在外点击消失
		commentPopup.setOutsideTouchable(true);
		commentPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		// 显示popupWindow, 跟随软键盘
		commentPopup.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);

		// 监听窗口消失
		commentPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				// Every dismissal path hides the keyboard tied to the input's window.
				hideInput(commentView);
			}
		});

		// 显示soft input
		showKeyboard(this);
		// isCommenting is cleared right after the popup opens.
		isCommenting = false;

	}

    /**
     * 隐藏键盘.
     * @param context Context context
     */
	public static void hideKeyboard(Context context) {
		// context must be an Activity, or the cast throws. The keyboard is hidden only when the
		// input method is active and a view has focus.
		Activity activity = (Activity) context;
		if (activity != null) {
			InputMethodManager imm = (InputMethodManager) activity
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			if (imm.isActive() && activity.getCurrentFocus() != null) {
				imm.hideSoftInputFromWindow(activity.getCurrentFocus()
						.getWindowToken(), 0);
			}
		}
	}

	/**
	 * 隐藏键盘.
	 * @param text EditText
	 */
	public void hideInput(EditText text) {
		InputMethodManager imm = ((InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE));
		// Uses the input's own window token, so it targets that field even when focus has moved
		// elsewhere.
		imm.hideSoftInputFromWindow(text.getWindowToken(), 0); // 强制隐藏键盘

	}

    /**
     * 显示软键盘.
     * @param context Context
     */
	public static void showKeyboard(Context context) {
		// toggleSoftInput flips the keyboard state, so this call shows the keyboard only when it
		// is hidden. Nothing happens without a focused view that has a window token.
		Activity activity = (Activity) context;
		if (activity != null) {
			InputMethodManager imm = (InputMethodManager) activity
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			if (imm != null && activity.getCurrentFocus() != null
					&& activity.getCurrentFocus().getWindowToken() != null) {
				imm.showSoftInputFromInputMethod(activity.getCurrentFocus()
						.getWindowToken(), 0);
				// 切换键盘显示状态
				imm.toggleSoftInput(0,
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
	}

    /**
     * 显示软键盘.
     * @param text EditText
     */
	public void showInput(EditText text) {
		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// SHOW_FORCED keeps the keyboard up until it is hidden explicitly. The toggle that follows
		// then flips its state again.
		imm.showSoftInput(text, InputMethodManager.SHOW_FORCED);
		imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,
				InputMethodManager.HIDE_IMPLICIT_ONLY);
	}

	/**
	 * 底部评论.
	 *
	 * @param v 点击的View
	 */
	public void goComment(View v) {
		// Requires network and login before opening the popup.
		if (!isNetworkAvailable(context)) {
			ToastUtils.show(context, "当前网络不可用");
		} else if (checkLogin(context)) {
			isCommenting = true;
			showCommentPopup();
		}
	}

	/**
	 * 提交评论.
	 *
	 * @param memo 评论内容
	 */
	private void submitComment(String memo) {
		if (!isNetworkAvailable(context)) {
			ToastUtils.show(context, "暂无可用网络");
		} else {
			// Newlines become the literal text "chr(13)", so " a\nb " becomes "achr(13)b". An
			// all-whitespace memo returns without a request.
			memo = memo.toString().trim().replaceAll("\n", "chr(13)");

			if (memo.length() == 0) {
				return;
			}

			if (detailBean != null && detailBean.getProdinfo() != null) {
				progressDialog.show();

				TreasuryInfoBean pInfo = detailBean.getProdinfo();
				// Posts to the addremark action with remark_type "2", the product id, the product
				// owner's id as touser, and the memo.
				Map<String, String> remarkParams = new HashMap<String, String>();
				remarkParams.put("remark_type", "2");
				remarkParams.put("id", pInfo.getProd_id());
				remarkParams.put("touser", pInfo.getUser_id());
				remarkParams.put("memo", memo);

				HttpClient.post(context, ApiConfig.API_URL, "addremark", remarkParams,
						null, OrderRemarkBean.class, getClass()
								.getSimpleName(), new ResponseCallback<OrderRemarkBean>() {
					@Override
					public void success(ResultBean<OrderRemarkBean> result) {
						progressDialog.cancel();
						// Only a response with data counts as sent. In that case the draft is
						// cleared and the shown count goes up by one.
						if (result != null && result.getData() != null) {
							isCommentSent = true;
							commentDraft = "";
							ToastUtils.show(context, "发表评论成功");
							increaseRemarkCount();
						}
					}

					@Override
					public void failure(ResultBean<OrderRemarkBean> result) {
						progressDialog.cancel();
						LogUtils.e(logTag,
								"addremark failure : " + result.getResultMsg());
						ToastUtils.show(context, "评论失败，请重试");
					}

					@Override
					public void exception(ResultBean<OrderRemarkBean> result) {
						progressDialog.cancel();
						LogUtils.e(logTag,
								"addremark exception : "
										+ result.getExceptionMsg());
						ToastUtils.show(context, "评论失败，请重试");
					}

				});
			}

		}
	}

	/**
	 * 增加评论数目.
	 */
	public void increaseRemarkCount() {
		// Counts on from the value parsed in updateDetailViews. For example, a server count of 5
		// shows "( 6 )" after one post.
		remarkCount++;
		commentCountView.setText("( " + remarkCount + " )");
	}
}
