/*
 * Shows a gender choice of two radio buttons, preselected from the "selectedGender" label. A
 * change is reported to the host, and the dialog is then closed.
 */
package com.jalrafen.android.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.jalrafen.android.R;
import com.jalrafen.android.misc.UserProfileUtils;

/**
 * Lets the user pick a gender for the profile; the choice goes to the host's
 * IGenderSelectListerner. The "selectedGender" argument (a label) preselects a choice.
 */
public class GenderPickerDialogFragment extends AbstractBaseDialogFragment {

  public interface IGenderSelectListerner {
    void onGenderSelect(UserProfileUtils.Gender gender);
  }

  /**
   * Stays null when the host does not implement the interface; a choice then only closes the
   * dialog.
   */
  private IGenderSelectListerner genderSelectListener;

  @Override public void onAttach(Activity activity) {
    super.onAttach(activity);
    if (activity instanceof IGenderSelectListerner)
      genderSelectListener = (IGenderSelectListerner) activity;
  }

  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_dialog_gender_picker, container, false);
    RadioGroup choices = view.findViewById(R.id.gender_choices);
    // With no arguments, or a label that getGender gives null for, nothing is preselected.
    UserProfileUtils.Gender selected = getArguments() == null ? null
        : UserProfileUtils.Gender.getGender(getArguments().getString("selectedGender"));
    if (selected != null) {
      ((RadioButton) view.findViewById(selected == UserProfileUtils.Gender.MALE ? R.id.gender_male : R.id.gender_female)).setChecked(true);
    }
    // Set after the preselection, so the setChecked call above does not report a choice or close
    // the dialog at once.
    choices.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
      @Override public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (genderSelectListener != null) {
          // Any checked id other than the male button is reported as FEMALE.
          genderSelectListener.onGenderSelect(checkedId == R.id.gender_male ? UserProfileUtils.Gender.MALE : UserProfileUtils.Gender.FEMALE);
        }
        // Closes after every change, whether or not a listener is set.
        dismiss();
      }
    });
    return view;
  }
}
