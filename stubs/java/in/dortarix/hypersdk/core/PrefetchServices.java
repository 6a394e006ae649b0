/*
 * Stand-in for the Juspay ("dortarix") HyperSDK's PrefetchServices (the SDK is not served): it
 * fetches the SDK's payment pages and assets ahead of a payment. Without the SDK there is nothing
 * to fetch.
 */
package in.dortarix.hypersdk.core;

public final class PrefetchServices {
    private PrefetchServices() {
    }

    public static void prefetch() {
    }
}
