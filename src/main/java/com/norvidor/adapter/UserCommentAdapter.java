/*
 * Binds each OrderRemarkBean to a comment row, inflating the layout only for a new row and caching
 * its views in a ViewHolder kept as the view's tag. On every call, each visible field is set again
 * from the current item, with empty values cleared or hidden, so a recycled row shows nothing from
 * the item it held before. Items marked gone collapse their whole container. Taps on the avatar go
 * to the listener passed to setAdapterListener, and are dropped while none is set.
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
import com.norvidor.bean.orders.OrderRemarkBean;
import com.norvidor.listener.OnAdapterActionListener;
import com.norvidor.utils.AppConstants;
import com.norvidor.utils.ImageOptions;
import com.norvidor.utils.NumberUtil;
import com.norvidor.utils.ResourceUtil;
import com.norvidor.utils.TextUtil;
import com.norvidor.utils.TimeUtil;
import com.norvidor.widget.MarqueeTextView;

/**
 * 评论的adapter
 */
public class UserCommentAdapter extends MyBaseAdapter<OrderRemarkBean> {

	/**
	 * Stays null until setAdapterListener gets a non-null value; the avatar click checks for null
	 * before calling it.
	 */
	private OnAdapterActionListener<OrderRemarkBean> listener;
	
	public UserCommentAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		ViewHolder holder;
		if (view == null) {
			holder = new ViewHolder();
			view = LayoutInflater.from(context).inflate(R.layout.item_antiques_user_comment, null);
			holder.userHead = (ImageView) view.findViewById(R.id.item_antiques_user_head);
			holder.userName = (MarqueeTextView) view.findViewById(R.id.item_antiques_user_naem);
			holder.userLevel = (ImageView) view.findViewById(R.id.item_antiques_user_level);
			holder.officialIcon = (ImageView) view.findViewById(R.id.item_antiques_is_official);
			holder.time = (TextView) view.findViewById(R.id.item_antiques_user_time);
			holder.comment = (TextView) view.findViewById(R.id.item_antiques_user_comment);
			holder.bottomText = (TextView) view.findViewById(R.id.item_antiques_user_bt);
			
			holder.showLayout = (LinearLayout) view.findViewById(R.id.item_antiques_show_layout);
			
			// The holder is stored on the row so that a recycled view skips the findViewById
			// lookups in the else branch.
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		
		final OrderRemarkBean item = getItem(position);
		
		//隐藏评论
		if(item.isGone()){
			// Only the container is hidden; the inner views keep what an earlier item put there
			// until the row next shows a visible item.
			holder.showLayout.setVisibility(View.GONE);
		}else{
			holder.showLayout.setVisibility(View.VISIBLE);
			//这里是用户头像

			displayCircleImageWithOptions(holder.userHead, AppConstants.ImagePrefix + item.getUser_thumb(), ImageOptions.circleHeadOption());
			//这是用户名称
			holder.userName.setText(item.getUser_name());
			// Text is set only when a memo exists. A recycled row with no memo has its text
			// cleared.
			if(item.getRemark_memo() != null && !TextUtil.isEmpty(item.getRemark_memo().getMemo())){
				holder.comment.setText(TextUtil.ToDBC(item.getRemark_memo().getMemo()));
			}else{
				holder.comment.setText("");
			}
			if(!TextUtil.isEmpty(item.getCreate_time())){
				// The create time is stored in seconds, so three zeros are appended to the string
				// before parsing to get milliseconds, e.g. "1500000000" becomes 1500000000000.
				holder.time.setText(TimeUtil.getTimeDifferences2(NumberUtil.parseLong(item.getCreate_time() + "000")));
			}else{
				holder.time.setText("");
			}
			//这里是判断是否是官方
			if(!TextUtil.isEmpty(item.getIs_offical())){
				// Only the exact value "1" shows the official icon; any other value, or an empty
				// one, hides it.
				if(item.getIs_offical().equals("1")){
					holder.officialIcon.setVisibility(View.VISIBLE);
					holder.officialIcon.setBackgroundResource(R.drawable.icon_persent);
				}else{
					holder.officialIcon.setVisibility(View.GONE);
				}
			}else{
				holder.officialIcon.setVisibility(View.GONE);
			}
			
			if(!TextUtil.isEmpty(item.getUser_level())){
				holder.userLevel.setVisibility(View.VISIBLE);
				// The badge drawable is looked up by name, so level "3" resolves to the resource
				// "icon_v3".
				holder.userLevel.setBackgroundResource(ResourceUtil.getDrawableName(context, "icon_v" + item.getUser_level()));
			}else{
				holder.userLevel.setVisibility(View.GONE);
			}
			
			//用户头像点击操作
			holder.userHead.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(listener != null){
						listener.itemHeadOnCilck(position, item);
					}
				}
			});
		}
		return view;
	}
	
	/**
	 * A null argument is ignored and the current listener is kept.
	 */
	public void setAdapterListener(OnAdapterActionListener<OrderRemarkBean> listener){
		if(listener != null){
			this.listener = listener;
		}
	}

	/**
	 * Holds the views found once per inflated row, so reuse costs no further lookups.
	 */
	class ViewHolder{
		ImageView userHead;
		MarqueeTextView userName;
		ImageView userLevel;
		ImageView officialIcon;
		TextView time;
		TextView comment;
		TextView bottomText;
		LinearLayout showLayout;
	}
}
