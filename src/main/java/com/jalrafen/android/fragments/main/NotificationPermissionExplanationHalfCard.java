/*
 * A dialog half card that explains a notification permission. onCreate reads the icon resource,
 * heading and message from the arguments and sets the shared preference IS_NATIVE_HC_VISIBLE to
 * true; onDestroy sets it back to false. onCreateView shows each piece only when it is present,
 * hides the settings button and shows the ask button. The ask button, the close button and
 * cancelling each notify the listener, which is the host context when it implements
 * PermissionsHalfCardListner. The two buttons then dismiss the card, but only while the activity
 * is alive.
 */
package com.jalrafen.android.fragments.main;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jalrafen.android.R;
import com.jalrafen.android.commons.utils.SharedPreferenceHelper;
import com.jalrafen.android.fragments.BaseDialogFragment;
import com.jalrafen.android.fragments.PermissionExplanationHalfCard;
import com.jalrafen.android.views.common.MyntraButton;
import com.jalrafen.android.views.common.MyntraTextView;

/**
 * Half card that shows the message that has to be displayed on the HalfCard
 */
public class NotificationPermissionExplanationHalfCard extends BaseDialogFragment {

    /**
     * These fields are filled by the generated ViewBinding class during ButterKnife.bind and
     * cleared again on unbind.
     */
    @BindView(R.id.permissionIcon)
    ImageView permissionIcon;

    @BindView(R.id.permissionMessage)
    MyntraTextView permissionMessage;

    @BindView(R.id.permissionHeading)
    MyntraTextView permissionHeading;

    @BindView(R.id.askPermission)
    MyntraButton requestPermissionAgain;

    @BindView(R.id.enablePermissionSettings)
    MyntraButton redirectToSettings;

    /**
     * Stays null when the host does not implement the listener interface; every call site checks
     * for that.
     */
    private PermissionExplanationHalfCard.PermissionsHalfCardListner permissionsHalfCardListner;
    private String cardHeading;
    /**
     * Stays 0 when the argument is missing, because Bundle.getInt defaults to 0; a value of 0
     * hides the icon.
     */
    private int iconDrawable;
    private String permissionHalfCardMessage;

    @OnClick(R.id.askPermission)
    public void askPermissionAgain() {
        // The ask button reports onHalfCardHidden before the card is dismissed.
        if (permissionsHalfCardListner != null && isActivityAlive()) {
            permissionsHalfCardListner.onHalfCardHidden();
        }
        if (isAdded() && isActivityAlive()) {
            // Allowing state loss lets the dismissal go through even after the activity has saved
            // its state.
            dismissAllowingStateLoss();
        }
    }

    @OnClick(R.id.closeDialog)
    public void dismissHalfCard() {
        // The close button reports onHalfCardShown, the same callback that onCancel uses.
        if (permissionsHalfCardListner != null && isActivityAlive()) {
            permissionsHalfCardListner.onHalfCardShown();
        }
        if (isAdded() && isActivityAlive()) {
            dismissAllowingStateLoss();
        }
    }

    public final boolean isActivityAlive() {
        Activity activity = getActivity();
        // Returns false when the fragment is detached (activity is null) or when the activity is
        // finishing.
        return (activity != null && !activity.isFinishing());
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof PermissionExplanationHalfCard.PermissionsHalfCardListner) {
            permissionsHalfCardListner = (PermissionExplanationHalfCard.PermissionsHalfCardListner) context;
        }
    }

    /**
     * Back presses and touches outside the card arrive here; the dialog is already being
     * dismissed, so the listener is only notified.
     */
    @Override
    public final void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (permissionsHalfCardListner != null && isActivityAlive()) {
            permissionsHalfCardListner.onHalfCardShown();
        }

    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            iconDrawable = bundle.getInt("PERMISSION_HALF_CARD_ICON");
            cardHeading = bundle.getString("PERMISSION_HALF_CARD_HEADING");
            permissionHalfCardMessage = bundle.getString("PERMISSION_HALF_CARD_MESSAGE");
            // The flag is set only when arguments exist, but onDestroy clears it in every case.
            SharedPreferenceHelper.putBoolean("com.jalrafen.android", "IS_NATIVE_HC_VISIBLE", true);
        }
    }

    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                                   Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.permission_info_half_card, container, false);
        ButterKnife.bind(this, view);

        // INVISIBLE, unlike GONE, keeps the icon's space in the layout.
        if (iconDrawable != 0) {
            permissionIcon.setVisibility(View.VISIBLE);
            permissionIcon.setImageDrawable(ContextCompat.getDrawable(getContext(), iconDrawable));
        } else {
            permissionIcon.setVisibility(View.INVISIBLE);
        }

        // A heading that is null or empty hides the view rather than showing blank text.
        if (!TextUtils.isEmpty(cardHeading)) {
            permissionHeading.setText(cardHeading);
            permissionHeading.setVisibility(View.VISIBLE);
        } else {
            permissionHeading.setVisibility(View.INVISIBLE);
        }

        if (!TextUtils.isEmpty(permissionHalfCardMessage)) {
            permissionMessage.setText(permissionHalfCardMessage);
            permissionMessage.setVisibility(View.VISIBLE);
        } else {
            permissionMessage.setVisibility(View.INVISIBLE);
        }

        // This card only offers asking again, so the settings redirect is always hidden.
        redirectToSettings.setVisibility(View.GONE);
        requestPermissionAgain.setVisibility(View.VISIBLE);
        return view;
    }

    /**
     * Width and height are given to the base dialog class: full width, and as tall as the content.
     */
    @Override
    public final Integer getDialogWidth() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    public final Integer getDialogHeight() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        SharedPreferenceHelper.putBoolean("com.jalrafen.android", "IS_NATIVE_HC_VISIBLE", false);
    }
}
