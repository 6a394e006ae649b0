/*
 * Stand-in for the PayU UPI SDK's UpiLogUtils (not served): its debug log, off in release builds;
 * it logs nothing.
 */
package com.payu.upisdk.util;

public class UpiLogUtils {
    public static void log() {
    }
}
