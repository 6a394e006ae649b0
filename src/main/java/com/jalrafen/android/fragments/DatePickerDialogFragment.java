/*
 * Shows a spinner-style date picker inside a dialog card, preset from the day, month and year
 * arguments and capped at the current time. Tapping Save passes the chosen date to an
 * IDateSelectionListener. That listener comes from the host activity in onAttach, if the activity
 * implements the interface, or from setDateSelectionListener, and whichever runs last wins.
 * onCreateView binds the views, wires both buttons, presets the picker and recolours its selection
 * dividers through reflection, and both buttons close the dialog.
 */
package com.jalrafen.android.fragments;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import androidx.cardview.widget.CardView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jalrafen.android.R;
import com.jalrafen.android.activities.AbstractBaseActivity;

import java.lang.reflect.Field;
import java.util.Calendar;

public class DatePickerDialogFragment extends AbstractBaseDialogFragment {

  /**
   * Argument keys read in onCreateView; MONTH carries a zero-based month, the form
   * DatePicker.updateDate takes.
   */
  public static final String YEAR = "year";
  public static final String MONTH = "month";
  public static final String DAY = "day";
  @BindView(R.id.datePicker)
  DatePicker mDatePicker;
  @BindView(R.id.cv_container)
  CardView mCardViewContainer;
  @BindView(R.id.btn_date_picker_cancel)
  Button mButtonCancel;
  @BindView(R.id.btn_date_picker_save)
  Button mButtonSave;
  private AbstractBaseActivity mActivity;
  private IDateSelectionListener dateSelectionListener;

  public void setDateSelectionListener(IDateSelectionListener dateSelectionListener) {
    this.dateSelectionListener = dateSelectionListener;
  }

  @Override public void onAttach(Activity activity) {
    super.onAttach(activity);
    if (activity instanceof IDateSelectionListener)
      dateSelectionListener = (IDateSelectionListener) activity;
    // The host must extend AbstractBaseActivity, since this cast throws for any other activity.
    mActivity = (AbstractBaseActivity) activity;
  }

  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_dialog_date_picker, container, false);
    ButterKnife.bind(this, view);

    mCardViewContainer.setPreventCornerOverlap(false);

    mButtonCancel.setOnClickListener(cancelListener);
    mButtonSave.setOnClickListener(saveListener);

    int day = getArguments().getInt(DAY);
    int month = getArguments().getInt(MONTH);
    int year = getArguments().getInt(YEAR);

    // Absent keys read as 0, so a call without arguments fails the day check and the picker keeps
    // its default date; day 15, month 0 and a non-zero year select the 15th of the first month.
    if (day > 0 && day <= 31 && month >= 0 && month < 12 && year != 0) {
      mDatePicker.updateDate(year, month, day);
    }
    // Locate the NumberPicker
    LinearLayout parent1 = (LinearLayout) mDatePicker.getChildAt(0);
    // The picker's nested layouts hold its NumberPicker columns; a child that is not a
    // NumberPicker throws inside the try and is skipped.
    LinearLayout parent2 = (LinearLayout) parent1.getChildAt(0);

    // Set the new NumberPicker divider color
    for (int i = 0; i < parent2.getChildCount(); i++) {
      try {
        NumberPicker np = (NumberPicker) parent2.getChildAt(i);
        // Iterate through the fields of the NumberPicker class
        Field[] npFields = NumberPicker.class.getDeclaredFields();
        for (Field npField : npFields) {
          // Compare npField name with "mSelectionDivider"
          if (npField.getName()
              .equals("mSelectionDivider")) {
            // The divider field is private to NumberPicker, so it is made accessible before the
            // green drawable is set; any failure leaves that column with its default divider.
            npField.setAccessible(true);
            npField.set(np, new ColorDrawable(getResources().getColor(R.color.green)));
            break;
          }
        }
      } catch (Exception e) {

      }
    }

    // Setting the max date to the current moment stops future days from being picked.
    mDatePicker.setMaxDate(Calendar.getInstance().getTimeInMillis());
    return view;
  }

  public final View.OnClickListener cancelListener = new View.OnClickListener() {
    @Override public final void onClick(View view) {
      getDialog().dismiss();
    }
  };

  public final View.OnClickListener saveListener = new View.OnClickListener() {
    @Override public final void onClick(View view) {
      // DatePicker reports a zero-based month, which is passed on unchanged in day, month, year
      // order.
      dateSelectionListener.onDateSelect(mDatePicker.getDayOfMonth(), mDatePicker.getMonth(),
          mDatePicker.getYear());
      getDialog().dismiss();
    }
  };

  public interface IDateSelectionListener {
    void onDateSelect(int day, int month, int year);
  }
}
