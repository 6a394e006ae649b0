/*
 * Implements IMYNLogger by forwarding each call, with its arguments unchanged, to the method of L
 * with the same name. Code that depends on the interface therefore reaches L through this one
 * adapter.
 */
package com.jalrafen.android.misc;

import com.jalrafen.android.commons.utils.logging.IMYNLogger;

public class MYNLogger implements IMYNLogger {
    @Override
    public void d(String msg) {
        L.d(msg);
    }

    @Override
    public void nonFatal(Throwable e) {
        L.nonFatal(e);
    }

    @Override
    public void nonFatal(Throwable e, String msg) {
        L.nonFatal(e, msg);
    }

    @Override
    public void e(Throwable t) {
        L.e(t);
    }

    @Override
    public void e(String msg) {
        L.e(msg);
    }

    @Override
    public void w(String msg) {
        L.w(msg);
    }

    @Override
    public void put(String key, String value) {
        L.put(key, value);
    }
}
