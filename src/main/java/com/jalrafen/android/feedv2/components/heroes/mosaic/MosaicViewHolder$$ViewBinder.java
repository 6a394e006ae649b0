/*
 * Connects a MosaicViewHolder to its layout. bind creates an InnerUnbinder, whose constructor
 * looks up nine views by resource id in source, checks each against its expected class and stores
 * it in the matching holder field. The unbinder keeps the target so that unbind can later null
 * every one of those fields. It then clears its own reference, so a second unbind fails fast
 * instead of acting on a released holder.
 */
package com.jalrafen.android.feedv2.components.heroes.mosaic;

import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.facebook.drawee.view.SimpleDraweeView;
import com.jalrafen.android.R;
import com.jalrafen.android.views.TypefaceTextView;

public class MosaicViewHolder$$ViewBinder<T extends com.jalrafen.android.feedv2.components.heroes.mosaic.MosaicViewHolder> implements ViewBinder<T> {
    @Override
    public Unbinder bind(final Finder finder, final T target, Object source) {
        return new com.jalrafen.android.feedv2.components.heroes.mosaic.MosaicViewHolder$$ViewBinder.InnerUnbinder<T>(target, finder, source);
    }

    protected static class InnerUnbinder<T extends com.jalrafen.android.feedv2.components.heroes.mosaic.MosaicViewHolder> implements Unbinder {

        protected T target;

        protected InnerUnbinder(T target, Finder finder, Object source) {
            this.target = target;

            // findRequiredViewAsType fails if the id is absent or the view has another type, and
            // the quoted string names the field in that error.
            target.primaryImage = finder.findRequiredViewAsType(source, R.id.primaryImage, "field 'primaryImage'", SimpleDraweeView.class);
            target.secondaryImage1 = finder.findRequiredViewAsType(source, R.id.secondaryImage1, "field 'secondaryImage1'", SimpleDraweeView.class);
            target.secondaryImage2 = finder.findRequiredViewAsType(source, R.id.secondaryImage2, "field 'secondaryImage2'", SimpleDraweeView.class);
            target.secondaryImage3 = finder.findRequiredViewAsType(source, R.id.secondaryImage3, "field 'secondaryImage3'", SimpleDraweeView.class);
            target.secondaryImage4 = finder.findRequiredViewAsType(source, R.id.secondaryImage4, "field 'secondaryImage4'", SimpleDraweeView.class);
            target.tagContainer = finder.findRequiredViewAsType(source, R.id.tagContainer, "field 'tagContainer'", RelativeLayout.class);
            target.tag = finder.findRequiredViewAsType(source, R.id.tag, "field 'tag'", TypefaceTextView.class);
            target.emptyText = finder.findRequiredViewAsType(source, R.id.emptyText, "field 'emptyText'", TypefaceTextView.class);
            target.tagTextContainer = finder.findRequiredViewAsType(source, R.id.tagTextContainer, "field 'tagTextContainer'", LinearLayout.class);
        }

        @Override
        public void unbind() {
            T target = this.target;
            // A null target means unbind already ran, so a repeated call throws rather than
            // silently doing nothing.
            if (target == null) throw new IllegalStateException("Bindings already cleared.");

            target.primaryImage = null;
            target.secondaryImage1 = null;
            target.secondaryImage2 = null;
            target.secondaryImage3 = null;
            target.secondaryImage4 = null;
            target.tagContainer = null;
            target.tag = null;
            target.emptyText = null;
            target.tagTextContainer = null;

            // Dropping the holder reference lets the holder be collected and marks these bindings
            // as cleared.
            this.target = null;
        }
    }
}
