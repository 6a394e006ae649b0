/*
 * Notification center screen. onCreate sets the toolbar title and, on first creation, adds
 * NotificationCenterFragment with hook id 44 in its arguments. On every creation it also tells
 * NotificationService to acknowledge the new-notification count. finish slides the screen down,
 * and the default referrer names the fragment class rather than the activity.
 */
package com.jalrafen.android.activities;

import android.os.Bundle;
import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;

import com.jalrafen.android.R;
import com.jalrafen.android.MYNRefererHelper;
import com.jalrafen.android.activities.navigation.L4AbstractActivity;
import com.jalrafen.android.notificationcenter.NotificationCenterFragment;
import com.jalrafen.mynaco.builders.MynacoScreenBuilder;
import com.jalrafen.mynaco.builders.resultset.Screen;
import com.jalrafen.retail.sdk.model.notificationcenter.Notifications;
import com.jalrafen.retail.sdk.service.ServiceCallback;
import com.jalrafen.retail.sdk.service.exception.MyntraException;
import com.jalrafen.retail.sdk.service.impl.NotificationService;

public class NotificationActivity extends L4AbstractActivity {

  /**
   * Tag under which the fragment is added, so it can be found again through the fragment manager.
   */
  public static final String NOTIFICATION_FRAGMENT = "notification_fragment";

  @Override protected int getActivityLayout() {
    return R.layout.activity_notifications;
  }

  @Override
  public int getHookId() {
    return 44;
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    ButterKnife.bind(this);

    setToolbarTitle(getString(R.string.notification_center_activity_title));

    // Skipped on recreation because the fragment manager restores the tagged fragment itself.
    if (savedInstanceState == null) {
      Fragment fragment = new NotificationCenterFragment();
      Bundle args = new Bundle();
      args.putInt("hook-id", getHookId());
      fragment.setArguments(args);
      getSupportFragmentManager().beginTransaction()
          .add(R.id.container, fragment, NOTIFICATION_FRAGMENT)
          .commit();
    }

    // Runs even when restoring from saved state, so a rotation sends the acknowledgement again.
    ackNewNotificationCount();
  }

  @Override public Screen getScreen() {
    return new MynacoScreenBuilder().name(NotificationActivity.class.getSimpleName()).build();
  }
  @Override public boolean delegateScreenViewEventToSuper() {
    return true;
  }

  private void ackNewNotificationCount() {
    // Neither callback does anything, so the result and any failure have no effect on the screen.
    new NotificationService().ackNewNotificationCount(new ServiceCallback<Notifications>() {
      @Override public void onSuccess(Notifications notifications) {

      }

      @Override public void onFailure(MyntraException error) {

      }
    });
  }

  /**
   * Overriding finish applies the exit animation both to back presses and to explicit finish
   * calls; enter animation 0 leaves the screen underneath still.
   */
  @Override public void finish() {
    super.finish();
    // slide down on exit
    overridePendingTransition(0, R.anim.slide_down);
  }

  @Override public String getDefaultReferer() {
    return MYNRefererHelper.refererFromClass(NotificationCenterFragment.class, null);
  }
}
