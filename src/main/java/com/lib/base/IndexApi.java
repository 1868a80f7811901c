/*
 * Retrofit GET to the index path with caller-supplied query parameters, returning the raw body.
 */
package com.lib.base;

import io.reactivex.Observable;

import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.http.GET;
import retrofit2.http.QueryMap;

/**
 * 网络接口
 */
public interface IndexApi {

    @GET("dh3g/default/index")
    Observable<ResponseBody> queryIndex(@QueryMap Map<String, String> params);

}
