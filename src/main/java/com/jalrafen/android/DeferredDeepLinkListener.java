/*
 * Receives AppsFlyer deep-link results and hands found links, with whether they were deferred, to
 * AppsFlyerManager.handleDeepLinkResult. A missing link is only logged, and an error is logged as
 * a throwable.
 */
package com.jalrafen.android;

import android.app.Application;

import androidx.annotation.NonNull;

import com.appsflyer.deeplink.DeepLink;
import com.appsflyer.deeplink.DeepLinkListener;
import com.appsflyer.deeplink.DeepLinkResult;
import com.jalrafen.android.misc.L;
import com.jalrafen.retail.sdk.service.exception.MyntraException;

class DeferredDeepLinkListener implements DeepLinkListener {
    private final Application application;

    public DeferredDeepLinkListener(MyntraApplication application) {
        this.application = application;
    }

    @Override
    public void onDeepLinking(@NonNull DeepLinkResult deepLinkResult) {
        DeepLinkResult.Status status = deepLinkResult.getStatus();
        if (status == DeepLinkResult.Status.FOUND) {
            DeepLink deepLinkObj = deepLinkResult.getDeepLink();
            String deeplinkPath = deepLinkObj.getDeepLinkValue();
            // A deferred link is opened by AppsFlyerManager even if a launch has already happened.
            Boolean isFirstLaunch = deepLinkObj.isDeferred();
            AppsFlyerManager.getInstance().handleDeepLinkResult(application, isFirstLaunch, deeplinkPath);
        } else if (status == DeepLinkResult.Status.NOT_FOUND) {
            L.logInfo("AppsFlyer: Deep link not found");
        } else {
            DeepLinkResult.Error deepLinkError = deepLinkResult.getError();
            L.logThrowable(new MyntraException("AppsFlyer: There was an error getting Deep Link data: " + deepLinkError.toString()));
        }
    }

}
