/*
 * Collects the photos and written request for one collectible and uploads them either as a paid
 * appraisal order or as a public post, chosen by the "appraisalType" intent extra. The photo grid
 * is backed by two parallel lists: photoList for display and path for raw file paths. In both, the
 * first four entries are fixed named slots that may be empty, and later entries are extra photos;
 * getData, setPhotoList, the camera and picker results and the adapter's clear action edit the two
 * lists together. onResume fills the grid once, starts AMap location updates that supply
 * coordinates and an address JSON for submit, and for "Rapid_type" fetches the price. onSubmit
 * validates the slots and description, then hands off to OrderModel or ProductModel, whose
 * callbacks post to messageHandler, which after a delay opens payment or the moments feed.
 */
package com.norvidor.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.norvidor.R;
import com.norvidor.adapter.SubmitOrderMeonyAdapter;
import com.norvidor.adapter.SubmitOrdersAdapter;
import com.norvidor.base.BaseActivity;
import com.norvidor.bean.orders.SaveIndexBean;
import com.norvidor.bean.orders.SubmitOrderFastpriceBean;
import com.norvidor.bean.orders.SubmitOrdersBean;
import com.norvidor.bean.utils.AddressBean;
import com.norvidor.bean.utils.OrderListBean;
import com.norvidor.listener.AllCallBackListener;
import com.norvidor.listener.OnAdapterActionListener;
import com.norvidor.model.OrderModel;
import com.norvidor.model.ProductModel;
import com.norvidor.utils.CollectionUtil;
import com.norvidor.widget.tag.FlowLayout;
import com.norvidor.utils.Log;
import com.norvidor.utils.NumberUtil;
import com.norvidor.utils.ParseUtil;
import com.norvidor.utils.Res;
import com.norvidor.utils.TextUtil;
import com.norvidor.utils.ToastUtils;
import com.norvidor.widget.EditTextForScrollview;
import com.norvidor.widget.GridViewForScrollView;
import com.norvidor.widget.MyScrollView;
import com.norvidor.widget.dialog.PhotoSelectDialog;
import com.norvidor.widget.dialog.UploadProgressbarDialog;
import com.norvidor.widget.dialoganim.SweetAlertDialog;
import com.norvidor.widget.layout.IOnResizeListener;
import com.norvidor.widget.layout.ResizeLinearLayout;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements TextWatcher for the description counter, NetworkStateObserver through setObserver,
 * the upload dialog's cancel callback, and IOnResizeListener so the root layout can report
 * keyboard-driven size changes.
 */
public class SubmitOrdersActivity extends BaseActivity implements TextWatcher,
        BaseActivity.NetworkStateObserver, UploadProgressbarDialog.UploadCancelDailogListener, IOnResizeListener {

    /**
     * Holds one button per preset phrase from meizis; tapping a button inserts its text into the
     * description through MyListener.
     */
    private FlowLayout viewgroup;
    /**
     * The same object as this, assigned in onCreate, and used as the Context for toasts, dialogs,
     * intents and model calls.
     */
    protected Context context2;

    private List<String> meizis;

    // 滚动
    private MyScrollView scrollView;
    // 该类的布局
    private ResizeLinearLayout topLayout;

    /* control */
    private TextView titleText, textNumber, textPrompt;
    /**
     * gridView shows photoList through SubmitOrdersAdapter; meonyGridView shows the price options
     * held in data.
     */
    private GridViewForScrollView gridView, meonyGridView;
    /**
     * Limited to 150 characters by a LengthFilter in setUpView; its trimmed text is the required
     * request sent on submit.
     */
    private EditTextForScrollview description;
    private TextView textType;
    /**
     * twoLayout is hidden in post mode; radiaLayout holds the price radio buttons and is hidden in
     * the "online_type" and "Rapid_type" modes.
     */
    private LinearLayout twoLayout, radiaLayout;
    /**
     * Shows the price, or in "Rapid_type" a loading or retry text; tapping it calls onGetRegMeony
     * when the layout routes the click there.
     */
    private TextView moneyText;
    /**
     * 第三栏的布局
     */
    private ImageView threeTitleImageIcon;
    private TextView threeTitleText;
    /**
     * Its checked button writes that button's text into money through SubmitCheckChangeListener.
     */
    private RadioGroup rg;

    private RadioButton rb1, rb2, rb3, rb4;
    /**
     * 最下面的提交
     */
    private TextView submit_bt;

    /**
     * adapter
     */
    private SubmitOrdersAdapter adapter;
    /**
     * Display list: indexes 0..3 are the fixed slots named items[0..3], and an empty slot has a
     * null image; later entries are extra photos named items[4]. Image strings carry a "file:/"
     * prefix, which is stripped before upload or deletion.
     */
    private List<SubmitOrdersBean> photoList;

    /**
     * data
     */
    private int type = 0;
    /**
     * 从哪一个页面进入
     */
    private String appraisalType = "";
    /**
     * expertid
     */
    private String expertid = "";
    /**
     * serviceid
     */
    private String serviceid = "";

    /**
     * 图片的长宽和质量
     */
    private int photoHeight = -1, photoWidth = -1, photoQuality = -1;

    /**
     * Given data both in setUpView and in setPicSetUp.
     */
    private SubmitOrderMeonyAdapter meonyAdapter;
    /**
     * Price options bound to meonyAdapter; setPicSetUp sizes the price grid from their count.
     */
    private List<SubmitOrderFastpriceBean.SubmitOrderFastpriceListBean> data;
    /**
     * Price string sent with orders and passed to the payment and camera screens. For
     * "online_type" it keeps the raw intent value. For "Rapid_type" it starts as rb1's text and
     * becomes the fetched price divided by 100. In other modes it is the text of the checked radio
     * button.
     */
    private String money = "";
    /**
     * Image paths received in the "path" extra; setPhotoList lays them out, and deleteAllPhoto
     * removes exactly these files from storage.
     */
    private ArrayList<String> list = null;
    /**
     * Progress dialog shown during order and post uploads; setUpView registers this activity as
     * its cancel listener.
     */
    private UploadProgressbarDialog uploadDialog;
    /* ------------------------ */
    private String tag = "SubmitOrder";
    /**
     * Request code for the image preview screen, which returns the kept images in "gallery_image".
     * The literal codes 102 and 103 are used for the camera and the picker, and 104 is a camera
     * result code that carries a picker-style list.
     */
    private final int REQUEST_CODE = 101;
    /**
     * Highest index of the fixed slots, so "i <= FIXED" selects one of the four named slots;
     * getMaxSize also uses FIXED * 3 = 9 as the photo limit.
     */
    private final int FIXED = 3;

    /**
     * Parallel to photoList: entry i holds a SaveIndexBean with the raw path, or null for an empty
     * fixed slot. It is created by setPhotoList, so it is null until the first onResume.
     * Index-based edits assume both lists have the same length.
     */
    private ArrayList<SaveIndexBean> path = null;
    /**
     * 网络上传返回错误
     */
    private final int ORDER_UPLOAD_ERROR_CODE = 0;

    /**
     * 网络上传返回的成功
     */
    private final int ORDER_UPLOAD_SUCCESS_CODE = 1;

    /**
     * 网络上传返回错误
     */
    private final int PRODUCT_UPLOAD_ERROR_CODE = 2;

    /**
     * 网络上传返回的成功
     */
    private final int PRODUCT_UPLOAD_SUCCESS_CODE = 3;

    /**
     * True until the first onResume, which uses it to start locating and the price request only
     * once per activity instance.
     */
    private boolean isData = true;

    /**
     * Set when the price request fails or returns no price; this lets onGetRegMeony retry it.
     */
    private boolean isMeonyError = false;
    /**
     * Slot names from the "type_<type>" string array. Indexes 0..3 name the fixed slots and index
     * 4 names every extra photo, so the array needs at least five entries.
     */
    private String[] items = null;

    /**
     * 适配器
     **/
    OnAdapterActionListener adapterActionListener = new OnAdapterActionListener() {
        // Called by SubmitOrdersAdapter with a grid index: a fixed slot is emptied, an extra photo
        // is removed, and in both cases its file is deleted before the grid redraws.
        @Override
        public void clearListener(int index) {
            super.clearListener(index);
            removeListData(index);
            adapter.notifyDataSetChanged();
        }
    };

    /**
     * requestWindowFeature has to come before setContentView. initView must also run before
     * setUpView, because setUpView reads the views and the extras that initView and getData set
     * up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.submit_orders_activity);
        context2 = this;
        initView();
        setUpView();
    }

    /**
     * Only networkChanged writes this flag, and only to true.
     */
    private boolean isOffNetwor = false;

    /**
     * getData runs first because it sets type, which selects the items array. Its finish() calls
     * on bad extras only schedule closing, so the rest of setup still runs.
     */
    @Override
    public void initView() {
        /**灰色框需要写的字*/
        meizis = new ArrayList<String>();
        meizis.add("辛苦老师看一下真假、年代。");
        meizis.add("为什么真、为什么假？");
        meizis.add("市场估值，行情怎么样？");
        meizis.add("有哪些收藏建议，非常感谢！");
        getData();
        viewgroup = (FlowLayout) findViewById(R.id.viewgroup);
        // Each phrase gets its own inflated text_item layout whose button shares one MyListener
        // behaviour.
        for (String str : meizis) {
            // 将XML布局转换为View对象
            View convertView = LayoutInflater.from(this).inflate(R.layout.text_item, null);
            //添加到ViewGroup
            Button tv = (Button) convertView.findViewById(R.id.tv);
            tv.setText(str);
            tv.setOnClickListener(new MyListener());
            viewgroup.addView(convertView);
            System.out.println(str);
        }
        // Res.init must precede Res.getArrayString; the array name depends on type from getData,
        // so type 3 reads "type_3".
        Res.init(this);
        setObserver(this);
        items = Res.getArrayString("type_" + type);
        photoList = new ArrayList<SubmitOrdersBean>();
        data = new ArrayList<SubmitOrderFastpriceBean.SubmitOrderFastpriceListBean>();
        topLayout = (ResizeLinearLayout) findViewById(R.id.expert_details_top);
        titleText = (TextView) findViewById(R.id.submit_orders_title_text);
        scrollView = (MyScrollView) findViewById(R.id.submit_orders_scrollview);
        gridView = (GridViewForScrollView) findViewById(R.id.submit_orders_gridview);
        description = (EditTextForScrollview) findViewById(R.id.submit_orders_description);
        twoLayout = (LinearLayout) findViewById(R.id.submit_orders_2_layout);
        moneyText = (TextView) findViewById(R.id.submit_orders_money);
        textType = (TextView) findViewById(R.id.submit_orders_typetext);
        radiaLayout = (LinearLayout) findViewById(R.id.submit_orders_radiog_layout);

        threeTitleImageIcon = (ImageView) findViewById(R.id.submit_orders_title_3_icon);
        threeTitleText = (TextView) findViewById(R.id.submit_orders_title_3_text);
        rg = (RadioGroup) findViewById(R.id.submit_orders_radiogroup);

        rb1 = (RadioButton) findViewById(R.id.submit_orders_radioButton1);
        rb2 = (RadioButton) findViewById(R.id.submit_orders_radioButton2);
        rb3 = (RadioButton) findViewById(R.id.submit_orders_radioButton3);
        rb4 = (RadioButton) findViewById(R.id.submit_orders_radioButton4);

        textNumber = (TextView) findViewById(R.id.submit_orders_textNumber);
        textPrompt = (TextView) findViewById(R.id.submit_orders_text_prompt);
        meonyGridView = (GridViewForScrollView) findViewById(R.id.submit_orders_gridView_meony);

        submit_bt = (TextView) findViewById(R.id.submit_orders_subbt);
        adapter = new SubmitOrdersAdapter(this, photoList);
        meonyAdapter = new SubmitOrderMeonyAdapter(context2);

        uploadDialog = new UploadProgressbarDialog(context2);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Logs an analytics event each time the screen becomes visible.
        MobclickAgent.onEvent(context2, "into_ordersubmit");
    }

    /**
     * 初始化控件内容
     */
    @Override
    public void setUpView() {
        // initLoaction only builds the client and options; locating begins later in onResume
        // through startLoaction.
        initLoaction();
        topLayout.setIOnResizeListener(this);
        // "online_type" uses the expertid, serviceid and money from the intent. "Rapid_type" hides
        // the radios and waits for the price request. Any other value, "people_type" included,
        // becomes a post with the price section hidden and "发布" labels.
        if (appraisalType.equals("online_type")) {
            submit_bt.setText("提交");
            setViewVisibility(radiaLayout, View.GONE);
            textType.setText("在线鉴宝");
            if (!TextUtil.isEmpty(money)) {
                // Only the displayed text is divided by 100; the money field keeps the intent
                // string, so "2000" shows as 20.0 while "2000" is what onSubmit sends.
                moneyText.setText("" + NumberUtil.parseDouble(money) / 100.0);
            }
        } else if (appraisalType.equals("Rapid_type")) {
            // Starting value for money until getMeonyRequest succeeds and replaces it.
            money = rb1.getText().toString();
            textType.setText("极速鉴宝");
            setViewVisibility(radiaLayout, View.GONE);
            moneyText.setText("正在获取中");
            submit_bt.setText("提交");
        } else {
            setViewVisibility(twoLayout, View.GONE);
            threeTitleImageIcon.setImageResource(R.drawable.icon_order_2);
            threeTitleText.setText("晒宝要求");
            submit_bt.setText("发布");
            titleText.setText("发布宝贝");
        }
        uploadDialog.setUploadCancelDailogListener(this);

        rg.setOnCheckedChangeListener(new SubmitCheckChangeListener());
        // Public posts get a different hint from the expert modes.
        if (appraisalType.equals("people_type")) {
            description.setHint("1.请拍摄清晰的图片，图片质量会直接影响专家藏友判断.\r\n"
                    + "2.请描述宝贝的尺寸、以及您需要了解的信息.\r\n"
                    + "3.当前为全民鉴宝，所有回复仅代表专家藏友个人观点，请酌情参考.");
        } else {
            description.setHint("1.清晰的图片更有利于专家做出合理判断,每次一个宝贝.\r\n" + "2.请描述藏品的尺寸、材质等尽量详细的信息.\r\n"
                    + "3.专家回复的建议仅代表其个人观点，请酌情参考.\r\n" + "4.每日18:00-10:00为非工作时段，专家回复时间顺延.\r\n"
                    + "5.仅限一个宝贝的不同部位图片，否则专家将不予接单.");
        }
        description.addTextChangedListener(this);
        description
                .setFilters(new InputFilter[]{new InputFilter.LengthFilter(150)});// 最多150个字符
        adapter.setOnClearListener(adapterActionListener);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view,
                                    final int position, long id) {
                // A tap at or beyond photoList's size, or on an empty fixed slot, opens the
                // camera/album chooser for that position. A tap on an entry with an image opens
                // GalleryActivity with the whole path list, and its result returns under
                // REQUEST_CODE.
                if (position >= photoList.size()) {
                    myShowDialog(position);

                } else {
                    // isContain is true only for an empty fixed slot, so filled slots and extra
                    // photos go to preview instead.
                    if (!isContain(position)) {
                        SubmitOrdersBean bean = (SubmitOrdersBean) parent
                                .getItemAtPosition(position);

                        if (bean != null) {
                            if (bean.getImg() != null) {
                                Intent intent = new Intent(
                                        SubmitOrdersActivity.this,
                                        GalleryActivity.class);
                                intent.putExtra("ID", bean.getImg());
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("image_path", new OrderListBean(path));
                                intent.putExtras(bundle);
                                startActivityForResult(intent, REQUEST_CODE);
                            }
                        }
                    } else {
                        myShowDialog(position);
                    }

                }
            }

        });
        meonyGridView.setAdapter(meonyAdapter);
        meonyAdapter.setData(data);
    }

    /**
     * dialog
     *
     * @param position
     */
    private void myShowDialog(final int position) {
        // Without a network it only shows a toast. Otherwise the chooser's item titles decide the
        // action, so "照相" and "相册" must match between the titles array and the checks below.
        if (!isNetworkState2(context2)) {
            ToastUtils.showMessage(context2, "暂无可用网络");
        } else {
            PhotoSelectDialog.showPhotoDialog(
                    context2, "选择宝贝",
                    new int[]{R.drawable.conversation_options_camera, R.drawable.conversation_options_secretfile},
                    new String[]{"照相", "相册"},
                    new PhotoSelectDialog.MyDialogItemOnClick() {
                        @Override
                        public void itemSelect(String title) {
                            if (title.equals("照相")) {
                                singleCamera(position);
                            }
                            if (title.equals("相册")) {
                                gallerySelect(position);
                            }
                        }
                    });

        }
    }

    /**
     * photoList is filled only while it is empty, so coming back from the camera, picker or
     * preview does not rebuild it from list. isData limits the location start and the price fetch
     * to the first resume.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (photoList.size() == 0) {
            setPhotoList();
        }
        if (isData) {
            startLoaction();
            // Only "Rapid_type" has a fetched price.
            if (appraisalType.equals("Rapid_type")) {
                getMeonyRequest();
            }
            isData = false;
        }

    }

    @Override
    protected void onPause() {
        super.onPause();


    }


    /**
     * 获取快速金额
     *
     * @param
     */
    public void onGetRegMeony(View v) {
        // Retries the price request only in "Rapid_type" and only after a failed attempt; a tap
        // after a success does nothing.
        if (!isNetworkState2(context2)) {
            ToastUtils.showMessage(context2, "暂无可用网络");
        } else {
            if (appraisalType.equals("Rapid_type") && isMeonyError) {
                getMeonyRequest();
            }
        }
    }

    /**
     * Counts the entries whose image is null or empty, then returns index minus that count, or 0
     * when index is not larger. With two empty slots, index 5 gives 3 and index 2 gives 0.
     */
    public int getSelectedIndex(int index) {
        int num = 0;
        int sum = 0;
        for (int i = 0; i < photoList.size(); i++) {
            if (photoList.get(i).getImg() == null
                    || "".equals(photoList.get(i).getImg())) {
                sum++;
            }
        }
        if (index > sum) {
            num = index - sum;
        }
        return num;
    }

    /**
     * 获取数据
     */
    public void getData() {
        // Reads the launch extras. Each finish() here only schedules closing, so the method still
        // goes on reading the remaining extras.
        Intent intent = getIntent();
        if (intent != null && intent.getExtras() != null) {
            // A missing "type" extra defaults to 1, so the 0 check only catches an explicit 0;
            // accepted values are 1 to 15.
            type = intent.getIntExtra("type", 1);
            if (type == 0 || type > 15) {// 没有传输过来type参数，或者type不在范围之内
                finish();
            }
            // A null extra is replaced by "" so that the later equals calls on appraisalType do
            // not fail.
            appraisalType = intent.getStringExtra("appraisalType");
            if (appraisalType == null || "".equals(appraisalType)) {
                appraisalType = "";
                finish();
            }
            if (appraisalType.equals("online_type")) {
                // For "online_type", a missing expertid or serviceid becomes "", while a missing
                // or empty money closes the screen.
                expertid = intent.getStringExtra("expertid");
                if (expertid == null) {
                    expertid = "";
                }
                money = intent.getStringExtra("money");
                if (money == null || "".equals(money)) {
                    finish();
                }
                serviceid = intent.getStringExtra("serviceid");
                if (serviceid == null) {
                    serviceid = "";
                }
            }

            photoHeight = intent.getIntExtra("photoHeight", -1);
            photoQuality = intent.getIntExtra("photoQuality", -1);
            photoWidth = intent.getIntExtra("photoWidth", -1);
            // An empty path list closes the screen, because the grid is laid out from it.
            list = intent.getStringArrayListExtra("path");
            if (CollectionUtil.isEmpty(list)) {
                finish();
            }
        }
        Log.e("photo", "--SubmitOrdersActivity进来 - " + "photoWidth " + photoWidth

                + "  photoHeight " + photoHeight + " photoQuality " + photoQuality);

    }

    /**
     * Results whose intent or extras are null are ignored, whatever the request code.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            if (data.getExtras() != null) {
                switch (requestCode) {
                    case REQUEST_CODE:
                        // The preview screen returns the images it kept; if this list is shorter
                        // than photoList, some entries were removed there.
                        ArrayList<String> galleryImages = data
                                .getStringArrayListExtra("gallery_image");
                        if (galleryImages != null) {
                            if (galleryImages.size() != photoList.size()) {
                                if (CollectionUtil.size(galleryImages) < photoList
                                        .size()) {
                                    List<Integer> indexList = new ArrayList<Integer>();
                                    for (int i = 0; i < photoList
                                            .size(); i++) {
                                        SubmitOrdersBean bean = photoList
                                                .get(i);
                                        String str = bean.getImg();
                                        // Matching is by substring, so a returned raw path still
                                        // matches its "file:/"-prefixed entry in photoList.
                                        if (str != null || i > FIXED) {
                                            boolean isDeleted = true;
                                            for (int j = 0; j < galleryImages.size(); j++) {
                                                // 显示删除的item
                                                if (str.contains(galleryImages.get(j))) {
                                                    isDeleted = false;
                                                    break;
                                                }
                                            }
                                            if (isDeleted) {
                                                indexList.add(i);
                                            }
                                        }
                                    }
                                    // Indexes are removed from highest to lowest because
                                    // removeListData drops extra photos from both lists, which
                                    // shifts every later index. For example, with indexes [4, 6],
                                    // removing 6 first leaves 4 valid.
                                    for (int i = indexList.size() - 1; i > -1; i--) {

                                        removeListData(indexList.get(i));
                                        if (i == 0) {
                                            break;
                                        }
                                    }
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        }
                        break;

                    case 102:
                        if (resultCode == Activity.RESULT_OK) {
                            String imagePath = data.getStringExtra("path");
                            int index = data.getIntExtra("position", -1);
                            // If any of the three photo settings is not positive, all three are
                            // replaced by the values the camera returned.
                            if (photoHeight <= 0 || photoWidth <= 0
                                    || photoQuality <= 0) {
                                photoHeight = data.getIntExtra("photoHeight",
                                        -1);
                                photoQuality = data.getIntExtra("photoQuality",
                                        -1);
                                photoWidth = data.getIntExtra("photoWidth", -1);

                            }


                            if (imagePath != null && !"".equals(imagePath)
                                    && imagePath.length() != 0) {
                                // Position 0 to 3 replaces that fixed slot. A higher position
                                // appends an extra photo at the end and records the returned
                                // position in path.
                                if (index != -1) {
                                    // 重置数据
                                    if (index <= 3) {
                                        replaceListData(index, imagePath);
                                    } else {
                                        // 在末尾添加
                                        photoList.add(new SubmitOrdersBean(
                                                items[4], "file:/"
                                                + imagePath));
                                        path.add(new SaveIndexBean(index, imagePath));
                                    }

                                    adapter.notifyDataSetChanged();
                                }
                            }
                        } else if (resultCode == 104) {
                            onActivityResultGallery(data);
                        }
                        break;

                    case 103:
                        onActivityResultGallery(data);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Each returned image first tries to fill the lowest empty fixed slot; otherwise it is
     * appended as an extra photo named items[4]. The new path entry's index is path's size, or
     * photoList's size after the append when path is empty. With path holding 4 entries, the new
     * one gets index 4.
     */
    private void onActivityResultGallery(Intent data) {
        ArrayList<String> imagelist = data.getStringArrayListExtra("path");
        if (!CollectionUtil.isEmpty(imagelist)) {
            for (int i = 0; i < imagelist.size(); i++) {
                if (!addEmptyList(i, imagelist.get(i))) {
                    photoList.add(new SubmitOrdersBean(items[4], "file:/"
                            + imagelist.get(i)));
                    int size = 0;
                    if (!CollectionUtil.isEmpty(path)) {
                        size = path.size();
                    } else if (!CollectionUtil.isEmpty(photoList)) {
                        size = photoList.size();
                    }

                    path.add(new SaveIndexBean(size, imagelist.get(i)));
                }
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * 添加到前4个格子中的空位置
     *
     * @param path 图片路径
     */
    public boolean addEmptyList(int index, String path) {
        // Scans only indexes 0..FIXED in order and stops at the first slot whose bean or image is
        // null, so images fill the gaps from left to right.
        boolean isAdd = false;
        for (int i = 0; i < photoList.size(); i++) {
            if (i <= FIXED) {
                if (photoList.get(i) == null || photoList.get(i).getImg() == null) {
                    replaceListData(i, path);
                    isAdd = true;
                    break;
                }

            }

        }
        return isAdd;
    }

    /**
     * Rebuilds path from scratch and lays out list. An empty list gives four empty fixed slots.
     * One to three paths fill slots from 0 and leave the rest empty; two paths fill slots 0 and 1
     * and leave slots 2 and 3 named items[2] and items[3] with null images. Four or more fill the
     * fixed slots and append the rest as extras. photoList itself is not cleared here.
     */
    public void setPhotoList() {
        // 重新排列
        path = new ArrayList<SaveIndexBean>();
        if (list.size() == 0) {
            for (int i = 0; i < 4; i++) {
                addListBackfill(i);
            }
        } else if (list.size() < 4) {
            int size = list.size();

            for (int i = 0; i < list.size(); i++) {
                addListIncomplete(i, true, null);
            }
            for (int i = size; i < 4; i++) {
                addListIncomplete(i, false, null);
            }

        } else if (list.size() >= 4) {
            addList();
        }
    }

    /**
     * The first four paths take the names items[0..3] and later ones take items[4]. Each path
     * entry records its list index; photoList gets "file:/" plus the path, while path keeps the
     * raw string.
     */
    public void addList() {
        for (int i = 0; i < list.size(); i++) {

            switch (i) {
                case 0:
                    photoList.add(new SubmitOrdersBean(items[i], "file:/"
                            + list.get(i)));
                    path.add(new SaveIndexBean(i, list.get(i)));


                    break;
                case 1:
                    photoList.add(new SubmitOrdersBean(items[i], "file:/"
                            + list.get(i)));
                    path.add(new SaveIndexBean(i, list.get(i)));
                    break;
                case 2:
                    photoList.add(new SubmitOrdersBean(items[i], "file:/"
                            + list.get(i)));
                    path.add(new SaveIndexBean(i, list.get(i)));
                    break;
                case 3:
                    photoList.add(new SubmitOrdersBean(items[i], "file:/"
                            + list.get(i)));
                    path.add(new SaveIndexBean(i, list.get(i)));
                    break;
                default:
                    photoList.add(new SubmitOrdersBean(items[4], "file:/"
                            + list.get(i)));
                    path.add(new SaveIndexBean(i, list.get(i)));
                    break;
            }
        }
    }

    /**
     * With isList true it appends list's entry i. With false it inserts at i a slot whose image is
     * s; setPhotoList passes null, which marks the slot empty. Indexes of 4 or more are ignored in
     * both cases.
     */
    public void addListIncomplete(int i, boolean isList, String s) {
        if (isList) {
            if (i < 4) {
                photoList.add(new SubmitOrdersBean(items[i], "file:/"
                        + list.get(i)));
                path.add(new SaveIndexBean(i, list.get(i)));
            }
        } else {
            if (i < 4) {
                photoList.add(i, new SubmitOrdersBean(items[i], s));
                path.add(i, new SaveIndexBean(i, s));
            }

        }

    }

    /**
     * Replaces fixed slot i in both lists, but only once both already hold at least four entries,
     * so it never grows them; indexes above 3 are ignored. photoList gets the "file:/"-prefixed
     * path and path gets the raw one.
     */
    public void replaceListData(int i, String imagePath) {

        if (!CollectionUtil.isEmpty(path)) {
            if (!CollectionUtil.isEmpty(path)) {
                if (path.size() >= 4) {
                    if (photoList.size() >= 4) {
                        switch (i) {
                            case 0:
                                photoList.set(i, new SubmitOrdersBean(items[i],
                                        "file:/" + imagePath));
                                path.set(i, new SaveIndexBean(i, imagePath));
                                break;
                            case 1:
                                photoList.set(i, new SubmitOrdersBean(items[i],
                                        "file:/" + imagePath));
                                path.set(i, new SaveIndexBean(i, imagePath));
                                break;
                            case 2:
                                photoList.set(i, new SubmitOrdersBean(items[i],
                                        "file:/" + imagePath));
                                path.set(i, new SaveIndexBean(i, imagePath));
                                break;
                            case 3:
                                photoList.set(i, new SubmitOrdersBean(items[i],
                                        "file:/" + imagePath));
                                path.set(i, new SaveIndexBean(i, imagePath));
                                break;
                            default:
                                break;
                        }
                    }
                }
            }

        }

    }

    /**
     * 删除数据
     */
    public void removeListData(int i) {

        // Acts only when the entry at i has an image. For a fixed slot it deletes the file and
        // resets the slot to its empty named form, so both lists keep their length. For an extra
        // photo it deletes the file and removes the entry from both lists, which shifts later
        // entries down by one. i must be below photoList's size, because get(i) runs before the
        // size check.
        if (photoList.get(i) != null) {
            if (photoList.size() > i) {
                if (photoList.get(i).getImg() != null) {
                    switch (i) {
                        case 0:
                            detelePhoto(photoList.get(i).getImg()
                                    .replaceAll("file:/", ""));
                            photoList.set(i, new SubmitOrdersBean(items[i], null));
                            path.set(i, new SaveIndexBean(i, null));
                            break;
                        case 1:
                            detelePhoto(photoList.get(i).getImg()
                                    .replaceAll("file:/", ""));
                            photoList.set(i, new SubmitOrdersBean(items[i], null));
                            path.set(i, new SaveIndexBean(i, null));
                            break;
                        case 2:
                            detelePhoto(photoList.get(i).getImg()
                                    .replaceAll("file:/", ""));
                            photoList.set(i, new SubmitOrdersBean(items[i], null));
                            path.set(i, new SaveIndexBean(i, null));
                            break;
                        case 3:
                            detelePhoto(photoList.get(i).getImg()
                                    .replaceAll("file:/", ""));
                            photoList.set(i, new SubmitOrdersBean(items[i], null));
                            path.set(i, new SaveIndexBean(i, null));
                            break;
                        default:
                            if (photoList.size() != i) {
                                detelePhoto(photoList.get(i).getImg()
                                        .replaceAll("file:/", ""));
                                photoList.remove(i);
                                path.remove(i);
                            }
                            break;
                    }

                }
            }

        }
    }

    /**
     * 添加回去
     *
     * @param i
     */
    public void addListBackfill(int i) {
        // Inserts an empty named slot at i in both lists; only 0 to 3 have any effect.
        switch (i) {
            case 0:
                photoList.add(i, new SubmitOrdersBean(items[i], null));
                path.add(i, new SaveIndexBean(i, null));
                break;
            case 1:
                photoList.add(i, new SubmitOrdersBean(items[i], null));
                path.add(i, new SaveIndexBean(i, null));
                break;
            case 2:
                photoList.add(i, new SubmitOrdersBean(items[i], null));
                path.add(i, new SaveIndexBean(i, null));
                break;
            case 3:
                photoList.add(i, new SubmitOrdersBean(items[i], null));
                path.add(i, new SaveIndexBean(i, null));
                break;
            default:

                break;
        }
    }

    /**
     * 图片列表是否包含当前序号,判断固定的4个格子是否是空的
     */
    public boolean isContain(int id) {
        // True only when id is one of the fixed slots 0..3, exists in photoList, and has an empty
        // image; ids above FIXED or past the end give false.
        boolean isTrue = false;
        for (int i = 0; i < photoList.size(); i++) {
            if (id == i) {
                if (id > FIXED) {
                    break;
                }
                if (TextUtil.isEmpty(photoList.get(i).getImg())) {
                    isTrue = true;
                    break;
                }
            }
        }
        return isTrue;
    }

    /**
     * Click handler for the on-screen back control; like the back key, it asks before leaving.
     */
    public void onBack(View v) {
        dialogWarn(this);

    }

    /**
     * 退出dialog　是否要真的退出
     */
    public void dialogWarn(Context context) {
        // The cancel button, labelled "离开", is the leave action: it deletes the launch photos and
        // finishes. The confirm button, labelled "取消", only closes the dialog.
        final SweetAlertDialog sweetDialog = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE);
        sweetDialog.setTitleText("是否离开当前页面");
        sweetDialog.setContentText("离开后本页面内容将不保留");
        sweetDialog.setCancelText("离开");
        sweetDialog.setConfirmText("取消");
        sweetDialog.setCancelable(true);
        sweetDialog.setCanceledOnTouchOutside(true);
        sweetDialog.showCancelButton(true);
        sweetDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                // reset form
                deleteAllPhoto();
                sweetDialog.dismiss();
                finish();
            }
        });

        sweetDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                sweetDialog.dismiss();
            }
        });
        sweetDialog.show();
    }

    /**
     * 删除所有的图片
     */
    public void deleteAllPhoto() {
        // Deletes only the files named in list, the paths received at launch; photos added later
        // by the camera or picker are not touched here.
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                File file = new File(list.get(i));
                file.delete();
            }
        }
    }

    /**
     * 将PHOTO图片删除
     *
     * @param path
     */
    public void detelePhoto(String path) {
        // Expects a raw path, so callers strip the "file:/" prefix first. The result of
        // File.delete is not checked, so a missing file passes silently.
        if (path != null) {
            File file = new File(path);
            if (file != null) {
                Log.i("正在删除photo " + file.getPath());
                file.delete();
            }
        }

    }

    /* ------------------- */
    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // At 150 characters, the LengthFilter maximum, the prompt appears and the count turns red.
        // Below that, the prompt hides and the count is black.
        int number = s.length();
        textNumber.setText("" + number);
        if (number >= 150) {
            textPrompt.setVisibility(View.VISIBLE);
            textNumber.setTextColor(Color.RED);
        } else {
            if (textPrompt.getVisibility() == View.VISIBLE) {
                textPrompt.setVisibility(View.GONE);
            }

            textNumber.setTextColor(Color.BLACK);
        }
    }

    /**
     * 控制控件的显示和隐藏
     *
     * @param view
     * @param flag visible为0，gone为8
     */
    public void setViewVisibility(View view, int flag) {
        // Acts only on the VISIBLE and GONE flags, and only when the view is currently in the
        // other of those two states. INVISIBLE, whether as the flag or as the current state,
        // leaves the view unchanged.
        if (View.VISIBLE == flag) {
            if (view.getVisibility() == View.GONE) {
                view.setVisibility(View.VISIBLE);
            }
        } else if (View.GONE == flag) {
            if (view.getVisibility() == View.VISIBLE) {
                view.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 监听按键事件，将返回键进行重新编辑
     */
    @Override
    public boolean onKeyDown(int keyCode, final KeyEvent event) {
        // Back is consumed and routed to the leave dialog, so the screen closes only through the
        // dialog's leave button; other keys get the default handling.
        boolean handled = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            dialogWarn(this);
            handled = true;
        } else {
            handled = super.onKeyDown(keyCode, event);
        }

        return handled;
    }

    @Override
    protected void onDestroy() {
        // The location client is destroyed and both references cleared so the listener gets no
        // further updates. Any exception from hiding the keyboard is caught and printed so it
        // cannot stop teardown.
        super.onDestroy();
        if (null != locationClient) {
            /**
             * 在Activity的onDestroy中执行AMapLocationClient的onDestroy
             */
            locationClient.onDestroy();
            locationClient = null;
            locationOption = null;
        }
        try {
            hideKeyboard2();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void networkChanged(boolean isNetwork, String netType, String message) {
        // Only a lost connection is recorded; a restored connection leaves the flag unchanged.
        if (!isNetwork) {
            isOffNetwor = true;
        }
    }

    /**
     * 鉴宝提交
     *
     * @param
     */

    public void onSubmit(View v) {
        // Checks run in this order: network, at least four entries, an image in each fixed slot,
        // then a non-empty description. The toast names the first empty slot, and only entries
        // with an image are uploaded, with "file:/" removed.
        MobclickAgent.onEvent(context2, "ordersubmit_click");
        if (!isNetworkState2(context2)) {
            ToastUtils.showMessage(context2, "暂无可用网络");
        } else {
            String content = description.getText().toString().trim();
            if (photoList.size() >= 4) {
                for (int i = 0; i < photoList.size(); i++) {
                    if (i <= FIXED) {
                        if ((photoList.get(i) == null || photoList.get(i).getImg() == null)) {
                            ToastUtils.showMessage(context2,
                                    items[i] + "不可以为空");
                            return;
                        }
                    }

                }
                if (content == null || "".equals(content)) {
                    ToastUtils.showMessage(context2, "鉴定要求不能为空");
                } else {
                    // For "Rapid_type" and "people_type" the service id is forced to "1"; only
                    // "online_type" sends the intent's serviceid.
                    String serviceId = serviceid;
                    // 如果是快速鉴宝，点进来serviceid=1
                    if (appraisalType.equals("Rapid_type")
                            || appraisalType.equals("people_type")) {
                        serviceId = "1";
                    }
                    List<String> imageList = new ArrayList<String>();
                    for (int i = 0; i < photoList.size(); i++) {
                        if (photoList.get(i) != null) {
                            if (photoList.get(i).getImg() != null) {
                                imageList.add(photoList.get(i).getImg()
                                        .replaceAll("file:/", ""));
                                Log.i("图片名称" + photoList.get(i).getName());
                            }
                        }

                    }
                    // Missing location values fall back to "{}" and 0, 0, so a request can still
                    // go out before the first fix.
                    if (TextUtil.isEmpty(locations)) {
                        locations = "{}";
                    }
                    if (TextUtil.isEmpty(longitude)) {
                        longitude = "0";
                    }
                    if (TextUtil.isEmpty(latitude)) {
                        latitude = "0";
                    }

                    // 换行符替换为chr(13)后提交
                    content = content.replaceAll("\n", "chr(13)");
                    // The two paid modes create an order through OrderModel; every other mode
                    // publishes through ProductModel with flag "1".
                    if (appraisalType.equals("Rapid_type")
                            || appraisalType.equals("online_type")) {
                        //UPLOAD
                        onUploadOrders(serviceId, expertid, type + "", content, money, imageList, latitude, longitude, locations);
                    } else {
                        onUploadProduct(type + "", content, "1", imageList, latitude, longitude, locations);
                    }
                }
            } else {
                ToastUtils.showMessage(context2,
                        "宝贝资料太过于少,最少上传4张");
            }
        }


    }

    /**
     * 成功之后跳转
     *
     * @param orderId
     */
    private void goPay(final String orderId) {
        // Passes the mode, the price and the order id from the upload callback to the payment
        // screen, then closes this screen so back from payment does not return to the form.
        Intent intent = new Intent(SubmitOrdersActivity.this,
                OrderPaymentActivity.class);
        intent.putExtra("appraisalType", appraisalType);
        intent.putExtra("money", money);
        intent.putExtra("orderId", orderId);
        startActivity(intent);
        finish();

    }

    /**
     * Closes the camera, expert, news and moments screens by class name through finishActivity,
     * then opens a new moments screen and finishes this one.
     */
    private void goPeopleAppraisal(final String clickId) {
        finishActivity(FindexpertActivity.class.getName());
        finishActivity(CameraActivity.class.getName());
        finishActivity(PeopleAppraisalNewsActivity.class.getName());
        finishActivity(DiscoverMomentsActivity.class.getName());
        startActivity(new Intent(context2, DiscoverMomentsActivity.class));
        finish();

    }

    /**
     * 上传订单
     *
     * @param serviceId
     * @param content
     * @param list
     */
    public void onUploadOrders(String serviceId, String uid, String goodsId, String content, String paymoney, List<String> list,
                               String Lat, String Lng, String LocalDesc) {


        // The dialog starts at 0 and follows progress callbacks; on success it jumps to 100.
        // Outcomes are passed to messageHandler rather than handled here, and the callback's info
        // string becomes the order id there.
        uploadDialog.show();
        uploadDialog.setProgress(0);
        OrderModel.onSubmitOrders(context2, serviceId, uid, goodsId, "1", content, paymoney, tag, list, Lat, Lng, LocalDesc, new AllCallBackListener() {
            @Override
            public void error(String exception) {
                super.error(exception);
                Log.e("uploadorder", exception);
                uploadDialog.onError(SubmitOrdersActivity.this);
                Message msg = new Message();
                msg.what = ORDER_UPLOAD_ERROR_CODE;
                msg.obj = exception;
                messageHandler.sendMessage(msg);
            }

            @Override
            public void callback(String info) {
                super.callback(info);
                uploadDialog.setProgress(100);
                if (appraisalType.equals("online_type")) {
                    uploadDialog.onSuccess(SubmitOrdersActivity.this);
                } else if (appraisalType.equals("Rapid_type")) {
                    uploadDialog.onSuccess(SubmitOrdersActivity.this);
                } else {
                    uploadDialog.onFeedSuccess(SubmitOrdersActivity.this);
                }
                Message msg = new Message();
                msg.what = ORDER_UPLOAD_SUCCESS_CODE;
                msg.obj = info;
                messageHandler.sendMessage(msg);
                // Launch photos are deleted only after a successful upload, so after a failure the
                // same files are still there for another attempt.
                deleteAllPhoto();

            }

            @Override
            public void progress(float total, boolean isError) {
                super.progress(total, isError);
                if (!isError) {
                    // Progress is updated only when its integer part changes; 41.2 after 41.7 is
                    // skipped because both truncate to 41.
                    if (uploadDialog.getProgress() != (int) total) {
                        uploadDialog.setProgress(total);
                    }
                }

            }
        });
    }

    /**
     * 发布宝贝
     *
     * @param content
     * @param flag
     * @param list
     */
    public void onUploadProduct(String type, String content, String flag, List<String> list, String Lat, String Lng, String LocalDesc) {
        // Follows the same flow as onUploadOrders but through ProductModel; the success callback
        // supplies a clickId that messageHandler shows and passes on.
        uploadDialog.show();
        uploadDialog.setProgress(0);
        ProductModel.onSubmitPepole(context2, type, content, flag, list, tag, Lat, Lng, LocalDesc,
                new AllCallBackListener() {
                    @Override
                    public void error(String exception) {
                        super.error(exception);
                        uploadDialog.onError(SubmitOrdersActivity.this);
                        Message msg = new Message();
                        msg.what = PRODUCT_UPLOAD_ERROR_CODE;
                        msg.obj = exception;
                        messageHandler.sendMessage(msg);
                    }

                    @Override
                    public void callback(String info, String clickId) {
                        super.callback(info);
                        if (appraisalType.equals("online_type")) {
                            uploadDialog.onSuccess(SubmitOrdersActivity.this);
                        } else if (appraisalType.equals("Rapid_type")) {
                            uploadDialog.onSuccess(SubmitOrdersActivity.this);
                        } else {
                            uploadDialog.onFeedSuccess(SubmitOrdersActivity.this);
                        }
                        Message msg = new Message();
                        msg.what = PRODUCT_UPLOAD_SUCCESS_CODE;
                        msg.obj = clickId;
                        messageHandler.sendMessage(msg);
                        /**把所有数据清空掉**/
                        deleteAllPhoto();
                    }

                    @Override
                    public void progress(float total, boolean isError) {
                        super.progress(total, isError);
                        if (!isError) {
                            if (uploadDialog.getProgress() != (int) total) {
                                // The shown progress trails the reported value by 2, so a report
                                // of 100 displays 98; this path never sets 100 itself.
                                uploadDialog.setProgress(total - 2);
                            }
                        }
                    }
                });
    }

    /**
     * Created with the no-argument constructor while the activity is being built, so it handles
     * messages on the main thread. On success it waits 1500 ms before navigating, and the success
     * dialog or toast stays on screen meanwhile. On error it shows the exception text in a toast.
     */
    @SuppressLint("HandlerLeak")
    Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case ORDER_UPLOAD_SUCCESS_CODE:
                    String orderId = (String) msg.obj;
                    Handler handler = new Handler();
                    Runnable rable = new Runnable() {

                        @Override
                        public void run() {
                            goPay(orderId);
                        }
                    };
                    handler.postDelayed(rable, 1500);
                    break;
                case ORDER_UPLOAD_ERROR_CODE:
                    String exception = (String) msg.obj;
                    ToastUtils.showMessage(context2, exception);
                    break;

                case PRODUCT_UPLOAD_SUCCESS_CODE:

                    String clickId = (String) msg.obj;
                    ToastUtils.ImageToast(context2, clickId, 1000);
                    Handler handler1 = new Handler();
                    Runnable rable1 = new Runnable() {
                        @Override
                        public void run() {
                            goPeopleAppraisal(clickId);
                        }
                    };

                    handler1.postDelayed(rable1, 1500);
                    break;
                case PRODUCT_UPLOAD_ERROR_CODE:
                    String exception1 = (String) msg.obj;
                    ToastUtils.showMessage(context2, exception1);
                    break;
            }
        }


    };


    @Override
    public void cancelUpload() {
    }

    /**
     * The loading view stays up until either callback arrives. A failure and an empty price list
     * both show the retry text and set isMeonyError. On success the first price is parsed and
     * divided by 100, so "1990" becomes "19.9" in both money and the label.
     */
    public void getMeonyRequest() {
        loading.show();
        OrderModel.getMeony(context2, tag, new AllCallBackListener<SubmitOrderFastpriceBean>() {
            @Override
            public void error(String exception) {
                super.error(exception);
                loading.dismiss();
                ToastUtils.showMessage(context2, "请求网络数据失败");
                moneyText.setText("点击重新获取价格");
                isMeonyError = true;
            }

            @Override
            public void callback(SubmitOrderFastpriceBean info) {
                super.callback(info);
                loading.dismiss();
                if (info == null || CollectionUtil.isEmpty(info.getFastprice())) {
                    ToastUtils.showMessage(context2, "请求网络数据失败");
                    moneyText.setText("点击重新获取价格");
                    isMeonyError = true;
                } else {
                    isMeonyError = false;
                    money = "" + NumberUtil.parseDouble(info.getFastprice().get(0).getPrice()) / 100.0;
                    moneyText.setText(money);
                }
            }

        });
    }


    /**
     * Keeps money equal to the checked radio's text, and the label shows the same string.
     */
    private class SubmitCheckChangeListener implements RadioGroup.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            switch (checkedId) {
                case R.id.submit_orders_radioButton1:

                    money = rb1.getText().toString();
                    moneyText.setText(money);
                    break;
                case R.id.submit_orders_radioButton2:

                    money = rb2.getText().toString();
                    moneyText.setText(money);
                    break;
                case R.id.submit_orders_radioButton3:

                    money = rb3.getText().toString();
                    moneyText.setText(money);
                    break;
                case R.id.submit_orders_radioButton4:
                    money = rb4.getText().toString();
                    moneyText.setText(money);
                    break;
            }
        }

    }


    /**
     * Attached to meonyGridView by setPicSetUp; tapping a price item does nothing.
     */
    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        }
    };

    /**
     * Lays the price grid out as a single row, with one column per item and a width of size × 104
     * dp converted by density. With 3 items at density 2.0, the grid is 624 px wide and each
     * column is 100 × 2 − 50 = 150 px, with 5 px between columns.
     */
    public void setPicSetUp() {
        int size = data.size();
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        float density = dm.density;
        int gridViewWidth = (int) (size * (100 + 4) * density);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(gridViewWidth,
                LinearLayout.LayoutParams.MATCH_PARENT);

        meonyGridView.setOnItemClickListener(itemClickListener);
        meonyGridView.setLayoutParams(params); // 设置GirdView布局参数,横向布局的关键
        meonyGridView.setColumnWidth((int) (100 * density) - 50);// 设置列表项宽
        meonyGridView.setHorizontalSpacing(5); // 设置列表项水平间距
        meonyGridView.setStretchMode(GridView.NO_STRETCH);
        meonyGridView.setNumColumns(size); // 设置列数量=列表集合数
        meonyGridView.setAdapter(meonyAdapter);
        meonyAdapter.setData(data);
    }

    /**
     * 键盘关闭的回调
     */
    @Override
    public void onResizeLarger(int w, int h, int oldw, int oldh) {
        // When the keyboard closes, the form jumps back to the top.
        scrollView.scrollTo(0, 0);
    }

    /**
     * 键盘弹出的回调
     */
    @Override
    public void onResizeSmaller(int w, int h, int oldw, int oldh) {
        // Posting defers the scroll until the queued layout for the smaller size has run; the form
        // then scrolls to the bottom so the description stays in view and focused.
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                scrollView.fullScroll(View.FOCUS_DOWN);
                description.setFocusable(true);
                description.requestFocus();

            }
        });
    }

    public void singleCamera(int position) {
        // Opens the camera in single mode for the tapped position, with getMaxSize as the limit.
        // onActivityResult handles the result under 102, either as a path plus position or, with
        // result code 104, as a path list.
        int size = getMaxSize();
        Intent intent = new Intent(this, CameraActivity.class);
        intent.putExtra("ID", position);
        intent.putExtra("money", money);
        intent.putExtra("type", type);
        intent.putExtra("cameraType", "single_type");
        intent.putExtra("appraisalType", appraisalType);
        intent.putExtra("intent_max_num", size);
        intent.putExtra("photoHeight", photoHeight);
        intent.putExtra("photoWidth", photoWidth);
        intent.putExtra("photoQuality", photoQuality);
        startActivityForResult(intent, 102);
    }

    public void gallerySelect(int position) {
        // Opens the picker with the same limit and photo settings. It gets no position; its list
        // result under 103 fills empty fixed slots first.
        int size = getMaxSize();
        Intent intent = new Intent(context2, SelectPictureActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("cameraType", "single_type");
        intent.putExtra("intent_max_num", size);
        intent.putExtra("photoHeight", photoHeight);
        intent.putExtra("photoWidth", photoWidth);
        intent.putExtra("photoQuality", photoQuality);
        startActivityForResult(intent, 103);
    }

    /**
     * Counts the empty fixed slots, subtracts them from photoList's size to get the photos
     * present, and returns 9 minus that. Six entries with one empty fixed slot give 9 − 5 = 4.
     */
    public int getMaxSize() {
        int num = 0;
        for (int i = 0; i < photoList.size(); i++) {
            if (i <= FIXED) {
                if (photoList.get(i) == null || photoList.get(i).getImg() == null) {
                    num++;
                }
            }

        }
        return FIXED * 3 - (photoList.size() - num);
    }

    // 定位辅助类
    private AMapLocationClient locationClient = null;
    // 定位参数设置
    private AMapLocationClientOption locationOption = null;

    /**
     * String forms of the location that onSubmit sends; they stay empty until a fix or a failure
     * sets them.
     */
    private String longitude = "", latitude = "", locations = "";

    /**
     * 实例化定位
     */
    public void initLoaction() {
        // Sets up continuous high-accuracy locating every 3000 ms, preferring GPS and requesting
        // address fields. The options take effect only when startLoaction applies them.
        locationClient = new AMapLocationClient(getApplicationContext());
        locationOption = new AMapLocationClientOption();
        // 设置定位模式为Hight_Accuracy高精度模式
        locationOption
                .setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // 设置定位监听
        locationClient.setLocationListener(locationListener);
        locationOption.setOnceLocation(false);
        // 设置是否优先返回GPS定位结果
        locationOption.setGpsFirst(true);
        // 获取地址信息
        locationOption.setNeedAddress(true);

        locationOption.setInterval(3000L);

    }

    /**
     * Applies the options and starts updates; onResume calls it on the first resume only.
     */
    public void startLoaction() {
        locationClient.setLocationOption(locationOption);
        locationClient.startLocation();
    }

    /**
     * The listener calls this after a successful fix, after the third counted failure, and on a
     * null location.
     */
    public void stopLoaction() {
        locationClient.stopLocation();
    }

    /**
     * 定位失败的重试次数
     */
    int locationCount = 0;

    /**
     * 定位监听
     */
    AMapLocationListener locationListener = new AMapLocationListener() {
        // A null location stops updates and fills the "{}" and 0 defaults; error codes other than
        // the four listed leave the fields and updates unchanged.
        @Override
        public void onLocationChanged(AMapLocation location) {
            if (null != location) {
                int errorCode = location.getErrorCode();
                // Locating stops at once, and the address fields are
                // flattened into a JSON string for the submit request.
                if (errorCode == AMapLocation.LOCATION_SUCCESS) {
                    stopLoaction();
                    locationCount = 0;
                    latitude = String.valueOf(location.getLatitude());// 纬度
                    longitude = String.valueOf(location.getLongitude());// 经度
                    AddressBean addressBean = new AddressBean();
                    if (!TextUtil.isEmpty(location.getStreet())) {
                        addressBean.setStreet(location.getStreet());
                        if (!TextUtil.isEmpty(location.getStreetNum())) {
                            // 获取番路
                            addressBean.setThoroughfare(location.getStreet()
                                    + location.getStreetNum());
                        } else {
                            addressBean.setThoroughfare(location.getStreet());
                        }
                    } else {
                        addressBean.setStreet("");
                        addressBean.setThoroughfare("");
                    }

                    // Only "中国" maps to "CN"; any other country name gets "国外", and a missing
                    // country leaves both fields empty.
                    if (!TextUtil.isEmpty(location.getCountry())) {
                        addressBean.setCountry(location.getCountry());
                        if (location.getCountry().equals("中国")) {
                            addressBean.setCountryCode("CN");
                        } else {
                            addressBean.setCountryCode("国外");
                        }
                    } else {
                        addressBean.setCountry("");
                        addressBean.setCountryCode("");
                    }
                    if (!TextUtil.isEmpty(location.getCity())) {
                        addressBean.setCity(location.getCity());
                    } else {
                        addressBean.setCity("");
                    }

                    // 获取小区名
                    if (!TextUtil.isEmpty(location.getPoiName())) {
                        addressBean.setName(location.getPoiName());
                    } else {
                        addressBean.setName("");
                    }

                    if (!TextUtil.isEmpty(location.getDistrict())) {
                        addressBean.setSubLocality(location.getDistrict());
                    } else {
                        addressBean.setSubLocality("");
                    }

                    if (!TextUtil.isEmpty(location.getProvince())) {
                        // 获取省份
                        addressBean.setState(location.getProvince());
                    } else {
                        addressBean.setState("");
                    }
                    if (!TextUtil.isEmpty(location.getAddress())) {
                        addressBean
                                .setFormattedAddressLines(new String[]{location
                                        .getAddress()});
                    } else {
                        addressBean.setFormattedAddressLines(new String[]{""});
                    }

                    locations = ParseUtil.toJSONString(addressBean);
                    Log.e("BDLocation", locations);
                } else if (errorCode == AMapLocation.ERROR_CODE_FAILURE_WIFI_INFO
                        || errorCode == AMapLocation.ERROR_CODE_FAILURE_CONNECTION
                        || errorCode == AMapLocation.ERROR_CODE_FAILURE_LOCATION
                        || errorCode == AMapLocation.ERROR_CODE_FAILURE_CELL) {
                    // The first two failures since the last success keep updates running with the
                    // "{}" and 0 defaults, and the third stops them: the counter goes 0→1→2, and
                    // the next failure stops.
                    if (locationCount < 2) {
                        locationCount++;
                        locations = "{}";
                        latitude = "0";// 纬度
                        longitude = "0";// 经度
                    } else {
                        stopLoaction();
                        locations = "{}";
                        latitude = "0";// 纬度
                        longitude = "0";// 经度
                    }
                }
            } else {
                locations = "{}";
                latitude = "0";// 纬度
                longitude = "0";// 经度
                stopLoaction();
            }
        }
    };

    /**
     * 点击提示语，插入到描述框的光标处
     */
    private class MyListener implements View.OnClickListener {
        /**
         * Inserts the tapped phrase at the cursor. A cursor at the end of the text, equal to its
         * length, or a negative selection appends instead, which also places the text at the end.
         */
        @Override
        public void onClick(View v) {
            TextView textView = (TextView) v;
            android.util.Log.e("type", textView.getText().toString());
            textView.getText().toString();
            android.util.Log.e("type", textView.getText().toString());
            int index = description.getSelectionStart();
            String text = textView.getText().toString();
            Editable editable = description.getEditableText();
            if (index >= 0 && index < editable.length()) {
                editable.insert(index, text);
            } else {
                editable.append(text);
            }
        }
    }
}
