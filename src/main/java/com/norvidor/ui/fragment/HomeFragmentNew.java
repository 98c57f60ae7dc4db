/*
 * Runs the home screen: the root view is inflated once, then the banner carousel, news ticker,
 * recommended-expert list and shortcut tiles are wired up and filled, first from a cached JSON
 * snapshot and then from a network request. Loading is lazy. getData goes ahead only when
 * onCreateView has set isPrepared, the inherited userVisible flag is true and isData is still
 * false. It then runs getCacheData after 200 ms, and getCacheData ends by calling getRequest on
 * both of its branches. Scroll offsets and toast text pass through the shared handler, which
 * repaints the title bar's two backgrounds. Taps on banners, ticker rows, tiles and list rows open
 * other activities using ids from the loaded beans.
 */
package com.norvidor.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.handmark.pulltorefresh.library.listener.OnScrollListener;
import com.handmark.pulltorefresh.library.widget.CustomScrollView;
import com.norvidor.R;
import com.norvidor.adapter.HomeRecommendAdapter;
import com.norvidor.base.BaseFragment;
import com.norvidor.bean.chat.ChatMessageUnreadBean;
import com.norvidor.bean.discovery.NewsListItemBean;
import com.norvidor.bean.home.HomeDataBean;
import com.norvidor.bean.home.HomeFocusBean;
import com.norvidor.bean.home.HomeRecommendBean;
import com.norvidor.bean.user.ActivityBean;
import com.norvidor.listener.AllCallBackListener;
import com.norvidor.model.HomeModel;
import com.norvidor.ui.activity.CameraActivity;
import com.norvidor.ui.activity.DiscoverMomentsActivity;
import com.norvidor.ui.activity.DiscoverMomentsProductActivity;
import com.norvidor.ui.activity.ExpertDetailsActivity;
import com.norvidor.ui.activity.FindexpertActivity;
import com.norvidor.ui.activity.HomeActivity;
import com.norvidor.ui.activity.MessageActivity;
import com.norvidor.ui.activity.NewsListActivity;
import com.norvidor.ui.activity.NewsVideoActivity;
import com.norvidor.ui.activity.NewsWebActivity;
import com.norvidor.ui.activity.RapidIdentificationActivity;
import com.norvidor.ui.activity.RecommendedExpertActivity;
import com.norvidor.ui.activity.SendRedEnvelopeActivity;
import com.norvidor.ui.activity.VotingActivity;
import com.norvidor.utils.CustomConstants;
import com.norvidor.utils.AppConstants;
import com.norvidor.utils.ChatDataUtils;
import com.norvidor.utils.CollectionUtil;
import com.norvidor.utils.DataCache;
import com.norvidor.utils.GuideUtils;
import com.norvidor.utils.IOUtils;
import com.norvidor.utils.Log;
import com.norvidor.utils.ParseUtil;
import com.norvidor.utils.SharePrefUtil;
import com.norvidor.utils.TextUtil;
import com.norvidor.utils.ToastUtils;
import com.norvidor.widget.ImageCycleView;
import com.norvidor.widget.ListViewForScrollView;
import com.norvidor.widget.UPMarqueeView;
import com.norvidor.widget.dialog.Guide_dialog;
import com.norvidor.widget.dialog.LoadingDialog;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements four listener interfaces, so the fragment itself receives tile clicks, expert-row
 * clicks, scroll offsets from CustomScrollView, and the load and click callbacks of the banner
 * carousel.
 */
public class HomeFragmentNew extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener, OnScrollListener, ImageCycleView.ImageCycleViewListener {

    /**
     * Passed to HomeModel.homeRequest as the tag of the home request.
     */
    private String tag = "homeFragmentNew";

    /**
     * Built on the first onCreateView only and kept afterwards, so a recreated fragment view
     * reuses the same widgets and the data already loaded into them.
     */
    private View view = null;
    private ListViewForScrollView listview;

    private ImageCycleView imageCycle;
    private CustomScrollView scrollView;

    /**
     * The same list instance is handed to the adapter in initView, and both loaders clear and
     * refill it in place before calling notifyDataSetChanged.
     */
    private List<HomeRecommendBean> listHomeRecommendBean;// 推荐专家
    /**
     * Each entry is AppConstants.ImagePrefix followed by the ad_img of the focus entry at the same
     * index. getRequest rebuilds it in focusList order, so a carousel position can index
     * focusList.
     */
    private ArrayList<String> whereList;// 处理后的轮播图图片路径
    private HomeRecommendAdapter homePageRecommendAdapter;
    private List<HomeFocusBean> focusList;// 轮播图
    /**
     * The top of this layout is the scroll distance at which the title bar becomes fully opaque.
     */
    private View home_linear_layout;
    private LinearLayout titleBarBg;
    private RelativeLayout titleBarImageBg;
    private RelativeLayout titleRightLayout;
    /**
     * Holds only 0 or 255. A value of 255 means the opaque title state has already been posted, so
     * onScroll skips sending it again.
     */
    private int Alpha = 0;
    private int page = 1;
    private LoadingDialog loading;

    private LinearLayout home_findexpert_item00, home_findexpert_item01, home_findexpert_item02, home_findexpert_item03, home_findexpert_item10, home_findexpert_item11, home_findexpert_item12,
            home_findexpert_item13;

    private UPMarqueeView scrollText;
    private ImageView home_inlet_1, home_inlet_2;

    /**
     * Handler codes: ERRORCODE shows msg.obj as a toast, and ABNORMAL_CODE shows a no-network
     * toast followed by msg.obj.
     */
    private final int ERRORCODE = 10;
    private final int ABNORMAL_CODE = 11;
    private ImageView title_image, iv_new_message;
    private Guide_dialog guide = null;
    private boolean isPrepared; // 懒加载是否已经就绪的标志
    /**
     * Becomes true only when the delayed runnable in getData runs, not when it is scheduled.
     */
    private boolean isData; //  是否已加载数据
    /**
     * Nothing in this class reassigns it, so setIntentType always takes the
     * RecommendedExpertActivity branch.
     */
    private String subclassification = "1";
    /**
     * Its indices match the ticker rows built in setScrollTextView, so a ticker click position
     * reads this list directly.
     */
    private List<NewsListItemBean> scroll_data = new ArrayList<>();

    /**
     * Starts empty and is given to the ticker in initData2. setScrollTextView refills it whenever
     * news arrives.
     */
    private List<View> views = new ArrayList<>();

    /**
     * Footer under the expert list. It is inflated once in initView and re-attached after each
     * expert refresh in getRequest.
     */
    private View bottomView = null;


    /**
     * The first call inflates the layout and then runs initView, initData2 and getData in that
     * order; initData2 depends on the widgets that initView looks up. Later calls skip all of this
     * and return the cached view.
     */
    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Set before getData runs, so the lazy-load gate in getData can pass on this first call.
        isPrepared = true;
        if (view == null) {
            view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_home_new, null);

            initView();

            initData2();
            getData();
        }
        // A View can have only one parent. The cached view may still be attached to the container
        // of an earlier fragment view, and Android throws when a child with a parent is added
        // again, so it is detached first.
        ViewGroup parent = (ViewGroup) view.getParent();

        if (parent != null) {
            parent.removeView(view);
        }

        // Hides the new-message dot when the "message" preference is false. Showing the dot is
        // done in changeTitleImage and hasNewMessage.
        if (!SharePrefUtil.getBoolean(getActivity(), "message", false)) {
            if (iv_new_message != null)
                iv_new_message.setVisibility(View.GONE);
        }

        return view;
    }


    /**
     * Built with the no-argument constructor, so it is bound to the Looper of the thread that
     * creates the fragment and runs the title and toast updates in the order they were posted.
     */
    Handler handler = new Handler() {

        @SuppressWarnings("unchecked")
        public void handleMessage(Message msg) {
            // what 0 carries the title-bar alpha in arg1 and the image-background alpha in arg2,
            // both in the range 0 to 255.
            switch (msg.what) {
                case 0:
                    updataTitle(msg.arg1, msg.arg2);
                    break;

                case ERRORCODE:

                    ToastUtils.showMessage(getActivity(), (String) msg.obj);
                    break;

                case ABNORMAL_CODE:
                    ToastUtils.showMessage(getActivity(), "当前暂无可有网络,请您稍后再试");
                    ToastUtils.showMessage(getActivity(), (String) msg.obj);
                    break;

                // obj must be a ChatMessageUnreadBean. The unread record is stored first, then the
                // host refreshes its chat count. The host must be a HomeActivity for the cast to
                // succeed.
                case 20:// 有收到新聊天消息

                    ChatMessageUnreadBean messageUnreadBean = (ChatMessageUnreadBean) msg.obj;
                    if (messageUnreadBean != null) {
                        ChatDataUtils.addUnreadMessage(getActivity(), messageUnreadBean);
                        HomeActivity activity = (HomeActivity) getActivity();
                        if (activity != null) {
                            activity.setChatNewCount();
                        }
                    }
            }
        }

        ;
    };

    /**
     * Posts the starting look: a fully transparent title bar over a fully opaque image background.
     */
    private void titleTransparent() {
        Message msg = new Message();
        msg.what = 0;
        msg.arg1 = 0;
        msg.arg2 = 255;
        handler.sendMessage(msg);
    }

    /**
     * mutate() gives each view its own drawable state, so changing the alpha here does not change
     * other views that load the same background resource.
     */
    public void updataTitle(int titleBarAlpha, int imageBgAlpha) {
        titleBarBg.getBackground().mutate().setAlpha(titleBarAlpha);
        titleBarImageBg.getBackground().mutate().setAlpha(imageBgAlpha);

    }

    /**
     * Cross-fades the two title backgrounds as the page scrolls. For example, with h = 400 and
     * scrollY = 100, currentAlpha = 100/400*255 = 63.75, truncated to 63, so the bar gets 63 and
     * the image 192. At or past h the bar is set opaque only once, until scrolling back above h
     * resets Alpha.
     */
    @Override
    public void onScroll(int scrollY) {
        // getTop is measured relative to the layout's parent.
        int h = home_linear_layout.getTop();
        if (scrollY >= h) {
            // Alpha remembers that the opaque state was already sent, so scrolling further past h
            // posts no more messages. It is set back to 0 whenever the page is above h.
            if (Alpha != 255) {
                Message msg = new Message();
                msg.what = 0;
                msg.arg1 = 255;
                msg.arg2 = 0;
                handler.sendMessage(msg);
                Alpha = 255;
            }
        } else {
            // Exactly at the top, the starting transparent state is posted directly.
            if (scrollY == 0) {
                Alpha = 0;
                Message msg = new Message();
                msg.what = 0;
                msg.arg1 = 0;
                msg.arg2 = 255;
                handler.sendMessage(msg);
            } else {
                Alpha = 0;
                // The cast to float comes before the division; integer division would give 0 for
                // every scrollY below h.
                int currentAlpha = (int) ((float) scrollY / h * 255);
                Message msg = new Message();
                msg.what = 0;
                msg.arg1 = currentAlpha;
                msg.arg2 = 255 - currentAlpha;

                // Very small offsets snap to the starting state. For example, with h = 400 and
                // scrollY = 3, 3/400*255 = 1.9, truncated to 1, so 0 and 255 are posted instead.
                if (currentAlpha <= 2) {
                    msg.arg1 = 0;
                    msg.arg2 = 255;
                }
                handler.sendMessage(msg);
            }
        }
    }

    /**
     * Lazy-load gate. super.getData() always runs first. The cache and network load starts only
     * once per fragment, after the view exists and while the fragment is visible.
     */
    @Override
    public void getData() {
        super.getData();
        if (!isPrepared || !userVisible || isData) {
            return;
        } else {
            (new Handler()).postDelayed(new Runnable() {

                @Override
                public void run() {
                    getCacheData();
                    isData = true;
                }
            }, 200);
        }
    }

    /**
     * Opens the expert detail screen for a tapped row, passing user_id as "userId". The footer row
     * yields a null item here, so tapping it opens nothing through this path.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int postion, long id) {
        if (!isNetworkState2()) {
            ToastUtils.showMessage(getActivity(), "暂无可用网络");
            return;
        }
        HomeRecommendBean recommend = (HomeRecommendBean) parent.getItemAtPosition(postion);
        if (recommend != null && recommend.getUser_id() != null) {
            Intent intent = new Intent(getActivity(), ExpertDetailsActivity.class);
            intent.putExtra("userId", recommend.getUser_id());
            startActivity(intent);
        }
    }

    /**
     * Called by the carousel for each image; it loads the URL through the shared ImageLoader
     * instance.
     */
    @Override
    public void displayImage(String imageURI, ImageView imageView) {
        ImageLoader.getInstance().displayImage(imageURI, imageView);
    }

    /**
     * Banner taps need a network connection. url_type "2" names an in-app screen through
     * url.android, and url_type "1" opens SendRedEnvelopeActivity with url.http wrapped in an
     * ActivityBean. Any other url_type, or an out-of-range position, does nothing.
     */
    @Override
    public void onImageClick(int position, View imageView) {
        if (!isNetworkState2()) {
            ToastUtils.showMessage(getActivity(), "暂无可用网络");
            return;
        }
        if (!CollectionUtil.isEmpty(focusList) && position < focusList.size() && focusList.get(position) != null) {
            HomeFocusBean focus = focusList.get(position);

            if (focus != null && focus.getUrl_type() != null) {

                if (focus.getUrl_type().equals("2")) {

                    if (focus.getUrl() != null && !TextUtil.isEmpty(focus.getUrl().getAndroid())) {

                        String adr = focus.getUrl().getAndroid();

                        // url.android is matched against fixed screen names; a name that matches
                        // none of them opens nothing.
                        if (adr.equals("FindexpertActivity")) {
                            Intent intent = new Intent(getActivity(), FindexpertActivity.class);
                            intent.putExtra("subclassification", "1");
                            startActivity(intent);
                        } else if (adr.equals("RapidIdentificationFragment")) {
                            startActivity(new Intent(getActivity(), RapidIdentificationActivity.class));
                        } else if (adr.equals("DiscoverMomentsActivity")) {
                            startActivity(new Intent(getActivity(), DiscoverMomentsActivity.class));
                        } else if (adr.equals("ProdDetail")) { // 产品详情

                            // Needs both is_from and obj_id. Values "1", "3" and "5" open the
                            // product screen with obj_id as "peopleId". Value "4" does so only
                            // when url.type is "3", and any other value opens nothing.
                            if (!TextUtil.isEmpty(focus.getUrl().getIs_from()) && !TextUtil.isEmpty(focus.getUrl().getObj_id())) {

                                String object_id = focus.getUrl().getObj_id();

                                if (focus.getUrl().getIs_from().equals("1")) {
                                    Intent intent = new Intent(getActivity(), DiscoverMomentsProductActivity.class);
                                    intent.putExtra("peopleId", object_id);
                                    startActivity(intent);
                                } else if (focus.getUrl().getIs_from().equals("2")) {
                                    // is_from "2" opens nothing
                                } else if (focus.getUrl().getIs_from().equals("3")) {
                                    Intent intent = new Intent(getActivity(), DiscoverMomentsProductActivity.class);
                                    intent.putExtra("peopleId", object_id);
                                    startActivity(intent);
                                } else if (focus.getUrl().getIs_from().equals("4")) {

                                    if (!TextUtil.isEmpty(focus.getUrl().getType()) && focus.getUrl().getType().equals("3")) {

                                        Intent intent = new Intent(getActivity(), DiscoverMomentsProductActivity.class);
                                        intent.putExtra("peopleId", object_id);
                                        startActivity(intent);
                                    }
                                } else if (focus.getUrl().getIs_from().equals("5")) {
                                    Intent intent = new Intent(getActivity(), DiscoverMomentsProductActivity.class);
                                    intent.putExtra("peopleId", object_id);
                                    startActivity(intent);
                                }
                            }
                        } else if (adr.equals("NewsDetail")) { // 新闻详情

                            // memoType is null here, so goNewsDetails always picks the web news
                            // screen for banner links.
                            if (!TextUtil.isEmpty(focus.getUrl().getObj_id())) {
                                goNewsDetails(focus.getUrl().getObj_id(), null);
                            }
                        } else if (adr.equals("VotAction")) { // 投票详情
                            startActivity(new Intent(getActivity(), VotingActivity.class));
                        }
                    }

                } else if (focus.getUrl_type().equals("1")) {

                    if (focus.getUrl() != null && !TextUtil.isEmpty(focus.getUrl().getHttp())) {
                        // Only the URL is set on the bean before it is passed as "activityBean".
                        ActivityBean bean = new ActivityBean();
                        bean.setUrl(focus.getUrl().getHttp());
                        Intent intent = new Intent(getActivity(), SendRedEnvelopeActivity.class);
                        intent.putExtra("activityBean", bean);
                        startActivity(intent);
                    }
                }

            }

        }
    }

    /**
     * Each tile from item00 to item12 opens the screen chosen by setIntentType, carrying its own
     * fixed int as the "type" extra. item13 and the bottom "more experts" view open
     * FindexpertActivity without extras. Only the rapidIdentification case checks the network
     * first.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.home_findexpert:
                Intent intent = new Intent(getActivity(), FindexpertActivity.class);
                intent.putExtra("subclassification", "1");
                startActivity(intent);
                break;

            case R.id.home_findexpert_item00:
                startActivity(setIntentType(1));
                break;

            case R.id.home_findexpert_item01:
                startActivity(setIntentType(7));
                break;

            case R.id.home_findexpert_item02:
                startActivity(setIntentType(2));
                break;

            case R.id.home_findexpert_item03:
                startActivity(setIntentType(10));
                break;

            case R.id.home_findexpert_item10:
                startActivity(setIntentType(6));
                break;

            case R.id.home_findexpert_item11:
                startActivity(setIntentType(15));
                break;

            case R.id.home_findexpert_item12:
                startActivity(setIntentType(8));
                break;

            case R.id.home_findexpert_item13:
                startActivity(new Intent(getActivity(), FindexpertActivity.class));
                break;

            case R.id.home_rapidIdentification:
                if (!isNetworkState2()) {
                    ToastUtils.showMessage(getActivity(), "当前网络不可用");
                    return;
                }
                startActivity(new Intent(getActivity(), DiscoverMomentsActivity.class));
                break;

            case R.id.fragment_home_inlet_1: // 第一个入口
                goInlet1();
                break;

            case R.id.fragment_home_inlet_2: // 第二个入口

                goInlet2();
                break;

            case R.id.home_list_bottoma: // 查看更多专家

                startActivity(new Intent(getActivity(), FindexpertActivity.class));
                break;

        }
    }

    /**
     * Must run after view is inflated, since every lookup goes through it. The lists are created
     * before adapter.setData, so the adapter receives the instance that the loaders later refill.
     */
    @Override
    protected void initView() {
        home_findexpert_item00 = (LinearLayout) view.findViewById(R.id.home_findexpert_item00);
        home_findexpert_item01 = (LinearLayout) view.findViewById(R.id.home_findexpert_item01);
        home_findexpert_item02 = (LinearLayout) view.findViewById(R.id.home_findexpert_item02);
        home_findexpert_item03 = (LinearLayout) view.findViewById(R.id.home_findexpert_item03);
        home_findexpert_item10 = (LinearLayout) view.findViewById(R.id.home_findexpert_item10);
        home_findexpert_item11 = (LinearLayout) view.findViewById(R.id.home_findexpert_item11);
        home_findexpert_item12 = (LinearLayout) view.findViewById(R.id.home_findexpert_item12);
        home_findexpert_item13 = (LinearLayout) view.findViewById(R.id.home_findexpert_item13);

        home_inlet_1 = (ImageView) findView(view, R.id.fragment_home_inlet_1);
        home_inlet_2 = (ImageView) findView(view, R.id.fragment_home_inlet_2);

        guide = new Guide_dialog(getActivity(), CustomConstants.GUIDE_TYPE_2);
        scrollText = (UPMarqueeView) findView(view, R.id.home_scoll_text_view);
        listHomeRecommendBean = new ArrayList<HomeRecommendBean>();
        whereList = new ArrayList<String>();
        focusList = new ArrayList<HomeFocusBean>();

        loading = new LoadingDialog(getActivity());
        home_linear_layout = view.findViewById(R.id.home_linear_layout);
        titleBarBg = (LinearLayout) view.findViewById(R.id.home_title_top);
        titleBarImageBg = (RelativeLayout) view.findViewById(R.id.home_title_image_bg);
        titleRightLayout = (RelativeLayout) view.findViewById(R.id.home_title_right_layout);

        imageCycle = (ImageCycleView) view.findViewById(R.id.home_imageCycle);
        scrollView = (CustomScrollView) view.findViewById(R.id.home_scrollView1);

        listview = (ListViewForScrollView) view.findViewById(R.id.home_expert_listview);
        // Passing true, true pauses image loading while the list scrolls or flings, and it resumes
        // when scrolling stops.
        listview.setOnScrollListener(new PauseOnScrollListener(getImageLoader(), true, true));

        homePageRecommendAdapter = new HomeRecommendAdapter(getActivity());
        listview.setAdapter(homePageRecommendAdapter);
        homePageRecommendAdapter.setData(listHomeRecommendBean);

        // Inflated with no parent; the ListView supplies its layout params when it is added as a
        // footer.
        bottomView = View.inflate(getActivity(), R.layout.view_home_moment_list_bottom, null);

        // Must follow the titleRightLayout lookup above, because changeTitleImage attaches a click
        // listener to it.
        changeTitleImage();

    }

    /**
     * Runs after initView, because it attaches listeners to the widgets initView found. It posts
     * the starting title state, then creates and starts the location client; startLoaction does
     * nothing if initLoaction has not run first.
     */
    @Override
    protected void initData2() {
        bottomView.setOnClickListener(this);

        home_findexpert_item00.setOnClickListener(this);
        home_findexpert_item01.setOnClickListener(this);
        home_findexpert_item02.setOnClickListener(this);
        home_findexpert_item03.setOnClickListener(this);
        home_findexpert_item10.setOnClickListener(this);
        home_findexpert_item11.setOnClickListener(this);
        home_findexpert_item12.setOnClickListener(this);
        home_findexpert_item13.setOnClickListener(this);

        home_inlet_1.setOnClickListener(this);
        home_inlet_2.setOnClickListener(this);
        // The ticker starts with the empty views list until news data arrives.
        scrollText.setViews(views);
        // 轮播图组件配置
        imageCycle.setMemoryCache(true);

        scrollText.setOnItemClickListener(itemClickListener);
        scrollView.setOnScroll(this);
        // Keeps the nested list from taking focus, which would otherwise make the enclosing scroll
        // view jump to it.
        listview.setFocusable(false);
        listview.setOnItemClickListener(this);

        titleTransparent();

        initLoaction();
        startLoaction();
    }

    /**
     * Null-checked because the dot exists only after changeTitleImage has run in initView.
     */
    public void hasNewMessage() {
        if (iv_new_message != null)
            iv_new_message.setVisibility(View.VISIBLE);
    }

    /**
     * Rebuilds the ticker with one inflated row per news item. A null item still gets a row, left
     * with the layout's default text, so row positions stay aligned with scroll_data. With empty
     * data, nothing changes and the old rows remain.
     */
    public void setScrollTextView() {

        if (!CollectionUtil.isEmpty(scroll_data)) {

            if (CollectionUtil.isEmpty(views)) {
                views = new ArrayList<View>();
            }
            views.clear();

            LayoutInflater inflater = LayoutInflater.from(getActivity());
            LinearLayout linearLayout = null;

            scrollText.removeAllViews();
            for (int i = 0; i < scroll_data.size(); i++) {
                linearLayout = (LinearLayout) inflater.inflate(R.layout.home_sroll_text_item_view, null);
                TextView tv = (TextView) linearLayout.findViewById(R.id.tv1);
                if (scroll_data.get(i) != null) {
                    tv.setText(scroll_data.get(i).getTitle());
                }
                views.add(linearLayout);
            }

            scrollText.setViews(views);

        }
    }

    /**
     * Replaces, rather than appends to, the ticker's news. Null or empty input leaves the current
     * ticker untouched.
     */
    private void addScrollTextData(List<NewsListItemBean> data) {
        if (!CollectionUtil.isEmpty(data)) {
            if (CollectionUtil.isEmpty(scroll_data)) {
                scroll_data = new ArrayList<NewsListItemBean>();
            }
            scroll_data.clear();
            scroll_data.addAll(data);
            setScrollTextView();

        }
    }

    /**
     * Restarts the carousel and ticker paused in onPause, and hides the message dot again if it
     * was cleared while another screen was open.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (imageCycle != null) {
            imageCycle.startImageCycle();
        }
        if (scrollText != null) {
            scrollText.onResume();
        }

        if (!SharePrefUtil.getBoolean(getActivity(), "message", false)) {
            if (iv_new_message != null)
                iv_new_message.setVisibility(View.GONE);
        }
    }

    /**
     * Builds but does not start the intent; the caller passes it to startActivity. The int always
     * travels as the "type" extra, and the camera branch adds two fixed string extras.
     */
    public Intent setIntentType(int type) {
        Intent intent = new Intent();
        intent.putExtra("type", type);
        if (subclassification.equals("1")) {
            intent.setClass(getActivity(), RecommendedExpertActivity.class);
        } else {
            intent.setClass(getActivity(), CameraActivity.class);
            intent.putExtra("appraisalType", "people_type");
            intent.putExtra("cameraType", "continuous_type");
        }
        return intent;
    }

    /**
     * Pairs with onResume: the carousel and ticker are paused while the fragment is not in the
     * foreground.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (imageCycle != null) {
            imageCycle.pushImageCycle();
        }
        if (scrollText != null) {
            scrollText.onPause();
        }
    }

    /**
     * Stops and releases the location client, then nulls it so later startLoaction and
     * stopLoaction calls do nothing.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (locationClient != null) {
            locationClient.stopLocation();
            locationClient.onDestroy();
            locationClient = null;
        }
        if (imageCycle != null) {
            imageCycle.pushImageCycle();
        }
        if (scrollText != null) {
            scrollText.onPause();
        }
    }

    /**
     * 初始化首页所有数据
     */
    public void getRequest() {

        // Without a network connection only the loading dialog is dismissed. No callback runs, so
        // afterLoading and the guide are skipped.
        if (!isNetworkState2()) {
            if (loading != null)
                loading.dismiss();
            // 判断网络是否连接
            return;
        }
        // 加载最新的首页数据
        HomeModel.homeRequest(getActivity(), tag, new AllCallBackListener<HomeDataBean>() {

            // Every section runs inside one try, so an exception in one section skips the sections
            // after it. The loading dialog is still dismissed and the guide still offered, and
            // both also happen when data is null.
            @Override
            public void callback(HomeDataBean data) {
                super.callback(data);

                if (data != null) {

                    try {

                        Log.i("TAG", "--home数据请求成功 --- 重新获取 替换 缓存数据--");

                        // An isopenvote of "1" tells the host to open its activity and stores true
                        // under "votActivity"; any other value stores false. The cast requires the
                        // host to be a HomeActivity.
                        if (!TextUtil.isEmpty(data.getIsopenvote()) && data.getIsopenvote().equals("1")) {

                            ((HomeActivity) getActivity()).isOpenActivity("", true);
                            DataCache.setOpenActivity(getActivity(), "votActivity", true);

                        } else {
                            DataCache.setOpenActivity(getActivity(), "votActivity", false);
                        }

                        if (data != null && !CollectionUtil.isEmpty(data.getNews())) {
                            addScrollTextData(data.getNews());
                        }

                        // 轮播图
                        if (data.getFocus() != null) {
                            // Banners are replaced wholesale, so an empty focus list clears both
                            // focusList and the image paths.
                            focusList.clear();
                            whereList.clear();
                            focusList.addAll(data.getFocus());

                            for (int i = 0; i < focusList.size(); i++) {
                                whereList.add(AppConstants.ImagePrefix + focusList.get(i).getAd_img());
                            }
                            // 配置轮播图资源
                            imageCycle.setImageResources(whereList, HomeFragmentNew.this, 0);

                        }

                        // 专家推荐
                        if (data.getExpert() != null) {
                            // The expert list is emptied and refilled in place, because the
                            // adapter holds this same instance.
                            listHomeRecommendBean.clear();
                            CollectionUtil.addAllIgnoreContains(listHomeRecommendBean, data.getExpert());

                            // The footer is removed before it is re-added, so repeated refreshes
                            // do not stack copies of it under the list.
                            if (listview.getFooterViewsCount() != 0) {
                                listview.removeFooterView(bottomView);
                            }

                            listview.addFooterView(bottomView);

                            homePageRecommendAdapter.notifyDataSetChanged();
                        }

                        // 晒货
                        if (data.getFeed() == null) {
                            Log.e("recycleAdapter", "recycleAdapter data == null");

                        }

                        // 订阅消息
                        if (data.getTopic() != null && data.getTopic().size() > 0) {

                            // The topic list is written to a file as JSON, read back, and parsed
                            // as strings. Each id is then subscribed through MiPushClient with a
                            // null category.
                            IOUtils.writeTopid(JSON.toJSONString(data.getTopic()), "/topid.txt");
                            String topidJson = IOUtils.readTopid("/topid.txt");
                            ArrayList<String> ids = (ArrayList<String>) JSON.parseArray(topidJson, String.class);

                            if (!CollectionUtil.isEmpty(ids)) {
                                for (int i = 0; i < ids.size(); i++) {
                                    String channelId = ids.get(i);
                                    MiPushClient.subscribe(getActivity(), channelId, null);
                                }
                            }

                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                // Runs whether or not data was null, and whether or not an exception was caught.
                if (loading != null)
                    loading.dismiss();

                afterLoading();
            }

            // On failure the dialog is dismissed, but afterLoading is not called, so the guide is
            // not offered.
            @Override
            public void error(String msg) {
                super.error(msg);
                if (loading != null)
                    loading.dismiss();

            }

            @Override
            public void error() {
                super.error();
                if (loading != null)
                    loading.dismiss();
            }
        });
    }

    /**
     * Goes straight to the network, bypassing both the isData gate and the cache.
     */
    @Override
    public void onNetworkReconnect() {
        page = 1;
        getRequest();
    }

    /**
     * 加载缓存数据
     */
    public void getCacheData() {
        Log.e("TAG", "----------加载缓存数据---------");
        // A null snapshot skips parsing and goes directly to the network request. Both branches
        // end in getRequest, whose results replace what the cache filled in.
        String homepage_json = DataCache.getHomeData(getActivity());

        if (homepage_json != null) {

            HomeDataBean data = ParseUtil.parseObject(homepage_json, HomeDataBean.class);
            // The experts are added here and then cleared and re-added below, so the list ends up
            // holding only what addAllIgnoreContains puts in.
            if (data != null && data.getExpert() != null)
                listHomeRecommendBean.addAll(data.getExpert());

            if (data != null && data.getFocus() != null) {
                focusList.addAll(data.getFocus());
                for (int i = 0; i < focusList.size(); i++) {
                    whereList.add(AppConstants.ImagePrefix + focusList.get(i).getAd_img());
                }
                if (imageCycle != null)
                    imageCycle.setImageResources(whereList, this, 0);

            }
            if (data != null && data.getExpert() != null) {
                listHomeRecommendBean.clear();
                CollectionUtil.addAllIgnoreContains(listHomeRecommendBean, data.getExpert());
                homePageRecommendAdapter.notifyDataSetChanged();
            }

            if (data != null && !CollectionUtil.isEmpty(data.getNews())) {
                addScrollTextData(data.getNews());
            }

            getRequest();
        } else {

            if (loading != null)
                loading.dismiss();
            getRequest();
        }
    }

    /**
     * Looks up the title image and the new-message dot, and sets the dot from the "message"
     * preference. The preference is cleared before MessageActivity opens, so onResume and
     * onCreateView keep the dot hidden when the user returns.
     */
    private void changeTitleImage() {
        title_image = (ImageView) view.findViewById(R.id.title_image);
        iv_new_message = (ImageView) view.findViewById(R.id.iv_new_message);
        if (SharePrefUtil.getBoolean(getActivity(), "message", false)) {
            iv_new_message.setVisibility(View.VISIBLE);
        } else {
            iv_new_message.setVisibility(View.GONE);
        }

        titleRightLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                SharePrefUtil.saveBoolean(getActivity(), "message", false);
                iv_new_message.setVisibility(View.GONE);
                Intent intent = new Intent(getActivity(), MessageActivity.class);
                startActivity(intent);
            }
        });

    }

    /**
     * Shows the guide dialog only when GuideUtils reports no record for "2" and the dialog is not
     * already on screen. Only the network success path calls it.
     */
    public void afterLoading() {
        if ((!GuideUtils.isExist(getActivity(), "2")) && guide != null && !guide.isShowing()) {
            guide.show();
        }
    }

    private AMapLocationClient locationClient = null;
    private AMapLocationClientOption locationOption = null;

    /**
     * The first fix stops the client, so although the options request updates every 5000 ms, only
     * one callback is normally handled before the address fields are logged.
     */
    AMapLocationListener locationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation loc) {
            stopLoaction();

            Log.e("IOP", "home  " + loc.getAddress() + "/n/t" + loc.getBearing() + "/n/t" + loc.getCity() + "/n/t" + loc.getCountry() + "/n/t" + loc.getDistrict() + "/n/t" + loc.getProvider() + "/n/t" + loc.getProvince());
        }
    };

    /**
     * Uses the application context, so the client does not hold on to the activity. The options
     * ask for high accuracy, GPS first, an address, and a 5000 ms interval between fixes. They
     * take effect only when startLoaction applies them.
     */
    public void initLoaction() {
        locationClient = new AMapLocationClient(getActivity().getApplicationContext());
        locationOption = new AMapLocationClientOption();
        AMapLocationClientOption.AMapLocationMode mode = AMapLocationClientOption.AMapLocationMode.Hight_Accuracy;
        locationOption.setLocationMode(mode);
        locationClient.setLocationListener(locationListener);
        locationOption.setOnceLocation(false);
        locationOption.setGpsFirst(true);
        locationOption.setNeedAddress(true);
        locationOption.setInterval(5000);

    }

    /**
     * Applies the options and starts locating. It does nothing before initLoaction or after
     * onDestroy has released the client.
     */
    public void startLoaction() {
        if (locationClient != null) {
            locationClient.setLocationOption(locationOption);
            locationClient.startLocation();
        }
    }

    /**
     * Stops updates but keeps the client, so startLoaction can run it again.
     */
    public void stopLoaction() {
        if (locationClient != null) {
            locationClient.stopLocation();
        }
    }


    /**
     * Bounds-checks the tapped position against scroll_data. An item needs a news_id to open
     * anything. A memo_type of "3" opens the video screen; anything else opens the web screen.
     */
    UPMarqueeView.OnItemClickListener itemClickListener = new UPMarqueeView.OnItemClickListener() {

        @Override
        public void onItemClick(int position, View view) {
            if (!CollectionUtil.isEmpty(scroll_data) && position >= 0 && position < scroll_data.size()) {
                NewsListItemBean data = scroll_data.get(position);
                if (data != null && !TextUtil.isEmpty(data.getNews_id())) {
                    if (!TextUtil.isEmpty(data.getMemo_type()) && data.getMemo_type().equals("3")) {
                        goNewsDetails(data.getNews_id(), "3");
                    } else {
                        goNewsDetails(data.getNews_id(), null);
                    }
                }
            }
        }

    };


    private void goInlet1() {
        startActivity(new Intent(getActivity(), DiscoverMomentsActivity.class));
    }

    private void goInlet2() {
        startActivity(new Intent(getActivity(), NewsListActivity.class));
    }

    /**
     * Any non-empty memoType chooses NewsVideoActivity, and an empty or null one chooses
     * NewsWebActivity. In this class the only non-empty value passed is "3", from the ticker.
     */
    private void goNewsDetails(String newsId, String memoType) {

        Intent intent = new Intent();
        intent.putExtra("newsId", newsId);

        if (TextUtil.isEmpty(memoType)) {
            intent.setClass(getActivity(), NewsWebActivity.class);
        } else {
            intent.setClass(getActivity(), NewsVideoActivity.class);
        }

        startActivity(intent);
    }

}
