/*
 * Application interceptor that adds app, A/B-test, device, user-bucket and sensor headers to
 * requests whose host ends in shop.example, then records the server clock offset from the Date
 * header of every response. The offset is kept on the TimeSyncManager singleton and also saved
 * through SharedPreferenceHelper.
 */
package com.jalrafen.android.base.network;

import com.akamai.botman.CYFMonitor;
import com.jalrafen.android.MyntraApplication;
import com.jalrafen.android.analytics.TimeSyncManager;
import com.jalrafen.android.base.config.Configurator;
import com.jalrafen.android.commons.utils.SharedPreferenceHelper;
import com.jalrafen.android.misc.L;
import com.jalrafen.android.misc.U;
import com.jalrafen.android.platform.abtest.MYNABTest;
import com.jalrafen.android.userattributes.UserAttributesManager;

import java.io.IOException;
import java.util.Date;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import org.apache.commons.lang3.StringUtils;

public class MyntraAndroidRequestInterceptor implements Interceptor {

    private static final String MYNTRA = "shop.example";

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();

        if (request.url().uri().getHost().endsWith(MYNTRA)) {

            // header replaces any existing value with the same name instead of adding a second
            // one, so these values override whatever the caller set.
            Request.Builder newRequestBuilder = request.newBuilder();
            newRequestBuilder.header("User-Agent", U.getApiUserAgent());
            newRequestBuilder.header("IGNORE-REFRESH", "true");
            // A missing admissionControl block is treated the same as slot assignment being off.
            if (Configurator.getInstance().admissionControl != null && Configurator.getInstance().admissionControl.assignSlot) {
                newRequestBuilder.header("X-SLOT-MODE", "enabled");
            } else {
                newRequestBuilder.header("X-SLOT-MODE", "disabled");
            }
            newRequestBuilder.header("X-MYNTRA-APP", U.buildCustomHeaderMeta(false));
            newRequestBuilder.header("X-META-APP", U.buildCustomHeaderMeta(true));
            // A failure anywhere in this block is logged and skips the headers that remain in it,
            // but the headers already set, including those above, are kept and the request still
            // goes out.
            try {
                String abTestString;
                // When the configured base URL string contains this request's host, the compressed
                // A/B state is sent; otherwise the plain cookie-formatted state is sent.
                if (Configurator.getInstance().baseAPIfyUrl.contains(request.url().host())) {
                    abTestString = MYNABTest.getCompressedCookieFormattedState();
                } else {
                    abTestString = MYNABTest.getCookieFormattedState();
                }
                // A null or empty state leaves the header out instead of sending a blank value.
                if (StringUtils.isNotEmpty(abTestString)) {
                    newRequestBuilder.header("X-MYNTRA-ABTEST", abTestString);
                }
                String deviceHeaderSting = U.buildDeviceHeader(MyntraApplication.getAppInstance(), request.url().uri());
                if (StringUtils.isNotEmpty(deviceHeaderSting)) {
                    newRequestBuilder.header("x-device-state", deviceHeaderSting);
                }
                if (Configurator.getInstance().enableUserAttributes) {
                    UserAttributesManager.getInstance();
                    newRequestBuilder.header("user-state", UserAttributesManager.getUserBucket());
                }

                // Sensor data is attached only when the request's encoded path is contained in the
                // configured protectedURLs.
                if (Configurator.getInstance().protectedURLs.contains(request.url().encodedPath())) {
                    newRequestBuilder.header("X-acf-sensor-data", CYFMonitor.getSensorData());
                }
            } catch (Exception e) {
                L.logException(e);
            }
            request = newRequestBuilder.build();
        }

        Response originalResponse = chain.proceed(request);

        // This runs for every response, including those from hosts that got no extra headers
        // above.
        TimeSyncManager timeSyncManager = TimeSyncManager.getInstance();
        long serverTime = parseDateHeader(originalResponse.headers());
        if (serverTime != 0) {
            timeSyncManager.serverTime = serverTime;
            // A positive offset means the server clock is ahead: a server time of 1,000,600 ms
            // against a local time of 1,000,000 ms gives an offset of 600.
            timeSyncManager.offset = serverTime - System.currentTimeMillis();
            SharedPreferenceHelper.saveLong(null, "TimeSyncManager.SERVER_OFFSET", timeSyncManager.offset, false);
        }

        return originalResponse;
    }

    /**
     * Returns 0 when the Date header is missing, cannot be parsed or is not after the epoch, and
     * the caller treats 0 as no reading and leaves the stored offset unchanged.
     */
    private static long parseDateHeader(Headers headers) {
        long date = 0;
        try {
            Date d = headers.getDate("date");
            if (d != null) {
                date = d.getTime();
                if (date == 0 || date < 0) {
                    date = 0;
                }
            }
        } catch (Exception e) {
        }
        return date;
    }


}
