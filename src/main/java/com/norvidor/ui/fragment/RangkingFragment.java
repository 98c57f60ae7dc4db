/*
 * Shows a vote ranking in a pull-to-refresh list, loaded page by page through
 * NetWorkUtils.requestNet with votetype "1" and parsed into RangkingBean. The view is created and
 * wired once, and getData starts the first load when the fragment is prepared, visible and not yet
 * loaded. A pull-down resets page to 1 before calling getRequest. Each non-empty reply adds its
 * entries to data, passes getVoteranktoppic() to the adapter and is kept whole in rangkingBean. A
 * row click hands rangkingBean to RangkingBeforeActivity together with the row's index.
 */
package com.norvidor.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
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
import com.norvidor.adapter.RangkingFragmentAdapter;
import com.norvidor.base.BaseFragment;
import com.norvidor.bean.discovery.RangkingBean;
import com.norvidor.model.network.CallBack;
import com.norvidor.model.network.NetWorkUtils;
import com.norvidor.ui.activity.RangkingBeforeActivity;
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

/**
 * 排行榜fragment
 */

public class RangkingFragment extends BaseFragment implements AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {
    private boolean isPrepared;
    private View view = null;
    private PullToRefreshListView listview;
    private RangkingFragmentAdapter adapter;
    /**
     * Entries the adapter shows. A page-1 reply clears them, and each later non-empty reply adds
     * to them.
     */
    private List<RangkingBean.Voterankplan> data = new ArrayList<>();
    private boolean isData;
    /**
     * Next page to request; reset to 1 on pull-down and increased after each reply that has at
     * least one entry.
     */
    private int page = 1;
    public LoadingDialog loading;
    /**
     * Last non-empty reply, passed whole to the detail screen on item click; it stays null until
     * the first such reply arrives.
     */
    private RangkingBean rangkingBean;
    private TextView emptyDataHint;
    private View emptyDataView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        isPrepared = true;
        // Inflate and initialise only once; later calls return the cached view.
        if (view == null) {
            view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_rangking, null);
            initView();
            initData2();
            getData();
        }

        // Detached from any previous container, because a view that still has a parent cannot be
        // attached again.
        ViewGroup parent = (ViewGroup) view.getParent();

        if (parent != null) {
            parent.removeView(view);
        }

        return view;
    }

    /**
     * 初始化 view
     */
    @Override
    protected void initView() {
        data = new ArrayList<>();
        listview = (PullToRefreshListView) view.findViewById(R.id.rangking_listview);
        // Only pull-down refresh is enabled, and bottom loading is switched off here.
        listview.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
        listview.setBottomRefresh(false);
        listview.setOnRefreshListener(this);
        listview.setOnScrollListener(new PauseOnScrollListener(getImageLoader(), true, true));
        adapter = new RangkingFragmentAdapter(getActivity());
        loading = new LoadingDialog(getActivity());
        emptyDataView = LayoutInflater.from(getActivity()).inflate(R.layout.no_networks_found, null);
        emptyDataHint = (TextView) emptyDataView.findViewById(R.id.activity_recommended_expert_empty_tv);
    }

    @Override
    protected void initData2() {
        listview.setAdapter(adapter);
        adapter.setData(data);
        emptyDataHint.setText("呀！快下拉刷新一下吧");
        listview.setEmptyView(emptyDataView);
        // Hidden until a load finishes, so the hint does not show during startup.
        emptyDataView.setVisibility(View.GONE);
        listview.setOnItemClickListener(this);
        listview.setOnRefreshListener(this);
    }

    @Override
    public void getData() {
        super.getData();
        // The first load runs at most once. It needs the view prepared, the fragment visible and
        // isData still false, and isData is set right away so repeated calls before the runnable
        // runs do not queue more.
        if (isPrepared && userVisible && !isData) {
            listview.post(new Runnable() {
                @Override
                public void run() {
                    loading.show();
                    listview.setRefreshing(true);
                }
            });
            isData = true;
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
     * 上拉加载
     */
    OnScrollLastLoadListener loadMoreListener = new OnScrollLastLoadListener() {
        @Override
        public void onReset(LoadingBottomLayout bottomLayout, boolean reset) {
        }

        @Override
        public void onLoad() {
            if (!isNetworkState2()) {
                ToastUtils.showMessage(getActivity(), "暂无可用网络");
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

    /**
     * 请求网路，并根据返回结果判空
     */
    private void getRequest() {
        Map<String, String> map = new HashMap<>();
        map.put("votetype", "1");
        // The page is captured when the request is made, and a reply is used only if page has not
        // changed since. For example, a page-2 reply that arrives after a pull-down set page to 1
        // is dropped.
        final int requestPage = page;
        NetWorkUtils.requestNet(getActivity(), AppConstants.register, "getvoterank", map, "" + page, RangkingBean.class, getClass().getSimpleName(), new CallBack<RangkingBean>() {
            @Override
            public void onSuccess(RangkingBean success) {
                // The dialog is closed before the staleness check, so even a dropped reply hides
                // it.
                loading.dismiss();
                if (requestPage != page) {
                    return;
                }
                if (page == 1) {
                    data.clear();
                }
                // A reply counts as data only when its list is non-null and has at least one
                // entry; otherwise the list is marked as fully loaded.
                if (null != success && null != success.getVoterankplan() && success.getVoterankplan().size() >= 1) {
                    listview.setIsAllDataEnd(false);
                    rangkingBean = success;
                    data = (ArrayList<RangkingBean.Voterankplan>) CollectionUtil.addAllIgnoreContains(data, success.getVoterankplan());
                    adapter.setVoteranktoppic(success.getVoteranktoppic());
                    page++;
                } else {
                    listview.setIsAllDataEnd(true);
                }
                adapter.notifyDataSetChanged();
                listview.onRefreshComplete();
            }

            @Override
            public void onError(String errorMsg) {
                loading.dismiss();
                // On failure page stays unchanged, so the next attempt asks for the same page, and
                // the error is shown as a toast.
                listview.setIsAllDataEnd(false);
                adapter.notifyDataSetChanged();
                listview.onRefreshComplete();
                ToastUtils.showMessage(getActivity(), errorMsg);
                Log.i("alipay", errorMsg);
            }

        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Log.e("onItemClick", "onItemClick");
        // Positions 0 and 1 open nothing. From position 2 on, the index passed is position minus 2
        // as a string, so position 2 sends "0" and position 5 sends "3".
        if (position > 1) {
            Intent rangkingBefore = new Intent(getActivity(), RangkingBeforeActivity.class);
            rangkingBefore.putExtra("rangkingBean", rangkingBean);
            rangkingBefore.putExtra("position", "" + (position - 2));
            startActivity(rangkingBefore);
        }
    }


    /**
     * 下拉刷新监听
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        if (!isNetworkState2()) {
            ToastUtils.showMessage(getActivity(), "暂无可用网络");
            // With no network the dialog closes at once, and the refresh is ended in a posted
            // runnable.
            loading.dismiss();
            listview.post(new Runnable() {
                @Override
                public void run() {
                    listview.onRefreshComplete();
                }
            });
        } else {
            // Restart from page 1; the page-1 reply clears the old entries before adding the new
            // ones.
            page = 1;
            listview.hideLoading();
            getRequest();
        }
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

    }
}
