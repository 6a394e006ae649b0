/*
 * Defines a protobuf-lite response message whose only field, data (number 1), is a UTF-8 string
 * exposed through getData. dynamicMethod answers the runtime's lifecycle requests: new instances
 * and builders, merging, stream parsing and a lazily created parser. getSerializedSize and writeTo
 * both skip data when it is empty, so an empty string and an unset field produce the same bytes.
 */
package com.jalrafen;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

import java.io.IOException;

public final class ConfigResponse extends GeneratedMessageLite<ConfigResponse, ConfigResponse.Builder> implements ConfigResponseOrBuilder {
    public static final int DATA_FIELD_NUMBER = 1;
    /**
     * Shared empty instance, frozen by the static block and returned by both accessors and several
     * dynamicMethod cases.
     */
    private static final ConfigResponse DEFAULT_INSTANCE = new ConfigResponse();
    private static volatile Parser<ConfigResponse> PARSER;
    /**
     * Empty counts as unset, both for VISIT and for serialization.
     */
    private String data_ = "";

    public final String getData() {
        return this.data_;
    }

    /**
     * Declares no setters of its own and relies only on the builder machinery it inherits.
     */
    public static final class Builder extends GeneratedMessageLite.Builder<ConfigResponse, Builder> implements ConfigResponseOrBuilder {
        public Builder() {
            super(ConfigResponse.defaultInstance());
        }
    }

    @Override
    protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE:
                return new ConfigResponse();
            case NEW_BUILDER:
                return new Builder();
            case IS_INITIALIZED:
                return DEFAULT_INSTANCE;
            // There is no list or nested message to freeze, so nothing needs to be done here.
            case MAKE_IMMUTABLE:
                return null;
            case VISIT:
                GeneratedMessageLite.Visitor visitor = (GeneratedMessageLite.Visitor) arg0;
                ConfigResponse other = (ConfigResponse) arg1;
                // The boolean arguments mark each side's data as set only when it is non-empty.
                this.data_ = visitor.visitString(!this.data_.isEmpty(), this.data_, !other.data_.isEmpty(), other.data_);
                return this;
            case MERGE_FROM_STREAM:
                CodedInputStream input = (CodedInputStream) arg0;
                ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) arg1;
                boolean done = false;
                // Reads until end of input or until skipField returns false. Tag 10 = (1 << 3) | 2
                // is field 1 as a length-delimited string, and a later occurrence overwrites an
                // earlier one.
                while (!done) {
                    try {
                        int tag = input.readTag();
                        if (tag == 0) {
                            done = true;
                        } else if (tag == 10) {
                            this.data_ = input.readStringRequireUtf8();
                        } else if (!input.skipField(tag)) {
                            done = true;
                        }
                    } catch (InvalidProtocolBufferException e) {
                        // dynamicMethod declares no checked exceptions, so errors leave as a RuntimeException
                        // wrapping an InvalidProtocolBufferException.
                        e.setUnfinishedMessage(this);
                        throw new RuntimeException(e);
                    } catch (IOException e) {
                        // Other I/O failures are rewrapped so callers always get an
                        // InvalidProtocolBufferException carrying this partly parsed message.
                        InvalidProtocolBufferException wrapped = new InvalidProtocolBufferException(e.getMessage());
                        wrapped.setUnfinishedMessage(this);
                        throw new RuntimeException(wrapped);
                    }
                }
            // Control also reaches this break after the parse loop, so parsing returns the default
            // instance while the data stays in this message.
            case GET_DEFAULT_INSTANCE:
                break;
            case GET_PARSER:
                // Double-checked locking on the volatile PARSER, so only one parser is created
                // even when threads race.
                if (PARSER == null) {
                    synchronized (ConfigResponse.class) {
                        if (PARSER == null) {
                            PARSER = new GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                        }
                    }
                }
                return PARSER;
            default:
                throw new UnsupportedOperationException();
        }
        return DEFAULT_INSTANCE;
    }

    public static ConfigResponse defaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static ConfigResponse getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    static {
        DEFAULT_INSTANCE.makeImmutable();
    }

    @Override
    public final int getSerializedSize() {
        // -1 means the size has not been computed yet; any other value is returned as-is.
        int i = this.memoizedSerializedSize;
        if (i != -1) {
            return i;
        }
        int size = 0;
        // This check must match the one in writeTo, or the cached size and the written bytes disagree.
        if (!this.data_.isEmpty()) {
            size = 0 + CodedOutputStream.computeStringSize(1, this.data_);
        }
        this.memoizedSerializedSize = size;
        return size;
    }

    @Override
    public final void writeTo(CodedOutputStream output) throws IOException {
        if (!this.data_.isEmpty()) {
            output.writeString(1, this.data_);
        }
    }
}
