/*
 * Handles the A/B test fetch response. On an error or an unparsable body, it clears the
 * in-progress flag and makes sure some Tests exists. On success, it replaces the shared tests,
 * attaches the raw sections, reapplies the overrides, saves to prefs and posts "abtestUpdate".
 */
package com.jalrafen.android.platform.abtest;

import com.google.gson.JsonObject;
import com.jalrafen.android.misc.L;
import com.jalrafen.android.platform.eventbus.RxBus;
import com.jalrafen.retail.sdk.network.RequestListener;
import com.jalrafen.retail.sdk.service.ResponseTranslator;
import com.jalrafen.retail.sdk.service.exception.MyntraException;
import com.jalrafen.retail.sdk.service.user.ResponseHandler;

import unnamed.ConcatHelper;

class MYNABTestService$1 extends ResponseHandler {
 public final RequestListener listener;
 @Override
 public void onError(MyntraException myntraException) {
  MYNABTest.stopWorking();
  // Leaves getters and applyOverrides a non-null testData after a failed first fetch.
  if (MYNABTest.getTestData() == null) {
   MYNABTest.setTestData(new MYNABTest.Tests());
  }
 }
 @Override
 public void onSuccess(Object obj) {



  JsonObject jsonObject = (JsonObject) obj;

  MYNABTest.stopWorking();
  // A null body only clears the in-progress flag.
  if (jsonObject != null) {
   MYNABTest.Tests tests=null;
   try {
    tests = ResponseTranslator.getInstance().fromJsonElement(jsonObject, MYNABTest.Tests.class);
   } catch (Exception e) {
    L.logException(e);
    if (MYNABTest.getTestData() == null) {
     MYNABTest.setTestData(new MYNABTest.Tests());
    }
    return;
   }
   MYNABTest.setTestData(tests);
   try {
    // If a member is not an object this throws; the failure is logged and the typed tests are
    // kept.
    MYNABTest.getTestData()._data = jsonObject.getAsJsonObject("oData");
    MYNABTest.getTestData()._compressedData = jsonObject.getAsJsonObject("data");
   } catch (Exception e) {
    L.logException(e);
   }
   // Merging before the save means the copy under AB_TEST and the event's listeners both see the
   // overrides.
   MYNABTest.applyOverrides();
   MYNABTest.saveTestsToPrefs();
   ConcatHelper.postEvent("abtestUpdate", RxBus.getInstance());
  }
 }
 public MYNABTestService$1(RequestListener requestListener) {
  super();
   listener = requestListener;
 }
}
