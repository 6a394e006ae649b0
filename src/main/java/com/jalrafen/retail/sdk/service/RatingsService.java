/*
 * Posts a product rating through the Rating API and reports the result to a
 * RatingStyleNotification.
 */
package com.jalrafen.retail.sdk.service;

import com.google.gson.JsonObject;
import com.jalrafen.android.notifications.ratingStyle.RatingStyleNotification;
import com.jalrafen.retail.sdk.model.RatingsRequest;
import com.jalrafen.retail.sdk.network.api.MyntraAPI;
import com.jalrafen.retail.sdk.network.utils.MYNConnectionUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.internal.functions.Functions;
import io.reactivex.internal.observers.LambdaObserver;
import io.reactivex.schedulers.Schedulers;

import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

import unnamed.ServiceResponseConsumer;

public class RatingsService {

    private MyntraAPI.Rating ratingAPI = null;

    public RatingsService() {
        MYNConnectionUtils connectionUtils = MYNConnectionUtils.createDefault();
        // The RxJava2 adapter must be set before createApi so postRating can return an Observable.
        // The base URL is the FX API one from createDefault.
        connectionUtils.callAdapterFactory = RxJava2CallAdapterFactory.create();
        this.ratingAPI = connectionUtils.createApi(MyntraAPI.Rating.class);
    }

    public final void submitRating(RatingsRequest ratingsRequest, RatingStyleNotification ratingsNotification) {
        Observable<JsonObject> observable = ratingAPI.postRating(ratingsRequest).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
        // LambdaObserver sends each emitted reply to the consumer tagged 2 and any error to the
        // one tagged 3. Completion and subscription are no-ops.
        observable.subscribe(new LambdaObserver<>(new ServiceResponseConsumer(ratingsNotification, 2),new ServiceResponseConsumer(ratingsNotification, 3), Functions.EMPTY_ACTION, Functions.emptyConsumer()));
    }
}
