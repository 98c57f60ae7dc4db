/*
 * Shows another user's profile page, loaded from the server by the user id passed in the launching
 * Intent. onCreate reads the extras, then initView binds the views and calls getMessage, whose
 * success callback stores the response in messageBean and calls setUpView to fill the page and
 * attach the click handlers. Follow, privacy and blacklist actions each send one request and
 * update the matching button or checkbox only after it succeeds. A hidden MaskImage laid over the
 * top layout shows the enlarged avatar, and the back key closes it before leaving the screen.
 */
package com.norvidor.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvidor.R;
import com.norvidor.base.BaseActivity;
import com.norvidor.bean.NullBean;
import com.norvidor.bean.home.DiscoverMomentsDetailsBean;
import com.norvidor.bean.home.FriendsprivBean;
import com.norvidor.bean.utils.MaskBean;
import com.norvidor.db.bean.UserBean;
import com.norvidor.model.network.CallBack;
import com.norvidor.model.network.NetWorkUtils;
import com.norvidor.utils.AppConstants;
import com.norvidor.utils.ImageOptions;
import com.norvidor.utils.Log;
import com.norvidor.utils.TextUtil;
import com.norvidor.utils.ToastUtils;
import com.norvidor.utils.UserUtils;
import com.norvidor.widget.MaskImage;

import java.util.HashMap;
import java.util.Map;

/**
 * Profile screen for one user; every request it sends carries userId as the "id" parameter.
 */
public class DiscoverMomentsDetailsActivity extends BaseActivity {
    /**
     * Stays "" if the Intent has no extras, so the null checks in getMessage, addfollow and
     * cancelfollow do not catch that case.
     */
    private String userId = "";
    /**
     * When true, tapping the photo strip finishes this screen instead of opening
     * MyTreasuryNewActivity.
     */
    private boolean is_finish;
    /**
     * Server response for the viewed user; null until getMessage succeeds, and its follow flag is
     * rewritten by addfollow and cancelfollow.
     */
    private DiscoverMomentsDetailsBean messageBean;
    private MaskImage headImage;
    /**
     * Image descriptor for the enlarged avatar, built in setUpView and handed to headImage in
     * onHeadClick; while null, tapping the head does nothing.
     */
    private MaskBean headThumeL = null;
    private RelativeLayout topLayout = null;
    private ImageView iv_userHead, img_is_authentication, iv_photo0, iv_photo1, iv_photo2;
    private TextView tv_signature, tv_user_name, tv_user_phone;
    private LinearLayout ll_photos, ll_more;
    private Button btn_attention, btn_chat_message;
    /**
     * is_me is set by onSeUser when the viewer is looking at their own profile; is_expert is set
     * in setUpView when the user type is "2".
     */
    private boolean is_me = false,is_expert = false;
    private PopupWindow morePopupWindow;
    /**
     * Privacy settings from the last getfriendspriv call; the popup reads it at click time, and a
     * successful blacklist change keeps its blacklist flag current.
     */
    private FriendsprivBean friendsprivBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_discover_moments_details);
        // Must run before initView, because initView starts the profile request with userId.
        getUserIdIntrent();
        initView();
    }

    /**
     * Both extras are read only when the Intent carries extras at all; otherwise userId keeps ""
     * and is_finish stays false.
     */
    private void getUserIdIntrent() {
        Intent userIdIntent = getIntent();
        if (userIdIntent != null && userIdIntent.getExtras() != null) {
            userId = (String) userIdIntent.getSerializableExtra("userId");
            is_finish = userIdIntent.getBooleanExtra("is_finish", false);
        }
    }

    @Override
    public void initView() {
        topLayout = (RelativeLayout) findView(R.id.activity_discover_moments_details_top_layout);
        iv_userHead = (ImageView) findViewById(R.id.iv_user_head);
        iv_photo0 = (ImageView) findViewById(R.id.iv_photo0);
        iv_photo1 = (ImageView) findViewById(R.id.iv_photo1);
        iv_photo2 = (ImageView) findViewById(R.id.iv_photo2);
        tv_user_name = (TextView) findViewById(R.id.tv_user_name);
        tv_user_phone = (TextView) findViewById(R.id.tv_user_phone);
        img_is_authentication = (ImageView) findViewById(R.id.img_is_authentication);
        tv_signature = (TextView) findViewById(R.id.tv_signature);
        ll_photos = (LinearLayout) findViewById(R.id.ll_photos);
        ll_more = (LinearLayout) findViewById(R.id.ll_more);
        btn_attention = (Button) findViewById(R.id.btn_attention);
        btn_chat_message = (Button) findViewById(R.id.btn_chat_message);
        // Full-screen image layer for the enlarged avatar, added hidden on top of the top layout
        // so that onHeadClick can show it over the page.
        headImage = new MaskImage(context);
        headImage.setBackgroundResource(R.color.black);
        final RelativeLayout.LayoutParams paramHead = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        headImage.setLayoutParams(paramHead);
        headImage.setVisibility(View.GONE);
        topLayout.addView(headImage);
        // The request is asynchronous, so every view used by setUpView has to be bound before this
        // call.
        getMessage();
    }

    @SuppressLint("NewApi")
    @Override
    public void setUpView() {
        // Runs from the getMessage callback; a null response only shows a failure toast and
        // attaches no click handlers.
        if (messageBean == null) {
            ToastUtils.showMessage(context, "获取信息失败");
        } else {
            // The logged-in user's id, compared with userId further down to detect the user's own
            // profile.
            String id = UserUtils.getUserId(context);
            // "0" means not followed; any other value, including null, shows the unfollow label.
            if ("0".equals(messageBean.getIs_follow())) {
                btn_attention.setText("关 注");
            } else {
                btn_attention.setText("取消关注");
            }
            String imgurl;
            // The large avatar for enlargement prefers L over S, but S must be present; if S is
            // missing, the default avatar drawable is used even when L exists. For example,
            // S="a.jpg" and L=null gives ImagePrefix + "a.jpg" for both the small and the large
            // image.
            if (messageBean.getUserinfo() != null) {
                if (messageBean.getUserinfo().getUser_thumb() != null) {
                    if (messageBean.getUserinfo().getUser_thumb().getS() != null) {
                        if (messageBean.getUserinfo().getUser_thumb().getL() != null) {
                            imgurl = AppConstants.ImagePrefix + messageBean.getUserinfo().getUser_thumb().getL();
                        } else{
                            imgurl = AppConstants.ImagePrefix + messageBean.getUserinfo().getUser_thumb().getS();
                        }
                        // The small head view is always loaded from S, whichever image was chosen
                        // for enlargement.
                        loadImage(iv_userHead,AppConstants.ImagePrefix + messageBean.getUserinfo().getUser_thumb().getS(), ImageOptions.onCommentUserheadImageOption());
                    } else {
                        iv_userHead.setBackground(getResources().getDrawable(R.drawable.icon_square_avatar));
                        imgurl = "drawable://"+R.drawable.icon_square_avatar;
                    }
                } else {
                    iv_userHead.setBackground(getResources().getDrawable(R.drawable.icon_square_avatar));
                    imgurl = "drawable://"+R.drawable.icon_square_avatar;
                }
            }else{
                iv_userHead.setBackground(getResources().getDrawable(R.drawable.icon_square_avatar));
                imgurl = "drawable://"+R.drawable.icon_square_avatar;
            }

            if (!TextUtil.isEmpty(imgurl)) {
                headThumeL = new MaskBean("", "",imgurl , "", "", "");
            }
            if(messageBean.getPhoto() != null){
                // Only the first three photos fill the three slots and any more are ignored; with
                // fewer photos, the remaining slots are left unchanged.
                for (int i=0;i<messageBean.getPhoto().size();i++){
                    if(i == 0){
                        loadImage(iv_photo0, AppConstants.ImagePrefix+messageBean.getPhoto().get(0).getProd_thumb(), ImageOptions.iconActivityImageOption());
                    }
                    if(i == 1){
                        loadImage(iv_photo1, AppConstants.ImagePrefix+messageBean.getPhoto().get(1).getProd_thumb(), ImageOptions.iconActivityImageOption());
                    }
                    if(i == 2){
                        loadImage(iv_photo2, AppConstants.ImagePrefix+messageBean.getPhoto().get(2).getProd_thumb(), ImageOptions.iconActivityImageOption());
                    }
                }
            }

            if (messageBean.getUserinfo() != null) {
                String is_realname = messageBean.getUserinfo().getIs_realname();
                if (!TextUtil.isEmpty(is_realname)) {
                    if (is_realname.equals("1")) {
                        img_is_authentication.setImageResource(R.drawable.icon_personal_certified_done);
                    } else {
                        img_is_authentication.setImageResource(R.drawable.icon_personal_certified_not);
                    }
                    // On the user's own profile, the locally stored verification flag is
                    // overwritten with the server value when the two differ, unless the stored
                    // value is empty or "-1".
                    if (!TextUtil.isEmpty(id) && !TextUtil.isEmpty(userId) && id.equals(userId)) {
                        String isRealName = UserUtils.getAuthentication(context, id);
                        if (!TextUtil.isEmpty(isRealName) && !isRealName.equals("-1") && !isRealName.equals(is_realname)) {
                            UserUtils.updateAuthentication(context, is_realname);
                        }
                    }
                } else {
                    img_is_authentication.setImageResource(R.drawable.icon_personal_certified_not);
                }
                /**先判断要查看的是不是自己。*/
                onSeUser(id);
                /**然后判断用户是不是达人, 如果是达人就隐藏私聊*/
                if (!TextUtil.isEmpty(messageBean.getUserinfo().getUser_type()) && messageBean.getUserinfo().getUser_type().equals("2")) {
                    btn_chat_message.setVisibility(View.GONE);
                    is_expert = true;
                }
            }
            // Name, phone and signature are filled only when userinfo is present; an empty
            // signature shows a placeholder line instead.
            if (messageBean.getUserinfo() != null) {
                tv_user_name.setText(messageBean.getUserinfo().getNickname());
                tv_user_phone.setText("手机号:  " + messageBean.getUserinfo().getCellphone());
                if (TextUtil.isEmpty(messageBean.getUserinfo().getSignature())) {
                    tv_signature.setText("这家伙很懒,什么也没有留下");
                } else {
                    tv_signature.setText(messageBean.getUserinfo().getSignature());
                }
            }
            // Opens the user's collection screen, passing the id under the lowercase key "userid".
            ll_photos.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(is_finish){
                        finish();
                    }else{
                        if (!TextUtil.isEmpty(userId)) {
                            Intent intent = new Intent(context, MyTreasuryNewActivity.class);
                            intent.putExtra("userid", userId);
                            startActivity(intent);
                        }
                    }

                }
            });
            btn_attention.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the follow flag at click time; addfollow and cancelfollow rewrite it
                    // on success, so repeated taps alternate between the two requests.
                    if ("0".equals(messageBean.getIs_follow())) {
                        addfollow();
                    } else {
                        cancelfollow();
                    }
                }
            });
            ll_more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The popup opens only after a successful settings request.
                    getfriendspriv();
                }
            });
            btn_chat_message.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Builds a UserBean for the chat screen; the small avatar is copied only when
                    // it is non-empty, and nothing happens without userinfo.
                    if(!TextUtil.isEmpty(userId) && messageBean!=null){
                        DiscoverMomentsDetailsBean.DiscoverMomentsDetailsInfoBean  userinfo = messageBean.getUserinfo();
                        if(userinfo != null){
                            UserBean userBean = new UserBean();
                            userBean.setUserid(userId);
                            userBean.setNickName(userinfo.getNickname());
                            if(userinfo.getUser_thumb()!= null && !TextUtil.isEmpty(userinfo.getUser_thumb().getS())){
                                userBean.setThumb_s(userinfo.getUser_thumb().getS());
                            }
                            // Passes ChatActivity's class name to finishActivity before starting a
                            // new chat screen for this user with entrance 1.
                            finishActivity("com.norvidor.ui.activity.ChatActivity");
                            Intent intent = new Intent(context, ChatActivity.class);
                            intent.putExtra("userBean", userBean);
                            intent.putExtra("entrance", 1);
                            startActivity(intent);
                        }
                    }
                }
            });
        }
    }

    /**
     * Public and takes a View, so it can be wired as a layout click handler; it does not open the
     * image again while the enlarged avatar is already showing.
     */
    public void onHeadClick(View v) {
        if (headThumeL != null && headImage != null && !headImage.getMaskVisibility()) {
            headImage.showImage(headThumeL);
        }
    }
    /**
     * 监听回退键，头像大图显示时先关闭大图。
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A back press while the enlarged avatar is showing only starts its hide animation and is
        // consumed; otherwise the screen finishes.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (headImage.getMaskVisibility()) {
                headImage.onHideAnim();
                return true;
            }
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Sent as a GET request, unlike the other calls; a null result only dismisses the loading
     * dialog and no popup appears.
     */
    private void getfriendspriv() {
        loading.show();
        Map<String, String> params = new HashMap<String, String>();
        params.put("id", userId);
        NetWorkUtils.requestNetForGet(this, AppConstants.register, "getfriendspriv",
                params, "1", FriendsprivBean.class, getClass().getSimpleName(),
                new CallBack<FriendsprivBean>() {
                    @Override
                    public void onSuccess(FriendsprivBean friendsprivBeanInfo) {
                        loading.dismiss();
                        if (friendsprivBeanInfo != null) {
                            friendsprivBean = friendsprivBeanInfo;
                            ShowMorePopupWindow();
                        }
                    }

                    @Override
                    public void onError(String error) {
                        loading.dismiss();
                    }
                });
    }

    /**
     * Builds a new popup each time from friendsprivBean; the checkbox and label changes are made
     * by the request callbacks, not by the taps themselves.
     */
    private void ShowMorePopupWindow() {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popWinView = layoutInflater.inflate(R.layout.popup_window_more, null);
        LinearLayout ll_net_see_me = (LinearLayout) popWinView.findViewById(R.id.ll_net_see_me);
        LinearLayout ll_net_see_he = (LinearLayout) popWinView.findViewById(R.id.ll_net_see_he);
        LinearLayout ll_blacklist = (LinearLayout) popWinView.findViewById(R.id.ll_blacklist);
        LinearLayout ll_complain = (LinearLayout) popWinView.findViewById(R.id.ll_complain);
        final CheckBox cb_net_see_me = (CheckBox) popWinView.findViewById(R.id.cb_net_see_me);
        final CheckBox cb_net_see_he = (CheckBox) popWinView.findViewById(R.id.cb_net_see_he);
        final TextView tv_blacklist = (TextView) popWinView.findViewById(R.id.tv_blacklist);
        // For every flag, "0" means off and any other value, including null, means on.
        if ("0".equals(friendsprivBean.getNot_allow_him())) {
            cb_net_see_me.setChecked(false);
        } else {
            cb_net_see_me.setChecked(true);
        }
        if ("0".equals(friendsprivBean.getNot_allow_me())) {
            cb_net_see_he.setChecked(false);
        } else {
            cb_net_see_he.setChecked(true);
        }
        if ("0".equals(friendsprivBean.getBlacklist())) {
            tv_blacklist.setText("加入黑名单");
        } else {
            tv_blacklist.setText("移出黑名单");
        }
        // Type 1 maps to the not_allow_him flag; a checked box sends the cancel request and an
        // unchecked box sends the set request.
        ll_net_see_me.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cb_net_see_me.isChecked()) {
                    calcelfriendspriv(1, cb_net_see_me, null);
                } else {
                    setfriendspriv(1, cb_net_see_me, null);
                }
            }
        });
        // Type 2 maps to the not_allow_me flag, with the same toggle rule.
        ll_net_see_he.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cb_net_see_he.isChecked()) {
                    calcelfriendspriv(2, cb_net_see_he, null);
                } else {
                    setfriendspriv(2, cb_net_see_he, null);
                }
            }
        });
        // Type 3 is the blacklist; it passes the label rather than a checkbox, and the flag is
        // read at click time, so it alternates after each success.
        ll_blacklist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("0".equals(friendsprivBean.getBlacklist())) {
                    setfriendspriv(3, null, tv_blacklist);
                } else {
                    calcelfriendspriv(3, null, tv_blacklist);
                }
            }
        });
        ll_complain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses the popup before opening the report screen for this user, with object
                // type "1".
                morePopupWindow.dismiss();
                Intent intent = new Intent(DiscoverMomentsDetailsActivity.this, DiscoverMomentsReportOptActivity.class);
                intent.putExtra("id", userId);
                intent.putExtra("obj_type", "1");
                startActivity(intent);
            }
        });
        morePopupWindow = new PopupWindow(popWinView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // A non-null background together with outside touch lets a tap outside the popup close it.
        morePopupWindow.setBackgroundDrawable(new BitmapDrawable());
        morePopupWindow.setFocusable(true);
        morePopupWindow.setOutsideTouchable(true);
        morePopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        morePopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        });
        morePopupWindow.showAsDropDown(ll_more);
    }

    /**
     * Turns on one privacy flag of the given type; on success it checks the box or, for the
     * blacklist, changes the label and sets the cached flag to "1". On error the UI stays
     * unchanged.
     */
    private void setfriendspriv(final int type, final CheckBox cb, final TextView tv) {
        loading.show();
        Map params = new HashMap<String, String>();
        params.put("id", userId);
        params.put("type", "" + type);
        NetWorkUtils.requestNet(this, AppConstants.register, "setfriendspriv",
                params, "1", NullBean.class, getClass().getSimpleName(),
                new CallBack<NullBean>() {
                    @Override
                    public void onSuccess(NullBean data) {
                        loading.dismiss();
                        if (cb != null)
                            cb.setChecked(true);
                        if (tv != null) {
                            tv.setText("移出黑名单");
                            friendsprivBean.setBlacklist("1");
                        }
                    }

                    @Override
                    public void onError(String error) {
                        loading.dismiss();
                    }
                });
    }

    /**
     * Mirror of setfriendspriv: on success it unchecks the box or, for the blacklist, changes the
     * label back and stores "0".
     */
    private void calcelfriendspriv(final int type, final CheckBox cb, final TextView tv) {
        loading.show();
        Map params = new HashMap<String, String>();
        params.put("id", userId);
        params.put("type", "" + type);
        NetWorkUtils.requestNet(this, AppConstants.register, "calcelfriendspriv",
                params, "1", NullBean.class, getClass().getSimpleName(),
                new CallBack<NullBean>() {
                    @Override
                    public void onSuccess(NullBean data) {
                        loading.dismiss();
                        if (cb != null)
                            cb.setChecked(false);
                        if (tv != null) {
                            tv.setText("加入黑名单");
                            friendsprivBean.setBlacklist("0");
                        }
                    }

                    @Override
                    public void onError(String error) {
                        loading.dismiss();
                    }
                });
    }

    /**
     * The follow state changes in messageBean only after the server confirms, which keeps the
     * button label and the next click in step.
     */
    private void addfollow() {
        if (userId == null) {
            ToastUtils.showMessage(context, "获取信息失败");
        } else {
            loading.show();
            Map params = new HashMap<String, String>();
            params.put("id", userId);
            NetWorkUtils.requestNet(this, AppConstants.register, "addfollow",
                    params, "1", DiscoverMomentsDetailsBean.class, getClass().getSimpleName(),
                    new CallBack<DiscoverMomentsDetailsBean>() {
                        @Override
                        public void onSuccess(DiscoverMomentsDetailsBean data) {
                            loading.dismiss();
                            messageBean.setIs_follow("1");
                            btn_attention.setText("取消关注");
                            ToastUtils.showMessage(context, "关注成功");
                        }

                        @Override
                        public void onError(String error) {
                            loading.dismiss();
                            ToastUtils.showMessage(context, "关注失败");
                            Log.i("alipay", error);
                        }
                    });
        }
    }

    /**
     * On success the flag becomes "0" and the button label switches back to follow, so the next
     * tap calls addfollow.
     */
    private void cancelfollow() {
        if (userId == null) {
            ToastUtils.showMessage(context, "获取信息失败");
        } else {
            Map params = new HashMap<String, String>();
            params.put("id", userId);
            NetWorkUtils.requestNet(this, AppConstants.register, "cancelfollow",
                    params, "1", DiscoverMomentsDetailsBean.class, getClass().getSimpleName(),
                    new CallBack<DiscoverMomentsDetailsBean>() {
                        @Override
                        public void onSuccess(DiscoverMomentsDetailsBean data) {
                            loading.dismiss();
                            messageBean.setIs_follow("0");
                            btn_attention.setText("关注");
                            ToastUtils.showMessage(context, "已取消关注");
                        }

                        @Override
                        public void onError(String error) {
                            loading.dismiss();
                            ToastUtils.showMessage(context, "取消关注失败");
                            Log.i("alipay", error);
                        }
                    });
        }
    }

    /**
     * Loads the profile; on success the response replaces messageBean even when it is null, and
     * setUpView handles that case.
     */
    private void getMessage() {
        if (userId == null) {
            ToastUtils.showMessage(context, "获取信息失败");
        } else {
            Map params = new HashMap<String, String>();
            params.put("id", userId);
            NetWorkUtils.requestNet(this, AppConstants.register, "getfriendsuserinfo",
                    params, "1", DiscoverMomentsDetailsBean.class, getClass().getSimpleName(),
                    new CallBack<DiscoverMomentsDetailsBean>() {
                        @Override
                        public void onSuccess(DiscoverMomentsDetailsBean data) {
                            loading.dismiss();
                            messageBean = data;
                            setUpView();
                        }

                        @Override
                        public void onError(String error) {
                            loading.dismiss();
                            ToastUtils.showMessage(context, "获取信息失败");
                            Log.i("alipay", error);
                        }
                    });
        }
    }


    /**
     * A null or empty logged-in id becomes "", so it matches only when userId is also "". On the
     * user's own profile, the more menu, follow and chat controls are hidden; setUpView calls this
     * before the expert check, so that check can still hide chat afterwards.
     */
    public void onSeUser(String id) {
        String mid = TextUtil.isEmpty(id) ? "" : id;
        if (mid.equals(userId)) {
            is_me = true;
            ll_more.setVisibility(View.INVISIBLE);
            btn_attention.setVisibility(View.GONE);
            btn_chat_message.setVisibility(View.GONE);
        } else {
            ll_more.setVisibility(View.VISIBLE);
            btn_attention.setVisibility(View.VISIBLE);
            btn_chat_message.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
