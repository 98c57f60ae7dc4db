/*
 * Renders a remark thread as list rows: top-level comments show avatar, level badge, official
 * mark, text, relative time and like state, while rows whose remark type is "3" show a compact
 * "from, to, time, content" reply line. Tapping a reply row or the reply button first checks the
 * network and the login, then opens a bottom popup with a text box and the soft keyboard. Sending
 * posts a reply and inserts the returned remark directly below the tapped row. Fields shared
 * across calls keep the draft text for one row, the popup's open time and flags that close the
 * popup once the keyboard goes away.
 */
package com.norvidor.adapter;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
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
import com.norvidor.bean.my.AddAccountBean;
import com.norvidor.bean.orders.OrderRemarkBean;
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

@SuppressLint("NewApi")
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class AllPeopleAppraisalRemarkAdapter extends MyBaseAdapter<OrderRemarkBean>{
    //是否显示pop
    private boolean popIsShow = false;
    //键盘弹出后是否需要关闭pop
    private boolean isOncePop = false;
    //布局是否因键盘而变小
    private boolean isLyPop = false;
    //输入框的内容
    private CharSequence stringInEdittext = "";
    //上次弹出输入框时对应的位置
    private int selectPosition = -1;

    /**
     * The most recently created popup; the click handlers check it is not showing before opening
     * another, and the keyboard callbacks dismiss it.
     */
    private PopupWindow pop;
    private OnAdapterActionListener<OrderRemarkBean> listener;
    private Activity activity;
    /**
     * Set when a popup opens; a tap on the popup's outer layout compares it with endTime, so taps
     * within 500 ms of opening do not hide the keyboard.
     */
    private long startTime;
    private long endTime;
    PopupWindow.OnDismissListener dismissListener = new PopupWindow.OnDismissListener() {

        @Override
        public void onDismiss() {
        }
    };

    /**
     * The context is cast to Activity here and later to BaseActivity, so the adapter must be built
     * with a BaseActivity.
     */
    public AllPeopleAppraisalRemarkAdapter(Context context) {
        super(context);
        activity = (Activity) context;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.item_all_people_appraisal_remark, null);
            //头像
            holder.headImage = (ImageView) convertView.findViewById(R.id.item_people_user_head);
            //官方标志
            holder.officialImage=(ImageView) convertView.findViewById(R.id.item_people_user_official);
            //姓名
            holder.nameText = (TextView) convertView.findViewById(R.id.item_people_user_naem);
            //头像上的等级
            holder.levelText = (TextView) convertView.findViewById(R.id.item_people_user_level);
            //留言内容
            holder.commentText = (TextView) convertView.findViewById(R.id.item_people_user_comment);
            //留言时间
            holder.timeText = (TextView) convertView.findViewById(R.id.item_people_time);
            //显示布局
            holder.showLayout = (LinearLayout) convertView.findViewById(R.id.item_people_show_layout);
            holder.replyLayout = (LinearLayout) convertView.findViewById(R.id.reply_layout);
            //回复人
            holder.fromNameText = (TextView) convertView.findViewById(R.id.tv_from_name);
            //回复
            holder.repText = (TextView) convertView.findViewById(R.id.tv_rep);
            //被回复的人
            holder.toNameText = (TextView) convertView.findViewById(R.id.tv_to_name);
            //回复时间
            holder.repTimeText = (TextView) convertView.findViewById(R.id.tv_rep_time);
            //回复的内容
            holder.repContentText = (TextView) convertView.findViewById(R.id.tv_rep_content);
            //点赞的个数
            holder.likeCountText = (TextView) convertView.findViewById(R.id.item_people_tv_like);
            //点赞的layout
            holder.likesLayout = (LinearLayout) convertView.findViewById(R.id.item_people_likes_layout);
            //点赞的小心心
            holder.heartImage = (ImageView) convertView.findViewById(R.id.item_people_image_heart);
            //回复按钮
            holder.replyButton = (LinearLayout) convertView.findViewById(R.id.btn_reply);
            // The holder is stored on the row so that a recycled convertView skips every
            // findViewById lookup in the branch below.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final OrderRemarkBean item = getItem(position);
        // A hidden item collapses both layouts, leaving an empty row without removing it from the
        // data.
        if (item.isGone()) {
            holder.showLayout.setVisibility(View.GONE);
            holder.replyLayout.setVisibility(View.GONE);
        } else {
            holder.showLayout.setVisibility(View.VISIBLE);
            // Reply remarks (type "3") hide the main layout entirely; every other type falls
            // through to the full comment layout.
            if ("3".equals(item.getRemark_type())) {
                /*
                是否回复、被回复的人的姓名gone显示、根据时间转换时间、布置数据
                 */
                holder.showLayout.setVisibility(View.GONE);
                holder.replyLayout.setVisibility(View.VISIBLE);
                //整个回复的layout的点击事件
                holder.replyLayout.setOnClickListener(new NoDoubleClickListener() {
                    @Override
                    public void onNoDoubleClick(View v) {
                        // The popup opens only if the network is up, the user is logged in, no
                        // popup is showing and no popup is being built; popIsShow closes the gap
                        // until showPopwindow finishes.
                        if (isNetWork(context) && isLogin(context) && !(pop!=null&&pop.isShowing())
                                &&!popIsShow) {
                            popIsShow = true;
                            // position + 1 is where the sent reply will be inserted, for example
                            // tapping row 4 passes 5 so the reply appears directly under it.
                            showPopwindow(item,position+1,2);
                        }
                    }
                });
                // With no target user the "reply" word is hidden and the target name cleared, so a
                // recycled row does not keep an earlier name.
                if (TextUtils.isEmpty(item.getTo_user_name())) {
                    /*
                    没有被回复的人
                     */
                    holder.repText.setVisibility(View.GONE);
                    holder.toNameText.setText("");
                    holder.fromNameText.setText(item.getUser_name());
                    // Appending "000" multiplies the stored time by 1000 before it is parsed as a
                    // long, for example "12" becomes 12000, which is then formatted as a time
                    // difference.
                    holder.repTimeText.setText(TimeUtil.getTimeDifferences2(NumberUtil.parseLong(item.getCreate_time() + "000")));
                    holder.repContentText.setText(item.getRemark_memo()==null?"":item.getRemark_memo().getMemo());
                } else {
                    /*
                    有被回复的人
                     */
                    holder.repText.setVisibility(View.VISIBLE);
                    holder.fromNameText.setText(item.getUser_name());
                    holder.toNameText.setText(item.getTo_user_name());
                    holder.repTimeText.setText(TimeUtil.getTimeDifferences2(NumberUtil.parseLong(item.getCreate_time() + "000")));
                    holder.repContentText.setText(item.getRemark_memo()==null?"":item.getRemark_memo().getMemo());
                }
            } else {
                //显示主要内容的layout显示、回复的layout隐藏
                holder.showLayout.setVisibility(View.VISIBLE);
                holder.replyLayout.setVisibility(View.GONE);
                String imageUrl = !TextUtil.isEmpty(item.getUser_thumb()) ? (AppConstants.ImagePrefix + item.getUser_thumb())
                        : "drawable://" + R.drawable.defaulthead;
                displayCircleImageWithOptions(holder.headImage, imageUrl, ImageOptions.circleHeadOption());
                holder.nameText.setText(item.getUser_name());
                // Non-empty memo text goes through TextLoader into the comment view; otherwise the
                // text is cleared so a recycled row shows nothing stale.
                if (item.getRemark_memo() != null && !TextUtil.isEmpty(item.getRemark_memo().getMemo())) {
                    TextLoader.newInstance().setContext(context).loadString(item.getRemark_memo().getMemo(), holder.commentText);
                } else {
                    holder.commentText.setText("");
                }
               /*
                 加载官方标志
                */
                if (!TextUtil.isEmpty(item.getIs_offical())) {
                    // Only the value "1" shows the official badge; any other value or an empty one
                    // hides it.
                    if (item.getIs_offical().equals("1")) {
                        holder.officialImage.setVisibility(View.VISIBLE);
                        holder.officialImage.setBackgroundResource(R.drawable.icon_persent);
                    } else {
                        holder.officialImage.setVisibility(View.GONE);
                    }
                } else {
                    holder.officialImage.setVisibility(View.GONE);
                }
                if (!TextUtil.isEmpty(item.getUser_level())) {
                    holder.levelText.setVisibility(View.VISIBLE);
                    // The badge drawable is looked up by name, for example level "3" resolves the
                    // resource named "icon_v3".
                    holder.levelText.setBackgroundResource(ResourceUtil.getDrawableName(context, "icon_v" + item.getUser_level()));
                } else {
                    holder.levelText.setVisibility(View.GONE);
                }
                if (!TextUtil.isEmpty(item.getCreate_time())) {
                    holder.timeText.setText(TimeUtil.getTimeDifferences2(NumberUtil.parseLong(item.getCreate_time() + "000")));
                } else {
                    holder.timeText.setText("");
                }
                holder.headImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            // The head tap is forwarded only when an adapter listener has been
                            // set.
                            listener.itemHeadOnCilck(position, item);
                        }
                    }
                });
                if (item.getGood_cnt() != null && Integer.parseInt(item.getGood_cnt()) == 0) {
                    holder.likeCountText.setText(item.getGood_cnt());
                } else {
                    holder.likeCountText.setText(item.getGood_cnt());
                }
                // Integer.parseInt throws on a non-numeric is_like; a null value skips the parse
                // and shows the red heart.
                if (item.getIs_like() != null && Integer.parseInt(item.getIs_like()) == 0) {
                    holder.heartImage.setBackgroundResource(R.drawable.icon_persent_small);
                } else {
                    holder.heartImage.setBackgroundResource(R.drawable.icon_persent_small_red);
                }
                holder.likesLayout.setVisibility(View.GONE);
                // The heart view is captured here so the success callback can read its screen
                // position after the request returns.
                final View heartView = holder.heartImage;
                //点赞的点击事件
                holder.likesLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (isNetWork(context)&&isLogin(context)){
                            // A positive is_like means the user already liked this remark, so only
                            // a message is shown and no request is sent.
                            if (item.getIs_like() != null && Integer.parseInt(item.getIs_like()) > 0) {
                                ToastUtils.showMessage(context, "您已经点过赞");
                            } else {
                                Map<String, String> params = new HashMap<>();
                                BaseActivity baseActivity = (BaseActivity) context;
                                // A like is posted as a remark of type "1" under the same top
                                // remark, with parent "0" and the item's author as the target
                                // user.
                                params.put("remark_type", "1");
                                params.put("memo", "点赞");
                                params.put("topid", item.getTop_remark_id());
                                params.put("parentid", "0");
                                params.put("id", item.getProd_id());
                                params.put("touser", item.getFrom_user_id());
                                params.put("type", "3");
                                NetWorkUtils.requestNet(context, AppConstants.register, "addremark", params, null, AddAccountBean.class, getClass().getSimpleName(),
                                        new CallBack<AddAccountBean>() {
                                            @Override
                                            public void onSuccess(AddAccountBean result) {
                                                // The heart's on-screen coordinates are handed to
                                                // likesListener, which can place an animation there;
                                                // if the view is not attached they stay at -1.
                                                int[] location = new int[]{-1, -1};
                                                heartView.getLocationOnScreen(location);

                                                if (likesListener != null)
                                                    likesListener.onLocation(location[0], location[1], heartView);

                                                // The count is bumped in place, for example "4"
                                                // becomes "5", and is_like is set to "1" so a second
                                                // tap hits the already-liked branch; this parse
                                                // throws if good_cnt is null or non-numeric.
                                                getData().get(position).setGood_cnt("" + (Integer.parseInt(item.getGood_cnt()) + 1));
                                                getData().get(position).setIs_like("1");

                                                // Refreshing the whole list redraws the row with the
                                                // new count and the red heart.
                                                notifyDataSetChanged();

                                            }

                                            @Override
                                            public void onError(String error) {
                                                ToastUtils.showMessage(context, error);
                                                Log.i("alipay", error);
                                            }


                                        });
                            }
                        }
                    }
                });
                //回复按钮的点击事件
                holder.replyButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Same guard as the reply-row tap: network, login, and no popup showing or
                        // being built.
                        if (isNetWork(context)&&isLogin(context)&&!(pop!=null&&pop.isShowing())&&!popIsShow){
                            popIsShow=true;
                            showPopwindow(item,position+1,1);
                        }
                    }
                });

            }

        }
        return convertView;
    }
    /**
     * A null listener is ignored, so an earlier listener stays in place instead of being cleared.
     */
    public void setAdapterListener(OnAdapterActionListener<OrderRemarkBean> listener) {
        if (null != listener)
            this.listener = listener;
    }
    /**
     * Builds a new popup each time: restores the draft if the same row is reopened, wires the send
     * button and the keyboard-driven dismiss logic, then shows the popup at the bottom and asks
     * for the keyboard. popIsShow is cleared only at the very end, so the click guards stay closed
     * while the popup is being set up.
     */
    public void showPopwindow(final OrderRemarkBean item, final int position, final int type){
        startTime = System.currentTimeMillis();
        /**
         * 加载popwindow的布局文件层级，添加点击事件
         */
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
        final View view = layoutInflater.inflate(R.layout.popwindow_suggest_window_test, null);
        final Button button = (Button) view.findViewById(R.id.btn_content);
        final EditText editText = (EditText) view.findViewById(R.id.et_content);
        // The hint names the author of the tapped remark, the person being replied to.
        editText.setHint("回复"+item.getUser_name());
       /*
        若两个position不相等，就代表不是一个itemview不能显示已输入的文字
         */
        if (selectPosition == position) {
            // The draft is restored only for the same insert position; opening on another row
            // clears it and records the new position, so text never carries over between rows.
            if (!TextUtil.isEmpty(stringInEdittext) && selectPosition == position) {
                editText.setText(stringInEdittext);
                // The cursor moves to the end of the restored text so typing continues after it.
                editText.setSelection(editText.getText().length());
            }
        } else {
            stringInEdittext = "";
            selectPosition = position;
        }
        editText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every edit copies the current text into the shared draft, so closing the popup
                // without sending keeps what was typed for this row.
                stringInEdittext = s;
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        LinearLayout layout = (LinearLayout) view.findViewById(R.id.ll_p_layout);
        ResizeRelativeLayout topLayout = (ResizeRelativeLayout) view.findViewById(R.id.ll_top);
        // Shrinking the layout, as when the keyboard appears under ADJUST_RESIZE, sets isLyPop;
        // growing again while the popup shows dismisses it, so hiding the keyboard also closes the
        // popup.
        topLayout.setIOnResizeListener(new IOnResizeListener() {
            @Override
            public void onResizeSmaller(int w, int h, int oldw, int oldh) {
                isLyPop = true;
            }

            @Override
            public void onResizeLarger(int w, int h, int oldw, int oldh) {
               if (pop != null && pop.isShowing()) {
                    if (isLyPop) {
                        pop.dismiss();
                        isOncePop = false;
                    }
                }
                // Cleared after every growth so only a shrink followed by a growth triggers a
                // dismiss.
                isLyPop = false;
            }
        });
        /**
         * 发送回复的接口
         */
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both keyboard calls run before the login and empty-text checks, so the keyboard
                // hides even when nothing is sent.
                closeKeybord(editText);
                hideKeyboard(activity);
                if (isLogin(context)){
                    if(TextUtils.isEmpty(editText.getText().toString())){
                        ToastUtils.showMessage(context,"请输入内容!");
                    }else {
                        // The loading indicator is dismissed on both success and error, so neither
                        // path leaves it on screen.
                        final BaseActivity baseActivity = (BaseActivity) context;
                        baseActivity.loading.show();
                        Map<String, String> params = new HashMap<>();
                        // A reply uses type "3" with the tapped remark as parent, which is what
                        // makes getView draw it as a reply row.
                        params.put("remark_type", "3");
                        params.put("topid", item.getTop_remark_id());
                        params.put("parentid", item.getRemark_id());
                        params.put("id", item.getProd_id());
                        params.put("touser", item.getFrom_user_id());
                        params.put("memo", editText.getText().toString());
                        NetWorkUtils.requestNet(context, AppConstants.register, "addremark", params, null, OrderRemarkBean.class, getClass().getSimpleName(),
                                new CallBack<OrderRemarkBean>() {
                                    @Override
                                    public void onSuccess(OrderRemarkBean result) {
                                        baseActivity.loading.dismiss();
                                        ToastUtils.showMessage(context,"回复成功");
                                        if (null != listener) {
                                            listener.onComment();
                                        }
                                        // The server's remark is inserted at position, one past
                                        // the tapped row; the draft and its position are then
                                        // reset so the next popup starts empty.
                                        getData().add(position,result);
                                        notifyDataSetChanged();
                                        selectPosition=-1;
                                        stringInEdittext="";
                                    }

                                    @Override
                                    public void onError(String error) {
                                        baseActivity.loading.dismiss();
                                        ToastUtils.showMessage(context, error);
                                        // An error also discards the draft, so the typed text is
                                        // not restored on the next open.
                                        selectPosition=-1;
                                        stringInEdittext="";
                                    }
                                });
                    }
                }
            }
        });
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                endTime = System.currentTimeMillis();
                Log.e("time", "" + (endTime - startTime));
                // Taps within 500 ms of opening are ignored, for example a tap after 300 ms leaves
                // the keyboard up while one after 700 ms hides it.
                if ((endTime - startTime) > 500) {
                    closeKeybord(editText);
                    hideKeyboard(activity);
                }
            }
        });
        /*
        根据根布局的高度判断键盘有没有弹出来，并据此关闭pop
         */
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The root height is checked on every layout pass: at or below 1080 pixels
                // isOncePop is set, and once it rises above that the popup is dismissed and the
                // flag cleared, so this works as a second keyboard-closed signal alongside the
                // resize callbacks.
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
        /**
         * popwindow的宽度和高度
         */
        pop = new PopupWindow(view,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        // Giving the popup a background drawable together with setOutsideTouchable lets taps
        // outside it dismiss it.
        pop.setBackgroundDrawable(new BitmapDrawable());
        //使其聚集
        pop.setFocusable(true);
        //设置允许在外点击消失
        pop.setOutsideTouchable(true);
        // ADJUST_RESIZE makes the popup's layout shrink and grow with the keyboard, which is what
        // drives the resize callbacks above.
        pop.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        pop.showAtLocation(view, Gravity.BOTTOM, 0, 0);
        // The keyboard request comes after showAtLocation, since showKeyboard needs the activity
        // to have a focused view with a window token.
        showKeyboard(activity);
        popIsShow=false;
    }
    /**
     * 关闭软键盘
     * @param context
     */
    public static void hideKeyboard(Context context) {
        Activity activity = (Activity) context;
        if (activity!=null){
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
            if (imm.isActive() && activity.getCurrentFocus() != null) {
                imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
            }
        }
    }
    /**
     * 关闭软键盘
     * @param mEditText 输入框
     */
    public void closeKeybord(EditText mEditText) {
        // Hides the keyboard using the edit text's own window token, so it works even when that
        // field is not the activity's focused view.
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
    }
    /**
     * 打开软键盘
     * @param context
     */
    public static void showKeyboard(Context context) {
        Activity activity = (Activity) context;
        if (activity!=null){
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
            // Without a focused view that has a window token nothing is requested, so the keyboard
            // may stay hidden if focus has not settled yet.
            if (imm!=null&&activity.getCurrentFocus()!=null&&activity.getCurrentFocus().getWindowToken()!=null){
                imm.showSoftInputFromInputMethod(activity.getCurrentFocus().getWindowToken(), 0);
                // toggleSoftInput flips the current keyboard state, so if the keyboard is already
                // visible this call hides it.
                imm.toggleSoftInput(0,InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }
    /**
     * 打开软键盘
     *
     * @param mEditText 输入框
     */
    public void openKeybord(EditText mEditText) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(context.INPUT_METHOD_SERVICE);
        // Requests the keyboard for the given field and then toggles the input state as well.
        imm.showSoftInput(mEditText, InputMethodManager.RESULT_SHOWN);
        imm.toggleSoftInput(InputMethodManager.RESULT_SHOWN, InputMethodManager.HIDE_IMPLICIT_ONLY);
    }
    /**
     * 点赞的动画效果
     */
    private OnLikesListener likesListener;

    public interface OnLikesListener {
        /**
         * Receives the heart's screen x and y and the heart view itself.
         */
        void onLocation(int x, int y, View view);
    }

    public void setOnLikesListener(OnLikesListener listener) {
        likesListener = listener;
    }

    /**
     * Returns false and shows the login dialog when no user is logged in, so callers simply stop
     * when it fails.
     */
    public boolean isLogin(Context context) {
        boolean flag = true;
        if(!UserUtils.isLogin(context)){
            flag = false;
            loginDialog(context);
        }
        return flag;
    }

    /**
     * Checks connectivity through the adapter's own BaseActivity context rather than the argument,
     * and shows a message when the network is down.
     */
    public boolean isNetWork(Context context) {
        BaseActivity baseActivity = (BaseActivity) this.context;
        if (baseActivity != null && !baseActivity.isNetworkState2(this.context)) {
            ToastUtils.showMessage(this.context, "当前网络不可用");
            return false;
        }
        return true;
    }


    /**
     * 开启登录的dialog
     */
    public void loginDialog(final Context context) {
        final SweetAlertDialog sweetDialog = new SweetAlertDialog(this.context, SweetAlertDialog.NORMAL_TYPE);
        sweetDialog.setTitleText("提示");
        sweetDialog.setContentText("您尚未登录，现在登录吗？");
        sweetDialog.setCancelText("极速注册");
        sweetDialog.setConfirmText("立即登录");
        sweetDialog.showCancelButton(true);
        sweetDialog.setCancelable(true);
        // Back can cancel the dialog but an outside tap cannot, so a stray touch does not close
        // it.
        sweetDialog.setCanceledOnTouchOutside(false);
        sweetDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        Intent intent = new Intent(context, RegisteredActivity.class);
                        activity.startActivityForResult(intent, 200);
                        sweetDialog.dismiss();
                    }
                })
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        Intent intent = new Intent(context, LoginActivity.class);
                        activity.startActivityForResult(intent, 200);
                        sweetDialog.dismiss();
                    }
                })
                .setCancelBackground(R.drawable.blue_button_background)
                .show();
    }
    /**
     * Caches one row's views; a single holder covers both row looks because both layouts live in
     * the same inflated item.
     */
    class ViewHolder {
        ImageView headImage;//头像
        TextView nameText;//姓名
        TextView levelText;//头像上的等级
        TextView commentText;//留言内容
        TextView timeText;//留言时间

        LinearLayout showLayout;//show的layout
        LinearLayout replyLayout;//回复的layout
        TextView fromNameText;//由谁
        TextView repText;//回复显示的文字
        TextView toNameText;//被回复的人
        TextView repTimeText;//回复的时间
        TextView repContentText;//回复的内容

        /**
         * Like count, like area, reply button and heart belong only to the full comment layout.
         */
        TextView likeCountText;
        LinearLayout likesLayout;
        LinearLayout replyButton;
        ImageView heartImage;

        ImageView officialImage;  //官方标志
    }


}
