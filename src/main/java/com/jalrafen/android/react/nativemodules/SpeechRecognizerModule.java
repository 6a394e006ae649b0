/*
 * Gives JavaScript speech recognition in two steps. startDetection asks the current ReactActivity
 * for the record-audio permission. The answer comes back on the RxBus as a GenericEvent named
 * speechRecognization, and its handler calls startListening when the permission flag is true. The
 * SpeechRecognizer is built on the first listen and reused until the activity's ON_DESTROY, when
 * onDestroy disposes the bus subscription and destroys the recognizer. init must run before the
 * permission request so that the lifecycle observer and a live subscription are in place;
 * stopDetection only stops a recognizer that already exists.
 */
package com.jalrafen.android.react.nativemodules;

import android.Manifest;
import android.content.Intent;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.facebook.react.bridge.GuardedRunnable;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.UiThreadUtil;
import com.facebook.react.module.annotations.ReactModule;
import com.jalrafen.android.activities.PermissionsActivity;
import com.jalrafen.android.activities.react.ReactActivity;
import com.jalrafen.android.misc.L;
import com.jalrafen.android.platform.eventbus.GenericEvent;
import com.jalrafen.android.platform.eventbus.RxBus;
import com.jalrafen.android.speech.SpeechListener;

import java.util.Locale;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

@ReactModule(name = "SpeechRecognizerModule")
public class SpeechRecognizerModule extends ReactContextBaseJavaModule implements LifecycleObserver {

  /**
   * Created by the first startListening and set back to null in onDestroy, so a later start builds
   * a new one against the activity current at that time.
   */
  private SpeechRecognizer mSpeechRecognizer;
  /**
   * Built once and kept for the life of the module; onDestroy does not clear it, so recognizers
   * created later reuse the same extras.
   */
  private Intent mSpeechIntent;
  /**
   * Keeps this module from being added to the activity lifecycle twice; onDestroy resets it so the
   * next init registers with the next activity.
   */
  private boolean observerRegistered = false;
  /**
   * Subscribed when the module is constructed, so permission events are heard even before
   * startDetection runs; onDestroy disposes it and init subscribes again.
   */
  private Disposable rxSubscription =
      RxBus.getInstance()
          .getBus()
          .subscribe(
              new Consumer<Object>() {
                @Override
                public void accept(Object o) {
                  // Other event types and names pass through untouched, and a denied permission is
                  // ignored; only a granted flag starts listening.
                  if (o instanceof GenericEvent) {
                    GenericEvent ev = (GenericEvent) o;

                    if (ev.name.equals("speechRecognization")) {
                      if (ev.data.getBoolean("isRecordAudioPermissionGranted")) {
                        startListening();
                      }
                    }
                  }
                }
              },
              new Consumer() {
                @Override
                public void accept(Object o) {
                  // Error path of the subscription: the item is cast to Throwable and logged with
                  // the ReactActivity class name as context.
                  L.logErrorWithContext(
                      (Throwable) o, ReactActivity.class.getSimpleName());
                }
              });

  public SpeechRecognizerModule(ReactApplicationContext reactContext) {
    super(reactContext);
  }

  private void init() {

    // init is only reached from startDetection, which has already checked for a ReactActivity; the
    // flag makes repeated starts register the observer once.
    if (!observerRegistered) {
      ((AppCompatActivity) getCurrentActivity())
          .getLifecycle()
          .addObserver(this);
      observerRegistered = true;
    }
    // Re-subscribe to the event bus if the previous subscription was released
    if (rxSubscription == null || rxSubscription.isDisposed()) {

      // Uses the same handler as the field initializer, so after a destroy a new start again
      // routes permission results to startListening.
      rxSubscription =
          RxBus.getInstance()
              .getBus()
              .subscribe(
                  new Consumer<Object>() {
                    @Override
                    public void accept(Object o) {
                      if (o instanceof GenericEvent) {
                        GenericEvent ev = (GenericEvent) o;

                        if (ev.name.equals("speechRecognization")) {
                          if (ev.data.getBoolean("isRecordAudioPermissionGranted")) {
                            startListening();
                          }
                        }
                      }
                    }
                  },
                  new Consumer() {
                    @Override
                    public void accept(Object o) {
                      L.logErrorWithContext(
                          (Throwable) o, ReactActivity.class.getSimpleName());
                    }
                  });
    }
  }

  @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
  void onDestroy() {
    // After disposal, permission events no longer reach this module until init subscribes again.
    if (rxSubscription != null && !rxSubscription.isDisposed()) {
      rxSubscription.dispose();
    }
    if (mSpeechRecognizer != null) {
      // destroy releases the recognizer; nulling the field lets the next startListening create a
      // fresh one.
      mSpeechRecognizer.destroy();
      mSpeechRecognizer = null;
    }
    observerRegistered = false;
  }

  private void cancel() {
    if (mSpeechRecognizer != null) {
      mSpeechRecognizer.cancel();
    }
  }

  private void stopListening() {
    // Does nothing when no recognizer exists yet, for example when stopDetection arrives before
    // the permission was ever granted.
    if (mSpeechRecognizer != null) {
      mSpeechRecognizer.stopListening();
    }
  }

  @Override
  public String getName() {
    return SpeechRecognizerModule.class.getSimpleName();
  }

  @ReactMethod
  public void startDetection() {
    // The permission request goes through ReactActivity, so with no current activity, or any other
    // kind, the call does nothing.
    if (getCurrentActivity() != null && getCurrentActivity() instanceof ReactActivity) {
      UiThreadUtil.runOnUiThread(
          new GuardedRunnable(getReactApplicationContext()) {
            @Override
            public void runGuarded() {
              // init runs before the request so that the bus subscription is live when the
              // permission result event is posted.
              init();
              String[] perm = new String[] {Manifest.permission.RECORD_AUDIO};
              ((ReactActivity) getCurrentActivity())
                  .requestPermissionBatch(perm, PermissionsActivity.REQUEST_PERMISSIONS_CC_BOT, PermissionsActivity.TYPE_CC_BOT);
            }
          });
    }
  }

  @ReactMethod
  public void stopDetection() {
    if (getCurrentActivity() != null && getCurrentActivity() instanceof ReactActivity) {
      UiThreadUtil.runOnUiThread(
          new GuardedRunnable(getReactApplicationContext()) {
            @Override
            public void runGuarded() {
              stopListening();
            }
          });
    }
  }

  private void startListening() {
    if (getCurrentActivity() != null && getCurrentActivity() instanceof ReactActivity) {
      // Extras ask for free-form recognition, up to three candidate results and the device's
      // default locale as the language preference.
      if (mSpeechIntent == null) {
        mSpeechIntent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);

        mSpeechIntent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE, getClass().getPackage().getName());
        mSpeechIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_PREFERENCE, Locale.getDefault());
        mSpeechIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        mSpeechIntent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 3);
      }

      if (mSpeechRecognizer == null) {
        // Created against the current activity, with SpeechListener receiving the recognition
        // callbacks.
        mSpeechRecognizer = SpeechRecognizer.createSpeechRecognizer(getCurrentActivity());
        mSpeechRecognizer.setRecognitionListener(new SpeechListener());
      }
      // Runs on every granted-permission event and reuses an existing recognizer.
      mSpeechRecognizer.startListening(mSpeechIntent);
    }
  }
}
