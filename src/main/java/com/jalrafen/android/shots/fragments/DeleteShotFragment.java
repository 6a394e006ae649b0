/*
 * A confirmation sheet for deleting a shot, shown as a dialog pinned to the bottom of the screen.
 * onCreateDialog removes the title and background. onCreateView inflates the yes and cancel
 * buttons. onResume sizes the window to a fixed card height. Yes calls deleteShot on the host
 * ShotsDetailsActivity before dismissing. Both buttons dismiss by looking up the tag
 * "delete_shot_fragment", so the fragment must be shown under that tag. show skips adding a second
 * copy when that tag is already present.
 */
package com.jalrafen.android.shots.fragments;

import android.app.Dialog;
import android.content.res.TypedArray;
import android.os.Bundle;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.jalrafen.android.MyntraApplication;
import com.jalrafen.android.R;
import com.jalrafen.android.misc.DeviceUtils;
import com.jalrafen.android.shots.activities.ShotsDetailsActivity;

public class DeleteShotFragment extends DialogFragment {

    /**
     * A height in dp units, passed through DeviceUtils.getDP in doDialogLayout to get the window
     * height.
     */
    private static final int cardHeight = 160;

    public TextView yesButton;
    public TextView cancelButton;


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);

        // Animation when fragment appears & disappears
        dialog.getWindow().getAttributes().windowAnimations = R.style.Theme_MyntraNoAnimation;
        // requestWindowFeature must come before the dialog's content view is set, which the
        // DialogFragment does after this method returns.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.transparent);
        // This full-screen size holds only until onResume, where doDialogLayout sets full width
        // and the card height.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        return dialog;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Get layout
        View v = inflater.inflate(R.layout.delete_shot_dialog, container, false);

        yesButton = (TextView) v.findViewById(R.id.yes_button);
        cancelButton = (TextView) v.findViewById(R.id.cancel_button);

        cancelButton.setOnClickListener (new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissFragmentByTag("delete_shot_fragment");
            }
        });

        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ShotsDetailsActivity)getActivity()).deleteShot();
                dismissFragmentByTag("delete_shot_fragment");
            }
        });

        return v;
    }


    /**
     * Searches the activity's manager, not a child manager. If nothing is found under fTag, the
     * tap closes nothing, and the cast assumes the match is a DialogFragment.
     */
    public void dismissFragmentByTag(final String fTag) {
        Fragment frag = getActivity().getSupportFragmentManager().findFragmentByTag(fTag);
        if (frag != null) {
            DialogFragment dialog = (DialogFragment) frag;
            dialog.dismiss();
        }
    }

    @Override
    public void onResume() {
        // The layout is applied on every resume, before super.onResume. getDialog() already exists
        // by this point because onCreateDialog has run.
        doDialogLayout();
        super.onResume();
    }

    /*
    * Programmatically sets the window height and places it at the bottom
    */
    private void doDialogLayout() {
        TypedArray actionBarSizeTypedArray = MyntraApplication.getInstance().getTheme().obtainStyledAttributes(new int[]{android.R.attr.actionBarSize});
        actionBarSizeTypedArray.recycle();

        int dialogWidth = ViewGroup.LayoutParams.MATCH_PARENT;
        int dialogHeight = DeviceUtils.getDP(cardHeight);

        Window window = getDialog().getWindow();
        // Width matches the parent, and height is the converted card height. For example,
        // cardHeight 160 becomes getDP(160).
        window.setLayout(dialogWidth, dialogHeight);
        // Bottom gravity with the fixed height keeps the card at the screen's bottom edge over the
        // transparent background.
        window.setGravity(Gravity.BOTTOM);
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // Skips showing when the manager already holds a fragment under this tag, so repeated
        // calls with one tag do not add a second copy of it.
        if (manager.findFragmentByTag(tag) == null) {
            super.show(manager, tag);
        }
    }
}
