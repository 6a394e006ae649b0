/*
 * Part of the firebase-jobdispatcher stand-in (the library is not served): runs a JobService
 * through WorkManager. The work's input names the service class (KEY_SERVICE) and the job's tag
 * (KEY_TAG); its other entries are the job's extras.
 */
package com.firebase.jobdispatcher;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.work.Data;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import java.util.Map;

/**
 * doWork copies each input entry except the two keys into a Bundle, storing values other than
 * booleans, ints, longs and doubles as strings, builds the service by reflection and blocks in run
 * until jobFinished; a reschedule request or an interruption gives retry, and a reflection failure
 * gives failure.
 */
public class JobServiceWorker extends Worker {

    public static final String KEY_SERVICE = "com.firebase.jobdispatcher.service";
    public static final String KEY_TAG = "com.firebase.jobdispatcher.tag";

    private volatile JobService service;
    private volatile JobParameters job;

    public JobServiceWorker(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
    }

    @NonNull
    @Override
    public Result doWork() {
        Data input = getInputData();
        Bundle extras = new Bundle();
        for (Map.Entry<String, Object> entry : input.getKeyValueMap().entrySet()) {
            String key = entry.getKey();
            Object value = entry.getValue();
            if (KEY_SERVICE.equals(key) || KEY_TAG.equals(key)) {
                continue;
            }
            if (value instanceof Boolean) {
                extras.putBoolean(key, (Boolean) value);
            } else if (value instanceof Integer) {
                extras.putInt(key, (Integer) value);
            } else if (value instanceof Long) {
                extras.putLong(key, (Long) value);
            } else if (value instanceof Double) {
                extras.putDouble(key, (Double) value);
            } else if (value != null) {
                extras.putString(key, value.toString());
            }
        }
        try {
            service = (JobService) Class.forName(input.getString(KEY_SERVICE)).getDeclaredConstructor().newInstance();
            service.attach(getApplicationContext());
            service.onCreate();
            job = new JobParameters(input.getString(KEY_TAG), extras);
            boolean reschedule = service.run(job);
            return reschedule ? Result.retry() : Result.success();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return Result.retry();
        } catch (ReflectiveOperationException e) {
            return Result.failure();
        } finally {
            if (service != null) {
                service.onDestroy();
            }
        }
    }

    @Override
    public void onStopped() {
        super.onStopped();
        if (service != null && job != null) {
            service.onStopJob(job);
        }
    }
}
