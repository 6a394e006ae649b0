/*
 * Adapts Retrofit callbacks into two outcomes for subclasses: onSuccess with the response body, or
 * onError with a MyntraException. A successful HTTP response whose Content-Type mentions JSON is
 * first checked for a meta block. If that block's error type is "error", the response is reported
 * as an error and onSuccess is never called. Any other successful response goes to onSuccess, and
 * an exception thrown there is turned into onError. Non-2xx responses and transport failures are
 * converted by ErrorUtils. By default onError forwards to onFailure(MyntraException), so a
 * subclass may override either one.
 */
package com.jalrafen.retail.sdk.service.user;

import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.jalrafen.android.commons.utils.logging.IMYNLogger;
import com.jalrafen.android.commons.utils.logging.LoggerFactory;
import com.jalrafen.retail.sdk.model.MetaInfo;
import com.jalrafen.retail.sdk.network.utils.ErrorUtils;
import com.jalrafen.retail.sdk.service.ResponseTranslator;
import com.jalrafen.retail.sdk.service.exception.MyntraException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class ResponseHandler<T> implements Callback<T> {

    public ResponseHandler() {
    }

    @Override
    public final void onResponse(Call<T> call, Response<T> response) {
        // isSuccessful is Retrofit's check for a status code in 200..299; any other status skips
        // the meta check and goes to ErrorUtils.fromResponse.
        if (response.isSuccessful()) {

            // Any exception in the meta check is swallowed and the code falls through to
            // onSuccess. This covers a missing header, a meta parse failure, and a body type T
            // that is not JsonObject, where the cast throws ClassCastException.
            try {
                final String contentType = response.raw().headers().get("Content-Type");

                // Lowercasing lets the substring test match in any case. For example,
                // "Application/JSON; charset=UTF-8" becomes "application/json; charset=utf-8",
                // which contains "json".
                String mimeType = (contentType != null) ? contentType.toLowerCase() : "";

                if (!TextUtils.isEmpty(mimeType) && mimeType.contains("json")) {
                    JsonObject jsonObject = (JsonObject) response.body();
                    final MetaInfo metaInfoContainer = ResponseTranslator.getInstance().parseMetaInfo(jsonObject);

                    if (metaInfoContainer != null && !TextUtils.isEmpty(metaInfoContainer.getErrorType())) {
                        // Only the type "error", in any letter case, counts as a failure. Any
                        // other non-empty type falls through and the body still reaches onSuccess.
                        if (metaInfoContainer.getErrorType().equalsIgnoreCase("error")) {

                            // Without an error detail, the exception gets the generic message.
                            // With a detail, the exception is built from the whole MetaInfo.
                            if (TextUtils.isEmpty(metaInfoContainer.getErrorDetail())) {
                                onError(new MyntraException("We are fixing a temporary glitch, please re-try in sometime."));
                            } else {
                                onError(new MyntraException(metaInfoContainer));
                            }

                            // Returning here keeps an error response out of onSuccess.
                            return;

                        }

                    }
                }
            } catch (Exception ignored) {

            }

            try {
                // The body may be null for a successful response with no content; onSuccess
                // receives it as is.
                onSuccess(response.body());
            } catch (Exception e) {
                // A subclass failure while handling the body is reported as a generic error.
                // onError can therefore run after onSuccess has done part of its work.
                onError(new MyntraException("We are fixing a temporary glitch, please re-try in sometime."));
                IMYNLogger logger = LoggerFactory.getSharedLogger();
                String requestUrl = call.request().url().toString();
                try {
                    e.getMessage();
                } catch (Exception ignored) {

                }
            }
        } else {
            onError(ErrorUtils.fromResponse(response));
        }
    }

    @Override
    public final void onFailure(Call<T> call, Throwable t) {
        // Covers network and conversion failures, where no HTTP response is available.
        onError(ErrorUtils.fromThrowable(t));
    }

    /**
     * Receives the body of a successful response that did not carry an "error" meta type.
     */
    public abstract void onSuccess(T response);

    /**
     * Handlers written against onFailure (the search services') get their errors there.
     */
    public void onError(MyntraException ex) {
        onFailure(ex);
    }

    /**
     * The form the search services' handlers override; handlers that override onError never
     * reach it.
     */
    public void onFailure(MyntraException ex) {
    }
}
