package com.jalrafen.android.fresco.configs.instrumentation;

import android.os.SystemClock;
import android.view.View;

/**
 * Times the image loads of one view: each load runs from onStart to its success, failure or
 * cancellation.
 */
public class Instrumentation {

    public enum ImageRequestState {
        NOT_STARTED, STARTED, SUCCESS, FAILURE, CANCELLATION
    }

    private final View mView;
    private ImageRequestState mState = ImageRequestState.NOT_STARTED;
    private long mStartTime;
    private long mFinishTime;

    public Instrumentation(View view) {
        mView = view;
    }

    public void onStart() {
        mState = ImageRequestState.STARTED;
        mStartTime = SystemClock.elapsedRealtime();
        mFinishTime = 0;
    }

    public void onSuccess() {
        finish(ImageRequestState.SUCCESS);
    }

    public void onFailure() {
        finish(ImageRequestState.FAILURE);
    }

    public void onCancellation() {
        finish(ImageRequestState.CANCELLATION);
    }

    private void finish(ImageRequestState state) {
        if (mState == ImageRequestState.STARTED) {
            mState = state;
            mFinishTime = SystemClock.elapsedRealtime();
        }
    }

    public ImageRequestState getState() {
        return mState;
    }

    /**
     * Milliseconds the last finished load took; -1 while none has finished.
     */
    public long getElapsedTime() {
        return mFinishTime == 0 ? -1 : mFinishTime - mStartTime;
    }

    public View getView() {
        return mView;
    }
}
