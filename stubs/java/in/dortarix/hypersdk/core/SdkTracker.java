/*
 * Stand-in for the Juspay ("dortarix") HyperSDK's SdkTracker (the SDK is not served): it sends the
 * SDK's own tracked events. Without the SDK none are tracked, so a flush sends nothing.
 */
package in.dortarix.hypersdk.core;

public final class SdkTracker {
    private SdkTracker() {
    }

    public static void flush() {
    }
}
