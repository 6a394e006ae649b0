/*
 * Connects a ProfileView.ViewHolder's fields to the views found in a layout, and later disconnects
 * them. bind creates an InnerUnbinder whose constructor looks up each view id in source through
 * the Finder and assigns the result to the matching holder field. The returned Unbinder keeps the
 * target so that unbind can null those same fields. Binding happens once per holder, and unbind
 * can succeed only once afterwards, because a second call throws.
 */
package com.jalrafen.android.views;

import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.jalrafen.android.R;
import com.jalrafen.android.fresco.draweeview.MYNDraweeView;

/**
 * The type bound accepts ViewHolder or any subclass, so the same binder fills the fields a
 * subclass inherits.
 */
public class ProfileView$ViewHolder$$ViewBinder<T extends ProfileView.ViewHolder> implements ViewBinder<T> {
  /**
   * All lookups run inside the InnerUnbinder constructor, so every holder field is already
   * assigned when bind returns. source is passed straight through to the Finder as the object it
   * searches for views.
   */
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  /**
   * Keeps the bound holder between bind and unbind; a null target marks the bindings as cleared.
   */
  protected static class InnerUnbinder<T extends ProfileView.ViewHolder> implements Unbinder {
    protected T target;

    /**
     * Lookups run in field declaration order. A required lookup that finds no view, or finds a
     * view of the wrong type, makes the Finder fail, so the constructor aborts partway and only
     * the earlier fields are set.
     */
    protected InnerUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      // The quoted string only names the field in the Finder's error message. AsType calls also
      // check the view's class, while plain findRequiredView returns an untyped View for fields
      // declared as View.
      target.mProfilePicView = finder.findRequiredViewAsType(source, R.id.user_profile_pic_cnt, "field 'mProfilePicView'", ProfilePicView.class);
      target.profileBioCnt = finder.findRequiredView(source, R.id.user_add_profile_bio_cnt, "field 'profileBioCnt'");
      target.mAddNameInput = finder.findRequiredView(source, R.id.add_name_input, "field 'mAddNameInput'");
      target.mUnameCnt = finder.findRequiredViewAsType(source, R.id.user_name_cnt, "field 'mUnameCnt'", FrameLayout.class);
      target.mUsername = finder.findRequiredViewAsType(source, R.id.user_uname, "field 'mUsername'", TextView.class);
      target.mUsernameCnt = finder.findRequiredView(source, R.id.user_username_cnt, "field 'mUsernameCnt'");
      target.mUserBadge = finder.findRequiredViewAsType(source, R.id.user_badge, "field 'mUserBadge'", TagView.class);
      target.mUserBio = finder.findRequiredViewAsType(source, R.id.user_bio, "field 'mUserBio'", TextView.class);
      target.mUserProfileInnerContainer = finder.findRequiredView(source, R.id.user_profile_inner_container, "field 'mUserProfileInnerContainer'");
      target.mUserProfileCoverImage = finder.findRequiredViewAsType(source, R.id.user_cover_pic, "field 'mUserProfileCoverImage'", MYNDraweeView.class);
      target.mUserProfilePicContainer = finder.findRequiredView(source, R.id.user_profile_pic_container, "field 'mUserProfilePicContainer'");
      target.mEditProfileButtonFloated = finder.findRequiredViewAsType(source, R.id.user_edit_profile_btn_float, "field 'mEditProfileButtonFloated'", TypefaceTextView.class);
      target.mFollowersCount = finder.findRequiredViewAsType(source, R.id.user_followers_count, "field 'mFollowersCount'", TextView.class);
      target.mFollowingCount = finder.findRequiredViewAsType(source, R.id.user_following_count, "field 'mFollowingCount'", TextView.class);
      target.mFollowersLabel = finder.findRequiredViewAsType(source, R.id.user_followers_label, "field 'mFollowersLabel'", TextView.class);
      target.mProfileCollectionsCount = finder.findRequiredViewAsType(source, R.id.user_profile_collections_count, "field 'mProfileCollectionsCount'", TextView.class);
      target.mProfileForumCount = finder.findRequiredViewAsType(source, R.id.user_profile_forum_count, "field 'mProfileForumCount'", TextView.class);
      target.mProfileShotsCount = finder.findRequiredViewAsType(source, R.id.user_profile_shots_count, "field 'mProfileShotsCount'", TextView.class);
      target.mProfileLikesCount = finder.findRequiredViewAsType(source, R.id.user_profile_likes_count, "field 'mProfileLikesCount'", TextView.class);
      target.mFollowersCnt = finder.findRequiredView(source, R.id.user_followers_cnt, "field 'mFollowersCnt'");
      target.mFollowingCnt = finder.findRequiredView(source, R.id.user_following_cnt, "field 'mFollowingCnt'");
      target.mProfileTimeline = finder.findRequiredViewAsType(source, R.id.user_profile_timeline, "field 'mProfileTimeline'", LinearLayout.class);
      target.mFollowFollowingCnt = finder.findRequiredViewAsType(source, R.id.user_followers_following_cnt, "field 'mFollowFollowingCnt'", RelativeLayout.class);
      target.mProfileCollection = finder.findRequiredViewAsType(source, R.id.user_profile_collection, "field 'mProfileCollection'", LinearLayout.class);
      target.mProfileShots = finder.findRequiredViewAsType(source, R.id.user_profile_shots, "field 'mProfileShots'", LinearLayout.class);
      target.mProfileLikes = finder.findRequiredViewAsType(source, R.id.user_profile_likes, "field 'mProfileLikes'", LinearLayout.class);
      target.mShotsSeparator = finder.findRequiredView(source, R.id.shots_separator, "field 'mShotsSeparator'");
      target.mEmptyTimelineContainer = finder.findRequiredViewAsType(source, R.id.user_empty_timeline_container, "field 'mEmptyTimelineContainer'", LinearLayout.class);
      target.mEmptyTimelineMessage = finder.findRequiredViewAsType(source, R.id.user_empty_timeline_message, "field 'mEmptyTimelineMessage'", TextView.class);
      target.mStyleForum = finder.findRequiredViewAsType(source, R.id.user_profile_style_forum, "field 'mStyleForum'", LinearLayout.class);
      target.mStyleForumSeperator = finder.findRequiredView(source, R.id.style_forum_separator, "field 'mStyleForumSeperator'");
      target.mTimelineSeperator = finder.findRequiredView(source, R.id.timeline_separator, "field 'mTimelineSeperator'");
      target.mPrivateProfilePrivacyMessage = finder.findRequiredView(source, R.id.user_private_profile_privacy_message, "field 'mPrivateProfilePrivacyMessage'");
      target.mButtonChangePrivacy = finder.findRequiredViewAsType(source, R.id.user_button_change_privacy, "field 'mButtonChangePrivacy'", Button.class);
      target.mPublicProfilePrivacyMessage = finder.findRequiredView(source, R.id.user_public_profile_privacy_message, "field 'mPublicProfilePrivacyMessage'");
      target.mPrivacyLockIcon = finder.findRequiredViewAsType(source, R.id.user_privacy_lock, "field 'mPrivacyLockIcon'", ImageView.class);
      target.shopBrandContainer = finder.findRequiredViewAsType(source, R.id.user_show_shop, "field 'shopBrandContainer'", LinearLayout.class);
      target.shopBrandText = finder.findRequiredViewAsType(source, R.id.user_shop_text, "field 'shopBrandText'", TypefaceTextView.class);
      target.shopBrandBackground = finder.findRequiredView(source, R.id.user_shop_brand_background, "field 'shopBrandBackground'");
      // mTabsLayout must be bound here, because the holder's constructor schedules a task that
      // makes this layout visible and animates it.
      target.mTabsLayout = finder.findRequiredViewAsType(source, R.id.tabs_layout, "field 'mTabsLayout'", LinearLayout.class);
    }

    /**
     * Nulls exactly the fields the constructor assigned, so the holder stops referring to the
     * layout's views.
     */
    @Override public void unbind() {
      T target = this.target;
      // A repeated unbind fails loudly here instead of silently doing nothing.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.mProfilePicView = null;
      target.profileBioCnt = null;
      target.mAddNameInput = null;
      target.mUnameCnt = null;
      target.mUsername = null;
      target.mUsernameCnt = null;
      target.mUserBadge = null;
      target.mUserBio = null;
      target.mUserProfileInnerContainer = null;
      target.mUserProfileCoverImage = null;
      target.mUserProfilePicContainer = null;
      target.mEditProfileButtonFloated = null;
      target.mFollowersCount = null;
      target.mFollowingCount = null;
      target.mFollowersLabel = null;
      target.mProfileCollectionsCount = null;
      target.mProfileForumCount = null;
      target.mProfileShotsCount = null;
      target.mProfileLikesCount = null;
      target.mFollowersCnt = null;
      target.mFollowingCnt = null;
      target.mProfileTimeline = null;
      target.mFollowFollowingCnt = null;
      target.mProfileCollection = null;
      target.mProfileShots = null;
      target.mProfileLikes = null;
      target.mShotsSeparator = null;
      target.mEmptyTimelineContainer = null;
      target.mEmptyTimelineMessage = null;
      target.mStyleForum = null;
      target.mStyleForumSeperator = null;
      target.mTimelineSeperator = null;
      target.mPrivateProfilePrivacyMessage = null;
      target.mButtonChangePrivacy = null;
      target.mPublicProfilePrivacyMessage = null;
      target.mPrivacyLockIcon = null;
      target.shopBrandContainer = null;
      target.shopBrandText = null;
      target.shopBrandBackground = null;
      target.mTabsLayout = null;

      // Dropping the reference is what makes the null check above fire on any later call.
      this.target = null;
    }
  }
}
