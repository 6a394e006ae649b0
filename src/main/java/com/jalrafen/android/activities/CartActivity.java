/*
 * Hosts the cart web page in a fragment placed in the ll_cart_container view, with a toolbar
 * navigation icon, a loading spinner, an error text and a reload button around it. onCreate works
 * out the cart URL once into initialURL and, on a fresh start only, adds a CartFragment tagged
 * "cart-fragment". Login completion, the reload button and the forced-login result then reload
 * whatever CartFragment sits in the container. A payment swaps in a DortaRix payment fragment, and
 * file chooser and PhonePe results go to whichever fragment is in the container. Back presses from
 * the toolbar, the nav icon or the system go first to the tagged fragment. When the screen stops,
 * the cart count is cleared and CartFragment.shouldReload is set.
 */
package com.jalrafen.android.activities;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.react.bridge.WritableNativeMap;
import com.jalrafen.android.MYNRefererHelper;
import com.jalrafen.android.R;
import com.jalrafen.android.activities.navigation.L4AbstractActivity;
import com.jalrafen.android.analytics.AnalyticsHelper;
import com.jalrafen.android.base.config.Configurator;
import com.jalrafen.android.fragments.main.BaseTabFragment;
import com.jalrafen.android.fragments.main.CartFragment;
import com.jalrafen.android.fragments.main.DortaRixPaymentFragment;
import com.jalrafen.android.helpers.PhonePeHelper;
import com.jalrafen.android.helpers.ToggleHomeIconListener;
import com.jalrafen.android.interfaces.UPIPaymentCallbackListener;
import com.jalrafen.android.misc.L;
import com.jalrafen.android.misc.U;
import com.jalrafen.android.misc.WebViewUtils;
import com.jalrafen.android.platform.eventbus.GenericEvent;
import com.jalrafen.android.platform.eventbus.RxBus;
import com.jalrafen.android.views.TypefaceButton;
import com.jalrafen.android.views.TypefaceTextView;
import com.jalrafen.mynaco.builders.MynacoEventBuilder;
import com.jalrafen.mynaco.builders.MynacoScreenBuilder;
import com.jalrafen.mynaco.builders.resultset.Screen;
import com.jalrafen.mynaco.builders.resultset.Widget;
import com.jalrafen.retail.sdk.model.pdp.KeyValuePair;
import com.jalrafen.retail.sdk.service.ServiceCallback;
import com.jalrafen.retail.sdk.service.cart.CartServiceFacade;
import com.jalrafen.retail.sdk.service.exception.MyntraException;
import com.jalrafen.retail.sdk.service.impl.CartService;
import com.jalrafen.retail.sdk.service.user.SPHandler;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

import java.util.ArrayList;

/**
 * Receives transaction-finished, title, home-icon and UPI callbacks from its fragments and
 * helpers.
 */
public class CartActivity extends L4AbstractActivity implements CartFragment.TransactionListner, CartFragment.UpdateTitleListener
, ToggleHomeIconListener, UPIPaymentCallbackListener {

    /**
     * These file chooser request codes, together with PHONEPE_PAYMENT_REQUEST_ID, are passed
     * straight to the fragment in the container by onActivityResult.
     */
    private static final int FILE_CHOOSER_REQUEST_CODE_FOR_ANDROID_4 = 4032;
    private static final int FILE_CHOOSER_REQUEST_CODE_FOR_ANDROID_5 = 4033;
    @BindView(R.id.pb_loading)
    CircularProgressBar mProgressBar;
    @BindView(R.id.tv_cart_error)
    TypefaceTextView mTVCartError;
    @BindView(R.id.btn_cart_reload)
    TypefaceButton mReloadButton;
    @BindView(R.id.nav)
    ImageView mNavigationView;
    /* set this to true to open secure version of cartURL*/
    private static boolean loadSecure;
    /**
     * Set once in onCreate from getCartUrl and never updated, so later reloads go back to the
     * starting cart URL, not to the page the web view is showing.
     */
    public String initialURL;
    /**
     * Mirrors the last onHomeIconToggled value; onOptionsItemSelected uses it to choose the "back"
     * or "dismiss" label for tracking.
     */
    private boolean isBack = false;
    /**
     * True after the forced login from the cart was cancelled; while set, the reload button opens
     * the login dialog instead of reloading.
     */
    private boolean skippedLogin;
    private CartService mCartService;
    private MYNJSInterface mynjsInterface;
    private ServiceCallback<Integer> cartHelperCallback  = new ServiceCallback<Integer>() {

        @Override
        public void onSuccess(Integer result) {
            if (result != null) {
                WritableNativeMap writableMap = new WritableNativeMap();
                writableMap.putInt("cartCount", result);
                GenericEvent event = new GenericEvent("cartCountUpdated");
                event.data = writableMap;
                RxBus.getInstance()
                        .post(event);
            }
        }

        @Override
        public void onError(MyntraException error) {

        }
    };

    @Override
    public final void onHomeIconToggled(boolean isBack) {
        // Back arrow when true, close icon when false; both are tinted with toolbar_items_color,
        // so they look the same whichever way round the tint and setImageDrawable calls run.
        this.isBack = isBack;
        if (isBack) {
            Drawable drawable = ContextCompat.getDrawable(this, R.drawable.ic_back_arrow_xl_white);
            mNavigationView.setImageDrawable(drawable);
            drawable.setColorFilter(ContextCompat.getColor(this, R.color.toolbar_items_color), PorterDuff.Mode.SRC_ATOP);
        } else {
            Drawable drawable = ContextCompat.getDrawable(this, R.drawable.ic_close_xl);
            drawable.setColorFilter(ContextCompat.getColor(this, R.color.toolbar_items_color), PorterDuff.Mode.SRC_ATOP);
            mNavigationView.setImageDrawable(drawable);
        }
    }

    @Override
    public final void onTransactionFinished() {
        // Both the remote config flag and the stored preference must allow it before the rating
        // dialog appears.
        if (Configurator.getInstance().showRateOptionOnOrderCompletion && SPHandler.getInstance().shouldShowFeedback()) {
            U.showRateAppDialog(this, "Checkout-Cart");
        }
    }

    @Override
    public final void onLoginComplete() {
        // The base class handles the login first; only then is the cart reloaded with the login
        // marker.
        super.onLoginComplete();

        ArrayList<KeyValuePair> queryParameters = new ArrayList<>();
        KeyValuePair keyValuePair = new KeyValuePair();
        // The key and its "true" value are set inside KeyValuePair, so the query parameter names
        // are defined there.
        keyValuePair.setCartLoginKey();
        keyValuePair.setValueTrue();
        queryParameters.add(keyValuePair);

        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.ll_cart_container);
        // Nothing is loaded here unless the container holds a CartFragment, for example not while
        // a payment fragment replaces it; reloadCart below still runs.
        if (fragment != null && (fragment instanceof CartFragment)) {
            CartFragment cartFragment = (CartFragment) fragment;
            String url = this.initialURL;
            try {
                // append every query parameter to the initial cart URL
                Uri uri = Uri.parse(url);
                for (KeyValuePair queryParameter : queryParameters) {
                    // buildUpon keeps any query the URL already has, so "…/cart?a=1" with one pair
                    // becomes "…/cart?a=1&<key>=<value>".
                    uri = uri.buildUpon().appendQueryParameter(queryParameter.getKey(), queryParameter.getValue()).build();
                }
                url = uri.toString();
            } catch (Exception e) {
                // If building the URL fails, url still holds initialURL, so the cart loads without
                // the login parameter.
                L.logException(e);
            }
            cartFragment.loadUrl(url);
        }

        // Shows the spinner, hides the error and also asks the same CartFragment to reload its web
        // view.
        reloadCart();
    }

    /**
     * Four cases: with a "URL" extra, that URL is used, or baseSecureGiftCardURL when loadSecure
     * is set. Without the extra, baseCartURL is used, or baseSecureCartURL when loadSecure is set.
     */
    public final String getCartUrl() {
        String cartUrl;
        if (getIntent().hasExtra("URL")) {
            cartUrl = getIntent().getStringExtra("URL");
            if (loadSecure) {
                cartUrl = Configurator.getInstance().baseSecureGiftCardURL;
            }
        } else {
            cartUrl = Configurator.getInstance().baseCartURL;
            if (loadSecure) {
                cartUrl = Configurator.getInstance().baseSecureCartURL;
            }
        }
        return cartUrl;
    }

    public final void hideErrorView() {
        mTVCartError.setVisibility(View.GONE);
        mReloadButton.setVisibility(View.GONE);
    }

    public final void reloadCart() {
        // The spinner is shown even when no CartFragment is present; only hideLoading hides it
        // again.
        showLoading();
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.ll_cart_container);
        if (fragment != null && (fragment instanceof CartFragment)) {
            CartFragment cartFragment = (CartFragment) fragment;
            cartFragment.reloadWebView();
        }
    }

    /**
     * The transition is set after super.finish(). When the activity was opened with openDortaRix it
     * closes with no animation; otherwise it slides down.
     */
    @Override
    public final void finish() {
        super.finish();
        // getIntent still works after super.finish, so the extra decides the transition that
        // overridePendingTransition applies.
        if (getIntent().getBooleanExtra("openDortaRix", false)) {
            overridePendingTransition(0, 0);
        } else {
            overridePendingTransition(0, R.anim.slide_down);
        }
    }

    public final void trackTopNavClick(String topNavAction) {
        // Builds a "top-nav-click" event on the inherited screen field; the given action text,
        // such as the back or dismiss string, becomes both the widget name and the label.
        MynacoEventBuilder eventBuilder = new MynacoEventBuilder();
        eventBuilder.addParam("topNavClick", "eventName");
        eventBuilder.addParam("entity_event", "eventType");
        eventBuilder.setType("top-nav-click");
        eventBuilder.setScreen(screen);
        eventBuilder.setWidget(new Widget(topNavAction, "topNav", null));
        eventBuilder.setScreenName(screen.screenName);
        eventBuilder.setCategory("Navigation");
        eventBuilder.setAction("TopNavClick");
        eventBuilder.setLabel(topNavAction);
        AnalyticsHelper.routeEvent(eventBuilder.build());
    }

    @Override
    public final void onTitleChanged(String title) {
        // A null or empty title falls back to the app name, so the toolbar never stays blank.
        if (!TextUtils.isEmpty(title)) {
            setToolbarTitle(title);
        } else {
            setToolbarTitle(getString(R.string.app_name));
        }
    }

    public final void showLoading() {
        // Hiding the error first keeps the spinner and the error message from showing together.
        hideErrorView();
        mProgressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public final Screen getScreen() {
        MynacoScreenBuilder screenBuilder = new MynacoScreenBuilder();
        screenBuilder.setScreenName("Checkout-Cart");
        // The URL is worked out again by getCartUrl on each call rather than read from initialURL.
        screenBuilder.setUrl(getCartUrl());
        return screenBuilder.build();
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Routes each result by request code; every case falls through to the super call at the
        // end, including those that finish the activity.
        switch (requestCode) {
            case WebViewUtils.REQUEST_FOR_RATE_THIS_APP:
            case WebViewUtils.REQUEST_FOR_FEEDBACK:
                finish();
                break;
            case 1309:
                if (resultCode == RESULT_OK) {
                    data.getStringExtra("SCAN_RESULT");
                }
                break;
            // RESULT_OK clears skippedLogin and reloads initialURL, without the login parameter
            // that onLoginComplete adds; RESULT_CANCELED sets the flag. Any other result code
            // leaves the flag unchanged.
            case WebViewUtils.FORCED_LOGIN_FROM_CART:
                if (resultCode == RESULT_OK) {
                    skippedLogin = false;
                    Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.ll_cart_container);
                    if (fragment instanceof CartFragment)
                        ((CartFragment) fragment).loadUrl(initialURL);
                } else if (resultCode == RESULT_CANCELED) {
                    skippedLogin = true;
                }
                break;
            case FILE_CHOOSER_REQUEST_CODE_FOR_ANDROID_4:
            case FILE_CHOOSER_REQUEST_CODE_FOR_ANDROID_5:
            // These results go to whichever fragment is in the container, cart or payment, and are
            // dropped when the container is empty.
            case PhonePeHelper.PHONEPE_PAYMENT_REQUEST_ID: {
                Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.ll_cart_container);
                if (fragment != null) {
                    fragment.onActivityResult(requestCode, resultCode, data);
                }
                break;
            }
            // Reloads whatever the result code is.
            case WebViewUtils.SHOULD_RELOAD:
                reloadCart();
                break;
            case UPIHelper.UPI_NATIVE_INTENT_REQUEST_ID:
                TextUtils.isEmpty(getIntent().hasExtra("callback_url")
                        ? getIntent().getStringExtra("callback_url") : "");
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public final void onBackPressed() {
        // When a fragment tagged "cart-fragment" is found, it decides what back does; the back
        // stack is used only when no fragment has that tag.
        BaseTabFragment baseTabFragment = (BaseTabFragment) getSupportFragmentManager().findFragmentByTag("cart-fragment");
        if (baseTabFragment != null) {
            baseTabFragment.notifyHostActivity();
        } else {
            handleBackStack();
        }
    }

    @Override
    public final int getLayoutResId() {
        return R.layout.activity_cart;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // The layout must be set before ButterKnife.bind and prepareInitialState, which use the
        // bound views.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cart);
        this.setupToolbar();
        ButterKnife.bind(this);

        initialURL = getCartUrl();

        mCartService = new CartService();

        // On recreation the fragment manager restores the existing fragment, so adding another
        // here would stack a second one in the container.
        if (savedInstanceState == null) {
            this.prepareInitialState();

            CartFragment cartFragment = new CartFragment();
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.ll_cart_container, cartFragment, "cart-fragment");
            fragmentTransaction.commit();
        }

        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().show();
        mNavigationView.setVisibility(View.VISIBLE);

    }

    public final void setContainerView(ViewGroup container) {
        // Sets the inherited snackBarContainer to the given view group.
        this.snackBarContainer = container;
    }

    @Override
    public final void onDestroy() {
        // The SMS receiver is stopped before the base class tears down, and only when an interface
        // object exists.
        if (mynjsInterface != null) mynjsInterface.stopSmsReceiver();
        super.onDestroy();
        mCartService = null;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // The home item records "back" or "dismiss" according to isBack, then runs the same back
        // handling as the system back key.
        switch (item.getItemId()) {
            case android.R.id.home:
            {
                if (this.isBack) {
                    trackTopNavClick(getString(R.string.back));
                } else {
                    trackTopNavClick(getString(R.string.dismiss));
                }

                this.onBackPressed();
            }
            return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public final void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Runs restored fragment transactions now, so findFragmentById on the container returns
        // the restored fragment straight after restore.
        getSupportFragmentManager().executePendingTransactions();
    }

    @Override
    public final void onStop() {
        super.onStop();
        try {
            // Errors here are logged, not thrown, so onStop always completes.
            CartServiceFacade.getInstance().clearCartCount();
            CartFragment.shouldReload = true;
        } catch (Exception e) {
            L.logException(e);
        }
    }

    public final boolean isHomeEnabled() {
        return false;
    }

    public final int getLoadingMode() {
        return 5;
    }

    @Override
    public final void onUpiPaymentResult(int merchantRequestCode, String response) {

    }

    public final void handleBackStack() {
        // Pops one entry, for example going from a payment fragment added with addToBackStack back
        // to the cart; with an empty back stack, the default back handling runs.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();
        } else
            super.onBackPressed();
    }

    @Override
    @OnClick(R.id.btn_cart_reload)
    public void reload() {
        // After a cancelled forced login, a reload would meet the same login wall, so the login
        // dialog is offered instead.
        if (skippedLogin) {
            getReferer();
            WebViewUtils.showLoginDialog(this);
        } else {
            reloadCart();
        }
    }

    @OnClick(R.id.nav)
    public void setBackPress() {
        // Same as a back press but, unlike the toolbar home item, records no top-nav event.
        onBackPressed();
    }

    public void setErrorMessage(String message) {
        // The spinner is not hidden here; callers pair this with hideLoading.
        mTVCartError.setText(message);
        mReloadButton.setVisibility(View.VISIBLE);
        mTVCartError.setVisibility(View.VISIBLE);
    }

    /**
     * Opens the payment page url in the DortaRix payment fragment in place of the cart; with
     * addToBackStack, back returns to the cart.
     */
    public final void startDortarixPayment(boolean addToBackStack, String url) {
        DortaRixPaymentFragment fragment = new DortaRixPaymentFragment();
        Bundle args = new Bundle();
        args.putString("url", url);
        fragment.setArguments(args);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction()
                .replace(R.id.ll_cart_container, fragment, "dortarix-payment-fragment");
        if (addToBackStack) {
            transaction.addToBackStack(null);
        }
        // Allowing state loss lets the swap run even after the activity state was saved; such a
        // swap can then be missing when the activity is restored.
        transaction.commitAllowingStateLoss();
    }

    public final void initGoogleApiClient() {
        buildGoogleApiClient();
    }

    /**
     * Reports the outcome of a DortaRix payment (its status name).
     */
    public final void trackDortarixPaymentStatus(String status) {
        AnalyticsHelper.trackEvent(MynacoEventBuilder.create()
                .setType("payment-status")
                .setCategory("Payment")
                .setAction(status)
                .setScreen(screen)
                .build());
    }

    /**
     * The toolbar of the cart layout is the action bar; its own title view shows the title.
     */
    private void setupToolbar() {
        // Without a toolbar in the layout, nothing is set and the theme's action bar, if there is
        // one, stays in place.
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
    }

    /**
     * A new cart screen starts loading: the spinner shows, the error and reload button do not.
     */
    private void prepareInitialState() {
        mProgressBar.setVisibility(View.VISIBLE);
        mTVCartError.setVisibility(View.GONE);
        mReloadButton.setVisibility(View.GONE);
    }

    public final String getReferer() {
        // The referer is built from the CartFragment class alone, with no further arguments.
        return MYNRefererHelper.buildRefererUrl(CartFragment.class, null, null);
    }

    public final void hideLoading() {
        mProgressBar.setVisibility(View.GONE);
    }
}
