/*
 * Binds the views of the shot details layout to the activity's fields and later clears them. bind
 * hands the work to a new InnerUnbinder, whose constructor looks up each view id in source through
 * the Finder and stores the view on the target, cast to the field's declared type. unbind sets the
 * same fields back to null and then drops its own reference to the target. Each unbinder supports
 * one bind followed by one unbind; a second unbind throws.
 */
package com.jalrafen.android.shots.activities;

import androidx.recyclerview.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.jalrafen.android.fresco.draweeview.MYNDraweeView;
import com.jalrafen.android.views.CustomScrollView;
import com.jalrafen.android.views.ProfilePicView;
import com.jalrafen.android.views.TypefaceTextView;

import com.jalrafen.android.R;

public class ShotsDetailsActivity$$ViewBinder<T extends ShotsDetailsActivity> implements ViewBinder<T> {
  /**
   * Returns a fresh unbinder on each call; all lookups run inside its constructor, so every target
   * field is filled before this method returns.
   */
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends ShotsDetailsActivity> implements Unbinder {
    /**
     * The activity whose fields were filled; it is set to null by unbind, and that null is how a
     * repeated unbind is detected.
     */
    protected T target;

    protected InnerUnbinder(T target, Finder finder, Object source) {
      // The target is stored before any lookup so that unbind can reach the same object later.
      this.target = target;

      // Each lookup uses the required form: in this library a missing id or a view of another type
      // fails binding with an exception that names the field in the quoted description, instead of
      // leaving the field null.
      target.mShotsDetailsViewSwitcher = finder.findRequiredViewAsType(source, R.id.shots_details_viewswitcher, "field 'mShotsDetailsViewSwitcher'", ViewSwitcher.class);
      target.mMoreShotsUser = finder.findRequiredViewAsType(source, R.id.morefromuser, "field 'mMoreShotsUser'", LinearLayout.class);
      target.mMoreShotsOccasion = finder.findRequiredViewAsType(source, R.id.moreshotforoccasion, "field 'mMoreShotsOccasion'", LinearLayout.class);
      target.mShotNotFoundView = finder.findRequiredViewAsType(source, R.id.shot_not_found, "field 'mShotNotFoundView'", LinearLayout.class);
      target.mShotNotFoundIcon = finder.findRequiredViewAsType(source, R.id.shot_not_found_image, "field 'mShotNotFoundIcon'", ImageView.class);
      target.mShotsImage = finder.findRequiredViewAsType(source, R.id.shotsimage, "field 'mShotsImage'", MYNDraweeView.class);
      target.mShotsDescription = finder.findRequiredViewAsType(source, R.id.shots_details_description, "field 'mShotsDescription'", TextView.class);
      target.mRecyclerView = finder.findRequiredViewAsType(source, R.id.shots_details_products, "field 'mRecyclerView'", RecyclerView.class);
      target.mLike = finder.findRequiredViewAsType(source, R.id.shots_details_likeaction, "field 'mLike'", ImageView.class);
      target.feedbackLikes = finder.findRequiredViewAsType(source, R.id.shots_details_feedback_likes, "field 'feedbackLikes'", TextView.class);
      target.creatorImage = finder.findRequiredViewAsType(source, R.id.creator_image, "field 'creatorImage'", ProfilePicView.class);
      target.creatorTitle = finder.findRequiredViewAsType(source, R.id.creator_title, "field 'creatorTitle'", TextView.class);
      // Fields declared as plain View use findRequiredView with no cast; the same applies to
      // mItemTagged, mInplaceLoader, toolbarShadow and mShimUploadInProgress below.
      target.mCreatorView = finder.findRequiredView(source, R.id.creator_view, "field 'mCreatorView'");
      target.mLikedByText = finder.findRequiredViewAsType(source, R.id.shots_item_like, "field 'mLikedByText'", TextView.class);
      target.mItemTagged = finder.findRequiredView(source, R.id.item_tagged, "field 'mItemTagged'");
      target.mScrollView = finder.findRequiredViewAsType(source, R.id.scroll_view, "field 'mScrollView'", CustomScrollView.class);
      target.mToolBarUserName = finder.findRequiredViewAsType(source, R.id.shot_product, "field 'mToolBarUserName'", TextView.class);
      target.mInplaceLoader = finder.findRequiredView(source, R.id.inplace_loader, "field 'mInplaceLoader'");
      target.toolbarShadow = finder.findRequiredView(source, R.id.toolbar_shadow, "field 'toolbarShadow'");
      target.quotesContainer = finder.findRequiredViewAsType(source, R.id.quotes_container, "field 'quotesContainer'", LinearLayout.class);
      target.likeContainer = finder.findRequiredViewAsType(source, R.id.like_container, "field 'likeContainer'", LinearLayout.class);
      target.likeActionText = finder.findRequiredViewAsType(source, R.id.like_action_text, "field 'likeActionText'", TypefaceTextView.class);
      target.createdTime = finder.findRequiredViewAsType(source, R.id.created_time, "field 'createdTime'", TypefaceTextView.class);
      target.quoteTV = finder.findRequiredViewAsType(source, R.id.quote_tv, "field 'quoteTV'", TypefaceTextView.class);
      target.quoteAuthorTV = finder.findRequiredViewAsType(source, R.id.quote_author_tv, "field 'quoteAuthorTV'", TypefaceTextView.class);
      target.mShimUploadInProgress = finder.findRequiredView(source, R.id.shim_uploadInProgress, "field 'mShimUploadInProgress'");
    }

    /**
     * Releases the view references taken in the constructor so the activity no longer points at
     * its views after teardown.
     */
    @Override public void unbind() {
      T target = this.target;
      // Guards against a second call, since target is nulled at the end of the first.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      // These assignments mirror the constructor's 26 lookups one for one; a field added there
      // needs a matching null here.
      target.mShotsDetailsViewSwitcher = null;
      target.mMoreShotsUser = null;
      target.mMoreShotsOccasion = null;
      target.mShotNotFoundView = null;
      target.mShotNotFoundIcon = null;
      target.mShotsImage = null;
      target.mShotsDescription = null;
      target.mRecyclerView = null;
      target.mLike = null;
      target.feedbackLikes = null;
      target.creatorImage = null;
      target.creatorTitle = null;
      target.mCreatorView = null;
      target.mLikedByText = null;
      target.mItemTagged = null;
      target.mScrollView = null;
      target.mToolBarUserName = null;
      target.mInplaceLoader = null;
      target.toolbarShadow = null;
      target.quotesContainer = null;
      target.likeContainer = null;
      target.likeActionText = null;
      target.createdTime = null;
      target.quoteTV = null;
      target.quoteAuthorTV = null;
      target.mShimUploadInProgress = null;

      // Clearing target last marks this unbinder as spent, which makes the guard above trip on any
      // later call.
      this.target = null;
    }
  }
}
