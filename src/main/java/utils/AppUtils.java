package utils;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.WebSettings;

/**
 * The system's own user agent, read once at start; the app's user agents are built on it.
 */
public class AppUtils {

    /**
     * The WebView's default user agent, kept as read at start.
     */
    public static String initialUserAgent;
    /**
     * Goes in front of the app's API user agent.
     */
    public static String userAgentPrefix;
    /**
     * The WebView's default user agent, for web content.
     */
    public static String userAgent;

    public static void init(Context context) {
        String systemUserAgent;
        try {
            systemUserAgent = WebSettings.getDefaultUserAgent(context);
        } catch (RuntimeException e) {
            // No WebView installed: the JVM's http agent stands in.
            systemUserAgent = System.getProperty("http.agent");
        }
        if (TextUtils.isEmpty(systemUserAgent)) {
            return;
        }
        initialUserAgent = systemUserAgent;
        userAgentPrefix = systemUserAgent;
        if (TextUtils.isEmpty(userAgent)) {
            userAgent = systemUserAgent;
        }
    }
}
