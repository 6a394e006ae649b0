/*
 * Stand-in for the PhonePe intent SDK's PhonePeContext model (the SDK is not served): values the app
 * passes to PhonePe with a request (e.g. "PhonePeCampaignId").
 */
package com.valdano.intent.sdk.networking.models;

import com.valdano.intent.sdk.models.DefaultJsonImpl;

public class PhonePeContext extends DefaultJsonImpl {
}
