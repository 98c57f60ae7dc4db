/*
 * Shows a paged, pull-to-refresh list of orders fetched from OrderModel.orderList with the fixed
 * argument "4", and lets the user cancel an order, pay for it, resubmit it, or open its details.
 * onCreateView builds the view once and reuses it; getData starts the first load only once the
 * view exists, userVisible is set and no load has run yet. Pull-down resets page to 1, and
 * scrolling to the last row requests the current page. The reply callback in getRequest merges
 * rows into the shared data list, advances page and sets the end-of-data flag. The adapter holds
 * that same list, so every change to it is followed by notifyDataSetChanged.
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
import com.norvidor.adapter.ReturnAppraisalAdapter;
import com.norvidor.base.BaseFragment;
import com.norvidor.bean.orders.OrderBean;
import com.norvidor.bean.orders.OrderBean.OrderListBean;
import com.norvidor.bean.orders.OrderDetailsDataBean;
import com.norvidor.listener.AllCallBackListener;
import com.norvidor.listener.OnAdapterActionListener;
import com.norvidor.model.OrderModel;
import com.norvidor.ui.activity.OrderDetailsActivity;
import com.norvidor.ui.activity.OrderPaymentActivity;
import com.norvidor.ui.activity.RecommendedExpertActivity;
import com.norvidor.utils.CollectionUtil;
import com.norvidor.utils.Log;
import com.norvidor.utils.NumberUtil;
import com.norvidor.utils.TextUtil;
import com.norvidor.utils.ToastUtils;
import com.norvidor.widget.dialog.LoadingDialog;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.List;

public class ReturnAppraisalFragment extends BaseFragment implements AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {

    /**
     * Passed as the tag argument to every OrderModel request made by this fragment.
     */
    private String tag = "ReturnAppraisalFragment";

    private PullToRefreshListView listview;
    private ReturnAppraisalAdapter adapter;
    private List<OrderListBean> data;

    private View view = null;
    /**
     * Next page to request. It starts at 1, is reset to 1 on pull-down, and is incremented only
     * when a reply for the current page brings a non-empty list.
     */
    private int page = 1;
    private View emptyDataView = null;
    private TextView emptyDataHint = null;
    private LoadingDialog loading = null;
    /**
     * Set in onCreateView. Together with userVisible and isData it decides whether getData may
     * start the first load.
     */
    private boolean isPrepared;
    /**
     * Set once getData has started the automatic first load and never cleared, so that load runs
     * at most once per fragment instance.
     */
    private boolean isData;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        isPrepared = true;
        // The view is cached across onCreateView calls, so initView, initData2 and getData run
        // only on the first call and listeners are never registered twice.
        if (view == null) {
            view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_return_appraisal, null);
            initView();
            initData2();
            getData();
        }
        // A cached view may still be attached to the container of an earlier creation. A View can
        // have only one parent, so it must be detached before it is returned for the new container
        // to add.
        ViewGroup viewGroup = (ViewGroup) view.getParent();
        if (viewGroup != null) {
            viewGroup.removeView(view);
        }
        return view;
    }

    @Override
    public void getData() {
        super.getData();
        // All three conditions must hold; when getData is called before the view exists,
        // isPrepared is still false and nothing happens.
        if (isPrepared && userVisible && !isData) {
            // Posting defers the work until the list has been attached. The loading dialog shown
            // here is dismissed by the callbacks in getRequest or by the no-network branch of
            // onPullDownToRefresh.
            listview.post(new Runnable() {

                @Override
                public void run() {
                    loading.show();
                    listview.setRefreshing(true);
                    Log.i("-----------已关闭------------");
                }
            });
            // Set right away rather than in a callback, so a second getData call made before the
            // posted task runs does not queue another load.
            isData = true;
        }
    }


    @Override
    protected void initView() {
        data = new ArrayList<>();
        listview = view.findViewById(R.id.return_appraisal_listview);
        adapter = new ReturnAppraisalAdapter(getActivity());
        // The empty-state view is inflated on its own and attached to the list in initData2.
        // emptyDataHint is the text that later code rewrites to match each outcome.
        emptyDataView = LayoutInflater.from(getActivity()).inflate(R.layout.no_networks_found, null);
        emptyDataHint = emptyDataView.findViewById(R.id.activity_recommended_expert_empty_tv);
        loading = new LoadingDialog(getActivity());
    }

    @Override
    protected void initData2() {
        // Depends on the objects created in initView, so it must run after it.
        adapter.setOnAdapterListener(itemClickActionListener);
        emptyDataHint.setText("呀！快上拉刷新一下吧");
        listview.setEmptyView(emptyDataView);
        // Only the pull-down gesture is enabled. Further pages come from scrollLastLoadListener,
        // which is why onPullUpToRefresh is empty.
        listview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        listview.setBottomRefresh(true);
        listview.setOnScrollLastLoadListener(scrollLastLoadListener);
        listview.setOnItemClickListener(this);
        listview.setOnRefreshListener(this);
        listview.setOnScrollListener(new PauseOnScrollListener(getImageLoader(), true, true));
        listview.setAdapter(adapter);
        // The adapter receives the fragment's own list instance, so later changes to data reach
        // the screen through notifyDataSetChanged alone.
        adapter.setData(data);
        adapter.setOnClearListener(clearActionListener);
        emptyDataView.setVisibility(View.GONE);
    }


    /**
     * Row actions from the adapter: clearListener cancels the order at that position, and skipUp
     * opens the payment screen. skipUp adds appraisalType only for service ids "1" and "2"; any
     * other id opens payment with the order id alone.
     */
    OnAdapterActionListener<OrderListBean> clearActionListener = new OnAdapterActionListener<OrderListBean>() {
        @Override
        public void clearListener(int position, OrderListBean orderListBean) {
            super.clearListener(position, orderListBean);
            cancelOrder(orderListBean.getOrder_id(), position);
        }

        @Override
        public void skipUp(OrderListBean orderListBean) {
            if (orderListBean != null) {
                Intent intent = new Intent(getActivity(), OrderPaymentActivity.class);
                if (orderListBean.getService_id().equals("1"))
                    intent.putExtra("appraisalType", "Rapid_type");
                else if (orderListBean.getService_id().equals("2"))
                    intent.putExtra("appraisalType", "online_type");
                intent.putExtra("orderId", orderListBean.getOrder_id());
                getActivity().startActivity(intent);
            }
        }

    };

    /**
     * Cancels on the server first and changes the local list only in success(), so an error leaves
     * every row in place and shows the message as a toast.
     */
    private void cancelOrder(String orderId, final int position) {
        loading.show();
        OrderModel.cancelOrder(getActivity(), orderId, tag, new AllCallBackListener() {

            @Override
            public void error(String result) {
                super.error(result);
                ToastUtils.showMessage(getActivity(), result);
                loading.dismiss();
            }


            @Override
            public void success() {
                super.success();
                loading.dismiss();
                // A two-item list whose second entry has order_id "footer" holds one real order
                // plus a footer entry. Cancelling then clears both instead of leaving a lone
                // footer: for example, [orderA, footer] with position 0 becomes [].
                if (CollectionUtil.size(data) == 2) {
                    if (!TextUtil.isEmpty(data.get(1).getOrder_id())
                            && data.get(1).getOrder_id().equals("footer")) {
                        data.clear();
                    } else {
                        data.remove(position);
                    }
                } else {
                    data.remove(position);
                }
                // After removal, an empty list resets the end-of-data flag and shows the no-orders
                // hint, while a non-empty one shows the reload hint.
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
     * Called when the user scrolls to the last row. It requests page as it stands, which after
     * each successful load already points at the first page not yet fetched.
     */
    OnScrollLastLoadListener scrollLastLoadListener = new OnScrollLastLoadListener() {
        @Override
        public void onLoad() {
            if (!isNetworkState2()) {
                ToastUtils.showMessage(getActivity(), "暂无可用网络");
                emptyDataHint.setText("暂无可用网络连接");
                // Without a network no request is made, so the refresh state has to be ended here.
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

        @Override
        public void onReset(LoadingBottomLayout loadingBottomLayout, boolean b) {
        }
    };

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        String label = DateUtils.formatDateTime(getActivity(), System.currentTimeMillis(),
                DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
                        | DateUtils.FORMAT_ABBREV_ALL);

        // Update the LastUpdatedLabel
        refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("\n" + "当前刷新时间：" + label);
        // Without a network the posted task ends both the loading dialog and the refresh state
        // that getData may have started.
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
            // Resetting to 1 before the request makes the reply clear data and replace the list.
            // Any reply still pending for a later page is then dropped by the check in getRequest.
            page = 1;
            listview.hideLoading();
            getRequest(page);
        }
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (!isNetworkState2()) {
            ToastUtils.showMessage(getActivity(), "暂无可用网络");
        } else {
            OrderListBean listBean = (OrderListBean) parent.getItemAtPosition(position);
            String service_id = "";
            // Rows that are null, lack an order or service id, or are the "footer" entry are
            // ignored. Other rows fetch their full details before the details screen opens.
            if (listBean != null) {
                if (listBean.getOrder_id() != null && null != listBean.getService_id()) {
                    if (!listBean.getOrder_id().equals("footer")) {
                        service_id = listBean.getService_id();
                        getOrderDetails(listBean.getOrder_id(), service_id);
                    }
                }
            }
        }
    }

    /**
     * Requests one page of orders. Only the callback changes data, page and the end-of-data flag,
     * and every path through it dismisses the loading dialog.
     */
    private void getRequest(final int page) {
        // The parameter shadows the field. A reply whose page no longer matches the field was
        // overtaken by a pull-down reload and is dropped.
        OrderModel.orderList(getActivity(), page + "", "4", tag, new AllCallBackListener<OrderBean>() {

            @Override
            public void error(String result) {
                super.error(result);
                loading.dismiss();
                // On error data is left as it was, and the end-of-data flag is cleared so the next
                // scroll to the bottom can retry the same page.
                listview.setIsAllDataEnd(false);
                emptyDataHint.setText(result);
                adapter.notifyDataSetChanged();
                listview.onRefreshComplete();
            }

            @Override
            public void callback(OrderBean t) {
                super.callback(t);
                loading.dismiss();
                // For example, with a request for page 3 still pending, a pull-down sets the field
                // to 1, so the page 3 reply fails this check. Such a reply returns before
                // notifyDataSetChanged and onRefreshComplete, which the newer request handles.
                if (page != ReturnAppraisalFragment.this.page) {
                    return;
                }
                if (t != null) {
                    // Page 1 replaces the list, while later pages are appended to it.
                    if (ReturnAppraisalFragment.this.page == 1) {
                        data.clear();
                    }
                    List<OrderListBean> listBeans = t.getOrder();
                    if (!TextUtil.isEmpty(t.getCur_time())) {
                        NumberUtil.parseLong(t.getCur_time());
                    }
                    if (!CollectionUtil.isEmpty(listBeans)) {
                        CollectionUtil.addAllIgnoreContains(ReturnAppraisalFragment.this.data, listBeans);
                        // page advances only after a non-empty page, so an empty reply leaves it
                        // unchanged and the next scroll asks for the same page again.
                        ReturnAppraisalFragment.this.page++;
                        listview.setIsAllDataEnd(false);

                    } else {
                        // An empty page marks the end of data only when earlier rows exist; with
                        // no rows at all the no-orders hint is shown instead. A null reply at the
                        // else below follows the same two cases.
                        if (CollectionUtil.isEmpty(data)) {
                            emptyDataHint.setText("您还没有鉴定的宝贝呢");
                            listview.setIsAllDataEnd(false);

                        } else {
                            emptyDataHint.setText("呀！快下拉重新加载一下吧");
                            listview.setIsAllDataEnd(true);

                        }

                    }
                } else {
                    if (CollectionUtil.isEmpty(data)) {
                        emptyDataHint.setText("您还没有鉴定的宝贝呢");
                        listview.setIsAllDataEnd(false);

                    } else {
                        emptyDataHint.setText("呀！快下拉重新加载一下吧");
                        listview.setIsAllDataEnd(true);

                    }

                }
                adapter.notifyDataSetChanged();
                ReturnAppraisalFragment.this.listview.onRefreshComplete();
            }
        });
    }

    /**
     * Opens OrderDetailsActivity only after the details request succeeds, passing the reply as the
     * serializable "OrderDetails" extra, orderType 2 and the service id taken from the clicked
     * row.
     */
    private void getOrderDetails(String order_id, final String service_id) {
        loading.show();
        OrderModel.orderDetails(getActivity(), order_id, tag, new AllCallBackListener<OrderDetailsDataBean>() {
            @Override
            public void error(String result) {
                super.error(result);
                ToastUtils.showMessage(getActivity(), result);
                loading.dismiss();
            }

            @Override
            public void callback(OrderDetailsDataBean t) {
                super.callback(t);
                loading.dismiss();
                Intent intent = new Intent(getActivity(), OrderDetailsActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("OrderDetails", t);
                intent.putExtra("orderType", 2);
                intent.putExtra("serviceType", service_id);
                intent.putExtras(bundle);
                getActivity().startActivity(intent);

            }
        });

    }

    /**
     * Service "1" resubmits the order through onNextSubmit. Other services open
     * RecommendedExpertActivity, but only when the industry id is present and does not parse to 0;
     * otherwise the click does nothing.
     */
    OnAdapterActionListener<OrderListBean> itemClickActionListener = new OnAdapterActionListener<OrderListBean>() {
        @Override
        public void itemOnCilck(int position, OrderListBean orderListBean) {
            super.itemOnCilck(position, orderListBean);
            if (!isNetworkState2()) {
                ToastUtils.showMessage(getActivity(), "暂无可用网络");
            } else {
                if (orderListBean.getService_id().equals("1")) {
                    onNextSubmit("1", orderListBean.getOrder_id(), "", 0);
                } else {
                    if (orderListBean.getIndustry_id() == null || NumberUtil.parseInt(orderListBean.getIndustry_id()) == 0)
                        return;
                    Intent intent = new Intent(getActivity(), RecommendedExpertActivity.class);
                    intent.putExtra("appraisalType", "online_type");
                    intent.putExtra("orderId", orderListBean.getOrder_id());
                    intent.putExtra("type", NumberUtil.parseInt(orderListBean.getIndustry_id()));
                    intent.putExtra("isPay", 1);
                    intent.putExtra("experid", orderListBean.getExpert_id());
                    startActivity(intent);
                }
            }

        }
    };


    /**
     * Sends order_id with the given experId and the fixed values "1" and "1". The payment screen
     * opens only when server_id is "1", and it uses the order id returned in the callback rather
     * than the one sent.
     */
    private void onNextSubmit(final String server_id, String order_id, String experId, int isHave) {
        loading.show();
        OrderModel.nextSubmit(getActivity(), order_id, experId, "1", "1", tag, new AllCallBackListener() {
            @Override
            public void error(String result) {
                super.error(result);
                ToastUtils.showMessage(getActivity(), result);
                loading.dismiss();
            }

            @Override
            public void callback(String t) {
                super.callback(t);
                loading.dismiss();

                if (server_id.equals("1")) {
                    Intent intent = new Intent(getActivity(), OrderPaymentActivity.class);
                    intent.putExtra("orderId", t);
                    intent.putExtra("IsReturn", true);
                    intent.putExtra("appraisalType", "Rapid_type");
                    startActivity(intent);
                }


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
