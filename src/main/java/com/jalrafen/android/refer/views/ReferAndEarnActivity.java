/*
 * Opens the refer-and-earn screen only for a signed-in user: a guest is sent to sign-in, and on
 * success the screen restarts with the same intent. Otherwise it places ReferAndEarnFragment with
 * the hook id from the intent and wires up the terms link. It also handles the callbacks of the
 * code and OTP dialogs: onApply checks the code with ReferHelper and then shows an error, a
 * snackbar or the OTP dialog.
 */
package com.jalrafen.android.refer.views;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jalrafen.android.R;
import com.jalrafen.android.activities.LoginBaseActivity;
import com.jalrafen.android.activities.LoginRegisterActivity;
import com.jalrafen.android.activities.WebViewActivity;
import com.jalrafen.android.misc.MiscUtils;
import com.jalrafen.android.refer.ReferHelper;
import com.jalrafen.android.refer.models.ReferCodeVerification;
import com.jalrafen.android.views.TypefaceTextView;
import com.jalrafen.retail.sdk.network.MyntraConfig;
import com.jalrafen.retail.sdk.service.ServiceCallback;
import com.jalrafen.retail.sdk.service.exception.MyntraException;
import com.jalrafen.retail.sdk.service.user.UserProfileManager;

/**
 * The refer-and-earn screen (route MyntraURLMatcherTypeReferNEarn): the invite and earnings tabs
 * of ReferAndEarnFragment, the terms line under them (opens the terms page), and the referral
 * code entry and OTP dialogs the tabs open.
 */
public class ReferAndEarnActivity extends LoginBaseActivity implements ReferCodeDialog.IReferListner,
        ReferOTPDialog.OTPDialogListner {

    /**
     * Filled by ButterKnife.bind in onCreate; its click listener is set only when the user is not
     * a guest.
     */
    @BindView(R.id.tv_tnc)
    TypefaceTextView tnc;

    /**
     * Request code of the sign-in screen, matched in onActivityResult.
     */
    private static final int SIGN_IN = 1;

    private final ReferHelper referHelper = new ReferHelper();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        // Referral codes and earnings belong to an account: a guest is asked to sign in first.
        if (UserProfileManager.getInstance().isGuest()) {
            startActivityForResult(new Intent(this, LoginRegisterActivity.class).putExtra("showLogin", true)
                    .putExtra("fromProfile", true), SIGN_IN);
            // Returning here skips the fragment and the terms link; onActivityResult decides what
            // happens next.
            return;
        }
        // Zero when the intent carries no hook id.
        final int hookId = getIntent().getIntExtra("hook-id", 0);
        // After a recreation the fragment manager restores the fragment, so it is added only on
        // the first creation.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.refer_fragment_container, ReferAndEarnFragment.newInstance(hookId)).commit();
        }
        tnc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ReferAndEarnActivity.this, WebViewActivity.class);
                // The terms page sits at /referral/tnc under the API base URL from MyntraConfig.
                intent.putExtra("URL", MyntraConfig.getInstance().getFxApiUrl() + "/referral/tnc");
                intent.putExtra("TITLE", getString(R.string.refer_tnc));
                startActivity(intent);
            }
        });
    }

    /** Signed in, the screen opens again for the user; sign-in left, it closes. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == SIGN_IN) {
            if (resultCode == RESULT_OK) {
                // The same intent, with its hook id, opens a fresh screen now that the user is
                // signed in.
                startActivity(getIntent());
            }
            // The screen closes for every sign-in result, OK or not.
            finish();
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_refer_and_earn;
    }

    @Override
    public void onSkip(ReferCodeDialog dialog) {
        // Skipping only closes the dialog; no code is sent.
        dialog.dismiss();
    }

    /** Checks the code with the server: a valid code either asks for the OTP or is applied. */
    @Override
    public void onApply(final ReferCodeDialog dialog, final String code, final String phone) {
        referHelper.verifyReferCode(code, phone, new ServiceCallback<ReferCodeVerification>() {
            @Override
            public void onSuccess(ReferCodeVerification verification) {
                if (verification == null || !verification.success) {
                    // A null reply shows the app's generic code error, and a failed one shows the
                    // server's message; either way the dialog stays open for another try.
                    dialog.showApplyError(verification == null ? getString(R.string.refer_code_error) : verification.message);
                    return;
                }
                // The code dialog closes before any OTP dialog opens or the success message shows.
                dialog.dismiss();
                if (verification.otpEnabled) {
                    showReferOtpDialog(code, phone);
                } else {
                    MiscUtils.showInfoSnackbar(ReferAndEarnActivity.this, verification.message);
                }
            }

            @Override
            public void onError(MyntraException exception) {
                // An error from the check keeps the dialog open and shows the exception's message.
                dialog.showApplyError(exception.getMessage());
            }
        });
    }

    @Override
    public void onOtpVerified(String rewardMessage) {
        MiscUtils.showInfoSnackbar(this, rewardMessage);
    }

    @Override
    public void onOtpFailed(String rewardMessage) {
        // A failed OTP shows its message as an error snackbar.
        MiscUtils.showErrorSnackbar(this, rewardMessage);
    }

    @Override
    public void onOtpDismissed() {
    }
}
