/*
 * Collects a new account's name, email, password, phone number and gender, checks them, and hands
 * them to the hosting activity through ISignUpListener. onAttach requires the activity to
 * implement that listener. onCreateView reads the isD7OnBoarding argument, styles the fields, and
 * wires up the email domain suggestion, the clear icon, the password show/hide toggle and name
 * validation. signUp runs its checks in a fixed order and stops at the first failure. Between
 * onResume and onPause the fragment listens on the shared RxBus for a Smart Lock save event, then
 * stores the current email and password as a credential through the activity's Google API client.
 */
package com.jalrafen.android.fragments.login;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import androidx.core.content.ContextCompat;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.credentials.Credential;
import com.google.android.gms.common.api.ResolvingResultCallbacks;
import com.google.android.gms.common.api.Status;
import com.jalrafen.android.R;
import com.jalrafen.android.activities.AbstractBaseActivity;
import com.jalrafen.android.activities.LoginBaseActivity;
import com.jalrafen.android.analytics.AnalyticsHelper;
import com.jalrafen.android.base.config.Configurator;
import com.jalrafen.android.fragments.main.AbstractBaseFragment;
import com.jalrafen.android.helpers.ISnackyBarContainer;
import com.jalrafen.android.misc.DeviceUtils;
import com.jalrafen.android.misc.U;
import com.jalrafen.android.platform.abtest.MYNABTest;
import com.jalrafen.android.platform.eventbus.GenericEvent;
import com.jalrafen.android.platform.eventbus.RxBus;
import com.jalrafen.android.retention.data.models.ContainerDataSource;
import com.jalrafen.android.retention.data.provider.MYNViewControllersDataProvider;
import com.jalrafen.android.views.common.MyntraButton;
import com.jalrafen.android.views.common.MyntraCheckBox;
import com.jalrafen.android.views.common.MyntraTextView;
import com.jalrafen.mynaco.builders.MynacoEventBuilder;
import com.jalrafen.mynaco.builders.resultset.Screen;
import com.rengwuxian.materialedittext.MaterialEditText;
import com.rengwuxian.materialedittext.validation.RegexpValidator;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

public class LoginSignUpDetailsFragment extends AbstractBaseFragment {
    /**
     * Matches any text with at least one character before an @. Because .+ is greedy, group 1
     * captures everything after the last @, which afterTextChanged treats as the partial domain to
     * complete.
     */
    private final static String REGEX_PATTERN = ".+@(.*)";
    /**
     * Runs the name field's validators (the character regex added in onCreateView) when focus
     * leaves the field, so the error can appear before the register tap. onDestroyView detaches
     * it.
     */
    View.OnFocusChangeListener nameFocusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (!hasFocus) {
                mNameEditText.validate();
            }
        }
    };
    @BindView(R.id.et_loginregister_name)
    MaterialEditText mNameEditText;
    @BindView(R.id.et_email_address)
    MaterialEditText mEmailEditText;
    @BindView(R.id.et_loginregister_regpassword)
    MaterialEditText mRegPassEditText;
    @BindView(R.id.btn_loginregister_register)
    MyntraButton mBtnCreateAcc;
    @BindView(R.id.btn_male)
    MyntraTextView mTextMale;
    @BindView(R.id.btn_female)
    MyntraTextView mTextFemale;
    @BindView(R.id.iv_tick_male)
    ImageView mTickMale;
    @BindView(R.id.iv_tick_female)
    ImageView mTickFemale;
    @BindView(R.id.et_loginregister_phonenumber)
    MaterialEditText mPhoneNumberEditText;
    @BindView(R.id.cb_referral_registration_cb)
    MyntraCheckBox referralCheckbox;
    @BindView(R.id.cb_show_password)
    CheckBox showHidePasswordCheckbox;
    private Disposable rxSubscription;
    private ISignUpListener signUpListener;
    /**
     * Request code given to ResolvingResultCallbacks, which uses it when a Smart Lock save needs a
     * resolution activity.
     */
    private static final int RC_SAVE = 1;
    private int hookId;
    /**
     * Limits the email domain suggestion to one application per typing run. afterTextChanged sets
     * it when it appends a domain, onTextChanged sets it when characters are removed or replaced,
     * and it is cleared when exactly one character is inserted.
     */
    boolean onceAppended = false;
    /**
     * Lowercased text of the chosen gender button, or empty when none is selected. It is passed
     * unchanged to onSignUpSubmit.
     */
    private String gender = "";
    /**
     * Read from the arguments in onCreateView. When true, onResume leaves the action bar as it is.
     */
    private boolean mIsD7OnBoarding;
    private static final int PADDING_SIX_DP = 6;
    private static final int PADDING_ZERO_DP = 0;

    // -1 = none, 0 = male, 1 = female
    private int optionSelected = -1;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Fails here so that signUp can call signUpListener without a null or type check.
        if (!(activity instanceof ISignUpListener)) {
            throw new RuntimeException("activity must implement " + ISignUpListener.class.getCanonicalName());
        }

        signUpListener = (ISignUpListener) activity;
    }

    @Override
    public void onResume() {
        super.onResume();
        // onCreateView has already run before onResume, so mIsD7OnBoarding holds the argument
        // value at this point.
        if (!mIsD7OnBoarding && (((AbstractBaseActivity) getActivity()).getSupportActionBar() != null)) {
            ((AbstractBaseActivity) getActivity()).getSupportActionBar().hide();
        }
        // A new subscription is made on every resume and disposed in onPause, so at most one is
        // live while the fragment is resumed.
        rxSubscription = RxBus.getInstance().getBus().subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object event) {
                if (event instanceof GenericEvent) {
                    if (((GenericEvent) event).name.equals("smartLockSignupSaveEvent")) {
                        // Saves whatever email and password are in the fields when the event
                        // arrives, not the values last submitted. The email is saved untrimmed,
                        // unlike the trimmed email passed to onSignUpSubmit.
                        if (mRegPassEditText != null && mEmailEditText != null) {
                            String username = mEmailEditText.getText().toString();
                            String password = mRegPassEditText.getText().toString();
                            Credential credential = new Credential.Builder(username)
                                    .setPassword(password)
                                    .build();


                            // save user credentials to smart lock
                            Auth.CredentialsApi.save(((LoginBaseActivity) getActivity()).mGoogleApiClient, credential)
                                    .setResultCallback(new ResolvingResultCallbacks<Status>(getActivity(), RC_SAVE) {
                                        @Override
                                        public void onSuccess(Status status) {

                                        }

                                        @Override
                                        public void onUnresolvableFailure(Status status) {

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
        View view = inflater.inflate(R.layout.fragment_login_sign_up_details, container, false);
        ButterKnife.bind(this, view);
        // getArguments() is used without a check, so the fragment must be created with an
        // arguments bundle. The flag defaults to false when the key is absent.
        mIsD7OnBoarding = getArguments().getBoolean("isD7OnBoarding", false);
        // Six dp converted to pixels is used as the top, right and bottom padding of each field,
        // with zero left padding.
        int padding = U.dpToPx(PADDING_SIX_DP);
        mNameEditText.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), getString(R.string.typeface_regular)));
        mNameEditText.setPaddings(PADDING_ZERO_DP, padding, padding, padding);
        mNameEditText.setFloatingLabel(MaterialEditText.FLOATING_LABEL_NORMAL);
        mNameEditText.setFloatingLabelTextColor(ContextCompat.getColor(getActivity(), R.color.blueberry_100));
        mNameEditText.setHideUnderline(false);
        mEmailEditText.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), getString(R.string.typeface_regular)));
        mEmailEditText.setFloatingLabel(MaterialEditText.FLOATING_LABEL_NORMAL);
        mEmailEditText.setFloatingLabelTextColor(ContextCompat.getColor(getActivity(), R.color.blueberry_100));
        mEmailEditText.setPaddings(PADDING_ZERO_DP, padding, padding, padding);
        mEmailEditText.setHideUnderline(false);
        // The email input filter, the clear icon and the domain suggestion are set up only when
        // DeviceUtils does not report email assist as unsupported. Otherwise the email field gets
        // only the styling above and the colour reset below.
        if (!DeviceUtils.isEmailAssistUnsupported()) {
            mEmailEditText.setFilters(new InputFilter[]{U.emailInputFilter});
            // One tinted close icon is built here and reused by the watcher below, which sets it
            // as the right-hand drawable only while the field has text.
            final Drawable x = ContextCompat.getDrawable(getContext(), R.drawable.ic_cont_close);

            x.setColorFilter(ContextCompat.getColor(getContext(), R.color.medium), PorterDuff.Mode.SRC_ATOP);
            x.setBounds(0, 0, x.getIntrinsicWidth(), x.getIntrinsicHeight());
            mEmailEditText.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // On finger lift, the right-hand compound drawable (index 2) is checked; a
                    // touch whose x lies within the icon's width of the right edge clears the
                    // field and consumes the event. For example, on a 600 px field with a 48 px
                    // icon, any x of 552 or more clears. All other touches return false so normal
                    // cursor handling continues.
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        Drawable d = mEmailEditText.getCompoundDrawables()[2];
                        if (d != null) {
                            if (event.getX() >= (mEmailEditText.getWidth() - d.getBounds().width())) {
                                mEmailEditText.getText().clear();
                                return true;
                            }
                        }
                    }
                    return false;
                }
            });
            mEmailEditText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence text, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence text, int start, int before, int count) {
                    // Puts the email input type back on every change, undoing the visible-password
                    // type that afterTextChanged sets just before inserting a suggestion.
                    mEmailEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                    // The order of these two lines matters. A one-character replacement has before
                    // 1 and count 1, so the second line runs last and the flag ends up cleared.
                    if (before > 0) onceAppended = true;
                    if (count == 1) onceAppended = false;
                    if (StringUtils.isNotEmpty(text)) {
                        mEmailEditText.setCompoundDrawables(null, null, x, null);
                    } else
                        mEmailEditText.setCompoundDrawables(null, null, null, null);
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Example: typing "ab@g" yields group "g". If U.getEmailDomainSuggestion
                    // returns a non-empty string S and no suggestion has been applied yet, the
                    // text after the first @ is replaced by S. If the cursor sat after the @, the
                    // range from the old length (4) to the new end is then selected.
                    Pattern pattern = Pattern.compile(REGEX_PATTERN);
                    String email = s.toString();
                    Matcher match = pattern.matcher(email);
                    int length = s.length();
                    if (match != null) {
                        if (match.matches()) {
                            String matchedGroup = match.group(1);
                            String results = U.getEmailDomainSuggestion(matchedGroup);
                            // The flag is set before s.replace because the replace re-enters these
                            // watchers. With the flag already true, the nested afterTextChanged
                            // does not append again.
                            if (!onceAppended && StringUtils.isNotEmpty(results)) {
                                onceAppended = true;
                                mEmailEditText.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                                int position = email.indexOf("@");
                                s.replace(position + 1, length, results);
                                if (mEmailEditText.getSelectionStart() > email.indexOf("@")) {
                                    mEmailEditText.setSelection(length, mEmailEditText.getText().length());
                                }
                            }
                        }
                    }
                }
            });
        }

        mRegPassEditText.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), getString(R.string.typeface_regular)));
        mRegPassEditText.setFloatingLabel(MaterialEditText.FLOATING_LABEL_NORMAL);
        mRegPassEditText.setFloatingLabelTextColor(ContextCompat.getColor(getActivity(), R.color.blueberry_100));
        mRegPassEditText.setPaddings(PADDING_ZERO_DP, padding, padding, padding);
        mPhoneNumberEditText.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), getString(R.string.typeface_regular)));
        mPhoneNumberEditText.setFloatingLabel(MaterialEditText.FLOATING_LABEL_NORMAL);
        mPhoneNumberEditText.setFloatingLabelTextColor(ContextCompat.getColor(getActivity(), R.color.blueberry_100));
        mPhoneNumberEditText.setPaddings(PADDING_ZERO_DP, padding, padding, padding);
        mPhoneNumberEditText.setHideUnderline(false);

        // The phone number becomes required only when both the remote config and the A/B test
        // enable it. The hint changes here, and signUp then demands exactly 10 digits.
        if (Configurator.getConfig().enableMobileVerificationOnSignUp && MYNABTest.isMobileVerificationOnSignUpEnabled()) {
            mPhoneNumberEditText.setHint(R.string.enter_phonenumber_mandatory);
        }
        Typeface typeface = Typeface.createFromAsset(getActivity().getAssets(), getString(R.string.typeface_regular));
        showHidePasswordCheckbox.setTypeface(typeface);
        showHidePasswordCheckbox.setVisibility(View.GONE);
        showHidePasswordCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    buttonView.setText(getResources().getString(R.string.hide_lowecase));
                    mRegPassEditText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    buttonView.setText(getResources().getString(R.string.show_lowercase));
                    mRegPassEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                //After setting transformation method the cursor is reset to the start,
                //so we need to explicitly set it to the end.
                mRegPassEditText.setSelection(mRegPassEditText.getText().length());
            }
        });
        // The show/hide toggle is visible only while the password has at least one character, and
        // it starts hidden.
        mRegPassEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (mRegPassEditText.getText().length() > 0) {
                    showHidePasswordCheckbox.setVisibility(View.VISIBLE);
                } else
                    showHidePasswordCheckbox.setVisibility(View.GONE);
            }
        });
        // Records the current selection before switching the transformation method and restores it
        // afterwards, so the user's cursor or selection range stays where it was. Unchecked masks
        // the password and colours the label text_active_green; checked shows it with
        // blueberry_70.
        showHidePasswordCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                int cursorPositionStart = mRegPassEditText.getSelectionStart();
                int cursorPositionEnd = mRegPassEditText.getSelectionEnd();
                if (!isChecked) {
                    mRegPassEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    showHidePasswordCheckbox.setTextColor(ContextCompat.getColor(getActivity(), R.color.text_active_green));
                } else {
                    mRegPassEditText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    showHidePasswordCheckbox.setTextColor(ContextCompat.getColor(getActivity(), R.color.blueberry_70));
                }
                mRegPassEditText.setSelection(cursorPositionStart, cursorPositionEnd);

            }
        });
        // Any edit to the password resets its text colour to black.
        mRegPassEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                mRegPassEditText.setTextColor(Color.BLACK);
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        // Any edit to the email resets the text to black after signUp has painted an invalid
        // address red.
        mEmailEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                mEmailEditText.setTextColor(Color.BLACK);
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        final String specialCharacterError = getResources().getString(R.string.error_special_characters);
        // Allows only letters, digits, space and the characters & / . ! , -. The * means an empty
        // name passes this validator. The error text is prefixed with a tab, like every error this
        // fragment sets.
        mNameEditText.addValidator(new RegexpValidator("\t"+specialCharacterError, "^[a-zA-Z0-9&\\/.!, -]*$"));
        mNameEditText.setOnFocusChangeListener(nameFocusChangeListener);

        referralCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Written to a static field on LoginBaseActivity, so the choice outlives this
                // fragment's view and is read back below when the checkbox is shown.
                LoginBaseActivity.referralChecked = isChecked;
            }
        });
        //Hide the referral checkbox unless both refer-and-earn and the referral checkbox are enabled.
        if (!Configurator.getConfig().enableReferNEarn || !Configurator.getConfig().enableReferCheckbox) {
            referralCheckbox.setVisibility(View.GONE);
        } else {
            referralCheckbox.setChecked(LoginBaseActivity.referralChecked);
            referralCheckbox.setVisibility(View.VISIBLE);
        }

        // screenDelegate comes from AbstractBaseFragment. Its screen is renamed before the load is
        // tracked, with the same name as the &cg1 value.
        Screen screen = screenDelegate.getScreen();
        screen.screenName = "SignUp Detail";
        HashMap<String, String> map = new HashMap<>();
        map.put("&cg1", "SignUp Detail");
        AnalyticsHelper.trackScreenLoad(screen.screenName, screen.screenReferrer.screenName, map, null, null, screen);
        // With ADJUST_RESIZE, the window is resized rather than panned when the soft keyboard
        // opens.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Attaches this fragment's root view to the activity's snackbar container, but only when
        // the activity is one.
        if (getActivity() instanceof ISnackyBarContainer) {
            ((ISnackyBarContainer) getActivity()).attachTo((ViewGroup)view);
        }
    }

    /**
     * The two gender buttons form a toggle pair driven by optionSelected. Tapping female from none
     * or male selects it and hides the male tick. Tapping female again returns to -1 with an empty
     * gender.
     */
    @OnClick(R.id.btn_female)
    public void onFemaleOptionSelect() {
        if (optionSelected == 0 || optionSelected == -1) {
            gender = mTextFemale.getText().toString().toLowerCase();
            mTickFemale.setVisibility(View.VISIBLE);
            mTickMale.setVisibility(View.GONE);
            mTextFemale.setTextColor(ContextCompat.getColor(getActivity(), R.color.green_login));
            mTextMale.setTextColor(ContextCompat.getColor(getActivity(), R.color.blueberry_70));
            optionSelected = 1;
        } else if (optionSelected == 1) {
            gender = "";
            mTickFemale.setVisibility(View.GONE);
            mTextFemale.setTextColor(ContextCompat.getColor(getActivity(), R.color.blueberry_70));
            optionSelected = -1;
        }
    }

    /**
     * Mirror of onFemaleOptionSelect for male, using state 0. Tapping male while female is
     * selected switches straight to male.
     */
    @OnClick(R.id.btn_male)
    public void onMaleOptionSelect() {
        if (optionSelected == 1 || optionSelected == -1) {
            gender = mTextMale.getText().toString().toLowerCase();
            mTickFemale.setVisibility(View.GONE);
            mTickMale.setVisibility(View.VISIBLE);
            mTextMale.setTextColor(ContextCompat.getColor(getActivity(), R.color.green_login));
            mTextFemale.setTextColor(ContextCompat.getColor(getActivity(), R.color.blueberry_70));
            optionSelected = 0;
        } else if (optionSelected == 0) {
            gender = "";
            mTickMale.setVisibility(View.GONE);
            mTextMale.setTextColor(ContextCompat.getColor(getActivity(), R.color.blueberry_70));
            optionSelected = -1;
        }
    }

    /**
     * Checks run in order: name, email, password, then phone. The first failure sets an error on
     * its field and returns, so only one error shows per tap and onSignUpSubmit runs only after
     * every check passes.
     */
    @OnClick(R.id.btn_loginregister_register)
    public void signUp() {
        if (!mNameEditText.validate()) {
            return;
        }
        String name ;
        String userName = mNameEditText.getText().toString().trim();
        // Length is counted after trimming, so 31 or more characters fail. An empty name skips
        // this check.
        if(StringUtils.isNotEmpty(userName) && userName.length() > 30 ) {
            String maxCharError = getString(R.string.userNameTooLong);
            mNameEditText.setError("\t"+maxCharError);
            return;
        } else {
            name = userName;
        }
        if (TextUtils.isEmpty(mEmailEditText.getText().toString().trim())) {
            mEmailEditText.setError("\t" + getString(R.string.email_field_blank_msg));
            return;
        }
        String emailString = mEmailEditText.getText().toString().trim();
        Boolean isValidEmailFormat = true;
            if (!Pattern.compile("^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-\\+]+)*" + "@[A-Za-z0-9-]+" + "(\\.[A-Za-z0-9]+)*" + "(\\.[A-Za-z]{2,})$", Pattern.CASE_INSENSITIVE).matcher(emailString).matches()) {
                mEmailEditText.setTextColor(Color.RED);
                isValidEmailFormat = false;
            }
        if (!isValidEmailFormat) {
            mEmailEditText.setError("\t" + getString(R.string.error_invalid_email));
            return;
        }
        Boolean isValidPassword = true;
        Editable password = mRegPassEditText.getText();
        // An empty password gets the blank message, and one to five characters get the eligibility
        // message; six or more pass. The password is checked and submitted untrimmed.
        if (!TextUtils.isEmpty(password) && password.length() < 6) {
            mRegPassEditText.setError("\t" + getString(R.string.password_field_eligibility_msg));
            isValidPassword = false;
        } else if (TextUtils.isEmpty(password)) {
            mRegPassEditText.setError("\t" + getString(R.string.password_field_blank_msg));
            isValidPassword = false;
        }
        if (!isValidPassword) {
            return;
        }

        if (Configurator.getConfig().enableMobileVerificationOnSignUp && MYNABTest.isMobileVerificationOnSignUpEnabled()) {
            // \d{10} must match the whole text, so spaces, a leading + or country code, or 9 or 11
            // digits all fail. When the feature is off, the phone text is not checked at all.
            String verificationNumber = String.valueOf(mPhoneNumberEditText.getText());
            Pattern pattern = Pattern.compile("\\d{10}");
            Matcher matcher = pattern.matcher(verificationNumber);
            if (!matcher.matches()) {
                mPhoneNumberEditText.setError("\t" + getString(R.string.invalid_phone));
                return;
            }
        }
        // Hides the keyboard using the phone field's window token, which works for any focused
        // field in the same window.
        InputMethodManager mgr = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        mgr.hideSoftInputFromWindow(mPhoneNumberEditText.getWindowToken(), 0);

        // Splits the name at the first space. "Ab Cd Ef" gives first name "Ab" and last name "Cd
        // Ef", and a single word gives an empty last name. Both parts are trimmed on submit, so
        // "Ab  Cd" with two spaces still gives "Cd".
        String firstName = name.contains(" ") ? name.substring(0, name.indexOf(" ")) : name;
        String lastName = name.contains(" ") ? name.substring(name.indexOf(" ") + 1, name.length()) : "";

        signUpListener.onSignUpSubmit(firstName.trim(), lastName.trim(), mEmailEditText.getText().toString().trim(),
                mRegPassEditText.getText().toString(), mPhoneNumberEditText.getText().toString(), gender);
        // The signup analytics event is sent after onSignUpSubmit, and only when the data source
        // registered for hookId is a ContainerDataSource. That source's analytics screen name
        // labels the event.
        if (MYNViewControllersDataProvider.getDataSource(hookId) instanceof ContainerDataSource) {
            ContainerDataSource containerDataSource = (ContainerDataSource) MYNViewControllersDataProvider.getDataSource(hookId);
            if (containerDataSource != null) {
                AnalyticsHelper.trackEvent(MynacoEventBuilder.create()
                        .setLabel("Signup Button")
                        .setCategory("profile")
                        .setAction("Signup Initiated")
                        .putPayload("eventName", "signupInitiated")
                        .setEventType("signup-initiated")
                        .setScreenName(containerDataSource.mAnalyticsScreenName).build());
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaches the name focus listener as the view is torn down.
        mNameEditText.setOnFocusChangeListener(null);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ends the bus subscription started in onResume, so Smart Lock save events are ignored
        // while the fragment is paused.
        if (rxSubscription != null) {
            rxSubscription.dispose();
        }
    }

    @OnClick(R.id.login_register_back_arrow_clickable_component)
    public void onClickBackArrowInSignUp(View view) {
        // Returns early when the fragment is detached, because the steps below need getActivity().
        if (!isAdded()) {
            return;
        }
        // Hides the keyboard for whichever view has focus, then hands off to the activity's back
        // handling.
        View v = getActivity().getCurrentFocus();
        if (v != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
        getActivity().onBackPressed();

    }

    @Override
    public final int getScreenId() {
        return 519;
    }

    /**
     * Callback the host activity must implement. It receives the trimmed first and last names, the
     * trimmed email, the password as typed, the raw phone text, and the lowercased gender label or
     * an empty string.
     */
    public interface ISignUpListener {
        void onSignUpSubmit(String firstName, String lastName, String email, String password, String mobile,
                            String gender);
    }
}
