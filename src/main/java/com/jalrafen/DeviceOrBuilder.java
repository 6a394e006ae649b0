/*
 * Gives Device messages and builders one shared type, adding no accessors beyond
 * MessageLiteOrBuilder.
 */
package com.jalrafen;

import com.google.protobuf.MessageLiteOrBuilder;

public interface DeviceOrBuilder extends MessageLiteOrBuilder {

}
