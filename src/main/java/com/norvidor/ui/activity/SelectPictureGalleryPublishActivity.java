/*
 * Shows a list of local image paths in a full-screen pager, where the user either toggles pictures
 * in or out of the selection held in `SelectPicturePublishActivity.selectedPicture`
 * ("select_mode") or removes them from it and from the pager ("preview_mode"). `onCreate` must
 * read the intent extras before building the views, because `setUpView` depends on `mode`, `data`
 * and `index`. `onPageSelected` keeps `location` pointing at the visible page, which `onCheck` and
 * `onDelete` use. Submitting compresses every selected file with Luban into the gallery directory.
 * Once all of them have finished, it either opens the publish screen or returns the compressed
 * paths, depending on `cameraType`.
 */
package com.norvidor.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.lubanlibrary.Luban;
import com.example.lubanlibrary.OnCompressListener;
import com.norvidor.R;
import com.norvidor.base.BaseActivity;
import com.norvidor.utils.BitmapUtil;
import com.norvidor.utils.CollectionUtil;
import com.norvidor.utils.Configurators;
import com.norvidor.utils.FileUtils;
import com.norvidor.utils.ImageOptions;
import com.norvidor.utils.Log;
import com.norvidor.utils.ToastUtils;
import com.norvidor.widget.PhotoView;
import com.norvidor.widget.ViewPagerFixed;
import com.norvidor.widget.dialog.LoadingDialog;

import java.io.File;
import java.util.ArrayList;

public class SelectPictureGalleryPublishActivity extends BaseActivity{

	private ViewPagerFixed viewpage;
	private TextView title;
	private TextView pageNum;
	private RelativeLayout actionLayout;
	private TextView submit_tv;
	private ImageView deleteImage;
	private ImageView checkImage;
	
	/**
	 * Upper limit on the shared selection size, enforced in `onCheck` and shown as the denominator
	 * of the submit label.
	 */
	private int maxSize = 1;
	/**
	 * Page-count denominator shown until the first page change, after which `data.size()` is used
	 * instead.
	 */
	private String count = "";

	/**
	 * Initial page to show; defaults to 1, not 0, when the extra is absent but other extras exist.
	 */
	private int index = 0;
	private ArrayList<String> data = null;
	private MySelectPictrueAdapter adapter;
	private String mode = "";
	private int location=0;//图片的位置
	private String cameraType = "";
	
	/**
	 * Guards `onCompressSelectPic` against a second submission while compression is running; it is
	 * reset only after every file has been compressed.
	 */
	private boolean isupload = true;
	/**
	 * Counts finished compressions; it is marked volatile because it is updated from Luban
	 * callbacks.
	 */
	private volatile int compressedCount = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_picture_gallery);
		// 得到从其他界面传递过来的数据
		getIntentData();
		initView();
		// 初始化view层各个组件
		setUpView();
	}
  
	private void getIntentData(){
		Intent intent=getIntent();
		// Without extras, the field defaults stay in place and `data` stays null.
		if(intent!=null&&intent.getExtras()!=null){
			maxSize = intent.getIntExtra("maxSize", 1);
			count = intent.getStringExtra("count");
			data = intent.getStringArrayListExtra("pathData");
			index = intent.getIntExtra("index", 1);
			mode = intent.getStringExtra("mode");
			cameraType = intent.getStringExtra("cameraType");
		}
	}

	@Override
	public void initView() {
		viewpage = (ViewPagerFixed) findViewById(R.id.image_zoom_viewpage);
		pageNum = (TextView) findViewById(R.id.image_zoom_page_list);
		title = (TextView) findViewById(R.id.image_zoom_page_title_text);
		actionLayout = (RelativeLayout) findViewById(R.id.image_zoom_page_action_layout);
		submit_tv = (TextView) findViewById(R.id.image_zoom_submit_tv);
		deleteImage = (ImageView)findViewById(R.id.image_zoom_page_delete);
		checkImage = (ImageView)findViewById(R.id.image_zoom_page_check);
		loading = new LoadingDialog(context);
	}

	@Override
	public void setUpView() {
		setSubmitSelectNumber();
		// In select mode the action area toggles selection, so the delete icon is hidden; in
		// preview mode the check icon is hidden instead.
		if(mode.equals("select_mode")){
			deleteImage.setVisibility(View.GONE);
			checkImage.setFocusable(false);
			checkImage.setFocusableInTouchMode(false);
		}else{
			checkImage.setVisibility(View.GONE);
		}
		actionLayout.setOnClickListener(actionClickListener);
		title.setText("返回相册");
		adapter = new MySelectPictrueAdapter();
		viewpage.setOnPageChangeListener(pageChangeListener);
		viewpage.setAdapter(adapter);
		viewpage.setPageMargin(getResources().getDimensionPixelOffset(R.dimen.ui_10_dip));
		// When `index` is 0 the pager is already on that item, so no page-selected callback sets
		// the check state and `location`. The branch below therefore sets the check state
		// directly.
		viewpage.setCurrentItem(index);
		viewpage.setOffscreenPageLimit(1);
		if (index == 0) {
			pageNum.setText((index + 1) + " / " + count);
			boolean check = SelectPicturePublishActivity.selectedPicture.contains(data.get(0));
			checkImage.setSelected(check);
		} else {
			pageNum.setText((index + 1) + " / " + count);
		}
	}

	/**
	 * Tracks the visible page in `location` and refreshes the counter and, in select mode, the
	 * check state for the newly shown path.
	 */
	private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int location) {
			SelectPictureGalleryPublishActivity.this.location = location;
			pageNum.setText((location + 1) + " / " + data.size());
			if(mode.equals("select_mode")&&data.get(location)!=null){
				boolean check = SelectPicturePublishActivity.selectedPicture.contains(data.get(location));
				checkImage.setSelected(check);
			}
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

	};

	/**
	 * Builds a `PhotoView` for each path and keeps it in `mChildren`, keyed by position, so
	 * `destroyItem` can find it and free its bitmap.
	 */
	class MySelectPictrueAdapter extends PagerAdapter {
		private SparseArray<PhotoView> mChildren = new SparseArray<>();
		
		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return (view == object);
		}

		@Override
		public void finishUpdate(View container) {
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			try {
				// A position may already have been nulled by an earlier destroy, so it is skipped.
				if(mChildren.get(position) != null){
				PhotoView imageview = mChildren.get(position);
				if(imageview!=null){
					imageview.setImageBitmap(null);
					releaseImageViewResouce(imageview);
					// The entry is set to null rather than removed, so later lookups for this
					// position find no view.
					mChildren.put(position, null);
					container.removeView(imageview);
				}
				}
			} catch (Exception e) {
				System.gc();
				throw new RuntimeException("vieapge 回收 error");
			}
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			PhotoView imageview = null;
			try {
				imageview = new PhotoView(context);
				loadImage(imageview, "file://" + data.get(position),
						ImageOptions.ImageGalleryOption());
				imageview.setBackgroundColor(Color.BLACK);
				imageview.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
				mChildren.put(position, imageview);
				((ViewPagerFixed) container).addView(imageview, 0);
			} catch (Exception e) {
				clearImageMemory();
				loadImage(imageview, "drawable://" + R.drawable.default_image_large,
						ImageOptions.ImageOriginalOption2());
			}
			return imageview;
		}
		
		@Override
		public int getItemPosition(Object object) {
		    // Returning `POSITION_NONE` makes `notifyDataSetChanged` rebuild every page, which
		    // `onDelete` relies on after shifting positions by removing a path.
		    return POSITION_NONE;
		}

	}

	public void onBack(View v) {
		// Result code 200 is what this screen reports on every back or cancel path.
		setResult(200);
		finish();
	}

	public void onSubmit(View v){	
		onCompressSelectPic();
	}

	/**
	 * Removes the current path from the shared selection. In preview mode it also removes the path
	 * from the pager list, and it finishes the screen when the list becomes empty.
	 */
	public void onDelete() {
		if (data.size() == 1)
			location = 0;
		String path= data.get(location);
		ArrayList<String> select=SelectPicturePublishActivity.selectedPicture;
		// With nothing selected there is nothing to remove, and `data` is left unchanged too.
		if(CollectionUtil.isEmpty(select))
		{
			return;
		}
		for(int i=0;i<select.size();i++)
		{
			// The match is a substring test against the page path, and only the first matching
			// selection entry is removed (see the `break`).
			if(path.contains(select.get(i)))
			{	
				SelectPicturePublishActivity.selectedPicture.remove(i);
				if(mode.equals("preview_mode"))
				{
					data.remove(location);
					if(CollectionUtil.isEmpty(data))
					{
						adapter.notifyDataSetChanged();
						setResult(200);
						finish();
						return;
					}
					// The pager is cleared and given the adapter again so that no stale page views
					// survive the index shift.
					viewpage.removeAllViews();
				    viewpage.setAdapter(adapter);
					adapter.notifyDataSetChanged();
					viewpage.setCurrentItem(location);
					setSubmitSelectNumber();
					if (data.size() == 1) {
						pageNum.setText("1 / 1");
					} else
						pageNum.setText((location + 1) + " / " + data.size());
				}
				break;
			}	
		}
	}

	public void onCheck(){
		String path= data.get(location);
		boolean check = SelectPicturePublishActivity.selectedPicture.contains(data.get(location));
		if(check){
			
			onDelete();
			checkImage.setSelected(false);
		}else{
			// The cap counts the picture about to be added: with `maxSize` 9 and 9 already
			// selected, 10 > 9 shows the limit toast and nothing is added.
			if(!check&&SelectPicturePublishActivity.selectedPicture.size()+1>maxSize){
				//超过最大选择图片数量
				ToastUtils.showMessage(context,"最多选择"+maxSize+"张");
				return;
			}
			SelectPicturePublishActivity.selectedPicture.add(path);
			checkImage.setSelected(true);
		}
		setSubmitSelectNumber();
	}
	
	android.view.View.OnClickListener actionClickListener = new android.view.View.OnClickListener() {
		@Override
		public void onClick(View view) {
			if(mode.equals("select_mode")){
				onCheck();
			}else if(mode.equals("preview_mode")){
				onDelete();
			}
		}
	}; 
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent keyevent) {
		// Back reports result 200 and finishes before the default key handling runs.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			setResult(200);
			finish();
		}
		return super.onKeyDown(keyCode, keyevent);
	}

	@Override
	protected void onDestroy() {
		System.gc();
		// Drops the image loader's in-memory cache when the screen goes away.
		getImageLoader().clearMemoryCache();
		super.onDestroy();
	}
	
	/**
	 * 设置提交、预览的选择张数
	 */
	private void setSubmitSelectNumber(){
		// The label shows selected/max, for example "完成 3/9". In select mode the button is
		// disabled and transparent while nothing is selected.
		int count=CollectionUtil.size(SelectPicturePublishActivity.selectedPicture);
		submit_tv.setText("完成 "+count+"/"+maxSize);
		if(mode.equals("select_mode")){
			if(count==0){
				submit_tv.setEnabled(false);
				submit_tv.setBackgroundResource(R.color.Transparent);
			}else{
				submit_tv.setEnabled(true);
				submit_tv.setBackgroundResource(R.drawable.shape_select_pictrue_submit);
			}
		}else{
			submit_tv.setBackgroundResource(R.drawable.shape_select_pictrue_submit);
		}
	}
	
	@SuppressLint("SimpleDateFormat")
	public void onCompressSelectPic(){
		if(isupload){
			final ArrayList<String> selectedPaths=SelectPicturePublishActivity.selectedPicture;
			if(CollectionUtil.isEmpty(selectedPaths)){
				ToastUtils.showMessage(context, "您还没有选择图片");
				return;
			}
			loading.show();
			isupload=false;
			String path = getPicPath();
			// Output paths are appended in the order the compression callbacks arrive, which is
			// not necessarily the selection order.
			final ArrayList<String> compressedPaths = new ArrayList<String>();
			File outFile = new File(path);
			if (!outFile.exists())
				outFile.mkdirs();
			// One Luban job is started per selected file: output goes into the gallery directory,
			// capped at 2000×2000, using `putGear(3,85,0)`.
			for(int i=0;i<selectedPaths.size();i++){
				File file = new File(selectedPaths.get(i));
				Luban.get().setCacheDir(getApplicationContext(), outFile.getAbsolutePath())
						.setOutWh(2000, 2000).load(file)
						.putGear(3,85,0)
						.setCompressListener(new OnCompressListener() {
							public void onSuccess(File file) {
								compressedPaths.add(file.getPath());
								// A copy of the collected paths is taken, so the list passed in
								// the intent is separate from `compressedPaths`.
								final ArrayList<String> list = new ArrayList<String>();
								list.addAll(compressedPaths);
								compressedCount++;
								// Completion is detected when the counter reaches the selection
								// size: with 3 files, the third success triggers the hand-off.
								if(compressedCount==selectedPaths.size()){
									// "continuous_type" closes the picker screen and opens the
									// publish screen with the paths; "single_type" returns them as
									// a `RESULT_OK` result under "path".
									if(cameraType.equals("continuous_type")){
										compressedCount=0;
										BaseActivity.finishActivity("com.norvidor.ui.activity.SelectPicturePublishActivity");
										Intent intent = new Intent(context,PublishInformationActivity.class);
										intent.putExtra("path", list);
										startActivity(intent);
										finish();
									}else if(cameraType.equals("single_type")){
										Intent intent = new Intent();
										intent.putExtra("path", list);
										setResult(RESULT_OK, intent);
										finish();
									}
									// The loading dialog is dismissed through `loadingHandler`
									// rather than called directly from the callback.
									loadingHandler.sendEmptyMessage(0);
									isupload=true;
								}
							}
							
							public void onStart() {
								
							}
							
							public void onError(Throwable e) {
								// Any single failure shows a toast, dismisses the loading dialog
								// and closes the screen, while other jobs may still be running.
								Toast.makeText(context, "图片处理失败", Toast.LENGTH_LONG).show();
								loadingHandler.sendEmptyMessage(0);
								finish();
							}
						}).launch();
	            
			}
		}
	}
	
	/**
	 * Returns the application directory followed by "gallery" and a separator; this is used as the
	 * compression output folder.
	 */
	public static String getPicPath() {
		String picDirectory = Configurators.getAppDirectory();
		picDirectory = picDirectory + "gallery" + File.separator;
		return picDirectory;
	}
	
	/**
	 * 释放ImageView占用的资源
	 */
	public void releaseImageViewResouce(ImageView imageView) {  
	       if (imageView == null) return;  
	       Drawable drawable = imageView.getDrawable();  
	       // Only bitmap-backed drawables are recycled, and a bitmap that is already recycled is
	       // skipped. Its size is logged first.
	       if (drawable != null && drawable instanceof BitmapDrawable) {  
	           BitmapDrawable bmpDrawable = (BitmapDrawable) drawable;  
	           Bitmap bitmap = bmpDrawable.getBitmap();  
	           if (bitmap != null && !bitmap.isRecycled()) {  
	        	   Log.e("Recycle_bitmap", "recycle size : " + FileUtils.convertFileSize(BitmapUtil.getBitmapSize(bitmap)));
	               bitmap.recycle();  
	           }  
	       }  
	       System.gc();
	   }  

	/**
	 * Message 0 dismisses the loading dialog if it is showing; any other message is ignored.
	 */
	Handler loadingHandler = new Handler()
	{
		@SuppressLint("HandlerLeak")
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			switch (msg.what)
			{
				case 0:
					if (loading != null && loading.isShowing())
					{
						loading.dismiss();
					}
					break;
				default:
					break;
			}
		};
	};
}
