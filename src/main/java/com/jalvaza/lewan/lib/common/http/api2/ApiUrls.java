/*
 * Holds the endpoint addresses the app's HTTP layer calls, as static strings computed once when
 * the class is first loaded. A few addresses near the top are bare. Almost every other one is a
 * base path, then "?", then a shared query string of device and app identifiers read from
 * DeviceInfo and AppUrlConfig, so each request carries them without the caller adding them. Member
 * account and recharge paths hang off one shared base; the rest use full literal paths. Because
 * the query is already open, any further parameter appended to these strings must start with "&".
 */
package com.jalvaza.lewan.lib.common.http.api2;

import com.jalvaza.lewan.lib.appli.AppUrlConfig;
import com.jalvaza.lewan.lib.common.util.DeviceInfo;

/**
 * The class has only static fields and no methods. Every value is fixed when the class
 * initializes, except the non-final fields, which other code can reassign.
 */
public class ApiUrls {
    /**
     * These four are literal constants with no query string, so the compiler copies them into
     * callers, and a caller that adds parameters must open the query with "?" itself.
     */
    public static final String newServerAllUrl = "https://api.gamehub.example/v1/newserver/new-server-all";
    public static final String newServerUrl = "https://api.gamehub.example/v1/newserver/new-server";
    public static final String categoryConfigUrl = "https://api.gamehub.example/v1/category/config";
    public static final String boardUrl = "https://api.gamehub.example/v1/article/board";




    // 公共请求参数
    private static String commonParams = "channelId=" + DeviceInfo.channelId + "&channel=100" + "&imei="+DeviceInfo.imei+"&version="+DeviceInfo.appVersion + AppUrlConfig.vtParam + "&appid=YOUR_APP_ID&cid=116";

    /**
     * This is the first user of commonParams. Static fields initialize top to bottom, so
     * commonParams has to stay declared above this line. It copies the DeviceInfo values present
     * when ApiUrls is first touched: if one is still null then, the string holds the text "null"
     * (e.g. imei=null), and later updates to DeviceInfo never reach any of these URLs.
     */
    public static final String categoryIndexUrl = "https://api.gamehub.example/v1/category/index" + "?" + commonParams;
    /**
     * It ends in a slash, so the member and recharge paths below join it without one, e.g.
     * nativeAppBaseUrl + "member/login". It carries no query string itself.
     */
    public static final String nativeAppBaseUrl = "https://user.softvendor.example/nativeapp/";
    public static final String tagResourceListUrl = "https://api.gamehub.example/client/lewan/tagResourceList" + "?" + commonParams;
    /**
     * This builds exactly the same string as newArticleListUrl; newHttpUrl points at the same path
     * over http.
     */
    public static final String newResourceListUrl = "https://api.gamehub.example/client/v2/new" + "?" + commonParams;
    public static final String resourceCategoryListUrl = "https://api.gamehub.example/v1/resource/category-list" + "?" + commonParams;
    public static final String newArticleListUrl = "https://api.gamehub.example/client/v2/new" + "?" + commonParams;
    public static final String hotUrl = "https://api.gamehub.example/client/v2/hot" + "?" + commonParams;
    public static final String latestUrl = "http://api.gamehub.example/client/v2/latest" + "?" + commonParams;
    public static final String newHttpUrl = "http://api.gamehub.example/client/v2/new" + "?" + commonParams;
    public static final String bestListUrl = "http://api.gamehub.example/client/v2/bestList" + "?" + commonParams;
    public static final String feedbackUrl = "https://api.gamehub.example/v1/guestbook/feedback" + "?" + commonParams;
    public static final String gameIndexUrl = "http://api.gamehub.example/v1/game/index" + "?" + commonParams;

    /**
     * This field is non-final, like cardIndexUrl, cardResourceListUrl and the article block
     * further down, so another class may replace it at runtime. A replacement gets no commonParams
     * unless it includes them itself.
     */
    public static String articleSearchUrl = "https://api.gamehub.example/v1/article/search" + "?" + commonParams;
    public static final String topicListUrl = "https://api.gamehub.example/v1/topic/list" + "?" + commonParams;

    public static String cardIndexUrl = "https://api.gamehub.example/v1/card/index" + "?" + commonParams;
    public static String cardResourceListUrl = "https://api.gamehub.example/v1/resource/card-list" + "?" + commonParams;
    public static final String topicDetailUrl = "https://api.gamehub.example/v1/topic/detail" + "?" + commonParams;
    public static final String topicListV2Url = "https://api.gamehub.example/client/v2/topiclist" + "?" + commonParams;
    public static final String cardListUrl = "https://api.gamehub.example/v1/card/list" + "?" + commonParams;
    //礼包中心：有礼包的游戏列表
    public static final String giftListUrl = "https://api.gamehub.example/v1/card/center" + "?" + commonParams;
    public static final String cardRelatedListUrl = "https://api.gamehub.example/v1/card/related-list" + "?" + commonParams;
    public static final String cardSearchUrl = "https://api.gamehub.example/v1/card/search" + "?" + commonParams;


    public static final String downStatUrl = "https://api.gamehub.example/client/v2/downstat" + "?" + commonParams;

    /**
     * Each account endpoint is the shared base plus a member path plus the common query. Changing
     * nativeAppBaseUrl therefore moves all of them together, along with lbOrderLogUrl and the
     * edit, userinfo and verifytoken URLs further down.
     */
    public static final String registerUrl = nativeAppBaseUrl + "member/register" + "?" + commonParams;//注册url
    public static final String randomUsernameUrl = nativeAppBaseUrl +"member/randomUsername"+"?"+commonParams;//随机用户名
    public static final String smsCodeUrl = nativeAppBaseUrl +"member/getSmsCode"+"?"+commonParams;//发送短信验证码
    public static final String autoRegisterUrl = nativeAppBaseUrl + "member/autoRegister"+"?"+commonParams;//自动注册
    public static final String mobileRegisterUrl = nativeAppBaseUrl+"member/mobileRegister"+"?"+commonParams;//手机注册
    public static final String loginUrl = nativeAppBaseUrl + "member/login" + "?" + commonParams;//登录
    public static final String resetPasswordUrl = nativeAppBaseUrl+"member/resetPassword"+"?"+commonParams;//找回密码
    public static final String bindUrl = nativeAppBaseUrl +"member/bind"+"?"+commonParams;//绑定


    public static final String praiseUrl = "https://api.gamehub.example/v1/resource/praise" + "?" + commonParams;
    public static final String commentPraiseUrl = "https://api.gamehub.example/v1/resource/comment-praise" + "?" + commonParams;
    /**
     * Card (gift) actions such as receive, my-card, reservation and their delete or cancel
     * counterparts share the common query. The specific card or reservation must be added by the
     * caller with "&".
     */
    public static final String cardReceiveUrl = "https://api.gamehub.example/v1/card/receive" + "?" + commonParams;
    public static final String myCardUrl = "https://api.gamehub.example/v1/card/my-card" + "?" + commonParams;
    public static final String newServerListUrl = "https://api.gamehub.example/v1/newserver/list" + "?" + commonParams;
    public static final String cloudListUrl = "https://api.gamehub.example/v1/cloud/list" + "?" + commonParams;
    public static final String cardTaoUrl = "https://api.gamehub.example/v1/card/tao" + "?" + commonParams;
    public static final String cardReservationUrl = "https://api.gamehub.example/v1/card/reservation" + "?" + commonParams;
    public static final String trailerListUrl = "https://api.gamehub.example/v1/game/trailer-list" + "?" + commonParams;
    public static final String netGameListUrl = "https://api.gamehub.example/v1/netgame/list" + "?" + commonParams;
    public static final String deleteMyCardUrl = "https://api.gamehub.example/v1/card/del-my-card" + "?" + commonParams;
    public static final String cancelReservationUrl = "https://api.gamehub.example/v1/card/cancel-my-reservation" + "?" + commonParams;
    public static final String googleServicesUrl = "https://api.gamehub.example/v1/resource/google-services" + "?" + commonParams;
    /**
     * This builds the same string as articleListMainUrl further down, which is non-final and so
     * can be changed on its own without affecting this one.
     */
    public static final String articleListUrl = "https://api.gamehub.example/v1/article/list" + "?" + commonParams;
    public static final String successInstallUrl = "https://api.gamehub.example/v1/stat/success-install" + "?" + commonParams;
    public static final String commentPostUrl = "https://api.gamehub.example/v1/resource/comment-post" + "?" + commonParams;
    //标签列表url
    public static final String tagListUrl = "https://api.gamehub.example/v1/resource/tag-list" + "?" + commonParams;

    public static final String favoriteResourceListUrl = "https://api.gamehub.example/v1/member/favorite/resource-list" + "?" + commonParams;
    public static final String addFavoriteResourceUrl = "https://api.gamehub.example/v1/member/favorite/add-resource" + "?" + commonParams;
    public static final String deleteFavoriteResourceUrl = "https://api.gamehub.example/v1/member/favorite/delete-resource" + "?" + commonParams;
    public static final String binwanUrl = "https://api.gamehub.example/v1/binwan" + "?" + commonParams;
    public static final String resourceDetailUrl = "https://api.gamehub.example/v1/resource/detail" + "?" + commonParams;
    public static final String vipDetailUrl = "https://api.gamehub.example/v1/resource/vip-detail" + "?" + commonParams;
    public static final String shareUrl = "https://api.gamehub.example/v1/resource/share" + "?" + commonParams;
    public static final String resourceSearchListUrl = "https://api.gamehub.example/v1/resource/search-list" + "?" + commonParams;
    /**
     * Its base already carries a query (name and vt), so commonParams is joined with "&" instead
     * of "?". Joining with "?" would put a second question mark into the URL.
     */
    public static final String appDownUrl = "http://apitest.softvendor.example/dh3g/default/index?name=appdown&vt=2" + "&" + commonParams;
    //统计视频播放次数
    public static final String movieStatUrl = "https://api.gamehub.example/v1/movie/stat" + "?" + commonParams;
    public static final String cardDetailUrl = "https://api.gamehub.example/v1/card/detail" + "?"+commonParams;
    public static final String lbOrderLogUrl = nativeAppBaseUrl + "recharge/lbOrderLog" + "?" + commonParams;
    public static final String youLikeUrl = "https://api.gamehub.example/v1/member/you-like" + "?" + commonParams;
    public static final String editNicknameUrl = nativeAppBaseUrl + "member/editNickname" + "?" + commonParams;
    public static final String editGenderUrl = nativeAppBaseUrl + "member/editGender" + "?" + commonParams;
    public static final String editBdayUrl = nativeAppBaseUrl + "member/editBday" + "?" + commonParams;
    public static final String userInfoUrl = nativeAppBaseUrl + "member/userinfo" + "?" + commonParams;
    public static final String editAvatarUrl = nativeAppBaseUrl + "member/editAvatar" + "?" + commonParams;
    //验证token是否过期
    public static final String verifyTokenUrl = nativeAppBaseUrl  + "member/verifytoken" + "?" + commonParams;

    //获取游戏评论列表
    public static final String commentListUrl = "https://api.gamehub.example/v1/resource/comment-list" + "?" + commonParams;

    /**
     * The non-final article, message and stat URLs all read commonParams at class load like the
     * finals. Reassigning one replaces the whole string, including that query.
     */
    public static String articleListMainUrl = "https://api.gamehub.example/v1/article/list" + "?" + commonParams;
    public static String activityListUrl = "https://api.gamehub.example/v1/article/activity-list" + "?" + commonParams;
    public static String articleIndexUrl = "https://api.gamehub.example/v1/article/index" + "?" + commonParams;
    /**
     * The string ends in "&id=" with no value, so the article id goes straight onto the end. For
     * example, articleDetailPageUrl + 42 ends in "&id=42".
     */
    public static String articleDetailPageUrl = "https://api.gamehub.example/v1/page/article-detail" + "?" + commonParams + "&id=";
    public static String addFavoriteArticleUrl = "https://api.gamehub.example/v1/member/favorite/add-article" + "?" + commonParams;
    public static String deleteFavoriteArticleUrl = "https://api.gamehub.example/v1/member/favorite/delete-article" + "?" + commonParams;
    public static String hotKeywordUrl = "https://api.gamehub.example/v1/article/search/hot-keyword" + "?" + commonParams;
    public static String articleSearchIndexUrl = "https://api.gamehub.example/v1/article/search/index" + "?" + commonParams;
    public static String favoriteArticleListUrl = "https://api.gamehub.example/v1/member/favorite/article-list" + "?" + commonParams;
    public static String commentReplyListUrl = "https://api.gamehub.example/v1/resource/comment-reply-list" + "?" + commonParams;//获取评论回复列表
    public static String messageListUrl = "https://api.gamehub.example/v1/member/message/list" + "?" + commonParams;
    public static String changeMessageStatusUrl = "https://api.gamehub.example/v1/member/message/change-status" + "?" + commonParams;
    public static String articleDetailUrl = "https://api.gamehub.example/v1/article/detail" + "?" + commonParams;
    public static String pushStatUrl = "https://api.gamehub.example/v1/stat/push" + "?" + commonParams;
    /**
     * As with articleDetailPageUrl, the id is appended directly, after the fixed ahref=1
     * parameter.
     */
    public static String clientArticleDetailUrl = "https://api.gamehub.example/v1/page/client-article-detail" + "?" + commonParams + "&ahref=1&id=";
    public static String recommendNewGameUrl = "https://api.gamehub.example/v1/game/recommend-new-game" + "?" + commonParams;
    public static String hotGameUrl = "https://api.gamehub.example/v1/game/hot-game" + "?" + commonParams;


}
