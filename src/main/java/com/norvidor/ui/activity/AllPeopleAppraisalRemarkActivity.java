/*
 * Shows the paged list of reviews for one product (the "prodid" extra) in a pull-to-refresh list.
 * Pulling down reloads from page 1, and pulling up asks for the next page. Both go through
 * getRequest, which merges each answer into the shared data list that the adapter displays. When a
 * page comes back empty, pulling up is switched off and a footer marker row is appended. onResume
 * starts the first load when the adapter has nothing to show, and tapping a reviewer's avatar
 * opens that user's page.
 */
package com.norvidor.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.norvidor.R;
import com.norvidor.adapter.AllPeopleAppraisalRemarkAdapter;
import com.norvidor.base.BaseActivity;
import com.norvidor.bean.orders.OrderAllRemarkBean;
import com.norvidor.bean.orders.OrderRemarkBean;
import com.norvidor.listener.AllCallBackListener;
import com.norvidor.listener.OnAdapterActionListener;
import com.norvidor.model.OrderModel;
import com.norvidor.utils.CollectionUtil;
import com.norvidor.utils.ToastUtils;
import com.norvidor.widget.dialog.LoadingDialog;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.List;

public class AllPeopleAppraisalRemarkActivity extends  BaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView>{
    private PullToRefreshListView listview;
    private AllPeopleAppraisalRemarkAdapter adapter;//列表适配器
    private LoadingDialog loading;//加载中对话框
    private String tag="AllPeopleAppraisalRemarkActivity";
    /**
     * The same list object is handed to the adapter in setUpView and then changed in place, so
     * every change must be followed by adapter.notifyDataSetChanged.
     */
    private List<OrderRemarkBean> data=null;
    private View emptyDataView = null;
    private TextView emptyDataHint=null;//空提示语
    private String prodid="";
    /**
     * Number of the next page to request: reset to 1 by pull-down and raised only when a page
     * brings items.
     */
    private int page=1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_people_appraisal_remark);
        getIntentData();
        initView();
        setUpView();
    }
    /**
     * 获取数据
     */
    private void getIntentData(){
        Intent  intent = getIntent();
        if(intent != null && intent.getExtras() != null){
            prodid =  intent.getStringExtra("prodid");
        }
    }
    @Override
    public void initView() {
        loading =new LoadingDialog(context);
        data=new ArrayList<OrderRemarkBean>();
        listview = (PullToRefreshListView) findViewById(R.id.activity_all_pepole_listview);
        // Shown by the list when the adapter is empty; its text is set to the error message or to
        // a "no reviews" hint.
        emptyDataView = LayoutInflater.from(context).inflate(R.layout.no_networks_found, null);
        emptyDataHint = (TextView) emptyDataView.findViewById(R.id.activity_recommended_expert_empty_tv);
        adapter=new AllPeopleAppraisalRemarkAdapter(context);
    }

    @Override
    public void setUpView() {
        listview.setOnRefreshListener(this);
        emptyDataHint.setText("呀！快上拉刷新一下吧");
        // Both directions are allowed at first; an empty page later restricts this to pull-down
        // only.
        listview.setMode(PullToRefreshBase.Mode.BOTH);
        listview.setEmptyView(emptyDataView);
        listview.setOnScrollListener(new PauseOnScrollListener(getImageLoader(), true, true));
        adapter.setAdapterListener(adapterActionListener);
        listview.setAdapter(adapter);
        adapter.setData(data);
        // Hidden at first so the empty hint does not flash before the first load finishes.
        emptyDataView.setVisibility(View.GONE);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        String label = DateUtils.formatDateTime(context,
                System.currentTimeMillis(),
                DateUtils.FORMAT_SHOW_TIME
                        | DateUtils.FORMAT_SHOW_DATE
                        | DateUtils.FORMAT_ABBREV_ALL);
        refreshView.getLoadingLayoutProxy()
                .setLastUpdatedLabel("\n当前刷新时间：" + label);
        if (!isNetworkState2(context)){
            ToastUtils.showMessage(context, "暂无可用网络");
            // Posted rather than called directly, so the refresh header is reset after the current
            // refresh callback has returned.
            listview.post(new Runnable() {
                @Override
                public void run() {
                    listview.onRefreshComplete();
                    loading.dismiss();
                }
            });
        }else{
            // Restores pull-up, which an earlier empty page may have switched off, because
            // reloading from page 1 may bring more pages again.
            listview.setMode(PullToRefreshBase.Mode.BOTH);
            // 下拉刷新从第一页重新加载
            page = 1;
            getRequest(prodid);
        }
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        String label = DateUtils.formatDateTime(context,
                System.currentTimeMillis(),
                DateUtils.FORMAT_SHOW_TIME
                        | DateUtils.FORMAT_SHOW_DATE
                        | DateUtils.FORMAT_ABBREV_ALL);
        refreshView.getLoadingLayoutProxy()
                .setLastUpdatedLabel("\n当前刷新时间：" + label);
        if (!isNetworkState2(context)){
            ToastUtils.showMessage(context, "暂无可用网络");
            listview.post(new Runnable() {
                @Override
                public void run() {
                    listview.onRefreshComplete();
                }
            });
        }else{
            // Uses the current page value, which already points past the last page that brought
            // items.
            getRequest(prodid);
        }
    }
    /**
     * 适配器的image头像监听
     */
    OnAdapterActionListener<OrderRemarkBean> adapterActionListener=new OnAdapterActionListener<OrderRemarkBean>() {

        @Override
        public void itemHeadOnCilck(int position, OrderRemarkBean bean) {
            if (!isNetworkState2(context)) {
                ToastUtils.showMessage(context, "暂无可用网络");
                return;
            }

            if(bean!=null){
                Intent  intent=new Intent(context,MyTreasuryNewActivity.class);
                intent.putExtra("userid", bean.getFrom_user_id());
                startActivity(intent);
                
            }
        }
    };
    /**
     * 网络数据
     **/
    private void getRequest(String prodid){
        // The page is sent as a string; the reply merges or replaces rows depending on whether
        // page is 1.
        OrderModel.onEvaluateList(context, page+"", prodid, tag, new AllCallBackListener<OrderAllRemarkBean>(){


            @Override
            public void error(String message) {
                super.error(message);
                emptyDataHint.setText(message);
                listview.onRefreshComplete();
                loading.dismiss();
                adapter.notifyDataSetChanged();
            }

            @Override
            public void callback(OrderAllRemarkBean orderAllremarkBean) {
                super.callback(orderAllremarkBean);
                if(orderAllremarkBean!=null){
                    // Only a page-1 answer replaces the list, which also removes any footer left
                    // from an earlier load.
                    if(page==1){
                        data.clear();
                    }
                    listview.onRefreshComplete();
                    List<OrderRemarkBean> tempList=orderAllremarkBean.getRemark();
                    if(!CollectionUtil.isEmpty(tempList)){
                        // Example: page 1 brings 10 reviews, so page becomes 2; a pull-up then
                        // asks for page 2, and items already in data are skipped by
                        // addAllIgnoreContains.
                        CollectionUtil.addAllIgnoreContains(data, tempList);
                        page++;
                    }else{
                        listview.onRefreshComplete();
                        if(CollectionUtil.isEmpty(data)){
                            emptyDataHint.setText("暂无更多的评论");
                        }else{
                            emptyDataHint.setText("呀！快下拉重新加载一下吧");
                            addFooter();
                        }
                        // An empty page means the end has been reached, so pulling up is switched
                        // off until the next pull-down.
                        listview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    }
                }else{
                    // A null reply is handled like an empty page for the hint, but it keeps the
                    // mode and adds no footer.
                    listview.onRefreshComplete();
                    if(CollectionUtil.isEmpty(data)){
                        emptyDataHint.setText("暂无更多的评论");
                    }else{
                        emptyDataHint.setText("呀！快下拉重新加载一下吧");
                    }
                }
                adapter.notifyDataSetChanged();
                loading.dismiss();
            }
        });
    }

    /**
     * 在列表末尾添加footer
     */
    public void addFooter(){
        // Appends one marker bean with id "footer" after the last row, and skips it when the last
        // row is already a footer, so repeated empty pages do not add several. It does nothing on
        // an empty list.
        if(!CollectionUtil.isEmpty(data)){
            int position=data.size()-1;
            if(data.get(position)!=null&&!data.get(position).getFrom_user_id().equals("footer")){
                data.add(position+1, new OrderRemarkBean("footer",true));
                adapter.notifyDataSetChanged();
            }
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        // Starts a load with the dialog and the list's refreshing state only while nothing is
        // shown, so returning to a filled list does not reload it.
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
    public void onPause() {
        super.onPause();
    }


}
