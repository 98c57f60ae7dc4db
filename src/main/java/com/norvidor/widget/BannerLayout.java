/*
 * Builds its ViewPager and a bottom-centered row of dots in code during init. setViewUrls is the
 * only input: it replaces the url list, rebuilds the dots and the adapter, and restarts the
 * autoplay Runnable, which moves on one page every INTERVAL ms and posts itself again. urls is
 * shared by the adapter, the Runnable and the dot count, so it should change only inside
 * setViewUrls, which resets all three together. The page listener keeps the highlighted dot in
 * step with both swipes and autoplay.
 */
package com.norvidor.widget;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.norvidor.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片轮播：ViewPager 显示网络图片，底部圆点指示，多于一张时每 3 秒自动翻页
 */
public class BannerLayout extends RelativeLayout {
	private static final long INTERVAL = 3000;
	private ViewPager pager;
	private LinearLayout indicatorLayout;
	private final List<String> urls = new ArrayList<String>();
	/**
	 * Created on the constructing thread, normally the main thread, so autoplay runs there too.
	 */
	private final Handler handler = new Handler();
	private final Runnable autoPlayTask = new Runnable() {
		@Override
		public void run() {
			// The size is checked on every run, so a list cut to one item or none stops the loop
			// instead of posting again.
			if (urls.size() > 1) {
				// Modulo wraps the last page to 0: with 3 urls, page 2 goes to 0, which scrolls
				// back across all pages.
				pager.setCurrentItem((pager.getCurrentItem() + 1) % urls.size());
				// Posting again only from inside run keeps at most one task pending;
				// removeCallbacks in setViewUrls and onDetachedFromWindow ends it.
				handler.postDelayed(this, INTERVAL);
			}
		}
	};

	public BannerLayout(Context context) {
		super(context);
		init(context);
	}

	public BannerLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public BannerLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		pager = new ViewPager(context);
		addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		indicatorLayout = new LinearLayout(context);
		indicatorLayout.setOrientation(LinearLayout.HORIZONTAL);
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.addRule(ALIGN_PARENT_BOTTOM);
		lp.addRule(CENTER_HORIZONTAL);
		lp.bottomMargin = dp(8);
		addView(indicatorLayout, lp);
		pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				updateIndicator(position);
			}
		});
	}

	/**
	 * 设置轮播图片地址，重新开始轮播
	 */
	public void setViewUrls(ArrayList<String> viewUrls) {
		// Cancelling first stops a pending tick from indexing the old list and keeps a restart
		// from leaving two tasks posted.
		handler.removeCallbacks(autoPlayTask);
		urls.clear();
		if (viewUrls != null) {
			urls.addAll(viewUrls);
		}
		indicatorLayout.removeAllViews();
		// The size > 1 test means a single image gets no dots; updateIndicator then loops over
		// zero children.
		for (int i = 0; i < urls.size() && urls.size() > 1; i++) {
			View dot = new View(getContext());
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dp(6), dp(6));
			lp.setMargins(dp(3), 0, dp(3), 0);
			indicatorLayout.addView(dot, lp);
		}
		// A new adapter instance makes the pager build every page again from the new list.
		pager.setAdapter(new BannerAdapter());
		// Called directly because no page-selected callback arrives for the first page of a new
		// adapter.
		updateIndicator(0);
		if (urls.size() > 1) {
			handler.postDelayed(autoPlayTask, INTERVAL);
		}
	}

	private void updateIndicator(int position) {
		for (int i = 0; i < indicatorLayout.getChildCount(); i++) {
			indicatorLayout.getChildAt(i).setBackgroundResource(
					i == position ? R.drawable.banner_dian_focus : R.drawable.banner_dian_blur);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Stops autoplay once the view leaves the window; only another setViewUrls call starts it
		// again.
		handler.removeCallbacks(autoPlayTask);
	}

	private int dp(int value) {
		// Rounds to nearest like ResourceUtil.dp2px: 3 dp at density 1.5 gives 4.5 + 0.5, so 5.
		return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
	}

	private class BannerAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return urls.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the ImageView itself as the page key, so an identity check
			// is enough.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView imageView = new ImageView(getContext());
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			// ImageLoader must already be configured; the image loads asynchronously into the
			// view.
			ImageLoader.getInstance().displayImage(urls.get(position), imageView);
			container.addView(imageView);
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Views are not reused; a page that scrolls back into range gets a new ImageView and
			// loads its image again.
			container.removeView((View) object);
		}
	}
}
