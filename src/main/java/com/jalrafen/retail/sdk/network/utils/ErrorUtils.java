/*
 * Turns failed network calls into a MyntraException carrying a user-facing message. fromThrowable
 * maps transport errors to fixed texts. fromResponse parses the error body and prefers its meta
 * detail, then its message, then a text looked up by HTTP status code, falling back to
 * ERROR_MESSAGE. Each exception built from a response carries the status code under "code".
 */
package com.jalrafen.retail.sdk.network.utils;

import android.text.TextUtils;

import com.google.gson.JsonParser;
import com.jalrafen.retail.sdk.base.MyntraSDKApplication;
import com.jalrafen.retail.sdk.service.ResponseTranslator;
import com.jalrafen.retail.sdk.service.exception.MyntraException;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.nio.charset.Charset;

import retrofit2.Response;

/**
 * Class to create service exceptions
 */
public class ErrorUtils {

    public static final String ERROR_MESSAGE = "We are fixing a temporary glitch, please re-try in sometime.";
    public static final String NETWORK_MESSAGE = "No Internet Connection. Please check your internet connection.";
    public static final String TIMEOUT_MESSAGE = "Problem reaching Shopnet’s servers. Please retry after sometime.";

    /**
     * Creates a new Exception from a throwable
     *
     * @param throwable The exception details
     * @return new exception based on the error
     */
    public static MyntraException fromThrowable(Throwable throwable) {
        // check default exception types
        String errorMessage;
        // The timeout test must come first. SocketTimeoutException is itself an IOException, so in
        // the other order a timeout would get NETWORK_MESSAGE.
        if (throwable instanceof SocketTimeoutException) {
            errorMessage = TIMEOUT_MESSAGE;
        } else if (throwable instanceof IOException) { // Connectivity
            errorMessage = NETWORK_MESSAGE;
        } else {
            // Anything that is not an IOException, such as a parse error, gets the generic text.
            errorMessage = ERROR_MESSAGE;
        }
        return new MyntraException(errorMessage);
    }

    /**
     * @param response Response of a failed request
     * @return new exception based on the error
     */
    public static MyntraException fromResponse(Response<?> response) {
        ErrorResponse error;

        // Any failure here leaves an empty ErrorResponse, whose null meta and message send control
        // to the fallback at the end. Failures include a null error body, non-JSON text or a JSON
        // array.
        try {
            // Parse error
            error = ResponseTranslator.getInstance().fromJsonElement(new JsonParser().parse(new String(response.errorBody().string().getBytes(), Charset.forName("UTF-8"))).getAsJsonObject(), ErrorResponse.class);
        } catch (Exception e) {
            error = new ErrorResponse();
        }

        if (error != null) {
            // Try to get detailed message
            if (error.metaInfo != null) {
                // An empty meta detail is filled from the status-code lookup, or with
                // ERROR_MESSAGE when that lookup is empty. The exception built from meta therefore
                // always has a detail.
                if (TextUtils.isEmpty(error.metaInfo.getErrorDetail())) {
                    //Fallback to generic http status message
                    String defaultErrorMessage = ERROR_MESSAGE;
                    String tempErrorMessage = MyntraSDKApplication.getInstance2().getResourceString(response.raw().code());
                    defaultErrorMessage = TextUtils.isEmpty(tempErrorMessage) ? defaultErrorMessage : tempErrorMessage;
                    error.metaInfo.setErrorDetail(defaultErrorMessage);
                }
                MyntraException myntraException = new MyntraException(error.metaInfo);
                myntraException.addAdditionalInfo(response.raw().code(), "code");
                return myntraException;
            }
            // Try to get error message
            if (!TextUtils.isEmpty(error.message)) {
                // Example: a 503 reply with body {"message":"busy"} and no meta yields
                // MyntraException("busy") with 503 under "code".
                MyntraException myntraException = new MyntraException(error.message);
                myntraException.addAdditionalInfo(response.raw().code(), "code");
                return myntraException;
            }
        }

        final String defaultErrorMessage = "We are fixing a temporary glitch, please re-try in sometime.";
        String temp = MyntraSDKApplication.getInstance2().getResourceString(response.raw().code());
        String errorMessage = TextUtils.isEmpty(temp) ? defaultErrorMessage : temp;

        MyntraException myntraException = new MyntraException(errorMessage);
        // Only this fallback also attaches the whole Retrofit response, under "response".
        myntraException.addAdditionalInfo(response, "response");
        myntraException.addAdditionalInfo(response.raw().code(), "code");
        return myntraException;
    }
}
