/*
 * Empty marker interface that declares no methods for implementers.
 */
package com.jalrafen.android.interfaces;

public interface DortarixEventListener {
}
