/*
 * Binds product entries to cells of a list-style adapter, reused through a ViewHolder tag. Each
 * bind sizes the image from the entry's stored thumbnail dimensions and loads the cover. It then
 * builds a verdict label from the genuine, fake and doubt counts. When the entry has been
 * verified, the label gets a fixed 20-degree rotation and a result background; otherwise it is
 * blank and plain.
 */
package com.norvidor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.TextView;

import com.norvidor.R;
import com.norvidor.base.MyBaseAdapter;
import com.norvidor.bean.product.ShowFieldProdBean;
import com.norvidor.utils.AppConstants;
import com.norvidor.utils.ImageOptions;
import com.norvidor.utils.NumberUtil;
import com.norvidor.utils.TextUtil;
import com.norvidor.widget.staggeredgridView.StaggeredGridImageView;

public class SquareAntiqueNewsAdapter extends MyBaseAdapter<ShowFieldProdBean> {

	public SquareAntiqueNewsAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (null == convertView) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_square_antique_news, null);
			// initView fills the new holder's fields and hands back the same holder.
			holder = initView(holder, convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		ShowFieldProdBean bean = getItem(position);

		// A null entry skips all binding, so a recycled cell keeps the previous entry's image and
		// label.
		if (null != bean) {
			holder.img.mHeight = NumberUtil.parseInt(bean.getThumb_height());
			// Set before the image is displayed, and on every bind, since recycled cells keep old
			// values.
			holder.img.mWidth = NumberUtil.parseInt(bean.getThumb_width());
			displayCircleImageWithOptions(holder.img, AppConstants.ImagePrefix + bean.getProd_thumb(), ImageOptions.SquareOriginalOption2());

			String str = "";
			// An empty or "0" verify count clears both the text and any leftover rotation from a
			// previous entry.
			if (TextUtil.isEmpty(bean.getVerify_cnt()) || bean.getVerify_cnt().equals("0")) {
				holder.result.setText("");
				holder.result.clearAnimation();
				holder.result.setBackgroundResource(R.drawable.adapter_deranged_bg);
			} else {
				// Each non-empty, non-"0" count is appended with its marker. For example, genuine
				// "2" and doubt "4" with fake "0" give "2真4疑".
				if (!TextUtil.isEmpty(bean.getGenuine_cnt()) && !bean.getGenuine_cnt().equals("0")) {
					str += bean.getGenuine_cnt() + "真";
				}
				if (!TextUtil.isEmpty(bean.getFake_cnt()) && !bean.getFake_cnt().equals("0")) {
					str += bean.getFake_cnt() + "假";
				}
				if (!TextUtil.isEmpty(bean.getDoubt_cnt()) && !bean.getDoubt_cnt().equals("0")) {
					str += bean.getDoubt_cnt() + "疑";
				}
				holder.result.setText(str);
				holder.result.setAnimation(animPositiveRotation());
				holder.result.setBackgroundResource(R.drawable.shape_result_text_bg);
			}
		}

		return convertView;
	}

	/**
	 * Rotation from 0 to 20 degrees about the view's centre. Fill-after leaves the label at the
	 * end angle, and the interpolator keeps the turn linear.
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
	 * Looks up both views in the inflated cell and returns the holder it was given.
	 */
	private ViewHolder initView(ViewHolder holder, View view) {
		holder.img = (StaggeredGridImageView) view.findViewById(R.id.item_square_antique_img);
		holder.result = (TextView) view.findViewById(R.id.item_showtime_item_result);
		return holder;
	}

	class ViewHolder {
		StaggeredGridImageView img;
		TextView result;
	}
}
