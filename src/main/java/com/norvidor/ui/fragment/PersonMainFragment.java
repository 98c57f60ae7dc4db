/*
 * Renders the user's personal page: a header with the stored nickname, avatar, verification mark
 * and signature, plus order-count badges, a coupon hint, an activity icon and entries that open
 * other screens. The view is inflated once and cached; initView binds widgets, initData2 wires
 * listeners and the initial title transparency, and getData requests counts from HomeModel once
 * the fragment is prepared and visible. Most entries check isLogin and then network state before
 * starting an activity. Scroll offsets from MyScrollView reach onScroll, which posts title alpha
 * values through titleHandler to setTitleAlpha. The host's login and logout hooks re-run Userinit,
 * getUserInfo and badge hiding.
 */
package com.norvidor.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.listener.OnScrollListener;
import com.norvidor.R;
import com.norvidor.base.BaseApplication;
import com.norvidor.base.BaseFragment;
import com.norvidor.bean.home.PersonMainInfoNumberBean;
import com.norvidor.bean.user.ActivityBean;
import com.norvidor.db.bean.UserBean;
import com.norvidor.listener.AllCallBackListener;
import com.norvidor.model.HomeModel;
import com.norvidor.ui.activity.ChatBlackListActivity;
import com.norvidor.ui.activity.CouponActivity;
import com.norvidor.ui.activity.DiscoverMomentsMessageListActivity;
import com.norvidor.ui.activity.DiscoverMomentsMyAttentionActivity;
import com.norvidor.ui.activity.HelpAndFeedbackActivity;
import com.norvidor.ui.activity.HomeActivity;
import com.norvidor.ui.activity.LoginActivity;
import com.norvidor.ui.activity.MessageActivity;
import com.norvidor.ui.activity.MyAppraisalActivity;
import com.norvidor.ui.activity.MyCollectionActivity;
import com.norvidor.ui.activity.MyIntegralActivity;
import com.norvidor.ui.activity.MyTreasuryNewActivity;
import com.norvidor.ui.activity.MyWalletActivity;
import com.norvidor.ui.activity.PersonalCenterActivity;
import com.norvidor.ui.activity.SendRedEnvelopeActivity;
import com.norvidor.ui.activity.SetupActivity;
import com.norvidor.ui.activity.SquareAntiqueActivity;
import com.norvidor.utils.AppConstants;
import com.norvidor.utils.ImageOptions;
import com.norvidor.utils.NumberUtil;
import com.norvidor.utils.SharePrefUtil;
import com.norvidor.utils.TextUtil;
import com.norvidor.utils.ToastUtils;
import com.norvidor.utils.UserUtils;
import com.norvidor.widget.BadgeView;
import com.norvidor.widget.MyScrollView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

/**
 * 我的 Fragment 页面
 */

public class PersonMainFragment extends BaseFragment implements View.OnClickListener, OnScrollListener {

    /**
     * Passed as the request tag to HomeModel.getPersonMainInfo in getUserInfo.
     */
    private String tag = "PersonMainFragment";

    /**
     * Set in onCreateView; getData requests user info only when this and userVisible are both
     * true.
     */
    private boolean isPrepared;

    private RelativeLayout topLayout;//头部  标题上层背景部分
    private RelativeLayout rightLayout;//右侧  标题右上角背景
    private LinearLayout functionLayout;//功能设置Layout
    private RelativeLayout titleRightLayout;//标题右侧Layout
    private MyScrollView scrollView;//自定义ScrollView

    /**
     * Records whether the header was last set fully opaque (255), so scrolling past the function
     * area posts one message rather than one per scroll event; every other position resets it to
     * 0.
     */
    private int Alpha = 0;

    private RelativeLayout payLayout;//待付款
    private RelativeLayout appraisalLayout;//待鉴定
    private RelativeLayout completedLayout;//已完成
    private RelativeLayout returnLayout;//退款
    private RelativeLayout myExpert;//我的专家
    private RelativeLayout fragment_person_blacklist;//黑名单
    private RelativeLayout myWallet;//我的钱包


    private TextView titleText;//标题
    private ImageView head;//头像
    private TextView nikeName;//用户名
    private ImageView img_authentication;//认证标示
    private TextView signature;//签名字

    private TextView no_login;//没有登录UI
    private LinearLayout onLogin;//已经登录UI


    private TextView balance_tv;//余额
    private ImageView title_image;
    /**
     * Both badges are created in initView on the layouts below, filled by getUserInfo and hidden
     * by outLoginCancelHint.
     */
    private BadgeView pendingpay_badge;
    private BadgeView appraisal_badge;
    private TextView couponHine;

    /**
     * Cached across onCreateView calls, so every widget field, listener and badge is set up only
     * once per fragment instance.
     */
    private View view = null;

    /**
     * Shown only while an activity with an image is available; it carries the swing animations and
     * its click depends on is_act.
     */
    private ImageView eqCode;//活动图标
    private UserBean users = null;

    LinearLayout pendingpayBadgeLayout;

    LinearLayout appraisalBadgeLayout;

    /**
     * is_act stays "1" only while getUserInfo has a non-null ActivityBean with an image; onClick
     * opens the activity screen only in that state and passes act_bean along.
     */
    private String activity_img = "";
    private String is_act = "0";
    private ActivityBean act_bean = null;
    private ImageView iv_new_message;

    /**
     * The guard on view makes later calls skip inflation and setup and just return the cached
     * view.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Set before the null check so that getData, called inside it, already passes its
        // isPrepared guard on first creation.
        isPrepared = true;
        if (view == null) {
            view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_person_main, null);
            initView();
            initData2();
            getData();
        }
        // A reused view may still be attached to the container from an earlier creation; detaching
        // it avoids the platform's IllegalStateException when the new container adds a child that
        // already has a parent.
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        return view;
    }

    /**
     * Dispatches by view id. Entries that need an account fall back to HomeActivity.isLogin when
     * isLogin is false; the blacklist, help and settings entries open without a login check.
     */
    @Override
    public void onClick(View v) {
        // Cast assumes the host is HomeActivity; the reference is used only for the login prompt
        // in the not-logged-in branches.
        HomeActivity mActivity = (HomeActivity) getActivity();
        switch (v.getId()) {
            // Logged in with BaseApplication.outLogin set: only the header is refreshed. Logged in
            // otherwise: the personal centre opens. Not logged in: LoginActivity starts with
            // request code 200.
            case R.id.person_main_name_layout:
                if (isLogin(getActivity())) {
                    if (BaseApplication.outLogin) {
                        Userinit();
                    } else {
                        onPersonleCenter();
                    }
                } else {
                    startActivityForResult(new Intent(getActivity(), LoginActivity.class), 200);
                }
                break;
            // The icon does nothing unless getUserInfo stored an activity, i.e. is_act equals "1".
            case R.id.person_main_eqcode://活动
                if (!TextUtil.isEmpty(is_act) && is_act.equals("1")) {
                    if (isLogin(getActivity())) {
                        onShare2();
                    } else {
                        mActivity.isLogin(getActivity());
                    }
                }
                break;
            case R.id.fragment_person_collection://我的收藏
                if (isLogin(getActivity())) {
                    onCollection();
                } else {
                    mActivity.isLogin(getActivity());
                }
                break;
            case R.id.fragment_person_comment://评论
                if (isLogin(getActivity())) {
                    onComment();
                } else {
                    mActivity.isLogin(getActivity());
                }
                break;
            case R.id.fragment_person_integral://我的积分
                if (isLogin(getActivity())) {
                    onIntegral();
                } else {
                    mActivity.isLogin(getActivity());
                }
                break;
            // The four order entries share skipEvent; indexes 0 to 3 (pending pay, pending
            // appraisal, completed, refund) reach MyAppraisalActivity as the "index" extra.
            case R.id.fragment_person_my_pendingpay://待付款
                if (isLogin(getActivity())) {
                    skipEvent(0);
                } else {
                    mActivity.isLogin(getActivity());
                }
                break;
            case R.id.fragment_person_my_pendingapp://待鉴定
                if (isLogin(getActivity())) {
                    skipEvent(1);
                } else {
                    mActivity.isLogin(getActivity());
                }
                break;
            case R.id.fragment_person_my_completed://已完成
                if (isLogin(getActivity())) {
                    skipEvent(2);
                } else {
                    mActivity.isLogin(getActivity());
                }
                break;
            case R.id.fragment_person_my_return://退款
                if (isLogin(getActivity())) {
                    skipEvent(3);
                } else {
                    mActivity.isLogin(getActivity());
                }
                break;
            case R.id.fragment_person_my_wallet://我的钱包
                if (isLogin(getActivity())) {
                    onMyWallet();
                } else {
                    mActivity.isLogin(getActivity());
                }
                break;
            case R.id.fragment_person_my_coupon://我的优惠券
                if (isLogin(getActivity())) {
                    onCoupon();
                } else {
                    mActivity.isLogin(getActivity());
                }
                break;
            // Needs no login, only a network connection (checked in onSquareAntique).
            case R.id.fragment_person_square_antique:
                onSquareAntique();
                break;
            case R.id.fragment_person_my_treasury://进入我的藏品页面
                if (isLogin(getActivity())) {
                    onGoMyTreasury();
                } else {
                    mActivity.isLogin(getActivity());
                }
                break;
            case R.id.my_share://分享
                if (isLogin(getActivity())) {
                    onShare();
                } else {
                    mActivity.isLogin(getActivity());
                }
                break;
            case R.id.fragment_person_my_expert://我的专家
                if (isLogin(getActivity())) {
                    onMyExpert();
                } else {
                    mActivity.isLogin(getActivity());
                }
                break;
            // Opens directly, without a login or network check.
            case R.id.fragment_person_blacklist://黑名单
                startActivity(new Intent(getActivity(), ChatBlackListActivity.class));
                break;
            case R.id.person_main_help:// 帮助中心
                onHelp();
                break;
            case R.id.person_main_setup://设置
                onSetUp();
                break;
        }
    }

    /**
     * Checks the network, then posts the share setup as a Runnable to a Handler bound to the
     * calling thread (the UI thread when reached from onClick), so the share panel opens on a
     * later pass of that thread's loop.
     */
    public void onShare() {
        if (!isNetworkState2()) {
            ToastUtils.showMessage(getActivity(), "暂无可用网络");
            return;
        }

        Handler handler = new Handler();
        final Runnable r = new Runnable() {
            public void run() {
                String user_name = UserUtils.getNickName(getActivity());
                // An empty stored nickname is replaced with "好友" so the description never reads
                // "来自分享".
                if (TextUtil.isEmpty(user_name)) {
                    user_name = "好友";
                }
                UMImage thumb = new UMImage(getActivity(), R.drawable.ic_launcher);
                UMWeb web = new UMWeb(AppConstants.downloadUri);
                web.setTitle("极速鉴宝");
                web.setDescription("一个找权威专家鉴宝的服务平台,极速方便.\r\n--来自" + user_name + "分享");
                web.setThumb(thumb);
                // The panel offers four share targets; the same listener is passed to
                // setListenerList twice, and it reports the outcome as toasts.
                new ShareAction(getActivity())
                    .setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE)
                    .setListenerList(umShareListener, umShareListener).withMedia(web).open();
            }
        };
        handler.post(r);
    }

    /**
     * Toasts the platform name with a result, error or cancel message; onStart does nothing.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            ToastUtils.showMessage(getActivity(), platform + " 分享成功啦");
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            ToastUtils.showMessage(getActivity(), platform + " 分享失败啦");
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            ToastUtils.showMessage(getActivity(), platform + " 分享取消了");
        }
    };

    /**
     * Refreshes the header from the stored user on every resume. The new-message dot is only
     * hidden here, when the "message" preference is false; showing it is left to changeTitleImage
     * and hasNewMessage.
     */
    @Override
    public void onResume() {
        super.onResume();
        Userinit();
        boolean hasNewMessage = SharePrefUtil.getBoolean(getActivity(), "message", false);
        if (!hasNewMessage) {
            if (iv_new_message != null) {
                iv_new_message.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Reached only when is_act is "1"; passes the ActivityBean loaded by getUserInfo under the
     * "activityBean" extra.
     */
    private void onShare2() {
        if (!isNetworkState2()) {
            ToastUtils.showMessage(getActivity(), "暂无可用网络");
            return;
        }
        Intent intent = new Intent(getActivity(), SendRedEnvelopeActivity.class);
        intent.putExtra("activityBean", act_bean);
        startActivity(intent);
    }

    private void onCoupon() {
        if (!isNetworkState2()) {
            ToastUtils.showMessage(getActivity(), "暂无可用网络");
            return;
        }
        // Request code 102 makes onActivityResult reload the counts, so the coupon hint is
        // refreshed on return.
        startActivityForResult(new Intent(getActivity(), CouponActivity.class), 102);
    }

    private void onHelp() {
        startActivity(new Intent(getActivity(), HelpAndFeedbackActivity.class));
    }

    private void onGoMyTreasury() {
        if (!isNetworkState2()) {
            ToastUtils.showMessage(getActivity(), "暂无可用网络");
            return;
        }
        Intent mIntent = new Intent(getActivity(), MyTreasuryNewActivity.class);
        // Passes the current user's id under "userid" for the treasury screen.
        mIntent.putExtra("userid", UserUtils.getUserId(getActivity()));
        startActivity(mIntent);
    }

    private void onSquareAntique() {
        if (!isNetworkState2()) {
            ToastUtils.showMessage(getActivity(), "暂无可用网络");
            return;
        }
        startActivity(new Intent(getActivity(), SquareAntiqueActivity.class));
    }

    private void onPersonleCenter() {
        if (!isNetworkState2()) {
            ToastUtils.showMessage(getActivity(), "暂无可用网络");
            return;
        }
        startActivity(new Intent(getActivity(), PersonalCenterActivity.class));
    }

    private void onSetUp() {
        startActivity(new Intent(getActivity(), SetupActivity.class));
    }

    private void onMyWallet() {
        if (!isNetworkState2()) {
            ToastUtils.showMessage(getActivity(), "暂无可用网络");
            return;
        }
        startActivity(new Intent(getActivity(), MyWalletActivity.class));

    }

    private void onMyExpert() {
        if (!isNetworkState2()) {
            ToastUtils.showMessage(getActivity(), "暂无可用网络");
            return;
        }
        startActivity(new Intent(getActivity(), DiscoverMomentsMyAttentionActivity.class));

    }

    /**
     * 我的收藏
     */
    private void onCollection() {
        if (!isNetworkState2()) {
            ToastUtils.showMessage(getActivity(), "暂无可用网络");
            return;
        }
        startActivity(new Intent(getActivity(), MyCollectionActivity.class));
    }

    /**
     * 评论
     */
    private void onComment() {
        if (!isNetworkState2()) {
            ToastUtils.showMessage(getActivity(), "暂无可用网络");
            return;
        }
        startActivity(new Intent(getActivity(), DiscoverMomentsMessageListActivity.class));
    }

    /**
     * 我的鉴定页面
     */
    private void skipEvent(int index) {
        // Same offline guard as the other entries: toast and return before any intent is built.
        if (!isNetworkState2()) {
            ToastUtils.showMessage(getActivity(), "暂无可用网络");
            return;
        }
        Intent intent = new Intent(getActivity(), MyAppraisalActivity.class);
        intent.putExtra("index", index);
        // Request code 401 is matched in onActivityResult, so order badges are reloaded after
        // returning.
        startActivityForResult(intent, 401);
    }

    /*****
     * 积分
     */
    private void onIntegral() {
        if (!isNetworkState2()) {
            ToastUtils.showMessage(getActivity(), "暂无可用网络");
            return;
        }
        startActivity(new Intent(getActivity(), MyIntegralActivity.class));
    }

    /**
     * Requests 401 (orders) and 102 (coupons) reload counts through getUserInfo whatever
     * resultCode and data are; any other request code, including 200 from the login entry,
     * triggers nothing here.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 401 || requestCode == 102) {
            getUserInfo();
        }
    }

    /**
     * Must run before initData2, which dereferences the fields bound here. It also creates both
     * badges and registers this fragment as click listener for ten ids; changeTitleImage then
     * wires the message entry in the title.
     */
    @SuppressLint("ResourceAsColor")
    @Override
    protected void initView() {
        topLayout = (RelativeLayout) view.findViewById(R.id.person_title_top);
        rightLayout = (RelativeLayout) view.findViewById(R.id.person_title_image_bg);
        titleRightLayout = (RelativeLayout) view.findViewById(R.id.fragment_person_title_right_layout);
        titleText = (TextView) view.findViewById(R.id.person_title_text);

        scrollView = (MyScrollView) view.findViewById(R.id.fragment_person_my_scroll);

        no_login = (TextView) view.findViewById(R.id.person_main_no_login);
        onLogin = (LinearLayout) view.findViewById(R.id.person_main_on_login);

        head = (ImageView) view.findViewById(R.id.person_main_head);
        img_authentication = (ImageView) view.findViewById(R.id.person_main_is_authentication);
        nikeName = (TextView) view.findViewById(R.id.person_main_nikename);
        signature = (TextView) view.findViewById(R.id.person_main_signature);

        balance_tv = (TextView) view.findViewById(R.id.fragment_person_my_balance);

        functionLayout = (LinearLayout) view.findViewById(R.id.person_function_Layout);

        eqCode = (ImageView) view.findViewById(R.id.person_main_eqcode);

        payLayout = (RelativeLayout) view.findViewById(R.id.fragment_person_my_pendingpay);
        appraisalLayout = (RelativeLayout) view.findViewById(R.id.fragment_person_my_pendingapp);
        completedLayout = (RelativeLayout) view.findViewById(R.id.fragment_person_my_completed);
        returnLayout = (RelativeLayout) view.findViewById(R.id.fragment_person_my_return);

        myExpert = (RelativeLayout) view.findViewById(R.id.fragment_person_my_expert);
        myWallet = (RelativeLayout) view.findViewById(R.id.fragment_person_my_wallet);
        fragment_person_blacklist = (RelativeLayout) view.findViewById(R.id.fragment_person_blacklist);

        pendingpayBadgeLayout = (LinearLayout) view.findViewById(R.id.fragment_person_my_pendingpay_1);
        appraisalBadgeLayout = (LinearLayout) view.findViewById(R.id.fragment_person_my_pendingpay_2);

        // Each BadgeView is created against its target layout; its text, visibility and colour are
        // set later through the badge object.
        pendingpay_badge = new BadgeView(getActivity(), pendingpayBadgeLayout);
        appraisal_badge = new BadgeView(getActivity(), appraisalBadgeLayout);

        couponHine = (TextView) view.findViewById(R.id.fragment_person_my_coupon_hine);
        view.findViewById(R.id.fragment_person_collection).setOnClickListener(this);
        view.findViewById(R.id.fragment_person_comment).setOnClickListener(this);
        view.findViewById(R.id.fragment_person_integral).setOnClickListener(this);
        view.findViewById(R.id.person_main_name_layout).setOnClickListener(this);
        view.findViewById(R.id.person_main_setup).setOnClickListener(this);
        view.findViewById(R.id.fragment_person_square_antique).setOnClickListener(this);
        view.findViewById(R.id.fragment_person_my_treasury).setOnClickListener(this);
        view.findViewById(R.id.person_main_help).setOnClickListener(this);
        view.findViewById(R.id.fragment_person_my_coupon).setOnClickListener(this);
        view.findViewById(R.id.my_share).setOnClickListener(this);
        changeTitleImage();
    }

    /**
     * Registers the remaining click listeners and this fragment as the scroll callback, sizes the
     * badges to 10 and puts the title in its unscrolled state via titleTransparent.
     */
    @SuppressLint("NewApi")
    @Override
    protected void initData2() {
        payLayout.setOnClickListener(this);
        fragment_person_blacklist.setOnClickListener(this);
        appraisalLayout.setOnClickListener(this);
        completedLayout.setOnClickListener(this);
        returnLayout.setOnClickListener(this);
        myExpert.setOnClickListener(this);
        myWallet.setOnClickListener(this);
        eqCode.setOnClickListener(this);

        scrollView.setOnScroll(this);

        pendingpay_badge.setTextSize(10f);
        appraisal_badge.setTextSize(10f);
        //初始化透明度
        titleTransparent();

        nikeName.setFocusable(true);
        nikeName.setFocusableInTouchMode(true);
        nikeName.requestFocus();

        // Both badges use the same background colour value.
        pendingpay_badge.setBadgeBackgroundColor(-570319);
        appraisal_badge.setBadgeBackgroundColor(-570319);
    }

    /**
     * Same values onScroll posts for y equal to 0: header background and title text fully
     * transparent (0), corner image background fully opaque (255).
     */
    private void titleTransparent() {
        Message message = new Message();
        message.what = 0;
        message.arg1 = 0;
        message.arg2 = 255;
        titleHandler.sendMessage(message);
    }

    /**
     * Requests data only once the view exists and the fragment is visible to the user; otherwise
     * nothing is loaded.
     */
    @Override
    public void getData() {
        super.getData();
        if (isPrepared && userVisible) {
            getUserInfo();
        }
    }

    /*****
     * topLayout  标题最上层背景部分
     * rightLayout 标题右上角图像背景部分
     * titleText  设置标题文字透明度
     *****/
    Handler titleHandler = new Handler() {
        // Created with the no-argument Handler constructor, so it is bound to the thread that
        // builds the fragment and setTitleAlpha runs there; only what == 0 is handled, with arg1
        // as background alpha and arg2 as corner alpha.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    setTitleAlpha(msg.arg1, msg.arg2);
                    break;
            }
        }
    };

    /**
     * 设置背景 透明度
     *
     * @param bgAlpha
     * @param cornerAlpha
     */
    private void setTitleAlpha(int bgAlpha, int cornerAlpha) {
        // mutate() gives each layout its own drawable state, so changing alpha here does not also
        // change other views that share the same background resource.
        topLayout.getBackground().mutate().setAlpha(bgAlpha);
        rightLayout.getBackground().mutate().setAlpha(cornerAlpha);
        // Title text is white with the same alpha as the header background, so text and background
        // fade in together.
        titleText.setTextColor(Color.argb(bgAlpha, 255, 255, 255));
    }

    /****
     *
     * 计算透明度  这里数值分为两部分  背景 0-255    右上角 255-0
     * @param y
     */
    @Override
    public void onScroll(int y) {
        //h 功能区域顶部位置
        int h = functionLayout.getTop();
        // Float copy of h so y / h1 keeps its fraction; integer y / h would be 0 for every y below
        // h. Worked example: h = 600, y = 150 gives 150 / 600 * 255 = 63.75, cast to 63, so arg1
        // 63 and arg2 192. When h is 0 every y of 0 or more takes the first branch, so the
        // division below only runs with 0 < y < h.
        float h1 = h;
        if (y >= h) {
            // At or past the top of the function area the header is set opaque and the corner
            // transparent once; further scrolling sends nothing until Alpha is reset.
            if (Alpha != 255) {
                // 背景透明度
                Message message = new Message();
                message.what = 0;
                message.arg1 = 255;//背景alpha 值 0-255
                message.arg2 = 0;//色值 alpha值 0-255
                titleHandler.sendMessage(message);
                Alpha = 255;
            }
        } else if (y == 0) {
            Alpha = 0;
            Message message = new Message();
            message.what = 0;
            message.arg1 = 0;
            message.arg2 = 255;
            titleHandler.sendMessage(message);
        } else {
            Alpha = 0;
            int alpha = (int) (y / h1 * 255);//当前透明度
            Message message = new Message();
            message.what = 0;
            message.arg1 = alpha;
            message.arg2 = 255 - alpha;
            // Values of 2 or less snap to the unscrolled state; y = 4 with h = 600 gives 1.7, cast
            // to 1, so arg1 0 and arg2 255.
            if (alpha <= 2) {
                message.arg1 = 0;
                message.arg2 = 255;
            }
            titleHandler.sendMessage(message);
        }
    }

    /*****
     *  异步加载图片
     ******/
    @Override
    public ImageLoader getImageLoader() {
        return ImageLoader.getInstance();
    }

    /**
     * Passing false to ImageViewAware tells the loader not to read the view's actual measured size
     * when sizing the decoded image.
     */
    @Override
    protected void displayImageWithOptions(ImageView imageView, String url, DisplayImageOptions options) {
        ImageViewAware imageAware = new ImageViewAware(imageView, false);
        getImageLoader().displayImage(url, imageAware, options);
    }

    /**
     * Called from onResume, the name-area click and outLoginRefreshFragment, so each widget is
     * null-checked. Data comes from the stored UserBean, not from the network. Verification shows
     * the done icon only when is_authentication equals "1"; the signature is passed through
     * TextUtil.ToDBC, or replaced with a placeholder when empty.
     */
    private void Userinit() {
        if (isLogin(getActivity())) {
            //登录
            loginViewVisibility(true);
            users = UserUtils.getUser(getActivity());
            if (users != null) {
                if (nikeName != null) {
                    nikeName.setText(users.getNickName());
                }
                // 认证
                if (img_authentication != null) {
                    if (!TextUtil.isEmpty(users.getIs_authentication())
                            && users.getIs_authentication().equals("1")) {
                        img_authentication.setImageResource(R.drawable.icon_personal_certified_done);
                    } else {
                        img_authentication.setImageResource(R.drawable.icon_personal_certified_not);
                    }
                }
                // 个性签名
                if (signature != null) {
                    if (!TextUtil.isEmpty(users.getSignature())) {
                        signature.setText(TextUtil.ToDBC(users.getSignature()));
                    } else {
                        signature.setText("暂无个性签名");
                    }
                }
                if (head != null) {
                    if (!TextUtil.isEmpty(users.getThumb_s())) {
                        displayImageWithOptions(head, AppConstants.ImagePrefix + users.getThumb_s(), ImageOptions.userCircleHeadOption());
                    } else {
                        displayImageWithOptions(head, "drawable://" + R.drawable.defaulthead, ImageOptions.userCircleHeadOption());
                    }
                }
            }
        } else {
            // Logged out: the logged-in block is hidden and the avatar reset to the default head;
            // nickname and signature text are left as they were.
            loginViewVisibility(false);
            //退出
            if (head != null) {
                displayImageWithOptions(head, "drawable://" + R.drawable.defaulthead, ImageOptions.userCircleHeadOption());
            }
        }
    }

    /**
     * 是否登录
     *
     * @param flag
     */
    private void loginViewVisibility(boolean flag) {
        // Exactly one of the two header blocks is visible: no_login when flag is false, onLogin
        // when true.
        if (flag) {//登录
            if (no_login != null) {
                no_login.setVisibility(View.GONE);
            }
            if (onLogin != null) {
                onLogin.setVisibility(View.VISIBLE);
            }
        } else {
            if (no_login != null) {
                no_login.setVisibility(View.VISIBLE);
            }
            if (onLogin != null) {
                onLogin.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 获取个人我的基本信息
     */
    private void getUserInfo() {
        // Not logged in: returns without a request, so badges, coupon hint and icon keep their
        // last state; outLoginRefreshFragment hides the badges separately.
        if (!isLogin(getActivity())) {
            return;
        }
        HomeModel.getPersonMainInfo(getActivity(), tag, new AllCallBackListener<PersonMainInfoNumberBean>() {

            @Override
            public void error(String errorMsg) {
                // Both callbacks clear the icon animation first, which stops the endless swing and
                // keeps a new swing from starting on top of an old one.
                super.error(errorMsg);
                if (eqCode != null) {
                    eqCode.clearAnimation();
                }
            }

            @Override
            public void callback(PersonMainInfoNumberBean bean) {
                super.callback(bean);
                if (eqCode != null) {
                    eqCode.clearAnimation();
                }
                if (bean != null) {
                    // is_act is set to "1" only when is_act is "1", the ActivityBean is non-null
                    // and it has an image; each other case resets it to "0". A missing image also
                    // hides the icon.
                    if (!TextUtil.isEmpty(bean.getIs_act())
                            && bean.getIs_act().equals("1")) {
                        is_act = bean.getIs_act();
                        act_bean = bean.getAct();
                        if (act_bean != null) {
                            if (eqCode != null) {
                                eqCode.setVisibility(View.VISIBLE);
                            }
                            if (!TextUtil.isEmpty(act_bean.getImg())) {
                                if (eqCode != null) {
                                    getImageLoader().displayImage(act_bean.getImg(),
                                            eqCode, ImageOptions.iconActivityImageOption());
                                    // The swing starts after the image request; when it ends,
                                    // onStartSwing's listener replaces it with the repeating
                                    // swing.
                                    eqCode.setAnimation(onStartSwing());
                                }
                            } else {
                                is_act = "0";
                                if (eqCode != null) {
                                    eqCode.setVisibility(View.INVISIBLE);
                                }
                            }
                        } else {
                            is_act = "0";
                        }
                    } else {
                        is_act = "0";
                        if (eqCode != null) {
                            eqCode.setVisibility(View.INVISIBLE);
                        }
                    }
                    if (!TextUtil.isEmpty(bean.getCoupon())) {
                        // Example: coupon "3" shows "3张可用优惠劵"; a count of 0 or less, or an empty
                        // field, clears the hint.
                        int number_coupon = NumberUtil.parseInt(bean.getCoupon());
                        if (number_coupon > 0) {
                            if (couponHine != null) {
                                couponHine.setText(number_coupon + "张可用优惠劵");
                            }
                        } else {
                            if (couponHine != null) {
                                couponHine.setText("");
                            }
                        }
                    } else {
                        if (couponHine != null) {
                            couponHine.setText("");
                        }
                    }
                    // With no order object both badges keep their current state. Each badge shows
                    // the raw count string when it is above 0; otherwise a badge that is showing
                    // is toggled, which hides it.
                    if (bean.getOrder() != null) {
                        if (!TextUtil.isEmpty(bean.getOrder()
                                .getUnpay_cnt())
                                && NumberUtil.parseInt(bean
                                .getOrder().getUnpay_cnt()) > 0) {
                            if (pendingpay_badge != null) {
                                pendingpay_badge.setText(bean.getOrder()
                                        .getUnpay_cnt());
                                pendingpay_badge.show();
                            }
                        } else {
                            if (pendingpay_badge != null
                                    && pendingpay_badge.isShown()) {
                                pendingpay_badge.toggle();
                            }
                        }
                        if (!TextUtil.isEmpty(bean.getOrder().getPay_cnt())
                                && NumberUtil.parseInt(bean.getOrder()
                                .getPay_cnt()) > 0) {
                            if (pendingpay_badge != null) {
                                appraisal_badge.setText(bean.getOrder()
                                        .getPay_cnt());
                                appraisal_badge.show();
                            }
                        } else {
                            if (pendingpay_badge != null
                                    && appraisal_badge.isShown()) {
                                appraisal_badge.toggle();
                            }
                        }
                    }
                } else {
                    // A null bean hides the icon but leaves is_act and act_bean unchanged.
                    if (eqCode != null) {
                        eqCode.setVisibility(View.INVISIBLE);
                    }
                }
            }
        });
    }

    /**
     * Called from initView after view is set. The dot follows the "message" preference; clicking
     * the title's right area while online clears the preference and the dot before opening
     * MessageActivity. Offline it only toasts, and the flag stays.
     */
    private void changeTitleImage() {
        title_image = (ImageView) view.findViewById(R.id.title_image);
        iv_new_message = (ImageView) view.findViewById(R.id.iv_new_message);
        boolean hasNewMessage = SharePrefUtil.getBoolean(getActivity(), "message", false);
        if (hasNewMessage) {
            iv_new_message.setVisibility(View.VISIBLE);
        } else {
            iv_new_message.setVisibility(View.GONE);
        }
        titleRightLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isNetworkState2()) {
                    ToastUtils.showMessage(getActivity(), "暂无可用网络");
                } else {
                    //点击系统消息的时候  存储为没有新消息
                    SharePrefUtil.saveBoolean(getActivity(), "message", false);
                    iv_new_message.setVisibility(View.GONE);
                    Intent intent = new Intent(getActivity(), MessageActivity.class);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Shows the dot without writing the preference; onResume hides the dot whenever the stored
     * "message" flag is false.
     */
    public void hasNewMessage() {
        if (iv_new_message != null) {
            iv_new_message.setVisibility(View.VISIBLE);
        }

    }

    /***
     *账号退出登录取消数字显示
     ***/
    public void outLoginCancelHint() {
        // Hides both badges whatever their counts; used after logout, because getUserInfo returns
        // early without touching them when logged out.
        if (pendingpay_badge != null) {
            pendingpay_badge.hide();
        }
        if (appraisal_badge != null) {
            appraisal_badge.hide();
        }
    }

    //在登录了之后重新显示页面 更新数据
    @Override
    public void loginRefreshFragment() {
        // Reloads counts, then calls onResume directly to refresh the header and the dot. Any
        // exception is printed and swallowed, so a failure here never reaches the caller.
        super.loginRefreshFragment();

        try {
            getUserInfo();
            onResume();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //在退出登录之后重新显示页面 更新数据
    @Override
    public void outLoginRefreshFragment() {
        // Userinit switches the header to the logged-out block since isLogin is now false; the
        // badges are then hidden explicitly.
        super.outLoginRefreshFragment();
        Userinit();
        outLoginCancelHint();
    }

    @Override
    public void onPause() {
        super.onPause();
    }


    /**
     * One swing of the activity icon around its bottom centre (pivot x 0.5, y 1.0).
     * CycleInterpolator(1) runs one sine period, so within 300 ms the icon tilts to +15 degrees,
     * back through 0 to -15, and returns to 0. It starts 800 ms after the first frame.
     */
    public Animation onStartSwing() {
        Animation rotate = new RotateAnimation(0, 15, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 1f);
        rotate.setInterpolator(new CycleInterpolator(1));
        rotate.setDuration(300);
        // Without fillAfter the icon keeps no rotation after the swing; fillBefore applies the 0
        // degree start frame during the 800 ms offset.
        rotate.setFillAfter(false);
        rotate.setFillBefore(true);
        rotate.setStartTime(Animation.START_ON_FIRST_FRAME);
        rotate.setStartOffset(800);
        rotate.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Uses the eqCode field, so the repeating swing always goes to the current
                // activity icon.
                eqCode.setAnimation(onStartContinuedSwing());
            }
        });
        return rotate;
    }

    /**
     * Same 15 degree swing. It starts after 3000 ms and repeats without end
     * until clearAnimation is called in getUserInfo's callbacks.
     */
    public Animation onStartContinuedSwing() {
        // Built like onStartSwing; the only differences are the 3000 ms start offset and the
        // infinite repeat count.
        Animation rotate = new RotateAnimation(0, 15, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 1f);
        rotate.setInterpolator(new CycleInterpolator(1));
        rotate.setDuration(300);
        rotate.setStartTime(Animation.START_ON_FIRST_FRAME);
        rotate.setStartOffset(3000);
        rotate.setRepeatCount(Animation.INFINITE);
        return rotate;
    }
}
