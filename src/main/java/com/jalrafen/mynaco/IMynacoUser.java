package com.jalrafen.mynaco;

import android.content.Context;

/**
 * Callers use this to reset the session metadata kept by MetaDataHelper.
 */
public interface IMynacoUser {
    /**
     * Clears the session metadata held by MetaDataHelper.
     */
    void initMetaData(Context context);
}
