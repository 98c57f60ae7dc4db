/*
 * Shows a paged, pull-to-refresh list of orders fetched through OrderModel.orderList, and opens an
 * order's details when it is tapped. onCreateView inflates the layout once and caches it, then
 * calls initView, initData2 and getData in that order, because each step uses fields the one
 * before it set. getData starts the first load only when the view exists, the fragment is visible
 * and no load has been started yet. A pull-down resets page to 1 and requests that page, and
 * reaching the last row requests the current page. getRequest's callback merges the results into
 * data and advances page. A tap fetches the order details and, depending on the returned status,
 * launches one of two activities.
 */
package com.norvidor.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.LoadingBottomLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.listener.OnScrollLastLoadListener;
import com.norvidor.R;
import com.norvidor.adapter.PengdingAppraisalAdapter;
import com.norvidor.base.BaseFragment;
import com.norvidor.bean.orders.OrderBean;
import com.norvidor.bean.orders.OrderDetailsDataBean;
import com.norvidor.listener.AllCallBackListener;
import com.norvidor.model.OrderModel;
import com.norvidor.ui.activity.AntiquesDetailsNewsActivity;
import com.norvidor.ui.activity.OrderDetailsActivity;
import com.norvidor.utils.CollectionUtil;
import com.norvidor.utils.Log;
import com.norvidor.utils.NumberUtil;
import com.norvidor.utils.TextUtil;
import com.norvidor.utils.ToastUtils;
import com.norvidor.widget.dialog.LoadingDialog;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 待鉴定
 */
public class PendingAppraisalFragment extends BaseFragment implements AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {
    /**
     * Handles pull-down refresh; its bottom-load listener drives paging.
     */
    private PullToRefreshListView listview;
    private PengdingAppraisalAdapter adapter;
    /**
     * Sent with every OrderModel request made here.
     */
    private String tag = PendingAppraisalFragment.class.getSimpleName();
    private boolean isPrepared;//视图是否已创建
    /**
     * Set as soon as getData starts a load, not when data arrives, and never cleared here, so
     * getData triggers at most one automatic load per fragment instance, even if that load fails.
     */
    private boolean isData;//是否联网请求了
    /**
     * Cached across onCreateView calls so the views, list data and page survive when the
     * fragment's view is recreated.
     */
    private View rootView = null;
    /**
     * Backing list for the adapter; getRequest changes it in place and then notifies the adapter
     * instead of passing it a new list.
     */
    private List<OrderBean.OrderListBean> data;
    /**
     * Next page number to request. It starts at 1 and is incremented only after a non-empty page
     * has been added.
     */
    private int page = 1;

    private View emptyDataView = null;
    /**
     * Its text is changed to match the last outcome: no network, a request error, or no orders.
     */
    private TextView emptyDataHint = null;
    private LoadingDialog loading = null;


    @SuppressLint("InflateParams")
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Set before the cache check so the guard in getData also passes when the view is
        // recreated.
        isPrepared = true;
        if (rootView == null) {
            rootView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_pending_appraisal, null);
            initView();
            initData2();
            getData();
        }
        // A cached rootView can still be attached to the previous container; it is detached first
        // so the returned view has no parent.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void getData() {
        super.getData();
        if (isPrepared && userVisible && !isData) {  //数据在可见的情况下才请求一次
            //请求数据
            listview.post(new Runnable() {
                @Override
                public void run() {
                    loading.show();
                    listview.setRefreshing(true);
                    Log.i("-----------待鉴定------------");
                }
            });
            isData = true;//请求则为true
        }
    }


    @Override
    protected void initView() {
        // Must run before initData2, which uses every field created here.
        data = new ArrayList<OrderBean.OrderListBean>();
        listview = (PullToRefreshListView) rootView.findViewById(R.id.pending_appraisal_listview);
        adapter = new PengdingAppraisalAdapter(getActivity());
        // Inflated with no parent because the list view itself takes it as its empty view.
        emptyDataView = LayoutInflater.from(getActivity()).inflate(R.layout.no_networks_found, null);
        emptyDataHint = (TextView) emptyDataView.findViewById(R.id.activity_recommended_expert_empty_tv);
        loading = new LoadingDialog(getActivity());
    }

    @Override
    protected void initData2() {
        emptyDataHint.setText("呀！快上拉刷新一下吧");
        listview.setEmptyView(emptyDataView);
        // Pulling works only from the top; loading more at the bottom comes from
        // scrollLastLoadListener, so onPullUpToRefresh does nothing.
        listview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        listview.setBottomRefresh(true);
        listview.setOnScrollLastLoadListener(scrollLastLoadListener);
        listview.setOnItemClickListener(this);
        listview.setOnRefreshListener(this);
        listview.setOnScrollListener(new PauseOnScrollListener(getImageLoader(), true, true));
        listview.setAdapter(adapter);
        adapter.setData(data);
        // Hidden at start so the empty hint does not show before the first response.
        emptyDataView.setVisibility(View.GONE);
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {  //ListView Item 的点击事件
        // Without a network, nothing is requested and only a toast is shown.
        if (!isNetworkState2()) {
            ToastUtils.showMessage(getActivity(), "暂无可用网络");
        } else {
            OrderBean.OrderListBean item = (OrderBean.OrderListBean) parent.getItemAtPosition(position);
            // Rows missing an order or service id, or whose order id is "footer", open nothing.
            if (item == null || item.getOrder_id() == null || item.getService_id() == null || item.getOrder_id().equals("footer")) {
                return;
            }
            String serviceId = item.getService_id();
            getOrderDetails(item.getOrder_id(), serviceId);
        }

    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) { //下拉刷新
        // The current time, as an abbreviated date and time, becomes the list's last-updated
        // label.
        String label = DateUtils.formatDateTime(getActivity(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_DATE
                | DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_ABBREV_ALL);
        refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("\n最后刷新时间：" + label);
        if (!isNetworkState2()) {
            ToastUtils.showMessage(getActivity(), "暂无可用网络");
            emptyDataHint.setText("暂无可用网络连接");
            // No request is sent, so the dialog and the refresh indicator have to be ended here,
            // after the refresh that is already under way.
            listview.post(new Runnable() {
                @Override
                public void run() {
                    loading.dismiss();
                    listview.onRefreshComplete();
                }
            });
        } else {
            emptyDataHint.setText("呀！快上拉刷新一下吧");
            // A request for page 1 makes the callback clear data before adding, so a pull-down
            // replaces the list instead of appending to it.
            page = 1;
            listview.hideLoading();
            getRequest(page);
        }
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) { //上拉加载

    }

    /**
     * onLoad requests the current value of page. After pages 1 and 2 have loaded, page is 3, so
     * the next load asks for page 3.
     */
    OnScrollLastLoadListener scrollLastLoadListener = new OnScrollLastLoadListener() {
        @Override
        public void onReset(LoadingBottomLayout layout, boolean isReset) {
        }

        @Override
        public void onLoad() {
            if (!isNetworkState2()) {
                ToastUtils.showMessage(getActivity(), "暂无可用网络");
                // The empty view's hint changes as well, in case the list is shown empty.
                emptyDataHint.setText("暂无可用网络连接");
                listview.post(new Runnable() {
                    @Override
                    public void run() {
                        listview.onRefreshComplete();
                    }
                });
            } else {
                emptyDataHint.setText("呀！快上拉刷新一下吧");
                getRequest(page);
            }

        }
    };

    //分页获取订单列表
    private void getRequest(final int num) {
        // The page number is sent as a string.
        OrderModel.orderList(getActivity(), num + "", "2", tag, new AllCallBackListener<OrderBean>() {
            @Override
            public void error(String reason) {
                super.error(reason);
                // On failure the loaded rows stay in place, and the end-of-data flag is cleared so
                // later bottom loads can retry.
                listview.setIsAllDataEnd(false);
                loading.dismiss();
                emptyDataHint.setText(reason);
                adapter.notifyDataSetChanged();
                listview.onRefreshComplete();
            }

            @Override
            public void callback(OrderBean object) {
                super.callback(object);
                loading.dismiss();
                // Uses the page that was requested; a response for a page other than the current
                // one is dropped. page is 1 only right after a pull-down, and then the list is
                // replaced rather than appended to. For example, after pages 1 and 2 have loaded,
                // page is 3; a pull-down resets it to 1, this clears the list, and the new first
                // page brings it back to 2.
                if (num != page) {
                    return;
                }
                if (num == 1) {
                    data.clear();
                }
                if (object != null) {
                    List<OrderBean.OrderListBean> list = object.getOrder();
                    // Stays 0 when the response has no server time; the value is passed to the
                    // adapter together with the new rows.
                    long curTime = 0;
                    if (!TextUtil.isEmpty(object.getCur_time())) {
                        curTime = NumberUtil.parseLong(object.getCur_time());
                    }
                    if (!CollectionUtil.isEmpty(list)) {
                        listview.setIsAllDataEnd(false);
                        CollectionUtil.addAllIgnoreContains(data, list);
                        // Advanced only here, so an empty page leaves page unchanged and the next
                        // bottom load asks for the same page again.
                        page++;
                        adapter.setSystemInfo(curTime);
                        adapter.startTime();

                    } else {
                        // An empty page after earlier rows marks the end of the data. With no rows
                        // at all, the no-orders hint is shown and the adapter is stopped.
                        if (!CollectionUtil.isEmpty(data)) {
                            emptyDataHint.setText("呀！快下拉重新加载一下吧");
                            listview.setIsAllDataEnd(true);
                        } else {
                            listview.setIsAllDataEnd(false);
                            emptyDataHint.setText("您还没有鉴定的宝贝呢");
                            adapter.stop();
                        }
                    }
                } else {
                    // A null response is handled the same way as an empty page.
                    if (!CollectionUtil.isEmpty(data)) {
                        emptyDataHint.setText("呀！快下拉重新加载一下吧");
                        listview.setIsAllDataEnd(true);
                    } else {
                        listview.setIsAllDataEnd(false);
                        emptyDataHint.setText("您还没有鉴定的宝贝呢");
                        adapter.stop();
                    }
                }
                // Runs for every response that is not dropped, whether or not it brought rows, so
                // the refresh indicator ends and the list redraws.
                listview.onRefreshComplete();
                adapter.notifyDataSetChanged();
            }
        });
    }

    //获取待鉴定订单详情信息
    private void getOrderDetails(final String id, final String serviceId) {
        // The dialog is dismissed in both the error and the success callback.
        loading.show();
        Log.e("IOP", "---------id ----" + id);
        OrderModel.orderDetails(getActivity(), id, tag, new AllCallBackListener<OrderDetailsDataBean>() {
            @Override
            public void error(String reason) {
                super.error(reason);
                ToastUtils.showMessage(getActivity(), reason);
                loading.dismiss();
            }

            @Override
            public void callback(OrderDetailsDataBean object) {
                super.callback(object);
                loading.dismiss();
                if (object == null) {
                    ToastUtils.showMessage(getActivity(), "请求失败,您在试一试");
                } else {
                    // An order whose status id equals "100" opens AntiquesDetailsNewsActivity with
                    // position -1 instead of OrderDetailsActivity.
                    if (object.getOrderinfo().getOrder_status_id().equals("100")) {
                        getOrderCompletedDetails(id, -1);
                        return;
                    }
                    Intent intent = new Intent(getActivity(), OrderDetailsActivity.class);
                    Bundle bundle = new Bundle();
                    // The whole details object goes to OrderDetailsActivity as a Serializable
                    // extra, together with orderType 1 and the tapped row's service id.
                    bundle.putSerializable("OrderDetails", object);
                    intent.putExtra("orderType", 1);
                    intent.putExtra("serviceType", serviceId);
                    intent.putExtras(bundle);
                    getActivity().startActivity(intent);
                }
            }
        });

    }

    //获取已完成订单详情信息
    private void getOrderCompletedDetails(String id, int position) {
        Intent intent = new Intent(getActivity(), AntiquesDetailsNewsActivity.class);
        intent.putExtra("peopleId", id);
        intent.putExtra("position", position);
        // Started for a result with request code 333, so the result returns to this fragment.
        startActivityForResult(intent, 333);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

}
