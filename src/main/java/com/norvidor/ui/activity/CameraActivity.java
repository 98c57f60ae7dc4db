/*
 * Runs a portrait camera screen that takes either one photo (single_type) or a series of four
 * (continuous_type), compresses each shot, and passes the resulting file paths on. getIntentData
 * reads the launch extras, which choose the overlay images and prompts. onResume opens the static
 * camera, and CameraPreview's surface callbacks then set sizes and focus mode and start the
 * preview. A tap focuses and meters around the touch point, and onPhotograph shoots only after
 * focus has succeeded. The picture callback saves and compresses each shot on a worker thread,
 * with isSucce blocking further shots until that finishes. After the last shot the screen either
 * opens the order screen with all paths or returns the single path, and mHandler shows and hides
 * the upload dialog from the worker thread.
 */
package com.norvidor.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.hardware.Camera;
import android.media.ExifInterface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.lubanlibrary.Luban;
import com.example.lubanlibrary.OnCompressListener;
import com.example.lubanlibrary.PathUtils;
import com.norvidor.R;
import com.norvidor.base.BaseActivity;
import com.norvidor.bean.utils.PhotoParamUtilsBean;
import com.norvidor.listener.AllCallBackListener;
import com.norvidor.model.UtilsModel;
import com.norvidor.utils.CollectionUtil;
import com.norvidor.utils.Configurators;
import com.norvidor.utils.Log;
import com.norvidor.utils.NumberUtil;
import com.norvidor.utils.OkHttpClientManager;
import com.norvidor.utils.Res;
import com.norvidor.utils.TextUtil;
import com.norvidor.utils.ToastUtils;
import com.norvidor.widget.FocusCorrectionView;
import com.norvidor.widget.dialog.CamreaUploadDialog;
import com.norvidor.widget.dialoganim.SweetAlertDialog;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Implements OnTouchListener so that taps on the preview surface drive focusing and metering
 * through onTouch.
 */
public class CameraActivity extends BaseActivity implements View.OnTouchListener {

    /**
     * This field is static, so the opened camera is not tied to one activity instance. resetCamera
     * releases it and sets it to null, and the other methods read it directly. onTouch and
     * surfaceChanged call into it without a null check and rely on their catch blocks if it is
     * null.
     */
    private static Camera mCamera;
    private CameraPreview mPreview;
    private FrameLayout frame;
    private LinearLayout cameraLayout;
    /**
     * Assigned by the CameraPreview constructor. surfaceChanged checks this holder's surface
     * before reconfiguring, and uses it again as the preview display.
     */
    private SurfaceHolder mHolder;
    private TextView pageText;
    private String path;
    public File photoFile;
    int spareCounter;
    private String tag = "CameraActivity";

    private TextView prompt;

    /**
     * 拍摄得到的图片路径
     */
    private ArrayList<String> list = new ArrayList<String>();
    /**
     * 屏幕宽
     */
    private int width = 0;

    /**
     * 屏幕高
     */
    private int height = 0;

    /**
     * Added last in setUpView, so it draws above the preview. preparation() is called when
     * focusing starts or fails, and complete() is called when autofocus succeeds.
     */
    private FocusCorrectionView focusView;
    /**
     * Root container. setUpView and onRestart move the layout's views into it in a fixed order,
     * and later children draw over earlier ones.
     */
    private RelativeLayout preview;
    /**
     * 判断当前页面正在调焦
     */
    private boolean isfocusing = false;
    /**
     * 判断当前图片调焦成功
     */
    private boolean isfocuseed = false;
    /**
     * 已拍照片索引
     */
    private int index = 0;
    /**
     * Turns the device's tilt reading into the rotation a captured picture needs for camera 0, and
     * stores it in pictureRotation. Example: a back camera with sensor orientation 90 and a
     * reading of 130 rounds to 90, giving (90 + 90) % 360 = 180.
     */
    @SuppressLint("NewApi")
    private class OrientationListener extends OrientationEventListener {
        public OrientationListener(Context context) {
            super(context);
        }

        public OrientationListener(Context context, int rate) {
            super(context, rate);
        }

        @Override
        public void onOrientationChanged(int orientation) {
            if (orientation == ORIENTATION_UNKNOWN) return;// 手机平放时，检测不到有效的角度

            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(0, info);
            // Rounds to the nearest multiple of 90 using integer division: 44 becomes 0, 46
            // becomes 90, and 350 becomes 360. The modulo below folds 360 back into range.
            orientation = (orientation + 45) / 90 * 90;
            int rotation = 0;
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                // The front sensor's image is mirrored, so the device angle is subtracted instead
                // of added. Adding 360 keeps the value non-negative before the modulo.
                rotation = (info.orientation - orientation + 360) % 360;
            } else {
                rotation = (info.orientation + orientation) % 360;
            }
            pictureRotation = rotation;
        }

    }

    int pictureRotation = 0;

    /**
     * Service type from the intent. getIntentData accepts 1 to 15, and initView uses it to pick
     * the camera_type_<type> and camera_type_text_<type> resource arrays.
     */
    private int type = 0;
    private String appraisalType = "";
    private boolean isPeople = false;
    private String money = "";
    private String expertid = "";
    private String serviceid = "";

    /**
     * 输出图片的高度
     */
    private int photoHeight = -1;

    /**
     * 输出图片的宽度
     */
    private int photoWidth = -1;

    /**
     * 图片质量
     */
    private int photoQuality = -1;
    /**
     * 相机类型
     */
    private String cameraType = "";
    /**
     * 取景框背景图名数组
     */
    private String[] items = null;

    /**
     * Prompt texts that run parallel to items. Continuous mode indexes both arrays by shot index 0
     * to 3, and single mode indexes them by id, with entry 4 serving as the prompt for ids above
     * 3.
     */
    private String[] textItems = null;

    /**
     * Slot position read from the ID extra, or -1 when the extra is absent. Single mode returns it
     * to the caller as position.
     */
    private int id = 0;

    private int angle = 4;

    /**
     * 最大选择的数量
     */
    private int MaxSize = 0;

    /**
     * initView must run before setUpView, because setUpView uses the views and the resource arrays
     * that initView loads.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.camera_activity);
        initView();
        setUpView();
    }

    @Override
    public void initView() {
        // The extras are read first because the resource array names below depend on type.
        getIntentData();
        Res.init(this);
        Log.i("TAG", "type" + type);
        items = Res.getArrayString("camera_type_" + type);
        textItems = Res.getArrayString("camera_type_text_" + type);

        // The constructor does not keep the camera argument. The surface callbacks read the static
        // mCamera at the time they run, which is after onResume has opened it.
        mPreview = new CameraPreview(this, mCamera);
        preview = (RelativeLayout) findViewById(R.id.camera_preview);
        frame = (FrameLayout) findViewById(R.id.camera_frame_id);
        cameraLayout = (LinearLayout) findViewById(R.id.camera_action_layout);
        prompt = (TextView) findViewById(R.id.camera_text);
        pageText = (TextView) findViewById(R.id.camera_page_tv);
        focusView = new FocusCorrectionView(this);
        // Created here so that mHandler can show and dismiss it later from messages posted by the
        // worker thread.
        uploadLoading = new CamreaUploadDialog(context);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void setUpView() {
        // Touches on the preview go to onTouch, which consumes every event.
        mPreview.setOnTouchListener(this);
        // Clearing preview first detaches its current children so they can be added again; addView
        // throws if a view still has a parent.
        preview.removeAllViews();
        preview.addView(mPreview);
        preview.addView(frame);
        preview.addView(prompt);
        preview.addView(cameraLayout);
        preview.addView(focusView);
        // calculateTapArea uses the screen size to scale raw touch coordinates into camera area
        // units.
        width = getScreenWidth();
        height = getScreenHeight();

        // Example: continuous mode at index 0 shows 1/4 with the first prompt and the first
        // overlay.
        if (cameraType.equals("continuous_type")) {
            pageText.setText((index + 1) + "/4");
            prompt.setText(textItems[index]);
            frame.setBackgroundResource(Res.getDrawableID(items[index]));
        } else if (cameraType.equals("single_type")) {
            pageText.setText("1/1");
            // Ids 0 to 3 each have their own overlay. Any higher id shows only the fifth prompt
            // and keeps the frame's layout background.
            if (id <= 3) {
                prompt.setText(textItems[id]);
                frame.setBackgroundResource(Res.getDrawableID(items[id]));
            } else {
                prompt.setText(textItems[4]);
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * 初始化摄像头
     */
    @SuppressLint("NewApi")
    public void getCameraInstance() {
        // Opens camera 0 into the static field. If opening throws, mCamera keeps its previous
        // value, which is null after resetCamera, and dialogError offers to close the screen.
        try {
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD)
                mCamera = Camera.open(0);
            else
                mCamera = Camera.open();
        } catch (Exception e) {
            dialogError(this);
        }
    }

    /**
     * 计算对焦区域
     *
     * @param x
     * @param y
     * @param coefficient
     * @return
     */
    private Rect calculateTapArea(float x, float y, float coefficient) {
        float focusAreaSize = 200;
        // Side length in camera units: 200 at coefficient 1 and 300 at coefficient 1.5.
        int areaSize = Float.valueOf(focusAreaSize * coefficient).intValue();
        // Camera areas use coordinates from -1000 to 1000 on both axes. Example on a 1080-wide
        // screen: x = 540 gives centerX = 0, so at coefficient 1 left is -100 and the square spans
        // -100 to 100. x = 1080 gives centerX = 1000, so left is clamped to 800 and the square
        // ends at 1000.
        int centerX = (int) (x / width * 2000 - 1000);
        int centerY = (int) (y / height * 2000 - 1000);

        // Left and top are clamped to -1000..1000-areaSize, so right and bottom (left/top plus
        // areaSize) stay within 1000.
        int left = clamp(centerX - areaSize / 2, -1000, 1000 - areaSize);
        int top = clamp(centerY - areaSize / 2, -1000, 1000 - areaSize);
        RectF rect = new RectF(left, top, left + areaSize, top + areaSize);
        return new Rect(Math.round(rect.left), Math.round(rect.top),
                Math.round(rect.right), Math.round(rect.bottom));
    }

    /**
     * Bounds x to the range min to max, checking max first. Callers always pass a min below max.
     */
    private int clamp(int x, int min, int max) {
        if (x > max)
            return max;
        if (x < min)
            return min;
        return x;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int action = event.getAction();
        try {

            // Only finger-down starts a new focus. Move and up events are consumed without any
            // action.
            if (action == MotionEvent.ACTION_DOWN) {

                // Marks focusing as in progress, so onPhotograph shows the tap hint instead of
                // shooting until the callback below reports success.
                isfocusing = true;
                focusView.preparation();

                // The metering square is centred on the same point as the focus square but is 1.5
                // times as wide.
                Rect focusRect = calculateTapArea(event.getRawX(), event.getRawY(), 1f);
                Rect meteringRect = calculateTapArea(event.getRawX(), event.getRawY(), 1.5f);
                Log.e("meteringRect", "meteringRect" + meteringRect);
                Log.e("focusRect", "focusRect" + focusRect);
                Camera.Parameters parameters = mCamera.getParameters();
                if (parameters != null) {
                    List<String> focusModes = parameters.getSupportedFocusModes();
                    System.out.println("支持的变焦模式" + focusModes);
                    //支持测定点功能
                    if (parameters.getMaxNumFocusAreas() > 0) {
                        List<Camera.Area> focusAreas = new ArrayList<>();
                        // A single focus area with weight 600. Camera.Area weights must lie
                        // between 1 and 1000.
                        focusAreas.add(new Camera.Area(focusRect, 600));
                        parameters.setFocusAreas(focusAreas);
                    }
                    //支持测光功能
                    if (parameters.getMaxNumMeteringAreas() > 0) {
                        List<Camera.Area> meteringAreas = new ArrayList<>();
                        meteringAreas.add(new Camera.Area(meteringRect, 1000));
                        parameters.setMeteringAreas(meteringAreas);
                    }

                    // Focus modes are preferred in the order auto, continuous-picture, then macro.
                    // If none is listed, only a toast is shown, and setParameters and autoFocus
                    // still run with the current mode.
                    if (!CollectionUtil.isEmpty(focusModes)) {
                        boolean isHasAuto = false;
                        boolean isHasPicture = false;
                        boolean isHasMacro = false;

                        for (String string : focusModes) {
                            if (string.equals(Camera.Parameters.FOCUS_MODE_AUTO)) {
                                isHasAuto = true;
                            }
                            if (string.equals(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                                isHasPicture = true;
                            }
                            if (string.equals("macro")) {
                                isHasMacro = true;
                            }
                        }
                        if (isHasAuto) {

                            Log.e("camera_test", "自动对焦模式 +AUTO");
                            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
                        } else if (isHasPicture) {

                            Log.e("camera_test", "自动对焦模式 +CONTINUOUS_PICTURE");
                            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                        } else if (isHasMacro) {
                            parameters.setFocusMode("macro");
                        } else {
                            ToastUtils.showMessage(context, "您的手机不支持自动对焦功能");
                        }
                    } else {
                        ToastUtils.showMessage(context, "您的手机不支持自动对焦功能");
                    }
                    mCamera.setParameters(parameters);
                }

                // Cancels any focus in progress before starting a new one, so a fresh tap restarts
                // focusing at the new point.
                mCamera.cancelAutoFocus();
                // Success enables the shutter in onPhotograph. Failure keeps the focusing state,
                // so the user is asked to tap again.
                mCamera.autoFocus(new Camera.AutoFocusCallback() {
                    @Override
                    public void onAutoFocus(boolean isFocused, Camera camera) {
                        if (isFocused) {
                            focusView.complete();
                            isfocuseed = true;
                            isfocusing = false;
                        } else {
                            focusView.preparation();
                            isfocuseed = false;
                            isfocusing = true;
                        }
                    }
                });
            }
        } catch (Exception e) {
            // Any camera error here, including a null mCamera after release, is only printed, and
            // the touch is still consumed.
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Sets a fixed 90-degree portrait rotation. On Froyo and later it changes the display
     * orientation. Otherwise it writes the rotation into parameters, which takes effect only when
     * the caller passes them to setParameters.
     */
    private void setDispaly(Camera.Parameters parameters, Camera camera) {
        if (Integer.parseInt(Build.VERSION.SDK) >= Build.VERSION_CODES.FROYO) {
            setDisplayOrientation(camera, 90);
        } else {
            parameters.setRotation(90);
        }

    }

    /**
     * Looks up setDisplayOrientation at run time through reflection. Any lookup or invocation
     * failure is logged, and the orientation stays as it was.
     */
    private void setDisplayOrientation(Camera camera, int angle) {
        try {
            Method downPolymorphic;
            downPolymorphic = camera.getClass().getMethod("setDisplayOrientation", int.class);
            if (downPolymorphic != null)
                downPolymorphic.invoke(camera, angle);
        } catch (Exception e1) {
            Log.e("Came_e", "图像出错");
        }
    }

    /**
     * 判断相机显示的方向 90的倍数
     *
     * @param cameraId
     * @return
     */
    public int getCameraDisplayOrientation(int cameraId) {
        // Combines the sensor's mounting angle with the current display rotation to get the
        // rotation to pass to setDisplayOrientation.
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, cameraInfo);
        // The Surface.ROTATION constants are indexes, not degrees; the switch converts them to 0,
        // 90, 180 or 270.
        int rotation = getWindowManager().getDefaultDisplay().getRotation();
        int degrees = 0;
        switch (rotation) {
            case Surface.ROTATION_0:
                degrees = 0;
                break;
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
        }
        int orientation;
        // Example for a front sensor at 270 with the display at 0: 270
        // is mirrored to (360-270)%360 = 90.
        if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            orientation = (cameraInfo.orientation + degrees) % 360;
            // 前置摄像头需要镜像补偿
            orientation = (360 - orientation) % 360;
        } else {
            // Back camera example: a sensor at 90 with the display at ROTATION_0 gives (90 - 0 +
            // 360) % 360 = 90. With the display at ROTATION_90 it gives 0.
            orientation = (cameraInfo.orientation - degrees + 360) % 360;
        }

        return orientation;
    }


    /**
     * 获取面积最大的尺寸
     *
     * @param sizes
     * @return
     */

    private Camera.Size getBestSupportedSize(List<Camera.Size> sizes) {
        // Starts from the first entry and replaces it only when an area is strictly larger, so
        // among equal areas the earliest entry wins. An empty list throws at get(0). Example:
        // 1280x720 (921600) beats 1024x768 (786432).
        Camera.Size bestSize = sizes.get(0);
        int largestArea = sizes.get(0).height * sizes.get(0).width;

        for (Camera.Size s : sizes) {
            int area = s.width * s.height;
            if (area > largestArea) {
                bestSize = s;
                largestArea = area;
            }
        }
        return bestSize;
    }


    /**
     * 取第一个有效的尺寸
     *
     * @param sizes
     * @return
     */
    private Camera.Size getBestSupportedSize2(List<Camera.Size> sizes) {
        // Copies the first size whose width and height are both non-negative into the list's first
        // element, and returns that element, so the list itself changes. If no size qualifies, the
        // first element becomes 0 x 0. A one-element list is returned unchanged.
        Camera.Size bestSize = sizes.get(0);

        if (sizes.size() > 1) {
            int width = 0;
            int height = 0;
            for (Camera.Size curSize : sizes) {
                if (curSize.width >= 0 && curSize.height >= 0) {
                    width = curSize.width;
                    height = curSize.height;
                    break;
                }
            }
            bestSize.height = height;
            bestSize.width = width;
        } else {
            bestSize = sizes.get(0);
        }

        return bestSize;
    }


    /**
     * 获取照片质量最佳的尺寸  (拍照最好尺寸)
     */
    private Camera.Size getPictureSize(List<Camera.Size> sizes) {
        // Uses the same largest-area scan as getBestSupportedSize, applied to capture sizes, so
        // photos use the largest resolution the camera lists.
        Camera.Size bestSize = sizes.get(0);
        int largestArea = sizes.get(0).height * sizes.get(0).width;
        for (Camera.Size s : sizes) {
            int area = s.width * s.height;
            if (area > largestArea) {
                bestSize = s;
                largestArea = area;
            }
        }
        return bestSize;
    }

    /**
     * 创建自定义的SurfaceView 相机试图类
     */
    public class CameraPreview extends SurfaceView implements
            SurfaceHolder.Callback {


        /**
         * Registers this view as the holder's callback. The push-buffers type is the setting
         * camera preview required on older platforms; newer platforms ignore it.
         */
        public CameraPreview(Context context, Camera camera) {
            super(context);

            mHolder = getHolder();
            mHolder.addCallback(this);
            mHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            try {
                // With no camera open, the view stops listening to this holder, so later surface
                // changes are not delivered to it.
                if (mCamera == null) {
                    holder.removeCallback(this);
                } else {
                    mCamera.setPreviewDisplay(holder);
                    mCamera.startPreview();
                }
            } catch (IOException e) {
                Log.d("TakePhoto", "Error setting camera preview: " + e.getMessage());
            }
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            // Losing the surface releases the camera, because the preview cannot continue without
            // a surface.
            resetCamera();
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width,
                                   int height) {
            // There is nothing to configure until the surface exists.
            if (mHolder.getSurface() == null)
                return;

            try {
                // If the surface changed, reset the preview.
                mCamera.stopPreview();
                // Sets the orientation computed for camera 0 from the display rotation. setDispaly
                // further down sets 90 again, and that later call is the one in effect.
                mCamera.setDisplayOrientation(getCameraDisplayOrientation(0));
                Camera.Parameters parameters = mCamera.getParameters();
                // The preview size and the picture size are each chosen independently as the
                // largest by area.
                Camera.Size re_size = getBestSupportedSize(parameters
                        .getSupportedPreviewSizes());
                Camera.Size pre_size = getPictureSize(parameters
                        .getSupportedPictureSizes());
                parameters.setPictureFormat(ImageFormat.JPEG);
                parameters.setPreviewSize(re_size.width, re_size.height);
                parameters.setPictureSize(pre_size.width, pre_size.height);
                // Quality 100 produces the largest JPEG. onSaveData later compresses it with Luban
                // using photoQuality.
                parameters.setJpegQuality(100);

                // Uses the same focus-mode preference as onTouch: auto, then continuous-picture,
                // then macro.
                List<String> focusModes = parameters.getSupportedFocusModes();

                if (!CollectionUtil.isEmpty(focusModes)) {
                    boolean isHasAuto = false;
                    boolean isHasPicture = false;
                    boolean isHasMacro = false;
                    for (String string : focusModes) {

                        if (string.equals(Camera.Parameters.FOCUS_MODE_AUTO)) {
                            isHasAuto = true;
                        }
                        if (string.equals(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                            isHasPicture = true;
                        }
                        if (string.equals("macro")) {
                            isHasMacro = true;
                        }
                    }
                    if (isHasAuto) {
                        parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
                    } else if (isHasPicture) {
                        parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                    } else if (isHasMacro) {
                        parameters.setFocusMode("macro");
                    } else {
                        ToastUtils.showMessage(context, "您的手机不支持自动对焦功能");
                    }
                } else {
                    ToastUtils.showMessage(context, "您的手机不支持自动对焦功能");
                }
                // Must come before setParameters, so that the pre-Froyo rotation fallback is part
                // of the parameters that get applied.
                setDispaly(parameters, mCamera);
                mCamera.setParameters(parameters);
                // Important: Call startPreview() to start updating the
                // preview surface.
                // Preview must be started before you can take a picture.
                mCamera.setPreviewDisplay(mHolder);
                mCamera.startPreview();
                // Runs an initial focus scan. If it succeeds, the user can shoot without tapping
                // first.
                mCamera.cancelAutoFocus();
                mCamera.autoFocus(new Camera.AutoFocusCallback() {
                    @Override
                    public void onAutoFocus(boolean isFocused, Camera camera) {
                        if (isFocused) {
                            focusView.complete();
                            isfocuseed = true;
                            isfocusing = false;
                        } else {
                            focusView.preparation();
                            isfocuseed = false;
                            isfocusing = true;
                        }
                    }
                });
            } catch (Exception e) {

                // Any configuration failure releases the camera, leaving mCamera null until
                // onResume or onRestart opens it again.
                resetCamera();
                Log.d("takePhoto", "Error starting camera preview: " + e.getMessage());
                ToastUtils.showMessage(context, "相机出现故障，无法启动", 2500);
            }
        }
    }

    /**
     * 释放相机
     */
    private void resetCamera() {
        // Calling this twice does nothing the second time because of the null check. Clearing the
        // static field is what tells getCameraInstance's callers and surfaceCreated that no camera
        // is held.
        try {
            if (mCamera != null) {
                mCamera.stopPreview();
                mCamera.release(); // release the camera for other
                // applications
                mCamera = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 照片保存路径
     *
     * @return
     */
    public static String getPicPath() {
        // The photo directory under the app folder, ending with a separator so a file name can be
        // appended. onSaveData creates it if it is missing.
        return Configurators.getAppDirectory() + "photo" + File.separator;
    }

    @Override
    protected void onResume() {
        // Photo parameters are fetched from the server while any of height, width or quality is
        // zero or negative, for example when the intent did not carry them.
        super.onResume();

        if (photoHeight <= 0 || photoWidth <= 0 || photoQuality <= 0) {
            getPhotoParam();
        }
        // Releases any camera still held, including one onRestart opened just before, so at most
        // one instance is open afterwards.
        resetCamera();
        getCameraInstance();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Releasing on every pause frees the camera whenever this screen leaves the foreground.
        resetCamera();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // onResume runs after this, releases the camera and opens it again.
        resetCamera();
        getCameraInstance();
        // Re-adds the views in the same child order as setUpView, which keeps focusView on top.
        preview.removeAllViews();
        preview.addView(mPreview);
        preview.addView(frame);
        preview.addView(prompt);
        preview.addView(cameraLayout);
        preview.addView(focusView);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        resetCamera();
        try {
            // Cancels the photo-parameter request that getPhotoParam started with the same tag.
            OkHttpClientManager.cancelTag(tag);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * False from the moment a picture arrives until its compression succeeds for a non-final shot.
     * While it is false, onPhotograph and goSelectPrictrue refuse to proceed.
     */
    boolean isSucce = true;

    /**
     * 拍照
     */
    public void onPhotograph(View view) {
        try {
            // Shooting requires a completed focus (isfocuseed). Otherwise both remaining branches
            // show the same tap-to-focus hint.
            if (isfocuseed) {
                if (!isSucce) {
                    ToastUtils.showMessage(this, "图片正在处理中,请稍后");
                } else {
                    // index counts shots already taken, so continuous mode stops at 4 and single
                    // mode stops at 1 while those shots are still being processed.
                    if (cameraType.equals("continuous_type") && index == 4) {
                        {
                            ToastUtils.showMessage(this, "图片正在处理中,图片正在处理中,请稍后");
                        }
                    } else if (cameraType.equals("single_type") && index == 1) {
                        ToastUtils.showMessage(this, "图片正在处理中,图片正在处理中,请稍后");
                    } else {
                        // index is advanced right after the request, before the picture arrives,
                        // so onSaveData already sees the new count. The fourth continuous shot
                        // reaches it with index 4.
                        mCamera.takePicture(shutterCallback, null, mPicture);
                        index++;
                        // Example: after the second shot index is 2, so the page shows 3/4 with
                        // the third prompt and overlay.
                        if (cameraType.equals("continuous_type") && index != 4) {
                            pageText.setText((index + 1) + "/4");
                            prompt.setText(textItems[index]);
                            frame.setBackgroundResource(Res.getDrawableID(items[index]));
                        }
                        // Clearing both flags blocks a second press until the picture callback or
                        // a new successful focus sets isfocuseed again.
                        isfocusing = false;
                        isfocuseed = false;
                    }
                }

            } else if (isfocusing) {
                ToastUtils.showMessage(this, "请触摸屏幕对焦后再拍照");
            } else {
                ToastUtils.showMessage(this, "请触摸屏幕对焦后再拍照");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Runs at capture time and, on API 17 and later, turns the shutter sound on.
     */
    Camera.ShutterCallback shutterCallback = new Camera.ShutterCallback() {
        @SuppressLint("NewApi")
        @Override
        public void onShutter() {
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    mCamera.enableShutterSound(true);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }


        }
    };

    /**
     * Receives the JPEG bytes as the third takePicture callback; the raw-image callback is passed
     * as null.
     */
    private Camera.PictureCallback mPicture = new Camera.PictureCallback() {
        @SuppressLint("SimpleDateFormat")
        @Override
        public void onPictureTaken(byte[] data, Camera camera) {
            Log.e("IOP", "height : " + photoHeight + "  width : " + photoWidth + " quality : " + photoQuality);
            Log.e("IOP", " start Time :  " + new Date());
            // Blocks further shots and gallery access until compression reports back.
            isSucce = false;
            /** 保存图片到sd卡 */

            new Thread(new Runnable() {
                @Override
                public void run() {
                    // The file write and the compression run on a new worker thread, so this
                    // callback returns quickly.
                    onSaveData(data, camera);
                }
            }).start();
            // The preview stops after takePicture, so it is restarted here for the next shot.
            camera.startPreview();

            Log.e("IOP", " end Time :  " + new Date());

            // Setting both flags true lets the next press shoot without another tap, since focus
            // was just achieved.
            isfocusing = true;
            isfocuseed = true;
        }
    };


    /**
     * Progress dialog shown while the final shot is processed. mHandler shows and hides it,
     * because onSaveData runs off the main thread.
     */
    private CamreaUploadDialog uploadLoading = null;

    @SuppressLint("SimpleDateFormat")
    public void onSaveData(byte[] data, Camera camera) {
        // For the last allowed shot (index already 4 in continuous mode, or 1 in single mode),
        // this asks mHandler to show the upload dialog, unless loading is already showing. Dialogs
        // cannot be shown directly from this worker thread.
        if (!loading.isShowing()) {
            if (cameraType.equals("continuous_type") && index == 4) {
                mHandler.sendEmptyMessage(0);
            } else if (cameraType.equals("single_type") && index == 1) {
                mHandler.sendEmptyMessage(0);
            }
        }
        // The name comes from the capture time to the second, with the hour field kk running 1 to
        // 24. Two shots within the same second get the same name.
        String picName = "image" + new SimpleDateFormat("yyyy-MM-dd-kk-mm-ss").format(new Date()) + ".png";
        File new_path = new File(getPicPath());
        if (!new_path.exists()) {
            new_path.mkdirs();
        }
        File file = PathUtils.getFile(data, getPicPath(), picName);

        Log.e("luban", "路径=" + file.getAbsolutePath());
        // Logs the image size before compression. getImageSize is called twice, once for each of
        // its first two entries.
        Log.e("luban", Luban.get().setCacheDir(getApplicationContext(), new_path.getAbsolutePath()).getImageSize(file.getPath())[0] + " * " + Luban.get().setCacheDir(getApplicationContext(), new_path.getAbsolutePath()).getImageSize(file.getPath())[1]);


        // Compresses into the same photo directory, passing the server-provided photoQuality.
        Luban.get().setCacheDir(getApplicationContext(), new_path.getAbsolutePath()).load(file).putGear(3, photoQuality, 90).setCompressListener(new OnCompressListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(File file) {

                // Records an analytics event on success as well. It carries a fixed error value,
                // the stored user id and this activity's name.
                SharedPreferences share = getSharedPreferences("test", Context.MODE_PRIVATE);
                String uid = share.getString("userid", "");
                HashMap<String, String> map = new HashMap<>();
                map.put("userid", uid);
                map.put("error", "MEIYOUCUOWU");
                map.put("activity", "CameraActivity");
                MobclickAgent.onEvent(context, "errorSelectPicture", map);

                String imgSize = Luban.get().setCacheDir(getApplicationContext(), new_path.getAbsolutePath()).getImageSize(file.getPath())[0] + " * " + Luban.get().setCacheDir(getApplicationContext(), new_path.getAbsolutePath()).getImageSize(file.getPath())[1];
                Log.e("luban", "===" + imgSize);
                // Stores the path of the compressed file. This is what deletePhoto removes and
                // what the next screen receives.
                list.add(file.getPath());
                if (cameraType.equals("continuous_type")) {
                    // Only the fourth continuous shot leaves the screen. Earlier shots fall
                    // through to re-enable the shutter.
                    if (index == 4) {
                        // Posting 1 dismisses the dialog that onSaveData showed.
                        mHandler.sendEmptyMessage(1);
                        //关闭选图页面
                        finishActivity("com.norvidor.ui.activity.SelectPictureActivity");
                        finishActivity("com.norvidor.ui.activity.SelectPictureGalleryActivity");

                        // Hands every collected path, plus the service settings and photo
                        // settings, to the order screen.
                        Intent intent = new Intent(CameraActivity.this, SubmitOrdersActivity.class);
                        intent.putExtra("type", type);
                        intent.putExtra("appraisalType", appraisalType);
                        intent.putExtra("expertid", expertid);
                        intent.putExtra("money", money);
                        intent.putExtra("serviceid", serviceid);
                        intent.putExtra("photoHeight", photoHeight);
                        intent.putExtra("photoWidth", photoWidth);
                        intent.putExtra("photoQuality", photoQuality);
                        intent.putStringArrayListExtra("path", list);
                        startActivity(intent);
                        CameraActivity.this.finish();
                        //关闭选图页面
                        finishActivity("com.norvidor.ui.activity.SelectPictureActivity");
                        finishActivity("com.norvidor.ui.activity.SelectPictureGalleryActivity");
                        return;
                    }
                } else if (cameraType.equals("single_type")) {
                    // Single mode returns its one path and slot position to the caller instead of
                    // opening another screen.
                    mHandler.sendEmptyMessage(1);
                    Intent intent = new Intent();
                    intent.putExtra("path", file.getPath());
                    intent.putExtra("position", id);
                    intent.putExtra("photoHeight", photoHeight);
                    intent.putExtra("photoWidth", photoWidth);
                    intent.putExtra("photoQuality", photoQuality);
                    CameraActivity.this.setResult(RESULT_OK, intent);
                    CameraActivity.this.finish();
                    return;
                }

                Log.e("IOP", " 数据保存完毕  end Time :  " + new Date());
                // Reached only for continuous shots one to three, and re-enables the shutter and
                // gallery.
                isSucce = true;
            }

            @Override
            public void onError(Throwable e) {

                // Sends the exception text to analytics, tells the user processing failed, and
                // closes the screen.
                SharedPreferences share = getSharedPreferences("test", Context.MODE_PRIVATE);
                String uid = share.getString("userid", "");
                HashMap<String, String> map = new HashMap<>();
                map.put("userid", uid);
                map.put("error", e.toString());
                map.put("activity", "CameraActivity");
                MobclickAgent.onEvent(context, "errorSelectPicture", map);
                Toast.makeText(context, "图片处理失败", Toast.LENGTH_LONG).show();
                finish();
            }
        }).launch();
    }


    /**
     * Created with the activity on the main thread, so its messages are handled there. A what
     * value of 0 shows the upload dialog, and any other value dismisses it.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                uploadLoading.show();
            } else {
                uploadLoading.dismiss();
            }
        }
    };

    public void getIntentData() {
        // Reads and checks the launch extras. A type outside 1 to 15, a missing appraisalType or
        // cameraType, or single mode without an ID extra each lead to finish().
        Intent intent = getIntent();

        if (intent != null) {
            type = intent.getIntExtra("type", 0);

            // 服务类型有误操作重新选择
            if (type == 0 || type > 15) {
                ToastUtils.showMessage(this, "intent == null");
                this.finish();
            }

            appraisalType = intent.getStringExtra("appraisalType");

            if (appraisalType == null || "".equals(appraisalType)) {
                ToastUtils.showMessage(this, "appraisalType == null");
                this.finish();
                return;
            }

            // Only online appraisals carry expert, price and service extras. Null ids become empty
            // strings, and a missing price only triggers a warning.
            if (appraisalType.equals("online_type")) {
                expertid = intent.getStringExtra("expertid");
                if (expertid == null) {
                    expertid = "";
                }
                money = intent.getStringExtra("money");
                if (money == null || "".equals(money)) {
                    ToastUtils.showMessage(this, "money == null");
                }
                serviceid = intent.getStringExtra("serviceid");
                if (serviceid == null) {
                    serviceid = "";
                }
            }

            cameraType = intent.getStringExtra("cameraType");
            if (cameraType == null || "".equals(cameraType)) {
                ToastUtils.showMessage(this, "cameraType ==null");
                this.finish();
                cameraType = "";
                return;
            }

            // -1 marks a missing ID, which single mode needs in order to know which slot it fills.
            id = intent.getIntExtra("ID", -1);
            if (cameraType.equals("single_type") && id == -1) {
                ToastUtils.showMessage(this, "id  == 0");
                this.finish();
            }
            isPeople = intent.getBooleanExtra("isPeople", false);

            // Upper bound for gallery picks in single mode. A value of 0 makes goSelectPrictrue
            // refuse to open the picker.
            MaxSize = intent.getIntExtra("intent_max_num", 0);

            // -1 for any missing value makes onResume fetch the parameters from the server.
            photoHeight = intent.getIntExtra("photoHeight", -1);
            photoQuality = intent.getIntExtra("photoQuality", -1);
            photoWidth = intent.getIntExtra("photoWidth", -1);
            Log.e("photo", "--camera进来 - photoWidth " + photoWidth + "  photoHeight " + photoHeight + " photoQuality " + photoQuality);

        }
    }

    /**
     * Asks before leaving. The cancel button, labelled leave, deletes the photos taken so far and
     * finishes the screen; the confirm button only closes the dialog.
     */
    public void dialogWarn(Context context) {
        final SweetAlertDialog warnDialog = new SweetAlertDialog(CameraActivity.this, SweetAlertDialog.WARNING_TYPE);
        warnDialog.setTitleText("是否离开当前页面");
        warnDialog.setContentText("离开后本页面内容将会不保留");
        warnDialog.setCancelText("离开");
        warnDialog.setConfirmText("取消");
        warnDialog.setCancelable(true);
        warnDialog.setCanceledOnTouchOutside(true);
        warnDialog.showCancelButton(true);

        warnDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                warnDialog.dismiss();
                deletePhoto();
                CameraActivity.this.finish();
            }
        });

        warnDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                warnDialog.dismiss();
            }
        });

        warnDialog.show();
    }

    /**
     * Shown when the camera cannot be opened. Its only button closes the screen.
     */
    public void dialogError(Context context) {
        final SweetAlertDialog errorDialog = new SweetAlertDialog(CameraActivity.this, SweetAlertDialog.ERROR_TYPE);
        errorDialog.setTitleText("无法打开相机");
        errorDialog.setContentText("请到设置->权限设置中开启相机权限");
        errorDialog.setConfirmText("离开");
        errorDialog.setCancelable(true);
        errorDialog.setCanceledOnTouchOutside(true);
        errorDialog.showCancelButton(false);
        errorDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                CameraActivity.this.finish();
                errorDialog.dismiss();
            }
        });

        errorDialog.show();
    }


    /**
     * Click handler for the on-screen back control. It shows the same leave prompt as the hardware
     * back key.
     */
    public void onBack(View view) {
        dialogWarn(this);
    }

    /**
     * Deletes each compressed photo recorded in list. Failed deletions are ignored, and list keeps
     * the paths.
     */
    public void deletePhoto() {
        for (int i = 0; i < list.size(); i++) {
            File file = new File(list.get(i));
            file.delete();
        }

    }

    @Override

    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // The back key always goes through the leave prompt instead of closing the screen
        // directly.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            dialogWarn(this);
            return true;
        }

        return super.onKeyDown(keyCode, event);

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        super.onConfigurationChanged(newConfig);

        // Pins the screen to portrait, which matches the fixed 90-degree rotation set in
        // setDispaly.
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

    }

    /**
     * 加载一个图片
     */
    public static Bitmap loadBitmap(String imgpath) {
        // Decodes the file at full size. BitmapFactory returns null when the file cannot be
        // decoded.
        return BitmapFactory.decodeFile(imgpath);
    }

    /**
     * When adjustOritentation is true, rotates the decoded bitmap by its EXIF orientation so it
     * displays upright. Unreadable EXIF, or any value other than the three rotations, leaves the
     * bitmap unrotated. Example: ROTATE_90 on a 4000x3000 image yields a 3000x4000 bitmap.
     */
    public static Bitmap loadBitmap(String imgpath, boolean adjustOritentation) {


        if (!adjustOritentation) {
            return loadBitmap(imgpath);
        } else {
            Bitmap bm = loadBitmap(imgpath);

            ExifInterface exif = null;
            try {
                exif = new ExifInterface(imgpath);
            } catch (IOException e) {
                e.printStackTrace();
            }

            int digree = 0;
            if (exif != null) {
                int ori = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
                switch (ori) {
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        digree = 90;
                        Log.e("TAG", ori + "  90");
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_180:
                        Log.e("TAG", ori + "  180");
                        digree = 180;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_270:
                        digree = 270;
                        Log.e("TAG", ori + "  270");
                        break;
                    default:
                        digree = 0;
                        Log.e("TAG", ori + "  0");
                        break;
                }
            }

            if (digree != 0) {
                // 旋转图片
                Matrix m = new Matrix();
                m.postRotate(digree);
                bm = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), m, true);
            }
            return bm;
        }

    }

    public void goSelectPrictrue(View view) {
        // Opens the picture picker with everything needed to continue the flow, but not while a
        // shot is still being processed.
        if (!isSucce) {
            ToastUtils.showMessage(this, "图片正在处理中");
        } else {

            int intentMaxNum = 0;
            if (cameraType.equals("continuous_type")) {
                // Continuous mode allows nine pictures in total, so the picker gets the remainder:
                // with two shots saved, it may pick 7.
                intentMaxNum = 9 - CollectionUtil.size(list);
            } else {
                if (MaxSize == 0) {
                    ToastUtils.showMessage(context, "请选择相册进入");
                    return;
                }
                intentMaxNum = MaxSize;
            }

            Intent intent = new Intent(context, SelectPictureActivity.class);
            intent.putExtra("intent_max_num", intentMaxNum);
            intent.putExtra("type", type);
            intent.putExtra("appraisalType", appraisalType);
            intent.putExtra("isPeople", isPeople);
            intent.putExtra("money", money);
            intent.putExtra("expertid", expertid);
            intent.putExtra("serviceid", serviceid);
            intent.putExtra("cameraType", cameraType);
            intent.putExtra("photoHeight", photoHeight);
            intent.putExtra("photoWidth", photoWidth);
            intent.putExtra("photoQuality", photoQuality);
            intent.putStringArrayListExtra("cameraList", list);
            // Continuous mode lets the picker carry the flow on. Single mode waits for the
            // picker's result under request code 100.
            if (cameraType.equals("continuous_type")) {
                startActivity(intent);
            } else {
                startActivityForResult(intent, 100);
            }

        }


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only an OK result with extras from the single-mode picker is forwarded. It is re-sent to
        // this screen's caller with result code 104, and then the screen closes.
        if (data != null && data.getExtras() != null) {
            if (requestCode == 100) {
                if (resultCode == RESULT_OK) {
                    setResult(104, data);
                    finish();
                }
            }

        }
    }


    /**
     * 获取拍照的参数
     */
    private void getPhotoParam() {

        // Asynchronous request tagged with tag so that onDestroy can cancel it. On error or a null
        // bean, height and width go back to -1 while quality keeps its value, so the next onResume
        // retries.
        UtilsModel.getPhotoParam(context, tag, new AllCallBackListener<PhotoParamUtilsBean>() {
            @Override
            public void error(String error) {
                super.error(error);
                photoHeight = -1;
                photoWidth = -1;
                Log.e("photo", "--camera获取数据失败 - photoWidth " + photoWidth + "  photoHeight " + photoHeight + " photoQuality " + photoQuality);
            }

            @Override
            public void callback(PhotoParamUtilsBean bean) {
                super.callback(bean);
                if (bean == null) {
                    photoHeight = -1;
                    photoWidth = -1;
                } else {
                    // An empty field becomes -1; otherwise NumberUtil parses the text into the
                    // field.
                    if (!TextUtil.isEmpty(bean.getWidth())) {
                        photoWidth = NumberUtil.parseInt(bean.getWidth());
                    } else {
                        photoWidth = -1;
                    }

                    if (!TextUtil.isEmpty(bean.getHeight())) {
                        photoHeight = NumberUtil.parseInt(bean.getHeight());
                    } else {
                        photoHeight = -1;
                    }

                    if (!TextUtil.isEmpty(bean.getQuality())) {
                        photoQuality = NumberUtil.parseInt(bean.getQuality());
                    } else {
                        photoQuality = -1;
                    }

                    Log.e("photo", "--camera获取数据成功 - photoWidth " + photoWidth + "  photoHeight " + photoHeight + " photoQuality " + photoQuality);
                }

            }
        });

    }
}
