/*
 * Requests a short form of a URL through the short-URL API and delivers the translated
 * ShortUrlModel, or the error, to the caller's callback.
 */
package com.jalrafen.retail.sdk.service.impl;

import com.google.gson.JsonObject;
import com.jalrafen.retail.sdk.model.ShortUrlModel;
import com.jalrafen.retail.sdk.network.api.MyntraAPI;
import com.jalrafen.retail.sdk.network.dto.ShortUrlDTO;
import com.jalrafen.retail.sdk.network.utils.MYNConnectionUtils;
import com.jalrafen.retail.sdk.service.ResponseTranslator;
import com.jalrafen.retail.sdk.service.ServiceCallback;
import com.jalrafen.retail.sdk.service.exception.MyntraException;
import com.jalrafen.retail.sdk.service.user.ResponseHandler;

/**
 * Acts as a response handler. Each getShortUrl call stores its callback and enqueues a separate
 * handler, so the response goes to the callback passed with that call.
 */
public class ShortenUrlService extends ResponseHandler<JsonObject> {

    private MyntraAPI.ShortUrl shortUrlAPI = null;
    private ServiceCallback<ShortUrlModel> serviceCallback = null;

    public ShortenUrlService() {
        shortUrlAPI = MYNConnectionUtils.envDefault().build(MyntraAPI.ShortUrl.class);
    }

    public void getShortUrl(String url, ServiceCallback<ShortUrlModel> serviceCallback) {
        this.serviceCallback = serviceCallback;
        // The anonymous handler captures this final local, so each response reaches the callback
        // passed with its own call even if the field has since been replaced.
        final ServiceCallback<ShortUrlModel> callback = serviceCallback;
        shortUrlAPI.searchShortUrl(new ShortUrlDTO(url)).enqueue(new ResponseHandler<JsonObject>() {
            @Override
            public void onSuccess(JsonObject result) {
                callback.onSuccess(ResponseTranslator.getSharedInstance().translateSearchShortUrl(result));
            }

            @Override
            public void onFailure(MyntraException e) {
                callback.onFailure(e);
            }
        });
    }

    /**
     * Runs only when this instance itself is the enqueued handler. It translates like the inner
     * handler but reports to the callback stored in the field.
     */
    @Override
    public void onSuccess(JsonObject result) {
        this.serviceCallback.onSuccess(ResponseTranslator.getSharedInstance().translateSearchShortUrl(result));
    }

    @Override
    public void onFailure(MyntraException e) {
        this.serviceCallback.onFailure(e);
    }
}
