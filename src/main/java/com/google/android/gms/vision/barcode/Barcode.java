/*
 * Defines a Parcelable barcode record and the nested payload types it can carry, all serialized
 * with the SafeParcelable field-id scheme. Each class pairs a public CREATOR and a no-argument
 * constructor that leaves every field at its Java default. It also has an id-annotated constructor
 * that copies arguments into single-letter public fields, and a writeToParcel that emits each
 * field under its id inside one object header. The top-level record holds the payload objects, so
 * writing it runs each nested writeToParcel inside the outer header. Id 1 is reserved in every
 * class, so field ids start at 2.
 */
package com.google.android.gms.vision.barcode;

import android.graphics.Point;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.google.android.gms.common.internal.safeparcel.SafeParcelable;

/**
 * Parcelable container for a decoded barcode and its typed payloads.
 */
@SafeParcelable.Class(creator = "BarcodeCreator")
@SafeParcelable.Reserved(1)
public class Barcode extends AbstractSafeParcelable {

    /**
     * The Parcelable contract needs a public static CREATOR field; Android looks it up to rebuild
     * instances from a Parcel.
     */
    public static final Parcelable.Creator<Barcode> CREATOR = new zzb();
    /**
     * Leaves ints at 0, references at null and p at false; since null values are skipped on write,
     * such an instance writes only ids 2, 5 and 17.
     */
    public Barcode() {}

    /**
     * Filled from the constructor's format argument. The number in each Field annotation, not the
     * declaration order, names the value in the parcel, so ids must stay unique and unchanged.
     */
    @SafeParcelable.Field(id = 2)
    public int a;

    /**
     * Filled from the constructor's displayValue argument.
     */
    @SafeParcelable.Field(id = 3)
    public String b;

    /**
     * Filled from the constructor's rawValue argument.
     */
    @SafeParcelable.Field(id = 4)
    public String c;

    /**
     * Filled from the constructor's valueFormat argument; as a primitive it is always written,
     * even when 0.
     */
    @SafeParcelable.Field(id = 5)
    public int d;

    /**
     * Filled from cornerPoints and written with writeTypedArray, so each Point is written through
     * its own Parcelable form.
     */
    @SafeParcelable.Field(id = 6)
    public Point[] e;

    /**
     * This and the payload fields below each hold one nested SafeParcelable, written with
     * writeParcelable; any of them may be null and is then left out of the parcel.
     */
    @SafeParcelable.Field(id = 7)
    public Email f;

    @SafeParcelable.Field(id = 8)
    public Phone g;

    @SafeParcelable.Field(id = 9)
    public Sms h;

    @SafeParcelable.Field(id = 10)
    public WiFi i;

    @SafeParcelable.Field(id = 11)
    public UrlBookmark j;

    @SafeParcelable.Field(id = 12)
    public GeoPoint k;

    @SafeParcelable.Field(id = 13)
    public CalendarEvent l;

    @SafeParcelable.Field(id = 14)
    public ContactInfo m;

    @SafeParcelable.Field(id = 15)
    public DriverLicense n;

    /**
     * Filled from rawBytes; a null array is skipped on write, like the null strings.
     */
    @SafeParcelable.Field(id = 16)
    public byte[] o;

    /**
     * Filled from isPartial; always written as id 17.
     */
    @SafeParcelable.Field(id = 17)
    public boolean p;

    /**
     * Contact information carried by a barcode.
     */
    @SafeParcelable.Class(creator = "ContactInfoCreator")
    @SafeParcelable.Reserved(1)
    public static class ContactInfo extends AbstractSafeParcelable {

        /**
         * Required Parcelable creator for this nested type, looked up the same way as the outer
         * one.
         */
        public static final Parcelable.Creator<ContactInfo> CREATOR = new zze();
        /**
         * Leaves every field null, so writing it produces only an empty object header.
         */
        public ContactInfo() {}

        /**
         * Filled from the name argument; written as a nested object under id 2.
         */
        @SafeParcelable.Field(id = 2)
        public PersonName a;

        @SafeParcelable.Field(id = 3)
        public String b;

        @SafeParcelable.Field(id = 4)
        public String c;

        /**
         * Typed arrays of nested objects; each element is written through its own writeToParcel.
         */
        @SafeParcelable.Field(id = 5)
        public Phone[] d;

        @SafeParcelable.Field(id = 6)
        public Email[] e;

        /**
         * Filled from urls and written with writeStringArray under id 7.
         */
        @SafeParcelable.Field(id = 7)
        public String[] f;

        @SafeParcelable.Field(id = 8)
        public Address[] g;

        @Override
        public final void writeToParcel(Parcel out, int flags) {
            // beginObjectHeader returns the position of a placeholder header, and
            // finishObjectHeader back-fills the length from it. Every field write must sit between
            // the two calls, or the reader would see a wrong size.
            int i = SafeParcelWriter.beginObjectHeader(out);
            // The final false means a null value writes nothing at all, not a null marker, so a
            // missing name simply has no id 2 entry.
            SafeParcelWriter.writeParcelable(out, 2, a, flags, false);
            SafeParcelWriter.writeString(out, 3, b, false);
            SafeParcelWriter.writeString(out, 4, c, false);
            // writeTypedArray writes the whole array under one id, passing flags down to each
            // element's writeToParcel.
            SafeParcelWriter.writeTypedArray(out, 5, d, flags, false);
            SafeParcelWriter.writeTypedArray(out, 6, e, flags, false);
            SafeParcelWriter.writeStringArray(out, 7, f, false);
            SafeParcelWriter.writeTypedArray(out, 8, g, flags, false);
            // Closes the header opened above using the position kept in i.
            SafeParcelWriter.finishObjectHeader(out, i);
        }

        /**
         * Each Param id ties an argument to the field id used in writeToParcel; when a field is
         * added, its Field, Param and write ids must all agree.
         */
        @SafeParcelable.Constructor
        public ContactInfo(@SafeParcelable.Param(id = 2) PersonName name, @SafeParcelable.Param(id = 3) String title, @SafeParcelable.Param(id = 4) String organization, @SafeParcelable.Param(id = 5) Phone[] phones, @SafeParcelable.Param(id = 6) Email[] emails, @SafeParcelable.Param(id = 7) String[] urls, @SafeParcelable.Param(id = 8) Address[] addresses) {
            this.a = name;
            this.b = title;
            this.c = organization;
            this.d = phones;
            this.e = emails;
            this.f = urls;
            this.g = addresses;
        }

    }

    /**
     * A typed address made of one or more lines.
     */
    @SafeParcelable.Class(creator = "AddressCreator")
    @SafeParcelable.Reserved(1)
    public static class Address extends AbstractSafeParcelable {
        public static final Parcelable.Creator<Address> CREATOR = new zza();
        /**
         * Leaves a at 0 and b null, so only id 2 is written.
         */
        public Address() {}

        @SafeParcelable.Field(id = 2)
        public int a;

        @SafeParcelable.Field(id = 3)
        public String[] b;

        @Override
        public final void writeToParcel(Parcel out, int flags) {
            int i = SafeParcelWriter.beginObjectHeader(out);
            SafeParcelWriter.writeInt(out, 2, a);
            // A null lines array is skipped rather than written as a null marker.
            SafeParcelWriter.writeStringArray(out, 3, b, false);
            SafeParcelWriter.finishObjectHeader(out, i);
        }

        /**
         * The lines come before the type even though their ids are 3 and 2. The Param annotations,
         * not the position, bind each argument to its field, so a direct caller must follow this
         * signature.
         */
        @SafeParcelable.Constructor
        public Address(@SafeParcelable.Param(id = 3) String[] addressLines, @SafeParcelable.Param(id = 2) int type) {
            this.a = type;
            this.b = addressLines;
        }

    }

    /**
     * A person's name, split into its parts.
     */
    @SafeParcelable.Class(creator = "PersonNameCreator")
    @SafeParcelable.Reserved(1)
    public static class PersonName extends AbstractSafeParcelable {

        public static final Parcelable.Creator<PersonName> CREATOR = new zzi();
        /**
         * Leaves all seven strings null; writing it then emits only the header.
         */
        public PersonName() {}

        @SafeParcelable.Field(id = 2)
        public String a;

        @SafeParcelable.Field(id = 3)
        public String b;

        @SafeParcelable.Field(id = 4)
        public String c;

        @SafeParcelable.Field(id = 5)
        public String d;

        @SafeParcelable.Field(id = 6)
        public String e;

        @SafeParcelable.Field(id = 7)
        public String f;

        @SafeParcelable.Field(id = 8)
        public String g;

        @Override
        public final void writeToParcel(Parcel out, int flags) {
            // Each string is written only when it is non-null. For example, an instance with only
            // first and last set writes ids 5 and 7, and ids 2, 3, 4, 6 and 8 are absent.
            int i = SafeParcelWriter.beginObjectHeader(out);
            SafeParcelWriter.writeString(out, 2, a, false);
            SafeParcelWriter.writeString(out, 3, b, false);
            SafeParcelWriter.writeString(out, 4, c, false);
            SafeParcelWriter.writeString(out, 5, d, false);
            SafeParcelWriter.writeString(out, 6, e, false);
            SafeParcelWriter.writeString(out, 7, f, false);
            SafeParcelWriter.writeString(out, 8, g, false);
            SafeParcelWriter.finishObjectHeader(out, i);
        }

        /**
         * Arguments arrive in id order 2 to 8 and map one-to-one onto fields a to g.
         */
        @SafeParcelable.Constructor
        public PersonName(@SafeParcelable.Param(id = 2) String formattedName, @SafeParcelable.Param(id = 3) String pronunciation, @SafeParcelable.Param(id = 4) String prefix, @SafeParcelable.Param(id = 5) String first, @SafeParcelable.Param(id = 6) String middle, @SafeParcelable.Param(id = 7) String last, @SafeParcelable.Param(id = 8) String suffix) {
            this.a = formattedName;
            this.b = pronunciation;
            this.c = prefix;
            this.d = first;
            this.e = middle;
            this.f = last;
            this.g = suffix;
        }

    }

    /**
     * A calendar event with a start and an end date-time.
     */
    @SafeParcelable.Class(creator = "CalendarEventCreator")
    @SafeParcelable.Reserved(1)
    public static class CalendarEvent extends AbstractSafeParcelable {

        public static final Parcelable.Creator<CalendarEvent> CREATOR = new zzf();
        public CalendarEvent() {}

        @SafeParcelable.Field(id = 2)
        public String a;

        @SafeParcelable.Field(id = 3)
        public String b;

        @SafeParcelable.Field(id = 4)
        public String c;

        @SafeParcelable.Field(id = 5)
        public String d;

        @SafeParcelable.Field(id = 6)
        public String e;

        /**
         * The start, written as a nested object under id 7; null leaves it out.
         */
        @SafeParcelable.Field(id = 7)
        public CalendarDateTime f;

        /**
         * The end, written the same way under id 8.
         */
        @SafeParcelable.Field(id = 8)
        public CalendarDateTime g;

        @Override
        public final void writeToParcel(Parcel out, int flags) {
            int i = SafeParcelWriter.beginObjectHeader(out);
            SafeParcelWriter.writeString(out, 2, a, false);
            SafeParcelWriter.writeString(out, 3, b, false);
            SafeParcelWriter.writeString(out, 4, c, false);
            SafeParcelWriter.writeString(out, 5, d, false);
            SafeParcelWriter.writeString(out, 6, e, false);
            // Nested date-times are written inline through their own writeToParcel, inside this
            // object's header.
            SafeParcelWriter.writeParcelable(out, 7, f, flags, false);
            SafeParcelWriter.writeParcelable(out, 8, g, flags, false);
            SafeParcelWriter.finishObjectHeader(out, i);
        }

        @SafeParcelable.Constructor
        public CalendarEvent(@SafeParcelable.Param(id = 2) String summary, @SafeParcelable.Param(id = 3) String description, @SafeParcelable.Param(id = 4) String location, @SafeParcelable.Param(id = 5) String organizer, @SafeParcelable.Param(id = 6) String status, @SafeParcelable.Param(id = 7) CalendarDateTime start, @SafeParcelable.Param(id = 8) CalendarDateTime end) {
            this.a = summary;
            this.b = description;
            this.c = location;
            this.d = organizer;
            this.e = status;
            this.f = start;
            this.g = end;
        }

    }

    /**
     * A date-time value used by a calendar event.
     */
    @SafeParcelable.Class(creator = "CalendarDateTimeCreator")
    @SafeParcelable.Reserved(1)
    public static class CalendarDateTime extends AbstractSafeParcelable {

        public static final Parcelable.Creator<CalendarDateTime> CREATOR = new zzd();
        /**
         * Even this empty instance writes ids 2 to 8 as zeros and false, because primitives cannot
         * be skipped.
         */
        public CalendarDateTime() {}

        @SafeParcelable.Field(id = 2)
        public int a;

        @SafeParcelable.Field(id = 3)
        public int b;

        @SafeParcelable.Field(id = 4)
        public int c;

        @SafeParcelable.Field(id = 5)
        public int d;

        @SafeParcelable.Field(id = 6)
        public int e;

        @SafeParcelable.Field(id = 7)
        public int f;

        @SafeParcelable.Field(id = 8)
        public boolean g;

        @SafeParcelable.Field(id = 9)
        public String h;

        @Override
        public final void writeToParcel(Parcel out, int flags) {
            int i = SafeParcelWriter.beginObjectHeader(out);
            // The six int writes follow the constructor order year, month, day, hours, minutes,
            // seconds for ids 2 to 7.
            SafeParcelWriter.writeInt(out, 2, a);
            SafeParcelWriter.writeInt(out, 3, b);
            SafeParcelWriter.writeInt(out, 4, c);
            SafeParcelWriter.writeInt(out, 5, d);
            SafeParcelWriter.writeInt(out, 6, e);
            SafeParcelWriter.writeInt(out, 7, f);
            // The isUtc flag goes under id 8 and is always present.
            SafeParcelWriter.writeBoolean(out, 8, g);
            // rawValue is the only optional member here; null leaves id 9 out.
            SafeParcelWriter.writeString(out, 9, h, false);
            SafeParcelWriter.finishObjectHeader(out, i);
        }

        @SafeParcelable.Constructor
        public CalendarDateTime(@SafeParcelable.Param(id = 2) int year, @SafeParcelable.Param(id = 3) int month, @SafeParcelable.Param(id = 4) int day, @SafeParcelable.Param(id = 5) int hours, @SafeParcelable.Param(id = 6) int minutes, @SafeParcelable.Param(id = 7) int seconds, @SafeParcelable.Param(id = 8) boolean isUtc, @SafeParcelable.Param(id = 9) String rawValue) {
            this.a = year;
            this.b = month;
            this.c = day;
            this.d = hours;
            this.e = minutes;
            this.f = seconds;
            this.g = isUtc;
            this.h = rawValue;
        }

    }

    /**
     * A geographic point made of two coordinates.
     */
    @SafeParcelable.Class(creator = "GeoPointCreator")
    @SafeParcelable.Reserved(1)
    public static class GeoPoint extends AbstractSafeParcelable {
        public static final Parcelable.Creator<GeoPoint> CREATOR = new zzj();
        public GeoPoint() {}

        @SafeParcelable.Field(id = 2)
        public double a;

        @SafeParcelable.Field(id = 3)
        public double b;

        @Override
        public final void writeToParcel(Parcel out, int flags) {
            int i = SafeParcelWriter.beginObjectHeader(out);
            // Both doubles are always written, so a default instance carries 0.0 for ids 2 and 3.
            SafeParcelWriter.writeDouble(out, 2, a);
            SafeParcelWriter.writeDouble(out, 3, b);
            SafeParcelWriter.finishObjectHeader(out, i);
        }

        @SafeParcelable.Constructor
        public GeoPoint(@SafeParcelable.Param(id = 2) double latitude, @SafeParcelable.Param(id = 3) double longitude) {
            this.a = latitude;
            this.b = longitude;
        }

    }

    /**
     * A URL bookmark carried by a barcode.
     */
    @SafeParcelable.Class(creator = "UrlBookmarkCreator")
    @SafeParcelable.Reserved(1)
    public static class UrlBookmark extends AbstractSafeParcelable {

        public static final Parcelable.Creator<UrlBookmark> CREATOR = new zzn();

        /**
         * Leaves both strings null, so nothing but the header is written.
         */
        public UrlBookmark() {}

        @SafeParcelable.Field(id = 2)
        public String a;

        @SafeParcelable.Field(id = 3)
        public String b;

        @Override
        public final void writeToParcel(Parcel out, int flags) {
            int i = SafeParcelWriter.beginObjectHeader(out);
            // Title under id 2, URL under id 3; each is skipped if null.
            SafeParcelWriter.writeString(out, 2, a, false);
            SafeParcelWriter.writeString(out, 3, b, false);
            SafeParcelWriter.finishObjectHeader(out, i);
        }

        @SafeParcelable.Constructor
        public UrlBookmark(@SafeParcelable.Param(id = 2) String title, @SafeParcelable.Param(id = 3) String url) {
            this.a = title;
            this.b = url;
        }
    }

    /**
     * WiFi network details carried by a barcode.
     */
    @SafeParcelable.Class(creator = "WiFiCreator")
    @SafeParcelable.Reserved(1)
    public static class WiFi extends AbstractSafeParcelable {

        public static final Parcelable.Creator<WiFi> CREATOR = new zzm();
        public WiFi() {}

        @SafeParcelable.Field(id = 2)
        public String a;

        @SafeParcelable.Field(id = 3)
        public String b;

        @SafeParcelable.Field(id = 4)
        public int c;

        @Override
        public final void writeToParcel(Parcel out, int flags) {
            int i = SafeParcelWriter.beginObjectHeader(out);
            SafeParcelWriter.writeString(out, 2, a, false);
            SafeParcelWriter.writeString(out, 3, b, false);
            // The int is always written, so id 4 is present even when it is 0.
            SafeParcelWriter.writeInt(out, 4, c);
            SafeParcelWriter.finishObjectHeader(out, i);
        }

        /**
         * encryptionType comes first although its id is 4. ssid and password are both Strings, so
         * swapping them at a call site still compiles but stores the password in a.
         */
        @SafeParcelable.Constructor
        public WiFi(@SafeParcelable.Param(id = 4) int encryptionType, @SafeParcelable.Param(id = 2) String ssid, @SafeParcelable.Param(id = 3) String password) {
            this.a = ssid;
            this.b = password;
            this.c = encryptionType;
        }
    }

    /**
     * An SMS message.
     */
    @SafeParcelable.Class(creator = "SmsCreator")
    @SafeParcelable.Reserved(1)
    public static class Sms extends AbstractSafeParcelable {

        public static final Parcelable.Creator<Sms> CREATOR = new zzk();
        public Sms() {}

        @SafeParcelable.Field(id = 2)
        public String a;

        @SafeParcelable.Field(id = 3)
        public String b;

        @Override
        public final void writeToParcel(Parcel out, int flags) {
            // Both strings are optional on write; a null one drops its id.
            int i = SafeParcelWriter.beginObjectHeader(out);
            SafeParcelWriter.writeString(out, 2, a, false);
            SafeParcelWriter.writeString(out, 3, b, false);
            SafeParcelWriter.finishObjectHeader(out, i);
        }

        @SafeParcelable.Constructor
        public Sms(@SafeParcelable.Param(id = 2) String phoneNumber, @SafeParcelable.Param(id = 3) String message) {
            this.a = phoneNumber;
            this.b = message;
        }
    }

    /**
     * A typed phone number.
     */
    @SafeParcelable.Class(creator = "PhoneCreator")
    @SafeParcelable.Reserved(1)
    public static class Phone extends AbstractSafeParcelable {
        public static final Parcelable.Creator<Phone> CREATOR = new zzl();
        public Phone() {}

        @SafeParcelable.Field(id = 2)
        public int a;

        @SafeParcelable.Field(id = 3)
        public String b;

        @Override
        public final void writeToParcel(Parcel out, int flags) {
            int i = SafeParcelWriter.beginObjectHeader(out);
            // The type is always written; the number only when non-null.
            SafeParcelWriter.writeInt(out, 2, a);
            SafeParcelWriter.writeString(out, 3, b, false);
            SafeParcelWriter.finishObjectHeader(out, i);
        }

        @SafeParcelable.Constructor
        public Phone(@SafeParcelable.Param(id = 2) int type, @SafeParcelable.Param(id = 3) String number) {
            this.a = type;
            this.b = number;
        }
    }

    /**
     * A typed email with its text parts.
     */
    @SafeParcelable.Class(creator = "EmailCreator")
    @SafeParcelable.Reserved(1)
    public static class Email extends AbstractSafeParcelable {

        public static final Parcelable.Creator<Email> CREATOR = new zzg();
        public Email() {}

        @SafeParcelable.Field(id = 2)
        public int a;

        @SafeParcelable.Field(id = 3)
        public String b;

        @SafeParcelable.Field(id = 4)
        public String c;

        @SafeParcelable.Field(id = 5)
        public String d;

        @Override
        public final void writeToParcel(Parcel out, int flags) {
            int i = SafeParcelWriter.beginObjectHeader(out);
            // Id 2 is always present; ids 3 to 5 appear only for non-null strings.
            SafeParcelWriter.writeInt(out, 2, a);
            SafeParcelWriter.writeString(out, 3, b, false);
            SafeParcelWriter.writeString(out, 4, c, false);
            SafeParcelWriter.writeString(out, 5, d, false);
            SafeParcelWriter.finishObjectHeader(out, i);
        }

        @SafeParcelable.Constructor
        public Email(@SafeParcelable.Param(id = 2) int type, @SafeParcelable.Param(id = 3) String address, @SafeParcelable.Param(id = 4) String subject, @SafeParcelable.Param(id = 5) String body) {
            this.a = type;
            this.b = address;
            this.c = subject;
            this.d = body;
        }
    }

    /**
     * Driver's license data carried by a barcode.
     */
    @SafeParcelable.Class(creator = "DriverLicenseCreator")
    @SafeParcelable.Reserved(1)
    public static class DriverLicense extends AbstractSafeParcelable {

        public static final Parcelable.Creator<DriverLicense> CREATOR = new zzh();
        /**
         * All fourteen fields start null, so a default instance writes only its header.
         */
        public DriverLicense() {}

        @SafeParcelable.Field(id = 2)
        public String a;

        @SafeParcelable.Field(id = 3)
        public String b;

        @SafeParcelable.Field(id = 4)
        public String c;

        @SafeParcelable.Field(id = 5)
        public String d;

        @SafeParcelable.Field(id = 6)
        public String e;

        @SafeParcelable.Field(id = 7)
        public String f;

        @SafeParcelable.Field(id = 8)
        public String g;

        @SafeParcelable.Field(id = 9)
        public String h;

        @SafeParcelable.Field(id = 10)
        public String i;

        @SafeParcelable.Field(id = 11)
        public String j;

        @SafeParcelable.Field(id = 12)
        public String k;

        @SafeParcelable.Field(id = 13)
        public String l;

        @SafeParcelable.Field(id = 14)
        public String m;

        @SafeParcelable.Field(id = 15)
        public String n;

        @Override
        public final void writeToParcel(Parcel out, int flags) {
            // This local i hides the field i for the rest of the method, which is why id 10 below
            // must use this.i.
            int i = SafeParcelWriter.beginObjectHeader(out);
            SafeParcelWriter.writeString(out, 2, a, false);
            SafeParcelWriter.writeString(out, 3, b, false);
            SafeParcelWriter.writeString(out, 4, c, false);
            SafeParcelWriter.writeString(out, 5, d, false);
            SafeParcelWriter.writeString(out, 6, e, false);
            SafeParcelWriter.writeString(out, 7, f, false);
            SafeParcelWriter.writeString(out, 8, g, false);
            SafeParcelWriter.writeString(out, 9, h, false);
            // Without this. the call would write the local header position instead of the field.
            SafeParcelWriter.writeString(out, 10, this.i, false);
            SafeParcelWriter.writeString(out, 11, j, false);
            SafeParcelWriter.writeString(out, 12, k, false);
            SafeParcelWriter.writeString(out, 13, l, false);
            SafeParcelWriter.writeString(out, 14, m, false);
            SafeParcelWriter.writeString(out, 15, n, false);
            // Here the bare i is meant: it is the header position returned by beginObjectHeader.
            SafeParcelWriter.finishObjectHeader(out, i);
        }

        /**
         * Each argument's Param id equals its field's Field id; keep them in step when adding or
         * moving a field.
         */
        @SafeParcelable.Constructor
        public DriverLicense(@SafeParcelable.Param(id = 2) String documentType, @SafeParcelable.Param(id = 3) String firstName, @SafeParcelable.Param(id = 4) String middleName, @SafeParcelable.Param(id = 5) String lastName, @SafeParcelable.Param(id = 6) String gender, @SafeParcelable.Param(id = 7) String addressStreet, @SafeParcelable.Param(id = 8) String addressCity, @SafeParcelable.Param(id = 9) String addressState, @SafeParcelable.Param(id = 10) String addressZip, @SafeParcelable.Param(id = 11) String licenseNumber, @SafeParcelable.Param(id = 12) String issueDate, @SafeParcelable.Param(id = 13) String expiryDate, @SafeParcelable.Param(id = 14) String birthDate, @SafeParcelable.Param(id = 15) String issuingCountry) {
            this.a = documentType;
            this.b = firstName;
            this.c = middleName;
            this.d = lastName;
            this.e = gender;
            this.f = addressStreet;
            this.g = addressCity;
            this.h = addressState;
            this.i = addressZip;
            this.j = licenseNumber;
            this.k = issueDate;
            this.l = expiryDate;
            this.m = birthDate;
            this.n = issuingCountry;
        }
    }

    /**
     * Writes ids 2 to 17 in ascending order inside one header, passing flags down to every nested
     * object. A Barcode holding a ContactInfo therefore carries that object's own header, its
     * fields and its nested arrays within the outer length.
     */
    @Override
    public final void writeToParcel(Parcel out, int flags) {
        // The local i hides field i, so field i is written as this.i under id 10.
        int i = SafeParcelWriter.beginObjectHeader(out);
        SafeParcelWriter.writeInt(out, 2, a);
        SafeParcelWriter.writeString(out, 3, b, false);
        SafeParcelWriter.writeString(out, 4, c, false);
        SafeParcelWriter.writeInt(out, 5, d);
        // The corner points go out as a typed array; a null array is omitted.
        SafeParcelWriter.writeTypedArray(out, 6, e, flags, false);
        SafeParcelWriter.writeParcelable(out, 7, f, flags, false);
        SafeParcelWriter.writeParcelable(out, 8, g, flags, false);
        SafeParcelWriter.writeParcelable(out, 9, h, flags, false);
        // this.i is the field; the bare i is the header position used by finishObjectHeader below.
        SafeParcelWriter.writeParcelable(out, 10, this.i, flags, false);
        SafeParcelWriter.writeParcelable(out, 11, j, flags, false);
        SafeParcelWriter.writeParcelable(out, 12, k, flags, false);
        SafeParcelWriter.writeParcelable(out, 13, l, flags, false);
        SafeParcelWriter.writeParcelable(out, 14, m, flags, false);
        SafeParcelWriter.writeParcelable(out, 15, n, flags, false);
        // The raw bytes are skipped when null, because writeNull is false.
        SafeParcelWriter.writeByteArray(out, 16, o, false);
        SafeParcelWriter.writeBoolean(out, 17, p);
        // Must run last so the header records the length of everything written since
        // beginObjectHeader.
        SafeParcelWriter.finishObjectHeader(out, i);
    }

    /**
     * Stores each argument into the field carrying the same id. The assignments run in a different
     * order from the parameters, but each is an independent store, so the order has no effect.
     */
    @SafeParcelable.Constructor
    public Barcode(@SafeParcelable.Param(id = 2) int format, @SafeParcelable.Param(id = 3) String displayValue,@SafeParcelable.Param(id = 4) String rawValue, @SafeParcelable.Param(id = 5) int valueFormat, @SafeParcelable.Param(id = 6) Point[] cornerPoints, @SafeParcelable.Param(id = 7) Email email, @SafeParcelable.Param(id = 8) Phone phone, @SafeParcelable.Param(id = 9) Sms sms, @SafeParcelable.Param(id = 10) WiFi wifi, @SafeParcelable.Param(id = 11) UrlBookmark urlBookmark, @SafeParcelable.Param(id = 12) GeoPoint geoPoint, @SafeParcelable.Param(id = 13) CalendarEvent calendarEvent, @SafeParcelable.Param(id = 14) ContactInfo contactInfo, @SafeParcelable.Param(id = 15) DriverLicense driverLicense, @SafeParcelable.Param(id = 16) byte[] rawBytes, @SafeParcelable.Param(id = 17) boolean isPartial) {
        this.a = format;
        this.b = displayValue;
        // rawBytes is assigned early, but it is still the id 16 field and is written after the
        // payload objects.
        this.o = rawBytes;
        this.c = rawValue;
        this.d = valueFormat;
        this.e = cornerPoints;
        this.p = isPartial;
        this.f = email;
        this.g = phone;
        this.h = sms;
        this.i = wifi;
        this.j = urlBookmark;
        this.k = geoPoint;
        this.l = calendarEvent;
        this.m = contactInfo;
        this.n = driverLicense;
    }

}
