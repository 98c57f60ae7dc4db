/*
 * Backs a grid of order photos holding at most nine entries. While there are fewer than nine, one
 * extra trailing cell acts as the add-picture slot. getCount and getItem map positions onto the
 * list with that trailing slot in mind, and isShowAddItem picks it out. Each cell is inflated
 * fresh rather than reused. A tap on a cell's clear icon reports the cell position to the listener
 * given to setOnClearListener.
 */
package com.norvidor.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvidor.R;
import com.norvidor.bean.orders.SubmitOrdersBean;
import com.norvidor.listener.OnAdapterActionListener;
import com.norvidor.utils.ImageOptions;
import com.norvidor.utils.Log;
import com.norvidor.utils.TextUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

public class SubmitOrdersAdapter extends BaseAdapter {
	private final int FIXED = 4;
	private List<SubmitOrdersBean> mDataList = null;
	private Context mContext = null;
	private OnAdapterActionListener listener;

	public SubmitOrdersAdapter(Context mContext, List<SubmitOrdersBean> data) {
		this.mContext = mContext;
		this.mDataList = data;
	}

	@SuppressLint("ViewHolder")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new view is inflated for every call and convertView is ignored; the lint annotation
		// silences the warning about the missing holder pattern.
		View view = LayoutInflater.from(mContext).inflate(R.layout.submit_orders_photo_item, null);

		ImageView img = (ImageView) view.findViewById(R.id.submit_orders_photo_img);
		ImageView clear = (ImageView) view.findViewById(R.id.submit_orders_photo_clear);
		TextView title = (TextView) view.findViewById(R.id.submit_orders_photo_title);
		LinearLayout layout = (LinearLayout) view.findViewById(R.id.submit_orders_photo_layout);

		// For the trailing add slot, getItem returns the last entry, so bean is not null there.
		SubmitOrdersBean bean = (SubmitOrdersBean) getItem(position);

		if (null != bean) {
			// On the add slot, the label layout and clear icon are hidden, and the add-picture
			// drawable is shown.
			if (isShowAddItem(position)) {
				layout.setVisibility(View.GONE);
				clear.setVisibility(View.GONE);
				loadImage(img, "drawable://" + R.drawable.icon_add_picture, ImageOptions.addOrdersOriginalOption2());
			} else {
				layout.setVisibility(View.VISIBLE);

				// Entry images are set only when the grid has at least four cells, meaning three
				// or more entries. With fewer, the other cells keep the layout's default image.
				if (getCount() >= 4) {

					// An entry without an image path shows the add-picture drawable and no clear
					// icon.
					if (TextUtil.isEmpty(bean.getImg())) {
						loadImage(img, "drawable://" + R.drawable.icon_add_picture, ImageOptions.addOrdersOriginalOption2());
						clear.setVisibility(View.GONE);
					} else {
						clear.setVisibility(View.VISIBLE);
						Log.e("TEXT", " position " + position + "    url" + bean.getImg());
						loadImage(img, bean.getImg(), ImageOptions.addOrdersOriginalOption());
					}

				}
			}
			title.setText(bean.getName());
			// Reports the position this cell was built for; the listener decides what to remove.
			clear.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (null != listener) {
						listener.clearListener(position);
					}
				}
			});
		}

		return view;
	}

	/**
	 * A null listener is ignored, and any listener set before is kept.
	 */
	public void setOnClearListener(OnAdapterActionListener listener) {
		if (null != listener) {
			this.listener = listener;
		}
	}

	@Override
	public int getCount() {
		// A null list gives one cell, nine entries give nine, and otherwise one cell is added for
		// the add slot; for example, 5 entries give 6 cells.
		return null == mDataList ? 1 : mDataList.size() == 9 ? 9 : mDataList
				.size() + 1;
	}

	@Override
	public Object getItem(int position) {
		if (null == mDataList) {
			return null;
		}
		// With nine entries, positions map straight onto the list. Otherwise the position equal to
		// the size (the add slot) returns the last entry, positions past it return null, and the
		// rest map directly. For example, with 3 entries, position 3 returns the entry at index 2.
		return mDataList.size() == 9 ? mDataList
				.get(position) : mDataList.size() == position ? mDataList
				.get(position - 1)
				: position > mDataList.size() ? null : mDataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * The add slot is the position equal to the entry count. With nine entries getCount stops at
	 * 8, so no cell matches.
	 */
	private boolean isShowAddItem(int position) {
		int size = null == mDataList ? 0 : mDataList.size();
		return position == size;
	}

	class ViewHolder {
		ImageView img;
		ImageView clear;
		TextView title;
		LinearLayout layout;
	}

	public ImageLoader getImageLoader() {
		return ImageLoader.getInstance();
	}

	/**
	 * Loads through the Universal Image Loader with ImageViewAware(imageView, false), so the
	 * target size is not taken from the view's current measurements. The loading callbacks are all
	 * empty.
	 */
	protected void loadImage(ImageView imageView, String imgUrl, DisplayImageOptions options) {

		ImageViewAware imageViewAware = new ImageViewAware(imageView, false);

		getImageLoader().displayImage(imgUrl, imageViewAware, options, new ImageLoadingListener() {

			@Override
			public void onLoadingStarted(String imageUri, View view) {
			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {
			}

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

			}
		});

	}
}
