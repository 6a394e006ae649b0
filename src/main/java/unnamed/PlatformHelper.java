/*
 * Static wrappers over platform calls: a system pointer icon, single frame-timing metrics and the
 * completion of futures.
 */
package unnamed;

import android.content.Context;
import android.view.FrameMetrics;
import android.view.PointerIcon;

import java.util.concurrent.CompletableFuture;

import retrofit2.HttpException;

public final class PlatformHelper {
    public static PointerIcon getHandPointerIcon(Context context) {
        return PointerIcon.getSystemIcon(context, PointerIcon.TYPE_HAND);
    }

    public static long getInputHandlingDuration(FrameMetrics metrics) {
        // getMetric reports each duration for the given frame in nanoseconds.
        return metrics.getMetric(FrameMetrics.INPUT_HANDLING_DURATION);
    }

    public static long getDrawDuration(FrameMetrics metrics) {
        return metrics.getMetric(FrameMetrics.DRAW_DURATION);
    }

    public static long getLayoutMeasureDuration(FrameMetrics metrics) {
        return metrics.getMetric(FrameMetrics.LAYOUT_MEASURE_DURATION);
    }

    public static long getSwapBuffersDuration(FrameMetrics metrics) {
        return metrics.getMetric(FrameMetrics.SWAP_BUFFERS_DURATION);
    }

    public static long getSyncDuration(FrameMetrics metrics) {
        return metrics.getMetric(FrameMetrics.SYNC_DURATION);
    }

    public static long getTotalDuration(FrameMetrics metrics) {
        return metrics.getMetric(FrameMetrics.TOTAL_DURATION);
    }

    public static void completeFuture(CompletableFuture future, Object result) {
        // Only the first completion takes effect, and a later call on a finished future changes
        // nothing.
        future.complete(result);
    }

    public static void failFuture(CompletableFuture future, Throwable throwable) {
        future.completeExceptionally(throwable);
    }

    public static void completeWithHttpError(CompletableFuture future, HttpException error) {
        // Works like failFuture but accepts only a retrofit HttpException, so get on the future
        // throws an ExecutionException whose cause is that error.
        future.completeExceptionally(error);
    }
}
