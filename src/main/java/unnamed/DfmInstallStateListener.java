/*
 * Hands each split-install session state update, together with the manager captured at
 * construction, to DFMManager.handleStateUpdate, so one listener instance serves one manager.
 */
package unnamed;

import com.google.android.play.core.splitinstall.SplitInstallSessionState;
import com.google.android.play.core.splitinstall.SplitInstallStateUpdatedListener;
import com.jalrafen.android.react.nativemodules.DynamicFeatureModule.DFMManager;

public final class DfmInstallStateListener implements SplitInstallStateUpdatedListener {
    public final DFMManager manager;

    public DfmInstallStateListener(DFMManager manager) {
        this.manager = manager;
    }

    @Override
    public final void onStateUpdate(SplitInstallSessionState object) {
        DFMManager.handleStateUpdate(this.manager, object);
    }
}
