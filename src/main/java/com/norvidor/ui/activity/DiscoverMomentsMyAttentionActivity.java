/*
 * Hosts three attention tabs as fragments in a pager and keeps it in step with a three-button
 * radio group. setUpView attaches both listeners before setting the adapter. Checking a radio
 * button moves the pager to the matching index without animation and recolors the labels, and
 * selecting a page checks the matching button. Both listeners map indexes 0, 1 and 2 to radio0,
 * radio1 and radio2, so the order in which initView adds fragments is the tab order.
 */
package com.norvidor.ui.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.widget.RadioButton;

import com.norvidor.R;
import com.norvidor.adapter.MyFragmentTabPagerAdapter;
import com.norvidor.base.BaseActivity;
import com.norvidor.base.BaseFragment;
import com.norvidor.ui.fragment.MyAttentionExpertFragment;
import com.norvidor.ui.fragment.MyAttentionFriendFragment;
import com.norvidor.ui.fragment.MyAttentionMeFragment;
import com.norvidor.widget.MyRadioGroup;
import com.norvidor.widget.MyViewPager;

import java.util.ArrayList;

public class DiscoverMomentsMyAttentionActivity extends BaseActivity{

    private MyViewPager mPager;
    /** 存放Fragment的ArrayList **/
    private ArrayList<BaseFragment> fragmentList;
    private RadioButton radio0;
    private RadioButton radio1;
    private RadioButton radio2;
    private MyRadioGroup radioGroup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_discover_moments_my_attention);
        initView();
        setUpView();
    }

    @Override
    public void initView() {
        // Order matters: MyAttentionExpertFragment is index 0, MyAttentionFriendFragment is 1 and
        // MyAttentionMeFragment is 2, matching radio0 to radio2.
        fragmentList = new ArrayList<>();
        fragmentList.add(new MyAttentionExpertFragment());
        fragmentList.add(new MyAttentionFriendFragment());
        fragmentList.add(new MyAttentionMeFragment());

        mPager = (MyViewPager) findViewById(R.id.my_viewpager);
        radioGroup = (MyRadioGroup) findViewById(R.id.radioGroup1);
        radio0 = (RadioButton) findViewById(R.id.radio0);
        radio1 = (RadioButton) findViewById(R.id.radio1);
        radio2 = (RadioButton) findViewById(R.id.radio2);
    }

    @Override
    public void setUpView() {
        radioGroup.setOnCheckedChangeListener(new myCheckChangeListener());

        mPager.addOnPageChangeListener(new myOnPageChangeListener());
        mPager.setAdapter(new MyFragmentTabPagerAdapter(getSupportFragmentManager(),
                fragmentList));
        // Sets only the pager; the radio group's checked state and the label colors are not
        // touched here.
        mPager.setCurrentItem(0);
        // Turns off MyViewPager's scrollable flag. In this class, tab changes come through
        // setCurrentItem in the radio listener.
        mPager.setScrollable(false);
    }

    private class myOnPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // Positions outside 0 to 2 match no case and leave the radio group unchanged.
            switch (position) {
                case 0:
                    radioGroup.check(R.id.radio0);
                    fragmentList.get(position);
                    break;
                case 1:
                    radioGroup.check(R.id.radio1);
                    fragmentList.get(position);
                    break;
                case 2:
                    radioGroup.check(R.id.radio2);
                    fragmentList.get(position);
                    break;
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }

    private class myCheckChangeListener implements MyRadioGroup.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(MyRadioGroup group, int checkedId) {

            // Each case selects its page with smoothScroll set to false, paints the chosen label
            // in the top bar color and paints the other two gray. Any other id does nothing.
            switch (checkedId) {
                case R.id.radio0:
                    mPager.setCurrentItem(0,false);
                    radio0.setTextColor(getResources().getColor(R.color.top_bar_normal_bg));
                    radio1.setTextColor(getResources().getColor(R.color.gray_font));
                    radio2.setTextColor(getResources().getColor(R.color.gray_font));
                    break;
                case R.id.radio1:
                    mPager.setCurrentItem(1,false);
                    radio0.setTextColor(getResources().getColor(R.color.gray_font));
                    radio1.setTextColor(getResources().getColor(R.color.top_bar_normal_bg));
                    radio2.setTextColor(getResources().getColor(R.color.gray_font));
                    break;
                case R.id.radio2:
                    mPager.setCurrentItem(2,false);
                    radio0.setTextColor(getResources().getColor(R.color.gray_font));
                    radio1.setTextColor(getResources().getColor(R.color.gray_font));
                    radio2.setTextColor(getResources().getColor(R.color.top_bar_normal_bg));
                    break;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    @Override
    public void onPause() {
        super.onPause();
    }
}
