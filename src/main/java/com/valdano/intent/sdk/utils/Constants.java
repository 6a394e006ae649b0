/*
 * Declares the redirect kinds: web, intent and two open-intent variants.
 */
package com.valdano.intent.sdk.utils;

public class Constants {

    public enum RedirectType {
        WEB,
        INTENT,
        OPEN_INTENT,
        OPEN_INTENT_WEB
    }

}
