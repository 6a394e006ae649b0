/*
 * Wraps the "users" JSON array as a list of UserSummary that can be read or replaced, with
 * equality, hashing and toString delegating to that list.
 */
package com.jalrafen.retail.sdk.model.pdp;

import com.google.common.base.Objects;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/*
* Model for user list
* */
public class UserSummaries implements Serializable {

    @SerializedName("users")
    private List<UserSummary> userSummaryList;

    public List<UserSummary> getUserSummaryList() {
        return userSummaryList;
    }

    /**
     * Stores the given reference as is, so later changes the caller makes to that list show
     * through getUserSummaryList and alter the results of equals and hashCode.
     */
    public void setUserSummaryList(List<UserSummary> userSummaries) {
        this.userSummaryList = userSummaries;
    }

    @Override
    public String toString() {
        return Objects.toStringHelper(this).addValue(userSummaryList).toString();
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(userSummaryList);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj != null && obj instanceof UserSummaries) {
            UserSummaries userSummary = (UserSummaries) obj;
            // Compares through the getters, element by element and in order via
            // UserSummary.equals; the instanceof test also accepts subclasses.
            return Objects.equal(getUserSummaryList(), userSummary.getUserSummaryList());
        }
        return false;
    }
}
