/*
 * Fires on the Timer's background thread when the payment wait expires and, only while the
 * handler's activity is still alive, posts a TimeoutRunnable to the UI thread.
 */
package com.payu.upisdk.upiintent;

import java.util.TimerTask;

final class TimeoutTask extends TimerTask
{
    public final UpiIntentHandler handler;

    public TimeoutTask(UpiIntentHandler handler)
    { this.handler = handler; }

    @Override
    public final void run()
    {
        if (handler.activity != null && !handler.activity.isFinishing() && !handler.activity.isDestroyed())
        {
            handler.activity.runOnUiThread(new TimeoutRunnable(this));
        }
    }
}
