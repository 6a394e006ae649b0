package com.jalrafen.android.react.updater.patcher;

import com.jalrafen.android.react.updater.models.BundlePatchMap;

/**
 * Pairs the parsed patch, which is null unless the server answered 200, with the HTTP status, so
 * callers can act on a 304 that carries no body.
 */
class BundlePatchResponseWrapper {
  private BundlePatchMap patchMap;
  private int code;

  public BundlePatchResponseWrapper(BundlePatchMap patchMap, int code) {
    this.patchMap = patchMap;
    this.code = code;
  }

  public final int getCode() {
    return code;
  }

  public final BundlePatchMap getPatchMap() {
    return patchMap;
  }
}
