/*
 * Retrofit declaration of one form-encoded POST to api/v2/app, with token as a header, tag as a
 * query and data and version as form fields; the body returns as a raw String for callers to
 * parse.
 */
package com.seltarel.light2345.login.request;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface LoginApiService {

    String API_APP = "api/v2/app";

    @FormUrlEncoded
    @POST(API_APP)
    Observable<String> requestAppApi(@Header("token") String token,
                                 @Query("tag") String tag,
                                 @Field("data") String data,
                                 @Field("version") String version);
}
