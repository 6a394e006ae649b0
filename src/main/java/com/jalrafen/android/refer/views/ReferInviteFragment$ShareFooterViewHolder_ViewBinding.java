/*
 * Looks up the share footer's copy-share button and title inside an item view, stores them on the
 * holder, and nulls them again on unbind.
 */
package com.jalrafen.android.refer.views;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalrafen.android.R;
import com.jalrafen.android.views.TypefaceTextView;

/**
 * Finds the invite footer's button and title for its holder.
 */
public class ReferInviteFragment$ShareFooterViewHolder_ViewBinding implements Unbinder {
    private ReferInviteFragment.ShareFooterViewHolder target;

    public ReferInviteFragment$ShareFooterViewHolder_ViewBinding(ReferInviteFragment.ShareFooterViewHolder target, View source) {
        this.target = target;

        // A missing view, or one of another type, makes findRequiredViewAsType throw with the
        // field name in its message.
        target.bottomButton = Utils.findRequiredViewAsType(source, R.id.copy_share_link, "field 'bottomButton'", Button.class);
        target.footerTitle = Utils.findRequiredViewAsType(source, R.id.share_title, "field 'footerTitle'", TypefaceTextView.class);
    }

    @Override
    public void unbind() {
        ReferInviteFragment.ShareFooterViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Dropping the target first means a second unbind hits the check above and throws.
        this.target = null;

        target.bottomButton = null;
        target.footerTitle = null;
    }
}
