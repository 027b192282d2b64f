/*
 * Retrofit endpoint declarations that each post to the server and emit the raw response body as an
 * RxJava Observable.
 */
package com.valtazo.network.retrofit.services;

import com.google.gson.JsonObject;

import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Path;

import rx.Observable;

public interface MyAPI {

    @FormUrlEncoded
    @POST("DoAction.action")
    Observable<ResponseBody> getResponse(@Field("json") String param);

    @POST("DoAction.action")
    Observable<ResponseBody> getResponse(@Body JsonObject param);
    @FormUrlEncoded
    @POST("searchcourse.action")
    Observable<ResponseBody> search(@Field("json") String string);

    /**
     * The url argument replaces the whole relative path, letting callers post the json field to
     * any action.
     */
    @FormUrlEncoded
    @POST("{url}")
    Observable<ResponseBody> getResponse(@Path("url") String url, @Field("json") String param);

}
