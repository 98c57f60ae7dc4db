/*
 * Shows one or more MaskBean images as a full-screen overlay: a ViewPager of zoomable pages, a
 * page counter, and a button for loading the large image. showImage fills mImageUrls, builds a
 * fresh adapter and selects a page; onPageSelected then updates the counter and button and
 * notifies IOnImageChangeListener callbacks. Each page is built by MaskImageAdapter, which loads
 * the medium or large URL through Universal Image Loader depending on isGPRS and the bean's L
 * flag. The overlay scales and fades in on show and out on hide, and taps only hide it once the
 * show animation has finished. Hiding ends with setVisibility(GONE), which sends onDismiss to the
 * listeners.
 */
package com.norvidor.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvidor.R;
import com.norvidor.bean.utils.MaskBean;
import com.norvidor.utils.BitmapUtil;
import com.norvidor.utils.CollectionUtil;
import com.norvidor.utils.FileUtils;
import com.norvidor.utils.ImageOptions;
import com.norvidor.utils.Log;
import com.norvidor.utils.NumberUtil;
import com.norvidor.utils.ToastUtils;
import com.norvidor.widget.loading.ShowPercentView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MaskImage extends FrameLayout implements ViewPager.OnPageChangeListener {

	/**
	 * Used only by the back-key log line in onKeyDown.
	 */
	private static final String TAG = "TAG";
	/**
	 * Read directly by the adapter, onPageSelected and every listener callback; showImage clears
	 * and refills this list in place, while setImageUrl swaps in another list.
	 */
	private List<MaskBean> mImageUrls = new ArrayList<>();
	private List<IOnImageChangeListener> mImageChangeListeners = new ArrayList<IOnImageChangeListener>();
	private ViewPagerFixed mViewPager;
	private TextView pageCount, original_bt;
	private RelativeLayout orLayout;
	private Context mContext;
	/**
	 * Layout resource from the mi0_layout attribute, or -1 to use the built-in layout.
	 */
	private int layout = -1;
	private PhotoViewAttacher.OnViewTapListener singleClickListener;
	/**
	 * Replaced by a new adapter on every showImage that has images; originalClickListener calls
	 * notifyDataSetChanged on it to rebuild the pages.
	 */
	private MaskImageAdapter mAdapter;
	final InternalScaleView internalScaleView = null;
    private Bitmap mDefaultBitmap;
    
    /**
     * Created from code, layout stays -1, so initView always inflates the built-in layout.
     */
    public MaskImage(Context context) {
        super(context);
        this.mContext = context;
        initView();
    }

	public MaskImage(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;

                    // Read as a layout resource; -1 means initView falls back to the built-in
                    // layout.
                    TypedArray ta = context.obtainStyledAttributes(attrs,R.styleable.MaskImage);
                    layout = ta.getResourceId(R.styleable.MaskImage_mi0_layout, -1);
                    ta.recycle();
		initView();
	}
        
        /**
         * Any layout passed here must contain view_pager as a ViewPagerFixed plus lay_mask_text,
         * lay_mask_ori_bt and lay_mask_ori_bt_layout; otherwise the listener calls on the found
         * views throw. No adapter is attached to the new pager until the next showImage.
         */
        public void setContentView(int layout){
            this.removeAllViews();
            View view = LayoutInflater.from(mContext).inflate(layout, null);
            mViewPager = (ViewPagerFixed) view.findViewById(R.id.view_pager);
            pageCount = (TextView) view.findViewById(R.id.lay_mask_text);
            original_bt = (TextView) view.findViewById(R.id.lay_mask_ori_bt);
            orLayout = (RelativeLayout) view.findViewById(R.id.lay_mask_ori_bt_layout);
            mViewPager.setOnPageChangeListener(this);
            orLayout.setOnClickListener(originalClickListener);
            this.addView(view);
        }

	private void initView() {
      // Created before inflation so the field is set whichever branch runs.
      singleClickListener = createViewTapListener();

		if (layout == -1) {
			View view = LayoutInflater.from(mContext).inflate(R.layout.lib_core_widget_mask_image, null);
                        mViewPager = (ViewPagerFixed) view.findViewById(R.id.view_pager);
                        pageCount = (TextView) view.findViewById(R.id.lay_mask_text);
                        original_bt = (TextView) view.findViewById(R.id.lay_mask_ori_bt);
                        orLayout = (RelativeLayout) view.findViewById(R.id.lay_mask_ori_bt_layout);
                        mViewPager.setOnPageChangeListener(this);
                        orLayout.setOnClickListener(originalClickListener);
			singleClickListener = createViewTapListener();
                        this.addView(view);
                        
		} else {
                        View view = LayoutInflater.from(mContext).inflate(layout, null);
                        mViewPager = (ViewPagerFixed) view.findViewById(R.id.view_pager);
                        pageCount = (TextView) view.findViewById(R.id.lay_mask_text);
                        original_bt = (TextView) view.findViewById(R.id.lay_mask_ori_bt);
                        orLayout = (RelativeLayout) view.findViewById(R.id.lay_mask_ori_bt_layout);
                        mViewPager.setOnPageChangeListener(this);
                        orLayout.setOnClickListener(originalClickListener);
                        this.addView(view);

		}

	}
        
	/**
	 * @param image
	 *            大图
	 */
	public void showImage(MaskBean image) {
		// Taps are ignored from here until onStartAnim's end callback sets this to true again.
		isStartAnimEnd = false;
		if (getVisibility() != View.VISIBLE) {
			setVisibility(View.VISIBLE);
		}
		// -1 means no page selected yet, so the first onPageSelected is not treated as a move from
		// a previous page.
		mCurrentIndex = -1;
                mImageUrls.clear();
                // The old adapter's getCount now returns 0, so the pager drops its pages before a
                // new adapter is attached.
                if (mAdapter != null) mAdapter.notifyDataSetChanged();
		// With an empty large URL nothing is added and the pager keeps the old, now empty adapter;
		// only the show animation runs. Setting L makes the adapter load url_l even when isGPRS is
		// true.
		if (!TextUtils.isEmpty(image.getUrl_l())) {
		    image.setL(true);
		    mImageUrls.add(image);
                mAdapter = new MaskImageAdapter();
                mViewPager.setAdapter(mAdapter);
		    mViewPager.setCurrentItem(0);
		    // Called directly so the counter, button and listeners update for the only page.
		    onPageSelected(0);
		}

		onStartAnim();
	}
	
	public boolean getMaskVisibility(){
		return getVisibility()==View.VISIBLE;
	}

	/**
	 * @param images
	 *            大图
	 */
	public void showImage(List<MaskBean> images, int showImageIndex) {
		isStartAnimEnd = false;
		if (getVisibility() != View.VISIBLE) {
			setVisibility(View.VISIBLE);
		}

		mCurrentIndex = -1;
		mImageUrls.clear();
		if (mAdapter != null) mAdapter.notifyDataSetChanged();
                // Beans whose large image is already in the disk cache are marked L, so their
                // pages load url_l at once. showImageIndex must be a valid index, because
                // onPageSelected reads mImageUrls at that position. Example: three images at index
                // 1 show "2/3", and since mCurrentIndex is -1 and 1 > 0, moveNext fires with
                // preIndex -1.
                if (!CollectionUtil.isEmpty(images)) {
                    for (MaskBean mb : images) {
                        if (isOriginalImage(mb.getUrl_l())) {
                            mb.setL(true);
                        }
                        mImageUrls.add(mb);
                    }
                    mAdapter = new MaskImageAdapter();
                    mViewPager.setAdapter(mAdapter);
                    mViewPager.setCurrentItem(showImageIndex);
                    pageCount.setText(showImageIndex + 1 + "/" + mImageUrls.size());
                    onPageSelected(showImageIndex);
                }
		onStartAnim();
	}

	/**
	 * Replaces the list reference without notifying the adapter; the adapter reads mImageUrls on
	 * each call, so the next rebuild uses this list.
	 */
	public void setImageUrl(List<MaskBean> images) {
		mImageUrls = images;
	}

	public int getImageSize() {
		return CollectionUtil.size(mImageUrls);
	}

	public int getCurrentIndex() {
		return mCurrentIndex;
	}

	/**
	 * Drops every registered listener, then adds this one. addIOnImageChangeListener below appends
	 * instead, so adding a listener twice makes it run twice per event. Null entries are skipped
	 * when listeners are called.
	 */
	public void setIOnImageChangeListener(IOnImageChangeListener listener) {
		mImageChangeListeners.clear();
		mImageChangeListeners.add(listener);
	}

	public void addIOnImageChangeListener(IOnImageChangeListener listener) {
		mImageChangeListeners.add(listener);
	}

	/**
	 * Index of the last selected page, or -1 after showImage resets it.
	 */
	private int mCurrentIndex = -1;
	
	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int pos, float percent, int offsetPix) {

	}

	@Override
	public void onPageSelected(int pos) {
		
	    // pos must be within mImageUrls, otherwise get throws.
	    final MaskBean mb = mImageUrls.get(pos);
		Log.e("查看原图");
		// The button is shown only when isGPRS is true and the large image is not in the disk
		// cache. Its label holds url_l_size, parsed as a long and formatted as a file size.
		if(isGPRS){
		    if(!isOriginalImage(mb.getUrl_l())){
	                orLayout.setVisibility(View.VISIBLE);
	                original_bt.setText("查看原图("+FileUtils.convertFileSize2(NumberUtil.parseLong(mb.getUrl_l_size()))+")");
	            }else{
	                orLayout.setVisibility(View.GONE);
	            }
		}else{
		    orLayout.setVisibility(View.GONE);
		}
		
		performShowImage(pos);
		pageCount.setText(pos + 1 + "/" + mImageUrls.size());
		
		// The direction comes from comparing the old index with the new one. Example: going from
		// page 2 to page 1 calls movePrevious(urls, 1, 2) and then onMovedPrevious(1).
		if (mCurrentIndex != -1 && mCurrentIndex != pos) {
			if (mCurrentIndex < pos) {
				performMovedNextListener(pos);
				onMovedNext(pos);
			} else if (mCurrentIndex > pos) {
				performMovedPreviousListener(pos);
				onMovedPrevious(pos);
			}
		} else if (mCurrentIndex == -1 && pos > 0) {
			performMovedNextListener(pos);
			onMovedNext(pos);
		}
		// Assigned only after the move callbacks, because they pass the old index as preIndex.
		mCurrentIndex = pos;
		
		// The else-if means a single-image list reports only onMovedFirst and never onMovedLast.
		if (mCurrentIndex == 0) {
			performMovedFirstListener();
		} else if (mCurrentIndex == getImageSize() - 1) {
			performMovedLastListener();
		}
	}
	private OnMaskImageChangeListener onMaskImageChangeListener = null;
	public interface OnMaskImageChangeListener{
		public void onMaskIamgeChange(MaskBean mb,int pos);
	}

	/**
	 * Empty hooks for subclasses; they run after the listeners have been told of the move.
	 */
	protected void onMovedPrevious(int pos) {

	}

	protected void onMovedNext(int pos) {

	}

	private void performMovedFirstListener() {
		for (IOnImageChangeListener listener : mImageChangeListeners) {
			if (listener != null) {
				listener.onMovedFirst();
			}
		}
	}

	private void performMovedLastListener() {
		for (IOnImageChangeListener listener : mImageChangeListeners) {
			if (listener != null) {
				listener.onMovedLast();
			}
		}
	}

	/**
	 * mCurrentIndex still holds the previous page here, because onPageSelected updates it after
	 * this call.
	 */
	private void performMovedNextListener(int pos) {
		for (IOnImageChangeListener listener : mImageChangeListeners) {
			if (listener != null) {
				listener.moveNext(mImageUrls, pos, mCurrentIndex);
			}
		}
	}

	/**
	 * Tells every listener which page is now shown, before the counter and move callbacks run.
	 */
	public void performShowImage(int pos) {
		for (IOnImageChangeListener listener : mImageChangeListeners) {
			if (listener != null) {
				listener.onShowImage(mImageUrls, pos);
			}
		}
	}

	private void performMovedPreviousListener(int pos) {
		for (IOnImageChangeListener listener : mImageChangeListeners) {
			if (listener != null) {
				listener.movePrevious(mImageUrls, pos, mCurrentIndex);
			}
		}
	}

	/**
	 * Protected factory with the same guard as the tap listener: the hide animation starts only
	 * once the show animation has finished.
	 */
	protected OnClickListener createHideClickListener() {
		return new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isStartAnimEnd) {
					onHideAnim();
				}
			}
		};
	}

	/**
	 * Shared by every page's image view. A tap during the opening animation does nothing, because
	 * isStartAnimEnd is still false.
	 */
	protected PhotoViewAttacher.OnViewTapListener createViewTapListener() {
		return new PhotoViewAttacher.OnViewTapListener() {
			@Override
			public void onViewTap(View view, float x, float y) {
			    if(isStartAnimEnd){ 
                   onHideAnim();
            }
			}
		};
	}

	/**
	 * For each page selection the order is onShowImage, then moveNext or movePrevious if the page
	 * changed, then onMovedFirst or onMovedLast. onDismiss comes from setVisibility.
	 */
	public static interface IOnImageChangeListener {

		public void onShowImage(List<MaskBean> urls, int index);

		public void moveNext(List<MaskBean> urls, int nextIndex, int preIndex);

		public void movePrevious(List<MaskBean> urls, int previousIndex, int preIndex);

		public void onMovedLast();

		public void onMovedFirst();

		public void onDismiss();
	}

	@Override
	public void setVisibility(int visibility) {
		super.setVisibility(visibility);
		// Every call with GONE or INVISIBLE sends onDismiss to each listener, even if the view was
		// already hidden; this includes the GONE set at the end of the hide animation.
		for (IOnImageChangeListener listener : mImageChangeListeners) {
		    if(listener!=null&&visibility!=VISIBLE){
			listener.onDismiss();
		    }
		}
	}

	/**
	 * Marks the current bean L and rebuilds all pages. Because getItemPosition returns
	 * POSITION_NONE, instantiateItem runs again and now chooses url_l. An index of -1 is clamped
	 * to page 0.
	 */
	View.OnClickListener originalClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if(isGPRS){
                    int currentIndex = mCurrentIndex;
                    if(currentIndex <= 0){
                        currentIndex = 0;
                    }
                    mImageUrls.get(currentIndex).setL(true);
                    mAdapter.notifyDataSetChanged();
                    orLayout.setVisibility(View.GONE);
                }
            }
	};
	
	/**
	 * Builds one RelativeLayout page per bean. Child 0 is the zoomable image and child 1 is the
	 * centred loading view.
	 */
	private class MaskImageAdapter extends PagerAdapter {

            /**
             * Maps position to page layout so destroyItem can find the view to clear; a destroyed
             * entry is set to null rather than removed.
             */
            private SparseArray<RelativeLayout> mChildren = new SparseArray<>();

            @Override
            public int getItemPosition(Object object) {
                // Every notifyDataSetChanged destroys and recreates all pages, which is how a
                // change to a bean's L flag takes effect.
                return POSITION_NONE;
            }

            /**
             * @see android.support.v4.view.PagerAdapter#notifyDataSetChanged()
             */
            @Override
            public void notifyDataSetChanged() {
                super.notifyDataSetChanged();
            }

            @Override
            public Object instantiateItem(ViewGroup container, final int position) {
                try {
                    // With no beans, or after an exception below, null is returned and no page is
                    // added.
                    if (getCount() > 0) {
                        mIndex = position;
                        RelativeLayout mChildLayout = new RelativeLayout(mContext);
                        mChildLayout.setLayoutParams(new ViewGroup.LayoutParams(new ViewGroup.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT)));

                        InternalScaleView internalScaleView = new InternalScaleView(mContext);
                        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
								ViewGroup.LayoutParams.MATCH_PARENT);
                        internalScaleView.setLayoutParams(params);
                        internalScaleView.setOnViewTapListener(singleClickListener);
			 
			final MaskBean bean = mImageUrls.get(position);
			String url;
			int size;
			// The medium URL and size are used only when isGPRS is true and the bean is not marked
			// L; every other case loads the large URL.
			if(isGPRS){
			    if(!bean.isL()){
			        Log.e("ttttt","不是大图");
			        url = bean.getUrl_m();
	                size = NumberUtil.parseInt(bean.getUrl_m_size());
			    } else {
			        Log.e("ttttt","大图");
			        url = bean.getUrl_l();
	                size = NumberUtil.parseInt(bean.getUrl_l_size());
			        
                }
			}else{
			    Log.e("ttttt","大图");
			    Log.e("ttttt","大图");
			    url = bean.getUrl_l();
                size = NumberUtil.parseInt(bean.getUrl_l_size());
			    
			}
			// Unparsable or missing sizes become 500 KiB. The size is used only as the denominator
			// for the progress percentage.
			if(size<=0){
				size=500*1024;
			}
			
			      View loadingView = View.inflate(mContext, R.layout.view_mask_loading, null);
                                                ShowPercentView percentView = (ShowPercentView) loadingView
                                                        .findViewById(R.id.view_mask_percent_loading);
                                                percentView.initialize();
                                                
                                                // A URL already in the disk cache starts with the
                                                // loading view hidden; onProgressUpdate can still
                                                // show it again.
                                                if(isOriginalImage(url)){
                                                    loadingView.setVisibility(View.GONE);
                                                }else{
                                                    loadingView.setVisibility(View.VISIBLE);
                                                }
			try {
		            Log.e("tttttt", "ImageLoader"+url);
		            
					// A final copy is needed because size is reassigned above and the listener
					// captures it.
					final int tempSize = size;
                    ImageLoader.getInstance().displayImage(url, internalScaleView, ImageOptions.ImageOriginalOption(), new ImageLoadingListener() {
                        
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                        }
                        
                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                            if (loadingView != null && loadingView.getVisibility() == View.VISIBLE) {
                                loadingView.setVisibility(View.GONE);
                            }
                            // A failed large load under isGPRS clears L, so the next rebuild falls
                            // back to url_m. The button reappears only if the failed page is the
                            // one currently shown.
                            if(isGPRS){
                                if(bean.isL()){
                                    ToastUtils.showMessage(mContext, "加载原图失败");
                                    mImageUrls.get(position).setL(false);
                                    if(position == mCurrentIndex && position == mViewPager.getCurrentItem()){
                                        orLayout.setVisibility(View.VISIBLE);
                                    }
                                }
                            }else{
                                orLayout.setVisibility(View.GONE);
                            }
                        }
                        
                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            if (loadingView != null && loadingView.getVisibility() == View.VISIBLE) {
                                loadingView.setVisibility(View.GONE);
                            }
                        }

                        
                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {
                            if (loadingView != null && loadingView.getVisibility() == View.VISIBLE) {
                                loadingView.setVisibility(View.GONE);
                            }
                        }
                    }, new ImageLoadingProgressListener(){
                        @Override
                        public void onProgressUpdate(String imageUri, View view, int current, int total) {
                            // Only the page being viewed shows progress; pages preloaded beside it
                            // keep their indicator hidden. Example: a size of 1048576 with 262144
                            // bytes read gives round(100 * 262144 / 1048576) = 25. The value can
                            // pass 100 if the stated size is smaller than the real one.
                            if(position==mViewPager.getCurrentItem()){
                                if (loadingView != null && loadingView.getVisibility() == View.GONE) {
                                        loadingView.setVisibility(View.VISIBLE);
                                        if (percentView != null) {
                                                percentView.initialize();
                                        }
                                }
                                
                                int progress = Math.round(100.0f * current / tempSize);
                               
                                if (percentView != null) {
                                        percentView.setPercent(progress);
                                }
                            }
                        
                        }
                    });
			} catch (Exception e) {
				e.printStackTrace();
				// A page whose load throws shows the error drawable instead.
				internalScaleView.setImageResource(R.drawable.ic_error);
			}
			
			// The image view must stay at index 0, because destroyItem casts child 0 to
			// InternalScaleView.
			mChildLayout.addView(internalScaleView, 0);
			
			RelativeLayout.LayoutParams mParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
								ViewGroup.LayoutParams.WRAP_CONTENT);
			mParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
			mParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
			mChildLayout.addView(loadingView, 1, mParams);
			mChildren.put(position, mChildLayout);
			
            container.addView(mChildLayout);
	    return mChildLayout;
		}
    
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
		    try {
		        // The page is looked up in mChildren rather than taken from object; any exception
		        // here is printed and the removal is skipped.
		        RelativeLayout relativeLayout = mChildren.get(position);
    			InternalScaleView scaleImageView = (InternalScaleView) relativeLayout.getChildAt(0);
    			if(scaleImageView!=null){
    			     scaleImageView.setImageBitmap(null);
                    releaseImageViewResouce(scaleImageView);
    			}
    			
                mChildren.put(position, null);
    			container.removeView(relativeLayout);
			} catch (Exception e) {
                e.printStackTrace();
            }
			
		}

		@Override
		public int getCount() {
		    // The list is read on every call, so clearing mImageUrls makes the count 0 at once.
		    return mImageUrls == null ? 0 : mImageUrls.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page view itself as the key object.
			return view == object;
		}
	}

	/**
	 * PhotoView subclass used for every page, which lets destroyItem cast child 0 to this type.
	 */
	private class InternalScaleView extends PhotoView {

		public InternalScaleView(Context context) {
			super(context);
		}
	}
    /**
     * True only between the end of the show animation and the end of the hide animation.
     */
    private boolean isStartAnimEnd = false;

    /**
     * Scales from 1 to 1.3 around the centre while fading from 1 to 0 over 500 ms. With fillAfter
     * false, the view snaps back before it is set to GONE at the end.
     */
    public void onHideAnim() {
		AnimationSet animSet = new AnimationSet(true);
		ScaleAnimation anim1 = new ScaleAnimation(1, 1.3F, 1, 1.3F, Animation.RELATIVE_TO_SELF, 0.5F,
				Animation.RELATIVE_TO_SELF, 0.5F);
		AlphaAnimation anim2 = new AlphaAnimation(1, 0);
		animSet.addAnimation(anim1);
		animSet.addAnimation(anim2);
		animSet.setDuration(500);
		animSet.setFillAfter(false);
		
		animSet.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				// Setting GONE here is what sends onDismiss to the listeners; the flag is reset so
				// taps stay ignored until the next show.
				setVisibility(GONE);
                                clearAnimation();
				isStartAnimEnd = false;
			}
		});
		
		startAnimation(animSet);
		
	}


	/**
	 * Grows from 0.5 to full size around the centre while fading in over 500 ms; taps start hiding
	 * the overlay only once the end callback runs.
	 */
	public void onStartAnim() {
		AnimationSet animSet = new AnimationSet(true);
		ScaleAnimation anim1 = new ScaleAnimation(0.5F, 1, 0.5F, 1, Animation.RELATIVE_TO_SELF, 0.5F,
				Animation.RELATIVE_TO_SELF, 0.5F);

		AlphaAnimation anim2 = new AlphaAnimation(0, 1);
		animSet.addAnimation(anim1);
		animSet.addAnimation(anim2);
		animSet.setDuration(500);
		animSet.setFillAfter(false);
		
		animSet.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
                                clearAnimation();
				isStartAnimEnd = true;
			}
		});
		
		startAnimation(animSet);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed whenever the overlay is visible, even during the show animation, unlike
		// the tap listeners.
		if (keyCode == KeyEvent.KEYCODE_BACK && this.getVisibility() == View.VISIBLE) {
			Log.i(TAG, "MaskImage onKeyDown KEYCODE_BACK, is visible.");
			onHideAnim();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	
    public void setOnMaskImageChangeListener(OnMaskImageChangeListener onMaskImageChangeListener) {
        this.onMaskImageChangeListener = onMaskImageChangeListener;
    }
    
    /**
     * 是否是原图
     * @param url
     */
    public boolean isOriginalImage(String url){
        boolean isOri = false;
        File isOriFile = ImageLoader.getInstance().getDiskCache().get(url);
        if (isOriFile != null && isOriFile.exists()) {
            isOri = true;
        }
        return isOri;
    }
    
    /**
     * 回收加载原图资源
     * @param imageView
     */
    public void releaseImageViewResouce(ImageView imageView) {  
        if (imageView != null) {  
            Drawable drawable = imageView.getDrawable();
            if (drawable != null && drawable instanceof BitmapDrawable) {  
                Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
                if (bitmap != null && !bitmap.isRecycled()) {
                    Log.e("Recycle_bitmap", "recycle size : " + FileUtils.convertFileSize(BitmapUtil.getBitmapSize(bitmap)));
                    bitmap.recycle();  
                }
            }  
            System.gc();  
        }
           
    }
    /**
     * Set to the position of the most recently instantiated page.
     */
    private int mIndex = -1;

    /**
     * Public and also set through setNetworkStatus. It is read when pages are selected or
     * instantiated, when a load fails and when the button is clicked, so a change shows only after
     * the next rebuild or page selection.
     */
    public boolean isGPRS = false;

    public void setNetworkStatus(boolean GPRS) {
        isGPRS = GPRS;
    }
   
}
