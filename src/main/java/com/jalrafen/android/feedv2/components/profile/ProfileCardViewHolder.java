/*
 * Renders the header card of a user profile: the picture and cover, name and bio, follower and
 * following counts, timeline section counts, an empty-timeline message, a privacy card and an
 * optional shop-brand banner. The constructor binds the views and, after a short delay, reveals
 * and animates the tab strip. bind then stores the user and the isMe flag, and the init methods
 * run in a fixed order, each reading those two fields. isMe switches between the owner's editable
 * view and a visitor's read-only view, and a user with pLevel 1 is handled as private. Every tap
 * is forwarded to an IProfileCardEventsListener, and each call is null-checked, so a holder built
 * without a listener simply ignores taps.
 */
package com.jalrafen.android.feedv2.components.profile;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jalrafen.android.R;
import com.jalrafen.android.base.config.Configurator;
import com.jalrafen.android.commons.MYNSchedulars;
import com.jalrafen.android.feedv2.components.BaseComponentViewHolder;
import com.jalrafen.android.feedv2.components.profile.models.TimelineCountData;
import com.jalrafen.android.feedv2.components.profile.models.TimelineCountsContainer;
import com.jalrafen.android.feedv2.models.Component;
import com.jalrafen.android.fresco.MYNImagePipeline;
import com.jalrafen.android.fresco.draweeview.MYNDraweeView;
import com.jalrafen.android.interfaces.ScreenDelegate;
import com.jalrafen.android.misc.DeviceUtils;
import com.jalrafen.android.misc.U;
import com.jalrafen.android.misc.UserProfileUtils;
import com.jalrafen.android.urlmatcher.MyntraResourceMatcher;
import com.jalrafen.android.views.ProfilePicView;
import com.jalrafen.android.views.TagView;
import com.jalrafen.android.views.TypefaceTextView;
import com.jalrafen.retail.sdk.model.User;
import com.jalrafen.retail.sdk.utils.CloudinaryUtils;

import org.apache.commons.lang3.StringUtils;

public class ProfileCardViewHolder extends BaseComponentViewHolder {
    @BindView(R.id.iv_prof_v2)
    ProfilePicView mProfilePicView;
    @BindView(R.id.profile_bio_cnt)
    View profileBioCnt;
    @BindView(R.id.prof_add_name_input)
    View mAddNameInput;
    @BindView(R.id.prof_uname_cnt)
    FrameLayout mUnameCnt;
    @BindView(R.id.prof_username)
    TextView mUsername;
    @BindView(R.id.prof_username_cnt)
    View mUsernameCnt;
    @BindView(R.id.prof_user_badge)
    TagView mUserBadge;
    @BindView(R.id.prof_user_bio)
    TextView mUserBio;
    @BindView(R.id.prof_user_data_cnt)
    View mUserProfileInnerContainer;
    @BindView(R.id.iv_profile_cover_image)
    MYNDraweeView mUserProfileCoverImage;
    @BindView(R.id.prof_user_pic_cnt)
    View mUserProfilePicContainer;
    @BindView(R.id.prof_edit_btn)
    TypefaceTextView mEditProfileButtonFloated;
    @BindView(R.id.prof_followers_cnt)
    TextView mFollowersCount;
    @BindView(R.id.prof_following_cnt)
    TextView mFollowingCount;
    @BindView(R.id.prof_followers_label)
    TextView mFollowersLabel;
    @BindView(R.id.prof_collections_cnt)
    TextView mProfileCollectionsCount;
    @BindView(R.id.prof_likes_cnt)
    TextView mProfileLikesCount;
    @BindView(R.id.prof_forum_cnt)
    TextView mProfileForumCount;
    @BindView(R.id.prof_shots_cnt)
    TextView mProfileShotsCount;
    @BindView(R.id.cnt_followers)
    View mFollowersCnt;
    @BindView(R.id.cnt_following)
    View mFollowingCnt;
    @BindView(R.id.prof_liked)
    LinearLayout mProfileLiked;
    @BindView(R.id.cnt_follow_following)
    RelativeLayout mFollowFollowingCnt;
    @BindView(R.id.prof_collection)
    LinearLayout mProfileCollection;
    @BindView(R.id.prof_shots)
    LinearLayout mProfileShots;
    @BindView(R.id.shots_separator)
    View mShotsSeparator;

    @BindView(R.id.empty_trends_feed_message_container)
    LinearLayout mEmptyTimelineContainer;
    @BindView(R.id.empty_trends_feed_message)
    TextView mEmptyTimelineMessage;
    @BindView(R.id.prof_style_forum)
    LinearLayout mStyleForum;
    @BindView(R.id.forum_separator)
    View mStyleForumSeperator;
    @BindView(R.id.timelineSeperator)
    View mTimelineSeperator;

    @BindView(R.id.privacy_card_private_tv)
    View mPrivateProfilePrivacyMessage;
    @BindView(R.id.btn_make_profile_public)
    Button mButtonChangePrivacy;
    @BindView(R.id.privacy_card_public_tv)
    View mPublicProfilePrivacyMessage;
    @BindView(R.id.iv_privacy_lock)
    ImageView mPrivacyLockIcon;
    @BindView(R.id.shop_brand_container)
    LinearLayout shopBrandContainer;
    @BindView(R.id.shop_brand_text)
    TypefaceTextView shopBrandText;
    @BindView(R.id.shopbrandbackground)
    View shopBrandBackground;
    @BindView(R.id.prof_tab_container)
    LinearLayout mTabsLayout;
    /**
     * user and isMe hold the values from the most recent bind and are read by every init method,
     * so those methods are only meaningful after bind has run.
     */
    private User user;
    private boolean isMe;
    private IProfileCardEventsListener iProfileCardEventsListener;
    /**
     * Read once from the Configurator when the holder is built, so a later change to that setting
     * only affects holders created afterwards.
     */
    private final Boolean isFollowEnableOnProfile;
    private ScreenDelegate screenDelegate;
    /**
     * Captured from the layout before any bind changes the padding, so initBio can restore the
     * original values after showing the add-bio prompt.
     */
    private final int mBioPaddingTop;
    private final int mBioPaddingBottom;

    public ProfileCardViewHolder(View itemView, IProfileCardEventsListener iProfileCardEventsListener, ScreenDelegate screenDelegate) {
        super(itemView);
        ButterKnife.bind(this, itemView);
        this.mBioPaddingTop = mUserBio.getPaddingTop();
        this.mBioPaddingBottom = mUserBio.getPaddingBottom();
        this.iProfileCardEventsListener = iProfileCardEventsListener;
        this.isFollowEnableOnProfile = Configurator.getSharedInstance().enableFollowersFollowingOnProfile;
        this.screenDelegate = screenDelegate;

        // Posted once per holder with a delay of 300 to the UI scheduler, not once per bind;
        // rebinding a recycled holder does not replay the tab animation.
        MYNSchedulars.getUiSchedular().postDelayed(new Runnable() {
            @Override
            public void run() {
                mTabsLayout.setVisibility(View.VISIBLE);
                animateScrollableTabs();
            }
        }, 300);
    }


    /**
     * A null user returns before anything changes, so the views keep whatever a previous bind
     * showed. countsContainer must be non-null because its timelineCountData is read directly.
     * initShopBrand runs after initBio so that the bio text it measures is already set.
     */
    public void bind(User user,
                     boolean isMe,
                     TimelineCountsContainer countsContainer,
                     int timelineCardsCount,
                     boolean isTimelineLoading) {

        if(user == null) return;

        this.user = user;
        this.isMe = isMe;

        initProfilePic();
        initCoverPic();
        initName();
        initBio();
        initFollowerFollowing();
        initEditButton();

        initProfileLiked();
        initProfileCollection();
        initProfileShots();
        initStyleForum();

        initTimelineCounts(countsContainer.timelineCountData);
        initEmptyTimelineMessage(timelineCardsCount, isTimelineLoading);

        initPrivacyCard();
        initShopBrand();
    }

    /**
     * Only delegates to the base class; the card's content comes from the other bind overload.
     */
    @Override
    public void onBind(Component component) {
        super.onBind(component);
    }

    private void initStyleForum() {
        mStyleForum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(iProfileCardEventsListener != null)
                    iProfileCardEventsListener.onClickStyleForum();
            }
        });
    }

    /**
     * Both branches show the loader and open the picture on tap. Only the owner's picture is
     * editable and gets the add-picture listener.
     */
    private void initProfilePic() {
        if(isMe) {
            mProfilePicView.setIsEditable(true);
            mProfilePicView.setShowLoader(true);
            mProfilePicView.setAddPicClickListerner(addPicClickListener);
            mProfilePicView.setUserPicClickListerner(showPicClickListener);
        } else {
            mProfilePicView.setIsEditable(false);
            mProfilePicView.setShowLoader(true);
            mProfilePicView.setUserPicClickListerner(showPicClickListener);
        }

        mProfilePicView.setUser(user);
        mProfilePicView.loadImageWithNull(80, 80);
    }

    /**
     * The listeners are kept as fields, so one instance is reused across binds, and the listener
     * field is checked when the tap happens, not when the click listener is attached.
     */
    View.OnClickListener addPicClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(iProfileCardEventsListener != null)
                iProfileCardEventsListener.showAddProfilePicDialog();
        }
    };

    View.OnClickListener showPicClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(iProfileCardEventsListener != null)
                iProfileCardEventsListener.showProfilePic();
        }
    };

    /**
     * The grey background is set first, so it shows while the image loads and is the only thing
     * visible when the controller is cleared.
     */
    private void initCoverPic() {
        int color = itemView.getResources().getColor(R.color.PaletteGrey7);

        ColorDrawable colorDrawable = new ColorDrawable(color);
        mUserProfileCoverImage.setBackgroundDrawable(colorDrawable);
        mUserProfileCoverImage.setOnClickListener(coverPicClickListener);

        String url = UserProfileUtils.getCoverPicUrlFull(user);
        String imageEntryJson = Configurator.getSharedInstance().profileCoverImageImageEntry;
        // Falls back to a configured image entry when the user has no cover. If that yields an
        // empty string too, the controller is cleared so only the grey background shows.
        if(UserProfileUtils.isEmpty(url)) {
            url = CloudinaryUtils.getCloudinaryUrl(imageEntryJson, 1.f);
        }
        if(StringUtils.isNotEmpty(url)) {

            // The view's current controller is passed as the old one so that the pipeline builder
            // may reuse it when the holder is rebound.
            mUserProfileCoverImage.setController(
                    MYNImagePipeline.with(url)
                            .setOldController(mUserProfileCoverImage.getController())
                            .controller());
        } else {
            mUserProfileCoverImage.setController(null);
        }
    }

    View.OnClickListener coverPicClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if(iProfileCardEventsListener != null)
                iProfileCardEventsListener.showCoverPic();
        }
    };

    /**
     * The owner's name comes from getName and a visitor's from getNameForPublicProfile, so the two
     * can differ for the same user.
     */
    private void initName() {

        String name;
        if(isMe)
            name = UserProfileUtils.getName(user);
        else
            name = UserProfileUtils.getNameForPublicProfile(user);

        if(isMe) {
            // If the owner has no name, the name row is hidden and the add-name input is shown
            // instead; the badge and the username text are left as they were.
            if(UserProfileUtils.isNotEmpty(name)) {

                mAddNameInput.setVisibility(View.GONE);
                mUsernameCnt.setVisibility(View.VISIBLE);
                mUserBadge.setUser(user);
                mUsername.setText(name);
            } else {

                mAddNameInput.setVisibility(View.VISIBLE);
                mUsernameCnt.setVisibility(View.GONE);

                mAddNameInput.setOnClickListener(addNameClickListener);
            }
        } else {

            mAddNameInput.setVisibility(View.GONE);
            mUsernameCnt.setVisibility(View.VISIBLE);
            mUserBadge.setUser(user);
            mUsername.setText(name);
        }
    }
    View.OnClickListener addNameClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if(iProfileCardEventsListener != null)
                iProfileCardEventsListener.onClickAddNameInput();
        }
    };

    /**
     * For the owner, an empty name hides the bio entirely, even when a bio exists, which keeps the
     * add-name input as the only prompt. For a visitor, the bio is shown only when it is
     * non-empty.
     */
    private void initBio() {
        if(isMe) {

            if(UserProfileUtils.isEmpty(UserProfileUtils.getName(user))) {
                mUserBio.setVisibility(View.GONE);
            } else {
                // An empty bio becomes an add-bio prompt with extra padding of 6 dp top and 2 dp
                // bottom. The padding and the click listener are reset when a later bind has a
                // bio.
                if (UserProfileUtils.isEmpty(user.getBio())) {
                    mUserBio.setText(R.string.add_bio);
                    int paddingtop = DeviceUtils.getDP(6.0f);
                    int paddingbottom = DeviceUtils.getDP(2.0f);

                    mUserBio.setPadding(0, paddingtop, 0, paddingbottom);
                    mUserBio.setOnClickListener(addBioClickListerner);
                } else {
                    mUserBio.setText(user.getBio());
                    // Left and right padding keep their current values, while top and bottom go
                    // back to the values captured in the constructor.
                    mUserBio.setPadding(mUserBio.getPaddingLeft(), mBioPaddingTop, mUserBio.getPaddingRight(), mBioPaddingBottom);
                    mUserBio.setOnClickListener(null);
                }

                mUserBio.setVisibility(View.VISIBLE);
            }
        } else {

            if(UserProfileUtils.isNotEmpty(user.getBio())) {

                mUserBio.setText(user.getBio());
                mUserBio.setVisibility(View.VISIBLE);
            } else {
                mUserBio.setVisibility(View.GONE);
            }
        }
    }
    View.OnClickListener addBioClickListerner = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if(iProfileCardEventsListener != null)
                iProfileCardEventsListener.onClickAddBio();
        }
    };

    /**
     * Negative counts and missing counts objects both become 0. For example, followers of -3 gives
     * followersCount 0, and the plural label is chosen for 0.
     */
    private void initFollowerFollowing() {
        if (!isFollowEnableOnProfile) {
            mFollowFollowingCnt.setVisibility(View.GONE);
        } else {
            int followingCount=0, followersCount=0;
            if (user.getCounts() != null && user.getCounts().following > 0) {
                followingCount = user.getCounts().following;
            }
            if (user.getCounts() != null && user.getCounts().followers > 0) {
                followersCount = user.getCounts().followers;
            }
            // The label's plural form follows the real follower count even when a private profile
            // shows "-" in place of the number.
            String followersLbl = itemView.getResources().getQuantityString(R.plurals.followers, followersCount);
            mFollowersLabel.setText(followersLbl);

            mFollowingCount.setText(U.formatLargeNumbers(followingCount));
            // The listener tells the two lists apart by the string it receives: "followings" here
            // and "followers" below.
            mFollowingCnt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(iProfileCardEventsListener != null)
                        iProfileCardEventsListener.showUserList("followings");
                }
            });

            // follower count is hidden for private profiles
            if (user.getpLevel() == 1) {
                mFollowersCount.setText("-");
            } else {
                mFollowersCount.setText(U.formatLargeNumbers(followersCount));
            }

            mFollowersCnt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(iProfileCardEventsListener != null)
                        iProfileCardEventsListener.showUserList("followers");
                }
            });

            // The cast assumes the row's parent is a RelativeLayout. The top margin is 20 dp for a
            // visitor viewing an empty bio and 10 dp in every other case, and the params are set
            // back so the new margin is applied.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mFollowFollowingCnt.getLayoutParams();

            if (!isMe && UserProfileUtils.isEmpty(user.getBio())) {
                layoutParams.setMargins(0, U.convertDPTOPixels(20.0f), 0, 0);
            } else {
                layoutParams.setMargins(0, U.convertDPTOPixels(10.0f), 0, 0);
            }

            mFollowFollowingCnt.setLayoutParams(layoutParams);
        }
    }

    /**
     * The button is visible and clickable only for the owner; visitors never see it.
     */
    private void initEditButton() {
        if(isMe) {
            mEditProfileButtonFloated.setVisibility(View.VISIBLE);
            mEditProfileButtonFloated.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(iProfileCardEventsListener != null)
                        iProfileCardEventsListener.onClickEditProfile();
                }
            });
        } else {
            mEditProfileButtonFloated.setVisibility(View.GONE);
        }
    }

    /**
     * For pLevel 1 the lock is shown and the empty-timeline container is hidden. The owner sees
     * mPrivateProfilePrivacyMessage, with the button wired to onClickMakePublic, while a visitor
     * sees mPublicProfilePrivacyMessage. For any other level, the lock and both messages are
     * hidden.
     */
    private void initPrivacyCard() {
        if(user.getpLevel() == 1) {
            mPrivacyLockIcon.setVisibility(View.VISIBLE);
            mEmptyTimelineContainer.setVisibility(View.GONE);
            if(isMe) {
                mPrivateProfilePrivacyMessage.setVisibility(View.VISIBLE);
                mPublicProfilePrivacyMessage.setVisibility(View.GONE);

                mButtonChangePrivacy.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(iProfileCardEventsListener != null)
                            iProfileCardEventsListener.onClickMakePublic();
                    }
                });
            } else {
                mPrivateProfilePrivacyMessage.setVisibility(View.GONE);
                mPublicProfilePrivacyMessage.setVisibility(View.VISIBLE);
            }
        } else {

            mPrivacyLockIcon.setVisibility(View.GONE);
            mPrivateProfilePrivacyMessage.setVisibility(View.GONE);
            mPublicProfilePrivacyMessage.setVisibility(View.GONE);
        }
    }

    View.OnClickListener makePublicClickListerner = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(iProfileCardEventsListener != null)
                iProfileCardEventsListener.onClickMakePublic();
        }
    };


    /**
     * The section click listeners are set again on every bind, each one replacing the one from the
     * previous bind.
     */
    private void initProfileLiked() {
        mProfileLiked.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(iProfileCardEventsListener != null)
                    iProfileCardEventsListener.showUserProfileLiked();
            }
        });
    }

    private void initProfileShots() {
        mProfileShots.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(iProfileCardEventsListener != null)
                    iProfileCardEventsListener.onClickShots();
            }
        });
    }

    private void initProfileCollection() {
        mProfileCollection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(iProfileCardEventsListener != null)
                    iProfileCardEventsListener.showCollectionListView();
            }
        });
    }

    /**
     * Each of the four counts is handled on its own: a negative value shows "--", and zero or
     * above is formatted. For example, collectionCount.count of -1 gives "--", while 0 gives the
     * formatted zero. countData and its four entries must be non-null.
     */
    private void initTimelineCounts(TimelineCountData countData) {
        if (countData.collectionCount.count >= 0) {
            mProfileCollectionsCount.setText(String.valueOf(U.formatLargeNumbers(countData.collectionCount.count)));
        } else {
            mProfileCollectionsCount.setText("--");
        }

        if (countData.likesCount.count >= 0) {
            mProfileLikesCount.setText(String.valueOf(U.formatLargeNumbers(countData.likesCount.count)));
        } else {
            mProfileLikesCount.setText("--");
        }

        if (countData.forumCount.count >= 0) {
            mProfileForumCount.setText(String.valueOf(U.formatLargeNumbers(countData.forumCount.count)));
        } else {
            mProfileForumCount.setText("--");
        }

        if (countData.shotsCount.count >= 0) {
            mProfileShotsCount.setText(String.valueOf(U.formatLargeNumbers(countData.shotsCount.count)));
        } else {
            mProfileShotsCount.setText("--");
        }
    }

    /**
     * A private profile always hides the container. Otherwise it is shown only when there are no
     * cards and loading has finished, so it stays hidden while the timeline loads. The owner and a
     * visitor get different texts.
     */
    private void initEmptyTimelineMessage(int timelineCardsCount, boolean isTimelineLoading) {
        if(user != null && user.getpLevel() == 1) {
            mEmptyTimelineContainer.setVisibility(View.GONE);
        } else {
            if (timelineCardsCount == 0 && !isTimelineLoading) {
                String s = isMe
                        ? itemView.getResources().getString(R.string.empty_trends_feed_message)
                        : itemView.getResources().getString(R.string.no_post_uploaded);

                mEmptyTimelineMessage.setText(s);
                mEmptyTimelineContainer.setVisibility(View.VISIBLE);
            } else {
                mEmptyTimelineContainer.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The banner appears only for a visitor whose brand URL is non-empty and only when the config
     * flag is on. In every other case the profile container takes the without-banner height and
     * the banner views are hidden. The profileContainerparams object is changed in place.
     */
    private void initShopBrand() {
        RelativeLayout.LayoutParams profileContainerparams = (RelativeLayout.LayoutParams) mUserProfileInnerContainer.getLayoutParams();
        final String brandUrl = UserProfileUtils.getBrandUrl(user);
        if (!isMe && StringUtils.isNotEmpty(brandUrl) && Configurator.getSharedInstance().enableShopBrand) {
            final RelativeLayout.LayoutParams shopBrandParams = (RelativeLayout.LayoutParams) shopBrandBackground.getLayoutParams();
            // With no bio, the container height is known at once; with a bio, it depends on how
            // the bio wraps.
            if (UserProfileUtils.isEmpty(user.getBio())) {
                profileContainerparams.height = (int) itemView.getContext().getResources().getDimension(R.dimen.mt_profile_height_withbiowithoutgratify);
            } else {
                // heights depend on how many lines the bio takes, known only after layout
                ViewTreeObserver vto = mUserBio.getViewTreeObserver();
                // The heights are set on the existing params objects and then reapplied with
                // setLayoutParams, which requests a new layout pass.
                vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        ViewTreeObserver obs = mUserBio.getViewTreeObserver();
                        // The listener removes itself on its first callback, so it runs once for
                        // each bind that reaches this branch.
                        obs.removeOnGlobalLayoutListener(this);
                        // A bio of at most one line picks the dimens named _92 and onelineBio. Two
                        // or more lines pick _102 and twolineBio.
                        if (mUserBio.getLineCount() <= 1) {
                            shopBrandParams.height = (int) itemView.getContext().getResources().getDimension(R.dimen.mt_style_brand_background_height_92);

                            profileContainerparams.height = (int) itemView.getContext().getResources().getDimension(R.dimen.mt_profile_height_withbiowithgratify_onelineBio);
                        } else {
                            shopBrandParams.height = (int) itemView.getContext().getResources().getDimension(R.dimen.mt_style_brand_background_height_102);

                            profileContainerparams.height = (int) itemView.getContext().getResources().getDimension(R.dimen.mt_profile_height_withbiowithgratify_twolineBio);
                        }
                        shopBrandBackground.setLayoutParams(shopBrandParams);
                        mUserProfileInnerContainer.setLayoutParams(profileContainerparams);
                    }
                });
            }
            shopBrandBackground.setVisibility(View.VISIBLE);
            shopBrandContainer.setVisibility(View.VISIBLE);
            // The banner text comes from the Configurator, not from the user.
            shopBrandText.setText(Configurator.getSharedInstance().shopBrandText);
            shopBrandContainer.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The referrer is added under "_referrer_" only when a screenDelegate exists.
                    // brandUrl is the value captured at bind time, and it is turned into an intent
                    // by the URL matcher and started from the item view's context.
                    Bundle referrerBundle = new Bundle();
                    if (screenDelegate != null) {
                        referrerBundle.putSerializable("_referrer_", screenDelegate.getScreenReferrer(null));
                    }
                    Intent i = MyntraResourceMatcher.intentForURL(brandUrl, itemView.getContext(), referrerBundle);
                    itemView.getContext().startActivity(i);
                }
            });
        } else {
            profileContainerparams.height = (int) itemView.getContext().getResources().getDimension(R.dimen.mt_profile_height_withoutbiowithoutgratify);

            shopBrandBackground.setVisibility(View.GONE);
            shopBrandContainer.setVisibility(View.GONE);
        }
    }

    private void animateScrollableTabs() {
        // The duration is fixed at 700 ms whatever the animation resource declares.
        Animation animation = AnimationUtils.loadAnimation(itemView.getContext(), R.anim.mt_ms_feed_grid_bounce);

        animation.setDuration(700);
        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {}

            @Override
            public void onAnimationRepeat(Animation animation) {}

        });
        mTabsLayout.startAnimation(animation);
    }

    /**
     * Callbacks the card raises for user actions. showUserList receives "followers" or
     * "followings", and every caller in the card null-checks the listener first.
     */
    public interface IProfileCardEventsListener {
        void showAddProfilePicDialog();
        void showProfilePic();
        void showCoverPic();
        void onClickAddNameInput();
        void onClickAddBio();
        void onClickMakePublic();
        void showUserList(String type);
        void onClickEditProfile();
        void showUserProfileLiked();
        void onClickShots();
        void showCollectionListView();
        void onClickStyleForum();
        void onClickBrandTimeline();
    }
}
