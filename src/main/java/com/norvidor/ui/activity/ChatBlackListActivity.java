/*
 * Shows three blacklist fragments in a pager that cannot be swiped, switched only through a
 * three-button radio group. initView builds the fragment list and finds the views, and setUpView
 * then wires the listeners and hands the list to the adapter, so the two calls must run in that
 * order. Checking a radio button moves the pager and recolours the tab labels. When the pager
 * reports a selected page, it checks the matching button and tells every fragment, through
 * InterfaceBlackListIsCheck, whether it is now the current page. Each listener therefore drives
 * the other one's source.
 */
package com.norvidor.ui.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.widget.RadioButton;

import com.norvidor.R;
import com.norvidor.adapter.MyFragmentTabPagerAdapter;
import com.norvidor.base.BaseActivity;
import com.norvidor.base.BaseFragment;
import com.norvidor.ui.fragment.BlackListFragment;
import com.norvidor.ui.fragment.BlackListHeNotSeeMeFragment;
import com.norvidor.ui.fragment.BlackListNotSeHeFragment;
import com.norvidor.ui.fragment.InterfaceBlackListIsCheck;
import com.norvidor.utils.Log;
import com.norvidor.widget.MyRadioGroup;
import com.norvidor.widget.MyViewPager;

import java.util.ArrayList;

/**
 * @ClassName: ChatBlackListActivity
 * @Description: 黑名单列表界面
 */
public class ChatBlackListActivity extends BaseActivity {

    /**
     * A custom pager with a scroll switch. setUpView turns scrolling off, so pages change only
     * through the radio group.
     */
    private MyViewPager mPager;
    private MyRadioGroup radioGroup;
    /**
     * List order fixes the page index: 0 is BlackListFragment, 1 is BlackListNotSeHeFragment, 2 is
     * BlackListHeNotSeeMeFragment. Every entry must implement InterfaceBlackListIsCheck, because
     * setSelectFragment casts each one to it.
     */
    private ArrayList<BaseFragment> fragmentList;
    private RadioButton radio0, radio1, radio2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_black_list);
        initView();
        setUpView();
    }

    @Override
    public void initView() {
        // A new list is built on each call, and the adapter created in setUpView keeps this one,
        // so the list must exist before setUpView runs.
        fragmentList = new ArrayList<BaseFragment>();
        BlackListFragment f1 = new BlackListFragment();
        BlackListNotSeHeFragment f2 = new BlackListNotSeHeFragment();
        BlackListHeNotSeeMeFragment f3 = new BlackListHeNotSeeMeFragment();
        fragmentList.add(f1);
        fragmentList.add(f2);
        fragmentList.add(f3);
        mPager = (MyViewPager) findViewById(R.id.my_viewpager);
        radioGroup = (MyRadioGroup) findViewById(R.id.radioGroup1);
        radio0 = (RadioButton) findViewById(R.id.radio0);
        radio1 = (RadioButton) findViewById(R.id.radio1);
        radio2 = (RadioButton) findViewById(R.id.radio2);
    }

    @Override
    public void setUpView() {
        // Both listeners are attached before the adapter and setCurrentItem(0), so any callbacks
        // those calls cause already reach them.
        radioGroup.setOnCheckedChangeListener(new myCheckChangeListener());
        mPager.addOnPageChangeListener(new myOnPageChangeListener());
        mPager.setAdapter(new MyFragmentTabPagerAdapter(getSupportFragmentManager(), fragmentList));
        mPager.setCurrentItem(0);
        //ViewPager不滚动
        mPager.setScrollable(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * 通知各Fragment是否为当前选中页
     * @param position 选中页的位置
     */
    private void setSelectFragment(int position) {
        // Visits every fragment, so for a position from 0 to 2 exactly one gets true and the rest
        // get false. A position outside the list sets all of them to false. A fragment without the
        // interface fails the cast with a ClassCastException.
        for (int i = 0; i < fragmentList.size(); i++) {
            if (i == position) {
                BaseFragment f = fragmentList.get(i);
                InterfaceBlackListIsCheck vi = (InterfaceBlackListIsCheck) f;
                vi.setIsCheck(true);
            } else {
                BaseFragment f = fragmentList.get(i);
                InterfaceBlackListIsCheck vi = (InterfaceBlackListIsCheck) f;
                vi.setIsCheck(false);
            }
        }
    }

    private class myCheckChangeListener implements MyRadioGroup.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(MyRadioGroup group, int checkedId) {
            // The checked tab's label takes the top bar colour and the other two turn gray. Any
            // other id changes nothing.
            switch (checkedId) {
                case R.id.radio0:
                    // Passing false switches pages without a smooth scroll, in keeping with the
                    // pager not being swipeable.
                    mPager.setCurrentItem(0, false);
                    radio0.setTextColor(getResources().getColor(R.color.top_bar_normal_bg));
                    radio1.setTextColor(getResources().getColor(R.color.gray_font));
                    radio2.setTextColor(getResources().getColor(R.color.gray_font));
                    break;
                case R.id.radio1:
                    mPager.setCurrentItem(1, false);
                    radio0.setTextColor(getResources().getColor(R.color.gray_font));
                    radio1.setTextColor(getResources().getColor(R.color.top_bar_normal_bg));
                    radio2.setTextColor(getResources().getColor(R.color.gray_font));
                    break;
                case R.id.radio2:
                    mPager.setCurrentItem(2, false);
                    radio0.setTextColor(getResources().getColor(R.color.gray_font));
                    radio1.setTextColor(getResources().getColor(R.color.gray_font));
                    radio2.setTextColor(getResources().getColor(R.color.top_bar_normal_bg));
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * @ClassName: ChatBlackListActivity
     * @Description: Page滑动的监听
     */
    private class myOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        /**
         * 页面被选中时调用
         * @param position 选中的页面
         */
        public void onPageSelected(int position) {
            Log.e("onResume", "onPageSelected");
            // Positions other than 0, 1 and 2 fall through with no radio change and no fragment
            // being notified.
            switch (position) {
                case 0:
                    radioGroup.check(R.id.radio0);
                    //通知各Fragment当前选中的是哪一个
                    setSelectFragment(position);
                    break;
                case 1:
                    radioGroup.check(R.id.radio1);
                    setSelectFragment(position);
                    break;
                case 2:
                    radioGroup.check(R.id.radio2);
                    setSelectFragment(position);
                    break;
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }
}
