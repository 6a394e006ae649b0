/*
 * Callable that answers one of four preference or profile questions, chosen by the type code. It
 * returns the answer as an Object whose runtime type depends on that code.
 */
package unnamed;

import android.content.Context;
import android.os.Build;

import com.jalrafen.android.MyntraApplication;
import com.jalrafen.android.commons.utils.SharedPreferenceHelper;
import com.jalrafen.retail.sdk.service.user.UserProfileManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.Callable;

import org.json.JSONException;
import org.json.JSONObject;

public final class PrefCheckCallable implements Callable {
    public final int type;

    public PrefCheckCallable(int type) {
        this.type = type;
    }

    @Override
    public final Object call() throws JSONException {
        Object object;
        switch (this.type) {
            case 0: {
                // Configurator keys that look like base URLs or endpoints
                ArrayList<String> list = new ArrayList<String>();
                String string = MyntraApplication.getInstance().getSharedPreferences("com.jalrafen.configurator", Context.MODE_PRIVATE)
                        .getString("CONFIGURATOR", null);
                // A missing configurator string is treated as an empty object, which gives an
                // empty list. A stored string that is not valid JSON throws JSONException.
                Iterator<String> iterator = new JSONObject(string == null ? "{}" : string).keys();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    // Keys match case-insensitively on any of the three substrings, so
                    // "apiBaseUrl" is kept and "timeout" is skipped.
                    if (!key.toLowerCase().contains("base") && !key.toLowerCase().contains("url")
                            && !key.toLowerCase().contains("endpoint")) {
                        continue;
                    }
                    list.add(key);
                }
                object = list;
                break;
            }
            case 1: {
                // Yields a Boolean that is true while the stored session count is below 3, so
                // counts 0 to 2 give true and 3 gives false.
                object = SharedPreferenceHelper.getInt(0, "com.jalrafen.android", "VIRTUAL_TRY_ON_SESSION_COUNT") < 3;
                break;
            }
            case 2: {
                object = UserProfileManager.getInstance();
                break;
            }
            default: {
                // True only on API level 26 or higher, with the profile flag unset and the
                // shortcuts preference false. The && chain skips the profile lookup on older
                // releases.
                object = Build.VERSION.SDK_INT > 25 && !UserProfileManager.getInstance().isProfileFlagSet().booleanValue()
                        && !SharedPreferenceHelper.getBoolean(null, "shortcuts_created_2007", false);
            }
        }
        return object;
    }
}
