/*
 * Shows a list of picture paths full screen in a swipeable pager. In "select_mode" the user ticks
 * or unticks pictures, and in "preview_mode" the user removes them; both work directly on the
 * static SelectPictureActivity.selectedPicture list that the picking screen shares. onCreate reads
 * the intent extras first, then binds the views, then setUpView wires the pager adapter, the page
 * listener and the action click; the page listener keeps the current index in location for onCheck
 * and onDelete. On submit, each selected file is compressed with Luban into the app's gallery
 * directory, and when every job has reported success the paths go either to SubmitOrdersActivity
 * or back to the caller, depending on cameraType.
 */
package com.norvidor.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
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

/**
 * 选择图片-大图滑动
 */
public class SelectPictureGalleryActivity extends BaseActivity
{
    /**
     * Upper limit on the shared selection: onCheck refuses an add when the size plus one would
     * exceed it, and the submit label shows it as the denominator.
     */
    private int maxSize = 1;
    /**
     * Denominator of the page counter only on the first display in setUpView; after any page
     * change or delete, the counter uses data.size() instead.
     */
    private String count = "";
    private int index = 0;
    /**
     * Paths shown by the pager; the adapter's count, every page's image and the check state all
     * read this list, and preview-mode deletes shrink it in place.
     */
    private ArrayList<String> data = null;
    /**
     * Compared only with "select_mode" and "preview_mode"; any other value hides the check icon,
     * and the action click then does nothing.
     */
    private String mode = "";
    /**
     * Written by onPageSelected and read by onCheck and onDelete to find the path on screen.
     */
    private int location = 0;//当前位置  
    /**
     * Size and quality values default to -1 and are passed on unchanged to the next screen or
     * result; photoQuality is also given to Luban's putGear.
     */
    private int photoHeight = -1;
    private int photoWidth = -1;
    private int photoQuality = -1;
    private int type = 0;
    private String appraisalType = "";
    private boolean isPeople = false;
    private String money = "";
    private String expertid = "";
    private String serviceid = "";
    private String cameraType = "";
    /**
     * Cleared when compression starts and set again only after the last success callback has been
     * handled, so a second submit tap meanwhile is ignored.
     */
    private boolean isupload = true; //防止用户多次点击，造成数值不正确
    private LoadingDialog loading = null;
    private ArrayList<String> cameraTempList = null;
    /**
     * Counts finished compressions across all the listeners of one submit and is compared with the
     * selection size to detect the last one.
     */
    private volatile int compressedCount = 0;//控制压缩listener的返回位置
    private ViewPagerFixed viewpage;
    private TextView pageNum;
    private TextView title;
    private RelativeLayout actionLayout;
    //right action
    private TextView submit_tv;
    //bottom action
    private ImageView deleteImage;
    private ImageView checkImage;

    /**
     * Created in setUpView and set again on the pager after each preview-mode delete.
     */
    private MySelectPictrueAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_picture_gallery);
        // Must run before setUpView, which reads mode, data, index and count straight away.
        getIntentData(); //获取传输过来的值  
        initView();
        setUpView();
    }

    //获取传输过来的值  
    private void getIntentData()
    {
        Intent intent = getIntent();
        if (intent != null && intent.getExtras() != null)
        {
            maxSize = intent.getIntExtra("maxSize", 1);
            count = intent.getStringExtra("count");
            data = intent.getStringArrayListExtra("pathData");
            // A missing extra gives 1 here, while the field's own default of 0 holds only when the
            // intent has no extras at all.
            index = intent.getIntExtra("index", 1);
            mode = intent.getStringExtra("mode");
            type = intent.getIntExtra("type", 1);
            appraisalType = intent.getStringExtra("appraisalType");
            isPeople = intent.getBooleanExtra("isPeople", false);
            money = intent.getStringExtra("money");
            expertid = intent.getStringExtra("expertid");
            serviceid = intent.getStringExtra("serviceid");
            cameraType = intent.getStringExtra("cameraType");
            cameraTempList = intent.getStringArrayListExtra("cameraList");
            photoHeight = intent.getIntExtra("photoHeight", -1);
            photoQuality = intent.getIntExtra("photoQuality", -1);
            photoWidth = intent.getIntExtra("photoWidth", -1);
        }

        Log.e("photo", "--SelectPictureGalleryActivity进来 - photoWidth " + photoWidth + "  photoHeight " + photoHeight
                + " photoQuality " + photoQuality);

    }

    @Override
    public void initView()
    {
        viewpage = (ViewPagerFixed) findViewById(R.id.image_zoom_viewpage);
        pageNum = (TextView) findViewById(R.id.image_zoom_page_list);
        title = (TextView) findViewById(R.id.image_zoom_page_title_text);
        actionLayout = (RelativeLayout) findViewById(R.id.image_zoom_page_action_layout);

        //right action
        submit_tv = (TextView) findViewById(R.id.image_zoom_submit_tv);
        //bottom action
        deleteImage = (ImageView) findViewById(R.id.image_zoom_page_delete);
        checkImage = (ImageView) findViewById(R.id.image_zoom_page_check);

        // The one dialog, shown by onCompressSelectPic and dismissed only through loadingHandler.
        loading = new LoadingDialog(context);


    }

    @Override
    public void setUpView()
    {
        setSubmitSelectNumber();

        // Select mode hides the delete icon and keeps the check icon without focus; every other
        // mode hides the check icon.
        if (mode.equals("select_mode"))
        {
            deleteImage.setVisibility(View.GONE);
            checkImage.setFocusable(false);
            checkImage.setFocusableInTouchMode(false);
        }
        else
        {
            checkImage.setVisibility(View.GONE);
        }

        // The whole action area is the tap target; actionClickListener picks check or delete by
        // mode.
        actionLayout.setOnClickListener(actionClickListener);
        title.setText("返回相册");

        adapter = new MySelectPictrueAdapter();
        // The page counter and check state for the starting page are set by hand below rather than
        // left to this listener.
        viewpage.setOnPageChangeListener(pageChangeListener);

        viewpage.setAdapter(adapter);
        viewpage.setPageMargin(getResources().getDimensionPixelOffset(R.dimen.ui_10_dip));//设置滑动边距

        viewpage.setCurrentItem(index);
        // Keeps one page on each side alive; pages further away go through destroyItem, which
        // recycles their bitmaps.
        viewpage.setOffscreenPageLimit(1);
        if (index == 0)
        {
            // For example, index 0 with count "5" shows "1 / 5", and the check icon is synced to
            // whether the first path is in the selection.
            pageNum.setText(index + 1 + " / " + count);
            boolean isCheck = SelectPictureActivity.selectedPicture.contains(data.get(0));
            checkImage.setSelected(isCheck);
        }
        else
        {
            pageNum.setText(index + 1 + " / " + count); // 设置正确的显示位  
        }
    }

    //滚动事件
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener()
    {

        @Override
        public void onPageSelected(int position)
        {
            location = position;
            // For example, position 2 with six paths shows "3 / 6".
            pageNum.setText((position + 1) + " / " + data.size()); // 设置正确的显示位  
            if (mode.equals("select_mode"))
            {
                // Refreshes the tick to match the shared selection, since it may have changed on
                // another page or screen.
                if (data.get(location) != null)
                {
                    boolean isCheck = SelectPictureActivity.selectedPicture.contains(data.get(location));
                    checkImage.setSelected(isCheck);
                }
            }
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2)
        {

        }

        @Override
        public void onPageScrollStateChanged(int arg0)
        {
        }
    };

    View.OnClickListener actionClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            if (mode.equals("select_mode"))//选择图片模式
            {
                onCheck();
            }
            else if (mode.equals("preview_mode"))//预览模式
            {
                onDelete();
            }
        }
    };

    //返回  
    public void onBack(View view)
    {
        // Result code 200 is used by both back paths and by a preview delete that empties the
        // list.
        this.setResult(200);
        finish();
    }

    public void onSubmit(View view)
    {
        onCompressSelectPic();
    }

    //删除
    public void onDelete()
    {
        // A single remaining page is always treated as position 0.
        if (data.size() == 1)
        {
            location = 0;
        }

        String path = data.get(location);
        final ArrayList<String> selectList = SelectPictureActivity.selectedPicture;
        // With nothing selected, the method returns without touching the pages.
        if (CollectionUtil.isEmpty(selectList))
        {
            return;
        }

        // Removes the first selected entry that the current path contains, by index, then stops,
        // so at most one entry leaves the selection per call.
        for (int i = 0; i < selectList.size(); i++)
        {
            if (path.contains(selectList.get(i)))
            {
                SelectPictureActivity.selectedPicture.remove(i);
                // Only preview mode also drops the page; in select mode just the selection
                // shrinks, and onCheck updates the icon.
                if (mode.equals("preview_mode"))
                {
                    data.remove(location);
                    // Removing the last page ends the screen with result 200.
                    if (CollectionUtil.isEmpty(data))
                    {
                        adapter.notifyDataSetChanged();
                        this.setResult(200);
                        finish();
                        return;
                    }
                    // The pager is rebuilt and the adapter refreshed; because getItemPosition
                    // returns POSITION_NONE, every page is recreated from the shortened list.
                    viewpage.removeAllViews();
                    viewpage.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                    viewpage.setCurrentItem(location);
                    setSubmitSelectNumber();
                    if (data.size() == 1)
                    {
                        pageNum.setText("1" + " / " + "1"); // 设置正确的显示位  
                    }
                    else
                    {
                        // For example, after a delete at location 1 leaving three pages, this
                        // shows "2 / 3".
                        pageNum.setText((location + 1) + " / " + data.size()); // 设置正确的显示位  
                    }
                }
                break;
            }
        }
    }

    //检查
    public void onCheck()
    {
        String path = data.get(location);
        // Membership here is an exact string match, while onDelete matches with String.contains.
        boolean isCheck = SelectPictureActivity.selectedPicture.contains(data.get(location));
        if (isCheck)
        {
            onDelete();
            checkImage.setSelected(false);
        }
        else
        {
            // For example, with maxSize 3 and three already selected, 3 + 1 > 3, so the toast
            // shows and nothing is added.
            if (!isCheck && SelectPictureActivity.selectedPicture.size() + 1 > maxSize)
            {
                ToastUtils.showMessage(context, "最多选择" + maxSize + "张");
                return;
            }
            SelectPictureActivity.selectedPicture.add(path);
            checkImage.setSelected(true);
        }
        // Reached after either branch unless the limit check returned early, so the submit label
        // and its enabled state follow the new count.
        setSubmitSelectNumber();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        switch (keyCode)
        {
        case KeyEvent.KEYCODE_BACK:
            // The back key sets result 200 and finishes, then still passes the event on to the
            // superclass.
            this.setResult(200);
            finish();
            break;

        }
        return super.onKeyDown(keyCode, event);
    }

    class MySelectPictrueAdapter extends PagerAdapter
    {
        /**
         * Holds each created PhotoView by position so destroyItem can find it and free its bitmap.
         */
        private SparseArray<PhotoView> mChildren = new SparseArray<PhotoView>();

        public int getCount()
        {
            return data.size();
        }

        @Override
        public int getItemPosition(Object object)
        {
            // Forces the pager to drop and recreate every page on notifyDataSetChanged, which the
            // delete path relies on after changing data.
            return POSITION_NONE;
        }

        public void destroyItem(ViewGroup container, int position, Object object)
        {
            try
            {

                // Clears the image, recycles any bitmap still held, empties the slot and detaches
                // the view, in that order.
                if (mChildren.get(position) != null)
                {
                    PhotoView photoView = mChildren.get(position);
                    if (photoView != null)
                    {
                        photoView.setImageBitmap(null);
                        releaseImageViewResouce(photoView);
                        mChildren.put(position, null);
                        container.removeView(photoView);
                    }
                }
            }
            catch (Exception e)
            {
                // Any failure while releasing ends in a RuntimeException after a GC request.
                System.gc();
                throw new RuntimeException("vieapge 回收 error");
            }
        }

        public void finishUpdate(View container)
        {

        }

        @Override
        public Object instantiateItem(ViewGroup container, int position)
        {
            PhotoView img = null;
            try
            {
                img = new PhotoView(SelectPictureGalleryActivity.this);
                loadImage(img, "file://" + data.get(position), ImageOptions.ImageGalleryOption());
                img.setBackgroundColor(0xff000000);
                img.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

                mChildren.put(position, img);
                ((ViewPagerFixed) container).addView(img, 0);
            }
            catch (Exception e)
            {
                // If building or loading the page fails, the image memory is cleared and the
                // default large image is loaded instead.
                clearImageMemory();
                loadImage(img, "drawable://" + R.drawable.default_image_large, ImageOptions.ImageOriginalOption2());

            }
            return img;
        }

        @Override
        public boolean isViewFromObject(View view, Object object)
        {
            // instantiateItem returns the view itself, so identity is the match test.
            return view == object;
        }
    }

    private void setSubmitSelectNumber()
    {
        int selectedSize = CollectionUtil.size(SelectPictureActivity.selectedPicture);
        // For example, two selected with maxSize 9 reads "完成 2/9".
        String text = "完成 " + selectedSize + "/" + maxSize;
        submit_tv.setText(text);

        if (mode.equals("select_mode"))
        {
            // Only select mode disables submit when nothing is chosen; other modes leave its
            // enabled state unchanged and only set the background.
            if (selectedSize == 0)
            {
                submit_tv.setEnabled(false);
                submit_tv.setBackgroundResource(R.color.Transparent);
            }
            else
            {
                submit_tv.setEnabled(true);
                submit_tv.setBackgroundResource(R.drawable.shape_select_pictrue_submit);
            }
        }
        else
        {
            submit_tv.setBackgroundResource(R.drawable.shape_select_pictrue_submit);
        }
    }

    @Override
    protected void onDestroy()
    {
        System.gc();
        // Frees the image loader's memory cache when the screen goes away, as the pages may hold
        // large bitmaps.
        getImageLoader().clearMemoryCache();
        super.onDestroy();
    }

    // 压缩图片
    @SuppressLint("SimpleDateFormat")
    public void onCompressSelectPic()
    {
        if (isupload)
        {
            final ArrayList<String> selectList = SelectPictureActivity.selectedPicture;
            if (CollectionUtil.isEmpty(selectList))
            {
                ToastUtils.showMessage(context, "您还没有选择图片");
                return;
            }
            loading.show();//显示等待框
            isupload = false;
            // Compressed files go into the gallery directory under the app directory, which is
            // created if missing.
            final String path = getPicPath();
            final ArrayList<String> compressedPaths = new ArrayList<String>();

            // 临时目录
            File tempFile = new File(path);
            if (!tempFile.exists())
            {
                tempFile.mkdirs();
            }
            // 逐张压缩到临时目录
            for (int i = 0; i < selectList.size(); i++)
            {
                final File file = new File(selectList.get(i));

                // 通过Luban实现压缩功能
                Luban.get()//获取Luban对象
                        .setCacheDir(getApplicationContext(), tempFile.getAbsolutePath())
                        .load(file)
                        .putGear(3, photoQuality, 0)
                        .setCompressListener(new OnCompressListener()
                        {
                            @Override
                            public void onStart()
                            {
                            }

                            @Override
                            public void onSuccess(File file)//压缩成功后调用，返回压缩后的图片文件  
                            {
                                // Each success adds its file and rebuilds photoList as the camera
                                // temp paths followed by every compressed path so far.
                                compressedPaths.add(file.getPath());
                                compressedCount++;
                                final ArrayList<String> photoList = new ArrayList<String>();
                                Log.e("上传成功");
                                if (!CollectionUtil.isEmpty(cameraTempList))
                                {
                                    photoList.addAll(cameraTempList);
                                }
                                photoList.addAll(compressedPaths);

                                // Only the success that brings the count to the selection size
                                // acts; with three selected, the third callback does.
                                if (compressedCount == selectList.size())//本次选择的list
                                {
                                    if (cameraType.equals("continuous_type"))//连续拍照的图片处理
                                    {
                                        // compressedCount goes back to zero here and again after the branches.
                                        compressedCount = 0;//归零作准备
                                        // Closes the camera screen, starts SubmitOrdersActivity
                                        // with the paths and settings, then finishes this screen
                                        // and the picking screen.
                                        BaseActivity.finishActivity("com.norvidor.ui.activity.CameraActivity");
                                        Intent intent = new Intent(context, SubmitOrdersActivity.class);
                                        intent.putExtra("path", photoList);
                                        intent.putExtra("type", type);
                                        intent.putExtra("appraisalType", appraisalType);
                                        intent.putExtra("expertid", expertid);
                                        intent.putExtra("money", money);
                                        intent.putExtra("serviceid", serviceid);
                                        //传递像素
                                        intent.putExtra("photoHeight", photoHeight);
                                        intent.putExtra("photoWidth", photoWidth);
                                        intent.putExtra("photoQuality", photoQuality);
                                        startActivity(intent);
                                        finish();
                                        BaseActivity.finishActivity("com.norvidor.ui.activity.SelectPictureActivity");
                                    }
                                    else if (cameraType.equals("single_type"))//单独拍照
                                    {
                                        // Returns the paths and settings to the caller as
                                        // RESULT_OK.
                                        Intent intent = new Intent();
                                        intent.putExtra("path", photoList);
                                        //传递像素
                                        intent.putExtra("photoHeight", photoHeight);
                                        intent.putExtra("photoWidth", photoWidth);
                                        intent.putExtra("photoQuality", photoQuality);
                                        setResult(RESULT_OK, intent);
                                        finish();

                                    }
                                    // The dialog is closed through the handler, and the flags are
                                    // reset so another submit can run; when cameraType matches
                                    // neither value, only this runs and the screen stays open.
                                    loadingHandler.sendEmptyMessage(0);//关闭等待框
                                    isupload = true;
                                    compressedCount = 0;
                                }
                            }

                            @Override
                            public void onError(Throwable e)
                            {
                                // Any single failure shows a toast, closes the dialog and ends the
                                // screen without resetting isupload or compressedCount.
                                Toast.makeText(context, "图片处理失败", Toast.LENGTH_LONG).show();
                                loadingHandler.sendEmptyMessage(0);//关闭等待框
                                finish();
                            }
                        }).launch();
            }
        }
    }

    public static String getPicPath()
    {
        // Always ends with a separator, so callers can append a file name directly.
        return Configurators.getAppDirectory() + "gallery" + File.separator;
    }

    Handler loadingHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            // Only message 0 is handled: it dismisses the loading dialog if it is showing.
            switch (msg.what)
            {
            case 0:
                if (loading != null && loading.isShowing())
                {
                    loading.dismiss();
                }
                break;
            }
        }
    };

    public void releaseImageViewResouce(ImageView imageView)
    {
        if (imageView == null)
            return;
        Drawable drawable = imageView.getDrawable();
        // Recycles only a bitmap held by a BitmapDrawable that is not already recycled, logging
        // its size first.
        if (drawable != null && drawable instanceof BitmapDrawable)
        {
            BitmapDrawable bmpDrawable = (BitmapDrawable) drawable;
            Bitmap bitmap = bmpDrawable.getBitmap();
            if (bitmap != null && !bitmap.isRecycled())
            {
                Log.e("Recycle_bitmap",
                        "recycle size : " + FileUtils.convertFileSize(BitmapUtil.getBitmapSize(bitmap)));
                bitmap.recycle();
            }
        }
        System.gc();
    }

}
