/*
 * Binds product entries into cards in a RecyclerView. onCreateViewHolder1 builds a MyViewHolder
 * that finds its views once and installs a card click. That click reads the holder's current
 * position at tap time and forwards the matching entry and position to the inherited
 * mItemOnClickListener. setData sizes the image from the entry's stored dimensions, loads the
 * cover through the Universal Image Loader singleton, and builds a verdict label from the genuine,
 * fake and doubt counts. The label is rotated only when the entry has been verified.
 */
package com.norvidor.adapter;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.TextView;

import com.example.recyclerviewtest.card.CardView;
import com.example.recyclerviewtest.recycler.DBaseRecyclerViewAdapter;
import com.example.recyclerviewtest.recycler.DBaseRecyclerViewHolder;
import com.norvidor.R;
import com.norvidor.bean.product.ShowFieldProdBean;
import com.norvidor.utils.AppConstants;
import com.norvidor.utils.ImageOptions;
import com.norvidor.utils.NumberUtil;
import com.norvidor.utils.TextUtil;
import com.norvidor.widget.staggeredgridView.StaggeredGridImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

import java.util.List;

public class SquareAntiqueAdapter extends DBaseRecyclerViewAdapter<ShowFieldProdBean> {

	public SquareAntiqueAdapter(List<ShowFieldProdBean> listDatas, Context context) {
		super(listDatas, context);
	}

	@Override
	public DBaseRecyclerViewHolder onCreateViewHolder1(ViewGroup parent, int viewType, DBaseRecyclerViewAdapter adapter) {
		// Uses the three-argument constructor, which is the one that looks up layout, img and
		// result.
		return new MyViewHolder(parent, R.layout.item_square_antique, this);
	}

	class MyViewHolder extends DBaseRecyclerViewHolder<ShowFieldProdBean> {
		CardView layout;
		StaggeredGridImageView img;
		TextView result;

		/**
		 * Leaves layout, img and result unset; only the constructor below fills them and installs
		 * the click.
		 */
		public MyViewHolder(View itemView, DBaseRecyclerViewAdapter adapter) {
			super(itemView, adapter);
		}

		public MyViewHolder(ViewGroup parent, @LayoutRes int layoutId, DBaseRecyclerViewAdapter adapter) {
			super(parent, layoutId, adapter);
			layout = (CardView) findItemView(R.id.item_square_antique_layout);
			img = (StaggeredGridImageView) findItemView(R.id.item_square_antique_img);
			result = (TextView) findItemView(R.id.item_showtime_item_result);

			layout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (mItemOnClickListener != null) {
						// The position is read when the card is tapped, not captured at bind time,
						// so it follows later inserts and removals.
						int pos = getAdapterItemPosition();
						mItemOnClickListener.onclick(SquareAntiqueAdapter.this.getItem(pos), pos);
					}
				}
			});
		}

		@Override
		public void setData(DBaseRecyclerViewHolder holder, ShowFieldProdBean bean, int position) {
			super.setData(holder, bean, position);
			// Written on every bind, because a recycled holder still carries the previous entry's
			// dimensions.
			img.mHeight = NumberUtil.parseInt(bean.getThumb_height());
			img.mWidth = NumberUtil.parseInt(bean.getThumb_width());
			// Passing false tells the loader not to take the target size from the view's current
			// measured size.
			ImageViewAware imageViewAware = new ImageViewAware(img, false);
			getImageLoader().displayImage(AppConstants.ImagePrefix + bean.getProd_thumb(), imageViewAware, ImageOptions.SquareOriginalOption());

			String str = "";
			// An empty or "0" verify count means no verdict. The label is blanked and drawn on the
			// plain background.
			if (TextUtil.isEmpty(bean.getVerify_cnt()) || bean.getVerify_cnt().equals("0")) {
				result.setText("");
				// Clears any rotation left on a recycled label from an earlier verified entry;
				// without this, the fill-after rotation would stay visible.
				result.clearAnimation();
				result.setBackgroundResource(R.drawable.adapter_deranged_bg);
			} else {
				// Only counts that are non-empty and not "0" are appended, in the order genuine,
				// fake, doubt. For example, counts "3", "0", "1" give "3真1疑". If all three are
				// zero while the verify count is not, the text is empty but still gets the result
				// background.
				if (!TextUtil.isEmpty(bean.getGenuine_cnt()) && !bean.getGenuine_cnt().equals("0")) {
					str += bean.getGenuine_cnt() + "真";
				}
				if (!TextUtil.isEmpty(bean.getFake_cnt()) && !bean.getFake_cnt().equals("0")) {
					str += bean.getFake_cnt() + "假";
				}
				if (!TextUtil.isEmpty(bean.getDoubt_cnt()) && !bean.getDoubt_cnt().equals("0")) {
					str += bean.getDoubt_cnt() + "疑";
				}
				result.setText(str);
				// A new rotation object is made for each bind.
				result.setAnimation(animPositiveRotation());
				result.setBackgroundResource(R.drawable.shape_result_text_bg);
			}
		};
	}

	/**
	 * Builds a rotation from 0 to 20 degrees about the view's centre, with each pivot at half the
	 * view's own size. Fill-after keeps the view at 20 degrees once the animation ends, and the
	 * interpolator makes the turn linear.
	 */
	public RotateAnimation animPositiveRotation() {
		float fromDegrees = 00f;
		float toDegrees = 20f;
		float pivotXValue = 0.5f;
		float pivotYValue = 0.5f;
		int pivotXType = Animation.RELATIVE_TO_SELF;
		int pivotYType = Animation.RELATIVE_TO_SELF;

		RotateAnimation rotate = new RotateAnimation(fromDegrees, toDegrees, pivotXType, pivotXValue, pivotYType, pivotYValue);

		rotate.setFillAfter(true);
		rotate.setInterpolator(new LinearInterpolator());

		return rotate;
	}

	/**
	 * Returns the Universal Image Loader singleton used by setData.
	 */
	public ImageLoader getImageLoader() {
		return ImageLoader.getInstance();
	}
}
