/*
 * Error kinds, each carrying a string value and its own message text.
 */
package com.jalrafen.layoutenginedb.LECore

enum class  LECoreErrorType(val value: String) {

    NullResponse("NullResponse") {
        override fun message(): String = "NUll Response from Network Stack"
    },
    ParseResponse("ParseResponse") {
        override fun message(): String = "Response Parse Error!"
    },
    DefaultErrorCode("ParseResponse") {
        override fun message(): String = "0"
    },
    FailedResponse("FailedResponse") {
        override fun message(): String = "Network unable to fetch the Response"
    };

    /**
     * Each constant overrides this, so message() comes from that constant's own body and not from
     * value.
     */
    abstract fun message(): String
}
