/*
 * Forgot-password form that takes an email or phone number, validates it, and hands the trimmed
 * input to the hosting activity through IForgotPasswordListener. onAttach requires the activity to
 * implement that listener and to be an AbstractBaseActivity. onCreateView reads the optional
 * "isD7OnBoarding" and "email" arguments, styles the field and records a screen-load event.
 * onResume sets the action-bar title unless the onboarding flag is set. An invalid entry turns the
 * text red, and any later edit turns it black again.
 */
package com.jalrafen.android.fragments.login;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jalrafen.android.R;
import com.jalrafen.android.activities.AbstractBaseActivity;
import com.jalrafen.android.analytics.AnalyticsHelper;
import com.jalrafen.android.fragments.main.AbstractBaseFragment;
import com.jalrafen.android.misc.U;
import com.jalrafen.android.utils.MyntraFontUtils;
import com.jalrafen.mynaco.builders.resultset.Screen;
import com.rengwuxian.materialedittext.MaterialEditText;

import java.util.HashMap;

public class LoginRegisterForgotPasswordFragment extends AbstractBaseFragment
{
    /**
     * Set in onCreateView from the arguments; when true, onResume leaves the action bar untouched.
     */
    private boolean mIsD7OnBoarding;

    public interface IForgotPasswordListener
    {
        void onForgotPasswordSubmit(String input);
    }
    private IForgotPasswordListener forgotPasswordListener;

    @BindView(R.id.et_loginregister_regemail_or_phone)
    MaterialEditText mRegEmailOrPhoneEditText ;

    private AbstractBaseActivity mActivity;

    @Override
    public void onResume()
    {
        super.onResume();

        // onResume runs after onCreateView, so the flag has already been read from the arguments
        // here.
        if(!mIsD7OnBoarding)
        {
            mActivity.getSupportActionBar().setTitle(U.formatTitle((Context) mActivity, getString(R.string.fragment_forgotpassword)));
            mActivity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);

        // Fails at attach time rather than later, when forgotPassword would call the listener.
        if (!(activity instanceof IForgotPasswordListener))
        {
            throw new RuntimeException("Activity must implement " + IForgotPasswordListener.class.getCanonicalName());
        }

        forgotPasswordListener = (IForgotPasswordListener) activity;
        // This cast throws ClassCastException if the activity implements the listener but is not
        // an AbstractBaseActivity.
        mActivity = (AbstractBaseActivity) activity;
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {

        View view = inflater.inflate(R.layout.fragment_loginregister_forgotpassword, container, false);
        ButterKnife.bind(this, view);

        // Missing arguments or a missing key both count as false.
        mIsD7OnBoarding = getArguments() != null && getArguments().getBoolean("isD7OnBoarding", false);
        // The field is prefilled only when the caller supplied an "email" key.
        if (getArguments() != null && getArguments().containsKey("email")) {
            mRegEmailOrPhoneEditText.setText(getArguments().getString("email"));
        }

        // Despite the names, both values are pixels: 6dp goes to top, right and bottom, and 10dp
        // to the left edge through setPaddings(left, top, right, bottom).
        int paddingInDp = U.dpToPx(6.0F);
        int paddingInDp2 = U.dpToPx(10.0F);

        mRegEmailOrPhoneEditText.setTypeface(MyntraFontUtils.getTypeface(getContext(), MyntraFontUtils.FontStyle.REGULAR));
        mRegEmailOrPhoneEditText.setFloatingLabel(MaterialEditText.FLOATING_LABEL_NONE);
        mRegEmailOrPhoneEditText.setPaddings(paddingInDp2, paddingInDp, paddingInDp, paddingInDp);
        mRegEmailOrPhoneEditText.setHintTextColor(mActivity.getResources().getColor(R.color.medium));
        mRegEmailOrPhoneEditText.setHideUnderline(false); //There is underline for EditText
        // This call replaces the typeface set above, so the asset typeface is the one shown.
        mRegEmailOrPhoneEditText.setTypeface(Typeface.createFromAsset(mActivity.getAssets(), mActivity.getString(R.string.typeface_regular)));
        mRegEmailOrPhoneEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any edit resets the red color that forgotPassword sets on invalid input.
                mRegEmailOrPhoneEditText.setTextColor(Color.BLACK);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        Screen screen = this.screenDelegate.getScreen();
        // This overwrites the name on the delegate's Screen object, which the screen-load event
        // below then reads.
        screen.screenName = LoginRegisterForgotPasswordFragment.class.getSimpleName();
        HashMap<String, String> customVarMap = new HashMap<String, String>();
        customVarMap.put("&cg1", LoginRegisterForgotPasswordFragment.class.getSimpleName());

        AnalyticsHelper.trackScreenLoad(screen.screenName, screen.screenReferrer.screenName,customVarMap,null,null,screen);
        return view;
    }

    @OnClick(R.id.btn_forgot_password)
    public void forgotPassword()
    {
        String userName = mRegEmailOrPhoneEditText.getText().toString();
        // Whitespace-only input counts as blank and shows the blank-field error rather than the
        // invalid-format error.
        if (TextUtils.isEmpty(userName.trim())){
            mRegEmailOrPhoneEditText.setError("\t" + getString(R.string.email_phone_field_blank_msg));
        }else {
            // Validation uses the trimmed text, and the listener receives the same trimmed text.
            boolean isValidEmail = U.isValidEmail(userName.trim());
            boolean isValidPhono = U.isValidPhone(userName.trim());


            // Input passes when it is either a valid email or a valid phone number; only when both
            // checks fail is the error shown and submission skipped.
            if(!isValidEmail && !isValidPhono){
                mRegEmailOrPhoneEditText.setTextColor(Color.RED);
                mRegEmailOrPhoneEditText.setError("\t"+getString(R.string.error_invalid_email_or_phone));
                return;
            }

            forgotPasswordListener.onForgotPasswordSubmit(userName.trim());
        }
    }

    @OnClick(R.id.iv_loginRegisterBackArrow)
    public void onClickBackArrowInSignUp(View v)
    {
        // Guards against a click arriving after the fragment is detached, when getActivity could
        // be null.
        if (!isAdded()) {
            return;
        }

        // Pops the top back-stack entry, returning to the previous fragment.
        getActivity().getSupportFragmentManager().popBackStack();
    }

    @Override
    public final int getPageId()
    {
        return 521;
    }
}
