/*
 * Wraps the retention topic endpoints for following a topic, unfollowing it and reading a user's
 * interests. The two static calls build a client against the configured lgp endpoint with an Rx
 * error-handling call adapter, then return the Observable of the raw response body for the caller
 * to consume. getUserInterest instead uses the default environment client with a callback. It maps
 * the response's "data" array into a Topics holder.
 */
package com.jalrafen.android.retention.services;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.jalrafen.android.base.config.Configurator;
import com.jalrafen.android.retention.data.models.FollowAction;
import com.jalrafen.android.retention.data.models.PersonaliseItem;
import com.jalrafen.android.retention.data.models.Topics;
import com.jalrafen.android.retention.network.RequestListener;
import com.jalrafen.android.retention.network.RetentionAPI;
import com.jalrafen.retail.sdk.network.utils.MYNConnectionUtils;
import com.jalrafen.retail.sdk.network.utils.RxErrorHandlingCallAdapterFactory;
import com.jalrafen.retail.sdk.service.exception.MyntraException;
import com.jalrafen.retail.sdk.service.user.ResponseHandler;

import java.lang.reflect.Type;
import java.util.List;

import okhttp3.ResponseBody;

import rx.Observable;

public class TopicsService {


    /**
     * A new client is built on every call from the endpoint value read at that moment, so a
     * changed configuration is picked up by the next call.
     */
    public static Observable<ResponseBody> followTopic(FollowAction actionItem) {
        String baseUrl = Configurator.getSharedInstance().lgpEndpoint;
        return MYNConnectionUtils.with(baseUrl)
                .setCallAdapterFactory(RxErrorHandlingCallAdapterFactory.create())
                .build(RetentionAPI.Topics.class)
                .followTopic(actionItem);
    }

    /**
     * Built the same way as followTopic; only the endpoint method differs.
     */
    public static Observable<ResponseBody> unFollowTopic(FollowAction actionItem) {
        String baseUrl = Configurator.getSharedInstance().lgpEndpoint;
        return MYNConnectionUtils.with(baseUrl)
                .setCallAdapterFactory(RxErrorHandlingCallAdapterFactory.create())
                .build(RetentionAPI.Topics.class)
                .unFollowTopic(actionItem);
    }

    public void getUserInterest(String uidx, final RequestListener<Topics> requestListener) {
        RetentionAPI.Topics retentionAPI = MYNConnectionUtils.envDefault().build(RetentionAPI.Topics.class);
        retentionAPI.getUserInterest(uidx).enqueue(new ResponseHandler<JsonObject>() {
            @Override
            public void onSuccess(JsonObject jsonObject) {
                // A null listener is allowed. The response is then received but discarded, and
                // failures are ignored the same way.
                if (requestListener != null) {
                    Topics topics = new Topics();
                    // The anonymous TypeToken subclass keeps the List<PersonaliseItem> element
                    // type at runtime, which erasure would otherwise lose. This lets Gson build
                    // PersonaliseItem objects rather than generic maps.
                    Type list = new TypeToken<List<PersonaliseItem>>() {
                    }.getType();
                    topics.topics = new Gson().fromJson(jsonObject.getAsJsonArray("data"), list);
                    requestListener.onRequestSuccess(topics);
                }
            }

            @Override
            public void onFailure(MyntraException exception) {
                if (requestListener != null) {
                    requestListener.onRequestFailure(exception);
                }
            }
        });
    }
}
