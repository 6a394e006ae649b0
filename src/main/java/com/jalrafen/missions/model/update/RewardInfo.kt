/*
 * Nests one coupon and its success text under a reward's action and title.
 */
package com.jalrafen.missions.model.update

import kotlinx.serialization.Serializable

@Serializable
data class RewardInfo(
    val successAction: String,
    val title: String,
    val data: CouponData,
    val successUi: SuccessUI
)
