package com.jalrafen.android.notificationcenter.viewholders;

import android.graphics.drawable.Animatable;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jalrafen.android.R;
import com.facebook.imagepipeline.image.ImageInfo;
import com.jalrafen.android.fresco.MYNImagePipeline;
import com.jalrafen.android.fresco.draweeview.MYNDraweeView;
import com.jalrafen.android.fresco.utils.AMYNImageLoadingListener;
import com.jalrafen.android.notificationcenter.models.NotificationStatus;
import com.jalrafen.android.notificationcenter.models.NotificationWrapper;
import com.jalrafen.android.views.TypefaceTextView;

import org.apache.commons.lang3.StringUtils;

// view holder for notification center list
public class NotificationViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

  private static final String TAG = NotificationViewHolder.class.getSimpleName();
  /**
   * Ids are resolved by the generated ViewBinder; a missing id fails at bind time.
   */
  @BindView(R.id.notification_thumb)
  MYNDraweeView notificationThumb;
  @BindView(R.id.title)
  TypefaceTextView title;
  @BindView(R.id.notification_sub_title)
  TypefaceTextView subTitle;
  @BindView(R.id.notification_publish_time)
  TypefaceTextView publishTime;
  @BindView(R.id.notification_unread_indicator)
  View unReadIndicator;
  @BindView(R.id.notification_hero)
  MYNDraweeView hero;
  protected NotificationWrapper notificationWrapper;
  protected OnClickListener onClickListener;

  /**
   * Listener for the view holder, which gets a call-back on view click together with the bound notification
   */
  public interface OnClickListener {

    void onClick(View view, NotificationWrapper notificationWrapper);
  }

  /**
   * {@link NotificationViewHolder} constructor
   *
   * @param itemView        The view associated with this ViewHolder.
   * @param onClickListener {@link OnClickListener} callback to the view clicks
   */
  public NotificationViewHolder(View itemView, OnClickListener onClickListener) {
    super(itemView);
    // Turning off corner-overlap prevention keeps the CardView from adding inner padding on older
    // platforms.
    if (itemView instanceof CardView)
      ((CardView) itemView).setPreventCornerOverlap(false);
    ButterKnife.bind(this, itemView);
    this.onClickListener = onClickListener;
  }

  /**
   * performs all the view binding based the data(notificationWrapper)
   *
   * @param notificationWrapper
   */
  public void bindData(NotificationWrapper notificationWrapper) {
    // The wrapper is kept so onClick reports the item currently bound, as holders are recycled.
    this.notificationWrapper = notificationWrapper;
    itemView.setOnClickListener(this);
    bindThumb();
    bindTitle();
    bindSubTitle();
    bindPublishTime();
    bindHero();
    bindIndicator();
  }

  // bind thumbnail
  private void bindThumb() {
    try {
      // With an empty URL the previous controller is kept, so a recycled holder can show the
      // earlier item's thumbnail.
      if (!StringUtils.isEmpty(notificationWrapper.notification.thumbUrl)) {
        notificationThumb.setController(MYNImagePipeline.with(notificationWrapper.notification.thumbUrl).controller());
      }
    } catch (Exception e) {

    }
  }

  // bind to title
  private void bindTitle() {
    try {
      title.setText(notificationWrapper.notification.title);
    } catch (Exception e) {

    }
  }

  // bind to sub title
  private void bindSubTitle() {
    try {
      subTitle.setText(notificationWrapper.notification.subTitle);
    } catch (Exception e) {

    }
  }

  /**
   * Calculates and sets publish time in string. ex: 1 minute ago
   */
  private void bindPublishTime() {
    try {
      // A null or non-numeric value throws and is swallowed, leaving the previous item's text in
      // place.
      Long publishTimeMillis = Long.valueOf(notificationWrapper.notification.publishTime);
      String readablePublishTime = getReadableTime(System.currentTimeMillis() - publishTimeMillis);
      publishTime.setText(readablePublishTime);
    } catch (Exception e) {

    }
  }

  /**
   * Binds the image and sets the aspect ratio accordingly for the first time, calculates and sets new value for
   * future use.
   */
  private void bindHero() {
    try {
      if (StringUtils.isEmpty(notificationWrapper.notification.heroUrl)) {
        hero.setVisibility(View.GONE);
      } else {
        hero.setVisibility(View.VISIBLE);
        // A ratio measured on an earlier load is applied up front so the view does not resize when
        // the image arrives.
        if (notificationWrapper.calculatedAspectRatio > 0) {
          hero.setAspectRatio(notificationWrapper.calculatedAspectRatio);
          hero.setController(MYNImagePipeline.with(notificationWrapper.notification.heroUrl).setAutoPLayAnim(true).controller());
        } else {
          hero.setController(MYNImagePipeline.with(notificationWrapper.notification.heroUrl).setAutoPLayAnim(true).listener(new AMYNImageLoadingListener(notificationWrapper.notification.heroUrl) {
            @Override
            public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable anim) {
              super.onFinalImageSet(id, imageInfo, anim);
              // Width over height, e.g. 1080x540 gives 2.0; a zero height yields infinity or NaN.
              float sourceAspectRatio = 1.0f * imageInfo.getWidth() / imageInfo.getHeight();
              // Only the first load sets the ratio, so a later load cannot overwrite it.
              if (notificationWrapper.calculatedAspectRatio == 0.0f) {
                notificationWrapper.calculatedAspectRatio = sourceAspectRatio;
                hero.setAspectRatio(sourceAspectRatio);
              }
            }

            @Override
            public void onFailure(String id, Throwable throwable) {
              super.onFailure(id, throwable);
              // A failed load hides the hero; the next bind with a URL makes it visible again.
              hero.setVisibility(View.GONE);
            }
          }).controller());
        }
      }
    } catch (Exception e) {
      // Any binding error hides the hero instead of showing stale content.
      hero.setVisibility(View.GONE);
    }
  }

  // shows or hides the indicator view, based on read/un-read status
  private void bindIndicator() {
    try {
      // Everything other than READ, including null status, shows the unread indicator.
      if (notificationWrapper.notification.notificationStatus == NotificationStatus.READ) {
        unReadIndicator.setVisibility(View.GONE);
      } else {
        unReadIndicator.setVisibility(View.VISIBLE);
      }
    } catch (Exception e) {

    }
  }

  /**
   * Converts the milliseconds to appropriate time in string for display
   */
  private String getReadableTime(Long milliseconds) {
    String readableTime;
    // Integer division truncates first; a future publish time gives a negative value and falls
    // through to "just now".
    double seconds = Math.floor(milliseconds / 1000);
    // 31536000 is 365 days of seconds; e.g. 90000 seconds gives 0 years, then 1 day.
    double years = Math.floor(seconds / 31536000);
    if (years > 0) {
      readableTime = (int) years + " year" + plural(years) + " ago";
    } else {
      seconds = seconds % 31536000;
      double days = Math.floor(seconds / 86400);
      if (days > 0) {
        readableTime = (int) days + " day" + plural(days) + " ago";
      } else {
        seconds = seconds % 86400;
        double hours = Math.floor(seconds / 3600);
        if (hours > 0) {
          readableTime = (int) hours + " hour" + plural(hours) + " ago";
        } else {
          seconds = seconds % 3600;
          double minutes = Math.floor(seconds / 60);
          if (minutes > 0) {
            readableTime = (int) minutes + " minute" + plural(minutes) + " ago";
          } else {
            seconds = seconds % 60;
            double finalSeconds = seconds;
            if (finalSeconds > 0) {
              readableTime = (int) finalSeconds + " second" + plural(finalSeconds) + " ago";
            } else {
              readableTime = "just now";
            }
          }
        }
      }
    }
    return readableTime;
  }

  /**
   * Helper method for appending "s" if the value is more than 1
   */
  private String plural(double n) {
    // 1 gives the singular and 2 or more the plural, e.g. "1 day ago", "3 days ago".
    return (n > 1) ? "s" : "";
  }

  /**
   * Invoked when a view is clicked.
   *
   * @param view The view that was clicked.
   */
  @Override
  public void onClick(View view) {
    // A null listener makes clicks a no-op.
    if (onClickListener != null) {
      onClickListener.onClick(view, notificationWrapper);
    }
  }
}
