/*
 * Fetches a page of users who liked an item from lgpEndpoint.
 */
package com.jalrafen.android.feedv2.service;

import com.jalrafen.android.base.config.Configurator;
import com.jalrafen.android.feedv2.network.LGPAPI;
import com.jalrafen.retail.sdk.model.UserList;
import com.jalrafen.retail.sdk.network.utils.MYNConnectionUtils;
import com.jalrafen.retail.sdk.network.utils.RxErrorHandlingCallAdapterFactory;

import retrofit2.converter.gson.GsonConverterFactory;

import rx.Observable;

/**
 * Service for user lists such as the likers list.
 */
public class ListService {

    /**
     * Uses the default GsonConverterFactory to parse a UserList. limit and offset are boxed
     * Integers, so callers can pass null, and they are forwarded unchanged to fetchLikers.
     */
    public static Observable<UserList> fetchLikersList(String id, Integer limit, Integer offset) {
        return MYNConnectionUtils
                .with(Configurator.getSharedInstance().lgpEndpoint)
                .setConverterFactory(GsonConverterFactory.create())
                .setCallAdapterFactory(RxErrorHandlingCallAdapterFactory.create())
                .build(LGPAPI.class).fetchLikers(id, limit, offset);
    }
}
