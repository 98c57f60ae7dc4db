/*
 * Full-screen pager for browsing, and optionally deleting, images whose local paths come from a
 * serialized OrderListBean under "image_path". initView collects the non-empty image paths into
 * data and opens on the page whose path appears in the "ID" extra. MyPageAdapter builds a zoomable
 * view per page from the file path and frees its bitmap when the page is destroyed. Back and
 * delete return the remaining list to the caller under "gallery_image".
 */
package com.norvidor.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvidor.R;
import com.norvidor.base.BaseActivity;
import com.norvidor.bean.orders.SaveIndexBean;
import com.norvidor.bean.utils.OrderListBean;
import com.norvidor.utils.BitmapUtil;
import com.norvidor.utils.CollectionUtil;
import com.norvidor.utils.FileUtils;
import com.norvidor.utils.ImageOptions;
import com.norvidor.utils.Log;
import com.norvidor.utils.Res;
import com.norvidor.utils.ToastUtils;
import com.norvidor.widget.PhotoView;
import com.norvidor.widget.ViewPagerFixed;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片查看
 * 
 */
public class GalleryActivity extends BaseActivity  {
	RelativeLayout rootLayout;
	/** 全局上下文 */
	private Context mContext;
	/**返回按钮*/
	private Button backView;
	/**启动intent*/
	private Intent intent;
	/**页码*/
	private TextView pageView;
	/**
	 * Only created when the intent has extras, so the adapter and pager stay null on the error
	 * path.
	 */
	private ViewPagerFixed pager = null;
	private List<SaveIndexBean> saveIndex;
	/**传入数据KEY */
	private final String IDENTIFICATION = "image_path";

	private final int RESULT_CODE = 200;

	/** 接收回调KEY */
	private final String RESULT_IDEN = "gallery_image";

	/**图片位置*/
	private int location = 0;

	/**展示图片集合*/
	private ArrayList<String> data = null;
	/**索引路径*/
	private String indexPath="";
	private MyPageAdapter adapter;
	private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
		// Updates the 1-based counter, e.g. the third of five images shows "3/5".
		public void onPageSelected(int position) {
			location = position;
			pageView.setText(position + 1 + "/" + data.size());
		}

		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		public void onPageScrollStateChanged(int arg0) {
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.image_zoom_activity);
		initView();
	}

	/**
	 * 点击事件
	 */
	public void onBack(View view) {
		setResult(RESULT_OK, getResult());
		finish();
	}

	public void onDelete(View view){
		// With one image left, deleting it empties the list and closes the screen, returning an
		// empty list. Otherwise only the current entry is removed and the counter is redrawn.
		if(!CollectionUtil.isEmpty(data)){
			if(data.size() == 1){
				data.clear();
				adapter.notifyDataSetChanged();
				setResult(RESULT_OK, getResult());
				finish();
			}else{
				data.remove(location);
				// Because getItemPosition returns POSITION_NONE, this refresh makes the pager
				// rebuild its pages instead of keeping views for removed paths.
				adapter.notifyDataSetChanged();
				pageView.setText((location+1)+"/"+data.size());
			}
		}
	}

	/**
	 * 重写物理健盘，返回键监听
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Returns the current list and finishes. The key event still goes on to the default
			// handler afterward.
			setResult(RESULT_OK, getResult());
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void initView() {
		mContext = this;
		Res.init(mContext);
		pageView = (TextView) findViewById(R.id.image_zoom_page_list);
		intent = getIntent();
		if(intent != null && intent.getExtras() != null){
			// Requires an OrderListBean under "image_path"; entries with a null or empty img are
			// left out of data, so pages can be fewer than the list.
			OrderListBean orderListBean = (OrderListBean)intent.getExtras().getSerializable(IDENTIFICATION);
			saveIndex = orderListBean.getList();
			data = new ArrayList<String>();
			for (int i = 0; i < saveIndex.size(); i++) {
				if(saveIndex.get(i).getImg()!=null && !"".equals(saveIndex.get(i).getImg())){
					data.add(saveIndex.get(i).getImg());
				}
			}
			pager = (ViewPagerFixed) findViewById(R.id.image_zoom_viewpage);
			pager.setOnPageChangeListener(pageChangeListener);
			pager.setPageMargin(getResources().
					getDimensionPixelOffset(R.dimen.ui_10_dip));
			adapter = new MyPageAdapter();
			pager.setAdapter(adapter);
			indexPath = intent.getStringExtra("ID");
			int index = 0;
			// Picks the last path that is a substring of the "ID" extra, and stays on page 0 when
			// there is no extra or no match.
			for(int i=0;i<data.size();i++){
				if(indexPath != null && indexPath.contains(data.get(i))){
					index = i;
				}
			}
			pager.setCurrentItem(index);
			pageView.setText((index+1)+"/"+data.size());
		}else{
			ToastUtils.showMessage(this, "发生未知错误,请您稍后再试!");
		}
	}

	class MyPageAdapter extends PagerAdapter {
		/**
		 * Page views keyed by position, so destroyItem can find and release the view it created.
		 */
		private SparseArray<PhotoView> mChildren = new SparseArray<PhotoView>();

		public MyPageAdapter() {
		}

		@Override
		public int getCount() {
			return CollectionUtil.isEmpty(data) ? 0 : data.size();
		}

		@Override
		public Object instantiateItem(View container, int position) {
			PhotoView child = null;
			try {
				child = new PhotoView(mContext);
				child.setBackgroundColor(Color.BLACK);
				child.setLayoutParams(new LayoutParams(
						LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
				ImageViewAware aware = new ImageViewAware(child, false);
				getImageLoader().displayImage(
						"file://" + data.get(position),
						aware, ImageOptions.GalleyImageOption());

				mChildren.put(position, child);
				((ViewPagerFixed) container).addView(child, 0);
			} catch (Exception e) {
				clearImageMemory();
				loadImage(child, "drawable://" + R.drawable.default_image_large, ImageOptions.GalleyImageOption());
			}
			return child;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Pages are the PhotoView itself, so the view is its own key object.
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			try {
				if (mChildren.get(position) != null) {
					PhotoView iv = mChildren.get(position);
					if (iv != null) {
						// Clears the image and recycles its bitmap before removing the view, then
						// nulls the slot so a later destroy for this position does nothing.
						iv.setImageBitmap(null);
						releaseImageViewResouce(iv);
						mChildren.put(position, null);
						container.removeView(iv);
					}
				}
			} catch (Exception e) {
				System.gc();
			}

		}

		@Override
		public void finishUpdate(View container) {
		}

		@Override
		public int getItemPosition(Object object) {
			// Tells the pager that every existing page is stale after notifyDataSetChanged, so
			// deletions show up at once.
			return POSITION_NONE;
		}

	}

	@Override
	public void setUpView() {
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops decoded images from the loader's memory cache once the gallery closes.
		getImageLoader().clearMemoryCache();
		System.gc();
	}

	/**
	 * 设置回调结果
	 */
	public Intent getResult() {
		Intent result = new Intent();
		// The remaining paths after any deletions, read by the caller under "gallery_image".
		result.putStringArrayListExtra(RESULT_IDEN, data);
		return result;
	}

	
	@Override
	protected void onResume() {
		super.onResume();
	}

	
	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * 回收図片の内存
	 */
	public void releaseImageViewResouce(ImageView imageView) {
		if (imageView != null) {
			Drawable drawable = imageView.getDrawable();
			// Only bitmap-backed drawables that have not already been recycled are freed. The view
			// is detached from the bitmap before recycle so it cannot draw a recycled bitmap.
			if (drawable != null && drawable instanceof BitmapDrawable) {
				Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
				if (bitmap != null && !bitmap.isRecycled()) {
					Log.e("Recycle_bitmap", "recycle size : " + FileUtils.convertFileSize(BitmapUtil.getBitmapSize(bitmap)));
					imageView.setImageBitmap(null);
					bitmap.recycle();
				}
			}

			System.gc();

		}

	}
}
