/*
 * Builds and sends the app's HTTP calls through Volley. Most public ApiService methods fill a
 * RequestParams with a URL, a retry count and sometimes a body map, then pass it to one of five
 * private dispatch helpers. Those helpers (other than requestString, which passes the raw text)
 * parse the reply into a given BaseResponse subclass. Result code 0 goes to onSuccessLoad and
 * other codes go to onFailLoad, with AccountManager.tokenInvalid called first for codes 10 and 8;
 * exceptions and Volley errors go to onExceptionLoad. User identity is read from AccountManager at
 * call time and, when a user is logged in, is appended to the query as short uid and token or
 * added to a body map. Each request is queued with RequestManager under the callback's task id,
 * and the shared client is obtained through getInstance.
 */
package com.jalvaza.lewan.lib.common.http.api2;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.JsonRequest;
import com.jalvaza.lewan.lib.R;
import com.jalvaza.lewan.lib.account.dao.UserInfo;
import com.jalvaza.lewan.lib.account.logical.AccountManager;
import com.jalvaza.lewan.lib.appli.AppUrlConfig;
import com.jalvaza.lewan.lib.appli.BSApplication;
import com.jalvaza.lewan.lib.common.http.request.BaseRequest;
import com.jalvaza.lewan.lib.common.util.DeviceInfo;
import com.jalvaza.lewan.lib.common.util.LogUtil;
import com.jalvaza.lewan.lib.common.http.response.ActivitiesListResponse;
import com.jalvaza.lewan.lib.common.http.response.ArticleDetailResponse;
import com.jalvaza.lewan.lib.common.http.response.BaseResponse;
import com.jalvaza.lewan.lib.common.http.response.CategoryItemResponse;
import com.jalvaza.lewan.lib.common.http.response.CategoryResponse;
import com.jalvaza.lewan.lib.common.http.response.GameDetailResponse;
import com.jalvaza.lewan.lib.common.http.response.GameMainDetailResponse;
import com.jalvaza.lewan.lib.common.http.response.GameSearchResponse;
import com.jalvaza.lewan.lib.common.http.response.GetRandomUserNameResponse;
import com.jalvaza.lewan.lib.common.http.response.GetSmsCodeResponse;
import com.jalvaza.lewan.lib.common.http.response.GiftDetailResponse;
import com.jalvaza.lewan.lib.common.http.response.GiftListResponse;
import com.jalvaza.lewan.lib.common.http.response.GoogleServiceResponse;
import com.jalvaza.lewan.lib.common.http.response.GuideListResponse;
import com.jalvaza.lewan.lib.common.http.response.HotKeywordsResponse;
import com.jalvaza.lewan.lib.common.http.response.InformationListResponse;
import com.jalvaza.lewan.lib.common.http.response.NoticeResponse;
import com.jalvaza.lewan.lib.common.http.response.ReceiveGiftResponse;
import com.jalvaza.lewan.lib.common.http.response.RechargeRecordResponse;
import com.jalvaza.lewan.lib.common.http.response.RecommendResponse;
import com.jalvaza.lewan.lib.common.http.response.RegisterResponse;
import com.jalvaza.lewan.lib.common.http.response.ReplyResponse;
import com.jalvaza.lewan.lib.common.http.response.StrategySearchResponse;
import com.jalvaza.lewan.lib.common.http.response.TopicDetailResponse;
import com.jalvaza.lewan.lib.common.http.response.TopicListResponse;
import com.jalvaza.lewan.lib.common.http.response.TopicRecommendListResponse;
import com.jalvaza.lewan.lib.common.http.response.UserNewsResponse;
import com.jalvaza.lewan.lib.common.http.response.VipResponse;
import com.jalvaza.lewan.lib.hepai.LiveResponse;
import com.jalvaza.lewan.lib.resource.detail.GameCommentResponse;

import java.io.File;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Implements ApiService as a process-wide singleton that keeps no per-request state, so every call
 * builds its own RequestParams and listeners and may be issued while earlier requests are still in
 * flight.
 */
public class ApiClient implements ApiService {

    private final static String TAG = "";
    /**
     * Lazily created shared instance, assigned only inside the synchronized createInstance.
     */
    private static ApiClient instance;
    /**
     * Application context captured once in the constructor; it is handed to every
     * ApiStringRequest, passed to AccountManager.tokenInvalid, and used to look up the
     * not-logged-in message string.
     */
    private Context context;

    /**
     * Private so getInstance is the only way to obtain the client; it reads the context from
     * BSApplication, so that context must be available before the first getInstance call.
     */
    private ApiClient() {
        context = BSApplication.getContext();
    }

    /**
     * Tests without locking first so calls after creation skip synchronization; only callers that
     * see null reach createInstance.
     */
    public static ApiClient getInstance() {
        if (instance == null) {
            createInstance();
        }
        return instance;
    }

    /**
     * Re-tests instance under the class lock, so two threads that both saw null in getInstance
     * still construct just one ApiClient.
     */
    private synchronized static void createInstance() {
        if (instance == null) {
            instance = new ApiClient();
        }
    }

    /**
     * Dispatches a request whose reply reaches the listener as the raw response string: no JSON
     * parsing, no result-code check and no token invalidation happen on this path.
     */
    private <T> void requestString(final Class<T> mClass, final RequestParams params, final BaseRequest callback) {
        // Called once per dispatch before any listener or request object is built, as in every
        // helper in this class.
        RequestTracker.track();
        Response.Listener<String> successListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                LogUtil.debug(TAG, "response=" + response);
                try {
                    // The listener is fetched from the BaseRequest at reply time rather than at
                    // dispatch, and when getListener returns null the reply is dropped without any
                    // callback.
                    if (callback.getListener() != null) {
                        callback.getListener().onSuccessLoad(callback.getTaskId(), response);
                    }
                } catch (Exception e) {
                    // Any exception thrown from the listener's own onSuccessLoad lands here and is
                    // reported back to that same listener through onExceptionLoad.
                    e.printStackTrace();
                    if (callback.getListener() != null) {
                        callback.getListener().onExceptionLoad(callback.getTaskId(), e);
                    }
                }

            }
        };
        // Network failures, timeouts after the retries run out and HTTP error statuses all arrive
        // as VolleyError and go to onExceptionLoad, never to onFailLoad.
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (callback.getListener() != null) {
                    callback.getListener().onExceptionLoad(callback.getTaskId(), error);
                }
            }
        };

        ApiStringRequest request = new ApiStringRequest(context, params, successListener, errorListener);
        // Caching is off, so every call goes to the network and no earlier reply is served from
        // the Volley cache.
        request.setShouldCache(false);
        // Volley policy with a 20 000 ms initial timeout, up to 3 retries and a backoff multiplier
        // of 1.0, so each retry keeps the 20 s timeout; a server that never answers holds the
        // request about 4 × 20 = 80 s before errorListener fires.
        request.setRetryPolicy(new DefaultRetryPolicy(20 * 1000, 3, 1.0f));
        // Queued under the callback's task id, the same id echoed in every listener call, so
        // replies can be matched to the call that produced them.
        RequestManager.getInstance().addRequest(request, callback.getTaskId());

    }

    /**
     * Main dispatch path for query-only and form-body endpoints: the reply string is parsed into
     * mClass, then split by result code into success or failure callbacks.
     */
    private <T extends BaseResponse> void requestParsed(final Class<T> mClass, final RequestParams params, final BaseRequest callback) {
        RequestTracker.track();
        Response.Listener<String> successListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                LogUtil.debug(TAG, "response=" + response);
                try {
                    // Parses the text into the requested BaseResponse subclass; any exception
                    // thrown here falls through to the catch block and becomes onExceptionLoad.
                    BaseResponse mResponse = JsonUtils.fromJson2(response, mClass);
                    // When parsing yields null, none of the listener methods is called and the
                    // request ends without notification.
                    if (mResponse != null) {
                        int code = mResponse.getCode();
                        String message = mResponse.getMessage();
                        // Result code 0 is the only success value. The failure branch is also
                        // taken when no listener is attached, so the token check below still runs
                        // for codes 10 and 8 even when nobody is listening.
                        if (code != 0 || callback.getListener() == null) {
                            // Before the failure is reported, codes 10 and 8 are passed to
                            // AccountManager.tokenInvalid; for example, a reply with code 8 calls
                            // tokenInvalid(context) and then onFailLoad(taskId, 8, message).
                            if ((code == 10 || code == 8)) {
                                AccountManager.getInstance().tokenInvalid(context);
                            }
                            if (callback.getListener() != null) {
                                callback.getListener().onFailLoad(callback.getTaskId(), code, message);
                            }
                        } else {
                            // The listener gets the parsed response object itself, not the raw
                            // text that requestString would pass.
                            if (callback.getListener() != null) {
                                callback.getListener().onSuccessLoad(callback.getTaskId(), mResponse);
                            }

                        }
                    }

                } catch (Exception e) {
                    // Exceptions from parsing, from getCode or getMessage, and from the listener's
                    // own callbacks all end up here and are reported as onExceptionLoad.
                    e.printStackTrace();
                    if (callback.getListener() != null) {
                        callback.getListener().onExceptionLoad(callback.getTaskId(), e);
                    }
                }

            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (callback.getListener() != null) {
                    callback.getListener().onExceptionLoad(callback.getTaskId(), error);
                }
            }
        };

        // Built with the same context, RequestParams and retry policy as in requestString; only
        // the success handling differs between the two helpers.
        ApiStringRequest request = new ApiStringRequest(context, params, successListener, errorListener);
        request.setShouldCache(false);
        request.setRetryPolicy(new DefaultRetryPolicy(20 * 1000, 3, 1.0f));
        RequestManager.getInstance().addRequest(request, callback.getTaskId());

    }


    /**
     * Same parse-and-dispatch flow as requestParsed, but the caller supplies the retry policy.
     */
    private <T extends BaseResponse> void requestWithPolicy(final Class<T> mClass, final RequestParams params, final BaseRequest callback, DefaultRetryPolicy retryPolicy) {
        RequestTracker.track();
        Response.Listener<String> successListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                LogUtil.debug(TAG, "response=" + response);
                try {
                    BaseResponse mResponse = JsonUtils.fromJson2(response, mClass);
                    if (mResponse != null) {
                        int code = mResponse.getCode();
                        String message = mResponse.getMessage();
                        if (code != 0 || callback.getListener() == null) {
                            if ((code == 10 || code == 8)) {
                                AccountManager.getInstance().tokenInvalid(context);
                            }
                            if (callback.getListener() != null) {
                                callback.getListener().onFailLoad(callback.getTaskId(), code, message);
                            }
                        } else {
                            if (callback.getListener() != null) {
                                callback.getListener().onSuccessLoad(callback.getTaskId(), mResponse);
                            }

                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    if (callback.getListener() != null) {
                        callback.getListener().onExceptionLoad(callback.getTaskId(), e);
                    }
                }

            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (callback.getListener() != null) {
                    callback.getListener().onExceptionLoad(callback.getTaskId(), error);
                }
            }
        };

        ApiStringRequest request = new ApiStringRequest(context, params, successListener, errorListener);
        request.setShouldCache(false);
        // The policy object is used as given, in place of the fixed 20 s, 3-retry policy of the
        // other string helpers.
        request.setRetryPolicy(retryPolicy);
        RequestManager.getInstance().addRequest(request, callback.getTaskId());

    }

    /**
     * Uploads one file as a multipart request under the form field named fileUploadKey, then
     * handles the reply with the same code-based dispatch as requestParsed.
     */
    private <T extends BaseResponse> void requestMultipart(final Class<T> mClass, String fileUploadKey, File file, final RequestParams params, final BaseRequest callback) {
        RequestTracker.track();
        Response.Listener<String> successListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                LogUtil.debug(TAG, "response=" + response);
                try {
                    BaseResponse mResponse = JsonUtils.fromJson2(response, mClass);
                    if (mResponse != null) {
                        int code = mResponse.getCode();
                        String message = mResponse.getMessage();
                        if (code != 0 || callback.getListener() == null) {
                            if ((code == 10 || code == 8)) {
                                AccountManager.getInstance().tokenInvalid(context);
                            }
                            if (callback.getListener() != null) {
                                callback.getListener().onFailLoad(callback.getTaskId(), code, message);
                            }
                        } else {
                            if (callback.getListener() != null) {
                                callback.getListener().onSuccessLoad(callback.getTaskId(), mResponse);
                            }

                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    if (callback.getListener() != null) {
                        callback.getListener().onExceptionLoad(callback.getTaskId(), e);
                    }
                }

            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (callback.getListener() != null) {
                    callback.getListener().onExceptionLoad(callback.getTaskId(), error);
                }
            }
        };
        // Unlike the string helpers it takes no context, and setRetryPolicy is not called, so the
        // request keeps whatever policy it holds after construction.
        MultipartRequest request = new MultipartRequest(params, fileUploadKey, file, successListener, errorListener);
        request.setShouldCache(false);
        RequestManager.getInstance().addRequest(request, callback.getTaskId());

    }


    /**
     * POSTs params.bodyParams as a JSON object and handles the reply with the same code-based
     * dispatch as requestParsed; reportAppDown is its caller.
     */
    private <T extends BaseResponse> void postJson(final Class<T> mClass, final RequestParams params, final BaseRequest callback) {
        RequestTracker.track();
        Response.Listener<JSONObject> successListener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                LogUtil.debug(TAG, "Json response=" + response);
                try {
                    // Volley has already parsed the body into a JSONObject, so it is turned back
                    // into text with String.valueOf in order to reuse the fromJson2 parser shared
                    // with the string helpers.
                    BaseResponse mResponse = JsonUtils.fromJson2(String.valueOf(response), mClass);
                    if (mResponse != null) {
                        int code = mResponse.getCode();
                        String message = mResponse.getMessage();
                        if (code != 0 || callback.getListener() == null) {
                            if ((code == 10 || code == 8)) {
                                AccountManager.getInstance().tokenInvalid(context);
                            }
                            if (callback.getListener() != null) {
                                callback.getListener().onFailLoad(callback.getTaskId(), code, message);
                            }
                        } else {
                            if (callback.getListener() != null) {
                                callback.getListener().onSuccessLoad(callback.getTaskId(), mResponse);
                            }

                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    if (callback.getListener() != null) {
                        callback.getListener().onExceptionLoad(callback.getTaskId(), e);
                    }
                }

            }

        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (callback.getListener() != null) {
                    callback.getListener().onExceptionLoad(callback.getTaskId(), error);
                }
            }
        };
        // Every map entry becomes a JSON string member, since all values are strings, e.g.
        // {"resourceId":"42","packageName":"x"}.
        JSONObject jsonBody = new JSONObject(params.bodyParams);
        // POST to params.url; JsonObjectRequest expects a JSON object back, so a reply that is not
        // a JSON object arrives as a parse error through errorListener.
        JsonRequest<JSONObject> request = new JsonObjectRequest(Request.Method.POST, params.url, jsonBody, successListener, errorListener) {
            @Override
            public Map<String, String> getHeaders() {
                // getHeaders returns only these two entries, declaring a UTF-8 JSON body and
                // asking for JSON in reply.
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Accept", "application/json");
                headers.put("Content-Type", "application/json; charset=UTF-8");
                return headers;
            }
        };
        request.setShouldCache(false);
        RequestManager.getInstance().addRequest(request, callback.getTaskId());

    }

    /**
     * Returns a fresh mutable map of device fields from DeviceInfo, which callers extend with
     * endpoint keys before using it as a request body.
     */
    public HashMap<String, String> getCommonParams(boolean with_token) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("channelId", DeviceInfo.channelId);
        params.put("imei", DeviceInfo.imei);
        params.put("version", DeviceInfo.version);
        // The token is added only when asked for and a user is logged in, so with_token true while
        // logged out yields just channelId, imei and version.
        if (with_token && AccountManager.getInstance().isLogin()) {
            params.put("token", AccountManager.getInstance().getUserInfo().getToken());
        }
        return params;
    }

    /**
     * Builds a query suffix with a leading '&', to be appended to a URL that already has a query.
     * Logged out it returns an empty string; logged in with short uid 123 and token abc it returns
     * "&uid=123&token=abc", or "&uid=123" when with_token is false.
     */
    public String getUserParams(boolean with_token) {
        // The user info is fetched before the login check but read only inside it.
        UserInfo info = AccountManager.getInstance().getUserInfo();
        StringBuffer url = new StringBuffer("");
        if (AccountManager.getInstance().isLogin()) {
            url.append("&uid=");
            url.append(info.getShort_uid());
            if (with_token) {
                url.append("&token=");
                url.append(info.getToken());
            }
        }
        return url.toString();
    }

    /**
     * Produces the same three device fields and optional token as getCommonParams, but is private
     * and used only by reportAppDown.
     */
    private HashMap<String, String> getBaseParams(boolean with_token) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("channelId", DeviceInfo.channelId);
        params.put("imei", DeviceInfo.imei);
        params.put("version", DeviceInfo.version);
        if (with_token && AccountManager.getInstance().isLogin()) {
            params.put("token", AccountManager.getInstance().getUserInfo().getToken());
        }
        return params;
    }

    /**
     * Fetches the category index, parsed as CategoryResponse, with no user parameters.
     */
    @Override
    public void loadCategoryIndex(BaseRequest callback) {
        RequestParams r = new RequestParams();
        r.url = ApiUrls.categoryIndexUrl;
        r.retryCount = 0;
        requestParsed(CategoryResponse.class, r, callback);

    }


    /**
     * action selects the list source: 1 filters by tag with named query parameters and 2 by
     * category, with lastItemId appended at the end as given; both replies parse as
     * CategoryItemResponse.
     */
    @Override
    public void loadGameListFiltered(int page, int type, String tag_id, int action, BaseRequest callback, String lastItemId) {
        RequestParams r = new RequestParams();
        switch (action) {
            case 1://根据标签查询列表
                r.url = ApiUrls.tagListUrl + "&page=" + page + "&type=" + type + "&tag_id=" + tag_id + "" + lastItemId;
                break;
            case 2://根据分类查询列表
                r.url = ApiUrls.resourceCategoryListUrl + "" + page + "" + type + "" + tag_id + "" + lastItemId;
                break;
        }
        r.retryCount = 0;
        requestParsed(CategoryItemResponse.class, r, callback);
    }

    /**
     * Lists games for a sort, category and event with the keyword placed last in the URL, which is
     * logged under the GameCategoryItemActivity tag before dispatch.
     */
    @Override
    public void loadGameListByKeyword(int sort, int category, int event, BaseRequest callback, String keyword) {
        RequestParams r = new RequestParams();
        r.url = ApiUrls.resourceCategoryListUrl + "" + sort + "" + category + "" + event + "" + keyword;
        LogUtil.debug("GameCategoryItemActivity", r.url);
        r.retryCount = 0;
        requestParsed(CategoryItemResponse.class, r, callback);

    }


    /**
     * Maps category to one of the list endpoints, with 1, 7 and 8 sharing the latest list, then
     * appends page, tab, maxCount and lastItemId after it.
     */
    @Override
    public void loadPagedItems(int page, String lastItemId, int category, int tab, int maxCount, BaseRequest callback) {
        String requestUrl = "";
        //最大数量为空，设为10
        if (maxCount < 1) maxCount = 10;
        switch (category) {
            case 1:
            case 7:
            case 8:
                requestUrl = ApiUrls.latestUrl;
                break;
            case 2:
                requestUrl = ApiUrls.newHttpUrl;
                break;
            case 6:
                //最热
                requestUrl = ApiUrls.bestListUrl;
                break;
            case 25:
                //预告
                requestUrl = ApiUrls.trailerListUrl;
                break;
            case 26:
                //网游
                requestUrl = ApiUrls.netGameListUrl;
                break;
        }
        RequestParams r = new RequestParams();
        r.url = requestUrl + "" + page + "" + tab + "" + maxCount + "" + lastItemId;
        LogUtil.debug(TAG, r.url);
        r.retryCount = 0;
        requestParsed(CategoryItemResponse.class, r, callback);

    }


    /**
     * Sends the feedback text and contact as body parameters; retryCount is 1, as for most calls
     * here that carry a body, while most plain queries use 0.
     */
    @Override
    public void submitFeedback(String content, String contact, BaseRequest callback) {
        RequestParams r = new RequestParams();
        r.url = ApiUrls.feedbackUrl;
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("content", content);
        params.put("contcat", contact);
        r.bodyParams = params;
        LogUtil.debug(TAG, r.url);
        r.retryCount = 1;
        requestParsed(BaseResponse.class, r, callback);
    }


    /**
     * Loads the recommendation data from the game index endpoint, parsed as RecommendResponse.
     */
    @Override
    public void loadRecommendations(final BaseRequest<RecommendResponse> callback) {
        RequestParams r = new RequestParams();
        r.url = ApiUrls.gameIndexUrl;
        r.retryCount = 0;
        requestParsed(RecommendResponse.class, r, callback);
    }

    /**
     * The keyword is URL-encoded before it goes into the key parameter, so spaces and non-ASCII
     * text survive in the query; page is inserted as given.
     */
    @Override
    public void searchStrategies(String keyword, String page, final BaseRequest<StrategySearchResponse> callback) {

        RequestParams r = new RequestParams();
        r.url = ApiUrls.articleSearchUrl + "&page=" + page + "&key=" + URLEncoder.encode(keyword);
        r.retryCount = 0;
        requestParsed(StrategySearchResponse.class, r, callback);
    }


    /**
     * Requests one page of topics, with page appended as a number and no user parameters.
     */
    @Override
    public void loadTopicList(int page, final BaseRequest<TopicListResponse> callback) {
        RequestParams r = new RequestParams();
        r.url = ApiUrls.topicListUrl + "&page=" + page;
        HashMap<String, String> params = new HashMap<String, String>();
        r.retryCount = 0;
        requestParsed(TopicListResponse.class, r, callback);
    }

    /**
     * index picks the card list variant; cases 5 to 7 share myCardUrl and differ only in the type
     * value 0, 1 or 2, and every variant ends with the uid and token suffix when a user is logged
     * in.
     */
    @Override
    public void loadGiftListByType(int index, final String page, String resource_id, String card_id, BaseRequest<GiftListResponse> callback) {
        UserInfo info = AccountManager.getInstance().getUserInfo();
        RequestParams r = new RequestParams();
        r.url = null;
        String user_url_params = "";
        // Built inline rather than through getUserParams(true), giving the same text:
        // "&uid=...&token=..." when logged in and an empty string otherwise.
        if (AccountManager.getInstance().isLogin()) {
            user_url_params = "&uid=" + info.getShort_uid() + "&token=" + info.getToken();
        }
        switch (index) {
            case 1://卡券首页
                r.url = ApiUrls.cardIndexUrl + "&page=" + page + user_url_params;
                break;
            case 2://根据游戏id查询卡券列表
                r.url = ApiUrls.cardListUrl + "&page=" + page + "&resource_id=" + resource_id + user_url_params;
                break;
            case 3://根据游戏id和卡券id查询卡券列表
                r.url = ApiUrls.cardRelatedListUrl + "&page=" + page + "&resource_id=" + resource_id + "&card_id=" + card_id + user_url_params;
                break;
            case 4://根据卡券id查询卡券列表
                r.url = ApiUrls.cardRelatedListUrl + "&page=" + page + "&resource_id=" + resource_id + user_url_params;
                break;
            case 5://我的卡券
                r.url = ApiUrls.myCardUrl + "&page=" + page + "&resource_id=" + resource_id + "&type=0" + user_url_params;
                break;
            case 6://我的预约卡券
                r.url = ApiUrls.myCardUrl + "&page=" + page + "&resource_id=" + resource_id + "&type=1" + user_url_params;
                break;
            case 7://卡券过期信息
                r.url = ApiUrls.myCardUrl + "&page=" + page + "&resource_id=" + resource_id + "&type=2" + user_url_params;
                break;
        }
        r.retryCount = 0;
        requestParsed(GiftListResponse.class, r, callback);
    }

    /**
     * Requests a page of the gift list, adding uid and token at the end when a user is logged in.
     */
    @Override
    public void loadGiftList(int event, final String page, final BaseRequest<GiftListResponse> callback) {
        UserInfo info = AccountManager.getInstance().getUserInfo();
        RequestParams r = new RequestParams();
        r.url = null;
        String user_url = "";
        if (AccountManager.getInstance().isLogin()) {
            user_url = "&uid=" + info.getShort_uid() + "&token=" + info.getToken();
        }
        r.url = ApiUrls.giftListUrl + "&page=" + page + user_url;
        r.retryCount = 0;
        requestParsed(GiftListResponse.class, r, callback);
    }


    /**
     * Loads recommended topics from the second topic list endpoint, parsed as
     * TopicRecommendListResponse.
     */
    @Override
    public void loadRecommendTopics(final BaseRequest<TopicRecommendListResponse> callback) {

        RequestParams r = new RequestParams();
        r.url = ApiUrls.topicListV2Url;
        r.retryCount = 0;
        requestParsed(TopicRecommendListResponse.class, r, callback);

    }

    /**
     * Loads one topic, passing topic_id as the id query parameter.
     */
    @Override
    public void loadTopicDetail(String topic_id, final BaseRequest<TopicDetailResponse> callback) {
        RequestParams r = new RequestParams();
        r.url = ApiUrls.topicDetailUrl + "&id=" + topic_id;
        HashMap<String, String> params = new HashMap<String, String>();
        r.retryCount = 0;
        requestParsed(TopicDetailResponse.class, r, callback);
    }


    /**
     * Registers with username and password sent as body parameters. The reply parses as
     * RegisterResponse, the type also used by login, resetPassword, registerByMobile, bindMobile,
     * loadUserInfo and uploadAvatar.
     */
    @Override
    public void registerAccount(String username, String password, BaseRequest callback) {
        RequestParams r = new RequestParams();
        r.url = ApiUrls.registerUrl;
        r.retryCount = 1;
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("username", username);
        params.put("password", password);
        r.bodyParams = params;
        requestParsed(RegisterResponse.class, r, callback);

    }


    /**
     * Requests an SMS code for mobile; type is forwarded as given in the body next to the number.
     */
    @Override
    public void requestSmsCode(String type, String mobile, BaseRequest callback) {
        RequestParams r = new RequestParams();
        r.url = ApiUrls.smsCodeUrl;
        r.retryCount = 1;
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("type", type);
        params.put("mobile", mobile);
        r.bodyParams = params;
        requestParsed(GetSmsCodeResponse.class, r, callback);
    }


    /**
     * Starts from getCommonParams(false), so the body carries channelId, imei and version but
     * never a token, then adds code, mobile and password.
     */
    @Override
    public void registerByMobile(String mobile, String smsCode, String password, BaseRequest callback) {
        RequestParams r = new RequestParams();
        r.url = ApiUrls.mobileRegisterUrl;
        r.retryCount = 1;
        HashMap<String, String> params = this.getCommonParams(false);
        params.put("code", smsCode);
        params.put("mobile", mobile);
        params.put("password", password);
        r.bodyParams = params;
        requestParsed(RegisterResponse.class, r, callback);
    }


    /**
     * Sends username and password in the body; a success reply reaches the listener as
     * RegisterResponse and a non-zero code arrives through onFailLoad.
     */
    @Override
    public void login(String username, String password, BaseRequest callback) {
        RequestParams r = new RequestParams();
        r.url = ApiUrls.loginUrl;
        r.retryCount = 1;
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("username", username);
        params.put("password", password);
        r.bodyParams = params;
        requestParsed(RegisterResponse.class, r, callback);

    }

    /**
     * Sends mobile, the SMS code and the new password in the body; no login state is read on this
     * path.
     */
    @Override
    public void resetPassword(String mobile, String smsCode, String newPassword, BaseRequest callback) {
        RequestParams r = new RequestParams();
        r.url = ApiUrls.resetPasswordUrl;
        r.retryCount = 1;
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("mobile", mobile);
        params.put("code", smsCode);
        params.put("new_password", newPassword);
        r.bodyParams = params;
        requestParsed(RegisterResponse.class, r, callback);
    }

    /**
     * As in searchStrategies the keyword is URL-encoded; uid and token follow only when a user is
     * logged in.
     */
    @Override
    public void searchGifts(String keyword, final String page, final BaseRequest<GiftListResponse> callback) {
        UserInfo info = AccountManager.getInstance().getUserInfo();
        String user_url = "";
        if (AccountManager.getInstance().isLogin()) {
            user_url = "&uid=" + info.getShort_uid() + "&token=" + info.getToken();
        }
        RequestParams r = new RequestParams();
        r.url = ApiUrls.cardSearchUrl + "&page=" + page + "&key=" + URLEncoder.encode(keyword) + user_url;
        r.retryCount = 0;
        requestParsed(GiftListResponse.class, r, callback);
    }


    /**
     * Requires a logged-in user; the card id, short uid and token are always placed in the URL,
     * and the reply parses as ReceiveGiftResponse.
     */
    @Override
    public void receiveGift(final String cardId, int type, final BaseRequest<ReceiveGiftResponse> callback) {
        // A logged-out user gets onFailLoad with code -2 and the localized not-logged-in string
        // right away, and no request is sent.
        if (!AccountManager.getInstance().isLogin()) {
            callback.getListener().onFailLoad(callback.getTaskId(), -2, context.getResources().getString(R.string.user_unlogin));
            return;
        }
        String url = null;
        switch (type) {
            case 0://领取礼包
                url = ApiUrls.cardReceiveUrl;
                break;
            case 2://领取淘号
                url = ApiUrls.cardTaoUrl;
                break;
            case 3://预约礼包
                url = ApiUrls.cardReservationUrl;
                break;
        }
        UserInfo userInfo = AccountManager.getInstance().getUserInfo();
        RequestParams r = new RequestParams();
        r.url = url + "&card_id=" + cardId + "&uid=" + userInfo.getShort_uid() + "&token=" + userInfo.getToken();
        r.retryCount = 0;
        requestParsed(ReceiveGiftResponse.class, r, callback);
    }


    @Override
    public void loadRandomUsername(BaseRequest callback) {
        RequestParams r = new RequestParams();
        r.url = ApiUrls.randomUsernameUrl;
        r.retryCount = 0;
        requestParsed(GetRandomUserNameResponse.class, r, callback);
    }


    /**
     * The body starts from getCommonParams(true), so the token is included when logged in, then
     * mobile and code are added; email is added only when non-empty, so null and "" are both
     * omitted.
     */
    @Override
    public void bindMobile(String mobile, String smsCode, String email, BaseRequest callback) {
        RequestParams r = new RequestParams();
        r.url = ApiUrls.bindUrl;
        r.retryCount = 1;
        HashMap<String, String> params = this.getCommonParams(true);
        params.put("mobile", mobile);
        params.put("code", smsCode);
        if (!TextUtils.isEmpty(email)) {
            params.put("email", email);
        }

        r.bodyParams = params;
        requestParsed(RegisterResponse.class, r, callback);
    }


    /**
     * Appends category-specific parts to a StringBuffer: category 22 adds uid and token only when
     * logged in, and 15 and 16 build identical URLs from newServerListUrl plus type.
     */
    @Override
    public void loadGameListByCategory(int category, String lastItemId, String page, String type, BaseRequest callback) {
        StringBuffer requestUrl = new StringBuffer();
        switch (category) {
            case 22:
                requestUrl.append(ApiUrls.favoriteResourceListUrl);
                UserInfo info = AccountManager.getInstance().getUserInfo();
                if (AccountManager.getInstance().isLogin()) {
                    requestUrl.append("&uid=");
                    requestUrl.append(info.getShort_uid());
                    requestUrl.append("&token=");
                    requestUrl.append(info.getToken());
                }
                break;
            case 15:
                requestUrl.append(ApiUrls.newServerListUrl);
                requestUrl.append("&type=");
                requestUrl.append(type);
                break;
            case 16:
                requestUrl.append(ApiUrls.newServerListUrl);
                requestUrl.append("&type=");
                requestUrl.append(type);
                break;
            case 17:
                //预告
                requestUrl.append(ApiUrls.trailerListUrl);
                break;
            case 18:
                //网游
                requestUrl.append(ApiUrls.netGameListUrl);
                requestUrl.append("&type=");
                requestUrl.append(type);
                break;
        }
        // The paging part is appended after the switch, so every branch ends with "&page="
        // followed by page and then lastItemId.
        RequestParams r = new RequestParams();
        r.url = requestUrl.append("&page=").append(page).append("").append(lastItemId).toString();
        r.retryCount = 0;
        requestParsed(CategoryItemResponse.class, r, callback);
    }

    /**
     * Lists cloud games for a type and page; type "1" and page "2" give cloudListUrl +
     * "&type=1&page=2".
     */
    @Override
    public void loadCloudGameList(String page, String type, BaseRequest callback) {
        StringBuffer requestUrl = new StringBuffer();
        requestUrl.append(ApiUrls.cloudListUrl);
        requestUrl.append("&type=");
        requestUrl.append(type);
        RequestParams r = new RequestParams();
        r.url = requestUrl.append("&page=").append(page).toString();
        r.retryCount = 0;
        requestParsed(CategoryItemResponse.class, r, callback);

    }


    /**
     * Removes a card record; uid and token are always appended, read from the current UserInfo.
     */
    @Override
    public void deleteMyCard(String type, String recordId, BaseRequest callback) {
        UserInfo info = AccountManager.getInstance().getUserInfo();
        RequestParams r = new RequestParams();
        r.url = ApiUrls.deleteMyCardUrl + "&type=" + type + "&record_id=" + recordId + "&uid=" + info.getShort_uid() + "&token=" + info.getToken();
        r.retryCount = 0;
        requestParsed(BaseResponse.class, r, callback);
    }


    /**
     * Cancels a reservation by id, always appending uid and token from the current UserInfo.
     */
    @Override
    public void cancelReservation(String reservationId, final BaseRequest<ReceiveGiftResponse> callback) {
        UserInfo info = AccountManager.getInstance().getUserInfo();
        RequestParams r = new RequestParams();
        r.url = ApiUrls.cancelReservationUrl + "&reservation_id=" + reservationId + "&uid=" + info.getShort_uid() + "&token=" + info.getToken();
        r.retryCount = 0;
        requestParsed(ReceiveGiftResponse.class, r, callback);
    }

    /**
     * packageNames goes into the filter parameter exactly as given, without encoding.
     */
    @Override
    public void loadGoogleServices(String packageNames, final BaseRequest<GoogleServiceResponse> callback) {
        RequestParams r = new RequestParams();
        r.url = ApiUrls.googleServicesUrl + "&filter=" + packageNames;
        r.retryCount = 0;
        requestParsed(GoogleServiceResponse.class, r, callback);
    }

    /**
     * Starts with type and channel_id, then adds resource_id and page only when they are
     * non-empty.
     */
    @Override
    public void loadGuideList(String resourceId, String channelId, String type, String page, BaseRequest callback) {
        RequestParams r = new RequestParams();
        StringBuffer requestUrl = new StringBuffer(ApiUrls.articleListUrl);
        requestUrl.append("&type=");
        requestUrl.append(type);
        requestUrl.append("&channel_id=");
        requestUrl.append(channelId);
        if (!TextUtils.isEmpty(resourceId)) {
            requestUrl.append("&resource_id=");
            requestUrl.append(resourceId);
        }
        if (!TextUtils.isEmpty(type)) {
            requestUrl.append("&type=");
            requestUrl.append(type);
        }
        if (!TextUtils.isEmpty(page)) {
            requestUrl.append("&page=");
            requestUrl.append(page);
        }
        r.url = requestUrl.toString();
        r.retryCount = 0;
        requestParsed(GuideListResponse.class, r, callback);
    }


    /**
     * Reports a finished install: id follows successInstallUrl directly, then resource_id, from
     * and package_name are added as named parameters.
     */
    @Override
    public void reportInstallSuccess(String from, String id, String resourceId, String packageName,
                                                  BaseRequest<BaseResponse> callback) {
        RequestParams r = new RequestParams();
        r.url = ApiUrls.successInstallUrl + "" + id + "&resource_id=" + resourceId + "&from=" + from +
                "&package_name=" + packageName;
        r.retryCount = 0;
        requestParsed(BaseResponse.class, r, callback);
    }

    /**
     * Posts a comment or reply: uid and token go in the URL when logged in, while resource_id,
     * content and phone_model go in the body.
     */
    @Override
    public void postComment(String resourceId, String content, String phoneModel, String star, String commentId,
                         BaseRequest<BaseResponse> callback) {
        RequestParams r = new RequestParams();
        UserInfo info = AccountManager.getInstance().getUserInfo();
        r.url = ApiUrls.commentPostUrl;
        if (AccountManager.getInstance().isLogin()) {
            r.url += "&uid=" + info.getShort_uid() + "&token=" + info.getToken();
        }
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("resource_id", resourceId);
        map.put("content", content);
        map.put("phone_model", phoneModel);
        // star is optional and left out when null or empty.
        if (!TextUtils.isEmpty(star)) {
            map.put("star", star);
        }
        // comment_id is sent only when present and not the literal text "null", so such a value is
        // treated like a missing id and no comment_id is sent.
        if (!TextUtils.isEmpty(commentId)) {
            if (!commentId.equals("null")) {
                map.put("comment_id", commentId);
            }
        }
        r.retryCount = 1;
        r.bodyParams = map;
        requestParsed(ReplyResponse.class, r, callback);

    }


    /**
     * Action 0 adds the resource to favourites with resource_id in the body and retryCount 1;
     * action 1 removes it with resource_id in the URL and retryCount 0. Both end the URL with uid
     * and token.
     */
    @Override
    public void changeFavoriteResource(String resourceId, int action, BaseRequest<BaseResponse> callback) {
        RequestParams r = new RequestParams();
        UserInfo info = AccountManager.getInstance().getUserInfo();
        StringBuffer requestUrl = new StringBuffer();
        if (AccountManager.getInstance().isLogin()) {
            switch (action) {
                case 0:
                    requestUrl.append(ApiUrls.addFavoriteResourceUrl);
                    r.retryCount = 1;
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("resource_id", resourceId);
                    r.bodyParams = map;
                    break;
                case 1:
                    requestUrl.append(ApiUrls.deleteFavoriteResourceUrl);
                    requestUrl.append("&resource_id=");
                    requestUrl.append(resourceId);
                    r.retryCount = 0;
                    break;
            }

            r.url = requestUrl.append("&uid=")
                    .append(info.getShort_uid())
                    .append("&token=")
                    .append(info.getToken()).toString();
            requestParsed(BaseResponse.class, r, callback);
        } else {
            // Logged out, the listener gets onFailLoad with code -2 and the not-logged-in string
            // and no request is queued, the same as in receiveGift.
            callback.getListener().onFailLoad(callback.getTaskId(), -2, context.getResources().getString(R.string.user_unlogin));
        }


    }

    /**
     * isCommunity is appended straight after binwanUrl with no separator, so binwanUrl has to end
     * where a parameter name can begin.
     */
    @Override
    public void loadBinwanList(BaseRequest<CategoryItemResponse> callback, String isCommunity) {
        RequestParams r = new RequestParams();
        r.url = ApiUrls.binwanUrl + "is_community=" + isCommunity;
        r.retryCount = 0;
        requestParsed(CategoryItemResponse.class, r, callback);
    }


    /**
     * Reports a download: gameId and the app version from DeviceInfo follow downStatUrl directly,
     * then from is added as a named parameter.
     */
    @Override
    public void reportDownload(String gameId, String from, BaseRequest<BaseResponse> callback) {
        RequestParams r = new RequestParams();
        r.url = ApiUrls.downStatUrl + "" + gameId + "" + DeviceInfo.version + "&from=" + from;
        r.retryCount = 0;
        requestParsed(BaseResponse.class, r, callback);

    }

    /**
     * Loads a game detail by id without user parameters; loadGameMainDetail calls the same
     * endpoint and adds them.
     */
    @Override
    public void loadGameDetail(String id, final BaseRequest<GameDetailResponse> callback) {
        RequestParams r = new RequestParams();
        r.url = ApiUrls.resourceDetailUrl + "&id=" + id;
        r.retryCount = 0;
        requestParsed(GameDetailResponse.class, r, callback);
    }

    /**
     * Records a share of a resource, identified by resource_id only.
     */
    @Override
    public void reportShare(String resourceId, BaseRequest<BaseResponse> callback) {
        RequestParams r = new RequestParams();
        r.url = ApiUrls.shareUrl + "&resource_id=" + resourceId;
        r.retryCount = 0;
        requestParsed(BaseResponse.class, r, callback);
    }


    /**
     * keyword, page and pageSize are appended as given, without URL encoding.
     */
    @Override
    public void searchGames(String keyword, String page, String pageSize, BaseRequest<GameSearchResponse> callback) {
        RequestParams r = new RequestParams();
        r.url = ApiUrls.resourceSearchListUrl + "&keyword=" + keyword + "&page=" + page + "&page_size=" + pageSize;
        r.retryCount = 0;
        requestParsed(GameSearchResponse.class, r, callback);
    }


    /**
     * Sends, through postJson, a JSON body of device fields from getBaseParams(false) plus the
     * resource id, package name, device type, machine and screen size, with version_id set to an
     * empty string.
     */
    @Override
    public void reportAppDown(String resourceId, String packageName, BaseRequest<BaseResponse> callback) {
        RequestParams r = new RequestParams();
        HashMap<String, String> params = this.getBaseParams(false);
        params.put("resourceId", resourceId);
        params.put("packageName", packageName);
        params.put("version_id", "");
        params.put("type", DeviceInfo.deviceType);
        params.put("machine", DeviceInfo.machine);
        params.put("screen", DeviceInfo.screenWidth + "" + DeviceInfo.screenHeight);
        r.bodyParams = params;
        r.retryCount = 1;
        r.url = ApiUrls.appDownUrl;
        postJson(BaseResponse.class, r, callback);
    }

    /**
     * diskId is optional and appended only when non-empty.
     */
    @Override
    public void reportMovieStat(String resourceId, String diskId, String type, BaseRequest<BaseResponse> callback) {
        RequestParams r = new RequestParams();
        r.retryCount = 0;
        r.url = ApiUrls.movieStatUrl + "&resource_id=" + resourceId + "&type=" + type;
        if (!TextUtils.isEmpty(diskId)) {
            r.url += "&disk_id=" + diskId;
        }
        requestParsed(BaseResponse.class, r, callback);
    }


    /**
     * Uses requestString, so the listener receives the raw reply text as its success object
     * instead of a parsed response, and result codes are not checked on this path.
     */
    @Override
    public void loadVipDetail(String id, BaseRequest callback) {
        RequestParams r = new RequestParams();
        r.url = ApiUrls.vipDetailUrl + "&id=" + id + getUserParams(true);
        r.retryCount = 0;
        requestString(VipResponse.class, r, callback);
    }


    /**
     * Same endpoint as loadGameDetail but with uid and token when logged in; from is appended only
     * when non-empty.
     */
    @Override
    public void loadGameMainDetail(String id, String from, BaseRequest callback) {
        RequestParams r = new RequestParams();
        r.url = ApiUrls.resourceDetailUrl + "&id=" + id + getUserParams(true);
        if (!TextUtils.isEmpty(from)) {
            r.url += "&from=" + from;
        }
        r.retryCount = 0;
        requestParsed(GameMainDetailResponse.class, r, callback);

    }

    /**
     * Loads one card by id, adding uid and token when a user is logged in.
     */
    @Override
    public void loadGiftDetail(String id, final BaseRequest<GiftDetailResponse> callback) {
        UserInfo info = AccountManager.getInstance().getUserInfo();
        RequestParams r = new RequestParams();
        String user_url = "";
        if (AccountManager.getInstance().isLogin()) {
            user_url = "&uid=" + info.getShort_uid() + "&token=" + info.getToken();
        }
        r.url = ApiUrls.cardDetailUrl + "&id=" + id + user_url;
        r.retryCount = 0;
        requestParsed(GiftDetailResponse.class, r, callback);
    }

    /**
     * Sends page in a body that starts from getCommonParams(true), so the token travels in the
     * body rather than in the URL.
     */
    @Override
    public void loadRechargeRecords(String page, BaseRequest callback) {
        RequestParams r = new RequestParams();
        r.url = ApiUrls.lbOrderLogUrl;
        r.retryCount = 1;
        HashMap<String, String> params = this.getCommonParams(true);
        params.put("page", page);
        r.bodyParams = params;
        requestParsed(RechargeRecordResponse.class, r, callback);
    }


    /**
     * Requests a page from youLikeUrl, adding uid and token when logged in; the reply parses as
     * CategoryItemResponse.
     */
    @Override
    public void loadYouLike(String page, BaseRequest callback) {
        UserInfo info = AccountManager.getInstance().getUserInfo();
        RequestParams r = new RequestParams();
        String user_url = "";
        if (AccountManager.getInstance().isLogin()) {
            user_url = "&uid=" + info.getShort_uid() + "&token=" + info.getToken();
        }
        r.url = ApiUrls.youLikeUrl + "&page=" + page + user_url;
        r.retryCount = 0;
        requestParsed(CategoryItemResponse.class, r, callback);
    }


    /**
     * The new nickname goes in the body while uid and token go in the URL.
     */
    @Override
    public void editNickname(String nickname, BaseRequest callback) {
        UserInfo info = AccountManager.getInstance().getUserInfo();
        RequestParams r = new RequestParams();
        String user_url = "";
        if (AccountManager.getInstance().isLogin()) {
            user_url = "&uid=" + info.getShort_uid() + "&token=" + info.getToken();
        }
        r.url = ApiUrls.editNicknameUrl + user_url;
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("nickname", nickname);
        r.bodyParams = params;
        r.retryCount = 1;
        requestParsed(BaseResponse.class, r, callback);
    }

    /**
     * gender is sent as its decimal string, e.g. 1 becomes "1"; the meaning of each number is left
     * to the caller and server.
     */
    @Override
    public void editGender(int gender, BaseRequest callback) {
        UserInfo info = AccountManager.getInstance().getUserInfo();
        RequestParams r = new RequestParams();
        String user_url = "";
        if (AccountManager.getInstance().isLogin()) {
            user_url = "&uid=" + info.getShort_uid() + "&token=" + info.getToken();
        }
        r.url = ApiUrls.editGenderUrl + user_url;
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("gender", gender + "");
        r.bodyParams = params;
        r.retryCount = 1;
        requestParsed(BaseResponse.class, r, callback);

    }

    /**
     * Sends no body; identity comes only from uid and token in the URL, and without a login the
     * URL carries no user parameters at all.
     */
    @Override
    public void loadUserInfo(BaseRequest callback) {
        UserInfo info = AccountManager.getInstance().getUserInfo();
        RequestParams r = new RequestParams();
        String user_url = "";
        if (AccountManager.getInstance().isLogin()) {
            user_url = "&uid=" + info.getShort_uid() + "&token=" + info.getToken();
        }
        r.url = ApiUrls.userInfoUrl + user_url;
        r.retryCount = 0;
        requestParsed(RegisterResponse.class, r, callback);
    }

    /**
     * year, month and day are sent as separate decimal strings, e.g. 1990, 5 and 7 become "1990",
     * "5" and "7"; the numbering of months is left to the caller.
     */
    @Override
    public void editBirthday(int year, int month, int day, BaseRequest callback) {

        UserInfo info = AccountManager.getInstance().getUserInfo();
        RequestParams r = new RequestParams();
        String user_url = "";
        if (AccountManager.getInstance().isLogin()) {
            user_url = "&uid=" + info.getShort_uid() + "&token=" + info.getToken();
        }
        r.url = ApiUrls.editBdayUrl + user_url;
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("year", year + "");
        params.put("month", month + "");
        params.put("day", day + "");
        r.bodyParams = params;
        r.retryCount = 1;
        requestParsed(BaseResponse.class, r, callback);
    }


    /**
     * Uploads the image as the multipart field avatar_file, with uid and token in the URL when
     * logged in; retryCount is 1.
     */
    @Override
    public void uploadAvatar(File file, BaseRequest callback) {

        UserInfo info = AccountManager.getInstance().getUserInfo();
        RequestParams r = new RequestParams();
        String user_url = "";
        if (AccountManager.getInstance().isLogin()) {
            user_url = "&uid=" + info.getShort_uid() + "&token=" + info.getToken();
        }
        r.url = ApiUrls.editAvatarUrl + user_url;
        r.retryCount = 1;
        requestMultipart(RegisterResponse.class, "avatar_file", file, r, callback);
    }


    /**
     * User parameters come first after the base URL, followed by resource_id, page and last_id,
     * all appended as given.
     */
    @Override
    public void loadCommentList(String resourceId, String page, String lastId, BaseRequest callback) {
        RequestParams r = new RequestParams();
        r.url = ApiUrls.commentListUrl + getUserParams(true) + "&resource_id=" + resourceId + "&page=" + page + "&last_id=" + lastId;
        r.retryCount = 0;
        requestParsed(GameCommentResponse.class, r, callback);

    }


    /**
     * page and lastId are optional and appended only when non-empty.
     */
    @Override
    public void loadCommentReplyList(String commentId, String page, String lastId, BaseRequest callback) {
        RequestParams r = new RequestParams();
        r.url = ApiUrls.commentReplyListUrl + getUserParams(true) + "&comment_id=" + commentId;
        if (!TextUtils.isEmpty(page)) {
            r.url += "&page=" + page;
        }

        if (!TextUtils.isEmpty(lastId)) {
            r.url += "&last_id=" + lastId;
        }
        r.retryCount = 0;
        requestParsed(GameCommentResponse.class, r, callback);
    }

    @Override
    public void loadActivityList(int page, BaseRequest callback) {

        RequestParams r = new RequestParams();
        r.url = ApiUrls.activityListUrl + "&page=" + page;
        r.retryCount = 0;
        // Here the common device fields and token go in the body while page stays in the URL.
        r.bodyParams = this.getCommonParams(true);
        requestParsed(ActivitiesListResponse.class, r, callback);
    }

    /**
     * type picks the article list: 1 to 9, 13 and 1000 pass the same number as the type parameter,
     * 10 uses the article index without paging, and 100 and 600 map to types 1 and 6 while also
     * adding long_uid.
     */
    @Override
    public void loadArticleList(int type, String page, String resourceId, final BaseRequest callback) {
        UserInfo info = AccountManager.getInstance().getUserInfo();
        RequestParams r = new RequestParams();
        r.url = null;
        String user_url = "";
        String user_url2 = "";
        // user_url carries the short uid and token; user_url2 carries the full uid and is used
        // only by types 100 and 600.
        if (AccountManager.getInstance().isLogin()) {
            user_url = "&uid=" + info.getShort_uid() + "&token=" + info.getToken();
            user_url2 = "&long_uid=" + info.getUid();
        }
        switch (type) {
            case 1:
                r.url = ApiUrls.articleListMainUrl + "&page=" + page + "&type=1" + user_url;
                break;
            case 2:
                r.url = ApiUrls.articleListMainUrl + "&page=" + page + "&type=2" + user_url;
                break;
            case 3:
                r.url = ApiUrls.articleListMainUrl + "&page=" + page + "&type=3" + user_url;
                break;
            case 4:
                r.url = ApiUrls.articleListMainUrl + "&page=" + page + "&type=4" + user_url;
                break;
            case 5:
                r.url = ApiUrls.articleListMainUrl + "&page=" + page + "&type=5" + user_url;
                break;
            case 6:
                r.url = ApiUrls.articleListMainUrl + "&page=" + page + "&type=6" + user_url;
                break;
            case 7:
                r.url = ApiUrls.articleListMainUrl + "&page=" + page + "&type=7" + user_url;
                break;
            case 8:
                r.url = ApiUrls.articleListMainUrl + "&page=" + page + "&type=8" + user_url;
                break;
            case 9:
                r.url = ApiUrls.articleListMainUrl + "&page=" + page + "&type=9" + user_url;
                break;
            case 10:
                r.url = ApiUrls.articleIndexUrl + user_url;
                break;
            case 13:
                r.url = ApiUrls.articleListMainUrl + "&page=" + page + "&type=13" + user_url;
                break;
            case 100:
                r.url = ApiUrls.articleListMainUrl + "&page=" + page + "&type=1" + user_url + user_url2;
                break;
            case 600:
                r.url = ApiUrls.articleListMainUrl + "&page=" + page + "&type=6" + user_url + user_url2;
                break;
            case 1000:
                r.url = ApiUrls.articleListMainUrl + "&page=" + page + "&type=1000" + user_url;
                break;
        }
        // resource_id is appended after whichever list URL was chosen, only when resourceId is
        // non-null and non-empty.
        if (resourceId != null) {
            if (!TextUtils.isEmpty(resourceId)) {
                r.url += "&resource_id=" + resourceId;
            }
        }
        r.retryCount = 0;
        requestParsed(InformationListResponse.class, r, callback);


    }


    /**
     * Action 101 adds the article to favourites with article_id in the body and retryCount 1; 102
     * removes it with article_id in the URL. uid and token are appended when logged in.
     */
    @Override
    public void changeFavoriteArticle(int action, String articleId, BaseRequest callback) {
        UserInfo info = AccountManager.getInstance().getUserInfo();
        RequestParams r = new RequestParams();
        String userParams = "";
        if (AccountManager.getInstance().isLogin()) {
            userParams = "&uid=" + info.getShort_uid() + "&token=" + info.getToken();
        }
        switch (action) {
            case 101:
                r.url = ApiUrls.addFavoriteArticleUrl + userParams;
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("article_id", articleId);
                r.bodyParams = params;
                r.retryCount = 1;
                break;
            case 102:
                r.url = ApiUrls.deleteFavoriteArticleUrl + "&article_id=" + articleId + userParams;
                r.retryCount = 0;
                break;
            default:
                break;
        }
        requestParsed(BaseResponse.class, r, callback);
    }


    /**
     * Loads the hot search keywords, parsed as HotKeywordsResponse.
     */
    @Override
    public void loadHotKeywords(BaseRequest callback) {
        RequestParams r = new RequestParams();
        r.url = ApiUrls.hotKeywordUrl;
        r.retryCount = 0;
        requestParsed(HotKeywordsResponse.class, r, callback);
    }

    /**
     * keyword, page and lastId are appended without encoding, and the reply parses as
     * InformationListResponse like the article lists.
     */
    @Override
    public void searchArticles(String keyword, String page, String lastId, BaseRequest callback) {
        RequestParams r = new RequestParams();
        r.url = ApiUrls.articleSearchIndexUrl + "&keyword=" + keyword + "&page=" + page + "&last_id=" + lastId;
        r.retryCount = 0;
        requestParsed(InformationListResponse.class, r, callback);
    }

    /**
     * Lists favourite articles for a page and last id, adding uid and token when logged in.
     */
    @Override
    public void loadFavoriteArticles(String page, String lastId, BaseRequest callback) {
        UserInfo info = AccountManager.getInstance().getUserInfo();
        RequestParams r = new RequestParams();
        String user_url = "";
        if (AccountManager.getInstance().isLogin()) {
            user_url = "&uid=" + info.getShort_uid() + "&token=" + info.getToken();
        }
        r.url = ApiUrls.favoriteArticleListUrl + "&page=" + page + "&last_id=" + lastId + user_url;
        r.retryCount = 0;
        requestParsed(InformationListResponse.class, r, callback);
    }


    /**
     * Integer overload: type goes at the very end after the user parameters, so type 2 ends the
     * URL with "&type=2".
     */
    @Override
    public void loadMessageList(int type, String page, String lastId, BaseRequest callback) {
        UserInfo info = AccountManager.getInstance().getUserInfo();
        RequestParams r = new RequestParams();
        String userParams = "";
        if (AccountManager.getInstance().isLogin()) {
            userParams = "&uid=" + info.getShort_uid() + "&token=" + info.getToken();
        }
        r.url = ApiUrls.messageListUrl + "&page=" + page + "&last_id=" + lastId + userParams + "&type=" + type;
        r.retryCount = 0;
        requestParsed(UserNewsResponse.class, r, callback);
    }


    /**
     * String overload that builds the same URL as the int version, for callers that already hold
     * the type as text.
     */
    @Override
    public void loadMessageList(String type, String page,
                                           String lastId, BaseRequest callback) {
        UserInfo info = AccountManager.getInstance().getUserInfo();
        RequestParams r = new RequestParams();
        String userParams = "";
        if (AccountManager.getInstance().isLogin()) {
            userParams = "&uid=" + info.getShort_uid() + "&token=" + info.getToken();
        }
        r.url = ApiUrls.messageListUrl + "&page=" + page + "&last_id=" + lastId + userParams + "&type=" + type;
        r.retryCount = 0;
        requestParsed(UserNewsResponse.class, r, callback);
    }


    /**
     * Sets a message status; message_id and status are sent as given, with uid and token when
     * logged in.
     */
    @Override
    public void changeMessageStatus(String messageId, String status, BaseRequest callback) {
        UserInfo info = AccountManager.getInstance().getUserInfo();
        RequestParams r = new RequestParams();
        String userParams = "";
        if (AccountManager.getInstance().isLogin()) {
            userParams = "&uid=" + info.getShort_uid() + "&token=" + info.getToken();
        }
        r.url = ApiUrls.changeMessageStatusUrl + "&message_id=" + messageId + "&status=" + status + userParams;
        r.retryCount = 0;
        requestParsed(BaseResponse.class, r, callback);
    }


    /**
     * Loads one article by id, adding uid and token when logged in.
     */
    @Override
    public void loadArticleDetail(String id, BaseRequest callback) {
        UserInfo info = AccountManager.getInstance().getUserInfo();
        RequestParams r = new RequestParams();
        String userParams = "";
        if (AccountManager.getInstance().isLogin()) {
            userParams = "&uid=" + info.getShort_uid() + "&token=" + info.getToken();
        }
        r.url = ApiUrls.articleDetailUrl + "&id=" + id + userParams;
        r.retryCount = 0;
        requestParsed(ArticleDetailResponse.class, r, callback);
    }


    /**
     * Reports a push message action; no user parameters are added.
     */
    @Override
    public void reportPushStat(String messageId, String action, BaseRequest callback) {
        RequestParams r = new RequestParams();
        r.url = ApiUrls.pushStatUrl + "&message_id=" + messageId + "&action=" + action;
        r.retryCount = 0;
        requestParsed(BaseResponse.class, r, callback);
    }


    /**
     * url comes from the caller and must already contain a query, since is_community is added with
     * '&'. The policy is a 1000 ms timeout with one retry, so an unanswered request fails after
     * about 2 s.
     */
    @Override
    public void loadLive(BaseRequest callback, String url, String isCommunity) {
        RequestParams r = new RequestParams();
        r.url = "" + url + "&is_community=" + isCommunity;
        r.retryCount = 0;
        requestWithPolicy(LiveResponse.class, r, callback, new DefaultRetryPolicy(1000, 1, 1.0f));
    }


    /**
     * newServerAllUrl is followed by '?', so this endpoint URL carries no query of its own; class,
     * type and page are then appended.
     */
    @Override
    public void loadNewServerAll(BaseRequest callback, String gameClass, String gameType, String lastId,
                               String page) {
        RequestParams r = new RequestParams();
        r.url = ApiUrls.newServerAllUrl + "?class=" + gameClass + "&type=" + gameType + "&page=" + page;
        r.retryCount = 0;
        requestParsed(CategoryItemResponse.class, r, callback);
    }

    /**
     * Builds its own query string from DeviceInfo fields and AppUrlConfig.vtParam instead of using
     * getCommonParams, then joins it after resource_id with '&'.
     */
    @Override
    public void loadNewServer(BaseRequest callback, String gameClass, String gameType, String lastId,
                                   String page, String resourceId) {
    	String commonParams = "channelId=" + DeviceInfo.channelId
        		+"&channel="+100
        		+ "&imei=" + DeviceInfo.imei + "&version=" + DeviceInfo.version
                + AppUrlConfig.vtParam
                + "&appid=YOUR_APP_ID&cid=116";

        RequestParams r = new RequestParams();
        r.url = ApiUrls.newServerUrl + "?class=" + gameClass + "&type=" + gameType + "&page=" + page + "&resource_id=" + resourceId + "&" + commonParams;
        r.retryCount = 0;
        requestParsed(CategoryItemResponse.class, r, callback);
    }


    /**
     * As in loadLive, the caller's url gets is_community appended with '&', but here the fixed 20
     * s, 3-retry policy of requestParsed applies.
     */
    @Override
    public void loadNotice(BaseRequest callback, String url, String isCommunity) {
        RequestParams r = new RequestParams();
        r.url = "" + url + "&is_community=" + isCommunity;
        r.retryCount = 0;
        requestParsed(NoticeResponse.class, r, callback);
    }


}
