package com.valdano.intent.sdk.api

/**
 * Validity of the user can be accessed using this class
 **/
@MerchantAPI
enum class UserValidityStatus(val value: String) {
    VALID("VALID"),
    INVALID("INVALID"),
    UNKNOWN("UNKNOWN");

    companion object {
        /**
         * Maps a boolean to VALID or INVALID only. UNKNOWN is never returned here.
         */
        fun getValidityStatus(isUserValid: Boolean): String {
            return when (isUserValid) {
                true -> VALID.value
                false -> INVALID.value
            }
        }
    }
}
