/*
 * Application object that sets up process-wide services at start: Umeng sharing and analytics,
 * Bugly crash reporting (uploading only from the main process and optionally pointed at a server
 * from a system property), the saved user id for crash reports, and one push channel. setpush
 * picks Huawei push when the EMUI major version is 5 or more, and MiPush when no EMUI version is
 * found or it is older. Each choice is also saved under "push_type". The Huawei client lives in a
 * static field and the connection callbacks on this class re-enter its connect, token and message
 * steps. Activities registered with addActivity are held weakly so that exit, which reportCrash
 * also calls, can finish them before it ends the process.
 */
package com.norvidor;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.support.multidex.MultiDex;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.huawei.hms.api.ConnectionResult;
import com.huawei.hms.api.HuaweiApiAvailability;
import com.huawei.hms.api.HuaweiApiClient;
import com.huawei.hms.support.api.client.ResultCallback;
import com.huawei.hms.support.api.push.HuaweiPush;
import com.huawei.hms.support.api.push.TokenResult;
import com.norvidor.base.BaseApplication;
import com.norvidor.bean.home.HomeRecommendBean;
import com.norvidor.listener.AllCallBackListener;
import com.norvidor.utils.AppConstants;
import com.norvidor.utils.CollectionUtil;
import com.norvidor.utils.OkHttpClientManager;
import com.norvidor.utils.ParseUtil;
import com.norvidor.utils.SharePrefUtil;
import com.norvidor.utils.TextUtil;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.Config;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.UMShareAPI;
import com.xiaomi.channel.commonutils.logger.LoggerInterface;
import com.xiaomi.mipush.sdk.Logger;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.List;

import okhttp3.Request;

public class MyApplication extends BaseApplication implements HuaweiApiClient.ConnectionCallbacks ,HuaweiApiClient.OnConnectionFailedListener{

    /**
     * Reads the static userid through an instance method; onCreate reads a local of the same name
     * from preferences and never sets this field.
     */
    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public static String getCurrent_chat_id() {
        return current_chat_id;
    }

    public static String getPushtype() {
        return pushtype;
    }

    public static void setPushtype(String pushtype) {
        MyApplication.pushtype = pushtype;
    }

    /**
     * Every change is logged, so chat switches can be followed in logcat.
     */
    public static void setCurrent_chat_id(String current_chat_id) {
        MyApplication.current_chat_id = current_chat_id;
        Log.e("OPO","set value "+MyApplication.current_chat_id);
    }

    private static String userid;
    public static String current_chat_id;
    public static boolean isShowGPRS() {
        return isShowGPRS;
    }

    public static void setShowGPRS(boolean isShowGPRS) {
        MyApplication.isShowGPRS = isShowGPRS;
    }

    /**
     * Forced back to false by every onCreate, whatever was set before.
     */
    private static boolean isShowGPRS = false;
    private static boolean isDexAvailable = false;

    /** sdk应用的ID */
    public static final String APP_ID = "YOUR_MIPUSH_APP_ID";
    /** sdk的认证密钥 */
    public static final String APP_KEY = "YOUR_MIPUSH_APP_KEY";
    /**
     * Used as the log tag for the Huawei and MiPush messages below.
     */
    public static final String TAG = "your packagename";

    private static final String accessKeyId = "**************";
    private static final String accessKeySecret = "*******************";
    private static final String downloadObject = "sampleObject";
    private static final String endpoint = "http://oss-cn-hangzhou.aliyuncs.com";
    private static final String testBucket = "<bucket_name>";
    private static final String uploadFilePath = "<upload_file_path>";
    private static final String uploadObject = "sampleObject";


    /**
     * Static value with an empty default, kept apart from the "push_type" preference that
     * openHwpush and openMipush write.
     */
    private static String pushtype = "";

    /**
     * After logging, exit finishes every tracked activity and calls System.exit, so the process
     * ends on any reported crash.
     */
    @Override
    protected void reportCrash(String crashReport) {
        Log.i("", "Application ERRO  " +crashReport );
        exit();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first so getInstance returns this object for any code that runs during the rest of
        // start-up.
        instance = this;

        UMShareAPI.get(this);
        Config.DEBUG = true;
        // Must be assigned before setpush, because openHwpush and openMipush save the push type
        // through mContext.
        mContext = getApplicationContext();

                Context context = getApplicationContext();
                // 获取当前包名
                String packageName = context.getPackageName();
                // 获取当前进程名
                String processName = MyApplication.getProcessName(android.os.Process.myPid());
                // 设置是否为上报进程
                CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(context);
                // Uploads only when the process name equals the package name or could not be read;
                // a secondary process such as "com.norvidor:push" would not upload.
                strategy.setUploadProcess(processName == null || processName.equals(packageName));
                // 本机运行（系统属性 norvidor.server，见 AppConstants）时崩溃报告也只发往本机
                String server = System.getProperty("norvidor.server");
                // An empty or missing property leaves Bugly's default server; otherwise reports go
                // to that value plus "/rqd/async".
                if (!TextUtils.isEmpty(server)) {
                    CrashReport.setServerUrl(server + "/rqd/async");
                }
                // 初始化Bugly
                CrashReport.initCrashReport(context, "YOUR_BUGLY_APP_ID", isDebug, strategy);

        // Reads "userid" from the private "test" preferences, defaulting to "", and only a
        // non-empty id is attached to crash reports.
        SharedPreferences test = getSharedPreferences("test", MODE_PRIVATE);
        String userid = test.getString("userid", "");
        Log.e("AAA","LoginBeanuserid "+"启动了啊啊啊");
        Log.e("AAA","登陆啊啊啊"+userid);

        if(TextUtil.isEmpty(userid)){
            Log.e("AAA","userid为空");
        }else {
            Log.e("AAA","userid不为空");
            CrashReport.setUserId(userid);


        }

        // Chooses and starts exactly one push channel, after the Bugly and user-id setup above.
        setpush();
        MobclickAgent.setScenarioType(mContext, MobclickAgent.EScenarioType.E_UM_NORMAL);

        MobclickAgent.setDebugMode(true);
        // These keys are what the Umeng ShareAction calls need in order to share to WeChat and QQ.
        PlatformConfig.setWeixin("YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
        PlatformConfig.setQQZone("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
        setShowGPRS(false);

    }


    /**
     * Example: for a version string whose text from index 10 is "8.0.0", versionText is "8.0.0"
     * and majorText ends at the first dot, giving 8, so Huawei push opens; "4.1" would give 4 and
     * open MiPush. An empty version opens MiPush, while a non-empty string of ten characters or
     * fewer opens neither channel.
     */
    public void setpush() {
        Log.e("emui","准备获取手机ui");
        String emuiVersion = AppConstants.getEmuiVersion();
        if (TextUtils.isEmpty(emuiVersion)) {
            openMipush();
            Log.e("emui", "ui版本低于5.0");
            Log.e("emui", "没有获取手机ui版本"+emuiVersion);
        } else {
            if (emuiVersion.length() > 10) {
                String versionText = emuiVersion.substring(10);
                // Both indexOf calls find the same first dot, so majorText is everything before
                // the first '.'.
                String majorText = versionText.substring(0, versionText.indexOf(".", versionText.indexOf(".")));
                Integer majorVersion = Integer.valueOf(majorText);
                Log.e("substring", majorText);
                if (majorVersion < 5) {
                    //获取手机emui版本
                    Log.e("emui", "openMipush" + versionText);
                    openMipush();
                } else {
                    //获取手机emui版本
                    Log.e("emui", "openHwpush" + versionText);
                    openHwpush();
                }

                Log.e("emui", "获取手机ui版本" + versionText);
            }
        }
    }

    /**************************************************HUAweiPush**************************************************************/
    private static HuaweiApiClient client;
    /**
     * Reuses the static client across calls; it is built only once, with this object as the
     * connection and failure listener, and connect is called only when the client is not already
     * connected.
     */
    public void openHwpush(){
        //rom是华为，推送就用华为push
        SharePrefUtil.saveString(mContext, "push_type", "hwpush");
        if (client == null) {
            client = new HuaweiApiClient
                    .Builder(this)
                    .addApi(HuaweiPush.PUSH_API)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .build();
            if(client.isConnected()){
                Log.e("hwpush","已经连接无需重新连接");
            }else{
                client.connect();
            }
        } else {
            if(!client.isConnected()){
                client.connect();
            }else{
                Log.e("hwpush","已经连接无需重新连接");
            }
        }
    }


    @Override
    public void onConnected() {
        // Once connected, a token is requested and pass-through messages are enabled; both steps
        // require a connected client.
        Log.i(TAG, "HuaweiApiClient 连接成功");
        getTokenAsyn();
        setReceiveNormalMsg(true);
    }

    /**
     * When the client is not connected, this only calls connect and the setting is not applied;
     * the next onConnected calls it again with true.
     */
    private void setReceiveNormalMsg(boolean enable) {
        if (!client.isConnected()) {
            com.norvidor.utils.Log.i(TAG, "设置是否接收push消息失败，原因：HuaweiApiClient未连接");
            client.connect();
        } else {
            if (enable) {
                com.norvidor.utils.Log.i(TAG, "允许应用接收push透传消息");
            } else {
                com.norvidor.utils.Log.i(TAG, "禁止应用接收push透传消息");
            }

            com.huawei.hms.support.api.push.HuaweiPush.HuaweiPushApi.enableReceiveNormalMsg(client,
                    enable);
        }
    }


    @Override
    public void onConnectionSuspended(int cause) {
        // Reconnects immediately, and the resulting onConnected repeats the token and message
        // setup.
        Log.i(TAG, "HuaweiApiClient 连接断开");
        client.connect();
    }


    @Override
    public void onConnectionFailed(ConnectionResult result) {
        // Only logs the code; a failed connection is not retried here, unlike a suspension.
        Log.e(TAG, "HuaweiApiClient连接失败，错误码：" + result.getErrorCode());

        HuaweiApiAvailability availability = HuaweiApiAvailability.getInstance();
        if (availability.isUserResolvableError(result.getErrorCode())) {
            result.getErrorCode();
            new Handler(getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    // 在这里可以弹出提示用户安装HMS Core APK的提示
                }
            });
        }
    }

    private void getTokenAsyn() {
        // Same pattern as setReceiveNormalMsg: a disconnected client is reconnected, and the token
        // is asked for again from onConnected.
        if (!client.isConnected()) {
            Log.i(TAG, "获取token失败，原因：HuaweiApiClient未连接");
            client.connect();
        } else {
            Log.i(TAG, "异步接口获取push token");
            HuaweiPush.HuaweiPushApi.getToken(client).setResultCallback(new ResultCallback<TokenResult>() {
                @Override
                public void onResult(TokenResult result) {
                }
            });
        }
    }
    /****************************************************miPush********************************************************/

    private void openMipush() {
        // Records "mipush" in every process that calls this, but registration runs only in the
        // main process; the logger below is installed either way.
        SharePrefUtil.saveString(mContext,"push_type","mipush");
        // 只在主进程中注册push服务
        if (shouldInit()) {
            MiPushClient.registerPush(this, APP_ID, APP_KEY);
        }
        Logger.setLogger(this, new LoggerInterface() {
            @Override
            public void setTag(String tag) {
                // ignore
            }
            @Override
            public void log(String content, Throwable t) {
                Log.d(TAG, content, t);
            }
            @Override
            public void log(String content) {
                Log.d(TAG, content);
            }
        });
    }
    private boolean shouldInit() {
        // Returns true only if a running process entry has this process's pid and a name equal to
        // the package name, meaning this is the main process.
        ActivityManager am = ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE));
        List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
        String mainProcessName = getPackageName();
        int myPid = android.os.Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : processInfos) {
            if (info.pid == myPid && mainProcessName.equals(info.processName)) {
                return true;
            }
        }
        return false;
    }
    /**
     * Weak references let finished activities be garbage-collected; nothing removes entries, and
     * exit skips any whose activity is already gone.
     */
    private List<WeakReference<Activity>> activityList =new LinkedList<>();
    private final String DIR_NAME="oss";
    private final String FILE_NAME="caifang.m4a";
    public static MyApplication instance ;

    public static MyApplication getInstance() {
        // After onCreate has stored the running application, this returns it unchanged.
        if(instance == null){
            instance = new MyApplication();
        }
        return instance;
    }


    //增加活动
    public  void addActivity(Activity activity){
        activityList.add(new WeakReference<>(activity));
    }

    /**
     * 异步请求推荐专家列表，并通过回调返回结果
     */
    public static String getOSS2( final String url,final Object tag , final AllCallBackListener<HomeRecommendBean> callback) {
        OkHttpClientManager.getInstance();
        OkHttpClientManager.getAsyn( url, new OkHttpClientManager.ResultCallback<String>() {
            public void onError(Request request, Exception e) {
                callback.error("网络异常,请求网络失败");
            }
            public void onResponse(String response) {
                JSONObject result = ParseUtil.parseJSONObject(response);
                String code = result.getString("code");
                if ("1".equals(code)) {
                    // The "data" field is itself parsed as JSON text before "expert" is read from
                    // it as an array.
                    JSONObject message= ParseUtil.parseJSONObject(result.getString("data"));
                    List questionBeanList = ParseUtil.parseArray(message.getString("expert"),HomeRecommendBean.class);
                    if(CollectionUtil.isEmpty(questionBeanList)){
                       callback.nocoll();
                    }else{
                        callback.callback(questionBeanList);
                    }
                } else if ("-1".equals(code)) {
                    callback.error(result.getString("message"));
                } else {
                    callback.networkAbnormal();
                }

            }
        },tag);

        return "";
    }


    //销毁所有
    public void exit(){
        // Finishes each activity still alive, then System.exit(0) ends the process, so no code
        // after a call to exit runs.
        for (WeakReference<Activity> reference : activityList){
            Activity activity = reference.get();
            if (activity != null) {
                activity.finish();
            }
        }
        System.exit(0);
    }


    /**
     * Application context stored in onCreate; it is null until then.
     */
    private static Context mContext;
    public static Context getContext() {
        return mContext;
    }
    @Override
    public void onLowMemory() {
        super.onLowMemory();
        Log.e("", "app被回收了");
    }



    /**************************************************bugly**************************************************************/
    private static String getProcessName(int pid) {
        // Reads the first line of /proc/<pid>/cmdline; trim also strips the trailing NUL
        // characters, which are below space, and any error returns null.
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader("/proc/" + pid + "/cmdline"));
            String processName = reader.readLine();
            if (!TextUtils.isEmpty(processName)) {
                processName = processName.trim();
            }
            return processName;
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        } finally {
            // Closes the reader in finally so it is released on success and on failure alike.
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException exception) {
                exception.printStackTrace();
            }
        }
        return null;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        Log.d("", "开始分包了啊啊啊啊");
        // Runs in attachBaseContext so classes in secondary dex files can be loaded before
        // onCreate starts the SDKs.
        MultiDex.install(this);
    }
}
