package com.valdano.intent.sdk.api

/**
 * This class for thrown when SDK not initialised.
 */
class PhonePeInitException : Exception {
    constructor(exceptionMessage: String) : super(exceptionMessage)
    /**
     * Uses a default message pointing at the missing init call.
     */
    constructor() : super("PhonePe SDK is not initialized, have you called PhonePe.init(context: Context) ?")
}
