/*
 * JSON model whose data field is set to null by init and later replaced with the JSON form of a
 * typed model.
 */
package com.valdano.intent.sdk.models;

import com.valdano.intent.sdk.core.ObjectFactory;

public class Body<T extends DefaultJsonImpl> extends DefaultJsonImpl {

    @Override
    public void init(ObjectFactory objectFactory, ObjectFactory.InitializationBundle initializationBundle) {
        super.init(objectFactory, initializationBundle);
        put("data", null);
    }

    public final void setData(T data) {
        // Stores the model's JSON object, not the model itself; passing null throws here.
        put("data", data.toJsonObject());
    }

}
