/*
 * Shows a pull-to-refresh staggered grid of appraisal product posts under a header holding the
 * current user's name, signature and avatar. initView wires the grid, header, footer and
 * listeners, then queues a message that scrolls to the top and, 300 ms later, puts the view into
 * its refreshing state. A pull refresh resets page to 1, and getRequest fetches that page and
 * merges the results into the data list the adapter shows. Load-more fetches the next page only
 * while data holds items. After the first completed load, a guide dialog may be shown once.
 */
package com.norvidor.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.norvidor.R;
import com.norvidor.adapter.STGVAdapter;
import com.norvidor.base.BaseActivity;
import com.norvidor.bean.orders.OrderRemarkBean;
import com.norvidor.bean.product.ShowFieldBean;
import com.norvidor.bean.product.ShowFieldProdBean;
import com.norvidor.db.bean.UserBean;
import com.norvidor.listener.AllCallBackListener;
import com.norvidor.listener.OnAdapterActionListener;
import com.norvidor.model.ProductModel;
import com.norvidor.utils.CustomConstants;
import com.norvidor.utils.AppConstants;
import com.norvidor.utils.CollectionUtil;
import com.norvidor.utils.GuideUtils;
import com.norvidor.utils.ImageOptions;
import com.norvidor.utils.Log;
import com.norvidor.utils.TextUtil;
import com.norvidor.utils.ToastUtils;
import com.norvidor.utils.UserUtils;
import com.norvidor.widget.dialog.Guide_dialog;
import com.norvidor.widget.staggeredgridView.PullToRefreshStaggeredGridView;
import com.norvidor.widget.staggeredgridView.StaggeredGridView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 鉴定大咖
 */
public class PeopleAppraisalActivity extends BaseActivity {

	PullToRefreshStaggeredGridView refreshView;
	StaggeredGridView gridView;
	STGVAdapter adapter;
	private ImageView headImageView;
	private TextView headSignature, headUserName;
	/**
	 * The list handed to the adapter in initView; getRequest clears and fills it in place and then
	 * notifies the adapter. onDestroy sets it to null.
	 */
	private List<ShowFieldProdBean> data = null;
	private View footerView = null;
	private String tag = "PeopleAppraisalActivity";
	private View headView = null;
	/**
	 * Next page number to request. It starts at 1, is reset to 1 on pull refresh, and is
	 * incremented only when a response brings a non-empty list, so an empty page is requested
	 * again next time.
	 */
	private int page = 1;
	private TextView emptyHint = null;
	private RelativeLayout footer_loading = null, footer_empty = null;

	private Guide_dialog guide = null;
	/**
	 * Stays true until afterLoading first runs, so the guide check happens at most once per
	 * activity instance.
	 */
	private boolean isAfter_logding = true;
	private ShowFieldProdBean positionShowFieldProdBean = null;// 最近点击的条目
	private int index = 0;// 最近点击的位置

	/**
	 * Handles any message by jumping the grid to the top and starting the refreshing state after a
	 * 300 ms delay.
	 */
	Handler scrollTopHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			gridView.setSelectionToTop();
			refreshView.postDelayed(new Runnable() {
				@Override
				public void run() {
					refreshView.setRefreshing();
				}
			}, 300);
		}
	};
	/**
	 * Tapping the owner avatar on an item opens that owner's treasury page. It needs the network,
	 * and a null bean is ignored.
	 */
	OnAdapterActionListener<ShowFieldProdBean> adapterActionListener = new OnAdapterActionListener<ShowFieldProdBean>() {

		@Override
		public void itemHeadOnCilck(int position, ShowFieldProdBean bean) {
			if (!isNetworkState2(context)) {
				ToastUtils.showMessage(context, "当前网络不可用");
				return;
			}
			if (bean != null) {
				Intent intent = new Intent(context, MyTreasuryNewActivity.class);
				intent.putExtra("userid", bean.getUser_id());
				startActivity(intent);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// Must run before initView, because findViewById reads views from this layout.
		setContentView(R.layout.activity_people_appraisal);
		initView();
		setUpView();
	}

	@Override
	public void initView() {
		// Built here but shown only from afterLoading.
		guide = new Guide_dialog(context, CustomConstants.GUIDE_TYPE_1);
		data = new ArrayList<ShowFieldProdBean>();
		footerView = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.layout_loading_footer, null);

		headView = View.inflate(context, R.layout.view_people_appraisal_head, null);
		refreshView = (PullToRefreshStaggeredGridView) findViewById(R.id.ptrstgv);

		adapter = new STGVAdapter(context);
		// Only pull-from-start is enabled; further pages come from the load-more listener instead.
		refreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		headUserName = (TextView) headView.findViewById(R.id.people_appraisal_username_tv);
		headSignature = (TextView) headView.findViewById(R.id.people_appraisal_signature_tv);
		headImageView = (ImageView) headView.findViewById(R.id.people_appraisal_userhead_view);
		// The header takes grid position 0, which onItemClick has to skip.
		refreshView.getRefreshableView().setHeaderView(headView);
		footerView = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.view_people_appraisal_footer, null);
		emptyHint = (TextView) footerView.findViewById(R.id.footer_loading_empty_tv);
		footer_loading = (RelativeLayout) footerView.findViewById(R.id.footer_loading_layout);
		footer_empty = (RelativeLayout) footerView.findViewById(R.id.footer_loading_empty);
		emptyHint.setText("呀！快上拉刷新一下吧");
		footer_empty.setVisibility(View.GONE);
		gridView = refreshView.getRefreshableView();
		// The footer holds a loading panel and an empty-hint panel; showFooter(boolean) switches
		// between them.
		refreshView.getRefreshableView().setFooterView(footerView);
		adapter.setOnAdapterListener(adapterActionListener);
		refreshView.setAdapter(adapter);
		adapter.setData(data);
		refreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<StaggeredGridView>() {

			@Override
			public void onRefresh(PullToRefreshBase<StaggeredGridView> refreshView) {

				// Going back to page 1 makes the callback clear data before adding, so the list is
				// replaced rather than extended.
				page = 1;
				showFooter(true);
				getRequest();
			}

		});
		refreshView.setOnLoadmoreListener(new StaggeredGridView.OnLoadmoreListener() {

			@Override
			public void onLoadmore() {

				// With no items yet, load-more does nothing, leaving the first page to pull
				// refresh.
				if (!CollectionUtil.isEmpty(data)) {
					showFooter(true);
					getRequest();
				}
			}
		});
		gridView.setOnItemClickListener(new StaggeredGridView.OnItemClickListener() {

			@Override
			public void onItemClick(StaggeredGridView parent, View view, int position, long id) {

				// Position 0 is the header. Subtracting 1 maps grid positions to adapter items:
				// tapping the first product reports 1, which becomes adapter item 0.
				if (position == 0)
					return;
				position = position - 1;
				index = position;// 记录位置

				ShowFieldProdBean bean = adapter.getItem(position);
				positionShowFieldProdBean = null;
				positionShowFieldProdBean = bean;

				// An item with no prod_id cannot open details, so only a toast is shown.
				if (bean != null && !TextUtil.isEmpty(bean.getProd_id())) {
					goProductDetails(bean.getProd_id());
				} else {
					ToastUtils.showMessage(context, "此宝贝暂无详情，换一个看看吧");
				}
			}
		});
		headImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (!isNetworkState2(context)) {
					ToastUtils.showMessage(context, "当前网络不可用");
				} else if (isLogin(context)) {
					Intent intent = new Intent(context, MyTreasuryNewActivity.class);
					intent.putExtra("userid", UserUtils.getUserId(context));
					startActivity(intent);
				}
			}
		});
		// Queued rather than run directly, so the scroll and refresh happen after initView and
		// onCreate have returned.
		scrollTopHandler.sendEmptyMessage(0);
	}

	/** 登录后跳转到 FindexpertActivity */
	public void goCamera(View v) {
		if (!isNetworkState2(context)) {
			ToastUtils.showMessage(context, "当前网络不可用");
		} else if (isLogin(context)) {
			Intent intent = new Intent(context, FindexpertActivity.class);
			// Passes subclassification "2" to the expert screen.
			intent.putExtra("subclassification", "2");
			startActivity(intent);
		}
	}

	@Override
	public void setUpView() {
		userInfo();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Re-reads the user when returning to this screen, so login or profile changes made
		// elsewhere show in the header.
		userInfo();
	}

	private void getRequest() {

		// Snapshot of the page this request asked for. If a pull refresh resets page while a page
		// 3 load-more is in flight, the late page 3 response fails the match below and is dropped.
		final int requestPage = page;
		ProductModel.peopleAppraisal(context, "0", "", "" + page, tag, new AllCallBackListener<ShowFieldBean>() {

			@Override
			public void error(final String message) {

				super.error(message);
				ToastUtils.showMessage(context, message);
				refreshView.onRefreshComplete();
				// With no items, the error message replaces the empty hint and the empty panel is
				// shown; otherwise the footer is hidden and the grid keeps its items.
				new Handler().post(new Runnable() {

					@Override
					public void run() {
						if (CollectionUtil.isEmpty(data)) {
							emptyHint.setText(message);
							showFooter(false);
						} else {
							hideFooter();
						}
					}
				});

			}

			@Override
			public void callback(ShowFieldBean entity) {

				super.callback(entity);
				// data is null after onDestroy, and a stale page no longer matches page; both
				// cases exit before touching the views.
				if (data == null || requestPage != page) {
					return;
				}
				if (entity != null) {

					List<ShowFieldProdBean> list = entity.getProd();

					// A first-page response replaces the contents, clearing the list and the image
					// memory cache before new items are added.
					if (page == 1) {
						data.clear();
						adapter.notifyDataSetChanged();
						System.gc();
						ImageLoader.getInstance().clearMemoryCache();
					}
					if (!CollectionUtil.isEmpty(list)) {
						CollectionUtil.addAllIgnoreContains(data, list);
						// Advancing here only means the next load-more asks for the following
						// page.
						page++;
						adapter.notifyDataSetChanged();
						hideFooter();
					} else {
						// An empty response leaves page unchanged. The empty hint appears only
						// when nothing is loaded at all.
						if (CollectionUtil.isEmpty(data)) {
							showFooter(false);
							emptyHint.setText("大家都还没有开始晒宝呢");
						} else {
							hideFooter();
						}
					}

				} else {
					if (CollectionUtil.isEmpty(data)) {
						showFooter(false);
						emptyHint.setText("大家都还没有开始晒宝呢");
					} else {
						hideFooter();
					}
				}
				// Every response that passes the check above ends the refresh animation and runs
				// the one-time guide check.
				adapter.notifyDataSetChanged();
				refreshView.onRefreshComplete();
				afterLoading();
			}
		});
	}

	public void testNetWork() {
	}

	/**
	 * Makes the footer visible, then shows exactly one panel: loading when isLoading is true, the
	 * empty hint when false. The visibility checks only skip redundant setVisibility calls.
	 */
	private void showFooter(boolean isLoading) {

		showFooter();
		if (isLoading) {
			if (footer_empty.getVisibility() == View.VISIBLE) footer_empty.setVisibility(View.GONE);
			if (View.GONE == footer_loading.getVisibility()) footer_loading.setVisibility(View.VISIBLE);
		} else {
			if (footer_loading.getVisibility() == View.VISIBLE) footer_loading.setVisibility(View.GONE);
			if (View.GONE == footer_empty.getVisibility()) footer_empty.setVisibility(View.VISIBLE);
		}
	}

	private void showFooter() {
		gridView.showFooterView();
	}

	private void hideFooter() {
		gridView.hideFooterView();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);

		// Nothing is done unless the returned intent carries extras.
		if (data == null || data.getExtras() == null) return;
		if (resultCode == RESULT_OK) {
			if (data.getBooleanExtra("isRefresh", false)) {
				Log.e("TAG", "--------asdasdasdasdadsdas------------");
				OrderRemarkBean bean = (OrderRemarkBean) data.getSerializableExtra("data");
				if (bean == null) return;

				if (positionShowFieldProdBean == null) {

				}
			}
		}
	}

	/**
	 * Fills the header. The guest text and default avatar are used both when not logged in and
	 * when logged in but no stored user is found.
	 */
	private void userInfo() {

		if (isLogin2(context)) {
			UserBean user = UserUtils.getUser(context);
			if (user != null) {
				headUserName.setText(user.getNickName());
				if (!TextUtil.isEmpty(user.getSignature())) {
					headSignature.setText(TextUtil.ToDBC(user.getSignature()));
				} else {
					headSignature.setText("暂无个性签名");
				}

				if (!TextUtil.isEmpty(user.getThumb_s())) {

					loadImage(headImageView, AppConstants.ImagePrefix + user.getThumb_s(), ImageOptions.userCircleHeadOption());
				} else {

					loadImage(headImageView, "drawable://" + R.drawable.defaulthead, ImageOptions.userCircleHeadOption());
				}

			} else {

				headUserName.setText("游客");
				headSignature.setText("您还没有登录");
				loadImage(headImageView, "drawable://" + R.drawable.defaulthead, ImageOptions.userCircleHeadOption());
			}
		} else {

			headUserName.setText("游客");
			headSignature.setText("您还没有登录");
			loadImage(headImageView, "drawable://" + R.drawable.defaulthead, ImageOptions.userCircleHeadOption());
		}

	}

	@Override
	protected void refreshData() {
		super.refreshData();
		// Also refreshes the header whenever the base class calls refreshData.
		userInfo();
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
		// Clearing the list makes any callback that arrives after destruction return at its null
		// check.
		data = null;
		System.gc();
	}

	public void goProductDetails(String prodId) {
		Intent intent = new Intent(this, ObjectDetailsActivity.class);
		intent.putExtra("peopleId", prodId);
		// Request code 200; results come back through onActivityResult.
		startActivityForResult(intent, 200);
	}

	public void afterLoading() {
		// The flag is cleared on the first call whether or not the dialog was shown, so later
		// loads never show the guide.
		if (isAfter_logding) {
			if (!GuideUtils.isExist(context, "1")) {
				guide.show();
			}
			isAfter_logding = false;
		}
	}
}
