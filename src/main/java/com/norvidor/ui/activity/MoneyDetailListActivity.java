/*
 * Lists the user's fund history one page at a time in a pull-to-refresh list and opens
 * MoneyDetailInfoActivity for a tapped row. The first page loads in onCreate, a pull from the top
 * reloads from page 1, and reaching the bottom asks for the next page. All of these go through
 * requestMoneyDetailList, which shares the page counter and the accumulated row list with the
 * refresh callbacks. A reply is used only if it matches the page current at the moment it arrives,
 * so a reload can discard an older request that is still running.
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
import com.norvidor.adapter.MoneyDetailListAdapter;
import com.norvidor.base.BaseActivity;
import com.norvidor.bean.my.MoneyDetailListBean;
import com.norvidor.model.network.CallBack;
import com.norvidor.model.network.NetWorkUtils;
import com.norvidor.utils.AppConstants;
import com.norvidor.utils.CollectionUtil;
import com.norvidor.utils.Log;
import com.norvidor.utils.ToastUtils;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 资金流水账
 */

public class MoneyDetailListActivity extends BaseActivity implements AdapterView.OnItemClickListener,
        PullToRefreshBase.OnRefreshListener2<ListView>,BaseActivity.NetworkStateObserver{


    /**
     * Next page to request, starting at 1. It advances only after a non-empty reply and is set
     * back to 1 on pull-down.
     */
    private int page = 1;
    private MoneyDetailListBean moneyDetailListBean = new MoneyDetailListBean();
    /**
     * Rows from every page loaded so far, given to the adapter after each successful reply.
     */
    private ArrayList<MoneyDetailListBean.MoneyDetailItenBean> listData = new ArrayList<>();
    private MoneyDetailListAdapter moneyDetailListAdapter = new MoneyDetailListAdapter(MoneyDetailListActivity.this);

    private PullToRefreshListView listview;
    //没有数据提示
    private View emptyDataView;
    private TextView emptyDataHint;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_money_detail_list);

        initView();
        setUpView();

        // The dialog is dismissed in both onSuccess and onError.
        loading.show();
        requestMoneyDetailList();
    }


    @Override
    public void initView() {

        setObserver(this);

        listview = (PullToRefreshListView)findViewById(R.id.money_detail_listview);

        emptyDataView = LayoutInflater.from(this).inflate(R.layout.no_networks_found, null);
        emptyDataHint = (TextView) emptyDataView.findViewById(R.id.activity_recommended_expert_empty_tv);
    }

    @Override
    public void setUpView() {

        // The empty view is registered here but then hidden below, so it only appears once the
        // list widget shows it.
        listview.setEmptyView(emptyDataView);//空数据时显示
        emptyDataHint.setText("呀！快下拉刷新一下吧");

        listview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);//可下拉
        // Enables the bottom loading footer that drives scrollLastLoadListener.onLoad.
        listview.setBottomRefresh(true);//底部刷新

        listview.setOnScrollLastLoadListener(scrollLastLoadListener);
        listview.setOnItemClickListener(this);
        listview.setOnRefreshListener(this);
        listview.setOnScrollListener(new PauseOnScrollListener(getImageLoader(), true, true));
        listview.setAdapter(moneyDetailListAdapter);

        emptyDataView.setVisibility(View.GONE);

    }

    @Override
    public void networkChanged(boolean isNetwork, String type, String subType) {

    }

    //底部加载更多
    OnScrollLastLoadListener scrollLastLoadListener = new OnScrollLastLoadListener() {
        @Override
        public void onReset(LoadingBottomLayout loadingVewHeaderFooter, boolean isReset) {

        }

        @Override
        public void onLoad() {
            // Without a network the footer is stopped and the page is left unchanged. Otherwise
            // the current value of page is requested, which is the page after the last one that
            // returned rows.
            if (!isNetworkState2(context)) {
                ToastUtils.showMessage(context, "暂无可用网络");
                // Posted so that onRefreshComplete runs after the current listener callback has
                // returned.
                listview.post(new Runnable() {
                    @Override
                    public void run() {
                        listview.onRefreshComplete();
                    }
                });
            } else {
                requestMoneyDetailList();
            }
        }
    };


    private void requestMoneyDetailList(){

        HashMap<String, String> params = new HashMap<>();
        // Captured so the callback can tell whether page changed while the request was running.
        final int requestPage = page;
        NetWorkUtils.requestNet(MoneyDetailListActivity.this, AppConstants.register, "getfundhis", params, requestPage + "",
                MoneyDetailListBean.class, getClass().getSimpleName(), new CallBack<MoneyDetailListBean>() {
            @Override
            public void onSuccess(MoneyDetailListBean bean) {
                loading.dismiss();
                // A reply for a page other than the current one belongs to an earlier request.
                if (requestPage != page) {
                    return;
                }
                // Page 1 replaces the list; later pages append to it.
                if (page == 1) {
                    listData.clear();
                }
                // A reply with at least one row is appended and moves page forward. A null or
                // empty reply marks the end of the data, so the footer stops asking for more.
                if(bean != null && bean.getFundhis() != null && bean.getFundhis().size() >= 1){
                    listview.setIsAllDataEnd(false);
                    moneyDetailListBean = bean;
                    // Rows are merged into the existing list through
                    // CollectionUtil.addAllIgnoreContains instead of being appended directly.
                    listData = (ArrayList<MoneyDetailListBean.MoneyDetailItenBean>) CollectionUtil.addAllIgnoreContains(listData,moneyDetailListBean.getFundhis());
                    moneyDetailListAdapter.setData(listData);
                    page++;
                } else {
                    listview.setIsAllDataEnd(true);
                }
                moneyDetailListAdapter.notifyDataSetChanged();
                listview.onRefreshComplete();

            }

            @Override
            public void onError(String msg) {
                loading.dismiss();
                // page is not advanced and the end flag is cleared, so the next bottom load asks
                // for the same page again.
                listview.setIsAllDataEnd(false);
                listview.onRefreshComplete();
                ToastUtils.showMessage(context, msg);

                Log.i("alipay",msg);
            }
        });

    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Builds the "last refreshed" label that is shown in the pull-down header.
        String label = DateUtils.formatDateTime(this, System.currentTimeMillis(),
                DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
        // Update the LastUpdatedLabel
        refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("\n" + "最后刷新时间：" + label);
        if(!isNetworkState2(context)){
            ToastUtils.showMessage(context, "暂无可用网络");
            listview.post(new Runnable() {
                @Override
                public void run() {
                    listview.onRefreshComplete();
                }
            });
        }else{
            // Restarting at page 1 makes any reply still pending for a later page fail the
            // requestPage check and be ignored. The end flag is cleared so paging can resume.
            page = 1;
            listview.setIsAllDataEnd(false);
            listview.hideLoading();
            requestMoneyDetailList();
        }
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A network check runs before the detail page opens, even though the row data is already
        // loaded.
        if (!isNetworkState2(context)) {
            ToastUtils.showMessage(context, "暂无可用网络");
            return;
        }
        MoneyDetailListBean.MoneyDetailItenBean item = (MoneyDetailListBean.MoneyDetailItenBean) parent.getItemAtPosition(position);
        if(item != null){

            Intent intent = new Intent(MoneyDetailListActivity.this,MoneyDetailInfoActivity.class);
            // The row is passed as a Serializable extra; MoneyDetailInfoActivity closes if it
            // cannot read it back.
            intent.putExtra("moneyDetailItenBean",item);
            startActivity(intent);
        }
    }



    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

}
