/*
 * Called when a rendered component with an href is tapped; ComponentRenderer passes a null item.
 */
package com.jalrafen.cortexlib.listener;

import android.view.View;

import com.jalrafen.cortexlib.models.Component;
import com.jalrafen.cortexlib.renderers.navi.models.Item;

public interface OnCMLItemClickListener {
    void onCMLItemClick(View view, Component component, Item item, Component storedComponent);
}
