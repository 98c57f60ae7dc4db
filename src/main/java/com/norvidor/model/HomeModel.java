/*
 * Builds requests to the AppConstants.register endpoint for the home screen data, the
 * recommended-expert list and the personal-center counts, and reports each outcome through an
 * AllCallBackListener. Every reply is parsed with ParseUtil, and its "code" field picks the path:
 * "1" hands parsed data to callback, "-1" passes the server message to error, and other codes are
 * reported as network trouble. Only getPersonMainInfo handles code "2", by calling overdueLogin
 * and then itself once, with the static index counter stopping a second retry. Home data that
 * parses is also saved through DataCache.
 */
package com.norvidor.model;

import android.content.Context;
import android.os.Build;

import com.alibaba.fastjson.JSONObject;
import com.norvidor.base.BaseModel;
import com.norvidor.bean.home.HomeDataBean;
import com.norvidor.bean.home.HomeRecommendBean;
import com.norvidor.bean.home.PersonMainInfoNumberBean;
import com.norvidor.listener.AllCallBackListener;
import com.norvidor.utils.AppConstants;
import com.norvidor.utils.CollectionUtil;
import com.norvidor.utils.Configurators;
import com.norvidor.utils.DataCache;
import com.norvidor.utils.Log;
import com.norvidor.utils.OkHttpClientManager;
import com.norvidor.utils.ParseUtil;
import com.norvidor.utils.TextUtil;
import com.norvidor.utils.UserUtils;

import java.util.List;

import okhttp3.Request;

public class HomeModel extends BaseModel{

    /**
     * Retry counter for getPersonMainInfo, shared by all its calls. 0 means a retry after code "2"
     * is still allowed, and 1 means one has been sent. Every final outcome sets it back to 0.
     */
    private static int index = 0;

    /**
     * 首页请求
     * */
    public static void homeRequest(final Context context, final Object tag, final AllCallBackListener<HomeDataBean> listener){

        // Each device field below is replaced by "" when missing and then passed through encode
        // before it is joined into the query string, so every parameter is present even when its
        // value is not.
        String uudi = Configurators.getDeviceID2(context);
        uudi = TextUtil.isEmpty(uudi) ? "" : uudi;
        uudi = encode(uudi);

        String version = Build.VERSION.RELEASE; // version
        version = version == null ? "" : version;
        version = encode(version);

        String device_type = Build.MODEL; // device_type
        device_type = TextUtil.isEmpty(device_type) ? "" : device_type;
        device_type = encode(device_type);

        // Build.MANUFACTURER is read only above API level 3 (CUPCAKE). On older systems the field
        // is sent empty.
        String manufacturer = Build.VERSION.SDK_INT <= Build.VERSION_CODES.CUPCAKE ? "" : Build.MANUFACTURER;
        manufacturer = TextUtil.isEmpty(manufacturer) ? "" : manufacturer;
        manufacturer = encode(manufacturer);

        String versionName = Configurators.getAppVersionName(context); // 版本号
        versionName = TextUtil.isEmpty(versionName) ? "" : versionName;
        versionName = encode(versionName);

        // Screen size is sent as width*height. For example, a 1080 by 1920 display gives 1080*1920
        // before encoding.
        String screen = Configurators.getScreenWidth(context) + "*" + Configurators.getScreenHeight(context);
        screen = encode(screen);

        // Parameters are appended straight after AppConstants.register, with no separator added
        // here. The JSON body is encoded as a whole, and device is fixed at 1.
        String url = AppConstants.register+
                "oper=appindex"+"&body="+encode("{\"key\":\"123\",\"ver\":\"3\"}")+"&uuid="+uudi+
                "&device=1"+"&device_type="+device_type+"&screen="+screen+"&manufacturer="+manufacturer+
                "&appversion="+versionName+"&version="+version;

        Log.i("home-url "+url);

        OkHttpClientManager.getInstance().getAsyn(url, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                // Transport failures call the no-argument error(), so the listener receives no
                // message text.
                listener.error();
                Log.e("TAG", "---home error --");
                e.printStackTrace();
            }

            @Override
            public void onResponse(String response) {

                Log.showLog("response", response);

                JSONObject object = ParseUtil.parseJSONObject(response);
                String code = object.getString("code");

                if ("1".equals(code)){

                    String data = object.getString("data");

                    HomeDataBean bean = ParseUtil.parseObject(data,HomeDataBean.class);

                    // The raw data string is cached only when it parsed into a bean, but callback
                    // is reached either way, so it may receive null.
                    if (bean != null) DataCache.saveHomeData(context, data);

                    listener.callback(bean);
                }else if ("-1".equals(code)){
                    listener.error(object.getString("message"));
                }else{
                    // Any other code, "2" included, goes to networkAbnormal. This request never
                    // calls overdueLogin.
                    listener.networkAbnormal();
                }
            }
        },tag);
    }

    /**
     * 推荐达人
     * */
    public static void recommendExpert(final Context context, int page, final Object tag, final AllCallBackListener<HomeRecommendBean> listener){

        // The page number is appended as a plain integer, without encoding.
        String url = AppConstants.register+"oper=recommendexpert"+"&body="+encode("{\"key\":\"123\"}")+
                "&page="+page;
        Log.i("home-url "+url);

        OkHttpClientManager.getInstance().getAsyn(url, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                listener.error("网络异常,请求网络失败");
            }

            @Override
            public void onResponse(String response) {

                JSONObject object = ParseUtil.parseJSONObject(response);

                String code = object.getString("code");
                if("1".equals(code)){
                    JSONObject objectData = ParseUtil.parseJSONObject(object.getString("data"));

                    // Experts sit in a nested array: the "data" string is parsed again, and its
                    // "expert" field is read as a list.
                    List<HomeRecommendBean> list = ParseUtil.parseArray(objectData.getString("expert"),HomeRecommendBean.class);

                    // A list that CollectionUtil.isEmpty reports as empty is signalled with nocoll
                    // rather than passed to callback.
                    if (CollectionUtil.isEmpty(list)){
                        listener.nocoll();
                    }else {
                        listener.callback(list);
                    }
                }else if ("-1".equals(code)){
                    listener.error(object.getString("message"));
                }else{
                    listener.networkAbnormal();
                }
            }
        },tag);
    }

    /**
     * 获取个人中心界面的所有信息条数
     * */
    public static void getPersonMainInfo(final Context context, final Object tag, final AllCallBackListener<PersonMainInfoNumberBean> listener){
        String url = AppConstants.register;
        String token = UserUtils.getToken(context);

        // Without a token the method returns before sending anything, and the listener is not
        // called at all.
        if (token == null || "".equals(token))
            return;

        OkHttpClientManager.getInstance().postAsyn(url, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                // Resetting index here lets a later call retry after code "2" again.
                index = 0;
                listener.error("网络异常,请求网络失败");
            }

            @Override
            public void onResponse(String response) {
                Log.i("==我的info=="+response);
                JSONObject object = ParseUtil.parseJSONObject(response);
                String code = object.getString("code");

                if ("1".equals(code)){
                    index = 0;

                    PersonMainInfoNumberBean bean = ParseUtil.parseObject(object.getString("data"),
                            PersonMainInfoNumberBean.class);
                    // If data does not parse into a bean, the method returns without calling the
                    // listener.
                    if (bean == null)return;

                    listener.callback(bean);
                }else if ("-1".equals(code)){
                    index = 0;
                    listener.error(object.getString("message"));
                }else if ("2".equals(code)){
                    overdueLogin(context, new AllCallBackListener() {
                        @Override
                        public void error(String message) {
                            listener.error(message);
                            index = 0;
                        }

                        @Override
                        public void success() {
                            // Trace: the first reply is "2" and index is 0, so the retry is sent
                            // and index becomes 1. If that retry also answers "2", index is 1, so
                            // the error is reported and index returns to 0. If it answers "1",
                            // index is reset in that branch instead.
                            if (index == 0){
                                getPersonMainInfo(context, tag, listener);
                                index ++;
                            }else {
                                index = 0;
                                listener.error("当前暂无可有网络,请您稍后再试");
                            }
                        }
                    });
                }else {
                    index = 0;
                    listener.error("当前暂无可有网络,请您稍后再试");
                }
            }
        },new OkHttpClientManager.Param[]{
                new OkHttpClientManager.Param("oper","getmy"),
                new OkHttpClientManager.Param("body","{\"key\":\"123\"}"),
                new OkHttpClientManager.Param("token",token)},tag);
    }
}
