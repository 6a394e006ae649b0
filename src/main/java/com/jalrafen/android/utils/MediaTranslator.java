/*
 * Parses a JSON array of media entries into Media objects.
 */
package com.jalrafen.android.utils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class MediaTranslator {

    public static class Media {
        public String src;
        public String type;
        public String host;
    }

    public static List<Media> parseMedia(String json) {
        // The anonymous TypeToken subclass keeps the List<Media> element type, which Gson needs in
        // order to build Media objects rather than maps.
        return new Gson().fromJson(
                json,
                new TypeToken<List<Media>>() {
                }.getType()
        );
    }
}
