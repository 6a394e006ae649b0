package com.jalrafen.android.injection.component;

import com.jalrafen.android.activities.WebViewActivity;

/**
 * Injects activities; its bindings come from ApplicationComponent.
 */
public interface ActivityComponent {

    void inject(WebViewActivity activity);
}
