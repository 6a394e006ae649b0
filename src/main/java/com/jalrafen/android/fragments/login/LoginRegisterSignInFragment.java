/*
 * Drives a login screen that takes an email address or phone number plus a password, checks them
 * and hands them to the host activity through ISignInListener, which onAttach requires the
 * activity to implement. When Smart Lock is enabled, onCreateView asks the Google Credentials API
 * for a saved password credential: a direct result only fills the fields, while a credential
 * picked in the resolution UI comes back through onActivityResult and also signs in. While
 * resumed, the fragment listens on the shared RxBus for a "smartLockSaveEvent" and saves the
 * current fields as a credential. Focusing or tapping the inputs slides the header up once,
 * scrollDownAnimation slides it back, and animationDone records which state is showing.
 */
package com.jalrafen.android.fragments.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.core.content.ContextCompat;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.login.widget.LoginButton;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.credentials.Credential;
import com.google.android.gms.auth.api.credentials.CredentialRequest;
import com.google.android.gms.auth.api.credentials.CredentialRequestResult;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.ResolvingResultCallbacks;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.jalrafen.android.R;
import com.jalrafen.android.activities.AbstractBaseActivity;
import com.jalrafen.android.activities.LoginBaseActivity;
import com.jalrafen.android.analytics.AnalyticsHelper;
import com.jalrafen.android.base.config.Configurator;
import com.jalrafen.android.commons.utils.SharedPreferenceHelper;
import com.jalrafen.android.fragments.main.AbstractBaseFragment;
import com.jalrafen.android.helpers.ISnackyBarContainer;
import com.jalrafen.android.misc.DeviceUtils;
import com.jalrafen.android.misc.MiscUtils;
import com.jalrafen.android.platform.eventbus.GenericEvent;
import com.jalrafen.android.platform.eventbus.RxBus;
import com.jalrafen.mynaco.builders.MynacoEventBuilder;
import com.jalrafen.mynaco.builders.resultset.Screen;
import com.jalrafen.retail.sdk.service.user.UserProfileManager;
import com.rengwuxian.materialedittext.MaterialAutoCompleteTextView;
import com.rengwuxian.materialedittext.MaterialEditText;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

/**
 * The host activity must be an ISignInListener and an AbstractBaseActivity. Wherever Smart Lock or
 * Google sign-in is used it must also be a LoginBaseActivity, because those paths cast
 * getActivity() to it.
 */
public class LoginRegisterSignInFragment extends AbstractBaseFragment {
    private static final String TAG = "SMART LOCK";
    /**
     * Request code for the credential-save resolution; its result is received but ignored in
     * onActivityResult.
     */
    private static final int RC_SAVE = 1;
    /**
     * Request code for the credential-picker resolution; onActivityResult uses it to apply the
     * picked credential and clear mIsResolving.
     */
    private static final int RC_READ = 2;
    /**
     * Bundle key under which mIsResolving survives recreation, so a restored fragment does not
     * open the credential picker a second time.
     */
    private static final String KEY_IS_RESOLVING = "IS_RESOLVING";
    @BindView(R.id.et_email_or_phone)
    MaterialAutoCompleteTextView mEmailOrPhoneEditText;
    @BindView(R.id.et_loginregister_password)
    MaterialEditText mPasswordEditText;
    @BindView(R.id.cb_show_password)
    CheckBox mShowHidePassword;
    @BindView(R.id.googleplus_sign_in_button)
    LinearLayout mGoogleSigninButton;
    @BindView(R.id.btn_login_facebook)
    LoginButton mFacebookloginButton;
    @BindView(R.id.btn_login_facebook_dummy)
    LinearLayout mFacebookloginButtonDummy;
    @BindView(R.id.d7_bottom_layout)
    LinearLayout mFooterLayout;
    @BindView(R.id.toolbar)
    RelativeLayout toolbar;
    @BindView(R.id.login_details_layout)
    LinearLayout mLoginLayout;
    @BindView(R.id.top_level_layout)
    LinearLayout topLayout;
    @BindView(R.id.header_d7_login)
    RelativeLayout mHeaderD7Login;
    @BindView(R.id.d7_login_back_iv)
    ImageView backArrow;
    /**
     * True while the Smart Lock picker is open. It is set only after startResolutionForResult
     * succeeds and cleared when the RC_READ result arrives, and while it is true onCreateView
     * makes no new credential request.
     */
    boolean mIsResolving = false;
    private AbstractBaseActivity mActivity;
    /**
     * Read from the arguments in onCreateView, which runs before onResume; when false, onResume
     * hides the action bar.
     */
    private boolean mIsD7OnBoarding;
    /**
     * True once the header has slid up and been hidden. scrollUpHeader does nothing while it is
     * true and scrollDownAnimation does nothing while it is false, so the two animations
     * alternate.
     */
    private boolean animationDone = false;
    private ISignInListener signInListener;
    /**
     * A new subscription is made in every onResume and disposed in onPause.
     */
    private Disposable rxSubscription;
    /**
     * Taken from the arguments; passed on to the sign-up fragment and checked in skipOnboarding
     * before posting "userCancelledLogin".
     */
    private boolean mFromLoginDialog = false;
    private final int SCROLL_UP_ANIM_DURATION = 350;
    private final int SCROLL_DOWN_ANIM_DURATION = 300;
    private final int FADE_IN_ANIM_DURATION = 200;
    @BindView(R.id.quick_login_container)
    LinearLayout quickLoginContainer;
    /**
     * Gates the one-shot domain correction in the email watcher. A change that deletes characters
     * sets it, and so does applying a correction. A change that inserts exactly one character
     * clears it, so typing re-arms the correction.
     */
    boolean onceAppended = false;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Fails at attach time rather than later, when a click calls signInListener.
        if (!(activity instanceof ISignInListener)) {
            throw new RuntimeException("activity must implement " + ISignInListener.class.getCanonicalName());
        }

        signInListener = (ISignInListener) activity;
        // Unchecked cast: the host must also extend AbstractBaseActivity, or this throws
        // ClassCastException.
        mActivity = (AbstractBaseActivity) activity;

    }

    @Override
    public void onResume() {
        super.onResume();
        // In onboarding mode the action bar is left as it is.
        if (!mIsD7OnBoarding) {
            mActivity.getSupportActionBar().hide();
        }
        // Because onPause disposes this subscription, save events are handled only while the
        // fragment is resumed.
        rxSubscription = RxBus.getInstance().getBus().subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object event) {
                // Only GenericEvents named "smartLockSaveEvent" are acted on; the bus may carry
                // any other object, and those are ignored.
                if (event instanceof GenericEvent && ((GenericEvent) event).name.equals("smartLockSaveEvent")) {
                    if (mPasswordEditText != null && mEmailOrPhoneEditText != null) {
                        final String emailOrPhone = mEmailOrPhoneEditText.getText().toString();

                        // Only an untrimmed field that passes the email or phone check is saved.
                        // The password is stored exactly as typed.
                        if (MiscUtils.isValidEmail(emailOrPhone) || MiscUtils.isValidPhone(emailOrPhone)) {
                            String password = mPasswordEditText.getText().toString();
                            Credential.Builder crdBuilder = new Credential.Builder(emailOrPhone);
                            crdBuilder.setPassword(password);
                            Credential ctmCredential = crdBuilder.build();

                            // ResolvingResultCallbacks starts a resolution with RC_SAVE when the
                            // save needs user confirmation. Both outcome callbacks are empty, and
                            // the RC_SAVE branch of onActivityResult also does nothing.
                            Auth.CredentialsApi.save(((LoginBaseActivity) getActivity()).mGoogleApiClient, ctmCredential).setResultCallback(
                                    new ResolvingResultCallbacks<Status>(getActivity(), RC_SAVE) {
                                        @Override
                                        public void onSuccess(@NonNull Status status) {

                                        }

                                        @Override
                                        public void onUnresolvableFailure(@NonNull Status status) {

                                        }
                                    });
                        }
                    }
                }
            }
        });

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The regular typeface is loaded from assets, using a path held in a string resource, and
        // is applied to both inputs and the checkbox below.
        final Typeface typeFaceRegular = Typeface.createFromAsset(mActivity.getAssets(),
                mActivity.getString(R.string.typeface_regular));
        // Arguments must be present; a missing flag reads as false.
        mIsD7OnBoarding = getArguments().getBoolean("isD7OnBoarding", false);
        mFromLoginDialog = getArguments().getBoolean("fromLoginDialog", false);
        View view = inflater.inflate(R.layout.fragment_loginregister_signin, container, false);
        final Drawable closeIcon = getResources().getDrawable(R.drawable.ic_cont_close);
        // Binding must come before any @BindView field is touched below.
        ButterKnife.bind(this, view);

        // With mobile-number login off, the OTP entry is hidden and the hint asks for an email
        // only.
        if (!Configurator.getInstance().enableMobileNumberLogin) {
            quickLoginContainer.setVisibility(View.GONE);
            mEmailOrPhoneEditText.setHint(R.string.email_address);
        }
        mHeaderD7Login.setVisibility(View.VISIBLE);


        // mIsResolving is restored before the check below, so a recreation while the picker is
        // open does not start a second request.
        if (savedInstanceState != null) {
            mIsResolving = savedInstanceState.getBoolean(KEY_IS_RESOLVING);
        }
        // The request runs only when Smart Lock is enabled, the activity's GoogleApiClient exists
        // and no picker is already open.
        if (!mIsResolving && Configurator.getInstance().enableGoogleSmartLock
                && ((LoginBaseActivity) getActivity()).mGoogleApiClient != null) {
            CredentialRequest.Builder crBuilder = new CredentialRequest.Builder();
            // Asks only for password-based credentials.
            crBuilder.setPasswordLoginSupported(true);
            CredentialRequest cr = crBuilder.build();

            Auth.CredentialsApi.request(((LoginBaseActivity) getActivity()).mGoogleApiClient, cr).setResultCallback(
                    new ResultCallback<Result>() {
                        @Override
                        public void onResult(@NonNull Result result) {
                            // The callback is typed for Result, so the value is cast back to the
                            // CredentialRequestResult that a credential request yields.
                            CredentialRequestResult credentialRequestResult = (CredentialRequestResult) result;
                            Status status = credentialRequestResult.getStatus();
                            if (status.isSuccess()) {
                                Credential c = credentialRequestResult.getCredential();
                                // A credential that comes back directly fills the fields, but with
                                // autoSignIn FALSE the user must still press sign in.
                                applyCredential(c, Boolean.FALSE);
                            } else if (status.getStatusCode() == CommonStatusCodes.RESOLUTION_REQUIRED && !mIsResolving &&
                                    status.hasResolution() && isAdded()) {
                                // RESOLUTION_REQUIRED: the user has to pick a credential
                                try {
                                    // The picker opens on the activity and its answer arrives with
                                    // RC_READ. mIsResolving is set only after the start succeeds;
                                    // a SendIntentException leaves it false.
                                    status.startResolutionForResult((LoginBaseActivity) getActivity(), RC_READ);
                                    mIsResolving = true;
                                } catch (IntentSender.SendIntentException e) {
                                }
                            }
                        }
                    });
        }


        // Email address AutoComplete

        ArrayList<String> emailIds = new ArrayList<String>();
        // Only the last stored login email, if there is one, is offered as an autocomplete
        // suggestion; otherwise the list stays empty.
        String lastLoginEmail = SharedPreferenceHelper.getString(null, "last.login.email", "");
        if (StringUtils.isNotEmpty(lastLoginEmail)) {
            emailIds.add(0, lastLoginEmail);
        }
        final ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(),
                android.R.layout.simple_list_item_1, emailIds);
        mEmailOrPhoneEditText.setAdapter(adapter);

        // 6 dp in pixels, used for the top, right and bottom padding of both inputs; the left
        // padding is zero.
        int padding = MiscUtils.dpToPx(6.0f);

        mEmailOrPhoneEditText.setFloatingLabel(
                MaterialEditText.FLOATING_LABEL_NONE);
        mEmailOrPhoneEditText.setPaddings(0, padding, padding, padding);
        mEmailOrPhoneEditText.setHintTextColor(ContextCompat.getColor(getActivity(), R.color.medium));
        mEmailOrPhoneEditText.setHideUnderline(false);
        mEmailOrPhoneEditText.setTypeface(typeFaceRegular);

        // Only phones get the email input filter, the tinted clear icon with tap-to-clear and
        // domain correction. On tablets the focus listener below still shows the untinted
        // closeIcon, but tapping it does nothing special.
        if (!DeviceUtils.isTablet()) {
            mEmailOrPhoneEditText.setFilters(new InputFilter[]{MiscUtils.emailInputFilter});
            final Drawable x = getResources().getDrawable(R.drawable.ic_cont_close);
            x.setColorFilter(ContextCompat.getColor(getActivity(), R.color.medium), PorterDuff.Mode.SRC_ATOP);
            // Explicit bounds give the icon the width that the touch handler measures.
            x.setBounds(0, 0, x.getIntrinsicWidth(), x.getIntrinsicHeight());
            mEmailOrPhoneEditText.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Example: in a 600 px wide field with a 48 px icon, a release at x >= 552
                    // clears the text and consumes the event. Any other touch returns false, so
                    // normal text handling continues.
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        if (mEmailOrPhoneEditText.getCompoundDrawables()[2] != null) {
                            Drawable d = mEmailOrPhoneEditText.getCompoundDrawables()[2];
                            // Index 2 of the compound drawables is the right one; a release whose
                            // view-local X falls within the icon's width of the field's right edge
                            // clears the text.
                            if (event.getX() >= (mEmailOrPhoneEditText.getWidth() - d.getBounds().width())) {
                                mEmailOrPhoneEditText.getText().clear();
                                return true;
                            }
                        }
                    }
                    return false;
                }
            });

            // Resets the text colour, tracks onceAppended and shows the clear icon while there is
            // text. After each change it also tries a one-time correction of the domain after the
            // '@'.
            mEmailOrPhoneEditText.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Undoes the red colour that signIn sets for an invalid entry.
                    mEmailOrPhoneEditText.setTextColor(Color.BLACK);
                    if (before > 0) {
                        onceAppended = true;
                    }
                    if (count == 1) {
                        onceAppended = false;
                    }
                    // The tinted clear icon is shown only while the field is non-empty.
                    if (StringUtils.isNotEmpty(s)) {
                        mEmailOrPhoneEditText.setCompoundDrawablesWithIntrinsicBounds(null, null, x, null);
                    } else {
                        mEmailOrPhoneEditText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                    }
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {

                    // Matches text with at least one character before an '@'; group 1 is whatever
                    // follows it, which may be empty.
                    Pattern domainName = Pattern.compile(".+@(.*)");
                    Matcher match = domainName.matcher(s.toString());
                    // The pre-edit length is captured so that, after the replace, the selection
                    // can start where the old text ended.
                    final int length = s.length();
                    if (match != null && match.matches()) {
                        // Only a non-empty result from correctDomain is written back, and only
                        // when onceAppended is false.
                        String domain = MiscUtils.correctDomain(match.group(1));
                        if (!onceAppended && StringUtils.isNotEmpty(domain)) {
                            // Set before the replace, because the replace fires this watcher
                            // again.
                            onceAppended = true;
                            int indexOfAtTheRate = s.toString().indexOf("@");
                            // Everything after the '@' is swapped for the returned domain.
                            s.replace(indexOfAtTheRate + 1, length, domain);

                            if (mEmailOrPhoneEditText.getSelectionStart() > indexOfAtTheRate) {
                                mEmailOrPhoneEditText.setSelection(length, mEmailOrPhoneEditText.getText().length());
                            }
                        }
                    }
                }
            });
        }

        // Gaining focus triggers the header slide-up and shows the close icon if there is text.
        // Losing focus removes any compound drawable.
        mEmailOrPhoneEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {

                // The first focus slides the header up; later calls return early while
                // animationDone is true.
                if (hasFocus) {
                    scrollUpHeader();
                }
                if (hasFocus) {
                    MaterialAutoCompleteTextView et = (MaterialAutoCompleteTextView) view;
                    if (StringUtils.isNotEmpty(et.getText())) {
                        // closeIcon is given its intrinsic bounds here, like the tinted icon the
                        // text watcher sets.
                        et.setCompoundDrawablesWithIntrinsicBounds(null, null, closeIcon, null);
                    } else {
                        ((MaterialAutoCompleteTextView) view).setCompoundDrawables(null, null, null, null);
                    }
                } else {
                    ((MaterialAutoCompleteTextView) view).setCompoundDrawables(null, null, null, null);
                }
            }
        });
        // The password field is styled the same way as the email field.
        mPasswordEditText.setFloatingLabel(
                MaterialEditText.FLOATING_LABEL_NONE);
        mPasswordEditText.setPaddings(0, padding, padding, padding);
        mPasswordEditText.setHideUnderline(false);
        mPasswordEditText.setTypeface(typeFaceRegular);
        mShowHidePassword.setTypeface(typeFaceRegular);
        // The show/hide toggle stays hidden until the password has text; the password watcher
        // below controls it.
        mShowHidePassword.setVisibility(View.GONE);

        mShowHidePassword.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                // Checked shows the password in plain text and labels the box "Hide"; unchecked
                // masks it and labels the box "Show".
                if (isChecked) {
                    buttonView.setText("Hide");
                    // if the checkbox is checked then show password otherwise hide
                    mPasswordEditText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    buttonView.setText("Show");
                    mPasswordEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    mPasswordEditText.setTextColor(Color.BLACK);
                }
                // Puts the cursor back at the end of the password after switching how it is
                // displayed.
                mPasswordEditText.setSelection(mPasswordEditText.getText().length());
            }
        });
        mPasswordEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The toggle is visible exactly while the password field is non-empty.
                if (mPasswordEditText.getText().length() > 0) {
                    mShowHidePassword.setVisibility(View.VISIBLE);
                } else {
                    mShowHidePassword.setVisibility(View.GONE);
                }
            }
        });
        mFacebookloginButton.setTypeface(Typeface.createFromAsset(mActivity.getAssets(),
                mActivity.getString(R.string.typeface_bold)));
        // The read-permission resource is a comma-separated list, split with optional whitespace
        // around commas, so "a, b ,c" gives [a, b, c].
        List<String> permissionNeeds = Arrays.asList(mActivity.getString(R.string.facebook_read_permissions)
                .split("\\s*,\\s*"));
        mFacebookloginButton.setReadPermissions(permissionNeeds);

        // The visible custom layout forwards its clicks to the LoginButton, so that button's own
        // login flow runs.
        mFacebookloginButtonDummy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mFacebookloginButton.performClick();
            }
        });

        // The screen name is set to "Login" before tracking, and the load is reported with that
        // name and the referrer's screen name.
        Screen screenSignin = screenDelegate.getScreen();
        screenSignin.screenName = "Login";
        Map<String, String> customDimensions = new HashMap<>();
        customDimensions.put("&cg1", "Login");
        AnalyticsHelper.trackScreenLoad(screenSignin.screenName, screenSignin.screenReferrer.screenName, customDimensions,
                null, null, screenSignin);
        mPasswordEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    scrollUpHeader();
                }
            }
        });
        // ADJUST_NOTHING keeps the window from resizing or panning when the keyboard opens; the
        // layout moves only through the header slide-up.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // A snackbar host, if the activity is one, is attached to this fragment's root view.
        if (getActivity() instanceof ISnackyBarContainer) {
            ((ISnackyBarContainer) getActivity()).attachTo((ViewGroup) view);
        }
    }

    @Override public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved so that onCreateView can skip the credential request after recreation.
        outState.putBoolean(KEY_IS_RESOLVING, mIsResolving);
    }

    /**
     * For RC_READ, an OK result fills the fields from the picked credential and signs in
     * automatically. Any result, including a cancel, clears mIsResolving so that a later
     * onCreateView can request again.
     */
    @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case RC_SAVE:
                break;
            case RC_READ:
                if (resultCode == Activity.RESULT_OK) {
                    Credential credential = data.getParcelableExtra(Credential.EXTRA_KEY);
                    applyCredential(credential, Boolean.TRUE);
                }
                mIsResolving = false;
                break;
        }
    }

    /**
     * Google sign-in is delegated to the host activity.
     */
    @OnClick(R.id.googleplus_sign_in_button)
    public void loginWithGooglePressed() {
        ((LoginBaseActivity) getActivity()).startGoogleSignIn();
    }

    /**
     * Checks run in order: blank identifier, identifier format, then blank password. Each failure
     * sets an error on its field and returns, so only the first problem is shown and nothing is
     * sent.
     */
    @OnClick(R.id.btn_sign_in)
    public void signIn() {
        final String emailOrPhone = mEmailOrPhoneEditText.getText().toString();

        // Input made only of whitespace counts as blank.
        if (TextUtils.isEmpty(emailOrPhone.trim())) {
            String mEmailFieldBlankMsg;
            if (!Configurator.getInstance().enableMobileNumberLogin) {
                mEmailFieldBlankMsg = getString(R.string.email_field_blank_msg);
            } else {
                mEmailFieldBlankMsg = getString(R.string.email_phone_field_blank_msg);
            }
            // Error messages in this method are prefixed with a tab character.
            mEmailOrPhoneEditText.setError("\t" + mEmailFieldBlankMsg);
            return;
        }

        Boolean isEmailIdValid = false;
        Boolean isMobileNumberValid = false;
        // Validation uses trimmed text, and the same trimmed text is sent to performSignIn.
        isEmailIdValid = MiscUtils.isValidEmail(emailOrPhone.trim());
        isMobileNumberValid = MiscUtils.isValidPhone(emailOrPhone.trim());

        // The text stays red until the next edit; on phones, the email watcher turns it black
        // again.
        if (!isEmailIdValid && !isMobileNumberValid) {
            mEmailOrPhoneEditText.setTextColor(Color.RED);
            String mErrorInvalidEmail;
            if (!Configurator.getInstance().enableMobileNumberLogin) {
                mErrorInvalidEmail = getString(R.string.error_invalid_email);
            } else {
                mErrorInvalidEmail = getString(R.string.error_invalid_email_or_phone);
            }
            mEmailOrPhoneEditText.setError("\t" + mErrorInvalidEmail);
            return;
        }


        // The password is checked only for emptiness and is never trimmed.
        if (TextUtils.isEmpty(mPasswordEditText.getText())) {
            String mPasswordFieldBlankMsg = getString(R.string.password_field_blank_msg);
            mPasswordEditText.setError("\t" + mPasswordFieldBlankMsg);
            return;
        }

        // The keyboard is hidden before the sign-in is handed off.
        InputMethodManager imm = (InputMethodManager)
                mActivity.getSystemService(
                        Context.INPUT_METHOD_SERVICE);

        imm.hideSoftInputFromWindow(mPasswordEditText
                .getWindowToken(), 0);

        // The third argument is FALSE here, while applyCredential passes TRUE for a
        // credential-driven automatic sign-in. The analytics event is recorded only after the
        // hand-off.
        signInListener.performSignIn(emailOrPhone.trim(), mPasswordEditText.getText().toString(), Boolean.FALSE);
        AnalyticsHelper.trackEvent(MynacoEventBuilder.create().
                setCategory("profile").setAction("Login Initiated").setLabel("Login Button").
                        putPayload("eventName", "loginInitiated").
                        putPayload("eventType", "loginInitiated").
                        setType("login-initiated").setScreen(screenDelegate.getScreen()).setScreenName(screenDelegate.getScreen().screenName).build());

    }

    @OnClick(R.id.btn_forgot_password)
    public void forgotPassword() {
        AnalyticsHelper.trackEvent(MynacoEventBuilder.create().setType("forgot-pswd-click").setCategory("profile").setAction("Forgot Password Click")
                .setScreenName(screenDelegate.getScreen().screenName).build());
        // The host activity handles the password-recovery flow.
        signInListener.onForgotPasswordRequested();
    }

    @OnClick(R.id.quick_login_container)
    public void quickLoginUsingOTP() {
        AnalyticsHelper.trackEvent(MynacoEventBuilder.create().setType("mobile-otp-login").setCategory("profile").setAction("Mobile OTP Login").setScreenName(screenDelegate.getScreen().screenName).build());
        // Passes the raw, untrimmed field text, which may be empty or an email address.
        signInListener.requestOtpLogin(mEmailOrPhoneEditText.getText().toString());
    }

    @OnClick(R.id.tv_sign_up_o_ll)
    public void showSignupScreen() {
        // Skipped once detached, when getActivity() would return null.
        if (!isAdded()) {
            return;
        }
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        // When the back stack has entries and a sign-up fragment is already in the manager, the
        // top entry is popped instead of adding a second sign-up fragment.
        if (fragmentManager.getBackStackEntryCount() > 0 && fragmentManager.findFragmentByTag(LoginRegisterSignUpFragment.class.getName()) != null) {
            fragmentManager.popBackStack();
        } else {
            LoginRegisterSignUpFragment signUpFragment = new LoginRegisterSignUpFragment();
            Bundle bundle = new Bundle();
            // The sign-up screen always opens in onboarding mode and carries over this fragment's
            // fromLoginDialog flag.
            bundle.putBoolean("isD7OnBoarding", true);
            bundle.putBoolean("fromLoginDialog", mFromLoginDialog);
            signUpFragment.setArguments(bundle);
            FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
            // The new screen slides in from the right and slides back out when popped. The
            // fragment underneath has no animation, since it stays in place.
            fragmentTransaction.setCustomAnimations(
                    R.anim.slide_in_right, //ENTER
                    0, //EXIT
                    0,//POP ENTER
                    R.anim.slide_out_right /*POP EXIT*/);
            // add keeps this fragment underneath. The class-name tag is what findFragmentByTag
            // looks up above.
            fragmentTransaction.add(R.id.container, signUpFragment, signUpFragment.getClass().getName()).addToBackStack((String) null);
            fragmentTransaction.commit();
        }
        // Tracked on both branches, whether popping or adding.
        AnalyticsHelper.trackEvent(MynacoEventBuilder.create().setCategory("OnBoarding").setAction("OnBoarding SignUp").
                putPayload("eventName", "Onboarding SignUp").
                putPayload("eventType", "Onboarding SignUp").setType("signup-d7-on-boarding").setScreenName("OnBoarding").
                setScreen(screenDelegate.getScreen()).build());
    }

    /**
     * @param autoSignIn if true start an automatic Sign in upon refilling the UI, that is automatically
     *                   enter the site
     */
    final void applyCredential(Credential c, Boolean autoSignIn) {
        // A stored LOGOUT_EVENT flag blocks a single fill: the flag is reset to false and this
        // credential is ignored, so the next one is applied. Otherwise the id goes into the
        // email/phone field and the password into the password field.
        if (!SharedPreferenceHelper.getBoolean(null, "LOGOUT_EVENT", false)) {
            String uName = c.getId();
            String pass = c.getPassword();
            mEmailOrPhoneEditText.setText(uName);
            mPasswordEditText.setText(pass);

            if (autoSignIn) {
                // The values are read back from the fields, so what is sent is the text after the
                // email filter and watchers have run on setText.
                signInListener.performSignIn(mEmailOrPhoneEditText.getText().toString(), mPasswordEditText.getText().toString(), Boolean.TRUE);
            }
        } else {
            SharedPreferenceHelper.putBoolean(null, "LOGOUT_EVENT", false);
        }
    }

    @Override
    public final int getScreenId() {
        // Returns a constant screen id.
        return 520;
    }

    @Override
    public void onDestroyView() {
        // Only the reference is dropped here; onPause has already disposed the subscription.
        super.onDestroyView();
        if (rxSubscription != null) {
            rxSubscription = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the subscribe in onResume, so every resume/pause cycle opens and closes
        // exactly one subscription.
        if (rxSubscription != null) {
            rxSubscription.dispose();
        }
    }

    @OnClick(R.id.tv_skip)
    public void skipOnboarding() {
        // The cancel event is posted only when the screen came from the login dialog and the user
        // is still logged out. The activity finishes in every case.
        if (mFromLoginDialog && UserProfileManager.getInstance().isLoggedOut()) {
            RxBus.getInstance().post(GenericEvent.create("userCancelledLogin"));
        }
        getActivity().finish();
        AnalyticsHelper.trackEvent(MynacoEventBuilder.create().setCategory("Login").setAction("Login Skip")
                .setLabel("Login Skip").putPayload("eventName", "skip-login")
                .putPayload("eventType", "skip-login").setType("skip-login")
                .setScreenName("Login").setScreen(screenDelegate.getScreen()).build());
    }

    /**
     * Example: a 200 px header and a 40 px back arrow move topLayout up by 160 px over 350 ms.
     * fillAfter holds that position until onAnimationEnd clears the animation and hides the
     * header. The footer, toolbar and back arrow switch at the start.
     */
    private void scrollUpHeader() {
        if (animationDone) {
            return;
        }
        // The header may not be bound yet, in which case nothing happens and animationDone stays
        // false.
        if (mHeaderD7Login != null) {
            final Animation animatedScrollUpAnimation = new TranslateAnimation(0.0f, 0.0f, 0.0f,
                    -(mHeaderD7Login.getHeight() - backArrow.getHeight()));
            animatedScrollUpAnimation.setDuration(SCROLL_UP_ANIM_DURATION);
            animatedScrollUpAnimation.setFillAfter(true);
            animatedScrollUpAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
            topLayout.startAnimation(animatedScrollUpAnimation);
            mFooterLayout.setVisibility(View.GONE);
            toolbar.setVisibility(View.VISIBLE);
            backArrow.setVisibility(View.GONE);
            animatedScrollUpAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The held translation is dropped at the moment the header is hidden, and
                    // animationDone is set only here, at the end.
                    topLayout.clearAnimation();
                    mHeaderD7Login.setVisibility(View.GONE);
                    animationDone = true;
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
    }

    /**
     * A tap on the show/hide checkbox also slides the header up, besides focus changes.
     */
    @OnClick(R.id.cb_show_password)
    public void scrollUpPasswordCLick() {
        scrollUpHeader();
    }

    /**
     * A tap on the email field slides the header up even when the field already has focus and no
     * focus change fires.
     */
    @OnClick(R.id.et_email_or_phone)
    public void scrollUpEmailCLick() {
        scrollUpHeader();
    }

    @OnClick(R.id.btn_sign_in_d7)
    public void scrollDownAnimation() {
        // Reverses scrollUpHeader, and only once the header is up.
        if (!animationDone) {
            return;
        }
        final View focusView = getActivity().getCurrentFocus();
        if (focusView != null) {
            InputMethodManager inputMethodManager = (InputMethodManager)
                    getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.
                    hideSoftInputFromWindow(focusView.getWindowToken(), 0);
        }
        // topLayout moves down by the header's height over 300 ms with an accelerating curve, and
        // fillAfter holds it there until onAnimationEnd.
        final Animation animatedScrollDownAnimation = new TranslateAnimation(0.0f, 0.0f, 0.0f,
                mHeaderD7Login.getHeight());
        animatedScrollDownAnimation.setDuration(SCROLL_DOWN_ANIM_DURATION);
        animatedScrollDownAnimation.setFillAfter(true);
        animatedScrollDownAnimation.setInterpolator(new AccelerateInterpolator());
        topLayout.startAnimation(animatedScrollDownAnimation);
        animatedScrollDownAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The pre-scroll layout is restored: toolbar hidden, back arrow, footer and header
                // shown, and the header then fades in over 200 ms.
                topLayout.clearAnimation();
                toolbar.setVisibility(View.GONE);
                backArrow.setVisibility(View.VISIBLE);
                mFooterLayout.setVisibility(View.VISIBLE);
                mHeaderD7Login.setVisibility(View.VISIBLE);
                final Animation animFadeIn = AnimationUtils.loadAnimation(getActivity(),
                        R.anim.fade_in);
                animFadeIn.setInterpolator(new AccelerateInterpolator());
                animFadeIn.setDuration(FADE_IN_ANIM_DURATION);
                mHeaderD7Login.startAnimation(animFadeIn);
                animFadeIn.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        mHeaderD7Login.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
                // Focus is requested for the details layout. animationDone is cleared last, so the
                // next focus or tap on an input can slide the header up again.
                getView().findViewById(R.id.login_details_layout).requestFocus();
                animationDone = false;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

    }

    @OnClick(R.id.d7_login_back_iv)
    public void onClickBackArrowInSignIn(View view) {
        // Ignored once detached, since getActivity() would be null.
        if (!isAdded()) {
            return;
        }
        getActivity().onBackPressed();
    }

    /**
     * The fragment hands sign-in, OTP login and password recovery to the host activity through
     * these callbacks.
     */
    public interface ISignInListener {
        /**
         * Receives the raw email/phone field text.
         */
        void requestOtpLogin(String phone_number);

        /**
         * source is TRUE for a sign-in from a picked Smart Lock credential and FALSE for the
         * sign-in button.
         */
        void performSignIn(String user_name, String password, boolean source);

        void onForgotPasswordRequested();
    }
}
