/*
 * Shows the blacklist that the server returns for request type "1" in a pull-to-refresh list,
 * loaded a page at a time. Nothing is fetched until setIsCheck(true) marks the tab selected. From
 * then on, each resume, pull-down or reselect restarts at page 1, and reaching the last row
 * fetches the current page. getRequest numbers every request with requestSeq, so only the newest
 * reply changes data, the adapter, the end flag and the empty hint. Tapping a row with a user id
 * opens DiscoverMomentsDetailsActivity with that id.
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

//他不看我黑名单
public class BlackListHeNotSeeMeFragment extends BaseFragment implements AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ListView>, InterfaceBlackListIsCheck {
    private PullToRefreshListView listview;
    private List<BlackListBean.BlackListItemBean> data = null;
    private BlackListFragmentAdapter adapter = null;
    private LoadingDialog loading;
    private String tag = "MyExpertActivity";
    private Context mContext;
    /**
     * Page number sent with each request, starting at 1; a page 1 reply replaces the list, later
     * pages are appended, and the number advances only after a reply that carried items.
     */
    private int page = 1;
    private int requestSeq = 0;
    private View emptyDataView = null;
    private TextView emptyDataHint = null;
    private View view = null;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if(mContext==null)
            mContext=getActivity();
        // Inflation and setup happen once per fragment instance; initView runs first because
        // initData2 wires up the list, adapter and empty view that it creates.
        if(view==null){
            view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_my_expert, null);
            initView();
            initData2();
        }
        // The kept view can still sit in the container from an earlier onCreateView, and a view
        // with a parent cannot be added elsewhere, so it is detached before being returned.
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
            if(!isNetworkState2()){
                ToastUtils.showMessage(mContext,"暂无可用网络");
                // The refresh indicator is closed through a post so that this runs after the
                // scroll callback has returned, even though no request was sent.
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
    private boolean isSelect;

    /**
     * 加载数据
     */
    private void requestData() {
        // The old rows stay on screen until the page 1 reply arrives and clears them.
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
        // Skips rows that carry no friend id or the "footer" id, since neither names a user to
        // open.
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
     * No-op: only PULL_FROM_START is enabled, and later pages come from scrollLastLoadListener.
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
        // The adapter is given the list that getRequest later clears and fills before each
        // notifyDataSetChanged.
        adapter.setData(data);

        emptyDataView.setVisibility(View.GONE);
    }
    /** 获取黑名单 */
    private void getRequest() {
        loading.show();
        Map<String, String> map = new HashMap<>();
        map.put("type", "1");
        // Example: a pull-down starts request 1, then setIsCheck(true) starts request 2; when
        // reply 1 arrives its seq is 1 but requestSeq is 2, so it is ignored.
        final int seq = ++requestSeq;
        NetWorkUtils.requestNet(mContext, AppConstants.register, "getblacklist", map, page + "", BlackListBean.class, getClass().getSimpleName(), new CallBack<BlackListBean>() {

            @Override
            public void onSuccess(BlackListBean object) {
                // Only the reply to the latest request is applied.
                if (seq != requestSeq) {
                    return;
                }
                // page still holds what this request sent, because any later request would have
                // made this reply stale.
                if (page == 1) {
                    data.clear();
                }
                if (object != null) {
                    listview.setIsAllDataEnd(false);
                    List<BlackListBean.BlackListItemBean> friends = object.getBlacklist();
                    if (!CollectionUtil.isEmpty(friends)) {
                        CollectionUtil.addAllIgnoreContains(data, friends);

                        // Example: page 1 returns 15 rows, so data holds 15 and page becomes 2;
                        // the next scroll to the end asks for page 2.
                        page++;
                    } else {
                        // An empty page with no rows loaded yet shows the no-one-blacklisted
                        // message; with rows already loaded it sets the end flag instead.
                        if (CollectionUtil.isEmpty(data)) {
                            listview.setIsAllDataEnd(false);
                            emptyDataHint.setText("您没有添加过任何人到黑名单");
                        } else {
                            emptyDataHint.setText("呀！快下拉重新加载一下吧");
                            listview.setIsAllDataEnd(true);
                        }
                    }
                } else {
                    // A null body takes the same path as an empty page.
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
                if (seq != requestSeq) {
                    return;
                }
                // On failure, loaded rows are kept and the error text becomes the empty-view hint.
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
        // isSelect starts false here, so resumes load nothing until setIsCheck(true) has been
        // called.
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
        // Stored so that later resumes know whether to reload; passing true also reloads at once.
        this.isSelect=isSelect;
        if(isSelect){
            page = 1;
            requestData();
        }
    }
}
