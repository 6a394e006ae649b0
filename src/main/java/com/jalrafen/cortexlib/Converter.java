/*
 * Declares a transform that takes a JSON object and returns one.
 */
package com.jalrafen.cortexlib;

import com.google.gson.JsonObject;

public interface Converter {

    JsonObject transform(JsonObject jsonObject);

}
