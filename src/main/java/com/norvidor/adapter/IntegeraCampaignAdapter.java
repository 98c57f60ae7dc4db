/*
 * Shows a list of image entries, each row a single image loaded from its string item with the
 * campaign image options. A row is inflated once and its ImageView is kept in a tagged ViewHolder
 * for reuse.
 */
package com.norvidor.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.norvidor.R;
import com.norvidor.base.MyBaseAdapter;
import com.norvidor.utils.ImageOptions;

/**
 *  积分广告适配器
 */
public class IntegeraCampaignAdapter extends MyBaseAdapter<String > {
	public IntegeraCampaignAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_integera_campaign, null);
			viewHolder = new ViewHolder();

            viewHolder.img = (ImageView) convertView.findViewById(R.id.item_integral_campaign_img);
            convertView.setTag(viewHolder);
         } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        String item = getItem(position);
        // The item string is passed unchanged as the image address, with no prefix added here.
        displayCircleImageWithOptions(viewHolder.img,item, ImageOptions.campaignImageOption());

		return convertView;
	}

	class ViewHolder {
		   private ImageView img;
	}
}
