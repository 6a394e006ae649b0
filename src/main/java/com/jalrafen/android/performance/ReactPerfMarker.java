/*
 * Times how long React views take to appear. For each trace name, a singleton registers a
 * ReactFindViewUtil listener for the two native ids held in the "ttid" and "ttfd" attributes. When
 * a view with one of those ids is found, a ViewLayoutListenerManager is attached to it and stored
 * under that id, and that manager reports on the view's first layout. stopTracking removes the
 * finder listener and detaches the managers; a TTFD report calls it by itself.
 */
package com.jalrafen.android.performance;

import android.view.View;

import com.facebook.react.uimanager.util.ReactFindViewUtil;
import com.jalrafen.android.performance.layoutcallbacks.HomepageLayoutCallback;
import com.jalrafen.android.performance.layoutcallbacks.LayoutCallback;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class ReactPerfMarker {
    private static ReactPerfMarker instance;
    public final ConcurrentHashMap<String, ReactFindViewUtil.OnMultipleViewsFoundListener> listeners = new ConcurrentHashMap<>();
    public final ConcurrentHashMap<String, ViewLayoutListenerManager> layoutManagers = new ConcurrentHashMap<>();

    public static synchronized ReactPerfMarker getInstance() {
        if (instance == null) {
            instance = new ReactPerfMarker();
        }
        return instance;
    }

    /**
     * Starting a trace name that is already tracked stops it first, so each name has at most one
     * finder listener. Both ids must be non-null and non-empty, or nothing is registered. For
     * example, ttid "LEProgressBar" with any ttfd gets a HomepageLayoutCallback timed from
     * startTime, and other pairs get no callback.
     */
    public final void startTracking(final long startTime, final String traceName, final HashMap attributes) {
        if (attributes == null) {
            return;
        }
        stopTracking(traceName, attributes);
        final String trace_camera_ttid = (String) attributes.get("ttid");
        final String trace_ttfd = (String) attributes.get("ttfd");
        if (trace_camera_ttid == null || trace_camera_ttid.equals("") ||
                trace_ttfd == null || trace_ttfd.equals("")) {
            return;
        }
        final Set<String> tags = new HashSet<>();
        tags.add(trace_camera_ttid);
        tags.add(trace_ttfd);
        LayoutCallback callback = null;
        if (trace_camera_ttid.equalsIgnoreCase("LEProgressBar") || trace_ttfd.equalsIgnoreCase("HP_FIRST_WIDGET")) {
            callback = new HomepageLayoutCallback(startTime);
        }
        final LayoutCallback finalCallback = callback;
        ReactFindViewUtil.OnMultipleViewsFoundListener listener = new ReactFindViewUtil.OnMultipleViewsFoundListener() {
            @Override
            public void onViewFound(final View view, final String catpureTraceName) {
                // A found id counts as TTFD when it equals the ttfd attribute. If ttid and ttfd
                // are the same string, the set holds a single tag and that view is treated as
                // TTFD.
                boolean isTtfd = catpureTraceName.equals(attributes.get("ttfd"));
                ViewLayoutListenerManager manager = new ViewLayoutListenerManager(view, attributes, startTime, traceName, isTtfd, finalCallback);
                // Keyed by the found id, so a later view with the same id replaces the entry.
                layoutManagers.put(catpureTraceName, manager);
            }
        };
        // Register the listener for the tracked native ids
        synchronized (ReactFindViewUtil.class) {
            ReactFindViewUtil.addViewsListener(listener, tags);
        }
        listeners.put(traceName, listener);
    }

    public final void stopTracking(final String trace, final HashMap attributes) {
        if (attributes == null) {
            return;
        }
        ReactFindViewUtil.OnMultipleViewsFoundListener listener = listeners.get(trace);
        if (listener != null) {
            synchronized (ReactFindViewUtil.class) {
                ReactFindViewUtil.removeViewsListener(listener);
            }
            listeners.remove(trace);
        }

        // Every attribute value is treated as a possible found id, not only ttid and ttfd, and
        // each value must be a String. Managers are detached from their views, but their entries
        // stay in layoutManagers.
        for (Map.Entry<String, String> entry : ((Set<HashMap.Entry<String, String>>) attributes.entrySet())) {
            String captureTrace = entry.getValue();
            if (captureTrace != null) {
                ViewLayoutListenerManager layoutListenerManager = layoutManagers.get(captureTrace);
                if (layoutListenerManager != null) {
                    View view = layoutListenerManager.view;
                    if (view != null) {
                        view.removeOnLayoutChangeListener(layoutListenerManager);
                    }
                }
            }
        }
    }
}
