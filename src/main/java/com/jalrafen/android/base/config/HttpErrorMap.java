package com.jalrafen.android.base.config;

import java.util.HashMap;
import java.util.Map;

/**
 * HTTP status code to the message shown for it, read from the config's "httpErrorMap" object by
 * HttpErrorMapDeserializer. Empty until a config supplies one.
 */
public class HttpErrorMap {
    public Map<Integer, String> errorMap = new HashMap<>();
}
