/*
 * Connects the shortlist dialog's views to the fragment's fields by resource id, and clears them
 * again. The constructor finds five views under the given root and casts each to the type its
 * field declares. unbind then nulls the same five fields and the stored target, so it can run only
 * once for each binding.
 */
package com.jalrafen.android.fragments;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalrafen.android.R;
import com.jalrafen.android.views.TypefaceTextView;

/**
 * @see ShortlistDialogFragment
 */
public class ShortlistDialogFragment_ViewBinding implements Unbinder {
    private ShortlistDialogFragment target;

    public ShortlistDialogFragment_ViewBinding(ShortlistDialogFragment target, View source) {
        this.target = target;

        // Each lookup throws if the id is missing under source or the view has another type, and
        // the quoted field name appears in the message. So the inflated layout must contain all
        // five ids.
        target.mLlWishlistName = Utils.findRequiredViewAsType(source, R.id.ll_wishlist_name, "field 'mLlWishlistName'", LinearLayout.class);
        target.mRvShortlistProductList = Utils.findRequiredViewAsType(source, R.id.rv_shortlist_products, "field 'mRvShortlistProductList'", RecyclerView.class);
        target.mTtvErrorMessage = Utils.findRequiredViewAsType(source, R.id.ttv_error_msg, "field 'mTtvErrorMessage'", TypefaceTextView.class);
        target.mLlShortlistDialogNoCollection = Utils.findRequiredViewAsType(source, R.id.ll_shortlist_dialog_no_collection, "field 'mLlShortlistDialogNoCollection'", LinearLayout.class);
        target.mRvSizePickerProducts = Utils.findRequiredViewAsType(source, R.id.rv_size_picker_products, "field 'mRvSizePickerProducts'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        ShortlistDialogFragment target = this.target;
        // A second unbind finds target already null and throws instead of silently doing nothing.
        // Taking the target into a local first lets the fields be cleared after the stored
        // reference is dropped.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mLlWishlistName = null;
        target.mRvShortlistProductList = null;
        target.mTtvErrorMessage = null;
        target.mLlShortlistDialogNoCollection = null;
        target.mRvSizePickerProducts = null;
    }
}
