package com.valdano.intent.sdk.models;

/**
 * Empty subclass that gets all of its behavior from the JSON base.
 */
public class PermissionsObject extends DefaultJsonImpl {

}
