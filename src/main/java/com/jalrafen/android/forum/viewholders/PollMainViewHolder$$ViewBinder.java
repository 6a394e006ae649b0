/*
 * Extends the poll card binding to PollMainViewHolder's extra views: the timer, categories, menu,
 * vote and comment counters, forum link and related polls container. The base binder's
 * InnerUnbinder attaches the shared poll views first, then this subclass looks up fifteen more by
 * id and stores them on the holder. unbind() lets the base release its fields and then nulls the
 * same fifteen. The bound list and the cleared list must name the same fields, so that no view
 * reference is left behind after unbinding.
 */
package com.jalrafen.android.forum.viewholders;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.jalrafen.android.R;
import com.jalrafen.android.views.TypefaceTextView;

public class PollMainViewHolder$$ViewBinder<T extends PollMainViewHolder> extends BasePollViewHolder$$ViewBinder<T> {
    @Override
    public Unbinder bind(final Finder finder, final T target, Object source) {
        // Returns this subclass's InnerUnbinder so that the base fields and the extra ones are
        // bound in one step.
        return new InnerUnbinder<>(target, finder, source);
    }

    protected static class InnerUnbinder<T extends PollMainViewHolder> extends BasePollViewHolder$$ViewBinder.InnerUnbinder<T> {
        protected InnerUnbinder(T target, Finder finder, Object source) {
            // The super call binds the fields declared on BasePollViewHolder before the extra
            // views below are looked up.
            super(target, finder, source);

            target.styleForumLink = finder.findRequiredViewAsType(source, R.id.style_forum_link, "field 'styleForumLink'", LinearLayout.class);
            target.categories = finder.findRequiredViewAsType(source, R.id.categories, "field 'categories'", LinearLayout.class);
            target.pollTimerContainer = finder.findRequiredViewAsType(source, R.id.poll_timer_container, "field 'pollTimerContainer'", LinearLayout.class);
            target.menu = finder.findRequiredViewAsType(source, R.id.menu, "field 'menu'", ImageView.class);
            target.firstTime = finder.findRequiredViewAsType(source, R.id.first_time, "field 'firstTime'", LinearLayout.class);
            target.voteContainer = finder.findRequiredViewAsType(source, R.id.vote_container, "field 'voteContainer'", LinearLayout.class);
            target.commentContainer = finder.findRequiredViewAsType(source, R.id.comment_container, "field 'commentContainer'", LinearLayout.class);
            target.commentCount = finder.findRequiredViewAsType(source, R.id.comment_count, "field 'commentCount'", TypefaceTextView.class);
            target.totalVotes = finder.findRequiredViewAsType(source, R.id.total_votes, "field 'totalVotes'", TypefaceTextView.class);
            target.category = finder.findRequiredViewAsType(source, R.id.category, "field 'category'", TypefaceTextView.class);
            target.downArrow = finder.findRequiredViewAsType(source, R.id.down_arrow, "field 'downArrow'", ImageView.class);
            target.pollTimer = finder.findRequiredViewAsType(source, R.id.poll_timer, "field 'pollTimer'", RelativeLayout.class);
            target.timeLeft = finder.findRequiredViewAsType(source, R.id.time_left, "field 'timeLeft'", TypefaceTextView.class);
            // styleForumSeparator is typed as a plain View, so it uses findRequiredView with no
            // type argument.
            target.styleForumSeparator = finder.findRequiredView(source, R.id.style_forum_separator, "field 'styleForumSeparator'");
            target.relatedPollsContainer = finder.findRequiredViewAsType(source, R.id.related_polls_container, "field 'relatedPollsContainer'", LinearLayout.class);
        }

        @Override
        public void unbind() {
            // The holder is read into a local before super.unbind(), so the fields below can still
            // be cleared even if the base clears its own target reference.
            T target = this.target;
            super.unbind();

            target.styleForumLink = null;
            target.categories = null;
            target.pollTimerContainer = null;
            target.menu = null;
            target.firstTime = null;
            target.voteContainer = null;
            target.commentContainer = null;
            target.commentCount = null;
            target.totalVotes = null;
            target.category = null;
            target.downArrow = null;
            target.pollTimer = null;
            target.timeLeft = null;
            target.styleForumSeparator = null;
            target.relatedPollsContainer = null;
        }
    }
}
