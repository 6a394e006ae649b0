/*
 * Shows the sign-up choice screen and sends the user on to Facebook, Google, email sign-up or the
 * sign-in screen. onCreateView reads the onboarding and login-dialog flags from the arguments,
 * binds the views, sets up the Facebook button and referral checkbox, and logs a screen load.
 * Click handlers then either add another fragment to the host's container with a back-stack entry
 * or finish the activity. The referral choice lives in the static
 * LoginBaseActivity.referralChecked, so it outlasts this fragment.
 */
package com.jalrafen.android.fragments.login;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.login.widget.LoginButton;
import com.jalrafen.android.R;
import com.jalrafen.android.activities.AbstractBaseActivity;
import com.jalrafen.android.activities.LoginBaseActivity;
import com.jalrafen.android.analytics.AnalyticsHelper;
import com.jalrafen.android.base.config.Configurator;
import com.jalrafen.android.fragments.main.AbstractBaseFragment;
import com.jalrafen.android.helpers.ISnackyBarContainer;
import com.jalrafen.android.platform.eventbus.GenericEvent;
import com.jalrafen.android.platform.eventbus.RxBus;
import com.jalrafen.android.views.common.MyntraCheckBox;
import com.jalrafen.android.views.common.MyntraTextView;
import com.jalrafen.mynaco.builders.MynacoEventBuilder;
import com.jalrafen.mynaco.builders.resultset.Screen;
import com.jalrafen.retail.sdk.service.user.UserProfileManager;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class LoginRegisterSignUpFragment extends AbstractBaseFragment implements View.OnFocusChangeListener {
  @BindView(R.id.header_d7_sign_up)
  RelativeLayout mHeaderD7SignUp;
  @BindView(R.id.btn_login_facebook)
  LoginButton mFacebookloginButton;
  @BindView(R.id.btn_login_facebook_dummy)
  LinearLayout mFacebookloginButtonDummy;
  @BindView(R.id.d7_signup_back_iv)
  ImageView mIVBackArrow;
  @BindView(R.id.tv_login)
  MyntraTextView mlogin;
  @BindView(R.id.googleplus_sign_in_button)
  LinearLayout mGoogleSigninButton;
  @BindView(R.id.cb_referral_registration_cb)
  MyntraCheckBox referralCheckbox;

  /**
   * Host activity captured in onAttach and used for the action bar, assets and strings.
   */
  private AbstractBaseActivity mActivity;
  /**
   * Set from the "isD7OnBoarding" argument; when true the header and back arrow are shown and the
   * action bar is left visible.
   */
  private boolean mIsD7OnBoarding;
  private boolean mFromLoginDialog = false;

  @Override public void onAttach(Activity activity) {
    super.onAttach(activity);
    // The cast throws ClassCastException if the host is not an AbstractBaseActivity.
    mActivity = (AbstractBaseActivity) activity;
  }

  @Override public void onResume() {
    super.onResume();
    // Runs on every resume, so the bar is hidden again each time this screen comes back to the
    // foreground.
    if (!mIsD7OnBoarding) {
      mActivity.getSupportActionBar().hide();
    }
  }

  @Override
  public final int getScreenId() {
    return 519;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // getArguments() must be non-null, so callers have to pass a Bundle, even an empty one, or
    // this line throws NullPointerException.
    mIsD7OnBoarding = getArguments().getBoolean("isD7OnBoarding", false);
    mFromLoginDialog = getArguments().getBoolean("fromLoginDialog", false);
    View view = inflater.inflate(R.layout.fragment_loginregister_signup, container, false);
    ButterKnife.bind(this, view);
    // The header and clickable back arrow are only set up in the onboarding flow; otherwise they
    // keep their layout defaults.
    if (mIsD7OnBoarding) {
      mHeaderD7SignUp.setVisibility(View.VISIBLE);
      mIVBackArrow.setClickable(true);
    }
    mFacebookloginButton.setTypeface(Typeface.createFromAsset(mActivity.getAssets(), mActivity.getString(R.string.typeface_bold)));

    // Splits on commas and drops the spaces around each one, so "a , b,c" becomes [a, b, c].
    List<String> permissions =
        Arrays.asList(mActivity.getString(R.string.facebook_read_permissions).split("\\s*,\\s*"));
    mFacebookloginButton.setReadPermissions(permissions);
    // The visible button forwards clicks to the hidden Facebook login button
    mFacebookloginButtonDummy.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        mFacebookloginButton.performClick();
      }
    });

    //analytics
    Screen currentScreen = screenDelegate.getScreen();
    // The name is set before tracking so the load is reported as SignUp; screenReferrer must be
    // non-null for the call below.
    currentScreen.screenName = "SignUp";
    HashMap<String, String> dimensionMap = new HashMap<>();
    dimensionMap.put("&cg1", "SignUp");
    AnalyticsHelper.trackScreenLoad(currentScreen.screenName, currentScreen.screenReferrer.screenName, dimensionMap,
        null, null, currentScreen);

    // Attached before setChecked below, so the restored value and every later toggle go to the
    // shared static flag.
    referralCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        LoginBaseActivity.referralChecked = isChecked;
      }
    });

    // The checkbox is shown only when both config switches are on; otherwise it is removed from
    // layout and the stored flag is left as it was.
    if (Configurator.getInstance().enableReferNEarn && Configurator.getInstance().enableReferCheckbox) {
      referralCheckbox.setChecked(LoginBaseActivity.referralChecked);
      referralCheckbox.setVisibility(View.VISIBLE);
    } else {
      referralCheckbox.setVisibility(View.GONE);
    }
    return view;
  }

  @Override public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Lets the host show its snack bars inside this fragment's root view.
    if (getActivity() instanceof ISnackyBarContainer) {
      ((ISnackyBarContainer) getActivity()).attachTo((ViewGroup)view);
    }
  }

  /**
   * Casts the host to LoginBaseActivity, which throws if the host is another kind of activity.
   */
  @OnClick(R.id.googleplus_sign_in_button)
  public void loginWithGooglePressed() {
    ((LoginBaseActivity) getActivity()).startGoogleLogin();
  }

  @OnClick(R.id.tv_login) public void showLoginScreen() {

    FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
    // Go back to an existing sign-in screen instead of stacking a new one
    if (fragmentManager.getBackStackEntryCount() > 0 && fragmentManager.findFragmentByTag(LoginRegisterSignInFragment.class.getName()) != null) {
      // Pops the most recent back-stack entry instead of adding a second sign-in fragment.
      fragmentManager.popBackStack();
    } else {
      Fragment fragment = new LoginRegisterSignInFragment();
      Bundle bundle = new Bundle();
      fragment.setArguments(bundle);
      FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
      // Entering slides in from the right and popping slides out to the right; the other two
      // transitions are not animated.
      transaction.setCustomAnimations(R.anim.slide_in_right, 0, 0, R.anim.slide_out_right);
      // The class-name tag is what the check above searches for on a later tap.
      transaction.add(R.id.container, fragment, fragment.getClass().getName()).addToBackStack((String) null);
      transaction.commit();
    }
    // Sent whichever branch ran, so both popping and pushing count as an onboarding login.
    AnalyticsHelper.sendEvent(MynacoEventBuilder.create()
        .setCategory("OnBoarding")
        .setAction("OnBoarding Login")
        .setLabel("OnBoarding Login")
        .putPayload("eventName", "Onboarding Login")
        .putPayload("eventType", "Onboarding Login")
        .setEventType("login-d7-on-boarding")
        .setScreenName("OnBoarding")
        .setScreen(screenDelegate.getScreen())
        .build()
    );
  }

  @OnClick(R.id.btn_email_address) public void showSignupView() {
    boolean isD7onBoarding = mIsD7OnBoarding;
    // This instance is needed only for its class name in the tag lookup; when a details fragment
    // is already present nothing is added, so a repeated tap does not stack a duplicate.
    Fragment fragment = new LoginSignUpDetailsFragment();
    if (getActivity().getSupportFragmentManager().findFragmentByTag(fragment.getClass().getName()) == null) {
      Bundle bundle = new Bundle();
      bundle.putBoolean("isD7OnBoarding", isD7onBoarding);
      fragment.setArguments(bundle);
      FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
      transaction.setCustomAnimations(R.anim.slide_in_right, 0, 0, R.anim.slide_out_right);
      transaction.add(R.id.container, fragment, fragment.getClass().getName()).addToBackStack((String) null);
      transaction.commit();
    }

  }

  @OnClick(R.id.tv_skip) public void skipOnboarding() {
    // Posts the cancellation only when opened from the login dialog and the user is still logged
    // out; a skip after a successful login posts nothing.
    if (mFromLoginDialog && UserProfileManager.getInstance().isLoggedOut()) {
      RxBus.getInstance().post(GenericEvent.create("userCancelledLogin"));
    }
    getActivity().finish();
    // finish() does not end this method, so the skip event is still sent.
    AnalyticsHelper.sendEvent(MynacoEventBuilder.create()
        .setCategory("Signup")
        .setAction("Signup Skip")
        .setLabel("Signup Skip")
        .putPayload("eventName", "skip-signup")
        .putPayload("eventType", "skip-signup")
        .setEventType("skip-signup")
        .setScreenName("SignUp")
        .setScreen(screenDelegate.getScreen())
        .build()
    );
  }

  @Override
  public void onFocusChange(View v, boolean hasFocus) {
  }

  @OnClick(R.id.d7_signup_back_iv)
  public void onClickBackArrowInSignUp(View v) {
    // Once detached, getActivity() returns null, so a late click is ignored.
    if (!isAdded())
      return;
    getActivity().onBackPressed();
  }
}
