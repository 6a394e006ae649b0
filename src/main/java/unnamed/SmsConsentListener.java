/*
 * Receives both outcomes of an SMS consent task. It forwards each one, with the tracker given at
 * construction, to a static method of the consent handler: the exception on failure and the Void
 * result on success.
 */
package unnamed;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

import in.dortarix.hypersdk.core.SdkTracker;
import in.dortarix.hypersdk.core.SmsConsentHandler;

public final class SmsConsentListener implements OnSuccessListener, OnFailureListener {
    public final SdkTracker tracker;

    public SmsConsentListener(SdkTracker sdkTracker) {
        this.tracker = sdkTracker;
    }

    @Override // com.google.android.gms.tasks.OnFailureListener
    public final void onFailure(Exception exc) {
        SmsConsentHandler.a(this.tracker, exc);
    }

    @Override // com.google.android.gms.tasks.OnSuccessListener
    public final void onSuccess(Object obj) {
        // The Void result carries no data, so only the fact of success is passed along.
        SmsConsentHandler.d(this.tracker, (Void) obj);
    }
}
