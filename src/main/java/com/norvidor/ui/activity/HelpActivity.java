/*
 * Shows the bundled help page from the app's assets in a WebView.
 */
package com.norvidor.ui.activity;

import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.norvidor.R;
import com.norvidor.base.BaseActivity;

/**帮助页
 * 
 * 
 */
public class HelpActivity extends BaseActivity {
	private WebView web;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help);
		initView();
		setUpView();
	}

	@Override
	public void initView() {
		web = (WebView) findViewById(R.id.activity_help_web);
	}

	@Override
	public void setUpView() {
		WebSettings settings = web.getSettings();
		// Together with the wide viewport, this zooms the page out so its full width fits the
		// screen.
		settings.setLoadWithOverviewMode(true);
		settings.setUseWideViewPort(true);
		// The page ships inside the APK's assets, so no network is needed.
		web.loadUrl("file:///android_asset/html/userHelp.html");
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
