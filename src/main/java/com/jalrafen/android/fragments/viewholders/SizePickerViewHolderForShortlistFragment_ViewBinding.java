/*
 * Connects the size list and its heading text in SizePickerViewHolderForShortlistFragment to their
 * views by id, throwing if either is missing or of the wrong class. unbind nulls both fields once;
 * a second call throws.
 */
package com.jalrafen.android.fragments.viewholders;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalrafen.android.R;
import com.jalrafen.android.views.TypefaceTextView;

public class SizePickerViewHolderForShortlistFragment_ViewBinding implements Unbinder {
    private SizePickerViewHolderForShortlistFragment target;

    public SizePickerViewHolderForShortlistFragment_ViewBinding(SizePickerViewHolderForShortlistFragment target, View source) {
        this.target = target;

        // The size list is bound as a RecyclerView, so the layout's view with this id must be one.
        target.mSizeSelectorListView = Utils.findRequiredViewAsType(source, R.id.rv_pdp_sizeselector, "field 'mSizeSelectorListView'", RecyclerView.class);
        target.mSelectSizeText = Utils.findRequiredViewAsType(source, R.id.tv_select_size_text, "field 'mSelectSizeText'", TypefaceTextView.class);
    }

    @Override
    public void unbind() {
        SizePickerViewHolderForShortlistFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target before the fields makes any repeated unbind fail fast.
        this.target = null;

        target.mSizeSelectorListView = null;
        target.mSelectSizeText = null;
    }
}
