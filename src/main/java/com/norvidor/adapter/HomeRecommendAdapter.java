/*
 * Fills each row of a home recommendation list of experts from HomeRecommendBean items held by the
 * base adapter. getView inflates the row layout only when no recycled view is passed in, and
 * caches its four views in a ViewHolder stored as the view's tag. It then binds the name,
 * industry, title and a circular avatar on every call, so a recycled row always shows the data for
 * the current position.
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
import com.norvidor.bean.home.HomeRecommendBean;
import com.norvidor.utils.AppConstants;
import com.norvidor.utils.TextUtil;

public class HomeRecommendAdapter extends MyBaseAdapter<HomeRecommendBean> {

    public HomeRecommendAdapter(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A null convertView means no row can be reused; otherwise the holder comes back from the
        // tag, so setTag must stay paired with inflation.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.home_recommend_adapter, null);
            viewHolder = new ViewHolder();

            viewHolder.headerImage = (ImageView) convertView.findViewById(R.id.item_home_recommend_heard);
            viewHolder.nameView = (TextView) convertView.findViewById(R.id.home_recommend_name);
            viewHolder.typeView = (TextView) convertView.findViewById(R.id.home_recommend_type);
            viewHolder.contentView = (TextView) convertView.findViewById(R.id.home_recommend_content);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        HomeRecommendBean item = getItem(position);

        viewHolder.nameView.setText(item.getUser_name());
        viewHolder.typeView.setText(item.getIndustry_name());
        viewHolder.contentView.setText(item.getUser_title());

        // A blank thumb falls back to the bundled default head image, addressed as a drawable URI
        // built from its resource id; otherwise the thumb path is prefixed with the shared image
        // base.
        String homes_url = "";     //专家头像路径
        if(!TextUtil.isEmpty(item.getUser_thumb())){
            homes_url = AppConstants.ImagePrefix+item.getUser_thumb();
        }else{
            homes_url = "drawable://" + R.drawable.defaulthead;
        }
        displayCircleImage(viewHolder.headerImage,homes_url);

        return convertView;
    }

    class ViewHolder {
        ImageView headerImage;  //专家头像
        TextView nameView;      //专家名字
        TextView typeView;      //专家类型
        TextView contentView;   //专家简介
    }


}
