/*
 * Request body for a token refresh, with a fixed action of refresh plus an access token and two
 * ids set only through the constructor.
 */
package com.jalrafen.retail.sdk.network.dto;

import com.google.gson.annotations.SerializedName;

public class RefreshTokenRequestDTO {
    private String action = "refresh";
    /**
     * The fields are private with no getters, so only reflection-based code such as Gson reads
     * them.
     */
    @SerializedName("at")
    private String accessToken;
    private String xid;
    private String sxid;

    public RefreshTokenRequestDTO(String accessToken, String xid, String sxid) {
        this.accessToken = accessToken;
        this.xid = xid;
        this.sxid = sxid;
    }
}
