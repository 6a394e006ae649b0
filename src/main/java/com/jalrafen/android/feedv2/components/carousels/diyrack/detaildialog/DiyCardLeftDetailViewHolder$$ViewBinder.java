/*
 * Links the four view fields of DiyCardLeftDetailViewHolder to views found by id in a source, and
 * sets them back to null on unbind.
 */
package com.jalrafen.android.feedv2.components.carousels.diyrack.detaildialog;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.jalrafen.android.R;
import com.jalrafen.android.views.ProfilePicView;
import com.jalrafen.android.views.TagView;
import com.jalrafen.android.views.TypefaceTextView;

public class DiyCardLeftDetailViewHolder$$ViewBinder<T extends DiyCardLeftDetailViewHolder> implements ViewBinder<T> {
    @Override
    public Unbinder bind(Finder finder, T target, Object source) {
        // The returned unbinder keeps the target so the same fields can be cleared later.
        return new InnerUnbinder<>(target, finder, source);
    }

    protected static class InnerUnbinder<T extends DiyCardLeftDetailViewHolder> implements Unbinder {
        protected T target;

        protected InnerUnbinder(T target, Finder finder, Object source) {
            this.target = target;

            // findRequiredViewAsType fails when an id is absent or its view is not of the given
            // type, so the layout must contain all four views with these types.
            target.diyDescription = finder.findRequiredViewAsType(source, R.id.diy_description, "field 'diyDescription'", TypefaceTextView.class);
            target.userName = finder.findRequiredViewAsType(source, R.id.user_name, "field 'userName'", TypefaceTextView.class);
            target.userImage = finder.findRequiredViewAsType(source, R.id.user_image, "field 'userImage'", ProfilePicView.class);
            target.tagView = finder.findRequiredViewAsType(source, R.id.follow_button, "field 'tagView'", TagView.class);
        }

        @Override public void unbind() {
            T target = this.target;
            // A second unbind finds target already null and throws, so each unbinder clears the
            // fields only once.
            if (target == null) throw new IllegalStateException("Bindings already cleared.");

            target.diyDescription = null;
            target.userName = null;
            target.userImage = null;
            target.tagView = null;

            this.target = null;
        }
    }
}
