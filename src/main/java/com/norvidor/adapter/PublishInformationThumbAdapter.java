/*
 * Backs the picture grid on the publish screen: the chosen image paths are shown, followed by a
 * trailing add tile while there are fewer than nine. getCount, getItem and isShowAddItem agree
 * that the add tile sits at position dataList.size(). A tap on a tile's delete button goes to the
 * listener from setOnClearListener with that position and path. The adapter does not remove
 * anything itself, so removal and refresh are left to the listener.
 */
package com.norvidor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.norvidor.R;
import com.norvidor.base.MyBaseAdapter;
import com.norvidor.listener.OnAdapterActionListener;
import com.norvidor.utils.CollectionUtil;
import com.norvidor.utils.ImageOptions;

/**
 * 发布资讯的图片列表
 * 
 */
public class PublishInformationThumbAdapter extends MyBaseAdapter<String> {

	private LayoutInflater inflater;
	/**
	 * Once the list holds this many images, the add tile is no longer counted.
	 */
	private final int MAX_IMG_SIZE = 9;
	private OnAdapterActionListener<String> listener;

	public PublishInformationThumbAdapter(Context context) {
		super(context);
		inflater = LayoutInflater.from(this.context);
	}

	@Override
	public int getCount() {
		// Examples: an empty list gives 1 (only the add tile), 3 images give 4, and 9 images give
		// 9.
		if (CollectionUtil.isEmpty(dataList)) {
			return 1;

		} else if (dataList.size() != MAX_IMG_SIZE) {

			return dataList.size() + 1;
		} else {
			return MAX_IMG_SIZE;
		}
	}

	@Override
	public String getItem(int i) {
		// With nine images this is a plain lookup. At i == size it returns the last image, and
		// beyond size it returns null. getView checks isShowAddItem first, so the add tile never
		// uses this value.
		return (!CollectionUtil.isEmpty(dataList) && (dataList.size() == MAX_IMG_SIZE)) ? dataList
				.get(i) : (dataList.size() == i) ? dataList.get(i - 1) : (i > dataList.size()) ? null : dataList.get(i);
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		ViewHolder holder;
		if (view == null) {
			holder = new ViewHolder();
			view = inflater.inflate(R.layout.item_publish_info_thumb, null);
			holder.layout = (FrameLayout) findView(view, R.id.item_publish_thumb_layout);
			holder.thumb = (ImageView) findView(view, R.id.item_publish_thumb_img);
			holder.delete = (ImageView) findView(view, R.id.item_publish_thumb_delete);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		if (isShowAddItem(position)) {
			holder.delete.setVisibility(View.GONE);
			displayCircleImageWithOptions(holder.thumb, "drawable://" + R.drawable.icon_add_picture, ImageOptions.addOrdersOriginalOption());
		} else {
			final String item = getItem(position);
			displayCircleImageWithOptions(holder.thumb, item, ImageOptions.addOrdersOriginalOption());
			holder.delete.setVisibility(View.VISIBLE);
			// A new listener is set on every bind, so a recycled row reports the position and path
			// it currently shows.
			holder.delete.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// 通过回调清除存储的图片
					if (listener != null) {
						listener.clearListener(position, item);
					}
				}
			});
		}

		return view;
	}

	class ViewHolder {
		public FrameLayout layout;
		public ImageView thumb;
		public ImageView delete;
	}

	/**
	 * item根据当前列表容量判断是否显示图片或者增加项
	 */
	private boolean isShowAddItem(int position) {
		// With nine images the size is 9, and getCount is also 9, so no position matches and no
		// add tile appears.
		int size = CollectionUtil.isEmpty(dataList) ? 0 : dataList.size();
		return (position == size);
	}

	public void setOnClearListener(OnAdapterActionListener<String> listener) {
		// A null argument is ignored, so a listener that has been set cannot be cleared through
		// this method.
		if (listener != null) {
			this.listener = listener;
		}
	}

}
