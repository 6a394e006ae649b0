/*
 * Requests a bundle patch for a given current version. The URL is built from the configured base
 * API URL, the default bundle name, the A/B update bucket and the version, and the request runs
 * synchronously through the app's OkHttp client wrapped for Firebase performance tracing. A 200
 * body is parsed into a BundlePatchMap and returned with its status code. An empty version or any
 * exception gives null.
 */
package com.jalrafen.android.react.updater.patcher;

import android.text.TextUtils;

import com.google.firebase.perf.network.FirebasePerfOkHttpClient;
import com.google.gson.Gson;
import com.jalrafen.android.MyntraApplication;
import com.jalrafen.android.base.config.Configurator;
import com.jalrafen.android.platform.abtest.MYNABTest;
import com.jalrafen.android.react.updater.models.BundlePatchMap;

import java.net.HttpURLConnection;

import okhttp3.Request;
import okhttp3.Response;

public class PatchBundleService {
  /**
   * A single Gson instance is shared by all calls, and this class keeps no other state.
   */
  private static final Gson gson = new Gson();

  public static BundlePatchResponseWrapper requestPatch(String version) {
    try {
      String requestPath = null;
      if (!TextUtils.isEmpty(version)) {
        String upvalue = MYNABTest.getReactUpdateBucket();
        // Example: version "1.0.0" with bucket B requests base/packages/diff/<default bundle
        // name>/B/1.0.0.
        requestPath = Configurator.getInstance().baseAPIfyUrl + "/packages/diff/android-jsbundle-4.2403.20/" + upvalue + "/" + version;
      }
      if (TextUtils.isEmpty(requestPath)) {
        return null;
      }
      final Request.Builder builder = new Request.Builder();
      builder.url(requestPath);
      Request request = builder.build();
      Response response =
              FirebasePerfOkHttpClient.execute(MyntraApplication.getInstance().getHttpClient().newCall(request));
      BundlePatchMap minVersionMap =
              response.code() == HttpURLConnection.HTTP_OK ? gson.fromJson(response.body().string(), BundlePatchMap.class) : null;
      BundlePatchResponseWrapper responseWrapper =
              new BundlePatchResponseWrapper(minVersionMap, response.code());
      response.close();
      return responseWrapper;
    } catch (Exception ignore) {

    }
    return null;
  }
}
