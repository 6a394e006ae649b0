/*
 * Wraps single platform calls on notifications, bitmap decoding options and text views so that
 * callers reach them through static methods; every text-size value here is read as pixels.
 */
package unnamed;

import android.app.Notification;
import android.graphics.BitmapFactory;
import android.graphics.ColorSpace;
import android.util.TypedValue;
import android.widget.TextView;

public final class CompatHelper {

    public static void setNotificationChannel(Notification.Builder notificationBuilder, String channelId) {
        notificationBuilder.setChannelId(channelId);
    }

    public static void setPreferredColorSpace(BitmapFactory.Options options, ColorSpace image_space) {
        options.inPreferredColorSpace = image_space;
    }

    public static void setUniformAutoSize(TextView textView, int autoSizeMinTextSize, int autoSizeMaxTextSize, int autoSizeStepGranularity) {
        // Sizes step from min to max by the granularity, so the arguments 12, 48 and 12 give sizes
        // of 12, 24, 36 and 48 px.
        textView.setAutoSizeTextTypeUniformWithConfiguration(autoSizeMinTextSize, autoSizeMaxTextSize, autoSizeStepGranularity, TypedValue.COMPLEX_UNIT_PX);
    }

    public static void setFontVariation(TextView textView, String settings) {
        textView.setFontVariationSettings(settings);
    }

    public static void setAutoSizePresets(TextView textView, int[] sizesInPx) {
        // Only the listed sizes are used, and each is taken in pixels.
        textView.setAutoSizeTextTypeUniformWithPresetSizes(sizesInPx, TypedValue.COMPLEX_UNIT_PX);

    }
}
