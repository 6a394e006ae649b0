/*
 * Static one-liners: appendAll adds each part to the given builder in order and returns that same
 * builder, concat returns its text, mapOf and bundleOf build single-entry containers, and
 * postEvent wraps a name in a GenericEvent on the given bus. The other map and event methods only
 * delegate.
 */
package unnamed;

import android.os.Bundle;

import com.jalrafen.android.platform.eventbus.GenericEvent;
import com.jalrafen.android.platform.eventbus.RxBus;

import java.util.HashMap;

/**
 * Small shared helpers: string building, one-entry maps and bundles, and posting a named
 * GenericEvent on the RxBus.
 */
public final class ConcatHelper {

    private ConcatHelper() {
    }

    public static StringBuilder appendAll(StringBuilder builder, String... parts) {
        // A null part appends the text "null", as StringBuilder does: parts "a", null give
        // "anull".
        for (String part : parts) {
            builder.append(part);
        }
        return builder;
    }

    /**
     * The builder is changed in place and its earlier text is kept: builder "x" with parts "a",
     * "b" returns "xab".
     */
    public static String concat(StringBuilder builder, String... parts) {
        return appendAll(builder, parts).toString();
    }

    public static Bundle bundleOf(String key, String value) {
        Bundle bundle = new Bundle();
        bundle.putString(key, value);
        return bundle;
    }

    public static HashMap<String, Object> mapOf(String key, Object value) {
        HashMap<String, Object> map = new HashMap<>();
        map.put(key, value);
        return map;
    }

    public static HashMap<String, Object> hashMapOf(String key, Object value) {
        return mapOf(key, value);
    }

    public static HashMap<String, Object> newMap(String key, Object value) {
        return mapOf(key, value);
    }

    public static void postEvent(String name, RxBus bus) {
        bus.post(new GenericEvent(name));
    }

    public static void publishEvent(String name, RxBus bus) {
        postEvent(name, bus);
    }

    public static void trackEvent(String name, RxBus bus) {
        postEvent(name, bus);
    }

    public static void postNamedEvent(String name, RxBus bus) {
        postEvent(name, bus);
    }
}
