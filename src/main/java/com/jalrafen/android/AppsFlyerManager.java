/*
 * Holds process-wide state for AppsFlyer deep-link results and turns a chosen link into a
 * ReactActivity launch. handleOneLinkIntent marks that an incoming intent carried a OneLink, so
 * that a later handleDeepLinkResult, called from DeferredDeepLinkListener, opens its path. After
 * any result, alreadyLaunched blocks further non-deferred launches until handleOneLinkIntent
 * clears it. openDeepLink builds the intent, queues an analytics event and starts the activity
 * from the application's base context.
 */
package com.jalrafen.android;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.jalrafen.android.activities.react.ReactActivity;
import com.jalrafen.android.analytics.external.DeepLinkEventData;
import com.jalrafen.android.analytics.external.ExternalEventQueue;
import com.jalrafen.android.base.config.Configurator;
import com.jalrafen.android.deeplink.DeeplinkUtils;
import com.jalrafen.android.urlmatcher.MyntraResourceMatcher;
import com.jalrafen.mynaco.builders.resultset.Referrer;

import org.apache.commons.collections.CollectionUtils;

public class AppsFlyerManager {
    private boolean isOneLink = false;
    private boolean processAppsflyerResponse = false;
    private boolean firstLaunch;
    private boolean alreadyLaunched = false;
    private String deepLink = "";
    private Uri onelinkUri;

    private static AppsFlyerManager instance;

    /**
     * Synchronized, so concurrent first calls still create a single instance.
     */
    public static synchronized AppsFlyerManager getInstance() {
        if (instance == null) {
            instance = new AppsFlyerManager();
        }
        return instance;
    }

    public void handleOneLinkIntent(Intent intent) {
        onelinkUri = intent.getData();
        isOneLink = true;
        processAppsflyerResponse = false;
        alreadyLaunched = false;
    }

    /**
     * A deferred link with a path always opens. Otherwise nothing opens once a launch has
     * happened; a OneLink result opens its path, and an empty path opens the stored deepLink or
     * the configured base URL.
     */
    public void handleDeepLinkResult(Application application, Boolean isFirstLaunch, String deeplinkPath) {
        // The flags are set on the singleton while the checks below read this object's fields; the
        // two are the same object when this is reached through getInstance().
        AppsFlyerManager appsflyerManager = AppsFlyerManager.getInstance();
        appsflyerManager.processAppsflyerResponse = true;
        appsflyerManager.firstLaunch = isFirstLaunch ? isFirstLaunch : false;
        if (firstLaunch && !TextUtils.isEmpty(deeplinkPath)) {
            openDeepLink(deeplinkPath, DeeplinkUtils.referrerUri, application);
        } else if (!alreadyLaunched) {
            if (isOneLink && !TextUtils.isEmpty(deeplinkPath)) {
                openDeepLink(deeplinkPath, DeeplinkUtils.referrerUri, application);
            } else if (TextUtils.isEmpty(deeplinkPath)) {
                if (deepLink != null) {
                    if (deepLink.isEmpty()) {
                        // No stored deep link: open the default URL
                        openDeepLink(Configurator.getInstance().baseMyntraUrl, DeeplinkUtils.referrerUri, application);
                    } else {
                        openDeepLink(deepLink, DeeplinkUtils.referrerUri, application);
                    }
                } else {
                    openDeepLink(Configurator.getInstance().baseMyntraUrl, DeeplinkUtils.referrerUri, application);
                }
            }
        }
        // Set after every result, so later non-deferred results open nothing until
        // handleOneLinkIntent resets it.
        alreadyLaunched = true;
        isOneLink = false;
    }

    public static void openDeepLink(String fLink, Uri referalLink, Application application) {
        // A null or empty link starts nothing.
        if (TextUtils.isEmpty(fLink)) return;

        Uri muri = Uri.parse(fLink);
        Intent intent = new Intent(application.getBaseContext(), ReactActivity.class);

        if (muri != null) {
            // The analytics event carries both the full link and the path derived with the
            // referrer.
            String deeplinkPath = DeeplinkUtils.getDeeplinkPath(muri, referalLink);

            DeepLinkEventData deepLinkEventData = new DeepLinkEventData();
            deepLinkEventData.mQuery = muri.toString();
            deepLinkEventData.mData = deeplinkPath;
            ExternalEventQueue.getInstance().enqueue(deepLinkEventData);
        }

        Referrer referrer = new Referrer();
        referrer.widgetType = "deeplink";
        intent.putExtra("_referrer_", referrer);
        // K_URL holds only the path, while FULL_URL holds the full URL built from the whole link.
        intent.putExtra("K_URL", muri.getPath());
        intent.putExtra("FULL_URL", MyntraResourceMatcher.getFullUrl(muri));
        if (null != referalLink) {
            String referer = MYNRefererHelper.appendMref(referalLink.getPath(), referalLink.getQuery());
            intent.putExtra("Referer", referer);
            intent.putExtra(Intent.EXTRA_REFERRER_NAME, referalLink.toString());
            intent.putExtra(Intent.EXTRA_REFERRER, referalLink);
        }

        // Example: the path "/shop/men" splits into "", "shop" and "men", so "shop" is looked up
        // in the bypass list.
        if (CollectionUtils.isNotEmpty(Configurator.getInstance().urlByPasses) && !TextUtils.isEmpty(muri.getPath())) {
            String[] pathSegments = muri.getPath().split("/");
            if (pathSegments.length > 1) {
                intent.putExtra("IS_BYPASS_URL", Configurator.getInstance().urlByPasses.contains(pathSegments[1]));
            }
        }

        // Below API 24 and from API 28, starting an activity from a non-activity context requires
        // FLAG_ACTIVITY_NEW_TASK.
        if (Build.VERSION.SDK_INT < 24 || Build.VERSION.SDK_INT >= 28)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        application.getBaseContext().startActivity(intent);
    }

    /**
     * True from the first handleDeepLinkResult until handleOneLinkIntent resets it.
     */
    public boolean isProcessingResponse() {
        return processAppsflyerResponse;
    }

    /**
     * Lets a caller block non-deferred results from opening a link after it has already navigated.
     */
    public void markLaunched() {
        alreadyLaunched = true;
    }

    public void clearOneLink() {
        isOneLink = false;
    }
}
