/*
 * Holds one step count with its source id and from/to time strings; Gson maps each field by the
 * name given.
 */
package com.jalrafen.map.database.tables;

import com.google.gson.annotations.SerializedName;

/**
 * Steps record stored in the database.
 */
public class Steps {
    @SerializedName("id")
    public Integer id;

    @SerializedName("steps")
    public int steps;

    @SerializedName("sourceId")
    public int sourceId;

    @SerializedName("fromTime")
    public String fromTime;

    @SerializedName("toTime")
    public String toTime;
}
