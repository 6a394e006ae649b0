/*
 * Stand-in for com.google.android.gms.fitness.request.DataSourcesRequest of Google Fit
 * (play-services-fitness), which the registry does not serve: a lookup of the data sources of
 * given data types and source types.
 */
package com.google.android.gms.fitness.request;

import com.google.android.gms.fitness.data.DataType;

import java.util.Arrays;
import java.util.List;

public class DataSourcesRequest {

    private final List<DataType> dataTypes;
    private final int[] dataSourceTypes;

    private DataSourcesRequest(Builder builder) {
        dataTypes = Arrays.asList(builder.dataTypes);
        dataSourceTypes = builder.dataSourceTypes;
    }

    public List<DataType> getDataTypes() {
        return dataTypes;
    }

    public int[] getDataSourceTypes() {
        return dataSourceTypes.clone();
    }

    public static class Builder {
        private DataType[] dataTypes = new DataType[0];
        private int[] dataSourceTypes = new int[0];

        public Builder setDataTypes(DataType... dataTypes) {
            this.dataTypes = dataTypes;
            return this;
        }

        public Builder setDataSourceTypes(int... dataSourceTypes) {
            this.dataSourceTypes = dataSourceTypes;
            return this;
        }

        public DataSourcesRequest build() {
            if (dataTypes.length == 0) {
                throw new IllegalStateException("Must add at least one data type");
            }
            if (dataSourceTypes.length == 0) {
                throw new IllegalStateException("Must add at least one data source type");
            }
            return new DataSourcesRequest(this);
        }
    }
}
