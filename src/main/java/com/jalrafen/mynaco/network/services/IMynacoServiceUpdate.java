/*
 * Callback interface invoked with a Context once the event-spec configuration has been loaded.
 */
package com.jalrafen.mynaco.network.services;

import android.content.Context;

public interface IMynacoServiceUpdate {
    void onConfigUpdated(Context mContext);
}
