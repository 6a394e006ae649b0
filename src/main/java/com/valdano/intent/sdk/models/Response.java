package com.valdano.intent.sdk.models;

/**
 * Model type with no members of its own beyond DefaultJsonImpl.
 */
public class Response extends DefaultJsonImpl {



}
