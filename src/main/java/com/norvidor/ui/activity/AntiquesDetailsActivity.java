/*
 * Shows one appraisal order passed in by the caller, with an image carousel, the owner's info and
 * request, the expert verdicts, up to five user comments, rating and comment actions, and sharing.
 * onCreate reads the extras, then initView looks up views and calls initData to fill the lists,
 * and only then does setUpView bind adapters, add the mask overlay and hook the scroll listener.
 * Scrolling sends messages to titleAlphaHandler, which fades the title bar. Results from the
 * rating screen (request 101) and the comment screen (request 200) change isComment, isReturn,
 * userList and the count. When isReturn is set, leaving the screen returns result 100 with the
 * caller's list position.
 */
package com.norvidor.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.listener.OnScrollListener;
import com.handmark.pulltorefresh.library.widget.CustomScrollView;
import com.norvidor.R;
import com.norvidor.adapter.ExpertCommentAdapter;
import com.norvidor.adapter.UserCommentAdapter;
import com.norvidor.base.BaseActivity;
import com.norvidor.bean.orders.OrderDatailsBean;
import com.norvidor.bean.orders.OrderDetailsDataBean;
import com.norvidor.bean.orders.OrderDetailsInfoBean;
import com.norvidor.bean.orders.OrderRemarkBean;
import com.norvidor.bean.orders.OrderUserInfoBean;
import com.norvidor.bean.orders.OrderVerifyResultBean;
import com.norvidor.bean.orders.RemarkBean;
import com.norvidor.bean.user.ImageThumbBean;
import com.norvidor.bean.utils.MaskBean;
import com.norvidor.listener.AllCallBackListener;
import com.norvidor.listener.OnAdapterActionListener;
import com.norvidor.model.OrderModel;
import com.norvidor.utils.AppConstants;
import com.norvidor.utils.CollectionUtil;
import com.norvidor.utils.ImageOptions;
import com.norvidor.utils.Log;
import com.norvidor.utils.NumberUtil;
import com.norvidor.utils.TextUtil;
import com.norvidor.utils.TimeUtil;
import com.norvidor.utils.ToastUtils;
import com.norvidor.widget.ImageCycleView;
import com.norvidor.widget.ListViewForScrollView;
import com.norvidor.widget.MaskImage;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.util.ArrayList;
import java.util.List;

/***
 * 
 * @content 古玩详情
 *
 */
public class AntiquesDetailsActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, OnScrollListener,
		BaseActivity.NetworkStateObserver, ImageCycleView.ImageCycleViewListener {

	/**
	 * Passed to OrderModel as the request tag for the expert lookup.
	 */
	private String tag = "AntiquesDetailsActivity";
	private CustomScrollView scrollView;
	private ImageCycleView imageCycle;
	/**
	 * Carousel URL lists built in initData: the _s list is used off Wi-Fi and the _m list on
	 * Wi-Fi.
	 */
	private ArrayList<String> whereList_s, whereList_m;
	/**
	 * One MaskBean per picture, holding its small, medium and large URLs and their file sizes.
	 */
	private ArrayList<MaskBean> artworkList;
	private MaskImage maskImage;// 遮罩层

	RelativeLayout titleBgLayout;// 标题背景
	private RelativeLayout wholeLayout;
	ImageView titleBackImage, titleStarImage;
	private ImageView expertHead, userHead;
	TextView titleValueText, titleStarText;
	private TextView userName, userSubmitTime, userDemand, commentNumber;
	LinearLayout rightTitleLayout;
	/**
	 * The top of this view is the scroll offset at which the title bar becomes fully opaque.
	 */
	private View iden;// 标记
	private ListViewForScrollView expertListView, userListView;//专家评论、用户评论
	private ExpertCommentAdapter expertAdpater;
	private UserCommentAdapter userAdapter;
	private List<OrderVerifyResultBean> expertCommentList;
	private List<OrderRemarkBean> userList;

	// 进来时颜色标记
	private int Alpha = 0;

	private LinearLayout replyLayout, scoreLayout, userCommentMore;// 用户对专家的评分
	private TextView edit;	//编辑 去评价
	/**
	 * The caller's list index from the "position" extra, or -1 if absent; it is sent back in the
	 * result so the caller knows which row changed.
	 */
	private int positions = -1;// 记录位置
	View emptyCommentView = null;	//空评论
	private OrderDetailsDataBean bean = null;	//数据源
	/**
	 * True means the user can still rate the expert, so the score layout shows and the reply
	 * layout is hidden.
	 */
	private boolean isComment = false;	//是否评价
	/**
	 * Starts from remark_cnt and goes up by one for each comment posted from this screen.
	 */
	private int allCommentNumber = 0;	//评论总数
	/**
	 * Set only after a successful rating, and it decides whether back navigation sets result 100.
	 */
	private boolean isReturn = false;	//返回时是否回传结果
	private String share_url = "";
	private String share_img = "";
	private String share_title = "";
	private String share_text = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_antiques_details);
		// The order must be read before initView, because initView calls initData, which reads
		// bean.
		getIntentData();
		initView();
		// Runs after initData, so the adapters receive lists that are already filled.
		setUpView();
	}

	/**
	 * A missing intent or extras leaves bean null; initData then does nothing and onStart finishes
	 * the activity.
	 */
	private void getIntentData() {
		Intent intent = this.getIntent();
		if (intent != null && intent.getExtras() != null) {
			bean = (OrderDetailsDataBean) intent.getSerializableExtra("AntiquesDetails");
			positions = intent.getIntExtra("position", -1);
		}
	}

	@Override
	public void initView() {
		setObserver(this);
		whereList_s = new ArrayList<String>();
		whereList_m = new ArrayList<String>();
		artworkList = new ArrayList<MaskBean>();
		expertCommentList = new ArrayList<OrderVerifyResultBean>();
		userList = new ArrayList<OrderRemarkBean>();

		titleBgLayout = (RelativeLayout) this.findViewById(R.id.antiques_details_title_bg);
		titleBackImage = (ImageView) this.findViewById(R.id.antiques_details_title_img);
		titleValueText = (TextView) this.findViewById(R.id.antiques_details_title_value);
		titleStarImage = (ImageView) this.findViewById(R.id.antiques_details_title_img2);
		titleStarText = (TextView) this.findViewById(R.id.antiques_details_title_value2);
		iden = this.findViewById(R.id.antiques_details_iden);
		scrollView = (CustomScrollView) this.findViewById(R.id.antiquest_details_scrollview);
		wholeLayout = (RelativeLayout) this.findViewById(R.id.antiquest_wholeLayout);

		replyLayout = (LinearLayout) findViewById(R.id.antiques_details_reply_layout);
		scoreLayout = (LinearLayout) findViewById(R.id.antiques_score_linearlayout);
		userCommentMore = (LinearLayout) findViewById(R.id.antiques_details_user_comment_more);

		imageCycle = (ImageCycleView) this.findViewById(R.id.antiques_details_imageCycle);
		userHead = (ImageView) this.findViewById(R.id.antiques_details_user_head);
		userName = (TextView) this.findViewById(R.id.antiques_details_user_name);
		rightTitleLayout = (LinearLayout) this.findViewById(R.id.antiques_details_righttitle_layout);
		userSubmitTime = (TextView) this.findViewById(R.id.antiques_details_user_submit_time);
		userDemand = (TextView) this.findViewById(R.id.antiques_details_user_memo);
		expertHead = (ImageView) this.findViewById(R.id.antiques_details_comment_layout_expert_head);
		commentNumber = (TextView) this.findViewById(R.id.antiques_details_user_comment_number);
		expertListView = (ListViewForScrollView) this.findViewById(R.id.antiques_details_comment_listview);
		userListView = (ListViewForScrollView) this.findViewById(R.id.antiques_details_user_comment_listview);
		edit = (TextView) findViewById(R.id.antiques_details_edit);

		// Inflated once here so the same instance can later be removed with removeHeaderView.
		emptyCommentView = LayoutInflater.from(context).inflate(R.layout.view_order_comment_empty, null);

		expertAdpater = new ExpertCommentAdapter(this);
		userAdapter = new UserCommentAdapter(this);
		maskImage = new MaskImage(this);
		initData();
	}

	@Override
	public void setUpView() {
		expertAdpater.setAdapterListener(expertActionListener);
		userAdapter.setAdapterListener(userActionListener);
		expertListView.setAdapter(expertAdpater);
		expertAdpater.setData(expertCommentList);
		userListView.setAdapter(userAdapter);
		userAdapter.setData(userList);

		expertListView.setFocusable(false);
		// The mask is told the connection is metered whenever it is not Wi-Fi; networkChanged
		// keeps this current.
		maskImage.setNetworkStatus(!isWifi());
		maskImage.setBackgroundResource(R.color.semi_transparent);
		maskImage.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
		maskImage.setVisibility(View.GONE);
		// Added to the root layout at full size but hidden; onKeyDown checks it before acting on
		// back.
		wholeLayout.addView(maskImage);
		scrollView.setOnScroll(this);
		titleTransparent();// 初始化设置标题为透明
	}

	/**
	 * Copies each part of the order into the views, skipping any part that is null or empty, so a
	 * sparse order still renders with defaults.
	 */
	private void initData() {
		if (bean != null) {
			OrderUserInfoBean user = bean.getUserinfo();
			OrderDatailsBean detail = bean.getOrderinfo();
			OrderDetailsInfoBean info = bean.getOrderdetail();
			List<OrderVerifyResultBean> result = bean.getVerifyresult();	//专家评论
			List<OrderRemarkBean> remark= bean.getRemark();	//用户评论
			if (user != null) {
				if (!TextUtil.isEmpty(user.getNickname())) {
					userName.setText(user.getNickname());
				}
				if (!TextUtil.isEmpty(user.getUser_thumb())) {
					loadImage(userHead, AppConstants.ImagePrefix + user.getUser_thumb(), ImageOptions.circleHeadOption());
				} else {
					loadImage(userHead, "drawable://" + R.drawable.defaulthead, ImageOptions.circleHeadOption());
				}
				
				if (!TextUtil.isEmpty(user.getExpert_thumb())) {
					loadImage(expertHead, AppConstants.ImagePrefix + user.getExpert_thumb(), ImageOptions.circleHeadOption());//专家头像
				} else {
					loadImage(expertHead, "drawable://" + R.drawable.defaulthead, ImageOptions.circleHeadOption());//专家头像
				}
			}
			if (detail != null && !TextUtil.isEmpty(detail.getOrder_time())) {
				// Adding "000" to the seconds string turns it into milliseconds, for example "123"
				// becomes 123000, before the relative time is formatted.
				userSubmitTime.setText(
						TimeUtil.getTimeDifferences2(NumberUtil.parseLong(detail.getOrder_time() + "000")));
			}
			if (info != null) {
				if (!TextUtil.isEmpty(info.getMemo())) {
					userDemand.setText(TextUtil.ToDBC(info.getMemo()));
					share_text = info.getMemo();
				} else {
					userDemand.setText("暂无说明");
				}

				// The lists are cleared only when the _m list already has entries, so a repeat
				// call does not append duplicates.
				if (!CollectionUtil.isEmpty(whereList_m)) {
					whereList_s.clear();
					whereList_m.clear();
					artworkList.clear();
				}

				if (!CollectionUtil.isEmpty(info.getPic())) {
					for (int i = 0; i < info.getPic().size(); i++) {
						ImageThumbBean pic = info.getPic().get(i);
						String url_s = AppConstants.ImagePrefix + pic.getS();
						String url_m = AppConstants.ImagePrefix + pic.getM();
						// The medium URL is used off Wi-Fi too when isImageDiskCache reports it
						// already cached, since no download is needed; otherwise the small URL is
						// used.
						if (isImageDiskCache(url_m)) {
							whereList_s.add(url_m);
						} else {
							whereList_s.add(url_s);
						}
						whereList_m.add(url_m);						
						String url_l = AppConstants.ImagePrefix + pic.getL();	
						MaskBean maskBean = new MaskBean(url_s, url_m, url_l, pic.getPic_s().getFilesize(),pic.getPic_m().getFilesize(),pic.getPic_l().getFilesize());
						artworkList.add(maskBean);
					}
				}
			}
			// The Wi-Fi check picks the list; onResume repeats this choice so a network change
			// while away takes effect on return.
			if (!isWifi()) {
				imageCycle.setImageResources(whereList_s, this, 0);
			} else {
				imageCycle.setImageResources(whereList_m, this, 0);
			}

			if (!CollectionUtil.isEmpty(result)) {
				// addAllIgnoreContains skips entries already in the list, so repeated loads do not
				// double the comments.
				CollectionUtil.addAllIgnoreContains(expertCommentList, result);
				expertAdpater.notifyDataSetChanged();
			}
			if (!CollectionUtil.isEmpty(remark)) {
				CollectionUtil.addAllIgnoreContains(userList, remark);
				// Five entries is the threshold for showing the "more comments" entry, and
				// onActivityResult trims to the same limit.
				if(userList.size() >= 5){					
					userCommentMore.setVisibility(View.VISIBLE);
				}
				userAdapter.notifyDataSetChanged();
			}else{
				// With no remarks, a header stands in for the empty list; onActivityResult removes
				// it when the first comment arrives.
				userListView.addHeaderView(emptyCommentView);
				userAdapter.notifyDataSetChanged();
			}
			// The count label is set only for a nonempty count other than "0", so allCommentNumber
			// stays 0 otherwise.
			if (!TextUtil.isEmpty(bean.getRemark_cnt())&& !bean.getRemark_cnt().equals("0")) {
				commentNumber.setText("( " + bean.getRemark_cnt() + " )");
				allCommentNumber = NumberUtil.parseInt(bean.getRemark_cnt());
			}
			// An is_remark of "0", or an empty one, means not yet rated, so the score layout is
			// offered; any other value hides it.
			if (!TextUtil.isEmpty(bean.getIs_remark())) {
				if (bean.getIs_remark().equals("0")) {
					isComment = true;
				} else {
					isComment = false;
				}
			} else {//等于空
				isComment = true;
			}
			isShowLayout(isComment);
			rightTitleLayout.setVisibility(View.GONE);
			
			// share_img stays empty when the order has no product thumbnail, and share_text falls
			// back to a fixed phrase when the memo was empty.
			if (!TextUtil.isEmpty(bean.getShare_url())) {
				share_url = bean.getShare_url();
				share_title = bean.getShare_title();
				if(bean.getOrderinfo() != null && !TextUtil.isEmpty(bean.getOrderinfo().getProd_thumb())){
					share_img = AppConstants.ImagePrefix + bean.getOrderinfo().getProd_thumb();
				}				
			}
			if(TextUtil.isEmpty(share_img)){
			}
			if(TextUtil.isEmpty(share_text)){
				share_text = "极速鉴宝专家鉴定结果分享";
			}
		}
	}

	/**
	 * 个人头像
	 * 
	 * @param v
	 */
	public void onUserHeadClick(View v) {
		// The user id is read from bean's userinfo with no null check on that object.
		if (!isNetworkState2(context)) {
			ToastUtils.showMessage(context, "暂无可用网络");
		} else {
			Intent intent = new Intent(context, MyTreasuryNewActivity.class);	//我的宝库
			intent.putExtra("userid", bean.getUserinfo().getUser_id());
			startActivity(intent);
		}
	}

	/**
	 * 查看全部评论
	 * 
	 * @param v
	 */
	public void onAllRemark(View v) {
		if (!isNetworkState2(context)) {
			ToastUtils.showMessage(context, "暂无可用网络");
		} else {
			// The full comment list is keyed by prod_id, and nothing happens when the order or its
			// prod_id is missing.
			if (bean != null && bean.getOrderinfo() != null && !TextUtil.isEmpty(bean.getOrderinfo().getProd_id())) {
				Intent intent = new Intent(context,EvaluateListActivity.class);
				intent.putExtra("prodid", bean.getOrderinfo().getProd_id());
				startActivity(intent);
			}
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// A missing order cannot be shown, so the screen closes before it becomes visible.
		if (bean == null) {
			finish();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (!isWifi()) {
			imageCycle.setImageResources(whereList_s, this, 0);
		} else {
			imageCycle.setImageResources(whereList_m, this, 0);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Called on both pause and destroy, so the carousel and the expert adapter stop whenever
		// the screen leaves the foreground.
		imageCycle.pushImageCycle();
		if (expertAdpater != null) {
			expertAdpater.stopAllPlay();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		imageCycle.pushImageCycle();
		if (expertAdpater != null) {
			expertAdpater.stopAllPlay();
		}
		// The lists are dropped and a GC is requested once the screen is torn down.
		whereList_s = null;
		whereList_m = null;
		artworkList = null;
		System.gc();
	}

	@Override
	public void displayImage(String imageURL, ImageView imageView) {
		ImageLoader.getInstance().displayImage(imageURL, imageView);
	}

	@Override
	public void onImageClick(int position, View imageView) {
		if (!isNetworkState2(context)) {
			ToastUtils.showMessage(context, "暂无可用网络");
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {

	}

	/**
	 * 评分专家
	 * 
	 * @param v
	 */
	public void onScore(View v) {
		if (!isNetworkState2(context)) {
			ToastUtils.showMessage(context, "暂无可用网络");
		} else {
			// Always passes position 0 to the rating screen; the result arrives in
			// onActivityResult under request code 101.
			getExpetrInfo(bean.getUserinfo().getExpert_id(),bean.getOrderinfo().getOrder_id(),0);
		}
	}

	/**
	 * 是否显示评分布局
	 * 
	 * @param isComment
	 */
	public void isShowLayout(boolean isComment) {
		if (isComment) {
			if (replyLayout.getVisibility() == View.VISIBLE) {
				replyLayout.setVisibility(View.INVISIBLE);
			}
			if (scoreLayout.getVisibility() == View.GONE) {
				scoreLayout.setVisibility(View.VISIBLE);
				
			}
		} else {
			if (replyLayout.getVisibility() == View.INVISIBLE) {
				replyLayout.setVisibility(View.VISIBLE);
			}
			if (scoreLayout.getVisibility() == View.VISIBLE) {
				scoreLayout.setVisibility(View.GONE);
				
			}
		}
	}

	/**
	 * 对评论
	 * 
	 * @param v
	 */
	public void goComment(View v) {
		if (!isNetworkState2(context)) {
			ToastUtils.showMessage(context, "暂无可用网络");
		} else {
			OrderDatailsBean datail = bean.getOrderinfo();
			if (datail != null) {
				Intent intent = new Intent(this, CommentActivity.class);
				intent.putExtra("username", bean.getUserinfo().getNickname());	//用户名
				intent.putExtra("id", datail.getProd_id());	//prod_id
				intent.putExtra("type", 2);
				intent.putExtra("touser", datail.getUser_id());	//用户id
				// Request code 200 is matched in onActivityResult, which reads the posted
				// OrderRemarkBean.
				startActivityForResult(intent, 200);
			}

		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (maskImage.getMaskVisibility()) {
				maskImage.onHideAnim();
				return true;
			} else {
				if (isReturn) {
					Intent intent = new Intent();
					intent.putExtra("position", positions);
					Log.e("QWE", "--ppkeyDown--" + positions);
					setResult(100, intent);
				}
				finish();
			}

		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void back(View v) {
		if (isReturn) {
			Intent intent = new Intent();
			intent.putExtra("position", positions);
			Log.e("QWE", "--ppback--" + positions);
			setResult(100, intent);
		}
		finish();
	}

	/**
	 * 获取专家详情
	 * 
	 * @param expertId
	 * @param id
	 * @param postion
	 */
	private void getExpetrInfo(final String expertId, final String id, final int postion) {
		// The loading dialog is dismissed in both callbacks. If the result is null, no screen
		// opens.
		loading.show();
		OrderModel.getExpterInfo(context, expertId, tag, new AllCallBackListener<RemarkBean>() {

			@Override
			public void error(String err) {
				super.error(err);
				ToastUtils.showMessage(context, err);
				loading.dismiss();
			}

			@Override
			public void callback(RemarkBean remark) {
				super.callback(remark);
				loading.dismiss();
				if (remark != null) {
					Intent intent = new Intent(context, UserCommentActivity.class);	//发表评论页面
					intent.putExtra("id", id);	//order_id
					intent.putExtra("type", 1);
					intent.putExtra("position", postion);	//位置
					Bundle bundle = new Bundle();
					bundle.putSerializable("usercomment", remark);	//专家数据源
					intent.putExtras(bundle);
					// Request code 101 pairs with the rating branch of onActivityResult.
					startActivityForResult(intent, 101);
				}

			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results without extras are ignored, so a cancelled child screen changes nothing.
		if (data != null && data.getExtras() != null) {
			// 评期专家回调
			if (requestCode == 101) {
				int action = data.getIntExtra("action", 0);
				// Action 1 means the rating was submitted: the score layout hides for good and
				// isReturn makes back report the position.
				if (action == 1) {
					isComment = false;
					isReturn = true;
					isShowLayout(isComment);
				}
			}
			// 评论回调
			if (requestCode == 200) {
				OrderRemarkBean remarkBean = (OrderRemarkBean) data.getExtras().getSerializable("OrderRemarkBean");
				if (remarkBean != null) {
					// 添加到评论列表里面
					userList.add(0, remarkBean);
					int size = CollectionUtil.size(userList);
					if(size > 5){
						// Removes from the end while the index is above 5. Worked example: with 7
						// entries, i=7 removes index 6 and i=6 removes index 5, leaving 5.
						for (int i = size;i>=0;i--) {
							if(i > 5){
								userList.remove(i-1);
							}
						}
					}else{
						// Only the path for five or fewer entries removes the empty header. A list
						// above five already had remarks, so no header was added.
						if(userListView.getHeaderViewsCount() > 0){
							userListView.removeHeaderView(emptyCommentView);
						}
						if(userList.size() >= 5){					
							userCommentMore.setVisibility(View.VISIBLE);
						}
					}
					// The displayed count uses the running total, not the trimmed list size.
					allCommentNumber++;
					commentNumber.setText("( " + allCommentNumber + " )");
				}
				userAdapter.notifyDataSetChanged();

			}
		}
	}

	/**
	 * 专家评论回调地址
	 */
	OnAdapterActionListener<OrderVerifyResultBean> expertActionListener = new OnAdapterActionListener<OrderVerifyResultBean>() {

		@Override
		public void itemExpertHeadOnCilck(int position, OrderVerifyResultBean bean) {
			if (!isNetworkState2(context)) {
				ToastUtils.showMessage(context, "暂无可用网络");
			} else {
				if (bean != null) {
					Intent intent = new Intent(context, ExpertDetailsActivity.class);	//专家详情页面
					intent.putExtra("userId", bean.getExpert_id());
					startActivity(intent);
				}
			}
		}
	};

	/**
	 * 用户评论回调地址
	 */
	OnAdapterActionListener<OrderRemarkBean> userActionListener = new OnAdapterActionListener<OrderRemarkBean>() {

		@Override
		public void itemHeadOnCilck(int position, OrderRemarkBean bean) {
			if (!isNetworkState2(context)) {
				ToastUtils.showMessage(context, "暂无可用网络");
			} else {
				if (bean != null) {
					Intent intent = new Intent(context,	MyTreasuryNewActivity.class);//我的宝库
					intent.putExtra("userid", bean.getFrom_user_id());
					startActivity(intent);
				}
			}
		}
	};
	
	@Override
	public void onScroll(int y) {
		int identy = iden.getTop();
		if (y >= identy) {
			// Alpha caches the opaque state, so a fully opaque message is sent only once while
			// scrolled past iden.
			if (Alpha != 255) {
				Message msg = new Message();
				msg.what = 0;
				msg.arg1 = 255;
				msg.arg2 = 0;
				titleAlphaHandler.sendMessage(msg);
				Alpha = 255;

			}
		} else if (y == 0) {
			// Resetting Alpha at or above the top lets the next crossing past iden send 255 again.
			Alpha = 0;
			Message msg = new Message();
			msg.what = 0;
			msg.arg1 = 0;
			msg.arg2 = 255;
			titleAlphaHandler.sendMessage(msg);

		} else {
			Alpha = 0;
			// Linear fade: with iden at 400 and y at 100, newY is 63.75, so arg1 is 63 and arg2 is
			// 192.
			float newY = (float) y / (float) identy * 255;
			int changeAlpha = (int) newY;
			Message msg = new Message();
			msg.what = 0;
			msg.arg1 = changeAlpha;
			msg.arg2 = 255 - changeAlpha;
			// Values of 2 or less snap to fully transparent so tiny offsets leave no faint bar.
			if (changeAlpha <= 2) {
				msg.arg1 = 0;
				msg.arg2 = 255;
			}
			titleAlphaHandler.sendMessage(msg);
		}
	}

	/**
	 * Title updates go through this handler as what=0 messages that carry the alpha in arg1.
	 */
	Handler titleAlphaHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				setTitleAlpha(msg.arg1, msg.arg2);
				break;
			default:
				break;
			}
		}
	};

	private void setTitleAlpha(int alpha, int beforeAlpha) {
		// mutate gives this view its own copy of the drawable, so changing its alpha does not
		// affect other views that use the same background resource.
		titleBgLayout.getBackground().mutate().setAlpha(alpha);
		// 127 is about half of 255, where the icons and title text change to the other set so they
		// stay readable on the bar.
		if (alpha >= 127) {
			titleBackImage.setImageResource(R.drawable.return_arrow_write);
			titleStarImage.setImageResource(R.drawable.icon_star_write);
			titleStarText.setTextColor(0xFFFFFFFF);
			titleValueText.setTextColor(0xFFFFFFFF);

		} else {
			titleBackImage.setImageResource(R.drawable.return_arrow);
			titleStarImage.setImageResource(R.drawable.icon_star_yellow);
			titleStarText.setTextColor(0xFFE4AE27);
			titleValueText.setTextColor(0xFFE4AE27);
		}
	}

	private void titleTransparent() {
		// Leaves arg2 at its default of 0; setTitleAlpha reads only arg1 for the background.
		Message msg = new Message();
		msg.what = 0;
		msg.arg1 = 0;
		titleAlphaHandler.sendMessage(msg);
	}

	@Override
	public void networkChanged(boolean network, String type, String reason) {
		// Only a regained connection updates the mask; a lost connection leaves its last state.
		if (network && maskImage != null) {
			maskImage.setNetworkStatus(!isWifi());
		}
	}

	/**
	 * The three share methods differ only in platform. Each sends a web link with title,
	 * description and thumbnail, and share_img may be empty when no product thumbnail was set.
	 */
	public void onShareWX(View view){
		if (!isNetworkState2(context)) {
			ToastUtils.showMessage(context, "暂无可用网络");
		} else {
			UMImage image = new UMImage(this, share_img);//资源文件
			UMWeb web = new UMWeb(share_url);
			web.setTitle(share_title);//标题
			web.setDescription(share_text);//描述
			web.setThumb(image);  //缩略图
			new ShareAction(AntiquesDetailsActivity.this).setPlatform(SHARE_MEDIA.WEIXIN).setCallback(umShareListener)
					.withText(share_text)//分享内容
					.withMedia(web)
					.share();
		}
	}
	
	public void onShareWXQ(View view){
		if (!isNetworkState2(context)) {
			ToastUtils.showMessage(context, "暂无可用网络");
		} else {
			UMImage image = new UMImage(this, share_img);//资源文件
			UMWeb web = new UMWeb(share_url);
			web.setTitle(share_title);//标题
			web.setDescription(share_text);//描述
			web.setThumb(image);  //缩略图
			new ShareAction(AntiquesDetailsActivity.this).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).setCallback(umShareListener)//回调监听器
					.withText(share_text)//分享内容
					.withMedia(web)
					.share();
		}
	}
	
	public void onShareQQ(View view){
		if (!isNetworkState2(context)) {
			ToastUtils.showMessage(context, "暂无可用网络");
		} else {
			UMImage image = new UMImage(this, share_img);//资源文件
			UMWeb web = new UMWeb(share_url);
			web.setTitle(share_title);//标题
			web.setDescription(share_text);//描述
			web.setThumb(image);  //缩略图
			new ShareAction(AntiquesDetailsActivity.this).setPlatform(SHARE_MEDIA.QQ).setCallback(umShareListener)
					.withText(share_text)//分享内容
					.withMedia(web)
					.share();
		}
	}

	private UMShareListener umShareListener = new UMShareListener() {
		@Override
		public void onStart(SHARE_MEDIA platform) {

		}

		@Override
		public void onResult(SHARE_MEDIA platform) {
			// The platform enum is written straight into the toast text.
			ToastUtils.showMessage(context, platform + "分享成功啦");
		}

		@Override
		public void onError(SHARE_MEDIA platform, Throwable t) {
			ToastUtils.showMessage(context, platform + " 分享失败啦");
		}

		@Override
		public void onCancel(SHARE_MEDIA platform) {
			ToastUtils.showMessage(context, platform + " 分享取消了");
		}
	};

}
