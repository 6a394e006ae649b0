/*
 * Shows the user's notifications in a list that grows a page at a time. loadPage asks the service
 * for the page starting at offset, and the scroll listener calls it again as the end of the list
 * nears. The loading and hasMore flags keep one request in flight at a time and stop paging once
 * the server gives no next link. A tap marks an unread notification read, both on the server and
 * in the list, and then opens its landing page when it has one.
 */
package com.jalrafen.android.notificationcenter;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalrafen.android.R;
import com.jalrafen.android.fragments.main.AbstractBaseFragment;
import com.jalrafen.android.notificationcenter.adapters.NotificationAdapter;
import com.jalrafen.android.notificationcenter.models.NotificationData;
import com.jalrafen.android.notificationcenter.models.NotificationStatus;
import com.jalrafen.android.notificationcenter.models.NotificationWrapper;
import com.jalrafen.android.notificationcenter.network.RequestListener;
import com.jalrafen.android.notificationcenter.services.NotificationService;
import com.jalrafen.android.notificationcenter.viewholders.NotificationViewHolder;
import com.jalrafen.android.urlmatcher.MyntraResourceMatcher;

/**
 * The notification centre list: pages of notifications loaded as the list nears its end; a tap
 * marks the notification read and opens its landing page.
 */
public class NotificationCenterFragment extends AbstractBaseFragment implements NotificationViewHolder.OnClickListener {

  private final NotificationService notificationService = new NotificationService();
  private NotificationAdapter adapter;
  private View progress;
  private TextView emptyView;
  /**
   * True from the request until its reply arrives; it stops the scroll listener from sending the
   * same page twice.
   */
  private boolean loading;
  /**
   * Starts true so the first load runs; each reply resets it from that reply's next link.
   */
  private boolean hasMore = true;
  /**
   * Number of notifications received so far, sent as the start of the next page: after two replies
   * of 20 items each it is 40.
   */
  private int offset;

  @Override
  public int getScreenId() {
    // Zero when the fragment was made without arguments.
    return getArguments() == null ? 0 : getArguments().getInt("hook-id");
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_notification_center, container, false);
    progress = view.findViewById(R.id.notification_center_progress);
    emptyView = view.findViewById(R.id.notification_center_empty);
    RecyclerView recyclerView = view.findViewById(R.id.notification_center_list);
    final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
    recyclerView.setLayoutManager(layoutManager);
    adapter = new NotificationAdapter(this, inflater);
    recyclerView.setAdapter(adapter);
    // With 20 rows, the row at position 17 coming into view (17 >= 20 - 3) triggers loadPage; the
    // flags in loadPage drop the repeated calls while scrolling goes on.
    recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
      @Override
      public void onScrolled(RecyclerView rv, int dx, int dy) {
        // The next page is asked for when the last few rows come into view.
        if (layoutManager.findLastVisibleItemPosition() >= adapter.getItemCount() - 3) loadPage();
      }
    });
    // Runs after progress and adapter are set, since loadPage and its reply use both.
    loadPage();
    return view;
  }

  private void loadPage() {
    if (loading || !hasMore) return;
    loading = true;
    progress.setVisibility(View.VISIBLE);
    notificationService.getNotifications(offset, new RequestListener<NotificationData>() {
      @Override
      public void onResult(NotificationData result) {
        loading = false;
        // A reply that arrives after the fragment was detached touches no views.
        if (!isAdded()) return;
        progress.setVisibility(View.GONE);
        if (result == null || result.data == null) {
          // A failed page is not counted: a later scroll asks for it again.
          if (adapter.getItemCount() == 0) showEmpty(R.string.notification_center_error);
          return;
        }
        offset += result.data.notificationWrapperArrayList.size();
        // An absent actions object or an empty next link ends paging, and loadPage then returns at
        // once.
        hasMore = result.data.actions != null && !TextUtils.isEmpty(result.data.actions.next);
        adapter.addAll(result.data.notificationWrapperArrayList);
        // Only a list that is still empty after this page shows the empty message; an empty later
        // page leaves the shown rows as they are.
        if (adapter.getItemCount() == 0) showEmpty(R.string.notification_center_empty);
        else emptyView.setVisibility(View.GONE);
      }
    });
  }

  private void showEmpty(int messageResId) {
    emptyView.setText(messageResId);
    emptyView.setVisibility(View.VISIBLE);
  }

  @Override
  public void onClick(View view, final NotificationWrapper notificationWrapper) {
    if (notificationWrapper == null || notificationWrapper.notification == null) return;
    if (notificationWrapper.notification.notificationStatus != NotificationStatus.READ) {
      Long publishTime = null;
      try {
        // A publish time that is not a number is sent as null.
        publishTime = Long.valueOf(notificationWrapper.notification.publishTime);
      } catch (NumberFormatException ignored) {
      }
      // No listener is passed, so a failed mark is not reported here.
      notificationService.markNotificationRead(notificationWrapper.notification.id, publishTime, null);
      // Shown read at once; the server keeps the read state for the next load.
      notificationWrapper.notification.notificationStatus = NotificationStatus.READ;
      adapter.notifyDataSetChanged();
    }
    // The page opens only when the notification has a landing page, the fragment is attached and
    // the URL matcher maps the page to an intent.
    if (!TextUtils.isEmpty(notificationWrapper.notification.landingPage) && getActivity() != null) {
      Intent intent = MyntraResourceMatcher.intentForURL(notificationWrapper.notification.landingPage, getActivity(), null);
      if (intent != null) startActivity(intent);
    }
  }
}
