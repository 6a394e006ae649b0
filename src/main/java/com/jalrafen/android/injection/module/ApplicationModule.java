package com.jalrafen.android.injection.module;

import com.jalrafen.android.helpers.CartHelper;
import com.jalrafen.android.helpers.PDPHelper;
import com.jalrafen.android.lists.helpers.ListHelper;
import com.jalrafen.retail.sdk.service.impl.SearchService;

import dagger.Module;
import dagger.Provides;

/**
 * Application-wide provisions, handed to activities through ApplicationComponent.
 */
@Module
public class ApplicationModule {

    /**
     * A new CartHelper for each injection site; all of them share CartServiceFacade's single
     * instance.
     */
    @Provides
    public static CartHelper provideCartHelper() {
        return new CartHelper();
    }

    @Provides
    public static SearchService provideSearchService() {
        return new SearchService();
    }

    @Provides
    public static PDPHelper providePDPHelper() {
        return new PDPHelper();
    }

    @Provides
    public static ListHelper provideListHelper() {
        return new ListHelper();
    }
}
