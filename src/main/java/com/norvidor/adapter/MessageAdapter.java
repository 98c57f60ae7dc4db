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
import com.norvidor.bean.mqtt.MessageListBean;
import com.norvidor.utils.NumberUtil;
import com.norvidor.utils.TimeUtil;

/**
 * Message list. A null entry is the footer row. Content and footer layouts are toggled on every
 * bind because views are recycled.
 */
public class MessageAdapter extends MyBaseAdapter<MessageListBean.MessageListItemBean>{
    public MessageAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_message, null);
            viewHolder = initView(convertView);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        MessageListBean.MessageListItemBean item = getItem(position);

        if(item == null){
            viewHolder.contentLayout.setVisibility(View.GONE);
            viewHolder.footLayout.setVisibility(View.VISIBLE);
        }else{

            viewHolder.contentLayout.setVisibility(View.VISIBLE);
            viewHolder.footLayout.setVisibility(View.GONE);

            //消息状态
            if(item.getMsg_status().equals("0")){
                // Status "0" shows the unread dot. Status "1" and every other value hide it.
                viewHolder.dotView.setVisibility(View.VISIBLE);
            }else if(item.getMsg_status().equals("1")){
                viewHolder.dotView.setVisibility(View.GONE);
            }else{
                viewHolder.dotView.setVisibility(View.GONE);
            }

            //消息类型及对应子类型
            if("1".equals(item.getMsg_type())){
                // For type "1" the title depends on sub_type. Only "1", "3" and "4" have a label;
                // other sub-types do not set the title.
                if("1".equals(item.getSub_type())){
                    viewHolder.titleView.setText("系统消息");
                }else if("3".equals(item.getSub_type())){
                    viewHolder.titleView.setText("鉴宝头条");
                }else if("4".equals(item.getSub_type())){
                    viewHolder.titleView.setText("藏友圈");
                }
            }
            else if("2".equals(item.getMsg_type())){
                viewHolder.titleView.setText("聊天消息");
            }
            else if("3".equals(item.getMsg_type())){
                viewHolder.titleView.setText("订单消息");
            }
            else if("4".equals(item.getMsg_type())){
                viewHolder.titleView.setText("评论消息");
            }

            // create_time is in seconds, so "000" is appended to get milliseconds. For example,
            // "1500000000" becomes 1500000000000. A null time shows an empty string.
            if(item.getCreate_time() != null){
                viewHolder.timeView.setText(TimeUtil.formatTime(NumberUtil.parseLong(item.getCreate_time() + "000")));
            }else{
                viewHolder.timeView.setText("");
            }

            viewHolder.contentView.setText(item.getMsg_memo());
        }

        	return convertView;
    }

    public ViewHolder initView(View convertView){
        ViewHolder viewHolder = new ViewHolder();

        viewHolder.contentView = (TextView)convertView.findViewById(R.id.item_activity_content);
		viewHolder.titleView = (TextView)convertView.findViewById(R.id.item_activity_title);
		viewHolder.timeView = (TextView)convertView.findViewById(R.id.item_activity_time);
		viewHolder.imageView = (ImageView)convertView.findViewById(R.id.item_activity_img);
        viewHolder.contentLayout =(LinearLayout) convertView.findViewById(R.id.ll_content);
        viewHolder.footLayout =(RelativeLayout) convertView.findViewById(R.id.rl_foot);
        viewHolder.dotView = (ImageView) convertView.findViewById(R.id.item_message_dot);
        return viewHolder;
    }

    public class ViewHolder {
		
		TextView timeView;
		TextView titleView;
		ImageView imageView;
		TextView contentView;
        LinearLayout contentLayout;
        RelativeLayout footLayout;
        ImageView dotView;
	}
}
