/*
 * Watches each response passing through the OkHttp chain and sends an analytics event when the
 * server answers with a status that leads to the error page. The check runs after chain.proceed,
 * so it sees the final status. The curtain dialog's active flag, shared with the curtain
 * interceptor, suppresses reports for 503 answers. Failures while building the event are
 * swallowed, and the response always goes back unchanged.
 */
package com.jalrafen.android.network.extras.interceptors;

import com.jalrafen.android.analytics.AnalyticsHelper;
import com.jalrafen.android.commons.utils.logging.LoggerFactory;
import com.jalrafen.android.fragments.CurtainDialogFragment;
import com.jalrafen.mynaco.builders.MynacoEventBuilder;

import java.io.IOException;
import java.net.HttpURLConnection;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class LoggingInterceptor implements Interceptor {

    @Override
    public final Response intercept(Chain chain) throws IOException {
        // An IOException from proceed propagates before any event is built, so failed connections
        // are never reported here.
        Response response = chain.proceed(chain.request());

        // Takes the request from the response, so the reported path is the one that produced this
        // status.
        Request request = response.request();
        int httpStatus = response.code();
        try {
            // server errors that lead to the oops page are reported, unless the curtain is already shown
            if (httpStatus == HttpURLConnection.HTTP_INTERNAL_ERROR || (httpStatus == HttpURLConnection.HTTP_UNAVAILABLE && !CurtainDialogFragment.isActive)) {
                String path = request.url().uri().getPath();

                final MynacoEventBuilder builder = new MynacoEventBuilder();
                builder.setType("oops-page-load");
                // getPath drops the query string, so a 503 on /v1/cart?x=1 gives the label
                // "/v1/cart|Status-503".
                builder.setLabel(path + "|Status-" + httpStatus);
                builder.setScreenName("OOPS Page");
                builder.applyDefaults();
                builder.setAction("Load");
                builder.setCategory("Oops Page");

                AnalyticsHelper.routeEvent(builder.build());

            }
        } catch (Exception e) {
            // the logger only reads the message of the exception
            LoggerFactory.getLogger();
            try {
                e.getMessage();
            } catch (Exception ignored) {
            }
        }
        // Returned in every case, so reporting never changes what the caller receives.
        return response;
    }



}
