/*
 * Searches users by keyword against a server, one page at a time, and shows the results in a
 * pull-to-refresh list. A new keyword from the editor action resets paging and calls goSearch. The
 * scroll-to-end listener calls goSearch again with the stored keyword to fetch the next page.
 * goSearch records the keyword. Its callback drops replies made stale by a newer keyword or page,
 * clears the list on page 1, and advances the page only when rows arrive. Tapping a row opens that
 * user's moments detail screen.
 */
package com.norvidor.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.LoadingBottomLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.listener.OnScrollLastLoadListener;
import com.norvidor.R;
import com.norvidor.adapter.SearchUserAdapter;
import com.norvidor.base.BaseActivity;
import com.norvidor.bean.chat.UserSerachBean;
import com.norvidor.listener.AllCallBackListener;
import com.norvidor.model.ProductModel;
import com.norvidor.utils.CollectionUtil;
import com.norvidor.utils.TextUtil;
import com.norvidor.utils.ToastUtils;
import com.norvidor.widget.ClearEditText;
import com.norvidor.widget.dialog.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

public class SearchUserActivity extends BaseActivity implements AdapterView.OnItemClickListener,TextView.OnEditorActionListener {
    private LoadingDialog loading;
    private ClearEditText serach;
    private PullToRefreshListView listview;
    private SearchUserAdapter adapter ;
    private List<UserSerachBean> data = null;
    /**
     * Holds the next page to request. It starts at 1, resets to 1 on each new keyword, and goes up
     * by one per non-empty reply.
     */
    private int page = 1;
    /**
     * Passed to ProductModel.onSerachUser as the request tag.
     */
    private String tag = "UserSearchActivity";
    private TextView emptyView = null;
    /**
     * The keyword of the latest request. onLoad reuses it for further pages and the callback
     * compares against it to spot stale replies.
     */
    private String value = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.activity_user_search);
        initView();
        setUpView();
    }

    @Override
    public void initView() {
        loading = new LoadingDialog(context);
        data = new ArrayList<>();
        serach = (ClearEditText) findViewById(R.id.activity_user_search_edit_view);
        listview = (PullToRefreshListView) findViewById(R.id.activity_user_search_listview);
        adapter = new SearchUserAdapter(context);
        emptyView = (TextView) findViewById(R.id.activity_user_search_listview_empty);
    }

    @Override
    public void setUpView() {
        emptyView.setText("没有搜索到相关信息");
        serach.setOnEditorActionListener(this);
        serach.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        // Pull gestures are disabled, and new pages come only from the bottom-load listener set
        // below.
        listview.setMode(PullToRefreshBase.Mode.DISABLED);
        listview.setBottomRefresh(true);
        listview.setOnItemClickListener(this);
        listview.setEmptyView(emptyView);
        listview.setOnScrollLastLoadListener(scrollLastLoadListener);
        listview.setAdapter(adapter);
        adapter.setData(data);
        // The empty text stays hidden until a search has run.
        emptyView.setVisibility(View.GONE);
    }
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEND || actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
            String value =  v.getText().toString().trim();
            if (value.length() == 0) {
                ToastUtils.showMessage(context, "您还没输入要搜索的关键字");
            } else {
                // A new keyword clears the end-of-data flag and the bottom loader, and restarts at
                // page 1 before the request goes out.
                listview.setIsAllDataEnd(false);
                listview.hideLoading();
                page = 1;
                loading.show();
                goSearch(value);
            }
        }
        // Returning false does not consume the action.
        return false;
    }
    /**
     * Gives the field's current text without surrounding spaces.
     */
    public String getText(){
        String value = serach.getText().toString().trim();
        return value==null?"":value;
    }


    OnScrollLastLoadListener scrollLastLoadListener = new OnScrollLastLoadListener() {

        @Override
        public void onReset(LoadingBottomLayout mLayout, boolean reset) {

        }

        @Override
        public void onLoad() {
            if(!isNetworkState2(context)){
                ToastUtils.showMessage(context,"暂无可用网络");
                // Posting to the list runs the cleanup after the current listener call has
                // returned.
                listview.post(new Runnable() {
                    @Override
                    public void run() {
                        loading.dismiss();
                        listview.onRefreshComplete();
                    }
                });
                return;
            }else{
                String value = SearchUserActivity.this.value;
                // No keyword has been searched yet, so there is no next page to fetch.
                if(TextUtil.isEmpty(value)){
                    listview.post(new Runnable() {
                        @Override
                        public void run() {
                            loading.dismiss();
                            listview.onRefreshComplete();
                        }
                    });
                    return;
                }
                goSearch(value);
            }
        }
    };

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        UserSerachBean bean = (UserSerachBean) parent.getItemAtPosition(position);
        if(bean!=null){
                Intent intent = new Intent(context, DiscoverMomentsDetailsActivity.class);
                intent.putExtra("userId",bean.getUser_id());
                startActivity(intent);

        }
    }

    private void goSearch(final String value) {
        if (!isNetworkState2(context)) {
            ToastUtils.showMessage(context, "暂无可用网络");
            loading.dismiss();
        } else {
            this.value = value;
            // The page is captured now because page can change before the reply arrives.
            final int requestPage = page;
            ProductModel.onSerachUser(context, value, page + "", tag, new AllCallBackListener<UserSerachBean>() {
                @Override
                public void error(String message) {
                    // Errors are not checked for staleness: any failure hides the dialog and ends
                    // the list's loading state.
                    super.error(message);
                    loading.dismiss();
                    ToastUtils.showMessage(context, message);
                    listview.onRefreshComplete();
                    adapter.notifyDataSetChanged();
                }

                @Override
                public void callback(List<UserSerachBean> list) {
                    super.callback(list);
                    // A reply for an older keyword or page is ignored.
                    if(requestPage != page || !value.equals(SearchUserActivity.this.value)){
                        return;
                    }
                    loading.dismiss();
                    // Page 1 replaces the list, and later pages append to it.
                    if(page==1){
                        data.clear();
                    }
                    // For example, a page-1 reply with rows sets page to 2. If the page-2 reply is
                    // empty, the end flag is set and page stays 2.
                    if(!CollectionUtil.isEmpty(list)){
                        page++;
                        CollectionUtil.addAllIgnoreContains(data, list);
                        listview.setIsAllDataEnd(false);
                    }else{
                        listview.setIsAllDataEnd(true);
                    }
                    listview.onRefreshComplete();
                    adapter.notifyDataSetChanged();
                }
            });

        }

    }
}
