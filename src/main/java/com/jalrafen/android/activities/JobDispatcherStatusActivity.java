/*
 * Shows the dispatcher's job names in a vertical list and offers two buttons that cancel jobs
 * through FirebaseDispatcherHelper. Both click handlers change mJobList in place and then notify
 * the adapter it was built from, so the adapter is never replaced. The null checks let a click
 * that arrives before onCreate has filled the fields pass without a crash.
 */
package com.jalrafen.android.activities;

import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jalrafen.android.R;
import com.jalrafen.android.listadapters.JobDispatcherStatusAdapter;
import com.jalrafen.job.scheduler.FirebaseDispatcherHelper;

import java.util.ArrayList;

/**
 * Lists the Job Dispatcher jobs and lets them be cleared.
 */

public final class JobDispatcherStatusActivity extends AppCompatActivity
{
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    private ArrayList<String> mJobList;
    private JobDispatcherStatusAdapter mJobAdapter;

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_job_dispatcher_status);
        // Binding has to come before the next line, since it is what assigns recyclerView.
        ButterKnife.bind(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The job names are read once here and reread only after a successful clearJobs.
        mJobList = FirebaseDispatcherHelper.listJobs();
        mJobAdapter = new JobDispatcherStatusAdapter(mJobList);
        recyclerView.setAdapter(mJobAdapter);
    }

    @OnClick(R.id.clear) final void clearPreference()
    {
        // The result of cancelAll is not checked, so the list is emptied even if cancelling fails.
        FirebaseDispatcherHelper.cancelAll();
        if (mJobList != null)
        {
            mJobList.clear();
        }
        if(mJobAdapter != null)
        {
            mJobAdapter.notifyDataSetChanged();
        }
    }

    @OnClick(R.id.clearJobs) final void clearJobs()
    {
        // Only on success is the list rebuilt from listJobs, so it shows any jobs that remain
        // after cancelling; on failure the list stays unchanged and a toast is shown.
        if(FirebaseDispatcherHelper.cancelAllJobs())
        {
            if (mJobList != null)
            {
                mJobList.clear();
                mJobList.addAll(FirebaseDispatcherHelper.listJobs());
            }
            if(mJobAdapter != null)
            {
                mJobAdapter.notifyDataSetChanged();
            }
        }
        else
        {
            Toast.makeText(this, "Reset Failed", Toast.LENGTH_SHORT).show();
        }
    }
}
