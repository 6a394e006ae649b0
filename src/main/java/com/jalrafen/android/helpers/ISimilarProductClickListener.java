package com.jalrafen.android.helpers;

/**
 * Marker type with no methods.
 */
public interface ISimilarProductClickListener {

}
