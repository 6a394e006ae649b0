/*
 * Shows a full-screen, untitled dialog with a fade animation that holds the loader layout.
 * onCreateDialog sets the window's animation, title feature, background and size. onCreateView
 * inflates the layout and swaps the background for a transparent colour. onResume sets the
 * match-parent size again after the base class resumes.
 */
package com.jalrafen.android.fragments;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import androidx.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import butterknife.ButterKnife;

import com.jalrafen.android.R;

public class LoaderDialogFragment extends BaseDialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.getWindow().getAttributes().windowAnimations = R.style.rate_dialog_fade_animation;
        // Requesting a window feature only works before content is added, and the fragment
        // attaches its view later.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.background_top_rounded_corner);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return dialog;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The window decor is installed by now and the base class has applied its size, so the
        // full-screen size set here is kept.
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View root = inflater.inflate(R.layout.layout_loader, container, false);
        ButterKnife.bind(this, root);
        // Runs after onCreateDialog, so this transparent colour replaces the rounded-corner
        // drawable set there.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.alpha_transparent)));
        return root;
    }
}
