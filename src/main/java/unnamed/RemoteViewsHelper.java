package unnamed;

import android.view.View;
import android.widget.RemoteViews;

import com.jalrafen.android.R;

/**
 * Layout changes for custom notification views on Android 12 and later, where the system draws its
 * own header, app icon and margins around them.
 */
public final class RemoteViewsHelper {

    private RemoteViewsHelper() {
    }

    /**
     * The system already pads the view, so the image's own padding is dropped.
     */
    public static void adjustLayout(RemoteViews remoteViews) {
        remoteViews.setViewPadding(R.id.ivImage, 0, 0, 0, 0);
    }

    /**
     * The system shows its own header above the expanded view.
     */
    public static void applyAndroid12ExpandedLayout(RemoteViews remoteViews) {
        remoteViews.setViewVisibility(R.id.ll_notif_header, View.GONE);
    }

    public static void applyAndroid12NoImageLayout(RemoteViews remoteViews) {
        remoteViews.setViewVisibility(R.id.ivImage, View.GONE);
    }
}
