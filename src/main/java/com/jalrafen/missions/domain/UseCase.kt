package com.jalrafen.missions.domain

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

/**
 * Executes business logic asynchronously using a [CoroutineDispatcher].
 */
abstract class UseCase<in P, R>(private val coroutineDispatcher: CoroutineDispatcher) {

    /** Executes the use case asynchronously and returns a [Result].
     *
     * @return a [Result].
     *
     * @param parameters the input parameters to run the use case with
     */
    suspend operator fun invoke(parameters: P): Result<R> {
        // Any Exception thrown by execute or by the dispatcher switch becomes Result.Error, so
        // callers never see it thrown; a CancellationException is rethrown.
        return try {
            // Moving all use case's executions to the injected dispatcher
            withContext(coroutineDispatcher) {
                execute(parameters).let {
                    Result.Success(it)
                }
            }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            Result.Error(e)
        }
    }

    /**
     * The annotation only documents the throw; invoke catches it and returns Result.Error.
     */
    @Throws(RuntimeException::class)
    abstract suspend fun execute(parameters: P): R
}
