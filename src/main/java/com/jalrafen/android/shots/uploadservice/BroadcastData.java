package com.jalrafen.android.shots.uploadservice;

import android.content.Intent;

import com.jalrafen.android.shots.models.Shot;

/**
 * What a shot upload ended with, sent as a broadcast (ACTION) carrying the shot, the status and,
 * for an error, its message.
 */
public class BroadcastData {

    public static final String ACTION = "com.jalrafen.android.shots.UPLOAD_STATUS";

    public enum Status {
        COMPLETED, ERROR
    }

    public Shot shot;
    public Status status;
    public Throwable throwable;

    public Intent getIntent() {
        Intent intent = new Intent(ACTION);
        intent.putExtra("SHOT", shot);
        intent.putExtra("STATUS", status == null ? null : status.name());
        if (throwable != null) intent.putExtra("ERROR", String.valueOf(throwable.getMessage()));
        return intent;
    }
}
