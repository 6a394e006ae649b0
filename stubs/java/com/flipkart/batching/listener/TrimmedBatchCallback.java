/*
 * Stand-in for com.flipkart.batching.listener.TrimmedBatchCallback of Flipkart's batching library,
 * which the registry does not serve: told when waiting batches were dropped to keep the queue in
 * bounds (by default it ignores it).
 */
package com.flipkart.batching.listener;

public interface TrimmedBatchCallback {

    default void onTrimmed(int oldSize, int newSize) {
    }
}
