/*
 * Displays a single feed post fetched by id and handles the actions on it: liking and unliking,
 * commenting and replying, deleting one's own comments or the post, opening a chat with the
 * author, favoriting or reporting, starting an order, and viewing or buying expert results.
 * onCreate reads the id from the extras or a launch URI and binds views and listeners. The first
 * onResume calls getRequest, whose callback hands the first feed entry to initData to fill the
 * header, media, expert, like and comment areas. The field data holds that entry; every action
 * reads it and the request callbacks update it in place, refresh the affected views and send
 * broadcasts carrying the changed ids or beans. Expert-result audio runs through playr and
 * playrUtils, and the expert list is re-bound after each play-state change.
 */
package com.norvidor.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.net.Uri;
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

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DiscoverMomentsProductActivity extends BaseActivity implements View.OnClickListener, View.OnLongClickListener, BaseActivity.NetworkStateObserver {
	/**
	 * Request tag passed to the like, unlike, comment, comment-delete, favorite, post-delete,
	 * expert-result and order requests; getRequest passes the literal "tag" instead, and the
	 * static TAG is only used for log output in getIntentData.
	 */
	private String tag = "DiscoverMomentsProductActivity";
	public static final String TAG = "discoverdetail";
	/**
	 * Display kinds chosen by getItemType from the post's memo_type string; initData only inflates
	 * the media stub for TYPE_IMAGE and TYPE_VIDEO.
	 */
	public static final int TYPE_TEXT = 0;
	public static final int TYPE_IMAGE = 1;
	public static final int TYPE_ADUIO = 2;
	public static final int TYPE_VIDEO = 3;

	public static final int TYPE_URL = 4;
	
	/**
	 * Id of the post to load, taken from the peopleId extra or the param query of the launch URI.
	 * It is also sent as pro_id in the like, comment, expert-result and comment-delete broadcasts,
	 * and compared with user ids in onSkipToUserAction.
	 */
	private String proid;
	
	/**
	 * The post being shown. initView sets it to an empty bean so onPause, onDestroy and the
	 * listeners have an object before the request returns; initData replaces it with the server's
	 * first feed entry and never sets it to null.
	 */
	private TreasuryDetilasBean data = null;
	
	/**
	 * Video settings from the detail response, stored only the first time one arrives; onVideo
	 * returns without opening the player while this is null.
	 */
	private VideoStandardBean videoStandard = null;
	
	private RelativeLayout parentLayout = null;
	private ViewStub viewStub = null;
	
	/**
	 * True until the first onResume starts the detail request, so returning to the screen neither
	 * reloads nor re-runs initData, whose ViewStub can be inflated only once.
	 */
	private boolean isData = true;
	
	private ImageView head_offical = null; // 官方图
	private TextView tv_user_name = null;
	private TextView tv_release_time = null;
	private TextView tv_location = null;
	private TextView tv_mome = null;
	private ImageViewChangeBg img_user_head = null;
	private ImageView user_level = null;
	private ImageView user_realname = null;
	private ScrollView scrollview = null ;
	private MaskImage maskImage = null;
	private DiscoverMomentsFavoriteDialog frDialog = null;
	private DeletePopupWindow delelePop = null;
	/**
	 * Index into data.getVerifyresult() of the expert result being bought through the payment
	 * screen; -1 means nothing is pending. It is set when the purchase dialog is confirmed and
	 * read in onActivityResult.
	 */
	private int purchase_position = -1;
	
	private LoadingDialog loading = null;
	
	private TextView bt_delete = null; // 删除按钮
	private TextView bt_go_order = null; //去下单
	private SnsPopupWindow snsPopupWindow = null; // 赞、评论、私聊
	private RelativeLayout multyPicLayout = null ;
	private RelativeLayout bt_comment_pop = null; // 赞、评论、私聊按钮
	private DiscoverMomentsNextSubmitDialog nextSubmitDialog = null;
	
	/**
	 * Backing list of likeAdapter. It is handed to the adapter once in setUpView, so it is changed
	 * in place rather than replaced, and onDeleteLike expects its indexes to match those of
	 * data.getLike().
	 */
	private List<MomentsLikeBean> likeData = null;
	
	private LinearLayout expertLayout = null;
	private ExpertResultListView expertList = null; // 专家意见
    
	private LinearLayout digCommentBody = null; // 整个赞、评论布局
	private LinearLayout like_bg_layout = null;
	private GridViewForScrollView like_gird = null; // 赞的显示
	private CommentProListview comment_list = null; // 评论的显示
    private View lin_view = null ;
    
    private MultyPicView multyPicView = null; // 图片视频布局
    
    private AudioPlayr playr = null;
    private AudioPlayUtils playrUtils = null;
    
    private LinearLayout rl_bottom ; //底部布局
    private LinearLayout rl_bottom_comment ; //底部布局
	private EditText et_sendmessage_comment ; //输入框
    private Button mBtnSend ; //发送
	private EditText mEditTextContent ; //输入框
    
    private FaceRelativeLayout faceRelativeLayout ; //底部布局
	private ImageButton btn_face_comment ; //聊天表情
    
    private DiscoverMomentsProductLikeAdapter likeAdapter = null;
    
    /**
     * Set in initData when the logged-in user has user_type "2". It hides the chat item in the
     * popup and makes the chat item show a toast instead of opening a chat.
     */
    private boolean isMyExpert = false;//是否是专家
    
    private View v_view;
    
	/**
	 * getIntentData, initView and setUpView all run here, before the first onResume uses proid and
	 * the views. The home-key receiver registered here is unregistered in onDestroy.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setLayout(R.layout.activity_discover_moments_product_details);// 设置显示布局
		getIntentData();
		initView();
		setUpView();
        IntentFilter s_intentFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);  
		registerReceiver(mHomeKeyEventReceiver, s_intentFilter); 
	}
	

	
	/**
	 * Takes the id from the peopleId extra first; a non-empty param query parameter on the launch
	 * URI then overrides it. When neither is present, proid stays null and getRequest sends
	 * nothing.
	 */
	public void getIntentData() {
		Intent intent = getIntent();
		if (intent != null && intent.getExtras() != null) {
			String proid = intent.getStringExtra("peopleId");
			if (!TextUtil.isEmpty(proid)) {
				this.proid = proid;
			}
		}
		
		Uri uri = this.getIntent().getData();  
		if(uri != null){  
			Log.e(TAG, "uri不为空");
			String p = uri.getQueryParameter("param");  
					Log.e(TAG, "param值为" + p +"first的值");
			if (!TextUtil.isEmpty(p)) {
				this.proid = p;
			}
		}
	}

	/**
	 * Looks up the views and creates the popup, dialogs, mask viewer, audio player and like
	 * adapter that later methods use without null checks.
	 */
	@Override
	public void initView() { 
		data = new TreasuryDetilasBean(); // 初始化数据
		v_view = (View) findViewById(R.id.v_view);
		
		 btn_face_comment = (ImageButton) findViewById(R.id.btn_face_comment);
		 faceRelativeLayout = (FaceRelativeLayout) findViewById(R.id.faceRelativeLayout);
	     rl_bottom = (LinearLayout) findViewById(R.id.rl_bottom);
	     rl_bottom_comment = (LinearLayout) findViewById(R.id.rl_bottom_comment);
         mBtnSend =(Button) findViewById(R.id.btn_send);
		 mEditTextContent = (EditText) findViewById(R.id.et_sendmessage);
		 et_sendmessage_comment = (EditText) findViewById(R.id.et_sendmessage_comment);
		 
		 parentLayout = (RelativeLayout) findView(R.id.item_discover_moments_pro_top_layout);
		 scrollview = (ScrollView) findView(R.id.item_discover_moments_pro_scrollView);
		 
		 img_user_head = (ImageViewChangeBg) findView(R.id.item_discover_moments_pro_user_head); // 头像
		 tv_user_name = (TextView) findView(R.id.item_discover_moments_pro_user_name);
		 tv_release_time = (TextView) findView(R.id.item_discover_moments_pro_release_time);
		 tv_location = (TextView) findView(R.id.item_discover_moments_pro_location);
		 tv_mome = (TextView) findView(R.id.item_discover_moments_pro_user_memo);
		 head_offical = (ImageView) findView(R.id.item_discover_moments_pro_offical);
		 user_level = (ImageView) findView(R.id.item_discover_moments_pro_user_level);
		 user_realname = (ImageView) findView(R.id.item_discover_moments_pro_user_realname);
		 viewStub = (ViewStub) findView(R.id.item_discover_moments_pro_viewStub); // 加载图片
		 multyPicLayout = (RelativeLayout) findView(R.id.item_discover_moments_pro_viewStub_layout);
		 bt_delete = (TextView) findView(R.id.item_discover_moments_pro_detele);
		 bt_go_order = (TextView) findView(R.id.item_discover_moments_pro_go_order);
		 expertLayout = (LinearLayout) findView(R.id.item_discover_moments_pro_expert_layout); 
		 expertList = (ExpertResultListView) findView(R.id.item_discover_moments_pro_expert_list);
		 bt_comment_pop = (RelativeLayout) findView(R.id.item_discover_moments_pro_sns_layout);
		 digCommentBody = (LinearLayout) findView(R.id.item_discover_moments_pro_digcommentbody);
		 like_bg_layout = (LinearLayout) findView(R.id.item_discover_moments_pro_like_layout);
		 like_gird = (GridViewForScrollView) findView(R.id.item_discover_moments_pro_like_grid);
		 comment_list = (CommentProListview) findView(R.id.item_discover_moments_pro_commentlist);
		 lin_view = findView(R.id.lin_dig);

		 snsPopupWindow = new SnsPopupWindow(context);
		 loading = new LoadingDialog(context);
		 frDialog = new DiscoverMomentsFavoriteDialog(context);
		 delelePop = new DeletePopupWindow(context);
		 
		 maskImage = new MaskImage(context);
		 playr = new AudioPlayr(context);
		 playrUtils = new AudioPlayUtils(context);
		 likeData = new ArrayList<MomentsLikeBean>();
		 likeAdapter = new DiscoverMomentsProductLikeAdapter(context);
		 nextSubmitDialog = new DiscoverMomentsNextSubmitDialog(context);
		 
	}


	/**
	 * The send button first gets this activity as its listener, but showIuput replaces that with a
	 * closure carrying the reply target. The full-screen image mask is created hidden, told
	 * whether the network is not Wi-Fi, and added on top of parentLayout. Tapping the collapsed
	 * comment box or its face button starts a top-level comment through onComment(-2, data).
	 */
	@Override
	public void setUpView() {
		
		like_gird.setAdapter(likeAdapter);
		likeAdapter.onSetItemClickListener(likeItemClickListener);
		likeAdapter.setData(likeData);
		likeAdapter.notifyDataSetChanged();
		

		comment_list.setOnCommentProListener(commentProListener);
		//设置监听器
		mBtnSend.setOnClickListener(this);
		v_view.setOnTouchListener(touchListener);
		playr.setIOnPlayListener(playListener);
		playr.setOnAudioLossOfFocusListener(audioLossOfFocusListener);
		maskImage.setNetworkStatus(!isWifi());
		maskImage.setBackgroundResource(R.color.black);
		maskImage.setLayoutParams(new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT));
		maskImage.setVisibility(View.GONE);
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
	
	/**
	 * isData is cleared right after the request starts, whether or not it succeeds, so a failed
	 * load is not retried on later resumes.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if(isData){
			getRequest();
			isData = false;
		}
	}
	
	/**
	 * Stops any expert-result audio and re-binds the expert list so its play indicators reflect
	 * the stop, then closes the comment input.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		playrUtils.stopAllPlay(data, playr);
		expertList.setDatas(data.getVerifyresult());
		hideInput();
	}
	
	/**
	 * The try block keeps a failing stop, or an unregister of a receiver that is not registered
	 * (which throws IllegalArgumentException), from crashing teardown; the exception is only
	 * printed.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			if (data != null && playr != null) {
				playrUtils.stopAllPlay(data, playr);
				expertList.setDatas(data.getVerifyresult());
			} 
			unregisterReceiver(mHomeKeyEventReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	
	/**
	 * 获取详情数据
	 */
	public void getRequest(){
		// Nothing is sent when proid is empty. Otherwise the loading dialog covers the request. In
		// the callback, an empty feed or a null response shows a toast and finishes the activity,
		// while a request error only shows the message and leaves the screen open.
		if(!TextUtil.isEmpty(proid)){
			loading.show();
			ProductModel.getDiscoverMoments(context,"", proid, "0",
					"tag", new AllCallBackListener<DiscoverMomentsBean>() {
				@Override
				public void error(String msg) {
					super.error(msg);
					ToastUtils.showMessage(context, msg);
					if(loading != null){
						loading.dismiss();
					}
				}
				@Override
				public void callback(DiscoverMomentsBean momentsBean) {
					super.callback(momentsBean);
					if(loading != null){
						loading.dismiss();
					}
					if (momentsBean != null) {
						// Only the first non-null video_standard is kept; onVideo attaches it to
						// the post before opening the player.
						if(momentsBean.getVideo_standard() != null && videoStandard == null){
							videoStandard = momentsBean.getVideo_standard();
						}
						List<TreasuryDetilasBean> treasuryDetilas = momentsBean.getFeed();
						if(CollectionUtil.isEmpty(treasuryDetilas)){
							ToastUtils.showMessage(context, "未查找此详情");
							finish();
							return;
						}
						initData(treasuryDetilas.get(0));
					} else {
						ToastUtils.showMessage(context, "详细信息有误");
						finish();
					}
				}
			});
		}
	}
	
	/**
	 * Fills the whole page from one post. Checks that depend on the viewer compare the logged-in
	 * user id with the author's user_id. A null userinfo leaves the header views untouched, and a
	 * null prodinfo skips the time, place and memo.
	 */
	public void initData(TreasuryDetilasBean treasuryDetilasBean) {
		if (treasuryDetilasBean != null) {
			data = treasuryDetilasBean;
			int type = getItemType(data);
			UserBean userBean = UserUtils.getUser(context); // 登录用户数据
			
			TreasuryInfoBean treasuryInfoBean = data.getProdinfo(); // 公共数据
			
			OrderUserInfoBean userInfoBean = data.getUserinfo(); //用户数据
			OrderDetailsInfoBean detailsInfoBean = data.getProddetail(); // 详情数据
			List<OrderVerifyResultBean> expertlist = data.getVerifyresult(); //专家数据
			List<OrderRemarkBean> comment = data.getRemark(); //评论数据
			List<MomentsLikeBean> likelist = data.getLike(); //点赞数据
			
			boolean isLike = false; // 判断是否有赞
			boolean isComment = false; //判断是否有评论
			boolean isExpertBoolean = false; //判断是不是专家
			String myUserId = "";
			
			if (userBean != null) {
				myUserId = UserUtils.getUserId(context);

				// A user_type of "2" marks an expert, both for the viewer here and for the post's
				// author below.
				if (!TextUtil.isEmpty(userBean.getUser_type()) && userBean.getUser_type().equals("2")) {
					isMyExpert = true; //判断自己是是专家
				} 
				
			}
			
			if(!CollectionUtil.isEmpty(likelist)){
				isLike = true;
			}
			
			if(!CollectionUtil.isEmpty(comment)){
				isComment = true;
			}
			
			if (userInfoBean != null) {
				
				if(!TextUtil.isEmpty(userInfoBean.getUser_type()) && userInfoBean.getUser_type().equals("2")){
					isExpertBoolean = true;
				}
				
				tv_user_name.setText(userInfoBean.getNickname());
				
				String userHead = "";
				
				if(!TextUtil.isEmpty(userInfoBean.getUser_thumb())){
					userHead = AppConstants.ImagePrefix + userInfoBean.getUser_thumb();
				}else{
					userHead = "drawable://" + R.drawable.user_default_head;
				}
				ImageViewAware imageAware = new ImageViewAware(img_user_head, false); 
				getImageLoader().displayImage(userHead,
						imageAware, ImageOptions.discoverUserHeadOption()); // 用户头像
				
				// An expert author always gets the expert badge in head_offical; any other author
				// shows a badge only when is_offical is non-empty and not "0".
				if (isExpertBoolean == false) {
					if(!TextUtil.isEmpty(userInfoBean.getIs_offical()) && !userInfoBean.getIs_offical().equals("0")){ // 显示官方
						head_offical.setVisibility(View.VISIBLE);
						head_offical.setBackgroundResource(R.drawable.icon_persent);
					}else{
						head_offical.setVisibility(View.GONE);
					}
				}else{
					head_offical.setVisibility(View.VISIBLE);
					head_offical.setBackgroundResource(R.drawable.icon_zcl_translate);
				}
				
				// The level badge is looked up by name, so user_level "3" selects the drawable
				// icon_v3; a level that parses to 0 or less hides it.
				if(!TextUtil.isEmpty(userInfoBean.getUser_level()) && NumberUtil.parseInt(userInfoBean.getUser_level()) > 0){ // 等级
					
					user_level.setVisibility(View.VISIBLE);
					user_level.setBackgroundResource(ResourceUtil.getDrawableName(context, "icon_v"+ userInfoBean.getUser_level()));
				}else{
					user_level.setVisibility(View.GONE);
				}
				
				
				if(!TextUtil.isEmpty(userInfoBean.getIs_realname()) && userInfoBean.getIs_realname().equals("1")){ // 显示实名
					
					user_realname.setVisibility(View.VISIBLE);
				}else{
					user_realname.setVisibility(View.GONE);
				}
				
				// Turns a missing viewer id into "" so the equals calls below compare against a
				// non-null string.
				if(TextUtil.isEmpty(myUserId)){
					myUserId = "";
				}
				
				// The order button appears only when the viewer is the author and the post's
				// is_from is "3".
				if(myUserId.equals(userInfoBean.getUser_id()) && treasuryInfoBean != null && "3".equals(treasuryInfoBean.getIs_from())){
					bt_go_order.setVisibility(View.VISIBLE);
				}else{
					bt_go_order.setVisibility(View.GONE);
				}
				
			}
			
			if (treasuryInfoBean != null) {
				
				// Appending "000" as text multiplies the value by 1000 before parsing, so "123"
				// becomes 123000; that millisecond count is what TimeUtil.getTimeDifferences2
				// receives.
				long curTime = NumberUtil.parseLong(treasuryInfoBean.getCreate_time()+"000");
				tv_release_time.setText(TimeUtil.getTimeDifferences2(curTime));
				
				if(data != null && !TextUtil.isEmpty(treasuryInfoBean.getCur_pos())){
					tv_location.setText(treasuryInfoBean.getCur_pos());
				}else{
					tv_location.setText("未知");
				}
				
				
				if(detailsInfoBean != null){
					tv_mome.setText(detailsInfoBean.getMemo());
				}
			}
			
			// The first switch prepares the media area. Text posts hide the stub, image and video
			// posts inflate the image layout into it and keep its MultyPicView capped at 9
			// children, and audio and URL posts leave the stub as it is.
			switch (type) {
				case TYPE_TEXT:
					viewStub.setVisibility(View.GONE);
					break;
				case TYPE_IMAGE:
				case TYPE_VIDEO:
					viewStub.setLayoutResource(R.layout.view_discover_moments_view_stub_image);
					// A ViewStub can be inflated only once, which is why initData must not run
					// twice for the same activity.
					viewStub.inflate();
					final MultyPicView multyPicView = (MultyPicView) findView(R.id.item_discover_moments_multy_pic);
					if(multyPicView != null){
						this.multyPicView = multyPicView;
						this.multyPicView.setMaxChildCount(9);
					}
					break;
				default:
					break;
			}
			
			// The second switch fills the prepared view. Each image URL is the prefix plus the
			// thumb's t field; a single picture goes to setSingleImg with 400 and 300, several go
			// to setImgs. Video shows only the medium cover at 200 by 150 dp, and is skipped when
			// media or cover is missing.
			switch (type) {
				case TYPE_ADUIO:
					break;
				case TYPE_IMAGE:
					if (detailsInfoBean != null) {
						List<ImageThumbBean> picList = detailsInfoBean.getPic();
						String[] pic = new String[picList.size()];
						for (int i=0; i<pic.length; i++) {
							pic[i] = AppConstants.ImagePrefix + picList.get(i).getT();
						}
						
						if (pic.length == 1) {
							multyPicView.setSingleImg(pic[0],400,300);
						} else {
							multyPicView.setImgs(pic);
						}
						multyPicView.setClickCallback(multyPicClickCallback);
						multyPicView.setVisibility(View.VISIBLE);
					}
					break;
				case TYPE_VIDEO:
					if (detailsInfoBean == null || detailsInfoBean.getMedia() == null || detailsInfoBean.getMedia().getCover() == null) {
						break;
					}
					String videoUrl = AppConstants.ImagePrefix
							+ detailsInfoBean.getMedia().getCover().getM();
					multyPicView.setSingleImg(videoUrl, 
							DensityUtil.dip2px(context, 200), DensityUtil.dip2px(context, 150));
					multyPicView.setClickCallback(multyPicClickCallback);
					multyPicView.setVisibility(View.VISIBLE);
					break;
				case TYPE_TEXT:
					break;

				default:
					break;
			}
			
			// Overlays a play icon on the video cover: a 50 dp square, vertically centred, with a
			// left margin of 100 dp minus 25 dp. At a density of 2 that is a 100 px icon placed
			// 150 px from the left.
			if(type == TYPE_VIDEO){
				//播放按钮
				int leftMargin = DensityUtil.dip2px(context, 100);
				int bottomMargin = DensityUtil.dip2px(context, 25);
				leftMargin -= bottomMargin;
				int imgWidth =DensityUtil.dip2px(context, 50);
				RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(imgWidth, imgWidth);
				layoutParams.addRule(RelativeLayout.CENTER_VERTICAL,RelativeLayout.TRUE);
				layoutParams.setMargins(leftMargin,0,0,0);
				ImageView imageView = new ImageView(context);
				imageView.setImageResource(R.drawable.icon_video_play);
				imageView.setLayoutParams(layoutParams);
				multyPicLayout.addView(imageView);
			}
			
			
			//专家意见
			if("1".equals(treasuryInfoBean.getIs_from()) && !CollectionUtil.isEmpty(expertlist)){
				// Expert opinions are shown only for posts whose is_from is "1" and that carry at
				// least one result.
				expertList.setDatas(expertlist);
				expertLayout.setVisibility(View.VISIBLE);
				expertList.setVisibility(View.VISIBLE);
				
			}else{
				expertLayout.setVisibility(View.GONE);
				expertList.setVisibility(View.GONE);
			}
			
			// Delete needs the viewer to be the author and is_from other than "1". isShowDelele
			// also hides chat below, so for those posts the author gets no chat item in the popup.
			boolean isShowDelele = false;
			
			if(TextUtil.isEmpty(myUserId)){
				myUserId = "";
			}
			
			if(userInfoBean != null && myUserId.equals(userInfoBean.getUser_id()) && treasuryInfoBean != null && !"1".equals(treasuryInfoBean.getIs_from())){
				bt_delete.setVisibility(View.VISIBLE);
				isShowDelele = true;
			}else{
				bt_delete.setVisibility(View.GONE);
			}
			
			// The like and comment block is hidden only when both lists are empty. likeData is
			// cleared before refilling, so the grid starts from exactly the server's like list.
			if(!isLike && !isComment){
				digCommentBody.setVisibility(View.GONE);
			}else{
				
				//赞布局
				if(isLike){
					
					likeData.clear();
					CollectionUtil.addAllIgnoreContains(likeData, likelist);
					likeAdapter.notifyDataSetChanged();
					like_gird.setVisibility(View.VISIBLE);
					like_bg_layout.setVisibility(View.VISIBLE);
					
				}else{
					like_gird.setVisibility(View.GONE);
					like_bg_layout.setVisibility(View.GONE);
				}
				
				//评论布局
				if(isComment){
					comment_list.setVisibility(View.VISIBLE);
					comment_list.setDatas(comment);
				}else{
					comment_list.setVisibility(View.GONE);
				}
				
				digCommentBody.setVisibility(View.VISIBLE);
			}
			
			// The divider between likes and comments shows only when both exist;
			// onLikeCommentLineViews applies the same rule after later changes.
			if(!isLike || !isComment ){
				lin_view.setVisibility(View.GONE);
			}else{
				lin_view.setVisibility(View.VISIBLE);
			}
			
			//赞
			boolean isSelfLike = false;
			// A self_like_id of "0" means the viewer has not liked the post; any other value is
			// the id of the viewer's like remark. The first popup item's title is set to "取消" or
			// "赞", and PopupItemClickListener reads that title to choose between unlike and like.
			// Without any likes, the title stays "赞".
			if(isLike){
				isSelfLike = data.getSelf_like_id().equals("0") ? false : true;
			}
			
			if(isSelfLike){
				snsPopupWindow.getmActionItems().get(0).mTitle = "取消";
			}else{
				snsPopupWindow.getmActionItems().get(0).mTitle = "赞";
			}
			
			// Chat is hidden when the viewer is an expert, the author is an expert, or the delete
			// button is shown.
			if( isMyExpert || isExpertBoolean || isShowDelele){
				snsPopupWindow.isShowChat(false, context);
			}
			
			snsPopupWindow.update();
		}
	}
	
	/**
	 * Avatar and name both open the author's page, using prodinfo's user_id together with
	 * userinfo's user_type; taps are ignored while user_type is empty, for example before the
	 * request returns.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.item_discover_moments_pro_user_head:
			
			if(data != null && data.getProdinfo() != null && data.getUserinfo() != null
					&& !TextUtil.isEmpty(data.getUserinfo().getUser_type())){
				onSkipToUserAction(data.getProdinfo().getUser_id(),data.getUserinfo().getUser_type());
			}
			break;
		case R.id.item_discover_moments_pro_user_name:
			
			if(data != null && data.getProdinfo() != null && data.getUserinfo() != null
					&& !TextUtil.isEmpty(data.getUserinfo().getUser_type())){
				onSkipToUserAction(data.getProdinfo().getUser_id(),data.getUserinfo().getUser_type());
			}
			break;
			
		case R.id.item_discover_moments_pro_detele:
			
			onDelete();
			
			break;
			
		case R.id.item_discover_moments_pro_go_order:
			onShowNextSubmit(data);
			break;
			
		case R.id.item_discover_moments_pro_sns_layout:
			snsPopupWindow.showPopupWindow(v);
			break;
		}
	}
	
	/**
	 * A long press on the post text opens the favorite/report dialog; returning true consumes the
	 * press so no normal click follows it.
	 */
	@Override
	public boolean onLongClick(View v) {
		
		switch (v.getId()) {
		case R.id.item_discover_moments_pro_user_memo:
			
			onShowFavoriteOrReport(data.getProdinfo().getProd_id());
			
			break;

		}
		
		return true;
	}
	
	/**
	 * Opens a chat with the post's author after the network and login checks, and refuses a chat
	 * with oneself with a toast. The author's id, nickname and thumb make up the peer UserBean,
	 * and entrance is set to 2.
	 */
	public void goChat(){
        
		//判断网络
		if (!isNetworkState2(context)) {
			ToastUtils.showMessage(context, "当前网络不可用");
			return;
		}
		
		
		// Stays null unless a product card is built below, in which case it becomes the prod
		// extra.
		Serializable serializable = null;
    	
        if(isLogin(context)){
        	if(data != null){
        		
        		OrderUserInfoBean userInfo = data.getUserinfo();
        		
        		if(userInfo != null && !TextUtil.isEmpty(userInfo.getUser_id())){
        			String strUser = UserUtils.getUserId(context);
        			
        			if(!TextUtil.isEmpty(strUser) && strUser.equals(userInfo.getUser_id())){
        				ToastUtils.showMessage(context, "不能与自己聊天");
        				return;
        			}
        			
        			UserBean userBean = new UserBean(); // 对话对象数据
    				userBean.setUserid(userInfo.getUser_id());
    				userBean.setNickName(userInfo.getNickname());
    				if (!TextUtil.isEmpty(userInfo.getUser_thumb())) {
    					userBean.setThumb_s(userInfo.getUser_thumb());
    				}
    				TreasuryInfoBean prodinfo = data.getProdinfo();
    				boolean userProd = false;  // 是否用user_prod
					boolean sendProduct = false; // 是否发送产品
    				// A product card is attached only when is_from is non-empty and not "0" and
    				// the post has a prod_id and a memo. For example, is_from "1" with memo "x"
    				// sends the card, while is_from "0" does not.
    				if (prodinfo != null && data.getProddetail() != null) {
    					userProd = (TextUtils.isEmpty(prodinfo.getIs_from())
    							|| prodinfo.getIs_from().equals("0")) ? false : true;

                        if(!TextUtil.isEmpty(prodinfo.getProd_id()) && !TextUtils.isEmpty(data.getProddetail().getMemo()))
                        {
							sendProduct = true;
                            String thumb = null;
                            if(!TextUtil.isEmpty(prodinfo.getProd_thumb())){
	        					thumb = prodinfo.getProd_thumb();
	        				}
                            serializable = new ChatMessageCacheContentProdbean(prodinfo.getProd_id(), thumb, data.getProddetail().getMemo());
                        }
    				}
    				finishActivity("com.norvidor.ui.activity.ChatActivity"); // 关闭聊天界面
    				Intent intent = new Intent(context, ChatActivity.class);
    				intent.putExtra("userBean", userBean);
    				intent.putExtra("entrance", 2);
    				if (serializable != null && userProd && sendProduct) { // 进入聊天
    					intent.putExtra("prod", serializable);
    				}
    				startActivity(intent);
        		}
        	}
        }
    }

	/**
	 * Maps memo_type to a display type: "0" text, "1" image, "2" audio, "3" video, "4" TYPE_URL. A
	 * missing prodinfo, a null memo_type or any other value falls back to TYPE_IMAGE, so "7" gives
	 * 1.
	 */
	public int getItemType(TreasuryDetilasBean data) {
		int type = TYPE_IMAGE;

		String typeStr = data.getProdinfo() == null || data.getProdinfo().getMemo_type() == null ? "" : data.getProdinfo().getMemo_type();

		if (typeStr.equals("0")) {
			type = TYPE_TEXT;
		} else if (typeStr.equals("1")) {
			type = TYPE_IMAGE;
		} else if (typeStr.equals("2")) {
			type = TYPE_ADUIO;
		} else if (typeStr.equals("3")) {
			type = TYPE_VIDEO;
		} else if (typeStr.equals("4")) {
			type = TYPE_URL;
		}

		return type;
	}
	
	
	// 处理赞、评论显示
		public void onLikeCommentLineViews() {
			// Recomputes only the visibility of the like/comment block and its divider from data's
			// current lists. The block shows when either list has items, and the divider only when
			// both do.
			boolean isLike = false; // 判断是否有赞
			boolean isComment = false; //判断是否有评论
			if(data != null){
				List<OrderRemarkBean> comment = data.getRemark(); //评论数据
				List<MomentsLikeBean> likelist = data.getLike(); //点赞数据
				if(!CollectionUtil.isEmpty(likelist)){
					isLike = true;
				}
				
				if(!CollectionUtil.isEmpty(comment)){
					isComment = true;
				}
				
				if(!isLike && !isComment){
					digCommentBody.setVisibility(View.GONE);
				}else{
					digCommentBody.setVisibility(View.VISIBLE);
				}
				
				lin_view.setVisibility((isLike && isComment) ? View.VISIBLE : View.GONE);
			}
			
		}
		
		//点赞
		public void onLikes() {
			//判断网络
			if (!isNetworkState2(context)) {
				ToastUtils.showMessage(context, "当前网络不可用");
				return;
			}
			//判断登陆
			if (isLogin(context)) {
				//数据为空
				if (data == null || data.getProdinfo() == null || TextUtil.isEmpty(data.getProdinfo().getProd_id()) || TextUtil.isEmpty(data.getProdinfo().getUser_id())) {
					return;
				}
				
				// The like is sent with the post's prod_id and the author's user_id; the method
				// returns quietly when either is empty.
				onLikeAction(data.getProdinfo().getProd_id(),data.getProdinfo().getUser_id());
			}
			
		}
		
		//取消点赞
		public void onCancleLikes() {
			//判断网络
			if (!isNetworkState2(context)) {
				ToastUtils.showMessage(context, "当前网络不可用");
				return;
			}
			
			//判断登陆
			if (isLogin(context)) {
				//数据为空
				if (data == null || data.getSelf_like_id() == null) {
					return;
				}
 
				// The viewer's like is removed by its remark id. A self_like_id of "0" still
				// passes this check and is sent as is, but the popup only calls this method when
				// its title is not "赞".
				onDeleteLike(data.getSelf_like_id());
			}
		}
		
		//显示图片
		public void onViewImage(int position) {
			
			// Opens the full-screen mask viewer at the tapped position. It does nothing while the
			// mask is already showing, when offline, for a negative position, or when the post has
			// no pictures.
			Log.e("显示图片啊啊");
			
			//处理截获点击事件
			if (maskImage.getMaskVisibility()) {
				return;
			}
			
			//判断网络
			if (!isNetworkState2(context)) {
				ToastUtils.showMessage(context, "当前网络不可用");
				return;
			}
			
			//数据为空
			if (data == null || position < 0) {
				return;
			}
			
			OrderDetailsInfoBean orderDetailsInfoBean = data.getProddetail();
			
			//数据为空
			if (orderDetailsInfoBean == null || CollectionUtil.isEmpty(orderDetailsInfoBean.getPic())) {
				return;
			}
			
			// Each non-null picture becomes a MaskBean with small, medium and large URLs, each the
			// image prefix plus the path; a size with an empty path stays "".
			List<MaskBean> imageUrls = new ArrayList<MaskBean>();
			
			for (int i = 0; i < orderDetailsInfoBean.getPic().size(); i++) {
				
				ImageThumbBean imageThumbBean = orderDetailsInfoBean.getPic().get(i);
				
				if (imageThumbBean != null) {
					
					String s = "";
					String m = "";
					String l = "";
					
					
					if (!TextUtil.isEmpty(imageThumbBean.getS())) {
						s = AppConstants.ImagePrefix
								+ imageThumbBean.getS();
					}
					
					
					if (!TextUtil.isEmpty(imageThumbBean.getM())) {
						m = AppConstants.ImagePrefix
								+ imageThumbBean.getM();
					}
					
					if (!TextUtil.isEmpty(imageThumbBean.getL())) {
						l = AppConstants.ImagePrefix
								+ imageThumbBean.getL();
						
						Log.e("图片url" + l);
					}
					
					// The file sizes are read from pic_s, pic_m and pic_l and passed alongside the
					// three URLs.
					imageUrls.add(new MaskBean(s, m, l, imageThumbBean.getPic_s().getFilesize(),imageThumbBean.getPic_m().getFilesize(),imageThumbBean.getPic_l().getFilesize()));
				}
			}
			
			
			if (CollectionUtil.isEmpty(imageUrls)) {
				return;
			}
			
			maskImage.showImage(imageUrls, position);
			
			
		}

		
		//声音视频
		public void onVideo() {
			//判断网络
			if (!isNetworkState2(context)) {
				ToastUtils.showMessage(context, "当前网络不可用");
				return;
			}
			
			// Needs the network, the post and the video settings kept by getRequest. The settings
			// are stored on the post, and the whole post is then passed as treasuryDetilasBean to
			// DiscoverMomentsVideoActivity.
			if (data == null || videoStandard == null) {
				return;
			}
			
			
			data.setVideo_standard(videoStandard);
			Intent intent = new Intent(context, DiscoverMomentsVideoActivity.class);
			intent.putExtra("treasuryDetilasBean", data);
			startActivity(intent);
		}
		
		//删除，显示临时提示框
		public void onDelete() {
			//判断网络
			if (!isNetworkState2(context)) {
				ToastUtils.showMessage(context, "当前网络不可用");
				return;
			}
			//判断登陆
			if (isLogin(context)) {
				//数据为空
				if (data == null || data.getProdinfo() == null || TextUtil.isEmpty(data.getProdinfo().getProd_id())) {
					return;
				}
				//显示临时提示框
				onDeleteDialog(data.getProdinfo().getProd_id());
			}
			
		}
		
		//跳转到用户
		public void onSkipToUserAction(String useid, String type) {
			
			// An empty id is ignored, and an id equal to proid finishes this screen instead of
			// opening another. Otherwise, when online, type "1" opens MyTreasuryNewActivity and
			// any other type opens the expert page.
			if (TextUtil.isEmpty(useid)) {
				return;
			}
			
			if (useid.equals(proid)) {
				finish();
			}else {
				//判断网络
				if (!isNetworkState2(context)) {
					ToastUtils.showMessage(context, "当前网络不可用");
					return;
				}
				
				if (type.equals("1")) {//普通用户
					Intent intent = new Intent(context, MyTreasuryNewActivity.class); 
					intent.putExtra("userid", useid);
					startActivity(intent);
				}else { //专家
					onSkipToExpertAction(useid);
				}
			}
			
			
		}
		
		//跳转到专家详情
		public void onSkipToExpertAction(String useid) {
			// Opens ExpertDetailsActivity with the id as its userId extra; an empty id is ignored.
			if (TextUtil.isEmpty(useid)) {
				return;
			}
	 		
	 		Intent intent = new Intent(context, ExpertDetailsActivity.class);
	 		intent.putExtra("userId", useid);
			startActivity(intent);
		}
		
		//查看专家结果
		public void onViewDetails(int position,OrderVerifyResultBean orderVerifyResultBean) {
			//判断网络
			if (!isNetworkState2(context)) {
				ToastUtils.showMessage(context, "当前网络不可用");
				return;
			}
			
			//判断登陆
			if (isLogin(context)) {
				//数据为空
				if (orderVerifyResultBean == null || TextUtil.isEmpty(orderVerifyResultBean.getOrder_id())) {
					return;
				}
				
				// Requests the result detail with type 0; the list position is passed along so the
				// response can be written back to the right item.
				onViewDetailsAction(orderVerifyResultBean.getOrder_id(), position, 0);
			}
		}
		
		
		//删除评论
		public void onDeleteComment(int position) {
			//数据为空
			if (data == null || CollectionUtil.isEmpty(data.getRemark()) 
					|| data.getRemark().size() <= position || data.getRemark().get(position) == null ) {
				return;
			}
			
			// The comment is looked up again in data.getRemark() by position, and the method
			// returns when that position is past the end or the entry is null.
			String userid = data.getRemark().get(position).getFrom_user_id();
			
			//数据为空
			if (TextUtil.isEmpty(userid)) {
				return;
			}
			
			// Only the comment's author may delete it. A missing viewer id becomes "", which never
			// equals the non-empty author id checked above.
			String myUserid = UserUtils.getUserId(context);
			
			//评论不是自己的
			if (!userid.equals((TextUtil.isEmpty(myUserid) ? "" : myUserid))) {
				return;
			}
			
			// A second login check, isLogin2, gates the confirmation popup, which receives the
			// remark id and the list position.
			if (isLogin2(context)) { //判断登陆
				onShowDeletePro(data.getRemark().get(position).getRemark_id(),position);
			}
		}
		
		//评论
		public void onComment(int dig_comment_type, TreasuryDetilasBean moment) {
			//判断网络
			if (!isNetworkState2(context)) {
				ToastUtils.showMessage(context, "当前网络不可用");
				return;
			}
			//判断登陆
			if (isLogin(context)) {
				//数据为空
				if (moment == null || moment.getProdinfo() == null || moment.getUserinfo() == null) {
					return;
				}
				
				// Opens the input for a top-level comment on the post. The hint names the author,
				// and the comment is later sent with remark_type "2" and with remark_id and
				// top_remark_id "0".
				final TreasuryInfoBean infoBean = moment.getProdinfo();
				
				//数据为空
				if (TextUtil.isEmpty(infoBean.getUser_id()) || TextUtil.isEmpty(infoBean.getProd_id())) {
					return;
				}
				
				// showIuput runs 100 ms later through a Handler on the calling thread's looper;
				// moment and dig_comment_type are captured by the Runnable.
				new Handler().postDelayed(new Runnable(){   
				         public void run() {
				        	 showIuput(moment.getUserinfo().getNickname(),infoBean.getUser_id(),infoBean.getProd_id(),dig_comment_type,"2","0","0");
				         }   
				      }, 100L); 
			}
		}
		
		//回复
		public void onReply(int position,OrderRemarkBean orderRemarkBean) {
			//判断网络
			if (!isNetworkState2(context)) {
				ToastUtils.showMessage(context, "当前网络不可用");
				return;
			}
			//判断登陆
			if (isLogin(context)) {
				//数据为空
				if (orderRemarkBean == null || TextUtil.isEmpty(orderRemarkBean.getTop_remark_id()) || TextUtil.isEmpty(orderRemarkBean.getFrom_user_id()) || TextUtil.isEmpty(orderRemarkBean.getProd_id()) || TextUtil.isEmpty(orderRemarkBean.getRemark_id())) {
					return;
				}
				
				//防止多次
				if (isShowInput) {
					return;
				}
				
				// A reply keeps the comment's remark_id and top_remark_id, uses remark_type "3",
				// and passes the list position as dig_comment_type.
				showIuput(orderRemarkBean.getUser_name(),orderRemarkBean.getFrom_user_id(),orderRemarkBean.getProd_id(),position,"3",orderRemarkBean.getRemark_id(),orderRemarkBean.getTop_remark_id());
			}
			
		}
		
		/**
		 * 显示输入框
		 */
		public void showIuput(String user_name,final String userid,final String prodid,final int dig_comment_type,final String remark_type,final String remark_id,final String top_remark_id) {
			// Swaps the collapsed comment bar for the full input row, sets the hint to "评论:" or
			// "回复:" plus the name depending on remark_type, focuses the field and shows the
			// keyboard.
			rl_bottom.setVisibility(View.VISIBLE);
			rl_bottom_comment.setVisibility(View.GONE);
			
			if (remark_type.equals("2")) {
				mEditTextContent.setHint("评论:" + user_name);	
			}else {
				mEditTextContent.setHint("回复:" + user_name);	
			}
			
			// The send listener is replaced on each call, so a send always targets the comment or
			// reply opened most recently.
			mBtnSend.setOnClickListener(null);
			mEditTextContent.setFocusable(true);
			mEditTextContent.setFocusableInTouchMode(true);
			mEditTextContent.requestFocus();
			faceRelativeLayout.showSoftImput();
            mBtnSend.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					send(userid,prodid,dig_comment_type,remark_type,remark_id,top_remark_id);
				}  
 
			});
		}

		private void send(String userid, String prodid, int dig_comment_type,
				String remark_type, String remark_id, String top_remark_id) {
			//判断网络
			if (!isNetworkState2(context)) {
				ToastUtils.showMessage(context, "当前网络不可用");
				return;
			}
			//判断登陆
			if (isLogin(context)) {
				// The text is already trimmed at both ends; removing spaces makes input such as "
				// " empty, and it is rejected with a toast.
				String contString = getCommentContent();
				if (TextUtil.isEmpty(contString.replaceAll(" ","").trim())) {
				    ToastUtils.showMessage(context, "输入不能为空");
					return;
				}
				
				// Line breaks are sent as the literal text chr(13), so "a\nb" becomes "achr(13)b".
				String content = contString.replaceAll("\n","chr(13)");
				
				hideInput();
				onSubmitComment(content,prodid,userid,remark_type,dig_comment_type,remark_id,top_remark_id);
			}
		}
		
		//点赞请求
		public void onLikeAction(final String prodid,final String toUserid) {

			// On success, the returned remark becomes a MomentsLikeBean appended to the post's
			// likes, and its remark_id becomes self_like_id so the next popup tap unlikes.
			// likeData is then merged from data.getLike(), and the popup title, like row and
			// divider are refreshed.
			ProductModel.onLikeAction(context, prodid, toUserid, "1", tag,
					new AllCallBackListener<OrderRemarkBean>() {
						@Override
						public void error(String msg) {
							super.error(msg);
							ToastUtils.showMessage(context, msg);
						}

						@Override
						public void callback(OrderRemarkBean orderRemarkBean) {
							super.callback(orderRemarkBean);

							if (orderRemarkBean != null) {

								MomentsLikeBean momentsLikeBean = new MomentsLikeBean();
								momentsLikeBean.setFrom_user_id(orderRemarkBean
										.getFrom_user_id());
								momentsLikeBean
										.setFrom_user_type(orderRemarkBean
												.getFrom_user_type());
								momentsLikeBean.setTo_user_type(orderRemarkBean
										.getFrom_user_type());
								momentsLikeBean.setProd_id(orderRemarkBean
										.getProd_id());
								momentsLikeBean
										.setUser_name(orderRemarkBean.getUser_name());
								momentsLikeBean.setRemark_id(orderRemarkBean
										.getRemark_id());
								momentsLikeBean
										.setUser_thumb(orderRemarkBean.getUser_thumb());
								// A post with no like list, or an empty one, gets a fresh list
								// holding just this like.
								if (CollectionUtil.isEmpty(data.getLike())) {
									List<MomentsLikeBean> tmpList = new ArrayList<>();
									tmpList.add(momentsLikeBean);
									data.setLike(tmpList);
								} else {
									data.getLike().add(momentsLikeBean);
								}
								data.setSelf_like_id(orderRemarkBean.getRemark_id());

								CollectionUtil.addAllIgnoreContains(likeData,
										data.getLike());
								likeAdapter.notifyDataSetChanged();
								onSetFavortStast();

								if (CollectionUtil.isEmpty(data.getLike())) {
									like_gird.setVisibility(View.GONE);
									like_bg_layout.setVisibility(View.GONE);
								} else {
									like_gird.setVisibility(View.VISIBLE);
									like_bg_layout.setVisibility(View.VISIBLE);
								}

								onLikeCommentLineViews();
								
								// Broadcasts jb_details_like with type "0", the post id and the
								// returned remark.
								Intent intent = new Intent();
								intent.putExtra("pro_id",proid);
						         intent.putExtra("orderRemarkBean", orderRemarkBean);
						         intent.putExtra("type", "0");
						         intent.setAction("jb_details_like");
						    	context.sendBroadcast(intent);
							}
						}
					});

		}
		
		//取消点赞请求
		public void onDeleteLike(final String remark_id) {
			// On success, removes the like with the matching remark_id, resets self_like_id to
			// "0", and refreshes the popup title, like row and divider. Nothing changes locally
			// when the post has no likes.
			ProductModel.onDeleteLike(context, remark_id, tag,
					new AllCallBackListener() {
						@Override
						public void error(String msg) {
							super.error(msg);
							ToastUtils.showMessage(context, msg);
						}

						@Override
						public void success() {
							super.success();

							if (data != null && !CollectionUtil.isEmpty(data.getLike())) {

								List<MomentsLikeBean> datas = data.getLike();

								for (int i = 0; i < datas.size(); i++) {

									if (data.getLike().get(i).getRemark_id()
											.equals(remark_id)) {
										// The index comes from data.getLike(), so removing the
										// same index from likeData relies on both lists holding
										// the likes in the same order; initData and onLikeAction
										// fill likeData from data.getLike().
										likeData.remove(i);
										data.getLike().remove(i);
										data.setSelf_like_id("0");
										break;
									}
								}

								onSetFavortStast();
								likeAdapter.notifyDataSetChanged();

								if (CollectionUtil.isEmpty(data.getLike())) {
									like_gird.setVisibility(View.GONE);
									like_bg_layout.setVisibility(View.GONE);
								} else {
									like_gird.setVisibility(View.VISIBLE);
									like_bg_layout.setVisibility(View.VISIBLE);
								}
								
								onLikeCommentLineViews();
								
								// The unlike broadcast uses the same action, jb_details_like, with
								// type "1" and the removed remark id instead of a bean.
								Intent intent = new Intent();
								intent.putExtra("pro_id",proid);
						        intent.putExtra("type", "1");
						        intent.putExtra("remark_id",remark_id);
						        intent.setAction("jb_details_like");
						    	context.sendBroadcast(intent);

							}
						}
					});
		}
		
		//收藏请求
		public void onFavorites(String toprod_id) {
			// Favorites the post with the fixed arguments "1" and "1"; only a toast reports the
			// outcome, and no local state changes.
			loading.show();
			ProductModel.onCollection(context, toprod_id, "1", "1",
					tag, new AllCallBackListener() {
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
		
	//删除宝贝请求
		public void onDeletePro(final String prodid) {
			
			// Sends OrderModel.onPrivacySet with "0" for the post, behind the loading dialog.
			loading.show();
			OrderModel.onPrivacySet(context, prodid, "0",
					tag, new AllCallBackListener<OrderPrivacyBean>() {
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
							// The broadcast uses the deleted prodid as pro_id. The finish step
							// needs data to be non-null, which holds from initView on.
							if (data != null) {
								Intent intent = new Intent();
								intent.putExtra("pro_id",prodid);
						         intent.setAction("jb_details_delete_pro");
						    	context.sendBroadcast(intent);   
								finish();
							}
							
						}
					});
		}
		
		//查看专家请求
		public void onViewDetailsAction(final String orderid,final int position,final int type) {
			// type 0 marks a view started from the expert list, and 1 the retry after a recharge
			// from onActivityResult. It only changes the type sent in the broadcast, "0" or "2".
			loading.show();
			
			ProductModel.onViewDetails(context, orderid, tag, new AllCallBackListener<OrderVerifyResultBean>() {
				@Override
				public void error(String msg) {
					super.error(msg);
					loading.dismiss();
					ToastUtils.showMessage(context, msg);
				}
				
				// A failure that carries verify_detail points opens the recharge/purchase dialog
				// for that result, with the server message as the title.
				@Override
				public void fail(OrderVerifyResultBean obj, String msg) {
					super.fail(obj, msg);
					loading.dismiss();
					if (obj != null && obj.getVerify_detail() != null && !TextUtil.isEmpty(obj.getVerify_detail().getPoints())) {
						String points = obj.getVerify_detail().getPoints();
						onShowRechargeIntegral(points,msg,position,orderid);
					}
				}
				
				// On success, the result at position gets the returned verify_detail and is_viewed
				// "1", the list is re-bound and the message shown. A position past the end of the
				// list skips all of this, including the broadcast.
				@Override
				public void callback(OrderVerifyResultBean obj,String msg) {
					super.callback(obj);
					loading.dismiss();
					
					if (obj != null && obj.getVerify_detail() != null 
							&& !CollectionUtil.isEmpty(data.getVerifyresult())
							&& data.getVerifyresult().size() > position
							&& data.getVerifyresult().get(position) != null
							) {
						data.getVerifyresult().get(position).setVerify_detail(obj.getVerify_detail());
						data.getVerifyresult().get(position).setIs_viewed("1");
						expertList.setDatas(data.getVerifyresult());
						ToastUtils.showMessage(context, msg);
						
						if (type == 0) {
							Intent intent = new Intent();
							 intent.putExtra("pro_id",proid);
					         intent.putExtra("orderid", orderid);
					         intent.putExtra("orderVerifyResultBean", obj);
					         intent.putExtra("type", "0");
					         intent.setAction("jb_details_expert_result");
					    	context.sendBroadcast(intent); 
						}else {
							Intent intent = new Intent();
							 intent.putExtra("pro_id",proid);
					         intent.putExtra("orderid", orderid);
					         intent.putExtra("orderVerifyResultBean", obj);
					         intent.putExtra("type", "2");
					         intent.setAction("jb_details_expert_result");
					    	context.sendBroadcast(intent); 
						}	
					}
				}
			});
		}
		
		//评论删除请求
		public void onDeleteComment(final String remark_id,final int position) {
			
			// Deletes a comment through the same ProductModel.onDeleteLike request that unlikes,
			// passing the comment's remark_id.
			ProductModel.onDeleteLike(context, remark_id, tag, new AllCallBackListener() {
				@Override
				public void error(String msg) {
					super.error(msg);
					ToastUtils.showMessage(context, msg);
				}
				
				@Override
				public void success() {
					super.success();
					
					if (data != null && !CollectionUtil.isEmpty(data.getRemark()) 
							&& data.getRemark().size() > position && position >= 0) {
						
						// Only the view list is shortened here, through comment_list.remove; the
						// broadcast carries the position and remark_id.
						comment_list.remove(position);
						onLikeCommentLineViews();
						Intent intent = new Intent();
						intent.putExtra("position",position);
				        intent.putExtra("remark_id",remark_id);
				        intent.putExtra("pro_id",proid);
				        intent.setAction("jb_details_delete_comment");
				    	context.sendBroadcast(intent); 
					}
					
				}
			});
		}
		
		//评论反馈
		public void onSubmitComment(final String content,final String prodid,final String userid,final String remark_type,final int dig_comment_type,final String remark_id,final String top_remark_id) {
			// Posts a comment or reply. When the response and the post exist, it adds the new
			// entry to the list, makes the list visible, updates the block and divider, clears the
			// input, broadcasts jb_details_comment and scrolls to the bottom.
			loading.show();
			ProductModel.onSubmitComment(context, content, prodid, userid, remark_type, remark_id, top_remark_id, tag, new AllCallBackListener<OrderRemarkBean>() {
				@Override
				public void error(String msg) {
					super.error(msg);
					ToastUtils.showMessage(context, msg);
					loading.dismiss();
				}
				
				@Override
				public void callback(OrderRemarkBean remarkBean) {
					super.callback(remarkBean);
					loading.dismiss();
					
					if (remarkBean != null && data != null) {
						
						List<OrderRemarkBean> commentList = data.getRemark();
						
						// codeType becomes the broadcast type: "0" for a top-level comment
						// (remark_type "2") and "1" for a reply.
						String codeType = "0";
						
						// The first comment on a post creates the remark list and binds it with
						// setDatas; later comments and all replies are appended with addView.
						if (remark_type.equals("2")) {
							codeType = "0";
							if (CollectionUtil.isEmpty(commentList)) { //将返回的第一个评论数据保存
								List<OrderRemarkBean> tmpList = new ArrayList<>();
								tmpList.add(remarkBean);
								data.setRemark(tmpList);
								comment_list.setDatas(data.getRemark());
							}else {
								if (!CollectionUtil.isEmpty(commentList)) {
									comment_list.addView(remarkBean);
								}	
							}
						}else {
							codeType = "1";
							comment_list.addView(remarkBean);
						}
						
						if (comment_list.getVisibility() == View.GONE) {
							comment_list.setVisibility(View.VISIBLE);
						}
						
						onLikeCommentLineViews();
						onResetCommentContent();
						
						Intent intent = new Intent();
						intent.putExtra("pro_id",proid);
				         intent.putExtra("orderRemarkBean", remarkBean);
				         intent.putExtra("type", codeType);
				         intent.setAction("jb_details_comment");
				    	context.sendBroadcast(intent); 
				        
				        
						ViewUtil.scroll2Bottom(scrollview);
					}
				}
			});

		}
		
		//设置点赞按钮状态
		public void onSetFavortStast() {
			// Same title toggle as at the end of initData, driven only by self_like_id, so it must
			// run after self_like_id has been updated.
			boolean isLike = false;
			isLike = data.getSelf_like_id().equals("0") ? false : true;
			
			if(isLike){
				snsPopupWindow.getmActionItems().get(0).mTitle = "取消";
			}else{
				snsPopupWindow.getmActionItems().get(0).mTitle = "赞";
			}
			snsPopupWindow.update();
		}
		
		//删除评论
		public void onShowDeletePro(final String remark_id,final int position) {
			// A second request is ignored while the popup is open; its item handler re-checks the
			// network before deleting.
			if (delelePop.isShowing()) {
				return;
			}
			
			delelePop.setOnDeletePopupWindowItemClickListener(new DeletePopupWindow.OnDeletePopupWindowItemClickListener() {

				@Override
				public void onItemClick() {
					delelePop.dismiss();
					//判断网络
					if (!isNetworkState2(context)) {
						ToastUtils.showMessage(context, "当前网络不可用");
						return;
					}
					
					onDeleteComment(remark_id,position);
					
				}
			});
			delelePop.show();
		}
		
		//收藏或举报
		public void onShowFavoriteOrReport(final String prodId) {
			
			// Calls are ignored while the dialog is open. Report opens
			// DiscoverMomentsReportOptActivity with obj_type "2"; favorite requires login and then
			// calls onFavorites.
			if (frDialog.isShowing()) {
				return;
			}
			frDialog.setOnDiscoverMomentsFavoriteDialogListener(new DiscoverMomentsFavoriteDialog.OnDiscoverMomentsFavoriteDialogListener() {
				
				@Override
				public void onReport() {
					Intent intent = new Intent(context,DiscoverMomentsReportOptActivity.class);
					intent.putExtra("id", prodId);
					intent.putExtra("obj_type", "2");
					startActivity(intent);
				}
				
				@Override
				public void onFavorite() {
					if (isLogin(context)) { //判断登陆
						onFavorites(prodId);
					}
				}

			});

			frDialog.show();
		}
		
		/**
		 * Back closes an open comment input first, then an open image mask, and only otherwise
		 * uses the default handling. With both open, the first back hides the input and the second
		 * hides the mask.
		 */
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			boolean flag = true;
			
			if (keyCode == KeyEvent.KEYCODE_BACK && rl_bottom.getVisibility() == View.VISIBLE) {
				rl_bottom.setVisibility(View.GONE);
				rl_bottom_comment.setVisibility(View.VISIBLE);
			} else if (keyCode == KeyEvent.KEYCODE_BACK && maskImage.getMaskVisibility()) {
				maskImage.onHideAnim();
			}else {
				flag = super.onKeyDown(keyCode, event);
			}
			
			return flag;
		}
		
		/**
		 * Returns the trimmed input text, or "" when the field is missing.
		 */
		private String getCommentContent() {
			return mEditTextContent == null ? ""
					: mEditTextContent.getText().toString().trim();
		}
		
		private void onResetCommentContent() {
			if (mEditTextContent != null) {
				mEditTextContent.setText("");
			}
		}
		/**
		 * 隐藏回复框
		 */
		public void hideInput() {
			// Acts only while the expanded input row is showing. It is reached from onPause, the
			// home key, touches on v_view and send.
			if (rl_bottom.getVisibility() == View.VISIBLE) {
				faceRelativeLayout.hideSoftImput();
				rl_bottom.setVisibility(View.GONE);
				rl_bottom_comment.setVisibility(View.VISIBLE);
			}
		}
		
		/**
		 * Only a regained connection updates the mask's non-Wi-Fi flag; a disconnect leaves the
		 * last value in place.
		 */
		@Override
		public void networkChanged(boolean isConnected, String type, String name) {
			if (isConnected && maskImage != null) { 
				maskImage.setNetworkStatus(!isWifi());
			}
		}
		
		//多图点击回调
		MultyPicView.ClickCallback multyPicClickCallback = 
				new MultyPicView.ClickCallback() {
					
					// A long press on any picture behaves like a long press on the post text.
					@Override
					public void onLongCall(int index, String[] urls) {
						onShowFavoriteOrReport(data.getProdinfo().getProd_id());
					}
					
					// Video posts open the player through onVideo whatever index was tapped; other
					// posts open the image viewer at that index.
					@Override
					public void callback(int index, String[] urls) {
						int type = getItemType(data);
						if(type != TYPE_VIDEO){
							onViewImage(index); //查看图片
						} else {
							onVideo();
						}
					}
				};
		/**
		 * Set for 500 ms after a touch on v_view closes the input, and onReply returns while it is
		 * set, so that tap does not reopen the input for a reply. It is written from a background
		 * thread, hence volatile.
		 */
		private volatile boolean isShowInput = false;
	 /**
	  * Returns false so the touch still reaches the views underneath. The reset runs on a plain
	  * thread that sleeps 500 ms; when the input was already closed, the flag is cleared at once.
	  */
	 View.OnTouchListener touchListener = new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				if (rl_bottom.getVisibility() == View.VISIBLE) {
					isShowInput = true;
					
					new Thread(new Runnable(){

						@Override
						public void run() {
							try {
								Thread.sleep(500L);
								isShowInput = false;
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
						
					}).start();

					hideInput();
				}else {
					isShowInput = false;
				};

				return false;
			}
			
		};
	
		/**
		 * Viewing a result goes through onViewDetails. Play toggles that item's audio through
		 * playrUtils and re-binds the list, and tapping an expert opens their detail page.
		 */
		ExpertResultListView.OnExpertResultListener expertResultListener = new ExpertResultListView.OnExpertResultListener() {
			
			@Override
			public void onViewResults(int position,OrderVerifyResultBean bean) {
				onViewDetails(position,bean);
			}
			
			@Override
			public void onPlayCilck(int position,OrderVerifyResultBean bean) {
				playrUtils.onPalyAction(data, position, playr);
				expertList.setDatas(data.getVerifyresult());
			}
			
			@Override
			public void onExpertCilck(String userid) {
				onSkipToExpertAction(userid);
			}
		};
		
		/**
		 * Tapping a liker opens their page only when both the user id and the user type are
		 * present.
		 */
		DiscoverMomentsProductLikeAdapter.onItemClickListener likeItemClickListener = new DiscoverMomentsProductLikeAdapter.onItemClickListener() {
			
			@Override
			public void onItemClick(int position, MomentsLikeBean momentsLikeBean) {
				if (momentsLikeBean != null && !TextUtil.isEmpty(momentsLikeBean.getFrom_user_id()) && !TextUtil.isEmpty(momentsLikeBean.getFrom_user_type())) {
					onSkipToUserAction(momentsLikeBean.getFrom_user_id(), momentsLikeBean.getFrom_user_type());
				}
			}
		};
		
		//赞列表点击
		PraiseListView.OnItemClickListener praiseItemClickListener = new PraiseListView.OnItemClickListener() {
			
			// Works like the like-grid listener but looks the liker up by position in
			// data.getLike(), ignoring positions out of range.
			@Override
			public void onClick(int position) {
				if (data != null && !CollectionUtil.isEmpty(data.getLike())
						&& data.getLike().size() > position && position >= 0) {
					String userId = data.getLike().get(position).getFrom_user_id();
					String userType = data.getLike().get(position).getFrom_user_type();
					if (!TextUtil.isEmpty(userId) && !TextUtil.isEmpty(userType)) {
						onSkipToUserAction(userId, userType);
					}
				}
			}
		};
		
		CommentProListview.OnCommentProListener commentProListener = new CommentProListview.OnCommentProListener()
		{

			@Override
			public void onItemUserNameClickListener(int position, String userId,
					String userType) {
				onSkipToUserAction(userId, userType);
			}
			
			@Override
			public void onItemUserHeadClickListener(int position, String userId,
					String userType) {
				onSkipToUserAction(userId, userType);
			}

			@Override
			public void onItemLongClickListener(int position,
					OrderRemarkBean orderRemarkBean) {
				onDeleteComment(position);
			}

			// A tap on the viewer's own comment starts deletion and any other tap starts a reply.
			// A long press always goes to deletion, which itself rejects comments by others.
			@Override
			public void onItemClickListener(int position,
					OrderRemarkBean orderRemarkBean) {
				String userid = "";
				boolean isDelete = false;
				
				userid = UserUtils.getUserId(context);

				if(!TextUtil.isEmpty(userid) && orderRemarkBean.getFrom_user_id().equals(userid)){
					isDelete = true;
				}
				
				if(isDelete){
					onDeleteComment(position);
				}else{
					onReply(position,orderRemarkBean);
				}
			}
		};
		
		/**
		 * Handles the popup items by position: 0 likes or unlikes, 1 comments, 2 opens chat.
		 */
		private class PopupItemClickListener implements SnsPopupWindow.OnItemClickListener {

			/**
			 * Time of the last like tap that was accepted; taps within 700 ms of it are dropped,
			 * so a double tap does not send a like and an unlike back to back.
			 */
			private long mLasttime = 0l;

			public PopupItemClickListener() {
			}

			@Override
			public void onItemClick(ActionItem item, int position) {

				switch (position) {
				case 0:
					//click fast
					if (System.currentTimeMillis() - mLasttime < 700) {
						return;
					}
					mLasttime = System.currentTimeMillis();
					
					// The current title decides: "赞" likes and any other title unlikes. The title
					// is set by initData and onSetFavortStast.
					if ("赞".equals(item.mTitle.toString())) {
						onLikes();
					}else {
						onCancleLikes();
					}
					break;

				case 1:
					onComment(-2, data);
					break;

				case 2:
					//是否是自己专家
					if (isMyExpert) {
						// An expert viewer gets a toast instead of a chat.
						ToastUtils.showMessage(context, "专家不能与藏友私聊");
						return;
					}
					
					goChat();
				default:
					break;
				}
			}
		}

		/**
		 * When audio focus is lost, all expert audio stops and the list is re-bound.
		 */
		OnAudioLossOfFocusListener audioLossOfFocusListener = new OnAudioLossOfFocusListener() {

			@Override
			public void onAudioLossOfFocus(int focusChange) {
				playrUtils.stopAllPlayAction(data, playr);
				expertList.setDatas(data.getVerifyresult());
			}
		};

		
		/**
		 * The player callbacks keep the per-item play and loading indicators in data in step,
		 * matching items by md5, and re-bind the expert list after each change.
		 */
		IOnPlayListener playListener = new IOnPlayListener() {
			
			@Override
			public void onStartPlay(MediaPlayer mp,String md5) {
				Log.e("IOP","onStartPlay " + md5);
				playrUtils.startPlayAnimMd5(data, true,md5);
				playrUtils.startLoadingPbMd5(data, false,md5);
				playrUtils.onCancleAllDownloadAudio(data, playr);
				// The volume check runs one second after playback starts.
				new Handler().postDelayed(new Runnable() {
					
					@Override
					public void run() {
						playrUtils.checkVolumeSetting();
					}
				}, 1000L);
				expertList.setDatas(data.getVerifyresult());
			}
			
			// A false flag means playback failed and is reported with a toast; in both cases all
			// playback state is reset.
			@Override
			public void onCompletePlay(MediaPlayer mp,boolean flag) {
				Log.e("onCompletePlay" + flag);
				if (!flag) {
					ToastUtils.showMessage(context, "播放失败,请稍后再试");
				}
				playrUtils.stopAllPlay(data, playr);
				expertList.setDatas(data.getVerifyresult());
			}
			
			@Override
			public void onCancle(String md5) {
				if (data == null || TextUtil.isEmpty(md5)) {
					return;
				}
				 playrUtils.onCancle(md5, data);
				 expertList.setDatas(data.getVerifyresult());
			}
		};
		
		/**
		 * 下单
		 * @param treasuryDetilas
		 */
		public void onShowNextSubmit(final TreasuryDetilasBean treasuryDetilas) {
			
			// A null post is ignored, and without a network only a toast is shown. Otherwise a
			// logged-in user gets the order dialog, unless it is already showing.
			if(treasuryDetilas == null){
				return;
			}
			
			//判断网络
			if (!isNetworkState2(context)) {
				ToastUtils.showMessage(context, "当前网络不可用");
			}else if (isLogin(context)) {
				
				if (nextSubmitDialog.isShowing()) {
					return;
				}
				nextSubmitDialog.setOnDiscoverMomentsNextSubmitDialogListener(new DiscoverMomentsNextSubmitDialog.OnDiscoverMomentsNextSubmitDialogListener() {
					
					// The fast option submits an order with type "1" and an empty memo, after
					// which onNextSubmit opens the payment screen.
					@Override
					public void onSpeed() {
						//先下单
						if (treasuryDetilas == null || treasuryDetilas.getProdinfo() == null || TextUtil.isEmpty(treasuryDetilas.getProdinfo().getProd_id())) {
							return;
						}
						onNextSubmit("1",treasuryDetilas.getProdinfo().getProd_id(), "",0);
					}
					
					@Override
					public void onOnline() {
						
						if (treasuryDetilas == null || treasuryDetilas.getProdinfo() == null || TextUtil.isEmpty(treasuryDetilas.getProdinfo().getProd_id())) {
							return;
						}
						// Online appraisal needs a non-zero industry_id: "5" opens
						// RecommendedExpertActivity with type 5, while null or "0" does nothing.
						if (treasuryDetilas.getProdinfo().getIndustry_id() == null || NumberUtil.parseInt(treasuryDetilas.getProdinfo().getIndustry_id()) == 0) {
							return;
						}
						
						Intent intent = new Intent(context, RecommendedExpertActivity.class);
	                    intent.putExtra("isOrder", 2);
	                    intent.putExtra("orderId", treasuryDetilas.getProdinfo().getProd_id());
	                    intent.putExtra("type", NumberUtil.parseInt(treasuryDetilas.getProdinfo().getIndustry_id()));
	                    intent.putExtra("appraisalType", "online_type");
	                    intent.putExtra("isPay", 1);
	                    intent.putExtra("experid", "");
	                    startActivity(intent);
					}
				});
				nextSubmitDialog.show();
			}
			
			
		}
		
		//购买
		/**
		 * 积分充值且购买专家
		 * @param jfNum       当前积分 
		 * @param title       标题文字
		 */
		public void onShowRechargeIntegral(final String jfNum, String title,final int position,final String orderid) {

			// Shows the server message as the title and the points balance as the content, with an
			// offer to buy. Confirming stores position in purchase_position and opens the payment
			// screen with request code 902.
			final SweetAlertDialog Integral = new SweetAlertDialog(this, SweetAlertDialog.NORMAL_TYPE);
			
			// The balance is coloured by finding it in the text. For jfNum "30" the text has seven
			// prefix characters, so the span covers indexes 7 and 8.
			String leftStr = "当前剩余积分:" + jfNum;
			SpannableString spannableString = new SpannableString(leftStr);
			spannableString
					.setSpan(
							new ForegroundColorSpan(0xfff3dd23),
							leftStr.toString().indexOf(jfNum),
							leftStr.toString().indexOf(jfNum)
									+ jfNum.length(), 0);
			
			Integral.setTitleTextSize(18);
			Integral.setTitleText(title);
			Integral.setContentText(spannableString);
			
			Integral.setCancelText("取消");
			Integral.setConfirmText("购买");
			Integral.setCancelable(true);
			Integral.setCanceledOnTouchOutside(true);
			Integral.showCancelButton(true);
			Integral.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
				
				@Override
				public void onClick(SweetAlertDialog sweetAlertDialog) {
					Integral.dismiss();
				}
			});
			Integral.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
				
				@Override
				public void onClick(SweetAlertDialog sweetAlertDialog) {
					Integral.dismiss();
					Intent payIntent = new Intent(context, DiscoverMomentsPaymentActivity.class);
					purchase_position = position;
					payIntent.putExtra("orderId", orderid);
					payIntent.putExtra("position", position);
					payIntent.putExtra("appraisalType", "points_type");
					startActivityForResult(payIntent, 902);
				}
			});
			Integral.show();
		}
		
		/**
		 * Handles only request 902 from the purchase dialog; the target item is the one stored in
		 * purchase_position.
		 */
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			super.onActivityResult(requestCode, resultCode, data);
			switch (requestCode) {
			case 902:
				// Result 101 carries the bought result, which is copied into the pending item,
				// marked viewed, and broadcast as jb_details_expert_result with type "1".
				if (resultCode == 101) { //成功
					
					if(data == null || data.getExtras() == null){
						return;
					}
					
					OrderVerifyResultBean orderVerifyResultBean = (OrderVerifyResultBean) data.getSerializableExtra("orderVerifyResultBean");
					
					if (orderVerifyResultBean == null || orderVerifyResultBean.getVerify_detail() == null
							|| purchase_position < 0 
							|| this.data == null || CollectionUtil.isEmpty(this.data.getVerifyresult()) 
							|| this.data.getVerifyresult().size() <= purchase_position
							|| this.data.getVerifyresult().get(purchase_position) == null ) {
						return;
					}
					
					this.data.getVerifyresult().get(purchase_position).setVerify_detail(orderVerifyResultBean.getVerify_detail());
					this.data.getVerifyresult().get(purchase_position).setIs_viewed("1");
					expertList.setDatas(this.data.getVerifyresult());
					
					ToastUtils.showMessage(context,"购买成功");
					
					String orderId = this.data.getVerifyresult().get(purchase_position).getOrder_id();
					
					if (!TextUtil.isEmpty(orderId)) {
						Intent intent = new Intent();
						intent.putExtra("pro_id",proid);
						intent.putExtra("orderid", orderId);
				         intent.putExtra("orderVerifyResultBean", orderVerifyResultBean);
				         intent.putExtra("type", "1");
				         intent.setAction("jb_details_expert_result");
				    	context.sendBroadcast(intent);   
					}
					
				}else if (resultCode == 102) {//充值成功
					
					// Result 102 requests the pending result again with type 1, which leads
					// onViewDetailsAction to broadcast type "2".
					if(purchase_position < 0 
							|| this.data == null || CollectionUtil.isEmpty(this.data.getVerifyresult()) 
							|| this.data.getVerifyresult().size() <= purchase_position || this.data.getVerifyresult().get(purchase_position) == null){
						return;
					}
					
					onViewDetailsAction(this.data.getVerifyresult().get(purchase_position).getOrder_id(),purchase_position,1);
				}
				break;

			default:
				break;
			}
			// Reached after any request code or result code; the early returns above exit before
			// it.
			purchase_position = -1;
		}
		
		/**
		 * Confirms deleting the post. The cancel-side button is labelled "删除" and starts the
		 * deletion, while the confirm-side button, labelled "取消", only closes the dialog.
		 */
		public void onDeleteDialog(final String proid){
			
			final SweetAlertDialog alertDialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
			alertDialog.setTitleText("确认删除吗?");
			alertDialog.setContentText("删除此宝贝将无法找回");
			alertDialog.setCancelText("删除");
			alertDialog.setConfirmText("取消");
			alertDialog.setCancelable(true);
			alertDialog.setCanceledOnTouchOutside(true);
			alertDialog.showCancelButton(true);
			alertDialog
			.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
	
				@Override
				public void onClick(SweetAlertDialog sweetAlertDialog) {
					alertDialog.dismiss();
					
					// The dismiss is posted again to run after this click is handled; onDeletePro
					// is called right away and shows the loading dialog.
					new Handler().post(new Runnable(){
						@Override
						public void run() {
							alertDialog.dismiss();
						}
					});
					onDeletePro(proid);
				}
			});
			alertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {

				@Override
				public void onClick(SweetAlertDialog sweetAlertDialog) {
					alertDialog.dismiss();
				}
			});
			alertDialog.show();
		}
		
		/**
		 * 下单请求
		 */
		private void onNextSubmit(final String type,final String prodId,String memo,final int position) {
			// Submits the order for the post with the fixed arguments "1" and "2"; the callback's
			// object is cast to String and used as the order id.
			loading.show();
			
			OrderModel.nextSubmit(context, prodId, memo, "1","2", tag, new AllCallBackListener() {
				@Override
				public void error(String msg) {
					super.error(msg);
					ToastUtils.showMessage(context, msg);
					loading.dismiss();
				}
				@Override
				public void callback(Object orderId) {
					super.callback(orderId);
					loading.dismiss();
					
					// Only type "1" moves on, opening OrderPaymentActivity with IsReturn set to
					// true.
					if(type.equals("1")){ //即申请
						Intent payIntent = new Intent(context, OrderPaymentActivity.class);
						payIntent.putExtra("appraisalType", "Rapid_type");
						payIntent.putExtra("orderId", (String)orderId);
						payIntent.putExtra("IsReturn", true);
						startActivity(payIntent);
						
					}
				}
			});
		}
		
		/*
	     * 监听Home建
	     */
	    private BroadcastReceiver mHomeKeyEventReceiver = new BroadcastReceiver() {  
	        // Reason values carried by ACTION_CLOSE_SYSTEM_DIALOGS: pressing Home collapses the
	        // comment input, and the recent-apps reason is matched but does nothing.
	        String SYSTEM_REASON = "reason";    
	        String SYSTEM_HOME_KEY = "homekey";    
	        String SYSTEM_RECENT_APPS = "recentapps";    
	        @Override    
	        public void onReceive(Context context, Intent intent) {    
	            String action = intent.getAction();  
	            if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {    
	                String reason = intent.getStringExtra(SYSTEM_REASON);    
	                if (TextUtils.equals(reason, SYSTEM_HOME_KEY)) {    
	                	hideInput();
	                } else if (TextUtils.equals(reason, SYSTEM_RECENT_APPS)) {    

	               }    
	            }    
	        }    
	    };
	    
}
