/*
 * Stand-in for the PayU UPI SDK's UpiLogUtils (see README): its debug log, off in release builds;
 * it logs nothing.
 */
package com.payu.upisdk.util;

public class UpiLogUtils {
    public static void log() {
    }
}
