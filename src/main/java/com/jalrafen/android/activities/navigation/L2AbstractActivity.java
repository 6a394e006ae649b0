package com.jalrafen.android.activities.navigation;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.jalrafen.android.R;

/**
 * Base for level-2 screens (lists opened from a top-level screen): the navigation toolbar of
 * L1AbstractActivity with Up as back. A screen gives its layout by getActivityLayout and its
 * analytics screen by getScreen; one with its own inline search overrides toggleInlineSearch and
 * onSearchMenuClicked, and one with something to share shows the share action by toggleShareMenu.
 */
public abstract class L2AbstractActivity extends L1AbstractActivity {

    private boolean mShowShareMenu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    /**
     * Opens or closes the screen's inline search; screens without one keep it closed.
     */
    protected void toggleInlineSearch() {
    }

    /**
     * Shows or hides the share action.
     */
    public void toggleShareMenu(boolean show) {
        mShowShareMenu = show;
        invalidateOptionsMenu();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        boolean result = super.onCreateOptionsMenu(menu);
        MenuItem shareItem = menu.findItem(R.id.share);
        if (shareItem != null) {
            shareItem.setVisible(mShowShareMenu && !inlineSearch);
        }
        return result;
    }
}
