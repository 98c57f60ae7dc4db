/*
 * Backs a list in which row 0 also shows the news article header (title, memo, read count, author,
 * thumb, and the like and remark totals), and each row shows a remark either as a full comment or
 * as a compact reply. Every click path runs isNetWork first, then isLogin, and only then posts to
 * the "addremark" action through NetWorkUtils with type "6". Liking the article updates likeCnt
 * and remarkCnt. Liking a comment first changes that comment's own fields and rolls them back if
 * the request fails. The reply paths open showPopwindow, which keeps one unsent draft tied to a
 * target position and inserts the server's returned remark into the data at that position.
 * Callbacks change adapter state and then call notifyDataSetChanged, so getView redraws from the
 * new values.
 */
package com.norvidor.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.norvidor.R;
import com.norvidor.base.BaseActivity;
import com.norvidor.base.MyBaseAdapter;
import com.norvidor.bean.discovery.NewsWebDetailBean;
import com.norvidor.bean.discovery.OrderRemarkBean;
import com.norvidor.bean.my.AddAccountBean;
import com.norvidor.listener.OnAdapterActionListener;
import com.norvidor.model.network.CallBack;
import com.norvidor.model.network.NetWorkUtils;
import com.norvidor.ui.activity.LoginActivity;
import com.norvidor.ui.activity.RegisteredActivity;
import com.norvidor.utils.AppConstants;
import com.norvidor.utils.ImageOptions;
import com.norvidor.utils.Log;
import com.norvidor.utils.NumberUtil;
import com.norvidor.utils.ResourceUtil;
import com.norvidor.utils.TextUtil;
import com.norvidor.utils.TimeUtil;
import com.norvidor.utils.ToastUtils;
import com.norvidor.utils.UserUtils;
import com.norvidor.utils.textloader.TextLoader;
import com.norvidor.widget.NoDoubleClickListener;
import com.norvidor.widget.dialoganim.SweetAlertDialog;
import com.norvidor.widget.layout.IOnResizeListener;
import com.norvidor.widget.layout.ResizeRelativeLayout;

import java.util.HashMap;
import java.util.Map;

public class NewsWebDetailAdapter extends MyBaseAdapter<OrderRemarkBean> {

    /**
     * Both counts are kept as decimal strings because row 0 shows them as they are. The like
     * callbacks parse them with Integer.parseInt and write back the incremented text. They skip an
     * empty value, and a non-numeric value set through the setters throws NumberFormatException at
     * that point.
     */
    private String remarkCnt = "0";
    private String likeCnt = "0";
    /**
     * This stays null until setNewsWebDetailBean is called. Row 0 fills the article fields only
     * when this is non-null and title is non-null.
     */
    private NewsWebDetailBean newsWebDetailBean;
    /**
     * startTime is set when a popup opens and endTime when its background is tapped. Their
     * difference decides whether that tap hides the keyboard.
     */
    private long startTime;
    private long endTime;

    /**
     * This does not call notifyDataSetChanged, so the caller must refresh before row 0 shows the
     * new value.
     */
    public void setLikeCnt(String likeCnt) {
        this.likeCnt = likeCnt;
    }

    /**
     * Like setLikeCnt, this only stores the text, and the header changes on the next redraw.
     */
    public void setRemarkCnt(String remarkCnt) {
        this.remarkCnt = remarkCnt;
    }


    /**
     * This holds the constructor's context cast to Activity, so a context that is not an Activity
     * throws ClassCastException at construction. It is used to start the login and register
     * screens for a result and to reach the focused window for the keyboard.
     */
    private Activity activity;
    /**
     * Sent as "id" both when the article itself is liked and when a reply is posted from the
     * popup.
     */
    private String newsId;
    /**
     * A null title hides the whole title block of row 0, and the article details from
     * newsWebDetailBean with it.
     */
    private String title;

    /**
     * The context is passed to MyBaseAdapter and also kept as an Activity. Later code additionally
     * casts the same context to BaseActivity for network checks and the loading dialog.
     */
    public NewsWebDetailAdapter(Context context, String newsId, String title) {
        super(context);
        activity = (Activity) context;
        this.newsId = newsId;
        this.title = title;
    }

    /**
     * This stores the bean without a redraw. Row 0 reads it on the next getView for position 0.
     */
    public void setNewsWebDetailBean(NewsWebDetailBean newsWebDetailBean) {
        this.newsWebDetailBean = newsWebDetailBean;
    }

    /**
     * Views are looked up once per inflated row and cached in a ViewHolder stored as the view's
     * tag. Because rows are recycled, each branch below sets the visibility of the layouts it
     * switches, so an earlier row's state does not carry over.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            // The layout is inflated with no parent, so the list sizes the row when it adds it.
            convertView = View.inflate(context, R.layout.item_news_web_detail, null);
            holder.playCount = (TextView) convertView.findViewById(R.id.tv_play_cnt);
            holder.createTime = (TextView) convertView.findViewById(R.id.tv_create_time);
            holder.thumbImage = (ImageView) convertView.findViewById(R.id.iv_user_thumb);

            holder.nickname = (TextView) convertView.findViewById(R.id.tv_nickname);
            holder.headImage = (ImageView) convertView.findViewById(R.id.item_people_user_head);
            holder.titleText = (TextView) convertView.findViewById(R.id.tv_title);
            holder.likeParentLayout = (LinearLayout) convertView.findViewById(R.id.ll_news_like_parent);
            holder.titleLayout = (LinearLayout) convertView.findViewById(R.id.ll_title);
            holder.commentLayout = (LinearLayout) convertView.findViewById(R.id.news_comment_layout);
            holder.likeLayout = (LinearLayout) convertView.findViewById(R.id.ll_news_like);

            holder.officialIcon = (ImageView) convertView.findViewById(R.id.item_people_user_official);
            holder.userName = (TextView) convertView.findViewById(R.id.item_people_user_naem);
            holder.levelText = (TextView) convertView.findViewById(R.id.item_people_user_level);


            holder.likeCount = (TextView) convertView.findViewById(R.id.tv_like_cnt);
            holder.remarkCount = (TextView) convertView.findViewById(R.id.tv_remark_cnt);
            holder.commentText = (TextView) convertView.findViewById(R.id.item_people_user_comment);
            holder.timeText = (TextView) convertView.findViewById(R.id.item_people_time);
            holder.showLayout = (LinearLayout) convertView.findViewById(R.id.item_people_show_layout);
            holder.replyLayout = (LinearLayout) convertView.findViewById(R.id.reply_layout);
            holder.fromName = (TextView) convertView.findViewById(R.id.tv_from_name);
            holder.memoText = (TextView) convertView.findViewById(R.id.tv_memo);
            holder.repText = (TextView) convertView.findViewById(R.id.tv_rep);
            holder.toName = (TextView) convertView.findViewById(R.id.tv_to_name);
            holder.repTime = (TextView) convertView.findViewById(R.id.tv_rep_time);
            holder.repContent = (TextView) convertView.findViewById(R.id.tv_rep_content);
            holder.likeText = (TextView) convertView.findViewById(R.id.item_people_tv_like);
            holder.likesLayout = (LinearLayout) convertView.findViewById(R.id.item_people_likes_layout);
            holder.sofaLayout = (LinearLayout) convertView.findViewById(R.id.ll_sofa);
            holder.heartImage = (ImageView) convertView.findViewById(R.id.item_people_image_heart);

            holder.replyButton = (LinearLayout) convertView.findViewById(R.id.btn_reply);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Each listener created below captures this item and this position. Clicks therefore act
        // on the row as it was when it was last bound.
        final OrderRemarkBean item = getItem(position);
        // For an item marked gone, only showLayout is hidden, and no text or listener is bound for
        // that row.
        if (item.isGone()) {
            holder.showLayout.setVisibility(View.GONE);
        } else {
            holder.showLayout.setVisibility(View.VISIBLE);
            // The listener on likeLayout likes the article itself: id is newsId, topid and
            // parentid are "0", and touser is the current user. On success both totals go up by
            // one, for example likeCnt "12" and remarkCnt "30" become "13" and "31". The adapter
            // then redraws so row 0 shows them.
            holder.likeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The network check comes before the login check, so when offline the user
                    // sees only the network toast and not the login dialog.
                    if (!isNetWork(context)) {
                        return;
                    }
                    if (!isLogin(context)) {
                        return;
                    }
                    Map<String, String> map = new HashMap<>();
                    map.put("remark_type", "1");
                    map.put("memo", "点赞");
                    map.put("topid", "0");
                    map.put("parentid", "0");
                    map.put("id", newsId);
                    map.put("touser", UserUtils.getUserId(context));
                    map.put("type", "6");//代表新闻
                    // The arguments are the base address constant, the action name, the parameter
                    // map, null, the response class that the result is parsed into, a tag taken
                    // from this class's simple name, and the callback.
                    NetWorkUtils.requestNet(context, AppConstants.register, "addremark",
                            map, null, AddAccountBean.class, getClass().getSimpleName(),
                            new CallBack<AddAccountBean>() {
                                @Override
                                public void onSuccess(AddAccountBean result) {
                                    ToastUtils.showMessage(context, "点赞成功");
                                    if (!TextUtils.isEmpty(likeCnt)) {
                                        int count = Integer.parseInt(likeCnt) + 1;
                                        likeCnt = count + "";
                                    }
                                    if (!TextUtils.isEmpty(remarkCnt)) {
                                        int count = Integer.parseInt(remarkCnt) + 1;
                                        remarkCnt = count + "";
                                    }
                                    notifyDataSetChanged();
                                }

                                @Override
                                public void onError(String errmsg) {
                                    ToastUtils.showMessage(context, errmsg);
                                    Log.i("alipay", errmsg);
                                }
                            });

                }
            });
            // Row 0 acts as the header: the like block is shown and the comment heading is hidden.
            // The other rows do the reverse.
            if (position == 0) {
                holder.likeParentLayout.setVisibility(View.VISIBLE);
                holder.commentLayout.setVisibility(View.GONE);
                holder.likeCount.setText(likeCnt);
                holder.remarkCount.setText(remarkCnt);
                //设置标题等
                if (title == null) {
                    holder.titleLayout.setVisibility(View.GONE);
                } else {
                    holder.titleLayout.setVisibility(View.VISIBLE);
                    holder.titleText.setText(title);
                    // The article details may not have arrived yet. In that case these views keep
                    // whatever text they had before.
                    if (newsWebDetailBean != null) {
                        holder.memoText.setVisibility(View.VISIBLE);
                        holder.memoText.setText(newsWebDetailBean.getMemo());//内容
                        holder.playCount.setText(newsWebDetailBean
                                .getPlay_cnt());//阅读量
                        holder.nickname.setText(
                                newsWebDetailBean.getNickname());//发布人
                        // create_time holds seconds as text. Appending "000" turns it into
                        // milliseconds before parsing, so "123" becomes 123000.
                        holder.createTime.setText(
                                TimeUtil.getTimeDifferences2(NumberUtil.parseLong(
                                        newsWebDetailBean.getCreate_time() + "000")));
                        String user_thumb = newsWebDetailBean.getUser_thumb();
                        // An empty thumb falls back to a bundled drawable URI, which is used
                        // without ImagePrefix.
                        if (TextUtils.isEmpty(user_thumb)) {
                            user_thumb = "drawable://" + R.drawable.user_default_head;
                        } else {
                            user_thumb = AppConstants.ImagePrefix + user_thumb;
                        }

                        displayCircleImageWithOptions(holder.thumbImage,//头像
                                user_thumb,
                                ImageOptions.userCircleHeadOption());
                    }
                }
            } else {
                // Rows after the first hide the like block and the title block and show the
                // comment heading.
                holder.likeParentLayout.setVisibility(View.GONE);
                holder.commentLayout.setVisibility(View.VISIBLE);
                holder.titleLayout.setVisibility(View.GONE);
            }
            // With more than one item the sofa layout is hidden. With exactly one item its
            // visibility is left as it was.
            if (getData().size() == 1) {
            } else {
                holder.sofaLayout.setVisibility(View.GONE);
            }
            // A remark_type of "3" marks a reply. It is drawn in the compact replyLayout, and the
            // full comment layout is hidden.
            if ("3".equals(item.getRemark_type()))//reply
            {
                holder.showLayout.setVisibility(View.GONE);
                holder.replyLayout.setVisibility(View.VISIBLE);
                // Tapping a reply opens the popup aimed at position + 1, so a posted answer is
                // inserted just below the tapped row. type 2 marks this entry point, and the
                // comment button below passes 1.
                holder.replyLayout.setOnClickListener(new NoDoubleClickListener() {
                    @Override
                    public void onNoDoubleClick(View v) {
                        if (!isNetWork(context)) {
                            return;
                        }
                        if (!isLogin(context)) {
                            return;
                        }
                        // While a popup is already showing, the tap does nothing.
                        if (pop != null && pop.isShowing()) {

                        } else {
                            // popIsShow is set to true here and cleared at the end of
                            // showPopwindow, so a second open is refused while one is in progress.
                            if (!popIsShow) {
                                popIsShow = true;
                                showPopwindow(item, position + 1, 2);
                            }
                        }
                    }
                });
                // With no target user name, the reply reads only as coming from its author: the
                // "reply to" label is hidden and the target name is cleared. Otherwise both names
                // are shown.
                if (TextUtils.isEmpty(item.getTo_user_name())) {
                    holder.repText.setVisibility(View.GONE);
                    holder.toName.setText("");
                    holder.fromName.setText(item.getUser_name());
                    holder.repTime.setText(TimeUtil.getTimeDifferences2(NumberUtil.parseLong(
                            item.getCreate_time() + "000")));
                    holder.repContent.setText(item.getRemark_memo() == null ? "" : item.getRemark_memo().getMemo());
                } else {
                    holder.repText.setVisibility(View.VISIBLE);
                    holder.fromName.setText(item.getUser_name());
                    holder.toName.setText(item.getTo_user_name());
                    holder.repTime.setText(TimeUtil.getTimeDifferences2(NumberUtil.parseLong(
                            item.getCreate_time() + "000")));
                    holder.repContent.setText(item.getRemark_memo() == null ? "" : item.getRemark_memo().getMemo());
                }
            } else {
                // This is an ordinary comment. It shows avatar, name, text, badges, time, its like
                // count and a reply button.
                holder.showLayout.setVisibility(View.VISIBLE);
                holder.replyLayout.setVisibility(View.GONE);
                // As with the header thumb, the fallback drawable URI here is used without
                // ImagePrefix.
                String imageUrl = TextUtil.isEmpty(
                        item.getUser_thumb()) ? "drawable://" + R.drawable.defaulthead
                        : AppConstants.ImagePrefix + item.getUser_thumb();
                displayCircleImageWithOptions(
                        holder.headImage,
                        imageUrl,
                        ImageOptions.circleHeadOption()); //设置头像
                holder.userName.setText(item.getUser_name());//设置用户名
                // This is skipped for a null or empty memo, and commentText is cleared.
                if (item.getRemark_memo() != null && !TextUtil.isEmpty(item.getRemark_memo().getMemo())) {
                    TextLoader.newInstance().setContext(context).loadString(item.getRemark_memo().getMemo(), holder.commentText);
                } else {
                    holder.commentText.setText("");
                }
                // Only an is_offical value of "1" shows the official badge. Any other value, and
                // an empty or null value, hides it.
                if (!TextUtil.isEmpty(item.getIs_offical())) {
                    if (item.getIs_offical().equals("1")) {
                        holder.officialIcon.setVisibility(View.VISIBLE);//是否认证
                        holder.officialIcon.setBackgroundResource(R.drawable.icon_persent);
                    } else {
                        //非官方认证的没有显示
                        holder.officialIcon.setVisibility(View.GONE);
                    }
                } else {
                    //非官方认证的没有显示
                    holder.officialIcon.setVisibility(View.GONE);
                }
                // The level badge is found by resource name, so a level of "3" looks up the
                // drawable "icon_v3" through ResourceUtil.getDrawableName.
                if (!TextUtil.isEmpty(item.getUser_level())) {
                    holder.levelText.setVisibility(View.VISIBLE);
                    holder.levelText.setBackgroundResource(
                            ResourceUtil.getDrawableName(context,
                                    "icon_v" + item.getUser_level()));//V等级
                } else {
                    holder.levelText.setVisibility(View.GONE);
                }

                // An empty create_time clears the time text instead of parsing "000".
                if (!TextUtil.isEmpty(item.getCreate_time())) {
                    holder.timeText.setText(TimeUtil.getTimeDifferences2(NumberUtil.parseLong(
                            item.getCreate_time() + "000")));//设置评论发布时间
                } else {
                    holder.timeText.setText("");
                }

                // A tap on the avatar is passed to the listener with this row's position and item.
                // Nothing happens if no listener has been set.
                holder.headImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.itemHeadOnCilck(position, item);
                        }
                    }
                });
                // good_cnt is parsed with Integer.parseInt, so non-numeric text throws here. The
                // count is shown in both branches. The heart background set in this block is
                // replaced by the is_like check that follows, which decides the final heart
                // background.
                if (item.getGood_cnt() != null && Integer.parseInt(item.getGood_cnt()) == 0) {
                    holder.likeText.setText(item.getGood_cnt());//点赞用户数
                } else {
                    holder.heartImage.setBackgroundResource(R.drawable.heart_yellow);
                    holder.likeText.setText(item.getGood_cnt());//点赞用户数
                }
                // Only an is_like of "0" shows the plain icon. A null value or any non-zero value
                // shows the red icon.
                if (item.getIs_like() != null && Integer.parseInt(item.getIs_like()) == 0) {
                    holder.heartImage.setBackgroundResource(R.drawable.icon_persent_small);
                } else {
                    holder.heartImage.setBackgroundResource(R.drawable.heart_yellow);
                    holder.heartImage.setBackgroundResource(R.drawable.icon_persent_small_red);
                }
                // A comment can be liked once. A positive is_like only shows the "already liked"
                // toast, while null or "0" goes on to the like request.
                holder.likesLayout.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (!isNetWork(context)) {
                            return;
                        }
                        if (!isLogin(context)) {
                            return;
                        }
                        if (item.getIs_like() != null && Integer.parseInt(item.getIs_like()) > 0) {
                            ToastUtils.showMessage(context, "您已经点过赞");
                        } else {
                            // The update is optimistic: is_like becomes "1" and good_cnt goes up
                            // before the request, for example "4" to "5". onError shows a toast
                            // and restores the previous values.
                            final String oldIsLike = getData().get(position).getIs_like();
                            // If good_cnt is empty it counts as 0, so the stored count becomes
                            // "1".
                            final String oldGoodCnt = getData().get(position).getGood_cnt();
                            getData().get(position).setIs_like("1");
                            getData().get(position).setGood_cnt(
                                    ((TextUtils.isEmpty(oldGoodCnt) ? 0 : Integer.parseInt(oldGoodCnt)) + 1) + "");
                            notifyDataSetChanged();
                            // This request targets the comment, not the article: topid is the
                            // comment's top_remark_id, id is its prod_id, and touser is its
                            // author.
                            Map<String, String> map = new HashMap<>();
                            map.put("remark_type", "1");
                            map.put("memo", "点赞");
                            map.put("topid", item.getTop_remark_id());
                            map.put("parentid", "0");
                            map.put("id", item.getProd_id());
                            map.put("touser", item.getFrom_user_id());
                            map.put("type", "6");//代表新闻
                            NetWorkUtils.requestNet(context, AppConstants.register, "addremark",
                                    map, null, AddAccountBean.class, getClass().getSimpleName(),
                                    new CallBack<AddAccountBean>() {
                                        @Override
                                        public void onSuccess(AddAccountBean result) {
                                            // On success only the article's remarkCnt goes up, for
                                            // example "30" to "31". The comment's own count was
                                            // already raised before the request.
                                            if (!TextUtils.isEmpty(remarkCnt)) {
                                                int count = Integer.parseInt(remarkCnt) + 1;
                                                remarkCnt = count + "";
                                            }
                                            notifyDataSetChanged();
                                        }

                                        @Override
                                        public void onError(String errmsg) {
                                            ToastUtils.showMessage(context, errmsg);
                                            Log.i("alipay", errmsg);
                                            // The rollback writes to the captured item, which is
                                            // the same object the click read from
                                            // getData().get(position).
                                            item.setIs_like(oldIsLike);
                                            item.setGood_cnt(oldGoodCnt);
                                            notifyDataSetChanged();
                                        }
                                    });

                        }

                    }

                });
                // The comment's reply button opens the same popup as a reply row, aimed at
                // position + 1, with type 1.
                holder.replyButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!isNetWork(context)) {
                            return;
                        }
                        if (!isLogin(context)) {
                            return;
                        }
                        if (pop != null && pop.isShowing()) {

                        } else {
                            if (!popIsShow) {
                                popIsShow = true;
                                showPopwindow(item, position + 1, 1);
                            }
                        }
                    }
                });
            }
        }
        return convertView;
    }

    /**
     * A callback carrying a left and a top coordinate and a view. It is registered through
     * setOnLikesListener.
     */
    public interface OnLikesListener {
        void onLocation(int l, int t, View v);
    }

    /**
     * A null argument is ignored, so once a listener is set it cannot be cleared through this
     * method.
     */
    public void setAdapterListener(OnAdapterActionListener<OrderRemarkBean> adapterlistener) {
        if (adapterlistener != null) {
            listener = adapterlistener;
        }
    }

    /**
     * This receives avatar taps from getView and onComment from showPopwindow after a reply is
     * posted.
     */
    private OnAdapterActionListener<OrderRemarkBean> listener;

    /**
     * Holds the child views of one inflated row, so getView looks them up only on the first
     * inflation.
     */
    class ViewHolder {
        ImageView heartImage;
        ImageView headImage;
        ImageView officialIcon;
        LinearLayout commentLayout;//评论
        TextView userName;
        TextView levelText;

        TextView likeText;

        TextView commentText;
        TextView timeText;
        LinearLayout showLayout;
        LinearLayout likesLayout;
        LinearLayout sofaLayout;//沙发
        LinearLayout replyLayout;
        LinearLayout likeParentLayout;
        LinearLayout likeLayout;//顶部点赞布局
        LinearLayout titleLayout;
        TextView fromName;
        TextView memoText;
        TextView repText;
        TextView toName;

        TextView repTime;
        TextView repContent;
        TextView titleText;

        TextView likeCount;
        TextView remarkCount;

        TextView playCount;
        ImageView thumbImage;
        TextView nickname;
        TextView createTime;
        LinearLayout replyButton;

    }

    /**
     * Opens a bottom PopupWindow for replying to item, with the soft keyboard. position is the
     * list index where the remark returned by the server is inserted. The popup's listeners are
     * attached before the window is created, and they read the pop field assigned further down.
     */
    public void showPopwindow(final OrderRemarkBean item, final int position, final int type) {
        startTime = System.currentTimeMillis();
        final View view = ((LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.popwindow_suggest_window_test, null);
        Button btn_cotent = (Button) view.findViewById(R.id.btn_content);
        final EditText et_content = (EditText) view.findViewById(R.id.et_content);
        et_content.setHint("回复:" + item.getUser_name());
        // One draft is kept per target. Choosing a different position clears it. Reopening for the
        // same position with a non-empty draft puts the text back and moves the cursor to its end.
        // For example, "hi" typed for position 3 comes back when position 3 is reopened, but not
        // when the popup is opened for position 5.
        if (selectPosition != position) {
            stringInEdittext = "";
            selectPosition = position;
        } else {
            if (!TextUtil.isEmpty(stringInEdittext)) {
                if (selectPosition == position) {
                    et_content.setText(stringInEdittext);
                    et_content.setSelection(
                            et_content.getText().length());
                }
            }
        }

        // The draft is updated on every change, so dismissing the popup in any way keeps what was
        // typed.
        et_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                stringInEdittext = s;
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        LinearLayout pLayout = (LinearLayout) view.findViewById(R.id.ll_p_layout);
        ResizeRelativeLayout ll_top = (ResizeRelativeLayout) view.findViewById(
                R.id.ll_top);
        // The layout shrinking sets isLyPop. A later enlargement while the popup is showing
        // dismisses it and disarms isOncePop. The flag is then cleared, so only an enlargement
        // that follows a shrink closes the popup.
        ll_top.setIOnResizeListener(new IOnResizeListener() {
            @Override
            public void onResizeSmaller(int x, int y, int oldX, int oldY) {
                isLyPop = true;
            }

            @Override
            public void onResizeLarger(int x, int y, int oldX, int oldY) {
                if (pop != null && pop.isShowing() && isLyPop) {
                    pop.dismiss();
                    isOncePop = false;
                }
                isLyPop = false;
            }
        });
        // Sending hides the keyboard and checks login, but not the network. It rejects blank text
        // with a toast, shows the activity's loading dialog, and posts a remark_type "3" reply. In
        // that reply topid is the item's top_remark_id, parentid is its remark_id, and touser is
        // its author.
        btn_cotent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeKeybord(et_content);
                hideKeyboard(activity);
                boolean isLogin = isLogin(
                        context);
                if (!isLogin) {
                    return;
                }
                if (TextUtils.isEmpty(et_content.getText().toString())) {
                    ToastUtils.showMessage(
                            context, "请输入内容!");
                    return;
                }
                // The context must be a BaseActivity here. The loading dialog opened next is
                // closed in both callbacks.
                final BaseActivity baseActivity = (BaseActivity) context;
                baseActivity.loading.show();
                Map<String, String> reqeuestCommonParams = new HashMap<String, String>();
                reqeuestCommonParams.put("remark_type", "3");
                reqeuestCommonParams.put("topid", item.getTop_remark_id());

                reqeuestCommonParams.put("parentid", item.getRemark_id());
                reqeuestCommonParams.put("id", newsId);

                reqeuestCommonParams.put("touser", item.getFrom_user_id());
                reqeuestCommonParams.put("type", "6");//代表新闻

                reqeuestCommonParams.put("memo", et_content.getText().toString());
                NetWorkUtils.requestNet(
                        context,
                        AppConstants.register,
                        "addremark",
                        reqeuestCommonParams,
                        null,
                        OrderRemarkBean.class,
                        getClass().getSimpleName(),
                        new CallBack<OrderRemarkBean>() {
                            @Override
                            public void onSuccess(OrderRemarkBean result) {
                                baseActivity.loading.dismiss();

                                ToastUtils.showMessage(context, "回复成功");
                                if (listener != null) {
                                    listener.onComment();
                                }
                                // The returned remark is inserted at the target index, which the
                                // callers set to the tapped row + 1. listener.onComment runs
                                // before the insert.
                                getData().add(position, result);
                                notifyDataSetChanged();
                                // Both success and error reset the draft and its target, so text
                                // whose send failed is not restored on the next open.
                                selectPosition = -1;
                                stringInEdittext = "";
                            }

                            @Override
                            public void onError(String errmsg) {
                                baseActivity.loading.dismiss();
                                ToastUtils.showMessage(context, errmsg);
                                selectPosition = -1;
                                stringInEdittext = "";
                            }
                        });
            }
        });
        // A tap on the popup background hides the keyboard only after more than 500 ms since
        // showPopwindow began. For example, a tap at 300 ms is ignored and a tap at 800 ms hides
        // it.
        pLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                endTime = System.currentTimeMillis();
                Log.e("time",(endTime-startTime)+"");
                if (endTime - startTime > 500) {
                    closeKeybord(et_content);
                    hideKeyboard(activity);
                }
            }
        });

        // A root view height of 1080 or less arms isOncePop. The next layout pass with a height
        // above 1080 dismisses the popup once and disarms the flag again.
        view.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {

                    @Override
                    public void onGlobalLayout() {
                        int rootViewHeight = view.getRootView().getHeight();
                        Log.e("popwindow", "高度是" + rootViewHeight);
                        if (rootViewHeight > 1080) {
                            if (isOncePop) {
                                pop.dismiss();
                                isOncePop = false;
                            }
                        } else {
                            isOncePop = true;
                        }
                    }
                });

        // The window fills the screen width and wraps its content height. Each call replaces pop,
        // and the row listeners check the new instance before opening another.
        pop = new PopupWindow(view, LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        // A background drawable is set together with outside touchability so that touches outside
        // the window dismiss it. Focusability lets the edit text take input.
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.setFocusable(true);
        pop.setOutsideTouchable(true);
        // ADJUST_RESIZE lets the popup content resize when the keyboard opens. That resize is what
        // drives the resize and layout listeners above.
        pop.setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        pop.showAtLocation(view, Gravity.BOTTOM, 0, 0);
        // The keyboard is requested after showAtLocation so that a focused window exists. Clearing
        // popIsShow then allows the next open.
        showKeyboard(activity);
        popIsShow = false;
    }

    /**
     * Hides the soft keyboard for the Activity's focused view. It does nothing when the input
     * method is not active or nothing has focus.
     */
    public static void hideKeyboard(Context context) {
        Activity activity = (Activity) context;
        if (activity != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(
                    Context.INPUT_METHOD_SERVICE);

            if (imm.isActive() && activity.getCurrentFocus() != null) {
                imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(),
                        0
                );
            }
        }
    }

    /**
     * Hides the keyboard using the edit text's own window token, so it works even when the focused
     * view is elsewhere.
     */
    public void closeKeybord(EditText editText) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(
                Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    /**
     * This needs a focused view with a window token. It then toggles the soft input, so the result
     * depends on whether the keyboard was already open.
     */
    public static void showKeyboard(Context context) {
        Activity activity = (Activity) context;
        if (activity != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null && activity.getCurrentFocus() != null && activity.getCurrentFocus().getWindowToken() != null) {
                imm.showSoftInputFromInputMethod(activity.getCurrentFocus().getWindowToken(), 0);
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    /**
     * Force-shows the keyboard for the given edit text and then toggles it with SHOW_FORCED and
     * HIDE_IMPLICIT_ONLY.
     */
    public void openKeybord(EditText editText) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(
                Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,
                InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    private OnLikesListener likesListener;
    /**
     * pop holds the most recent popup, popIsShow guards against opening twice, isOncePop arms the
     * height-based dismissal, and isLyPop records that the popup layout has shrunk.
     */
    private PopupWindow pop;
    private boolean popIsShow = false;
    private boolean isOncePop = false;
    private boolean isLyPop = false;

    PopupWindow.OnDismissListener dismissListener = new PopupWindow.OnDismissListener() {

        @Override
        public void onDismiss() {

        }
    };

    public void setOnLikesListener(OnLikesListener l) {
        likesListener = l;
    }

    /**
     * stringInEdittext is the unsent reply text, and selectPosition is the insert index it belongs
     * to. A selectPosition of -1 means no draft target, and both are reset after each send result.
     */
    private CharSequence stringInEdittext = "";
    private int selectPosition = -1;

    /**
     * When the user is not logged in, this shows the login dialog and returns false, and callers
     * stop their action.
     */
    public boolean isLogin(Context con) {

        if (!UserUtils.isLogin(con)) {

            loginDialog(con);
            return false;
        }
        return true;
    }


    /**
     * The check runs on the adapter's own context, cast to BaseActivity, through isNetworkState2.
     * A failed check shows a toast and returns false.
     */
    public boolean isNetWork(Context con) {

        BaseActivity baseActivity = (BaseActivity) context;
        if (baseActivity != null && !baseActivity.isNetworkState2(context)) {
            ToastUtils.showMessage(context, "当前网络不可用");
            return false;
        }
        return true;
    }

    /**
     * The cancel button opens RegisteredActivity and the confirm button opens LoginActivity. Both
     * start their screen from the adapter's activity for a result with request code 200 and then
     * close the dialog. Back cancels the dialog, but a touch outside does not.
     */
    public void loginDialog(final Context context) {
        final SweetAlertDialog alertDialog = new SweetAlertDialog(this.context,
                SweetAlertDialog.NORMAL_TYPE);
        alertDialog.setTitleText("提示");
        alertDialog.setContentText("您尚未登录，现在登录吗？");
        alertDialog.setCancelText("极速注册");
        alertDialog.setConfirmText("立即登录");
        alertDialog.showCancelButton(true);
        alertDialog.setCancelable(true);
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setCancelClickListener(
                new SweetAlertDialog.OnSweetClickListener()

                {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        Intent intent = new Intent(context,
                                RegisteredActivity.class);
                        activity.startActivityForResult(intent, 200);
                        alertDialog.dismiss();
                    }
                })
                .setConfirmClickListener(
                        new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                Intent intent = new Intent(context, LoginActivity.class);
                                activity.startActivityForResult(intent, 200);
                                alertDialog.dismiss();
                            }
                        }
                )
                .

                        setCancelBackground(R.drawable.blue_button_background)

                .

                        show();
    }
}
