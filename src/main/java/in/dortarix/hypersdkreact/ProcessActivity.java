/*
 * Activity that hands its creation, back presses and destruction to one static callback; the
 * callback must be set before the activity is created to receive onCreated.
 */
package in.dortarix.hypersdkreact;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class ProcessActivity extends AppCompatActivity {

    /**
     * Shared by every instance and kept until replaced, so later activities reuse the same
     * callback.
     */
    private static ActivityCallback activityCallback = null;

    @Override
    public void onBackPressed() {
        // The default back handling runs when no callback exists, or when the callback returns
        // false.
        if (activityCallback == null || !activityCallback.onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fade in and out instead of the default opening transition.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        if (activityCallback != null) {
            activityCallback.onCreated(this);
        }
    }

    @Override
    public void onDestroy() {
        // Called before super.onDestroy so the callback runs before the base class tears the
        // activity down.
        if (activityCallback != null) {
            activityCallback.resetActivity(this);
        }
        super.onDestroy();
    }

    public static void setActivityCallback(ActivityCallback callback) {
        activityCallback = callback;
    }

}
