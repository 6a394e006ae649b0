/*
 * Drives the right-hand navigation panel for a signed-in user: a profile header, a create menu for
 * collections, polls and shots, and a list of menu entries with counts. Views are bound in
 * onCreateView, the user comes either from a fresh fetch through UserProfileHelper or from
 * UserProfileManager, and init fills the header from it. Each onResume subscribes to the shared
 * RxBus and either shows the menu at once or asks RightNavModelGenerator to fetch it; bus events
 * then build the menu models, copy server counts into them and apply single-step count changes.
 * The models and counts live in the RightNavModelGenerator singleton, so every instance reads and
 * edits the same list.
 */
package com.jalrafen.android.fragments;

import com.jalrafen.android.shots.activities.ShotNudgeActivity;
import com.jalrafen.android.lists.activities.CollectionDetailActivity;
import com.jalrafen.android.activities.PrivateTimelineActivity;
import com.jalrafen.android.activities.navigation.L0AbstractActivity;

import android.content.Intent;
import android.os.Bundle;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ViewSwitcher;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jalrafen.android.R;
import com.jalrafen.android.activities.AbstractBaseActivity;
import com.jalrafen.android.activities.EditProfileActivity;
import com.jalrafen.android.activities.PermissionsActivity;
import com.jalrafen.android.analytics.AnalyticsHelper;
import com.jalrafen.android.base.config.Configurator;
import com.jalrafen.android.commons.MYNSchedulars;
import com.jalrafen.android.feedv2.components.profile.models.TimelineCount;
import com.jalrafen.android.feedv2.components.profile.models.TimelineCountsContainer;
import com.jalrafen.android.forum.fragments.InviteDialogFragment;
import com.jalrafen.android.fragments.main.AbstractBaseFragment;
import com.jalrafen.android.fresco.MYNImagePipeline;
import com.jalrafen.android.fresco.draweeview.MYNDraweeView;
import com.jalrafen.android.helpers.UserProfileHelper;
import com.jalrafen.android.helpers.UserSyncManager;
import com.jalrafen.android.listadapters.RightNavRecyclerViewAdapter;
import com.jalrafen.android.lists.fragments.CreateNewListDialogFragment;
import com.jalrafen.android.misc.L;
import com.jalrafen.android.misc.U;
import com.jalrafen.android.misc.UserProfileUtils;
import com.jalrafen.android.platform.eventbus.RxBus;
import com.jalrafen.android.urlmatcher.MyntraResourceMatcher;
import com.jalrafen.android.viewmodels.nav.RightNavMenuViewModel;
import com.jalrafen.android.viewmodels.nav.RightNavModelGenerator;
import com.jalrafen.android.views.ProfilePicView;
import com.jalrafen.android.views.TypefaceTextView;
import com.jalrafen.mynaco.builders.MynacoEventBuilder;
import com.jalrafen.mynaco.builders.resultset.Screen;
import com.jalrafen.mynaco.utils.MetaDataHelper;
import com.jalrafen.retail.sdk.model.User;
import com.jalrafen.retail.sdk.model.nav.NavItem;
import com.jalrafen.retail.sdk.service.ServiceCallback;
import com.jalrafen.retail.sdk.service.exception.MyntraException;
import com.jalrafen.retail.sdk.service.user.UserProfileManager;
import com.jalrafen.retail.sdk.utils.CloudinaryUtils;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;

import rx.Subscription;
import rx.functions.Action1;

public class RightNavigationLoggedinUserFragment extends AbstractBaseFragment implements RightNavRecyclerViewAdapter.MenuClickListener {

    /**
     * Passed as the ga-label argument when showUserList opens the followers list;
     * MY_PROFILE_FOLLOWING plays the same part for the following list.
     */
    public static final String MY_PROFILE_FOLLOWERS = "myprofile_followers";
    public static final String MY_PROFILE_FOLLOWING = "myprofile_following";
    /**
     * Fallback in postMenuFetch for both the badge background colour and the badge text colour
     * when a nav item leaves either one empty.
     */
    private final static String BADGE_COLOR = "#F16565";
    /**
     * Static, so one event-bus subscription exists across all instances. A newer instance replaces
     * an older one's subscription in getRightNavMenuItems, and only the instance that created it
     * clears it in onDetach.
     */
    private static Subscription rightNavCountUpdateSubscriber;
    /**
     * These fields are filled by the generated binder during ButterKnife.bind in onCreateView and
     * nulled by its unbind, so they must not be read before binding.
     */
    @BindView(R.id.cover_pic)
    MYNDraweeView coverPic;
    @BindView(R.id.profile_pic)
    ProfilePicView profilePic;
    @BindView(R.id.user_profile_name)
    TypefaceTextView userName;
    @BindView(R.id.create_text)
    TypefaceTextView createText;
    @BindView(R.id.user_profile_bio)
    TypefaceTextView userBio;
    @BindView(R.id.profile_top_content)
    RelativeLayout profileTopLayout;
    @BindView(R.id.user_followers_count)
    TypefaceTextView userFollowersCount;
    @BindView(R.id.user_followers_text)
    TypefaceTextView userFollowersText;
    @BindView(R.id.recyclerView)
    RecyclerView menuRecyclerView;
    @BindView(R.id.container_create_collection)
    RelativeLayout createCollection;
    @BindView(R.id.container_create_ask_a_question)
    RelativeLayout createPoll;
    @BindView(R.id.container_create_shot)
    RelativeLayout createShot;
    @BindView(R.id.menu_layout)
    RelativeLayout menuLayout;
    @BindView(R.id.overlay_layout)
    RelativeLayout overlayLayout;
    @BindView(R.id.user_following_count)
    TypefaceTextView userFollowingCount;
    @BindView(R.id.following_container)
    LinearLayout followingContainer;
    @BindView(R.id.followers_container)
    LinearLayout followersContainer;
    @BindView(R.id.view_switcher)
    ViewSwitcher mViewSwitcher;
    @BindView(R.id.create_text_container)
    RelativeLayout createTextContainer;
    @BindView(R.id.priv_lock)
    ImageView privateLockIcon;
    /**
     * Builds the key-value map read by the hosting activity's shareThisApp. Titles and texts come
     * from string resources, and the forum link is the argument formatted into the share body.
     * getActivity must return a PermissionsActivity for the cast to succeed, and getString needs
     * the fragment to be attached.
     */
    private InviteDialogFragment.OnShareClickListener shareClickListener = new InviteDialogFragment.OnShareClickListener() {
        @Override
        public void onShare() {

            String url = "http://www.retailapp.example/mailers/forum";
            String shareSubject = getString(R.string.invite_share_subject);
            String shareBody = String.format(getString(R.string.invite_share_content), url);
            String shareFbTitle = getString(R.string.invite_share_title);


            Map<String, String> shareData = new HashMap<>();
            shareData.put("shareTitle", getResources().getString(R.string.invite_action_invite_friends));
            shareData.put("shareSubject", shareSubject);
            shareData.put("shareUrl", url);
            shareData.put("shareType", "non_meta_share");
            shareData.put("shareFbTitle", shareFbTitle);
            shareData.put("shareFbDescription", getString(R.string.invite_fb_description));
            shareData.put("imageUrl", "http://assets.retailapp.example/v1/ls1pvlj20kitsbmbjp6w.png");
            shareData.put("shareBody", shareBody);

            ((PermissionsActivity) getActivity()).shareThisApp(shareData, null);
        }
    };
    /**
     * The user the header is drawn from. It is set in init and stays null if the fresh fetch
     * fails.
     */
    private User mUser;
    /**
     * Replaced by initialiseMenu on each menu update; count changes call notifyDataSetChanged on
     * whichever adapter is current.
     */
    private RightNavRecyclerViewAdapter rightNavRecyclerViewAdapter;
    /**
     * Taken from the optional hook-id argument, 0 when it is absent, and passed only to the
     * create-collection dialog; getHookId does not use it.
     */
    private int hookId;
    private UserProfileHelper userProfileHelper;
    /**
     * Set in initializeViews before init runs: true when the user comes from a fresh fetch and
     * must be stored through UserProfileManager, false when it is already the manager's user.
     */
    private boolean saveUserProfileData;
    /**
     * This instance's copy of the subscription it placed in the static field. onDetach compares
     * the two, so detaching an older instance leaves a newer instance's subscription alone.
     */
    private Subscription ownCountUpdateSubscriber;

    @Override
    public int getHookId() {
        // A fixed value, independent of the hook-id argument stored in hookId.
        return 531;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View v = inflater.inflate(R.layout.fragment_right_nav_logged_in_user, container, false);

        // The argument is optional; without it hookId keeps its default of 0.
        if (getArguments() != null && getArguments().containsKey("hook-id")) {
            hookId = getArguments().getInt("hook-id");
        }

        //so that container does not get clicked when we click on buttons
        v.setOnClickListener(null);

        // Must run before initializeViews, which reads the bound fields straight away.
        ButterKnife.bind(this, v);

        initializeViews();

        return v;
    }

    private void initializeViews() {

        userProfileHelper = new UserProfileHelper();
        // When UserSyncManager asks for a fresh profile, "me" is fetched and init runs from the
        // callback with the result. Otherwise the user already held by UserProfileManager is used
        // directly. The flag is set before the fetch so that init knows which case it is in.
        if (UserSyncManager.getInstance().isFreshFetchProfile()) {
            saveUserProfileData = true;
            userProfileHelper.fetchProfile("me", new ServiceCallback<User>() {
                @Override
                public void onSuccess(User user) {
                    init(user);
                }

                @Override
                public void onFailure(MyntraException e) {

                }

            });
        } else {
            mUser = UserProfileManager.getInstance().getUser();
            saveUserProfileData = false;
            init(mUser);
        }
        // These do not depend on the user and are set up whichever branch was taken above.
        applyFeatureGates();
        handleOverlayClick();
        handleProfileClick();
    }

    private void init(User u) {
        // A null user leaves every header view untouched.
        if (u != null) {
            // For a freshly fetched user the manager is updated first and mUser is then read back
            // from it, so the header shows whatever the manager returns rather than the raw
            // response.
            if (saveUserProfileData) {
                // What UserProfileUtils.updateProfile(User) does: merge into the stored user.
                UserProfileManager.getInstance().updateUserProfile(u);
                mUser = UserProfileManager.getInstance().getUser();
            } else {
                mUser = u;
            }
            // Each loader below reads mUser, so mUser must be assigned before they run.
            loadCoverPic();
            loadProfilePic();
            initialiseUserName();
            initPrivacy();
            initFollowersFollowing();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the bus subscription is renewed and the menu is either redrawn
        // or fetched.
        getRightNavMenuItems();
    }

    /**
     * Subscribes to the bus, then shows or fetches the menu. The handler checks the event type: a
     * NavItem builds the menu models and shows the list, a TimelineCountsContainer copies server
     * counts into the models, and a ProfileCountUpdater moves one count up or down.
     */
    private void getRightNavMenuItems() {
        //Set up a subscriber for updating count
        if (rightNavCountUpdateSubscriber != null && !rightNavCountUpdateSubscriber.isUnsubscribed()) {
            // Any earlier live subscription, including one made by another instance, is cancelled
            // before the new one replaces it, so the static field never leaves two handlers
            // reacting to bus events.
            rightNavCountUpdateSubscriber.unsubscribe();
            rightNavCountUpdateSubscriber = null;
        }
        rightNavCountUpdateSubscriber = RxBus.getSharedInstance().toObservable()
                .subscribe(new Action1<Object>() {
                               @Override
                               public void call(Object o) {
                                   // NavItem events are ignored while the fragment is not added,
                                   // because updateMenu touches views and needs the activity.
                                   if (o != null && o instanceof NavItem && isAdded()) {
                                       postMenuFetch((NavItem) o);
                                       updateMenu();
                                   }
                                   if (o != null && o instanceof TimelineCountsContainer) {
                                       // Counts that arrive before isFetchCompleted is set are
                                       // dropped, and isCountResponseReceived stays false.
                                       if (!RightNavModelGenerator.getInstance().isFetchCompleted) {
                                           return;
                                       }
                                       // Matches by key: each model with a non-empty key takes the
                                       // count stored under the same key in the container. Models
                                       // with no key, or whose key has no count, keep their value;
                                       // for example a model at 0 whose key maps to 12 becomes 12.
                                       for (int i = 0; i < RightNavModelGenerator.getInstance().viewModel.size(); i++) {
                                           if (StringUtils.isNotEmpty(RightNavModelGenerator.getInstance().viewModel.get(i).key)) {
                                               TimelineCount timelineCount = ((TimelineCountsContainer) o).timelineCountData.getTimeLineCount(RightNavModelGenerator.getInstance().viewModel.get(i).key);
                                               if (timelineCount != null) {
                                                   RightNavModelGenerator.getInstance().viewModel.get(i).count = timelineCount.count;
                                               }
                                           }
                                       }

                                       // Marks counts as loaded, which lets later
                                       // ProfileCountUpdater events apply.
                                       RightNavModelGenerator.getInstance().isCountResponseReceived = true;
                                       updateRightNavOnCountChange();
                                   }
                                   if (o != null && o instanceof RightNavModelGenerator.ProfileCountUpdater) {

                                       // Until a TimelineCountsContainer has set
                                       // isCountResponseReceived, updater events are discarded.
                                       if (RightNavModelGenerator.getInstance().isCountResponseReceived) {
                                           RightNavModelGenerator.ProfileCountUpdater profileCountUpdater = (RightNavModelGenerator.ProfileCountUpdater) o;

                                           // increment is checked first, so an updater with both
                                           // flags set only increments, and one with neither does
                                           // nothing. The menu model changes and the list redraws
                                           // before the matching count in the shared
                                           // timelineCountsContainer is adjusted.
                                           if (profileCountUpdater.increment) {
                                               incrementCount(profileCountUpdater.menuUrl);
                                               updateRightNavOnCountChange();
                                               incrementTimelineCount(profileCountUpdater.menuUrl);
                                           } else if (profileCountUpdater.decrement) {
                                               decrementCount(profileCountUpdater.menuUrl);
                                               updateRightNavOnCountChange();
                                               decrementTimelineCount(profileCountUpdater.menuUrl);
                                           }

                                       }
                                   }
                               }
                           }
                        , new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                // Errors are logged as non-fatal. Once this error handler runs the
                                // stream has terminated, so no further events arrive until the
                                // next onResume subscribes again.
                                L.nonFatal(throwable, RightNavigationLoggedinUserFragment.class.getSimpleName());
                            }
                        });

        // Records which subscription this instance created, for the ownership check in onDetach.
        ownCountUpdateSubscriber = rightNavCountUpdateSubscriber;

        // If the models are already fetched, the list is shown straight away. Otherwise
        // fetchRightNav is called and showing the list waits for a NavItem event on the bus;
        // because the subscription above is made first, any event published from this point on is
        // received.
        if (RightNavModelGenerator.getInstance().isFetchCompleted) {
            if (isAdded()) {
                updateMenu();
            }
        } else {
            RightNavModelGenerator rightNavModelGenerator = RightNavModelGenerator.getInstance();
            rightNavModelGenerator.fetchRightNav(getActivity());
        }
    }

    /**
     * Keeps the shared timelineCountsContainer in step with a menu count change for the four
     * listed paths; any other path, and an empty or null one, is ignored. The empty check also
     * keeps a null path out of the string switch, which would throw. A count of -1 is left as it
     * is; otherwise a shots count of 4, for example, becomes 5. It locks on this fragment, not on
     * the class lock that incrementCount uses.
     */
    private synchronized void incrementTimelineCount(String path) {
        if (!StringUtils.isEmpty(path)) {
            switch (path) {
                case "/user/me/shots":
                    if (RightNavModelGenerator.getInstance().timelineCountsContainer.timelineCountData.shotsCount.count != -1) {
                        RightNavModelGenerator.getInstance().timelineCountsContainer.timelineCountData.shotsCount.count = RightNavModelGenerator.getInstance().timelineCountsContainer.timelineCountData.shotsCount.count + 1;
                    }
                    break;
                case "/forum/me":
                    if (RightNavModelGenerator.getInstance().timelineCountsContainer.timelineCountData.forumCount.count != -1) {
                        RightNavModelGenerator.getInstance().timelineCountsContainer.timelineCountData.forumCount.count = RightNavModelGenerator.getInstance().timelineCountsContainer.timelineCountData.forumCount.count + 1;
                    }
                    break;
                case "/user/me/collections":
                    if (RightNavModelGenerator.getInstance().timelineCountsContainer.timelineCountData.collectionCount.count != -1) {
                        RightNavModelGenerator.getInstance().timelineCountsContainer.timelineCountData.collectionCount.count = RightNavModelGenerator.getInstance().timelineCountsContainer.timelineCountData.collectionCount.count + 1;
                    }
                    break;
                case "/likes":
                    if (RightNavModelGenerator.getInstance().timelineCountsContainer.timelineCountData.likesCount.count != -1) {
                        RightNavModelGenerator.getInstance().timelineCountsContainer.timelineCountData.likesCount.count = RightNavModelGenerator.getInstance().timelineCountsContainer.timelineCountData.likesCount.count + 1;
                    }
                    break;
            }
        }
    }

    /**
     * Mirror of incrementTimelineCount, with the same paths, the same -1 rule and the same
     * instance lock; here a forum count of 4 becomes 3.
     */
    private synchronized void decrementTimelineCount(String path) {
        if (!StringUtils.isEmpty(path)) {
            switch (path) {
                case "/user/me/shots":
                    if (RightNavModelGenerator.getInstance().timelineCountsContainer.timelineCountData.shotsCount.count != -1) {
                        RightNavModelGenerator.getInstance().timelineCountsContainer.timelineCountData.shotsCount.count = RightNavModelGenerator.getInstance().timelineCountsContainer.timelineCountData.shotsCount.count - 1;
                    }
                    break;
                case "/forum/me":
                    if (RightNavModelGenerator.getInstance().timelineCountsContainer.timelineCountData.forumCount.count != -1) {
                        RightNavModelGenerator.getInstance().timelineCountsContainer.timelineCountData.forumCount.count = RightNavModelGenerator.getInstance().timelineCountsContainer.timelineCountData.forumCount.count - 1;
                    }
                    break;
                case "/user/me/collections":
                    if (RightNavModelGenerator.getInstance().timelineCountsContainer.timelineCountData.collectionCount.count != -1) {
                        RightNavModelGenerator.getInstance().timelineCountsContainer.timelineCountData.collectionCount.count = RightNavModelGenerator.getInstance().timelineCountsContainer.timelineCountData.collectionCount.count - 1;
                    }
                    break;
                case "/likes":
                    if (RightNavModelGenerator.getInstance().timelineCountsContainer.timelineCountData.likesCount.count != -1) {
                        RightNavModelGenerator.getInstance().timelineCountsContainer.timelineCountData.likesCount.count = RightNavModelGenerator.getInstance().timelineCountsContainer.timelineCountData.likesCount.count - 1;
                    }
                    break;
            }
        }
    }

    private void updateMenu() {
        // Switches the ViewSwitcher to its second child (index 1), then rebuilds the adapter over
        // the current models.
        mViewSwitcher.setDisplayedChild(1);
        initialiseMenu();
    }

    private void updateRightNavOnCountChange() {
        // Requires that initialiseMenu has already created the adapter; it redraws the rows from
        // the shared models whose counts were just changed.
        rightNavRecyclerViewAdapter.notifyDataSetChanged();
    }

    /**
     * Static and synchronized on the class, so it can be called without an instance. It finds the
     * first model whose url equals path, adds one to its count and stops there either way: a
     * matched count of 7 becomes 8, while a model at -1 stays at -1. An empty path, or one with no
     * matching model, changes nothing.
     */
    public synchronized static void incrementCount(String path) {
        if (StringUtils.isNotEmpty(path)) {
            for (int i = 0; i < RightNavModelGenerator.getInstance().viewModel.size(); i++) {
                if (path.equals(RightNavModelGenerator.getInstance().viewModel.get(i).url)) {
                    if (RightNavModelGenerator.getInstance().viewModel.get(i).count == -1) {
                        return;
                    }
                    RightNavModelGenerator.getInstance().viewModel.get(i).count = RightNavModelGenerator.getInstance().viewModel.get(i).count + 1;
                    return;
                }
            }
        }
    }

    /**
     * Same search and -1 rule as incrementCount but subtracting one, so a matched count of 7
     * becomes 6.
     */
    public synchronized static void decrementCount(String path) {
        if (StringUtils.isNotEmpty(path)) {
            for (int i = 0; i < RightNavModelGenerator.getInstance().viewModel.size(); i++) {
                if (path.equals(RightNavModelGenerator.getInstance().viewModel.get(i).url)) {
                    if (RightNavModelGenerator.getInstance().viewModel.get(i).count == -1) {
                        return;
                    }
                    RightNavModelGenerator.getInstance().viewModel.get(i).count = RightNavModelGenerator.getInstance().viewModel.get(i).count - 1;
                    return;
                }
            }
        }
    }

    private void applyFeatureGates() {
        // The whole create entry point is hidden only when all three features are off. If any one
        // is on, the toggle is wired, and each disabled option is then hidden on its own below.
        if (!Configurator.getSharedInstance().enableCreateCollections && !Configurator.getSharedInstance().enableAskPoll && !Configurator.getSharedInstance().enableCreateShots) {
            createTextContainer.setVisibility(View.GONE);
        } else {//handle create click
            handleCreateButtonClick();
        }
        if (Configurator.getSharedInstance().enableCreateCollections) {
            handleCreateCollectionClick();
        } else {
            //FEATURE: Remove create collection option
            createCollection.setVisibility(View.GONE);
        }
        if (Configurator.getSharedInstance().enableAskPoll) {
            handleCreatePollClick();
        } else {
            createPoll.setVisibility(View.GONE);
        }
        if (Configurator.getSharedInstance().enableCreateShots) {
            handleCreateShotClick();
        } else {
            createShot.setVisibility(View.GONE);
        }
    }

    private void handleCreateButtonClick() {
        createTextContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String gaLabel;
                // menuLayout's visibility is the open or closed state of the create menu: the
                // toggle closes it if visible, opens it otherwise, and records which it did as the
                // analytics label.
                if (menuLayout.getVisibility() == View.VISIBLE) {
                    closeCreateMenu();
                    gaLabel = "Close";
                } else {
                    showCreateMenu();
                    gaLabel = "Open";
                }
                HashMap<String, Object> userDataMap = new HashMap<>();
                userDataMap.put("item_clicked", gaLabel);
                // The inline map carries fixed event attributes, while the Open or Close choice
                // travels in the user data and the label.
                AnalyticsHelper.sendEvent(MynacoEventBuilder.with()
                        .type("right-nav-create-expand")
                        .screenName(screenDelegate.getScreenData().screenName)
                        .add(new HashMap<String, Object>() {
                            {
                                put("eventName", "RightNavCreateExpand");
                                put("eventType", "entity_event");
                                put("eventCategory", "Menu");
                            }
                        }).addUserData(userDataMap)
                        .addScreen(new Screen("menu", "Right Menu", null))
                        .category("Navigation")
                        .action("Create-Expand")
                        .label(gaLabel)
                        .build());
            }
        });
    }

    private void handleOverlayClick() {
        overlayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Acts only while the create menu is open; otherwise a tap on the overlay does
                // nothing.
                if (menuLayout.getVisibility() == View.VISIBLE) {
                    menuLayout.setVisibility(View.GONE);
                    overlayLayout.setVisibility(View.GONE);
                    closeCreateMenu();
                }
            }
        });
    }


    /**
     * Reverses showCreateMenu. The menu slides down over 300 ms and the overlay fades out over 300
     * ms. The create label fades out in 150 ms, then switches back to the create text and book
     * icon and fades in over another 150 ms. Visibility is set to GONE right after the animations
     * start. The listener checks isAdded because the label swap runs 150 ms later and needs the
     * activity for resources.
     */
    public void closeCreateMenu() {
        Animation fadeOutSlide = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_down);
        fadeOutSlide.setDuration(300);
        fadeOutSlide.setInterpolator(new AccelerateDecelerateInterpolator());
        menuLayout.startAnimation(fadeOutSlide);

        Animation fadeout = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_out);
        fadeout.setDuration(300);
        fadeout.setInterpolator(new AccelerateDecelerateInterpolator());

        Animation fadeOutCreate = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_out);
        fadeOutCreate.setDuration(150);
        fadeOutCreate.setInterpolator(new AccelerateDecelerateInterpolator());

        final Animation fadeInCreate = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in);
        fadeInCreate.setDuration(150);
        fadeInCreate.setInterpolator(new AccelerateDecelerateInterpolator());

        fadeOutCreate.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (isAdded()) {

                    createText.setText(getString(R.string.create));
                    createText.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(getActivity(), R.drawable.book), null, null, null);
                    createText.startAnimation(fadeInCreate);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        createText.startAnimation(fadeOutCreate);


        menuLayout.setVisibility(View.GONE);
        overlayLayout.startAnimation(fadeout);
        overlayLayout.setVisibility(View.GONE);
    }


    private void showCreateMenu() {
        // Made visible before the slide-up starts, so the animation is drawn.
        menuLayout.setVisibility(View.VISIBLE);

        Animation fadeInSlide = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_up);
        fadeInSlide.setDuration(300);
        fadeInSlide.setInterpolator(new AccelerateDecelerateInterpolator());

        // Shows the overlay and switches the label to the close text, mirroring the label swap in
        // closeCreateMenu.
        animateOverlay();

        fadeInSlide.setAnimationListener(new Animation.AnimationListener() {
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
        menuLayout.startAnimation(fadeInSlide);

    }

    /**
     * Puts the create menu back to closed with no animation: the menu is hidden and the label gets
     * the create text. While the fragment is attached, the book icon is also restored and the
     * overlay hidden. The create-option clicks call this before opening their screen.
     */
    public void hideCreateMenu() {
        menuLayout.setVisibility(View.GONE);
        createText.setText(getString(R.string.create));

        if (isAdded()) {
            createText.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(getActivity(), R.drawable.book), null, null, null);
            overlayLayout.setVisibility(View.GONE);
        }
    }

    private void loadProfilePic() {
        profilePic.setUser(mUser);
        profilePic.loadImage();
    }

    private void loadCoverPic() {
        if (isAdded()) {
            float multiplicationFactor;
            // The dim_108 dimension in pixels, truncated to a whole number, divided by the device
            // width. For example, 324 px over a 1080 px wide screen gives 0.3, which
            // CloudinaryUtils receives as the size factor for the cover URL.
            float basicRatio = ((float) ((int) getResources().getDimension(R.dimen.dim_108)) / (float) MetaDataHelper.getSharedInstance().getDeviceWidth(getActivity()));
            multiplicationFactor = basicRatio;
            String ci = UserProfileUtils.getCoverPicUrlFull(mUser);
            String loadCiUrl;
            // With no cover picture on the user, the configured default cover image entry is used
            // instead.
            if (UserProfileUtils.isEmpty(ci)) {
                loadCiUrl = CloudinaryUtils.getCloudinaryUrl(Configurator.getSharedInstance().profileCoverImageImageEntry, multiplicationFactor);
            } else {
                loadCiUrl = CloudinaryUtils.getCloudinaryUrlFromImageUrl(ci, multiplicationFactor);
            }

            // An empty URL leaves the cover view as it was.
            if (StringUtils.isNotEmpty(loadCiUrl)) {
                coverPic.setController(MYNImagePipeline.with(loadCiUrl).controller());
            }
        }
    }

    private void initialiseMenu() {
        if (isAdded()) {

            // The adapter wraps the shared model list itself, so later count edits on those models
            // appear after notifyDataSetChanged. This fragment is passed as the click listener and
            // receives onMenuItemClick.
            rightNavRecyclerViewAdapter = new RightNavRecyclerViewAdapter(RightNavModelGenerator.getInstance().viewModel, this);
            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(),
                    LinearLayoutManager.VERTICAL, false);
            menuRecyclerView.setLayoutManager(layoutManager);
            menuRecyclerView.setAdapter(rightNavRecyclerViewAdapter);
        }
    }

    private void initialiseUserName() {
        if (isAdded()) {
            // A click listener is attached only when the name is empty, so the "Add Name"
            // placeholder opens EditProfileActivity while a real name gets no listener here. The
            // bio below follows the same rule.
            if (UserProfileUtils.isNotEmpty(mUser.getName())) {
                userName.setText(mUser.getName());
            } else {
                userName.setText("Add Name");
                userName.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent i = new Intent(getActivity(), EditProfileActivity.class);
                        i.putExtra("isOpenedFromRightNav", true);
                        i.putExtra("_referrer_", RightNavigationLoggedinUserFragment.this.screenDelegate.getScreenReferrer(null));
                        startActivity(i);
                        getActivity().overridePendingTransition(R.anim.rotate_in, android.R.anim.fade_out);
                        closeRightNav();
                    }
                });
            }

            if (UserProfileUtils.isNotEmpty(mUser.getBio())) {
                userBio.setText(mUser.getBio());
            } else

            {
                userBio.setText("Add Bio");
                userBio.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ((L0AbstractActivity) getActivity()).closeRightNav();
                        Intent i = new Intent(getActivity(), EditProfileActivity.class);
                        i.putExtra("isOpenedFromRightNav", true);
                        i.putExtra("_referrer_", RightNavigationLoggedinUserFragment.this.screenDelegate.getScreenReferrer(null));
                        startActivity(i);
                        getActivity().overridePendingTransition(R.anim.rotate_in, android.R.anim.fade_out);
                        closeRightNav();

                    }
                });
            }
        }
    }

    private void initPrivacy() {
        if (isAdded()) {
            // A pLevel of 1 shows the lock icon and any other value hides it;
            // initFollowersFollowing uses the same test for the follower count.
            if (mUser.getpLevel() == 1) {
                privateLockIcon.setVisibility(View.VISIBLE);
            } else {
                privateLockIcon.setVisibility(View.GONE);
            }
        }
    }

    private void initFollowersFollowing() {
        if (isAdded()) {
            // Missing counts and negative counts both display as 0; a following count of -2, for
            // example, shows 0.
            int following = mUser.getCounts() != null && mUser.getCounts().following > 0
                    ? mUser.getCounts().following : 0;

            int followers = mUser.getCounts() != null && mUser.getCounts().followers > 0
                    ? mUser.getCounts().followers : 0;
            // The plural form of the label is chosen from the clamped follower count by Android's
            // quantity rules for the current locale.
            String followersLbl = getResources().getQuantityString(R.plurals.followers_text, followers);

            userFollowingCount.setText(U.formatLargeNumbers(following));

            userFollowersText.setText(followersLbl);

            followingContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showUserList("followings");
                    sendeventNavChildClickRight(screenDelegate.getScreenData().screenName, "Following");
                }
            });
            // With pLevel 1 the follower number is replaced by a dash, though the label and the
            // click listener are still set.
            if (mUser.getpLevel() == 1) {
                userFollowersCount.setText("-");
            } else {
                userFollowersCount.setText(U.formatLargeNumbers(followers));

            }
            followersContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showUserList("followers");
                    sendeventNavChildClickRight(screenDelegate.getScreenData().screenName, "Followers");
                }
            });
        }
    }

    private void sendeventNavChildClickRight(String screenName, String label) {
        AnalyticsHelper.sendEvent(MynacoEventBuilder.with()
                .type("nav-child-click-right")
                .screenName(screenName)
                .category("Navigation")
                .action("Navchild.click.r1")
                .add("eventName", "RightNavChildClick")
                .label(label)
                .build());
    }

    private void sendEventRightNavCreateSelect(String screenName, String label) {
        Map<String, Object> maMap = new HashMap<>();
        maMap.put("eventName", "RightNavCreateSelect");
        maMap.put("eventType", "entity_event");
        maMap.put("eventCategory", "Menu");
        HashMap<String, Object> userDataMap = new HashMap<>();
        userDataMap.put("item_clicked", label);
        AnalyticsHelper.sendEvent(MynacoEventBuilder.with()
                .type("right-nav-create-select")
                .add(maMap)
                .addUserData(userDataMap)
                .addScreen(new Screen("menu", "Right Menu", null))
                .screenName(screenName)
                .category("Navigation")
                .action("Create-Select")
                .label(label)
                .build());
    }

    /**
     * Builds the user's followers or following path from the uidx: uidx u1 with "followers" gives
     * /user/u1/followers. Only "followers" and "followings" set a path. intentForURL resolves that
     * path into an intent, to which the type, uidx, name and ga-label are added, and the panel
     * closes 300 ms later.
     */
    private void showUserList(String tabIndex) {

        String name = UserProfileUtils.getNameForPublicProfile(mUser);
        Bundle args = new Bundle();
        args.putString("type", tabIndex);
        args.putString("uidx", mUser.getUidx());
        args.putString("user-name", name);
        String path = null;
        if (tabIndex.equals("followers")) {
            path = "/user/" + mUser.getUidx() + "/followers";
            args.putString("ga-label", MY_PROFILE_FOLLOWERS);
        }
        if (tabIndex.equals("followings")) {
            path = "/user/" + mUser.getUidx() + "/following";
            args.putString("ga-label", MY_PROFILE_FOLLOWING);
        }
        Bundle intentEvts = new Bundle();
        intentEvts.putSerializable("_referrer_", screenDelegate.getScreenReferrer(null));
        Intent i = MyntraResourceMatcher.intentForURL(path, getActivity(), intentEvts);
        i.putExtras(args);
        startActivity(i);
        getActivity().overridePendingTransition(R.anim.slide_up, R.anim.fade_out);
        closeRightNav();
    }

    /**
     * Resolves the clicked model's url into an intent through intentForURL. If the resolved intent
     * carries slideDownOnClose=true, it is not marked as opened from the right nav and uses the
     * slide-up transition; otherwise it gets isOpenedFromRightNav and the rotate-in transition.
     * position indexes the shared model list that the adapter displays.
     */
    @Override
    public void onMenuItemClick(int position) {
        if (isAdded()) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("_referrer_", screenDelegate.getScreenReferrer(null));
            Intent i = MyntraResourceMatcher.intentForURL(RightNavModelGenerator.getInstance().viewModel.get(position).url, getActivity(), bundle);
            if (!i.getBooleanExtra("slideDownOnClose", false)) {
                i.putExtra("isOpenedFromRightNav", true);
            }
            i.putExtra("_referrer_", screenDelegate.getScreenReferrer(null));
            startActivity(i);

            if (!i.getBooleanExtra("slideDownOnClose", false)) {
                getActivity().overridePendingTransition(R.anim.rotate_in, android.R.anim.fade_out);
            } else {
                getActivity().overridePendingTransition(R.anim.slide_up, R.anim.fade_out);
            }
            closeRightNav();
            sendeventNavChildClickRight(screenDelegate.getScreenData().screenName, RightNavModelGenerator.getInstance().viewModel.get(position).name);
        }
    }

    private void handleProfileClick() {
        profileTopLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // When the current screen is already PrivateTimelineActivity, the panel just
                // closes smoothly, with no new activity and no analytics event.
                if (getActivity() instanceof PrivateTimelineActivity) {
                    ((L0AbstractActivity) getActivity()).smoothCloseRightNav();
                } else {
                    closeRightNav();
                    Intent privateTlIntent = new Intent(getActivity(), PrivateTimelineActivity.class);
                    privateTlIntent.putExtra("isOpenedFromRightNav", true);
                    privateTlIntent.putExtra("_referrer_", RightNavigationLoggedinUserFragment.this.screenDelegate.getScreenReferrer(null));
                    startActivity(privateTlIntent);
                    getActivity().overridePendingTransition(R.anim.rotate_in, android.R.anim.fade_out);
                    sendeventNavChildClickRight(screenDelegate.getScreenData().screenName, "Profile");

                }
            }
        });
    }

    private void handleCreateCollectionClick() {
        createCollection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeRightNav();
                hideCreateMenu();
                // The callback opens the new collection only when an id comes back and mUser is
                // set; hookId is passed into the dialog.
                CreateNewListDialogFragment createNewListDialogFragment = CreateNewListDialogFragment
                        .newInstance(new CreateNewListDialogFragment.ICreatedListener() {
                            @Override
                            public void onCollectionCreated(String createdListId) {
                                if (StringUtils.isNotEmpty(createdListId) && mUser != null) {
                                    Intent intent = new Intent(getActivity(), CollectionDetailActivity.class);
                                    Bundle bundle = new Bundle();
                                    bundle.putString("LIST_OWNER_ID", mUser.getUidx());
                                    bundle.putString("LIST_ID", createdListId);
                                    intent.putExtras(bundle);
                                    intent.putExtra("_referrer_", screenDelegate.getScreenReferrer(null));
                                    getActivity().startActivity(intent);
                                }
                            }
                        }, hookId);
                ((L0AbstractActivity) getActivity()).closeRightNav();
                // The dialog is shown on the activity's support fragment manager rather than on
                // this fragment's child manager.
                createNewListDialogFragment.show(getActivity().getSupportFragmentManager(), "create_collection_fragment");
                sendEventRightNavCreateSelect(screenDelegate.getScreenData().screenName, "Collection");
            }
        });
    }

    private void handleCreatePollClick() {
        createPoll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                closeRightNav();
                hideCreateMenu();
                Bundle intentEvts = new Bundle();
                intentEvts.putSerializable("_referrer_", screenDelegate.getScreenReferrer(null));
                // The poll screen is resolved from the /forum/ask path through intentForURL rather
                // than by naming an activity class.
                startActivity(MyntraResourceMatcher.intentForURL("/forum/ask", getActivity(), intentEvts));
                getActivity().overridePendingTransition(R.anim.slide_up, android.R.anim.fade_out);
                sendEventRightNavCreateSelect(screenDelegate.getScreenData().screenName, "Ask/Poll");

            }
        });
    }

    private void handleCreateShotClick() {
        createShot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                closeRightNav();
                hideCreateMenu();
                ((L0AbstractActivity) getActivity()).closeRightNav();
                Intent intent = new Intent(getActivity(), ShotNudgeActivity.class);
                intent.putExtra("_referrer_", screenDelegate.getScreenReferrer(null));
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.slide_up, android.R.anim.fade_out);
                sendEventRightNavCreateSelect(screenDelegate.getScreenData().screenName, "Photo");

            }
        });


    }

    /**
     * Flattens a two-level tree into the shared model list: nav.children are headers, and each
     * header's children are rows appended in order. The first row of each header gets isFirstItem,
     * and after each header the last row in the list gets isLastItem; the closing step then clears
     * isLastItem on the very last row. For headers of 2 and 3 rows, rows 0 and 2 are first, row 1
     * is last, and row 4 ends with no last flag. A null nav, or one with no children, adds
     * nothing.
     */
    private void postMenuFetch(NavItem nav) {
        if (nav != null && !CollectionUtils.isEmpty(nav.children)) {
            for (NavItem navHeader : nav.children) {
                for (int i = 0; i < navHeader.children.size(); i++) {
                    RightNavMenuViewModel navMenuViewModel = new RightNavMenuViewModel();
                    navMenuViewModel.url = navHeader.children.get(i).props.url;
                    navMenuViewModel.name = navHeader.children.get(i).props.title;
                    // isBold is true only for a style of exactly "bold"; an empty or any other
                    // style gives false.
                    navMenuViewModel.isBold = StringUtils.isNotEmpty(navHeader.children.get(i).props.style) && navHeader.children.get(i).props.style.equals("bold");
                    navMenuViewModel.key = navHeader.children.get(i).props.key;
                    if (i == 0) {
                        navMenuViewModel.isFirstItem = true;
                    }
                    // Badge fields are filled only when a badge exists, and each colour falls back
                    // to BADGE_COLOR when it is empty.
                    if (navHeader.children.get(i).props.badge != null) {
                        navMenuViewModel.badgeText = navHeader.children.get(i).props.badge.text;
                        if (StringUtils.isEmpty(navHeader.children.get(i).props.badge.bgColor)) {
                            navMenuViewModel.badgeBackgroundColor = BADGE_COLOR;
                        } else {
                            navMenuViewModel.badgeBackgroundColor = navHeader.children.get(i).props.badge.bgColor;
                        }

                        if (StringUtils.isEmpty(navHeader.children.get(i).props.badge.textColor)) {
                            navMenuViewModel.badgeTextColor = BADGE_COLOR;
                        } else {
                            navMenuViewModel.badgeTextColor = navHeader.children.get(i).props.badge.textColor;
                        }
                    }
                    RightNavModelGenerator.getInstance().viewModel.add(navMenuViewModel);
                }
                if (CollectionUtils.isNotEmpty(RightNavModelGenerator.getInstance().viewModel)) {
                    RightNavModelGenerator.getInstance().viewModel.get((RightNavModelGenerator.getInstance().viewModel.size() - 1)).isLastItem = true;
                }
            }

            if (CollectionUtils.isNotEmpty(RightNavModelGenerator.getInstance().viewModel)) {
                RightNavModelGenerator.getInstance().viewModel.get((RightNavModelGenerator.getInstance().viewModel.size() - 1)).isLastItem = false;
            }
        }
    }

    /**
     * Reads the open state from menuLayout's visibility, the same test the create toggle and the
     * overlay use.
     */
    public boolean isCreateMenuVisible() {
        if (menuLayout.getVisibility() == View.VISIBLE) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Closes the panel 300 ms later on the UI scheduler, the same length as the longer create-menu
     * animations. By then the fragment may be detached, hence the isAdded check before the
     * activity is cast.
     */
    private void closeRightNav() {
        MYNSchedulars.getUiSchedular().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isAdded()) {
                    ((L0AbstractActivity) getActivity()).closeRightNav();
                }
            }
        }, 300);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clears the shared static subscription only if this instance created it.
        if (rightNavCountUpdateSubscriber != null && rightNavCountUpdateSubscriber == ownCountUpdateSubscriber) {
            rightNavCountUpdateSubscriber.unsubscribe();
            rightNavCountUpdateSubscriber = null;
        }
        // Cleared so that a later comparison cannot match a subscription this instance no longer
        // owns.
        ownCountUpdateSubscriber = null;
    }

    /**
     * The overlay is shown and fades in over 300 ms. Meanwhile the create label fades out in 150
     * ms; once that ends, if the fragment is still attached, it switches to the close text and
     * close icon and fades back in over 150 ms.
     */
    private void animateOverlay() {
        overlayLayout.setVisibility(View.VISIBLE);
        Animation fadein = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in);
        fadein.setDuration(300);
        fadein.setInterpolator(new AccelerateDecelerateInterpolator());

        Animation fadeoutCreate = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_out);
        fadeoutCreate.setDuration(150);
        fadeoutCreate.setInterpolator(new AccelerateDecelerateInterpolator());

        final Animation fadeInCreate = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in);
        fadeInCreate.setDuration(150);
        fadeInCreate.setInterpolator(new AccelerateDecelerateInterpolator());

        fadeoutCreate.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (isAdded()) {

                    createText.setText(getString(R.string.close_menu));
                    createText.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(getActivity(), R.drawable.close), null, null, null);
                    createText.startAnimation(fadeInCreate);

                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        createText.startAnimation(fadeoutCreate);
        overlayLayout.startAnimation(fadein);

    }

}
