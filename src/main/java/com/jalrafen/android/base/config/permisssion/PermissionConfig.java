/*
 * Top-level permission config, mapped from JSON by Gson, that splits permissions into those asked
 * for upfront and those grouped per feature.
 */
package com.jalrafen.android.base.config.permisssion;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PermissionConfig {

    @NonNull
    @SerializedName("upfrontPermissions")
    public List<PermissionInfo> upfrontPermissions;



    @NonNull
    @SerializedName("featurePermissions")
    public List<FeaturePermission> featurePermissions;
}
