/*
 * Shared constants: feature type tags, photo and upload limits, string result codes, user-facing
 * Chinese hint text, chat limits, message type numbers and guide page types.
 */
package com.norvidor.utils;

public class CustomConstants {
    //主页界面 鉴定分类 标示
    public static final String SINGLE_TYPE = "single_type";//单人鉴宝
    public static final String PEOPLE_APPAISAL = "people_type";//多人鉴宝

    public static final String ONLINE_APPAISAL = "online_type";//免费鉴宝
    /**
     * The value starts with an uppercase "R", unlike the other tags, and string comparison is
     * case-sensitive.
     */
    public static final String RAPID_APPRAISAL = "Rapid_type";//专家鉴宝

    public static final String DOOR_APPAISAL = "door_type";//上门鉴宝
    public static final String DELIVER_APPAISAL = "deliver_type";//快递鉴宝
    public static final String POINTS_APPAISAL = "points_type";//领货

    //連拍模式相關
    public static final String CONTINUOUS_TYPE = "continuous_type";//連拍界面的標示
    public static final int MAXCOUNT = 100;//連拍模式,最多拍攝100張
    public static final int QUALITY_PUBLISH = 85;//壓縮圖片的質量
    public static final int MAX_WIDTH_PUBLISH = 2000;//壓縮圖片,保持圖片質量 不變形
    public static final int MAX_HEIGH_PUBLISH = 2000;//壓縮圖片,保持圖片質量 不變形

    /**
     * Cap on images picked at once, far below the 100 shots allowed in continuous mode.
     */
    public static final int MAX_IMAGE_SIZE = 9;//最多選擇幾張圖片

    /**
     * A separate 3000-pixel limit, distinct from the 2000-pixel publish limits above.
     */
    public static final int MAX_WIDTH = 3000;//壓縮圖片,最長的寬
    public static final int MAX_HEIGHT = 3000;//壓縮圖片,最長超的高
    /**
     * 2 * 1024 * 1024 * 25 = 52,428,800 bytes, which is 50 MiB and still fits in an int.
     */
    public static final int MINIMUN_SIZE = 2 * 1024 * 1024 * 25;//超過50M大小的文件,不上傳

    /**
     * Result codes are Strings, so compare them with equals rather than ==.
     */
    public static final String SUCCESS_CODE = "1";//成功码
    public static final String FAIL_CODE = "-1";//失败码
    public static final String INVALID_CODE = "2";//无效码
    public static final String NO_LOGIN_HINT = "您还没有登录";//没有登录
    public static final String ERROR_HINT_1 = "网络异常,请求网络失败";//网络异常,请求网络失败
    public static final String ERROR_HINT_2 = "请求失败";//请求失败
    public static final String ERROR_HINT_3 = "当前暂无可有网络,请您稍后再试";//当前暂无可用网络,请您稍后再试
    public static final String ERROR_HINT_4 = "请求失败,请您稍后再试";//请求失败，请您稍后再试
    public static final String NO_FILE_HINT = "您选择的图片为空";//选择的图片为空
    public static final String NO_NETWORK = "暂无可用网络连接";//暂无可用网络连接
    // 多少秒后自动关闭
    public static final String DIALOD_HINT = "3s后自动关闭";
    public static final String INSTALL_FAIL = "很抱歉,您下载的安装包有异常,请您重新更新或联系客服!";//很抱歉,您下载的安装包有异常,请您重新更新或联系客服!
    public static final String DOWNLOAD_FAIL = "更新中断,请检查网络环境!";//更新中断,请检查网络环境!

    //专家相关提示
    public static final String EXPERT_ERROR_HINT_1 = "您不能自主修改用户信息,请联系客服修改";
    public static final String EXPERT_ERROR_HINT_2 = "专家不能与藏友私聊";

    //最多发送的文本数
    public static final int MAX_TEXT_COMMENT_LENGTH = 140;
    //每次最小发送语音长度
    public static final int MIN_VOICE_COMMENT_LENGTH_SECONDS = 3;
    //每次发送语音的最大长度(秒)
    public static final int MAX_VOICE_COMMENT_LENGTH_SECONDS = 59;
    //消息类型
    public static final int MSG_TYPE_TEXT = 0; // type 0 代表文本
    public static final int MSG_TYPE_IMG = 1; // type 1 代表图片
    public static final int MSG_TYPE_VOICE = 2; // type 2 代表语音
    public static final int MSG_TYPE_VIDEO = 3; // type 3 代表视频

    public static final int MSG_TYPE_PRO_INFO = 4; // type 4 代表产品信息
    public static final int MSG_TYPE_LOCATION = 5; // type 5 代表位置

    /**
     * Message type numbers are not contiguous: 6 to 8 are unassigned here, so a switch over them
     * needs a default case.
     */
    public static final int MSG_TYPE_SYSTEM_MSG = 9; // type 9 代表系统消息


    // 引导页类型
    public static final int GUIDE_TYPE_1 = 1;
    public static final int GUIDE_TYPE_2 = 2;
    public static final int GUIDE_TYPE_3 = 3;
    public static final int GUIDE_TYPE_4 = 4;
    public static final int GUIDE_TYPE_5 = 5;

    public static final String NOTIFI_TAG = "notifi_tag";
    public static final String NOTIFI_CHAT_TAG = "chat_tag";
}
