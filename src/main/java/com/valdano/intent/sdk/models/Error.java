/*
 * Error model on the shared JSON base, with key strings for code and message.
 */
package com.valdano.intent.sdk.models;

public class Error extends DefaultJsonImpl {


    private final String codeKey = "code";
    private final String messageKey = "message";

}
