package com.payu.socketverification.util;

import com.payu.socketverification.bean.SdkSingleton;

public final class SdkFlagReader {

    // Reads the shared flag; the value is not used further
    public static synchronized void readFlag() {
        boolean flag = SdkSingleton.SINGLETON.flag;
    }

    /**
     * Does the same read as readFlag under the class lock and returns nothing.
     */
    public static synchronized void readFlagAlt() {
        boolean flag = SdkSingleton.SINGLETON.flag;
    }
}
