/*
 * Gates requests to the configured API host on an access token kept in the shared TokenManager,
 * and fetches a token when none is valid. intercept passes other hosts, and calls that already
 * hold a valid token, straight through. Otherwise authenticateRequest fetches a token, copies the
 * token headers from that reply into TokenManager and saves them. It then resends the original
 * request with access token and xid headers. Guests get a token from the token path; logged-in
 * users exchange their refresh token at the refresh path. If no valid token results, a locally
 * built 401 is returned.
 */
package com.jalrafen.android.network.extras.interceptors;

import android.text.TextUtils;

import com.akamai.botman.CYFMonitor;
import com.jalrafen.android.MyntraApplication;
import com.jalrafen.android.base.config.Configurator;
import com.jalrafen.android.misc.L;
import com.jalrafen.android.misc.MiscUtils;
import com.jalrafen.android.misc.UserProfileUtils;
import com.jalrafen.retail.sdk.service.exception.MyntraException;
import com.jalrafen.retail.sdk.service.user.TokenManager;
import com.jalrafen.retail.sdk.service.user.UserServiceFacade;

import java.io.IOException;
import java.net.HttpURLConnection;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.apache.commons.lang3.StringUtils;

public class AuthInterceptor implements Interceptor {

    private static final String MEDIA_TYPE_TEXT = "text";
    private static final String TOKEN = "/auth/v1/token";
    private static final String REFRESH = "/auth/v1/refresh";
    private static final String TOKEN_NOT_PRESENT = "Token is not present";

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        TokenManager tokenManager = TokenManager.getInstance();

        // Matching is by substring: the request host only has to appear somewhere in the
        // configured base URL string.
        if (Configurator.getInstance().baseAPIfyUrl.contains(request.url().host())) {
            if (UserProfileUtils.isValid(tokenManager.accessToken)) {
                return chain.proceed(request);
            } else {
                return authenticateRequest(request, chain, tokenManager);
            }
        } else {
            return chain.proceed(request);
        }
    }

    /**
     * Synchronized on this interceptor, so concurrent requests fetch tokens one at a time; a
     * thread that waited here finds the token stored by the previous thread and skips the token
     * call.
     */
    private synchronized Response authenticateRequest(Request request, Chain chain, TokenManager tokenManager) throws IOException {

        if (UserProfileUtils.isValid(tokenManager.accessToken)) {
            // The access token header is added only when the request lacks one, so an existing
            // value is not duplicated.
            if (StringUtils.isEmpty(request.headers().get(TokenManager.AT)))
                return chain.proceed(request.newBuilder().addHeader(TokenManager.AT, tokenManager.accessToken).build());
            else
                return chain.proceed(request);
        }

        Request tokenRequest;
        String url;
        String deviceStateHeaders;

        UserServiceFacade.getInstance();
        if (!UserServiceFacade.isLoggedIn()) {
            url = Configurator.getInstance().baseAPIfyUrl + TOKEN;
            // Built from the original request so its other headers carry over; only the target URL
            // and a body-less GET replace the original.
            Request.Builder requestBuilder = request.newBuilder()
                    .url(url)
                    .method("GET", null)
                    .header("clientid", "YOUR_CLIENT_ID");

            // Sensor data is attached only when configuration lists this endpoint as protected;
            // the refresh call and the final request follow the same rule.
            if (Configurator.getInstance().protectedURLs.contains("/auth/v1/token"))
                requestBuilder.header("X-acf-sensor-data", CYFMonitor.getSensorData());

            deviceStateHeaders = MiscUtils.buildHeaderFromUrl(MyntraApplication.getInstance(), url);
            if (!TextUtils.isEmpty(deviceStateHeaders))
                requestBuilder.header("x-device-state", deviceStateHeaders);

            tokenRequest = requestBuilder.build();

        } else {
            url = Configurator.getInstance().baseAPIfyUrl + REFRESH;
            Request.Builder requestBuilder = request.newBuilder()
                    .url(url)
                    .method("GET", null)
                    .header(TokenManager.RT, tokenManager.rt);

            if (Configurator.getInstance().protectedURLs.contains("/auth/v1/refresh"))
                requestBuilder.header("X-acf-sensor-data", CYFMonitor.getSensorData());

            deviceStateHeaders = MiscUtils.buildHeaderFromUrl(MyntraApplication.getInstance(), url);
            if (!TextUtils.isEmpty(deviceStateHeaders))
                requestBuilder.header("x-device-state", deviceStateHeaders);

            tokenRequest = requestBuilder.build();
        }

        // The token call goes down the same chain, so interceptors after this one also see it.
        Response tokenResponse = chain.proceed(tokenRequest);

        // A 401 reply leaves TokenManager untouched, so the validity check below fails and the
        // caller gets the local 401.
        if(tokenResponse.code() != HttpURLConnection.HTTP_UNAUTHORIZED) {
            updateTokensFromHeaders(tokenResponse);
        }
        // Closed before the original request is resent so the token reply's body and connection
        // are released.
        tokenResponse.close();

        if (UserProfileUtils.isValid(tokenManager.accessToken)) {
            Request.Builder requestBuilder = request.newBuilder()
                    .header(TokenManager.AT, tokenManager.accessToken)
                    .header("xid", tokenManager.xid);

            if (Configurator.getInstance().protectedURLs.contains(request.url().encodedPath()))
                requestBuilder.header("X-acf-sensor-data", CYFMonitor.getSensorData());

            deviceStateHeaders = MiscUtils.buildDeviceHeader(MyntraApplication.getInstance(), request.url().uri());
            if (!TextUtils.isEmpty(deviceStateHeaders))
                requestBuilder.header("x-device-state", deviceStateHeaders);

            return chain.proceed(requestBuilder.build());

        } else {
            L.logThrowable(new MyntraException(TOKEN_NOT_PRESENT));
            // This reply never reaches the network; OkHttp's builder needs request, protocol, code
            // and message, so each is supplied.
            return new Response.Builder()
                    .code(HttpURLConnection.HTTP_UNAUTHORIZED)
                    .protocol(Protocol.HTTP_2)
                    .message(TOKEN_NOT_PRESENT)
                    .body(ResponseBody.create(MediaType.parse(MEDIA_TYPE_TEXT), TOKEN_NOT_PRESENT))
                    .request(chain.request())
                    .build();
        }

    }

    /**
     * Scans every reply header, ignoring case, and copies access token, sxid, xid and refresh
     * token into the shared TokenManager. When a name repeats, the last value wins. saveTokens
     * runs once after the scan, even when no header matched.
     */
    private static void updateTokensFromHeaders(Response response) {
        TokenManager tokenManager = TokenManager.getInstance();

        Headers responseHeaders = response.headers();
        for (int i = 0, size = response.headers().size(); i < size; i++) {
            String name = responseHeaders.name(i);
            String value = responseHeaders.value(i);
            if (StringUtils.isNotEmpty(name)) {
                if (name.equalsIgnoreCase(TokenManager.AT)) {
                    tokenManager.accessToken = value;
                } else if (name.equalsIgnoreCase(TokenManager.SXID)) {
                    tokenManager.setSxid(value);
                } else if (name.equalsIgnoreCase("xid")) {
                    tokenManager.setXid(value);
                } else if (name.equalsIgnoreCase(TokenManager.RT)) {
                    tokenManager.setRt(value);
                }
            }
        }

        tokenManager.saveTokens();
    }
}
