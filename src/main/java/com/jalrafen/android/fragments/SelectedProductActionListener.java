package com.jalrafen.android.fragments;

/**
 * Marker interface with no methods; implementing it adds no obligations.
 */
public interface SelectedProductActionListener {
}
