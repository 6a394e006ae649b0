package stubs.robolectric;

import android.app.Activity;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

/**
 * Stands in for the end of Android's back press: Activity.onBackPressed ends in the activity's own
 * finish() (and the result it sets), where Robolectric's only marks the activity finished.
 * Registered in robolectric.properties.
 */
@Implements(Activity.class)
public class ShadowBackActivity extends ShadowActivity {

    @Implementation
    protected void onBackPressed() {
        realActivity.finish();
    }
}
