/*
 * Sends order-related requests to the single endpoint AppConstants.register and turns the JSON
 * replies into calls on an AllCallBackListener. Each request method builds a JSON body by hand and
 * sends it with oper, body and usually token. These go as POST form parameters, as a GET query
 * string, or, for order submission, as a multipart upload beside image files. The reply's code
 * then picks the outcome: "1" parses data and calls callback or success, "-1" passes the server's
 * message to error, "2" calls overdueLogin and on its success() repeats the same method once, and
 * any other code gives a generic error. The repeat-once rule rests on the static counter index,
 * which is shared by every request method and set back to 0 when a request ends in data or an
 * error.
 */
package com.norvidor.model;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.norvidor.base.BaseModel;
import com.norvidor.bean.orders.OrderAllRemarkBean;
import com.norvidor.bean.orders.OrderBean;
import com.norvidor.bean.orders.OrderDetailsDataBean;
import com.norvidor.bean.orders.OrderIdBean;
import com.norvidor.bean.orders.OrderPayBean;
import com.norvidor.bean.orders.OrderPrivacyBean;
import com.norvidor.bean.orders.OrderRemarkBean;
import com.norvidor.bean.orders.RemarkBean;
import com.norvidor.bean.orders.SubmitOrderFastpriceBean;
import com.norvidor.listener.AllCallBackListener;
import com.norvidor.listener.UIProgressRequestListener;
import com.norvidor.utils.AppConstants;
import com.norvidor.utils.CollectionUtil;
import com.norvidor.utils.Log;
import com.norvidor.utils.OkHttpClientManager;
import com.norvidor.utils.ParseUtil;
import com.norvidor.utils.TextUtil;
import com.norvidor.utils.UserUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Request;

/**
 * All members are static and index is the only field, so callers never create an instance.
 * overdueLogin and encode are called throughout but not declared here or imported statically, so
 * they are inherited through BaseModel.
 */
public class OrderModel extends BaseModel {

    /**
     * 提交订单并上传照片，oper: "addorder"，body 为订单信息的 JSON 串
     */
    public static void submitOrder(final Context context, final String ordertype, final String expertid, final String cateid,
                                   final String memotype, final String memo, final String price, final Object tag, final List<String> images, final String
                                           latitude, final String longitude, final String cur_pos, final AllCallBackListener
                                           lisener) {

        // Only a null token stops the upload here; an empty string passes this check, while the
        // later methods use TextUtil.isEmpty or also test for "".
        String token = UserUtils.getToken(context);
        if (token == null) {
            lisener.error("您还没有登录");
            return;
        }
        // When CollectionUtil.isEmpty reports the image list as empty, the listener gets the error
        // before any File or request is created.
        if (CollectionUtil.isEmpty(images)) {
            lisener.error("您还没有选择要上传的照片，最少不得少于4张！");
            return;
        }
        Log.e("LLLL", "--shangc-listsize----" + images.size());
        List<File> files = new ArrayList<>();
        // One form key is made per path, indexed by position: three paths give files[0], files[1]
        // and files[2], matching the order of the files collected below.
        String[] fileKeys = new String[images.size()];
        for (int i = 0; i < images.size(); i++) {
            // Constructing a File only wraps the path string; nothing here checks that the file
            // exists on disk before it is handed to the upload.
            File file = new File(images.get(i));
            if (null != file) {
                files.add(file);
            }
            fileKeys[i] = "files[" + i + "]";
        }
        // The upload call takes arrays, so the list is copied into ff; fileKeys[i] names ff[i]
        // because each loop pass adds one file and one key.
        File[] ff = files.toArray(new File[files.size()]);

        // The order fields are gathered in a map and turned into one JSON string for the body
        // parameter; fastjson leaves out map entries whose value is null, so a null latitude
        // simply does not appear in the body.
        Map<String, String> params = new HashMap<String, String>();
        params.put("ordertype", ordertype);
        params.put("expertid", expertid);
        params.put("cateid", cateid);
        params.put("memotype", memotype);
        params.put("memo", memo);
        params.put("price", price);
        params.put("memo", memo);
        params.put("latitude", latitude);
        params.put("longitude", longitude);
        params.put("cur_pos", cur_pos);
        String jsonStr = JSONObject.toJSONString(params);
        Log.i(jsonStr);
        // The upload uses the same endpoint as every other request here; oper, body and token
        // travel as form parameters alongside the files.
        String resultUrl = AppConstants.register;
        // postAsyn2 receives the file keys, the files, the form parameters, the result callback, a
        // progress listener and the tag, in that order.
        OkHttpClientManager.getInstance().getUploadDelegate().postAsyn2(resultUrl, fileKeys, ff, new
                OkHttpClientManager.Param[]{new OkHttpClientManager.Param("oper", "addorder"),
                new OkHttpClientManager.Param("body", jsonStr), new OkHttpClientManager.Param("token", token)}, new
                OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                // A transport failure reports a generic retry-later message to the listener and
                // prints the stack trace; the reply code is never examined on this path.
                Log.i("-upload-user-head --onError");
                lisener.error("请求失败,请您稍后再试");
                e.printStackTrace();
                // Resetting index here lets a later code "2" reply, from this or any other
                // request, be retried once again.
                index = 0;
            }

            @Override
            public void onResponse(String response) {
                Log.i("-upload-user-head --" + response);
                // code is read as a string and compared with "1".equals(code), so a reply that
                // lacks code falls through to the final else and gives the generic error instead
                // of throwing.
                JSONObject json = ParseUtil.parseJSONObject(response);
                String code = json.getString("code");
                if ("1".equals(code)) {
                    // data is parsed a second time as its own JSON object and only its order_id is
                    // handed to callback, so the listener receives the new order's id as a String.
                    String data = json.getString("data");
                    index = 0;
                    JSONObject jsonData = ParseUtil.parseJSONObject(data);
                    String orderId = jsonData.getString("order_id");
                    lisener.callback(orderId);
                } else if ("-1".equals(code)) {
                    index = 0;
                    lisener.error(json.getString("message"));
                } else if ("2".equals(code)) {
                    // On code "2" the caller goes through overdueLogin; if that succeeds, the
                    // whole submission is repeated with the same arguments, including every image
                    // path, so the files are uploaded again.
                    overdueLogin(context, new AllCallBackListener() {
                        @Override
                        public void error(String error) {
                            index = 0;
                            lisener.error("网络异常,请求网络失败");
                        }

                        @Override
                        public void success() {
                            // On the first pass index is 0, so the retry is issued and index
                            // becomes 1; if that retry again gets code "2", this branch finds 1,
                            // sets it back to 0 and reports an error instead of retrying without
                            // end.
                            if (index == 0) {
                                submitOrder(context, ordertype, expertid, cateid, memotype, memo, price, tag, images, latitude, longitude, cur_pos, lisener);
                                index++;
                            } else {
                                index = 0;
                                lisener.error("当前暂无可有网络,请您稍后再试");
                            }
                        }
                    });
                } else {
                    index = 0;
                    lisener.error("当前暂无可有网络,请您稍后再试");
                }
            }

        }, new UIProgressRequestListener() {
            @Override
            public void onUIRequestProgress(long bytesWrite, long contentLength, boolean done) {
                // 整数百分比
                float percent = bytesWrite * 100 / contentLength;
                // With 512 of 2048 bytes written, 512 * 100 / 2048 is worked out in long
                // arithmetic as 25 before widening to float, so the listener sees whole percents
                // together with the done flag.
                lisener.progress(percent, done);
            }
        }, tag);
    }


    /**
     * Runs overdueLogin before the first submission rather than only after a code "2" reply. On
     * its success() submitOrder starts with the same arguments, and on error the listener gets
     * overdueLogin's message unchanged. index is not read or changed here, so the retry budget is
     * left to submitOrder itself.
     */
    public static void onSubmitOrders(final Context context, final String ordertype, final String expertid, final String cateid, final String
            memotype, final String memo, final String price, final Object tag, final List<String> images, final String latitude, final String
                                              longitude, final String cur_pos, final AllCallBackListener lisner) {
        overdueLogin(context, new AllCallBackListener() {
            @Override
            public void success() {
                super.success();
                submitOrder(context, ordertype, expertid, cateid, memotype, memo, price, tag, images, latitude, longitude, cur_pos, lisner);
            }

            @Override
            public void error(String error) {
                super.error(error);
                // The message from overdueLogin is passed through as is, with no generic text
                // added.
                lisner.error(error);
            }
        });
    }

    /**
     * Retry guard shared by all request methods here rather than kept per call: 0 lets the next
     * code "2" reply trigger one retry, and 1 marks that a retry has already been issued. Because
     * it is one static int, an outcome in any method resets it for all of them.
     */
    private static int index = 0;

    /**
     * 获取订单的支付方式，oper: "orderpaymethodselect"，body: {"id":订单ID}
     */
    public static void requestOrderId(final Context context, final String orderid, final Object tag, final AllCallBackListener<OrderIdBean> lisener) {
        // orderid is pasted into the JSON text unchanged, so id 42 gives {"id":"42"}.
        String body = "{\"id\":\"" + orderid + "\"}";
        String token = UserUtils.getToken(context);
        // Both null and "" count as not logged in here, and the listener gets the error before any
        // request is sent.
        if (token == null || "".equals(token)) {
            lisener.error("您还没有登录");
            return;
        }

        String url = AppConstants.register;
        // The URL is the bare endpoint; oper, body and token travel in the Param array passed
        // after the callback, unlike the GET methods further down, which append them to the URL.
        OkHttpClientManager.getInstance().postAsyn(url, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                lisener.error("网络异常,请求网络失败");
                index = 0;
            }

            @Override
            public void onResponse(String response) {
                Log.i("==申请支付信息==" + response);
                JSONObject json = ParseUtil.parseJSONObject(response);
                String code = json.getString("code");
                if ("1".equals(code)) {
                    index = 0;
                    // data is mapped onto OrderIdBean by ParseUtil and the whole bean is passed to
                    // callback.
                    OrderIdBean oi = ParseUtil.parseObject(json.getString("data"), OrderIdBean.class);
                    lisener.callback(oi);
                } else if ("-1".equals(code)) {
                    index = 0;
                    lisener.error(json.getString("message"));
                } else if ("2".equals(code)) {
                    // On code "2" the call goes through overdueLogin and then repeats
                    // requestOrderId with the same id and listener, subject to the index guard.
                    overdueLogin(context, new AllCallBackListener() {
                        @Override
                        public void error(String error) {
                            lisener.error(error);
                            index = 0;
                        }

                        @Override
                        public void success() {
                            if (index == 0) {
                                requestOrderId(context, orderid, tag, lisener);
                                index++;
                            } else {
                                index = 0;
                                lisener.error("当前暂无可有网络,请您稍后再试");
                            }
                        }
                    });
                } else {
                    index = 0;
                    lisener.error("当前暂无可有网络,请您稍后再试");
                }
            }
        }, new OkHttpClientManager.Param[]{
                new OkHttpClientManager.Param("oper", "orderpaymethodselect"),
                new OkHttpClientManager.Param("body", body),
                new OkHttpClientManager.Param("token", token)}, tag);
    }

    /**
     * 获取支付信息，oper: "orderpay"，body: {"id":订单ID, "paymethod":支付方式}
     */
    public static void requestPayInfo(final Context context, final String orderid, final String paymethod, final Object tag, final
    AllCallBackListener<OrderPayBean> lisener) {
        // Two values go into the body, so id 42 with paymethod 2 gives
        // {"id":"42","paymethod":"2"}; the paymethod is repeated unchanged on any retry.
        String body = "{\"id\":\"" + orderid + "\",\"paymethod\":\"" + paymethod + "\"}";
        String token = UserUtils.getToken(context);
        if (token == null || "".equals(token)) {
            lisener.error("您还没有登录");
            return;
        }

        String url = AppConstants.register;
        OkHttpClientManager.getInstance().postAsyn(url, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                lisener.error("网络异常,请求网络失败");
                index = 0;
            }

            @Override
            public void onResponse(String response) {
                Log.i("==申请支付信息==" + response);
                JSONObject json = ParseUtil.parseJSONObject(response);
                String code = json.getString("code");
                if ("1".equals(code)) {
                    index = 0;
                    // The payment data is parsed into OrderPayBean and handed to the listener
                    // whole.
                    OrderPayBean oi = ParseUtil.parseObject(json.getString("data"), OrderPayBean.class);
                    lisener.callback(oi);
                } else if ("-1".equals(code)) {
                    index = 0;
                    lisener.error(json.getString("message"));
                } else if ("2".equals(code)) {
                    overdueLogin(context, new AllCallBackListener() {
                        @Override
                        public void error(String error) {
                            lisener.error(error);
                            index = 0;
                        }

                        @Override
                        public void success() {
                            if (index == 0) {
                                // The retry repeats the request with the same order id and payment
                                // method.
                                requestPayInfo(context, orderid, paymethod, tag, lisener);
                                index++;
                            } else {
                                index = 0;
                                lisener.error("当前暂无可有网络,请您稍后再试");
                            }
                        }
                    });
                } else {
                    index = 0;
                    lisener.error("当前暂无可有网络,请您稍后再试");
                }
            }
        }, new OkHttpClientManager.Param[]{
                new OkHttpClientManager.Param("oper", "orderpay"),
                new OkHttpClientManager.Param("body", body),
                new OkHttpClientManager.Param("token", token)}, tag);
    }

    /**
     * 按类型分页获取订单列表，oper: "orderlist"，body: {"ordertype":类型}
     */
    public static void orderList(final Context context, final String pageNum, final String orderType, final Object tag,
                                 final AllCallBackListener<OrderBean> lisener) {

        // orderType alone forms the body, for example {"ordertype":"1"}; the page number goes in
        // the URL instead of the body.
        String body = "{\"ordertype\":\"" + orderType + "\"}";
        String token = UserUtils.getToken(context);
        // TextUtil.isEmpty is the check here, so a missing or blank token stops the request before
        // the URL is built.
        if (TextUtil.isEmpty(token)) {
            lisener.error("您还没有登录");
            return;
        }

        // This is a GET request, so everything is appended straight after AppConstants.register
        // with no separator added here. Only the JSON body goes through encode, because it holds
        // quotes and braces; token and page are added raw. Page 2 gives register +
        // "oper=orderlist&body=<encoded>&token=<token>&page=2".
        String url = AppConstants.register + "oper=orderlist&body=" + encode(body) + "&token=" + token
                + "&page=" + pageNum;
        Log.i(url);
        OkHttpClientManager.getInstance().getAsyn(url, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                index = 0;
                lisener.error("请求失败,请您稍后再试");
            }

            @Override
            public void onResponse(String response) {
                Log.i("---订单列表---" + orderType + "-------" + response);
                JSONObject json = ParseUtil.parseJSONObject(response);
                String code = json.getString("code");
                if ("1".equals(code)) {
                    index = 0;
                    // data is parsed into a single OrderBean, which holds that page of the list
                    // for the requested type.
                    OrderBean ob = ParseUtil.parseObject(json.getString("data"), OrderBean.class);
                    lisener.callback(ob);
                } else if ("-1".equals(code)) {
                    index = 0;
                    lisener.error(json.getString("message"));
                } else if ("2".equals(code)) {
                    overdueLogin(context, new AllCallBackListener() {
                        @Override
                        public void error(String error) {
                            lisener.error(error);
                            Log.i("arg0");
                            index = 0;
                        }

                        @Override
                        public void success() {
                            if (index == 0) {
                                // The retry keeps the same page and order type, so a re-login does
                                // not move the caller to another page.
                                orderList(context, pageNum, orderType, tag, lisener);
                                index++;
                            } else {
                                index = 0;
                                lisener.error("当前暂无可有网络,请您稍后再试");
                            }
                        }
                    });
                } else {
                    index = 0;
                    lisener.error("当前暂无可有网络,请您稍后再试");
                }
            }

        }, tag);
    }

    /**
     * 取消订单，oper: "orderdel"，body: {"id":订单ID}
     */
    public static void cancelOrder(final Context context, final String orderid, final Object tag, final AllCallBackListener lisener) {

        // Same single-id body as the other id-only requests, for example {"id":"42"}.
        String body = "{\"id\":\"" + orderid + "\"}";
        String token = UserUtils.getToken(context);
        if (TextUtil.isEmpty(token)) {
            lisener.error("您还没有登录");
            return;
        }

        String url = AppConstants.register;
        OkHttpClientManager.getInstance().postAsyn(url, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                lisener.error("网络异常,请求网络失败");
                index = 0;
            }

            @Override
            public void onResponse(String response) {
                Log.i("==取消订单==" + response);
                JSONObject json = ParseUtil.parseJSONObject(response);
                String code = json.getString("code");
                if ("1".equals(code)) {
                    index = 0;
                    // A cancelled order yields success() with no payload; the data field of the
                    // reply is never read.
                    lisener.success();
                } else if ("-1".equals(code)) {
                    index = 0;
                    lisener.error(json.getString("message"));
                } else if ("2".equals(code)) {
                    overdueLogin(context, new AllCallBackListener() {
                        @Override
                        public void error(String error) {
                            lisener.error(error);
                            index = 0;
                        }

                        @Override
                        public void success() {
                            if (index == 0) {
                                // After overdueLogin succeeds, the cancel request is sent once
                                // more with the same id.
                                cancelOrder(context, orderid, tag, lisener);
                                index++;
                            } else {
                                index = 0;
                                lisener.error("当前暂无可有网络,请您稍后再试");
                            }
                        }
                    });
                } else {
                    index = 0;
                    lisener.error("当前暂无可有网络,请您稍后再试");
                }
            }
        }, new OkHttpClientManager.Param[]{new OkHttpClientManager.Param("oper", "orderdel"),
                new OkHttpClientManager.Param("body", body), new OkHttpClientManager.Param("token", token)}, tag);
    }

    /**
     * 订单隐私设置，oper: "orderprivacyset"，body: {"id":订单ID, "privacy":值}
     */
    public static void orderPrivacySet(final Context context, final String orderid, final String privacy, final Object tag, final
    AllCallBackListener<OrderPrivacyBean> lisener) {

        // The privacy value goes under the key privacy, so id 42 with value 1 gives
        // {"id":"42","privacy":"1"}; the body is logged before the login check.
        String body = "{\"id\":\"" + orderid + "\",\"privacy\":\"" + privacy + "\"}";
        Log.i(body);

        String token = UserUtils.getToken(context);
        if (TextUtil.isEmpty(token)) {
            lisener.error("您还没有登录");
            return;
        }

        String url = AppConstants.register;
        OkHttpClientManager.getInstance().postAsyn(url, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                lisener.error("网络异常,请求网络失败");
                index = 0;
            }

            @Override
            public void onResponse(String response) {
                Log.i("==隐私设置==" + response);
                JSONObject json = ParseUtil.parseJSONObject(response);
                String code = json.getString("code");
                if ("1".equals(code)) {
                    // data is parsed as an object and its order field as an array, so a reply
                    // shaped like {"code":"1","data":{"order":[...]}} gives the listener a List of
                    // OrderPrivacyBean rather than one bean.
                    JSONObject data = ParseUtil.parseJSONObject(json.getString("data"));
                    String orderls = data.getString("order");
                    List<OrderPrivacyBean> ors = ParseUtil.parseArray(orderls, OrderPrivacyBean.class);
                    index = 0;
                    lisener.callback(ors);
                } else if ("-1".equals(code)) {
                    index = 0;
                    lisener.error(json.getString("message"));
                } else if ("2".equals(code)) {
                    overdueLogin(context, new AllCallBackListener() {
                        @Override
                        public void error(String error) {
                            lisener.error(error);
                            index = 0;
                        }

                        @Override
                        public void success() {
                            if (index == 0) {
                                // The retry repeats the request with the same order id and privacy
                                // value.
                                orderPrivacySet(context, orderid, privacy, tag, lisener);
                                index++;
                            } else {
                                index = 0;
                                lisener.error("当前暂无可有网络,请您稍后再试");
                            }
                        }
                    });
                } else {
                    index = 0;
                    lisener.error("当前暂无可有网络,请您稍后再试");
                }
            }
        }, new OkHttpClientManager.Param[]{new OkHttpClientManager.Param("oper", "orderprivacyset"),
                new OkHttpClientManager.Param("body", body), new OkHttpClientManager.Param("token", token)}, tag);
    }

    /**
     * 隐私设置，oper: "prodset"，body: {"id":ID, "status":值}
     */
    public static void onPrivacySet(final Context context, final String orderid, final String privacy, final Object tag, final AllCallBackListener lisener) {

        // The same privacy argument is sent under the key status with oper prodset, so id 42 with
        // value 1 gives {"id":"42","status":"1"}.
        String body = "{\"id\":\"" + orderid + "\",\"status\":\"" + privacy + "\"}";
        Log.i(body);

        String token = UserUtils.getToken(context);
        if (TextUtil.isEmpty(token)) {
            lisener.error("您还没有登录");
            return;
        }

        String url = AppConstants.register;
        OkHttpClientManager.getInstance().postAsyn(url, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                lisener.error("网络异常,请求网络失败");
                index = 0;
            }

            @Override
            public void onResponse(String response) {
                Log.i("==隐私设置 1 ==" + response);
                JSONObject json = ParseUtil.parseJSONObject(response);
                String code = json.getString("code");
                if ("1".equals(code)) {
                    index = 0;
                    // Success carries no payload; the listener only learns that the code was "1".
                    lisener.success();
                } else if ("-1".equals(code)) {
                    index = 0;
                    lisener.error(json.getString("message"));
                } else if ("2".equals(code)) {
                    overdueLogin(context, new AllCallBackListener() {
                        @Override
                        public void error(String error) {
                            lisener.error(error);
                            index = 0;
                        }

                        @Override
                        public void success() {
                            if (index == 0) {
                                onPrivacySet(context, orderid, privacy, tag, lisener);
                                index++;
                            } else {
                                index = 0;
                                lisener.error("当前暂无可有网络,请您稍后再试");
                            }
                        }
                    });
                } else {
                    index = 0;
                    lisener.error("当前暂无可有网络,请您稍后再试");
                }
            }
        }, new OkHttpClientManager.Param[]{new OkHttpClientManager.Param("oper", "prodset"),
                new OkHttpClientManager.Param("body", body), new OkHttpClientManager.Param("token", token)}, tag);
    }

    /**
     * 订单详情，oper: "orderdetail"，body: {"id":订单ID}
     */
    public static void orderDetails(final Context context, final String orderid, final Object tag, final AllCallBackListener<OrderDetailsDataBean>
            lisener) {

        // Order details use GET like the order list, but with no page parameter, and the body
        // carries only the id.
        String body = "{\"id\":\"" + orderid + "\"}";
        String token = UserUtils.getToken(context);

        if (TextUtil.isEmpty(token)) {
            lisener.error("您还没有登录");
            return;
        }
        // Only the JSON body is passed through encode; the token is appended to the query string
        // as is.
        String url = AppConstants.register + "oper=orderdetail&body=" + encode(body) + "&token=" + token;
        Log.e(url);
        OkHttpClientManager.getInstance().getAsyn(url, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                lisener.error("请求失败,请您稍后再试");
                index = 0;
            }

            @Override
            public void onResponse(String response) {
                Log.i("---订单详情--- -------" + response);
                JSONObject json = ParseUtil.parseJSONObject(response);
                String code = json.getString("code");
                if ("1".equals(code)) {
                    index = 0;
                    // The whole data object is mapped onto OrderDetailsDataBean and passed to
                    // callback.
                    OrderDetailsDataBean dataBean = ParseUtil.parseObject(json.getString("data"), OrderDetailsDataBean.class);
                    lisener.callback(dataBean);
                } else if ("-1".equals(code)) {
                    index = 0;
                    lisener.error(json.getString("message"));
                } else if ("2".equals(code)) {
                    overdueLogin(context, new AllCallBackListener() {
                        @Override
                        public void error(String error) {
                            lisener.error(error);
                            index = 0;
                        }

                        @Override
                        public void success() {
                            if (index == 0) {
                                // On code "2", after overdueLogin succeeds, the detail request is
                                // sent once more with the same id.
                                orderDetails(context, orderid, tag, lisener);
                                index++;
                            } else {
                                index = 0;
                                lisener.error("当前暂无可有网络,请您稍后再试");
                            }
                        }
                    });
                } else {
                    index = 0;
                    lisener.error("当前暂无可有网络,请您稍后再试");
                }
            }
        }, tag);
    }

    /**
     * 重新生成订单，oper: "reorder"
     */
    public static void nextSubmit(final Context context, final String order_old_id, final String expertid, final String service_id, final String
            isFrom, final Object tag, final AllCallBackListener lisener) {

        // The old order id goes under "id".
        String body = "{\"id\":\"" + order_old_id + "\",\"expertid\":\"" + expertid + "\",\"service_id\":\"" + service_id + "\",\"is_from\":\"" + isFrom + "\"}";
        // The body is logged before the login check, so it is written to the log even when the
        // call then stops because the token is missing.
        Log.i(body);

        String token = UserUtils.getToken(context);
        if (TextUtil.isEmpty(token)) {
            lisener.error("您还没有登录");
            return;
        }

        // Sent as POST with oper reorder; the four values in the body travel together in one body
        // parameter.
        String url = AppConstants.register;
        OkHttpClientManager.getInstance().postAsyn(url, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                lisener.error("网络异常,请求网络失败");
                index = 0;
            }

            @Override
            public void onResponse(String response) {
                Log.i("==重新生成订单==" + response);
                JSONObject json = ParseUtil.parseJSONObject(response);
                String code = json.getString("code");
                if ("1".equals(code)) {
                    String data = json.getString("data");
                    index = 0;
                    // As in submitOrder, data is parsed again and only order_id reaches the
                    // listener, here the id of the newly generated order.
                    JSONObject jsonData = ParseUtil.parseJSONObject(data);
                    String orderId = jsonData.getString("order_id");
                    lisener.callback(orderId);
                } else if ("-1".equals(code)) {
                    index = 0;
                    lisener.error(json.getString("message"));
                } else if ("2".equals(code)) {
                    overdueLogin(context, new AllCallBackListener() {
                        @Override
                        public void error(String error) {
                            lisener.error(error);
                            index = 0;
                        }

                        @Override
                        public void success() {
                            if (index == 0) {
                                // The retry resends all four body values, including the old order
                                // id.
                                nextSubmit(context, order_old_id, expertid, service_id, isFrom, tag, lisener);
                                index++;
                            } else {
                                index = 0;
                                lisener.error("当前暂无可有网络,请您稍后再试");
                            }
                        }
                    });
                } else {
                    index = 0;
                    lisener.error("当前暂无可有网络,请您稍后再试");
                }
            }
        }, new OkHttpClientManager.Param[]{new OkHttpClientManager.Param("oper", "reorder"),
                new OkHttpClientManager.Param("body", body), new OkHttpClientManager.Param("token", token)}, tag);
    }

    /**
     * 评论评价，oper: "addremark"，body: {"type", "id", "score", "touser", "memo"}
     */
    public static void onCommment(final Context context, final String type, final String score, final String exptid, final String orderid, final
    String content, final Object tag, final AllCallBackListener<OrderRemarkBean> listener) {

        // Arguments are renamed on the way into the body: orderid goes under id, exptid under
        // touser and content under memo. Type 1, score 5, expert 7, order 42 and text ok give
        // {"type":"1","id":"42","score":"5","touser":"7","memo":"ok"}.
        String body = "{\"type\":\"" + type + "\",\"id\":\"" + orderid + "\",\"score\":\"" + score + "\",\"touser\":\"" + exptid + "\",\"memo\":\"" + content + "\"}";
        Log.e(body);

        String token = UserUtils.getToken(context);
        if (TextUtil.isEmpty(token)) {
            listener.error("您还没有登录");
            return;
        }

        String url = AppConstants.register;
        OkHttpClientManager.getInstance().postAsyn(url, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                listener.error("网络异常,请求网络失败");
                index = 0;
            }

            @Override
            public void onResponse(String response) {
                Log.e("==评论  评价==" + response);
                JSONObject json = ParseUtil.parseJSONObject(response);
                String code = json.getString("code");
                if ("1".equals(code)) {
                    String data = json.getString("data");
                    index = 0;
                    // data is mapped onto OrderRemarkBean, which the listener receives whole.
                    OrderRemarkBean orb = ParseUtil.parseObject(data, OrderRemarkBean.class);
                    listener.callback(orb);
                } else if ("-1".equals(code)) {
                    index = 0;
                    listener.error(json.getString("message"));
                } else if ("2".equals(code)) {
                    overdueLogin(context, new AllCallBackListener() {
                        @Override
                        public void error(String error) {
                            listener.error(error);
                            index = 0;
                        }

                        @Override
                        public void success() {
                            if (index == 0) {
                                // The retry passes the arguments in the same order as the original
                                // call, so the body built on the second pass is identical.
                                onCommment(context, type, score, exptid, orderid, content, tag, listener);
                                index++;
                            } else {
                                index = 0;
                                listener.error("当前暂无可有网络,请您稍后再试");
                            }
                        }
                    });
                } else {
                    index = 0;
                    listener.error("当前暂无可有网络,请您稍后再试");
                }
            }
        }, new OkHttpClientManager.Param[]{new OkHttpClientManager.Param("oper", "addremark"),
                new OkHttpClientManager.Param("body", body), new OkHttpClientManager.Param("token", token)}, tag);
    }

    /**
     * 评论评价，另带 star 与 valuation，成功时回调 create_time 与 message
     */
    public static void onCommment1(final Context context, final String type, final String score, final String exptid, final String orderid, final
    String content, final Object tag, String star, String nostar, final AllCallBackListener lisener) {

        // Extends the onCommment body with two more keys: star carries star and nostar is sent
        // under valuation. Both are strings placed into the JSON unchanged.
        String body = "{\"type\":\"" + type + "\",\"star\":\"" + star + "\",\"id\":\"" + orderid + "\",\"valuation\":\"" + nostar + "\",\"score\":\"" +
                score + "\",\"touser\":\"" + exptid + "\",\"memo\":\"" + content + "\"}";
        Log.e(body);

        String token = UserUtils.getToken(context);
        if (TextUtil.isEmpty(token)) {
            lisener.error("您还没有登录");
            return;
        }

        String url = AppConstants.register;
        OkHttpClientManager.getInstance().postAsyn(url, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                lisener.error("网络异常,请求网络失败");
                index = 0;
            }

            @Override
            public void onResponse(String response) {
                Log.d("==评论  评价==" + response);
                Log.e("==评论  评价==" + response);
                JSONObject json = ParseUtil.parseJSONObject(response);
                String code = json.getString("code");
                if ("1".equals(code)) {
                    String data = json.getString("data");
                    index = 0;
                    JSONObject jsonData = ParseUtil.parseJSONObject(data);
                    // Only create_time is taken from data; it is passed to callback together with
                    // the top-level message of the reply, not the message inside data.
                    String create_time = jsonData.getString("create_time");

                    lisener.callback(create_time, json.getString("message"));

                } else if ("-1".equals(code)) {
                    index = 0;
                    lisener.error(json.getString("message"));
                } else if ("2".equals(code)) {
                    overdueLogin(context, new AllCallBackListener() {
                        @Override
                        public void error(String error) {
                            lisener.error(error);
                            index = 0;
                        }

                        @Override
                        public void success() {
                            if (index == 0) {
                                // star and nostar are not final, but they are never reassigned, so
                                // the anonymous listener can still capture them for this retry.
                                onCommment1(context, type, score, exptid, orderid, content, tag, star, nostar, lisener);
                                index++;
                            } else {
                                index = 0;
                                lisener.error("当前暂无可有网络,请您稍后再试");
                            }
                        }
                    });
                } else {
                    index = 0;
                    lisener.error("当前暂无可有网络,请您稍后再试");
                }
            }
        }, new OkHttpClientManager.Param[]{new OkHttpClientManager.Param("oper", "addremark"),
                new OkHttpClientManager.Param("body", body), new OkHttpClientManager.Param("token", token)}, tag);
    }

    /**
     * 获取评论页面的专家信息，oper: "getremarkexpertinfo"，body: {"id":ID}
     */

    public static void getExpterInfo(Context context, final String orderid, Object tag, final AllCallBackListener<RemarkBean> lisener) {
        // A null token is replaced by "" instead of ending the call, so this request is sent even
        // when no one is logged in, with an empty token= value in the URL.
        String body = "{\"id\":\"" + orderid + "\"}";
        String token = UserUtils.getToken(context);
        if (token == null) {
            token = "";
        }
        // GET with the id-only body encoded; for id 42 the body before encoding is {"id":"42"}.
        String url = AppConstants.register + "oper=getremarkexpertinfo&body=" + encode(body) + "&token=" + token;
        Log.i(url);
        OkHttpClientManager.getInstance().getAsyn(url, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                lisener.error("请求失败,请您稍后再试");
                index = 0;
            }

            @Override
            public void onResponse(String response) {
                Log.i("---专家详细信息----------" + response);
                JSONObject json = ParseUtil.parseJSONObject(response);
                String code = json.getString("code");
                if ("1".equals(code)) {
                    index = 0;
                    // The expert details in data are mapped onto RemarkBean and passed to the
                    // listener.
                    RemarkBean rb = ParseUtil.parseObject(json.getString("data"), RemarkBean.class);
                    lisener.callback(rb);
                } else if ("-1".equals(code)) {
                    index = 0;
                    lisener.error(json.getString("message"));
                } else if ("2".equals(code)) {
                    overdueLogin(context, new AllCallBackListener() {
                        @Override
                        public void error(String error) {
                            lisener.error(error);
                            index = 0;
                        }

                        @Override
                        public void success() {
                            if (index == 0) {
                                // A code "2" reply still goes through overdueLogin and one retry,
                                // even though a missing token did not stop the first attempt.
                                getExpterInfo(context, orderid, tag, lisener);
                                index++;
                            } else {
                                index = 0;
                                lisener.error("当前暂无可有网络,请您稍后再试");
                            }
                        }
                    });
                } else {
                    index = 0;
                    lisener.error("当前暂无可有网络,请您稍后再试");
                }
            }

        }, tag);
    }

    /**
     * 获取产品的评论列表，oper: "getprodremark"，body: {"id":ID}，page: 页数
     */
    public static void onEvaluateList(Context context, final String page, final String orderid, Object tag, final AllCallBackListener<OrderAllRemarkBean>
            listener) {
        // Like getExpterInfo, a null token becomes "" and the request is sent anyway.
        String body = "{\"id\":\"" + orderid + "\"}";
        String token = UserUtils.getToken(context);
        if (token == null) {
            token = "";
        }
        // page sits between body and token, so page 3 for id 42 gives register +
        // "oper=getprodremark&body=<encoded>&page=3&token=<token>".
        String url = AppConstants.register + "oper=getprodremark&body=" + encode(body) + "&" + "page" + "=" +

                page + "&token=" + token;
        Log.i(url);
        OkHttpClientManager.getInstance().getAsyn(url, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                listener.error("请求失败,请您稍后再试");
                index = 0;
            }

            @Override
            public void onResponse(String response) {
                Log.i("--- 用户评论列表----------" + response);
                JSONObject json = ParseUtil.parseJSONObject(response);
                String code = json.getString("code");
                if ("1".equals(code)) {
                    index = 0;
                    // The remark list for that page is mapped onto OrderAllRemarkBean as a single
                    // object.
                    OrderAllRemarkBean rb = ParseUtil.parseObject(json.getString("data"), OrderAllRemarkBean.class);
                    listener.callback(rb);
                } else if ("-1".equals(code)) {
                    index = 0;
                    listener.error(json.getString("message"));
                } else if ("2".equals(code)) {
                    overdueLogin(context, new AllCallBackListener() {
                        @Override
                        public void error(String error) {
                            listener.error(error);
                            index = 0;
                        }

                        @Override
                        public void success() {
                            if (index == 0) {
                                onEvaluateList(context, page, orderid, tag, listener);
                                index++;
                            } else {
                                index = 0;
                                listener.error("当前暂无可有网络,请您稍后再试");
                            }
                        }
                    });
                } else {
                    index = 0;
                    listener.error("当前暂无可有网络,请您稍后再试");
                }
            }

        }, tag);
    }

    /**
     * No token is read or sent; the URL carries only oper and body. On code "2" the retry through
     * overdueLogin builds exactly the same URL, since nothing in it depends on the login state.
     */
    public static void getMeony(Context context, Object tag, final AllCallBackListener<SubmitOrderFastpriceBean> listener) {
        // The body is a constant, so every call sends the same query and only the server's reply
        // can differ.
        String body = "{\"key\":\"123\"}";
        String url = AppConstants.register + "oper=getfastprice&body=" + encode(body);

        OkHttpClientManager.getInstance().getAsyn(url, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                listener.error("请求失败,请您稍后再试");
                index = 0;
            }

            @Override
            public void onResponse(String response) {
                Log.i("--- 获取极速鉴定的价格----------" + response);
                JSONObject json = ParseUtil.parseJSONObject(response);
                String code = json.getString("code");
                if ("1".equals(code)) {
                    index = 0;
                    // The data object is mapped onto SubmitOrderFastpriceBean and passed to
                    // callback.
                    SubmitOrderFastpriceBean rb = ParseUtil.parseObject(json.getString("data"), SubmitOrderFastpriceBean.class);
                    listener.callback(rb);
                } else if ("-1".equals(code)) {
                    index = 0;
                    listener.error(json.getString("message"));
                } else if ("2".equals(code)) {
                    overdueLogin(context, new AllCallBackListener() {
                        @Override
                        public void error(String error) {
                            listener.error(error);
                            index = 0;
                        }

                        @Override
                        public void success() {
                            if (index == 0) {
                                getMeony(context, tag, listener);
                                index++;
                            } else {
                                index = 0;
                                listener.error("当前暂无可有网络,请您稍后再试");
                            }
                        }
                    });
                } else {
                    index = 0;
                    listener.error("当前暂无可有网络,请您稍后再试");
                }
            }

        }, tag);
    }
}
