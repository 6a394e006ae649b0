/*
 * Stand-in for com.flipkart.batching.core.BatchImpl of Flipkart's batching library, which the
 * registry does not serve: a batch holding its data.
 */
package com.flipkart.batching.core;

import java.util.Collection;

public class BatchImpl<T extends Data> implements Batch<T> {

    public final DataCollection<T> dataCollection;

    public BatchImpl(Collection<T> dataCollection) {
        this.dataCollection = new DataCollection<>(dataCollection);
    }

    @Override
    public Collection<T> getDataCollection() {
        return dataCollection.dataCollection;
    }
}
