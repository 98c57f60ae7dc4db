/*
 * Shows the user's blacklist, requested with type "3", in a pull-to-refresh list that is fetched
 * page by page through NetWorkUtils.requestNet. A pull-down, a resume while selected, or
 * setIsCheck(true) resets page to 1 and calls getRequest. Reaching the last row calls getRequest
 * with the current page to get the next batch. A reply is applied only if it belongs to the newest
 * request, tracked by requestSeq; it then updates data, the adapter, the end-of-data flag and the
 * empty-view hint. Tapping a row opens DiscoverMomentsDetailsActivity for that user.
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
import com.norvidor.utils.ToastUtils;
import com.norvidor.widget.dialog.LoadingDialog;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BlackListFragment extends BaseFragment implements AdapterView.OnItemClickListener,PullToRefreshBase.OnRefreshListener2<ListView>, InterfaceBlackListIsCheck {
    private PullToRefreshListView listview;
    private List<BlackListBean.BlackListItemBean> data = null;
    private BlackListFragmentAdapter adapter = null;
    private LoadingDialog loading;
    private String tag = "MyExpertActivity";
    private Context mContext;
    private int page = 1;
    /**
     * Counter raised by each getRequest call; a callback compares the number it captured against
     * this to tell whether a newer request has started since.
     */
    private int requestSeq = 0;
    private View emptyDataView = null;
    private TextView emptyDataHint = null;
    /**
     * Root view, inflated once and kept across onCreateView calls so the list, adapter and
     * listeners are built only once.
     */
    private View view = null;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if(mContext==null)
            mContext=getActivity();
        if(view==null){
            view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_my_expert, null);
            initView();
            initData2();
        }
        // A kept view may still be attached to the container from an earlier call, and Android
        // rejects adding a view that already has a parent, so it is detached first.
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        return view;
    }


    //加载底部刷新监听
    OnScrollLastLoadListener scrollLastLoadListener = new OnScrollLastLoadListener() {
        @Override
        public void onLoad() {
            // Without a network no request is sent, but the list's refresh state is still closed
            // by onRefreshComplete, posted so that it runs after this callback returns.
            if(!isNetworkState2()){
                ToastUtils.showMessage(mContext,"暂无可用网络");
                listview.post(new Runnable(){
                    @Override
                    public void run() {
                        listview.onRefreshComplete();
                    }
                });

                return;
            }
            //加载数据方法
            getRequest();
        }

        @Override
        public void onReset(LoadingBottomLayout proxyLayout, boolean hasData) {

        }
    };
    /**
     * 是否加载数据
     */
    private boolean isSelect=true;

    /**
     * 加载数据
     */
    private void requestData() {
        page = 1;
        listview.setIsAllDataEnd(false);
        listview.hideLoading();
        getRequest();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if(!isNetworkState2()){
            ToastUtils.showMessage(mContext,"暂无可用网络");
            return;
        }
        Object object=parent.getItemAtPosition(position);
        if(object==null){
            return ;
        }
        BlackListBean.BlackListItemBean item=(BlackListBean.BlackListItemBean)object;
        // Rows without a friend id, or with the "footer" id, do not name a user to open, so they
        // are ignored.
        if(item==null||item.getFriend_user_id()==null||item.getFriend_user_id().equals("footer"))
            return;

        String userId=item.getFriend_user_id();
        Intent intent = new Intent(mContext, DiscoverMomentsDetailsActivity.class);
        intent.putExtra("userId", userId);
        startActivity(intent);
    }
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // 刷新前检查网络是否正常
        String label = DateUtils.formatDateTime(mContext, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);

        // The last-updated label is set before the network check, so it shows the time of this
        // pull even when no request follows.
        refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("\n当前刷新时间：" + label);
        if (!isNetworkState2()) {
            ToastUtils.showMessage(mContext,"暂无可用网络");
            listview.post(new Runnable(){
                @Override
                public void run() {
                    listview.onRefreshComplete();
                }
            });
            return;
        }
        page = 1;
        listview.setIsAllDataEnd(false);
        listview.hideLoading();
        getRequest();
    }

    /**
     * Left empty: initData2 allows pulling only from the start, and further pages load through
     * scrollLastLoadListener instead.
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

    }

    @Override
    protected void initView() {
        loading = new LoadingDialog(getActivity());

        data = new ArrayList<BlackListBean.BlackListItemBean>();

        listview = (PullToRefreshListView) view.findViewById(R.id.my_expert_listview);

        adapter = new BlackListFragmentAdapter(getActivity());

        //设置未找到的提示
        emptyDataView = LayoutInflater.from(getActivity()).inflate(R.layout.no_networks_found, null);
        emptyDataHint = (TextView) emptyDataView.findViewById(R.id.activity_recommended_expert_empty_tv);
    }

    @Override
    protected void initData2() {
        //设置未找到的提示
        emptyDataHint.setText("呀！快上拉刷新一下吧");
        listview.setEmptyView(emptyDataView);
        //刷新模式,下拉刷新
        listview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        listview.setBottomRefresh(false);
        //加载底部刷新监听
        listview.setOnScrollLastLoadListener(scrollLastLoadListener);
        listview.setOnItemClickListener(this);
        listview.setOnRefreshListener(this);
        PauseOnScrollListener mOnScrollListener = new PauseOnScrollListener(getImageLoader(), true, true);
        listview.setOnScrollListener(mOnScrollListener);
        listview.setAdapter(adapter);
        adapter.setData(data);

        emptyDataView.setVisibility(View.GONE);
    }
    /** 获取黑名单 */
    private void getRequest() {
        loading.show();
        Map<String, String> map = new HashMap<>();
        map.put("type", "3");
        // Both callbacks capture this value; if another request starts before this reply, seq no
        // longer equals requestSeq and the reply is dropped, leaving the dialog and refresh state
        // to the newer request.
        final int seq = ++requestSeq;
        NetWorkUtils.requestNet(mContext, AppConstants.register, "getblacklist", map, page + "", BlackListBean.class, getClass().getSimpleName(), new CallBack<BlackListBean>() {

            @Override
            public void onSuccess(BlackListBean object) {
                if (seq != requestSeq) {
                    return;
                }
                // page is read when the reply arrives; because stale replies are dropped, it still
                // holds the value this request sent, so a page 1 reply replaces the list instead
                // of extending it.
                if (page == 1) {
                    data.clear();
                }
                if (object != null) {
                    listview.setIsAllDataEnd(false);
                    List<BlackListBean.BlackListItemBean> friends = object.getBlacklist();
                    if (!CollectionUtil.isEmpty(friends)) {
                        CollectionUtil.addAllIgnoreContains(data, friends);

                        // Only a non-empty page moves the cursor forward, so after an empty page a
                        // later load asks for the same page again.
                        page++;
                    } else {
                        // An empty page with nothing listed means the blacklist is empty; with
                        // rows already shown it marks the end of the data. Example: page 1 gives
                        // 20 rows and page 2 gives none, so data keeps its 20 rows and the end
                        // flag is set.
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

            @Override
            public void onError(String error) {
                // A failed request keeps the rows already loaded and shows the error text as the
                // empty-view hint.
                if (seq != requestSeq) {
                    return;
                }
                loading.dismiss();
                listview.setIsAllDataEnd(false);
                emptyDataHint.setText(error);
                loading.dismiss();
                adapter.notifyDataSetChanged();
                listview.onRefreshComplete();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // isSelect starts true here, so this tab loads on its first resume without waiting for
        // setIsCheck; each later resume while selected reloads from page 1.
        if(isSelect){
            page = 1;
            requestData();
        }

    }

    /**
     * 设置当前界面是否为选中状态
     * @param isSelect 是否被选中
     */
    @Override
    public void setIsCheck(boolean isSelect) {
        // Stored first so later resumes follow the new state; selecting also reloads at once,
        // while deselecting only stops reloads on resume.
        this.isSelect=isSelect;
        if(isSelect){
            page = 1;
            requestData();
        }
    }
}
