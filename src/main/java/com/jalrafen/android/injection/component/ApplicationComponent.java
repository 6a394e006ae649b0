package com.jalrafen.android.injection.component;

import com.jalrafen.android.MyntraApplication;
import com.jalrafen.android.helpers.CartHelper;
import com.jalrafen.android.helpers.SearchOrchestrator;
import com.jalrafen.retail.sdk.service.impl.SearchService;

import javax.inject.Singleton;

@Singleton
public interface ApplicationComponent {

    /**
     * MyntraApplication has no injected members, so the implementation below does nothing.
     */
    void inject(MyntraApplication application);

    /**
     * Exposed to ActivityComponent, which depends on this component.
     */
    CartHelper cartHelper();

    SearchService searchService();

    void inject(SearchOrchestrator searchOrchestrator);
}
