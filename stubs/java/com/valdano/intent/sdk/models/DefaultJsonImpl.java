/*
 * Stand-in for the PhonePe intent SDK's DefaultJsonImpl (the SDK is not served): the base of the
 * SDK's models, each kept as one JSON object. A null value is stored as JSON null, so its key stays.
 */
package com.valdano.intent.sdk.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.valdano.intent.sdk.core.ObjectFactory;
import com.valdano.intent.sdk.core.ObjectFactoryInitializationStrategy;

import org.json.JSONException;
import org.json.JSONObject;

public class DefaultJsonImpl implements ObjectFactoryInitializationStrategy, Parcelable {

    private JSONObject json = new JSONObject();

    public DefaultJsonImpl() {
    }

    protected DefaultJsonImpl(Parcel parcel) {
        json = parse(parcel.readString());
    }

    @Override
    public void init(ObjectFactory objectFactory, ObjectFactory.InitializationBundle initializationBundle) {
    }

    @Override
    public boolean isCachingAllowed() {
        return false;
    }

    public final void put(String key, Object value) {
        try {
            json.put(key, value == null ? JSONObject.NULL : value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    @SuppressWarnings("unchecked")
    public final <T> T get(String key) {
        Object value = json.opt(key);
        return value == JSONObject.NULL ? null : (T) value;
    }

    public final JSONObject toJsonObject() {
        return json;
    }

    public final String toJsonString() {
        return json.toString();
    }

    /**
     * A model of the given type, built by the factory, holding the fields of the JSON text (none
     * when the text is not a JSON object).
     */
    public static <T extends DefaultJsonImpl> T fromJsonString(String text, ObjectFactory objectFactory, Class<T> type) {
        T model = objectFactory.get(type);
        ((DefaultJsonImpl) model).json = parse(text);
        return model;
    }

    private static JSONObject parse(String text) {
        if (text != null) {
            try {
                return new JSONObject(text);
            } catch (JSONException ignored) {
                // not a JSON object: the model starts empty
            }
        }
        return new JSONObject();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(json.toString());
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + json;
    }
}
