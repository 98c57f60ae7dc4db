/*
 * Lists the user's comments in a pull-to-refresh list, fetched page by page from the getremarklist
 * endpoint through NetWorkUtils.requestNet. A pull-down resets page to 1, and scrolling to the
 * last row loads the next page. Both paths go through getremarklist, which shares page and
 * listData with the adapter and ignores a successful reply whose page has since changed. onResume
 * starts a refresh whenever the adapter is empty. Tapping a row that has a product id opens
 * DiscoverMomentsProductActivity for object types 2 to 5.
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
import com.norvidor.adapter.MyCommentAdapter;
import com.norvidor.base.BaseActivity;
import com.norvidor.bean.my.CommentListBean;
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
import java.util.Map;

/*
 * @描述： 我的评论
 */
public class MyCommentActivity extends BaseActivity implements AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ListView>, BaseActivity.NetworkStateObserver {
    private PullToRefreshListView listview;
    private MyCommentAdapter adapter;
    /**
     * Handed to the adapter in setUpView. getremarklist clears it on page 1 and appends later
     * pages to it.
     */
    private ArrayList<CommentListBean.CommentListItemBean> listData;
    /**
     * Replaced by each reply that has at least one remark. Only its remark list is read.
     */
    private CommentListBean commentListBean;
    /**
     * Next page to request, counting from 1. Only a reply with rows advances it, so an empty or
     * failed page is asked for again next time.
     */
    private int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_comment_my);
        initView();
        setUpView();
    }

    @Override
    public void initView() {
        setObserver(this);
        commentListBean = new CommentListBean();
        listData = new ArrayList<CommentListBean.CommentListItemBean>();
        listview = (PullToRefreshListView) findViewById(R.id.my_comment_listview);
        adapter = new MyCommentAdapter(context);
        // Inflated without a parent and used as the list's empty view. Its hint is rewritten after
        // each load.
        emptyDataView = LayoutInflater.from(this).inflate(R.layout.no_networks_found, null);
        emptyDataHint = (TextView) emptyDataView.findViewById(R.id.activity_recommended_expert_empty_tv);
    }

    private View emptyDataView = null;
    private TextView emptyDataHint = null;

    @Override
    public void setUpView() {
        emptyDataHint.setText("呀！快下拉刷新一下吧");
        listview.setEmptyView(emptyDataView);
        listview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        // Bottom paging runs through scrollLastLoadListener, so onPullUpToRefresh is left empty.
        listview.setBottomRefresh(true); // 底部加载
        listview.setOnScrollLastLoadListener(scrollLastLoadListener);
        listview.setOnItemClickListener(this);
        listview.setOnRefreshListener(this);
        listview.setOnScrollListener(new PauseOnScrollListener(getImageLoader(), true, true));
        listview.setAdapter(adapter);
        adapter.setData(listData);
        emptyDataView.setVisibility(View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // An empty adapter starts a load. The runnable is posted so the list is attached before it
        // enters the refreshing state. loading is the dialog declared in BaseActivity, and both
        // request callbacks dismiss it.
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

    @Override
    protected void onPause() {
        super.onPause();
    }

    //底部刷新
    OnScrollLastLoadListener scrollLastLoadListener = new OnScrollLastLoadListener() {
        @Override
        public void onReset(LoadingBottomLayout loadingLayout, boolean showText) {
        }

        @Override
        public void onLoad() {
            // Without a network the bottom load is only ended. page is untouched, so the next
            // scroll asks for the same page.
            if (!isNetworkState2(context)) {
                ToastUtils.showMessage(context, "暂无可用网络");
                listview.post(new Runnable() {
                    @Override
                    public void run() {
                        listview.onRefreshComplete();
                    }
                });
            } else {
                getremarklist();
            }
        }
    };
    //上啦下啦刷新
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) { // 下拉列表
        // 刷新
        String label = DateUtils.formatDateTime(this, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
        // The leading newline puts the timestamp on its own line in the pull header.
        refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("\n最后刷新时间：" + label);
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
            // Restarting at 1 makes onSuccess clear listData. Clearing the end mark and hiding the
            // bottom loader lets paging resume after an earlier last page.
            page = 1;
            listview.setIsAllDataEnd(false);
            listview.hideLoading();
            getremarklist();
        }
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (!isNetworkState2(context)) {
            ToastUtils.showMessage(context, "暂无可用网络");
        } else {
            CommentListBean.CommentListItemBean bean = (CommentListBean.CommentListItemBean) parent.getItemAtPosition(position);
            if (bean != null) {
                // Rows with an empty product id do nothing when tapped.
                if (!TextUtil.isEmpty(bean.getProd_id())) {
                    // Object types 2, 3, 4 and 5 each open DiscoverMomentsProductActivity with the
                    // product id under the peopleId extra.
                    if (bean.getObj_type() != null) {
                        if (bean.getObj_type().equals("2")) {
                            Intent intentProduct = new Intent(context, DiscoverMomentsProductActivity.class);
                            intentProduct.putExtra("peopleId", bean.getProd_id());
                            startActivity(intentProduct);
                        } else if (bean.getObj_type().equals("3")) {
                            Intent intentProduct = new Intent(context, DiscoverMomentsProductActivity.class);
                            intentProduct.putExtra("peopleId", bean.getProd_id());
                            startActivity(intentProduct);
                        } else if (bean.getObj_type().equals("4")) {
                            Intent intent = new Intent(context, DiscoverMomentsProductActivity.class);
                            intent.putExtra("peopleId", bean.getProd_id());
                            startActivity(intent);
                        } else if (bean.getObj_type().equals("5")) {
                            Intent intent = new Intent(context, DiscoverMomentsProductActivity.class);
                            intent.putExtra("peopleId", bean.getProd_id());
                            startActivity(intent);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void networkChanged(boolean isNoNetwork, String type, String name) {
    }

    // 评论列表请求
    private void getremarklist() {
        Map<String, String> map = new HashMap<String, String>();
        Log.i("page", "" + page);
        map.put("type", "2");
        // Captured so onSuccess can drop a reply if page was reset meanwhile. Example: page 4 is
        // pending, a pull-down sets page to 1, and the page-4 reply sees 4 != 1 and returns.
        final int requestPage = page;
        // The page number travels as a string, and the class simple name serves as the request
        // tag.
        NetWorkUtils.requestNet(this, AppConstants.register, "getremarklist", map, page + "", com.norvidor.bean.my.CommentListBean.class, getClass().getSimpleName(), new CallBack<com.norvidor.bean.my.CommentListBean>() {
            @Override
            public void onSuccess(CommentListBean result) {
                // The dialog is dismissed before the stale check, so it closes even for a reply
                // that is then dropped.
                loading.dismiss();
                if (requestPage != page) {
                    return;
                }
                if (page == 1) {
                    listData.clear();
                }
                // A reply counts as a page only with at least one remark. Example: page 2 returns
                // 10 remarks, they are appended and page becomes 3. If page 3 then returns none,
                // the rows stay and the end mark is set.
                if (result != null && result.getRemark() != null && result.getRemark().size() >= 1) {
                    listview.setIsAllDataEnd(false);
                    commentListBean = result;
                    CollectionUtil.addAllIgnoreContains(listData, commentListBean.getRemark());
                    adapter.setData(listData);
                    adapter.notifyDataSetChanged();
                    page++;
                } else {
                    // With nothing shown, the end mark stays off and the hint says no one has
                    // commented yet. With rows shown, the end mark stops further bottom loads
                    // until the next pull-down.
                    if (CollectionUtil.isEmpty(listData)) {
                        listview.setIsAllDataEnd(false);
                        emptyDataHint.setText("还没有其他藏友给您评论");
                    } else {
                        listview.setIsAllDataEnd(true);
                        emptyDataHint.setText("呀！快下拉重新加载一下吧");
                    }
                }
                adapter.notifyDataSetChanged();
                listview.onRefreshComplete();
            }

            @Override
            public void onError(String e) {
                // An error leaves page unchanged and clears the end mark so a retry is possible.
                // The hint follows the same empty or non-empty rule as an empty reply.
                loading.dismiss();
                listview.setIsAllDataEnd(false);
                if (CollectionUtil.isEmpty(listData)) {
                    emptyDataHint.setText("还没有其他藏友给您评论");
                } else {
                    emptyDataHint.setText("呀！快下拉重新加载一下吧");
                }
                adapter.notifyDataSetChanged();
                listview.onRefreshComplete();
                // The error text is only written to the log and is not shown to the user.
                com.norvidor.utils.Log.i("alipay", e);
            }
        });
    }
}
