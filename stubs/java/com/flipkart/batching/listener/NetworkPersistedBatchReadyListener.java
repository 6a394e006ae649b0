/*
 * Stand-in for com.flipkart.batching.listener.NetworkPersistedBatchReadyListener of Flipkart's
 * batching library, which the registry does not serve. Ready batches are kept as files under
 * filePath, oldest first, and handed one at a time to the NetworkBatchListener while the network
 * is up. A batch is dropped once its response is complete or after maxRetryCount incomplete ones
 * (retried with a growing delay); beyond maxQueueSize waiting batches the oldest are dropped.
 * Runs on the given handler's thread.
 */
package com.flipkart.batching.listener;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.util.Log;
import android.webkit.ValueCallback;

import com.flipkart.batching.core.Batch;
import com.flipkart.batching.core.Data;
import com.flipkart.batching.core.SerializationStrategy;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;

/**
 * Only one batch is sent at a time: inFlight holds its file, sendNext returns while it is set, and
 * onResponse, posted to the handler, clears it only when the response belongs to that same file.
 * After an incomplete response that brings retries to n, the next try waits 5 s times n; with
 * maxRetryCount 2, the tries wait 5 s and then 10 s, and the third incomplete response deletes the
 * file. trim skips the file in flight and reports the counts before and after. Without a network,
 * sendNext tries again every 5 s.
 */
public class NetworkPersistedBatchReadyListener<E extends Data, T extends Batch<E>> {

    private static final long RETRY_DELAY_MS = 5000;

    private final Context context;
    private final File directory;
    private final SerializationStrategy<E, T> serializationStrategy;
    private final Handler handler;
    private final NetworkBatchListener<E, T> networkBatchListener;
    private final int maxRetryCount;
    private final int maxQueueSize;
    private final TrimmedBatchCallback trimmedBatchCallback;
    private long sequence = System.currentTimeMillis() * 1000;
    private File inFlight;
    private int retries;
    private final Runnable sendNext = new Runnable() {
        @Override
        public void run() {
            sendNext();
        }
    };

    public NetworkPersistedBatchReadyListener(Context context, String filePath,
            SerializationStrategy<E, T> serializationStrategy, Handler handler,
            NetworkBatchListener<E, T> networkBatchListener, int maxRetryCount, int maxQueueSize,
            TrimmedBatchCallback trimmedBatchCallback) {
        this.context = context.getApplicationContext();
        this.directory = new File(filePath);
        this.serializationStrategy = serializationStrategy;
        this.handler = handler;
        this.networkBatchListener = networkBatchListener;
        this.maxRetryCount = maxRetryCount;
        this.maxQueueSize = maxQueueSize;
        this.trimmedBatchCallback = trimmedBatchCallback;
    }

    /** Keeps the batch and sends what is waiting. */
    public void onReady(T batch) throws IOException {
        if (!directory.isDirectory() && !directory.mkdirs()) {
            throw new IOException("cannot create " + directory);
        }
        File file = new File(directory, Long.toString(sequence++));
        Files.write(file.toPath(), serializationStrategy.serializeBatch(batch));
        trim();
        sendNext();
    }

    /** Sends the batches kept by an earlier run. */
    public void resume() {
        sendNext();
    }

    private File[] waiting() {
        File[] files = directory.listFiles();
        if (files == null) {
            return new File[0];
        }
        Arrays.sort(files, (a, b) -> Long.compare(Long.parseLong(a.getName()), Long.parseLong(b.getName())));
        return files;
    }

    private void trim() {
        File[] files = waiting();
        if (maxQueueSize <= 0 || files.length <= maxQueueSize) {
            return;
        }
        int dropped = 0;
        for (int i = 0; i < files.length && files.length - dropped > maxQueueSize; i++) {
            if (!files[i].equals(inFlight) && files[i].delete()) {
                dropped++;
            }
        }
        if (trimmedBatchCallback != null) {
            trimmedBatchCallback.onTrimmed(files.length, files.length - dropped);
        }
    }

    private void sendNext() {
        handler.removeCallbacks(sendNext);
        if (inFlight != null) {
            return;
        }
        File[] files = waiting();
        if (files.length == 0) {
            return;
        }
        if (!networkBatchListener.isNetworkConnected(context)) {
            handler.postDelayed(sendNext, RETRY_DELAY_MS);
            return;
        }
        final File head = files[0];
        T batch;
        try {
            batch = serializationStrategy.deserializeBatch(Files.readAllBytes(head.toPath()));
        } catch (IOException | RuntimeException e) {
            Log.w("Batching", "dropping unreadable batch " + head, e);
            head.delete();
            sendNext();
            return;
        }
        inFlight = head;
        networkBatchListener.performNetworkRequest(batch, new ValueCallback<NetworkRequestResponse>() {
            @Override
            public void onReceiveValue(final NetworkRequestResponse response) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        onResponse(head, response);
                    }
                });
            }
        });
    }

    private void onResponse(File head, NetworkRequestResponse response) {
        if (inFlight != head) {
            return;
        }
        inFlight = null;
        if (response.complete || ++retries > maxRetryCount) {
            head.delete();
            retries = 0;
            sendNext();
        } else {
            handler.postDelayed(sendNext, RETRY_DELAY_MS * retries);
        }
    }

    /** Sends one batch and reports its response to the callback. */
    public abstract static class NetworkBatchListener<E extends Data, T extends Batch<E>> {

        public abstract void performNetworkRequest(T batch, ValueCallback<NetworkRequestResponse> callback);

        @SuppressWarnings("deprecation")
        public boolean isNetworkConnected(Context context) {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
            return info != null && info.isConnected();
        }
    }

    /** The outcome of sending a batch: complete when it need not be sent again. */
    public static class NetworkRequestResponse {

        public final int httpErrorCode;
        public final boolean complete;

        public NetworkRequestResponse(int httpErrorCode, boolean complete) {
            this.httpErrorCode = httpErrorCode;
            this.complete = complete;
        }
    }
}
