/*
 * Base for per-view command handlers. Subclasses run the numeric and string commands, and the
 * manager caches its name-to-id command table in the public commandsMap field.
 */
package com.jalrafen.matrix.react.viewmanagers;

import androidx.annotation.NonNull;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableType;
import com.jalrafen.matrix.core.playercontroller.MediaView;

import java.util.HashMap;

public abstract class PlayableMediaCommandHandler<T extends MediaView> {

    public HashMap<String, Integer> commandsMap;

    public abstract void handleCommand(T mediaView, ReadableArray args);

    public abstract void handleStringCommand(T mediaView, String value);

    public static boolean isArrayOfType(ReadableArray readableArray, @NonNull ReadableType expectedType) {
        // For [5.0] and Number this is true; a null array, an empty array or a first element of
        // another type gives false, so callers read index 0 only after a true result.
        return readableArray != null && readableArray.size() > 0 && expectedType.equals(readableArray.getType(0));
    }

}
