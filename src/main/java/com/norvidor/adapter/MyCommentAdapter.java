/*
 * Binds a user's comment list into list rows, inflating item_my_comment once per new row and
 * keeping its subviews in a ViewHolder stored as the view's tag. getView gets the item at the
 * position from the base adapter. A null item turns the row into a footer. Otherwise the row shows
 * the avatar, user name and memo text. initView fills the holder before it is tagged, because
 * recycled rows read it back from the tag and use its fields directly.
 */
package com.norvidor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvidor.R;
import com.norvidor.base.MyBaseAdapter;
import com.norvidor.bean.my.CommentListBean;
import com.norvidor.utils.AppConstants;
import com.norvidor.utils.ImageOptions;
import com.norvidor.utils.TextUtil;

/**
 * 我的评论
 */
public class MyCommentAdapter extends MyBaseAdapter<CommentListBean.CommentListItemBean>{

	public MyCommentAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView == null){
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_my_comment, null);
			// Fills the holder from the freshly inflated row. The same holder is returned so the
			// caller can tag it.
			holder = initView(holder , convertView);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		CommentListBean.CommentListItemBean item = getItem(position);
		
		// Both visibilities are set in each branch, so a recycled row never keeps the footer or
		// body state of the item it showed before.
		if(null == item){
			holder.layout.setVisibility(View.GONE);
			holder.footer.setVisibility(View.VISIBLE);
		}else{
			holder.layout.setVisibility(View.VISIBLE);
			holder.footer.setVisibility(View.GONE);
			String imagePath = !TextUtil.isEmpty(item.getUser_thumb()) ? AppConstants.ImagePrefix+ item.getUser_thumb() : "drawable://" + R.drawable.defaulthead;
			displayCircleImageWithOptions(holder.image, imagePath, ImageOptions.circleHeadOption());
			holder.name.setText(item.getUser_name());
			// For a non-null item, getRemark_memo() is dereferenced directly, so every real item
			// must carry a memo object.
			holder.content.setText(item.getRemark_memo().getMemo());
		}
		return convertView;
	}
	
	/**
	 * Each findViewById runs once per inflated row, not on every bind.
	 */
	private ViewHolder initView(ViewHolder holder, View convertView) {
		holder.image = (ImageView) convertView.findViewById(R.id.item_my_comment_img);
		holder.content = (TextView) convertView.findViewById(R.id.item_my_comment_content);
		holder.name = (TextView) convertView.findViewById(R.id.item_my_comment_name);
		holder.result = (TextView) convertView.findViewById(R.id.item_my_comment_result);
		holder.topLayout = (LinearLayout) convertView.findViewById(R.id.item_my_comment_layout);
		holder.layout = (LinearLayout) convertView.findViewById(R.id.item_my_comment_layout);
		holder.footer = (RelativeLayout) convertView.findViewById(R.id.rl_foot);
		return holder;
	}

	class ViewHolder {
		LinearLayout topLayout;
		ImageView image;
		TextView content;
		TextView name;
		TextView result;
		LinearLayout layout;
		RelativeLayout footer;
	}
}
