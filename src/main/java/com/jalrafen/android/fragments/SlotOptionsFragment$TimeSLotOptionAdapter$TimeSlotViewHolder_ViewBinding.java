/*
 * Attaches one time-slot row's views to its TimeSlotViewHolder and sends taps on the row's
 * container to the holder's onClickSlot. The constructor fills three fields and installs a
 * debouncing click listener. It keeps the container in its own field so that unbind can detach
 * that listener and release the views.
 */
package com.jalrafen.android.fragments;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalrafen.android.R;
import com.jalrafen.android.views.common.MyntraTextView;

public class SlotOptionsFragment$TimeSLotOptionAdapter$TimeSlotViewHolder_ViewBinding implements Unbinder {
  private SlotOptionsFragment.TimeSLotOptionAdapter.TimeSlotViewHolder target;

  private View view2131296843;

  public SlotOptionsFragment$TimeSLotOptionAdapter$TimeSlotViewHolder_ViewBinding(final SlotOptionsFragment.TimeSLotOptionAdapter.TimeSlotViewHolder target,
      View source) {
    this.target = target;

    View view;
    target.timeSlotFullOption = Utils.findRequiredViewAsType(source, R.id.mtv_time_slot_full_title, "field 'timeSlotFullOption'", MyntraTextView.class);
    target.timeSlotInfo = Utils.findRequiredViewAsType(source, R.id.mtv_time_slot_info, "field 'timeSlotInfo'", MyntraTextView.class);
    view = Utils.findRequiredView(source, R.id.main_container, "field 'mainContainer' and method 'onClickSlot'");
    target.mainContainer = Utils.castView(view, R.id.main_container, "field 'mainContainer'", LinearLayout.class);
    view2131296843 = view;
    // DebouncingOnClickListener lets only one click through until its reset runs on the main
    // thread, so a fast double tap calls onClickSlot once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickSlot(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    SlotOptionsFragment.TimeSLotOptionAdapter.TimeSlotViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.timeSlotFullOption = null;
    target.timeSlotInfo = null;
    target.mainContainer = null;

    // The listener is removed before the stored view is dropped, so the row view keeps no
    // reference back to the holder.
    view2131296843.setOnClickListener(null);
    view2131296843 = null;
  }
}
