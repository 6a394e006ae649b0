/*
 * Process-wide registry from integer hook keys to HooksData, held in a static synchronized HashMap
 * created once in the static initializer. The int overloads autobox, so getDataSource,
 * setDataSource and hasDataSource reach the same entries as the Integer forms. A put on an
 * existing key replaces its value.
 */
package com.jalrafen.android.retention.data.provider;

import com.jalrafen.android.retention.data.models.HooksData;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class MYNViewControllersDataProvider {
    private static Map<Integer, HooksData> _hookMap;

    static {
        _hookMap = Collections
                .synchronizedMap(new HashMap<Integer, HooksData>());
    }

    public static HooksData getHookData(Integer hook) {
        return _hookMap.get(hook);
    }

    public static HooksData getDataSource(int hook) {
        return getHookData(hook);
    }

    public static boolean hasDataSource(int hook) {
        return hasHookData(hook);
    }

    public static void setDataSource(int hook, HooksData hooksData) {
        putHookData(hook, hooksData);
    }

    public static void putHookData(Integer key, HooksData hooksData) {
        _hookMap.put(key, hooksData);
    }


    public static boolean hasHookData(int hook) {
        return _hookMap.containsKey(hook);
    }
}
