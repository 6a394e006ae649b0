/*
 * Runs network requests delivered as intents on the IntentService worker thread. Each intent
 * carries a parcelable request, an optional extras map, and either a cancel flag or a request
 * code. Cancels go only to the interceptors. Other requests go to the network client only if no
 * interceptor claims them. The inner callback turns every outcome into a success or a numeric
 * error code, offers it to the same interceptor list, and forwards anything unclaimed to the
 * response handler. The interceptor list is built in onCreate after injection, and the request,
 * cancel and response paths all read it.
 */
package com.valdano.phonepecore.data.service;

import android.app.IntentService;
import android.content.Intent;

import com.google.gson.Gson;
import com.valdano.networkclient.NetworkClient;
import com.valdano.networkclient.logging.Logger;
import com.valdano.networkclient.logging.LoggerFactory2;
import com.valdano.networkclient.model.NetworkRequest;
import com.valdano.networkclient.rest.InvalidRequestError;
import com.valdano.networkclient.rest.InvalidResponseError;
import com.valdano.networkclient.rest.NetworkCallback;
import com.valdano.networkclient.rest.response.ErrorResponse;
import com.valdano.phonepecore.R;
import com.valdano.phonepecore.data.handler.ResponseHandler;
import com.valdano.phonepecore.di.component.DataServiceComponent;
import com.valdano.phonepecore.network.ConnectivityUtils;
import com.valdano.phonepecore.util.ErrorCodeMapper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

import retrofit2.Response;

/**
 * An {@link IntentService} subclass for handling asynchronous task requests in
 * a service on a separate handler thread.
 * <p>
 * Description: Helper class for accessing the network
 */
public class DataService extends IntentService {

    /**
     * These injected fields stay null until onCreate runs the DataServiceComponent injection.
     */
    @Inject NetworkClient networkClient;
    @Inject ResponseHandler responseHandler;
    @Inject Gson gson;
    @Inject @Named("TokenInterceptor") RequestInterceptor tokenInterceptor;
    @Inject @Named("MailboxInterceptor") RequestInterceptor mailboxInterceptor;

    /**
     * Holds the token interceptor first and the mailbox interceptor second, and every loop below
     * visits them in that order.
     */
    private List<RequestInterceptor> interceptors;
    private final Logger log = LoggerFactory2.getLogger(DataService.class);

    /**
     * Creates an IntentService.
     */
    public DataService() {
        // IntentService uses this name for its worker thread.
        super(DataService.class.getName());
    }

    private NetworkRequest getRequest(Intent intent) {
        // Returns null if the intent has no "request" extra.
        return intent.getParcelableExtra("request");
    }

    /**
     * Cancelling only informs the interceptors; no network call is made or stopped here.
     */
    private void cancelRequest(NetworkRequest request, int requestCode, HashMap<String, String> extras) {
        notifyInterceptors(request, requestCode, extras);
    }

    private void notifyInterceptors(NetworkRequest request, int requestCode, HashMap<String, String> extras) {
        for (RequestInterceptor interceptor : interceptors) {
            interceptor.onCancel(this, request, requestCode, extras);
        }
    }

    /**
     * The non-short-circuit |= lets every interceptor see the request even after one claims it.
     * For example, if the token interceptor returns true, the mailbox interceptor is still called
     * and the result is true.
     */
    private boolean interceptRequest(NetworkRequest request, int requestCode, HashMap<String, String> extras) {
        boolean intercepted = false;
        for (RequestInterceptor interceptor : interceptors) {
            intercepted |= interceptor.interceptRequest(this, request, requestCode, extras);
        }
        return intercepted;
    }

    /**
     * Claimed requests stop here, so an interceptor that returns true takes over the request
     * entirely.
     */
    public void handleRequest(NetworkRequest request, int requestCode, HashMap<String, String> extras) {
        if(!interceptRequest(request, requestCode, extras)) {
            executeRequest(request, requestCode, extras);
        }
    }

    /**
     * Skips the interceptors. The callback captures request, code and extras so the outcome is
     * reported against this request.
     */
    public void executeRequest(NetworkRequest request, int requestCode, HashMap<String, String> extras) {
        if(log.isDebugEnabled()) {
            log.debug("Requesting with request code:" + requestCode + ", request type:" + request.getRequestType());
        }
        networkClient.execute(request, new RequestCallback(request, requestCode, extras));
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Injection must come before the list is built, since the list reads the injected
        // interceptors.
        DataServiceComponent.Initializer.init(getApplicationContext()).inject(this);
        // A capacity of 2 matches the two interceptors added.
        interceptors = new ArrayList<>(2);
        interceptors.add(tokenInterceptor);
        interceptors.add(mailboxInterceptor);
    }

    /**
     * This method is invoked on the worker thread with a request to process.
     * Only one Intent is processed at a time, but the processing happens on a
     * worker thread that runs independently from other application logic.
     * So, if this code takes a long time, it will hold up other requests to
     * the same IntentService, but it will not hold up anything else.
     * When all requests have been handled, the IntentService stops itself,
     * so you should not call {@link #stopSelf}.
     *
     * @param intent The value passed to {@link android.content.Context#startService(android.content.Intent)}.
     */
    @Override
    protected void onHandleIntent(Intent intent) {

        NetworkRequest request;
        int requestCode;
        HashMap<String,String> extras;

        // A null intent is ignored.
        if (intent != null) {

            request = getRequest(intent);
            // Unchecked cast. It yields null when no "extras" extra was sent, and null is then
            // passed on as is.
            extras = (HashMap<String, String>) intent.getSerializableExtra("extras");

            // Cancel intents carry their code under "request_type" rather than "request_code".
            // Both default to -1 when missing.
            if (intent.getBooleanExtra("cancel_request", false)) {
                int requestType = intent.getIntExtra("request_type", -1);
                if (log.isDebugEnabled()) {
                    log.debug("[DataService] onHandleIntent handling request with request type " + request.getRequestType() + " request requestType " + requestType);
                }
                cancelRequest(request, requestType, extras);
            } else {
                requestCode = intent.getIntExtra("request_code", -1);
                if (log.isDebugEnabled()) {
                    log.debug("[DataService] onHandleIntent handling request with request type " + request.getRequestType() + " request requestType " + requestCode);
                }
                handleRequest(request, requestCode, extras);
            }
        }
    }

    /**
     * Everything that needs to be done with the netowrk call
     */
    private class RequestCallback implements NetworkCallback {
        /**
         * Per-request state, so each callback reports on the request that created it.
         */
        private NetworkRequest request;
        private int requestCode;
        private HashMap<String, String> extras;

        RequestCallback(NetworkRequest request, int requestCode, HashMap<String, String> extras) {
            this.request = request;
            this.requestCode = requestCode;
            this.extras = extras;
        }

        /**
         * Used when there is no usable error body: the message is the localized unknown-error
         * string and the error body is null.
         */
        private void reportGenericError(int errorCode) {
            if (!interceptResponse(null, request, requestCode, extras, errorCode)) {
                responseHandler.onError(request.getRequestType(), requestCode, errorCode, getString(R.string.error_unknown), extras, null);
            }
        }

        /**
         * Used when the caller has its own message and error body, which are passed to the handler
         * unchanged unless an interceptor claims the error.
         */
        private void reportError(int errorCode, String errorMessage, String errorResponse) {
            if (!interceptResponse(null, request, requestCode, extras, errorCode)) {
                if(log.isDebugEnabled()) {
                    log.debug("Processing errors with request code:" + requestCode + ", request type:" + request.getRequestType());
                }
                responseHandler.onError(request.getRequestType(), requestCode, errorCode, errorMessage, extras, errorResponse);
            }
        }

        /**
         * The parameters shadow the fields with the same values. The response is null for every
         * error path, and the same |= rule runs all interceptors.
         */
        private boolean interceptResponse(Response response, NetworkRequest request, int requestCode, HashMap<String, String> extras, int errorCode) {
            boolean intercepted = false;
            for (RequestInterceptor interceptor : interceptors) {
                intercepted |= interceptor.interceptResponse(response, DataService.this, errorCode, request, requestCode, extras);
            }
            return intercepted;
        }

        /**
         * Success also passes a code, 7000, to the interceptors, so they receive a code for every
         * outcome.
         */
        private void handleSuccess(Response response) {
            if (!interceptResponse(response, request, requestCode, extras, 7000)) {
                if(log.isDebugEnabled()) {
                    log.debug("Processing success with request code:" + requestCode + ", request type:" + request.getRequestType());
                }
                responseHandler.onSuccess(response, request.getRequestType(), requestCode, extras);
            }
        }

        /**
         * Called on a client error
         */
        @Override
        public void onClientError(ErrorResponse errorResponse, Response response) {
            if(log.isDebugEnabled()) {
                log.debug("clientError  with response:" + response);
            }
            // With a parsed body, the server code is mapped and the body is re-serialized to JSON.
            // Without one, for example a null errorResponse, the result is
            // reportGenericError(2000), and the handler gets code 2000 with the unknown-error
            // message.
            if (errorResponse != null) {
                reportError(ErrorCodeMapper.toErrorCode(errorResponse.getCode()), errorResponse.getMessage(), gson.toJson(errorResponse));
            } else {
                reportGenericError(2000);
            }
        }

        /**
         * Called when the request is invalid
         */
        @Override
        public void onInvalidRequest(InvalidRequestError invalidRequestError) {
            if(log.isDebugEnabled()) {
                log.debug("invalidRequestError");
            }
            reportGenericError(12000);
        }

        /**
         * Called when the response is invalid
         */
        @Override
        public void onInvalidResponse(InvalidResponseError invalidResponseError) {
            if(log.isDebugEnabled()) {
                log.debug("invalidResponseError");
            }
            reportGenericError(10000);
        }

        @Override
        public void onIOError(IOException e) {
            if(log.isDebugEnabled()) {
                log.debug("IOException with e:" + e.getMessage());
            }

            // The error code depends on whether the device is connected
            if (ConnectivityUtils.isConnected(DataService.this)) {
                reportGenericError(9000);
            } else {
                reportGenericError(3000);
            }
        }

        @Override
        public void onUnexpectedError(Throwable throwable) {
            if(log.isDebugEnabled()) {
                log.debug("unexpectedError " + throwable.getMessage());
            }

            reportGenericError(5000);

        }

        @Override
        public void onSuccess(Response response) {
            // raw() is checked for null before it is logged.
            if((log.isDebugEnabled()) && response.raw()!= null) {
               log.debug("Success  with response:" + response.raw().toString());
            }
            handleSuccess(response);
        }

        @Override
        public void onErrorResponse(ErrorResponse errorResponse, Response response) {
            if(log.isDebugEnabled()) {
                log.debug("Client error with errorCode:"+errorResponse.getCode()
                        +" message:"+errorResponse.getMessage()
                        +" retryAfter:"+errorResponse.getRetryAfter());
            }

            // Maps the server's code and passes the whole ErrorResponse serialized as JSON as the
            // error body.
            reportError(ErrorCodeMapper.toErrorCode(errorResponse.getCode()), errorResponse.getMessage(),
                    gson.toJson(errorResponse));
        }

        @Override
        public void onUnauthenticated(Response response) {
            if(log.isDebugEnabled()) {
                log.debug("unauthenticated  with response:" + response);
            }
            // This and the following handlers each report one fixed code through the generic path,
            // ignoring the response.
            reportGenericError(1000);
        }

        @Override
        public void onServerError(Response response) {
            if(log.isDebugEnabled()) {
                log.debug("serverError  with response:" + response);
            }
            reportGenericError(4000);
        }

        @Override
        public void onTokenExpired(Response response) {
            if(log.isDebugEnabled()){
                log.debug("token expired");
            }
            reportGenericError(8000);
        }

        @Override
        public void onForbidden(Response response) {
            if(log.isDebugEnabled()){
                log.debug("forBidden error");
            }
            reportGenericError(13000);
        }
        @Override
        public void onPreconditionFailed(Response response) {
            if(log.isDebugEnabled()){
                log.debug("precondition  failed error");
            }
            // The only path that pairs a fixed code with a specific string-resource message. The
            // literal "preConditionFailed" is sent in place of a JSON body.
            reportError(17000, getString(R.string.error_precondition_failed), "preConditionFailed");
        }
    }
}
