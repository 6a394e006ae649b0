package unnamed;

import com.google.android.gms.tasks.OnSuccessListener;
import com.jalrafen.android.misc.L;

/**
 * Success callback of the FCM topic subscription; it behaves the same for every kind.
 */
public final class MultiTypeCallback implements OnSuccessListener {
    public final int kind;

    public MultiTypeCallback(int kind) {
        this.kind = kind;
    }

    @Override // com.google.android.gms.tasks.OnSuccessListener
    public final void onSuccess(Object obj) {
        L.d("[DeferredInitialisation] Subscribed to FCM topic");
    }
}
