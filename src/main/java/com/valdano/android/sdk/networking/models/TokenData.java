/*
 * Holds a token, its type and an XML payload string.
 */
package com.valdano.android.sdk.networking.models;

public class TokenData {
    public String tokenType;

    public String token;

    public String xmlPayload;
}
