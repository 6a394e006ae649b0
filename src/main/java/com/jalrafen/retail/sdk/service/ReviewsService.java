/*
 * Posts a product review through the Review API and reports the outcome to a
 * RatingStyleNotification.
 */
package com.jalrafen.retail.sdk.service;

import com.jalrafen.android.notifications.ratingStyle.RatingStyleNotification;
import com.jalrafen.retail.sdk.model.ReviewsRequest;
import com.jalrafen.retail.sdk.network.api.MyntraAPI;
import com.jalrafen.retail.sdk.network.utils.MYNConnectionUtils;

import io.reactivex.Scheduler;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.internal.observers.ConsumerSingleObserver;
import io.reactivex.internal.operators.single.SingleObserveOn;
import io.reactivex.internal.operators.single.SingleSubscribeOn;
import io.reactivex.schedulers.Schedulers;

import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

import unnamed.ServiceResponseConsumer;

public class ReviewsService {

    private MyntraAPI.Review reviewAPI = null;

    public ReviewsService() {
        MYNConnectionUtils connectionUtils = MYNConnectionUtils.createDefault();
        // Setting the RxJava2 adapter before createApi lets postReview return a Single; the base
        // URL comes from createDefault.
        connectionUtils.callAdapterFactory = RxJava2CallAdapterFactory.create();
        this.reviewAPI = connectionUtils.createApi(MyntraAPI.Review.class);
    }

    public final void submitReview(ReviewsRequest reviewsRequest,
                             RatingStyleNotification ratingStyleNotification) {
        // The operators are built directly, with the same effect as subscribeOn and observeOn: the
        // request runs on the io scheduler and the result is delivered on the Android main thread.
        SingleSubscribeOn subscribeOn = new SingleSubscribeOn<>(reviewAPI.postReview(reviewsRequest), Schedulers.io());
        Scheduler scheduler = AndroidSchedulers.mainThread();
        Single single = new SingleObserveOn<>(subscribeOn, scheduler);
        // ConsumerSingleObserver passes the single success value to the consumer tagged 4 and an
        // error to the one tagged 5.
        single.subscribe(new ConsumerSingleObserver<>(new ServiceResponseConsumer(ratingStyleNotification, 4),new ServiceResponseConsumer(ratingStyleNotification, 5)));
    }
}
