/*
 * Binds product entries to cells of a staggered grid. Each cell shows a cover image sized from the
 * entry's stored thumbnail dimensions, a flame score, a one-decimal score text, genuine, fake and
 * doubt counts, the poster's nickname and an avatar. Cells are inflated once and reused through a
 * Holder kept as the view's tag. A tap on the avatar goes to the listener given to
 * setOnAdapterListener, along with the row position and entry; before a listener is set, the tap
 * does nothing.
 */
package com.norvidor.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvidor.R;
import com.norvidor.base.MyBaseAdapter;
import com.norvidor.bean.product.ShowFieldProdBean;
import com.norvidor.listener.OnAdapterActionListener;
import com.norvidor.utils.AppConstants;
import com.norvidor.utils.ImageOptions;
import com.norvidor.utils.NumberUtil;
import com.norvidor.utils.TextUtil;
import com.norvidor.widget.ScoreView;
import com.norvidor.widget.staggeredgridView.StaggeredGridImageView;
import com.norvidor.widget.staggeredgridView.StaggeredGridView;

import java.text.DecimalFormat;

public class STGVAdapter extends MyBaseAdapter<ShowFieldProdBean> {

	/**
	 * Null until setOnAdapterListener is called; that setter refuses null, so once set it cannot
	 * be cleared.
	 */
	private OnAdapterActionListener<ShowFieldProdBean> onAdapterListener;

	public STGVAdapter(Context context) {
		super(context);
	}

	StaggeredGridView gridView;

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (null == convertView) {
			holder = new Holder();

			convertView = View.inflate(context, R.layout.cell_stgv, null);
			holder.thumb = (StaggeredGridImageView) convertView.findViewById(R.id.img_content);
			holder.userHead = (ImageView) convertView.findViewById(R.id.cell_stgv_user_head);
			holder.username = (TextView) convertView.findViewById(R.id.cell_stgv_username);
			holder.scoreView = (ScoreView) convertView.findViewById(R.id.cell_score_view);
			holder.loveNumber = (TextView) convertView.findViewById(R.id.cell_stgv_love_number);
			holder.scoreText = (TextView) convertView.findViewById(R.id.cell_score_text);
			holder.genuineText = (TextView) convertView.findViewById(R.id.cell_stgv_genuine);
			holder.fakeText = (TextView) convertView.findViewById(R.id.cell_stgv_fake);
			holder.doubtText = (TextView) convertView.findViewById(R.id.cell_stgv_doubt);

			convertView.setTag(holder);
		}

		// Read back from the tag on every call, including the first inflate, because setTag has
		// just stored the new holder.
		holder = (Holder) convertView.getTag();
		// Keeps the cover image from taking focus, so that focus stays with the cell.
		holder.thumb.setFocusable(false);
		holder.thumb.setFocusableInTouchMode(false);

		final ShowFieldProdBean bean = getItem(position);

		holder.loveNumber.setText(bean.getRemark_cnt()); // 点赞数量

		/** 设置图片的宽高 **/
		holder.thumb.mHeight = NumberUtil.parseInt(bean.getThumb_height());
		// Written on every bind, because a recycled cell still holds the previous entry's
		// dimensions.
		holder.thumb.mWidth = NumberUtil.parseInt(bean.getThumb_width());

		// The stored star value is doubled before it is shown; for example "3.5" gives a score of
		// 7.0.
		holder.scoreView.setScore(2 * NumberUtil.parseDouble(bean.getRemark_star())); // 火焰

		// The pattern keeps at least one integer digit and exactly one decimal place.
		DecimalFormat format = new DecimalFormat("######0.0");

		// The raw score is scaled by a tenth; for example 87 gives "8.7分" and 5 gives "0.5分".
		String srtValue = format.format(0.1 * NumberUtil.parseInt(bean.getRemark_score())) + "分";
		holder.scoreText.setText(srtValue); // 评分

		holder.genuineText.setText(bean.getGenuine_cnt()); // 真
		holder.fakeText.setText(bean.getFake_cnt()); // 假
		holder.doubtText.setText(bean.getDoubt_cnt()); // 疑
		holder.username.setText(bean.getNickname());

		String userImage = null;
		if (!TextUtil.isEmpty(bean.getUser_thumb())) {
			userImage = AppConstants.ImagePrefix + bean.getUser_thumb();
		} else {
			userImage = "drawable://" + R.drawable.defaulthead;
		}
		displayCircleImage(holder.userHead, userImage);
		// The product thumbnail gets the image prefix without an emptiness check.
		displayCircleImageWithOptions(holder.thumb, AppConstants.ImagePrefix + bean.getProd_thumb(), ImageOptions.SquareOriginalOption2());

		// 头像点击回调
		holder.userHead.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (null != onAdapterListener) {
					// Reports the position and entry captured when this cell was last bound.
					onAdapterListener.itemHeadOnCilck(position, bean);
				}
			}
		});

		return convertView;
	}

	class Holder {
		StaggeredGridImageView thumb; // 封面
		ImageView userHead; // 用户头像
		TextView username; // 用户昵称
		ScoreView scoreView; // 评分火焰
		TextView loveNumber; // 点赞数量
		TextView scoreText; // 评分分数
		TextView genuineText; // 真
		TextView fakeText; // 假
		TextView doubtText; // 疑

	}

	/**
	 * 设置监听器
	 */
	public void setOnAdapterListener(OnAdapterActionListener<ShowFieldProdBean> onAdapterListener) {

		// Passing null throws instead of clearing the listener.
		if (null == onAdapterListener) {
			throw new RuntimeException(" this is listeners null ");
		}
		this.onAdapterListener = onAdapterListener;

	}

}
