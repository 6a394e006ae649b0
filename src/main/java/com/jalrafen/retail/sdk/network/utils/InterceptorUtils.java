/*
 * Holds a single static, mutable set of request URL strings, shared process-wide through a public
 * field.
 */
package com.jalrafen.retail.sdk.network.utils;

import java.util.HashSet;
import java.util.Set;

public class InterceptorUtils {
    public static Set<String> UNIQUE_REQUEST_URLS = new HashSet<>();
}
