/*
 * Menu screen that opens either the help page or, when a network is available and the user is
 * logged in, the feedback form. Network-change callbacks are received but not acted on.
 */
package com.norvidor.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.norvidor.R;
import com.norvidor.base.BaseActivity;
import com.norvidor.utils.ToastUtils;

/**帮助与反馈设置
 * 
 * 
 */
public class HelpAndFeedbackActivity extends BaseActivity implements BaseActivity.NetworkStateObserver{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help_feedback);
	}

	@Override
	public void setUpView() {
	}

	@Override
	public void initView() {
	}

	@Override
	public void networkChanged(boolean isNetConnected, String netType,
			String typeName) {
	}
	/** 点击意见反馈*/	
	public void goToFeedBack(View v) {
		// Feedback needs a network: without one a toast is shown. If there is a network but
		// isLogin is false, this method opens nothing.
		if(isNetworkState2(context)){
			if(isLogin(context)){
				Intent intent = new Intent(context, FeedbackActivity.class);
				startActivity(intent);
			}
		}else{
			ToastUtils.showMessage(context, "暂无可用网络");
		}
	}
	/** 点击帮助*/
	public void goToHelp(View v) {
		// Help always opens, since its content is loaded from local assets.
		Intent intent = new Intent(context, HelpActivity.class);
		startActivity(intent);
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
