/*
 * Reports the outcome of a batch push to a value callback. One instance handles the success signal
 * and another handles the error signal, told apart by the id fixed at construction. Each logs an
 * analytics event before replying with a network response status.
 */
package unnamed;

import android.content.Context;
import android.webkit.ValueCallback;

import com.flipkart.batching.listener.NetworkPersistedBatchReadyListener;
import com.google.gson.JsonObject;
import com.jalrafen.android.misc.FirebaseAnalyticsHelper;

import io.reactivex.functions.Consumer;

public final class BatchPushResultConsumer implements Consumer {

    public final int id;
    public final Context context;
    public final ValueCallback valueCallback;

    public BatchPushResultConsumer(Context context, ValueCallback valueCallback, int id) {
        this.id = id;
        this.context = context;
        this.valueCallback = valueCallback;
    }

    @Override
    public void accept(Object o) {
        // id 0 means the argument is the JSON reply, and any other id means it is the Throwable,
        // so passing the wrong kind throws ClassCastException.
        switch (this.id) {
            case 0: {
                JsonObject response = (JsonObject) o;
                FirebaseAnalyticsHelper.logEvent(context, "batch_push_success", null);
                // Success is reported as status 200 and the failure branch sends 500, both with
                // the same true flag.
                valueCallback.onReceiveValue(new NetworkPersistedBatchReadyListener.NetworkRequestResponse(200, true));
                break;
            }

            default: {
                Throwable throwable = (Throwable) o;
                FirebaseAnalyticsHelper.logEvent(context, "batch_push_failure", null);
                valueCallback.onReceiveValue(new NetworkPersistedBatchReadyListener.NetworkRequestResponse(500, true));
                break;
            }
        }
    }
}
