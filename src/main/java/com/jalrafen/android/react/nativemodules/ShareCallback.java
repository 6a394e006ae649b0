/*
 * Drives a two-step share flow between JavaScript and a ReactActivity. share opens the activity's
 * share UI on the UI thread and registers this module as the listener. When a target is picked,
 * onShareItemSelected stores the chosen intent and resolves the pending promise with that target's
 * package name. launchShareApp then builds a new intent from the stored one and starts it, so it
 * relies on a selection having been made first.
 */
package com.jalrafen.android.react.nativemodules;

import android.app.Activity;
import android.content.Intent;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.module.annotations.ReactModule;
import com.jalrafen.android.activities.react.ReactActivity;
import com.jalrafen.android.interfaces.IOnShareItemSelectedListener;

@ReactModule(name = "ShareCallback")
public class ShareCallback extends ReactContextBaseJavaModule implements IOnShareItemSelectedListener{
    /**
     * Holds the promise from the latest share call; a second share replaces it, so only the newest
     * call is resolved by a selection.
     */
    public Promise promise;
    /**
     * Set by onShareItemSelected; launchShareApp copies its action, type and component class name.
     */
    public Intent sharedAppIntent;

    @Override
    public String getName() {
        return ShareCallback.class.getSimpleName();
    }

    public ShareCallback(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @ReactMethod
    public void share(String title, String message, String link, Promise promise) {
        this.promise = promise;
        Activity currentActivity = getCurrentActivity();
        // When the current activity is not a ReactActivity the promise is rejected.
        if (!(currentActivity instanceof ReactActivity)) {
            promise.reject("E_NO_REACT_ACTIVITY", "Current activity is not a ReactActivity");
            return;
        }
        ReactActivity reactActivity = (ReactActivity) currentActivity;
        // shareContent is posted to the activity's UI thread, because bridge methods are not
        // called on it.
        currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                reactActivity.shareContent(title, message, link, false);
            }
        });

        // The listener is attached right after posting, and the promise is resolved later through
        // onShareItemSelected.
        reactActivity.setShareCallback(this);
    }

    @ReactMethod
    public void launchShareApp(final String packageName, final String message, final String title) {
        final Intent intent = new Intent(sharedAppIntent.getAction());
        intent.setType(sharedAppIntent.getType());
        // The copied class name is paired with the caller's package, so the target package must
        // contain a class of that same name.
        intent.setClassName(packageName, sharedAppIntent.getComponent().getClassName());
        // For package names that contain the checked substring, no subject extra is added.
        if(!packageName.contains("whatsapp")){
            intent.putExtra(Intent.EXTRA_SUBJECT, title);
        }
        // Each occurrence of "placeholder_package_name" in the message is replaced with the target
        // package name.
        intent.putExtra(Intent.EXTRA_TEXT, message.replaceAll("placeholder_package_name", packageName));
        // NEW_TASK lets the intent start in a task of its own; the intent is still started through
        // the current activity on its UI thread.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        final Activity activity = getCurrentActivity();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.startActivity(intent);
            }
        });
    }

    @Override
    public void onShareItemSelected(String action, Intent intent) {
        sharedAppIntent = intent;
        // For example, a component chosen in package com.example.app resolves "com.example.app".
        promise.resolve(sharedAppIntent.getComponent().getPackageName());
    }
}
