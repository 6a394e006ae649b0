/*
 * Holds a small protobuf-lite message of three optional scalars: an int e as field 1 (varint), a
 * long f as field 2 (fixed 64-bit) and a String g as field 3. bitField0_ records which fields were
 * set, using bits 1, 2 and 4. b() sizes and e() writes only the marked fields, in number order.
 * h() creates instances, merges another message through a visitor and fills fields from a stream.
 */
package com.google.firebase.remoteconfig.proto;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLiteOrBuilder;

import java.io.IOException;

public final class ConfigPersistence$Resource extends GeneratedMessageLite<ConfigPersistence$Resource, ConfigPersistence$Resource.Builder> implements MessageLiteOrBuilder {
    public static volatile GeneratedMessageLite.DefaultInstanceBasedParser PARSER;
    public static final ConfigPersistence$Resource DEFAULT_INSTANCE = new ConfigPersistence$Resource();
    public int bitField0_;
    public String g = "";
    public long f;
    public int e;

    static {
        DEFAULT_INSTANCE.l();
    }

    public static final class Builder extends com.google.protobuf.GeneratedMessageLite.Builder<ConfigPersistence$Resource, ConfigPersistence$Resource.Builder> implements MessageLiteOrBuilder {

        public Builder() {
            super(ConfigPersistence$Resource.DEFAULT_INSTANCE);
        }
    }

    @Override
    public final int b() {
        int size = this.c;
        if (size != -1) {
            return size;
        }
        size = 0;
        if ((this.bitField0_ & 1) == 1) {
            // Negative values always take ten bytes as a varint
            size += (this.e >= 0 ? CodedOutputStream.g(this.e) : 10) + CodedOutputStream.f(1);
        }
        if ((this.bitField0_ & 2) == 2) {
            size += CodedOutputStream.f(2) + 8;
        }
        if ((this.bitField0_ & 4) == 4) {
            size += CodedOutputStream.d(3, this.g);
        }
        size += this.b.a();
        this.c = size;
        return size;
    }

    @Override
    public final void e(CodedOutputStream codedOutputStream) throws IOException {
        if ((this.bitField0_ & 1) == 1) {
            codedOutputStream.o(1, this.e);
        }
        if ((this.bitField0_ & 2) == 2) {
            codedOutputStream.n(2, this.f);
        }
        if ((this.bitField0_ & 4) == 4) {
            codedOutputStream.q(3, this.g);
        }
        this.b.d(codedOutputStream);
    }

    @Override
    public final Object h(MethodToInvoke methodToInvoke, Object arg0, Object arg1) {
        switch (methodToInvoke) {
            case NEW_MUTABLE_INSTANCE:
                return new ConfigPersistence$Resource();
            case IS_INITIALIZED:
                return DEFAULT_INSTANCE;
            case MAKE_IMMUTABLE:
                return null;
            case NEW_BUILDER:
                return new Builder();
            case VISIT: {
                Visitor visitor = (Visitor) arg0;
                ConfigPersistence$Resource other = (ConfigPersistence$Resource) arg1;
                // Each scalar goes to the visitor with both values and both presence flags.
                // otherHasLong starts true and is cleared only when the other message lacks field
                // 2, so it ends up equal to the bit test used for the other fields.
                boolean hasOwn = (this.bitField0_ & 1) == 1;
                int i = this.e;
                boolean otherHasLong = true;
                boolean otherHas = (other.bitField0_ & 1) == 1;
                this.e = visitor.e(i, other.e, hasOwn, otherHas);
                hasOwn = (this.bitField0_ & 2) == 2;
                long j = this.f;
                if ((other.bitField0_ & 2) != 2) {
                    otherHasLong = false;
                }
                this.f = visitor.g(j, other.f, hasOwn, otherHasLong);
                hasOwn = (this.bitField0_ & 4) == 4;
                String str = this.g;
                otherHas = (other.bitField0_ & 4) == 4;
                this.g = visitor.f(str, other.g, hasOwn, otherHas);
                // Only MergeFromVisitor.a ORs in the other message's presence bits.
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
                        // 8 = (1 << 3) | 0 is field 1 as a varint, 17 = (2 << 3) | 1 is field 2 as
                        // fixed 64-bit, and 26 = (3 << 3) | 2 is field 3 length-delimited. A
                        // repeated occurrence of a scalar overwrites the earlier value.
                        int tag = codedInputStream.l();
                        if (tag != 0) {
                            if (tag == 8) {
                                this.bitField0_ |= 1;
                                this.e = codedInputStream.g();
                            } else if (tag == 17) {
                                this.bitField0_ |= 2;
                                this.f = codedInputStream.d();
                            } else if (tag == 26) {
                                // The string is read before its bit is set, so a failed read
                                // leaves field 3 marked absent.
                                String value = codedInputStream.j();
                                this.bitField0_ |= 4;
                                this.g = value;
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
                // The parser is built lazily under the class lock with a second check, so only one
                // is ever stored.
                if (PARSER == null) {
                    synchronized (ConfigPersistence$Resource.class) {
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
