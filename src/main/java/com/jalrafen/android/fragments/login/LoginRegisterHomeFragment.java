/*
 * Shows the sign-in/register landing screen and routes its buttons. onAttach requires the host
 * activity to implement IRegistrationListener and also stores it as an AbstractBaseActivity.
 * onCreateView inflates the layout, binds the views and then configures the Facebook button, which
 * uses the activity stored by onAttach. Google sign-in goes to the host's startGoogleSignIn, while
 * the login container and the register button go to the listener. onResume sets the title, shows
 * the Up arrow only when the activity is not the task root, and hides the soft keyboard.
 */
package com.jalrafen.android.fragments.login;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.login.widget.LoginButton;
import com.jalrafen.android.R;
import com.jalrafen.android.activities.AbstractBaseActivity;
import com.jalrafen.android.activities.LoginBaseActivity;
import com.jalrafen.android.misc.U;

import java.util.Arrays;
import java.util.List;

public class LoginRegisterHomeFragment extends Fragment {

    @BindView(R.id.facebook_login_button)
    LoginButton mFacebookloginButton;

    @BindView(R.id.facebook_login_button_dummy)
    Button mFacebookloginButtonDummy;

    @BindView(R.id.google_sign_in_button)
    Button mGoogleSigninButton;

    private IRegistrationListener registrationListener;
    private AbstractBaseActivity mActivity;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Only the listener interface is checked; the host must also extend AbstractBaseActivity,
        // or the cast below throws ClassCastException.
        if (!(activity instanceof IRegistrationListener)) {

            throw new RuntimeException("Activity must implement " + IRegistrationListener.class.getCanonicalName()
            );
        }

        registrationListener = (IRegistrationListener) activity;
        mActivity = (AbstractBaseActivity) activity;
    }

    @Override
    public void onResume() {
        super.onResume();

        // if the activity is launched from the nav, that is to say, this is a root activity in back stack
        // hide back buttons
        mActivity.getSupportActionBar().setTitle(U.getTitleWithCustomTypefaceWithTitleCase(mActivity, getString(R.string.sign_in)));
        // The Up arrow appears only when other activities sit below this one in the task, so a
        // root screen shows no back affordance.
        mActivity.getSupportActionBar().setDisplayHomeAsUpEnabled(!getActivity().isTaskRoot());

        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // getView() is non-null here because onCreateView has already returned the inflated view;
        // flag 0 hides the keyboard unconditionally.
        imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_loginregister, container, false);
        // Binding must come before setFacebookloginButtonReadPermissions, which dereferences the
        // bound button fields.
        ButterKnife.bind(this, v);
        setFacebookloginButtonReadPermissions();
        return v;
    }

    /**
     * Requires the host to be a LoginBaseActivity; any other host throws ClassCastException on
     * click.
     */
    @OnClick(R.id.google_sign_in_button)
    public void loginWithGooglePressed() {
        ((LoginBaseActivity) getActivity()).startGoogleSignIn();
    }

    @OnClick(R.id.facebookSigninContainerLinear)
    public void loginButtonPressed() {
        registrationListener.onContinueLogin();
    }

    @OnClick(R.id.registerButton)
    public void registerButtonPressed() {
        registrationListener.onContinueSignUp();
    }

    /**
     * The button's font is loaded from an asset path held in a string resource. The permission
     * list comes from a comma-separated string, and whitespace around each comma is dropped, so
     * "public_profile , email" becomes ["public_profile", "email"]. The dummy button forwards its
     * clicks to the real LoginButton through performClick, so the visible control can differ from
     * the SDK widget while still starting its login flow.
     */
    public void setFacebookloginButtonReadPermissions() {
        mFacebookloginButton.setTypeface(Typeface.createFromAsset(mActivity.getAssets(), mActivity.getString(R.string.facebook_icon_font)));
        List<String> perms = Arrays.asList(mActivity.getString(R.string.facebook_read_permissions).split("\\s*,\\s*"));
        mFacebookloginButton.setReadPermissions(perms);
        mFacebookloginButtonDummy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mFacebookloginButton.performClick();
            }
        });
    }


    /**
     * Implemented by the host activity, as enforced in onAttach; receives the continue-to-login
     * and continue-to-sign-up choices.
     */
    public interface IRegistrationListener {
        void onContinueLogin();

        void onContinueSignUp();
    }
}
