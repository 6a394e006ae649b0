/*
 * Relays Android speech-recognizer callbacks to the app's RxBus as "speechStatus" GenericEvents
 * whose data is a WritableNativeMap with one key. Readiness, end of speech, errors and final
 * results each post an event. The other callbacks are empty, so partial results, volume changes
 * and audio buffers never reach the bus.
 */
package com.jalrafen.android.speech;

import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.SpeechRecognizer;

import com.facebook.react.bridge.WritableNativeMap;
import com.jalrafen.android.platform.eventbus.GenericEvent;
import com.jalrafen.android.platform.eventbus.RxBus;

import java.util.ArrayList;

import org.apache.commons.collections.CollectionUtils;

public class SpeechListener implements RecognitionListener {
    @Override
    public void onReadyForSpeech(Bundle bundle) {
        // Subscribers tell the stages apart by which key the map holds: speechStarted,
        // speechEnded, speechError or speechFound.
        WritableNativeMap params = new WritableNativeMap();
        params.putBoolean("speechStarted", true);
        RxBus bus = RxBus.getInstance();
        GenericEvent event = GenericEvent.create("speechStatus");
        event.data = params;
        bus.post(event);
    }

    @Override
    public void onBeginningOfSpeech() {

    }

    @Override
    public void onRmsChanged(float v) {

    }

    @Override
    public void onBufferReceived(byte[] bytes) {

    }

    @Override
    public void onEndOfSpeech() {
        WritableNativeMap params = new WritableNativeMap();
        params.putBoolean("speechEnded", true);
        RxBus bus = RxBus.getInstance();
        GenericEvent event = GenericEvent.create("speechStatus");
        event.data = params;
        bus.post(event);
    }

    @Override
    public void onError(int i) {
        WritableNativeMap params = new WritableNativeMap();
        // The recognizer's integer error code goes out unchanged under "speechError", with no
        // mapping to text.
        params.putInt("speechError", i);
        RxBus bus = RxBus.getInstance();
        GenericEvent event = GenericEvent.create("speechStatus");
        event.data = params;
        bus.post(event);
    }

    @Override
    public void onResults(Bundle bundle) {
        // Only the first hypothesis is sent; a missing or empty result list leaves "speechFound"
        // as an empty string, since CollectionUtils.isNotEmpty is also false for null.
        ArrayList<String> speechResults = bundle.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
        String speechFound = "";
        if (CollectionUtils.isNotEmpty(speechResults)) {
            speechFound = speechResults.get(0);
        }
        WritableNativeMap params = new WritableNativeMap();
        params.putString("speechFound", speechFound);
        RxBus bus = RxBus.getInstance();
        GenericEvent event = GenericEvent.create("speechStatus");
        event.data = params;
        bus.post(event);
    }

    @Override
    public void onPartialResults(Bundle bundle) {

    }

    @Override
    public void onEvent(int i, Bundle bundle) {

    }
}
