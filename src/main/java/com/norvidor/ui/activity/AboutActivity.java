/*
 * Screen that fills two text views in onCreate: the application label from the package manager and
 * the version name from ResourceUtil, prefixed with "版本 ". initView must run before setUpView,
 * because setUpView writes to the views it looks up.
 */
package com.norvidor.ui.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.norvidor.R;
import com.norvidor.base.BaseActivity;
import com.norvidor.utils.ResourceUtil;

/**关于我们
 * 
 * Shows the app's label from the manifest and its version name.
 */
public class AboutActivity extends BaseActivity {
	private TextView name;
	private TextView version;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		initView();
		setUpView();
	}

	@Override
	public void initView() {
		name = (TextView) findViewById(R.id.activity_about_name);
		version = (TextView) findViewById(R.id.activity_about_version);
	}

	@Override
	public void setUpView() {
		// loadLabel resolves the label resource, falling back to the package name when no label is
		// set.
		name.setText(getApplicationInfo().loadLabel(getPackageManager()));
		// context is the activity context kept by BaseActivity.
		version.setText("版本 " + ResourceUtil.getAppVersionName(context));
	}
}
