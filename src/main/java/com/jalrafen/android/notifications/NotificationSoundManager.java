/*
 * Prepares downloadable notification sounds and resolves the bundled default sound.
 * prepareSoundFiles turns the list into an Observable and filters it with one
 * NotificationSoundDownloader as a predicate. A second downloader then maps each remaining item to
 * a Completable. Nothing runs until the caller subscribes. getNotificationSoundUri builds an
 * android.resource URI for a raw resource in the app package.
 */
package com.jalrafen.android.notifications;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;

import io.reactivex.Observable;
import io.reactivex.internal.operators.observable.ObservableFilter;
import io.reactivex.internal.operators.observable.ObservableFlatMapCompletableCompletable;

import java.util.List;

import unnamed.NotificationSoundDownloader;

public class NotificationSoundManager {

    private static final String NOTIFICATION_SOUND_DIR = "notification_sound/";
    private static final int FILE_EXPIRY_MONTHS_THRESHOLD = 3;
    private static final String FILE_PROVIDER_AUTHORITY = "com.jalrafen.android.fileprovider";
    private static final String DEFAULT_NOTIFICATION_SOUND_RES_NAME = "lgfg_notification_alert";
    private static final String ANALYTICS_CATEGORY = "Push Notification";

    public static ObservableFlatMapCompletableCompletable<NotificationSound> prepareSoundFiles(final Context context, final List<NotificationSound> sounds, String analyticsSource) {
        Observable<NotificationSound> soundObservable = Observable.fromIterable(sounds);
        ObservableFilter<NotificationSound> filteredSounds =
                new ObservableFilter<>(soundObservable, new NotificationSoundDownloader(context, analyticsSource));
        // With delayErrors set to false, the first failing Completable ends the whole stream
        // instead of letting the remaining items finish first.
        return new ObservableFlatMapCompletableCompletable<>(filteredSounds,
                new NotificationSoundDownloader(context, analyticsSource), false);
    }

    public static Uri getNotificationSoundUri(Context context) {
        int id = context.getResources().getIdentifier(DEFAULT_NOTIFICATION_SOUND_RES_NAME, "raw", context.getPackageName());
        return id > 0 ? Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + context.getPackageName() + "/" + id) : null;
    }

    /**
     * Pairs a sound's file name with its source URI. The constructor takes fileName first, then
     * uri, which is the reverse of the field order.
     */
    public static final class NotificationSound {

        public final String uri;
        public final String fileName;

        public NotificationSound(String fileName, String uri) {
            this.fileName = fileName;
            this.uri = uri;
        }
    }
}
