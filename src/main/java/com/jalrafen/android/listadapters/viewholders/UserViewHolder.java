/*
 * Shows one user in a list row: picture, public name, tag, bio, follower count, and either a
 * follow button, a select checkbox or neither. The constructor binds the views and loads strings,
 * colours and two typefaces once per holder. bindData then stores the user and runs the display
 * helpers in turn; each helper reads the stored user field, so that field must be set first. Which
 * action control shows is decided in bindData from two flags fixed at construction, and
 * initFollowButton may then hide the button again. The User is also set as a view tag on the row,
 * button and checkbox so shared listeners can tell which user was tapped.
 */
package com.jalrafen.android.listadapters.viewholders;

import android.content.Context;
import android.graphics.Typeface;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jalrafen.android.R;
import com.jalrafen.android.base.config.Configurator;
import com.jalrafen.android.misc.DeviceUtils;
import com.jalrafen.android.misc.U;
import com.jalrafen.android.misc.UserProfileUtils;
import com.jalrafen.android.views.ProfilePicView;
import com.jalrafen.android.views.TagView;
import com.jalrafen.retail.sdk.model.User;

/**
 * ViewHolder class for user list items
 */
public class UserViewHolder extends RecyclerView.ViewHolder {

   @BindView(R.id.row_user_profile)
   public View mRowUserProfile; // all area including profile pic and text

   @BindView(R.id.user_pic)
   public ProfilePicView mUserPic;

   @BindView(R.id.user_name)
   public TextView mUserName;

   @BindView(R.id.user_bio)
   public TextView mUserBio;

   @BindView(R.id.followers_count)
   public TextView mFollowersCount;

   @BindView(R.id.follow_button)
   public View mFollowButton;

   @BindView(R.id.followButtonText)
   public TextView mFollowButtonText;

   @BindView(R.id.followButtonPB)
   public View mFollowButtonPB;

   @BindView(R.id.followButtonIcon)
   public View mFollowButtonIcon;

   @BindView(R.id.user_tag)
   public TagView mUserTag;

   @BindView(R.id.checkbox_select_friend)
   public CheckBox mCheckboxSelectFriend;

   /**
    * Set on each bindData call; every display helper reads it instead of taking a parameter.
    */
   private User user;
   private Context context; // for follow text
   private String loggedInUserUidx; // to check if to show follow button for self

   /**
    * Button labels are resolved once here, so styling the follow button on each bind needs no
    * string lookup.
    */
   private String FOLLOW, FOLLOWING;
   private final int colorWhite;
   private final int greenColor;
   private final int colorMedium;
   private final int colorDark;
   private Typeface typefaceBold, typefaceRegular;
   private boolean showCheckbox;
   private boolean isFollowActionDisabledByFeatureGate;

   public UserViewHolder(Context i_context, String i_loggedInUserUidx, View view, boolean i_showCheckbox, boolean i_isFollowActionDisabledByFeatureGate) {
      super(view);
      showCheckbox = i_showCheckbox;
      // Binding must come before the mUserPic calls below, since the fields stay null until
      // ButterKnife fills them.
      ButterKnife.bind(this, view);
      mUserPic.setIsEditable(false);
      mUserPic.setForListing(true);
      context = i_context;
      loggedInUserUidx = i_loggedInUserUidx;
      FOLLOW = i_context.getResources().getString(R.string.from_user_profile_follow);
      FOLLOWING = i_context.getResources().getString(R.string.from_user_profile_following);
      colorWhite = context.getResources().getColor(R.color.color_white);
      greenColor = context.getResources().getColor(R.color.discount_offer_green);
      colorMedium = context.getResources().getColor(R.color.style_color_medium);
      colorDark = context.getResources().getColor(R.color.style_color_dark);

      // Both typefaces are built from asset files named by string resources, once per holder, and
      // reused by the two button styles.
      typefaceBold = Typeface.createFromAsset(i_context.getAssets(), i_context.getString(R.string.TEXT_STYLE_BOLD_ROBOTO));
      typefaceRegular = Typeface.createFromAsset(i_context.getAssets(), i_context.getString(R.string.TEXT_STYLE_NORMAL_ROBOTO));

      isFollowActionDisabledByFeatureGate = i_isFollowActionDisabledByFeatureGate;
   }

   /**
    * Priority is fixed: the feature gate hides both controls, and otherwise showCheckbox picks the
    * checkbox over the follow button. For example, a holder built with showCheckbox true and the
    * gate false shows the checkbox with i_isSelected as its state and never calls
    * initFollowButton, so followButtonClickListerner goes unused.
    */
   public void bindData(User i_user, View.OnClickListener rowClickListerner, View.OnClickListener followButtonClickListerner, CompoundButton.OnCheckedChangeListener onCheckedChangeListerner, boolean i_isSelected) {
      user = i_user;

      loadUserPic();
      displayUserName();
      displayTag();
      displayUserBio();
      displayFollowers();

      if (isFollowActionDisabledByFeatureGate) {
         mCheckboxSelectFriend.setVisibility(View.GONE);
         mFollowButton.setVisibility(View.GONE);
      } else if (showCheckbox) {
         mCheckboxSelectFriend.setVisibility(View.VISIBLE);
         mFollowButton.setVisibility(View.GONE);
         // The tag key is the row_user_profile id, the same key used on the row and the follow
         // button, so a listener can read the User from whichever view fired.
         mCheckboxSelectFriend.setTag(R.id.row_user_profile, i_user);
         initCheckbox(onCheckedChangeListerner, i_isSelected);
      } else {
         mCheckboxSelectFriend.setVisibility(View.GONE);
         mFollowButton.setVisibility(View.VISIBLE);
         mFollowButton.setTag(R.id.row_user_profile, i_user);
         initFollowButton(followButtonClickListerner);
      }
      mRowUserProfile.setTag(R.id.row_user_profile, i_user);
      // A null rowClickListerner leaves the row's current listener unchanged.
      if (rowClickListerner != null) {
         mRowUserProfile.setOnClickListener(rowClickListerner);
      }
   }

   private void loadUserPic() {
      if (user != null) {
         mUserPic.setUser(user);
         mUserPic.loadImageWithNull(25, 25);
      }
   }

   private void styleFollowButton() {
      // draw follow text button
      mFollowButton.setBackgroundResource(R.drawable.make_full_round_grey_stroked_with_white_background);
      mFollowButtonIcon.setVisibility(View.GONE);
      mFollowButtonText.setText(FOLLOW);
      mFollowButtonText.setTypeface(typefaceBold);
      mFollowButtonText.setTextColor(colorDark);
      mFollowButtonPB.setVisibility(View.GONE);

      // Padding is applied after the background because a new background drawable can replace the
      // view's padding with its own.
      int horizontalPadding = DeviceUtils.getDP(10);
      int verticalPadding = 0;
      mFollowButton.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
   }

   /**
    * Differs from styleFollowButton in background, label, regular typeface, medium colour and a
    * visible icon; both hide the progress view and set the same padding.
    */
   private void styleFollowingButton() {
      // draw following text button
      mFollowButtonIcon.setVisibility(View.VISIBLE);
      mFollowButton.setBackgroundResource(R.drawable.make_full_round_grey_stroked_with_grey_background);
      mFollowButtonText.setText(FOLLOWING);
      mFollowButtonText.setTypeface(typefaceRegular);
      mFollowButtonText.setTextColor(colorMedium);
      mFollowButtonPB.setVisibility(View.GONE);

      int horizontalPadding = DeviceUtils.getDP(10);
      int verticalPadding = 0;
      mFollowButton.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
   }

   private void initCheckbox(CompoundButton.OnCheckedChangeListener onCheckedChangeListerner, boolean i_isSelected) {
      mCheckboxSelectFriend.setChecked(i_isSelected);
      if (onCheckedChangeListerner != null) {
         mCheckboxSelectFriend.setOnCheckedChangeListener(onCheckedChangeListerner);
      }
   }

   /**
    * Hides the button in three cases: the follow action is off in Configurator, the user or its
    * uidx is null, or the user's uidx matches the logged-in one ignoring case, e.g. "ab12" against
    * "AB12". Otherwise the relations' following flag picks the style, with null relations treated
    * as not following.
    */
   private void initFollowButton(View.OnClickListener followButtonClickListerner) {
      if (!Configurator.getSharedInstance().enableFollowAction) {
         mFollowButton.setVisibility(View.GONE);
      } else if (user != null && user.getUidx() != null) {
         mFollowButton.setVisibility(View.VISIBLE);
         if (loggedInUserUidx != null && loggedInUserUidx.equalsIgnoreCase(user.getUidx())) {
            mFollowButton.setVisibility(View.GONE);
         } else {
            mFollowButton.setVisibility(View.VISIBLE);

            if (user.getRelations() != null && user.getRelations().following) {
               styleFollowingButton();
            } else {
               styleFollowButton();
            }

            if (followButtonClickListerner != null) {
               mFollowButton.setOnClickListener(followButtonClickListerner);
            }
         }
      } else {
         mFollowButton.setVisibility(View.GONE);
      }
   }

   private void displayTag() {
      // Both the null checks and UserProfileUtils.isEmpty must pass before the TagView gets the
      // user; otherwise the tag view is hidden.
      if (user != null && user.getTags() != null && !UserProfileUtils.isEmpty(user.getTags())) {
         mUserTag.setUser(user);
      } else {
         mUserTag.setVisibility(View.GONE);
      }
   }

   private void displayFollowers() {
      if (user != null) {
         // Hidden for missing counts, zero followers or no context. getQuantityString picks the
         // plural form from the raw count, while the shown number comes from U.formatLargeNumbers;
         // in English a count of 1 selects the singular form and 2500 selects the plural.
         if (user.getCounts() == null || user.getCounts().followers == 0 || context == null) {
            mFollowersCount.setVisibility(View.GONE);
         } else {
            mFollowersCount.setText(context.getResources().getQuantityString(R.plurals.followers_count, user.getCounts().followers,
                    U.formatLargeNumbers(user.getCounts().followers)));
            mFollowersCount.setVisibility(View.VISIBLE);
         }
      }
   }

   private void displayUserBio() {
      if (user != null) {
         // A bio that UserProfileUtils.isNotEmpty rejects hides the view.
         if (UserProfileUtils.isNotEmpty(user.getBio())) {
            mUserBio.setText(user.getBio());
            mUserBio.setVisibility(View.VISIBLE);
         } else {
            mUserBio.setVisibility(View.GONE);
         }
      }
   }

   private void displayUserName() {
      if (user != null) {
         // The text comes from UserProfileUtils.getNameForPublicProfile, not straight from a field
         // of the user.
         String viewText = UserProfileUtils.getNameForPublicProfile(user);
         mUserName.setText(viewText);
      }
   }
}
