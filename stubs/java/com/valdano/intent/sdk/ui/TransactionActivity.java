/*
 * Stand-in for the PhonePe intent SDK's TransactionActivity (the SDK is not served): the page on
 * which the SDK runs a payment. Without the SDK no payment page can load, so nothing is paid: the
 * activity sets up its web view, answers RESULT_CANCELED and closes.
 */
package com.valdano.intent.sdk.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import com.valdano.intent.sdk.api.TransactionRequest;
import com.valdano.intent.sdk.core.ObjectFactory;
import com.valdano.intent.sdk.mvp.iTransactionPresenter;
import com.valdano.intent.sdk.mvp.iTransactionView;

public class TransactionActivity extends Activity implements iTransactionView {

    protected ObjectFactory objectFactory;
    private WebView webView;

    /**
     * Readies the factory before a payment page is opened with it; the stand-in keeps nothing.
     */
    protected static void prepareFactory(ObjectFactory factory) {
    }

    /**
     * The intent that opens a payment page for the request. The stand-in has no action of its own,
     * so the intent names this page.
     */
    public static Intent createImplicitIntent(Context context, TransactionRequest request, ObjectFactory factory) {
        Bundle bundle = factory.createBundle();
        bundle.putParcelable("request", request);
        return ObjectFactory.buildIntent(context, TransactionActivity.class, bundle);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        objectFactory = getIntent().getParcelableExtra("data_factory");
        if (objectFactory == null && savedInstanceState != null) {
            objectFactory = savedInstanceState.getParcelable("data_factory");
        }
        webView = new WebView(this);
        setContentView(webView);
        setResult(RESULT_CANCELED);
        finish();
    }

    public WebView getWebView() {
        return webView;
    }

    public iTransactionPresenter getPresenter() {
        return null;
    }

    @Override
    public void onTransactionResponse(String category, String error, String response, String context, String body) {
    }
}
