/*
 * Lists the remarks on an order. Each row shows the remarker's round avatar, their name, the
 * comment text, a true/false/doubt verdict label and a relative time. getView reuses a cached
 * ViewHolder, and it either hides the row content when the item is flagged as gone or binds every
 * field. A listener set through setAdapterListener receives avatar taps with the row position and
 * item.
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
import com.norvidor.utils.TextUtil;
import com.norvidor.utils.TimeUtil;
import com.norvidor.widget.MarqueeTextView;

public class ObjectDetailsAdapter extends MyBaseAdapter<OrderRemarkBean> {

	/**
	 * Stays null until setAdapterListener is called with a non-null value; avatar taps do nothing
	 * while it is null.
	 */
	private OnAdapterActionListener<OrderRemarkBean> listener;
	
	public ObjectDetailsAdapter(Context context) {
		super(context);
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder = null ;
		if (convertView == null) {
			holder = new ViewHolder() ;
			convertView = LayoutInflater.from(context).inflate(R.layout.item_object_details_activity, null) ;
			holder.headImage = (ImageView) convertView.findViewById(R.id.item_antiques_user_head) ;
			holder.userName = (MarqueeTextView) convertView.findViewById(R.id.item_antiques_user_naem) ;
			holder.result = (TextView) convertView.findViewById(R.id.item_antiques_user_result) ;
			holder.time = (TextView) convertView.findViewById(R.id.item_antiques_user_time) ;
			holder.comment = (TextView) convertView.findViewById(R.id.item_antiques_user_comment) ;
			holder.button = (TextView) convertView.findViewById(R.id.item_antiques_user_bt) ;
			holder.showLayout = (LinearLayout) convertView.findViewById(R.id.item_antiques_show_layout) ;
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag() ;
		}

        final OrderRemarkBean item = getItem(position) ;
		// A gone item collapses showLayout and skips all binding and the click listener.
		if(item.isGone()){
			holder.showLayout.setVisibility(View.GONE) ;
		}else{
			holder.showLayout.setVisibility(View.VISIBLE) ;
			String userThumbUrl = AppConstants.ImagePrefix + item.getUser_thumb() ;
			displayCircleImageWithOptions(holder.headImage, userThumbUrl, ImageOptions.circleHeadOption()) ;
			
			holder.userName.setText(item.getUser_name()) ;

			// The comment text is set when a memo exists and is non-empty, and cleared otherwise.
			if (item.getRemark_memo() != null && !TextUtil.isEmpty(item.getRemark_memo().getMemo())) {
				holder.comment.setText(TextUtil.ToDBC(item.getRemark_memo().getMemo())) ;
			} else {
				holder.comment.setText("") ;
			}
			
			// remark_result "1" maps to 真 with the true style and "0" maps to 假 with the false
			// style; anything else, including a missing memo, maps to 疑 with the doubt style.
			// Text, colour and background are all set each time, so a recycled label never mixes
			// styles.
			if(item.getRemark_memo() != null && "1".equals(item.getRemark_memo().getRemark_result())){
				holder.result.setText("真") ;
				holder.result.setTextColor(0xFFF17252);
				holder.result.setBackgroundResource(R.drawable.completed_result_true_bg);
			}else if(item.getRemark_memo() != null && "0".equals(item.getRemark_memo().getRemark_result())){
				holder.result.setText("假") ;
				holder.result.setTextColor(0xFF74CDD3);
				holder.result.setBackgroundResource(R.drawable.completed_result_false_bg);
			}else{
				holder.result.setText("疑") ;
				holder.result.setTextColor(0xFFE2AC28);
				holder.result.setBackgroundResource(R.drawable.completed_result_doubt_bg);
			}


			if (!TextUtil.isEmpty(item.getCreate_time())) {
				// create_time is in seconds; appending "000" turns "1500000000" into 1500000000000
				// milliseconds before TimeUtil formats the age. An empty time clears the field.
				holder.time.setText(TimeUtil.getTimeDifferences2(NumberUtil.parseLong(item.getCreate_time() + "000"))) ;
			} else {
				holder.time.setText("") ;
			}

			// A new listener is set on each bind and captures this row's position and item, so a
			// recycled avatar reports the item it now shows.
			holder.headImage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.itemHeadOnCilck(position, item);
					}
				}
			});
		}
		
		return convertView;
	}
	
	/** 暴露adapter的监听接口 */
	public void setAdapterListener(OnAdapterActionListener<OrderRemarkBean> listener){
		// A null argument is ignored, so once a listener is set this method cannot clear it.
		if (listener != null) {
			this.listener = listener ;
		}
	}
	
	class ViewHolder{
		ImageView headImage;
		MarqueeTextView userName;
		TextView comment, result, time, button;
		LinearLayout showLayout ;
		
	}
}
