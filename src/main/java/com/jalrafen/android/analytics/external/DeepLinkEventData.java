package com.jalrafen.android.analytics.external;

/**
 * EventData for deep links.
 */
public class DeepLinkEventData extends EventData {

    /**
     * ExternalEventWorker matches this type with equalsIgnoreCase.
     */
    public DeepLinkEventData() {
        mType = "deep-link";
    }
}
