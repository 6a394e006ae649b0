/*
 * Stand-in for com.flipkart.batching.core.DataCollection of Flipkart's batching library, which the
 * registry does not serve: the data of a batch.
 */
package com.flipkart.batching.core;

import java.util.Collection;

public class DataCollection<T extends Data> {

    public final Collection<T> dataCollection;

    public DataCollection(Collection<T> dataCollection) {
        this.dataCollection = dataCollection;
    }
}
