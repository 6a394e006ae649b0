/*
 * Wraps a failed wishlist call. When the cause is a Retrofit HttpException, it pulls the HTTP
 * status and the error body's "code" and "message" fields. toJson serializes these together with
 * the wrapped exception's message.
 */
package com.jalrafen.retail.sdk.service.exception;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import okhttp3.ResponseBody;
import retrofit2.HttpException;

public final class WishlistServiceException extends MyntraException {

    /**
     * -1 and the default message stay when the cause is not an HttpException or the body can't be
     * read.
     */
    private int statusCode = -1;
    private int errorCode = -1;
    private String errorMessage = "Something went wrong...";

    public WishlistServiceException(Throwable throwable) {
        super(throwable);
        // The error body is expected to carry "code" and "message" fields
        if (throwable instanceof HttpException) {
            HttpException httpException = ((HttpException) throwable);
            statusCode = httpException.code();

            try {
                // Any failure here is swallowed: no error body, non-JSON text, or missing or
                // non-numeric fields. Fields read before the failure keep their values, so a
                // missing "message" still leaves errorCode set.
                ResponseBody errorBody = httpException.response().errorBody();
                final JsonParser parser = new JsonParser();
                final JsonObject jsonObject = parser.parse(errorBody.string()).getAsJsonObject();
                errorCode = jsonObject.get("code").getAsInt();
                errorMessage = jsonObject.get("message").getAsString();
            } catch (Exception e) {
                // unparsable error body keeps the default values
            }
        }
    }

    public final String getErrorMessage() {
        return errorMessage;
    }

    public final String toJson() {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("statusCode", statusCode);
        jsonObject.addProperty("errorCode", errorCode);
        jsonObject.addProperty("errorMessage", errorMessage);
        // With the Throwable constructor, getMessage is the cause's toString, not errorMessage.
        jsonObject.addProperty("nativeErrorMessage", getMessage());
        return jsonObject.toString();
    }
}
