/*
 * Shows one user's profile header above a paged list of their products, and lets the owner remove
 * a product from that list. getIntentData, initView and setUpView run in that order from onCreate:
 * they read the target user id and title, wrap MyTreasuryAdapterNew in a DRecyclerViewAdapter with
 * two headers (profile and empty state) and a loading footer, and register a broadcast receiver.
 * The first onResume requests page 1; scrolling to the end requests further pages through the
 * scroll listener. Each response flattens grouped products into the shared data list and advances
 * page, while isLoadingData and isDataAllEnd stop overlapping or useless requests. A confirmed
 * delete updates the product on the server, removes it locally and broadcasts its id, and the
 * receiver removes any matching product from the list.
 */
package com.norvidor.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.recyclerviewtest.recycler.DBaseRecyclerViewAdapter;
import com.example.recyclerviewtest.recycler.DRecyclerViewAdapter;
import com.example.recyclerviewtest.recycler.WanRecycleView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.norvidor.Manifest;
import com.norvidor.R;
import com.norvidor.adapter.MyTreasuryAdapterNew;
import com.norvidor.base.BaseActivity;
import com.norvidor.bean.orders.OrderPrivacyBean;
import com.norvidor.bean.product.MyTreasuryBean;
import com.norvidor.bean.product.TreasuryBean;
import com.norvidor.bean.product.TreasuryItemDetailsBean;
import com.norvidor.bean.product.TreasuryUserBean;
import com.norvidor.listener.AllCallBackListener;
import com.norvidor.listener.OnRecycleViewScrollImageLoaderPauseListener;
import com.norvidor.model.OrderModel;
import com.norvidor.model.ProductModel;
import com.norvidor.utils.AppConstants;
import com.norvidor.utils.CollectionUtil;
import com.norvidor.utils.ImageOptions;
import com.norvidor.utils.TextUtil;
import com.norvidor.utils.ToastUtils;
import com.norvidor.utils.UserUtils;
import com.norvidor.widget.LoadingBottomLayout;
import com.norvidor.widget.dialoganim.SweetAlertDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 个人主页
 */
public class MyTreasuryNewActivity extends BaseActivity implements BaseActivity.NetworkStateObserver {

    /**
     * Action string shared by the broadcast sent after a successful delete and the filter
     * registered in initView, so both sides match only while they use this same value.
     */
    private final String DETAILS_DELETE_PRODUCT_ACTION ="jb_details_delete_pro";
    private long bt_delete_time_last = 0;
    /**
     * Backing list passed to MyTreasuryAdapterNew in initView, so any change made here must be
     * followed by a notify call on the adapter or its wrapper.
     */
    private List<TreasuryItemDetailsBean> data = null;
    /**
     * Filled from the first response that carries a bean; later pages skip the header update
     * because this is no longer null.
     */
    private TreasuryUserBean userInfo = null;
    private MyTreasuryAdapterNew adapter = null;
    private TextView user_name = null;
    private TextView user_signature = null;
    private RelativeLayout titleLayout,topLayout;
    private LinearLayout rightLayout;
    private TextView titleText;
    private int Alpha = 0;
    private ImageView head;
    private View iden;//用戶是否認證
    private String userid = "";
    /**
     * Next page number to request; it rises only after a page returns products and goes back to 1
     * when a delete empties the list.
     */
    private int page = 1;
    private String tag = MyTreasuryNewActivity.class.getSimpleName();
    /**
     * True until the first onResume starts a load, so returning to this screen later does not
     * reload the list.
     */
    private boolean isData = true;
    private TextView emptyHihe = null;
    private View headView = null;
    private View emptyView = null;
    private  LoadingBottomLayout footView = null;
    private LinearLayoutManager linearLayoutManager = null;
    private WanRecycleView recycleview = null;//底部映射列表
    private DRecyclerViewAdapter recycleAdapter = null;
    private boolean isDataAllEnd = false;//是否全部加载完毕
    /**
     * Set when getRequest starts and cleared at the end of both callbacks; the scroll listener
     * checks it so that only one page request runs at a time.
     */
    private boolean isLoadingData = false;//是否正在加载数据
    private String title_user_name = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Placed before setLayout because Android requires window features to be requested before
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setLayout(R.layout.activity_my_treasury_new);
        // Must run before setUpView, because isRole reads userid and title_user_name to choose the
        // title and empty text.
        getIntentData();
        initView();
        setUpView();
    }

    public void getIntentData(){
        Intent intent = getIntent();
        // With no intent or no extras, userid and title_user_name keep their initial empty
        // strings.
        if (intent != null && intent.getExtras() != null) {
            userid 			= intent.getStringExtra("userid");
            title_user_name = intent.getStringExtra("title_user_name");

            // Falls back to the default profile title when the caller passes no name.
            if(TextUtil.isEmpty(title_user_name)){
                title_user_name = "个人主页";
            }
            // Turns a missing extra (null from getStringExtra) into "", so userid.equals(...) in
            // isRole and isRoleEmptyHide cannot throw.
            if (TextUtil.isEmpty(userid)) {
                userid = "";
            }
        }
    }

    @Override
    public void initView() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(DETAILS_DELETE_PRODUCT_ACTION);
        // Only senders holding the app's BROADCAST permission reach this receiver; onDestroy
        // unregisters it.
        registerReceiver(myTreasutyReceiver,filter, Manifest.permission.BROADCAST, null);

        // Inflated without a parent, so its child views are found through findViewFrom; setUpView
        // later adds it as the first list header.
        headView = View.inflate(context, R.layout.view_my_treasury_news_head, null);

        data = new ArrayList<>();

        titleLayout = (RelativeLayout)findView(R.id.activity_myTreasury_title_bg);
        topLayout = (RelativeLayout)findView(R.id.activity_myTreasury_top_layout);
        rightLayout = (LinearLayout) findView(R.id.activity_my_treasury_right_title);
        titleText   = (TextView)findView(R.id.activity_my_treasury_lift_tilte_text);

        head = (ImageView)findViewFrom(headView,R.id.activity_myTreasury_head);
        iden = findViewFrom(headView,R.id.activity_myTreasury_iden);
        user_name = (TextView)findViewFrom(headView, R.id.activity_myTreasury_name);
        user_signature = (TextView)findViewFrom(headView,R.id.activity_myTreasury_signature);

        recycleview = (WanRecycleView) findView(R.id.activity_my_treasury_new_listview);

        // The wrapper adds headers and a footer around the item adapter, so a data index maps to
        // wrapper position index plus getHeaderCount().
        adapter = new MyTreasuryAdapterNew(data, context);
        recycleAdapter = new DRecyclerViewAdapter(adapter);

        emptyView = LayoutInflater.from(context).inflate(R.layout.view_treasury_empty,null);

        emptyHihe = (TextView) emptyView.findViewById(R.id.treasury_empty_tv);
        footView = new LoadingBottomLayout(context);
    }


    @Override
    public void setUpView() {
        // The empty-state view sits in its own header row below the profile, so the "no products"
        // message appears under the user info instead of replacing it.
        LinearLayout topView = new LinearLayout(context);
        ViewGroup.LayoutParams topParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        topView.setLayoutParams(topParams);
        topView.addView(emptyView);

        LinearLayout headLinear = new LinearLayout(context);
        headLinear.setLayoutParams(topParams);
        headView.setLayoutParams(topParams);
        headLinear.addView(headView);

        // Header order follows call order: profile header first, empty-state header second, then
        // items, then the footer.
        recycleAdapter.addHeaderView(headLinear);
        recycleAdapter.addHeaderView(topView);
        recycleAdapter.addFooterView(footView);

        linearLayoutManager = new LinearLayoutManager(this);
        //设置布局管理器
        linearLayoutManager.setOrientation(OrientationHelper.VERTICAL);
        recycleview.getRefreshableView().setLayoutManager(linearLayoutManager);
        // Pull-down refresh is off; new pages arrive only through scrollListener's onLoadNextPage.
        recycleview.setMode(PullToRefreshBase.Mode.DISABLED);//设置禁止下拉
        recycleview.setScrollingWhileRefreshingEnabled(true);
        /**
         * 上拉加载更多
         */
        recycleview.getRefreshableView().addOnScrollListener(scrollListener);

        //这里可以设置items事件监听
        adapter.setmItemOnClickListener(itemClickListener);
        //设置长点击事件
        adapter.setmItemOnLongClickListener(itemLongClickListener);
        //适配器设置给recycleview
        recycleview.getRefreshableView().setAdapter(recycleAdapter);

        footView.setFocusable(false);
        // Hides the empty view and footer until the first response decides which one to show.
        viewSetVisibility(3,false,false);
        // Runs after getIntentData has set userid, so the owner sees their own title, the
        // right-side controls and the owner's empty text.
        isRole();//权限详情判断用户
        head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSeeHead();//查看用户头像
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only the first resume loads; later resumes keep the list already shown.
        if(isData){
            loading.show();
            getRequest();
            isData = false;
        }
    }

    /**
     * 消息
     * @param vi
     */
    public void onMessage(View vi){
        if(!isNetworkState2(context)){
            ToastUtils.showMessage(context, "暂无可用网络");
            return;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void networkChanged(boolean isNetworkOk, String code, String other) {
    }

    /**
     * 查看用户头像
     */
    @SuppressWarnings("deprecation")
    public void onSeeHead(){

        if(!isNetworkState2(context)){
            ToastUtils.showMessage(context, "暂无可用网络");
            return;
        }
        // Opens the moments details screen for this user only when a user id came with the intent.
        if(!TextUtil.isEmpty(userid)){
            Intent intent = new Intent(context, DiscoverMomentsDetailsActivity.class);
            intent.putExtra("userId",userid);
            intent.putExtra("is_finish",true);
            startActivity(intent);
        }
    }



    /**
     * 请求发现公开的宝贝列表
     */
    private void getRequest(){
        // Raised before the async call so that a scroll arriving during the request does not start
        // a second one.
        isLoadingData = true;
        ProductModel.onMyPrivateTreasury(context, userid, page +"", tag, new AllCallBackListener<MyTreasuryBean>(){

            @Override
            public void error(final String message) {
                super.error(message);
                Log.e("TAG","error  "+message);
                // Ends any refresh indicator so the list stops showing progress after the failure.
                recycleview.onRefreshComplete();//上拉刷新
                ToastUtils.showMessage(context, message);
                adapter.notifyDataSetChanged();
                loading.dismiss();

                //网络异常/失败需要监听 元素个数
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        if(CollectionUtil.isEmpty(data)){
                            //显示空数据
                            emptyHihe.setText(message);
                            viewSetVisibility(1,true,false);
                        }else{
                            viewSetVisibility(3,true,false);
                        }
                    }
                });
                // page is left unchanged on error, so the next scroll retries the same page.
                isLoadingData = false;
            }

            @Override
            public void callback(MyTreasuryBean bean) {
                super.callback(bean);
                // Stays 0 when no products arrive, so the notify call below starts at the first
                // item row.
                int start_position = 0;
                if (bean != null) {
                    /**
                     * 查询用户信息
                     */
                    if (userInfo == null) {
                        // Taken from the first response only; a small thumbnail gets the circular
                        // head style, otherwise the default head drawable is shown.
                        userInfo = bean.getUserinfo();
                        if(userInfo.getUser_thumb() != null && !TextUtil.isEmpty(userInfo.getUser_thumb().getS())){
                            loadImage(head, AppConstants.ImagePrefix+userInfo.getUser_thumb().getS(), ImageOptions.circleHeadOption());
                            String bigHeadUrl = AppConstants.ImagePrefix+userInfo.getUser_thumb().getL();
                        }else{
                            loadImage(head,"drawable://" + R.drawable.defaulthead,ImageOptions.userCircleHeadOption());
                        }

                        user_name.setText(userInfo.getNickname());
                        user_signature.setText(userInfo.getSignature());
                    }
                    // Products arrive in groups, each holding its own list of items.
                    List<TreasuryBean> all_data = bean.getProd();
                    if(!CollectionUtil.isEmpty(all_data)){
                        // Starts the refresh one row before the new items: with 10 items already
                        // loaded this gives 9, so the last old row is rebound as well; an empty
                        // list gives 0.
                        start_position = CollectionUtil.isEmpty(data) ? 0 : data.size() - 1;
                        List<TreasuryItemDetailsBean> one_data = null;
                        List<TreasuryItemDetailsBean> items = new ArrayList<>();//二维数组变一维数组
                        // Flattens the groups in order, for example groups of 3 and 2 items give 5
                        // items; addAllIgnoreContains then skips items already in data before page
                        // advances.
                        for(int i = 0 ;i<all_data.size() ;i = i+1){
                            one_data = all_data.get(i).getData();
                            for(int h = 0 ;h<one_data.size() ; h = h+1){
                                items.add(one_data.get(h));
                            }
                        }
                        //添加到数据源 并去重
                        CollectionUtil.addAllIgnoreContains(data, items);
                        //如果加载失败了。则不改变 page
                        page++;
                        // After a page with products, the empty view and the footer are both
                        // hidden until the next scroll shows the footer again.
                        viewSetVisibility(3, false, false);
                    }else{
                        // An empty page with no items yet shows the empty state; an empty page
                        // after earlier pages marks the end, the footer shows the all-loaded state
                        // and isDataAllEnd stops further requests.
                        if (CollectionUtil.isEmpty(data)) {
                            //数据元素为空
                            isRoleEmptyHide();
                            viewSetVisibility(1,true,false);
                        } else {
                            //新数据为空。并非首页 一切 设置完毕
                            viewSetVisibility(2,true,true);
                            isDataAllEnd = true;
                        }
                    }
                } else {
                    // A null bean counts like an empty first page when nothing is loaded;
                    // otherwise page stays the same, so the next scroll asks for the same page
                    // again.
                    if (CollectionUtil.isEmpty(data)) {
                        //数据元素为空
                        isRoleEmptyHide();
                        viewSetVisibility(1,true,false);
                    } else {
                        //更新未完成。 下次继续执行
                        viewSetVisibility(3,false,false);
                    }
                }
                // Range refresh from start_position offset by the header count; any exception
                // falls back to a full refresh.
                try {
                    //适配器数据替换
                    adapter.notifyItemRangeChanged(start_position+recycleAdapter.getHeaderCount(), adapter.getItemCount());
                } catch (Exception e) {
                    e.printStackTrace();
                    //容错处理
                    adapter.notifyDataSetChanged();
                }
                loading.dismiss();
                isLoadingData = false;
            }
        });
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Exceptions while restoring saved state are printed and swallowed, so the activity keeps
        // going with its freshly built views.
        try {
            super.onRestoreInstanceState(savedInstanceState);
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * 1：发现空布局的显示
     * 2：上拉刷新的 显示/隐藏
     * 3：全部隐藏
     * @param type
     * @param isShow
     */
    public void viewSetVisibility(int type,boolean isShow, boolean isAll){
        // Type 1 toggles the empty view and hides the footer when showing it; type 2 toggles the
        // footer, hides the empty view and uses isAll to pick the all-loaded state or the loading
        // state; type 3 hides both and ignores the flags; any other type changes nothing.
        switch (type){

            case 2:
                if(isShow){
                    // Each state check before setVisibility leaves a view untouched when it is
                    // already in the wanted state.
                    if(footView.getVisibility() == View.GONE){
                        footView.setVisibility(View.VISIBLE);//显示底部刷新
                    }
                    if(emptyView.getVisibility() == View.VISIBLE){
                        emptyView.setVisibility(View.GONE);
                    }
                    if(isAll){
                        footView.onAllEnd();//底部显示加载完毕
                    }else{
                        footView.showLoading();
                    }
                }else{
                    if(footView.getVisibility() == View.VISIBLE){
                        footView.setVisibility(View.GONE);//隐藏底部隐藏
                    }
                }
            break;
            case 1:
                if(isShow){
                    if(emptyView.getVisibility() == View.GONE){
                        emptyView.setVisibility(View.VISIBLE);//显示空布局
                    }
                    if(footView.getVisibility() ==  View.VISIBLE) {
                        footView.setVisibility(View.GONE);//底部隐藏
                    }
                }else{
                    if(emptyView.getVisibility() ==  View.VISIBLE) {
                        emptyView.setVisibility(View.GONE);//空布局隐藏
                    }
                }
            break;
            // Both isShow and isAll are ignored here.
            case 3:
                if(emptyView.getVisibility() ==  View.VISIBLE) {
                    emptyView.setVisibility(View.GONE);//空布局隐藏
                }
                if(footView.getVisibility() == View.VISIBLE){
                    footView.setVisibility(View.GONE);//隐藏底部刷新
                }
            break;
        }
    }


    /**
     * 当 recycleView 上下拖动的时候，暂停图片加载
     */
    OnRecycleViewScrollImageLoaderPauseListener scrollListener = new OnRecycleViewScrollImageLoaderPauseListener(getImageLoader(), true, true) {
        // Order of checks matters: once every page is loaded only a toast appears; during a
        // running request the call is dropped; otherwise the footer shows loading and the next
        // page is requested.
        @Override
        public void onLoadNextPage(RecyclerView view) {
            if(isDataAllEnd){// 全部加载完毕
                ToastUtils.showMessage(context, "全部加载完毕");
            }else if(isLoadingData){// 上一次数据加载未完成
                return;
            }else{
                viewSetVisibility(2,true,false);
                getRequest();//下一页
            }
        }
    };

    /**
     * 宝贝item点击
     */
    DBaseRecyclerViewAdapter.ItemOnClickListener<TreasuryItemDetailsBean> itemClickListener = new DBaseRecyclerViewAdapter.ItemOnClickListener<TreasuryItemDetailsBean>(){

        @Override
        public void onclick(TreasuryItemDetailsBean item,int position) {
            // Checks the network first, then ignores items without a product id.
            if(!isNetworkState2(context)){
                ToastUtils.showMessage(context, "暂无可用网络");
                return;
            }
            if (item == null || TextUtil.isEmpty(item.getProd_id())) {
                return;
            }
            Intent intent = new Intent(context,DiscoverMomentsProductActivity.class);
            // The product id is passed under the key "peopleId", which the product screen reads.
            intent.putExtra("peopleId", item.getProd_id());
            startActivity(intent);
        }

        @Override
        public void onViewClick(TreasuryItemDetailsBean obj, int position) {

        }
    };

    /**
     * 商品点击item控件。长点击
     */
    DBaseRecyclerViewAdapter.ItemOnLongClickListener<TreasuryItemDetailsBean> itemLongClickListener = new DBaseRecyclerViewAdapter.ItemOnLongClickListener<TreasuryItemDetailsBean>(){
        @Override
        public void onLongClick(TreasuryItemDetailsBean item, int position, View parentView) {
            // Long press does nothing unless someone is logged in with a non-empty user id.
            if(!isLogin2(context) || TextUtil.isEmpty(UserUtils.getUserId(context))) return ;
            // Besides the item's own fields, the list entry at position must still hold the same
            // product id, so a stale position after the list has changed is ignored.
            if(item == null || TextUtil.isEmpty(item.getProd_id()) || TextUtil.isEmpty(item.getUser_id()) || TextUtil.isEmpty(item.getIs_from())
                    || CollectionUtil.isEmpty(data) || position >= data.size()
                    || data.get(position) == null || TextUtil.isEmpty(data.get(position).getProd_id()) || !data.get(position).getProd_id().equals(item.getProd_id())){
                return ;
            }
            // Only the owner of the product may delete it.
            if(!UserUtils.getUserId(context).equals(item.getUser_id())){
                //非同一个用户
                return ;
            }
            // Items whose is_from is "1" cannot be deleted; a toast explains this and no dialog
            // opens.
            if(item.getIs_from().equals("1")){
                //只有隐私宝贝才执行对话框显示逻辑
                ToastUtils.showMessage(context, "不能删除订单");
                return ;
            }
            ///宝贝对话框
            onDeleteDialog(position,item.getProd_id());
        }
    };

    /**
     * position删除选中的position
     * @param position 需要删除的宝贝下标
     * @param prod_id 需要绑定删除的宝贝prod_id
     */
    public void onDeleteDialog(final int position,final String prod_id){

        // The button in the cancel slot is labelled "删除" and its listener performs the delete; the
        // confirm slot is labelled "取消" and only closes the dialog.
        final SweetAlertDialog sweetDialog = new SweetAlertDialog(context,
                SweetAlertDialog.WARNING_TYPE);
        sweetDialog.setTitleText("确认删除吗?");
        sweetDialog.setCancelText("删除");
        sweetDialog.setConfirmText("取消");

        // Back press or a tap outside also closes the dialog without deleting.
        sweetDialog.setCancelable(true);
        sweetDialog.setCanceledOnTouchOutside(true);

        sweetDialog.showCancelButton(true);

        sweetDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {

            @Override
            public void onClick(SweetAlertDialog sDialog) {

                sweetDialog.dismiss();
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        sweetDialog.dismiss();
                    }
                });
                // The delete request is sent only from the button labelled for deleting.
                setOrderPrivacy(position,prod_id);
            }
        });
        sweetDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {

            @Override
            public void onClick(SweetAlertDialog sDialog) {

                sweetDialog.dismiss();
            }
        });
        sweetDialog.show();
    }

    //更新数据
    private void setOrderPrivacy(final int position, final String prod_id){
        loading.show();
        // Sends "0" as the privacy value for prod_id; on error the list is left unchanged and only
        // the message is shown.
        OrderModel.onPrivacySet(context, prod_id, "0", tag, new AllCallBackListener<OrderPrivacyBean>(){

            @Override
            public void error(String message) {
                super.error(message);
                loading.dismiss();
                ToastUtils.showMessage(context,message);
            }

            @Override
            public void success() {
                super.success();
                loading.dismiss();
                // Checks again that position still holds prod_id, because the list can change
                // while the request is pending, for example through the receiver.
                if(!CollectionUtil.isEmpty(data) && position < data.size() && data.get(position) != null){
                    TreasuryItemDetailsBean bean = data.get(position);
                    if(bean != null && !TextUtil.isEmpty(bean.getProd_id()) && prod_id.equals(bean.getProd_id())){
                        data.remove(position);
                        if(CollectionUtil.isEmpty(data)){
                            viewSetVisibility(1,true,false);
                            // An emptied list shows the empty state and resets page to 1.
                            page = 1;
                        }else{
                            viewSetVisibility(3, true, false);
                        }
                        // Broadcasts the removed id on the shared action; if this activity's own
                        // receiver gets it, the product is already gone, so its search finds no
                        // match.
                        Intent intent = new Intent();
                        intent.putExtra("pro_id", prod_id);
                        intent.setAction(DETAILS_DELETE_PRODUCT_ACTION);
                        context.sendBroadcast(intent);
                        try {
                            // Converts the data index to a wrapper position: with position 3 and a
                            // header count of 2 the removal is at 5, and if an item has moved into
                            // data index 3 it is rebound at 5 as well.
                            int index = position+recycleAdapter.getHeaderCount();
                            recycleAdapter.notifyItemRemoved(position+recycleAdapter.getHeaderCount());
                            //下标越位容错
                            if(position < data.size()){
                                recycleAdapter.notifyItemChanged(index);
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                            adapter.notifyDataSetChanged();//替代原方法。// 当数据源产生变化时，必须调用这个方法。
                        }
                    }
                }
            }
        });
    }

    /**
     * 权限识别
     */
    private  void isRole(){
        String userId =	UserUtils.getUserId(context);
        // userid is never null after getIntentData, so only the logged-in id needs a null check
        // before comparing.
        if (userId != null && userid.equals(userId)) {
            emptyHihe.setText("您还没有上传过宝贝");
            rightLayout.setVisibility(View.VISIBLE);
            titleText.setText("我的宝库");
        }else{
            emptyHihe.setText("暂无公开宝贝");
            rightLayout.setVisibility(View.GONE);
            titleText.setText(title_user_name);
        }
    }

    /**
     * 满足更新/加载 数据情况下，隐藏空布局
     */
    public void isRoleEmptyHide(){
        String userId =	UserUtils.getUserId(context);
        // Only resets the empty text for owner or visitor; callers set the visibility themselves.
        if (!TextUtil.isEmpty(userId) && userid.equals(userId)) {
            emptyHihe.setText("您还没有上传过宝贝");
        }else{
            emptyHihe.setText("暂无公开宝贝");
        }
    }

    @SuppressWarnings("deprecation")
    public void onMessageList(View v){

        // Without a network only a toast appears; otherwise the message list screen opens.
        if(!isNetworkState2(context)){
            ToastUtils.showMessage(context, "暂无可用网络");
            return;
        }
        Intent innerIntent = new Intent(context, DiscoverMomentsMessageListActivity.class);
        startActivity(innerIntent);

    }

    /**
     * 判断对应成功的宝贝详情退出 在存在对应的数据需要进行删除。
     */
    private BroadcastReceiver myTreasutyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
               Log.e("BRDE", "进来了准备执行 ");
                // Ignores intents with no action and intents carrying a different action, and
                // ignores broadcasts with an empty pro_id.
                if (intent != null && !TextUtil.isEmpty(intent.getAction())) {
                    if (intent.getAction().equals(DETAILS_DELETE_PRODUCT_ACTION)) {
                        try {
                            String pro_id = intent.getStringExtra("pro_id");
                            if (!TextUtil.isEmpty(pro_id)) {
                                Log.e("BRDE", "宝库广播删除产品 —— 准备执行 ");
                                onDetailsDeletePro(pro_id);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
        }

        /**
         * 宝贝详情删除
         * @param pro_id 需要删除的产品id
         */
        private void onDetailsDeletePro(String pro_id) {
            //removeIndex -1 为不做处理。
            int removeIndex = -1;
            // The scan runs to the end and keeps the last matching index, so at most one entry is
            // removed per broadcast.
            if (!CollectionUtil.isEmpty(data) && !TextUtil.isEmpty(pro_id)) {
                for (int i = 0; i < data.size(); i++) {
                    if (data.get(i) != null && !TextUtil.isEmpty(data.get(i).getProd_id()) && pro_id.equals(data.get(i).getProd_id())) {
                        removeIndex = i;// 需要删除的下标
                    }
                }
                if (removeIndex >= 0) {
                    //移除当前 点击的选项
                    data.remove(removeIndex);
                    // Uses the same empty-state and page reset as a delete made on this screen.
                    if (CollectionUtil.isEmpty(data)) {
                        viewSetVisibility(1, true, false);
                        page = 1;
                    } else {
                        viewSetVisibility(3, true, false);
                    }
                    try {
                        // Same position scheme as setOrderPrivacy: removal at removeIndex plus the
                        // header count, then the row that moved into that slot is rebound.
                        int index =removeIndex+recycleAdapter.getHeaderCount();
                        recycleAdapter.notifyItemRemoved(removeIndex+recycleAdapter.getHeaderCount());
                        if(removeIndex < data.size()){
                            //插入一次 否则导致下标错误。
                            recycleAdapter.notifyItemChanged(index);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        adapter.notifyDataSetChanged();//替代原方法。// 当数据源产生变化时，必须调用这个方法。
                    }
                }
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Wrapped in try because Android throws IllegalArgumentException when the receiver is not
        // registered.
        try {
            unregisterReceiver(myTreasutyReceiver);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
