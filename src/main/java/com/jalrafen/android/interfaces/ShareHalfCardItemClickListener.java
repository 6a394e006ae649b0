package com.jalrafen.android.interfaces;

/**
 * Declares no methods; ShareAppsAdapter casts this to ShareHalfCardView before calling
 * onItemClick.
 */
public interface ShareHalfCardItemClickListener {
}
