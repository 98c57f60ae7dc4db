package com.norvidor.model;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.norvidor.base.BaseModel;
import com.norvidor.bean.expert.ExpertAllRemarkBean;
import com.norvidor.bean.expert.ExpertDetailsBean;
import com.norvidor.bean.home.HomeDataBean;
import com.norvidor.bean.home.HomeRecommendBean;
import com.norvidor.listener.AllCallBackListener;
import com.norvidor.utils.AppConstants;
import com.norvidor.utils.CollectionUtil;
import com.norvidor.utils.Log;
import com.norvidor.utils.OkHttpClientManager;
import com.norvidor.utils.ParseUtil;
import com.norvidor.utils.UserUtils;

import java.util.List;

import okhttp3.Request;

/**
 * 专家相关的请求：找专家、专家详情、关注/取消关注、我的专家、专家的评价
 */
public class ExpertModel extends BaseModel {

    /**
     * Limits the re-login retry to a single attempt, as in the other models. Every final outcome
     * resets it to 0.
     */
    private static int index = 0;

    /**
     * Handles the data of a "1" reply.
     */
    private interface DataHandler {
        void onData(String data);
    }

    /**
     * 找专家：按服务、分类、排序、在线状态和关键字筛选的专家列表。空列表回调 nocoll
     */
    public static void recommendedExpert(final Context context, final String servID, final String type, final String order,
                                         final String online, final String keyword, final String page, final Object tag,
                                         final AllCallBackListener<HomeRecommendBean> listener) {
        String body = toJsonBody("serviceid", servID, "type", type, "order", order, "online", online, "k", keyword);
        post(context, "recommendexpert", body, page, tag, listener, new Runnable() {
            @Override
            public void run() {
                recommendedExpert(context, servID, type, order, online, keyword, page, tag, listener);
            }
        }, new DataHandler() {
            @Override
            public void onData(String data) {
                JSONObject objectData = ParseUtil.parseJSONObject(data);
                List<HomeRecommendBean> list = objectData == null ? null
                        : ParseUtil.parseArray(objectData.getString("expert"), HomeRecommendBean.class);
                if (CollectionUtil.isEmpty(list)) {
                    listener.nocoll();
                } else {
                    listener.callback(list);
                }
            }
        });
    }

    /**
     * 专家详情
     */
    public static void expertDetail(final Context context, final String userId, final Object tag,
                                    final AllCallBackListener<ExpertDetailsBean> listener) {
        post(context, "getexpertdetail", toJsonBody("id", userId), "", tag, listener, new Runnable() {
            @Override
            public void run() {
                expertDetail(context, userId, tag, listener);
            }
        }, new DataHandler() {
            @Override
            public void onData(String data) {
                listener.callback(ParseUtil.parseObject(data, ExpertDetailsBean.class));
            }
        });
    }

    /**
     * 专家详情（另一版页面，同一个接口）
     */
    public static void expertDetailed(Context context, String userId, Object tag,
                                      AllCallBackListener<ExpertDetailsBean> listener) {
        expertDetail(context, userId, tag, listener);
    }

    /**
     * 关注专家
     */
    public static void onFollowAction(final Context context, final String expertId, final Object tag,
                                      final AllCallBackListener listener) {
        post(context, "addfollow", toJsonBody("id", expertId), "", tag, listener, new Runnable() {
            @Override
            public void run() {
                onFollowAction(context, expertId, tag, listener);
            }
        }, new DataHandler() {
            @Override
            public void onData(String data) {
                listener.success();
            }
        });
    }

    /**
     * 取消关注专家
     */
    public static void cancelFollow(final Context context, final String expertId, final Object tag,
                                    final AllCallBackListener listener) {
        post(context, "cancelfollow", toJsonBody("id", expertId), "", tag, listener, new Runnable() {
            @Override
            public void run() {
                cancelFollow(context, expertId, tag, listener);
            }
        }, new DataHandler() {
            @Override
            public void onData(String data) {
                listener.success();
            }
        });
    }

    /**
     * 我关注的专家，data.expert 为列表
     */
    public static void onMyExpertList(final Context context, final String page, final Object tag,
                                      final AllCallBackListener<HomeDataBean> listener) {
        post(context, "getmyexpert", "{\"key\":\"123\"}", page, tag, listener, new Runnable() {
            @Override
            public void run() {
                onMyExpertList(context, page, tag, listener);
            }
        }, new DataHandler() {
            @Override
            public void onData(String data) {
                listener.callback(ParseUtil.parseObject(data, HomeDataBean.class));
            }
        });
    }

    /**
     * 专家收到的全部评价
     */
    public static void onExpertEvaluateList(final Context context, final String page, final String expertId, final Object tag,
                                            final AllCallBackListener<ExpertAllRemarkBean> listener) {
        post(context, "getexpertremark", toJsonBody("id", expertId), page, tag, listener, new Runnable() {
            @Override
            public void run() {
                onExpertEvaluateList(context, page, expertId, tag, listener);
            }
        }, new DataHandler() {
            @Override
            public void onData(String data) {
                listener.callback(ParseUtil.parseObject(data, ExpertAllRemarkBean.class));
            }
        });
    }

    /**
     * POST form with oper, body, token and page. "1" goes to handler, "-1" shows the server
     * message, "2" logs in again and runs retry once, anything else is a network message.
     */
    private static void post(final Context context, final String oper, String body, String page, Object tag,
                             final AllCallBackListener listener, final Runnable retry, final DataHandler handler) {
        String token = UserUtils.getToken(context);
        OkHttpClientManager.getInstance().postAsyn(AppConstants.register, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                index = 0;
                listener.error("网络异常,请求网络失败");
            }

            @Override
            public void onResponse(String response) {
                Log.i("== " + oper + " == " + response);
                JSONObject object = ParseUtil.parseJSONObject(response);
                String code = object == null ? "" : object.getString("code");
                if ("1".equals(code)) {
                    index = 0;
                    handler.onData(object.getString("data"));
                } else if ("-1".equals(code)) {
                    index = 0;
                    listener.error(object.getString("message"));
                } else if ("2".equals(code)) {
                    overdueLogin(context, new AllCallBackListener() {
                        @Override
                        public void error(String message) {
                            listener.error(message);
                            index = 0;
                        }

                        @Override
                        public void success() {
                            if (index == 0) {
                                retry.run();
                                index++;
                            }
                        }
                    });
                } else {
                    index = 0;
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
     * ("id","5") gives {"id":"5"}; keys keep their order and null values are left out.
     */
    private static String toJsonBody(Object... pairs) {
        JSONObject body = new JSONObject(true);
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            body.put(String.valueOf(pairs[i]), pairs[i + 1]);
        }
        return body.toJSONString();
    }
}
