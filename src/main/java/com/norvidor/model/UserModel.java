/*
 * Wraps the user-account server calls (coupon list, profile fetch and edit, password reset and
 * change, avatar upload) and turns each JSON reply into a listener callback. Most methods read the
 * stored token and stop early if it is missing. They then send either a GET with an encoded JSON
 * body or a form POST whose `oper` field names the action, and branch on the reply's `code` field.
 * A code of "2" runs `overdueLogin` from `BaseModel` and, if that succeeds, repeats the same call
 * once. The static `index` counter guards that single retry and is shared by every method that
 * uses it. The upload variants send files as multipart forms, some with progress logging.
 */
package com.norvidor.model;

import android.content.Context;
import android.os.Build;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.norvidor.base.BaseModel;
import com.norvidor.bean.my.CouponListBean;
import com.norvidor.bean.user.ImageThumbBean;
import com.norvidor.bean.user.LoginBean;
import com.norvidor.listener.AllCallBackListener;
import com.norvidor.listener.UIProgressRequestListener;
import com.norvidor.utils.AppConstants;
import com.norvidor.utils.CollectionUtil;
import com.norvidor.utils.Configurators;
import com.norvidor.utils.Log;
import com.norvidor.utils.MD5;
import com.norvidor.utils.OkHttpClientManager;
import com.norvidor.utils.OkHttpUtil;
import com.norvidor.utils.ParseUtil;
import com.norvidor.utils.TextUtil;
import com.norvidor.utils.UserUtils;
import com.norvidor.utils.upload.ProgressHelper;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 描述:普通用户model层
 */

public class UserModel extends BaseModel {
    /**
     * A single client instance shared across calls; in this class it sends the request in
     * `onTestUpload` and is the base that `initClient` copies settings from.
     */
    private static final OkHttpClient client = new OkHttpClient();  //okhttp3请求数据
    /**
     * Retry guard shared by all request methods: 0 means no re-login retry is pending. It is set
     * to 1 after a retry is dispatched and reset to 0 on every final success or error.
     */
    private static int index = 0;

    /**
     * 获取用户的优惠券
     *
     * @param context  上下文对象
     * @param type     优惠券类型
     * @param page     页码
     * @param tag      当前网络请求的标签
     * @param callBack 优惠券列表信息回调接口
     */
    public static void getUserCoupon(final Context context, final String type, final String page, final Object tag,
                                     final AllCallBackListener<CouponListBean> callBack) {
        // The coupon type is placed raw inside a hand-built JSON object, so the call sends exactly
        // `{"type":"<type>"}`.
        String json = "{\"type\":\"" + type + "\"}";
        // With no token, the caller gets the fixed not-logged-in message at once and no request is
        // made; a null or empty token are treated the same.
        String token = UserUtils.getToken(context);
        if (token == null || token.equals("")) {
            callBack.error("\u60a8\u8fd8\u6ca1\u6709\u767b\u5f55");
            return;
        }
        //拼接网络请求地址
        String url = AppConstants.register + "oper=getmycoupon&body=" + encode(json) + "&token=" + token + "&page=" + page;
        Log.e(url);
        //调用okhttp方法
        OkHttpClientManager.getInstance();
        // The request tag is passed through as the last argument to `OkHttpClientManager`, so all
        // calls issued with the same tag share it.
        OkHttpClientManager.getAsyn(url, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                // Clearing the guard on a network failure keeps a failed retry from blocking the
                // next re-login retry.
                index = 0;
                callBack.error("\u8bf7\u6c42\u5931\u8d25,\u8bf7\u60a8\u7a0d\u540e\u518d\u8bd5");
            }

            @Override
            public void onResponse(String response) {
                Log.i("==\u83b7\u53d6\u7528\u6237\u4f18\u60e0\u52b5= " + response);
                // The code is compared with the constant on the left, so a reply without a `code`
                // field gives null and falls through to the final else branch.
                JSONObject json = ParseUtil.parseJSONObject(response);
                String code = json.getString("code");
                if ("1".equals(code)) {
                    //解析数据
                    CouponListBean bean = ParseUtil.parseObject(json.getString("data"), CouponListBean.class);
                    index = 0;
                    callBack.callback(bean);

                } else if ("-1".equals(code)) {
                    index = 0;
                    callBack.error(json.getString("message"));
                } else if ("2".equals(code)) {
                    // Code "2" means the server rejected the session. `overdueLogin` from
                    // `BaseModel` tries to renew it and reports back through this listener.
                    overdueLogin(context, new AllCallBackListener() {
                        @Override
                        public void success() {
                            // On the first pass `index` is 0, so the whole call is repeated and
                            // `index` becomes 1 right after the retry is dispatched. If the
                            // retried reply is again "2" and re-login again succeeds, `index`
                            // reads 1 here. The caller then gets the generic message instead of a
                            // third attempt, and the counter is reset.
                            if (index == 0) {
                                getUserCoupon(context, type, page, tag, callBack);
                                index++;
                            } else {
                                index = 0;
                                callBack.error("\u5f53\u524d\u6682\u65e0\u53ef\u6709\u7f51\u7edc,\u8bf7\u60a8\u7a0d\u540e\u518d\u8bd5");
                            }
                        }

                        @Override
                        public void error(String error) {
                            // The re-login failure message is handed to the caller unchanged, and
                            // the guard is cleared for later calls.
                            callBack.error(error);
                            index = 0;
                        }
                    });
                } else {
                    // Any code other than "1", "-1" or "2" is reported with the fixed generic
                    // message, not the server text.
                    index = 0;
                    callBack.error("\u5f53\u524d\u6682\u65e0\u53ef\u6709\u7f51\u7edc,\u8bf7\u60a8\u7a0d\u540e\u518d\u8bd5");
                }

            }

        }, tag);

    }

    /**
     * 获取用户详细信息
     *
     * @param context  上下文对象
     * @param tag      当前网络请求的标签
     * @param callBack 用户详细信息回调接口
     */
    public static void getUserInfo(final Context context, final Object tag, final AllCallBackListener<LoginBean> callBack) {
        // This action needs no real input, so a fixed placeholder object is sent as the body.
        String json = "{\"key\":\"123\"}";
        String token = UserUtils.getToken(context);
        if (token == null || token.equals("")) {
            callBack.error("\u60a8\u8fd8\u6ca1\u6709\u767b\u5f55");
            return;
        }
        //拼接网络请求地址
        String url = AppConstants.register + "oper=getuserinfo&body=" + encode(json) + "&token=" + token;
        Log.i(url);
        //调用okhttp方法
        OkHttpClientManager.getInstance();
        OkHttpClientManager.getAsyn(url, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                index = 0;
                callBack.error("\u8bf7\u6c42\u5931\u8d25,\u8bf7\u60a8\u7a0d\u540e\u518d\u8bd5");
            }

            @Override
            public void onResponse(String response) {
                Log.i("==\u83b7\u53d6\u7528\u6237\u4fe1\u606f= " + response);
                JSONObject json = ParseUtil.parseJSONObject(response);
                String code = json.getString("code");
                if ("1".equals(code)) {
                    //解析数据
                    LoginBean bean = parseLoginBean(json.getString("data"));
                    index = 0;
                    callBack.callback(bean);
                } else if ("-1".equals(code)) {
                    index = 0;
                    callBack.error(json.getString("message"));
                } else if ("2".equals(code)) {
                    // Same one-time re-login retry as in the coupon call, sharing the same `index`
                    // counter.
                    overdueLogin(context, new AllCallBackListener() {
                        @Override
                        public void success() {
                            if (index == 0) {
                                getUserInfo(context, tag, callBack);
                                index++;
                            } else {
                                index = 0;
                                callBack.error("\u5f53\u524d\u6682\u65e0\u53ef\u6709\u7f51\u7edc,\u8bf7\u60a8\u7a0d\u540e\u518d\u8bd5");
                            }
                        }

                        @Override
                        public void error(String error) {
                            callBack.error(error);
                            index = 0;
                        }
                    });
                } else {
                    index = 0;
                    callBack.error("\u5f53\u524d\u6682\u65e0\u53ef\u6709\u7f51\u7edc,\u8bf7\u60a8\u7a0d\u540e\u518d\u8bd5");
                }

            }

        }, tag);

    }

    /**
     * 修改用户信息
     *
     * @param context
     * @param type     修改类型 1. 修改用户名  2. 修改昵称 3. 修改个人签名
     * @param value    要修改的值
     * @param tag      当前网络请求的标签
     * @param callBack 修改结果回调
     */
    public static void updataUserInfo(final Context context, final int type, final String value, final Object tag, final AllCallBackListener callBack) {
        String token = UserUtils.getToken(context);
        if (token == null) {
            callBack.error("\u60a8\u8fd8\u6ca1\u6709\u767b\u5f55");
            return;
        }
        //获取要修改的类型
        String json = getUpdataType(type, value);
        //调用okhttp方法
        OkHttpClientManager.getInstance();
        // Unlike the GET calls, the JSON body is sent as a plain form field with no `encode` step.
        // The fields are `oper=setuserinfo`, the body and the token.
        OkHttpClientManager.postAsyn(AppConstants.register, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                callBack.error("\u7f51\u7edc\u5f02\u5e38,\u8bf7\u6c42\u7f51\u7edc\u5931\u8d25");
                index = 0;
            }

            @Override
            public void onResponse(String response) {
                Log.i("==\u4fee\u6539\u7528\u6237\u4fe1\u606f= " + response);
                JSONObject json = ParseUtil.parseJSONObject(response);
                String code = json.getString("code");
                if ("1".equals(code)) {
                    index = 0;
                    // Local user data is updated before `success()` fires, so a listener that
                    // reads `UserUtils` sees the new value.
                    setUpdata(context, type, value);
                    callBack.success();
                } else if ("-1".equals(code)) {
                    index = 0;
                    callBack.error(json.getString("message"));
                } else if ("2".equals(code)) {
                    overdueLogin(context, new AllCallBackListener() {
                        @Override
                        public void success() {
                            if (index == 0) {
                                // The retry repeats the call with the same type and value. On
                                // success it writes local data again through `setUpdata`.
                                updataUserInfo(context, type, value, tag, callBack);
                                index++;
                            } else {
                                index = 0;
                                callBack.error("\u5f53\u524d\u6682\u65e0\u53ef\u6709\u7f51\u7edc,\u8bf7\u60a8\u7a0d\u540e\u518d\u8bd5");
                            }
                        }

                        @Override
                        public void error(String error) {
                            callBack.error(error);
                            index = 0;
                        }
                    });
                } else {
                    index = 0;
                    callBack.error("\u5f53\u524d\u6682\u65e0\u53ef\u6709\u7f51\u7edc,\u8bf7\u60a8\u7a0d\u540e\u518d\u8bd5");
                }
            }

        }, new OkHttpClientManager.Param[]{new OkHttpClientManager.Param("oper", "setuserinfo"),
                new OkHttpClientManager.Param("body", json),
                new OkHttpClientManager.Param("token", token)}, tag);


    }

    /**
     * 重置密码
     *
     * @param context
     * @param Cellphone   用户的手机号码
     * @param passWord    密码
     * @param code        验证码
     * @param countryCode 国家码
     * @param countryId   国家id
     * @param uuid        未使用
     * @param callBack    回调接口
     */
    public static void resetPwd(final Context context, final String Cellphone, final String passWord, final String code,
                                final String countryCode, final String countryId, String uuid,final AllCallBackListener callBack) {
        // The password is MD5-hashed before it goes into the JSON. The check code, phone number
        // and country fields are inserted as given.
        String json = "{\"codekey\":\"resetpwd\"," +
                "\"checkcode\":\"" + code + "\"," +
                "\"cellphone\":\"" + Cellphone + "\"," +
                "\"passwd\":\"" + MD5.makeMd5(passWord) + "\"," +
                "\"country_code\":\"" + countryCode + "\"," +
                "\"country_id\":\"" + countryId + "\"}";
        String url = AppConstants.register;
        // The device id from `Configurators.getDeviceID2` is sent in the `uuid` form field.
        String androidId = Configurators.getDeviceID2(context);
        String platform = Build.VERSION.RELEASE == null ? "----" : Build.VERSION.RELEASE;  //版本号
        String model = Build.MODEL == null ? "---" : Build.MODEL;  //device
        String brand = Build.VERSION.SDK_INT <= Build.VERSION_CODES.CUPCAKE ? "" :  Build.MANUFACTURER; //brand
        String root = (TextUtil.isEmpty(Configurators.getAppVersionName(context)) ? "true" : "false");  //app version
        String resolution = Configurators.getScreenWidth(context)+"*"+Configurators.getScreenHeight(context);
        OkHttpUtil.getInstance();
        // This call uses `OkHttpUtil` rather than `OkHttpClientManager` and passes no tag. It does
        // not touch the shared `index` counter.
        OkHttpUtil.postAsyn(url, new OkHttpUtil.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                callBack.error("\u8bf7\u6c42\u5931\u8d25,\u8bf7\u60a8\u7a0d\u540e\u518d\u8bd5");
            }

            @Override
            public void onResponse(String response) {
                JSONObject json = ParseUtil.parseJSONObject(response);
                String code = json.getString("code");
                // Only "1" counts as success. Every other code, including "2", forwards the
                // server's `message` text with no re-login attempt.
                if ("1".equals(code)) {
                    callBack.success();
                } else {
                    String errorMessage = json.getString("message");
                    Log.e("errorMessage" + errorMessage);
                    callBack.error(errorMessage);
                }
            }
        },new OkHttpUtil.Param("body", json),
                new OkHttpUtil.Param("oper", "resetpwd"),
                new OkHttpUtil.Param("uuid",androidId));

    }

    /**
     * 修改用户密码
     *
     * @param context
     * @param oldpasswd 旧密码
     * @param passwd    新密码
     * @param tag
     * @param callBack
     */
    public static void updateUserPassword(final Context context, final String oldpasswd,
                                          final String passwd, final Object tag, final AllCallBackListener callBack) {
        // Both passwords are hashed only after the login check passes, so no hashing happens for a
        // logged-out user.
        String token = UserUtils.getToken(context);
        if (token == null || token.equals("")) {
            callBack.error("\u60a8\u8fd8\u6ca1\u6709\u767b\u5f55");
            return;
        }
        // fastjson turns the two hashed values into a JSON object with keys `oldpasswd` and
        // `passwd`, which becomes the `body` form field.
        Map<String, String> map = new HashMap<>();
        map.put("oldpasswd", MD5.makeMd5(oldpasswd));
        map.put("passwd", MD5.makeMd5(passwd));
        String body = "";
        if (map != null) {
            body = JSON.toJSONString(map);
        }
        Log.i(body);
        //调用okhttp方法
        OkHttpClientManager.getInstance();
        // This action is posted to `AppConstants.registers`, not the `register` address the other
        // calls use, with `oper=alterpwd`.
        OkHttpClientManager.postAsyn(AppConstants.registers, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                callBack.error("\u7f51\u7edc\u5f02\u5e38,\u8bf7\u6c42\u7f51\u7edc\u5931\u8d25");
                index = 0;
            }

            @Override
            public void onResponse(String response) {
                JSONObject json = ParseUtil.parseJSONObject(response);
                String code = json.getString("code");
                if ("1".equals(code)) {
                    index = 0;
                    callBack.success();
                } else if ("-1".equals(code)) {
                    index = 0;
                    callBack.error(json.getString("message"));
                } else if ("2".equals(code)) {
                    overdueLogin(context, new AllCallBackListener() {
                        @Override
                        public void success() {
                            if (index == 0) {
                                // The retry resends the original plain passwords, so they are
                                // hashed again inside the repeated call.
                                updateUserPassword(context, oldpasswd, passwd, tag, callBack);
                                index++;
                            } else {
                                index = 0;
                                callBack.error("\u5f53\u524d\u6682\u65e0\u53ef\u6709\u7f51\u7edc,\u8bf7\u60a8\u7a0d\u540e\u518d\u8bd5");
                            }
                        }

                        @Override
                        public void error(String error) {
                            callBack.error(error);
                            index = 0;
                        }
                    });
                } else {
                    index = 0;
                    callBack.error("\u5f53\u524d\u6682\u65e0\u53ef\u6709\u7f51\u7edc,\u8bf7\u60a8\u7a0d\u540e\u518d\u8bd5");
                }
            }
        }, new OkHttpClientManager.Param[]{new OkHttpClientManager.Param("oper", "alterpwd"),
                new OkHttpClientManager.Param("body", body),
                new OkHttpClientManager.Param("token", token)}, tag);

    }

    /**
     * 上传用户头像
     * 先调用overdueLogin,成功后修改头像
     *
     * @param context
     * @param uploadImgUrl 上传的图片地址
     * @param callBack     回调
     */
    public static void onUploadHead(final Context context, final String uploadImgUrl, final Object tag, final AllCallBackListener callBack) {
        // The session is renewed first, with no server call for the image until `overdueLogin`
        // reports success.
        overdueLogin(context, new AllCallBackListener() {
            @Override
            public void success() {
                super.success();
                // `updataUserHead` can itself trigger another `overdueLogin` and retry if the
                // upload reply carries code "2".
                updataUserHead(context, uploadImgUrl, tag, callBack);
            }

            @Override
            public void error(String error) {
                super.error(error);
                // A re-login failure reaches the caller, and no upload is attempted.
                callBack.error(error);
            }
        });
    }

    /**
     * 用户修改头像
     *
     * @param context
     * @param uploadImgUrl 上传图片的地址
     * @param callBack     修改结果回调
     */
    public static void updataUserHead(final Context context, final String uploadImgUrl, final Object tag, final AllCallBackListener callBack) {
        String url = AppConstants.register;
        //获取用户token
        final String token = UserUtils.getToken(context);
        if (token == null || "".equals(token)) {
            callBack.error("\u60a8\u8fd8\u6ca1\u6709\u767b\u5f55");
            return;
        }
        //检测要上传的图片可用性
        File file = new File(uploadImgUrl);
        if (file == null) {
            callBack.error("\u60a8\u9009\u62e9\u7684\u56fe\u7247\u4e3a\u7a7a");
            return;
        }
        //调用okhttp方法
        OkHttpClientManager.getInstance();
        // The single image goes in the multipart part named `files`, alongside the `oper`, `body`
        // and `token` fields. In this overload the callback comes before the tag.
        OkHttpClientManager.getUploadDelegate().postAsyn(url, "files", file, new OkHttpClientManager.Param[]{
                new OkHttpClientManager.Param("oper", "setuserthumb"),
                new OkHttpClientManager.Param("body", "{\"key\":\"123\"}"),
                new OkHttpClientManager.Param("token", token)}, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                Log.i("-upload-user-head --onError");
                e.printStackTrace();
                index = 0;
                callBack.error("\u7f51\u7edc\u5f02\u5e38,\u8bf7\u6c42\u7f51\u7edc\u5931\u8d25");
            }

            @Override
            public void onResponse(String response) {
                Log.i("-\u4e0a\u4f20\u7528\u6237\u5934\u50cf --" + response);
                JSONObject json = ParseUtil.parseJSONObject(response);
                String code = json.getString("code");
                if ("1".equals(code)) {
                    index = 0;
                    // On success the reply's `data` is read as `ImageThumbBean`, and its `getS()`
                    // and `getL()` values are saved through `UserUtils.setUserHead`. If parsing
                    // yields null, nothing is stored but `success()` is still called.
                    ImageThumbBean bean = ParseUtil.parseObject(json.getString("data"), ImageThumbBean.class);
                    if (bean != null) {
                        UserUtils.setUserHead(context, bean.getS(), bean.getL()); //保存用户头像
                    }
                    callBack.success();
                } else if ("-1".equals(code)) {
                    index = 0;
                    callBack.error(json.getString("message"));
                } else if ("2".equals(code)) {
                    overdueLogin(context, new AllCallBackListener() {
                        @Override
                        public void success() {
                            if (index == 0) {
                                // The retry re-uploads the same file path with the same tag.
                                updataUserHead(context, uploadImgUrl, tag, callBack);
                                index++;
                            } else {
                                index = 0;
                                callBack.error("\u5f53\u524d\u6682\u65e0\u53ef\u6709\u7f51\u7edc,\u8bf7\u60a8\u7a0d\u540e\u518d\u8bd5");
                            }
                        }

                        @Override
                        public void error(String error) {
                            callBack.error(error);
                            index = 0;
                        }
                    });
                } else {
                    index = 0;
                    callBack.error("\u5f53\u524d\u6682\u65e0\u53ef\u6709\u7f51\u7edc,\u8bf7\u60a8\u7a0d\u540e\u518d\u8bd5");
                }
            }
        }, tag);

    }

    public static void updataUserHead2(final Context context, final List<String> uploadImgList, final Object tag, final AllCallBackListener callBack) {
        String url = AppConstants.register;
        //获取用户token
        final String token = UserUtils.getToken(context);
        // A missing token or empty list ends the call with no callback at all, unlike the
        // single-image method, which reports an error.
        if (token == null || "".equals(token) || CollectionUtil.isEmpty(uploadImgList)) {
            return;
        }
        List<File> pictures = new ArrayList<>();
        String[] fileKeys = new String[uploadImgList.size()];
        // Each path gets a form key by its position. For three paths the keys are `files[0]`,
        // `files[1]` and `files[2]`, matched by index with the file array.
        for (int i = 0; i < uploadImgList.size(); i++) {
            File file = new File(uploadImgList.get(i));
            if (file != null) {
                pictures.add(file);
            }
            fileKeys[i] = "files[" + i + "]";
        }

        // The list is turned into an array because the delegate's multi-file `postAsyn` takes
        // parallel key and file arrays.
        File[] pictureFiles = pictures.toArray(new File[pictures.size()]);
        //调用okhttp方法
        OkHttpClientManager.getInstance();
        OkHttpClientManager.getUploadDelegate().postAsyn(url, fileKeys, pictureFiles, new OkHttpClientManager.Param[]{
                new OkHttpClientManager.Param("oper", "setuserthumb"),
                new OkHttpClientManager.Param("body", "{\"key\":\"123\"}"),
                new OkHttpClientManager.Param("token", token)}, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                Log.i("-upload-user-head --onError");
                e.printStackTrace();
                index = 0;
                callBack.error("\u7f51\u7edc\u5f02\u5e38,\u8bf7\u6c42\u7f51\u7edc\u5931\u8d25");
            }

            // The reply is only logged. On this path the listener is called only from `onError`,
            // and `index` is not changed here.
            @Override
            public void onResponse(String response) {
                Log.i("-upload-user-head --" + response);

            }
        }, tag);
    }

    public static void updataUserHead3(final Context context, final List<String> uploadImgList, final Object tag, final AllCallBackListener callBack) {
        String url = AppConstants.register;
        //获取用户token
        final String token = UserUtils.getToken(context);
        // Same silent early return as in `updataUserHead2`: the caller gets no callback when there
        // is no token or no image.
        if (TextUtil.isEmpty(token) || CollectionUtil.isEmpty(uploadImgList)) {
            return;
        }


        List<File> pictures = new ArrayList<>();
        String[] fileKeys = new String[uploadImgList.size()];
        for (int i = 0; i < uploadImgList.size(); i++) {
            File file = new File(uploadImgList.get(i));
            if (file != null) {
                pictures.add(file);
            }
            fileKeys[i] = "files[" + i + "]";
        }

        File[] pictureFiles = pictures.toArray(new File[pictures.size()]);
        //调用okhttp方法
        OkHttpClientManager.getInstance();
        // `postAsyn2` takes the same arrays plus a progress listener placed before the tag.
        OkHttpClientManager.getUploadDelegate().postAsyn2(url, fileKeys, pictureFiles, new OkHttpClientManager.Param[]{
                new OkHttpClientManager.Param("oper", "setuserthumb"),
                new OkHttpClientManager.Param("body", "{\"key\":\"123\"}"),
                new OkHttpClientManager.Param("token", token)}, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                Log.i("-upload-user-head --onError");
                e.printStackTrace();
                index = 0;
                callBack.error("\u7f51\u7edc\u5f02\u5e38,\u8bf7\u6c42\u7f51\u7edc\u5931\u8d25");
            }

            @Override
            public void onResponse(String response) {
                Log.i("-upload-user-head --" + response);

            }
        }, new UIProgressRequestListener() {
            @Override
            public void onUIRequestProgress(long bytesWritten, long contentLength, boolean done) {
                // The byte count is multiplied by 100 in long arithmetic before dividing, so 512
                // of 2048 bytes logs 25 rather than truncating to 0.
                Log.e("TAG", 100L * bytesWritten / contentLength + " % ");
            }
        },tag);
    }

    /**
     * okhttp3测试上传
     */
    public static void onTestUpload(final Context context, String uploadImgUrl) {
        initClient();
        final String url = AppConstants.register;
        //获取用户token
        String token = UserUtils.getToken(context);
        if (token == null || "".equals(token)) {
            return;
        }
        // Only one path is taken here, and the same `File` is attached twice below.
        File file = new File(uploadImgUrl);

        // This listener logs raw byte counts, the percentage worked out as in `updataUserHead3`,
        // and the done flag on each progress report.
        final UIProgressRequestListener progressListener = new UIProgressRequestListener() {
            @Override
            public void onUIRequestProgress(long bytesWrite, long contentLength, boolean done) {
                Log.e("TAG", "bytesWrite:" + bytesWrite);
                Log.e("TAG", "contentLength :" + contentLength);
                Log.e("TAG", 100L * bytesWrite / contentLength + " % ");
                Log.e("TAG", "done:" + done);
            }
        };

        // The form carries the three usual fields, the file under `files` with its real name and
        // no media type, and the same file again as a raw part named `another` typed
        // `application/octet-stream`.
        MultipartBody multipartBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("oper", "setuserthumb")
                .addFormDataPart("body", "{\"key\":\"123\"}")
                .addFormDataPart("token", token)
                .addFormDataPart("files", file.getName(), RequestBody.create(null, file))
                .addPart(
                        Headers.of("Content-Disposition", "form-data; name=\"another\";filename=\"another.dex\""),
                        RequestBody.create(MediaType.parse("application/octet-stream"), file))
                .build();

        // `ProgressHelper` wraps the multipart body so the listener is called as bytes are
        // written.
        Request request = new Request.Builder()
                .url(url)
                .post(ProgressHelper.addProgressRequestListener(multipartBody, progressListener))
                .build();
        // `enqueue` runs the call asynchronously on the shared client, and its callbacks arrive on
        // an OkHttp worker thread rather than the UI thread.
        client.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("TAG", "error ", e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // `string()` reads the whole reply body into memory before logging it.
                Log.e("TAG", response.body().string());
            }
        });
    }

    /**
     * 创建带超时设置的okhttp3 Builder,结果未被使用
     */
    public static void initClient() {
        OkHttpClient.Builder builder = client.newBuilder()
                .connectTimeout(1L, TimeUnit.MINUTES)
                .writeTimeout(2L, TimeUnit.MINUTES)
                .readTimeout(2L, TimeUnit.MINUTES);
    }

    /**
     * 获取要修改的类型
     *
     * @param type
     * @param value
     * @return
     */
    public static String getUpdataType(int type, String value) {
        // Maps the numeric type to the server's field name. For example, type 2 with value "Tom"
        // gives `{"type":"nickname","value":"Tom"}`. Types other than 1, 2 and 3 leave the string
        // empty.
        String json = "";
        switch (type) {
            case 1:
                json = "{\"type\":\"username\",\"value\":\"" + value + "\"}";
                break;
            case 2:
                json = "{\"type\":\"nickname\",\"value\":\"" + value + "\"}";
                break;
            case 3:
                json = "{\"type\":\"signature\",\"value\":\"" + value + "\"}";
                break;
        }
        return json;
    }

    /**
     * 根据类型保存要修改的值
     *
     * @param type
     * @param value
     */
    public static void setUpdata(Context context, int type, String value) {
        // Only nickname (2) and signature (3) are written to local storage. A username change
        // (type 1) and any other type leave local data untouched.
        switch (type) {
            case 2:
                UserUtils.setNikeName(context, value);
                break;
            case 3:
                UserUtils.setSignature(context, value);
                break;
        }
    }
}
