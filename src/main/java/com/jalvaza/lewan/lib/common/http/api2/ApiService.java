/*
 * Declares the client-side calls the app can make to its server, one method per call. Each method
 * returns void and takes a BaseRequest, which is the last parameter in most signatures. Where
 * BaseRequest has a type argument, that argument fixes the response class the call works with. The
 * raw BaseRequest parameters leave it open, so a mismatch there is not caught at compile time.
 * Many neighbouring parameters share a type, so argument order is checked only by position.
 */
package com.jalvaza.lewan.lib.common.http.api2;

import com.jalvaza.lewan.lib.common.http.response.BaseResponse;
import com.jalvaza.lewan.lib.common.http.response.CategoryItemResponse;
import com.jalvaza.lewan.lib.common.http.response.GameDetailResponse;
import com.jalvaza.lewan.lib.common.http.response.GameSearchResponse;
import com.jalvaza.lewan.lib.common.http.response.GiftDetailResponse;
import com.jalvaza.lewan.lib.common.http.response.GiftListResponse;
import com.jalvaza.lewan.lib.common.http.response.GoogleServiceResponse;
import com.jalvaza.lewan.lib.common.http.response.ReceiveGiftResponse;
import com.jalvaza.lewan.lib.common.http.response.RecommendResponse;
import com.jalvaza.lewan.lib.common.http.response.StrategySearchResponse;
import com.jalvaza.lewan.lib.common.http.response.TopicDetailResponse;
import com.jalvaza.lewan.lib.common.http.response.TopicListResponse;
import com.jalvaza.lewan.lib.common.http.response.TopicRecommendListResponse;

import java.io.File;

public interface ApiService {

    /**
     * The order here is year, month, day. All three are int, so swapping them still compiles.
     */
    void editBirthday(int year, int month, int day, com.jalvaza.lewan.lib.common.http.request.BaseRequest request);

    /**
     * keyword comes after the request here, so the request is not the last argument. sort,
     * category and event are three adjacent ints that the compiler cannot tell apart.
     */
    void loadGameListByKeyword(int sort, int category, int event, com.jalvaza.lewan.lib.common.http.request.BaseRequest request, String keyword);

    /**
     * Here the third argument, tag_id, is a String, while loadGameListByKeyword takes an int there.
     */
    void loadGameListFiltered(int page, int type, String tag_id, int action, com.jalvaza.lewan.lib.common.http.request.BaseRequest request, String lastItemId);

    /**
     * page is an int here, while loadGiftList, loadArticleList and most list calls further down
     * take page as a String.
     */
    void loadTopicList(int page, com.jalvaza.lewan.lib.common.http.request.BaseRequest<TopicListResponse> request);

    /**
     * lastItemId sits between page and the other ints. category, tab and maxCount are three ints
     * in a row, so a swap among them compiles without complaint.
     */
    void loadPagedItems(int page, String lastItemId, int category, int tab, int maxCount, com.jalvaza.lewan.lib.common.http.request.BaseRequest request);

    /**
     * event is an int and page a String. The response type is fixed to GiftListResponse, as in
     * loadGiftListByType and searchGifts.
     */
    void loadGiftList(int event, String page, com.jalvaza.lewan.lib.common.http.request.BaseRequest<GiftListResponse> request);

    /**
     * page and resourceId are both String, so only their position tells them apart.
     */
    void loadArticleList(int type, String page, String resourceId, com.jalvaza.lewan.lib.common.http.request.BaseRequest request);

    /**
     * index is the only int. page, resource_id and card_id are three Strings in a row, told apart
     * only by position.
     */
    void loadGiftListByType(int index, String page, String resource_id, String card_id, com.jalvaza.lewan.lib.common.http.request.BaseRequest<GiftListResponse> request);

    /**
     * Takes nothing but the request, as do loadRecommendations, loadRecommendTopics,
     * loadRandomUsername, loadUserInfo and loadHotKeywords.
     */
    void loadCategoryIndex(com.jalvaza.lewan.lib.common.http.request.BaseRequest request);

    /**
     * Here the request comes first, unlike most methods, where it is last. loadCategoryIndex,
     * loadLive, loadNewServerAll, loadNewServer and loadNotice follow the same pattern.
     */
    void loadBinwanList(com.jalvaza.lewan.lib.common.http.request.BaseRequest<CategoryItemResponse> request, String isCommunity);

    /**
     * Same parameter list as loadNotice, so calling one in place of the other compiles.
     */
    void loadLive(com.jalvaza.lewan.lib.common.http.request.BaseRequest request, String url, String isCommunity);

    /**
     * Four Strings follow the request. loadNewServer takes the same four in the same order, plus a
     * trailing resourceId.
     */
    void loadNewServerAll(com.jalvaza.lewan.lib.common.http.request.BaseRequest request, String gameClass, String gameType, String lastId, String page);

    void loadNewServer(com.jalvaza.lewan.lib.common.http.request.BaseRequest request, String gameClass, String gameType, String lastId, String page, String resourceId);

    /**
     * The only method here that takes a File rather than text or numbers.
     */
    void uploadAvatar(File file, com.jalvaza.lewan.lib.common.http.request.BaseRequest request);

    /**
     * cardId comes before type here, and type is an int, while deleteMyCard puts a String type
     * first.
     */
    void receiveGift(String cardId, int type, com.jalvaza.lewan.lib.common.http.request.BaseRequest<ReceiveGiftResponse> request);

    void loadTopicDetail(String topic_id, com.jalvaza.lewan.lib.common.http.request.BaseRequest<TopicDetailResponse> request);

    void submitFeedback(String content, String contact, com.jalvaza.lewan.lib.common.http.request.BaseRequest request);

    /**
     * Same shape as resetPassword: three Strings, then the request, with mobile and smsCode in the
     * same leading positions. bindMobile shares those first two as well.
     */
    void registerByMobile(String mobile, String smsCode, String password, com.jalvaza.lewan.lib.common.http.request.BaseRequest request);


    /**
     * Four Strings in a row, with type before page, unlike loadCloudGameList, which puts page
     * first.
     */
    void loadGuideList(String resourceId, String channelId, String type, String page, com.jalvaza.lewan.lib.common.http.request.BaseRequest request);


    /**
     * star is passed as a String, not a number. With five adjacent Strings, any two can be swapped
     * without a compile error.
     */
    void postComment(String resourceId, String content, String phoneModel, String star, String commentId, com.jalvaza.lewan.lib.common.http.request.BaseRequest<BaseResponse> request);

    void editGender(int gender, com.jalvaza.lewan.lib.common.http.request.BaseRequest request);

    /**
     * action comes first here, but second in changeFavoriteResource, where the id leads.
     */
    void changeFavoriteArticle(int action, String articleId, com.jalvaza.lewan.lib.common.http.request.BaseRequest request);

    /**
     * Overloaded with the loadMessageList further down, which takes type as a String. The static
     * type of the first argument picks the method: an int lands here, and a null first argument
     * resolves to the String overload.
     */
    void loadMessageList(int type, String page, String lastId, com.jalvaza.lewan.lib.common.http.request.BaseRequest request);

    /**
     * lastItemId precedes page here, the reverse of loadCommentList and loadCommentReplyList,
     * where page comes before lastId.
     */
    void loadGameListByCategory(int category, String lastItemId, String page, String type, com.jalvaza.lewan.lib.common.http.request.BaseRequest request);

    void loadRecommendations(com.jalvaza.lewan.lib.common.http.request.BaseRequest<RecommendResponse> request);

    void loadNotice(com.jalvaza.lewan.lib.common.http.request.BaseRequest request, String url, String isCommunity);

    void changeFavoriteResource(String resourceId, int action, com.jalvaza.lewan.lib.common.http.request.BaseRequest<BaseResponse> request);

    /**
     * Declared with ReceiveGiftResponse, the same response type as receiveGift.
     */
    void cancelReservation(String reservationId, com.jalvaza.lewan.lib.common.http.request.BaseRequest<ReceiveGiftResponse> request);

    /**
     * Two Strings are passed in sequence, as in requestSmsCode and login. Only their position
     * tells them apart.
     */
    void searchStrategies(String keyword, String page, com.jalvaza.lewan.lib.common.http.request.BaseRequest<StrategySearchResponse> request);

    void resetPassword(String mobile, String smsCode, String newPassword, com.jalvaza.lewan.lib.common.http.request.BaseRequest request);

    /**
     * Four Strings, with from first and resourceId third. reportDownload also takes a from
     * argument but places it second.
     */
    void reportInstallSuccess(String from, String id, String resourceId, String packageName, com.jalvaza.lewan.lib.common.http.request.BaseRequest<BaseResponse> request);

    void loadActivityList(int page, com.jalvaza.lewan.lib.common.http.request.BaseRequest request);

    void loadRecommendTopics(com.jalvaza.lewan.lib.common.http.request.BaseRequest<TopicRecommendListResponse> request);

    void loadGoogleServices(String packageNames, com.jalvaza.lewan.lib.common.http.request.BaseRequest<GoogleServiceResponse> request);

    void registerAccount(String username, String password, com.jalvaza.lewan.lib.common.http.request.BaseRequest request);

    void bindMobile(String mobile, String smsCode, String email, com.jalvaza.lewan.lib.common.http.request.BaseRequest request);

    void loadRandomUsername(com.jalvaza.lewan.lib.common.http.request.BaseRequest request);

    /**
     * Typed with GameDetailResponse. loadGameMainDetail also takes an id, but it uses a raw
     * BaseRequest and an extra from argument.
     */
    void loadGameDetail(String id, com.jalvaza.lewan.lib.common.http.request.BaseRequest<GameDetailResponse> request);

    /**
     * type comes before mobile here, whereas registerByMobile, resetPassword and bindMobile all
     * start with mobile.
     */
    void requestSmsCode(String type, String mobile, com.jalvaza.lewan.lib.common.http.request.BaseRequest request);

    /**
     * Here page and pageSize are Strings, whereas loadGameListFiltered and its neighbours take
     * paging values as int.
     */
    void searchGames(String keyword, String page, String pageSize, com.jalvaza.lewan.lib.common.http.request.BaseRequest<GameSearchResponse> request);

    void loadUserInfo(com.jalvaza.lewan.lib.common.http.request.BaseRequest request);

    void reportShare(String resourceId, com.jalvaza.lewan.lib.common.http.request.BaseRequest<BaseResponse> request);

    /**
     * Same parameter list as registerAccount, so one can be called in place of the other without a
     * compile error.
     */
    void login(String username, String password, com.jalvaza.lewan.lib.common.http.request.BaseRequest request);

    void reportMovieStat(String resourceId, String diskId, String type, com.jalvaza.lewan.lib.common.http.request.BaseRequest<BaseResponse> request);

    void loadHotKeywords(com.jalvaza.lewan.lib.common.http.request.BaseRequest request);

    void loadVipDetail(String id, com.jalvaza.lewan.lib.common.http.request.BaseRequest request);

    void searchGifts(String keyword, String page, com.jalvaza.lewan.lib.common.http.request.BaseRequest<GiftListResponse> request);

    /**
     * Same shape as loadCommentReplyList and searchArticles: an id or keyword, then page, then
     * lastId, all Strings.
     */
    void loadCommentList(String resourceId, String page, String lastId, com.jalvaza.lewan.lib.common.http.request.BaseRequest request);

    void loadGiftDetail(String giftId, com.jalvaza.lewan.lib.common.http.request.BaseRequest<GiftDetailResponse> request);

    void loadCloudGameList(String page, String type, com.jalvaza.lewan.lib.common.http.request.BaseRequest request);

    void loadCommentReplyList(String commentId, String page, String lastId, com.jalvaza.lewan.lib.common.http.request.BaseRequest request);

    void loadRechargeRecords(String page, com.jalvaza.lewan.lib.common.http.request.BaseRequest request);

    void deleteMyCard(String type, String recordId, com.jalvaza.lewan.lib.common.http.request.BaseRequest request);

    void searchArticles(String keyword, String page, String lastId, com.jalvaza.lewan.lib.common.http.request.BaseRequest request);

    void loadYouLike(String page, com.jalvaza.lewan.lib.common.http.request.BaseRequest request);

    void reportDownload(String gameId, String from, com.jalvaza.lewan.lib.common.http.request.BaseRequest<BaseResponse> request);

    /**
     * The paging values are Strings here, unlike the int ones used by loadGameListFiltered.
     */
    void loadMessageList(String type, String page, String lastId, com.jalvaza.lewan.lib.common.http.request.BaseRequest request);

    void editNickname(String nickname, com.jalvaza.lewan.lib.common.http.request.BaseRequest request);

    /**
     * Its two leading Strings match the last two of reportInstallSuccess, resourceId then
     * packageName.
     */
    void reportAppDown(String resourceId, String packageName, com.jalvaza.lewan.lib.common.http.request.BaseRequest<BaseResponse> request);

    void loadArticleDetail(String id, com.jalvaza.lewan.lib.common.http.request.BaseRequest request);

    void loadGameMainDetail(String id, String from, com.jalvaza.lewan.lib.common.http.request.BaseRequest request);

    void loadFavoriteArticles(String page, String lastId, com.jalvaza.lewan.lib.common.http.request.BaseRequest request);

    /**
     * changeMessageStatus and reportPushStat both take a messageId followed by a second String,
     * and only the method name separates them.
     */
    void changeMessageStatus(String messageId, String status, com.jalvaza.lewan.lib.common.http.request.BaseRequest request);

    void reportPushStat(String messageId, String action, com.jalvaza.lewan.lib.common.http.request.BaseRequest request);
}
