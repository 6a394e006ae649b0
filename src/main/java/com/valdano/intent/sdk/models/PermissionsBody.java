/*
 * Collects permission entries into a JSON array under the permission key. addPermission appends
 * one entry at a time; setPermissions replaces the whole array.
 */
package com.valdano.intent.sdk.models;

import com.valdano.intent.sdk.utils.Utils;

import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;

public class PermissionsBody extends DefaultJsonImpl {

    private static final String PERMISSION_KEY = "permission";

    public final void addPermission(final PermissionsObject permissionsObject) {
        JSONArray permissionsArray = (JSONArray) this.get("permission");
        // The first add creates the array, and later adds append to the stored one.
        if (permissionsArray == null) {
            permissionsArray = new JSONArray();
        }
        permissionsArray.put(permissionsObject.getJsonObject());
        put("permission", permissionsArray);
    }

    public final void setPermissions(final List<PermissionsObject> permissionsObjectList) {
        // Returns without changing anything when either the list or the backing JSON object is
        // null.
        if (Utils.isNull(permissionsObjectList,"PermissionsBody", "permissions") || Utils.isNull(this.getJsonObject(),"PermissionsBody", "jsonObject")) {
            return;
        }

        JSONArray permissionsArray = new JSONArray();
        Iterable iterable = (Iterable) permissionsObjectList;

        PermissionsObject permissionsObject;
        // The loop body fetches each element and the update clause appends its JSON, so an empty
        // list stores an empty array.
        for (Iterator iterator = iterable.iterator(); iterator.hasNext(); permissionsArray.put(permissionsObject.getJsonObject())) {
            permissionsObject = (PermissionsObject) iterator.next();
        }

        // Overwrites any array built up by earlier addPermission calls.
        put(PERMISSION_KEY, permissionsArray);
    }

}
