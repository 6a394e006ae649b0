package com.jalrafen.android.retention.activities;

import android.os.Bundle;

import com.jalrafen.android.R;
import com.jalrafen.android.activities.AbstractBaseActivity;
import com.jalrafen.android.retention.D7Controller;
import com.jalrafen.android.retention.data.models.OnboardingConfig;
import com.jalrafen.android.retention.fragments.D7UpgradeUserOnBoardingFragment;
import com.jalrafen.android.retention.services.OnboardingService;
import com.jalrafen.retail.sdk.service.ServiceCallback;
import com.jalrafen.retail.sdk.service.exception.MyntraException;

/**
 * Hosts the upgrade-user onboarding screen (D7UpgradeUserOnBoardingFragment, hook 516): the
 * onboarding config is fetched first and kept in D7Controller, where the fragment reads it (on a
 * failure the fragment falls back to the locally stored data). The fragment clears
 * isUpgradeScreenShowing when the user leaves it without following a link.
 */
public class D7OnBoardingActivity extends AbstractBaseActivity {

    public static boolean isUpgradeScreenShowing = false;

    private boolean pendingShow = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null
                || getSupportFragmentManager().findFragmentById(R.id.onboarding_container) == null) {
            new OnboardingService().getOnBoardingConfig(new ServiceCallback<OnboardingConfig>() {
                @Override
                public void onSuccess(OnboardingConfig config) {
                    D7Controller.setOnboardingConfig(config);
                    showOnboarding();
                }

                @Override
                public void onError(MyntraException exception) {
                    showOnboarding();
                }
            });
        }
    }

    private void showOnboarding() {
        if (isFinishing()) return;
        if (getSupportFragmentManager().isStateSaved()) {
            pendingShow = true;
            return;
        }
        pendingShow = false;
        isUpgradeScreenShowing = true;
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.onboarding_container, new D7UpgradeUserOnBoardingFragment()).commit();
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        if (pendingShow) {
            showOnboarding();
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_d7_onboarding;
    }
}
