/*
 * Turns server throttling signals into app-wide broadcasts for the curtain dialog. A 503 response
 * has its X-Curtain headers copied into an MYNCurtainResponse, which is broadcast as a show
 * request only while its open time is still ahead. A non-503 answer from the health-check URL
 * while the dialog is active is broadcast as a close request instead. Both use the same action and
 * DIALOG_TYPE 1, told apart by the CLOSE_FLAG or CURTAIN_RESPONSE extra. The response itself is
 * always returned unchanged.
 */
package com.jalrafen.android.network.extras.interceptors;

import android.content.Intent;
import android.text.TextUtils;

import com.jalrafen.android.MyntraApplication;
import com.jalrafen.android.base.config.Configurator;
import com.jalrafen.android.fragments.CurtainDialogFragment;
import com.jalrafen.android.misc.L;
import com.jalrafen.android.network.extras.model.MYNCurtainResponse;

import java.io.IOException;
import java.net.HttpURLConnection;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.Response;

public class MYNCurtainInterceptor implements Interceptor {

    /**
     * Header names read from 503 responses; headers.get returns null for an absent header, so any
     * matching field may stay null.
     */
    private static final String CURTAIN_OPEN = "X-Curtain-Open";
    private static final String CURTAIN_TITLE = "X-Curtain-Title";
    private static final String CURTAIN_MESSAGE = "X-Curtain-Message";
    private static final String CURTAIN_SUBTEXT = "X-Curtain-SubText";
    private static final String CURTAIN_OPEN_TIMESTAMP = "X-Curtain-OpenTimeStamp";
    private static final String CURTAIN_IMAGE = "X-Curtain-Image";
    private static final String CURTAIN_URL = "X-Curtain-Url";

    @Override
    public final Response intercept(Chain chain) throws IOException {
        Response response = chain.proceed(chain.request());

        // The URL must equal the configured health-check URL exactly, so a differing query string
        // or trailing slash will not match. The response here is not a 503, so the early return
        // skips no other work.
        if (CurtainDialogFragment.isActive && response.code() != HttpURLConnection.HTTP_UNAVAILABLE && response.request().url().toString().equals(Configurator.getInstance().HEALTHCHECK_URL)) {
            /*send broadcast to close the throttle dialog*/
            Intent i = new Intent("com.jalrafen.android.SHOW_THROTTLE_DIALOG_ACTION");
            i.putExtra("DIALOG_TYPE", 1);
            i.putExtra("CLOSE_FLAG", true);
            MyntraApplication.getInstance().sendBroadcast(i);
            return response;
        }

        // Any 503 is handled whatever its URL, including a health-check 503 while the dialog is
        // active, which may send the show request again.
        if (response.code() == HttpURLConnection.HTTP_UNAVAILABLE) {
            MYNCurtainResponse mynCurtainResponse = new MYNCurtainResponse();

            Headers headers = response.headers();
            mynCurtainResponse.openTime = headers.get(CURTAIN_OPEN);
            mynCurtainResponse.title = headers.get(CURTAIN_TITLE);
            mynCurtainResponse.message = headers.get(CURTAIN_MESSAGE);
            mynCurtainResponse.subText = headers.get(CURTAIN_SUBTEXT);

            String timeStamp = headers.get(CURTAIN_OPEN_TIMESTAMP);
            try {
                // A non-numeric header makes Long.valueOf throw; the exception is logged and
                // openTimeStamp stays null, as it does for a missing or empty header.
                mynCurtainResponse.openTimeStamp = !TextUtils.isEmpty(timeStamp) ? Long.valueOf(timeStamp) : null;
            } catch (Exception e) {
                L.logException(e);
            }

            mynCurtainResponse.imageURL = headers.get(CURTAIN_IMAGE);
            mynCurtainResponse.url = headers.get(CURTAIN_URL);

            // the curtain is shown only while its opening time lies in the future
            Long openTimeStamp = mynCurtainResponse.openTimeStamp;
            // With the header set to now plus 60000, the difference is 60000 > 0 and the broadcast
            // goes out. A null, zero or past timestamp sends nothing.
            if (openTimeStamp != null && openTimeStamp.longValue() != 0L
                    && mynCurtainResponse.openTimeStamp.longValue() - System.currentTimeMillis() > 0L) {
                /*send broadcast*/
                Intent intent = new Intent("com.jalrafen.android.SHOW_THROTTLE_DIALOG_ACTION");
                intent.putExtra("DIALOG_TYPE", 1);
                // The object travels as a Parcelable extra, so its writeToParcel runs.
                // openTimeStamp is non-null here because of the check above.
                intent.putExtra("CURTAIN_RESPONSE", mynCurtainResponse);
                MyntraApplication.getInstance().sendBroadcast(intent);
            }
        }

        return response;
    }
}
