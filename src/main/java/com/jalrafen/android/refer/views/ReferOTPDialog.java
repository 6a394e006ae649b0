/*
 * Takes a ten-digit mobile number, asks the referral service to send a one-time password to it,
 * and verifies the code that is typed or delivered by the SMS Retriever, then reports the outcome
 * to the host activity through OTPDialogListner. onCreate launches the phone-number hint picker,
 * starts the SMS Retriever and reads arguments and saved state, and onCreateView binds the views
 * and click handlers. The send branch of onClick sets mOtpSent, which the confirm branch requires.
 * The broadcast receiver pushes a received code into that same confirm path by clicking the
 * confirm button. mMobileNumber and mOtpSent survive recreation through onSaveInstanceState.
 */
package com.jalrafen.android.refer.views;

import android.app.Activity;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.CountDownTimer;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.core.content.ContextCompat;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.ScrollView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.credentials.Credential;
import com.google.android.gms.auth.api.credentials.HintRequest;
import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.jalrafen.android.R;
import com.jalrafen.android.activities.LoginBaseActivity;
import com.jalrafen.android.analytics.AnalyticsHelper;
import com.jalrafen.android.misc.U;
import com.jalrafen.android.refer.ReferHelper;
import com.jalrafen.android.refer.models.ReferResult;
import com.jalrafen.android.retention.data.models.ContainerDataSource;
import com.jalrafen.android.retention.data.provider.MYNViewControllersDataProvider;
import com.jalrafen.android.views.TypefaceButton;
import com.jalrafen.android.views.TypefaceTextView;
import com.jalrafen.mynaco.builders.MynacoEventBuilder;
import com.jalrafen.retail.sdk.service.ServiceCallback;
import com.jalrafen.retail.sdk.service.exception.MyntraException;
import com.rengwuxian.materialedittext.MaterialEditText;

import java.util.Scanner;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;

public class ReferOTPDialog extends DialogFragment implements View.OnClickListener {
    private static final String BUNDLE_MOBILE_NUMBER = "mobile_number_bundle";
    private static final String BUNDLE_OTP_SENT = "is_otp_sent_bundle";
    /**
     * Request code for the hint picker; onActivityResult acts only on results that carry this
     * value.
     */
    private static final int RESOLVE_HINT = 9002;
    @BindView(R.id.et_mobile_mumber)
    MaterialEditText mobileNumberEdit;
    @BindView(R.id.et_refer_otp)
    MaterialEditText otpEdit;
    @BindView(R.id.btn_send_otp)
    TypefaceButton sendOtpBtn;
    @BindView(R.id.tt_refer_skip)
    TypefaceTextView skipBtn;
    @BindView(R.id.btn_refer_confirm)
    TypefaceButton confirmBtn;
    @BindView(R.id.otp_back_btn)
    ImageView backBtn;
    @BindView(R.id.otp_scroll_view)
    ScrollView otpScrollView;
    @BindView(R.id.refer_mobile_verify_note)
    TypefaceTextView mobileVerifyNoteText;
    @BindView(R.id.refer_mobile_note)
    TypefaceTextView mobileNoteText;
    /**
     * Assigned in onAttach, which throws for any host that does not implement the interface, so
     * after attachment it holds the host activity.
     */
    OTPDialogListner mOtpDialogListner;
    /**
     * True once a send request returned success; reset when the number is edited before the next
     * send and restored from saved state. The confirm branch refuses to verify while it is false.
     */
    boolean mOtpSent = false;
    /**
     * Read from the hook-id argument and used only as the key for the analytics screen-name
     * lookup; it stays 0 when the argument is absent.
     */
    int hookId;
    /**
     * Starts as the phone argument or the saved value and is overwritten with the field text on
     * every send tap. Verification uses this value, not whatever the field shows at confirm time.
     */
    private String mMobileNumber;
    /**
     * Passed unchanged to verifyOtpForRefer; null when the referral-code argument is absent.
     */
    private String mReferralCode;
    private ReferHelper mReferHelper;
    /**
     * On a success status, takes the first run of digits in the SMS (for "Code 4821, valid 10 min"
     * that is 4821), writes it to the OTP field and clicks confirm. An auto-filled code therefore
     * passes the same checks as a typed one. Other status codes are ignored.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.google.android.gms.auth.api.phone.SMS_RETRIEVED".equals(intent.getAction())) {
                Bundle extras = intent.getExtras();
                Status status = (Status) extras.get(SmsRetriever.EXTRA_STATUS);

                // A broadcast without the status extra ends handling with nothing filled in.
                if (status == null) {
                    return;
                }

                switch (status.getStatusCode()) {
                    case CommonStatusCodes.SUCCESS:
                        // Get SMS message contents
                        String message = (String) extras.get(SmsRetriever.EXTRA_SMS_MESSAGE);
                        if (StringUtils.isEmpty(message)) {
                            return;
                        }
                        // Runs of non-digits act as separators, so the tokens are the digit groups
                        // in order. Only the first group is used, so a number that appears before
                        // the code is the one taken.
                        Scanner scanner = new Scanner(message).useDelimiter("\\D+");
                        // Gives up quietly when the message holds no number.
                        if (!scanner.hasNext()) {
                            return;
                        }
                        // The code is kept as text, so a code such as 0123 is entered as 0123.
                        String OTP = scanner.next();

                        otpEdit.setText(OTP);
                        // Puts the cursor after the filled code.
                        otpEdit.setSelection(otpEdit.getText().length());
                        // Goes through onClick's confirm branch, which still needs mOtpSent.
                        // Without a successful send in this dialog, the code is not verified and
                        // the number field shows an error.
                        confirmBtn.performClick();
                        break;
                }
            }
        }
    };

    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        // A host that does not implement the listener cannot show this dialog; attaching fails at
        // once.
        if (!(context instanceof OTPDialogListner))
            throw new RuntimeException("Activity must implement OTPDialogListner");
        else
            this.mOtpDialogListner = (OTPDialogListner) context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Asks for a picker of phone numbers known to the device; the choice returns through
        // onActivityResult under RESOLVE_HINT.
        HintRequest hintRequest =
                new HintRequest.Builder()
                        .setPhoneNumberIdentifierSupported(true)
                        .build();
        // Casts the host to LoginBaseActivity for its Google API client, so the host must be that
        // type as well as an OTPDialogListner.
        GoogleApiClient client = ((LoginBaseActivity) getActivity()).mGoogleApiClient;
        PendingIntent intent =
                Auth.CredentialsApi.getHintPickerIntent(
                        client, hintRequest);
        // A failure to launch the picker is swallowed, and the user types the number by hand
        // instead.
        try {
            startIntentSenderForResult(
                    intent.getIntentSender(),
                    RESOLVE_HINT, null, 0, 0, 0, null);
        } catch (Exception e) {

        }
        // Listening starts here at creation and starts again after each successful send.
        startSmsRetriever();
        // Set in onCreate, before onCreateDialog builds the dialog with getTheme(), so the dialog
        // gets AppTheme with no frame.
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.AppTheme);
        mReferHelper = new ReferHelper();
        // Arguments are read first and saved state second, so a number saved at recreation
        // replaces the phone argument.
        if (getArguments() != null) {
            if (getArguments().containsKey("phone"))
                mMobileNumber = getArguments().getString("phone");
            if (getArguments().containsKey("referral-code"))
                mReferralCode = getArguments().getString("referral-code");
            if (getArguments().containsKey("hook-id"))
                hookId = getArguments().getInt("hook-id");
        }
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey(BUNDLE_MOBILE_NUMBER))
                mMobileNumber = savedInstanceState.getString(BUNDLE_MOBILE_NUMBER);
            if (savedInstanceState.containsKey(BUNDLE_OTP_SENT))
                mOtpSent = savedInstanceState.getBoolean(BUNDLE_OTP_SENT);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results when using the Credentials API to retrieve a phone number.
        if (requestCode == RESOLVE_HINT) {
            // A cancelled or failed pick leaves the number field as it was.
            if (resultCode == Activity.RESULT_OK) {
                Credential cred = data.getParcelableExtra(Credential.EXTRA_KEY);

                // One-character ids are ignored.
                if (cred != null && StringUtils.isNotEmpty(cred.getId())
                        && cred.getId().length() > 1) {
                    // Keeps the last ten digits of the picked number, dropping the plus sign and
                    // country code, before it is shown.
                    String digits = cred.getId().replaceAll("\\D", "");
                    // For the id +44 1234 567890 the digits are 441234567890 (twelve), and
                    // substring(2) gives 1234567890; ten or fewer digits are kept whole. Only the
                    // field is set here; mMobileNumber picks up the value on the next send tap.
                    mobileNumberEdit.setText(digits.substring(Math.max(0, digits.length() - 10)));
                }
            }
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Overrides the back key so that leaving this way also calls onOtpDismissed, as the back
        // and skip buttons do.
        Dialog dialog = new Dialog(getActivity(), getTheme()) {

            @Override
            public void onBackPressed() {
                dismiss();
                if (mOtpDialogListner != null)
                    mOtpDialogListner.onOtpDismissed();
            }

        };

        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.refer_otp_dialog, container, false);
        ButterKnife.bind(this, rootView);
        // Both notes are built from HTML so that the lead words and the rest get different
        // colours; both start hidden.
        mobileNoteText.setText(Html.fromHtml("<font color='#F3A536'>Please note:</font> " + "<font color='#94989F'>This is your last attempt at generating a one time password (OTP).</font>"));
        mobileVerifyNoteText.setText(Html.fromHtml("<font color='#F3A536'>Bummer!</font> " + "<font color='#94989F'>You have one more chance to enter a valid OTP. Third time lucky?</font>"));
        mobileNoteText.setVisibility(View.GONE);
        mobileVerifyNoteText.setVisibility(View.GONE);
        // Prefills the argument or saved number and puts the cursor after it.
        if (StringUtils.isNotEmpty(mMobileNumber)) {
            mobileNumberEdit.setText(mMobileNumber);
            mobileNumberEdit.setSelection(mobileNumberEdit.length());
        }
        // All four controls share onClick, which tells them apart by view id.
        backBtn.setOnClickListener(this);
        skipBtn.setOnClickListener(this);
        sendOtpBtn.setOnClickListener(this);
        confirmBtn.setOnClickListener(this);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // If registration fails, the error is only logged; auto-fill stays off while typed codes
        // still work.
        try {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(SmsRetriever.SMS_RETRIEVED_ACTION);
            // Registered in onResume and removed in onPause, so an SMS that arrives while the
            // dialog is paused is not handled here.
            // SmsRetriever.SEND_PERMISSION's value (the served play-services-auth-api-phone 17.0.0 lacks
            // the constant).
            getActivity().registerReceiver(receiver, intentFilter, "com.google.android.gms.auth.api.phone.permission.SEND", null);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            // Undoes the registration made in onResume; if the receiver is not registered,
            // unregisterReceiver throws, and the catch logs that.
            getActivity().unregisterReceiver(receiver);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    // Starts listening for the OTP SMS; the message arrives through the SMS_RETRIEVED broadcast.
    public final void startSmsRetriever() {
        // Both listeners are empty, so whether listening started has no effect here; the only
        // visible result is a later broadcast.
        Task<Void> task = SmsRetriever.getClient(getContext()).startSmsRetriever();
        task.addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
            }
        });
        task.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_send_otp:
                // An OTP sent earlier no longer counts once the number is changed.
                if (!StringUtils.equals(mMobileNumber, mobileNumberEdit.getText().toString())) {
                    mOtpSent = false;
                }
                // The field text is stored before validation, so rejected text also becomes
                // mMobileNumber.
                mMobileNumber = mobileNumberEdit.getText().toString();
                // Exactly ten digits and nothing else pass: 1234567890 is accepted, while 12345
                // 67890 or +911234567890 get invalid_phone.
                if (StringUtils.isEmpty(mMobileNumber) || !Pattern.compile("\\d{10}").matcher(mMobileNumber).matches()) {
                    mobileNumberEdit.setError(getString(R.string.invalid_phone));
                    return;
                }
                // The button stays disabled until the request answers, which stops duplicate
                // sends.
                sendOtpBtn.setEnabled(false);
                sendOtpBtn.setText("Sending...");
                mobileNumberEdit.setError(null);
                mReferHelper.sendOtpForRefer(mMobileNumber, new ServiceCallback<ReferResult>() {
                    @Override
                    public void onSuccess(ReferResult otpResult) {
                        // Listening restarts for the new message. mOtpSent is set before the
                        // isAdded check, so it becomes true even when the view is gone.
                        if (otpResult.success) {
                            startSmsRetriever();
                            mOtpSent = true;
                            otpEdit.requestFocus();
                            if (isAdded()) {
                                U.showSnackbarInGroup(getActivity(), otpResult.message, ((ViewGroup) getView()));
                                sendOtpBtn.setTextColor(getResources().getColor(R.color.light_grey));
                                // Keeps sending blocked for 90 seconds with a tick each second. l
                                // is the milliseconds left, so 45500 shows "Retry after 45s". Only
                                // onFinish re-enables the button, and only while the fragment is
                                // attached.
                                new CountDownTimer(90000, 1000) {
                                    @Override
                                    public void onTick(long l) {
                                        sendOtpBtn.setText("Retry after " + l / 1000 + "s");
                                    }

                                    @Override
                                    public void onFinish() {
                                        if (isAdded()) {
                                            sendOtpBtn.setText(getString(R.string.resend_otp));
                                            sendOtpBtn.setTextColor(ContextCompat.getColor(getActivity(), R.color.blue));
                                            sendOtpBtn.setEnabled(true);
                                        }
                                    }
                                }.start();
                            }
                        } else if (isAdded()) {
                            // A refusal from the service shows its message on the number field and
                            // restores the send button at once, with no countdown.
                            mobileNumberEdit.setError(otpResult.message);
                            sendOtpBtn.setText(getString(R.string.send_otp));
                            sendOtpBtn.setTextColor(ContextCompat.getColor(getActivity(), R.color.blue));
                            sendOtpBtn.setEnabled(true);
                        }
                        // When the service reports no retries left, a Disable Otp analytics event
                        // is logged in addition to the handling above.
                        if (otpResult.retrials == 0) {
                            try {
                                // Only a ContainerDataSource supplies the screen name; any
                                // exception raised while logging is swallowed so that analytics
                                // cannot change the flow.
                                if (MYNViewControllersDataProvider.getHookData(hookId) instanceof ContainerDataSource) {
                                    ContainerDataSource containerDataSource = (ContainerDataSource) MYNViewControllersDataProvider.getHookData(hookId);
                                    if (containerDataSource != null) {
                                        AnalyticsHelper.trackEvent(MynacoEventBuilder.create()
                                                .setScreenName(containerDataSource.mAnalyticsScreenName)
                                                .setCategory("Referral")
                                                .setAction("Disable Otp")
                                                .putPayload("eventName", "disableOtp")
                                                .setType("disable_otp")
                                                .build());
                                    }
                                }
                            } catch (Exception e) {
                            }
                        }
                    }

                    @Override
                    public void onError(MyntraException exception) {
                        // A service or transport error shows the exception message on the number
                        // field and re-enables sending without a countdown.
                        if (isAdded()) {
                            mobileNumberEdit.setError(exception.getMessage());
                            sendOtpBtn.setText(getString(R.string.send_otp));
                            sendOtpBtn.setTextColor(ContextCompat.getColor(getActivity(), R.color.blue));
                            sendOtpBtn.setEnabled(true);
                        }
                    }
                });

                // Logged as soon as the request is issued, whatever its later result.
                try {
                    if (MYNViewControllersDataProvider.getHookData(hookId) instanceof ContainerDataSource) {
                        ContainerDataSource containerDataSource = (ContainerDataSource) MYNViewControllersDataProvider.getHookData(hookId);
                        if (containerDataSource != null) {
                            AnalyticsHelper.trackEvent(MynacoEventBuilder.create()
                                    .setScreenName(containerDataSource.mAnalyticsScreenName)
                                    .setCategory("Referral")
                                    .setAction("Send Otp")
                                    .putPayload("eventName", "sendOtp")
                                    .setType("send_otp")
                                    .build());
                        }
                    }
                } catch (Exception e) {
                }
                return;
            case R.id.btn_refer_confirm:
                final String otp = otpEdit.getText().toString();
                // Verification is refused until a send has succeeded, and the error appears on the
                // number field rather than the OTP field.
                if (StringUtils.isEmpty(mMobileNumber) || !mOtpSent) {
                    mobileNumberEdit.setError(getString(R.string.otp_not_sent));
                    return;
                }
                if (StringUtils.isEmpty(otp)) {
                    otpEdit.setError(getString(R.string.enter_otp_error));
                    return;
                }
                // The button stays disabled during verification. Failure with retries left, or an
                // error, re-enables it; success or no retries left dismisses the dialog instead.
                confirmBtn.setEnabled(false);
                confirmBtn.setText(getString(R.string.confirming));
                otpEdit.setError(null);
                mReferHelper.verifyOtpForRefer(mMobileNumber, otp, mReferralCode, new ServiceCallback<ReferResult>() {
                    @Override
                    public void onSuccess(ReferResult referResult) {
                        // On success the dialog closes, the keyboard is hidden and the listener
                        // receives the service message.
                        if (referResult.success) {
                            dismiss();
                            if (mOtpDialogListner != null) {
                                try {
                                    ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE))
                                            .hideSoftInputFromWindow(otpEdit.getWindowToken(), 0);
                                } catch (Exception e) {
                                }
                                mOtpDialogListner.onOtpVerified(referResult.message);
                            }
                        } else {
                            // With no retries left the dialog closes and the listener gets
                            // onOtpFailed. The return skips the analytics below, so no Confirm Otp
                            // event is logged in this case.
                            if (referResult.retrials == 0) {
                                dismiss();
                                try {
                                    ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE))
                                            .hideSoftInputFromWindow(otpEdit.getWindowToken(), 0);
                                } catch (Exception e) {
                                }
                                mOtpDialogListner.onOtpFailed(referResult.message);
                                return;
                            }
                            // Otherwise the service message appears on the OTP field and the user
                            // can try again.
                            if (isAdded()) {
                                otpEdit.setError(referResult.message);
                                confirmBtn.setEnabled(true);
                                confirmBtn.setText(getString(R.string.confirm));
                            }
                        }
                        try {
                            if (MYNViewControllersDataProvider.getHookData(hookId) instanceof ContainerDataSource) {
                                ContainerDataSource containerDataSource = (ContainerDataSource) MYNViewControllersDataProvider.getHookData(hookId);
                                if (containerDataSource != null) {
                                    // The label is "success", or "failure|" followed by the
                                    // service message.
                                    AnalyticsHelper.trackEvent(MynacoEventBuilder.create()
                                            .setScreenName(containerDataSource.mAnalyticsScreenName)
                                            .putPayload("eventName", "confirmOtp")
                                            .setType("confirm_otp")
                                            .setCategory("Referral")
                                            .setAction("Confirm Otp")
                                            .setLabel(referResult.success ? "success" : "failure|" + referResult.message)
                                            .build());
                                }
                            }
                        } catch (Exception e) {
                        }
                    }

                    @Override
                    public void onError(MyntraException exception) {
                        if (isAdded()) {
                            // Unlike the send path, an error here shows the fixed enter_otp_error
                            // text, not the exception message.
                            otpEdit.setError(getString(R.string.enter_otp_error));
                            confirmBtn.setEnabled(true);
                            confirmBtn.setText(getString(R.string.confirm));
                        }
                    }
                });
                return;
            // Back and skip behave alike: the dialog closes and onOtpDismissed is called.
            case R.id.otp_back_btn:
                dismiss();
                mOtpDialogListner.onOtpDismissed();
                return;
            case R.id.tt_refer_skip:
                dismiss();
                mOtpDialogListner.onOtpDismissed();
                return;
        }
    }

    /**
     * Only the number and the sent flag are kept; the typed OTP and any running countdown are not
     * saved here.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(BUNDLE_MOBILE_NUMBER, mMobileNumber);
        outState.putBoolean(BUNDLE_OTP_SENT, mOtpSent);
    }

    /**
     * Callbacks to the host: verified with the service message, failed once retries ran out, or
     * dismissed by the back button, skip or the system back key.
     */
    public interface OTPDialogListner {
        void onOtpVerified(String rewardMessage);

        void onOtpFailed(String rewardMessage);

        void onOtpDismissed();
    }
}
