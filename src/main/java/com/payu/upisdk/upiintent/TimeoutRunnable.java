/*
 * On the UI thread, reports a timed-out payment to the handler as a failure with reason timeout.
 */
package com.payu.upisdk.upiintent;

final class TimeoutRunnable implements Runnable
{
    public final TimeoutTask task;

    public TimeoutRunnable(TimeoutTask task)
    { this.task = task; }

    @Override
    public final void run()
    { task.handler.sendVerification("failure", "timeout"); }
}
