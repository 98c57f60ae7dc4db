/*
 * Shows user search results as rows with an avatar and a user name. Rows are inflated through a
 * LayoutInflater built once from the base context, and reused through a ViewHolder tag. The
 * avatar's URL is also kept as the ImageView's own tag, so a reused row reloads its image only
 * when the URL changes.
 */
package com.norvidor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvidor.R;
import com.norvidor.base.MyBaseAdapter;
import com.norvidor.bean.chat.UserSerachBean;
import com.norvidor.utils.AppConstants;
import com.norvidor.utils.ImageOptions;
import com.norvidor.utils.TextUtil;

public class SearchUserAdapter extends MyBaseAdapter<UserSerachBean> {

	/**
	 * Built once in the constructor and shared by every getView call.
	 */
	private LayoutInflater inflater = null;

	public SearchUserAdapter(Context context) {
		super(context);
		inflater = LayoutInflater.from(this.context);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.itme_user_search, null);
			holder = new ViewHolder();
			holder.user_thumb = (ImageView) findView(convertView, R.id.itme_user_search_thumb);
			holder.user_name = (TextView) findView(convertView, R.id.itme_user_search_user_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		UserSerachBean bean = getItem(position);

		String userThumb = null;
		if (!TextUtil.isEmpty(bean.getUser_thumb())) {
			userThumb = AppConstants.ImagePrefix + bean.getUser_thumb();
		} else {
			userThumb = "drawable://" + R.drawable.user_default_head;
		}

		// The image view's tag holds the last URL sent to it. A fresh view has no tag, so it
		// always loads. A recycled view showing the same user skips the reload. This tag is on the
		// ImageView, not on convertView, so it does not clash with the holder tag.
		if (!userThumb.equals(holder.user_thumb.getTag())) {
			holder.user_thumb.setTag(userThumb);
			displayCircleImageWithOptions(holder.user_thumb, userThumb, ImageOptions.userChatHeadOption());
		}
		holder.user_name.setText(bean.getUser_name());

		return convertView;
	}

	class ViewHolder {
		private ImageView user_thumb;
		private TextView user_name;
	}

}
