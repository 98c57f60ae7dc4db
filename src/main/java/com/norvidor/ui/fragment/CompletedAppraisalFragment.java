/*
 * Shows a pull-to-refresh list of orders, fetched page by page through OrderModel.orderList with
 * the fixed status argument "3". It sends row taps and adapter actions to the detail, payment,
 * expert-recommendation and comment screens. onCreateView inflates the layout once, wiring widgets
 * in initView and then listeners in initData2, and getData starts the first refresh only once the
 * fragment is prepared and visible. The list data is owned here and handed to the adapter, so each
 * callback that edits it then calls notifyDataSetChanged. The field page holds the next page to
 * request: pull-down resets it to 1, reaching the last row requests it, and each non-empty reply
 * for the current page advances it.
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
import com.norvidor.adapter.CompletedAppraisalAdapter;
import com.norvidor.base.BaseFragment;
import com.norvidor.bean.orders.OrderBean;
import com.norvidor.bean.orders.OrderDetailsDataBean;
import com.norvidor.bean.orders.OrderPrivacyBean;
import com.norvidor.bean.orders.RemarkBean;
import com.norvidor.listener.AllCallBackListener;
import com.norvidor.listener.OnAdapterActionListener;
import com.norvidor.model.OrderModel;
import com.norvidor.ui.activity.AntiquesDetailsNewsActivity;
import com.norvidor.ui.activity.OrderDetailsActivity;
import com.norvidor.ui.activity.OrderPaymentActivity;
import com.norvidor.ui.activity.RecommendedExpertActivity;
import com.norvidor.ui.activity.UserCommentActivity;
import com.norvidor.utils.CustomConstants;
import com.norvidor.utils.CollectionUtil;
import com.norvidor.utils.GuideUtils;
import com.norvidor.utils.Log;
import com.norvidor.utils.NumberUtil;
import com.norvidor.utils.TextUtil;
import com.norvidor.utils.ToastUtils;
import com.norvidor.widget.dialog.Guide_dialog;
import com.norvidor.widget.dialog.LoadingDialog;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as its own item-click and pull-to-refresh listener. Only the pull-down half of
 * OnRefreshListener2 does work; more rows are loaded through loadMoreListener instead.
 */
public class CompletedAppraisalFragment extends BaseFragment implements AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {
    /**
     * Passed as the request tag to every OrderModel call made in this fragment.
     */
    private String tag = CompletedAppraisalFragment.class.getSimpleName();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Set before getData runs in the same call, so the first getData can pass its isPrepared
        // check.
        isPrepared = true;

        // The inflated tree is cached in the view field. When the fragment's view is rebuilt, the
        // same widgets and rows are reused, and the init and fetch steps run only the first time.
        if (view == null) {
            view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_completed, null);
            initView();
            initData2();
            getData();
        }

        // The cached view may still be attached to its previous container, and a View can have
        // only one parent, so it is detached before being returned.
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        return view;
    }

    private View view = null;
    /**
     * Next page to request, starting at 1. It is also compared with each reply's requestPage to
     * drop stale replies.
     */
    private int page = 1;
    private boolean isPrepared;
    private View emptyDataView = null;
    private TextView emptyDataHint = null;
    private LoadingDialog loading = null;
    private Guide_dialog guide = null;
    /**
     * Checked by afterLoading before the guide dialog is shown.
     */
    private boolean afterLoading = true;
    private CompletedAppraisalAdapter adapter;
    private List<OrderBean.OrderListBean> data;
    private PullToRefreshListView listview;
    /**
     * Set once the first automatic refresh has been scheduled, so later calls to getData do not
     * start it again.
     */
    private boolean isData;

    @Override
    public void getData() {
        super.getData();
        // All three conditions must hold. isData keeps this to a single run, while isPrepared and
        // userVisible delay it until the view exists and the fragment is shown.
        if (isPrepared && userVisible && !isData) {
            // Posted so it runs after the list is attached. No request is made here directly; the
            // first page depends on the refresh this starts.
            listview.post(new Runnable() {
                @Override
                public void run() {
                    loading.show();
                    listview.setRefreshing(true);
                }
            });
            Log.i("-----------已完成------------");
            isData = true;
        }
    }

    /**
     * Builds the widgets, the dialogs and the empty data list. It must run before initData2, which
     * uses adapter, listview and emptyDataHint.
     */
    @Override
    protected void initView() {
        guide = new Guide_dialog(getActivity(), CustomConstants.GUIDE_TYPE_3);
        data = new ArrayList<>();
        listview = (PullToRefreshListView) view.findViewById(R.id.completed_listview);
        adapter = new CompletedAppraisalAdapter(getActivity());
        emptyDataView = LayoutInflater.from(getActivity()).inflate(R.layout.no_networks_found, null);
        emptyDataHint = (TextView) emptyDataView.findViewById(R.id.activity_recommended_expert_empty_tv);
        loading = new LoadingDialog(getActivity());
    }

    /**
     * Wires the adapter and listeners and hands the adapter the data list that every callback here
     * edits.
     */
    @Override
    protected void initData2() {
        adapter.setOnAdapterListener(itemActionListener);
        emptyDataHint.setText("呀！快上拉刷新一下吧");
        listview.setEmptyView(emptyDataView);
        // Only pull-from-start is enabled. Loading more comes from the bottom-refresh footer and
        // the scroll-to-last listener, which is why onPullUpToRefresh is empty.
        listview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        listview.setBottomRefresh(true);
        listview.setOnScrollLastLoadListener(loadMoreListener);
        listview.setOnItemClickListener(this);
        listview.setOnRefreshListener(this);
        // With Universal Image Loader's arguments (pauseOnScroll false, pauseOnFling true), image
        // loading pauses only during a fling.
        listview.setOnScrollListener(new PauseOnScrollListener(getImageLoader(), false, true));
        listview.setAdapter(adapter);
        adapter.setOnSwitchListener(switchListener);
        adapter.setData(data);
        adapter.setOnClearListener(actionListener);
        // Hidden at first so no hint shows before the first reply sets its text.
        emptyDataView.setVisibility(View.GONE);
    }

    /**
     * Sends the privacy switch to the server. Rows change locally only after a successful reply,
     * in privacySetUp.
     */
    CompletedAppraisalAdapter.onSwitchListener<OrderBean.OrderListBean> switchListener = new CompletedAppraisalAdapter.onSwitchListener<OrderBean.OrderListBean>() {
        @Override
        public void onSwitch(boolean isChecked, int position, final OrderBean.OrderListBean data) {
            if (!isNetworkState2()) {
                ToastUtils.showMessage(getActivity(), "暂无可用网络");
            } else {
                // Checked maps to privacy "1" and unchecked to "0". The same string later picks
                // the toast text and is written into the matching rows.
                if (isChecked) {
                    setOrderPrivacy(data.getOrder_id(), "1");
                } else {
                    setOrderPrivacy(data.getOrder_id(), "0");
                }
            }
        }
    };

    //取消订单
    private void cancelOrder(String orderId, int position) {
        // Both callbacks dismiss this dialog, on success and on error.
        loading.show();
        OrderModel.cancelOrder(getActivity(), orderId, tag, new AllCallBackListener() {
            @Override
            public void error(String message) {
                super.error(message);
                ToastUtils.showMessage(getActivity(), message);
                loading.dismiss();
            }

            @Override
            public void success() {
                super.success();
                loading.dismiss();
                // Example: the data list holds [order, footer], where the second row's order_id is
                // "footer". Cancelling the only real order clears both rows, so a lone footer is
                // not left behind. In every other case only the row at position is removed.
                if (CollectionUtil.size(data) == 2) {
                    if (!TextUtil.isEmpty(data.get(1).getOrder_id()) && data.get(1).getOrder_id().equals("footer")) {
                        data.clear();
                    } else {
                        data.remove(position);
                    }
                } else {
                    data.remove(position);
                }
                // When the list is now empty, the hint changes and the end-of-data flag is
                // cleared.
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
     * clearListener cancels the order at the tapped position. skipUp opens the payment screen for
     * that order.
     */
    OnAdapterActionListener<OrderBean.OrderListBean> actionListener = new OnAdapterActionListener<OrderBean.OrderListBean>() {
        @Override
        public void clearListener(int position, OrderBean.OrderListBean data) {
            super.clearListener(position, data);
            cancelOrder(data.getOrder_id(), position);
        }

        @Override
        public void skipUp(OrderBean.OrderListBean data) {
            if (data != null) {
                Intent intent = new Intent(getActivity(), OrderPaymentActivity.class);
                // service_id must be non-null here. "1" and "2" each set their own appraisalType,
                // and any other value sends only the orderId.
                if (data.getService_id().equals("1")) {
                    intent.putExtra("appraisalType", "Rapid_type");
                } else if (data.getService_id().equals("2")) {
                    intent.putExtra("appraisalType", "online_type");
                }
                intent.putExtra("orderId", data.getOrder_id());
                getActivity().startActivity(intent);
            }
        }
    };


    /**
     * Loads the next page when the list scrolls to its last row.
     */
    OnScrollLastLoadListener loadMoreListener = new OnScrollLastLoadListener() {
        @Override
        public void onLoad() {
            // With no network, the footer's loading state is ended on a posted runnable and no
            // request is sent.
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
                // page already points past the last loaded page. For example, after page 1 arrives
                // it is 2, so this asks for page 2.
                getRequest(page);
            }
        }

        @Override
        public void onReset(LoadingBottomLayout loadingFooterView, boolean enable) {

        }
    };

    /**
     * Time of the last detail request that onItemClick let through, in milliseconds.
     */
    private long mLasttime = 0;
    OnAdapterActionListener<OrderBean.OrderListBean> itemActionListener = new OnAdapterActionListener<OrderBean.OrderListBean>() {

        @Override
        public void itemOnCilck(int position, OrderBean.OrderListBean data, int options) {
            if (!isNetworkState2()) {
                ToastUtils.showMessage(getActivity(), "暂无可用网络");
            } else {
                // options 1 with service_id "1" submits the order with an empty expert id.
                // Otherwise it opens expert recommendation only when industry_id parses to a
                // non-zero value; otherwise nothing happens.
                if (options == 1) {
                    if (data.getService_id().equals("1")) {
                        onNextSubmit("1", data.getOrder_id(), "", 0);
                    }else if (data.getIndustry_id()!=null&&NumberUtil.parseInt(data.getIndustry_id()) != 0) {
                        Intent in = new Intent(getActivity(),
                                RecommendedExpertActivity.class);
                        in.putExtra("orderId", data.getOrder_id());
                        in.putExtra("type", NumberUtil.parseInt(data.getIndustry_id()));
                        in.putExtra("appraisalType", "online_type");
                        in.putExtra("isPay", 1);
                        in.putExtra("experid", data.getExpert_id());
                        startActivity(in);
                    }
                } else {
                    // Any other option fetches the expert's info and opens the comment screen with
                    // the row position.
                    getExpetrInfo(data.getExpert_id(), data.getOrder_id(), position);
                }
            }
        }
    };

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Stamps the pull header with the current date and time before the request is sent.
        String label = DateUtils.formatDateTime(
                getActivity(), System.currentTimeMillis(),
                DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
                        | DateUtils.FORMAT_ABBREV_ALL);
        refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
                "\n当前刷新时间：" + label);
        // With no network, the dialog is dismissed and the refresh is ended on a posted runnable;
        // data is left as is.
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
            // Resetting page to 1 does three things. It picks the first page, makes the reply
            // clear old rows, and causes any reply still in flight for a later page to be dropped.
            // For example, if page 3 is pending, its reply sees 3 != 1 and returns.
            page = 1;
            listview.hideLoading();
            getRequest(page);
        }
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Rows whose order_id is "footer" or null are ignored. Service types "1" and "2" open the
        // news-detail screen with the tapped position, and any other non-empty type fetches order
        // details under the tap throttle.
        if (!isNetworkState2()) {
            ToastUtils.showMessage(getActivity(), "暂无可用网络");
        } else {
            OrderBean.OrderListBean norvidor = (OrderBean.OrderListBean) parent.getItemAtPosition(position);
            if (norvidor != null) {
                if (norvidor.getOrder_id() != null && !norvidor.getOrder_id().equals("footer")) {
                    String serviceId = norvidor.getService_id();
                    if (!TextUtil.isEmpty(serviceId)) {
                        if (serviceId.equals("1") || serviceId.equals("2")) {
                            Intent intent = new Intent(getActivity(), AntiquesDetailsNewsActivity.class);
                            intent.putExtra("peopleId", norvidor.getOrder_id());
                            intent.putExtra("position", position);
                            startActivity(intent);
                        } else {
                            // A tap is dropped while a detail request is in flight or within
                            // 1000 ms of the previous one. mLasttime is updated only for taps that
                            // go through.
                            if (Is_loading || System.currentTimeMillis() - mLasttime < 1000) {
                                return;
                            }
                            mLasttime = System.currentTimeMillis();
                            getOrderDetails(norvidor.getOrder_id(), serviceId);
                        }
                    }
                }
            }
        }
    }

    /**
     * requestPage is captured at send time, so the callback can tell whether page has moved on
     * since then.
     */
    private void getRequest(final int requestPage) {
        // The page is sent as a decimal string through string concatenation. The second argument
        // is always "3".
        OrderModel.orderList(getActivity(), +requestPage + "", "3", tag, new AllCallBackListener<OrderBean>() {
            @Override
            public void error(String message) {
                super.error(message);
                loading.dismiss();
                listview.setIsAllDataEnd(false);
                emptyDataHint.setText(message);
                adapter.notifyDataSetChanged();
                listview.onRefreshComplete();
            }

            @Override
            public void callback(OrderBean bean) {
                super.callback(bean);
                // A reply for a page other than the one now expected is stale and dropped.
                if (requestPage != page) {
                    return;
                }
                loading.dismiss();
                if (bean != null) {
                    // This reads the field page, not requestPage. Page 1 means a refresh, so the old
                    // rows are dropped before the new ones are added.
                    if (page == 1) {
                        data.clear();
                    }
                    List<OrderBean.OrderListBean> orderlist = bean.getOrder();

                    if (!TextUtil.isEmpty(bean.getCur_time())) {
                        NumberUtil.parseLong(bean.getCur_time());
                    }
                    // A non-empty page clears the end flag, adds its rows and advances page, for
                    // example 1 to 2. It then gives afterLoading the chance to show the guide.
                    if (!CollectionUtil.isEmpty(orderlist)) {
                        listview.setIsAllDataEnd(false);
                        CollectionUtil.addAllIgnoreContains(data, orderlist);
                        page++;
                        afterLoading();
                    } else {
                        // An empty page after earlier rows sets the end-of-data flag. With no rows
                        // at all, the flag stays clear and the no-orders hint is shown.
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

                // Runs for every reply that was not dropped, so the list redraws and the refresh
                // indicator stops.
                adapter.notifyDataSetChanged();
                listview.onRefreshComplete();


            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null && data.getExtras() != null) {

            if (requestCode == 200) {
                int position = data.getIntExtra("position", -1);
                if (position != -1) {
                    this.data.get(position).setIs_remark("1");
                    adapter.notifyDataSetChanged();
                }
            }

            if (requestCode == 333) {
                // For code 333 the returned position is one past the row index. Example: position
                // 3 marks data index 2, and position 0 or -1 changes nothing.
                int position = data.getIntExtra("position", -1);
                if (position != -1) {
                    if (position - 1 != -1) {
                        this.data.get(position - 1).setIs_remark("1");
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        }
    }

    /**
     * @param orderId    订单id
     * @param privacySet 订单隐私设置
     */
    private void setOrderPrivacy(String orderId, final String privacySet) {
        // Nothing changes locally until the server replies with a non-empty list of affected
        // orders.
        OrderModel.orderPrivacySet(getActivity(), orderId, privacySet, tag, new AllCallBackListener<OrderPrivacyBean>() {
            @Override
            public void error(String error) {
                super.error(error);
                ToastUtils.showMessage(getActivity(), error);
            }

            @Override
            public void callback(List<OrderPrivacyBean> list) {
                super.callback(list);
                if (CollectionUtil.isEmpty(list)) {
                    ToastUtils.showMessage(getActivity(), "请求失败,请您稍后再试");
                } else {
                    // Rows are updated before the toast. The toast text follows the requested
                    // setting, not anything read from the reply.
                    privacySetUp(list, privacySet);
                    if (privacySet.equals("1")) {
                        ToastUtils.ImageToast(getActivity(), "宝贝已公开到藏友圈，进入精品库预审!", 2000);
                    } else {
                        ToastUtils.ImageToast(getActivity(), "宝贝已关闭，藏友圈不可见!", 2000);
                    }
                }
            }
        });
    }

    /**
     * Submits the order with the fixed arguments "1" and "1". The reply string is used as the
     * orderId for the payment screen, which opens only for serviceType "1"; any other type just
     * dismisses the dialog.
     */
    private void onNextSubmit(final String serviceType, String orderId, String expertId, int money) {
        loading.show();
        OrderModel.nextSubmit(getActivity(), orderId, expertId, "1", "1", tag, new AllCallBackListener() {
            @Override
            public void error(String message) {
                super.error(message);
                ToastUtils.showMessage(getActivity(), message);
                loading.dismiss();
            }

            @Override
            public void callback(String data) {
                super.callback(data);
                loading.dismiss();
                if (serviceType.equals("1")) {
                    Intent intent = new Intent(getActivity(), OrderPaymentActivity.class);
                    intent.putExtra("appraisalType", "Rapid_type");
                    intent.putExtra("orderId", data);
                    intent.putExtra("IsReturn", true);
                    startActivity(intent);

                }
            }
        });
    }

    /**
     * Both branches set privacySet on every data row whose order_id matches any returned id. The
     * choice of outer loop does not change the result; the work is size(data) times size(list)
     * comparisons.
     */
    private void privacySetUp(List<OrderPrivacyBean> privacyBeanList, String privacySet) {
        if (CollectionUtil.size(data) >= CollectionUtil.size(privacyBeanList)) {
            for (int i = 0; i < CollectionUtil.size(data); i++) {
                for (int j = 0; j < CollectionUtil.size(privacyBeanList); j++) {
                    if (data.get(i).getOrder_id().equals(privacyBeanList.get(j).getOrder_id())) {
                        data.get(i).setPrivacy_set(privacySet);
                    }
                }
            }
        } else {
            for (int i = 0; i < CollectionUtil.size(privacyBeanList); i++) {
                for (int j = 0; j < CollectionUtil.size(data); j++) {
                    if (privacyBeanList.get(i).getOrder_id().equals(data.get(j).getOrder_id())) {
                        data.get(j).setPrivacy_set(privacySet);
                    }
                }
            }
        }
        adapter.notifyDataSetChanged();
    }

    //获取专家详情
    private void getExpetrInfo(String expertId, final String orderId, final int position) {
        // Both callbacks dismiss this dialog. A null reply opens nothing.
        loading.show();
        OrderModel.getExpterInfo(getActivity(), expertId, tag, new AllCallBackListener<RemarkBean>() {
            @Override
            public void error(String message) {
                super.error(message);
                ToastUtils.showMessage(getActivity(), message);
                loading.dismiss();
            }

            @Override
            public void callback(RemarkBean data) {
                super.callback(data);
                loading.dismiss();
                if (data != null) {
                    Intent intent = new Intent(getActivity(), UserCommentActivity.class);
                    intent.putExtra("id", orderId);
                    intent.putExtra("type", 1);
                    intent.putExtra("position", position);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("usercomment", data);
                    intent.putExtras(bundle);
                    // Request code 200 links this screen's result to onActivityResult, which marks
                    // the row at the returned position.
                    startActivityForResult(intent, 200);
                }
            }
        });
    }

    /**
     * Called after each non-empty page. It shows the guide dialog whenever GuideUtils.isExist
     * returns false for key "3".
     */
    public void afterLoading() {
        if (afterLoading) {
            if (!GuideUtils.isExist(getActivity(), "3")) {
                guide.show();
            }
            afterLoading = true;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * True from the moment a detail request is sent until either of its callbacks runs.
     * onItemClick drops taps while it is set.
     */
    private boolean Is_loading = false;

    //获取订单详情
    private void getOrderDetails(String orderId, String serviceType) {
        // Set before the request is sent, so a second tap that arrives during the call is
        // rejected.
        Is_loading = true;
        loading.show();
        OrderModel.orderDetails(getActivity(), orderId, tag, new AllCallBackListener<OrderDetailsDataBean>() {
            @Override
            public void error(String message) {
                super.error(message);
                ToastUtils.showMessage(getActivity(), message);
                loading.dismiss();
                Is_loading = false;
            }

            @Override
            public void callback(OrderDetailsDataBean data) {
                super.callback(data);
                loading.dismiss();
                Intent intent = new Intent(getActivity(), OrderDetailsActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("OrderDetails", data);
                // orderType and serviceType are sent as the constant 3 whatever serviceType
                // argument was passed in.
                intent.putExtra("orderType", 3);
                intent.putExtra("serviceType", 3);
                intent.putExtras(bundle);
                getActivity().startActivity(intent);
                // Cleared only after the detail screen has been started, so another tap becomes
                // possible only then.
                Is_loading = false;
            }
        });
    }
}
