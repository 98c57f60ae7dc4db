/*
 * Fills each row of an expert-insights list with a circular avatar, the author's name and their
 * comment, reusing row views through a ViewHolder tag.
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
import com.norvidor.bean.expert.ExpertMindBean;
import com.norvidor.utils.AppConstants;
import com.norvidor.utils.TextUtil;

/**
 * 功能：专家心得
 */
public class ExpertDetailsMindAdapter extends MyBaseAdapter<ExpertMindBean> {

    public ExpertDetailsMindAdapter(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Child views are inflated and cached only for a new row; recycled rows reuse the holder
        // from their tag.
        if(convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.expert_mind_item, null);
            holder = new ViewHolder();
            holder.headImage = (ImageView) convertView
                    .findViewById(R.id.expert_details_mind_head);
            holder.name = (TextView) convertView.findViewById(R.id.expert_details_mind_name);
            holder.content  = (TextView) convertView.findViewById(R.id.expert_details_mind_content);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }

        ExpertMindBean bean = getItem(position);
        //图片
        String imgUrl ;
        if(TextUtil.isEmpty(bean.getImg())){
            imgUrl = "drawable://" + R.drawable.defaulthead;
        }else {
             imgUrl = AppConstants.ImagePrefix + bean.getImg();
        }
        displayCircleImage(holder.headImage, imgUrl);
        //名字
        holder.name.setText(bean.getName());
        //心得
        holder.content.setText(bean.getComment());
        return convertView;
    }

    class ViewHolder {
        ImageView headImage;
        TextView name;
        TextView content;
    }
}
