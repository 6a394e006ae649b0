package com.jalrafen.android.forum.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalrafen.android.R;
import com.jalrafen.android.fragments.BaseDialogFragment;

/**
 * Picks a poll's type: TEXT, PHOTOS or PRODUCTS. With SHOW_WARNING set it says first that
 * changing the type drops the options written so far. The host activity gets the choice.
 */
public class SelectPollOptionsFragment extends BaseDialogFragment implements View.OnClickListener {

    /** The chosen poll type. */
    public interface OnPollOptionSelectionListener {
        void onSelection(String option);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_select_poll_options, container, false);
        boolean showWarning = getArguments() != null && getArguments().getBoolean("SHOW_WARNING", false);
        view.findViewById(R.id.poll_type_warning).setVisibility(showWarning ? View.VISIBLE : View.GONE);
        view.findViewById(R.id.poll_type_text).setOnClickListener(this);
        view.findViewById(R.id.poll_type_photos).setOnClickListener(this);
        view.findViewById(R.id.poll_type_products).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        String type = v.getId() == R.id.poll_type_photos ? "PHOTOS" : v.getId() == R.id.poll_type_products ? "PRODUCTS" : "TEXT";
        if (getActivity() instanceof OnPollOptionSelectionListener) {
            ((OnPollOptionSelectionListener) getActivity()).onSelection(type);
        }
        dismiss();
    }
}
