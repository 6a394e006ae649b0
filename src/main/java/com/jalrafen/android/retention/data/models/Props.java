/*
 * Holds one configuration entry read from JSON by Gson: ids and names, sequence and dependency
 * lists, display text, URLs for the action and skip choices, and two integer timings. The no-arg
 * constructor sets defaults that stay in place for keys absent from the JSON. equals, hashCode and
 * toString all cover the same twenty fields, so entries compare and hash by value.
 */
package com.jalrafen.android.retention.data.models;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Props implements Serializable {

    @SerializedName("id")
    public String id;

    @SerializedName("name")
    public String name;

    @SerializedName("sequence")
    public String sequence;

    @SerializedName("dependent")
    public List<String> dependents;

    @SerializedName("completion")
    public List<String> completion;

    @SerializedName("container-id")
    public String containerId;

    @SerializedName("query-url")
    public String queryUrl;

    @SerializedName("imageUrl")
    public String imageUrl;

    @SerializedName("notificationId")
    public String notificationId;

    @SerializedName("duration")
    public int duration;

    @SerializedName("schedule")
    public int schedule;

    public List<String> chkPoints;

    public List<Object> keyValuesPairs;

    @SerializedName("message")
    public String message;

    @SerializedName("title")
    public String title;

    @SerializedName("actionText")
    public String actionText;

    @SerializedName("skipText")
    public String skipText;

    @SerializedName("actionQueryUrl")
    public String actionQueryUrl;

    @SerializedName("skipQueryUrl")
    public String skipQueryUrl;

    @SerializedName("isMandate")
    public boolean isMandate;

    /**
     * Gson builds the object through this no-arg constructor, so any field whose key is missing
     * from the JSON keeps the value set here rather than Java's default.
     */
    public Props() {
        dependents = new ArrayList<>();
        completion = new ArrayList<>();
        // Integer.MIN_VALUE marks duration as unset, which lets callers tell an absent key from an
        // explicit 0; schedule uses the same marker.
        duration = Integer.MIN_VALUE;
        schedule = Integer.MIN_VALUE;
        chkPoints = new ArrayList<>();
        keyValuesPairs = new ArrayList<>();
        isMandate = false;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Props)) return false;
        Props props = (Props) o;
        // The ints and the boolean are autoboxed for Objects.equal, and the lists compare element
        // by element in order, so ["a","b"] and ["b","a"] are not equal.
        return Objects.equal(duration, props.duration) && Objects.equal(schedule, props.schedule) && Objects.equal(isMandate, props.isMandate) && Objects.equal(id, props.id) && Objects.equal(name, props.name) && Objects.equal(sequence, props.sequence) && Objects.equal(dependents, props.dependents) && Objects.equal(completion, props.completion) && Objects.equal(containerId, props.containerId) && Objects.equal(queryUrl, props.queryUrl) && Objects.equal(imageUrl, props.imageUrl) && Objects.equal(notificationId, props.notificationId) && Objects.equal(chkPoints, props.chkPoints) && Objects.equal(keyValuesPairs, props.keyValuesPairs) && Objects.equal(message, props.message) && Objects.equal(title, props.title) && Objects.equal(actionText, props.actionText) && Objects.equal(skipText, props.skipText) && Objects.equal(actionQueryUrl, props.actionQueryUrl) && Objects.equal(skipQueryUrl, props.skipQueryUrl);
    }

    @Override
    public int hashCode() {
        // Hashes exactly the twenty fields that equals compares, so equal instances always share a
        // hash; changing any field of an entry used as a map key changes its hash.
        return Objects.hashCode(id, name, sequence, dependents, completion, containerId, queryUrl, imageUrl, notificationId, duration, schedule, chkPoints, keyValuesPairs, message, title, actionText, skipText, actionQueryUrl, skipQueryUrl, isMandate);
    }

    @Override
    public String toString() {
        // Values appear in field order without names, so an entry with only id "7" set begins
        // Props{7, null, null, [], [], and shows -2147483648 for duration and schedule.
        return MoreObjects.toStringHelper(this).addValue(id).addValue(name).addValue(sequence).addValue(dependents).addValue(completion).addValue(containerId).addValue(queryUrl).addValue(imageUrl).addValue(notificationId).addValue(duration).addValue(schedule).addValue(chkPoints).addValue(keyValuesPairs).addValue(message).addValue(title).addValue(actionText).addValue(skipText).addValue(actionQueryUrl).addValue(skipQueryUrl).addValue(isMandate).toString();
    }
}
