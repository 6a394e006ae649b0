/*
 * Snapshot of the host app's identity, read from MetaDataHelper once at construction and
 * serialized under the names given by the SerializedName annotations. equals and hashCode cover
 * the same five fields, so two snapshots with matching name, version, build and bundle values
 * compare equal.
 */
package com.jalrafen.mynaco.builders.resultset;

import android.content.Context;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;
import com.google.gson.annotations.SerializedName;
import com.jalrafen.mynaco.utils.MetaDataHelper;

import java.io.Serializable;

public class App implements Serializable {
    @SerializedName("name")
    public String appName;

    @SerializedName("version")
    public String versionName;

    @SerializedName("build")
    public Integer buildNumber;

    @SerializedName("react_bundle_version")
    public String reactBundleVersion;

    @SerializedName("react_bundle_name")
    public String reactBundleName;

    /**
     * Every field is fetched here, so later version or bundle updates do not reach an existing
     * instance; appName is the only value read without the context.
     */
    public App(Context context) {
        MetaDataHelper metaDataHelper = MetaDataHelper.getInstance();
        appName = metaDataHelper.getAppName();
        versionName = metaDataHelper.getVersionName(context);
        buildNumber = metaDataHelper.getVersionCode(context);
        reactBundleVersion = metaDataHelper.getReactUpdateVersion(context);
        reactBundleName = metaDataHelper.getReactUpdateName(context);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // instanceof rather than a class check, so an instance of a subclass can equal an App.
        if (!(o instanceof App)) {
            return false;
        }
        App that = (App) o;
        return Objects.equal(appName, that.appName) &&
                Objects.equal(versionName, that.versionName) &&
                Objects.equal(buildNumber, that.buildNumber) &&
                Objects.equal(reactBundleVersion, that.reactBundleVersion) &&
                Objects.equal(reactBundleName, that.reactBundleName);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(appName, versionName, buildNumber, reactBundleVersion, reactBundleName);
    }

    @Override
    public String toString() {
        // Values are added without labels in field order, so the output reads as a bare list.
        return MoreObjects.toStringHelper(this)
                .addValue(appName)
                .addValue(versionName)
                .addValue(buildNumber)
                .addValue(reactBundleVersion)
                .addValue(reactBundleName)
                .toString();
    }
}
