/*
 * Stand-in for com.flipkart.batching.core.Data of Flipkart's batching library, which the registry
 * does not serve: the base of one piece of data that is batched.
 */
package com.flipkart.batching.core;

public abstract class Data {
}
