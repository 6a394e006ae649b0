/*
 * Fills the six view fields of a profile list ViewHolder from its row view. Each field is looked
 * up by id and checked against its expected type, and the field name appears in the error when
 * either check fails. unbind drops the holder reference and then nulls every field, releasing the
 * row's views; it may run once, and a second call throws IllegalStateException.
 */
package com.jalrafen.android.listadapters;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalrafen.android.R;
import com.jalrafen.android.fresco.draweeview.MYNDraweeView;
import com.jalrafen.android.views.TypefaceTextView;

public class ProfileItemListAdapter$ViewHolder_ViewBinding implements Unbinder {

    /**
     * Null after unbind, which is what makes a second unbind throw.
     */
    private ProfileItemListAdapter.ViewHolder target;

    public ProfileItemListAdapter$ViewHolder_ViewBinding(ProfileItemListAdapter.ViewHolder target, final View view) {
        this.target = target;

        target.leftIconImageView = Utils.findRequiredViewAsType(view, R.id.iv_cell_icon, "field 'leftIconImageView'", MYNDraweeView.class);
        target.titleTextView = Utils.findRequiredViewAsType(view, R.id.tv_cell_title, "field 'titleTextView'", TypefaceTextView.class);
        target.subTitleTextView = Utils.findRequiredViewAsType(view, R.id.tv_cell_subtitle, "field 'subTitleTextView'", TypefaceTextView.class);
        target.sectionTitleTextView = Utils.findRequiredViewAsType(view, R.id.tv_section_title, "field 'sectionTitleTextView'", TypefaceTextView.class);
        // The disclosure area is bound as a LinearLayout, matching the container that getView
        // fills with an arrow or a checkbox.
        target.rightDisclousureIndicator = Utils.findRequiredViewAsType(view, R.id.iv_cell_disclosureindicator, "field 'rightDisclousureIndicator'", LinearLayout.class);
        target.cellContainer = Utils.findRequiredViewAsType(view, R.id.rl_cell_container, "field 'cellContainer'", RelativeLayout.class);
    }

    @Override
    public final void unbind() {
        ProfileItemListAdapter.ViewHolder target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.leftIconImageView = null;
        target.titleTextView = null;
        target.subTitleTextView = null;
        target.sectionTitleTextView = null;
        target.rightDisclousureIndicator = null;
        target.cellContainer = null;
    }
}
