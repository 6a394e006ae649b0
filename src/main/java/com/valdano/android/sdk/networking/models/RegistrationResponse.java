/*
 * Server reply envelope: message, success flag, typed data and codes.
 */
package com.valdano.android.sdk.networking.models;

public class RegistrationResponse<T> {
    public String message;
    public boolean success;
    public T data;
    public String errorCode ;
    public String code;
}
