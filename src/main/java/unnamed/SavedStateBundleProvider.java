/*
 * Supplies the saved state registry with a Bundle built from the SavedStateHandle whenever state
 * is saved.
 */
package unnamed;

import android.os.Bundle;

import androidx.lifecycle.SavedStateHandle;
import androidx.savedstate.SavedStateRegistry;

public final class SavedStateBundleProvider implements SavedStateRegistry.SavedStateProvider {


    public final int mode;

    public final SavedStateHandle savedStateHandle;

    public SavedStateBundleProvider(SavedStateHandle savedStateHandle, int mode) {
        this.mode = mode;
        this.savedStateHandle = savedStateHandle;

    }

    @Override
    public Bundle saveState() {

        // The Bundle comes from the static SavedStateHandle.a call on the stored handle, for mode
        // 0 and for every other mode alike.
        if(mode == 0)
            return SavedStateHandle.a(savedStateHandle);
        else
            return SavedStateHandle.a(savedStateHandle);

    }
}
