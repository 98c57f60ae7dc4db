/*
 * Shows a pull-to-refresh list of vote entries with a remaining-vote counter. Pages are loaded
 * through ProductModel.getVotItem and votes are cast through ProductModel.onVote. A pull from the
 * top (onRefresh) resets page to 1, and a scroll to the bottom (onLoad) fetches the current page;
 * both go through getRequest, whose reply rebuilds the shared data list the adapter displays. That
 * list mixes item kinds by type: 0 for entries that open a product screen, 1 for a header image
 * kept at index 0, 2 for an end marker and 3 for an empty placeholder. votnum holds the remaining
 * votes, is set from replies, drops after each successful vote and is rendered by setVotNumber.
 */
package com.norvidor.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.format.DateUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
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
import com.norvidor.adapter.VotingAdapter;
import com.norvidor.base.BaseFragment;
import com.norvidor.bean.discovery.VotActionBean;
import com.norvidor.bean.discovery.VotBean;
import com.norvidor.bean.discovery.VotListBean;
import com.norvidor.listener.AllCallBackListener;
import com.norvidor.model.ProductModel;
import com.norvidor.ui.activity.DiscoverMomentsProductActivity;
import com.norvidor.utils.CollectionUtil;
import com.norvidor.utils.Log;
import com.norvidor.utils.NumberUtil;
import com.norvidor.utils.TextUtil;
import com.norvidor.utils.TimeUtil;
import com.norvidor.utils.ToastUtils;
import com.norvidor.widget.dialog.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 投票
 */
public class VotFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener<ListView>{
    /**
     * Cached root view, so the layout, list and data are built only once across repeated
     * onCreateView calls.
     */
    private View view = null;
    private String tag = VotFragment.class.getSimpleName();
    private PullToRefreshListView listview;
    private VotingAdapter adapter;
    /**
     * Next page number to request: reset to 1 on refresh and incremented only when a reply brings
     * items.
     */
    private int page = 1;
    /**
     * Handed to the adapter by setData and then changed in place, so notifyDataSetChanged sees
     * every insert and clear.
     */
    private List<VotListBean> data;
    private View emptyDataView = null;
    private TextView emptyDataHint = null;
    private TextView tv_votNum;
    private LoadingDialog loading;
    /**
     * isPrepared marks that the view exists; isData turns true once the first load is started, so
     * getData starts it at most once.
     */
    private boolean isData, isPrepared;
    /**
     * Remaining votes for today; onVot returns early while it is zero or less.
     */
    private int votnum=0;
    /**
     * Stays 0 until the first reply, which makes onRefresh show the current time instead of a
     * previous refresh time.
     */
    private long lastRefreshTime = 0;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        isPrepared = true;
        // Only the first call inflates and starts loading; later calls reuse the cached view with
        // its list state.
        if (view == null) {
            view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_voting, null);
            initView();
            initData2();
            getData();
        }
        // The cached view may still sit in the previous container, and a view can have only one
        // parent, so it is detached before being returned.
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        return view;
    }

    @Override
    protected void initView() {
        loading = new LoadingDialog(getActivity());
        data = new ArrayList<>();
        listview = (PullToRefreshListView) view.findViewById(R.id.fragment_vot_listview);
        adapter = new VotingAdapter(getActivity());

        emptyDataView = LayoutInflater.from(getActivity()).inflate(R.layout.no_networks_found, null);
        emptyDataHint = (TextView) emptyDataView.findViewById(R.id.activity_recommended_expert_empty_tv);

        tv_votNum = (TextView) view.findViewById(R.id.fragment_vot_number_tv);
    }

    @Override
    protected void initData2() {
        emptyDataHint.setText("呀！快上拉刷新一下吧");
        listview.setEmptyView(emptyDataView);
        listview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        listview.setOnRefreshListener(this);

        adapter.setVotAdapterActionListener(actionListener);

        listview.setBottomRefresh(true);
        listview.setOnScrollLastLoadListener(scrollLoadListener);

        listview.setAdapter(adapter);
        adapter.setData(data);
        emptyDataView.setVisibility(View.GONE);
        // Starts with the counter hidden; -1 selects the used-up text, which stays invisible until
        // a reply shows a count.
        setVotNumber(false, -1);
    }

    public void getData() {
        super.getData();
        // userVisible comes from BaseFragment; the first load needs the view created and the
        // fragment visible.
        if (isPrepared && userVisible && !isData) {
            // Posted to the list's message queue so the dialog and refresh indicator start after
            // the current layout pass.
            listview.post(new Runnable() {
                @Override
                public void run() {
                    loading.show();
                    listview.setRefreshing(true);
                    Log.i("-----------投票------------");
                }
            });
            isData = true;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void onPause() {
        super.onPause();
    }

    /**
     * 刷新回调
     *
     * @param refreshView
     */
    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        String label = null;
        // Before any reply the label shows the current date and time; afterwards it shows the time
        // of the last reply via TimeUtil.
        if (lastRefreshTime == 0) {
            label = DateUtils.formatDateTime(getActivity(), System.currentTimeMillis(), DateUtils.FORMAT_ABBREV_ALL | DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE);// 显示日期
            refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("\n当前刷新时间：" + label);
        } else {
            label = TimeUtil.formatRefreshDateTime(lastRefreshTime);
            refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("\n上次刷新时间：" + label);
        }
        if (!isNetworkState2()) {
            ToastUtils.showMessage(getActivity(), "暂无可用网络");
            emptyDataHint.setText("暂无可用网络连接");
            listview.post(new Runnable() {
                @Override
                public void run() {
                    loading.dismiss();
                    listview.onRefreshComplete();
                }
            });
        } else {
            emptyDataHint.setText("呀！快上拉刷新一下吧");

            // Resetting page first makes the reply for page 1 clear the list and makes replies to
            // older page requests be ignored.
            page = 1;
           listview.hideLoading();
            getRequest();
        }
    }


    private void getRequest() {
        // Example: a bottom load for page 3 is in flight, a pull-to-refresh sets page to 1, and
        // the later page-3 reply sees 3 != 1 and is dropped.
        final int requestPage = page;
        ProductModel.getVotItem(getActivity(), "1", "" + page, tag, new AllCallBackListener<VotBean>() {
            @Override
            public void callback(VotBean bean, String error) {
                super.callback(bean, error);
                // A reply for a page other than the one now expected was overtaken by a reload.
                if (requestPage != page) {
                    return;
                }

                // Fallback text used for the empty hint and the toast when a reply carries no
                // items.
                if (TextUtil.isEmpty(error)) error = "投票活动已经结束";
                if (loading != null && loading.isShowing()) {
                    loading.dismiss();
                }
                // A first-page reply replaces the list; the header is added again by addHead
                // below.
                if (page == 1) data.clear();
                lastRefreshTime = System.currentTimeMillis();
                if (bean != null) {
                    /*设置票数*/
                    boolean isTicket = false;
                    // Without a surplus amount the counter stays hidden and votnum keeps its
                    // previous value.
                    if (!TextUtil.isEmpty(bean.getSurplusamount())) {
                        isTicket = true;
                        votnum=NumberUtil.parseInt(bean.getSurplusamount());
                        adapter.setVoteCount(votnum);
                    }
                    setVotNumber(isTicket, votnum);

                    /*添加头条*/
                    if (!TextUtil.isEmpty(bean.getVotetoppic())) {
                        addHead(bean.getVotetoppic());
                    }

                    /*添加数据*/
                    if (!CollectionUtil.isEmpty(bean.getVoteitemlist())) {
                        // page advances only when items arrive, so an empty page is asked for
                        // again on the next bottom load.
                        page+=1;
                        CollectionUtil.addAllIgnoreContains(data, bean.getVoteitemlist());
                        listview.setIsAllDataEnd(false);
                    } else {
                        if(CollectionUtil.isEmpty(data)){
                            emptyDataHint.setText(error);
                            // The toast appears only for a first-page reply that also shows no
                            // counter.
                            if(page==1&&!isTicket)ToastUtils.showMessage(getActivity(),error);
                        }else{
                            emptyDataHint.setText("呀！快下拉重新加载一下吧");
                        }
                    }


                    /*添加底部*/
                    if (TextUtil.isEmpty(bean.getIsnextpage()) || !bean.getIsnextpage().equals("0")) {
                        listview.setIsAllDataEnd(false);
                    } else {
                        if(!CollectionUtil.isEmpty(data)) {
                            // Example: data is [header] alone, so a type-3 placeholder follows it;
                            // [header, a, b] gets a type-2 end marker instead.
                            if (data.size()==1&&data.get(0) != null && data.get(0).getType() == 1) {
                                addListDataEmpty();
                            }else {
                                addDataEnd();
                            }
                        }else{
                            emptyDataHint.setText(error);
                            // With neither items nor further pages, the counter is hidden.
                            setVotNumber(false,0);
                        }
                        listview.setIsAllDataEnd(true);
                    }
                } else {
                    // A null reply ends paging and hides the counter, keeping whatever items are
                    // already listed.
                    if(CollectionUtil.isEmpty(data)){
                        emptyDataHint.setText(error);
                    }else{
                        emptyDataHint.setText("呀！快下拉重新加载一下吧");
                    }
                    setVotNumber(false,0);
                    listview.setIsAllDataEnd(true);
                }
                // Notified once, after all inserts and clears for this reply.
                adapter.notifyDataSetChanged();
                listview.onRefreshComplete();
            }

            @Override
            public void error(String error) {
                // Unlike callback, this path does not compare requestPage and leaves page and data
                // unchanged; bottom loading stays enabled so the same page can be retried.
                super.error(error);
                ToastUtils.showMessage(getActivity(), error);
                listview.setIsAllDataEnd(false);
                loading.dismiss();
                emptyDataHint.setText(error);
                adapter.notifyDataSetChanged();
                listview.onRefreshComplete();
            }
        });
    }

    public void addHead(String imgUrl) {
        // Inserts the header only when index 0 is not already a type-1 item, so later pages don't
        // add a second header.
        if (CollectionUtil.isEmpty(data)  || data.get(0) == null || data.get(0).getType() != 1) {
            VotListBean votListBean = new VotListBean();
            votListBean.setType(1);
            votListBean.setProd_thumb(imgUrl);
            data.add(0, votListBean);
        }
    }

    public void addListDataEmpty(){
        /*已有空数据项时不重复添加*/
        VotListBean votListBean = new VotListBean();
        votListBean.setType(3);
        int size=0;
        if(!CollectionUtil.isEmpty(data)){
            size=data.size();
            // The duplicate check applies only when the list holds exactly one item.
            if(size==1&&data.get(size-1)!=null&&data.get(size-1).getType()==3)return;
        }

        data.add(size, votListBean);
    }


    public void addDataEnd() {
        /*末尾已有结束项时不重复添加*/
        VotListBean votListBean = new VotListBean();
        votListBean.setType(2);
        if(!CollectionUtil.isEmpty(data)){
            int index = data.size() - 1;
            // index > 0 requires at least two items. Example: [header, a, b] gives index 2, and
            // since b is not type 2 the marker goes to index 3.
            if (index > 0 && (data.get(index) == null || data.get(index).getType() != 2)) {
                data.add(index + 1, votListBean);
            }
        }
    }

    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        }
    };

    VotingAdapter.VotAdapterActionListener actionListener = new VotingAdapter.VotAdapterActionListener() {
        /*去投票*/
        @Override
        public void onVot(final int position, View view, final VotListBean item) {
            // With no votes left, taps do nothing; a position outside data is also ignored.
            if (votnum <= 0) return;
            if (item == null || CollectionUtil.isEmpty(data) || position < 0 || position >= data.size())
                return;

            if (!isNetworkState2()) {
                ToastUtils.showMessage(getActivity(), "暂无可用网络");
            } else {
                if (loading != null && !loading.isShowing()) loading.show();
                ProductModel.onVote(getActivity(), item.getVote_item_id(), tag, new AllCallBackListener<VotActionBean>() {
                    @Override
                    public void callback(VotActionBean obj) {
                        super.callback(obj);
                        if (loading != null && loading.isShowing()) loading.dismiss();
                        if (item != null) {
                            // The reply's vote total replaces the item's count; item is the same
                            // object held in data, so the notify below redraws it.
                            int amount= NumberUtil.parseInt(obj.getVoteamount());
                            item.setVote_amount(amount+"");
                            votnum--;
                            // Example: votnum 1 becomes 0 and setVotNumber(true, 0) shows the
                            // used-up text; the next tap then returns at the votnum check.
                            if(votnum>=0)setVotNumber(true, votnum);
                            else setVotNumber(false, votnum);
                            adapter.setVoteCount(votnum);
                            adapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void error(String error) {
                        ToastUtils.showMessage(getActivity(), error);
                        if (loading != null && loading.isShowing()) loading.dismiss();
                    }
                });
            }
        }

        @Override
        public void onItemClick(int position, VotListBean bean) {
            // Only type-0 items with a product id open the detail screen.
            if (bean != null && bean.getType()==0&& !TextUtil.isEmpty(bean.getProd_id())){
                if (!isNetworkState2()) {
                    ToastUtils.showMessage(getActivity(), "暂无可用网络");
                } else {
                    Intent intent = new Intent(getActivity(), DiscoverMomentsProductActivity.class);
                    intent.putExtra("peopleId", bean.getProd_id());
                    startActivity(intent);
                }
            }
        }
    };

    OnScrollLastLoadListener scrollLoadListener = new OnScrollLastLoadListener() {
        @Override
        public void onLoad() {
            // A bottom load does not reset page; it requests the page that follows the last one
            // that returned items.
            if (!isNetworkState2()) {
                ToastUtils.showMessage(getActivity(), "暂无可用网络");
                emptyDataHint.setText("暂无可用网络连接");
                listview.post(new Runnable() {
                    @Override
                    public void run() {
                        listview.onRefreshComplete();
                    }
                });
            } else {
                emptyDataHint.setText("呀！快上拉刷新一下吧");
                getRequest();
            }
        }

        @Override
        public void onReset(LoadingBottomLayout textView, boolean hasData) {

        }
    };

    /*设置票数*/
    public void setVotNumber(boolean isShow, int number) {
        // Any number of zero or less shows the used-up message; isShow alone decides visibility in
        // both cases.
        if (tv_votNum != null) {
            if (number <= 0) {
                tv_votNum.setText("今天票数已经用完，欢迎明天再来~");
            } else {
                String countText = number + "";
                Spannable stringBuilder = new SpannableString("您今天可用票数" + countText + "张");
                // Example: number 3 gives "您今天可用票数3张"; the seven-character prefix has no digits,
                // so indexOf returns 7 and the span covers 7..8.
                int start = stringBuilder.toString().indexOf(countText);
                int end = countText.length();
                // Colours the count red-orange and enlarges it 1.3 times, leaving the rest of the
                // sentence as is.
                stringBuilder.setSpan(new ForegroundColorSpan(0xFFFF635B), start, start + end, 0);
                stringBuilder.setSpan(new RelativeSizeSpan(1.3f), start, start + end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                tv_votNum.setText(stringBuilder);
            }
            if (isShow) {
                tv_votNum.setVisibility(View.VISIBLE);
            } else {
                tv_votNum.setVisibility(View.GONE);
            }
        }
    }
}
