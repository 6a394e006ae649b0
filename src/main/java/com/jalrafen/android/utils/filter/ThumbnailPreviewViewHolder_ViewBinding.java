/*
 * Looks up the thumbnail ImageView of a ThumbnailPreviewViewHolder in its root view, and clears
 * that field again on unbind.
 */
package com.jalrafen.android.utils.filter;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalrafen.android.R;

public class ThumbnailPreviewViewHolder_ViewBinding implements Unbinder {
    private ThumbnailPreviewViewHolder target;

    public ThumbnailPreviewViewHolder_ViewBinding(ThumbnailPreviewViewHolder target, View source) {
        this.target = target;

        // Throws instead of leaving the field null if the layout has no matching ImageView with
        // this id.
        target.thumbnail = Utils.findRequiredViewAsType(source, R.id.thumbnail, "field 'thumbnail'", ImageView.class);
    }

    @Override
    public void unbind() {
        ThumbnailPreviewViewHolder target = this.target;
        // A second unbind throws, because the first one nulls target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.thumbnail = null;
    }
}
