/*
 * Shows a paged, pull-to-refresh list of remarks for the product id passed as prodid, loading
 * pages from OrderModel.onEvaluateList into a list shared with UserCommentAdapter. Pulling down
 * resets page to 1 and clears the list, while pulling up requests the current page; page advances
 * only when a page returns items. When a page comes back empty the list switches to
 * pull-from-start mode and, if it already holds remarks, a footer entry is appended. Tapping a
 * remark's head opens MyTreasuryNewActivity for its author.
 */
package com.norvidor.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.norvidor.R;
import com.norvidor.adapter.UserCommentAdapter;
import com.norvidor.base.BaseActivity;
import com.norvidor.base.BaseActivity.NetworkStateObserver;
import com.norvidor.bean.orders.OrderAllRemarkBean;
import com.norvidor.bean.orders.OrderRemarkBean;
import com.norvidor.listener.AllCallBackListener;
import com.norvidor.listener.OnAdapterActionListener;
import com.norvidor.model.OrderModel;
import com.norvidor.utils.CollectionUtil;
import com.norvidor.utils.ToastUtils;
import com.norvidor.widget.dialog.LoadingDialog;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.List;

/**
 * @Desc: 所有评论列表
 */
public class ObjectEvaluateListActivity extends BaseActivity implements OnItemClickListener,
		OnRefreshListener2<ListView>, NetworkStateObserver {

	private UserCommentAdapter adapter;
	/**
	 * The same list instance is handed to the adapter in setUpView, so changes here appear after
	 * notifyDataSetChanged.
	 */
	private List<OrderRemarkBean> data;
	private PullToRefreshListView listview;
	private LoadingDialog loading;
	private String tag = "EvaluateListActivity";
	/**
	 * One-based number of the page the next request asks for.
	 */
	private int page = 1;

	private View emptyDataView = null;
	private TextView emptyDataHint = null;
	private String prodid="";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_evaluate_list);
		getIntentData();
		initView();
		setUpView();
	}

	private void getIntentData(){
		Intent intent=getIntent();
		if(intent!=null&&intent.getExtras()!=null){
			// Stays "" when the intent has no extras, and becomes null if extras exist without
			// "prodid".
			prodid=intent.getStringExtra("prodid");
		}
	}

	@Override
	public void initView() {
		setObserver(this);
		loading = new LoadingDialog(context);
		data = new ArrayList<OrderRemarkBean>();

		listview = (PullToRefreshListView) findViewById(R.id.activity_all_evaluate_listview);
		emptyDataView = LayoutInflater.from(context).inflate(R.layout.no_networks_found, null);
		emptyDataHint = (TextView) emptyDataView.findViewById(R.id.activity_recommended_expert_empty_tv);

		adapter = new UserCommentAdapter(context);

	}

	@Override
	public void setUpView() {
		adapter.setAdapterListener(adapterListener);

		emptyDataHint.setText("\u5440\uff01\u5feb\u4e0a\u62c9\u5237\u65b0\u4e00\u4e0b\u5427");
		// BOTH enables pull-down refresh and pull-up loading.
		listview.setMode(Mode.BOTH);
		listview.setEmptyView(emptyDataView);
		listview.setOnRefreshListener(this);
		listview.setOnItemClickListener(this);
		listview.setOnScrollListener(new PauseOnScrollListener(getImageLoader(), true, true));
		listview.setAdapter(adapter);
		adapter.setData(data);

		// Hidden at start; getRequest later changes its hint text.
		emptyDataView.setVisibility(View.GONE);
	}


	@Override
	protected void onResume() {
		super.onResume();
		// Only an empty adapter triggers the automatic first load, so returning to a filled list
		// does not reload it.
		if (adapter.isEmpty()) {
			// Posted so it runs after the list is laid out; putting the list into its refreshing
			// state is what starts the first load.
			listview.post(new Runnable() {
				@Override
				public void run() {
					loading.show();
					listview.setRefreshing(true);
				}
			});
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}


	@Override
	public void networkChanged(boolean isConnected, String allNetType,
			String details) {

	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		String dateTime = DateUtils.formatDateTime(context, System.currentTimeMillis(),
				DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("\n\u5f53\u524d\u5237\u65b0\u65f6\u95f4\uff1a" + dateTime);

		// Without network the refresh state and the dialog are closed on a later message-loop pass
		// rather than inside this callback.
		if (!isNetworkState2(context)) {
			ToastUtils.showMessage(context, "\u6682\u65e0\u53ef\u7528\u7f51\u7edc");
			listview.post(new Runnable() {
				@Override
				public void run() {
					listview.onRefreshComplete();
					loading.dismiss();
				}
			});
			return;
		}

		//刷新页码和列表
		page = 1;
		data.clear();
		adapter.notifyDataSetChanged();
		// Restores pull-up loading, which an earlier empty page turned off.
		listview.setMode(Mode.BOTH);
		getRequest(prodid);

	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		String dateTime = DateUtils.formatDateTime(context, System.currentTimeMillis(),
				DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("\n\u5f53\u524d\u5237\u65b0\u65f6\u95f4\uff1a" + dateTime);
		// Same network check as pull-down, but the dialog is not touched here.
		if (!isNetworkState2(context)) {
			ToastUtils.showMessage(context, "\u6682\u65e0\u53ef\u7528\u7f51\u7edc");
			listview.post(new Runnable() {
				@Override
				public void run() {
					listview.onRefreshComplete();
				}
			});
			return;
		}
		// Uses the current page, which was advanced after the last non-empty result.
		getRequest(prodid);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {


	}


	/**
	 * Requests one page for the given product; each callback ends the refresh state, dismisses the
	 * dialog and notifies the adapter.
	 */
	private void getRequest(String productId) {
		OrderModel.onEvaluateList(context,
				"" + page,
				productId,
				tag, new AllCallBackListener<OrderAllRemarkBean>(){
					@Override
					public void error(String s) {
						super.error(s);
						// The error text becomes the empty-view hint, and page and data stay
						// unchanged, so the next pull asks for the same page again.
						emptyDataHint.setText(s);
						listview.onRefreshComplete();
						loading.dismiss();
						adapter.notifyDataSetChanged();
					}
					@Override
					public void callback(OrderAllRemarkBean allRemark) {
						super.callback(allRemark);
						if(allRemark != null) {
							listview.onRefreshComplete();
							List<OrderRemarkBean> remarkList=allRemark.getRemark();
							//有数据
							if(!CollectionUtil.isEmpty(remarkList)){
								// After page 1 returns items, page becomes 2 and the next pull-up
								// asks for page 2.
								CollectionUtil.addAllIgnoreContains(data,remarkList);
								page++;
							}else{
								// An empty page means there are no more results: the hint depends
								// on whether anything is loaded, a footer marks the end, and only
								// pull-down stays enabled.
								listview.onRefreshComplete();
								if (CollectionUtil.isEmpty(data)) {
									emptyDataHint.setText("\u6682\u65e0\u66f4\u591a\u7684\u8bc4\u8bba");
								} else {
									emptyDataHint.setText("\u5440\uff01\u5feb\u4e0b\u62c9\u91cd\u65b0\u52a0\u8f7d\u4e00\u4e0b\u5427");
									//设置listview底部提示内容
									addFooter();
								}
								//设置刷新模式
								listview.setMode(Mode.PULL_FROM_START);
							}
						}else{
							// A null result updates the hint but leaves page and refresh mode as
							// they were.
							listview.onRefreshComplete();
							if (CollectionUtil.isEmpty(data)) {
								emptyDataHint.setText("\u6682\u65e0\u66f4\u591a\u7684\u8bc4\u8bba");
							} else {
								emptyDataHint.setText("\u5440\uff01\u5feb\u4e0b\u62c9\u91cd\u65b0\u52a0\u8f7d\u4e00\u4e0b\u5427");
							}
						}
						adapter.notifyDataSetChanged();
						loading.dismiss();

					}
				});

	}


	/*
     * 添加页脚
     */
	public void addFooter() {
		// Nothing to mark when the list is empty.
		if (CollectionUtil.isEmpty(data)) {
			return;
		}
		int lastPosition = data.size() - 1;
		// A null last item, or one whose from_user_id is "footer", stops here, so repeated empty
		// pages never add a second footer.
		if(data.get(lastPosition)==null || data.get(lastPosition).getFrom_user_id().equals("footer")){
			return;
		}
		// Index lastPosition + 1 equals data.size(), so the footer goes at the end of the list.
		data.add(lastPosition + 1, new OrderRemarkBean("footer", true));
		adapter.notifyDataSetChanged();
	}


	/**
	 * Receives taps on a remark's head area from the adapter.
	 */
	OnAdapterActionListener<OrderRemarkBean> adapterListener = new OnAdapterActionListener<OrderRemarkBean>() {

    	@Override
    	public void itemHeadOnCilck(int position, OrderRemarkBean remark) {
    		// Network is checked before the null check, so a null remark still gets the toast
    		// while offline.
    		if (!isNetworkState2(context)) {
    			ToastUtils.showMessage(context, "\u6682\u65e0\u53ef\u7528\u7f51\u7edc");
    			return;
    		}
            if (remark == null) {
                return;
            }
    		Intent intent = new Intent(context,MyTreasuryNewActivity.class);
    		// The remark's from_user_id is passed as the "userid" extra.
    		intent.putExtra("userid", remark.getFrom_user_id());
    		startActivity(intent);
    	}

    };

}
