/*
 * Callback reporting a chosen size option with the view and position that produced it.
 */
package com.jalrafen.android.interfaces;

import android.view.View;

import com.jalrafen.retail.sdk.model.pdp.StyleOption;

public interface IOnSizeSelectedListener {

    public abstract void onSizeSelected(View view, int position, StyleOption styleOption);

}
