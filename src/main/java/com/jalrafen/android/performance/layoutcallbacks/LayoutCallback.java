/*
 * An empty marker type for callbacks handed to layout listeners.
 */
package com.jalrafen.android.performance.layoutcallbacks;

public interface LayoutCallback {
}
