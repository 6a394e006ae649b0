/*
 * Holds block and throttle settings together with notification texts; KeyStoreSPHandler builds it
 * from stored JSON, and Parcelable lets it pass between Android components. The parcel format is
 * positional: writeToParcel and the Parcel constructor must handle fields in the same order. That
 * order differs from declaration order. toString lists every field for logging.
 */
package com.jalrafen.android.network.extras.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.common.base.MoreObjects;

public class MYNBlockResponse implements Parcelable {
    /**
     * Android uses CREATOR to rebuild instances from a Parcel through the Parcel constructor and
     * to size typed arrays.
     */
    public static final Creator<MYNBlockResponse> CREATOR = new Creator() {
        @Override
        public final Object createFromParcel(Parcel in) {
            return new MYNBlockResponse(in);
        }

        @Override
        public final Object[] newArray(int size) {
            return new MYNBlockResponse[size];
        }
    };
    public int code;
    public String url;
    public String imageURL;

    public String throttleFooter;
    public String remindMeTitle;

    /**
     * The parcel carries these three as plain longs, so after a round trip they are never null
     * even if JSON left them unset.
     */
    public Long timeToBlock;
    public Long timeToPass;

    public Long timeStamp;

    public String notificationQuery;
    public String notificationMessage;
    public String notificationSuccess;
    public String notificationSuccessSubtitle;

    /**
     * Leaves every field at its default, 0 for code and null for the rest, for callers that fill
     * fields directly.
     */
    public MYNBlockResponse() {

    }

    @Override
    public final String toString() {
        MoreObjects.ToStringHelper printer = MoreObjects.toStringHelper(this);
        printer.add("code", code);
        printer.add("url", url);
        printer.add("imageURL", imageURL);
        printer.add("throttleFooter", throttleFooter);
        printer.add("remindMeTitle", remindMeTitle);
        printer.add("timeToBlock", timeToBlock);
        printer.add("timeToPass", timeToPass);
        printer.add("timeStamp", timeStamp);
        printer.add("notificationQuery", notificationQuery);
        printer.add("notificationMessage", notificationMessage);
        printer.add("notificationSuccess", notificationSuccess);
        printer.add("notificationSuccessSubtitle", notificationSuccessSubtitle);
        return printer.toString();
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        // Order is an int, two strings, three longs, then six strings, with notificationMessage
        // before notificationQuery. A new field must go in at the same position here and in the
        // Parcel constructor.
        dest.writeInt(this.code);
        dest.writeString(this.url);
        dest.writeString(this.imageURL);
        dest.writeLong(this.timeToBlock);
        dest.writeLong(this.timeToPass);
        dest.writeLong(this.timeStamp);
        dest.writeString(this.throttleFooter);
        dest.writeString(this.remindMeTitle);
        dest.writeString(this.notificationMessage);
        dest.writeString(this.notificationQuery);
        dest.writeString(this.notificationSuccess);
        dest.writeString(this.notificationSuccessSubtitle);
    }

    /**
     * Reads in exactly the order writeToParcel wrote, since a parcel has no field names. Any
     * mismatch shifts later values into the wrong fields.
     */
    public MYNBlockResponse(Parcel in) {
        this.code = in.readInt();
        this.url = in.readString();
        this.imageURL = in.readString();
        this.timeToBlock = in.readLong();
        this.timeToPass = in.readLong();
        this.timeStamp = in.readLong();
        this.throttleFooter = in.readString();
        this.remindMeTitle = in.readString();
        this.notificationMessage = in.readString();
        this.notificationQuery = in.readString();
        this.notificationSuccess = in.readString();
        this.notificationSuccessSubtitle = in.readString();
    }

    @Override
    public final int describeContents() {
        // 0 because no file descriptors are written.
        return 0;
    }

}
