/*
 * Stand-in for com.flipkart.batching.core.batch.SizeBatch of Flipkart's batching library, which
 * the registry does not serve: a batch released when a set number of data was reached.
 */
package com.flipkart.batching.core.batch;

import com.flipkart.batching.core.BatchImpl;
import com.flipkart.batching.core.Data;

import java.util.Collection;

public class SizeBatch<T extends Data> extends BatchImpl<T> {

    private final int maxBatchSize;

    public SizeBatch(Collection<T> dataCollection, int maxBatchSize) {
        super(dataCollection);
        this.maxBatchSize = maxBatchSize;
    }

    public int getMaxBatchSize() {
        return maxBatchSize;
    }
}
