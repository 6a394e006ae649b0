/*
 * Forwards a service result to the wrapped callback after casting it to Boolean, so a non-Boolean
 * result fails with ClassCastException. Errors pass straight through, and the helper reference is
 * only kept.
 */
package com.jalrafen.android.helpers;

import com.jalrafen.retail.sdk.service.ServiceCallback;
import com.jalrafen.retail.sdk.service.exception.MyntraException;

public class LoginHelper$7 implements ServiceCallback {

    final LoginHelper helper;
    final ServiceCallback callback;

    public LoginHelper$7(LoginHelper plogin, ServiceCallback pcallback) {
        helper = plogin;
        callback = pcallback;
    }

    @Override
    public void onSuccess(Object object) {
        Boolean p = (Boolean) object;
        callback.onSuccess(p);
    }

    @Override
    public final void onError(MyntraException myntraexception) {
        callback.onError(myntraexception);
    }
}
