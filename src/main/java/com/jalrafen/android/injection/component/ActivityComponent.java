/*
 * Lists the activities and fragments that can receive injected members, with one inject overload
 * for each type.
 */
package com.jalrafen.android.injection.component;

import com.jalrafen.android.activities.SearchInitiatorActivity;
import com.jalrafen.android.activities.PDPActivity;
import com.jalrafen.android.activities.WebViewActivity;
import com.jalrafen.android.fragments.AddToListDialogFragment;
import com.jalrafen.android.fragments.ProductListFragment;
import com.jalrafen.android.activities.navigation.L1AbstractActivity;
import com.jalrafen.android.lists.activities.CollectionDetailActivity;

/**
 * Injects activities; its bindings come from ApplicationComponent.
 */
public interface ActivityComponent {

    void inject(WebViewActivity activity);

    void inject(PDPActivity activity);

    void inject(AddToListDialogFragment fragment);

    /**
     * The overload is chosen at compile time from the argument's declared type, so a subclass
     * passed here is treated as an L1AbstractActivity.
     */
    void inject(L1AbstractActivity activity);

    void inject(CollectionDetailActivity activity);

    void inject(SearchInitiatorActivity activity);

    void inject(ProductListFragment fragment);
}
