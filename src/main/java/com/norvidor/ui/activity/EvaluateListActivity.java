/*
 * Shows a paged list of order remarks for one product, read from the "prodid" extra, in a
 * pull-to-refresh list. Pulling down resets to page 1 and empties the list. Scrolling to the
 * bottom asks for the next page. Both paths go through getRequest, which appends the returned rows
 * to the shared data list and advances page. A page number captured when each request starts lets
 * the callback drop responses that a newer pull-down has overtaken.
 */
package com.norvidor.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.LoadingBottomLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.listener.OnScrollLastLoadListener;
import com.norvidor.R;
import com.norvidor.adapter.UserCommentAdapter;
import com.norvidor.base.BaseActivity;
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

public class EvaluateListActivity extends BaseActivity implements AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ListView>, BaseActivity.NetworkStateObserver {
    private String tag = EvaluateListActivity.class.getSimpleName();
    private PullToRefreshListView listview;
    private LoadingDialog loading;
    private UserCommentAdapter adapter;
    /**
     * Next page number to request: starts at 1, goes back to 1 on pull-down, and moves forward
     * only when a response brings rows.
     */
    private int page = 1;
    /**
     * The list the adapter displays, handed over by reference in setUpView, so clearing or
     * appending here followed by notifyDataSetChanged is how the screen changes.
     */
    private List<OrderRemarkBean> data;
    private View emptyDataView = null;
    private TextView emptyDataHint = null;
    /**
     * Empty until getIntentData runs; if extras exist but carry no "prodid", getStringExtra leaves
     * this null.
     */
    private String prodid="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_evaluate_list);
        getIntentData();
        initView();
        setUpView();
    }

    private void getIntentData() {
        Intent intent = getIntent();
        if(intent != null && intent.getExtras() != null){
            prodid = intent.getStringExtra("prodid");
        }
    }

    @Override
    public void initView() {
        // Registers this activity for network changes, though networkChanged does nothing with
        // them.
        setObserver(this);
        loading = new LoadingDialog(context);
        data = new ArrayList<>();
        listview = (PullToRefreshListView) findViewById(R.id.activity_all_evaluate_listview);
        emptyDataView = LayoutInflater.from(context).inflate(R.layout.no_networks_found, null);
        emptyDataHint = (TextView) emptyDataView.findViewById(R.id.activity_recommended_expert_empty_tv);
        adapter = new UserCommentAdapter(context);
    }

    @Override
    public void setUpView() {
        adapter.setAdapterListener(adapterActionListener);
        emptyDataHint.setText("呀！快上拉刷新一下吧");
        // Pull-up is enabled but onPullUpToRefresh is empty, so further pages come only from
        // scrollLastLoadListener.onLoad, which the bottom refresh set below turns on.
        listview.setMode(PullToRefreshBase.Mode.BOTH);
        listview.setEmptyView(emptyDataView); // 填充空数据
        listview.setBottomRefresh(true);
        listview.setOnScrollLastLoadListener(scrollLastLoadListener);
        listview.setOnRefreshListener(this);
        listview.setOnItemClickListener(this);
        listview.setOnScrollListener(new PauseOnScrollListener(getImageLoader(), true, true));
        listview.setAdapter(adapter);
        adapter.setData(data);
        // Kept hidden at first so the empty hint does not flash before the first response arrives.
        emptyDataView.setVisibility(View.GONE);
        ToastUtils.showMessage(context,"sssssssss");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loads only while nothing is shown, so returning from a profile screen keeps the list and
        // its scroll position. The post waits until the view is laid out before setRefreshing
        // starts the pull-down path.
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

    @Override
    protected void onPause() {
        super.onPause();
    }

    OnScrollLastLoadListener scrollLastLoadListener = new OnScrollLastLoadListener() {

        @Override
        public void onReset(LoadingBottomLayout loadingBottomLayout, boolean b) {

        }

        @Override
        public void onLoad() {
            // When offline, the footer is released by completing the refresh on the next frame
            // rather than sending a request.
            if (!isNetworkState2(context)) {
                ToastUtils.showMessage(context, "暂无可用网络");
                listview.post(new Runnable() {
                    @Override
                    public void run() {
                        listview.onRefreshComplete();
                    }
                });
            } else {
                getRequest(prodid);
            }
        }
    };

    @Override
    public void networkChanged(boolean b, String s, String s2) {

    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        String label = DateUtils.formatDateTime(context, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
        refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("\n当前刷新时间：" + label);
        if (isNetworkState2(context)) {
            // Resets paging and empties the list before the request is sent. Any later-page
            // response still in flight then fails the requestPage check and is dropped.
            page = 1;
            data.clear();
            getRequest(prodid);
        } else {
            ToastUtils.showMessage(context, "暂无可用网络");
            loading.dismiss();
            listview.post(new Runnable() {
                @Override
                public void run() {
                    listview.onRefreshComplete();
                }
            });
        }
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    OnAdapterActionListener<OrderRemarkBean> adapterActionListener = new OnAdapterActionListener<OrderRemarkBean>() {

        @Override
        public void itemHeadOnCilck(int position, OrderRemarkBean bean) {
            // Opens the commenter's page with the remark's from_user_id, but only when online and
            // the row is not null.
            if(isNetworkState2(context)){
                if(bean != null){
                    Intent intent = new Intent(context,MyTreasuryNewActivity.class);
                    intent.putExtra("userid",bean.getFrom_user_id());
                    startActivity(intent);
                }
            } else {
                ToastUtils.showMessage(context,"暂无可用网络");
            }
        }
    };

    private void getRequest(String prodId) {
        // Snapshot of the page this request is for. Example: a page-3 load is in flight and the
        // user pulls down, so page becomes 1; the page-3 callback sees 3 != 1 and returns without
        // touching data.
        final int requestPage = page;

        OrderModel.onEvaluateList(context, page + "", prodId, tag, new AllCallBackListener<OrderAllRemarkBean>() {
            @Override
            public void error(String errMsg) {
                super.error(errMsg);
                // On failure the end flag is cleared so a later scroll can retry, and the error
                // text becomes the empty-view hint.
                listview.setIsAllDataEnd(false);
                listview.hideLoading();
                emptyDataHint.setText(errMsg);
                listview.onRefreshComplete();
                loading.dismiss();
                adapter.notifyDataSetChanged();
            }

            @Override
            public void callback(OrderAllRemarkBean bean) {
                super.callback(bean);
                if (requestPage != page) {
                    return;
                }
                if (bean != null) {
                    List<OrderRemarkBean> r = bean.getRemark();
                    // A non-empty page is appended and page moves on, e.g. 1 to 2, so the next
                    // onLoad asks for page 2.
                    if(!CollectionUtil.isEmpty(r)){
                        CollectionUtil.addAllIgnoreContains(data, r);
                        page++;
                        listview.setIsAllDataEnd(false);
                    } else {
                        // An empty page with nothing shown means there are no remarks at all. With
                        // rows already shown, it marks the end so the bottom loader stops asking.
                        if (CollectionUtil.isEmpty(data)) {
                            emptyDataHint.setText("暂无更多的评论");
                        } else {
                            emptyDataHint.setText("呀！快下拉重新加载一下吧");
                            listview.setIsAllDataEnd(true);
                        }
                    }

                } else {
                    // A null response is treated the same as an empty page.
                    if (CollectionUtil.isEmpty(data)) {
                        emptyDataHint.setText("暂无更多的评论");
                    } else {
                        listview.setIsAllDataEnd(true);
                        emptyDataHint.setText("呀！快下拉重新加载一下吧");
                    }
                }
                listview.onRefreshComplete();
                adapter.notifyDataSetChanged();
                loading.dismiss();
            }
        });
    }

    /**
     * Appends a marker bean with user id "footer" after the last row, unless the last row is
     * already that marker. This keeps at most one marker at the end. Nothing happens when the list
     * is empty.
     */
    public void addFooter() {
        if (!CollectionUtil.isEmpty(data)) {
            int p = data.size() - 1;
            if (data.get(p) != null && !data.get(p).getFrom_user_id().equals("footer")) {
                data.add(p + 1, new OrderRemarkBean("footer", true));
                adapter.notifyDataSetChanged();
            }
        }
    }
}
