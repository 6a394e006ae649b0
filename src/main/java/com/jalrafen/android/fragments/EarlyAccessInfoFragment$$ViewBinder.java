/*
 * Binds the dialog fragment's view fields and its three click handlers to views looked up in the
 * inflated source, and later undoes all of it. bind only creates an InnerUnbinder, whose
 * constructor does every lookup and attaches the listeners. The three clickable views are kept in
 * fields so that unbind can detach their listeners after nulling the target's fields. unbind must
 * follow bind and may run only once, because a second call finds the target already cleared.
 */
package com.jalrafen.android.fragments;

import android.view.View;
import android.widget.ViewSwitcher;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.jalrafen.android.fresco.draweeview.MYNDraweeView;
import com.jalrafen.android.views.TypefaceButton;
import com.jalrafen.android.views.common.MyntraTextView;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

public class EarlyAccessInfoFragment$$ViewBinder<T extends com.jalrafen.android.fragments.EarlyAccessInfoFragment> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    // The returned Unbinder is the only handle able to clear these bindings, so the caller has to
    // keep it.
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends com.jalrafen.android.fragments.EarlyAccessInfoFragment> implements Unbinder {
    /**
     * Non-null from construction until unbind; null is how unbind recognises bindings that were
     * already cleared.
     */
    protected T target;

    /**
     * Holds the other-options button so unbind can remove the click listener attached below.
     */
    private View view2131690627;

    /**
     * Holds the OK button for the same listener removal.
     */
    private View view2131690628;

    /**
     * Holds the retry button for the same listener removal.
     */
    private View view2131690621;

    protected InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      // The title is looked up under the app's R.id.title. That id must exist in the inflated
      // layout.
      target.title = finder.findRequiredViewAsType(source, com.jalrafen.android.R.id.title, "field 'title'", MyntraTextView.class);
      target.subTitle = finder.findRequiredViewAsType(source, com.jalrafen.android.R.id.subtitle, "field 'subTitle'", MyntraTextView.class);
      target.additionalInfo = finder.findRequiredViewAsType(source, com.jalrafen.android.R.id.additional_content, "field 'additionalInfo'", MyntraTextView.class);
      target.dateTextView = finder.findRequiredViewAsType(source, com.jalrafen.android.R.id.date, "field 'dateTextView'", MyntraTextView.class);
      target.timeSlotTextView = finder.findRequiredViewAsType(source, com.jalrafen.android.R.id.time_slot, "field 'timeSlotTextView'", MyntraTextView.class);
      // The lookup and the cast are split so the same view can serve both the field and the click
      // handler; the description strings name the field and method in the error raised when the
      // view is missing or of the wrong type.
      view = finder.findRequiredView(source, com.jalrafen.android.R.id.other_options, "field 'btnOtherSlotSelection' and method 'onClickOtherSlotSelection'");
      target.btnOtherSlotSelection = finder.castView(view, com.jalrafen.android.R.id.other_options, "field 'btnOtherSlotSelection'");
      view2131690627 = view;
      // DebouncingOnClickListener collapses rapid repeated taps so the handler runs once per
      // burst.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          // Each listener closes over the target parameter, so it keeps the fragment reachable
          // until the listener is removed in unbind.
          target.onClickOtherSlotSelection(p0);
        }
      });
      view = finder.findRequiredView(source, com.jalrafen.android.R.id.OK, "field 'confirmButton' and method 'onTimeSlotConfirmClick'");
      target.confirmButton = finder.castView(view, com.jalrafen.android.R.id.OK, "field 'confirmButton'");
      view2131690628 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onTimeSlotConfirmClick(p0);
        }
      });
      target.slotLogo = finder.findRequiredViewAsType(source, com.jalrafen.android.R.id.draweeView, "field 'slotLogo'", MYNDraweeView.class);
      target.viewSwitcher = finder.findRequiredViewAsType(source, com.jalrafen.android.R.id.view_switcher, "field 'viewSwitcher'", ViewSwitcher.class);
      target.reserveTitle = finder.findRequiredViewAsType(source, com.jalrafen.android.R.id.reserve_title, "field 'reserveTitle'", MyntraTextView.class);
      target.progressBar = finder.findRequiredViewAsType(source, com.jalrafen.android.R.id.progressBar, "field 'progressBar'", CircularProgressBar.class);
      view = finder.findRequiredView(source, com.jalrafen.android.R.id.retry, "field 'retryButton' and method 'retry'");
      target.retryButton = finder.castView(view, com.jalrafen.android.R.id.retry, "field 'retryButton'");
      view2131690621 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          // retry takes no View, so the clicked view is dropped here.
          target.retry();
        }
      });
    }

    @Override
    public void unbind() {
      T target = this.target;
      // A second unbind fails here rather than touching views that were already released.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.title = null;
      target.subTitle = null;
      target.additionalInfo = null;
      target.dateTextView = null;
      target.timeSlotTextView = null;
      target.btnOtherSlotSelection = null;
      target.confirmButton = null;
      target.slotLogo = null;
      target.viewSwitcher = null;
      target.reserveTitle = null;
      target.progressBar = null;
      target.retryButton = null;

      // Clearing the listeners drops the listeners' references to the fragment while the views
      // themselves may still be alive.
      view2131690627.setOnClickListener(null);
      view2131690627 = null;
      view2131690628.setOnClickListener(null);
      view2131690628 = null;
      view2131690621.setOnClickListener(null);
      view2131690621 = null;

      // Nulling the target last is what marks these bindings as cleared for the check above.
      this.target = null;
    }
  }
}
