/*
 * Wrapper for a notification's feedback block, whose JSON key "lgp" holds an LgpFeedback.
 * Equality, hashing and the text form all delegate to that one field, so two wrappers whose lgp is
 * null are equal.
 */
package com.jalrafen.android.notifications.model;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class NotificationFeedback implements Serializable {

    /**
     * A non-null value here is what makes MyntraNotification.getLayoutType return RATINGS.
     */
    @SerializedName("lgp")
    public LgpFeedback lgpFeedback;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        NotificationFeedback that = (NotificationFeedback) o;
        return Objects.equal(lgpFeedback, that.lgpFeedback);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(lgpFeedback);
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
                .add("lgpFeedback", lgpFeedback)
                .toString();
    }
}
