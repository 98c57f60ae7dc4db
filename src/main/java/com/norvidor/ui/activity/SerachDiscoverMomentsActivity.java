/*
 * Searches products by keyword and lists the results page by page. A search key on the keyboard
 * resets to page 1 and calls goSearch. Scrolling to the list end calls goSearch again with the
 * last keyword, kept in value, and each non-empty result page advances page. Callbacks from
 * superseded requests are dropped by comparing their page and keyword with the current ones.
 * Tapping a row opens DiscoverMomentsProductActivity with the row's product id.
 */
package com.norvidor.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.LoadingBottomLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.listener.OnScrollLastLoadListener;
import com.norvidor.R;
import com.norvidor.adapter.SerachDiscoverMomentsAdapter;
import com.norvidor.base.BaseActivity;
import com.norvidor.bean.product.DiscoverMomentsSerachBean;
import com.norvidor.listener.AllCallBackListener;
import com.norvidor.model.ProductModel;
import com.norvidor.utils.CollectionUtil;
import com.norvidor.utils.TextUtil;
import com.norvidor.utils.ToastUtils;
import com.norvidor.widget.ClearEditText;
import com.norvidor.widget.dialog.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

public class SerachDiscoverMomentsActivity extends BaseActivity implements AdapterView.OnItemClickListener, TextView.OnEditorActionListener {
	
	private ClearEditText serach                         =   null;
	private PullToRefreshListView listview               =   null;
	private SerachDiscoverMomentsAdapter adapter         =   null;
	private List<DiscoverMomentsSerachBean> data            =   null;
	/**
	 * The next page to request. Page 1 marks a fresh search whose results replace data.
	 */
	private int page                                     =   1;
	private String tag                                     =   "SerachDiscoverMomentsActivity";
	private TextView emptyView                           =   null;
	/**
	 * Keyword of the latest search, set in goSearch. loadMoreListener reads it, and the callback
	 * uses it to drop stale results.
	 */
	private String value                                 =   null;
	private LoadingDialog loading;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setLayout(R.layout.activity_serach_discover_moments);
		initView();
		setUpView();
	}

	@Override
	public void initView() {
		loading  = new LoadingDialog(context);
		serach   = (ClearEditText) findViewById(R.id.activity_prod_search_edit_view);
		listview = (PullToRefreshListView) findViewById(R.id.activity_prod_search_listview);
		data     = new ArrayList<>();
		adapter  = new SerachDiscoverMomentsAdapter(context);
		emptyView= (TextView) findViewById(R.id.activity_prod_search_listview_empty);
	}

	@Override
	public void setUpView() {
		emptyView.setText("没有搜索到相关信息");
		serach.setOnEditorActionListener(this);
		serach.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		// 禁用下拉刷新
		listview.setMode(PullToRefreshBase.Mode.DISABLED);
		// 底部上拉刷新可用
		listview.setBottomRefresh(true);
		listview.setOnItemClickListener(this);
		listview.setEmptyView(emptyView);
		listview.setOnScrollLastLoadListener(loadMoreListener);
		listview.setAdapter(adapter);
		adapter.setData(data);
		emptyView.setVisibility(View.GONE);
	}

	// ******************************************************************************//
	// ***************************** listener ***************************************//
	// ******************************************************************************//
	OnScrollLastLoadListener loadMoreListener = new OnScrollLastLoadListener() {

		@Override
		public void onReset(LoadingBottomLayout arg1, boolean mInitialState) {
			
		}

		@Override
		public void onLoad() {
			// When offline or before any search, the listener only closes the dialog and ends the
			// footer's loading state. That work is posted to the list's queue rather than run
			// inline.
			if (!isNetworkState2(context)) {
				ToastUtils.showMessage(context, "暂无可用网络");
				listview.post(new Runnable() {
			
					@Override
					public void run() {
						loading.dismiss();
						listview.onRefreshComplete();
					}
				});
				return;
			}
			final String keyword = value;
			if (TextUtil.isEmpty(keyword)) {
				listview.post(new Runnable() {
					
					@Override
					public void run() {
						loading.dismiss();
						listview.onRefreshComplete();
					}
				});
			} else {
				goSearch(keyword);
			}
			
		}
		
	};
	
	// ******************************************************************************//
	// ***************************** override method *********************************//
	// ******************************************************************************//
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long arg3) {
		// Rows without a product id do nothing. The id is passed under the extra key "peopleId".
		DiscoverMomentsSerachBean search = (DiscoverMomentsSerachBean) parent.getItemAtPosition(position);
		if (search != null && !TextUtil.isEmpty(search.getProd_id())) {
			Intent intent = new Intent(context,DiscoverMomentsProductActivity.class);
			intent.putExtra("peopleId", search.getProd_id());
			startActivity(intent);
			return;
		}
		
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Accepts the send or search IME action, or an Enter key event; event is null for plain
		// IME actions, hence the check. Returning false lets the editor's default handling go on.
		if (actionId == EditorInfo.IME_ACTION_SEND || actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
			final String keyword = v.getText().toString().trim();
			if (keyword.length() == 0) {
				ToastUtils.showMessage(context, "您还没输入要搜索的关键字");
			} else {
				// Clears the end-of-data flag and resets page before a new search. page = 1 makes
				// the callback clear old results.
				listview.setIsAllDataEnd(false);
				listview.hideLoading();
				page  = 1;
				loading.show();
				goSearch(keyword);
			}

		}
		return false;
	}
	
	// ******************************************************************************//
	// ***************************** public method **********************************//
	// ******************************************************************************//
	public String getText() {
		String value = serach.getText().toString().trim();
		if (value == null) {
			value = "";
		}
		return value;
	}

	// ******************************************************************************//
	// ***************************** protocol method ***********************************//
	// ******************************************************************************//
	private void goSearch(String keyword) {
		// When offline, the search stops after closing the dialog, and page and value keep their
		// old values.
		if (!isNetworkState2(context)) {
			ToastUtils.showMessage(context, "暂无可用网络");
			loading.dismiss();
			return;
		}
		value = keyword;
		// Example: a search for "a" requests page 2 while the user starts a search for "b", which
		// resets page to 1. The late "a" callback has requestPage 2, which differs from page 1, so
		// it is ignored.
		final int requestPage = page;
		ProductModel.onSerachProd(context, keyword, page+"", tag, new AllCallBackListener<DiscoverMomentsSerachBean>() {

			@Override
			public void error(String msg) {
				super.error(msg);
				loading.dismiss();
				ToastUtils.showMessage(context, msg);
				listview.onRefreshComplete();
				adapter.notifyDataSetChanged();
			}

			@Override
			public void callback(List<DiscoverMomentsSerachBean> list) {
				super.callback(list);
				if (requestPage != page || !keyword.equals(value)) {
					return;
				}
				loading.dismiss();
				// The first page of a search clears the previous keyword's rows before adding new
				// ones.
				if (page==1) {
					data.clear();
				}
				// A non-empty page advances page and is merged into data through
				// CollectionUtil.addAllIgnoreContains. An empty page marks the list's data as
				// ended.
				if (!CollectionUtil.isEmpty(list)) {
					page ++;
					CollectionUtil.addAllIgnoreContains(data, list);
					listview.setIsAllDataEnd(false);
				} else {
					listview.setIsAllDataEnd(true);
				}
				listview.onRefreshComplete();
				adapter.notifyDataSetChanged();
			}

		});
	}
}
