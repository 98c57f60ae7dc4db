/*
 * Shows a two-page pager, voting first and ranking second, kept in step with a two-button radio
 * group. Checking a button jumps to its page without animation, and swiping to a page checks the
 * matching button. Both fragments are created up front and handed to the adapter in page order.
 */
package com.norvidor.ui.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.norvidor.R;
import com.norvidor.adapter.MyFragmentTabPagerAdapter;
import com.norvidor.base.BaseActivity;
import com.norvidor.base.BaseFragment;
import com.norvidor.ui.fragment.RangkingFragment;
import com.norvidor.ui.fragment.VotFragment;

import java.util.ArrayList;

public class VotingActivity extends BaseActivity {
	//投票
	private RadioButton votRadio,rangkingRadio; //投票按钮，排行榜按钮 
	private RadioGroup rg; //按钮组
	private ViewPager viewpage;
	private MyFragmentTabPagerAdapter adapter;
	private ArrayList<BaseFragment> fragmentList;
	private VotFragment votFragment;
	private RangkingFragment rangking;
	/**
	 * The button's id maps to a page index, so the buttons must stay in the same order as
	 * fragmentList.
	 */
	RadioGroup.OnCheckedChangeListener checkedListener = new RadioGroup.OnCheckedChangeListener(){
		@Override
		public void onCheckedChanged(android.widget.RadioGroup group, int checkedId) {
			switch (checkedId) {
			case R.id.activity_voting_rb_vot:
				viewpage.setCurrentItem(0, false);
				break;
			case R.id.activity_voting_rb_rangking:
				viewpage.setCurrentItem(1, false);
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Checking the button here fires checkedListener, which asks the pager for the page it already
	 * shows.
	 */
	ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageSelected(int arg0) {
			switch (arg0) {
			case 0:
				rg.check(R.id.activity_voting_rb_vot);
				fragmentList.get(arg0);
				break;
			case 1:
				rg.check(R.id.activity_voting_rb_rangking);
				fragmentList.get(arg0);
				break;
			default:
				break;
			}
		}
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}
		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_voting);
		initView();
		setUpView();
	}
	@Override
	public void initView() {
		fragmentList = new ArrayList<BaseFragment>();
		votFragment = new VotFragment();
		rangking = new RangkingFragment();
		fragmentList.add(votFragment);
		fragmentList.add(rangking);
		rg = (RadioGroup)findViewById(R.id.activity_voting_radiogroup);
		votRadio = (RadioButton) findViewById(R.id.activity_voting_rb_vot);
		rangkingRadio = (RadioButton) findViewById(R.id.activity_voting_rb_rangking);
		viewpage = (ViewPager) findViewById(R.id.activity_voting_viewPage);
		adapter = new MyFragmentTabPagerAdapter(getSupportFragmentManager(),fragmentList);
	}

	@Override
	public void setUpView() {
		// With only two pages, a limit of one keeps the page that is not shown alive.
		viewpage.setOffscreenPageLimit(1);
		rg.setOnCheckedChangeListener(checkedListener);
		viewpage.setAdapter(adapter);
		// The page listener is attached after this call, so selecting the first page does not go
		// through it.
		viewpage.setCurrentItem(0);
		viewpage.setOnPageChangeListener(pageListener);
	}

}
