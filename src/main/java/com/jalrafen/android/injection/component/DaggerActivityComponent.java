package com.jalrafen.android.injection.component;

import com.jalrafen.android.activities.WebViewActivity;
import com.jalrafen.android.activities.WebViewActivity_MembersInjector;
import com.jalrafen.android.injection.module.ActivityModule;

import dagger.internal.Preconditions;

/**
 * ActivityComponent over an ApplicationComponent, as Dagger generates it: each injected field is
 * filled from the application component's provision methods.
 */
public final class DaggerActivityComponent implements ActivityComponent {
    private final ApplicationComponent applicationComponent;

    private DaggerActivityComponent(ApplicationComponent applicationComponent) {
        this.applicationComponent = applicationComponent;
    }

    public static Builder builder() {
        return new Builder();
    }

    @Override
    public void inject(WebViewActivity activity) {
        WebViewActivity_MembersInjector.injectCartHelper(activity,
                Preconditions.checkNotNull(applicationComponent.cartHelper(), "Cannot return null from a non-@Nullable component method"));
    }

    public static final class Builder {
        private ApplicationComponent applicationComponent;

        private Builder() {
        }

        /**
         * ActivityModule provides nothing the injected activities need, so it is only checked.
         */
        public Builder activityModule(ActivityModule activityModule) {
            Preconditions.checkNotNull(activityModule);
            return this;
        }

        public Builder applicationComponent(ApplicationComponent applicationComponent) {
            this.applicationComponent = Preconditions.checkNotNull(applicationComponent);
            return this;
        }

        public ActivityComponent build() {
            Preconditions.checkBuilderRequirement(applicationComponent, ApplicationComponent.class);
            return new DaggerActivityComponent(applicationComponent);
        }
    }
}
