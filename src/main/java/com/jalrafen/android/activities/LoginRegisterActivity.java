package com.jalrafen.android.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jalrafen.android.R;
import com.jalrafen.android.activities.react.ReactActivity;
import com.jalrafen.android.platform.eventbus.RxBus;
import com.jalrafen.mynaco.builders.MynacoScreenBuilder;
import com.jalrafen.mynaco.builders.resultset.Screen;
import com.jalrafen.retail.sdk.service.user.UserProfileManager;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

import unnamed.ConcatHelper;

/**
 * Login and registration screen. Where it goes after login depends on the extras of the latest
 * intent.
 */
public class LoginRegisterActivity extends LoginBaseActivity {

    @BindView(R.id.pb_loading)
    CircularProgressBar mProgressBar;

    private String referer = null;

    private boolean mFromLoginDialog;

    @Override
    public final int getLayoutResId() {
        return R.layout.activity_loginregister;
    }

    public final boolean isLoginRequired() {
        return false;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        // Read once here. A later intent delivered to onNewIntent does not update this flag or
        // referer.
        mFromLoginDialog = getIntent().getBooleanExtra("fromLoginDialog", false);
        if (getIntent().hasExtra("Referer")) {
            referer = getIntent().getStringExtra("Referer");
        }
    }

    @Override
    public final void onNewIntent(Intent intent) {
        // Replaced so that onLoginComplete reads the extras of the newest launch, not the first
        // one.
        setIntent(intent);
    }

    @Override
    public final void onLoginComplete() {
        super.onLoginComplete();

        // Callers from the cart or the login dialog get RESULT_OK back instead of being sent on to
        // the feed.
        if (!getIntent().hasExtra("fromcart") && !mFromLoginDialog) {
            if (getIntent().hasExtra("fromProfile")) {
                setResult(RESULT_OK);
                finish();
                return;
            }

            Intent navigate = new Intent(LoginRegisterActivity.this, ReactActivity.class);

            // All incoming extras are passed on, and then K_URL is set to the feed path.
            navigate.putExtras(getIntent());
            navigate.putExtra("K_URL", "/feed");
            startActivity(navigate);
            finish();
        } else {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        FragmentManager fm = getSupportFragmentManager();
        fm.executePendingTransactions();
    }

    @Override
    public final void onBackPressed() {

        FragmentManager fm = getSupportFragmentManager();

        int backStackCount = 0;

        backStackCount = fm.getBackStackEntryCount();

        // Back first pops a fragment off the stack. The activity only closes once the stack is
        // empty.
        if (backStackCount > 0) {
            getSupportFragmentManager().popBackStack();
            return;
        }
        // The event is posted only for a dialog launch where the user profile reports a logged-in
        // user.
        if (mFromLoginDialog && UserProfileManager.getInstance().isLoggedIn()) {
            ConcatHelper.postEvent("userCancelledLogin", RxBus.getInstance());
        }
        super.onBackPressed();
    }

    @Override
    public final int getHookValue() {
        return 13;
    }

    @Override
    public final Screen getScreen() {
        MynacoScreenBuilder builder = new MynacoScreenBuilder();
        builder.setScreenName("/Referral/Welcome");

        return builder.build();
    }
}
