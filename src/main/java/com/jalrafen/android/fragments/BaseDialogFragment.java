/*
 * Base for dialogs shown at the bottom of the screen with rounded top corners and a slide
 * animation, sized by getDialogWidth and getDialogHeight, which subclasses override. Size and
 * bottom gravity are set when the dialog is built and set again in each onResume, before
 * super.onResume.
 */
package com.jalrafen.android.fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;

import androidx.fragment.app.DialogFragment;

import com.jalrafen.android.MyntraApplication;
import com.jalrafen.android.R;
import com.jalrafen.android.interfaces.ScreenDelegate;

public class BaseDialogFragment extends DialogFragment {
    public static final String TITLE = "title";
    public ScreenDelegate screenDelegate;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host comes from getActivity; one that does not implement ScreenDelegate makes attach
        // throw.
        if (getActivity() instanceof ScreenDelegate) {
            this.screenDelegate = (ScreenDelegate) getActivity();
        } else {
            throw new RuntimeException(getActivity().getClass().getSimpleName() + " must implement"
                    + ScreenDelegate.class.getSimpleName());
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog = super.onCreateDialog(savedInstanceState);
        Window window = dialog.getWindow();
        window.getAttributes().windowAnimations = R.style.rate_dialog_slide_animation;
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        window.setBackgroundDrawableResource(R.drawable.background_top_rounded_corner);
        window.setLayout(getDialogWidth(), getDialogHeight());
        window.setGravity(Gravity.BOTTOM);
        return dialog;
    }

    @Override
    public void onResume() {
        // Skipped when there is no dialog or window, e.g. when the fragment is shown without a
        // dialog.
        if (getDialog() != null && getDialog().getWindow() != null) {
            Window window = getDialog().getWindow();
            window.setLayout(getDialogWidth(), getDialogHeight());
            window.setGravity(Gravity.BOTTOM);
        }
        super.onResume();
    }

    public Integer getDialogWidth() {
        return MyntraApplication.getInstance().getScreenDimensions().x;
    }

    /**
     * Default height is screen height minus the theme's action bar height, e.g. 1920 - 168 = 1752
     * px; a theme without the attribute gives 0 and so the full height.
     */
    public Integer getDialogHeight() {
        Point size = MyntraApplication.getInstance().getScreenDimensions();
        TypedArray styledAttributes = MyntraApplication.getInstance().getTheme().obtainStyledAttributes(new int[]{android.R.attr.actionBarSize});
        int actionBarHeight = (int) styledAttributes.getDimension(0, 0);
        // The TypedArray is recycled once the value is read, as obtainStyledAttributes requires.
        styledAttributes.recycle();
        return size.y - (actionBarHeight);
    }
}
