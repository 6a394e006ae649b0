/*
 * Entry point for session operations: Facebook sign-in, sign-out, token refresh, and clearing
 * local session state. Each network call goes through an IDPService, with an anonymous
 * ResponseHandler that overrides onSuccess and onError and forwards the result to the caller's
 * ServiceCallback. Local state lives in the TokenManager and UserProfileManager singletons, plus
 * the cart count in CartServiceFacade. Sign-in trims the local session before its request and
 * stores the returned user on success. Session invalidation clears tokens, the user and the cart
 * count only after the server call succeeds.
 */
package com.jalrafen.retail.sdk.service.user;

import com.google.gson.JsonObject;
import com.jalrafen.retail.sdk.model.RefreshTokenResponse;
import com.jalrafen.retail.sdk.model.User;
import com.jalrafen.retail.sdk.service.ResponseTranslator;
import com.jalrafen.retail.sdk.service.ServiceCallback;
import com.jalrafen.retail.sdk.service.cart.CartServiceFacade;
import com.jalrafen.retail.sdk.service.exception.MyntraException;
import com.jalrafen.retail.sdk.service.impl.IDPService;

public class UserServiceFacade {

    /**
     * Backs getInstance. The idpService field is created lazily by getIdpService, logout and
     * invalidateSession.
     */
    private static UserServiceFacade sharedInstance;
    private IDPService idpService;

    public static synchronized UserServiceFacade getInstance() {
        if (sharedInstance == null) {
            sharedInstance = new UserServiceFacade();
        }
        sharedInstance.idpService = null;
        return sharedInstance;
    }

    public UserServiceFacade() {

    }

    /**
     * True while no user is signed in: the screens then ask for a login first.
     */
    public final boolean isLoginRequired() {
        return UserProfileManager.getInstance().isLoggedOut();
    }

    /**
     * The IDPService the login helpers send their requests through, created on first use.
     */
    public final IDPService getIdpService() {
        // Created on first use and then reused by later calls on this instance.
        if (idpService == null) {
            idpService = new IDPService();
        }
        return idpService;
    }

    public static void clearTokens() {
        TokenManager.getInstance().clearTokens();
    }

    /**
     * Forgets the signed-in session: tokens and the stored user.
     */
    public static void clearPreferences() {
        TokenManager.getInstance().clearTokens();
        UserProfileManager.getInstance().clearUser();
    }

    /**
     * Facebook sign-in with the user's Facebook access token (the request logout(callback, data)
     * sends).
     */
    public final void login(String facebookToken, final ServiceCallback callback) {
        logout(callback, facebookToken);
    }

    /**
     * Signs the user out on the server, then clears the local session.
     */
    public final void logout(final ServiceCallback<Boolean> callback) {
        invalidateSession(callback);
    }

    public final void logout(final ServiceCallback callback, String data) {
        // Before any request, sxid and the refresh token are set to "0" and saved, while the
        // access token, xid and xsrf keep their values. The stored user is cleared too, so the
        // user stays signed out locally if the request then fails.
        TokenManager.getInstance().setSxid(SPHandler.EMPTY);
        TokenManager.getInstance().setRefreshToken(SPHandler.EMPTY);
        TokenManager.getInstance().saveTokens();
        UserProfileManager.getInstance().clearUser();
        if (idpService == null) {
            idpService = new IDPService();
        }
        // This handler overrides onError, so ResponseHandler's default forward to onFailure is not
        // reached.
        idpService.signInWithFacebook(data, new ResponseHandler<JsonObject>() {
            @Override
            public final void onSuccess(JsonObject response) {
                User user = ResponseTranslator.getInstance().parseUser(response);
                // If clearUser ran on a cached user, that object still exists with login "0".
                // updateUser therefore merges the new user into it rather than replacing it.
                UserProfileManager.getInstance().updateUser(user);
                CartServiceFacade.getInstance().clearCartCount();
                callback.onSuccess(user);
            }

            @Override
            public final void onError(MyntraException ex) {
                callback.onError(ex);
            }
        });
    }

    /**
     * Renews the session with the stored refresh token; the request interceptor keeps the new
     * tokens, which the callback gets with the session's user.
     */
    public final void refreshToken(final ServiceCallback<RefreshTokenResponse> callback) {
        // Sends whatever refresh token is stored, which is "0" after a logout or before the first
        // sign-in.
        getIdpService().refreshToken(TokenManager.getInstance().getRefreshToken(), new ResponseHandler<JsonObject>() {
            @Override
            public final void onSuccess(JsonObject response) {
                // The JSON body is not read. The result is built from the values TokenManager
                // holds when this handler runs.
                TokenManager tokens = TokenManager.getInstance();
                RefreshTokenResponse refreshed = new RefreshTokenResponse();
                refreshed.at = tokens.getAccessToken();
                refreshed.xid = tokens.getXid();
                refreshed.sxid = tokens.getSxid();
                refreshed.xsrf = tokens.getXsrf();
                // Null when no login is stored.
                refreshed.user = UserProfileManager.getInstance().getUser();
                callback.onSuccess(refreshed);
            }

            @Override
            public final void onError(MyntraException ex) {
                callback.onError(ex);
            }
        });
    }

    public final void invalidateSession(final ServiceCallback<Boolean> callback) {
        if (idpService == null) {
            idpService = new IDPService();
        }
        // Local state is cleared only on success. On error the tokens and user stay as they were,
        // and only the callback hears of it.
        idpService.getIdpData(new ResponseHandler<JsonObject>() {
            @Override
            public final void onSuccess(JsonObject params) {
                // Tokens, user and cart count are cleared before the callback runs, so the caller
                // sees a signed-out state.
                TokenManager.getInstance().clearTokens();
                UserProfileManager.getInstance().clearUser();
                CartServiceFacade.getInstance().clearCartCount();
                callback.onSuccess(Boolean.TRUE);
            }

            @Override
            public final void onError(MyntraException ex) {
                callback.onError(ex);
            }
        });
    }
}
