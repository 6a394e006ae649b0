package com.jalrafen.retail.sdk.utils;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import utils.IOUtils;

public class ResourceAccessHelper {

    /**
     * Entries are never evicted or refreshed, so each asset is read at most once per process.
     */
    private static Map<String, String> resourceMap;

    /**
     * This method can be used to read text from assets. It caches the text so the FS is not invoked
     * every time. You need to give the path relative to the assets root.
     */
    public static String readAssetText(Context application, String filePath) throws IOException {

        if(resourceMap == null) resourceMap = new HashMap<>();
        if(!resourceMap.containsKey(filePath))
        {
            // If the open or read throws, nothing is cached and the next call tries again.
            InputStream is = application.getAssets().open(filePath);
            String catalog = IOUtils.readAsString(is);
            resourceMap.put(filePath, catalog);
            return catalog;
        }
        return resourceMap.get(filePath);
    }

    /**
     * Reads a JSON file from the assets, through the same cache as readAssetText.
     */
    public static String getJsonData(Context context, String filePath) throws IOException {
        return readAssetText(context, filePath);
    }
}
