/*
 * Connects the answer view holder's widget fields to views in an inflated layout, and later
 * detaches them. bind wraps the work in an InnerUnbinder, whose constructor looks up each view by
 * resource id through the Finder and writes it into the target's package-visible field. The
 * returned Unbinder owns the target reference until unbind nulls every field. So the fields are
 * usable only between bind and unbind, and unbind may run just once.
 */
package com.jalrafen.android.forum.viewholders;

import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.jalrafen.android.R;
import com.jalrafen.android.views.ProfilePicView;
import com.jalrafen.android.views.TypefaceTextView;

/**
 * The type parameter lets subclasses of BaseAnswerViewHolder reuse this binder, since the same
 * fields are assigned on any of them.
 */
public class BaseAnswerViewHolder$$ViewBinder<T extends BaseAnswerViewHolder> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    // All lookups happen in the constructor, so the holder's fields are filled by the time bind
    // returns.
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends BaseAnswerViewHolder> implements Unbinder {
    /**
     * Held only to clear the holder's fields later; unbind nulls it, and that also marks the
     * bindings as cleared.
     */
    protected T target;

    protected InnerUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      // Each lookup is a required one, so a layout lacking one of these ids fails here rather than
      // leaving a null field. The string names the field for the error message.
      target.profilePic = finder.findRequiredViewAsType(source, R.id.profile_pic, "field 'profilePic'", ProfilePicView.class);
      target.user = finder.findRequiredViewAsType(source, R.id.user, "field 'user'", TypefaceTextView.class);
      target.timeAgo = finder.findRequiredViewAsType(source, R.id.time_ago, "field 'timeAgo'", TypefaceTextView.class);
      target.answerContainer = finder.findRequiredViewAsType(source, R.id.answer, "field 'answerContainer'", LinearLayout.class);
      target.menu = finder.findRequiredViewAsType(source, R.id.q_menu, "field 'menu'", ImageView.class);
      target.likeContainer = finder.findRequiredViewAsType(source, R.id.action_container_like, "field 'likeContainer'", LinearLayout.class);
      target.commentContainer = finder.findRequiredViewAsType(source, R.id.action_container_comment, "field 'commentContainer'", LinearLayout.class);
      target.commentCount = finder.findRequiredViewAsType(source, R.id.comment_count, "field 'commentCount'", TypefaceTextView.class);
      target.likeCount = finder.findRequiredViewAsType(source, R.id.like_count, "field 'likeCount'", TypefaceTextView.class);
      target.likeIcon = finder.findRequiredViewAsType(source, R.id.like_img, "field 'likeIcon'", ImageView.class);
      target.likeText = finder.findRequiredViewAsType(source, R.id.like_text_btn, "field 'likeText'", TypefaceTextView.class);
      // The separator is kept as a plain View, so no type is checked for it.
      target.separator = finder.findRequiredView(source, R.id.separator, "field 'separator'");
      target.share = finder.findRequiredViewAsType(source, R.id.action_container_share, "field 'share'", ImageView.class);
    }

    @Override public void unbind() {
      T target = this.target;
      // A second unbind finds target already null and throws, so each Unbinder detaches its holder
      // only once.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.profilePic = null;
      target.user = null;
      target.timeAgo = null;
      target.answerContainer = null;
      target.menu = null;
      target.likeContainer = null;
      target.commentContainer = null;
      target.commentCount = null;
      target.likeCount = null;
      target.likeIcon = null;
      target.likeText = null;
      target.separator = null;
      target.share = null;

      this.target = null;
    }
  }
}
