/*
 * Wrapper holding a list of coupons, starting empty, as parsed from and written to JSON in
 * D7Controller.
 */
package com.jalrafen.android.retention.data.models;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class UserCoupons {
    public List<UserCoupon> userCoupons;

    public UserCoupons() {
        userCoupons = new ArrayList<>();
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        // instanceof lets a subclass instance equal a UserCoupons with the same list.
        if (!(other instanceof UserCoupons)) {
            return false;
        }
        UserCoupons that = (UserCoupons) other;

        // Lists compare element by element in order using UserCoupon.equals, and two null lists
        // count as equal.
        return Objects.equal(userCoupons, that.userCoupons);
    }

    @Override
    public final int hashCode() {
        return Arrays.hashCode(new Object[]{userCoupons});
    }

    @Override
    public final String toString() {
        MoreObjects.ToStringHelper stringHelper = MoreObjects.toStringHelper(this);
        stringHelper.addValue(userCoupons);
        return stringHelper.toString();
    }
}
