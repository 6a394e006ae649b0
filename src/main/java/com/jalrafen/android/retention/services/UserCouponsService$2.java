/*
 * Forwards results to the caller's listener, casting success values to UserCoupons.
 */
package com.jalrafen.android.retention.services;

import com.jalrafen.android.retention.data.models.UserCoupons;
import com.jalrafen.android.retention.network.RequestListener;

public class UserCouponsService$2 implements RequestListener {
            final UserCouponsService service;
            final RequestListener requestListener;

            @Override
            public final void onSuccess(Object result) {
                // Unlike UserCouponsService$1, nothing checks for null here, so the wrapped
                // listener must be non-null; a result that is not a UserCoupons throws
                // ClassCastException.
                UserCoupons userCoupons = (UserCoupons) result;
                this.requestListener.onSuccess(userCoupons);

            }

            @Override
            public final void onError(Exception e) {
                this.requestListener.onError(e);

            }

            public UserCouponsService$2(UserCouponsService userCouponsService, RequestListener _requestListener) {
                this.service = userCouponsService;
                this.requestListener = _requestListener;
            }
        }
