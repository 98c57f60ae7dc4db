/*
 * Lists the experts the user follows, page by page, with pull-down to reload and loading of the
 * next page at the end of the list; tapping a row opens that expert's details. Setup runs only
 * when the view is first created: initView builds the widgets, initData2 wires listeners and the
 * adapter, and requestData starts a refresh if nothing is shown yet. getRequest is shared by
 * pull-down and load-more and keeps the page counter in step with successful, non-empty responses.
 * Unlike the points fragments, loading here does not wait for the fragment to become visible.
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
import com.norvidor.ui.activity.ExpertDetailsActivity;
import com.norvidor.utils.AppConstants;
import com.norvidor.utils.CollectionUtil;
import com.norvidor.utils.ToastUtils;
import com.norvidor.widget.dialog.LoadingDialog;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** 我的关注-------我的专家*/
public class MyAttentionExpertFragment extends BaseFragment implements AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {

    private View view ;
    private List<AttentionExpertBean.AttentionExpertItemBean> data = null ;
    private PullToRefreshListView listview ;
    private MyAttentionExpertAdapter adapter = null ;
    private String tag = "MyExpertActivity";
    /**
     * Next page to request; reset to 1 by pull-down and advanced only when a response brings
     * items.
     */
    private int page = 1 ;
    private LoadingDialog loading;
    private Context mContext;
    private View emptyDataView = null;
    private TextView emptyDataHint = null;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Kept from the first call and used for toasts, intents and the request.
        if(mContext == null) {
            mContext = getActivity();
        }
        if(view==null){
            view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_my_expert,null);
            initView();
            initData2();
            requestData();
        }
        ViewGroup parent = (ViewGroup) view.getParent() ;
        if(parent!=null){
            parent.removeView(view);
        }
        return view ;
    }

    private void requestData() {
        // Only an empty list triggers the automatic refresh; the work is posted so it runs after
        // the list is laid out.
        if(adapter.isEmpty()){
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
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Without a network the details screen is not opened.
        if (!isNetworkState2()) {
            ToastUtils.showMessage(mContext, "暂无可用网络");
            return;
        }
        AttentionExpertBean.AttentionExpertItemBean itemAtPosition = (AttentionExpertBean.AttentionExpertItemBean) parent.getItemAtPosition(position);
        // Rows without an item or without a user id are ignored.
        if(itemAtPosition == null || itemAtPosition.getUser_id() == null){
            return;
        }
        // A row whose user id is "footer" is not an expert and does not open details.
        if(itemAtPosition.getUser_id().equals("footer")) {
            return;
        }
        Intent intent = new Intent(mContext,ExpertDetailsActivity.class);
        intent.putExtra("userId",itemAtPosition.getUser_id());
        startActivity(intent);
    }


    @Override
    public void onPullDownToRefresh(final PullToRefreshBase<ListView> refreshView) {
        // Builds an abbreviated date and time label shown under the pull-down header on a new
        // line.
        String label = DateUtils.formatDateTime(mContext, System.currentTimeMillis(),
                DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
                        | DateUtils.FORMAT_ABBREV_ALL);
        refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("\n当前刷新时间：" + label);
        // Offline, no request is made; the loading dialog closes and the refresh state ends on a
        // later pass of the list's message queue.
        if (!isNetworkState2()) {
            ToastUtils.showMessage(mContext, "暂无可用网络");
            loading.dismiss();
            listview.post(new Runnable() {
                @Override
                public void run() {
                    listview.onRefreshComplete();
                }
            });
            return;
        }
        page = 1;
        // Clearing the end flag lets load-more work again after an earlier end of data.
        listview.setIsAllDataEnd(false);
        listview.hideLoading();
        getRequest();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

    }

    @Override
    protected void initView() {
        loading = new LoadingDialog(getActivity());
        data = new ArrayList<>();
        listview = (PullToRefreshListView) view.findViewById(R.id.my_expert_listview);
        adapter = new MyAttentionExpertAdapter(getActivity());
        emptyDataView = LayoutInflater.from(getActivity()).inflate(R.layout.no_networks_found,null);
        emptyDataHint = (TextView) emptyDataView.findViewById(R.id.activity_recommended_expert_empty_tv);
    }

    @Override
    protected void initData2() {
        // Shown through the empty view whenever the adapter has no rows, until a response replaces
        // the text.
        emptyDataHint.setText("呀！快上拉刷新一下吧");
        listview.setEmptyView(emptyDataView);
        listview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        listview.setBottomRefresh(true);
        listview.setOnScrollLastLoadListener(loadMoreListener);
        listview.setOnItemClickListener(this);
        listview.setOnRefreshListener(this);
        listview.setOnScrollListener(
                new PauseOnScrollListener(getImageLoader(),true,true));
        listview.setAdapter(adapter);
        adapter.setData(data);
        // Hidden until the first response, so the hint does not flash before data arrives.
        emptyDataView.setVisibility(View.GONE);
    }

    //获取关注列表
    private void getRequest(){
        // Shown for every request, including load-more calls from the end of the list.
        loading.show();
        Map<String,String> map = new HashMap();
        // type "1" is sent with getfollowlist for this list.
        map.put("type", "1");
        // A response for a page other than the current one is dropped, for example a page 2 load
        // that answers after a pull-down has reset page to 1.
        final int requestPage = page;
        NetWorkUtils.requestNet(mContext, AppConstants.register, "getfollowlist", map, page + "", AttentionExpertBean.class, getClass().getSimpleName(), new CallBack<AttentionExpertBean>() {
            @Override
            public void onSuccess(AttentionExpertBean response) {
                if (requestPage != page) {
                    return;
                }
                if(page == 1){
                    data.clear();
                }
                // A null response on an empty list shows the "no experts followed" hint; with rows
                // already present it marks the end and suggests pulling down.
                if(response == null) {
                    if (CollectionUtil.isEmpty(data)) {
                        listview.setIsAllDataEnd(false);
                        emptyDataHint.setText("您还没有关注过任何专家");
                    } else {
                        listview.setIsAllDataEnd(true);
                        emptyDataHint.setText("呀！快下拉重新加载一下吧");
                    }
                }else{
                    listview.setIsAllDataEnd(false);
                    List<AttentionExpertBean.AttentionExpertItemBean> beanList = response.getFollow();
                    // New items are appended, skipping ones already in data, and page moves on.
                    // Example: page 1 returns items, so the next load asks for page 2.
                    if(!CollectionUtil.isEmpty(beanList)){
                        CollectionUtil.addAllIgnoreContains(data,beanList);
                        page ++;
                    }else{
                        // An empty follow list means either nothing is followed, when data is
                        // empty, or that every page has been read.
                        if (CollectionUtil.isEmpty(data)) {
                            listview.setIsAllDataEnd(false);
                            emptyDataHint.setText("您还没有关注过任何专家");
                        } else {
                            emptyDataHint.setText("呀！快下拉重新加载一下吧");
                            listview.setIsAllDataEnd(true);
                        }
                    }
                }
                loading.dismiss();
                adapter.notifyDataSetChanged();
                listview.onRefreshComplete();

            }
            @Override
            public void onError(String message) {
                // The error text goes into the empty hint, and the end flag is cleared so the user
                // can scroll to the end again to retry.
                loading.dismiss();
                listview.setIsAllDataEnd(false);
                emptyDataHint.setText(message);
                loading.dismiss();
                adapter.notifyDataSetChanged();
                listview.onRefreshComplete();
            }
        });
    }


    /**
     * Created with the fragment and registered by initData2, so it exists before the list can call
     * it.
     */
    OnScrollLastLoadListener loadMoreListener = new OnScrollLastLoadListener() {
        @Override
        public void onLoad() {
            // Offline, the request is skipped and the list's loading state is ended on a later
            // pass of its message queue.
            if (!isNetworkState2()) {
                ToastUtils.showMessage(mContext, "暂无可用网络");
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

}
