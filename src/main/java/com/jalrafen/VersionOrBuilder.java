/*
 * Gives Version messages and builders one shared type, adding no accessors beyond
 * MessageLiteOrBuilder.
 */
package com.jalrafen;

import com.google.protobuf.MessageLiteOrBuilder;

public interface VersionOrBuilder extends MessageLiteOrBuilder {

}
