package com.jalrafen.android.shots.uploadservice;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.jalrafen.android.shots.models.Shot;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * Uploads the shots handed to it ("SHOT" extra) one at a time: each becomes a ShotUploadTask;
 * later ones wait (their notification says so) until the running one reports taskCompleted.
 */
public class ShotUploadService extends Service {

    private final Deque<ShotUploadTask> waiting = new ArrayDeque<>();
    private ShotUploadTask running;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && intent.getSerializableExtra("SHOT") instanceof Shot) {
            ShotUploadTask task = new ShotUploadTask(this, (Shot) intent.getSerializableExtra("SHOT"));
            if (running == null) {
                running = task;
                task.startUpload();
            } else {
                waiting.add(task);
                task.waiting();
            }
        } else if (running == null && waiting.isEmpty()) {
            stopSelf(startId);
        }
        return START_NOT_STICKY;
    }

    /** The task of this shot (its local id) has finished: the next waiting one starts. */
    public void taskCompleted(int localId) {
        if (running != null && running.taskId == localId) {
            running = waiting.poll();
            if (running != null) {
                running.startUpload();
            } else {
                stopSelf();
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
