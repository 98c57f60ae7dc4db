/*
 * Shows one expert's profile and a horizontal strip of their photos, fetched once by user id.
 * onCreate reads the id from the intent and builds the views, and the first onResume starts the
 * request. Network callbacks, scroll-driven title fading and error display all post Messages to
 * messageHandler, so view updates run on the thread that created the activity. The outcome either
 * fills the profile through onSuccess or switches to the empty layout through onEmptyData. Two
 * MaskImage overlays, one for photos and one for the large head image, sit on top of the header,
 * and the back key closes them before leaving the page.
 */
package com.norvidor.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.listener.OnScrollListener;
import com.norvidor.R;
import com.norvidor.adapter.ExpertDetailsPhotoAdapter;
import com.norvidor.base.BaseActivity;
import com.norvidor.bean.expert.ExpertDetailsBean;
import com.norvidor.bean.expert.ExpertDetailsInfoBean;
import com.norvidor.bean.expert.ExpertDetailsPhotoBean;
import com.norvidor.bean.utils.MaskBean;
import com.norvidor.listener.AllCallBackListener;
import com.norvidor.model.ExpertModel;
import com.norvidor.utils.AppConstants;
import com.norvidor.utils.CollectionUtil;
import com.norvidor.utils.ImageOptions;
import com.norvidor.utils.TextUtil;
import com.norvidor.utils.ToastUtils;
import com.norvidor.widget.GridViewForScrollView;
import com.norvidor.widget.MaskImage;
import com.norvidor.widget.MyScrollView;
import com.norvidor.widget.dialog.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Expert details page
 * 
 */
public class ExpertDetailedActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, OnScrollListener, BaseActivity.NetworkStateObserver {

	/**
	 * Expert data interface tag
	 */
	private String tag = "ExpertDetailed";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, which Android requires for window features; initView
		// must also run before setUpView, which uses maskImage, topLayout and loading.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.expert_detailed_activity);
		getIntentData();
		initView();
		setUpView();
	}

	/**
	 * Load control
	 */
	private LoadingDialog loading = null;

	/**
	 * Reads the expert user id from the intent
	 */
	public void getIntentData() {
		Intent intent = getIntent();
		// If there are no extras, userId keeps its default empty string; a missing "userId" extra
		// is also turned into an empty string.
		if (intent != null && intent.getExtras() != null) {
			userId = intent.getStringExtra("userId");
			if (userId == null) {
				userId = "";
			}
		}
	}

	/**
	 * Initialization
	 */
	@Override
	public void initView() {
		// Registers this activity so networkChanged can update the empty-state text.
		setObserver(this);
		loading = new LoadingDialog(context);
		data = new ArrayList<ExpertDetailsPhotoBean>();
		photoAdapter = new ExpertDetailsPhotoAdapter(ExpertDetailedActivity.this);
		iden = findViewById(R.id.expert_detailed_iden);

		empty_layout = (RelativeLayout) findViewById(R.id.activity_expert_detailed_empty_layout);
		empty_tv = (TextView) findViewById(R.id.activity_expert_detailed_empty_tv);
		expert_name = (TextView) findViewById(R.id.expert_detailed_name);
		expert_title = (TextView) findViewById(R.id.expert_detailed_title);
		expert_background = (TextView) findViewById(R.id.expert_detailed_background);
		expert_content = (TextView) findViewById(R.id.expert_detailed_content);
		expert_works = (TextView) findViewById(R.id.expert_detailed_works);
		topLayout = (RelativeLayout) findViewById(R.id.expert_detailed_top);

		head = (ImageView) findViewById(R.id.expert_detailed_head);
		titleLayout = (LinearLayout) findViewById(R.id.expert_detailed_title_bg);

		gridView = (GridViewForScrollView) findViewById(R.id.expert_detailed_grid);
		scrollView = (MyScrollView) findViewById(R.id.expert_detailed_scroll);

		maskImage = new MaskImage(ExpertDetailedActivity.this);
		headImage = new MaskImage(context);
		bg_layout = (LinearLayout) findView(R.id.expert_detailed_scroll_bg_layout);
		bg_layout.setBackgroundColor(0xfff8bd00);
	}

	private MaskImage headImage;
	/**
	 * initialization
	 */
	@Override
	public void setUpView() {
		// Both overlays are added last, so they are drawn above the header's other children; they
		// stay GONE until showImage is called.
		maskImage.setBackgroundResource(R.color.black);
		maskImage.setLayoutParams(new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		maskImage.setVisibility(View.GONE);
		topLayout.addView(maskImage);

		headImage.setBackgroundResource(R.color.background_white_trans);
		headImage.setLayoutParams(new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		headImage.setVisibility(View.GONE);
		topLayout.addView(headImage);

		scrollView.setOnScroll(this);
		// Starts with a fully transparent title bar and the loading dialog showing; the dialog is
		// dismissed on every path in the handler's error case and in onSuccess.
		titleTransparent();
		loading.show();
	}

	/**
	 * Requests the expert data on the first resume
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// isData makes the request run only on the first resume, so coming back from another
		// screen does not fetch or append the photos again.
		if (isData) {
			getRequest(userId);
			isData = false;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * the head click event
	 */
	public void onHeadClick(View view) {
		// Does nothing until onSuccess has set headThumeL from a non-empty large image path.
		if (!headImage.getMaskVisibility()) {
			if (headThumeL != null && !TextUtil.isEmpty(headThumeL.getUrl_l())) {
				headImage.showImage(headThumeL);
			}
		}
	}

	/**
	 * Picture preview
	 * 
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (!isNetworkState2(context)) {
			ToastUtils.showMessage(context, "暂无可用网络");
		} else {
			// position indexes maskBeans, which onSuccess builds in the same order as the
			// adapter's data list.
			if (!maskImage.getMaskVisibility()) {
				maskImage.showImage(maskBeans, position);
			}
		}
	}

	/**
	 * Set the title bar opacity
	 */
	private void setTitleAlpha(int alpha) {
		// mutate() gives this view its own drawable state, so the alpha change does not affect
		// other users of the same background resource; alpha ranges from 0 (transparent) to 255
		// (opaque).
		titleLayout.getBackground().mutate().setAlpha(alpha);
	}

	/**
	 * Titlebar transparent
	 */
	private void titleTransparent() {
		Message msg = new Message();
		msg.what = 0;
		msg.arg1 = 0;
		messageHandler.sendMessage(msg);
	}

	/**
	 * Back button event
	 */

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:// Return key
			// Back closes the photo preview first, then the head preview, and only then finishes;
			// closing a preview returns true so the key is consumed.
			if (maskImage.getMaskVisibility()) {
				maskImage.onHideAnim();
			} else if(headImage.getMaskVisibility()) {
				headImage.onHideAnim();
			} else{
				finish();
				flag = super.onKeyDown(keyCode, event);
			}
			break;
		default:
			flag = super.onKeyDown(keyCode, event);
			break;
		}
		return flag;
	}

	/**
	 * Listening Roll Event
	 */
	@Override
	public void onScroll(int t) {
		// iden's top is the scroll offset at which the title bar becomes fully opaque.
		int top = iden.getTop();
		if (t >= top) {
			// Alpha remembers that 255 was already sent, so scrolling further below the threshold
			// sends no repeated messages; the other branches reset it to 0 so crossing the
			// threshold again re-sends 255.
			if (Alpha != 255) {
				Message msg = new Message();
				msg.what = 0;
				msg.arg1 = 255;
				msg.arg2 = 0;
				messageHandler.sendMessage(msg);
				Alpha = 255;
			}

		} else if (t == 0) {
			Alpha = 0;
			Message msg = new Message();
			msg.what = 0;
			msg.arg1 = 0;
			msg.arg2 = 255;
			messageHandler.sendMessage(msg);
		} else {
			Alpha = 0;
			// Linear fade: with top = 400 and t = 100, ct = (100 / 400) * 255 = 63; with t = 2, ct
			// = 1, which is clamped to 0 below.
			int ct = (int) (((float) t / (float) top) * 255f);
			Message msg = new Message();
			msg.what = 0;
			msg.arg1 = ct;
			if (ct <= 2) {
				msg.arg1 = 0;
			}
			messageHandler.sendMessage(msg);
		}
	}

	/**
	 * Network change
	 */
	@Override
	public void networkChanged(boolean isConnected, String tag, String msg) {
		// Only changes the text; the empty layout is shown or hidden elsewhere.
		if (isConnected) {
			empty_tv.setText("暂无专家数据");
		} else {
			empty_tv.setText("暂无可用网络");
		}
	}

	/**
	 * Network request
	 */
	private void getRequest(String userId) {
		// When offline, the error is posted straight to the handler without calling ExpertModel,
		// so the empty layout shows this message.
		if (!isNetworkState2(context)) {
			Message message = new Message();
			message.obj = "大王！咱家的网断了！！！！";
			message.what = ERRORCODE;
			messageHandler.sendMessage(message);
		} else {
			// Both callbacks only post Messages, leaving all view work to messageHandler; tag lets
			// onDestroy cancel this request.
			ExpertModel.expertDetailed(context, userId, tag,
					new AllCallBackListener<ExpertDetailsBean>() {

						@Override
						public void callback(ExpertDetailsBean bean) {
							super.callback(bean);
							Message msg = new Message();
							msg.obj = bean;
							msg.what = SUCCESS;
							messageHandler.sendMessage(msg);
						}

						@Override
						public void error(String msgError) {
							super.error(msgError);
							Message msg = new Message();
							msg.what = ERRORCODE;
							msg.obj = msgError;
							messageHandler.sendMessage(msg);
						}
					});
		}
	}

	/**
	 * Network error
	 */
	private final int ERRORCODE = 1;

	/**
	 * Request success
	 */
	private final int SUCCESS = 2;

	/**
	 * Handles title alpha, error and success messages on the UI thread
	 */
	Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// what 0 carries the title alpha in arg1; arg2 is not read.
			switch (msg.what) {
			case 0:
				setTitleAlpha(msg.arg1);
				break;
			case ERRORCODE:
				empty_tv.setText((String) msg.obj);
				onEmptyData();
				loading.dismiss();
				break;
			case SUCCESS:
				ExpertDetailsBean resBean = (ExpertDetailsBean) msg.obj;
				onSuccess(resBean);
				break;
			default:
				break;
			}
		}
	};

	public void onSuccess(ExpertDetailsBean resBean) {
		// showData runs first so a null bean can still switch back to the empty layout.
		showData();
		if (resBean == null) {
			onEmptyData();
			loading.dismiss();
		} else {
			ExpertDetailsInfoBean info = resBean.getInfo();
			List<ExpertDetailsPhotoBean> pic = resBean.getPic();
			if (info != null) {
				// The small image fills the round head view; the large one, if present, is kept
				// only for the head preview.
				if (info.getImg() != null && info.getImg().getS() !=null) {
					loadImage(head, AppConstants.ImagePrefix
							+ info.getImg().getS(), ImageOptions.circleHeadOption());
				}
				if (info.getImg() != null && !TextUtil.isEmpty(info.getImg().getL())) {
					headThumeL = new MaskBean("","",AppConstants.ImagePrefix+info.getImg().getL(),"","","");
				}
				if (info.getUser_name() != null) {
					expert_name.setText(info.getUser_name());
				}
				if (info.getUser_title() != null) {
					// User-supplied texts go through TextUtil.ToDBC; empty intro, work and
					// background fields get placeholder text instead of staying blank.
					expert_title.setText(TextUtil.ToDBC(info.getUser_title()));
				}
				if (!TextUtil.isEmpty(info.getUser_intro())) {
					expert_content
							.setText(TextUtil.ToDBC(info.getUser_intro()));
				} else {
					expert_content.setText("暂无介绍");
				}
				if (!TextUtil.isEmpty(info.getUser_work())) {
					expert_works.setText(TextUtil.ToDBC(info.getUser_work()));
				}else{
					expert_works.setText("暂无介绍");
				}
				if (!TextUtil.isEmpty(info.getUser_background())) {
					expert_background.setText(TextUtil.ToDBC(info.getUser_background()));
				}else{
					expert_background.setText("暂无说明");
				}
			}
			if (!CollectionUtil.isEmpty(pic)) {
				CollectionUtil.addAll(data, pic);
				// Each photo's large image URL fills three slots of its MaskBean for the preview.
				for (int i = 0; i < data.size(); i++) {
					String url = AppConstants.ImagePrefix
							+ data.get(i).getImg().getL();
					maskBeans.add(new MaskBean(url, url, url, "", "", ""));
				}
				picSetUp();
			}
			loading.dismiss();
		}
	}

	/**
	 * Sets up the horizontal photo grid
	 */
	private void picSetUp() {
		final int picLen = data.size();
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		float density = dm.density;
		// Strip width is 104 dp per photo: 3 photos at density 2 give 104 * 3 * 2 = 624 px, and
		// numColumns = picLen keeps them in one row.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				(int) (104 * (picLen) * density),
				LinearLayout.LayoutParams.MATCH_PARENT);
		gridView.setOnItemClickListener(this);
		gridView.setLayoutParams(params);
		// Subtracts 50 raw pixels after scaling: at density 2 a column is 200 - 50 = 150 px.
		gridView.setColumnWidth((int) (100 * density) - 50);
		gridView.setHorizontalSpacing(5);
		gridView.setStretchMode(GridView.NO_STRETCH);
		gridView.setNumColumns(picLen);
		gridView.setAdapter(photoAdapter);
		photoAdapter.setData(data);
	}

	public void onEmptyData() {
		// With the scroll content hidden, the title bar is made fully opaque.
		scrollView.setVisibility(View.GONE);
		empty_layout.setVisibility(View.VISIBLE);
		Message msg = new Message();
		msg.what = 0;
		msg.arg1 = 255;
		messageHandler.sendMessage(msg);
	}

	public void showData() {
		scrollView.setVisibility(View.VISIBLE);
		empty_layout.setVisibility(View.GONE);
		// Resets the title bar to transparent, matching a scroll offset of 0.
		titleTransparent();
	}

	/**
	 * Reference view whose top marks where the title fade ends.
	 */
	private View iden;

	private TextView expert_name;
	private TextView expert_title;
	private TextView expert_works;
	private TextView expert_content;
	private TextView expert_background;
	/**
	 * Head
	 */
	private ImageView head;
	/**
	 * Title bar
	 */
	private LinearLayout titleLayout;

	/**
	 * Top layout holding the preview masks
	 */
	private RelativeLayout topLayout;

	/**
	 * Expert photo list
	 */
	private List<ExpertDetailsPhotoBean> data;

	/**
	 * Expert photo adapter
	 */
	private ExpertDetailsPhotoAdapter photoAdapter;
	/**
	 * Expert photo grid
	 */
	private GridViewForScrollView gridView;

	/**
	 * Background color
	 */
	private LinearLayout bg_layout;

	/**
	 * Scroll container
	 */
	private MyScrollView scrollView;

	/**
	 * Photo preview mask
	 */
	private MaskImage maskImage;
	/**
	 * Whether the data still has to be requested
	 */
	private boolean isData = true;

	/**
	 * Preview entries for the photo grid, kept parallel to data.
	 */
	List<MaskBean> maskBeans = new ArrayList<MaskBean>();
	/**
	 * Expert user id
	 */
	private String userId = "";
	/**
	 * Large head image for onHeadClick; null until onSuccess finds one.
	 */
	private MaskBean headThumeL = null;
	/**
	 * Current title bar alpha
	 */
	private int Alpha = 0;

	/**
	 * Empty state layout
	 */
	private RelativeLayout empty_layout = null;
	private TextView empty_tv = null;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels requests started under the same tag as getRequest when the page closes.
		cancelRequests(tag);
	}
}
