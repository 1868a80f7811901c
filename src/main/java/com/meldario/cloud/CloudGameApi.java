/*
 * Declares the Retrofit endpoints for the cloud game section: banner carousel, game lists, article
 * lists, recently played games, starting a play session and the member's favorites. Each method
 * returns an RxJava Observable wrapping a BaseModel, so a request is only sent when a caller
 * subscribes.
 */
package com.meldario.cloud;

import com.BaseModel;
import com.jalvaza.lewan.lib.information.dao.InformationInfo;
import com.meldario.cloud.beans.CloudGameBannerBean;
import com.meldario.cloud.beans.CloudGameItemBean;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

public interface CloudGameApi {

    /**
     * 云游戏获取轮播图
     */
    @GET("v1/cloud/carousel")
    Observable<BaseModel<List<CloudGameBannerBean>>> fetchBanners(@Query("type") String type);

    /**
     * 云游戏列表
     */
    @GET("v1/cloud/list")
    Observable<BaseModel<List<CloudGameItemBean>>> fetchCloudList(@QueryMap Map<String, String> params);

    /**
     * Article list; paging and filter keys are passed as free-form query parameters by the caller.
     */
    @GET("v1/article/list")
    Observable<BaseModel<List<InformationInfo>>> fetchArticles(@QueryMap Map<String, String> params);

    /**
     * 最近玩过的游戏
     */
    @GET("v1/cloud/recent-play")
    Observable<BaseModel<List<CloudGameItemBean>>> fetchRecentPlay(@Query("page") String page);

    /**
     * Sends the map entries as form-encoded body fields of a POST; the response body type is left
     * untyped.
     */
    @FormUrlEncoded
    @POST("v1/cloud/play")
    Observable<BaseModel> playGame(@FieldMap Map<String, String> extra);

    /**
     * Favorites live under the member path, so this list depends on the caller being a logged-in
     * member.
     */
    @GET("v1/member/favorite/resource-list")
    Observable<BaseModel<List<CloudGameItemBean>>> fetchFavorites(@QueryMap Map<String, String> params);
}
