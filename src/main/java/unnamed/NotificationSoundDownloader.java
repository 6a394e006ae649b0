/*
 * Filters and downloads notification sounds in a reactive stream. test keeps only sounds whose
 * file name resolves inside the app's notification_sound directory and is not yet stored, and it
 * sends an analytics event for files that are already present. apply turns each kept sound into a
 * Completable that downloads it and reports success or failure. test builds the same directory
 * path that the download source writes to.
 */
package unnamed;

import android.content.Context;

import com.jalrafen.android.analytics.AnalyticsHelper;
import com.jalrafen.android.notifications.NotificationSoundManager.NotificationSound;
import com.jalrafen.mynaco.builders.MynacoEventBuilder;
import com.jalrafen.mynaco.builders.resultset.CustomData;

import io.reactivex.Completable;
import io.reactivex.CompletableSource;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;

import java.io.File;

public final class NotificationSoundDownloader implements Predicate<NotificationSound>, Function<NotificationSound, CompletableSource> {

    public final Context context;
    public final String source;

    @Override
    public CompletableSource apply(NotificationSound file) throws Exception {
        SoundFileDownloadSource downloadSource = new SoundFileDownloadSource(file, context);
        // retry(3) resubscribes to the download at most three times after an error, and each
        // retry sends a new request.
        return Completable.fromObservable(downloadSource)
                .retry(3)
                .doOnComplete(new SoundDownloadResultListener(file, source))
                .doOnError(new SoundDownloadResultListener(file, source));
    }

    @Override
    public boolean test(NotificationSound file) throws Exception {
        File soundDirectory = new File(context.getFilesDir(), "notification_sound/");
        File storageFile = new File(soundDirectory, file.fileName);
        // Canonical paths decide this check, so a name such as "../x.mp3" resolves outside the
        // directory and the sound is dropped without any event.
        if (!isInsideDirectory(soundDirectory, storageFile)) {
            return false;
        }
        // An existing file counts as already downloaded, so the event is sent and the sound is
        // skipped, with no check of size or content.
        if (storageFile.exists()) {
            MynacoEventBuilder builder = new MynacoEventBuilder();
            builder.setCategory("Push Notification");
            builder.setLabel(file.fileName + " file exists");
            builder.setAction("sound-file-exists");
            builder.setTitle("Sound File Exists");
            builder.putData("sound-file-exists", "eventName");
            builder.putData("entity_event", "eventType");
            builder.setCustomData(new CustomData(null, null, source, null, null));
            builder.setExtraData(new CustomData(null, null, "source", null, null));
            builder.applyDefaults();
            AnalyticsHelper.sendEvent(builder.build());
            return false;
        }

        return true;
    }

    public NotificationSoundDownloader(Context context, String source) {
        this.context = context;
        this.source = source;
    }

    /**
     * The trailing separator stops a sibling such as notification_sound2 from matching the prefix;
     * getCanonicalPath may throw IOException, which propagates out of test.
     */
    private static boolean isInsideDirectory(File directory, File target) throws java.io.IOException {
        String directoryPath = directory.getCanonicalPath() + File.separator;
        return target.getCanonicalPath().startsWith(directoryPath);
    }
}
