/*
 * Fragment that shows an upgrade onboarding screen once per key. On view creation it binds views,
 * then prefers the config from D7Controller and falls back to local data from InstallationHelper.
 * If neither has a non-empty key differing from the stored UPGRADE_KEY, it closes the activity and
 * opens ReactActivity. A shown screen stores its key, so the same key is not shown again. Each
 * button logs an analytics event, then either goes back or opens its configured URL and finishes
 * the activity.
 */
package com.jalrafen.android.retention.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jalrafen.android.R;
import com.jalrafen.android.activities.react.ReactActivity;
import com.jalrafen.android.analytics.AnalyticsHelper;
import com.jalrafen.android.commons.utils.SharedPreferenceHelper;
import com.jalrafen.android.fragments.main.AbstractBaseFragment;
import com.jalrafen.android.fresco.MYNImagePipeline;
import com.jalrafen.android.fresco.draweeview.MYNDraweeView;
import com.jalrafen.android.misc.InstallationHelper;
import com.jalrafen.android.misc.U;
import com.jalrafen.android.retention.D7Controller;
import com.jalrafen.android.retention.activities.D7OnBoardingActivity;
import com.jalrafen.android.retention.data.models.OnboardingConfig;
import com.jalrafen.android.retention.data.models.Props;
import com.jalrafen.android.retention.data.models.UpgradeUserOnboardingData;
import com.jalrafen.android.urlmatcher.MyntraResourceMatcher;
import com.jalrafen.android.views.common.MyntraTextView;
import com.jalrafen.mynaco.builders.MynacoEventBuilder;

import org.apache.commons.lang3.StringUtils;

public class D7UpgradeUserOnBoardingFragment extends AbstractBaseFragment {
    private static final String K_UPGRADEUSER_IMAGE_PATH = "asset:///upgradeuser_onboarding.jpg";
    @BindView(R.id.fragment_onboarding_welcome_text)
    MyntraTextView welcomeText;
    @BindView(R.id.onboarding_image)
    MYNDraweeView onboardingImage;
    @BindView(R.id.onboarding_title)
    MyntraTextView onboardingTitle;
    @BindView(R.id.onboarding_sub_title)
    MyntraTextView onboardingSubTitle;
    @BindView(R.id.layout_rl_button_one)
    RelativeLayout buttonOne;
    @BindView(R.id.layout_rl_button_two)
    RelativeLayout buttonTwo;
    @BindView(R.id.tv_bottom_text_one)
    MyntraTextView bottomTextOne;
    @BindView(R.id.tv_bottom_text_two)
    MyntraTextView bottomTextTwo;
    private Props props = null;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.onboarding_layout, container, false);
        // Binding must come before doStartWork, which writes to the bound views; without it those
        // fields are still null.
        ButterKnife.bind(this, view);
        doStartWork();
        return view;
    }

    private void doStartWork() {
        // Service config is checked first. Local data is used only when the config, its upgrade
        // entry or its key test fails.
        OnboardingConfig onboardingConfig = D7Controller.getOnboardingConfig();
        UpgradeUserOnboardingData currentUpgradeUserOnboardingData = InstallationHelper.getCurrentUpgradeUserOnBoardingData();
        if (onboardingConfig != null && onboardingConfig.upgrade != null && shouldShowUpgradeScreen(onboardingConfig.upgrade)) {
            Log.v(D7Controller.class.getSimpleName(), "showing-from-service");
            loadUpgradeScreen(onboardingConfig.upgrade);
            // The key is stored after the screen loads, so a later launch with the same key skips
            // this branch.
            SharedPreferenceHelper.putPref("com.jalrafen.android", "UPGRADE_KEY", onboardingConfig.upgrade.key);
        } else if (currentUpgradeUserOnboardingData != null && shouldShowUpgradeScreen(currentUpgradeUserOnboardingData)) {
            Log.v(D7Controller.class.getSimpleName(), "showing-from-local");
            loadUpgradeScreen(currentUpgradeUserOnboardingData);
            SharedPreferenceHelper.putPref("com.jalrafen.android", "UPGRADE_KEY", currentUpgradeUserOnboardingData.key);
        } else {
            // No screen qualifies, so the hosting activity finishes and ReactActivity starts;
            // onCreateView still returns the inflated view.
            getActivity().finish();
            startActivity(new Intent(getActivity(), ReactActivity.class));
        }
    }

    /**
     * True only for a non-empty key that differs, ignoring case, from the stored UPGRADE_KEY. For
     * example, stored "v2" with key "V2" gives false, and key "v3" gives true. A missing stored
     * value with key "v3" also gives true.
     */
    private boolean shouldShowUpgradeScreen(final UpgradeUserOnboardingData upgradeUserOnBoardingData) {
        return (StringUtils.isNotEmpty(upgradeUserOnBoardingData.key) && !StringUtils.equalsIgnoreCase(upgradeUserOnBoardingData.key,
                SharedPreferenceHelper.getPref("com.jalrafen.android", "UPGRADE_KEY", null)));
    }

    private void loadUpgradeScreen(final UpgradeUserOnboardingData upgradeUserOnboardingData) {
        // registerHook passes hook id 516 to D7Controller.getSubContainerRetentionData before the
        // views are filled.
        registerHook();
        onboardingTitle.setVisibility(View.VISIBLE);
        onboardingSubTitle.setVisibility(View.VISIBLE);
        buttonOne.setVisibility(View.VISIBLE);
        buttonTwo.setVisibility(View.VISIBLE);

        // No controller is set when imageUrl is null or empty.
        if (StringUtils.isNotEmpty(upgradeUserOnboardingData.imageUrl))
            onboardingImage.setController(MYNImagePipeline.with(upgradeUserOnboardingData.imageUrl).controller());
        bottomTextOne.setText(upgradeUserOnboardingData.actionText);
        bottomTextTwo.setText(upgradeUserOnboardingData.skipText);
        onboardingTitle.setText(upgradeUserOnboardingData.title);
        onboardingSubTitle.setText(upgradeUserOnboardingData.message);
        // With no skip text, the second button is hidden and the first gets 16dp side margins. The
        // cast requires buttonOne to sit in a LinearLayout, otherwise it throws
        // ClassCastException.
        if (StringUtils.isEmpty(upgradeUserOnboardingData.skipText)) {
            buttonTwo.setVisibility(View.GONE);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) buttonOne.getLayoutParams();
            layoutParams.setMargins(U.convertDPTOPixels(16.0F), 0, U.convertDPTOPixels(16.0F), 0);
            buttonOne.setLayoutParams(layoutParams);
        }
        final Bundle referrerBundle = new Bundle();
        // The referrer is captured once and shared by both click handlers for URL navigation.
        referrerBundle.putSerializable("_referrer_", screenDelegate.getScreenReferrer(null));
        buttonOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The event is sent before navigating and is labelled with the button's current
                // text, e.g. "Proceed | Continue".
                sendButtonClickEvent(bottomTextOne.getText().toString());
                // An empty action URL clears the activity's upgrade-showing flag and goes back.
                // Otherwise the URL is turned into an intent and the activity finishes, so Back
                // from the target does not return here.
                if (StringUtils.isEmpty(upgradeUserOnboardingData.actionQueryUrl)) {
                    D7OnBoardingActivity.isUpgradeScreenShowing = false;
                    getActivity().onBackPressed();
                } else {
                    getActivity().startActivity(MyntraResourceMatcher.intentForURL(
                            upgradeUserOnboardingData.actionQueryUrl, getActivity(), referrerBundle));
                    getActivity().finish();
                }
            }
        });
        buttonTwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendButtonClickEvent(bottomTextTwo.getText().toString());
                // Same branching as the first button, using skipQueryUrl.
                if (StringUtils.isEmpty(upgradeUserOnboardingData.skipQueryUrl)) {
                    D7OnBoardingActivity.isUpgradeScreenShowing = false;
                    getActivity().onBackPressed();
                } else {
                    getActivity().startActivity(MyntraResourceMatcher.intentForURL(
                            upgradeUserOnboardingData.skipQueryUrl, getActivity(), referrerBundle));
                    getActivity().finish();
                }
            }
        });
    }

    /**
     * Both buttons log action "Proceed" and event name "Upgrade Proceed"; only the label suffix
     * tells them apart.
     */
    private void sendButtonClickEvent(final String labelAddOn) {
        AnalyticsHelper.sendEvent(MynacoEventBuilder.with()
                .category("OnBoarding")
                .action("Proceed")
                .label("Proceed | " + labelAddOn)
                .add("eventName", "Upgrade Proceed")
                .type("upgrade-user-onboarding")
                .screenName("Upgrade OnBoarding").build());
    }

    @Override
    public int getHookId() {
        // Fixed id this screen hands to D7Controller in registerHook.
        return 516;
    }

    @Override
    public void registerHook() {
        D7Controller.getSubContainerRetentionData(getHookId());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

}
