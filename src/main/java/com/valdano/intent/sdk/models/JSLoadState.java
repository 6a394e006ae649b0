/*
 * Empty subclass; all of its behavior comes from the JSON base.
 */
package com.valdano.intent.sdk.models;

public class JSLoadState extends DefaultJsonImpl {
}
