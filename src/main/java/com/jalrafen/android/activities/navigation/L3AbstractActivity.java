package com.jalrafen.android.activities.navigation;

import android.view.MenuItem;

import com.jalrafen.android.R;
import com.jalrafen.android.activities.LoginBaseActivity;
import com.jalrafen.android.analytics.AnalyticsHelper;
import com.jalrafen.mynaco.builders.MynacoEventBuilder;
import com.jalrafen.mynaco.builders.resultset.Widget;

/**
 * Base activity for the L3 navigation level.
 * Has a back button, and tracking setup.
 */
public abstract class L3AbstractActivity extends LoginBaseActivity {

    /**
     * The up button logs a top-nav click labelled with the back string, then leaves.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            AnalyticsHelper.trackEvent(
                    MynacoEventBuilder.create()
                            .putPayload("eventName", "topNavClick")
                            .putPayload("eventType", "entity_event")
                            .setType("top-nav-click")
                            .setScreen(screen)
                            .setWidget(new Widget(getString(R.string.back), "topNav"))
                            .setScreenName(screen.screenName)
                            .setCategory("Navigation")
                            .setAction("TopNavClick")
                            .setLabel(getString(R.string.back))
                            .build()
            );
            // Calling super directly runs the base back handling, so any onBackPressed override in
            // a subclass is skipped.
            super.onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
