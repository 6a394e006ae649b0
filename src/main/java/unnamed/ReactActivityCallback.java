/*
 * Bundles several ReactActivity callbacks into one class. As an Action, it requests the install
 * referrer. As Play Core task listeners, it records an in-app update as INSTALLED or FAILED in
 * shared preferences and unregisters the activity from the update manager. As an Rx consumer, its
 * kind picks between creating the update manager, asking once for coarse location, and forwarding
 * a generic event.
 */
package unnamed;

import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.model.InstallStatus;
import com.google.android.play.core.tasks.OnFailureListener;
import com.google.android.play.core.tasks.OnSuccessListener;
import com.jalrafen.android.R;
import com.jalrafen.android.activities.react.ReactActivity;
import com.jalrafen.android.base.config.LegacyAppUpdateInfo;
import com.jalrafen.android.commons.utils.SharedPreferenceHelper;
import com.jalrafen.android.helpers.UpgradeHelper;
import com.jalrafen.android.misc.U;
import com.jalrafen.objectcache.Entry;
import com.jalrafen.retail.sdk.MemCache;
import com.jalrafen.retail.sdk.constants.CacheDuration;

import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

public final class ReactActivityCallback implements Consumer, OnSuccessListener, OnFailureListener, Action {
    public final int kind;
    public final ReactActivity activity;

    @Override // io.reactivex.functions.Action
    public final void run() {
        ReactActivity.requestInstallReferrer(this.activity);
    }

    public ReactActivityCallback(ReactActivity reactActivity, int kind) {
        this.kind = kind;
        this.activity = reactActivity;
    }

    @Override // com.google.android.play.core.tasks.OnFailureListener
    public final void onFailure(Exception exc) {
        int i = ReactActivity.REQUEST_CODE_SELECT_PHONE_NUM;
        this.activity.getClass();
        // FAILED marks a failed update and INSTALLED marks success. Both paths rely on appUpdateManager
        // already being set.
        SharedPreferenceHelper.putInt(null, "IN_APP_UPDATE_STATUS", InstallStatus.FAILED, false);
        // Only the failure path shows a snackbar; success records the status without telling the
        // user.
        U.showErrorSnackbarById(this.activity, R.string.app_update_failed);
        // Unregistering stops the activity from receiving further install state updates once the
        // attempt has ended.
        this.activity.appUpdateManager.unregisterListener(this.activity);
    }

    @Override // com.google.android.play.core.tasks.OnSuccessListener
    public final void onSuccess(Object obj) {
        int i = ReactActivity.REQUEST_CODE_SELECT_PHONE_NUM;
        this.activity.getClass();
        SharedPreferenceHelper.putInt(null, "IN_APP_UPDATE_STATUS", InstallStatus.INSTALLED, false);
        this.activity.appUpdateManager.unregisterListener(this.activity);
    }

    @Override // io.reactivex.functions.Consumer
    public final void accept(Object obj) {
        switch (this.kind) {
            case 0:
                LegacyAppUpdateInfo legacyAppUpdateInfo = (LegacyAppUpdateInfo) obj;
                int i = ReactActivity.REQUEST_CODE_SELECT_PHONE_NUM;
                this.activity.getClass();
                // When no nudge is due, appUpdateManager is left as it was.
                if (UpgradeHelper.shouldShowUpdateNudge(legacyAppUpdateInfo)) {
                    ReactActivity reactActivity = this.activity;
                    reactActivity.appUpdateManager = AppUpdateManagerFactory.create(reactActivity);
                    return;
                }
                return;
            case 1:
                Boolean bool = (Boolean) obj;
                int i2 = ReactActivity.REQUEST_CODE_SELECT_PHONE_NUM;
                this.activity.getClass();
                Entry entry = MemCache.getInstance().getEntry("HAS_ASKED_BASIC_PERMISSIONS");
                // An earlier request counts only if the cache entry exists, has not expired and
                // holds true; a missing or expired entry allows the request again.
                boolean booleanValue = (entry == null || entry.isExpired() || !((Boolean) entry.value).booleanValue()) ? false : true;
                // Example: with bool true and no cached entry, the permission is requested and
                // true is cached. A second call within the cache duration finds that entry and
                // does nothing.
                if (bool.booleanValue() && !booleanValue) {
                    this.activity.requestRuntimePermissions(new String[]{"android.permission.ACCESS_COARSE_LOCATION"});
                    // The entry is cached for the ASK_BASIC_PERMISSIONS duration; after that it
                    // expires and the check above lets the request through again.
                    MemCache.getInstance().put("HAS_ASKED_BASIC_PERMISSIONS", Boolean.TRUE, CacheDuration.ASK_BASIC_PERMISSIONS);
                    return;
                }
                return;
            default:
                // Any other kind passes the raw event to a static handler on the activity.
                ReactActivity.handleGenericEvent(this.activity, obj);
                return;
        }
    }
}
