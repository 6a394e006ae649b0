/*
 * Shows one forum question as a card in a RecyclerView carousel and turns taps on it into
 * callbacks. The constructor binds views through ButterKnife, makes the whole row clickable and
 * reads the moderator flag once. Each bindData call stores the FeedItem and position, resets the
 * reused views, then fills in the author, age, description, first image, answer and follow counts,
 * and finally attaches listeners. setListener must be called before any tap, because every
 * listener calls the OnCarouselItemClick directly. Follow taps for signed-in users change the
 * FeedItem at once and then call FollowService.
 */
package com.jalrafen.android.forum.viewholders;

import android.content.Intent;
import android.graphics.PointF;
import android.os.Bundle;
import androidx.recyclerview.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.google.gson.JsonObject;
import com.jalrafen.android.R;
import com.jalrafen.android.activities.AbstractBaseActivity;
import com.jalrafen.android.analytics.AnalyticsHelper;
import com.jalrafen.android.base.config.Configurator;
import com.jalrafen.android.forum.misc.Utils;
import com.jalrafen.android.forum.models.DescriptionItem;
import com.jalrafen.android.forum.models.FeedItem;
import com.jalrafen.android.forum.services.FollowService;
import com.jalrafen.android.fresco.MYNImagePipeline;
import com.jalrafen.android.fresco.draweeview.MYNDraweeView;
import com.jalrafen.android.interfaces.ScreenDelegate;
import com.jalrafen.android.misc.BackgroundColorUtils;
import com.jalrafen.android.misc.U;
import com.jalrafen.android.misc.UserProfileUtils;
import com.jalrafen.android.urlmatcher.MyntraResourceMatcher;
import com.jalrafen.android.views.ProfilePicView;
import com.jalrafen.android.views.TypefaceTextView;
import com.jalrafen.mynaco.builders.MynacoEventBuilder;
import com.jalrafen.android.forum.network.RequestListener;
import com.jalrafen.retail.sdk.service.user.UserProfileManager;
import com.jalrafen.retail.sdk.utils.CloudinaryUtils;

import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;

public class CarouselItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    /**
     * Read only in the constructor, so a change of role takes effect only for holders created
     * afterwards. It decides which overflow actions the menu shows.
     */
    private boolean isModerator = false;
    @BindView(R.id.profile_pic)
    public ProfilePicView profilePic;
    @BindView(R.id.user)
    public TypefaceTextView user;
    @BindView(R.id.time_ago)
    public TypefaceTextView timeAgo;
    @BindView(R.id.question_container)
    public LinearLayout questionContainer;
    @BindView(R.id.menu_overflow)
    public ImageView menu;
    @BindView(R.id.question_description)
    public TypefaceTextView questionDescription;
    @BindView(R.id.question_image)
    public MYNDraweeView questionImage;
    @BindView(R.id.answer_count)
    public TypefaceTextView answerCount;
    @BindView(R.id.follow_count)
    public TypefaceTextView followCount;
    @BindView(R.id.follow_icon)
    public ImageView followIcon;
    @BindView(R.id.follow_text)
    public TypefaceTextView followText;
    @BindView(R.id.follow_container)
    public LinearLayout followContainer;
    @BindView(R.id.answer_container)
    public LinearLayout answerCountContainer;
    @BindView(R.id.answer_text)
    public TypefaceTextView answerText;
    /**
     * questionData and position are overwritten by each bindData. The listeners read these fields
     * when a tap happens, not when they were attached, so a tap always acts on the item bound most
     * recently.
     */
    private FeedItem questionData;
    private OnCarouselItemClick onCarouselItemClickListener;
    private int position;

    private ScreenDelegate screenDelegate;

    /**
     * screenDelegate is used later for the profile referrer and for analytics screen names, so it
     * must not be null once taps can happen.
     */
    public CarouselItemViewHolder(View itemView, ScreenDelegate screenDelegate) {
        super(itemView);
        ButterKnife.bind(this, itemView);
        itemView.setOnClickListener(this);
        isModerator = Utils.isModerator();
        this.screenDelegate = screenDelegate;
    }

    /**
     * Clears state left by a previously bound item: hides the description container and image,
     * drops the old drawable and removes the profile tap handler. renderQuestionDescription shows
     * the container again, and it shows the image only when a URL is found.
     */
    public void initializeView() {
        questionContainer.setVisibility(View.GONE);
        questionImage.setVisibility(View.GONE);
        questionImage.setImageDrawable(null);
        profilePic.setOnClickListener(null);
    }

    public void setListener(OnCarouselItemClick listner) {
        onCarouselItemClickListener = listner;
    }

    /**
     * The order matters. initializeView must run before the render steps, because they only ever
     * set visibility to VISIBLE. setActions runs last and attaches listeners that rely on the
     * fields stored first. For example, a null answerCount shows "0".
     */
    public void bindData(FeedItem item, int position) {
        this.questionData = item;
        this.position = position;
        initializeView();
        loadUserData();

        // A null or non-positive timestamp clears timeAgo, so a recycled row drops the previous
        // question's text in that case.
        if (item.since != null && item.since > 0L)
            timeAgo.setText(Utils.getTimeAgo(item.since, itemView.getContext()));
        else
            timeAgo.setText("");

        renderQuestionDescription();
        setFollowStatus();
        if (questionData.answerCount != null) {
            answerCount.setText(String.valueOf(questionData.answerCount.intValue()));
        } else {
            answerCount.setText("0");
        }
        if (item.hasAnswered) {
            answerText.setText(R.string.forum_answer_answered);
        } else {
            answerText.setText(R.string.forum_answer_answer);
        }
        setActions();
    }

    /**
     * An anonymous flag set to true wins over an attached user. If there is neither, no picture is
     * loaded and no tap handler is set, since initializeView already removed the old one.
     */
    private void loadUserData() {
        profilePic.setForListing(true);

        if (questionData.isAnonymous != null && questionData.isAnonymous) {
            user.setText("Anonymous asked...");
            profilePic.loadAnonymousImage();
        } else if (questionData.user != null) {
            String userText = UserProfileUtils.getNameForPublicProfile(questionData.user);
            user.setText(userText + " asked...");
            profilePic.setUser(questionData.user);
            profilePic.loadImageWithNull(32, 32);
            profilePic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The referrer and the serialized user object travel as extras. The route is
                    // "/user/" followed by the user's uidx, which MyntraResourceMatcher turns into
                    // an intent.
                    Bundle referrerBundle = new Bundle();
                    referrerBundle.putSerializable("_referrer_"
                            , screenDelegate.getScreenReferrer(null));

                    Intent intent = MyntraResourceMatcher.intentForURL("/user/" + questionData.user.getUidx(), itemView.getContext(), referrerBundle);
                    Bundle data = new Bundle();
                    data.putSerializable("user-obj", questionData.user);

                    intent.putExtras(data);
                    itemView.getContext().startActivity(intent);
                }
            });
        }
    }

    /**
     * Goes through every description item. Each TEXT item overwrites the text, so the last one
     * wins. Only the first PHOTOS or PRODUCTS item with content supplies the image. Other types
     * are ignored. Example: [PHOTOS with two images, TEXT "a", TEXT "b", PRODUCTS] shows the first
     * photo with the text "b". The description list must not be null, because the loop reads it
     * directly.
     */
    private void renderQuestionDescription() {
        questionContainer.setVisibility(View.VISIBLE);
        questionDescription.setText("");
        List<DescriptionItem> questionItems = questionData.description;
        boolean questionImageLoaded = false;
        for (DescriptionItem questionItem : questionItems) {
            switch (questionItem.type) {
                case "TEXT":
                    questionDescription.setText(questionItem.value);
                    break;
                case "PHOTOS":
                    // The flag is set before the URL is checked. So a first photo item whose URL
                    // comes out empty still stops any later PHOTOS or PRODUCTS item from supplying
                    // an image.
                    if (!questionImageLoaded && CollectionUtils.isNotEmpty(questionItem.images)) {
                        questionImage.setImageDrawable(null);
                        questionImageLoaded = true;
                        // Only the first image of the item is used. The progressive JPEG setting
                        // comes from the shared Configurator, and an empty URL leaves the image
                        // hidden.
                        String imageUrl = CloudinaryUtils.getCloudinaryUrl(questionItem.images.get(0).url, 0.25f, Configurator.getSharedInstance().enableProgressiveJPEG);
                        if (StringUtils.isNotEmpty(imageUrl)) {
                            questionImage.setVisibility(View.VISIBLE);
                            // The focus point sits at the horizontal center and the top edge, and
                            // the placeholder is shown until the image arrives. The image is then
                            // requested resized to 53 by 70 dp, converted to pixels.
                            GenericDraweeHierarchy hierarchy = new GenericDraweeHierarchyBuilder(itemView.getContext().getResources())
                                    .setActualImageFocusPoint(new PointF(0.5f, 0.0f))
                                    .setPlaceholderImage(itemView.getContext().getResources().getDrawable(R.drawable.image_placeholder))

                                    .build();
                            questionImage.setHierarchy(hierarchy);

                            questionImage.setController(MYNImagePipeline.with(imageUrl)
                                    .setResizeOption(U.convertDPTOPixels(53.0f), U.convertDPTOPixels(70.0f))
                                    .controller());
                        }
                    }
                    break;
                case "PRODUCTS":
                    // Only the first product in the gist list is used. Its default image entry is
                    // tried first, and its search image is the fallback when that URL is empty.
                    if (!questionImageLoaded && questionItem.products != null
                            && questionItem.products.getProductGistList().size() > 0) {
                        questionImageLoaded = true;

                        String imageURL = CloudinaryUtils.getCloudinaryUrl(questionItem.products.getProductGistList().get(0).getImageEntryDefault(), 0.25f, Configurator.getSharedInstance().enableProgressiveJPEG);

                        if (StringUtils.isEmpty(imageURL)) {
                            imageURL = questionItem.products.getProductGistList().get(0).getSearchImage();
                        }

                        if (StringUtils.isNotEmpty(imageURL)) {
                            questionImage.setVisibility(View.VISIBLE);
                            GenericDraweeHierarchy hierarchy = new GenericDraweeHierarchyBuilder(itemView.getContext().getResources())
                                    .setActualImageFocusPoint(new PointF(0.5f, 0.0f))
                                    .setPlaceholderImage(itemView.getContext().getResources().getDrawable(R.drawable.image_placeholder))
                                    .build();
                            questionImage.setHierarchy(hierarchy);

                            questionImage.setController(MYNImagePipeline.with(imageURL)
                                    .setResizeOption(U.convertDPTOPixels(53.0f), U.convertDPTOPixels(70.0f))
                                    .controller());
                        }

                    }
                    break;
            }
        }
    }

    /**
     * Fresh listeners are created on every bind. They replace the ones from the previous item, so
     * nothing stale stays attached.
     */
    private void setActions() {
        answerCountContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onCarouselItemClickListener.answerClick(position);
            }
        });
        followContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Guests only cause a followClick callback, with no local change. A signed-in user
                // gets an optimistic update: the flag and count change and the view redraws before
                // the request finishes. For example, a count of 5 becomes 4 on unfollow and 6 on
                // follow.
                if (UserProfileManager.getInstance().isGuest()) {
                    onCarouselItemClickListener.followClick(position);
                } else if (questionData.getIsFollowing()) {
                    questionData.setIsFollowing(false);
                    questionData.followCount = (questionData.followCount != null ? questionData.followCount : 0L) - 1;
                    setFollowStatus();
                    FollowService followService = new FollowService();
                    followService.unFollowQuestion(questionData.id, new RequestListener<JsonObject>() {
                        @Override
                        public void onRequestSuccess(JsonObject jsonObject) {

                        }

                        @Override
                        public void onRequestFailure(Exception exception) {
                            U.showAlertCrouton((AbstractBaseActivity) itemView.getContext(), exception.getMessage());
                        }
                    });
                } else {
                    questionData.setIsFollowing(true);
                    questionData.followCount = (questionData.followCount != null ? questionData.followCount : 0L) + 1;
                    setFollowStatus();

                    // With an id of 7 this reads "Question|7|", followed by the topic and media
                    // string that Utils builds from the item.
                    String label = "Question|" + questionData.id + "|" + Utils.getAnalyticsTopicAndMediaString(questionData, null);
                    AnalyticsHelper.sendEvent(MynacoEventBuilder.with().add("eventName", "FollowQuestion")
                            .type("forum-follow-question")
                            .category("Forum")
                            .action("Follow")
                            .label(label)
                            .screenName(screenDelegate.getScreenData().screenName)
                            .build()
                    );

                    FollowService followService = new FollowService();
                    followService.followQuestion(questionData.id, new RequestListener<JsonObject>() {
                        @Override
                        public void onRequestSuccess(JsonObject jsonObject) {

                        }

                        @Override
                        public void onRequestFailure(Exception exception) {
                            U.showAlertCrouton((AbstractBaseActivity) itemView.getContext(), exception.getMessage());
                        }
                    });
                }
            }
        });
        menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new popup is built on each tap, so the visible actions always match the item's
                // current featured, spam and owner flags.
                PopupMenu popupMenu = new PopupMenu(itemView.getContext(), v);
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    public boolean onMenuItemClick(MenuItem item) {
                        onCarouselItemClickListener.menuClick(item, position);
                        return false;
                    }
                });
                popupMenu.inflate(R.menu.forum_question_menu);
                // The two toggles each show exactly one of their pair, chosen by isFeatured and
                // isSpammed, before the role rules below can hide more.
                if (questionData.isFeatured) {
                    popupMenu.getMenu().findItem(R.id.action_unhighlight).setVisible(true);
                    popupMenu.getMenu().findItem(R.id.action_highlight).setVisible(false);
                } else {
                    popupMenu.getMenu().findItem(R.id.action_highlight).setVisible(true);
                    popupMenu.getMenu().findItem(R.id.action_unhighlight).setVisible(false);
                }
                if (questionData.isSpammed) {
                    popupMenu.getMenu().findItem(R.id.action_markSpam).setVisible(true);
                    popupMenu.getMenu().findItem(R.id.action_markNSpam).setVisible(false);
                } else {
                    popupMenu.getMenu().findItem(R.id.action_markNSpam).setVisible(true);
                    popupMenu.getMenu().findItem(R.id.action_markSpam).setVisible(false);
                }
                // Role matrix. Neither owner nor moderator hides the highlight pair, edit topic,
                // edit and delete. Owner only hides the highlight pair. Moderator only hides edit
                // topic, edit and delete. Owner and moderator keep everything the toggles left
                // visible.
                if (!questionData.isOwner && !isModerator) {
                    popupMenu.getMenu().findItem(R.id.action_highlight).setVisible(false);
                    popupMenu.getMenu().findItem(R.id.action_unhighlight).setVisible(false);
                    popupMenu.getMenu().findItem(R.id.action_edit_topic).setVisible(false);
                    popupMenu.getMenu().findItem(R.id.action_edit).setVisible(false);
                    popupMenu.getMenu().findItem(R.id.action_delete).setVisible(false);
                } else if (questionData.isOwner && !isModerator) {
                    popupMenu.getMenu().findItem(R.id.action_highlight).setVisible(false);
                    popupMenu.getMenu().findItem(R.id.action_unhighlight).setVisible(false);
                } else if (!questionData.isOwner && isModerator) {
                    popupMenu.getMenu().findItem(R.id.action_edit_topic).setVisible(false);
                    popupMenu.getMenu().findItem(R.id.action_edit).setVisible(false);
                    popupMenu.getMenu().findItem(R.id.action_delete).setVisible(false);
                }
                popupMenu.show();

                // This event is sent on every opening of the menu, whether or not an action is
                // picked.
                AnalyticsHelper.sendEvent(MynacoEventBuilder.with().type("forum-overflow-initiated")
                        .category("Forum")
                        .action("Overflow-Initiated")
                        .screenName(screenDelegate.getScreenData().screenName)
                        .build());
            }
        });
    }

    /**
     * Called from bindData and again right after each optimistic follow change, so the label,
     * count and icon always reflect questionData.
     */
    private void setFollowStatus() {
        if (questionData.getIsFollowing()) {
            setIsFollowing();
        } else setUnFollowing();
    }

    /**
     * A null followCount shows "0". Apart from the count, this differs from setUnFollowing only in
     * the label, the tick icon and the colorRich tint.
     */
    private void setIsFollowing() {
        followText.setText(R.string.forum_following);
        if (questionData.followCount != null) {
            followCount.setText(String.valueOf(questionData.followCount.intValue()));
        } else {
            followCount.setText("0");
        }
        followIcon.setImageResource(R.drawable.ic_tick);
        followIcon.setColorFilter(BackgroundColorUtils.setColorWithColorId(itemView.getContext().getResources().getColor(R.color.colorRich)));
    }

    /**
     * Shows the plus icon tinted with app_black_color and the follow label, with the same count
     * rule as setIsFollowing.
     */
    private void setUnFollowing() {
        followText.setText(R.string.forum_follow);
        if (questionData.followCount != null) {
            followCount.setText(String.valueOf(questionData.followCount.intValue()));
        } else {
            followCount.setText("0");
        }
        followIcon.setImageResource(R.drawable.ic_plus);
        followIcon.setColorFilter(BackgroundColorUtils.setColorWithColorId(itemView.getContext().getResources().getColor(R.color.app_black_color)));

    }

    /**
     * Taps on the whole row go here. The profile, answer, follow and menu views have their own
     * listeners.
     */
    @Override
    public void onClick(View view) {
        onCarouselItemClickListener.click(position);
    }

    /**
     * Every callback receives the position stored by the latest bindData. menuClick also gets the
     * chosen item, and the popup's click handler returns false from it.
     */
    public interface OnCarouselItemClick {
        void answerClick(int position);

        void followClick(int position);

        void menuClick(MenuItem item, int position);

        void click(int position);

    }
}
