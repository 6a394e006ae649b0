/*
 * Kotlin function callback that settles a React Native promise through the missions module. Kind 0
 * treats its argument as a HashMap result, and any other kind treats it as a Boolean status.
 */
package unnamed;

import com.facebook.react.bridge.Promise;
import com.jalrafen.android.react.nativemodules.MissionsModule;

import java.util.HashMap;

import kotlin.jvm.functions.Function1;

public final class MissionsPromiseFunction implements Function1 {
    public final int kind;
    public final Promise promise;

    public MissionsPromiseFunction(int kind, Promise promise) {
        this.kind = kind;
        this.promise = promise;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        switch (this.kind) {
            case 0:
                // The cast throws ClassCastException if the value passed in does not match the
                // kind chosen at construction.
                return MissionsModule.resolveWithResult(this.promise, (HashMap) obj);
            default:
                return MissionsModule.resolveWithStatus(this.promise, (Boolean) obj);
        }
    }
}
