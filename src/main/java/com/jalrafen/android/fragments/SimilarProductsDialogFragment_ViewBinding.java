/*
 * Connects the similar-products dialog's views to the fragment's fields by resource id, and clears
 * them again. The constructor finds the list, the view switcher, the two pinned labels and the
 * snackbar container under the given root. unbind nulls those five fields and the stored target,
 * so it works only once.
 */
package com.jalrafen.android.fragments;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ViewSwitcher;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalrafen.android.R;
import com.jalrafen.android.views.TypefaceTextView;

/**
 * @see SimilarProductsDialogFragment
 */
public class SimilarProductsDialogFragment_ViewBinding implements Unbinder {
    private SimilarProductsDialogFragment target;

    public SimilarProductsDialogFragment_ViewBinding(SimilarProductsDialogFragment target,
                                                     View source) {
        this.target = target;

        // Each lookup throws if the id is absent or the view has another type, naming the field in
        // the message. So the inflated layout must contain all five ids before the fragment uses
        // them.
        target.mSimilarProductsList = Utils.findRequiredViewAsType(source, R.id.rv_similar_products, "field 'mSimilarProductsList'", RecyclerView.class);
        target.mSimilarProductsSwitch = Utils.findRequiredViewAsType(source, R.id.vs_similar_products, "field 'mSimilarProductsSwitch'", ViewSwitcher.class);
        target.fixedLabelSimilar = Utils.findRequiredViewAsType(source, R.id.fixed_label_similar, "field 'fixedLabelSimilar'", TypefaceTextView.class);
        target.fixedLabelColors = Utils.findRequiredViewAsType(source, R.id.fixed_label_colors, "field 'fixedLabelColors'", TypefaceTextView.class);
        target.mSnackbarContainer = Utils.findRequiredViewAsType(source, R.id.container, "field 'mSnackbarContainer'", ViewGroup.class);
    }

    @Override
    public void unbind() {
        SimilarProductsDialogFragment target = this.target;
        // Unbinding a second time finds no target and throws instead of clearing the fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mSimilarProductsList = null;
        target.mSimilarProductsSwitch = null;
        target.fixedLabelSimilar = null;
        target.fixedLabelColors = null;
        target.mSnackbarContainer = null;
    }
}
