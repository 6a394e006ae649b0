/*
 * Binds a ShareAppViewHolder's icon, label and layout fields to views in the given item view by
 * id, using ButterKnife's required-view lookup, which throws if an id is absent or has the wrong
 * type. unbind releases those references again.
 */
package com.jalrafen.android.refer.views;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalrafen.android.R;
import com.jalrafen.android.views.TypefaceTextView;

public class ReferInviteFragment$ShareAppViewHolder_ViewBinding implements Unbinder {
    private ReferInviteFragment.ShareAppViewHolder target;

    public ReferInviteFragment$ShareAppViewHolder_ViewBinding(ReferInviteFragment.ShareAppViewHolder target, View source) {
        this.target = target;

        target.icon = Utils.findRequiredViewAsType(source, R.id.icon, "field 'icon'", ImageView.class);
        target.label = Utils.findRequiredViewAsType(source, R.id.label, "field 'label'", TypefaceTextView.class);
        target.layout = Utils.findRequiredViewAsType(source, R.id.share_layout, "field 'layout'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        ReferInviteFragment.ShareAppViewHolder target = this.target;
        // The target is taken and nulled first, so unbind works only once per binding and a second
        // call throws instead of clearing fields twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.icon = null;
        target.label = null;
        target.layout = null;
    }
}
