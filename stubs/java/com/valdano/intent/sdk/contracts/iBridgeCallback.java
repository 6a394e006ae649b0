/*
 * Stand-in for the PhonePe intent SDK's iBridgeCallback (the SDK is not served): the receiver of the
 * calls a payment page's JavaScript bridge makes. The PhonePe SDK's jBridgeCallback names them.
 */
package com.valdano.intent.sdk.contracts;

public interface iBridgeCallback {
}
