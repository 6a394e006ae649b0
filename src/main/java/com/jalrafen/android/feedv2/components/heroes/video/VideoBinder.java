package com.jalrafen.android.feedv2.components.heroes.video;

import com.jalrafen.android.R;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.google.android.youtube.player.YouTubeApiServiceUtil;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubeIntents;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerSupportFragment;
import com.jalrafen.android.base.config.Configurator;
import com.jalrafen.android.feedv2.IFragmentManagerHelper;
import com.jalrafen.android.feedv2.analytics.ComponentAnalyticsHelper;
import com.jalrafen.android.feedv2.components.BaseBinder;
import com.jalrafen.android.feedv2.components.BaseComponentViewHolder;
import com.jalrafen.android.feedv2.components.ComponentEvent;
import com.jalrafen.android.feedv2.components.componentcard.ComponentCardBinder;
import com.jalrafen.android.feedv2.components.heroes.commonmodels.Image;
import com.jalrafen.android.feedv2.components.heroes.video.models.VideoProps;
import com.jalrafen.android.feedv2.models.Component;
import com.jalrafen.android.misc.L;
import com.jalrafen.retail.sdk.utils.CloudinaryUtils;

import org.apache.commons.lang3.StringUtils;
import com.jalrafen.android.feedv2.utils.ImageUtils;

/**
 * Binds a video hero component to a VideoViewHolder. prepare turns the props image source into a
 * URI once, dataBind loads it as a 16:9 thumbnail through Fresco and wires the click handler, and
 * a tap either embeds a YouTube player fragment in the card or starts an external YouTube or
 * browser intent. The player fragment and player are static, so one embedded player is shared by
 * all cards. A tap tears down the previous player before adding a new one, and unbind does the
 * same when the holder's container has a child. If dataBind runs while uri is still null, the
 * thumbnail is only a gray placeholder.
 */
public class VideoBinder extends BaseBinder {
  private final static String TAG = VideoBinder.class.getSimpleName();
  private static final String YOUTUBE_BASE_URL = "https://www.youtube.com/watch?v=";
  /**
   * Set when a player finishes initializing; set back to null whenever the shared fragment is torn
   * down.
   */
  public static YouTubePlayer youTubePlayer;
  /**
   * Written only by the player's fullscreen listener.
   */
  public static boolean isFullScreen = false;
  /**
   * The one fragment reused by whichever card was tapped last; set to null after every teardown.
   */
  private static YouTubePlayerSupportFragment youTubePlayerFragment;
  /**
   * Added to the adapter position to build the host view id, so position 3 gives 12331296 and each
   * position gets a distinct container id.
   */
  private static final int HACK_ID_PREFIX = 12331293;
  /**
   * Cached after the first successful build; later binds reuse it without posting again.
   */
  private ImageRequest imageRequest;
  /**
   * Set once by prepare; it stays null when the source is empty or parsing throws.
   */
  private Uri uri;

  public VideoBinder(Component component) {
    super(component);
  }

  @Override public void prepare(IFragmentManagerHelper fragmentManagerHelper) {
    VideoProps videoProps = (VideoProps) component.props;
    Image image = videoProps.image;
    // The uri == null guard makes the conversion happen only once per binder, however often
    // prepare is called.
    if (StringUtils.isNotEmpty(image.src) && uri == null) {
      try {
        uri = Uri.parse(CloudinaryUtils.getCloudinaryUrlFromImageUrl(image.src, 1.0f,
            Configurator.getSharedInstance().enableProgressiveJPEG));
      } catch (Exception e) {
        // On failure the source is logged and uri stays null, so dataBind shows the gray
        // placeholder.
        L.put("URI", image.src);
        L.e(e);
        Log.e(TAG, "", e);
      }
    }
  }

  @Override public void dataBind(BaseComponentViewHolder viewHolder,
      IFragmentManagerHelper fragmentManagerHelper) {
    if (viewHolder instanceof VideoViewHolder) {
      VideoViewHolder videoViewHolder = (VideoViewHolder) viewHolder;

      // 1.777777777 is about 16/9, so a view 320 px wide is sized to 180 px high.
      videoViewHolder.image.setAspectRatio(1.777777777f);

      if (imageRequest == null) {
        // Posting defers the work until after layout, so getWidth and getHeight return the
        // laid-out size used for ResizeOptions.
        videoViewHolder.image.post(new Runnable() {
          @Override public void run() {

            ImageRequestBuilder builder;
            // With no uri, imageRequest stays null, so every later bind posts again and shows the
            // placeholder again.
            if (uri == null) {
              ImageUtils.showGrayPlaceholder(videoViewHolder.image);
              return;
            }
            builder = ImageRequestBuilder.newBuilderWithSource(uri);

            // Decoding is capped at the view's size; the built request is cached for later binds.
            imageRequest = builder.setResizeOptions(
                new ResizeOptions(videoViewHolder.image.getWidth(), videoViewHolder.image.getHeight()))
                .build();

            DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setImageRequest(imageRequest)
                .setOldController(videoViewHolder.image.getController())
                .build();
            videoViewHolder.image.setController(controller);
          }
        });
      } else {
        // Later binds reuse the cached request synchronously; its resize options keep the size
        // measured at the first bind.
        DraweeController controller = Fresco.newDraweeControllerBuilder()
            .setImageRequest(imageRequest)
            .setOldController(videoViewHolder.image.getController())
            .build();
        videoViewHolder.image.setController(controller);
      }

      bindVideo((VideoViewHolder) viewHolder, fragmentManagerHelper);
    }
  }

  private void bindVideo(VideoViewHolder viewHolder, IFragmentManagerHelper fragmentManagerHelper) {
    // string resource holding the tag of the view that hosts the player fragment
    View view = viewHolder.itemView.findViewWithTag(viewHolder.itemView.getContext()
        .getString(R.string.video_player_tag));
    if (view != null) {
      // The host view gets its id from the position at bind time; the fragment is later added
      // to whatever id the host view holds at tap time.
      view.setId(HACK_ID_PREFIX + viewHolder.getAdapterPosition());
    }
    // The listener is replaced on every bind, so it always refers to this binder's props and the
    // current holder.
    handleCardClick(viewHolder, fragmentManagerHelper);
  }

  @Override public void handleCardClick(BaseComponentViewHolder viewHolder,
      IFragmentManagerHelper fragmentManagerHelper) {
    final VideoProps props = (VideoProps) component.props;
    final VideoViewHolder videoViewHolder = (VideoViewHolder) viewHolder;

    videoViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(final View v) {
        // With an empty video source a tap does nothing at all.
        if (!StringUtils.isEmpty(props.video.src)) {

          // fetch insta card if url is present and insta card is enabled and its not already loaded
          if (Configurator.getSharedInstance().enableInstaCards) {
            // The component's own instaUrl wins over the parent's, and the fetch is skipped once
            // the parent card has already loaded one.
            String instaUrl = StringUtils.isNotEmpty(props.instaUrl) ?
                props.instaUrl :
                component.parent.props.instaUrl;
            if (StringUtils.isNotEmpty(instaUrl) && !component.parent.getCardVariables()
                .isInstaCardLoaded) {
              fragmentManagerHelper.fetchAndDisplayInstaCard(instaUrl, component.parent);
            }
          }

          // Embedding needs both the YouTube app and a SUCCESS result from the API service;
          // otherwise the intent branch below plays the video.
          if (YouTubeIntents.isYouTubeInstalled(v.getContext()) && YouTubeApiServiceUtil.isYouTubeApiServiceAvailable(
              v.getContext()) == YouTubeInitializationResult.SUCCESS) {
            // A tap on a card whose container already holds the player skips embedding but still
            // records the click and the view count.
            if (videoViewHolder.videoContainer.getChildCount() == 0) {
              if (youTubePlayerFragment == null) {
                youTubePlayerFragment = YouTubePlayerSupportFragment.newInstance();
              }

              // The shared fragment may still be attached to another card: pause and release its
              // player, retry the release if pause threw, then remove the fragment.
              if (youTubePlayerFragment.isAdded()) {
                if (youTubePlayer != null) {
                  try {
                    youTubePlayer.pause();
                    youTubePlayer.release();
                  } catch (Exception e) {
                    L.e(e);
                    try {
                      if (youTubePlayer != null) {
                        youTubePlayer.release();
                      }
                    } catch (Exception ignored) {
                    }
                  }
                  youTubePlayer = null;
                }

                fragmentManagerHelper.getSupportFragmentManager()
                    .beginTransaction()
                    .remove(youTubePlayerFragment)
                    .commit();
                // Running the removal synchronously ensures the old fragment is gone before the
                // fresh one is added.
                fragmentManagerHelper.getSupportFragmentManager().executePendingTransactions();

                youTubePlayerFragment = null;
              }

              if (youTubePlayerFragment == null) {
                youTubePlayerFragment = YouTubePlayerSupportFragment.newInstance();
              }

              // The container id is read at tap time from the tagged view, so it is whatever
              // bindVideo last set from the adapter position.
              fragmentManagerHelper.getSupportFragmentManager()
                  .beginTransaction()
                  .setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out)
                  .add(v.findViewWithTag(v.getContext().getString(R.string.video_player_tag))
                      .getId(), youTubePlayerFragment)
                  .commit();

              youTubePlayerFragment.initialize("YOUR_YOUTUBE_API_KEY",
                  new YouTubePlayer.OnInitializedListener() {
                    @Override
                    public void onInitializationSuccess(YouTubePlayer.Provider provider,
                        YouTubePlayer player, boolean wasRestored) {
                      // Kept statically so the next tap or unbind can release it.
                      youTubePlayer = player;
                      youTubePlayer.loadVideo(props.video.src);
                      youTubePlayer.setFullscreenControlFlags(0);
                      youTubePlayer.setOnFullscreenListener(new YouTubePlayer.OnFullscreenListener() {
                        @Override public void onFullscreen(boolean b) {
                          isFullScreen = b;
                        }
                      });
                    }

                    // When the player fails to initialize, play through YouTube's play intent if
                    // one resolves, otherwise open YOUTUBE_BASE_URL plus the video id in a VIEW
                    // intent.
                    @Override public void onInitializationFailure(YouTubePlayer.Provider provider,
                        YouTubeInitializationResult youTubeInitializationResult) {
                      Log.e(VideoBinder.class.getSimpleName(),
                          youTubeInitializationResult.name());
                      if (YouTubeIntents.canResolvePlayVideoIntent(
                          fragmentManagerHelper.getBaseTabFragment().getContext())) {
                        fragmentManagerHelper.getBaseTabFragment()
                            .startActivity(YouTubeIntents.createPlayVideoIntent(
                                fragmentManagerHelper.getBaseTabFragment().getContext(),
                                props.video.src));
                      } else {
                        Intent i = new Intent(Intent.ACTION_VIEW,
                            Uri.parse(YOUTUBE_BASE_URL + props.video.src));
                        fragmentManagerHelper.getBaseTabFragment().startActivity(i);
                      }
                    }
                  });
            }

            // Analytics and UPDATE_VIEW_COUNT are sent only on the embedding path; the parent's
            // binder must be a ComponentCardBinder or the cast throws.
            ComponentAnalyticsHelper.sendClickEvent(component.parent, props.link,
                fragmentManagerHelper);
            ComponentCardBinder componentCardBinder = (ComponentCardBinder) component.parent
                .getBinder();
            componentCardBinder.publish(ComponentEvent.UPDATE_VIEW_COUNT);
          } else {
            // Without a usable app or service the video id goes to an external player; for id
            // "abc" the fallback URL is YOUTUBE_BASE_URL followed by "abc".
            if (YouTubeIntents.canResolvePlayVideoIntent(v.getContext())) {
              fragmentManagerHelper.getBaseTabFragment()
                  .startActivity(YouTubeIntents.createPlayVideoIntent(v.getContext(), props.video.src));
            } else {
              Intent i = new Intent(Intent.ACTION_VIEW,
                  Uri.parse(YOUTUBE_BASE_URL + props.video.src));
              fragmentManagerHelper.getBaseTabFragment().startActivity(i);
            }
          }
        }
      }
    });
  }

  @Override public void unbind(BaseComponentViewHolder viewHolder,
      IFragmentManagerHelper fragmentManagerHelper) {
    if (viewHolder instanceof VideoViewHolder) {
      VideoViewHolder videoViewHolder = (VideoViewHolder) viewHolder;
      // The shared player is torn down only when this holder's container hosts it, so unbinding
      // other cards leaves a playing video alone.
      if (videoViewHolder.videoContainer.getChildCount() > 0) {
        if (youTubePlayerFragment != null && youTubePlayerFragment.isAdded()) {
          if (youTubePlayer != null) {
            try {
              youTubePlayer.pause();
              youTubePlayer.release();
            } catch (Exception e) {
              try {
                if (youTubePlayer != null) {
                  youTubePlayer.release();
                }
              } catch (Exception ignored) {
              }
            }
            youTubePlayer = null;
          }
          fragmentManagerHelper.getSupportFragmentManager()
              .beginTransaction()
              .remove(youTubePlayerFragment)
              .commit();
          fragmentManagerHelper.getSupportFragmentManager().executePendingTransactions();

          // The next tap finds no fragment and creates a new one.
          youTubePlayerFragment = null;
        }
      }
    }
  }
}
