/*
 * Builds and drives the home screen: a banner carousel, a list of recommended experts, a feed
 * preview, eight category tiles, and a title bar whose background fades in as the page scrolls.
 * onCreateView inflates the layout only once and reuses it. initView wires the views, then
 * initData2 sets listeners and starts location, then getData schedules getCacheData. getCacheData
 * fills the lists from the cached home JSON and always calls getRequest to refresh them from the
 * server. Title fades, error toasts and unread chat counts all pass through messageHandler, keyed
 * by message code 0, ERRORCODE, ABNORMAL_CODE or 20.
 */
package com.norvidor.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.handmark.pulltorefresh.library.listener.OnScrollListener;
import com.handmark.pulltorefresh.library.widget.CustomScrollView;
import com.norvidor.R;
import com.norvidor.adapter.HomePageRecommendAdapter;
import com.norvidor.base.BaseFragment;
import com.norvidor.bean.chat.ChatMessageUnreadBean;
import com.norvidor.bean.home.HomeDataBean;
import com.norvidor.bean.home.HomeFocusBean;
import com.norvidor.bean.home.HomeRecommendBean;
import com.norvidor.bean.product.TreasuryDetilasBean;
import com.norvidor.bean.user.ActivityBean;
import com.norvidor.listener.AllCallBackListener;
import com.norvidor.model.HomeModel;
import com.norvidor.model.UtilsModel;
import com.norvidor.ui.activity.CameraActivity;
import com.norvidor.ui.activity.DiscoverMomentsActivity;
import com.norvidor.ui.activity.DiscoverMomentsProductActivity;
import com.norvidor.ui.activity.FindexpertActivity;
import com.norvidor.ui.activity.HomeActivity;
import com.norvidor.ui.activity.MessageActivity;
import com.norvidor.ui.activity.RapidIdentificationActivity;
import com.norvidor.ui.activity.RecommendedExpertActivity;
import com.norvidor.ui.activity.SendRedEnvelopeActivity;
import com.norvidor.utils.CustomConstants;
import com.norvidor.utils.AppConstants;
import com.norvidor.utils.ChatDataUtils;
import com.norvidor.utils.CollectionUtil;
import com.norvidor.utils.DataCache;
import com.norvidor.utils.GuideUtils;
import com.norvidor.utils.IOUtils;
import com.norvidor.utils.Log;
import com.norvidor.utils.ParseUtil;
import com.norvidor.utils.SharePrefUtil;
import com.norvidor.utils.TextUtil;
import com.norvidor.utils.ToastUtils;
import com.norvidor.widget.ImageCycleView;
import com.norvidor.widget.ListViewForScrollView;
import com.norvidor.widget.dialog.Guide_dialog;
import com.norvidor.widget.dialog.LoadingDialog;
import com.norvidor.widget.moment.HomeMomentListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.ArrayList;
import java.util.List;

public class HomePageFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener,
		OnScrollListener, ImageCycleView.ImageCycleViewListener {
	/**
	 * Passed as the request tag to every HomeModel call made here.
	 */
	private String tag = "homeFragment";
	/**
	 * Root view, inflated on the first onCreateView and kept for later calls, so lists and
	 * listeners survive view recreation.
	 */
	private View view = null;
	private ImageCycleView imageCycle;// 图片轮播控件
	private ListViewForScrollView listview;// 推荐鉴定师controller
	private CustomScrollView scrollView;
	private HomeMomentListView listview_discover;
	private View home_linear_layout;
	/**
	 * Becomes 255 once the scroll passes the threshold, so the fully opaque title message is sent
	 * only once per pass; any smaller scroll resets it to 0.
	 */
	private int Alpha = 0;
	private LinearLayout titleBarBg;
	private RelativeLayout titleRightLayout;
	private RelativeLayout titleBarImageBg;

	private HomePageRecommendAdapter homePageRecommendAdapter;

	private List<HomeRecommendBean> listHomeRecommendBean; // 推荐鉴定师集合
	private ArrayList<String> whereList;
	private List<HomeFocusBean> focusList;
	private LoadingDialog loading;
	/**
	 * Next expert page for paging; getRecommendExpert increments it after each successful page,
	 * and it resets to 1 when the expert list is empty or the network reconnects.
	 */
	private int page = 2;
	/**
	 * Message codes handled by messageHandler; code 0 updates the title alpha and code 20 carries
	 * unread chat data.
	 */
	private final int ERRORCODE = 10;
	private final int ABNORMAL_CODE = 11;
	/**
	 * Set in onCreateView; getData needs it, userVisible and a false isData before it loads, so
	 * the cached data loads only once.
	 */
	private boolean isPrepared;// 标志位，标志已经初始化完成。
	private boolean isData;
	private Guide_dialog guide = null;
	/**
	 * setIntentType sends tile taps to RecommendedExpertActivity while this is "1", and to
	 * CameraActivity otherwise.
	 */
	private String subclassification = "1";// 默认点击推荐鉴定师标志为1

	/**
	 * Feed items handed to listview_discover; both the cache and the server response clear and
	 * refill it.
	 */
	private List<TreasuryDetilasBean> data = new ArrayList<>();
	// homepage决定是否要跳转到拍照页面
	private LinearLayout home_findexpert_item00, home_findexpert_item01,
			home_findexpert_item02, home_findexpert_item03,
			home_findexpert_item10, home_findexpert_item11,
			home_findexpert_item12, home_findexpert_item13;
	private ImageView title_image, iv_new_message;

	/**
	 * Any feed item tap opens the moments page; the position and entity are not used.
	 */
	HomeMomentListView.HomeDiscoverListener discoverListener = new HomeMomentListView.HomeDiscoverListener(){

		@Override
		public void onItemClick(int position, TreasuryDetilasBean entity) {
			//点击进入发现页面
			goDiscoverMoments();
		}


	};

	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		isPrepared = true;
		// Only the first call inflates and loads; later calls return the same view with its
		// current content.
		if (view == null) {
			view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_home_page, null);
			initView();
			initData2();
			getData();
		}
		// A reused view may still be attached to the previous container, and Android throws if a
		// view with a parent is added again, so it is detached first.
		ViewGroup parent = (ViewGroup) view.getParent();
		if (parent != null) {
			parent.removeView(view);
		}
		// Shows the new-message dot when the persisted "message" flag is set.
		if(SharePrefUtil.getBoolean(getActivity(), "message", false)&&iv_new_message!=null){
			iv_new_message.setVisibility(View.VISIBLE);
		}
		return view;
	}

	@Override
	protected void initView() {
		// Must run before initData2, which registers listeners on the views looked up here and on
		// the lists created here.
		home_findexpert_item00 = (LinearLayout) view.findViewById(R.id.home_findexpert_item00);
		home_findexpert_item01 = (LinearLayout) view.findViewById(R.id.home_findexpert_item01);
		home_findexpert_item02 = (LinearLayout) view.findViewById(R.id.home_findexpert_item02);
		home_findexpert_item03 = (LinearLayout) view.findViewById(R.id.home_findexpert_item03);
		home_findexpert_item10 = (LinearLayout) view.findViewById(R.id.home_findexpert_item10);
		home_findexpert_item11 = (LinearLayout) view.findViewById(R.id.home_findexpert_item11);
		home_findexpert_item12 = (LinearLayout) view.findViewById(R.id.home_findexpert_item12);
		home_findexpert_item13 = (LinearLayout) view.findViewById(R.id.home_findexpert_item13);
		guide = new Guide_dialog(getActivity(), CustomConstants.GUIDE_TYPE_2);
		listHomeRecommendBean = new ArrayList<HomeRecommendBean>();
		whereList = new ArrayList<String>();
		focusList = new ArrayList<HomeFocusBean>();
		loading = new LoadingDialog(getActivity());
		home_linear_layout = view.findViewById(R.id.home_linear_layout);
		titleBarBg = (LinearLayout) view.findViewById(R.id.home_title_top);
		titleBarImageBg = (RelativeLayout) view
				.findViewById(R.id.home_title_image_bg);
		titleRightLayout = (RelativeLayout) view
				.findViewById(R.id.home_title_right_layout);
		imageCycle = (ImageCycleView) view.findViewById(R.id.home_imageCycle);
		scrollView = (CustomScrollView) view.findViewById(R.id.home_scrollView1);
		listview = (ListViewForScrollView) view.findViewById(R.id.home_recommend_listview);
		// Pauses image loading while the expert list is scrolled or flung.
		listview.setOnScrollListener(new PauseOnScrollListener(getImageLoader(),
				true, true));
		listview_discover = (HomeMomentListView) findView(view, R.id.home_recommend_listview_discover);
		view.findViewById(R.id.fragment_home_discover_layout).setOnClickListener(this);

		homePageRecommendAdapter = new HomePageRecommendAdapter(getActivity());
		listview.setAdapter(homePageRecommendAdapter);
		// The adapter holds this same list instance, so later clear/addAll calls followed by
		// notifyDataSetChanged refresh it without another setData.
		homePageRecommendAdapter.setData(listHomeRecommendBean);
		changeTitleImage();
	}

	/**
	 * Registers listeners and starts location; relies on the fields set by initView.
	 */
	@SuppressLint("NewApi")
	@Override
	protected void initData2() {

		listview_discover.setHomeDiscoverListener(discoverListener);

		home_findexpert_item00.setOnClickListener(this);
		home_findexpert_item01.setOnClickListener(this);
		home_findexpert_item02.setOnClickListener(this);
		home_findexpert_item03.setOnClickListener(this);
		home_findexpert_item10.setOnClickListener(this);
		home_findexpert_item11.setOnClickListener(this);
		home_findexpert_item12.setOnClickListener(this);
		home_findexpert_item13.setOnClickListener(this);
		imageCycle.setMemoryCache(true);
		scrollView.setOnScroll(this);
		listview.setFocusable(false);
		listview_discover.setFocusable(false);
		listview.setOnItemClickListener(this);
		// Starts with the title bar fully transparent (arg1 0) and the image background fully
		// opaque (arg2 255).
		titleTransparent();
		// Order matters: startLoaction does nothing until initLoaction has created the client and
		// option.
		initLoaction();
		startLoaction();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}

	@Override
	public void displayImage(String imageURL, ImageView imageView) {
		ImageLoader.getInstance().displayImage(imageURL, imageView);
	}

	/**
	 * Banner tap handler. It needs a network connection. url_type "2" opens an in-app screen named
	 * by url.android, and url_type "1" opens the url.http page in SendRedEnvelopeActivity through
	 * an ActivityBean. Any other or null type does nothing.
	 */
	@Override
	public void onImageClick(int position, View imageView) {
		if (!isNetworkState2()) {
			ToastUtils.showMessage(getActivity(), "暂无可用网络");
			return;
		}
		// The index is checked against focusList because the carousel position is only meaningful
		// while it matches the banner list.
		if (!CollectionUtil.isEmpty(focusList)&&position < focusList.size()
				&& focusList.get(position) != null) {
			HomeFocusBean bean = focusList.get(position);
			if (bean == null) {
				return;
			}
			if (bean.getUrl_type() == null) {
				return;
			}
			if (bean.getUrl_type().equals("2")) {

				if (bean.getUrl() != null) {

					if (!TextUtil.isEmpty(bean.getUrl().getAndroid())) {

						String android = bean.getUrl().getAndroid();
						if (android.equals("FindexpertActivity")) {
							Intent intent = new Intent(getActivity(), FindexpertActivity.class);
							intent.putExtra("subclassification", "1");
							startActivity(intent);
						} else if (android.equals("RapidIdentificationFragment")) {
							Intent intent = new Intent(getActivity(), RapidIdentificationActivity.class);
							startActivity(intent);
						} else if (android.equals("DiscoverMomentsActivity")) {
							Intent intent = new Intent(getActivity(), DiscoverMomentsActivity.class);
							startActivity(intent);
						} else if (android.equals("ProdDetail")) {
							if (!TextUtil.isEmpty(bean.getUrl().getIs_from()) && !TextUtil.isEmpty(bean.getUrl().getObj_id())) {

								String peopleId = bean.getUrl().getObj_id();
								if (bean.getUrl().getIs_from().equals("1")) {
									Intent intent = new Intent(getActivity(), DiscoverMomentsProductActivity.class);
									intent.putExtra("peopleId", peopleId);
									startActivity(intent);
								} else if (bean.getUrl().getIs_from().equals("2")) {
									// 来源2不跳转
								} else if (bean.getUrl().getIs_from().equals("3")) {
									Intent intent = new Intent(getActivity(), DiscoverMomentsProductActivity.class);
									intent.putExtra("peopleId", peopleId);
									startActivity(intent);
								} else if (bean.getUrl().getIs_from().equals("4")) {
									if (!TextUtil.isEmpty(bean.getUrl().getType())) {
										if (bean.getUrl().getType().equals("3")) {

											Intent intent = new Intent(getActivity(), DiscoverMomentsProductActivity.class);
											intent.putExtra("peopleId", peopleId);
											startActivity(intent);
										}
									}
								} else if (bean.getUrl().getIs_from().equals("5")) {
									Intent intent = new Intent(getActivity(), DiscoverMomentsProductActivity.class);
									intent.putExtra("peopleId", peopleId);
									startActivity(intent);
								}
							}
						}

					}

				}
			} else if (bean.getUrl_type().equals("1")) {
				if (bean.getUrl() != null) {
					if (!TextUtil.isEmpty(bean.getUrl().getHttp())) {
						// Wraps the web address in an ActivityBean because SendRedEnvelopeActivity
						// reads it from the "activityBean" extra.
						ActivityBean activityBean = new ActivityBean();
						activityBean.setUrl(bean.getUrl().getHttp());
						Intent intent = new Intent(getActivity(), SendRedEnvelopeActivity.class);
						intent.putExtra("activityBean", activityBean);
						startActivity(intent);
					}
				}
			}
		}
	}

	@Override
	public void onClick(View view) {
		// The tiles map to type codes through setIntentType: item00→1, item01→7, item02→2,
		// item03→10, item10→6, item11→15, item12→8. item13 opens FindexpertActivity with no
		// extras.
		switch (view.getId()) {
			case R.id.home_findexpert_item00:
				Intent intent = setIntentType(1);
				startActivity(intent);
				break;
			case R.id.home_findexpert_item01:
				Intent intent1 = setIntentType(7);
				startActivity(intent1);
				break;
			case R.id.home_findexpert_item02:
				Intent intent2 = setIntentType(2);
				startActivity(intent2);
				break;
			case R.id.home_findexpert_item03:
				Intent intent3 = setIntentType(10);
				startActivity(intent3);
				break;
			case R.id.home_findexpert_item10:
				Intent intent4 = setIntentType(6);
				startActivity(intent4);
				break;
			case R.id.home_findexpert_item11:
				Intent intent5 = setIntentType(15);
				startActivity(intent5);
				break;
			case R.id.home_findexpert_item12:
				Intent intent6 = setIntentType(8);
				startActivity(intent6);
				break;
			case R.id.home_findexpert_item13:
				Intent intent7 = new Intent(getActivity(), FindexpertActivity.class);
				startActivity(intent7);
				break;
			case R.id.home_rapidIdentification:
				if (!isNetworkState2()) {
					ToastUtils.showMessage(getActivity(), "当前网络不可用");
					break;
				}
				startActivity(new Intent(getActivity(), DiscoverMomentsActivity.class));
				break;
			case R.id.home_findexpert:// 推荐鉴定师
				Intent intent8 = new Intent(getActivity(), FindexpertActivity.class);
				intent8.putExtra("subclassification", "1");
				startActivity(intent8);
				break;
			case R.id.fragment_home_discover_layout:
				goDiscoverMoments();
				break;
		}
	}

	/**
	 * The "type" extra is set in both branches. For example, with subclassification "1" and type
	 * 7, it returns an intent for RecommendedExpertActivity carrying type=7. Otherwise
	 * CameraActivity receives the type plus fixed appraisalType and cameraType extras.
	 */
	public Intent setIntentType(int type) {
		Intent intent = new Intent();
		intent.putExtra("type", type);
		if (subclassification.equals("1")) {
			intent.setClass(getActivity(), RecommendedExpertActivity.class);
		} else {
			intent.setClass(getActivity(), CameraActivity.class);
			intent.putExtra("appraisalType", "people_type");
			intent.putExtra("cameraType", "continuous_type");

		}
		return intent;
	}

	/**
	 * The fade threshold is the top of home_linear_layout. With a top of 400 and a scroll of 200,
	 * alpha = (200/400)*255 = 127, so the title gets 127 and the image background 128. At 400 or
	 * more the title goes to 255/0, and at 0 it goes to 0/255. A computed alpha of 2 or less is
	 * snapped to 0/255. If the top is 0, any non-negative scroll takes the first branch, so the
	 * division is never reached.
	 */
	@Override
	public void onScroll(int scrollLocation) {
		int titleBarHeight = home_linear_layout.getTop();
		if (scrollLocation >= titleBarHeight) {
			if(Alpha != 255){
				Message message = new Message();
				message.what = 0;
				message.arg1 = 255;
				message.arg2 = 0;
				messageHandler.sendMessage(message);
				Alpha = 255;
			}
		} else  if (scrollLocation == 0) {
			Alpha = 0;
			Message message = new Message();
			message.what = 0;
			message.arg1 = 0;
			message.arg2 = 255;
			messageHandler.sendMessage(message);
		} else{
			Alpha = 0;
			int alpha = (int) (((float) scrollLocation / titleBarHeight) * 255);
			Message message = new Message();
			message.what = 0;
			message.arg1 = alpha;
			message.arg2 = 255 - alpha;
            if(alpha <= 2){
                message.arg1 = 0;
                message.arg2 = 255;
            }
			messageHandler.sendMessage(message);

		}

	}

	/**
	 * Sends the same fully transparent title state that onScroll uses at scroll position 0.
	 */
	private void titleTransparent() {
		Message message = new Message();
		message.what = 0;
		message.arg1 = 0;
		message.arg2 = 255;
		messageHandler.sendMessage(message);
	}

	/**
	 * mutate() gives each background its own drawable state, so setting the alpha does not change
	 * other views that share the same drawable resource. It runs through messageHandler, so the
	 * change happens on the handler's thread.
	 */
	public void updataTitle(int titleBarAlpha, int imageBgAlpha) {
		titleBarBg.getBackground().mutate().setAlpha(titleBarAlpha);
		titleBarImageBg.getBackground().mutate().setAlpha(imageBgAlpha);
	}

	/**
	 * Stops the carousel while hidden; onResume restarts it.
	 */
	@Override
	public void onPause() {
		super.onPause();
		if (imageCycle != null) {
			imageCycle.pushImageCycle();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (imageCycle != null) {
			imageCycle.pushImageCycle();
		}
		// Stops and releases the location client, then nulls it so startLoaction and stopLoaction
		// become no-ops.
		if (locationClient != null) {
			locationClient.stopLocation();
			locationClient.onDestroy();
			locationClient = null;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (imageCycle != null) {
			imageCycle.startImageCycle();
		}
		// Hides the dot once the flag has been cleared, for example after the message screen was
		// opened from the title bar.
		if(!SharePrefUtil.getBoolean(getActivity(), "message", false)&&iv_new_message!=null){
			iv_new_message.setVisibility(View.GONE);
		}
	}

	@Override
	public void getData() {
		super.getData();
		// The 200 ms post runs getCacheData on the thread that called getData. isData is set only
		// after the load, so a second call within the delay can schedule it again.
		if (isPrepared && userVisible&&!isData) {
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					// 主线程
					getCacheData();
					isData = true;
				}
			}, 200);
		}

	}

	@Override
	protected void onUserInvisible() {
		super.onUserInvisible();
	}

	/**
	 * Without a network it only dismisses the loading dialog, leaving any cached content on
	 * screen. On success it replaces the banners, experts and feed in turn, and a missing section
	 * keeps its old content. Exceptions during that update are caught and printed. Error callbacks
	 * only dismiss the dialog.
	 */
	public void getRequest() {
		if (!isNetworkState2()) {
			if(loading!=null){
				loading.dismiss();
			}
			return;
		}

		HomeModel.homeRequest(getActivity(), tag, new AllCallBackListener<HomeDataBean>() {

			@Override
			public void callback(HomeDataBean entity) {
				super.callback(entity);
				if(null!=entity){
					try {
						Log.i("TAG","--home数据请求成功 --- 重新获取 替换 缓存数据--");
						if(!TextUtil.isEmpty(entity.getIsopenvote())&&entity.getIsopenvote().equals("1")){
							((HomeActivity)getActivity()).isOpenActivity("",true);
							DataCache.setOpenActivity(getActivity(),"votActivity",true);
						}else{
							DataCache.setOpenActivity(getActivity(),"votActivity",false);
						}

						// 获取焦点图title
						if (entity.getFocus() != null) {
							focusList.clear();
							whereList.clear();
							focusList.addAll(entity.getFocus());
							for (int i = 0; i < focusList.size(); i++) {
								// whereList is built in the same order as focusList, so a carousel
								// position indexes both the image and the banner bean used in
								// onImageClick.
								whereList.add(AppConstants.ImagePrefix + focusList.get(i).getAd_img());
							}
							imageCycle.setImageResources(whereList,HomePageFragment.this, 0);
						}

						// 获取推荐鉴定师内容
						if (entity.getExpert() != null) {
							listHomeRecommendBean.clear();
							CollectionUtil.addAllIgnoreContains(listHomeRecommendBean, entity.getExpert());
							homePageRecommendAdapter.notifyDataSetChanged();
						}
						if (entity.getFeed() != null) {
							data.clear();
							CollectionUtil.addAllIgnoreContains(data, entity.getFeed());
							listview_discover.setData(data);
						}else {
							Log.e("recycleAdapter","recycleAdapter data == null");
						}

						/**
						 * 根据推送类型
						 * 保存频道ID，注册频道
						 */
						if(entity.getTopic()!=null&&entity.getTopic().size()>0){

							// The topic list is written to topid.txt and read back, and each topic
							// read from the file is subscribed through MiPushClient.
							IOUtils.writeTopid(JSON.toJSONString(entity.getTopic()), "/topid.txt");
							ArrayList<String> topidList = (ArrayList<String>) JSON.parseArray(IOUtils.readTopid("/topid.txt"),String.class);
							if(!CollectionUtil.isEmpty(topidList)){
								for (int i=0;i<topidList.size();i++){
									Log.e("ttt","注册topic");
									MiPushClient.subscribe(getActivity(),topidList.get(i),null);
								}
							}
						}

					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				if (loading != null) {
					loading.dismiss();
				}

				// Runs after every successful callback, even when the entity is null, so the guide
				// can appear without server data.
				afterLoading();
			}

			@Override
			public void error(String error) {
				super.error(error);
				if (loading != null) {
					loading.dismiss();
				}
			}

			@Override
			public void error() {
				super.error();
				if (loading != null) {
					loading.dismiss();
				}
			}

		});
	}

	/**
	 * Loads a page of recommended experts and appends it without duplicates. When the list is
	 * empty, it forces both the argument and the page field to 1. Failures are reported as toasts
	 * through messageHandler: ERRORCODE with the message, or ABNORMAL_CODE.
	 */
	public void getRecommendExpert(int pages) {
		if (!isNetworkState2()) {
			if(loading!=null){
				loading.dismiss();
			}
			Message message = new Message();
			message.what = ERRORCODE;
			message.obj = "当前暂无可有网络,请您稍后再试";
			messageHandler.sendMessage(message);
			return;
		}
		if (CollectionUtil.isEmpty(listHomeRecommendBean)) {
			pages = 1;
			page = 1;
		}
		HomeModel.recommendExpert(getActivity(), pages, tag, new AllCallBackListener<HomeRecommendBean>() {

			@Override
			public void error(String error) {
				super.error(error);
				Message message = new Message();
				message.what = ERRORCODE;
				message.obj = error;
				messageHandler.sendMessage(message);
			}

			@Override
			public void callback(List<HomeRecommendBean> entity) {
				super.callback(entity);

				// Only a successful callback advances page; an error or empty result leaves it
				// unchanged, so the same page is asked for next time.
				CollectionUtil.addAllIgnoreContains(listHomeRecommendBean, entity);
				page++;

				homePageRecommendAdapter.notifyDataSetChanged();
			}

			@Override
			public void nocoll() {
				super.nocoll();
				homePageRecommendAdapter.notifyDataSetChanged();
			}

			@Override
			public void networkAbnormal() {
				super.networkAbnormal();
				messageHandler.sendEmptyMessage(ABNORMAL_CODE);
			}

		});

	}

	@Override
	public void onNetworkReconnect() {
		// Resets paging and reloads the whole home response.
		page = 1;
		getRequest();// 请求数据
	}

	/**
	 * Built with the no-argument Handler constructor, so messages are handled on the looper of the
	 * thread that creates the fragment. View updates from scroll and error callbacks are funneled
	 * through here.
	 */
	Handler messageHandler = new Handler() {

		@Override
		public void handleMessage(android.os.Message msg) {

			switch (msg.what) {
				case 0:
					updataTitle(msg.arg1, msg.arg2);
					break;
				case ERRORCODE:
					ToastUtils.showMessage(getActivity(), (String) msg.obj);
					break;
				case ABNORMAL_CODE:
					// Always shows the fixed no-network text, then also any text carried in obj.
					ToastUtils.showMessage(getActivity(), "当前暂无可有网络,请您稍后再试");
					if (msg.obj != null) {
						ToastUtils.showMessage(getActivity(), (String) msg.obj);
					}
					break;
				case 20:
					// Code 20 stores the unread chat entry and asks the host HomeActivity to
					// refresh its count. It is skipped when the bean is null or the fragment has
					// no activity.
					ChatMessageUnreadBean chatBean = (ChatMessageUnreadBean) msg.obj;
					if(null!=chatBean){
						ChatDataUtils.addUnreadMessage(getActivity(),chatBean);
						HomeActivity activity = (HomeActivity) getActivity();
						if (null!=activity){
							activity.setChatNewCount();
						}
					}
					break;
				default:
					break;
			}

		}
	};

	/**
	 * Shows cached home content first, then always calls getRequest so the server response
	 * replaces it. When there is no cache, it dismisses the loading dialog before requesting.
	 */
	public void getCacheData() {
		Log.e("TAG","----------加载缓存数据---------");
		String homeData = DataCache.getHomeData(getActivity());
		if (homeData != null) {
			HomeDataBean entity = ParseUtil.parseObject(homeData, HomeDataBean.class);

			// The cached JSON is parsed once, and each section is applied only if the parse
			// succeeded and that section is present.
			if (entity != null && entity.getExpert() != null) {
				listHomeRecommendBean.addAll(entity.getExpert());
			}
			if (entity != null && entity.getFocus() != null) {
				focusList.addAll(entity.getFocus());
				for (int i = 0; i < focusList.size(); i++) {
					whereList.add(AppConstants.ImagePrefix + focusList.get(i).getAd_img());
				}
				if (imageCycle != null) {
					imageCycle.setImageResources(whereList, this, 0);
				}
			}
			// 获取推荐鉴定师内容
			if (entity != null && entity.getExpert() != null) {
				listHomeRecommendBean.clear();
				CollectionUtil.addAllIgnoreContains(listHomeRecommendBean, entity.getExpert());
				homePageRecommendAdapter.notifyDataSetChanged();
			}
			if (entity != null && entity.getFeed() != null) {
				data.clear();
				CollectionUtil.addAllIgnoreContains(data, entity.getFeed());
				listview_discover.setData(data);
			}
			getRequest();// 请求数据
		} else {
			if(loading != null){
				loading.dismiss();
			}
			getRequest();// 请求数据
		}
	}

	/**
	 * Called at the end of initView, after titleRightLayout is assigned. Tapping the title's right
	 * area clears the persisted flag, hides the dot and opens MessageActivity.
	 */
	private void changeTitleImage() {
		title_image = (ImageView) view.findViewById(R.id.title_image);
		iv_new_message=(ImageView)view.findViewById(R.id.iv_new_message);
		if(SharePrefUtil.getBoolean(getActivity(), "message", false)){
			iv_new_message.setVisibility(View.VISIBLE);
		}else{
			iv_new_message.setVisibility(View.GONE);
		}
		titleRightLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				SharePrefUtil.saveBoolean(getActivity(), "message", false);
				iv_new_message.setVisibility(View.GONE);
				Intent intent = new Intent(getActivity(), MessageActivity.class);
				startActivity(intent);
			}
		});
	}
	/**
	 * Only shows the dot; it does not set the persisted flag, so onResume can hide it again.
	 */
	public void hasNewMessage(){
		if(iv_new_message!=null){
			iv_new_message.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * 加载完数据后的回调，主要用于提供首页的引导页面
	 */
	public void afterLoading(){
		// The guide dialog is shown unless GuideUtils reports key "2" as existing, and it is not
		// shown again while already visible.
		if(!GuideUtils.isExist(getActivity(), "2")) {
			if(guide != null && ! guide.isShowing()){
				guide.show();
			}
		}
	}

	public void onTestNetWork() {
		UtilsModel.onTestNetWork();
	}

	/**
	 * Location client state. It is null until initLoaction runs and again after onDestroy, and
	 * both start and stop check for null.
	 */
	private AMapLocationClient locationClient = null;
	private AMapLocationClientOption  locationOption = null;
	public void initLoaction(){
		//初始化client
		locationClient = new AMapLocationClient(getActivity().getApplicationContext());
		//设置定位参数
		locationOption = new AMapLocationClientOption();
		// Continuous high-accuracy mode that prefers GPS, includes the address and requests every
		// 5000 ms.
		locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
		// 设置定位监听
		locationClient.setLocationListener(locationListener);
		locationOption.setOnceLocation(false);

		// 设置是否优先返回GPS定位结果
		locationOption.setGpsFirst(true);

		// 设置是否返回地址信息
		locationOption.setNeedAddress(true);

		// 设置发送定位请求的时间间隔
		locationOption.setInterval(5000);
	}

	/**
	 * 开始定位
	 */
	public void startLoaction(){
		// Applies the option on every start, so changes made to locationOption take effect on the
		// next start.
		if(null!=locationClient) {
			locationClient.setLocationOption(locationOption);
			locationClient.startLocation();
		}
	}

	/**
	 * 停止定位
	 */
	public void stopLoaction(){
		if(null!=locationClient){
			locationClient.stopLocation();
		}
	}

	// 地图定位回调
	AMapLocationListener locationListener = new AMapLocationListener(){
		@Override
		public void onLocationChanged(AMapLocation amapLocation) {
			// Stops updates on the first callback, so the continuous mode yields a single fix. The
			// fix is only logged, not stored.
			stopLoaction();
			Log.e("IOP","home  "+amapLocation.getAddress() + "/n/t" + amapLocation.getBearing() + "/n/t" + amapLocation.getCity() + "/n/t" + amapLocation.getCountry() + "/n/t" + amapLocation.getDistrict()
					+ "/n/t" + amapLocation.getProvider() + "/n/t"
					+ amapLocation.getProvince());
		}
	};

	/**
	 * Shared by the discover layout tap and the feed item tap, so both open the same screen.
	 */
	public void goDiscoverMoments(){
		startActivity(new Intent(getActivity(), DiscoverMomentsActivity.class));
	}


}
