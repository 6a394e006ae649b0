/*
 * Records a product as recently viewed on behalf of JavaScript. The call takes a JSON product
 * string, turns it into a ProductGist with Gson and hands it to the shared RecentlyViewedHelper
 * instance.
 */
package com.jalrafen.android.react.nativemodules;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.module.annotations.ReactModule;
import com.google.gson.Gson;
import com.jalrafen.android.helpers.RecentlyViewedHelper;
import com.jalrafen.retail.sdk.model.search.ProductGist;

@ReactModule(name = "PDPRecentltyViewedWrapper")
public class PDPRecentltyViewedWrapper extends ReactContextBaseJavaModule {

    public PDPRecentltyViewedWrapper(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        // The simple class name equals the name in the ReactModule annotation, so getName and
        // registration report the same module.
        return PDPRecentltyViewedWrapper.class.getSimpleName();
    }

    @ReactMethod
    public void add(String product) {
        // Any exception from parsing or storing is swallowed, so malformed JSON records nothing
        // and JavaScript receives no error.
        try {
            Gson gson = new Gson();
            ProductGist productGist = gson.fromJson(product, ProductGist.class);
            RecentlyViewedHelper.getInstance().addRecentlyViewed(productGist);
        } catch (Exception e) {
            // failures are ignored
        }
    }
}
