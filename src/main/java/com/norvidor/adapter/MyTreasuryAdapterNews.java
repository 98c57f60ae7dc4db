/*
 * A single-layout RecyclerView version of the treasury timeline: every row inflates
 * item_my_treasury, whatever its view type. The holder looks up its views once and sends click and
 * long-click on its top layout to the base adapter's listeners, using the position current at
 * click time. setData repeats the list adapter's day-header, verified-badge, background and
 * thumbnail logic, and formats dates with its shared dayTime helper.
 */
package com.norvidor.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.LayoutRes;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.recyclerviewtest.recycler.DBaseRecyclerViewAdapter;
import com.example.recyclerviewtest.recycler.DBaseRecyclerViewHolder;
import com.norvidor.R;
import com.norvidor.bean.product.TreasuryItemDetailsBean;
import com.norvidor.utils.AppConstants;
import com.norvidor.utils.ImageOptions;
import com.norvidor.utils.TextUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

import java.util.List;

/**
 * 我的宝库列表
 * 
 * @className: MyTreasuryAdapterNews
 * 
 */
public class MyTreasuryAdapterNews extends
		DBaseRecyclerViewAdapter<TreasuryItemDetailsBean> {

	public MyTreasuryAdapterNews(List<TreasuryItemDetailsBean> mData,
			Context context) {
		super(mData, context);
	}

	@Override
	public DBaseRecyclerViewHolder onCreateViewHolder1(ViewGroup parent,
			int viewType, DBaseRecyclerViewAdapter adapter) {
		// viewType is ignored, so every row shares one layout and one holder shape.
		return new ViewHolder(parent, R.layout.item_my_treasury, this);
	}

	class ViewHolder extends DBaseRecyclerViewHolder<TreasuryItemDetailsBean> {

		LinearLayout topLayout;
		ImageView image;
		TextView content;
		LinearLayout layout;
		ImageView picture;
		ImageView result;
		TextView time;
		View dayLine;

		public ViewHolder(View itemView, DBaseRecyclerViewAdapter adapter) {
			super(itemView, adapter);
		}

		@SuppressLint("NewApi")
		public ViewHolder(ViewGroup parent, @LayoutRes int layoutId,
				DBaseRecyclerViewAdapter adapter) {
			super(parent, layoutId, adapter);
			// All lookups happen once per holder. setData only writes into these fields and does
			// no view searches.
			topLayout = (LinearLayout) c(R.id.item_my_treasury_top_layout);
			image = (ImageView) c(R.id.item_my_treasury_item_img);
			content = (TextView) c(R.id.item_my_treasury_item_content);
			layout = (LinearLayout) c(R.id.item_my_treasury_item_layout);
			picture = (ImageView) c(R.id.item_my_treasury_item_picture);
			result = (ImageView) c(R.id.item_my_treasury_item_result);
			time = (TextView) c(R.id.item_my_treasury_time);
			dayLine = c(R.id.item_my_treasury_time_day_line);
			
			topLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The position is taken when the click happens, so after recycling or data
					// changes the listener gets the item the row shows now.
					int pos = getAdapterItemPosition();
					if (mItemOnClickListener != null) {
						mItemOnClickListener.onclick(MyTreasuryAdapterNews.this.getItem(pos), pos);
					}
				}
			});
			topLayout.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					int pos = getAdapterItemPosition();
					if (mItemOnLongClickListener != null) {
						mItemOnLongClickListener.onLongClick(MyTreasuryAdapterNews.this.getItem(pos), pos, v);
					}
					// Consuming the long press stops the ordinary click listener from also firing.
					return true;
				}
			});
		}

		@Override
		public void setData(DBaseRecyclerViewHolder holder,
				TreasuryItemDetailsBean data, int position) {
			super.setData(holder, data, position);
			
			// A header shows at position 0 and wherever dt differs from the previous item's
			// non-empty dt; e.g. "A","A","B" show headers on rows 0 and 2.
			boolean isSamDay = false;
			if (0 == position) {
				isSamDay = false;
			}else{
				TreasuryItemDetailsBean lastItem = MyTreasuryAdapterNews.this.getItem(position - 1);
				if(null != lastItem && !TextUtil.isEmpty(lastItem.getDt()) && lastItem.getDt().equals(data.getDt()))
					isSamDay = true;
			}
			if(isSamDay){
				dayLine.setVisibility(View.GONE);
				time.setVisibility(View.GONE);
			}else{
				dayLine.setVisibility(View.VISIBLE);
				time.setVisibility(View.VISIBLE);
				time.setText(MyTreasuryAdapter.dayTime(data.getDt()));
			}

			// The badge shows only when is_verify is exactly "1"; every other case hides it, so
			// recycled holders are reset.
			if (data != null && !TextUtil.isEmpty(data.getIs_verify())) {
				if (data.getIs_verify().equals("1"))
					result.setVisibility(View.VISIBLE);
				else
					result.setVisibility(View.GONE);
			} else
				result.setVisibility(View.GONE);

			// is_from "1" gets the selectable drawable and anything else gets the flat colour, so
			// every bind sets the background again.
			if ("1".equals(data.getIs_from())) {
				layout.setBackgroundResource(R.drawable.item_layout_click_select);
			} else
				layout.setBackgroundColor(0xffcadbe9);
			
			ImageViewAware imageAware = new ImageViewAware(image, false);
			// The false flag tells the loader not to use the view's measured size when decoding,
			// and the result is drawn with the circular image options.
			getImageLoader().displayImage(AppConstants.ImagePrefix + data.getProd_thumb()
					, imageAware, ImageOptions.circleImageOption());

			// An empty name clears the text, and the view stays visible.
			if (!TextUtil.isEmpty(data.getProd_name())) {
				content.setText(data.getProd_name());
			} else {
				content.setText("");
			}
		}

	}

	/**
	 * Returns the process-wide loader singleton, which must be initialised before any row is
	 * bound.
	 */
	public ImageLoader getImageLoader() {
		return ImageLoader.getInstance();
	}

}
