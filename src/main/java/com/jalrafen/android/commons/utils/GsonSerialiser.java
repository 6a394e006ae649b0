/*
 * Hands out one lazily built Gson, synchronized so concurrent first calls create only one.
 */
package com.jalrafen.android.commons.utils;

import com.google.gson.Gson;

public class GsonSerialiser {
    private static Gson instance;

    public synchronized static Gson getGson() {
        return instance != null ? instance : (instance = new Gson());
    }

}
