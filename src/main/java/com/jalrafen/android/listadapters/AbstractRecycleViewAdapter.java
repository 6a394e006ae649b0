package com.jalrafen.android.listadapters;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Base of the list adapters that keep their items in the adapter: position lookup and count over
 * the list, and adding or clearing items with the matching change notices.
 */
public abstract class AbstractRecycleViewAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

  protected final List<T> items = new ArrayList<>();

  public T getItem(int position) {
    return items.get(position);
  }

  @Override
  public int getItemCount() {
    return items.size();
  }

  public void addAll(Collection<? extends T> newItems) {
    if (newItems == null || newItems.isEmpty()) return;
    int start = items.size();
    items.addAll(newItems);
    notifyItemRangeInserted(start, newItems.size());
  }

  public void clear() {
    items.clear();
    notifyDataSetChanged();
  }
}
