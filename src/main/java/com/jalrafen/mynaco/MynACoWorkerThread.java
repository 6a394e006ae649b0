package com.jalrafen.mynaco;

import android.content.Context;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.MessageQueue;

import com.jalrafen.mynaco.network.services.IMynacoServiceUpdate;
import com.jalrafen.mynaco.network.services.MynacoConfigService;

/**
 * {@link HandlerThread} whose looper runs the handler that receives the event objects
 * as messages and dispatches them to the registered senders.
 */


public class MynACoWorkerThread extends HandlerThread {

    private Context context;
    private IMynacoServiceUpdate mynacoServiceUpdate;
    private MynACoDispatcher.MynACoHandler mynACoHandler = null;

    public MynACoWorkerThread(MynACoDispatcher mynacoServiceUpdate, Context context) {
        // Priority 10 is android.os.Process.THREAD_PRIORITY_BACKGROUND.
        super("MynACoWorkerThread", 10);
        this.context = context;
        this.mynacoServiceUpdate = mynacoServiceUpdate;
    }

    @Override
    public final void onLooperPrepared() {
        super.onLooperPrepared();
        // With a null context no handler is published. Events drained by onConfigUpdated are then
        // not posted.
        if (context != null) {
            // Load config only when context is present
            mynACoHandler = new MynACoDispatcher.MynACoHandler(context, getLooper());
            // The handler is published before config loading starts, because onConfigUpdated posts
            // queued events to this static handler.
            MynACoDispatcher.setHandler(mynACoHandler);
            MynacoConfigService.getInstance().load(mynacoServiceUpdate, context);

            // Handler when queue is free
            Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
                @Override
                public final boolean queueIdle() {
                    // Returning false removes this idle handler after its first call.
                    return false;
                }
            });
        }
    }
}
