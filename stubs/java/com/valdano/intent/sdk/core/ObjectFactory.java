/*
 * Stand-in for the PhonePe intent SDK's ObjectFactory (the SDK is not served). It builds the SDK's
 * objects by class through their no-argument constructors, initialises those that implement
 * {@link ObjectFactoryInitializationStrategy} and keeps the ones that allow caching. It also holds
 * the application context and a table of values by key. One factory is current at a time; it
 * travels in intents under "data_factory" and comes back as the current one.
 */
package com.valdano.intent.sdk.core;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.valdano.intent.sdk.models.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class ObjectFactory implements Parcelable {

    private static volatile Context appContext;
    private static volatile ObjectFactory current;
    private static final Map<String, Object> values = new ConcurrentHashMap<>();

    private final Map<Class<?>, Object> cache = new ConcurrentHashMap<>();

    /**
     * Makes a factory over the given application context the current one.
     */
    public static ObjectFactory init(Context context) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        current = new ObjectFactory();
        return current;
    }

    public static ObjectFactory getCurrent() {
        return current;
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static Context getApplicationContext() {
        return appContext;
    }

    public static void putValue(String key, Object value) {
        if (value == null) {
            values.remove(key);
        } else {
            values.put(key, value);
        }
    }

    public static Object getValue(String key) {
        return values.get(key);
    }

    public static Object getConfig(String key) {
        return values.get(key);
    }

    /**
     * Drops the kept objects and values; the application context stays.
     */
    public static void reset() {
        values.clear();
        if (current != null) {
            current.cache.clear();
        }
    }

    /**
     * The key the SDK encrypts the device id with: here the application's package name.
     */
    public static String getEncryptionKey() {
        return appContext != null ? appContext.getPackageName() : "";
    }

    public static JSONObject newJsonObject() {
        return new JSONObject();
    }

    public static JSONArray createJsonArray() {
        return new JSONArray();
    }

    public static <T> List<T> createList() {
        return new ArrayList<>();
    }

    public static HashMap<String, String> newHeaderMap() {
        return new HashMap<>();
    }

    public static Intent createIntent(Context context, Class<?> component, Bundle extras) {
        Intent intent = new Intent(context, component);
        if (extras != null) {
            intent.putExtras(extras);
        }
        return intent;
    }

    public static Intent buildIntent(Context context, Class<?> component, Bundle extras) {
        return createIntent(context, component, extras);
    }

    public <T> T get(Class<T> type) {
        Object kept = cache.get(type);
        if (kept != null) {
            return type.cast(kept);
        }
        return build(type, new InitializationBundle());
    }

    public <T> T getInstance(Class<T> type) {
        return get(type);
    }

    /**
     * Builds a new object initialised with the given bundle; it is never kept.
     */
    public <T> T create(Class<T> type, InitializationBundle bundle) {
        T object = newObject(type);
        if (object instanceof ObjectFactoryInitializationStrategy) {
            ((ObjectFactoryInitializationStrategy) object).init(this, bundle);
        }
        return object;
    }

    /**
     * A bundle carrying this factory under "data_factory".
     */
    public Bundle createBundle() {
        Bundle bundle = new Bundle();
        bundle.putParcelable("data_factory", this);
        return bundle;
    }

    public Response createResponse(String code) {
        Response response = get(Response.class);
        response.put("code", code);
        return response;
    }

    private <T> T build(Class<T> type, InitializationBundle bundle) {
        T object = newObject(type);
        if (object instanceof ObjectFactoryInitializationStrategy) {
            ObjectFactoryInitializationStrategy strategy = (ObjectFactoryInitializationStrategy) object;
            strategy.init(this, bundle);
            if (strategy.isCachingAllowed()) {
                Object earlier = cache.putIfAbsent(type, object);
                if (earlier != null) {
                    return type.cast(earlier);
                }
            }
        }
        return object;
    }

    private static <T> T newObject(Class<T> type) {
        try {
            java.lang.reflect.Constructor<T> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot build " + type.getName(), e);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    public static final Creator<ObjectFactory> CREATOR = new Creator<ObjectFactory>() {
        @Override
        public ObjectFactory createFromParcel(Parcel in) {
            return current != null ? current : new ObjectFactory();
        }

        @Override
        public ObjectFactory[] newArray(int size) {
            return new ObjectFactory[size];
        }
    };

    /**
     * Values handed to an object's init, by key.
     */
    public static class InitializationBundle {
        private final Map<String, Object> entries = new HashMap<>();

        public InitializationBundle() {
        }

        public void put(String key, Object value) {
            entries.put(key, value);
        }

        @SuppressWarnings("unchecked")
        public <T> T get(String key) {
            return (T) entries.get(key);
        }

        @SuppressWarnings("unchecked")
        public <T> T get(String key, T defaultValue) {
            return entries.containsKey(key) ? (T) entries.get(key) : defaultValue;
        }
    }
}
