/*
 * Binds expert remark records into list rows, each showing the reviewer's avatar, name, badges, a
 * satisfaction label, the remark time and text, plus a thumbnail and memo of the reviewed item.
 * Row views are inflated once and their child views are cached in a ViewHolder stored as the
 * view's tag, so recycled rows skip the lookups. Taps on the avatar and on the evaluation area go
 * to an optional OnAdapterActionListener with the row's position and bean.
 */
package com.norvidor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvidor.R;
import com.norvidor.base.MyBaseAdapter;
import com.norvidor.bean.expert.ExpertRemarkBean;
import com.norvidor.listener.OnAdapterActionListener;
import com.norvidor.utils.AppConstants;
import com.norvidor.utils.ImageOptions;
import com.norvidor.utils.NumberUtil;
import com.norvidor.utils.ResourceUtil;
import com.norvidor.utils.TextUtil;
import com.norvidor.utils.TimeUtil;
import com.norvidor.widget.MarqueeTextView;

public class ExpertEvaluationAdapter extends MyBaseAdapter<ExpertRemarkBean> {

	/**
	 * Stays null until setAdapterListener is given a non-null listener; each click handler checks
	 * for null before calling it.
	 */
	private OnAdapterActionListener<ExpertRemarkBean> listener;

	public ExpertEvaluationAdapter(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		// A null convertView means the ListView has no row to recycle, so the layout is inflated
		// and every child looked up once; otherwise the cached holder is read back from the tag.
		if (convertView == null) {
			holder = new ViewHolder();

			convertView = LayoutInflater.from(context).inflate(
					R.layout.expert_evaluation_item, null);

			holder.userHead = (ImageView) convertView
					.findViewById(R.id.expert_evaluation_user_head);
			holder.officialBadge = (ImageView) convertView
					.findViewById(R.id.expert_evaluation_user_is_official);
			holder.userName = (MarqueeTextView) convertView
					.findViewById(R.id.expert_evaluation_user_name);
			holder.userLevel = (ImageView) convertView
					.findViewById(R.id.expert_evaluation_user_level);
			holder.evaluationScore = (TextView) convertView
					.findViewById(R.id.expert_evaluation_user_evalueation);
			holder.evaluationTime = (TextView) convertView
					.findViewById(R.id.expert_evaluation_user_evalueation_time);
			holder.evaluationContent = (TextView) convertView
					.findViewById(R.id.expert_evaluation_user_evalueation_content);

			holder.collectionHead = (ImageView) convertView
					.findViewById(R.id.expert_evaluation_collection_head);
			holder.collectionContent = (TextView) convertView
					.findViewById(R.id.expert_evaluation_collection_content);

			holder.evaluationLayout = (LinearLayout) convertView
					.findViewById(R.id.expert_evaluation_user_evalueation_layout);
			holder.showLayout = (LinearLayout) convertView
					.findViewById(R.id.expert_evaluation_show_layout);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final ExpertRemarkBean bean = getItem(position);
		// A hidden bean collapses the whole row body and skips all binding below, so the recycled
		// children keep their old contents but are not visible.
		if (bean.isGone()) {
			holder.showLayout.setVisibility(View.GONE);
		} else {
			holder.showLayout.setVisibility(View.VISIBLE);

			String str = "";
			if (!TextUtil.isEmpty(bean.getUser_thumb())) {
				str = AppConstants.ImagePrefix + bean.getUser_thumb();
			} else {
				str = "drawable://" + R.drawable.defaulthead;
			}

			displayCircleImage(holder.userHead, str);
			displayCircleImageWithOptions(holder.collectionHead,
					AppConstants.ImagePrefix + bean.getProd_thumb(),
					ImageOptions.circleImageOption());
			holder.userName.setText(bean.getUser_name());
			// Appending "000" multiplies the stored time by 1000 as text before parsing, so "1700"
			// becomes 1700000 milliseconds.
			holder.evaluationTime.setText(TimeUtil
					.getTimeDifferences2(NumberUtil
							.parseLong(bean.getCreate_time() + "000")));
			holder.evaluationContent.setText(bean.getRemark_memo().getMemo());
			holder.collectionContent.setText(bean.getMemo());

			// Privacy value "0" hides the evaluation area and anything else shows it;
			// getPrivacy_set must be non-null because equals is called on it.
			if (bean.getPrivacy_set().equals("0")) {
				holder.evaluationLayout.setVisibility(View.GONE);
			} else {
				holder.evaluationLayout.setVisibility(View.VISIBLE);
			}

			// Handlers are set again on every bind so the captured position and bean belong to the
			// current row and not to the row this view showed before recycling.
			holder.evaluationLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					if (listener != null) {
						listener.itemOnCilck(position, bean);
					}
				}
			});

			holder.userHead.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					if (listener != null) {
						listener.itemHeadOnCilck(position, bean);
					}
				}
			});

			// Score "1" gives 非常满意, "2" gives 满意, and every other value, including an empty one,
			// falls to 不满意; getRemark_score must be non-null.
			if (bean.getRemark_score().equals("1")) {
				holder.evaluationScore.setText("非常满意");
			} else if (bean.getRemark_score().equals("2")) {
				holder.evaluationScore.setText("满意");
			} else {
				holder.evaluationScore.setText("不满意");
			}

			// Only the value "1" shows the badge; an empty or any other value hides it, and each
			// branch sets visibility so a recycled row never keeps a stale badge.
			if (!TextUtil.isEmpty(bean.getIs_offical())) {
				if (bean.getIs_offical().equals("1")) {
					holder.officialBadge.setVisibility(View.VISIBLE);
					holder.officialBadge
							.setBackgroundResource(R.drawable.icon_persent);
				} else {
					holder.officialBadge.setVisibility(View.GONE);
				}
			} else {
				holder.officialBadge.setVisibility(View.GONE);
			}

			// The level picks a drawable by its name, so level "2" looks up "icon_v2"; an empty
			// level hides the icon.
			if (!TextUtil.isEmpty(bean.getUser_level())) {
				holder.userLevel.setVisibility(View.VISIBLE);
				holder.userLevel.setBackgroundResource(ResourceUtil
						.getDrawableName(context,
								"icon_v" + bean.getUser_level()));
			} else {
				holder.userLevel.setVisibility(View.GONE);
			}
		}

		return convertView;
	}

	class ViewHolder {
		ImageView userHead;
		ImageView officialBadge;
		MarqueeTextView userName;
		ImageView userLevel;
		TextView evaluationScore;
		TextView evaluationContent;
		TextView evaluationTime;
		ImageView collectionHead;
		TextView collectionContent;

		LinearLayout evaluationLayout;
		LinearLayout showLayout;
	}

	/**
	 * A null argument is ignored, so a listener already set cannot be cleared through this method.
	 */
	public void setAdapterListener(OnAdapterActionListener<ExpertRemarkBean> listener) {

		if (listener != null) {
			this.listener = listener;
		}
	}
}
