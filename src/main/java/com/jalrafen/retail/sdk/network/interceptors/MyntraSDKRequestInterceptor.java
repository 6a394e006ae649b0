/*
 * Rewrites every outgoing request in an OkHttp interceptor chain and collects session state from
 * replies. Going out, it sets JSON Accept headers on all requests. For hosts that isOwnHost
 * accepts, it also adds the xid, xsrf, sxid and at values held by TokenManager, each gated by the
 * configured base URL the host falls under. Coming back from own hosts, it writes changed token
 * headers into TokenManager, persists them with one saveTokens call and passes the personalization
 * context headers to SPHandler. The response is returned unchanged.
 */
package com.jalrafen.retail.sdk.network.interceptors;

import android.text.TextUtils;

import com.jalrafen.android.commons.utils.logging.GenericLogger;
import com.jalrafen.android.commons.utils.logging.LoggerFactory;
import com.jalrafen.retail.sdk.network.MyntraConfig;
import com.jalrafen.retail.sdk.service.user.SPHandler;
import com.jalrafen.retail.sdk.service.user.TokenManager;

import java.io.IOException;

import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Interceptor implementation of OkHttp to perform actions around our request and response network calls
 */
public class MyntraSDKRequestInterceptor implements Interceptor {

    private static final String MYNTRA = "shopnet.example";

    private static final String XID = "xid";
    private static final String XSRF = "xsrf";
    private static final String AT = "at";
    private static final String SXID = "sxid";
    private static final String RT = "rt";
    private static final String P13N_CONTEXT_HEADER = "x-personalized-context";
    private static final String MA_P13N_CONTEXT_HEADER = "ma-personalized-context";

    /**
     * The app's own hosts: MYNTRA itself, its subdomains and the hosts of the configured base URLs.
     */
    private static boolean isOwnHost(HttpUrl url) {
        MyntraConfig config = MyntraConfig.getInstance();
        // Null or unparsable base URLs are skipped. Only an exact host match counts here; scheme
        // and port are ignored.
        for (String base : new String[]{config.getBaseHTTPURL(), config.getBaseApiUrl(), config.getFxApiUrl()}) {
            HttpUrl baseUrl = base == null ? null : HttpUrl.parse(base);
            if (baseUrl != null && baseUrl.host().equals(url.host())) {
                return true;
            }
        }
        // The leading dot means a host such as m.shopnet.example matches while xshopnet.example
        // does not.
        return url.host().equals(MYNTRA) || url.host().endsWith("." + MYNTRA);
    }

    /**
     * Every request gets JSON accept headers. The app's own hosts also get the stored session
     * tokens, and the response headers are copied back into TokenManager.
     */
    @Override
    public final Response intercept(Chain realInterceptorChain) throws IOException {
        Request request = realInterceptorChain.request();
        Request.Builder builder = request.newBuilder();
        // header() replaces rather than appends, so any Accept values the caller set are
        // overwritten.
        builder.header("Accept", "application/json; charset=utf-8");
        builder.header("Accept-Language", "en-US,en;q=0.5");
        final HttpUrl url = request.url();
        // Check base host before doing anything.
        if (isOwnHost(url)) {
            TokenManager tokenManager = TokenManager.getInstance();
            // A stored value of "0", in any case, counts as no token and the header is left off.
            // The same rule applies to each token below.
            if (tokenManager.getXid() != null && !tokenManager.getXid().equalsIgnoreCase("0")) {
                builder.header(XID, tokenManager.getXid());
            }

            String baseApi = MyntraConfig.getInstance().getBaseApiUrl();

            // contains is a substring test on the whole configured URL string, so the host only
            // has to appear somewhere inside it. xsrf is sent only to hosts of the API base.
            if (baseApi.contains(url.host()) && tokenManager.getXsrf() != null && !tokenManager.getXsrf().equalsIgnoreCase("0")) {
                builder.header(XSRF, tokenManager.getXsrf());
            }

            if (MyntraConfig.getInstance().getBaseApiUrl().contains(url.host()) && url.isHttps()) {
                // send sxid only for secure https hosts
                if (tokenManager.getSxid() != null && !tokenManager.getSxid().equalsIgnoreCase("0")) {
                    builder.header(SXID, tokenManager.getSxid());
                }
            }

            final String FXAPI = MyntraConfig.getInstance().getFxApiUrl();
            // The access token goes only to hosts found in the FX API URL string.
            if (FXAPI.contains(url.host()) && tokenManager.getAccessToken() != null && !tokenManager.getAccessToken().equalsIgnoreCase("0")) {
                builder.header(AT, tokenManager.getAccessToken());
            }
        }

        okhttp3.Response response = realInterceptorChain.proceed(builder.build());
        // response.request() is the request that produced the final response. After a redirect,
        // the host and HTTPS checks below see the redirect target, not the request sent above.
        request = response.request();

        if (isOwnHost(request.url())) {
            try {
                Headers headers = response.headers();
                TokenManager tokenManager = TokenManager.getInstance();
                String xid = headers.get(XID);
                String nxid = headers.get(SXID);
                String secureXid = headers.get(XSRF);
                String fxToken = headers.get(AT);
                String refreshToken = headers.get(RT);

                String p13nContext = headers.get(P13N_CONTEXT_HEADER);
                String maP13nContext = headers.get(MA_P13N_CONTEXT_HEADER);

                boolean needsSave = false;
                // A header is adopted only when it is non-empty and differs, ignoring case, from
                // the stored value. Repeated identical headers therefore never trigger a save.
                if (!TextUtils.isEmpty(xid) && !xid.equalsIgnoreCase(tokenManager.getXid())) {
                    tokenManager.setXid(xid);
                    needsSave = true;
                }

                boolean isSecureHost = request.url().isHttps(); // https hosts only
                if (isSecureHost && !TextUtils.isEmpty(nxid) && !nxid.equalsIgnoreCase(tokenManager.getSxid())) {
                    tokenManager.setSxid(nxid);
                    needsSave = true;
                }

                if (!TextUtils.isEmpty(secureXid) && !secureXid.equalsIgnoreCase(tokenManager.getXsrf())) {
                    tokenManager.setXsrf(secureXid);
                    needsSave = true;
                }

                if (!TextUtils.isEmpty(fxToken) && !fxToken.equalsIgnoreCase(tokenManager.getAccessToken())) {
                    tokenManager.setAccessToken(fxToken);
                    needsSave = true;
                }

                if (!TextUtils.isEmpty(refreshToken) && !refreshToken.equalsIgnoreCase(tokenManager.getRefreshToken())) {
                    tokenManager.setRefreshToken(refreshToken);
                    needsSave = true;
                }

                // One save after all comparisons writes every changed token together; with no
                // change nothing is written.
                if (needsSave) {
                    tokenManager.saveTokens();
                }

                // The context is stored only when both headers arrive; either one alone is
                // dropped.
                if (p13nContext != null && maP13nContext != null) {
                    SPHandler.getInstance().saveP13nContext(p13nContext, maP13nContext);
                }

            } catch (Exception e) {
                ((GenericLogger) LoggerFactory.getLogger()).getClass();
                try {
                    e.getMessage();
                } catch (Exception ignored) {
                }
            }
        }
        // Errors while storing tokens are caught above, so the caller still receives the response.
        return response;
    }
}
