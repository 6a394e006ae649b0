/*
 * Empty model type that inherits all of its JSON handling.
 */
package com.valdano.intent.sdk.models;

public class ListenOtpData extends DefaultJsonImpl {

}
