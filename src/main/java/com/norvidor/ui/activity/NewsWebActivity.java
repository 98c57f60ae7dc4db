/*
 * Shows a news article in a WebView that sits as the header of a pull-to-refresh list whose rows
 * are the article's comments, and lets the user share the article and post comments. onCreate
 * reads the news id from the launching intent, which also builds the adapter and the page URL;
 * setUpView then sets up and loads the WebView. Each time the page reports full progress,
 * requestNewsDetail fetches details and a page of comments, fills the share fields through
 * initShare and appends the comments to listData. Scrolling to the list end asks for the next
 * page. A popup text box posts comments through onComment, which inserts each new one below the
 * placeholder row.
 */
package com.norvidor.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.DateUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;

import com.handmark.pulltorefresh.library.LoadingBottomLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.listener.OnScrollLastLoadListener;
import com.norvidor.R;
import com.norvidor.adapter.NewsWebDetailAdapter;
import com.norvidor.base.BaseActivity;
import com.norvidor.bean.discovery.NewsWebDetailBean;
import com.norvidor.bean.discovery.OrderRemarkBean;
import com.norvidor.model.network.CallBack;
import com.norvidor.model.network.NetWorkUtils;
import com.norvidor.utils.AppConstants;
import com.norvidor.utils.CollectionUtil;
import com.norvidor.utils.Log;
import com.norvidor.utils.TextUtil;
import com.norvidor.utils.ToastUtils;
import com.norvidor.utils.UserUtils;
import com.norvidor.widget.layout.IOnResizeListener;
import com.norvidor.widget.layout.ResizeRelativeLayout;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class NewsWebActivity extends BaseActivity implements AdapterView.OnItemClickListener,
		PullToRefreshBase.OnRefreshListener2<ListView>, BaseActivity.NetworkStateObserver {

	private static String TAG = "NewsWebActivity";
	/**
	 * Read by decodeIntent to guard the data URI path; it starts true and nothing in this class
	 * changes it.
	 */
	private boolean first = true;
	private String newsId;
	private String share_url ="";
	private String share_img = "";
	private String share_title = "";
	private String share_text = "";
	private PullToRefreshListView listview;
	/**
	 * Next comment page to request: requestNewsDetail sends it and increments it after a page that
	 * holds comments, and onPullDownToRefresh resets it to 1.
	 */
	private int page = 1;// 分页用
	/**
	 * Replaced by each successful detail response; initShare and the adapter read the article data
	 * from here.
	 */
	private NewsWebDetailBean newsWebDetailBean = new NewsWebDetailBean();
	/**
	 * Adapter rows: when page 1 loads, a blank placeholder goes in at index 0 and comments follow
	 * it.
	 */
	private ArrayList<OrderRemarkBean> listData = new ArrayList<>();
	private NewsWebDetailAdapter newWebDetailAdapter;
	private String newsUrlBase = "";
	/**
	 * Stays null when the intent carries no news id; setUpView then only shows an error toast and
	 * skips all WebView and list setup.
	 */
	private String redEnvelopeUrl;// 跳转的h5页面地址
	private WebView mWebView;
	private ProgressBar bar;
	private ImageView iv_send_comment;
	/**
	 * Share thumbnail; null until initShare runs.
	 */
	private UMImage Simg;
	/**
	 * Gates the share button; it stays false until the first detail response arrives.
	 */
	private boolean isallshow;
	private LinearLayout rl_input_comment;
	private ListView listView1;
	/**
	 * Reports each share outcome as a toast that names the platform; onShare registers it twice
	 * through setListenerList.
	 */
	private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {

        }
        @Override
        public void onResult(SHARE_MEDIA platform) {
			ToastUtils.showMessage(context,platform + " 分享成功啦");
        }
        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
			ToastUtils.showMessage(context,platform + " 分享失败啦");
        }
        @Override
        public void onCancel(SHARE_MEDIA platform) {
			ToastUtils.showMessage(context,platform + " 分享取消了");
        }
	};


	OnScrollLastLoadListener scrollLastLoadListener = new OnScrollLastLoadListener() {
		@Override
		public void onReset(LoadingBottomLayout view, boolean hasData) {

		}

		@Override
		public void onLoad() {
			if (!isNetworkState2(context)) {
				ToastUtils.showMessage(context, "暂无可用网络");
				listview.post(new Runnable() {
					@Override
					public void run() {
						listview.onRefreshComplete();
					}
				});
			} else {
				requestNewsDetail();
			}
		}
	};
	private PopupWindow pop;
	/**
	 * Set by the popup's first layout pass when the root height is at most 1080 px.
	 */
	private boolean isOncePop = false;
	/**
	 * True after the popup's layout has shrunk and false again once it grows back; isShowKeyboard
	 * returns it.
	 */
	private boolean isLyPop = false;
	/**
	 * Draft comment text, kept across popups so a reopened popup shows what was typed; cleared
	 * only after a comment posts successfully.
	 */
	private CharSequence stringInEdittext = "";
	private boolean popIsShow = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// decodeIntent must run first, because setUpView needs redEnvelopeUrl and the adapter it
		// creates, and setUpView also needs the WebView made in initView.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_news_web);
		isallshow = false;
		decodeIntent();
		initView();
		setUpView();
	}
	@Override
	public void initView() {

		// 测试外部uri调起本页的情况
		Intent intent=new Intent("android.intent.action.VIEW",
				Uri.parse("com.jba://com.huawei.pushtest/notify_newsweb?"));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		Log.e("intenturl","intenturl="+intent.toUri(Intent.URI_INTENT_SCHEME));

		iv_send_comment = (ImageView) findViewById(R.id.iv_send_comment);
		bar = (ProgressBar) findView(R.id.myProgressBar);
		rl_input_comment = (LinearLayout) findView(R.id.rl_input_comment);
		listview = (PullToRefreshListView) findViewById(R.id.money_detail_listview);
		mWebView=new WebView(context);// 提前new张webview出来，然后作为listview的header添加进去。
	}

	@Override
	public void setUpView() {

		Log.e("setUpView");
		// Taps before the detail data loads only write a log line, since the share fields are
		// still empty then.
		iv_send_comment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isallshow) {
					onShare();
				}else {
					Log.e("尚未加载完成");
				}
			}
		});
		if (redEnvelopeUrl == null) {
			ToastUtils.showMessage(context, "页面地址错误");
		} else {
			WebSettings set = mWebView.getSettings();
			// 设置启用或禁用文件访问
			set.setAllowFileAccess(true);
			set.setBuiltInZoomControls(false);
			set.setSupportZoom(true);
			// 设置页面的默认编码
			set.setDefaultTextEncodingName("utf-8");
			set.setJavaScriptEnabled(true);
			set.setJavaScriptEnabled(true);
			set.setUseWideViewPort(true);//将图片调整到适合webview的大小
			set.setLoadWithOverviewMode(true);// 缩放至屏幕的大小
			mWebView.setWebChromeClient(new WebChromeClient(){
				@Override
				public void onProgressChanged(WebView view, int newProgress) {
					// Progress reaches 100 when the page finishes, so comments are requested only
					// after the article shows, and again on every later full load.
					if(newProgress==100){
						bar.setVisibility(View.GONE);//webview已经准备好了的时候去消隐掉一直显示的progressbar
						requestNewsDetail();
					}else{
						// Shows the bar again when a new load starts after an earlier one hid it.
						if (View.GONE == bar.getVisibility()) {
							bar.setVisibility(View.VISIBLE);
						}
						bar.setProgress(newProgress);
					}
					super.onProgressChanged(view, newProgress);
				}
			});
			mWebView.setWebViewClient(new WebViewClient(){
				@Override// 证书验证失败时取消加载
				public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
					handler.cancel();
				}
			});
			Log.e("redEnvelopeUrl",redEnvelopeUrl);
			mWebView.loadUrl(redEnvelopeUrl);
			rl_input_comment.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showPopwindow();//填写评论的窗口
				}
			});

			// No pull-down here; further comment pages come only from the bottom-load listener.
			listview.setMode(PullToRefreshBase.Mode.DISABLED);//禁止下拉
			listview.setBottomRefresh(true);
			listview.setOnScrollLastLoadListener(scrollLastLoadListener);
			listview.setOnItemClickListener(this);
			listview.setOnRefreshListener(this);
			listview.setOnScrollListener(new PauseOnScrollListener(getImageLoader(), true, true));
			// The adapter and redEnvelopeUrl are set in the same decodeIntent branches, so the
			// adapter is non-null in this branch.
			listview.setAdapter(newWebDetailAdapter);
			listView1 = listview.getRefreshableView();
			// The WebView becomes the list header, so the article scrolls together with the
			// comments beneath it.
			listView1.addHeaderView(mWebView);
		}
	}

	/**
	 *  点击分享按钮后发生的事
	 */
	public void onShare() {
		if(!isNetworkState2(context)) {
			ToastUtils.showMessage(context, "暂无可用网络");
		}else {
		// The share panel opens from a runnable posted to the main thread's queue, after the
		// current click handling ends. It uses the fields that initShare filled.
		Handler handler=new Handler();
		handler.post(new Runnable() {
			@Override
			public void run() {
				String name = UserUtils.getNickName(context);
				if(TextUtil.isEmpty(name)){
				}
				UMImage image = new UMImage(context, R.drawable.ic_launcher);
				UMWeb web = new UMWeb(share_url);
				web.setTitle(share_title);//标题
				web.setDescription(share_text);//描述
				web.setThumb(Simg);//缩略图
				new ShareAction(NewsWebActivity.this).setDisplayList(SHARE_MEDIA.WEIXIN,SHARE_MEDIA.WEIXIN_CIRCLE,SHARE_MEDIA.QQ,SHARE_MEDIA.QZONE)
						.setListenerList(umShareListener,umShareListener).withMedia(web)
 						.open();
			}
		});

		Log.e("share_text", "share_text"+share_text);
		Log.e("share_title", "share_title"+share_title);
		Log.e("share_url", "share_url"+share_url);
		Log.e("img", "img"+Simg);
	}
	}

	/**
	 * Same flow as onShare with a different offline message; the thumbnail is also Simg, taken
	 * from initShare.
	 */
	public void onShare2() {
		if(!isNetworkState2(context)) {
			ToastUtils.showMessage(context, "暂无可用网络aaa");
		}else {
			new Handler().post(new Runnable() {
				@Override
				public void run() {
					UserUtils.getNickName(context);
					UMImage image = new UMImage(context, share_img);
					UMWeb web = new UMWeb(share_url);
					web.setTitle(share_title);//标题
					web.setDescription(share_text);//描述
					web.setThumb(Simg);//缩略图
					new ShareAction(NewsWebActivity.this).setDisplayList(SHARE_MEDIA.WEIXIN,SHARE_MEDIA.WEIXIN_CIRCLE,SHARE_MEDIA.QQ,SHARE_MEDIA.QZONE)
							.setListenerList(umShareListener,umShareListener).withMedia(web)
							.open();
				}
			});
		}
	}

	/**
	 * Maps the four share targets offered by onShare to display names; any other media gives an
	 * empty string.
	 */
	public String getShareName(SHARE_MEDIA media) {
     	String name = "";
     	if(media.equals(SHARE_MEDIA.WEIXIN)){
    		name = "微信";
    	}else if(media.equals(SHARE_MEDIA.WEIXIN_CIRCLE)){
    		name = "微信-朋友圈";
    	}else if(media.equals(SHARE_MEDIA.QZONE)){
    		name = "QQ空间";
    	}else if(media.equals(SHARE_MEDIA.QQ)){
    		name = "QQ";
    	}
    	return name;
     }

	/**
	 * Each share field falls back when the detail value is empty. An img_1 of "a.jpg" gives
	 * AppConstants.ImagePrefix + "a.jpg" and a thumbnail from it, while an empty one uses the
	 * launcher icon; the URL falls back to the download URI, and title and text fall back to fixed
	 * strings.
	 */
	private void initShare() {
	if(!TextUtils.isEmpty(newsWebDetailBean.getImg_1())) {
		share_img = AppConstants.ImagePrefix + newsWebDetailBean.getImg_1();
		Simg = new UMImage(context, share_img);
	}else{
		Simg = new UMImage(context,R.drawable.ic_launcher);
	}
	share_url = !TextUtils.isEmpty(newsWebDetailBean.getShare_news_url()) ?newsWebDetailBean.getShare_news_url() : AppConstants.downloadUri;
	share_title = !TextUtils.isEmpty(newsWebDetailBean.getNews_title())? newsWebDetailBean.getNews_title() : "极速鉴宝";
	share_text = !TextUtils.isEmpty(newsWebDetailBean.getMemo()) ?newsWebDetailBean.getMemo() : "一个找权威专家鉴宝的服务平台,极速方便";
	isallshow = true;
	Log.e("初始化initshare", "share_url"+share_url + "share_text"+share_text +"share_title"+share_title+"img"+newsWebDetailBean.getImg_1());
	}

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result is also passed to the share library, which the share screens it
        // opens report back through.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

	/**
	 * Takes the news id from two sources in turn: the "param" query value of a data URI, then the
	 * "newsId" extra. The extras come second, so when both are present their id wins. The page URL
	 * that is kept is AppConstants.WEB_URL followed by the id, so an id of "42" loads WEB_URL +
	 * "42".
	 */
	private void decodeIntent() {
		Log.e(TAG,"decodeIntent");
		Intent intent = getIntent();
		Uri uri = getIntent().getData();// 外部调起
		if (uri != null){
			Log.e(TAG,"uri不为空");
		String param = uri.getQueryParameter("param");
		Log.e(TAG,"param值为"+param+"first的值"+first);
			// An empty or missing param leaves the URI unused, so the extras alone decide.
			if (first&&!TextUtil.isEmpty(param)) {
				newsId = param;
				newsUrlBase = intent.getStringExtra("news_url");
				redEnvelopeUrl = newsUrlBase + "?id=" + newsId;
				redEnvelopeUrl = AppConstants.WEB_URL + newsId;
				newWebDetailAdapter = new NewsWebDetailAdapter(this, newsId, null);
				newWebDetailAdapter.setData(listData);

			}
		}
		if (intent != null) {
			Bundle bundle = intent.getExtras();
			// Both the extras bundle and the "newsId" string must exist; otherwise newsId, the URL
			// and the adapter keep whatever the URI branch set, or stay null.
			if (bundle != null && intent.getStringExtra("newsId") != null) {
				newsId = intent.getStringExtra("newsId");
				Log.e(TAG,"newsId="+newsId);
				newsUrlBase = intent.getStringExtra("news_url");
				redEnvelopeUrl = newsUrlBase + "?id=" + newsId;
				redEnvelopeUrl = AppConstants.WEB_URL + newsId;
				newWebDetailAdapter = new NewsWebDetailAdapter(this, newsId, null);
				newWebDetailAdapter.setData(listData);
			}
		}
	}

	@Override
	public void onPullDownToRefresh(final PullToRefreshBase<ListView> refreshView) {
		String label = DateUtils.formatDateTime(this, System.currentTimeMillis(),
				DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
				"\n" + "最后刷新时间：" + label);
		// With no network, only the label changes and the refresh indicator is closed.
		if (!isNetworkState2(context)) {
			ToastUtils.showMessage(context, "暂无可用网络");
			listview.post(new Runnable() {

				@Override
				public void run() {
					listview.onRefreshComplete();
				}
			});
		}else {

			// No request starts here; the next detail request asks for page 1 again, and its
			// response clears listData before refilling it.
			page = 1;
			listview.setIsAllDataEnd(false);
			listview.hideLoading();
		}
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

	}


	private void requestNewsDetail() {
		Map<String, String> params = new HashMap<>();
		params.put("id", newsId);
		// Captures the page number this request was sent for, so a response that arrives after
		// page has changed can be detected.
		final int requestPage = page;
		NetWorkUtils.requestNet(this, AppConstants.register, "getnewsdetail", params, page + "",
				NewsWebDetailBean.class, getClass().getSimpleName(), new CallBack<NewsWebDetailBean>() {
					@Override
					public void onSuccess(NewsWebDetailBean newsWebDetailBean) {
						loading.dismiss();
						// A stale response is dropped, only closing the refresh. For example, a
						// request for page 2 is sent, then a pull-down resets page to 1; when the
						// reply arrives requestPage is 2 and page is 1, so it is ignored.
						if (requestPage != page) {
							listview.onRefreshComplete();
							return;
						}
						isallshow = true;
						// Page 1 rebuilds the list from scratch, starting with the placeholder row
						// at index 0 that onComment relies on.
						if (page == 1) {
							listData.clear();
							listData.add(0, new OrderRemarkBean());
						}
						if (newsWebDetailBean != null) {
							NewsWebActivity.this.newsWebDetailBean = newsWebDetailBean;
							initShare();

							newWebDetailAdapter.setLikeCnt(NewsWebActivity.this.newsWebDetailBean.getLike_cnt());
							if (NewsWebActivity.this.newsWebDetailBean.getRemark() != null) {
								newWebDetailAdapter.setRemarkCnt(NewsWebActivity.this.newsWebDetailBean.getRemark().getRemark_cnt());
							}
							newWebDetailAdapter.setNewsWebDetailBean(NewsWebActivity.this.newsWebDetailBean);
						}
						// A null response, no remark block, or an empty comment list marks the
						// list as having no more data, and page is not advanced, so a later
						// request asks for the same page.
						if (newsWebDetailBean == null || newsWebDetailBean.getRemark() == null || newsWebDetailBean.getRemark().getRemark().size() < 1) {
							listview.setIsAllDataEnd(true);
						} else {
							listview.setIsAllDataEnd(false);
							// Appends the new comments and moves to the next page only when this
							// page held at least one comment.
							listData = (ArrayList<OrderRemarkBean>) CollectionUtil.addAllIgnoreContains(listData, NewsWebActivity.this.newsWebDetailBean.getRemark().getRemark());
							page++;
						}
						newWebDetailAdapter.notifyDataSetChanged();
						listview.onRefreshComplete();
					}

					@Override
					public void onError(String error) {
						// Errors keep page unchanged, so the next bottom load retries the same
						// page.
						loading.dismiss();
						ToastUtils.showMessage(context, error);
						listview.onRefreshComplete();
					}
				});

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
	}

	@Override
	protected void onPause() {
		super.onPause();
	}


	@Override
	public void networkChanged(boolean previous, String status, String preStatus) {

	}
	
	/**
	 * 显示回复评论的popwindow
	 */
	public void showPopwindow() {

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View view = inflater.inflate(R.layout.popwindow_suggest_window_test, null);
		Button sendbtn = (Button) view.findViewById(R.id.btn_content);
		final EditText etContent = (EditText) view.findViewById(R.id.et_content);
		etContent.setHint("请输入评论内容...");

		// Restores the draft kept from an earlier popup and puts the cursor after its last
		// character.
		if (!TextUtil.isEmpty(stringInEdittext)) {
			etContent.setText(stringInEdittext);
			etContent.setSelection(etContent.getText().length());
		}
		etContent.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int arg2, int arg3) {
				// Saves the text on every change, so closing the popup without sending keeps the
				// draft.
				stringInEdittext = s;
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		LinearLayout ly = (LinearLayout) view.findViewById(R.id.ll_p_layout);
		ResizeRelativeLayout rl_top = (ResizeRelativeLayout) findViewFrom(view, R.id.ll_top);
		rl_top.setIOnResizeListener(new IOnResizeListener() {
			@Override
			public void onResizeSmaller(int w, int h, int oldw, int oldh) {
				isLyPop = true;
			}

			@Override
			public void onResizeLarger(int w, int h, int oldw, int oldh) {
				// Growing back after a shrink, as when the keyboard closes, dismisses the popup; a
				// grow with no earlier shrink does nothing.
				if (pop != null && pop.isShowing() && isLyPop) {
					pop.dismiss();
				}
				isLyPop = false;
			}
		});
		sendbtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Hides the keyboard before the login check; empty text only shows a toast, and
				// nothing is sent.
				hideKeyboard(NewsWebActivity.this);
				if (isLogin(context)) {
						if (TextUtils.isEmpty(etContent.getText().toString())) {
							ToastUtils.showMessage(context, "请输入内容!");
						}else {
						onComment(etContent.getText().toString());
						}
				}
			}
		});


		// Tapping the outer layout hides the keyboard, and the resize listener above can then
		// close the popup.
		ly.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				closeKeybord(etContent);
				hideKeyboard(NewsWebActivity.this);
			}
		});

		view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				// Above 1080 px it dismisses pop
				// only if an earlier layout at or below that height set isOncePop.
				int rootViewHeight = view.getRootView().getHeight();
				Log.e("popwindow", "高度是" + rootViewHeight);
				if (rootViewHeight > 1080) {
					if (isOncePop) {
						pop.dismiss();
						isOncePop = false;
					}
				} else {
					isOncePop = true;
				}
				// The listener removes itself after its first call, so the height check runs once
				// per popup.
				view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
			}
		});

		// Each call builds a new popup and overwrites pop, so the listeners above act on the
		// newest one.
		pop = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// A background is set so the focusable popup can be closed by outside touches and the back
		// key, which PopupWindow needs on older platform versions.
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setFocusable(true);
		pop.setOutsideTouchable(true);

		pop.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		pop.showAtLocation(view, Gravity.BOTTOM, 0, 0);
		// Any dismissal, by touch or by the resize listener, also hides the keyboard for the text
		// box.
		pop.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				Log.e("IOP", "--onDismiss-- ");
				closeKeybord(etContent);
			}
		});
		showKeyboard(this);
		popIsShow = false;
	}
	/**
	 * 隐藏软键盘
	 */
	public static void hideKeyboard(Context mContext) {
		Activity activity = (Activity)mContext;
		if (activity != null) {
			InputMethodManager imm = (InputMethodManager) activity
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			if (imm.isActive() && activity.getCurrentFocus() != null) {
				imm.hideSoftInputFromWindow(activity.getCurrentFocus()
						.getWindowToken(), 0);
			}
		}
	}
	public void closeKeybord(EditText mEditText) {

		if(mEditText != null){
			InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
		}
	}
	/**
	 * Acts only when the activity has a focused view with a window token; otherwise the keyboard
	 * is left as it is.
	 */
	public static void showKeyboard(Context mContext) {
		Activity activity = (Activity) mContext;
		if(activity != null){
			InputMethodManager mInputMethodManager = (InputMethodManager) activity
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			if(mInputMethodManager != null && activity.getCurrentFocus() != null && null != activity.getCurrentFocus().getWindowToken()){
				mInputMethodManager.showSoftInputFromInputMethod(activity
						.getCurrentFocus().getWindowToken(), 0);
				mInputMethodManager.toggleSoftInput(0,
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}

	}
	/**
	 * Asks for the keyboard twice, once for the given field and once through a forced toggle.
	 */
	public void openKeybord(EditText mEditText) {

		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(mEditText, InputMethodManager.SHOW_FORCED);
		imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
	}
	/**
	 * True between a shrink and the following grow of the popup layout.
	 */
	public boolean isShowKeyboard() {
		return isLyPop;
	}

	/**
	 * Opens the comment popup only with a network and a logged-in user; it also marks the popup as
	 * shown, which showPopwindow clears again.
	 */
	public void goComment(View v){
		if(!isNetworkState2(context)) {
			ToastUtils.showMessage(context, "当前网络不可用");
		}else {
			if (isLogin(context)) {
				popIsShow = true;
				showPopwindow();
			}
		}
	}

	private void onComment(String str) {
	
			// Trims the text and replaces each newline with the literal text "chr(13)". For
			// example "hi\nthere " becomes "hichr(13)there"; text that is empty after trimming
			// sends nothing.
			final String comment =str.toString().trim().replaceAll("\n", "chr(13)");
			if (comment.length() == 0) {
				return;
			}
		loading.show();
				Map<String, String> paramsSubmit = new HashMap<String, String>();
				paramsSubmit.put("remark_type","2");
				// The comment is sent under the current user's id for this news id; remark_type
				// and type are fixed codes sent with every comment.
				paramsSubmit.put("touser", UserUtils.getUserId(context));
				paramsSubmit.put("id", newsId);
				paramsSubmit.put("type", "6");
				paramsSubmit.put("memo", comment);
				NetWorkUtils.requestNet(context, AppConstants.register, "addremark", paramsSubmit, null,
						OrderRemarkBean.class, getClass().getSimpleName(), new CallBack<OrderRemarkBean>() {

							@Override
							public void onSuccess(OrderRemarkBean remark) {
								loading.dismiss();
								ToastUtils.ImageToast(context, "评论成功  +1积分", 1000);
								if (remark != null) {
									// Index 0 of listData always holds the placeholder added for
									// page 1, so a new comment goes in at index 1, just below it.
									// Before any detail load the list is empty, so the placeholder
									// is added here first.
									if (listData.isEmpty()) {
										listData.add(0, new OrderRemarkBean());
									}
									listData.add(1, remark);
									newWebDetailAdapter.notifyDataSetChanged();
								}
								// The draft is cleared only on success; on error it is kept so the
								// user can send it again.
								stringInEdittext="";// 清空输入的内容。
							}

							@Override
							public void onError(String error) {
								loading.dismiss();
								ToastUtils.showMessage(context, error);
							}
						});
	}

}
