/*
 * Shows a pull-to-refresh list of blacklist entries fetched page by page from the server, and
 * opens a user's detail screen when a row is tapped. The view is inflated once and reused:
 * initView builds the widgets and then initData2 wires them. A load can start from requestData,
 * from a pull-down refresh or from the last-item scroll listener, and each of these ends in
 * getRequest. The shared page counter decides which page is requested and whether the list is
 * cleared. The host turns loading on through setIsCheck, and onResume reloads only while that flag
 * is set.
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
import com.norvidor.adapter.BlackListFragmentAdapter;
import com.norvidor.base.BaseFragment;
import com.norvidor.bean.chat.BlackListBean;
import com.norvidor.model.network.CallBack;
import com.norvidor.model.network.NetWorkUtils;
import com.norvidor.ui.activity.DiscoverMomentsDetailsActivity;
import com.norvidor.utils.AppConstants;
import com.norvidor.utils.CollectionUtil;
import com.norvidor.utils.Log;
import com.norvidor.utils.ToastUtils;
import com.norvidor.widget.dialog.LoadingDialog;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BlackListNotSeHeFragment extends BaseFragment implements AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ListView>, InterfaceBlackListIsCheck {
    
    private PullToRefreshListView listview;
    private Context mContext;
    /**
     * Backing list handed to the adapter in initData2; getRequest changes it in place and then
     * notifies the adapter, so the reference must stay the same after wiring.
     */
    private List<BlackListBean.BlackListItemBean> data = null;
    private BlackListFragmentAdapter adapter = null;
    private LoadingDialog loading;
    private String tag = "MyExpertActivity";
    private View view = null;
    private TextView emptyDataHint = null;
    /**
     * Next page to request, counting from 1. Every full reload resets it to 1, and it advances
     * only after a non-empty page arrives, so an empty or failed response asks for the same page
     * again next time.
     */
    private int page = 1;
    private View emptyDataView = null;
    /**
     * Set by setIsCheck; while it is true, each onResume reloads from page 1.
     */
    private boolean isSelect;
    
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (mContext == null) {
            this.mContext = getActivity();
        }
        // The view is kept across onCreateView calls, so the widgets are built and wired only on
        // the first call.
        if (view == null) {
            view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_my_expert, null);
            initView();
            initData2();
        }
        // A reused view may still be attached to the previous container; adding a child that
        // already has a parent throws, so the view is detached first.
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        return view;
    }
    
    /**
     * Full reload: resets paging and the end-of-data footer state before fetching, so the response
     * for page 1 clears the old rows.
     */
    private void requestData() {
        page = 1;
        listview.setIsAllDataEnd(false);
        listview.hideLoading();
        getRequest();
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (!isNetworkState2()) {
            ToastUtils.showMessage(mContext, "暂无可用网络");
        } else {
            BlackListBean.BlackListItemBean itemAtPosition = (BlackListBean.BlackListItemBean) parent.getItemAtPosition(position);
            // Rows with no friend id, or with the literal id "footer", open nothing.
            if (itemAtPosition != null && itemAtPosition.getFriend_user_id() != null) {
                if (!itemAtPosition.getFriend_user_id().equals("footer")) {
                    Intent intent = new Intent(mContext, DiscoverMomentsDetailsActivity.class);
                    intent.putExtra("userId", itemAtPosition.getFriend_user_id());
                    startActivity(intent);
                }
            }
        }
    }
    
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        String label1 = DateUtils.formatDateTime(mContext, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
                | DateUtils.FORMAT_SHOW_DATE
                | DateUtils.FORMAT_ABBREV_ALL);
        refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("\n当前刷新时间：" + label1);
        // Without network the refresh header is still closed, posted so that it runs after the
        // current event has been handled; otherwise the spinner would stay visible.
        if (!isNetworkState2()) {
            ToastUtils.showMessage(mContext, "暂无可用网络");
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
    
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
    
    }
    
    @Override
    protected void initView() {
        loading = new LoadingDialog(getActivity());
        data = new ArrayList<>();
        listview = (PullToRefreshListView) view.findViewById(R.id.my_expert_listview);
        adapter = new BlackListFragmentAdapter(getActivity());
        emptyDataView = LayoutInflater.from(getActivity()).inflate(R.layout.no_networks_found, null);
        emptyDataHint = (TextView) emptyDataView.findViewById(R.id.activity_recommended_expert_empty_tv);
    }
    
    @Override
    protected void initData2() {
        emptyDataHint.setText("呀！快上拉刷新一下吧");
        listview.setEmptyView(emptyDataView);
        listview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        listview.setBottomRefresh(false);
        listview.setOnScrollLastLoadListener(loadMoreListener);
        listview.setOnItemClickListener(this);
        listview.setOnRefreshListener(this);
        listview.setOnScrollListener(new PauseOnScrollListener(getImageLoader(), true, true));
        listview.setAdapter(adapter);
        adapter.setData(data);
        emptyDataView.setVisibility(View.GONE);
    }
    
    /**
     * Runs when the list reaches its last item and fetches the current page, which is the next
     * unseen one because page was advanced after the previous success.
     */
    OnScrollLastLoadListener loadMoreListener = new OnScrollLastLoadListener() {
        @Override
        public void onReset(LoadingBottomLayout loading,
                            boolean loadFailed) {
            
        }
        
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
    
    private void getRequest() {
        Log.e("getRequest", "getRequest");
        loading.show();
        Map<String, String> map = new HashMap<>();
        map.put("type", "2");
        // Captures the page this request was made for. If a pull-down resets page to 1 while page
        // 3 is in flight, the page 3 response finds requestPage 3 against page 1 and is dropped,
        // so stale rows are not appended.
        final int requestPage = page;
        NetWorkUtils.requestNet(mContext, AppConstants.register, "getblacklist", map, page + "", BlackListBean.class, this.getClass().getSimpleName(), new CallBack<BlackListBean>() {
            @Override
            public void onSuccess(BlackListBean beanT) {
                if (requestPage != page) {
                    return;
                }
                // Page 1 replaces the list; later pages are appended.
                if (page == 1) {
                    data.clear();
                }
                if (beanT != null) {
                    listview.setIsAllDataEnd(false);
                    List<BlackListBean.BlackListItemBean> blackList = beanT.getBlacklist();
                    // A non-empty page is merged with addAllIgnoreContains and moves the counter
                    // forward; for example, after page 2 returns rows, page becomes 3 for the next
                    // load.
                    if (!CollectionUtil.isEmpty(blackList)) {
                        CollectionUtil.addAllIgnoreContains(data, blackList);
                        page++;
                    } else {
                        // An empty page with no rows shown displays the empty-list hint and leaves
                        // the footer unfinished; with rows already shown, the footer is marked as
                        // having loaded all data.
                        if (CollectionUtil.isEmpty(data)) {
                            listview.setIsAllDataEnd(false);
                            emptyDataHint.setText("您没有添加过任何人到黑名单");
                        } else {
                            emptyDataHint.setText("呀！快下拉重新加载一下吧");
                            listview.setIsAllDataEnd(true);
                        }
                    }
                } else {
                    if (CollectionUtil.isEmpty(data)) {
                        listview.setIsAllDataEnd(false);
                        emptyDataHint.setText("您没有添加过任何人到黑名单");
                    } else {
                        listview.setIsAllDataEnd(true);
                        emptyDataHint.setText("呀！快下拉重新加载一下吧");
                    }
                }
                loading.dismiss();
                adapter.notifyDataSetChanged();
                listview.onRefreshComplete();
            }
            
            // On failure page is unchanged, so the next scroll or pull retries the same page, and
            // the error text is shown in the empty view.
            @Override
            public void onError(String msg) {
                loading.dismiss();
                listview.setIsAllDataEnd(false);
                emptyDataHint.setText(msg);
                loading.dismiss();
                adapter.notifyDataSetChanged();
                listview.onRefreshComplete();
            }
        });
    }
    
    @Override
    public void onResume() {
        super.onResume();
        Log.e("onResume", isSelect + "====isSelect");
        if (isSelect) {
            page = 1;
            requestData();
        }
    }
    
    @Override
    public void setIsCheck(boolean isSelect) {
        Log.e("onResume", isSelect + "====isCheck");
        this.isSelect = isSelect;
        if (isSelect) {
            page = 1;
            requestData();
        }
    }
}
