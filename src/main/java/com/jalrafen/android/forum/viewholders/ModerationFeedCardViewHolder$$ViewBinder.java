/*
 * Attaches the nine views of a moderation feed card to a ModerationFeedCardViewHolder and later
 * detaches them. bind() builds an InnerUnbinder whose constructor looks up each view by id in
 * source through the Finder and stores it in the matching holder field. unbind() sets those same
 * fields back to null. The returned Unbinder is the handle for releasing the views, and it works
 * once only.
 */
package com.jalrafen.android.forum.viewholders;

import androidx.recyclerview.widget.RecyclerView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.jalrafen.android.R;
import com.jalrafen.android.views.ProfilePicView;
import com.jalrafen.android.views.TypefaceTextView;

public class ModerationFeedCardViewHolder$$ViewBinder<T extends ModerationFeedCardViewHolder> implements ViewBinder<T> {
    @Override
    public Unbinder bind(final Finder finder, final T target, Object source) {
        // All binding happens in the InnerUnbinder constructor, so the returned object already
        // holds a fully bound target.
        return new InnerUnbinder<>(target, finder, source);
    }

    protected static class InnerUnbinder<T extends ModerationFeedCardViewHolder> implements Unbinder {
        protected T target;

        protected InnerUnbinder(T target, Finder finder, Object source) {
            this.target = target;

            // Every lookup is required: a missing id or a view of another class makes the Finder
            // fail here, and the message string names the field in that error.
            target.moderationType = finder.findRequiredViewAsType(source, R.id.moderation_type, "field 'moderationType'", TypefaceTextView.class);
            target.profilePicView = finder.findRequiredViewAsType(source, R.id.profile_pic_view, "field 'profilePicView'", ProfilePicView.class);
            target.userName = finder.findRequiredViewAsType(source, R.id.user_name, "field 'userName'", TypefaceTextView.class);
            target.createdAt = finder.findRequiredViewAsType(source, R.id.created_at, "field 'createdAt'", TypefaceTextView.class);
            target.feedDescription = finder.findRequiredViewAsType(source, R.id.feed_description, "field 'feedDescription'", LinearLayout.class);
            target.pollOptions = finder.findRequiredViewAsType(source, R.id.poll_options, "field 'pollOptions'", RecyclerView.class);
            target.moderationDelete = finder.findRequiredViewAsType(source, R.id.moderation_delete, "field 'moderationDelete'", TypefaceTextView.class);
            target.moderationUnflag = finder.findRequiredViewAsType(source, R.id.moderation_unflag, "field 'moderationUnflag'", TypefaceTextView.class);
            target.moderationView = finder.findRequiredViewAsType(source, R.id.moderation_view, "field 'moderationView'", TypefaceTextView.class);
        }

        @Override
        public void unbind() {
            T target = this.target;
            // A second unbind() call finds target null and throws rather than silently succeeding.
            if (target == null) throw new IllegalStateException("Bindings already cleared.");

            target.moderationType = null;
            target.profilePicView = null;
            target.userName = null;
            target.createdAt = null;
            target.feedDescription = null;
            target.pollOptions = null;
            target.moderationDelete = null;
            target.moderationUnflag = null;
            target.moderationView = null;

            // Clearing the reference is what lets the check above detect a repeat call.
            this.target = null;
        }
    }
}
