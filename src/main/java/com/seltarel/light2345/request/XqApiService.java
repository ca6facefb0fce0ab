package com.seltarel.light2345.request;

import com.seltarel.light2345.baseservice.request.bean.CommonResponse;
import com.seltarel.light2345.dynamic.entity.ImageUploadResult;
import com.seltarel.light2345.growth.bean.GrowthDialogResponse;

import io.reactivex.Observable;
import okhttp3.MultipartBody;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

/**
 * The app backend: one form POST per entry, the encrypted data naming the Module/Action.
 * Only api/v2/app is known (login.request.LoginApiService); the other paths are chosen here.
 */
public interface XqApiService {

    String API_APP = "api/v2/app";
    String API_TOURIST = "api/v2/tourist";
    String API_WEB = "api/v2/web";
    String API_GROW = "api/v2/grow";
    String API_UPLOAD = "api/v2/upload";

    @FormUrlEncoded
    @POST(API_APP)
    Observable<String> requestAppApi(@Header("token") String token, @Query("tag") String tag,
                                     @Field("data") String data, @Field("version") String version);

    @FormUrlEncoded
    @POST(API_TOURIST)
    Observable<String> requestTouristApi(@Header("token") String token, @Query("tag") String tag,
                                         @Field("data") String data, @Field("version") String version);

    @FormUrlEncoded
    @POST(API_WEB)
    Observable<String> requestWebApi(@Header("token") String token, @Query("tag") String tag,
                                     @Field("data") String data, @Field("version") String version);

    @FormUrlEncoded
    @POST(API_GROW)
    Observable<CommonResponse<GrowthDialogResponse>> requestGrowApi(@Header("token") String token, @Query("tag") String tag,
                                                                    @Field("data") String data, @Field("version") String version);

    @Multipart
    @POST(API_UPLOAD)
    Observable<CommonResponse<ImageUploadResult>> requestUploadApi(@Header("token") String token, @Query("tag") String tag,
                                                                   @Part("data") String data, @Part("version") String version,
                                                                   @Part MultipartBody.Part file);
}
