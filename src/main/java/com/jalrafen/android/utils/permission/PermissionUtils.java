/*
 * Holds static lookup tables for runtime permissions and builds the Bundle that describes a
 * permission half card: its icon, heading, message, type and the permission it is for. The tables
 * are filled once in the static initializer, while permissionRequestCountMap starts empty and is
 * read by Analytics. The two config-driven builders search the remote permission config for a
 * matching PermissionInfo. When nothing matches, or the config has no entries, they fall back to a
 * card assembled from string resources and the icon table. Matching is by substring, and the last
 * match found wins.
 */
package com.jalrafen.android.utils.permission;

import android.Manifest;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.jalrafen.android.R;
import com.jalrafen.android.base.config.Configurator;
import com.jalrafen.android.base.config.permisssion.FeaturePermission;
import com.jalrafen.android.base.config.permisssion.PermissionConfig;
import com.jalrafen.android.base.config.permisssion.PermissionInfo;
import com.jalrafen.android.misc.U;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;

public class PermissionUtils {

    @NonNull
    public static final Map<String, String> manifestPermissionMap;
    @NonNull
    public static final Map<String, Integer> permissionIconMap;
    @NonNull
    public static final List<String> permissionGroupList;
    @NonNull
    public static final Map<String, String> permissionToGroupMap;
    @NonNull
    public static final Map<String, List<String>> groupPermissionMap;
    @NonNull
    public static Map<String, Integer> permissionRequestCountMap;


    static {
        // Maps manifest permission strings to the short names used as icon keys and headings; both
        // location permissions share "location".
        HashMap<String, String> manifestMap = new HashMap<>(9);
        manifestMap.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, "storage");
        manifestMap.put(Manifest.permission.CAMERA, "camera");
        manifestMap.put(Manifest.permission.ACTIVITY_RECOGNITION,"Google Fit");
        manifestMap.put(Manifest.permission.ACCESS_COARSE_LOCATION, "location");
        manifestMap.put(Manifest.permission.ACCESS_FINE_LOCATION, "location");
        manifestMap.put(Manifest.permission.RECEIVE_SMS,"receive sms");
        manifestMap.put(Manifest.permission.WRITE_CALENDAR,"write calendar");
        manifestMap.put(Manifest.permission.READ_CALENDAR,"read calendar");
        manifestMap.put(Manifest.permission.READ_SMS,"read sms");
        manifestMap.put(Manifest.permission.RECORD_AUDIO, "record audio");
        manifestMap.put(Manifest.permission.POST_NOTIFICATIONS, "notification");
        manifestPermissionMap = manifestMap;

        // Keyed by short permission name, not by manifest string; a name with no entry here, such
        // as "receive sms", gives a bundle without an icon.
        HashMap<String, Integer> iconMap = new HashMap<>(9);
        iconMap.put("storage", R.drawable.ic_media);
        iconMap.put("camera", R.drawable.ic_camera);
        iconMap.put("Google Fit", R.drawable.ic_physical_activity_permission);
        iconMap.put("location",R.drawable.ic_location);
        iconMap.put("sms",R.drawable.ic_text_sms);
        iconMap.put("calendar",R.drawable.ic_calendar);
        iconMap.put("notification",R.drawable.ic_notification);
        permissionIconMap = iconMap;

        // The order of this list only decides the order in which the two maps below are filled; a
        // group name with no case in those switches adds nothing.
        ArrayList<String> groupList = new ArrayList<>(2);
        groupList.add("CALENDAR_PERMISSIONS");
        groupList.add("SMS_PERMISSIONS");
        permissionGroupList = groupList;

        // Reverse lookup from a manifest permission to its group; permissions outside calendar and
        // SMS have no entry.
        HashMap<String, String> toGroupMap = new HashMap<>();
        for (String group : permissionGroupList) {
            switch (group) {
                case "CALENDAR_PERMISSIONS":
                    toGroupMap.put(Manifest.permission.READ_CALENDAR, group);
                    toGroupMap.put(Manifest.permission.WRITE_CALENDAR, group);
                    break;
                case "SMS_PERMISSIONS":
                    toGroupMap.put(Manifest.permission.READ_SMS, group);
                    toGroupMap.put(Manifest.permission.RECEIVE_SMS, group);
                    break;
            }
        }
        permissionToGroupMap = toGroupMap;

        // Lists the manifest permissions of each group: calendar holds read then write, SMS holds
        // receive then read.
        HashMap<String, List<String>> groupMap = new HashMap<>();
        for (String group : permissionGroupList) {
            switch (group) {
                case "CALENDAR_PERMISSIONS":
                    ArrayList<String> calendarPermissions = new ArrayList<>();
                    calendarPermissions.add(Manifest.permission.READ_CALENDAR);
                    calendarPermissions.add(Manifest.permission.WRITE_CALENDAR);
                    groupMap.put("CALENDAR_PERMISSIONS", calendarPermissions);
                    break;
                case "SMS_PERMISSIONS":
                    ArrayList<String> smsPermissions = new ArrayList<>();
                    smsPermissions.add(Manifest.permission.RECEIVE_SMS);
                    smsPermissions.add(Manifest.permission.READ_SMS);
                    groupMap.put("SMS_PERMISSIONS", smsPermissions);
                    break;
            }
        }
        groupPermissionMap = groupMap;

        // Starts empty and, being non-final, is the one table here that can be replaced at run
        // time.
        permissionRequestCountMap = new HashMap<>();
    }

    /**
     * Looks for a feature whose featureName appears inside currentFeature, then for a
     * PermissionInfo whose permissionName appears inside permission, and builds the card from it.
     * Every match is visited and each one overwrites the previous bundle, so with two matching
     * features the later one in the list decides. With no config, no feature permissions or no
     * match, the default half card is returned instead.
     */
    @NonNull
    public static Bundle buildPermissionBundle(Context context, String currentFeature, String permission, String type) {
        PermissionConfig permissionConfig = Configurator.getConfig().permissionConfig;
        Bundle bundle = null;
        if (permissionConfig != null && !CollectionUtils.isEmpty(permissionConfig.featurePermissions)) {
            for (FeaturePermission feature : permissionConfig.featurePermissions) {

                if (currentFeature.contains(feature.featureName)) {
                    for (PermissionInfo permissionInfo : feature.permissionList) {

                        if (permission.contains(permissionInfo.permissionName)) {
                            bundle = buildBundleFromInfo(permissionInfo, permission, type, context);
                        }
                    }
                }
            }
            if (bundle == null) {
                bundle = buildHalfCardBundle(context, permission, type);
            }
            return bundle;
        }
        return buildHalfCardBundle(context, permission, type);
    }

    /**
     * Same search as buildPermissionBundle, but over the config's upfront list with no feature
     * filter; null entries are skipped and the last match wins.
     */
    @NonNull
    public static Bundle buildUpfrontPermissionBundle(Context context, String permission, String type) {
        Bundle bundle = null;
        PermissionConfig permissionConfig = Configurator.getConfig().permissionConfig;
        if (permissionConfig != null && !CollectionUtils.isEmpty(permissionConfig.upfrontPermissions)) {
            for (PermissionInfo permissionInfo : permissionConfig.upfrontPermissions) {
                if (permissionInfo == null)
                    continue;
                if (permission.contains(permissionInfo.permissionName)) {
                    bundle = buildBundleFromInfo(permissionInfo, permission, type, context);
                }
            }
            if (bundle == null) {
                bundle = buildHalfCardBundle(context, permission, type);
            }
            return bundle;
        }
        return buildHalfCardBundle(context, permission, type);
    }

    /**
     * Default card built without remote config: the icon comes from permissionIconMap when the
     * short name has one, the message is chosen by type, and the heading is derived from the
     * permission name.
     */
    @NonNull
    public static Bundle buildHalfCardBundle(Context context, String permission, String type) {
        Bundle bundle = new Bundle();
        if (permissionIconMap.containsKey(permission)) {
            bundle.putInt("PERMISSION_HALF_CARD_ICON", permissionIconMap.get(permission));
        }
        bundle.putString("CURRENT_PERMISSION", permission);
        bundle.putString("PERMISSION_HALF_CARD_MESSAGE", getPermissionMessage(context, type));
        bundle.putString("PERMISSION_HALF_CARD_HEADING", getPermissionHeading(context, permission));
        bundle.putString("PERMISSION_HALF_CARD_TYPE", type);
        return bundle;
    }

    /**
     * Card built from a config entry; only the icon comes from the local table, while the heading
     * and message are taken from the PermissionInfo as they are.
     */
    @NonNull
    public static Bundle buildBundleFromInfo(PermissionInfo permissionInfo, String permission, String type, Context context) {
        Bundle bundle = new Bundle();
        if (permissionIconMap.containsKey(permission)) {
            bundle.putInt("PERMISSION_HALF_CARD_ICON", permissionIconMap.get(permission));
        }
        bundle.putString("CURRENT_PERMISSION", permission);
        String message = "";
        // The two settings types show the enable-from-settings text; "UPFRONT" and any other type
        // show the usage text.
        switch (type) {
            case "UPFRONT_ENABLE_FROM_SETTINGS":
            case "FEATURE_ENABLE_FROM_SETTINGS":
                message = permissionInfo.enableFromSettingsMessage;
                break;
            case "UPFRONT":
            default:
                message = permissionInfo.permissionUseMessage;
                break;
        }
        bundle.putString("PERMISSION_HALF_CARD_MESSAGE", message);
        bundle.putString("PERMISSION_HALF_CARD_HEADING", permissionInfo.heading);
        bundle.putString("PERMISSION_HALF_CARD_TYPE", type);
        return bundle;
    }

    /**
     * Joins the U.capitalize result of the permission name, a space and the default heading
     * resource; without a context it returns U.EMPTY_STRING.
     */
    @NonNull
    public static String getPermissionHeading(Context context, @NonNull String permission) {
        if (context != null) {
            return U.capitalize(permission) + " " + context.getResources().getString(R.string.default_permission_heading);
        } else {
            return U.EMPTY_STRING;
        }
    }

    /**
     * Picks a resource string by type: the settings redirect text for
     * "FEATURE_ENABLE_FROM_SETTINGS", the multiple-denied texts for the two upfront types, and the
     * ask-again text for anything else. A null context leaves the message as U.EMPTY_STRING.
     */
    @NonNull
    public static String getPermissionMessage(Context context, String type) {
        String message = U.EMPTY_STRING;
        if (context != null) {
            Resources resources = context.getResources();
            switch (type) {
                case "FEATURE_ENABLE_FROM_SETTINGS":
                    message = resources.getString(R.string.default_feature_redirect_settings_message);
                    break;
                case "UPFRONT":
                    message = resources.getString(R.string.permission_denied_multiple);
                    break;
                case "UPFRONT_ENABLE_FROM_SETTINGS":
                    message = resources.getString(R.string.permission_denied_multiple_settings);
                    break;
                default:
                    message = resources.getString(R.string.default_feature_ask_again_message);
                    break;
            }
        }
        return message;
    }

}
