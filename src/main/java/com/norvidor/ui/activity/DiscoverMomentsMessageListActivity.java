/*
 * Shows a paged list of moment messages loaded from the server, and opens the related product when
 * an item is tapped. onCreate runs getIntentMessage, initView and then setUpView. onResume puts an
 * empty list into refreshing state. Pull-down refresh and scrolling to the last row both call
 * getMessageList. The page counter, listData and the empty-view hint are shared by these paths: a
 * successful load clears the list on page 1, appends the response and advances the page, while
 * failures and empty responses only update the hint and end the refresh animation.
 */
package com.norvidor.ui.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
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
import com.norvidor.adapter.DiscoverMomentsMessageAdapter;
import com.norvidor.base.BaseActivity;
import com.norvidor.bean.home.DiscoverMomentsMessageListBean;
import com.norvidor.bean.home.DiscoverMomentsMessageListBean.DiscoverMomentsMessageListItemBean;
import com.norvidor.model.network.CallBack;
import com.norvidor.model.network.NetWorkUtils;
import com.norvidor.utils.AppConstants;
import com.norvidor.utils.CollectionUtil;
import com.norvidor.utils.Log;
import com.norvidor.utils.TextUtil;
import com.norvidor.utils.ToastUtils;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DiscoverMomentsMessageListActivity extends BaseActivity implements AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ListView>, BaseActivity.NetworkStateObserver {
    private String tag = "MessageActivity";
    private DiscoverMomentsMessageListBean messageListBean;

    private PullToRefreshListView listview;
    /**
     * Next page to request, starting at 1. A pull-down reload resets it to 1, and it advances only
     * after a successful response that holds items.
     */
    private int page = 1;
    /**
     * List handed to the adapter. onSuccess clears and refills it, and whether it is empty decides
     * if a pull-down refresh reloads at all.
     */
    private List<DiscoverMomentsMessageListItemBean> listData = null;
    private DiscoverMomentsMessageAdapter adapter = null;
    private View emptyDataView = null;
    private TextView emptyDataHint = null;
    /**
     * Sent as the unread request parameter. It stays "0" unless the starting intent carries
     * extras.
     */
    private String type = "0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_discover_moments_message_list);
        getIntentMessage();
        initView();
        setUpView();
    }

    private void getIntentMessage() {
        Intent intent = this.getIntent();
        if (intent != null && intent.getExtras() != null) {
            // If extras exist but have no type key, getSerializableExtra returns null, and that
            // null is what gets sent as unread.
            type = (String) intent.getSerializableExtra("type");
            Log.e("type", "type=" + type);
        }
    }

    @Override
    public void initView() {
        setObserver(this);
        listData = new ArrayList<>();
        listview = (PullToRefreshListView) findViewById(R.id.activity_message_listview);
        adapter = new DiscoverMomentsMessageAdapter(context);
        // Inflated without a parent and later set as the list's empty view. Each load result
        // rewrites its hint TextView.
        emptyDataView = LayoutInflater.from(context).inflate(R.layout.no_networks_found, null);
        emptyDataHint = (TextView) emptyDataView.findViewById(R.id.activity_recommended_expert_empty_tv);
    }

    @Override
    public void setUpView() {
        listview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        emptyDataHint.setText("呀！快上拉刷新一下吧");
        listview.setEmptyView(emptyDataView);
        listview.getRefreshableView().setCacheColorHint(getResources().getColor(R.color.transparent));
        listview.setBottomRefresh(true);
        listview.setOnRefreshListener(this);
        listview.setOnItemClickListener(this);
        listview.setOnScrollLastLoadListener(scrollLastLoadListener);
        // Both pause flags are false, so image loading is not paused during scroll or fling.
        PauseOnScrollListener listener = new PauseOnScrollListener(getImageLoader(), false,
                false);
        listview.setOnScrollListener(listener);
        listview.setAdapter(adapter);
        adapter.setData(listData);
        emptyDataView.setVisibility(View.GONE);
    }

    /**
     * Called when scrolling reaches the last row. It requests the current page value, or, with no
     * network, shows a toast and only ends the refresh state.
     */
    OnScrollLastLoadListener scrollLastLoadListener = new OnScrollLastLoadListener() {
        @Override
        public void onReset(LoadingBottomLayout logoLayout, boolean hasResetBottomRefresh) {

        }

        @Override
        public void onLoad() {
            /**
             * 判断网络链接是否可用
             */
            if(!isNetworkState2(context)) {
                ToastUtils.showMessage(context, "暂无可用网络");
                // Posted so the adapter refresh and onRefreshComplete run on the UI thread after
                // this callback returns.
                listview.post(new Runnable() {
                    @Override
                    public void run() {
                        adapter.notifyDataSetChanged();
                        listview.onRefreshComplete();
                    }
                });
                return;
            }
            getMessageList();
        }
    };

    @Override
    public void networkChanged(boolean net_work_is_ok, String netMode, String extraInfo) {

    }

    /**
     * 下拉刷新（重新加载数据）
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Blanks every header label and the loading drawable, so the pull header shows no text or
        // icon.
        refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("");
        refreshView.getLoadingLayoutProxy().setPullLabel("");
        refreshView.getLoadingLayoutProxy().setRefreshingLabel("");
        refreshView.getLoadingLayoutProxy().setReleaseLabel("");
        refreshView.getLoadingLayoutProxy().setLoadingDrawable(new BitmapDrawable());
        // Pull-down reloads only when the list is empty. With data present it just ends the
        // refresh animation, so later pages come only through scroll-to-last loading.
        if (listData != null && listData.size() > 0) {
            listview.post(new Runnable() {
                @Override
                public void run() {
                    listview.onRefreshComplete();
                }
            });
            return;
        }
        /**
         * 判断网络链接是否可用
         */
        if (!isNetworkState2(context)) {
            ToastUtils.showMessage(context, "暂无可用网络");
            listview.post(new Runnable() {
                @Override
                public void run() {
                    // loading is dismissed here too because onResume shows it before putting the
                    // list into refreshing state.
                    loading.dismiss();
                    listview.onRefreshComplete();
                    adapter.notifyDataSetChanged();
                }
            });
            return;
        }

        // Restarting at page 1 makes onSuccess clear listData before adding the response.
        page = 1;
        listview.setIsAllDataEnd(false);
        listview.hideLoading();
        getMessageList();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

    }

    /**
     * 列表项点击
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (!isNetworkState2(context)) {
            ToastUtils.showMessage(context, "暂无可用网络");
            return;
        }
        DiscoverMomentsMessageListItemBean bean = (DiscoverMomentsMessageListItemBean) parent.getItemAtPosition(position);
        // Position 0 is ignored, and so is any position whose item is null.
        if (bean == null || (position - 1) == -1) {
            return;
        }

        String prodId = bean.getProd_id();
        // A product opens only when prod_status is non-empty and not "0". For example, status "1"
        // starts DiscoverMomentsProductActivity with prod_id passed as peopleId, while "0" or an
        // empty status shows the deleted-item toast.
        if (!TextUtil.isEmpty(bean.getProd_status()) && !bean.getProd_status().equals("0")) {
            Intent iMessage = new Intent(context, DiscoverMomentsProductActivity.class);
            iMessage.putExtra("peopleId", prodId);
            startActivity(iMessage);
        } else {
            ToastUtils.showMessage(context, "此宝贝已被删除");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // An empty adapter on resume (first launch, or after an empty or failed load) shows
        // loading and puts the list into refreshing state.
        if (adapter.isEmpty()) {
            listview.post(new Runnable() {
                @Override
                public void run() {
                    loading.show();
                    listview.setRefreshing();
                }
            });
        }
    }

    /**
     * Requests one page of remarks for the current type. The page number is sent as a string, so
     * after a successful first page the next scroll load asks for "2".
     */
    private void getMessageList() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("unread", type);
        NetWorkUtils.requestNet(this,
                AppConstants.register,
                "getfeedremark",
                params,
                page + "",
                DiscoverMomentsMessageListBean.class,
                getClass().getSimpleName(), new CallBack<DiscoverMomentsMessageListBean>() {
                    @Override
                    public void onError(String msg) {
                        // The error text becomes the empty-view hint, so an empty list shows why
                        // loading failed. page is not changed, so the next attempt asks for the
                        // same page.
                        emptyDataHint.setText(msg);
                        loading.dismiss();
                        listview.setIsAllDataEnd(false);
                        adapter.notifyDataSetChanged();
                        listview.onRefreshComplete();
                        ToastUtils.showMessage(context, msg);
                        Log.i("alipay", msg);
                    }

                    @Override
                    public void onSuccess(DiscoverMomentsMessageListBean data) {
                        loading.dismiss();
                        // Example: with page 1 and ten returned items, the list is cleared, the
                        // ten are added and page becomes 2.
                        if (page == 1) {
                            listData.clear();
                        }
                        // A null bean, a null remark list or an empty remark list all count as no
                        // data, and page is not advanced.
                        if (data == null || data.getRemark() == null || data.getRemark().size() < 1) {
                            // No data with nothing shown gives the no-messages hint. No data after
                            // earlier pages marks the list as fully loaded through
                            // setIsAllDataEnd(true).
                            if (CollectionUtil.isEmpty(listData)) {
                                listview.setIsAllDataEnd(false);
                                emptyDataHint.setText("暂无消息");
                            } else {
                                emptyDataHint.setText("呀！快下拉重新加载一下吧");
                                listview.setIsAllDataEnd(true);
                            }
                        } else {
                            messageListBean = data;
                            listview.setIsAllDataEnd(false);
                            CollectionUtil.addAllIgnoreContains(listData, messageListBean.getRemark());
                            adapter.setData(listData);
                            page++;
                            // Sets the activity result to OK whenever a page with items has
                            // loaded.
                            setResult(RESULT_OK);
                        }
                        adapter.notifyDataSetChanged();
                        listview.onRefreshComplete();
                    }
                });
    }
}
