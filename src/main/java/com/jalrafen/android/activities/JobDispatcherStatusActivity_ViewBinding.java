/*
 * Connects the activity's list field and its two buttons to the inflated layout, and undoes this
 * on unbind. The constructor looks up each required view by id and fails with the quoted
 * description if one is missing. Clicks go through debounced listeners that drop rapid repeats
 * before they call the activity's handlers.
 */
package com.jalrafen.android.activities;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalrafen.android.R;

public final class JobDispatcherStatusActivity_ViewBinding implements Unbinder
{
    private JobDispatcherStatusActivity target;
    private View clearView;
    private View clearJobsView;

    public JobDispatcherStatusActivity_ViewBinding(final JobDispatcherStatusActivity target, View view)
    {
        this.target = target;
        target.recyclerView = Utils.findRequiredViewAsType(view, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
        // The description names the bound method, so an error about a missing view points to it.
        clearView = Utils.findRequiredView(view, R.id.clear, "method 'clearPreference'");
        clearView.setOnClickListener(new DebouncingOnClickListener() {
            public final void doClick(View v) {
                target.clearPreference();
            }
        });
        clearJobsView = Utils.findRequiredView(view, R.id.clearJobs, "method 'clearJobs'");
        clearJobsView.setOnClickListener(new DebouncingOnClickListener() {
            public final void doClick(View v) {
                target.clearJobs();
            }
        });
    }

    @Override
    public final void unbind()
    {
        JobDispatcherStatusActivity target = this.target;
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");
        // Clearing target before anything else makes a second unbind hit the exception above.
        this.target = null;

        target.recyclerView = null;

        // Removing the listeners stops the views from keeping the activity reachable through these
        // callbacks.
        clearView.setOnClickListener(null);
        clearView = null;
        clearJobsView.setOnClickListener(null);
        clearJobsView = null;
    }
}
