/*
 * Shows a pull-to-refresh list of users, paged from the "getfollowlist" service with type "3",
 * whose empty hint says the user has not been followed yet. The view is inflated once and reused;
 * initView creates the list, adapter, loading dialog and empty view, initData2 connects them, and
 * requestData starts the first load when nothing is shown. Pull-down refresh and the bottom scroll
 * listener both call getRequest, which shares the page counter, the data list and the hint text
 * with the other handlers.
 */
package com.norvidor.ui.fragment;

import android.content.Context;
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
import com.norvidor.adapter.MyAttentionExpertAdapter;
import com.norvidor.base.BaseFragment;
import com.norvidor.bean.my.AttentionExpertBean;
import com.norvidor.model.network.CallBack;
import com.norvidor.model.network.NetWorkUtils;
import com.norvidor.ui.activity.MyTreasuryNewActivity;
import com.norvidor.utils.AppConstants;
import com.norvidor.utils.CollectionUtil;
import com.norvidor.utils.ToastUtils;
import com.norvidor.widget.dialog.LoadingDialog;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyAttentionMeFragment extends BaseFragment
        implements AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {
    private Context mContext;
    private PullToRefreshListView listview;
    private List<AttentionExpertBean.AttentionExpertItemBean> data = null;
    private MyAttentionExpertAdapter adapter = null;
    /**
     * Page number for the next request, starting at 1; advanced only after a reply contains rows
     * and reset to 1 by pull-down refresh.
     */
    private int page = 1;
    private LoadingDialog loading;
    private View emptyDataView = null;
    private TextView emptyDataHint = null;
    private View view = null;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        if (mContext == null) {
            mContext = getActivity();
        }
        // Setup and the first load happen only the first time; later calls return the same cached
        // view.
        if (view == null) {
            view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_my_expert, null);
            initView();
            initData2();
            requestData();
        }
        // The cached view is removed from any earlier parent, since a view that already has a
        // parent cannot be attached again.
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        return view;
    }

    /**
     * Acts only while the adapter is empty. Posting delays the calls until the list is attached;
     * they show the dialog and switch the list into its refreshing state without sending a request
     * here.
     */
    private void requestData() {
        if (adapter.isEmpty()) {
            listview.post(new Runnable() {
                @Override
                public void run() {
                    //请求网络
                    loading.show();
                    listview.setRefreshing(true);
                }
            });
        }
    }

    /**
     * 全局变量 用来滚动加载
     */
    OnScrollLastLoadListener scrollLastLoadListener = new OnScrollLastLoadListener() {

        @Override
        public void onReset(LoadingBottomLayout loadingLayout, boolean isAllDataPullUpEnd) {

        }

        // Bottom-of-list load for the page already held in page. Without a network it shows a
        // toast and ends the refresh state through a posted call.
        @Override
        public void onLoad() {

            if (!isNetworkState2()) {

                ToastUtils.showMessage(mContext, "暂无可用网络");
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
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (!isNetworkState2()) {
            ToastUtils.showMessage(mContext, "暂无可用网络");
        } else {
            AttentionExpertBean.AttentionExpertItemBean data = (AttentionExpertBean.AttentionExpertItemBean) parent.getItemAtPosition(position);
            // Items that are null, have no user id, or have the id "footer" open nothing.
            if (data == null || data.getUser_id() == null) {
                return;
            }
            if (data.getUser_id().equals("footer")) {
                return;
            }
            Intent intent = new Intent(mContext, MyTreasuryNewActivity.class);
            intent.putExtra("userid", data.getUser_id());
            startActivity(intent);
        }
    }

    /**
     * Stamps the header with the current date and time, then, when online, resets page, the end
     * flag and the bottom loader before fetching page 1.
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        String label = DateUtils.formatDateTime(mContext, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
        refreshView.getLoadingLayoutProxy()
                .setLastUpdatedLabel("\n当前刷新时间：" + label);
        if (!isNetworkState2()) {
            ToastUtils.showMessage(mContext, "暂无可用网络");
            loading.dismiss();
            listview.post(new Runnable() {
                @Override
                public void run() {
                    listview.onRefreshComplete();
                }
            });
        } else {
            page = 1;
            listview.setIsAllDataEnd(false);
            listview.hideLoading();
            getRequest();
        }
    }

    /**
     * Never used for loading because the mode only allows pulling from the top; more rows come
     * from scrollLastLoadListener.
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

    }

    /**
     * view must already be inflated, since the list is found inside it.
     */
    @Override
    protected void initView() {
        loading = new LoadingDialog(getActivity());
        data = new ArrayList<>();
        listview = (PullToRefreshListView) view.findViewById(R.id.my_expert_listview);
        adapter = new MyAttentionExpertAdapter(getActivity());
        emptyDataView = LayoutInflater.from(getActivity()).inflate(R.layout.no_networks_found, null);
        emptyDataHint = (TextView) emptyDataView.findViewById(R.id.activity_recommended_expert_empty_tv);
    }

    /**
     * Wires paging, clicks and refresh callbacks to this fragment and pauses image loading while
     * the list scrolls or flings; it uses fields that initView creates.
     */
    @Override
    protected void initData2() {
        emptyDataHint.setText("呀！快上拉刷新一下吧");
        listview.setEmptyView(emptyDataView);
        listview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        listview.setBottomRefresh(true);
        listview.setOnScrollLastLoadListener(scrollLastLoadListener);
        listview.setOnItemClickListener(this);
        listview.setOnRefreshListener(this);
        listview.setOnScrollListener(new PauseOnScrollListener(getImageLoader(), true, true));
        listview.setAdapter(adapter);
        adapter.setData(data);
        emptyDataView.setVisibility(View.GONE);
    }

    private void getRequest() {
        loading.show();
        Map<String, String> params = new HashMap<>();
        params.put("type", "3");
        // The page sent is kept so a late reply can be recognised: a page-2 reply arriving after a
        // refresh set page to 1 fails 2 != 1 and is ignored.
        final int requestPage = page;
        NetWorkUtils.requestNet(mContext, AppConstants.register, "getfollowlist", params, page + "",
                AttentionExpertBean.class, getClass().getSimpleName(), new CallBack<AttentionExpertBean>() {

                    @Override
                    public void onSuccess(AttentionExpertBean response) {
                        if (requestPage != page) {
                            return;
                        }
                        // A first-page reply clears the old rows so a refresh shows only fresh
                        // results.
                        if (page == 1) {
                            data.clear();
                        }
                        if (response != null) {
                            listview.setIsAllDataEnd(false);
                            List<AttentionExpertBean.AttentionExpertItemBean> friendList = response.getFollow();
                            // No new rows: if rows are already shown the end flag is set,
                            // otherwise the hint says the user has not been followed yet and the
                            // flag stays false.
                            if (CollectionUtil.isEmpty(friendList)) {
                                if (CollectionUtil.isEmpty(data)) {
                                    listview.setIsAllDataEnd(false);
                                    emptyDataHint.setText("您还没有被关注");
                                } else {
                                    emptyDataHint.setText("呀！快下拉重新加载一下吧");
                                    listview.setIsAllDataEnd(true);
                                }
                            } else {
                                // Rows are merged with CollectionUtil.addAllIgnoreContains and
                                // page advances by one, so a reply for page 2 makes the next
                                // request ask for page 3.
                                CollectionUtil.addAllIgnoreContains(data, friendList);
                                page++;
                            }
                        } else {
                            // A null reply follows the same rules as an empty page.
                            if (CollectionUtil.isEmpty(data)) {
                                listview.setIsAllDataEnd(false);
                                emptyDataHint.setText("您还没有被关注");
                            } else {
                                listview.setIsAllDataEnd(true);
                                emptyDataHint.setText("呀！快下拉重新加载一下吧");
                            }
                        }
                        loading.dismiss();
                        adapter.notifyDataSetChanged();
                        listview.onRefreshComplete();
                    }

                    @Override
                    public void onError(String errString) {
                        loading.dismiss();
                        listview.setIsAllDataEnd(false);
                        emptyDataHint.setText(errString);
                        loading.dismiss();
                        adapter.notifyDataSetChanged();
                        listview.onRefreshComplete();
                    }
                });
    }
}
