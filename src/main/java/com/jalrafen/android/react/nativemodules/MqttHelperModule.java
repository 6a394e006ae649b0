/*
 * Bridges JavaScript to a single MQTT client held in mMqttClient. JavaScript calls createClient
 * first; every later method acts on that one client, whatever clientRef is passed. Connection,
 * subscription and publish results are not returned to JavaScript, apart from the client reference
 * and isConnected. Failures are logged instead of rejected, and a call made before createClient
 * returns without acting.
 */
package com.jalrafen.android.react.nativemodules;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.module.annotations.ReactModule;
import com.jalrafen.android.misc.L;
import com.jalrafen.android.mqtt.MqttHelper;
import com.jalrafen.android.mqtt.MqttHelper$3;
import com.jalrafen.android.mqtt.MqttHelper$4;

import java.io.UnsupportedEncodingException;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;

@ReactModule(name = MqttHelperModule.MODULE_NAME)
public class MqttHelperModule extends ReactContextBaseJavaModule {

    static final String MODULE_NAME = "Mqtt";
    private static final String TAG = "RCTMqttModule";
    /**
     * Set only by createClient; each null check below guards against calls made before it.
     */
    private MqttHelper mMqttClient = null;
    private ReactApplicationContext mReactContext = null;

    public MqttHelperModule(ReactApplicationContext context) {
        super(context);
        mReactContext = context;
    }

    @ReactMethod
    public void createClient(ReadableMap clientInfo, Promise promise) {
        // Each call builds a new helper and replaces the one held, so later calls reach only the
        // newest client.
        mMqttClient = MqttHelper.create(mReactContext, clientInfo);
        // The helper is its own client's Paho callback, so lost connections and arriving messages
        // go to it.
        mMqttClient.mAsyncClient.setCallback(mMqttClient);
        // The promise resolves before any connection exists; JavaScript gets the reference to pass
        // back as clientRef.
        promise.resolve(mMqttClient.mClientRef);

        L.logDebug("RCTMqttModule ClientRef: " + mMqttClient.mClientRef);
    }

    @ReactMethod
    public void isConnected(Promise promise) {
        // Resolves false if createClient has not been called.
        promise.resolve(mMqttClient != null && mMqttClient.mAsyncClient.isConnected());
    }

    @ReactMethod
    public void connect(int clientRef) {
        // A repeated call while already connected does nothing, so connecting is not started
        // twice.
        if(mMqttClient!=null && !mMqttClient.mAsyncClient.isConnected()) {
            mMqttClient.connect();
        }
    }

    @ReactMethod
    public void reconnect() {
        // Reconnect runs only on an existing, disconnected client and uses the Paho client's own
        // reconnect.
        if(mMqttClient!=null && !mMqttClient.mAsyncClient.isConnected()) {
            try {
                if (mMqttClient.mAsyncClient != null) {
                    mMqttClient.mAsyncClient.reconnect();
                }
            } catch (MqttException e) {
                // The reconnect failure is logged.
                L.logError(new StringBuilder("Reconnect failed ... ").append(e).toString());
            }
        }
    }

    @ReactMethod
    public void disconnect(int clientRef) {
        // The helper's disconnect is called whether or not the client is connected at the time.
        if(mMqttClient!=null) {
            mMqttClient.disconnect();
        }
    }

    @ReactMethod
    public void subscribe(int clientRef, String topic, int qos ) {
        if(mMqttClient!=null) {
            try {
                // Subscribes one topic at the given QoS; the result is delivered through the
                // helper's action callback, not to JavaScript directly. The callback goes with the
                // request, so an answer that comes before the call returns still reaches it.
                mMqttClient.mAsyncClient.subscribe(new String[]{topic}, new int[]{qos}, null,
                        new MqttHelper$3(mMqttClient, topic));
            } catch (MqttException e) {
                // Only a non-empty exception message is logged, so a failure with no message
                // leaves no log line.
                if (StringUtils.isNotEmpty(e.getMessage())) {
                    L.logError(e.getMessage());
                }
            }
        }
    }

    @ReactMethod
    public void unsubscribe(int clientRef, String topic, int qos ) {
        if(mMqttClient!=null) {
            try {
                // The topic is passed to the listener so it can tell which unsubscribe finished.
                mMqttClient.mAsyncClient.unsubscribe(new String[]{topic}, null,
                        new MqttHelper$4(mMqttClient, topic));
            } catch (MqttException e) {
                if (StringUtils.isNotEmpty(e.getMessage())) {
                    L.logError(e.getMessage());
                }
            }
        }
    }

    @ReactMethod
    public void publish(int clientRef, String topic, String payload, int qos, boolean retain ) {
        if(mMqttClient!=null) {
            try {
                // Payload is sent as UTF-8 with the given qos and retain flags. A null payload
                // throws outside the caught exception types.
                byte[] bytes = payload.getBytes("UTF-8");
                MqttMessage message = new MqttMessage(bytes);
                message.setQos(qos);
                message.setRetained(retain);
                // Publishing goes straight to the async client; delivery is reported through the
                // helper's callback set in createClient.
                mMqttClient.mAsyncClient.publish(topic, message);
            } catch (UnsupportedEncodingException | MqttException e) {
                if (StringUtils.isNotEmpty(e.getMessage())) {
                    L.logError(e.getMessage());
                }
            }
        }
    }

    @ReactMethod
    public void getClient(Promise promise) {
    }

    @Override
    public String getName() {
        // The same constant feeds the annotation, so JavaScript sees this module as "Mqtt".
        return MODULE_NAME;
    }

}
