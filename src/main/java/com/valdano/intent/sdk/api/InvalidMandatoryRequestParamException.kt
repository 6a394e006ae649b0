package com.valdano.intent.sdk.api

/**
 * Thrown when a mandatory request parameter has not been set.
 */
class InvalidMandatoryRequestParamException(missingParameter: String) :
    IllegalArgumentException("Setting $missingParameter is mandatory")
