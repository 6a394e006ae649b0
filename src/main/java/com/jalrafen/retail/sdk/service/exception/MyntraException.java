/*
 * Base SDK exception, built from a message, a cause, or a MetaInfo whose error detail becomes the
 * message. Callers can attach extra key-value data through addAdditionalInfo.
 */
package com.jalrafen.retail.sdk.service.exception;

import com.google.gson.annotations.SerializedName;
import com.jalrafen.retail.sdk.model.MetaInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * <p>Description : Base exception of the SDK services</p>
 */

public class MyntraException extends Exception {

    /**
     * Gson fills this from a JSON "meta" field; in code only the MetaInfo constructor sets it.
     */
    @SerializedName("meta")
    private MetaInfo metaInfo;

    private Map<String,Object> additionalInfo;

    public MyntraException(String message) {
        super(message);
    }

    public final void addAdditionalInfo(Object object, String key) {
        // The map is created on first use, so getAdditionalInfo returns null until a value is
        // added. A repeated key replaces its earlier value.
        if (additionalInfo == null) {
            additionalInfo = new HashMap<>();
        }

        additionalInfo.put(key, object);
    }

    public MyntraException(Throwable throwable) {
        super(throwable);
    }

    public MyntraException(MetaInfo metaInfo) {
        // metaInfo must not be null, since its error detail is read before the field is set.
        super(metaInfo.getErrorDetail());
        this.metaInfo = metaInfo;
    }

    public final Map<String, Object> getAdditionalInfo() {
        return additionalInfo;
    }

    public final MetaInfo getMetaInfo() {
        return metaInfo;
    }
}
