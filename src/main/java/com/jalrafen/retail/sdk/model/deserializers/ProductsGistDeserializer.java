/*
 * Turns a JSON array of products into a ProductGists list. A plain Gson maps each element onto a
 * ProductGist. Its size/sku strings are then split into StyleOption objects and its image entry
 * strings are unescaped into ImageEntry objects. Finally a Cloudinary URL is built from its
 * default image entry. The network-quality refresh runs once per call, before any URL is built.
 */
package com.jalrafen.retail.sdk.model.deserializers;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.jalrafen.retail.sdk.model.pdp.ProductGists;
import com.jalrafen.retail.sdk.model.pdp.StyleOption;
import com.jalrafen.retail.sdk.model.search.ImageEntry;
import com.jalrafen.retail.sdk.model.search.ProductGist;
import com.jalrafen.retail.sdk.utils.CloudinaryUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class ProductsGistDeserializer implements JsonDeserializer {
    /**
     * Key whose value is one size/sku string or an array of them, each shaped size:skuId or
     * size:skuId:inventoryCount.
     */
    private static final String K_SKUMAP = "allSkuForSizes";
    private static final String K_IMAGE = "\"image\"";
    /**
     * Key whose array holds image entries as JSON-encoded strings, not objects.
     */
    private static final String K_IMAGE_ENTRIES = "image_entries";

    @Override
    public Object deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        // Ignores typeOfT and context, so the result is a ProductGists whatever type this is
        // registered for.
        return parseProductGists(json);
    }

    private ProductGists parseProductGists(JsonElement json) throws JsonParseException {
        // Does not carry the adapters of the Gson that invoked this deserializer, so nested fields
        // use default rules.
        Gson gson = new GsonBuilder().create();
        // Input that is not a JSON array makes Gson throw IllegalStateException here.
        JsonArray productsArray = json.getAsJsonArray();
        CloudinaryUtils.refreshNetworkQuality();

        ProductGists productGists = new ProductGists();
        productGists.productGistList = new ArrayList<>();

        for (JsonElement obj : productsArray) {
            ProductGist gist = gson.fromJson(obj, ProductGist.class);
            JsonElement jsonElement = obj.getAsJsonObject().get(K_SKUMAP);
            List<StyleOption> styleOptionList = new ArrayList<>();
            // stays set only when the size/sku data is present but cannot be parsed
            boolean gistDiscarded = jsonElement != null;
            Type type = new TypeToken<List<String>>() {
            }.getType();

            if (jsonElement != null) {
                try {
                    if (jsonElement.isJsonArray()) {

                        // Example: ["M:12345:3", "L:12346:0"] gives M with skuId 12345,
                        // inventoryCount 3, available true, and L with available false. An entry
                        // with only size:skuId leaves available unset, whereas the single-string
                        // branch sets it true.
                        List<String> styleOptionStringList = gson.fromJson(jsonElement.toString(), type);
                        for (String so : styleOptionStringList) {
                            String soItems[] = so.split(":");
                            StyleOption styleOption = new StyleOption();
                            styleOption.unifiedSizeValue = soItems[0];
                            // A missing skuId part throws ArrayIndexOutOfBoundsException and a
                            // non-numeric one NumberFormatException; either ends the loop, keeping
                            // options already added.
                            styleOption.skuId = Integer.parseInt(soItems[1]);
                            if (soItems.length > 2) {
                                styleOption.inventoryCount = Integer.valueOf(soItems[2]);
                                styleOption.available = styleOption.inventoryCount.intValue() > 0;
                            }
                            styleOptionList.add(styleOption);
                        }
                    } else if (jsonElement.isJsonPrimitive()) {
                        String soItems[] = jsonElement.getAsString().split(":");
                        StyleOption styleOption = new StyleOption();
                        styleOption.unifiedSizeValue = soItems[0];
                        styleOption.skuId = Integer.parseInt(soItems[1]);
                        styleOption.available = true;
                        if (soItems.length > 2) {
                            styleOption.inventoryCount = Integer.valueOf(soItems[2]);
                            styleOption.available = styleOption.inventoryCount.intValue() > 0;
                        }
                        styleOptionList.add(styleOption);
                    }
                    // Reached only when every entry parsed; a failure skips this and leaves
                    // gistDiscarded true.
                    gistDiscarded = false;

                } catch (Exception e) {
                }

            }

            JsonElement imageEntriesElement = obj.getAsJsonObject().get(K_IMAGE_ENTRIES);
            if (imageEntriesElement != null) {
                // A non-array value throws here uncaught, failing the whole call.
                JsonArray imgEntriesArr = imageEntriesElement.getAsJsonArray();

                if (imgEntriesArr != null) {
                    List<ImageEntry> imgList = new ArrayList<>();
                    for (JsonElement imgJsonObj : imgEntriesArr) {
                        // Every backslash is removed before parsing, including any inside the
                        // entry's values.
                        imgList.add(gson.fromJson(imgJsonObj.getAsString().replaceAll("\\\\", ""), ImageEntry.class));
                    }
                    gist.imageEntries = imgList;
                }
            }
            // Trace: if the key is present and the first entry throws, the list is empty and the
            // gist is skipped. If one entry parsed before a later failure, the gist is kept with
            // that partial list. With no key, the gist is kept with an empty list.
            if (gistDiscarded && (styleOptionList.size() <= 0)) {
                continue;
            }

            gist.styleOptionList = styleOptionList;
            gist.cloudinaryImage = CloudinaryUtils.buildUrlFromJsonString(gist.imageEntryDefault);

            productGists.productGistList.add(gist);
        }

        return productGists;
    }
}
