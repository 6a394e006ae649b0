/*
 * Base for dialogs that need a ScreenDelegate host, show without a title on a transparent window
 * and span the screen width less a margin on each side. The margin is read in onCreate and applied
 * in every onResume; each dismissal posts a dismissDialog event on the RxBus through ConcatHelper.
 */
package com.jalrafen.android.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.Window;

import androidx.fragment.app.DialogFragment;

import com.jalrafen.android.R;
import com.jalrafen.android.interfaces.ScreenDelegate;
import com.jalrafen.android.misc.DeviceUtils;
import com.jalrafen.android.platform.eventbus.RxBus;

import unnamed.ConcatHelper;

public abstract class AbstractBaseDialogFragment extends DialogFragment {
    private static final String TAG = "AbstractBaseDialogFragment";
    private int profileCardHorizontalMargin;
    public ScreenDelegate screenDelegate;



    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // A host that does not implement ScreenDelegate makes attach fail with a RuntimeException.
        if (activity instanceof ScreenDelegate) {
            this.screenDelegate = (ScreenDelegate) activity;
        } else {
            throw new RuntimeException(activity.getClass().getSimpleName() + " must implement"
                    + ScreenDelegate.class.getSimpleName());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        profileCardHorizontalMargin = getResources().getDimensionPixelSize(R.dimen.profile_card_horizontal_margin);
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog = super.onCreateDialog(savedInstanceState);
        // The title feature is requested here, before the dialog gets its content view, as Android
        // requires.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        ConcatHelper.postEvent("dismissDialog", RxBus.getInstance());
    }

    @Override
    public void onResume() {
        super.onResume();
        Point screenDimensions = DeviceUtils.getScreenSize();
        // Width is screen width minus both margins, e.g. 1080 - 2 * 48 = 984 px; height wraps the
        // content.
        getDialog().getWindow().setLayout(screenDimensions.x - (2 * profileCardHorizontalMargin), ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
