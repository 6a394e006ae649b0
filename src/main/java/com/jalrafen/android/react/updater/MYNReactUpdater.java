package com.jalrafen.android.react.updater;

import com.jalrafen.android.commons.utils.SharedPreferenceHelper;
import com.jalrafen.android.react.updater.patcher.JSBundleInfo;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.internal.operators.completable.CompletableCreate;
import io.reactivex.observers.DisposableCompletableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.atomic.AtomicBoolean;

import unnamed.DispatchCallback;

public class MYNReactUpdater {

  private static MYNReactUpdater instance;

  public static String getSavedVersion() {
    return SharedPreferenceHelper.getString("com.jalrafen.update.react", "version", "");
  }

  /** The form OnboardingService calls: getSavedVersion. */
  public static String getCurrentJSBundleVersion() {
    return getSavedVersion();
  }

  /**
   * The bundle React loads: the patched bundle saved by JSBundlePatcher, or the one in the assets
   * when none is saved or the saved one is stale.
   */
  public static String getBundlePath() {
    return new JSBundleInfo().needsUpdate() ? "assets://index.android.bundle"
        : SharedPreferenceHelper.getString("com.jalrafen.update.react", "path", "");
  }

  private AtomicBoolean isUpdateLoading = new AtomicBoolean(false);

  public static synchronized MYNReactUpdater getInstance() {
    if (instance == null) {
      instance = new MYNReactUpdater();
    }
    return instance;
  }

  public final void checkForUpdate() {
    final boolean acquiredLock = isUpdateLoading.compareAndSet(false, true);
    if (!acquiredLock) {
      return;
    }
    DispatchCallback callback = new DispatchCallback(27, this);
    // the loading flag is released once the task completes or fails
    new CompletableCreate(callback).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
        .subscribe(new DisposableCompletableObserver() {
          @Override public final void onComplete() {
            isUpdateLoading.set(false);
          }

          @Override public final void onError(Throwable e) {
            isUpdateLoading.set(false);
          }
        });
  }
}
