/*
 * Checkbox listener that stores the checked state under OPTIMISE_CHECKOUT_FLOW in the
 * com.jalrafen.android preferences, the same value ProfileSettingsActivity reads with a default of
 * true.
 */
package com.jalrafen.android.activities;

import android.widget.CompoundButton;

import com.jalrafen.android.commons.utils.SharedPreferenceHelper;

class ProfileSettingsActivity$2 implements CompoundButton.OnCheckedChangeListener {

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        SharedPreferenceHelper.putBoolean("com.jalrafen.android", "OPTIMISE_CHECKOUT_FLOW", isChecked);
    }

    public ProfileSettingsActivity$2() {
    }
}
