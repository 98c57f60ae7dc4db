/*
 * Expert requests built on BaseModel.post, each with an endpoint name, a JSON body, an optional
 * page and the caller's tag. Every method passes post a Runnable that repeats the same call with
 * identical arguments, and a DataHandler that turns the reply data into what the listener
 * receives. List results call nocoll when empty. Detail, list and remark results pass the parsed
 * bean straight to callback. Follow and unfollow ignore the data and only call success. None
 * checks login first.
 */
package com.norvidor.model;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.norvidor.base.BaseModel;
import com.norvidor.bean.expert.ExpertAllRemarkBean;
import com.norvidor.bean.expert.ExpertDetailsBean;
import com.norvidor.bean.home.HomeDataBean;
import com.norvidor.bean.home.HomeRecommendBean;
import com.norvidor.listener.AllCallBackListener;
import com.norvidor.utils.CollectionUtil;
import com.norvidor.utils.ParseUtil;

import java.util.List;

/**
 * 专家相关的请求：找专家、专家详情、关注/取消关注、我的专家、专家的评价
 */
public class ExpertModel extends BaseModel {

    /**
     * 找专家：按服务、分类、排序、在线状态和关键字筛选的专家列表。空列表回调 nocoll
     */
    public static void recommendedExpert(final Context context, final String servID, final String type, final String order,
                                         final String online, final String keyword, final String page, final Object tag,
                                         final AllCallBackListener<HomeRecommendBean> listener) {
        // Keys are the server's field names. keyword is sent as "k".
        String body = toJsonBody("serviceid", servID, "type", type, "order", order, "online", online, "k", keyword);
        // page goes to post separately from the body, so paging never changes the body.
        post(context, "recommendexpert", body, page, tag, listener, new Runnable() {
            @Override
            public void run() {
                recommendedExpert(context, servID, type, order, online, keyword, page, tag, listener);
            }
        }, new DataHandler() {
            @Override
            public void onData(String data) {
                // The experts sit under "expert" inside data. A reply with no object, or no such
                // array, yields a null list.
                JSONObject objectData = ParseUtil.parseJSONObject(data);
                List<HomeRecommendBean> list = objectData == null ? null
                        : ParseUtil.parseArray(objectData.getString("expert"), HomeRecommendBean.class);
                // A null list and an empty list both lead to nocoll, so the caller sees one
                // "nothing found" path.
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
                // The parse result goes to callback without the null check ChatModel's callback
                // helper applies.
                listener.callback(ParseUtil.parseObject(data, ExpertDetailsBean.class));
            }
        });
    }

    /**
     * 专家详情（另一版页面，同一个接口）
     */
    public static void expertDetailed(Context context, String userId, Object tag,
                                      AllCallBackListener<ExpertDetailsBean> listener) {
        // A plain delegate: same endpoint, same body and same listener as expertDetail.
        expertDetail(context, userId, tag, listener);
    }

    /**
     * 关注专家
     */
    public static void onFollowAction(final Context context, final String expertId, final Object tag,
                                      final AllCallBackListener listener) {
        // The listener is a raw type because only success is called and no bean is parsed.
        post(context, "addfollow", toJsonBody("id", expertId), "", tag, listener, new Runnable() {
            @Override
            public void run() {
                onFollowAction(context, expertId, tag, listener);
            }
        }, new DataHandler() {
            @Override
            public void onData(String data) {
                // Reaching onData is the only success signal. The reply content is not read.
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
                // Same rule as following: any reply that reaches onData counts as success.
                listener.success();
            }
        });
    }

    /**
     * 我关注的专家，data.expert 为列表
     */
    public static void onMyExpertList(final Context context, final String page, final Object tag,
                                      final AllCallBackListener<HomeDataBean> listener) {
        // The body is a fixed JSON literal rather than toJsonBody. Only page and tag vary between
        // calls.
        post(context, "getmyexpert", "{\"key\":\"123\"}", page, tag, listener, new Runnable() {
            @Override
            public void run() {
                onMyExpertList(context, page, tag, listener);
            }
        }, new DataHandler() {
            @Override
            public void onData(String data) {
                // The whole data object parses into HomeDataBean, whose expert list the caller
                // reads.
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
                // Paged by page. The expert is chosen only by "id" in the body.
                listener.callback(ParseUtil.parseObject(data, ExpertAllRemarkBean.class));
            }
        });
    }
}
