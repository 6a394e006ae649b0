/*
 * Looks up the four views of the invite header inside an item view, stores them on the holder, and
 * nulls all four again on unbind.
 */
package com.jalrafen.android.refer.views;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalrafen.android.R;
import com.jalrafen.android.fresco.draweeview.MYNDraweeView;
import com.jalrafen.android.views.TypefaceTextView;

/**
 * Finds the invite header's views (code, description, banner, code row) for its holder.
 */
public class ReferInviteFragment$ShareHeaderViewHolder_ViewBinding implements Unbinder {
    /**
     * Null after unbind.
     */
    private ReferInviteFragment.ShareHeaderViewHolder target;

    public ReferInviteFragment$ShareHeaderViewHolder_ViewBinding(ReferInviteFragment.ShareHeaderViewHolder target, View source) {
        this.target = target;

        // Each lookup is required: a missing id, or a view that is not of the given class, makes
        // findRequiredViewAsType throw with the field name in its message.
        target.referCodeText = Utils.findRequiredViewAsType(source, R.id.tt_refer_code, "field 'referCodeText'", TypefaceTextView.class);
        target.referDesc = Utils.findRequiredViewAsType(source, R.id.refer_desc, "field 'referDesc'", TypefaceTextView.class);
        target.referImage = Utils.findRequiredViewAsType(source, R.id.refer_image, "field 'referImage'", MYNDraweeView.class);
        target.referCodeLayout = Utils.findRequiredViewAsType(source, R.id.ll_refer_code, "field 'referCodeLayout'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        ReferInviteFragment.ShareHeaderViewHolder target = this.target;
        // unbind works once; the target is cleared before the fields, so any later call throws
        // here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.referCodeText = null;
        target.referDesc = null;
        target.referImage = null;
        target.referCodeLayout = null;
    }
}
