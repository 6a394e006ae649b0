/*
 * Runs a pincode serviceability check through PDPService and relays its success or error to the
 * caller's callback unchanged.
 */
package com.jalrafen.android.helpers;

import com.jalrafen.retail.sdk.model.pdp.PincodeAvailabilityInfo;
import com.jalrafen.retail.sdk.network.dto.ServicabilityDTO;
import com.jalrafen.retail.sdk.service.ServiceCallback;
import com.jalrafen.retail.sdk.service.exception.MyntraException;
import com.jalrafen.retail.sdk.service.impl.PDPService;

public class PincodeAvailabilityHelper implements ServiceCallback<PincodeAvailabilityInfo> {

    PDPService pdpService = new PDPService();

    /**
     * The result goes through an anonymous callback, so this class's own onSuccess and onError are
     * not involved. Each call gets its own relay, so concurrent checks don't interfere.
     */
    public void checkPincodeServiceability(final ServicabilityDTO servicabilityDTO, final ServiceCallback<PincodeAvailabilityInfo> serviceCallback) {
        pdpService.checkPincodeAvailability(servicabilityDTO, new ServiceCallback<PincodeAvailabilityInfo>() {
            @Override
            public void onSuccess(PincodeAvailabilityInfo paInfo) {
                serviceCallback.onSuccess(paInfo);
            }

            @Override
            public void onError(MyntraException serviceException) {
                serviceCallback.onError(serviceException);
            }
        });
    }

    /**
     * Used only by this class's own onSuccess and onError; checkPincodeServiceability never sets
     * it, so it is null unless assigned from elsewhere in the package.
     */
    ServiceCallback<PincodeAvailabilityInfo> serviceCallback;

    @Override
    public void onSuccess(PincodeAvailabilityInfo productDetail) {
        // Throws NullPointerException if serviceCallback was never assigned.
        serviceCallback.onSuccess(productDetail);
    }

    @Override
    public void onError(MyntraException serviceException) {
        serviceCallback.onError(serviceException);
    }
}
