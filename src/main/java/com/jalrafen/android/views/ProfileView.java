/*
 * Builds the profile-card group row of an expandable list. Each row's layout is inflated once, its
 * views are bound into a ViewHolder stored in the row's tag, and on every bind they are filled
 * from the ProfileViewModel the adapter returns for the group position. configureHolder stores
 * that model in a field that all the init methods read, so it must run before them, and each bind
 * overwrites it. Each init method sets visibility, text, sizes or click listeners for one area of
 * the card, branching on whether the profile is the viewer's own (isMe), on the user's pLevel and
 * on configuration flags. Clicks are forwarded to the IProfileCardEventsListener when it is set,
 * except the shop-brand entry, which starts an activity itself.
 */
package com.jalrafen.android.views;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.jalrafen.android.feedv2.components.profile.ProfileCardViewHolder;
import com.jalrafen.android.feedv2.components.profile.models.TimelineCountData;
import com.jalrafen.android.fresco.MYNImagePipeline;
import com.jalrafen.android.fresco.draweeview.MYNDraweeView;
import com.jalrafen.android.interfaces.ScreenDelegate;
import com.jalrafen.android.listadapters.LPExpandableListAdapter;
import com.jalrafen.android.misc.DeviceUtils;
import com.jalrafen.android.misc.U;
import com.jalrafen.android.misc.UserProfileUtils;
import com.jalrafen.android.urlmatcher.MyntraResourceMatcher;
import com.jalrafen.android.viewmodels.ProfileViewModel;
import com.jalrafen.android.viewmodels.landingscreen.IPerformClickOperation;
import com.jalrafen.retail.sdk.model.User;
import com.jalrafen.retail.sdk.utils.CloudinaryUtils;

import org.apache.commons.lang3.StringUtils;

public class ProfileView extends AbstractExpandableGroupView {

    /**
     * Holds whichever group was bound most recently. The shop-brand click handler copies brandUrl
     * into a final local instead of reading this field, because by click time the field may hold
     * another group's model.
     */
    private ProfileViewModel model;
    private LayoutInflater mLayoutInflator;
    private LPExpandableListAdapter mLPExpandableListAdapter;
    private final IPerformClickOperation iPerformClickOperation;
    private ProfileCardViewHolder.IProfileCardEventsListener iProfileCardEventsListener;

    /**
     * These listeners are created once per ProfileView and shared by every row. Each checks the
     * events listener at click time, so with a null events listener a click does nothing.
     */
    View.OnClickListener addPicClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (iProfileCardEventsListener != null) {
                iProfileCardEventsListener.showAddProfilePicDialog();
            }
        }
    };

    View.OnClickListener showPicClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (iProfileCardEventsListener != null) {
                iProfileCardEventsListener.showProfilePic();
            }
        }
    };

    View.OnClickListener coverPicClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (iProfileCardEventsListener != null) {
                iProfileCardEventsListener.showCoverPic();
            }
        }
    };

    View.OnClickListener addNameClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (iProfileCardEventsListener != null) {
                iProfileCardEventsListener.onClickAddNameInput();
            }
        }
    };

    View.OnClickListener addBioClickListerner = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (iProfileCardEventsListener != null) {
                iProfileCardEventsListener.onClickAddBio();
            }
        }
    };

    private ScreenDelegate screenDelegate;

    /**
     * The inflater creates every new row, and the adapter supplies the model for each group
     * position.
     */
    public ProfileView(LPExpandableListAdapter lpExpandableListAdapter, IPerformClickOperation iPerformClickOperation, LayoutInflater mLayoutInflator, ProfileCardViewHolder.IProfileCardEventsListener iProfileCardEventsListener, ScreenDelegate screenDelegate) {
        this.mLPExpandableListAdapter = lpExpandableListAdapter;
        this.mLayoutInflator = mLayoutInflator;
        this.iPerformClickOperation = iPerformClickOperation;
        this.iProfileCardEventsListener = iProfileCardEventsListener;
        this.screenDelegate = screenDelegate;
    }

    @Override
    public View getView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        // A null convertView means there is no row to recycle. The layout is inflated with no
        // parent, and a new holder is created, which binds the views and schedules the tab
        // animation. A recycled row reuses the holder from its tag, so each bind has to overwrite
        // whatever the previous group left on the views.
        if (convertView == null) {
            convertView = mLayoutInflator.inflate(R.layout.user_profile_page_card, null);
            ViewHolder viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        }

        ViewHolder viewHolder = (ViewHolder) convertView.getTag();
        configureHolder(viewHolder, groupPosition, parent);
        return convertView;
    }

    private void configureHolder(ViewHolder viewHolder, int groupPosition, ViewGroup parent) {

        // The cast requires the adapter to return a ProfileViewModel for this group.
        model = (ProfileViewModel) mLPExpandableListAdapter.getGroup(groupPosition);

        // With no model the method returns without touching the views, so a recycled row keeps
        // showing the content of the previous group it displayed.
        if (model == null) {
            return;
        }

        initProfilePic(viewHolder);
        initCoverPic(viewHolder, parent);
        initName(viewHolder);
        initBio(viewHolder);
        initFollowerFollowing(viewHolder);
        initEditButton(viewHolder);
        initProfileCollection(viewHolder);
        initProfileShots(viewHolder);
        initStyleForum(viewHolder);
        initLikes(viewHolder);
        // The tab counts come from model.countsContainer, not from the user's own counts, which
        // only feed the follower and following numbers.
        initTimelineCounts(model.countsContainer.timelineCountData, viewHolder);
        initPrivacyCard(viewHolder);
        initShopBrand(viewHolder);
        initProfileBrandTimeline(viewHolder);

    }

    private void initProfilePic(ViewHolder viewHolder) {
        // On the user's own profile the picture is editable and also gets the add-picture
        // listener. Both branches show the loader and attach the view-picture listener.
        if (model.isMe) {
            viewHolder.mProfilePicView.setIsEditable(true);
            viewHolder.mProfilePicView.setShowLoader(true);
            viewHolder.mProfilePicView.setAddPicClickListerner(addPicClickListener);
            viewHolder.mProfilePicView.setUserPicClickListerner(showPicClickListener);
        } else {
            viewHolder.mProfilePicView.setIsEditable(false);
            viewHolder.mProfilePicView.setShowLoader(true);
            viewHolder.mProfilePicView.setUserPicClickListerner(showPicClickListener);
        }
        // The user is set before the load so that the image request uses this group's user rather
        // than one left over from a recycled row.
        viewHolder.mProfilePicView.setUser(model.user);
        viewHolder.mProfilePicView.loadImageWithNull(80, 80);
    }

    private void initCoverPic(ViewHolder viewHolder, ViewGroup parent) {
        // The background color sits behind the cover image, so it is what shows while no image is
        // loaded or when the controller is cleared below.
        int color = parent.getResources().getColor(R.color.cover_image_background);

        ColorDrawable colorDrawable = new ColorDrawable(color);
        viewHolder.mUserProfileCoverImage.setBackgroundDrawable(colorDrawable);
        viewHolder.mUserProfileCoverImage.setOnClickListener(coverPicClickListener);

        //cover pic
        String url = UserProfileUtils.getCoverPicUrlFull(model.user);
        // Read on every bind, but used only in the fallback below.
        String imageEntryJson = Configurator.getSharedInstance().profileCoverImageImageEntry;
        // With no user cover, falls back to a configured image entry resolved at scale 1f. If that
        // also yields an empty string, the controller is cleared so only the color shows.
        if (UserProfileUtils.isEmpty(url)) {
            url = CloudinaryUtils.getCloudinaryUrl(imageEntryJson, 1f);
        }

        if (StringUtils.isNotEmpty(url)) {
            // The row's current controller is handed to the builder as the old one, so a recycled
            // row can reuse it when switching to the new URL.
            viewHolder.mUserProfileCoverImage.setController(
                    MYNImagePipeline.with(url)
                            .setOldController(viewHolder.mUserProfileCoverImage.getController())
                            .controller());
        } else {
            // Clearing the controller also removes any cover image left by the previous group.
            viewHolder.mUserProfileCoverImage.setController(null);
        }
    }

    private void initName(ViewHolder viewHolder) {
        String name = "";
        // The own profile uses getName and other profiles use getNameForPublicProfile, so the two
        // may show different text for the same user.
        if (model.isMe) {
            name = UserProfileUtils.getName(model.user);
        } else {
            name = UserProfileUtils.getNameForPublicProfile(model.user);
        }

        if (model.isMe) {
            // An own profile with an empty name shows the add-name entry instead of the name
            // block; in that case the badge and name text are left as they were.
            if (UserProfileUtils.isNotEmpty(name)) {
                viewHolder.mAddNameInput.setVisibility(View.GONE);
                viewHolder.mUsernameCnt.setVisibility(View.VISIBLE);
                viewHolder.mUserBadge.setUser(model.user);
                viewHolder.mUsername.setText(name);
            } else {
                viewHolder.mAddNameInput.setVisibility(View.VISIBLE);
                viewHolder.mUsernameCnt.setVisibility(View.GONE);
                viewHolder.mAddNameInput.setOnClickListener(addNameClickListener);
            }
        } else {
            viewHolder.mAddNameInput.setVisibility(View.GONE);
            viewHolder.mUsernameCnt.setVisibility(View.VISIBLE);
            viewHolder.mUserBadge.setUser(model.user);
            viewHolder.mUsername.setText(name);
        }
    }

    private void initBio(ViewHolder viewHolder) {
        // Restores the padding the holder captured when the row was created, because the add-bio
        // branch below replaces it with its own values.
        viewHolder.mUserBio.setPadding(viewHolder.bioPaddingLeft, viewHolder.bioPaddingTop, viewHolder.bioPaddingRight, viewHolder.bioPaddingBottom);
        viewHolder.mUserBio.setOnClickListener(null);
        if (model.isMe) {
            // Without a name, the own profile hides the bio view entirely, even when bio text
            // exists.
            if (UserProfileUtils.isEmpty(UserProfileUtils.getName(model.user))) {
                viewHolder.mUserBio.setVisibility(View.GONE);
            } else {
                if (UserProfileUtils.isEmpty(model.user.getBio())) {
                    // The add-bio prompt gets extra padding, 6dp above and 2dp below. The padding
                    // and the click listener are reset at the start of every bind.
                    viewHolder.mUserBio.setText(R.string.add_bio);
                    int paddingTop = DeviceUtils.getDP(6f);
                    int paddingBottom = DeviceUtils.getDP(2f);
                    viewHolder.mUserBio.setPadding(0, paddingTop, 0, paddingBottom);
                    viewHolder.mUserBio.setOnClickListener(addBioClickListerner);
                } else {
                    viewHolder.mUserBio.setText(model.user.getBio());
                }
                viewHolder.mUserBio.setVisibility(View.VISIBLE);
            }
        } else {
            // An empty bio on another user's profile is hidden instead of showing the add-bio
            // prompt.
            if (UserProfileUtils.isNotEmpty(model.user.getBio())) {
                viewHolder.mUserBio.setText(model.user.getBio());
                viewHolder.mUserBio.setVisibility(View.VISIBLE);
            } else {
                viewHolder.mUserBio.setVisibility(View.GONE);
            }
        }
    }

    private void initFollowerFollowing(ViewHolder viewHolder) {
        // The flag was read from configuration once, when the holder was created, so a later
        // change to it only affects newly created rows.
        if (!viewHolder.isFollowEnableOnProfile) {
            viewHolder.mFollowFollowingCnt.setVisibility(View.GONE);
        } else {
            //default value of following and followers
            int following = 0;
            int followers = 0;

            //get following and followers
            if (model.user.getCounts() != null && model.user.getCounts().following > 0) {
                following = model.user.getCounts().following;
            }
            if (model.user.getCounts() != null && model.user.getCounts().followers > 0) {
                followers = model.user.getCounts().followers;
            }

            //get follower label
            String followersLbl = viewHolder.itemView.getResources().getQuantityString
                    (R.plurals.followers_label, followers);
            viewHolder.mFollowersLabel.setText(followersLbl);

            //set following count
            viewHolder.mFollowingCount.setText(U.formatLargeNumbers(following));

            //set following on click listener
            viewHolder.mFollowingCnt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (iProfileCardEventsListener != null) {
                        iProfileCardEventsListener.showUserList("followings");
                    }
                }
            });

            // When pLevel is 1 the follower number shows "-", but the label above was still chosen
            // from the real count.
            if (model.user.getpLevel().intValue() == 1) {
                viewHolder.mFollowersCount.setText("-");
            } else {
                viewHolder.mFollowersCount.setText(U.formatLargeNumbers(followers));
            }

            //set follower on click listener
            viewHolder.mFollowersCnt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (iProfileCardEventsListener != null) {
                        iProfileCardEventsListener.showUserList("followers");
                    }
                }
            });

            // The cast requires the container to sit inside a RelativeLayout.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) viewHolder.mFollowFollowingCnt.getLayoutParams();
            // Another user's profile without a bio, where the bio view is hidden, gets a 20dp top
            // margin; every other case gets 10dp. setLayoutParams then applies the change.
            if (!model.isMe && UserProfileUtils.isEmpty(model.user.getBio())) {
                params.setMargins(0, U.convertDPTOPixels(20), 0, 0);
            } else {
                params.setMargins(0, U.convertDPTOPixels(10), 0, 0);
            }
            viewHolder.mFollowFollowingCnt.setLayoutParams(params);
        }
    }

    private void initEditButton(ViewHolder viewHolder) {
        // The floating edit button is shown only on the user's own profile.
        if (model.isMe) {
            viewHolder.mEditProfileButtonFloated.setVisibility(View.VISIBLE);
            viewHolder.mEditProfileButtonFloated.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (iProfileCardEventsListener != null) {
                        iProfileCardEventsListener.onClickEditProfile();
                    }
                }
            });
        } else {
            viewHolder.mEditProfileButtonFloated.setVisibility(View.GONE);
        }
    }

    private void initPrivacyCard(ViewHolder viewHolder) {
        // pLevel 1 shows the lock icon and hides the empty-timeline container. The own profile
        // sees the private message with the change-privacy button, and other viewers see the other
        // message.
        if (model.user.getpLevel().intValue() == 1) {
            viewHolder.mPrivacyLockIcon.setVisibility(View.VISIBLE);
            viewHolder.mEmptyTimelineContainer.setVisibility(View.GONE);

            if (model.isMe) {
                viewHolder.mPrivateProfilePrivacyMessage.setVisibility(View.VISIBLE);
                viewHolder.mPublicProfilePrivacyMessage.setVisibility(View.GONE);
                // The change-privacy listener is installed only in this branch, on the own profile
                // with pLevel 1.
                viewHolder.mButtonChangePrivacy.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (iProfileCardEventsListener != null) {
                            iProfileCardEventsListener.onClickMakePublic();
                        }
                    }
                });
            } else {
                viewHolder.mPrivateProfilePrivacyMessage.setVisibility(View.GONE);
                viewHolder.mPublicProfilePrivacyMessage.setVisibility(View.VISIBLE);
            }

        } else {
            // Other pLevel values hide the lock and both messages and do not change the
            // empty-timeline container.
            viewHolder.mPrivacyLockIcon.setVisibility(View.GONE);
            viewHolder.mPrivateProfilePrivacyMessage.setVisibility(View.GONE);
            viewHolder.mPublicProfilePrivacyMessage.setVisibility(View.GONE);
        }
    }

    /**
     * Each tab init below installs a fresh listener on every bind. That listener checks the events
     * listener only when clicked.
     */
    private void initProfileBrandTimeline(ViewHolder viewHolder) {
        viewHolder.mProfileTimeline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (iProfileCardEventsListener != null) {
                    iProfileCardEventsListener.onClickBrandTimeline();
                }
            }
        });
    }

    private void initProfileShots(ViewHolder viewHolder) {
        viewHolder.mProfileShots.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (iProfileCardEventsListener != null) {
                    iProfileCardEventsListener.onClickShots();
                }
            }
        });
    }

    /**
     * The likes tab forwards to showUserProfileLiked.
     */
    private void initLikes(ViewHolder viewHolder) {
        viewHolder.mProfileLikes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (iProfileCardEventsListener != null) {
                    iProfileCardEventsListener.showUserProfileLiked();
                }
            }
        });
    }

    private void initStyleForum(ViewHolder viewHolder) {
        viewHolder.mStyleForum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (iProfileCardEventsListener != null) {
                    iProfileCardEventsListener.onClickStyleForum();
                }
            }
        });
    }

    /**
     * The collections tab forwards to showCollectionListView.
     */
    private void initProfileCollection(ViewHolder viewHolder) {
        viewHolder.mProfileCollection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (iProfileCardEventsListener != null) {
                    iProfileCardEventsListener.showCollectionListView();
                }
            }
        });
    }

    /**
     * Each count is handled the same way: a negative value shows "--", and zero or more goes
     * through formatLargeNumbers. For example, -1 gives "--", while 0 is formatted like any other
     * count.
     */
    private void initTimelineCounts(TimelineCountData countData, ViewHolder viewHolder) {
        if (countData.collectionCount.count >= 0) {
            viewHolder.mProfileCollectionsCount.setText(String.valueOf(U.formatLargeNumbers(countData.collectionCount.count)));
        } else {
            viewHolder.mProfileCollectionsCount.setText("--");
        }

        if (countData.forumCount.count >= 0) {
            viewHolder.mProfileForumCount.setText(String.valueOf(U.formatLargeNumbers(countData.forumCount.count)));
        } else {
            viewHolder.mProfileForumCount.setText("--");
        }

        if (countData.shotsCount.count >= 0) {
            viewHolder.mProfileShotsCount.setText(String.valueOf(U.formatLargeNumbers(countData.shotsCount.count)));
        } else {
            viewHolder.mProfileShotsCount.setText("--");
        }

        if (countData.likesCount.count >= 0) {
            viewHolder.mProfileLikesCount.setText(String.valueOf(U.formatLargeNumbers(countData.likesCount.count)));
        } else {
            viewHolder.mProfileLikesCount.setText("--");
        }
    }

    private void initShopBrand(final ViewHolder viewHolder) {
        // Both branches below set this container's height by writing into its existing
        // LayoutParams object, and the layout callback writes into it later as well.
        RelativeLayout.LayoutParams profileContainerparams = (RelativeLayout.LayoutParams) viewHolder.mUserProfileInnerContainer.getLayoutParams();
        final String brandUrl = UserProfileUtils.getBrandUrl(model.user);
        //Shop Brand
        if (!model.isMe && StringUtils.isNotEmpty(brandUrl) && Configurator.getSharedInstance().enableShopBrand) {

            final RelativeLayout.LayoutParams shopBrandParams = (RelativeLayout.LayoutParams) viewHolder.shopBrandBackground.getLayoutParams();
            // With no bio, only the inner container height changes; the shop background keeps its
            // current height.
            if (UserProfileUtils.isEmpty(model.user.getBio())) {

                profileContainerparams.height = (int) (viewHolder.itemView.getContext().getResources().getDimension(R.dimen.user_profile_inner_layout_height_default));

            } else {
                // The bio's line count is known only after layout, so both heights are chosen in a
                // global-layout callback instead of here.
                ViewTreeObserver vto = viewHolder.mUserBio.getViewTreeObserver();
                vto.addOnGlobalLayoutListener(
                        new ViewTreeObserver.OnGlobalLayoutListener() {

                            @Override
                            public void onGlobalLayout() {
                                ViewTreeObserver obs = viewHolder.mUserBio.getViewTreeObserver();
                                // The listener removes itself on its first call, so it runs once
                                // per bind; otherwise it would run again on every later layout
                                // pass.
                                obs.removeOnGlobalLayoutListener(this);


                                // A bio that fits on one line, or reports no lines, gets the small
                                // background and the one-line container height; two or more lines
                                // get the regular heights.
                                if (viewHolder.mUserBio.getLineCount() <= 1) {
                                    shopBrandParams.height = (int) (viewHolder.itemView.getContext().getResources().getDimension(R.dimen.shop_brand_background_height_small));
                                    profileContainerparams.height = (int) (viewHolder.itemView.getContext().getResources().getDimension(R.dimen.user_profile_inner_layout_height_bio_one_line));


                                } else {
                                    shopBrandParams.height = (int) (viewHolder.itemView.getContext().getResources().getDimension(R.dimen.shop_brand_background_height));
                                    profileContainerparams.height = (int) (viewHolder.itemView.getContext().getResources().getDimension(R.dimen.user_profile_inner_layout_height));


                                }


                            }

                        });
            }
            viewHolder.shopBrandBackground.setVisibility(View.VISIBLE);
            viewHolder.shopBrandContainer.setVisibility(View.VISIBLE);
            viewHolder.shopBrandText.setText(Configurator.getSharedInstance().shopBrandText);

            viewHolder.shopBrandContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The referrer is added only when a screen delegate exists; otherwise the
                    // intent gets an empty bundle.
                    Bundle bundle = new Bundle();
                    if (screenDelegate != null) {
                        bundle.putSerializable("_referrer_", screenDelegate.getScreenReferrer(null));
                    }
                    // brandUrl is the final local captured at bind time, so the intent targets the
                    // user this row showed when it was bound.
                    Intent shopBrandIntent = MyntraResourceMatcher.intentForURL(brandUrl,
                            viewHolder.itemView.getContext(),
                            bundle);
                    viewHolder.itemView.getContext().startActivity(shopBrandIntent);
                }
            });
        } else {
            // Without the shop brand, the container uses its dedicated height and both shop views
            // are hidden.
            profileContainerparams.height = (int) (viewHolder.itemView.getContext().getResources().getDimension(R.dimen.user_profile_inner_layout_height_without_shop_brand));
            viewHolder.shopBrandBackground.setVisibility(View.GONE);
            viewHolder.shopBrandContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Holds the bound views together with values captured once, when the row is created. Binding
     * is done by ButterKnife in the constructor.
     */
    static class ViewHolder {
        private static final int TOTAL_TABS = 6;
        private static final float ONBOARDING_TAB = 3f;
        //Layouts
        @BindView(R.id.user_profile_pic_cnt)
        ProfilePicView mProfilePicView;
        @BindView(R.id.user_add_profile_bio_cnt)
        View profileBioCnt;
        @BindView(R.id.add_name_input)
        View mAddNameInput;
        @BindView(R.id.user_name_cnt)
        FrameLayout mUnameCnt;
        @BindView(R.id.user_uname)
        TextView mUsername;
        @BindView(R.id.user_username_cnt)
        View mUsernameCnt;
        @BindView(R.id.user_badge)
        TagView mUserBadge;
        @BindView(R.id.user_bio)
        TextView mUserBio;
        @BindView(R.id.user_profile_inner_container)
        View mUserProfileInnerContainer;
        @BindView(R.id.user_cover_pic)
        MYNDraweeView mUserProfileCoverImage;
        @BindView(R.id.user_profile_pic_container)
        View mUserProfilePicContainer;

        //floated edit button
        @BindView(R.id.user_edit_profile_btn_float)
        TypefaceTextView mEditProfileButtonFloated;

        //Follow cnt
        @BindView(R.id.user_followers_count)
        TextView mFollowersCount;
        @BindView(R.id.user_following_count)
        TextView mFollowingCount;
        @BindView(R.id.user_followers_label)
        TextView mFollowersLabel;

        //Count labels
        @BindView(R.id.user_profile_collections_count)
        TextView mProfileCollectionsCount;
        @BindView(R.id.user_profile_forum_count)
        TextView mProfileForumCount;
        @BindView(R.id.user_profile_shots_count)
        TextView mProfileShotsCount;
        @BindView(R.id.user_profile_likes_count)
        TextView mProfileLikesCount;

        //follower/following
        @BindView(R.id.user_followers_cnt)
        View mFollowersCnt;
        @BindView(R.id.user_following_cnt)
        View mFollowingCnt;

        //timeline tabs
        @BindView(R.id.user_profile_timeline)
        LinearLayout mProfileTimeline;
        @BindView(R.id.user_followers_following_cnt)
        RelativeLayout mFollowFollowingCnt;
        @BindView(R.id.user_profile_collection)
        LinearLayout mProfileCollection;
        @BindView(R.id.user_profile_shots)
        LinearLayout mProfileShots;
        @BindView(R.id.user_profile_likes)
        LinearLayout mProfileLikes;

        @BindView(R.id.shots_separator)
        View mShotsSeparator;

        @BindView(R.id.user_empty_timeline_container)
        LinearLayout mEmptyTimelineContainer;
        @BindView(R.id.user_empty_timeline_message)
        TextView mEmptyTimelineMessage;
        @BindView(R.id.user_profile_style_forum)
        LinearLayout mStyleForum;
        @BindView(R.id.style_forum_separator)
        View mStyleForumSeperator;
        @BindView(R.id.timeline_separator)
        View mTimelineSeperator;

        @BindView(R.id.user_private_profile_privacy_message)
        View mPrivateProfilePrivacyMessage;
        @BindView(R.id.user_button_change_privacy)
        Button mButtonChangePrivacy;
        @BindView(R.id.user_public_profile_privacy_message)
        View mPublicProfilePrivacyMessage;

        //privacy lock
        @BindView(R.id.user_privacy_lock)
        ImageView mPrivacyLockIcon;

        //shop brand
        @BindView(R.id.user_show_shop)
        LinearLayout shopBrandContainer;
        @BindView(R.id.user_shop_text)
        TypefaceTextView shopBrandText;
        @BindView(R.id.user_shop_brand_background)
        View shopBrandBackground;

        public View itemView;
        /**
         * Read from configuration once per holder; initFollowerFollowing checks it on every bind.
         */
        private final Boolean isFollowEnableOnProfile;
        private boolean isDefaultLayout = true;
        private boolean isMe;
        private ProfileCardViewHolder.IProfileCardEventsListener iProfileCardEventsListener;
        private User user;
        /**
         * The bio view's padding as defined in the layout, recorded so that initBio can restore it
         * after the add-bio prompt has changed it.
         */
        private int bioPaddingLeft, bioPaddingTop, bioPaddingRight, bioPaddingBottom;
        @BindView(R.id.tabs_layout)
        LinearLayout mTabsLayout;

        public ViewHolder(View view) {
            itemView = view;
            // Binding must come first, because the padding reads below go through mUserBio, which
            // is null until then.
            ButterKnife.bind(this, view);
            bioPaddingLeft = mUserBio.getPaddingLeft();
            bioPaddingTop = mUserBio.getPaddingTop();
            bioPaddingRight = mUserBio.getPaddingRight();
            bioPaddingBottom = mUserBio.getPaddingBottom();
            isFollowEnableOnProfile = Configurator.getSharedInstance().enableFollowersFollowingOnProfile;
            // The tabs are revealed and animated 300 ms after the holder is created. Because this
            // runs once per holder and not once per bind, recycled rows do not replay it.
            MYNSchedulars.getUiSchedular().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mTabsLayout.setVisibility(View.VISIBLE);
                    animateScrollableTabs();
                }
            }, 300);
        }

        private void animateScrollableTabs() {
            // The 700 ms duration set after loading replaces whatever duration the animation
            // resource defines.
            Animation fadeInAnimation = AnimationUtils.loadAnimation(itemView.getContext(), R.anim.fade_in_and_slide_from_bottom);
            fadeInAnimation.setDuration(700);
            fadeInAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            // Starts on mTabsLayout right after the scheduled task has made it visible.
            mTabsLayout.startAnimation(fadeInAnimation);
        }
    }
}
