/*
 * Reports the end of one notification sound download. run handles completion and accept handles an
 * error, and each sends a Push Notification analytics event with the file name and source before
 * writing a log line. The two events differ only in label, action, title and eventName.
 */
package unnamed;

import com.jalrafen.android.analytics.AnalyticsHelper;
import com.jalrafen.android.misc.L;
import com.jalrafen.android.notifications.NotificationSoundManager.NotificationSound;
import com.jalrafen.mynaco.builders.MynacoEventBuilder;
import com.jalrafen.mynaco.builders.resultset.CustomData;

import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

public final class SoundDownloadResultListener implements Action, Consumer<Throwable> {

    public final NotificationSound file;
    public final String source;

    @Override
    public void accept(Throwable throwable) throws Exception {
        MynacoEventBuilder builder = new MynacoEventBuilder();
        builder.setCategory("Push Notification");
        // getMessage may be null, in which case the label for a file named a.mp3 reads "a.mp3
        // download failure: null".
        builder.setLabel(file.fileName + " download failure: " + throwable.getMessage());
        builder.setAction("sound-download-failure");
        builder.setTitle("Sound Download Failure");
        builder.putData("sound-download-failure", "eventName");
        builder.putData("entity_event", "eventType");
        // The caller's source goes into the custom data, while the extra data always carries the
        // literal text "source".
        builder.setCustomData(new CustomData(null, null, source, null, null));
        builder.setExtraData(new CustomData(null, null, "source", null, null));
        builder.applyDefaults();
        AnalyticsHelper.sendEvent(builder.build());
        // If building or sending the event throws, this log line is never reached.
        L.logThrowable(throwable);
    }

    @Override
    public void run() throws Exception {
        MynacoEventBuilder builder = new MynacoEventBuilder();
        builder.setCategory("Push Notification");
        builder.setLabel(file.fileName + " download success");
        builder.setAction("sound-download-success");
        builder.setTitle("Sound Download Success");
        builder.putData("sound-download-success", "eventName");
        builder.putData("entity_event", "eventType");
        builder.setCustomData(new CustomData(null, null, source, null, null));
        builder.setExtraData(new CustomData(null, null, "source", null, null));
        builder.applyDefaults();
        AnalyticsHelper.sendEvent(builder.build());
        L.logInfo("File saved -> " + file.fileName);
    }

    public SoundDownloadResultListener(NotificationSound file, String source) {
        this.file = file;
        this.source = source;
    }
}
