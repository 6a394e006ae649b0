/*
 * Empty interface that extends protobuf MessageLiteOrBuilder and adds no members.
 */
package com.jalrafen;

import com.google.protobuf.MessageLiteOrBuilder;

public interface ConfigRequestOrBuilder extends MessageLiteOrBuilder {
}
