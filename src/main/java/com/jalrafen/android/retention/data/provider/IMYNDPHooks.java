/*
 * Contract for objects that report a single integer hook value.
 */
package com.jalrafen.android.retention.data.provider;

public interface IMYNDPHooks {
    int getHookValue();
}
