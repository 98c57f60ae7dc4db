/*
 * Builds rows for the discovery message list. Each row shows the sender's name, the time and an
 * avatar, falling back to a default drawable. It then shows either a remark icon or the remark
 * text with a status-based background, and either a product thumbnail or the product name. Rows
 * are reused through a ViewHolder kept in the tag.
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
import com.norvidor.bean.home.DiscoverMomentsMessageListBean;
import com.norvidor.utils.AppConstants;
import com.norvidor.utils.ImageOptions;
import com.norvidor.utils.NumberUtil;
import com.norvidor.utils.TextUtil;
import com.norvidor.utils.TimeUtil;

/**
 * 新消息中心的adapter
 */

public class DiscoverMomentsMessageAdapter extends
		MyBaseAdapter<DiscoverMomentsMessageListBean.DiscoverMomentsMessageListItemBean> {

	public DiscoverMomentsMessageAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_discover_monents_message, null);
			holder = initView(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		DiscoverMomentsMessageListBean.DiscoverMomentsMessageListItemBean item = getItem(position);
		holder.userName.setText(item.getUser_name());
		// The create time is in epoch seconds; appending "000" gives milliseconds before it is
		// formatted as "yy-MM-dd HH:mm:ss".
		holder.createTime.setText(TimeUtil.formatTime(NumberUtil.parseLong(item.getCreate_time()+"000"), "yy-MM-dd HH:mm:ss"));
		// An empty user thumb falls back to a drawable URI built from the default head resource
		// id.
		String imageURI = !TextUtil.isEmpty(item.getUser_thumb())?(AppConstants.ImagePrefix+item.getUser_thumb()):"drawable://" + R.drawable.user_default_head;
		displayCircleImageWithOptions(holder.userThumb,imageURI, ImageOptions.onsquareUserheadImageOption());
		// Remark type "1" shows only the icon; any other value, null included, shows the memo text
		// instead.
		if("1".equals(item.getRemark_type())){
			holder.remarkTypeIcon.setVisibility(View.VISIBLE);
			holder.memoText.setVisibility(View.GONE);
		}else{
			holder.remarkTypeIcon.setVisibility(View.GONE);
			holder.memoText.setVisibility(View.VISIBLE);
			// Status "0" gives a grey background and any other value white; the text is the same
			// either way, and getRemark_memo() must not be null on this path.
			if("0".equals(item.getRemark_status())){
				holder.memoText.setBackgroundColor(context.getResources().getColor(R.color.graya6a6a6));
				holder.memoText.setText(item.getRemark_memo().getMemo());
			}else{
				holder.memoText.setBackgroundColor(context.getResources().getColor(R.color.white));
				holder.memoText.setText(item.getRemark_memo().getMemo());
			}
		}
		// A non-empty product thumb shows the image and hides the name; otherwise the name is
		// shown in its place.
		if(!TextUtil.isEmpty(item.getProd_thumb())) {
			holder.prodName.setVisibility(View.GONE);
			holder.prodThumb.setVisibility(View.VISIBLE);
			displayCircleImageWithOptions(holder.prodThumb,AppConstants.ImagePrefix+item.getProd_thumb(),ImageOptions.onsquareUserheadImageOption());
		}else {
			holder.prodName.setVisibility(View.VISIBLE);
			holder.prodThumb.setVisibility(View.GONE);
			holder.prodName.setText(item.getProd_name());
		}
		return convertView;
	}

	/**
	 * Looks up the row's seven child views once; getView calls it only for newly inflated rows.
	 */
	public ViewHolder initView(View view) {
		ViewHolder holder = new ViewHolder();
		holder.userName = (TextView) view.findViewById(R.id.tv_username);
		holder.memoText = (TextView) view.findViewById(R.id.tv_remark_memo_memo);
		holder.createTime = (TextView) view.findViewById(R.id.tv_create_time);
		holder.prodName = (TextView) view.findViewById(R.id.tv_prod_thumb);
		holder.userThumb = (ImageView) view.findViewById(R.id.iv_user_thumb);
		holder.remarkTypeIcon = (ImageView) view.findViewById(R.id.iv_remark_type1);
		holder.prodThumb= (ImageView) view.findViewById(R.id.iv_prod_thumb);
		return holder;
	}

	public class ViewHolder {
		TextView userName;
		TextView memoText;
		TextView createTime;
		TextView prodName;
		ImageView userThumb;
		ImageView remarkTypeIcon;
		ImageView prodThumb;
	}
}
