/*
 * Holds a title and a coupon code as a serializable value, and builds its equality, hashing and
 * string output from those two fields.
 */
package com.jalrafen.android.notifications.model;

import android.text.TextUtils;

import com.google.common.base.MoreObjects;

import java.io.Serializable;
import java.util.Arrays;

public class CopyCouponCodeAction implements Serializable {
    private static final long serialVersionUID = 9009002137414551949L;

    public String title;

    /**
     * coupon code
     */
    public String code;

    @Override
    public final boolean equals(Object o) {
        if (this == o) return true;
        // The exact-class check means an instance of a subclass is never equal to a plain
        // instance, even with matching fields.
        if (o == null || getClass() != o.getClass()) return false;
        CopyCouponCodeAction that = (CopyCouponCodeAction) o;
        // TextUtils.equals treats two nulls as equal, so two unset fields still match.
        return TextUtils.equals(title, that.title) && TextUtils.equals(code, that.code);
    }

    @Override
    public final int hashCode() {
        return Arrays.hashCode(new Object[]{title, code});
    }

    @Override
    public final String toString() {
        MoreObjects.ToStringHelper helper = MoreObjects.toStringHelper(this);
        helper.add("title", this.title);
        helper.add("code", this.code);
        return helper.toString();
    }
}
