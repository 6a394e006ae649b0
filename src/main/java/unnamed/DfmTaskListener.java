/*
 * Play Core task listener that routes a task's success, failure or completion to handlers of one
 * DFMManager. Only success handling depends on the action code; failure and completion go to the
 * same handler whatever the code.
 */
package unnamed;

import com.google.android.play.core.tasks.OnCompleteListener;
import com.google.android.play.core.tasks.OnFailureListener;
import com.google.android.play.core.tasks.OnSuccessListener;
import com.google.android.play.core.tasks.Task;
import com.jalrafen.android.react.nativemodules.DynamicFeatureModule.DFMManager;

public final class DfmTaskListener implements OnSuccessListener, OnFailureListener, OnCompleteListener {
    public final int action;
    public final DFMManager manager;

    public DfmTaskListener(DFMManager manager, int action) {
        this.action = action;
        this.manager = manager;
    }

    @Override
    public final void onSuccess(Object object) {
        // Action 0 and any action other than 0 or 1 expect a Void result, so their cast succeeds
        // only for null. Action 1 expects an Integer session id.
        switch (this.action) {
            case 0: {
                Void v = (Void)object;
                DFMManager.handleSuccess(this.manager);
                return;
            }
            case 1: {
                DFMManager.handleSessionId(this.manager, (Integer)object);
                return;
            }
            default: {
                Void v = (Void)object;
                this.manager.handleResult();
            }
        }
    }

    @Override
    public final void onFailure(Exception exception) {
        DFMManager.handleFailure(this.manager, exception);
    }

    @Override
    public final void onComplete(Task task) {
        DFMManager.handleComplete(this.manager, task);
    }
}
