package com.jalrafen.android.retention.services;

import com.jalrafen.android.retention.data.models.UserCoupons;
import com.jalrafen.android.retention.network.RequestListener;
import com.jalrafen.android.retention.network.RetentionAPI;
import com.jalrafen.retail.sdk.network.utils.MYNConnectionUtils;

/**
 * Outer class that its numbered handler classes refer back to.
 */
public class UserCouponsService {

    /**
     * The tag of the new-user (day 7) coupons.
     */
    private static final String SPECIAL_TAG = "d7";

    /**
     * The JSON answer is parsed by UserCouponsService$1 and handed on through
     * UserCouponsService$2 to the listener.
     */
    public static void fetchCoupons(RequestListener<UserCoupons> requestListener) {
        UserCouponsService service = new UserCouponsService();
        MYNConnectionUtils.createDefault().createApi(RetentionAPI.UserCoupons.class)
                .getSpecialCoupon(SPECIAL_TAG)
                .enqueue(new UserCouponsService$1(service, new UserCouponsService$2(service, requestListener)));
    }
}
