/*
 * Shows a product detail screen built from a TreasuryDetilasBean passed in the starting Intent:
 * onCreate reads the extra, initView binds the views and calls initData to fill texts, image URL
 * lists and comment lists from the bean, and setUpView then attaches the adapters, the overlay
 * mask and the scroll listener. Scrolling drives the title bar opacity through alphaHandler, and
 * the collection button flips the collected state through ProductModel. The share buttons send
 * share_url, share_img, share_title and share_text through the Umeng share API. A comment written
 * in CommentActivity comes back through onActivityResult under request code 200 and goes to the
 * top of the user comment list, which is capped at five entries. Most click handlers first check
 * the network and show a toast when it is offline.
 */
package com.norvidor.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.listener.OnScrollListener;
import com.handmark.pulltorefresh.library.widget.CustomScrollView;
import com.norvidor.R;
import com.norvidor.adapter.ExpertCommentAdapter;
import com.norvidor.adapter.UserCommentAdapter;
import com.norvidor.base.BaseActivity;
import com.norvidor.bean.orders.OrderDetailsInfoBean;
import com.norvidor.bean.orders.OrderRemarkBean;
import com.norvidor.bean.orders.OrderUserInfoBean;
import com.norvidor.bean.orders.OrderVerifyResultBean;
import com.norvidor.bean.product.TreasuryDetilasBean;
import com.norvidor.bean.product.TreasuryInfoBean;
import com.norvidor.listener.AllCallBackListener;
import com.norvidor.listener.OnAdapterActionListener;
import com.norvidor.model.ProductModel;
import com.norvidor.utils.AppConstants;
import com.norvidor.utils.CollectionUtil;
import com.norvidor.utils.DialogUtils;
import com.norvidor.utils.ImageOptions;
import com.norvidor.utils.NumberUtil;
import com.norvidor.utils.TextUtil;
import com.norvidor.utils.TimeUtil;
import com.norvidor.utils.ToastUtils;
import com.norvidor.utils.UserUtils;
import com.norvidor.widget.ImageCycleView;
import com.norvidor.widget.ListViewForScrollView;
import com.norvidor.widget.MaskImage;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.util.ArrayList;
import java.util.List;

/**
 * 产品详情
 *
 */
public class ProductDetailsActivity extends BaseActivity implements AdapterView.OnItemClickListener, OnScrollListener,
        BaseActivity.NetworkStateObserver, ImageCycleView.ImageCycleViewListener {
    /**
     * Passed as the request tag to ProductModel.onCollection.
     */
    private String tag = "ProductDetailsActivity";
    private CustomScrollView scrollView;
    /**
     * Records whether the title bar was last set fully opaque (255), so onScroll sends the opaque
     * message only once while the page stays past the marker view; every other scroll position
     * resets it to 0.
     */
    private int Alpha = 0;
    /**
     * Total comment count shown in commentNumber; it starts from the bean's remark_cnt and goes up
     * by one for each comment returned from CommentActivity.
     */
    private int allCommentNumber = 0;
    private ImageCycleView imageCycle;// 轮播控件
    /**
     * Marker view whose top offset is the scroll distance at which the title bar becomes fully
     * opaque.
     */
    private View iden;// 标志
    LinearLayout rightTitleLayout;
    ImageView titleImage;
    TextView titleValue;
    ImageView titleStarImage;
    TextView titleStarValue;
    RelativeLayout titleBgLayout;
    private LinearLayout userCommentMore;
    private ImageView userHead;
    private TextView userName;
    private TextView userSubmitTime;
    private TextView userDemand; // 用户说明
    private RelativeLayout wholeLayout;
    private TextView commentNumber; // 评论条数
    private ListViewForScrollView expertListView;
    private ListViewForScrollView userListView;
    private TextView edit;
    /**
     * Product data from the Intent extra "ProductDetails"; when it is null, onStart closes the
     * activity.
     */
    private TreasuryDetilasBean bean = null;
    private List<OrderVerifyResultBean> expertCommentList; // 鉴定师评估结果评论集合
    /**
     * Medium-size image URLs (getM) shown in the carousel; filled in initData and handed to
     * imageCycle in every onResume.
     */
    private ArrayList<String> whereList; // 轮播图片集合
    /**
     * Large-size image URLs (getL), collected in step with whereList so the same index refers to
     * the same picture.
     */
    private ArrayList<String> artworkList; // 作品照片集合
    private List<OrderRemarkBean> userList;
    private ExpertCommentAdapter expertAdpater;
    private UserCommentAdapter userAdapter;
    /**
     * Placeholder header shown when the bean has no user comments; it is removed once a new
     * comment arrives.
     */
    View emptyCommentView = null;

    /**
     * Collection flag sent with the next collection request: "0" while the product is shown as
     * collected (the button reads 取消收藏), "1" otherwise. It flips after each successful request.
     */
    private String Isfav = "0";

    // 分享数据
    private String share_url = "";
    private String share_img = "";
    private String share_title = "极速鉴宝";
    private String share_text = "";

    /**
     * Semi-transparent overlay that setUpView adds over the whole layout; it starts hidden and,
     * when visible, the back key dismisses it.
     */
    private MaskImage maskImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters: the bean must be read before initView, because initView ends by calling
        // initData, which reads it, and setUpView then attaches adapters to the lists initData
        // filled.
        setContentView(R.layout.product_details_activity);
        getIntentData();
        initView();
        setUpView();
    }

    private void getIntentData() {
        Intent intet = getIntent();
        if (intet != null && intet.getExtras() != null) {
            // The cast expects the extra to have been put as a serializable TreasuryDetilasBean
            // under "ProductDetails".
            bean = (TreasuryDetilasBean) intet.getSerializableExtra("ProductDetails");

        }
    }

    @Override
    public void initView() {
        // Registers this activity as the BaseActivity network observer; networkChanged below does
        // nothing.
        setObserver(this);
        // The lists must exist before initData runs at the end of this method, because it adds to
        // them.
        whereList = new ArrayList<>();
        artworkList = new ArrayList<>();
        expertCommentList = new ArrayList<>();
        userList = new ArrayList<>();

        titleBgLayout = (RelativeLayout) findViewById(R.id.product_details_title_bg);
        titleImage = (ImageView) findViewById(R.id.product_details_title_img);
        titleValue = (TextView) findViewById(R.id.product_details_title_value);
        titleStarImage = (ImageView) findViewById(R.id.product_details_title_img2);
        titleStarValue = (TextView) findViewById(R.id.product_details_title_value2);
        iden = (View)findViewById(R.id.product_details_iden);
        scrollView = (CustomScrollView) findViewById(R.id.product_details_scrollview);
        wholeLayout = (RelativeLayout) findViewById(R.id.product_wholeLayout);
        userCommentMore = (LinearLayout) findViewById(R.id.product_details_user_comment_more);
        imageCycle = (ImageCycleView) findViewById(R.id.product_details_imageCycle); // 轮播控件
        userHead = (ImageView) findViewById(R.id.product_details_user_head);
        userName = (TextView) findViewById(R.id.product_details_user_name);
        rightTitleLayout = (LinearLayout) findViewById(R.id.product_details_righttitle_layout);
        userSubmitTime = (TextView) findViewById(R.id.product_details_user_submit_time);
        userDemand = (TextView)findViewById(R.id.product_details_user_memo);
        commentNumber = (TextView)findViewById(R.id.product_details_user_comment_number);
        expertListView = (ListViewForScrollView)findViewById(R.id.product_details_comment_listview);
        userListView = (ListViewForScrollView)findViewById(R.id.product_details_user_comment_listview);
        edit = (TextView) findViewById(R.id.product_details_edit);
        // Inflated without a parent so it can be added as a ListView header.
        emptyCommentView = LayoutInflater.from(context).inflate(R.layout.view_order_comment_empty, null);
        expertAdpater = new ExpertCommentAdapter(this);
        userAdapter = new UserCommentAdapter(this);

        // Created here, but it is sized, hidden and added to wholeLayout only in setUpView.
        maskImage = new MaskImage(this);
        // Runs before setUpView, so the empty-comment header is added to userListView before any
        // adapter is set on it.
        initData();
    }

    @Override
    public void setUpView() {

        expertAdpater.setAdapterListener(expertActionListener);
        expertListView.setAdapter(expertAdpater);
        // The adapters receive the lists that initData already filled. Later changes to userList
        // from onActivityResult show up after notifyDataSetChanged.
        expertAdpater.setData(expertCommentList);
        userAdapter.setAdapterListener(userActionListener);
        userListView.setAdapter(userAdapter);
        userAdapter.setData(userList);
        // Makes the expert list non-focusable, so it cannot take focus from the surrounding scroll
        // view.
        expertListView.setFocusable(false);

        maskImage.setBackgroundResource(R.color.semi_transparent);
        maskImage.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT));
        maskImage.setVisibility(View.GONE);
        wholeLayout.addView(maskImage);

        scrollView.setOnScroll(this);
        // Starts with a fully transparent title bar, which matches scroll position 0.
        titleTransparent();
    }

    /**
     * 加载数据
     */
    private void initData() {
        // With a null bean nothing is filled in; onStart then finishes the activity.
        if (bean != null) {
            OrderUserInfoBean orderUserInfoBean = bean.getUserinfo();
            TreasuryInfoBean treasuryInfoBean = bean.getProdinfo();
            OrderDetailsInfoBean orderDetailsInfoBean = bean.getProddetail();
            List verifyResult = bean.getVerifyresult();
            List remarkList = bean.getRemark();
            if (orderUserInfoBean != null) {
                if (!TextUtil.isEmpty(orderUserInfoBean.getNickname())) {
                    userName.setText(orderUserInfoBean.getNickname());
                }
                if (!TextUtil.isEmpty(orderUserInfoBean.getUser_thumb()))
                    loadImage(userHead, AppConstants.ImagePrefix + orderUserInfoBean.getUser_thumb(),ImageOptions.circleHeadOption());
                else
                    loadImage(userHead,"drawable://" + R.drawable.defaulthead,ImageOptions.circleHeadOption());
            }
            if (treasuryInfoBean != null) {
                if (!TextUtil.isEmpty(treasuryInfoBean.getCreate_time())) {
                    // create_time is in seconds; appending "000" as text turns it into
                    // milliseconds before parsing, so "1500000000" becomes 1500000000000.
                    userSubmitTime.setText(TimeUtil.getTimeDifferences2(
                            NumberUtil.parseLong(treasuryInfoBean.getCreate_time() + "000")));
                }
            }

            if (orderDetailsInfoBean != null) {

                if (!TextUtil.isEmpty(orderDetailsInfoBean.getMemo())) {
                    // The displayed memo goes through ToDBC, while share_text keeps the raw memo.
                    userDemand.setText(TextUtil.ToDBC(orderDetailsInfoBean.getMemo()));
                    share_text = orderDetailsInfoBean.getMemo();
                }else {
                   userDemand.setText("暂无说明" );
                }

                if (!CollectionUtil.isEmpty(orderDetailsInfoBean.getPic())) {
                    // Each picture adds one carousel URL and one artwork URL, so both lists keep
                    // the same length.
                    for (int i = 0; i < orderDetailsInfoBean.getPic().size(); i++) {
                        whereList.add(AppConstants.ImagePrefix + orderDetailsInfoBean.getPic().get(i).getM());
                        artworkList.add(AppConstants.ImagePrefix + orderDetailsInfoBean.getPic().get(i).getL());
                    }
                }
            }
            if (!CollectionUtil.isEmpty(verifyResult)) {
                // Merged into the list that setUpView hands to the expert adapter.
                CollectionUtil.addAllIgnoreContains(expertCommentList, verifyResult);
                expertAdpater.notifyDataSetChanged();
            }
            if (!CollectionUtil.isEmpty(remarkList)) {
                CollectionUtil.addAllIgnoreContains(userList, remarkList);
                // With five or more user comments the "more" link is shown; it leads to
                // EvaluateListActivity through onAllRemark.
                if (userList.size() >= 5)
                    userCommentMore.setVisibility(View.VISIBLE);
                userAdapter.notifyDataSetChanged();
            } else {
                // With no comments, the placeholder header fills the list instead.
                userListView.addHeaderView(emptyCommentView);
                userAdapter.notifyDataSetChanged();
            }

            // An empty count or "0" leaves the label unchanged and keeps allCommentNumber at 0.
            if (!TextUtil.isEmpty(bean.getRemark_cnt()) && !bean.getRemark_cnt().equals("0")) {
                commentNumber.setText("( " + bean.getRemark_cnt() + " )");
                allCommentNumber = NumberUtil.parseInt(bean.getRemark_cnt());
            }

            // Any non-empty is_fav other than "0" counts as collected, so Isfav becomes "0" and
            // the next request undoes the collection.
            if (!TextUtil.isEmpty(bean.getIs_fav()) && !bean.getIs_fav().equals("0")) {
                Isfav = "0";
                titleStarValue.setText("取消收藏");
            }else{
                Isfav = "1";
                titleStarValue.setText("收藏");
            }

            // The thumbnail is taken only when a share URL exists, so share_img can be empty even
            // when the product has a thumbnail.
            if (!TextUtil.isEmpty(bean.getShare_url())){
                share_url = bean.getShare_url();
                if (bean.getProdinfo() != null && !TextUtil.isEmpty(bean.getProdinfo().getProd_thumb())){
                    share_img =  AppConstants.ImagePrefix + bean.getProdinfo().getProd_thumb();
                }
            }

            if (TextUtil.isEmpty(share_img)){
            }

            // A second chance to fill share_text from the memo, followed by a fixed fallback, so
            // share_text is never empty when a share starts.
            if (TextUtil.isEmpty(share_text) && orderDetailsInfoBean!= null &&
                    !TextUtil.isEmpty(orderDetailsInfoBean.getMemo())){
                share_text = orderDetailsInfoBean.getMemo();
            }

            if (TextUtil.isEmpty(share_text)){
                share_text = "极速鉴宝鉴定结果分享";
            }

        }
    }


    @Override
    protected void onStart() {
        super.onStart();
        // Covers a missing or unreadable extra; initData has already skipped all filling in that
        // case.
        if (bean == null) {
            finish();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the carousel from whereList on every resume, which pairs with pushImageCycle in
        // onPause.
        imageCycle.setImageResources(whereList, this, 0);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the carousel and any playback in the expert comments while the screen is hidden;
        // onDestroy repeats the same two steps.
        imageCycle.pushImageCycle();
        if (expertAdpater != null) {
            expertAdpater.stopAllPlay();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        imageCycle.pushImageCycle();
        if (expertAdpater != null) {
            expertAdpater.stopAllPlay();
        }
    }

    /**
     * Opens CommentActivity for this product with type 2 and the product owner as touser. The new
     * comment comes back under request code 200 to onActivityResult. If isLogin fails, the method
     * returns without opening anything.
     */
    public void goComment(View view) {
        if (!isNetworkState2(context)) {
            ToastUtils.showMessage(context, "暂无可用网络");
        } else {
            if (!isLogin(context)) {
                return;
            }
            TreasuryInfoBean treasuryInfoBean = bean.getProdinfo();
            if (treasuryInfoBean != null) {
                Intent intent = new Intent(this, CommentActivity.class);
                intent.putExtra("username", bean.getUserinfo() != null ? bean.getUserinfo().getNickname() : null);
                intent.putExtra("id", treasuryInfoBean.getProd_id());
                intent.putExtra("type", 2);
                intent.putExtra("touser",treasuryInfoBean.getUser_id());
                startActivityForResult(intent, 200);
            }
        }

    }


    public void onAllRemark(View view){
        if (!isNetworkState2(context)) {
            ToastUtils.showMessage(context, "暂无可用网络");
            return;
        } else {
            // Opens the full comment list only when a product id is present.
            if (bean != null && bean.getProdinfo() != null &&
                    !TextUtil.isEmpty(bean.getProdinfo().getProd_id())){
                Intent intent = new Intent(context,EvaluateListActivity.class);
                intent.putExtra("prodid",bean.getProdinfo().getProd_id());
                startActivity(intent);
            }

        }
    }

    public void onCollection(View view){
        if (!isNetworkState2(context)) {
            ToastUtils.showMessage(context, "暂无可用网络");
        } else {
            // Sends the current Isfav with the product id. The loading dialog stays up until
            // either callback dismisses it.
            if (isLogin(context) && bean.getProdinfo() != null) {

                loading.show();
                ProductModel.onCollection(context, bean.getProdinfo().getProd_id(),Isfav,"1",
                        tag, new AllCallBackListener() {
                            @Override
                            public void error(String msg) {
                                super.error(msg);
                                ToastUtils.showMessage(context, msg);
                                loading.dismiss();
                            }

                            @Override
                            public void success() {
                                super.success();
                                loading.dismiss();
                                // On success the state flips: "0" meant collected, so it becomes
                                // "1" with the 收藏 label and the cancel-success message; otherwise
                                // the reverse happens.
                                if(Isfav.equals("0")){
                                    Isfav = "1";
                                    titleStarValue.setText("收藏");
                                    DialogUtils.dialogMessage(context, "取消收藏成功",
                                            "3s后自动关闭");
                                }else {
                                    Isfav = "0";
                                    titleStarValue.setText("取消收藏");
                                    DialogUtils.dialogMessage(context, "收藏成功",
                                            "3s后自动关闭");

                                }
                            }
                        });
            }

        }
    }

    /**
     * A tap on a comment head opens that commenter's MyTreasuryNewActivity page by from_user_id.
     * onActivityResult also fills this id for the user's own new comments.
     */
    OnAdapterActionListener<OrderRemarkBean> userActionListener = new OnAdapterActionListener<OrderRemarkBean>() {
        @Override
        public void itemHeadOnCilck(int position, OrderRemarkBean orderUserBean) {
            if (!isNetworkState2(context)) {
                ToastUtils.showMessage(context, "暂无可用网络");
            } else {
                if (orderUserBean != null) {
                    Intent intent = new Intent(context, MyTreasuryNewActivity.class);
                    intent.putExtra("userid", orderUserBean.getFrom_user_id());
                    startActivity(intent);
                }
            }

        }

    };

    /**
     * A tap on an expert head opens ExpertDetailsActivity with the expert id; the parameter bean
     * hides the field of the same name inside this method.
     */
    OnAdapterActionListener<OrderVerifyResultBean> expertActionListener = new OnAdapterActionListener<OrderVerifyResultBean>() {
        @Override
        public void itemExpertHeadOnCilck(int position, OrderVerifyResultBean bean) {
            if (!isNetworkState2(context)) {
                ToastUtils.showMessage(context, "暂无可用网络");
            } else {
                if (bean != null) {
                    Intent intent = new Intent(context, ExpertDetailsActivity.class);
                    intent.putExtra("userId", bean.getExpert_id());
                    startActivity(intent);
                }
            }

        }

    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back hides a visible mask with its animation and consumes the key. Otherwise it finishes
        // the activity and still passes the key to super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (maskImage.getMaskVisibility()) {
                maskImage.onHideAnim();
                return true;
            }
            finish();
        }
        return super.onKeyDown(keyCode, event);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results without extras are ignored; only request code 200 is handled.
        if (data != null && data.getExtras() != null) {
            switch (requestCode) {
                case 200:
                    OrderRemarkBean orderRemark = (OrderRemarkBean) data.getExtras()
                            .getSerializable("OrderRemarkBean");
                    if (orderRemark != null) {
                        // The returned remark is filled with the current user's name, head image
                        // and id, using 匿名 when no nickname is stored, so it renders like the
                        // comments loaded from the bean.
                        if (UserUtils.getNickName(context) != null)
                            orderRemark.setUser_name(UserUtils.getNickName(context));
                        else
                            orderRemark.setUser_name("匿名");
                        if (UserUtils.getUserHeadImage(context) != null)
                            orderRemark.setUser_thumb(UserUtils.getUserHeadImage(context));
                        if (UserUtils.getUserId(context) != null)
                            orderRemark.setFrom_user_id(UserUtils.getUserId(context));

                        // The new comment goes first, so it is the one kept when the list is
                        // trimmed.
                        userList.add(0, orderRemark);
                        int size = CollectionUtil.size(userList);

                        // Keeps only the first five entries. The loop removes index j-1 for every
                        // j above 5, so size 7 removes index 6, then index 5, leaving 5.
                        if (size > 5) {
                            for (int j = size; j >= 0; j--) {
                                if (j > 5)
                                    userList.remove(j - 1);
                            }
                        } else {
                            // At five or fewer entries the empty header is removed if present, and
                            // the "more" link appears once the list reaches five.
                            if (userListView.getHeaderViewsCount() > 0) {
                                userListView.removeHeaderView(emptyCommentView);
                            }
                            if (userList.size() >= 5)
                                userCommentMore.setVisibility(View.VISIBLE);
                        }

                        // The total goes up by one even when the shown list was trimmed, because
                        // trimming changes only the visible entries.
                        allCommentNumber++;
                        commentNumber.setText("( " + allCommentNumber + " )");
                    }
                    userAdapter.notifyDataSetChanged();
                    break;
            }
        }
    }


    /**
     * Opens the product owner's page when the header user area is tapped.
     */
    public void onUserHeadClick(View view) {
        if (!isNetworkState2(context)) {
            ToastUtils.showMessage(context, "暂无可用网络");
        } else if (bean.getUserinfo() != null) {
            Intent intent = new Intent(context, MyTreasuryNewActivity.class);
            intent.putExtra("userid", bean.getUserinfo().getUser_id());
            startActivity(intent);
        }

    }

    @Override
    public void networkChanged(boolean isNetworkAvailable, String platformName, String note) {
    }

    @Override
    public void onScroll(int y) {
        int identity = iden.getTop();
        // When identity is 0, every non-negative y takes this branch, so the division below never
        // runs with a zero divisor for such scrolls.
        if (y >= identity) {
            if (Alpha != 255) {
                Message msg = new Message();
                msg.what = 0;
                msg.arg1 = 255;
                msg.arg2 = 0;
                alphaHandler.sendMessage(msg);
                Alpha = 255;
            }
        } else {
            if (y == 0) {
                Alpha = 0;
                Message msg = new Message();
                msg.what = 0;
                msg.arg1 = 0;
                msg.arg2 = 255;
                alphaHandler.sendMessage(msg);
            } else {
                Alpha = 0;
                // Opacity grows linearly up to the marker. With identity 400 and y 200 the alpha
                // is 127 (arg2 128), which already switches to the white icons in setTitleAlpha.
                int alpha = (int) (y / (float) identity * 255);
                Message msg = new Message();
                msg.what = 0;
                msg.arg1 = alpha;
                msg.arg2 = 255 - alpha;
                // Values of 2 or less snap to fully transparent; for example, identity 400 and y 4
                // gives 2.
                if (alpha <= 2) {
                    msg.arg1 = 0;
                    msg.arg2 = 255;
                }
                alphaHandler.sendMessage(msg);
            }
        }
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {

    }


    /**
     * Created together with the activity, so title updates run on the thread that created it,
     * which is the one handling the views.
     */
    Handler alphaHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    setTitleAlpha(msg.arg1, msg.arg2);
                    break;
            }
        }
    };

    private void setTitleAlpha(int alpha, int alpha2) {
        // mutate() gives this background its own drawable state, so the alpha change does not
        // reach other views that share the same drawable resource.
        titleBgLayout.getBackground().mutate().setAlpha(alpha);
        // 127 is the switch point: at half opacity or more the icons and text turn white, and
        // below it they use the yellow 0xffe4ae27.
        if (alpha >= 127) {
            titleImage.setImageResource(R.drawable.return_arrow_write);
            titleStarImage.setImageResource(R.drawable.icon_star_write);
            titleStarValue.setTextColor(Color.WHITE);
            titleValue.setTextColor(Color.WHITE);
        } else {
            titleImage.setImageResource(R.drawable.return_arrow);
            titleStarImage.setImageResource(R.drawable.icon_star_yellow);
            titleStarValue.setTextColor(0xffe4ae27);
            titleValue.setTextColor(0xffe4ae27);
        }

    }

    /**
     * 顶部栏透明
     */
    private void titleTransparent() {
        // Only arg1 is set, and arg1 is the value setTitleAlpha applies as the background opacity.
        Message msg = new Message();
        msg.what = 0;
        msg.arg1 = 0;
        alphaHandler.sendMessage(msg);
    }

    /**
     * Each share outcome shows a toast that includes the platform name.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            ToastUtils.showMessage(context, platform + " 分享成功啦");
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            ToastUtils.showMessage(context, platform + " 分享失败啦");
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            ToastUtils.showMessage(context, platform + " 分享取消了");
        }
    };

    /**
     * All three share methods build the same web card from the share fields and differ only in the
     * target: WeChat chat here, then WeChat moments and QQ below.
     */
    public void onShareWX(View view) {
        if (!isNetworkState2(context)) {
            ToastUtils.showMessage(context, "暂无可用网络");
        } else {

            UMImage thumb = new UMImage(this, share_img);
            UMWeb web = new UMWeb(share_url);
            web.setTitle(share_title);//标题
            web.setDescription(share_text);//描述
            web.setThumb(thumb);
            new ShareAction(this).setPlatform(SHARE_MEDIA.WEIXIN).setCallback(umShareListener)
                    .withMedia(web).share();

        }
    }

    public void onShareWXQ(View view) {
        if (!isNetworkState2(context)) {
            ToastUtils.showMessage(context, "暂无可用网络");
        } else {
            UMImage thumb = new UMImage(this, share_img);
            UMWeb web = new UMWeb(share_url);
            web.setTitle(share_title);//标题
            web.setDescription(share_text);//描述
            web.setThumb(thumb);
            new ShareAction(this).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                    .setCallback(umShareListener)
                    .withMedia(web)
                    .share();
        }
    }

    public void onShareQQ(View view) {
        if (!isNetworkState2(context)) {
            ToastUtils.showMessage(context, "暂无可用网络");
        } else {

            UMImage thumb = new UMImage(this, share_img);
            UMWeb web = new UMWeb(share_url);
            web.setTitle(share_title);//标题
            web.setDescription(share_text);//描述
            web.setThumb(thumb);
            new ShareAction(this).setPlatform(SHARE_MEDIA.QQ)
                    .setCallback(umShareListener)
                    .withMedia(web)
                    .share();
        }
    }

    @Override
    public void displayImage(String imageURL, ImageView imageView) {
        // Carousel callback that loads each image URL with the medium image option.
        loadImage(imageView, imageURL, ImageOptions.setImage_M_Option());
    }

    @Override
    public void onImageClick(int position, View imageView) {
        // A tap on a carousel image only warns when offline; online it does nothing.
        if (!isNetworkState2(context)) {
            ToastUtils.showMessage(context, "暂无可用网络");
        }
    }
}
