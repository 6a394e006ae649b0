/*
 * Shows the restricted view of a profile: picture, cover image, name and badge, plus a privacy
 * message view that this code leaves as laid out. newInstance stores a User and a hook id in the
 * arguments, onAttach reads them back, and onViewCreated fills the bound views and sends a visit
 * event. The fragment must therefore be created through newInstance so the arguments exist before
 * attach.
 */
package com.jalrafen.android.fragments;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jalrafen.android.R;
import com.jalrafen.android.activities.AbstractBaseActivity;
import com.jalrafen.android.analytics.AnalyticsHelper;
import com.jalrafen.android.base.config.Configurator;
import com.jalrafen.android.fragments.main.AbstractBaseSupportFragment;
import com.jalrafen.android.fresco.MYNImagePipeline;
import com.jalrafen.android.fresco.draweeview.MYNDraweeView;
import com.jalrafen.android.misc.UserProfileUtils;
import com.jalrafen.android.views.ProfilePicView;
import com.jalrafen.android.views.TagView;
import com.jalrafen.mynaco.builders.MynacoEventBuilder;
import com.jalrafen.retail.sdk.model.User;
import com.jalrafen.retail.sdk.utils.CloudinaryUtils;

import org.apache.commons.lang3.StringUtils;

public class UserProfilePrivacyPrivateFragment extends AbstractBaseSupportFragment {

  @BindView(R.id.user_profile_cover_image) MYNDraweeView mUserProfileCoverImage;
  @BindView(R.id.profile_pic_view) ProfilePicView mProfilePicView;
  @BindView(R.id.username) TextView mUsername;
  @BindView(R.id.user_badge) TagView mUserBadge;
  @BindView(R.id.user_profile_pic_cnt) View mUserProfilePicContainer;
  @BindView(R.id.username_cnt) View mUsernameCnt;
  @BindView(R.id.private_profile_privacy_msg) View mPrivateProfilePrivacyMessage;
  private User user;
  private int hookId;

  /**
   * The User goes into the bundle as a Serializable, so it is kept when the fragment is recreated.
   */
  public static UserProfilePrivacyPrivateFragment newInstance(User user, int hookId) {
    UserProfilePrivacyPrivateFragment fragment = new UserProfilePrivacyPrivateFragment();
    Bundle bundle = new Bundle();
    bundle.putSerializable("user-obj", user);
    bundle.putInt("hook-id", hookId);
    fragment.setArguments(bundle);
    return fragment;
  }

  @Override public void onAttach(Activity activity) {
    super.onAttach(activity);
    // Arguments are read in onAttach so that user is set before onViewCreated. getInt gives hookId
    // 0 when the key is absent.
    user = (User) getArguments().getSerializable("user-obj");
    hookId = getArguments().getInt("hook-id", 0);
  }

  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View vu = inflater.inflate(R.layout.fragment_user_profile_privacy_private, container, false);
    ButterKnife.bind(this, vu);
    return vu;
  }

  @Override public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    // Runs after the binding in onCreateView, so the view fields are non-null here.
    init();

  }

  private void init() {

    initProfilePic();
    initCoverPic();
    initName();
    sendAnalyticsEvent();

  }

  private void initProfilePic() {

    mProfilePicView.setIsEditable(false);
    mProfilePicView.setShowLoader(true);
    mProfilePicView.setUser(user);
    mProfilePicView.loadImageWithNull(80, 80);

  }

  private void initCoverPic() {
    // The solid colour shows behind the cover until an image loads, and stays if no URL is found.
    int color = getResources().getColor(R.color.churmuri);
    ColorDrawable colorDrawable = new ColorDrawable(color);
    mUserProfileCoverImage.setBackgroundDrawable(colorDrawable);

    String url = UserProfileUtils.getCoverPicUrlFull(user);
    String imageEntryJson = Configurator.getSharedInstance().profileCoverImageImageEntry;

    // Falls back to a URL built from the configured cover image entry. If that is empty too, no
    // controller is set and only the colour shows.
    if (UserProfileUtils.isEmpty(url)) url = CloudinaryUtils.getCloudinaryUrl(imageEntryJson, 1f);

    if (StringUtils.isNotEmpty(url)) {
      // The view's current controller is passed in as the old one when the new controller is
      // built.
      mUserProfileCoverImage.setController(MYNImagePipeline.with(url).setOldController(mUserProfileCoverImage.getController()).controller());
    }

  }

  private void initName() {
    String name = UserProfileUtils.getNameForPublicProfile(user);
    mUsernameCnt.setVisibility(View.VISIBLE);

    mUserBadge.setUser(user);

    mUsername.setText(name);
  }

  private void sendAnalyticsEvent() {
    // The event is sent only while attached to an AbstractBaseActivity and only for a user with a
    // uidx, which becomes the event label.
    if (isAdded() && getActivity() instanceof AbstractBaseActivity) {
      if (user != null && user.getUidx() != null) {
        AnalyticsHelper.sendEvent(MynacoEventBuilder.with().screenName(screenDelegate.getScreenData().screenName)
          .add("eventName", "PrivateProfileVisit")
          .type("change-privacy")
          .category("Profile")
          .action("Private-Profile-Visit")
          .label(user.getUidx()).build());
      }
    }
  }

  @Override public int getHookId() {
    return 539;
  }

}
