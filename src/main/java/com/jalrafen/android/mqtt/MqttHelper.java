/*
 * Wraps one asynchronous Paho MQTT client and turns its activity into React Native device events.
 * The static create method builds a broker URI and connect options from a JavaScript map and gives
 * each helper the next reference number. connect and disconnect only start asynchronous
 * operations, and their listeners report back later through sendEvent or sendError. As an
 * MqttCallback, it also reports lost connections and incoming messages once it is set as the
 * client's callback. All reporting goes through sendEvent, which adds the event name and client
 * ref before emitting.
 */
package com.jalrafen.android.mqtt;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttAsyncClient;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

import java.nio.charset.StandardCharsets;

/**
 * One MQTT client of the JavaScript side (react/nativemodules/MqttHelperModule). It is built from
 * the options JavaScript passes and reports what happens to it as "mqtt_events": an event name,
 * the client's ref and a message map.
 */
public class MqttHelper implements MqttCallback {

    /**
     * This counter is shared by all helpers. Because it is pre-incremented, the first helper gets
     * ref 1, and create is synchronized so that two concurrent calls never receive the same ref.
     */
    private static int lastClientRef = 0;

    public final MqttAsyncClient mAsyncClient;
    public final int mClientRef;
    private final MqttConnectOptions mConnectOptions;
    private final ReactApplicationContext mReactContext;

    private MqttHelper(ReactApplicationContext reactContext, MqttAsyncClient asyncClient,
                       MqttConnectOptions connectOptions, int clientRef) {
        mReactContext = reactContext;
        mAsyncClient = asyncClient;
        mConnectOptions = connectOptions;
        mClientRef = clientRef;
    }

    /**
     * Options: uri, or host, port (1883) and protocol ("tcp"; "ssl" when tls is true); clientId;
     * user and pass (when auth is true); keepalive (seconds), clean, automaticReconnect.
     */
    public static synchronized MqttHelper create(ReactApplicationContext reactContext, ReadableMap clientInfo) {
        // An explicit uri takes precedence, and host, port, protocol and tls are then ignored.
        String uri = getString(clientInfo, "uri", null);
        if (uri == null) {
            String protocol = getString(clientInfo, "protocol", getBoolean(clientInfo, "tls", false) ? "ssl" : "tcp");
            int port = clientInfo.hasKey("port") ? clientInfo.getInt("port") : 1883;
            uri = protocol + "://" + getString(clientInfo, "host", "localhost") + ":" + port;
        }
        MqttConnectOptions options = new MqttConnectOptions();
        if (getBoolean(clientInfo, "auth", false)) {
            // Credentials are set only when auth is true. A missing user or pass becomes an empty
            // string, not null, so toCharArray always has a string to work on.
            options.setUserName(getString(clientInfo, "user", ""));
            options.setPassword(getString(clientInfo, "pass", "").toCharArray());
        }
        // When keepalive is absent, the option object keeps its own default.
        if (clientInfo.hasKey("keepalive")) {
            options.setKeepAliveInterval(clientInfo.getInt("keepalive"));
        }
        // If a key is absent or null, clean session defaults to true and automatic reconnect to
        // false.
        options.setCleanSession(getBoolean(clientInfo, "clean", true));
        options.setAutomaticReconnect(getBoolean(clientInfo, "automaticReconnect", false));
        try {
            // A missing clientId is replaced by a generated one, and in-flight state is kept in
            // memory only.
            MqttAsyncClient client = new MqttAsyncClient(uri,
                    getString(clientInfo, "clientId", MqttAsyncClient.generateClientId()), new MemoryPersistence());
            // The ref is used up only after the client constructs successfully, so a failed
            // construction leaves the counter unchanged.
            return new MqttHelper(reactContext, client, options, ++lastClientRef);
        } catch (MqttException e) {
            // Construction errors are rethrown as unchecked exceptions, with the uri added to the
            // message.
            throw new IllegalArgumentException("MQTT client for " + uri + ": " + e.getMessage(), e);
        }
    }

    public final void connect() {
        try {
            // This call returns immediately. The result arrives later on the listener, either as a
            // "connect" event with an empty map or as an "error" event.
            mAsyncClient.connect(mConnectOptions, null, new IMqttActionListener() {
                @Override
                public void onSuccess(IMqttToken asyncActionToken) {
                    sendEvent("connect", Arguments.createMap());
                }

                @Override
                public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
                    sendError(exception);
                }
            });
        } catch (MqttException e) {
            // Errors thrown while the connect is being started are reported in the same way as
            // failures that arrive asynchronously.
            sendError(e);
        }
    }

    public final void disconnect() {
        try {
            mAsyncClient.disconnect(null, new IMqttActionListener() {
                @Override
                public void onSuccess(IMqttToken asyncActionToken) {
                    // A requested disconnect reports "closed" with an empty map. A lost connection
                    // always includes an error key, so JavaScript can tell the two cases apart.
                    sendEvent("closed", Arguments.createMap());
                }

                @Override
                public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
                    sendError(exception);
                }
            });
        } catch (MqttException e) {
            sendError(e);
        }
    }

    @Override
    public void connectionLost(Throwable cause) {
        WritableMap message = Arguments.createMap();
        // A null cause still produces an error key, whose value is null.
        message.putString("error", cause == null ? null : cause.getMessage());
        sendEvent("closed", message);
    }

    @Override
    public void messageArrived(String topic, MqttMessage mqttMessage) {
        WritableMap message = Arguments.createMap();
        message.putString("topic", topic);
        // The payload is decoded as UTF-8, and any invalid byte sequences become replacement
        // characters.
        message.putString("data", new String(mqttMessage.getPayload(), StandardCharsets.UTF_8));
        message.putInt("qos", mqttMessage.getQos());
        message.putBoolean("retain", mqttMessage.isRetained());
        sendEvent("message", message);
    }

    /**
     * Nothing is reported when a publish completes.
     */
    @Override
    public void deliveryComplete(IMqttDeliveryToken token) {
    }

    /**
     * Package-private so that the subscribe and unsubscribe listeners can report through it.
     */
    final void sendError(Throwable error) {
        WritableMap message = Arguments.createMap();
        message.putString("error", error == null ? null : error.getMessage());
        sendEvent("error", message);
    }

    /**
     * For example, a "message" event for ref 2 emits {event: "message", clientRef: 2, message:
     * {...}} on "mqtt_events".
     */
    final void sendEvent(String event, WritableMap message) {
        WritableMap params = Arguments.createMap();
        params.putString("event", event);
        params.putInt("clientRef", mClientRef);
        params.putMap("message", message);
        mReactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit("mqtt_events", params);
    }

    private static String getString(ReadableMap map, String key, String fallback) {
        // A key that is present with a null value is treated as absent and takes the fallback, and
        // getBoolean below follows the same rule.
        return map.hasKey(key) && !map.isNull(key) ? map.getString(key) : fallback;
    }

    private static boolean getBoolean(ReadableMap map, String key, boolean fallback) {
        return map.hasKey(key) && !map.isNull(key) ? map.getBoolean(key) : fallback;
    }
}
