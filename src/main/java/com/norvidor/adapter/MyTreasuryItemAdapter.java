/*
 * Binds each TreasuryItemDetailsBean to a row of item_my_treasury_item, reusing the ViewHolder
 * cached in the tag when the list hands back a recycled view. For each row it shows or hides a
 * result badge from the verify flag and picks a background from the source flag. It then loads a
 * circular thumbnail from the image prefix plus the product thumb, and shows the product name.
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
import com.norvidor.bean.product.TreasuryItemDetailsBean;
import com.norvidor.utils.AppConstants;
import com.norvidor.utils.ImageOptions;
import com.norvidor.utils.TextUtil;

/**
 * 我的宝库zhong宝库单
 *
 */
public class MyTreasuryItemAdapter extends MyBaseAdapter<TreasuryItemDetailsBean>{

	private int index = 0 ;

	public MyTreasuryItemAdapter(Context context, int index) {
		super(context);
		this.context = context;
		this.index = index;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder = null ;
		// A new row is inflated and its child views are looked up once, then cached in the tag so
		// later calls with a recycled view skip findViewById.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_my_treasury_item, null);
			viewHolder.itemImage = (ImageView) convertView.findViewById(R.id.item_my_treasury_item_img) ;
			viewHolder.content = (TextView) convertView.findViewById(R.id.item_my_treasury_item_content) ;
			viewHolder.layout = (LinearLayout) convertView.findViewById(R.id.item_my_treasury_item_layout) ;
			viewHolder.pictureImage = (ImageView) convertView.findViewById(R.id.item_my_treasury_item_picture) ;
			viewHolder.resultImage = (ImageView) convertView.findViewById(R.id.item_my_treasury_item_result) ;
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag() ;
		}

		final TreasuryItemDetailsBean bean = getItem(position) ;
		
		// The badge is shown only when the verify flag is exactly "1"; a null bean, an empty flag
		// or any other value hides it, so a recycled row never keeps a stale badge.
		if(bean != null && !TextUtil.isEmpty(bean.getIs_verify())){
			if(bean.getIs_verify().equals("1")){
				viewHolder.resultImage.setVisibility(View.VISIBLE);
			}else{
				viewHolder.resultImage.setVisibility(View.GONE);
			}
		}else{
			viewHolder.resultImage.setVisibility(View.GONE) ;
		}
		
		// Only "1" selects the item_layout_click_select drawable; any other value, including null,
		// falls back to the flat 0xFFCADBE9 colour.
		if ("1".equals(bean.getIs_from())) {
			viewHolder.layout.setBackgroundResource(R.drawable.item_layout_click_select);
		} else {
			viewHolder.layout.setBackgroundColor(0xFFCADBE9);
		}
		
		// 缩略图
		String itemImageId = AppConstants.ImagePrefix + bean.getProd_thumb() ;
		displayCircleImageWithOptions(viewHolder.itemImage, itemImageId, ImageOptions.circleImageOption());
		
		// 内容
		if (!TextUtil.isEmpty(bean.getProd_name())) {
			viewHolder.content.setText(bean.getProd_name());
		} else {
			// The name is cleared rather than left alone, so a recycled row does not keep the
			// previous item's name.
			viewHolder.content.setText("");
		}
		
		return convertView;
	}
	
	class ViewHolder{
		ImageView itemImage, resultImage, pictureImage;
		TextView content ;
		LinearLayout layout;
	}
}
