/*
 * Retrofit interface for shot endpoints. Paged list calls return raw Gson JsonObject wrapped in
 * Call, and the caller parses them. Detail, upload, create and relations calls return typed models
 * as RxJava Observables.
 */
package com.jalrafen.android.shots.network;

import com.google.gson.JsonObject;
import com.jalrafen.android.shots.models.ObjectRelations;
import com.jalrafen.android.shots.models.Shot;
import com.jalrafen.android.shots.network.dto.PublishShotDTO;
import com.jalrafen.retail.sdk.model.Image;

import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

/**
 * ShotsAPI class to fetch shots related data from server.
 */

public interface ShotsAPI {

    @GET("shots/me")
    Call<JsonObject> fetchShotList(@Query("limit") Integer limit,
                                   @Query("offset") Integer offset);

    @GET("shots/u/{uidx}")
    Call<JsonObject> fetchShotListByUidx(@Path("uidx") String uidx,
                                         @Query("limit") Integer limit,
                                         @Query("offset") Integer offset);

    @GET("shots/p/{ppId}")
    Call<JsonObject> fetchShotListByPpId(@Path("ppId") String ppId,
                                         @Query("limit") Integer limit,
                                         @Query("offset") Integer offset);

    @GET("shots/{object_id}")
    Observable<Shot> fetchShotDetail(@Path("object_id") String object_id);

    @GET("shots/topics")
    Call<JsonObject> loadOccasions();

    /**
     * Both path segments are filled from arguments, so topicType and topicName must be non-null or
     * Retrofit fails the call.
     */
    @GET("shots/occasion/{topic_type}/{topic_name}")
    Call<JsonObject> fetchShotsByOccasion(@Path("topic_type") String topicType,
                                          @Path("topic_name") String topicName,
                                          @Query("limit") Integer limit,
                                          @Query("offset") Integer offset);

    /**
     * Multipart upload of one part, with clientId sent as a query parameter rather than a form
     * field.
     */
    @Multipart
    @POST("user/image/upload")
    Observable<Image> uploadImage(@Part MultipartBody.Part body,
                                  @Query("clientId") Number clientId);

    @POST("shots/create")
    Observable<Shot> publishShot(@Body PublishShotDTO publishShotDTO);

    @POST("shots/edit/{objectId}")
    Call<JsonObject> publishEditedShot(@Path("objectId") String objectId,
                                       @Body PublishShotDTO publishShotDTO);

    /**
     * The body parameter comes before the path parameter; Retrofit binds by annotation, so this
     * order has no effect on the request.
     */
    @POST("shots/delete/{shot_id}")
    Call<JsonObject> deleteShot(@Body JsonObject usersObj,
                                @Path("shot_id") String shotId);

    /**
     * Posts the ids as a JSON array body and returns their liked and spammed lists.
     */
    @POST("user/me/objects/relations")
    Observable<ObjectRelations> userObjectRelations(@Body String[] objectIds);
}
