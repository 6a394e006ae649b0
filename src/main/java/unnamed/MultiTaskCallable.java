/*
 * Callable that runs one of five jobs chosen by a type code and reads its payload according to
 * that job. The jobs build URL mappings from an activity, measure stored files, parse an event
 * from JSON, call Magasin.load, or check manifest permissions. Each job returns a different result
 * type, so the caller must know which code it used.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.jalrafen.android.MyntraApplication;
import com.jalrafen.android.activities.GeekStatsActivity;
import com.jalrafen.android.helpers.CacheEventHelper;
import com.jalrafen.android.misc.L;
import com.jalrafen.android.misc.deserializers.MynacoDeserializer;
import com.jalrafen.android.misc.event.GenericEvent;
import com.jalrafen.android.platform.magasin.Magasin;
import com.jalrafen.android.utils.permission.PermissionUtils;
import com.jalrafen.mynaco.builders.MynacoScreenBuilder;
import com.jalrafen.mynaco.builders.resultset.CustomData;
import com.jalrafen.mynaco.data.MynacoEvent;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import org.json.JSONObject;

public final class MultiTaskCallable implements Callable {
    public final int type;
    public final Object payload;

    public MultiTaskCallable(int type, Object payload) {
        this.type = type;
        this.payload = payload;
    }

    @Override
    public final Object call() {
        // The payload is cast in each case to the type that case needs, so a mismatched payload
        // throws ClassCastException.
        Object object = this.payload;
        switch (this.type) {
            case 0: {
                return GeekStatsActivity.buildUrlMappingsJson((GeekStatsActivity)object);
            }
            case 1: {
                // Sizes of the JS bundles in the files dir and of every entry in the cache dir
                HashMap<String, String> hashMap = new HashMap<String, String>();
                File[] files = MyntraApplication.getInstance().getFilesDir().listFiles();
                double totalCache = 0.0;
                double bundleSize = 0.0;
                // Only plain files whose names contain "android-jsbundle" count. Bundles of 1000
                // and 500 bytes, for example, give a bundleSize of 1500.0 before formatting.
                for (File file : files) {
                    if (file.isFile() && file.getName().contains("android-jsbundle")) {
                        bundleSize += (double)file.length();
                    }
                }
                hashMap.put("android-jsbundle", CacheEventHelper.formatSize(bundleSize));
                HashMap<String, String> cacheMap = new HashMap<String, String>();
                File[] cacheFiles = MyntraApplication.getInstance().getCacheDir().listFiles();
                // Each cache dir entry is sized by CacheEventHelper.getSize and recorded under its
                // own name, so an entry named image_cache supplies the image line below.
                for (File file : cacheFiles) {
                    double size = CacheEventHelper.getSize(file);
                    totalCache += size;
                    cacheMap.put(file.getName(), CacheEventHelper.formatSize(size));
                }
                // Because it is written after the loop, this total replaces any entry literally
                // named total_cache.
                cacheMap.put("total_cache", CacheEventHelper.formatSize(totalCache));
                // Merging last means a cache entry named android-jsbundle would replace the bundle
                // size computed above.
                hashMap.putAll(cacheMap);
                String total = "total_cache: " + hashMap.get("total_cache");
                String bundle = "android-jsbundle: " + hashMap.get("android-jsbundle");
                // If no cache entry is named image_cache, get returns null and the line reads
                // "image_cache: null".
                String image = "image_cache: " + hashMap.get("image_cache");
                HashMap<String, String> others = new HashMap<String, String>(hashMap);
                others.remove("total_cache");
                others.remove("android-jsbundle");
                others.remove("image_cache");
                // Every entry other than the three reported separately goes into one JSON object
                // string. A lone cache entry named http, for example, becomes that object's only
                // key.
                String rest = new JSONObject(others).toString();
                return new CustomData(total, bundle, image, rest, null);
            }
            case 2: {
                String string = (String)object;
                GenericEvent event = null;
                try {
                    event = new GsonBuilder().registerTypeAdapter(MynacoEvent.class, new MynacoDeserializer())
                            .create().fromJson(string, GenericEvent.class);
                } catch (JsonSyntaxException exception) {
                    // On malformed JSON the job logs and returns null; other Gson exceptions are
                    // not caught here.
                    try {
                        // Tries to add the payload's mynacoPayload.event name to the log. If the
                        // string is not JSON or lacks that field, the plain message below is
                        // logged instead.
                        L.e("[MynEventHelper] error while constructing event - "
                                + new JSONObject(string).getJSONObject("mynacoPayload").getString("event"), exception);
                    } catch (Exception exception2) {
                        L.e("[MynEventHelper] error while constructing event", exception);
                    }
                }
                return event;
            }
            case 3: {
                return Magasin.load((Magasin)object);
            }
            default: {
                Context context = (Context)object;
                HashMap<String, Object> hashMap = new HashMap<String, Object>();
                // Each manifest permission is checked against the payload context, and the outcome
                // is stored as the string "true" or "false", not as a Boolean.
                for (Map.Entry<String, String> entry : PermissionUtils.manifestPermissionMap.entrySet()) {
                    String permission = entry.getKey();
                    String permissionName = entry.getValue();
                    // Results are keyed by the map's values, so permissions sharing a value keep
                    // only one result.
                    hashMap.put(permissionName, ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED ? "true" : "false");
                }
                MynacoScreenBuilder builder = new MynacoScreenBuilder();
                builder.addCustomData(null, hashMap);
                return builder.build();
            }
        }
    }
}
