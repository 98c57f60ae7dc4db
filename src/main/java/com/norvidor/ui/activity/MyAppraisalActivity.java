/*
 * Shows four appraisal lists as pages of a ViewPager, with a RadioGroup tab bar kept in step with
 * the pages in both directions. The tab to open first comes from the "index" intent extra. The
 * activity closes if the intent carries no extras.
 */
package com.norvidor.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Window;
import android.widget.RadioGroup;

import com.norvidor.R;
import com.norvidor.adapter.MyFragmentTabPagerAdapter;
import com.norvidor.base.BaseActivity;
import com.norvidor.base.BaseFragment;
import com.norvidor.ui.fragment.CompletedAppraisalFragment;
import com.norvidor.ui.fragment.PendingAppraisalFragment;
import com.norvidor.ui.fragment.PendingPaymentFragment;
import com.norvidor.ui.fragment.ReturnAppraisalFragment;

import java.util.ArrayList;

/**
 * 我的鉴定界面
 */
public class MyAppraisalActivity extends BaseActivity implements BaseActivity.NetworkStateObserver{
	
	private ViewPager viewpage;
	private RadioGroup radioGroup;
	//鉴定fragment
	private PendingPaymentFragment pendingPay;
	private	PendingAppraisalFragment pending;
	private CompletedAppraisalFragment complete;
	private ReturnAppraisalFragment returns;
	private ArrayList<BaseFragment> list;
	/**
	 * Starting tab, 0 to 3, read from the intent before the views are set up.
	 */
	private int index = 0;
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must be called before setContentView, because window features can't be requested once
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.my_appraisal_activity);
		// getIntentData also fills index, so it must run before setUpView uses that value.
		if(!getIntentData()){
			finish();
		}else{
			initView();
			setUpView();
			// The result is set as soon as the screen opens, so the calling activity receives
			// RESULT_OK however the user leaves.
			setResult(Activity.RESULT_OK);
		}
	}
	
	
	@Override
	public void initView() {
		setObserver(this);
		
		// The order of the list gives the page order, and it matches my_appraisal_rb_1 to rb_4 in
		// both listeners.
		list = new ArrayList<BaseFragment>();
		pendingPay = new PendingPaymentFragment();
		pending = new PendingAppraisalFragment();
		complete = new CompletedAppraisalFragment();
		returns = new ReturnAppraisalFragment();
		list.add(pendingPay);
		list.add(pending);
		list.add(complete);
		list.add(returns);
		radioGroup = (RadioGroup) findViewById(R.id.my_appraisal_radiogroup);
		viewpage = (ViewPager) findViewById(R.id.my_appraisal_viewpage);
	}

	@Override
	public void setUpView() {
		viewpage.setAdapter(new MyFragmentTabPagerAdapter(
				getSupportFragmentManager(), list));
		radioGroup.setOnCheckedChangeListener(new myAppraisalCheckChangeListener());
		
		// A limit of 4 with four pages keeps every fragment alive while the user switches tabs.
		viewpage.setOffscreenPageLimit(4);
		// The page-change listener is attached after the start page is set, so only the radio
		// listener reacts to this first selection.
		setSelectRadioGroup(index);
		viewpage.setCurrentItem(index);
		viewpage.setOnPageChangeListener(new myAppraisalOnPageChangeListener());
	}
	
	@Override
	public void networkChanged(boolean isNetwork, String type, String subType) {
		
	}
	
	/**
	 * Returns true whenever the intent has any extras, even if "index" is missing; in that case
	 * index stays 0.
	 */
	private boolean getIntentData(){
		boolean has_data = false;
		Intent intent = getIntent();
		if(intent != null && intent.getExtras() != null){
			 index = intent.getIntExtra("index", 0);
			 has_data = true;
		}
		return has_data;
	}
	
	/**
	 * An index outside 0 to 3 checks no button.
	 */
	private void setSelectRadioGroup(int index){
		switch (index) {
		case 0:
			radioGroup.check(R.id.my_appraisal_rb_1);
			break;
		case 1:
			radioGroup.check(R.id.my_appraisal_rb_2);
			break;
		case 2:
			radioGroup.check(R.id.my_appraisal_rb_3);
			break;
		case 3:
			radioGroup.check(R.id.my_appraisal_rb_4);
			break;
		}
	}
	
	//radiogroup绑定监听事件
	private class myAppraisalCheckChangeListener implements RadioGroup.OnCheckedChangeListener{
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// Switches the page without animation. Setting the page then fires onPageSelected,
			// which checks the same button again; the cycle ends because each side is asked for
			// the state it already has.
			switch (checkedId) {
			case R.id.my_appraisal_rb_1:
				viewpage.setCurrentItem(0, false);
				break;
			case R.id.my_appraisal_rb_2:
				viewpage.setCurrentItem(1, false);
				break;
			case R.id.my_appraisal_rb_3:
				viewpage.setCurrentItem(2, false);
				break;
			case R.id.my_appraisal_rb_4:
				viewpage.setCurrentItem(3, false);
				break;
			}
		}
	}
	//指定radiogroup的checkButton,切换viewPage
	private class myAppraisalOnPageChangeListener implements
			ViewPager.OnPageChangeListener {
		public void onPageScrollStateChanged(int arg0) {
		}

		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		/**
		 * Keeps the tab bar in step when the user swipes between pages.
		 */
		public void onPageSelected(int position) {
			switch (position) {
			case 0:
				radioGroup.check(R.id.my_appraisal_rb_1);
				list.get(position);
				break;
			case 1:
				radioGroup.check(R.id.my_appraisal_rb_2);
				list.get(position);
				break;
			case 2:
				radioGroup.check(R.id.my_appraisal_rb_3);
				list.get(position);
				break;
			case 3:
				radioGroup.check(R.id.my_appraisal_rb_4);
				list.get(position);
				break;
			}
		}
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Sets the same RESULT_OK as onCreate.
		setResult(Activity.RESULT_OK);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
}
