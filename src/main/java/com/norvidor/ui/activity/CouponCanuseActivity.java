/*
 * Lists coupons for the user to pick from, requested with a money amount taken from the launching
 * intent. Paging matches the main coupon page: a refresh sets page to 1, load-more sends the
 * current page, page advances only when a response adds items, and a response for a page replaced
 * by a refresh is ignored. Tapping a row whose is_available is "1" returns that coupon with result
 * code 2 and finishes; the "not chosen" view returns an empty coupon_id with result code 3.
 */
package com.norvidor.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.LoadingBottomLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.PullToRefreshListView.OnLoadingFooterClickListener;
import com.handmark.pulltorefresh.library.listener.OnScrollLastLoadListener;
import com.norvidor.R;
import com.norvidor.adapter.CouponAdapter;
import com.norvidor.base.BaseActivity;
import com.norvidor.bean.my.CouponBean;
import com.norvidor.bean.my.CouponListBean;
import com.norvidor.model.network.CallBack;
import com.norvidor.model.network.NetWorkUtils;
import com.norvidor.utils.AppConstants;
import com.norvidor.utils.CollectionUtil;
import com.norvidor.utils.Log;
import com.norvidor.utils.TextUtil;
import com.norvidor.utils.ToastUtils;
import com.norvidor.widget.dialog.LoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @类名 CouponCanuseActivity
 * @说明 可用优惠券列表页面
 */
public class CouponCanuseActivity extends BaseActivity {
	private String tag = "CouponActivity";
	private PullToRefreshListView listview;
	private List<CouponBean> data = null;
	private CouponAdapter adapter = null;
	private View emptyDataView = null;
	private TextView emptyDataHint = null;// 没有数据的时候占时代替的
	private TextView tv_no_choose = null;// 未选择优惠券
	private int page = 1;
	/**
	 * Sent as the money request parameter; stays "0" unless the launching intent carries a
	 * non-null "money" extra.
	 */
	private String money = "0";
	private LoadingDialog loading;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setLayout(R.layout.activity_coupon_canuse);
		Intent intent = getIntent();
		if (intent != null) {
			if (intent.getStringExtra("money")!=null) {
				money = intent.getStringExtra("money");
			}
		}
		initView();
		setUpView();
	}

	@Override
	public void initView() {
		tv_no_choose = (TextView) findView(R.id.tv_no_choose);
		loading = new LoadingDialog(context);
		data = new ArrayList<CouponBean>();
		listview = (PullToRefreshListView) findView(R.id.activity_coupon_listview);// 获取优惠券列表

		// 加载没有数据的布局
		emptyDataView = LayoutInflater.from(context).inflate(
				R.layout.no_networks_found, null);
		emptyDataHint = (TextView) emptyDataView
				.findViewById(R.id.activity_recommended_expert_empty_tv);
		adapter = new CouponAdapter(context);
	}

	/**
	 * 编组控件
	 */
	@Override
	public void setUpView() {
		emptyDataHint.setText("呀！快上拉刷新一下吧");
		listview.setEmptyView(emptyDataView);
		listview.setMode(Mode.PULL_FROM_START);
		listview.setBottomRefresh(true);
		listview.setOnScrollLastLoadListener(scrollLastLoadListener);
		listview.setLoadingFooterClickListener(loadingFooterClickListener);
		listview.setOnRefreshListener(pullRefreshListener);
		listview.setAdapter(adapter);
		adapter.setData(data);
		
		emptyDataView.setVisibility(View.GONE);
		//点击优惠券选择功能
		listview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				CouponBean couponBean = (CouponBean) parent
						.getItemAtPosition(position);
				// Selection is allowed only when is_available is exactly "1"; an empty or any
				// other value shows a toast and keeps the page open.
				if (!TextUtil.isEmpty(couponBean.getIs_available())
						&& couponBean.getIs_available().equals("1")) {
					Intent intent = new Intent();
					// The whole CouponBean goes under the coupon_id key; the caller tells the
					// cases apart by result code, 2 here and 3 for no coupon.
					intent.putExtra("coupon_id", couponBean);
					setResult(2, intent);
					finish();
				}else {
					ToastUtils.showMessage(context, "抵用券不可用");
				}
			}
		});
		//未使用优惠券
		tv_no_choose.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// An empty string under the same key, with result code 3, means no coupon was
				// chosen.
				intent.putExtra("coupon_id", "");
				setResult(3, intent);
				finish();
			}
		});
	}

	/**
	 * 回到页面时如果列表为空则自动刷新
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// Only an empty list starts the automatic refresh; the dialog shown is dismissed by the
		// offline branch or by a request callback.
		if (adapter.isEmpty()) {
			listview.post(new Runnable() {

				@Override
				public void run() {
					loading.show();
					listview.setRefreshing(true);
				}
			});
		}
	}

	/**
	 * 刷新数据 调取刷新接口
	 */
	PullToRefreshBase.OnRefreshListener<ListView> pullRefreshListener = new OnRefreshListener<ListView>() {

		@Override
		public void onRefresh(PullToRefreshBase<ListView> refreshView) {
			String label = DateUtils.formatDateTime(context,
					System.currentTimeMillis(),
					DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
							| DateUtils.FORMAT_ABBREV_ALL);
			refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
					"\n当前刷新时间：" + label);
			// Offline: a posted runnable dismisses the dialog and ends the spinner, and page and
			// data stay untouched.
			if (!isNetworkState2(context)) {
				ToastUtils.showMessage(context, "暂无可用网络");
				listview.post(new Runnable() {
					@Override
					public void run() {
						loading.dismiss();
						listview.onRefreshComplete();
					}
				});
			} else {
				// With page at 1, the success handler clears data before adding rows, so a refresh
				// replaces the list.
				page = 1;
				listview.setIsAllDataEnd(false);// 重新刷新必须重设置全部加载完成为false
				listview.hideLoading();
				getRequest();
			}
		}
	};

	/**
	 * 底部点击事件
	 */
	OnLoadingFooterClickListener loadingFooterClickListener = new OnLoadingFooterClickListener() {

		@Override
		public void onClick(View v) {
			if (listview.isAllDataEnd()) {
			}
		}
	};

	/**
	 * 上拉加载更多
	 */
	OnScrollLastLoadListener scrollLastLoadListener = new OnScrollLastLoadListener() {

		@Override
		public void onReset(LoadingBottomLayout loadingLayout, boolean allDataEnd) {
		}

		@Override
		public void onLoad() {
			// Offline load-more only ends the spinner; page is unchanged, so the next load retries
			// the same page.
			if (!isNetworkState2(context)) {
				ToastUtils.showMessage(context, "暂无可用网络");
				listview.post(new Runnable() {
					@Override
					public void run() {
						listview.onRefreshComplete();
					}
				});
			} else {
				getRequest();
			}
		}
	};

	/**
	 * 请求优惠券列表
	 */
	private void getRequest() {
		// Query parameters: type is fixed to "1" and money comes from the intent; the page number
		// is passed to the helper separately.
		Map<String, String> params = new HashMap<String, String>();
		params.put("type", "1");
		params.put("money", money);
		Log.i("page", page+"");
		// The page is captured at send time, so the callback can detect a refresh made in the
		// meantime.
		final int requestPage = page;
		NetWorkUtils.requestNetForGet(this, AppConstants.register,
				"getmycoupon", params,
				"" + requestPage, CouponListBean.class, getClass().getSimpleName(),
				new CallBack<CouponListBean>() {

					@Override
					public void onSuccess(CouponListBean data_list) {
						// A response for a page other than the current one was superseded by a refresh.
						if (requestPage != page) {
							return;
						}
						//如果是刷新那么清除所有数据
						if (page == 1) {
							CouponCanuseActivity.this.data.clear();
						}
						// There is no end flag here: a non-empty page leaves load-more open, and
						// only an empty page after rows are loaded marks the list complete.
						if (!CollectionUtil.isEmpty(data_list.getCoupon())) {
							CollectionUtil.addAllIgnoreContains(
									CouponCanuseActivity.this.data, data_list.getCoupon());
							page++;
						}else {
							// An empty first page shows a plain "no coupons" hint with the end
							// flag left false.
							if (CollectionUtil.isEmpty(CouponCanuseActivity.this.data)) {
								listview.setIsAllDataEnd(false);
								emptyDataHint.setText("没有可用优惠券");
							}else {
								emptyDataHint.setText("呀！快下拉重新加载一下吧");
								listview.setIsAllDataEnd(true);
							}
						}
						// Each success that passes the stale-page check ends here: dialog
						// dismissed, adapter refreshed, spinner stopped.
						loading.dismiss();
						adapter.notifyDataSetChanged();
						listview.onRefreshComplete();
					}

					@Override
					public void onError(String message) {
						ToastUtils.showMessage(context,
								message);
						// On failure the message replaces the empty-view hint and load-more is
						// reopened; data and page stay as they were.
						listview.setIsAllDataEnd(false);
						emptyDataHint.setText(message);
						loading.dismiss();
						adapter.notifyDataSetChanged();
						listview.onRefreshComplete();
					}
				});
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A RESULT_OK result carrying data_length is set on destroy only while the list is empty;
		// otherwise any result set earlier stands.
		if (CollectionUtil.isEmpty(data)) {
			Intent intent = new Intent();
			intent.putExtra("data_length", data.size());
			setResult(RESULT_OK, intent);
		}
	}
}
