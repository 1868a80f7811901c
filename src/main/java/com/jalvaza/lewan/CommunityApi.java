/*
 * Declares the Retrofit endpoints for the community screens, each returning an RxJava Observable
 * of the server's BaseModel envelope so presenters can subscribe and unwrap the data. Reads use
 * GET with single @Query values or a caller-built @QueryMap. The two writes that carry a body use
 * multipart parts or form fields. The presenters below create this service and pass each
 * observable to their subscribe helper together with a lifecycle binding.
 */
package com.jalvaza.lewan;

import com.BaseModel;
import com.jalvaza.lewan.bean.CommunityBannerBean;
import com.jalvaza.lewan.bean.CommunityBlockHotAndBrowseBean;
import com.jalvaza.lewan.bean.CommunityCommentItemBean;
import com.jalvaza.lewan.bean.CommunityGameDetailBean;
import com.jalvaza.lewan.bean.CommunityGameItemBean;
import com.jalvaza.lewan.bean.PostDetailBean;
import com.jalvaza.lewan.lib.db.dbase.db.GameListItemInfo;
import com.jalvaza.lewan.lib.mine.dao.CommonNews;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

public interface CommunityApi {
    @GET("v1/community/carousel")
    Observable<BaseModel<List<CommunityBannerBean>>> getBanners();

    @GET("v1/community/game-detail")
    Observable<BaseModel<CommunityGameDetailBean>> getGameDetail(@Query("resource_id") String resource_id);

    /**
     * The caller builds the whole multipart body: every element of the list is sent as its own
     * part, so field names and file parts must already be set on each MultipartBody.Part.
     */
    @Multipart
    @POST("v1/resource/comment-post")
    Observable<BaseModel<CommunityCommentItemBean>> postComment(@Part List<MultipartBody.Part> parts);

    @GET("v1/resource/tag-list")
    Observable<BaseModel<List<CommunityGameItemBean>>> getTagList(@QueryMap Map<String, String> options);

    @GET("v1/community/my-favorite")
    Observable<BaseModel<List<CommunityGameItemBean>>> getMyFavorite();

    /**
     * Sends resource_id as a form-encoded body field. The raw BaseModel result carries no typed
     * data, so the callers shown only check it for null.
     */
    @FormUrlEncoded
    @POST("v1/member/favorite/add-resource")
    Observable<BaseModel> addFavorite(@Field("resource_id") String resource_id);

    @GET("v1/member/favorite/resource-list")
    Observable<BaseModel<List<CommunityGameItemBean>>> getFavoriteList(@QueryMap Map<String, String> options);

    @GET("v1/community/forum-list")
    Observable<BaseModel<CommunityBlockHotAndBrowseBean>> getForumList();

    @GET("v1/resource/comment-praise")
    Observable<BaseModel> praiseComment(@Query("comment_id") String comment_id);

    @GET("v1/member/message/list")
    Observable<BaseModel<List<CommonNews>>> getMessageList(@QueryMap Map<String, String> options);

    /**
     * Shares its path with getCommentList. This variant sends only the type query, while the map
     * variant lets callers add keys such as resource_id.
     */
    @GET("v1/community/comment-list")
    Observable<BaseModel<List<CommunityCommentItemBean>>> getCommentListByType(@Query("type") String type);

    @GET("v1/member/message/change-status")
    Observable<BaseModel> changeMessageStatus(@QueryMap Map<String, String> options);

    @GET("v1/community/comment-detail")
    Observable<BaseModel<PostDetailBean>> getCommentDetail(@Query("comment_id") String comment_id);

    @GET("v1/community/comment-list")
    Observable<BaseModel<List<CommunityCommentItemBean>>> getCommentList(@QueryMap Map<String, String> options);

    @GET("v1/resource/list")
    Observable<BaseModel<List<CommunityGameItemBean>>> getResourceList(@QueryMap Map<String, String> options);

    @GET("v1/resource/search-list")
    Observable<BaseModel<List<GameListItemInfo>>> searchResources(@QueryMap Map<String, String> options);
}
