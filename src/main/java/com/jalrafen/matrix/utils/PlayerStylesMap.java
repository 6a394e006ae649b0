package com.jalrafen.matrix.utils;

import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The props a media view manager hands on, kept in Java (nested maps and lists as readable maps
 * and arrays again), so they outlive the bridge's map they came in.
 */
public class PlayerStylesMap extends JavaOnlyMap {

    public static void copyInto(Map<String, Object> props, PlayerStylesMap into) {
        for (Map.Entry<String, Object> prop : props.entrySet()) {
            into.merge(JavaOnlyMap.of(prop.getKey(), readable(prop.getValue())));
        }
    }

    private static Object readable(Object value) {
        if (value instanceof Map) {
            JavaOnlyMap map = new JavaOnlyMap();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                map.merge(JavaOnlyMap.of(e.getKey(), readable(e.getValue())));
            }
            return map;
        }
        if (value instanceof List) {
            List<Object> items = new ArrayList<>();
            for (Object item : (List<?>) value) {
                items.add(readable(item));
            }
            return JavaOnlyArray.from(items);
        }
        return value;
    }
}
