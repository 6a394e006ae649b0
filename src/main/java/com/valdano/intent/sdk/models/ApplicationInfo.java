/*
 * Wraps one application's package name in a JSON model and links it to string entries in the
 * DataConfig store taken from the object factory. One fixed key in that store holds the package
 * name last marked as used, so setPackageName, isLastUsed and markLastUsed all read or write that
 * single shared entry. The store also keeps a string under each package name: saveAppName writes
 * it and getLaunchIntent reads it back as a class name.
 */
package com.valdano.intent.sdk.models;

import android.content.Intent;

import com.valdano.intent.sdk.core.BaseConfig;
import com.valdano.intent.sdk.core.DataConfig;

public class ApplicationInfo extends DefaultJsonImpl {
    private static final String LAST_USED_EXTRA = "lastUsed";
    private static final String APPLICATION_PACKAGE_NAME_KEY = "f2aa8191-1945-4b84-a511-6bdae6556280";
    private static final String PACKAGE_NAME_KEY = "packageName";

    public final void setPackageName(final String packageName) {
        put(PACKAGE_NAME_KEY, packageName);
        // The lastUsed flag is a snapshot taken at this call and is not refreshed if markLastUsed
        // later changes the store, whereas isLastUsed rereads the store on every call.
        put(LAST_USED_EXTRA, ((BaseConfig) this.getObjectFactory().get(DataConfig.class)).getString2(APPLICATION_PACKAGE_NAME_KEY, "").equals(packageName));
    }

    public final boolean isLastUsed() {
        return ((BaseConfig) this.getObjectFactory().get(DataConfig.class)).getString2(APPLICATION_PACKAGE_NAME_KEY, "").equals(this.getPackageName());
    }

    /**
     * Overwrites the single shared entry, so only one package counts as last used at a time.
     */
    public final void markLastUsed() {
        ((BaseConfig) this.getObjectFactory().get(DataConfig.class)).putString2(APPLICATION_PACKAGE_NAME_KEY, this.getPackageName());
    }

    public final void saveAppName(String appName) {
        ((BaseConfig) this.getObjectFactory().get(DataConfig.class)).putString2(this.getPackageName(), appName);
    }

    public final String getAppName() {
        return (String)this.get("appName");
    }

    public final String getPackageName() {
        return (String)this.get("packageName");
    }

    public final Intent getLaunchIntent() {
        Intent intent = new Intent();
        // A null default means nothing was saved for this package; then the intent names only the
        // package and no component.
        String className = ((BaseConfig)this.getObjectFactory().get(DataConfig.class)).getString2(this.getPackageName(), (String)null);
        if (className != null) {
            intent.setClassName(this.getPackageName(), className);
        } else {
            intent.setPackage(this.getPackageName());
        }
        return intent;
    }
}
