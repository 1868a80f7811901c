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

/**
 * Every method returns void, so results can only come back through the BaseRequest argument. A
 * typed BaseRequest fixes the expected response class. A raw BaseRequest leaves that unchecked, so
 * a mismatch shows up only at run time.
 */
public interface ApiService {

    /**
     * The order here is type, page, count, but loadGameListByKeyword takes page, count, type. All
     * three are int, so swapping them still compiles.
     */
    void loadGameList(int type, int page, int count, com.jalvaza.lewan.lib.common.http.request.BaseRequest request);

    void loadGameListByKeyword(int page, int count, int type, com.jalvaza.lewan.lib.common.http.request.BaseRequest request, String content);

    /**
     * Here type is a String, while loadGameList and loadGameListByKeyword take it as an int.
     */
    void loadGameListFiltered(int page, int count, String type, int channel, com.jalvaza.lewan.lib.common.http.request.BaseRequest request, String six);

    void loadTopicList(int page, com.jalvaza.lewan.lib.common.http.request.BaseRequest<TopicListResponse> request);

    /**
     * Five adjacent int arguments, with a String between them. The compiler cannot catch a swap
     * among the ints, so keep the order exact.
     */
    void loadPagedItems(int start, String count, int page, int info, int currentPage, com.jalvaza.lewan.lib.common.http.request.BaseRequest request);

    void loadGiftList(int page, String count, com.jalvaza.lewan.lib.common.http.request.BaseRequest<GiftListResponse> request);

    /**
     * count and info are both String, so only their position tells them apart.
     */
    void loadItemsByIds(int page, String count, String info, com.jalvaza.lewan.lib.common.http.request.BaseRequest request);

    void loadGiftListByType(int page, String count, String info, String type, com.jalvaza.lewan.lib.common.http.request.BaseRequest<GiftListResponse> request);

    void loadInitialData(com.jalvaza.lewan.lib.common.http.request.BaseRequest request);

    /**
     * Here the request comes first, unlike most methods, where it is last. loadInitialData,
     * loadUserAction, submitUserInfo, submitRegistration and verifyUser follow the same pattern.
     */
    void loadCategoryItems(com.jalvaza.lewan.lib.common.http.request.BaseRequest<CategoryItemResponse> request, String popular_list);

    void loadUserAction(com.jalvaza.lewan.lib.common.http.request.BaseRequest request, String code, String sPhoneNumber);

    void submitUserInfo(com.jalvaza.lewan.lib.common.http.request.BaseRequest request, String code, String s, String phone, String password);

    /**
     * Five String arguments in a row; only position distinguishes them, and a misordered call
     * still compiles.
     */
    void submitRegistration(com.jalvaza.lewan.lib.common.http.request.BaseRequest request, String mPhoneNumberEditText, String s, String phone, String one, String text);

    /**
     * This is the only method that takes a File. Its outcome still arrives through the request
     * argument.
     */
    void uploadFile(File file, com.jalvaza.lewan.lib.common.http.request.BaseRequest request);

    void receiveGift(String giftType, int giftId, com.jalvaza.lewan.lib.common.http.request.BaseRequest<ReceiveGiftResponse> request);

    void loadTopicDetail(String topic_id, com.jalvaza.lewan.lib.common.http.request.BaseRequest<TopicDetailResponse> request);

    void loadUserInfo(String phoneVn, String login_token, com.jalvaza.lewan.lib.common.http.request.BaseRequest request);

    void loadTopicComments(String type, String topic_id, String page, com.jalvaza.lewan.lib.common.http.request.BaseRequest request);


    void submitComment(String topicId, String body, String token, String phoneNumber, com.jalvaza.lewan.lib.common.http.request.BaseRequest request);


    /**
     * Every argument before the request is a String, so reordering them compiles without warning.
     */
    void submitReply(String body, String phoneNumber, String body1, String pageSize, String token, com.jalvaza.lewan.lib.common.http.request.BaseRequest<BaseResponse> request);

    void loadCategoryDetail(int offset, com.jalvaza.lewan.lib.common.http.request.BaseRequest request);

    void deleteItem(int id, String s, com.jalvaza.lewan.lib.common.http.request.BaseRequest request);

    void updateItem(int id, String s, String sPhoneNumber, com.jalvaza.lewan.lib.common.http.request.BaseRequest request);

    void updateItemFields(int id, String general, String no, String s, com.jalvaza.lewan.lib.common.http.request.BaseRequest request);

    void loadRecommendations(com.jalvaza.lewan.lib.common.http.request.BaseRequest<RecommendResponse> request);

    void verifyUser(com.jalvaza.lewan.lib.common.http.request.BaseRequest request, String token, String login_token);

    void followUser(String login_token, int i, com.jalvaza.lewan.lib.common.http.request.BaseRequest<BaseResponse> request);

    void claimGift(String type, com.jalvaza.lewan.lib.common.http.request.BaseRequest<ReceiveGiftResponse> request);

    /**
     * Two String ids are passed in sequence, as in loadGameStatus and checkSubscription. Only
     * their position tells them apart.
     */
    void searchStrategies(String gameId, String game_id, com.jalvaza.lewan.lib.common.http.request.BaseRequest<StrategySearchResponse> request);

    void changeCommentState(String login_token, String status, String s, com.jalvaza.lewan.lib.common.http.request.BaseRequest request);

    void bindAccount(String phoneNumber, String login_token, String s, String newpwd, com.jalvaza.lewan.lib.common.http.request.BaseRequest<BaseResponse> request);

    void loadPraiseList(int rowsPerPage, com.jalvaza.lewan.lib.common.http.request.BaseRequest request);

    void loadRecommendTopics(com.jalvaza.lewan.lib.common.http.request.BaseRequest<TopicRecommendListResponse> request);

    void loadGoogleServices(String login_token, com.jalvaza.lewan.lib.common.http.request.BaseRequest<GoogleServiceResponse> request);

    void requestSmsCode(String sPhoneNumber, String divideId, com.jalvaza.lewan.lib.common.http.request.BaseRequest request);

    void resetPassword(String account, String s, String phone, com.jalvaza.lewan.lib.common.http.request.BaseRequest request);

    void loadMyGames(com.jalvaza.lewan.lib.common.http.request.BaseRequest request);

    void loadGameDetail(String id, com.jalvaza.lewan.lib.common.http.request.BaseRequest<GameDetailResponse> request);

    void loadGameStatus(String gameId, String game_id, com.jalvaza.lewan.lib.common.http.request.BaseRequest request);

    /**
     * Here page and pageSize are Strings, whereas loadGameList and its neighbours take paging
     * values as int.
     */
    void searchGames(String keyword, String page, String pageSize, com.jalvaza.lewan.lib.common.http.request.BaseRequest<GameSearchResponse> request);

    void loadNewsStatus(com.jalvaza.lewan.lib.common.http.request.BaseRequest request);

    void removeFavorite(String gameId, com.jalvaza.lewan.lib.common.http.request.BaseRequest<BaseResponse> request);

    void checkSubscription(String gameId, String mGameId, com.jalvaza.lewan.lib.common.http.request.BaseRequest request);

    /**
     * Three String arguments precede the request, and nothing but order separates them.
     */
    void rateItem(String range, String game_id, String score, com.jalvaza.lewan.lib.common.http.request.BaseRequest<BaseResponse> request);

    void loadMessages(com.jalvaza.lewan.lib.common.http.request.BaseRequest request);

    void loadGameBlock(String gameId, com.jalvaza.lewan.lib.common.http.request.BaseRequest request);

    void loadGiftsByGame(String gameId, String id, com.jalvaza.lewan.lib.common.http.request.BaseRequest<GiftListResponse> request);

    void loadPersonalSettings(String phoneVn, String login_token, String info, com.jalvaza.lewan.lib.common.http.request.BaseRequest request);

    void loadGiftDetail(String giftId, com.jalvaza.lewan.lib.common.http.request.BaseRequest<GiftDetailResponse> request);

    void loadUserProfile(String phoneVn, String login_token, com.jalvaza.lewan.lib.common.http.request.BaseRequest request);

    void modifyProfile(String phoneVn, String login_token, String phoneNumber, com.jalvaza.lewan.lib.common.http.request.BaseRequest request);

    void loadGuideList(String id, com.jalvaza.lewan.lib.common.http.request.BaseRequest request);

    void loadArticleList(String user_id, String id, com.jalvaza.lewan.lib.common.http.request.BaseRequest request);

    void loadArticleDetail(String id, String appType, String username, com.jalvaza.lewan.lib.common.http.request.BaseRequest request);

    void loadHotKeywords(String gameId, com.jalvaza.lewan.lib.common.http.request.BaseRequest request);

    void addFavorite(String weChat, String newpwd, com.jalvaza.lewan.lib.common.http.request.BaseRequest<BaseResponse> request);

    /**
     * The paging values are Strings here, unlike the int ones used by loadGameList.
     */
    void loadCommentReplies(String id, String rowsPerPage, String pageSize, com.jalvaza.lewan.lib.common.http.request.BaseRequest request);

    void loadActivities(String condition, com.jalvaza.lewan.lib.common.http.request.BaseRequest request);

    void likeComment(String type, String topic_id, com.jalvaza.lewan.lib.common.http.request.BaseRequest<BaseResponse> request);

    void loadRechargeRecords(String type, com.jalvaza.lewan.lib.common.http.request.BaseRequest request);

    void loadInformation(String madeIn, String categories, com.jalvaza.lewan.lib.common.http.request.BaseRequest request);

    void loadBanner(String rowsPerPage, String condition, com.jalvaza.lewan.lib.common.http.request.BaseRequest request);

    void loadInformationSlides(String condition, String category, com.jalvaza.lewan.lib.common.http.request.BaseRequest request);

    void loadNewsList(String categories, String typeName, com.jalvaza.lewan.lib.common.http.request.BaseRequest request);
}
