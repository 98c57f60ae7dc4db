/*
 * Shows a pull-to-refresh, two-column staggered feed of appraisal posts under a header with the
 * signed-in user's profile, and loads further pages as the list is scrolled to its end. getRequest
 * is the one loader: initial setup, pull-down, the scroll listener and the category popup each set
 * or keep page and call it, and its callback merges results into data, which
 * PeopleAppraisalNewsAdapter renders inside the header-and-footer-wrapping DRecyclerViewAdapter.
 * page, isLoadingData and isDataAllEnd are the shared state that keep loads from overlapping and
 * stop paging once the server runs out. The category popup sets screenIndex and is_verify, which
 * every request sends. Detail screens opened from items can return hot values that patch one item
 * in place.
 */
package com.norvidor.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.recyclerviewtest.recycler.DBaseRecyclerViewAdapter;
import com.example.recyclerviewtest.recycler.DRecyclerViewAdapter;
import com.example.recyclerviewtest.recycler.DSpanSizeLookup;
import com.example.recyclerviewtest.recycler.DStaggeredGridLayoutManager;
import com.example.recyclerviewtest.recycler.WanRecycleView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.norvidor.R;
import com.norvidor.adapter.PeopleAppraisalNewsAdapter;
import com.norvidor.adapter.PopWindoPeopleAppraisalAdapter;
import com.norvidor.base.BaseActivity;
import com.norvidor.bean.product.ShowFieldBean;
import com.norvidor.bean.product.ShowFieldProdBean;
import com.norvidor.bean.utils.PopWindowPeopleAppraisalBean;
import com.norvidor.db.bean.UserBean;
import com.norvidor.listener.AllCallBackListener;
import com.norvidor.listener.OnRecycleViewScrollImageLoaderPauseListener;
import com.norvidor.model.ProductModel;
import com.norvidor.utils.AppConstants;
import com.norvidor.utils.CollectionUtil;
import com.norvidor.utils.CustomConstants;
import com.norvidor.utils.GuideUtils;
import com.norvidor.utils.ImageOptions;
import com.norvidor.utils.TextUtil;
import com.norvidor.utils.ToastUtils;
import com.norvidor.utils.UserUtils;
import com.norvidor.widget.dialog.Guide_dialog;
import com.norvidor.widget.dialog.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 鉴宝消息首页
 *
 */
public class PeopleAppraisalNewsActivity extends BaseActivity
        implements PullToRefreshBase.OnRefreshListener2<RecyclerView> {
    /**
     * Header views filled by userInfo, which runs at setup, in onRestart and in refreshData.
     */
    private TextView headUserName;
    private TextView headSignature;
    private ImageView headImageView;
    private WanRecycleView recycleview;

    /**
     * Span count for the staggered grid; DSpanSizeLookup receives it through the layout manager's
     * getSpanCount together with the wrapping adapter.
     */
    private final int columns = 2;
    /**
     * Backing list shared by reference with PeopleAppraisalNewsAdapter; onDestroy sets it to null
     * so a late response returns at the null check in getRequest's callback.
     */
    private List<ShowFieldProdBean> data = null;
    private DRecyclerViewAdapter recycleAdapter = null;
    private PeopleAppraisalNewsAdapter adapter = null;
    private DStaggeredGridLayoutManager dStaggeredGridLayoutManager = null;
    /**
     * Next page to request; 1 means a fresh load whose response clears data first, and it only
     * advances when a response brings items.
     */
    private int page = 1;
    private View footView = null;
    private View headerView = null;
    private View emptyView = null;
    private TextView emptyHint = null;
    private LoadingDialog loading = null;
    /**
     * Set once a later page comes back empty so onLoadNextPage toasts instead of requesting; a
     * page-1 response clears it again.
     */
    private boolean isDataAllEnd = false;
    private Guide_dialog guide = null;
    /**
     * Lets afterLoading run its guide check only on the first successful load of this instance.
     */
    private boolean isAfter_logding = true;
    /**
     * Index into data of the last tapped item, read by onLocalRefresh when a detail screen returns
     * a result.
     */
    private int position = 0;
    private LinearLayout screenLayout = null;
    /**
     * Category sent as the first request argument: 0 for both the "all" and the verified popup
     * rows, otherwise the popup row minus one.
     */
    private int screenIndex = 0;
    /**
     * "-1" means no verification filter; choosing popup row 1 sets it to "1".
     */
    private String is_verify = "-1";
    /**
     * Popup rows, built lazily by initPopData from screenData and screenDrawable.
     */
    private List<PopWindowPeopleAppraisalBean> popData;
    private RelativeLayout titleLayout = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_people_appraisal_news);
        // initView must run first because setUpView uses the views, adapters and dialogs it
        // creates.
        initView();
        setUpView();
    }

    @Override
    public void initView() {
        guide = new Guide_dialog(context,CustomConstants.GUIDE_TYPE_1);
        loading = new LoadingDialog(context);
        data = new ArrayList<ShowFieldProdBean>();
        recycleview = (WanRecycleView) findView(R.id.activity_people_recycle);
        adapter = new PeopleAppraisalNewsAdapter(data, context);
        // The wrapper adds header and footer rows around the data rows, so a data index becomes an
        // adapter position only after adding getHeaderCount.
        recycleAdapter = new DRecyclerViewAdapter(adapter);
        dStaggeredGridLayoutManager = new DStaggeredGridLayoutManager(columns, OrientationHelper.VERTICAL);
        headerView = getLayoutInflater().inflate(R.layout.view_people_appraisal_head, null);
        headUserName = (TextView) findViewFrom(headerView, R.id.people_appraisal_username_tv);
        RelativeLayout headerLayout = (RelativeLayout) findViewFrom(headerView, R.id.people_appraisal_head_top_Layout1);
        titleLayout = (RelativeLayout) findView(R.id.people_appraisal_title_bg);
        // Same ARGB int that setUpView gives titleLayout, so header and title bar share one
        // background.
        headerLayout.setBackgroundColor(-475904);
        headSignature = (TextView) findViewFrom(headerView, R.id.people_appraisal_signature_tv);
        headImageView = (ImageView) findViewFrom(headerView, R.id.people_appraisal_userhead_view);
        footView = getLayoutInflater().inflate(R.layout.activity_people_foot, null);
        // The empty-state view is not a header itself; setUpView wraps it in a LinearLayout that
        // becomes the second header.
        emptyView = View.inflate(context, R.layout.view_people_appraisal_news_empty,null);
        emptyHint = (TextView) findViewFrom(emptyView, R.id.footer_loading_empty_tv_new);
        screenLayout = (LinearLayout) findView(R.id.activity_people_appraisal_title_rigth_screenlayaout);
    }

    @SuppressLint("NewApi")
    @Override
    public void setUpView() {
        titleLayout.setBackgroundColor(-475904);
        emptyHint.setText("呀！快下拉刷新一下吧");
        headerView.setOnClickListener(myTreasureClickListener);
        //-------------head--------------//
        LinearLayout lin = new LinearLayout(context);
        lin.setLayoutParams(new ViewGroup.LayoutParams(
                new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT)));
        lin.addView(emptyView);
        //-------------------------//
        recycleAdapter.addHeaderView(headerView);
        recycleAdapter.addHeaderView(lin);
        recycleAdapter.addFooterView(footView);
        dStaggeredGridLayoutManager.setSpanSizeLookup(new DSpanSizeLookup(recycleAdapter, dStaggeredGridLayoutManager.getSpanCount()));
        // Lets the staggered manager move items between the two columns to close gaps left by
        // differing item heights.
        dStaggeredGridLayoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_MOVE_ITEMS_BETWEEN_SPANS);
        recycleview.getRefreshableView().setLayoutManager(dStaggeredGridLayoutManager);

        // 禁掉局部刷新动画
        RecyclerView.ItemAnimator animator = recycleview.getRefreshableView().getItemAnimator();
        if (animator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) animator).setSupportsChangeAnimations(false);
        }

        // Only pull-down is enabled; further pages come from the scroll listener, which is why
        // onPullUpToRefresh is empty.
        recycleview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        // 刷新时保持滑动
        recycleview.setScrollingWhileRefreshingEnabled(true);
        recycleview.setOnRefreshListener(this);
        //---------滑动监听-------------//
        recycleview.getRefreshableView().addOnScrollListener(scrollListener);
        adapter.setmItemOnClickListener(itemClickListener);
        recycleview.getRefreshableView().setAdapter(recycleAdapter);
        footView.setFocusable(false);
        // State 3 hides both the empty hint and the loading footer before the first response.
        viewSetVisibility(3, false);
        userInfo();
        // The dialog is dismissed by both the success and the error path of getRequest.
        loading.show();
        getRequest();
        // A double tap on the title bar scrolls the feed back to the top.
        registerDoubleClickListener(titleLayout);
    }

    @Override
    public void onPullDownToRefresh(
            PullToRefreshBase<RecyclerView> refreshView) {
        // Restarting at page 1 makes the callback clear data before merging; a reply still in
        // flight for an older page is then dropped by the requestPage check.
        page = 1;
        isLoadingData = true;
        getRequest();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<RecyclerView> refreshView) {

    }

    /**
     * 发布鉴宝动态
     */
    public void goCamera(View view){
        if(!isNetworkState2(context)){
            ToastUtils.showMessage(context,"当前网络不可用");
            return;
        }
        // FindexpertActivity is only started when isLogin returns true.
        if (isLogin(context)) {
            Intent intent = new Intent(context, FindexpertActivity.class);
            //subclassification传递值，来确定是否是鉴宝动态
            intent.putExtra("subclassification","2");
            startActivity(intent);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }


    /**
     * Marks a load in progress before the call so the scroll listener does not start a second one,
     * and snapshots page to detect stale replies.
     */
    private void getRequest() {
        isLoadingData = true;
        final int requestPage = page;
        // Sends the category, the verification filter and the page number as strings.
        ProductModel.peopleAppraisal(context, ""+screenIndex, is_verify, "" + page, "tag", new AllCallBackListener<ShowFieldBean>() {

            @Override
            public void error(final String message) {
                super.error(message);
                loading.dismiss();
                ToastUtils.showMessage(context, message);
                recycleview.onRefreshComplete();
                // The choice between the error hint and the existing list is posted through a new
                // Handler, so it runs after this callback returns.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        // With no items yet the server message replaces the empty hint; with items
                        // already shown both the hint and footer are hidden so the list stays
                        // usable.
                        if (CollectionUtil.isEmpty(data)) {
                            emptyHint.setText(message);
                            viewSetVisibility(1, true);
                        } else {
                            viewSetVisibility(3, true);
                        }
                    }
                });
                isLoadingData = false;
            }

            @Override
            public void callback(ShowFieldBean t) {
                super.callback(t);
                // data is null only after onDestroy; returning here keeps a late reply from
                // touching a destroyed screen.
                if (data == null) {
                    return;
                }
                loading.dismiss();
                // Drops stale replies: if page 3 is in flight and a pull-down resets page to 1,
                // the page-3 reply arrives with requestPage 3 != page 1 and is ignored.
                if (requestPage != page) {
                    return;
                }
                int temp = 0;
                if (t != null) {
                    List<ShowFieldProdBean> prods = t.getProd();
                    // A page-1 reply replaces the list, so it clears data and the end flag before
                    // merging.
                    if (page == 1) {
                        isDataAllEnd = false;
                        data.clear();
                    }
                    if (!CollectionUtil.isEmpty(prods)) {
                        // Computed after the clear, so a fresh load starts at 0; with 10 earlier
                        // items temp is 9.
                        temp = CollectionUtil.isEmpty(data) ? 0 : data.size() - 1;
                        isDataAllEnd = false;
                        CollectionUtil.addAllIgnoreContains(data, prods);
                        // Advances only on a non-empty reply, so the next scroll-triggered load
                        // asks for the following page.
                        page++;
                        viewSetVisibility(3, false);
                    } else if (CollectionUtil.isEmpty(data)) {
                        emptyHint.setText("大家都还没有开始晒宝呢");
                        viewSetVisibility(1, true);
                    } else {
                        viewSetVisibility(3, false);
                        isDataAllEnd = true;
                    }
                } else if (CollectionUtil.isEmpty(data)) {
                    emptyHint.setText("大家都还没有开始晒宝呢");
                    viewSetVisibility(1, true);
                }else {
                    viewSetVisibility(3, false);
                }
                try{
                    // Offsets by the header rows: with 10 earlier items and the two headers added
                    // in setUpView, rebinding starts at adapter position 11; the catch retries
                    // from temp without the offset.
                    recycleAdapter.notifyItemRangeChanged(temp + recycleAdapter.getHeaderCount(), adapter.getItemCount());
                }catch (Exception e){
                    e.printStackTrace();
                    recycleAdapter.notifyItemRangeChanged(temp, adapter.getItemCount());
                }
                recycleview.onRefreshComplete();
                isLoadingData = false;
                // Runs only after a successful reply, so the guide never appears over an error.
                afterLoading();
            }
        });
    }

    /**
     * Shows the stored user's nickname, signature and avatar when isLogin2 is true and UserUtils
     * has a user; otherwise guest texts and the default avatar.
     */
    private void userInfo() {
        if(isLogin2(context)) {
            UserBean userBean = UserUtils.getUser(context);
            if (userBean != null) {

                headUserName.setText(userBean.getNickName());
                if (!TextUtil.isEmpty(userBean.getSignature())) {
                    headSignature.setText(TextUtil.ToDBC(userBean.getSignature()));
                } else {
                    headSignature.setText("暂无个性签名");
                }
                if (!TextUtil.isEmpty(userBean.getThumb_s())) {
                    loadImage(headImageView, AppConstants.ImagePrefix + userBean.getThumb_s(), ImageOptions.userCircleHeadOption());
                } else {
                    loadImage(headImageView, "drawable://" + R.drawable.icon_macor_user_default, ImageOptions.userCircleHeadOption());
                }
            }else {
                headUserName.setText("游客");
                headSignature.setText("您还没有登录");
                loadImage(headImageView, "drawable://" + R.drawable.icon_macor_user_default, ImageOptions.userCircleHeadOption());
            }
        }else {
            headUserName.setText("游客");
            headSignature.setText("您还没有登录");
            loadImage(headImageView, "drawable://" + R.drawable.icon_macor_user_default, ImageOptions.userCircleHeadOption());
        }
    }

    /**
     * Activity重新展示
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        // Refreshes the header so changes made on another screen show on return.
        userInfo();

    }

    @Override
    protected void refreshData() {
        super.refreshData();
        userInfo();
    }

    /**
     * 是否滑动到底部
     */
    OnRecycleViewScrollImageLoaderPauseListener scrollListener = new OnRecycleViewScrollImageLoaderPauseListener(getImageLoader(), true, true) {
        // Called by the scroll listener when the list nears its end: toasts when every page is
        // loaded; otherwise, unless a request is outstanding, shows the footer (state 2) and loads
        // page.
        @Override
        public void onLoadNextPage(RecyclerView recycleView) {
            if (isDataAllEnd) {
                ToastUtils.showMessage(context, "全部加载完毕");
            } else if (!isLoadingData) {
                viewSetVisibility(2, true);
                getRequest();
            }
        }
    };

    /**
     * Adapter适配器中的点击事件
     */
    DBaseRecyclerViewAdapter.ItemOnClickListener itemClickListener = new DBaseRecyclerViewAdapter.ItemOnClickListener<ShowFieldProdBean>() {
        @Override
        public void onclick(final ShowFieldProdBean itembean, int position) {
            if(!isNetworkState2(context)){
                ToastUtils.showMessage(context,"当前网络不可用");
            }else if (itembean != null && !TextUtil.isEmpty(itembean.getProd_id()) && itembean.getIs_from() != null) {
                PeopleAppraisalNewsActivity.this.position = position;
                if (itembean.getIs_from().equals("1")) {
                    Intent intent = new Intent(context, DiscoverMomentsProductActivity.class);
                    intent.putExtra("peopleId", itembean.getProd_id());
                    startActivityForResult(intent,101);
                } else if (itembean.getIs_from().equals("2")) {
                } else if(itembean.getIs_from().equals("3")){
                    Intent intent = new Intent(context, DiscoverMomentsProductActivity.class);
                    intent.putExtra("peopleId", itembean.getProd_id());
                    startActivityForResult(intent,102);
                }else if(itembean.getIs_from().equals("4")){
                    Intent intent = new Intent(context, DiscoverMomentsProductActivity.class);
                    intent.putExtra("peopleId", itembean.getProd_id());
                    startActivityForResult(intent,103);
                } else if(itembean.getIs_from().equals("5")){
                    Intent intent = new Intent(context, DiscoverMomentsProductActivity.class);
                    intent.putExtra("peopleId", itembean.getProd_id());
                    startActivityForResult(intent,103);
                }
            }else {
                ToastUtils.showMessage(context,"此宝贝暂无详情，换一个看看吧");
            }
        }

        @Override
        public void onViewClick(ShowFieldProdBean itembean, int view) {
            if(!isNetworkState2(context)){
                ToastUtils.showMessage(context,"当前网络不可用");
                return;
            }
            if (itembean != null) {
                Intent intent = new Intent(context, MyTreasuryNewActivity.class);
                intent.putExtra("userid", itembean.getUser_id());
                startActivity(intent);
            }
        }
    };

    /**
     * 点击头部进入个人晒宝界面
     */
    View.OnClickListener myTreasureClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            if(!isNetworkState2(context)){
                ToastUtils.showMessage(context,"当前网络不可用");
            }else if (isLogin(context)) {
                Intent intent = new Intent(context, MyTreasuryNewActivity.class);
                intent.putExtra("userid", UserUtils.getUserId(context));
                startActivity(intent);
            }
        }
    };


    /**
     * state 1 shows the empty hint and hides the footer, state 2 shows the footer and hides the
     * hint, and each hides its own view when visbile is false; state 3 hides both whatever visbile
     * is.
     */
    public void viewSetVisibility(int state, boolean visbile) {
        switch (state) {
            case 1:
                if (visbile) {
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
                if (visbile) {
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
        }
    }

    /**
     *第一次使用时引导页
     */
    public void afterLoading() {
        // On the first successful load, shows the guide dialog unless GuideUtils reports key "1"
        // as present; later loads skip the check.
        if (isAfter_logding) {
            if (!GuideUtils.isExist(context, "1")) {
                guide.show();
            }
            isAfter_logding = false;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // After this, any getRequest reply returns early at its data null check.
        data = null;
        System.gc();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            if (data != null && data.getExtras() != null) {
                if (resultCode == RESULT_OK) {
                    String hotLevel = data.getStringExtra("hot_level");
                    String hotCount = data.getStringExtra("hot_count");
                    if (!TextUtil.isEmpty(hotLevel) && !TextUtil.isEmpty(hotCount)) {
                        onLocalRefresh(hotLevel, hotCount);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onLocalRefresh(String hot_level, String hot_count) {
        try {
            Log.e("OPO", "------局部刷新---------");
            // position indexes data, so the adapter position below adds the header count.
            ShowFieldProdBean itemBean = data.get(position);
            itemBean.setHot_level(hot_level);
            itemBean.setDisplay_cnt(hot_count);
            data.set(position, itemBean);
            try {
                recycleAdapter.notifyItemChanged(position + recycleAdapter.getHeaderCount());
            } catch (Exception e1) {
                e1.printStackTrace();
                // Fallback ranges start at the raw data index: position 0 or 1 rebinds 5 rows from
                // there, the last item rebinds from there to getItemCount, and position 6 of 20
                // calls notifyItemRangeChanged(6, 7).
                if (position == 0 || position == 1) {
                    recycleAdapter.notifyItemRangeChanged(position, 5);
                } else {
                    if (position + 1 >= data.size()) {
                        recycleAdapter.notifyItemRangeChanged(position, recycleAdapter.getItemCount());
                    } else {
                        recycleAdapter.notifyItemRangeChanged(position, position + 1);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    //----------打开关闭PopWinodow-----------//
    public void onScreen(View view) {
        // The popup is anchored to screenLayout, not to the tapped view.
        showScreenPopWinodow(screenLayout);
    }

    /**
     * Labels pair by index with screenDrawable; both hold 17 entries. Row 0 is "all", row 1 the
     * verified filter, and row n from 2 on maps to screenIndex n - 1.
     */
    private String[] screenData = {"全部", "已鉴定", "瓷器", "中国书画", "油画雕塑", "古代家具",
            "紫砂收藏", "青铜器", "玉器珠宝", "佛像", "红色收藏", "古钱币", "国石篆刻", "竹木牙雕",
            "奢侈私享", "科技古董", "其他收藏"
    };

    private int[] screenDrawable = {R.drawable.type_all_0, R.drawable.icon_type_appraisal, R.drawable.type_all_1, R.drawable.type_zgsh_2, R.drawable.type_yhds_3,
            R.drawable.type_gdjj_4, R.drawable.type_zssc_5, R.drawable.type_qtq_6, R.drawable.type_yqzb_7,
            R.drawable.type_zjsc_8, R.drawable.type_hssc_9, R.drawable.type_ypqb_10, R.drawable.type_gszk_11,
            R.drawable.type_zmyq_12, R.drawable.type_scsx_13, R.drawable.type_kjgd_14, R.drawable.type_other_15
    };

    /**
     * The latest popup; a new one is built on each showScreenPopWinodow call.
     */
    PopupWindow screenPopWindow = null;

    public void showScreenPopWinodow(View anchor) {
        // Builds the popup rows, checks the row matching the current filter, dims the window and
        // shows a full-screen popup below the anchor.
        initPopData();
        View contentView = View.inflate(context, R.layout.popwindow_people_appraisal_screen, null);
        if (contentView != null) {
            ListView listView = (ListView) findViewFrom(contentView, R.id.popwinow_people_appraisal_listview);
            PopWindoPeopleAppraisalAdapter adapter = new PopWindoPeopleAppraisalAdapter(context);
            listView.setOnItemClickListener(screenItemClickListener);
            listView.setAdapter(adapter);
            adapter.setData(popData);
            // Checks the row of the current filter: screenIndex 0 with is_verify "1" or "0" gives
            // row 1, screenIndex 0 otherwise row 0, and screenIndex 3 gives row 4.
            int pos = 0;
            if (screenIndex == 0) {
                if (!is_verify.equals("-1")) {
                    if (is_verify.equals("1")) {
                        pos = 1;
                    } else if (is_verify.equals("0")) {
                        pos = 1;
                    }
                }
            } else {
                pos = (screenIndex + 1);
            }
            listView.setSelection(pos);
            listView.setItemChecked(pos, true);

            // Tapping this view dismisses the popup.
            findViewFrom(contentView, R.id.popwinow_people_appraisal_dview).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (screenPopWindow != null && screenPopWindow.isShowing()) {
                        screenPopWindow.dismiss();
                    }
                }
            });

            // Dims the activity to 0.7 while the popup shows; the dismiss listener below restores
            // 1.0.
            WindowManager.LayoutParams wl = getWindow().getAttributes();
            wl.alpha = 0.7f;
            getWindow().setAttributes(wl);

            screenPopWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
            screenPopWindow.setFocusable(true);
            screenPopWindow.setAnimationStyle(R.style.PopWindowAnimRight);
            screenPopWindow.setOutsideTouchable(true);
            screenPopWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            // Gives the popup a background so outside touches can dismiss it.
            screenPopWindow.setBackgroundDrawable(new BitmapDrawable());
            //dimiss事件
            screenPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

                @Override
                public void onDismiss() {
                    WindowManager.LayoutParams wl = getWindow().getAttributes();
                    wl.alpha = 1.0f;
                    getWindow().setAttributes(wl);
                }
            });

            int location[] = new int[2];
            anchor.getLocationOnScreen(location);
            screenPopWindow.update();
            screenPopWindow.showAsDropDown(anchor);
        }
    }

    /**
     * 跟新PopData的数据
     */
    public void initPopData() {
        if (CollectionUtil.isEmpty(popData)) {
            popData = new ArrayList<>();
            for (int i = 0; i < this.screenData.length; i++) {
                PopWindowPeopleAppraisalBean bean = new PopWindowPeopleAppraisalBean(i, "drawable://" + screenDrawable[i], screenData[i], false);
                popData.add(bean);
            }
        }
    }


    AdapterView.OnItemClickListener screenItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Acts only while the popup is showing, so a tap that lands after dismissal is
            // ignored.
            if (screenPopWindow != null && screenPopWindow.isShowing()) {
                screenIndex = position;
                if (screenIndex == 1) {
                    screenIndex = 0;
                    is_verify = "1";
                } else if (screenIndex == 0) {
                    is_verify = "-1";
                } else {
                    is_verify = "-1";
                    screenIndex--;
                }

                screenPopWindow.dismiss();
                // Restarts at page 1 and clears the list with a full notify so the old category's
                // items vanish before the new reply arrives.
                page = 1;
                if (!CollectionUtil.isEmpty(data)) {
                    data.clear();
                }
                recycleAdapter.notifyDataSetChanged();
                loading.show();
                getRequest();
            }
        }
    };


    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Exceptions thrown while restoring state are caught and printed instead of crashing the
        // screen.
        try {
            super.onRestoreInstanceState(savedInstanceState);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * True while a getRequest is outstanding; both the success and the error path clear it.
     */
    private boolean isLoadingData = false;

    /**
     * Treats two taps on the view within DOUBLE_CLICK_TIME milliseconds as a double tap that
     * scrolls the feed to the top.
     */
    public void registerDoubleClickListener(View view) {
        view.setOnClickListener(new View.OnClickListener() {
            private Handler handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                }
            };

            private boolean waitDouble = true;
            private static final int DOUBLE_CLICK_TIME = 350;

            @Override
            public void onClick(final View v) {
                // The first tap clears waitDouble and starts a thread that sleeps 350 ms; a second
                // tap before it wakes finds waitDouble false, resets it and scrolls.
                if (waitDouble) {
                    //首次单击
                    waitDouble = false;
                    new Thread() {
                        @Override
                        public void run() {
                            try {
                                //这里就是用了Thread.sleep来等待下一次点击，这个时间是我们人为规定的一个响应的时间。
                                Thread.sleep(DOUBLE_CLICK_TIME);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            // If a second tap already reset waitDouble, the sleeping thread does
                            // nothing; otherwise it re-arms the listener for the next first tap.
                            if (!waitDouble) {
                                waitDouble = true;
                                Message msg = handler.obtainMessage();
                                msg.obj = v;
                                handler.sendMessage(msg);
                            }
                        }
                    }.start();
                } else {
                    //双击
                    waitDouble = true;
                    onTitleDonbleClick();
                }
            }
        });
    }

    private void onTitleDonbleClick() {
        try {
            // Position 0 is the profile header, so this returns to the very top of the feed.
            recycleview.getRefreshableView().scrollToPosition(0);
        } catch (Exception e) {
        }
    }
}
