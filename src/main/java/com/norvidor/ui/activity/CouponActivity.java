/*
 * Shows the user's coupons in a pull-to-refresh list and redeems a code typed into the input box.
 * A pull from the top sets page to 1 and calls getRequest. Scrolling to the end calls getRequest
 * with the current page, and a response that adds items advances page, so refresh and load-more
 * share both the page counter and the data list the adapter shows. A response for a page that a
 * refresh has since replaced is dropped. A successful redemption inserts the returned coupons at
 * the front of the same list, and taps on the empty hint or on the fully-loaded footer open the
 * expired-coupon page.
 */
package com.norvidor.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.format.DateUtils;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.handmark.pulltorefresh.library.LoadingBottomLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.PullToRefreshListView.OnLoadingFooterClickListener;
import com.handmark.pulltorefresh.library.listener.OnScrollLastLoadListener;
import com.norvidor.R;
import com.norvidor.adapter.CouponAdapter;
import com.norvidor.base.BaseActivity;
import com.norvidor.bean.my.CouponBean;
import com.norvidor.bean.my.CouponListBean;
import com.norvidor.bean.my.CouponListDetailsBean;
import com.norvidor.listener.AllCallBackListener;
import com.norvidor.model.UserModel;
import com.norvidor.model.UtilsModel;
import com.norvidor.utils.CollectionUtil;
import com.norvidor.utils.TextUtil;
import com.norvidor.utils.ToastUtils;
import com.norvidor.widget.ClearEditText;
import com.norvidor.widget.dialog.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * @类名 CouponActivity
 * @说明 优惠券列表页面
 */
public class CouponActivity extends BaseActivity implements
		OnEditorActionListener {
	/**
	 * Passed as the request tag to both the list request and the redemption request.
	 */
	private String tag = "CouponActivity";
	private PullToRefreshListView listview;
	private ClearEditText coupon_et;// 输入优惠券输入框
	private TextView coupon_submit;// 兑换优惠券按钮
	/**
	 * Backing list for the adapter: created in initView, cleared by page-1 responses, appended to
	 * by later pages and prepended to by redemption, with notifyDataSetChanged after each change.
	 */
	private List<CouponBean> data = null;
	private CouponAdapter adapter = null;
	private View emptyDataView = null;
	private TextView emptyDataHint = null;// 没有数据的时候占时代替的
	/**
	 * Next page to request; reset to 1 on refresh and incremented only after a response that adds
	 * items, so an empty page leaves it unchanged and the next load-more asks for the same page
	 * again.
	 */
	private int page = 1;
	private LoadingDialog loading;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setLayout(R.layout.activity_coupon);
		initView();
		setUpView();
		// The result is RESULT_OK from creation on, so the caller sees RESULT_OK however the page
		// is left.
		setResult(RESULT_OK);
	}

	@Override
	public void initView() {
		loading = new LoadingDialog(context);
		data = new ArrayList<CouponBean>();
		listview = (PullToRefreshListView) findView(R.id.activity_coupon_listview);// 获取优惠券列表
		coupon_et = (ClearEditText) findView(R.id.activity_coupon_et);// 用户输入的优惠券输入框
		coupon_submit = (TextView) findView(R.id.activity_coupon_bt);// 输入码兑换按钮

		// 加载没有数据的布局
		emptyDataView = LayoutInflater.from(context).inflate(
				R.layout.no_networks_found, null);
		emptyDataHint = (TextView) emptyDataView
				.findViewById(R.id.activity_recommended_expert_empty_tv);
		adapter = new CouponAdapter(context);
	}

	/**
	 * 编组控件
	 */
	@Override
	public void setUpView() {
		emptyDataHint.setOnClickListener(emptyHintClickListener);

		coupon_et.setOnEditorActionListener(this);
		coupon_et.setImeOptions(EditorInfo.IME_ACTION_DONE);// 设置软键盘为完成状态
		coupon_et.addTextChangedListener(couponInputWatcher);
		// Input is capped at 12 characters, and the watcher's threshold is 4, so the submit button
		// is enabled only while the box holds 4 to 12 characters.
		coupon_et
				.setFilters(new InputFilter[] { new InputFilter.LengthFilter(12) });

		emptyDataHint.setText("呀！快下拉刷新一下吧");
		// The inflated view becomes the list's empty view but starts hidden; getRequest rewrites
		// its hint text depending on the response.
		listview.setEmptyView(emptyDataView);
		listview.setMode(Mode.PULL_FROM_START);
		listview.setBottomRefresh(true);
		listview.setOnScrollLastLoadListener(scrollLastLoadListener);
		listview.setLoadingFooterClickListener(loadingFooterClickListener);
		listview.setOnRefreshListener(pullRefreshListener);
		listview.setAdapter(adapter);
		// The list is passed to the adapter once here; later code only changes its contents and
		// calls notifyDataSetChanged.
		adapter.setData(data);

		emptyDataView.setVisibility(View.GONE);
		onCouponVisibility(false);// 初始化兑换码按钮不可用状态
	}

	/**
	 * 回到页面时如果列表为空则自动刷新
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// Only an empty list starts the automatic refresh, so returning to a filled page keeps its
		// rows and position.
		if (adapter.isEmpty()) {
			listview.post(new Runnable() {

				@Override
				public void run() {
					// The dialog shown here is dismissed by the refresh path: the offline branch
					// or any getRequest callback that passes the stale-page check.
					loading.show();
					listview.setRefreshing(true);
				}
			});
		}
	}

	// 根据兑换码输入长度改变兑换码提交按钮状态
	TextWatcher couponInputWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Length counts the raw text, spaces included: "ab c" has 4 characters and enables the
			// button, though submission strips it to "abc".
			int couponStrLenght = s.length();
			if (couponStrLenght >= 4) {
				onCouponVisibility(true);
			} else {
				onCouponVisibility(false);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};

	/**
	 * 改变兑换码按钮的状态
	 * 
	 * @param enabledflag
	 *            true 可以点击 false 不可点击
	 */
	public void onCouponVisibility(boolean enabledflag) {
		// The background drawable is swapped together with the enabled flag, so the button's look
		// follows its state.
		if (enabledflag) {
			coupon_submit.setEnabled(true);
			coupon_submit.setBackgroundResource(R.drawable.order_submit_select);
		} else {
			coupon_submit.setEnabled(false);
			coupon_submit
					.setBackgroundResource(R.drawable.shape_registered_submit_bg);
		}
	}

	/**
	 * 刷新数据 调取刷新接口
	 */
	PullToRefreshBase.OnRefreshListener<ListView> pullRefreshListener = new OnRefreshListener<ListView>() {

		@Override
		public void onRefresh(PullToRefreshBase<ListView> refreshView) {
			// Label with date and time, names abbreviated, shown in the pull header as the last
			// refresh time.
			String label = DateUtils.formatDateTime(context,
					System.currentTimeMillis(),
					DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
							| DateUtils.FORMAT_ABBREV_ALL);
			refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
					"\n当前刷新时间：" + label);
			// Offline: a posted runnable dismisses the dialog and ends the spinner, and page and
			// data stay untouched.
			if (!isNetworkState2(context)) {
				ToastUtils.showMessage(context, "暂无可用网络");
				listview.post(new Runnable() {
					@Override
					public void run() {
						loading.dismiss();
						listview.onRefreshComplete();
					}
				});
			} else {
				// With page at 1, the response handler clears data before adding rows, so a
				// refresh replaces the list instead of extending it.
				page = 1;
				listview.setIsAllDataEnd(false);// 重新刷新必须重设置全部加载完成为false
				listview.hideLoading();
				getRequest();
			}
		}
	};

	/**
	 * 无数据视图的点击事件
	 */
	OnClickListener emptyHintClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			if (!isNetworkState2(context)) {
				ToastUtils.showMessage(context, "暂无可用网络");
			}else {
				// With a network, the tap navigates only while the adapter has no rows; otherwise
				// it does nothing.
				if (adapter.isEmpty()) {// 当无数据点击该提示转换到过期优惠券页面
					startActivity(new Intent(context, CouponOverdueActivity.class));
				}
			}
		}
	};

	/**
	 * 底部点击事件
	 */
	OnLoadingFooterClickListener loadingFooterClickListener = new OnLoadingFooterClickListener() {

		@Override
		public void onClick(View v) {
			if (!isNetworkState2(context)) {
				ToastUtils.showMessage(context, "暂无可用网络");
			}else {
				// Footer taps do nothing until the list is marked fully loaded.
				if (listview.isAllDataEnd()) {
					// 跳去往期优惠券页
					startActivity(new Intent(context,
							CouponOverdueActivity.class));
				}
			}
		}
	};

	/**
	 * 上拉加载更多
	 */
	OnScrollLastLoadListener scrollLastLoadListener = new OnScrollLastLoadListener() {

		@Override
		public void onReset(LoadingBottomLayout loadingLayout, boolean allDataEnd) {
			if (allDataEnd) {
				Spannable old = new SpannableString("已经没有更多优惠劵了,查看过期优惠劵>");
				// The colour span covers everything after the comma: the comma is at index 10 of
				// this 19-character text, so characters 11 to 18 are coloured.
				int start = old.toString().indexOf(",");
				old.setSpan(
						new ForegroundColorSpan(-475904),
						start + 1, old.toString().length(), 0);
				loadingLayout.setText(old, -6710887);
			}
		}

		@Override
		public void onLoad() {
			// Offline load-more only ends the spinner; page is unchanged, so the next load retries
			// the same page.
			if (!isNetworkState2(context)) {
				ToastUtils.showMessage(context, "暂无可用网络");
				listview.post(new Runnable() {
					@Override
					public void run() {
						listview.onRefreshComplete();
					}
				});
			} else {
				getRequest();
			}
		}
	};

	/**
	 * 当点击兑换码按钮判断兑换码是否为空
	 * 
	 * @param v
	 */
	public void onSubmitCode(View v) {
		// Spaces are removed anywhere, not only at the ends: " AB 12 " becomes "AB12".
		String coupon_code = coupon_et.getText().toString().trim()
				.replaceAll(" ", "");// 去除空格
		onExchangeCouponCode(coupon_code);// 兑换码
	}

	/**
	 * 点击软键盘完成按钮判断兑换码是否为空
	 */
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Either the Done action or an Enter key event submits; && binds tighter than ||, so the
		// key code is read only when event is non-null.
		if (actionId == EditorInfo.IME_ACTION_DONE
				|| event != null
				&& event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {// 点击了完成按钮或回车键
			String redeem_code = coupon_et.getText().toString().trim()
					.replaceAll(" ", "");// 去除空格
			onExchangeCouponCode(redeem_code);// 兑换码
		}
		// Returning false leaves the action unconsumed, so the framework still applies its default
		// handling.
		return false;
	}

	/**
	 * 请求优惠券列表
	 */
	private void getRequest() {
		// The page is captured at send time, so the callback can compare it with page and detect a
		// refresh made in the meantime.
		final int requestPage = page;
		UserModel.getUserCoupon(context, "1", requestPage + "", tag,
				new AllCallBackListener<CouponListBean>() {

					@Override
					public void error(String message) {
						// On failure the message replaces the empty-view hint and load-more is
						// reopened; data and page stay as they were.
						ToastUtils.showMessage(context, message);
						listview.setIsAllDataEnd(false);
						emptyDataHint.setText(message);
						loading.dismiss();
						adapter.notifyDataSetChanged();
						listview.onRefreshComplete();
					}

					@Override
					public void callback(CouponListBean dataListBean) {
						// A response for a page other than the current one was superseded by a refresh.
						if (requestPage != page) {
							return;
						}
						//如果是刷新那么清除所有数据
						if (page == 1) {
							data.clear();
						}
						if (dataListBean != null) {
							String is_fin = dataListBean.getIs_fin();
							List list = dataListBean.getCoupon();
							if (!CollectionUtil.isEmpty(list)) {
								CollectionUtil.addAllIgnoreContains(data, list);
								// Page advances only when this response added items.
								page++;
								// A missing is_fin or "1" marks the end and shows the complete
								// footer; any other value keeps load-more open.
								if (TextUtil.isEmpty(is_fin) || is_fin.equals("1")) {
									listview.setIsAllDataEnd(true);
									listview.onShowComplete();
								}else {
									listview.setIsAllDataEnd(false);
								}
							}else {
								// Empty page: with nothing loaded, the hint shows a message
								// coloured after the comma and the end flag stays false; with rows
								// already loaded, the list is marked complete.
								if (CollectionUtil.isEmpty(data)) {
									listview.setIsAllDataEnd(false);
									Spannable old = new SpannableString("暂无可用优惠劵,查看过期优惠劵>");
									int start = old.toString().indexOf(",");
									old.setSpan(
											new ForegroundColorSpan(-475904),
											start + 1, old.toString().length(), 0);
									emptyDataHint.setText(old);
								}else {
									emptyDataHint.setText("呀！快下拉重新加载一下吧");
									listview.setIsAllDataEnd(true);
								}
							}
						}else {
							// A null body is handled the same way as an empty coupon list.
							if (CollectionUtil.isEmpty(data)) {
								listview.setIsAllDataEnd(false);
								Spannable old = new SpannableString("暂无可用优惠劵,查看过期优惠劵>");
								int start = old.toString().indexOf(",");
								old.setSpan(
										new ForegroundColorSpan(-475904),
										start + 1, old.toString().length(), 0);
								emptyDataHint.setText(old);
							}else {
								emptyDataHint.setText("呀！快下拉重新加载一下吧");
								listview.setIsAllDataEnd(true);
							}
						}
						// Each response that passes the stale-page check ends here: dialog
						// dismissed, adapter refreshed, spinner stopped.
						loading.dismiss();
						adapter.notifyDataSetChanged();
						listview.onRefreshComplete();
					}
				});
	}

	/**
	 * @参数 @param couponCode 输入的兑换码
	 * @功能 对兑换码进行兑换
	 */
	private void onExchangeCouponCode(String couponCode) {
		// Keyboard and focus are dropped before any check, so even a rejected submit closes the
		// input.
		hideKeyboard2();
		onClearFocus();
		if (!isNetworkState2(context)) {
			// 断网情况下不能兑换优惠券
			ToastUtils.showMessage(context, "暂无可用网络");
		} else if (TextUtil.isEmpty(couponCode)) {
			ToastUtils.showMessage(context, "您还没有输入兑换码");
		} else {// 说明该兑换码不为空
			// The dialog is dismissed in both the error and the success callback.
			loading.show();
			UtilsModel.onExchangeCouponCode(context, couponCode, tag, new AllCallBackListener<CouponBean>(){
				@Override
				public void error(String message) {
					super.error(message);
					ToastUtils.showMessage(context,
							message);
					loading.dismiss();
				}
				@Override
				public void callback(CouponBean couponBean) {
					super.callback(couponBean);
					loading.dismiss();
					// A null result counts as a failed redemption and leaves the input text in
					// place.
					if (couponBean == null) {
						ToastUtils.showMessage(
								context, "兑换失败,请您核对后再试");
					}else {
						// Each returned detail is copied field by field into a new CouponBean and
						// inserted at index j, so two results land at positions 0 and 1, in the
						// order returned, ahead of the existing rows.
						List<CouponListDetailsBean> dataList = couponBean.getCoupon();
						coupon_et.setText("");// 清空输入框的值
						onClearFocus();
						for (int j = 0; j < dataList.size(); j++) {
							CouponBean item = new CouponBean();
							item.setCoupon_id(dataList.get(j).getCoupon_id());
							item.setEnd_time(dataList.get(j).getEnd_time());
							item.setGift_item_name(dataList.get(j).getGift_item_name());
							item.setGift_type(dataList.get(j).getGift_type());
							item.setIs_available(dataList.get(j).getIs_available());
							item.setLimit_money(dataList.get(j).getLimit_money());
							item.setMoney(dataList.get(j).getMoney());
							item.setStart_time(dataList.get(j).getStart_time());
							item.setUse_memo(dataList.get(j).getUse_memo());
							data.add(j, item);
						}
						adapter.notifyDataSetChanged();
						ToastUtils.showMessage(context,
								"兑换成功");
					}
				}
			});
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// RESULT_OK is set again as the page is destroyed.
		setResult(RESULT_OK);
	}

	// 清除顶部成为焦点的EditText
	public void onClearFocus() {
		// Focus is dropped by making the box non-focusable; focusable-in-touch-mode is then turned
		// back on so a later tap can focus it.
		coupon_et.clearFocus();
		coupon_et.setFocusable(false);
		coupon_et.setFocusableInTouchMode(true);
	}
}
