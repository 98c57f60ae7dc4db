/*
 * Builds the grid of avatars for users who liked a post. Each cell loads the user's thumbnail, or
 * a default head when it is empty. A tap on an avatar passes the cell's position and like entry to
 * an optional listener.
 */
package com.norvidor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norvidor.R;
import com.norvidor.base.MyBaseAdapter;
import com.norvidor.bean.product.MomentsLikeBean;
import com.norvidor.utils.AppConstants;
import com.norvidor.utils.ImageOptions;
import com.norvidor.utils.TextUtil;
import com.norvidor.widget.composing.ImageViewChangeBg;

/**
 * 朋友圈点赞 cell头像适配器
 */
 
public class DiscoverMomentsProductLikeAdapter extends MyBaseAdapter<MomentsLikeBean>{
 
  	/**
  	 * While this is null, taps on an avatar do nothing.
  	 */
  	private onItemClickListener listener;
 
	public DiscoverMomentsProductLikeAdapter(Context context) {
		super(context);
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
	    if(convertView == null){
	        holder = new ViewHolder();
	        convertView = LayoutInflater.from(context).inflate(R.layout.item_discover_moments_like_grid_head, null);
	        holder.headView = (ImageViewChangeBg) findView(convertView, R.id.item_discover_moments_like_gird_head_id);
	        convertView.setTag(holder);
	    }else{
	        holder = (ViewHolder)convertView.getTag();
	    }
	    final MomentsLikeBean item = getItem(position);
		// An empty thumb falls back to a drawable URI built from the default head resource id.
		String userThumbURI = !TextUtil.isEmpty(item.getUser_thumb())?AppConstants.ImagePrefix+item.getUser_thumb():"drawable://" + R.drawable.user_default_head;
	    displayCircleImageWithOptions(holder.headView,userThumbURI,ImageOptions.iconActivityImageOption());
	    // The handler is replaced on each bind so that a recycled cell reports its current
	    // position and item.
	    holder.headView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onItemClick(position, item);
				}
			}
		});
		return convertView;
	}
	
	
	/**
	 * Unlike a null check, this assignment accepts null, which removes the listener.
	 */
	public void onSetItemClickListener(onItemClickListener listener) {
		this.listener = listener;
	}
	
	/**
	 * Holds the avatar view so that reused cells skip the lookup.
	 */
	class ViewHolder{
		ImageViewChangeBg headView;
	}
	
	/**
	 * Called with the tapped cell's position and its like entry.
	 */
	public interface onItemClickListener {
		
		void onItemClick(int position, MomentsLikeBean item);
	}
}
