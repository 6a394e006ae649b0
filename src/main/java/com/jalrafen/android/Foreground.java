/*
 * Tracks app-wide foreground and background transitions and first-created and last-destroyed
 * activity events from activity lifecycle callbacks, and tells registered listeners. refs counts
 * resumes minus stops: going to 1 fires onBecameForeground and dropping to 0 fires
 * onBecameBackground. destroyedActivityRefs counts creations minus destructions, firing
 * onFirstActivityCreated at 1 and onAllActivitiesDestroyed at 0.
 */
package com.jalrafen.android;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;

import com.jalrafen.android.activities.AbstractBaseActivity;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@Deprecated
public class Foreground implements Application.ActivityLifecycleCallbacks {

    public static final String TAG = Foreground.class.getName();

    public interface Listener {

        void onBecameForeground();

        void onBecameBackground();

        void onFirstActivityCreated(Activity activity);

        void onAllActivitiesDestroyed();
    }

    private static Foreground instance;

    private int refs;
    private int destroyedActivityRefs;
    private String currentActivityName = null;
    private WeakReference<Activity> pausedActivity = null;

    /**
     * A copy-on-write list lets listeners be added while a notification loop is iterating.
     */
    private List<Listener> listeners = new CopyOnWriteArrayList<Listener>();

    /**
     * The first call registers the instance with the given application; later calls ignore the
     * argument.
     */
    public static Foreground getInstance(Application application) {
        if (instance == null) {
            instance = new Foreground();
            application.registerActivityLifecycleCallbacks(instance);
        }
        return instance;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        destroyedActivityRefs = destroyedActivityRefs + 1;
        if (destroyedActivityRefs == 1) {
            for (Listener l : listeners) {
                l.onFirstActivityCreated(activity);
            }
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        destroyedActivityRefs = destroyedActivityRefs - 1;
        if (destroyedActivityRefs == 0) {
            for (Listener l : listeners) {
                l.onAllActivitiesDestroyed();
            }
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {

        // A resume of the same activity instance that just paused, with no stop in between, is not
        // counted. This keeps refs balanced, since no stop will follow to decrement it.
        if (!TextUtils.isEmpty(currentActivityName) &&
                currentActivityName.equalsIgnoreCase(activity.getClass().getSimpleName()) &&
                pausedActivity != null && pausedActivity.get() == activity) {
            return;
        }

        // Example: activity A resumes (refs 1, foreground fires), B resumes (2), A stops (1), B
        // stops (0, background fires).
        refs = refs + 1;
        if (refs == 1) {
            for (Listener l : listeners) {
                // Each listener's exception is swallowed, so one failing listener does not stop
                // the rest from being notified.
                try {
                    activity.getIntent();
                    activity.getLocalClassName();
                    l.onBecameForeground();
                } catch (Exception e) {
                }
            }
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // Only AbstractBaseActivity subclasses are recorded, so the skip in onActivityResumed
        // applies only to them.
        if (activity instanceof AbstractBaseActivity) {
            currentActivityName = activity.getClass().getSimpleName();
            pausedActivity = new WeakReference<Activity>(activity);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // Clearing the name means the next resume after a stop is always counted.
        currentActivityName = null;
        refs = refs - 1;
        if (refs == 0) {
            for (Listener l : listeners) {
                try {
                    activity.getIntent();
                    l.onBecameBackground();
                } catch (Exception e) {
                }
            }
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    public final void addListener(Listener listener) {
        listeners.add(listener);
    }

}
