/*
 * Defines a protobuf-lite request message with four message fields (device, app version, bundle
 * version, user), four string fields and a repeated string list, numbered 2 through 10. A Builder
 * wraps a private copy of the message and forwards each setter to a static helper on the outer
 * class after calling copyOnWrite. The protobuf runtime drives everything else through
 * dynamicMethod: creating instances and builders, freezing the list, merging two messages, parsing
 * from a stream and handing out a lazily created parser. getSerializedSize and writeTo walk the
 * fields in the same order with the same presence checks, so the cached size matches the bytes
 * written.
 */
package com.jalrafen;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.LazyStringList;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public final class ConfigRequest extends GeneratedMessageLite<ConfigRequest, ConfigRequest.Builder> implements ConfigRequestOrBuilder {
    public static final int APPVERSION_FIELD_NUMBER = 3;
    public static final int BUNDLEVERSION_FIELD_NUMBER = 4;
    /**
     * Shared empty instance, frozen by the static block at the end of the class and returned by
     * defaultInstance, getDefaultInstance and several dynamicMethod cases.
     */
    private static final ConfigRequest DEFAULT_INSTANCE = new ConfigRequest();
    public static final int DEVICE_FIELD_NUMBER = 2;
    public static final int GOOGLEADVERTISINGID_FIELD_NUMBER = 5;
    public static final int INSTALLATIONID_FIELD_NUMBER = 6;
    public static final int NAMESPACE_FIELD_NUMBER = 9;
    /**
     * Stays null until the first GET_PARSER request; volatile so the double-checked locking there
     * publishes a fully built parser to other threads.
     */
    private static volatile Parser<ConfigRequest> PARSER = null;
    public static final int TENANT_FIELD_NUMBER = 8;
    public static final int USER_FIELD_NUMBER = 7;
    public static final int VARIANTS_FIELD_NUMBER = 10;
    /**
     * Message fields use null for "not set", and both getSerializedSize and writeTo skip a null
     * field.
     */
    private Version appVersion_;
    /**
     * Presence bits; the shown code only changes them when a merge visitor ORs in the other
     * message's bits.
     */
    private int bitField0_;
    private Version bundleVersion_;
    private Device device_;
    private User user_;
    /**
     * String fields default to empty, and empty counts as unset: VISIT passes false for them and
     * serialization skips them.
     */
    private String googleAdvertisingId_ = "";
    private String installationId_ = "";
    private String tenant_ = "";
    private String namespace_ = "";
    /**
     * Starts as the library's shared empty list, so any code that adds must first swap in a
     * mutable copy, as addAllVariants and the stream parser do.
     */
    private Internal.ProtobufList<String> variants_ = GeneratedMessageLite.emptyProtobufList();

    /**
     * Each setter calls copyOnWrite before the static helper mutates instance, so the helper
     * always changes the builder's own copy and not a message that was already built or shared.
     */
    public static final class Builder extends GeneratedMessageLite.Builder<ConfigRequest, Builder> implements ConfigRequestOrBuilder {
        public Builder() {
            // Starts from the default instance; copyOnWrite replaces it with a mutable copy before
            // the first change.
            super(ConfigRequest.defaultInstance());
        }

        public Builder setDevice(Device.Builder value) {
            copyOnWrite();
            ConfigRequest.setDevice(instance, value);
            return this;
        }

        public Builder setAppVersion(Version.Builder value) {
            copyOnWrite();
            ConfigRequest.setAppVersion(instance, value);
            return this;
        }

        public Builder setBundleVersion(Version.Builder value) {
            copyOnWrite();
            ConfigRequest.setBundleVersion(instance, value);
            return this;
        }

        public Builder setGoogleAdvertisingId(String value) {
            copyOnWrite();
            ConfigRequest.setGoogleAdvertisingId(instance, value);
            return this;
        }

        public Builder setInstallationId(String value) {
            copyOnWrite();
            ConfigRequest.setInstallationId(instance, value);
            return this;
        }

        public Builder setUser(User.Builder value) {
            copyOnWrite();
            ConfigRequest.setUser(instance, value);
            return this;
        }

        /**
         * Takes no argument: the tenant can only be set to the fixed literal in the static helper.
         */
        public Builder setDefaultTenant() {
            copyOnWrite();
            ConfigRequest.setDefaultTenant(instance);
            return this;
        }

        public Builder setDefaultNamespace() {
            copyOnWrite();
            ConfigRequest.setDefaultNamespace(instance);
            return this;
        }

        /**
         * Appends to any variants already present rather than replacing them.
         */
        public Builder addAllVariants(Iterable<String> values) {
            copyOnWrite();
            ConfigRequest.addAllVariants(instance, values);
            return this;
        }
    }

    /**
     * Single entry point the protobuf-lite runtime calls for each lifecycle step; what arg0 and
     * arg1 hold depends on the method case.
     */
    @Override
    protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
        Device.Builder deviceBuilder;
        Version.Builder appVersionBuilder;
        Version.Builder bundleVersionBuilder;
        User.Builder userBuilder;
        switch (method) {
            case NEW_MUTABLE_INSTANCE:
                return new ConfigRequest();
            case NEW_BUILDER:
                return new Builder();
            case IS_INITIALIZED:
                return DEFAULT_INSTANCE;
            case MAKE_IMMUTABLE:
                // Only the list needs freezing because the other fields hold immutable strings or
                // messages; after this, adds must go through mutableCopy.
                this.variants_.makeImmutable();
                return null;
            case VISIT:
                // The visitor decides per field whether to copy, merge or compare; for strings the
                // boolean arguments tell it whether each side is set, meaning non-empty.
                GeneratedMessageLite.Visitor visitor = (GeneratedMessageLite.Visitor) arg0;
                ConfigRequest other = (ConfigRequest) arg1;
                this.device_ = (Device) visitor.visitMessage(this.device_, other.device_);
                this.appVersion_ = (Version) visitor.visitMessage(this.appVersion_, other.appVersion_);
                this.bundleVersion_ = (Version) visitor.visitMessage(this.bundleVersion_, other.bundleVersion_);
                this.googleAdvertisingId_ = visitor.visitString(!this.googleAdvertisingId_.isEmpty(), this.googleAdvertisingId_, !other.googleAdvertisingId_.isEmpty(), other.googleAdvertisingId_);
                this.installationId_ = visitor.visitString(!this.installationId_.isEmpty(), this.installationId_, !other.installationId_.isEmpty(), other.installationId_);
                this.user_ = (User) visitor.visitMessage(this.user_, other.user_);
                this.tenant_ = visitor.visitString(!this.tenant_.isEmpty(), this.tenant_, !other.tenant_.isEmpty(), other.tenant_);
                this.namespace_ = visitor.visitString(!this.namespace_.isEmpty(), this.namespace_, !other.namespace_.isEmpty(), other.namespace_);
                // For a merge the visitor joins the two lists, so merging appends other's variants
                // after this one's.
                this.variants_ = visitor.visitList(this.variants_, other.variants_);
                // Presence bits are unioned only when merging, so other visitors leave this
                // message's bits as they were.
                if (visitor == GeneratedMessageLite.MergeFromVisitor.INSTANCE) {
                    this.bitField0_ |= other.bitField0_;
                }
                return this;
            case MERGE_FROM_STREAM:
                CodedInputStream input = (CodedInputStream) arg0;
                ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) arg1;
                boolean done = false;
                // Reads tags until end of input (tag 0) or until skipField reports false. Each tag
                // is (field number << 3) | wire type, so 18 = (2 << 3) | 2 is field 2
                // length-delimited and 82 = (10 << 3) | 2 is field 10.
                while (!done) {
                    try {
                        int tag = input.readTag();
                        if (tag == 0) {
                            done = true;
                        } else if (tag == 18) {
                            // A second occurrence of field 2 in the stream is merged into the
                            // value already read instead of replacing it: the old value becomes a
                            // builder, the new one is merged on top and the result rebuilt.
                            if (this.device_ != null) {
                                deviceBuilder = (Device.Builder) this.device_.toBuilder();
                            } else {
                                deviceBuilder = null;
                            }
                            this.device_ = (Device) input.readMessage(Device.parser(), extensionRegistry);
                            if (deviceBuilder != null) {
                                deviceBuilder.mergeFrom(this.device_);
                                this.device_ = deviceBuilder.buildPartial();
                            }
                        } else if (tag == 26) {
                            if (this.appVersion_ != null) {
                                appVersionBuilder = (Version.Builder) this.appVersion_.toBuilder();
                            } else {
                                appVersionBuilder = null;
                            }
                            // Same merge-on-repeat handling as device, applied to the app version.
                            this.appVersion_ = (Version) input.readMessage(Version.parser(), extensionRegistry);
                            if (appVersionBuilder != null) {
                                appVersionBuilder.mergeFrom(this.appVersion_);
                                this.appVersion_ = appVersionBuilder.buildPartial();
                            }
                        } else if (tag == 34) {
                            if (this.bundleVersion_ != null) {
                                bundleVersionBuilder = (Version.Builder) this.bundleVersion_.toBuilder();
                            } else {
                                bundleVersionBuilder = null;
                            }
                            // Same merge-on-repeat handling again, for the bundle version.
                            this.bundleVersion_ = (Version) input.readMessage(Version.parser(), extensionRegistry);
                            if (bundleVersionBuilder != null) {
                                bundleVersionBuilder.mergeFrom(this.bundleVersion_);
                                this.bundleVersion_ = bundleVersionBuilder.buildPartial();
                            }
                        } else if (tag == 42) {
                            // Plain string fields are overwritten, so the last occurrence wins;
                            // readStringRequireUtf8 rejects invalid UTF-8 with an
                            // InvalidProtocolBufferException.
                            this.googleAdvertisingId_ = input.readStringRequireUtf8();
                        } else if (tag == 50) {
                            this.installationId_ = input.readStringRequireUtf8();
                        } else if (tag == 58) {
                            if (this.user_ != null) {
                                userBuilder = (User.Builder) this.user_.toBuilder();
                            } else {
                                userBuilder = null;
                            }
                            // Same merge-on-repeat handling, for the user message.
                            this.user_ = (User) input.readMessage(User.parser(), extensionRegistry);
                            if (userBuilder != null) {
                                userBuilder.mergeFrom(this.user_);
                                this.user_ = userBuilder.buildPartial();
                            }
                        } else if (tag == 66) {
                            this.tenant_ = input.readStringRequireUtf8();
                        } else if (tag == 74) {
                            this.namespace_ = input.readStringRequireUtf8();
                        } else if (tag == 82) {
                            // Each field-10 entry appends one element; the list is copied first
                            // when it is frozen or still the shared empty list.
                            String s = input.readStringRequireUtf8();
                            if (!this.variants_.isModifiable()) {
                                this.variants_ = GeneratedMessageLite.mutableCopy(this.variants_);
                            }
                            this.variants_.add(s);
                        } else if (!input.skipField(tag)) {
                            done = true;
                        }
                    } catch (InvalidProtocolBufferException e) {
                        // dynamicMethod declares no checked exceptions, so a parse failure leaves as a
                        // RuntimeException wrapping an InvalidProtocolBufferException tied to this
                        // message.
                        e.setUnfinishedMessage(this);
                        throw new RuntimeException(e);
                    } catch (IOException e) {
                        // Other I/O failures are rewrapped the same way, so callers see a single
                        // exception type carrying the partly parsed message.
                        InvalidProtocolBufferException wrapped = new InvalidProtocolBufferException(e.getMessage());
                        wrapped.setUnfinishedMessage(this);
                        throw new RuntimeException(wrapped);
                    }
                }
                // Parsing fills this message in place, and the method then falls through to return
                // the default instance.
                break;
            case GET_DEFAULT_INSTANCE:
                break;
            case GET_PARSER:
                // Double-checked locking: the unsynchronized read skips the lock once the parser
                // exists, and the second check stops two threads that both saw null from each
                // creating one.
                if (PARSER == null) {
                    synchronized (ConfigRequest.class) {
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

    public static ConfigRequest defaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static ConfigRequest getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    /**
     * Stores the built message; _this.getClass() throws NullPointerException for a null message,
     * and a null builder fails when build() is called on it.
     */
    public static void setAppVersion(ConfigRequest _this, Version.Builder value) {
        _this.getClass();
        _this.appVersion_ = value.build();
    }

    public static void setBundleVersion(ConfigRequest _this, Version.Builder value) {
        _this.getClass();
        _this.bundleVersion_ = value.build();
    }

    /**
     * Null is rejected explicitly; an empty string is accepted but then counts as unset and is not
     * serialized.
     */
    public static void setGoogleAdvertisingId(ConfigRequest _this, String value) {
        _this.getClass();
        if (value == null) {
            throw new NullPointerException();
        }
        _this.googleAdvertisingId_ = value;
    }

    /**
     * Same rules as setGoogleAdvertisingId: null throws, empty means unset.
     */
    public static void setInstallationId(ConfigRequest _this, String value) {
        _this.getClass();
        if (value == null) {
            throw new NullPointerException();
        }
        _this.installationId_ = value;
    }

    public static void setDevice(ConfigRequest _this, Device.Builder value) {
        _this.getClass();
        _this.device_ = value.build();
    }

    public static void setUser(ConfigRequest _this, User.Builder value) {
        _this.getClass();
        _this.user_ = value.build();
    }

    public static void setDefaultTenant(ConfigRequest _this) {
        _this.getClass();
        // Always writes the same fixed literal; no shown method sets the tenant to a caller-chosen
        // value.
        _this.tenant_ = "myntra";
    }

    public static void setDefaultNamespace(ConfigRequest _this) {
        _this.getClass();
        // Always writes the same fixed literal namespace.
        _this.namespace_ = "android";
    }

    @SuppressWarnings("unchecked")
    public static void addAllVariants(ConfigRequest _this, Iterable<String> values) {
        if (!_this.variants_.isModifiable()) {
            _this.variants_ = GeneratedMessageLite.mutableCopy(_this.variants_);
        }
        Collection<String> variants = _this.variants_;
        // Every element is null-checked before any of them is added
        if (values instanceof LazyStringList) {
            // A LazyStringList may store raw byte elements, so its underlying elements are
            // null-checked and then the list itself is added through its String view.
            Iterator<?> iterator = ((List<?>) ((LazyStringList) values).getUnderlyingElements()).iterator();
            while (iterator.hasNext()) {
                iterator.next().getClass();
            }
            variants.addAll((Collection<String>) values);
        } else {
            // Any other iterable is copied into a checked list first, so a failure midway leaves
            // variants untouched and a single-pass iterable is read only once.
            List<String> checked = new ArrayList<>();
            for (String value : values) {
                value.getClass();
                checked.add(value);
            }
            variants.addAll(checked);
        }
    }

    @Override
    public final int getSerializedSize() {
        int i = this.memoizedSerializedSize;
        if (i != -1) {
            return i;
        }
        int size = 0;
        if (this.device_ != null) {
            Device device = this.device_;
            if (device == null) {
                device = Device.getDefaultDeviceInstance();
            }
            // size is still 0 at this point, so plain assignment gives the same result as adding.
            size = CodedOutputStream.computeMessageSize(2, device);
        }
        if (this.appVersion_ != null) {
            Version version = this.appVersion_;
            if (version == null) {
                version = Version.getDefaultVersionInstance();
            }
            size += CodedOutputStream.computeMessageSize(3, version);
        }
        if (this.bundleVersion_ != null) {
            Version version = this.bundleVersion_;
            if (version == null) {
                version = Version.getDefaultVersionInstance();
            }
            size += CodedOutputStream.computeMessageSize(4, version);
        }
        if (!this.googleAdvertisingId_.isEmpty()) {
            size += CodedOutputStream.computeStringSize(5, this.googleAdvertisingId_);
        }
        if (!this.installationId_.isEmpty()) {
            size += CodedOutputStream.computeStringSize(6, this.installationId_);
        }
        if (this.user_ != null) {
            User user = this.user_;
            if (user == null) {
                user = User.getDefaultUserInstance();
            }
            size += CodedOutputStream.computeMessageSize(7, user);
        }
        if (!this.tenant_.isEmpty()) {
            size += CodedOutputStream.computeStringSize(8, this.tenant_);
        }
        if (!this.namespace_.isEmpty()) {
            size += CodedOutputStream.computeStringSize(9, this.namespace_);
        }
        // Variant strings are sized without tags, and one byte per element is added for the tags
        // because tag 82 fits in a single varint byte. For example, ["ab", "c"] gives (1+2) +
        // (1+1) = 5 payload bytes plus 2 tag bytes, for 7 in total.
        int dataSize = 0;
        for (int index = 0; index < this.variants_.size(); index++) {
            dataSize += CodedOutputStream.computeStringSizeNoTag(this.variants_.get(index));
        }
        int totalSize = size + dataSize + (this.variants_.size() * 1);
        this.memoizedSerializedSize = totalSize;
        return totalSize;
    }

    @Override
    public final void writeTo(CodedOutputStream output) throws IOException {
        if (this.device_ != null) {
            Device device = this.device_;
            if (device == null) {
                device = Device.getDefaultDeviceInstance();
            }
            output.writeMessage(2, device);
        }
        if (this.appVersion_ != null) {
            Version version = this.appVersion_;
            if (version == null) {
                version = Version.getDefaultVersionInstance();
            }
            output.writeMessage(3, version);
        }
        if (this.bundleVersion_ != null) {
            Version version = this.bundleVersion_;
            if (version == null) {
                version = Version.getDefaultVersionInstance();
            }
            output.writeMessage(4, version);
        }
        if (!this.googleAdvertisingId_.isEmpty()) {
            output.writeString(5, this.googleAdvertisingId_);
        }
        if (!this.installationId_.isEmpty()) {
            output.writeString(6, this.installationId_);
        }
        if (this.user_ != null) {
            User user = this.user_;
            if (user == null) {
                user = User.getDefaultUserInstance();
            }
            output.writeMessage(7, user);
        }
        if (!this.tenant_.isEmpty()) {
            output.writeString(8, this.tenant_);
        }
        if (!this.namespace_.isEmpty()) {
            output.writeString(9, this.namespace_);
        }
        for (int i = 0; i < this.variants_.size(); i++) {
            output.writeString(10, this.variants_.get(i));
        }
    }

    /**
     * Returns a Builder obtained through the default instance's toBuilder, so building starts from
     * all fields unset.
     */
    public static Builder newBuilder() {
        return DEFAULT_INSTANCE.toBuilder();
    }

    static {
        // Runs after DEFAULT_INSTANCE is created above and freezes its variants list, so the
        // shared default cannot gain elements unless a mutable copy is made first.
        DEFAULT_INSTANCE.makeImmutable();
    }
}
