/*
 * Wraps the app's utility server calls: a version check, a photo compression parameter fetch,
 * feedback submission, coupon code redemption and a connectivity probe that only logs. Each call
 * goes through the OkHttpClientManager singleton asynchronously, so every method returns at once
 * and its result arrives later through the AllCallBackListener. Replies are read as JSON with a
 * string code: "1" parses or acknowledges data, "-1" forwards the server's message, and any
 * unhandled code ends in a fixed network error text. The two token-bearing posts also handle code
 * "2" by calling overdueLogin and resending, with the static index counter limiting each chain to
 * one resend.
 */
package com.norvidor.model;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.norvidor.base.BaseModel;
import com.norvidor.bean.my.CouponBean;
import com.norvidor.bean.utils.PhotoParamUtilsBean;
import com.norvidor.bean.utils.UtilsBean;
import com.norvidor.listener.AllCallBackListener;
import com.norvidor.utils.AppConstants;
import com.norvidor.utils.Log;
import com.norvidor.utils.OkHttpClientManager;
import com.norvidor.utils.ParseUtil;
import com.norvidor.utils.TextUtil;
import com.norvidor.utils.UserUtils;

import okhttp3.Request;

public class UtilsModel extends BaseModel {

    /**
     * Resend guard shared by every request in this class: 0 means a resend after overdueLogin is
     * still allowed, 1 means one was already made. Every terminal branch sets it back to 0 so the
     * next chain starts fresh.
     */
    private static int index = 0;

    /**
     * 检测更新
     */
    public static void versionUpdata(final Context context, Object tag, final AllCallBackListener<UtilsBean> callBack) {
        // The fixed JSON body goes through the inherited encode and is concatenated straight onto
        // AppConstants.register, so that base string must already end where a query parameter can
        // start.
        String url = AppConstants.register + "oper=version&body=" + encode("{\"type\":\"1\"}");
        OkHttpClientManager.getInstance().getAsyn(url, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                callBack.error("请求失败,请您稍后再试");
                index = 0;
            }

            @Override
            public void onResponse(String response) {
                Log.i("---检查版本-------" + response);
                JSONObject jsonObject = ParseUtil.parseJSONObject(response);
                String code = jsonObject.getString("code");
                // Only code "1" carries a data field to parse into UtilsBean; the other branches
                // never read data.
                if ("1".equals(code)) {
                    index = 0;
                    UtilsBean bean = ParseUtil.parseObject(jsonObject.getString("data"), UtilsBean.class);
                    callBack.callback(bean);
                } else if ("-1".equals(code)) {
                    index = 0;
                    callBack.error(jsonObject.getString("message"));
                } else {
                    index = 0;
                    callBack.error("当前暂无可有网络,请您稍后再试");
                }
            }
        }, tag);
    }

    /**
     * 提交反馈
     */
    public static void onSubmitFeedbak(final Context context, final String content, final Object tag, final AllCallBackListener callBack) {
        // JSON.toJSONString quotes and escapes the text, so content containing quotes still gives
        // a valid body, e.g. say "hi" becomes {"memo":"say \"hi\""}.
        String body = "{\"memo\":" + JSON.toJSONString(content) + "}";
        final String token = UserUtils.getToken(context);
        // Without a token nothing is sent, and the error reaches the caller synchronously, before
        // this method returns, rather than from a network callback.
        if (TextUtil.isEmpty(token)) {
            callBack.error("您还没有登录");
            return;
        }
        // Posts to the same AppConstants.register base as the GET calls, with oper, body and token
        // sent as form params given at the end of this call.
        OkHttpClientManager.getInstance().postAsyn(AppConstants.register, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                callBack.error("网络异常,请求网络失败");
                index = 0;
            }

            @Override
            public void onResponse(String response) {
                Log.i("==反馈==" + response);
                JSONObject jsonObject = ParseUtil.parseJSONObject(response);
                //请求数据的状态码
                String code = jsonObject.getString("code");
                //请求数据是成功的
                if ("1".equals(code)) {
                    String data = jsonObject.getString("data");
                    index = 0;
                    // Feedback yields no bean, so success() is used rather than callback().
                    callBack.success();
                } else if ("-1".equals(code)) {
                    index = 0;
                    callBack.error(jsonObject.getString("message"));
                } else if ("2".equals(code)) {
                    // Code "2" is handed to overdueLogin from BaseModel; only its success branch
                    // leads to a resend.
                    overdueLogin(context, new AllCallBackListener() {
                        @Override
                        public void error(String message) {
                            callBack.error(message);
                            index = 0;
                        }

                        @Override
                        public void success() {
                            // Trace: the first reply is "2" and index is 0, so the same request is
                            // sent again and index becomes 1; if that reply is "2" again, this
                            // branch sees 1, resets it to 0 and reports failure. index++ runs
                            // right after the asynchronous resend is queued, before its reply
                            // arrives.
                            if (index == 0) {
                                onSubmitFeedbak(context, content,tag,callBack);
                                index++;
                            } else {
                                index = 0;
                                callBack.error("请求失败,请您稍后再试");
                            }
                        }
                    });
                } else {
                    index = 0;
                    callBack.error("当前暂无可有网络,请您稍后再试");
                }
            }
        }, new OkHttpClientManager.Param[]{new OkHttpClientManager.Param("oper", "addfeedback"), new OkHttpClientManager.Param("body", body), new OkHttpClientManager.Param("token", token)}, tag);
    }

    /**
     * Redeems a coupon code with the same token check, reply codes and single resend as
     * onSubmitFeedbak, but parses the data field into a CouponBean for the callback.
     */
    public static void onExchangeCouponCode(final Context context, final String couponCode, final Object tag, final AllCallBackListener<CouponBean> callBack) {
        // couponCode is embedded as an escaped JSON string literal the same way as the feedback
        // memo.
        String body = "{\"coupon_code\":" + JSON.toJSONString(couponCode) + "}";
        final String token = UserUtils.getToken(context);
        if (TextUtil.isEmpty(token)) {
            callBack.error("您还没有登录");
            return;
        }
        OkHttpClientManager.getInstance().postAsyn(AppConstants.register, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                callBack.error("网络异常,请求网络失败");
                index = 0;
            }

            @Override
            public void onResponse(String response) {
                Log.i("==兑换优惠券码==" + response);
                JSONObject jsonObject = ParseUtil.parseJSONObject(response);
                //请求数据的状态码
                String code = jsonObject.getString("code");
                //请求数据是成功的
                if ("1".equals(code)) {
                    CouponBean bean = ParseUtil.parseObject(jsonObject.getString("data"), CouponBean.class);
                    index = 0;
                    callBack.callback(bean);
                } else if ("-1".equals(code)) {
                    index = 0;
                    callBack.error(jsonObject.getString("message"));
                } else if ("2".equals(code)) {
                    overdueLogin(context, new AllCallBackListener() {
                        @Override
                        public void error(String message) {
                            callBack.error(message);
                            index = 0;
                        }

                        @Override
                        public void success() {
                            // Same one-resend rule as in onSubmitFeedbak, sharing the same index
                            // counter.
                            if (index == 0) {
                                onExchangeCouponCode(context, couponCode,tag, callBack);
                                index++;
                            } else {
                                index = 0;
                                callBack.error("请求失败,请您稍后再试");
                            }
                        }
                    });
                } else {
                    index = 0;
                    callBack.error("当前暂无可有网络,请您稍后再试");
                }
            }
        }, new OkHttpClientManager.Param[]{new OkHttpClientManager.Param("oper", "addcouponbycode"), new OkHttpClientManager.Param("body", body), new OkHttpClientManager.Param("token", token)}, tag);
    }

    /**
     * 判断是否有网络
     */
    public static void onTestNetWork() {
        // Results only reach the log; no caller is notified and nothing is returned.
        OkHttpClientManager.getInstance().getAsyn("http://www.china.cn", new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                Log.e("Test", "百度  测试网络 挂了  http://www.china.cn");
                e.printStackTrace();
            }

            @Override
            public void onResponse(String response) {
                Log.e("Test", " 百度 测试网络 成功  " + response);
            }
        });

        // A second, independent probe; both requests run concurrently, so their log lines may
        // appear in either order.
        OkHttpClientManager.getInstance().getAsyn("http://api.service.example/a.txt", new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                Log.e("Test", "无参数Url  测试网络 挂了  http://api.service.example/a.txt");
                e.printStackTrace();
            }

            @Override
            public void onResponse(String response) {
                Log.e("Test", " 无参数Url 测试网络 成功  " + response);
            }
        });
    }

    /**
     * 服务器获取照片压缩参数
     */
    public static void getPhotoParam(final Context context,Object tag, final AllCallBackListener<PhotoParamUtilsBean> callBack) {
        // Same GET shape and body as versionUpdata; only the oper value differs.
        String url = AppConstants.register + "oper=getphotoparam&body=" + encode("{\"type\":\"1\"}");
        OkHttpClientManager.getInstance().getAsyn(url, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                callBack.error("请求失败,请您稍后再试");
                index = 0;
            }

            @Override
            public void onResponse(String response) {
                Log.i("---获取照片压缩参数-------" + response);
                JSONObject jsonObject = ParseUtil.parseJSONObject(response);
                String code = jsonObject.getString("code");
                // There is no code "2" branch here, so an expired-session reply falls through to
                // the generic error below.
                if ("1".equals(code)) {
                    index = 0;
                    PhotoParamUtilsBean bean = ParseUtil.parseObject(jsonObject.getString("data"), PhotoParamUtilsBean.class);
                    callBack.callback(bean);
                } else if ("-1".equals(code)) {
                    index = 0;
                    callBack.error(jsonObject.getString("message"));
                } else {
                    index = 0;
                    callBack.error("当前暂无可有网络,请您稍后再试");
                }

            }
        }, tag);
    }

}
