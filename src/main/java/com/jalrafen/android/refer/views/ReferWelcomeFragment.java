/*
 * Shows a referral welcome screen and offers email, Facebook and Google sign-up. onCreate reads
 * the referral code and hook id from the arguments, and onAttach captures the activity as the
 * registration listener. onCreateView binds the views, wires the Facebook button and starts an
 * asynchronous welcome-data fetch, whose callback fills in the referrer, message, reward amount
 * and banner image. Clicks on the email and Google buttons hand off to the activity first, then
 * send an analytics event and ignore any analytics error.
 */
package com.jalrafen.android.refer.views;

import android.app.Activity;
import android.graphics.Typeface;
import android.graphics.drawable.Animatable;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.login.widget.LoginButton;
import com.jalrafen.android.R;
import com.jalrafen.android.analytics.AnalyticsHelper;
import com.jalrafen.android.fragments.login.LoginRegisterHomeFragment;
import com.jalrafen.android.fresco.MYNImagePipeline;
import com.jalrafen.android.fresco.draweeview.MYNDraweeView;
import com.jalrafen.android.fresco.utils.AMYNImageLoadingListener;
import com.jalrafen.android.helpers.IGoogleSignListener;
import com.jalrafen.android.misc.U;
import com.jalrafen.android.refer.ReferHelper;
import com.jalrafen.android.refer.models.ReferConf;
import com.jalrafen.android.refer.models.ReferWelcome;
import com.jalrafen.android.retention.data.models.ContainerDataSource;
import com.jalrafen.android.retention.data.provider.MYNViewControllersDataProvider;
import com.jalrafen.android.views.TypefaceButton;
import com.jalrafen.android.views.TypefaceTextView;
import com.jalrafen.mynaco.builders.MynacoEventBuilder;
import com.jalrafen.retail.sdk.service.ServiceCallback;
import com.jalrafen.retail.sdk.service.exception.MyntraException;

import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class ReferWelcomeFragment extends Fragment implements View.OnClickListener {

    @BindView(R.id.refer_container)
    MYNDraweeView welcomeContainer;
    @BindView(R.id.refer_message)
    TypefaceTextView welcomeText;
    @BindView(R.id.refer_email)
    TypefaceTextView welcomeEmail;
    @BindView(R.id.refer_money)
    TypefaceTextView welcomeAmount;
    @BindView(R.id.welcome_email_signup)
    TypefaceButton emailSignup;
    @BindView(R.id.facebook_login_button)
    LoginButton mFacebookloginButton;
    @BindView(R.id.facebook_signup_button)
    Button mFacebookloginButtonDummy;
    @BindView(R.id.welcome_google_signup)
    TypefaceButton googleSignup;
    @BindView(R.id.welcome_signup_layout)
    LinearLayout signupLayout;
    /**
     * Replaced with a new helper on each call to getReferWelcomeData.
     */
    private ReferHelper mReferHelper;
    private String mCode;
    private LoginRegisterHomeFragment.IRegistrationListener registrationListener;
    /**
     * Key for looking up the screen's hook data when sending sign-up analytics.
     */
    private int hookId;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments must be set before this runs, or getArguments returns null and this throws. A
        // missing code gives null, and a missing hook id gives 0.
        mCode = getArguments().getString("refer-code");
        hookId = getArguments().getInt("hook-id");
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Fails fast at attach time, so onClick can call registrationListener without a null
        // check.
        if (!(activity instanceof LoginRegisterHomeFragment.IRegistrationListener)) {
            throw new RuntimeException("Activity must implement " + LoginRegisterHomeFragment.IRegistrationListener.class.getCanonicalName());
        } else {
            registrationListener = (LoginRegisterHomeFragment.IRegistrationListener) activity;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.fragment_refer_welcome, container, false);
        // Binding has to come first, because the two calls below and the listener setup all read
        // the bound view fields.
        ButterKnife.bind(this, mView);
        initFacebookLoginButton();
        getReferWelcomeData();
        emailSignup.setOnClickListener(this);
        googleSignup.setOnClickListener(this);
        // Sets a default ratio of 980/750, about 1.307, matching ReferWelcome's defaults, so the
        // banner has a size before any response arrives.
        welcomeContainer.setAspectRatio(980f / 750f);
        return mView;
    }

    public void initFacebookLoginButton() {
        // getActivity is used below, so nothing runs while the fragment is detached.
        if (!isAdded()) {
            return;
        }

        String fontPath = getActivity().getString(R.string.lato_bold);

        // Loading Font Face
        Typeface tf = Typeface.createFromAsset(getActivity().getAssets(), fontPath);
        mFacebookloginButton.setTypeface(tf);

        // Splits the comma-separated permission string and trims spaces around each comma; for
        // example "a , b,c" gives [a, b, c].
        List<String> perms = Arrays.asList(getActivity().getString(R.string.fb_public_profile_permission).split("\\s*,\\s*"));

        mFacebookloginButton.setReadPermissions(perms);
        // Clicking the plain button triggers the Facebook LoginButton's own click, so its login
        // flow starts with the read permissions set above.
        mFacebookloginButtonDummy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mFacebookloginButton.performClick();
            }
        });
    }


    /**
     * Hands Google sign-in over to the activity, when it implements IGoogleSignListener.
     */
    public void onLoginWithGoogle() {
        if (isAdded()) {
            if (getActivity() instanceof IGoogleSignListener) {
                IGoogleSignListener iGooglePlusSignIn = (IGoogleSignListener) getActivity();
                iGooglePlusSignIn.onGoogleLoginInitiated();
            }
        }
    }

    public void getReferWelcomeData() {
        mReferHelper = new ReferHelper();
        // The callback touches bound views, so it relies on the fragment's views still being bound
        // when the response arrives.
        mReferHelper.getWelcomeScreen(mCode, new ServiceCallback<ReferWelcome>() {
            @Override
            public void onSuccess(ReferWelcome result) {
                if (result != null) {
                    // Casting before dividing keeps the fraction: 980/750 gives about 1.307 as a
                    // float, but 1 in integer arithmetic.
                    welcomeContainer.setAspectRatio((float) result.width / result.height);
                    // The referrer line is shown only when the response names one; otherwise it is
                    // removed from the layout.
                    if (StringUtils.isNotEmpty(result.referrer)) {
                        welcomeEmail.setVisibility(View.VISIBLE);
                        welcomeEmail.setText(result.referrer);
                    } else {
                        welcomeEmail.setVisibility(View.GONE);
                    }
                    // An empty message keeps whatever text the layout already has.
                    if (StringUtils.isNotEmpty(result.message)) {
                        welcomeText.setText(result.message);
                    }
                    String amountText = org.apache.commons.lang3.StringUtils.EMPTY;
                    // Scans every entry and keeps the message of the last one whose event is
                    // signup, in any letter case. With no such entry the amount stays empty and is
                    // hidden below.
                    for (ReferConf conf : result.conf) {
                        if ("signup".equalsIgnoreCase(conf.event)) {
                            amountText = U.replaceRs(conf.msg);
                        }
                    }
                    // A fresh default hierarchy is set before the controller. With no image link,
                    // the view keeps its earlier state.
                    if (StringUtils.isNotEmpty(result.imageUrl)) {
                        GenericDraweeHierarchy hierarchy = new GenericDraweeHierarchyBuilder(welcomeContainer.getResources()).build();
                        welcomeContainer.setHierarchy(hierarchy);
                        welcomeContainer.setController(MYNImagePipeline.with(result.imageUrl).listener(new AMYNImageLoadingListener(result.imageUrl) {
                            @Override
                            public void onSubmit(final String id, Object callerContext) {
                                super.onSubmit(id, callerContext);
                            }

                            @Override
                            public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable anim) {
                                super.onFinalImageSet(id, imageInfo, anim);
                                // Once the image arrives, its real size replaces the ratio from
                                // the response; for example, a 1200 by 600 image gives 2.0. Zero
                                // sizes are skipped so no division by zero happens.
                                if (imageInfo.getWidth() > 0 && imageInfo.getHeight() > 0) {
                                    welcomeContainer.setAspectRatio((float) imageInfo.getWidth() / imageInfo.getHeight());
                                }
                            }
                        }).controller());
                    }
                    if (StringUtils.isNotEmpty(amountText)) {
                        welcomeAmount.setVisibility(View.VISIBLE);
                        welcomeAmount.setText(amountText);
                    } else {
                        welcomeAmount.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onFailure(MyntraException myntraException) {
                // On failure the optional lines are hidden, and the message text stays as the
                // layout sets it.
                welcomeEmail.setVisibility(View.GONE);
                welcomeAmount.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.welcome_email_signup:
                // The activity is told first, so sign-up proceeds even if the analytics lookup or
                // send below throws.
                registrationListener.onContinueSignUp();
                try {
                    // instanceof is false for null, so only a ContainerDataSource hook yields an
                    // event, and its screen name tags the event.
                    if (MYNViewControllersDataProvider.getHookData(hookId) instanceof ContainerDataSource) {
                        ContainerDataSource containerDataSource = (ContainerDataSource) MYNViewControllersDataProvider.getHookData(hookId);
                        if (containerDataSource != null)
                            AnalyticsHelper.sendEvent(MynacoEventBuilder.with()
                                    .screenName(containerDataSource.mAnalyticsScreenName)
                                    .add("eventName", "welcomeSignupInitiated")
                                    .type("welcome_signup_initiate")
                                    .category("Referral")
                                    .action("Welcome Signup Initiate")
                                    .label("Email")
                                    .build());
                    }
                } catch (Exception e) {
                    // analytics failures are ignored
                }
                break;
            case R.id.welcome_google_signup:
                // Does nothing unless the activity implements IGoogleSignListener; the analytics
                // below runs either way.
                onLoginWithGoogle();
                try {
                    // Sends the same event as the email path, labelled Google instead of Email.
                    if (MYNViewControllersDataProvider.getHookData(hookId) instanceof ContainerDataSource) {
                        ContainerDataSource containerDataSource = (ContainerDataSource) MYNViewControllersDataProvider.getHookData(hookId);
                        if (containerDataSource != null)
                            AnalyticsHelper.sendEvent(MynacoEventBuilder.with()
                                    .screenName(containerDataSource.mAnalyticsScreenName)
                                    .category("Referral")
                                    .action("Welcome Signup Initiate")
                                    .add("eventName", "welcomeSignupInitiated")
                                    .type("welcome_signup_initiate")
                                    .label("Google")
                                    .build());
                    }
                } catch (Exception e) {
                    // analytics failures are ignored
                }
                break;
        }
    }
}
