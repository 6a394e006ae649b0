/*
 * Process-wide lazy singleton that builds and caches the networking and data-layer objects. Each
 * getter takes its dependencies as arguments, but the cached getters use them only on the first
 * call and return the same instance afterwards. The interceptor, URI builder and core data loader
 * getters build a new object on every call.
 */
package com.valdano.android.sdk.data;

import android.content.Context;

import com.google.gson.Gson;
import com.valdano.android.sdk.data.loader.CoreDataLoader;
import com.valdano.android.sdk.data.networking.rest.CommonHeaderInterceptor;
import com.valdano.android.sdk.data.networking.rest.RestRepository;
import com.valdano.android.sdk.data.networking.rest.RetrofitFactory;
import com.valdano.phonepecore.provider.uri.VerificationUriBuilder;

import okhttp3.OkHttpClient;

public class DataObjectFactory {

  /**
   * volatile makes a fully constructed instance visible to other threads under the double-checked
   * locking below.
   */
  private static volatile DataObjectFactory instance;

  private RetrofitFactory retrofitFactory;
  private RestRepository restRepository;
  private CoreDataLoader coreDataLoader;
  private DataRepository dataRepository;
  private boolean debugEnabled = false;

  public static DataObjectFactory getInstance() {
    // The second null check inside the lock stops two threads that both saw null from creating two
    // factories.
    if (instance == null) {
      synchronized (DataObjectFactory.class) {
        if (instance == null) {
          instance = new DataObjectFactory();
        }
      }
    }
    return instance;
  }

  public CommonHeaderInterceptor getCommonHeaderInterceptor() {
    return new CommonHeaderInterceptor();
  }

  public CoreDataLoader getCoreDataLoader(Context context) {
    // The field is not assigned in this class, so each call creates a new loader with the debug
    // flag current at that moment.
    return coreDataLoader == null ? new CoreDataLoader(context, debugEnabled) : coreDataLoader;
  }

  public DataRepository getDataRepository(RestRepository restRepository,
                                                 CoreDataLoader coreDataLoader, Gson gson, VerificationUriBuilder uriBuilder) {
    // Only the first call's arguments are used; later calls return the cached repository and
    // ignore what they pass.
    if (dataRepository == null) {
      dataRepository = new DataRepository(restRepository, coreDataLoader, uriBuilder, gson);
    }
    return dataRepository;
  }

  public RestRepository getRestRepository(RetrofitFactory retrofitFactory) {
    if (restRepository == null) {
      restRepository = new RestRepository(retrofitFactory);
    }
    return restRepository;
  }

  public RetrofitFactory getRetrofitFactory(OkHttpClient client, Gson gson) {
    if (retrofitFactory == null) {
      retrofitFactory = new RetrofitFactory(client, gson);
    }
    return retrofitFactory;
  }

  public VerificationUriBuilder provideUriGenerator() {
    return new VerificationUriBuilder();
  }

  /**
   * Affects only loaders created after this call; returns this for chaining.
   */
  public DataObjectFactory setDebugEnabled(boolean debugEnabled) {
    this.debugEnabled = debugEnabled;
    return this;
  }
}
