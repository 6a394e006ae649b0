/*
 * Downloads a set of tagged image URLs as bitmaps through an image prefetch helper and reports
 * them on the Android main thread as a full, partial or failed result. download turns each (tag,
 * URL) pair into a Single that downloadSingle completes, merges them, and gathers the successes
 * with toList. Failures travel as BitmapDownloadErrorInternal so the BitmapFailure inside can be
 * pulled out before the stream is closed. The disposable field holds the one running batch, so
 * each download call cancels the one before it.
 */
package com.jalrafen.android.utils

import android.content.Context
import android.graphics.Bitmap

import com.facebook.common.references.CloseableReference
import com.facebook.datasource.AbstractDataSource
import com.facebook.imagepipeline.common.Priority
import com.facebook.imagepipeline.image.CloseableBitmap
import com.facebook.imagepipeline.image.CloseableImage
import com.jalrafen.android.fresco.MYNImageUtils
import com.jalrafen.android.fresco.utils.IBitmapDownloader

import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.SingleEmitter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit

class BitmapDownloader(private val context: Context) {

    /**
     * Holds the subscription of the latest batch; once it is disposed, that batch's callbacks no
     * longer run, so only the most recent download call reports.
     */
    private var disposable: Disposable? = null

    fun download(
        request: BitmapDownloadRequest,
        onResult: ((Map<Int, BitmapResult>) -> Unit),
        onPartialResult: ((Map<Int, BitmapResult>, BitmapDownloaderError) -> Unit),
        onFailure: (BitmapDownloaderError) -> Unit
    ) {
        disposable?.dispose()
        // Filled only in onErrorResumeNext, which sits below retry and runs at most once, so it
        // holds at most one failure: the one that ended the stream.
        val errors = mutableListOf<BitmapDownloadErrorInternal>()
        // flatMapSingle runs all downloads at once and emits in completion order. The first
        // failing Single ends the whole stream and disposes the others, so for images [A, B, C]
        // where A succeeds and then B fails, only A reaches toList. timeout fails the stream if
        // 1000 seconds pass without an emission. retry resubscribes from fromIterable, downloading
        // every image again, up to retryCount times.
        disposable =
            Observable.fromIterable(request.images)
                .flatMapSingle { images ->
                    Single.create<BitmapResult> { emitter ->
                        downloadSingle(
                            imageURL = images.second,
                            request = request,
                            downloader = this@BitmapDownloader,
                            tag = images.first,
                            emitter = emitter
                        )
                    }
                }
                .timeout(1000, TimeUnit.SECONDS)
                .retry(request.retryCount.toLong())
                // Record the failure and end the stream so the results collected so far are still delivered
                .onErrorResumeNext { e: Throwable ->
                    (e as? BitmapDownloadErrorInternal)?.let { errors.add(it) }
                    // A timeout or any error that is not the internal wrapper ends the stream the
                    // same way but records nothing, so the caller can get an error with an empty
                    // failures list.
                    Observable.empty()
                }
                .toList().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ bitmaps ->
                    if (bitmaps.isEmpty()) {
                        // No bitmap arrived. This also happens when images is empty, because
                        // toList then emits an empty list and no failure is recorded.
                        onFailure(BitmapDownloaderError(arrayListOf<BitmapDownloaderError.BitmapFailure>().apply {
                            addAll(errors.map { it.failure })
                        }))
                    } else if (bitmaps.size < request.images.size) {
                        // Some but not all succeeded, e.g. 3 images with 2 delivered before the
                        // error. The map is keyed by tag, so if tags repeat, only the last result
                        // per tag is kept.
                        onPartialResult(
                            bitmaps.map {
                                Pair(
                                    it.tag,
                                    BitmapResult(
                                        tag = it.tag,
                                        imageURL = it.imageURL,
                                        bitmap = it.bitmap
                                    )
                                )
                            }.toMap(),
                            BitmapDownloaderError(arrayListOf<BitmapDownloaderError.BitmapFailure>().apply {
                                addAll(errors.map { it.failure })
                            })
                        )
                    } else {
                        // The count of delivered bitmaps equals the number requested, so the batch
                        // is treated as complete.
                        onResult(
                            bitmaps.map {
                                Pair(
                                    it.tag,
                                    BitmapResult(
                                        tag = it.tag,
                                        imageURL = it.imageURL,
                                        bitmap = it.bitmap
                                    )
                                )
                            }.toMap()
                        )
                    }
                }, { e ->
                    onFailure(BitmapDownloaderError(arrayListOf<BitmapDownloaderError.BitmapFailure>().apply {
                        // Reached only if the stream still ends in an error after
                        // onErrorResumeNext, so the recorded failures may be empty.
                        addAll(errors.map { it.failure })
                    }, cause = e))
                })
    }

    companion object {

        /**
         * Builds two separate exceptions with the same message, one for the failure reported to
         * callers and one as the wrapper's cause. It emits nothing once the Single is disposed,
         * e.g. after another image ended the stream or download was called again.
         */
        private fun emitUnknownError(emitter: SingleEmitter<BitmapResult>, imageURL: String) {
            if (!emitter.isDisposed)
                emitter.onError(
                    BitmapDownloadErrorInternal(
                        BitmapDownloaderError.BitmapFailure(imageURL, Exception("Unknown Exception")),
                        Exception("Unknown Exception"))
                )
        }

        /**
         * Runs when its Single is subscribed, on the io scheduler. It either fails at once or
         * hands the emitter to the prefetch callbacks, which complete it. The downloader argument
         * lets this companion function reach the instance's private context.
         */
        private fun downloadSingle(
            imageURL: String,
            request: BitmapDownloadRequest,
            downloader: BitmapDownloader,
            tag: Int,
            emitter: SingleEmitter<BitmapResult>
        ) {

            // A plain substring test, so a URL that contains the domain text anywhere passes. A
            // URL without it fails without starting a download. That failure is the same on every
            // try, so retry only repeats it.
            if (imageURL.contains(request.domain)) {

                MYNImageUtils.prefetchBitmap(imageURL,
                    request.imageRequestPriority,
                    downloader.context,
                    object : IBitmapDownloader {
                        override fun onBitmapLoaded(reference: CloseableReference<CloseableImage>) {
                            // If the reference is invalid or the image is closed, the single
                            // fails with an unknown error.
                            if (reference.isValid) {
                                val img = reference.get()
                                if (!(img.isClosed)) {
                                    // A decoded image that is not a bitmap yields no bitmap and
                                    // fails like a missing one.
                                    val bitmap = (img as? CloseableBitmap)?.underlyingBitmap
                                    if (bitmap != null) {
                                        emitter.onSuccess(
                                            BitmapResult(
                                                tag, imageURL, bitmap
                                            )
                                        )
                                    } else emitUnknownError(emitter, imageURL)
                                } else emitUnknownError(emitter, imageURL)
                            } else emitUnknownError(emitter, imageURL)
                        }

                        override fun onDataSourceReady(dataSource: AbstractDataSource<CloseableReference<CloseableImage>>) {
                        }

                        // The pipeline reports no cause, so a generic exception stands in and the
                        // failure still carries one.
                        override fun onDownloadFailure() {
                            emitUnknownError(emitter, imageURL)
                        }
                    })
            } else {
                if (!emitter.isDisposed)
                    emitter.onError(
                        BitmapDownloadErrorInternal(
                            BitmapDownloaderError.BitmapFailure(
                                imageURL,
                                Exception("Invalid imageURL")
                            ), Exception("Invalid imageURL")
                        )
                    )
            }
        }
    }

    /**
     * images pairs a caller-chosen tag with a URL, and that tag keys the result maps. A retryCount
     * of 0 means no resubscription, and domain is the text each URL must contain.
     */
    data class BitmapDownloadRequest(
        val images: List<Pair<Int, String>> = arrayListOf(),
        val imageRequestPriority: Priority,
        val retryCount: Int = 0,
        val domain: String = "images.cdn.example"
    )

    data class BitmapResult(
        val tag: Int,
        val imageURL: String,
        val bitmap: Bitmap
    )

    /**
     * Carries the BitmapFailure through the stream so onErrorResumeNext can extract it; callers
     * only receive BitmapDownloaderError.
     */
    class BitmapDownloadErrorInternal(
        val failure: BitmapDownloaderError.BitmapFailure,
        cause: Throwable
    ) : Exception(
        "Error in downloading image",
        cause
    )

    /**
     * The error handed to callers. Both public constructors copy the given list into failures, so
     * later changes to the passed list do not affect it.
     */
    class BitmapDownloaderError : Exception {
        val failures = mutableListOf<BitmapFailure>()

        private constructor()

        constructor(failures: ArrayList<BitmapFailure>) : super(
            "Unable to download images"
        ) {
            this.failures.addAll(failures)
        }

        constructor(failures: ArrayList<BitmapFailure>, cause: Throwable) : super(
            "Unable to download images",
            cause
        ) {
            this.failures.addAll(failures)
        }

        /**
         * Pairs one URL with the exception that made its download fail.
         */
        data class BitmapFailure(val imageURL: String, val failure: Throwable)
    }
}
