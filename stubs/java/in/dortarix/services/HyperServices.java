/*
 * Stand-in for the Juspay ("dortarix") HyperSDK's HyperServices (the SDK is not served): the entry
 * to the SDK's payment processes. Without the SDK no process runs and nothing is paid: a payload
 * handed to process is only logged.
 */
package in.dortarix.services;

import android.app.Activity;
import android.util.Log;
import android.view.ViewGroup;

import org.json.JSONObject;

public class HyperServices {
    private final Activity activity;
    private final ViewGroup container;

    public HyperServices(Activity activity, ViewGroup container) {
        this.activity = activity;
        this.container = container;
    }

    public void process(JSONObject payload) {
        Log.w("HyperServices", "HyperSDK not available; not processed: " + payload);
    }

    public void onError(Throwable error) {
        Log.e("HyperServices", "HyperSDK error", error);
    }
}
