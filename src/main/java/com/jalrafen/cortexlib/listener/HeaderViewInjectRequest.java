package com.jalrafen.cortexlib.listener;

import android.view.View;

/**
 * Supplies a view to show as the first carousel item.
 */
public interface HeaderViewInjectRequest {
    /**
     * Returns the header view to inject.
     */
    View onHeaderInjectRequest();
}
