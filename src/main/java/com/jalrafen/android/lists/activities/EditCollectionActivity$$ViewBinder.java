/*
 * Wires the edit-collection screen's views and click handlers through Butter Knife's Finder. The
 * constructor looks up each required view from the source and stores the save button and both text
 * fields on the target. It also attaches debouncing click listeners that call the target's save,
 * delete and public/private selection methods. The four clickable views are kept in fields so
 * unbind can detach their listeners, and unbind clears the target's fields and may only run once.
 */
package com.jalrafen.android.lists.activities;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.jalrafen.android.R;
import com.rengwuxian.materialedittext.MaterialEditText;

public class EditCollectionActivity$$ViewBinder<T extends EditCollectionActivity> implements ViewBinder<T> {
  /**
   * All view lookups happen in the InnerUnbinder constructor, so the returned Unbinder is the
   * handle that later releases every binding made here.
   */
  @Override public Unbinder bind(final Finder finder, final T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends EditCollectionActivity> implements Unbinder {
    protected T target;

    private View view2131689748;

    private View view2131689747;

    private View view2131689737;

    private View view2131689742;

    protected InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      // The description names both the field and the method that depend on this view, so a missing
      // save_btn is reported with both bindings in the error.
      view = finder.findRequiredView(source, R.id.save_btn, "field 'mSaveBtn' and method 'saveEditedCollection'");
      target.mSaveBtn = finder.castView(view, R.id.save_btn, "field 'mSaveBtn'");
      view2131689748 = view;
      // A debouncing listener ignores rapid repeat clicks, so one tap starts at most one save
      // request.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.saveEditedCollection();
        }
      });
      target.mNameText = finder.findRequiredViewAsType(source, R.id.mygreq_name, "field 'mNameText'", MaterialEditText.class);
      target.mDescriptionText = finder.findRequiredViewAsType(source, R.id.mygreq_desc, "field 'mDescriptionText'", MaterialEditText.class);
      // The remove button has only a method binding, so no target field is set and the view is
      // kept just so its listener can be cleared.
      view = finder.findRequiredView(source, R.id.remove_btn, "method 'confirmAndDelete'");
      view2131689747 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.confirmAndDelete();
        }
      });
      view = finder.findRequiredView(source, R.id.public_holder, "method 'selectPublic'");
      view2131689737 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.selectPublic();
        }
      });
      view = finder.findRequiredView(source, R.id.private_holder, "method 'selectPrivate'");
      view2131689742 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.selectPrivate();
        }
      });
    }

    @Override public void unbind() {
      T target = this.target;
      // Target is nulled at the end of unbind, so a second call fails here instead of
      // dereferencing cleared state.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.mSaveBtn = null;
      target.mNameText = null;
      target.mDescriptionText = null;

      // Clearing each listener drops the anonymous listener that captured the target, so the views
      // no longer reach the activity.
      view2131689748.setOnClickListener(null);
      view2131689748 = null;
      view2131689747.setOnClickListener(null);
      view2131689747 = null;
      view2131689737.setOnClickListener(null);
      view2131689737 = null;
      view2131689742.setOnClickListener(null);
      view2131689742 = null;

      this.target = null;
    }
  }
}
