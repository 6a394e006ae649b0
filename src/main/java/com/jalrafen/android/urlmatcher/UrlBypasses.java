/*
 * Supplies the list of url paths to bypass, preferring a list from the runtime config over the
 * built-in one.
 */
package com.jalrafen.android.urlmatcher;

import com.jalrafen.android.base.config.Configurator;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;

/**
 * Url paths to bypass. A non-empty list from the config takes precedence over the built-in one.
 */
public class UrlBypasses {

    /**
     * Built-in fallback, filled once by the initializer of an anonymous subclass.
     */
    private static final ArrayList<String> bypasses = new ArrayList<String>() {{
        add("my");
        add("catalog");
        add("mymyntra");
        add("payments");
        add("aboutus");
        add("contactus");
        add("faqs");
        add("privacypolicy");
        add("termsofuse");
        add("giftcards");
        add("brands");
        add("lookgood-helpline");
        add("termsofuse");
        add("careers");
        add("sdvo");
        add("premium");
        add("deals");
    }};

    /**
     * A null and an empty config list both fall back to the built-in one; either list is returned
     * itself, not a copy, so a change made by one caller is seen by every later caller.
     */
    public static List<String> getBypasses() {
        List<String> urlByPasses = Configurator.getInstance().urlByPasses;
        if (CollectionUtils.isNotEmpty(urlByPasses)) {
            return urlByPasses;
        } else {
            return bypasses;
        }
    }
}
