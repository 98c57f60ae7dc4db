/*
 * Shows a horizontally paged, auto-advancing banner of images loaded by URL, with a row of
 * indicator dots beneath it. setImageResources hands the URL list to an inner adapter. For two or
 * more images, the adapter puts a copy of the last image in front and a copy of the first at the
 * end, so paging past either edge lands on a copy. The page listener then records the matching
 * real page and, once scrolling stops, jumps there without animation and re-arms the timer. A
 * Handler runnable advances one page every six seconds, touches pause it until the finger lifts,
 * and pages release their bitmaps when the pager destroys them.
 */
package com.norvidor.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.example.recyclerviewtest.recycler.DensityUtil;
import com.norvidor.R;
import com.norvidor.utils.BitmapUtil;
import com.norvidor.utils.FileUtils;
import com.norvidor.utils.ImageOptions;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.util.ArrayList;

/**
 * 广告轮播控件
 * 
 */
public class ImageCycleView extends LinearLayout {

	/** 上下文对象 **/
	private Context mContext;

	/** 广告页面指示视图容器 **/
	private ViewGroup mGroup;

	/** 内存缓存 **/
	private boolean isMemoryCache = false;

	/** 可以广告轮播使用的Image控件 **/
	private ImageView mImageView = null;

	/** 显示广告轮播的ImageView控件数组 **/
	private ImageView[] mImageViews = null;

	/** 页数 **/
	private int pageCount;

	/** 是否改变页面 **/
	private boolean mChanged;

	/** 当前广告轮播页 **/
	private int mCurrentPagerPosition = 1;

	/** 轮播ViewPager **/
	private ViewPager mAdvPager = null;

	/** 广告轮播数据适配器 **/
	private ImageCycleAdapter mAdvAdapter;

	/** 图像轮播任务 **/
	private Handler mHandler = new Handler();

	/** 图像轮播间隔(毫秒) **/
	private final static int TIMER = 6000;

	/** 循环切换任务 **/
	private Runnable mImageTimerTask = new Runnable() {

		@Override
		public void run() {
			// Each post runs once and does not repost itself; the next tick is scheduled after the
			// pager settles or a touch ends. mImageViews is only built by setIndicator for two or
			// more pages.
			if (mImageViews != null) {
				// From the last real page this lands on the padded copy of the first image: with
				// three images the index goes from 3 to 4, and onPageSelected maps 4 back to 1.
				mCurrentPagerPosition++;
				mAdvPager.setCurrentItem(mCurrentPagerPosition);
			}
		}
	};

	/**
	 * 设置是否内存缓存开关
	 * 
	 * @param isMemoryC
	 *            是否开关开关
	 */
	public void setMemoryCache(boolean isMemoryC) {
		// Read each time a page is created, so it only affects pages instantiated after the call.
		isMemoryCache = isMemoryC;
	}

	/** 指示点布局 1传统 2简洁 **/
	public int stype = 1;

	/**
	 * 传入图片地址列表
	 * 
	 * @param data
	 * @param listener
	 */
	public void setImageResources(ArrayList<String> data,
			ImageCycleViewListener listener, int type) {
		// Has to be set before setIndicator below, which picks the dot drawables from it.
		this.stype = type;
		// 清除所有子视图
		mGroup.removeAllViews();
		// With null data only the dots are cleared; the previous adapter, page count and timer are
		// left as they are.
		if (data != null) {
			this.pageCount = data.size();
			setIndicator();
			// 设置ViewPagerAdapter
			mAdvAdapter = new ImageCycleAdapter(mContext, data, listener);
			mAdvPager.setAdapter(mAdvAdapter);
			// Index 1 is the first real image, because with two or more images the adapter puts a
			// copy of the last image at index 0.
			mAdvPager.setCurrentItem(1);
			mAdvAdapter.notifyDataSetChanged();
			// Only schedules the first tick when there are at least two images.
			startImageTimerTask();
		}
	}

	public ImageCycleView(Context context) {
		this(context, null);
	}

	public ImageCycleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		// The inflated ad_cycle_view layout must contain the ViewPager adv_pager and the dot
		// container viewGroup that are looked up below.
		LayoutInflater.from(context).inflate(R.layout.ad_cycle_view, this);

		mAdvPager = (ViewPager) findViewById(R.id.adv_pager);
		mAdvPager.setOnPageChangeListener(new GuidePageChangeListener());
		// Any touch event other than ACTION_UP or ACTION_CANCEL pauses the timer, so it cannot move
		// the page during a drag. Returning false lets the ViewPager still handle the swipe.
		mAdvPager.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					// 开始图片滚动
					startImageTimerTask();
					break;
				default:
					// 停止图片滚动
					stopImageTimerTask();
					break;
				}
				return false;
			}
		});

		mGroup = (ViewGroup) findViewById(R.id.viewGroup);
	}

	/**
	 * 设置轮播指示点
	 */
	private void setIndicator() {
		// No dots are made for zero or one image.
		if (pageCount > 1) {
			mImageViews = new ImageView[pageCount];
			for (int i = 0; i < pageCount; i++) {
				mImageView = new ImageView(mContext);
				mImageView.setScaleType(ImageView.ScaleType.CENTER);
				// Each dot is 8dp square, converted to pixels, while the left margin of 30 is in
				// raw pixels.
				int wh = DensityUtil.dip2px(mContext, 8);
				LayoutParams params = new LayoutParams(wh, wh);
				params.leftMargin = 30;
				mImageView.setLayoutParams(params);
				mImageViews[i] = mImageView;
				// The first dot starts focused, matching the pager opening on the first real
				// image. An stype of 1 selects the banner_dian drawables, and any other value
				// selects the cicle_banner_dian ones.
				if (i == 0) {
					if (stype == 1) {
						mImageViews[i]
								.setBackgroundResource(R.drawable.banner_dian_focus);
					} else {
						mImageViews[i]
								.setBackgroundResource(R.drawable.cicle_banner_dian_focus);
					}

				} else {
					if (stype == 1) {
						mImageViews[i]
								.setBackgroundResource(R.drawable.banner_dian_blur);
					} else {
						mImageViews[i]
								.setBackgroundResource(R.drawable.cicle_banner_dian_blur);
					}
				}
				mGroup.addView(mImageViews[i]);
			}
		}
	}

	/**
	 * 开始轮播(手动控制自动轮播与否，便于资源控制)
	 */
	public void startImageCycle() {
		startImageTimerTask();
	}

	/**
	 * 暂停轮播(手动控制自动轮播与否，便于资源控制)
	 */
	public void pushImageCycle() {
		stopImageTimerTask();
	}

	/**
	 * 开始图片滚动任务
	 */
	private void startImageTimerTask() {
		// Cancelling before posting keeps at most one tick pending, so repeated starts from
		// touches and page changes do not speed up the cycle.
		if (pageCount > 1) {
			stopImageTimerTask();
			// 图片滚动
			mHandler.postDelayed(mImageTimerTask, TIMER);
		}
	}

	/**
	 * 停止图片滚动任务
	 */
	private void stopImageTimerTask() {
		// Uses the same page-count check as the start method, so with one image nothing was posted
		// and nothing is removed.
		if (pageCount > 1)
			mHandler.removeCallbacks(mImageTimerTask);
	}

	private final class GuidePageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {
			if (state == ViewPager.SCROLL_STATE_IDLE) {
				// mChanged is set by onPageSelected, so this runs once per settled page change,
				// and it is what re-arms the timer after each automatic advance. Waiting for idle
				// avoids cutting into the slide; the non-animated jump swaps a padded copy for the
				// real page showing the same image, for example index 4 of [C,A,B,C,A] becomes
				// index 1.
				if (mChanged) {
					mChanged = false;
					mAdvPager.setCurrentItem(mCurrentPagerPosition, false);
					startImageTimerTask();
				}
			}
		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			// getCount includes the two padded copies, so this checks for more than one real
			// image. With three images the indices are 0 to 4: index 0 maps to 3, index 4 maps to
			// 1, and the rest stay as they are.
			if (mAdvAdapter.getCount() - 2 > 1) {// 真实图片数据大于1,才实现循环切换
				mChanged = true;
				if (position < 1) { // 首位之前，跳转到末尾（N）
					mCurrentPagerPosition = mAdvAdapter.getPageCount();
				} else if (position > mAdvAdapter.getPageCount()) { // 末位之后，跳转到首位（1）
					mCurrentPagerPosition = 1;
				} else {
					mCurrentPagerPosition = position;
				}
				// 设置指示点
				setImageBackground(mCurrentPagerPosition - 1);
			}
		}
	}

	/**
	 * 设置选中的tip的背景
	 * 
	 * @param selectItemsIndex
	 */
	public void setImageBackground(int selectItemsIndex) {
		// The index is 0-based over the real images, meaning the pager position minus one.
		if (selectItemsIndex == -1) {
			return;
		}
		if (mImageViews != null) {
			if (stype == 1) {
				mImageViews[selectItemsIndex]
						.setBackgroundResource(R.drawable.banner_dian_focus);
			} else {
				mImageViews[selectItemsIndex]
						.setBackgroundResource(R.drawable.cicle_banner_dian_focus);
			}
		} else {
			return;
		}
		// Every other dot gets the unfocused drawable, so only the selected dot shows focus.
		for (int i = 0; i < mImageViews.length; i++) {
			if (selectItemsIndex != i) {
				if (stype == 1) {
					mImageViews[i]
							.setBackgroundResource(R.drawable.banner_dian_blur);
				} else {
					mImageViews[i]
							.setBackgroundResource(R.drawable.cicle_banner_dian_blur);
				}

			}
		}
	}

	/**
	 * 辨别是原图和缩略图
	 * 
	 * @param url
	 * @return
	 */
	public boolean isOriginalImage(String url) {
		// Asks the Universal Image Loader disk cache for this URL's file. An existing file means
		// the image was downloaded before, and instantiateItem then hides the loading spinner for
		// it.
		File targetFile = ImageLoader.getInstance().getDiskCache().get(url);
		if ((null != targetFile) && targetFile.exists())
			return true;
		else
			return false;
	}

	/**
	 * Backs the pager with the padded URL list: its own pageCount holds the real image count,
	 * while getCount returns the padded size.
	 */
	private class ImageCycleAdapter extends PagerAdapter {

		/** 图片视图缓存列表 **/
		private SparseArray<RelativeLayout> mChildren = new SparseArray<RelativeLayout>();

		/** 图片资源列表 **/
		private ArrayList<String> mAdList = new ArrayList<String>();

		/** 广告图片点击监听回调接口 **/
		private ImageCycleViewListener mImageCycleViewListener;

		/** 上下文 **/
		private Context mContext;
		private int pageCount;

		public ImageCycleAdapter(Context context, ArrayList<String> adList,
				ImageCycleViewListener imageCycleViewListener) {
			mContext = context;
			if (null != adList) {
				this.pageCount = adList.size();
				mAdList.addAll(adList);
				// Padding happens only for two or more images, so [A,B,C] becomes [C,A,B,C,A] with
				// count 5 and the real images at 1 to 3. A single image stays [A] with count 1.
				if (adList.size() > 1) {
					String first = adList.get(0);
					String last = adList.get(adList.size() - 1);
					mAdList.add(0, last);
					mAdList.add(first);
				}
			}
			mImageCycleViewListener = imageCycleViewListener;
		}

		@Override
		public int getCount() {
			return mAdList.size();
		}

		public int getPageCount() {
			return pageCount;
		}

		@Override
		public boolean isViewFromObject(View view, Object obj) {
			return view == obj;
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			// Each page is a white RelativeLayout with the image at child 0 and the spinner at
			// child 1; destroyItem relies on child 0 being the ImageView.
			RelativeLayout relaAll = new RelativeLayout(mContext);
			relaAll.setLayoutParams(new ViewGroup.LayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT)));
			relaAll.setBackgroundColor(Color.WHITE);
			final String imageUrl = mAdList.get(position);
			final ImageView imageView = new ImageView(mContext);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
			imageView.setLayoutParams(params);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

			// 显示加载动画
			final ImageView loadingView = new ImageView(mContext);
			loadingView.setScaleType(ImageView.ScaleType.CENTER);
			LinearLayout.LayoutParams loadingParams = new LinearLayout.LayoutParams(
					68, 68);
			loadingView.setLayoutParams(loadingParams);
			// The spinner is 68 by 68 raw pixels, and its background drawable must be an
			// animation-list for the cast to AnimationDrawable below to succeed.
			loadingView.setBackgroundResource(R.drawable.jb_loading);
			final AnimationDrawable loadingAnimation = (AnimationDrawable) loadingView
					.getBackground();
			// Cached images skip the spinner; for the others it starts here and the load listener
			// stops and hides it.
			if (isOriginalImage(imageUrl)) {
				loadingView.setVisibility(ImageView.GONE);
			} else {
				loadingView.setVisibility(ImageView.VISIBLE);
				loadingAnimation.start();
			}

			DisplayImageOptions options = null;
			if (isMemoryCache)
				options = ImageOptions.onNewImage_M_Memory_Option();
			else
				options = ImageOptions.onNewImage_M_Option();
			try {
				ImageLoader.getInstance().displayImage(imageUrl, imageView,
						options, new ImageLoadingListener() {
							@Override
							public void onLoadingStarted(String imageUri, View view) {

							}

							/**
							 * 图片加载中断是调用方法
							 * 
							 * @param imageUri
							 * @param view
							 * @param failReason
							 */
							@Override
							public void onLoadingFailed(String imageUri, View view,
									FailReason failReason) {
								// Failure, completion and cancellation all end the spinner the
								// same way, so it stops whichever way the load finishes.
								if (loadingAnimation.isRunning())
									loadingAnimation.stop();
								if (loadingView != null)
									if (loadingView.getVisibility() == ImageView.VISIBLE) {
										loadingView.setVisibility(ImageView.GONE);
									}
							}

							/**
							 * 图片加载完成时后台返回方法
							 * 
							 * @param loadedImage
							 */
							@Override
							public void onLoadingComplete(String imageUri,
									View view, Bitmap loadedImage) {
								if (loadingAnimation.isRunning())
									loadingAnimation.stop();
								if (loadingView != null)
									if (loadingView.getVisibility() == ImageView.VISIBLE) {
										loadingView.setVisibility(ImageView.GONE);
									}
							}

							@Override
							public void onLoadingCancelled(String imageUri,
									View view) {
								if (loadingAnimation.isRunning())
									loadingAnimation.stop();
								if (loadingView != null)
									if (loadingView.getVisibility() == ImageView.VISIBLE) {
										loadingView.setVisibility(ImageView.GONE);
									}
							}
						});
				imageView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Uses the adapter's own pageCount to map padded positions back to real
						// indices: with three images, position 2 reports 1. The copies at 0 and
						// pageCount+1 report nothing, and a single unpadded image reports 0.
						if ((position > 0) && (position <= pageCount)
								&& pageCount > 1)// 轮播时，点击事件position影射
							mImageCycleViewListener.onImageClick(position - 1,
									v);
						else if (pageCount == 1)
							mImageCycleViewListener.onImageClick(position, v);
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
				// If displayImage throws, the page shows the error drawable instead, and the
				// spinner is still added below.
				imageView.setImageResource(R.drawable.ic_error);
			}
			relaAll.addView(imageView, 0);
			RelativeLayout.LayoutParams loadinglp = new RelativeLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			loadinglp.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
			loadinglp.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
			relaAll.addView(loadingView, 1, loadinglp);
			// Stored by position so destroyItem can find the page to release.
			mChildren.put(position, relaAll);
			container.addView(relaAll);
			return relaAll;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			try {
				// Clears the image and recycles its bitmap where possible before removing the
				// page, so off-screen pages do not keep bitmaps.
				RelativeLayout relaLayout = mChildren.get(position);
				ImageView buttom = (ImageView) (relaLayout.getChildAt(0));
				if (buttom != null) {
					buttom.setImageBitmap(null);
					releaseImageViewResouce(buttom);
				}
				mChildren.put(position, null);
				container.removeView(relaLayout);
			} catch (Exception e) {
				// If anything above throws, the page is still removed from the container.
				container.removeView(mChildren.get(position));
				System.gc();
				e.printStackTrace();
			}
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes the pager destroy and recreate every page on
			// notifyDataSetChanged, which setImageResources calls after setting a new adapter.
			return POSITION_NONE;
		}
	}

	/**
	 * 释放图片
	 * 
	 * @param imageView
	 */
	public void releaseImageViewResouce(ImageView imageView) {
		if (imageView != null) {
			Drawable drawable = imageView.getDrawable();
			// Only a BitmapDrawable holding a live bitmap is recycled, and that bitmap must not be
			// drawn again afterwards.
			if (drawable != null && drawable instanceof BitmapDrawable) {
				BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
				Bitmap bitmap = bitmapDrawable.getBitmap();
				if (bitmap != null && !bitmap.isRecycled()) {
					Log.e("Recycle_bitmap",
							"recycle size : "
									+ FileUtils.convertFileSize(BitmapUtil
											.getBitmapSize(bitmap)));
					bitmap.recycle();
				}
			}
			System.gc();
		}
	}

	/**
	 * 轮播控件的广告图片点击回调接口
	 * 
	 */
	public interface ImageCycleViewListener {

		// 点击广告触发事件
		public void onImageClick(int position, View imageView);

		// 设置广告图片事件
		public void displayImage(String imageURL, ImageView imageView);

	}
}
