/*
 * Shows a pull-to-refresh staggered grid of products with an image banner as its header and a
 * loading/empty footer, paging through results from ProductModel.showField. Pulling down resets
 * page to 1 and requests again, reaching the grid's end requests the next page only once data
 * holds items, and onResume starts a delayed refresh while the adapter is empty. getRequest's
 * callback fills the banner URL list once, clears data on page 1, appends new products and
 * advances page, then either hides the footer or shows the empty hint. Tapping a grid item fetches
 * that product's details and opens ProductDetailsActivity with them.
 */
package com.norvidor.ui.activity;

import android.annotation.SuppressLint;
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
import com.norvidor.adapter.SquareAntiqueNewsAdapter;
import com.norvidor.base.BaseActivity;
import com.norvidor.bean.product.ShowFieldBean;
import com.norvidor.bean.product.ShowFieldFocusBean;
import com.norvidor.bean.product.ShowFieldProdBean;
import com.norvidor.bean.product.TreasuryDetilasBean;
import com.norvidor.listener.AllCallBackListener;
import com.norvidor.model.ProductModel;
import com.norvidor.utils.AppConstants;
import com.norvidor.utils.CollectionUtil;
import com.norvidor.utils.ImageOptions;
import com.norvidor.utils.Log;
import com.norvidor.utils.TextUtil;
import com.norvidor.utils.ToastUtils;
import com.norvidor.utils.UserUtils;
import com.norvidor.widget.BannerLayout;
import com.norvidor.widget.ImageCycleView;
import com.norvidor.widget.staggeredgridView.PullToRefreshStaggeredGridView;
import com.norvidor.widget.staggeredgridView.StaggeredGridView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("InflateParams")
public class SquareAntiqueNewsActivity extends BaseActivity implements ImageCycleView.ImageCycleViewListener {
	/**
	 * Given data in setUpView; the callback changes data in place and calls notifyDataSetChanged
	 * instead of passing a new list.
	 */
	private SquareAntiqueNewsAdapter adapter;
	PullToRefreshStaggeredGridView refreshGridView;
	StaggeredGridView staggeredGridView;
	private List<ImageView> views = new ArrayList<ImageView>();
	BannerLayout bannerLayout = null;
	/**
	 * Number of the next page to request; starts at 1, is reset to 1 by pull-to-refresh, and grows
	 * only when a response for the current page brings a non-empty product list.
	 */
	private int page = 1;
	/**
	 * Products gathered across pages; cleared when a page-1 response arrives, so a refresh
	 * replaces the list instead of adding to it.
	 */
	private List<ShowFieldProdBean> data = null;
	private String tag = "SquareAntiqueNewsActivity";
	/**
	 * Banner image URLs; filled only while empty, so later pages and refreshes keep the first set
	 * received.
	 */
	private ArrayList<String> cycleList = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_square_antique);
		initView();
		setUpView();
	}

	@Override
	public void initView() {
		// Both lists exist before setUpView hands data to the adapter and before any response can
		// write into them.
		data = new ArrayList<ShowFieldProdBean>();
		cycleList = new ArrayList<String>();
		final LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		refreshGridView = (PullToRefreshStaggeredGridView) findViewById(R.id.textStaggerdGridView);
		adapter = new SquareAntiqueNewsAdapter(context);
		footerView = inflater.inflate(R.layout.view_people_appraisal_footer, null);
		emptyHint = (TextView) footerView.findViewById(R.id.footer_loading_empty_tv);
		footer_loading = (RelativeLayout) footerView.findViewById(R.id.footer_loading_layout);
		footer_empty = (RelativeLayout) footerView.findViewById(R.id.footer_loading_empty);
		// The footer starts with its empty section hidden; showFooter(boolean) later switches
		// between the loading and empty sections.
		emptyHint.setText("呀！快上拉刷新一下吧");
		footer_empty.setVisibility(View.GONE);

		staggeredGridView = refreshGridView.getRefreshableView();
		View headView = View.inflate(context, R.layout.asdfghjkl, null);
		bannerLayout = (BannerLayout) headView.findViewById(R.id.cycle_banner);
		// The header takes grid position 0, which is why item clicks subtract one before asking
		// the adapter.
		staggeredGridView.setHeaderView(headView);

		staggeredGridView.setFooterView(footerView);
	}

	@Override
	public void setUpView() {
		// Only pull-from-start refresh is enabled here; later pages arrive through the grid's
		// load-more listener instead.
		refreshGridView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		refreshGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<StaggeredGridView>() {

			@Override
			public void onRefresh(PullToRefreshBase<StaggeredGridView> refreshView) {
				page = 1;
				getRequest();
			}
		});
		refreshGridView.setOnLoadmoreListener(new StaggeredGridView.OnLoadmoreListener() {

			@Override
			public void onLoadmore() {
				// Before the first page has produced items there is nothing to continue from, so
				// load-more does not fire a request.
				if (!CollectionUtil.isEmpty(data)) {
					getRequest();
				}
			}
		});
		staggeredGridView.setOnItemClickListener(new StaggeredGridView.OnItemClickListener() {

			@Override
			public void onItemClick(StaggeredGridView parent, View view, int position, long id) {
				// position 0 is the banner header
				if (position != 0) {
					// For example, a tap on grid position 3 reads adapter item 2.
					ShowFieldProdBean bean = adapter.getItem(position - 1);
					if (bean == null || TextUtil.isEmpty(bean.getProd_id())) {
						ToastUtils.showMessage(context, "此宝贝暂无详情，换一个看看吧");
					} else {
						showProductDetails(bean.getProd_id());
					}
				}
			}
		});
		refreshGridView.setAdapter(adapter);
		adapter.setData(data);
	}

	@Override
	public void displayImage(String imageURL, ImageView imageView) {
		ImageLoader.getInstance().displayImage(imageURL, imageView, ImageOptions.setImage_M_Option());
	}

	@Override
	public void onImageClick(int position, View imageView) {
		Log.e("IOP", "item  dianji " + position);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Covers the first display and any return while no products are loaded.
		if (adapter.isEmpty()) {
			refreshHandler.sendEmptyMessage(0);
		}
	}

	Handler refreshHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The 300 ms delay lets the layout settle before the refresh state is started
			// programmatically.
			refreshGridView.postDelayed(new Runnable() {
				@Override
				public void run() {
					refreshGridView.setRefreshing(true);
				}
			}, 300);
		}
	};

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		System.gc();
	}

	/**
	 * True shows the loading section and hides the empty one, false does the reverse; each
	 * visibility is changed only when it differs, and the footer is then shown either way.
	 */
	private void showFooter(boolean isLoading) {
		if (isLoading) {
			if (footer_empty.getVisibility() == View.VISIBLE) {
				footer_empty.setVisibility(View.GONE);
			}
			if (View.GONE == footer_loading.getVisibility()) {
				footer_loading.setVisibility(View.VISIBLE);
			}
		} else {
			if (footer_loading.getVisibility() == View.VISIBLE) {
				footer_loading.setVisibility(View.GONE);
			}
			if (View.GONE == footer_empty.getVisibility()) {
				footer_empty.setVisibility(View.VISIBLE);
			}
		}
		showFooter();
	}

	private void showFooter() {
		staggeredGridView.showFooterView();
	}

	private void hideFooter() {
		staggeredGridView.hideFooterView();
	}

	/**
	 * Click handler taking a View; it needs a network first, then passes only when isLogin
	 * succeeds before opening MyTreasuryNewActivity with the user id.
	 */
	public void onMyAntique(View view) {
		if (!isNetworkState2(context)) {
			ToastUtils.showMessage(context, "暂无可用网络");
		} else if (isLogin(context)) {
			Intent intent = new Intent(this, MyTreasuryNewActivity.class);
			intent.putExtra("userid", UserUtils.getUserId(context));
			startActivity(intent);
		}
	}

	private void getRequest() {
		// The loading footer shows for the whole request and is replaced by hideFooter or the
		// empty hint once it ends.
		showFooter(true);
		// Captures the page this request was sent for; the success callback drops answers whose
		// page no longer matches, e.g. a page-2 load finishing after a pull reset page to 1.
		final int requestPage = page;
		ProductModel.showField(context, page + "", tag, new AllCallBackListener<ShowFieldBean>() {
			@Override
			public void error(final String message) {
				super.error(message);
				ToastUtils.showMessage(context, message);
				refreshGridView.onRefreshComplete();
				// Posted to the handler so the footer changes run after the current message; with
				// no data the error text becomes the empty hint, otherwise the footer is hidden.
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
			public void callback(ShowFieldBean result) {
				super.callback(result);
				if (requestPage != page) {
					return;
				}
				refreshGridView.onRefreshComplete();
				if (result != null) {
					List<ShowFieldFocusBean> focus = result.getFocus();
					List<ShowFieldProdBean> prodLists = result.getProd();
					// 轮播图
					if (CollectionUtil.isEmpty(cycleList)) {
						if (!CollectionUtil.isEmpty(focus)) {
							cycleList.clear();
							for (int i = 0; i < focus.size(); i++) {
								cycleList.add(AppConstants.ImagePrefix + focus.get(i).getAd_img());
							}
						}
					}
					bannerLayout.setViewUrls(cycleList);
					// 列表数据
					if (page == 1) {
						if (data == null) {
							data = new ArrayList<ShowFieldProdBean>();
						}
						data.clear();
					}
					if (!CollectionUtil.isEmpty(prodLists)) {
						CollectionUtil.addAllIgnoreContains(data, prodLists);
						// For example, a page-1 response with 10 products sets page to 2, so the
						// next load-more requests "2".
						page++;
						adapter.notifyDataSetChanged();
						hideFooter();
					} else {
						// An empty page shows the hint only when nothing at all is loaded;
						// otherwise the footer is hidden as the list's end.
						if (CollectionUtil.isEmpty(data)) {
							showFooter(false);
							emptyHint.setText("大家都还没有开始晒宝呢");
						} else {
							hideFooter();
						}
					}
				} else {
					// A null result is treated like an empty product list.
					if (CollectionUtil.isEmpty(data)) {
						showFooter(false);
						emptyHint.setText("大家都还没有开始晒宝呢");
					} else {
						hideFooter();
					}
				}
				adapter.notifyDataSetChanged();
			}
		});
	}

	/**
	 * Shows the loading dialog until either callback dismisses it; a non-null result is passed as
	 * a Serializable extra under "ProductDetails", and a null one opens nothing.
	 */
	protected void showProductDetails(String productId) {
		loading.show();
		ProductModel.onProductDetails(context, productId, tag, new AllCallBackListener<TreasuryDetilasBean>() {
			@Override
			public void error(String message) {
				super.error(message);
				ToastUtils.showMessage(context, message);
				loading.dismiss();
			}

			@Override
			public void callback(TreasuryDetilasBean bean) {
				super.callback(bean);
				loading.dismiss();
				if (bean != null) {
					Intent intent = new Intent(context, ProductDetailsActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("ProductDetails", bean);
					intent.putExtras(bundle);
					startActivity(intent);
				}
			}
		});
	}

	/**
	 * Footer views assigned in initView and used by showFooter and getRequest.
	 */
	private View footerView = null;
	private TextView emptyHint = null;
	private RelativeLayout footer_loading = null;
	private RelativeLayout footer_empty = null;

}
