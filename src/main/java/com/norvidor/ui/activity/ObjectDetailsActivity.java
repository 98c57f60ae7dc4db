/*
 * Shows one item's details: an image carousel, the owner's profile, the verdict counts, the
 * valuation and score, the first remarks, a favourite toggle and share actions. onCreate reads the
 * id from the launching intent and binds the views. The first onResume fetches the details, which
 * are stored in bean; initData then fills the views and the share fields from them. Most actions
 * read bean and return early while it is null. Pulling up from the end loads further remark pages
 * into the same list the adapter shows. Scroll offsets become title-bar alpha values, sent through
 * a Handler so they apply on the main thread.
 */
package com.norvidor.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.handmark.pulltorefresh.library.listener.OnScrollListener;
import com.norvidor.R;
import com.norvidor.adapter.AllPeopleAppraisalRemarkAdapter;
import com.norvidor.base.BaseActivity;
import com.norvidor.bean.orders.OrderAllRemarkBean;
import com.norvidor.bean.orders.OrderDetailsInfoBean;
import com.norvidor.bean.orders.OrderRemarkBean;
import com.norvidor.bean.orders.OrderUserInfoBean;
import com.norvidor.bean.orders.OrderVerifyResultBean;
import com.norvidor.bean.product.TreasuryDetilasBean;
import com.norvidor.bean.product.TreasuryInfoBean;
import com.norvidor.listener.AllCallBackListener;
import com.norvidor.listener.OnAdapterActionListener;
import com.norvidor.model.OrderModel;
import com.norvidor.model.ProductModel;
import com.norvidor.utils.AppConstants;
import com.norvidor.utils.CollectionUtil;
import com.norvidor.utils.DialogUtils;
import com.norvidor.utils.ImageOptions;
import com.norvidor.utils.Log;
import com.norvidor.utils.NumberUtil;
import com.norvidor.utils.TextUtil;
import com.norvidor.utils.TimeUtil;
import com.norvidor.utils.ToastUtils;
import com.norvidor.utils.UserUtils;
import com.norvidor.widget.ImageCycleView;
import com.norvidor.widget.ListViewForScrollView;
import com.norvidor.widget.MaskImage;
import com.norvidor.widget.ScoreView;
import com.norvidor.widget.periscope.PeriscopeLayout;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class ObjectDetailsActivity extends BaseActivity implements AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ScrollView>, OnScrollListener, BaseActivity.NetworkStateObserver, ImageCycleView.ImageCycleViewListener {

    /**
     * Passed as the request tag on every ProductModel and OrderModel call made here.
     */
    private String tag = "ObjectDetailsActivity";

    /**
     * Set to 255 once the title bar has been made fully opaque, so further scrolls past the
     * carousel send no more messages; any other scroll position resets it to 0.
     */
    private int Alpha = 0;
    private PullToRefreshScrollView scrollView;
    RelativeLayout titleBackground;
    ImageView titleBackImage;
    TextView titleValue;
    ImageView titleStarImage;
    TextView titleFavText;
    LinearLayout rightTitleLayout;
    private ImageCycleView imageCycle;
    private ImageView userHead;
    private TextView userName;
    private TextView userSubmitTime;
    private TextView userDemand;
    private TextView commentNumber;
    private LinearLayout userCommentMore;
    private ListViewForScrollView userListView;
    private AllPeopleAppraisalRemarkAdapter userAdapter;
    private PeriscopeLayout wholeLayout;
    private TextView edit;
    private TextView tv_false;
    private TextView tv_true;
    private TextView tv_doubt;
    private TextView tv_star_num;
    private View iden;
    View emptyCommentView = null;

    /**
     * Medium image URLs shown by the carousel; artworkList gets the large URL of the same picture
     * at the same index, so both lists always have equal size.
     */
    private ArrayList<String> whereList;
    private ArrayList<String> artworkList;

    // 预估价值
    private TextView tv_estimate_value;

    /**
     * Backing list of the remark adapter (handed over through setData). initData, onActivityResult
     * and getRequest all change it in place, then call notifyDataSetChanged.
     */
    private List<OrderRemarkBean> userList;
    private MaskImage maskImage;
    /**
     * Total remark count parsed from the details response; raised by one locally after the user
     * posts a remark.
     */
    private int allCommentNumber = 0;
    private TextView tv_fenxiang;
    /**
     * Holds the flag to send with the next favourite request, not the current state: "1" while the
     * item is not a favourite, "0" while it is.
     */
    private String Isfav = "0";

    /**
     * Last details response; null until the first load succeeds, and guards every action that
     * needs product or user data.
     */
    private TreasuryDetilasBean bean = null;
    private String detail_id;
    private ScoreView sv_star;
    /**
     * Share fields filled by initData; they stay empty strings until a load returns a share URL.
     */
    private String share_url = "";
    private String share_img = "";
    private String share_title = "";
    private String share_text = "";

    /**
     * Next remark page to request. It starts at 2 because the details response already carries the
     * first batch; initData resets it on every details load, and it only advances when a page
     * returns data.
     */
    private int page = 2;
    // 创建一个boolean变量，表示是否需要加载数据,数据是否加载完毕
    private boolean isData = true;

    /**
     * initView must run before setUpView, which configures the fields initView assigns. No network
     * call happens here; the first onResume does that.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Must precede setContentView; Android throws if a window feature is requested after
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_object_details);
        getIntentData();
        initView();
        setUpView();

    }

    /**
     * Reads the "peopleId" extra as a String. detail_id stays null when there is no intent or no
     * extras, and that null is then passed on to the details and remark requests.
     */
    private void getIntentData() {

        Intent intent = getIntent();
        if (intent != null) {
            if (intent.getExtras() != null) {
                detail_id = (String) intent.getSerializableExtra("peopleId");
            }
        }

    }

    /**
     * Shows the loading dialog and requests the details. On error it toasts the message. A null
     * body finishes the activity; a non-null body is stored, then rendered. Also called again
     * after a comment returns RESULT_OK.
     */
    public void getProductDetails(String prod_id) {

        loading.show();
        ProductModel.onProductDetails(context, prod_id, tag, new AllCallBackListener<TreasuryDetilasBean>() {

            @Override
            public void error(String error) {

                super.error(error);
                ToastUtils.showMessage(context, error);
                loading.dismiss();

            }

            @Override
            public void callback(TreasuryDetilasBean dataBean) {

                super.callback(dataBean);
                loading.dismiss();
                if (dataBean != null) {
                    // bean must be assigned before initData, which reads only this field.
                    bean = dataBean;
                    initData();
                } else {
                    finish();
                }

            }

        });

    }

    /**
     * Creates the lists, adapter and mask, and looks up every view. Registers this activity as
     * BaseActivity's network observer.
     */
    @Override
    public void initView() {

        setObserver(this);
        whereList = new ArrayList<>();
        artworkList = new ArrayList<>();
        userList = new ArrayList<>();

        titleBackground = (RelativeLayout) findViewById(R.id.product_details_title_bg1);
        titleBackImage = (ImageView) findViewById(R.id.product_details_title_img);
        titleValue = (TextView) findViewById(R.id.product_details_title_value);
        titleStarImage = (ImageView) findViewById(R.id.product_details_title_img2);
        titleFavText = (TextView) findViewById(R.id.product_details_title_value2);

        iden = findViewById(R.id.product_details_iden);

        scrollView = (PullToRefreshScrollView) findViewById(R.id.product_details_scrollview);

        wholeLayout = (PeriscopeLayout) findViewById(R.id.product_wholeLayout);

        userCommentMore = (LinearLayout) findViewById(R.id.product_details_user_comment_more);

        imageCycle = (ImageCycleView) findViewById(R.id.product_details_imageCycle);
        userHead = (ImageView) findViewById(R.id.product_details_user_head);
        userName = (TextView) findViewById(R.id.product_details_user_name);
        rightTitleLayout = (LinearLayout) findViewById(R.id.product_details_righttitle_layout);
        userSubmitTime = (TextView) findViewById(R.id.product_details_user_submit_time);
        userDemand = (TextView) findViewById(R.id.product_details_user_memo);
        commentNumber = (TextView) findViewById(R.id.product_details_user_comment_number);
        userListView = (ListViewForScrollView) findViewById(R.id.product_details_user_comment_listview);

        edit = (TextView) findViewById(R.id.product_details_edit);

        // Inflated with no parent; it is used later as the list header whenever a load returns no
        // remarks.
        emptyCommentView = LayoutInflater.from(context).inflate(R.layout.view_order_comment_empty, null);

        userAdapter = new AllPeopleAppraisalRemarkAdapter(this);
        maskImage = new MaskImage(this);

        tv_fenxiang = (TextView) findViewById(R.id.tv_fenxiang);
        tv_true = (TextView) findViewById(R.id.tv_true);
        tv_false = (TextView) findViewById(R.id.tv_false);
        tv_doubt = (TextView) findViewById(R.id.tv_doubt);
        // 精准值 & 预估价值
        tv_star_num = (TextView) findViewById(R.id.tv_star_num);
        tv_estimate_value = (TextView) findViewById(R.id.tv_estimate_value);
        sv_star = (ScoreView) findViewById(R.id.sv_star);

    }

    @Override
    public void setUpView() {

        userAdapter.setOnLikesListener(likesListener);
        userAdapter.setAdapterListener(headClickListener);

        // Keeps the nested list from taking focus inside the pull-to-refresh scroll view.
        userListView.setFocusable(false);

        // The mask fills the whole layout and starts hidden; onKeyDown hides it on back while it
        // is visible.
        maskImage.setBackgroundResource(R.color.semi_transparent);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
        maskImage.setLayoutParams(lp);
        maskImage.setVisibility(View.GONE);
        wholeLayout.addView(maskImage);

        scrollView.setOnScroll(this);
        // Starts with a fully transparent title background before any scroll event arrives.
        titleTransparent();

        // Only pulling from the end is enabled, so onPullUpToRefresh (load more remarks) is the
        // refresh path in use.
        scrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        scrollView.setOnRefreshListener(this);
        scrollView.setOnScroll(this);

    }

    /**
     * Checks the network first, then posts the share to the main loop.
     */
    public void onShare() {

        if (!isNetworkState2(context)) {

            ToastUtils.showMessage(context, "暂无可用网络");

        } else {

            // Runs the share on a later pass of the main loop rather than inside the click. It
            // reads bean and does nothing until details have loaded.
            new Handler().post(new Runnable() {

                @Override
                public void run() {

                    if (TextUtil.isEmpty(UserUtils.getNickName(context))) {
                    }

                    if (bean == null || bean.getProdinfo() == null) {
                        return;
                    }
                    // Builds the thumbnail from the product thumb directly. share_url, share_title
                    // and share_text may still be empty if the response had no share URL.
                    UMImage image = new UMImage(context, AppConstants.ImagePrefix + bean.getProdinfo().getProd_thumb());
                    Log.e("url", share_url);
                    UMWeb web = new UMWeb(share_url);
                    web.setTitle(share_title);//标题
                    web.setDescription(share_text);//描述
                    web.setThumb(image);  //缩略图
                    // Opens the share board with four targets; umShareListener reports the outcome
                    // as a toast.
                    new ShareAction(ObjectDetailsActivity.this).setDisplayList(SHARE_MEDIA.WEIXIN,
                            SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ,
                            SHARE_MEDIA.QZONE)
                            .setListenerList(umShareListener, umShareListener)
                            .withMedia(web)
                            .open();

                }

            });

        }

    }

    /**
     * Fills the screen from bean. Each part is null-checked, so a missing part leaves its views
     * unchanged. It runs after every successful details load, which is why it clears the carousel
     * lists and remark list and resets page before refilling them.
     */
    private void initData() {

        if (bean != null) {

            OrderUserInfoBean userinfoBean = bean.getUserinfo();
            TreasuryInfoBean proInfoBean = bean.getProdinfo();
            OrderDetailsInfoBean infoBean = bean.getProddetail();
            List<OrderVerifyResultBean> verifyResults = bean.getVerifyresult();
            List<OrderRemarkBean> remarks = bean.getRemark();

            if (userinfoBean != null) {

                if (!TextUtil.isEmpty(userinfoBean.getNickname())) {
                    userName.setText(userinfoBean.getNickname());
                }
                if (!TextUtil.isEmpty(userinfoBean.getUser_thumb())) {
                    loadImage(userHead, AppConstants.ImagePrefix + userinfoBean.getUser_thumb(), ImageOptions.circleHeadOption());
                } else {
                    loadImage(userHead, "drawable://" + R.drawable.defaulthead, ImageOptions.circleHeadOption());
                }

            }
            if (proInfoBean != null) {
                if (!TextUtil.isEmpty(proInfoBean.getCreate_time())) {
                    // create_time is in seconds; appending "000" to the string gives milliseconds
                    // before parsing, e.g. "12" becomes 12000.
                    userSubmitTime.setText(TimeUtil.getTimeDifferences2(NumberUtil.parseLong(proInfoBean.getCreate_time() + "000")));
                }
                tv_true.setText(proInfoBean.getGenuine_cnt());
                tv_false.setText(proInfoBean.getFake_cnt());
                tv_doubt.setText(proInfoBean.getDoubt_cnt());
                // 预估价值
                tv_estimate_value.setText(proInfoBean.getValuation());
                // remark_score is in tenths: "87" parses to 87, times 0.1 gives 8.7, shown as
                // "8.7"; the pattern always keeps one integer digit and one decimal, so "5" shows
                // "0.5".
                DecimalFormat df = new DecimalFormat("######0.0");
                tv_star_num.setText(df.format(NumberUtil.parseInt(proInfoBean.getRemark_score()) * 0.1));
                if (proInfoBean.getRemark_star() != null) {
                    // The star value is doubled for ScoreView, e.g. "3.5" gives 7.0.
                    // Double.parseDouble throws NumberFormatException on non-numeric text.
                    sv_star.setScore(Double.parseDouble(proInfoBean.getRemark_star()) * 2);
                }

            }

            if (infoBean != null) {

                if (!TextUtil.isEmpty(infoBean.getMemo())) {
                    userDemand.setText(TextUtil.ToDBC(infoBean.getMemo()));
                } else {
                    // An empty memo shows placeholder text instead of leaving the previous text.
                    userDemand.setText("暂无说明");
                }

                // Clears both lists before refilling so a reload does not duplicate images.
                // Checking only whereList is enough, since both lists grow in step.
                if (!CollectionUtil.isEmpty(this.whereList)) {
                    whereList.clear();
                    artworkList.clear();
                }

                if (!CollectionUtil.isEmpty(infoBean.getPic())) {
                    int size = infoBean.getPic().size();
                    for (int i = 0; i < size; i++) {
                        // getM feeds the carousel and getL the parallel list, pair by pair for
                        // each picture.
                        whereList.add(AppConstants.ImagePrefix + infoBean.getPic().get(i).getM());
                        artworkList.add(AppConstants.ImagePrefix + infoBean.getPic().get(i).getL());
                    }
                }

            }

            // Runs even when infoBean is null; the carousel then shows whatever the lists hold,
            // which is empty after a clear.
            imageCycle.setImageResources(whereList, this, 0);

            if (!CollectionUtil.isEmpty(verifyResults)) {
            }

            // Drops earlier remarks and returns to the first batch, so paging restarts at page 2.
            if (!CollectionUtil.isEmpty(this.userList)) {
                this.userList.clear();
            }
            page = 2;

            if (!CollectionUtil.isEmpty(remarks)) {

                CollectionUtil.addAllIgnoreContains(userList, remarks);
                if (userList.size() >= 5) {
                }
                // The adapter is set again on each load, together with the refreshed list.
                userListView.setAdapter(userAdapter);
                userAdapter.setData(userList);
                userAdapter.notifyDataSetChanged();

            } else {

                // The header count check stops the empty view from being added twice on reloads.
                // It is added before setAdapter, which older Android versions require for list
                // headers.
                if (userListView.getHeaderViewsCount() == 0) {
                    userListView.addHeaderView(emptyCommentView);
                }
                userListView.setAdapter(userAdapter);
                userAdapter.setData(userList);
                userAdapter.notifyDataSetChanged();

            }

            // 评论次数
            if (TextUtil.isEmpty(bean.getRemark_cnt()) || bean.getRemark_cnt().equals("0")) {

            } else {

                // Shows the count in parentheses, e.g. "( 12 )", and stores it as a number for
                // local increments. For an empty or "0" count, the label and stored number stay as
                // they were.
                commentNumber.setText("( " + bean.getRemark_cnt() + " )");
                allCommentNumber = NumberUtil.parseInt(bean.getRemark_cnt());

            }

            // 是否收藏
            if (TextUtil.isEmpty(bean.getIs_fav()) || bean.getIs_fav().equals("0")) {
                // Not a favourite yet, so the next request adds it, and the button offers that
                // action.
                Isfav = "1";
                titleFavText.setText("收藏");
            } else {
                Isfav = "0";
                titleFavText.setText("取消收藏");
            }

            // 分享链接
            if (!TextUtil.isEmpty(bean.getShare_url())) {
                // share_title is taken only together with a non-empty share URL; share_img is set
                // only when the product has a thumb.
                share_url = bean.getShare_url();
                share_title = bean.getShare_title();
                Log.e("url", share_url);
                if (bean.getProdinfo() != null && !TextUtil.isEmpty(bean.getProdinfo().getProd_thumb())) {
                    share_img = AppConstants.ImagePrefix + bean.getProdinfo().getProd_thumb();
                }
            }

            // 分享图标
            if (TextUtil.isEmpty(share_img)) {
            }

            // 分享文字
            if (TextUtil.isEmpty(share_text) && infoBean != null && !TextUtil.isEmpty(infoBean.getMemo())) {
                // Only reached while share_text is still empty, so a later reload keeps the memo
                // from the first load.
                share_text = infoBean.getMemo();
            }
            if (TextUtil.isEmpty(share_text)) {
                // Falls back to fixed text when no memo was available.
                share_text = "极速鉴宝藏友宝贝分享";
            }

        }

    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Only the first resume fetches details; isData is then cleared so returning from other
     * screens does not refetch. The carousel is re-fed on every resume, with empty lists if the
     * fetch has not answered yet.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (isData) {
            getProductDetails(detail_id);
            isData = false;
        }
        if (imageCycle != null) {
            imageCycle.setImageResources(whereList, this, 0);
        }
    }

    /**
     * Calls pushImageCycle, which pairs with setImageResources in onResume.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (imageCycle != null) {
            imageCycle.pushImageCycle();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (imageCycle != null) {
            imageCycle.pushImageCycle();
        }
        // The lists are dropped only after the carousel has been handled above.
        whereList = null;
        artworkList = null;
        System.gc();
    }

    /**
     * Requires network and login. It refuses when bean marks the user as having remarked already,
     * and launches the comment screen with request code 200, which onActivityResult handles.
     */
    public void goComment(View v) {
        if (!isNetworkState2(context)) {
            ToastUtils.showMessage(context, "暂无可用网络");
            return;
        }
		if (isLogin(context) == false) {
			return;
		}
        if (bean != null) {
            if ("1".equals(bean.getIs_self_remark())) {
                ToastUtils.showMessage(context, "您已经参与过评论,不能再评论!");
                return;
            }
            TreasuryInfoBean proInfoBean = bean.getProdinfo();
            if (proInfoBean != null && bean.getUserinfo() != null) {
                Intent intent = new Intent(this, ObjectCommentActivity.class);
                intent.putExtra("username", bean.getUserinfo().getNickname());
                intent.putExtra("id", proInfoBean.getProd_id());
                // type 3 and the owner's user id go to the comment screen together with the
                // product id.
                intent.putExtra("type", 3);
                intent.putExtra("touser", proInfoBean.getUser_id());
                startActivityForResult(intent, 200);
            }
        }
    }

    /**
     * Opens the full remark list for this product once the product id is known.
     */
    public void onAllRemark(View v) {
        if (!isNetworkState2(context)) {
            ToastUtils.showMessage(context, "暂无可用网络");
            return;
        }

        if (bean == null || bean.getProdinfo() == null || TextUtil.isEmpty(bean.getProdinfo().getProd_id())) {
            return;
        }
        Intent intent = new Intent(context, AllPeopleAppraisalRemarkActivity.class);
        intent.putExtra("prodid", bean.getProdinfo().getProd_id());
        startActivity(intent);
    }

    /**
     * Requires network, login and loaded product info. Sends Isfav as the requested action, and on
     * success flips Isfav and the label and shows a confirmation dialog.
     */
    public void onCollection(View v) {
        if (!isNetworkState2(context)) {
            ToastUtils.showMessage(context, "暂无可用网络");
            return;
        }
        if (isLogin(context) == false) {
            return;
        }
        if (bean == null || bean.getProdinfo() == null) {
            return;
        }
        loading.show();
        ProductModel.onCollection(context, bean.getProdinfo().getProd_id(), Isfav, "1", tag, new AllCallBackListener() {

            @Override
            public void error(String error) {

                super.error(error);
                ToastUtils.showMessage(context, error);
                loading.dismiss();

            }

            @Override
            public void success() {

                super.success();
                loading.dismiss();

                // "0" means the request just removed the favourite, so the next action is adding
                // it again.
                if (Isfav.equals("0")) {
                    Isfav = "1";
                    titleFavText.setText("收藏");
                    DialogUtils.dialogMessage(context, "取消收藏成功", "3s后自动关闭");
                } else {
                    Isfav = "0";
                    titleFavText.setText("取消收藏");
                    DialogUtils.dialogMessage(context, "收藏成功", "3s后自动关闭");
                }
            }

        });

    }

    /**
     * Back first closes a visible mask and consumes the key. Otherwise it calls finish and still
     * passes the key to super. Other keys go straight to super.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (maskImage.getMaskVisibility()) {
                maskImage.onHideAnim();
                return true;
            } else {
                finish();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Only runs when the result carries extras. For request 200 with a non-empty "remarktime", it
     * builds a local remark from the returned extras and the current user's profile, shows it at
     * the top of the list and bumps the count.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (data != null && data.getExtras() != null) {
            OrderRemarkBean remark = new OrderRemarkBean();
            if (requestCode == 200) {
                if (TextUtil.isEmpty(UserUtils.getUserHeadImage(context))) {
                }
                String remarktime = data.getStringExtra("remarktime");
                String remarkResult = data.getStringExtra("result");
                String memo = data.getStringExtra("memo");
                String money = data.getStringExtra("money");
                String star = data.getStringExtra("star");
                if (!TextUtil.isEmpty(remarktime)) {
                    remark.setRemark_star(star);
                    remark.setValuation(money);
                    remark.setCreate_time(remarktime);          //创建时间
                    // OrderRemarkMemo is an inner class, so it is created through a fresh
                    // OrderRemarkBean instance.
                    remark.setRemark_memo(new OrderRemarkBean().new OrderRemarkMemo("1", memo, remarkResult));

                    if (UserUtils.getNickName(context) != null) {
                        remark.setUser_name(UserUtils.getNickName(context));
                    } else {
                        // Falls back to the anonymous name when no nickname is stored.
                        remark.setUser_name("匿名");
                    }

                    if (UserUtils.getUserHeadImage(context) != null) {
                        remark.setUser_thumb(UserUtils.getUserHeadImage(context));
                    }

                    if (UserUtils.getUserId(context) != null) {
                        remark.setFrom_user_id(UserUtils.getUserId(context));
                    }

                    // Prepends so the new remark appears first.
                    userList.add(0, remark);

                    int size = CollectionUtil.size(userList);

                    // Trims to the first five: with size 7, i=7 removes index 6 and i=6 removes
                    // index 5, leaving 5 items.
                    if (size > 5) {
                        for (int i = size; i >= 0; i--) {
                            if (i > 5) {
                                userList.remove(i - 1);
                            }
                        }
                    } else {

                        // The list now holds a remark, so the empty placeholder header is removed;
                        // the "more" link appears once five remarks are shown.
                        if (userListView.getHeaderViewsCount() > 0) {

                            userListView.removeHeaderView(emptyCommentView);

                        }

                        if (userList.size() >= 5) {

                            userCommentMore.setVisibility(View.VISIBLE);

                        }

                    }

                    // Incremented locally rather than parsed again from the label.
                    allCommentNumber += 1;
                    commentNumber.setText("( " + allCommentNumber + " )");

                }

                // Refreshes the list even when no remark was built.
                userAdapter.notifyDataSetChanged();
            }

            // remark is the locally built one, or an empty bean when none was built. The details
            // reload that follows runs initData again, which replaces the local list with the
            // server's remarks. The result tells the calling screen to refresh.
            if (resultCode == RESULT_OK) {
                // 如果评论，则刷新界面
                getProductDetails(detail_id);
                Intent i = new Intent();
                i.putExtra("isRefresh", true);
                i.putExtra("data", remark);
                i.putExtra("detail_id", detail_id);
                setResult(RESULT_OK, i);
            }
        }
    }

    /**
     * Opens the owner's page with the owner's user id once user info has loaded.
     */
    public void onUserHeadClick(View v) {
        if (!isNetworkState2(context)) {
            ToastUtils.showMessage(context, "暂无可用网络");
            return;
        }

        if (bean == null || bean.getUserinfo() == null) {
            return;
        }
        Intent intent = new Intent(context, MyTreasuryNewActivity.class);
        intent.putExtra("userid", bean.getUserinfo().getUser_id());
        startActivity(intent);

    }

    @Override
    public void networkChanged(boolean showNetworkInfo, String netType, String netName) {
    }

    // scroll
    @Override
    public void onScroll(int values) {

        int height = imageCycle.getBottom();
        if (values >= height) {
            if (Alpha != 255) {
                Message message = new Message();
                message.what = 0;
                message.arg1 = 255;
                message.arg2 = 0;
                titleAlphaHandler.sendMessage(message);
                Alpha = 255;
            }
        } else if (values == 0) {
            Alpha = 0;
            Message message = new Message();
            message.what = 0;
            message.arg1 = 0;
            message.arg2 = 255;
            titleAlphaHandler.sendMessage(message);
        } else {
            Alpha = 0;
            // The float cast keeps the ratio from truncating to 0 in integer division.
            int alpha = (int) ((float) values / height * 255);
            Message message = new Message();
            message.what = 0;
            message.arg1 = alpha;
            message.arg2 = 255 - alpha;
            // Tiny ratios (offset 5 of 600 gives 2) snap to fully transparent.
            if (alpha <= 2) {
                message.arg1 = 0;
                message.arg2 = 255;
            }
            titleAlphaHandler.sendMessage(message);
        }
    }

    /**
     * Created as a field while the activity is built on the main thread, so its messages are
     * handled there; only what == 0 is acted on.
     */
    Handler titleAlphaHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    setTitleAlpha(msg.arg1, msg.arg2);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * mutate() gives this view its own drawable state, so the alpha does not leak to other views
     * sharing the same background resource. At 127 or above the *_write drawables and 0xFFFFFFFF
     * text are used; below that, the other icons and 0xFFE4AE27 text.
     */
    private void setTitleAlpha(int alpha1, int alpha2) {
        titleBackground.getBackground().mutate().setAlpha(alpha1);
        if (alpha1 >= 127) {
            titleBackImage.setImageResource(R.drawable.return_arrow_write);
            titleStarImage.setImageResource(R.drawable.icon_star_write);
            titleFavText.setTextColor(0xFFFFFFFF);
            titleValue.setTextColor(0xFFFFFFFF);
        } else {
            titleBackImage.setImageResource(R.drawable.return_arrow);
            titleStarImage.setImageResource(R.drawable.icon_star_yellow);
            titleFavText.setTextColor(0xFFE4AE27);
            titleValue.setTextColor(0xFFE4AE27);
        }
    }

    /**
     * arg2 is left at its default 0.
     */
    private void titleTransparent() {
        Message message = new Message();
        message.what = 0;
        message.arg1 = 0;
        titleAlphaHandler.sendMessage(message);
    }

    /**
     * Converts the liked view's left/top into offsets from the screen's right and bottom edges for
     * addHeart, e.g. screen height 1920, top 1500, view height 60 gives 360.
     */
    AllPeopleAppraisalRemarkAdapter.OnLikesListener likesListener = new AllPeopleAppraisalRemarkAdapter.OnLikesListener() {

        @Override
        public void onLocation(int left, int top, View view) {

            WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            int screenHeight = wm.getDefaultDisplay().getHeight();
            int top1 = screenHeight - top - view.getHeight();
            int left1 = wm.getDefaultDisplay().getWidth() - left - view.getWidth();
            Log.e("ttt  " + left1 + "    sss  " + wm.getDefaultDisplay().getWidth());
            wholeLayout.addHeart(top1, left1);
        }
    };

    /**
     * Opens the profile page of the remark's author, using the author id stored on that remark.
     */
    OnAdapterActionListener<OrderRemarkBean> headClickListener = new OnAdapterActionListener<OrderRemarkBean>() {

        @Override
        public void itemHeadOnCilck(int position, OrderRemarkBean mode) {

            if (!isNetworkState2(context)) {

                ToastUtils.showMessage(context, "暂无可用网络");

            } else {

                if (mode != null) {  //根据点击的头像传入相应的userid

                    Intent intent = new Intent(context, MyTreasuryNewActivity.class);
                    intent.putExtra("userid", mode.getFrom_user_id());
                    startActivity(intent);

                }

            }

        }

    };

    /**
     * Opens the expert details screen, passing the expert id under the key "userId".
     */
    OnAdapterActionListener<OrderVerifyResultBean> expertHeadClickListener = new OnAdapterActionListener<OrderVerifyResultBean>() {

        @Override
        public void itemExpertHeadOnCilck(int position, OrderVerifyResultBean mode) {

            if (!isNetworkState2(context)) {

                ToastUtils.showMessage(context, "暂无可用网络");

            } else {

                if (mode != null) {

                    Intent intent = new Intent(context, ExpertDetailsActivity.class);
                    intent.putExtra("userId", mode.getExpert_id());
                    startActivity(intent);

                }

            }

        }

    };

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    /**
     * Carousel callback that loads each image URL with the medium image options.
     */
    @Override
    public void displayImage(String imageURL, ImageView imageView) {
        loadImage(imageView, imageURL, ImageOptions.setImage_M_Option());
    }

    /**
     * Only toasts when offline; taps do nothing else.
     */
    @Override
    public void onImageClick(int position, View view) {
        if (!isNetworkState2(context)) {
            ToastUtils.showMessage(context, "暂无可用网络");
        }

    }

    /**
     * Layout click entry that delegates to onShare().
     */
    public void onShare(View v) {

        onShare();

    }

    /**
     * Each outcome shows a toast naming the platform; onStart shows nothing.
     */
    private UMShareListener umShareListener = new UMShareListener() {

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

        @Override
        public void onStart(SHARE_MEDIA share_media) {
        }

    };

    /**
     * Unlike onShare, this does not check bean, so before a load it shares empty share_url,
     * share_img and share_text values. Targets WEIXIN only.
     */
    public void onShareWX(View v) {


        if (!isNetworkState2(context)) {

            ToastUtils.showMessage(context, "暂无可用网络");

        } else {

            UMImage image = new UMImage(this, share_img);

            UMWeb web = new UMWeb(share_url);
            web.setTitle(share_title);//标题
            web.setDescription(share_text);//描述
            web.setThumb(image);  //缩略图
            new ShareAction(this).setPlatform(SHARE_MEDIA.WEIXIN).setCallback(umShareListener).withMedia(web)
                    .open();

        }

    }

    /**
     * Same as onShareWX, but for WEIXIN_CIRCLE.
     */
    public void onShareWXQ(View v) {

        if (!isNetworkState2(context)) {

            ToastUtils.showMessage(context, "暂无可用网络");

        } else {

            UMImage image = new UMImage(this, share_img);

            UMWeb web = new UMWeb(share_url);
            web.setTitle(share_title);//标题
            web.setDescription(share_text);//描述
            web.setThumb(image);  //缩略图

            new ShareAction(this).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).setCallback(umShareListener).withMedia(web)
                    .open();

        }

    }

    /**
     * Same inputs as the other direct shares, but it finishes with share() instead of open().
     */
    public void onShareQQ(View v) {

        if (!isNetworkState2(context)) {

            ToastUtils.showMessage(context, "暂无可用网络");

        } else {

            UMImage image = new UMImage(this, share_img);

            UMWeb web = new UMWeb(share_url);
            web.setTitle(share_title);//标题
            web.setDescription(share_text);//描述
            web.setThumb(image);  //缩略图

            new ShareAction(this).setPlatform(SHARE_MEDIA.QQ).setCallback(umShareListener).withMedia(web)
                    .share();

        }

    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
    }

    /**
     * Pull-up loads the next remark page.
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        String label = DateUtils.formatDateTime(this, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
        getRequest(detail_id);
    }

    /**
     * Requests remark page page for detail_id. On error it stops the refresh indicator and
     * dismisses loading. A non-empty page is merged into userList and advances page; an empty page
     * leaves page unchanged, so the next pull asks for the same page again.
     */
    private void getRequest(String detail_id) {

        OrderModel.onEvaluateList(context, page + "", detail_id, tag, new AllCallBackListener<OrderAllRemarkBean>() {

            @Override
            public void error(String error) {
                super.error(error);
                scrollView.onRefreshComplete();
                loading.dismiss();
                userAdapter.notifyDataSetChanged();
            }

            @Override
            public void callback(OrderAllRemarkBean dataBean) {
                super.callback(dataBean);
                if (dataBean != null) {
                    // page starts at 2 here, so the list is cleared only when a caller has set
                    // page to 1.
                    if (page == 1) {

                        userList.clear();

                    }

                    // The pull-to-refresh widget keeps its indicator spinning until
                    // onRefreshComplete is called, so each path calls it.
                    scrollView.onRefreshComplete();
                    List<OrderRemarkBean> data = dataBean.getRemark();
                    if (!CollectionUtil.isEmpty(data)) {

                        CollectionUtil.addAllIgnoreContains(userList, data);
                        page++;

                    } else {

                        scrollView.onRefreshComplete();
                        if (CollectionUtil.isEmpty(userList)) {
                        }

                        // Pull-from-end stays enabled after an empty page, so the user can retry.
                        scrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);

                    }

                } else {
                    scrollView.onRefreshComplete();
                    if (CollectionUtil.isEmpty(userList)) {
                    }

                }

                userAdapter.notifyDataSetChanged();
                loading.dismiss();
            }

        });
    }
}
