/*
 * Lets the user pick a country from a list of names built from a string-array resource. The list
 * can be filtered by typed text or jumped through by a letter side bar, and the chosen entry is
 * returned to the caller. getCountryList turns each entry into a bean with pinyin sort keys and
 * sorts mAllCountryList with CountryComparator. Text changes show either a filtered list from
 * GetCountryNameSort or the full list. Clearing the field re-sorts and shows the full list.
 * Tapping a row sets RESULT_OK with the bean and closes the screen.
 */
package com.norvidor.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.norvidor.R;
import com.norvidor.adapter.SelectCountrySortAdapter;
import com.norvidor.base.BaseActivity;
import com.norvidor.bean.country.CountrySortModelBean;
import com.norvidor.utils.CountryComparator;
import com.norvidor.utils.GetCountryNameSort;
import com.norvidor.utils.PinyinException;
import com.norvidor.utils.PinyinFormat;
import com.norvidor.utils.PinyinHelper;
import com.norvidor.widget.ClearEditText;
import com.norvidor.widget.SideBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SelectCountryActivity extends BaseActivity {
    private CountryComparator pinyinComparator;
    private SelectCountrySortAdapter adapter;
    private ListView listview;
    private TextView dialog;
    private SideBar sideBar;
    private ClearEditText edit_view;
    private FrameLayout frameLayout;
    /**
     * The full, sorted country list. Filtering passes a separate result list to the adapter and
     * leaves this one unchanged.
     */
    private List<CountrySortModelBean> mAllCountryList;
    private GetCountryNameSort countryChangeUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setLayout(R.layout.activity_select_country);
        initView();
        setUpView();
        // If pinyin conversion throws, the exception is only printed, and the final sort and
        // updateListView in getCountryList are skipped.
        try {
            getCountryList();
        } catch (PinyinException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void initView() {
        mAllCountryList = new ArrayList<>();
        edit_view = (ClearEditText) findView(R.id.search_ed_view);
        listview = (ListView) findView(R.id.country_lv_list);
        dialog = (TextView) findView(R.id.country_dialog);
        sideBar = (SideBar) findView(R.id.country_sidebar);
        frameLayout = (FrameLayout) findView(R.id.country_frame_layout);
        sideBar.setTextView(dialog);
        // The adapter is built over mAllCountryList before any rows are loaded, and getCountryList
        // fills the list later.
        adapter = new SelectCountrySortAdapter(context, mAllCountryList);
        listview.setAdapter(adapter);
        pinyinComparator = new CountryComparator();
        countryChangeUtil = new GetCountryNameSort();
    }

    @Override
    public void setUpView() {
        edit_view.setOnClearTextListener(clearTextListener);
        edit_view.addTextChangedListener(searchTextWatcher);
        sideBar.setOnTouchingLetterChangedListener(sideBarListener);
        listview.setOnItemClickListener(itemClickListener);
    }

    ClearEditText.onClearText clearTextListener = new ClearEditText.onClearText() {

        @Override
        public void onFocus() {

        }

        @Override
        public void clearText() {
            // Re-sorting before showing the full list again restores the order used at load time.
            Collections.sort(mAllCountryList, pinyinComparator);
            adapter.updateListView(mAllCountryList);
        }
    };

    TextWatcher searchTextWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Inner spaces are removed as well as outer ones, so "hong kong" is searched as
            // "hongkong".
            String filterText = edit_view.getText().toString().trim().replaceAll(" ", "");
            if (filterText.length() > 0) {
                // The cast assumes search returns an ArrayList.
                ArrayList<CountrySortModelBean> filterDateList = (ArrayList<CountrySortModelBean>) countryChangeUtil
                        .search(filterText, mAllCountryList);
                adapter.updateListView(filterDateList);
            } else {
                adapter.updateListView(mAllCountryList);
            }
            // Scrolling to row 0 keeps the first match in view after each change.
            listview.setSelection(0);
            adapter.notifyDataSetChanged();
            // The redraw of the frame is posted so it runs after the current text event has
            // finished.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    frameLayout.invalidate();
                }
            });
        }
    };

    SideBar.OnTouchingLetterChangedListener sideBarListener = new SideBar.OnTouchingLetterChangedListener() {

        @Override
        public void onTouchingLetterChanged(String s) {
            //该字母首次出现的位置
            int position = adapter.getPositionForSection(s.charAt(0));
            // A result of -1 means no row falls under that letter, so the list stays where it is.
            if (position != -1) {
                listview.setSelection(position);
            }

        }
    };

    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            CountrySortModelBean b = (CountrySortModelBean) parent.getItemAtPosition(position);
            if (b != null) {
                Intent intent = new Intent();
                // The caller reads the chosen bean back under the key countrySortModelBean.
                intent.putExtra("countrySortModelBean", b);
                setResult(RESULT_OK, intent);
                finish();
            }
        }
    };


    private void getCountryList() throws PinyinException {
        String[] countryList = getResources().getStringArray(R.array.country_code_list_ch);
        CountrySortModelBean mCountrySortModelBean;
        for (String countryEntry : countryList) {
            // Each entry must hold at least three parts separated by '*': Chinese name, English
            // name and phone code. For example, "中国 * China * 86" gives the parts 中国, China and
            // 86.
            String[] parts = countryEntry.split("\\*");
            String contryCh = parts[0].trim().replaceAll(" ", "");
            String contryEn = parts[1].trim().replaceAll(" ", "");
            String phone_code = parts[2].trim().replaceAll(" ", "");

            // The sort key is the toneless pinyin of the Chinese name, with empty separators
            // between syllables.
            String sortKey = PinyinHelper.convertToPinyinString(contryCh, "", PinyinFormat.WITHOUT_TONE);
            if (TextUtils.isEmpty(sortKey)) {//非中文无法转拼音时
                sortKey = "#";
            }
            mCountrySortModelBean = new CountrySortModelBean(contryCh, contryEn, sortKey,phone_code);
            mCountrySortModelBean.setSortLetters(sortKey);
            // The index letters come from the sort key first, and from the Chinese name only when
            // the sort key gives null.
            String preLetters = countryChangeUtil.getSortLetterBySortKeys(sortKey);
            if (preLetters == null) {
                preLetters = countryChangeUtil.getSortLetterBySortKeys(contryCh);
            }
            mCountrySortModelBean.setPreLetters(preLetters);
            mCountrySortModelBean.setSimpleSpell(PinyinHelper.getShortPinyin(contryCh));
            mAllCountryList.add(mCountrySortModelBean);
        }
        // Sorting happens once, after all entries are added, so the adapter receives the list
        // already in order.
        Collections.sort(mAllCountryList, pinyinComparator);
        adapter.updateListView(mAllCountryList);
        Log.e("TAG","changdu"+mAllCountryList.size());
    }
}
