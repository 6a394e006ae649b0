/*
 * Stand-in for the HyperSDK React Native module (hyper-sdk-react, whose native HyperSDK is not
 * served): the module hands the SDK's events to JavaScript. It is not registered with React Native
 * here, so an event reaches the device log only.
 */
package in.dortarix.hypersdkreact;

import android.util.Log;

import org.json.JSONObject;

public class HyperSdkReactModule {
    public void sendEventToJs(JSONObject event) {
        Log.d("HyperSdkReact", String.valueOf(event));
    }
}
