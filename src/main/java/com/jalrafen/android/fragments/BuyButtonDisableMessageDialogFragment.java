/*
 * Explains why the buy button is disabled by showing the configured message in a dialog with no
 * title.
 */
package com.jalrafen.android.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jalrafen.android.R;
import com.jalrafen.android.base.config.Configurator;
import com.jalrafen.android.views.TypefaceTextView;

/**
 * Tells why the PDP's buy button is disabled: the configured message (the sale opens later).
 */
public class BuyButtonDisableMessageDialogFragment extends DialogFragment {

    /**
     * Filled by ButterKnife.bind in onCreateView; null before that.
     */
    @BindView(R.id.message)
    TypefaceTextView message;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getDialog() != null) {
            // Must run before the content is set, so the dialog has no title bar.
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        View view = inflater.inflate(R.layout.fragment_buy_button_disable_message, container, false);
        // Has to run before message is used.
        ButterKnife.bind(this, view);
        // Read from the shared Configurator each time the view is created.
        message.setText(Configurator.getSharedInstance().buyNowDisableMessage);
        return view;
    }
}
