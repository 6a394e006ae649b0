/*
 * Binds the sign-up fragment's fields and click handlers to views in its inflated layout, and
 * releases them later. The constructor finds each view by id, assigns it to the matching fragment
 * field, and fails if a required view is missing or of the wrong type. Clickable views also get a
 * listener that calls the matching fragment method. unbind may be called only once; afterwards the
 * fragment's bound fields are null.
 */
package com.jalrafen.android.fragments.login;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.login.widget.LoginButton;
import com.jalrafen.android.R;
import com.jalrafen.android.views.common.MyntraCheckBox;
import com.jalrafen.android.views.common.MyntraTextView;

public class LoginRegisterSignUpFragment_ViewBinding implements Unbinder {

    /**
     * Fragment being bound; unbind sets it to null, which is how a repeated unbind is detected.
     */
    private LoginRegisterSignUpFragment target;
    /**
     * These views are kept only so unbind can clear their click listeners; the email and skip
     * views have no fragment field of their own.
     */
    private View viewBackArrow;
    private View viewLogin;
    private View viewGoogleSignIn;
    private View viewEmailAddress;
    private View viewSkip;

    public LoginRegisterSignUpFragment_ViewBinding(final LoginRegisterSignUpFragment
        loginRegisterSignUpFragment, View view) {
        this.target = loginRegisterSignUpFragment;
        // findRequiredViewAsType throws IllegalStateException naming the field when the id is
        // absent or the view is of another type.
        loginRegisterSignUpFragment.mHeaderD7SignUp = Utils.findRequiredViewAsType(view, R.id
            .header_d7_sign_up, "field 'mHeaderD7SignUp'", RelativeLayout.class);
        loginRegisterSignUpFragment.mFacebookloginButton = Utils.findRequiredViewAsType(view, R
            .id.btn_login_facebook, "field 'mFacebookloginButton'", LoginButton.class);
        loginRegisterSignUpFragment.mFacebookloginButtonDummy = Utils.findRequiredViewAsType(view,
            R.id.btn_login_facebook_dummy, "field 'mFacebookloginButtonDummy'", LinearLayout
                .class);
        // Found once and used both for the field, through castView, and for the click listener, so
        // the error description names both.
        View backArrow = Utils.findRequiredView(view, R.id.d7_signup_back_iv, "field 'mIVBackArrow' " +
            "and method 'onClickBackArrowInSignUp'");
        loginRegisterSignUpFragment.mIVBackArrow = Utils.castView(backArrow, R.id.d7_signup_back_iv,
            "field 'mIVBackArrow'", ImageView.class);
        this.viewBackArrow = backArrow;
        // The debouncing listener drops rapid repeat clicks and passes the clicked view on to the
        // fragment.
        backArrow.setOnClickListener(new DebouncingOnClickListener() {

            public void doClick(View view) {
                loginRegisterSignUpFragment.onClickBackArrowInSignUp(view);
            }
        });
        View login = Utils.findRequiredView(view, R.id.tv_login, "field 'mlogin' and method " +
            "'showLoginScreen'");
        loginRegisterSignUpFragment.mlogin = Utils.castView(login, R.id.tv_login, "field 'mlogin'",
            MyntraTextView.class);
        this.viewLogin = login;
        login.setOnClickListener(new DebouncingOnClickListener() {

            public void doClick(View view) {
                loginRegisterSignUpFragment.showLoginScreen();
            }
        });
        View googleSignIn = Utils.findRequiredView(view, R.id.googleplus_sign_in_button, "field " +
            "'mGoogleSigninButton' and method 'loginWithGooglePressed'");
        loginRegisterSignUpFragment.mGoogleSigninButton = Utils.castView(googleSignIn, R.id
            .googleplus_sign_in_button, "field 'mGoogleSigninButton'", LinearLayout.class);
        this.viewGoogleSignIn = googleSignIn;
        googleSignIn.setOnClickListener(new DebouncingOnClickListener() {

            public void doClick(View view) {
                loginRegisterSignUpFragment.loginWithGooglePressed();
            }
        });
        loginRegisterSignUpFragment.referralCheckbox = Utils.findRequiredViewAsType(view, R.id
            .cb_referral_registration_cb, "field 'referralCheckbox'", MyntraCheckBox.class);
        // Only a method is bound here, so the view is stored solely for unbind.
        View emailAddress = Utils.findRequiredView(view, R.id.btn_email_address, "method 'showSignupView'");
        this.viewEmailAddress = emailAddress;
        emailAddress.setOnClickListener(new DebouncingOnClickListener() {

            public void doClick(View view) {
                loginRegisterSignUpFragment.showSignupView();
            }
        });
        View skip = Utils.findRequiredView(view, R.id.tv_skip, "method 'skipOnboarding'");
        this.viewSkip = skip;
        skip.setOnClickListener(new DebouncingOnClickListener() {

            public void doClick(View view) {
                loginRegisterSignUpFragment.skipOnboarding();
            }
        });
    }

    @Override
    public void unbind() {
        LoginRegisterSignUpFragment loginRegisterSignUpFragment = this.target;
        // Nulls the fragment's fields so it no longer holds views, then removes the listeners so
        // the views no longer reference the fragment.
        if (loginRegisterSignUpFragment != null) {
            this.target = null;
            loginRegisterSignUpFragment.mHeaderD7SignUp = null;
            loginRegisterSignUpFragment.mFacebookloginButton = null;
            loginRegisterSignUpFragment.mFacebookloginButtonDummy = null;
            loginRegisterSignUpFragment.mIVBackArrow = null;
            loginRegisterSignUpFragment.mlogin = null;
            loginRegisterSignUpFragment.mGoogleSigninButton = null;
            loginRegisterSignUpFragment.referralCheckbox = null;
            this.viewBackArrow.setOnClickListener(null);
            this.viewBackArrow = null;
            this.viewLogin.setOnClickListener(null);
            this.viewLogin = null;
            this.viewGoogleSignIn.setOnClickListener(null);
            this.viewGoogleSignIn = null;
            this.viewEmailAddress.setOnClickListener(null);
            this.viewEmailAddress = null;
            this.viewSkip.setOnClickListener(null);
            this.viewSkip = null;
            return;
        }
        // Reached only when target is already null, that is, on a second unbind call.
        throw new IllegalStateException("Bindings already cleared.");
    }
}
