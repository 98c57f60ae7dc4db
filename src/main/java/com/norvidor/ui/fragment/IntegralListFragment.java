/*
 * Lists the user's points history page by page, with pull-down to reload from the first page and
 * loading of the next page when the list is scrolled to its end. Setup runs once per cached view:
 * initView builds the widgets and listeners, initData2 binds the adapter, and getData puts the
 * list into its refreshing state on the first visible call. getRequest is called only from
 * onPullDownToRefresh and the load-more listener, and it shares the page counter with them.
 * Responses for a page other than the current one are dropped, and the first page also passes the
 * total points to the host activity.
 */
package com.norvidor.ui.fragment;

import android.annotation.SuppressLint;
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
import com.norvidor.adapter.IntegralListAdapter;
import com.norvidor.base.BaseFragment;
import com.norvidor.bean.my.PointsListBean;
import com.norvidor.model.network.CallBack;
import com.norvidor.model.network.NetWorkUtils;
import com.norvidor.ui.activity.MyIntegralActivity;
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

/** 积分界面---------积分列表界面的fragment
 * */
public class IntegralListFragment extends BaseFragment implements  PullToRefreshBase.OnRefreshListener2<ListView>, AdapterView.OnItemClickListener {

    private TextView emptyDataHint;
    private View emptyDataView;

    private List<PointsListBean.PointBean> data = new ArrayList<PointsListBean.PointBean>();
    private View view = null;
    private PullToRefreshListView listview;
    private IntegralListAdapter adapter;
    public LoadingDialog loading;
    /**
     * Number of the next page to request; 1 means the next response replaces the list instead of
     * extending it.
     */
    private int page = 1;


    public IntegralListFragment(){
    }

    @SuppressLint("InflateParams")
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        isPrepared = true ;
        if(view==null){
            view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_integral_list,null);
            initView();
            initData2();
            getData();
        }
        ViewGroup parent = (ViewGroup) view.getParent() ;
        if(parent!=null){
            parent.removeView(view);
        }
        return view ;
    }


    @Override
    protected void initView() {
        data = new ArrayList<>();
        listview = (PullToRefreshListView) view.findViewById(R.id.fragment_integral_listview);
        // Only pull from the top is enabled; further pages come through the scroll-to-last
        // listener instead of a pull-up.
        listview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        listview.setBottomRefresh(true);
        listview.setOnScrollLastLoadListener(loadMoreListener);
        listview.setOnRefreshListener(this);
        // Universal Image Loader's PauseOnScrollListener pauses image loading while the list
        // scrolls and while it flings.
        listview.setOnScrollListener(
                new PauseOnScrollListener(getImageLoader(), true, true));
        adapter = new IntegralListAdapter(getActivity());
        loading = new LoadingDialog(getActivity());
        // Inflated without a parent and handed to the list as its empty view in initData2.
        emptyDataView = LayoutInflater.from(getActivity()).inflate(R.layout.no_networks_found,null);
        emptyDataHint = (TextView) emptyDataView.findViewById(R.id.activity_recommended_expert_empty_tv);
    }

    OnScrollLastLoadListener loadMoreListener = new OnScrollLastLoadListener() {
        @Override
        public void onLoad() {
            // Without a network no request is sent, and the list's loading state is ended on a
            // later pass of its message queue.
            if (!isNetworkState2()) {
                ToastUtils.showMessage(getActivity(), "暂无可用网络");
                listview.post(new Runnable() {
                    @Override
                    public void run() {
                        listview.onRefreshComplete();
                    }
                });
                return;
            }
            getRequest();
        }

        @Override
        public void onReset(LoadingBottomLayout loading, boolean hasData) {

        }
    };

    @Override
    protected void initData2() {
        listview.setAdapter(adapter);
        adapter.setData(data);
        emptyDataHint.setText("呀！快下拉刷新一下吧");
        listview.setEmptyView(emptyDataView);
        // Hidden at first, so the hint does not show before the first load finishes.
        emptyDataView.setVisibility(View.GONE);
        listview.setOnItemClickListener(this);
        listview.setOnRefreshListener(this);
    }
    private boolean isPrepared ;
    private boolean isData ;
    @Override
    public void getData() {
        super.getData();
        if(!isPrepared|!userVisible){
            return;
        }

        if(isData){
            return;
        }

        // Posted so it runs once the list is attached; getRequest is not called from here, so the
        // first load relies on this refreshing state reaching onPullDownToRefresh.
        listview.post(new Runnable() {
            @Override
            public void run() {
                loading.show();
                listview.setRefreshing(true);
                Log.i("-----------积分明细------------");
            }
        });
            // Set as soon as the refresh is queued, not when data arrives, so a failed first load
            // is not retried by getData.
            isData = true;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        if(!isNetworkState2()){
            ToastUtils.showMessage(getActivity(),"暂无可用网络");
            loading.dismiss();
            listview.post(new Runnable() {
                @Override
                public void run() {
                    listview.onRefreshComplete();
                }
            });
            return;
        }
        // Resetting to 1 makes the next response clear the list, and makes any older in-flight
        // request for a later page be dropped.
        page = 1;
        listview.hideLoading();
        getRequest();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

    }

    //获取列表
    private void getRequest() {
        Map<String, String> map = new HashMap<String, String>();
        // Captures the page this request is for. Example: a load of page 3 is in flight when the
        // user pulls down and page becomes 1; when page 3 answers, 3 != 1 and it is ignored.
        final int requestPage = page;
        NetWorkUtils.requestNet(getActivity(), AppConstants.register, "getpointslist", map, page + "", PointsListBean.class, getClass().getSimpleName(), new CallBack<PointsListBean>() {
            @Override
            public void onSuccess(PointsListBean pointsListBean) {
                // Dismissed before the stale check, so the dialog closes even for a dropped
                // response.
                loading.dismiss();
                if (requestPage != page) {
                    return;
                }
                if (page == 1) {
                    data.clear();
                }
                // A null body or empty history marks the end of the data, and page is not
                // advanced, so a later load asks for the same page.
                if (pointsListBean == null || pointsListBean.getPointshis() == null || pointsListBean.getPointshis().size() < 1) {
                    listview.setIsAllDataEnd(true);
                }else{
                    listview.setIsAllDataEnd(false);
                    // Adds the new records, skipping ones already present, and keeps the returned
                    // list as data.
                    data = (ArrayList<PointsListBean.PointBean>) CollectionUtil.addAllIgnoreContains(data, pointsListBean.getPointshis());
                    // Only the first page updates the total shown by the host, which must be a
                    // MyIntegralActivity for this cast.
                    if (page == 1) {
                        ((MyIntegralActivity) getActivity()).changePoint(pointsListBean.getPoints());
                    }
                    // After loading page 1 successfully, the next scroll-to-end load asks for page
                    // 2.
                    page ++;
                }
                adapter.notifyDataSetChanged();
                listview.onRefreshComplete();
            }

            @Override
            public void onError(String message) {
                loading.dismiss();
                // Clearing the end flag lets the user scroll to the end again to retry the same
                // page.
                listview.setIsAllDataEnd(false);
                adapter.notifyDataSetChanged();
                listview.onRefreshComplete();
                ToastUtils.showMessage(getActivity(), message);
                Log.i("alipay",message);
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
