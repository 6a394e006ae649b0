/*
 * Wires the friends-header holder's four view fields to views found by id in a source view, and
 * clears them again. bind returns an InnerUnbinder whose constructor looks up the two message text
 * views and the select-all checkbox as their classes, and the container as a plain View. unbind
 * nulls the same four fields and then its own target.
 */
package com.jalrafen.android.listadapters;

import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.jalrafen.android.R;

public class UserInviteListAdapter$FriendsHeaderViewHolder$$ViewBinder<T extends UserInviteListAdapter.FriendsHeaderViewHolder>
        implements ViewBinder<T> {
    @Override
    public Unbinder bind(Finder finder, final T target, Object source) {
        return new InnerUnbinder<>(target, finder, source);
    }

    protected static class InnerUnbinder<T extends UserInviteListAdapter.FriendsHeaderViewHolder>
            implements Unbinder {
        protected T target;

        protected InnerUnbinder(T target, Finder finder, Object source) {
            this.target = target;

            target.mInviteCountMsg = finder.findRequiredViewAsType(source,
                    R.id.header_show_contact_list_count, "field 'mInviteCountMsg'", TextView.class);
            target.mEmptyInviteMsg = finder.findRequiredViewAsType(source,
                    R.id.header_show_contact_list_empty_msg, "field 'mEmptyInviteMsg'",
                    TextView.class);
            // The id whose name ends in cancel fills the select-all checkbox field, and the
            // matching view id fills its container, which the adapter hides or shows.
            target.mCheckBoxSelectAll = finder.findRequiredViewAsType(source,
                    R.id.header_show_contact_list_cancel, "field 'mCheckBoxSelectAll'",
                    CheckBox.class);
            target.mSelectAllCnt = finder.findRequiredView(source,
                    R.id.header_show_contact_list_cancel_view, "field 'mSelectAllCnt'");
        }

        @Override
        public void unbind() {
            T target = this.target;
            // Unbinding twice throws, since the first call set target to null.
            if (target == null) {
                throw new IllegalStateException("Bindings already cleared.");
            }

            target.mInviteCountMsg = null;
            target.mEmptyInviteMsg = null;
            target.mCheckBoxSelectAll = null;
            target.mSelectAllCnt = null;

            this.target = null;
        }
    }
}
