package com.valdano.intent.sdk.api

import java.util.HashMap

/**
 * This helper class can be used to build a new request for PG payments, having internal support for different fields.
 */
class B2BPGRequestBuilder {
    /**
     * Every setter forwards to this one builder and returns this, so calls can be chained.
     */
    @JvmField
    val builder: B2BPGRequest.Builder = B2BPGRequest.Builder()

    /**
     * Builds a new [B2BPGRequest]
     * @return - Builds and returns a new [B2BPGRequest]
     */
    fun build(): B2BPGRequest {
        // Values set earlier stay on the shared builder and carry into every request built later.
        return builder.build()
    }

    /**
     *   Method to set the final API url (including any query parameters)
     */
    fun setUrl(apiUrl: String): B2BPGRequestBuilder {
        builder.apiUrl(apiUrl)
        return this
    }

    /**
     *  Method to set the request headers
     */
    fun setHeaders(headers: HashMap<String, String>): B2BPGRequestBuilder {
        builder.headers(headers)
        return this
    }

    /**
     * Method to set the checksum of the request
     */
    fun setChecksum(checksum: String): B2BPGRequestBuilder {
        builder.checksum(checksum)
        return this
    }

    /**
     * Method to set the data for the request
     */
    fun setData(data: String): B2BPGRequestBuilder {
        builder.data(data)
        return this
    }

    /**
     * Method to set the final response callback url.
     */
    fun callbackUrl(callbackUrl: String): B2BPGRequestBuilder {
        builder.callbackUrl(callbackUrl)
        return this
    }
}
