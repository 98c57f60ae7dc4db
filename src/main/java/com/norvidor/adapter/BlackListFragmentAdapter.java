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
import com.norvidor.bean.chat.BlackListBean;
import com.norvidor.utils.AppConstants;
import com.norvidor.utils.TextUtil;

/**
 * 黑名单列表适配器
 */
public class BlackListFragmentAdapter extends MyBaseAdapter<BlackListBean.BlackListItemBean> {

    public BlackListFragmentAdapter(Context context) {
        super(context);
        this.context = context;
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.my_attention_expert_item, null);
            holder = new ViewHolder();
            holder.iv_user_thumb = (ImageView) convertView.findViewById(R.id.iv_user_thumb);
            holder.tv_user_name = (TextView) convertView.findViewById(R.id.tv_user_name);
            holder.tv_signature = (TextView) convertView.findViewById(R.id.tv_signature);
            // Storing the holder as the tag lets a recycled row reuse its looked-up child views,
            // so findViewById runs only once per inflated row.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        BlackListBean.BlackListItemBean item = getItem(position);

        holder.tv_user_name.setText(item.getUser_name());
        holder.tv_signature.setText(item.getSignature());
        final String url = !TextUtil.isEmpty(item.getUser_thumb()) ? AppConstants.ImagePrefix + item.getUser_thumb() : "drawable://" + R.drawable.user_head_default;
        displayCircleImage(holder.iv_user_thumb, url);

        return convertView;
    }

    class ViewHolder {
        private ImageView iv_user_thumb;
        private TextView tv_user_name;
        private TextView tv_signature;
    }
}
