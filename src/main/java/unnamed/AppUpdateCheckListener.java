/*
 * Handles the outcome of a Play in-app update check for a ReactActivity: success stores the info,
 * and only a user-started check goes on to act. On that path a flexible update flow is launched
 * with the activity registered as install-state listener. An unavailable update, a disallowed
 * flexible type, a failed launch or a failed check all fall back to UpgradeHelper's store page.
 */
package unnamed;

import android.content.IntentSender;

import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateOptions;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.android.play.core.tasks.OnFailureListener;
import com.google.android.play.core.tasks.OnSuccessListener;
import com.jalrafen.android.activities.react.ReactActivity;
import com.jalrafen.android.helpers.UpgradeHelper;
import com.jalrafen.android.misc.L;

/**
 * Result of an in-app update check. The info is kept on the activity. When the user asked for the
 * update (userInitiated), an available flexible update is started, and anything else opens the
 * store page.
 */
public final class AppUpdateCheckListener implements OnSuccessListener<AppUpdateInfo>, OnFailureListener {
    /**
     * The activity receives the launched flow's result in onActivityResult under this request
     * code.
     */
    private static final int REQUEST_CODE_APP_UPDATE = 1301;

    public final ReactActivity activity;
    public final boolean userInitiated;

    public AppUpdateCheckListener(ReactActivity activity, boolean userInitiated) {
        this.activity = activity;
        this.userInitiated = userInitiated;
    }

    @Override // com.google.android.play.core.tasks.OnSuccessListener
    public final void onSuccess(AppUpdateInfo appUpdateInfo) {
        // Stored before the userInitiated check, so a background check still leaves fresh info on
        // the activity.
        activity.appUpdateInfo = appUpdateInfo;
        if (!userInitiated) {
            return;
        }
        if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE
                && appUpdateInfo.isUpdateTypeAllowed(AppUpdateOptions.defaultOptions(AppUpdateType.FLEXIBLE))) {
            // Registered before the flow starts, so the activity hears every download and install
            // state of the flexible update.
            activity.appUpdateManager.registerListener(activity);
            try {
                activity.appUpdateManager.startUpdateFlowForResult(appUpdateInfo, activity,
                        AppUpdateOptions.defaultOptions(AppUpdateType.FLEXIBLE), REQUEST_CODE_APP_UPDATE);
            } catch (IntentSender.SendIntentException e) {
                // A flow that cannot launch still gives the user who asked a way to update.
                UpgradeHelper.openAppUpdatePage(activity);
            }
        } else {
            UpgradeHelper.openAppUpdatePage(activity);
        }
    }

    @Override // com.google.android.play.core.tasks.OnFailureListener
    public final void onFailure(Exception e) {
        L.logThrowable(e);
        // A background check only logs its failure.
        if (userInitiated) {
            UpgradeHelper.openAppUpdatePage(activity);
        }
    }
}
