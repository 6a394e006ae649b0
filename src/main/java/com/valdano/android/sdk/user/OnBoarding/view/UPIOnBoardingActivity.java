/*
 * Hosts a UPI onboarding flow in one blank container and shows one of three fragment kinds, chosen
 * by an integer intent type stored in the launching intent's extras. Static factory methods build
 * those intents. createFragment reads the type back, records it in intentType and sets
 * pendingFragmentTag, which showFragment then uses as the tag. When a fragment reports SUCCESS,
 * getRetryIntent picks the next type from the current one and the same
 * createFragment-then-showFragment path swaps the screen, so a flow can run type 0, then 1, then
 * 2. Other results set the activity result and finish, and intentType survives recreation through
 * the saved-state bundle.
 */
package com.valdano.android.sdk.user.OnBoarding.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.MenuItem;

import com.valdano.android.sdk.R;
import com.valdano.android.sdk.api.PhonePe;
import com.valdano.android.sdk.core.mvp.contract.ActivityHost;
import com.valdano.android.sdk.core.mvp.contract.BaseComponent;
import com.valdano.android.sdk.core.mvp.contract.BasePresenter;
import com.valdano.android.sdk.core.mvp.view.BaseActivity;
import com.valdano.android.sdk.user.OnBoarding.view.injection.component.OnBoardingComponentFactory;
import com.valdano.android.sdk.user.OnBoarding.view.presenter.OnBoardingPresenter;
import com.valdano.basephonepemodule.event.ErrorEvent;
import com.valdano.networkclient.logging.Logger;
import com.valdano.networkclient.logging.LoggerFactory2;
import com.valdano.onboarding.listener.OnBoardingFlowListener;
import com.valdano.onboarding.listener.OnBoardingNavigator;
import com.valdano.onboarding.listener.OnBoardingStateListener;
import com.valdano.onboarding.model.state.OnBoardingResult;
import com.valdano.onboarding.ui.account.MobileVerificationFragments;
import com.valdano.onboarding.ui.callback.FragmentEvent;
import com.valdano.onboarding.ui.callback.OnBoardingFragmentCallback;
import com.valdano.onboarding.ui.verification.MobileVerificationFragment;
import com.valdano.onboarding.ui.vpa.VpaFragment;

import javax.inject.Inject;

public class UPIOnBoardingActivity extends BaseActivity implements OnBoardingFlowListener,
    OnBoardingStateListener, OnBoardingNavigator, OnBoardingFragmentCallback
{

    /**
     * Filled by the field injection in createComponent and handed to the base class through
     * getPresenter.
     */
    @Inject BasePresenter presenter;

    private String TAG = UPIOnBoardingActivity.class.getSimpleName();

    /**
     * Also injected in createComponent. It is returned there as the base component, asked by
     * getRetryIntent whether VPA registration is due, and given the outgoing state bundle in
     * onSaveInstanceState.
     */
    @Inject OnBoardingPresenter component;

    /**
     * Current flow step, one of the type values 0 to 3 read from the extras. createFragment
     * overwrites it, and onSaveInstanceState stores it under current_intent_type so a recreated
     * activity keeps its place.
     */
    int intentType;

    private String mobileVerificationTag = "mobile_verification_fragment";

    private String vpaFragmentTag = "vpa_fragment";

    /**
     * Tag for the next fragment added. createFragment sets it, so createFragment must run before
     * showFragment for the tag to match the fragment.
     */
    private String pendingFragmentTag;



    private Logger logger = LoggerFactory2.getLogger(UPIOnBoardingActivity.class);


    /**
     * Maps a type number to its factory: 1 gives the VPA intent, 0 a mobile-verification intent
     * with no mailbox id and a first-time user, 2 an onboarding intent with registration, account
     * check and tutorial on, and 3 the exit-after-verification intent. Any other value returns
     * null.
     */
    public static Intent getIntentForType(int requestIntentType, Context context)
    {
        Intent intent = null;
        switch (requestIntentType) {
            case 1:
                intent = createVpaIntent(context);
                break;

            case 0:
                intent = createMailboxIntent(context, null, true);
                break;

            case 2:
                intent = createOnBoardingIntent(context, true, true, false, true);
                break;
            case 3:
                // The resulting intent still carries type 0, so createFragment treats it as a
                // type-0 launch with exit_after_verification true.
                intent = createExitAfterVerificationIntent(context, null, true);

        }

        return intent;
    }

    public static Intent createVpaIntent(Context context)
    {
        Intent intent = new Intent(context, UPIOnBoardingActivity.class);
        Bundle extras = new Bundle();
        // Only the type is stored, because createFragment's VPA case reads nothing else from the
        // bundle.
        extras.putInt("intent_type", 1);
        intent.putExtras(extras);
        return intent;
    }


    public static Intent createMailboxIntent(Context context, String mailboxId, boolean firstTimeUser)
    {
        Intent intent = new Intent(context, UPIOnBoardingActivity.class);
        Bundle extras = new Bundle();
        extras.putInt("intent_type", 0);
        // Explicitly false, so a type-0 fragment created from this intent does not exit after
        // verification; the exit variant writes true under the same key.
        extras.putBoolean("exit_after_verification", false);
        extras.putString("mailbox_id", mailboxId);
        extras.putBoolean("is_first_time_user", firstTimeUser);
        intent.putExtras(extras);

        return intent;
    }


    /**
     * Chooses the starting step from the two flags. For example, vpaOnBoarding false with
     * isAccountLinked true gives a type-0 intent whose should_vpa_registration_to_be_done_again
     * extra is false, while vpaOnBoarding true with isAccountLinked false gives a type-1 intent
     * with that extra true.
     */
    public static Intent createIntentForFlags(Context context, boolean isFromMailbox, boolean isAccountLinked,
                                              boolean vpaOnBoarding)
    {
        Intent intent = null;

        if (!vpaOnBoarding && !isAccountLinked) {
            intent = getIntentForType(0, context);
        } else if (!vpaOnBoarding && isAccountLinked) {
            intent = getIntentForType(0, context);
            // The extras are read, edited and written back with putExtras so the extra ends up on
            // the returned intent.
            Bundle mailBundle = intent.getExtras();
            mailBundle.putBoolean("should_vpa_registration_to_be_done_again", !isAccountLinked);
            intent.putExtras(mailBundle);
        } else if (vpaOnBoarding && !isAccountLinked) {
            intent = getIntentForType(1, context);
            // The flag is set directly on the intent, so the returned intent carries it.
            intent.putExtra("should_vpa_registration_to_be_done_again", true);
        } else {
            // With both flags true, the flow starts directly at the type-2 bank-account step.
            intent = getIntentForType(2, context);
            Bundle bundle = intent.getExtras();
            bundle.putBoolean("should_vpa_registration_to_be_done_again", false);
        }
        return intent;
    }

    public static Intent createOnBoardingIntent(Context context, boolean showRegistration, boolean
        checkAccountExist, boolean linkOtherBank, boolean showTutorial)
    {
        Intent intent = new Intent(context, UPIOnBoardingActivity.class);
        Bundle extras = new Bundle();
        // Type 2 tells createFragment to read the four boolean extras below and build the
        // bank-account fragment.
        extras.putInt("intent_type", 2);
        extras.putBoolean("show_registration", showRegistration);
        extras.putBoolean("check_account_exist", checkAccountExist);
        extras.putBoolean("link_other_bank", linkOtherBank);
        extras.putBoolean("show_tutorial", showTutorial);
        intent.putExtras(extras);

        return intent;
    }


    private void showFragment(Fragment fragment)
    {
        // A null fragment, as from a missing bundle or an unknown type, adds nothing; otherwise
        // the fragment goes into id_container under pendingFragmentTag.
        if (fragment != null) {
            addFragment(R.id.id_container, fragment, pendingFragmentTag,
                false, null);
        }
    }

    private static Intent createExitAfterVerificationIntent(Context context, String mailboxId, boolean firstTimeUser)
    {
        Intent intent = new Intent(context, UPIOnBoardingActivity.class);
        Bundle extras = new Bundle();
        extras.putInt("intent_type", 0);
        extras.putString("mailbox_id", mailboxId);
        extras.putBoolean("is_first_time_user", firstTimeUser);
        extras.putBoolean("exit_after_verification", true);
        intent.putExtras(extras);

        return intent;
    }

    /**
     * Turns a type bundle into its fragment and, as a side effect, updates intentType and
     * pendingFragmentTag. A null bundle returns null and leaves both fields alone. getInt yields 0
     * for a missing intent_type, so a bundle without that key builds the mobile-verification
     * fragment with a false first-time flag and a null mailbox id.
     */
    private Fragment createFragment(Bundle bundle)
    {

        Fragment fragment = null;
        if (bundle != null) {

            intentType = bundle.getInt("intent_type");
            switch (intentType) {
                case 0:
                    boolean firstTimeUser = bundle.getBoolean("is_first_time_user");
                    String mailboxId = bundle.getString("mailbox_id");
                    Boolean isExit = bundle.getBoolean("exit_after_verification");
                    pendingFragmentTag = mobileVerificationTag;
                    fragment = MobileVerificationFragment.newInstance(firstTimeUser, mailboxId, isExit,
                        new MobileVerificationFragment.Config(true, false));
                    break;
                case 2:

                    boolean showRegistration = bundle.getBoolean("show_registration");
                    boolean checkAccountExist = bundle.getBoolean("check_account_exist");
                    boolean linkOtherBank = bundle.getBoolean("link_other_bank");
                    boolean showTutorial = bundle.getBoolean("show_tutorial");
                    fragment = MobileVerificationFragments.newInstance(showRegistration, checkAccountExist,
                        linkOtherBank, showTutorial, new MobileVerificationFragments.Config(true));
                    // Tagged select_bank_account rather than with one of the tag fields.
                    // getRetryIntent has no case for type 2, so this is the last step that SUCCESS
                    // reaches.
                    pendingFragmentTag = "select_bank_account";

                    break;

                case 1:
                    VpaFragment.Config vpaConfig = new VpaFragment.Config(true, false, true, false, false);
                    fragment = VpaFragment.newInstance(vpaConfig);
                    pendingFragmentTag = vpaFragmentTag;
                    break;

                // Reads the same keys and builds the same fragment as type 0.
                case 3:
                    boolean firstTimeUser_ = bundle.getBoolean("is_first_time_user");
                    String mailboxId_ = bundle.getString("mailbox_id");
                    Boolean isExit_ = bundle.getBoolean("exit_after_verification");
                    pendingFragmentTag = mobileVerificationTag;
                    fragment = MobileVerificationFragment.newInstance(firstTimeUser_, mailboxId_, isExit_,
                        new MobileVerificationFragment.Config(true, false));

                    break;

            }

        }
        return fragment;
    }

    // Intent for the onboarding step that follows the current one
    private Intent getRetryIntent()
    {
        Intent intent = null;
        // Only types 1 and 0 have a follow-on step. Type 1 moves to type 2, and type 0 moves to
        // the VPA step when the presenter says VPA registration is needed, otherwise straight to
        // type 2. Types 2 and 3 return null, so callers leave the current fragment in place.
        switch (intentType) {
            case 1:
                intent = createOnBoardingIntent(this, true, true, false, true);
                break;
            case 0:
                if (component.shouldRegisterVpa())
                    intent = createVpaIntent(this);
                else
                    intent = createOnBoardingIntent(this, true, true, false, true);
                break;
        }

        return intent;
    }

    @Override public void onNavigationStarted()
    {

    }

    @Override public void onErrorReceived(ErrorEvent errorEvent)
    {

    }

    /**
     * SUCCESS advances through getRetryIntent and createFragment, FAILED keeps the current screen,
     * and any other result closes the activity without setting a result code.
     */
    @Override public void onResultReceived(OnBoardingResult status)
    {
        switch (status) {
            case SUCCESS:
                Intent intent = getRetryIntent();
                if (intent != null)
                    showFragment(createFragment(intent.getExtras()));
                break;
            case FAILED:
                break;
            default:
                finish();
                break;
        }
    }

    @Override public void onResultWithFlag(OnBoardingResult stateResult, boolean isFinishing)
    {
        // With isFinishing true, the outcome is returned to the caller as RESULT_OK or
        // RESULT_CANCELED; otherwise this behaves like onResultReceived.
        if (isFinishing) {
            switch (stateResult) {
                case SUCCESS:
                    setResult(RESULT_OK);
                    finish();
                    break;
                default:
                    setResult(RESULT_CANCELED);
                    finish();
                    break;
            }
        } else {
            switch (stateResult) {
                case SUCCESS:
                    Intent intent = getRetryIntent();
                    if (intent != null)
                        showFragment(createFragment(intent.getExtras()));
                    break;
                case FAILED:
                    break;
                default:
                    finish();
                    break;
            }
        }

    }

    @Override public void onFragmentEvent(FragmentEvent fragmentEvent)
    {

    }

    @Override public void onLoadingChanged(boolean loading)
    {

    }

    /**
     * Returns RESULT_OK with a placeholder extra, so the caller gets a non-null data intent.
     */
    @Override public void finishWithDummyResult()
    {
        Intent returnIntent = new Intent();
        returnIntent.putExtra("dummy", "dummy");
        setResult(RESULT_OK, returnIntent);
        finish();
    }

    @Override protected void onLogoutRequested(int ofLogoutFinish)
    {
        if(logger.isLoggingEnabled()){
            Log.i("TESTING FOR ","LOGTOUT ONBOARDING " );
        }
        // Result code 100 differs from both RESULT_OK and RESULT_CANCELED, so the caller can tell
        // a logout apart.
        setResult(100);
        finish();
    }


    @Override public void onResultFinishing(OnBoardingResult stateResult, boolean isFinishing)
    {
        switch (stateResult) {
            case SUCCESS:
                setResult(RESULT_OK);
                finish();
                break;
            // FAILED records RESULT_CANCELED but keeps the activity open, while SUCCESS and every
            // other result finish.
            case FAILED:
                setResult(RESULT_CANCELED);
                break;
            default:
                setResult(RESULT_CANCELED);
                finish();
                break;
        }


    }

    @Override public void onNavigationEnded()
    {

    }

    @Override protected BasePresenter getPresenter()
    {
        return presenter;
    }

    @Override protected BaseComponent createComponent()
    {
        // Injection fills presenter and component here, so neither field is set until this method
        // has run.
        OnBoardingComponentFactory.create(this, PhonePe.isDebuggable()).inject(this);
        return component;
    }

    @Override protected ActivityHost getViewConfig()
    {
        return null;
    }

    @Override public void closeScreen()
    {
        finish();
    }


    @Override protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blank);
        Fragment fragment = null;
        // A fresh launch builds the fragment from the launching intent's extras. After recreation,
        // intentType is restored and the existing fragment is looked up by pendingFragmentTag
        // instead of a new one being made.
        if (savedInstanceState == null) {
            Bundle bundle = getIntent().getExtras();
            fragment = createFragment(bundle);
        } else {
            intentType = savedInstanceState.getInt("current_intent_type");
            FragmentManager fragmentManager = getSupportFragmentManager();
            fragment = fragmentManager.findFragmentByTag(pendingFragmentTag);
        }
        showFragment(fragment);

        setUp(savedInstanceState);
    }


    @Override public boolean onOptionsItemSelected(MenuItem item)
    {



        // The home button triggers back navigation and then still falls through to the superclass
        // handler.
        if (item.getItemId() == android.R.id.home) {
           onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // Presenter state goes into the same bundle that onCreate later reads current_intent_type
        // from.
        component.saveState(outState);
        outState.putInt("current_intent_type", intentType);

    }

}
