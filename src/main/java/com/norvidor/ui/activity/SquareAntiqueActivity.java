/*
 * Shows a paged, two-column staggered grid of products below a header image carousel, loading
 * pages through ProductModel.showField. initView builds the data list, the inner
 * SquareAntiqueAdapter and the DRecyclerViewAdapter wrapper. setUpView adds two header rows
 * (carousel, empty hint) and one footer, then sends the first request. getRequest is the only
 * fetch path: pull-down resets page to 1 and reaching the end of the list asks for the next page,
 * while the shared isLoadingData and isDataAllEnd flags stop requests from overlapping or going
 * past the last page. Tapping an item fetches its details before the detail screen opens.
 */
package com.norvidor.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.recyclerviewtest.recycler.DBaseRecyclerViewAdapter;
import com.example.recyclerviewtest.recycler.DRecyclerViewAdapter;
import com.example.recyclerviewtest.recycler.DSpanSizeLookup;
import com.example.recyclerviewtest.recycler.DStaggeredGridLayoutManager;
import com.example.recyclerviewtest.recycler.WanRecycleView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.norvidor.R;
import com.norvidor.adapter.SquareAntiqueAdapter;
import com.norvidor.base.BaseActivity;
import com.norvidor.bean.outdata.SquareAntiqueActivityOutBean;
import com.norvidor.bean.product.ShowFieldBean;
import com.norvidor.bean.product.ShowFieldFocusBean;
import com.norvidor.bean.product.ShowFieldProdBean;
import com.norvidor.bean.product.TreasuryDetilasBean;
import com.norvidor.listener.AllCallBackListener;
import com.norvidor.listener.OnRecycleViewScrollImageLoaderPauseListener;
import com.norvidor.model.ProductModel;
import com.norvidor.utils.AppConstants;
import com.norvidor.utils.CollectionUtil;
import com.norvidor.utils.ImageOptions;
import com.norvidor.utils.Log;
import com.norvidor.utils.TextUtil;
import com.norvidor.utils.ToastUtils;
import com.norvidor.utils.UserUtils;
import com.norvidor.widget.ImageCycleView;
import com.norvidor.widget.dialog.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 宝贝秀场
 */
public class SquareAntiqueActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<RecyclerView>, ImageCycleView.ImageCycleViewListener {

    private ImageCycleView imageCycle;
    private WanRecycleView recycleview;
    /**
     * Span count for the staggered layout manager; DSpanSizeLookup reads the same value back
     * through getSpanCount.
     */
    private final int columns = 2;
    private SquareAntiqueAdapter adapter;
    private DStaggeredGridLayoutManager dStaggeredGridLayoutManager = null;
    /**
     * Wraps adapter and adds the header and footer rows around its items; the grid is given this
     * wrapper, not adapter itself.
     */
    private DRecyclerViewAdapter recycleAdapter = null;
    /**
     * Next page number to request; starts at 1, is reset to 1 by pull-down, and advances only when
     * a response brings products.
     */
    private int page = 1;
    private View footView = null, headerView = null, emptyView = null;
    private TextView emptyHint = null;
    /**
     * True while a showField request is pending; pull-down and the load-next-page listener both
     * check it, so only one request runs at a time.
     */
    private boolean isLoadingData = false;
    /**
     * Set once a later page comes back without products while the list already holds items; after
     * that, reaching the end only shows a toast until a page-1 response clears the flag.
     */
    private boolean isDataAllEnd = false;
    private LoadingDialog loading = null;
    /**
     * Image URLs for the header carousel; filled from the first response that has focus entries
     * and kept after that.
     */
    private ArrayList<String> cycleList = null;
    /**
     * Backing list that SquareAntiqueAdapter was built with; responses clear and append to this
     * same instance rather than replacing it.
     */
    private List<ShowFieldProdBean> data = null;
    /**
     * Tag passed with every ProductModel call, so onDestroy can cancel them together through
     * cancelRequests.
     */
    private String tag = "SquareAntiqueNewsActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before initView, which looks up views by id; setUpView then
        // starts the first request.
        super.onCreate(savedInstanceState);
        setLayout(R.layout.activity_square_antique_news);
        initView();
        setUpView();
    }

    @Override
    @SuppressWarnings("unchecked")
    public void initView() {
        // Creates every object that setUpView uses; the header, footer and empty views are
        // inflated without a parent because they are attached to the wrapper adapter later.
        loading = new LoadingDialog(context);
        data = new ArrayList<>();
        cycleList = new ArrayList<>();
        recycleview = (WanRecycleView) findView(R.id.activity_antiques_recycle);
        adapter = new SquareAntiqueAdapter(data, context);
        recycleAdapter = new DRecyclerViewAdapter(adapter);
        dStaggeredGridLayoutManager = new DStaggeredGridLayoutManager(columns, StaggeredGridLayoutManager.VERTICAL);
        headerView = getLayoutInflater().inflate(R.layout.head_square_antique, null);
        imageCycle = (ImageCycleView) headerView.findViewById(R.id.head_square_cycle);
        footView = getLayoutInflater().inflate(R.layout.activity_people_foot, null);
        emptyView = View.inflate(context, R.layout.view_people_appraisal_news_empty, null);
        emptyHint = (TextView) emptyView.findViewById(R.id.footer_loading_empty_tv_new);
    }

    @Override
    @SuppressLint("NewApi")
	public void setUpView() {
        // Order matters: the headers and the footer are added to the wrapper before it becomes the
        // grid's adapter, so the carousel is row 0 and the empty hint row 1 of recycleAdapter.
        emptyHint.setText("呀！快上拉刷新一下吧");
        LinearLayout mLayout = new LinearLayout(context);
        mLayout.setLayoutParams(new ViewGroup.LayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)));
        mLayout.addView(headerView);
        LinearLayout mLayoutEmpty = new LinearLayout(context);
        mLayoutEmpty.setLayoutParams(new ViewGroup.LayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)));
        mLayoutEmpty.addView(emptyView);
        recycleAdapter.addHeaderView(mLayout);
        recycleAdapter.addHeaderView(mLayoutEmpty);
        recycleAdapter.addFooterView(footView);
        dStaggeredGridLayoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_MOVE_ITEMS_BETWEEN_SPANS);
        // The lookup receives the wrapper rather than the inner adapter, together with the layout
        // manager's span count.
        dStaggeredGridLayoutManager.setSpanSizeLookup(new DSpanSizeLookup(recycleAdapter, dStaggeredGridLayoutManager.getSpanCount()));
        recycleview.getRefreshableView().setLayoutManager(dStaggeredGridLayoutManager);
        // Only pull-from-start is enabled, so onPullUpToRefresh stays empty and further pages come
        // from the scroll listener instead.
        recycleview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        recycleview.setScrollingWhileRefreshingEnabled(true);
        recycleview.setOnRefreshListener(this);
        recycleview.getRefreshableView().addOnScrollListener(scrollListener);
        adapter.setmItemOnClickListener(itemClickListener);
        recycleview.getRefreshableView().setAdapter(recycleAdapter);
        footView.setFocusable(false);
        // Hides both the empty hint and the footer until the first response decides which one to
        // show.
        viewSetVisibility(3, false);
        // The dialog is closed by whichever callback ends this request, success or error.
        loading.show();
        getRequest();
    }

    @Override
    public void onResume() {
        // Reloads the carousel from cycleList each time the screen comes back; onPause calls
        // pushImageCycle as the matching step.
        super.onResume();
        if (imageCycle != null) {
            imageCycle.setImageResources(cycleList, this, 0);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (imageCycle != null) {
            imageCycle.pushImageCycle();
        }
    }

    public void onMyAntique(View v) {
        // A network check comes first; if isLogin is false nothing more happens here, otherwise
        // the current user's id goes in the userid extra.
        if (!isNetworkState2(context)) {
            ToastUtils.showMessage(context, "暂无可用网络");
            return;
        }
        if (isLogin(context)) {
            Intent intent = new Intent(this, MyTreasuryNewActivity.class);
            intent.putExtra("userid", UserUtils.getUserId(context));
            startActivity(intent);
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
        // Restarts from the first page; the response clears the existing list. While a request is
        // pending, its completion ends this refresh instead.
        if (isLoadingData) {
            return;
        }
        page = 1;
        isLoadingData = true;
        getRequest();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
    }

    /**
     * recycleView加载更多
     */
    OnRecycleViewScrollImageLoaderPauseListener scrollListener = new OnRecycleViewScrollImageLoaderPauseListener(getImageLoader(), true, true) {
        @Override
        public void onLoadNextPage(RecyclerView view) {
            // Uses the page number already advanced by the last successful response, and shows the
            // loading footer before asking.
            if (isDataAllEnd) {
                ToastUtils.showMessage(context, "全部加载完毕");
            } else {
                if (!isLoadingData) {
                    viewSetVisibility(2, true);
                    getRequest();
                }
            }
        }
    };

    private void getRequest() {
        // Sends page as a string; both callbacks below finish the pull-to-refresh and clear
        // isLoadingData again.
        isLoadingData = true;
        ProductModel.showField(context, page + "", tag, new AllCallBackListener<ShowFieldBean>() {

            @Override
            public void callback(ShowFieldBean result) {
                super.callback(result);
                loading.dismiss();
                int position = 0;
                int count = 0;
                if (result != null) {
                    List<ShowFieldFocusBean> focus = result.getFocus();
                    List<ShowFieldProdBean> mData = result.getProd();
                    // The carousel list is filled only once, from the first response that carries
                    // focus items; later responses leave it as it is.
                    if (CollectionUtil.isEmpty(cycleList)) {
                        if (CollectionUtil.isEmpty(focus)) {

                        } else {
                            cycleList.clear();
                            for (int i = 0; i < focus.size(); i++) {
                                // Each URL is AppConstants.ImagePrefix followed by the ad image
                                // path of one focus entry.
                                cycleList.add(AppConstants.ImagePrefix + focus.get(i).getAd_img());
                            }
                        }
                    } else {
                        if (CollectionUtil.isEmpty(cycleList)) {

                        }
                    }

                    if (imageCycle != null) {
                        Log.e("TAG", "  cycleList  " + cycleList.size());
                        imageCycle.setImageResources(cycleList, SquareAntiqueActivity.this, 0);
                    } else {
                        Log.e("TAG", "宝贝秀场 的 ImageCycle null");
                    }
                    // A page-1 response replaces the list: data is cleared before appending and
                    // the end flag is reset.
                    if (page == 1) {
                        if (data == null) {
                            data = new ArrayList<ShowFieldProdBean>();
                        }
                        isDataAllEnd = false;
                        data.clear();
                    }
                    if (!CollectionUtil.isEmpty(mData)) {
                        if (!CollectionUtil.isEmpty(data)) {
                            position = data.size();
                        }
                        isDataAllEnd = false;
                        // count comes from the change in size, not from mData.size(). Example: 10
                        // items shown and a page of 10 new ones gives position 10, size 20, count
                        // 10, and page moves up by one.
                        CollectionUtil.addAllIgnoreContains(data, mData);
                        count = data.size() - position;
                        page++;
                        adapter.notifyDataSetChanged();
                        viewSetVisibility(3, false);
                    } else {
                        // An empty page on an empty list shows the empty hint; an empty page after
                        // earlier items marks the end of the data.
                        if (CollectionUtil.isEmpty(data)) {
                            emptyHint.setText("大家都还没有开始晒宝呢");
                            viewSetVisibility(1, true);
                        } else {
                            viewSetVisibility(3, false);
                            isDataAllEnd = true;
                        }
                    }
                } else {
                    // A null result leaves both page and isDataAllEnd unchanged, so the next time
                    // the end is reached the same page is requested again.
                    if (CollectionUtil.isEmpty(data)) {
                        emptyHint.setText("大家都还没有开始晒宝呢");
                        viewSetVisibility(1, true);
                    } else {
                        viewSetVisibility(3, false);
                    }
                }
                // position is the size of the list before this page was appended, or 0 on a first
                // page or an empty list; count is the number of items added. The two header views
                // come before the items in recycleAdapter.
                if (count > 0) {
                    recycleAdapter.notifyItemRangeInserted(position + 2, count);
                }
                recycleview.onRefreshComplete();
                isLoadingData = false;
            }

            @Override
            public void error(String message) {
                super.error(message);
                loading.dismiss();
                ToastUtils.showMessage(context, message);
                recycleview.onRefreshComplete();
                // The view change is posted through a new Handler and runs after this callback has
                // returned.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (CollectionUtil.isEmpty(data)) {
                            emptyHint.setText(message);
                            viewSetVisibility(1, true);
                        } else {
                            // With items already shown, case 3 hides both the hint and the footer;
                            // its second argument is not read.
                            viewSetVisibility(3, true);
                        }
                    }
                });
                isLoadingData = false;
            }

        });
    }

    /**
     * item点击
     */
    DBaseRecyclerViewAdapter.ItemOnClickListener<ShowFieldProdBean> itemClickListener = new DBaseRecyclerViewAdapter.ItemOnClickListener<ShowFieldProdBean>() {

        @Override
        public void onclick(ShowFieldProdBean bean, int position) {
            // Details open only when the bean has a product id; the position argument is not used.
            if (bean != null && !TextUtil.isEmpty(bean.getProd_id())) {
                openProductDetails(bean.getProd_id());
            } else {
                ToastUtils.showMessage(context, "此宝贝暂无详情，换一个看看吧");
            }
        }

        @Override
        public void onViewClick(ShowFieldProdBean bean, int type) {

        }
    };

    /**
     * Fetches the full product first and passes it as the serialized ProductDetails extra; a null
     * result only closes the dialog and opens nothing.
     */
    protected void openProductDetails(String treasuryid) {
        loading.show();
        ProductModel.onProductDetails(context, treasuryid, tag, new AllCallBackListener<TreasuryDetilasBean>() {

            @Override
            public void callback(TreasuryDetilasBean bean) {
                super.callback(bean);
                loading.dismiss();
                if (bean != null) {
                    Intent intent = new Intent(context, ProductDetailsActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("ProductDetails", bean);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }

            @Override
            public void error(String message) {
                super.error(message);
                ToastUtils.showMessage(context, message);
                loading.dismiss();
            }
        });
    }

    /**
     * statu 1 is the empty hint, 2 the loading footer, 3 hides both. With 1 or 2, isMore true
     * shows that view and hides the other, and false hides only that view. Example: (2, true)
     * shows the footer and hides the hint. Any other value does nothing.
     */
    public void viewSetVisibility(int statu, boolean isMore) {
        switch (statu) {
            case 1:
                if (isMore) {
                    if (emptyView.getVisibility() == View.GONE) {
                        emptyView.setVisibility(View.VISIBLE);
                    }
                    if (footView.getVisibility() == View.VISIBLE) {
                        footView.setVisibility(View.GONE);
                    }
                } else {
                    if (emptyView.getVisibility() == View.VISIBLE) {
                        emptyView.setVisibility(View.GONE);
                    }
                }
                break;
            case 2:
                if (isMore) {
                    if (footView.getVisibility() == View.GONE) {
                        footView.setVisibility(View.VISIBLE);
                    }
                    if (emptyView.getVisibility() == View.VISIBLE) {
                        emptyView.setVisibility(View.GONE);
                    }
                } else {
                    if (footView.getVisibility() == View.VISIBLE) {
                        footView.setVisibility(View.GONE);
                    }
                }
                break;
            case 3:
                if (emptyView.getVisibility() == View.VISIBLE) {
                    emptyView.setVisibility(View.GONE);
                }
                if (footView.getVisibility() == View.VISIBLE) {
                    footView.setVisibility(View.GONE);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the current list and the next page number in a SquareAntiqueActivityOutBean under
        // the key outdata, with 0 as its third argument.
        outState.putSerializable("outdata", new SquareAntiqueActivityOutBean(data, page, 0));
    }

    @Override
    public void displayImage(String imageURL, ImageView imageView) {
        // Carousel callback: loads each image URL into its view through the shared image loader
        // with the medium image options.
        getImageLoader().displayImage(imageURL, imageView, ImageOptions.setImage_M_Option());
    }

    @Override
    public void onImageClick(int position, View imageView) {

    }

    @Override
    protected void onDestroy() {
        // Closes the dialog and cancels pending requests under this tag, then drops the list and
        // stops the carousel the same way onPause does.
        super.onDestroy();
        loading.dismiss();
        cancelRequests(tag);
        data = null;
        if (imageCycle != null) {
            imageCycle.pushImageCycle();
        }
        System.gc();
    }
}
