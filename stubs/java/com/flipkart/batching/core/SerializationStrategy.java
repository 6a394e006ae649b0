/*
 * Stand-in for com.flipkart.batching.core.SerializationStrategy of Flipkart's batching library,
 * which the registry does not serve: how data and batches are turned into bytes to be kept.
 */
package com.flipkart.batching.core;

import java.io.IOException;

public interface SerializationStrategy<E extends Data, T extends Batch<E>> {

    byte[] serializeData(E data) throws IOException;

    E deserializeData(byte[] bytes) throws IOException;

    byte[] serializeBatch(T batch) throws IOException;

    T deserializeBatch(byte[] bytes) throws IOException;
}
