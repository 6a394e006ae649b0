package com.jalrafen.android.injection.component;

import com.jalrafen.android.injection.module.ApplicationModule;

public final class DaggerApplicationComponent implements ApplicationComponent {
    private ApplicationModule applicationModule;

    public DaggerApplicationComponent(Builder builder) {
        applicationModule = builder.applicationModule;
    }

    public static final class Builder {
        private ApplicationModule applicationModule;

        /**
         * Fails with IllegalStateException unless a module was set, so a component never exists
         * without one.
         */
        public final DaggerApplicationComponent build() {
            if (applicationModule == null) {
                throw new IllegalStateException(ApplicationModule.class.getCanonicalName() + " must be set");
            }
            return new DaggerApplicationComponent(this);
        }

        public final void setApplicationModule(ApplicationModule applicationModule) {
            this.applicationModule = applicationModule;
        }
    }

    /**
     * Empty: calling it injects no fields.
     */
    @Override
    public final void inject() {
    }
}
