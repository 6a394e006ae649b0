/*
 * Resends a batch of previously failed events each time a send fails, counting down retriesLeft.
 * Each onError creates a new callback with one fewer retry and sends the same list again. A
 * callback created with 1 logs a final failure and stops, and success only logs an analytics
 * event. BeaconService starts each batch at 2, so a batch is sent at most twice.
 */
package com.jalrafen.android.core.beacon;

import android.content.Context;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.JsonObject;
import com.jalrafen.android.misc.FirebaseAnalyticsHelper;
import com.jalrafen.mynaco.MynACo;
import com.jalrafen.mynaco.exceptions.MynacoException;
import com.jalrafen.retail.sdk.service.ServiceCallback;
import com.jalrafen.retail.sdk.service.exception.MyntraException;

import java.util.List;

class FailedEventsRetryCallback implements ServiceCallback {
  public final BeaconService service;
  public final int retriesLeft;
  public final MynACo mynACo;
  /**
   * The same list object is resent on every retry, so it must not change after it is handed over;
   * BeaconService passes in a clone of its working list.
   */
  public final List requeueEventBatchList;

  @Override
  public final void onSuccess( Object responso) {
    JsonObject data = (JsonObject) responso;

    FirebaseAnalyticsHelper.logSimpleEvent("WM_MA_retry_success");
  }

  @Override
  public final void onError( MyntraException e) {
    int retriesLeft = this.retriesLeft;
    // Logged when the last permitted attempt fails; a callback created with 2 passes this point
    // without logging.
    if (retriesLeft == 1) {
      FirebaseAnalyticsHelper.logSimpleEvent("WM_MA_retry_failure");
    }

    retriesLeft--;
    MynACo mynACo = this.mynACo;
    List requeueEventBatchList = this.requeueEventBatchList;
    BeaconService service = this.service;

      // A resend happens only while attempts remain; if sendEvents throws, the exception is
      // recorded and the batch is not sent again.
      if (retriesLeft > 0) {
          try {

            Context context = service.getApplicationContext();
            FailedEventsRetryCallback callback = new FailedEventsRetryCallback(retriesLeft, service, mynACo,requeueEventBatchList);
            mynACo.sendEvents(context, mynACo, callback,requeueEventBatchList);
          } catch (MynacoException ex) {
            FirebaseCrashlytics.getInstance().recordException(ex);
          }
      }
    }

  public FailedEventsRetryCallback(int retriesLeft, BeaconService service, MynACo mynACo, List requeueEventBatchList) {
    this.service = service;
    this.retriesLeft = retriesLeft;
    this.mynACo = mynACo;
    this.requeueEventBatchList = requeueEventBatchList;
  }
}
