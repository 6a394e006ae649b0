/*
 * Exposes mission enrollment, milestone updates and mission lookups to JavaScript, with each call
 * delegating to the shared MissionsHelper instance. Calls that return data take a Promise and pass
 * MissionsHelper a Kotlin lambda. When that lambda fires, the static handlers resolve the promise,
 * turning a fetched map into a string-valued WritableNativeMap. getMissionVersion resolves at once
 * with the helper's current state.
 */
package com.jalrafen.android.react.nativemodules;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.react.module.annotations.ReactModule;
import com.jalrafen.android.missions.MissionsHelper;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import kotlin.Unit;

@ReactModule(name = MissionsModule.TAG)
public class MissionsModule extends ReactContextBaseJavaModule {

  public static final String TAG = "MissionsModule";

  public MissionsModule(ReactApplicationContext reactContext) {
    super(reactContext);
  }

  @Override
  public String getName() {
    return TAG;
  }

  @ReactMethod
  public void enrollMission(String missionId) {
    MissionsHelper.Companion.getInstance().enroll(missionId);
  }

  @ReactMethod
  public void updateMissionStatus(String missionId, String milestoneId, String status) {
    MissionsHelper.Companion.getInstance().updateMilestone(missionId,milestoneId,status);
  }

  /**
   * Resolves with the Boolean that checkEligibility hands to its callback, so the promise stays
   * open until that callback runs.
   */
  @ReactMethod
  public void shouldShowMissionNudge(Promise promise) {
    MissionsHelper.Companion.getInstance().checkEligibility(e -> onNudgeResult(promise,e));
  }

  private static Unit onNudgeResult(Promise promise, Boolean shouldShow) {
    return handleNudgeResult(promise,shouldShow);
  }

  /**
   * The Kotlin function type needs a Unit return, so null is returned once the promise is
   * resolved.
   */
  private static Unit handleNudgeResult(Promise promise, Boolean shouldShow) {
    promise.resolve(shouldShow);
    return null;
  }

  @ReactMethod
  public void getPDPDataForMilestone(ReadableMap body, Promise promise) {
    MissionsHelper.Companion.getInstance().fetchMissions(body, e -> onPdpDataResult(promise,e));
  }

  private static Unit onPdpDataResult(Promise promise, HashMap e) {
    return handlePdpData(promise,e);
  }

  @ReactMethod
  public void getMissionVersion(Promise promise){
    promise.resolve(MissionsHelper.Companion.getInstance().getMissionsState());
  }

  /**
   * Every value is stored as its toString form, so JavaScript receives only strings. An entry of 5
   * arrives as "5", and a nested map arrives as its text form.
   */
  private static Unit handlePdpData(Promise promise, HashMap e) {
    WritableNativeMap response = new WritableNativeMap();

    for (Map.Entry<String, Object> entry : (Set<Map.Entry<String, Object>>)e.entrySet()) {
      String key = entry.getKey();

      String value = entry.getValue().toString();
      if (value != null) {
        response.putString(key, value);
      }
    }
    promise.resolve(response);
    return null;
  }
}
