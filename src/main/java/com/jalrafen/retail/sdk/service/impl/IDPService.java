/*
 * Thin wrapper over the identity-provider API. Each method builds or passes a request, enqueues
 * the Retrofit call and gives the caller's ResponseHandler the raw JsonObject reply, with no
 * parsing or caching.
 */
package com.jalrafen.retail.sdk.service.impl;

import com.google.gson.JsonObject;
import com.jalrafen.retail.sdk.network.api.MyntraAPI;
import com.jalrafen.retail.sdk.network.dto.FbSignInRequestDTO;
import com.jalrafen.retail.sdk.network.dto.PhoneLoginRequestDTO;
import com.jalrafen.retail.sdk.network.utils.MYNConnectionUtils;
import com.jalrafen.retail.sdk.service.user.ResponseHandler;

import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

public class IDPService {
    /**
     * Public, so callers can issue IDP requests directly.
     */
    public MyntraAPI.IDP idpAPI = null;

    public IDPService() {
        MYNConnectionUtils connectionUtils = MYNConnectionUtils.createDefault();
        // The RxJava 2 adapter must be set before createApi, as in CartService.
        connectionUtils.callAdapterFactory = RxJava2CallAdapterFactory.create();
        idpAPI = connectionUtils.createApi(MyntraAPI.IDP.class);
    }

    public final void signInWithFacebook(String accessToken, ResponseHandler<JsonObject> callback) {
        // The access token goes into FbSignInRequestDTO as the request body.
        idpAPI.facebookLogin(new FbSignInRequestDTO(accessToken)).enqueue(callback);
    }

    public final void phoneLogin(PhoneLoginRequestDTO phoneLoginRequestDTO, ResponseHandler<JsonObject> callback) {
        idpAPI.phoneLogin(phoneLoginRequestDTO).enqueue(callback);
    }

    public final void refreshToken(String refreshToken, ResponseHandler<JsonObject> callback) {
        idpAPI.refreshToken(refreshToken).enqueue(callback);
    }

    public final void getIdpData(ResponseHandler<JsonObject> callback) {
        // Enqueues the signOut endpoint; the handler gets its JSON reply.
        idpAPI.signOut().enqueue(callback);
    }
}
