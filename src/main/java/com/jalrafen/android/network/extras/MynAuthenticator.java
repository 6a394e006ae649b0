/*
 * OkHttp Authenticator that renews the session when a request is refused for missing
 * authentication and returns the request to retry, or null to give up. Logged-out users get a
 * fresh token from the token endpoint; logged-in users trade their refresh token at the refresh
 * endpoint. TokenManager's refreshing flag, awaitRefresh and notifyRefreshWaiters let one call
 * refresh while concurrent calls wait and reuse its tokens. addAuthHeaders rebuilds the original
 * request with the current tokens and extra device headers.
 */
package com.jalrafen.android.network.extras;

import android.text.TextUtils;

import com.akamai.botman.CYFMonitor;
import com.google.firebase.perf.network.FirebasePerfOkHttpClient;
import com.jalrafen.android.MyntraApplication;
import com.jalrafen.android.base.config.Configurator;
import com.jalrafen.android.commons.utils.SharedPreferenceHelper;
import com.jalrafen.android.misc.L;
import com.jalrafen.android.misc.U;
import com.jalrafen.android.misc.UserProfileUtils;
import com.jalrafen.android.platform.eventbus.GenericEvent;
import com.jalrafen.android.platform.eventbus.RxBus;
import com.jalrafen.android.platform.magasin.Magasin;
import com.jalrafen.retail.sdk.service.exception.MyntraException;
import com.jalrafen.retail.sdk.service.user.TokenManager;
import com.jalrafen.retail.sdk.service.user.UserProfileManager;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Authenticator;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Route;

import unnamed.ConcatHelper;

public class MynAuthenticator implements Authenticator {
    private static final String TOKEN = "/auth/v1/token";
    private static final String IDP = "/idp";
    private static final String REFRESH = "/auth/v1/refresh";

    /**
     * Copies the failed request with the current access token and xid; header() replaces any
     * earlier values, so a retry never carries both old and new tokens.
     */
    public static Request addAuthHeaders(Response response, TokenManager tokenManager) {
        Request request = response.request();
        Request.Builder builder = request.newBuilder();

        builder.header(TokenManager.AT, tokenManager.getAccessToken())
                .header("xid", tokenManager.getXid());
        // Matches on the encoded path only, for example "/v1/cart", so query strings do not affect
        // whether the sensor header is added.
        if (Configurator.getInstance().protectedURLs.contains(request.url().encodedPath())) {
            builder.header("X-acf-sensor-data", CYFMonitor.getSensorData());
        }

        String deviceState = U.buildEncodedMetaData(MyntraApplication.getInstance3(), request.url().uri());
        if (!TextUtils.isEmpty(deviceState)) {
            builder.header("x-device-state", deviceState);
        }

        String locationContext = U.getLocationContextHeader();
        if (!TextUtils.isEmpty(locationContext)) {
            builder.header("x-location-context", locationContext);
        }

        request = builder.build();
        return request;
    }

    @Override
    public final Request authenticate(Route route, Response response) {

        TokenManager tokenManager = TokenManager.getInstance();
        // Failures from the token endpoints themselves are never retried, so a refused refresh
        // call cannot start another refresh.
        List<String> urls = new ArrayList<>();
        urls.add(Configurator.getInstance().baseAPIfyUrl + REFRESH);
        urls.add(Configurator.getInstance().baseAPIfyUrl + TOKEN);
        urls.add(Configurator.getInstance().baseHTTPSURL + IDP);

        // Compares the full URL string, so one of these endpoints with a query string attached
        // would not match.
        if (urls.contains(response.request().url().toString())) {
            return null;
        }

        if (tokenManager.isRefreshing()) {
            // another request is already refreshing the tokens
            final boolean tokenReceived = tokenManager.awaitRefresh();

            // Gives up when the wait failed, the new token is invalid, or the failed request
            // already carried this same token, since retrying it would be refused again.
            if (!tokenReceived
                    || !UserProfileUtils.isValid(tokenManager.getAccessToken())
                    || TextUtils.equals(response.request().header(TokenManager.AT), tokenManager.getAccessToken())) {
                L.logThrowable(new MyntraException("Request waiting for token interrupted"));
                return null;
            }
            return addAuthHeaders(response, tokenManager);
        }

        // Set before any request is built; each return below first clears it and calls
        // notifyRefreshWaiters, or threads blocked in awaitRefresh would keep waiting.
        tokenManager.setRefreshing(true);
        Request request;

        final UserProfileManager userProfileManager = UserProfileManager.getInstance();
        // A logged-out user has no refresh token, so an anonymous token is fetched with a GET to
        // the token endpoint.
        if (userProfileManager.isLoggedOut()) {
            String tokenUrl = Configurator.getInstance().baseAPIfyUrl + TOKEN;

            Request.Builder builder = response.request().newBuilder()
                    .url(tokenUrl)
                    .method("GET", null);

            builder.header("clientid", "YOUR_CLIENT_ID");

            // Here the protected list is checked against the endpoint path constant, not the path
            // of the failed request.
            if (Configurator.getInstance().protectedURLs.contains(TOKEN)) {
                builder.header("X-acf-sensor-data", CYFMonitor.getSensorData());
            }

            String deviceState = U.encodeMetaDataForUrl(MyntraApplication.getInstance3(), tokenUrl);
            if (!TextUtils.isEmpty(deviceState)) {
                builder.header("x-device-state", deviceState);
            }

            String locationContext = U.getLocationContextHeader();
            if (!TextUtils.isEmpty(locationContext)) {
                builder.header("x-location-context", locationContext);
            }

            request = builder.build();
        } else {
            // With no valid refresh token the session is treated as lost: the event is posted, the
            // cart count is set to -1, waiters are released and the original failure is returned.
            if (!UserProfileUtils.isValid(tokenManager.getRefreshToken())) {
                ConcatHelper.postEvent("userSessionNotFound", RxBus.getInstance());
                SharedPreferenceHelper.putInt("CART_COUNT_PREF", "CART_COUNT", -1, false);

                tokenManager.setRefreshing(false);
                tokenManager.notifyRefreshWaiters();

                return null;
            }
            String refreshUrl = Configurator.getInstance().baseAPIfyUrl + REFRESH;

            Request.Builder builder = response.request().newBuilder()
                    .url(refreshUrl)
                    .method("GET", null);

            builder.header("clientid", "YOUR_CLIENT_ID");
            builder.header(TokenManager.RT, tokenManager.getRefreshToken());

            if (Configurator.getInstance().protectedURLs.contains(REFRESH)) {
                builder.header("X-acf-sensor-data", CYFMonitor.getSensorData());
            }

            String deviceState = U.encodeMetaDataForUrl(MyntraApplication.getInstance3(), refreshUrl);
            if (!TextUtils.isEmpty(deviceState)) {
                builder.header("x-device-state", deviceState);
            }

            String locationContext = U.getLocationContextHeader();
            if (!TextUtils.isEmpty(locationContext)) {
                builder.header("x-location-context", locationContext);
            }

            request = builder.build();
        }

        Response refreshTokenResponse;
        try {
            // Runs synchronously through the app's own client, so a refused refresh call re-enters
            // authenticate and is stopped by the URL check above.
            refreshTokenResponse = FirebasePerfOkHttpClient
                    .execute(MyntraApplication.getInstance3().getHttpClient()
                            .newCall(request));
            // The response is closed when this block exits; no body is read here, so success is
            // judged from the status and from whatever access token tokenManager holds afterwards.
            try (Response tokenResponse = refreshTokenResponse) {
                // Cart count reset and session notices apply only to logged-in users; a 401 from
                // the refresh endpoint posts userSessionNotFound unless the prompt is disabled in
                // configuration.
                if (!UserProfileManager.getInstance().isLoggedOut()) {
                    boolean isRefreshSuccess = tokenResponse.isSuccessful();
                    SharedPreferenceHelper.putInt("CART_COUNT_PREF", "CART_COUNT", -1, false);
                    if (isRefreshSuccess) {
                        Magasin.getInstance().onSessionRefreshed();
                    } else if (tokenResponse.code() == HttpURLConnection.HTTP_UNAUTHORIZED) {
                        if(!UserProfileManager.getInstance().isLoggedOut() && !Configurator.getInstance().disableSessionCheckPrompt)
                            RxBus.getInstance().post(new GenericEvent("userSessionNotFound"));
                    }

                }
                // Waiters are released before the retry decision, so they see the same token state
                // this call checks next.
                tokenManager.setRefreshing(false);
                tokenManager.notifyRefreshWaiters();

                // Both a successful status and a valid access token are needed to retry; otherwise
                // null ends the retry and the original response reaches the caller.
                if (tokenResponse.isSuccessful() && UserProfileUtils.isValid(tokenManager.getAccessToken())) {
                    return addAuthHeaders(response, tokenManager);
                }
                SharedPreferenceHelper.putInt("CART_COUNT_PREF", "CART_COUNT", -1, false);
                return null;
            }
        } catch (IOException ioException) {
            // After a network error the flag is cleared and control falls through to retry with
            // whatever tokens tokenManager already has.
            L.logThrowable(ioException);
            tokenManager.setRefreshing(false);
            tokenManager.notifyRefreshWaiters();
        }

        return addAuthHeaders(response, tokenManager);
    }
}
