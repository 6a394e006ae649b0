/*
 * Models a protobuf-lite message of five string fields numbered 1 and 5 to 8, with its encoding,
 * decoding and builder. Empty strings stand for absent fields throughout: they are skipped when
 * writing and sizing and are reported as absent to the merge visitor. dynamicMethod is the
 * dispatch point the lite runtime uses to create instances and builders, merge, parse and obtain
 * the lazily created shared parser. The static setters reject null and write straight into a given
 * instance, and Builder calls them on its own copy after copyOnWrite.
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

public final class User extends GeneratedMessageLite<User, User.Builder> implements UserOrBuilder {
    public static final int ATTOKEN_FIELD_NUMBER = 8;
    public static final int EMAIL_FIELD_NUMBER = 5;
    public static final int MOBILE_FIELD_NUMBER = 6;
    /**
     * Empty shared message returned by both default-instance methods and used by newBuilder and
     * the parser as their starting point.
     */
    private static final User DEFAULT_INSTANCE = new User();
    public static final int PHONE_FIELD_NUMBER = 7;
    /**
     * Created on the first GET_PARSER request; volatile for the double-checked locking in
     * dynamicMethod.
     */
    private static volatile Parser<User> PARSER;
    public static final int UIDX_FIELD_NUMBER = 1;
    private String atToken_ = "";
    private String email_ = "";
    private String mobile_ = "";
    private String phone_ = "";
    private String uidx_ = "";

    /**
     * Writes non-empty fields in ascending field-number order, so a default instance writes
     * nothing. The fields skipped here must match those skipped in getSerializedSize(), or the computed size will
     * not match the bytes written.
     */
    @Override
    public final void writeTo(CodedOutputStream output) throws IOException {
        if (!this.uidx_.isEmpty()) {
            output.writeString(1, this.uidx_);
        }
        if (!this.email_.isEmpty()) {
            output.writeString(5, this.email_);
        }
        if (!this.mobile_.isEmpty()) {
            output.writeString(6, this.mobile_);
        }
        if (!this.phone_.isEmpty()) {
            output.writeString(7, this.phone_);
        }
        if (!this.atToken_.isEmpty()) {
            output.writeString(8, this.atToken_);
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
        int size2 = 0;
        if (!this.uidx_.isEmpty()) {
            // Each term is tag plus length prefix plus UTF-8 bytes; for example a uidx of "u42"
            // adds 1 + 1 + 3 = 5 bytes, and an email of 200 ASCII characters adds 1 + 2 + 200 =
            // 203 because a length of 200 needs a two-byte varint.
            size2 = 0 + CodedOutputStream.computeStringSize(1, this.uidx_);
        }
        if (!this.email_.isEmpty()) {
            size2 += CodedOutputStream.computeStringSize(5, this.email_);
        }
        if (!this.mobile_.isEmpty()) {
            size2 += CodedOutputStream.computeStringSize(6, this.mobile_);
        }
        if (!this.phone_.isEmpty()) {
            size2 += CodedOutputStream.computeStringSize(7, this.phone_);
        }
        if (!this.atToken_.isEmpty()) {
            size2 += CodedOutputStream.computeStringSize(8, this.atToken_);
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
                return new User();
            case IS_INITIALIZED:
                return DEFAULT_INSTANCE;
            case MAKE_IMMUTABLE:
                return null;
            case NEW_BUILDER:
                return new Builder();
            case VISIT:
                // Merges or compares with other in field order; the presence flag passed for each
                // string is non-emptiness, so an empty string in other counts as absent.
                Visitor visitor = (Visitor) arg0;
                User other = (User) arg1;
                this.uidx_ = visitor.visitString(!this.uidx_.isEmpty(), this.uidx_, !other.uidx_.isEmpty(), other.uidx_);
                this.email_ = visitor.visitString(!this.email_.isEmpty(), this.email_, !other.email_.isEmpty(), other.email_);
                this.mobile_ = visitor.visitString(!this.mobile_.isEmpty(), this.mobile_, !other.mobile_.isEmpty(), other.mobile_);
                this.phone_ = visitor.visitString(!this.phone_.isEmpty(), this.phone_, !other.phone_.isEmpty(), other.phone_);
                this.atToken_ = visitor.visitString(!this.atToken_.isEmpty(), this.atToken_, !other.atToken_.isEmpty(), other.atToken_);
                return this;
            case MERGE_FROM_STREAM:
                CodedInputStream input = (CodedInputStream) arg0;
                ExtensionRegistryLite extensionRegistryLite = (ExtensionRegistryLite) arg1;
                boolean done = false;
                // Each tag is (field number << 3) | wire type; tag 0 marks the end of input.
                while (!done) {
                    try {
                        // Field numbers skip 2 to 4, so the tags are 10 for field 1 and 42, 50, 58
                        // and 66 for fields 5 to 8; for example field 8 gives 8 << 3 | 2 = 66.
                        int tag = input.readTag();
                        if (tag == 0) {
                            done = true;
                        } else if (tag == 10) {
                            // A later occurrence of the same field overwrites the earlier one, so
                            // the last value on the wire wins.
                            this.uidx_ = input.readStringRequireUtf8();
                        } else if (tag == 42) {
                            this.email_ = input.readStringRequireUtf8();
                        } else if (tag == 50) {
                            this.mobile_ = input.readStringRequireUtf8();
                        } else if (tag == 58) {
                            this.phone_ = input.readStringRequireUtf8();
                        } else if (tag == 66) {
                            this.atToken_ = input.readStringRequireUtf8();
                        } else if (!input.skipField(tag)) {
                            // Unknown field that could not be skipped ends parsing.
                            done = true;
                        }
                    } catch (InvalidProtocolBufferException e) {
                        // The partly filled message travels with the exception, so the caller can
                        // inspect fields read before the error, including an invalid UTF-8 string
                        // rejected by readStringRequireUtf8.
                        e.setUnfinishedMessage(this);
                        throw new RuntimeException(e);
                    } catch (IOException e2) {
                        // Other I/O failures become an InvalidProtocolBufferException first, so
                        // both catch paths throw the same wrapped type.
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
        // The outer null test skips the lock once the parser exists; the inner test keeps two
        // threads that both saw null from creating two parsers.
        if (PARSER == null) {
            synchronized (User.class) {
                if (PARSER == null) {
                    PARSER = new DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                }
            }
        }
        return PARSER;
    }

    public static Parser<User> parser() {
        // getParserForType goes through dynamicMethod with GET_PARSER.
        return DEFAULT_INSTANCE.getParserForType();
    }

    static {
        // Runs the runtime's make-immutable step on the shared default once, when the class is
        // loaded.
        DEFAULT_INSTANCE.makeImmutable();
    }

    /**
     * Null throws NullPointerException and leaves the field unchanged; an empty string is accepted
     * and makes the field absent on the wire.
     */
    public static void setUidx(User user, String value) {
        if (value != null) {
            user.uidx_ = value;
            return;
        }
        throw new NullPointerException();
    }

    /**
     * Same null rule as setUidx; the value is written as field 5.
     */
    public static void setEmail(User user, String value) {
        if (value != null) {
            user.email_ = value;
            return;
        }
        throw new NullPointerException();
    }

    public static void setMobile(User user, String value) {
        if (value != null) {
            user.mobile_ = value;
            return;
        }
        throw new NullPointerException();
    }

    public static void setPhone(User user, String value) {
        if (value != null) {
            user.phone_ = value;
            return;
        }
        throw new NullPointerException();
    }

    /**
     * Same null rule as setUidx; the value is written last, as field 8.
     */
    public static void setAtToken(User user, String value) {
        if (value != null) {
            user.atToken_ = value;
            return;
        }
        throw new NullPointerException();
    }

    /**
     * copyOnWrite runs before each static setter, so an instance already returned by build() is
     * not changed, and each setter returns this for chaining.
     */
    public static final class Builder extends com.google.protobuf.GeneratedMessageLite.Builder<User, Builder> implements UserOrBuilder {
        public Builder() {
            // Starts from the shared default, so every field is the empty string at first.
            super(User.getDefaultInstance());
        }

        public Builder setUidx(String value) {
            copyOnWrite();
            User.setUidx(instance, value);
            return this;
        }

        public Builder setEmail(String value) {
            copyOnWrite();
            User.setEmail(instance, value);
            return this;
        }

        public Builder setMobile(String value) {
            copyOnWrite();
            User.setMobile(instance, value);
            return this;
        }

        public Builder setPhone(String value) {
            copyOnWrite();
            User.setPhone(instance, value);
            return this;
        }

        public Builder setAtToken(String value) {
            copyOnWrite();
            User.setAtToken(instance, value);
            return this;
        }
    }

    public static User getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static User getDefaultUserInstance() {
        return DEFAULT_INSTANCE;
    }
}
