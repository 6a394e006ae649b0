package com.jalrafen.android.injection.module;

/**
 * Provides nothing. It only satisfies the builder's required-module check.
 */
public class ApplicationModule {
}
