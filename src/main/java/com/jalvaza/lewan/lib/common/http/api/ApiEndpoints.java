/*
 * Groups the app's server calls into static helpers, each building one request through ApiClient's
 * GET or form builder. Each helper sets the address from one of two bases plus a path, adds query
 * and body fields, names the response class, builds and enqueues. Helpers that take a
 * ResponseCallback get the parsed response class back; the stat reports and a few others use
 * enqueueWithoutCallback and ignore the result. No helper keeps state between calls: device fields
 * are read from DeviceInfo and login data from AccountManager at call time.
 */
package com.jalvaza.lewan.lib.common.http.api;

import com.jalvaza.lewan.lib.account.dao.UserInfo;
import com.jalvaza.lewan.lib.account.logical.AccountManager;
import com.jalvaza.lewan.lib.common.http.response.BaseResponse;
import com.jalvaza.lewan.lib.common.http.response.CategoryItemResponse;
import com.jalvaza.lewan.lib.common.http.response.CheckUpdateResponse;
import com.jalvaza.lewan.lib.common.http.response.CommentResponse;
import com.jalvaza.lewan.lib.common.http.response.MyGameResponse;
import com.jalvaza.lewan.lib.common.http.response.NewsStatusResponse;
import com.jalvaza.lewan.lib.common.http.response.PraiseResponse;
import com.jalvaza.lewan.lib.common.http.response.RecommendResponse;
import com.jalvaza.lewan.lib.common.http.response.UserNewsResponse;
import com.jalvaza.lewan.lib.common.util.DeviceInfo;
import com.jalvaza.lewan.lib.resource.detail.GameRecommendResponse;
import com.jalvaza.lewan.lib.search.GameHotKeyResponse;
import com.jalvaza.lewan.lib.search.SearchHotTagResponse;

import java.util.Map;

import org.json.JSONArray;

/**
 * Used as a namespace; its constants are implicitly static and final, and the nested classes hold
 * the calls.
 */
public interface ApiEndpoints {

    /**
     * Base for most endpoints; paths are joined by plain string concatenation, so each path starts
     * with '/'.
     */
    String API_URL = "https://api.gamecenter.example";
    /**
     * Base for the update check and the event reports, which all post to one shared index path and
     * tell events apart by the name body field.
     */
    String TEST_URL = "http://apitest.gamecenter.example";

    /** 空操作 */
    public static class NoOpApi {
        public static void noOp(){

        };
    }

    /** 游戏相关接口 */
    public static class GameApi {

        /** 检查更新 */
        public static void checkUpdate(ResponseCallback<CheckUpdateResponse> callback,String is_community){
            // The body carries name, is_community as passed and token_invalid_version; the query
            // carries device fields, with the screen sent as width x height, so 1080 and 1920 give
            // 1080x1920. Unlike the other helpers it enqueues with a false flag.
            ApiClient.getInstance().formRequestBuilder()
                    .setUrl(TEST_URL + "/dh3g/default/index")
                    .addBodyParam("name", "update")
                    .addBodyParam("is_community", is_community)
                    .addBodyParam("token_invalid_version", "1")
                    .addQueryParam("machine", DeviceInfo.machine)
                    .addQueryParam("type", DeviceInfo.osVersion)
                    .addQueryParam("screen", DeviceInfo.screenWidth + "x" + DeviceInfo.screenHeight)
                    .addQueryParam("code", String.valueOf(DeviceInfo.versionCode))
                    .setResponseClass(CheckUpdateResponse.class)
                    .build().enqueueWithFlag(callback, false);
        }

        /** 获取游戏推荐 */
        public static void getGameRecommend(String filterId, String classId, ResponseCallback<GameRecommendResponse> callback) {
            // filterId and classId are sent unchanged as query parameters.
            ApiClient.getInstance().getRequestBuilder().setUrl(API_URL + "/client/v2/gameCategoryRecommend").
                    addQueryParam("filter_id",filterId).addQueryParam("class_id",classId)
                    .setResponseClass(GameRecommendResponse.class).build().enqueue(callback);
        }

        /** 热门词列表 */
        public static void getHotKeys(ResponseCallback<GameHotKeyResponse> callback) {
            ApiClient.getInstance().getRequestBuilder()
                    .setUrl(API_URL + "/client/v2/SearchAdKey")
                    .setResponseClass(GameHotKeyResponse.class)
                    .build()
                    .enqueue(callback);
        }

        /** 上报有被修改过归档的包名 */
        public static void reportModifiedArchive(String pckName) {
            // Fire-and-forget: no response class is set and no result reaches the caller.
            ApiClient.getInstance()
                    .getRequestBuilder()
                    .setUrl(API_URL + "/client/v2/GameModifiedArchive")
                    .addQueryParam("package_name", pckName)
                    .build().enqueueWithoutCallback();
        }

        /** 上传我的游戏包名，以获取我的游戏数据 */
        public static void getMyGames(Map<String, Object> packages, ResponseCallback<MyGameResponse> callback) {
            // Only the map's keys are used; its values are ignored. Keys com.a and com.b become
            // ["com.a","com.b"], in the map's iteration order.
            JSONArray array = new JSONArray();
            for (String packageName : packages.keySet()) {
                array.put(packageName);
            }
            // Although built with the form builder, the list goes out as a query parameter.
            ApiClient.getInstance().formRequestBuilder()
                    .setUrl(API_URL + "/client/v2/mygame")
                    .addQueryParam("package_name", array.toString())
                    .setResponseClass(MyGameResponse.class)
                    .build().enqueue(callback);
        }
    }

    public static class ContentApi {


        /** 标记某资讯已被阅读过 */
        public static void readArticle(String aid, ResponseCallback<BaseResponse> callback) {
            ApiClient.getInstance().getRequestBuilder()
                    .setUrl(API_URL + "/v1/article/read")
                    .addQueryParam("id", aid)
                    .setResponseClass(BaseResponse.class)
                    .build()
                    .enqueue(callback);
        }
        /** 搜索热门标签配置 */
        public static void getSearchHotTags(ResponseCallback<SearchHotTagResponse> callback) {
            ApiClient.getInstance().getRequestBuilder()
                    .setUrl(API_URL + "/v1/category/search-tag")
                    .setResponseClass(SearchHotTagResponse.class)
                    .build()
                    .enqueue(callback);
        }

        /**
         * 接口描述：推荐游戏
         */
        public static void getRecommend(ResponseCallback<RecommendResponse> callback) {
            ApiClient.getInstance().getRequestBuilder()
                    .setUrl(API_URL + "/v1/game/index")
                    .setResponseClass(RecommendResponse.class)
                    .build()
                    .enqueue(callback);
        }

        /**
         * 接口描述：获取榜单列表，n 最小为 10
         */
        public static void getBestList(int page, String type, int accountType, int category_id,
                                       ResponseCallback<CategoryItemResponse> callback) {
            // n is raised to at least 10: category_id 3 sends n=10, while 25 sends 25. page goes
            // in p, accountType in t and type in l.
            ApiClient.getInstance().getRequestBuilder()
                    .setUrl(API_URL + "/client/v2/bestList")
                    .addQueryParam("p", String.valueOf(page))
                    .addQueryParam("t", String.valueOf(accountType))
                    .addQueryParam("n", String.valueOf(category_id < 10 ? 10 : category_id))
                    .addQueryParam("l", type)
                    .setResponseClass(CategoryItemResponse.class)
                    .build()
                    .enqueue(callback);
        }

        /**
         * 获得最新游戏或热门游戏
         *
         * @param type 0 最新游戏，其他 热门游戏
         */
        public static void getNewGames(int page, int type, ResponseCallback<CategoryItemResponse> callback) {
            // type 0 selects the new-game path; any other value, such as 2, selects the hot-game
            // path.
            ApiClient.getInstance().getRequestBuilder()
                    .setUrl(API_URL + (type == 0 ? "/v1/game/recommend-new-game" : "/v1/game/hot-game"))
                    .addQueryParam("p", String.valueOf(page))
                    .setResponseClass(CategoryItemResponse.class)
                    .build()
                    .enqueue(callback);
        }

        /**
         * 获取系统消息，未登录时 token 与 uid 为空字符串。
         */
        public static void getSystemMessages(ResponseCallback<UserNewsResponse> callback) {
            // The token and short uid are read once at call time, so a login that happens after
            // the call is not reflected in this request.
            String token = "";
            String id = "";
            UserInfo userInfo = AccountManager.getInstance().getUserInfo();
            if (userInfo != null) {
                token = userInfo.getToken();
                id = userInfo.getShort_uid();
            }
            ApiClient.getInstance().getRequestBuilder()
                    .setUrl(API_URL + "/v1/member/message/system")
                    .addQueryParam("token", token)
                    .addQueryParam("uid", id)
                    .setResponseClass(UserNewsResponse.class)
                    .build()
                    .enqueue(callback);
        }

    }

    /** 统计上报接口 */
    public static class StatApi {

        /** 上报 crack_list 事件 */
        public static void reportCrackList(){
            // Sends the crack_list action through reportAction.
            reportAction("crack_list");
        }

        /**
         * The action string travels as the "from" query parameter; no response class is set and
         * the result is ignored.
         */
        public static void reportAction(String action) {
            ApiClient.getInstance().getRequestBuilder()
                    .setUrl(API_URL + "/client/v2/actionStat")
                    .addQueryParam("from", action)
                    .build().enqueueWithoutCallback();;
        }
        /** 上报联合打标点击量 */
        public static void reportTeamworkClick(String clickNum, String is_community){
            // name is teamworkclick; the query adds the device fields, a fixed appID of 3 and
            // clickNum unchanged as count.
            ApiClient.getInstance().formRequestBuilder()
                    .setUrl(TEST_URL + "/dh3g/default/index")
                    .addBodyParam("name", "teamworkclick")
                    .addBodyParam("is_community", is_community)
                    .addQueryParam("machine", DeviceInfo.machine)
                    .addQueryParam("type", DeviceInfo.osVersion)
                    .addQueryParam("screen", DeviceInfo.screenWidth + "x" + DeviceInfo.screenHeight)
                    .addQueryParam("appID", "3")
                    .addQueryParam("count",clickNum)
                    .setResponseClass(BaseResponse.class)
                    .build().enqueueWithoutCallback();
        }


        /** 上报重点游戏安装成功数据 */
        public static void reportBiwanInstall() {
            // Sends the biwan_install_succ action through reportAction.
            reportAction("biwan_install_succ");
        }

        /**
         * These three reports differ only in the event name they pass to reportEvent.
         */
        public static void reportSilent(String is_community){
            reportEvent("silent", is_community);
        }

        public static void reportInstall(String is_community) {
            reportEvent("install", is_community);
        }

        public static void reportActive(String is_community) {
            reportEvent("active", is_community);
        }

        /**
         * Shared by the silent, install and active reports. The eventName argument is sent as the
         * body field name, not appended to the address.
         */
        private static void reportEvent(String eventName, String is_community) {
            // Unlike checkUpdate, it sends no token_invalid_version or code field and never reads
            // the response.
            ApiClient.getInstance().formRequestBuilder().setUrl(TEST_URL + "/dh3g/default/index")
                    .addBodyParam("name", eventName)
                    .addBodyParam("is_community", is_community)
                    .addQueryParam("machine", DeviceInfo.machine)
                    .addQueryParam("type", DeviceInfo.osVersion)
                    .addQueryParam("screen", DeviceInfo.screenWidth + "x" + DeviceInfo.screenHeight)
                    .setResponseClass(BaseResponse.class)
                    .build().enqueueWithoutCallback();
        }

        /**
         * 上报开始游戏数据接口
         */
        public static void playGame(String pckName) {
            // Sends the package name as a query parameter through the form builder, with no
            // response class and no callback.
            ApiClient.getInstance().formRequestBuilder().setUrl(API_URL + "/client/v2/playgame")
                    .addQueryParam("package_name", pckName)
                    .build().enqueueWithoutCallback();
        }
    }


    /** 消息中心相关接口 */
    public static class MessageApi{

        /**
         * 以空地址发起一次请求。
         */
        public static void fetchNothing(ResponseCallback callback) {
            ApiClient.getInstance().getRequestBuilder().setUrl("").build().enqueue(callback);
        }

        /**
         * 获取消息状态。
         */
        public static void getNewsStatus(String uid, String token, ResponseCallback<NewsStatusResponse> callback) {
            // is_community is "1" only when DeviceInfo.communityFlag parses to 1, and empty
            // otherwise; a non-numeric flag throws NumberFormatException before the request is
            // built.
            ApiClient.getInstance().getRequestBuilder()
                    .setUrl(API_URL + "/v1/member/message/status")
                    .addQueryParam("uid", uid)
                    .addQueryParam("token", token)
                    .addQueryParam("is_community", (1 == Integer.valueOf(DeviceInfo.communityFlag)) ? "1" : "")
                    .setResponseClass(NewsStatusResponse.class)
                    .build()
                    .enqueue(callback);
        }

        /**
         * 获得被点赞的信息
         */
        public static void getPraises(String page, String uid, String token, String is_community,
                                      ResponseCallback<PraiseResponse> callback) {
            ApiClient.getInstance().getRequestBuilder()
                    .setUrl(API_URL + "/v1/member/message/praise")
                    .addQueryParam("page", page)
                    .addQueryParam("uid", uid)
                    .addQueryParam("token", token)
                    .addQueryParam("is_community", is_community)
                    .setResponseClass(PraiseResponse.class)
                    .build()
                    .enqueue(callback);
        }

        /**
         * 获得回复信息
         */
        public static void getReplies(String page, String uid, String token, String is_community,
                                      ResponseCallback<CommentResponse> callback) {
            ApiClient.getInstance().getRequestBuilder()
                    .setUrl(API_URL + "/v1/member/reply-message")
                    .addQueryParam("page", page)
                    .addQueryParam("uid", uid)
                    .addQueryParam("token", token)
                    .addQueryParam("is_community", is_community)
                    .setResponseClass(CommentResponse.class)
                    .build()
                    .enqueue(callback);
        }

        /**
         * 删除回复信息
         */
        public static void deleteReply(String replyId, String uid, String is_community, String token,
                                       ResponseCallback<BaseResponse> callback) {
            // The parameter order differs from getPraises and getReplies, with is_community before
            // token, so callers must match this signature.
            ApiClient.getInstance().getRequestBuilder()
                    .setUrl(API_URL + "/v1/member/del-reply-message")
                    .addQueryParam("id", replyId)
                    .addQueryParam("uid", uid)
                    .addQueryParam("token", token)
                    .addQueryParam("is_community", is_community)
                    .setResponseClass(BaseResponse.class)
                    .build()
                    .enqueue(callback);
        }
    }

}
