/*
 * Shows a title and an explanation text, passed in the title and memo extras, over a
 * semi-transparent background, and closes with the activity_close animation.
 */
package com.norvidor.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvidor.R;
import com.norvidor.base.BaseActivity;

public class ExplainActivity extends BaseActivity {
	private LinearLayout ll_root;
	private TextView tv_explain;
	private TextView tv_title;
	private Button btn_close;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_explain);
		initView();
		setUpView();
	}

	@Override
	public void initView() {
		ll_root = (LinearLayout) findViewById(R.id.ll_root);
		tv_explain = (TextView) findViewById(R.id.tv_explain);
		tv_title = (TextView) findViewById(R.id.tv_title);
		btn_close = (Button) findViewById(R.id.btn_close);
	}

	@Override
	public void setUpView() {
		// mutate gives this view its own copy of the drawable's state, so the alpha of 200 out of
		// 255 does not change other users of the same background.
		ll_root.getBackground().mutate().setAlpha(200);// 透明度0-255透明到不透明
		Intent intent = getIntent();
		if (intent != null && intent.getExtras() != null) {
			String title = intent.getStringExtra("title");
			String memo = intent.getStringExtra("memo");
			tv_title.setText(title);
			tv_explain.setText(memo);
		}
		btn_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
				// Both close paths use activity_close for the enter and the exit animation, called
				// after finishing so it replaces the default transition.
				overridePendingTransition(R.anim.activity_close,R.anim.activity_close);
			}
		});
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.activity_close,R.anim.activity_close);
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
