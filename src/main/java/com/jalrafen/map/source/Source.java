package com.jalrafen.map.source;

import com.jalrafen.retail.sdk.ApiCallback;

/**
 * Base class for a step data source. It holds the sync callback between startSync and the point
 * where the sync completes.
 */
public abstract class Source {

    private final String TAG;
    protected Callback callback;
    private SyncCallback mSyncCallback;

    public interface SyncCallback {
        void onComplete();
    }

    public Source(Callback callback) {
        this.callback = callback;
        // The TAG string is unique to each subclass and doubles as the lock for
        // notifySyncComplete.
        TAG = getClass().getSimpleName() + "_Source";
    }

    /**
     * Perform sync-up. The callback passed to this method is notified once the
     * source is done with its sync-up.
     * This will also notify the callback if the source is disconnected or not
     * authorised
     *
     * @param callback Callback to be notified upon completion of sync-up
     */
    public final void startSync(SyncCallback callback) {
        // A newer startSync joins any callback that has not fired yet, so every caller is notified.
        synchronized (TAG) {
            final SyncCallback previous = mSyncCallback;
            final SyncCallback next = callback;
            if (previous == null) {
                this.mSyncCallback = next;
            } else if (next != null) {
                this.mSyncCallback = new SyncCallback() {
                    @Override
                    public void onComplete() {
                        previous.onComplete();
                        next.onComplete();
                    }
                };
            }
        }
        if(isConnected() && isAuthorised()) {
            performSync();
        } else {
            // A source that is not ready still completes the sync at once, so callers never wait
            // forever.
            notifySyncComplete();
        }
    }

    /**
     * Method to be called when the source is done with it's sync-up
     */
    public final void notifySyncComplete() {
        // Completion can be signalled from several threads, such as the timeout and the worker.
        // The lock together with the null reset makes sure the callback fires at most once.
        synchronized (TAG) {
            if(mSyncCallback != null) {
                mSyncCallback.onComplete();
                mSyncCallback = null;
            }
        }
    }

    public abstract void connect(ApiCallback<Boolean> callback);

    public abstract void disconnect(ApiCallback<Boolean> callback);

    public abstract void setConnected(boolean connected);

    public abstract boolean isConnected();

    public abstract boolean isAuthorised();

    protected abstract void performSync();
}
