/*
 * Fills the two CheckBox fields of an OptimizedExperience holder from its view by id, and clears
 * them on unbind. The constructor fails at once if either id is missing or is not a CheckBox.
 * unbind may run only once, and a second call throws.
 */
package com.jalrafen.android.listadapters;

import android.view.View;
import android.widget.CheckBox;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalrafen.android.R;

public class ProfileItemListAdapter$OptimizedExperience_ViewBinding implements Unbinder {

    private ProfileItemListAdapter.OptimizedExperience target;

    public ProfileItemListAdapter$OptimizedExperience_ViewBinding(ProfileItemListAdapter.OptimizedExperience target, final View view) {
        this.target = target;

        target.optimizedImageCB = Utils.findRequiredViewAsType(view, R.id.cb_optimized_image_quality, "field 'optimizedImageCB'", CheckBox.class);
        target.optimizedCheckoutCB = Utils.findRequiredViewAsType(view, R.id.cb_optimized_checkout_flow, "field 'optimizedCheckoutCB'", CheckBox.class);
    }

    @Override
    public final void unbind() {
        ProfileItemListAdapter.OptimizedExperience target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Nulled before the fields, so any later unbind throws.
        this.target = null;

        target.optimizedImageCB = null;
        target.optimizedCheckoutCB = null;
    }
}
