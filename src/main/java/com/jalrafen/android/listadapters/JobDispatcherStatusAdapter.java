/*
 * Shows each string of a list as one RecyclerView row, writing it into the detail text view of a
 * JobViewHolder built from layout_item_job. The adapter keeps the caller's list by reference
 * rather than a copy.
 */
package com.jalrafen.android.listadapters;

import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalrafen.android.R;
import com.jalrafen.android.listadapters.viewholders.JobViewHolder;

import java.util.ArrayList;

public class JobDispatcherStatusAdapter extends RecyclerView.Adapter {

  private ArrayList<String> list;

  public JobDispatcherStatusAdapter(ArrayList<String> list) {
    this.list = list;

  }

  @Override
  public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    // Passing false leaves attaching the row to RecyclerView, which adds it itself.
    View view = LayoutInflater.from(parent.getContext())
        .inflate(R.layout.layout_item_job, parent, false);

    return new JobViewHolder(view);
  }

  @Override
  public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    JobViewHolder jobViewHolder = (JobViewHolder) holder;
    String detail = list.get(position);

    jobViewHolder.detail.setText(detail);

  }

  @Override
  public final int getItemCount() {
    // A null list counts as zero rows instead of throwing here.
    if (list != null) {
      return list.size();
    } else {
      return 0;
    }
  }
}
