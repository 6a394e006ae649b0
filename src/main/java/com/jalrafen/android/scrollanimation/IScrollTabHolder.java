/*
 * Declares one callback taking a view and an integer scroll height.
 */
package com.jalrafen.android.scrollanimation;

import android.view.View;

public interface IScrollTabHolder {
    void adjustScroll(View view, int scrollHeight);
}
