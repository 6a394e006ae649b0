/*
 * Adapter for payment SDK callbacks that routes each event by its "event" string. Initiate results
 * and process results go to separate handlers on the listener, and any other event name is
 * ignored.
 */
package com.jalrafen.android.helpers;

import com.jalrafen.android.activities.CartActivity;
import com.jalrafen.android.interfaces.DortarixEventListener;
import com.jalrafen.android.misc.L;

import in.dortarix.hypersdk.data.DortarixResponseHandler;
import in.dortarix.hypersdk.ui.HyperPaymentsCallbackAdapter;

import org.json.JSONObject;

class DortarixHelper$1 extends HyperPaymentsCallbackAdapter {
  public final DortarixEventListener listener;

  public DortarixHelper$1(final DortarixEventListener listener) {
    super();
    this.listener = listener;
  }

  @Override
  public final void onEvent(final JSONObject jsonObject, final DortarixResponseHandler responseHandler) {
    try {
      // getString throws a JSONException when the "event" key is missing, which the catch below
      // logs.
      final String string = jsonObject.getString("event");
      // The listener is cast to CartActivity, so a listener of any other type throws a
      // ClassCastException here.
      if (string.equals("initiate_result")) {
        ((CartActivity)this.listener).handleDortarixInitiateResult(jsonObject);
      }
      else if (string.equals("process_result")) {
        ((CartActivity)this.listener).handleDortarixProcessResult(jsonObject);
      }
    }
    catch (Exception ex) {
      // Failures are logged and not rethrown, so no handler runs for that event.
      L.logException(ex);
    }
  }
}
