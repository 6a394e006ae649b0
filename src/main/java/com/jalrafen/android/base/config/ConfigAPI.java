/*
 * Declares the Retrofit call that fetches the Android config as a JSON object, with the OS
 * version, build number and config bucket filled into the path.
 */
package com.jalrafen.android.base.config;

import com.google.gson.JsonObject;

import retrofit2.http.GET;
import retrofit2.http.Path;

import io.reactivex.Observable;

public interface ConfigAPI {


  @GET("/configv2/android/{OSVersion}/{buildNumber}/{configBucket}")
  Observable<JsonObject> fetchConfig(@Path(value = "OSVersion") String osVersion,
      @Path(value = "buildNumber") Integer build,
      @Path(value = "configBucket") String variant);

}
