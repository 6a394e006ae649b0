/*
 * Shared base for profile screens. It handles profile-card taps, profile-picture mode choice and
 * single-line name input by launching the matching activity and usually sending an analytics
 * event. Every launch reads identity from userProfileState (user, uidx, publicProfileId, isMe),
 * which subclasses populate, and uses mActivity, which must be set before any handler runs. A name
 * edit updates local state, calls notifyHeader so the subclass redraws, then saves remotely and
 * copies the saved name into UserProfileManager on success.
 */
package com.jalrafen.android.feedv2.utils;

import com.jalrafen.android.shots.activities.ShotsListActivity;
import com.jalrafen.android.lists.activities.CollectionListActivity;
import android.content.Intent;
import android.os.Bundle;

import com.jalrafen.android.R;
import com.jalrafen.android.activities.AbstractBaseActivity;
import com.jalrafen.android.activities.EditProfileActivity;
import com.jalrafen.android.activities.ImageCropActivity;
import com.jalrafen.android.activities.ImageViewActivity;
import com.jalrafen.android.activities.UserProfileLikesActivity;
import com.jalrafen.android.analytics.AnalyticsHelper;
import com.jalrafen.android.feedv2.components.profile.ProfileCardViewHolder;
import com.jalrafen.android.forum.UserStyleForum;
import com.jalrafen.android.fragments.ProfilePicDialogFragment;
import com.jalrafen.android.fragments.SingleInputDialogFragment;
import com.jalrafen.android.fragments.main.BaseTabFragment;
import com.jalrafen.android.fresco.utils.IImageUrlProvider;
import com.jalrafen.android.helpers.UserProfileHelper;
import com.jalrafen.android.misc.L;
import com.jalrafen.android.misc.U;
import com.jalrafen.android.misc.UserProfileState;
import com.jalrafen.android.misc.UserProfileUtils;
import com.jalrafen.android.urlmatcher.MyntraResourceMatcher;
import com.jalrafen.mynaco.builders.MynacoEventBuilder;
import com.jalrafen.mynaco.data.MynacoEvent;
import com.jalrafen.retail.sdk.model.User;
import com.jalrafen.retail.sdk.network.dto.UserDTO;
import com.jalrafen.retail.sdk.service.ServiceCallback;
import com.jalrafen.retail.sdk.service.exception.MyntraException;
import com.jalrafen.retail.sdk.service.user.UserProfileManager;

import java.util.HashMap;

import org.apache.commons.lang3.StringUtils;

public abstract class BaseProfileFragment extends BaseTabFragment implements ProfileCardViewHolder.IProfileCardEventsListener,
        ProfilePicDialogFragment.IPicModeSelectionListener, SingleInputDialogFragment.ISingleInputListerner {

    public static final String KEY_SOCIAL = "Social";

    /**
     * Hosting activity, used as the Intent context and for dialogs. It is public and never
     * assigned here, so it must be set from outside before use.
     */
    public AbstractBaseActivity mActivity;
    /**
     * Identity and user data for the profile shown. Handlers read it at click time, so changes
     * made by subclasses are picked up without re-registering.
     */
    protected UserProfileState userProfileState = new UserProfileState();

    @Override
    public void onClickEditProfile() {
        Intent editProfileIntent = new Intent(mActivity, EditProfileActivity.class);
        startActivity(editProfileIntent);

        AnalyticsHelper.sendEvent(MynacoEventBuilder.with()
                .category("profile")
                .action("edit-button")
                .type("profile-edit-click")
                .screenName(screenDelegate.getScreenData().screenName)
                .build());
    }

    @Override
    public void showAddProfilePicDialog() {
        // The fragment registers itself as listener so onPicModeSelect receives the chosen mode.
        ProfilePicDialogFragment mProfileSelectionDialog = new ProfilePicDialogFragment();
        mProfileSelectionDialog.setModeSelectionListener(this);
        mProfileSelectionDialog.show(mActivity.getSupportFragmentManager(), "picModeSelector");

        AnalyticsHelper.sendEvent(MynacoEventBuilder.with()
                .category("profile")
                .action("picture")
                .screenName(screenDelegate.getScreenData().screenName)
                .type("profile-picture-click")
                .build());
    }

    @Override
    public void onPicModeSelect(ProfilePicDialogFragment.PicMode mode) {
        String label = null;
        // Only CAMERA and GALLERY launch the cropper. For any other mode nothing opens, and the
        // event is still sent with a null label.
        switch (mode) {
            case CAMERA:
                actionProfilePic("ACTION_CAMERA");
                label = "camera";
                break;
            case GALLERY:
                actionProfilePic("ACTION_PICK_IMAGE");
                label = "gallery";
                break;
        }

        AnalyticsHelper.sendEvent(MynacoEventBuilder.with()
                .category("profile")
                .action("picture-upload")
                .label(label)
                .screenName(screenDelegate.getScreenData().screenName)
                .type("profile-mode-select")
                .build());
    }

    /**
     * Opens ImageCropActivity with the action string, a profile-picture flag and the PROFILE crop
     * ratio. Request code 1 separates this crop flow from code 2, which the image viewers use.
     */
    private void actionProfilePic(String action) {
        Intent intent = new Intent(mActivity, ImageCropActivity.class);
        intent.putExtra("ACTION", action);
        intent.putExtra("PROFILE_PIC", true);
        intent.putExtra("ASPECT_RATIO_CROP", "PROFILE");
        startActivityForResult(intent, 1);
    }

    @Override
    public void showProfilePic() {
        // The viewer opens only for a user with a non-empty image, but the click event is sent
        // either way.
        if (UserProfileUtils.isNotEmpty(userProfileState.user.getImage())) {
            IImageUrlProvider imageUrlProvider = new IImageUrlProvider() {

                @Override
                public void onUrlProvided(String url) {
                    // Falls back to the stored image when the full-size url comes back empty.
                    String picUrl = url;
                    if (StringUtils.isEmpty(url)) {
                        picUrl = userProfileState.user.getImage();
                    }
                    Intent intent = new Intent(mActivity, ImageViewActivity.class);
                    intent.putExtra("PIC_URL", picUrl);
                    intent.putExtra("isme", userProfileState.isMe);
                    intent.putExtra("ASPECT_RATIO_CROP", "PROFILE");
                    intent.putExtra("slideDownOnClose", true);
                    startActivityForResult(intent, 2);
                    getActivity().overridePendingTransition(R.anim.slide_up, R.anim.fade_out);
                }
            };
            // The provider is invoked right away with the full-size url, so the viewer starts
            // within this call.
            imageUrlProvider.onUrlProvided(UserProfileUtils.getProfilePicUrlFull(userProfileState.user));
        }
        AnalyticsHelper.sendEvent(MynacoEventBuilder.with()
                .category("profile")
                .action("picture")
                .screenName(screenDelegate.getScreenData().screenName)
                .type("profile-picture-click")
                .build());
    }

    @Override
    public void showCoverPic() {
        Intent intent = new Intent(mActivity, ImageViewActivity.class);
        // Unlike the profile picture, the cover viewer opens without checking for an image and
        // sends no event.
        String url = UserProfileUtils.getCoverPicUrlFull(userProfileState.user);
        intent.putExtra("PIC_URL", url);
        intent.putExtra("isme", userProfileState.isMe);
        intent.putExtra("ASPECT_RATIO_CROP", "COVER");
        intent.putExtra("slideDownOnClose", true);
        startActivityForResult(intent, 2);
        getActivity().overridePendingTransition(R.anim.slide_up, R.anim.fade_out);
    }

    @Override
    public void onClickAddNameInput() {
        showAddNameDialog();

        AnalyticsHelper.sendEvent(MynacoEventBuilder.with()
                .category("profile")
                .action("edit-inline")
                .screenName(screenDelegate.getScreenData().screenName)
                .type("profile-edit-inline")
                .build());
    }

    private void showAddNameDialog() {
        // The activity's add-name dialog saves the name and posts "userProfileUpdate" on RxBus.
        mActivity.showAddNameDialog();
    }

    @Override
    public void onInputEntered(String name) {
        // Empty input is ignored. Otherwise the name is applied locally and notifyHeader runs
        // before the request, so the header shows it at once. The failure path leaves the local
        // name in place.
        UserProfileHelper profileHelper = new UserProfileHelper();
        final UserDTO userDTO = new UserDTO();
        if (StringUtils.isNotEmpty(name)) {
            userProfileState.user.setName(name);
            userDTO.setName(name);
            notifyHeader();
            profileHelper.updateProfile(userDTO, new ServiceCallback<User>() {
                @Override
                public void onSuccess(User userInfo) {
                    userNameUpdateSucess(userInfo);
                }

                @Override
                public void onFailure(MyntraException e) {
                    userNameUpdateFailed(e);
                }
            });
        }
    }

    private void userNameUpdateSucess(User userInfo) {
        // Copies only the saved name into the user cached by UserProfileManager and stores it
        // back; the cached user's other fields stay as they were.
        User u = UserProfileManager.getInstance().getUser();
        u.setName(userInfo.getName());
        UserProfileManager.getInstance().updateUserProfile(u);
    }

    private void userNameUpdateFailed(MyntraException e) {
        U.showAlertCrouton(mActivity, e.getMessage());
        L.e(e);
    }

    @Override
    public void onClickAddBio() {
        // The editor opens only when there is no user or no bio yet. With an existing bio the tap
        // does nothing.
        if (userProfileState.user == null || StringUtils.isEmpty(userProfileState.user.getBio())) {
            Intent intent = new Intent(mActivity, EditProfileActivity.class);
            intent.putExtra("bioClicked", true);
            startActivity(intent);
        }
    }

    @Override
    public void showCollectionListView() {

        Intent intent = new Intent(mActivity, CollectionListActivity.class);
        String label = "collections";

        // The same event is both sent and passed to getScreenReferrer, so the opened screen's
        // referrer reflects this click.
        HashMap<String, Object> dataMap = new HashMap<>();
        String eventName = "timelineCollectionsTabClick";
        dataMap.put("eventName", eventName);
        MynacoEvent event = MynacoEventBuilder.with()
                .label(label)
                .add(dataMap)
                .screenName(getEventScreenName())
                .type("timeline-collections-tab-click")
                .category(KEY_SOCIAL)
                .action("Timeline-Collections-Tab-Click")
                .build();
        Bundle listsBundle = new Bundle();
        // fillBundle adds the profile identity from userProfileState plus this screen's hook id.
        fillBundle(listsBundle);
        intent.putExtras(listsBundle);
        intent.putExtra("_referrer_", screenDelegate.getScreenReferrer(event));
        AnalyticsHelper.sendEvent(event);
        startActivity(intent);
    }

    private void fillBundle(Bundle b) {
        userProfileState.fillBundle(b);
        b.putInt("hook-id", getHookId());
    }


    @Override
    public void showUserList(String type) {
        String name = UserProfileUtils.getNameForPublicProfile(userProfileState.user);

        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        bundle.putString("uidx", userProfileState.uidx);
        bundle.putString("user-name", name);

        String actionType = "followings";
        String eventName = "";
        String url = "";

        // An unrecognised type leaves url empty, the action type at "followings" and the event
        // name empty. For example, "followers" on one's own profile with uidx u1 builds
        // "/user/u1/followers" with ga-label "myprofile_followers".
        if (type.equals("followers")) {
            if (userProfileState.isMe) {
                bundle.putString("ga-label", "myprofile_followers");
            } else {
                bundle.putString("ga-label", "profile_followers");
            }

            actionType = "followers-click";
            eventName = "followersClick";
            url = "/user/" + userProfileState.uidx + "/followers";
        }
        if (type.equals("followings")) {
            if (userProfileState.isMe) {
                bundle.putString("ga-label", "myprofile_following");
            } else {
                bundle.putString("ga-label", "profile_following");
            }

            actionType = "following-click";
            eventName = "followingClick";
            url = "/user/" + userProfileState.uidx + "/following";
        }
        Bundle mRefBundle = new Bundle();
        mRefBundle.putSerializable("_referrer_", screenDelegate.getScreenReferrer(null));

        // The url is resolved to an Intent by the resource matcher. type, uidx, user-name and
        // ga-label are then added as extras to whatever intent it returns.
        Intent intent = MyntraResourceMatcher.intentForURL(url, getActivity(), mRefBundle);
        intent.putExtras(bundle);
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.slide_up, R.anim.fade_in);
        AnalyticsHelper.sendEvent(MynacoEventBuilder.with()
                .screenName(getEventScreenName())
                .type(actionType)
                .category(KEY_SOCIAL)
                .action(actionType)
                .add("eventName", eventName)
                .build());
    }

    @Override
    public void showUserProfileLiked() {

        String label = "likes";

        HashMap<String, Object> dataMap = new HashMap<>();
        String eventName = "timelineLikesTabClick";
        dataMap.put("eventName", eventName);

        MynacoEvent event = MynacoEventBuilder.with()
                .label(label)
                .add(dataMap)
                .screenName(getEventScreenName())
                .type("timeline-likes-tab-click")
                .category(KEY_SOCIAL)
                .action("Timeline-Likes-Tab-Click")
                .build();

        Intent intent = new Intent(mActivity, UserProfileLikesActivity.class);
        Bundle likedBundle = new Bundle();
        fillBundle(likedBundle);
        intent.putExtras(likedBundle);
        intent.putExtra("_referrer_", screenDelegate.getScreenReferrer(event));
        AnalyticsHelper.sendEvent(event);
        startActivity(intent);
    }

    @Override
    public void onClickStyleForum() {

        String label = "style-forum";

        HashMap<String, Object> dataMap = new HashMap<>();
        String eventName = "timelineStyleForumTabClick";
        dataMap.put("eventName", eventName);
        MynacoEvent event = MynacoEventBuilder.with()
                .label(label)
                .add(dataMap)
                .screenName(getEventScreenName())
                .type("timeline-style-forum-tab-click")
                .category(KEY_SOCIAL)
                .action("Timeline-Style-Forum-Tab-Click")
                .build();


        Intent intent = new Intent(mActivity, UserStyleForum.class);
        Bundle bundle = new Bundle();
        // publicProfileId takes precedence. Otherwise uidx is passed only for another user's
        // profile, and for one's own profile no id is sent, so is-me alone identifies it.
        if (userProfileState.isPublicProfileId) {
            bundle.putString("public-profile-id", userProfileState.publicProfileId);
        } else if (!userProfileState.isMe) {
            bundle.putString("uidx", userProfileState.uidx);
        }
        bundle.putBoolean("is-me", userProfileState.isMe);
        intent.putExtras(bundle);
        intent.putExtra("_referrer_", screenDelegate.getScreenReferrer(event));
        AnalyticsHelper.sendEvent(event);
        startActivity(intent);
    }

    @Override
    public void onClickShots() {
        Intent intent = new Intent(mActivity, ShotsListActivity.class);
        Bundle bundle = new Bundle();
        // Same identity rules as onClickStyleForum, but no analytics event is sent and the
        // referrer is built without one.
        if (userProfileState.isPublicProfileId) {
            bundle.putString("public-profile-id", userProfileState.publicProfileId);
        } else if (!userProfileState.isMe) {
            bundle.putString("uidx", userProfileState.uidx);
        }
        bundle.putBoolean("is-me", userProfileState.isMe);
        intent.putExtras(bundle);
        intent.putExtra("_referrer_", screenDelegate.getScreenReferrer(null));
        startActivity(intent);
    }

    @Override
    public void onClickMakePublic() {
        mActivity.showPrivacyChangeDialogToPublic(getString(R.string.make_profile_public));
    }

    @Override
    public void onClickBrandTimeline() {

    }

    /**
     * Examples: one's own profile gives "Profileprivate/timeline"; another user with uidx u1 gives
     * "Profile/u1/timeline"; a null user gives "Profile/user/timeline".
     */
    public String getEventScreenName() {
        return "Profile"
                + (userProfileState.isMe ? "private" : "/" + (userProfileState.user == null ? "user" : userProfileState.user.getUidx()))
                + "/timeline";
    }

    /**
     * Subclasses redraw the profile header from userProfileState. It is called right after the
     * name changes locally, before the save request.
     */
    public abstract void notifyHeader();
}
