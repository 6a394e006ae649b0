/*
 * Routes the SDK's static logging calls to one strategy object chosen in init, and gates each call
 * on levels read from SDKConfig through a global object factory. strategy stays null until init
 * runs, so init must be called first; before that, every static method returns without doing
 * anything. init compares two fixed literals and so installs a Release, which inherits
 * LoggerStrategy unchanged. In LoggerStrategy, the plain and exception forms are gated by the
 * remote settings, the line-number forms by the local settings, and only the two wtf forms write
 * to Android's Log.
 */
package com.valdano.intent.sdk.utils;

import android.util.Log;

import com.valdano.intent.sdk.api.PhonePe;
import com.valdano.intent.sdk.models.SDKConfig;

public class SdkLogger {

    /**
     * Written only by init and read by every static forwarder below. The field is not volatile, so
     * a thread other than the one that ran init may not see the assignment.
     */
    private static ILoggerStrategy strategy;
    public static void init(){
        // Both operands are string literals, so this test is false and a Release is always chosen;
        // Debug is installed only if this condition changes.
        if("debug".equalsIgnoreCase("release")){
            strategy = new Debug();
        }else{
            strategy = new Release();
        }
    }
    /**
     * Base behaviour shared by both strategies. The config field is overwritten by each level
     * check with a fresh factory lookup, so it holds whatever the most recent call saw.
     */
    static class LoggerStrategy implements ILoggerStrategy{
        SDKConfig config;
        /**
         * True only when KEY_REMOTE_LOGGING_ENABLED is stored as true and the stored remote
         * threshold is at most the requested level. Missing keys default to disabled and
         * LOG_LEVEL_ERROR. A null factory, or any exception such as a null store, yields false, so
         * a logging call cannot throw from here. Example: with no threshold stored, a call at
         * LOG_LEVEL_ERROR compares ERROR <= ERROR and passes once remote logging is enabled.
         */
        private boolean isRemoteLevelEnabled(int sdkLogLevel) {
            try {
                if (PhonePe.getObjectFactory() == null)
                    return false;
                // The factory is queried again on every call, so a changed setting takes effect on
                // the next log call without re-running init.
                config = PhonePe.getObjectFactory().get(SDKConfig.class);
                return config.store.getBoolean(SDKConfig.KEY_REMOTE_LOGGING_ENABLED, false)
                        && config.store.getInt(SDKConfig.KEY_REMOTE_LOG_LEVEL, SDKConfig.LOG_LEVEL_ERROR) <= sdkLogLevel;
            } catch (Exception e) {
            }
            return false;
        }

        /**
         * Uses the same threshold rule, but takes the switch from isLocalLoggingEnabled and the
         * threshold from KEY_LOCAL_LOG_LEVEL, again defaulting to LOG_LEVEL_ERROR. In this class,
         * only the five line-number forms call it.
         */
        private boolean isLocalLevelEnabled(int sdkLogLevel) {
            try {
                if (PhonePe.getObjectFactory() == null)
                    return false;
                config = PhonePe.getObjectFactory().get(SDKConfig.class);
                return config.isLocalLoggingEnabled()
                        && config.store.getInt(SDKConfig.KEY_LOCAL_LOG_LEVEL, SDKConfig.LOG_LEVEL_ERROR) <= sdkLogLevel;
            } catch (Exception e) {
            }
            return false;
        }

        // Only the level check runs here; nothing is written to the log.
        @Override
        public void info(String tag, String msg){
            isRemoteLevelEnabled(SDKConfig.LOG_LEVEL_VERBOSE);
        }
        @Override
        public void error(String tag, String msg){
            isRemoteLevelEnabled(SDKConfig.LOG_LEVEL_ERROR);
        }
        @Override
        public void verbose(String tag, String msg){
            isRemoteLevelEnabled(SDKConfig.LOG_LEVEL_VERBOSE);
        }
        @Override
        public void wtf(String tag, String msg){
            // Log.wtf runs only when the remote check passes at ERROR level; with remote logging
            // off, this form is silent.
            if(isRemoteLevelEnabled(SDKConfig.LOG_LEVEL_ERROR))
                Log.wtf(tag, msg);
        }
        @Override
        public void debug(String tag, String msg){
            isRemoteLevelEnabled(SDKConfig.LOG_LEVEL_DEBUG);
        }
        @Override
        public void warn(String tag, String msg){
            isRemoteLevelEnabled(SDKConfig.LOG_LEVEL_WARN);
        }
        @Override
        public void verbose(String tag, String msg, Exception ex){
            isRemoteLevelEnabled(SDKConfig.LOG_LEVEL_VERBOSE);
        }
        @Override
        public void info(String tag, String msg, Exception ex){
            isRemoteLevelEnabled(SDKConfig.LOG_LEVEL_ERROR);
        }
        @Override
        public void wtf(String tag, String msg, Exception ex){
            if(isRemoteLevelEnabled(SDKConfig.LOG_LEVEL_ERROR))
                Log.wtf(tag, msg, ex);
        }

        /**
         * This and the four line-number forms after it are gated by the local settings instead of
         * the remote ones, and write nothing to Log.
         */
        @Override
        public void verbose(String tag, String msg, int lineNumber, String sourceId){
            if(isLocalLevelEnabled(SDKConfig.LOG_LEVEL_VERBOSE)) {
                new StringBuilder().append("Message: ").append(msg).append("\n")
                        .append("Line Number: ").append(lineNumber).append("\n")
                        .append("SourceId: ").append(sourceId);
            }
        }
        @Override
        public void info(String tag, String msg, int lineNumber, String sourceId){
            if(isLocalLevelEnabled(SDKConfig.LOG_LEVEL_DEBUG)){
                new StringBuilder().append("Message: ").append(msg).append("\n")
                        .append("Line Number: ").append(lineNumber).append("\n")
                        .append("SourceId: ").append(sourceId);
            }
        }
        @Override
        public void warn(String tag, String msg, int lineNumber, String sourceId){
            if(isLocalLevelEnabled(SDKConfig.LOG_LEVEL_WARN)){
                new StringBuilder().append("Message: ").append(msg).append("\n")
                        .append("Line Number: ").append(lineNumber).append("\n")
                        .append("SourceId: ").append(sourceId);
            }
        }
        @Override
        public void debug(String tag, String msg, int lineNumber, String sourceId){
            if(isLocalLevelEnabled(SDKConfig.LOG_LEVEL_ERROR)){
                new StringBuilder().append("Message: ").append(msg).append("\n")
                        .append("Line Number: ").append(lineNumber).append("\n")
                        .append("SourceId: ").append(sourceId);
            }
        }
        @Override
        public void error(String tag, String msg, int lineNumber, String sourceId){
            if(isLocalLevelEnabled(SDKConfig.LOG_LEVEL_WARN)){
                new StringBuilder().append("Message: ").append(msg).append("\n")
                        .append("Line Number: ").append(lineNumber).append("\n")
                        .append("SourceId: ").append(sourceId);
            }
        }
    }

    /**
     * Each Debug method first defers to LoggerStrategy. The two wtf forms then also call Log.wtf
     * unconditionally, so when the remote check passes, the same message is logged twice. All
     * methods are final, so a subclass cannot change this.
     */
    static class Debug extends LoggerStrategy{
        @Override
        public final void verbose(String tag, String msg){
            super.verbose(tag, msg);
        }
        @Override
        public final void info(String tag, String msg){
            super.info(tag, msg);
        }
        @Override
        public final void verbose(String tag, String msg, Exception ex){
            super.verbose(tag, msg, ex);
        }
        @Override
        public final void warn(String tag, String msg){
            super.warn(tag, msg);
        }
        @Override
        public final void debug(String tag, String msg){
            super.debug(tag, msg);
        }
        @Override
        public final void error(String tag, String msg){
            super.error(tag, msg); }
        @Override
        public final void info(String tag, String msg, Exception ex){
            super.info(tag, msg, ex); }
        @Override
        public final void wtf(String tag, String msg){
            super.wtf(tag, msg);
            Log.wtf(tag, msg);
        }
        @Override
        public final void wtf(String tag, String msg, Exception ex){
            super.wtf(tag, msg, ex);
            Log.wtf(tag, msg, ex);
            }

        @Override
        public final void verbose(String tag, String msg, int lineNumber, String sourceId){
            super.verbose(tag,msg,lineNumber,sourceId);
            new StringBuilder().append("Message: ").append(msg).append("\n")
                    .append("Line Number: ").append(lineNumber).append("\n")
                    .append("SourceId: ").append(sourceId);
        }
        @Override
        public final void info(String tag, String msg, int lineNumber, String sourceId){
            super.info(tag,msg,lineNumber,sourceId);
            new StringBuilder().append("Message: ").append(msg).append("\n")
                    .append("Line Number: ").append(lineNumber).append("\n")
                    .append("SourceId: ").append(sourceId);
        }
        @Override
        public final void warn(String tag, String msg, int lineNumber, String sourceId){
            super.warn(tag,msg,lineNumber,sourceId);
            new StringBuilder().append("Message: ").append(msg).append("\n")
                    .append("Line Number: ").append(lineNumber).append("\n")
                    .append("SourceId: ").append(sourceId);
        }
        @Override
        public final void debug(String tag, String msg, int lineNumber, String sourceId){
            super.debug(tag,msg,lineNumber,sourceId);
            new StringBuilder().append("Message: ").append(msg).append("\n")
                    .append("Line Number: ").append(lineNumber).append("\n")
                    .append("SourceId: ").append(sourceId);
        }
        @Override
        public final void error(String tag, String msg, int lineNumber, String sourceId){
            super.error(tag,msg,lineNumber,sourceId);
            new StringBuilder().append("Message: ").append(msg).append("\n")
                    .append("Line Number: ").append(lineNumber).append("\n")
                    .append("SourceId: ").append(sourceId);
        }
    }

    /**
     * Adds nothing, so it behaves exactly as LoggerStrategy.
     */
    static class Release extends LoggerStrategy{

    }
    /**
     * The contract both strategies fulfil: plain forms, forms carrying an exception, and forms
     * carrying a line number and source id. It has no error form that takes an exception.
     */
    interface ILoggerStrategy{
        void info(String tag, String msg);
        void error(String tag, String msg);
        void verbose(String tag, String msg);
        void wtf(String tag, String msg);
        void debug(String tag, String msg);
        void warn(String tag, String msg);
        void verbose(String tag, String msg, Exception ex);
        void info(String tag, String msg, Exception ex);
        void wtf(String tag, String msg, Exception ex);
        void verbose(String tag, String msg, int lineNumber, String sourceId);
        void info(String tag, String msg, int lineNumber, String sourceId);
        void warn(String tag, String msg, int lineNumber, String sourceId);
        void debug(String tag, String msg, int lineNumber, String sourceId);
        void error(String tag, String msg, int lineNumber, String sourceId);
    }

    /**
     * Each static forwarder drops the call while strategy is null, so logging before init is
     * silent rather than a NullPointerException.
     */
    public static void info(String tag, String msg){
        if(strategy!=null)
            strategy.info(tag, msg);
    }
    public static void error(String tag, String msg){
        if(strategy!=null)
            strategy.error(tag, msg);
    }
    public static void verbose(String tag, String msg){
        if(strategy!=null)
            strategy.verbose(tag, msg);
    }
    public static void wtf(String tag, String msg){
        if(strategy!=null)
        strategy.wtf(tag, msg);
    }
    public static void debug(String tag, String msg){
        if(strategy!=null)
        strategy.debug(tag, msg);
    }
    public static void warn(String tag, String msg){
        if(strategy!=null)
        strategy.warn(tag, msg);
    }
    public static void verbose(String tag, String msg, Exception ex){
        if(strategy!=null)
        strategy.verbose(tag, msg, ex);
    }
    public static void info(String tag, String msg, Exception ex){
        if(strategy!=null)
        strategy.info(tag, msg, ex);
    }
    public static void wtf(String tag, String msg, Exception ex){
        if(strategy!=null)
        strategy.wtf(tag, msg, ex);
    }
    public static void verbose(String tag, String msg, int lineNumber, String sourceId){
        if(strategy!=null)
        strategy.verbose(tag, msg, lineNumber, sourceId);
    }
    public static void info(String tag, String msg, int lineNumber, String sourceId){
        if(strategy!=null)
        strategy.info(tag, msg, lineNumber, sourceId);
    }
    public static void warn(String tag, String msg, int lineNumber, String sourceId){
        if(strategy!=null)
        strategy.warn(tag, msg, lineNumber, sourceId);
    }
    public static void debug(String tag, String msg, int lineNumber, String sourceId){
        if(strategy!=null)
        strategy.debug(tag, msg, lineNumber, sourceId);
    }
    // The forms other SDK classes call: log is info, logError is error with its exception
    public static void log(String tag, String msg){
        info(tag, msg);
    }
    /**
     * Forwards only tag and message to the two-argument error, so the exception never reaches the
     * strategy.
     */
    public static void error(String tag, String msg, Exception ex){
        error(tag, msg);
    }
    /**
     * Resolves to the overload above, so a logError call also ends at the two-argument error and
     * its exception is dropped.
     */
    public static void logError(String tag, String msg, Exception ex){
        error(tag, msg, ex);
    }
    /**
     * Reaches the strategy's line-number error form, which is gated by the local settings.
     */
    public static void error(String tag, String msg, int lineNumber, String sourceId){
        if(strategy!=null)
        strategy.error(tag, msg, lineNumber, sourceId);
    }
}
