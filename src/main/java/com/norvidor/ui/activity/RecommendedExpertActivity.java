/*
 * Shows a paged, pull-to-refresh list of recommended experts, filtered by category, online status,
 * sort order and search keyword, with each page fetched through ExpertModel.recommendedExpert.
 * Every filter change sets page to 1, clears data and calls getRecommendedExpert. A successful
 * callback appends to data and advances page, then posts a message to messageHandler, which
 * updates the empty view and ends the refresh. Intent extras read in getIntentData decide what
 * tapping an expert does: with isPay 1 it submits the order through OrderModel.nextSubmit and
 * opens payment, otherwise it opens the expert's details. Fields such as page, data, type,
 * sortType, online and keywords are shared by all of these paths.
 */
package com.norvidor.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.LoadingBottomLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.listener.OnScrollLastLoadListener;
import com.norvidor.R;
import com.norvidor.adapter.RecommendedExpertAdapter;
import com.norvidor.base.BaseActivity;
import com.norvidor.base.BaseActivity.NetworkStateObserver;
import com.norvidor.bean.home.HomeRecommendBean;
import com.norvidor.bean.utils.TypePopupWindowBean;
import com.norvidor.listener.AllCallBackListener;
import com.norvidor.model.ExpertModel;
import com.norvidor.model.OrderModel;
import com.norvidor.utils.CollectionUtil;
import com.norvidor.utils.Log;
import com.norvidor.utils.TextUtil;
import com.norvidor.utils.ToastUtils;
import com.norvidor.widget.SwitchView;
import com.norvidor.widget.SwitchView.OnStateChangedListener;
import com.norvidor.widget.dialog.LoadingDialog;
import com.norvidor.widget.pop.RecommendedExpertWindow;
import com.norvidor.widget.pop.RecommendedExpertWindow.RecommenedExpertPopListener;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 
 * @title 推荐专家
 * @description 推荐专家列表
 */
public class RecommendedExpertActivity extends BaseActivity implements OnClickListener,
		OnItemClickListener, PopupWindow.OnDismissListener,
		OnRefreshListener2<ListView>,
		NetworkStateObserver {
	// 标识
	private String tag = "RecommendedExpert";
	/**
	 * Handles pull-down refresh at the top and bottom-of-list loading through scrollLoadListener,
	 * and shows emptyLayout when the adapter is empty.
	 */
	private PullToRefreshListView listview;
	private LoadingDialog loading = null;
	private LinearLayout actionLayout;
	private TextView sortView;
	private SwitchView switchView;
	// 弹出窗口
	private PopupWindow popupWindow;
	private View popupWindowView;
	/**
	 * Screen size captured in setUpView and used only to size the sort popup in showPopUp.
	 */
	private int Width = 0;
	private int height = 0;
	// 排序方式 0:智能排序 1:鉴宝数量 2:鉴宝费用
	private int sortType = 0;
	// 推荐专家集合
	private List<HomeRecommendBean> data = null;
	// 推荐专家适配器
	private RecommendedExpertAdapter adapter = null;
	/**
	 * Search keyword from the intent with every '%' removed; it is "" when the extra is missing or
	 * empty.
	 */
	private String keywords = "";

	// 是否从下单跳过来 1代表从下单跳过来
	private int isPay = 0;
	/**
	 * Order flag passed as a string to nextSubmit and forwarded to SearchActivity; it keeps 1 when
	 * the intent has no extras.
	 */
	private int isOrder = 1;
	private String orderid = "";
	/**
	 * Category id sent with every request; initExpertData uses it as an index into expertData, and
	 * onSelectType replaces it with a value from typeIds.
	 */
	private int type = 0;

	private TextView empty_tv;
	RelativeLayout emptyLayout;
	/**
	 * Next page to request: filter changes and pull-down set it to 1, and only a successful
	 * callback increments it, so a bottom load asks for the page after the last one received.
	 */
	private int page = 1;
	/**
	 * 1 or 0, set by the switch toggles and sent as the online filter.
	 */
	private int online = 1;
	/**
	 * Message codes handled by messageHandler.
	 */
	private final int ERRORCODE = 0;
	private final int REFRESH_COMPLETER = 2;
	private final int EMPTY=3;
	
	/**
	 * Service id forwarded to details and search; getRecommendedExpert sends "0" when it is null
	 * or empty.
	 */
	private String servideId;
	/**
	 * Set by the switch toggles before their request, so that onSwitchError reverts the switch
	 * when that request fails; every request outcome clears it.
	 */
	private boolean isline = false;
	private String expertId = "";
	private String appraisalType = "";

	private TextView searchText;

	private TextView selectType;

	/**
	 * Both toggles reload page 1 and differ only in the online value they set; with no network
	 * they return before toggleSwitch, so state and list stay as they were.
	 */
	OnStateChangedListener stateChangedListener = new OnStateChangedListener() {

		@Override
		public void toggleToOn() {
			if (!isNetworkState2(context)) {
				ToastUtils.showMessage(context, "暂无可用网络");
				return;
			}
			switchView.toggleSwitch(true);
			isline = true;
			// Cleared before the request, so the reloaded page replaces the old list instead of
			// being appended to it.
			data.clear();
			page = 1;
			online = 1;
			loading.show();
			listview.hideLoading();
			getRecommendedExpert(page + "", type + "", sortType, online + "", keywords);
		}

		@Override
		public void toggleToOff() {
			if (!isNetworkState2(context)) {
				ToastUtils.showMessage(context, "暂无可用网络");
				return;
			}
			switchView.toggleSwitch(false);
			isline = true;
			data.clear();
			page = 1;
			online = 0;
			loading.show();
			listview.hideLoading();
			getRecommendedExpert(page + "", type + "", sortType, online + "", keywords);
		}
	};

	public RecommendedExpertActivity() {
		super();

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.recommendedexpert_activity);
		getIntentData();
		initView();
		setUpView();
	}

	/**
	 * Without extras the defaults are kept; string extras that are absent come back null, which
	 * the checks below normalize for keywords and expertId.
	 */
	public void getIntentData() {
		Intent intent = getIntent();
		if (intent != null && intent.getExtras() != null) {
			isPay = intent.getIntExtra("isPay", 0);
			expertId = intent.getStringExtra("experid");
			appraisalType = intent.getStringExtra("appraisalType");
			isOrder = intent.getIntExtra("isOrder", 1);
			type = intent.getIntExtra("type", 0);
			keywords = intent.getStringExtra("keyword");
			orderid = intent.getStringExtra("orderId");
			servideId = intent.getStringExtra("servideId");
		}
		// For example "50%off" becomes "50off"; a null or empty keyword becomes "".
		if (TextUtil.isEmpty(keywords)) {
			keywords = "";
		} else {
			keywords = keywords.replaceAll("\\%", "");
		}
		if(expertId==null)expertId="";
		Log.i("==== ==  " + keywords);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (!isNetworkState2(context)) {
			ToastUtils.showMessage(context, "暂无可用网络");
			return;
		}
		MobclickAgent.onEvent(context, "selectexport_click");
		HomeRecommendBean bean = (HomeRecommendBean) parent.getItemAtPosition(position);
		if (bean != null && bean.getUser_id() != null) {
			// In pay mode a tap picks the expert for the pending order: with no order id the
			// screen just closes, otherwise the order is submitted with this expert's user id.
			if (isPay == 1) {
				Log.e("QWE", "---- orderid " + orderid + "  expid " + expertId);
				if (TextUtil.isEmpty(orderid)) {
					finish();
				} else {
					onNextSubmit(orderid, bean.getUser_id());
				}
			} else {
				Intent intent = new Intent(this, ExpertDetailsActivity.class);
				intent.putExtra("type", type);
				intent.putExtra("userId", bean.getUser_id());
				if (servideId!=null) {
					intent.putExtra("servideId", servideId);
				}
				startActivity(intent);
			}
		}
	}

	@Override
	public void initView() {
		// Registers this activity so networkChanged updates the empty-view text.
		setObserver(this);
		// The adapter receives this same list in setUpView, so clearing or filling data followed
		// by notifyDataSetChanged changes what the list shows.
		data = new ArrayList<HomeRecommendBean>();
		loading = new LoadingDialog(context);
		searchText = ((TextView) findViewById(R.id.recommendedexpert_search_tv));
		listview = (PullToRefreshListView) findViewById(R.id.recommendedexpert_listview);
		actionLayout = (LinearLayout) findViewById(R.id.recommendedexpert_action_layout);
		switchView = (SwitchView) findViewById(R.id.recommendedexpert_switch);
		sortView = (TextView) findViewById(R.id.recommendedexpert_sort);
		selectType = (TextView) findViewById(R.id.recommendedexpert_select_type);
		adapter = new RecommendedExpertAdapter(this);
		empty_tv = (TextView) findViewById(R.id.activity_recommended_expert_empty_tv);
		emptyLayout = (RelativeLayout) findViewById(R.id.activity_recommended_expert_empty_layut);
	}

	@Override
	public void setUpView() {
		// Starts in the on state to match the initial online value of 1.
		switchView.setState(true);
		switchView.setOnStateChangedListener(stateChangedListener);
		// Only pull-from-start is enabled; further pages come from scrollLoadListener, which is
		// why onPullUpToRefresh is empty.
		listview.setMode(Mode.PULL_FROM_START);
		listview.setEmptyView(emptyLayout);
		listview.setOnRefreshListener(this);
		listview.setOnItemClickListener(this);
		listview.setBottomRefresh(true);
		listview.setOnScrollLastLoadListener(scrollLoadListener);
		// Universal Image Loader's listener pauses image loading while the list scrolls and
		// flings.
		listview.setOnScrollListener(new PauseOnScrollListener(getImageLoader(), true, true));
		sortView.setOnClickListener(this);
		selectType.setOnClickListener(this);
		Width = getScreenWidth();
		height = getScreenHeight();
		listview.setAdapter(adapter);
		adapter.setData(data);
		emptyLayout.setVisibility(View.GONE);
		
		// 从下单进入时分类不可再选
		if(1 == isPay) {
			selectType.setEnabled(false);
			selectType.setTextColor(Color.BLACK);
			Drawable dw = getResources().getDrawable(R.drawable.icon_triangle_up_write);
			// Draws the icon at half its intrinsic size, e.g. 40x24 becomes 20x12.
			dw.setBounds(0, 0, dw.getMinimumWidth() / 2, dw.getMinimumHeight() / 2);
			selectType.setCompoundDrawables(null, null, dw, null);
		}
		
		if (TextUtil.isEmpty(keywords)) {
			searchText.setText("输入分类、专家姓名");
		} else {
			searchText.setText(keywords);
		}
		// Shows the label of the incoming category, or the generic label when type is out of
		// range.
		selectType.setText(initExpertData());
	}

	@Override
	public void onClick(View view) {
		if (!isNetworkState2(this)) {
			ToastUtils.showMessage(context, "暂无可用网络");
			return;
		}
		Drawable dw = null;
		switch (view.getId()) {
		case R.id.popupwindow_layout1:// 智能排序
			// Popup rows get their click listeners in showPopUp, just before popupWindow is
			// created, so this branch runs only once the window exists; the showing check ignores
			// clicks made after it closes.
			if (popupWindow.isShowing()) {
				popupWindow.dismiss();
				sortView.setText("智能排序");
				sortType = 0;
				loading.show();
				page = 1;
				data.clear();
				listview.hideLoading();
				getRecommendedExpert(page + "", type + "", sortType, online + "", keywords);
			}
			break;
		case R.id.popupwindow_layout2:// 鉴宝数量
			if (popupWindow.isShowing()) {
				popupWindow.dismiss();
				sortView.setText("鉴宝数量");
				sortType = 1;
				loading.show();
				page = 1;
				data.clear();
				listview.hideLoading();
				getRecommendedExpert(page + "", type + "", sortType, online + "", keywords);
			}
			break;
		case R.id.popupwindow_layout3:// 鉴宝费用
			if (popupWindow.isShowing()) {
				popupWindow.dismiss();
				sortView.setText("鉴宝费用");

				sortType = 2;
				loading.show();
				page = 1;
				data.clear();
				listview.hideLoading();
				getRecommendedExpert(page + "", type + "", sortType, online + "", keywords);
			}
			break;
		// Tapping the dimmed background closes the popup without changing the sort.
		case R.id.popupwindow_bg_layout:
			if (popupWindow.isShowing()) {
				popupWindow.dismiss();
			}
			break;
		case R.id.recommendedexpert_sort:// 排序
			// Flips the arrow up while the popup is open; onDismiss sets it back down.
			dw = getResources().getDrawable(R.drawable.arrow_up);
			dw.setBounds(0, 0, dw.getMinimumWidth(), dw.getMinimumHeight());
			sortView.setCompoundDrawables(null, null, dw, null);
			showPopUp(sortView);
			break;
		case R.id.recommendedexpert_select_type:// 选择分类
			// Flips the arrow up; the dismiss callback of RecommendedExpertWindow in onSelectType
			// sets it back down.
			dw = getResources().getDrawable(R.drawable.arrow_up);
			dw.setBounds(0, 0, dw.getMinimumWidth(), dw.getMinimumHeight());
			selectType.setCompoundDrawables(null, null, dw, null);
			onSelectType();
			break;
		default:
			break;
		}
	}

	/**
	 * Finishes every request outcome: it updates the empty view and ends the refresh animation.
	 * ERRORCODE shows msg.obj as a toast and leaves dismissing the loading dialog to the sender.
	 * EMPTY also refreshes the adapter, because nocoll may have cleared data without notifying it.
	 */
	Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case ERRORCODE:
				emptyView();
				ToastUtils.showMessage(context, (String) msg.obj);
				listview.onRefreshComplete();
				break;
			case REFRESH_COMPLETER:
				emptyView();
				listview.onRefreshComplete();
				loading.dismiss();
				break;
				case EMPTY:
					emptyView();
					listview.onRefreshComplete();
					listview.setMode(Mode.PULL_FROM_START);
					adapter.notifyDataSetChanged();
					loading.dismiss();
					break;
			}
		};
	};

	@Override
	protected void onResume() {
		super.onResume();
		// Loads only when nothing is listed, so coming back from details or payment keeps the
		// current list, page and filters.
		if (adapter.isEmpty()) {
			loading.show();
			// Posted to the list's message queue, so the request starts after the current pass of
			// work on the main thread.
			listview.post(new Runnable() {
				@Override
				public void run() {
					getRecommendedExpert(page + "", type + "", sortType, online + "", keywords);
				}
			});
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onPullDownToRefresh(final PullToRefreshBase<ListView> refreshView) {
		// Formats the current time to show as the last-refresh label of the pull header.
		String label = DateUtils.formatDateTime(RecommendedExpertActivity.this,
				System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
						| DateUtils.FORMAT_ABBREV_ALL);
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最后刷新时间：" + label);
		if (!isNetworkState2(context)) {
			ToastUtils.showMessage(context, "暂无可用网络");
			// Without a network the refresh is ended on a later pass rather than inside this
			// refresh callback.
			listview.post(new Runnable() {
				@Override
				public void run() {
					listview.onRefreshComplete();
				}
			});
		} else {
			// Data is not cleared here; the old rows stay visible until the page 1 callback clears
			// them and adds the new results.
			page = 1;
			listview.hideLoading();
			getRecommendedExpert(page + "", type + "", sortType, online + "", keywords);
		}
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
	}

	@SuppressLint("NewApi")
	private void showPopUp(View view) {
		ViewHolder viewHolder;
		LinearLayout countSortLayout;
		LinearLayout priceSortLayout;
		LinearLayout smartSortLayout;
		LinearLayout bgLayout;
		if (popupWindowView == null) {
			popupWindowView = LayoutInflater.from(this).inflate(R.layout.popupwindow_sort, null);
			viewHolder = new ViewHolder();
			smartSortLayout = (LinearLayout) popupWindowView.findViewById(R.id.popupwindow_layout1);
			countSortLayout = (LinearLayout) popupWindowView.findViewById(R.id.popupwindow_layout2);
			priceSortLayout = (LinearLayout) popupWindowView.findViewById(R.id.popupwindow_layout3);
			bgLayout = (LinearLayout) popupWindowView.findViewById(R.id.popupwindow_bg_layout);
			viewHolder.smartSortLayout = smartSortLayout;
			viewHolder.countSortLayout = countSortLayout;
			viewHolder.priceSortLayout = priceSortLayout;
			viewHolder.bgLayout = bgLayout;
			popupWindowView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) popupWindowView.getTag();
		}
		// Highlights the row of the current sortType each time the popup opens.
		setPopuWindowChecked(viewHolder.smartSortLayout, viewHolder.countSortLayout,
				viewHolder.priceSortLayout);
		viewHolder.smartSortLayout.setOnClickListener(this);
		viewHolder.countSortLayout.setOnClickListener(this);
		viewHolder.priceSortLayout.setOnClickListener(this);
		viewHolder.bgLayout.setOnClickListener(this);

		popupWindow = new PopupWindow(popupWindowView, Width, height - actionLayout.getBottom()
				+ 150, true);
		popupWindow.setFocusable(true);
		popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		popupWindow.setAnimationStyle(R.style.AnimBottom);
		popupWindow.setOutsideTouchable(true);
		// A non-null background lets the focusable, outside-touchable window close on outside
		// touches and the back key.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		int[] location = new int[2];
		view.getLocationOnScreen(location);
		popupWindow.setOnDismissListener(this);
		popupWindow.showAsDropDown(view);
	}

	/**
	 * Holds the popup's three sort rows and its background area so they are looked up only once.
	 */
	class ViewHolder {
		LinearLayout smartSortLayout;
		LinearLayout countSortLayout;
		LinearLayout priceSortLayout;
		LinearLayout bgLayout;
	}

	// 底部刷新监听器
	OnScrollLastLoadListener scrollLoadListener = new OnScrollLastLoadListener() {
		@Override
		public void onLoad() {
			if (!isNetworkState2(context)) {
				ToastUtils.showMessage(context, "暂无可用网络");
				listview.post(new Runnable() {
					@Override
					public void run() {
						listview.onRefreshComplete();
					}
				});
			} else {
				getRecommendedExpert(page + "", type + "", sortType, online + "", keywords);
			}

		}

		@Override
		public void onReset(LoadingBottomLayout layout, boolean loading) {
		}
	};

	@Override
	public void networkChanged(boolean state, String net, String net_name) {
		if (!state) {
			empty_tv.setText("暂无可用网络");
		} else {
			empty_tv.setText("暂无专家数据");
		}
	}

	/**
	 * 
	 * @param page
	 *            页码
	 * @param type
	 *            专家分类
	 * @param orderType
	 *            排序方式，0 智能排序 1 orderfin 完成单数 2 serviceprice 服务费
	 * @param online
	 *            是否在线
	 * @param keyword
	 *            搜索关键字
	 */
	public void getRecommendedExpert(String page, String type, final int orderType, String online,
			String keyword) {
		// Offline: reports the error through the handler, closes the loading dialog, reverts a
		// pending switch change and stops the bottom loading.
		if (!isNetworkState2(this)) {
			Message msg = new Message();
			msg.what = ERRORCODE;
			msg.obj = "当前暂无可有网络,请您稍后再试";
			messageHandler.sendMessage(msg);
			loading.dismiss();
			onSwitchError();
			isline = false;
			listview.hideLoading();
			return;
		}
		// Maps sortType to the server's order name, e.g. 1 becomes "orderfin".
		String order = getOrder(orderType);
		String servID = "";
		if (!TextUtils.isEmpty(servideId)) {
			servID = servideId;
		} else {
			servID = "0";
		}
		final int requestPage = this.page;
		ExpertModel.recommendedExpert(context, servID, type, order, online, keyword, page, tag,
				new AllCallBackListener<HomeRecommendBean>() {
					@Override
					public void error(String errorMsg) {
						super.error(errorMsg);
						onSwitchError();
						listview.setIsAllDataEnd(false);
						Message msg = new Message();
						msg.what = ERRORCODE;
						msg.obj = errorMsg;
						messageHandler.sendMessage(msg);
						loading.dismiss();
						isline = false;
					}

					@Override
					public void callback(List<HomeRecommendBean> list) {
						super.callback(list);
						if (requestPage != RecommendedExpertActivity.this.page) {
							return;
						}
						// A page 1 result replaces the list, which is what makes pull-down refresh
						// and filter changes show fresh data.
						if (RecommendedExpertActivity.this.page == 1) {
							data.clear();
						}
						listview.setIsAllDataEnd(false);
						CollectionUtil.addAllIgnoreContains(data, list);
						RecommendedExpertActivity.this.page++;
						adapter.notifyDataSetChanged();
						messageHandler.sendEmptyMessage(REFRESH_COMPLETER);
						isline = false;
					}

					@Override
					public void nocoll() {
						super.nocoll();
						if (requestPage != RecommendedExpertActivity.this.page) {
							return;
						}
						if (RecommendedExpertActivity.this.page == 1) {
							data.clear();
						}
						listview.setIsAllDataEnd(true);
						messageHandler.sendEmptyMessage(EMPTY);
						isline = false;
					}
				});
	}

	/**
	 * When a switch-triggered request is pending, sets the switch to match online.
	 */
	public void onSwitchSuccess() {
		if (isline) {
			if (online == 0) {
				switchView.toggleSwitch(false);
			} else {
				switchView.toggleSwitch(true);
			}
		}
	}

	/**
	 * Reverts a switch-triggered change: with online 0 (the user turned it off) the switch goes
	 * back on, and the other way round.
	 */
	public void onSwitchError() {
		if (isline) {
			if (online == 0) {
				switchView.toggleSwitch(true);
			} else {
				switchView.toggleSwitch(false);
			}
		}
	}

	/**
	 * Returns "" for 0 and for any value other than 1 or 2.
	 */
	public String getOrder(final int orderType) {
		String order = "";
		switch (orderType) {
		case 0:
			order = "";
			break;
		case 1:
			order = "orderfin";
			break;
		case 2:
			order = "serviceprice";
			break;
		default:
			break;
		}
		return order;

	}

	/**
	 * Shows emptyLayout only while the adapter has no rows.
	 */
	public void emptyView() {
		if (adapter.isEmpty()) {
			emptyLayout.setVisibility(View.VISIBLE);
		} else {
			emptyLayout.setVisibility(View.GONE);
		}
	}

	/***
	 * 下一步 提交数据
	 * 
	 * @param orderId
	 * @param acceptId
	 */
	private void onNextSubmit(String orderId, final String acceptId) {
		loading.show();
		OrderModel.nextSubmit(context, orderId, acceptId, "2", isOrder + "", tag, new AllCallBackListener() {
			@Override
			public void error(String msg) {
				super.error(msg);
				loading.dismiss();
				ToastUtils.showMessage(context, msg);
			}

			@Override
			public void callback(String str) {
				super.callback(str);
				loading.dismiss();
				if (TextUtil.isEmpty(str)) {
					ToastUtils.showMessage(context, "此订单无效");
					finish();
				} else {
					Intent intent = new Intent(context, OrderPaymentActivity.class);
					intent.putExtra("appraisalType", appraisalType);
					intent.putExtra("orderId", str);
					intent.putExtra("IsReturn", true);
					startActivity(intent);
					finish();
				}
			}
		});
	}

	private List<TypePopupWindowBean> data_1 ;
	/**
	 * typeIds maps a row position in the category popup to the category id sent to the server,
	 * e.g. position 3 gives type 5. The window receives the current type and this list; a
	 * selection reloads from page 1 with the list cleared.
	 */
	public void onSelectType() {
		
		final List<Integer> typeIds = Arrays.asList( 0, 1, 2, 5, 6, 7, 8, 10, 11, 12, 15 );

		new RecommendedExpertWindow(context, type, new RecommenedExpertPopListener() {
			
			@Override
			public void selectPosition(String value, int nowPosition) {
				type = typeIds.get(nowPosition);
				selectType.setText(value + " ");
				loading.show();
				page = 1;
				data.clear();
				listview.hideLoading();
				Log.e("getRecommendedExpertgetRecommendedExpert" + type);
				getRecommendedExpert(page + "", type + "", sortType, online + "", keywords);
			}
			
			@Override
			public void dismiss() {
				Drawable dw = getResources().getDrawable(R.drawable.arrow_down);
				dw.setBounds(0, 0, dw.getMinimumWidth(), dw.getMinimumHeight());
				selectType.setCompoundDrawables(null, null, dw, null);
			}
		}, typeIds).showPopupWindow(selectType);
	}

	/**
	 * In pay mode it forwards the order context to SearchActivity; service id and category are
	 * forwarded in every case.
	 */
	public void goSearch(View v) {
		Intent intent = new Intent(this, SearchActivity.class);
		if (isPay == 1) {
			intent.putExtra("isPay", isPay);
			intent.putExtra("orderId", orderid);
			intent.putExtra("isOrder", isOrder);
			intent.putExtra("appraisalType", appraisalType);
		}
		intent.putExtra("servideId", servideId);
		intent.putExtra("type", type);
		startActivity(intent);
	}

	@Override
	public void onDismiss() {
		Drawable dw = getResources().getDrawable(R.drawable.arrow_down);
		dw.setBounds(0, 0, dw.getMinimumWidth(), dw.getMinimumHeight());
		sortView.setCompoundDrawables(null, null, dw, null);
	}

	/**
	 * Gives only the row of the current sortType the checked background and the other two rows
	 * white; other sortType values leave the rows unchanged.
	 */
	private void setPopuWindowChecked(LinearLayout smartSortLayout, LinearLayout countSortLayout,
			LinearLayout priceSortLayout) {
		switch (sortType) {
		case 0:
			smartSortLayout.setBackgroundResource(R.color.popupwindow_sortchecked);
			countSortLayout.setBackgroundResource(R.color.white);
			priceSortLayout.setBackgroundResource(R.color.white);
			break;
		case 1:
			smartSortLayout.setBackgroundResource(R.color.white);
			countSortLayout.setBackgroundResource(R.color.popupwindow_sortchecked);
			priceSortLayout.setBackgroundResource(R.color.white);
			break;
		case 2:
			smartSortLayout.setBackgroundResource(R.color.white);
			countSortLayout.setBackgroundResource(R.color.white);
			priceSortLayout.setBackgroundResource(R.color.popupwindow_sortchecked);
			break;
		default:
			break;
		}
	}

	/**
	 * Returns the category label for type with a trailing space, e.g. 5 gives "紫砂收藏 ". Negative
	 * values or values of 16 and above give "选择专家 ".
	 */
	public String initExpertData() {
		String str = "选择专家 ";
		if (this.type > -1 && type < 16 && this.type < this.expertData.length) {
			str = this.expertData[this.type] + " ";
		}
		return str;
	}

	/**
	 * Sixteen category labels indexed by type; typeIds in onSelectType uses a subset of these
	 * indexes.
	 */
	private String[] expertData = new String[] { "全部分类", "瓷器", "中国书画", "油画雕塑", "古代家具", "紫砂收藏",
			"青铜器", "玉器珠宝", "佛像", "红色收藏", "古钱币", "国石篆刻", "竹木牙雕", "奢侈私享", "科技古董", "其他收藏" };
}
