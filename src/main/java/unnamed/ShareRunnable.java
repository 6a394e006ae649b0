package unnamed;

import com.jalrafen.android.activities.PermissionsActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * Merged lambda that ShareView posts to the main thread (its case 13): the share data it collected
 * goes to the host activity's share, as the feed's share buttons call it.
 */
public final class ShareRunnable implements Runnable {
    public final int type;
    public final PermissionsActivity activity;
    public final HashMap<String, Object> shareData;

    public ShareRunnable(int type, PermissionsActivity activity, HashMap<String, Object> shareData) {
        this.type = type;
        this.activity = activity;
        this.shareData = shareData;
    }

    @Override
    public final void run() {
        Map<String, String> data = new HashMap<>();
        for (Map.Entry<String, Object> entry : shareData.entrySet()) {
            data.put(entry.getKey(), entry.getValue() == null ? null : String.valueOf(entry.getValue()));
        }
        activity.shareImageData(data);
    }
}
