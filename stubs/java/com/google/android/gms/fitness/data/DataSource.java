/*
 * Stand-in for com.google.android.gms.fitness.data.DataSource of Google Fit (play-services-fitness),
 * which the registry does not serve: a stream of one data type recorded on a device.
 */
package com.google.android.gms.fitness.data;

/**
 * Unlike the library's DataSource, no stream identifier, application package, equals or hashCode
 * is kept here, so two sources are equal only when they are the same object.
 */
public class DataSource {

    public static final int TYPE_RAW = 0;
    public static final int TYPE_DERIVED = 1;

    private final DataType dataType;
    private final int type;
    private final Device device;
    private final String streamName;

    private DataSource(Builder builder) {
        dataType = builder.dataType;
        type = builder.type;
        device = builder.device;
        streamName = builder.streamName;
    }

    public DataType getDataType() {
        return dataType;
    }

    public int getType() {
        return type;
    }

    public Device getDevice() {
        return device;
    }

    public String getStreamName() {
        return streamName;
    }

    public static final class Builder {
        private DataType dataType;
        private int type = -1;
        private Device device;
        private String streamName = "";

        public Builder setDataType(DataType dataType) {
            this.dataType = dataType;
            return this;
        }

        public Builder setType(int type) {
            this.type = type;
            return this;
        }

        public Builder setDevice(Device device) {
            this.device = device;
            return this;
        }

        public Builder setStreamName(String streamName) {
            if (streamName == null) {
                throw new IllegalArgumentException("Must specify a valid stream name");
            }
            this.streamName = streamName;
            return this;
        }

        public DataSource build() {
            if (dataType == null) {
                throw new IllegalStateException("Must set data type");
            }
            if (type < 0) {
                throw new IllegalStateException("Must set data source type");
            }
            return new DataSource(this);
        }
    }
}
