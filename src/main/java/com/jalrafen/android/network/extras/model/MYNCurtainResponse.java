/*
 * Carries curtain dialog data copied from 503 response headers by MYNCurtainInterceptor. It is
 * then sent as a broadcast extra, which is why it is Parcelable. writeToParcel and the Parcel
 * constructor must keep the same field order. toString prints every field and quotes the strings.
 */
package com.jalrafen.android.network.extras.model;

import android.os.Parcel;
import android.os.Parcelable;

public class MYNCurtainResponse implements Parcelable {
    public static final Creator<MYNCurtainResponse> CREATOR = new Creator() {
        @Override
        public final Object createFromParcel(Parcel in) {
            return new MYNCurtainResponse(in);
        }

        @Override
        public final Object[] newArray(int i) {
            return new MYNCurtainResponse[i];
        }
    };
    public int code;
    public String url;
    public String imageURL;
    public String title;
    public String message;
    public String subText;
    public String openTime;
    /**
     * Boxed so a missing or unparseable header can leave it null; the interceptor compares it with
     * the current time in milliseconds.
     */
    public Long openTimeStamp;

    public MYNCurtainResponse() {

    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(this.code);
        parcel.writeString(this.url);
        parcel.writeString(this.imageURL);
        parcel.writeString(this.title);
        parcel.writeString(this.message);
        parcel.writeString(this.subText);
        parcel.writeString(this.openTime);
        // Unboxes the timestamp; the interceptor parcels an instance only after checking this
        // value is non-null and in the future.
        parcel.writeLong(this.openTimeStamp.longValue());
    }

    /**
     * Mirrors writeToParcel: one int, six strings in the same order, then the long, which is boxed
     * again into openTimeStamp.
     */
    public MYNCurtainResponse(Parcel in) {
        this.code = in.readInt();
        this.url = in.readString();
        this.imageURL = in.readString();
        this.title = in.readString();
        this.message = in.readString();
        this.subText = in.readString();
        this.openTime = in.readString();
        this.openTimeStamp = in.readLong();
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final String toString() {
        return "MYNCurtainResponse{code=" + code + ", url='" + url + '\'' + ", imageURL='" + imageURL + '\'' + ", title='" + title
                + '\'' + ", message='" + message + '\'' + ", subText='" + subText + '\'' + ", openTime='" + openTime
                + '\'' + ", openTimeStamp=" + openTimeStamp + '}';
    }
}
