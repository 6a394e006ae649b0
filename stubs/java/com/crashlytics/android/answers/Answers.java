/*
 * Stand-in for com.crashlytics.android.answers.Answers of Fabric Answers, which the registry does
 * not serve. Fabric's event service is gone; custom events are written to logcat.
 */
package com.crashlytics.android.answers;

import android.util.Log;

public class Answers {

    private static final Answers INSTANCE = new Answers();

    public static Answers getInstance() {
        return INSTANCE;
    }

    public void logCustom(CustomEvent event) {
        Log.i("Answers", "custom event " + event);
    }
}
