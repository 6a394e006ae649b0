/*
 * Describes one widget, read from and written to JSON by Gson: its type, name, horizontal and
 * vertical positions, and a DataSet. The copy constructor builds a new DataSet from the source's
 * DataSet instead of sharing the same object. Equality and hash code cover all five fields, so two
 * widgets match only when their data sets are also equal.
 */
package com.jalrafen.mynaco.builders.resultset;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Widget implements Serializable {

    @SerializedName("type")
    public  String type;

    @SerializedName("name")
    public String name;

    @SerializedName("h_position")
    public Integer h_position;

    @SerializedName("v_position")
    public Integer v_position;

    @SerializedName("data_set")
    public DataSet dataSet = new DataSet();

    public Widget() {
    }

    public Widget(String type, String name, DataSet dataSet) {
        this.type = type;
        this.name = name;
        this.dataSet = dataSet;
    }

    public Widget(Widget widget) {
        this.type = widget.type;
        this.name = widget.name;
        this.h_position = widget.h_position;
        this.v_position = widget.v_position;
        // A null data set on the source stays null on the copy, so the new DataSet constructor is
        // only called with a non-null source.
        if (widget.dataSet != null) {
            this.dataSet = new DataSet(widget.dataSet);
        } else {
            dataSet = null;
        }
    }

    /**
     * Sets dataSet to null on purpose, replacing the empty DataSet from the field initializer.
     * Both positions are left null here as well.
     */
    public Widget(String type, String name) {
        this.type = type;
        this.name = name;
        dataSet = null;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Comparing with getClass means an instance of any subclass never equals a plain Widget,
        // unlike User's instanceof check.
        if (o == null || getClass() != o.getClass()) return false;
        final Widget widget = (Widget) o;
        return Objects.equal(type, widget.type) &&
                Objects.equal(name, widget.name) &&
                Objects.equal(v_position, widget.v_position) &&
                Objects.equal(h_position, widget.h_position) &&
                Objects.equal(dataSet, widget.dataSet);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(
                type,
                name,
                v_position,
                h_position,
                dataSet
        );
    }

    @Override
    public String toString() {
        // Labels each value with its name, so a null dataSet shows as dataSet=null.
        return MoreObjects.toStringHelper(this)
                .add("type", type)
                .add("name", name)
                .add("v_position", v_position)
                .add("h_position", h_position)
                .add("dataSet", dataSet)
                .toString();
    }
}
