/*
 * Holds the SDK's shared constants: database names and versions, key names, time spans, status and
 * result codes, design sizes, and three base hosts. Every endpoint getter joins a base host with a
 * fixed path and a trailing "?", so callers append query parameters straight after it. The one
 * value here that can change is the debugEnabled switch.
 */
package com.jalvaza.sdk.config;

/**
 * 描述：sdk配置文件
 */
public class SdkConfig {

    public static final String DB_NAME = "baoruansdk.db";
    public static final String APP_DB_NAME = "baoruansdk_app.db";
    public static final int DB_VERSION = 1;
    public static final int DB_VERSION_NONE = 0;

    /**
     * These are lookup key names, not the values; the values come from outside this class.
     */
    public static final String APP_ID_KEY = "LEWAN_APPID";
    public static final String UNIQUE_KEY_KEY = "LEWAN_UNIQUEKEY";

    public static final String CHANNEL_KEY = "LEWAN_CHANNEL";
    public static final String CID_KEY = "LEWAN_CID";
    public static final String VERSION_KEY = "LEWAN_VERSION";
    public static final String TAG_KEY = "LEWANTAG";

    /**
     * Worked in int: 3600 * 1000 = 3,600,000, well inside the int range.
     */
    public static final int ONE_HOUR_MILLIS = 3600 * 1000;
    /**
     * 24 * 60 * 60 is done in int as 86,400, then multiplying by 1000L makes the result a long,
     * 86,400,000.
     */
    public static final long ONE_DAY_MILLIS = 24 * 60 * 60 * 1000L;
    //调试开关
    public static boolean debugEnabled = false;

    /**
     * USER_BASE_URL serves account, payment, message and resource endpoints. API_BASE_URL serves
     * content such as articles, cards and new servers. TEST_API_BASE_URL is used only by
     * getBaseStatUrl.
     */
    public static final String USER_BASE_URL = "https://user.vendor.example/";
    public static final String API_BASE_URL = "https://api.gamecenter.example/";
    public static final String TEST_API_BASE_URL = "https://apitest.vendor.example/";

    //用户协议页面
    public static final String PROTOCOL_PAGE_URL = USER_BASE_URL + "nativeapp/page/protocol";
    //隐私保护页面
    public static final String PRIVACY_PAGE_URL = "http://api.gamecenter.example/v1/page/privacy";

    public static final String HELP_PAGE_URL = USER_BASE_URL + "nativeapp/page/help";

    public static final String RECHARGE_RECORD_PAGE_URL = USER_BASE_URL + "nativeapp/page/rechargerecord";
    /**
     * Status flags are the strings "1" and "0", while results are the ints 0 and -1. So 0 means
     * false for a status but success for a result.
     */
    public static final String STATUS_TRUE = "1";
    public static final String STATUS_FALSE = "0";
    public static final int RESULT_OK = 0;
    public static final int RESULT_ERROR = -1;
    public static final String ERROR_MESSAGE = "服务器开小差啦!!!!";
    public static final String DP_RESOURCE_310 = "lewan_dp_310";
    /**
     * DESIGN_WIDTH and DESIGN_HEIGHT give a 750 by 1334 design size; the DP_RESOURCE_ constants
     * between them are resource names, not numbers.
     */
    public static final int DESIGN_WIDTH = 750;
    public static final String DP_RESOURCE_300 = "lewan_dp_300";
    public static final int DESIGN_HEIGHT = 1334;
    public static final String UPDATE_DB_NAME = "baoruansdk_update.db";

    /**
     * 获取初始化url
     */
    public static String getInitUrl() {
        // For example, this returns USER_BASE_URL followed by "nativeapp/init/index?". Parameters
        // are then appended as key=value pairs, with no "?" of their own.
        return USER_BASE_URL + "nativeapp/init/index?";
    }

    /**
     * 获取登录url
     */
    public static String getLoginUrl() {
        return USER_BASE_URL + "nativeapp/member/login?";
    }

    /**
     * 获取随机username url
     */
    public static String getRandomUsernameUrl() {
        return USER_BASE_URL + "nativeapp/member/randomUsername?";
    }

    /**
     * 获取注册url
     */
    public static String getRegisterUrl() {
        return USER_BASE_URL + "nativeapp/member/register?";
    }

    /**
     * 获取支付宝下单url
     */
    public static String getWapAlipayOrderUrl() {
        return USER_BASE_URL + "nativeapp/wapalipay/createOrder?";
    }

    /**
     * 获取返利首页url
     */
    public static String getRebateHomeUrl() {
        return USER_BASE_URL + "nativeapp/rebate/home?";
    }


    /**
     * 获取新服url
     */
    public static String getNewServerUrl() {
        // The first of the getters built on API_BASE_URL instead of USER_BASE_URL.
        return API_BASE_URL + "v1/newserver/new-server?";
    }

    /**
     * 获取文章列表url
     */
    public static String getArticleListUrl() {
        return API_BASE_URL + "v1/article/list?";
    }

    /**
     * 获取礼包列表url
     */
    public static String getCardListUrl() {
        return API_BASE_URL + "v1/card/list?";
    }

    /**
     * 获取已领取的礼包url
     */
    public static String getMyCardUrl() {
        return API_BASE_URL + "v1/card/my-card?";
    }

    /**
     * 获取rebate config url
     */
    public static String getRebateConfigUrl() {
        return USER_BASE_URL + "nativeapp/rebate/config?";
    }

    /**
     * 获取文章详情web页面
     */
    public static String getArticleDetailUrl() {
        return API_BASE_URL + "v1/page/article-detail?";
    }

    /**
     * 获取sdk公告url
     */
    public static String getSdkBoardUrl() {
        return API_BASE_URL + "v1/article/sdk-board?";
    }

    /**
     * 获取验证码
     */
    public static String getSmsCodeUrl() {
        return USER_BASE_URL + "nativeapp/member/getSmsCode?";
    }


    /***获取下单的URL*/
    public static String getRechargeOrderUrl() {
        // The three order getters share the same Javadoc but differ in path: recharge, alipay and
        // wapwechat, each ending in createOrder.
        return USER_BASE_URL + "nativeapp/recharge/createOrder?";
    }

    /***获取下单的URL*/
    public static String getAlipayOrderUrl() {
        return USER_BASE_URL + "nativeapp/alipay/createOrder?";
    }


    /***获取下单的URL*/
    public static String getWapWechatOrderUrl() {
        return USER_BASE_URL + "nativeapp/wapwechat/createOrder?";
    }


    public static String getLbPayUrl() {
        // Lives under nativeapp/lbpay with the path pay, apart from the createOrder endpoints
        // above.
        return USER_BASE_URL + "nativeapp/lbpay/pay?";
    }

    public static String getUserInfoUrl() {
        return USER_BASE_URL + "nativeapp/member/userinfo?";
    }

    /**
     * 查询订单记录url
     */
    public static String getOrderLogUrl() {
        return USER_BASE_URL + "nativeapp/recharge/orderLog?";
    }

    /**
     * 获取lb充值的订单记录
     */
    public static String getLbOrderLogUrl() {
        // Sits beside getOrderLogUrl under nativeapp/recharge; only the last path segment differs.
        return USER_BASE_URL + "nativeapp/recharge/lbOrderLog?";
    }

    /**
     * 获取消息url
     */
    public static String getMessageUrl() {
        return USER_BASE_URL + "nativeapp/message?";
    }

    /**
     * 设置信息状态url
     */
    public static String getMessageStatusChangeUrl() {
        return USER_BASE_URL + "nativeapp/message/statusChange?";
    }

    /**
     * 获取留言板信息url
     */
    public static String getGuestbookListUrl() {
        return USER_BASE_URL + "nativeapp/message/guestbookList?";
    }

    /**
     * 发送留言信息url
     */
    public static String getGuestbookPostUrl() {
        return USER_BASE_URL + "nativeapp/message/guestbookPost?";
    }

    /**
     * 绑定用户信息url
     */
    public static String getBindUrl() {
        return USER_BASE_URL + "nativeapp/member/bind?";
    }

    /**
     * 解除绑定url
     */
    public static String getUnbindUrl() {
        return USER_BASE_URL + "nativeapp/member/unbind?";
    }

    /**
     * 找回密码时获取验证码url
     */
    public static String getSearchPasswordCodeUrl() {
        // This getter and several below use the api/user prefix rather than nativeapp/member, so
        // account endpoints do not all share one path.
        return USER_BASE_URL + "api/user/searchpasswordcode?";
    }

    /**
     * 重置密码url
     */
    public static String getPasswordResetUrl() {
        return USER_BASE_URL + "api/user/passwordreset?";
    }

    /**
     * 修改密码url
     */
    public static String getPasswordEditUrl() {
        return USER_BASE_URL + "nativeapp/member/passwordEdit?";
    }

    /**
     * 实名认证url
     */
    public static String getAuthenticationUrl() {
        return USER_BASE_URL + "api/user/authentication?";
    }

    /**
     * 通过手机号找回账号url
     */
    public static String getMobileSearchAccountUrl() {
        return USER_BASE_URL + "api/user/mobilesearchaccount?";
    }

    /**
     * 通过记录找回账号url
     */
    public static String getRecordSearchAccountUrl() {
        return USER_BASE_URL + "api/user/recordsearchaccount?";
    }


    /**
     * 领取卡号url
     */
    public static String getCardReceiveUrl() {
        // Card receive and tao share the v1/card prefix with the card list getters above.
        return API_BASE_URL + "v1/card/receive?";
    }

    /**
     * 淘号url
     */
    public static String getCardTaoUrl() {
        return API_BASE_URL + "v1/card/tao?";
    }


    /**
     * 发送基础统计数据的url
     */
    public static String getBaseStatUrl() {
        // The only getter built on TEST_API_BASE_URL, so these requests go to a different host
        // from all the others.
        return TEST_API_BASE_URL + "sdk/stat/base?";
    }

    /**
     * 游戏角色上报
     */
    public static String getGameRoleReportUrl() {
        // Uses the api/user prefix on USER_BASE_URL, like the password and authentication getters.
        return USER_BASE_URL + "api/user/gamerolereport?";
    }

    /**
     * vip详情页面
     */
    public static String getVipDetailUrl() {
        // Resource pages end in "?" like every getter, unlike the fixed page URL constants above,
        // which have none.
        return USER_BASE_URL + "nativeapp/resource/vipdetail?";
    }

    /**
     * 常见问题页面
     */
    public static String getFaqUrl() {
        // Lives under nativeapp/resource with the VIP detail page and follows the same base plus
        // path plus "?" pattern.
        return USER_BASE_URL + "nativeapp/resource/faq?";
    }

}
