/*
 * Static helpers the model layer uses to talk to the server. post sends a form with oper, body,
 * token and page and branches on the reply's code; on code "2" it calls overdueLogin, which logs
 * the device in again, stores the new token, and then lets post run the caller's retry once.
 * overdueLogin gathers device details into form params, and on code "-1" it logs the user out and
 * opens LoginActivity. parseLoginBean turns login data into a LoginBean with its parsed thumbnail,
 * and toJsonBody builds the JSON bodies passed to post; the static postIndex is shared by every
 * post call.
 */
package com.norvidor.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.alibaba.fastjson.JSONObject;
import com.norvidor.bean.user.ImageThumbBean;
import com.norvidor.bean.user.LoginBean;
import com.norvidor.db.dao.UserDao;
import com.norvidor.listener.AllCallBackListener;
import com.norvidor.ui.activity.LoginActivity;
import com.norvidor.utils.AppConstants;
import com.norvidor.utils.Configurators;
import com.norvidor.utils.Log;
import com.norvidor.utils.OkHttpClientManager;
import com.norvidor.utils.OkHttpUtil;
import com.norvidor.utils.ParseUtil;
import com.norvidor.utils.SharePrefUtil;
import com.norvidor.utils.TextUtil;
import com.norvidor.utils.UserUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import okhttp3.Request;

/**
 * 用于定义model层的操作
 */
public class BaseModel {

    /**
     * 用于编码
     *
     * @param strEncode
     * @return
     */
    public static String encode(String strEncode) {// urlencode
        // Stays empty only if encoding throws UnsupportedEncodingException; since UTF-8 is always
        // supported, the encoded form is returned, for example "a b&c" becomes "a+b%26c". A null
        // argument throws NullPointerException from URLEncoder.
        String strResult = "";
        try {
            strResult = URLEncoder.encode(strEncode, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return strResult;
    }

    /**
     * 重新登录
     * @param context
     * @param callback
     */
    public static void overdueLogin(final Context context, final AllCallBackListener callback) {

        // Re-login posts to AppConstants.registers, while post uses AppConstants.register.
        String baseUrl =  AppConstants.registers;



        // 获取设备的唯一标识
        String mac = Configurators.getDeviceID2(context);

        // Each Build value is null-checked and replaced with an empty string, so every param value
        // sent is non-null.
        String version = android.os.Build.VERSION.RELEASE;// 系统版本号
        if (version == null) {
            version = "";
        }
        String phone_type = android.os.Build.MODEL;// 机型
        if (phone_type == null) {
            phone_type = "";
        }
        String manufacturer = ""; // 制造商
        // Build.MANUFACTURER is read only above API level CUPCAKE (3); on older systems the
        // manufacturer is sent as an empty string.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.CUPCAKE) {
            manufacturer = android.os.Build.MANUFACTURER;
            if (manufacturer == null) {
                manufacturer = "";
            }
        }
        String appVersionName = Configurators.getAppVersionName(context);
        if (TextUtil.isEmpty(appVersionName)) {
            appVersionName = "";
        }
        // For example, a screen 1080 wide and 1920 high gives "1080*1920".
        String screen = Configurators.getScreenWidth(context) + "*"
                + Configurators.getScreenHeight(context);// 分辨率


        String  divertoken = SharePrefUtil.getString(context, "devicetoken", "");
        Log.e("hwpush", "getDivertokenoverdueLogin不为空" +divertoken);
        OkHttpUtil.Param[] params = null;

        // The device token is sent only when it is non-empty and the stored push_type is "hwpush";
        // both sides are evaluated because & does not short-circuit.
        if (!TextUtil.isEmpty(divertoken)&"hwpush".equals(SharePrefUtil.getString(context, "push_type", ""))){
            Log.e("hwpush", "getDivertoken不为空" +divertoken);

            // Same params as the else branch, with devicetoken added at the end.
            params = new OkHttpUtil.Param[]{
                    new OkHttpUtil.Param("body", "{\"type\":\"1\",\"key\":\"123\"}"),
                    new OkHttpUtil.Param("oper", "login"),


                    new OkHttpUtil.Param("gettoken", "1"),
                    new OkHttpUtil.Param("uuid", mac),
                    new OkHttpUtil.Param("device", "1"),
                    new OkHttpUtil.Param("device_type", phone_type),
                    new OkHttpUtil.Param("version", version),

                    new OkHttpUtil.Param("screen", screen),
                    new OkHttpUtil.Param("manufacturer", manufacturer),

                    new OkHttpUtil.Param("appversion", appVersionName),

                    new OkHttpUtil.Param("devicetoken", divertoken),};
        }else {

            params = new OkHttpUtil.Param[]{
                    new OkHttpUtil.Param("body", "{\"type\":\"1\",\"key\":\"123\"}"),
                    new OkHttpUtil.Param("oper", "login"),


                    new OkHttpUtil.Param("gettoken", "1"),
                    new OkHttpUtil.Param("uuid", mac),
                    new OkHttpUtil.Param("device", "1"),
                    new OkHttpUtil.Param("device_type", phone_type),
                    new OkHttpUtil.Param("version", version),

                    new OkHttpUtil.Param("screen", screen),
                    new OkHttpUtil.Param("manufacturer", manufacturer),

                    new OkHttpUtil.Param("appversion", appVersionName)
            };
        }

        OkHttpUtil.getInstance().postAsyn(baseUrl, new OkHttpUtil.ResultCallback<String>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        e.printStackTrace();
                        // A transport failure reaches the caller only through callback.error; no
                        // token or login state is changed.
                        callback.error("请求失败,请您稍后再试");
                    }

                    @Override
                    public void onResponse(String response) {
                        try {
                            // A reply that does not parse leaves jobj null, and the getString call
                            // then throws into the catch below, which reports a network error to
                            // callback; missing fields end the same way.
                            JSONObject jobj = ParseUtil.parseJSONObject(response);
                            String code = jobj.getString("code");

                            if ("1".equals(code)) {

                                Log.e("==重新登陆--替换token-=== ");

                                UserDao userDao = new UserDao(context);

                                // On success the new token and user fields are written to the
                                // local user table by user id, the id is saved in preferences, and
                                // BaseApplication.outLogin is cleared before callback.success
                                // runs.
                                LoginBean user = parseLoginBean(jobj.getString("data"));
                                userDao.updateToken(user.getUser_id(),
                                        user.getToken(), user.getIs_realname(), user.getCountry_code(), user.getCountry_id());
                                SharePrefUtil.saveBoolean(context, "Userid_First", true);
                                SharePrefUtil.saveString(context, "Userid", user.getUser_id());
                                BaseApplication.outLogin = false;
                                callback.success();

                            } else if ("-1".equals(code)) {
                                Log.e("TAG", "替换token  -1 " + response);
                                // Code -1 means re-login was refused: the caller gets the server
                                // message, then the user is logged out, LoginActivity is started,
                                // and context is cast to Activity and BaseActivity and finished
                                // along with all activities through finishAll, so context must be
                                // a BaseActivity here.
                                callback.error(jobj.getString("message"));
                                UserUtils.outLogin(context);
                                BaseApplication.outLogin = true;
                                Intent mIntent = new Intent(context, LoginActivity.class);
                                context.startActivity(mIntent);
                                ((Activity) context).finish();
                                BaseActivity activity = (BaseActivity) context;
                                BaseActivity.finishAll();
                                Log.i("HomeActivity", "BaseModel中116行启动activity");
                            } else {
                                // Any other code is reported to the caller as a network message,
                                // and login state is left as it was.
                                Log.e("TAG", "替换token失败 未知网络 " + response);
                                callback.error("当前暂无可有网络,请您稍后再试");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            callback.error("网络异常,请求网络失败");
                        }
                    }
                },
                params
        );
    }


    /**
     * Returns null when data does not parse. user_thumb holds JSON of its own, which is parsed
     * into an ImageThumbBean and set as user_head only when it is non-empty and parses.
     */
    protected static LoginBean parseLoginBean(String data) {
        LoginBean user = ParseUtil.parseObject(data, LoginBean.class);
        String imageThumbUrl;
        ImageThumbBean imageThumb;
        if (user != null) {

            if (((imageThumbUrl = user.getUser_thumb()) != null) && !"".equals(imageThumbUrl)) {
                // 头像
                if ((imageThumb = ParseUtil.parseObject(imageThumbUrl,
                        ImageThumbBean.class)) != null) {
                    user.setUser_head(imageThumb);
                }
            }
        }
        return user;
    }

    /**
     * Limits the re-login retry of post() to a single attempt. It is 1 only while a retry runs, so
     * the request that retry starts is not retried again.
     */
    private static int postIndex = 0;

    /**
     * Handles the data of a "1" reply.
     */
    protected interface DataHandler {
        /**
         * Receives the raw "data" field of the reply as a string.
         */
        void onData(String data);
    }

    /**
     * POST form with oper, body, token and page. "1" goes to handler, "-1" shows the server
     * message, "2" logs in again and runs retry once, anything else is a network message.
     */
    protected static void post(final Context context, final String oper, String body, String page, Object tag,
                             final AllCallBackListener listener, final Runnable retry, final DataHandler handler) {
        // A null token or page is sent as an empty string, and tag is passed unchanged to
        // OkHttpClientManager.
        String token = UserUtils.getToken(context);
        // Read when the request is built, so it is true only for the post call that a retry starts
        // while postIndex is 1.
        final boolean retried = postIndex > 0;
        OkHttpClientManager.getInstance().postAsyn(AppConstants.register, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                postIndex = 0;
                listener.error("网络异常,请求网络失败");
            }

            @Override
            public void onResponse(String response) {
                Log.i("== " + oper + " == " + response);
                JSONObject object = ParseUtil.parseJSONObject(response);
                // A reply that does not parse gives an empty code and falls through to the last
                // branch.
                String code = object == null ? "" : object.getString("code");
                if ("1".equals(code)) {
                    postIndex = 0;
                    handler.onData(object.getString("data"));
                } else if ("-1".equals(code)) {
                    postIndex = 0;
                    listener.error(object.getString("message"));
                } else if ("2".equals(code)) {
                    // Example: the first call gets "2" and re-login succeeds, so postIndex becomes
                    // 1 and retry calls post, which captures retried = true, and postIndex then
                    // goes back to 0; if that second request also gets "2" and re-login succeeds
                    // again, the listener gets a network error instead of a third request.
                    overdueLogin(context, new AllCallBackListener() {
                        @Override
                        public void error(String message) {
                            listener.error(message);
                            postIndex = 0;
                        }

                        @Override
                        public void success() {
                            if (!retried) {
                                postIndex = 1;
                                try {
                                    retry.run();
                                } finally {
                                    // The finally block resets postIndex even when retry throws,
                                    // so later unrelated calls are not treated as retries.
                                    postIndex = 0;
                                }
                            } else {
                                listener.error("网络异常,请求网络失败");
                            }
                        }
                    });
                } else {
                    postIndex = 0;
                    listener.error("当前暂无可有网络,请您稍后再试");
                }
            }
        }, new OkHttpClientManager.Param[]{
                new OkHttpClientManager.Param("oper", oper),
                new OkHttpClientManager.Param("body", body),
                new OkHttpClientManager.Param("token", token == null ? "" : token),
                new OkHttpClientManager.Param("page", page == null ? "" : page)}, tag);
    }

    /**
     * Takes alternating keys and values: toJsonBody("id", 5, "name", "a") gives
     * {"id":5,"name":"a"}. Keys are turned into strings with String.valueOf, the ordered
     * JSONObject keeps insertion order, and an unpaired last item is dropped.
     */
    protected static String toJsonBody(Object... pairs) {
        JSONObject body = new JSONObject(true);
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            body.put(String.valueOf(pairs[i]), pairs[i + 1]);
        }
        return body.toJSONString();
    }
}
