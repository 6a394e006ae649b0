/*
 * Hosts ShotsListFragment and reacts to its callbacks. onCreate adds the fragment once, passing
 * the intent's extras plus this screen's hook id. The fragment reports scrolling, which slides the
 * title bar and toolbar shadow, and network results, which fill in the shot count and, for the
 * viewer's own list, the title. A successful login relaunches the screen with the same intent.
 */
package com.jalrafen.android.shots.activities;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jalrafen.android.R;
import com.jalrafen.android.activities.navigation.L2AbstractActivity;
import com.jalrafen.android.misc.U;
import com.jalrafen.android.shots.fragments.ShotsListFragment;
import com.jalrafen.android.shots.models.ShotList;
import com.jalrafen.android.views.TypefaceTextView;
import com.jalrafen.mynaco.builders.MynacoScreenBuilder;
import com.jalrafen.mynaco.builders.resultset.Screen;

import org.apache.commons.lang3.StringUtils;

public class ShotsListActivity extends L2AbstractActivity implements ShotsListFragment.INetworkSuccessListener, ShotsListFragment.IScrollListener {
    public static final String SHOTS_LIST_FRAGMENT = ShotsListFragment.class.getSimpleName();

    @BindView(R.id.titleLayout) View titleLayout;
    @BindView(R.id.toolbarShadow) View toolbarShadow;
    @BindView(R.id.shot_name) TypefaceTextView shotName;
    @BindView(R.id.shot_count) TypefaceTextView shotCount;

    @Override protected int getActivityLayout() {
        return R.layout.activity_shots_layout;
    }

    @Override public int getHookId() {
        return 51;
    }

    @Override protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        if (U.isLollipop()) {
            toolbar.setElevation(0);
        }

        // Runs only on first creation. After recreation the fragment manager restores the existing
        // fragment, and adding another would put a duplicate in the container.
        if (savedInstanceState == null) {
            Bundle bundle = getIntent().getExtras();
            bundle.putInt("hook-id", getHookId());

            ShotsListFragment shotsListFragment = ShotsListFragment.newInstance(bundle);
            getSupportFragmentManager().beginTransaction().add(R.id.container, shotsListFragment, SHOTS_LIST_FRAGMENT).commit();
        }
    }

    @Override public Screen getScreen() {
        return new MynacoScreenBuilder().name("Shots - post").build();
    }

    @Override public boolean onCreateOptionsMenu(final Menu menu) {
        super.onCreateOptionsMenu(menu);
        // Removes the more item from the menu built by super. Returning true keeps the menu shown.
        menu.removeItem(R.id.menu_more);
        return true;
    }

    @Override public boolean delegateScreenViewEventToSuper() {
        return false;
    }

    @Override public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
        case android.R.id.home:
            super.onBackPressed();
            return true;
        default:
            return super.onOptionsItemSelected(item);
        }
    }

    @Override public void onUserScroll(final int dy, final int dx, final int firstVisiblePosition) {
        // pos is the intended hide offset: the current hidden amount (the negated translation)
        // plus this scroll delta. Scrolling down by 30 with translation -10 gives pos 40, so the
        // title moves to -40, capped at its full height.
        int pos = (int) (dy - titleLayout.getTranslationY());

        if (dy > 0) {
            if (pos < titleLayout.getHeight()) { // if the pos is less than the height.
                titleLayout.setTranslationY(-pos);
            } else {
                titleLayout.setTranslationY(-titleLayout.getHeight());
            }
        } else if (dy < 0 && firstVisiblePosition <= 2) {
            if (pos < 0) {
                titleLayout.setTranslationY(0);
            } else {
                titleLayout.setTranslationY(-pos);
            }
        }
        // The shadow copies the title's offset so it stays along the title's visible edge.
        toolbarShadow.setTranslationY(titleLayout.getTranslationY());
    }

    @Override public void postLoginSuccess() {
        super.postLoginSuccess();
        finish();
        // Finishes and relaunches with the same intent, so the screen and its fragment are built
        // again.
        startActivity(getIntent());
    }

    @Override public void onNetworkSuccess(final ShotList data) {
        if (data != null) {
            // A fresh result shows the title bar fully again, whatever the earlier scroll left.
            titleLayout.setTranslationY(0);
            shotCount.setText(String.valueOf(data.totalCount));
            // The title changes only for the viewer's own list, flagged by is-me or a uidx of
            // "me". Otherwise it keeps its current text.
            if (getIntent().getBooleanExtra("is-me", false) || StringUtils
                .equals(getIntent().getStringExtra("uidx"), "me")) {
                shotName.setText(getResources().getString(R.string.my_shots));
            }
        }
    }
}
