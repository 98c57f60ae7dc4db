/*
 * Shows one appraisal order's details and its remarks. The first onResume fetches the order once,
 * and fillDetails spreads the response over the header, price line, image carousel, expert list
 * and user remark list, and prepares the share fields and the red-packet icon. Further remark
 * pages come from the scroll view's last-item listener through getRequest, which grows userList
 * and advances page. A bottom popup posts new remarks through onComment, which puts each result at
 * the top of userList and bumps the counter. The title bar fades with scroll through titleHandler,
 * and Isfav plus isScrollSwitch pick which star icon is drawn.
 */
package com.norvidor.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.RotateAnimation;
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

import com.handmark.pulltorefresh.library.LoadingBottomLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.handmark.pulltorefresh.library.listener.OnScrollLastLoadListener;
import com.handmark.pulltorefresh.library.listener.OnScrollListener;
import com.norvidor.R;
import com.norvidor.adapter.AllPeopleAppraisalRemarkAdapter;
import com.norvidor.adapter.ExpertCommentAdapter;
import com.norvidor.base.BaseActivity;
import com.norvidor.bean.orders.OrderAllRemarkBean;
import com.norvidor.bean.orders.OrderDatailsBean;
import com.norvidor.bean.orders.OrderDetailsDataBean;
import com.norvidor.bean.orders.OrderDetailsInfoBean;
import com.norvidor.bean.orders.OrderRemarkBean;
import com.norvidor.bean.orders.OrderUserInfoBean;
import com.norvidor.bean.orders.OrderVerifyResultBean;
import com.norvidor.bean.orders.RemarkBean;
import com.norvidor.bean.user.ImageThumbBean;
import com.norvidor.bean.user.ShareCouponBean;
import com.norvidor.bean.utils.MaskBean;
import com.norvidor.listener.AllCallBackListener;
import com.norvidor.listener.OnAdapterActionListener;
import com.norvidor.model.OrderModel;
import com.norvidor.model.ProductModel;
import com.norvidor.model.network.CallBack;
import com.norvidor.model.network.NetWorkUtils;
import com.norvidor.utils.AppConstants;
import com.norvidor.utils.CollectionUtil;
import com.norvidor.utils.DialogUtils;
import com.norvidor.utils.ImageOptions;
import com.norvidor.utils.Log;
import com.norvidor.utils.NumberUtil;
import com.norvidor.utils.ResourceUtil;
import com.norvidor.utils.TextUtil;
import com.norvidor.utils.TimeUtil;
import com.norvidor.utils.ToastUtils;
import com.norvidor.utils.UserUtils;
import com.norvidor.widget.ImageCycleView;
import com.norvidor.widget.ListViewForScrollView;
import com.norvidor.widget.MaskImage;
import com.norvidor.widget.dialog.SendRedPackage;
import com.norvidor.widget.layout.IOnResizeListener;
import com.norvidor.widget.layout.ResizeRelativeLayout;
import com.norvidor.widget.periscope.PeriscopeLayout;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 商品详情
 */
public class AntiquesDetailsNewsActivity extends BaseActivity implements AdapterView.OnItemClickListener,
        PullToRefreshBase.OnRefreshListener2<ScrollView>, OnScrollListener, BaseActivity.NetworkStateObserver,
        ImageCycleView.ImageCycleViewListener {
	private String tag = "AntiquesDetailsNewsActivity";
	private PullToRefreshScrollView scrollView;
	private ListViewForScrollView expertListView, userListView;
	private List<OrderRemarkBean> userList;
	private ExpertCommentAdapter expertAdpater;
	private AllPeopleAppraisalRemarkAdapter userAdapter;
	private LinearLayout scoreLayout, userCommentMore, replyLayout;
	private ImageCycleView imageCycle;
	private PopupWindow pop;
	private boolean popIsShow = false;
	private boolean isLyPop = false;
	private ImageView expertHead, userHead, user_official, user_level, titleFavIcon, titleBackIcon,shareRedPacketView;
	private RelativeLayout titleBarLayout;
	private TextView titleTextView, userName, userSubmitTime, userDemand, commentNumber;
	private LinearLayout rightTitleLayout;
	private TextView money_tv;
	private TextView edit;
	private PeriscopeLayout topLayout;
	/**
	 * Last alpha pushed for the fully scrolled case; only the value 255 is compared, so full
	 * opacity is sent once instead of on every scroll event past the image.
	 */
	private int Alpha = 0;
	private List<OrderVerifyResultBean> expertCommentList;
	private int allCommentNumber = 0;
	View emptyCommentView = null;
	/**
	 * List position from the launching intent, -1 when absent; it is returned unchanged with
	 * result code 100 when isReturn is set.
	 */
	private int positions = -1;
	/**
	 * True while the title bar is drawn at alpha 127 or more; onCollection reads it to choose
	 * between the white and the coloured star icons.
	 */
	private boolean isScrollSwitch = false;
	/**
	 * Favourite state as a string, "1" or "0"; it is sent as-is to the collection request and
	 * flipped only after that request succeeds.
	 */
	private String Isfav = "0";
	/**
	 * Parallel URL lists with one entry per order picture: the _s list is shown off Wi-Fi and the
	 * _m list on Wi-Fi.
	 */
	private ArrayList<String> whereList_s, whereList_m;
	/**
	 * Latest order response; it stays null until the first successful details callback, and most
	 * click handlers return early while it is null.
	 */
	private OrderDetailsDataBean bean = null;
	/**
	 * True when the order's is_remark is "0" or missing, which shows the score layout; false shows
	 * the reply layout.
	 */
	private boolean isComment = false;
	/**
	 * Set only when the score screen returns action 1; it makes both back paths report the list
	 * position to the caller.
	 */
	private boolean isReturn = false;
	private String share_url = "";
	private String share_img = "";
	private String share_title = "";
	private String share_text = "";
	private String detail_id;
	/**
	 * Built in the same loop as the URL lists, so a carousel position indexes the matching
	 * full-size entry here.
	 */
	private ArrayList<MaskBean> artworkList;
	/**
	 * Next remark page to request. It starts at 2 because the details response already carries the
	 * first page; it is reset to 1 when that response has no remarks and is advanced after every
	 * non-empty page.
	 */
	private int page = 2;
	private boolean isShaerRed = false;
	private MaskImage maskImage;
	/**
	 * Count shown in the red-packet dialog; whenever the icon is shown it is at least "1".
	 */
	private String bonus_cnt = "";
	private ShareCouponBean share_coupon = null;
	private String act_url = "";
	private SendRedPackage sendDialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Requested before setLayout, as Android accepts window features only before content is
		// added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setLayout(R.layout.activity_antiques_details_news);
		// Must run before onResume, which fetches details with detail_id.
		getIntentData();
		initView();
		setUpView();
	}

	/**
	 * Reads the order id from the "peopleId" extra; with no extras, detail_id stays null and
	 * positions stays -1.
	 */
	private void getIntentData() {
		Intent intent = getIntent();
		if (intent != null && intent.getExtras() != null) {
			detail_id = (String) intent.getSerializableExtra("peopleId");
			positions = intent.getIntExtra("position", -1);
			Log.e("NotificationReceiver", "getSerializableExtra" + detail_id);
		}
	}

	@Override
	public void initView() {
		// Registers this activity for networkChanged callbacks.
		setObserver(this);
		sendDialog = new SendRedPackage(context);

		whereList_s = new ArrayList<String>();
		whereList_m = new ArrayList<String>();
		artworkList = new ArrayList<MaskBean>();
		expertCommentList = new ArrayList<>();
		expertListView = (ListViewForScrollView) findView(R.id.product_details_expert_comment_listview);
		userList = new ArrayList<OrderRemarkBean>();
		titleBarLayout = (RelativeLayout) findView(R.id.product_details_title_bg1);
		titleBackIcon = (ImageView) findView(R.id.product_details_title_img);
		titleTextView = (TextView) findView(R.id.product_details_title_value);
		titleFavIcon = (ImageView) findView(R.id.product_details_title_img2);
		scrollView = (PullToRefreshScrollView) findView(R.id.product_details_scrollview);
		topLayout = (PeriscopeLayout) findView(R.id.product_wholeLayout);
		userCommentMore = (LinearLayout) findView(R.id.product_details_user_comment_more);
		imageCycle = (ImageCycleView) findView(R.id.product_details_imageCycle);
		userHead = (ImageView) findView(R.id.product_details_user_head);
		userName = (TextView) findView(R.id.product_details_user_name);
		money_tv = (TextView) findView(R.id.product_details_user_money);
		user_official = (ImageView) findView(R.id.product_details_is_official);
		user_level = (ImageView) findView(R.id.product_details_user_level);
		rightTitleLayout = (LinearLayout) findView(R.id.product_details_righttitle_layout);
		userSubmitTime = (TextView) findView(R.id.product_details_user_submit_time);
		userDemand = (TextView) findView(R.id.product_details_user_memo);
		commentNumber = (TextView) findView(R.id.product_details_user_comment_number);
		expertHead = (ImageView) findView(R.id.antiques_details_comment_layout_expert_head);
		userListView = (ListViewForScrollView) findView(R.id.product_details_user_comment_listview);
		edit = (TextView) findView(R.id.product_details_edit);
		shareRedPacketView = (ImageView) findView(R.id.product_details_share_red_packets);
		replyLayout = (LinearLayout) findView(R.id.antiques_details_reply_layout);
		scoreLayout = (LinearLayout) findView(R.id.antiques_score_linearlayout);

		// Inflated with no parent so it can be added as a list header whenever no remarks exist.
		emptyCommentView = LayoutInflater.from(context).inflate(R.layout.view_order_comment_empty, null);

		userAdapter = new AllPeopleAppraisalRemarkAdapter(this);

		expertAdpater = new ExpertCommentAdapter(context);

		maskImage = new MaskImage(this);

	}

	@Override
	public void setUpView() {

		sendDialog.setOnSendRedPackageListener(sendPacketListener);
		// Pull gestures are off; paging relies on the bottom-refresh flag and scrollLoadListener
		// instead.
		scrollView.setMode(PullToRefreshBase.Mode.DISABLED);
		scrollView.setBottomRefresh(true);
		scrollView.setOnScrollLastLoadListener(scrollLoadListener);
		scrollView.setOnRefreshListener(this);
		scrollView.setOnScroll(this);


		replyLayout.setVisibility(View.GONE);
		scoreLayout.setVisibility(View.GONE);
		// Adds the loading footer that the show, hide and all-end footer calls toggle.
		addListFooterView(context, userListView);
		expertListView.setDividerHeight(0);
		this.expertAdpater.setAdapterListener(expertActionListener);
		expertListView.setAdapter(this.expertAdpater);
		// The adapter keeps this list object, so fillDetails merges into it and notifies instead
		// of replacing it.
		expertAdpater.setData(expertCommentList);
		userListView.setDividerHeight(0);

		userAdapter.setOnLikesListener(likesListener);
		this.userAdapter.setAdapterListener(remarkActionListener);
		expertListView.setFocusable(false);
		userListView.setFocusable(false);

		// Told true when the device is not on Wi-Fi; networkChanged updates it later.
		maskImage.setNetworkStatus(isWifi() ? false : true);
		maskImage.setBackgroundResource(R.color.semi_transparent);
		maskImage.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT));
		maskImage.setVisibility(View.GONE);
		// Covers the whole layout but stays hidden until a carousel image is clicked.
		topLayout.addView(maskImage);

		scrollView.setOnScroll(this);

		// Posts alpha 0 so the title bar starts transparent over the carousel.
		titleTransparent();

	}

	@Override
	public void onResume() {
		super.onResume();
		// isData is true only on the first resume, so the order is fetched once; later resumes
		// only rebind the carousel.
		if (isData) {
			getProductDetails(detail_id);
			isData = false;
		}
		// Rebinds the carousel on each resume with the list that suits the current network; on the
		// first resume both lists are still empty.
		if (imageCycle != null) {
			if (!isWifi()) {
				imageCycle.setImageResources(whereList_s, AntiquesDetailsNewsActivity.this, 0);
			} else {
				imageCycle.setImageResources(whereList_m, AntiquesDetailsNewsActivity.this, 0);
			}
		}

	}

	private boolean isData = true;

	/**
	 * Shows the loading dialog and requests the order. On error it still attaches the empty header
	 * and adapter so the remark area is not blank; a null response closes the activity.
	 */
	public void getProductDetails(String proId) {

		loading.show();
		OrderModel.orderDetails(context, proId, tag, new AllCallBackListener<OrderDetailsDataBean>() {

			@Override
			public void error(String msg) {
				super.error(msg);
				ToastUtils.showMessage(context, msg);
				loading.dismiss();
				userListView.addHeaderView(emptyCommentView);
				userListView.setAdapter(userAdapter);
				userAdapter.setData(userList);
				userAdapter.notifyDataSetChanged();
				hideLoadingFooterView();
			}

			@Override
			public void callback(OrderDetailsDataBean bean) {
				super.callback(bean);
				loading.dismiss();
				if (bean != null) {
					AntiquesDetailsNewsActivity.this.bean = bean;
					fillDetails();
				} else {

					finish();
				}
			}
		});

	}

	/**
	 * Each part of the response is null-checked on its own, so a partial response fills only the
	 * sections it carries.
	 */
	protected void fillDetails() {
		if (bean == null) {
			return;
		}
		OrderUserInfoBean userInfoBean = bean.getUserinfo();
		OrderDatailsBean orderinfo = bean.getOrderinfo();
		OrderDetailsInfoBean detailsInfo = bean.getOrderdetail();
		List<OrderVerifyResultBean> verifyList = bean.getVerifyresult();
		List<OrderRemarkBean> remarkList = bean.getRemark();

		if (userInfoBean != null) {
			if (!TextUtil.isEmpty(userInfoBean.getNickname())) {
				userName.setText(userInfoBean.getNickname());
			}
			if (!TextUtil.isEmpty(userInfoBean.getUser_thumb())) {
				loadImage(userHead, AppConstants.ImagePrefix + userInfoBean.getUser_thumb(),
						ImageOptions.circleHeadOption());
			} else {
				loadImage(userHead, "drawable://" + R.drawable.defaulthead, ImageOptions.circleHeadOption());
			}
			if (!TextUtil.isEmpty(userInfoBean.getExpert_thumb())) {
				loadImage(expertHead, AppConstants.ImagePrefix + userInfoBean.getExpert_thumb(),
						ImageOptions.circleHeadOption());
			} else {
				loadImage(expertHead, "drawable://" + R.drawable.defaulthead, ImageOptions.circleHeadOption());
			}
			if (!TextUtil.isEmpty(userInfoBean.getIs_offical())) {
				if (userInfoBean.getIs_offical().equals("1")) {
					user_official.setVisibility(View.VISIBLE);
					user_official.setBackgroundResource(R.drawable.icon_persent);
				} else {
					user_official.setVisibility(View.GONE);
				}
			} else {
				user_official.setVisibility(View.GONE);
			}
			if (!TextUtil.isEmpty(userInfoBean.getUser_level())) {
				user_level.setVisibility(View.VISIBLE);
				// The drawable is looked up by name, so level "3" resolves to "icon_v3".
				user_level.setBackgroundResource(
						ResourceUtil.getDrawableName(context, "icon_v" + userInfoBean.getUser_level()));
			} else {
				user_level.setVisibility(View.GONE);
			}
		}

		if (orderinfo != null) {
			if (!TextUtil.isEmpty(orderinfo.getOrder_time())) {
				// order_time is in seconds; appending "000" turns it into milliseconds, so
				// "1500000000" becomes 1500000000000.
				userSubmitTime.setText(TimeUtil.getTimeDifferences2(NumberUtil.parseLong(orderinfo.getOrder_time()
						+ "000")));
			}
			String totalMoney;
			String realPay;
			String useMoney;
			// Each of the three amounts falls back to a fixed zero string when its field is empty.
			if (!TextUtil.isEmpty(orderinfo.getMoney())) {
				totalMoney = "\u00a5" + NumberUtil.onFormatDouble(orderinfo.getMoney(), 100);
			} else {
				totalMoney = "\u00a50.00";
			}
			if (!TextUtil.isEmpty(orderinfo.getPay_money())) {
				realPay = "\u00a5" + NumberUtil.onFormatDouble(orderinfo.getPay_money(), 100);
			} else {
				realPay = "\u00a50.00";
			}
			if (!TextUtil.isEmpty(orderinfo.getCoupon_money())) {
				useMoney = "\u00a5" + NumberUtil.onFormatDouble(orderinfo.getCoupon_money(), 100);
			} else {
				useMoney = "\u00a50.00";
			}

			// Joins the coupon, paid and total amounts, in that order, into one line.
			money_tv.setText("\u4f7f\u7528\u7ea2\u5305:" + useMoney + " \u5b9e\u4ed8\u91d1\u989d:" + realPay
					+ " \u603b\u91d1\u989d:" + totalMoney);
		}

		if (detailsInfo != null) {
			if (!TextUtil.isEmpty(detailsInfo.getMemo())) {
				userDemand.setText(TextUtil.ToDBC(detailsInfo.getMemo()));
			} else {
				userDemand.setText("\u6682\u65e0\u8bf4\u660e");
			}

			// The three lists are cleared together only when they already hold data, which keeps
			// them the same length when details are filled again.
			if (!CollectionUtil.isEmpty(whereList_m)) {
				whereList_s.clear();
				whereList_m.clear();
				artworkList.clear();
			}

			if (!CollectionUtil.isEmpty(detailsInfo.getPic())) {
				for (int i = 0, length = detailsInfo.getPic().size(); i < length; i++) {
					ImageThumbBean bean = detailsInfo.getPic().get(i);
					String thumb_s = AppConstants.ImagePrefix + bean.getS();
					String thumb_m = AppConstants.ImagePrefix + bean.getM();

					// prefer the medium image in the small list once it is cached on disk
					if (isImageDiskCache(thumb_m)) {
						whereList_s.add(thumb_m);
					} else {
						whereList_s.add(thumb_s);
					}

					whereList_m.add(thumb_m);
					String thumb_l = AppConstants.ImagePrefix + bean.getL();

					// Carries all three URLs and the file sizes of the three picture sizes, for
					// the full-screen mask viewer.
					MaskBean mBean = new MaskBean(thumb_s, thumb_m, thumb_l, bean.getPic_s().getFilesize(), bean
							.getPic_m().getFilesize(), bean.getPic_l().getFilesize());
					artworkList.add(mBean);
				}
			}

		}
		// The same Wi-Fi choice as in onResume, now with the filled lists.
		if (!isWifi()) {
			imageCycle.setImageResources(whereList_s, this, 0);
		} else {
			imageCycle.setImageResources(whereList_m, this, 0);
		}

		if (!CollectionUtil.isEmpty(verifyList)) {

		}
		if (!CollectionUtil.isEmpty(verifyList)) {
			// Merged into the list the expert adapter already holds, then the adapter is notified.
			CollectionUtil.addAllIgnoreContains(expertCommentList, verifyList);
			expertAdpater.notifyDataSetChanged();
		}

		// Cleared first, so a second fillDetails replaces the remarks rather than appending to
		// them.
		if (!CollectionUtil.isEmpty(userList)) {
			userList.clear();
		}

		if (!CollectionUtil.isEmpty(remarkList)) {
			CollectionUtil.addAllIgnoreContains(userList, remarkList);
			if (this.userList.size() >= 5) {
			}

			userListView.setAdapter(userAdapter);
			userAdapter.setData(userList);
			userAdapter.notifyDataSetChanged();
			// Clearing the end flag lets the bottom listener request page 2 and later pages.
			scrollView.setIsAllDataEnd(false);
		} else {
			// With no remarks, page goes back to 1 so getRequest asks for the first page and
			// clears the list; the empty header is shown and paging is marked ended.
			page = 1;
			userListView.addHeaderView(emptyCommentView);
			userListView.setAdapter(userAdapter);
			userAdapter.setData(userList);
			userAdapter.notifyDataSetChanged();
			scrollView.setIsAllDataEnd(true);

		}

		hideLoadingFooterView();

		// The count is shown only when it is not "0"; allCommentNumber seeds the increments done
		// by setCommentNumber.
		if (!TextUtil.isEmpty(this.bean.getRemark_cnt())) {
			if (!this.bean.getRemark_cnt().equals("0")) {
				commentNumber.setText("( " + this.bean.getRemark_cnt() + " )");
				allCommentNumber = NumberUtil.parseInt(this.bean.getRemark_cnt());
			}
		}
		// Share title and image are taken only when a share URL exists; the image comes from the
		// product thumbnail.
		if (!TextUtil.isEmpty(this.bean.getShare_url())) {
			share_url = this.bean.getShare_url();
			share_title = this.bean.getShare_title();
			Log.e("url", share_url);

			if (this.bean.getOrderinfo() != null) {
				if (!TextUtil.isEmpty(this.bean.getOrderinfo().getProd_thumb()))
					share_img = AppConstants.ImagePrefix + this.bean.getOrderinfo().getProd_thumb();
			}

		}

		rightTitleLayout.setVisibility(View.GONE);

		// is_remark "0" or missing selects the score layout; any other value selects the reply
		// layout.
		if (!TextUtil.isEmpty(bean.getIs_remark())) {
			if (bean.getIs_remark().equals("0")) {
				isComment = true;
			} else {
				isComment = false;
			}
		} else {
			isComment = true;
		}
		isShowLayout(isComment);

		// share_text is filled only while empty: first from the memo, then from a fixed text, so
		// the first value found stays.
		if (TextUtil.isEmpty(share_text) && detailsInfo != null) {
			if (!TextUtil.isEmpty(detailsInfo.getMemo())) {
				share_text = detailsInfo.getMemo();
			}
		}
		if (TextUtil.isEmpty(share_text)) {
			share_text = "\u6781\u901f\u9274\u5b9d\u85cf\u53cb\u5b9d\u8d1d\u5206\u4eab";
		}

		// is_bonus "1" shows the swinging red-packet icon. bonus_cnt becomes the server count when
		// it is positive and "1" otherwise, so "0" gives "1" and "3" stays "3"; the dialog also
		// needs share_coupon to be set.
		if (!TextUtil.isEmpty(bean.getIs_bonus())) {
			if (bean.getIs_bonus().equals("1")) {
				isShaerRed = true;
				shareRedPacketView.setVisibility(View.VISIBLE);
				shareRedPacketView.setAnimation(onStartSwing());
				if(bean.getShare_coupon()!=null){
					share_coupon = bean.getShare_coupon();
				}
				if (!TextUtil.isEmpty(bean.getBonus_cnt())) {
					if (NumberUtil.parseInt(bean.getBonus_cnt()) > 0) {
						bonus_cnt = bean.getBonus_cnt();
					} else {
						bonus_cnt = "1";
					}
				} else {
					bonus_cnt = "1";
				}
			} else {
				shareRedPacketView.setVisibility(View.GONE);
			}
		} else {
			shareRedPacketView.setVisibility(View.GONE);
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {

	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {

	}

	@Override
	public void onPause() {
		super.onPause();
		// The carousel and the expert adapter receive the same two calls again in onDestroy.
		if (imageCycle != null) {
			imageCycle.pushImageCycle();
		}
		if (this.expertAdpater != null) {
			expertAdpater.stopAllPlay();
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (imageCycle != null) {
			imageCycle.pushImageCycle();
		}
		if (this.expertAdpater != null) {
			expertAdpater.stopAllPlay();
		}
		// The lists are released only after the carousel has been given its stop call.
		whereList_s = null;
		whereList_m = null;
		artworkList = null;
		System.gc();

	}

	/**
	 * Acts only when the network is up, telling the mask whether the device is off Wi-Fi.
	 */
	@Override
	public void networkChanged(boolean netState, String extra, String Executed) {
		if (netState && maskImage != null) {
			maskImage.setNetworkStatus(!isWifi());
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}

	/**
	 * Fades the title bar in while the image cycle scrolls out of view.
	 */
	@Override
	public void onScroll(int scrollY) {

		// The carousel's bottom edge is the scroll distance at which the title bar becomes fully
		// opaque.
		int imgHeight = imageCycle.getBottom();

		if (scrollY >= imgHeight) {
			if (Alpha != 255) {

				Message msg = new Message();
				msg.what = 0;
				msg.arg1 = 255;
				msg.arg2 = 0;
				titleHandler.sendMessage(msg);
				Alpha = 255;

			}
		} else if (scrollY == 0) {

			Alpha = 0;
			Message msg = new Message();
			msg.what = 0;
			msg.arg1 = 0;
			msg.arg2 = 255;
			titleHandler.sendMessage(msg);

		} else {
			Alpha = 0;

			// Alpha is proportional to scroll: with imgHeight 600 and scrollY 300, alph is 127 and
			// arg2 is 128, which setTitleAlpha treats as the opaque, white-icon state.
			int alph = (int) (((float) scrollY / imgHeight) * 255);

			Message msg = new Message();
			msg.what = 0;
			msg.arg1 = alph;
			msg.arg2 = 255 - alph;
			// Tiny scrolls snap to fully transparent: scrollY 4 over 600 gives alph 1, which
			// becomes 0.
			if (alph <= 2) {
				msg.arg1 = 0;
				msg.arg2 = 255;
			}

			titleHandler.sendMessage(msg);
		}

	}

	/**
	 * Created on the main thread, so every alpha change runs through the UI message queue; only
	 * what 0 is handled.
	 */
	Handler titleHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 0:
					setTitleAlpha(msg.arg1, msg.arg2);
					break;
			}
		}
	};

	/**
	 * onSend closes the red-packet dialog before opening the share panel, and onCancel only closes
	 * it.
	 */
	SendRedPackage.onSendRedPackageListener sendPacketListener = new SendRedPackage.onSendRedPackageListener() {
		@Override
		public void onSend() {
			if(sendDialog!=null&&sendDialog.isShowing()){
				sendDialog.dismiss();
			}
			onShareRedPackage();
		}

		@Override
		public void onCancel() {
			if(sendDialog!=null&&sendDialog.isShowing()){
				sendDialog.dismiss();
			}
		}
	};

	private void setTitleAlpha(int alpha, int beforeAlpha) {

		Drawable bgDrawable = titleBarLayout.getBackground();
		// mutate keeps the alpha change from reaching other views that share this background
		// drawable.
		bgDrawable.mutate().setAlpha(alpha);
		// At 127 and above the bar uses white icons and text; below that it uses the coloured set.
		// The star icon in each set depends on Isfav.
		if (alpha >= 127) {
			titleBackIcon.setImageResource(R.drawable.return_arrow_write);
			titleTextView.setTextColor(0xffffffff);
			isScrollSwitch = true;

			if (Isfav.equals("1")) {
				titleFavIcon.setBackgroundResource(R.drawable.icon_star_write);
			} else {
				titleFavIcon.setBackgroundResource(R.drawable.icon_star_solid_write);
			}
		} else {
			isScrollSwitch = false;
			titleBackIcon.setImageResource(R.drawable.return_arrow_yellow);
			titleTextView.setTextColor(0xffe4ae27);

			if (Isfav.equals("1")) {
				titleFavIcon.setBackgroundResource(R.drawable.icon_star_hollow);
			} else {
				titleFavIcon.setBackgroundResource(R.drawable.icon_star_solid);
			}
		}

	}

	/**
	 * Only arg1 is set; arg2 stays 0, and setTitleAlpha reads just the first value to pick
	 * colours.
	 */
	private void titleTransparent() {

		Message msg = new Message();
		msg.what = 0;
		msg.arg1 = 0;
		titleHandler.sendMessage(msg);

	}

	/**
	 * Opens the red-packet dialog only with network, the bonus flag, a coupon, and the dialog not
	 * already showing.
	 */
	public void onSharePedPackets(View view){
		if(isNetworkState2(context)){
			if(isShaerRed&&share_coupon!=null&&sendDialog!=null&&!sendDialog.isShowing()){
				CharSequence text = bonus_cnt + "\u4e2a\u5206\u4eab\u7ea2\u5305";
				Spannable implicitSpannable = new SpannableString(text);

				// highlight the red packet count
				int frontEnd = implicitSpannable.toString().indexOf(bonus_cnt);
				int backEnd = frontEnd + bonus_cnt.length();
				implicitSpannable.setSpan(new ForegroundColorSpan(0xfff3dd23), frontEnd, backEnd, 0);

				sendDialog.show();
				sendDialog.setText(implicitSpannable);
			}
		}else{
			ToastUtils.showMessage(context, "\u6682\u65e0\u53ef\u7528\u7f51\u7edc");
		}
	}

	/**
	 * Shares the coupon's image, URL, title and memo; the panel is posted to a new Handler so it
	 * opens after the current message has finished.
	 */
	private void onShareRedPackage(){
		if(share_coupon!=null){
			new Handler().post(new Runnable() {
				@Override
				public void run() {
					UMImage image = new UMImage(context, share_coupon.getImg());
					UMWeb web = new UMWeb(share_coupon.getUrl());
					web.setTitle(share_coupon.getTitle());
					web.setDescription(share_coupon.getMemo());
					web.setThumb(image);

					new ShareAction(AntiquesDetailsNewsActivity.this)
							.setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ,
									SHARE_MEDIA.QZONE)
							.setListenerList(umShareListener, umShareListener).withText(share_coupon.getMemo())
							.withMedia(web).open();
				}
			});
		}
	}

	/**
	 * Uses the share fields filled by fillDetails, so it does nothing before the first successful
	 * response.
	 */
	public void onShare(View view) {
		if (bean != null) {
			if(!isNetworkState2(context)){
				ToastUtils.showMessage(context, "\u6682\u65e0\u53ef\u7528\u7f51\u7edc");
			}else{
				new Handler().post(new Runnable() {
					@Override
					public void run() {
						if (TextUtil.isEmpty(UserUtils.getNickName(context))) {
						}
						UMImage image = new UMImage(context, share_img);
						UMWeb web = new UMWeb(share_url);
						web.setTitle(share_title);
						web.setDescription(share_text);
						web.setThumb(image);

						new ShareAction(AntiquesDetailsNewsActivity.this)
								.setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ,
										SHARE_MEDIA.QZONE)
								.setListenerList(umShareListener, umShareListener).withText(share_text)
								.withMedia(web).open();
					}
				});
			}
		}
	}

	/**
	 * Every result toasts the platform name with a fixed success, failure or cancel suffix;
	 * onStart does nothing.
	 */
	private UMShareListener umShareListener = new UMShareListener() {
		@Override
		public void onStart(SHARE_MEDIA platform) {
		}

		@Override
		public void onResult(SHARE_MEDIA platform) {
			ToastUtils.showMessage(context, getShareName(platform) + " \u5206\u4eab\u6210\u529f\u5566");
		}

		@Override
		public void onError(SHARE_MEDIA platform, Throwable t) {
			ToastUtils.showMessage(context, getShareName(platform) + " \u5206\u4eab\u5931\u8d25\u5566");
		}

		@Override
		public void onCancel(SHARE_MEDIA platform) {
			ToastUtils.showMessage(context, getShareName(platform) + " \u5206\u4eab\u53d6\u6d88\u4e86");
		}
	};

	/**
	 * Maps the four platforms offered in the share panels to display names and returns an empty
	 * string for any other.
	 */
	public String getShareName(SHARE_MEDIA platform) {
		String typeName = "";

		if (platform.equals(SHARE_MEDIA.WEIXIN)) {
			typeName = "\u5fae\u4fe1";
		} else if (platform.equals(SHARE_MEDIA.WEIXIN_CIRCLE)) {
			typeName = "\u5fae\u4fe1-\u670b\u53cb\u5708";
		} else if (platform.equals(SHARE_MEDIA.QQ)) {
			typeName = "QQ";
		} else if (platform.equals(SHARE_MEDIA.QZONE)) {
			typeName = "QQ\u7a7a\u95f4";
		}

		return typeName;
	}

	/**
	 * Carousel callback; every slide loads with the medium-image options whichever list is bound.
	 */
	@Override
	public void displayImage(String imageURL, ImageView imageView) {
		loadImage(imageView, imageURL, ImageOptions.setImage_M_Option());
	}

	/**
	 * The carousel position indexes artworkList; the mask opens only when it is not already
	 * visible.
	 */
	@Override
	public void onImageClick(int position, View imageView) {
		if(!isNetworkState2(context)){
			ToastUtils.showMessage(context, "\u6682\u65e0\u53ef\u7528\u7f51\u7edc");
			return;
		}
		if (!maskImage.getMaskVisibility()) {

			maskImage.showImage(artworkList, position);
		}
	}

	/**
	 * Needs network, login, a loaded order and a product id. The current Isfav value is sent with
	 * the request, and on success it is flipped and the star redrawn in the set isScrollSwitch
	 * selects, matching setTitleAlpha.
	 */
	public void onCollection(View view) {
		if(!isNetworkState2(context)){
			ToastUtils.showMessage(context, "\u6682\u65e0\u53ef\u7528\u7f51\u7edc");
			return;
		}
		if (!(isLogin(context) && null != bean && bean.getOrderinfo() != null && !TextUtil.isEmpty(bean.getOrderinfo()
				.getProd_id()))) {
			return;
		}
		loading.show();
		ProductModel.onCollection(context, bean.getOrderinfo().getProd_id(), Isfav, "1", tag,
				new AllCallBackListener() {

					@Override
					public void error(String msg) {
						super.error(msg);
						ToastUtils.showMessage(context, msg);
						loading.dismiss();
					}

					@Override
					public void success() {
						super.success();
						loading.dismiss();
						if (Isfav.equals("0")) {
							Isfav = "1";
							if (isScrollSwitch) {
								titleFavIcon.setBackgroundResource(R.drawable.icon_star_write);
							} else {
								titleFavIcon.setBackgroundResource(R.drawable.icon_star_hollow);
							}

							DialogUtils.dialogMessage(context, "\u53d6\u6d88\u6536\u85cf\u6210\u529f",
									"3s\u540e\u81ea\u52a8\u5173\u95ed");
						} else {
							Isfav = "0";
							if (isScrollSwitch) {
								titleFavIcon.setBackgroundResource(R.drawable.icon_star_solid_write);
							} else {
								titleFavIcon.setBackgroundResource(R.drawable.icon_star_solid);
							}
							DialogUtils.dialogMessage(context, "\u6536\u85cf\u6210\u529f",
									"3s\u540e\u81ea\u52a8\u5173\u95ed");

						}
					}
				});
	}

	/**
	 * Opens the order owner's profile with the "userid" extra when a user id is present.
	 */
	public void onUserHeadClick(View view) {
		if(!isNetworkState2(context)){
			ToastUtils.showMessage(context, "\u6682\u65e0\u53ef\u7528\u7f51\u7edc");
			return;
		}
		if (bean != null) {
			if (bean.getUserinfo() != null && !TextUtil.isEmpty(bean.getUserinfo().getUser_id())) {
				Intent intent = new Intent(context, MyTreasuryNewActivity.class);
				intent.putExtra("userid", bean.getUserinfo().getUser_id());
				startActivity(intent);
			}
		}
	}

	/**
	 * Needs network and login; popIsShow is set here and reset at the end of showPopwindow.
	 */
	public void goComment(View view) {
		if(!isNetworkState2(context)){
		ToastUtils.showMessage(context, "\u5f53\u524d\u7f51\u7edc\u4e0d\u53ef\u7528");
		return;
		}
		if (isLogin(context)) {
			popIsShow = true;
			showPopwindow();
		}

	}
	
	/**
	 * Expects bean, with its userinfo and orderinfo, to be loaded already; it passes position 0.
	 */
	public void onScore(View view) {
		getExpetrInfo(bean.getUserinfo().getExpert_id(), bean.getOrderinfo().getOrder_id(), 0);
	}

	/**
	 * Fetches the expert's data, then opens the score screen for request 101 with the order id,
	 * type 1, the position, and the fetched bean under "usercomment"; onActivityResult handles
	 * what comes back.
	 */
	private void getExpetrInfo(final String expertId, final String order_id, final int position) {
		loading.show();
		OrderModel.getExpterInfo(context, expertId, tag, new AllCallBackListener<RemarkBean>() {
			@Override
			public void error(String msg) {
				super.error(msg);
				ToastUtils.showMessage(context, msg);
				loading.dismiss();
			}

			@Override
			public void callback(RemarkBean bean) {
				super.callback(bean);
				loading.dismiss();
				if (bean != null) {
					Intent intent = new Intent(context, UserCommentActivity.class);
					intent.putExtra("id", order_id);
					intent.putExtra("type", 1);
					intent.putExtra("position", position);
					Bundle b = new Bundle();
					b.putSerializable("usercomment", bean);
					intent.putExtras(b);
					startActivityForResult(intent, 101);
				}

			}
		});
	}

	private void onComment(String detail) {
		if(!isNetworkState2(context)){
			ToastUtils.showMessage(context, "\u6682\u65e0\u53ef\u7528\u7f51\u7edc");
			return;
		}
		// Newlines become the literal token "chr(13)", so "a\nb" is sent as "achr(13)b"; after
		// trimming, empty input sends nothing.
		String content = detail.toString().trim().replaceAll("\n", "chr(13)");
		if (content.length() == 0) {
			return;
		}
		if (null != bean && bean.getOrderinfo() != null) {
			loading.show();
			OrderDatailsBean orderDatailsBean = bean.getOrderinfo();
			Map<String, String> stringParams = new HashMap<String, String>();
			// The remark targets the product id and goes to the order's user id, with remark_type
			// "2".
			stringParams.put("remark_type", "2");
			stringParams.put("id", orderDatailsBean.getProd_id());
			stringParams.put("touser", orderDatailsBean.getUser_id());
			stringParams.put("memo", content);
			NetWorkUtils.requestNet(context, AppConstants.register, "addremark", stringParams, null,
					OrderRemarkBean.class, getClass().getSimpleName(), new CallBack<OrderRemarkBean>() {

						@Override
						public void onSuccess(OrderRemarkBean t) {
							loading.dismiss();
							ToastUtils.ImageToast(context, "\u8bc4\u8bba\u6210\u529f  +1\u79ef\u5206", 1000);
							// The first remark on an empty list removes the empty header and
							// reopens paging.
							if (CollectionUtil.isEmpty(userList)) {
								if (userListView.getHeaderViewsCount() > 0) {
									userListView.removeHeaderView(emptyCommentView);
									scrollView.setIsAllDataEnd(false);
									hideLoadingFooterView();
								}
							}

							if (scrollView.isAllDateEnd()) {
								scrollView.setIsAllDataEnd(false);
								hideLoadingFooterView();
							}

							// Inserted at index 0 so the newest remark shows first; the adapter
							// holds this same list.
							userList.add(0, t);
							userAdapter.notifyDataSetChanged();
							setCommentNumber();
							// The draft is cleared on success and on error, so the next popup
							// starts empty.
							stringInEdittext="";
						}

						@Override
						public void onError(String msg) {
							loading.dismiss();
							ToastUtils.showMessage(context, msg);
							stringInEdittext="";
						}

					});
		}
	}

	/**
	 * Shows either the score layout or the reply layout.
	 */
	public void isShowLayout(boolean isTrue) {

		if (isTrue) {
			if (replyLayout.getVisibility() == View.VISIBLE) {
				replyLayout.setVisibility(View.GONE);
			}
			if (scoreLayout.getVisibility() == View.GONE) {
				scoreLayout.setVisibility(View.VISIBLE);
			}
		} else {
			if (replyLayout.getVisibility() == View.GONE) {
				replyLayout.setVisibility(View.VISIBLE);
			}
			if (scoreLayout.getVisibility() == View.VISIBLE) {
				scoreLayout.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Requests the current page for the product. Page 1 clears the list first; a non-empty page
	 * removes the empty header if needed, merges the items and advances page. An empty or null
	 * page marks paging ended only when the list already has items; errors keep it open so another
	 * load can retry.
	 */
	private void getRequest(String prod_id) {
		OrderModel.onEvaluateList(context, page + "", prod_id, tag, new AllCallBackListener<OrderAllRemarkBean>() {
			@Override
			public void error(String msg) {
				super.error(msg);
				scrollView.setIsAllDataEnd(false);
				loading.dismiss();
				userAdapter.notifyDataSetChanged();
				scrollView.onRefreshComplete();
			}

			@Override
			public void callback(OrderAllRemarkBean bean) {
				super.callback(bean);
				if (bean != null) {
					if (page == 1) {
						userList.clear();
					}
					List<OrderRemarkBean> mList = bean.getRemark();
					if (!CollectionUtil.isEmpty(mList)) {
						if (CollectionUtil.isEmpty(userList)) {
							if (userListView.getHeaderViewsCount() > 0) {
								userListView.removeHeaderView(emptyCommentView);
							}
						}
						CollectionUtil.addAllIgnoreContains(userList, mList);
						page++;
						scrollView.setIsAllDataEnd(false);
					} else {
						if (CollectionUtil.isEmpty(userList)) {
							scrollView.setIsAllDataEnd(false);
						} else {
							scrollView.setIsAllDataEnd(true);
						}
					}
				} else {
					if (CollectionUtil.isEmpty(userList)) {
						scrollView.setIsAllDataEnd(false);
					} else {
						scrollView.setIsAllDataEnd(true);
					}

				}
				userAdapter.notifyDataSetChanged();
				scrollView.onRefreshComplete();
				loading.dismiss();
			}
		});
	}

	/**
	 * A new popup and view tree are built on each call; only the draft in stringInEdittext carries
	 * over between popups.
	 */
	public void showPopwindow() {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View contentView = inflater.inflate(R.layout.popwindow_suggest_window_test, null);
		Button btn_content = (Button) contentView.findViewById(R.id.btn_content);
		final EditText content = (EditText) contentView.findViewById(R.id.et_content);

		content.setHint("\u8bf7\u8f93\u5165\u8bc4\u8bba\u5185\u5bb9...");
		// restore the unsent draft text
		if (!TextUtil.isEmpty(stringInEdittext)) {
			content.setText(stringInEdittext);
			content.setSelection(content.getText().length());
		}
		content.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Stores the text on every change so a dismissed popup keeps its draft.
				stringInEdittext=s;
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});

		LinearLayout ll_p_layout = (LinearLayout) contentView.findViewById(R.id.ll_p_layout);
		ResizeRelativeLayout ll_top = (ResizeRelativeLayout) findViewFrom(contentView, R.id.ll_top);
		// dismiss the popup once the keyboard has been shown and hidden again
		ll_top.setIOnResizeListener(new IOnResizeListener() {

			@Override
			public void onResizeSmaller(int w, int h, int oldw, int oldh) {
				// A smaller layout means the keyboard has opened; this arms the dismissal in
				// onResizeLarger.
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

		btn_content.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Hides the keyboard first, then rechecks login; empty text shows a toast instead
				// of posting.
				AntiquesDetailsNewsActivity.hideKeyboard(AntiquesDetailsNewsActivity.this);

				if (isLogin(context)) {
					if (TextUtils.isEmpty(content.getText().toString())) {
						ToastUtils.showMessage(context, "\u8bf7\u8f93\u5165\u5185\u5bb9!");
					} else {
						onComment(content.getText().toString());
					}
				}
			}
		});

		ll_p_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Tapping this layout closes the keyboard, and the resulting resize then dismisses
				// the popup.
				closeKeybord(content);
				AntiquesDetailsNewsActivity.hideKeyboard(AntiquesDetailsNewsActivity.this);

			}
		});

		contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {

				// Heights above 1080 dismiss the popup only when a previous popup set isOncePop, and
				// the first popup never sets it this way.
				int rootViewHeight = contentView.getRootView().getHeight();

				Log.e("popwindow", "\u9ad8\u5ea6\u662f" + rootViewHeight);
				if (rootViewHeight > 1080) {
					if (isOncePop) {
						pop.dismiss();
						isOncePop = false;
					}
				} else {
					isOncePop = true;
				}
				// Removed after the first layout pass, so the height check runs once per popup.
				contentView.getViewTreeObserver().removeGlobalOnLayoutListener(this);

			}
		});

		pop = new PopupWindow(contentView, RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		// A background drawable is set because older Android versions dismiss a popup on outside
		// touches only when it has one.
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setFocusable(true);
		pop.setOutsideTouchable(true);
		// Resize mode makes the popup shrink above the keyboard, which drives the resize listener.
		pop.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

		pop.showAtLocation(contentView, Gravity.BOTTOM, 0, 0);

		pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				Log.e("IOP", "--onDismiss-- ");
				// Each dismissal, whatever its cause, also closes the keyboard.
				closeKeybord(content);
			}
		});
		showKeyboard(AntiquesDetailsNewsActivity.this);
		popIsShow = false;

	}

	/**
	 * Kept across popups, since each popup's layout check reads the value left by the one before.
	 */
	private boolean isOncePop = false;
	/**
	 * Unsent comment text, restored into each new popup.
	 */
	private CharSequence stringInEdittext="";

	PopupWindow.OnDismissListener popDismissListener = new PopupWindow.OnDismissListener() {

		@Override
		public void onDismiss() {
		}
	};

	/**
	 * The context must be an Activity; it hides the keyboard only when the input manager is active
	 * and a view has focus.
	 */
	public static void hideKeyboard(Context context) {
		Activity at = (Activity) context;
		if (at != null) {
			InputMethodManager imm = (InputMethodManager) at.getSystemService(Context.INPUT_METHOD_SERVICE);
			if (imm.isActive() && at.getCurrentFocus() != null) {
				imm.hideSoftInputFromWindow(at.getCurrentFocus().getWindowToken(), 0);
			}
		}

	}

	/**
	 * Uses the edit text's own window token, so it works even when focus has moved elsewhere.
	 */
	public void closeKeybord(EditText mEditText) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);

		imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
	}

	/**
	 * Acts only when a focused view with a window token exists, then toggles the soft input.
	 */
	public static void showKeyboard(Context context) {
		Activity at = (Activity) context;
		if (at != null) {
			InputMethodManager imm = (InputMethodManager) at.getSystemService(Context.INPUT_METHOD_SERVICE);
			if (imm != null && at.getCurrentFocus() != null
					&& at.getCurrentFocus().getWindowToken() != null) {
				imm.showSoftInputFromInputMethod(at.getCurrentFocus().getWindowToken(), 0);
				imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}

	}

	/**
	 * Forces the keyboard open for the given edit text.
	 */
	public void openKeybord(EditText mEditText) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(mEditText, InputMethodManager.SHOW_FORCED);
		imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request 101 with extras and action 1 switches to the reply layout and arms
		// isReturn.
		if(data!=null&&data.getExtras()!=null){
			if (requestCode == 101) {
				if (data.getIntExtra("action", 0) == 1) {
					isComment = false;
					isReturn = true;
					isShowLayout(isComment);
				}
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			// Back first closes an open image mask and consumes the key; otherwise it returns the
			// position with code 100 when isReturn is set.
			if (maskImage.getMaskVisibility()) {
				maskImage.onHideAnim();
				return true;
			}
			if (isReturn) {
				Intent data = new Intent();
				data.putExtra("position", positions);
				Log.e("QWE", "--ppkeyDown--" + positions);
				setResult(100, data);
			}
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Title-bar back button; it sends the same result as the back key.
	 */
	@Override
	public void back(View view) {
		if (isReturn) {
			Intent data = new Intent();
			data.putExtra("position", positions);
			Log.e("QWE", "--ppback--" + positions);
			setResult(100, data);
		}
		finish();
	}

	OnScrollLastLoadListener scrollLoadListener = new OnScrollLastLoadListener() {

		@Override
		public void onReset(LoadingBottomLayout bottomLayout, boolean allDataEnd) {
			// Shows the all-loaded footer when paging has ended and hides the footer otherwise.
			if (scrollView.isAllDateEnd()) {
				onLoadingFooterViewAllEnd();
			} else {
				hideLoadingFooterView();
			}
		}

		@Override
		public void onLoad() {
			// Shows the footer, then requests the next page by product id when the order is
			// loaded.
			showLoadingFooterView();

			if (bean != null && bean.getOrderinfo() != null && !TextUtil.isEmpty(bean.getOrderinfo().getProd_id())) {
				getRequest(bean.getOrderinfo().getProd_id());
			}
		}

	};

	OnAdapterActionListener<OrderVerifyResultBean> expertActionListener = new OnAdapterActionListener<OrderVerifyResultBean>() {

		// Opens the expert's detail screen with the "userId" extra.
		@Override
		public void itemExpertHeadOnCilck(int position, OrderVerifyResultBean expert) {
			if(!isNetworkState2(context)){
				ToastUtils.showMessage(context, "\u6682\u65e0\u53ef\u7528\u7f51\u7edc");
				return;
			}
			if (expert != null) {
				Intent intent = new Intent(context, ExpertDetailsActivity.class);
				intent.putExtra("userId", expert.getExpert_id());
				startActivity(intent);
			}
		}
	};

	OnAdapterActionListener<OrderRemarkBean> remarkActionListener = new OnAdapterActionListener<OrderRemarkBean>() {

		@Override
		public void itemHeadOnCilck(int position, OrderRemarkBean bean) {
			if(!isNetworkState2(context)){
				ToastUtils.showMessage(context, "\u6682\u65e0\u53ef\u7528\u7f51\u7edc");
				return;
			}
			if (bean != null) {
				Intent intent = new Intent(context, MyTreasuryNewActivity.class);
				intent.putExtra("userid", bean.getFrom_user_id());
				startActivity(intent);
			}
		}

		@Override
		public void onComment() {
			// The adapter reports a new reply here, and the counter is incremented to match.
			setCommentNumber();
		}
	};

	AllPeopleAppraisalRemarkAdapter.OnLikesListener likesListener = new AllPeopleAppraisalRemarkAdapter.OnLikesListener() {

		@Override
		public void onLocation(int x, int y, View view) {
			// Turns the tapped view's position into distances from the bottom and right display
			// edges: on 1080x1920 with x 900, y 1500 and a 60x60 view, bottom is 360 and right is
			// 120.
			WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
			int bottomDistance = wm.getDefaultDisplay().getHeight() - y - view.getHeight();
			int rightDistance = wm.getDefaultDisplay().getWidth() - x - view.getWidth();
			Log.e("ttt  " + rightDistance + "    sss  " + wm.getDefaultDisplay().getWidth());
			topLayout.addHeart(bottomDistance, rightDistance);
		}
	};

	/**
	 * Counts up from the remark_cnt seed, or from 0 when that count was empty or "0".
	 */
	public void setCommentNumber() {
		allCommentNumber++;
		commentNumber.setText("( " + allCommentNumber + " )");
	}

	/**
	 * First swing of the red packet icon; afterwards it keeps swinging.
	 */
	public Animation onStartSwing() {
		// Swings the icon 15 degrees around the middle of its bottom edge; CycleInterpolator(1)
		// makes it go out and back within 300 ms, starting after an 800 ms delay.
		Animation animation = new RotateAnimation(0f, 15f, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 1f);
		animation.setInterpolator(new CycleInterpolator(1));
		animation.setDuration(300);
		animation.setFillAfter(false);
		animation.setFillBefore(true);
		animation.setStartTime(Animation.START_ON_FIRST_FRAME);
		animation.setStartOffset(800);
		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// When the first swing ends, the repeating swing replaces it.
				shareRedPacketView.setAnimation(onStartContinuedSwing());
			}
		});
		return animation;

	}

	/**
	 * The same swing, repeated without end and started after a 3000 ms offset.
	 */
	public Animation onStartContinuedSwing() {
		Animation animation = new RotateAnimation(0f, 15f, RotateAnimation.RELATIVE_TO_SELF, 0.5f,RotateAnimation.RELATIVE_TO_SELF, 1f);
		animation.setInterpolator(new CycleInterpolator(1));
		animation.setDuration(300);
		animation.setStartTime(Animation.START_ON_FIRST_FRAME);
		animation.setStartOffset(3000);
		animation.setRepeatCount(RotateAnimation.INFINITE);
		return animation;

	}
}
