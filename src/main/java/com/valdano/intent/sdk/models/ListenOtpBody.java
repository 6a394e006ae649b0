/*
 * Adds nothing of its own and relies entirely on DefaultJsonImpl.
 */
package com.valdano.intent.sdk.models;

public class ListenOtpBody extends DefaultJsonImpl {
}
