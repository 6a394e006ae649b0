/*
 * Carries a page of entities together with the request id, service, page number and starting
 * position, under snake_case JSON names.
 */
package com.jalrafen.mynaco.builders.resultset;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DataSet implements Serializable {


    @SerializedName("request_id")
    public String request_id;

    @SerializedName("service")
    public String service;

    @SerializedName("page_number")
    public Integer pageNumber;

    @SerializedName("starting_position")
    public Integer startingPosition;

    @SerializedName("data")
    public List<Entity> entities;

    /**
     * Starts with an empty list so entities can be added directly.
     */
    public DataSet() {
        this.entities = new ArrayList<>();
    }

    public DataSet(DataSet dataSet) {
         this.request_id = dataSet.request_id;
         this.service = dataSet.service;
         this.pageNumber = dataSet.pageNumber;
         this.startingPosition = dataSet.startingPosition;
         // Shallow copy: a new list holding the same Entity objects, so adding to one list leaves
         // the other alone but editing an Entity affects both; a null list stays null.
         this.entities = dataSet.entities != null ? new ArrayList<>(dataSet.entities) : null;
    }
}
