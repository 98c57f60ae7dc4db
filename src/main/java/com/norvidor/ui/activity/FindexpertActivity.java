/*
 * Shows a grid of categories that lead either to the recommended expert list or, in category mode,
 * to the camera for continuous person-type appraisal. The subclassification extra picks the mode
 * and must be read before initView, which sets the title and hides search based on it. initView
 * must run before setUpView because it creates the guide dialog that setUpView may show. Each
 * click checks the network, logs an analytics event and passes the tapped category number as the
 * type extra.
 */
package com.norvidor.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import com.norvidor.R;
import com.norvidor.base.BaseActivity;
import com.norvidor.utils.CustomConstants;
import com.norvidor.utils.GuideUtils;
import com.norvidor.utils.TextUtil;
import com.norvidor.utils.ToastUtils;
import com.norvidor.widget.TitleBarView;
import com.norvidor.widget.dialog.Guide_dialog;
import com.umeng.analytics.MobclickAgent;

/**
 * 各种分类
 */
public class FindexpertActivity extends BaseActivity implements View.OnClickListener,BaseActivity.NetworkStateObserver{
	private TitleBarView titleBar;
	private LinearLayout searchLayout;
	private String subclassification = "";// "1"：找专家，其他：宝贝分类
	private Guide_dialog guide = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_findexpert);
		getIntenData();
		initView();
		setUpView();
	}

	@Override
	public void onClick(View view) {
		if(!isNetworkState2(context)){
			ToastUtils.showMessage(context, "暂无可用网络");
			return;
		}
		//事件分析
		MobclickAgent.onEvent(context, "expert_antiquetype_click");
		Intent intent = new Intent();
		switch (view.getId()) {
		case R.id.findexpert_layout_id_1:
			intent = setIntent(1,intent);
			break;
		case R.id.findexpert_layout_id_2:
			intent = setIntent(2,intent);
			break;
		case R.id.findexpert_layout_id_11:
			intent = setIntent(11,intent);
			break;
		case R.id.findexpert_layout_id_10:
			intent = setIntent(10,intent);
			break;
		case R.id.findexpert_layout_id_8:
			intent = setIntent(8,intent);
			break;
		case R.id.findexpert_layout_id_12:
			intent = setIntent(12,intent);
			break;
		case R.id.findexpert_layout_id_7:
			intent = setIntent(7,intent);
			break;
		case R.id.findexpert_layout_id_5:
			intent = setIntent(5,intent);
			break;
		case R.id.findexpert_layout_id_6:
			intent = setIntent(6,intent);
			break;
		case R.id.findexpert_layout_id_15:
			intent = setIntent(15,intent);
			break;
		default:
			break;
		}
		startActivity(intent);
	}
	
	public Intent setIntent(int type,Intent intent) {
		intent.putExtra("type", type);
		// Mode 1 opens the expert list; any other mode opens the camera with a people_type
		// appraisal and continuous_type capture.
		if (subclassification.equals("1")) {
			intent.setClass(this, RecommendedExpertActivity.class);
		} else {
			intent.setClass(this, CameraActivity.class);
			intent.putExtra("appraisalType", "people_type");
			intent.putExtra("cameraType", "continuous_type");
		}
		return intent;
	}
	
	@Override
	public void setUpView() {
		// The guide is shown only in expert mode and only while the guide record 4 is not yet
		// stored.
		if (!GuideUtils.isExist(context, "4") && subclassification.equals("1")) {
			guide.show();
		}
	}

	@Override
	public void initView() {
		setObserver(this);
		guide =  new Guide_dialog(context, CustomConstants.GUIDE_TYPE_4);
		titleBar = (TitleBarView) findViewById(R.id.findexpert_title_id);
		searchLayout = (LinearLayout) findViewById(R.id.find_expert_search_layout);
		// Category mode hides and disables the search row.
		if (subclassification.equals("1")) {
			titleBar.setLefeTitle2("找专家");
		} else {
			titleBar.setLefeTitle2("宝贝分类");
			searchLayout.setVisibility(View.GONE);
			searchLayout.setEnabled(false);
		}
	}

	public void getIntenData() {
		Intent intent = getIntent();
		if (intent != null && intent.getExtras() != null) {
			subclassification = intent.getStringExtra("subclassification");
			// If extras are present but give no usable mode, the screen shows an error toast and
			// finishes, yet setup still continues below with the default mode.
			if (subclassification == null || "".equals(subclassification)) {
				ToastUtils.showMessage(this, "跳转错误");
				finish();
			}
		}
		// This default also covers the case of no extras at all.
		if (TextUtil.isEmpty(subclassification)) { // 默认为找专家
			subclassification = "1";
		}
	}
	
	public void goSearch(View v){
		startActivity(new Intent(this,SearchActivity.class));
	}

	@Override
	public void networkChanged(boolean isNetworkAvailable, String networkType, String networkInfo) {
		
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
