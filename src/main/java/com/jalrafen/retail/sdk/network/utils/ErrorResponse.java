/*
 * Gson target for an error reply body: status, code, message, and the "meta" object mapped onto
 * metaInfo.
 */
package com.jalrafen.retail.sdk.network.utils;

import com.google.gson.annotations.SerializedName;
import com.jalrafen.retail.sdk.model.MetaInfo;

import java.io.Serializable;

public class ErrorResponse implements Serializable {

    private static final long serialVersionUID = -8435210461997863259L;
    public int status;

    public int code;

    public String message;

    @SerializedName("meta")
    public MetaInfo metaInfo;
}
