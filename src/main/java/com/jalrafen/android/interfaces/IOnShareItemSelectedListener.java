/*
 * Callback that receives the chosen share app as a string, plus the share Intent.
 */
package com.jalrafen.android.interfaces;

import android.content.Intent;

public interface IOnShareItemSelectedListener {

    void onShareItemSelected(String shareApp, Intent shareIntent);
}
