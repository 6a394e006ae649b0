/*
 * Runs speech recognition for voice search and reports progress through RxBus GenericEvents
 * instead of return values. A JavaScript tap checks the microphone permission and requests it if
 * needed. It then starts a SpeechRecognizer on the main thread, whose listener posts state
 * changes, partial and final transcripts, and clamped loudness values. The final transcript is
 * also posted as a search event. The static sendRmsEvents flag lets amplitude events flow only
 * between the beginning and end of speech.
 */
package com.jalrafen.android.react.nativemodules;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;

import androidx.annotation.NonNull;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.react.module.annotations.ReactModule;
import com.jalrafen.android.base.config.Configurator;
import com.jalrafen.android.platform.eventbus.GenericEvent;
import com.jalrafen.android.platform.eventbus.RxBus;
import com.jalrafen.retail.sdk.base.BaseReactModule;
import com.jalrafen.retail.sdk.base.PermissionsActivityBridge;

import java.util.ArrayList;
import java.util.Locale;

import unnamed.ConcatHelper;

@ReactModule(name = NewVoiceSearchModule.NAME)
public class NewVoiceSearchModule extends BaseReactModule {

  public static final String NAME = "NewVoiceSearchModule";
  private SpeechRecognizer speechRecognizer;
  /**
   * Static, so it is shared by all instances. It is set true in onBeginningOfSpeech and cleared on
   * start, end of speech and error.
   */
  private static boolean sendRmsEvents = false;

  public NewVoiceSearchModule(ReactApplicationContext reactContext) {
    super(reactContext);
  }

  @Override
  @NonNull
  public String getName() {
    return NAME;
  }

  /**
   * If permission is already granted, listening starts immediately. Otherwise the denied event is
   * posted before the request, and again if the user refuses, so listeners may see it even when
   * permission is then granted.
   */
  @ReactMethod
  public void onClickVoiceSearch() {
    boolean grantedPermissions = getPermissionState(Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED;
    if (grantedPermissions) {
      triggerVoiceSearch();
      return;
    }
    ConcatHelper.postEvent("voiceSearchPermissionsDenied", RxBus.getInstance());
    requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, this::handlePermissionResult);
  }

  /**
   * Unwraps the permission bridge result into the granted flag that permissionsCallback acts on.
   */
  private void handlePermissionResult(PermissionsActivityBridge.PermissionResult result) {
    permissionsCallback(result.isAllowed());
  }

  private void permissionsCallback(boolean granted) {
    if (granted) {
      triggerVoiceSearch();
    } else {
      ConcatHelper.postEvent("voiceSearchPermissionsDenied", RxBus.getInstance());
    }
  }

  /**
   * Clears the amplitude flag so no loudness events are sent before new speech begins. It then
   * moves to the main looper, since SpeechRecognizer must be created and driven from the
   * application's main thread.
   */
  private void triggerVoiceSearch() {
    sendRmsEvents = false;
    new Handler(Looper.getMainLooper()).post(() -> startListening());
  }

  /**
   * Cancels on the main thread only if a recognizer was ever created, but always posts the IDLE
   * state so the JavaScript side resets either way.
   */
  @ReactMethod
  public void cancelVoiceSearch() {
    if (speechRecognizer != null) {
      new Handler(Looper.getMainLooper()).post(() -> cancelListening());
    }
    WritableNativeMap readableNativeMap = new WritableNativeMap();
    readableNativeMap.putString("state", "IDLE");

    GenericEvent genericEvent = new GenericEvent("voiceSearchState");
    genericEvent.data = readableNativeMap;

    RxBus.getInstance().post(genericEvent);
  }

  private void startListening() {
    Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
    intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);

    // With userLocaleVoiceSearchLanguage on, the device locale tag is used, for example "fr-FR".
    // With it off, or if the tag comes back empty, the fallback "en-IN" is sent.
    String language = "";
    if (Configurator.getInstance().userLocaleVoiceSearchLanguage) {
      Locale l = Locale.getDefault();
      if (l != null) {
        language = l.toLanguageTag();
      }
    }
    if (language == null || language.isEmpty()) {
      language = "en-IN";
    }
    intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, language);

    intent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 0);
    intent.putExtra(RecognizerIntent.EXTRA_PARTIAL_RESULTS, true);
    // The recognizer is created once and reused. Each start installs a fresh listener on it,
    // replacing the previous one.
    if (speechRecognizer == null) {
      speechRecognizer = SpeechRecognizer.createSpeechRecognizer(getReactApplicationContext());
    }

    RecognitionListener listener = new RecognitionListener() {

      @Override
      public void onReadyForSpeech(Bundle bundle) {
        WritableNativeMap readableNativeMap = new WritableNativeMap();
        readableNativeMap.putString("state", "READY");

        GenericEvent genericEvent = new GenericEvent("voiceSearchState");
        genericEvent.data = readableNativeMap;

        RxBus.getInstance().post(genericEvent);
      }

      @Override
      public void onBeginningOfSpeech() {
        WritableNativeMap readableNativeMap = new WritableNativeMap();
        readableNativeMap.putString("state", "LISTENING");

        GenericEvent genericEvent = new GenericEvent("voiceSearchState");
        genericEvent.data = readableNativeMap;

        RxBus.getInstance().post(genericEvent);

        sendRmsEvents = true;
      }

      // Amplitude is forwarded only while speech is under way, clamped to 0..100: -3.5 becomes 0,
      // 120 becomes 100, and 42.0 passes unchanged.
      @Override
      public void onRmsChanged(float rmsdB) {
        if (!sendRmsEvents) return;
        WritableNativeMap readableNativeMap = new WritableNativeMap();

        float amp = 0;
        if (rmsdB < 0) amp = 0;
        else if (rmsdB > 100) amp = 100;
        else amp = rmsdB;
        readableNativeMap.putDouble("streaming_voice_response_amplitude", amp);

        GenericEvent genericEvent = new GenericEvent("voiceSearchStreamAmplitude");
        genericEvent.data = readableNativeMap;

        RxBus.getInstance().post(genericEvent);
      }

      @Override
      public void onBufferReceived(byte[] bytes) {

      }

      @Override
      public void onEndOfSpeech() {
        WritableNativeMap readableNativeMap = new WritableNativeMap();
        readableNativeMap.putString("state", "PROCESSING");

        GenericEvent genericEvent = new GenericEvent("voiceSearchState");
        genericEvent.data = readableNativeMap;

        RxBus.getInstance().post(genericEvent);

        sendRmsEvents = false;
      }

      @Override
      public void onError(int error) {
        WritableNativeMap readableNativeMap = new WritableNativeMap();
        readableNativeMap.putString("state", "ERROR");

        GenericEvent genericEvent = new GenericEvent("voiceSearchState");
        genericEvent.data = readableNativeMap;

        RxBus.getInstance().post(genericEvent);

        sendRmsEvents = false;
      }

      @Override
      public void onResults(Bundle results) {
        // A null or empty result list is reported as no match.
        ArrayList data = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
        if (data == null || data.isEmpty()) {
          onError(SpeechRecognizer.ERROR_NO_MATCH);
          return;
        }

        // RESULTS_READY is posted before the transcript and search events, so listeners see the
        // state change first.
        WritableNativeMap readableNativeMap = new WritableNativeMap();
        readableNativeMap.putString("state", "RESULTS_READY");

        GenericEvent genericEvent = new GenericEvent("voiceSearchState");
        genericEvent.data = readableNativeMap;

        RxBus.getInstance().post(genericEvent);


        // The streamed transcript is trimmed, but the search below receives the first candidate
        // untrimmed.
        WritableNativeMap readableNativeMap1 = new WritableNativeMap();
        readableNativeMap1.putString("streaming_voice_response", ((String) data.get(0)).trim());

        GenericEvent genericEvent1 = new GenericEvent("voiceSearchStream");
        genericEvent1.data = readableNativeMap1;

        RxBus.getInstance().post(genericEvent1);


        String voiceInput = (String) data.get(0);
        handleSearchResponse(voiceInput);
      }

      // Partial transcripts only update the live text stream. Missing or empty lists are ignored
      // here rather than reported as errors.
      @Override
      public void onPartialResults(Bundle results) {
        ArrayList data = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
        if (data == null || data.isEmpty()) return;
        WritableNativeMap readableNativeMap = new WritableNativeMap();
        readableNativeMap.putString("streaming_voice_response", ((String) data.get(0)).trim());

        GenericEvent genericEvent = new GenericEvent("voiceSearchStream");
        genericEvent.data = readableNativeMap;

        RxBus.getInstance().post(genericEvent);
      }

      @Override
      public void onEvent(int eventType, Bundle params) {

      }
    };
    speechRecognizer.setRecognitionListener(listener);
    speechRecognizer.startListening(intent);
  }

  /**
   * Only reached through cancelVoiceSearch, after its null check on the recognizer.
   */
  private void cancelListening() {
    speechRecognizer.cancel();
  }

  /**
   * Builds the search payload from the final transcript. The same text fills both SEARCH_LABEL and
   * actual_search_query, and search_text_locale is always "en" whatever language was used for
   * recognition.
   */
  private void handleSearchResponse(String voiceResponse) {
    WritableNativeMap writableArray = new WritableNativeMap();
    writableArray.putBoolean("intent_user_query", true);
    writableArray.putString("SEARCH_LABEL", voiceResponse);
    writableArray.putBoolean("SEARCH_MORPHED_QUERY", false);
    writableArray.putString("actual_search_query", voiceResponse);
    writableArray.putString("search_text_locale", "en");

    GenericEvent genericEvent = new GenericEvent("voiceSearch");
    genericEvent.data = writableArray;

    RxBus.getInstance().post(genericEvent);
  }

}
