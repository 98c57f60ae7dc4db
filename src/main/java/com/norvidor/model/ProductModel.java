/*
 * Builds and sends the app's product, feed, collection, comment, like and vote requests, all to
 * the one AppConstants.register endpoint, and turns each JSON reply into a listener callback. Some
 * requests go out with getAsyn, with the operation name, an encoded JSON body and plain query
 * values spliced into the URL. Others go out with postAsyn as oper, body and token form
 * parameters, and the two publishing calls upload files through the upload delegate with a
 * progress listener. Every reply is read by its code member: 1 is success, -1 a server message, 2
 * an expired login that calls overdueLogin and may re-issue the same call once, and any other
 * value gets a fixed network message. The static index field is the only state, and all these
 * retry paths share it; results reach the caller only through the AllCallBackListener it passed
 * in.
 */
package com.norvidor.model;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.norvidor.base.BaseModel;
import com.norvidor.bean.chat.UserSerachBean;
import com.norvidor.bean.discovery.VotActionBean;
import com.norvidor.bean.discovery.VotBean;
import com.norvidor.bean.orders.OrderRemarkBean;
import com.norvidor.bean.orders.OrderVerifyResultBean;
import com.norvidor.bean.product.DiscoverMomentsBean;
import com.norvidor.bean.product.DiscoverMomentsSerachBean;
import com.norvidor.bean.product.MyCollectionBean;
import com.norvidor.bean.product.MyTreasuryBean;
import com.norvidor.bean.product.ShowFieldBean;
import com.norvidor.bean.product.ShowFieldProdBean;
import com.norvidor.bean.product.TreasuryDetilasBean;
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
 * All members are static, so callers use the class without creating an instance; encode,
 * toJsonBody and overdueLogin are inherited through BaseModel and are used across the request
 * methods below.
 */
public class ProductModel extends BaseModel {
    /**
     * Shared re-login guard for every method in this class. An overdueLogin success re-issues the
     * original call only while index is 0, then sets it to 1, so there is at most one automatic
     * re-issue until a reset; a success while it is 1 reports an error instead. Every outcome sets
     * it back to 0. Because the field is static and shared, a pending re-issue in one method also
     * makes a re-login in the other methods report that error until some branch resets it.
     */
    public static int index = 0;

    /**
     * @返回 宝贝秀场
     */
    public static void showField(final Context context, final String page, final Object tag, final AllCallBackListener<ShowFieldBean> listener) {
        // Fetches one page of the show list. The URL carries only a fixed body and the page, with
        // no token parameter, and a code of 1 hands the parsed ShowFieldBean to listener.callback.
        UserUtils.getToken(context);
        // page is appended as given, without encode, so a page of "2" ends the URL with &page=2.
        // Only the JSON body goes through encode, because raw braces and quotes are not valid in a
        // query string.
        String url = AppConstants.register + "oper=getshowprod&body=" + encode("{\"key\":\"123\"}") + "&page=" + page;
        Log.i(url);
        // The callback's two methods are the only places a result arrives; tag is handed to the
        // client together with the request.
        OkHttpClientManager.getInstance().getAsyn(url, new OkHttpClientManager.ResultCallback<String>() {

            @Override
            public void onError(Request request, Exception e) {
                // Reached when no reply is received at all. The caller gets the generic retry
                // message, and index is reset so that an earlier pending re-issue cannot stop a
                // later re-login from retrying.
                listener.error("请求失败,请您稍后再试");
                index = 0;
            }

            @Override
            public void onResponse(String result) {
                Log.i("---宝贝秀场---------" + result);
                // code is read as a string and compared constant-first, so a reply without a code
                // member does not throw here and falls through to the final else branch.
                JSONObject jsonResult = ParseUtil.parseJSONObject(result);
                String code = jsonResult.getString("code");
                if ("1".equals(code)) {// -1 失败；1成功；2需要重新登录
                    index = 0;
                    // Only the data member becomes the bean; the message member is ignored on
                    // success.
                    ShowFieldBean bean = ParseUtil.parseObject(jsonResult.getString("data"), ShowFieldBean.class);
                    listener.callback(bean);
                } else if ("-1".equals(code)) {
                    index = 0;
                    listener.error(jsonResult.getString("message"));
                } else if ("2".equals(code)) {
                    // Code 2 hands control to overdueLogin. The anonymous listener decides what
                    // happens after the re-login attempt, and the caller's listener hears nothing
                    // until one of its two methods runs.
                    overdueLogin(context, new AllCallBackListener() {

                        @Override
                        public void error(String msg) {
                            // A failed re-login passes its own message straight through to the
                            // caller instead of the generic one.
                            listener.error(msg);
                            index = 0;
                        }

                        @Override
                        public void success() {
                            if (index == 0) {
                                // The repeat uses the same arguments and the same listener, so the
                                // caller receives the repeated request's outcome as if it came
                                // from the first call.
                                showField(context, page, tag, listener);
                                index++;
                            } else {
                                index = 0;
                                listener.error("请求失败,请您稍后再试");
                            }
                        }
                    });
                } else {
                    // Any code other than 1, -1 or 2, including a missing one, is reported as a
                    // network problem.
                    index = 0;
                    listener.error("当前暂无可有网络,请您稍后再试");
                }
            }
        }, tag);
    }

    /**
     * @param userId 用户id
     * @返回 个人宝库
     */
    public static void onMyPrivateTreasury(final Context context, final String userId, final String page, final Object tag, final AllCallBackListener<MyTreasuryBean> listener) {
        // Fetches one page of a user's private treasury list. token and page are sent in the URL,
        // and a code of 1 yields a MyTreasuryBean.
        String token = UserUtils.getToken(context);
        // A null token becomes "", so the URL reads &token= with an empty value instead of
        // &token=null, which plain string concatenation would produce. The request is still sent
        // without a login.
        if (token == null) {
            token = "";
        }
        // Example: userId "42" gives the body {"userid":"42"}.
        String body = toJsonBody("userid", userId);
        // Query order is oper, body, token, page, and only body is encoded; a page of "3" and an
        // empty token give ...&token=&page=3.
        String url = AppConstants.register + "oper=getphotoprod&body=" + encode(body) + "&token=" + token
                + "&page=" + page;
        // Only the body is logged, not the full URL that carries the token.
        Log.i(body);
        OkHttpClientManager.getInstance().getAsyn(url, new OkHttpClientManager.ResultCallback<String>() {

            @Override
            public void onError(Request request, Exception e) {
                listener.error("请求失败,请您稍后再试");
                index = 0;
            }

            @Override
            public void onResponse(String result) {
                Log.i("---私人宝库---------" + result);
                JSONObject jsonResult = ParseUtil.parseJSONObject(result);
                String code = jsonResult.getString("code");
                if ("1".equals(code)) {// -1 失败；1成功；2需要重新登录
                    index = 0;
                    MyTreasuryBean bean = ParseUtil.parseObject(jsonResult.getString("data"), MyTreasuryBean.class);
                    listener.callback(bean);
                } else if ("-1".equals(code)) {
                    index = 0;
                    listener.error(jsonResult.getString("message"));
                } else if ("2".equals(code)) {
                    overdueLogin(context, new AllCallBackListener() {

                        @Override
                        public void error(String msg) {
                            listener.error(msg);
                            index = 0;
                        }

                        @Override
                        public void success() {
                            if (index == 0) {
                                // The re-issue asks for the same userId and page again, with the
                                // token read afresh at the top of the method.
                                onMyPrivateTreasury(context, userId, page, tag, listener);
                                index++;
                            } else {
                                index = 0;
                                listener.error("请求失败,请您稍后再试");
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
     * @param id 产品id
     * @返回 产品详情
     */
    public static void onProductDetails(final Context context, final String id, final Object tag, final AllCallBackListener<TreasuryDetilasBean> listener) {
        // Fetches the details of one product by id as a single TreasuryDetilasBean; no page
        // parameter is sent.
        String token = UserUtils.getToken(context);
        // TextUtils.isEmpty is true for both null and "", so either case becomes "" and the
        // request goes out without a login. onCollection, by contrast, stops early on an empty
        // token.
        if (TextUtils.isEmpty(token)) {
            token = "";
        }
        String body = toJsonBody("id", id);
        String url = AppConstants.register + "oper=proddetail&body=" + encode(body) + "&token=" + token;
        Log.i(body);
        OkHttpClientManager.getInstance().getAsyn(url, new OkHttpClientManager.ResultCallback<String>() {

            @Override
            public void onError(Request request, Exception e) {
                listener.error("请求失败,请您稍后再试");
                index = 0;
            }

            @Override
            public void onResponse(String result) {
                Log.e("---产品详情\t--------" + result);
                JSONObject jsonResult = ParseUtil.parseJSONObject(result);
                String code = jsonResult.getString("code");
                if ("1".equals(code)) {// -1 失败；1成功；2需要重新登录
                    index = 0;
                    // The whole data member maps onto one TreasuryDetilasBean.
                    TreasuryDetilasBean bean = ParseUtil.parseObject(jsonResult.getString("data"), TreasuryDetilasBean.class);
                    listener.callback(bean);
                } else if ("-1".equals(code)) {
                    index = 0;
                    listener.error(jsonResult.getString("message"));
                } else if ("2".equals(code)) {
                    overdueLogin(context, new AllCallBackListener() {

                        @Override
                        public void error(String msg) {
                            listener.error(msg);
                            index = 0;
                        }

                        @Override
                        public void success() {
                            if (index == 0) {
                                // Re-issuing repeats the token lookup, so a token stored by the
                                // successful re-login is the one that gets sent.
                                onProductDetails(context, id, tag, listener);
                                index++;
                            } else {
                                index = 0;
                                listener.error("请求失败,请您稍后再试");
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
     * @param id     产品id
     * @param status 收藏状态
     * @param type   收藏类型
     * @返回 收藏和取消收藏
     */
    public static void onCollection(final Context context, final String id, final String status, final String type, final Object tag,
                                    final AllCallBackListener listener) {
        // Sends one addfav request carrying id, type and status. The body is built and logged
        // before the login check, so it is logged even when no request follows.
        String body = toJsonBody("id", id, "type", type, "status", status);
        Log.i(body);
        String token = UserUtils.getToken(context);
        // When TextUtil.isEmpty reports the token as empty, the caller gets the not-logged-in
        // message and no request is made; index is not touched on this path.
        if (TextUtil.isEmpty(token)) {
            listener.error("您还没有登录");
            return;
        }
        // These values travel as POST form parameters instead of a query string, which is why body
        // is passed as raw JSON without encode.
        OkHttpClientManager.Param param1 = new OkHttpClientManager.Param("oper", "addfav");
        OkHttpClientManager.Param param2 = new OkHttpClientManager.Param("body", body);
        OkHttpClientManager.Param param3 = new OkHttpClientManager.Param("token", token);
        OkHttpClientManager.getInstance().postAsyn(AppConstants.register, new OkHttpClientManager.ResultCallback<String>() {

            @Override
            public void onError(Request request, Exception e) {
                listener.error("请求失败,请您稍后再试");
                index = 0;
            }

            @Override
            public void onResponse(String result) {
                Log.i("==收藏 ==" + result);
                JSONObject param = ParseUtil.parseJSONObject(result);
                String code = param.getString("code");
                if ("1".equals(code)) {// -1 失败；1成功；2需要重新登录
                    index = 0;
                    // Success carries no data, so the listener's no-argument success is used
                    // rather than callback.
                    listener.success();
                } else if ("-1".equals(code)) {
                    index = 0;
                    listener.error(param.getString("message"));
                } else if ("2".equals(code)) {
                    overdueLogin(context, new AllCallBackListener() {

                        @Override
                        public void error(String msg) {
                            listener.error(msg);
                            index = 0;
                        }

                        @Override
                        public void success() {
                            if (index == 0) {
                                // The repeated call runs the token check again before posting.
                                onCollection(context, id, status, type, tag, listener);
                                index++;
                            } else {
                                index = 0;
                                listener.error("请求失败,请您稍后再试");
                            }
                        }
                    });
                } else {
                    index = 0;
                    listener.error("当前暂无可有网络,请您稍后再试");
                }
            }
        }, new OkHttpClientManager.Param[]{param1, param2, param3}, tag);
    }

    /**
     * @param page 页码
     * @param type 收藏类型
     * @return 我的收藏
     */
    public static void onCollectionList(final Context context, final String page, final String type, final Object tag, final AllCallBackListener<MyCollectionBean.MyCollectionListBean> listener) {
        // Requests one page of the user's collection of the given type through favlist. Only the
        // type goes in the body, and page is sent as its own form parameter.
        String body = toJsonBody("type", type);
        Log.i(body);
        String token = UserUtils.getToken(context);
        if (TextUtil.isEmpty(token)) {
            listener.error("您还没有登录");
            return;
        }
        OkHttpClientManager.Param param1 = new OkHttpClientManager.Param("oper", "favlist");
        OkHttpClientManager.Param param2 = new OkHttpClientManager.Param("body", body);
        OkHttpClientManager.Param param3 = new OkHttpClientManager.Param("token", token);
        // page is a fourth form parameter here, while the GET methods append it to the URL.
        OkHttpClientManager.Param param4 = new OkHttpClientManager.Param("page", page);
        OkHttpClientManager.getInstance().postAsyn(AppConstants.register, new OkHttpClientManager.ResultCallback<String>() {

            @Override
            public void onError(Request request, Exception e) {
                listener.error("请求失败,请您稍后再试");
                index = 0;
            }

            @Override
            public void onResponse(String result) {
                Log.i("==收藏 列表==" + result);
                JSONObject param = ParseUtil.parseJSONObject(result);
                String code = param.getString("code");
                if ("1".equals(code)) {// -1 失败；1成功；2需要重新登录
                    String data = param.getString("data");
                    index = 0;
                    // data is the raw string of the data member, which ParseUtil maps onto the
                    // MyCollectionBean wrapper.
                    MyCollectionBean bean = ParseUtil.parseObject(data, MyCollectionBean.class);
                    // A null bean and an empty fav list both go to nocoll, so callback only ever
                    // receives the fav list itself, never the wrapper. An empty collection
                    // therefore reaches the caller through a separate listener method rather than
                    // as an error.
                    if (bean != null && !CollectionUtil.isEmpty(bean.getFav())) {
                        listener.callback(bean.getFav());
                    } else {
                        listener.nocoll();
                    }
                } else if ("-1".equals(code)) {
                    index = 0;
                    listener.error(param.getString("message"));
                } else if ("2".equals(code)) {
                    overdueLogin(context, new AllCallBackListener() {

                        @Override
                        public void error(String msg) {
                            listener.error(msg);
                            index = 0;
                        }

                        @Override
                        public void success() {
                            if (index == 0) {
                                // The same page and type are requested again after re-login.
                                onCollectionList(context, page, type, tag, listener);
                                index++;
                            } else {
                                index = 0;
                                listener.error("请求失败,请您稍后再试");
                            }
                        }
                    });
                } else {
                    index = 0;
                    listener.error("当前暂无可有网络,请您稍后再试");
                }
            }
        }, new OkHttpClientManager.Param[]{param1, param2, param3, param4}, tag);
    }

    /**
     * @param oper   追加到请求体中的 JSON 片段
     * @param id    id
     * @param userid start_id
     * @param tag
     * @返回 发现朋友圈
     */
    public static void getDiscoverMoments(final Context context, final String oper, final String id, final String userid, final Object tag,
                                         final AllCallBackListener<DiscoverMomentsBean> listener) {
        // Fetches the moments feed through getfeed. Unlike onMyPrivateTreasury, a null token is
        // not replaced, so concatenation puts the text null after token= in the URL.
        String token = UserUtils.getToken(context);
        String idBody = toJsonBody("id", id);
        // Splices oper into the body as raw text by cutting the closing brace. Example: id "7"
        // and oper ,"type":"1" give {"id":"7","type":"1"}. oper must be empty or a comma-led list
        // of JSON members. If id is null the id key is dropped and the body becomes "{" + oper +
        // "}".
        String body = idBody.substring(0, idBody.length() - 1) + oper + "}";
        // userid is sent unencoded as the start_id query value, while id and oper travel only
        // inside the encoded body.
        String url = AppConstants.register + "oper=getfeed&body=" + encode(body) + "&start_id=" + userid + "&token=" + token;
        Log.i("body " + body);
        OkHttpClientManager.getInstance().getAsyn(url, new OkHttpClientManager.ResultCallback<String>() {

            @Override
            public void onError(Request request, Exception e) {
                listener.error("请求失败,请您稍后再试");
                index = 0;
            }

            @Override
            public void onResponse(String result) {
                Log.e("朋友圈" + result);
                JSONObject param = ParseUtil.parseJSONObject(result);
                String code = param.getString("code");
                if ("1".equals(code)) {// -1 失败；1成功；2需要重新登录
                    index = 0;
                    String data = param.getString("data");
                    Log.e("datadatadatadatadatadatadatadatadatadatadatadatadata" + data);
                    // The data member is parsed into a DiscoverMomentsBean.
                    DiscoverMomentsBean bean = ParseUtil.parseObject(data, DiscoverMomentsBean.class);
                    listener.callback(bean);
                } else if ("-1".equals(code)) {
                    index = 0;
                    listener.error(param.getString("message"));
                } else if ("2".equals(code)) {
                    overdueLogin(context, new AllCallBackListener() {

                        @Override
                        public void error(String msg) {
                            listener.error(msg);
                            index = 0;
                        }

                        @Override
                        public void success() {
                            if (index == 0) {
                                // The re-issue rebuilds the body from the same oper and id, so the
                                // repeated request matches the first one.
                                getDiscoverMoments(context, oper, id, userid, tag, listener);
                                index++;
                            } else {
                                index = 0;
                                listener.error("请求失败,请您稍后再试");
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
     * @param cateId  分类id
     * @param isVerify 鉴宝结果
     * @param page 第几页
     * @返回 全民鉴宝
     */
    public static void peopleAppraisal(final Context context, final String cateId, final String isVerify, final String page, final Object tag, final AllCallBackListener<ShowFieldBean> listener) {
        // Pages through the appraisal list with getbaozhilinprod. The token is used as returned,
        // so a null one appears as the text null in the URL.
        String token = UserUtils.getToken(context);
        // A null cateId or isVerify leaves that key out of the body, because toJsonBody drops null
        // values.
        String body = toJsonBody("cateid", cateId, "is_verify", isVerify);
        // Query order is oper, body, page, token; only the body is encoded.
        String url = AppConstants.register + "oper=getbaozhilinprod&body=" + encode(body) + "&page=" + page + "&token=" + token;
        Log.i("body " + body);
        OkHttpClientManager.getInstance().getAsyn(url, new OkHttpClientManager.ResultCallback<String>() {

            @Override
            public void onError(Request request, Exception e) {
                listener.error("请求失败,请您稍后再试");
                index = 0;
            }

            @Override
            public void onResponse(String result) {
                Log.i("---全民鉴宝---------" + result);
                JSONObject jsonResult = ParseUtil.parseJSONObject(result);
                String code = jsonResult.getString("code");
                if ("1".equals(code)) {// -1 失败；1成功；2需要重新登录
                    index = 0;
                    // The reply is parsed into ShowFieldBean, the same type showField delivers, so
                    // both lists share one bean shape.
                    ShowFieldBean bean = ParseUtil.parseObject(jsonResult.getString("data"), ShowFieldBean.class);
                    listener.callback(bean);
                } else if ("-1".equals(code)) {
                    index = 0;
                    listener.error(jsonResult.getString("message"));
                } else if ("2".equals(code)) {
                    overdueLogin(context, new AllCallBackListener() {

                        @Override
                        public void error(String msg) {
                            listener.error(msg);
                            index = 0;
                        }

                        @Override
                        public void success() {
                            if (index == 0) {
                                // All four request values, including a null cateId or isVerify,
                                // are passed unchanged to the repeated call.
                                peopleAppraisal(context, cateId, isVerify, page, tag, listener);
                                index++;
                            } else {
                                index = 0;
                                listener.error("请求失败,请您稍后再试");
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
     * @param id 宝贝id
     * @返回 全民鉴宝局部刷新
     */
    public static void onPeopleAppraisalQueryById(final Context context, final String id, final Object tag, final AllCallBackListener<ShowFieldProdBean> listener) {
        // Fetches the current appraisal state of one item through getprodverifystat. Neither a
        // token nor a page is sent, only the encoded id body.
        String body = toJsonBody("id", id);
        String url = AppConstants.register + "oper=getprodverifystat&body=" + encode(body);
        OkHttpClientManager.getInstance().getAsyn(url, new OkHttpClientManager.ResultCallback<String>() {

            @Override
            public void onError(Request request, Exception e) {
                listener.error("请求失败,请您稍后再试");
                index = 0;
            }

            @Override
            public void onResponse(String result) {
                Log.i("---全民鉴宝局部刷新---------" + result);
                JSONObject jsonResult = ParseUtil.parseJSONObject(result);
                String code = jsonResult.getString("code");
                if ("1".equals(code)) {// -1 失败；1成功；2需要重新登录
                    index = 0;
                    // The reply describes a single item, parsed as a ShowFieldProdBean rather than
                    // as a list wrapper.
                    ShowFieldProdBean bean = ParseUtil.parseObject(jsonResult.getString("data"), ShowFieldProdBean.class);
                    listener.callback(bean);
                } else if ("-1".equals(code)) {
                    index = 0;
                    listener.error(jsonResult.getString("message"));
                } else if ("2".equals(code)) {
                    // Although this request carries no token, a code of 2 still triggers re-login
                    // and a repeat of the same token-free request.
                    overdueLogin(context, new AllCallBackListener() {

                        @Override
                        public void error(String msg) {
                            listener.error(msg);
                            index = 0;
                        }

                        @Override
                        public void success() {
                            if (index == 0) {
                                onPeopleAppraisalQueryById(context, id, tag, listener);
                                index++;
                            } else {
                                index = 0;
                                listener.error("请求失败,请您稍后再试");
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
     * @param cateId  类目id
     * @param memo 图片描述
     * @param memoType 类型
     * @param list 图片列表
     * @返回 发布全民鉴宝
     */
    public static void onPepoleSubmit(final Context context, final String cateId, final String memo, final String memoType, final List<String> list, final Object tag, final String lat,
                                      final String lng, final String add, final AllCallBackListener listener) {
        // Uploads the photos and a JSON description as one multipart POST with oper
        // addquanminprod, reporting upload progress through listener.progress. A code of 1 yields
        // the new prod_id and the server message.
        String token = UserUtils.getToken(context);
        // Only a null token stops here; an empty string goes on to the upload.
        if (token == null) {
            listener.error("您还没有登录");
            return;
        }
        // A missing or empty photo list is rejected before any File is created or any request is
        // made.
        if (CollectionUtil.isEmpty(list)) {
            listener.error("您还没有选择要上传的照片，最少不得少于4张！");
            return;
        }
        final List<File> listFile = new ArrayList<File>();
        final String[] filesKey = new String[list.size()];
        for (int i = 0; i < list.size(); i++) {
            // A constructor never returns null, so each path adds exactly one File. listFile
            // therefore stays as long as filesKey, and key i pairs with file i.
            File file = new File(list.get(i));
            if (file != null) {
                listFile.add(file);
            }
            // Keys are numbered by list position; three paths give files[0], files[1] and
            // files[2].
            String key = "files[" + i + "]";
            filesKey[i] = key;
        }
        File[] files = listFile.toArray(new File[listFile.size()]);
        // cur_pos is add run through JSONObject.parse, so it is embedded as a JSON value rather
        // than a quoted string, and add must hold JSON text. onPublishInfoSubmit instead sends add
        // as a plain string.
        String name = toJsonBody("cateid", cateId, "memotype", memoType, "memo", memo, "latitude", lat, "longitude", lng,
                "cur_pos", JSONObject.parse(add));
        Log.i(name);
        OkHttpClientManager.Param param1 = new OkHttpClientManager.Param("oper", "addquanminprod");
        OkHttpClientManager.Param param2 = new OkHttpClientManager.Param("body", name);
        OkHttpClientManager.Param param3 = new OkHttpClientManager.Param("token", token);
        OkHttpClientManager.getInstance();
        // Argument order is url, part keys, files, form parameters, result callback, progress
        // listener, tag; keys and files must be the same length and in the same order.
        OkHttpClientManager.getUploadDelegate().postAsyn2(AppConstants.register, filesKey, files, new OkHttpClientManager.Param[]{
                param1, param2, param3}, new OkHttpClientManager.ResultCallback<String>() {

            @Override
            public void onError(Request request, Exception e) {
                Log.i("-上传全民鉴宝图片 --onError");
                listener.error("请求失败,请您稍后再试");
                // Besides the generic message to the caller, the stack trace of the upload failure
                // is printed.
                e.printStackTrace();
                index = 0;
            }

            @Override
            public void onResponse(String result) {
                Log.i("-上传全民鉴宝图片 --" + result);
                JSONObject param = ParseUtil.parseJSONObject(result);
                String code = param.getString("code");
                if ("1".equals(code)) {// -1 失败；1成功；2需要重新登录
                    String data = param.getString("data");
                    index = 0;
                    JSONObject jsonObject = ParseUtil.parseJSONObject(data);
                    // data is parsed a second time as a JSONObject so that prod_id can be read as
                    // a string; it goes to the two-argument callback together with the top-level
                    // message.
                    listener.callback(jsonObject.getString("prod_id"), param.getString("message"));
                } else if ("-1".equals(code)) {
                    index = 0;
                    listener.error(param.getString("message"));
                } else if ("2".equals(code)) {
                    overdueLogin(context, new AllCallBackListener() {

                        @Override
                        public void error(String msg) {
                            // This branch resets index before calling the listener, the reverse of
                            // most other methods, so a call started from inside listener.error
                            // already sees index at 0.
                            index = 0;
                            listener.error(msg);
                        }

                        @Override
                        public void success() {
                            if (index == 0) {
                                // The re-issue repeats the whole upload, rebuilding the File list
                                // and sending every photo again.
                                onPepoleSubmit(context, cateId, memo, memoType, list, tag, lat, lng, add, listener);
                                index++;
                            } else {
                                index = 0;
                                listener.error("请求失败,请您稍后再试");
                            }
                        }
                    });
                } else {
                    index = 0;
                    listener.error("当前暂无可有网络,请您稍后再试");
                }
            }
        }, new UIProgressRequestListener() {
            @Override
            public void onUIRequestProgress(long bytesWrite, long contentLength, boolean done) {
                // The product is formed with 100L before dividing so the ratio is not cut to 0;
                // dividing first would give 0 for every partial upload. The long division still
                // drops fractions: 300 of 1200 bytes gives 25.0, and 1 of 3 gives 33.0, not 33.3.
                float percent = 100L * bytesWrite / contentLength;
                listener.progress(percent, done);
            }
        }, tag);
    }

    /**
     * @param cateId  类目id
     * @param memo 图片描述
     * @param memoType 类型
     * @param list 图片列表，可为空
     * @param lat  纬度
     * @param lng  经度
     * @param add  地址
     * @返回 发布动态
     */
    public static void onPublishInfoSubmit(final Context context, final String cateId, final String memo, final String memoType, final List<String> list, final Object tag, final String lat,
                                           final String lng, final String add, final AllCallBackListener listener) {
        // Posts a feed entry with oper addfeed. Photos are optional, and a code of 1 yields
        // prod_id and the server message as in onPepoleSubmit.
        String token = UserUtils.getToken(context);
        if (token == null) {
            listener.error("您还没有登录");
            return;
        }
        // listFile is created even when no photos are given; it stays empty and is only turned
        // into an array inside the branch below.
        final List<File> listFile = new ArrayList<File>();
        // filesKey and files stay null when the list is empty, so the upload is made with null key
        // and file arrays and only the form parameters are sent.
        String[] filesKey = null;
        File[] files = null;
        if (!CollectionUtil.isEmpty(list)) {
            filesKey = new String[list.size()];
            for (int i = 0; i < list.size(); i++) {
                // Each path yields one File, so key i always pairs with file i, as in
                // onPepoleSubmit.
                File file = new File(list.get(i));
                if (file != null) {
                    listFile.add(file);
                }
                String key = "files[" + i + "]";
                filesKey[i] = key;
            }
            files = listFile.toArray(new File[listFile.size()]);
        }

        // The body comes from a HashMap, so its keys are written in hash order, not in the order
        // they are put. fastjson's default also leaves out entries whose value is null.
        Map<String, Object> map = new HashMap<>();
        map.put("cateid", cateId);
        map.put("memotype", memoType);
        map.put("memo", memo);
        map.put("latitude", lat);
        map.put("longitude", lng);
        // add is stored as a plain string, so it is written as a quoted and escaped JSON string
        // rather than parsed as JSON.
        map.put("cur_pos", add);
        String name = JSONObject.toJSONString(map);
        Log.i(name);
        OkHttpClientManager.Param param1 = new OkHttpClientManager.Param("oper", "addfeed");
        OkHttpClientManager.Param param2 = new OkHttpClientManager.Param("body", name);
        OkHttpClientManager.Param param3 = new OkHttpClientManager.Param("token", token);
        OkHttpClientManager.Param[] postParam = new OkHttpClientManager.Param[]{param1, param2, param3};
        OkHttpClientManager.getInstance();
        // postParam holds oper, body and token; files may be null here, unlike in onPepoleSubmit,
        // which rejects an empty list first.
        OkHttpClientManager.getUploadDelegate().postAsyn2(AppConstants.register, filesKey, files, postParam, new OkHttpClientManager.ResultCallback<String>() {

            @Override
            public void onError(Request request, Exception e) {
                Log.i("-发布动态 --onError");
                listener.error("请求失败,请您稍后再试");
                e.printStackTrace();
                index = 0;
            }

            @Override
            public void onResponse(String result) {
                Log.i("-发布动态 --" + result);
                JSONObject param = ParseUtil.parseJSONObject(result);
                String code = param.getString("code");
                if ("1".equals(code)) {// -1 失败；1成功；2需要重新登录
                    String data = param.getString("data");
                    index = 0;
                    JSONObject jsonObject = ParseUtil.parseJSONObject(data);
                    // The reply is read the same way as for a photo upload: prod_id from the
                    // nested data object, message from the top level.
                    listener.callback(jsonObject.getString("prod_id"), param.getString("message"));
                } else if ("-1".equals(code)) {
                    index = 0;
                    listener.error(param.getString("message"));
                } else if ("2".equals(code)) {
                    overdueLogin(context, new AllCallBackListener() {

                        @Override
                        public void error(String msg) {
                            index = 0;
                            listener.error(msg);
                        }

                        @Override
                        public void success() {
                            if (index == 0) {
                                // A repeated call sends the same optional photos and rebuilds the
                                // map body from the same arguments.
                                onPublishInfoSubmit(context, cateId, memo, memoType, list, tag, lat, lng, add, listener);
                                index++;
                            } else {
                                index = 0;
                                listener.error("请求失败,请您稍后再试");
                            }
                        }
                    });
                } else {
                    index = 0;
                    listener.error("当前暂无可有网络,请您稍后再试");
                }
            }
        }, new UIProgressRequestListener() {

            @Override
            public void onUIRequestProgress(long bytesWrite, long contentLength, boolean done) {
                // Same whole-number percentage as the photo upload: 512 of 2048 bytes gives 25.0.
                float percent = 100L * bytesWrite / contentLength;
                listener.progress(percent, done);

            }
        }, tag);
    }

    /**
     * 先刷新登录，再发布全民鉴宝
     *
     * @param cateId  类目id
     * @param memo 图片描述
     * @param memoType 类型
     * @param list 图片列表
     * @param lat  纬度
     * @param lng  经度
     * @param add  地址
     */
    public static void onSubmitPepole(final Context context, final String cateId, final String memo, final String memoType, final List<String> list, final Object tag, final String lat,
                                      final String lng, final String add, final AllCallBackListener listener) {
        // Refreshes the login through overdueLogin before uploading, so the upload starts only
        // after a successful refresh. index is not changed here; it applies only if the upload
        // itself later answers with code 2.
        overdueLogin(context, new AllCallBackListener() {

            @Override
            public void error(String msg) {
                // The inherited error handling runs first, then the caller receives the same
                // message; no upload is attempted.
                super.error(msg);
                listener.error(msg);
            }

            @Override
            public void success() {
                super.success();
                // After a successful refresh the normal upload path runs, including its token and
                // photo checks.
                onPepoleSubmit(context, cateId, memo, memoType, list, tag, lat, lng, add, listener);
            }
        });
    }

    /**
     * 先刷新登录，再发布动态
     *
     * @param cateId  类目id
     * @param memo 图片描述
     * @param memoType 类型
     * @param list 图片列表
     * @param lat  纬度
     * @param lng  经度
     * @param add  地址
     */
    public static void onSubmitPublishInfo(final Context context, final String cateId, final String memo, final String memoType, final List<String> list, final Object tag, final String lat,
                                           final String lng, final String add, final AllCallBackListener listener) {
        // Same refresh-then-send order as onSubmitPepole, but it ends in the feed post, where
        // photos are optional.
        overdueLogin(context, new AllCallBackListener() {

            @Override
            public void error(String msg) {
                super.error(msg);
                listener.error(msg);
            }

            @Override
            public void success() {
                super.success();
                // Runs the feed post with unchanged arguments once the refresh succeeds; a refresh
                // failure reaches only listener.error.
                onPublishInfoSubmit(context, cateId, memo, memoType, list, tag, lat, lng, add, listener);
            }
        });
    }

    /**
     * @param id 产品id
     * @返回 宝贝点赞
     */
    public static void onProdPlayLike(final Context context, final String id, final String tag, final AllCallBackListener<String> listener) {
        // Reports a like on one product with setprodlike. Only oper and body are posted, with no
        // token parameter.
        String body = toJsonBody("id", id);
        OkHttpClientManager.Param param1 = new OkHttpClientManager.Param("oper", "setprodlike");
        OkHttpClientManager.Param param2 = new OkHttpClientManager.Param("body", body);
        OkHttpClientManager.getInstance().postAsyn(AppConstants.register, new OkHttpClientManager.ResultCallback<String>() {

            @Override
            public void onError(Request request, Exception e) {
                listener.error("请求失败,请您稍后再试");
                index = 0;
            }

            @Override
            public void onResponse(String result) {
                Log.i("==视频点赞==" + result);
                JSONObject param = ParseUtil.parseJSONObject(result);
                String code = param.getString("code");
                if ("1".equals(code)) {// -1 失败；1成功；2需要重新登录
                    // A code of 1 only resets index and calls no listener method, so the caller
                    // learns only of failures.
                    index = 0;

                } else if ("-1".equals(code)) {
                    index = 0;
                    listener.error(param.getString("message"));
                } else if ("2".equals(code)) {
                    overdueLogin(context, new AllCallBackListener() {

                        @Override
                        public void error(String msg) {
                            listener.error(msg);
                            index = 0;
                        }

                        @Override
                        public void success() {
                            if (index == 0) {
                                // The repeated request posts the same id; since no token is ever
                                // sent, the re-login does not change the request.
                                onProdPlayLike(context, id, tag, listener);
                                index++;
                            } else {
                                index = 0;
                                listener.error("请求失败,请您稍后再试");
                            }
                        }
                    });
                } else {
                    index = 0;
                    listener.error("当前暂无可有网络,请您稍后再试");
                }
            }
        }, new OkHttpClientManager.Param[]{param1, param2}, tag);
    }

    /**
     * @param id
     * @param tag
     * @param listener
     * @参数 上报视频播放
     */
    public static void onProdPlay(final Context context, final String id, final String tag, final AllCallBackListener<String> listener) {
        // Reports one play of a product with setprodplay, posting only oper and body with no
        // token.
        String body = toJsonBody("id", id);
        OkHttpClientManager.Param param1 = new OkHttpClientManager.Param("oper", "setprodplay");
        OkHttpClientManager.Param param2 = new OkHttpClientManager.Param("body", body);
        OkHttpClientManager.getInstance().postAsyn(AppConstants.register, new OkHttpClientManager.ResultCallback<String>() {

            @Override
            public void onError(Request request, Exception e) {
                listener.error("请求失败,请您稍后再试");
                index = 0;
            }

            @Override
            public void onResponse(String result) {
                Log.i("==视频点赞==" + result);
                JSONObject param = ParseUtil.parseJSONObject(result);
                String code = param.getString("code");
                if ("1".equals(code)) {// -1 失败；1成功；2需要重新登录
                    // As with the like request, success is silent toward the listener, and only
                    // failures produce a callback.
                    index = 0;

                } else if ("-1".equals(code)) {
                    index = 0;
                    listener.error(param.getString("message"));
                } else if ("2".equals(code)) {
                    overdueLogin(context, new AllCallBackListener() {

                        @Override
                        public void error(String msg) {
                            listener.error(msg);
                            index = 0;
                        }

                        @Override
                        public void success() {
                            if (index == 0) {
                                // The re-issue posts the same id once more after a successful
                                // re-login.
                                onProdPlay(context, id, tag, listener);
                                index++;
                            } else {
                                index = 0;
                                listener.error("请求失败,请您稍后再试");
                            }
                        }
                    });
                } else {
                    index = 0;
                    listener.error("当前暂无可有网络,请您稍后再试");
                }
            }
        }, new OkHttpClientManager.Param[]{param1, param2}, tag);
    }

    /**
     * @param id  id
     * @param toUser 目标用户id
     * @param tag 请求标记
     * @返回 点赞
     */
    public static void onLikeAction(final Context context, final String id, final String toUser, final String remarkType, final String tag, final AllCallBackListener<OrderRemarkBean> listener) {
        // Adds a like remark through addremark, posting oper, body and token inline. A code of 1
        // yields the created remark as an OrderRemarkBean.
        String token = UserUtils.getToken(context);
        if (token == null) {
            listener.error("您还没有登录");
            return;
        }
        // remark_type is fixed to "1" for this action. Example: id "5" and toUser "8" give
        // {"id":"5","touser":"8","remark_type":"1"}.
        String name = toJsonBody("id", id, "touser", toUser, "remark_type", "1");
        OkHttpClientManager.getInstance().postAsyn(AppConstants.register, new OkHttpClientManager.ResultCallback<String>() {

            @Override
            public void onError(Request request, Exception e) {
                listener.error("请求失败,请您稍后再试");
                index = 0;
            }

            @Override
            public void onResponse(String result) {
                Log.e("==点赞==" + result);
                JSONObject param = ParseUtil.parseJSONObject(result);
                String code = param.getString("code");
                if ("1".equals(code)) {// -1 失败；1成功；2需要重新登录
                    index = 0;
                    // The data member is parsed into an OrderRemarkBean, the same type
                    // onSubmitComment returns for comments and replies.
                    OrderRemarkBean bean = ParseUtil.parseObject(param.getString("data"), OrderRemarkBean.class);
                    listener.callback(bean);
                } else if ("-1".equals(code)) {
                    index = 0;
                    listener.error(param.getString("message"));
                } else if ("2".equals(code)) {
                    overdueLogin(context, new AllCallBackListener() {

                        @Override
                        public void error(String msg) {
                            listener.error(msg);
                            index = 0;
                        }

                        @Override
                        public void success() {
                            if (index == 0) {
                                // remarkType is carried into the repeat unchanged, so the
                                // re-issued call gets exactly the original arguments.
                                onLikeAction(context, id, toUser, remarkType, tag, listener);
                                index++;
                            } else {
                                index = 0;
                                listener.error("请求失败,请您稍后再试");
                            }
                        }
                    });
                } else {
                    index = 0;
                    listener.error("当前暂无可有网络,请您稍后再试");
                }
            }
        }, new OkHttpClientManager.Param[]{new OkHttpClientManager.Param("oper", "addremark"),
                new OkHttpClientManager.Param("body", name), new OkHttpClientManager.Param("token", token)}, tag);
    }

    /**
     * @param remarkId 备注Id
     * @返回 取消点赞
     */
    public static void onDeleteLike(final Context context, final String remarkId, final String tag, final AllCallBackListener listener) {
        // Removes a like by posting deleteremark with the remark's id, so the caller must pass the
        // remark id from the like reply, not the product id.
        String token = UserUtils.getToken(context);
        if (token == null) {
            listener.error("您还没有登录");
            return;
        }
        // remarkId is sent under the key id.
        String name = toJsonBody("id", remarkId);
        OkHttpClientManager.getInstance().postAsyn(AppConstants.register, new OkHttpClientManager.ResultCallback<String>() {

            @Override
            public void onError(Request request, Exception e) {
                listener.error("请求失败,请您稍后再试");
                index = 0;
            }

            @Override
            public void onResponse(String result) {
                Log.e("==取消点赞==" + result);
                JSONObject param = ParseUtil.parseJSONObject(result);
                String code = param.getString("code");
                if ("1".equals(code)) {// -1 失败；1成功；2需要重新登录
                    index = 0;
                    // Success carries no data, so the no-argument success method is called.
                    listener.success();
                } else if ("-1".equals(code)) {
                    index = 0;
                    listener.error(param.getString("message"));
                } else if ("2".equals(code)) {
                    overdueLogin(context, new AllCallBackListener() {

                        @Override
                        public void error(String msg) {
                            listener.error(msg);
                            index = 0;
                        }

                        @Override
                        public void success() {
                            if (index == 0) {
                                // The repeat deletes the same remark id after re-login.
                                onDeleteLike(context, remarkId, tag, listener);
                                index++;
                            } else {
                                index = 0;
                                listener.error("请求失败,请您稍后再试");
                            }
                        }
                    });
                } else {
                    index = 0;
                    listener.error("当前暂无可有网络,请您稍后再试");
                }
            }
        }, new OkHttpClientManager.Param[]{new OkHttpClientManager.Param("oper", "deleteremark"),
                new OkHttpClientManager.Param("body", name), new OkHttpClientManager.Param("token", token)}, tag);
    }

    /**
     * @param id 查询条件
     * @返回 消耗积分 查看结果
     */
    public static void onViewDetails(final Context context, final String id, final String tag, final AllCallBackListener<OrderVerifyResultBean> listener) {
        // Fetches an order's verification result with getorderverifyresult. Both success and -1
        // hand a parsed OrderVerifyResultBean and the message to the listener.
        String token = UserUtils.getToken(context);
        if (token == null) {
            listener.error("您还没有登录");
            return;
        }
        String name = toJsonBody("id", id);
        // Only the body is encoded; the token follows as given, and no page is sent.
        String url = AppConstants.register + "oper=getorderverifyresult&body=" + encode(name) + "&token=" + token;
        Log.e("TAG", "-消耗积分- " + name);
        OkHttpClientManager.getInstance().getAsyn(url, new OkHttpClientManager.ResultCallback<String>() {

            @Override
            public void onError(Request request, Exception e) {
                listener.error("请求失败,请您稍后再试");
                index = 0;
            }

            @Override
            public void onResponse(String result) {
                Log.i("---消耗积分 查看结果---------" + result);
                JSONObject jsonResult = ParseUtil.parseJSONObject(result);
                String code = jsonResult.getString("code");
                if ("1".equals(code)) {// -1 失败；1成功；2需要重新登录
                    index = 0;
                    String data = jsonResult.getString("data");
                    Log.e("OrderVerifyResultBean" + data);
                    OrderVerifyResultBean bean = ParseUtil.parseObject(data, OrderVerifyResultBean.class);
                    // The two-argument callback passes the bean together with the server message.
                    listener.callback(bean, jsonResult.getString("message"));
                } else if ("-1".equals(code)) {
                    index = 0;
                    // Unlike the other methods, code -1 still parses data and reports through
                    // listener.fail with the bean, so the caller can show partial result data next
                    // to the message.
                    OrderVerifyResultBean bean = ParseUtil.parseObject(jsonResult.getString("data"), OrderVerifyResultBean.class);
                    listener.fail(bean, jsonResult.getString("message"));
                } else if ("2".equals(code)) {
                    overdueLogin(context, new AllCallBackListener() {

                        @Override
                        public void error(String msg) {
                            listener.error(msg);
                            index = 0;
                        }

                        @Override
                        public void success() {
                            if (index == 0) {
                                // The same id is requested again after re-login.
                                onViewDetails(context, id, tag, listener);
                                index++;
                            } else {
                                index = 0;
                                listener.error("请求失败,请您稍后再试");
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
     * @param memo  评论内容
     * @param remarkType 备注类型，"2" 为评论，其余为回复
     * @返回 评论
     */
    public static void onSubmitComment(final Context context, final String memo, final String id, final String toUser, final String remarkType, final String parentId, final String topId, final String tag, final AllCallBackListener<OrderRemarkBean> listener) {
        // Posts a comment or reply through addremark, built from a map body. A code of 1 returns
        // the stored remark as an OrderRemarkBean.
        String token = UserUtils.getToken(context);
        if (token == null) {
            listener.error("您还没有登录");
            return;
        }
        // The map is turned into JSON with fastjson. Keys come out in hash order, and null values
        // such as an absent parentId or topId are left out by fastjson's default.
        Map<String, Object> map = new HashMap<>();
        map.put("remark_type", remarkType);
        map.put("id", id);
        map.put("touser", toUser);
        map.put("memo", memo);
        map.put("memo", memo);
        map.put("parentid", parentId);
        map.put("topid", topId);
        // name is the JSON text sent as the body form parameter, without encode, since it travels
        // as a POST parameter.
        String name = JSONObject.toJSONString(map);
        Log.e("TAG", name);
        OkHttpClientManager.getInstance().postAsyn(AppConstants.register, new OkHttpClientManager.ResultCallback<String>() {

            @Override
            public void onError(Request request, Exception e) {
                listener.error("请求失败,请您稍后再试");
                index = 0;
            }

            @Override
            public void onResponse(String result) {
                // remarkType must not be null, because equals is called on it here. It only chooses
                // which log line is written.
                if (remarkType.equals("2")) {
                    Log.e("==评论  ==" + result);
                } else {
                    Log.e("==回复  ==" + result);
                }
                JSONObject param = ParseUtil.parseJSONObject(result);
                String code = param.getString("code");
                if ("1".equals(code)) {// -1 失败；1成功；2需要重新登录
                    index = 0;
                    OrderRemarkBean bean = ParseUtil.parseObject(param.getString("data"), OrderRemarkBean.class);
                    // The parsed remark is handed to the single-argument callback.
                    listener.callback(bean);
                } else if ("-1".equals(code)) {
                    index = 0;
                    listener.error(param.getString("message"));
                } else if ("2".equals(code)) {
                    overdueLogin(context, new AllCallBackListener() {

                        @Override
                        public void error(String msg) {
                            listener.error(msg);
                            index = 0;
                        }

                        @Override
                        public void success() {
                            if (index == 0) {
                                // All seven values are passed again, so a reply keeps its parentId
                                // and topId when re-issued.
                                onSubmitComment(context, memo, id, toUser, remarkType, parentId, topId, tag, listener);
                                index++;
                            } else {
                                index = 0;
                                listener.error("请求失败,请您稍后再试");
                            }
                        }
                    });
                } else {
                    index = 0;
                    listener.error("当前暂无可有网络,请您稍后再试");
                }
            }
        }, new OkHttpClientManager.Param[]{new OkHttpClientManager.Param("oper", "addremark"),
                new OkHttpClientManager.Param("body", name), new OkHttpClientManager.Param("token", token)}, tag);
    }

    /**
     * @param keyword  关键字
     * @param page 第几页
     * @返回 搜索用户
     */
    public static void onSerachUser(final Context context, final String keyword, final String page, final String tag, final AllCallBackListener<UserSerachBean> listener) {
        // Searches users by keyword with searchuser; a code of 1 yields a list of UserSerachBean.
        String token = UserUtils.getToken(context);
        if (token == null) {
            listener.error("您还没有登录");
            return;
        }
        // usertype is fixed to "1". k carries the keyword, and the page number goes in the
        // query string.
        String name = toJsonBody("k", keyword, "usertype", "1");
        // Query order is oper, body, token, page; only the body is encoded.
        String url = AppConstants.register + "oper=searchuser&body=" + encode(name) + "&token=" + token + "&page=" + page;
        Log.e("TAG", "-搜索用户- " + name);
        OkHttpClientManager.getInstance().getAsyn(url, new OkHttpClientManager.ResultCallback<String>() {

            @Override
            public void onError(Request request, Exception e) {
                listener.error("请求失败,请您稍后再试");
                index = 0;
            }

            @Override
            public void onResponse(String result) {
                Log.i("---搜索用户---------" + result);
                JSONObject jsonResult = ParseUtil.parseJSONObject(result);
                String code = jsonResult.getString("code");
                if ("1".equals(code)) {// -1 失败；1成功；2需要重新登录
                    index = 0;
                    // data is a JSON array here, so parseArray returns a List and the list
                    // overload of callback is used.
                    List<UserSerachBean> bean = ParseUtil.parseArray(jsonResult.getString("data"), UserSerachBean.class);
                    listener.callback(bean);
                } else if ("-1".equals(code)) {
                    index = 0;
                    listener.error(jsonResult.getString("message"));
                } else if ("2".equals(code)) {
                    overdueLogin(context, new AllCallBackListener() {

                        @Override
                        public void error(String msg) {
                            listener.error(msg);
                            index = 0;
                        }

                        @Override
                        public void success() {
                            if (index == 0) {
                                // The same keyword and page are searched again after re-login.
                                onSerachUser(context, keyword, page, tag, listener);
                                index++;
                            } else {
                                index = 0;
                                listener.error("请求失败,请您稍后再试");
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
     * @param keyword  关键字
     * @param page 第几页
     * @返回 搜索朋友圈
     */
    public static void onSerachProd(final Context context, final String keyword, final String page, final String tag, final AllCallBackListener<DiscoverMomentsSerachBean> listener) {
        // Searches feed posts by keyword with searchfeed and returns a list of
        // DiscoverMomentsSerachBean.
        String token = UserUtils.getToken(context);
        if (token == null) {
            listener.error("您还没有登录");
            return;
        }
        // Only the keyword goes in the body. page is sent as the page query parameter.
        String name = toJsonBody("k", keyword);
        // Same URL shape as onSerachUser, with only the operation name and the body content
        // changed.
        String url = AppConstants.register + "oper=searchfeed&body=" + encode(name) + "&token=" + token + "&page=" + page;
        Log.e("TAG", "-搜索朋友圈- " + name);
        OkHttpClientManager.getInstance().getAsyn(url, new OkHttpClientManager.ResultCallback<String>() {

            @Override
            public void onError(Request request, Exception e) {
                listener.error("请求失败,请您稍后再试");
                index = 0;
            }

            @Override
            public void onResponse(String result) {
                Log.i("---搜索用户---------" + result);
                JSONObject jsonResult = ParseUtil.parseJSONObject(result);
                String code = jsonResult.getString("code");
                if ("1".equals(code)) {// -1 失败；1成功；2需要重新登录
                    index = 0;
                    // The data array is parsed element by element into DiscoverMomentsSerachBean
                    // objects.
                    List<DiscoverMomentsSerachBean> bean = ParseUtil.parseArray(jsonResult.getString("data"), DiscoverMomentsSerachBean.class);
                    listener.callback(bean);
                } else if ("-1".equals(code)) {
                    index = 0;
                    listener.error(jsonResult.getString("message"));
                } else if ("2".equals(code)) {
                    overdueLogin(context, new AllCallBackListener() {

                        @Override
                        public void error(String msg) {
                            listener.error(msg);
                            index = 0;
                        }

                        @Override
                        public void success() {
                            if (index == 0) {
                                // The keyword and page are carried into the repeated search.
                                onSerachProd(context, keyword, page, tag, listener);
                                index++;
                            } else {
                                index = 0;
                                listener.error("请求失败,请您稍后再试");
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
     * @param voteType    投票类型
     * @param page   页码
     * @param tag
     * @param listen
     */
    public static void getVotItem(final Context context, final String voteType, final String page, final String tag, final AllCallBackListener<VotBean> listen) {
        // Fetches one page of vote items of a given type with getvoteitem. The listener parameter
        // is named listen here, and every outcome goes through it.
        String token = UserUtils.getToken(context);
        if (token == null) {
            listen.error("您还没有登录");
            return;
        }
        // Example: voteType "1" gives {"votetype":"1"}. page is appended as the page parameter.
        String name = toJsonBody("votetype", voteType);
        // page and token are appended unencoded after the encoded body.
        String url = AppConstants.register + "oper=getvoteitem&body=" + encode(name) + "&token=" + token + "&page=" + page;
        Log.e("TAG", "-获取投票对象列表- " + name);
        OkHttpClientManager.getInstance().getAsyn(url, new OkHttpClientManager.ResultCallback<String>() {

            @Override
            public void onError(Request request, Exception e) {
                listen.error("请求失败,请您稍后再试");
                index = 0;
            }

            @Override
            public void onResponse(String result) {
                Log.i("---获取投票对象列表---------" + result);
                JSONObject jsonResult = ParseUtil.parseJSONObject(result);
                String code = jsonResult.getString("code");
                if ("1".equals(code)) {// -1 失败；1成功；2需要重新登录
                    index = 0;
                    VotBean bean = ParseUtil.parseObject(jsonResult.getString("data"), VotBean.class);
                    // A VotBean and the server message are passed to the two-argument callback.
                    listen.callback(bean, jsonResult.getString("message"));
                } else if ("-1".equals(code)) {
                    index = 0;
                    listen.error(jsonResult.getString("message"));
                } else if ("2".equals(code)) {
                    overdueLogin(context, new AllCallBackListener() {

                        @Override
                        public void error(String msg) {
                            listen.error(msg);
                            index = 0;
                        }

                        @Override
                        public void success() {
                            if (index == 0) {
                                // The repeat asks for the same vote type and page.
                                getVotItem(context, voteType, page, tag, listen);
                                index++;
                            } else {
                                index = 0;
                                listen.error("请求失败,请您稍后再试");
                            }
                        }
                    });
                } else {
                    index = 0;
                    listen.error("当前暂无可有网络,请您稍后再试");
                }
            }
        }, tag);
    }

    /**
     * @param voteItemId 投票对象id
     */
    public static void onVote(final Context context, final String voteItemId, final String tag, final AllCallBackListener<VotActionBean> listener) {
        // Casts one vote for a vote item by posting oper vote with the body and token. A code of 1
        // yields a VotActionBean.
        String token = UserUtils.getToken(context);
        if (token == null) {
            listener.error("您还没有登录");
            return;
        }
        // The body holds only the voteitemid key.
        final String name = toJsonBody("voteitemid", voteItemId);
        OkHttpClientManager.getInstance().postAsyn(AppConstants.register, new OkHttpClientManager.ResultCallback<String>() {

            @Override
            public void onError(Request request, Exception e) {
                listener.error("请求失败,请您稍后再试");
                index = 0;
            }

            @Override
            public void onResponse(String result) {
                Log.e("==投票  ==" + result);
                JSONObject param = ParseUtil.parseJSONObject(result);
                String code = param.getString("code");
                if ("1".equals(code)) {// -1 失败；1成功；2需要重新登录
                    index = 0;
                    // The data member is parsed into a VotActionBean and handed to the
                    // single-argument callback.
                    VotActionBean bean = ParseUtil.parseObject(param.getString("data"), VotActionBean.class);
                    listener.callback(bean);
                } else if ("-1".equals(code)) {
                    index = 0;
                    listener.error(param.getString("message"));
                } else if ("2".equals(code)) {
                    overdueLogin(context, new AllCallBackListener() {

                        @Override
                        public void error(String msg) {
                            listener.error(msg);
                            index = 0;
                        }

                        @Override
                        public void success() {
                            if (index == 0) {
                                // A repeated vote posts the same item id again after the re-login
                                // succeeds.
                                onVote(context, voteItemId, tag, listener);
                                index++;
                            } else {
                                index = 0;
                                listener.error("请求失败,请您稍后再试");
                            }
                        }
                    });
                } else {
                    index = 0;
                    listener.error("当前暂无可有网络,请您稍后再试");
                }
            }
        }, new OkHttpClientManager.Param[]{new OkHttpClientManager.Param("oper", "vote"),
                new OkHttpClientManager.Param("body", name), new OkHttpClientManager.Param("token", token)}, tag);
    }

}
