/*
 * Connects a CreateNewListDialogFragment to the views of its inflated layout. bind creates an
 * InnerUnbinder, whose constructor looks up the two text fields, the two buttons and the spinner
 * container and stores them on the target. It also routes the buttons' clicks to createCollection
 * and dismissDialog. The unbinder keeps the target and both clicked views so that unbind can null
 * every field and detach the listeners, and it can do this only once.
 */
package com.jalrafen.android.lists.fragments;

import com.jalrafen.android.R;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.rengwuxian.materialedittext.MaterialEditText;

public class CreateNewListDialogFragment$$ViewBinder<T extends CreateNewListDialogFragment> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends CreateNewListDialogFragment> implements Unbinder {
    protected T target;

    /**
     * Kept so that unbind can remove the create button's click listener.
     */
    private View view2131690521;

    private View view2131690508;

    protected InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      target.mName = finder.findRequiredViewAsType(source, R.id.mName, "field 'mName'", MaterialEditText.class);
      target.mDescription = finder.findRequiredViewAsType(source, R.id.mDescription, "field 'mDescription'", MaterialEditText.class);
      View view;
      // The description text names the field and the method, for the error raised when the layout
      // lacks this view.
      view = finder.findRequiredView(source, R.id.createBtn, "field 'createBtn' and method 'createCollection'");
      target.createBtn = finder.castView(view, R.id.createBtn, "field 'createBtn'");
      view2131690521 = view;
      // The debouncing listener suppresses rapid repeat taps, so a burst of taps does not start
      // several create requests.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.createCollection();
        }
      });
      view = finder.findRequiredView(source, R.id.cancelBtn, "field 'cancelBtn' and method 'dismissDialog'");
      target.cancelBtn = finder.castView(view, R.id.cancelBtn, "field 'cancelBtn'");
      view2131690508 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.dismissDialog();
        }
      });
      target.spinnerContainer = finder.findRequiredView(source, R.id.spinner_container, "field 'spinnerContainer'");
    }

    @Override public void unbind() {
      T target = this.target;
      // A second unbind finds the target already nulled at the end of the first call and fails
      // here.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.mName = null;
      target.mDescription = null;
      target.createBtn = null;
      target.cancelBtn = null;
      target.spinnerContainer = null;

      view2131690521.setOnClickListener(null);
      view2131690521 = null;
      view2131690508.setOnClickListener(null);
      view2131690508 = null;

      this.target = null;
    }
  }
}
