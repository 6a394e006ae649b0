/*
 * Shows a full-width dialog at the bottom of the screen where the user enters a referral code,
 * filled in ahead from a deeplink when there is one. Apply rejects a blank entry. Otherwise it
 * disables the button and passes the trimmed code and a phone number from the arguments to the
 * host activity's IReferListner. Skip calls onSkip, and showApplyError restores the button and
 * puts a message on the field.
 */
package com.jalrafen.android.refer.views;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jalrafen.android.MyntraApplication;
import com.jalrafen.android.R;
import com.jalrafen.android.fragments.BaseDialogFragment;
import com.jalrafen.android.views.TypefaceButton;
import com.jalrafen.android.views.TypefaceTextView;
import com.rengwuxian.materialedittext.MaterialEditText;

import org.apache.commons.lang3.StringUtils;

public class ReferCodeDialog extends BaseDialogFragment implements View.OnClickListener {

    /**
     * Implemented by the host activity; onApply receives the code already trimmed, and the phone
     * is "" when no "phone" argument was given.
     */
    public interface IReferListner {
        void onSkip(ReferCodeDialog dialog);

        void onApply(ReferCodeDialog dialog, String code, String phone);
    }

    @BindView(R.id.tt_refer_skip)
    TypefaceTextView referSkip;
    @BindView(R.id.et_refer_code)
    MaterialEditText referEditCode;
    @BindView(R.id.btn_refer_apply)
    TypefaceButton referApply;
    /**
     * Hidden in onCreateView, and nothing in this class shows it again.
     */
    @BindView(R.id.refer_last_attempt)
    TypefaceTextView referLastAttempt;


    /**
     * Set in onAttach only when the activity implements IReferListner; otherwise it stays null,
     * and any tap on Skip or Apply throws.
     */
    private IReferListner mListner;
    private String mDeeplinkCode;

    @Override
    public void onAttach(Activity activity){
        super.onAttach(activity);
        if(activity instanceof IReferListner){
            mListner = (IReferListner) activity;
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A non-empty "deeplink-code-branch" extra on the activity's intent takes priority over
        // the "deeplink-code" argument; for example, an empty extra with the argument "AB12" gives
        // "AB12".
        if(getActivity()!=null && getActivity().getIntent() != null && StringUtils.isNotEmpty(getActivity().getIntent().getStringExtra("deeplink-code-branch"))){
            mDeeplinkCode = getActivity().getIntent().getStringExtra("deeplink-code-branch");
        }else if(getArguments()!=null && getArguments().containsKey("deeplink-code")){
            mDeeplinkCode = getArguments().getString("deeplink-code");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.refer_code_dialog,container,false);
        // Binding has to happen before the fields below are used.
        ButterKnife.bind(this,view);

        if(StringUtils.isNotEmpty(mDeeplinkCode)){
            referEditCode.setText(mDeeplinkCode);
        }

        referLastAttempt.setVisibility(View.GONE);

        referApply.setOnClickListener(this);
        referSkip.setOnClickListener(this);

        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tt_refer_skip:
                mListner.onSkip(this);
                break;
            case R.id.btn_refer_apply:
                boolean valid = true;

                // An entry that is empty or only whitespace is rejected; the code is trimmed
                // before it is sent.
                if(referEditCode.getText().toString().trim().isEmpty()){
                    valid = false;
                    referEditCode.setError(getResources().getString(R.string.refer_code_error));
                }


                if(valid) {
                    final String phone;
                    if(getArguments()!=null && getArguments().containsKey("phone")) {
                        phone = getArguments().getString("phone");
                    }else {
                        phone = "";
                    }
                    // The button stays disabled to block repeated applies, and only showApplyError
                    // in this class enables it again.
                    referApply.setText(getString(R.string.applying));
                    referApply.setEnabled(false);
                    mListner.onApply(this, referEditCode.getText().toString().trim(), phone);
                }
                break;
            default:
                break;
        }
    }

    public final void showApplyError(final String error) {
        // Does nothing once the fragment is no longer added; the view fields are checked as well
        // because they are null until onCreateView binds them.
        if(isAdded()) {
            if(referApply != null) {
                referApply.setText(getString(R.string.apply));
                referApply.setEnabled(true);
            }
            if(referEditCode != null)
                referEditCode.setError(error);
        }
    }

    @Override
    public Dialog onCreateDialog(final Bundle savedInstance) {
        Dialog dialog = super.onCreateDialog(savedInstance);
        // The no-title feature has to be requested before the dialog gets its content, and
        // DialogFragment sets the content after this method returns.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public void onResume() {
        super.onResume();
        final Point point = MyntraApplication.getInstance2().getScreenDimensions();
        // Sizing is done here, once the dialog window exists: full screen width taken from the
        // app's screen dimensions, height that wraps the content, and placement at the bottom.
        Window window = getDialog().getWindow();
        window.setLayout(point.x, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.BOTTOM);
    }
}
