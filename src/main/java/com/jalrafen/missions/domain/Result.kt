package com.jalrafen.missions.domain

/**
 * A generic class that holds a value or an exception.
 *
 * Using this class along with UseCase, allows to process and handle
 * both successful responses and expected errors.
 */
sealed class Result<out R> {

    /**
     * Wraps a successful value; the out variance lets a Success of a subtype stand in for a Result
     * of its supertype.
     */
    data class Success<out T>(val data: T) : Result<T>()
    /**
     * Typed as Result of Nothing so one Error fits any Result type without casting.
     */
    data class Error(val exception: Exception) : Result<Nothing>()

    override fun toString(): String {
        return when (this) {
            is Success<*> -> "Success[data=$data]"
            is Error      -> "Error[exception=$exception]"
        }
    }
}
