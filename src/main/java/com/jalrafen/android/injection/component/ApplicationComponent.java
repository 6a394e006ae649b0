package com.jalrafen.android.injection.component;

import javax.inject.Singleton;

@Singleton
public interface ApplicationComponent {

    /**
     * Takes no target argument. The implementation below does nothing.
     */
    void inject();
}
