/*
 * Loads the route list stored as JSON in a private shared-preferences file and keeps the last
 * parse result in a static field shared by all callers, with a lock serializing reads.
 */
package com.jalrafen.android.react.router;

import android.content.Context;
import android.content.SharedPreferences;

import com.jalrafen.android.MyntraApplication;
import com.jalrafen.android.feedv2.service.deserializers.GsonHelper;
import com.jalrafen.android.react.router.models.Routes;

import org.apache.commons.lang3.StringUtils;

public class RouterSP {

    public final static String TAG = "RouterSP";
    public final static String KEY_ROUTES = "routes";
    private static final SharedPreferences preferences = MyntraApplication.getInstance().getSharedPreferences("router_list", Context.MODE_PRIVATE);
    private static final Object sync = new Object();

    private static Routes routes = new Routes();

    public static Routes getRoutes() {
        synchronized (sync) {
            try {
                String json = preferences.getString(KEY_ROUTES, null);
                if (StringUtils.isNotEmpty(json)) {
                    // Gson yields null for JSON such as "null", which is replaced by an empty
                    // Routes.
                    routes = GsonHelper.getInstance().componentGson.fromJson(json, Routes.class);
                    if (routes == null) {
                        routes = new Routes();
                    }
                    return routes;
                }
            } catch (Exception ignored) {
            }
            // Missing or empty stored JSON, or a parse exception, leaves the previous cached
            // value, which is an empty Routes at first.
            return routes;
        }
    }
}
