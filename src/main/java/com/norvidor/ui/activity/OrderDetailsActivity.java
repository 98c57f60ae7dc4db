/*
 * Shows one order's details from an OrderDetailsDataBean passed in the starting Intent, and
 * chooses which rows, titles and button to show from the order type extra, the service id and the
 * service type. onCreate reads the extras and binds the views, then initData fills the text, the
 * image URL lists and the expiry countdown. countdownTask redraws the countdown once per second
 * through handler until time runs out or onDestroy clears isColse. onResume loads the carousel
 * from the small or medium URL list depending on Wi-Fi, and a tap opens the MaskImage viewer at
 * the same index of artworkList.
 */
package com.norvidor.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvidor.R;
import com.norvidor.base.BaseActivity;
import com.norvidor.bean.orders.OrderDatailsBean;
import com.norvidor.bean.orders.OrderDetailsDataBean;
import com.norvidor.bean.orders.OrderDetailsInfoBean;
import com.norvidor.bean.orders.OrderUserInfoBean;
import com.norvidor.bean.user.ImageThumbBean;
import com.norvidor.bean.utils.MaskBean;
import com.norvidor.listener.AllCallBackListener;
import com.norvidor.model.OrderModel;
import com.norvidor.utils.AppConstants;
import com.norvidor.utils.CollectionUtil;
import com.norvidor.utils.ImageOptions;
import com.norvidor.utils.Log;
import com.norvidor.utils.NumberUtil;
import com.norvidor.utils.TextUtil;
import com.norvidor.utils.TimeUtil;
import com.norvidor.utils.ToastUtils;
import com.norvidor.widget.ImageCycleView;
import com.norvidor.widget.MaskImage;

import java.util.ArrayList;

/**
 * Description: 订单详情
 */

public class OrderDetailsActivity extends BaseActivity implements View.OnClickListener,BaseActivity.NetworkStateObserver, ImageCycleView.ImageCycleViewListener {
    /**
     * Passed as the request tag to OrderModel.nextSubmit in onNextSubmit.
     */
    private String tag="OrderDetailsActivity";
    // 订单类型
    private int orderType=0;
    /**
     * Carousel of order pictures; its images are set in onResume, not in initData.
     */
    private ImageCycleView cycleView;
    private TextView demand,type,money,reason,submit,AppLocale;
    private TextView expertName,submitTime,outTime,appCount,appTime;
    /**
     * Order data from the "OrderDetails" extra; stays null when the Intent has no extras, and then
     * initData shows nothing.
     */
    private OrderDetailsDataBean bean=null;
    /**
     * Carousel URL lists built in the same loop as artworkList, so index i in all three lists
     * refers to the same picture; whereList_s is used off Wi-Fi and whereList_m on Wi-Fi.
     */
    private ArrayList<String> whereList_s,whereList_m;
    /**
     * One MaskBean per picture, with small, medium and large URLs and file sizes, handed to the
     * full-screen viewer.
     */
    private ArrayList<MaskBean> artworkList;
    private RelativeLayout topLayout;
    /**
     * Full-screen image viewer overlay, created in initView and added on top of topLayout in
     * setUpView.
     */
    private MaskImage maskImage;
    /**
     * Both in seconds: systemTime starts at the server's cur_time and countdownTask adds 1 per
     * tick, while endTime is the order's expired_time; both stay 0 when their strings are empty.
     */
    private long systemTime=0,endTime=0;
    // 倒计时是否继续
    private boolean isColse=false;

    private LinearLayout discountLayout;
    private TextView actual_amount;
    private TextView coupon_tv;

    private LinearLayout submitTimeLayout,outTimeLayout,expertNameLayout,reason_layout,appCount_layout;
    private LinearLayout appLocale_Layout,appTime_Layout,imageCycle_layout;
    private View countLine,localeLine,online,timeLine;
    private TextView expert_title_name,count_title_name,apptime_title_name,appLocale_title_name;
    /**
     * 1 闪电鉴定 2网络鉴定
     */
    private String serviceType="";
    // 鉴定大类Id
    int serviceId = 0;

    /**
     * The order matters: initView must bind the views before setUpView, because setUpView calls
     * initData, which needs both the views and the bean read by getIntentData.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_details_s);
        getIntentData();
        initView();
        setUpView();
    }

    /**
     * Without extras, orderType stays 0, bean stays null and serviceType stays "". A missing
     * serviceType extra becomes "" so that the later serviceType.equals calls cannot throw.
     */
    private void getIntentData() {
        Intent intent=getIntent();
        if(intent!=null&&intent.getExtras()!=null){
            orderType=intent.getIntExtra("orderType",0);
            bean=(OrderDetailsDataBean)intent.getExtras().getSerializable("OrderDetails");
            serviceType=intent.getStringExtra("serviceType");
            if(serviceType==null){
                serviceType="";
            }
        }
    }

    /**
     * The three lists are created here so that onResume can pass them to the carousel even when
     * initData adds nothing; maskImage is only created here and is attached in setUpView.
     */
    @Override
    public void initView() {
        setObserver(this);
        whereList_s=new ArrayList<>();
        whereList_m= new ArrayList<>();
        artworkList= new ArrayList<>();
        topLayout = (RelativeLayout) findViewById(R.id.activity_order_details_top);
        cycleView = (ImageCycleView) findViewById(R.id.activity_order_details_imageCycle);
        demand=(TextView)findViewById(R.id.activity_order_details_demand);
        type=(TextView)findViewById(R.id.activity_order_details_type);
        money=(TextView)findViewById(R.id.activity_order_details_money);
        discountLayout = (LinearLayout) findView(R.id.activity_order_details_discount_layout);
        actual_amount = (TextView) findView(R.id.activity_order_details_actual_value_tv);
        coupon_tv = (TextView)findView(R.id.activity_order_details_coupon_tv);
        reason=(TextView)findViewById(R.id.activity_order_details_reason);
        submitTime=(TextView)findViewById(R.id.activity_order_details_submit_time);
        outTime=(TextView)findViewById(R.id.activity_order_details_out_time);
        expertName=(TextView)findViewById(R.id.activity_order_details_expert);
        submitTimeLayout=(LinearLayout)findViewById(R.id.activity_order_details_submit_time_layout);
        outTimeLayout=(LinearLayout)findViewById(R.id.activity_order_details_out_time_layout);
        expertNameLayout=(LinearLayout)findViewById(R.id.activity_order_details_expert_layout);
        reason_layout=(LinearLayout)findViewById(R.id.activity_order_details_reason_layout);
        submit=(TextView)findViewById(R.id.activity_order_details_submit);
        appCount_layout = (LinearLayout) findView(R.id.activity_order_details_count_layout);
        appCount = (TextView)findView(R.id.activity_order_details_count);
        appTime_Layout = (LinearLayout) findView(R.id.activity_order_details_apptime_layout);
        appTime = (TextView)findView(R.id.activity_order_details_apptiem);
        appLocale_Layout = (LinearLayout)findView(R.id.activity_order_details_applocale_layout);
        imageCycle_layout = (LinearLayout)findView(R.id.activity_order_details_imageCycle_layout);
        AppLocale = (TextView)findView(R.id.activity_order_details_applocale);
        online = (View)findView(R.id.activity_order_details_on_line);
        timeLine = (View)findView(R.id.activity_order_details_apptime_line);
        countLine = (View)findView(R.id.activity_order_details_count_layout_lin);
        localeLine = (View)findView(R.id.activity_order_details_locale_layout_lin);
        expert_title_name = (TextView)findView(R.id.activity_order_details_expert_title_name);
        count_title_name = (TextView)findView(R.id.activity_order_details_count_titile_name);
        apptime_title_name = (TextView)findView(R.id.activity_order_details_apptime_title_name);
        appLocale_title_name = (TextView)findView(R.id.activity_order_details_applocale_title_name);

        maskImage=new MaskImage(this);
    }

    /**
     * The mask starts hidden and is told whether the device is off Wi-Fi. networkChanged updates
     * that flag later.
     */
    @Override
    public void setUpView() {
        maskImage.setNetworkStatus(!isWifi());
        maskImage.setBackgroundResource(R.color.semi_transparent);
        maskImage.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        maskImage.setVisibility(View.GONE);
        topLayout.addView(maskImage);
        submit.setOnClickListener(this);
        initData(bean);
    }

    /**
     * Fills every field from the bean, starts the countdown, then sets row visibility and titles
     * per orderType (0 unpaid, 1 paid, 2 and 3 as below). Services 3 and 4 use the appointment
     * rows and hide the carousel. Rows that no branch touches keep their layout defaults.
     */
    private void initData(OrderDetailsDataBean bean) {
        if(bean!=null){
            String statusMemo = "";
            String memo = "";
            OrderDatailsBean orderinfo=bean.getOrderinfo();
            OrderUserInfoBean userinfobean = bean.getUserinfo();
            if(orderinfo!=null){
                if(orderinfo.getMoney()!=null){
                    // The amount is divided by 100 as a double and joined to the text, so a money
                    // string that parses to 1500.0 shows as "¥15.0".
                    money.setText("¥"+NumberUtil.parseDouble(orderinfo.getMoney())/100);
                }
                if(orderinfo.getService_name()!=null){
                    type.setText(orderinfo.getService_name());
                }
                // serviceId picks the layout branches below; it stays 0 when the order has no
                // service id.
                if(!TextUtil.isEmpty(orderinfo.getService_id())){
                    serviceId = NumberUtil.parseInt(orderinfo.getService_id());
                }
                if(orderinfo.getStatus_memo() != null){
                    // The online branches put statusMemo in the reason row, while services 3 and 4
                    // show the appointment memo instead.
                    statusMemo = orderinfo.getStatus_memo();
                    reason.setText(TextUtil.ToDBC(orderinfo.getStatus_memo()));
                }
                if(!TextUtil.isEmpty(orderinfo.getOrder_time())){
                    // Appending "000" to the digits turns a seconds timestamp into milliseconds
                    // before formatting, e.g. "12" becomes 12000.
                    submitTime.setText(TimeUtil.formatTime(NumberUtil.parseLong(orderinfo.getOrder_time()+"000")));
                }else{
                    submitTime.setText("暂无时间");
                }
                if(!TextUtil.isEmpty(orderinfo.getExpired_time())){
                    // Kept in seconds so that countdownTask can subtract it from systemTime
                    // directly.
                    endTime=NumberUtil.parseLong(orderinfo.getExpired_time());
                }

                // 实付款
                if(!TextUtil.isEmpty(orderinfo.getPay_money())) {
                    // If pay_money is empty, actual_amount keeps whatever text the layout gives
                    // it.
                    String paid_money = NumberUtil.onFormatDouble(orderinfo.getPay_money(),100);
                    actual_amount.setText("¥" + paid_money);
                }

                // 优惠券
                if(!TextUtil.isEmpty(orderinfo.getCoupon_money())) {
                    // The coupon is also in hundredths: "250" gives 2.5, shown in red as "-¥" plus
                    // the formatted value. A zero, negative or empty coupon shows "¥0.00" in grey.
                    double value = NumberUtil.parseDouble(orderinfo.getCoupon_money()) /100;
                    if(value>0){
                        coupon_tv.setTextColor(0xffeb6450);
                        String coupon = NumberUtil.onFormatDouble(value+"");
                        coupon_tv.setText("-¥" + coupon);
                    }else {
                        coupon_tv.setTextColor(0xff666666);
                        coupon_tv.setText("¥0.00");
                    }
                }else {
                    coupon_tv.setTextColor(0xff666666);
                    coupon_tv.setText("¥0.00");
                }

                // The unit suffix depends on the service id: "3" adds 件, "4" adds 天, any other
                // adds nothing. For example, amount "2" with service "4" shows "2天".
                if (!TextUtil.isEmpty(orderinfo.getAmount())){
                    String danwei = "";
                    if (!TextUtil.isEmpty(orderinfo.getService_id())){
                        String service = orderinfo.getService_id();
                        if (service.equals("3")){
                            danwei = "件";
                        }else if (service.equals("4")){
                            danwei = "天";
                        }
                    }
                    appCount.setText(orderinfo.getAmount()+danwei);
                }
                // Without an appointment, time and place both show 待确认, and memo stays "".
                if (bean.getOrderdetail() != null && bean.getOrderdetail().getAppoint()!=null){
                    OrderDetailsInfoBean.OrderDetailsDeliveryInfoBean appoint = bean.getOrderdetail().getAppoint();
                    if (!TextUtil.isEmpty(appoint.getAppoint_time())){
                        appTime.setText(TimeUtil.formatTimeMin(NumberUtil.parseLong(appoint.getAppoint_time()+"000")));
                    }else {
                        appTime.setText("待确认");
                    }
                    if (!TextUtil.isEmpty(appoint.getAppoint_address())){
                        AppLocale.setText(appoint.getAppoint_address());
                    }else {
                        AppLocale.setText("待确认");
                    }
                    if (!TextUtil.isEmpty(appoint.getMemo())){
                        // memo replaces the reason text for services 3 and 4 in the branches
                        // below.
                        memo = appoint.getMemo();
                    }
                }else {
                    appTime.setText("待确认");
                    AppLocale.setText("待确认");
                }
            }
            // 系统时间
            String systemTimes=bean.getCur_time();
            // If cur_time is empty, systemTime stays 0, so the countdown measures from zero to
            // endTime.
            if(!TextUtil.isEmpty(systemTimes)){
                systemTime=NumberUtil.parseLong(systemTimes);
            }
            // Setting isColse before posting lets the first tick run; the task starts whenever a
            // bean is present, even in branches that hide outTimeLayout.
            isColse=true;
            handler.postDelayed(countdownTask, 1);

            if(userinfobean != null){
                if (!TextUtil.isEmpty(userinfobean.getExpert_name())){
                    expertName.setText(userinfobean.getExpert_name());
                }
            }
            OrderDetailsInfoBean orderdetailbean = bean.getOrderdetail();
            if(orderdetailbean!=null){
                if(orderdetailbean.getMemo()!=null){
                    demand.setText(TextUtil.ToDBC(orderdetailbean.getMemo()));
                }
                if(!CollectionUtil.isEmpty(orderdetailbean.getPic())){
                    // Clearing first keeps the three lists index-aligned and free of duplicates if
                    // initData runs more than once.
                    whereList_s.clear();
                    whereList_m.clear();
                    artworkList.clear();
                    for(int i=0;i<orderdetailbean.getPic().size();i++){
                        ImageThumbBean pic=orderdetailbean.getPic().get(i);
                        String urls=AppConstants.ImagePrefix+pic.getS();
                        String urlm=AppConstants.ImagePrefix+pic.getM();

                        // The small list uses the medium URL when that file is already in the disk
                        // cache, and the small URL otherwise; the medium list always gets the
                        // medium URL.
                        if(isImageDiskCache(urlm)){
                            whereList_s.add(urlm);
                        }else {
                            whereList_s.add(urls);
                        }

                        whereList_m.add(urlm);
                        String url=AppConstants.ImagePrefix+pic.getL();
                        MaskBean mb=new MaskBean(urls,urlm,url,pic.getPic_s().getFilesize(),pic.getPic_m().getFilesize(),pic.getPic_l().getFilesize());
                        artworkList.add(mb);
                    }
                }
            }

            // Unpaid order: services 3 and 4 hide the carousel. Otherwise the expert row shows for
            // serviceType "2" and hides for "1". All appointment, expiry and reason rows are
            // hidden and the button reads 支付.
            if(orderType==0){
                /** 待支付订单*/
                if(serviceId == 3 || serviceId == 4) {
                    imageCycle_layout.setVisibility(View.GONE);
                }else {
                    if (serviceType.equals("2")){//网络鉴定
                        expertNameLayout.setVisibility(View.VISIBLE);
                    }else if (serviceType.equals("1")){//极速鉴定
                        expertNameLayout.setVisibility(View.GONE);
                    }
                }
                countLine.setVisibility(View.GONE);
                online.setVisibility(View.GONE);
                localeLine.setVisibility(View.GONE);
                timeLine.setVisibility(View.GONE);
                appCount_layout.setVisibility(View.GONE);
                appTime_Layout.setVisibility(View.GONE);
                appLocale_Layout.setVisibility(View.GONE);
                outTimeLayout.setVisibility(View.GONE);
                reason_layout.setVisibility(View.GONE);

                submit.setText("支付");
            }else if(orderType==1){
                /** 已支付订单*/
                if(orderinfo!=null&&orderinfo.getOrder_status_id()!=null){
                    if(orderinfo.getOrder_status_id().equals("20")){
                        if(serviceId == 3 || serviceId == 4){
                            imageCycle_layout.setVisibility(View.GONE);
                            appCount_layout.setVisibility(View.VISIBLE);
                            appTime_Layout.setVisibility(View.VISIBLE);
                            appLocale_Layout.setVisibility(View.VISIBLE);
                            expertNameLayout.setVisibility(View.VISIBLE);
                            expert_title_name.setText("预约专家:");
                            apptime_title_name.setText("预约时间:");
                            appLocale_title_name.setText("预约地点:");
                            if(serviceId == 3){
                                count_title_name.setText("鉴宝数量:");
                            }else if(serviceId == 4){
                                count_title_name.setText("服务天数:");
                            }
                        }else {
                            imageCycle_layout.setVisibility(View.VISIBLE);
                            if (serviceType.equals("2")){//网络鉴定
                                expertNameLayout.setVisibility(View.VISIBLE);
                                expert_title_name.setText("鉴宝专家:");
                            }else if (serviceType.equals("1")){//极速鉴定
                                expertNameLayout.setVisibility(View.GONE);
                            }
                            appCount_layout.setVisibility(View.GONE);
                            appTime_Layout.setVisibility(View.GONE);
                            appLocale_Layout.setVisibility(View.GONE);
                            localeLine.setVisibility(View.GONE);
                            timeLine.setVisibility(View.GONE);
                            countLine.setVisibility(View.GONE);
                        }
                        reason_layout.setVisibility(View.GONE);
                        submit.setVisibility(View.GONE);
                    }else if(!orderinfo.getOrder_status_id().equals("10") &&
                            !orderinfo.getOrder_status_id().equals("100")){
                        if (serviceId == 3 || serviceId == 4){
                            imageCycle_layout.setVisibility(View.GONE);
                            appCount_layout.setVisibility(View.VISIBLE);
                            appTime_Layout.setVisibility(View.VISIBLE);
                            appLocale_Layout.setVisibility(View.VISIBLE);
                            expertNameLayout.setVisibility(View.VISIBLE);
                            submit.setVisibility(View.GONE);
                            // For appointment services, the reason row shows the appointment memo
                            // instead of the status memo set earlier.
                            reason.setText(memo);
                            expert_title_name.setText("预约专家:");
                            apptime_title_name.setText("预约时间:");
                            appLocale_title_name.setText("预约地点:");
                            if(serviceId == 3){
                                count_title_name.setText("鉴宝数量:");
                            }else if(serviceId == 4){
                                count_title_name.setText("服务天数:");
                            }
                        }else {
                            imageCycle_layout.setVisibility(View.VISIBLE);
                            if (serviceType.equals("2")){//网络鉴定
                                expertNameLayout.setVisibility(View.VISIBLE);
                                expert_title_name.setText("鉴宝专家:");
                            }else if (serviceType.equals("1")){//极速鉴定
                                expertNameLayout.setVisibility(View.GONE);
                            }
                            localeLine.setVisibility(View.GONE);
                            countLine.setVisibility(View.GONE);
                            timeLine.setVisibility(View.GONE);
                            submit.setVisibility(View.VISIBLE);
                            submit.setText("再次鉴定");
                            appCount_layout.setVisibility(View.GONE);
                            appTime_Layout.setVisibility(View.GONE);
                            appLocale_Layout.setVisibility(View.GONE);
                            imageCycle_layout.setVisibility(View.VISIBLE);
                            // Online services show the order's status memo in the reason row.
                            reason.setText(statusMemo);
                        }
                        outTimeLayout.setVisibility(View.GONE);
                        reason_layout.setVisibility(View.VISIBLE);
                        online.setVisibility(View.GONE);
                    }
                }else {
                    imageCycle_layout.setVisibility(View.VISIBLE);
                    if (serviceType.equals("2")){//网络鉴定
                        expertNameLayout.setVisibility(View.VISIBLE);
                        expert_title_name.setText("鉴宝专家:");
                    }else if (serviceType.equals("1")){//极速鉴定
                        expertNameLayout.setVisibility(View.GONE);
                    }
                    appCount_layout.setVisibility(View.GONE);
                    appTime_Layout.setVisibility(View.GONE);
                    appLocale_Layout.setVisibility(View.GONE);
                    reason_layout.setVisibility(View.GONE);
                    submit.setVisibility(View.GONE);
                }
            }else if(orderType==2){
                /** 职业鉴定*/
                if(serviceId == 3 || serviceId == 4){
                    imageCycle_layout.setVisibility(View.GONE);
                    appCount_layout.setVisibility(View.VISIBLE);
                    appTime_Layout.setVisibility(View.VISIBLE);
                    appLocale_Layout.setVisibility(View.VISIBLE);
                    expertNameLayout.setVisibility(View.VISIBLE);
                    submit.setVisibility(View.GONE);
                    reason.setText(memo);
                    expert_title_name.setText("预约专家:");
                    apptime_title_name.setText("预约时间:");
                    appLocale_title_name.setText("预约地点:");
                    if(serviceId == 3){
                        count_title_name.setText("鉴宝数量:");
                    }else if(serviceId == 4){
                        count_title_name.setText("服务天数:");
                    }
                }else {
                    imageCycle_layout.setVisibility(View.VISIBLE);
                    if (serviceType.equals("2")){//网络鉴定
                        expert_title_name.setText("鉴宝专家:");
                        expertNameLayout.setVisibility(View.VISIBLE);
                    }else if (serviceType.equals("1")){//极速鉴定
                        expertNameLayout.setVisibility(View.GONE);
                    }
                    localeLine.setVisibility(View.GONE);
                    timeLine.setVisibility(View.GONE);
                    countLine.setVisibility(View.GONE);
                    submit.setVisibility(View.VISIBLE);
                    submit.setText("再次鉴定");
                    appCount_layout.setVisibility(View.GONE);
                    appTime_Layout.setVisibility(View.GONE);
                    appLocale_Layout.setVisibility(View.GONE);
                    imageCycle_layout.setVisibility(View.VISIBLE);
                    reason.setText(statusMemo);
                }
                outTimeLayout.setVisibility(View.GONE);
                reason_layout.setVisibility(View.VISIBLE);
                online.setVisibility(View.GONE);
            }else if (orderType == 3){
                // orderType 3 only relabels appointment services. It hides their carousel, button
                // and expiry row and leaves other services on layout defaults.
                if(serviceId == 3 || serviceId == 4) {
                    imageCycle_layout.setVisibility(View.GONE);
                    submit.setVisibility(View.GONE);
                    outTimeLayout.setVisibility(View.GONE);
                    online.setVisibility(View.GONE);
                    reason.setText(memo);
                    expert_title_name.setText("预约专家:");
                    apptime_title_name.setText("预约时间:");
                    appLocale_title_name.setText("预约地点:");
                    if(serviceId == 3){
                        count_title_name.setText("鉴宝数量:");
                    }else if(serviceId == 4){
                        count_title_name.setText("服务天数:");
                    }
                }
            }
        }
    }
    /**
     * 过期倒计时
     */
    Runnable countdownTask = new Runnable() {
        // during is systemTime minus endTime in seconds, and a negative value means time remains.
        // Example: systemTime 100 and endTime 3700 give during -3600 and formatDuring(3600000), so
        // the text reads "还有1小时 0分0秒 过期". Each tick adds one second locally instead of reading the
        // clock again.
        @Override
        public void run() {
            if(isColse){
                long during=systemTime-endTime;
                if(during<=0){
                    // The sign is flipped and the seconds are scaled to milliseconds because
                    // formatDuring expects a positive millisecond count.
                    String times=formatDuring(-during*1000);
                    if(!times.equals("已过期")){
                        outTime.setText("还有"+times+"过期");
                    }else {
                        outTime.setText("订单已过期关闭");
                    }
                    // At exactly 0, formatDuring(0) returns 已过期, so the closed text shows and the
                    // task stops rescheduling itself.
                    if(during!=0){ // 记时器
                        systemTime++;
                        handler.postDelayed(this, 1000);
                    }
                }else {
                    // 订单过期直接关闭
                    outTime.setText("订单已过期关闭");
                }
            }
        }
    };

    /**
     * handleMessage adds nothing; the handler is used only to post countdownTask.
     */
    Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    /**
     * Only a connected network updates the mask's off-Wi-Fi flag; a lost connection leaves the
     * flag as it was.
     */
    @Override
    public void networkChanged(boolean isNetwork, String mConnectivity, String mTypeName) {
        if(isNetwork){
            if(maskImage!=null){
                maskImage.setNetworkStatus(!isWifi());
            }
        }
    }

    /**
     * The network check comes first. appraisalType is "Rapid_type" for service id "1" and
     * "online_type" otherwise. orderType 0 opens payment. Types 1 and 2 resubmit service "1"
     * through onNextSubmit, or else open the expert list only when the industry id parses to a
     * nonzero value. Other types do nothing.
     */
    @Override
    public void onClick(View v) {
        if (!isNetworkState2(context)) {
            ToastUtils.showMessage(context, "暂无可用网络");
            return;
        }
        String appraisalType="online_type";
        if (bean!=null &&bean.getOrderinfo()!=null ){
            if (bean.getOrderinfo().getService_id().equals("1")) { //1 闪电鉴定 2网络鉴定 3 预约鉴定 4 驻场鉴定
                appraisalType = "Rapid_type";
            } else if (bean.getOrderinfo().getService_id().equals("2")) {
                appraisalType = "online_type";
            }
        }else {
            appraisalType = "online_type";
        }
        // orderType 3 has no button action here.
        if(orderType==0){
            /** 订单未支付，点击按钮跳转到支付界面*/
            if (bean != null) {
                Intent i = new Intent(this, OrderPaymentActivity.class);
                i.putExtra("orderId", bean.getOrderinfo().getOrder_id());
                i.putExtra("appraisalType", appraisalType);
                startActivity(i);
            }
        }else if(orderType==2 || orderType==1){
            /** 职业鉴定，点击按钮跳转到专家列表*/
            if(bean.getOrderinfo().getService_id().equals("1")){
                onNextSubmit("1",bean.getOrderinfo().getOrder_id(),"",0);
            }else{
                if(bean.getOrderinfo().getIndustry_id()!=null&& NumberUtil.parseInt(bean.getOrderinfo().getIndustry_id())!=0){
                    Intent i=new Intent(context, RecommendedExpertActivity.class);
                    i.putExtra("orderId",bean.getOrderinfo().getOrder_id());
                    i.putExtra("type",NumberUtil.parseInt(bean.getOrderinfo().getIndustry_id()));
                    i.putExtra("isPay",1);
                    i.putExtra("experid", bean.getOrderinfo().getExpert_id());
                    i.putExtra("appraisalType","online_type");
                    startActivity(i);
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if(cycleView!=null){
            if(!isWifi()){
                // Off Wi-Fi the carousel gets the small-or-cached list, and on Wi-Fi the medium
                // list. This runs on every resume, after initData has filled the lists during
                // onCreate.
                cycleView.setImageResources(whereList_s, this,0);
            }else{
                cycleView.setImageResources(whereList_m, this,0);
            }
        }
    }
    @Override
    public void onPause() {
        super.onPause();
        if(cycleView!=null){
            // The same carousel call is made again in onDestroy.
            cycleView.pushImageCycle();
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        if(cycleView!=null){
            cycleView.pushImageCycle();
        }
        // With isColse false, a pending countdown tick returns without posting itself again.
        isColse=false;
    }

    @Override
    public void displayImage(String imageURL, ImageView imageView) {
        Log.e("----"+imageURL);
        loadImage(imageView, imageURL,ImageOptions.setImage_M_Option());
    }

    @Override
    public void onImageClick(int position, View imageView) {
        // position indexes artworkList directly because the carousel lists were built in the same
        // loop. A tap while the viewer is already visible is ignored.
        if (!isNetworkState2(context)) {
            ToastUtils.showMessage(context, "暂无可用网络");
            return;
        }
        if(!maskImage.getMaskVisibility()){
            maskImage.showImage(artworkList, position);
        }
    }

    /**
     * 闪电鉴定跳转
     */
    private void onNextSubmit(final String productType,String order_id,String coupon_id,int coerceBuy){
        // The order id and coupon id come from the caller, and the two "1" arguments are fixed. On
        // success, only productType "1" opens payment with the returned order id and IsReturn
        // true; on error the message is shown as a toast.
        OrderModel.nextSubmit(context,order_id,coupon_id,"1","1",tag,new AllCallBackListener(){
            @Override
            public void error(String error) {
                super.error(error);
                ToastUtils.showMessage(context, error);
            }

            @Override
            public void callback(String orderId) {
                super.callback(orderId);
                if(productType.equals("1")){ // 闪电鉴定直接跳转支付页面
                    Intent i=new Intent(context, OrderPaymentActivity.class);
                    i.putExtra("appraisalType", "Rapid_type");
                    i.putExtra("orderId",orderId);
                    i.putExtra("IsReturn",true);
                    startActivity(i);
                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if(maskImage.getMaskVisibility()){
                maskImage.onHideAnim();
                return true;
            }else{
                finish();
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    //android 时间差效果  倒计时
    public String formatDuring(long mss) {
        // Splits milliseconds into whole days, hours, minutes and seconds. Example: 90061000 gives
        // 1, 1, 1, 1 and returns "1天 1小时 1分1 秒 ". Leading zero units are dropped, but inner zeros
        // stay, so 3600000 gives "1小时 0分0秒 ".
        long days = mss / (1000 * 60 * 60 * 24);
        long hours = (mss % (1000 * 60 * 60 * 24)) / (1000 * 60 * 60);
        long minutes = (mss % (1000 * 60 * 60)) / (1000 * 60);
        long seconds = (mss % (1000 * 60)) / 1000;

        if (days > 0) { // 超过一天

            return days + "天 " + hours + "小时 " + minutes + "分" + seconds + " 秒 ";

        } else if (hours > 0) { // 超过一小时

            return hours + "小时 " + minutes + "分" + seconds + "秒 ";

        } else if (minutes > 0) { // 未超过一小时,超过一分钟 返回X分,X秒

            return minutes + "分" + seconds + "秒 ";

        } else if (seconds > 0) {// 未超过一分钟 返回X秒

            return seconds + "秒 ";

        } else {// 不足1秒 返回 已过期

            return "已过期";
        }
    }
}
