/*
 * Builds the app's server endpoints from one base domain and reads the EMUI version string from
 * Android's hidden SystemProperties class by reflection. Every URL field passes through local(),
 * so setting the JVM property norvidor.server moves them all to another host. The fields are
 * static and are computed once, in declaration order, when the class loads. For that reason
 * domainBase must stay above the URLs that read it, and the property must be set before first use
 * of the class.
 */
package com.norvidor.utils;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import java.lang.reflect.Method;

public class AppConstants {
    public final static String TAG = "com.jba";
    /**
     * Reassigning domainBase later changes nothing, because every derived URL was built from it
     * during class initialization.
     */
    public static String domainBase = "apphost.example";
    public final static String PathPrefixs = local("https://api." + domainBase);
    public static String MQTT_SERVERURL = local("tcp://im." + domainBase + ":1883");
    public static String WEB_URL = local("http://h5." + domainBase) + "/news/news_detail.php?id=";
    public static String PathPrefix = local("https://api." + domainBase);
    public static String register = PathPrefix + "/index.php?";
    public static String registers = PathPrefixs + "/index.php?";
    public static String AudioPrefix = local("http://mp3." + domainBase);
    public static String VideoPrefix = local("http://v." + domainBase);
    public static String ImagePrefix = local("http://img1." + domainBase);
    /**
     * 本机运行：系统属性 norvidor.server（如 http://127.0.0.1:8089）替换地址的协议和主机，
     * MQTT 地址只换主机；未设置时保持原地址。
     */
    private static String local(String url) {
        String server = System.getProperty("norvidor.server");
        if (TextUtils.isEmpty(server)) {
            return url;
        }
        if (url.startsWith("tcp://")) {
            return url.replaceFirst("//[^:/]+", "//" + Uri.parse(server).getHost());
        }
        return url.replaceFirst("^[a-z]+://[^/]+", server);
    }

    public static String downloadUri = "http://a.app.qq.com/o/simple.jsp?pkgname=com.norvidor";

    /**
     * 获取华为手机的版本信息.
     *
     * @return 华为手机的版本信息
     */
    public static String getEmuiVersion() {
        String emuiVersion = "";
        try {
            Class fingerClass = Class.forName("android.os.SystemProperties");
            String key = "ro.build.version.emui";
            Method systemProperties_get = fingerClass.getDeclaredMethod("get", new Class[]{String.class});
            // The target is a static method, so the receiver argument is ignored; the result comes
            // back as an Object and is cast to String.
            String version = (String) systemProperties_get.invoke(fingerClass, key);
            Log.d(TAG, "get EMUI version is:" + version);
            if (!TextUtils.isEmpty(version)) {
                return version;
            } else {
                return emuiVersion;
            }
        } catch (ClassNotFoundException e) {
            Log.e(TAG, " getEmuiVersion wrong, ClassNotFoundException");
        } catch (LinkageError e) {
            Log.e(TAG, " getEmuiVersion wrong, LinkageError");
        } catch (NoSuchMethodException e) {
            Log.e(TAG, " getEmuiVersion wrong, NoSuchMethodException");
        } catch (NullPointerException e) {
            Log.e(TAG, " getEmuiVersion wrong, NullPointerException");
        } catch (Exception e) {
            Log.e(TAG, " getEmuiVersion wrong");
        }
        // Every failure is logged and falls through to here, so callers get an empty string, never
        // null.
        return emuiVersion;
    }

}
