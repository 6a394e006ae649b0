/*
 * Models a protobuf-lite message with a nested Version at field 1 and strings at fields 2 to 6,
 * and holds its wire encoding, decoding and builder. writeTo and getSerializedSize apply the same
 * rule, emitting osVersion only when it is non-null and each string only when it is non-empty, so
 * the cached size matches the bytes written. dynamicMethod is the single entry the lite runtime
 * calls to create instances and builders, merge two messages, parse a stream and fetch the shared
 * parser. The static setters change a given instance directly, and Builder reaches them only after
 * copyOnWrite.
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

public final class Device extends GeneratedMessageLite<Device, Device.Builder> implements DeviceOrBuilder {
    public static final int APPNAME_FIELD_NUMBER = 4;
    public static final int DEVICEID_FIELD_NUMBER = 5;
    /**
     * Shared empty message returned for defaults and used as the starting point for builders and
     * the parser; the static block runs the make-immutable step on it when the class loads.
     */
    private static final Device DEFAULT_INSTANCE = new Device();
    public static final int MANUFACTURERNAME_FIELD_NUMBER = 2;
    public static final int OSVERSION_FIELD_NUMBER = 1;
    public static final int PACKAGEIDENTIFIER_FIELD_NUMBER = 3;
    /**
     * Created lazily under the class lock in dynamicMethod; volatile so a thread that reads it as
     * non-null also sees a fully built parser.
     */
    private static volatile Parser<Device> PARSER;
    public static final int USERAGENT_FIELD_NUMBER = 6;
    private String appName_ = "";
    private String deviceID_ = "";
    private String manufacturerName_ = "";
    private String packageIdentifier_ = "";
    /**
     * Null until set: presence of this field is tracked by null, while each string field counts as
     * absent when empty.
     */
    private Version osVersion_;
    private String userAgent_ = "";

    @Override
    public final void writeTo(CodedOutputStream output) throws IOException {
        // A set osVersion is written even when its own strings are empty, as tag 10 followed by a
        // length of 0, so it takes two bytes.
        if (this.osVersion_ != null) {
            output.writeMessage(1, this.osVersion_ == null ? Version.getDefaultVersionInstance() : this.osVersion_);
        }
        // Strings go out in ascending field-number order; an empty string is treated as absent and
        // costs no bytes.
        if (!this.manufacturerName_.isEmpty()) {
            output.writeString(2, this.manufacturerName_);
        }
        if (!this.packageIdentifier_.isEmpty()) {
            output.writeString(3, this.packageIdentifier_);
        }
        if (!this.appName_.isEmpty()) {
            output.writeString(4, this.appName_);
        }
        if (!this.deviceID_.isEmpty()) {
            output.writeString(5, this.deviceID_);
        }
        if (!this.userAgent_.isEmpty()) {
            output.writeString(6, this.userAgent_);
        }
    }

    @Override
    public final int getSerializedSize() {
        // A value of -1 means the size has not been computed yet; later calls return the cached
        // total.
        int size = this.memoizedSerializedSize;
        if (size != -1) {
            return size;
        }
        // Starts from the osVersion contribution, which counts the nested message's own size plus
        // its tag and length prefix.
        int size2 = this.osVersion_ != null ? CodedOutputStream.computeMessageSize(1, this.osVersion_ == null ? Version.getDefaultVersionInstance() : this.osVersion_) + 0 : 0;
        if (!this.manufacturerName_.isEmpty()) {
            // Each string term is tag plus length prefix plus UTF-8 bytes; for example a
            // manufacturerName of "abc" adds 1 + 1 + 3 = 5 bytes.
            size2 += CodedOutputStream.computeStringSize(2, this.manufacturerName_);
        }
        if (!this.packageIdentifier_.isEmpty()) {
            size2 += CodedOutputStream.computeStringSize(3, this.packageIdentifier_);
        }
        if (!this.appName_.isEmpty()) {
            size2 += CodedOutputStream.computeStringSize(4, this.appName_);
        }
        if (!this.deviceID_.isEmpty()) {
            size2 += CodedOutputStream.computeStringSize(5, this.deviceID_);
        }
        if (!this.userAgent_.isEmpty()) {
            size2 += CodedOutputStream.computeStringSize(6, this.userAgent_);
        }
        this.memoizedSerializedSize = size2;
        return size2;
    }

    public static Builder newBuilder() {
        // The builder starts from the empty default, so unset strings read as empty and osVersion
        // as null.
        return DEFAULT_INSTANCE.toBuilder();
    }

    @Override
    protected final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
        MethodToInvoke methodToInvoke = method;
        switch (methodToInvoke) {
            case NEW_MUTABLE_INSTANCE:
                return new Device();
            case IS_INITIALIZED:
                return DEFAULT_INSTANCE;
            case MAKE_IMMUTABLE:
                return null;
            case NEW_BUILDER:
                return new Builder();
            case VISIT:
                // Merges or compares with other field by field; each string is passed with a
                // presence flag that is true only when it is non-empty, and osVersion goes through
                // visitMessage so nested values can be combined.
                Visitor visitor = (Visitor) arg0;
                Device other = (Device) arg1;
                this.osVersion_ = (Version) visitor.visitMessage(this.osVersion_, other.osVersion_);
                this.manufacturerName_ = visitor.visitString(!this.manufacturerName_.isEmpty(), this.manufacturerName_, !other.manufacturerName_.isEmpty(), other.manufacturerName_);
                this.packageIdentifier_ = visitor.visitString(!this.packageIdentifier_.isEmpty(), this.packageIdentifier_, !other.packageIdentifier_.isEmpty(), other.packageIdentifier_);
                this.appName_ = visitor.visitString(!this.appName_.isEmpty(), this.appName_, !other.appName_.isEmpty(), other.appName_);
                this.deviceID_ = visitor.visitString(!this.deviceID_.isEmpty(), this.deviceID_, !other.deviceID_.isEmpty(), other.deviceID_);
                this.userAgent_ = visitor.visitString(!this.userAgent_.isEmpty(), this.userAgent_, !other.userAgent_.isEmpty(), other.userAgent_);
                return this;
            case MERGE_FROM_STREAM:
                CodedInputStream input = (CodedInputStream) arg0;
                ExtensionRegistryLite extensionRegistryLite = (ExtensionRegistryLite) arg1;
                boolean done = false;
                // Each tag is (field number << 3) | wire type; tag 0 marks the end of input.
                while (!done) {
                    try {
                        // With wire type 2 for every field, field 1 gives tag 10, field 2 gives
                        // 18, and so on up to field 6 at 50.
                        int tag = input.readTag();
                        if (tag == 0) {
                            done = true;
                        } else if (tag == 10) {
                            // If field 1 was already read, the earlier value is kept in a builder
                            // and the new occurrence is merged into it instead of replacing it; a
                            // first Version with only name set and a second with only code set
                            // yield one Version with both.
                            Version.Builder subBuilder = this.osVersion_ != null ? (Version.Builder) this.osVersion_.toBuilder() : null;
                            this.osVersion_ = (Version) input.readMessage(Version.parser(), extensionRegistryLite);
                            if (subBuilder != null) {
                                subBuilder.mergeFrom(this.osVersion_);
                                this.osVersion_ = (Version) subBuilder.buildPartial();
                            }
                        } else if (tag == 18) {
                            // readStringRequireUtf8 rejects bytes that are not valid UTF-8 with
                            // InvalidProtocolBufferException, which the catch below wraps; a
                            // repeated string field keeps the last value read.
                            this.manufacturerName_ = input.readStringRequireUtf8();
                        } else if (tag == 26) {
                            this.packageIdentifier_ = input.readStringRequireUtf8();
                        } else if (tag == 34) {
                            this.appName_ = input.readStringRequireUtf8();
                        } else if (tag == 42) {
                            this.deviceID_ = input.readStringRequireUtf8();
                        } else if (tag == 50) {
                            this.userAgent_ = input.readStringRequireUtf8();
                        } else if (!input.skipField(tag)) {
                            // Unknown field that could not be skipped ends parsing.
                            done = true;
                        }
                    } catch (InvalidProtocolBufferException e) {
                        // The partly filled message is attached so a caller unwrapping the
                        // exception can see the fields read before the failure.
                        e.setUnfinishedMessage(this);
                        throw new RuntimeException(e);
                    } catch (IOException e2) {
                        // Plain I/O errors are turned into the protobuf exception type first, so
                        // both catch paths throw the same wrapped form.
                        InvalidProtocolBufferException wrapped = new InvalidProtocolBufferException(e2.getMessage());
                        wrapped.setUnfinishedMessage(this);
                        throw new RuntimeException(wrapped);
                    }
                }
                return DEFAULT_INSTANCE;
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case GET_PARSER:
                // Leaves the switch and falls through to the lazy parser creation below.
                break;
            default:
                throw new UnsupportedOperationException();
        }
        // Double-checked locking: the outer test skips the lock once the parser exists, and the
        // inner test keeps two threads that both saw null from creating two parsers.
        if (PARSER == null) {
            synchronized (Device.class) {
                if (PARSER == null) {
                    PARSER = new DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                }
            }
        }
        return PARSER;
    }

    public static Parser<Device> parser() {
        // getParserForType goes through dynamicMethod with GET_PARSER and ends up with the PARSER
        // field.
        return DEFAULT_INSTANCE.getParserForType();
    }

    static {
        DEFAULT_INSTANCE.makeImmutable();
    }

    // The app name is always the fixed client name.
    public static void setAppName(Device device) {
        device.appName_ = "ExampleShop-Android";
    }

    /**
     * Null throws NullPointerException before any assignment, so the field keeps its old value; an
     * empty string is accepted and makes the field absent on the wire.
     */
    public static void setDeviceId(Device device, String value) {
        if (value != null) {
            device.deviceID_ = value;
            return;
        }
        throw new NullPointerException();
    }

    public static void setUserAgent(Device device, String value) {
        if (value != null) {
            device.userAgent_ = value;
            return;
        }
        throw new NullPointerException();
    }

    public static void setOsVersion(Device device, Version.Builder builderForValue) {
        // Stores the result of builderForValue.build(); a null builder throws NullPointerException
        // on that call, before the field changes.
        device.osVersion_ = builderForValue.build();
    }

    public static void setManufacturerName(Device device, String value) {
        if (value != null) {
            device.manufacturerName_ = value;
            return;
        }
        throw new NullPointerException();
    }

    // The package identifier is always the fixed client package.
    public static void setPackageIdentifier(Device device) {
        device.packageIdentifier_ = "com.exampleshop.android";
    }

    /**
     * Each setter calls copyOnWrite first, so the instance it changes belongs to this builder,
     * then delegates to the matching static setter and returns this for chaining.
     */
    public static final class Builder extends com.google.protobuf.GeneratedMessageLite.Builder<Device, Builder> implements DeviceOrBuilder {
        public Builder() {
            super(Device.getDefaultInstance());
        }

        /**
         * Takes no argument because the static setter assigns a constant value.
         */
        public Builder setAppName() {
            copyOnWrite();
            Device.setAppName(instance);
            return this;
        }

        public Builder setDeviceId(String value) {
            copyOnWrite();
            Device.setDeviceId(instance, value);
            return this;
        }

        public Builder setUserAgent(String value) {
            copyOnWrite();
            Device.setUserAgent(instance, value);
            return this;
        }

        public Builder setOsVersion(Version.Builder builderForValue) {
            copyOnWrite();
            Device.setOsVersion(instance, builderForValue);
            return this;
        }

        public Builder setManufacturerName(String value) {
            copyOnWrite();
            Device.setManufacturerName(instance, value);
            return this;
        }

        public Builder setPackageIdentifier() {
            copyOnWrite();
            Device.setPackageIdentifier(instance);
            return this;
        }
    }

    public static Device getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static Device getDefaultDeviceInstance() {
        return DEFAULT_INSTANCE;
    }
}
