/*
 * Hosts the web-based transaction screen and connects the page's JavaScript to native credential
 * handling. On creation it takes an object factory from the launching intent or from saved state,
 * registers itself as the bridge callback and the view, builds the bridge and the presenter, and
 * then exposes the bridge to the web view. Each handle callback except handleFailure connects to
 * the transaction service client and hands the request to the service or the presenter. If the
 * service is dead, the presenter reports it as not ready. Results come back through the presenter
 * to this activity, which is its view.
 */
package com.valdano.android.sdk.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.valdano.android.sdk.bridges.NPCIBridge;
import com.valdano.android.sdk.contracts.jBridgeCallback;
import com.valdano.android.sdk.model.ChallengeData;
import com.valdano.android.sdk.model.CredBlockStore;
import com.valdano.android.sdk.model.GenerateCredBlockData;
import com.valdano.android.sdk.model.RegisteredAppData;
import com.valdano.android.sdk.upi.TransactionService;
import com.valdano.android.sdk.upi.TransactionServiceClient;
import com.valdano.intent.sdk.api.TransactionRequest;
import com.valdano.intent.sdk.core.ObjectFactory;
import com.valdano.intent.sdk.models.SDKContext;
import com.valdano.intent.sdk.mvp.iTransactionPresenter;
import com.valdano.intent.sdk.networking.models.RedirectResponse;
import com.valdano.intent.sdk.ui.TransactionActivity;
import com.valdano.intent.sdk.utils.SdkLogger;

public class MerchantTransactionActivity extends TransactionActivity
        implements jBridgeCallback, jTransactionView {

    /**
     * Exposed to the page's JavaScript in onCreate and withdrawn in onDestroy.
     */
    private NPCIBridge nativeBridge;
    /**
     * Returned by getPresenter and passed to the service as the listener for its results.
     */
    private jTransactionPresenter presenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Intent extras are checked first, so an activity recreated with its intent extras intact
        // rebuilds from the intent's factory and ignores the saved state.
        if (getIntent() != null && getIntent().getExtras() != null) {
            // Uses the same "data_factory" key that onSaveInstanceState writes.
            ObjectFactory factory = getIntent().getParcelableExtra("data_factory");
            ObjectFactory.InitializationBundle bundle =
                    factory.get(ObjectFactory.InitializationBundle.class);
            // The presenter's init reads "trxView" back from this bundle as its view.
            bundle.put("bridgeCallback", this);
            bundle.put("trxView", this);
            // The bridge and the presenter are created from the same bundle, so both see the
            // callbacks registered above.
            nativeBridge = factory.create(NPCIBridge.class, bundle);
            presenter = factory.create(MerchantTransactionPresenter.class, bundle);
        } else if (savedInstanceState != null) {
            ObjectFactory factory = savedInstanceState.getParcelable("data_factory");
            ObjectFactory.InitializationBundle bundle =
                    factory.get(ObjectFactory.InitializationBundle.class);
            bundle.put("bridgeCallback", this);
            bundle.put("trxView", this);
            nativeBridge = factory.create(NPCIBridge.class, bundle);
            presenter = factory.create(MerchantTransactionPresenter.class, bundle);
        }
        // The bridge and the presenter are set before super.onCreate runs. The web view is only
        // touched after it returns.
        super.onCreate(savedInstanceState);
        // Removed again in onDestroy
        getWebView().addJavascriptInterface(nativeBridge, "NativeNPCI");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Written under the key that the saved-state branch of onCreate reads back.
        outState.putParcelable("data_factory", objectFactory);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getWebView().removeJavascriptInterface("NativeNPCI");
    }

    @Override
    public iTransactionPresenter getPresenter() {
        return presenter;
    }

    @Override
    public void handleResponse(final String error, final String response, final String context) {

        // Each call opens its own connection. The listener receives either onServiceReady or
        // onServiceDead.
        objectFactory.get(TransactionServiceClient.class).connect(
                new TransactionServiceClient.TransactionServiceClientListener() {
                    @Override
                    public void onServiceReady(TransactionService service) {
                        // A stored cred block is used only while the service is in the ready status
                        CredBlockStore credBlock;
                        // If the status is anything other than fetched, a stored block is ignored
                        // and then cleared below.
                        if (TransactionService.FETCHED_STATUS.equals(service.status)) {
                            credBlock = service.credBlockStore;
                        } else {
                            credBlock = null;
                        }
                        if (credBlock != null) {
                            SdkLogger.debug("TransactionService", credBlock.toString());
                            // The store is cleared before the presenter is called, so a later
                            // response cannot deliver the same block twice.
                            service.credBlockStore = null;
                            presenter.onServiceDone(credBlock.error,
                                    credBlock.response,
                                    credBlock.body,
                                    error,
                                    credBlock.callback);
                            return;
                        }
                        // The store is also cleared on a miss, which discards any block stored
                        // while the status was not fetched.
                        service.credBlockStore = null;
                        presenter.onCredNotFound(error, context);
                    }

                    @Override
                    public void onServiceDead() {
                        presenter.onServiceNotReady(error, context);
                    }
                }
        );
    }

    @Override
    public void handleChallenge(final ChallengeData challengeData, final String category,
                                final String context) {
        objectFactory.get(TransactionServiceClient.class).connect(
                new TransactionServiceClient.TransactionServiceClientListener() {
                    @Override
                    public void onServiceReady(TransactionService service) {
                        // The presenter is passed as the listener, so the service reports the
                        // outcome straight to it.
                        service.generateOtpOrValidateMpin(challengeData,
                                category,
                                context, presenter);
                    }

                    @Override
                    public void onServiceDead() {
                        presenter.onServiceNotReady(category, context);
                    }
                }
        );
    }

    @Override
    public void handleRegisteredApp(final RegisteredAppData data,
                                    final String category, final String context) {
        objectFactory.get(TransactionServiceClient.class).connect(
                new TransactionServiceClient.TransactionServiceClientListener() {
                    @Override
                    public void onServiceReady(TransactionService service) {
                        // As with challenges, the service reports the outcome to the presenter.
                        service.reportRegisteredApps(data,
                                category,
                                context, presenter);
                    }

                    @Override
                    public void onServiceDead() {
                        presenter.onServiceNotReady(category, context);
                    }
                }
        );
    }

    @Override
    public void handleGenerateCredBlock(final GenerateCredBlockData data, final String category,
                                        final String context) {
        objectFactory.get(TransactionServiceClient.class).connect(
                new TransactionServiceClient.TransactionServiceClientListener() {
                    @Override
                    public void onServiceReady(TransactionService service) {
                        // The presenter receives the generated block or the error from the
                        // service.
                        service.generateCredBlock(data,
                                category,
                                context, presenter);
                    }

                    @Override
                    public void onServiceDead() {
                        presenter.onServiceNotReady(category, context);
                    }
                }
        );
    }

    @Override
    public void handleFailure(String context, String category) {
        // The presenter is null when onCreate found neither intent extras nor saved state.
        if (presenter != null) {
            presenter.reportDeviceIccid(context, category);
        }
    }

    /**
     * Bundles the request and the SDK context with the factory's bundle so the new activity can
     * rebuild its factory in onCreate.
     */
    public static Intent createIntent(Context context, TransactionRequest request,
                                      ObjectFactory factory) {
        // This builder calls prepareFactory before reading the SDK context. createRedirectIntent
        // calls it after building its bundle.
        prepareFactory(factory);
        SDKContext sdkContext = factory.get(SDKContext.class);
        Bundle bundle = factory.createBundle();
        bundle.putParcelable("request", request);
        bundle.putParcelable("sdk_context", sdkContext);
        return ObjectFactory.buildIntent(context, MerchantTransactionActivity.class, bundle);
    }

    public static Intent createRedirectIntent(Context context,
                                              RedirectResponse response,
                                              ObjectFactory factory) {
        SDKContext sdkContext = factory.get(SDKContext.class);
        Bundle bundle = factory.createBundle();
        // The redirect variant carries a debit response under "key_debit_response" in place of a
        // request.
        bundle.putParcelable("key_debit_response", response);
        bundle.putParcelable("sdk_context", sdkContext);
        prepareFactory(factory);
        return ObjectFactory.buildIntent(context, MerchantTransactionActivity.class, bundle);
    }
}
