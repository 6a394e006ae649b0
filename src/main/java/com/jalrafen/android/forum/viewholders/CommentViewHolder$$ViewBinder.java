/*
 * Binds and unbinds the view fields of a CommentViewHolder for ButterKnife's ViewBinder interface.
 * bind creates an InnerUnbinder whose constructor looks up seven views by resource id in the
 * source and stores them in the holder's package-visible fields. Its unbind nulls those same
 * fields and its own target reference, so a second unbind call throws.
 */
package com.jalrafen.android.forum.viewholders;

import androidx.recyclerview.widget.RecyclerView;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.jalrafen.android.R;
import com.jalrafen.android.views.ProfilePicView;
import com.jalrafen.android.views.TypefaceTextView;

public class CommentViewHolder$$ViewBinder<T extends CommentViewHolder> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  /** Simple unbinding Unbinder. */
  protected static class InnerUnbinder<T extends CommentViewHolder> implements Unbinder {
    protected T target;

    protected InnerUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      // Each lookup is required and typed: findRequiredViewAsType fails if the id is absent or the
      // view is not of the given class, and the quoted text names the field in that error.
      target.profilePic = finder.findRequiredViewAsType(source, R.id.profile_pic, "field 'profilePic'", ProfilePicView.class);
      target.userName = finder.findRequiredViewAsType(source, R.id.user_name, "field 'userName'", TypefaceTextView.class);
      target.commentTime = finder.findRequiredViewAsType(source, R.id.comment_time, "field 'commentTime'", TypefaceTextView.class);
      target.commentText = finder.findRequiredViewAsType(source, R.id.comment_text, "field 'commentText'", TypefaceTextView.class);
      target.commentProducts = finder.findRequiredViewAsType(source, R.id.comment_products, "field 'commentProducts'", RecyclerView.class);
      target.commentImages = finder.findRequiredViewAsType(source, R.id.comment_images, "field 'commentImages'", RecyclerView.class);
      target.reportComment = finder.findRequiredViewAsType(source, R.id.report_comment, "field 'reportComment'", ImageView.class);
    }

    @Override public void unbind() {
      T target = this.target;
      // A null target means unbind has already run, so a repeat call is rejected rather than
      // ignored.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.profilePic = null;
      target.userName = null;
      target.commentTime = null;
      target.commentText = null;
      target.commentProducts = null;
      target.commentImages = null;
      target.reportComment = null;

      // Dropping the reference lets the holder be collected and makes the check above fire on any
      // later call.
      this.target = null;
    }
  }
}
