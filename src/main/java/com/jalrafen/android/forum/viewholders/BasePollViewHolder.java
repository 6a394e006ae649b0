/*
 * Shows one forum poll in a RecyclerView row: its question text, first description photo or
 * product, the asker, and a list of options. The options list uses one of three adapters picked by
 * pollType. A vote updates pollData in place at once, re-renders the options, sends an analytics
 * event and calls VoteService, and it rolls the counts back if the request fails. pollData must be
 * assigned before loadPollData, loadUserData or onVote runs. initializeView resets the row for a
 * new item, and setListener must run before renderPollOptions so each adapter gets a non-null
 * onPollListner.
 */
package com.jalrafen.android.forum.viewholders;

import android.content.Intent;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.google.gson.JsonObject;
import com.jalrafen.android.R;
import com.jalrafen.android.activities.AbstractBaseActivity;
import com.jalrafen.android.activities.PDPActivity;
import com.jalrafen.android.analytics.AnalyticsHelper;
import com.jalrafen.android.forum.CustomLayoutManager;
import com.jalrafen.android.forum.ImageActivity;
import com.jalrafen.android.forum.adapters.PollImageOptionsAdapter;
import com.jalrafen.android.forum.adapters.PollProductOptionsAdapter;
import com.jalrafen.android.forum.adapters.PollTextOptionsAdapter;
import com.jalrafen.android.forum.misc.Utils;
import com.jalrafen.android.forum.models.DescriptionItem;
import com.jalrafen.android.forum.models.FeedItem;
import com.jalrafen.android.forum.models.PollOption;
import com.jalrafen.android.forum.services.VoteService;
import com.jalrafen.android.fresco.ImageSize;
import com.jalrafen.android.fresco.MYNImagePipeline;
import com.jalrafen.android.fresco.draweeview.MYNDraweeView;
import com.jalrafen.android.interfaces.ScreenDelegate;
import com.jalrafen.android.misc.U;
import com.jalrafen.android.misc.UserProfileUtils;
import com.jalrafen.android.urlmatcher.MyntraResourceMatcher;
import com.jalrafen.android.views.ProfilePicView;
import com.jalrafen.android.views.TypefaceTextView;
import com.jalrafen.mynaco.builders.MynacoEventBuilder;
import com.jalrafen.retail.sdk.model.Image;
import com.jalrafen.android.forum.network.RequestListener;
import com.jalrafen.retail.sdk.service.user.UserProfileManager;
import com.jalrafen.retail.sdk.utils.CloudinaryUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;

public class BasePollViewHolder extends RecyclerView.ViewHolder
    implements OnClickListener {

  @BindView(R.id.time_ago)
  public TypefaceTextView timeAgo;

  @BindView(R.id.poll_description_text)
  public TypefaceTextView pollDescriptionText;

  @BindView(R.id.poll_description_image)
  public MYNDraweeView pollDescriptionImage;

  @BindView(R.id.poll_description_product)
  public LinearLayout pollDescriptionProduct;

  @BindView(R.id.product_image)
  public MYNDraweeView productImage;

  @BindView(R.id.product_name)
  public TypefaceTextView productName;

  @BindView(R.id.product_price)
  public TypefaceTextView productPrice;

  @BindView(R.id.poll_options_list)
  public RecyclerView pollOptionsList;

  @BindView(R.id.profile_pic)
  public ProfilePicView profilePic;

  @BindView(R.id.user)
  public TypefaceTextView user;

  @BindView(R.id.question_container)
  public LinearLayout questionContainer;

  /**
   * Row index passed to onClickListner.click when the item view is clicked.
   */
  protected int position;
  /**
   * May be null. Every use below checks for that first.
   */
  protected ScreenDelegate screenDelegate;
  protected OnClick onClickListner;
  protected OnPoll onPollListner;
  /**
   * The poll being shown. Its options list and vote counts are changed in place when the user
   * votes.
   */
  protected FeedItem pollData;

  public BasePollViewHolder(View itemView, ScreenDelegate screenDelegate) {
    super(itemView);
    this.screenDelegate = screenDelegate;
  }


  @Override
  public void onClick(View view) {
    // onClickListner must be set before any click reaches this method.
    onClickListner.click(this.position);
  }

  /**
   * Walks the description items in order and ignores unknown types. A later TEXT item replaces an
   * earlier one, while PHOTOS and PRODUCTS only ever show their first entry. Nothing is hidden
   * here, so initializeView must already have hidden the image and product views.
   */
  protected void renderPollDescription(ArrayList<DescriptionItem> pollItems) {
    // Blanks the text first so a recycled row keeps no old question when the item has no TEXT
    // entry.
    pollDescriptionText.setText("");
    for (DescriptionItem pollItem : pollItems) {
      switch (pollItem.type) {
        case "TEXT":
          pollDescriptionText.setText(pollItem.value.trim());
          break;
        case "PHOTOS":
          if (CollectionUtils.isNotEmpty(pollItem.images)) {
            pollDescriptionImage.setVisibility(View.VISIBLE);
            // Square size: both dimensions come from the view's current width.
            ImageSize imageSize =
                new ImageSize(pollDescriptionImage.getWidth(), pollDescriptionImage.getWidth());
            String imageUrl =
                CloudinaryUtils.getCloudinaryUrl(pollItem.images.get(0).url, 1.0f);
            if(StringUtils.isNotEmpty(imageUrl)) {
              GenericDraweeHierarchy hierarchy = new GenericDraweeHierarchyBuilder(itemView.getContext().getResources())
                  .setPlaceholderImage(itemView.getContext().getResources().getDrawable(R.drawable.ic_image_loader))
                  .build();
              pollDescriptionImage.setHierarchy(hierarchy);
              pollDescriptionImage.setController(MYNImagePipeline.with(imageUrl).setResizeOption(imageSize.getWidth(), imageSize.getHeight()).controller());
            } else {
              // A null controller clears any image left in this recycled view from an earlier
              // item.
              pollDescriptionImage.setController(null);
            }

            // The tap opens ImageActivity with all of this item's images, not only the first one,
            // copied into a new ArrayList under "IMAGE_LIST".
            pollDescriptionImage.setOnClickListener(new OnClickListener() {
              @Override public void onClick(View view) {
                Intent i = new Intent(itemView.getContext(), ImageActivity.class);
                Bundle b = new Bundle();
                ArrayList<Image> imageList = new ArrayList<>();
                imageList.addAll(pollItem.images);
                b.putSerializable("IMAGE_LIST", imageList);
                i.putExtras(b);
                itemView.getContext().startActivity(i);
              }
            });
          }



          break;
        case "PRODUCTS":
          // Only the first product in the gist list is shown or opened.
          if (pollItem.products != null
              && pollItem.products.getProductGistList().size() > 0) {
            pollDescriptionProduct.setVisibility(View.VISIBLE);

            // The width is taken from the view, and the height is fixed at 80dp converted to
            // pixels.
            ImageSize imageSize =
                new ImageSize(productImage.getWidth(), Utils.dpToPx(80));
            String imageURL =
                CloudinaryUtils.getCloudinaryUrl(pollItem.products.getProductGistList().get(0).getImageEntryDefault(), 0.25f);
            // Falls back to the search image when the Cloudinary URL for the default entry comes
            // back empty. If both are empty, the controller is cleared.
            if(StringUtils.isEmpty(imageURL)) imageURL = pollItem.products.getProductGistList().get(0).getSearchImage();
            if(StringUtils.isNotEmpty(imageURL)) {
              GenericDraweeHierarchy hierarchy = new GenericDraweeHierarchyBuilder(itemView.getContext().getResources())
                  .setPlaceholderImage(itemView.getContext().getResources().getDrawable(R.drawable.ic_image_loader))
                  .build();
              productImage.setHierarchy(hierarchy);
              productImage.setController(MYNImagePipeline.with(imageURL).setResizeOption(imageSize.getWidth(), imageSize.getHeight()).controller());
            } else {
              productImage.setController(null);
            }


            productName.setText(pollItem.products.getProductGistList().get(0).getBrandsFilterFacet());
            // The price is shown as "Rs. " followed by the discounted price, e.g. "Rs. 499".
            productPrice.setText("Rs. " + pollItem.products.getProductGistList().get(0).getDiscountedPrice());

            // The tap opens PDPActivity with the first product's style id, as a string, under
            // "PDP_STYLE_ID".
            pollDescriptionProduct.setOnClickListener(new OnClickListener() {
              @Override public void onClick(View view) {
                Intent intent = new Intent(itemView.getContext(),
                    PDPActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("PDP_STYLE_ID",
                    pollItem.products.getProductGistList().get(0).getStyleId().toString());
                intent.putExtras(bundle);
                itemView.getContext().startActivity(intent);
              }
            });
          }

          break;
        default:
      }
    }

  }

  /**
   * Sends the adapters' polled callbacks, which carry an option index, to onVote. The adapters
   * receive this listener when they are created.
   */
  protected void setListener() {
    this.onPollListner = new OnPoll() {
      public void polled(int pos) {
        onVote(pos);
      }

    };

  }

  /**
   * Guests are passed to onClickListner.voteClick and nothing changes. Other users get an
   * optimistic update: the counts are raised, the options are re-rendered, and then the request is
   * sent.
   */
  protected void onVote(int pos) {

    if (UserProfileManager.getInstance().isGuest()) {
      onClickListner.voteClick();
    } else {
      // The poll, the option and the old hasVoted value are captured so that a failure rolls back
      // the right objects even after this holder has been rebound to another poll.
      final FeedItem votedPoll = pollData;
      final PollOption votedOption = pollData.options.get(pos);
      final Boolean previousHasVoted = votedPoll.hasVoted;
      pollData.hasVoted = true;
      // With no earlier votes, this option becomes the top one. renderPollOptions recomputes top
      // in any case, e.g. totalVotes 0 becomes 1 and the option's votes go from 0 to 1, so it is
      // the unique maximum.
      if(pollData.totalVotes <= 0)
        pollData.options.get(pos).top = true;
      pollData.totalVotes++;
      pollData.options.get(pos).isVoted = true;
      pollData.options.get(pos).votes++;
      renderPollOptions();

      // The label reads "Poll|<id>|<pollType>|<topic string>".
      String label = "Poll|" + pollData.id + "|"
          + pollData.pollType + "|" +
          Utils.getAnalyticsTopicString(pollData, null);

      StringBuilder madlyticsStringBuilder = new StringBuilder();
      madlyticsStringBuilder.append("Poll|");
      madlyticsStringBuilder.append(Utils.getAnalyticsMediaString(pollData));
      madlyticsStringBuilder.append("|Social");

      Map<String, Object> dataMap = new HashMap<>();
      dataMap.put("entity_type", madlyticsStringBuilder);
      dataMap.put("entity_id", pollData.id);
      dataMap.put("entity_action", "vote");
      dataMap.put("is_content_action", "N");
      dataMap.put("is_curation_action", "Y");
      dataMap.put("is_creation_action", "N");

      // An empty screen name is sent when there is no delegate.
      String screenName = "";
      if (screenDelegate != null) {
        screenName = screenDelegate.getScreenData().screenName;
      }
      AnalyticsHelper.sendEvent(
          MynacoEventBuilder.with().type("forum-vote")
              .add(dataMap)
              .category("Forum")
              .action("Vote")
              .label(label)
              .screenName(screenName)
              .build());
      // Success needs no work because the local counts were already updated before the call.
      new VoteService()
          .vote(pollData.id, pollData.options.get(pos).id,
              new RequestListener<JsonObject>() {
                @Override
                public void onRequestFailure(Exception exception) {
                  // A failed request rolls back the optimistic counts set above and shows an
                  // alert. The cast assumes the item view's context is an AbstractBaseActivity.
                  votedPoll.hasVoted = previousHasVoted;
                  votedPoll.totalVotes--;
                  votedOption.isVoted = false;
                  votedOption.votes--;
                  // The view is redrawn only if this holder still shows the voted poll. Otherwise
                  // only the data object is restored.
                  if (pollData == votedPoll) {
                    renderPollOptions();
                  }
                  U
                      .showAlertCrouton((AbstractBaseActivity) itemView.getContext(),
                          exception.getMessage());
                }

                public void onRequestSuccess(JsonObject responseEnvelope) {
                }
              });
    }

  }

  /**
   * Resets a recycled row: hides the question, product and photo views and removes the old profile
   * click. loadPollData and renderPollDescription show them again as needed.
   */
  protected void initializeView() {
    questionContainer.setVisibility(View.GONE);
    pollDescriptionProduct.setVisibility(View.GONE);
    pollDescriptionImage.setVisibility(View.GONE);
    profilePic.setOnClickListener(null);
  }

  /**
   * Marks the single option with the most votes as top, then shows the list with the adapter for
   * pollType. The comparison is strict, so the first of tied options wins. For example, votes
   * [3,5,5] mark index 1, and all-zero votes mark none. A null or empty options list leaves the
   * view untouched.
   */
  protected void renderPollOptions() {
    ArrayList<PollOption> pollOptions = pollData.options;

    if (pollOptions != null && pollOptions.size() > 0) {
      int maxValuePos = -1;
      int maxValue = 0;

      //find top poll
      for (int i = 0; i < pollOptions.size(); i++) {
        if (pollOptions.get(i).votes > maxValue) {
          maxValuePos = i;
          maxValue = pollOptions.get(i).votes;
        }
        pollOptions.get(i).top = false;
      }

      if (maxValuePos > -1)
        pollOptions.get(maxValuePos).top = true;

      pollOptionsList.setVisibility(View.VISIBLE);

      // An unknown pollType leaves whatever adapter the list already had.
      switch (pollData.pollType) {
        case "TEXT":
          renderTextPollOptions();
          break;
        case "PHOTOS":
          renderImagePollOptions();
          break;
        case "PRODUCTS":
          renderProductPollOptions();
          break;
        default:
      }
    }
  }

  /**
   * Text options are always laid out vertically.
   */
  private void renderTextPollOptions() {
    ArrayList<PollOption> pollOptions = pollData.options;
    if (CollectionUtils.isNotEmpty(pollOptions)) {
      pollOptionsList.setHasFixedSize(true);
      CustomLayoutManager linearLayoutManager = new CustomLayoutManager(itemView.getContext(), LinearLayoutManager.VERTICAL, false);
      pollOptionsList.setLayoutManager(linearLayoutManager);
      PollTextOptionsAdapter pollOptionAdapter = new PollTextOptionsAdapter(itemView.getContext(), pollData);
      pollOptionAdapter.setPollListner(this.onPollListner);
      pollOptionsList.setAdapter(pollOptionAdapter);
    }
  }

  private void renderImagePollOptions() {
    ArrayList<PollOption> pollOptions = pollData.options;
    if (CollectionUtils.isNotEmpty(pollOptions)) {
      pollOptionsList.setHasFixedSize(true);
      CustomLayoutManager linearLayoutManager;
      // The list is vertical once results are visible to the user: they own the poll, have voted,
      // or timeLeft has reached zero or less. Otherwise it scrolls horizontally. Null hasVoted or
      // timeLeft counts as false.
      if (pollData.isOwner || (pollData.hasVoted != null && pollData.hasVoted) || (pollData.timeLeft != null && pollData.timeLeft <= 0)) {
        linearLayoutManager = new CustomLayoutManager(itemView.getContext(), LinearLayoutManager.VERTICAL, false);
      } else {
        linearLayoutManager = new CustomLayoutManager(itemView.getContext(), LinearLayoutManager.HORIZONTAL, false);
      }
      pollOptionsList.setLayoutManager(linearLayoutManager);
      PollImageOptionsAdapter pollOptionAdapter = new PollImageOptionsAdapter(itemView.getContext(), pollData);
      pollOptionAdapter.setPollListner(this.onPollListner);
      pollOptionsList.setAdapter(pollOptionAdapter);
    }
  }

  private void renderProductPollOptions() {
    ArrayList<PollOption> pollOptions = pollData.options;
    if (CollectionUtils.isNotEmpty(pollOptions)) {
      pollOptionsList.setHasFixedSize(true);
      CustomLayoutManager linearLayoutManager;
      if (pollData.isOwner || (pollData.hasVoted != null && pollData.hasVoted) || (pollData.timeLeft != null && pollData.timeLeft <= 0)) {
        linearLayoutManager = new CustomLayoutManager(itemView.getContext(), LinearLayoutManager.VERTICAL, false);
      } else {
        linearLayoutManager = new CustomLayoutManager(itemView.getContext(), LinearLayoutManager.HORIZONTAL, false);
      }
      pollOptionsList.setLayoutManager(linearLayoutManager);
      // Unlike the other two adapters, the product adapter also receives the screen delegate.
      PollProductOptionsAdapter pollOptionAdapter = new PollProductOptionsAdapter(itemView.getContext(), pollData, screenDelegate);
      pollOptionAdapter.setPollListner(this.onPollListner);
      pollOptionsList.setAdapter(pollOptionAdapter);
    }
  }

  /**
   * Both the description and the options are rendered only when there is at least one description
   * item. Otherwise the question container stays hidden.
   */
  protected void loadPollData() {
    ArrayList<DescriptionItem> pollItems = pollData.description;
    if (pollItems != null && pollItems.size() > 0) {
      renderPollDescription(pollItems);
      renderPollOptions();
      questionContainer.setVisibility(View.VISIBLE);
    }
  }

  protected void loadUserData() {
    // The anonymous flag is checked first, so the real user is never shown for an anonymous poll.
    // A non-anonymous poll with a null user leaves the name text unchanged.
    if(pollData.isAnonymous != null && pollData.isAnonymous) {
      user.setText("Anonymous" + " asked");
      profilePic.loadAnonymousImage();
    } else if(pollData.user != null){
      String userText = UserProfileUtils.getNameForPublicProfile(pollData.user);
      user.setText(userText + " asked");
      profilePic.setUser(pollData.user);
      // The profile picture is loaded at 32 by 32.
      profilePic.loadImageWithNull(32, 32);
      profilePic.setOnClickListener(new OnClickListener() {
        public void onClick(View view) {
          Bundle referrerBundle = new Bundle();
          if (screenDelegate != null) {
            referrerBundle.putSerializable("_referrer_", screenDelegate.getScreenReferrer(null));
          }
          // Builds the profile intent from the path "/user/<uidx>". The referrer goes both into
          // the matcher's bundle and onto the intent as a separate extra.
          Intent intent = MyntraResourceMatcher.intentForURL("/user/" + pollData.user.getUidx(),
              itemView.getContext(), referrerBundle);
          Bundle bundle = new Bundle();
          bundle.putSerializable("user-obj", pollData.user);
          intent.putExtras(bundle);
          if (screenDelegate != null) {
            intent.putExtra("_referrer_", screenDelegate.getScreenReferrer(null));
          }
          itemView.getContext().startActivity(intent);
        }
      });
    }
  }

  /**
   * pos is an index into pollData.options.
   */
  public interface OnPoll {

    void polled(int pos);

  }

  /**
   * Row-level callbacks. In this file only click, with the row position, and voteClick, for
   * guests, are called.
   */
  public interface OnClick {

    void click(int pos);

    void voteClick();

    void commentClick(int commentId);

    void topicClick(int pos);

    void menuClick(MenuItem item, int pos);

  }

}
