/*
 * Serializable holder for the texts, image URL and two follow-up query URLs of an upgrade
 * onboarding screen, with Gson names matching the JSON keys for seven fields. key has no
 * @SerializedName, so Gson maps it by its field name, and it takes no part in equals, hashCode or
 * toString.
 */
package com.jalrafen.android.retention.data.models;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class UpgradeUserOnboardingData implements Serializable{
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

    @SerializedName("imageUrl")
    public String imageUrl;

    /**
     * The fragment compares this key with the stored UPGRADE_KEY to decide whether to show the
     * screen. Two instances with different keys but the same texts still compare equal.
     */
    public String key;

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // instanceof lets subclass instances compare equal and rejects null before the cast.
        if (!(o instanceof UpgradeUserOnboardingData)) {
            return false;
        }
        UpgradeUserOnboardingData that = (UpgradeUserOnboardingData) o;
        return Objects.equal(message, that.message) &&
                Objects.equal(title, that.title) &&
                Objects.equal(actionText, that.actionText) &&
                Objects.equal(skipText, that.skipText) &&
                Objects.equal(actionQueryUrl, that.actionQueryUrl) &&
                Objects.equal(skipQueryUrl, that.skipQueryUrl) &&
                Objects.equal(imageUrl, that.imageUrl);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(message, title, actionText, skipText, actionQueryUrl, skipQueryUrl, imageUrl);
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
                .addValue(message)
                .addValue(title)
                .addValue(actionText)
                .addValue(skipText)
                .addValue(actionQueryUrl)
                .addValue(skipQueryUrl)
                .addValue(imageUrl)
                .toString();
    }
}
