/*
 * Renders a voting list with three row layouts chosen by each VotListBean's type: a top-ranked
 * image row, ordinary vote rows with avatar, name, item thumbnail, vote count and vote button, and
 * a bottom hint row. getItemViewType maps bean types to view-type ids so that ListView hands back
 * a matching recycled layout; types 2 and 3 share the bottom layout and differ only in their hint
 * text. Whether vote buttons are enabled depends on one adapter-wide count set through
 * setVoteCount. Vote and item clicks go to a VotAdapterActionListener, and vote clicks pass
 * through a one-second throttle that all rows share through endTime.
 */
package com.norvidor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.recyclerviewtest.card.CardView;
import com.norvidor.R;
import com.norvidor.base.MyBaseAdapter;
import com.norvidor.bean.discovery.VotListBean;
import com.norvidor.utils.AppConstants;
import com.norvidor.utils.ImageOptions;
import com.norvidor.utils.TextUtil;

public class VotingAdapter extends MyBaseAdapter<VotListBean> {

	/**
	 * Must equal the number of distinct ids getItemViewType returns (0, 1 and 2); EMPTY_TYPE also
	 * has the value 3 but is mapped to BOTTOM_TYPE.
	 */
	private final int COUNT_TYPE = 3;// 总部分数
	private final int TOPIMAGE_TYPE = 1;// 排行榜第1名的界面样式类型标识符
	private final int LISTVIEW_TYPE = 0;// 普通藏品的界面
	private final int BOTTOM_TYPE = 2;// 有活动藏品参与投票
	private final int EMPTY_TYPE = 3;// 无活动藏品参与投票
	
	public VotingAdapter(Context context) {
		super(context);
		
	}
	
	@Override
	public int getViewTypeCount() {
		return COUNT_TYPE;
	}

	@Override
	public int getItemViewType(int position) {
		VotListBean votListBean = getItem(position);
		// A null item, or a type other than 1, 2 or 3, falls back to the ordinary vote layout.
		if(votListBean != null){
			if (votListBean.getType()==TOPIMAGE_TYPE) {
				return TOPIMAGE_TYPE;
			}else if(votListBean.getType()==BOTTOM_TYPE || votListBean.getType()==EMPTY_TYPE){
				return BOTTOM_TYPE;
			}
		}
		return LISTVIEW_TYPE;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final VotListBean votListBean = getItem(position);
		int type = votListBean.getType();
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			switch (type) {
			case LISTVIEW_TYPE:// 属于普通藏品的不同界面
				convertView=LayoutInflater.from(context).inflate(R.layout.item_adapter_vote, null);
				viewHolder.userThumb = (ImageView) convertView
						.findViewById(R.id.item_vot_user_thumb);
				viewHolder.userName = (TextView) convertView
						.findViewById(R.id.item_vot_user_name);
				viewHolder.proThumb = (ImageView) convertView
						.findViewById(R.id.item_vot_pro_thumb);
				viewHolder.prodLayout = (CardView) convertView
						.findViewById(R.id.item_vot_pro_thumb_layout);
				viewHolder.votBt = (Button) convertView
						.findViewById(R.id.item_vot_bt);
				viewHolder.votCount = (TextView) convertView
						.findViewById(R.id.item_vot_count);
				break;
			case TOPIMAGE_TYPE:// 投票排行榜的排名第一的界面
				convertView=LayoutInflater.from(context).inflate(R.layout.item_vot_listview_head, null);
				viewHolder.rangkingThumb = (ImageView) convertView
						.findViewById(R.id.item_vot_list_head_img);
				break;
			case BOTTOM_TYPE:
			case EMPTY_TYPE:
				convertView=LayoutInflater.from(context).inflate(R.layout.item_vot_bottom, null);
				viewHolder.bottom_hint = (TextView) convertView.findViewById(R.id.item_vot_bottom_tv);
				break;
			default:
				break;
			}
			// One holder class serves every layout, so fields that belong to other layouts stay
			// null; this is why each binding step below null-checks its view.
			convertView.setTag(viewHolder);
		}else {
			viewHolder=(ViewHolder) convertView.getTag();
		}
		switch (type) {
		case LISTVIEW_TYPE:// 普通藏品
			//这里是用户名称
			if (viewHolder.userName != null) {
				viewHolder.userName.setText(TextUtil.isEmpty(votListBean.getNickname()) ? "" : votListBean.getNickname());
			}
			//加载用户头像
			String uri = null;
			if(!TextUtil.isEmpty(votListBean.getUser_thumb())){
				uri = AppConstants.ImagePrefix + votListBean.getUser_thumb();
			}else{
				uri = "drawable://" + R.drawable.user_default_head;
			}
			//加载用户头像
			if(viewHolder.userThumb!=null){
				displayCircleImageWithOptions(viewHolder.userThumb, uri, ImageOptions.userCircleHeadOption());
			}
			//加载藏品缩略图
			if(viewHolder.proThumb!=null){
				displayCircleImageWithOptions(viewHolder.proThumb, AppConstants.ImagePrefix + votListBean.getProd_thumb(), ImageOptions.circleImageOption());
			}
			
			//这个是票数的显示
			if(viewHolder.votCount!=null){
				// The amount is shown with the suffix "票" (votes); an empty amount shows empty
				// text.
				viewHolder.votCount.setText(TextUtil.isEmpty(votListBean.getVote_amount()) ? "" : votListBean.getVote_amount()+"票");
			}
			//投票的操作
			if(viewHolder.votBt!=null){
				// This count is adapter-wide, not per item, so a value of zero or less disables
				// every vote button at once.
				if(vot_count <= 0){
					viewHolder.votBt.setBackgroundResource(R.drawable.icon_vote_disabled);
					viewHolder.votBt.setEnabled(false);
				}else{
					viewHolder.votBt.setEnabled(true);
					viewHolder.votBt.setBackgroundResource(R.drawable.selector_vot_bt_bg);
				}
				// Held in a final local so the anonymous click listener can animate the button and
				// pass it to the listener.
				final View v =viewHolder.votBt;
				viewHolder.votBt.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						//连续点击间隔
						if((java.lang.System.currentTimeMillis()-endTime) < 1000) return;
						if(listener!=null){
							//这里设置动画效果
							positiveRotation(v, 0.0f, 0.0f, 0);
							listener.onVot(position,v,votListBean);
						}
						// The timestamp is updated even when no listener is set.
						endTime = java.lang.System.currentTimeMillis();
					}
				});
			}
			//藏品详情
			if(viewHolder.prodLayout!=null){
				viewHolder.prodLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(listener!=null){//跳转详情
							listener.onItemClick(position,votListBean);
						}
					}
				});
			}
			
			break;
		case TOPIMAGE_TYPE:// 排行第一的
			if(viewHolder.rangkingThumb != null){
				displayCircleImageWithOptions(viewHolder.rangkingThumb, AppConstants.ImagePrefix + votListBean.getProd_thumb(), ImageOptions.circleImageOption());
			}
			break;
		case BOTTOM_TYPE:
			if(viewHolder.bottom_hint != null){
				// Two rows are subtracted, taken to be the top row and this bottom row, so a list
				// of 7 rows reports 5 items.
				int count=getCount()-2;
				viewHolder.bottom_hint.setText("本周现共"+count+"件藏品参与投票");
			}
			break;
		case EMPTY_TYPE:
			if(viewHolder.bottom_hint != null){
				viewHolder.bottom_hint.setText("本周暂无藏品参与投票活动");
			}
			break;
		default:
			break;
		}
		return convertView;
	}

	/**
	 * Fields are filled only for the layout inflated with this holder; the others remain null.
	 */
	class ViewHolder {
		public ImageView userThumb;//用户的头像
		public TextView userName;//用户的名称
		private ImageView proThumb;//藏品的头像
		private ImageView rangkingThumb;
		private TextView bottom_hint;
		private CardView prodLayout;//藏品的点击事件
		private Button votBt;//投票按钮
		private TextView votCount;//几票
	}
	//这个是用来判断连续点击的
	private long endTime;
	
	/**
	 * 投票动画效果
	 */
	public void positiveRotation(View view, float durationMillis, float aninDurationMillis, int repeatCount){
		// All three parameters are ignored; the effect is always a 500 ms scale from 0.7 to full
		// size about the view's centre, combined with an alpha animation.
		AnimationSet animSet = new AnimationSet(true);
		
		ScaleAnimation scale = new ScaleAnimation(0.7f, 1.0f, 0.7f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		AlphaAnimation alpha = new AlphaAnimation(5.0f, 1.0f);

		animSet.addAnimation(scale);
		animSet.addAnimation(alpha);

		// Without fill-after, the button goes back to its normal look once the animation ends.
		animSet.setFillAfter(false);
		animSet.setDuration(500);

		view.startAnimation(animSet);
	}
	
	/**
	 * Starts at 0, so vote buttons stay disabled until setVoteCount is given a positive value.
	 */
	private int vot_count = 0;
	public void setVoteCount(int count){
		vot_count=count;
	}
	
	/**
	 * Null until set; vote and item clicks then do nothing apart from the throttle timestamp.
	 */
	public VotAdapterActionListener listener;
	public interface VotAdapterActionListener{
		///投票
		public abstract void onVot(int position,View v,VotListBean votListBean);
		///点击item
		public abstract void onItemClick(int position,VotListBean votListBean) ;
	}
	public void setVotAdapterActionListener(VotAdapterActionListener listener){
		this.listener = listener;
	}
}
