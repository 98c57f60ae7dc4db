/*
 * Shows the user's expired coupons in a pull-to-refresh list that loads from the server one page
 * at a time. When the list has nothing in it, onResume starts a refresh with the loading dialog
 * showing. Pulling down resets page to 1 and calls getRequest. Scrolling to the bottom calls
 * getRequest for the current value of page. Each callback drops stale responses, then changes the
 * data list in place and calls notifyDataSetChanged.
 */
package com.norvidor.ui.activity;

import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.LoadingBottomLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.listener.OnScrollLastLoadListener;
import com.norvidor.R;
import com.norvidor.adapter.CouponAdapter;
import com.norvidor.base.BaseActivity;
import com.norvidor.bean.my.CouponBean;
import com.norvidor.bean.my.CouponListBean;
import com.norvidor.listener.AllCallBackListener;
import com.norvidor.model.UserModel;
import com.norvidor.utils.CollectionUtil;
import com.norvidor.utils.TextUtil;
import com.norvidor.utils.ToastUtils;
import com.norvidor.widget.dialog.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * @see 优惠券过期
 */
public class CouponOverdueActivity extends BaseActivity {
    /**
     * Passed with every coupon request.
     */
    private String tag = CouponOverdueActivity.class.getSimpleName();
    private PullToRefreshListView listview;
    private LoadingDialog loading;

    private List<CouponBean> data = null;
    private CouponAdapter adapter = null;
    private View emptyDataView = null;
    private TextView emptyDataHint = null;

    /**
     * The next page to request. It is reset to 1 by pull-down and raised only when a response
     * brings coupons, so after page 1 returns ten coupons the next bottom load asks for page 2.
     */
    private int page = 1;//当前页

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.activity_coupon_overdue);
        initView();
        // initView must run first, because setUpView uses the views, adapter and list it creates.
        setUpView();
    }

    @Override
    public void initView() {
        loading = new LoadingDialog(context);
        data = new ArrayList<CouponBean>();
        listview = (PullToRefreshListView) findView(R.id.activity_coupon_overdue_listview);
        emptyDataView = LayoutInflater.from(context).inflate(R.layout.no_networks_found, null);
        emptyDataHint = (TextView) emptyDataView.findViewById(R.id.activity_recommended_expert_empty_tv);
        adapter = new CouponAdapter(context);
    }

    @Override
    public void setUpView() {
        emptyDataHint.setText("呀！快上拉刷新一下吧");
        listview.setEmptyView(emptyDataView);
        // Only a pull from the top reaches refreshListener; loading more at the bottom goes
        // through scrollLastLoadListener.
        listview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        listview.setBottomRefresh(true);
        listview.setOnScrollLastLoadListener(scrollLastLoadListener);
        listview.setOnRefreshListener(refreshListener);
        listview.setAdapter(adapter);
        adapter.setData(data);
        // Starts hidden while the first load is pending.
        emptyDataView.setVisibility(View.GONE);
    }

    PullToRefreshBase.OnRefreshListener<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener<ListView>() {
        @Override
        public void onRefresh(PullToRefreshBase<ListView> refreshView) {
            String label = DateUtils.formatDateTime(context, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
                    | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
            refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("\n当前刷新时间：" + label);
            // With no network, the data and page are left as they are, and only the dialog and the
            // refresh indicator are closed, from a posted task.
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
                // Resetting page and the end flag makes the reload start again from the first
                // page.
                page = 1;
                listview.setIsAllDataEnd(false);
                listview.hideLoading();
                getRequest();
            }
        }
    };

    PullToRefreshListView.OnLoadingFooterClickListener loadingFooterClickListener = new PullToRefreshListView.OnLoadingFooterClickListener() {
        @Override
        public void onClick(View view) {
            if (listview.isAllDataEnd()) {
            }
        }
    };

    OnScrollLastLoadListener scrollLastLoadListener = new OnScrollLastLoadListener() {
        @Override
        public void onReset(LoadingBottomLayout loadingLayout, boolean allDataEnd) {

        }

        @Override
        public void onLoad() {
            // With a network, this requests the page after the last one that arrived, using the
            // current value of page.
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


    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The automatic load happens only when nothing is shown yet, so returning to a filled list
        // keeps its contents.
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

    private void getRequest() {
        // The page is captured at request time. If a page-3 load is still in flight when a
        // pull-down sets page to 1, its later callback sees 3 != 1 and returns early.
        final int requestPage = page;
        UserModel.getUserCoupon(context, "0", "" + requestPage, tag, new AllCallBackListener<CouponListBean>() {
            @Override
            public void error(String msg) {
                // On error, the loaded items and page stay as they are, the message becomes the
                // empty hint, and the end flag is cleared so loading can be tried again.
                ToastUtils.showMessage(context, msg);
                listview.setIsAllDataEnd(false);
                emptyDataHint.setText(msg);
                loading.dismiss();
                adapter.notifyDataSetChanged();
                listview.onRefreshComplete();
            }

            @Override
            public void callback(CouponListBean result) {
                // A response for a page other than the current one was superseded by a refresh.
                if (requestPage != page) {
                    return;
                }
                // Only a current page-1 response clears the old items, so the list is replaced
                // only once new data has arrived.
                if (page == 1) {
                    data.clear();
                }
                if (result != null) {
                    String is_fin = result.getIs_fin();
                    List<CouponBean> coupon = result.getCoupon();
                    if (CollectionUtil.isEmpty(coupon)) {
                        // An empty reply with nothing loaded means there are no expired coupons;
                        // with items already shown, it marks the end of the list.
                        if (CollectionUtil.isEmpty(data)) {
                            listview.setIsAllDataEnd(false);
                            emptyDataHint.setText("暂无过期优惠劵");
                        } else {
                            emptyDataHint.setText("呀！快下拉重新加载一下吧");
                            listview.setIsAllDataEnd(true);
                        }
                    } else {
                        CollectionUtil.addAllIgnoreContains(data, coupon);
                        // page advances only when coupons arrived, so an empty page is requested
                        // again under the same number.
                        page++;
                        // A non-empty is_fin other than "1", such as "0", leaves more pages to
                        // load; "1", null or empty marks the end.
                        if (!TextUtil.isEmpty(is_fin) && !is_fin.equals("1")) {
                            listview.setIsAllDataEnd(false);
                        } else {
                            listview.setIsAllDataEnd(true);
                            listview.onShowComplete();
                        }
                    }
                } else {
                    // A null result is handled the same way as an empty coupon list.
                    if (CollectionUtil.isEmpty(data)) {
                        listview.setIsAllDataEnd(false);
                        emptyDataHint.setText("暂无过期优惠劵");
                    } else {
                        emptyDataHint.setText("呀！快下拉重新加载一下吧");
                        listview.setIsAllDataEnd(true);
                    }
                }
                // Every current response ends here. Stale ones returned earlier, so they neither
                // close the dialog nor end the refresh.
                loading.dismiss();
                adapter.notifyDataSetChanged();
                listview.onRefreshComplete();
            }
        });
    }


}
