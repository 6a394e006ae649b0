/*
 * Serializable coupon value whose equality, hash and debug string all derive from heading, code
 * and offText.
 */
package com.jalrafen.android.notifications.model

import com.google.common.base.MoreObjects
import java.io.Serializable
import java.util.Objects

class Coupon : Serializable {
    val heading: String = ""
    val code: String = ""
    val offText: String = ""

    override fun equals(o: Any?): Boolean {
        if (this === o)
            return true
        if (o == null || Coupon::class.java != o.javaClass)
            return false
        // The exact-class check above already rules out null and other classes, so the cast and !!
        // cannot fail; instances are equal only when all three strings match.
        val coup = o as Coupon?
        return !(!heading.equals(coup!!.heading) ||
                !code.equals(coup.code) ||
                !offText.equals(coup.offText))
    }

    override fun hashCode(): Int {
        return Objects.hash(heading, code, offText)
    }

    override fun toString(): String {
        return MoreObjects.toStringHelper(this)
                .add("heading", heading)
                .add("code", code)
                .add("offText", offText)
                .toString()
    }
}
