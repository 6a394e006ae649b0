/*
 * Handles a failed configurator update. It records the failure, and then, only when no
 * configurator JSON is stored in its private preferences file, it loads the bundled config, stores
 * it and posts a configUpdate event. Exceptions along the way are logged and not rethrown.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.jalrafen.android.MyntraApplication;
import com.jalrafen.android.base.config.Configurator;
import com.jalrafen.android.base.config.EventHelper;
import com.jalrafen.android.commons.utils.SharedPreferenceHelper;
import com.jalrafen.android.misc.L;
import com.jalrafen.android.platform.eventbus.GenericEvent;
import com.jalrafen.android.platform.eventbus.RxBus;

import io.reactivex.functions.Consumer;

/**
 * This error consumer seeds the configurator preferences from the bundled config when none is
 * stored.
 */
public final class ConfiguratorInitConsumer implements Consumer {
    public final boolean enableStageEnv;

    public ConfiguratorInitConsumer(boolean enableStageEnv) {
        this.enableStageEnv = enableStageEnv;
    }

    @Override
    public void accept(Object o) {
        Throwable throwable = (Throwable) o;
        boolean enableStageEnvBoolean = enableStageEnv;
        try {
            EventHelper.getInstance().recordFailedConfigUpdate();

            String configJsonString;
            final MyntraApplication myntraApplication = MyntraApplication.getAppInstance();
            final SharedPreferences sharedPreferences = myntraApplication.getSharedPreferences(
                    "com.jalrafen.configurator", Context.MODE_PRIVATE);
            // A stored non-empty value wins, and this return skips the bundled load while still
            // running the finally block.
            if (!TextUtils.isEmpty(sharedPreferences.getString("CONFIGURATOR", null))) {
                return;
            }

            configJsonString = Configurator.loadBundledConfig(myntraApplication);

            // A null bundled config leaves the preferences untouched and posts no event.
            if (configJsonString != null) {
                // apply writes to disk in the background but updates the in-memory value at once,
                // so a reader of these preferences already sees the new JSON when the event is
                // posted.
                sharedPreferences.edit().putString("CONFIGURATOR", configJsonString).apply();
                RxBus.getInstance().post(new GenericEvent("configUpdate"));
            }
        } catch (final Exception e) {
            L.logException(e);
        } finally {
            // the stage environment flag is cleared on every path
            if (enableStageEnvBoolean) {
                SharedPreferenceHelper.putBoolean("com.jalrafen.android", "ENABLE_STAGE_ENV", false);
            }
        }
    }
}
