package com.jalrafen.android.helpers;

import android.view.ViewGroup;

/**
 * Implemented by screens that host a snack bar in a view they supply.
 */
public interface ISnackyBarContainer {
    /**
     * @param view the view in which the snack bar is shown
     */
    void attachTo(ViewGroup view);
}
