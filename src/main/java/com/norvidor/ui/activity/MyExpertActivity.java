/*
 * Shows a paged list of the experts the user follows. Pages come from ExpertModel.onMyExpertList
 * and are collected into the shared data list that RecommendedExpertAdapter displays. A pull-down
 * refresh resets page to 1 and requests again, and reaching the bottom of the list makes
 * loadMoreListener request the current page. A reply carrying experts appends them and advances
 * page; an empty or null reply either marks all data loaded or sets the empty-state hint. onResume
 * starts the first refresh when the adapter has no rows.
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
import com.norvidor.adapter.RecommendedExpertAdapter;
import com.norvidor.base.BaseActivity;
import com.norvidor.bean.home.HomeDataBean;
import com.norvidor.bean.home.HomeRecommendBean;
import com.norvidor.listener.AllCallBackListener;
import com.norvidor.model.ExpertModel;
import com.norvidor.utils.CollectionUtil;
import com.norvidor.utils.ToastUtils;
import com.norvidor.widget.dialog.LoadingDialog;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能描述：关注的专家
 */
public class MyExpertActivity extends BaseActivity implements AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ListView>, BaseActivity.NetworkStateObserver {
    /**
     * Filled in place by the request callback, which clears it only when a page-1 reply arrives,
     * so old rows stay visible while a refresh is running.
     */
    private List<HomeRecommendBean> data = null;//Bean数据源
    private PullToRefreshListView listview;//刷新的ListView
    private RecommendedExpertAdapter adapter = null;//adapter
    private LoadingDialog loading;//loading
    /**
     * Passed to ExpertModel.onMyExpertList with every request.
     */
    private String tag = "MyExpertActivity";
    /**
     * Next page to request. Pull-down refresh resets it to 1, and it grows by one only after a
     * reply with experts, so an error or an empty reply leaves it unchanged and the next load asks
     * for the same page.
     */
    private int page = 1;//默认page为1
    /**
     * Inflated with a null parent and set as the list's empty view; the callbacks change its hint
     * text to match the last reply.
     */
    private View emptyDataView = null;
    private TextView emptyDataHint = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android rejects window feature requests once
        // content has been added.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_my_expert);
        // initView creates every field that setUpView uses, so it must run first.
        initView();
        setUpView();
    }

    /**
     * 初始化控件
     */
    @Override
    public void initView() {
        setObserver(this);
        loading = new LoadingDialog(context);//loading提示
        data = new ArrayList<>();//Bean数据装载
        listview = (PullToRefreshListView) findViewById(R.id.my_expert_listview);//刷新的ListView
        adapter = new RecommendedExpertAdapter(this);//推荐专家的Adapter
        // The hint TextView inside it is looked up once here and reused by every callback.
        emptyDataView = LayoutInflater.from(context).inflate(R.layout.no_networks_found, null);
        emptyDataHint = (TextView) emptyDataView.findViewById(R.id.activity_recommended_expert_empty_tv);
    }

    /**
     * 设置控件
     */
    @Override
    public void setUpView() {
        emptyDataHint.setText("呀！快上拉刷新一下吧");
        listview.setEmptyView(emptyDataView);
        listview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);//刷新模式
        //设置上拉加载更多
        listview.setBottomRefresh(true);
        // Load-more is driven by loadMoreListener, not by onPullUpToRefresh, because the mode only
        // allows pulling from the start.
        listview.setOnScrollLastLoadListener(loadMoreListener);

        listview.setOnItemClickListener(this);
        listview.setOnRefreshListener(this);
        //设置滚动时停止加载图片，Image 是否正在滚到
        listview.setOnScrollListener(new PauseOnScrollListener(getImageLoader(), true, true));
        listview.setAdapter(adapter);//设置适配器
        adapter.setData(data);

        emptyDataView.setVisibility(View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes automatically only when there are no rows, so coming back from
        // ExpertDetailsActivity keeps the loaded list. The work is posted so it runs after
        // onResume returns.
        if (adapter.isEmpty()) {
            listview.post(new Runnable() {
                @Override
                public void run() {
                    loading.show();
                    // In PULL_FROM_START mode, starting the refresh this way leads into
                    // onPullDownToRefresh, which makes the first request.
                    listview.setRefreshing(true);
                }
            });
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * 下拉刷新
     *
     * @param refreshView
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Builds an abbreviated date and time for the header's "last updated" label.
        String label = DateUtils.formatDateTime(context, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
                | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
        // Update the LastUpdatedLabel
        refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("\n当前刷新时间：" + label);

        // When offline, the refresh header is closed through a post, so it finishes after this
        // callback returns, and no request is sent.
        if (!isNetworkState2(context)) {
            ToastUtils.showMessage(context, "暂无可用网络");
            loading.dismiss();
            listview.post(new Runnable() {
                @Override
                public void run() {
                    listview.onRefreshComplete();
                }
            });
        } else {
            // Page 1 makes the callback clear the old rows, and clearing the all-data-end flag
            // lets load-more run again.
            page = 1;
            listview.setIsAllDataEnd(false);
            listview.hideLoading();
            getRequest();
        }
    }

    /**
     * 上拉加载更多
     *
     * @param refreshView
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

    }

    /**
     * 设置item监听
     *
     * @param parent
     * @param view
     * @param position
     * @param id
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (!isNetworkState2(context)) {
            ToastUtils.showMessage(context, "暂无可用网络");
        } else {
            HomeRecommendBean bean = (HomeRecommendBean) parent.getItemAtPosition(position);
            // Does nothing for rows with no bean or no user id, or whose user id is "footer".
            if (bean == null || bean.getUser_id() == null || bean.getUser_id().equals("footer")) {

            } else {
                Intent intent = new Intent(context, ExpertDetailsActivity.class);
                // The detail screen receives the expert through the "userId" extra.
                intent.putExtra("userId", bean.getUser_id());
                startActivity(intent);
            }
        }
    }

    /**
     *当网络发生改变的时候调用
     *
     */
    @Override
    public void networkChanged(boolean currentNetWorkState, String netWorkType, String netWorkTypeName) {

    }


    /**
     * 网络请求
     *
     */
    private void getRequest() {
        // Remembers which page this request was for. Example: two load-more calls both ask for
        // page 2; the first reply moves page to 3, so the second reply (requestPage 2) is dropped
        // and the same rows are not appended twice.
        final int requestPage = page;
        ExpertModel.onMyExpertList(context, page + "", tag, new AllCallBackListener<HomeDataBean>() {
            @Override
            public void error(String errorMsg) {
                super.error(errorMsg);
                // An error keeps the current rows and shows errorMsg as the empty-state hint; page
                // is left as it was, so the next load retries it.
                listview.setIsAllDataEnd(false);
                emptyDataHint.setText(errorMsg);
                loading.dismiss();
                adapter.notifyDataSetChanged();
                listview.onRefreshComplete();
            }

            @Override
            public void callback(HomeDataBean bean) {
                super.callback(bean);
                if (requestPage != page) {
                    return;
                }
                // Old rows are cleared only when the first page arrives, so a refresh replaces the
                // list instead of appending to it.
                if (page == 1) {
                    data.clear();
                }
                if (bean != null) {
                    listview.setIsAllDataEnd(false);
                    List<HomeRecommendBean> expert = bean.getExpert();
                    if (!CollectionUtil.isEmpty(expert)) {
                        // Appends the new rows and moves to the next page; for example, after page
                        // 2 returns experts, page becomes 3.
                        CollectionUtil.addAllIgnoreContains(data, expert);
                        page++;
                    } else {
                        // No experts on the first load means the user follows none. Otherwise the
                        // earlier pages were the whole list, so all data is marked as loaded.
                        if (CollectionUtil.isEmpty(data)) {
                            listview.setIsAllDataEnd(false);
                            emptyDataHint.setText("您还没有关注过任何专家");
                        } else {
                            emptyDataHint.setText("呀！快下拉重新加载一下吧");
                            listview.setIsAllDataEnd(true);
                        }
                    }
                } else {
                    // A null reply is handled the same way as an empty expert list.
                    if (CollectionUtil.isEmpty(data)) {
                        listview.setIsAllDataEnd(false);
                        emptyDataHint.setText("您还没有关注过任何专家");
                    } else {
                        listview.setIsAllDataEnd(true);
                        emptyDataHint.setText("呀！快下拉重新加载一下吧");
                    }
                }

                // Every reply that is not dropped ends the same way: it closes the dialog,
                // refreshes the rows and finishes the refresh header.
                loading.dismiss();
                adapter.notifyDataSetChanged();
                listview.onRefreshComplete();
            }
        });
    }

    /**
     * 加载更多
     */
    OnScrollLastLoadListener loadMoreListener = new OnScrollLastLoadListener() {

        @Override
        public void onLoad() {
            // When offline it only closes the refresh state through a post and sends no request.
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

        @Override
        public void onReset(LoadingBottomLayout loadingLayout, boolean preReset) {

        }

    };
}
