package com.jalrafen.android.fragments;

/**
 * Callback for fragments that report when they have been dismissed.
 */
public interface FragmentOnDismissEventListener {
    /** What the dismissing fragments call; by default handed to fragmentOnDismiss. */
    public default void onDismissed() {
        fragmentOnDismiss();
    }

    /** The name the list screens implement. */
    public default void fragmentOnDismiss() {
    }
}
