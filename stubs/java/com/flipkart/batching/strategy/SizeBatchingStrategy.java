/*
 * Stand-in for com.flipkart.batching.strategy.SizeBatchingStrategy of Flipkart's batching library,
 * which the registry does not serve. Pushed data are persisted; each time maxBatchSize of them are
 * waiting, the oldest maxBatchSize become a SizeBatch handed to the ready listener.
 */
package com.flipkart.batching.strategy;

import com.flipkart.batching.core.Data;
import com.flipkart.batching.core.batch.SizeBatch;
import com.flipkart.batching.listener.NetworkPersistedBatchReadyListener;
import com.flipkart.batching.persistence.SQLPersistenceStrategy;

import java.io.IOException;
import java.util.Collection;
import java.util.List;

public class SizeBatchingStrategy<E extends Data> {

    private final int maxBatchSize;
    private final SQLPersistenceStrategy<E> persistenceStrategy;

    public SizeBatchingStrategy(int maxBatchSize, SQLPersistenceStrategy<E> persistenceStrategy) {
        this.maxBatchSize = Math.max(1, maxBatchSize);
        this.persistenceStrategy = persistenceStrategy;
    }

    public void onDataPushed(Collection<E> data, NetworkPersistedBatchReadyListener<E, SizeBatch<E>> listener) throws IOException {
        persistenceStrategy.add(data);
        flush(listener);
    }

    public void flush(NetworkPersistedBatchReadyListener<E, SizeBatch<E>> listener) throws IOException {
        while (persistenceStrategy.size() >= maxBatchSize) {
            List<E> data = persistenceStrategy.peek(maxBatchSize);
            if (!data.isEmpty()) {
                listener.onReady(new SizeBatch<>(data, maxBatchSize));
            }
            persistenceStrategy.remove(maxBatchSize);
        }
    }
}
