/*
 * Fetches the size chart for a style. It answers from CacheHelper.fetch when that returns an
 * entry; otherwise it requests the chart over the network, delivers the translated chart, and then
 * caches the raw response for CacheDuration.SIZE_CHART.
 */
package com.jalrafen.retail.sdk.service.impl;

import com.google.gson.JsonObject;
import com.jalrafen.retail.sdk.CacheHelper;
import com.jalrafen.retail.sdk.constants.CacheDuration;
import com.jalrafen.retail.sdk.model.SizeChart;
import com.jalrafen.retail.sdk.network.api.MyntraAPI;
import com.jalrafen.retail.sdk.network.utils.MYNConnectionUtils;
import com.jalrafen.retail.sdk.service.ResponseTranslator;
import com.jalrafen.retail.sdk.service.ServiceCallback;
import com.jalrafen.retail.sdk.service.exception.MyntraException;
import com.jalrafen.retail.sdk.service.user.ResponseHandler;

public class SizeChartService {
    private ServiceCallback<SizeChart> serviceCallback;
    private MyntraAPI.SizeChart sizeChartAPI = null;

    public SizeChartService() {
        sizeChartAPI = MYNConnectionUtils.envDefault().build(MyntraAPI.SizeChart.class);
    }

    public void findById(String styleId, ServiceCallback<SizeChart> serviceCallback) {
        findById(styleId, null, serviceCallback);
    }

    public void findById(String styleId, String referer, ServiceCallback<SizeChart> serviceCallback) {
        // Check here for size chart cache
        CacheHelper cacheHelper = CacheHelper.defaultCache();
        // The key is plain concatenation, so style id 123 gives SIZE_CHART123 and a null id gives
        // SIZE_CHARTnull.
        JsonObject jsonObject = cacheHelper.fetch("SIZE_CHART" + styleId);
        if (jsonObject != null) {
            serviceCallback.onSuccess(ResponseTranslator.getSharedInstance().translateSizeChartData(jsonObject));
        } else {
            sizeChartAPI.findByStyleId(styleId, referer)
                    .enqueue(new ResponseHandler<JsonObject>() {
                        @Override
                        public void onSuccess(JsonObject result) {
                            // serviceCallback here is the method parameter captured by the
                            // anonymous handler, which shadows the field of the same name. The
                            // callback runs before the write, so the caller already has the chart
                            // if caching throws.
                            serviceCallback.onSuccess(ResponseTranslator.getSharedInstance().translateSizeChartData(result));
                            // Only cache here
                            cacheHelper.write("SIZE_CHART" + styleId, result, CacheDuration.SIZE_CHART);
                        }

                        @Override
                        public void onFailure(MyntraException e) {
                            serviceCallback.onFailure(e);
                        }
                    });
        }
    }
}
