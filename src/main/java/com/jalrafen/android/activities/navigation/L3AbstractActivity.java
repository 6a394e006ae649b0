/*
 * Base for L3-level screens on top of LoginBaseActivity. It adds a toolbar bag action that opens
 * CartActivity, tinting for the toolbar icons and closing of an open share sheet. The up button
 * logs a navigation event before going back. Subclasses use these through the shared toolbar,
 * bottomSheetLayout and screen fields.
 */
package com.jalrafen.android.activities.navigation;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.jalrafen.android.R;
import com.jalrafen.android.activities.CartActivity;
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
     * The toolbar's bag action: opens the bag.
     */
    protected View.OnClickListener cartActionClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // CartActivity gets getDefaultReferer as "Referer". It slides up, and this screen gets
            // no exit animation.
            Intent intent = new Intent(L3AbstractActivity.this, CartActivity.class);
            intent.putExtra("Referer", getDefaultReferer());
            startActivity(intent);
            overridePendingTransition(R.anim.slide_up, 0);
        }
    };

    /**
     * Tints the toolbar's up arrow, overflow and menu icons.
     */
    public void colorizeToolbar(int iconsColor) {
        // Without a toolbar, nothing is tinted.
        if (toolbar == null) {
            return;
        }
        // SRC_ATOP keeps each icon's shape and paints it in iconsColor. mutate() gives each
        // drawable its own state, so other places that use the same drawable keep their colour.
        PorterDuffColorFilter colorFilter = new PorterDuffColorFilter(iconsColor, PorterDuff.Mode.SRC_ATOP);
        if (toolbar.getNavigationIcon() != null) {
            toolbar.getNavigationIcon().mutate().setColorFilter(colorFilter);
        }
        if (toolbar.getOverflowIcon() != null) {
            toolbar.getOverflowIcon().mutate().setColorFilter(colorFilter);
        }
        Menu menu = toolbar.getMenu();
        // Only the items in the menu at the time of the call are tinted; items added later keep
        // their own colours.
        for (int i = 0; i < menu.size(); i++) {
            Drawable icon = menu.getItem(i).getIcon();
            if (icon != null) {
                icon.mutate().setColorFilter(colorFilter);
            }
        }
    }

    /**
     * Closes the share sheet if it is open: true when a back press was taken by it.
     */
    public boolean isNavShareClosed() {
        // Returns true only when a sheet was showing and has now been dismissed, so a caller can
        // stop there instead of going back.
        if (bottomSheetLayout != null && bottomSheetLayout.isSheetShowing()) {
            bottomSheetLayout.dismissSheet();
            return true;
        }
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Logs a topNavClick event labelled with the back string, for the current screen.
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
            // super.onBackPressed runs LoginBaseActivity's back handling directly, so overrides of
            // onBackPressed in subclasses are skipped.
            super.onBackPressed();
            return true;
        }
        // Items other than the up button get the default handling.
        return super.onOptionsItemSelected(item);
    }
}
