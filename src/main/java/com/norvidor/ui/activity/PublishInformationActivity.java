/*
 * Lets the user compose a post of text plus images and upload it with one device location. The
 * list `data` (paths prefixed with "file:/", used for display) and `pathList` (bare file paths)
 * grow and shrink together at the same indexes as images come from the launching intent, the
 * camera (compressed first) or the picture selector, and as they are removed from the grid or the
 * preview page. onCreate must run getIntentData before setUpView, because setUpView copies
 * `pathList` into `data`. The location client is configured there and first started in onResume,
 * and each fix overwrites the latitude, longitude and address JSON that onSubmit sends. A
 * successful upload deletes every file in `pathList`, then after 1.5 s replaces
 * DiscoverMomentsActivity with a new instance and finishes this activity.
 */
package com.norvidor.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.example.lubanlibrary.Luban;
import com.example.lubanlibrary.OnCompressListener;
import com.norvidor.R;
import com.norvidor.adapter.PublishInformationThumbAdapter;
import com.norvidor.base.BaseActivity;
import com.norvidor.bean.orders.SaveIndexBean;
import com.norvidor.bean.utils.AddressBean;
import com.norvidor.bean.utils.OrderListBean;
import com.norvidor.listener.AllCallBackListener;
import com.norvidor.listener.OnAdapterActionListener;
import com.norvidor.model.ProductModel;
import com.norvidor.utils.CollectionUtil;
import com.norvidor.utils.Configurators;
import com.norvidor.utils.CustomConstants;
import com.norvidor.utils.Log;
import com.norvidor.utils.ParseUtil;
import com.norvidor.utils.TextUtil;
import com.norvidor.utils.ToastUtils;
import com.norvidor.widget.dialog.PhotoSelectDialog;
import com.norvidor.widget.dialog.UploadProgressbarDialog;
import com.norvidor.widget.dialoganim.SweetAlertDialog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 发布资讯信息
 */

public class PublishInformationActivity extends BaseActivity {

    private GridView grid;

    private EditText edit;
    private PublishInformationThumbAdapter adapter;
    /**
     * Display list of image paths, each prefixed with "file:/"; it is created empty in initView
     * and is never null after that.
     */
    private List<String> data = null;
    private LinearLayout rightLayout;
    /**
     * Absolute path of the file the camera was told to write; createCameraImageUri sets it and the
     * request 520 result reads it.
     */
    private String cameraPath = "";
    /**
     * Bare file paths in the same order as `data`, so index i in both lists names the same image.
     */
    private ArrayList<String> pathList;

    private UploadProgressbarDialog uploadDialog;

    /**
     * These three fields hold the defaults sent when no fix has arrived, and the location listener
     * resets them to the same values on failure.
     */
    private String longitude = "0";
    private String latitude = "0";
    private String locations = "{}";
    /**
     * Passed to ProductModel with the upload.
     */
    private String tag = "PublishInformationActivity";

    /**
     * True until the first onResume, so location updates are started only once per activity
     * instance.
     */
    private boolean isData = true;

    /**
     * Raw, untrimmed editor text; onSubmitViewShow reads it to decide whether the publish button
     * is shown.
     */
    private String tempChar = "";
    /**
     * 输入字符改变
     */
    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start,
                                      int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            // The text is copied before the button check so that onSubmitViewShow sees the new
            // content.
            tempChar = s.toString();
            onSubmitViewShow();
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    /**
     * 显示大图页面
     */
    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // A position at or past data.size() is not an image, so it opens the camera/album
            // chooser; any lower position opens GalleryActivity on that image.
            if (data != null) {
                if (position >= data.size()) {
                    myShowDialog(position);
                } else {
                    String path = (String) parent.getItemAtPosition(position);
                    Intent intent = new Intent(context, GalleryActivity.class);
                    intent.putExtra("ID", path);
                    ArrayList<SaveIndexBean> list = new ArrayList<>();
                    for (int i = 0; i < data.size(); i++) {
                        String p = data.get(i);
                        p = p.replace("file:/", "");
                        list.add(new SaveIndexBean(i, p));
                    }
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("image_path", new OrderListBean(list));
                    intent.putExtras(bundle);
                    // The result comes back as request 101 and is handled by onDeletePhoto.
                    startActivityForResult(intent, 101);
                }
            }
        }

    };

    /**
     * 删除item的监听
     */
    OnAdapterActionListener<String> adapterActionListener = new OnAdapterActionListener<String>() {
        @Override
        public void clearListener(int index, String t) {
            super.clearListener(index, t);
            // Removal is delegated so that both lists and the button state are updated together.
            onDeleteImg(index, t);
        }
    };

    /**
     * 1.删除图片列表和pathlist中的图片</br>
     * 2.通知适配器更新</br>
     * 3.更新发布按钮的显示</br>
     */
    private void onDeleteImg(int position, String content) {
        // An index out of range, an empty list or a null content ends the call with no change.
        if (position < 0 || CollectionUtil.isEmpty(data) || data.size() <= position || content == null) {
            return;
        }
        // The image is removed only when the entry at that index still equals the content, so an
        // index that no longer matches removes nothing. Both lists lose the same index and stay
        // aligned.
        if (data.get(position) != null && data.get(position).equals(content)) {
            data.remove(position);
            pathList.remove(position);
            adapter.notifyDataSetChanged();
        }
        // Runs even when nothing was removed, which keeps the button in step with the current
        // state.
        onSubmitViewShow();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.activity_publish_info);
        // Order matters: pathList must exist before setUpView reads it, and the views must be
        // found by initView first.
        getIntentData();
        initView();
        setUpView();
    }

    /**
     * 获取 本地选取的图片路径列表
     */
    private void getIntentData() {
        Intent intent = getIntent();
        if (intent != null && intent.getExtras() != null) {
            // pathList is read from the launching intent when it has extras, and otherwise falls
            // back to an empty list. setUpView reads it straight after.
            pathList = intent.getStringArrayListExtra("path");
        }
        if (pathList == null) {
            pathList = new ArrayList<>();
        }
    }


    @Override
    public void initView() {
        uploadDialog = new UploadProgressbarDialog(context);

        // Starts empty; setUpView fills it from pathList.
        data = new ArrayList<>();
        rightLayout = (LinearLayout) findView(R.id.publish_title_right_layout);
        edit = (EditText) findView(R.id.pulish_info_edit);
        grid = (GridView) findView(R.id.pulish_info_grid);
        adapter = new PublishInformationThumbAdapter(context);
    }


    @Override
    public void setUpView() {
        edit.addTextChangedListener(textWatcher);
        grid.setOnItemClickListener(itemClickListener);
        adapter.setOnClearListener(adapterActionListener);
        grid.setAdapter(adapter);
        // The adapter gets the list before the intent images are appended to it.
        adapter.setData(data);
        for (int i = 0; i < pathList.size(); i++) {
            // Each intent path is added with the "file:/" prefix, so both lists start the same
            // length.
            data.add("file:/" + pathList.get(i));
        }
        // Only configures the client; updates start in onResume.
        initLoaction();
    }

    @Override
    protected void onResume() {
        super.onResume();
        onSubmitViewShow();
        // Later resumes leave location alone, so a fix stopped by the listener is not requested
        // again.
        if (isData) {
            startLoaction();
            isData = false;
        }
    }

    /**
     * @return 获取编辑框内容
     */
    private String getEditText() {
        // Leading and trailing whitespace is dropped from the posted text.
        return this.edit.getText().toString().trim();
    }

    /**
     * 发布资讯按钮
     */
    public void onSubmit(View view) {

        // With no network the post is not attempted and the button stays enabled.
        if (!isNetworkState2(context)) {
            ToastUtils.showMessage(context, "暂无可用网络");
            return;
        }

        String content = getEditText();
        // Any location value emptied since startup falls back to the defaults before sending.
        if (TextUtil.isEmpty(locations)) {
            locations = "{}";
        }
        if (TextUtil.isEmpty(longitude)) {
            longitude = "0";
        }
        if (TextUtil.isEmpty(latitude)) {
            latitude = "0";
        }
        // Newlines become the literal text "chr(13)", e.g. "a\nb" is sent as "achr(13)b".
        content = content.replaceAll("\n","chr(13)");
        ArrayList<String> imageLists = new ArrayList<>();
        for (int i = 0; i < data.size(); i++) {
            // The upload receives bare paths, with the display prefix removed.
            imageLists.add(data.get(i).replaceAll("file:/", ""));
        }

        // Feed type "0" and kind "1" are passed as fixed values.
        onSubmitUpload("0", content, "1", imageLists, latitude, longitude, locations);
    }


    private void onSubmitUpload(String feedType, String content, String kind, List<String> imageLists, String latitude, String longitude, String locations) {
        // The button stays disabled while the upload runs; only the error callback enables it
        // again.
        rightLayout.setEnabled(false);
        uploadDialog.show();
        uploadDialog.setProgress(0.0F);

        ProductModel.onSubmitPublishInfo(context, feedType, content, kind, imageLists, tag, latitude, longitude, locations, new AllCallBackListener() {

            @Override
            public void progress(float rate, boolean isFinish) {
                super.progress(rate, isFinish);
                if (!isFinish) {
                    // setProgress is skipped when the dialog's progress already equals the rate
                    // truncated to an int.
                    if (uploadDialog.getProgress() != (int) rate) {
                        uploadDialog.setProgress(rate);
                    }
                } else {
                    uploadDialog.onUploadSuccess();
                }
            }

            @Override
            public void callback(String code, String message) {
                super.callback(code, message);
                // On success the dialog is closed, every file in pathList is deleted from disk and
                // the server message is shown.
                uploadDialog.onFeedSuccess(PublishInformationActivity.this);
                deleteAllPhoto();
                ToastUtils.ImageToast(context, message, 1000);
                jumpHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // After 1500 ms any open DiscoverMomentsActivity is closed by class name,
                        // a new one is started and this page finishes. onDestroy clears this
                        // pending task.
                        BaseActivity.finishActivity("com.norvidor.ui.activity.DiscoverMomentsActivity");
                        Intent intent = new Intent(context, DiscoverMomentsActivity.class);
                        startActivity(intent);
                        finish();
                    }
                }, 1500);
                rightLayout.setEnabled(false);
            }

            @Override
            public void error(String message) {
                super.error(message);
                // The error path restores the button so that the user can try again.
                uploadDialog.onError(PublishInformationActivity.this);
                ToastUtils.showMessage(context, message);
                rightLayout.setEnabled(true);
            }
        });
    }

    /**
     * 选择照片对话框
     */
    private void myShowDialog(int position) {

        // The chooser opens only when a network is available.
        if (!isNetworkState2(context)) {
            ToastUtils.showMessage(context, "暂无可用网络");
            return;
        }

        int[] drablePath = {R.drawable.conversation_options_camera,
                R.drawable.conversation_options_secretfile
        };
        String[] type = {"照相", "相册"};
        PhotoSelectDialog.showPhotoDialog(context, "选择宝贝", drablePath, type, new PhotoSelectDialog.MyDialogItemOnClick() {
            @Override
            public void itemSelect(String clickedButton) {
                // The labels compared here must match the `type` array exactly, or the tap does
                // nothing.
                if (clickedButton.equals("照相")) {
                    openCamera();
                }
                if (clickedButton.equals("相册")) {
                    openGallery();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes: 101 is the preview page, 520 the camera and 103 the picture selector.
        if (requestCode == 101) {
            if (data == null || data.getExtras() == null) {
                return;
            }
            onDeletePhoto(data);
        }
        // A camera result is used only when the shot succeeded and createCameraImageUri recorded a
        // target path.
        if (requestCode == 520 && resultCode == RESULT_OK && !TextUtil.isEmpty(cameraPath)) {
            if (this.data == null) {
                this.data = new ArrayList<String>();
            }
            if (pathList == null) {
                pathList = new ArrayList<>();
            }
            // The photo is compressed before it is added, and onCompressSelectPic appends it to
            // both lists.
            onCompressSelectPic(cameraPath);
        }
        if (requestCode == 103 && resultCode == RESULT_OK && data != null && data.getExtras() != null) {
            onActivityResultGallery(data);
        }
    }

    /**
     * 删除照片,并更新发布按钮的显示
     */
    private void onDeletePhoto(Intent data) {
        // Paths the preview page still holds; every current image not among them is removed.
        ArrayList<String> keptPaths = data.getStringArrayListExtra("gallery_image");
        if (keptPaths == null) {
            return;
        }
        // Same size means no image was removed, so the lists and the button are left as they are.
        if (keptPaths.size() == this.data.size()) {
            return;
        }

        if (CollectionUtil.size(keptPaths) < this.data.size()) { //证明修改了东西
            List<Integer> modeList = new ArrayList<>(); // 找到被修改过的位置，
            for (int i = 0; i < this.data.size(); i++) {
                String d = this.data.get(i);
                boolean removed = true; // 默认被删除了
                for (int j = 0; j < keptPaths.size(); j++) {
                    String keptPath = keptPaths.get(j);
                    if (d.contains(keptPath)) { // 如果包含，则证明未被删除，则为false
                        removed = false;
                        break;
                    }
                }
                if (removed) {
                    modeList.add(i);
                }
            }
            // 删除被修改的条项
            for (int i = modeList.size() - 1; i > -1; i--) {
                int position = modeList.get(i);
                if (this.data.size() > position) {
                    String str = this.data.get(position);
                    str = str.replaceAll("file:/", "");
                    // The removed image's file is also deleted from disk.
                    detelePhoto(str);
                    this.data.remove(position);
                    if (!CollectionUtil.isEmpty(pathList)) {
                        if (pathList.size() > position) {
                            pathList.remove(position);
                        }
                    }
                }
                if (i == 0) {
                    break;
                }
            }
            adapter.notifyDataSetChanged();
        }
        onSubmitViewShow();
    }


    /**
     * 打开相册
     */
    protected void openGallery() {
        // The selector may return at most the remaining capacity; e.g. with a limit of 9 and 4
        // images already chosen, max is 5.
        int size = CollectionUtil.size(data);
        int max = CustomConstants.MAX_IMAGE_SIZE - size;
        Intent intent = new Intent(context, SelectPicturePublishActivity.class);
        intent.putExtra("cameraType", "single_type");
        intent.putExtra("intent_max_num", max);
        startActivityForResult(intent, 103);
    }


    /**
     * 打开相机
     */
    protected void openCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The URI is null when the picture directory can't be created; cameraPath is left
        // unchanged in that case.
        Uri uri = createCameraImageUri();
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        startActivityForResult(intent, 520);
    }


    /**
     * 获取相片在手机中的Uri
     * 获取相机拍照的暂存Uri
     */
    @SuppressLint("SimpleDateFormat")
    protected Uri createCameraImageUri() {
        Uri uri = null;
        // Photos are stored in the "Night" folder under the shared Pictures directory, which is
        // created if it is missing.
        File photo = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Night");
        if (!photo.exists() && !photo.mkdirs()) {
            Log.d("MyCameraApp", "failed to create directory");
            return uri;
        }
        // File names are timestamped to the second, e.g. IMG_20240101_120000.jpg, so two shots
        // within the same second share a name.
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd_HHmmss");
        String date = format.format(new Date());
        final File actualFile = new File(photo.getPath() + File.separator + "IMG_" + date + ".jpg");
        // Recorded so that the camera result can find the file, because the camera intent returns
        // no path.
        cameraPath = actualFile.getAbsolutePath();
        uri = Uri.fromFile(actualFile);
        return uri;
    }


    /**
     * 相册返回的path
     */
    private void onActivityResultGallery(Intent data) {
        // Picked paths are appended to both lists, prefixed in `data` only, which keeps the two
        // lists aligned.
        ArrayList<String> uriList = data.getStringArrayListExtra("path");
        if (!CollectionUtil.isEmpty(uriList)) {
            if (this.data == null) {
                this.data = new ArrayList<String>();
            }
            if (pathList == null) {
                pathList = new ArrayList<>();
            }
            for (int i = 0; i < uriList.size(); i++) {
                this.data.add("file:/" + uriList.get(i));
                pathList.add(uriList.get(i));
            }
        }
        // The grid and button are refreshed even when nothing was picked.
        adapter.notifyDataSetChanged();
        onSubmitViewShow();
    }

    /**
     * False while a compression is running; a second call made during that time is ignored.
     */
    private boolean isupload = true;

    /**
     * 压缩选择图片，并且显示
     */
    @SuppressLint("SimpleDateFormat")
    public void onCompressSelectPic(final String strPic) {
        if (!isupload) return;
        loading.show();
        isupload = false;
        // Compressed output goes to the app's gallery directory, which is created if needed.
        File fileInfo = new File(getPicPath());
        if (!fileInfo.exists()) {
            fileInfo.mkdirs();
        }
        File file = new File(strPic);
        // A missing camera file is reported, the loading dialog is dismissed and the guard is
        // reset.
        if (!file.exists()) {
            ToastUtils.showMessage(context, "拍照失败,请您重新操作!");
            messageHandler.sendEmptyMessage(0);
            isupload = true;
            return;
        }
        // Luban scales the image to the publish width, height and quality, writes the result to
        // the cache directory, and reports back through the listener.
        Luban.get().setCacheDir(getApplicationContext(), fileInfo.getAbsolutePath()).setOutWh(CustomConstants.MAX_WIDTH_PUBLISH, CustomConstants.MAX_HEIGH_PUBLISH).load(file).
                putGear(3, CustomConstants.QUALITY_PUBLISH, 0)
                .setCompressListener(new OnCompressListener() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(File file) {
                        Log.e("IOP", "file path = " + file.getPath());
                        // Message 0 dismisses the loading dialog. Then the compressed file, not
                        // the original shot, is added to both lists, and message 1 refreshes the
                        // grid.
                        messageHandler.sendEmptyMessage(0);
                        Log.e("IOP", file.getPath());
                        data.add("file:/" + file.getPath());
                        pathList.add(file.getPath());
                        messageHandler.sendEmptyMessage(1);
                        isupload = true;
                        onSubmitViewShow();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure the guard is reset so that the next photo can be compressed,
                        // and nothing is added.
                        messageHandler.sendEmptyMessage(0);
                        isupload = true;
                        ToastUtils.showMessage(context, "拍照失败,请您重新操作!");
                    }
                }).launch();
    }


    /**
     * 处理图片数据处理
     */
    Handler messageHandler = new Handler() {
        // Runs on the thread that created the activity. Message 0 dismisses the loading dialog and
        // message 1 refreshes the grid.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    if (loading != null && loading.isShowing()) {
                        loading.dismiss();
                    }
                    break;
                case 1:
                    adapter.notifyDataSetChanged();
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A pending redirect is dropped, then location is stopped and the client released.
        jumpHandler.removeCallbacksAndMessages(null);
        stopLoaction();
        if (locationClient != null) {
            locationClient.unRegisterLocationListener(locationListener);
            locationClient.onDestroy();
        }
    }


    /**
     * Directory that receives compressed photos, built from the app directory plus "gallery/".
     */
    public static String getPicPath() {
        return Configurators.getAppDirectory() + "gallery" + File.separator;
    }


    /**
     * Delays the post-upload redirect; onDestroy cleans it up.
     */
    private final Handler jumpHandler = new Handler();
    /**
     * Counts the tolerated network or location errors; a successful fix resets it to 0.
     */
    private int locationCount = 0;
    /**
     * 高德定位
     */
    private AMapLocationClient locationClient = null;
    private AMapLocationClientOption locationOption = null;

    /**
     * 初始化高德定位
     */
    public void initLoaction() {
        //初始化client
        this.locationClient = new AMapLocationClient(getApplicationContext());
        // 初始化定位参数
        this.locationOption = new AMapLocationClientOption();
        // 设置定位模式为Hight_Accuracy高精度模式。
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // 设置定位监听
        locationClient.setLocationListener(locationListener);
        // 持续定位
        locationOption.setOnceLocation(false);
        // GPS优先
        locationOption.setGpsFirst(true);
        // 设置返回地址信息
        locationOption.setNeedAddress(true);
        // In continuous mode the client asks every 3000 ms, but the listener stops it after the
        // first success.
        locationOption.setInterval(3000);

    }

    /**
     * 启动高德定位
     */
    public void startLoaction() {
        // 设置定位参数
        locationClient.setLocationOption(locationOption);
        // 启动定位
        locationClient.startLocation();
        // setLocationOption must precede startLocation so that the high-accuracy,
        // address-returning settings take effect.
        Log.e("IOP", "启动定位");
    }

    /**
     * 高德定位监听
     */
    AMapLocationListener locationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {
            if (aMapLocation != null) {
                // After one successful fix updates stop, and the coordinates are kept as decimal
                // strings.
                if (aMapLocation.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
                    stopLoaction();
                    locationCount = 0;
                    latitude = String.valueOf(aMapLocation.getLatitude());
                    longitude = String.valueOf(aMapLocation.getLongitude());
                    // Every address field is set, using "" where the fix has no value, so the JSON
                    // always carries each key.
                    AddressBean addressBean = new AddressBean();
                    if (!TextUtil.isEmpty(aMapLocation.getStreet())) {
                        addressBean.setStreet(aMapLocation.getStreet());
                        if (!TextUtil.isEmpty(aMapLocation.getStreetNum())) {
                            // The thoroughfare joins street and number with no separator, e.g.
                            // "Main St" plus "12" gives "Main St12".
                            addressBean.setThoroughfare(aMapLocation.getStreet() + aMapLocation.getStreetNum());
                        } else {
                            addressBean.setThoroughfare(aMapLocation.getStreet());
                        }
                    } else {
                        addressBean.setStreet("");
                        addressBean.setThoroughfare("");
                    }
                    if (!TextUtil.isEmpty(aMapLocation.getCountry())) {
                        addressBean.setCountry(aMapLocation.getCountry());
                        // Only the exact name "中国" maps to "CN"; any other country gets the
                        // literal code "国外".
                        if (aMapLocation.getCountry().equals("中国")) {
                            addressBean.setCountryCode("CN");
                        } else {
                            addressBean.setCountryCode("国外");
                        }
                    } else {
                        addressBean.setCountry("");
                        addressBean.setCountryCode("");
                    }
                    if (!TextUtil.isEmpty(aMapLocation.getCity())) {
                        addressBean.setCity(aMapLocation.getCity());
                    } else {
                        addressBean.setCity("");
                    }
                    if (!TextUtil.isEmpty(aMapLocation.getPoiName())) {
                        addressBean.setName(aMapLocation.getPoiName());
                    } else {
                        addressBean.setName("");
                    }
                    if (!TextUtil.isEmpty(aMapLocation.getDistrict())) {
                        addressBean.setSubLocality(aMapLocation.getDistrict());
                    } else {
                        addressBean.setSubLocality("");
                    }
                    if (!TextUtil.isEmpty(aMapLocation.getProvince())) {
                        addressBean.setState(aMapLocation.getProvince());
                    } else {
                        addressBean.setState("");
                    }
                    if (!TextUtil.isEmpty(aMapLocation.getAddress())) {
                        addressBean.setFormattedAddressLines(new String[]{aMapLocation.getAddress()});
                    } else {
                        addressBean.setFormattedAddressLines(new String[]{""});
                    }
                    // An empty serialization falls back to "{}".
                    locations = ParseUtil.toJSONString(addressBean);
                    if (TextUtil.isEmpty(locations)) {
                        locations = "{}";
                    }
                    Log.e("BDLocation", locations);
                } else if (aMapLocation.getErrorCode() == AMapLocation.ERROR_CODE_FAILURE_WIFI_INFO || aMapLocation.getErrorCode() == AMapLocation.ERROR_CODE_FAILURE_CONNECTION
                        || aMapLocation.getErrorCode() == AMapLocation.ERROR_CODE_FAILURE_LOCATION || aMapLocation.getErrorCode() == AMapLocation.ERROR_CODE_FAILURE_CELL) {
                    // These four error codes are tolerated twice. On the third such error,
                    // updates stop. Coordinates are reset to "0" each time, so a stale fix is
                    // never sent.
                    if (locationCount < 2) {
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
                // A null result resets every location field and stops updates.
                locations = "{}";
                latitude = "0";
                longitude = "0";
                stopLoaction();
            }
        }
    };

    /**
     * 停止定位
     */
    public void stopLoaction() {
        // Safe to call before initLoaction because a null client is skipped.
        if (locationClient != null) {
            // 停止定位
            locationClient.stopLocation();
        }
    }


    public void onSubmitViewShow() {
        // Returns early if the views have not been found yet.
        if (rightLayout == null) {
            return;
        }
        // The button is hidden only when the text has no content once spaces are removed and there
        // are no images; e.g. "  " with no images hides it.
        if (TextUtil.isEmpty(tempChar.trim().replaceAll(" ", "")) && CollectionUtil.isEmpty(data)) {
            if (rightLayout.getVisibility() == View.VISIBLE) {
                rightLayout.setVisibility(View.GONE);
            }
        } else {
            if (rightLayout.getVisibility() == View.GONE) {
                rightLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 删除图片
     */
    public void deleteAllPhoto() {
        // Deletes the file behind every entry in pathList, including picked images.
        if (pathList != null) {
            for (int i = 0; i < pathList.size(); i++) {
                File file = new File(pathList.get(i));
                file.delete();
            }
        }
    }


    /**
     * 删除图片file
     */
    public void detelePhoto(String path) {
        // A null path or a missing file is ignored.
        if (path == null) {
            return;
        }
        File photo = new File(path);
        if (photo != null && photo.exists()) {
            Log.i("正在删除photo " + photo.getPath());
            photo.delete();
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back shows the leave confirmation instead of closing the page.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            dialogWarn(PublishInformationActivity.this);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    public void back(View v) {
        dialogWarn(PublishInformationActivity.this);
    }

    public void dialogWarn(Context context) {
        // The cancel button, labelled "离开", discards the photos and finishes the page. The confirm
        // button, labelled "取消", only closes the dialog.
        final SweetAlertDialog alertDialog = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE);
        alertDialog.setTitleText("是否离开当前页面");
        alertDialog.setContentText("离开后本页面内容将不保留");
        alertDialog.setCancelText("离开");
        alertDialog.setConfirmText("取消");
        // Back or a tap outside the dialog also just closes it, and the user stays on the page.
        alertDialog.setCancelable(true);
        alertDialog.setCanceledOnTouchOutside(true);
        alertDialog.showCancelButton(true);
        alertDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                deleteAllPhoto();
                alertDialog.dismiss();
                finish();
            }
        });
        alertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                alertDialog.dismiss();
            }
        });
        alertDialog.show();
    }


}
