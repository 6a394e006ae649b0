package com.jalrafen.android.misc;

import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.jalrafen.android.MyntraApplication;
import com.jalrafen.android.react.updater.MYNReactUpdater;
import com.jalrafen.mynaco.utils.MetaDataHelper;
import com.jalrafen.retail.sdk.service.user.UserProfileManager;

import java.util.Arrays;

import io.reactivex.Observable;
import io.reactivex.internal.observers.LambdaObserver;
import io.reactivex.internal.operators.observable.ObservableFromCallable;
import io.reactivex.schedulers.Schedulers;

import unnamed.CallbackAdapter;
import unnamed.PrefCheckCallable;

import org.apache.commons.lang3.StringUtils;

/**
 * Wrapper around Crashlytics logging. This class exposes methods that are used
 * by the application to log any logs.
 */
public class L {
    /**
     * Goes after the level letter, e.g. logError("x") writes "E/MYN: x".
     */
    public static final String TAG = "MYN: ";
    public static final String DELIMITER = " | ";
    /**
     * Debug logs are dropped while this is false.
     */
    public static Boolean isDebug = Boolean.FALSE;

    /**
     * Public logger method to report a debug log.
     *
     * @param log
     *            the message that needs to logged for debugging.
     */
    public static void logDebug(String log) {
        if (!isDebug) return;

        try {
            // Crashlytics failures are swallowed here and in the other loggers, so logging does
            // not throw into the caller.
            if (!TextUtils.isEmpty(log))
                FirebaseCrashlytics.getInstance().log("D/" + TAG + log);
        }catch (Exception e){

        }
    }

    /**
     * Public logger method to report a error log.
     *
     * @param log
     *            the message that needs to logged for error.
     */
    public static void logError(String log) {
        try {
            if (!TextUtils.isEmpty(log))
                FirebaseCrashlytics.getInstance().log("E/" + TAG + log);
        }catch (Exception e){

        }
    }

    /**
     * Public logger method to report a Throwable to Crashlytics.
     *
     * @param tr
     *            the throwable that needs to be reported to Crashlytics.
     */
    public static void logThrowable(Throwable tr) {
        // A null throwable is ignored. An empty message is not logged, but the exception is still
        // recorded.
        if (tr != null) {
            try {
                if (!TextUtils.isEmpty(tr.getMessage()))
                    FirebaseCrashlytics.getInstance().log("E/" + TAG + tr.getMessage());

                FirebaseCrashlytics.getInstance().recordException(tr);
            }catch (Exception e){

            }
        }
    }

    /**
     * Public logger method to report a Throwable to Crashlytics.
     *
     * @param tr
     *            the throwable that needs to be reported to Crashlytics.
     */
    @Deprecated
    public static void logException(Throwable tr) {
        try {
            if (tr != null) {

                if (!TextUtils.isEmpty(tr.getMessage())) {
                    FirebaseCrashlytics.getInstance().log("E/" + TAG + tr.getMessage());
                }

                FirebaseCrashlytics.getInstance().recordException(tr);
            }
        }catch (Exception e){

        }
    }

    /**
     * Public logger method to report a Throwable to Crashlytics.
     * Logs the throwable's message together with the android id and the info message.
     *
     * @param tr
     *            the throwable that needs to be reported to Crashlytics.
     * @param info
     *            additional log info
     */
    public static void logErrorWithMessage(String info, Throwable tr) {
        try {
            if (tr != null) {

                if (!TextUtils.isEmpty(tr.getMessage())) {
                    // The line is the message, then the android id with no separator, then info on
                    // a new line when info is present.
                    StringBuilder logBuilder = new StringBuilder(MetaDataHelper.getInstance().getAndroidId(MyntraApplication.getInstance()));

                    if (!TextUtils.isEmpty(info)) {
                        logBuilder.append("\n");
                        logBuilder.append(info);
                    }

                    String log = logBuilder.toString();
                    FirebaseCrashlytics.getInstance().log("E/" + TAG + tr.getMessage() + log);
                }

                FirebaseCrashlytics.getInstance().recordException(tr);
            }
        }catch (Exception e){

        }
    }

    /**
     * Public logger method to log an info message to Crashlytics.
     *
     * @param info
     *            the message that needs to be logged.
     */

    public static void logInfo(String info) {
        try {
            if (!TextUtils.isEmpty(info)) {
                FirebaseCrashlytics.getInstance().log("I/" + TAG + info);
            }
        }catch (Exception e){

        }
    }

    /**
     * Runs a callable in the background and subscribes to its result.
     */
    public static void runBackgroundTask() {
        // Subscribing starts the callable. Values go to onNext and errors to onError, so errors
        // are not thrown to this caller.
        PrefCheckCallable prefCheckCallable = new PrefCheckCallable(2);
        Observable prefCheckObservable = new ObservableFromCallable<>(prefCheckCallable).subscribeOn(Schedulers.io());
        CallbackAdapter onNext = new CallbackAdapter(6);
        CallbackAdapter onError = new CallbackAdapter(7);
        prefCheckObservable.subscribe(onNext, onError);
    }

    /**
     * Sets a custom key value pair on Crashlytics.
     */
    public static void setCrashlyticsKey(String key, String value) {
        try {
            // A failure to set the key is ignored.
            FirebaseCrashlytics.getInstance().setCustomKey(key, value);
        } catch (Exception e) { }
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
            Crashlytics.setString("REACT_BUNDLE_VERSION", MYNReactUpdater.getSavedVersion());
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

    // Shorter forms used across the app, each delegating to one of the loggers above.

    public static void e(Throwable tr) {
        logThrowable(tr);
    }

    public static void e(String log) {
        logError(log);
    }

    public static void e(String info, Throwable tr) {
        logErrorWithMessage(info, tr);
    }

    public static void error(Throwable tr) {
        logThrowable(tr);
    }

    public static void error(String log) {
        logError(log);
    }

    public static void error(String info, Throwable tr) {
        logErrorWithMessage(info, tr);
    }

    public static void nonFatal(Throwable tr) {
        logThrowable(tr);
    }

    public static void nonFatal(Throwable tr, String context) {
        logErrorWithContext(tr, context);
    }

    public static void recordException(Throwable tr) {
        logThrowable(tr);
    }

    public static void record(Throwable tr) {
        logThrowable(tr);
    }

    public static void d(String log) {
        logDebug(log);
    }

    public static void debug(String log) {
        logDebug(log);
    }

    public static void logVerbose(String log) {
        logDebug(log);
    }

    /**
     * Logs, at debug level, the method that called it.
     */
    public static void trace() {
        StackTraceElement[] stack = new Throwable().getStackTrace();
        if (stack.length > 1) {
            logDebug(stack[1].toString());
        }
    }

    public static void log(String info) {
        logInfo(info);
    }

    public static void info(String info) {
        logInfo(info);
    }

    public static void logMessage(String info) {
        logInfo(info);
    }

    public static void w(String info) {
        logWarn(info);
    }

    public static void put(String key, Object value) {
        setCrashlyticsKey(key, String.valueOf(value));
    }

    public static void setKey(String key, String value) {
        setCrashlyticsKey(key, value);
    }

    public static void logKeyValue(String key, String value) {
        setCrashlyticsKey(key, value);
    }

    public static void logTagged(String key, String value) {
        setCrashlyticsKey(key, value);
    }
}
