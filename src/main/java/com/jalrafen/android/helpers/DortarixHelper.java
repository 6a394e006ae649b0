/*
 * Starts a session with the payment SDK's HyperServices and sends its asynchronous events back to
 * a listener. The class mostly holds key names, status strings and environment strings for request
 * payloads and responses. startDortarix binds the service to the caller's activity and view group.
 * It then calls initiate with the caller's payload and a DortarixHelper$1 adapter, which
 * dispatches initiate and process results to the listener.
 */
package com.jalrafen.android.helpers;

import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import com.jalrafen.android.interfaces.DortarixEventListener;

import in.dortarix.services.HyperServices;

import org.json.JSONObject;

public class DortarixHelper {
    public static final String VIEW = "Dortarix";
    public static final String ACTION_INITIATE = "initiate";
    public static final String ACTION_START_DORTARIX = "startDortarixSafe";
    public static final String SERVICE = "in.dortarix.hyperapi";
    public static final String KEY_ACTION = "action";
    public static final String KEY_PAYLOAD = "payload";
    public static final String KEY_ENDURLS = "endUrls";
    public static final String KEY_URL = "url";
    public static final String KEY_CLIENTID = "clientId";
    public static final String KEY_ORDERID = "orderId";
    public static final String KEY_MERCHANTID = "merchantId";
    public static final String KEY_CUSTOMERID = "customerId";
    public static final String KEY_AMOUNT = "amount";
    public static final String KEY_REQUESTID = "requestId";
    public static final String KEY_ENVIRONMENT = "environment";
    public static final String KEY_ERROR = "error";
    public static final String KEY_ERROR_CODE = "errorCode";
    public static final String KEY_ERROR_MESSAGE = "errorMessage";

    public static final String FAILED = "FAILED";
    public static final String SUCCESS = "SUCCESS";
    public static final String ENV_SANDBOX = "sandbox";
    public static final String ENV_PROD = "prod";

    /**
     * Null until the first startDortarix call, then holds the latest service. It is public, so
     * other code can reach the running instance after startDortarix returns.
     */
    public HyperServices hyperServices;

    /**
     * Every call builds a fresh HyperServices and overwrites the field. Results arrive later
     * through DortarixHelper$1, not as a return value.
     */
    public final void startDortarix(FragmentActivity activity, ViewGroup viewGroup, JSONObject dortarixRequestPayload, DortarixEventListener listener) {
        hyperServices = new HyperServices(activity, viewGroup);
        // The payload is passed to initiate unchanged, so the caller must fill in the keys the SDK
        // expects.
        hyperServices.initiate(dortarixRequestPayload, new DortarixHelper$1(listener));
    }

}
