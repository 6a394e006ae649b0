package com.jalrafen.android.fragments;

/**
 * Callback for fragments that report when they have been dismissed.
 */
public interface FragmentOnDismissEventListener {
    public void onDismissed();
}
