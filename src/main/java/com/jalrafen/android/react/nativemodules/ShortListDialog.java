/*
 * Lets JavaScript open the shortlist dialog on the current activity, which show casts to
 * ReactActivity. Each show creates a new ShortlistDialogFragment, stores it in the activity's
 * mShortlistDialogFragment field and shows it through the support fragment manager.
 */
package com.jalrafen.android.react.nativemodules;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.module.annotations.ReactModule;
import com.jalrafen.android.R;
import com.jalrafen.android.activities.react.ReactActivity;
import com.jalrafen.android.fragments.ShortlistDialogFragment;

@ReactModule(name = "ShortListDialog")
public class ShortListDialog extends ReactContextBaseJavaModule {
    ShortlistDialogFragment shortlistDialogFragment = new ShortlistDialogFragment();

    public ShortListDialog(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return ShortListDialog.class.getSimpleName();
    }

    @ReactMethod
    public void show() {
        // The call does nothing when there is no current activity or the activity is finishing.
        if (getCurrentActivity() != null && !getCurrentActivity().isFinishing()) {
            ReactActivity reactActivity = (ReactActivity) getCurrentActivity();
            // The new instance replaces whatever fragment the activity field held before.
            reactActivity.mShortlistDialogFragment = new ShortlistDialogFragment();
            // The tag comes from the shortlist_fargment string resource, so the fragment manager
            // can find the dialog under that tag.
            reactActivity.mShortlistDialogFragment.show(reactActivity.getSupportFragmentManager(), reactActivity.getResources().getString(R.string.shortlist_fargment));
        }
    }
}
