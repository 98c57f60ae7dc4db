/*
 * Generic request helpers that post form params, send a GET query or upload files to a
 * caller-supplied url, then parse the JSON reply and deliver a T built from its data field through
 * CallBack. Each helper reads the token from UserUtils, serializes the param map into a body
 * string, and follows one reply pattern: "1" succeeds, "-1" forwards the server message, "2"
 * triggers overdueLogin and a resend, and any other code gives a fixed error. The static index
 * counter, shared by all three helpers, limits each chain to a single resend. The upload path runs
 * overdueLogin before it sends anything.
 */
package com.norvidor.model.network;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.norvidor.base.BaseModel;
import com.norvidor.listener.AllCallBackListener;
import com.norvidor.listener.UIProgressRequestListener;
import com.norvidor.utils.Log;
import com.norvidor.utils.OkHttpClientManager;
import com.norvidor.utils.ParseUtil;
import com.norvidor.utils.UserUtils;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

import okhttp3.Request;

/**
 * The class type parameter T is unused by the static methods, which each declare their own T.
 */
public class NetWorkUtils<T> extends BaseModel {

    /**
     * Resend guard shared by requestNet, requestNetForGet and requestNetFile, separate from the
     * field of the same name in UtilsModel. 0 allows one resend after overdueLogin, 1 means it was
     * used, and terminal branches reset it to 0.
     */
    private static int index = 0;

    /**
     * @param url      请求地址
     * @param oper     请求Type
     * @param param    请求参数 body
     * @param page     Recycler页码 常用于加载更多
     */
    public static <T> void requestNet(final Context context, final String url, final String oper, final Map<String, String> param, String page, final Class<T> clazz, Object tag, final CallBack<T> callBack) {
        // clazz tells ParseUtil which type to build from the reply's data field; the result
        // arrives asynchronously.
        String body = "";
        // A null or empty map is replaced by a fixed placeholder object so body is never empty;
        // otherwise a map {id=5} becomes {"id":"5"}.
        if (param != null && param.size() > 0)
            body = JSON.toJSONString(param);
        else
            body = "{\"key\":\"valye\"}";
        Log.e("body", body);

        final String token = UserUtils.getToken(context);
        // The body is built before this check, but nothing is sent without a token, and the error
        // is reported synchronously.
        if (token == null || "".equals(token)) {
            callBack.onError("您还没有登录");
            return;
        }
        // Form params are oper, body, page and token; a null page is sent as an empty string.
        OkHttpClientManager.getInstance().postAsyn(url, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                index = 0;
                callBack.onError("网络异常,请求网络失败");
                e.printStackTrace();
            }

            @Override
            public void onResponse(String response) {
                Log.showLog("request", response);
                JSONObject jsonObject = ParseUtil.parseJSONObject(response);
                //请求数据的状态码
                String code = jsonObject.getString("code");
                //请求数据是成功的
                if ("1".equals(code)) {
                    index = 0;
                    T t = ParseUtil.parseObject(jsonObject.getString("data"), clazz);
                    callBack.onSuccess(t);
                } else if ("-1".equals(code)) {
                    index = 0;
                    callBack.onError(jsonObject.getString("message"));
                } else if ("2".equals(code)) {
                    // Code "2" goes to overdueLogin; on its success the same arguments are resent
                    // through requestNet at most once.
                    overdueLogin(context, new AllCallBackListener() {
                        @Override
                        public void error(String message) {
                            callBack.onError(message);
                            index = 0;
                        }

                        @Override
                        public void success() {
                            // Trace: on the first "2" reply index is 0, so the request is resent
                            // and index goes to 1 right after it is queued; a second "2" finds 1,
                            // resets it to 0 and reports failure. Other requests in this class
                            // read and write the same counter.
                            if (index == 0) {
                                // The resend calls getToken again, so whatever token UserUtils
                                // holds after overdueLogin is the one used.
                                requestNet(context, url, oper, param, page, clazz, tag, callBack);
                                index++;
                            } else {
                                index = 0;
                                callBack.onError("网络异常,请求网络失败");
                            }
                        }
                    });
                } else {
                    index = 0;
                    callBack.onError("当前暂无可有网络,请您稍后再试");
                }
            }
        }, new OkHttpClientManager.Param[]{new OkHttpClientManager.Param("oper", oper), new OkHttpClientManager.Param("body", body), new OkHttpClientManager.Param("page", page == null ? "" : page),new OkHttpClientManager.Param("token", token)}, tag);
    }

    /**
     * GET请求
     *
     * @param oper     请求Type
     * @param param    请求参数 body
     * @param page     Recycler页码 常用于加载更多
     */
    public static <T> void requestNetForGet(final Context context, final String url, final String oper, final Map<String, String> param, final String page, final Class<T> clazz, Object tag, final CallBack<T> callBack) {
        String body = "";
        if (param != null && param.size() > 0) {
            body = JSON.toJSONString(param);
            Log.e("body", body);
        } else
            body = "{\"key\":\"valye\"}";

        final String token = UserUtils.getToken(context);
        if (token == null || "".equals(token)) {
            callBack.onError("您还没有登录");
            return;
        }
        // body is URL-encoded through encode, while oper, token and page are concatenated as
        // given; a null page becomes the text null through string concatenation, unlike
        // requestNet. url must already end where a query parameter can begin.
        String requestUrl = url + "oper=" + oper + "&body=" + encode(body) + "&token=" + token + "&page=" + page;
        // the token is left out of the logged url
        Log.e("requestUrl", url + "oper=" + oper + "&body=" + encode(body) + "&page=" + page);
        // Unlike requestNet, no form params are attached; everything travels in requestUrl.
        OkHttpClientManager.getInstance().getAsyn(requestUrl, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                index = 0;
                callBack.onError("网络异常,请求网络失败");
                e.printStackTrace();
            }

            @Override
            public void onResponse(String response) {
                Log.e("request","网络请求返回的json字符串是"+ response);
                JSONObject jsonObject = ParseUtil.parseJSONObject(response);
                //请求数据的状态码
                String code = jsonObject.getString("code");
                //请求数据是成功的
                if ("1".equals(code)) {
                    index = 0;
                    T t = ParseUtil.parseObject(jsonObject.getString("data"), clazz);
                    callBack.onSuccess(t);
                } else if ("-1".equals(code)) {
                    index = 0;
                    callBack.onError(jsonObject.getString("message"));
                } else if ("2".equals(code)) {
                    overdueLogin(context, new AllCallBackListener() {
                        @Override
                        public void error(String message) {
                            callBack.onError(message);
                            index = 0;
                        }

                        @Override
                        public void success() {
                            if (index == 0) {
                                requestNetForGet(context, url, oper, param, page, clazz, tag, callBack);
                                index++;
                            } else {
                                index = 0;
                                callBack.onError("网络异常,请求网络失败");
                            }
                        }
                    });
                } else {
                    index = 0;
                    callBack.onError("当前暂无可有网络,请您稍后再试");
                }
            }
        }, tag);
    }

    /**
     * URL-encodes str as UTF-8 form data, e.g. {"a":"b"} becomes %7B%22a%22%3A%22b%22%7D and
     * spaces become +. If the charset is rejected, the exception is printed and an empty string is
     * returned.
     */
    public static String encode(String str) {
        String encode = "";
        try {
            encode = URLEncoder.encode(str, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return encode;
    }
    /**
     * Calls overdueLogin first; only when it succeeds are the body built, the token checked and
     * the multipart post sent, so overdueLogin always runs before the upload.
     */
    public static <T> void requestNetFile(final Context context, final String url, final String oper, final Map<String, String> param, final String[] files, final String page, final Class<T> clazz, final Object tag, final CallBack<T> callBack) {

        overdueLogin(context, new AllCallBackListener() {
            @Override
            public void error(String message) {
                // The message from overdueLogin is dropped and a fixed network error is reported
                // instead.
                super.error(message);
                index = 0;
                callBack.onError("网络异常,请求网络失败");
            }

            @Override
            public void success() {
                super.success();

                String body = "";
                if (param != null && param.size() > 0) {
                    body = JSON.toJSONString(param);
                    Log.e("body", body);
                } else
                    body = "{\"key\":\"valye\"}";
                Log.e("body", body);
                final String token = UserUtils.getToken(context);
                // This check runs inside the success callback, so a missing token is reported
                // asynchronously here, unlike in the other two helpers.
                if (token == null || "".equals(token)) {
                    callBack.onError("您还没有登录");
                    return;
                }
                // When files is null nothing is posted and callBack is never called.
                if (files != null) {
                    String[] names = new String[files.length];
                    File[] fileArr = new File[files.length];
                    for (int i = 0; i < files.length; i++) {
                        // Each part is named by its position, e.g. two paths give files[0] and
                        // files[1]; paths become File objects with no existence check here.
                        names[i] = "files[" + i + "]";
                        fileArr[i] = new File(files[i]);
                    }

                    // Sends the same four form params as requestNet alongside the file parts,
                    // through the upload delegate.
                    OkHttpClientManager.getInstance().getUploadDelegate().postAsyn2(url, names, fileArr, new OkHttpClientManager.Param[]{new OkHttpClientManager.Param("oper", oper), new OkHttpClientManager.Param("body", body), new OkHttpClientManager.Param("page", page == null ? "" : page),new OkHttpClientManager.Param("token", token)}, new OkHttpClientManager.ResultCallback<String>() {
                        @Override
                        public void onError(Request request, Exception e) {
                            index = 0;
                            callBack.onError("网络异常,请求网络失败");
                            e.printStackTrace();
                        }

                        @Override
                        public void onResponse(String response) {
                            Log.e("request","网络请求返回的json字符串是"+ response);
                            JSONObject jsonObject = ParseUtil.parseJSONObject(response);
                            //请求数据的状态码
                            String code = jsonObject.getString("code");
                            //请求数据是成功的
                            if ("1".equals(code)) {
                                index = 0;
                                T t = ParseUtil.parseObject(jsonObject.getString("data"), clazz);
                                callBack.onSuccess(t);
                            } else if ("-1".equals(code)) {
                                index = 0;
                                callBack.onError(jsonObject.getString("message"));
                            } else if ("2".equals(code)) {
                                // A "2" reply resends through requestNetFile, which calls
                                // overdueLogin again before the new upload.
                                overdueLogin(context, new AllCallBackListener() {
                                    @Override
                                    public void error(String message) {
                                        callBack.onError(message);
                                        index = 0;
                                    }

                                    @Override
                                    public void success() {
                                        // Same single-resend rule as the other helpers, using the
                                        // shared index.
                                        if (index == 0) {
                                            requestNetFile(context, url, oper, param, files, page, clazz, tag, callBack);
                                            index++;
                                        } else {
                                            index = 0;
                                            callBack.onError("网络异常,请求网络失败");
                                        }
                                    }
                                });
                            } else {
                                index = 0;
                                callBack.onError("当前暂无可有网络,请您稍后再试");
                            }
                        }
                    }, new UIProgressRequestListener() {
                        // Upload progress is received but ignored.
                        @Override
                        public void onUIRequestProgress(long bytesWrite, long contentLength, boolean done) {

                        }
                    }, tag);
                }
            }
        });
    }
}
