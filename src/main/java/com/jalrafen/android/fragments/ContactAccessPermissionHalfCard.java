/*
 * Shows a card the width of the screen asking the user to allow contact access, with the
 * referrer's reward in its title. When the hosting activity implements
 * ContactAccessPermissionsHalfCardListner, it hears allow or skip. The back key and the skip
 * button both report skip and close the card, while a touch outside the card does nothing. The
 * arguments must carry a ReferInviteCode under REFERRAL_CODE and may set CHANGE_SKIP_MESSAGE to
 * relabel the skip button.
 */
package com.jalrafen.android.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jalrafen.android.MyntraApplication;
import com.jalrafen.android.R;
import com.jalrafen.android.refer.models.ReferInviteCode;
import com.jalrafen.android.views.TypefaceButton;
import com.jalrafen.android.views.TypefaceTextView;

public class ContactAccessPermissionHalfCard extends BaseDialogFragment {
    @BindView(R.id.ttv_rewards_text)
    TypefaceTextView rewardTitle;
    @BindView(R.id.tb_skip_button)
    TypefaceButton skipButton;
    @BindView(R.id.tb_allow_button)
    TypefaceButton allowButton;

    /**
     * Argument key for the serialized ReferInviteCode that onCreateView reads.
     */
    public static final String REFERRAL_CODE = "referral_code_value";
    /**
     * Argument key for a boolean; when true, the skip button shows R.string.skip_now instead.
     */
    public static final String CHANGE_SKIP_MESSAGE = "change_skip_button_text";
    private ContactAccessPermissionsHalfCardListner listner;

    /**
     * The listener is taken only from the activity; a host that does not implement the interface
     * leaves it null.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof ContactAccessPermissionsHalfCardListner) {
            listner = (ContactAccessPermissionsHalfCardListner) activity;
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Back is overridden so that leaving with the back key counts as a skip rather than a
        // silent cancel.
        Dialog dialog = new Dialog(getActivity(), getTheme()) {
            @Override
            public void onBackPressed() {
                dismiss();
                if (listner != null) {
                    listner.onContactAccessPermissionSkip();
                }
            }
        };
        // A touch outside the card will not close it, so the user must choose or press back.
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogFadeAnimation;
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.external_sharing_dialog_bg);
        dialog.getWindow().setLayout(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        return dialog;
    }

    /**
     * The width is the full screen width and the height wraps the card's content.
     */
    @Override
    public Integer getDialogWidth() {
        return MyntraApplication.getInstance().getScreenDimensions().x;
    }

    @Override
    public Integer getDialogHeight() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.contact_access_permission_half_card, container, false);
        ButterKnife.bind(this, rootView);
        if (getArguments() != null && getArguments().containsKey(CHANGE_SKIP_MESSAGE)
                && getArguments().getBoolean(CHANGE_SKIP_MESSAGE)) {
            skipButton.setText(getActivity().getString(R.string.skip_now));
        }
        ReferInviteCode code = (ReferInviteCode) getArguments().getSerializable(REFERRAL_CODE);
        String reward = "";
        if (code.rewards != null) {
            // Example: a referrer reward of 100 gives "Rs. 100!"; with no rewards, the empty
            // string is formatted into the title instead.
            reward = "Rs. " + code.rewards.getTransactionRewardForReferrer() + "!";
        }
        rewardTitle.setText(getActivity().getString(R.string.refer_earn_rewards, reward));
        return rootView;
    }

    /**
     * Reports allow to the listener, then closes the card.
     */
    @OnClick(R.id.tb_allow_button)
    public void onClickAllow() {
        listner.onContactAccessPermissionAllow();
        dismiss();
    }

    /**
     * Reports skip to the listener, then closes the card, just as the back key does.
     */
    @OnClick(R.id.tb_skip_button)
    public void onClickSkipButton() {
        listner.onContactAccessPermissionSkip();
        dismiss();
    }

    public interface ContactAccessPermissionsHalfCardListner {
        void onContactAccessPermissionAllow();

        void onContactAccessPermissionSkip();

    }
}
