/*
 * Shows the user's collected items in a pull-to-refresh list that loads pages from
 * ProductModel.onCollectionList. A pull-down restarts at page 1, and scrolling to the last row
 * asks for the next page. Both paths go through getRequest, which shares the page counter and the
 * data list with the adapter. A successful reply is dropped if page has moved since the request
 * was sent. onResume starts a refresh whenever the adapter is empty, and that drives the first
 * load. Tapping a row opens a product screen, and the adapter's per-row action flips the item's
 * collected state through ProductModel.onCollection.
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
import com.norvidor.adapter.MyCollectionAdapter;
import com.norvidor.base.BaseActivity;
import com.norvidor.bean.product.MyCollectionBean.MyCollectionListBean;
import com.norvidor.bean.product.TreasuryDetilasBean;
import com.norvidor.listener.AllCallBackListener;
import com.norvidor.listener.OnAdapterActionListener;
import com.norvidor.model.ProductModel;
import com.norvidor.utils.CollectionUtil;
import com.norvidor.utils.DialogUtils;
import com.norvidor.utils.ToastUtils;
import com.norvidor.widget.dialog.LoadingDialog;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.List;

/*
 * @描述：我的收藏
 */
public class MyCollectionActivity extends BaseActivity implements AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ListView>, BaseActivity.NetworkStateObserver {
    private PullToRefreshListView listview;
    private MyCollectionAdapter adapter;
    /**
     * Handed to the adapter in setUpView. getRequest clears and appends to this same list and then
     * calls notifyDataSetChanged instead of passing a new list.
     */
    private List<MyCollectionListBean> data;
    private LoadingDialog loading;
    /**
     * Next page to request, counting from 1. A pull-down sets it back to 1, and only a successful
     * page advances it, so a failed or cancelled bottom load asks for the same page again.
     */
    private int page = 1;
    /**
     * Request tag passed to every ProductModel call made from this screen.
     */
    private String tag = MyCollectionActivity.class.getSimpleName();
    private boolean isData = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before setContentView, or it throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.activity_collection_my);
        // initView creates the list, adapter and empty view that setUpView then wires together, so
        // the two must run in this order.
        initView();
        setUpView();
    }

    @Override
    public void initView() {
        // Registers with the base class as a network-state observer. networkChanged below does
        // nothing, so connectivity is checked again on each action instead.
        setObserver(this);
        loading = new LoadingDialog(context);
        data = new ArrayList<>();
        listview = (PullToRefreshListView) findViewById(R.id.my_collection_listview);
        adapter = new MyCollectionAdapter(context);
        // Inflated without a parent so it can be handed to the list as its empty view. Its hint
        // text is rewritten by every request outcome.
        emptyDataView = LayoutInflater.from(context).inflate(R.layout.no_networks_found, null);
        emptyDataHint = (TextView) emptyDataView.findViewById(R.id.activity_recommended_expert_empty_tv);
    }

    private View emptyDataView = null;
    private TextView emptyDataHint = null;

    @Override
    public void setUpView() {
        emptyDataHint.setText("呀！快上拉刷新一下吧");
        adapter.setAdapterListener(adapterActionListener);
        listview.setEmptyView(emptyDataView);
        // Only pull-from-start is enabled. Paging at the bottom goes through
        // scrollLastLoadListener, so onPullUpToRefresh stays empty.
        listview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        listview.setSelected(true);
        listview.setBottomRefresh(true); // 底部加载
        listview.setOnScrollLastLoadListener(scrollLastLoadListener);
        listview.setOnItemClickListener(this);
        listview.setOnRefreshListener(this);
        // Pauses image loading while the list scrolls and while it flings, so rows do not decode
        // images mid-scroll.
        listview.setOnScrollListener(new PauseOnScrollListener(getImageLoader(), true, true));
        listview.setAdapter(adapter);
        adapter.setData(data);
        emptyDataView.setVisibility(View.GONE);
    }

    //底部刷新
    OnScrollLastLoadListener scrollLastLoadListener = new OnScrollLastLoadListener() {
        @Override
        public void onReset(LoadingBottomLayout loadingLayout, boolean showText) {
        }

        @Override
        public void onLoad() {
            // With no network the bottom load is cancelled. The dialog and the refresh state are
            // reset in a posted runnable on the list's message queue, and page is left unchanged
            // so the next scroll retries the same page.
            if (!isNetworkState2(context)) {
                ToastUtils.showMessage(context, "暂无可用网络");
                listview.post(new Runnable() {
                    @Override
                    public void run() {
                        loading.dismiss();
                        listview.onRefreshComplete();
                    }
                });
            } else {
                // Requests the current page value, which a previous successful load has already
                // moved past the rows on screen.
                getRequest();
            }
        }
    };
    //上啦下啦刷新
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) { // 下拉列表
        // 刷新
        String label = DateUtils.formatDateTime(context, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
        // The leading newline puts the timestamp on its own line in the pull header.
        refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("\n当前刷新时间：" + label);
        if (!isNetworkState2(context)) {
            ToastUtils.showMessage(context, "暂无可用网络");
            listview.post(new Runnable() {
                @Override
                public void run() {
                    listview.onRefreshComplete();
                    loading.dismiss();
                }
            });
        } else {
            // Clears any end-of-data mark left by nocoll and hides the bottom loader, so bottom
            // paging can work again after this refresh.
            listview.setIsAllDataEnd(false);
            listview.hideLoading();
            // Restarting at 1 makes callback and nocoll clear data before adding the fresh first
            // page.
            page = 1;
            getRequest();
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
            MyCollectionListBean bean = (MyCollectionListBean) parent.getItemAtPosition(position);
            if (bean != null) {
                // A row whose fav_id is "footer" does nothing when tapped.
                if (!bean.getFav_id().equals("footer")) {
                    // Sources 0, 1, 3, 4 and 5 each open DiscoverMomentsProductActivity, with the
                    // product id passed under the peopleId extra.
                    if (bean.getIs_from() != null) {
                        if (bean.getIs_from().equals("0")) {
                            Intent intent = new Intent(context, DiscoverMomentsProductActivity.class);
                            intent.putExtra("peopleId", bean.getProd_id());
                            startActivity(intent);
                        } else if (bean.getIs_from().equals("1")) {
                            Intent intent = new Intent(context, DiscoverMomentsProductActivity.class);
                            intent.putExtra("peopleId", bean.getProd_id());
                            startActivity(intent);
                        } else if (bean.getIs_from().equals("2")) {
                        } else if (bean.getIs_from().equals("3")) {
                            Intent intent = new Intent(context, DiscoverMomentsProductActivity.class);
                            intent.putExtra("peopleId", bean.getProd_id());
                            startActivity(intent);
                        } else if (bean.getIs_from().equals("4")) {
                            Intent intent = new Intent(context, DiscoverMomentsProductActivity.class);
                            intent.putExtra("peopleId", bean.getProd_id());
                            startActivity(intent);
                        } else if (bean.getIs_from().equals("5")) {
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
    protected void onResume() {
        super.onResume();
        // An empty adapter, as on first start or after every item has gone, triggers a load. The
        // runnable is posted so the list is attached before setRefreshing(true) puts it into its
        // refreshing state.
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

    // 收藏列表请求
    private void getRequest() {
        String pages = "" + page;
        String i_type = "1";
        // Captured so callback can tell whether page moved while this request was in flight.
        // Example: a bottom load for page 3 is pending and the user pulls down, setting page to 1.
        // The page-3 reply then sees 3 != 1 and returns without touching data.
        final int requestPage = page;
        ProductModel.onCollectionList(context, pages, i_type, tag, new AllCallBackListener<MyCollectionListBean>() {
            @Override
            public void error(String msg) {
                super.error(msg);
                loading.dismiss();
                // An error leaves page unchanged and clears the end-of-data mark, so the next
                // scroll or pull retries. The message becomes the empty-view hint.
                listview.setIsAllDataEnd(false);
                listview.onRefreshComplete();
                emptyDataHint.setText(msg);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void callback(List<MyCollectionListBean> datas) {
                super.callback(datas);
                if (requestPage != page) {
                    return;
                }
                // The first page replaces the list rather than adding to it. This runs only after
                // the stale-reply check, so an old reply cannot wipe newer rows.
                if (page == 1) {
                    data.clear();
                }
                CollectionUtil.addAllIgnoreContains(data, datas);
                // Advanced only after a page has been added. Example: page 2 arrives, page becomes
                // 3, and the next onLoad asks for 3.
                page++;
                loading.dismiss();
                listview.setIsAllDataEnd(false);
                listview.onRefreshComplete();
                adapter.notifyDataSetChanged();
            }

            @Override
            public void nocoll() {
                super.nocoll();
                loading.dismiss();
                // On a reply with no items, page 1 still empties the list. A later page keeps the
                // rows already shown, and page is not advanced.
                if (page == 1) {
                    data.clear();
                }
                if (CollectionUtil.isEmpty(data)) {
                    emptyDataHint.setText("您还没有收藏过宝贝呢");
                    // The end mark stays off when the list is empty, so a pull-down can still
                    // reload.
                    listview.setIsAllDataEnd(false);
                } else {
                    emptyDataHint.setText("呀！快下拉重新加载一下吧");
                    // With rows present, marking the end stops further bottom loads until
                    // onPullDownToRefresh clears the mark.
                    listview.setIsAllDataEnd(true);
                }
                listview.onRefreshComplete();
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void networkChanged(boolean isNoNetwork, String type, String name) {
    }

    //收藏点击事件
    OnAdapterActionListener<MyCollectionListBean> adapterActionListener = new OnAdapterActionListener<MyCollectionListBean>() {
        @Override
        public void itemOnCilck(int position, final MyCollectionListBean item) {
            // The connectivity check happens before anything is sent. Without a network only a
            // toast is shown and the item is left as it was.
            if (!isNetworkState2(context)) {
                ToastUtils.showMessage(context, "暂无可用网络");
            } else {
                onCollection(item, position);
            }
        }
    };

    // 收藏
    public void onCollection(final MyCollectionListBean item, final int position) {
        // Nothing is sent when isLogin returns false.
        if (isLogin(context)) {
            loading.show();
            // 是否收藏此商品  1 0
            String is_fav = "0";
            // is_fav is "1" when the item is currently marked as collected and "0" otherwise, so
            // the request carries the state before the toggle.
            if (item.isCollection()) {
                is_fav = "1";
            }
            // 收藏来源
            String is_from = "1";
            ProductModel.onCollection(context, item.getProd_id(), is_fav, is_from, tag, new AllCallBackListener() {
                @Override
                public void error(String msg) {
                    super.error(msg);
                    // On error the item's flag is not changed, so the row keeps its old state and
                    // the message is shown as a toast.
                    ToastUtils.showMessage(context, msg);
                    loading.dismiss();
                }

                // 收藏成功回调
                @Override
                public void success() {
                    super.success();
                    loading.dismiss();
                    if (item.isCollection()) {
                        // The flag is set on the clicked item itself, so a list change while the
                        // request is pending does not affect another row.
                        item.setCollection(false);
                        DialogUtils.dialogMessage(context, "收藏成功", "3s后自动关闭");
                    } else {
                        item.setCollection(true);
                        DialogUtils.dialogMessage(context, "取消收藏成功", "3s后自动关闭");
                    }
                    // Redraws rows so the clicked item shows its flipped state without reloading
                    // the list.
                    adapter.notifyDataSetChanged();
                }
            });
        }
    }

    private void getProductDetails(final String productId, final MyCollectionListBean listBean) {
        loading.show();
        ProductModel.onProductDetails(context, productId, tag, new AllCallBackListener<TreasuryDetilasBean>() {
            @Override
            public void error(String msg) {
                super.error(msg);
                ToastUtils.showMessage(context, msg);
                loading.dismiss();
            }

            @Override
            public void callback(TreasuryDetilasBean bean) {
                super.callback(bean);
                loading.dismiss();
                if (bean != null) {
                    if ("3".equals(listBean.getIs_from())) {
                        Intent intent = new Intent(context, ObjectDetailsActivity.class);
                        intent.putExtra("peopleId", productId);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(context, ProductDetailsActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("ProductDetails", bean);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                }
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
}
