/*
 * Uploads one shot's local image file and then publishes the shot record built from the returned
 * image URL and id, reporting progress and outcome through a system notification and a broadcast.
 * The service creates a task per shot and calls waiting() to post a queued notification, or
 * startUpload() to post an ongoing one and start the Rx chain. The chain uploads on an io
 * scheduler, turns the returned Image into a PublishShotDTO and publishes it. Success caches the
 * local bitmap under the server image URL, broadcasts COMPLETED and bumps the nav shots count,
 * while upload or publish errors broadcast ERROR. Both paths end with
 * shotUploadService.taskCompleted(localId), and every notification state reuses one builder.
 */
package com.jalrafen.android.shots.uploadservice;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.MediaStore;
import androidx.core.content.ContextCompat;
import androidx.core.app.NotificationCompat;
import android.util.Log;

import com.jalrafen.android.MyntraApplication;
import com.jalrafen.android.R;
import com.jalrafen.android.fresco.MYNImageUtils;
import com.jalrafen.android.misc.L;
import com.jalrafen.android.retention.data.models.PersonaliseItem;
import com.jalrafen.android.shots.CountingTypedFile;
import com.jalrafen.android.shots.activities.ShotsDetailsActivity;
import com.jalrafen.android.shots.models.Shot;
import com.jalrafen.android.shots.network.dto.PublishShotDTO;
import com.jalrafen.android.shots.services.ShotService;
import com.jalrafen.android.utils.ImageCompressUtils;
import com.jalrafen.android.viewmodels.nav.RightNavModelGenerator;
import com.jalrafen.retail.sdk.model.Image;
import com.jalrafen.retail.sdk.model.search.ProductGist;
import com.jalrafen.retail.sdk.utils.DamUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class ShotUploadTask {
    private static final String TAG = ShotUploadTask.class.getSimpleName();

    private ShotUploadService shotUploadService;
    /**
     * Set from the image file length just before the upload starts and used as the divisor for the
     * progress percentage; File.length() gives 0 when the file does not exist.
     */
    protected long totalBodyBytes;
    /**
     * Time of the last progress callback that was handled, so bursts of byte counts are handled at
     * most once per 300 ms.
     */
    private long lastProgressNotificationTime = 0L;

    private NotificationManager notificationManager;

    /**
     * One builder shared by the waiting, uploading, success and error notifications, so any
     * setting not overwritten by a later state stays on it, such as the large icon set for the
     * uploading state.
     */
    private NotificationCompat.Builder notification;

    /**
     * Equal to shot.localId; it is the notification id for the waiting, uploading and error
     * states, taskId + 1 is the id of the success notification, and it is also the request code of
     * the PendingIntent.
     */
    public int taskId;


    private Shot shot;

    public ShotUploadTask(ShotUploadService shotUploadService, Shot shot) {
        this.shotUploadService = shotUploadService;
        this.shot = shot;
        notificationManager = (NotificationManager) shotUploadService.getSystemService(Context.NOTIFICATION_SERVICE);
        notification = new NotificationCompat.Builder(shotUploadService);
        this.taskId = shot.localId;
    }

    /**
     * Shows a queued notification on the same id that startUpload() later replaces.
     */
    public void waiting() {
        createWaitingNotification();
    }

    public void startUpload() {
        Log.d(TAG, "Start Upload : " + taskId);
        createNotification();
        uploadShot();
    }

    private void createNotification() {
        // Clears any earlier notification of this shot on both ids, so a stale success or error
        // entry from a previous attempt with the same local id is gone before the ongoing one
        // appears.
        notificationManager.cancel(taskId);
        notificationManager.cancel(taskId + 1);
        PendingIntent resultPendingIntent = getPendingIntent();

        Bitmap imageBitmap = BitmapFactory.decodeResource(shotUploadService.getResources(), R.drawable.ic_upload_wearmode); // use this to change the icon

        // An indeterminate bar (max 100, progress 0) and ongoing so the user cannot swipe it away
        // while the upload runs.
        notification.setContentTitle("Shot")
                .setContentText("Uploading image")
                .setContentIntent(resultPendingIntent)
                // set the small icon with upload icon here to show the animated icon
                .setSmallIcon(android.R.drawable.stat_sys_upload)
                .setLargeIcon(imageBitmap)
                .setColor(ContextCompat.getColor(shotUploadService, R.color.MyntraPink))
                .setProgress(100, 0, true)
                .setOngoing(true);
        // This local Notification shadows the builder field, hence the explicit this.notification.
        Notification notification = this.notification.build();
        // use the notification id as the task id so that we could update this parent notification when this fails
        notificationManager.notify(taskId, notification);
        Log.d(TAG, "Notification notify : " + taskId);
    }

    private void createWaitingNotification() {
        notificationManager.cancel(taskId);
        notificationManager.cancel(taskId + 1);

        PendingIntent resultPendingIntent = getPendingIntent();

        notification.setContentTitle("Shot")
                .setContentText("Waiting for previous image to get uploaded")
                .setContentIntent(resultPendingIntent)
                .setSmallIcon(android.R.drawable.stat_sys_upload)
                .setProgress(100, 0, true)
                .setOngoing(true);

        Notification notification = this.notification.build();
        notificationManager.notify(taskId, notification);
    }


    /**
     * The server's Shot does not carry the local id, so it is copied in first; it is then used by
     * the success PendingIntent and receivers. The service is told last, after the notification
     * and broadcast are out.
     */
    protected final void broadcastCompleted(Shot shot) {
        shot.localId = this.shot.localId;
        updateNotificationCompleted(shot);
        BroadcastData data = new BroadcastData();
        data.shot = shot;
        data.status = BroadcastData.Status.COMPLETED;
        shotUploadService.sendBroadcast(data.getIntent());
        shotUploadService.taskCompleted(this.shot.localId);
    }

    /**
     * Marks the task's own shot as failed before broadcasting it, so receivers see isUploadFailed
     * true and isUploadedInServer false in the intent data.
     */
    private void broadcastError(Throwable throwable) {
        shot.isUploadedInServer = false;
        shot.isUploadFailed = true;
        BroadcastData data = new BroadcastData();
        data.shot = shot;
        data.status = BroadcastData.Status.ERROR;
        data.throwable = throwable;
        shotUploadService.sendBroadcast(data.getIntent());
        updateNotificationError();
        shotUploadService.taskCompleted(this.shot.localId);
    }


    /**
     * The success entry goes on taskId + 1 after both ids are cleared, and auto-cancel removes it
     * on tap; its PendingIntent carries the server's shot rather than the local one.
     */
    private void updateNotificationCompleted(Shot shot) {
        notificationManager.cancel(taskId);
        notificationManager.cancel(taskId + 1);
        shot.localId = this.shot.localId;
        PendingIntent resultPendingIntent = getPendingIntent(shot);

        notification.setContentTitle("Shot")
                .setContentText("Image uploaded successfully")
                .setContentIntent(resultPendingIntent)
                .setAutoCancel(true)
                .setSmallIcon(android.R.drawable.stat_sys_upload_done)
                .setProgress(0, 0, false)
                .setOngoing(false);

        // Sound is set on the builder before build(), so it is part of the posted notification.
        playRingTone();

        notificationManager.notify(taskId + 1, notification.build());
    }


    /**
     * Replaces the ongoing entry on the same taskId with a non-ongoing, non-auto-cancel one, so it
     * stays until the user dismisses it.
     */
    private void updateNotificationError() {
        shot.isUploadedInServer = false;
        shot.isUploadFailed = true;

        PendingIntent resultPendingIntent = getPendingIntent();
        notificationManager.cancel(taskId);

        notification.setContentTitle("Shot")
                .setContentText("Upload failed")
                .setContentIntent(resultPendingIntent)
                .setAutoCancel(false)
                // set the small icon with upload done icon here to show
                .setSmallIcon(android.R.drawable.stat_sys_upload_done)
                .setProgress(0, 0, false)
                .setOngoing(false);
        playRingTone();
        notificationManager.notify(taskId, notification.build());
    }

    /**
     * Opens ShotsDetailsActivity with the given shot on top of its declared parent stack. Because
     * the request code is taskId and FLAG_UPDATE_CURRENT is used, the last call for a task
     * replaces the SHOT extra of any earlier PendingIntent of that task.
     */
    private PendingIntent getPendingIntent(Shot shot) {
        Intent resultIntent = new Intent(MyntraApplication.getInstance(), ShotsDetailsActivity.class);
        resultIntent.putExtra("SHOT", shot);
        resultIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(MyntraApplication.getInstance());
        stackBuilder.addNextIntentWithParentStack(resultIntent);
        return stackBuilder.getPendingIntent(taskId, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    private PendingIntent getPendingIntent() {
        return getPendingIntent(shot);
    }


    /**
     * Adds the default notification sound, and setOnlyAlertOnce(false) lets it sound again when
     * the same id is updated.
     */
    private void playRingTone() {
        notification.setSound(RingtoneManager.getActualDefaultRingtoneUri(shotUploadService, RingtoneManager.TYPE_NOTIFICATION));
        notification.setOnlyAlertOnce(false);
    }

    /**
     * Maps tagged products to their style ids in list order, e.g. gists with style ids 10 and 20
     * give [10, 20]; null or empty input gives an empty list.
     */
    private List<Number> getTagProductIds(List<ProductGist> productGists) {
        List<Number> tagProductIds = new ArrayList<>();
        if (productGists != null)
            if (CollectionUtils.isNotEmpty(productGists)) {
                for (int i = 0; i < productGists.size(); i++) {
                    tagProductIds.add(productGists.get(i).getStyleId());
                }
            }
        return tagProductIds;
    }

    private void uploadShot() {

        // Only the path of the parsed URI is used to build the File, so shot.image is expected to
        // name a local file path.
        final Uri imageUri = Uri.parse(shot.image);

        final File imageFile = new File(imageUri.getPath());

        final List<PersonaliseItem> selectedOccasions = shot.tags;
        final List<Number> tagProductIds = getTagProductIds(shot.products);
        final String aspectRatio = shot.aspectRatio;
        totalBodyBytes = imageFile.length();
        Log.d(TAG, "Upload FileSize :  " + totalBodyBytes);

        // Called by CountingTypedFile as bytes go out; the percentage is only logged, the
        // notification bar stays indeterminate.
        CountingTypedFile.ProgressListener progressListener = new CountingTypedFile.ProgressListener() {

            @Override
            public void transferred(long bytesWritten) {
                // With the last handled time 1000, a callback at 1200 is skipped and one at 1301
                // is handled and becomes the new reference.
                if (System.currentTimeMillis() > lastProgressNotificationTime + 300) {
                    lastProgressNotificationTime = System.currentTimeMillis();

                    if (notification == null) {
                        return;
                    }
                    // For example 512 bytes written of 2048 gives (512 / 2048.0) * 100 = 25.
                    int progress = (int) ((bytesWritten / (float) totalBodyBytes) * 100);
                    Log.d(TAG, progress + " " + bytesWritten + " " + totalBodyBytes);
                }
            }
        };

        ShotService.uploadImage(imageFile, progressListener)
                   .onErrorResumeNext(new Func1<Throwable, Observable<Image>>() {
                       @Override
                       public Observable<Image> call(Throwable throwable) {
                           broadcastError(throwable);
                           return Observable.empty();
                       }
                   })
                   .flatMap(new Func1<Image, Observable<Shot>>() {
                       @Override
                       public Observable<Shot> call(Image imageResponse) {
                           String imageEntryDefault = imageResponse.url;
                           Observable<Shot> shotObservable = null;
                           // A response without a URL is turned into an error that reaches the
                           // subscriber's error handler and so broadcastError.
                           if (imageEntryDefault == null) {
                               Exception exception = new Exception("Service Issue : Image Entry Json is null after Image upload.");
                               shotObservable = Observable.error(exception);
                           } else {
                               // The published image string is derived from the returned URL
                               // through DamUtils, and the numeric image id is sent as text along
                               // with the captured description, tags, product ids and aspect
                               // ratio.
                               String image = DamUtils.getImageUrl(imageEntryDefault);
                               PublishShotDTO publishShotObject = new PublishShotDTO(shot.description,
                                                                                     tagProductIds,
                                                                                     selectedOccasions,
                                                                                     image,
                                                                                     String.valueOf(imageResponse.id),
                                                                                     aspectRatio);
                               shotObservable = ShotService.publishShot(publishShotObject);
                           }
                           return shotObservable;
                       }
                   })
                   .observeOn(AndroidSchedulers.mainThread())
                   .subscribeOn(Schedulers.io())
                   .subscribe(new Action1<Shot>() {
                       @Override
                       public void call(final Shot shot) {
                           // Here shot is the server's response, shadowing the field; the local
                           // image is cached under the server image URL before completion is
                           // announced.
                           saveImageIntoCache(shot.image, imageUri);
                           broadcastCompleted(shot);
                           RightNavModelGenerator.incrementShotsCount();
                       }
                   }, new Action1<Throwable>() {
                       @Override
                       public void call(Throwable throwable) {
                           broadcastError(throwable);
                       }
                   });
    }

    /**
     * Reads the full local image through the content resolver and stores it in the disk cache
     * under the given key. An IOException is only logged, and the bitmap is recycled in finally on
     * both paths, or is null if reading failed.
     */
    private void saveImageIntoCache(String image, Uri imageUri) {
        Bitmap bitmap = null;
        try {
            bitmap = MediaStore.Images.Media.getBitmap(shotUploadService.getContentResolver(), imageUri);
            MYNImageUtils.addToDiskCache(image, bitmap);
        } catch (IOException e) {
            L.e(e);
        } finally {
            ImageCompressUtils.recycleSilently(bitmap);
        }

    }

}
