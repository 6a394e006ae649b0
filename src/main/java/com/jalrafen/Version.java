/*
 * Models a protobuf-lite message of two strings, name as field 1 and code as field 2, which Device
 * embeds as its osVersion. Encoding, sizing, merging and parsing all treat an empty string as
 * absent, so a Version with both strings empty encodes to zero bytes. dynamicMethod serves the
 * lite runtime's requests for instances, builders, merging, parsing and the shared parser, and
 * Builder changes its own copy through the static setters.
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

public final class Version extends GeneratedMessageLite<Version, Version.Builder> implements VersionOrBuilder {
    public static final int CODE_FIELD_NUMBER = 2;
    /**
     * Empty shared instance returned by both default-instance methods and used as the starting
     * point for builders and the parser.
     */
    private static final Version DEFAULT_INSTANCE = new Version();
    public static final int NAME_FIELD_NUMBER = 1;
    private static volatile Parser<Version> PARSER;
    private String code_ = "";
    private String name_ = "";

    @Override
    public final void writeTo(CodedOutputStream output) throws IOException {
        // Name is written before code to keep ascending field order; with both empty nothing is
        // written, though Device still emits a two-byte empty submessage for a set Version.
        if (!this.name_.isEmpty()) {
            output.writeString(1, this.name_);
        }
        if (!this.code_.isEmpty()) {
            output.writeString(2, this.code_);
        }
    }

    @Override
    public final int getSerializedSize() {
        // A value of -1 marks a size that has not been computed yet; later calls return the cached
        // total.
        int size = this.memoizedSerializedSize;
        if (size != -1) {
            return size;
        }
        int size2 = 0;
        if (!this.name_.isEmpty()) {
            // For example a name of "14" and a code of "34" each cost 1 tag byte + 1 length byte +
            // 2 data bytes, 8 bytes in total.
            size2 = 0 + CodedOutputStream.computeStringSize(1, this.name_);
        }
        if (!this.code_.isEmpty()) {
            size2 += CodedOutputStream.computeStringSize(2, this.code_);
        }
        this.memoizedSerializedSize = size2;
        return size2;
    }

    public static Builder newBuilder() {
        return DEFAULT_INSTANCE.toBuilder();
    }

    @Override
    protected final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
        MethodToInvoke methodToInvoke = method;
        switch (methodToInvoke) {
            case NEW_MUTABLE_INSTANCE:
                return new Version();
            case IS_INITIALIZED:
                return DEFAULT_INSTANCE;
            case MAKE_IMMUTABLE:
                return null;
            case NEW_BUILDER:
                return new Builder();
            case VISIT:
                Visitor visitor = (Visitor) arg0;
                Version other = (Version) arg1;
                // The presence flag passed for each string is non-emptiness, so an empty string on
                // either side counts as unset.
                this.name_ = visitor.visitString(!this.name_.isEmpty(), this.name_, !other.name_.isEmpty(), other.name_);
                this.code_ = visitor.visitString(!this.code_.isEmpty(), this.code_, !other.code_.isEmpty(), other.code_);
                return this;
            case MERGE_FROM_STREAM:
                CodedInputStream input = (CodedInputStream) arg0;
                ExtensionRegistryLite extensionRegistryLite = (ExtensionRegistryLite) arg1;
                boolean done = false;
                // Each tag is (field number << 3) | wire type; tag 0 marks the end of input.
                while (!done) {
                    try {
                        // Field 1 arrives as tag 10 and field 2 as tag 18 (2 << 3 | 2); any other
                        // tag falls through to skipField.
                        int tag = input.readTag();
                        if (tag == 0) {
                            done = true;
                        } else if (tag == 10) {
                            // A repeated field on the wire overwrites the earlier value, so the
                            // last name read is kept.
                            this.name_ = input.readStringRequireUtf8();
                        } else if (tag == 18) {
                            this.code_ = input.readStringRequireUtf8();
                        } else if (!input.skipField(tag)) {
                            // Unknown field that could not be skipped ends parsing.
                            done = true;
                        }
                    } catch (InvalidProtocolBufferException e) {
                        // The partly read message is attached before wrapping, so the caller can
                        // see what was read before the failure.
                        e.setUnfinishedMessage(this);
                        throw new RuntimeException(e);
                    } catch (IOException e2) {
                        // Non-protobuf I/O errors are converted first, so both catch paths throw
                        // the same wrapped type.
                        InvalidProtocolBufferException wrapped = new InvalidProtocolBufferException(e2.getMessage());
                        wrapped.setUnfinishedMessage(this);
                        throw new RuntimeException(wrapped);
                    }
                }
                return DEFAULT_INSTANCE;
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case GET_PARSER:
                break;
            default:
                throw new UnsupportedOperationException();
        }
        // Double-checked locking on the class; the volatile PARSER lets other threads see the
        // published parser fully built.
        if (PARSER == null) {
            synchronized (Version.class) {
                if (PARSER == null) {
                    PARSER = new DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                }
            }
        }
        return PARSER;
    }

    public static Parser<Version> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    static {
        DEFAULT_INSTANCE.makeImmutable();
    }

    public static void setName(Version version, String value) {
        // Null throws NullPointerException and leaves the name unchanged; an empty string makes
        // the field absent on the wire.
        if (value != null) {
            version.name_ = value;
            return;
        }
        throw new NullPointerException();
    }

    public static void setCode(Version version, String value) {
        if (value != null) {
            version.code_ = value;
            return;
        }
        throw new NullPointerException();
    }

    /**
     * Each setter calls copyOnWrite before delegating to the static setter, so a Version already
     * built from this builder is not changed.
     */
    public static final class Builder extends com.google.protobuf.GeneratedMessageLite.Builder<Version, Builder> implements VersionOrBuilder {
        public Builder() {
            super(Version.getDefaultInstance());
        }

        public Builder setName(String value) {
            copyOnWrite();
            Version.setName(instance, value);
            return this;
        }

        public Builder setCode(String value) {
            copyOnWrite();
            Version.setCode(instance, value);
            return this;
        }
    }

    public static Version getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static Version getDefaultVersionInstance() {
        return DEFAULT_INSTANCE;
    }
}
