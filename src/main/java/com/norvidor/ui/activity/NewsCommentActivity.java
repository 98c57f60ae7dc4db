/*
 * Shows one post loaded by the id from the launching intent, and handles likes, comments, replies,
 * deletion, favorites, reports, chat, expert results and order actions on it. onCreate wires the
 * views, and the first onResume fetches the post through ProductModel.getDiscoverMoments. initData
 * then renders the first feed item into the header, media area, expert list, like grid and comment
 * list. The loaded bean lives in the shared field data, which later actions read and network
 * callbacks change before refreshing the matching view. Successful likes, unlikes, comments,
 * deletions and expert result updates send a broadcast with a jb_details_* action and a pro_id
 * extra. A single bottom input bar serves both comments and replies: showIuput rebinds the send
 * button to the current target, and send posts the text through onSubmitComment.
 */
package com.norvidor.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.example.recyclerviewtest.recycler.DensityUtil;
import com.norvidor.R;
import com.norvidor.adapter.DiscoverMomentsProductLikeAdapter;
import com.norvidor.base.BaseActivity;
import com.norvidor.bean.chat.ChatMessageCacheContentProdbean;
import com.norvidor.bean.orders.OrderDetailsInfoBean;
import com.norvidor.bean.orders.OrderPrivacyBean;
import com.norvidor.bean.orders.OrderRemarkBean;
import com.norvidor.bean.orders.OrderUserInfoBean;
import com.norvidor.bean.orders.OrderVerifyResultBean;
import com.norvidor.bean.product.DiscoverMomentsBean;
import com.norvidor.bean.product.MomentsLikeBean;
import com.norvidor.bean.product.TreasuryDetilasBean;
import com.norvidor.bean.product.TreasuryInfoBean;
import com.norvidor.bean.product.VideoStandardBean;
import com.norvidor.bean.user.ImageThumbBean;
import com.norvidor.bean.utils.ActionItem;
import com.norvidor.bean.utils.MaskBean;
import com.norvidor.chat.FaceRelativeLayout;
import com.norvidor.db.bean.UserBean;
import com.norvidor.listener.AllCallBackListener;
import com.norvidor.model.OrderModel;
import com.norvidor.model.ProductModel;
import com.norvidor.utils.AppConstants;
import com.norvidor.utils.AudioPlayUtils;
import com.norvidor.utils.AudioPlayr;
import com.norvidor.utils.CollectionUtil;
import com.norvidor.utils.ImageOptions;
import com.norvidor.utils.Log;
import com.norvidor.utils.NumberUtil;
import com.norvidor.utils.ResourceUtil;
import com.norvidor.utils.TextUtil;
import com.norvidor.utils.TimeUtil;
import com.norvidor.utils.ToastUtils;
import com.norvidor.utils.UserUtils;
import com.norvidor.utils.ViewUtil;
import com.norvidor.widget.GridViewForScrollView;
import com.norvidor.widget.MaskImage;
import com.norvidor.widget.composing.ImageViewChangeBg;
import com.norvidor.widget.composing.MultyPicView;
import com.norvidor.widget.dialog.DeletePopupWindow;
import com.norvidor.widget.dialog.DiscoverMomentsFavoriteDialog;
import com.norvidor.widget.dialog.DiscoverMomentsNextSubmitDialog;
import com.norvidor.widget.dialog.LoadingDialog;
import com.norvidor.widget.dialoganim.SweetAlertDialog;
import com.norvidor.widget.moment.CommentProListview;
import com.norvidor.widget.moment.ExpertResultListView;
import com.norvidor.widget.moment.PraiseListView;
import com.norvidor.widget.pop.SnsPopupWindow;
import com.brivezo.media.IOnPlayListener;
import com.brivezo.media.OnAudioLossOfFocusListener;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

import java.util.ArrayList;
import java.util.List;

/**
 * 资讯评论详细信息的Activity
 *
 */

public class NewsCommentActivity extends BaseActivity implements View.OnClickListener,View.OnLongClickListener,BaseActivity.NetworkStateObserver{

	/**文字类型*/
	public static final int TYPE_TEXT = 0;
	/**图片类型*/
	public static final int TYPE_IMAGE = 1;
	/**音频类型*/
	public static final int TYPE_ADUIO = 2;
	/**视频类型*/
	public static final int TYPE_VIDEO = 3;
	/**url类型*/
	public static final int TYPE_URL = 4;


	/**
	 * Passed as the request tag to the model calls below, except the initial detail request, which
	 * passes the literal "tag".
	 */
	private String tag = "DiscoverMomentsProductActivity";

	private RelativeLayout parentLayout;
	private ImageView head_offical;
	private ImageViewChangeBg img_user_head;
	private ImageView user_level;
	private TextView tv_user_name;
	private TextView tv_release_time;
	private TextView tv_location;//位置
	private TextView tv_mome;//内容
	private ImageView user_realname;
	/**
	 * For image and video posts, initData replaces this stub with the image layout. A ViewStub can
	 * be inflated only once, and multyPicView can be looked up only after that inflation.
	 */
	private ViewStub viewStub;
	private MultyPicView multyPicView;
	/**
	 * Full-screen image viewer overlay. initView creates it, and setUpView adds it hidden over
	 * parentLayout. onViewImage opens it and the back key closes it.
	 */
	private MaskImage maskImage;
	/**
	 * The post currently shown. initView sets an empty bean so that onPause and other handlers
	 * that dereference it still work before the first response. initData replaces it with the
	 * first feed item.
	 */
	private TreasuryDetilasBean data = null;
	/**
	 * Taken from the first response that carries one and never overwritten after that. onVideo
	 * attaches it to data before opening the player, and does nothing while it is null.
	 */
	private VideoStandardBean videoStandard = null;
	/**
	 * True until the first onResume, which makes that resume the only one that requests the
	 * detail.
	 */
	private boolean isData = true;
	private SnsPopupWindow snsPopupWindow;
	private RelativeLayout bt_comment_pop;

	private LoadingDialog loading;

	private LinearLayout digCommentBody;

	private TextView bt_delete;


	private LinearLayout expertLayout;
	private ExpertResultListView expertList;

	private TextView bt_go_order;//发起下单

	private GridViewForScrollView like_gird;
	private CommentProListview comment_list;
	private DiscoverMomentsFavoriteDialog frDialog = null;
	private DeletePopupWindow delelePop;
	private RelativeLayout multyPicLayout;
	/**
	 * Index into data's verify result list for a purchase started from onShowRechargeIntegral. The
	 * value -1 means no purchase is pending. onActivityResult resets it to -1 unless it returns
	 * early.
	 */
	private int purchase_position = -1;
	/**
	 * Backing list of likeAdapter. setUpView hands it over once, so later updates change this list
	 * in place and then call notifyDataSetChanged.
	 */
	private List<MomentsLikeBean> likeData = null;
	private AudioPlayr playr = null;//播放音频的类
	/**
	 * The playrUtils helpers take data and playr together and keep the play state inside data's
	 * verify results. After each call, expertList is fed the list again so it redraws.
	 */
	private AudioPlayUtils playrUtils = null;//Listview的播放监听事件
	private DiscoverMomentsProductLikeAdapter likeAdapter = null;
	private View lin_view;
	private ScrollView scrollview = null;
	//显示差价
	private DiscoverMomentsNextSubmitDialog nextSubmitDialog;

	/**
	 * Read from the "peopleId" extra. It serves as the id for the detail request, is compared with
	 * user ids in onSkipToUserAction, and is sent as pro_id in most broadcasts.
	 */
	private String proid ;//传递过来的宝贝ID

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// setLayout must run before initView looks up views, and initView must run before
		// setUpView wires them. The network request itself waits for onResume.
		super.onCreate(savedInstanceState);
		setLayout(R.layout.activity_news_comment);
		getIntentData();
		initView();
		setUpView();
		// Listens for system dialog close events so that pressing home hides the comment input.
		// onDestroy unregisters it.
		registerReceiver(mHomeKeyEventReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
	}

	public void getIntentData(){
		Intent intent = getIntent();
		// Without extras, proid stays null and getRequest sends nothing, which leaves the
		// placeholder screen in place.
		if (intent!=null&&intent.getExtras()!=null){
			proid = intent.getStringExtra("peopleId");
		}
	}



	@Override
	public void initView() {
		data = new TreasuryDetilasBean();
		//评论框
		v_view = findViewById(R.id.v_view);
		btn_face_comment = (ImageButton) findViewById(R.id.btn_face_comment);
		faceRelativeLayout = (FaceRelativeLayout) findViewById(R.id.faceRelativeLayout);
		rl_bottom = (LinearLayout) findViewById(R.id.rl_bottom);
		rl_bottom_comment = (LinearLayout) findViewById(R.id.rl_bottom_comment);
		mBtnSend = (Button) findViewById(R.id.btn_send);
		mEditTextContent = (EditText) findViewById(R.id.et_sendmessage);
		et_sendmessage_comment = (EditText) findViewById(R.id.et_sendmessage_comment);

		// findView is used for the post body views and findViewById for the input bar. Every view
		// must exist in activity_news_comment, or the casts and later calls fail.
		parentLayout = (RelativeLayout) findView(R.id.item_discover_moments_pro_top_layout);
		scrollview = (ScrollView) findView(R.id.item_discover_moments_pro_scrollView);
		img_user_head = (ImageViewChangeBg) findView(R.id.item_discover_moments_pro_user_head);
		tv_user_name = (TextView) findView(R.id.item_discover_moments_pro_user_name);
		tv_release_time = (TextView) findView(R.id.item_discover_moments_pro_release_time);
		tv_location = (TextView) findView(R.id.item_discover_moments_pro_location);
		tv_mome = (TextView) findView(R.id.item_discover_moments_pro_user_memo);
		head_offical = (ImageView) findView(R.id.item_discover_moments_pro_offical);//官方
		user_level = (ImageView) findView(R.id.item_discover_moments_pro_user_level);//等级
		user_realname = (ImageView) findView(R.id.item_discover_moments_pro_user_realname);//实名
		viewStub = (ViewStub) findView(R.id.item_discover_moments_pro_viewStub);
		multyPicLayout = (RelativeLayout) findView(R.id.item_discover_moments_pro_viewStub_layout);
		bt_delete = (TextView) findView(R.id.item_discover_moments_pro_detele);
		bt_go_order = (TextView) findView(R.id.item_discover_moments_pro_go_order);
		expertLayout = (LinearLayout) findView(R.id.item_discover_moments_pro_expert_layout);
		expertList = (ExpertResultListView) findView(R.id.item_discover_moments_pro_expert_list);

		// This layout opens snsPopupWindow. PopupItemClickListener handles the popup's items by
		// position: 0 is like or cancel, 1 is comment, 2 is private chat.
		bt_comment_pop = (RelativeLayout) findView(R.id.item_discover_moments_pro_sns_layout);
		digCommentBody = (LinearLayout) findView(R.id.item_discover_moments_pro_digcommentbody);
		like_bg_layout = (LinearLayout) findView(R.id.item_discover_moments_pro_like_layout);
		like_gird = (GridViewForScrollView) findView(R.id.item_discover_moments_pro_like_grid);
		comment_list = (CommentProListview) findView(R.id.item_discover_moments_pro_commentlist);
		lin_view = findView(R.id.lin_dig);

		// The popups and dialogs are created once and reused. frDialog, delelePop and
		// nextSubmitDialog are checked with isShowing before each reuse.
		snsPopupWindow = new SnsPopupWindow(context);
		loading = new LoadingDialog(context);
		frDialog = new DiscoverMomentsFavoriteDialog(context);
		delelePop = new DeletePopupWindow(context);

		maskImage = new MaskImage(context);
		playr = new AudioPlayr(context);
		playrUtils = new AudioPlayUtils(context);
		likeData = new ArrayList<>();
		likeAdapter = new DiscoverMomentsProductLikeAdapter(context);
		nextSubmitDialog = new DiscoverMomentsNextSubmitDialog(context);
	}

	@Override
	public void setUpView() {
		like_gird.setAdapter(likeAdapter);
		likeAdapter.onSetItemClickListener(likeItemClickListener);
		likeAdapter.setData(likeData);
		likeAdapter.notifyDataSetChanged();


		comment_list.setOnCommentProListener(commentProListener);

		// showIuput replaces this listener each time the input opens, binding send to the current
		// target. onClick itself has no case for the send button.
		mBtnSend.setOnClickListener(this);
		// Touching v_view while the input is open closes the input; see inputTouchListener.
		v_view.setOnTouchListener(inputTouchListener);

		playr.setIOnPlayListener(playListener);
		playr.setOnAudioLossOfFocusListener(audioFocusListener);
		// The mask receives true when the device is not on Wi-Fi. networkChanged repeats this
		// check when connectivity returns.
		maskImage.setNetworkStatus(isWifi() ? false : true);
		maskImage.setBackgroundResource(R.color.black);
		maskImage.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
		maskImage.setVisibility(View.GONE);
		// Added last, so it draws above the other children of parentLayout.
		parentLayout.addView(maskImage);
		img_user_head.setOnClickListener(this);
		tv_user_name.setOnClickListener(this);
		tv_mome.setOnLongClickListener(this);
		bt_delete.setOnClickListener(this);

		bt_comment_pop.setOnClickListener(this);
		bt_go_order.setOnClickListener(this);

		expertList.setOnExpertResultListener(expertResultListener);

		snsPopupWindow.setmItemClickListener(new PopupItemClickListener());

		et_sendmessage_comment.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Tapping the collapsed bar or its face button opens the input for a top-level
				// comment. The position -2 is passed through unchanged to onSubmitComment.
				onComment(-2, data);
			}
		});

		btn_face_comment.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onComment(-2, data);
			}
		});
	}


	@Override
	protected void onResume() {
		super.onResume();
		// Only the first resume loads the post. Returning from other screens keeps the current
		// data along with its local edits.
		if (isData){
			getRequest();
			isData = false;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Stops any expert audio when leaving the screen. It then feeds the expert list again so
		// its play state redraws, and collapses the input.
		playrUtils.stopAllPlay(data,playr);
		expertList.setDatas(data.getVerifyresult());
		hideInput();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The try block keeps a failure while stopping audio or unregistering the receiver from
		// propagating out of onDestroy.
		try {
			if(data!=null&&playr!=null){
				playrUtils.stopAllPlay(data, playr);
				expertList.setDatas(data.getVerifyresult());
			}
            unregisterReceiver(mHomeKeyEventReceiver);
		} catch (Exception e) {

			e.printStackTrace();
		}
	}

	public void getRequest(){

		// An empty id sends no request and leaves the placeholder screen as it is.
		if (!TextUtil.isEmpty(proid)){
			loading.show();

			ProductModel.getDiscoverMoments(context, "", proid, "0", "tag", new AllCallBackListener<DiscoverMomentsBean>() {

				@Override
				public void error(String content) {
					super.error(content);
					ToastUtils.showMessage(context, content);
					loading.dismiss();
					// Any request error shows the message as a toast and then closes the screen.
					finish();
				}

				@Override
				public void callback(DiscoverMomentsBean result) {
					super.callback(result);
					loading.dismiss();
					if (result != null ) {
						if (result.getVideo_standard() != null) {
							if (videoStandard == null) {
								videoStandard = result.getVideo_standard();
							}
						}
						// Only the first feed item is shown. An empty feed shows a toast and
						// closes the screen, and a null result does the same.
						List<TreasuryDetilasBean> feed = result.getFeed();
						if (CollectionUtil.isEmpty(feed)) {
							ToastUtils.showMessage(context,"未查找此详情");
							finish();
							return;
						}
						initData(feed.get(0));
					}else {
						ToastUtils.showMessage(context,"详细信息有误");
						finish();
					}
				}
			});
		}
	}

	/**
	 * 显示
	 */
	public void initData(TreasuryDetilasBean result) {
		// A null result leaves the previous data and views unchanged.
		if (result==null){
			return;
		}
		data = result;
		int type = getItemType(data);
		TreasuryInfoBean infoBean = data.getProdinfo();
		OrderUserInfoBean userinfo = data.getUserinfo();
		OrderDetailsInfoBean moncenterInfo = data.getProddetail();
		List<OrderVerifyResultBean> expert = data.getVerifyresult();
		List<OrderRemarkBean> remark = data.getRemark();
		List<MomentsLikeBean> like = data.getLike();

		boolean hasLike = !CollectionUtil.isEmpty(like);
		boolean hasRemark = !CollectionUtil.isEmpty(remark);

		if (userinfo!=null){
			tv_user_name.setText(userinfo.getNickname());
			String user_thumb = "";
			if (!TextUtil.isEmpty(userinfo.getUser_thumb())) {
				user_thumb = AppConstants.ImagePrefix + userinfo.getUser_thumb();
			} else {
				user_thumb = "drawable://" + R.drawable.defaulthead;
			}

			// 头像
			ImageViewAware imageAware = new ImageViewAware(img_user_head, false);
			getImageLoader().displayImage(user_thumb, imageAware,
					ImageOptions.userHeadOption());
			// The official badge is hidden when is_offical is empty or "0"; any other value shows
			// it.
			if (TextUtil.isEmpty(userinfo.getIs_offical())
					|| userinfo.getIs_offical().equals("0")) {
				head_offical.setVisibility(View.GONE);
			}else {
				head_offical.setVisibility(View.VISIBLE);
			}
			// The level icon is looked up by name as icon_v plus the level, so level "3" uses the
			// drawable icon_v3. Empty or non-positive levels hide the icon.
			if (TextUtil.isEmpty(userinfo.getUser_level()) || NumberUtil.parseInt(userinfo.getUser_level())<=0) {
				user_level.setVisibility(View.GONE);
			} else {
				user_level.setVisibility(View.VISIBLE);
				user_level.setBackgroundResource(ResourceUtil.getDrawableName(context, "icon_v"+userinfo.getUser_level()));
			}
			if (TextUtil.isEmpty(userinfo.getIs_realname())
					|| !userinfo.getIs_realname().equals("1")) {
				user_realname.setVisibility(View.GONE);
			}else {
				user_realname.setVisibility(View.VISIBLE);
			}

			// The order button appears only when the logged-in user owns the post and prodinfo's
			// is_from equals "3". A missing login id becomes "", so the equals call never runs on
			// null.
			String userId = UserUtils.getUserId(context);
			userId = TextUtil.isEmpty(userId) ? "" : userId;
			if (userinfo!=null&&userId.equals(userinfo.getUser_id())&&infoBean!=null&&"3".equals(infoBean.getIs_from())){
				bt_go_order.setVisibility(View.VISIBLE);
			}else {
				bt_go_order.setVisibility(View.GONE);
			}
		}



		if (infoBean!=null){
			// create_time is in seconds. Appending "000" turns it into milliseconds before
			// parsing, so "1600000000" becomes 1600000000000.
			tv_release_time.setText(TimeUtil.getTimeDifferences2(NumberUtil.parseLong(infoBean.getCreate_time() + "000")));

			if(data != null && !TextUtil.isEmpty(infoBean.getCur_pos())){
				tv_location.setText(infoBean.getCur_pos());
			}else{
				tv_location.setText("未知");
			}

			if (moncenterInfo!=null){
				tv_mome.setText(moncenterInfo.getMemo());
			}
		}

		// This first switch prepares the media area by post type. Audio leaves the stub untouched,
		// and the url type has no case, so both keep the stub as laid out.
		switch (type) {
			case TYPE_TEXT:
				viewStub.setVisibility(View.GONE);
				break;
			case TYPE_ADUIO:

				break;
			case TYPE_IMAGE:
			case TYPE_VIDEO:
				viewStub.setLayoutResource(R.layout.view_discover_moments_view_stub_image);
				// Replaces the stub with the image layout. The MultyPicView inside can be found
				// only after this call.
				viewStub.inflate();
				MultyPicView multyPicView1 = (MultyPicView) findView(R.id.item_discover_moments_multy_pic);

				if (multyPicView1!=null){
					multyPicView = multyPicView1;
					multyPicView.setMaxChildCount(9);
				}
				break;
		}

		switch (type) {
			case TYPE_IMAGE:{
				if (moncenterInfo!=null){
					List<ImageThumbBean> imgs = moncenterInfo.getPic();
					// Image posts use the t thumbnail of each picture. A single picture goes
					// through setSingleImg at 400 by 300, and two or more go through setImgs.
					String [] s = new String[imgs.size()];
					for (int i = 0; i < s.length; i++) {
						s[i] = AppConstants.ImagePrefix+ imgs.get(i).getT();
					}
					if (s.length ==1) {
						multyPicView.setSingleImg(s[0], 400, 300);
					}else {
						multyPicView.setImgs(s);
					}
					multyPicView.setClickCallback(picClickCallback);
					multyPicView.setVisibility(View.VISIBLE);
				}
				break;
			}
			case TYPE_VIDEO:{
				// Video posts show only the m-size cover, at 200 by 150 dp. Taps go to
				// picClickCallback, which opens the player for this type.
				if (moncenterInfo!=null && moncenterInfo.getMedia()!=null && moncenterInfo.getMedia().getCover()!=null){
					String url = AppConstants.ImagePrefix+ moncenterInfo.getMedia().getCover().getM();
					int width = DensityUtil.dip2px(context, 200);
					int height = DensityUtil.dip2px(context, 150);
					multyPicView.setSingleImg(url, width, height);
					multyPicView.setClickCallback(picClickCallback);
					multyPicView.setVisibility(View.VISIBLE);
				}
			}
			break;
		}
		if (type == TYPE_VIDEO) {
			// The play icon is a 50 dp square, centered vertically and offset 75 dp from the left,
			// so its center sits at 100 dp. At density 2 this gives w = 200 - 50 = 150 px and h =
			// 100 px, placing the center 200 px in, the middle of a 400 px cover starting at the
			// left edge.
			int w = DensityUtil.dip2px(context, 100)- DensityUtil.dip2px(context, 25);
			int h = DensityUtil.dip2px(context, 50);
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(h, h);
			layoutParams.addRule(RelativeLayout.CENTER_VERTICAL,RelativeLayout.TRUE);
			layoutParams.setMargins(w,0,0,0);
			ImageView videoView = new ImageView(context);
			videoView.setImageResource(R.drawable.icon_video_play);
			videoView.setLayoutParams(layoutParams);
			multyPicLayout.addView(videoView);
		}

		// Expert results are shown only when is_from equals "1" and the result list is non-empty.
		if ("1".equals(infoBean.getIs_from())&&!CollectionUtil.isEmpty(expert)){
			expertList.setDatas(expert);
			expertLayout.setVisibility(View.VISIBLE);
			expertList.setVisibility(View.VISIBLE);
		}else {
			expertLayout.setVisibility(View.GONE);
			expertList.setVisibility(View.GONE);
		}

		String userId = UserUtils.getUserId(context);
		userId = TextUtil.isEmpty(userId) ? "" : userId;
		// The delete action is offered only to the owner, and only when is_from is not "1".
		if (userinfo!=null&&userId.equals(userinfo.getUser_id())&&infoBean!=null&&!"1".equals(infoBean.getIs_from())){
			bt_delete.setVisibility(View.VISIBLE);
		}else {
			bt_delete.setVisibility(View.GONE);
		}

		// With neither likes nor comments, the whole block hides. Otherwise each part shows or
		// hides on its own and the block is shown.
		if (!hasLike&&!hasRemark){
			digCommentBody.setVisibility(View.GONE);
		}else {
			if (hasLike){
				// likeData is cleared first, so a reload replaces the grid's contents rather than
				// extending them.
				likeData.clear();
				CollectionUtil.addAllIgnoreContains(likeData,like);
				likeAdapter.notifyDataSetChanged();
				like_gird.setVisibility(View.VISIBLE);
				like_bg_layout.setVisibility(View.VISIBLE);
			}else {
				like_gird.setVisibility(View.GONE);
				like_bg_layout.setVisibility(View.GONE);
			}
			if (hasRemark){
				comment_list.setVisibility(View.VISIBLE);
				comment_list.setDatas(remark);
			}else {
				comment_list.setVisibility(View.GONE);
			}
			digCommentBody.setVisibility(View.VISIBLE);
		}
		// The divider between the grid and the comments shows only when both are present.
		lin_view.setVisibility(hasLike&&hasRemark ? View.VISIBLE : View.GONE);

		// The first popup action reads 取消 when the user already likes this post (self_like_id
		// other than "0"), and 赞 otherwise. PopupItemClickListener branches on this title, so the
		// title must track the like state. self_like_id is read only when likes exist.
		boolean flag = hasLike;
		if (flag){
			flag =data.getSelf_like_id().equals("0") ? false : true;
		}
		if (flag) {
			snsPopupWindow.getmActionItems().get(0).mTitle = "取消";
		} else {
			snsPopupWindow.getmActionItems().get(0).mTitle = "赞";
		}
		snsPopupWindow.update();
	}

	@Override
	public void onClick(View v) {
		// Tapping the head or the name opens the poster's page through onSkipToUserAction, using
		// prodinfo's user id.
		switch (v.getId()) {
			case R.id.item_discover_moments_pro_user_head:
				if (data!=null&&data.getProdinfo()!=null){
					onSkipToUserAction(data.getProdinfo().getUser_id());
				}
				break;
			case R.id.item_discover_moments_pro_user_name:
				if (data!=null&&data.getProdinfo()!=null){
					onSkipToUserAction(data.getProdinfo().getUser_id());
				}
				break;
			case R.id.item_discover_moments_pro_detele://删除宝贝
				onDelete();
				break;
			case R.id.item_discover_moments_pro_go_order://发起下单
				onShowNextSubmit(data);
				break;
			case R.id.item_discover_moments_pro_sns_layout://点赞评论
				snsPopupWindow.showPopupWindow(v);
				break;

			default:
				break;
		}
	}

	@Override
	public boolean onLongClick(View v) {
		switch (v.getId()) {
		case R.id.item_discover_moments_pro_user_memo://弹出收藏或者举报框
			// A long press on the memo text offers favorite or report for this product. Returning
			// true consumes the press.
			onShowFavoriteOrReport(data.getProdinfo().getProd_id());
			break;
		}
		return true;
	}

	public void goChat() {
		// Checks network, then login, then refuses a chat with oneself, before building the chat
		// target from userinfo.
		if (!isNetworkState2(context)){
			ToastUtils.showMessage(context,"当前网络不可用");
			return;
		}
		if (!isLogin(context)) {
			return;
		}
		if (data != null) {
			OrderUserInfoBean userinfo = data.getUserinfo();
			if (userinfo != null&& (!TextUtil.isEmpty(userinfo.getUser_id()))) {
				String userId = UserUtils.getUserId(context);
				if (!TextUtil.isEmpty(userId)&&userId.equals(userinfo.getUser_id())) {
					ToastUtils.showMessage(context, "不能与自己聊天");
					return;
				}

				UserBean newUser = new UserBean();
				newUser.setUserid(userinfo.getUser_id());
				newUser.setNickName(userinfo.getNickname());

				if (!TextUtil.isEmpty(userinfo.getUser_thumb())) {
					newUser.setThumb_s(userinfo.getUser_thumb());
				}

				TreasuryInfoBean infoBean = data.getProdinfo();
				ChatMessageCacheContentProdbean prod = null;
				// A product card is attached to the chat only when both the product id and the
				// memo are present. The thumb stays null when it is empty.
				if (infoBean != null&& data.getProddetail() != null) {
					if (!TextUtil.isEmpty(infoBean.getProd_id()) && !TextUtils.isEmpty(data.getProddetail().getMemo())) {
						String thumb = null;
						if (!TextUtil.isEmpty(infoBean.getProd_thumb())) {
							thumb = infoBean.getProd_thumb();
						}
						prod = new ChatMessageCacheContentProdbean(infoBean.getProd_id(),thumb,data.getProddetail().getMemo());
					}
				}

				// ChatActivity's class name is passed to finishActivity before a new chat screen
				// is started.
				finishActivity("com.norvidor.ui.activity.ChatActivity");

				Intent intent = new Intent(context, ChatActivity.class);
				intent.putExtra("userBean", newUser);
				intent.putExtra("entrance", 2);
				if (prod != null) {
					intent.putExtra("prod", prod);
				}
				startActivity(intent);
			}
		}
	}
	/**
	 * Maps memo_type to the TYPE_ constants: "0" text, "1" image, "2" audio, "3" video, "4" url.
	 * Any other value, such as "7", falls back to TYPE_IMAGE. Requires prodinfo and memo_type to
	 * be non-null.
	 */
	public int getItemType(TreasuryDetilasBean data) {
		TreasuryInfoBean infoBean = data.getProdinfo();
		String type = infoBean.getMemo_type();
		int position;
		if(type.equals("0")){
			position = TYPE_TEXT;
		}else if(type.equals("1")){
			position = TYPE_IMAGE;
		}else if(type.equals("2")){
			position = TYPE_ADUIO;
		}else if(type.equals("3")){
			position = TYPE_VIDEO;
		}else if (type.equals("4")){
			position = TYPE_URL;
		}else {
			position = TYPE_IMAGE;
		}
		return position;
	}


	/**
	 * Recomputes only the block and divider visibility from data after a like or comment change.
	 * Callers set the grid and list visibility themselves.
	 */
	public void onLikeCommentLineViews() {
		if (data!=null){
			List<OrderRemarkBean> remark = data.getRemark();
			boolean hasLike = !CollectionUtil.isEmpty(data.getLike());//数据
			boolean hasRemark = !CollectionUtil.isEmpty(remark);
			if (!hasLike&&!hasRemark){
				digCommentBody.setVisibility(View.GONE);
			}else{
				digCommentBody.setVisibility(View.VISIBLE);
			}
			lin_view.setVisibility(hasLike&&hasRemark ? View.VISIBLE : View.GONE);
		}
	}


	/**
	 * 点赞
	 */
	public void onLikes() {
		// Requires network, login, and both a product id and an owner id. The like is then sent
		// for the product together with the owner's id.
		if (!isNetworkState2(context)) {
			ToastUtils.showMessage(context, "当前网络不可用");
			return;
		}
		if (!isLogin(context)) {
			return;
		}
		if (data==null ||data.getProdinfo()==null||
		  TextUtil.isEmpty(data.getProdinfo().getProd_id())
		  ||TextUtil.isEmpty(data.getProdinfo().getUser_id())) {
			return;
		}
		String pro_id = data.getProdinfo().getProd_id();
		onLikeAction(pro_id, data.getProdinfo().getUser_id());
	}

	public void onCancleLikes() {
		if (!isNetworkState2(context)) {
			ToastUtils.showMessage(context, "当前网络不可用");
			return;
		}
		if (!isLogin(context)) {
			return;
		}
		if (data==null ||data.getSelf_like_id()==null) {
			return;
		}

		// Deletes the user's own like, using the remark id stored in self_like_id.
		onDeleteLike(data.getSelf_like_id());
	}

	/**点击照片显示
	 * @param pos*/
	public void onViewImage(int pos){
		// Ignored while the viewer is already open.
		if (!maskImage.getMaskVisibility()) {
			if (!isNetworkState2(context)) {
				ToastUtils.showMessage(context, "当前网络不可用");
				return;
			}
			if (data == null || pos < 0) {
				return;
			}

			if (data.getProddetail() != null
					&& !CollectionUtil.isEmpty(data.getProddetail().getPic())) {

				// Builds one MaskBean per non-null picture, holding small, medium and large URLs
				// (each "" when its path is empty) and the file sizes of the three variants. pos
				// then selects which entry the viewer shows first.
				List<MaskBean> listImg = new ArrayList<MaskBean>();
				for (int i = 0; i < data.getProddetail().getPic().size(); i++) {
					ImageThumbBean imgs = data.getProddetail().getPic().get(i);
					if (imgs!=null){
						String s = "";
						String m = "";
						String l = "";

						if (!TextUtil.isEmpty(imgs.getS())){
							s = AppConstants.ImagePrefix + imgs.getS();
						}
						if (!TextUtil.isEmpty(imgs.getM())){
							m = AppConstants.ImagePrefix + imgs.getM();
						}
						if (!TextUtil.isEmpty(imgs.getL())){
							l = AppConstants.ImagePrefix + imgs.getL();
						}
						MaskBean bean = new MaskBean(s,m,l,imgs.getPic_s().getFilesize(),imgs.getPic_m().getFilesize(),imgs.getPic_l().getFilesize());
						listImg.add(bean);
					}
				}
				if (!CollectionUtil.isEmpty(listImg)) {
					maskImage.showImage(listImg, pos);
				}
			}
		}
	}

	/**
	 * 播放视频
	 */
	public void onVideo(){
		if (!isNetworkState2(context)) {
			ToastUtils.showMessage(context, "当前网络不可用");
			return;
		}
		if (data==null ||videoStandard==null) {
			return;
		}
		// The stored video standard is written into data, so the player activity receives it
		// inside the serialized bean.
		data.setVideo_standard(videoStandard);
		Intent it = new Intent(context, DiscoverMomentsVideoActivity.class);
		it.putExtra("treasuryDetilasBean", data);
		startActivity(it);
	}

	/**
	 * 删除
	 */
	public void onDelete() {
		// After the network and login checks, this only asks for confirmation through
		// onDeleteDialog; the deletion itself happens there.
		if (!isNetworkState2(context)) {
			ToastUtils.showMessage(context, "当前网络不可用");
			return;
		}
		if (!isLogin(context)) {
			return;
		}
		if (data==null||data.getProdinfo()==null
				||TextUtil.isEmpty(data.getProdinfo().getProd_id())) {
			return;
		}
		String pro_id = data.getProdinfo().getProd_id();
		onDeleteDialog(pro_id);
	}


	/**
	 * 跳转到人的个性化界面
	 * @param userId 用户ID
	 */
	public void onSkipToUserAction(String userId){
		// An id equal to proid closes this screen instead of opening a new user page. Empty ids
		// are ignored, and the network is checked only before opening a new page.
		if (!TextUtil.isEmpty(userId)){
			if (userId.equals(proid)){
				finish();
			}else{
				if (!isNetworkState2(context)) {
					ToastUtils.showMessage(context, "当前网络不可用");
					return;
				}
				Intent it = new Intent(context, MyTreasuryNewActivity.class);
				it.putExtra("userid", userId);
				startActivity(it);
			}
		}
	}
	/**
	 * 跳转到专家个性化界面
	 * @param expertId 用户ID
	 */
	public void onSkipToExpertAction(String expertId) {
		// Performs no network or login check; an empty id does nothing.
		if (!TextUtil.isEmpty(expertId)){
			Intent intent = new Intent(context, ExpertDetailsActivity.class);
			intent.putExtra("userId", expertId);
			startActivity(intent);
		}
	}

	/**
	 * 查看鉴定结果
	 * @param pos 点击项
	 */
	public void onViewDetails(int pos,OrderVerifyResultBean results) {
		// Fetches with flag 0, so a successful result is broadcast with type "0".
		if (!isNetworkState2(context)) {
			ToastUtils.showMessage(context, "当前网络不可用");
			return;
		}
		if (!isLogin(context)) {
			return;
		}
		if (results==null ||TextUtil.isEmpty(results.getOrder_id())) {
			return;
		}
		String orderId = results.getOrder_id();
		onViewDetailsAction(orderId,pos,0);
	}

	/**
	 * 删除我的评论
	 */

	public void onDeleteComment(int pos){
		// pos is checked against the size of data's remarks before the entry is read.
		if (data==null||CollectionUtil.isEmpty(data.getRemark())||
				data.getRemark().size()<=pos||data.getRemark().get(pos)==null){
			return;
		}
		String from_user_id = data.getRemark().get(pos).getFrom_user_id();

		// Only the author, logged in according to isLogin2, gets the delete prompt. Other users'
		// comments and comments without a from user id are ignored without a message.
		if (!TextUtil.isEmpty(from_user_id)){
			String userId = UserUtils.getUserId(context);
			userId = TextUtil.isEmpty(userId) ? "" : userId;
			if (!from_user_id.equals(userId)||!isLogin2(context)){
				return;
			}

			onShowDeletePro(data.getRemark().get(pos).getRemark_id(),pos);
		}
	}



	/**
	 * 点击评论
	 * @param pos 点击项
	 */
	public void onComment(int pos,TreasuryDetilasBean infoData) {
		if (!isNetworkState2(context)) {
			ToastUtils.showMessage(context, "当前网络不可用");
			return;
		}
		if (!isLogin(context)) {
			return;
		}
		// A comment needs both prodinfo and userinfo. The hint shows the poster's nickname, and
		// the target is the product owner with type "2" and zero remark ids.
		if (infoData==null||infoData.getProdinfo()==null||infoData.getUserinfo()==null) {
			return;
		}

		final TreasuryInfoBean infoBean = infoData.getProdinfo();
		if (TextUtil.isEmpty(infoBean.getUser_id())
				|| TextUtil.isEmpty(infoBean.getProd_id())){
			return;
		}
		// Shows the input 100 ms later through a Handler on this thread, after the current click
		// has finished.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				showIuput(infoData.getUserinfo().getNickname(), infoBean.getUser_id(), infoBean.getProd_id(), pos, "2", "0","0");
			}
		}, 100);

	}

	/**
	 * 点击回复
	 * @param comment 回复的数据
	 */
	public void onReply(int pos, OrderRemarkBean comment) {
		if (!isNetworkState2(context)) {
			ToastUtils.showMessage(context, "当前网络不可用");
			return;
		}
		if (!isLogin(context)) {
			return;
		}
		// A reply needs the comment's top remark, author, product and remark ids. It is sent with
		// type "3" to the comment's author.
		if (comment==null||TextUtil.isEmpty(comment.getTop_remark_id())
				||TextUtil.isEmpty(comment.getFrom_user_id())
				||TextUtil.isEmpty(comment.getProd_id())
				||TextUtil.isEmpty(comment.getRemark_id())) {
			return;
		}

		// Ignored within 500 ms after a touch that closed the input, so that same touch cannot
		// reopen the input as a reply; see inputTouchListener.
		if (isShowInput){
			return;
		}
		showIuput(comment.getUser_name(),comment.getFrom_user_id(),comment.getProd_id(),pos, "3", comment.getRemark_id(),comment.getTop_remark_id());
	}
	/**弹出输入框*/
	public void showIuput(String hint, final String userId, final String proId, final int pos, final String type , final String remarkId, final String topRemarkId) {
		// Expands the input bar and hides the collapsed one. The hint starts with 评论 for type "2"
		// and 回复 otherwise, followed by the given name.
		rl_bottom.setVisibility(View.VISIBLE);
		rl_bottom_comment.setVisibility(View.GONE);
		if (type.equals("2")){
			mEditTextContent.setHint("评论"+":"+hint);
		}else {
			mEditTextContent.setHint("回复"+":"+hint);
		}
		// Clearing and then setting the listener binds send to this call's target. A later
		// showIuput for another comment replaces the earlier binding.
		mBtnSend.setOnClickListener(null);

		// Focus must be granted and requested before showSoftImput, so the keyboard attaches to
		// this field.
		mEditTextContent.setFocusable(true);
		mEditTextContent.setFocusableInTouchMode(true);
		mEditTextContent.requestFocus();
		// 请求弹出键盘
		faceRelativeLayout.showSoftImput();
		mBtnSend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				send(userId,proId,pos,type,remarkId,topRemarkId);
			}
		});
	}
	private void send(String userId,String proId,int pos,String type ,final String remarkId, final String topRemarkId){
		if (!isNetworkState2(context)) {
			ToastUtils.showMessage(context, "当前网络不可用");
			return;
		}
		if (!isLogin(context)) {
			return;
		}
		String content = getCommentContent();
		// Spaces are removed only for the emptiness test, so "   " counts as empty. The content
		// actually sent keeps its inner spaces.
		String trim = content.replaceAll(" ", "").trim();
		if (TextUtil.isEmpty(trim)) {
			ToastUtils.showMessage(context, "输入不能为空");
			return;
		}
		// Newlines are replaced with the literal text chr(13) before submitting, so two lines a
		// and b are sent as achr(13)b.
		content = content.replaceAll("\n", "chr(13)");
		// The input closes before the request is sent. The text is cleared only on success, in
		// onSubmitComment.
		hideInput();

		onSubmitComment(content, proId, userId, type,pos,remarkId,topRemarkId);
	}

	/**
	 * 点赞
	 */
	public void onLikeAction(String prodID,String userId) {
		// The server returns the new like as an OrderRemarkBean. Its ids, name and thumb are
		// copied into a MomentsLikeBean for the grid.
		ProductModel.onLikeAction(context, prodID, userId, "1",
				tag, new AllCallBackListener<OrderRemarkBean>() {

					@Override
					public void error(String content) {
						super.error(content);
						ToastUtils.showMessage(context, content);
					}

					@Override
					public void callback(OrderRemarkBean result) {
						super.callback(result);
						if (result!=null){
							MomentsLikeBean bean = new MomentsLikeBean();
							bean.setFrom_user_id(result.getFrom_user_id());
							bean.setProd_id(result.getProd_id());
							bean.setUser_name(result.getUser_name());
							bean.setRemark_id(result.getRemark_id());
							bean.setUser_thumb(result.getUser_thumb());

							// Appends to data's like list, creating the list when it is empty, and
							// records the new remark id as self_like_id. onSetFavortStast then
							// switches the popup title to 取消.
							if (CollectionUtil.isEmpty(data.getLike())) {
								List<MomentsLikeBean> lisl = new ArrayList<MomentsLikeBean>();
								lisl.add(bean);
								data.setLike(lisl);
							}else {
								data.getLike().add(bean);
							}
							data.setSelf_like_id(result.getRemark_id());

							// Merges data's likes into likeData through
							// CollectionUtil.addAllIgnoreContains instead of clearing the list
							// first.
							CollectionUtil.addAllIgnoreContains(likeData, data.getLike());
							likeAdapter.notifyDataSetChanged();

							onSetFavortStast();

							if(CollectionUtil.isEmpty(data.getLike())){
								like_gird.setVisibility(View.GONE);
								like_bg_layout.setVisibility(View.GONE);
							}else{
								like_gird.setVisibility(View.VISIBLE);
								like_bg_layout.setVisibility(View.VISIBLE);
							}

							onLikeCommentLineViews();
							// A broadcast of type "0" with the returned bean announces the new
							// like.
							Intent intent = new Intent();
							intent.putExtra("pro_id", proid);
							intent.putExtra("orderRemarkBean", result);
							intent.putExtra("type", "0");
							intent.setAction("jb_details_like");
							context.sendBroadcast(intent);
						}
					}
				});
	}

	/**
	 * 取消点赞
	 */
	public void onDeleteLike(final String remarkId) {
		ProductModel.onDeleteLike(context, remarkId, tag,
				new AllCallBackListener() {

					@Override
					public void error(String content) {
						super.error(content);
						ToastUtils.showMessage(context, content);
					}

					@Override
					public void success() {
						super.success();
						/**
						 * 1.删除相应的点赞数据
						 * 2.刷新数据
						 */
						if (data!=null&&!CollectionUtil.isEmpty(data.getLike())){
							// Finds the like whose remark id matches, removes index i from both
							// data's likes and likeData, and sets self_like_id to "0". For
							// example, with likes r5 and r9 and remarkId r9, index 1 is removed.
							List<MomentsLikeBean> list = data.getLike();
							for (int i = 0; i < list.size(); i++) {
								if (data.getLike().get(i).getRemark_id().equals(remarkId)){
									likeData.remove(i);
									data.getLike().remove(i);
									data.setSelf_like_id("0");
									break;
								}
							}
							onSetFavortStast();
							likeAdapter.notifyDataSetChanged();
							if(CollectionUtil.isEmpty(data.getLike())){
								like_gird.setVisibility(View.GONE);
								like_bg_layout.setVisibility(View.GONE);
							}else{
								like_gird.setVisibility(View.VISIBLE);
								like_bg_layout.setVisibility(View.VISIBLE);
							}
							onLikeCommentLineViews();

							// A broadcast of type "1" carries the removed remark id.
							Intent intent = new Intent();
							intent.putExtra("pro_id", proid);
							intent.putExtra("type", "1");
							intent.putExtra("remark_id", remarkId);
							intent.setAction("jb_details_like");
							context.sendBroadcast(intent);
						}
					}
				});
	}
	/**
	 * 收藏宝贝
	 */

	public void onFavorites(final String proId) {
		// Sends the collection request with fixed "1" arguments. Only a toast follows; no local
		// state changes.
		loading.show();
		ProductModel.onCollection(context, proId, "1",
				"1", tag, new AllCallBackListener() {

					@Override
					public void error(String content) {
						super.error(content);
						loading.dismiss();
						ToastUtils.showMessage(context, content);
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
	 * 删除评论
	 * @param remarkId 评论id
	 */
	public void onDeleteComment(final String remarkId,final int pos){
		// Comment deletion goes through the same ProductModel.onDeleteLike call used for unliking,
		// keyed by the comment's remark id.
		ProductModel.onDeleteLike(context, remarkId, tag,
				new AllCallBackListener() {

					@Override
					public void error(String content) {
						super.error(content);
						ToastUtils.showMessage(context, content);
					}

					@Override
					public void success() {
						super.success();
						/**
						 * 1.删除相应的评论数据
						 * 2.刷新数据
						 */
						if (data!=null&&!CollectionUtil.isEmpty(data.getRemark())
							&&data.getRemark().size()>pos&&pos>=0){
							// pos is checked against data's remarks when the response arrives. The
							// entry is then removed from comment_list, and a
							// jb_details_delete_comment broadcast carries both pos and the remark
							// id.
							comment_list.remove(pos);
							onLikeCommentLineViews();

							Intent intent = new Intent();
							intent.putExtra("position", pos);
							intent.putExtra("remark_id", remarkId);
							intent.putExtra("pro_id", proid);
							intent.setAction("jb_details_delete_comment");
							context.sendBroadcast(intent);
						}
					}
				});
	}


	/**
	 * 删除宝贝
	 */
	public void onDeletePro(final String proId) {
		loading.show();
		// Deletion is sent as OrderModel.onPrivacySet with "0". On success the broadcast carries
		// the given proId, and the screen closes.
		OrderModel.onPrivacySet(context, proId, "0", tag, new AllCallBackListener<OrderPrivacyBean>() {
			@Override
			public void error(String content) {
				super.error(content);
				loading.dismiss();
				ToastUtils.showMessage(context, content);
			}

			@Override
			public void success() {
				super.success();
				loading.dismiss();
				if (data!=null){

					Intent intent = new Intent();
					intent.putExtra("pro_id", proId);
					intent.setAction("jb_details_delete_pro");

					context.sendBroadcast(intent);
					finish();
				}
			}
		});
	}


	/**
	 * 查看鉴定结果
	 */
	public void onViewDetailsAction(final String orderId,final int pos,final int flag) {
		loading.show();
		// flag 0 marks a request started from the expert list, and flag 1 marks one started after
		// a payment result. They differ only in the broadcast type, "0" or "2".
		ProductModel.onViewDetails(context, orderId, tag,
				new AllCallBackListener<OrderVerifyResultBean>() {

					@Override
					public void error(String content) {
						super.error(content);
						loading.dismiss();
						ToastUtils.showMessage(context, content);
					}
					@Override
					public void fail(OrderVerifyResultBean result, String failInfo) {
						super.fail(result, failInfo);
						loading.dismiss();
						// A failure that carries a points value opens the purchase dialog, using
						// the failure text as its title. Other failures only dismiss the loading
						// dialog.
						if (result!=null&&result.getVerify_detail()!=null&&
								!TextUtil.isEmpty(result.getVerify_detail().getPoints())) {
							String points = result.getVerify_detail().getPoints();
							onShowRechargeIntegral(points,failInfo,pos,orderId);
						}

					}
					@Override
					public void callback(OrderVerifyResultBean result, String content) {
						super.callback(result);
						loading.dismiss();
						// On success, the entry at pos receives the returned verify detail and
						// is_viewed "1", and then the list redraws.
						if (result!=null&&result.getVerify_detail()!=null
								&&!CollectionUtil.isEmpty(data.getVerifyresult())
								&&data.getVerifyresult().size()>pos &&
								data.getVerifyresult().get(pos)!=null){

							data.getVerifyresult().get(pos).setVerify_detail(result.getVerify_detail());
							data.getVerifyresult().get(pos).setIs_viewed("1");
							expertList.setDatas(data.getVerifyresult());

							ToastUtils.showMessage(context, content);
							if (flag==0){


								Intent intent = new Intent();
								intent.putExtra("pro_id", proid);
								intent.putExtra("orderid", orderId);
								intent.putExtra("orderVerifyResultBean", result);
								intent.putExtra("type","0");
								intent.setAction("jb_details_expert_result");
								context.sendBroadcast(intent);
							}else {

								Intent intent = new Intent();
								intent.putExtra("pro_id", proid);
								intent.putExtra("orderid", orderId);
								intent.putExtra("orderVerifyResultBean", result);
								intent.putExtra("type","2");
								intent.setAction("jb_details_expert_result");
								context.sendBroadcast(intent);
							}
						}

					}
				});

	}

	/**
	 * 提交评论
	 */
	public void onSubmitComment(String remark, String prodid, String touserID,String type,
							   final int pos,final String remarkId, final String topRemarkId) {
		loading.show();

		ProductModel.onSubmitComment(context, remark, prodid, touserID, type,remarkId,topRemarkId, tag,
				new AllCallBackListener<OrderRemarkBean>() {
					@Override
					public void error(String content) {
						super.error(content);
						ToastUtils.showMessage(context, content);
						loading.dismiss();
					}

					@Override
					public void callback(OrderRemarkBean result) {
						super.callback(result);
						loading.dismiss();
						if (result!=null&& data!=null) {

							List<OrderRemarkBean> list = data.getRemark();
							String isMy = "";
							// Type "2" is a top-level comment: the first one creates the list and
							// resets the view's data, and later ones are appended. Any other type
							// is a reply appended to the view. isMy is "0" for comments and "1"
							// for replies, and is sent as the broadcast type.
							if (type.equals("2")){
								isMy = "0";
								if (CollectionUtil.isEmpty(list)){
									List<OrderRemarkBean> remarkList = new ArrayList<>();
									remarkList.add(result);
									data.setRemark(remarkList);
									comment_list.setDatas(data.getRemark());
								}else {
									if (!CollectionUtil.isEmpty(list)){
										comment_list.addView(result);
									}
								}
							}else {
								isMy = "1";
								comment_list.addView(result);
							}
							// The list was hidden if the post had no comments when it loaded.
							if (comment_list.getVisibility() == View.GONE) {
								comment_list.setVisibility(View.VISIBLE);
							}
							onLikeCommentLineViews();

							onResetCommentContent();
							Intent intent = new Intent();
							intent.putExtra("pro_id", proid);
							intent.putExtra("orderRemarkBean", result);
							intent.putExtra("type",isMy);
							intent.setAction("jb_details_comment");
							context.sendBroadcast(intent);
							// After the broadcast, scrolls the page to its bottom.
							ViewUtil.scroll2Bottom(scrollview);
						}

					}
				});
	}

	/**
	 * UI 领赞后的控件设置
	 */
	public void onSetFavortStast() {
		// Applies the same title rule as the end of initData, but without the hasLike guard, so
		// self_like_id must be non-null.
		boolean flga = data.getSelf_like_id().equals("0")? false : true;
		if (flga) {
			snsPopupWindow.getmActionItems().get(0).mTitle = "取消";
		} else {
			snsPopupWindow.getmActionItems().get(0).mTitle = "赞";
		}
		snsPopupWindow.update();
	}



	/**
	 * 弹出是否删除评论
     */
	public void onShowDeletePro(final String remarkId,final int pos) {
		// A second request while the popup is open is dropped. Otherwise the item listener is
		// rebound to this remark id and position.
		if (delelePop.isShowing()) {
			return;
		}
		delelePop.setOnDeletePopupWindowItemClickListener(new DeletePopupWindow.OnDeletePopupWindowItemClickListener() {
			@Override
			public void onItemClick() {
				delelePop.dismiss();
				// The network is checked again when the user confirms.
				if (!isNetworkState2(context)) {
					ToastUtils.showMessage(context, "当前网络不可用");
					return;
				}
				onDeleteComment(remarkId,pos);
			}
		});
		delelePop.show();
	}

	/**
	 * 弹出收藏，或者举报框
	 */
	public void onShowFavoriteOrReport(final String prodId) {
		// Rebinds the report and favorite actions to prodId each time. Report opens the report
		// screen with obj_type "2"; favorite requires login.
		if (frDialog.isShowing()) {
			return;
		}
		frDialog.setOnDiscoverMomentsFavoriteDialogListener(new DiscoverMomentsFavoriteDialog.OnDiscoverMomentsFavoriteDialogListener() {

			@Override
			public void onReport() {
				Intent intent = new Intent(context,DiscoverMomentsReportOptActivity.class);
				intent.putExtra("id", prodId);
				intent.putExtra("obj_type","2");
				startActivity(intent);
			}

			@Override
			public void onFavorite() {
				// 收藏
				if (isLogin(context)) {
					onFavorites(prodId);
				}
			}
		});
		frDialog.show();
	}



	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first collapses an open input, then closes the image viewer. It reaches the default
		// handler only when neither is open.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& rl_bottom.getVisibility() == View.VISIBLE)
		{
			rl_bottom.setVisibility(View.GONE);
			rl_bottom_comment.setVisibility(View.VISIBLE);
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_BACK && maskImage.getMaskVisibility()){
			maskImage.onHideAnim();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void networkChanged(boolean hasNetwork, String networkType,
							   String networkName) {
		// Only gaining a network updates the viewer; losing it leaves the last status in place.
		if (hasNetwork&&maskImage!=null){
			maskImage.setNetworkStatus(isWifi() ? false : true);
		}
	}



	/**
	 * Reacts only to ACTION_CLOSE_SYSTEM_DIALOGS with reason homekey, by hiding the input. The
	 * recent apps reason does nothing.
	 */
	private BroadcastReceiver mHomeKeyEventReceiver = new BroadcastReceiver() {
		String SYSTEM_REASON = "reason";
		String SYSTEM_HOME_KEY = "homekey";
		String SYSTEM_RECENT_APPS = "recentapps";

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
				String reason  = intent.getStringExtra(SYSTEM_REASON);
				if (TextUtils.equals(reason,SYSTEM_HOME_KEY)) {
					hideInput();
				}else if(TextUtils.equals(reason,SYSTEM_RECENT_APPS)){

				}
			}
		}
	};

	public void onShowNextSubmit(final TreasuryDetilasBean proDetail){
		// Checks run in order: the bean, network, login, then whether the dialog is already
		// showing.
		if (proDetail==null)
			return;
		if (!isNetworkState2(context)) {
			ToastUtils.showMessage(context, "当前网络不可用");
			return;
		}
		if (!isLogin(context)) {
			return;
		}
		if (nextSubmitDialog.isShowing()) {
			return;
		}
		nextSubmitDialog.setOnDiscoverMomentsNextSubmitDialogListener(new DiscoverMomentsNextSubmitDialog.OnDiscoverMomentsNextSubmitDialogListener() {
			@Override
			public void onSpeed() {
				// onSpeed submits the product as a quick order with type "1", which opens
				// OrderPaymentActivity on success.
				if (proDetail!=null&&proDetail.getProdinfo()!=null&&!TextUtil.isEmpty(proDetail.getProdinfo().getProd_id()))
					onNextSubmit("1",proDetail.getProdinfo().getProd_id(),"",0);
			}

			@Override
			public void onOnline() {
				// onOnline needs a non-zero industry id; for example, "5" is passed as type 5. The
				// product id travels as the orderId extra.
				if (proDetail!=null&&proDetail.getProdinfo()!=null
						&&!TextUtil.isEmpty(proDetail.getProdinfo().getProd_id())
						&&proDetail.getProdinfo().getIndustry_id()!=null
						&&NumberUtil.parseInt(proDetail.getProdinfo().getIndustry_id())!=0){
					Intent intent = new Intent(context,RecommendedExpertActivity.class);
					intent.putExtra("isOrder", 2);
					intent.putExtra("orderId",proDetail.getProdinfo().getProd_id());//orderId
					intent.putExtra("type",NumberUtil.parseInt(proDetail.getProdinfo().getIndustry_id()));
					intent.putExtra("appraisalType","online_type");
					intent.putExtra("isPay",1);
					intent.putExtra("experid","");
					startActivity(intent);
				}
			}
		});
		nextSubmitDialog.show();
	}

	/**
	 * 弹出余额不足框
	 */
	public void onShowRechargeIntegral(final String points,final String title,final int pos,final String orderId){
		//弹出对话框
		final SweetAlertDialog rechargeDialog = new SweetAlertDialog(this,SweetAlertDialog.NORMAL_TYPE);
		// The points value is colored by a span located with indexOf. With points "120", start is
		// 7, right after the seven-character prefix, and the span covers 7 to 10.
		SpannableString str = new SpannableString("当前剩余积分:"+points);
		int start = str.toString().indexOf(points);
		int len = points.length();
		ForegroundColorSpan fColorSpan = new ForegroundColorSpan(0xFFF3DD23);
		str.setSpan(fColorSpan, start, start + len, 0);
		rechargeDialog.setTitleTextSize(18);
		rechargeDialog.setTitleText(title);
		rechargeDialog.setContentText(str);
		rechargeDialog.setCancelText("取消");
		rechargeDialog.setConfirmText("购买");
		rechargeDialog.setCancelable(true);
		rechargeDialog.setCanceledOnTouchOutside(true);
		rechargeDialog.showCancelButton(true);

		rechargeDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {

			@Override
			public void onClick(SweetAlertDialog sweetAlertDialog) {
				rechargeDialog.dismiss();
			}
		});
		rechargeDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {

			@Override
			public void onClick(SweetAlertDialog sweetAlertDialog) {
				rechargeDialog.dismiss();
				Intent buy = new Intent(context,DiscoverMomentsPaymentActivity.class);
				// The position is remembered so that onActivityResult updates the right entry. 902
				// is the request code checked there.
				purchase_position = pos;
				buy.putExtra("orderId", orderId);
				buy.putExtra("position", pos);
				buy.putExtra("appraisalType", "points_type");//积分模式
				startActivityForResult(buy, 902);
			}
		});
		rechargeDialog.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The parameter named data shadows the field, so the post is reached as this.data.
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 902) {
			// Result 101 brings a purchased verify result, which is stored at purchase_position
			// and broadcast with type "1". Result 102 fetches that entry again through
			// onViewDetailsAction with flag 1.
			if (resultCode == 101) {
				if (data==null||data.getExtras()==null){
					return;
				}

				OrderVerifyResultBean result = (OrderVerifyResultBean) data.getSerializableExtra("orderVerifyResultBean");
				if (result==null || result.getVerify_detail()==null || purchase_position<0
						||this.data==null||CollectionUtil.isEmpty(this.data.getVerifyresult())
						||this.data.getVerifyresult().size()<=purchase_position||
						this.data.getVerifyresult().get(purchase_position)==null){
					return;
				}
				this.data.getVerifyresult().get(purchase_position).setVerify_detail(result.getVerify_detail());
				this.data.getVerifyresult().get(purchase_position).setIs_viewed("1");
				expertList.setDatas(this.data.getVerifyresult());
				ToastUtils.showMessage(context, "购买成功");

				String orderId = this.data.getVerifyresult().get(purchase_position).getOrder_id();
				if (!TextUtil.isEmpty(orderId)) {
					Intent intent = new Intent();
					intent.putExtra("pro_id", proid);
					intent.putExtra("orderid", orderId);
					intent.putExtra("orderVerifyResultBean", result);
					intent.putExtra("type","1");
					intent.setAction("jb_details_expert_result");

					context.sendBroadcast(intent);
				}
			} else if (resultCode == 102) {
				if (purchase_position<0||this.data==null||CollectionUtil.isEmpty(this.data.getVerifyresult())
						||this.data.getVerifyresult().size()<=purchase_position||this.data.getVerifyresult().get(purchase_position)==null){
					return;
				}
				onViewDetailsAction(this.data.getVerifyresult().get(purchase_position).getOrder_id(), purchase_position, 1);
			}
		}
		// Reached only when no branch returned early; an early return leaves purchase_position
		// unchanged.
		purchase_position = -1;
	}


	/**隐藏输入键盘*/
	public void hideInput() {
		// Does nothing when the input is already collapsed, so repeated calls from onPause, the
		// home key and send have no further effect.
		if (rl_bottom.getVisibility() == View.VISIBLE) {
			faceRelativeLayout.hideSoftImput();
			rl_bottom.setVisibility(View.GONE);
			rl_bottom_comment.setVisibility(View.VISIBLE);
		}
	}


	private String getCommentContent() {
		// Returns the trimmed text, or "" when the field is absent.
		return mEditTextContent == null ? "" : mEditTextContent.getText().toString().trim();
	}

	/**
	 * 重置内容
	 */
	private void onResetCommentContent() {
		if (mEditTextContent != null) {
			mEditTextContent.setText("");
		}
	}


	/**
	 * Set by inputTouchListener and cleared 500 ms later on a background thread, hence volatile.
	 * onReply refuses to open while it is true.
	 */
	private volatile boolean isShowInput = false;
	/**
	 * 输入框显示的时候触摸隐藏
	 */
	View.OnTouchListener inputTouchListener = new View.OnTouchListener() {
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
			// Returning false leaves the touch unconsumed, so it still reaches the view's own
			// handling.
			return false;
		}
	};

	private class PopupItemClickListener implements SnsPopupWindow.OnItemClickListener {

		/**
		 * Time of the last accepted like toggle. Taps within 700 ms of it are dropped without
		 * updating it: accepted at 1000, dropped at 1500, accepted at 1800.
		 */
		private long mLasttime = 0;

		@Override
		public void onItemClick(ActionItem item, int position) {
			// 事件处理
			switch (position) {
				case 0://点赞和取消
					if (System.currentTimeMillis() - mLasttime < 700) {
						return;
					}

					mLasttime = System.currentTimeMillis();

					// The current title picks the action: 赞 likes, and anything else cancels the
					// like.
					if ("赞".equals(item.mTitle.toString())) {
						onLikes();
						break;
					}
					onCancleLikes();
					break;

				case 1://评论
					onComment(-2, data);
					break;
				case 2://私信
					goChat();
					break;
				default:
					break;
			}
		}
	}


	/**
	 * 弹出删除宝贝确认框
	 */
	public void onDeleteDialog(final String prodId){
		// The cancel slot is labeled 删除 and runs the deletion, while the confirm slot, labeled 取消,
		// only dismisses.
		final SweetAlertDialog deleteDialog = new SweetAlertDialog(context,SweetAlertDialog.WARNING_TYPE);
		deleteDialog.setTitleText("确认删除");
		deleteDialog.setContentText("删除此宝贝将无法找回");
		deleteDialog.setCancelText("删除");
		deleteDialog.setConfirmText("取消");
		deleteDialog.setCancelable(true);
		deleteDialog.setCanceledOnTouchOutside(true);
		deleteDialog.showCancelButton(true);
		deleteDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {

			@Override
			public void onClick(SweetAlertDialog sweetAlertDialog) {
				deleteDialog.dismiss();
				// Dismisses now and also posts a second dismiss to the handler, then starts the
				// deletion request.
				new Handler().post(new Runnable() {

					@Override
					public void run() {
						deleteDialog.dismiss();
					}
				});
				onDeletePro(prodId);

			}
		});
		deleteDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {

			@Override
			public void onClick(SweetAlertDialog sweetAlertDialog) {
				deleteDialog.dismiss();
			}
		});
		deleteDialog.show();
	}

	private void onNextSubmit(final String type, final String prodId, String lievalue, final int pos) {
		loading.show();
		// Arguments "1" and "2" are fixed. The returned string becomes the orderId extra, and is
		// used only when type is "1".
		OrderModel.nextSubmit(context, prodId, lievalue, "1","2", tag, new AllCallBackListener() {
			@Override
			public void error(String content) {
				super.error(content);
				ToastUtils.showMessage(context, content);
				loading.dismiss();

			}

			@Override
			public void callback(String result) {
				super.callback(result);
				loading.dismiss();
				if (type.equals("1")) {
					Intent intent = new Intent(context,OrderPaymentActivity.class);
					intent.putExtra("appraisalType","Rapid_type");

					intent.putExtra("orderId",
							result);
					intent.putExtra("IsReturn", true);
					startActivity(intent);
				}
			}
		});
	}


	/**
	 * 点赞用户点击
	 */
	DiscoverMomentsProductLikeAdapter.onItemClickListener likeItemClickListener = new DiscoverMomentsProductLikeAdapter.onItemClickListener() {

		@Override
		public void onItemClick(int pos, MomentsLikeBean likeBean) {
			// Opens the liker's page; entries without a from user id are ignored.
			if (likeBean!=null&&!TextUtil.isEmpty(likeBean.getFrom_user_id())){
				onSkipToUserAction(likeBean.getFrom_user_id());
			}
		}
	};

	CommentProListview.OnCommentProListener commentProListener = new CommentProListview.OnCommentProListener() {

		@Override
		public void onItemUserNameClickListener(int pos,String userId,String userName) {
			onSkipToUserAction(userId);
		}
		@Override
		public void onItemUserHeadClickListener(int pos,String userId,String userName) {
			onSkipToUserAction(userId);
		}
		@Override
		public void onItemLongClickListener(int pos, OrderRemarkBean comment) {
			// A long press always goes to onDeleteComment, which ignores other users' comments.
			onDeleteComment(pos);
		}
		@Override
		public void onItemClickListener(int pos, OrderRemarkBean comment) {
			// A tap on the user's own comment offers deletion; a tap on any other comment opens a
			// reply.
			String userId = UserUtils.getUserId(context);
			userId = TextUtil.isEmpty(userId) ? "" : userId;
			if (!TextUtil.isEmpty(userId) && comment.getFrom_user_id().equals(userId)) {
				onDeleteComment(pos);
			} else {
				onReply(pos, comment);
			}
		}
	};

	/**评论*/
	private Button mBtnSend;
	private EditText mEditTextContent;
	private LinearLayout rl_bottom,rl_bottom_comment;
	private ImageButton btn_face_comment;
	private FaceRelativeLayout faceRelativeLayout;
	private View v_view;
	private EditText et_sendmessage_comment;
	private LinearLayout like_bg_layout;


	/**
	 * 点击照片或者视频
	 */
	MultyPicView.ClickCallback picClickCallback = new MultyPicView.ClickCallback() {
		@Override
		public void onLongCall(int index, String[] urls) {
			// A long press on any picture offers favorite or report, the same as on the memo.
			onShowFavoriteOrReport(data.getProdinfo()
					.getProd_id());
		}

		@Override
		public void callback(int pos, String[] url) {
			// Non-video posts open the viewer at the tapped index, and video posts open the
			// player.
			if (getItemType(data) != TYPE_VIDEO){
				onViewImage(pos);
			}else if (getItemType(data)==TYPE_VIDEO){
				onVideo();
			}
		}
	};

	ExpertResultListView.OnExpertResultListener expertResultListener = new ExpertResultListView.OnExpertResultListener() {

		@Override
		public void onViewResults(final int pos,OrderVerifyResultBean results) {
			onViewDetails(pos,results);
		}

		@Override
		public void onPlayCilck(final int pos,OrderVerifyResultBean results) {
			// playrUtils plays or stops the entry at pos using state kept in data. The list is
			// then fed again so its indicators follow.
			playrUtils.onPalyAction(data, pos, playr);
			expertList.setDatas(data.getVerifyresult());
		}

		@Override
		public void onExpertCilck(String expertId) {
			onSkipToExpertAction(expertId);
		}


	};
	PraiseListView.OnItemClickListener praiseItemClickListener = new PraiseListView.OnItemClickListener() {

		@Override
		public void onClick(int pos) {
			// Checks pos against data's likes before reading the liker's id, then opens that
			// user's page.
			if (data==null||CollectionUtil.isEmpty(data.getLike())
					||data.getLike().size()<=pos||pos<0){
				return;
			}
			String userId = data.getLike().get(pos).getFrom_user_id();
			if (!TextUtil.isEmpty(userId)){
				onSkipToUserAction(userId);
			}
		}
	};

	IOnPlayListener playListener = new IOnPlayListener() {

		@Override
		public void onStartPlay(MediaPlayer mp,String key) {
			Log.e("IOP", "onStartPlay "+key);
			// On start, marks the entry identified by key as playing, stops its loading indicator,
			// cancels audio downloads through playrUtils, and checks the volume one second later.
			playrUtils.startPlayAnimMd5(data, true, key);
			playrUtils.startLoadingPbMd5(data, false, key);
			playrUtils.onCancleAllDownloadAudio(data, playr);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    playrUtils.checkVolumeSetting();
                }
            },1000);
            expertList.setDatas(data.getVerifyresult());
		}

		@Override
		public void onCompletePlay(MediaPlayer mp,boolean isComplete ) {
			Log.e("onCompletePlay"+isComplete);

			// isComplete false means playback failed, and a toast is shown. In either case all
			// play state is reset.
			if (!isComplete){
				ToastUtils.showMessage(context, "播放失败,请稍后再试");
			}
			playrUtils.stopAllPlay(data, playr);

			expertList.setDatas(data.getVerifyresult());
		}

		@Override
		public void onCancle(String md5) {
			if (data!=null&&!TextUtil.isEmpty(md5)){
				playrUtils.onCancle(md5,data);
				expertList.setDatas(data.getVerifyresult());
            }
		}
	};

	OnAudioLossOfFocusListener audioFocusListener = new OnAudioLossOfFocusListener() {

		@Override
		public void onAudioLossOfFocus(int focusChange) {
			// Losing audio focus stops every playback through stopAllPlayAction, and the list is
			// then redrawn.
			playrUtils.stopAllPlayAction(data, playr);
			expertList.setDatas(data.getVerifyresult());
		}
	};
}
