/*
 * Bundles many small callbacks into one class that serves as a Play services task failure listener
 * and as an RxJava Consumer, Function and Action at once, with the type field choosing the branch
 * inside whichever interface method is called. Each method switches on type on its own, so a code
 * only means something to the method it is listed in; any code a method does not list falls into
 * that method's default branch. The branches share no state beyond type. Cases 19 to 22 of apply
 * each do one step on the stored REACT_MOUNT_COUNT: read it, add one, store it, compare it.
 */
package unnamed;

import android.content.IntentFilter;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.gson.JsonObject;
import com.jalrafen.android.activities.AbstractBaseActivity;
import com.jalrafen.android.activities.LoginBaseActivity;
import com.jalrafen.android.activities.ProfileSettingsActivity;
import com.jalrafen.android.activities.react.ReactActivity;
import com.jalrafen.android.base.config.Configurator;
import com.jalrafen.android.commons.utils.SharedPreferenceHelper;
import com.jalrafen.android.fragments.ImageChooserDialog;
import com.jalrafen.android.misc.L;
import com.jalrafen.android.platform.magasin.Installation;
import com.jalrafen.android.platform.magasin.Magasin;

import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.internal.operators.observable.ObservableEmpty;

public final class CallbackDispatcher implements OnFailureListener, Consumer, Function, Action {

    /**
     * Fixed at construction, so an instance always takes the same branch in each method.
     */
    public final int type;

    @Override // com.google.android.gms.tasks.OnFailureListener
    public void onFailure(Exception exc) {
        // Type 12 and the default make the same call; only type 0 passes a fixed message along
        // with the exception.
        switch (this.type) {
            case 0:
                L.e("Unable to subscribe to FCM topic", exc);
                return;
            case 12:
                L.logThrowable(exc);
                return;
            default:
                L.logThrowable(exc);
                return;
        }
    }

    @Override // io.reactivex.functions.Consumer
    public void accept(Object obj) {
        // What obj must be depends on type: a Throwable for most cases, a Boolean for 16 and 24, a
        // Configurator for 28, while 14 and 17 ignore it; any mismatch throws ClassCastException.
        switch (this.type) {
            case 1: {
                Throwable error = (Throwable) obj;
                String tag = L.TAG;
                L.logThrowable(error);
                return;
            }
            case 4:
                L.logThrowable((Throwable) obj);
                return;
            case 6:
                L.logThrowable((Throwable) obj);
                return;
            case 8:
                L.logThrowable((Throwable) obj);
                return;
            case 11:
                L.logThrowable((Throwable) obj);
                return;
            case 14:
                L.d("Updated wishlist cache");
                return;
            case 15:
                L.e("Unable to add styleId to wishlist from WebView JS interface", (Throwable) obj);
                return;
            case 16: {
                Boolean bool = (Boolean) obj;
                int noFlags = ProfileSettingsActivity.NO_FLAGS;
                // The flag is written to preferences before the installation create or update is
                // issued.
                SharedPreferenceHelper.putBoolean(null, "notificationsDisabled", bool);
                Installation installation = new Installation();
                installation.notificationsDisabled = bool;
                // Creates the installation on first use, otherwise updates it.
                if (Magasin.getInstance().getInstallation() == null) {
                    Magasin.getInstance().createInstallation(installation);
                } else {
                    Magasin.getInstance().updateInstallation(installation);
                }
                return;
            }
            case 17: {
                int noFlags = ProfileSettingsActivity.NO_FLAGS;
                L.logDebug("Notification: Magasin Update Failed");
                return;
            }
            case 18:
                L.logThrowable((Throwable) obj);
                return;
            case 23: {
                Throwable error = (Throwable) obj;
                int requestCode = ReactActivity.REQUEST_CODE_SELECT_PHONE_NUM;
                L.e("ReactActivity", error);
                return;
            }
            case 24: {
                Boolean bool = (Boolean) obj;
                int requestCode = ReactActivity.REQUEST_CODE_SELECT_PHONE_NUM;
                SharedPreferenceHelper.putBoolean("com.jalrafen.android", "SHOW_TRY_ON_COACHMARK", bool);
                return;
            }
            case 26:
                L.logThrowable((Throwable) obj);
                return;
            case 28:
                // Hands the received Configurator straight to publishConfig.
                Configurator.publishConfig((Configurator) obj);
                return;
            // Any type not listed above, including codes meant for the other interface methods,
            // ends here and must carry a Throwable.
            default: {
                Throwable error = (Throwable) obj;
                int requestCode = ImageChooserDialog.REQUEST_CODE_PICK_GALLERY;
                L.e("ImageChooserDialog", error);
                return;
            }
        }
    }

    @Override // io.reactivex.functions.Function
    public Object apply(Object obj) {
        switch (this.type) {
            case 2: {
                Throwable error = (Throwable) obj;
                String tag = L.TAG;
                L.logThrowable(error);
                // After logging, the error is replaced by ObservableEmpty.INSTANCE instead of being
                // rethrown.
                return ObservableEmpty.INSTANCE;
            }
            case 19: {
                int requestCode = ReactActivity.REQUEST_CODE_SELECT_PHONE_NUM;
                // Ignores obj and returns the stored REACT_MOUNT_COUNT as read through getInt.
                return SharedPreferenceHelper.getInt(0, null, "REACT_MOUNT_COUNT");
            }
            case 20: {
                int requestCode = ReactActivity.REQUEST_CODE_SELECT_PHONE_NUM;
                // Adds one to the incoming count, for example 4 becomes 5; a null input throws
                // NullPointerException on unboxing, and Integer.MAX_VALUE wraps to
                // Integer.MIN_VALUE.
                return ((Integer) obj).intValue() + 1;
            }
            case 21: {
                Integer mountCount = (Integer) obj;
                int requestCode = ReactActivity.REQUEST_CODE_SELECT_PHONE_NUM;
                SharedPreferenceHelper.putInt(null, "REACT_MOUNT_COUNT", mountCount, false);
                // Returns the stored count unchanged so the next step receives the same value.
                return mountCount;
            }
            case 22: {
                int requestCode = ReactActivity.REQUEST_CODE_SELECT_PHONE_NUM;
                // Strictly greater: with minSessionForUpfrontPermissions at 3, a count of 3 gives
                // false and 4 gives true.
                return Boolean.valueOf(((Integer) obj).intValue() > Configurator.getInstance().minSessionForUpfrontPermissions);
            }
            // Turns a response's data object into a Configurator and caches that JSON; a null
            // response, or one without data, returns null.
            default: {
                JsonObject jsonObject = (JsonObject) obj;
                String prefsName = Configurator.PREFS_NAME;
                Configurator configurator = null;
                if (jsonObject != null) {
                    JsonObject asJsonObject = jsonObject.getAsJsonObject("data");
                    if (asJsonObject != null) {
                        configurator = Configurator.getGson().fromJson(asJsonObject, Configurator.class);
                        // The cache duration comes from the freshly parsed object, so each
                        // response sets its own.
                        long cacheDuration = configurator.configCacheDuration;
                        // Holding the Configurator class lock keeps this save from interleaving
                        // with other code locking the same class; a save failure is passed to
                        // L.logException and the parsed configurator is still returned.
                        synchronized (Configurator.class) {
                            try {
                                Configurator.saveConfigString(Configurator.getGson().toJson(asJsonObject), cacheDuration);
                            } catch (Exception e) {
                                L.logException(e);
                            }
                        }
                    }
                }
                return configurator;
            }
        }
    }

    @Override // io.reactivex.functions.Action
    public void run() {
        switch (this.type) {
            case 3:
                // Proceeds only when scheduled notifications are enabled in the current config;
                // otherwise the action completes with no effect.
                if (Configurator.getInstance().enableScheduledNotifications) {
                    Magasin.getInstance().execute(new CallbackAdapter(9));
                }
                return;
            case 5: {
                IntentFilter intentFilter = AbstractBaseActivity.INTENT_FILTER;
                return;
            }
            case 7: {
                IntentFilter intentFilter = AbstractBaseActivity.INTENT_FILTER;
                return;
            }
            case 10: {
                boolean referralChecked = LoginBaseActivity.referralChecked;
                return;
            }
            default: {
                int requestCode = ReactActivity.REQUEST_CODE_SELECT_PHONE_NUM;
                return;
            }
        }
    }

    /**
     * The code must be one listed by the interface method that will be invoked; any other value
     * runs that method's default branch.
     */
    public CallbackDispatcher(int type) {
        this.type = type;
    }
}
