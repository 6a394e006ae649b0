/*
 * Fills the view fields of a ProfileCardViewHolder from a layout and clears them again when asked.
 * bind hands the target, finder and source to an InnerUnbinder, whose constructor performs every
 * lookup at once, so the holder is fully populated by the time bind returns. The unbinder keeps a
 * reference to the target until unbind, which nulls each field it set and then drops the target.
 * That dropped reference is what makes a second unbind call fail instead of silently doing
 * nothing.
 */
package com.jalrafen.android.feedv2.components.profile;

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
import com.jalrafen.android.views.ProfilePicView;
import com.jalrafen.android.views.TagView;
import com.jalrafen.android.views.TypefaceTextView;

/**
 * Binder for ProfileCardViewHolder and its subclasses; it writes straight into the holder's
 * package-private fields, so those fields must not be made private.
 */
public class ProfileCardViewHolder$$ViewBinder<T extends ProfileCardViewHolder> implements ViewBinder<T> {
    @Override
    public Unbinder bind(Finder finder, T target, Object source) {
        // source is the object the finder searches, for example the holder's item view; no lookup
        // is deferred until later.
        return new InnerUnbinder<>(target, finder, source);
    }

    /**
     * Owns the link to the bound holder; the only state is target, which is non-null from
     * construction until the first unbind.
     */
    protected static class InnerUnbinder<T extends ProfileCardViewHolder> implements Unbinder {
        /**
         * Null means the bindings have already been cleared; unbind relies on this as its only
         * guard.
         */
        protected T target;

        protected InnerUnbinder(T target, Finder finder, Object source) {
            this.target = target;

            // findRequiredViewAsType fails when the id is absent from source or the view is not of
            // the given class, and the quoted field name appears in that error. Each lookup reads
            // only source, so adding or removing one does not affect the others.
            target.mProfilePicView = finder.findRequiredViewAsType(source, R.id.iv_prof_v2, "field 'mProfilePicView'", ProfilePicView.class);
            // findRequiredView returns the view without a cast, matching fields declared as plain
            // View.
            target.profileBioCnt = finder.findRequiredView(source, R.id.profile_bio_cnt, "field 'profileBioCnt'");
            target.mAddNameInput = finder.findRequiredView(source, R.id.prof_add_name_input, "field 'mAddNameInput'");
            target.mUnameCnt = finder.findRequiredViewAsType(source, R.id.prof_uname_cnt, "field 'mUnameCnt'", FrameLayout.class);
            target.mUsername = finder.findRequiredViewAsType(source, R.id.prof_username, "field 'mUsername'", TextView.class);
            target.mUsernameCnt = finder.findRequiredView(source, R.id.prof_username_cnt, "field 'mUsernameCnt'");
            target.mUserBadge = finder.findRequiredViewAsType(source, R.id.prof_user_badge, "field 'mUserBadge'", TagView.class);
            target.mUserBio = finder.findRequiredViewAsType(source, R.id.prof_user_bio, "field 'mUserBio'", TextView.class);
            target.mUserProfileInnerContainer = finder.findRequiredView(source, R.id.prof_user_data_cnt, "field 'mUserProfileInnerContainer'");
            target.mUserProfileCoverImage = finder.findRequiredViewAsType(source, R.id.iv_profile_cover_image, "field 'mUserProfileCoverImage'", MYNDraweeView.class);
            target.mUserProfilePicContainer = finder.findRequiredView(source, R.id.prof_user_pic_cnt, "field 'mUserProfilePicContainer'");
            target.mEditProfileButtonFloated = finder.findRequiredViewAsType(source, R.id.prof_edit_btn, "field 'mEditProfileButtonFloated'", TypefaceTextView.class);
            target.mFollowersCount = finder.findRequiredViewAsType(source, R.id.prof_followers_cnt, "field 'mFollowersCount'", TextView.class);
            target.mFollowingCount = finder.findRequiredViewAsType(source, R.id.prof_following_cnt, "field 'mFollowingCount'", TextView.class);
            target.mFollowersLabel = finder.findRequiredViewAsType(source, R.id.prof_followers_label, "field 'mFollowersLabel'", TextView.class);
            target.mProfileCollectionsCount = finder.findRequiredViewAsType(source, R.id.prof_collections_cnt, "field 'mProfileCollectionsCount'", TextView.class);
            target.mProfileLikesCount = finder.findRequiredViewAsType(source, R.id.prof_likes_cnt, "field 'mProfileLikesCount'", TextView.class);
            target.mProfileForumCount = finder.findRequiredViewAsType(source, R.id.prof_forum_cnt, "field 'mProfileForumCount'", TextView.class);
            target.mProfileShotsCount = finder.findRequiredViewAsType(source, R.id.prof_shots_cnt, "field 'mProfileShotsCount'", TextView.class);
            target.mFollowersCnt = finder.findRequiredView(source, R.id.cnt_followers, "field 'mFollowersCnt'");
            target.mFollowingCnt = finder.findRequiredView(source, R.id.cnt_following, "field 'mFollowingCnt'");
            target.mProfileLiked = finder.findRequiredViewAsType(source, R.id.prof_liked, "field 'mProfileLiked'", LinearLayout.class);
            target.mFollowFollowingCnt = finder.findRequiredViewAsType(source, R.id.cnt_follow_following, "field 'mFollowFollowingCnt'", RelativeLayout.class);
            target.mProfileCollection = finder.findRequiredViewAsType(source, R.id.prof_collection, "field 'mProfileCollection'", LinearLayout.class);
            target.mProfileShots = finder.findRequiredViewAsType(source, R.id.prof_shots, "field 'mProfileShots'", LinearLayout.class);
            target.mShotsSeparator = finder.findRequiredView(source, R.id.shots_separator, "field 'mShotsSeparator'");
            target.mEmptyTimelineContainer = finder.findRequiredViewAsType(source, R.id.empty_trends_feed_message_container, "field 'mEmptyTimelineContainer'", LinearLayout.class);
            target.mEmptyTimelineMessage = finder.findRequiredViewAsType(source, R.id.empty_trends_feed_message, "field 'mEmptyTimelineMessage'", TextView.class);
            target.mStyleForum = finder.findRequiredViewAsType(source, R.id.prof_style_forum, "field 'mStyleForum'", LinearLayout.class);
            target.mStyleForumSeperator = finder.findRequiredView(source, R.id.forum_separator, "field 'mStyleForumSeperator'");
            target.mTimelineSeperator = finder.findRequiredView(source, R.id.timelineSeperator, "field 'mTimelineSeperator'");
            target.mPrivateProfilePrivacyMessage = finder.findRequiredView(source, R.id.privacy_card_private_tv, "field 'mPrivateProfilePrivacyMessage'");
            target.mButtonChangePrivacy = finder.findRequiredViewAsType(source, R.id.btn_make_profile_public, "field 'mButtonChangePrivacy'", Button.class);
            target.mPublicProfilePrivacyMessage = finder.findRequiredView(source, R.id.privacy_card_public_tv, "field 'mPublicProfilePrivacyMessage'");
            target.mPrivacyLockIcon = finder.findRequiredViewAsType(source, R.id.iv_privacy_lock, "field 'mPrivacyLockIcon'", ImageView.class);
            target.shopBrandContainer = finder.findRequiredViewAsType(source, R.id.shop_brand_container, "field 'shopBrandContainer'", LinearLayout.class);
            target.shopBrandText = finder.findRequiredViewAsType(source, R.id.shop_brand_text, "field 'shopBrandText'", TypefaceTextView.class);
            target.shopBrandBackground = finder.findRequiredView(source, R.id.shopbrandbackground, "field 'shopBrandBackground'");
            target.mTabsLayout = finder.findRequiredViewAsType(source, R.id.prof_tab_container, "field 'mTabsLayout'", LinearLayout.class);
        }

        @Override
        public void unbind() {
            T target = this.target;
            if (target == null) throw new IllegalStateException("Bindings already cleared.");

            // Every field set in the constructor is nulled here, so the holder no longer refers to
            // the views; a field added to the constructor needs a matching line in this list.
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
            target.mProfileLikesCount = null;
            target.mProfileForumCount = null;
            target.mProfileShotsCount = null;
            target.mFollowersCnt = null;
            target.mFollowingCnt = null;
            target.mProfileLiked = null;
            target.mFollowFollowingCnt = null;
            target.mProfileCollection = null;
            target.mProfileShots = null;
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

            this.target = null;
        }
    }
}
