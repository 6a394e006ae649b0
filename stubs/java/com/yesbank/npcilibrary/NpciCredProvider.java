/*
 * Stand-in for com.yesbank.npcilibrary.NpciCredProvider of the NPCI UPI common library wrapper,
 * which the registry does not serve. The library shows NPCI's secure PIN pad and returns the
 * encrypted credential blocks; there is no common library here, so there is no challenge, no app
 * registration, and every credential request is answered with an error (no credential: no payment
 * is ever authorised by this stand-in).
 */
package com.yesbank.npcilibrary;

import android.content.Context;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

public class NpciCredProvider {

    private NpciCredProvider() {
    }

    public static void getNpciCredProvider(Context context, NpciProviderListener listener) {
        listener.onNpciCredProviderAvailable(new NpciCredProvider());
    }

    /** The registration challenge; none without the library. */
    public String getChallenge(String type, String deviceId) {
        return null;
    }

    /** Registers the app with the library; never, without it. */
    public boolean registerApp(String appId, String mobileNumber, String deviceId, String hmac) {
        return false;
    }

    /** Reports under "error" that no credential can be captured. */
    public void getCredential(String keyCode, String xmlPayload, String controls, String configuration,
            String salt, String payInfo, String trust, String languagePref, NpciRemoteResultReceiver receiver) {
        JSONObject error = new JSONObject();
        try {
            error.put("errorCode", "CL_UNAVAILABLE");
            error.put("errorText", "The NPCI common library is not available");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        Bundle result = new Bundle();
        result.putString("error", error.toString());
        receiver.send(0, result);
    }
}
