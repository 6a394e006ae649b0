package com.jalrafen.android.notificationcenter.adapters;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.jalrafen.android.R;
import com.jalrafen.android.listadapters.AbstractRecycleViewAdapter;
import com.jalrafen.android.notificationcenter.models.NotificationWrapper;
import com.jalrafen.android.notificationcenter.viewholders.NotificationViewHolder;

// adapter for notification center list
public class NotificationAdapter extends AbstractRecycleViewAdapter<NotificationWrapper, NotificationViewHolder> {

  /**
   * The tag is built from the view holder class, so log lines from this adapter carry that name.
   */
  private static final String TAG = NotificationViewHolder.class.getSimpleName();
  private NotificationViewHolder.OnClickListener onClickListener;
  private LayoutInflater inflater;

  /**
   * {@link NotificationAdapter} constructor
   *
   * @param onClickListener
   * @param inflater
   */
  public NotificationAdapter(NotificationViewHolder.OnClickListener onClickListener, LayoutInflater inflater) {
    this.onClickListener = onClickListener;
    this.inflater = inflater;
  }

  /**
   * Called when RecyclerView needs a new {@link NotificationViewHolder} of the given type to represent
   * an item.
   *
   * @param parent
   * @param viewType
   * @return {@link NotificationViewHolder}
   */
  @Override
  public NotificationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    // The holder is inflated with attachToRoot false, since RecyclerView attaches item views
    // itself.
    return new NotificationViewHolder(inflater.inflate(R.layout.notification_center_item, parent, false), onClickListener);
  }

  /**
   * Called by RecyclerView to display the notification at the specified position.
   *
   * @param holder   The ViewHolder which should be updated to represent the contents of the item at the given position in the data set.
   * @param position The position of the item within the adapter's data set.
   */
  @Override
  public void onBindViewHolder(NotificationViewHolder holder, int position) {
    // The item is handed to bindData unchanged; the holder's own try/catch blocks absorb missing
    // fields.
    holder.bindData(getItem(position));
  }
}
