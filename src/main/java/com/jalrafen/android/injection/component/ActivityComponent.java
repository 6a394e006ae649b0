package com.jalrafen.android.injection.component;

/**
 * Declares no injection methods.
 */
public interface ActivityComponent {
}
