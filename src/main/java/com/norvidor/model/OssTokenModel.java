/*
 * Uploads local image files to OSS using short-lived STS credentials, then posts either an expert
 * order or a feed entry to the server's register endpoint. getOssToken fetches the credentials and
 * getOSS builds a client from them. OnossUpload and onSubmitPublishInfo call overdueLogin first,
 * then hand off to SubmitOrders or Submitinfo, which upload one file per completion callback until
 * the path list is empty. The uploaded object keys collect in the static keys string, which the
 * last step passes to submitOSSOrder or onPublishInfoSubmit and then clears. The static index
 * counter lets each of those two submit methods resubmit only once after a code "2" reply.
 */
package com.norvidor.model;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.norvidor.base.BaseModel;
import com.norvidor.bean.OssToken;
import com.norvidor.listener.AllCallBackListener;
import com.norvidor.utils.AppConstants;
import com.norvidor.utils.Log;
import com.norvidor.utils.OkHttpClientManager;
import com.norvidor.utils.OkHttpUtil;
import com.norvidor.utils.ParseUtil;
import com.norvidor.utils.UserUtils;

import java.io.File;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;

public class OssTokenModel extends BaseModel {
    private static final OkHttpClient client = new OkHttpClient();
    /**
     * Retry counter shared by submitOSSOrder and onPublishInfoSubmit. It is 0 while no
     * resubmission has happened and becomes 1 once a resubmission has started. Every terminal
     * branch of both methods sets it back to 0, so the next unrelated submission gets its own
     * single retry.
     */
    private static int index = 0;
    /**
     * Comma-separated object keys uploaded so far by the running upload chain, for example
     * "tmp_a.jpg,tmp_b.jpg". It is cleared after the final submit or on an upload failure, so the
     * next chain starts empty.
     */
    private static String keys = "";

    /**
     * String.valueOf turns null into the text "null", and fastjson then quotes and escapes it. So
     * null becomes "\"null\"" and a"b becomes "a\"b", which keeps user text from breaking the
     * hand-built JSON bodies.
     */
    private static String jsonString(String value) {
        return JSONObject.toJSONString(String.valueOf(value));
    }

    /**
     * Public entry that starts with retried false, so one re-login and repeat of the token request
     * is allowed.
     */
    public static void getOssToken(final Context context, Object tag, final AllCallBackListener<OssToken> callback) {
        getOssToken(context, tag, callback, false);
    }

    /**
     * retried is true only on the repeat issued after overdueLogin succeeds, which caps the chain
     * at two requests.
     */
    private static void getOssToken(final Context context, final Object tag, final AllCallBackListener<OssToken> callback, final boolean retried) {
        String token = UserUtils.getToken(context);
        // Both a null and an empty stored token stop here, before any network call, with the
        // not-logged-in message.
        if (token == null || token.equals("")) {
            callback.error("您还没有登录");
            return;
        }
        // A GET request whose body parameter is the fixed JSON {"k":"1"} passed through encode.
        // The user token travels in the query string.
        final String url = AppConstants.register + "oper=getOSSSecurityToken&body=" + encode("{\"k\":\"1\"}") + "&token=" + token;
        // 不在日志中输出登录 token
        Log.e(AppConstants.register + "oper=getOSSSecurityToken");
        OkHttpClientManager.getInstance().getAsyn(url, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                callback.error("请求失败,请您稍后再试");
            }

            @Override
            public void onResponse(String response) {
                // 响应中含有 STS 凭证，不写入日志
                Log.i("==osstoken= received");
                JSONObject json = ParseUtil.parseJSONObject(response);
                String code = json.getString("code");
                String data = json.getString("data");
                // A reply without a code is reported as an error without trying a re-login.
                if (code == null) {
                    callback.error("请求失败,请重试");
                } else if (code.equals("1")) {
                    OssToken ossToken = ParseUtil.parseObject(data, OssToken.class);
                    callback.callback(ossToken);
                } else if (retried) {
                    callback.error("请求失败,请重试");
                } else {
                    // After a successful re-login the whole request runs again once with the same
                    // callback and tag.
                    overdueLogin(context, new AllCallBackListener() {
                        @Override
                        public void error(String message) {
                            super.error(message);
                            callback.error(message);
                        }

                        @Override
                        public void success() {
                            super.success();
                            getOssToken(context, tag, callback, true);
                        }
                    });
                }
            }
        }, tag);
    }

    /**
     * Builds an OSS client from the endpoint and the three STS values in the token. The caller
     * needs a token from getOssToken before it can start an upload.
     */
    public static OSS getOSS(OssToken token, Context context) {
        String accessKeyId = token.getAccessKeyId();
        String accessKeySecret = token.getAccessKeySecret();
        String endpoint = token.getEndpoint();
        ClientConfiguration conf = new ClientConfiguration();
        // 10 * 60 * 1000 = 600000 ms, which is ten minutes. The socket timeout below uses the same
        // value.
        conf.setConnectionTimeout(10 * 60 * 1000); // 连接超时
        conf.setSocketTimeout(10 * 60 * 1000); // socket超时
        conf.setMaxConcurrentRequest(20); // 最大并发请求数
        conf.setMaxErrorRetry(5); // 失败后最大重试次数
        // The STS provider signs requests with the temporary id, secret and security token
        // together. Once they expire, a fresh token and client are needed.
        OSSCredentialProvider credentialProvider =
                new OSSStsTokenCredentialProvider(token.getAccessKeyId(), token.getAccessKeySecret(), token.getSecurityToken());
        return new OSSClient(context, endpoint, credentialProvider, conf);
    }

    /**
     * Calls overdueLogin first and starts the upload chain only from its success callback. An
     * error message from it is forwarded unchanged to the caller.
     */
    public static void OnossUpload(final OSS oss, final String bucket, final Context context, final String ordertype, final String expertid, final String cateid, final String memotype, final String memo, final String price, final Object tag, final List<String> localListKeys, final String latitude, final String longitude, final String cur_pos, final AllCallBackListener callback) {
        overdueLogin(context, new AllCallBackListener() {
            @Override
            public void error(String message) {
                super.error(message);
                callback.error(message);
            }

            @Override
            public void success() {
                super.success();
                SubmitOrders(oss, bucket, context, ordertype, expertid, cateid, memotype, memo, price, tag, localListKeys, latitude, longitude, cur_pos, callback);
            }
        });

    }


    /**
     * 移动应用申请专家下单
     *
     * @param context
     * @param ordertype 订单类型
     * @param expertid  专家ID
     * @param cateid    分类ID
     * @param memotype  内容类型
     * @param memo      内容
     * @param price     价格
     * @param tag
     * @param files     已上传文件的 key，以逗号分隔
     * @param latitude  纬度
     * @param longitude 经度
     * @param cur_pos   当前位置
     * @param callback
     */
    public static void submitOSSOrder(final Context context, final String ordertype, final String expertid, final String cateid, final String memotype, final String memo, final String price, Object tag, String files, final String latitude, final String longitude, final String cur_pos, final AllCallBackListener callback) {
        // Only a null token is rejected here, while getOssToken also rejects an empty one.
        String token = UserUtils.getToken(context);
        if (token == null) {
            callback.error("您还没有登录");
            return;
        }
        if (files == "") {
            callback.error("您还没有选择要上传的照片，最少不得少于4张！");
            return;
        }
        // Every field except cur_pos goes through jsonString. cur_pos is inserted as it stands, so
        // the caller must pass text that is already a JSON value, such as a quoted string or an
        // object. uploadversion is always 1.
        final String body = "{\"ordertype\":" + jsonString(ordertype) + ",\"expertid\":" + jsonString(expertid) + ",\"cateid\":" + jsonString(cateid) + ",\"memotype\":" + jsonString(memotype) + ",\"memo\":" + jsonString(memo) + ",\"price\":" + jsonString(price) + ",\"latitude\":" + jsonString(latitude) + ",\"longitude\":" + jsonString(longitude) + ",\"cur_pos\":" + cur_pos + ",\"uploadversion\":1,\"files\":" + jsonString(files) + "}";
        Log.e("bodyy" + body);
        final String url = AppConstants.register;
        // Form POST to the register URL with oper=addorder, the JSON body and the token as
        // separate parameters.
        OkHttpUtil.getInstance().postAsyn(url,
                new OkHttpUtil.ResultCallback<String>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        e.printStackTrace();
                        Log.e("失败了啊啊啊" + e + request.toString());
                        // A transport error also resets index, so a later submission still gets
                        // its one retry after re-login.
                        index = 0;
                        callback.error("请求失败,请您稍后再试");
                    }

                    @Override
                    public void onResponse(String response) {
                        Log.i("-upload-user-head --" + response);
                        JSONObject json = ParseUtil.parseJSONObject(response);
                        String code = json.getString("code");
                        // Code "1" means the order was created, and the caller receives the
                        // order_id taken from the nested data JSON.
                        if ("1".equals(code)) {
                            String data = json.getString("data");
                            index = 0;
                            JSONObject dataJson = ParseUtil.parseJSONObject(data);
                            callback.callback(dataJson.getString("order_id"));
                        } else if ("-1".equals(code)) {
                            index = 0;
                            callback.error(json.getString("message"));
                        } else if ("2".equals(code)) {
                            overdueLogin(context, new AllCallBackListener() {
                                @Override
                                public void error(String message) {
                                    index = 0;
                                    // A failed re-login reports a fixed network message instead of
                                    // the message passed to this callback.
                                    callback.error("网络异常,请求网络失败");
                                }

                                @Override
                                public void success() {
                                    // Resubmits only on the first re-login. A second "2" after the
                                    // retry reports an error instead, so it cannot loop.
                                    if (index == 0) {
                                        submitOSSOrder(context, ordertype, expertid, cateid, memotype, memo, price, tag, files, latitude, longitude, cur_pos, callback);
                                        index++;
                                    } else {
                                        index = 0;
                                        callback.error("网络异常,请求网络失败");
                                    }
                                }
                            });
                        } else {
                            index = 0;
                            callback.error("当前暂无可有网络,请您稍后再试");
                        }
                    }
                }, new OkHttpUtil.Param("oper", "addorder"), new OkHttpUtil.Param("body", body), new OkHttpUtil.Param("token", token));

    }


    /**
     * Consumes localListKeys from the front, one upload at a time, and removes entries from the
     * caller's list as it goes. Each next step starts from the previous upload's success callback,
     * so files upload strictly in list order. When the list is empty, it submits the order with
     * the keys collected so far.
     */
    public static void SubmitOrders(final OSS oss, final String bucket, final Context context, final String ordertype, final String expertid, final String cateid, final String memotype, final String memo, final String price, Object tag, List<String> localListKeys, final String latitude, final String longitude, final String cur_pos, final AllCallBackListener callback) {
        // Reached once every entry has been uploaded or skipped, including on the first call when
        // the list is already empty.
        if (localListKeys.size() <= 0) {
            Log.e("传完了啊啊" + keys);
            // keys is passed by value before it is cleared, so clearing it on the next line does
            // not change what submitOSSOrder received.
            submitOSSOrder(context, ordertype, expertid, cateid, memotype, memo, price, tag, keys, latitude, longitude, cur_pos, callback);
            keys = "";
            return;
        }

        String uploadFilePath = localListKeys.get(0);
        // Null or empty paths are dropped without an upload, and the chain moves on to the next
        // entry straight away.
        if (TextUtils.isEmpty(uploadFilePath)) {
            localListKeys.remove(0);
            SubmitOrders(oss, bucket, context, ordertype, expertid, cateid, memotype, memo, price, tag, localListKeys, latitude, longitude, cur_pos, callback);
            return;
        }

        /* 检查本地文件，不存在则跳过 */
        final File file = new File(uploadFilePath);
        // Paths that do not exist on disk are skipped the same way. Their keys never reach the
        // order.
        if (file == null || !file.exists()) {
            localListKeys.remove(0);
            SubmitOrders(oss, bucket, context, ordertype, expertid, cateid, memotype, memo, price, tag, localListKeys, latitude, longitude, cur_pos, callback);
            return;
        }
        String fileSuffix = "";
        // Only a regular file gets the ".jpg" suffix, so an existing directory path would produce
        // a key with no extension.
        if (file.isFile()) {
            fileSuffix = ".jpg";
        }
        // Math.random() is in [0, 1), so the value lies in [1000, 10000) and the cast gives a
        // four-digit number from 1000 to 9999.
        int randomNumber = (int) (Math.random() * 9000.0 + 1000.0);

        // The key is "tmp_", the current milliseconds and the four random digits, then the suffix,
        // for example "tmp_<millis>4821.jpg". The random part separates two files uploaded in the
        // same millisecond.
        final String objectKey = "tmp_" + System.currentTimeMillis() + randomNumber + fileSuffix;
        /* 上传 object */
        PutObjectRequest put = new PutObjectRequest(bucket, objectKey, uploadFilePath);
        // The byte-level progress callback does nothing. Progress is reported once per finished
        // file in onSuccess instead.
        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
            }
        });
        oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                // The size is read before the finished file is removed, so it still counts that
                // file.
                if (localListKeys.size() > 0) {
                    if (localListKeys.size() == 1) {
                        // This is integer division before conversion to float. With one file left
                        // the value is 100 and the flag is true, marking the last file. With three
                        // left it is 33.0 and the flag is false.
                        float percent = 100 / localListKeys.size();
                        callback.progress(percent, true);
                    } else {
                        float percent = 100 / localListKeys.size();
                        callback.progress(percent, false);
                    }
                }
                // The head is removed only after success. The failure path leaves the list as it
                // is and clears keys.
                localListKeys.remove(0);
                // The first key is stored as it is, and each later key is appended after a comma.
                if (keys == "") {
                    keys = objectKey;
                } else {
                    keys = keys + "," + objectKey;
                }
                result.getServerCallbackReturnBody();
                Log.e("成功了" + result.getETag());
                // Recursing from the callback continues with the new head of the list. After the
                // last file it reaches the submit branch at the top.
                SubmitOrders(oss, bucket, context, ordertype, expertid, cateid, memotype, memo, price, tag, localListKeys, latitude, longitude, cur_pos, callback);

            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                // A failure logs, clears keys and reports an error. No further upload and no
                // submit happen from this chain.
                keys = "";
                // The caller hears the error first, and the exception details are then only
                // logged.
                callback.error("请求失败,请您稍后再试");
                if (clientException != null) {
                    clientException.printStackTrace();

                }
                if (serviceException != null) {
                    Log.e("ErrorCode", serviceException.getErrorCode());
                    Log.e("RequestId", serviceException.getRequestId());
                    Log.e("HostId", serviceException.getHostId());
                    Log.e("RawMessage", serviceException.getRawMessage());
                }
            }
        });
    }


    /**
     * 先将图片上传到 OSS，再提交发布信息
     *
     * @param oss
     * @param bucket
     * @param context
     * @param cateId    分类ID
     * @param memo      内容
     * @param memoType  内容类型
     * @param Listkeys  待上传的本地图片路径
     * @param tag
     * @param latitude  纬度
     * @param longitude 经度
     * @param cur_pos   当前位置
     * @param callback
     */
    public static void onSubmitPublishInfo(final OSS oss, final String bucket, final Context context, final String cateId, final String memo, final String memoType, final List<String> Listkeys, final Object tag, final String latitude, final String longitude, final String cur_pos, final AllCallBackListener callback) {
        // Same order of steps as OnossUpload: the re-login must succeed before any image upload
        // for the feed entry starts.
        overdueLogin(context, new AllCallBackListener() {
            @Override
            public void error(String message) {
                super.error(message);
                callback.error(message);
            }

            @Override
            public void success() {
                super.success();
                Submitinfo(oss, bucket, context, cateId, memo, memoType, Listkeys, tag, latitude, longitude, cur_pos, callback);
            }
        });


    }

    /* 上传发布信息的图片 */
    public static void Submitinfo(final OSS oss, final String bucket, final Context context, final String cateId, final String memo, final String memoType, final List<String> Listkeys, Object tag, final String latitude, final String longitude, final String cur_pos, final AllCallBackListener callback) {
        // Works like SubmitOrders with the same skipping, key naming and key accumulation, but
        // reports no per-file progress. The keys it collects go to onPublishInfoSubmit instead.
        if (Listkeys.size() <= 0) {
            Log.e("传完了啊啊" + keys);
            // Submits even when every path was skipped. In that case files is whatever keys held,
            // normally empty.
            onPublishInfoSubmit(context, cateId, memo, memoType, keys, tag, latitude, longitude, cur_pos, callback);
            keys = "";
            return;
        }
        String uploadFilePath = Listkeys.get(0);
        // Blank paths are removed and skipped without uploading.
        if (TextUtils.isEmpty(uploadFilePath)) {
            Listkeys.remove(0);
            Submitinfo(oss, bucket, context, cateId, memo, memoType, Listkeys, tag, latitude, longitude, cur_pos, callback);

            return;
        }

        /* 检查本地文件，不存在则跳过 */
        final File file = new File(uploadFilePath);
        // Missing files are removed and skipped, so only existing files produce object keys.
        if (file == null || !file.exists()) {
            Listkeys.remove(0);
            Submitinfo(oss, bucket, context, cateId, memo, memoType, Listkeys, tag, latitude, longitude, cur_pos, callback);
            return;
        }
        String fileSuffix = "";
        if (file.isFile()) {
            fileSuffix = ".jpg";
        }
        // A four-digit value from 1000 to 9999, which makes keys unique within the same
        // millisecond.
        int randomNumber = (int) (Math.random() * 9000.0 + 1000.0);

        final String objectKey = "tmp_" + System.currentTimeMillis() + randomNumber + fileSuffix;
        /* 上传 object */
        PutObjectRequest put = new PutObjectRequest(bucket, objectKey, uploadFilePath);
        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
            }
        });
        oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                // The head is removed only here, after the upload succeeded, so the next call
                // uploads the following path.
                Listkeys.remove(0);
                if (keys == "") {
                    keys = objectKey;
                } else {
                    keys = keys + "," + objectKey;
                }
                result.getServerCallbackReturnBody();
                Log.e("成功了" + result.getETag());
                // Continues the chain from the completion callback, one file at a time.
                Submitinfo(oss, bucket, context, cateId, memo, memoType, Listkeys, tag, latitude, longitude, cur_pos, callback);

            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                // Clearing keys discards the keys of files already uploaded in this chain. The
                // path list keeps the failed file and any later ones.
                keys = "";
                callback.error("请求失败,请您稍后再试");
                if (clientException != null) {
                    clientException.printStackTrace();

                }
                if (serviceException != null) {
                    Log.e("ErrorCode", serviceException.getErrorCode());
                    Log.e("RequestId", serviceException.getRequestId());
                    Log.e("HostId", serviceException.getHostId());
                    Log.e("RawMessage", serviceException.getRawMessage());
                }
            }
        });
    }


    /**
     * 提交发布信息
     *
     * @param context
     * @param cateId    分类ID
     * @param memo      内容
     * @param memoType  内容类型
     * @param files     已上传文件的 key，以逗号分隔
     * @param tag
     * @param latitude  纬度
     * @param longitude 经度
     * @param cur_pos   当前位置
     * @param callback
     */
    public static void onPublishInfoSubmit(final Context context, final String
            cateId, final String memo, final String memoType, final String files, Object tag, final String latitude, final String longitude, final String cur_pos, final AllCallBackListener callback) {

        // As in submitOSSOrder, only a null token is rejected.
        String token = UserUtils.getToken(context);
        if (token == null) {
            callback.error("您还没有登录");
            return;
        }
        // The same hand-built JSON as the order body, without the order type, expert and price
        // fields. cur_pos again goes in raw and must already be valid JSON.
        String body = "{\"cateid\":" + jsonString(cateId) + ",\"memotype\":" + jsonString(memoType) + ",\"memo\":" + jsonString(memo) + ",\"latitude\":" + jsonString(latitude) + ",\"longitude\":" + jsonString(longitude) + ",\"cur_pos\":" + cur_pos + ",\"uploadversion\":1,\"files\":" + jsonString(files) + "}";
        Log.i(body);

        String url = AppConstants.register;
        // Form POST with oper=addfeed, so the server treats it as a feed entry rather than an
        // order.
        OkHttpUtil.getInstance().postAsyn(url,
                new OkHttpUtil.ResultCallback<String>() {
                    @Override
                    public void onError(Request request, Exception e) {

                        Log.i("-发布动态 --onError");
                        callback.error("请求失败,请您稍后再试");
                        e.printStackTrace();
                        // Resets the shared retry counter so a later submission can still be
                        // retried once.
                        index = 0;
                    }

                    @Override
                    public void onResponse(String response) {
                        Log.i("-发布动态 --" + response);
                        JSONObject json = ParseUtil.parseJSONObject(response);
                        String code = json.getString("code");
                        if ("1".equals(code)) {
                            String data = json.getString("data");
                            index = 0;
                            JSONObject dataJson = ParseUtil.parseJSONObject(data);
                            // On success the caller receives two values: prod_id from the nested
                            // data and the top-level server message.
                            callback.callback(dataJson.getString("prod_id"), json.getString("message"));
                        } else if ("-1".equals(code)) {
                            index = 0;
                            callback.error(json.getString("message"));
                        } else if ("2".equals(code)) {
                            // Code "2" leads to re-login and at most one resubmission of the same
                            // fields and file keys.
                            overdueLogin(context, new AllCallBackListener() {
                                @Override
                                public void error(String message) {
                                    index = 0;
                                    // Unlike submitOSSOrder, a failed re-login here forwards the
                                    // message it was given.
                                    callback.error(message);
                                }

                                @Override
                                public void success() {
                                    // Resubmits the same body once after re-login. Later "2"
                                    // responses report an error.
                                    if (index == 0) {
                                        onPublishInfoSubmit(context, cateId, memo, memoType, files, tag, latitude, longitude, cur_pos, callback);
                                        index++;
                                    } else {
                                        index = 0;
                                        callback.error("请求失败,请您稍后再试");
                                    }
                                }
                            });
                        } else {
                            // Codes other than "1", "-1" and "2", null included, end with the
                            // generic no-network message.
                            index = 0;
                            callback.error("当前暂无可有网络,请您稍后再试");
                        }
                    }
                }, new OkHttpUtil.Param("oper", "addfeed"), new OkHttpUtil.Param("body", body), new OkHttpUtil.Param("token", token));
    }
}
