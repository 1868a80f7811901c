package com.jalvaza.lewan.msg;

import com.BaseModel;
import com.jalvaza.lewan.lib.mine.dao.CommonNews;
import com.jalvaza.lewan.lib.mine.dao.UserNews;
import com.jalvaza.lewan.lib.mine.dao.UserPraiseNews;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

public interface MessageApi {
    @GET("v1/member/reply-message")
    Observable<BaseModel<List<UserNews>>> getReplyMessages(@Query("page") String page);

    @GET("v1/member/message/list")
    Observable<BaseModel<List<CommonNews>>> getMessageList(@QueryMap Map<String, String> map);

    @GET("v1/member/message/praise")
    Observable<BaseModel<List<UserPraiseNews>>> getPraiseMessages(@Query("page") String page);


    @GET("v1/member/message/change-status")
    Observable<BaseModel> changeMessageStatus(@QueryMap Map<String, String> map);

    @GET("v1/member/message/status")
    Observable<BaseModel> getMessageStatus(@QueryMap Map<String, String> map);
}
