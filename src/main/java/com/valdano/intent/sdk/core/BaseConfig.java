/*
 * Wraps one named private SharedPreferences file with typed get and put helpers. Subclasses choose
 * the file by returning its name from getPreferencesName. Each accessor fetches the preferences
 * again through the application context held by ObjectFactory, so that context must be available
 * before any accessor runs.
 */
package com.valdano.intent.sdk.core;

import android.content.Context;
import android.content.SharedPreferences;

public abstract class BaseConfig implements ObjectFactoryInitializationStrategy{
    private ObjectFactory objectFactory;

    protected BaseConfig() {
    }

    @Override
    public void init(ObjectFactory objectFactory, ObjectFactory.InitializationBundle bundle) {
        this.objectFactory = objectFactory;
    }

    public final void putInt2(String key, int value) {
        // apply writes to disk asynchronously, so a failure to persist is not reported to the
        // caller.
        this.getPreferences().edit().putInt(key, value).apply();
    }

    public final int getInt2(String key, int defaultValue) {
        return this.getPreferences().getInt(key, defaultValue);
    }

    public final boolean getBoolean2(String key, boolean defaultValue) {
        return this.getPreferences().getBoolean(key, defaultValue);
    }

    public final void putString2(String key, String value) {
        this.getPreferences().edit().putString(key, value).apply();
    }

    public final void putBoolean2(String key, boolean value) {
        this.getPreferences().edit().putBoolean(key, value).apply();
    }

    public final String getString2(String key, String defaultValue) {
        return this.getPreferences().getString(key, defaultValue);
    }

    public final SharedPreferences getPreferences() {
        return ObjectFactory.getAppContext().getSharedPreferences(this.getPreferencesName(), Context.MODE_PRIVATE);
    }

    public final void clear2() {
        // Unlike the setters, clear and remove use commit, which writes synchronously on the
        // calling thread.
        this.getPreferences().edit().clear().commit();
    }

    public final boolean contains2(String key) {
        return this.getPreferences().contains(key);
    }

    public final void remove2(String key) {
        this.getPreferences().edit().remove(key).commit();
    }

    @Override
    public boolean isCachingAllowed() {
        return true;
    }

    protected abstract String getPreferencesName();
}
