/*
 * Stand-in for com.flipkart.batching.core.Batch of Flipkart's batching library, which the registry
 * does not serve: a group of data handed on together.
 */
package com.flipkart.batching.core;

import java.util.Collection;

public interface Batch<T extends Data> {

    Collection<T> getDataCollection();
}
