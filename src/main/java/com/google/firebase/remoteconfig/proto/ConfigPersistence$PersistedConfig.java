/*
 * Holds a protobuf-lite message with several fields: three ConfigPersistence$ConfigHolder values
 * (e, f and g, as fields 1 to 3), one ConfigPersistence$Metadata (h, as field 4) and a repeated
 * list of ConfigPersistence$Resource (i, as field 5). parseFrom reads a whole file through a
 * CodedInputStream and the GeneratedMessageLite machinery, which parses into a message of this
 * class through the MERGE_FROM_STREAM case of h(). b() sizes the fields and e() writes them, both
 * checking them in the same order. bitField0_ is the presence mask that the stream, visitor, size
 * and write paths all use: bits 1, 2, 4 and 8 mark fields 1 to 4, and the list has no bit.
 */
package com.google.firebase.remoteconfig.proto;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.UninitializedMessageException;

import java.io.FileInputStream;
import java.io.IOException;

public final class ConfigPersistence$PersistedConfig extends GeneratedMessageLite<ConfigPersistence$PersistedConfig, ConfigPersistence$PersistedConfig.Builder> implements MessageLiteOrBuilder {
    /**
     * Created lazily under the class lock in GET_PARSER; volatile lets the unlocked first check
     * see a fully built parser.
     */
    public static volatile GeneratedMessageLite.DefaultInstanceBasedParser PARSER;
    /**
     * Shared prototype that parseFrom parses against, that Builder starts from, and that several
     * h() cases return.
     */
    public static final ConfigPersistence$PersistedConfig DEFAULT_INSTANCE = new ConfigPersistence$PersistedConfig();
    /**
     * Presence mask with bit 1 for e, 2 for f, 4 for g and 8 for h. Stream merging sets it,
     * MergeFromVisitor.a ORs bits into it, and b() and e() read it to decide which fields go out.
     */
    public int bitField0_;
    public ConfigPersistence$ConfigHolder e;
    /**
     * Repeated field 5 is not covered by bitField0_, so every element is sized and written, and an
     * empty list contributes nothing.
     */
    public Internal.ProtobufList<ConfigPersistence$Resource> i = GeneratedMessageLite.i();
    public ConfigPersistence$ConfigHolder f;
    public ConfigPersistence$ConfigHolder g;
    public ConfigPersistence$Metadata h;

    static {
        // Runs l() once at class load on the shared default, before any Builder or parser can be
        // made from it.
        DEFAULT_INSTANCE.l();
    }

    /**
     * Starts from DEFAULT_INSTANCE, so a new builder holds no fields until they are set.
     */
    public static final class Builder extends com.google.protobuf.GeneratedMessageLite.Builder<ConfigPersistence$PersistedConfig, ConfigPersistence$PersistedConfig.Builder> implements MessageLiteOrBuilder {

        public Builder() {
            super(ConfigPersistence$PersistedConfig.DEFAULT_INSTANCE);
        }
    }

    /**
     * Uses the registry from ExtensionRegistryLite.a(). A parsed result that fails the a() check
     * becomes an InvalidProtocolBufferException, which is the only exception this method throws
     * itself.
     */
    public static ConfigPersistence$PersistedConfig parseFrom(FileInputStream fileInputStream) throws IOException {
        CodedInputStream codedInputStream = new CodedInputStream(fileInputStream);
        ExtensionRegistryLite extensionRegistryLite = ExtensionRegistryLite.a();
        GeneratedMessageLite message = GeneratedMessageLite.n(DEFAULT_INSTANCE, codedInputStream, extensionRegistryLite);
        // Reject a message that is not fully initialized
        if (!message.a()) {
            // The reason text comes from an UninitializedMessageException, and the parsed message
            // is handed to a() on the exception so that it travels with the error.
            Throwable cause = new UninitializedMessageException();
            InvalidProtocolBufferException exception = new InvalidProtocolBufferException(cause.getMessage());
            exception.a(message);
            throw exception;
        }
        // The cast matches the class of DEFAULT_INSTANCE, which parsing starts from.
        return (ConfigPersistence$PersistedConfig) message;
    }

    @Override
    public final int b() {
        int size = this.c;
        if (size != -1) {
            return size;
        }
        size = 0;
        if ((this.bitField0_ & 1) == 1) {
            size += CodedOutputStream.c(1, this.e == null ? ConfigPersistence$ConfigHolder.DEFAULT_INSTANCE : this.e);
        }
        if ((this.bitField0_ & 2) == 2) {
            size += CodedOutputStream.c(2, this.f == null ? ConfigPersistence$ConfigHolder.DEFAULT_INSTANCE : this.f);
        }
        if ((this.bitField0_ & 4) == 4) {
            size += CodedOutputStream.c(3, this.g == null ? ConfigPersistence$ConfigHolder.DEFAULT_INSTANCE : this.g);
        }
        if ((this.bitField0_ & 8) == 8) {
            size += CodedOutputStream.c(4, this.h == null ? ConfigPersistence$Metadata.DEFAULT_INSTANCE : this.h);
        }
        for (int index = 0; index < this.i.size(); index++) {
            size += CodedOutputStream.c(5, this.i.get(index));
        }
        // Added last to match e(), which writes this.b after the known fields.
        size += this.b.a();
        this.c = size;
        return size;
    }

    @Override
    public final void e(CodedOutputStream codedOutputStream) throws IOException {
        if ((this.bitField0_ & 1) == 1) {
            codedOutputStream.p(1, this.e == null ? ConfigPersistence$ConfigHolder.DEFAULT_INSTANCE : this.e);
        }
        if ((this.bitField0_ & 2) == 2) {
            codedOutputStream.p(2, this.f == null ? ConfigPersistence$ConfigHolder.DEFAULT_INSTANCE : this.f);
        }
        if ((this.bitField0_ & 4) == 4) {
            codedOutputStream.p(3, this.g == null ? ConfigPersistence$ConfigHolder.DEFAULT_INSTANCE : this.g);
        }
        if ((this.bitField0_ & 8) == 8) {
            codedOutputStream.p(4, this.h == null ? ConfigPersistence$Metadata.DEFAULT_INSTANCE : this.h);
        }
        for (int index = 0; index < this.i.size(); index++) {
            codedOutputStream.p(5, this.i.get(index));
        }
        this.b.d(codedOutputStream);
    }

    @Override
    public final Object h(MethodToInvoke methodToInvoke, Object arg0, Object arg1) {
        switch (methodToInvoke) {
            case NEW_MUTABLE_INSTANCE:
                return new ConfigPersistence$PersistedConfig();
            case IS_INITIALIZED:
                return DEFAULT_INSTANCE;
            case MAKE_IMMUTABLE:
                // The list is the only field acted on for MAKE_IMMUTABLE.
                this.i.I();
                return null;
            case NEW_BUILDER:
                return new Builder();
            case VISIT: {
                Visitor visitor = (Visitor) arg0;
                ConfigPersistence$PersistedConfig other = (ConfigPersistence$PersistedConfig) arg1;
                // Each message field and the list pass through the visitor along with the other
                // message's value, and the value the visitor returns is stored.
                this.e = (ConfigPersistence$ConfigHolder) visitor.d(this.e, other.e);
                this.f = (ConfigPersistence$ConfigHolder) visitor.d(this.f, other.f);
                this.g = (ConfigPersistence$ConfigHolder) visitor.d(this.g, other.g);
                this.h = (ConfigPersistence$Metadata) visitor.d(this.h, other.h);
                this.i = visitor.h(this.i, other.i);
                // Presence bits are ORed in only for MergeFromVisitor.a, so a field set in either
                // message stays marked after that merge. Any other visitor leaves bitField0_ as it
                // was.
                if (visitor == MergeFromVisitor.a) {
                    this.bitField0_ |= other.bitField0_;
                }
                return this;
            }
            case MERGE_FROM_STREAM: {
                CodedInputStream codedInputStream = (CodedInputStream) arg0;
                ExtensionRegistryLite extensionRegistryLite = (ExtensionRegistryLite) arg1;
                boolean done = false;
                while (!done) {
                    try {
                        // Tags follow (field number << 3) | wire type. 10, 18, 26 and 34 are
                        // fields 1 to 4 and 42 is field 5, all with wire type 2
                        // (length-delimited). Tag 0 ends the loop.
                        int tag = codedInputStream.l();
                        if (tag != 0) {
                            if (tag == 10) {
                                ConfigPersistence$ConfigHolder.Builder builder;
                                // A second occurrence of field 1 does not simply replace e. The
                                // earlier value's builder from p() takes in the new message
                                // through k(), and the result of i() becomes e. Fields 2 to 4
                                // below work the same way.
                                if ((this.bitField0_ & 1) == 1) {
                                    builder = (ConfigPersistence$ConfigHolder.Builder) this.e.p();
                                } else {
                                    builder = null;
                                }
                                this.e = codedInputStream.e(ConfigPersistence$ConfigHolder.DEFAULT_INSTANCE.j(), extensionRegistryLite);
                                if (builder != null) {
                                    builder.k(this.e);
                                    this.e = (ConfigPersistence$ConfigHolder) builder.i();
                                }
                                // The bit is set only after the read, so a read that throws leaves
                                // bit 1 unchanged.
                                this.bitField0_ |= 1;
                            } else if (tag == 18) {
                                ConfigPersistence$ConfigHolder.Builder builder;
                                if ((this.bitField0_ & 2) == 2) {
                                    builder = (ConfigPersistence$ConfigHolder.Builder) this.f.p();
                                } else {
                                    builder = null;
                                }
                                this.f = codedInputStream.e(ConfigPersistence$ConfigHolder.DEFAULT_INSTANCE.j(), extensionRegistryLite);
                                if (builder != null) {
                                    builder.k(this.f);
                                    this.f = (ConfigPersistence$ConfigHolder) builder.i();
                                }
                                this.bitField0_ |= 2;
                            } else if (tag == 26) {
                                ConfigPersistence$ConfigHolder.Builder builder;
                                if ((this.bitField0_ & 4) == 4) {
                                    builder = (ConfigPersistence$ConfigHolder.Builder) this.g.p();
                                } else {
                                    builder = null;
                                }
                                this.g = codedInputStream.e(ConfigPersistence$ConfigHolder.DEFAULT_INSTANCE.j(), extensionRegistryLite);
                                if (builder != null) {
                                    builder.k(this.g);
                                    this.g = (ConfigPersistence$ConfigHolder) builder.i();
                                }
                                this.bitField0_ |= 4;
                            } else if (tag == 34) {
                                ConfigPersistence$Metadata.Builder builder;
                                if ((this.bitField0_ & 8) == 8) {
                                    builder = (ConfigPersistence$Metadata.Builder) this.h.p();
                                } else {
                                    builder = null;
                                }
                                this.h = codedInputStream.e(ConfigPersistence$Metadata.DEFAULT_INSTANCE.j(), extensionRegistryLite);
                                if (builder != null) {
                                    builder.k(this.h);
                                    this.h = (ConfigPersistence$Metadata) builder.i();
                                }
                                this.bitField0_ |= 8;
                            } else if (tag == 42) {
                                // When L0() is false, the list is first replaced by
                                // GeneratedMessageLite.m(i). Each tag 42 then appends one
                                // Resource, keeping stream order and any duplicates.
                                if (!this.i.L0()) {
                                    this.i = GeneratedMessageLite.m(this.i);
                                }
                                this.i.add(codedInputStream.e(ConfigPersistence$Resource.DEFAULT_INSTANCE.j(), extensionRegistryLite));
                            } else if (!o(tag, codedInputStream)) {
                                done = true;
                            }
                        } else {
                            done = true;
                        }
                    } catch (InvalidProtocolBufferException exception) {
                        exception.a(this);
                        throw new RuntimeException(exception);
                    } catch (IOException exception) {
                        InvalidProtocolBufferException wrapped = new InvalidProtocolBufferException(exception.getMessage());
                        wrapped.a(this);
                        throw new RuntimeException(wrapped);
                    }
                }
                return DEFAULT_INSTANCE;
            }
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case GET_PARSER:
                // Double-checked creation: the unlocked check skips locking once PARSER exists,
                // and the second check inside the lock stops two threads from building separate
                // parsers.
                if (PARSER == null) {
                    synchronized (ConfigPersistence$PersistedConfig.class) {
                        if (PARSER == null) {
                            PARSER = new DefaultInstanceBasedParser(DEFAULT_INSTANCE);
                        }
                    }
                }
                return PARSER;
            default:
                throw new UnsupportedOperationException();
        }
    }
}
