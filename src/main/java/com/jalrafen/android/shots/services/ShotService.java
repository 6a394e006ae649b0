/*
 * Wraps the shots endpoints behind two calling styles. The static methods build a Retrofit client
 * on each call and return Rx Observables whose errors pass through the Rx error-handling adapter;
 * the instance methods share one client per ShotService and report through a RequestListener after
 * handler unwraps the reply. Like, unlike, spam and undo-spam go to a separate actions endpoint as
 * small JSON activity records, and undoing sends the same kind of record with DELETE.
 */
package com.jalrafen.android.shots.services;

import com.google.gson.JsonObject;
import com.jalrafen.android.base.config.Configurator;
import com.jalrafen.android.forum.network.RequestListener;
import com.jalrafen.android.shots.CountingTypedFile;
import com.jalrafen.android.shots.models.ObjectRelations;
import com.jalrafen.android.shots.models.Occasions;
import com.jalrafen.android.shots.models.Shot;
import com.jalrafen.android.shots.models.ShotList;
import com.jalrafen.android.shots.network.ShotsAPI;
import com.jalrafen.android.shots.network.dto.PublishShotDTO;
import com.jalrafen.retail.sdk.model.Image;
import com.jalrafen.retail.sdk.network.utils.MYNConnectionUtils;
import com.jalrafen.retail.sdk.network.utils.RxErrorHandlingCallAdapterFactory;
import com.jalrafen.retail.sdk.service.ResponseTranslator;
import com.jalrafen.retail.sdk.service.exception.MyntraException;
import com.jalrafen.retail.sdk.service.user.ResponseHandler;

import java.io.File;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.HTTP;
import retrofit2.http.POST;

import org.apache.commons.lang3.StringUtils;

import rx.Observable;

/**
 * The shots calls (ShotsAPI on the app's API host): the image upload and publish of a new shot
 * (Rx, for ShotUploadTask), a shot and the viewer's relations to it, lists (the user's own, a
 * user's, an occasion's), occasions, edit and delete.
 */
public class ShotService {

    /** The client id the image store files shot images under. */
    private static final int SHOTS_CLIENT_ID = 2;

    /**
     * A fresh client with the Rx error-handling call adapter, built anew for every static call.
     */
    private static ShotsAPI rxApi() {
        return MYNConnectionUtils.envDefault().setCallAdapterFactory(RxErrorHandlingCallAdapterFactory.create()).build(ShotsAPI.class);
    }

    /**
     * Built once per ShotService without the Rx adapter; the listener-based methods enqueue their
     * calls on it.
     */
    private final ShotsAPI shotsAPI = MYNConnectionUtils.envDefault().build(ShotsAPI.class);

    public static Observable<Image> uploadImage(File imageFile, CountingTypedFile.ProgressListener progressListener) {
        // The file is sent as multipart part "file" under its own name, always labelled
        // image/jpeg, wrapped in a CountingTypedFile that holds the progress listener.
        MultipartBody.Part part = MultipartBody.Part.createFormData("file", imageFile.getName(),
                new CountingTypedFile("image/jpeg", imageFile, progressListener));
        return rxApi().uploadImage(part, SHOTS_CLIENT_ID);
    }

    public static Observable<Shot> publishShot(PublishShotDTO publishShotDTO) {
        return rxApi().publishShot(publishShotDTO);
    }

    public static Observable<Shot> fetchShotDetail(String objectId) {
        return rxApi().fetchShotDetail(objectId);
    }

    public static Observable<ObjectRelations> fetchShotRelationship(String objectId) {
        // Relations are asked for as an array, here holding just this one id.
        return rxApi().userObjectRelations(new String[]{objectId});
    }

    /** The viewer's actions on a shot, as activities on the LGP endpoint (delete undoes one). */
    interface Actions {
        @POST("action")
        Observable<ResponseBody> action(@Body JsonObject actionItem);

        @HTTP(method = "DELETE", path = "action", hasBody = true)
        Observable<ResponseBody> actionDelete(@Body JsonObject actionItem);
    }

    /**
     * Built against the LGP endpoint from Configurator rather than the default host, again on
     * every call.
     */
    private static Actions actions() {
        return MYNConnectionUtils.with(Configurator.getSharedInstance().lgpEndpoint)
                .setCallAdapterFactory(RxErrorHandlingCallAdapterFactory.create()).build(Actions.class);
    }

    private static JsonObject action(String verb, Shot shot) {
        JsonObject item = new JsonObject();
        item.addProperty("verb", verb);
        item.addProperty("whom", shot.objectId);
        item.addProperty("whomType", "Shot");
        // Each record is stamped with the device clock in epoch milliseconds when it is built, so
        // an undo carries a new time rather than the one the original action had.
        item.addProperty("activityTime", System.currentTimeMillis());
        return item;
    }

    public static Observable<ResponseBody> postLike(Shot shot) {
        return actions().action(action("like", shot));
    }

    /**
     * Unlike removes the like by sending verb like to DELETE; there is no separate unlike verb.
     */
    public static Observable<ResponseBody> postUnLike(Shot shot) {
        return actions().actionDelete(action("like", shot));
    }

    public static Observable<ResponseBody> markSpam(Shot shot) {
        return actions().action(action("spam", shot));
    }

    public static Observable<ResponseBody> undoSpam(Shot shot) {
        return actions().actionDelete(action("spam", shot));
    }

    /** The signed-in user's shots, or those of the user with this uidx or public profile id. */
    public void fetchShotList(int limit, int offset, String uidx, String publicProfileId, RequestListener<ShotList> requestListener) {
        // A non-empty uidx wins over publicProfileId; if both are null or empty, the plain list
        // call is made with only limit and offset.
        if (StringUtils.isNotEmpty(uidx)) {
            shotsAPI.fetchShotListByUidx(uidx, limit, offset).enqueue(handler(ShotList.class, requestListener));
        } else if (StringUtils.isNotEmpty(publicProfileId)) {
            shotsAPI.fetchShotListByPpId(publicProfileId, limit, offset).enqueue(handler(ShotList.class, requestListener));
        } else {
            shotsAPI.fetchShotList(limit, offset).enqueue(handler(ShotList.class, requestListener));
        }
    }

    public void fetchShotsByOccasion(int limit, int offset, String topicType, String topicName, RequestListener<ShotList> requestListener) {
        shotsAPI.fetchShotsByOccasion(topicType, topicName, limit, offset).enqueue(handler(ShotList.class, requestListener));
    }

    public void loadOccasions(RequestListener<Occasions> requestListener) {
        shotsAPI.loadOccasions().enqueue(handler(Occasions.class, requestListener));
    }

    public void publishEditedShot(String objectId, PublishShotDTO publishShotDTO, RequestListener<Shot> requestListener) {
        shotsAPI.publishEditedShot(objectId, publishShotDTO).enqueue(handler(Shot.class, requestListener));
    }

    public void deleteShot(String objectId, RequestListener<JsonObject> requestListener) {
        // The delete request carries an empty JSON object as its body along with the id.
        shotsAPI.deleteShot(new JsonObject(), objectId).enqueue(handler(JsonObject.class, requestListener));
    }

    /** Maps the reply's "data" to type and hands it (or the error) to the listener. */
    private static <T> ResponseHandler<JsonObject> handler(final Class<T> type, final RequestListener<T> requestListener) {
        return new ResponseHandler<JsonObject>() {
            @Override
            public void onSuccess(JsonObject result) {
                // For example fetchShotList passes ShotList.class, so data is read as a ShotList
                // and handed to onRequestSuccess.
                requestListener.onRequestSuccess(ResponseTranslator.getSharedInstance().fromJson(result.getAsJsonObject("data"), type));
            }

            @Override
            public void onFailure(MyntraException e) {
                // Failures skip translation and reach the listener as the same MyntraException.
                requestListener.onRequestFailure(e);
            }
        };
    }
}
