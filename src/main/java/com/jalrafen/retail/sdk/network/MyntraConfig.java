/*
 * Loads the app's base endpoint URLs from a JSON asset into one lazily created shared instance and
 * hands them out through getters. The private constructor does all the reading. getInstance builds
 * it once, and refresh runs the constructor again on a throwaway object, then copies its four
 * fields into the shared one. A missing or unreadable asset raises an unchecked error. Unparseable
 * content or a missing key falls back to fixed defaults.
 */
package com.jalrafen.retail.sdk.network;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.jalrafen.retail.sdk.base.MyntraSDKApplication;

import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.io.IOUtils;

public class MyntraConfig
{
    public String baseHTTPURL = null;
    public String baseHTTPSURL = null;

    private String baseCartURL = null;

    public String baseAPIfyUrl = null;

    private static MyntraConfig instance;

    /**
     * If the JSON is valid but not an object, all four fields stay null. A missing key makes
     * getAsString run on null, and the broad catch then overwrites all four fields, including any
     * already read. The finally block closes the stream on every path.
     */
    private MyntraConfig()
    {
        InputStream config = null;
        try {
            config = MyntraSDKApplication.getInstance().getAssets().open("myntra-config.json");
            JsonElement result = new JsonParser()
                    .parse(IOUtils.toString(config));

            if (result.isJsonObject()) {
                this.baseHTTPURL = result.getAsJsonObject().get("baseHTTPURL").getAsString();
                this.baseHTTPSURL = result.getAsJsonObject().get("baseHTTPSURL").getAsString();
                this.baseCartURL = result.getAsJsonObject().get("baseCartURL").getAsString();
                this.baseAPIfyUrl = result.getAsJsonObject().get("baseAPIfyUrl").getAsString();
            }
        } catch (IOException e) {
            throw new RuntimeException("myntra-config.json not found");
        } catch (Exception e) {
            // Malformed or incomplete config: fall back to built-in endpoints
            baseHTTPSURL = "https://developer.retail.example";
            baseHTTPURL = "http://developer.retail.example";
            baseCartURL = "https://developer.retail.example/idp/refreshandredirect";
            baseAPIfyUrl = "https://api.retail.example";
        } finally {
            IOUtils.closeQuietly(config);
        }
    }

    /**
     * The method is synchronized so that concurrent first calls build only one instance; every
     * later call also takes the class lock.
     */
    public static synchronized MyntraConfig getInstance() {
        if (instance == null) {
            instance = new MyntraConfig();
        }
        return instance;
    }

    /**
     * Reads the config asset again, e.g. after the environment was switched.
     */
    public final void refresh() {
        // If the asset can't be opened, the RuntimeException propagates before any field is
        // copied, so the current values stay unchanged.
        MyntraConfig config = new MyntraConfig();
        baseHTTPURL = config.baseHTTPURL;
        baseHTTPSURL = config.baseHTTPSURL;
        baseCartURL = config.baseCartURL;
        baseAPIfyUrl = config.baseAPIfyUrl;
    }

    /**
     * The site's secure host, to which the session tokens (xsrf, sxid) are sent.
     */
    public final String getBaseApiUrl() {
        return baseHTTPSURL;
    }

    /**
     * Returns the same HTTPS base as getBaseApiUrl.
     */
    public final String getBaseUrl() {
        return baseHTTPSURL;
    }

    public final String getBaseHTTPURL() {
        return baseHTTPURL;
    }

    /**
     * The API gateway, to which the access token is sent; the default services live there.
     */
    public final String getFxApiUrl() {
        return baseAPIfyUrl;
    }
}
