/*
 * Home screen fragment. It shows a banner carousel and a list of recommended experts that loads
 * more when scrolled to the bottom. The title bar fades as the page scrolls. The first time it
 * becomes visible it fills the lists from cached home data and then refreshes them from the
 * network. A successful refresh also saves push topics to a file and subscribes to each one
 * through MiPushClient. Network callbacks reach the views through messageHandler. The fragment
 * also runs an AMap location client for as long as it lives.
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
import com.handmark.pulltorefresh.library.LoadingBottomLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.handmark.pulltorefresh.library.listener.OnScrollLastLoadListener;
import com.handmark.pulltorefresh.library.listener.OnScrollListener;
import com.norvidor.R;
import com.norvidor.adapter.HomeRecommendAdapter;
import com.norvidor.base.BaseFragment;
import com.norvidor.bean.home.HomeDataBean;
import com.norvidor.bean.home.HomeFocusBean;
import com.norvidor.bean.home.HomeRecommendBean;
import com.norvidor.bean.user.ActivityBean;
import com.norvidor.listener.AllCallBackListener;
import com.norvidor.model.HomeModel;
import com.norvidor.model.UtilsModel;
import com.norvidor.ui.activity.DiscoverMomentsActivity;
import com.norvidor.ui.activity.DiscoverMomentsProductActivity;
import com.norvidor.ui.activity.ExpertDetailsActivity;
import com.norvidor.ui.activity.FindexpertActivity;
import com.norvidor.ui.activity.HomeActivity;
import com.norvidor.ui.activity.MessageActivity;
import com.norvidor.ui.activity.PeopleAppraisalActivity;
import com.norvidor.ui.activity.SendRedEnvelopeActivity;
import com.norvidor.utils.CustomConstants;
import com.norvidor.utils.AppConstants;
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
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own click, list-item, scroll and banner listener. The inflated view and all lists
 * are created once and reused when the view is recreated.
 */
public class HomeFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener,
		OnScrollListener, ImageCycleView.ImageCycleViewListener {
	private String tag = "homeFragment";
	private View view = null;
	private View home_linear_layout;
	private PullToRefreshScrollView scrollView;
	private RelativeLayout findExpert, rapid;
	private ListViewForScrollView listview;
	private List<HomeRecommendBean> data;//recommend
	private HomeRecommendAdapter adapter;
	private LinearLayout titleBarBg;
	private RelativeLayout  titleBarImageBg ,titleRightLayout ;
	private ImageView title_image;
	private ImageCycleView imageCycle;
	private ArrayList<String> whereList ;
	private List<HomeFocusBean> focusList;
	private LoadingDialog loading;
	/**
	 * Set to 255 once the title bar has been made fully opaque, so scrolling further past the
	 * threshold sends no more messages. Any scroll above the threshold resets it to 0.
	 */
	private int Alpha = 0;
	/**
	 * Next page to ask for in load-more. It starts at 2 because page one's experts come with the
	 * home data. It drops to 1 when the list is empty, goes up after each successful page, and
	 * goes back to 2 on reconnect.
	 */
	private int page = 2;
	/**
	 * Set in onCreateView. Together with isData it makes getData load the cache only once.
	 */
	private boolean isPrepared;
	/**
	 * Handler message codes; code 0 is reserved for title-bar alpha updates.
	 */
	private final int ERRORCODE = 10, ABNORMAL_CODE = 11;
	private ImageView iv_new_message;
	private boolean isData;
	private Guide_dialog guide = null;
	/**
	 * onLoad shows the footer and asks for the current page. onReset shows the end-of-data footer
	 * or hides it, based on the flag that the recommendation callbacks set.
	 */
	OnScrollLastLoadListener loadMoreListener = new OnScrollLastLoadListener() {

		@Override
		public void onReset(LoadingBottomLayout refreshView, boolean isEmpty) {
			if (scrollView.isAllDateEnd()) {
				onLoadingFooterViewAllEnd();
			} else {
				hideLoadingFooterView();
			}
		}

		@Override
		public void onLoad() {
			showLoadingFooterView();
			getRecommendExpert(page);
		}
	};

	/**
	 * The no-argument Handler binds to the looper of the thread that builds the fragment. Network
	 * callbacks post here so that view changes run on that thread.
	 */
	Handler messageHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				updataTitle(msg.arg1, msg.arg2);
				break;
			case ERRORCODE:
				scrollView.onRefreshComplete();
				String message = (String) msg.obj;
				ToastUtils.showMessage(getActivity(), message);
				break;
			case ABNORMAL_CODE:
				scrollView.onRefreshComplete();
				// A network-abnormal message always shows this fixed text. It also shows obj when
				// obj is set, but sendEmptyMessage leaves obj null.
				ToastUtils.showMessage(getActivity(), "当前暂无可有网络,请您稍后再试");
				String ms= (String) msg.obj;
				if (ms != null) {
					ToastUtils.showMessage(getActivity(), ms);
				}
				break;
			}
		}
	};

	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		isPrepared = true;
		// Only the first call inflates, initializes and loads. initView must run before initData2,
		// because initData2 uses the views that initView finds.
		if (view == null) {
            view = LayoutInflater.from(getActivity()).inflate(R.layout.home_fragment, null);
		  	initView();
		  	initData2();
			getData();
		}
		// A reused view may still be attached to its old container, and Android throws if a view
		// with a parent is added again. So it is detached first.
		ViewGroup parent = (ViewGroup) view.getParent();
		if (parent != null) {
			parent.removeView(view);
		}
		// Hides the new-message dot when the "message" preference is false.
		if (!SharePrefUtil.getBoolean(getActivity(),"message",false)&&iv_new_message != null){
			iv_new_message.setVisibility(View.GONE);
		}
		return view;
	}

	@Override
	protected void initView() {
		guide = new Guide_dialog(getActivity(), CustomConstants.GUIDE_TYPE_2);
		data = new ArrayList<HomeRecommendBean>();
		whereList = new ArrayList<String>();
		focusList = new ArrayList<HomeFocusBean>();
		loading = new LoadingDialog(getActivity());
		home_linear_layout = view.findViewById(R.id.home_linear_layout);
		titleBarBg = (LinearLayout) view.findViewById(R.id.home_title_top);
		titleBarImageBg = (RelativeLayout) view.findViewById(R.id.home_title_image_bg);
		titleRightLayout = (RelativeLayout) view.findViewById(R.id.home_title_right_layout);
		imageCycle = (ImageCycleView) view.findViewById(R.id.home_imageCycle);
		scrollView = (PullToRefreshScrollView) view.findViewById(R.id.home_scrollView1);
		findExpert = (RelativeLayout) view.findViewById(R.id.home_findexpert);
		rapid = (RelativeLayout) view.findViewById(R.id.home_rapidIdentification);
		listview = (ListViewForScrollView) view.findViewById(R.id.home_recommend_listview);
		// Universal Image Loader pauses image loading while the list scrolls or flings.
		listview.setOnScrollListener(new PauseOnScrollListener(getImageLoader(), true, true));
		addListFooterView(getActivity(), listview);
		adapter = new HomeRecommendAdapter(getActivity());
		listview.setAdapter(adapter);
		// The adapter is given the same list object, so later changes to data only need
		// notifyDataSetChanged.
		adapter.setData(data);
		changeTitleImage();
	}

	@SuppressLint("NewApi") @Override
	protected void initData2() {
		imageCycle.setMemoryCache(true);
		hideLoadingFooterView();
		// Pull-down refresh is off; only bottom load-more triggers requests.
		scrollView.setMode(PullToRefreshBase.Mode.DISABLED);
		scrollView.setBottomRefresh(true);
		scrollView.setOnScrollLastLoadListener(loadMoreListener);
		scrollView.setOnScroll(this);
		findExpert.setOnClickListener(this);
		rapid.setOnClickListener(this);
		listview.setFocusable(false);
		listview.setOnItemClickListener(this);
		// The title bar starts transparent and the image background opaque (alpha 0 and 255).
		titleTransparent();
		initLoaction();
		startLoaction();
	}
	
	@Override
	public void getData() {
		super.getData();
		// Loads only when the view exists, the base class reports the page as visible, and nothing
		// has been loaded yet. isData is set inside the delayed task, after the cache load has
		// run.
		if(isPrepared && userVisible && !isData){
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					getCacheData();
					isData = true;
				}
			}, 200);//延迟获取数据
		}
	}
	
	@Override
	protected void onUserInvisible() {
		super.onUserInvisible();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Restarts the banner cycle that onPause stopped.
		if(imageCycle!=null){
		     imageCycle.startImageCycle();
		}
		if (!SharePrefUtil.getBoolean(getActivity(),"message",false)&&iv_new_message != null){
			iv_new_message.setVisibility(View.GONE);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// When offline, it shows a toast and opens nothing. Rows with no item or no user id are
		// ignored. Any other row opens the expert's details.
		if(!isNetworkState2()){
			ToastUtils.showMessage(getActivity(), "暂无可用网络");
			return;
		}
		HomeRecommendBean expert = (HomeRecommendBean) parent.getItemAtPosition(position);
		if (expert != null
				&& expert.getUser_id() != null) {
			Intent intent = new Intent(getActivity(), ExpertDetailsActivity.class);
			intent.putExtra("userId", expert.getUser_id());
			startActivity(intent);
		}
	}

	@Override
	public void displayImage(String imageURI, ImageView imageView) {
		ImageLoader.getInstance().displayImage(imageURI, imageView);
	}

	@Override
	public void onImageClick(int position, View imageView) {
		if(!isNetworkState2()){
			ToastUtils.showMessage(getActivity(), "暂无可用网络");
			return;
		}
		// These guards drop clicks on banners that no longer have matching data, for example a
		// position at or past the end of focusList.
		if(CollectionUtil.isEmpty(focusList)){
			return;
		}
		if(position>=focusList.size()){
			return;
		}
		if(focusList.get(position)==null){
			return;
		}
		HomeFocusBean ad = focusList.get(position);
		if(ad==null){
			return;
		}
		if(ad.getUrl_type()==null){
			return;
		}
		// url_type "2" opens an in-app screen named by url.android, and url_type "1" opens
		// url.http in SendRedEnvelopeActivity. Example: "ProdDetail" with is_from "4" and type "3"
		// opens the product for obj_id. With is_from "2" nothing opens.
		if (ad.getUrl_type().equals("2")){
			if(ad.getUrl()==null||TextUtil.isEmpty(ad.getUrl().getAndroid())){
				return;
			}
			String activity = ad.getUrl().getAndroid();
			if(activity.equals("FindexpertActivity")){
				Intent intent = new Intent(getActivity(), FindexpertActivity.class);
				intent.putExtra("subclassification", "1");
				startActivity(intent);
			}else if(activity.equals("RapidIdentificationFragment")){
				((HomeActivity) getActivity()).setSelect();
			}else if(activity.equals("DiscoverMomentsActivity")){
				Intent intent = new Intent(getActivity(),DiscoverMomentsActivity.class);
				startActivity(intent);
			}else if(activity.equals("ProdDetail")){
				if(TextUtil.isEmpty(ad.getUrl().getIs_from())||
						TextUtil.isEmpty(ad.getUrl().getObj_id())){
					return;
				}
				String objId = ad.getUrl().getObj_id();
				if(ad.getUrl().getIs_from().equals("1")){
					Intent intent = new Intent(getActivity(), DiscoverMomentsProductActivity.class);
					intent.putExtra("peopleId", objId);
					startActivity(intent);
				}else if(ad.getUrl().getIs_from().equals("2")){
					// 不跳转
				}else if(ad.getUrl().getIs_from().equals("3")){
					Intent intent = new Intent(getActivity(), DiscoverMomentsProductActivity.class);
					intent.putExtra("peopleId", objId);
					startActivity(intent);
				}else if(ad.getUrl().getIs_from().equals("4")){
					if(!TextUtil.isEmpty(ad.getUrl().getType())&&
							ad.getUrl().getType().equals("3")){
						Intent intent = new Intent(getActivity(), DiscoverMomentsProductActivity.class);
						intent.putExtra("peopleId", objId);
						startActivity(intent);
					}
				}else if(ad.getUrl().getIs_from().equals("5")){
					Intent intent = new Intent(getActivity(), DiscoverMomentsProductActivity.class);
					intent.putExtra("peopleId", objId);
					startActivity(intent);
				}
			}
		}else if(ad.getUrl_type().equals("1")){
			if(ad.getUrl() == null||TextUtil.isEmpty(ad.getUrl().getHttp())){
				return;
			}
			ActivityBean activityBean = new ActivityBean();
			activityBean.setUrl(ad.getUrl().getHttp());
			Intent intent = new Intent(getActivity(), SendRedEnvelopeActivity.class);
			intent.putExtra("activityBean" , activityBean);
			startActivity(intent);
		}
	}

	@Override
	public void onClick(View v) {
		// This intent is only used for the find-expert tile.
		Intent intent = new Intent(getActivity(), FindexpertActivity.class);
		switch (v.getId()) {
		case R.id.home_findexpert:
			intent.putExtra("subclassification", "1");
			startActivity(intent);
			break;
		case R.id.home_rapidIdentification:
			if(!isNetworkState2()){
				ToastUtils.showMessage(getActivity(), "当前网络不可用");
			}else {
				Intent intent1 = new Intent(getActivity(),DiscoverMomentsActivity.class);
				startActivity(intent1);
				// Both activities start in order, so the appraisal screen ends up on top of the
				// moments screen.
				Intent intent2 = new Intent(getActivity(), PeopleAppraisalActivity.class);
				startActivity(intent2);
			}
			break;
		}
	}

	@Override
	public void onScroll(int position) {
		// Alpha is the scroll offset divided by the content block's top, scaled to 0–255. Example:
		// with top 400 and position 200, f is 127.5, which gives 127 for the title bar and 128 for
		// the image. At position 400 or more it sends 255/0 once. If top is 0, any non-negative
		// position takes the first branch, so the division is not reached.
		int top = home_linear_layout.getTop();
		if (position >= top) {
			if (this.Alpha != 255) {
				Message ms = new Message();
				ms.what = 0;
				ms.arg1 = 255;
				ms.arg2 = 0;
				messageHandler.sendMessage(ms);
				this.Alpha = 255;
			}
		} else {
			if (position == 0) {
				Alpha = 0;
				Message ms = new Message();
				ms.what = 0;
				ms.arg1 = 0;
				ms.arg2 = 255;
				messageHandler.sendMessage(ms);
			}else{
				Alpha = 0;
				float f = (float) position / (float) top * 255F;
				int i = (int) f;
				Message ms = new Message();
				ms.what = 0;
				ms.arg1 = i;
				ms.arg2 = 255 - i;
				// Very small offsets snap to fully transparent. Example: position 3 with top 400
				// gives i = 1.
				if(i<=2){
					ms.arg1 = 0;
					ms.arg2 = 255;
				}
				messageHandler.sendMessage(ms);
			}
		}
	}

	private void titleTransparent() {
		Message ms = new Message();
		ms.what = 0;
		ms.arg1 = 0;
		ms.arg2 = 255;
		messageHandler.sendMessage(ms);
	}

	public void updataTitle(int titleBarAlpha, int imageBgAlpha) {
		// mutate() gives each view its own drawable state, so changing alpha does not affect other
		// views that share the same background resource.
		titleBarBg.getBackground().mutate().setAlpha(titleBarAlpha);
		titleBarImageBg.getBackground().mutate().setAlpha(imageBgAlpha);
	}

	@Override
	public void onPause() {
		super.onPause();
		if(imageCycle!=null){
			imageCycle.pushImageCycle();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops the banner and the location updates, then releases the client. Setting it to null
		// makes startLoaction and stopLoaction do nothing afterwards.
		if(imageCycle!=null){
			imageCycle.pushImageCycle();
		}
		if (null != locationClient) {
			locationClient.stopLocation();
			locationClient.onDestroy();
			locationClient = null;
		}
	}

	/**
	 * When offline it only dismisses the loading dialog. Otherwise it fetches the home data and
	 * replaces the banner and expert lists with the new data.
	 */
	public void getRequest() {
		if(!isNetworkState2()){
			if (loading != null) {
				loading.dismiss();
			}
			return;
		}
		HomeModel.homeRequest(getActivity(), tag, new AllCallBackListener<HomeDataBean>() {
			@Override
			public void callback(HomeDataBean bean) {
				super.callback(bean);
				if (bean != null) {
					try {
						Log.i("TAG", "--home数据请求成功 --- 重新获取 替换 缓存数据--");
						if (bean.getFocus() != null) {
							focusList.clear();
							whereList.clear();
							focusList.addAll(bean.getFocus());
							// whereList is rebuilt in the same order as focusList, so a banner's
							// position in onImageClick indexes the matching HomeFocusBean.
							for (int j = 0; j < focusList.size(); j++) {
								whereList.add(AppConstants.ImagePrefix + focusList.get(j).getAd_img());
							}
							imageCycle.setImageResources(whereList, HomeFragment.this, 0);
						}
						if (bean.getExpert() != null) {
							data.clear();
							CollectionUtil.addAllIgnoreContains(data, bean.getExpert());
							adapter.notifyDataSetChanged();
						}
						if (null!=bean.getTopic() &&bean.getTopic().size()>0){
							// The topics are written as JSON to the file, read back, and parsed as
							// strings. Each string is then subscribed as a push topic.
							String list = JSON.toJSONString(bean.getTopic());
							IOUtils.writeTopid(list, "/topid.txt");
							String wTopids = IOUtils.readTopid("/topid.txt");
							ArrayList<String> topids = (ArrayList<String>) JSON.parseArray(wTopids,
									String.class);
							if (!CollectionUtil.isEmpty(topids)) {
								for (int i = 0; i < topids.size(); i++) {
									Log.e("ttt","注册topic");
									MiPushClient.subscribe(getContext(), topids.get(i), null);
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
				// The guide dialog can only appear after a successful home request, never after
				// the error callbacks.
				afterLoading();
			}
			@Override
			public void error(String msg) {
				super.error(msg);
				if (loading != null) {
					loading.dismiss();
				}
				hideLoadingFooterView();
			}
			@Override
			public void error() {
				super.error();
				if (loading != null) {
					loading.dismiss();
				}
				hideLoadingFooterView();
			}
		});
	}

	/**
	 * The parameter shadows the field, so HomeFragment.this.page is used to update the counter.
	 */
	public void getRecommendExpert(final int page) {
		if(!isNetworkState2()){
			if (loading != null){
				loading.dismiss();
			}
			// When offline it shows an error toast, clears the end flag and sends no request.
			Message ms = new Message();
			ms.what = ERRORCODE;
			ms.obj = "当前暂无可有网络,请您稍后再试";
			messageHandler.sendMessage(ms);
			scrollView.setIsAllDataEnd(false);
			return;
		}
		int requestPage = page;
		// With an empty list it asks for page 1 and sets the field to 1, so a successful reply
		// moves it to 2.
		if(CollectionUtil.isEmpty(data)){
			requestPage = 1;
			HomeFragment.this.page = 1;
		}
		HomeModel.recommendExpert(getActivity(), requestPage, tag,
				new AllCallBackListener<HomeRecommendBean>() {
					@Override
					public void error(String message) {
						super.error(message);
						Message ms = new Message();
						ms.what = ERRORCODE;
						ms.obj = message;
						messageHandler.sendMessage(ms);
						scrollView.setIsAllDataEnd(false);
						hideLoadingFooterView();
						scrollView.onRefreshComplete();
					}

					@Override
					public void callback(List<HomeRecommendBean> list) {
						super.callback(list);
						scrollView.setIsAllDataEnd(false);
						// Appends the page and increments the counter only here, so a failed page
						// is requested again next time.
						CollectionUtil.addAllIgnoreContains(data, list);
						HomeFragment.this.page++;
						adapter.notifyDataSetChanged();
						scrollView.onRefreshComplete();
					}

					@Override
					public void nocoll() {
						super.nocoll();
						adapter.notifyDataSetChanged();
						// Marks the data as ended. onReset then shows the end footer, and the flag
						// stays set until a later callback or error clears it.
						scrollView.setIsAllDataEnd(true);
						scrollView.onRefreshComplete();

					}

					@Override
					public void networkAbnormal() {
						super.networkAbnormal();
						messageHandler.sendEmptyMessage(ABNORMAL_CODE);
						hideLoadingFooterView();
					}
				});
	}

	@Override
	public void onNetworkReconnect() {
		// Starts paging from 2 again, because the home request replaces the expert list with page
		// one.
		page = 2;
		getRequest();
	}

	public void getCacheData() {
        Log.e("TAG", "----------加载缓存数据---------");
		// Cached items are appended without clearing. The getRequest that follows clears and
		// replaces them when it succeeds.
		String message = DataCache.getHomeData(getActivity());
		if (message != null) {
			HomeDataBean bean = ParseUtil.parseObject(message,
					HomeDataBean.class);
			if (bean != null && bean.getExpert() != null) {
				data.addAll(bean.getExpert());
			}
			if (bean != null && bean.getFocus() != null) {
				focusList.addAll(bean.getFocus());
				for (int i = 0; i < focusList.size(); i++) {
					whereList.add(AppConstants.ImagePrefix + focusList.get(i).getAd_img());
				}
				if (imageCycle != null) {
					imageCycle.setImageResources(whereList, HomeFragment.this, 0);
				}
			}
			// Both branches go on to the network request; without cache only the dialog is
			// dismissed first.
			getRequest();
		} else {
			if (loading != null) {
				loading.dismiss();
			}
			getRequest();
		}
	}
	
	private void changeTitleImage(){
		 title_image = (ImageView) view.findViewById(R.id.title_image);
		 iv_new_message = (ImageView) view.findViewById(R.id.iv_new_message);
		// The red dot follows the "message" preference.
		if (SharePrefUtil.getBoolean(getActivity(),"message",false)){
			iv_new_message.setVisibility(View.VISIBLE);
		}else {
			iv_new_message.setVisibility(View.GONE);
		}
		titleRightLayout.setOnClickListener(onRightLayoutClickListener);
	}

	/********头部右边图片跳转消息***********************************************************/
	private View.OnClickListener onRightLayoutClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// Clears the preference before opening messages, so onResume keeps the dot hidden when
			// the user comes back.
			SharePrefUtil.saveBoolean(getActivity(),"message",false);
			iv_new_message.setVisibility(View.GONE);
			Intent intent = new Intent(getActivity(),MessageActivity.class);
			startActivity(intent);
		}
	};

	//显示新消息小红点
	public void hasNewMessage(){
		if (iv_new_message != null){
			iv_new_message.setVisibility(View.VISIBLE);
		}
	}

	public void afterLoading(){
		// Shows guide type 2 while GuideUtils reports no record for "2" and the dialog is not
		// already showing.
		if(!GuideUtils.isExist(getActivity(),"2")){
			if(guide!=null&&!guide.isShowing()){
				guide.show();
			}
		}
	}

	public void onTestNetWork(){
		UtilsModel.onTestNetWork();
	}

	private AMapLocationClient locationClient = null;
	private AMapLocationClientOption locationOption = null;
	AMapLocationListener locationListener = new AMapLocationListener() {
		@Override
		public void onLocationChanged(AMapLocation location) {
			// The first fix stops updates, so each startLoaction yields about one location even
			// though the option asks for repeated updates.
			stopLoaction();
			Log.e("IOP","home  "+location.getAddress()+"/n/t"+location.getBearing()+"/n/t"+location.getCity()+"/n/t"
			+location.getCountry()+"/n/t"+location.getDistrict()+"/n/t"+location.getProvider()+"/n/t"+location.getProvince());
		}
	};

	/**
	 * Builds the client from the application context and prepares high-accuracy, GPS-first options
	 * with addresses. The options only take effect when startLoaction applies them.
	 */
	public void initLoaction(){
		//初始化client
		locationClient = new AMapLocationClient(getActivity().getApplicationContext());
		locationOption = new AMapLocationClientOption();
		// 设置定位模式为高精度模式
		locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
		locationClient.setLocationListener(locationListener);
		// 设置是否只定位一次
		locationOption.setOnceLocation(false);
		locationOption.setGpsFirst(true);
		// 设置是否返回地址信息
		locationOption.setNeedAddress(true);
		locationOption.setInterval(5000);
	}

	/**
	 * Applies the options and starts locating. This does nothing once onDestroy has released the
	 * client.
	 */
	public void startLoaction(){
		if(null != locationClient){
			// 设置定位参数
			locationClient.setLocationOption(locationOption);
			// 启动定位
			locationClient.startLocation();
		}
	}

	public void stopLoaction(){
		if (null != locationClient) {
			locationClient.stopLocation();
		}
	}
}
