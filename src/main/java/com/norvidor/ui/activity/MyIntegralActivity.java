/*
 * Shows three fragments (a points list, an explanation page and IntegeraCampaignFragment) in a
 * MyViewPager, with a MyRadioGroup of three tabs that follows the pager. Checking a radio button
 * moves the pager to the matching page without animation and recolors the tab labels. Swiping to a
 * page checks the matching button. changePoint sets the total shown in tv_point_all.
 */
package com.norvidor.ui.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Window;
import android.widget.RadioButton;
import android.widget.TextView;

import com.norvidor.R;
import com.norvidor.adapter.MyFragmentTabPagerAdapter;
import com.norvidor.base.BaseActivity;
import com.norvidor.base.BaseFragment;
import com.norvidor.ui.fragment.IntegeraCampaignFragment;
import com.norvidor.ui.fragment.IntegralIllustrateFragment;
import com.norvidor.ui.fragment.IntegralListFragment;
import com.norvidor.widget.MyRadioGroup;
import com.norvidor.widget.MyViewPager;

import java.util.ArrayList;

public class MyIntegralActivity extends BaseActivity {
    private MyRadioGroup radioGroup;//头部RadioGroup
    private MyViewPager mPager;//ViewPager
    /**
     * The order of the list is the page index: index 0, 1 and 2 match radio0, radio1 and radio2,
     * and both listeners depend on this order.
     */
    private ArrayList<BaseFragment> fragmentList;//ViewPager的数据源

    private RadioButton radio0, radio1, radio2;//tab,我的积分

    private TextView tv_point_all;//积分总数

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_my_integral);
        initView();
        setUpView();
    }

    @Override
    public void initView() {
        //实例化ViewPager
        fragmentList = new ArrayList<BaseFragment>();
        IntegralListFragment tab1 = new IntegralListFragment();
        IntegralIllustrateFragment tab2 = new IntegralIllustrateFragment();
        IntegeraCampaignFragment tab3 = new IntegeraCampaignFragment();
        fragmentList.add(tab1);
        fragmentList.add(tab2);
        fragmentList.add(tab3);

        mPager = (MyViewPager) findViewById(R.id.my_viewpager);

        radioGroup = (MyRadioGroup) findViewById(R.id.radioGroup1);
        radio0 = (RadioButton) findViewById(R.id.radio0);
        radio1 = (RadioButton) findViewById(R.id.radio1);
        radio2 = (RadioButton) findViewById(R.id.radio2);

        tv_point_all = (TextView) findViewById(R.id.tv_point_all);

    }

    @Override
    public void setUpView() {
        // Both listeners are attached before the adapter, so the selection made just after is
        // handled the same way as later ones.
        radioGroup.setOnCheckedChangeListener(new myCheckChangeListener());
        mPager.addOnPageChangeListener(new myOnPageChangeListener());
        mPager.setAdapter(new MyFragmentTabPagerAdapter(getSupportFragmentManager(), fragmentList));
        // Opens on the first page, the points list.
        mPager.setCurrentItem(0);
    }

    /**
     * Public so that code holding this activity can replace the total points text.
     */
    public void changePoint(String point) {
        tv_point_all.setText(point);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    private class myCheckChangeListener implements MyRadioGroup.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(MyRadioGroup group, int checkedId) {
            // Each case jumps to its page without a smooth scroll, colors the chosen tab with
            // top_bar_normal_bg and sets the other two to gray_font. Ids other than the three
            // buttons are ignored.
            switch (checkedId) {
                case R.id.radio0:
                    //我的积分
                    mPager.setCurrentItem(0, false);
                    radio0.setTextColor(getResources().getColor(R.color.top_bar_normal_bg));
                    radio1.setTextColor(getResources().getColor(R.color.gray_font));
                    radio2.setTextColor(getResources().getColor(R.color.gray_font));
                    break;
                case R.id.radio1:
                    //积分说明
                    mPager.setCurrentItem(1, false);
                    radio0.setTextColor(getResources().getColor(R.color.gray_font));
                    radio1.setTextColor(getResources().getColor(R.color.top_bar_normal_bg));
                    radio2.setTextColor(getResources().getColor(R.color.gray_font));
                    break;
                case R.id.radio2:
                    //积分活动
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

    private class myOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(int position) {
            // Keeps the radio group in step with swipes by checking the button for the selected
            // page; positions other than 0 to 2 change nothing.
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
    }
}
