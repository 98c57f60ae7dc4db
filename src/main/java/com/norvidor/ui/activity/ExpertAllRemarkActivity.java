/*
 * Shows a paged list of remarks about one expert, read from the "expertId" extra, in a list that
 * only pulls down. Further pages come from the scroll-to-bottom listener. Pull-down resets page to
 * 1 but leaves the old rows on screen until the page-1 response clears and refills them.
 * getRequest captures the page it asked for, so responses overtaken by a newer pull-down are
 * ignored. Row taps open a product screen and avatar taps open a user screen, and both need a
 * network connection.
 */
package com.norvidor.ui.activity;

import android.content.Intent;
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
import com.norvidor.adapter.ExpertEvaluationAdapter;
import com.norvidor.base.BaseActivity;
import com.norvidor.bean.expert.ExpertAllRemarkBean;
import com.norvidor.bean.expert.ExpertRemarkBean;
import com.norvidor.listener.AllCallBackListener;
import com.norvidor.listener.OnAdapterActionListener;
import com.norvidor.model.ExpertModel;
import com.norvidor.utils.CollectionUtil;
import com.norvidor.utils.ToastUtils;
import com.norvidor.widget.dialog.LoadingDialog;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.List;

public class ExpertAllRemarkActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView>, BaseActivity.NetworkStateObserver {
    private String tag = ExpertAllRemarkActivity.class.getSimpleName();
    private PullToRefreshListView listview;
    private LoadingDialog loading;
    private ExpertEvaluationAdapter adapter;
    /**
     * Next page to request: starts at 1, is reset to 1 by pull-down, and is advanced only after a
     * response with rows.
     */
    private int page = 1;
    /**
     * Shared with the adapter by reference. It is cleared only inside the callback when a page-1
     * response arrives.
     */
    private List<ExpertRemarkBean> data;
    private View emptyDataView = null;
    private TextView emptyDataHint = null;
    private String userid = "";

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
            // Becomes null when extras exist but lack "expertId", and that value is passed
            // straight into the request.
            userid = intent.getStringExtra("expertId");
        }
    }

    @Override
    public void initView() {
        setObserver(this);
        loading = new LoadingDialog(context);
        data = new ArrayList<>();
        listview = (PullToRefreshListView) findViewById(R.id.activity_all_evaluate_listview);
        emptyDataView = LayoutInflater.from(context).inflate(R.layout.no_networks_found, null);
        emptyDataHint = (TextView) emptyDataView.findViewById(R.id.activity_recommended_expert_empty_tv);
        adapter = new ExpertEvaluationAdapter(context);
    }

    @Override
    public void setUpView() {
        adapter.setAdapterListener(adapterActionListener);
        emptyDataHint.setText("呀！快上拉刷新一下吧");
        // Only pull-down is enabled; paging relies on the bottom loader set up next.
        listview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        listview.setBottomRefresh(true);
        listview.setOnScrollLastLoadListener(scrollLastLoadListener);
        listview.setEmptyView(emptyDataView); // 填充空数据
        listview.setOnRefreshListener(this);
        listview.setOnScrollListener(new PauseOnScrollListener(getImageLoader(), true, true));
        listview.setAdapter(adapter);
        adapter.setData(data);
        emptyDataView.setVisibility(View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Starts the first load only when nothing is shown yet, posted so the list is laid out
        // before setRefreshing runs the pull-down path.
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
            // When offline, the bottom loader is released on the next frame instead of sending a
            // request.
            if (!isNetworkState2(context)) {
                ToastUtils.showMessage(context, "暂无可用网络");
                listview.post(new Runnable() {
                    @Override
                    public void run() {
                        listview.onRefreshComplete();
                    }
                });
            } else {
                getRequest(userid);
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
            // Resets paging and the end flag without clearing data, so old rows stay visible until
            // the page-1 callback replaces them.
            page = 1;
            listview.setIsAllDataEnd(false);
            listview.hideLoading();
            getRequest(userid);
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

    OnAdapterActionListener<ExpertRemarkBean> adapterActionListener = new OnAdapterActionListener<ExpertRemarkBean>() {
        @Override
        public void itemOnCilck(int position, ExpertRemarkBean bean) {
            if(!isNetworkState2(context)){
                ToastUtils.showMessage(context,"暂无可用网络");
            } else {
                // Opens the product only for rows whose privacy_set is not "0". The product id is
                // sent under the "peopleId" key.
                if(bean != null && !"0".equals(bean.getPrivacy_set())){
                    Intent intent = new Intent(context, DiscoverMomentsProductActivity.class);
                    intent.putExtra("peopleId", bean.getProd_id());
                    startActivity(intent);
                }
            }

        }

        @Override
        public void itemHeadOnCilck(int position, ExpertRemarkBean bean) {
            if(!isNetworkState2(context)){
                ToastUtils.showMessage(context,"暂无可用网络");
            } else {
                if(bean != null){
                    Intent intent = new Intent(context,MyTreasuryNewActivity.class);
                    intent.putExtra("userid",bean.getFrom_user_id());
                    startActivity(intent);
                }
            }
        }
    };

    private void getRequest(String expertId) {

        // Snapshot used to drop stale replies. Example: a page-2 load is pending when a pull-down
        // sets page to 1; the page-2 reply sees 2 != 1 and returns.
        final int requestPage = page;
        ExpertModel.onExpertEvaluateList(context, page + "", expertId, tag, new AllCallBackListener<ExpertAllRemarkBean>() {
            @Override
            public void error(String errMsg) {
                super.error(errMsg);
                // A failure keeps what is shown, clears the end flag so scrolling can retry, and
                // shows the error text as the empty-view hint.
                listview.setIsAllDataEnd(false);
                emptyDataHint.setText(errMsg);
                loading.dismiss();
                adapter.notifyDataSetChanged();
                listview.onRefreshComplete();
            }

            @Override
            public void callback(ExpertAllRemarkBean bean) {
                super.callback(bean);
                if (requestPage != page) {
                    return;
                }
                // Clearing here rather than at pull-down keeps the old rows on screen while the
                // first page loads. It also means a page-1 reply always replaces the list instead
                // of adding to it.
                if(page == 1){
                    data.clear();
                }

                if (bean != null) {
                    List<ExpertRemarkBean> r = bean.getRemark();
                    // Rows present: the end flag is cleared, the rows are appended, and page
                    // advances, e.g. 1 to 2.
                    if(!CollectionUtil.isEmpty(r)){
                        listview.setIsAllDataEnd(false);
                        CollectionUtil.addAllIgnoreContains(data, r);
                        page++;
                    } else {
                        // No rows and nothing shown selects the no-remarks hint. No rows after
                        // earlier pages marks the end of the list.
                        if (CollectionUtil.isEmpty(data)) {
                            emptyDataHint.setText("暂无更多的评论");
                        } else {
                            emptyDataHint.setText("呀！快下拉重新加载一下吧");
                            listview.setIsAllDataEnd(true);
                        }
                    }

                } else {
                    // A null response follows the same rules as an empty page.
                    if (CollectionUtil.isEmpty(data)) {
                        emptyDataHint.setText("暂无更多的评论");
                    } else {
                        emptyDataHint.setText("呀！快下拉重新加载一下吧");
                        listview.setIsAllDataEnd(true);
                    }
                }
                adapter.notifyDataSetChanged();
                listview.onRefreshComplete();
                loading.dismiss();
            }

        });
    }

}
