/*
 * Dialog that shows the registration agreement from a bundled HTML asset inside a scroll view,
 * with a confirm text made visible 1.5 seconds after creation. Tapping the confirm text closes the
 * dialog and notifies the check listener, if one was set.
 */
package com.norvidor.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.norvidor.R;

/**
 * @Description:(注册用户协议)
 */
public class EgistrationProtocolDialog extends Dialog {

	private WebView about_web;

	private TextView ok;
	
	private ScrollView  scrollView;
	
	private OnEgDialogCheckListener listener;

	public EgistrationProtocolDialog(Context context) {
		super(context, R.style.rg_dialog_style);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_egistration_protocol);
		
		about_web = (WebView) findViewById(R.id.dialog_reg_webView);
		ok = (TextView) findViewById(R.id.dialog_reg_text);
		scrollView = (ScrollView)findViewById(R.id.dialog_reg_scroll);
		
		WebSettings webSettings = about_web.getSettings();
		// A wide viewport with single-column layout and zoom turned off fits the page to the
		// dialog width.
		webSettings.setUseWideViewPort(true);
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webSettings.setDisplayZoomControls(false);
		webSettings.setSupportZoom(false);
		about_web.loadUrl("file:///android_asset/html/regdit.html");
		
		// The handler binds to the thread running onCreate, which is the main thread, so the
		// visibility change runs on the UI thread after 1500 ms.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				ok.setVisibility(View.VISIBLE);
			}
		}, 1500);
		
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dismiss();
				if(listener != null){
					listener.onCheck();
				}
			}
		});

		// 滚动条移动到顶部附近
		scrollView.post(new Runnable() {
			@Override
			public void run() {
				scrollView.scrollTo(10,10);
			}
		});
	}
	
	public void onSetEdDialogCheckListener(OnEgDialogCheckListener listener){
		// Null is ignored, so once a listener is set, this method cannot clear it.
		if (listener != null) {
			this.listener = listener;
		}
	}

	public interface OnEgDialogCheckListener{
		void onCheck();
	}
	
	
}
