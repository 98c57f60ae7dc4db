/*
 * Shows an expert's profile page. It reads an expert id and an industry type from the launching
 * intent and fetches the expert's details on the first onResume through ExpertModel. The results
 * fill the header, the service grid, a one-row photo strip and the remark list. Every network
 * callback posts a Message to uiHandler, which applies results on the main thread: SUCCESS fills
 * the page, ERRORCODE shows the empty layout, the follow codes update the follow state and fan
 * count, and what 0 sets the title bar's background alpha. Scrolling fades the title bar in as the
 * content nears the iden view, service taps open ordering screens, and photo taps open the
 * MaskImage overlay, which the back key closes first.
 */
package com.norvidor.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.listener.OnScrollListener;
import com.norvidor.R;
import com.norvidor.adapter.ExpertDetailsMindAdapter;
import com.norvidor.adapter.ExpertDetailsPhotoAdapter;
import com.norvidor.adapter.ExpertDetailsServiceAdapter;
import com.norvidor.adapter.ExpertEvaluationAdapter;
import com.norvidor.base.BaseActivity;
import com.norvidor.bean.expert.ExpertDetailsBean;
import com.norvidor.bean.expert.ExpertDetailsInfoBean;
import com.norvidor.bean.expert.ExpertDetailsPhotoBean;
import com.norvidor.bean.expert.ExpertMindBean;
import com.norvidor.bean.expert.ExpertRemarkBean;
import com.norvidor.bean.expert.ExpertServiceBean;
import com.norvidor.bean.product.TreasuryDetilasBean;
import com.norvidor.bean.utils.MaskBean;
import com.norvidor.listener.AllCallBackListener;
import com.norvidor.listener.OnAdapterActionListener;
import com.norvidor.model.ExpertModel;
import com.norvidor.model.ProductModel;
import com.norvidor.utils.AppConstants;
import com.norvidor.utils.CollectionUtil;
import com.norvidor.utils.CustomConstants;
import com.norvidor.utils.DialogUtils;
import com.norvidor.utils.GuideUtils;
import com.norvidor.utils.ImageOptions;
import com.norvidor.utils.Log;
import com.norvidor.utils.NumberUtil;
import com.norvidor.utils.TextUtil;
import com.norvidor.utils.ToastUtils;
import com.norvidor.widget.GridViewForScrollView;
import com.norvidor.widget.ListViewForScrollView;
import com.norvidor.widget.MaskImage;
import com.norvidor.widget.MyScrollView;
import com.norvidor.widget.dialog.Guide_dialog;
import com.norvidor.widget.dialog.LoadingDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 专家主页
 */
public class ExpertDetailsActivity extends BaseActivity implements AdapterView.OnItemClickListener, OnScrollListener, BaseActivity.NetworkStateObserver {

    /**
     * Passed as the tag argument of every ExpertModel and ProductModel request made here.
     */
    private String tag = "ExpertDetails";

    private RelativeLayout topLayout;
    private LinearLayout titleLayout;
    private ImageView titleImg;
    private TextView titleName;
    private View iden;

    private RelativeLayout empty_layout;
    private TextView empty_tv;

    private ImageView head;//头像
    private TextView expert_name;//专家名字
    private TextView expert_type;//专家主营类型
    private TextView expert_signature;//专家签名
    private TextView expert_fans_number;//专家粉丝数量
    private TextView expert_fin_number;//专家完成订单数量
    private TextView expert_good_number;//专家好评数量
    private TextView expert_follow_bt;

    private TextView detailsContent;//专家详细的个人介绍
    private MyScrollView scrollview;

    private LinearLayout evaluationLayout;
    private ListViewForScrollView evaluationListView;
    private TextView evaluationNumberTv;
    private LinearLayout evaluationModeLayout;

    private LinearLayout mindLayout;
    private ListViewForScrollView mindListView;
    private TextView mindNumberTv;

    private GridViewForScrollView serviceGridView; //服务类型列表
    private GridViewForScrollView photoGridView;   // 照片列表


    private ExpertDetailsServiceAdapter serviceAdapter;
    private List<ExpertServiceBean> serviceData;

    private ExpertEvaluationAdapter evaluationAdapter;
    private List<ExpertRemarkBean> evaluationData;

    private ExpertDetailsMindAdapter mindAdapter;
    private List<ExpertMindBean> mindData;

    private ExpertDetailsPhotoAdapter photoAdapter;
    private List<ExpertDetailsPhotoBean> photoData;


    private MaskImage maskImage;

    private List<MaskBean> picUrls = new ArrayList<MaskBean>();

    /**
     * Industry type forwarded to the ordering screens. It is 0 when the intent has no extras and
     * -1 when extras exist without "type". onSuccess replaces any value <= 0 with the expert's
     * industry id, and the online appraisal branch of onItemClick only runs when it is > 0.
     */
    private int type = 0;

    /**
     * Expert id sent with every request and forwarded to child screens. It is "" when the intent
     * carries none.
     */
    private String userId = "";
    /**
     * Remembers that the title bar was already sent full opacity, so onScroll posts 255 only once
     * while the offset stays past the threshold. Any offset below the threshold resets it to 0.
     */
    private int Alpha = 0;


    private LoadingDialog loading = null;

    /**
     * Message codes read by uiHandler. what 0 is used for title alpha, so these must stay distinct
     * from 0 and from each other.
     */
    private final int ERRORCODE = 1;
    private final int SUCCESS = 2;
    private final int FOLLOW_ERRORCODE = 3;
    private final int FOLLOW_SUCCESS = 4;

    /**
     * True until the first onResume starts the details request. Nothing here sets it back, so
     * later resumes keep the page as loaded.
     */
    private boolean isData = true;//是否需要刷新数据
    /**
     * Chooses between follow and cancel in onFollow. It is set from is_follow in onSuccess and
     * changed again by uiHandler after each follow result.
     */
    private boolean isFollow = false;//是否已关注
    /**
     * Fan count parsed in onSuccess. After a follow or cancel succeeds it is adjusted by one
     * locally instead of refetching.
     */
    private int fans_number_int = 0;
    private Guide_dialog guide = null;

    /**
     * Assigned in onSuccess before the service list is filled. onItemClick reads its is_order flag
     * to decide whether the expert takes orders.
     */
    private ExpertDetailsInfoBean info;
    private LinearLayout bg_layout;

    /**
     * Handles taps inside remark rows. A row body opens the remarked product unless privacy_set is
     * "0". A head tap opens the reviewer's treasury page using from_user_id.
     */
    OnAdapterActionListener<ExpertRemarkBean> remarkActionListener = new OnAdapterActionListener<ExpertRemarkBean>() {
        @Override
        public void itemOnCilck(int position, ExpertRemarkBean item) {
            if (!isNetworkState2(context)) {
                ToastUtils.showMessage(context, "暂无可用网络");
                return;
            }
            if (item != null) {
                // Only the value "0" blocks navigation; any other privacy value opens the product
                // screen with prod_id as "peopleId".
                if (!item.getPrivacy_set().equals("0")) {
                    Intent intent = new Intent(context, DiscoverMomentsProductActivity.class);
                    intent.putExtra("peopleId", item.getProd_id());
                    startActivity(intent);
                }
            }
        }

        @Override
        public void itemHeadOnCilck(int position, ExpertRemarkBean item) {
            if (!isNetworkState2(context)) {
                ToastUtils.showMessage(context, "暂无可用网络");
                return;
            }
            if (item != null) {
                Intent intent = new Intent(context, MyTreasuryNewActivity.class);
                intent.putExtra("userid", item.getFrom_user_id());
                startActivity(intent);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before setContentView adds content, or
        // it throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.expert_details_activity);
        getIntentData();
        initView();
        setUpView();
    }

    /**
     * Without extras both fields keep their defaults: userId "" and type 0.
     */
    public void getIntentData() {
        Intent intent = getIntent();
        if (intent != null && intent.getExtras() != null) {
            userId = intent.getStringExtra("userId");
            if (userId == null) {
                userId = "";
            }
            // -1 marks an intent that has extras but no type.
            type = intent.getIntExtra("type", -1);
        }
    }

    @Override
    public void initView() {
        // Registers this activity as the network-state observer, so networkChanged can change the
        // empty-view text.
        setObserver(this);
        // Guide dialog of type 5. onSuccess shows it when GuideUtils has no record for key "5".
        guide = new Guide_dialog(context, CustomConstants.GUIDE_TYPE_5);
        loading = new LoadingDialog(context);

        // onSuccess appends into these lists and then notifies the adapters, rather than creating
        // new lists.
        serviceData = new ArrayList<ExpertServiceBean>();
        evaluationData = new ArrayList<ExpertRemarkBean>();
        mindData = new ArrayList<ExpertMindBean>();
        photoData = new ArrayList<ExpertDetailsPhotoBean>();

        topLayout = (RelativeLayout) findViewById(R.id.expert_details_top);
        titleLayout = (LinearLayout) findViewById(R.id.expert_details_title_bg);
        titleImg = (ImageView) findViewById(R.id.expert_details_title_img);
        titleName = (TextView) findViewById(R.id.expert_details_title_value);
        iden = findViewById(R.id.expert_details_iden);

        head = (ImageView) findViewById(R.id.expert_details_head);

        empty_layout = (RelativeLayout) findViewById(R.id.activity_expert_details_empty_layout);
        empty_tv = (TextView) findViewById(R.id.activity_expert_details_empty_tv);

        expert_name = (TextView) findViewById(R.id.expert_details_name);
        expert_type = (TextView) findViewById(R.id.expert_details_type);
        expert_signature = (TextView) findViewById(R.id.expert_details_signature);
        expert_fans_number = (TextView) findViewById(R.id.expert_details_fans_number);
        expert_fin_number = (TextView) findViewById(R.id.expert_details_fin_number);
        expert_good_number = (TextView) findViewById(R.id.expert_details_remark_good);
        expert_follow_bt = (TextView) findViewById(R.id.expert_details_follow_bt);

        detailsContent = (TextView) findViewById(R.id.expert_details_content_text);

        scrollview = (MyScrollView) findViewById(R.id.expert_details_scroll);

        evaluationLayout = (LinearLayout) findViewById(R.id.expert_details_evaluation);
        evaluationListView = (ListViewForScrollView) findViewById(R.id.expert_details_evaluation_listview);
        evaluationNumberTv = (TextView) findViewById(R.id.expert_details_content_text);
        evaluationModeLayout = (LinearLayout) findViewById(R.id.expert_details_evaluation_more);

        mindLayout = (LinearLayout) findViewById(R.id.expert_details_mind);
        mindListView = (ListViewForScrollView) findViewById(R.id.expert_details_mind_listview);
        mindNumberTv = (TextView) findViewById(R.id.expert_details_mind_number);

        serviceGridView = (GridViewForScrollView) findViewById(R.id.expert_details_service);
        photoGridView = (GridViewForScrollView) findViewById(R.id.expert_details_photo);

        serviceAdapter = new ExpertDetailsServiceAdapter(this);
        evaluationAdapter = new ExpertEvaluationAdapter(this);
        mindAdapter = new ExpertDetailsMindAdapter(this);
        photoAdapter = new ExpertDetailsPhotoAdapter(this);

        // Full-screen photo overlay. setUpView adds it to topLayout hidden, photo taps show it,
        // and the back key hides it.
        maskImage = new MaskImage(this);

        bg_layout = (LinearLayout) this.findView(R.id.expert_details_bg_layout);
        // Opaque ARGB colour for the background layout.
        bg_layout.setBackgroundColor(0xfff8bd00);

    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isData) {
            getRequest(userId);
            isData = false;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void setUpView() {
        loading.show();
        empty_layout.setVisibility(View.GONE);

        maskImage.setBackgroundResource(R.color.background_white_trans);
        // Matching the parent lets the overlay cover the whole top layout when shown.
        maskImage.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT));
        maskImage.setVisibility(View.GONE);
        topLayout.addView(maskImage);
        // Scroll offsets reach onScroll, which drives the title fade.
        scrollview.setOnScroll(this);
        evaluationAdapter.setAdapterListener(remarkActionListener);

        serviceGridView.setAdapter(serviceAdapter);
        serviceGridView.setOnItemClickListener(this);
        serviceAdapter.setData(serviceData);

        evaluationListView.setAdapter(evaluationAdapter);
        evaluationAdapter.setData(evaluationData);

        mindListView.setAdapter(mindAdapter);
        mindAdapter.setData(mindData);

        // Posts alpha 0 so the title bar starts fully transparent over the header.
        titleTransparent();
        // The mind section starts hidden, and nothing in this class shows it again.
        mindLayout.setVisibility(View.GONE);
    }

    /**
     * Lays the photo grid out as one horizontal row, with one column per photo and a grid width of
     * count × 104dp. For example, 3 photos at density 2.0 give a width of 624px, a column width of
     * 200 − 50 = 150px and 5px spacing; the 50 and 5 are raw pixels, not dp.
     */
    public void setPicSetUp() {
        int picLen = photoData.size();

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        // 每张图片占 104dp 宽
        int picWidth = (int) (picLen * 104 * dm.density);
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                picWidth, LinearLayout.LayoutParams.MATCH_PARENT);

        // Runs only after onSuccess has filled photoData, because the width and column count come
        // from its size.
        photoGridView.setOnItemClickListener(photoItemClickListener);
        photoGridView.setLayoutParams(param);
        photoGridView.setColumnWidth((int) (100 * dm.density) - 50); // 设置列表项宽
        photoGridView.setHorizontalSpacing(5); // 设置列表项水平间距
        photoGridView.setStretchMode(GridView.NO_STRETCH); // 设置为不能拉伸
        // A column count equal to the item count keeps every photo in a single row.
        photoGridView.setNumColumns(picLen); // 设置列数量=列表集合数
        photoGridView.setAdapter(photoAdapter);
        photoAdapter.setData(photoData);
    }

    /**
     * Opens ExpertDetailedActivity for this expert. goExprtDetails2 and onHeadClick do the same.
     * The public void (View) signature is the one android:onClick layout attributes need.
     */
    public void goExprtDetails(View v) {
        if (!isNetworkState2(context)) {
            ToastUtils.showMessage(context, "暂无可用网络");
            return;
        }
        Intent intent = new Intent(this, ExpertDetailedActivity.class);
        intent.putExtra("userId", userId);
        startActivity(intent);

    }

    public void goExprtDetails2(View v) {
        if (!isNetworkState2(context)) {
            ToastUtils.showMessage(context, "暂无可用网络");
            return;
        }
        Intent intent = new Intent(this, ExpertDetailedActivity.class);
        intent.putExtra("userId", userId);
        startActivity(intent);

    }

    //点击头像
    public void onHeadClick(View v) {
        if (!isNetworkState2(context)) {
            ToastUtils.showMessage(context, "暂无可用网络");
            return;
        }
        Intent intent = new Intent(this, ExpertDetailedActivity.class);
        intent.putExtra("userId", userId);
        startActivity(intent);

    }

    /**
     * The remark list screen receives the expert id under the key "expertId", not "userId".
     */
    public void evaluationMore(View v) {
        if (!isNetworkState2(context)) {
            ToastUtils.showMessage(context, "暂无可用网络");
            return;
        }
        Intent intent = new Intent(context, ExpertAllRemarkActivity.class);
        intent.putExtra("expertId", userId);
        startActivity(intent);
    }

    //关注专家
    public void onFollow(View v) {
        if (!isNetworkState2(context)) {
            ToastUtils.showMessage(context, "暂无可用网络");
            return;
        }
        if (isLogin(context)) {
            if (isFollow) {
                Log.i("取消关注");
                getcancelFollowAction(userId);
            } else {
                Log.i("去关注");
                getFollowAction(userId);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (!isNetworkState2(context)) {
            ToastUtils.showMessage(context, "暂无可用网络");
            return;
        }
        if (isLogin(context)) {
            ExpertServiceBean b = (ExpertServiceBean) parent.getItemAtPosition(position);
            if (b != null) {
                Log.e("status", "这个服务的状态是:" + b.getStatus());
                // Order acceptance is checked before the single service's status, so an expert who
                // takes no orders always gets the offline toast.
                if ("1".equals(info.getIs_order())) {
                    if ("1".equals(b.getStatus())) {
                        if ("2".equals(b.getService_id())) {
                            // Without a positive type this tap does nothing, with no toast.
                            if (type > 0) {
                                MobclickAgent.onEvent(context, "onlineexpert_indent_click");
                                Intent intent = new Intent(this, CameraActivity.class);
                                // All three branches pass the same extras: type, appraisal and
                                // camera mode strings, the service price as "money", the expert id
                                // and the service id.
                                intent.putExtra("type", type);
                                intent.putExtra("appraisalType", "online_type");
                                intent.putExtra("cameraType", "continuous_type");
                                intent.putExtra("money", b.getPrice());
                                intent.putExtra("expertid", userId);
                                intent.putExtra("serviceid", b.getService_id());
                                startActivity(intent);
                            }
                        } else if ("3".equals(b.getService_id())) {
                            Intent intent = new Intent(this, FriendCarryActivity.class);
                            intent.putExtra("type", type);
                            intent.putExtra("appraisalType", "online_type");
                            intent.putExtra("cameraType", "continuous_type");
                            intent.putExtra("money", b.getPrice());
                            intent.putExtra("expertid", userId);
                            intent.putExtra("serviceid", b.getService_id());
                            startActivity(intent);
                        } else if ("4".equals(b.getService_id())) {
                            Intent intent = new Intent(this, ExpertToDoorActivity.class);
                            intent.putExtra("type", type);
                            intent.putExtra("appraisalType", "online_type");
                            intent.putExtra("cameraType", "continuous_type");
                            intent.putExtra("money", b.getPrice());
                            intent.putExtra("expertid", userId);
                            intent.putExtra("serviceid", b.getService_id());
                            startActivity(intent);
                        }
                    } else {
                        ToastUtils.showMessage(context, "专家已将该服务关闭");
                    }
                } else {
                    ToastUtils.showMessage(context, "专家暂时不在线不能接单");
                }
            }
        }
    }

    @Override
    public void onScroll(int y) {
        int iden_y = iden.getTop();

        if (y >= iden_y) {
            if (Alpha != 255) {
                Message msg = new Message();
                msg.what = 0;
                msg.arg1 = 255;
                msg.arg2 = 0;
                uiHandler.sendMessage(msg);
                Alpha = 255;
            }
        } else {
            if (y == 0) {
                Alpha = 0;
                Message msg = new Message();
                msg.what = 0;
                msg.arg1 = 0;
                msg.arg2 = 255;
                uiHandler.sendMessage(msg);
            } else {
                Alpha = 0;
                // Float division keeps the ratio from truncating to 0. For example, iden_y 400 and
                // y 100 give (100/400)×255 = 63.
                int scrollY = (int) ((y / (float) iden_y) * 255);
                int alpha = 255 - scrollY;
                Message msg = new Message();
                msg.what = 0;
                msg.arg1 = scrollY;
                // Very small fractions are snapped to 0, so the bar is fully transparent near the
                // top.
                if (scrollY <= 2) {
                    msg.arg1 = 0;
                }
                uiHandler.sendMessage(msg);
            }

        }

    }

    /**
     * mutate() gives this view its own drawable state, so the alpha change does not leak to other
     * views sharing the same background resource.
     */
    private void setTitleAlpha(int alpha) {
        titleLayout.getBackground().mutate().setAlpha(alpha);
    }

    private void titleTransparent() {
        Message msg = new Message();
        msg.what = 0;
        msg.arg1 = 0;
        uiHandler.sendMessage(msg);
    }

    @Override
    public ImageLoader getImageLoader() {
        return ImageLoader.getInstance();
    }

    @Override
    protected void loadImage(ImageView iv, String uri, DisplayImageOptions options) {
        // Passing false tells Universal Image Loader not to measure the view's actual size when
        // choosing the decode size.
        ImageViewAware imageAware = new ImageViewAware(iv, false);
        getImageLoader().displayImage(uri, imageAware, options);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {// 点击手机返回键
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
     * Taps are ignored while the overlay is showing. picUrls is built from photoData in the same
     * order, so the grid position selects the matching large image.
     */
    AdapterView.OnItemClickListener photoItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view,
                                int position, long id) {

            if (maskImage.getMaskVisibility()) {
            } else {
                if (!isNetworkState2(context)) {
                    ToastUtils.showMessage(context, "暂无可用网络");
                    return;
                }
                if (!CollectionUtil.isEmpty(picUrls)) {
                    maskImage.showImage(picUrls, position);
                }
            }
        }
    };

    /**
     * Only swaps the empty-view text between the no-network and no-data messages; it does not
     * start a new request.
     */
    @Override
    public void networkChanged(boolean isConnected, String netType,
                               String toastText) {
        if (!isConnected) {//断网
            empty_tv.setText("暂无可用网络");
        } else {
            empty_tv.setText("暂无专家数据");
        }
    }
    /********************************************Requests***************************************/

    public void getRequest(String userId) {
        if (!isNetworkState2(context)) {
            Message message = new Message();
            message.what = ERRORCODE;
            message.obj = "大王！咱家的网断了！！！！";
            uiHandler.sendMessage(message);
        } else {
            loading.show();
            ExpertModel.expertDetail(context, userId, tag, new AllCallBackListener<ExpertDetailsBean>() {
                @Override
                public void callback(ExpertDetailsBean bean) {
                    super.callback(bean);

                    Message message = new Message();
                    message.obj = bean;
                    message.what = SUCCESS;
                    uiHandler.sendMessage(message);

                }

                @Override
                public void error(String error) {
                    super.error(error);
                    Message message = new Message();
                    message.obj = error;
                    message.what = ERRORCODE;
                    uiHandler.sendMessage(message);
                }
            });
        }
    }

    /**
     * showData runs first so the content is visible, and a null bean then switches to the empty
     * layout. Each null info field is skipped, leaving the layout's default text.
     */
    public void onSuccess(ExpertDetailsBean bean) {
        showData();
        if (bean == null) {
            onEmptyDate();
            loading.dismiss();
            return;
        }
        info = bean.getInfo();
        List<ExpertServiceBean> serverData = bean.getService();
        List<ExpertDetailsPhotoBean> picData = bean.getPic();
        List<ExpertRemarkBean> remarkData = bean.getRemark();

        if (info != null) {
            serviceAdapter.setStatus(info.getIs_order());
            if (info.getUser_name() != null) {
                expert_name.setText(info.getUser_name());
            }
            if (info.getIndustry_name() != null) {
                expert_type.setText("专长 :" + info.getIndustry_name());
            }
            // Only fills in type when the intent did not give a positive one.
            if (type <= 0 && info.getIndustry_id() != null) {
                type = NumberUtil.parseInt(info.getIndustry_id());
            }
            if (info.getSignature() != null) {
                expert_signature.setText(TextUtil.ToDBC(info.getSignature()));
            }
            if (info.getFans_cnt() != null) {
                // Kept equal to the shown count so follow results can adjust it by one.
                fans_number_int = NumberUtil.parseInt(info.getFans_cnt());
                expert_fans_number.setText(info.getFans_cnt());
            }
            if (info.getOrder_fin_cnt() != null) {
                expert_fin_number.setText(info.getOrder_fin_cnt());
            }
            if (info.getRemark_good_cnt() != null) {
                expert_good_number.setText(info.getRemark_good_cnt());
            }
            if (info.getImg() != null && info.getImg().getS() != null) {
                // The head URL is the image prefix plus the small image path, drawn as a circle.
                loadImage(head, AppConstants.ImagePrefix
                        + info.getImg().getS(), ImageOptions.circleHeadOption());
            }
            if (info.getUser_intro() != null) {
                detailsContent.setText(TextUtil.ToDBC(info.getUser_intro()));
            } else {
                detailsContent.setText("这个人很懒什么都没有留下");
            }
        }
        // A null or empty is_follow leaves both the button text and isFollow unchanged.
        if (bean.getIs_follow() != null && !bean.getIs_follow().equals("")) {
            if (bean.getIs_follow().equals("1")) {
                expert_follow_bt.setText("已关注");
                isFollow = true;
            } else {
                expert_follow_bt.setText("+关注");
                isFollow = false;
            }
        }
        if (!CollectionUtil.isEmpty(serverData)) {
            CollectionUtil.addAllIgnoreContains(serviceData, serverData);
            serviceAdapter.notifyDataSetChanged();
        } else {
            // With no services the whole service section is hidden.
            findViewById(R.id.expert_details_service_layout).setVisibility(View.GONE);
        }
        if (!CollectionUtil.isEmpty(picData)) {
            CollectionUtil.addAllIgnoreContains(photoData, picData);
            setPicSetUp();
            for (int i = 0; i < photoData.size(); i++) {
                // Each overlay entry uses the large image URL for all three of its URL slots.
                String imgUrl = AppConstants.ImagePrefix + photoData.get(i).getImg().getL();
                picUrls.add(new MaskBean(imgUrl, imgUrl, imgUrl, "", "", ""));
            }
        }
        if (!CollectionUtil.isEmpty(remarkData)) {
            evaluationLayout.setVisibility(View.VISIBLE);
            CollectionUtil.addAllIgnoreContains(evaluationData, remarkData);
            evaluationAdapter.notifyDataSetChanged();
            // The remark list is shown only when remarks exist.
            if (evaluationData.size() >= 5) {
                evaluationModeLayout.setVisibility(View.VISIBLE);
            }
        }
        if (bean.getRemarkcnt() != null) {
            ((TextView) findViewById(R.id.expert_details_evaluation_number)).setText("(" + bean.getRemarkcnt() + ")");
        }
        loading.dismiss();
        // This shows the more-remarks row whatever the remark count, after the loading dialog
        // closes.
        evaluationModeLayout.setVisibility(View.VISIBLE);
        if (!GuideUtils.isExist(context, "5")) {
            guide.show();
        }
    }

    /**
     * Posts alpha 255 so the title bar is fully opaque over the empty page.
     */
    public void onEmptyDate() {
        scrollview.setVisibility(View.GONE);
        empty_layout.setVisibility(View.VISIBLE);
        Message msg = new Message();
        msg.what = 0;
        msg.arg1 = 255;
        uiHandler.sendMessage(msg);
    }

    /**
     * Posts alpha 0, returning the title bar to the transparent state that scrolling starts from.
     */
    public void showData() {
        scrollview.setVisibility(View.VISIBLE);
        empty_layout.setVisibility(View.GONE);
        Message msg = new Message();
        msg.what = 0;
        msg.arg1 = 0;
        uiHandler.sendMessage(msg);
    }

    @Override
    protected void refreshData() {
        super.refreshData();
    }


    /*
     * 关注操作
     */
    private void getFollowAction(String expertId) {
        ExpertModel.onFollowAction(context, expertId, tag, new AllCallBackListener() {
            @Override
            public void success() {
                super.success();
                Message msg = new Message();
                msg.arg1 = 0;
                msg.what = FOLLOW_SUCCESS;
                uiHandler.sendMessage(msg);
            }

            @Override
            public void error(String error) {
                super.error(error);
                Message msg = new Message();
                msg.what = FOLLOW_ERRORCODE;
                msg.obj = error;
                msg.arg1 = 0;
                uiHandler.sendMessage(msg);
            }
        });
    }

    /*
     * 取消关注操作
     */
    private void getcancelFollowAction(String expertId) {
        loading.show();
        ExpertModel.cancelFollow(context, expertId, tag, new AllCallBackListener() {
            @Override
            public void success() {
                super.success();
                Message msg = new Message();
                msg.arg1 = 1;
                msg.what = FOLLOW_SUCCESS;
                uiHandler.sendMessage(msg);
            }

            @Override
            public void error(String error) {
                super.error(error);
                Message msg = new Message();
                msg.what = FOLLOW_ERRORCODE;
                msg.obj = error;
                msg.arg1 = 1;
                uiHandler.sendMessage(msg);
            }
        });
    }

    /*
     * 获取宝库馆产品详情
     */
    private void getProductDetails(String product_id) {
        loading.show();
        ProductModel.onProductDetails(context, product_id, tag, new AllCallBackListener<TreasuryDetilasBean>() {
            @Override
            public void callback(TreasuryDetilasBean bean) {
                super.callback(bean);
                loading.dismiss();
                if (bean != null) {

                    Intent intent = new Intent(context, ProductDetailsActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("ProductDetails", bean);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }

            @Override
            public void error(String error) {
                super.error(error);
                ToastUtils.showMessage(context, error);
                loading.dismiss();
            }
        });
    }

    /**
     * Built in a field initializer, so it binds to the main thread's looper. Every callback result
     * reaches the views through this handler.
     */
    Handler uiHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case ERRORCODE:
                    empty_tv.setText((String) msg.obj);
                    onEmptyDate();
                    loading.dismiss();
                    break;
                case SUCCESS:
                    ExpertDetailsBean bean = (ExpertDetailsBean) msg.obj;
                    onSuccess(bean);
                    break;
                // arg1 0 means a follow succeeded and 1 a cancel; the fan count moves by +1 or −1
                // locally to match.
                case FOLLOW_SUCCESS:
                    loading.dismiss();
                    if (msg.arg1 == 0) {
                        isFollow = true;
                        expert_follow_bt.setText("已关注");
                        DialogUtils.dialogMessage(context, "关注成功", "3s后自动关闭");
                        fans_number_int++;
                        expert_fans_number.setText(fans_number_int + "");
                    } else if (msg.arg1 == 1) {
                        isFollow = false;
                        expert_follow_bt.setText("+关注");
                        DialogUtils.dialogMessage(context, "取消关注成功", "3s后自动关闭");
                        fans_number_int--;
                        expert_fans_number.setText(fans_number_int + "");
                    }
                    break;
                // Restores isFollow to the state before the request: a failed follow stays
                // unfollowed and a failed cancel stays followed. The button text was not changed
                // beforehand, so it is left alone.
                case FOLLOW_ERRORCODE:
                    loading.dismiss();
                    if (msg.arg1 == 0) {
                        isFollow = false;
                    } else if (msg.arg1 == 1) {
                        isFollow = true;
                    }
                    DialogUtils.dialogError(context, (String) msg.obj, "3s后自动关闭");
                    break;
                // arg1 carries a title alpha from 0 to 255.
                case 0:
                    int alpha = msg.arg1;
                    setTitleAlpha(alpha);
                    break;
                default:
                    break;
            }
        }
    };
}
