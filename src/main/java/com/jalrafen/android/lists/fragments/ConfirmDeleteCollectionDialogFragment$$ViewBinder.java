/*
 * Binds the delete-collection dialog's layout views to the fragment's fields, and routes clicks on
 * the make-private, cancel and delete buttons to its makePrivate, cancel and delete methods. bind
 * does all its work by building an InnerUnbinder, whose constructor looks each view up through the
 * Finder against source. That unbinder keeps the target and the three clickable views until unbind
 * clears them. unbind may run only once, because it nulls the target and a second call then
 * throws.
 */
package com.jalrafen.android.lists.fragments;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.jalrafen.android.R;
import com.jalrafen.android.views.TypefaceButton;
import com.jalrafen.android.views.TypefaceTextView;

/**
 * Returns as soon as the constructor finishes, so every annotated field is already set on the
 * target when bind returns.
 */
public class ConfirmDeleteCollectionDialogFragment$$ViewBinder<T extends ConfirmDeleteCollectionDialogFragment> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends ConfirmDeleteCollectionDialogFragment> implements Unbinder {
    protected T target;

    /**
     * Each of these fields holds one clickable view so that unbind can still remove its listener
     * after the target's own fields are nulled.
     */
    private View view2131690504;
    private View view2131690508;
    private View view2131690509;

    protected InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      // findRequiredViewAsType fails when the id is absent or the view has another type; the
      // quoted text names the field in that error.
      target.makePrivateContainer = finder.findRequiredViewAsType(source, R.id.makePrivateContainer, "field 'makePrivateContainer'", LinearLayout.class);
      target.alreadyPrivateContainer = finder.findRequiredViewAsType(source, R.id.alreadyPrivateContainer, "field 'alreadyPrivateContainer'", LinearLayout.class);
      // Each clickable view is looked up once and then serves both as the field value and as the
      // holder of the click listener.
      view = finder.findRequiredView(source, R.id.btnMakePrivate, "field 'btnMakePrivate' and method 'makePrivate'");
      target.btnMakePrivate = (LinearLayout) finder.castView(view, R.id.btnMakePrivate, "field 'btnMakePrivate'");
      view2131690504 = view;
      // A DebouncingOnClickListener ignores clicks that come in quick succession, so a double tap
      // calls makePrivate only once.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.makePrivate();
        }
      });
      target.textMakePrivate = finder.findRequiredViewAsType(source, R.id.textMakePrivate, "field 'textMakePrivate'", TypefaceTextView.class);
      view = finder.findRequiredView(source, R.id.btnCancel, "field 'btnCancel' and method 'cancel'");
      target.btnCancel = (TypefaceButton) finder.castView(view, R.id.btnCancel, "field 'btnCancel'");
      view2131690508 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.cancel();
        }
      });
      view = finder.findRequiredView(source, R.id.btnDelete, "field 'btnDelete' and method 'delete'");
      target.btnDelete = (TypefaceButton) finder.castView(view, R.id.btnDelete, "field 'btnDelete'");
      view2131690509 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.delete();
        }
      });
    }

    @Override
    public void unbind() {
      T target = this.target;
      // The null target is the only "already unbound" marker, so a second unbind call fails here
      // instead of touching views a second time.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.makePrivateContainer = null;
      target.alreadyPrivateContainer = null;
      target.btnMakePrivate = null;
      target.textMakePrivate = null;
      target.btnCancel = null;
      target.btnDelete = null;

      // Removing the listeners means the views stop holding inner classes that reference the
      // target.
      view2131690504.setOnClickListener(null);
      view2131690504 = null;
      view2131690508.setOnClickListener(null);
      view2131690508 = null;
      view2131690509.setOnClickListener(null);
      view2131690509 = null;

      this.target = null;
    }
  }
}
