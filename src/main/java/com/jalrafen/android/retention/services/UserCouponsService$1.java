/*
 * Turns the raw coupon response into UserCoupons for a RequestListener. On success the result is
 * taken as a JsonObject whose "data" array Gson converts into a List of UserCoupon. On failure the
 * MyntraException is passed on unchanged. With a null listener both outcomes are dropped.
 */
package com.jalrafen.android.retention.services;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.jalrafen.android.retention.data.models.UserCoupon;
import com.jalrafen.android.retention.data.models.UserCoupons;
import com.jalrafen.android.retention.network.RequestListener;
import com.jalrafen.retail.sdk.service.exception.MyntraException;
import com.jalrafen.retail.sdk.service.user.ResponseHandler;

import java.lang.reflect.Type;
import java.util.List;

public class UserCouponsService$1 extends ResponseHandler {
            final UserCouponsService service;
            final RequestListener requestListener;

            public UserCouponsService$1(UserCouponsService userCouponsService, RequestListener _requestListener) {
                this.service = userCouponsService;
                this.requestListener = _requestListener;
            }

            @Override
            public final void onSuccess(Object result) {
                JsonObject data = (JsonObject) (result);
                if (this.requestListener != null) {
                    UserCoupons userCoupons = new UserCoupons();
                    Gson gson = new Gson();
                    // The anonymous TypeToken subclass keeps the List<UserCoupon> element type at
                    // runtime, which erasure would otherwise lose, so Gson builds UserCoupon
                    // objects rather than generic maps.
                    Type collectionType = (new TypeToken<List<UserCoupon>>() {
                    }).getType();

                    userCoupons.userCoupons = (List) gson.fromJson(data.getAsJsonArray("data"), collectionType);
                    this.requestListener.onSuccess(userCoupons);
                }

            }

            @Override
            public final void onError(MyntraException e) {
                if (this.requestListener != null) {
                    this.requestListener.onError(e);
                }

            }
        }
