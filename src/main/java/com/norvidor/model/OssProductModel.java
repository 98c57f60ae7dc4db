/*
 * Uploads a list of local images to OSS and then registers them with the server as one submission.
 * onSubmitPepole goes through overdueLogin, fetches temporary credentials with getOssToken, builds
 * an OSS client through OssTokenModel.getOSS and starts SubmitOrders. SubmitOrders works through
 * the file list from the front, skipping blank or missing paths, uploading each remaining file and
 * appending its object key to the static keys string. Once the list is empty, it calls
 * onPepoleSubmit with the joined keys, which posts the form and retries once on code "2", guarded
 * by the static index counter. keys and index are static, so every chain in the process shares
 * them.
 */
package com.norvidor.model;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.norvidor.base.BaseModel;
import com.norvidor.bean.OssToken;
import com.norvidor.listener.AllCallBackListener;
import com.norvidor.utils.AppConstants;
import com.norvidor.utils.CollectionUtil;
import com.norvidor.utils.Log;
import com.norvidor.utils.OkHttpClientManager;
import com.norvidor.utils.OkHttpUtil;
import com.norvidor.utils.ParseUtil;
import com.norvidor.utils.ToastUtils;
import com.norvidor.utils.UserUtils;

import java.io.File;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;

public class OssProductModel extends BaseModel{

    /**
     * Retry counter for onPepoleSubmit. 0 allows one resend after code "2", and each final outcome
     * resets it.
     */
    private static int index = 0;

    // 创建OKHttpClient。
    private static final OkHttpClient client = new OkHttpClient();

    /**
     * 获取OSS的临时凭证
     * */
    public static void getOssToken(final Context context, final Object tag,
                                   final AllCallBackListener<OssToken> listener){

        // A null or empty token ends the call with a not-logged-in error before any request is
        // made.
        String token = UserUtils.getToken(context);
        if (token == null || token.equals("")){
            listener.error("您还没有登录");
            return;
        }

        String url = AppConstants.register+
                "oper=getOSSSecurityToken"+"&body="+encode("{\"k\":\"1\"}")+"&token="+token;
        // The token is masked with *** so it does not appear in the log.
        Log.e(url.replace(token, "***"));

        OkHttpClientManager.getInstance().getAsyn(url, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                listener.error("请求失败,请您稍后再试");
            }

            @Override
            public void onResponse(String response) {
                Log.i("==osstoken= received");

                JSONObject object = ParseUtil.parseJSONObject(response);
                // The response code is not checked here. Data that parses to nothing is reported as
                // an error; otherwise it is passed on.
                OssToken token = ParseUtil.parseObject(object.getString("data"),OssToken.class);
                if (token == null){
                    listener.error("请求失败,请您稍后再试");
                    return;
                }

                listener.callback(token);
            }
        },tag);
    }

    /**
     * Comma-separated object keys of the files uploaded so far in the current chain. SubmitOrders
     * appends to it after each upload, reads it when the list runs out, and clears it after
     * submitting or after a failed upload.
     */
    private static String keys = "";
    /**
     * 提交全民鉴宝订单任务
     * */
    public static void onSubmitPepole(final Context context, final String cateId, final String memo, final String memoType,
                                      final List<String> files, final Object tag, final String latitude, final String longitude,
                                      final String curPos, final AllCallBackListener listener){

        // Credentials are requested only after overdueLogin reports success. Its error is passed
        // straight to the caller's listener.
        overdueLogin(context, new AllCallBackListener() {
            @Override
            public void error(String message) {
                super.error(message);
                listener.error(message);
            }

            @Override
            public void success() {

                getOssToken(context, tag, new AllCallBackListener<OssToken>() {
                    @Override
                    public void error(String message) {
                        // A credentials failure is shown as a toast and also forwarded to the
                        // listener.
                        ToastUtils.showMessage(context, message);
                        listener.error(message);
                    }

                    @Override
                    public void callback(OssToken bean) {
                        Log.e("bucket" + bean.getBucket());
                        OSS ossClient = OssTokenModel.getOSS(bean, context);

                        // This calls the inherited success of the inner listener, not success on
                        // the caller's listener.
                        super.success();

                        // An empty selection is rejected only after the credentials have been
                        // fetched, so no upload starts.
                        if (CollectionUtil.isEmpty(files)){
                            listener.error("您还没有选择要上传的照片，最少不得少于4张！");
                            return;
                        }
                        // The caller's files list is handed over as the same object, and
                        // SubmitOrders removes entries from it, so it shrinks as the uploads
                        // proceed.
                        SubmitOrders(ossClient, bean.getBucket(), context, cateId, memo, memoType, files, tag,
                                latitude, longitude, curPos, listener);
                    }
                });
            }
        });
    }

    /**
     * 全民鉴宝上传到服务器
     * */

    public static void onPepoleSubmit(final Context context, final String cateId, final String memo, final String memoType,
                                      final String files, final Object tag, final String latitude, final String longitude,
                                      final String curPos, final AllCallBackListener listener){

        // Only a null token is rejected here. The post then goes through OkHttpUtil, not
        // OkHttpClientManager, and no tag is passed with it.
        String token = UserUtils.getToken(context);
        if (token == null){
            listener.error("您还没有登录");
            return;
        }

        // curPos is inserted without quotes, so it must already be a JSON value such as a number.
        // memo is encoded as a JSON string; the other fields are quoted and unescaped. files is the
        // comma-joined key list.
        String body = "{\"cateid\":\"" + cateId  + "\",\"memotype\":\"" + memoType + "\",\"memo\":" + JSON.toJSONString(memo) + ",\"latitude\":\"" +
                latitude + "\",\"longitude\":\"" + longitude + "\",\"cur_pos\":" + curPos + ",\"uploadversion\":1,\"files\":\"" + files +"\"}";

        Log.i(body);

        String register = AppConstants.register;
        OkHttpUtil.getInstance().postAsyn(register, new OkHttpUtil.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                Log.i("-上传全民鉴宝图片 --onError");
                listener.error("请求失败,请您稍后再试");
                e.printStackTrace();
                index = 0;
            }

            @Override
            public void onResponse(String response) {

                Log.i("-上传全民鉴宝图片 --" + response);

                JSONObject object = ParseUtil.parseJSONObject(response);
                String code = object.getString("code");
                if ("1".equals(code)){
                    String data = object.getString("data");
                    index = 0;
                    JSONObject objectData = ParseUtil.parseJSONObject(data);
                    // Success passes the new prod_id from data, together with the server's
                    // message, to the two-argument callback.
                    listener.callback(objectData.getString("prod_id"), object.getString("message"));
                }else if ("-1".equals(code)){
                    index = 0;
                    listener.error(object.getString("message"));
                }else if("2".equals(code)){
                    overdueLogin(context, new AllCallBackListener() {
                        @Override
                        public void error(String message) {
                            // A failed overdueLogin resets the counter and forwards its message.
                            index = 0;
                            listener.error(message);
                        }

                        @Override
                        public void success() {
                            // Retry only after the first re-login. index is raised once the retry
                            // is queued, so a second "2" is reported as an error.
                            if (index == 0){
                                // The resend reuses the same joined key string, so no image is
                                // uploaded again.
                                onPepoleSubmit(context, cateId, memo, memoType, files, tag, latitude, longitude, curPos, listener);
                                index ++;
                            }else {
                                index = 0;
                                listener.error("请求失败,请您稍后再试");
                            }
                        }
                    });
                }else {
                    index = 0;
                    listener.error("当前暂无可有网络,请您稍后再试");
                }
            }
        },new OkHttpUtil.Param("oper", "addquanminprod"),
                new OkHttpUtil.Param("body", body),
                new OkHttpUtil.Param("token",token));
    }

    /**
     * 上传图片到服务器
     * */
    public static void SubmitOrders(OSS ossClient,final String bucket,final Context context, final String cateId, final String memo, final String memoType,
                                    final List<String> files, final Object tag, final String latitude, final String longitude,
                                    final String curPos, final AllCallBackListener listener){

        // Base case: no entries are left. The accumulated keys are passed first and cleared
        // afterwards. The argument already holds the joined string, so clearing keys does not
        // change what is submitted.
        if (files.size() <= 0){
            Log.e("传完了啊啊" + keys);
            onPepoleSubmit(context, cateId, memo, memoType, keys, tag, latitude, longitude, curPos, listener);
            keys = "";
        }else {

            String uploadFilePath = files.get(0);
            // Blank paths are dropped and the next entry is tried. They add nothing to keys.
            if (TextUtils.isEmpty(uploadFilePath)) {
                files.remove(0);
                SubmitOrders(ossClient, bucket, context, cateId, memo, memoType, files, tag,
                        latitude, longitude, curPos, listener);
            }else{
                File uploadFile = new File(uploadFilePath);
                // Paths that do not exist on disk are dropped the same way, without an upload. If
                // every entry is skipped, onPepoleSubmit still runs with whatever keys holds.
                if (uploadFile == null || !uploadFile.exists()) {
                    files.remove(0);
                    SubmitOrders(ossClient, bucket, context, cateId, memo, memoType, files, tag,
                            latitude, longitude, curPos, listener);
                    return;
                }else {
                    String fileSuffix = "";
                    // Only a regular file gets the .jpg suffix. Any other existing path is
                    // uploaded under a key without one.
                    if (uploadFile.isFile()) {
                        fileSuffix = ".jpg";
                    }
                    // Math.random() is in [0, 1), so x falls in 1000..9999. The key is tmp_
                    // followed by the current milliseconds, those four digits and the suffix.
                    int x = (int) (Math.random() * 9000.0 + 1000.0);
                    // 构造上传请求。
                    final String objectKey = "tmp_" + System.currentTimeMillis() + x + fileSuffix;
                    PutObjectRequest put = new PutObjectRequest(bucket, objectKey, uploadFilePath);
                    // 异步上传时可以设置进度回调。
                    put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
                        @Override
                        public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                        }
                    });

                    // The next entry is handled only from onSuccess, so files upload one at a
                    // time, in list order.
                    ossClient.asyncPutObject(put,
                            new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
                                @Override
                                public void onSuccess(PutObjectRequest request, PutObjectResult result) {

                                    // Progress is 100 divided by the entries still in the list, in
                                    // whole numbers. For example, four files report 25, 33, 50 and
                                    // then 100, and the flag is true only for the last one.
                                    if (files.size() > 0){
                                        if (files.size() == 1){
                                            float progress = 100 / files.size();
                                            listener.progress(progress, true);
                                        }else {
                                            float progress = 100 / files.size();
                                            listener.progress(progress, false);
                                        }
                                    }

                                    // The uploaded entry is removed after progress is reported, so
                                    // the count above includes it.
                                    files.remove(0);
                                    // Keys are joined in upload order. For example, three uploads
                                    // give keyA,keyB,keyC.
                                    if (keys == ""){
                                        keys = objectKey;
                                    }else {
                                        keys = keys + "," + objectKey;
                                    }

                                    result.getServerCallbackReturnBody();
                                    Log.e("成功了" + result.getETag());
                                    // The recursion continues from the callback with the shortened
                                    // list until the base case submits.
                                    SubmitOrders(ossClient, bucket, context, cateId, memo, memoType, files, tag,
                                            latitude, longitude, curPos, listener);
                                }
                                // Failures are logged and reported, and keys is cleared. The
                                // chain stops here, and nothing further is uploaded or submitted.
                                @Override
                                public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                                    // 请求异常。
                                    if (clientExcepion != null) {
                                        // 本地异常如网络异常等。
                                        clientExcepion.printStackTrace();
                                    }
                                    // Server-side failures log the error code, request id, host id
                                    // and raw message.
                                    if (serviceException != null) {
                                        // 服务异常。
                                        Log.e("ErrorCode", serviceException.getErrorCode());
                                        Log.e("RequestId", serviceException.getRequestId());
                                        Log.e("HostId", serviceException.getHostId());
                                        Log.e("RawMessage", serviceException.getRawMessage());
                                    }
                                    keys = "";
                                    listener.error("请求失败,请您稍后再试");
                                }
                            });
                }
            }
        }
    }
}
