package com.jalrafen.android.interfaces;

import com.jalrafen.mynaco.builders.resultset.CustomData;
import com.jalrafen.retail.sdk.model.search.ProductGist;

import java.util.HashMap;

/**
 * This interface would be implemented by the activity to which the fragment is added,
 * so that the fragment can send events back to the activity
 */
public interface ISendEventsToActivity {

    /**
     * Sends an event tied to a product, with structured custom data and a map of extra fields.
     */
    void sendEventWithProduct(String revenue,String key, String producID,
                              CustomData customData, ProductGist productGist, HashMap<String, Object> extraData);

    /**
     * Sends an event whose custom data is a plain string, with no product attached.
     */
    void sendEvent(String revenue,String key, String producID,
                   String customData);
}
