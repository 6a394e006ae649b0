package com.jalrafen.android.activities;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.jalrafen.android.R;
import com.jalrafen.android.activities.navigation.L0AbstractActivity;
import com.jalrafen.android.feedv2.FeedV2Fragment;
import com.jalrafen.android.feedv2.StreamFragment;
import com.jalrafen.android.fragments.main.BaseTabFragment;
import com.jalrafen.android.platform.abtest.MYNABTest;
import com.jalrafen.android.retention.fragments.D7UpgradeUserOnBoardingFragment;

/**
 * The native home tabs: the card feed (tab 500), the stream (515) or the new users' onboarding
 * (516), as the "tab-id" extra says; without one, the stream when its A/B test is on, else the feed.
 */
public class HomeActivity extends L0AbstractActivity implements BaseTabFragment.LoginHalfCardRequest {

    public static final String TAB_ID = "tab-id";
    public static final int TAB_FEED = 500, TAB_STREAM = 515, TAB_ONBOARDING = 516;

    private View toolbarShadow;

    @Override
    protected int getActivityLayout() {
        return R.layout.activity_home;
    }

    @Override
    public int getHookId() {
        // An int extra, or its text (as a deep link or the start command passes it).
        Object tab = getIntent().getExtras() == null ? null : getIntent().getExtras().get(TAB_ID);
        if (tab instanceof Integer) return (Integer) tab;
        if (tab instanceof String && ((String) tab).matches("\\d+")) return Integer.parseInt((String) tab);
        return MYNABTest.isStreamEnabled() ? TAB_STREAM : TAB_FEED;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        toolbarShadow = findViewById(R.id.toolbar_shadow);
        if (savedInstanceState == null) {
            int tab = getHookId();
            Fragment fragment = tab == TAB_ONBOARDING ? new D7UpgradeUserOnBoardingFragment()
                    : tab == TAB_STREAM ? new StreamFragment() : new FeedV2Fragment();
            Bundle args = new Bundle();
            args.putInt("hook-id", tab);
            fragment.setArguments(args);
            getSupportFragmentManager().beginTransaction().add(R.id.home_container, fragment, String.valueOf(tab)).commit();
        }
    }

    /** The shadow under the toolbar, which the feed moves with its top navigation. */
    public View getToolbarShadow() {
        return toolbarShadow;
    }

    @Override
    protected void onClickHomeButton(View v) {
        // The logo takes the tab back to its freshest cards.
        Fragment tab = getSupportFragmentManager().findFragmentById(R.id.home_container);
        if (tab instanceof BaseTabFragment) {
            ((BaseTabFragment) tab).refresh();
        }
    }
}
