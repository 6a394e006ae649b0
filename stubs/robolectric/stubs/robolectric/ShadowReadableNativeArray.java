package stubs.robolectric;

import com.facebook.react.bridge.ReadableNativeArray;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stands in for the native (C++) storage behind React Native's arrays, as ShadowReadableNativeMap
 * does for its maps. Registered in robolectric.properties, with ShadowWritableNativeArray.
 */
@Implements(ReadableNativeArray.class)
public class ShadowReadableNativeArray {

    final List<Object> items = new ArrayList<>();

    @Implementation
    protected Object[] importArray() {
        return items.toArray();
    }

    @Implementation
    protected Object[] importTypeArray() {
        return items.stream().map(ShadowReadableNativeMap::typeOf).toArray();
    }
}
