package com.jalrafen.android.misc;

import android.os.Build;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.jalrafen.android.MyntraApplication;
import com.jalrafen.android.react.updater.MYNReactUpdater;
import com.jalrafen.mynaco.utils.MetaDataHelper;
import com.jalrafen.retail.sdk.service.user.UserProfileManager;

import java.util.Arrays;

import org.apache.commons.lang3.StringUtils;

/**
 * Thin wrappers over Crashlytics logging. Every method swallows its own exceptions, so logging can
 * never crash the caller.
 */
public class L {

    public static final String TAG = "MYN";
    /**
     * Gates logDebug() only. The other levels always log.
     */
    public static Boolean isDebug = false;

    public static void logInfo(String info) {
        try {
            if (StringUtils.isNotEmpty(info)) {
                Crashlytics.log(Log.INFO, TAG, info);
            }
        } catch (Exception e) {
        }
    }


    public static void logDebug(String info) {
        if (!isDebug)
            return;
        try {
            if (StringUtils.isNotEmpty(info)) {
                Crashlytics.log(Log.DEBUG, TAG, info);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Logs the message as an error line when present, then records the throwable itself. Null is
     * ignored.
     */
    public static void logThrowable(Throwable t) {
        try {
            if (t != null) {
                if (StringUtils.isNotEmpty(t.getMessage())) {
                    Crashlytics.log(Log.ERROR, TAG, t.getMessage());
                }
                Crashlytics.logException(t);
            }
        } catch (Exception e) {
        }
    }

    public static void logError(String info) {
        try {
            if (StringUtils.isNotEmpty(info)) {
                Crashlytics.log(Log.ERROR, TAG, info);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Same behaviour as logThrowable().
     */
    @Deprecated
    public static void logException(Throwable t) {
        try {
            if (t != null) {
                if (StringUtils.isNotEmpty(t.getMessage())) {
                    Crashlytics.log(Log.ERROR, TAG, t.getMessage());
                }
                Crashlytics.logException(t);
            }
        } catch (Exception e) {
        }
    }

    public static void logWarn(String info) {
        try {
            if (StringUtils.isNotEmpty(info)) {
                Crashlytics.log(Log.WARN, TAG, info);
            }
        } catch (Exception e) {
        }
    }

    public static void setCrashKey(String key, String value) {
        try {
            Crashlytics.setString(key, value);
        } catch (Exception e) {
        }
    }

    /**
     * The user is attached only when a login is present. Email and name are sent as they stand,
     * even if null.
     */
    public static void setCrashUser() {
        try {
            UserProfileManager instance = UserProfileManager.getInstance();
            if (instance.getUser() != null && instance.getUser().login != null) {
                Crashlytics.setUserIdentifier(instance.getUser().login);
                Crashlytics.setUserEmail(instance.getUser().email);
                Crashlytics.setUserName(instance.getUser().name);
            }
        } catch (Exception e) {
        }
    }

    public static void logDeviceInfo() {
        try {
            Crashlytics.setString("CPU_ABI", Build.CPU_ABI);
            Crashlytics.setString("DEFAULT_BROWSER", U.getDefaultBrowserPackage());
            Crashlytics.setString("WEBVIEW_VERSION", U.getWebViewVersion());
            Crashlytics.setString("CHROME_VERSION", U.getChromeVersion());
            // SUPPORTED_32_BIT_ABIS exists only from API 21, hence the version check.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Crashlytics.setString("SUPPORTED_32_BIT_ABI", Arrays.toString(Build.SUPPORTED_32_BIT_ABIS));
            }
            Crashlytics.setString("REACT_BUNDLE_VERSION", MYNReactUpdater.getCurrentVersion());
        } catch (Exception e) {
        }
    }

    /**
     * The message is suffixed directly with the Android id and, on a new line, the context. There
     * is no separator between the message and the id. Without a message, only the throwable is
     * recorded.
     */
    public static void logErrorWithContext(Throwable t, String context) {
        try {
            if (t != null) {
                if (StringUtils.isNotEmpty(t.getMessage())) {
                    StringBuilder sb = new StringBuilder(MetaDataHelper.getInstance().getAndroidId(MyntraApplication.getInstance2()));
                    if (StringUtils.isNotEmpty(context)) {
                        sb.append("\n").append(context);
                    }
                    Crashlytics.log(Log.ERROR, TAG, t.getMessage() + sb.toString());
                }
                Crashlytics.logException(t);
            }
        } catch (Exception e) {
        }
    }

}
