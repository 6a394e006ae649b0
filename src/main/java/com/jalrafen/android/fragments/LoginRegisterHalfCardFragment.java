/*
 * Shows a login/register half-card whose title, icon and button layout depend on the
 * "loginHalfCardType" argument read in onCreate. The buttons open LoginRegisterActivity for a
 * result with request code 150, start Facebook login through a hidden SDK button, or start Google
 * sign-in through the hosting LoginBaseActivity. When a result with that code reaches
 * onActivityResult, it is passed to the host if the host implements ILoginListener. The referral
 * checkbox reads and writes a static flag on LoginBaseActivity, so every screen sees the same
 * choice. onAttach must find an AbstractBaseActivity before onCreateView runs, because mActivity
 * is used there without a null check.
 */
package com.jalrafen.android.fragments;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.AbstractDraweeControllerBuilder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.facebook.login.widget.LoginButton;
import com.jalrafen.android.R;
import com.jalrafen.android.activities.AbstractBaseActivity;
import com.jalrafen.android.activities.LoginBaseActivity;
import com.jalrafen.android.activities.LoginRegisterActivity;
import com.jalrafen.android.analytics.AnalyticsHelper;
import com.jalrafen.android.base.config.Configurator;
import com.jalrafen.android.commons.utils.SharedPreferenceHelper;
import com.jalrafen.android.fresco.utils.AMYNImageLoadingListener;
import com.jalrafen.android.misc.MiscUtils;
import com.jalrafen.android.views.TypefaceCheckBox;
import com.jalrafen.android.views.TypefaceTextView;
import com.jalrafen.mynaco.builders.MynacoEventBuilder;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class LoginRegisterHalfCardFragment extends Fragment {

    /**
     * Request code passed to startActivityForResult in startLoginActivity and matched in
     * onActivityResult; any other code is ignored there.
     */
    public static final int LOGIN_FROM_HALF_CARD = 150;

    /**
     * The real Facebook SDK button; it gets its typeface and read permissions in onCreateView and
     * is clicked from code by the dummy button below.
     */
    @BindView(R.id.btn_login_facebook)
    LoginButton mFacebookloginButton;

    @BindView(R.id.btn_login_google)
    Button mGoogleSigninButton;

    @BindView(R.id.btn_login_facebook_dummy)
    Button mFacebookloginButtonDummy;

    @BindView(R.id.tv_login_type)
    TypefaceTextView mLoginTitle;

    @BindView(R.id.ll_login_title)
    RelativeLayout mLoginTypeLayout;

    @BindView(R.id.iv_login_image)
    SimpleDraweeView imvLoginBanner;

    @BindView(R.id.close)
    ImageView imvClose;

    @BindView(R.id.halfcard_main_container)
    LinearLayout mainContainer;

    @BindView(R.id.top_shadow)
    View topShadowView;

    @BindView(R.id.cb_referral_registration)
    TypefaceCheckBox referralCheckbox;

    /**
     * Set only when the host is an AbstractBaseActivity; it stays null otherwise and later calls
     * on it would fail.
     */
    private AbstractBaseActivity mActivity;
    /**
     * The inflated root view, stored in onViewCreated and used as the snackbar parent when Google
     * Play Services is missing.
     */
    private ViewGroup mSnackyContainer;
    /**
     * Null unless the host implements ILoginListener, in which case login results are silently
     * dropped.
     */
    private ILoginListener iLoginListener;
    private boolean mFromLoginDialog;
    /**
     * Chooses the title setup in onCreateView and whether clicks are tracked as onboarding events;
     * null when no arguments were given.
     */
    private String mLoginHalfCardType;
    /**
     * Counts starts of the onboarding title animation and picks the next caption; reset to 0 after
     * the third caption.
     */
    private int mAnimVar = 0;
    private boolean isFromRightNav = false;

    /**
     * Shows the shared referral choice again, e.g. when the tab holding this card comes back into
     * view after another login screen changed it.
     */
    public final void updateReferralCheckbox() {
        // The bound view exists only after onCreateView, so calling this earlier does nothing.
        if (referralCheckbox != null) {
            referralCheckbox.setChecked(LoginBaseActivity.referralChecked);
        }
    }

    @OnClick(R.id.btn_login)
    public void onLoginButtonClicked() {
        // The login screen opens first; tracking runs only for the "loginOnboarding" type, matched
        // case-insensitively, and the cast needs the host to be a LoginBaseActivity.
        startLoginActivity("showLogin");
        if (!TextUtils.isEmpty(mLoginHalfCardType) && mLoginHalfCardType.equalsIgnoreCase("loginOnboarding") && getActivity() != null)
            ((LoginBaseActivity) getActivity()).trackLoginInitiate("email");
    }

    /**
     * formExtra is used as the extra key, e.g. "showLogin" or "showRegister", and set to true so the
     * next screen knows which form to open.
     */
    public final void startLoginActivity(String formExtra) {
        Intent intent = new Intent(getActivity(), LoginRegisterActivity.class);
        intent.putExtra(formExtra, true); // show login or register
        intent.putExtra("fromProfile", true);
        intent.putExtra("fromLoginDialog", mFromLoginDialog);
        // True only for an exact, case-sensitive match of "loginWebview", unlike the
        // case-insensitive onboarding checks elsewhere.
        intent.putExtra("fromWebview", !TextUtils.isEmpty(mLoginHalfCardType) && mLoginHalfCardType.equals("loginWebview"));
        // Needs mActivity to be set by onAttach; if the host is not an AbstractBaseActivity this
        // line throws.
        intent.putExtra("_referrer_", mActivity.createReferrer());
        // Started from the activity rather than the fragment, so the activity receives the result
        // with request code 150.
        getActivity().startActivityForResult(intent, LOGIN_FROM_HALF_CARD);
        // The right-nav variant replaces the default transition with a slide-in for the new screen
        // and a fade-out for the old one.
        if (isFromRightNav)
            getActivity().overridePendingTransition(R.anim.slide_in_right_nav, android.R.anim.fade_out);
    }

    @OnClick(R.id.btn_register)
    public void onRegisterButtonClicked() {
        startLoginActivity("showRegister");
        if (!TextUtils.isEmpty(mLoginHalfCardType) && mLoginHalfCardType.equalsIgnoreCase("loginOnboarding") && getActivity() != null) {
            LoginBaseActivity loginBaseActivity = (LoginBaseActivity) getActivity();
            // The same event name goes under eventName, eventType and label, while the map and the
            // builder use two different category texts.
            HashMap map = new HashMap<>();
            map.put("eventName", "Login Signup Half Card - Half Card Signup Initiate");
            map.put("eventType", "Login Signup Half Card - Half Card Signup Initiate");
            map.put("eventCategory", "Login SignIn Half Card");
            MynacoEventBuilder eventBuilder = new MynacoEventBuilder();
            eventBuilder.setCustomData(map);
            eventBuilder.setEventName("Login Signup Half Card - Half Card Signup Initiate");
            eventBuilder.setCategory("Login Signup Half Card");
            eventBuilder.setAction("Half Card Signup Initiate");
            eventBuilder.setScreen(loginBaseActivity.screen);
            eventBuilder.setScreenName(loginBaseActivity.screen.screenName);
            eventBuilder.setLabel("Login Signup Half Card - Half Card Signup Initiate");
            AnalyticsHelper.trackEvent(eventBuilder.build());
        }
    }

    @OnClick(R.id.close)
    public void onCloseClick() {
        // The preference is written before the host check, so closing stops the onboarding card
        // from showing even when no dialog gets dismissed.
        SharedPreferenceHelper.putBoolean("com.jalrafen.android", "SHOW_ONBOARDING_LOGIN", false);
        if (getActivity() instanceof LoginBaseActivity) {
            final LoginBaseActivity loginBaseActivity = (LoginBaseActivity) getActivity();
            // The host may have no dialog, hence the null check; dismissAllowingStateLoss also
            // works after the activity state has been saved.
            DialogFragment fragment = loginBaseActivity.loginDialog;
            if (fragment != null)
                fragment.dismissAllowingStateLoss();
            HashMap map = new HashMap<>();
            map.put("eventName", "Login Signup Half Card - Half Card Closed");
            map.put("eventType", "Login Signup Half Card - Half Card Closed");
            map.put("eventCategory", "Login SignIn Half Card");
            MynacoEventBuilder eventBuilder = new MynacoEventBuilder();
            eventBuilder.setCustomData(map);
            eventBuilder.setEventName("Login Signup Half Card - Half Card Closed");
            eventBuilder.setCategory("Login Signup Half Card");
            eventBuilder.setAction("Half Card Closed");
            eventBuilder.setScreen(loginBaseActivity.screen);
            eventBuilder.setScreenName(loginBaseActivity.screen.screenName);
            eventBuilder.setLabel("Login Signup Half Card - Half Card Closed");
            AnalyticsHelper.trackEvent(eventBuilder.build());
        }
    }

    /**
     * Static accessor for the type; the anonymous click listener in onCreateView reads the field
     * through it.
     */
    public static String getLoginHalfCardType(LoginRegisterHalfCardFragment halfCardFragment) {
        return halfCardFragment.mLoginHalfCardType;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Each cast happens only when the type matches, so a host of another type leaves the field
        // null.
        if (activity instanceof AbstractBaseActivity)
            this.mActivity = (AbstractBaseActivity) activity;

        if (activity instanceof ILoginListener)
            iLoginListener = (ILoginListener) activity;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RESULT_OK maps to onLoginSuccess and RESULT_CANCELED to onLoginCancel; any other result
        // code and a missing listener both lead to no call.
        if (requestCode == LOGIN_FROM_HALF_CARD) {
            if (iLoginListener != null) {
                if (resultCode == Activity.RESULT_OK)
                    iLoginListener.onLoginSuccess();
                else if (resultCode == Activity.RESULT_CANCELED)
                    iLoginListener.onLoginCancel();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the defaults are false, null and false, so the title setup block in
        // onCreateView is skipped entirely.
        if (null != getArguments()) {
            mFromLoginDialog = getArguments().getBoolean("fromLoginDialog", false);
            mLoginHalfCardType = getArguments().getString("loginHalfCardType");
            isFromRightNav = getArguments().getBoolean("isFromRightNav");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.login_register_half_card, container, false);
        ButterKnife.bind(this, contentView);
        // The typeface is loaded from the asset path held in a string resource, so that resource
        // must name a font file that exists in assets.
        mFacebookloginButton.setTypeface(Typeface.createFromAsset(mActivity.getAssets(),
                mActivity.getString(R.string.typeface_bold)));
        // The regex splits on commas and eats surrounding spaces, so "a , b,c" becomes the list a,
        // b, c.
        List<String> permissions = Arrays.asList(mActivity.getString(R.string.facebook_read_permissions).split("\\s*,\\s*"));
        mFacebookloginButton.setReadPermissions(permissions);
        // The visible button forwards its click to the SDK LoginButton, so the SDK login flow runs
        // and onboarding tracking is added on top.
        mFacebookloginButtonDummy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mFacebookloginButton.performClick();
                if (!TextUtils.isEmpty(getLoginHalfCardType(LoginRegisterHalfCardFragment.this)) && getLoginHalfCardType(LoginRegisterHalfCardFragment.this).equalsIgnoreCase("loginOnboarding") && getActivity() != null)
                    ((LoginBaseActivity) getActivity()).trackLoginInitiate("facebook");

            }
        });

        // titlebar setup
        if(mLoginHalfCardType != null) {
            // Both views are shown first; some cases hide them again, since "loginOnboarding"
            // hides the title and the default case hides the whole layout.
            mLoginTypeLayout.setVisibility(View.VISIBLE);
            mLoginTitle.setVisibility(View.VISIBLE);
            // A String switch matches case-sensitively, and the null guard above is needed because
            // switching on null throws.
            switch (mLoginHalfCardType) {
                case "loginToVote":
                    mLoginTitle.setText(R.string.login_hc_title_vote);
                    mLoginTitle.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_login_follow_brand, 0, 0, 0);
                    break;
                case "loginToLike":
                    mLoginTitle.setText(R.string.login_hc_title_like);
                    mLoginTitle.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_login_like, 0, 0, 0);
                    break;
                case "loginToAddToWishlist":
                    mLoginTitle.setText(R.string.login_hc_title_wishlist);
                    mLoginTitle.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_login_wishlist, 0, 0, 0);
                    break;
                case "loginToFollowBrand":
                    mLoginTitle.setText(R.string.login_hc_title_follow_brand);
                    mLoginTitle.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_login_follow_brand, 0, 0, 0);
                    break;
                case "loginFirstTimeHome":
                    mLoginTitle.setText(R.string.login_hc_title_home_shop);
                    mLoginTitle.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_login_shop, 0, 0);
                    // The fade-in runs from 0 to 1000 ms and the fade-out from 3000 to 3500 ms, so
                    // each caption stays on screen about 3.5 s before the listener swaps it.
                    Animation animTitleFadeIn = new AlphaAnimation(0, 1);
                    animTitleFadeIn.setDuration(1000);
                    animTitleFadeIn.setInterpolator(new DecelerateInterpolator());

                    Animation animTitleFadeOut = new AlphaAnimation(1, 0);
                    animTitleFadeOut.setDuration(500);
                    animTitleFadeOut.setStartOffset(3000);
                    animTitleFadeOut.setInterpolator(new AccelerateInterpolator());

                    // Passing false keeps each animation's own interpolator instead of sharing one
                    // across the set.
                    AnimationSet s = new AnimationSet(false);
                    s.addAnimation(animTitleFadeIn);
                    s.addAnimation(animTitleFadeOut);
                    // The listener restarts this same set after each run, so the three captions
                    // loop for as long as the animation keeps running.
                    s.setAnimationListener(new AnimLoginHalfCardOnBoarding(s));
                    mLoginTitle.startAnimation(s);

                    break;
                case "loginToPostShot":
                    mLoginTitle.setText(R.string.login_hc_title_post_shot);
                    mLoginTitle.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_login_shots, 0, 0, 0);
                    break;
                case "loginWebview":
                    mLoginTitle.setText(R.string.login_hc_webview);
                    mLoginTitle.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_login_shop, 0, 0, 0);
                    break;
                case "loginToAddToCollection":
                    mLoginTitle.setText(R.string.login_hc_title_collection);
                    mLoginTitle.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_login_collection, 0, 0, 0);
                    break;
                case "loginToViewCollectionList":
                    mLoginTitle.setText(R.string.login_hc_title_collection_list);
                    mLoginTitle.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_login_collection, 0, 0, 0);
                    break;
                case "loginToLikeOnShot":
                    mLoginTitle.setText(R.string.login_hc_title_like_shot);
                    mLoginTitle.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_login_like, 0, 0, 0);
                    break;
                case "loginFeed":
                    mLoginTitle.setText(R.string.login_hc_title_feed);
                    mLoginTitle.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_login_like, 0, 0, 0);
                    break;
                case "loginToViewShotList":
                    mLoginTitle.setText(R.string.login_hc_title_shot_list);
                    mLoginTitle.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_login_shots, 0, 0, 0);
                    break;
                case "rightNav":
                    mLoginTitle.setText(R.string.login_hc_title_right_nav);
                    mLoginTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    // The right-nav variant drops the title background and gives both buttons a
                    // fixed 135 by 45 dp size with 5 dp side margins.
                    mLoginTypeLayout.setBackground(null);
                    mLoginTypeLayout.setPadding(0, MiscUtils.dpToPx(8.0F), 0, 0);

                    // Two different LayoutParams classes are used, RelativeLayout for the Facebook
                    // button and LinearLayout for the Google button, and each must match the type
                    // of that button's parent in the layout.
                    ViewGroup.MarginLayoutParams layoutParamsFBButton = new RelativeLayout.LayoutParams(MiscUtils.dpToPx(135.0F), MiscUtils.dpToPx(45.0F));
                    layoutParamsFBButton.setMargins(MiscUtils.dpToPx(5.0F), 0, MiscUtils.dpToPx(5.0F), 0);

                    ViewGroup.MarginLayoutParams layoutParamsSigninButton = new LinearLayout.LayoutParams(MiscUtils.dpToPx(135.0F), MiscUtils.dpToPx(45.0F));
                    layoutParamsSigninButton.setMargins(MiscUtils.dpToPx(5.0F), 0, MiscUtils.dpToPx(5.0F), 0);

                    mFacebookloginButtonDummy.setLayoutParams(layoutParamsFBButton);
                    mGoogleSigninButton.setLayoutParams(layoutParamsSigninButton);
                    break;
                case "loginOnboarding":
                    imvLoginBanner.setVisibility(View.VISIBLE);
                    imvClose.setVisibility(View.VISIBLE);
                    mLoginTitle.setVisibility(View.GONE);
                    // The banner loads only when a URL is configured; posting the load to the
                    // view's queue defers it until after the current layout pass.
                    if (!TextUtils.isEmpty(Configurator.getInstance().onboardingBannerUrl))
                        imvLoginBanner.post(new Runnable() {
                            @Override
                            public void run() {
                                Uri uri = Uri.parse(Configurator.getInstance().onboardingBannerUrl);
                                ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(uri).build();
                                AbstractDraweeControllerBuilder controllerBuilder = Fresco.newDraweeControllerBuilder();
                                controllerBuilder.setImageRequest(imageRequest);
                                // Passing the old controller lets Fresco reuse it instead of
                                // creating a new one on every load.
                                controllerBuilder.setOldController(imvLoginBanner.getController());
                                controllerBuilder.setControllerListener(new AMYNImageLoadingListener(uri) {
                                });
                                controllerBuilder.setAutoPlayAnimations(true);
                                AbstractDraweeController controller = controllerBuilder.build();
                                imvLoginBanner.setController(controller);
                            }
                        });
                    break;
                // An unknown type sets a plain text and clears the icon, but then hides the whole
                // title layout anyway.
                default:
                    mLoginTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    mLoginTitle.setText("Continue with");
                    mLoginTypeLayout.setVisibility(View.GONE);
                    break;
            }
        }

        // The listener is set before the shared value is restored below, so restoring a value that
        // changes the checked state also recolors the text.
        referralCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                LoginBaseActivity.referralChecked = isChecked;
                // getActivity() is null once the fragment is detached, so recoloring is skipped
                // then, while the shared flag is still updated.
                if (isAdded())
                    buttonView.setTextColor(ContextCompat.getColor(isChecked ? getActivity() : getActivity(), isChecked ? R.color.text_black : R.color.text_gray));
            }
        });

        // The checkbox appears only when both config switches are on; otherwise it stays hidden
        // and the shared flag keeps its value.
        if (Configurator.getInstance().enableReferNEarn && Configurator.getInstance().enableReferCheckbox) {
            referralCheckbox.setChecked(LoginBaseActivity.referralChecked);
            referralCheckbox.setVisibility(View.VISIBLE);
        } else
            referralCheckbox.setVisibility(View.GONE);

        // In the right-nav variant the container loses its background and the top shadow becomes a
        // full-width strip 2 dp high; the FrameLayout params need a FrameLayout parent.
        if (isFromRightNav) {
            mainContainer.setBackground(null);
            FrameLayout.LayoutParams topShadowParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, MiscUtils.dpToPx(2.0F));
            topShadowView.setLayoutParams(topShadowParams);
        }
        return contentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The root view is cast to ViewGroup, so the layout's root element must be a view group.
        mSnackyContainer = (ViewGroup) view;
    }

    @OnClick(R.id.btn_login_google)
    public void onLoginWithGoogle() {
        // The guards keep the cast below safe when the fragment is detached or hosted by another
        // activity type.
        if (isAdded() && getActivity() != null && getActivity() instanceof LoginBaseActivity) {
            if (!TextUtils.isEmpty(mLoginHalfCardType) && mLoginHalfCardType.equalsIgnoreCase("loginOnboarding") && getActivity() != null)
                ((LoginBaseActivity) getActivity()).trackLoginInitiate("google");
            LoginBaseActivity loginBaseActivity = (LoginBaseActivity) getActivity();
            // Sign-in starts only when Play Services are usable; otherwise the user gets a
            // snackbar in this card's root view.
            if (loginBaseActivity.checkPlayServices())
                loginBaseActivity.startGoogleSignIn(null);
            else
                MiscUtils.showSnackbar(loginBaseActivity, "Please update google play services", mSnackyContainer);
        }
    }

    /**
     * Implemented by the host activity to learn how the login screen opened from this card ended.
     */
    public interface ILoginListener {
        void onLoginSuccess();

        void onLoginCancel();
    }

    // Cycles the onboarding title through shop, discover and forum
    public class AnimLoginHalfCardOnBoarding implements Animation.AnimationListener {
        /**
         * The same set is restarted after every run, so its timing applies to each caption.
         */
        public final AnimationSet animationSet;

        public AnimLoginHalfCardOnBoarding(AnimationSet animationSet) {
            this.animationSet = animationSet;
        }

        @Override
        public void onAnimationStart(Animation animation) {
            // The counter goes up at each start, so the first run ends at 1 and shows discover,
            // the second ends at 2 and shows forum, and the third ends at 3 and falls to the
            // default case.
            incrementAnimVar();
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // Trace: counts 1 and 2 pick discover and forum; any other value resets the counter to
            // 0 and shows shop again, so the next start makes it 1 and the cycle repeats.
            switch (getAnimVar()) {
                case 1:
                    mLoginTitle.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_login_shots, 0, 0);
                    mLoginTitle.setText(R.string.login_hc_title_home_discover);
                    // Clearing the finished animation before restarting makes the set play again
                    // from the start instead of staying at its end state.
                    mLoginTitle.clearAnimation();
                    mLoginTitle.startAnimation(animationSet);
                    break;
                case 2:
                    mLoginTitle.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_login_forum, 0, 0);
                    mLoginTitle.setText(R.string.login_hc_title_home_forum);
                    mLoginTitle.clearAnimation();
                    mLoginTitle.startAnimation(animationSet);
                    break;
                default:
                    resetAnimVar();
                    mLoginTitle.setText(R.string.login_hc_title_home_shop);
                    mLoginTitle.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_login_shop, 0, 0);
                    mLoginTitle.clearAnimation();
                    mLoginTitle.startAnimation(animationSet);
                    break;
            }
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    }

    /**
     * Called only from the default animation case, so the next onAnimationStart raises the counter
     * to 1.
     */
    private void resetAnimVar() {
        mAnimVar = 0;
    }

    private void incrementAnimVar() {
        mAnimVar++;
    }

    private int getAnimVar() {
        return mAnimVar;
    }

}
