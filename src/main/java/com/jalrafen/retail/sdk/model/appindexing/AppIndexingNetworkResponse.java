/*
 * Gson target for the top level of the app-indexing response.
 */
package com.jalrafen.retail.sdk.model.appindexing;

public class AppIndexingNetworkResponse {
    public AppIndexingResponseData data;
}
