/*
 * Stand-in for the Juspay ("dortarix") HyperSDK's GodelTracker (the SDK is not served): the payment
 * statuses the SDK reports.
 */
package in.dortarix.godel.analytics;

public final class GodelTracker {
    public static final String SUCCESS = "SUCCESS";
    public static final String FAILURE = "FAILURE";
    public static final String CANCELLED = "CANCELLED";

    private GodelTracker() {
    }
}
