/*
 * Stand-in for the HyperSDK React Native module's ActivityCallback (hyper-sdk-react is not
 * served): what ProcessActivity tells the module about its life.
 */
package in.dortarix.hypersdkreact;

import androidx.fragment.app.FragmentActivity;

public interface ActivityCallback {

    /** True when the SDK handled back itself. */
    boolean onBackPressed();

    void onCreated(FragmentActivity activity);

    void resetActivity(FragmentActivity activity);
}
