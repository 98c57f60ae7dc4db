/*
 * Keeps device and app settings (screen size, status bar height, first-launch flags, a device id)
 * in static fields backed by one private SharedPreferences file, and builds app folder paths under
 * the SD card path, creating each folder when it is asked for. Screen, status bar and device id
 * lookups check the static field first, then the preferences, then the live Context or Activity.
 * The preferences open lazily on the first non-null Context, so earlier calls with a null Context
 * get each method's default. It also reports storage sizes, formats byte counts, builds device
 * identifiers and checks input with regexes.
 */
package com.norvidor.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.StatFs;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Window;

import com.norvidor.base.BaseApplication;

import java.io.File;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 配置辅助类
 **/
public class Configurators {

    // 文件夹名称定义
    private static final String DIR_DATA = "data"; // 定义数据文件目录名
    private static final String DIR_MEDIA = "media"; // 用于存储音频文件
    private static final String DIR_IMAGE = "image"; // 定义图片缓存目录名
    private static final String DIR_TEMP = "temp"; // 定义临时文件目录名
    private static final String DIR_CACHE = "cache"; // 缓存目录名

    public static final String CACHE_CONFIG_TYPE_ASSETS = "assets"; // 将初始缓存数据从assets目录获取
    public static final String CACHE_CONFIG_TYPE_SRC = "src"; // 将初始缓存数据从src目录获取

    /**
     * Shared preferences handle, opened once by initPrefsIfNecessary; it stays null until some
     * method receives a non-null Context, so every reader and writer checks it before use.
     */
    private static SharedPreferences sConfigPrefs;
    private static final String PREF_CONFIGS = "configs_info";
    /**
     * -1 means not yet known; the getters treat any value of 0 or less as unset and keep looking.
     */
    private static int sScreenWidth = -1;
    private static int sScreenHeight = -1;
    /**
     * 0 means unknown; only positive heights are ever stored here.
     */
    private static int sStatusBarHeight;
    private static String sVersionName;
    /**
     * Filled by getDeviceId and reused for the life of the process, including the fallback value.
     */
    private static String sDeviceId; // 手机设备号
    private static String sCacheConfigType = CACHE_CONFIG_TYPE_SRC; // 缓存配置类型

    private static final String PREF_KEY_SCREEN_WIDTH = "screen_width";
    private static final String PREF_KEY_SCREEN_HEIGHT = "screen_height";
    private static final String PREF_KEY_STATUS_BAR_HEIGHT = "status_bar_height";
    private static final String PREF_KEY_APP_FIRST_LAUNCH = "app_first_launch";
    private static final String PREF_KEY_DEVICE_ID = "device_id";

    /**
     * Opens the preferences only the first time; later contexts are ignored, and a null context
     * leaves the handle null so callers return their defaults.
     */
    private static void initPrefsIfNecessary(Context context) {
        if (context != null && sConfigPrefs == null)
            sConfigPrefs = context.getSharedPreferences(PREF_CONFIGS, Context.MODE_PRIVATE);
    }

    /**
     * Records the screen size at once from the Activity's display metrics, then schedules the
     * status bar measurement; the no-argument Handler binds to the calling thread's Looper, so
     * this must run on a thread that has one, such as the main thread.
     */
    public static void init(final Activity activity) {

        DisplayMetrics display = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(display);

        saveScreenDimensions(activity, display.widthPixels, display.heightPixels);

        // 延迟1秒后再获取状态条高度并保存
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Runs 1000 ms after init; the Activity may have finished in the meantime, and
                // then nothing is measured.
                if (activity == null || activity.isFinishing()) {
                    return;
                }
                Rect rectangle = new Rect();
                Window window = activity.getWindow();
                window.getDecorView().getWindowVisibleDisplayFrame(rectangle);
                // The top edge of the window's visible frame is taken as the status bar height.
                int statusBarHeight = rectangle.top;

                // If the top is still 0 at this point, saveStatusBarHeight discards it and
                // getStatusBarHeight can measure again later.
                saveStatusBarHeight(activity, statusBarHeight);
            }
        }, 1000);
    }

    // 获取屏幕宽度
    public static int getScreenWidth(Context context) {
        // Looks in three places in order: the static field, the saved preference, then the
        // Context's display metrics. Example: a first run with empty preferences on a 1080x1920
        // display saves both sizes and returns 1080; later calls return the field directly. Any
        // exception yields -1.
        try {
            if (sScreenWidth > 0) {
                return sScreenWidth;
            }
            // 从SharedPreferences中获取
            int screenWidth = getSavedScreenWidth(context);
            if (screenWidth > 0) {
                sScreenWidth = screenWidth;
                return sScreenWidth;
            }

            // 最后再根据context中获取
            if (context == null) {
                // Nothing cached and nothing to measure with, so -1 tells the caller the width is
                // unknown.
                return -1;
            }
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            // Both sizes are saved together, so a following getScreenHeight call is answered from
            // memory.
            saveScreenDimensions(context, dm.widthPixels, dm.heightPixels);
            return dm.widthPixels;
        } catch (Exception e) {
            return -1;
        }
    }

    // 获取屏幕高度
    public static int getScreenHeight(Context context) {
        // Same three-step lookup as getScreenWidth, returning the height, or -1 when it cannot be
        // found.
        try {
            if (sScreenHeight > 0) {
                return sScreenHeight;
            }

            int screenHeight = getSavedScreenHeight(context);
            if (screenHeight > 0) {
                sScreenHeight = screenHeight;
                return sScreenHeight;
            }

            if (context == null) {
                return -1;
            }

            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            saveScreenDimensions(context, dm.widthPixels, dm.heightPixels);
            return dm.heightPixels;
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * -1 when the preferences cannot be opened or the key was never written.
     */
    private static int getSavedScreenWidth(Context context) {
        initPrefsIfNecessary(context);
        if (sConfigPrefs == null) {
            return -1;
        }
        return sConfigPrefs.getInt(PREF_KEY_SCREEN_WIDTH, -1);
    }

    private static int getSavedScreenHeight(Context context) {
        initPrefsIfNecessary(context);
        if (sConfigPrefs == null)
            return -1;
        return sConfigPrefs.getInt(PREF_KEY_SCREEN_HEIGHT, -1);
    }

    /**
     * Non-positive sizes are dropped so an unmeasured display never overwrites good values. The
     * static fields are set before the preferences check, so with a null context the sizes are
     * cached for this process but not persisted; commit writes synchronously.
     */
    public static void saveScreenDimensions(Context context, int screenWidth, int screenHeight) {
        if (screenWidth <= 0 || screenHeight <= 0) {
            return;
        }
        sScreenWidth = screenWidth;
        sScreenHeight = screenHeight;
        initPrefsIfNecessary(context);
        if (sConfigPrefs == null) {
            return;
        }
        SharedPreferences.Editor prefsEditor = sConfigPrefs.edit();
        prefsEditor.putInt(PREF_KEY_SCREEN_WIDTH, screenWidth);
        prefsEditor.putInt(PREF_KEY_SCREEN_HEIGHT, screenHeight);
        prefsEditor.commit();
    }

    /**
     * 获取屏幕状态条高度
     */
    public static int getStatusBarHeight(Context context) {
        // Returns 0, not -1, when the height is unknown, unlike the screen size getters. Order:
        // static field, saved preference, then a live measurement that works only for an Activity
        // that is not finishing; any other Context type falls through to 0.
        if (sStatusBarHeight > 0) {
            return sStatusBarHeight;
        }

        if (context == null) {
            return 0;
        }

        initPrefsIfNecessary(context);
        if (sConfigPrefs == null) {
            return 0;
        }

        int statusBarHeight = sConfigPrefs.getInt(
                PREF_KEY_STATUS_BAR_HEIGHT, 0);
        if (statusBarHeight > 0) {
            sStatusBarHeight = statusBarHeight;
            return statusBarHeight;
        }

        if (context instanceof Activity) {
            if (((Activity) context).isFinishing()) {
                return 0;
            }
            Rect rectangle = new Rect();
            Window window = ((Activity) context).getWindow();
            window.getDecorView().getWindowVisibleDisplayFrame(rectangle);
            statusBarHeight = rectangle.top;
            // A zero top, as before layout, is not cached, so a later call can try again.
            if (statusBarHeight > 0) {
                sStatusBarHeight = statusBarHeight;
                saveStatusBarHeight(context, sStatusBarHeight);
                return statusBarHeight;
            }
        }

        return 0;
    }

    /**
     * Heights of 0 or less are ignored, so an early measurement of 0 never replaces a saved value.
     */
    public static void saveStatusBarHeight(Context context, int statusBarHeight) {
        if (statusBarHeight <= 0) {
            return;
        }
        initPrefsIfNecessary(context);
        if (sConfigPrefs == null) {
            return;
        }
        SharedPreferences.Editor prefsEditor = sConfigPrefs.edit();
        prefsEditor.putInt(PREF_KEY_STATUS_BAR_HEIGHT, statusBarHeight);
        prefsEditor.commit();
    }

    /**
     * app是否为第一次启动
     */
    public static boolean isAppFirstLaunch(Context context) {
        // Defaults to true both when the flag was never written and when the preferences cannot be
        // opened, so a null context reads as a first launch until saveAppLaunched has run with a
        // real one.
        initPrefsIfNecessary(context);
        if (sConfigPrefs == null) {
            return true;
        }
        return sConfigPrefs.getBoolean(PREF_KEY_APP_FIRST_LAUNCH, true);
    }

    /**
     * Stores false under the flag read by isAppFirstLaunch; once committed, that method returns
     * false on later launches.
     */
    public static void saveAppLaunched(Context context) {
        initPrefsIfNecessary(context);
        if (sConfigPrefs == null) {
            return;
        }
        SharedPreferences.Editor prefsEditor = sConfigPrefs.edit();
        prefsEditor.putBoolean(PREF_KEY_APP_FIRST_LAUNCH, false);
        prefsEditor.commit();
    }

    /**
     * 指定的key是否为第一次启动
     */
    public static boolean isFirstLaunch(Context context, String ket) {
        // Unlike isAppFirstLaunch, returns false when the preferences are unavailable. The key is
        // used as-is in the same file as this class's own keys, so passing "app_first_launch"
        // reads the same flag as isAppFirstLaunch.
        initPrefsIfNecessary(context);
        if (sConfigPrefs == null) {
            return false;
        }
        return sConfigPrefs.getBoolean(ket, true);
    }

    /**
     * Marks the given key as launched by writing false; pairs with isFirstLaunch.
     */
    public static void saveLaunched(Context context, String ket) {
        initPrefsIfNecessary(context);
        if (sConfigPrefs == null) {
            return;
        }
        SharedPreferences.Editor prefsEditor = sConfigPrefs.edit();
        prefsEditor.putBoolean(ket, false);
        prefsEditor.commit();
    }

    /************************************************************************/

    /**
     * 获取应用-文件夹名称
     *
     * @return
     */
    public static String getDirectoryName() {
        // Uses BaseApplication.sDirectoryName when it is non-empty, otherwise
        // BaseApplication.DEFAULT_DIRECTORY_NAME.
        if (!TextUtil.isEmpty(BaseApplication.sDirectoryName)) {
            return BaseApplication.sDirectoryName;
        }
        return BaseApplication.DEFAULT_DIRECTORY_NAME;
    }

    /**
     * 根据url得到主机上一个文件路径
     *
     * @param url URL
     * @return 获取到文件路径
     */
    public static String getAppFilePathFromURL(String url) {
        // Only the file name part of the URL is kept; it is appended directly because
        // getAppDirectory ends with a separator.
        String fileName = Utility.getFileNameFromUrl(url);
        return getAppDirectory() + fileName;
    }

    /**
     * 根据文件名称获取文件全路径名
     *
     * @param fileName 文件名称
     * @return 文件全路径名
     */
    public static String getAppFilePath(String fileName) {
        return getAppDirectory() + fileName;
    }

    /**
     * 获取文件夹路径
     *
     * @return 文件夹路径
     */
    public static String getAppDirectory() {
        // Joins the SD card path with the folder name, creates the folder and any parents if
        // missing, and returns the path with a trailing separator so callers can append a file
        // name directly. Each call touches the file system.
        String path = Utility.joinFilePath(Utility.getSDCardPath(),
                getDirectoryName());
        File directory = new File(path);
        if (!directory.exists()) {
            directory.mkdirs();
        }
        return path + File.separatorChar;
    }

    /**
     * 获取数据文件目录
     *
     * @return 目录路径
     */
    public static String getAppDataDirectory() {
        // Same construction one level deeper, giving <sd>/<folder>/data/; the media, image, temp
        // and cache getters below differ only in that last segment.
        String path = Utility.joinFilePath(
                Utility.joinFilePath(Utility.getSDCardPath(),
                        getDirectoryName()), DIR_DATA);
        File directory = new File(path);
        if (!directory.exists()) {
            directory.mkdirs();
        }
        return path + File.separatorChar;
    }

    //获取SD卡存储器 全部  空间
    public static long getSDTotalSize() {
        //creating a statfs object for external storage
        StatFs statFs = new StatFs(Environment.getExternalStorageDirectory().getPath());
        //着把byte转为long，否则越界
        long blockCount = (long) statFs.getBlockCount();
        long blockSize = (long) statFs.getBlockSize();
        // Example of why long matters: 7,812,500 blocks of 4096 bytes give 32,000,000,000 bytes,
        // past the int range.
        return blockCount * blockSize;
    }

    /**
     * 获得sd卡剩余存储空间
     *
     */
    public static long getSDAvailableSize() {
        //creating a statfs object for external storage
        StatFs statFs = new StatFs(Environment.getExternalStorageDirectory().getPath());
        //着把byte转为long，否则越界
        long blockSize = (long) statFs.getBlockSize();
        long availableBlocks = (long) statFs.getAvailableBlocks();
        // Counts only blocks available to applications, so this can be lower than the free space
        // the file system reports.
        return availableBlocks * blockSize;
    }

    /**
     * 格式化单位,将byte转为KB,MB,GB
     *
     * @return
     */
    public static String convertFileSize(long size) {
        // Thresholds: above 1 GiB gives "G", above 1 MiB gives "MB", 1024 bytes or more gives
        // "KB", anything else whole bytes. Example: 1,572,864 / 1,048,576 = 1.5 formats as
        // "1.50MB", while exactly 1,048,576 fails the strict test and prints "1024.00KB". Negative
        // sizes land in the byte branch.
        String suffix = null;
        float fSize;
        if (size > (float) (1024 * 1024 * 1024)) {
            suffix = "G";
            fSize = size / (float) (1024 * 1024 * 1024);
            return new DecimalFormat("#.00").format(fSize) + suffix;
        } else if (size > 1024 * 1024) {
            suffix = "MB";
            fSize = size / (float) (1024 * 1024);
            return new DecimalFormat("#.00").format(fSize) + suffix;
        } else if (size >= 1024) {
            suffix = "KB";
            fSize = size / 1024f;
            return new DecimalFormat("#.00").format(fSize) + suffix;
        } else {
            suffix = "B";
            fSize = size;
            // The float is cast back to long so bytes print without decimals, e.g. 512 gives
            // "512B".
            return (long) fSize + suffix;
        }
    }

    /**
     * 获取多媒体目录
     *
     * @return
     */
    public static String getAppMediaDirectory() {
        String path = Utility.joinFilePath(
                Utility.joinFilePath(Utility.getSDCardPath(),
                        getDirectoryName()), DIR_MEDIA);
        File directory = new File(path);
        if (!directory.exists()) {
            directory.mkdirs();
        }
        return path + File.separatorChar;

    }

    /**
     * 获取图片缓存目录
     *
     * @return 目录路径
     */
    public static String getAppImageDirectory() {
        String path = Utility.joinFilePath(
                Utility.joinFilePath(Utility.getSDCardPath(),
                        getDirectoryName()), DIR_IMAGE);
        File directory = new File(path);
        if (!directory.exists()) {
            directory.mkdirs();
        }
        return path + File.separatorChar;
    }

    /**
     * 获取临时文件目录
     *
     * @return 目录路径
     */
    public static String getAppTempDirectory() {
        String path = Utility.joinFilePath(
                Utility.joinFilePath(Utility.getSDCardPath(),
                        getDirectoryName()), DIR_TEMP);
        File directory = new File(path);
        if (!directory.exists()) {
            directory.mkdirs();
        }
        return path + File.separatorChar;
    }

    /**
     * @return
     * @category 获取缓存-文件夹路径
     */
    public static String getAppCacheDirectory() {
        String path = Utility.joinFilePath(
                Utility.joinFilePath(Utility.getSDCardPath(),
                        getDirectoryName()), DIR_CACHE);
        File directory = new File(path);
        if (!directory.exists()) {
            directory.mkdirs();
        }
        return path + File.separatorChar;
    }

    /**
     * 创建应用-文件夹
     *
     * @param subDirectory
     * @return 文件夹路径
     */
    public static String createAppDirectory(String subDirectory) {
        // Builds <sd>/<folder>/<subDirectory>/ for any caller-chosen name, e.g. "logs", creating
        // it if missing.
        String path = Utility.joinFilePath(
                Utility.joinFilePath(Utility.getSDCardPath(),
                        getDirectoryName()), subDirectory);
        File directory = new File(path);
        if (!directory.exists()) {
            directory.mkdirs();
        }
        return path + File.separatorChar;
    }

    /**
     * 获取设备-IMEI号
     *
     * @param context
     * @return IMEI号
     */
    public static String getDeviceId(Context context) {
        // Lookup order: static field, saved preference, then TelephonyManager. A null context
        // returns "DEFAULT_IMEI" without touching the cache.
        if (context == null) {
            return "DEFAULT_IMEI";
        }
        if (!TextUtils.isEmpty(sDeviceId)) {
            return sDeviceId;
        }

        initPrefsIfNecessary(context);
        if (sConfigPrefs != null) {
            String deviceId = sConfigPrefs.getString(PREF_KEY_DEVICE_ID, "");
            if (!TextUtils.isEmpty(deviceId)) {
                sDeviceId = deviceId;
                return sDeviceId;
            }
        }

        try {
            // TelephonyManager.getDeviceId throws SecurityException without the phone-state
            // permission; any exception here ends in the fallback below.
            sDeviceId = ((TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
        } catch (Exception e) {
            sDeviceId = null;
        }
        if (TextUtils.isEmpty(sDeviceId)) {
            // The fallback is stored in sDeviceId, so later calls return it without asking
            // TelephonyManager again.
            sDeviceId = "DEFAULT_IMEI";
        }
        return sDeviceId;
    }

    /******************************************* 获取应用程序版本信息 *****************************************************/
    public static String getAppVersionName(Context context) {
        // The name is cached only once a non-empty value comes back; an empty result is looked up
        // again next time.
        if (!TextUtil.isEmpty(sVersionName)) {
            return sVersionName;
        }
        sVersionName = ResourceUtil.getAppVersionName(context);
        return sVersionName;
    }

    public static int getAppVersionCode(Context context) {
        // Not cached; each call asks ResourceUtil again.
        return ResourceUtil.getAppVersionCode(context);
    }

    /**
     * 应用程序是否设置可调试
     *
     * @return
     */
    public static boolean isDebuggable() {
        return BaseApplication.isDebug;
    }

    /**
     * 获取设备的标识，由"35"加上Build中各系统信息长度的个位数拼接而成<br>
     *
     * @return 设备ID<br>
     */
    public static String getDeviceID(Context context) {
        // Because the expression starts with the String "35", each + appends a digit instead of
        // adding numbers. The result is "35" plus 13 digits, each the last digit of a Build
        // field's length: a BOARD of 7 characters adds "7", one of 12 adds "2". The value is 15
        // characters long and repeats on any device whose fields have the same lengths.
        return
                // 主板
                "35" + Build.BOARD.length() % 10
                        // 系统的定制商
                        + Build.BRAND.length() % 10
                        // cpu指令集
                        + Build.CPU_ABI.length() % 10
                        // 设备参数
                        + Build.DEVICE.length() % 10
                        // 显示屏参数
                        + Build.DISPLAY.length() % 10
                        // 编译主机、修订版本列表
                        + Build.HOST.length() % 10 + Build.ID.length() % 10
                        // 硬件厂商
                        + Build.MANUFACTURER.length() % 10
                        // 手机型号
                        + Build.MODEL.length() % 10
                        // 整个产品的名称
                        + Build.PRODUCT.length() % 10
                        // 描述build的标签
                        + Build.TAGS.length() % 10
                        // build的类型
                        + Build.TYPE.length() % 10
                        // 编译用户
                        + Build.USER.length() % 10;
    }

    /**
     * 获取设备的惟一序列号
     *
     * @param context
     * @return
     */
    @SuppressLint("DefaultLocale")
    public static String getDeviceID2(Context context) {
        // Concatenates IMEI, getDeviceID, ANDROID_ID, Wi-Fi MAC and Bluetooth MAC (each missing
        // part adds ""), hashes the text with MD5 and returns 32 uppercase hex characters. Any
        // exception returns MD5.makeMd5("") instead.
        try {
            String imei = "";
            String deviceID = "";
            String androidID = "";
            String macAddress = "";
            String btmacAddress = "";

            imei = getIMEI(context);
            deviceID = getDeviceID(context);
            androidID = getAndroidID(context);
            macAddress = getMACAddress(context);
            btmacAddress = BTMACAddress(context);

            imei = imei + deviceID + androidID + macAddress + btmacAddress;

            // 转换成MD5
            MessageDigest digest = null;
            try {
                digest = MessageDigest.getInstance("MD5");
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }
            // The digest covers the string's bytes in the platform default charset.
            digest.update(imei.getBytes(), 0, imei.length());
            byte[] rs = digest.digest();

            imei = new String();
            // Each byte becomes two hex digits: negative bytes are lifted into 0 to 255 by adding
            // 256 and values up to 15 get a leading zero, so -1 becomes 255, "ff", and 10 becomes
            // "0a", before the final uppercase.
            for (int offset = 0; offset < rs.length; offset++) {
                int temp;
                int b = rs[offset];
                if (b < 0) {
                    temp = 256 + b;
                } else {
                    temp = b;
                }
                if (temp <= 15) {
                    imei += "0";
                }
                imei += Integer.toHexString(temp);
            }

            return imei.toUpperCase();
        } catch (Exception e) {
            return MD5.makeMd5("");
        }
    }

    /**
     * 获取IMEI<br>
     * 唯一的设备ID：GSM手机的 IMEI 和 CDMA手机的 MEID. 获取不到时返回空字符串
     */
    public static String getIMEI(Context context) {
        // Returns "" when there is no TelephonyManager, when getDeviceId throws, or when it gives
        // an empty value, so getDeviceID2 has a string to concatenate.
        TelephonyManager TelephonyMgr = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        if (TelephonyMgr == null) {
            return "";
        }

        String imei;
        try {
            imei = TelephonyMgr.getDeviceId();
        } catch (Exception e) {
            imei = "";
        }
        if (TextUtil.isEmpty(imei)) {
            imei = "";
        }
        return imei;
    }

    /**
     * 获取AndroidID<br>
     * 获取不到时返回空字符串
     */
    public static String getAndroidID(Context context) {
        // A null or empty ANDROID_ID becomes "".
        String andriodID = Settings.Secure.getString(context
                        .getContentResolver(), Settings.Secure.ANDROID_ID
        );
        if (TextUtil.isEmpty(andriodID)) {
            andriodID = "";
        }
        return andriodID;
    }

    /**
     * 获取MAC<br>
     * 需要ACCESS_WIFI_STATE permission
     * <code><uses-permission android:name="android.permission.ACCESS_WIFI_STATE"></uses-permission></code>
     */
    public static String getMACAddress(Context context) {
        // wifi mac地址
        WifiManager wifiMgr = (WifiManager) context
                .getSystemService(Context.WIFI_SERVICE);
        // Returns "" when the Wi-Fi info or its MAC address is unavailable; getConnectionInfo is
        // queried again for each check.
        if (wifiMgr == null || wifiMgr.getConnectionInfo() == null
                || wifiMgr.getConnectionInfo().getMacAddress() == null) {
            return "";
        }
        return wifiMgr.getConnectionInfo().getMacAddress();
    }

    /**
     * 获取BTMAC<br>
     * 需要BLUETOOTH permission
     * <code><uses-permission android:name="android.permission.BLUETOOTH"></uses-permission></code>
     */
    public static String BTMACAddress(Context context) {
        // 蓝牙mac地址
        if (BluetoothAdapter.getDefaultAdapter() == null) {
            // No Bluetooth adapter on this device; an adapter that gives no address below also
            // yields "".
            return "";
        }
        BluetoothAdapter BTAdapter = BluetoothAdapter.getDefaultAdapter();
        if (BTAdapter == null || BTAdapter.getAddress() == null) {
            return "";
        }
        return BTAdapter.getAddress();
    }

    /**
     * @return
     * @category 获取UUID
     */
    public static String getUUID() {
        // A new random UUID on each call, unlike the device identifiers above.
        return UUID.randomUUID().toString();
    }

    //判断是否为纯数字
    public boolean isPureNumber(String msg) {
        // Digits only with no leading zero: "120" matches, while "0", "012" and "" do not. This
        // and the checks below are instance methods, so they need a Configurators object.
        Pattern pattern = Pattern.compile("^[1-9]\\d*$");
        Matcher matcher = pattern.matcher(msg);
        return matcher.matches();
    }

    //判断是否为纯英文
    public boolean isPureEnglish(String msg) {
        // At least one ASCII letter and nothing else; accented letters, digits and spaces fail.
        Pattern pattern = Pattern.compile("^[A-Za-z]+$");
        Matcher matcher = pattern.matcher(msg);
        return matcher.matches();
    }

    //判断是否包含中文
    public boolean isContainChinese(String msg) {
        // find() returns true if any single character in the range U+4E00 to U+9FA5 appears
        // anywhere in the text.
        Pattern pattern = Pattern.compile("[\u4e00-\u9fa5]");
        Matcher matcher = pattern.matcher(msg);//要验证的字符串
        return matcher.find();
    }

    /*
     * 密码数字和字母组合
     */
    public boolean isPassword(String password) {
        // 8 to 20 ASCII letters or digits; a mix of both is not required, so "12345678" matches.
        Pattern pattern = Pattern.compile("^[0-9a-zA-Z]{8,20}$");
        Matcher matcher = pattern.matcher(password);
        return matcher.matches();
    }

    /*
     *验证手机号是否正确
     */
    public boolean checkPhoneNum(String phoneNum) {
        // Eleven digits after trimming: 1, a digit from 3 to 9, then nine more digits, so
        // 13812345678 matches and 12812345678 does not.
        Pattern pattern = Pattern.compile("^((13[0-9])|(14[0-9])|(15[0-9])|(16[0-9])|(17[0-9])|(18[0-9])|(19[0-9]))\\d{8}$");
        Matcher matcher = pattern.matcher(phoneNum.trim());
        return !"".equals(phoneNum.trim()) && matcher.matches();
    }

    /*
     *验证邮箱是否正确
     */
    public boolean checkEmail(String email) {
        Pattern pattern = Pattern.compile("^[0-9a-zA-Z._+-]+@(([0-9a-zA-Z]+)[.])+[a-z]{2,4}$");
        Matcher matcher = pattern.matcher(email.trim());
        return !"".equals(email.trim()) && matcher.matches();
    }


}
