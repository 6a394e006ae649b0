/*
 * Binds and releases the view fields of a UserLocationDialogFragment. bind creates an
 * InnerUnbinder whose constructor looks up seven views by resource id in the given source and
 * assigns them to the fragment's fields, and unbind later nulls those same seven fields. The
 * unbinder holds on to the target so that it can clear it exactly once.
 */
package com.jalrafen.android.fragments;

import androidx.cardview.widget.CardView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextSwitcher;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.jalrafen.android.R;

public class UserLocationDialogFragment$$ViewBinder<T extends UserLocationDialogFragment> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, final T target, Object source) {
    // Each call returns a new unbinder, so each bind is paired with its own unbind.
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends UserLocationDialogFragment> implements Unbinder {
    protected T target;

    protected InnerUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      // Each lookup is required: the finder fails, naming the quoted field, when the id is missing
      // or the view is not of the given class. The separator is fetched as a plain View with no
      // type check.
      target.mCardViewContainer = finder.findRequiredViewAsType(source, R.id.card_location_select, "field 'mCardViewContainer'", CardView.class);
      target.mButtonCancel = finder.findRequiredViewAsType(source, R.id.button_cancel, "field 'mButtonCancel'", Button.class);
      target.mButtonSave = finder.findRequiredViewAsType(source, R.id.button_save, "field 'mButtonSave'", Button.class);
      target.mCityListView = finder.findRequiredViewAsType(source, R.id.city_list_view, "field 'mCityListView'", ListView.class);
      target.mSearchesTextSwitcher = finder.findRequiredViewAsType(source, R.id.searches_text_switcher, "field 'mSearchesTextSwitcher'", TextSwitcher.class);
      target.mSearchEditText = finder.findRequiredViewAsType(source, R.id.edit_text_search, "field 'mSearchEditText'", EditText.class);
      target.viewSeparator = finder.findRequiredView(source, R.id.separator, "field 'viewSeparator'");
    }

    @Override public void unbind() {
      T target = this.target;
      // A second unbind throws rather than doing nothing, because target is set to null at the end
      // of the first.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.mCardViewContainer = null;
      target.mButtonCancel = null;
      target.mButtonSave = null;
      target.mCityListView = null;
      target.mSearchesTextSwitcher = null;
      target.mSearchEditText = null;
      target.viewSeparator = null;

      // Clearing the reference releases the fragment and marks the bindings as cleared for the
      // check above.
      this.target = null;
    }
  }
}
