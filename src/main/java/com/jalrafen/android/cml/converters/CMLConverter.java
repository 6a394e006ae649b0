/*
 * Sends a CML JSON node to a type-specific converter: a node whose "type" is "product", in any
 * case, goes to ProductConverter, and any other node, or one that fails to parse, is returned as
 * the same input object.
 */
package com.jalrafen.android.cml.converters;

import android.util.Log;

import com.google.gson.JsonObject;
import com.jalrafen.android.misc.L;
import com.jalrafen.cortexlib.Converter;

import org.json.JSONException;
import org.json.JSONObject;

public class CMLConverter implements Converter {
    public static final String TAG = CMLConverter.class.getSimpleName();

    @Override
    public JsonObject transform(JsonObject inputJson) {
        String CMLString = inputJson.toString();
        try {
            // getString throws JSONException when "type" is missing or null; the catch then logs
            // it and returns the input unchanged.
            JSONObject CMLJson = new JSONObject(CMLString);
            // call the type specific converter based on the "type" field
            if (CMLJson.getString("type").equalsIgnoreCase("product")) {
                return new ProductConverter().transform(inputJson);
            }
            // return the JSON unmodified
            return inputJson;
        } catch (JSONException je) {
            Log.e(TAG, "", je);
            L.e(je);
        }
        return inputJson;
    }

}
