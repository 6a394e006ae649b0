/*
 * Stand-in for the PhonePe intent SDK's TowerInfo model (the SDK is not served): the cell towers
 * seen, under "values", and whether reading them worked, under "success".
 */
package com.valdano.intent.sdk.models;

public class TowerInfo extends DefaultJsonImpl {
    public final void setSuccess(boolean success) {
        put("success", success);
    }
}
