/*
 * Holds the application context and a lazily fetched Connection singleton for code that has no
 * context of its own. Each getConnection call with a non-null context replaces the stored context
 * with that context's application context, which Connection's network-info lookup later reads;
 * until such a call, getContext returns null.
 */
package com.jalrafen.stateprovider;

import android.content.Context;

import com.jalrafen.stateprovider.connection.Connection;

public class AppstateProvider {
    private static Connection connection = null;
    private static Context ctx;

    public static Connection getConnection (Context context) {
        if (context != null) {
            ctx = context.getApplicationContext();
        }
        if (connection == null) {
            if (ctx != null) {
                ctx = ctx.getApplicationContext();
            }

            connection = Connection.getInstance();

        }
        return connection;
    }

    public static Connection getInstance (Context context) {
        return getConnection(context);
    }

    public static Context getContext () {
        return ctx;
    }
}
