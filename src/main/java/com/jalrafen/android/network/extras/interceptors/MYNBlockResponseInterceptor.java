/*
 * Watches replies for an HTML block page and drives the app's throttle dialog through broadcasts
 * and the persistent cookie jar. For HTML replies, parseBlockResponse reads the meta object from
 * the page text. When its code is 418, a missing block time is filled from the live block cookie,
 * the details are broadcast, and the reply is returned with status 418. For other replies, a
 * successful health-check call with a stored block cookie hands that cookie to the jar and
 * broadcasts a close. clearPassCookies likewise passes only block cookies to the jar.
 */
package com.jalrafen.android.network.extras.interceptors;

import android.content.Intent;
import android.text.Html;

import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.jalrafen.android.MyntraApplication;
import com.jalrafen.android.base.config.Configurator;
import com.jalrafen.android.fragments.ThrottleDialogFragment;
import com.jalrafen.android.misc.L;
import com.jalrafen.android.network.extras.OkHttp3CookieHelper;
import com.jalrafen.android.network.extras.model.MYNBlockResponse;
import com.jalrafen.retail.sdk.service.ResponseTranslator;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;

public class MYNBlockResponseInterceptor implements Interceptor {

    public static final String BLOCK_COOKIE = "xtb";
    public static final String PASS_COOKIE = "xtp";

    private static final int BLOCK_RESPONSE_CODE = 418;


    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Response response = chain.proceed(request);

        final MyntraApplication myntraApplication = MyntraApplication.getInstance();
        // A snapshot of the jar taken before the reply is inspected; both branches read from it.
        final List<Cookie> cookies = myntraApplication.getPersistentCookieJar().getCookies();

        Headers headers = response.headers();
        boolean isHTML = false;
        // Only an HTML Content-Type takes the block-page path; a missing header counts as
        // non-HTML.
        if(headers != null && headers.size() != 0) {
            String contentType = headers.get("Content-Type");
            if(StringUtils.isNotEmpty(contentType))
                isHTML = contentType.contains("html");
        }

        if(isHTML) {
            L.setCrashKey("requestURL", request.url().toString());
            try {
                // A peeked copy of the body is read, so the response's body can still be read
                // afterwards.
                MYNBlockResponse blockResponse = parseBlockResponse(response.peekBody(Long.MAX_VALUE));
                if (blockResponse != null && blockResponse.code == BLOCK_RESPONSE_CODE) {
                    L.setCrashKey("blockResponse", blockResponse.toString());

                    // With no block time from the server, the default of 1800 seconds applies
                    // unless an unexpired block cookie gives the remaining time. Example: a cookie
                    // expiring 120000 ms from now yields 120.
                    if (blockResponse.timeToBlock == null || blockResponse.timeToBlock == 0) {
                        Long timeToBlock = 1800L;
                        if (!CollectionUtils.isEmpty(cookies)) {
                            for (final Cookie cookie : cookies) {
                                if (cookie.expiresAt() < System.currentTimeMillis()) {
                                    continue;
                                }
                                if (cookie.name().equalsIgnoreCase(BLOCK_COOKIE)) {
                                    timeToBlock = (cookie.expiresAt() - System.currentTimeMillis());
                                    // Milliseconds are converted to seconds only when positive; a
                                    // result of zero or less is replaced by the default below.
                                    if (timeToBlock > 0)
                                        timeToBlock = timeToBlock / 1000;
                                    // The decoded value is split on commas and its third field is
                                    // read as a timestamp; any exception here is caught below and
                                    // logged, and the reply returns unchanged.
                                    String blockReason = URLDecoder.decode(cookie.value());
                                    List<String> reasons = Arrays.asList(blockReason.split(","));
                                    long timeStamp = Long.valueOf(reasons.get(2));
                                    long timeToPass = cookie.expiresAt() - timeStamp;
                                    // A value with three fields gets a fourth appended: the cookie
                                    // expiry minus that timestamp. Example: expiry 5000 and
                                    // timestamp 2000 turn a,b,2000 into a,b,2000,3000.
                                    if (reasons.size() < 4) {
                                        //insert the new entry in cookie
                                        final long createdAt = timeToPass;
                                        myntraApplication.getPersistentCookieJar().updateCookies(new ArrayList<Cookie>(1) {
                                            {
                                                add(OkHttp3CookieHelper.copyWithValue(cookie, cookie.value() + "," + createdAt));
                                            }
                                        });
                                    }

                                    // Only the first unexpired block cookie is used.
                                    break;
                                }
                            }
                        }
                        blockResponse.timeToBlock = timeToBlock;
                    }

                    if (blockResponse.timeToBlock <= 0)
                        blockResponse.timeToBlock = 1800L;

                    if (blockResponse.code != BLOCK_RESPONSE_CODE)
                        return response;

                    if (blockResponse.timeToPass == null)
                        blockResponse.timeToPass = 0L;

                    if (blockResponse.timeStamp == null)
                        blockResponse.timeStamp = 0L;

                    L.logDebug(blockResponse.toString());

                    // Receivers of this action show the dialog; the parsed block data travels as
                    // an extra.
                    Intent intent = new Intent("com.jalrafen.android.SHOW_THROTTLE_DIALOG_ACTION");
                    intent.putExtra("DIALOG_TYPE", 0);
                    intent.putExtra("BLOCKED_RESPONSE", blockResponse);
                    myntraApplication.sendBroadcast(intent);

                    // Only the status code changes.
                    return response.newBuilder().code(BLOCK_RESPONSE_CODE).build();
                }
            } catch (Exception e) {
                L.logException(e);
            }
        } else {
            // Non-HTML replies can only close the dialog, and only when restoreBlockCookie reports
            // a match.
            boolean hasPassCookie = restoreBlockCookie(response, cookies);
            if (hasPassCookie) {
                Intent intent = new Intent("com.jalrafen.android.SHOW_THROTTLE_DIALOG_ACTION");
                intent.putExtra("DIALOG_TYPE", 0);
                intent.putExtra("CLOSE_FLAG", true);
                myntraApplication.sendBroadcast(intent);

                ThrottleDialogFragment.cancelRemindMeNotification();
            }
        }

        return response;
    }

    /**
     * True only for an HTTP 200 from the configured health-check URL while the snapshot holds a
     * block cookie. The first cookie matched by name, ignoring case, is passed alone to
     * setCookies.
     */
    private static boolean restoreBlockCookie(final Response response, final List<Cookie> cookies) {
        if (response.code() == HttpURLConnection.HTTP_OK && !CollectionUtils.isEmpty(cookies) && (response != null && response.request().url().toString().equals(Configurator.getInstance().HEALTHCHECK_URL))) {
            for (final Cookie cookie : cookies) {

                if (cookie.name().equalsIgnoreCase(MYNBlockResponseInterceptor.BLOCK_COOKIE)) {
                    List<Cookie> blockCookie = new ArrayList<Cookie>(1);
                    blockCookie.add(cookie);
                    MyntraApplication.getInstance().getPersistentCookieJar().setCookies(blockCookie);

                    return true;
                }
            }
            return false;
        }

        return false;
    }

    /**
     * The page is turned into plain text with Html.fromHtml before JSON parsing, so the block data
     * is expected as JSON with a meta object. Malformed JSON gives null without logging; other
     * failures are logged and also give null.
     */
    private static MYNBlockResponse parseBlockResponse(ResponseBody responseBody) {
        try {
            String responseBodyObjStr = responseBody.string();
            L.setCrashKey("blockResponse", responseBodyObjStr);

            if (StringUtils.isEmpty(responseBodyObjStr)) {
                return null;
            }

            String responseBodyObjStrT0 = Html.fromHtml(responseBodyObjStr).toString();
            JsonObject json = ResponseTranslator.getInstance().fromJson(responseBodyObjStrT0, JsonObject.class);
            JsonObject meta = json.getAsJsonObject("meta");

            MYNBlockResponse blockResponse = ResponseTranslator.getInstance().fromJsonElement(meta, MYNBlockResponse.class);
            return blockResponse;
        } catch (JsonSyntaxException e) {

        } catch (Exception e) {
            L.logException(e);
        }

        return null;
    }

    /**
     * Collects every cookie whose name matches the block cookie, ignoring case, and passes that
     * list to setCookies; no other cookie is in the list.
     */
    public static void clearPassCookies() {
        List<Cookie> cookies = MyntraApplication.getInstance().getPersistentCookieJar().getCookies();
        List<Cookie> blockCookies = new ArrayList<Cookie>();
        for (Cookie cook : cookies) {
            if (cook.name().equalsIgnoreCase(BLOCK_COOKIE)) {
                blockCookies.add(cook);
            }
        }
        MyntraApplication.getInstance().getPersistentCookieJar().setCookies(blockCookies);
    }
}
