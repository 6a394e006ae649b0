/*
 * Callback for a session-change service call that only logs. Errors are logged at error level
 * along with the exception, and success at debug level.
 */
package com.jalrafen.android.helpers;

import com.google.gson.JsonObject;
import com.jalrafen.android.misc.L;
import com.jalrafen.retail.sdk.service.ServiceCallback;
import com.jalrafen.retail.sdk.service.exception.MyntraException;

class SessionEventHelper$1 implements ServiceCallback {
  public SessionEventHelper$1() {
    super();
  }

  @Override
  public final void onError(final MyntraException ex) {
    L.e("Error in sending session change event", ex);
  }

  @Override
  public final void onSuccess(final Object o) {
    final JsonObject jsonObject = (JsonObject)o;
    L.d("Session changed");
  }
}
