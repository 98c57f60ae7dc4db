/*
 * Shows a paged news list with pull-down refresh and load-more at the bottom. The page field holds
 * the next page to fetch. requestNewsList sends it and, on a non-empty response, adds the items to
 * listData and advances page. An empty response marks the end of the data instead. A pull resets
 * page to 1 so that the next response clears the list first. Reaching the last row requests the
 * current page. A tap opens either a web page or a video screen, depending on the item's memo
 * type.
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
import com.norvidor.adapter.NewsListAdapter;
import com.norvidor.base.BaseActivity;
import com.norvidor.bean.discovery.NewsListBean;
import com.norvidor.bean.discovery.NewsListItemBean;
import com.norvidor.model.network.CallBack;
import com.norvidor.model.network.NetWorkUtils;
import com.norvidor.utils.AppConstants;
import com.norvidor.utils.CollectionUtil;
import com.norvidor.utils.Log;
import com.norvidor.utils.ToastUtils;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.HashMap;

public class NewsListActivity extends BaseActivity implements AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ListView>, BaseActivity.NetworkStateObserver {

    private PullToRefreshListView listview;
    private View emptyDataView;
    /**
     * Next page to request. It starts at 1, goes up by one after each non-empty page, and is reset
     * to 1 by a pull-down.
     */
    private int page = 1;
    /**
     * Latest non-empty response. Its news_url is passed to the web page screen when an item is
     * tapped.
     */
    private NewsListBean newsListBean = new NewsListBean();
    private ArrayList<NewsListItemBean> listData = new ArrayList<NewsListItemBean>();
    private NewsListAdapter newListAdapter = new NewsListAdapter(this);
    private TextView emptyDataHint;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_list);
        initView();
        setUpView();
        // The loading dialog is shown only for the first load, but every response dismisses it.
        loading.show();
        requestNewsList();
    }

    @Override
    public void initView() {
        setObserver(this);

        listview = (PullToRefreshListView) findViewById(R.id.money_detail_listview);

        /**空视图*/
        emptyDataView = LayoutInflater.from(this).inflate(R.layout.no_networks_found, null);
        emptyDataHint = (TextView) emptyDataView.findViewById(R.id.activity_recommended_expert_empty_tv);
    }

    @Override
    public void setUpView() {
        listview.setEmptyView(emptyDataView);
        emptyDataHint.setText("呀！快下拉刷新一下吧");
        listview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        listview.setBottomRefresh(true);
        listview.setOnScrollLastLoadListener(loadMoreListener);
        listview.setOnItemClickListener(this);
        listview.setOnRefreshListener(this);
        listview.setOnScrollListener(new PauseOnScrollListener(getImageLoader(), true, true));
        listview.setAdapter(newListAdapter);
        emptyDataView.setVisibility(View.GONE);
    }

    @Override
    public void networkChanged(boolean isConnected, String t, String activityTag) {

    }

    private void requestNewsList() {
        HashMap<String, String> params = new HashMap<>();
        // Captures the page this request is for, so the callback can compare it with page once the
        // response arrives.
        final int requestPage = page;
        // The page number is sent as a string in the argument that the other requests in these
        // activities leave null.
        NetWorkUtils.requestNet(this, AppConstants.register, "getnewslist", params, page + "", NewsListBean.class,
                getClass().getSimpleName(), new CallBack<NewsListBean>() {
                    @Override
                    public void onSuccess(NewsListBean result) {
                        loading.dismiss();
                        // A response for a page other than the current one was overtaken by a
                        // newer request, such as a pull that restarted paging, and is dropped.
                        if (requestPage != page) {
                            return;
                        }
                        // Page 1 means a fresh load or a pull-down, so old rows are cleared before
                        // the new ones are added.
                        if (page == 1) {
                            listData.clear();
                        }
                        if (result != null && result.getNewslist() != null && result.getNewslist().size() >= 1) {
                            listview.setIsAllDataEnd(false);
                            newsListBean = result;
                            // Merges the new page into listData through CollectionUtil and casts
                            // the result back to ArrayList. The adapter is then given that list.
                            listData = (ArrayList<NewsListItemBean>) CollectionUtil.addAllIgnoreContains(listData, newsListBean.getNewslist());
                            newListAdapter.setData(listData);
                            // Page advances only when items arrived, so a page that came back
                            // empty is requested again on the next load.
                            page++;
                        } else {
                            // An empty or null list marks the end of the data, so the footer stops
                            // loading more.
                            listview.setIsAllDataEnd(true);
                        }
                        newListAdapter.notifyDataSetChanged();
                        listview.onRefreshComplete();
                    }

                    @Override
                    public void onError(String errorMsg) {
                        loading.dismiss();
                        // After a failure the end flag is cleared and page is unchanged, so
                        // scrolling to the bottom retries the same page.
                        listview.setIsAllDataEnd(false);
                        listview.onRefreshComplete();
                        ToastUtils.showMessage(context, errorMsg);
                        Log.i("alipay", errorMsg);
                    }

                });
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // The date and time of this pull are written into the pull header as the last refresh
        // label.
        String label = DateUtils.formatDateTime(this, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
        refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("\n" + "最后刷新时间：" + label);

        if (!isNetworkState2(context)) {
            ToastUtils.showMessage(context, "暂无可用网络");
            // Posting defers onRefreshComplete to the list's message queue instead of calling it
            // inside this refresh callback.
            listview.post(new Runnable() {
                @Override
                public void run() {
                    listview.onRefreshComplete();
                }
            });
        } else {
            // Restarts from page 1, clears the end flag and hides the footer before fetching. Any
            // earlier request still on its way is then dropped by the requestPage check.
            page = 1;
            listview.setIsAllDataEnd(false);
            listview.hideLoading();
            requestNewsList();
        }
    }

    /**
     * Left empty because the mode allows only pulling from the start; more pages come from
     * loadMoreListener.
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

    }

    /**
     * 滑动到列表最后一条的监听器
     */
    OnScrollLastLoadListener loadMoreListener = new OnScrollLastLoadListener() {

        @Override
        public void onReset(LoadingBottomLayout state, boolean needReset) {
        }

        @Override
        public void onLoad() {
            if (!isNetworkState2(context)) {
                ToastUtils.showMessage(context, "暂无可用网络");
                listview.post(new Runnable() {

                    @Override
                    public void run() {
                        listview.onRefreshComplete();
                    }
                });
            } else {
                requestNewsList(); // 加载下一页
            }
        }
    };

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (!isNetworkState2(context)) {
            ToastUtils.showMessage(context, "暂无可用网络");
        } else {
            NewsListItemBean item = (NewsListItemBean) parent.getItemAtPosition(position);
            if (item != null) {
                // Items with memo type "3" open the video screen with their id and title. Every
                // other type opens the web screen with the id and the URL from the latest
                // response.
                if (!item.getMemo_type().equals("3")){
                    Intent intent = new Intent(this,NewsWebActivity.class);
                    intent.putExtra("newsId", item.getNews_id());
                    intent.putExtra("news_url",newsListBean.getNews_url());
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(this,NewsVideoActivity.class);
                    intent.putExtra("newsId", item.getNews_id());
                    intent.putExtra("title", item.getTitle());
                    startActivity(intent);
                }
            }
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
