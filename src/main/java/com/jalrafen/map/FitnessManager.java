/*
 * Holds one process-wide instance that owns the Room step database, the app's private shared
 * preferences, the base URL, the installation id and a Gson that serializes lists of Steps with a
 * custom serializer. init must run first, usually from the Application, and the static getters
 * then read fields of that single instance. getOkHttp, getFitnessDatabase, getBaseUrl,
 * getInstallationId and getPrefs first call checkInitialized, which throws a RuntimeException when
 * init has not run. getGson and getFactory read the instance directly, and getFactory builds its
 * converter from the same Gson.
 */
package com.jalrafen.map;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;

import androidx.room.Room;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.jalrafen.map.database.FitnessDatabase;
import com.jalrafen.map.database.tables.Steps;
import com.jalrafen.map.sync.SyncManager;
import com.jalrafen.map.sync.SyncRequestSerializer;

import java.lang.reflect.Type;
import java.util.List;

import okhttp3.OkHttpClient;

import retrofit2.converter.gson.GsonConverterFactory;

public class FitnessManager extends ContextWrapper {
    public static final String GRAPHQL_PATH = "v1/map/query";
    public static final String MAP_SHARED_PREFS = "map_shared_prefs";
    private static final String MAP_DATABASE = "map";
    /**
     * Marked volatile so a thread reading the instance sees it once another thread has assigned
     * it.
     */
    private static volatile FitnessManager sFitnessManager;
    public OkHttpClient mOkHttp;
    private GsonConverterFactory mFactory;
    private final FitnessDatabase mFitnessDatabase;
    private final String mBaseUrl;
    private final String mInstallationId;
    private SharedPreferences mPrefs;
    private Gson sGson;

    private FitnessManager(Application application, String baseUrl, String installationId) {
        super(application);

        mInstallationId = installationId;
        mBaseUrl = baseUrl;
        // Builds the Room database under the name in MAP_DATABASE, backed by the application
        // context passed in.
        mFitnessDatabase = Room
                .databaseBuilder(application, FitnessDatabase.class, MAP_DATABASE)
                .build();
        mPrefs = getSharedPreferences(MAP_SHARED_PREFS, Context.MODE_PRIVATE);

        // The TypeToken captures the full generic type List<Steps>, so the serializer below
        // applies to that exact type and not to a raw List or a single Steps.
        Type type = new TypeToken<List<Steps>>() {
        }.getType();
        sGson = new GsonBuilder()
                .registerTypeAdapter(type, new SyncRequestSerializer())
                .create();
    }


    /**
     * Only the first call constructs the instance; any later call returns that same instance and
     * ignores its own arguments.
     */
    public static FitnessManager init(Application application, String baseUrl, String installationId) {
        if (sFitnessManager == null) {
            sFitnessManager = new FitnessManager(application, baseUrl, installationId);
        }

        return sFitnessManager;
    }

    public static OkHttpClient getOkHttp() {
        checkInitialized();
        return sFitnessManager.mOkHttp;
    }

    public static FitnessDatabase getFitnessDatabase() {
        checkInitialized();
        return sFitnessManager.mFitnessDatabase;
    }

    public static String getBaseUrl() {
        checkInitialized();
        return sFitnessManager.mBaseUrl;
    }

    public static String getInstallationId() {
        checkInitialized();
        return sFitnessManager.mInstallationId;
    }

    public static SharedPreferences getPrefs() {
        checkInitialized();
        return sFitnessManager.mPrefs;
    }


    /**
     * Shared guard for the getters, so a call before init fails with a message about init instead
     * of a NullPointerException.
     */
    private static void checkInitialized() {
        if (sFitnessManager == null) {
            throw new RuntimeException("FitnessManager not initialized, " +
                    "please add FitnessManager.init(this) in application class's onCreate");
        }
    }

    public static Gson getGson() {
        return sFitnessManager.sGson;
    }

    /**
     * Creates the converter factory on first use from the shared Gson and caches it on the
     * instance, so every later call returns the same factory.
     */
    public static GsonConverterFactory getFactory() {
        GsonConverterFactory factory = sFitnessManager.mFactory;
        if (factory == null) {
            GsonBuilder gb = new GsonBuilder();
            gb.registerTypeAdapter(SyncManager.SyncRequest.class, new SyncRequestSerializer());
            factory = GsonConverterFactory.create(sFitnessManager.sGson);
            sFitnessManager.mFactory = factory;
        }
        return factory;
    }


}
