/*
 * A completion listener for one unsubscribe request. It keeps the topic it was built for and, once
 * the broker answers, passes the result back through the owning helper's event channel.
 */
package com.jalrafen.android.mqtt;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttToken;

/**
 * Reports the result of a topic's unsubscription to JavaScript ("unsubscribe" or "error").
 */
public class MqttHelper$4 implements IMqttActionListener {

    private final MqttHelper helper;
    private final String topic;

    public MqttHelper$4(MqttHelper helper, String topic) {
        this.helper = helper;
        this.topic = topic;
    }

    @Override
    public void onSuccess(IMqttToken asyncActionToken) {
        WritableMap message = Arguments.createMap();
        message.putString("topic", topic);
        // The map carries only the topic, and sendEvent adds the event name and the client ref
        // around it.
        helper.sendEvent("unsubscribe", message);
    }

    @Override
    public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
        helper.sendError(exception);
    }
}
