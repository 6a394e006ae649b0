package stubs.robolectric;

import com.facebook.react.bridge.ReadableNativeArray;
import com.facebook.react.bridge.ReadableNativeMap;
import com.facebook.react.bridge.ReadableType;

import java.util.LinkedHashMap;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stands in for the native (C++) storage behind React Native's maps, which its JNI library keeps:
 * here the entries are kept in Java. Numbers are kept as doubles, as the native side does.
 * Registered in robolectric.properties, with ShadowWritableNativeMap.
 */
@Implements(ReadableNativeMap.class)
public class ShadowReadableNativeMap {

    final Map<String, Object> entries = new LinkedHashMap<>();

    @Implementation
    protected String[] importKeys() {
        return entries.keySet().toArray(new String[0]);
    }

    @Implementation
    protected Object[] importValues() {
        return entries.values().toArray();
    }

    @Implementation
    protected Object[] importTypes() {
        return entries.values().stream().map(ShadowReadableNativeMap::typeOf).toArray();
    }

    static ReadableType typeOf(Object value) {
        if (value == null) {
            return ReadableType.Null;
        } else if (value instanceof Boolean) {
            return ReadableType.Boolean;
        } else if (value instanceof Number) {
            return ReadableType.Number;
        } else if (value instanceof ReadableNativeMap) {
            return ReadableType.Map;
        } else if (value instanceof ReadableNativeArray) {
            return ReadableType.Array;
        }
        return ReadableType.String;
    }
}
