/*
 * The one exception type the API client uses to wrap request failures.
 */
package com.jalrafen.missions.data

class MissionException : Exception {
    constructor() : super(null, null)
    constructor(message: String?, cause: Throwable?) : super(message, cause)

}
