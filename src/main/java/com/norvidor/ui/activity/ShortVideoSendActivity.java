/*
 * Shows a recorded video on a loop, taken from the "path" intent extra, lets the user type a
 * caption, and uploads the video with the caption and the device location. An AMap location client
 * starts on every onResume. Its listener writes latitude, longitude and a serialized address into
 * shared fields, and stops the client after a fix or after repeated failures. The send button
 * reads those fields at click time, so it posts whatever the listener last stored, or empty
 * strings if no callback has arrived yet. Going back or destroying the activity deletes the
 * imvideo cache directory, and destroy also releases the location client.
 */
package com.norvidor.ui.activity;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.InputFilter;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.VideoView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.example.lubanlibrary.LubanUtils;
import com.norvidor.R;
import com.norvidor.base.BaseActivity;
import com.norvidor.bean.NullBean;
import com.norvidor.bean.utils.AddressBean;
import com.norvidor.model.network.CallBack;
import com.norvidor.model.network.NetWorkUtils;
import com.norvidor.utils.AppConstants;
import com.norvidor.utils.Log;
import com.norvidor.utils.ParseUtil;
import com.norvidor.utils.TextUtil;
import com.norvidor.utils.ToastUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class ShortVideoSendActivity extends BaseActivity {

    private VideoView mVideoView;
    private String videoPath;
    private EditText et_sendmessage;
    private Button btn_send;
    /**
     * Built once from external storage when the activity is created, and deleted by both back and
     * onDestroy.
     */
    private final String cacheDir = Environment.getExternalStorageDirectory() + File.separator + "imvideo";
    private String longitude = "";   //经度
    private String latitude = "";    //纬度
    /**
     * Serialized address from the last location callback: empty before any callback, "{}" after a
     * failure.
     */
    private String locations = "";
    /**
     * Counts consecutive location failures and is reset to 0 on a fix.
     */
    private int locationCount = 0;

    private AMapLocationClient locationClient = null;
    /**
     * 定位参数
     */
    private AMapLocationClientOption locationOption = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.short_video_fragment_video);
        // Must run before onResume, because startLoaction dereferences locationClient without a
        // null check.
        initLoaction();
        videoPath = getIntent().getStringExtra("path");
        mVideoView = (VideoView) findViewById(R.id.video_view);
        et_sendmessage = (EditText)findViewById(R.id.et_sendmessage);
        // Caps the caption at 500 characters, so the memo parameter never exceeds that.
        et_sendmessage.setFilters(new InputFilter[]{new InputFilter.LengthFilter(500)});
        btn_send = (Button)findViewById(R.id.btn_send);
        // With no controller and a completion listener that calls start again, the preview loops
        // without user controls.
        mVideoView.setMediaController(null);
        mVideoView.setVideoURI(Uri.parse(videoPath));
        mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mVideoView.start();
            }
        });
        btn_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendShortVideo();
            }
        });
    }

    @Override
    public void initView() {

    }

    @Override
    public void setUpView() {

    }
    /**
     * 发送小视频
     */
    private void sendShortVideo() {
        // Disabled so a second tap cannot send a duplicate upload; both callbacks enable it again.
        btn_send.setEnabled(false);
        String[] videoPaths = new String[]{videoPath};
        Map<String, String> params = new HashMap<>();
        // cateid and memotype are fixed values, so every post from this screen carries the same
        // category and type.
        params.put("cateid", "0");
        params.put("memotype", "3");
        params.put("memo", et_sendmessage.getText().toString());
        // Location values are read now, so a fix that arrives after the tap is not included.
        params.put("latitude", latitude);
        params.put("longitude", longitude);
        params.put("cur_pos", locations);
        NetWorkUtils.requestNetFile(ShortVideoSendActivity.this, AppConstants.register, "addfeed",
                params, videoPaths,
                null, NullBean.class, getClass().getSimpleName(),
                new CallBack<NullBean>() {
                    @Override
                    public void onSuccess(NullBean bean) {
                        // loading is inherited from BaseActivity; both callbacks dismiss it before
                        // doing anything else.
                        loading.dismiss();
                        // Finishes any existing DiscoverMomentsActivity by class name and then
                        // starts a fresh one, so that list reopens with the new post.
                        finishActivity("com.norvidor.ui.activity.DiscoverMomentsActivity");
                        Intent intent = new Intent(context, DiscoverMomentsActivity.class);
                        startActivity(intent);
                        ToastUtils.showMessage(context, "小视频上传成功");
                        btn_send.setEnabled(true);
                        finish();
                    }

                    @Override
                    public void onError(String msg) {
                        loading.dismiss();
                        ToastUtils.showMessage(context, msg);
                        Log.e("onError", msg);
                        btn_send.setEnabled(true);
                    }
                });
    }
    /**
    *监听返回删除文件
    */
    @Override
    public void back(View v) {
        // Removes the cache directory before the base back handling closes the screen.
        deleteDir();
        super.back(v);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restarts location on each resume, so returning to the screen fetches a new fix even
        // after an earlier one stopped the client.
        startLoaction();
        mVideoView.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mVideoView.pause();
    }

    @Override
    protected void onDestroy() {
        /**
         * 删除缓存目录
         */
        deleteDir();
        stopLoaction();
        if (locationClient != null) {
            locationClient.unRegisterLocationListener(locationListener);
            locationClient.onDestroy();
        }
        super.onDestroy();
    }

    private void deleteDir() {
        File dir = new File(cacheDir);
        LubanUtils.delete(dir);
    }

    /**
     * Prepares the client and its options but starts nothing; startLoaction applies the options
     * and begins updates.
     */
    public void initLoaction() {
        locationClient = new AMapLocationClient(getApplicationContext());
        locationOption = new AMapLocationClientOption();
        //设置定位模式为高精度模式
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        locationClient.setLocationListener(locationListener);
        // Continuous mode every 3 seconds, so updates keep coming until the listener calls
        // stopLoaction.
        locationOption.setOnceLocation(false);
        locationOption.setGpsFirst(true);
        locationOption.setNeedAddress(true);
        locationOption.setInterval(3*1000);

    }

    public void startLoaction() {
        // Options are applied on each start, so changes made to locationOption after initLoaction
        // take effect on the next resume.
        locationClient.setLocationOption(locationOption);
        // 设置定位参数
        locationClient.startLocation();

    }

    public void stopLoaction() {
        if (locationClient != null) {
            locationClient.stopLocation();
        }
    }
    AMapLocationListener locationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation loc) {
            if (null != loc) {
                //解析定位结果
                int errorCode = loc.getErrorCode();
                if (errorCode == AMapLocation.LOCATION_SUCCESS) {      //定位成功
                    // Stops after the first successful fix; later values only change when a new
                    // onResume starts the client again.
                    stopLoaction();
                    locationCount = 0;
                    latitude = String.valueOf(loc.getLatitude());
                    longitude = String.valueOf(loc.getLongitude());
                    AddressBean addressTk = new AddressBean();
                    if (!TextUtil.isEmpty(loc.getStreet())) {
                        addressTk.setStreet(loc.getStreet());
                        if (!TextUtil.isEmpty(loc.getStreetNum())) {
                            // The number is appended with no separator, so street "Main Road" and
                            // number "12" give "Main Road12".
                            addressTk.setThoroughfare(loc.getStreet() + loc.getStreetNum());
                        } else {
                            addressTk.setThoroughfare(loc.getStreet());
                        }
                    } else {
                        // Missing fields become empty strings, so the serialized address has each
                        // key present, never null.
                        addressTk.setStreet("");
                        addressTk.setThoroughfare("");
                    }
                    if (!TextUtil.isEmpty(loc.getCountry())) {
                        addressTk.setCountry(loc.getCountry());
                        // Only the exact country name 中国 maps to "CN"; any other country gets the
                        // fixed marker 国外.
                        if (loc.getCountry().equals("中国")) {
                            addressTk.setCountryCode("CN");
                        } else {
                            addressTk.setCountryCode("国外");
                        }
                    } else {
                        addressTk.setCountry("");
                        addressTk.setCountryCode("");
                    }
                    if (!TextUtil.isEmpty(loc.getCity())) {
                        addressTk.setCity(loc.getCity());
                    } else {
                        addressTk.setCity("");
                    }
                    if (!TextUtil.isEmpty(loc.getPoiName())) {
                        addressTk.setName(loc.getPoiName());
                    } else {
                        addressTk.setName("");
                    }
                    if (!TextUtil.isEmpty(loc.getDistrict())) {
                        addressTk.setSubLocality(loc.getDistrict());
                    } else {
                        addressTk.setSubLocality("");
                    }
                    if (!TextUtil.isEmpty(loc.getProvince())) {
                        addressTk.setState(loc.getProvince());
                    } else {
                        addressTk.setState("");
                    }
                    if (!TextUtil.isEmpty(loc.getAddress())) {  //地址
                        // The full address is wrapped in a one-element array, or a single empty
                        // string when missing.
                        addressTk.setFormattedAddressLines(new String[]{loc.getAddress()});
                    } else {
                        addressTk.setFormattedAddressLines(new String[]{""});
                    }
                    // The serialized bean replaces the previous value and is what sendShortVideo
                    // sends as cur_pos.
                    locations = ParseUtil.toJSONString(addressTk);
                    Log.e("BDLocation", locations);
                } else if (errorCode == AMapLocation.ERROR_CODE_FAILURE_WIFI_INFO || errorCode == AMapLocation.ERROR_CODE_FAILURE_CONNECTION || errorCode == AMapLocation.ERROR_CODE_FAILURE_LOCATION || errorCode == AMapLocation.ERROR_CODE_FAILURE_CELL) {
                    // Failures one and two raise the count to 1 and 2 and keep updates running;
                    // the third failure stops the client. Either way the fields are reset to "0"
                    // and "{}".
                    if (locationCount < 2) {   //只尝试定位两次
                        locationCount++;
                        locations = "{}";
                        latitude = "0";
                        longitude = "0";
                    } else {
                        stopLoaction();
                        locations = "{}";
                        latitude = "0";
                        longitude = "0";
                    }
                }
            } else {
                // A null result is treated as a failure and stops the client at once, with no
                // retry count.
                locations = "{}";
                latitude = "0";
                longitude = "0";
                stopLoaction();
            }
        }
    };
}
