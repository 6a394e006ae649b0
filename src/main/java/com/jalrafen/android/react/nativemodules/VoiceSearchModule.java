/*
 * Starts the platform speech-to-text screen for voice search from JavaScript, after recording an
 * analytics click event. The intent asks for free-form recognition in the device's default
 * language tag, with a localized prompt.
 */
package com.jalrafen.android.react.nativemodules;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.speech.RecognizerIntent;
import android.widget.Toast;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.module.annotations.ReactModule;
import com.jalrafen.android.R;
import com.jalrafen.android.analytics.AnalyticsHelper;
import com.jalrafen.android.misc.MiscUtils;
import com.jalrafen.mynaco.builders.MynacoEventBuilder;

import java.util.Locale;

@ReactModule(name = "VoiceSearchModule")
public class VoiceSearchModule extends ReactContextBaseJavaModule{

  public VoiceSearchModule(ReactApplicationContext reactContext) {
    super(reactContext);
  }

  @Override
  public String getName() {
    return VoiceSearchModule.class.getSimpleName();
  }

  @ReactMethod
  public void onClickVoiceSearch(){
    // The click is tracked before the activity check, so it is counted even when nothing gets
    // launched.
    AnalyticsHelper.trackEvent(MynacoEventBuilder.create()
            .setCategory("Discovery")
            .setAction("voiceSearchClick")
            .setType("voice-search-click")
            .setScreenName("Search Initiator Screen")
            .build());

    Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
    intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
    // toLanguageTag gives a BCP 47 tag, for example en-US for Locale.US.
    intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.getDefault().toLanguageTag());
    // Nothing is launched when no activity is in front.
    Activity activity = getCurrentActivity();
    if (activity == null) {
      return;
    }
    intent.putExtra(RecognizerIntent.EXTRA_PROMPT, activity.getString(R.string.speech_prompt));
    try {
      // The transcription returns to the activity under REQ_CODE_SPEECH_INPUT.
      activity.startActivityForResult(intent, MiscUtils.REQ_CODE_SPEECH_INPUT);
    } catch (ActivityNotFoundException e) {
      // Thrown when no app on the device handles ACTION_RECOGNIZE_SPEECH; the user sees a short
      // toast instead.
      Toast.makeText(activity, activity.getString(R.string.speech_not_supported), Toast.LENGTH_SHORT).show();
    }
  }
}
