/*
 * Shows the user's pending-payment orders in a pull-to-refresh list, loading them page by page
 * through OrderModel.orderList and letting each row be opened, cancelled or paid. The view is
 * inflated and wired once in onCreateView, and getData starts the first load only when the
 * fragment is prepared, visible and not yet loaded. Pull-down resets the page counter to 1, while
 * the last-item load listener asks for the current page. Both paths go through getRequest, which
 * drops replies for a page that is no longer expected. The data list is shared with the adapter,
 * so every change to it is followed by notifyDataSetChanged.
 */
package com.norvidor.ui.fragment;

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
import com.norvidor.adapter.PendingPayAdapter;
import com.norvidor.base.BaseFragment;
import com.norvidor.bean.orders.OrderBean;
import com.norvidor.bean.orders.OrderDetailsDataBean;
import com.norvidor.listener.AllCallBackListener;
import com.norvidor.listener.OnAdapterActionListener;
import com.norvidor.model.OrderModel;
import com.norvidor.ui.activity.OrderDetailsActivity;
import com.norvidor.ui.activity.OrderPaymentActivity;
import com.norvidor.utils.CollectionUtil;
import com.norvidor.utils.Log;
import com.norvidor.utils.NumberUtil;
import com.norvidor.utils.TextUtil;
import com.norvidor.utils.ToastUtils;
import com.norvidor.widget.dialog.LoadingDialog;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.List;

/** 我的 - 订单 - 待支付页*/

public class PendingPaymentFragment extends BaseFragment implements AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {
    private boolean isPrepared;//标志位，View已经初始化完成
    /**
     * Passed as the request tag on every OrderModel call made here.
     */
    private String tag = "PendingPaymentFragment";
    /**
     * Set once the first automatic load has been started, so getData starts it at most once per
     * fragment instance.
     */
    private boolean isData;
    /**
     * Cached root view, kept across onCreateView calls so the list and its loaded rows are reused
     * instead of rebuilt.
     */
    private View view = null;
    private PullToRefreshListView listview;
    private PendingPayAdapter adapter;
    /**
     * The same list instance is handed to the adapter in initData2, and both the requests and
     * order cancellation change it in place.
     */
    private List<OrderBean.OrderListBean> data;
    /**
     * Next page to request. It starts at 1, is reset to 1 on pull-down and grows only after a
     * reply brings at least one order. getRequest also uses it to recognise outdated replies.
     */
    private int page = 1;
    private View emptyDataView = null;
    private TextView emptyDataHint = null;
    private LoadingDialog loading = null;//进度条显示

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // getData needs this flag together with userVisible before it starts the first load.
        isPrepared = true;
        // Inflate and wire up only the first time; later calls hand back the cached view as it is.
        if (null == view) {
            view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_pending_payment, null);
            initView();
            initData2();
            getData();
        }
        // A view that still has a parent cannot be attached again, so it is first detached from
        // its previous container.
        ViewGroup parent = (ViewGroup) view.getParent();
        if (null != parent) {
            parent.removeView(view);
        }
        return view;
    }

    @Override
    public void getData() {
        super.getData();
        // Starts the first load only when the view exists, the fragment is visible and no load has
        // been started yet.
        if (isPrepared && userVisible && !isData) {
            // Posted to run later on the list's UI-thread queue rather than inside this call.
            listview.post(new Runnable() {
                @Override
                public void run() {
                    loading.show();
                    listview.setRefreshing(true);
                    Log.i("-----------待支付------------");
                }
            });
            // Set right away, not inside the runnable, so a second getData call before the
            // runnable runs does not queue another load.
            isData = true;
        }
    }

    @Override
    protected void initView() {
        data = new ArrayList<>();
        adapter = new PendingPayAdapter(getActivity());
        listview = (PullToRefreshListView) view.findViewById(R.id.pending_pay_listview);
        // Empty-state view whose hint text is rewritten by the refresh, load, request and cancel
        // paths to match the current situation.
        emptyDataView = LayoutInflater.from(getActivity()).inflate(R.layout.no_networks_found, null);
        emptyDataHint = (TextView) emptyDataView.findViewById(R.id.activity_recommended_expert_empty_tv);
        loading = new LoadingDialog(getActivity());
    }

    @Override
    protected void initData2() {
        emptyDataHint.setText("呀！快下拉刷新一下吧");
        listview.setEmptyView(emptyDataView);
        // Pull gestures refresh only from the top; further pages come through the last-item
        // listener set below.
        listview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        listview.setBottomRefresh(true);
        listview.setOnScrollLastLoadListener(loadMoreListener);
        listview.setOnItemClickListener(this);
        listview.setOnRefreshListener(this);
        listview.setOnScrollListener(new PauseOnScrollListener(getImageLoader(), true, true));
        listview.setAdapter(adapter);
        adapter.setOnClearListener(adapterActionListener);
        adapter.setData(data);
        // Hidden at first so the empty hint does not appear before the first reply arrives.
        emptyDataView.setVisibility(View.GONE);
    }

    /**
     * 下拉刷新监听
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Time of this refresh, shown in the pull header's last-updated label.
        String strTime = DateUtils.formatDateTime(getActivity(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_ABBREV_ALL);
        refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("\n当前刷新时间：" + strTime);
        // With no network no request is sent; the posted runnable closes the dialog and ends the
        // refresh so the list does not stay in its refreshing state.
        if (!isNetworkState2()) {
            ToastUtils.showMessage(getActivity(), "暂无可用网络");
            emptyDataHint.setText("暂无可用网络连接");
            listview.post(new Runnable() {
                @Override
                public void run() {
                    loading.dismiss();
                    listview.onRefreshComplete();
                }
            });
        } else {
            emptyDataHint.setText("呀！快上拉刷新一下吧");
            // A refresh always restarts at page 1, and getRequest clears the existing rows when
            // page 1 answers.
            page = 1;
            listview.hideLoading();
            getRequest(page);
        }
    }

    /**
     * 上拉加载监听
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

    }

    /**
     * 列表点击监听
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (!isNetworkState2()) {
            ToastUtils.showMessage(getActivity(), "暂无可用网络");
        } else {
            OrderBean.OrderListBean order = (OrderBean.OrderListBean) parent.getItemAtPosition(position);
            // Nothing opens for a row that lacks an order or service id, or for a row whose order
            // id is "footer".
            if (null != order && null != order.getOrder_id() && null != order.getService_id()) {
                if (!order.getOrder_id().equals("footer")) {
                    String serviceType = order.getService_id();
                    getOrderDetails(order.getOrder_id(), serviceType);
                }
            }
        }
    }

    /**
     * 接口封装
     */
    private void getRequest(final int pag) {
        // Sends the page number as a string; pag is captured so the callback can compare it with
        // the current page.
        OrderModel.orderList(getActivity(), "" + pag + "", "1", tag, new AllCallBackListener<OrderBean>() {
            @Override
            public void error(String errorMsg) {
                super.error(errorMsg);
                // On failure the error message becomes the empty hint and page stays unchanged, so
                // the next pull or load asks for the same page again.
                listview.setIsAllDataEnd(false);
                emptyDataHint.setText(errorMsg);
                loading.dismiss();
                adapter.notifyDataSetChanged();
                listview.onRefreshComplete();
            }

            @Override
            public void callback(OrderBean callback) {
                super.callback(callback);
                // A response for a page other than the one now expected is outdated and dropped.
                if (pag != page) {
                    // Example: a load for page 3 is in flight when a pull-down sets page to 1. The
                    // page-3 reply arrives with pag 3 != 1 and is ignored, which leaves the dialog
                    // and the refresh state to the page-1 reply.
                    return;
                }
                loading.dismiss();
                if (null != callback) {
                    // Page 1 replaces the whole list; later pages are appended to it.
                    if (pag == 1) {
                        data.clear();
                    }
                    List<OrderBean.OrderListBean> order = callback.getOrder();
                    if (!TextUtil.isEmpty(callback.getCur_time())) {
                        NumberUtil.parseLong(callback.getCur_time());
                    }
                    // A non-empty page is appended and advances page. For example, a page-2 reply
                    // with 10 orders makes the next request ask for page 3.
                    if (!CollectionUtil.isEmpty(order)) {
                        listview.setIsAllDataEnd(false);
                        CollectionUtil.addAllIgnoreContains(data, order);
                        page++;
                    } else {
                        // If a page comes back empty and no rows are shown, the no-items hint
                        // appears and loading stays open. If it comes back empty after earlier
                        // rows, the list is marked as fully loaded.
                        if (CollectionUtil.isEmpty(data)) {
                            emptyDataHint.setText("您还没有鉴定的宝贝呢");
                            listview.setIsAllDataEnd(false);
                        } else {
                            emptyDataHint.setText("呀！快下拉重新加载一下吧");
                            listview.setIsAllDataEnd(true);
                        }
                    }
                } else {
                    // A null reply is handled the same way as an empty page.
                    if (CollectionUtil.isEmpty(data)) {
                        emptyDataHint.setText("您还没有鉴定的宝贝呢");
                        listview.setIsAllDataEnd(false);
                    } else {
                        emptyDataHint.setText("呀！快下拉重新加载一下吧");
                        listview.setIsAllDataEnd(true);
                    }
                }
                adapter.notifyDataSetChanged();
                listview.onRefreshComplete();
            }
        });
    }

    /**
     * 加载更多监听
     */
    OnScrollLastLoadListener loadMoreListener = new OnScrollLastLoadListener() {
        @Override
        public void onReset(LoadingBottomLayout bottomLayout, boolean reset) {
        }

        @Override
        public void onLoad() {
            if (!isNetworkState2()) {
                ToastUtils.showMessage(getActivity(), "暂无可用网络");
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

    /**
     * 待支付状态 的取消 和去支付监听
     */
    OnAdapterActionListener<OrderBean.OrderListBean> adapterActionListener = new OnAdapterActionListener<OrderBean.OrderListBean>() {
        @Override
        public void clearListener(int listPosition, OrderBean.OrderListBean order) {
            super.clearListener(listPosition, order);
            // After the cancel succeeds, listPosition is used as an index into data, so it must
            // match the order's place in that list.
            cancelOrder(order.getOrder_id(), listPosition);
        }

        @Override
        public void skipUp(OrderBean.OrderListBean order) {
            // Opens payment for the order. Service id "1" sends appraisalType Rapid_type, "2"
            // sends online_type, and any other id sends no appraisalType.
            if (null != order) {
                Intent intent = new Intent(getActivity(), OrderPaymentActivity.class);
                if (order.getService_id().equals("1")) {
                    intent.putExtra("appraisalType", "Rapid_type");
                } else if (order.getService_id().equals("2")) {
                    intent.putExtra("appraisalType", "online_type");
                }
                intent.putExtra("orderId", order.getOrder_id());
                getActivity().startActivity(intent);
            }
        }
    };

    /**
     * 取消订单接口，并根据返回结果判空
     */
    private void cancelOrder(String order, final int listPosition) {
        // The dialog stays up until the cancel request answers, whether it succeeds or fails.
        loading.show();
        OrderModel.cancelOrder(getActivity(), order, tag, new AllCallBackListener() {
            @Override
            public void error(String errorMsg) {
                super.error(errorMsg);
                ToastUtils.showMessage(getActivity(), errorMsg);
                loading.dismiss();
            }

            @Override
            public void success() {
                super.success();
                loading.dismiss();
                // Example: data holds [A, footer] and A is cancelled, so the whole list is cleared
                // rather than leaving only the footer row. In every other case only the row at
                // listPosition is removed.
                if (CollectionUtil.size(data) == 2) {
                    if (!TextUtil.isEmpty(data.get(1).getOrder_id()) && data.get(1).getOrder_id().equals("footer")) {
                        data.clear();
                    } else {
                        data.remove(listPosition);
                    }
                } else {
                    data.remove(listPosition);
                }
                // If the list is now empty, the no-items hint is shown and loading is opened
                // again.
                if (CollectionUtil.isEmpty(data)) {
                    emptyDataHint.setText("您还没有要鉴定的宝贝呢");
                    listview.setIsAllDataEnd(false);
                } else {
                    emptyDataHint.setText("呀！快下拉重新加载一下吧");
                    if (listview.isAllDataEnd()) {
                    }
                }
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * 获取详情接口
     */
    private void getOrderDetails(String order, final String serviceType) {
        loading.show();
        OrderModel.orderDetails(getActivity(), order, tag, new AllCallBackListener<OrderDetailsDataBean>() {
            @Override
            public void error(String errorMsg) {
                super.error(errorMsg);
                ToastUtils.showMessage(getActivity(), errorMsg);
                loading.dismiss();
            }

            @Override
            public void callback(OrderDetailsDataBean callback) {
                super.callback(callback);
                loading.dismiss();
                // Details are fetched before navigating, so the activity receives the full reply
                // as a Serializable extra under "OrderDetails", plus the row's service type.
                Intent intent = new Intent(getActivity(), OrderDetailsActivity.class);
                Bundle orderDetails = new Bundle();
                orderDetails.putSerializable("OrderDetails", callback);
                intent.putExtra("serviceType", serviceType);
                intent.putExtras(orderDetails);
                getActivity().startActivity(intent);
            }
        });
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
