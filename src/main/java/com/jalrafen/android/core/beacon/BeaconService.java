/*
 * Sends a "beacon-ping" analytics event as a WorkManager worker, at most once a day when the
 * 24-hour limit is on, and reports the outcome to WorkManager through a completer. startWork wraps
 * sendBeaconPing in CallbackToFutureAdapter. When the ping succeeds, the failed-event queue is
 * drained in batches sized by getConnectionTypeCode, and each batch is handed to
 * FailedEventsRetryCallback for resends. Follow-up tasks then start, and the work completes with
 * success. scheduleBeaconPing registers the recurring, network-bound job from Configurator values,
 * and the last-ping time kept in shared preferences carries state from one run to the next.
 */
package com.jalrafen.android.core.beacon;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import androidx.annotation.NonNull;
import androidx.concurrent.futures.CallbackToFutureAdapter;
import androidx.work.BackoffPolicy;
import androidx.work.ListenableWorker;
import androidx.work.WorkerParameters;

import com.google.common.util.concurrent.ListenableFuture;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.jalrafen.android.MyntraApplication;
import com.jalrafen.android.analytics.AnalyticsHelper;
import com.jalrafen.android.analytics.MynacoInstanceBuilder;
import com.jalrafen.android.analytics.external.AppPerformanceManager;
import com.jalrafen.android.base.config.Configurator;
import com.jalrafen.android.commons.utils.SharedPreferenceHelper;
import com.jalrafen.android.misc.FirebaseAnalyticsHelper;
import com.jalrafen.android.misc.L;
import com.jalrafen.android.platform.abtest.MYNABTest;
import com.jalrafen.android.platform.magasin.Magasin;
import com.jalrafen.job.scheduler.FirebaseDispatcherHelper;
import com.jalrafen.mynaco.MynACo;
import com.jalrafen.mynaco.builders.MynacoEventBuilder;
import com.jalrafen.mynaco.builders.resultset.MAEventResultSet;
import com.jalrafen.mynaco.exceptions.MynacoException;
import com.jalrafen.mynaco.utils.queue.PersistentObjectQueue;
import com.jalrafen.retail.sdk.service.ServiceCallback;
import com.jalrafen.retail.sdk.service.exception.MyntraException;
import com.jalrafen.stateprovider.AppstateProvider;
import com.jalrafen.stateprovider.connection.Connection;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.internal.observers.EmptyCompletableObserver;
import io.reactivex.internal.operators.single.SingleFlatMapCompletable;
import io.reactivex.internal.operators.single.SingleFromCallable;
import io.reactivex.schedulers.Schedulers;

import org.apache.commons.collections.CollectionUtils;

import unnamed.CallbackAdapter;
import unnamed.ConcatHelper;
import unnamed.LoginSuccessConsumer;

public class BeaconService extends ListenableWorker {

  /**
   * scheduleBeaconPing registers the job under this tag together with setReplaceCurrent(true).
   */
  private static final String JOB_TAG = "BeaconPing";

  public BeaconService(@NonNull Context context, @NonNull WorkerParameters workerParams) {
    super(context, workerParams);
  }

  @NonNull
  @Override
  public final ListenableFuture<Result> startWork() {
    // The returned future resolves only when sendBeaconPing or one of its callbacks sets the
    // completer; the string sendBeaconPing returns is just the debug label CallbackToFutureAdapter
    // attaches to the future.
    return CallbackToFutureAdapter.getFuture(this::sendBeaconPing);
  }

  /**
   * The result reaches WorkManager through completer: the daily skip sets success, a
   * MynacoException during setup or dispatch sets failure, and the dispatch callback sets success
   * or failure through milestoneCallback.
   */
  private Object sendBeaconPing(CallbackToFutureAdapter.Completer<Result> completer) {

    FirebaseAnalyticsHelper.logSimpleEvent("WM_beacon_start");

    // With the 24-hour limit off, every invocation sends a ping.
    if (Configurator.getInstance().beaconPingLimitTo24Hrs) {
      long lastUpdatedMillis = SharedPreferenceHelper.getLong(0L, "com.jalrafen.job.scheduler.preference", "lastBeaconPingEpochMillis");
      // toDays truncates, so ">= 1" needs one whole day. At 23 hours toDays gives 0 and the ping
      // is skipped; at 24 hours it gives 1 and the ping is sent. A stored 0 means no ping has been
      // recorded.
      boolean needsUpdate = lastUpdatedMillis == 0 || (TimeUnit.MILLISECONDS.toDays(System.currentTimeMillis() - lastUpdatedMillis) >= 1);

      if (!needsUpdate) {
        FirebaseAnalyticsHelper.logSimpleEvent("WM_beacon_skip");
        // completer.set returns a boolean, which is boxed into the Object return value; the worker
        // reports success without sending anything.
        return completer.set(new Result.Success());
      }
    }

    final BeaconService service = this;
    // The time is stored before dispatch, so a failed ping still counts toward the daily limit and
    // the next run inside 24 hours is skipped.
    SharedPreferenceHelper.putLong(System.currentTimeMillis(), "com.jalrafen.job.scheduler.preference",
        "lastBeaconPingEpochMillis", false);
    AppPerformanceManager.getInstance().discardAppLaunchTrace();
    // Converts the dispatch outcome into the worker Result; the dispatch callback below calls it,
    // so it is never passed to the dispatcher itself.
    ServiceCallback milestoneCallback = new ServiceCallback() {
      @Override
      public final void onError(MyntraException e) {
        Result.Failure failure = new Result.Failure();
        completer.set(failure);
        if (e.getMessage() != null) {
          FirebaseAnalyticsHelper.logSimpleEvent("WM_fail_beacon_");
        }
      }

      @Override
      public final void onSuccess(Object responso) {
        JsonObject responseData = (JsonObject) responso;
        Result.Success success = new Result.Success();
        completer.set(success);
        FirebaseAnalyticsHelper.logSimpleEvent("WM_success_beacon_");
      }
    };

    HashMap data = ConcatHelper.hashMapOf("eventName", "beacon-ping");

    try {
      Context context = this.getApplicationContext();
      // Errors from building the instance arrive as MynacoException and end the work as a failure
      // in the outer catch.
      MynacoInstanceBuilder instanceBuilder = MynacoInstanceBuilder.create(this.getApplicationContext());
      instanceBuilder.configureMA();
      MynACo mynACo = instanceBuilder.build();

      MynacoEventBuilder eventBuilder = MynacoEventBuilder.create();
      eventBuilder.setPayload(data);
      eventBuilder.setPersistent(false);
      eventBuilder.setDefaults();
      eventBuilder.setType("beacon-ping");

      AnalyticsHelper.dispatchEvent(context, mynACo, eventBuilder.build(), new ServiceCallback() {
        @Override
        public final void onSuccess(Object responso) {
          // The ping went through, so events from the failed queue are resent
          JsonObject data = (JsonObject) responso;

          // This second timestamp, under a different preference file and key, is written only
          // after a successful ping, unlike the attempt time stored earlier.
          SharedPreferenceHelper.putLong(System.currentTimeMillis(), "com.jalrafen.android", "lastUpdated-beacon", false);

          // getFailedEventQueue receives the full generic element type, which TypeToken captures
          // at runtime.
          Type type = new TypeToken<List<MAEventResultSet>>() {}.getType();
          PersistentObjectQueue failedEventQueue = PersistentObjectQueue.getFailedEventQueue(service.getApplicationContext(), type);
          if(failedEventQueue != null) {

            // Other code that synchronizes on this same queue instance cannot change it while it
            // is being drained.
            synchronized (failedEventQueue) {

              List<MAEventResultSet> requeueEventBatchList = new ArrayList<MAEventResultSet>();
              try {

                MynacoInstanceBuilder retryInstanceBuilder = MynacoInstanceBuilder.create(service.getApplicationContext());
                retryInstanceBuilder.configureMA();
                MynACo mynACo = retryInstanceBuilder.build();
                int connType = getConnectionTypeCode();

                // Each pass moves one batch, requested with connType, into the working list and
                // sends a copy; on Wi-Fi connType is 10, on EDGE it is 3.
                while (!failedEventQueue.isEmpty())
                {
                  requeueEventBatchList.addAll(
                      failedEventQueue.removeBatch(connType));

                  // The copy is required because the working list is cleared after each send,
                  // while the retry callback keeps the list it receives for later resends.
                  ArrayList<MAEventResultSet> batch = (ArrayList) ((ArrayList) requeueEventBatchList).clone();

                  try {
                    Context context = service.getApplicationContext();
                    // Starting at 2 allows the first send plus at most one resend from
                    // FailedEventsRetryCallback.onError.
                    FailedEventsRetryCallback callback = new FailedEventsRetryCallback(2, service, mynACo, batch);

                    mynACo.sendEvents(context, mynACo, callback,batch);

                  } catch (MynacoException ex) {
                    // A send that throws is only recorded: its events have already been removed
                    // from the queue, and the loop moves on to the next batch.
                    FirebaseCrashlytics.getInstance().recordException(ex);
                  }

                  requeueEventBatchList.clear();
                }
              } catch (Exception emException) {
                StringBuilder message = new StringBuilder(
                    "Something wrong happened while trying to send Failed events to MA . ");

                // An exception ends the drain; this code does not put removed events back, and the
                // message reports how many entries remain in the queue.
                if (CollectionUtils.isNotEmpty(failedEventQueue.getQueueList())) {
                  message.append("\n")
                      .append("due to which failed queue event of size  ")
                      .append(failedEventQueue.size())
                      .append("is flushed .");
                }

                L.logErrorWithMessage(message.toString(), emException);
              }
            }
          }
          //removal code from failed queue ends

          if (Configurator.getInstance().enableScheduledNotifications) {
            Magasin.getInstance().execute(new CallbackAdapter(9));
          }

          Magasin magasin = Magasin.getInstance();
          SingleFromCallable callable = magasin.createSingle();
          // The Magasin single runs on the io scheduler and completes on the main thread;
          // EmptyCompletableObserver ignores its outcome, so it has no effect on the worker
          // result.
          new SingleFlatMapCompletable<>(callable, new LoginSuccessConsumer(6, magasin, null))
              .subscribeOn(Schedulers.io())
              .observeOn(AndroidSchedulers.mainThread())
              .subscribe(new EmptyCompletableObserver());

          if (Configurator.getInstance().enableABTestBeaconPing) {
            MYNABTest.refreshTestsSafely();
          }

          // Success is reported once the resends and follow-ups have been started; their later
          // results never reach the completer.
          milestoneCallback.onSuccess(data);
        }

        @Override
        public final void onError(MyntraException e) {
          // A failed ping maps directly to Result.Failure.
          milestoneCallback.onError(e);
        }
      });
    } catch (MynacoException e) {
      L.logErrorWithMessage("beacon event failure", e);
      // Covers only exceptions thrown synchronously while building the instance or dispatching the
      // event.
      completer.set(new Result.Failure());
    }
    return "BeaconService";
  }

  @Override
  public final void onStopped() {
  }

  /**
   * Maps the active network to the code passed to removeBatch: Wi-Fi and LTE give 10; GPRS, EDGE,
   * CDMA, 1xRTT and iDEN give 3; any other connected or disconnected state gives 5.
   */
  public static int getConnectionTypeCode() {

    AppstateProvider.getConnection(MyntraApplication.getInstance3());
    NetworkInfo activeNetworkInfo = Connection.getActiveNetworkInfo();
    boolean isNetworkAvailable = (activeNetworkInfo != null) && (activeNetworkInfo.isConnected());

    if (isNetworkAvailable) {

      AppstateProvider.getConnection(MyntraApplication.getInstance3());
      NetworkInfo networkInfo = Connection.getActiveNetworkInfo();

      if (networkInfo != null && networkInfo.isConnected()) {

        switch (networkInfo.getType()) {
          case ConnectivityManager.TYPE_WIFI:
            return 10;

          case ConnectivityManager.TYPE_MOBILE:
            switch (networkInfo.getSubtype()) {
              case TelephonyManager.NETWORK_TYPE_GPRS:
              case TelephonyManager.NETWORK_TYPE_EDGE:
              case TelephonyManager.NETWORK_TYPE_CDMA:
              case TelephonyManager.NETWORK_TYPE_1xRTT:
              case TelephonyManager.NETWORK_TYPE_IDEN:
                return 3;

              case TelephonyManager.NETWORK_TYPE_LTE:
                return 10;

              default:
                return 5;
            }
          default:
            return 5;
        }
      } else {
        return 5;
      }

    } else {
      return 5;
    }
  }

  /**
   * Each timing value keeps its default of 1 if the Configurator is null or an exception occurs
   * before that value is read.
   */
  public static void scheduleBeaconPing() {
    int timeWindowInMinutes = 1;
    int retries = 1;
    int minBackoffInMinutes = 1;
    try {
      Configurator configurator = Configurator.getInstance();
      if (configurator != null) {
        timeWindowInMinutes = (int) configurator.beaconRescheduleDelayInMinutes;
        retries = (int) configurator.beaconNoOfRetryAttempts;
        // The interval is converted to seconds here: 15 minutes becomes 900, and that is the value
        // setWindowStartTime receives.
        minBackoffInMinutes = (int) TimeUnit.MINUTES.toSeconds(configurator.beaconIntervalInMinutes);
      } else {
        L.logThrowable(new MyntraException("Configurator could not initialize"));
      }
    } catch (Exception e) {
      L.logThrowable(e);
    }

    final FirebaseDispatcherHelper dispatcher = FirebaseDispatcherHelper
        .create(MyntraApplication.getInstance3().getApplicationContext(), BeaconService.class, JOB_TAG);

    dispatcher.setReplaceCurrent(true);
    dispatcher.setWindowStartTime(minBackoffInMinutes);
    dispatcher.setWindowDelayDefault();
    // Example: a reschedule delay of 5 minutes and 3 retry attempts give backoff arguments of 300
    // and 10800 (3 × 3600); zero or negative values are replaced by 1, which gives 60 and 3600.
    dispatcher.setRetryBackoff(BackoffPolicy.EXPONENTIAL, 60 * (timeWindowInMinutes > 0 ? timeWindowInMinutes : 1),
        (retries > 0 ? retries : 1) * 60 * 60);
    dispatcher.setRecurring();
    dispatcher.requireNetwork();
    dispatcher.schedule();
  }
}
