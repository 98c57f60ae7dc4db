/*
 * Base list adapter that keeps its items in one List, created on demand, and serves them by
 * position. Methods come in pairs: the Simple variants change only the list, while setData,
 * addData, removeData and clearData also call notifyDataSetChanged so the bound view redraws.
 * getView throws unless a subclass overrides it, and the image helpers send URLs to the shared
 * ImageLoader.
 */
package com.norvidor.base;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.support.annotation.IdRes;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.norvidor.utils.CollectionUtil;
import com.norvidor.utils.ImageOptions;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 简单的适配器的基类<br>
 */
public abstract class MyBaseAdapter<T> extends BaseAdapter {

    /**
     * May be null until data is set, and getCount, getItem and isEmpty treat null as empty. A list
     * passed to the List constructor or to setData is held by reference, not copied, so outside
     * edits to it show after the next notify.
     */
    protected List<T> dataList;
    protected Context context;


    @Override
    public int getCount() {
        return dataList == null ? 0 : dataList.size();
    }

    public MyBaseAdapter(Context context) {
        this.context = context;
    }

    public MyBaseAdapter(Context context, T[] data) {
        this.context = context;
        // The array is copied into a growable list, so add and remove work; later writes to the
        // array itself do not show in the adapter.
        dataList = new ArrayList<T>(Arrays.asList(data));
    }

    public MyBaseAdapter(Context context, List<T> data) {
        this.context = context;
        this.dataList = data;
    }

    @Override
    public T getItem(int position) {
        // A negative or out-of-range position gives null instead of throwing; for example,
        // position 3 with 3 items gives null.
        return dataList != null && position < dataList.size()
                && position >= 0 ? dataList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so an item's id changes when items before it are added or
        // removed.
        return position;
    }

    /**
     * 子类必须重写此方法
     * @param position
     * @param convertView
     * @param parent
     * @return
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Fails on the first row drawn if a subclass forgets to override it.
        throw new RuntimeException(" must override this method ");
    }

    /**
     * 根据id查找控件
     */
    @SuppressWarnings("unchecked")
    protected <T extends View> T findView(View view,@IdRes int id) {
        return (T) view.findViewById(id);

    }


    /**
     * 判断data是否为空
     * @return
     */
    public boolean isEmpty() {
        return dataList == null || dataList.size() == 0;
    }


    /**
     * 重新恢复数据的时候使用
     * @param data
     */
    public void setDataSimple(List<T> data) {
        // A null argument gives a fresh empty list, so later adds work; unlike setData, this does
        // not notify.
        if(data == null) {
            dataList = new ArrayList<T>();
        }else {
            dataList = data;
        }
    }

    /**
     * 删掉给定位置的对象
     * @param position
     */
    public void removeData(int position) {
        if(dataList != null) {
            // remove throws IndexOutOfBoundsException for a bad position; with a null list nothing
            // happens and no notify is sent.
            dataList.remove(position);
            notifyDataSetChanged();
        }
    }

    /**
     * 通知适配器更新数据
     *
     * @param data
     */
    public void setData(List<T> data) {
        // A null argument is ignored and leaves the current items in place, so use clearData to
        // empty the adapter.
        if(data != null) {
            setDataSimple(data);
            notifyDataSetChanged();
        }
    }

    /**
     * 添加数据到内部集合
     *
     * @param data
     */
    public void addData(List<T> data) {
        if (data != null) {
            addDataSimple(data);
            notifyDataSetChanged();
        }
    }

    /**
     * 添加单个数据到内部集合并更新UI
     * @param data
     */
    public void addData(T data) {

            // addDataSimple skips a null item, but the adapter still notifies.
            addDataSimple(data);
            notifyDataSetChanged();

    }

    /**
     * 注意，只是添加到内存中，不会立即更新UI！
     * @param data
     */
    public void addDataSimple(List<T> data){

        if (dataList == null) {
            dataList = new ArrayList<T>();
        }

        if (data != null) {
            CollectionUtil.addAll(dataList, data);
        }

    }

    public void addDataSimple(T data){
        if (dataList == null){
            dataList = new ArrayList<T>();
        }

        if (data != null) {
            dataList.add(data);
        }
    }

    /**
     * Never returns null; it creates the list if needed and returns the live list, so edits made
     * through it need a notify before they show.
     */
    public List<T> getData() {
        if (dataList == null){
            dataList = new ArrayList<T>();
        }
        return dataList;
    }

    /**
     * 清除数据
     */
    public void clearData() {

            clearDataSimple();
            notifyDataSetChanged();


    }

    /**
     * 注意，只是清除内存中的数据，不会立即更新UI！
     */
    public void clearDataSimple() {
        // Clears in place, so a list the caller handed in through setData or the constructor is
        // emptied too.
        if (dataList != null) {
            dataList.clear();
        }
    }



    public ImageLoader getImageLoader() {
        return ImageLoader.getInstance();
    }

    // 1，显示图片>>>不设置options
    protected void displayImage3(ImageView imageView , String imageUrl) {
        // The false argument turns off checking the view's actual size; the loader's default
        // options are used.
        ImageViewAware imageAware = new ImageViewAware(imageView,false);
        getImageLoader().displayImage(imageUrl, imageAware);
    }

    // 1，显示图片>>>设置options
    protected void displayImageWithOptions(ImageView imageView , String imageUrl,
           DisplayImageOptions options) {
        ImageViewAware imageAware = new ImageViewAware(imageView,false);
        getImageLoader().displayImage(imageUrl, imageAware, options);
    }

    protected void displayCircleImage(ImageView iv , String imageUrl) {
        ImageViewAware imageAware = new ImageViewAware(iv,false);
        // Always uses the circle head options from ImageOptions, unlike
        // displayCircleImageWithOptions, which takes the caller's options.
        getImageLoader().displayImage(imageUrl, imageAware, ImageOptions.circleHeadOption());
    }

    protected void displayCircleImageWithOptions(ImageView imageView , String imageUrl,
            DisplayImageOptions options) {
        ImageViewAware imageAware = new ImageViewAware(imageView,false);
        getImageLoader().displayImage(imageUrl, imageAware, options);
    }


    /**
     * Loads at the given width and height with the circle head options and sets the bitmap only
     * when loading completes; on failure or cancel the view is left unchanged. The last null is
     * the progress listener argument.
     */
    protected void loadImageSized(final ImageView imageView,String imagePath, int width, int height) {
        ImageSize mTargetSize = new ImageSize(width,height);
        getImageLoader().loadImage(imagePath, mTargetSize , ImageOptions.circleHeadOption(), new ImageLoadingListener() {

            @Override
            public void onLoadingStarted(String imageUri, View view) {

            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                setImage(imageView, loadedImage);
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {

            }
        }, null);

    }
    
    // 3，设置bitmap到image
    private void setImage(ImageView imageAware, Bitmap bitmap) {
        // Throws NullPointerException with a named cause for a null view or bitmap rather than
        // failing inside setImageBitmap.
        if (imageAware == null) {
            throw new NullPointerException("ImageViewAware is Null");
        }
        if (bitmap == null) {
            throw new NullPointerException("Bitmap is Null");
        }
        imageAware.setImageBitmap(bitmap);
    }



    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        // Null observers are ignored, because the base DataSetObservable throws
        // IllegalArgumentException when asked to unregister null.
        if (observer != null) {
            super.unregisterDataSetObserver(observer);
        }
    }


}
