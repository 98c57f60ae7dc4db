/*
 * Shows a paged list of server notices with pull-down refresh and scroll-to-end loading, and opens
 * the matching detail screen when an item is tapped. page holds the next page to fetch. A
 * pull-down resets it to 1, and it only grows after a non-empty page arrives. listData is the same
 * list given to the adapter, so every change is followed by notifyDataSetChanged. An unread item
 * is first marked read on the server in onSetNoticeStatus, whose success handler repeats the
 * routing that onItemClick uses for read items. List positions are offset by one from listData
 * indexes.
 */
package com.norvidor.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.LoadingBottomLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.listener.OnScrollLastLoadListener;
import com.norvidor.R;
import com.norvidor.adapter.MessageAdapter;
import com.norvidor.base.BaseActivity;
import com.norvidor.bean.mqtt.MessageListBean;
import com.norvidor.bean.orders.OrderDetailsDataBean;
import com.norvidor.bean.product.TreasuryDetilasBean;
import com.norvidor.listener.AllCallBackListener;
import com.norvidor.model.MessageModel;
import com.norvidor.model.OrderModel;
import com.norvidor.model.ProductModel;
import com.norvidor.model.network.CallBack;
import com.norvidor.model.network.NetWorkUtils;
import com.norvidor.utils.AppConstants;
import com.norvidor.utils.CollectionUtil;
import com.norvidor.utils.Log;
import com.norvidor.utils.ToastUtils;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 消息
 */
public class MessageActivity extends BaseActivity implements AdapterView.OnItemClickListener,PullToRefreshBase.OnRefreshListener2<ListView>,BaseActivity.NetworkStateObserver{
	
	private PullToRefreshListView listview;
	private MessageListBean messageListBean;
	private String tag = "MessageActivity";
	/**
	 * Next page to request; when a page-1 response succeeds, listData is cleared before the new
	 * items are added.
	 */
	private int page = 1;
	/**
	 * Shared with the adapter through setData, so changing it and notifying the adapter updates
	 * the view.
	 */
	private List<MessageListBean.MessageListItemBean> listData = null;
	private MessageAdapter adapter = null;
	private View emptyDataView = null;
	private TextView emptyDataHint = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_message);
		initView();
		setUpView();
	}

	@Override
	public void initView() {
		// Registers this activity for network-state callbacks; networkChanged currently does
		// nothing with them.
		setObserver(this);
		listData = new ArrayList<>();
		listview = (PullToRefreshListView) findViewById(R.id.activity_message_listview);
		adapter = new MessageAdapter(context);
		emptyDataView = LayoutInflater.from(context).inflate(R.layout.no_networks_found, null);
		emptyDataHint = (TextView) emptyDataView.findViewById(R.id.activity_recommended_expert_empty_tv);
	}

	@Override
	public void setUpView() {
		// Only pull-down is enabled; further pages come through scrollLastLoadListener, and
		// onPullUpToRefresh is empty.
		listview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		emptyDataHint.setText("呀！快上拉刷新一下吧");
		listview.setEmptyView(emptyDataView);
		listview.setBottomRefresh(true);
		listview.setOnRefreshListener(this);
		listview.setOnItemClickListener(this);
		listview.setOnScrollLastLoadListener(scrollLastLoadListener);
		listview.setOnScrollListener(new PauseOnScrollListener(getImageLoader(), true, true));
		listview.setAdapter(adapter);
		adapter.setData(listData);
		emptyDataView.setVisibility(View.GONE);
		
		
	}
	@Override
	public void networkChanged(boolean connected, String networkType,String networkName) {
		
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		CharSequence label = DateUtils.formatDateTime(this, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
		// 显示上次刷新时间
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("\n最后刷新时间：" + label);
		
		// When offline, the refresh state is ended in a posted Runnable, so it runs after this
		// callback returns instead of inside it.
		if (!isNetworkState2(context)) {
			ToastUtils.showMessage(context, "暂无可用网络");
			listview.post(new Runnable() {
				@Override
				public void run() {
					dismissLoading();
					listview.onRefreshComplete();
					adapter.notifyDataSetChanged();
				}
			});
			return;
		}
		// Restarting at page 1 and clearing the end flag lets scroll loading fetch further pages
		// again after a refresh.
		page = 1;
		listview.setIsAllDataEnd(false);
		listview.hideLoading();
		getMessageList();
		
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		if (!isNetworkState2(context)) {
			ToastUtils.showMessage(context, "暂无可用网络");
			return;
		}
		MessageListBean.MessageListItemBean bean = (MessageListBean.MessageListItemBean) parent.getItemAtPosition(position);
		// listData is indexed by position - 1, so position 0 has no entry and is ignored.
		if (bean == null || position  - 1 == -1) {
			return;
		}
		if(bean.getMsg_status() == null){
			return;
		}
		// Status "0" (unread) goes to the server first and routes only on success; status "1"
		// routes at once. Message type "3" opens order details for sub-type "3" or return details
		// for "4". Type "4" opens DiscoverMomentsProductActivity for sub-types 0, 2, 3, 4 and 5,
		// while 1 and 6 do nothing.
		if(bean.getMsg_status().equals("0")){//消息未读修改消息为已读
			onSetNoticeStatus(bean,position  - 1);
		}else if(bean.getMsg_status().equals("1")){//消息已读进入详情状态
			if(bean.getMsg_type().equals("3")){//消息为订单消息
				if(bean.getSub_type().equals("3")){//子类型为订单类型
						getOrderDetails(bean.getObj_id(),position  - 1);
				}else if(bean.getSub_type().equals("4")){//子类型为退货类型
					getReturnOrderDetails(bean.getObj_id(),position  - 1);
				}
			}else if(bean.getMsg_type().equals("4")){//商品信息
				listData.get(position - 1).setMsg_status("1");
				adapter.notifyDataSetChanged();
				if(bean.getSub_type().equals("0")){//子类型为商品
					Intent intent = new Intent(context, DiscoverMomentsProductActivity.class);
					intent.putExtra("peopleId", bean.getObj_id());
					startActivity(intent);
				}else if(bean.getSub_type().equals("1")){
				}else if(bean.getSub_type().equals("2")){
					Intent intent = new Intent(context, DiscoverMomentsProductActivity.class);
					intent.putExtra("peopleId", bean.getObj_id());
					startActivity(intent);
				}else if(bean.getSub_type().equals("3")){
					Intent intent = new Intent(context, DiscoverMomentsProductActivity.class);
					intent.putExtra("peopleId", bean.getObj_id());
					startActivity(intent);
				}else if(bean.getSub_type().equals("4")){
					Intent intent = new Intent(context, DiscoverMomentsProductActivity.class);
					intent.putExtra("peopleId", bean.getObj_id());
					startActivity(intent);
				}else if(bean.getSub_type().equals("5")){
					Intent intent = new Intent(context, DiscoverMomentsProductActivity.class);
					intent.putExtra("peopleId", bean.getObj_id());
					startActivity(intent);
				}else if(bean.getSub_type().equals("6")){
					
				}
			}
		}else if(bean.getMsg_type().equals("2")){
			ToastUtils.showMessage(context, "此消息已过期");
		}
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		// An empty adapter on resume triggers a refresh with the loading dialog, so the first
		// visit fetches the list without a manual pull.
		if (adapter.isEmpty()) {
			listview.post(new Runnable() { 
				@Override
				public void run() {
					loading.show();
					listview.setRefreshing();
				}
			});
		}
	}
	OnScrollLastLoadListener scrollLastLoadListener = new OnScrollLastLoadListener() {
		@Override
		public void onReset(LoadingBottomLayout footer, boolean isArrowReset) {

		}

		@Override
		public void onLoad() {
			
			if (!isNetworkState2(context)) {
				ToastUtils.showMessage(context, "暂无可用网络");
				listview.post(new Runnable() { 
					@Override
					public void run() {
						adapter.notifyDataSetChanged();
						listview.onRefreshComplete();
					}
				});
				return;
			}
			getMessageList();
		}
	};
	/**
	 * 获取消息列表
	 */
	private void getMessageList() {
		HashMap<String, String> param = new HashMap<String, String>();
		Log.i("page", page + "");
		// Captured so that stale responses are dropped. Example: page 3 is in flight, a pull-down
		// sets page to 1, and the page-3 reply sees 3 != 1 and returns without touching the list.
		final int requestPage = page;
		NetWorkUtils.requestNet(this, AppConstants.register, "getnoticelist",param, page + "", MessageListBean.class, getClass().getSimpleName(), new CallBack<MessageListBean>() {

			@Override
			public void onSuccess(MessageListBean bean) {
				loading.dismiss();
				if (requestPage != page) {
					return;
				}
				// Clearing only on success keeps the old items visible until fresh data arrives.
				if (page == 1) {
					listData.clear();
				}
				// No items with an empty list shows "暂无消息" and keeps loading enabled. No items
				// with a non-empty list marks all data as loaded.
				if (bean == null || bean.getNotice() == null || bean.getNotice().size() < 1) {
					if(CollectionUtil.isEmpty(listData)){
						listview.setIsAllDataEnd(false);
						emptyDataHint.setText("暂无消息");
					}else{
						emptyDataHint.setText("呀！快下拉重新加载一下吧");
						listview.setIsAllDataEnd(true);
					}
					
				} else {
					messageListBean = bean;
					listview.setIsAllDataEnd(false);
					CollectionUtil.addAllIgnoreContains(listData, messageListBean.getNotice());
					adapter.setData(listData);
					// Incremented only after a non-empty page, so an empty or failed response
					// retries the same page on the next load.
					page++;
				}
				adapter.notifyDataSetChanged();
				listview.onRefreshComplete();
			}

			@Override
			public void onError(String error) {
				// The error text becomes the empty-view hint; page is left unchanged so the same
				// page can be retried.
				emptyDataHint.setText(error);
				loading.dismiss();
				listview.setIsAllDataEnd(false);
				adapter.notifyDataSetChanged();
				listview.onRefreshComplete();
				ToastUtils.showMessage(context, error);
				Log.i("alipay", error);
			}
		});
	}
	/***
	 * 设置消息状态
	 */
	private void onSetNoticeStatus(final MessageListBean.MessageListItemBean bean,final int position){
		loading.show();
		// Sends status "1" for this msg_id; position here is already a listData index, not a list
		// position. Type "1" is only marked read locally.
		MessageModel.onSetNoticeStatus(context, bean.getMsg_id(), "1", tag, new AllCallBackListener() {
			@Override
			public void error(String message) {
				super.error(message);
				ToastUtils.showMessage(context, message);
				loading.dismiss();
			}
			
			@Override
			public void success() {
				super.success();
				loading.dismiss();
				if(bean.getMsg_type().equals("1")){
					listData.get(position).setMsg_status("1");
					adapter.notifyDataSetChanged();
				}else if(bean.getMsg_type().equals("3")){
					if(bean.getSub_type().equals("3")){
							getOrderDetails(bean.getObj_id(),position);
					}else if(bean.getSub_type().equals("4")){//子类型为退货类型
						getReturnOrderDetails(bean.getObj_id(),position);
					}
				}else if(bean.getMsg_type().equals("4")){//商品信息
					listData.get(position).setMsg_status("1");
					adapter.notifyDataSetChanged();
					if(bean.getSub_type().equals("0")){//子类型为商品
						Intent intent = new Intent(context, DiscoverMomentsProductActivity.class);
						intent.putExtra("peopleId", bean.getObj_id());
						startActivity(intent);
					}else if(bean.getSub_type().equals("1")){
					}else if(bean.getSub_type().equals("2")){
						Intent intent = new Intent(context, DiscoverMomentsProductActivity.class);
						intent.putExtra("peopleId", bean.getObj_id());
						startActivity(intent);
					}else if(bean.getSub_type().equals("3")){
						Intent intent = new Intent(context, DiscoverMomentsProductActivity.class);
						intent.putExtra("peopleId", bean.getObj_id());
						startActivity(intent);
					}else if(bean.getSub_type().equals("4")){
						Intent intent = new Intent(context, DiscoverMomentsProductActivity.class);
						intent.putExtra("peopleId", bean.getObj_id());
						startActivity(intent);
					}else if(bean.getSub_type().equals("5")){
						Intent intent = new Intent(context, DiscoverMomentsProductActivity.class);
						intent.putExtra("peopleId", bean.getObj_id());
						startActivity(intent);
					}else if(bean.getSub_type().equals("6")){
						
					}
				}
			}
		});
	}
	/**
	 * 查询订单详情
	 */
	private void getOrderDetails(String id,int position) {
		// Makes no network request: it marks the item read, then opens AntiquesDetailsNewsActivity
		// for a result with request code 0x14d, passing the id and index.
		listData.get(position).setMsg_status("1");
		
		adapter.notifyDataSetChanged();
		Intent intent = new Intent(context, AntiquesDetailsNewsActivity.class);
		intent.putExtra("peopleId",id);
		intent.putExtra("position",position);
		startActivityForResult(intent, 0x14d);
	}
	/**
	 * 查询商品详情
	 */
	private void getProductDetailss(String id,final int position) {
		loading.show();
		// On a non-null result the item is marked read. is_from "1" opens ProductDetailsActivity
		// with the serialized bean, "3" opens ObjectDetailsActivity with the id, and any other
		// value only marks it read.
		ProductModel.onProductDetails(context, id, tag, new AllCallBackListener<TreasuryDetilasBean>() {
			@Override
			public void error(String message) {
				super.error(message);
				ToastUtils.showMessage(context, message);
				loading.dismiss();
			}
			@Override
			public void callback(TreasuryDetilasBean bean) {
				super.callback(bean);
				loading.dismiss();
				if (bean != null) {
					listData.get(position).setMsg_status("1");
					adapter.notifyDataSetChanged();

					if ("1".equals(bean.getIs_from())) {
						Intent intent = new Intent(context, ProductDetailsActivity.class);
						Bundle bundle = new Bundle();
						bundle.putSerializable("ProductDetails", bean);
						intent.putExtras(bundle);
						startActivity(intent);
					} else if ("3".equals(bean.getIs_from())) {
						Intent intent = new Intent(context, ObjectDetailsActivity.class);
						intent.putExtra("peopleId", id);
						startActivity(intent);
					}
				}
			}
		});
	}
	/**
	 * 查询退货订单详情
	 */
	private void getReturnOrderDetails(String id,final int position) {
		loading.show();
		// Fetches the order by obj_id; on a non-null bean it marks the item read and opens
		// OrderDetailsActivity with the serialized bean and orderType 2.
		OrderModel.orderDetails(context, id, tag, new AllCallBackListener<OrderDetailsDataBean>() {
			@Override
			public void error(String message) {
				super.error(message);
				ToastUtils.showMessage(context, message);
				loading.dismiss();
			}
			@Override
			public void callback(OrderDetailsDataBean bean) {
				super.callback(bean);
				if (bean != null) {
					listData.get(position).setMsg_status("1");
					adapter.notifyDataSetChanged();
					loading.dismiss();
					Intent intent = new Intent(context, OrderDetailsActivity.class);
					Bundle bundle = new Bundle(); 
					// 这里可以put一些东西到intent里    
					//以便跳转到另一个页面时组件能够得到这个intent里的数据  
					bundle.putSerializable("OrderDetails", bean);
					intent.putExtra("orderType", 2);
					intent.putExtras(bundle);
					startActivity(intent);
				}
			}
		});
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		dismissLoading();
	}
	
	@Override
	public void finish() {
		// Dismissing before finishing closes the loading dialog while its window can still be
		// removed.
		dismissLoading();
		super.finish();
	}

	/**
	 * 关闭进度
	 */
	public void dismissLoading() {
		// loading may be null or already hidden; both cases are skipped.
		if (loading != null) {
			if (loading.isShowing()) {
				loading.dismiss();
			}
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}

	

}
