/*
 * Shows a search screen with a keyword field and a list of past searches that the search DAO loads
 * and saves. A keyword comes from the field's search action or from a tapped history row, and both
 * go through goSearch. goSearch moves the keyword to a fresh history record, then opens
 * RecommendedExpertActivity with the keyword and the extras this screen was started with. onCreate
 * reads the extras, then builds the views, then wires them. onResume relies on all of that having
 * run.
 */
package com.norvidor.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.norvidor.R;
import com.norvidor.adapter.SearchRecordAdapter;
import com.norvidor.base.BaseActivity;
import com.norvidor.db.bean.SearchBean;
import com.norvidor.db.dao.SearchDao;
import com.norvidor.utils.ToastUtils;
import com.norvidor.widget.ClearEditText;

import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends BaseActivity implements TextWatcher, AdapterView.OnItemClickListener,
        TextView.OnEditorActionListener, BaseActivity.NetworkStateObserver {

    private ClearEditText searchView;
    private LinearLayout layout;
    private ListView listview;
    /**
     * The defaults here (isPay 0, isOrder 1, type 0) match the getIntExtra fallbacks in
     * getIntentData. All of these fields are only passed on in goSearch.
     */
    private int isPay = 0, isOrder = 1, type;
    private String orderid = "", servideId, appraisalType = "";
    private SearchRecordAdapter adapter = null;
    private List<SearchBean> data = null;
    private SearchDao dao = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView adds content, so these two calls
        // cannot swap.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.search_activity);
        // Extras are read first and views are built before setUpView wires them. Swapping initView
        // and setUpView would dereference null fields.
        getIntentData();
        initView();
        setUpView();
    }

    private void getIntentData() {
        Intent intent = getIntent();
        // With no extras, the field defaults stay. With extras but a missing key, getStringExtra
        // yields null, so for example orderid can go from "" to null.
        if (intent != null && intent.getExtras() != null) {
            orderid = intent.getStringExtra("orderId");
            isPay = intent.getIntExtra("isPay", 0);
            appraisalType = intent.getStringExtra("appraisalType");
            isOrder = intent.getIntExtra("isOrder", 1);
            type = intent.getIntExtra("type", 0);
            servideId = intent.getStringExtra("servideId");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // History is loaded only while the adapter has no rows, so returning to this screen does
        // not append the same records to data a second time.
        if (adapter.isEmpty()) {
            List<SearchBean> list = dao.getSearch();
            if (list == null || list.size() == 0) {
                layout.setVisibility(View.GONE);
            } else {
                // data is the list handed to adapter.setData in setUpView, so filling it and then
                // calling notifyDataSetChanged is how rows reach the screen.
                data.addAll(list);
                adapter.notifyDataSetChanged();
                layout.setVisibility(View.VISIBLE);
            }
        } else {
            layout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setUpView() {

        searchView.addTextChangedListener(this);
        searchView.setOnEditorActionListener(this);
        searchView.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        listview.setAdapter(adapter);
        // Once the list has no rows, the search_empty view is shown in its place.
        listview.setEmptyView(this.findViewById(R.id.search_empty));
        listview.setOnItemClickListener(this);
        adapter.setData(data);
    }

    @Override
    public void initView() {
        setObserver(this);
        data = new ArrayList<SearchBean>();
        dao = new SearchDao(this);
        searchView = (ClearEditText) findViewById(R.id.search_ed_view);
        layout = (LinearLayout) findViewById(R.id.search_layout);
        listview = (ListView) findViewById(R.id.search_listview);
        adapter = new SearchRecordAdapter(this);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // This handles the send or search action or any Enter key event. Blank or whitespace-only
        // input only shows a toast.
        if (actionId == EditorInfo.IME_ACTION_SEND || actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
            // Trimming makes input such as "   " count as length 0, so only the toast appears.
            String value = v.getText().toString().trim();
            if (value.length() == 0) {
                ToastUtils.showMessage(this, "您还没输入要搜索的关键字");
            } else {
                goSearch(value);
            }
        }
        // Returning false leaves the action unconsumed, so the editor's default handling still
        // runs.
        return false;
    }

    private void goSearch(String value) {
        // With no network nothing is saved and the screen stays open.
        if (!isNetworkState2(this)) {
            ToastUtils.showMessage(context, "当前暂无可有网络,请您稍后再试");
        } else {
            // Every stored record whose value equals the keyword is deleted before the new one is
            // saved, so a repeated keyword ends up as one record carrying the newest time.
            List<SearchBean> list = dao.getSearch();
            if (list != null) {
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).getValue().equals(value)) {
                        dao.delete(value);
                    }
                }
            }
            // The time is stored as the millisecond timestamp turned into a string.
            dao.save(new SearchBean(value, System.currentTimeMillis() + ""));
            // The result screen's fully qualified class name goes to finishActivity before a new
            // instance starts.
            finishActivity("com.norvidor.ui.activity.RecommendedExpertActivity");
            Intent intent = new Intent(this, RecommendedExpertActivity.class);
            intent.putExtra("keyword", value);
            intent.putExtra("isPay", isPay);
            intent.putExtra("orderId", orderid);
            intent.putExtra("isOrder", isOrder);
            intent.putExtra("type", type);
            intent.putExtra("appraisalType", appraisalType);
            intent.putExtra("servideId", servideId);
            startActivity(intent);
            // This screen closes after starting the result screen, so Back does not return to it.
            finish();
        }

    }

    public void deleteAll(View v) {
        // A GONE layout means there is no history to clear, so the DAO is left alone.
        if (layout.getVisibility() != View.GONE) {
            dao.deleteAll();
            data.clear();
            adapter.notifyDataSetChanged();
            // Hiding the layout here matches onResume, which hides it whenever no history exists.
            layout.setVisibility(View.GONE);
        }
    }

    @Override
    public void networkChanged(boolean isConn, String name, String type) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // A history row holds a SearchBean, and tapping it runs the same path as typing its value.
        SearchBean b = (SearchBean) parent.getItemAtPosition(position);
        String value = b.getValue();
        goSearch(value);

    }

    @Override
    protected void onPause() {
        super.onPause();
    }
}
