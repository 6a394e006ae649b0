package com.jalrafen.android.onboarding;

import android.app.Activity;
import android.net.Uri;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

/**
 * Bridge method to move from react to native (specifically for onboarding in myntra feed).
 */

public class MyntraFeedOnboardingReactResourceMatcher extends ReactContextBaseJavaModule
{
    /**
     * JavaScript looks this module up by this exact string, so renaming it breaks every JS call
     * site.
     */
    public static final String NAME = "MyntraFeedOnboardingReactResourceMatcher";

    public MyntraFeedOnboardingReactResourceMatcher(ReactApplicationContext reactContext)
    {
        super(reactContext);
    }

    @ReactMethod
    public void navigateOnboardingLinksTo(String stringUrl)
    {
        // Uses the current activity as the context; when no activity is in the foreground, the
        // call is skipped.
        Activity activity = getCurrentActivity();
        if (activity == null)
        {
            return;
        }
        MyntraFeedOnboardingResourceMatcher.openOnboardingUri(Uri.parse(stringUrl), activity);
    }

    @Override
    public String getName()
    {
        return NAME;
    }
}
