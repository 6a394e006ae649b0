/*
 * Implements ActivityComponent on top of an ApplicationComponent. The Builder must receive
 * applicationComponent before build(), or build() fails. Each inject method fills the target's
 * fields through its MembersInjector. The values come from the application component's
 * cartHelper() or searchService(), or are new PDPHelper and ListHelper instances. Nothing is
 * cached here: the providers are method references, so each time a provider is read the
 * application component is called again or a new helper is built.
 */
package com.jalrafen.android.injection.component;

import com.jalrafen.android.activities.SearchInitiatorActivity;
import com.jalrafen.android.activities.SearchInitiatorActivity_MembersInjector;
import com.jalrafen.android.activities.PDPActivity;
import com.jalrafen.android.activities.PDPActivity_MembersInjector;
import com.jalrafen.android.activities.WebViewActivity;
import com.jalrafen.android.fragments.AddToListDialogFragment;
import com.jalrafen.android.fragments.AddToListDialogFragment_MembersInjector;
import com.jalrafen.android.helpers.PDPHelper;
import com.jalrafen.android.lists.helpers.ListHelper;
import com.jalrafen.android.fragments.ProductListFragment;
import com.jalrafen.android.fragments.ProductListFragment_MembersInjector;
import com.jalrafen.android.activities.WebViewActivity_MembersInjector;
import com.jalrafen.android.activities.navigation.L1AbstractActivity;
import com.jalrafen.android.activities.navigation.L1AbstractActivity_MembersInjector;
import com.jalrafen.android.injection.module.ActivityModule;
import com.jalrafen.android.lists.activities.CollectionDetailActivity;
import com.jalrafen.android.lists.activities.CollectionDetailActivity_MembersInjector;

import dagger.internal.Preconditions;

/**
 * ActivityComponent over an ApplicationComponent, as Dagger generates it: each injected field is
 * filled from the application component's provision methods.
 */
public final class DaggerActivityComponent implements ActivityComponent {
    /**
     * The only source of the shared objects injected into the targets.
     */
    private final ApplicationComponent applicationComponent;

    private DaggerActivityComponent(ApplicationComponent applicationComponent) {
        this.applicationComponent = applicationComponent;
    }

    public static Builder builder() {
        return new Builder();
    }

    @Override
    public void inject(WebViewActivity activity) {
        // WebViewActivity is injected directly rather than through a provider. A null cartHelper
        // throws NullPointerException with this message.
        WebViewActivity_MembersInjector.injectCartHelper(activity,
                Preconditions.checkNotNull(applicationComponent.cartHelper(), "Cannot return null from a non-@Nullable component method"));
    }

    @Override
    public void inject(PDPActivity activity) {
        // PDPHelper::new builds a fresh PDPHelper each time the provider is read.
        PDPActivity_MembersInjector.create(applicationComponent::cartHelper, PDPHelper::new).injectMembers(activity);
    }

    @Override
    public void inject(AddToListDialogFragment fragment) {
        // The fragment gets its own ListHelper built through the constructor reference, not one
        // from the application component.
        AddToListDialogFragment_MembersInjector.create(ListHelper::new).injectMembers(fragment);
    }

    @Override
    public void inject(L1AbstractActivity activity) {
        L1AbstractActivity_MembersInjector.create(applicationComponent::cartHelper).injectMembers(activity);
    }

    @Override
    public void inject(CollectionDetailActivity activity) {
        CollectionDetailActivity_MembersInjector.create(applicationComponent::cartHelper).injectMembers(activity);
    }

    @Override
    public void inject(SearchInitiatorActivity activity) {
        // This is the only target given searchService rather than cartHelper.
        SearchInitiatorActivity_MembersInjector.create(applicationComponent::searchService).injectMembers(activity);
    }

    @Override
    public void inject(ProductListFragment fragment) {
        ProductListFragment_MembersInjector.create(applicationComponent::cartHelper).injectMembers(fragment);
    }

    public static final class Builder {
        private ApplicationComponent applicationComponent;

        private Builder() {
        }

        /**
         * ActivityModule provides nothing the injected activities need, so it is only checked.
         */
        public Builder activityModule(ActivityModule activityModule) {
            // A null module still throws NullPointerException here, although nothing is stored.
            Preconditions.checkNotNull(activityModule);
            return this;
        }

        public Builder applicationComponent(ApplicationComponent applicationComponent) {
            this.applicationComponent = Preconditions.checkNotNull(applicationComponent);
            return this;
        }

        public ActivityComponent build() {
            // Throws IllegalStateException when applicationComponent(...) was never called.
            Preconditions.checkBuilderRequirement(applicationComponent, ApplicationComponent.class);
            return new DaggerActivityComponent(applicationComponent);
        }
    }
}
