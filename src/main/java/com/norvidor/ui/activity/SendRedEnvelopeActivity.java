/*
 * Shows a red-envelope web page in a WebView and connects it to a native share panel. The page
 * address, title and default share data come from a serialized ActivityBean in the launching
 * intent. onCreate runs decodeIntent, initView and setUpView in that order because setUpView reads
 * the fields the first fills and the views the second finds. Loads to the start address's host
 * carry a token header, and cookies are cleared before each load. The page starts a share through
 * the "js" bridge, and share outcomes are reported back by calling the page's sharefin function
 * with 1 on success and 0 on error, cancel or panel dismissal.
 */
package com.norvidor.ui.activity;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norvidor.R;
import com.norvidor.base.BaseActivity;
import com.norvidor.bean.user.ActivityBean;
import com.norvidor.utils.Log;
import com.norvidor.utils.TextUtil;
import com.norvidor.utils.ToastUtils;
import com.norvidor.utils.UserUtils;
import com.norvidor.widget.dialoganim.SweetAlertDialog;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.ShareBoardConfig;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.DeviceConfig;
import com.umeng.socialize.utils.ShareBoardlistener;

import java.util.HashMap;
import java.util.Map;

public class SendRedEnvelopeActivity extends BaseActivity{

	/**
	 * Headers for loads to the start page's host. The map is built in setUpView before the first
	 * load, and shouldOverrideUrlLoading reuses it for later same-host links.
	 */
	private Map<String, String> headerMap;
	
	private LinearLayout ll_provide;
	private TextView expert_details_title_value;

	private WebView mWebView;
	/**
	 * Share fields start from the intent's share data and are overwritten by the page through
	 * toshare. onShare is only reached while share_url is non-empty.
	 */
	private String share_url = "";
	private String share_img = "";
	private String share_title = "";
	private String share_text = "";
	private ProgressBar bar;
	private String mtoken = "";
	/**
	 * Cookie string of the last finished page, taken in onPageFinished.
	 */
	private String mcookie = "";
	String extraValue = "";
	private ActivityBean  activityBean;
	/**
	 * 红包页面地址
	 */
	private String redEnvelopeUrl;
	/**
	 * Empty when the bean has no title; onProgressChanged then shows the page's own title once
	 * loading reaches 100.
	 */
	private String title = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_send_red_envelope_web);
        decodeIntent();
        initView();
        setUpView();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.e("onActivityResultonActivityResult");
		// Hands activity results to the share SDK so that platform results come back through
		// umShareListener.
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
	}
	
	private void decodeIntent() {
		/***只传一个activityBean对象直接解析构造类用于分享和指向****/
		Intent intent = getIntent();
    	// Without an activityBean extra, redEnvelopeUrl stays null and setUpView closes the
    	// activity with a toast. A bean with a null url gives "", which is not null and is loaded
    	// as is.
    	if(intent!=null&&intent.getExtras()!=null){
    		if(intent.getSerializableExtra("activityBean")!=null){
    			activityBean = (ActivityBean) intent.getSerializableExtra("activityBean");
    		// Share data is optional. Without it the share fields stay "", and jumpActivity does
    		// nothing until toshare supplies a url.
    		if(activityBean.getShare()!=null){
    			share_url = activityBean.getShare().getUrl();
    			share_img = activityBean.getShare().getImg();
    			share_title = activityBean.getShare().getTitle();
    			share_text = activityBean.getShare().getMemo();
    		}
    			title = activityBean.getTitle()==null?"":activityBean.getTitle();
    			redEnvelopeUrl = activityBean.getUrl()==null?"":activityBean.getUrl();
    		}
    	}
	}
	@Override
	public void initView() {
		expert_details_title_value    =   (TextView) findView(R.id.expert_details_title_value);
		bar        =   (ProgressBar) findView(R.id.myProgressBar);
		mWebView = (WebView) findView(R.id.webview);
		WebSettings settings = mWebView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setBuiltInZoomControls(true);
		settings.setSupportZoom(true);
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		settings.setSavePassword(true);
		settings.setSaveFormData(true);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			// Lets this WebView accept third-party cookies; the call only exists from API 21 on.
			android.webkit.CookieManager.getInstance().setAcceptThirdPartyCookies(mWebView, true);
		}
		ll_provide  = (LinearLayout) findView(R.id.ll_provide);
	}
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void setUpView() {
		expert_details_title_value.setText(title);
		// Only a null address ends the activity here. The title was already set, so an empty title
		// stays blank until the page title replaces it.
		if (redEnvelopeUrl  == null) {
			ToastUtils.showMessage(context, "页面地址错误");
			finish();
			return;
		}
		// These settings run after initView's and win where they overlap; for example, built-in
		// zoom controls end up off while zoom support stays on.
		WebSettings settings = mWebView.getSettings();
		settings.setAllowFileAccess(true);
		settings.setBuiltInZoomControls(false);
		settings.setSupportZoom(true);
		settings.setDefaultTextEncodingName("utf-8");// 设置编码
		settings.setJavaScriptEnabled(true);
		settings.setJavaScriptEnabled(true);// 支持js
		settings.setUseWideViewPort(true);// 将图片调整到适合webview的大小
		settings.setLoadWithOverviewMode(true);// 自适应屏幕
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setBuiltInZoomControls(false);// 关闭内置缩放控件
		mWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
		// Exposes PayJavaScriptInterface to page script as the global object js, so the page can
		// call js.jumpActivity() or js.toshare(...).
		mWebView.addJavascriptInterface(new PayJavaScriptInterface(), "js");
		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public boolean onJsAlert(WebView view, String url, String message,
					final JsResult result) {
				// Replaces the page's alert() with a dialog. The JsResult must be confirmed or
				// cancelled, or the page's script stays blocked. Back or an outside touch cancels
				// it, and the confirm button dismisses and confirms it. Returning true tells the
				// WebView the alert is handled.
				final SweetAlertDialog alertDialog = new SweetAlertDialog(SendRedEnvelopeActivity.this, SweetAlertDialog.CUSTOM_IMAGE_TYPE);
				alertDialog.setTitleText(message);
				alertDialog.setCancelable(true);
				alertDialog.setCanceledOnTouchOutside(true);
				alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						result.cancel();
					}
				});

				alertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
					
					@Override
					public void onClick(SweetAlertDialog sweetAlertDialog) {
						alertDialog.dismiss();
						result.confirm();
					}
				});

				alertDialog.show();
				return true;
			}

			@Override
			public void onProgressChanged(WebView view, int progress) {
				// Example: at 40 the bar is made visible if hidden and set to 40. At 100 it hides,
				// ll_provide appears, and the page title fills an empty title.
				if (progress == 100) {
					bar.setVisibility(View.GONE);// 加载完网页进度条消失
					ll_provide.setVisibility(View.VISIBLE);
					if (TextUtils.isEmpty(title)) {
						expert_details_title_value.setText(view.getTitle());// 标题
					}
				} else {
					if (View.GONE == bar.getVisibility()) {
						bar.setVisibility(View.VISIBLE);// 开始加载网页时显示进度条
					}
					bar.setProgress(progress);// 设置进度值

				}
				super.onProgressChanged(view, progress);
			}

		});
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				// Any certificate error cancels the load instead of proceeding.
				handler.cancel();
			}

			@Override
			public WebResourceResponse shouldInterceptRequest(WebView view,
					String url) {
				return super.shouldInterceptRequest(view, url);
			}
			
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {//点击跳转网址时调用
				Log.e("shouldOverrideUrlLoadingshouldOverrideUrlLoadingshouldOverrideUrlLoadingshouldOverrideUrlLoading");
				// Each navigation starts with stored cookies removed. Only same-host links then
				// get the token, through headerMap.
				clearCoolie();
				// Links on the start page's host get the token headers, and all other hosts get a
				// plain load. Returning true stops the WebView's own load, because this method has
				// already started it.
				if (isPageHost(url)) {
					view.loadUrl(url, headerMap);
				} else {
					view.loadUrl(url);
				}
				return true;
			}
			
			@Override
			public void onPageFinished(WebView view, String url) { //网页加载完成时调用			
				CookieManager cookieManager = CookieManager.getInstance(); //创建管理cookie的对象
				cookieManager.setAcceptCookie(true);				
				mcookie = cookieManager.getCookie(url);				
				super.onPageFinished(view, url);
			}
		});
		
		// The token is read once at setup, and x-client-type is always "1".
		headerMap = new HashMap<>();
		mtoken = UserUtils.getToken(this);
		headerMap.put("x-token", mtoken);
		headerMap.put("x-client-type", "1");
		clearCoolie();
		mWebView.loadUrl(redEnvelopeUrl, headerMap);
	}
	
	private boolean isPageHost(String url) {
		if (url == null || redEnvelopeUrl == null) {
			return false;
		}
		String host = Uri.parse(url).getHost();
		String pageHost = Uri.parse(redEnvelopeUrl).getHost();
		return host != null && host.equalsIgnoreCase(pageHost);
	}

	/**
	 * Before API 21 the removal is synchronous. From 21 on, removeAllCookies finishes
	 * asynchronously and its result is ignored by the empty callback.
	 */
	public void clearCoolie() {
		CookieManager cookieManager = CookieManager.getInstance();
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			cookieManager.removeAllCookie();
		} else {
			cookieManager.removeAllCookies(new ValueCallback<Boolean>() {
				@Override
				public void onReceiveValue(Boolean aBoolean) {
					
				}
			});
		}
	}

	private class PayJavaScriptInterface //与js交互的重要类
	{ 
		/**
		 * 页面调用，触发分享
		 */
		@JavascriptInterface   
		public void jumpActivity(int msg) { 
			Log.e("jumpActivity", "jumpActivity");
			if (!TextUtils.isEmpty(share_url)) {
				try {
					onShare();
				} catch (Exception e) {
					e.getMessage();
				}
			}
		} 
		
		@JavascriptInterface   
		public void toshare(String url, String img, String title, String text) { 
			// The four page values replace the share fields before sharing, so a later
			// jumpActivity call reuses them.
			share_img = img;
			share_url = url;
			share_title = title;
			share_text = text;
			Log.e("jumpActivity", "jumpActivity");
			if (!TextUtils.isEmpty(share_url)) {
				try {
					onShare();
				} catch (Exception e) {
					e.getMessage();
				}
			}
		} 
	} 
	
	public void onShare() {
		// With no network only a toast is shown: no panel opens and sharefin is not called.
		if (!isNetworkState2(context)) {
			ToastUtils.showMessage(context, "暂无可用网络");
			return;
		}
			
		TextUtil.isEmpty(UserUtils.getNickName(context));
		UMImage imgs = new UMImage(context, share_img);
		new Handler().post(new Runnable() {                     
 
			@Override
			public void run() { 
				TextUtil.isEmpty(UserUtils.getNickName(context));

				// The web card's thumbnail is the app launcher icon.
				UMImage img = new UMImage(context, R.drawable.ic_launcher);
				Log.e("share_text", "share_text"+share_text);
				Log.e("share_title", "share_title"+share_title);
	    		Log.e("share_url", "share_url"+share_url);
	    		Log.e("img", "img"+img);
	    		UMWeb  web = new UMWeb(share_url);
	    		web.setTitle(share_title);
	    		web.setDescription(share_text);
	    		web.setThumb(img);
	    		// The panel lists four platforms. Tapping one builds a fresh ShareAction for that
	    		// platform with umShareListener as callback, so its outcome reaches sharefin.
	    		final ShareAction shareAction = new ShareAction(SendRedEnvelopeActivity.this).setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE)
	    				.setListenerList(umShareListener,umShareListener)
	    				.setShareboardclickCallback(new ShareBoardlistener() {
	    					@Override
	    					public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {  // SnsPlatform: 点击某平台后返回该参数, share_media  点击分享平台的类型
	    						Log.e("点击了share_media=______"+share_media);
	    						Log.e("snsPlatform=______"+snsPlatform);
	    						// A null platform sends "javascript:sharefin('0')" to the page and
	    						// shares nothing.
	    						if (share_media == null) {
	    							mWebView.loadUrl("javascript:sharefin('"+0+"')");//0 取消分享...  1成功获取‘中奖结果
	    							return;
	    						}
	    						ShareAction shareAction = new ShareAction(SendRedEnvelopeActivity.this).setPlatform(share_media)
	    								.setCallback(umShareListener)
	    								.withMedia(web);
	    						shareAction.share();

	    						Log.e("SnsPlatform"+ snsPlatform.mKeyword);
	    					}
	    				})
	    				.withMedia(web);
	    		ShareBoardConfig config = new ShareBoardConfig();  
	    		// Any dismissal of the panel posts sharefin('0') to the page through mWebView's
	    		// queue.
	    		config.setOnDismissListener(new PopupWindow.OnDismissListener() { //设置弹出面板分享事件
					
					@Override
					public void onDismiss() {
						mWebView.post(new Runnable() {
							
							@Override
							public void run() {
								mWebView.loadUrl("javascript:sharefin('"+0+"')");
							}
						});
						
						Log.e("面板消失了啊啊");
					}
				});  
	    		/**2.打开分享列表**/
	    		shareAction.open(config);  
	    		Log.e("shareAction.open()shareAction.open()shareAction.open()");
			}
		});
		
	}
	
	/**
	 * Maps outcomes to the page: onResult sends sharefin('1'), and onError and onCancel send
	 * sharefin('0'). Each is posted through mWebView so loadUrl runs on the view's thread.
	 */
	private UMShareListener umShareListener = new UMShareListener() {  

		@Override  
		public void onStart(SHARE_MEDIA platform) {  
			Log.e("", "分享开始啦");
		}  

		@Override  
		public void onResult(SHARE_MEDIA platform) {  
			Log.e("", "分享成功啦");
			mWebView.post(new Runnable() {

				@Override
				public void run() {
					mWebView.loadUrl("javascript:sharefin('"+1+"')");
				}
			});
		}  

		@Override
		public void onError(SHARE_MEDIA platform, Throwable t) {  
			Log.e("", "失败啦");
			mWebView.post(new Runnable() {

				@Override
				public void run() {
					mWebView.loadUrl("javascript:sharefin('"+0+"')");
				}
			});
		}  

		@Override  
		public void onCancel(SHARE_MEDIA platform) {  
			Log.e("", "分享取消了");
			mWebView.post(new Runnable() {

				@Override
				public void run() {
					mWebView.loadUrl("javascript:sharefin('"+0+"')");
				}
			});
		}  
	};
	
	private interface JsCallJavaObj{
	    public void showBigImg(String url);
	}
	
	public  boolean syncCookie(String url,String cookieName) {
	    if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
	        CookieSyncManager.createInstance(DeviceConfig.context);
	    }
	    CookieManager cookieManager = CookieManager.getInstance();
	    CookieSyncManager.getInstance().sync();
	    String newCookie = cookieManager.getCookie(url);
	    Log.e("newCookie"+newCookie);
	    return !TextUtils.isEmpty( newCookie);  
	} 
	
	/**
	 * 获取分享平台名称
	 */
	public String getShareName(SHARE_MEDIA platform){
		String plat = "";
		if (platform.equals(SHARE_MEDIA.WEIXIN)) {
			plat  = "微信";
		}else if (platform.equals(SHARE_MEDIA.WEIXIN_CIRCLE)) {
			plat  = "微信-朋友圈";
		}else if (platform.equals(SHARE_MEDIA.QQ)) {
			plat  = "QQ";
		}else if (platform.equals(SHARE_MEDIA.QZONE)) {
			plat  = "QQ空间";
		}
		return plat;
	}
}
