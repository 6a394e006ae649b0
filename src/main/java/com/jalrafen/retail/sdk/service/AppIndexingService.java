/*
 * Builds a client for the app indexing content API from the connection helper's createHttps
 * factory, with the RxJava call adapter attached so the client's calls can return RxJava types.
 */
package com.jalrafen.retail.sdk.service;

import com.jalrafen.retail.sdk.network.api.MyntraAPI;
import com.jalrafen.retail.sdk.network.utils.MYNConnectionUtils;

import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;

public class AppIndexingService {

    public final MyntraAPI.AppIndexingContent appIndexingContentAPI;

    // region Constructors

    public AppIndexingService() {
        MYNConnectionUtils mynConnectionUtils = MYNConnectionUtils.createHttps();
        RxJavaCallAdapterFactory factory = RxJavaCallAdapterFactory.create();
        // Assigned before createApi so that the API created on the next line is built with this
        // adapter.
        mynConnectionUtils.callAdapterFactory = factory;
        appIndexingContentAPI = mynConnectionUtils.createApi(MyntraAPI.AppIndexingContent.class);
    }

    // endregion

}
