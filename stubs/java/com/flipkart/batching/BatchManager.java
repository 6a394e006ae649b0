/*
 * Stand-in for com.flipkart.batching.BatchManager of Flipkart's batching library, which the
 * registry does not serve. Data added are handed, on the builder's handler thread, to the batching
 * strategy, whose batches go to the ready listener; at start both pick up what an earlier run left.
 */
package com.flipkart.batching;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.flipkart.batching.core.Batch;
import com.flipkart.batching.core.Data;
import com.flipkart.batching.core.SerializationStrategy;
import com.flipkart.batching.listener.NetworkPersistedBatchReadyListener;
import com.flipkart.batching.strategy.SizeBatchingStrategy;

import java.util.Collection;

/**
 * The constructor posts a first task that flushes the data left in the strategy's store and then
 * resumes the listener's kept batches; addToBatch posts each push behind it on the same handler
 * thread, so pushes run in order and after that start-up, and a failing push is only logged.
 */
@SuppressWarnings({"unchecked", "rawtypes"})
public class BatchManager<E extends Data, T extends Batch<E>> {

    private final SizeBatchingStrategy<E> batchingStrategy;
    private final Handler handler;
    private final NetworkPersistedBatchReadyListener listener;

    public BatchManager(Builder<E, T> builder, Context context) {
        this.batchingStrategy = builder.batchingStrategy;
        this.handler = builder.handler;
        this.listener = builder.onBatchReadyListener;
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    batchingStrategy.flush(listener);
                } catch (Exception e) {
                    Log.e("Batching", "cannot batch the kept data", e);
                }
                listener.resume();
            }
        });
    }

    public void addToBatch(final Collection<E> dataCollection) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    batchingStrategy.onDataPushed(dataCollection, listener);
                } catch (Exception e) {
                    Log.e("Batching", "cannot batch " + dataCollection, e);
                }
            }
        });
    }

    public static class Builder<E extends Data, T extends Batch<E>> {

        private SizeBatchingStrategy<E> batchingStrategy;
        private SerializationStrategy<E, T> serializationStrategy;
        private Handler handler;
        private NetworkPersistedBatchReadyListener<E, T> onBatchReadyListener;

        public Builder<E, T> setBatchingStrategy(SizeBatchingStrategy<E> batchingStrategy) {
            this.batchingStrategy = batchingStrategy;
            return this;
        }

        public Builder<E, T> setSerializationStrategy(SerializationStrategy<E, T> serializationStrategy) {
            this.serializationStrategy = serializationStrategy;
            return this;
        }

        public Builder<E, T> setHandler(Handler handler) {
            this.handler = handler;
            return this;
        }

        public Builder<E, T> setOnBatchReadyListener(NetworkPersistedBatchReadyListener<E, T> listener) {
            this.onBatchReadyListener = listener;
            return this;
        }
    }
}
