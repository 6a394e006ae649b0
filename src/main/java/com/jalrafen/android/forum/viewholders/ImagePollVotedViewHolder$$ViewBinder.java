/*
 * Connects the six views of an ImagePollVotedViewHolder to their layout ids for ButterKnife, and
 * releases them again. The InnerUnbinder constructor looks up each view as its required type and
 * stores it in the holder. unbind sets the same fields and its own target to null, and a repeat
 * unbind throws IllegalStateException.
 */
package com.jalrafen.android.forum.viewholders;

import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.jalrafen.android.R;
import com.jalrafen.android.fresco.draweeview.MYNDraweeView;
import com.jalrafen.android.views.TypefaceTextView;

public class ImagePollVotedViewHolder$$ViewBinder<T extends ImagePollVotedViewHolder> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  /** Simple unbinding Unbinder. */
  protected static class InnerUnbinder<T extends ImagePollVotedViewHolder> implements Unbinder {
    protected T target;

    protected InnerUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      target.image = finder.findRequiredViewAsType(source, R.id.post_image, "field 'image'", MYNDraweeView.class);
      target.voteCount = finder.findRequiredViewAsType(source, R.id.vote_count, "field 'voteCount'", TypefaceTextView.class);
      // The progress_bar id is bound as a LinearLayout; the holder sets its width to draw the vote
      // bar.
      target.progressLayout = finder.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressLayout'", LinearLayout.class);
      target.voteLayout = finder.findRequiredViewAsType(source, R.id.vote_layout, "field 'voteLayout'", LinearLayout.class);
      target.noVotes = finder.findRequiredViewAsType(source, R.id.no_votes, "field 'noVotes'", TypefaceTextView.class);
      target.topLabel = finder.findRequiredViewAsType(source, R.id.top_label, "field 'topLabel'", LinearLayout.class);
    }

    @Override public void unbind() {
      T target = this.target;
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.image = null;
      target.voteCount = null;
      target.progressLayout = null;
      target.voteLayout = null;
      target.noVotes = null;
      target.topLabel = null;

      // Releasing the target frees the holder and also arms the already-cleared check for any
      // later call.
      this.target = null;
    }
  }
}
