/*
 * One feature's permission group, read from JSON by Gson: a feature name and the permissions that
 * feature needs.
 */
package com.jalrafen.android.base.config.permisssion;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class FeaturePermission {

    @NonNull
    @SerializedName("featureName")
    public String featureName;


    @NonNull
    @SerializedName("permissionList")
    public List<PermissionInfo> permissionList;
}
