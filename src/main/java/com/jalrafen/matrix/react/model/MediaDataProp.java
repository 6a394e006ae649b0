/*
 * Turns a React Native props map describing one media item into public fields. The size is
 * converted from density-independent pixels to device pixels with the given display metrics, and
 * each optional key gets a default when it is absent. The video subclass runs this constructor
 * before it reads its own keys.
 */
package com.jalrafen.matrix.react.model;

import android.util.DisplayMetrics;
import android.util.TypedValue;

import androidx.annotation.NonNull;

import com.facebook.react.bridge.ReadableMap;

public class MediaDataProp {

    private static final String GROUP_ID_KEY = "groupId";
    private static final String RESIZE_MODE_KEY = "resizeMode";
    private static final String VIDEO_SCALING_MODE = "videoScalingMode";
    private static final String MEDIA_SRC_KEY = "src";
    private static final String WIDTH_KEY = "width";
    private static final String HEIGHT_KEY = "height";
    private static final String THUMBNAIL_SRC_KEY = "thumbnail";
    private static final String DURATION_KEY = "duration";

    @NonNull
    public String src;
    public int width;
    public int height;
    public String thumbnail;
    public int groupId;
    public int resizeMode;
    public int videoScalingMode;
    public long duration;

    public MediaDataProp(@NonNull ReadableMap readableMap, DisplayMetrics displayMetrics) {
        src = readableMap.getString(MEDIA_SRC_KEY);
        // The dp value is scaled by the screen density and the cast truncates, so a width of 100.7
        // at density 1.5 gives 151 pixels; src, width and height are read without the hasKey
        // checks used for the keys below.
        width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (float) readableMap.getDouble(WIDTH_KEY), displayMetrics);
        height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (float) readableMap.getDouble(HEIGHT_KEY), displayMetrics);
        thumbnail = readableMap.hasKey(THUMBNAIL_SRC_KEY) ? readableMap.getString(THUMBNAIL_SRC_KEY) : null;
        // A fractional duration is truncated toward zero, so 12.9 becomes 12, and an absent key
        // gives 0.
        duration = readableMap.hasKey(DURATION_KEY) ? (long) readableMap.getDouble(DURATION_KEY) : 0;
        // Absent keys fall back to -1 for the group, 3 for the resize mode and 1 for the scaling
        // mode.
        groupId = readableMap.hasKey(GROUP_ID_KEY) ? readableMap.getInt(GROUP_ID_KEY) : -1;
        resizeMode = readableMap.hasKey(RESIZE_MODE_KEY) ? readableMap.getInt(RESIZE_MODE_KEY) : 3;
        videoScalingMode = readableMap.hasKey(VIDEO_SCALING_MODE) ? readableMap.getInt(VIDEO_SCALING_MODE) : 1;
    }
}
