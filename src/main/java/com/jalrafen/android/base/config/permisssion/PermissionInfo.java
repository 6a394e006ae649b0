/*
 * One permission's JSON entry: its name, a heading and the two user-facing messages. The JSON keys
 * differ from some field names, so renaming a key means changing @SerializedName.
 */
package com.jalrafen.android.base.config.permisssion;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

public class PermissionInfo {


    @NonNull
    @SerializedName("heading")
    public String heading;

    @NonNull
    @SerializedName("permissionName")
    public String permissionName;

    @NonNull
    @SerializedName("permissionUse")
    public String permissionUseMessage;

    @NonNull
    @SerializedName("enableFromSettings")
    public String enableFromSettingsMessage;
}
