/*
 * Sends a size-chart lookup for a style id to SizeChartService and passes the result or error on
 * to the caller's callback. The callback is stored in a field, so a second call made before the
 * first answers sends both results to the newer callback.
 */
package com.jalrafen.android.helpers;

import com.jalrafen.retail.sdk.model.SizeChart;
import com.jalrafen.retail.sdk.service.ServiceCallback;
import com.jalrafen.retail.sdk.service.exception.MyntraException;
import com.jalrafen.retail.sdk.service.impl.SizeChartService;

public class SizeChartHelper implements ServiceCallback<SizeChart> {

    ServiceCallback<SizeChart> serviceCallback;
    SizeChartService sizeChartService = new SizeChartService();

    public void findByStyleId(String styleId, ServiceCallback<SizeChart> serviceCallback) {

        this.serviceCallback = serviceCallback;

        sizeChartService.findById(styleId, this);
    }

    @Override
    public void onSuccess(SizeChart result) {

        serviceCallback.onSuccess(result);
    }

    @Override
    public void onError(MyntraException e) {

        serviceCallback.onError(e);
    }
}
