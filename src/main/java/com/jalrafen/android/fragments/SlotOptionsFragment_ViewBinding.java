/*
 * Binds SlotOptionsFragment's four views from its layout and sends clicks on the confirm button to
 * onClickTimeSlotConfirmed. unbind reverses the constructor: it clears the fields, removes the
 * click listener from the stored button view, and throws if it is called twice.
 */
package com.jalrafen.android.fragments;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalrafen.android.R;
import com.jalrafen.android.views.TypefaceButton;
import com.jalrafen.android.views.common.MyntraTextView;

public class SlotOptionsFragment_ViewBinding implements Unbinder {
  private SlotOptionsFragment target;

  private View view2131296396;

  public SlotOptionsFragment_ViewBinding(final SlotOptionsFragment target, View source) {
    this.target = target;

    View view;
    target.timeSlotOptions = Utils.findRequiredViewAsType(source, R.id.rv_slot_option_recycler_view, "field 'timeSlotOptions'", RecyclerView.class);
    target.eventDate = Utils.findRequiredViewAsType(source, R.id.event_date, "field 'eventDate'", MyntraTextView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", MyntraTextView.class);
    // The button is looked up once as a plain View and then cast to TypefaceButton for the field.
    // That same view gets the click listener and is kept for unbind.
    view = Utils.findRequiredView(source, R.id.btn_time_slot_confirmed, "field 'confirmButton' and method 'onClickTimeSlotConfirmed'");
    target.confirmButton = Utils.castView(view, R.id.btn_time_slot_confirmed, "field 'confirmButton'", TypefaceButton.class);
    view2131296396 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickTimeSlotConfirmed(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    SlotOptionsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.timeSlotOptions = null;
    target.eventDate = null;
    target.title = null;
    target.confirmButton = null;

    // Clearing the listener stops a late click on the detached button from reaching a fragment
    // whose fields are already null.
    view2131296396.setOnClickListener(null);
    view2131296396 = null;
  }
}
