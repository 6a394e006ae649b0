/*
 * Hosts the sign-in, sign-up and forgot-password fragments in one container and carries out the
 * requests they raise through the listener interfaces it implements. onCreate picks the first
 * fragment from the launch extras. Forgot-password is pushed over it on the back stack, and back
 * presses pop that stack before leaving. Sign-up success ends in onLoginComplete, which either
 * returns RESULT_OK to the caller or opens the feed, depending on the launch extras.
 * mFromLoginDialog is state shared by completion and back handling, and onNewIntent refreshes it
 * together with the intent.
 */
package com.jalrafen.android.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jalrafen.android.R;
import com.jalrafen.android.activities.react.ReactActivity;
import com.jalrafen.android.fragments.login.LoginRegisterForgotPasswordFragment;
import com.jalrafen.android.fragments.login.LoginRegisterSignInFragment;
import com.jalrafen.android.fragments.login.LoginRegisterSignUpFragment;
import com.jalrafen.android.fragments.login.LoginSignUpDetailsFragment;
import com.jalrafen.android.helpers.LoginHelper;
import com.jalrafen.retail.sdk.model.User;
import com.jalrafen.retail.sdk.network.dto.SignUpDTO;
import com.jalrafen.retail.sdk.service.ServiceCallback;
import com.jalrafen.retail.sdk.service.exception.MyntraException;
import com.jalrafen.android.platform.eventbus.RxBus;
import com.jalrafen.mynaco.builders.MynacoScreenBuilder;
import com.jalrafen.mynaco.builders.resultset.Screen;
import com.jalrafen.retail.sdk.service.user.UserProfileManager;
import com.jalrafen.retail.sdk.service.user.UserServiceFacade;
import com.jalrafen.retail.sdk.service.user.UserSessionResponseHandler;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

import unnamed.ConcatHelper;

public class LoginRegisterActivity extends LoginBaseActivity implements LoginRegisterSignInFragment.ISignInListener,
        LoginRegisterForgotPasswordFragment.IForgotPasswordListener, LoginSignUpDetailsFragment.ISignUpListener {

    @BindView(R.id.pb_loading)
    CircularProgressBar mProgressBar;

    /**
     * Set only when the launch intent carries a Referer extra; otherwise it stays null.
     */
    private String referer = null;

    /**
     * True when launched with fromLoginDialog; it makes onLoginComplete return a result instead of
     * opening the feed, and lets onBackPressed post the cancel event.
     */
    private boolean mFromLoginDialog;

    @Override
    public final int getLayoutResId() {
        return R.layout.activity_loginregister;
    }

    public final boolean isLoginRequired() {
        return false;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binds mProgressBar; the layout's views must already be in the window here, or the
        // required-view lookup throws.
        ButterKnife.bind(this);
        // Read here. A later intent delivered to onNewIntent updates this flag but not referer.
        mFromLoginDialog = getIntent().getBooleanExtra("fromLoginDialog", false);
        if (getIntent().hasExtra("Referer")) {
            referer = getIntent().getStringExtra("Referer");
        }
        // The sign-up routes open the sign-up screen; every other launch opens sign-in.
        if (savedInstanceState == null) {
            // Runs only on a fresh start: after recreation the fragment manager restores the
            // earlier fragment itself, and adding another would stack a duplicate in the
            // container.
            boolean signUp = getIntent().getBooleanExtra("showSignup", false)
                || getIntent().getBooleanExtra("showRegister", false);
            Fragment fragment = signUp ? new LoginRegisterSignUpFragment() : new LoginRegisterSignInFragment();
            Bundle bundle = new Bundle();
            bundle.putBoolean("fromLoginDialog", mFromLoginDialog);
            // The same sign-up flag goes to the fragment as isD7OnBoarding; for example,
            // showRegister=true gives the sign-up fragment with the flag true.
            bundle.putBoolean("isD7OnBoarding", signUp);
            fragment.setArguments(bundle);
            // Tagged with the fragment's class name and added without a back-stack entry, so it is
            // the base that onBackPressed never pops.
            getSupportFragmentManager().beginTransaction()
                .add(R.id.container, fragment, fragment.getClass().getName()).commit();
        }
    }

    @Override
    public final void performSignIn(String emailOrPhone, String password, boolean source) {
        LoginHelper.loginWithEmailOrPhone(emailOrPhone, password, this);
    }

    @Override
    public final void onForgotPasswordRequested() {
        Fragment fragment = new LoginRegisterForgotPasswordFragment();
        // Added on top rather than replacing, and recorded on the back stack, so one press in
        // onBackPressed removes it and shows the fragment beneath again.
        getSupportFragmentManager().beginTransaction()
            .add(R.id.container, fragment, fragment.getClass().getName()).addToBackStack(null).commit();
    }

    /**
     * Login by one-time password has no native screen in this version: the user is told to sign
     * in with the password.
     */
    @Override
    public final void requestOtpLogin(String phoneNumber) {
        showMessage(getString(R.string.otp_login_unavailable));
    }

    /**
     * Registers the account; the server answers with the new user's session, as a login does.
     */
    @Override
    public final void onSignUpSubmit(final String firstName, String lastName, final String email, String password,
                                     final String mobile, final String gender) {
        // A blank mobile or gender is sent as null rather than as an empty string.
        SignUpDTO dto = new SignUpDTO(email, password, TextUtils.isEmpty(mobile) ? null : mobile,
            TextUtils.isEmpty(gender) ? null : gender);
        dto.firstName = firstName;
        dto.lastName = lastName;
        showLoadingMessage(R.string.verifying_login_information);
        UserServiceFacade facade = UserServiceFacade.getInstance();
        // Existing tokens are cleared before the call; the session in the response is then handled
        // by UserSessionResponseHandler.
        UserServiceFacade.clearTokens();
        // UserSessionResponseHandler wraps the callback together with the facade, so the anonymous
        // callback below only sees the resulting User or the error.
        facade.getIdpService().idpAPI.signUp(dto).enqueue(new UserSessionResponseHandler(facade, new ServiceCallback<User>() {
            @Override
            public void onSuccess(User user) {
                dismissLoading();
                // The login is recorded and the registration tracked before onLoginComplete, which
                // may finish this activity.
                LoginHelper.onUserLoggedIn(email);
                LoginHelper.trackCompleteRegistration(firstName, gender, "email", email, mobile);
                onLoginComplete();
            }

            @Override
            public void onError(MyntraException error) {
                // Loading is dismissed on both paths, so the form stays usable for another try.
                dismissLoading();
                showMessage(error.getMessage());
            }
        }));
    }

    @Override
    public final void onForgotPasswordSubmit(final String input) {
        showLoadingMessage(R.string.verifying_login_information);
        LoginHelper.forgotPassword(input, new ServiceCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean sent) {
                dismissLoading();
                // The entered email or phone goes to the success screen under the email key, and
                // this activity finishes so back does not return to the form.
                Intent intent = new Intent(LoginRegisterActivity.this, ForgotPasswordSuccessActivity.class);
                intent.putExtra("email", input);
                startActivity(intent);
                finish();
            }

            @Override
            public void onError(MyntraException error) {
                dismissLoading();
                showMessage(error.getMessage());
            }
        });
    }

    @Override
    public final void onNewIntent(Intent intent) {
        // Replacing the intent makes the fromcart and fromProfile checks in onLoginComplete read
        // the newest launch's extras.
        setIntent(intent);
        mFromLoginDialog = intent.getBooleanExtra("fromLoginDialog", false);
    }

    @Override
    public final void onLoginComplete() {
        super.onLoginComplete();

        // Presence alone counts, so fromcart with any value takes the result path. Example: a
        // launch with only fromProfile returns RESULT_OK, while a launch with none of these extras
        // opens the feed.
        if (!getIntent().hasExtra("fromcart") && !mFromLoginDialog) {
            if (getIntent().hasExtra("fromProfile")) {
                setResult(RESULT_OK);
                finish();
                return;
            }

            Intent navigate = new Intent(LoginRegisterActivity.this, ReactActivity.class);

            // All launch extras are copied before K_URL is set, so a K_URL among them is
            // overwritten with /feed.
            navigate.putExtras(getIntent());
            navigate.putExtra("K_URL", "/feed");
            startActivity(navigate);
            finish();
        } else {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The toolbar home button behaves as back, so it also pops the back stack or posts the
            // cancel event.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Applies fragment transactions still queued after the restore, so the restored fragments
        // are in place right away.
        getSupportFragmentManager().executePendingTransactions();
    }

    @Override
    public final void onBackPressed() {

        FragmentManager fm = getSupportFragmentManager();

        int backStackCount = 0;

        backStackCount = fm.getBackStackEntryCount();

        if (backStackCount > 0) {
            // One entry is popped per press and the activity stays open; for example, back from
            // forgot-password shows the fragment underneath.
            getSupportFragmentManager().popBackStack();
            return;
        }
        // The event is posted only for a dialog launch where the user profile reports no logged-in
        // user.
        if (mFromLoginDialog && !UserProfileManager.getInstance().isLoggedIn()) {
            ConcatHelper.postEvent("userCancelledLogin", RxBus.getInstance());
        }
        super.onBackPressed();
    }

    @Override
    public final int getHookValue() {
        return 13;
    }

    @Override
    public final Screen getScreen() {
        MynacoScreenBuilder builder = new MynacoScreenBuilder();
        // The screen name is fixed, and each call builds a new Screen.
        builder.setScreenName("/Referral/Welcome");

        return builder.build();
    }
}
