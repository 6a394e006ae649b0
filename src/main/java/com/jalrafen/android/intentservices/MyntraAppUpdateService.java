/*
 * Checks the configured legacy update info and, when a stable update is required, broadcasts the
 * update messages and flags to receivers in this app. Nothing is sent when the info is incomplete
 * or no stable update is needed.
 */
package com.jalrafen.android.intentservices;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;

import com.jalrafen.android.base.config.Configurator;
import com.jalrafen.android.base.config.LegacyAppUpdateInfo;
import com.jalrafen.android.helpers.UpgradeHelper;

public class MyntraAppUpdateService extends IntentService {
  public MyntraAppUpdateService() {
    super(MyntraAppUpdateService.class.getName());
  }

  @Override
  public final void onHandleIntent(Intent intent) {
    Bundle result;
    // Example: info with a null nudgeInterval fails validation, so no bundle is built and nothing
    // is broadcast.
    if (shouldCheckForAppUpdate(Configurator.getInstance().legacyAppUpdateInfo)) {
      result = createUpdateBundle(Configurator.getInstance().legacyAppUpdateInfo);
    } else {
      result = null;
    }

    if (result != null) {
      Intent broadcastIntent = new Intent("com.jalrafen.android.activities");
      broadcastIntent.putExtras(result);
      // Limits delivery to receivers in this package.
      broadcastIntent.setPackage(getApplicationContext().getPackageName());
      sendBroadcast(broadcastIntent);
    }
  }

  private Bundle createUpdateBundle(LegacyAppUpdateInfo legacyAppUpdateInfo) {

    Bundle statusBundle = new Bundle();

    statusBundle.putString("force_update_message", legacyAppUpdateInfo.forceUpgradeMessage);
    statusBundle.putString("optional_update_message", legacyAppUpdateInfo.optionalUpgradeMessage);

    if (UpgradeHelper.isStableUpdateRequired(legacyAppUpdateInfo)) {
      // Only the forced case is ever sent, with forceUpdate true and the other two flags false.
      statusBundle.putBoolean("forceUpdate", true);
      statusBundle.putBoolean("normalUpdate", false);
      statusBundle.putBoolean("noUpdate", false);
    } else {
      // Null tells onHandleIntent to skip the broadcast.
      statusBundle = null;
    }

    return statusBundle;
  }

  private boolean isUpdateInfoValid(LegacyAppUpdateInfo updateInfo) {
    return updateInfo != null && updateInfo.stable != null && updateInfo.release != null
        && updateInfo.nudgeInterval != null;
  }

  private boolean shouldCheckForAppUpdate(LegacyAppUpdateInfo updateInfo) {
    return isUpdateInfoValid(updateInfo);
  }
}
