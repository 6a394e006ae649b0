/*
 * Butter Knife binding for the colour group holder: the constructor looks up the thumbnail, the
 * count text and the swatch layout by id in the item view and stores them in the holder's fields,
 * and unbind sets those fields back to null.
 */
package com.jalrafen.android.listadapters.viewholders;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalrafen.android.R;
import com.jalrafen.android.fresco.draweeview.MYNDraweeView;
import com.jalrafen.android.views.TypefaceTextView;

public class ColorGroupViewHolder_ViewBinding implements Unbinder {
  private ColorGroupViewHolder target;

  public ColorGroupViewHolder_ViewBinding(ColorGroupViewHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType fails if the id is missing from the layout or the view has another
    // type.
    target.searchList = Utils.findRequiredViewAsType(source, R.id.iv_search_list, "field 'searchList'", MYNDraweeView.class);
    target.colorGroupCount = Utils.findRequiredViewAsType(source, R.id.tv_color_count, "field 'colorGroupCount'", TypefaceTextView.class);
    target.colorLayout = Utils.findRequiredViewAsType(source, R.id.ll_color_layout, "field 'colorLayout'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    ColorGroupViewHolder target = this.target;
    // target is cleared on the first call, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.searchList = null;
    target.colorGroupCount = null;
    target.colorLayout = null;
  }
}
