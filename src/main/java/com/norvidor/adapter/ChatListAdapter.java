package com.norvidor.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvidor.R;
import com.norvidor.base.MyBaseAdapter;
import com.norvidor.bean.chat.ChatMessageListBean;
import com.norvidor.utils.AppConstants;
import com.norvidor.utils.ImageOptions;
import com.norvidor.utils.TextUtil;
import com.norvidor.utils.TimeUtil;
import com.norvidor.widget.BadgeView;

/**
 * 会话列表适配器
 */
public class ChatListAdapter extends MyBaseAdapter<ChatMessageListBean> {

    public ChatListAdapter(Context context) {
        super(context);
    }

    class ViewHolder {
        public ImageView thumb;
        public TextView title_name;
        public TextView msg_content;
        public TextView last_time;
        public ImageView is_refuse;
        public ImageView is_send_state;
        public BadgeView new_msg_count;
    }

    /**
     * Rows are recycled through the holder in the view tag. Badge text size and colour are set
     * once at inflation because they are the same for every row.
     */
    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.item_activity_chat_list, null);
            holder.thumb = (ImageView) convertView.findViewById(R.id.item_activity_chat_list_head);
            holder.title_name = (TextView) convertView.findViewById(R.id.item_activity_chat_list_title_name);
            holder.msg_content = (TextView) convertView.findViewById(R.id.item_activity_chat_list_content);
            holder.last_time = (TextView) convertView.findViewById(R.id.item_activity_chat_list_last_time);
            holder.is_refuse = (ImageView) convertView.findViewById(R.id.item_activity_chat_list_is_refuse);
            holder.is_send_state = (ImageView) convertView.findViewById(R.id.item_activity_chat_list_content_is_send);
            holder.new_msg_count = (BadgeView) convertView.findViewById(R.id.item_activity_chat_new_count);
            holder.new_msg_count.setTextSize(10);
            holder.new_msg_count.setBadgeBackgroundColor(0xfff74c31);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        ChatMessageListBean bean = getItem(position);

        // Badge rules: a count of 0 or below hides it, 1 to 99 shows the number, and above 99
        // shows "99+". For example, 150 shows "99+".
        if (bean.getMsg_new_count() > -1) {
            int msgCount = bean.getMsg_new_count();
            if (msgCount == 0) {
                holder.new_msg_count.setText("");
                holder.new_msg_count.hide();
            } else if (msgCount > 0 && msgCount <= 99) {
                holder.new_msg_count.setText(msgCount + "");
                holder.new_msg_count.show();
            } else if (msgCount > 99) {
                holder.new_msg_count.setText("99+");
                holder.new_msg_count.show();
            }
        } else {
            holder.new_msg_count.setText("");
            holder.new_msg_count.hide();
        }

        String url;
        if (!TextUtil.isEmpty(bean.getThumb())) {
            url = AppConstants.ImagePrefix + bean.getThumb();
        } else {
            url = "drawable://" + R.drawable.user_head_default_head;
        }
        // The tag holds the URL last requested for this ImageView. Rebinding the same avatar skips
        // a reload, while a recycled view with a different URL loads again.
        if(!url.equals(holder.thumb.getTag())) {
            holder.thumb.setTag(url);
            displayCircleImageWithOptions(holder.thumb, url, ImageOptions.userChatHeadOption());
        }

        if (!TextUtils.isEmpty(bean.getTitle_name())) {
            holder.title_name.setText(bean.getTitle_name());
        }

        switch (getMsgType(bean.getMsg_type())) {
            case 0:
                String msg_content = "";
                if (!TextUtil.isEmpty(bean.getMsg_content())) {
                    msg_content = bean.getMsg_content();
                }
                // Send status is shown only when Is_me is "0". Send states "1" and "2" both show
                // the send mark, and any other value hides it.
                if (bean.getIs_me().equals("0")) {
                    if (bean.getIs_send_success().equals("0")) {
                        holder.is_send_state.setVisibility(View.GONE);
                    } else if (bean.getIs_send_success().equals("1")) {
                        holder.is_send_state.setVisibility(View.VISIBLE);
                        holder.is_send_state.setImageResource(R.drawable.icon_send_mark);
                    } else if (bean.getIs_send_success().equals("2")) {
                        holder.is_send_state.setVisibility(View.VISIBLE);
                        holder.is_send_state.setImageResource(R.drawable.icon_send_mark);
                    } else {
                        holder.is_send_state.setVisibility(View.GONE);
                    }
                    holder.msg_content.setText(msg_content);
                } else {
                    holder.is_send_state.setVisibility(View.GONE);
                    // Any Is_group_chat value other than "0" prefixes the sender, e.g. "name :
                    // content".
                    if (bean.getIs_group_chat().equals("0")) {
                        holder.msg_content.setText(msg_content);
                    } else {
                        holder.msg_content.setText(bean.getMsg_from_user() + " : " +
                                msg_content);
                    }
                }
                break;
            case 1:
                holder.msg_content.setText("[图片]");
                holder.is_send_state.setVisibility(View.GONE);
                break;
            case 4:
                holder.msg_content.setText("[宝贝信息]");
                holder.is_send_state.setVisibility(View.GONE);
                break;
            case 3:
                holder.msg_content.setText("[视频]");
                holder.is_send_state.setVisibility(View.GONE);
                break;
            case 2:
                holder.msg_content.setText("[语音]");
                holder.is_send_state.setVisibility(View.GONE);
                break;
            case 5:
                holder.msg_content.setText("[位置]");
                holder.is_send_state.setVisibility(View.GONE);
                break;
            case 6:
            case 7:
            case 8:
                holder.is_send_state.setVisibility(View.GONE);
                break;
            case 9:
                holder.msg_content.setText("[系统消息]");
                holder.is_send_state.setVisibility(View.GONE);
                break;
        }

        if (bean.getLast_time() > 0) {
            holder.last_time.setText(TimeUtil.getChatTimeDifference(bean.getLast_time(), 0));
        }

        // INVISIBLE rather than GONE keeps the icon's space, so the row layout does not shift.
        if (bean.getIs_rejects().equals("1")) {
            holder.is_refuse.setVisibility(View.VISIBLE);
        } else {
            holder.is_refuse.setVisibility(View.INVISIBLE);
        }

        return convertView;
    }

    /**
     * Here "9" becomes 6, which the switch above handles only by hiding the send icon. Null, empty
     * and unrecognised values give 0 and are shown as text.
     */
    private int getMsgType(String msgType) {
        int type = 0;
        if (!TextUtils.isEmpty(msgType)) {
            if (msgType.equals("0")) {
                type = 0;
            } else if (msgType.equals("1")) {
                type = 1;
            } else if (msgType.equals("2")) {
                type = 2;
            } else if (msgType.equals("3")) {
                type = 3;
            } else if (msgType.equals("4")) {
                type = 4;
            } else if (msgType.equals("5")) {
                type = 5;
            } else if (msgType.equals("9")) {
                type = 6;
            } else {
                type = 0;
            }
        }
        return type;
    }
}
