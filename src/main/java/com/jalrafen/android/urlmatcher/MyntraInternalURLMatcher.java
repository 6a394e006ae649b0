/*
 * Classifies a URL string by first asking MyntraExternalURLMatcher and, only when that gives
 * MyntraURLMatcherTypeNone, testing the URL's path against the "admission-assign" pattern.
 * Patterns are compiled once into the static mPatterns cache on first use.
 */
package com.jalrafen.android.urlmatcher;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

public class MyntraInternalURLMatcher {
    private static Map<String, Pattern> mPatterns;

    public final static Map<String, String> patterns = new HashMap<String, String>() {
        {
            putAll(CommonPatterns.patterns);
        }
    };

    public static MyntraURLMatcherType matchUrlType(String urlString) {
        MyntraURLMatcherType urlType = MyntraExternalURLMatcher.getMatcherType(urlString);
        if (urlType == MyntraURLMatcherType.MyntraURLMatcherTypeNone) {
            // A null URL keeps the path empty, so the pattern is tested against "".
            String path = "";
            if (urlString != null) {
                path = UrlHelper.getPathIfMyntra(urlString);
            }
            if (mPatterns == null || mPatterns.size() == 0) {
                mPatterns = CommonPatterns.compilePatterns(patterns);
            }
            if (mPatterns.get("admission-assign").matcher(path).matches()) {
                return MyntraURLMatcherType.MyntraURLMatcherTypeAdmissionAssign;
            }
        }
        return urlType;
    }
}
