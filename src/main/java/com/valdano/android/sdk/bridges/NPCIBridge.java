package com.valdano.android.sdk.bridges;

import android.webkit.JavascriptInterface;

import com.valdano.android.sdk.contracts.jBridgeCallback;
import com.valdano.android.sdk.model.ChallengeData;
import com.valdano.android.sdk.model.GenerateCredBlockBodyData;
import com.valdano.android.sdk.model.GenerateCredBlockData;
import com.valdano.android.sdk.model.RegisteredAppData;
import com.valdano.android.sdk.utils.SDKUtils;
import com.valdano.intent.sdk.bridges.BridgeHandler;
import com.valdano.intent.sdk.core.ObjectFactory;
import com.valdano.intent.sdk.utils.SdkLogger;

import org.json.JSONException;

/**
 * javascript interface class.
 * <p>
 * These interface methods are called from the javascript layer and forward
 * the calls to the bridge callback.
 * </p>
 */
public class NPCIBridge extends BridgeHandler {

    public static final String TAG = "NativeNPCI";
    private jBridgeCallback bridgeCallback;

    /**
     * Initializes the bridge and reads the bridge callback from the bundle.
     *
     * @param objectFactory        {@link ObjectFactory}
     * @param initializationBundle the bundle containing the shared object.
     */
    @Override
    public void init(ObjectFactory objectFactory, ObjectFactory.InitializationBundle initializationBundle) {
        super.init(objectFactory, initializationBundle);
        // The callback comes only from the initialisation bundle, so calling any bridge method
        // before init throws a NullPointerException.
        this.bridgeCallback = (jBridgeCallback) initializationBundle.get("bridgeCallback");
    }

    /**
     * Get the unused cred block.
     *
     * @param context the request context
     * @param request the request data
     * @param success the callback
     */
    @JavascriptInterface
    public void getUnusedCredBlock(
            final String context, final String request, final String success
    ) {
        SdkLogger.verbose(TAG, String.format("getUnusedCredBlock called with params, " +
                        "context = {%s}, data = {%s}, callback = {%s}", context,
                request, success));
        // The raw request string is forwarded without parsing, unlike the other bridge methods.
        bridgeCallback.handleResponse(context, request, success);
    }

    @JavascriptInterface
    public void getChallenge(
            final String context, final String request, final String success
    ) {
        SdkLogger.verbose(TAG, String.format("getChallenge called with params, context = {%s}, " +
                        "data = {%s}, callback = {%s}",
                context, request, success
        ));
        ChallengeData challengeData = ChallengeData.fromJsonString(request, getObjectFactory(),
                ChallengeData.class);
        bridgeCallback.handleChallenge(challengeData, context, success);
    }

    /**
     * Invoke request method on bridgeCallback handling the registerApp invocation from proxy.
     *
     * @param context the request context
     * @param request the request data
     * @param success the callback
     */
    @JavascriptInterface
    public void registerApp(String context, String request, String success) {
        SdkLogger.verbose(TAG, String.format("registerApp called with params," +
                        " context = {%s}, data = {%s}, callback = {%s}",
                context,
                request,
                success));
        RegisteredAppData registeredAppData = RegisteredAppData.fromJsonString(request, getObjectFactory(), RegisteredAppData.class);
        bridgeCallback.handleRegisteredApp(registeredAppData, context, success);
    }

    /**
     * Generates the cred block by first decrypting the data coming from the SDK and generating
     * the resultant cred block from the decrypted response.
     *
     * @param context the request context
     * @param request the request data
     * @param success the callback
     */
    @JavascriptInterface
    public void generateCredBlock(String context, String request, String success) {

        SdkLogger.verbose(TAG, String.format("generateCredBlock called with params, context = {%s}," +
                        " data = {%s}, callback = {%s}", context,
                request,
                success));
        try {
            GenerateCredBlockBodyData generateCredBlockBodyData = GenerateCredBlockBodyData.fromJson(request, getObjectFactory());

            // If decryption fails, null is passed on to GenerateCredBlockData.fromJson rather than
            // aborting here.
            String decryptedData = null;
            try {
                getObjectFactory();
                decryptedData = SDKUtils.decrypt(ObjectFactory.getAppContext(), generateCredBlockBodyData.getCredentials());
            } catch (Exception e) {
                SdkLogger.info(TAG, String.format("Exception caught while decrypting payload, " +
                        "exception message = {%s}.", e.getMessage()), e);
            }
            GenerateCredBlockData generateCredBlockData = GenerateCredBlockData.fromJson(decryptedData, getObjectFactory());
            bridgeCallback.handleGenerateCredBlock(generateCredBlockData, context, success);
        } catch (JSONException e) {
            SdkLogger.info(TAG, String.format("JSONException caught, exception message = {%s}.", e.getMessage()), e);
            bridgeCallback.handleFailure(context, success);
        }

    }

    @JavascriptInterface
    public void getIccId(final String context, final String request, final String success) {
        SdkLogger.verbose(TAG, String.format("getIccId called with params, " +
                        "context = {%s}, data = {%s}, callback = {%s}", context,
                request, success));
        // This method always reports failure and never reads the request.
        bridgeCallback.handleFailure(context, success);
    }
}
