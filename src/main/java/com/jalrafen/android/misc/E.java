/*
 * Names error event types and builds an attribute map describing a failure. The map holds the
 * given error type, plus an exception class name and status code when the exception and its meta
 * info supply them. trackError forwards unchanged to logErrorEvent.
 */
package com.jalrafen.android.misc;

import com.jalrafen.retail.sdk.service.exception.MyntraException;

import java.util.HashMap;
import java.util.Map;

public class E {
    public static final String SEARCH_FAIL = "search-fail";
    public static final String SEARCH_OFFER_FAIL = "search-offer-fail";
    public static final String PDP_FAIL = "pdp-fail";
    public static final String ADD_WISH_LIST_FAIL = "add-wishlist-fail";
    public static final String ADD_CART_FAIL = "add-cart-fail";
    public static final String REFRESH_TOKEN_FAIL = "refresh-token-fail";

    private static final String SERVICE_FAILURE = "Service Failure";

    private static final String ERROR_TYPE = "errorType";
    private static final String EXCEPTION_TYPE = "exceptionType";
    private static final String STATUS_CODE = "statusCode";

    /** The older screens' name for logErrorEvent. */
    public static void trackError(String errorType, MyntraException e) {
        logErrorEvent(errorType, e);
    }

    public static void logErrorEvent(String errorType, MyntraException e) {
        // Exceptions raised while building the map are caught below and not passed on to the
        // caller.
        try {
            Map<String, String> atr = new HashMap<String, String>();
            atr.put(ERROR_TYPE, errorType);
            if(e != null) {
                // Records MyntraException's own class name, not the runtime class of e.
                atr.put(EXCEPTION_TYPE, MyntraException.class.getName());
                // The status code is added only when both the meta info and its code are present.
                if (null != e.getMetaInfo() && null != e.getMetaInfo().getStatusCode()) {
                    atr.put(STATUS_CODE, e.getMetaInfo().getStatusCode().toString());
                }
            }
        } catch (Exception ex) {

        }
    }

}
