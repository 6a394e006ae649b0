/*
 * Loads the event spec JSON, either from a bundled asset or from a Retrofit response, parses it
 * into an EventSpec and copies its event id lists into the MynacoDataProvider singleton.
 * loadFromAssets works synchronously and notifies its listener only after parsing. A network
 * response is also cached in SharedPreferences together with the time it was saved.
 */
package com.jalrafen.mynaco.network.services.impl;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.jalrafen.mynaco.data.provider.MynacoDataProvider;
import com.jalrafen.mynaco.model.EventSpec;
import com.jalrafen.mynaco.network.services.IMynacoServiceUpdate;
import com.jalrafen.mynaco.network.services.MynacoConfigService;

import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import org.apache.commons.io.IOUtils;

public class EventSpecConfigService implements Callback<JsonObject> {
    private Context mContext;
    private IMynacoServiceUpdate iMynacoServiceUpdate;

    public EventSpecConfigService(@NonNull Context context) {
        mContext = context;
    }

    /**
     * Each call replaces the four id lists but only adds to FBAEventIDMapList, so keys from an
     * earlier parse stay in the map.
     */
    public static void parseSpecJson(String eventSpecJSON) {
        Gson gson = new Gson();
        EventSpec spec = gson.fromJson(eventSpecJSON, EventSpec.class);
        MynacoDataProvider.getInstance().FBEventIDList = spec.fbEvents;
        MynacoDataProvider.getInstance().GAEventIDList = spec.gaEvents;
        MynacoDataProvider.getInstance().MAEventIDList = spec.maEvents;
        MynacoDataProvider.getInstance().FBAEventIDList = spec.firebaseEvents;

        // Firebase event ids without the "ecommerce" marker are mapped to an "ecommerce_" prefixed key
        for (String eventName : MynacoDataProvider.getInstance().FBAEventIDList) {
            // For example "ecommerce_order" maps to itself, while "search-fired" maps to
            // "ecommerce_search-fired".
            if (eventName.contains("ecommerce")) {
                MynacoDataProvider.getInstance().FBAEventIDMapList.put(eventName, eventName);
            } else {
                MynacoDataProvider.getInstance().FBAEventIDMapList.put(eventName, "ecommerce".concat("_").concat(eventName));
            }
        }
    }

    @Override
    public final void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
        try {
            if ((response != null)) {
                // Parsing runs before the cache write, so a body that fails to parse throws into
                // the catch and is not cached.
                EventSpecConfigService.parseSpecJson(response.body().toString());
                String json = response.body().toString();
                SharedPreferences preferences = mContext.getSharedPreferences("com.jalrafen.mynaco", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = preferences.edit();
                editor.putString("event_spec_json", json);
                //Time of caching in Millisecond
                editor.putLong("event_spec_json_last_update_time", Calendar.getInstance().getTimeInMillis());
                // apply updates the in-memory preferences at once and writes to disk in the
                // background.
                editor.apply();


            }
        } catch (Exception e) {

        }
    }

    @Override
    public final void onFailure(Call<JsonObject> call, Throwable t) {

    }


    /**
     * The listener is called on the calling thread after parseSpecJson, so the id lists are
     * already set when onConfigUpdated runs.
     */
    public final void loadFromAssets(IMynacoServiceUpdate iMynacoServiceUpdate) {
        this.iMynacoServiceUpdate = iMynacoServiceUpdate;

        String eventSpecJson = null;
        // try-with-resources closes the asset stream whether or not the read succeeds.
        try (InputStream is = mContext.getAssets().open(MynacoConfigService.EVENT_SPEC_CONFIG)) {
            eventSpecJson = IOUtils.toString(is, "UTF-8");
        } catch (IOException ex) {
            ex.getMessage();
        }
        EventSpecConfigService.parseSpecJson(eventSpecJson);
        this.iMynacoServiceUpdate.onConfigUpdated(mContext);

    }
}
