/*
 * Hosts a WebViewFragment that shows the page named by the URL extra, unless onCreate first asks
 * for camera and storage permissions, or hands the URL to a Chrome Custom Tab and finishes.
 * initViews builds the layout and either adds a new fragment or takes back the one the
 * FragmentManager restored under the fragment's simple class name. This activity is the fragment's
 * listener for title changes and share requests, and it passes login completion, dialog dismissal
 * and activity results on to the fragment once it exists. URLs containing "youcam" get toolbar and
 * back handling that post a "virtualTryOnExit" event before closing.
 */
package com.jalrafen.android.activities;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.View;

import com.jalrafen.android.R;
import com.jalrafen.android.activities.navigation.L4AbstractActivity;
import com.jalrafen.android.base.config.Configurator;
import com.jalrafen.android.fragments.main.WebViewFragment;
import com.jalrafen.android.helpers.CartHelper;
import com.jalrafen.android.misc.L;
import com.jalrafen.android.misc.WebViewUtils;
import com.jalrafen.android.platform.eventbus.GenericEvent;
import com.jalrafen.android.platform.eventbus.RxBus;
import com.jalrafen.mynaco.builders.resultset.Screen;
import com.jalrafen.retail.sdk.service.impl.CartService;

import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * Generic activity to render a webpage.
 * url is passed in via intent data - {@link #URL}
 * If no title is reported by the fragment, the app name is shown as screen title.
 */
public class WebViewActivity extends L4AbstractActivity implements DialogInterface.OnDismissListener, WebViewFragment.WebviewFragmentListener {
    /**
     * Intent extra key for a title to show before the page reports its own; prepareFragment reads
     * it.
     */
    public static final String TITLE = "TITLE";
    /**
     * url to be presented, to be sent via intent data
     */
    public static final String URL = "URL";

    /**
     * Set by getActivityComponent().inject in initViews, so it stays unset until initViews runs,
     * including while the camera permission request is pending.
     */
    @Inject
    CartHelper cartHelper;

    //the fragment that actually takes charge of displaying the webpage.
    private WebViewFragment fragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a URL extra both checks are skipped and the screen is built at once.
        if (getIntent().hasExtra(URL)) {
            Uri uri = Uri.parse(getIntent().getStringExtra(URL));
            // The shake URL without camera access builds nothing here. Views are built in
            // dispatchPermissionResult once the TYPE_CAMERA_DIALOG request is answered.
            if (Configurator.getInstance().onShakeWebViewUrl.equals(getIntent().getStringExtra(URL))
                    && !grantedPermissions.contains(Manifest.permission.CAMERA)) {
                // Both permissions must come back granted, because dispatchPermissionResult checks
                // for each of them before it builds the screen.
                String[] reqdPermissions = new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
                // TYPE_CAMERA_DIALOG must match the check in dispatchPermissionResult, or the
                // screen is never built.
                requestPermissionBatch(reqdPermissions, 10, TYPE_CAMERA_DIALOG);
                return;
            } else if (!Configurator.getInstance().disableChromeCustomTabs
                    && WebViewUtils.isUrlAllowed(uri) && uri.getHost() != null && !uri.getHost().contains("jalrafen.com") && !uri.getHost().contains("youcam")) {
                WebViewUtils.openCustomTab(this, uri, -1);
                // finish leaves only the custom tab on screen, and the return keeps initViews from
                // building views for an activity that is closing.
                finish();
                return;
            }
        }
        initViews(savedInstanceState);
    }

    @Override
    public final Screen createScreen() {
        return new Screen();
    }

    @Override
    public void onBackPressed() {
        // While the fragment is attached, back is handed to it through notifyHostActivity instead
        // of the default handling. Only with no attached fragment does the activity clear the cart
        // service and go back.
        if (fragment != null && fragment.isAdded()) {
            if (StringUtils.contains(getIntent().getStringExtra(URL), "youcam")) {
                RxBus.getInstance().post(GenericEvent.create("virtualTryOnExit"));
                finish();
            }
            fragment.notifyHostActivity();
        } else onBackPressedIfNotFinishing();

    }

    @Override
    public final void onBackPressedIfNotFinishing() {
        // Any exception from CartService.clear is logged and swallowed, so the back navigation
        // below still runs.
        try {
            CartService.clear();

        } catch (Exception e) {
            L.logException(e);
        }
        super.onBackPressedIfNotFinishing();
    }

    @Override
    public final void onTitleChanged(String title) {
        if (StringUtils.isNotEmpty(title)) setToolbarTitle(title);
        else setToolbarTitle(getString(R.string.app_name));// Fall back to the app name when no title is given.
    }

    @Override
    public final void onShareRequested(Map<String, String> shareMap) {
        share(shareMap, null);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result reaches the fragment as well, so results of activities started from the
        // page come back to it. Before initViews has run, the fragment is null and only the
        // superclass sees the result.
        super.onActivityResult(requestCode, resultCode, data);
        if (fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void finish() {
        super.finish();
        // The slide-down exit animation is used only when the caller set "slideDownOnClose". With
        // the default of false, the platform transition applies.
        if (getIntent().getBooleanExtra("slideDownOnClose", false)) {
            overridePendingTransition(0, R.anim.slide_down);
        }
    }

    @Override
    public final void onLoginComplete() {
        super.onLoginComplete();
        // Before the fragment exists there is no page to reload, so nothing happens here.
        if (null != fragment) {
            fragment.loadWebPage();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (null != fragment) {
            fragment.onDismiss(dialog);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the up-button listener that initViews set for "youcam" URLs, so the toolbar no
        // longer refers to this activity.
        if (StringUtils.contains(getIntent().getStringExtra(URL), "youcam")) {
            toolbar.setNavigationOnClickListener(null);
        }
    }

    @Override
    protected final void dispatchPermissionResult(List<String> grantedPermissions, int requestCode) {
        super.dispatchPermissionResult(grantedPermissions, requestCode);
        // The screen is built only for the camera request, and only when both CAMERA and
        // WRITE_EXTERNAL_STORAGE were granted. A null bundle always makes initViews add a new
        // fragment. Any other outcome leaves the activity with no views.
        if (requestCode == TYPE_CAMERA_DIALOG && CollectionUtils.isNotEmpty(grantedPermissions)
                && grantedPermissions.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                && grantedPermissions.contains(Manifest.permission.CAMERA)) {
            initViews(null);
        }
    }

    /**
     * Shows the page title given with the intent until the page reports its own.
     */
    private void prepareFragment() {
        if (getIntent().hasExtra(TITLE)) {
            onTitleChanged(getIntent().getStringExtra(TITLE));
        }
    }

    private void initViews(Bundle savedInstanceState) {
        // Injection comes before setContentView and before the fragment is created, so cartHelper
        // is set by the time the screen exists.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getActivityComponent().inject(this);
        setContentView(getLayoutResId());
        // A null or empty bundle counts as a first launch: the intent title is applied and a new
        // fragment is added. Otherwise the restored fragment is found by the same tag and kept,
        // but setListener is not called on it again.
        if (savedInstanceState == null || savedInstanceState.isEmpty()) {
            prepareFragment();
            fragment = new WebViewFragment();
            Bundle bundle = new Bundle();
            // The fragment gets this activity's hook value, 24 from getHookValue, under "hook-id".
            bundle.putInt("hook-id", getHookValue());
            fragment.setArguments(bundle);
            fragment.setListener(this);
            getSupportFragmentManager().beginTransaction().add(R.id.ll_webview_container, fragment, WebViewFragment.class.getSimpleName()).commit();
        } else {
            Fragment fragment = getSupportFragmentManager().findFragmentByTag(WebViewFragment.class.getSimpleName());
            if (fragment != null && fragment instanceof WebViewFragment) {
                this.fragment = (WebViewFragment) fragment;
            }
        }
        // For "youcam" URLs the toolbar up button does what onBackPressed does for them: it posts
        // "virtualTryOnExit" and finishes.
        if (StringUtils.contains(getIntent().getStringExtra(URL), "youcam")) {
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    RxBus.getInstance().post(GenericEvent.create("virtualTryOnExit"));
                    finish();
                }
            });
        }
    }

    @Override
    protected final int getLayoutResId() {
        return R.layout.activity_web_view;
    }

    @Override
    public final boolean shouldTrackScreen() {
        return false;
    }

    @Override
    public final int getHookValue() {
        return 24;
    }
}
