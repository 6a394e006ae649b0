/*
 * Connects the size label, separator and container of SizesViewHolderForShortlistFragment to their
 * views by id. unbind nulls all three fields and may run only once.
 */
package com.jalrafen.android.fragments.viewholders;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalrafen.android.R;
import com.jalrafen.android.views.TypefaceTextView;

public class SizesViewHolderForShortlistFragment_ViewBinding implements Unbinder {
    private SizesViewHolderForShortlistFragment target;

    public SizesViewHolderForShortlistFragment_ViewBinding(SizesViewHolderForShortlistFragment target, View source) {
        this.target = target;

        target.mSizeLabel = Utils.findRequiredViewAsType(source, R.id.tv_size_label, "field 'mSizeLabel'", TypefaceTextView.class);
        // The separator is kept as a plain View, so only the id must exist; its class is not
        // checked.
        target.mSeparator = Utils.findRequiredView(source, R.id.view_saparator, "field 'mSeparator'");
        // The container must be a LinearLayout in the layout, or this lookup throws.
        target.mMainContainer = Utils.findRequiredViewAsType(source, R.id.rl_main_container, "field 'mMainContainer'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        SizesViewHolderForShortlistFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Setting target to null first is what makes a second unbind throw.
        this.target = null;

        target.mSizeLabel = null;
        target.mSeparator = null;
        target.mMainContainer = null;
    }
}
