/*
 * Implements ApplicationComponent by calling the ApplicationModule providers directly. The builder
 * must receive a module before build. Search services come from a static provider, and cart
 * helpers come from a factory bound to the stored module.
 */
package com.jalrafen.android.injection.component;

import com.jalrafen.android.MyntraApplication;
import com.jalrafen.android.helpers.CartHelper;
import com.jalrafen.android.helpers.SearchOrchestrator;
import com.jalrafen.android.helpers.SearchOrchestrator_MembersInjector;
import com.jalrafen.retail.sdk.service.impl.SearchService;
import com.jalrafen.android.injection.module.ApplicationModule;
import com.jalrafen.android.injection.module.ApplicationModule_ProvideCartHelperFactory;

public final class DaggerApplicationComponent implements ApplicationComponent {
    /**
     * Set once from the builder; only cartHelper reads it.
     */
    private ApplicationModule applicationModule;

    public DaggerApplicationComponent(Builder builder) {
        applicationModule = builder.applicationModule;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {
        private ApplicationModule applicationModule;

        public final DaggerApplicationComponent build() {
            if (applicationModule == null) {
                // Building without a module fails here instead of on a later cartHelper call.
                throw new IllegalStateException(ApplicationModule.class.getCanonicalName() + " must be set");
            }
            return new DaggerApplicationComponent(this);
        }

        public final void setApplicationModule(ApplicationModule applicationModule) {
            this.applicationModule = applicationModule;
        }

        public final Builder applicationModule(ApplicationModule applicationModule) {
            // Returns the builder so calls can chain, as in
            // builder().applicationModule(m).build().
            setApplicationModule(applicationModule);
            return this;
        }
    }

    /**
     * Empty: MyntraApplication has no injected fields.
     */
    @Override
    public final void inject(MyntraApplication application) {
    }

    @Override
    public final SearchService searchService() {
        // No instance is kept, so each call gets a new SearchService from the static provider.
        return ApplicationModule.provideSearchService();
    }

    @Override
    public final void inject(SearchOrchestrator searchOrchestrator) {
        // The method reference serves as the provider, so each time the injector asks for a
        // SearchService it goes through searchService().
        SearchOrchestrator_MembersInjector.create(this::searchService).injectMembers(searchOrchestrator);
    }

    @Override
    public final CartHelper cartHelper() {
        // A new factory is made on each call, and the component keeps no result.
        return (CartHelper) ApplicationModule_ProvideCartHelperFactory.create(applicationModule).get();
    }
}
