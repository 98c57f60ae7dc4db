/*
 * Shows recommended experts two to a row, each slot with an avatar, name and title, and opens
 * ExpertDetailsActivity with the expert's user id when a slot is tapped. getCount limits the list
 * to a single row, so getView only ever binds the first two items; the second slot is hidden when
 * only one item exists.
 */
package com.norvidor.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvidor.R;
import com.norvidor.base.MyBaseAdapter;
import com.norvidor.bean.home.HomeRecommendBean;
import com.norvidor.ui.activity.ExpertDetailsActivity;
import com.norvidor.utils.AppConstants;
import com.norvidor.utils.TextUtil;

/**
 * 专家推荐adapter，一行展示两位专家
 * 
 */
public class HomePageRecommendAdapter extends
		MyBaseAdapter<HomeRecommendBean> {

	/**
	 * Stores the context used for inflation and for starting the details screen.
	 */
	public HomePageRecommendAdapter(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	public int getCount() {
		super.getCount();

		if (super.getCount() > 0) {
			return 1;
		} else {
			return 0;
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		// The layout is inflated and its eight children looked up once, then kept in the view's
		// tag for reuse.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.home_page_recommend_adapter, null);

			holder = new ViewHolder();

			holder.expertLayout0 = (LinearLayout) convertView
					.findViewById(R.id.ll_expert0);
			holder.expertHead0 = (ImageView) convertView
					.findViewById(R.id.item_home_recommend_heard);
			holder.expertName0 = (TextView) convertView
					.findViewById(R.id.home_recommend_name);
			holder.expertContent0 = (TextView) convertView
					.findViewById(R.id.home_recommend_content);

			holder.expertLayout1 = (LinearLayout) convertView
					.findViewById(R.id.ll_expert1);
			holder.expertHead1 = (ImageView) convertView
					.findViewById(R.id.item_home_recommend_heard1);
			holder.expertName1 = (TextView) convertView
					.findViewById(R.id.home_recommend_name1);
			holder.expertContent1 = (TextView) convertView
					.findViewById(R.id.home_recommend_content1);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final HomeRecommendBean recommend = getItem(position);
		holder.expertName0.setText(recommend.getUser_name());
		holder.expertContent0.setText(recommend.getUser_title());

		// An expert with no thumbnail gets the bundled default head picture.
		String str = "";
		if (!TextUtil.isEmpty(recommend.getUser_thumb())) {
			str = AppConstants.ImagePrefix + recommend.getUser_thumb();
		} else {
			str = "drawable://" + R.drawable.defaulthead;
		}
		displayCircleImage(holder.expertHead0, str);

		// The tap sends the expert's id under the "userId" extra; a new listener is set on each
		// bind so it carries the current item.
		holder.expertLayout0.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, ExpertDetailsActivity.class);
				intent.putExtra("userId", recommend.getUser_id());
				context.startActivity(intent);
			}
		});

		// The second slot is bound only when a second item exists. With one expert, the slot
		// is hidden so a recycled view shows nothing stale.
		if (position + 1 < dataList.size()) {
			holder.expertLayout1.setVisibility(View.VISIBLE);
			final HomeRecommendBean item = getItem(position + 1);
			holder.expertName1.setText(item.getUser_name());
			holder.expertContent1.setText(item.getUser_title());

			String img = "";
			if (!TextUtil.isEmpty(item.getUser_thumb())) {
				img = AppConstants.ImagePrefix + item.getUser_thumb();
			} else {
				img = "drawable://" + R.drawable.defaulthead;
			}
			displayCircleImage(holder.expertHead1, img);

			// The second slot's tap works like the first, using the next item's id.
			holder.expertLayout1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context,
							ExpertDetailsActivity.class);
					intent.putExtra("userId", item.getUser_id());
					context.startActivity(intent);
				}
			});
		} else {
			// INVISIBLE keeps the empty slot's space in the row.
			holder.expertLayout1.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}

	class ViewHolder {

		LinearLayout expertLayout0;
		ImageView expertHead0;
		TextView expertName0;
		TextView expertContent0;

		LinearLayout expertLayout1;
		ImageView expertHead1;
		TextView expertName1;
		TextView expertContent1;
	}

}
