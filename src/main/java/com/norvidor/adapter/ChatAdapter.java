/*
 * Renders a chat conversation in which each ChatMessageCacheBean gets one of twelve view types,
 * chosen from its msg_type code and from whether is_from equals "1". getItemViewType, initLayout
 * and setViewData all route the code through getMsgType, so a given message lands in the matching
 * case in each of them. getView inflates a layout and its ViewHolder once per recycled view, then
 * setViewData rebinds text, avatar, time, send state and click handlers on every call. Clicks are
 * forwarded to an optional ChatAdapterListener. A timestamp is hidden when the message is within
 * 60000 ms of the previous one.
 */
package com.norvidor.adapter;

import android.content.Context;
import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norvidor.R;
import com.norvidor.base.MyBaseAdapter;
import com.norvidor.bean.chat.ChatMessageCacheBean;
import com.norvidor.bean.chat.ChatMessageCacheContentBean;
import com.norvidor.bean.chat.ChatMessageCacheContentProdbean;
import com.norvidor.utils.AppConstants;
import com.norvidor.utils.ImageOptions;
import com.norvidor.utils.NumberUtil;
import com.norvidor.utils.ParseUtil;
import com.norvidor.utils.TextUtil;
import com.norvidor.utils.TimeUtil;
import com.norvidor.utils.textloader.TextLoader;

/**
 * 聊天消息适配器
 */
public class ChatAdapter extends MyBaseAdapter<ChatMessageCacheBean> {

    /**
     * ListView requires every value from getItemViewType to lie in 0..getViewTypeCount()-1, so
     * this count must stay above the largest type constant, which is 11.
     */
    private final int TYPE_COUNT = 12;// 总类型

    private final int TYPE_RECEIVER_TXT = 0; // 收到文字
    private final int TYPE_SEND_TXT = 1; // 发送文字

    private final int TYPE_RECEIVER_IMAGE = 2; // 收到图片
    private final int TYPE_SEND_IMAGE = 3; // 发送图片

    private final int TYPE_RECEIVER_LOCATION = 4; // 收到位置
    private final int TYPE_SEND_LOCATION = 5; // 发送位置

    private final int TYPE_RECEIVER_VOICE = 6; // 收到语音
    private final int TYPE_SEND_VOICE = 7; // 发送语音

    private final int TYPE_RECEIVER_VIDEO = 8; // 收到视频
    private final int TYPE_SEND_VIDEO = 9; // 发送视频

    private final int TYPE_SYSTEM_MSG = 10; // 系统消息
    private final int TYPE_PRO_INFO = 11; // 宝贝信息

    public ChatAdapter(Context context) {
        super(context);
        // One TextLoader is created per adapter and reused for every text row bound in
        // setViewData.
        textLoader = TextLoader.newInstance().setContext(context);
    }

    @Override
    public int getViewTypeCount() {
        return TYPE_COUNT;
    }

    @Override
    public int getItemViewType(int position) {
        ChatMessageCacheBean cacheBean = dataList.get(position);
        int layoutId;
        // getMsgType only ever returns 0, 1, 2, 3, 4, 5 or 9, and each has its own case. An
        // unknown code therefore arrives here as 0 and takes a text type, and the default branch
        // is never reached.
        switch (getMsgType(cacheBean.getMsg_type())) {
            case 0:
                // An is_from of "1" selects the TYPE_SEND_ constant and any other value, including
                // null, selects TYPE_RECEIVER_. equals is called on the literal, so null is safe
                // here.
                layoutId = "1".equals(cacheBean.getIs_from()) ? TYPE_SEND_TXT : TYPE_RECEIVER_TXT;
                break;
            case 1:
                layoutId = "1".equals(cacheBean.getIs_from()) ? TYPE_SEND_IMAGE : TYPE_RECEIVER_IMAGE;
                break;
            case 5:
                layoutId = "1".equals(cacheBean.getIs_from()) ? TYPE_SEND_LOCATION : TYPE_RECEIVER_LOCATION;
                break;
            case 2:
                layoutId = "1".equals(cacheBean.getIs_from()) ? TYPE_SEND_VOICE : TYPE_RECEIVER_VOICE;
                break;
            case 3:
                layoutId = "1".equals(cacheBean.getIs_from()) ? TYPE_SEND_VIDEO : TYPE_RECEIVER_VIDEO;
                break;
            case 9:
                // System and product messages use a single type whatever is_from holds.
                layoutId = TYPE_SYSTEM_MSG;
                break;
            case 4:
                layoutId = TYPE_PRO_INFO;
                break;
            default:
                layoutId = "1".equals(cacheBean.getIs_from()) ? TYPE_SEND_TXT : TYPE_RECEIVER_TXT;
                break;
        }
        return layoutId;
    }

    /**
     * Maps a message code string to an int. A null or empty code gives 0, as does any unlisted
     * code. For example, "9" gives 9, while "6" or "10" give 0 and are shown as text.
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
                type = 9;
            }
        }
        return type;
    }

    /**
     * The left_ fields are filled for rows whose is_from is "1" and the right_ fields for all
     * others. The pro_ fields are filled for product cards and system_msg for system rows.
     */
    class ViewHolder {
        public ImageView left_user_head_text;  //聊天接收人员头像
        public TextView left_text;
        public TextView left_text_time;

        public ImageView left_user_head_image;  //聊天接收人员头像
        public ImageView left_image_image;
        public TextView left_image_time;

        public ImageView right_user_head_text; //聊天发送人员头像
        public TextView right_text;
        public TextView right_text_time;
        /**
         * Together with right_text_error_bt, this progress bar shows the send state that
         * setViewData reads from is_send_success.
         */
        public ProgressBar right_text_pb;
        public ImageView right_text_error_bt;

        public ImageView right_user_head_image; //聊天发送人员头像
        public ImageView right_image_image;
        public TextView right_image_time;

        public LinearLayout pro_layout;
        public TextView pro_text;
        public TextView pro_time;
        public ImageView pro_img;

        //系统消息
        public TextView system_msg;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // No holder exists yet at this point. initView either builds one or reads it back from the
        // recycled view's tag.
        return initView(convertView, null, position);
    }

    /**
     * The holder parameter is overwritten in both branches, so the value passed in has no effect.
     */
    public View initView(View convertView, ViewHolder holder, int position) {

        if (convertView == null) {
            holder = new ViewHolder();
            // initLayout fills the holder fields for this row's type before the holder is attached
            // as the tag.
            convertView = initLayout(position, holder);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Binding runs for new and recycled rows alike, so any view state that depends on the
        // message has to be set on every call rather than only at inflation.
        setViewData(holder, getItem(position), position);
        return convertView;
    }

    /**
     * Inflates the layout for this position's message type and fills only the holder fields that
     * layout contains. Every other field stays null, so setViewData may touch only the fields for
     * the same type and side. An empty Is_from is treated as not "1". Location, voice and video
     * messages have no layout yet and get an empty view.
     */
    public View initLayout(int position, ViewHolder holder) {
        View view = null;
        ChatMessageCacheBean cacheBean = dataList.get(position);
        int msgType = getMsgType(cacheBean.getMsg_type());
        boolean isRece = false;
        // The empty check guards the equals call below. A null or empty is_from leaves isRece
        // false.
        if (!TextUtils.isEmpty(cacheBean.getIs_from())) {
            isRece = cacheBean.getIs_from().equals("1");
        }
        switch (msgType) {
            case 0:
                if (isRece) {
                    view = findLayout(R.layout.item_chat_text_rece);
                    holder.left_user_head_text = findView(view, R.id.head_view);
                    holder.left_text = findView(view, R.id.tv_text);
                    holder.left_text_time = findView(view, R.id.chat_time);
                } else {
                    view = findLayout(R.layout.item_chat_text_sent);
                    holder.right_user_head_text = findView(view, R.id.head_view);
                    holder.right_text = findView(view, R.id.tv_text);
                    holder.right_text_time = findView(view, R.id.chat_time);
                    holder.right_text_pb = findView(view, R.id.item_chat_text_send_pb);
                    holder.right_text_error_bt = findView(view, R.id.item_chat_text_send_error);
                }
                break;
            case 1:
                if (isRece) {
                    view = findLayout(R.layout.item_chat_image_rece);
                    holder.left_user_head_image = findView(view, R.id.head_view);
                    holder.left_image_image = findView(view, R.id.iv_image);
                    holder.left_image_time = findView(view, R.id.chat_time);
                } else {
                    view = findLayout(R.layout.item_chat_image_sent);
                    holder.right_user_head_image = findView(view, R.id.head_view);
                    holder.right_image_image = findView(view, R.id.iv_image);
                    holder.right_image_time = findView(view, R.id.chat_time);
                }
                break;
            case 5:
                view = new View(context);
                break;
            case 4:
                view = findLayout(R.layout.item_chat_pro_rece);
                holder.pro_layout = findView(view, R.id.item_chat_pro_layout);
                holder.pro_img = findView(view, R.id.item_chat_pro_img);
                holder.pro_text = findView(view, R.id.item_chat_pro_content);
                holder.pro_time = findView(view, R.id.item_chat_time);
                break;
            case 2:
                view = new View(context);
                break;
            case 3:
                view = new View(context);
                break;
            case 9:
                view = findLayout(R.layout.item_chat_system_msg);
                holder.system_msg = findView(view, R.id.item_chat_system_msg);
                break;
            default:
                // getMsgType never returns a value outside the listed cases, so this branch is not
                // taken.
                if (isRece) {
                    view = findLayout(R.layout.item_chat_text_rece);
                    holder.left_user_head_text = findView(view, R.id.head_view);
                    holder.left_text = findView(view, R.id.tv_text);
                    holder.left_text_time = findView(view, R.id.chat_time);
                } else {
                    view = findLayout(R.layout.item_chat_text_sent);
                    holder.right_user_head_text = findView(view, R.id.head_view);
                    holder.right_text = findView(view, R.id.tv_text);
                    holder.right_text_time = findView(view, R.id.chat_time);
                }
                break;
        }
        return view;
    }

    /**
     * Works out the message type, the side and whether to show the time, then binds per type. Only
     * types 0, 4 and 9 write data. Types 1, 2, 3 and 5 leave their views as they are.
     */
    public void setViewData(final ViewHolder holder, final ChatMessageCacheBean cacheBean, final int position) {
        int msgType = getMsgType(cacheBean.getMsg_type());
        boolean isRece = false;
        if (!TextUtils.isEmpty(cacheBean.getIs_from())) {
            isRece = cacheBean.getIs_from().equals("1");
        }

        // -1 means there is no usable previous time. This is the case for the first row, or when
        // the previous message's from_time is zero or negative, and the time is then always shown.
        long lastTime = -1;
        if (position > 0) {
            ChatMessageCacheBean lastBean = getItem(position - 1);
            if (lastBean != null) {
                if (lastBean.getFrom_time() > 0) {
                    lastTime = lastBean.getFrom_time();
                }
            }
        }
        String contentTime = cacheBean.getFrom_time() + "";
        // The time is turned into a string and parsed back to a long. The string is kept and
        // reused below for the emptiness checks and formatting.
        long nowContentTime = NumberUtil.parseLong(contentTime);
        // 与上一条消息间隔不超过一分钟时不显示时间
        boolean isShowTime = true;
        if (lastTime > -1) {
            // Example: a previous time of 1000000 and a current time of 1050000 differ by 50000,
            // so the time is hidden. A current time of 1070000 differs by 70000 and is shown. A
            // current time earlier than the previous one gives a negative difference and is also
            // hidden.
            if ((nowContentTime - lastTime) <= 60000) {
                isShowTime = false;
            }
        }

        String url = "";
        switch (msgType) {
            case 0:
                // A null parse result skips the text load below, leaving the text view's current
                // content in place.
                ChatMessageCacheContentBean contentBean = ParseUtil.parseObject(cacheBean.getMsg_content(), ChatMessageCacheContentBean.class);
                if (isRece) {
                    // A user_head of "x.png" gives ImagePrefix + "x.png". An empty user_head falls
                    // back to the default head drawable.
                    url = !TextUtil.isEmpty(cacheBean.getUser_head()) ? AppConstants.ImagePrefix + cacheBean.getUser_head() : "drawable://" + R.drawable.user_head_default_head;
                    displayCircleImageWithOptions(holder.left_user_head_text, url, ImageOptions.userHeadOption());
                    if (contentBean != null) {
                        textLoader.loadString(contentBean.getMsg_content(), holder.left_text);
                    }
                    if (isShowTime) {
                        holder.left_text_time.setVisibility(View.VISIBLE);
                        if (!TextUtils.isEmpty(contentTime)) {
                            holder.left_text_time.setText(TimeUtil.getChatTimeDifference(NumberUtil.parseLong(contentTime), 1));
                        }
                    } else {
                        holder.left_text_time.setVisibility(View.GONE);
                    }
                    // Listeners are created fresh on each bind and capture this position and bean,
                    // so a recycled row reports the message it currently shows.
                    holder.left_user_head_text.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (chatListener != null) {
                                chatListener.onClickUserHead(position, cacheBean);
                            }
                        }
                    });
                    holder.left_text.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (chatListener != null) {
                                chatListener.onClickChatMessag(position, cacheBean);
                            }
                        }
                    });
                    // Returning true marks the long press as consumed, so no ordinary click is
                    // delivered after it.
                    holder.left_text.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            if (chatListener != null) {
                                chatListener.onLongClickChatMessage(position, cacheBean);
                            }
                            return true;
                        }
                    });
                } else {
                    url = !TextUtil.isEmpty(cacheBean.getUser_head()) ? AppConstants.ImagePrefix + cacheBean.getUser_head() : "drawable://" + R.drawable.user_head_default_head;
                    displayCircleImageWithOptions(holder.right_user_head_text, url, ImageOptions.userHeadOption());
                    if (contentBean != null) {
                        textLoader.loadString(contentBean.getMsg_content(), holder.right_text);
                    }

                        if (isShowTime) {
                            holder.right_text_time.setVisibility(View.VISIBLE);
                            if (!TextUtils.isEmpty(contentTime)) {
                                holder.right_text_time.setText(TimeUtil.getChatTimeDifference(NumberUtil.parseLong(contentTime), 1));
                            }
                        } else {
                            holder.right_text_time.setVisibility(View.GONE);
                        }

                        // A state of "0" hides both indicators, "1" shows the error button and "2"
                        // shows the progress bar. An empty state hides both. Any other value
                        // leaves whatever visibility the row already had.
                        String send_state = cacheBean.getIs_send_success();
                        if (!TextUtils.isEmpty(send_state)) {
                            if (send_state.equals("0")) {
                                holder.right_text_pb.setVisibility(View.GONE);
                                holder.right_text_error_bt.setVisibility(View.GONE);
                            } else if (send_state.equals("1")) {
                                holder.right_text_pb.setVisibility(View.GONE);
                                holder.right_text_error_bt.setVisibility(View.VISIBLE);
                            } else if (send_state.equals("2")) {
                                holder.right_text_pb.setVisibility(View.VISIBLE);
                                holder.right_text_error_bt.setVisibility(View.GONE);
                            }
                        } else {
                            holder.right_text_pb.setVisibility(View.GONE);
                            holder.right_text_error_bt.setVisibility(View.GONE);
                        }


                    holder.right_text.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (chatListener != null) {
                                chatListener.onClickChatMessag(position, cacheBean);
                            }
                        }
                    });
                    holder.right_text.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            if (chatListener != null) {
                                chatListener.onLongClickChatMessage(position, cacheBean);
                            }
                            return true;
                        }
                    });
                    holder.right_user_head_text.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (chatListener != null) {
                                chatListener.onClickUserHead(position, cacheBean);
                            }
                        }
                    });
                    // Tapping the error button asks the listener to resend this message.
                    holder.right_text_error_bt.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (chatListener != null) {
                                chatListener.onReSendChatMessage(position, cacheBean);
                            }
                        }
                    });
                }
                break;
            case 1:
                break;
            case 5:
                break;
            case 4:
                // Product data is parsed from msg_prod, not from msg_content. A null result leaves
                // pro_text unchanged and hides the image below.
                ChatMessageCacheContentProdbean contentProdbean = ParseUtil.parseObject(cacheBean.getMsg_prod(), ChatMessageCacheContentProdbean.class);
                if (contentProdbean != null) {
                    holder.pro_text.setText(contentProdbean.getProd_text());
                }
                if (isShowTime) {
                    if (!TextUtils.isEmpty(contentTime)) {
                        holder.pro_time.setText(TimeUtil.getChatTimeDifference(NumberUtil.parseLong(contentTime), 1));
                    }
                    holder.pro_time.setVisibility(View.VISIBLE);
                } else {
                    holder.pro_time.setVisibility(View.GONE);
                }
                // The image is shown only when prod_img is non-empty and is hidden otherwise, so a
                // recycled card does not keep an earlier image visible.
                if (contentProdbean != null && !TextUtil.isEmpty(contentProdbean.getProd_img())) {
                    url = AppConstants.ImagePrefix + contentProdbean.getProd_img();
                    displayCircleImageWithOptions(holder.pro_img, url, ImageOptions.circleImageOption());
                    holder.pro_img.setVisibility(View.VISIBLE);
                } else {
                    holder.pro_img.setVisibility(View.GONE);
                }

                // A tap anywhere on the product card goes to onClickProd.
                holder.pro_layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (chatListener != null) {
                            chatListener.onClickProd(position, cacheBean);
                        }
                    }
                });
                break;
            case 2:
                break;
            case 3:
                break;
            case 9:
                // An empty system message leaves the text view with whatever it held before.
                if (!TextUtils.isEmpty(cacheBean.getSystem_msg())) {
                    holder.system_msg.setText(cacheBean.getSystem_msg());
                }
                break;
        }
    }

    public View findLayout(@LayoutRes int layoutId) {
        // Inflating with a null root gives a detached view, which ListView attaches itself once
        // getView returns it.
        return View.inflate(context, layoutId, null);
    }

    @Override
    protected <T extends View> T findView(View view, @IdRes int resId) {
        // The cast is unchecked. Its target type comes from the variable being assigned, so a view
        // of another class fails with ClassCastException at the caller's assignment.
        return (T) view.findViewById(resId);
    }

    TextLoader textLoader;
    /**
     * This stays null until setChatAdapterListener is called. Every handler checks it first, so
     * clicks do nothing when no listener is set.
     */
    private ChatAdapterListener chatListener = null;

    /**
     * Each callback receives the row position and the bean that was bound when its handler was
     * set.
     */
    public interface ChatAdapterListener {
        void onReSendChatMessage(int position, ChatMessageCacheBean cacheBean);
        void onClickUserHead(int position, ChatMessageCacheBean cacheBean);
        void onClickChatMessag(int position, ChatMessageCacheBean cacheBean);
        void onClickProd(int position, ChatMessageCacheBean cacheBean);
        void onLongClickChatMessage(int position, ChatMessageCacheBean cacheBean);
    }

    public void setChatAdapterListener(ChatAdapterListener listener) {
        this.chatListener = listener;
    }
}
