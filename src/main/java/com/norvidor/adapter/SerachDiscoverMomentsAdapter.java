/*
 * Shows search results for discover entries as rows with a product thumbnail and a product name. A
 * LayoutInflater is built once in the constructor, and rows are reused through a ViewHolder kept
 * as the view's tag. Each bind loads the thumbnail again, with the same display options the user
 * search list uses for avatars.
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
import com.norvidor.bean.product.DiscoverMomentsSerachBean;
import com.norvidor.utils.AppConstants;
import com.norvidor.utils.ImageOptions;

public class SerachDiscoverMomentsAdapter extends MyBaseAdapter<DiscoverMomentsSerachBean> {
	/**
	 * Built once from the base context and shared by every getView call.
	 */
	private LayoutInflater inflater = null;

	public SerachDiscoverMomentsAdapter(Context context) {
		super(context);
		inflater = LayoutInflater.from(this.context);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_serach_discover_moment, null);
			holder = new ViewHolder();
			holder.thumb = (ImageView) findView(convertView, R.id.itme_prod_search_thumb);
			holder.name = (TextView) findView(convertView, R.id.itme_prod_search_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		DiscoverMomentsSerachBean bean = getItem(position);

		// Despite its name, this holds the product thumbnail URL. There is no emptiness check, so
		// an empty path leaves only the prefix.
		String userThumb = AppConstants.ImagePrefix + bean.getProd_thumb();

		// Loads on every bind, including when a recycled row already shows the same image.
		displayCircleImageWithOptions(holder.thumb, userThumb, ImageOptions.userChatHeadOption());

		holder.name.setText(bean.getProd_name());

		return convertView;
	}

	class ViewHolder {
		public ImageView thumb;
		public TextView name;

	}

}
