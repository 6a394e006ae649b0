/*
 * Fetches the user's credit balance from the network and caches it in shared preferences. The
 * request runs on an IO thread, and the caching and callbacks run on the Android main thread. A
 * successful response stores the whole-number balance plus a timestamp. A failure stores zero
 * under the same credit key and logs the error.
 */
package com.jalrafen.retail.sdk.service.myntracredit;

import com.google.gson.JsonObject;
import com.jalrafen.android.commons.utils.SharedPreferenceHelper;
import com.jalrafen.android.commons.utils.logging.LoggerFactory;
import com.jalrafen.retail.sdk.network.api.MyntraAPI;
import com.jalrafen.retail.sdk.network.utils.ErrorUtils;
import com.jalrafen.retail.sdk.network.utils.MYNConnectionUtils;

import java.util.Date;

import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MyntraCreditService {

    private static final String MY_PREFS_NAME = "com.jalrafen.android";
    private static final String MYNTRA_CREDIT = "MYNTRA_CREDIT";
    private static final String MYNTRA_CREDIT_LAST_UPDATED = "MYNTRA_CREDITS_LAST_UPDATED";
    private static final String TOTAL_BALANCE = "totalBalance";
    private MyntraAPI.MyntraCredit myntraCreditAPI;

    public MyntraCreditService() {
        MYNConnectionUtils connectionUtils = MYNConnectionUtils.createDefault();
        // The Rx call adapter is set before createApi so the generated API methods return
        // observables that refreshCredits can schedule and subscribe to.
        connectionUtils.callAdapterFactory = RxJavaCallAdapterFactory.create();
        myntraCreditAPI = connectionUtils.createApi(MyntraAPI.MyntraCredit.class);
    }

    /**
     * Fire-and-forget: nothing is returned, and the mapped result is dropped by discard, so
     * callers read the cached preference values instead.
     */
    public final void refreshCredits() {
        myntraCreditAPI.getMyntraCreditBalance()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(jsonObject -> cacheBalance(jsonObject))
                .subscribe(myntraCreditsModel -> discard(myntraCreditsModel), throwable -> handleError(throwable));

    }

    private static void discard(JsonObject myntraCreditsModel) {
    }

    /**
     * A totalBalance of 149.75 is floored to 149 and stored as a long, with the current epoch
     * milliseconds as the timestamp. A null response or a missing key leaves the cache untouched
     * and passes the object through.
     */
    private static JsonObject cacheBalance(JsonObject jsonObject) {
        if (jsonObject != null && jsonObject.has(TOTAL_BALANCE)) {
            SharedPreferenceHelper.putLong(MY_PREFS_NAME, MYNTRA_CREDIT, (long) Math.floor(jsonObject.get(TOTAL_BALANCE).getAsFloat()));
            SharedPreferenceHelper.putLong(MY_PREFS_NAME, MYNTRA_CREDIT_LAST_UPDATED, new Date().getTime());
        }
        return jsonObject;
    }

    private static void handleError(Throwable throwable) {
        // Only the credit value is reset, and the last-updated timestamp keeps its earlier value.
        SharedPreferenceHelper.putInt(MY_PREFS_NAME, MYNTRA_CREDIT, 0);
        LoggerFactory.getLogger().e(ErrorUtils.fromThrowable(throwable));
    }

}
