/*
 * Acts as a thin facade over one ReferNEarnService instance, passing each method's arguments and
 * callback straight through. Since every method returns void, results reach callers only through
 * the ServiceCallback.
 */
package com.jalrafen.android.refer;

import com.jalrafen.android.refer.service.ReferNEarnService;
import com.jalrafen.retail.sdk.service.ServiceCallback;

public class ReferHelper {

    //Device Ineligible
    public static final int DEVICE_INELIGIBLE = 11111;

    /**
     * These codes form a consecutive 10000–10002 range, with DEVICE_INELIGIBLE kept apart from it.
     */
    public static final int FRESH_INSTALL = 10000;
    public static final int PROGRAM_INACTIVE = 10001;
    public static final int UNREGISTERED_DEVICE =10002;

    /**
     * The field is public and non-final, so callers can swap the service that every method below
     * delegates to.
     */
    public ReferNEarnService referNEarnService = new ReferNEarnService();

    public void fetchInviteCode(ServiceCallback callback) {
        referNEarnService.fetchInviteCode(callback);
    }

    public void getEarnings(ServiceCallback callback) {
        referNEarnService.getEarnings(callback);
    }

    public void verifyReferCode(String code, String mobile, ServiceCallback callback) {
        referNEarnService.verifyReferCode(code, mobile, callback);
    }

    public void sendOtpForRefer(String mobile, ServiceCallback callback) {
        referNEarnService.sendOtp(mobile, callback);
    }

    /**
     * The order here is mobile, otp, code, whereas verifyReferCode takes code before mobile.
     */
    public void verifyOtpForRefer(String mobile, String otp, String code, ServiceCallback callback) {
        referNEarnService.verifyOtp(mobile, otp, code, callback);
    }
}
