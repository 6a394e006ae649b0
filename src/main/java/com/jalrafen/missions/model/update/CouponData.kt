/*
 * Describes one coupon as a serializable value; fields have no defaults, so decoding requires
 * every key, and dates stay plain strings.
 */
package com.jalrafen.missions.model.update

import kotlinx.serialization.Serializable

@Serializable
data class CouponData(
    val conditionMax: Int,
    val conditionMin: Int,
    val couponBrandImg: String,
    val couponCode: String,
    val couponTitle: String,
    val discountType: String,
    val expiryDate: String,
    val isBrand: Boolean,
    val isUsed: Boolean,
    val listPageUrl: String,
    val shortDesc: String
)
