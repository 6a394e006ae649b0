/*
 * A bound service that hands every client the same static Binder, which defines no methods, so
 * binding only opens a connection.
 */
package com.jalrafen.android.chromeCustomTab.shared;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

public class KeepAliveService extends Service {
  private static final Binder sBinder = new Binder();

  @Override
  public final IBinder onBind(Intent intent) {
    return sBinder;
  }
}
