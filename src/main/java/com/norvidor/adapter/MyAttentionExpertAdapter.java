/*
 * Shows the experts the user follows, one row per item with name, signature and a circular avatar.
 * Each row's views are found once and kept in a ViewHolder set as the view's tag. All fields are
 * rebound on every call, so a reused row shows the current item.
 */
package com.norvidor.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvidor.R;
import com.norvidor.base.MyBaseAdapter;
import com.norvidor.bean.my.AttentionExpertBean;
import com.norvidor.utils.AppConstants;
import com.norvidor.utils.TextUtil;

/**
 * 我关注的专家列表
 */
public class MyAttentionExpertAdapter extends MyBaseAdapter<AttentionExpertBean.AttentionExpertItemBean> {
	public MyAttentionExpertAdapter(Context context) {
		super(context);
		this.context = context;
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.my_attention_expert_item, null);
			viewHolder = new ViewHolder();

			viewHolder.iv_user_thumb = (ImageView) convertView.findViewById(R.id.iv_user_thumb);
			viewHolder.tv_user_name = (TextView) convertView.findViewById(R.id.tv_user_name);
			viewHolder.tv_signature = (TextView) convertView.findViewById(R.id.tv_signature);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Each position must hold a non-null item, since its getters are called directly.
		AttentionExpertBean.AttentionExpertItemBean item = getItem(position);
		viewHolder.tv_user_name.setText(item.getUser_name());
		viewHolder.tv_signature.setText(item.getSignature());

		// An empty thumb path falls back to the default head drawable as a drawable URI; otherwise
		// the path is prefixed with the common image base before loading.
		String user_thumb_url = "";     //头像路径
		if (!TextUtil.isEmpty(item.getUser_thumb())) {
            user_thumb_url = AppConstants.ImagePrefix + item.getUser_thumb();
        } else {
            user_thumb_url = "drawable://" + R.drawable.defaulthead;
        }
		displayCircleImage(viewHolder.iv_user_thumb, user_thumb_url);

		return convertView;

	}

	class ViewHolder {
		private ImageView iv_user_thumb;
		private TextView tv_user_name;
		private TextView tv_signature;
	}

}
