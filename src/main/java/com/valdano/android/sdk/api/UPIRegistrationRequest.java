package com.valdano.android.sdk.api;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.valdano.intent.sdk.utils.SdkLogger;

public class UPIRegistrationRequest implements Parcelable {

    private String data;
    private String checksum;
    private String path;

    /**
     * Private default constructor. To be accessed by the builder only.
     */
    private UPIRegistrationRequest() {
    }

    /**
     * Getter for data.
     *
     * @return String request data.
     */
    public String getData() {
        return data;
    }

    /**
     * Getter for checksum.
     *
     * @return String request checksum.
     */
    public String getChecksum() {
        return checksum;
    }

    /**
     * Getter for endpoint path.
     *
     * @return String endpoint path.
     */
    public String getPath() {
        return path;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Write the UPIRegistrationRequest object into the {@link Parcel}.
     *
     * @param dest  the destination.
     * @param flags any flags.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in the Parcel constructor, or the fields come
        // back swapped.
        dest.writeString(data);
        dest.writeString(checksum);
        dest.writeString(path);
    }

    /**
     * Private constructor which reads UPIRegistrationRequest object from the Parcel and
     * initializes the class state.
     */
    private UPIRegistrationRequest(Parcel in) {
        // Reads must follow writeToParcel exactly, data then checksum then path.
        data = in.readString();
        checksum = in.readString();
        path = in.readString();
    }

    /**
     * Public creator which initializes with UPIRegistrationRequest instance from the Parcel.
     */
    public static final Creator<UPIRegistrationRequest> CREATOR = new Creator<UPIRegistrationRequest>() {
        /**
         * Create UPIRegistrationRequest object from the {@link Parcel}.
         *
         * @param in {@link Parcel} containing the UPIRegistrationRequest object.
         * @return UPIRegistrationRequest object.
         */
        @Override
        public UPIRegistrationRequest createFromParcel(final Parcel in) {
            return new UPIRegistrationRequest(in);
        }

        /**
         * Create an array of UPIRegistrationRequest objects with the specified size.
         *
         * @param size size of the array to be created.
         * @return array of UPIRegistrationRequest objects.
         */
        @Override
        public UPIRegistrationRequest[] newArray(final int size) {
            return new UPIRegistrationRequest[size];
        }
    };

    /**
     * Builder class for {@link UPIRegistrationRequest}.
     */
    public static class UPIRegistrationRequestBuilder {

        private String data;
        private String checksum;
        private String path;

        public UPIRegistrationRequestBuilder() {
        }

        /**
         * Sets the request data to deliver to the server.
         *
         * @param data payload.
         * @return current builder instance.
         */
        public UPIRegistrationRequestBuilder setData(String data) {
            this.data = data;
            return this;
        }

        /**
         * Sets the checksum of the request data.
         *
         * @param checksum checksum.
         * @return current builder instance.
         */
        public UPIRegistrationRequestBuilder setChecksum(String checksum) {
            this.checksum = checksum;
            return this;
        }

        /**
         * Sets the endpoint path.
         *
         * @param path path.
         * @return current builder instance.
         */
        public UPIRegistrationRequestBuilder setPath(String path) {
            this.path = path;
            return this;
        }

        /**
         * Builds the UPIRegistrationRequest. All mandatory fields must be provided before the
         * registration request is built.
         *
         * @return the built UPIRegistrationRequest instance.
         */
        public UPIRegistrationRequest build() {

            // The checks run in the order checksum, data, path, so only the first missing field is
            // reported.
            final String UPI_BUILDER_CSTATIC = "UPIRegistrationRequestBuilder";
            // -- validate each input property provider and throw accordingly.
            if (TextUtils.isEmpty(checksum)) {
                SdkLogger.error(UPI_BUILDER_CSTATIC, "Setting checksum is mandatory.");
                throw new RuntimeException("Setting checksum is mandatory.");
            }

            if (TextUtils.isEmpty(data)) {
                SdkLogger.error(UPI_BUILDER_CSTATIC, "Setting data is mandatory.");
                throw new RuntimeException("Setting data is mandatory.");
            }

            if (TextUtils.isEmpty(path)) {
                SdkLogger.error(UPI_BUILDER_CSTATIC, "Setting path is mandatory.");
                throw new RuntimeException("Setting path is mandatory.");
            }

            // Fields are copied into a new instance, so later builder setters do not change a
            // request that was already built.
            UPIRegistrationRequest upiRegistrationRequest = new UPIRegistrationRequest();
            upiRegistrationRequest.checksum = checksum;
            upiRegistrationRequest.data = data;
            upiRegistrationRequest.path = path;

            return upiRegistrationRequest;
        }
    }
}
